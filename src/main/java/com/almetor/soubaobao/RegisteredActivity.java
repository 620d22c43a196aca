/*
 * Registration screen: on start it requests a verification key, the countdown button asks the
 * server to send a code to the entered phone number with that key, and the register button submits
 * account, code, password and referee. The key lives in mVerifyKey, which only initData's response
 * sets, so a code request made before that response arrives carries null. A successful
 * registration stores the number in the default MMKV store and closes the screen.
 */
package com.almetor.soubaobao;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.RegisterApi;
import com.almetor.soubaobao.beanApi.VerificationApi;
import com.almetor.soubaobao.beanApi.VerifyCodeApi;
import com.almetor.soubaobao.view.CountdownView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;
import com.tencent.mmkv.MMKV;

public class RegisteredActivity extends AppActivity {

    private EditText phone;

    private CountdownView get_verification;

    private EditText password;

    private EditText verification;

    private MMKV kv = MMKV.defaultMMKV();
    private EditText referees;
    private ShapeTextView registered;
    /**
     * Key from the VerifyCodeApi response. It stays null until that GET returns status 200, and it
     * is passed as-is to every verification request.
     */
    private String mVerifyKey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_registered;
    }

    @Override
    protected void initView() {
        phone = findViewById(R.id.phone);
        get_verification = findViewById(R.id.get_verification);
        // Input is checked before any request. Each rejected case resets the countdown and
        // returns, so initVerification runs only for a non-empty entry of exactly 11 characters.
        // The check counts characters, not digits: 10 digits fail, while 11 characters of any kind
        // pass.
        get_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(phone.getText().toString())) {
                    toast(R.string.common_phone_input_hint);
                    get_verification.resetState();
                    return;
                }
                if (phone.getText().toString().length() != 11) {
                    toast(R.string.common_phone_input_error);
                    get_verification.resetState();
                    return;
                }
                initVerification();
            }
        });
        password = findViewById(R.id.password);
        verification = findViewById(R.id.verification);
        referees = findViewById(R.id.referees);
        registered = findViewById(R.id.registered);

        registered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });
    }

    /**
     * Asks the server to send a code, with an empty code field and type "0". Status 200 only shows
     * the server message. Any other status also resets the countdown view.
     */
    @SingleClick
    private void initVerification() {
        //发送验证码并校验
        EasyHttp.post(this)
                .api(new VerificationApi().setPhone(phone.getText().toString()).setCode("").setKey(mVerifyKey).setType("0"))
                .request(new HttpCallback<HttpData>(this) {

                    @Override
                    public void onSucceed(HttpData result) {
                        if (result.getStatus() == 200) {
                            ToastUtils.show(result.getMessage());
                        } else {
                            get_verification.resetState();
                            ToastUtils.show(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Posts the four field texts without local checks, so an empty referee field is sent as an
     * empty string. Only status 200 saves the number and finishes. Otherwise the message is shown
     * and the form keeps its contents.
     */
    @SingleClick
    private void register() {
        EasyHttp.post(this)
                .api(new RegisterApi().setAccount(phone.getText().toString())
                        .setCaptcha(verification.getText().toString())
                        .setPassword(password.getText().toString())
                        .setSpread(referees.getText().toString()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        if (data.getStatus() == 200) {
                            toast(data.getMessage());
                            // Saved under loginPhone in the default MMKV store, the same instance
                            // held in kv.
                            kv.encode("loginPhone", phone.getText().toString());
                            finish();
                        } else {
                            toast(data.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        //前置获取key验证
        EasyHttp.get(this)
                .api(new VerifyCodeApi())
                .request(new HttpCallback<HttpData<VerifyCodeApi.DataBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<VerifyCodeApi.DataBean> data) {
                        if (data.getStatus() == 200) {
                            mVerifyKey = data.getData().getKey();
                        }
                    }
                });

    }

}
