/*
 * Screen whose reservation button opens a WeChat mini program at a fixed page path through
 * WxShareAndLoginUtils.JumpApplet. The click listener is set in initView, and initData does
 * nothing.
 */
package com.almetor.soubaobao.activity.home;

import android.view.View;
import android.widget.ImageView;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.Wechat.WxShareAndLoginUtils;
import com.almetor.soubaobao.app.AppActivity;

public class TrainTicketActivity extends AppActivity {
    private ImageView reservation;

    @Override
    protected void initView() {
        reservation = findViewById(R.id.reservation);
        reservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mpID="YOUR_MINI_PROGRAM_ID";
                // The path includes a percent-encoded query value, which is passed to JumpApplet
                // exactly as written.
                String path="pages/mine/mine?q=https%3A%2F%2Fshop.example%3A455%2FuploadImg%2Fimages%2F%3FreferralCode%3DYOUR_REFERRAL_CODE&scancode_time=1655259413";
                WxShareAndLoginUtils.JumpApplet(TrainTicketActivity.this, mpID, path);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_ticket;
    }
}
