/*
 * Shows a completed order fetched by the "orderId" intent extra and lets the user contact customer
 * service, copy the order number, delete the order, buy it again, or refund one item or several.
 * initData requests the order detail, and on status 200 its callback fills the address, price and
 * status views, stores mOrderNo and mId, and builds the product list. Binding each product row
 * decides whether it shows a pending-refund count or a refund button, and puts refund-eligible
 * items into cartInfoBeans, which the batch refund handler later reads. Single and batch refunds
 * both open CompleteRefundActivity with the bundle keys "id", "orderId" and "cartData". mId and
 * mOrderNo stay null until the detail request succeeds.
 */
package com.almetor.soubaobao.activity.mine.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.cart.ConfirmOrderActivity;
import com.almetor.soubaobao.activity.home.GoodDetailActivity;
import com.almetor.soubaobao.activity.mine.CustomerServiceActivity;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.AgainApi;
import com.almetor.soubaobao.beanApi.OrderDeleteApi;
import com.almetor.soubaobao.beanApi.OrderDetailApi;
import com.almetor.soubaobao.beanApi.TransferCartData;
import com.almetor.soubaobao.dialog.MessageDialog;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.view.TagTextView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeTextView;
import com.sr.sumailbase.BaseDialog;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen built from activity_complete_order_detail; initView wires the views and click handlers,
 * and initData loads the order and fills them.
 */
public class CompleteOrderDetailActivity extends AppActivity {

