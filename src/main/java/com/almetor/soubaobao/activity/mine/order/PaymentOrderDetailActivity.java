/*
 * Loads OrderDetailApi for the "orderId" extra, and showDetail fills in the address, goods list,
 * amounts and status. Paying opens OrderDetailPayTypeFragment with two pay options, the pay price
 * and the order id, but only once showDetail has set mPayPrice. Cancelling asks for confirmation
 * in a MessageDialog, posts OrderCancelApi and closes the screen on status 200. Each product row
 * opens GoodDetailActivity.
 */
package com.almetor.soubaobao.activity.mine.order;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.home.GoodDetailActivity;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.DetailPayTypeRes;
import com.almetor.soubaobao.beanApi.OrderCancelApi;
import com.almetor.soubaobao.beanApi.OrderDetailApi;
import com.almetor.soubaobao.dialog.MessageDialog;
import com.almetor.soubaobao.dialog.OrderDetailPayTypeFragment;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeTextView;
import com.sr.sumailbase.BaseDialog;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.WrapRecyclerView;

import java.util.ArrayList;

/**
 * 待付款订单详情: the unpaid order named by the "orderId" extra, which can be paid or cancelled.
 */
public class PaymentOrderDetailActivity extends AppActivity {

    private TextView address;
    private TextView phone;
    private WrapRecyclerView rvProduct;
    private TextView totalAmount;
    private TextView logisticsCost;
    private TextView combined;
    private TextView orderNo;
    private TextView creationTime;
    private TextView paymentStatus;
    private ShapeTextView cancel;
    private ShapeTextView immediate_payment;

    /**
     * Read in initData and used by the detail request, the cancel request and the pay dialog.
     */
    private String mOrderId;
    /** The amount to pay; null until the detail arrives, so paying waits for it. */
    private String mPayPrice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_order_detail;
    }

    @Override
    protected void initView() {
        address = findViewById(R.id.address);
        phone = findViewById(R.id.phone);
        rvProduct = findViewById(R.id.rv_product);
        // Goods are listed vertically, one per row.
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        totalAmount = findViewById(R.id.total_amount);
        logisticsCost = findViewById(R.id.logistics_cost);
        combined = findViewById(R.id.combined);
        orderNo = findViewById(R.id.order_no);
        creationTime = findViewById(R.id.creation_time);
        paymentStatus = findViewById(R.id.payment_status);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });
        immediate_payment = findViewById(R.id.immediate_payment);
        immediate_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the detail arrives, or after it failed, does nothing.
                if (mPayPrice == null) {
                    return;
                }
                // The detail does not say which way the order was meant to be paid, so both are
                // offered.
                ArrayList<DetailPayTypeRes> typeList = new ArrayList<>();
                typeList.add(new DetailPayTypeRes("支付宝支付",
                        R.mipmap.ali_pay,
                        "使用线上支付宝支付",
                        "alipay"));
                typeList.add(new DetailPayTypeRes("微信支付",
                        R.mipmap.wechat_pay,
                        "使用微信快捷支付",
                        "weixin"));
                // The fragment gets both options, the amount and the order id, and is shown under
                // the tag "dialog".
                OrderDetailPayTypeFragment.getInstance(typeList, mPayPrice, mOrderId).show(getSupportFragmentManager(), "dialog");
            }
        });
    }

    @Override
    protected void initData() {
        mOrderId = getString("orderId");
        EasyHttp.get(this)
                .api(new OrderDetailApi().setOrderId(mOrderId))
                .request(new HttpCallback<HttpData<OrderDetailApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<OrderDetailApi.DataBean> result) {
                        // Any other status only toasts the message, which leaves the fields blank
                        // and mPayPrice null, so paying stays disabled.
                        if (result.getStatus() == 200) {
                            showDetail(result.getData());
                        } else {
                            toast(result.getMessage());
                        }
                    }
                });
    }

    private void showDetail(OrderDetailApi.DataBean data) {
        address.setText(data.getUser_address());
        phone.setText(data.getReal_name() + "  " + data.getUser_phone());
        // A fresh adapter is built over the order's cartInfo each time a detail arrives.
        rvProduct.setAdapter(new CommonRecyAdapter<OrderDetailApi.DataBean.CartInfoBean>(this, R.layout.item_payment_order_detail, data.getCartInfo()) {
            @Override
            protected void convert(ViewRecyHolder holder, OrderDetailApi.DataBean.CartInfoBean item, int position) {
                ImageView main_iv = holder.getView(R.id.main_iv);
                ViewGroup.LayoutParams layoutParams = main_iv.getLayoutParams();
                // Each picture is a square one fifth of the screen width; for example, a 1080 px
                // screen gives 216 px.
                layoutParams.width = DisPlayUtils.getScreenWidth(PaymentOrderDetailActivity.this) / 5;
                layoutParams.height = DisPlayUtils.getScreenWidth(PaymentOrderDetailActivity.this) / 5;
                main_iv.setLayoutParams(layoutParams);
                Glide.with(PaymentOrderDetailActivity.this)
                        .load(item.getProductInfo().getImage())
                        .transform(new RoundedCorners((int) getResources().getDimension(R.dimen.dp_7)))
                        .into(main_iv);
                holder.setText(R.id.title, item.getProductInfo().getStore_name());
                holder.setText(R.id.describe, item.getProductInfo().getAttrInfo().getSuk());
                holder.setText(R.id.price, "¥ " + item.getProductInfo().getAttrInfo().getPrice());
                // For example, a quantity of 2 shows "X2".
                holder.setText(R.id.cart_num, "X" + item.getCart_num());
                holder.setOnClickListener(R.id.ll_detail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PaymentOrderDetailActivity.this, GoodDetailActivity.class);
                        // product_id is passed as it comes. GoodDetailActivity reads "productId"
                        // as an int or a String either way.
                        intent.putExtra("productId", item.getProduct_id());
                        startActivity(intent);
                    }
                });
            }
        });
        // Total, postage and the pay price are each shown with a ¥ prefix. The pay price shown
        // under combined is the same value stored in mPayPrice.
        totalAmount.setText("¥" + data.getTotal_price());
        logisticsCost.setText("¥" + data.getPay_postage());
        combined.setText("¥" + data.getPay_price());
        orderNo.setText(data.getOrder_id());
        creationTime.setText(data.get_add_time());
        paymentStatus.setText(data.get_status().get_title());
        // Set last, so the pay button works only after every field has been filled.
        mPayPrice = data.getPay_price();
    }

    /**
     * Cancels the order after confirmation, as the unpaid list does, and closes the screen.
     */
    private void cancelOrder() {
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so one
        // of the two buttons must be chosen.
        new MessageDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确认取消该订单?")
                .setConfirm("确认")
                .setCancel("取消")
                .setCancelable(false)
                .setListener(new MessageDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // The order number from the extra is sent as the cancel request's id.
                        EasyHttp.post(PaymentOrderDetailActivity.this)
                                .api(new OrderCancelApi().setId(mOrderId))
                                .request(new HttpCallback<HttpData<OrderCancelApi.DataBean>>(PaymentOrderDetailActivity.this) {
                                    @Override
                                    public void onSucceed(HttpData<OrderCancelApi.DataBean> data) {
                                        // The message is toasted for any status, and the screen
                                        // closes only on 200.
                                        toast(data.getMessage());
                                        if (data.getStatus() == 200) {
                                            finish();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Declining only closes the dialog and leaves the order untouched.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
