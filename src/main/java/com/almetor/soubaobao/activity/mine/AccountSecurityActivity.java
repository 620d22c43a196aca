/*
 * Shows the phone number passed in by the launching screen and opens CancellationActivity with
 * that same number under the "phone" extra. initData writes into the mobile view, so it relies on
 * initView having bound that view first.
 */
package com.almetor.soubaobao.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;

public class AccountSecurityActivity extends AppActivity {

    private String mPhone;

    private TextView mobile, wechat, cancellation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void initView() {
        mobile = findViewById(R.id.mobile);
        wechat = findViewById(R.id.wechat);
        cancellation = findViewById(R.id.cancellation);
        cancellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountSecurityActivity.this, CancellationActivity.class);
                // Forwards the value that initData stored. If the launching intent had no "phone"
                // extra, null is passed on.
                intent.putExtra("phone", mPhone);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        mPhone = getIntent().getStringExtra("phone");
        mobile.setText(mPhone);
    }

}
