/*
 * Phone-number login screen. initData fetches a verification key, the countdown button asks for a
 * code using that key, and the login button sends the phone and code. Login is refused until the
 * agreement text reports agreement; tapping its links opens the agreement pages. On success the
 * token, phone and uid go into the default MMKV store, a Bearer header is added to EasyHttp's
 * config, the login flag is set, SingleCall.doCall runs, and the screen closes. Leaving by back or
 * the left button opens MainActivity.
 */
package com.almetor.soubaobao;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.UserAgree.UrAgreementTextView;
import com.almetor.soubaobao.activity.mine.PrivacyPolicyActivity;
import com.almetor.soubaobao.activity.mine.UserAgreementActivity;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.LoginApi;
import com.almetor.soubaobao.beanApi.PhoneLoginApi;
import com.almetor.soubaobao.beanApi.VerificationApi;
import com.almetor.soubaobao.beanApi.VerifyCodeApi;
import com.almetor.soubaobao.valid.UserConfigCache;
import com.almetor.soubaobao.view.CountdownView;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;
import com.tencent.mmkv.MMKV;
import com.toptechs.libaction.action.SingleCall;

public class LoginActivity extends AppActivity {
    private TextView registered;
    private EditText phone, verification;
    /**
     * Set by initData only when the key request returns status 200. Until then, or after a
     * failure, initVerification sends null.
     */
    private  String mVerifyKey;
    private CountdownView get_verification;
    private UrAgreementTextView tv_agreement;
    /**
     * Starts false, so login is refused until the agreement listener reports agree as true.
     */
    private boolean isAgree;
    private ShapeTextView login;
    /**
     * Key-value store where a successful login saves its token, phone and uid.
     */
    private MMKV kv = MMKV.defaultMMKV();
    private Animation mAnimation;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {

        mAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_checkbox_shake);
        //跳转注册
        registered=findViewById(R.id.registered);
        registered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RegisteredActivity.class);
            }
        });
        //获取验证码
        phone=findViewById(R.id.phone);
        verification=findViewById(R.id.verification);
        get_verification=findViewById(R.id.get_verification);
        get_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty input and length are checked, not content: any 11 characters pass. On
                // rejection the button is returned to its idle state with resetState.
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

        //用户协议
        tv_agreement = findViewById(R.id.tv_agreement);
        tv_agreement.setAgreementClickListener(new UrAgreementTextView.OnAgreementClickListener() {
            @Override
            public void clickListener(String title, String text, boolean agree) {
                // Only the two exact link titles open a page. Every callback, link tap or not,
                // copies the agree flag into isAgree.
                if (TextUtils.equals(text, "《用户协议》")) {
                    startActivity(UserAgreementActivity.class);
                } else if (TextUtils.equals(text, "《隐私协议》")) {
                    startActivity(PrivacyPolicyActivity.class);
                }

                isAgree = agree;
            }
        });

        //登录
        login=findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the code field is sent as typed, even when
                // empty.
                if (TextUtils.isEmpty(phone.getText().toString())){
                    toast("请输入手机号");
                    return;
                }
                if (!isAgree) {
                    ToastUtils.show("请同意用户协议");
                    // The shake animation draws attention to the agreement text when login is
                    // refused.
                    tv_agreement.startAnimation(mAnimation);
                    return;
                }
                initLogin();
            }
        });

    }

    @Override
    protected void initData() {
        // Fetches the key that initVerification sends with each code request.
        EasyHttp.get(this)
             .api(new VerifyCodeApi())
             .request(new HttpCallback<HttpData<VerifyCodeApi.DataBean>>(this) {
                 @Override
                 public void onSucceed(HttpData<VerifyCodeApi.DataBean> data) {
                     int status = data.getStatus();
                     if (status == 200) {
                         mVerifyKey = data.getData().getKey();
                     }
                 }
             });
    }
    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // Runs after the default handling, which finishes this screen, and then opens MainActivity
        // with 0.
        MainActivity.start(this, 0);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.start(this, 0);
    }

    /**
     * 获取验证码
     */
    @SingleClick
    private void initVerification() {
        // Sends the key, phone, type "login" and an empty code. A non-200 status resets the
        // countdown, so the user can ask again at once. Both outcomes show the server message.
        EasyHttp.post(this)
             .api(new VerificationApi()
                   .setKey(mVerifyKey)
                   .setPhone(phone.getText().toString())
                   .setType("login")
                    .setCode(""))
             .request(new HttpCallback<HttpData>(this) {
                 @Override
                 public void onSucceed(HttpData data) {
                     if (data.getStatus() == 200) {
                         ToastUtils.show(data.getMessage());
                     } else {
                         get_verification.resetState();
                         ToastUtils.show(data.getMessage());
                     }
                 }
             });
    }

    /**
     * 登录
     */
    @SingleClick
    private void initLogin() {
        // The phone and code are read when the button is tapped. The phone is read again on
        // success when it is saved.
        EasyHttp.post(this)
                .api(new PhoneLoginApi()
                        .setPhone(phone.getText().toString())
                        .setCaptcha(verification.getText().toString()))
                .request(new HttpCallback<HttpData<LoginApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LoginApi.DataBean> data) {
                        if (data.getStatus() == 200) {
                            kv.encode("token",data.getData().getToken());
                            kv.encode("phone",phone.getText().toString());
                            kv.encode("uid",data.getData().getUid());
                            // Later EasyHttp requests carry this header. Authority.token() is
                            // called only after the token was encoded above, so keep that order.
                            EasyConfig.getInstance().addHeader("Authori-zation", "Bearer " + Authority.token());
                            UserConfigCache.setLogin(true);
                            // Runs after the login flag is set to true and before the screen
                            // finishes.
                            SingleCall.getInstance().doCall();
                            finish();
                        } else {
                            // On failure the server message is shown and the screen stays open for
                            // another try.
                            toast(data.getMessage());

                        }
                    }
                });
    }
}
