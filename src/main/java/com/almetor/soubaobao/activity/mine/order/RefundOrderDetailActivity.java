/*
 * Shows one refund order, whose id arrives as the "orderId" intent extra. initData fetches the
 * order over HTTP and fills the product list, the price and order labels and the refund-state
 * section. It also stores the order number and refund type in fields, and these fields drive the
 * buttons. The copy button puts the order number on the clipboard, and the customer-service link
 * passes the order id to a web chat page. The action button opens a confirmation dialog that
 * either deletes the refund order (type 6) or withdraws the application, and either action closes
 * the screen when the server answers status 200. The response callback writes to views looked up
 * in initView, so those lookups must be done before a response arrives.
 */
package com.almetor.soubaobao.activity.mine.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.home.GoodDetailActivity;
import com.almetor.soubaobao.activity.mine.CustomerServiceActivity;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.CancelRequestApi;
import com.almetor.soubaobao.beanApi.RefundDeleteApi;
import com.almetor.soubaobao.beanApi.RefundOrderDetailApi;
import com.almetor.soubaobao.dialog.MessageDialog;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.utils.LUtil;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.sr.sumailbase.BaseDialog;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.WrapRecyclerView;

/**
 * 退款订单详情界面
 */
public class RefundOrderDetailActivity extends AppActivity {
    /**
     * Tapping this opens the customer-service web chat for the current order.
     */
    private TextView contact_customer;
    private WrapRecyclerView rvProduct;
    private TextView totalAmount;
    private TextView logisticsCost;
    private TextView combined;
    private TextView orderNo;
    private TextView creationTime;
    private TextView paymentStatus;
    private TextView payment_type;

    /**
     * Holds the cancel/delete button; it is hidden when the refund was refused (type 3) and shown
     * for every other type.
     */
    private LinearLayout ll_is_visibility;
    private ShapeTextView cancel_request;
    private TextView leave_message;//留言
    /**
     * Shown only for refund type 3, together with the refusal text.
     */
    private ShapeLinearLayout ll_refuse_reason;//拒绝原因区域
    private TextView refuse_reason;//拒绝原因

    private ShapeTextView copy;//复制订单号

    private CommonRecyAdapter productAdapter;
    /**
     * Read from the "orderId" intent extra in initData; it is used by the detail, delete and
     * cancel requests and by the chat URL, and is null if the extra is absent.
     */
    private String mOrderId;
    /**
     * Order number from the detail response; it stays null until that request succeeds, so copying
     * earlier puts null text on the clipboard.
     */
    private String mOrderNo;

