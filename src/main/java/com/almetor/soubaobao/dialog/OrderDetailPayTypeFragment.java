/*
 * Shows a bottom sheet where the user picks a payment method for an existing order and starts
 * paying. getInstance packs the method list, price and order id into arguments. onCreateView then
 * inflates the layout, initViews wires the buttons and list, and initData reads the arguments and
 * fills the list, whose row taps keep payType and mPayTypeStr in step. The pay button sends the
 * order to the server with the chosen method. For Alipay a second request fetches the pay string,
 * PayTask runs it on a new thread and mHandler opens the result screen; for WeChat the reply
 * becomes a mini-program jump. onStart sizes and expands the sheet, and both close paths rely on
 * the behavior it stores.
 */
package com.almetor.soubaobao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.Wechat.WxShareAndLoginUtils;
import com.almetor.soubaobao.activity.cart.PaySuccActivity;
import com.almetor.soubaobao.alipay.PayResult;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.beanApi.AliPayApi;
import com.almetor.soubaobao.beanApi.DetailPayTypeRes;
import com.almetor.soubaobao.beanApi.OrderAliPayApi;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.utils.LUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.WrapRecyclerView;

import java.util.ArrayList;
import java.util.Map;

public class OrderDetailPayTypeFragment extends BottomSheetDialogFragment {
    /**
     * Value of Message.what for messages from the Alipay thread; mHandler's switch uses it to know
     * msg.obj holds the SDK's result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private WrapRecyclerView rv_home;
    private ImageView mCloseView;
    private TextView payPrice;

    private View view;
    /**
     * Set in onStart; the close and pay buttons hide the sheet through it, so it must be non-null
     * by the time either is clicked.
     */
    private BottomSheetBehavior<FrameLayout> behavior;
    private CommonRecyAdapter adapter;
    private ShapeTextView go_payment;

    private Context mContext;

    private String mOrderId;
    /**
     * Pay type string of the selected row: it is sent to the server as paytype, and the pay button
     * uses it to choose between Alipay and WeChat.
     */
    private String mPayTypeStr;
    /**
     * Row index of the selected method; it starts at 0 to match initPayType, which takes the
     * default mPayTypeStr from the first list item.
     */
    private int payType = 0;
    private String mPrice;

    /**
     * The keys written here must match the ones initData reads back, and typeList must hold at
     * least one item because initPayType reads index 0.
     */
    public static OrderDetailPayTypeFragment getInstance(ArrayList<DetailPayTypeRes> typeList, String payPrice, String orderId) {
        OrderDetailPayTypeFragment fragmentDialog = new OrderDetailPayTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("typeList", typeList);
        bundle.putString("pay_Price", payPrice);
        bundle.putString("orderId", orderId);
        fragmentDialog.setArguments(bundle);
        return fragmentDialog;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Log.e("TAG", "onCreateDialog: ");
        return new BottomSheetDialog(getContext());
    }

