/*
 * Lists the user's orders of one state as a paged, pull-to-refresh list; each subclass supplies
 * the order type sent to the server, the state label and whether rows can be signed for. Each
 * resume or refresh requests page 1, load-more requests the next page, and a status-200 response
 * goes to showListData, which merges it into total and redraws the single adapter. Each order row
 * nests its own list of cart items. Tapping an item or the details button opens the order detail,
 * and the receipt button runs confirmReceipt, which reloads page 1 after a successful sign.
 */
package com.almetor.soubaobao.fragment.mine;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.mine.AllOrderActivity;
import com.almetor.soubaobao.activity.mine.order.CompleteOrderDetailActivity;
import com.almetor.soubaobao.app.TitleBarFragment;
import com.almetor.soubaobao.beanApi.OrderListApi;
import com.almetor.soubaobao.beanApi.OrderSignApi;
import com.almetor.soubaobao.dialog.MessageDialog;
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
import com.sr.sumailbase.BaseDialog;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The paid-order tabs of AllOrderActivity (待发货, 待收货, 待评价, 已完成): the user's orders of one
 * state, as PaymentFragment lists the unpaid ones. A row opens CompleteOrderDetailActivity; orders
 * waiting for delivery can be signed for.
 */
abstract class OrderStateListFragment extends TitleBarFragment<AllOrderActivity> implements StatusAction {

    private RefreshLayout refreshLayout;
    private WrapRecyclerView rv_home;
    private StatusLayout select_hint;
    private CommonRecyAdapter adapter;

    /**
     * 1-based page number, reset to 1 before each fresh load and raised only by load-more.
     */
    private int page = 1;
    private int limit = 20;
    /** The adapter is built over this list, which is only cleared and added to. */
    private List<OrderListApi.DataBean> total = new ArrayList<>();
    /** The most recent page; shorter than limit means it was the last. */
    private List<OrderListApi.DataBean> mLoadMoreList = new ArrayList<>();

    /** The order list type of this tab: 1 to ship, 2 to receive, 3 to evaluate, 4 complete. */
    protected abstract int getOrderType();

    /** The state shown on each row. */
    protected abstract String getStateText();

