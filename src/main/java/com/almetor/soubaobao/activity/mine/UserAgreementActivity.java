/*
 * Fetches the user agreement from UserAgreeApi and renders its content as rich text into one
 * TextView. The RichText cache is set up in initView before any render, and onDestroy clears what
 * was bound to this activity.
 */
package com.almetor.soubaobao.activity.mine;

import android.widget.TextView;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.UserAgreeApi;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.zzhoujay.richtext.RichText;

public class UserAgreementActivity extends AppActivity {
    private TextView content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_agreement;
    }


    @Override
    protected void initView() {
        RichText.initCacheDir(this);
        content = findViewById(R.id.content);
    }

    @Override
    protected void initData() {
        EasyHttp.get(this)
                .api(new UserAgreeApi())
                .request(new HttpCallback<HttpData<UserAgreeApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserAgreeApi.DataBean> data) {
                        // bound to the activity so that RichText.clear in onDestroy releases it
                        RichText.from(data.getData().getContent())
                                .bind(UserAgreementActivity.this)
                                .showBorder(false)
                                .size(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .into(content);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears after super.onDestroy, releasing everything that was bound to this activity while
        // rendering.
        RichText.clear(this);
    }
}