    @Override
    public void onStart() {
        Log.e("TAG", "onStart: ");
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//使背景透明
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        // design_bottom_sheet is the container the Material BottomSheetDialog puts its content in;
        // if it is absent, behavior stays null.
        if (bottomSheet != null) {
            // The height is fixed to getPeekHeight and the peek height is set to the same value,
            // then the sheet is forced to expanded so it opens at full size rather than partly
            // collapsed.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            layoutParams.height = getPeekHeight();
            bottomSheet.setLayoutParams(layoutParams);
            behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(getPeekHeight());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Two thirds of the screen height, using integer division: a 1920-pixel display gives 1920 -
     * 640 = 1280, and 1000 gives 1000 - 333 = 667.
     */
    protected int getPeekHeight() {
        int peekHeight = getResources().getDisplayMetrics().heightPixels;
        return peekHeight - peekHeight / 3;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        Log.e("TAG", "onCreateView: ");
        view = inflater.inflate(R.layout.dialog_pay_type, container, false);
        // initViews must run before initData, because initData writes the price into payPrice and
        // sets the adapter on rv_home, and both are found in initViews.
        initViews(view);
        initData();
        return view;
    }


    private void initViews(View view) {
        mCloseView = view.findViewById(R.id.iv_dialog_address_closer);
        payPrice = view.findViewById(R.id.pay_price);
        go_payment = view.findViewById(R.id.go_payment);
        go_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.equals accepts null, so a missing pay type falls through to the
                // unsupported-method toast.
                if (TextUtils.equals(mPayTypeStr,"alipay")){
                    alipay();
                }else if (TextUtils.equals(mPayTypeStr,"weixin")){
                    wechatPay();
                }else {
                    ToastUtils.show("暂不支持此支付方式");
                }
                // The sheet hides right after the request is sent, whatever method was chosen; the
                // network callbacks then work only through mContext and mHandler, not this sheet's
                // views.
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        rv_home = view.findViewById(R.id.rv_home);
        rv_home.setLayoutManager(new LinearLayoutManager(mContext));
        rv_home.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL, DisPlayUtils.dip2px(1), Color.parseColor("#F4F4F4")));
    }

    @SingleClick
    private void wechatPay(){
        // Sends the same order request as alipay, with type 0 and the order id as uni; the
        // callback casts mContext to OnHttpListener, so the host must implement it or the cast
        // throws ClassCastException.
        EasyHttp.post(new ApplicationLifecycle())
                .api(new OrderAliPayApi()
                        .setFrom("app")
                        .setPaytype(mPayTypeStr)
                        .setQuitUrl(Authority.QUITURL + "users/order_details/index?order_id=" + mOrderId)
                        .setType(0)
                        .setUni(mOrderId))
                .request(new HttpCallback<HttpData<OrderAliPayApi.DataBean>>((OnHttpListener) mContext) {
                    @Override
                    public void onSucceed(HttpData<OrderAliPayApi.DataBean> result) {
                        if (result.getStatus() == 200) {
                            // Both order and min_app must be present; if either is null, a 200
                            // reply is dropped without any message.
                            if (result.getData().getOrder() != null &&
                                    result.getData().getMin_app() != null) {
                                // For order_id A1, pay_price 9.90 and uid 7 this builds
                                // /pages/users/order_payment/index?orderId=A1&price=9.90&uid=7.
                                String path = "/pages/users/order_payment/index?orderId="
                                        + result.getData().getOrder().getOrder_id()
                                        + "&price=" + result.getData().getOrder().getPay_price() + "&uid="
                                        + result.getData().getOrder().getUid();
                                WxShareAndLoginUtils.JumpApplet(mContext,
                                        result.getData().getMin_app().getAppid(), path);
                            }
                        } else {
                            ToastUtils.show(result.getMessage());
                        }
                    }
                });
    }

