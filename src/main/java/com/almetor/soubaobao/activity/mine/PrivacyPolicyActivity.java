/*
 * Fetches the privacy policy and renders its content as rich text into one TextView. RichText's
 * cache directory is set up in initView before any rendering, and the RichText state held for this
 * activity is cleared when it is destroyed.
 */
package com.almetor.soubaobao.activity.mine;

import android.widget.TextView;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.PrivacyApi;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.GetRequest;
import com.zzhoujay.richtext.RichText;

public class PrivacyPolicyActivity extends AppActivity {

    private TextView content;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected void initView() {
        // Runs in initView so that the cache exists before the request in initData can reach
        // RichText.from.
        RichText.initCacheDir(this);
        content = findViewById(R.id.content);
    }

    @Override
    protected void initData() {
        GetRequest getRequest = EasyHttp.get(this)
                .api(new PrivacyApi());
        getRequest.request(new HttpCallback<HttpData<PrivacyApi.DataBean>>(this) {
            @Override
            public void onSucceed(HttpData<PrivacyApi.DataBean> result) {
                // bound to the activity so that RichText.clear in onDestroy releases it
                RichText.from(result.getData().getContent())
                        .bind(PrivacyPolicyActivity.this)
                        .showBorder(false)
                        .size(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .into(content);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RichText.clear(this);
    }
}
