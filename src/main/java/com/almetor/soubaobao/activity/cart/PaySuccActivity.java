/*
 * Shows the outcome of a payment from the type extra: 1 shows the success icon and text, and any
 * other value or a missing extra shows failure. The home button and the title's left action both
 * start MainActivity with 0 and pass MainActivity.class to ActivityManager.finishAllActivities.
 */
package com.almetor.soubaobao.activity.cart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.soubaobao.MainActivity;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.other.ActivityManager;
import com.hjq.shape.view.ShapeTextView;

public class PaySuccActivity extends AppActivity {
    private ShapeTextView to_home;
    private ImageView status_iv;
    private TextView status_tv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_succ;
    }

    @Override
    protected void initView() {
        to_home = findViewById(R.id.to_home);
        to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.start(PaySuccActivity.this, 0);
                ActivityManager.getInstance().finishAllActivities(MainActivity.class);
            }
        });
        status_iv = findViewById(R.id.status_iv);
        status_tv = findViewById(R.id.status_tv);
    }

    @Override
    public void onLeftClick(View v) {
        MainActivity.start(this, 0);
        ActivityManager.getInstance().finishAllActivities(MainActivity.class);
    }

    @Override
    protected void initData() {
        // Needs status_iv and status_tv bound in initView; a missing extra defaults to 0, which
        // shows the failure case.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            status_iv.setImageResource(R.drawable.checkbox_checked_ic);
            status_tv.setText("支付成功");
        } else {
            status_iv.setImageResource(R.mipmap.pay_fail);
            status_tv.setText("支付失败");
        }
    }
}
