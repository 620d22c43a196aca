/*
 * Shows the user's refund orders as a paged list. OrderListApi is asked for pages of refund-type
 * orders, showListData merges each page into total and hands it to one adapter, and each row nests
 * a list of its order's products. Pull-to-refresh and returning to the screen both restart from
 * page 1, which clears the list; load-more asks for the next page only while the last page came
 * back full. Tapping a product line or the details button opens RefundOrderDetailActivity for that
 * order.
 */
package com.almetor.soubaobao.activity.mine.order;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.OrderListApi;
import com.almetor.soubaobao.statu.StatusAction;
import com.almetor.soubaobao.statu.StatusLayout;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.view.ChildRecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后/退款: the user's refund orders (order list type -3). A row opens RefundOrderDetailActivity.
 */
public class RefundGoodListActivity extends AppActivity implements StatusAction {

    /** The order list's type for refund orders. */
    private static final int TYPE_REFUND = -3;

    /**
     * Status area that StatusAction drives; it shows either the empty hint or the list.
     */
    private StatusLayout select_hint;
    private RefreshLayout refreshLayout;
    private WrapRecyclerView rv_home;
    private CommonRecyAdapter adapter;

    /**
     * Page to request next, starting at 1; on page 1 showListData replaces the list instead of
     * adding to it.
     */
    private int page = 1;
    /**
     * Rows asked for per page, and also the size a page must reach for another page to be
     * requested.
     */
    private int limit = 20;
    /** The adapter is built over this list, which is only cleared and added to. */
    private List<OrderListApi.DataBean> total = new ArrayList<>();
    /** The most recent page; shorter than limit means it was the last. */
    private List<OrderListApi.DataBean> mLoadMoreList = new ArrayList<>();

    @Override
    public StatusLayout getStatusLayout() {
        return select_hint;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_good_list;
    }

    @Override
    protected void initView() {
        select_hint = findViewById(R.id.select_hint);
        rv_home = findViewById(R.id.rv_home);
        rv_home.setLayoutManager(new LinearLayoutManager(this));
        // Rows are spaced by a 5dp light grey divider.
        rv_home.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL, DisPlayUtils.dip2px(5), Color.parseColor("#F4F4F4")));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh spinner closes at once, and setNoMoreData(false) turns load-more
                // back on after an earlier end of data.
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);
                page = 1;
                initOrderList();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A page shorter than limit was the last one: with limit 20, a page of 12 rows
                // stops loading here. If the last page held exactly 20, one more empty page is
                // fetched before this branch is taken.
                if (mLoadMoreList.size() < limit) {
                    ToastUtils.show("数据全部加载完毕");
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // page advances before the request, so the result is added after the rows
                    // already shown.
                    page++;
                    initOrderList();
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    protected void initData() {
        initOrderList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A refund cancelled or deleted on the detail screen leaves the list.
        page = 1;
        // With page back at 1, showListData drops the older pages, so only the first page shows
        // again.
        initOrderList();
    }

    private void initOrderList() {
        // Requests one page of refund orders at the current page and limit with an empty shop
        // type; only a status of 200 reaches showListData, so any other answer leaves the list as
        // it was.
        EasyHttp.get(this)
                .api(new OrderListApi()
                        .setType(TYPE_REFUND)
                        .setPage(page)
                        .setLimit(limit)
                        .setShopType(""))
                .request(new HttpCallback<HttpData<List<OrderListApi.DataBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<OrderListApi.DataBean>> data) {
                        if (data.getStatus() == 200) {
                            showListData(data.getData());
                        }
                    }
                });
    }

    private void showListData(List<OrderListApi.DataBean> list) {
        if (page == 1) {
            // Only page 1 clears; later pages append, so pages of 20 and 5 rows give 25 rows in
            // total.
            total.clear();
        }
        // A copy of this page alone, whose size decides the next load-more.
        mLoadMoreList = new ArrayList<>(list);
        total.addAll(list);
        // The empty hint depends on total, so an empty later page keeps the rows already shown.
        if (total.isEmpty()) {
            showEmpty("暂无售后订单");
        } else {
            showComplete();
        }
        // The adapter is made on the first result and keeps total as its list; later results only
        // change total and notify it.
        if (adapter == null) {
            adapter = new CommonRecyAdapter<OrderListApi.DataBean>(this, R.layout.item_refund_good_list, total) {
                @Override
                protected void convert(ViewRecyHolder holder, OrderListApi.DataBean item, int position) {
                    holder.setText(R.id.order_time, item.get_add_time());
                    holder.setText(R.id.state, "退款/售后");
                    // The count is the number of product lines in the order, not their quantities:
                    // two lines read 共2件商品.
                    holder.setText(R.id.total_amount, "共" + item.getCartInfo().size() + "件商品,总金额 ¥" + item.getPay_price());

                    ChildRecyclerView rv_child = holder.getView(R.id.rv_child);
                    rv_child.setLayoutManager(new LinearLayoutManager(RefundGoodListActivity.this));
                    // Each bind gives the nested list a new adapter over this order's products.
                    rv_child.setAdapter(new CommonRecyAdapter<OrderListApi.DataBean.CartInfoBean>(RefundGoodListActivity.this, R.layout.item_order_list_child, item.getCartInfo()) {
                        @Override
                        protected void convert(ViewRecyHolder childHolder, OrderListApi.DataBean.CartInfoBean cartInfoBean, int position) {
                            ImageView main_iv = childHolder.getView(R.id.main_iv);
                            ViewGroup.LayoutParams layoutParams = main_iv.getLayoutParams();
                            // The product image is a square a fifth of the screen width, for
                            // example 216 by 216 px on a 1080 px wide screen.
                            layoutParams.width = DisPlayUtils.getScreenWidth(RefundGoodListActivity.this) / 5;
                            layoutParams.height = DisPlayUtils.getScreenWidth(RefundGoodListActivity.this) / 5;
                            main_iv.setLayoutParams(layoutParams);
                            Glide.with(RefundGoodListActivity.this)
                                    .load(cartInfoBean.getProductInfo().getImage())
                                    .transform(new RoundedCorners((int) getResources().getDimension(R.dimen.dp_7)))
                                    .into(main_iv);
                            childHolder.setText(R.id.title, cartInfoBean.getProductInfo().getStore_name());
                            childHolder.setText(R.id.price, "¥" + cartInfoBean.getProductInfo().getPrice());
                            childHolder.setText(R.id.number, "x " + cartInfoBean.getCart_num());
                            childHolder.setOnClickListener(R.id.ll_order, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // item is the outer order, so every product line opens the
                                    // same order's detail.
                                    openDetail(item.getOrder_id());
                                }
                            });
                        }
                    });

                    holder.setOnClickListener(R.id.check_details, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openDetail(item.getOrder_id());
                        }
                    });
                }
            };
            rv_home.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the refund detail screen, passing the order id under the extra key orderId.
     */
    private void openDetail(String orderId) {
        Intent intent = new Intent(this, RefundOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }
}