    private TextView contact_customer;
    private TagTextView address;
    private TextView phone;
    private WrapRecyclerView rvProduct;
    private CommonRecyAdapter productAdapter;
    /**
     * Scratch values that every refund click rebuilds, batch or per-row, so they only ever
     * describe the most recent refund request.
     */
    private TransferCartData cartData;
    private ArrayList<TransferCartData> cartDataList;
    private TextView totalAmount;
    private TextView logisticsCost;
    private TextView combined;
    private TextView orderNo;
    private ShapeTextView copy;
    private TextView creationTime;
    private TextView paymentStatus;
    private TextView paymentMethod;
    private ShapeTextView delete;
    private ShapeTextView again_buy;
    /**
     * Order number shown in orderNo, set from getOrder_id on a successful load and copied to the
     * clipboard by the copy button.
     */
    private String mOrderNo;
    private ShapeTextView batch_refund;
    /**
     * Items offered to the batch refund. Cleared on every successful detail load and refilled from
     * getCartInfo as the rows bind.
     */
    private ArrayList<OrderDetailApi.DataBean.CartInfoBean> cartInfoBeans = new ArrayList<>();
    /**
     * Order id from the detail response's getId, sent as "id" to CompleteRefundActivity by the
     * batch refund button.
     */
    private String mId;
    /**
     * Read from the "orderId" intent extra in initData; it keys the detail, delete and buy-again
     * requests and the customer service chat.
     */
    private String mOrderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_order_detail;
    }

    @Override
    protected void initView() {
        contact_customer = findViewById(R.id.contact_customer);
        contact_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompleteOrderDetailActivity.this, CustomerServiceActivity.class);
                // The chat page receives the current token, uid and phone, plus mOrderId, as query
                // parameters, with isReturen fixed at 0.
                intent.putExtra("url", Authority.H5URL + "pages/customer_list/chat?platform=android&token=" + Authority.token() + "&uid=" + Authority.uid() + "&phone=" + Authority.phone() + "&orderId=" + mOrderId + "&isReturen=0");
                startActivity(intent);
            }
        });
        address = findViewById(R.id.address);
        phone = findViewById(R.id.phone);
        rvProduct = findViewById(R.id.rv_product);
        rvProduct = findViewById(R.id.rv_product);
        // Vertical list of the order's products; the adapter is attached later, once the detail
        // loads.
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        totalAmount = findViewById(R.id.total_amount);
        logisticsCost = findViewById(R.id.logistics_cost);
        combined = findViewById(R.id.combined);
        orderNo = findViewById(R.id.order_no);
        copy = findViewById(R.id.copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mOrderNo is null until the detail request succeeds, so the copied text depends
                // on the load having finished.
                ClipboardManager mClipboardManager = (ClipboardManager) getActivity().getSystemService(CLIPBOARD_SERVICE);
                if (mClipboardManager != null) {
                    mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, mOrderNo));
                    if (mClipboardManager.hasPrimaryClip()) {
                        mClipboardManager.getPrimaryClip().getItemAt(0).getText();
                    }
                }
                toast("复制成功");
            }
        });
        creationTime = findViewById(R.id.creation_time);
        paymentStatus = findViewById(R.id.payment_status);
        paymentMethod = findViewById(R.id.payment_method);
        // Its visibility is set in initData from the number of items in the order.
        batch_refund = findViewById(R.id.batch_refund);
        batch_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds one entry per refundable item, each holding the cart id and its full
                // cart_num. The button is only visible when the order has more than one item.
                cartDataList = new ArrayList<>();
                cartDataList.clear();
                // Example: if cartInfoBeans holds two items with cart_num 3 and 1, the list
                // carries (id, 3) and (id, 1), so each item is requested for its whole quantity.
                for (int i = 0; i < cartInfoBeans.size(); i++) {
                    cartData = new TransferCartData(cartInfoBeans.get(i).getId(), cartInfoBeans.get(i).getCart_num());
                    cartDataList.add(cartData);
                }
                // Same extras as the per-row refund button, but with every eligible item instead
                // of one.
                Intent intent = new Intent(CompleteOrderDetailActivity.this, CompleteRefundActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", mId);
                bundle.putString("orderId", mOrderId);
                bundle.putParcelableArrayList("cartData", cartDataList);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        delete = findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation before anything is sent.
                Delete();
            }
        });
        again_buy = findViewById(R.id.again_buy);
        again_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                againBuy();
            }
        });
    }

    //删除
    @SingleClick
    private void Delete() {
        // Non-cancelable, so the user has to pick one of the two buttons; only confirm sends the
        // delete request.
        new MessageDialog.Builder(CompleteOrderDetailActivity.this)
                .setTitle("删除订单")
                .setMessage("确认删除该订单?")
                .setConfirm("确认")
                .setCancel("取消")
                .setCancelable(false)
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Deletes by mOrderId, the id this screen was opened with.
                        EasyHttp.post(CompleteOrderDetailActivity.this).api(new OrderDeleteApi().setUni(mOrderId))
                                .request(new HttpCallback<HttpData<OrderDeleteApi.DataBean>>(CompleteOrderDetailActivity.this) {

                                    @Override
                                    public void onSucceed(HttpData<OrderDeleteApi.DataBean> data) {
                                        // Only status 200 closes the screen; in both cases the
                                        // server's message is shown as a toast.
                                        if (data.getStatus() == 200) {
                                            CompleteOrderDetailActivity.this.finish();
                                            toast(data.getMessage());
                                        } else {
                                            toast(data.getMessage());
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

    //再次购买
    @SingleClick
    private void againBuy() {
        // Asks the server to rebuild the order for purchase; only the returned data decides what
        // the confirm screen shows.
        EasyHttp.post(this).api(new AgainApi().setUni(mOrderId))
                .request(new HttpCallback<HttpData<AgainApi.DataBean>>(this) {


                    @Override
                    public void onSucceed(HttpData<AgainApi.DataBean> data) {
                        if (data.getStatus() == 200) {
                            Intent intent = new Intent(CompleteOrderDetailActivity.this, ConfirmOrderActivity.class);
                            // The value returned by getCateId is passed under the "order_id" key,
                            // and is_new is set to 1.
                            intent.putExtra("order_id", data.getData().getCateId());
                            intent.putExtra("is_new", 1);
                            startActivity(intent);
                        } else {
                            toast(data.getMessage());
                        }
                    }
                });

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Must be set before the request below, because the detail API and every later handler use
        // it.
        mOrderId = intent.getStringExtra("orderId");
        EasyHttp.get(this).api(new OrderDetailApi().setOrderId(mOrderId))
                .request(new HttpCallback<HttpData<OrderDetailApi.DataBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<OrderDetailApi.DataBean> result) {
                        // Any status other than 200 leaves every view as laid out and shows no
                        // message.
                        if (result.getStatus() == 200) {
                            List<String> list = new ArrayList<>();
                            list.add("收件点");
                            // A single tag is shown alongside the delivery address.
                            address.setContentAndTag(result.getData().getUser_address(), list);
                            phone.setText(result.getData().getReal_name() + "  " + result.getData().getUser_phone());
                            // Filled with the refundable items as their rows are bound, each once
                            // however often its row binds again.
                            cartInfoBeans.clear();
                            // Example: an order with 2 items shows the batch refund button, one
                            // with a single item hides it.
                            if (result.getData().getCartInfo().size() > 1) {
                                batch_refund.setVisibility(View.VISIBLE);
                            } else {
                                batch_refund.setVisibility(View.GONE);
                            }
                            mId = result.getData().getId();
                            // A new adapter is built on every successful load, over the response's
                            // cart list.
                            productAdapter = new CommonRecyAdapter<OrderDetailApi.DataBean.CartInfoBean>(CompleteOrderDetailActivity.this, R.layout.item_order_detail_complete, result.getData().getCartInfo()) {
                                @Override
                                protected void convert(ViewRecyHolder holder, final OrderDetailApi.DataBean.CartInfoBean item, int position) {
                                    ImageView iv = holder.getView(R.id.main_iv);
                                    ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                                    // The image is square, a fifth of the screen width on each
                                    // side; on a 1080 px wide screen that is 216 by 216.
                                    layoutParams.width = DisPlayUtils.getScreenWidth(getActivity()) / 5;
                                    layoutParams.height = DisPlayUtils.getScreenWidth(getActivity()) / 5;
                                    iv.setLayoutParams(layoutParams);
                                    // The corner radius is the dp_7 dimension, truncated to whole
                                    // pixels.
                                    GlideApp.with(CompleteOrderDetailActivity.this)
                                            .load(item.getProductInfo().getImage())
                                            .transform(new RoundedCorners((int) getResources().getDimension(R.dimen.dp_7)))
                                            .into(iv);
                                    holder.setText(R.id.title, item.getProductInfo().getStore_name());
                                    holder.setText(R.id.cart_num, "X" + item.getCart_num());
                                    holder.setText(R.id.describe, item.getProductInfo().getAttrInfo().getSuk());
                                    holder.setText(R.id.price, "¥ " + item.getProductInfo().getAttrInfo().getPrice());
                                    TextView returnGoods = holder.getView(R.id.return_goods);
                                    ShapeTextView refund = holder.getView(R.id.refund);
                                    // An item with a refund_num of 1 or more shows its count as
                                    // pending refund and hides its refund button; it is never
                                    // added to cartInfoBeans, so batch refund leaves it out.
                                    if (item.getRefund_num() >= 1) {
                                        returnGoods.setVisibility(View.VISIBLE);
                                        returnGoods.setText(item.getRefund_num() + "件退款中");
                                        refund.setVisibility(View.GONE);
                                    } else {
                                        returnGoods.setVisibility(View.GONE);
                                        refund.setVisibility(View.VISIBLE);
                                        // An item enters cartInfoBeans only when convert runs for
                                        // its row, so the batch list holds only eligible items
                                        // whose rows have been bound.
                                        if (!cartInfoBeans.contains(item)) {
                                            cartInfoBeans.add(item);
                                        }
                                    }
                                    // Tapping the item's detail area opens the product page by its
                                    // product id.
                                    holder.setOnClickListener(R.id.ll_detail, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(CompleteOrderDetailActivity.this, GoodDetailActivity.class);
                                            intent.putExtra("productId", item.getProduct_id());
                                            startActivity(intent);
                                        }
                                    });
                                    holder.setOnClickListener(R.id.refund, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Refunds just this item for its full cart_num, unlike
                                            // the batch button, which sends every eligible item.
                                            cartData = new TransferCartData(item.getId(), item.getCart_num());
                                            cartDataList = new ArrayList<>();
                                            cartDataList.clear();
                                            cartDataList.add(cartData);
                                            Intent intent = new Intent(CompleteOrderDetailActivity.this, CompleteRefundActivity.class);
                                            Bundle bundle = new Bundle();
                                            // Reads the id straight from this response; it is the
                                            // same value stored in mId.
                                            bundle.putString("id", result.getData().getId());
                                            bundle.putString("orderId", mOrderId);
                                            bundle.putParcelableArrayList("cartData", cartDataList);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            };
                            // The summary fields below are filled only after the adapter is
                            // attached, and all come from the same response.
                            rvProduct.setAdapter(productAdapter);
                            // Amounts are shown as the server returns them, prefixed with ¥ and
                            // not reformatted.
                            totalAmount.setText("¥" + result.getData().getTotal_price());
                            logisticsCost.setText("¥" + result.getData().getPay_postage());
                            combined.setText("¥" + result.getData().getPay_price());
                            mOrderNo = result.getData().getOrder_id();
                            orderNo.setText(result.getData().getOrder_id());
                            // Creation time and the status title and payment type come from fields
                            // of the response; status and payment type come from its nested status
                            // object.
                            creationTime.setText(result.getData().get_add_time());
                            paymentStatus.setText(result.getData().get_status().get_title());
                            paymentMethod.setText(result.getData().get_status().get_payType());
                        }
                    }
                });
    }
}
