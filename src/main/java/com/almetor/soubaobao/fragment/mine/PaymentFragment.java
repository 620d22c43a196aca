/*
 * Shows the user's unpaid orders as a paged, pull-to-refresh list, one card per order with a
 * nested list of its cart items. Every resume and every pull-down sets page to 1 and requests the
 * list, while load-more raises page and asks for the next page only when the last page was full.
 * Each response goes through showListData, which merges it into the shared total list, switches
 * the status layout between empty and content, and builds the adapter on the first result or
 * refreshes it after that. Each card lets the user cancel the order after a confirmation, open a
 * payment-type dialog, or open the order detail screen.
 */
package com.almetor.soubaobao.fragment.mine;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.mine.AllOrderActivity;
import com.almetor.soubaobao.activity.mine.order.PaymentOrderDetailActivity;
import com.almetor.soubaobao.app.TitleBarFragment;
import com.almetor.soubaobao.beanApi.DetailPayTypeRes;
import com.almetor.soubaobao.beanApi.OrderCancelApi;
import com.almetor.soubaobao.beanApi.OrderListApi;
import com.almetor.soubaobao.dialog.MessageDialog;
import com.almetor.soubaobao.dialog.OrderDetailPayTypeFragment;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.statu.StatusAction;
import com.almetor.soubaobao.statu.StatusLayout;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.view.ChildRecyclerView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sr.sumailbase.BaseDialog;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 待付款订单列表
 */
public final class PaymentFragment extends TitleBarFragment<AllOrderActivity> implements StatusAction {
    public static final String FUNCTION_NO_PARAM_HAS_RESULT = "FUNCTION_NO_PARAM_HAS_RESULT";

    private RefreshLayout refreshLayout;
    private WrapRecyclerView rv_home;
    private StatusLayout select_hint;
    private CommonRecyAdapter adapter;
    /**
     * Order type sent with every list request; nothing in this class assigns it, so it stays 0.
     */
    private int type = 0;

    private int page = 1;
    /**
     * Page size sent to the server, and also the threshold for load-more: a page with fewer than
     * 20 rows is taken as the end of the list.
     */
    private int limit = 20;
    /**
     * Every row loaded since the last page-1 load. The adapter is built on this same list object,
     * so changes to it show once a notify call is made.
     */
    private List<OrderListApi.DataBean> total = new ArrayList<>();
    /**
     * Holds only the most recently received page. Load-more uses its size to decide whether
     * another page exists; until a page arrives it is empty, so load-more stops.
     */
    private List<OrderListApi.DataBean> mLoadMoreList = new ArrayList<>();

