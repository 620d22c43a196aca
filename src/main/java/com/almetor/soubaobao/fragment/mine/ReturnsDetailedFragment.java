/*
 * Shows a paged list of earnings records, filtered by a type passed in at creation and sent as the
 * frozen flag of each request. initData reads the type and loads page 1. A pull-down resets to
 * page 1, and load-more asks for the next page only while the last page was full. Each successful
 * response is merged into total by showListData, which toggles the empty state and creates or
 * refreshes the adapter that binds a title, a time and a signed amount.
 */
package com.almetor.soubaobao.fragment.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.mine.EarningActivity;
import com.almetor.soubaobao.app.TitleBarFragment;
import com.almetor.soubaobao.beanApi.ReturnDetailApi;
import com.almetor.soubaobao.statu.StatusAction;
import com.almetor.soubaobao.statu.StatusLayout;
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

public final class ReturnsDetailedFragment extends TitleBarFragment<EarningActivity> implements StatusAction {
    private RefreshLayout refreshLayout;
    private RecyclerView rv_home;
    private StatusLayout select_hint;
    private CommonRecyAdapter adapter;

    private int mType;
    private int page = 1;
    /**
     * Rows requested per page, and also the threshold for load-more: a page with fewer than 15
     * rows ends the list.
     */
    private int limit = 15;
    private List<ReturnDetailApi.DataBean.ListBean> total = new ArrayList<>();
    /** The most recent page; empty until one arrives, so load-more then stops. */
    private List<ReturnDetailApi.DataBean.ListBean> mLoadMoreList = new ArrayList<>();

    /**
     * Stores the type in the arguments bundle, and initData reads it back from there.
     */
    public static ReturnsDetailedFragment newInstance(int type) {
        ReturnsDetailedFragment fragment = new ReturnsDetailedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_return_detail;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return select_hint;
    }

    @Override
    protected void initView() {
        select_hint = findViewById(R.id.select_hint);
        rv_home = findViewById(R.id.rv_home);

        LinearLayoutManager manager = new LinearLayoutManager(getAttachActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_home.setLayoutManager(manager);
        ((SimpleItemAnimator) rv_home.getItemAnimator()).setSupportsChangeAnimations(false);
        rv_home.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL, DisPlayUtils.dip2px(1), Color.parseColor("#F4F4F4")));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 结束刷新
                        refreshLayout.finishRefresh();
                        // Clears the no-more-data flag so load-more can run again after a short
                        // page had ended the list.
                        refreshLayout.setNoMoreData(false);

                        page = 1;
                        initOrderList(mType);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Unlike refresh, this runs at once with no delay. For example, after a full
                // 15-row page, page becomes 2 and that page is requested; after a 9-row page,
                // nothing is requested and the footer reports the end.
                page++;
                if (mLoadMoreList.size() < limit) {
                    ToastUtils.show("数据全部加载完毕");
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    initOrderList(mType);
                    refreshLayout.finishLoadMore();
                }
            }
        });

        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {

                refreshLayout.setHeaderInsetStart(DensityUtil.px2dp(0));
            }
        }, 500);
    }

    @Override
    protected void initData() {
        // The type is read here rather than in initView, and it is passed to every later request,
        // including refresh and load-more.
        mType = getArguments().getInt("type");
        initOrderList(mType);
    }

    private void initOrderList(int type) {
        EasyHttp.get(getAttachActivity())
                .api(new ReturnDetailApi()
                        .setPage(page)
                        .setLimit(limit)
                        .setIsFrozen(type))
                .request(new HttpCallback<HttpData<ReturnDetailApi.DataBean>>(getAttachActivity()) {

                    @Override
                    public void onSucceed(HttpData<ReturnDetailApi.DataBean> data) {
                        if (data.getStatus() == 200) {
                            // The rows sit one level down, under the list field of the response
                            // data.
                            showListData(data.getData().getList());
                        }
                    }
                });
    }

    private void showListData(List<ReturnDetailApi.DataBean.ListBean> data) {
        if (page == 1) {
            total.clear();
        }
        // Holds only this page, so the next load-more compares just the latest response size with
        // limit.
        mLoadMoreList = new ArrayList<>();
        mLoadMoreList.clear();
        mLoadMoreList.addAll(data);
        total.addAll(data);
        // Decided from the accumulated list, so an empty later page leaves the earlier rows
        // visible.
        if (total.isEmpty()) {
            // 暂无数据
            showEmpty("暂无账单的记录哦~");
        } else {
            showComplete();
        }

        if (adapter == null) {
            adapter = new CommonRecyAdapter<ReturnDetailApi.DataBean.ListBean>(getAttachActivity(), R.layout.item_return_detail, total) {
                @Override
                protected void convert(ViewRecyHolder holder, ReturnDetailApi.DataBean.ListBean item, int position) {
                    holder.setText(R.id.title, item.getTitle());
                    holder.setText(R.id.time, item.getAdd_time());
                    TextView price = holder.getView(R.id.price);
                    // A pm value of 1 gets a plus sign and any other value gets a minus sign; for
                    // example, pm 0 with number 12.5 shows " - 12.5".
                    if (item.getPm() == 1) {
                        price.setText(" + " + item.getNumber());
                    } else {
                        price.setText(" - " + item.getNumber());
                    }
                }
            };
            rv_home.setAdapter(adapter);
        } else {
            // The adapter already holds total, so a full rebind is enough to show rows that were
            // appended or replaced.
            adapter.notifyDataSetChanged();
        }
    }

}
