/*
 * Collects and submits a refund request. initData reads the order extras and shows the total item
 * count. Tapping the reason row opens ReasonDialogFragment, which reports the choice back through
 * oneReturnData. Submit posts RefundApplyApi once a reason is set, toasts whatever message comes
 * back, and closes the screen only on status 200.
 */
package com.almetor.soubaobao.activity.mine.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.RefundApplyApi;
import com.almetor.soubaobao.beanApi.TransferCartData;
import com.almetor.soubaobao.dialog.ReasonDialogFragment;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeTextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 申请退款: applies for a refund of the "cartData" goods of the order "orderId" (record "id"), with a
 * reason picked in ReasonDialogFragment and an optional explanation.
 */
public class CompleteRefundActivity extends AppActivity implements ReasonDialogFragment.ValueListener {

    private TextView refund_goods;
    private TextView reason;
    private EditText refund_explain;
    private ShapeTextView submit;

    private String mId;
    private String mOrderId;
    /**
     * Parcelable cart entries. The sum of their cart_num is the count shown, and the list itself
     * is sent as cartIds.
     */
    private ArrayList<TransferCartData> mCartData;
    /** The picked reason; null until one is picked. */
    private String mReason;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_refund;
    }

    @Override
    protected void initView() {
        refund_goods = findViewById(R.id.refund_goods);
        reason = findViewById(R.id.reason);
        reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choices come from R.array.refund_reasons and are copied into an ArrayList
                // for getInstance.
                ArrayList<String> reasons = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.refund_reasons)));
                ReasonDialogFragment.getInstance(reasons).show(getSupportFragmentManager(), "reason");
            }
        });
        refund_explain = findViewById(R.id.refund_explain);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty covers both null (nothing picked yet) and an empty reason.
                if (TextUtils.isEmpty(mReason)) {
                    toast("请选择退款原因");
                    return;
                }
                applyRefund();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        // The extras are required: id, orderId and cartData must all be passed in by the caller.
        mId = extras.getString("id");
        mOrderId = extras.getString("orderId");
        mCartData = extras.getParcelableArrayList("cartData");
        // For example, two entries with cart_num 2 and 3 show "共5件商品".
        int count = 0;
        for (TransferCartData cartData : mCartData) {
            count += cartData.getCart_num();
        }
        refund_goods.setText("共" + count + "件商品");
    }

    /** {@link ReasonDialogFragment.ValueListener}: the reason picked. */
    @Override
    public void oneReturnData(String reasonText) {
        // Kept for the request and also shown in the reason row.
        mReason = reasonText;
        reason.setText(reasonText);
    }

    @SingleClick
    private void applyRefund() {
        // The explanation is trimmed and may be empty, because only the reason is checked before
        // sending.
        EasyHttp.post(this)
                .api(new RefundApplyApi()
                        .setId(mId)
                        .setUni(mOrderId)
                        .setCartIds(mCartData)
                        .setText(mReason)
                        .setRefundExplain(refund_explain.getText().toString().trim()))
                .request(new HttpCallback<HttpData<RefundApplyApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<RefundApplyApi.DataBean> data) {
                        // The server's message is toasted for every answer, success or not.
                        toast(data.getMessage());
                        if (data.getStatus() == 200) {
                            finish();
                        }
                    }
                });
    }
}
