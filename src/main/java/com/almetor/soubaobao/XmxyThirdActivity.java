/*
 * Screen with two image buttons. One opens a mini program at a login path carrying the user's
 * phone and nickname. The other opens HomeZcActivity with the string extra id set to 13. initData
 * does nothing.
 */
package com.almetor.soubaobao;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.Wechat.WxShareAndLoginUtils;
import com.almetor.soubaobao.activity.home.HomeZcActivity;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.utils.LUtil;

public class XmxyThirdActivity extends AppActivity {

    private ImageView activation;

    private ImageView booked;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xmxy_third;
    }

    @Override
    protected void initView() {
        activation = findViewById(R.id.activation);
        activation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone and nickname are appended as raw query values, without encoding.
                String  path="pages/login/login?mobile="+Authority.phone()+"&uname="+ Authority.nickName();
                LUtil.e("第三方小程序路径--->>>" + path);
                WxShareAndLoginUtils.JumpApplet(XmxyThirdActivity.this,"YOUR_MINI_PROGRAM_ID",path);
            }
        });
        booked = findViewById(R.id.booked);
        booked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(XmxyThirdActivity.this, HomeZcActivity.class);
                // The id is passed as a String, so the receiver has to read it with a string
                // getter.
                intent.putExtra("id","13");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }

}