    @SingleClick
    private void alipay(){
        // First of two chained requests: the order request returns a pay_key, and the second
        // request exchanges it for the pay_content string handed to PayTask; a non-200 status at
        // either step only shows the server's message.
        EasyHttp.post(new ApplicationLifecycle())
                .api(new OrderAliPayApi()
                        .setFrom("app")
                        .setPaytype(mPayTypeStr)
                        .setQuitUrl(Authority.QUITURL + "users/order_details/index?order_id=" + mOrderId)
                        .setType(0)
                        .setUni(mOrderId))
                .request(new HttpCallback<HttpData<OrderAliPayApi.DataBean>>((OnHttpListener) mContext) {
                             @Override
                             public void onSucceed(HttpData<OrderAliPayApi.DataBean> orderResult) {
                                 if (orderResult.getStatus() == 200) {
                                     EasyHttp.get(new ApplicationLifecycle())
                                             .api(new AliPayApi()
                                                     .setPayKey(orderResult.getData().getResult().getPay_key())
                                                     .setQuitUrl(Authority.QUITURL + "pages/order_pay_status/index?&type=3&totalPrice=" + (mPrice))
                                             )
                                             .request(new HttpCallback<HttpData<AliPayApi.DataBean>>((OnHttpListener) mContext) {
                                                 @Override
                                                 public void onSucceed(HttpData<AliPayApi.DataBean> data) {
                                                     if (data.getStatus() == 200) {
                                                         final String orderInfo = data.getData().getPay_content();
                                                         // payV2 blocks until the Alipay flow ends, so it
                                                         // runs on its own thread, and its result map is
                                                         // posted to mHandler to be handled on that handler's
                                                         // thread.
                                                         final Runnable payRunnable = new Runnable() {
                                                             @Override
                                                             public void run() {
                                                                 PayTask alipay = new PayTask(getActivity());
                                                                 Map<String, String> result = alipay.payV2(orderInfo, true);

                                                                 Message msg = new Message();
                                                                 msg.what = SDK_PAY_FLAG;
                                                                 msg.obj = result;
                                                                 mHandler.sendMessage(msg);
                                                             }
                                                         };
                                                         Thread payThread = new Thread(payRunnable);
                                                         payThread.start();
                                                     } else {
                                                         ToastUtils.show(data.getMessage());
                                                     }
                                                 }
                                             });
                                 } else {
                                     ToastUtils.show(orderResult.getMessage());
                                 }
                             }
                         }
                );
    }


    /**
     * Built with the no-argument Handler constructor, so it handles messages on the looper of the
     * thread that creates the fragment. It opens PaySuccActivity with type 1 only when the status
     * equals "9000", and with type 0 for every other status.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(mContext, PaySuccActivity.class);
                        intent.putExtra("type", 1);
                        mContext.startActivity(intent);
                        ToastUtils.show("支付成功");
                    } else {
                        Intent intent = new Intent(mContext, PaySuccActivity.class);
                        intent.putExtra("type", 0);
                        mContext.startActivity(intent);
                        ToastUtils.show("支付失败");
                        LUtil.e("支付失败  " + resultInfo + "---->>>" + resultStatus);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Reads back the three arguments stored by getInstance; if the fragment was made without
     * getInstance, getArguments returns null and this throws NullPointerException.
     */
    private void initData() {
        Bundle arguments = getArguments();
        ArrayList<DetailPayTypeRes> typeList = arguments.getParcelableArrayList("typeList");
        mPrice = arguments.getString("pay_Price");
        payPrice.setText("支付 ¥"+mPrice );
        mOrderId = arguments.getString("orderId");
        initPayType(typeList);

    }

    /**
     * The first item is the default choice, and an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private void initPayType(ArrayList<DetailPayTypeRes> typeList) {
        mPayTypeStr = typeList.get(0).getPayType();
        adapter = new CommonRecyAdapter<DetailPayTypeRes>(mContext, R.layout.item_detail_pay_type, typeList) {
            @Override
            protected void convert(ViewRecyHolder holder, DetailPayTypeRes item, int position) {
                holder.setImageResource(R.id.icon, item.getIcon());
                holder.setText(R.id.tv, item.getName());
                holder.setText(R.id.describe, item.getDescribe());

                ImageView view = holder.getView(R.id.iv);
                //checkbox 选择
                if (position == payType) {
                    view.setImageResource(R.drawable.ic_checkbox_checked);
                } else {
                    view.setImageResource(R.drawable.ic_compound_normal);
                }
                holder.setOnClickListener(R.id.ll_select, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the value captured when this row was bound; tapping the row
                        // that is already selected does nothing.
                        if (payType == position) {
                            return;
                        }
                        //定位position 赋值后刷新
                        payType = holder.getLayoutPosition();
                        mPayTypeStr = item.getPayType();
                        LUtil.e("mPayTypeStr---->>> " + mPayTypeStr);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rv_home.setAdapter(adapter);
        LUtil.e("默认 " + mPayTypeStr);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
