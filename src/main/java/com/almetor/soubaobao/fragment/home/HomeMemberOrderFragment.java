/*
 * Shows one tab of membership recharge orders as a paged, pull-to-refresh list. newInstance stores
 * the tab type in the arguments, initData reads it, and each resume or refresh resets page to 1
 * and requests that page, while load-more requests the next one. A response with status 200 goes
 * to showListData, which merges it into total and redraws the single adapter built over that list.
 * page, total and mLoadMoreList are the state shared by the refresh listener, the request and its
 * callback.
 */
package com.almetor.soubaobao.fragment.home;

import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.home.MemberOrderDetailActivity;
import com.almetor.soubaobao.app.TitleBarFragment;
import com.almetor.soubaobao.beanApi.MemberOrderListApi;
import com.almetor.soubaobao.statu.StatusAction;
import com.almetor.soubaobao.statu.StatusLayout;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员订单: the user's membership recharge orders of one tab ("type": 0 all, 1 not yet paid, 2
 * paid), with their state.
 */
public final class HomeMemberOrderFragment extends TitleBarFragment<MemberOrderDetailActivity> implements StatusAction {

    private StatusLayout select_hint;
    private RefreshLayout refreshLayout;
    private RecyclerView rv_home;
    private CommonRecyAdapter adapter;

    /**
     * Tab type sent with every request; set from the arguments in initData and 0 until then.
     */
    private int type;
    /**
     * 1-based page number, reset to 1 before every fresh load and raised only by load-more.
     */
    private int page = 1;
    private int limit = 20;
    /** The adapter is built over this list, which is only cleared and added to. */
    private List<MemberOrderListApi.DataBean> total = new ArrayList<>();
    /** The most recent page; shorter than limit means it was the last. */
    private List<MemberOrderListApi.DataBean> mLoadMoreList = new ArrayList<>();

    public static HomeMemberOrderFragment newInstance(int type) {
        HomeMemberOrderFragment fragment = new HomeMemberOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_member_order;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return select_hint;
    }

    @Override
    protected void initView() {
        select_hint = findViewById(R.id.select_hint);
        rv_home = findViewById(R.id.rv_home);
        rv_home.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        // Puts 5 dp light-grey gaps between order cards.
        rv_home.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL, DisPlayUtils.dip2px(5), Color.parseColor("#F4F4F4")));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh();
                // Clears the no-more-data state that an exhausted load-more leaves, so pulling up
                // works again after a refresh.
                refreshLayout.setNoMoreData(false);
                page = 1;
                initOrderList();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The end is judged by the last page's size: with limit 20, a last page of 20 asks
                // for page 2, while one of 7 ends loading with a toast. When the orders total
                // exactly 20, page 2 comes back empty and the next pull ends loading.
                if (mLoadMoreList.size() < limit) {
                    ToastUtils.show("数据全部加载完毕");
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    page++;
                    initOrderList();
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    protected void initData() {
        type = getArguments().getInt("type");
    }

    @Override
    protected void onFragmentResume(boolean first) {
        // Reloads on every resume: an order paid in the browser shows as paid on return.
        page = 1;
        initOrderList();
    }

    private void initOrderList() {
        EasyHttp.get(getAttachActivity())
                .api(new MemberOrderListApi()
                        .setType(type)
                        .setPage(page)
                        .setLimit(limit))
                .request(new HttpCallback<HttpData<List<MemberOrderListApi.DataBean>>>(getAttachActivity()) {
                    @Override
                    public void onSucceed(HttpData<List<MemberOrderListApi.DataBean>> data) {
                        // Any other status leaves the shown list as it was.
                        if (data.getStatus() == 200) {
                            showListData(data.getData());
                        }
                    }
                });
    }

    private void showListData(List<MemberOrderListApi.DataBean> list) {
        // Page 1 replaces the list and later pages append; e.g. 20 orders then a page of 7 show
        // 27.
        if (page == 1) {
            total.clear();
        }
        // Copied so the next load-more check sees this page's size, even when it is empty.
        mLoadMoreList = new ArrayList<>(list);
        total.addAll(list);
        if (total.isEmpty()) {
            showEmpty("暂无订单");
        } else {
            showComplete();
        }
        // The adapter is made once over total, which stays the same list object, so later pages
        // need only a notify.
        if (adapter == null) {
            adapter = new CommonRecyAdapter<MemberOrderListApi.DataBean>(getAttachActivity(), R.layout.item_home_member_order, total) {
                @Override
                protected void convert(ViewRecyHolder holder, MemberOrderListApi.DataBean item, int position) {
                    holder.setText(R.id.order_time, item.getAdd_time());
                    // Only a paid value of 1 reads 已付款; any other value shows 待付款.
                    holder.setText(R.id.state, item.getPaid() == 1 ? "已付款" : "待付款");
                    holder.setText(R.id.title, item.getProduct_name());
                    holder.setText(R.id.mobile, "充值号码: " + item.getMobile());
                    holder.setText(R.id.price, "¥" + item.getPay_price());
                }
            };
            rv_home.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
