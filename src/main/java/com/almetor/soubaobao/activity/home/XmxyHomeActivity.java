/*
 * Home screen with two buttons. One opens a WeChat mini program page through
 * WxShareAndLoginUtils.JumpApplet, with the user's phone and nickname from Authority in the query
 * string. The other starts LingXiangWebActivity. Both act only when clicked, and initData does
 * nothing.
 */
package com.almetor.soubaobao.activity.home;

import android.view.View;

import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.Wechat.WxShareAndLoginUtils;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.utils.LUtil;
import com.hjq.shape.view.ShapeTextView;

public class XmxyHomeActivity extends AppActivity {

    private ShapeTextView jump_h5;
    private ShapeTextView small_program;

    @Override
    protected void initView() {
        small_program = findViewById(R.id.small_program);
        small_program.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is built on each click, so it always carries the phone and nickname
                // Authority returns at that moment.
                String path = "/pages/rights/index?"
                        + "mobile=" + Authority.phone()
                        + "&uname=" + Authority.nickName();
                LUtil.e("首页小程序路径--->>>" + path);
                WxShareAndLoginUtils.JumpApplet(XmxyHomeActivity.this, "YOUR_MINI_PROGRAM_ID", path);
            }
        });
        jump_h5 = findViewById(R.id.jump_h5);
        jump_h5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LingXiangWebActivity.class);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xmxy_home;
    }
}
