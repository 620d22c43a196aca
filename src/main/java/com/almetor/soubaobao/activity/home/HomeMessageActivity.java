/*
 * Shows messages as a paged list with pull-to-refresh and load-more. page, limit and the
 * accumulated total list are shared between the handlers. Refresh resets page to 1 and load-more
 * advances it; initData requests that page, and showListData replaces or appends to total before
 * rebinding. Tapping a message opens MessageDetailActivity with its id, title and content.
 */
package com.almetor.soubaobao.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.HomeMessageListApi;
import com.almetor.soubaobao.utils.ConvertUtil;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeMessageActivity extends AppActivity {

    private RecyclerView rv_home;
    private CommonRecyAdapter adapter;
    /**
     * 1-based number of the next page to request; showListData treats page 1 as a fresh start.
     */
    private int page = 1; //加载第1页
    private int limit = 10;
    /**
     * All messages loaded so far across pages; the adapter is built over this list.
     */
    private List<HomeMessageListApi.DataBean> total = new ArrayList<>();
    private RefreshLayout refreshLayout;

    @Override
    protected void initView() {
        rv_home = findViewById(R.id.rv_home);
        rv_home.setLayoutManager(new LinearLayoutManager(this));
        rv_home.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL, DisPlayUtils.dip2px(5), Color.parseColor("#F4F4F4")));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // After a 500 ms delay, the refresh is ended and the no-more-data state is cleared
                // so load-more works again. Page 1 is then requested.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                        page = 1;
                        initData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: after two full pages, total holds 20 items; page becomes 3, and
                        // since 20 is not below 20, page 3 is requested. Had page 2 returned only
                        // 5 items, 15 < 20 and loading stops.
                        page++;
                        // fewer items than the full pages requested so far means the last page was short
                        if (total.size() < (page - 1) * limit) {
                            ToastUtils.show("数据全部加载完毕");
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            initData();
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 500);
            }
        });

        // Sets the refresh header's start inset to 0 once the layout has had 500 ms to settle.
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderInsetStart(DensityUtil.px2dp(0));
            }
        }, 500);
    }

    @Override
    protected void initData() {
        //Message
        EasyHttp.get(this)
                .api(new HomeMessageListApi()
                        .setPage(page)
                        .setLimit(limit)
                )
                .request(new HttpCallback<HttpData<List<HomeMessageListApi.DataBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<HomeMessageListApi.DataBean>> data) {
                        // Responses with any other status are ignored, and the list stays as it
                        // was.
                        if (data.getStatus() == 200) {
                            showListData(data.getData());
                        }

                    }
                });
    }

    private void showListData(List<HomeMessageListApi.DataBean> list) {
        // Page 1 replaces the list contents, so a refresh does not duplicate messages; any later
        // page is appended.
        if (page == 1) {
            total.clear();
        }
        total.addAll(list);
        // Created on the first result and given the total list. Later results change that same
        // list and then only notify the adapter.
        if (adapter == null) {
            adapter = new CommonRecyAdapter<HomeMessageListApi.DataBean>(this, R.layout.item_home_message_list, total) {
                @Override
                protected void convert(ViewRecyHolder holder, HomeMessageListApi.DataBean item, int position) {
                    holder.setText(R.id.title, item.getTitle());
                    holder.setText(R.id.content, item.getContent());
                    holder.setText(R.id.time, ConvertUtil.timet(item.getSend_time() + ""));
                    holder.setOnClickListener(R.id.ll_detail, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomeMessageActivity.this, MessageDetailActivity.class);
                            intent.putExtra("id", item.getId());
                            intent.putExtra("title", item.getTitle());
                            intent.putExtra("content", item.getContent());
                            startActivity(intent);
                        }
                    });
                }

                ;
            }
            ;
            rv_home.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_message;
    }
}