    /** Whether a row offers 确认收货. */
    protected boolean canConfirmReceipt() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_item;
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
        rv_home.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        ((SimpleItemAnimator) rv_home.getItemAnimator()).setSupportsChangeAnimations(false);
        rv_home.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL, DisPlayUtils.dip2px(5), Color.parseColor("#F4F4F4")));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Closed at once, before the reload's response arrives.
                refreshLayout.finishRefresh();
                // Clears the no-more-data state left by an exhausted load-more, so loading works
                // again after a refresh.
                refreshLayout.setNoMoreData(false);
                page = 1;
                initOrderList();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The end is judged from the last page's size: with limit 20, a full page of 20
                // asks for the next one, while a page of 12 ends loading with a toast.
                if (mLoadMoreList.size() < limit) {
                    ToastUtils.show("数据全部加载完毕");
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    page++;
                    initOrderList();
                    // Closed right away rather than when the page arrives.
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onFragmentResume(boolean first) {
        // Reloads on every resume, so orders changed on other screens move to their new tab.
        page = 1;
        initOrderList();
    }

    private void initOrderList() {
        EasyHttp.get(getAttachActivity())
                .api(new OrderListApi()
                        .setType(getOrderType())
                        .setPage(page)
                        .setLimit(limit)
                        .setShopType(""))
                .request(new HttpCallback<HttpData<List<OrderListApi.DataBean>>>(getAttachActivity()) {
                    @Override
                    public void onSucceed(HttpData<List<OrderListApi.DataBean>> data) {
                        // Other statuses leave the list unchanged.
                        if (data.getStatus() == 200) {
                            showListData(data.getData());
                        }
                    }
                });
    }

    private void showListData(List<OrderListApi.DataBean> list) {
        // Page 1 replaces the rows and later pages append: 20 then 5 show 25 orders.
        if (page == 1) {
            total.clear();
        }
        // Copied so the next load-more check sees this page's size, including 0 when the orders
        // ran out exactly at a page end.
        mLoadMoreList = new ArrayList<>(list);
        total.addAll(list);
        if (total.isEmpty()) {
            showEmpty("暂无订单");
        } else {
            showComplete();
        }
        // Built once over total; total stays the same list object, so later loads only notify.
        if (adapter == null) {
            adapter = new CommonRecyAdapter<OrderListApi.DataBean>(getAttachActivity(), R.layout.item_order_state_list, total) {

                @Override
                protected void convert(ViewRecyHolder holder, OrderListApi.DataBean item, int position) {
                    holder.setText(R.id.order_time, item.get_add_time());
                    holder.setText(R.id.state, getStateText());
                    // Counts cart entries, not pieces: entries with cart_num 3 and 1 read 共2件商品.
                    holder.setText(R.id.total_amount, "共" + item.getCartInfo().size() + "件商品,总金额 ¥" + item.getPay_price());

                    ChildRecyclerView rv_child = holder.getView(R.id.rv_child);
                    // A recycled row gets a fresh layout manager and child adapter on every bind,
                    // so it always shows this order's items.
                    rv_child.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
                    rv_child.setAdapter(new CommonRecyAdapter<OrderListApi.DataBean.CartInfoBean>(getAttachActivity(), R.layout.item_order_list_child, item.getCartInfo()) {

                        @Override
                        protected void convert(ViewRecyHolder childHolder, OrderListApi.DataBean.CartInfoBean cartInfoBean, int position) {
                            ImageView main_iv = childHolder.getView(R.id.main_iv);
                            ViewGroup.LayoutParams layoutParams = main_iv.getLayoutParams();
                            // A square thumbnail a fifth of the screen width, e.g. 216 px on a
                            // screen 1080 px wide.
                            layoutParams.width = DisPlayUtils.getScreenWidth(getActivity()) / 5;
                            layoutParams.height = DisPlayUtils.getScreenWidth(getActivity()) / 5;
                            main_iv.setLayoutParams(layoutParams);
                            // The dp_7 dimension is read in pixels and truncated to an int for the
                            // corner radius.
                            Glide.with(getAttachActivity())
                                    .load(cartInfoBean.getProductInfo().getImage())
                                    .transform(new RoundedCorners((int) getResources().getDimension(R.dimen.dp_7)))
                                    .into(main_iv);
                            childHolder.setText(R.id.title, cartInfoBean.getProductInfo().getStore_name());
                            childHolder.setText(R.id.price, "¥" + cartInfoBean.getProductInfo().getPrice());
                            childHolder.setText(R.id.number, "x " + cartInfoBean.getCart_num());
                            // Tapping any item opens the whole order's detail, the same as the
                            // details button.
                            childHolder.setOnClickListener(R.id.ll_order, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openDetail(item.getOrder_id());
                                }
                            });
                        }
                    });

                    View confirmReceipt = holder.getView(R.id.confirm_receipt);
                    // Set on every bind because rows are recycled; only subclasses that return
                    // true from canConfirmReceipt show the button.
                    confirmReceipt.setVisibility(canConfirmReceipt() ? View.VISIBLE : View.GONE);
                    // The listener is attached even when the button is hidden; a view that is gone
                    // gets no taps.
                    holder.setOnClickListener(R.id.confirm_receipt, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmReceipt(item);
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

    private void openDetail(String orderId) {
        Intent intent = new Intent(getActivity(), CompleteOrderDetailActivity.class);
        // The order id goes under the extra key "orderId".
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    /**
     * Signs for the order after confirmation; it then leaves this tab.
     */
    private void confirmReceipt(OrderListApi.DataBean item) {
        // Back and outside taps can't close the prompt; only its two buttons can.
        new MessageDialog.Builder(getAttachActivity())
                .setTitle("提示")
                .setMessage("确认已收到货物?")
                .setConfirm("确认")
                .setCancel("取消")
                .setCancelable(false)
                .setListener(new MessageDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Signs for the order by its id; the server's message is shown whatever
                        // the status.
                        EasyHttp.post(getAttachActivity())
                                .api(new OrderSignApi().setUni(item.getOrder_id()))
                                .request(new HttpCallback<HttpData<OrderSignApi.DataBean>>(getAttachActivity()) {
                                    @Override
                                    public void onSucceed(HttpData<OrderSignApi.DataBean> data) {
                                        toast(data.getMessage());
                                        if (data.getStatus() == 200) {
                                            // On success only, the list reloads from page 1,
                                            // dropping any later pages already loaded.
                                            page = 1;
                                            initOrderList();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