    public static PaymentFragment newInstance() {
        return new PaymentFragment();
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
        // Lets StatusAction's showEmpty and showComplete act on the layout found in initView; it
        // stays null until initView has run.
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
        rv_home.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL, DisPlayUtils.dip2px(5), Color.parseColor("#F4F4F4")));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // The refresh indicator is closed 500 ms after the pull, before the request is
                // sent, not when the response arrives.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 结束刷新
                        refreshLayout.finishRefresh();
                        // Clears the no-more-data flag, so load-more works again after an earlier
                        // short page ended the list.
                        refreshLayout.setNoMoreData(false);

                        page = 1;
                        initOrderList(type);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Worked example: after a 20-row page, page goes from 1 to 2 and page 2 is
                        // requested. After a 7-row page, 7 < 20, so no request is made and the
                        // footer reports that all data is loaded.
                        page++;

                        if (mLoadMoreList.size() < limit) {
                            ToastUtils.show("数据全部加载完毕");
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            initOrderList(type);
                            // The footer is closed as soon as the request is sent, without waiting
                            // for its response.
                            refreshLayout.finishLoadMore();
                        }

                    }
                }, 500);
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
    }

    @Override
    protected void onFragmentResume(boolean first) {
        // Reloads from page 1 on every resume, the first one included. initData is empty, so this
        // is the only initial load, and it also picks up orders paid or cancelled on other screens.
        page = 1;
        initOrderList(type);
    }


    /**
     * Requests one page of orders for the given type, using the current page and limit and an
     * empty shop type. Only a response with status 200 reaches showListData, so any other status
     * leaves the list unchanged.
     */
    private void initOrderList(int type) {

        EasyHttp.get(getAttachActivity())
                .api(new OrderListApi()
                        .setType(type)
                        .setPage(page)
                        .setLimit(limit)
                        .setShopType(""))
                .request(new HttpCallback<HttpData<List<OrderListApi.DataBean>>>(getAttachActivity()) {

                    @Override
                    public void onSucceed(HttpData<List<OrderListApi.DataBean>> data) {
                        if (data.getStatus() == 200) {
                            showListData(data.getData());
                        }
                    }
                });
    }

    private void showListData(List<OrderListApi.DataBean> list) {
        // Page 1 (first load, refresh or resume) replaces the list; later pages are appended to
        // it.
        if (page == 1) {
            total.clear();
        }
        // A new list filled with just this page, so the load-more check sees only the size of the
        // latest response.
        mLoadMoreList = new ArrayList<>();
        mLoadMoreList.clear();
        mLoadMoreList.addAll(list);
        total.addAll(list);
        // The empty state is decided from the whole accumulated list, not this page, so an empty
        // later page keeps the earlier rows on screen.
        if (total.isEmpty()) {
            // 暂无数据
            showEmpty("暂无订单");
        } else {
            showComplete();
        }
        // The adapter is created once and holds total itself. Later loads only need
        // notifyDataSetChanged, because total remains the same list object.
        if (adapter == null) {
            adapter = new CommonRecyAdapter<OrderListApi.DataBean>(getAttachActivity(), R.layout.item_payment_list, total) {

                @Override
                protected void convert(ViewRecyHolder holder, OrderListApi.DataBean item, int position) {


                    holder.setText(R.id.order_time, item.get_add_time());
                    holder.setText(R.id.state, "待付款");
                    // The count is the number of cart entries, not the sum of their quantities;
                    // for example, two entries with quantities 3 and 1 show 共2件商品.
                    holder.setText(R.id.total_amount, "共" + item.getCartInfo().size() + "件商品,总金额 ¥" + item.getPay_price());

                    ChildRecyclerView rv_child = holder.getView(R.id.rv_child);
                    // A fresh layout manager and child adapter are set on every bind, since a
                    // recycled card may still hold the items of a different order.
                    rv_child.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
                    CommonRecyAdapter commonRecyAdapter = new CommonRecyAdapter<OrderListApi.DataBean.CartInfoBean>(getAttachActivity(), R.layout.item_order_list_child, item.getCartInfo()) {

                        @Override
                        protected void convert(ViewRecyHolder childHolder, OrderListApi.DataBean.CartInfoBean cartInfoBean, int position) {

                            ImageView main_iv = childHolder.getView(R.id.main_iv);
                            ViewGroup.LayoutParams layoutParams = main_iv.getLayoutParams();
                            // The thumbnail is a square one fifth of the screen width; for
                            // example, 216 px on a 1080 px wide screen.
                            layoutParams.width = DisPlayUtils.getScreenWidth(getActivity()) / 5;
                            layoutParams.height = DisPlayUtils.getScreenWidth(getActivity()) / 5;
                            main_iv.setLayoutParams(layoutParams);
                            GlideApp.with(getAttachActivity())
                                    .load(cartInfoBean.getProductInfo().getImage())
                                    .transform(new RoundedCorners((int) getResources().getDimension(R.dimen.dp_7)))
                                    .into(main_iv);
                            childHolder.setText(R.id.title, cartInfoBean.getProductInfo().getStore_name());
                            childHolder.setText(R.id.price, "¥" + cartInfoBean.getProductInfo().getPrice());
                            childHolder.setText(R.id.number, "x " + cartInfoBean.getCart_num());
                            // Tapping any item row opens the same detail screen as the
                            // check-details button, keyed by the parent order's id.
                            childHolder.setOnClickListener(R.id.ll_order, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), PaymentOrderDetailActivity.class);
                                    intent.putExtra("orderId", item.getOrder_id());
                                    startActivity(intent);
                                }
                            });

                        }
                    };
                    rv_child.setAdapter(commonRecyAdapter);

                    // 每个订单使用自己的支付方式
                    final ArrayList<DetailPayTypeRes> typeList = new ArrayList<>();
                    // Only the payment method the order was placed with is offered. Any pay_type
                    // other than alipay goes to the WeChat branch.
                    if (item.getPay_type().equals("alipay")) {
                        typeList.add(new DetailPayTypeRes("支付宝支付",
                                R.mipmap.ali_pay,
                                "使用线上支付宝支付",
                                "alipay"));
                    } else {
                        typeList.add(new DetailPayTypeRes("微信支付",
                                R.mipmap.wechat_pay,
                                "使用微信快捷支付",
                                "weixin"));
                    }

                    holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The dialog cannot be dismissed by tapping outside it or pressing
                            // back, so the user has to choose confirm or cancel.
                            new MessageDialog.Builder(getAttachActivity())
                                    .setTitle("提示")
                                    .setMessage("确认取消该订单?")
                                    // 确定按钮文本
                                    .setConfirm("确认")
                                    .setCancel("取消")
                                    .setCancelable(false)
                                    .setListener(new MessageDialog.OnListener() {

                                        @Override
                                        public void onConfirm(BaseDialog dialog) {
                                            // Sends the order id to cancel it. The row is removed
                                            // only when the server answers with status 200; any
                                            // other status shows the server's message instead.
                                            EasyHttp.post(getAttachActivity())
                                                    .api(new OrderCancelApi()
                                                            .setId(item.getOrder_id()))
                                                    .request(new HttpCallback<HttpData<OrderCancelApi.DataBean>>(getAttachActivity()) {

                                                        @Override
                                                        public void onSucceed(HttpData<OrderCancelApi.DataBean> data) {
                                                            if (data.getStatus() == 200) {
                                                                // Removes the row where it is now, since the list may
                                                                // have changed since it was bound. The rows after it
                                                                // are then rebound so their positions match total.
                                                                int index = total.indexOf(item);
                                                                if (index >= 0) {
                                                                    total.remove(index);
                                                                    notifyItemRemoved(index);
                                                                    notifyItemRangeChanged(index, total.size());
                                                                }
                                                                // When the last row has been cancelled, the list is
                                                                // requested again with the current page value, and
                                                                // showListData then chooses between the empty view
                                                                // and any new rows.
                                                                if (total.size() < 1) {
                                                                    initOrderList(type);
                                                                }
                                                            } else {
                                                                toast(data.getMessage());
                                                            }
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onCancel(BaseDialog dialog) {
                                            // Dismisses the dialog without sending any request,
                                            // leaving the order in place.
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    });

                    holder.setOnClickListener(R.id.immediate_payment, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the payment dialog with the one-entry method list built above,
                            // the order amount and the order id. It is shown in the child fragment
                            // manager under the tag dialog.
                            OrderDetailPayTypeFragment.getInstance(typeList, item.getPay_price(), item.getOrder_id()).show(getChildFragmentManager(), "dialog");
                        }
                    });

                    holder.setOnClickListener(R.id.check_details, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the detail screen and passes the order id as the orderId
                            // extra.
                            Intent intent = new Intent(getActivity(), PaymentOrderDetailActivity.class);
                            intent.putExtra("orderId", item.getOrder_id());
                            startActivity(intent);
                        }
                    });
                }
            };
            rv_home.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }


}