    /**
     * Refund type from the response: 3 means refused, 6 means deletable, and anything else can be
     * cancelled. It is assigned only when a product row is bound, so until then it keeps its
     * default 0, and a tap then takes the cancel-application branch.
     */
    private int mRefundType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_order_detail;
    }

    @Override
    protected void initView() {
        contact_customer = findViewById(R.id.contact_customer);
        contact_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RefundOrderDetailActivity.this, CustomerServiceActivity.class);
                // Token, uid, phone and the order id are appended as query parameters to the web
                // chat address, with a fixed isReturen=1. mOrderId is read at tap time, so the
                // value from initData is used.
                intent.putExtra("url", Authority.H5URL + "pages/customer_list/chat?platform=android&token=" + Authority.token()
                        + "&uid=" + Authority.uid() + "&phone=" + Authority.phone() + "&orderId=" + mOrderId +"&isReturen=1");
                startActivity(intent);
            }
        });

        rvProduct = findViewById(R.id.rv_product);
        rvProduct = findViewById(R.id.rv_product);
        // A vertical linear layout manager; the adapter is only attached later, in the detail
        // response.
        rvProduct.setLayoutManager(new LinearLayoutManager(this));

        totalAmount = findViewById(R.id.total_amount);
        logisticsCost = findViewById(R.id.logistics_cost);
        combined = findViewById(R.id.combined);

        orderNo = findViewById(R.id.order_no);
        //复制订单号
        copy = findViewById(R.id.copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies mOrderNo as plain text with a null label; the success toast appears even
                // when no clipboard service is returned.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setPrimaryClip(ClipData.newPlainText(null, mOrderNo));
                    if (cmb.hasPrimaryClip()) {
                        cmb.getPrimaryClip().getItemAt(0).getText();
                    }
                }
                toast("复制成功");
            }
        });
        creationTime = findViewById(R.id.creation_time);
        paymentStatus = findViewById(R.id.payment_status);
        payment_type = findViewById(R.id.payment_type);

        leave_message = findViewById(R.id.leave_message);

        ll_refuse_reason = findViewById(R.id.ll_refuse_reason);
        refuse_reason = findViewById(R.id.refuse_reason);
        ll_is_visibility = findViewById(R.id.ll_is_visibility);

        cancel_request = findViewById(R.id.cancel_request);
        cancel_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen from mRefundType as it stands at the moment of the tap, not
                // when the view was built.
                CancelOrDelete(mRefundType);
                LUtil.e("mRefundType--->>>" + mRefundType);
            }
        });

    }

    /**
     * 取消退单
     */
    @SingleClick
    private void CancelOrDelete(int refundType) {
        // Type 6 confirms and then sends a GET delete request; every other type confirms and then
        // POSTs a cancel request. Both dialogs are non-cancelable, so only their two buttons close
        // them.
        if (refundType==6){
            new MessageDialog.Builder(this)
                    // 标题可以不用填写
                    .setTitle("删除订单")
                    // 内容必须要填写
                    .setMessage("确认删除该订单?")
                    // 确定按钮文本
                    .setConfirm("确认")
                    // 设置 null 表示不显示取消按钮
                    .setCancel("取消")
                    .setCancelable(false)
                    .setListener(new MessageDialog.OnListener() {

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            EasyHttp.get(RefundOrderDetailActivity.this)
                                    .api(new RefundDeleteApi().setOrderId(mOrderId))
                                    .request(new HttpCallback<HttpData<RefundDeleteApi.DataBean>>(RefundOrderDetailActivity.this) {
                                        @Override
                                        public void onSucceed(HttpData<RefundDeleteApi.DataBean> result) {
                                            // On status 200 the screen closes and shows the server
                                            // message; for any other status only the message is
                                            // shown and the screen stays open.
                                            if (result.getStatus()==200){
                                                finish();
                                                toast(result.getMessage());
                                            }else {
                                                toast(result.getMessage());
                                            }

                                        }
                                    });
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            // Declining only closes the dialog; no request is sent.
                            dialog.dismiss();
                        }
                    })
                    .show();
        }else {
            new MessageDialog.Builder(this)
                    // 标题可以不用填写
                    .setTitle("取消申请")
                    // 内容必须要填写
                    .setMessage("您确定放弃此次申请吗?")
                    // 确定按钮文本
                    .setConfirm("确认")
                    // 设置 null 表示不显示取消按钮
                    .setCancel("取消")
                    .setCancelable(false)
                    .setListener(new MessageDialog.OnListener() {

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            // The cancel request goes out as a POST carrying the same order id
                            // used for deletion.
                            EasyHttp.post(RefundOrderDetailActivity.this)
                                    .api(new  CancelRequestApi().setOrderId(mOrderId))
                                    .request(new HttpCallback<HttpData<CancelRequestApi.DataBean>>(RefundOrderDetailActivity.this) {
                                        @Override
                                        public void onSucceed(HttpData<CancelRequestApi.DataBean> result) {

                                            // Same outcome handling as the delete branch, with the
                                            // toast shown before finish here.
                                            if (result.getStatus()==200){
                                               toast(result.getMessage());
                                               finish();
                                            }else {
                                                toast(result.getMessage());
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

    @Override
    protected void initData() {
        // The order id must be stored before the request is built, because the cancel and delete
        // handlers read it back later from the field.
        mOrderId = getIntent().getStringExtra("orderId");
        EasyHttp.get(this)
                .api(new RefundOrderDetailApi().setOrderId(mOrderId))
                .request(new HttpCallback<HttpData<RefundOrderDetailApi.DataBean>>(RefundOrderDetailActivity.this) {
                    @Override
                    public void onSucceed(HttpData<RefundOrderDetailApi.DataBean> result) {
                        // A response with any status other than 200 leaves every view at its
                        // layout default, with no message shown.
                        if (result.getStatus()==200){
                            // One row per cart item from the response; convert binds each row as
                            // it scrolls into view.
                            productAdapter = new CommonRecyAdapter<RefundOrderDetailApi.DataBean.CartInfoBeanX>(RefundOrderDetailActivity.this
                                    , R.layout.item_order_detail_refund, result.getData().getCartInfo()){
                                @Override
                                protected void convert(ViewRecyHolder holder, RefundOrderDetailApi.DataBean.CartInfoBeanX item, int position) {
                                    ImageView view = holder.getView(R.id.main_iv);
                                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                    // The thumbnail is a square one fifth of the screen width; on
                                    // a 1080-pixel-wide screen that is 216 by 216 pixels.
                                    layoutParams.width = DisPlayUtils.getScreenWidth(getActivity())/5;
                                    layoutParams.height = DisPlayUtils.getScreenWidth(getActivity())/5;
                                    view.setLayoutParams(layoutParams);
                                    // The image is loaded with corners rounded by the dp_7
                                    // dimension, truncated to whole pixels.
                                    GlideApp.with(RefundOrderDetailActivity.this)
                                            .load(item.getProductInfo().getImage())
                                            .transform(new RoundedCorners((int) getResources().getDimension(R.dimen.dp_7)))
                                            .into(view);

                                    /**
                                     *  退款状态：3 拒绝退货退款，显示拒绝原因；6 可删除订单；其余可取消申请
                                     */
                                    mRefundType=result.getData().getRefund_type();
                                    // These order-level values are re-applied each time any row is
                                    // bound, so they are identical across rows. With an empty cart
                                    // list convert never runs: mRefundType stays 0 and both
                                    // sections keep their layout visibility.
                                    if (result.getData().getRefund_type()==3){   //拒绝时
                                        ll_refuse_reason.setVisibility(View.VISIBLE);
                                        refuse_reason.setText("拒绝原因: "+result.getData().getRefuse_reason());
                                        ll_is_visibility.setVisibility(View.GONE);
                                    }else if (result.getData().getRefund_type()==6){
                                        ll_refuse_reason.setVisibility(View.GONE);
                                        ll_is_visibility.setVisibility(View.VISIBLE);
                                        cancel_request.setText("删除订单");
                                    }else {
                                        ll_refuse_reason.setVisibility(View.GONE);
                                        ll_is_visibility.setVisibility(View.VISIBLE);
                                        cancel_request.setText("取消申请");
                                    }

                                    // Quantity is prefixed with "X" and price with "¥ ". Spec text
                                    // and price come from the nested attribute info, so the
                                    // product info and its attribute info must both be present.
                                    holder.setText(R.id.title,item.getProductInfo().getStore_name());
                                    holder.setText(R.id.cart_num,"X"+item.getCart_num());
                                    holder.setText(R.id.describe,item.getProductInfo().getAttrInfo().getSuk());
                                    holder.setText(R.id.price,"¥ "+item.getProductInfo().getAttrInfo().getPrice());

                                    // Opens the product page for this row, passing the item's
                                    // product_id as "productId".
                                    holder.setOnClickListener(R.id.ll_detail, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(RefundOrderDetailActivity.this, GoodDetailActivity.class);
                                            intent.putExtra("productId", item.getProduct_id());
                                            startActivity(intent);
                                        }
                                    });

                                }
                            };
                            // Attaching the adapter here is what first triggers convert, and
                            // through it sets mRefundType and the refund-state views.
                            rvProduct.setAdapter(productAdapter);

                            // The three amounts are shown exactly as the server returns them, each
                            // prefixed with "¥".
                            totalAmount.setText("¥"+result.getData().getTotal_price());
                            logisticsCost.setText("¥"+result.getData().getPay_postage());
                            combined.setText("¥"+result.getData().getPay_price());
                            // Saving the order number here is what gives the copy button something
                            // to copy.
                            mOrderNo = result.getData().getOrder_id();
                            orderNo.setText(result.getData().getOrder_id());
                            creationTime.setText(result.getData().get_add_time());
                            // The status title and payment type both come from the nested status
                            // object, so that object must be present in the response.
                            paymentStatus.setText(result.getData().get_status().get_title());
                            payment_type.setText(result.getData().get_status().get_payType());
                            // The refund explanation entered by the user fills the message label.
                            leave_message.setText(result.getData().getRefund_explain());

                        }

                    }
                });

    }

}
