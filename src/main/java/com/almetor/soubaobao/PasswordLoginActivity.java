/*
 * Runs the login screen in one of two modes, password or SMS verification code, by inflating the
 * matching form into the root layout and removing the previous one. Login is refused until the
 * agreement box is checked. On a 200 response, the login request stores the token, phone, uid and
 * nickname in MMKV and adds a bearer header to EasyHttp's global config. It then marks the user
 * logged in, calls doCall on SingleCall so an action queued behind the login check can run, and
 * finishes. Leaving by back or the title-bar left button opens MainActivity on its home page.
 * onRestart rebuilds the current form from stored data.
 */
package com.almetor.soubaobao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.almetor.soubaobao.utils.LUtil;
import com.almetor.soubaobao.valid.UserConfigCache;
import com.almetor.soubaobao.view.CountdownView;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;
import com.tencent.mmkv.MMKV;
import com.toptechs.libaction.action.SingleCall;

import java.util.Stack;

public class PasswordLoginActivity extends AppActivity {

    /**
     * Default MMKV store shared by both login paths; they write the keys token, phone, loginPhone,
     * uid and nickname here.
     */
    private MMKV kv=MMKV.defaultMMKV();

    private LinearLayout mRootView;
    private TextView quick_login;
    private TextView registered;
    private CountdownView get_verification;
    private EditText verification_phone;
    private EditText verification;
    private EditText phone;
    private EditText password;
    private ShapeTextView login;
    private UrAgreementTextView tv_agreement;

    /**
     * Holds either "password" or "verificationCode". It starts in code mode, and quick_login, the
     * login button and initLoginType all branch on this exact string.
     */
    private String mLoginType="verificationCode";
    /**
     * Filled asynchronously by initVerification each time the code form is built, and sent with
     * the SMS request. It stays null if the SMS button is tapped before that response arrives.
     */
    private String mVerifyKey;
    /**
     * Last login phone read from MMKV, used to prefill whichever form is inflated.
     */
    private String mPhone;

    /**
     * Holds the form view currently in mRootView so it can be removed. It never holds more than
     * one view, because initLoginType always pops before it pushes.
     */
    private Stack<View> mStack;

    /**
     * Starts false, so login is blocked until the agreement listener reports a checked state.
     * Every click on the agreement text overwrites it with isCheck.
     */
    private boolean isAgree;
    private Animation mAnimation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_login;
    }

    @Override
    protected void initView() {
        mStack=new Stack<>();
        mRootView=findViewById(R.id.root_view);
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_checkbox_shake);
        quick_login=findViewById(R.id.quick_login);
        quick_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label always names the mode the next tap will switch to. Example: starting
                // in code mode, a tap switches to password and the label becomes 快速登录.
                if (mLoginType.equals("password")){
                    mLoginType="verificationCode";
                    initLoginType(mLoginType);
                    quick_login.setText("密码登录");
                }else if (mLoginType.equals("verificationCode")){
                    mLoginType="password";
                    initLoginType(mLoginType);
                    quick_login.setText("快速登录");
                }
            }
        });

        registered=findViewById(R.id.registered);
        registered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RegisteredActivity.class);
            }
        });
        tv_agreement=findViewById(R.id.tv_agreement);
        tv_agreement.setAgreementClickListener((tag, clickText, isCheck) -> {
            LUtil.e("tag--->> " + tag + "clickText --->>" + clickText + "isCheck--- >> " + isCheck);
            if (TextUtils.equals(clickText, "《用户协议》")) {
                startActivity(UserAgreementActivity.class);
            }else if (TextUtils.equals(clickText,"《隐私协议》")){
                startActivity(PrivacyPolicyActivity.class);
            }
            isAgree=isCheck;
        });
        login=findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LUtil.e("登录方式--->>>> "+mLoginType);
                // Blocks both login paths until the agreement is accepted, and shakes the
                // agreement text to draw attention to it.
                if (!isAgree) {
                    ToastUtils.show("请同意用户协议");
                    tv_agreement.startAnimation(mAnimation);
                    return;
                }
                if (mLoginType.equals("password")){
                    if (TextUtils.isEmpty(phone.getText().toString()) || TextUtils.isEmpty(password.getText().toString())){
                        toast("请输入账号或者密码");
                        return;
                    }
                    initPwdLogin();
                }else if (mLoginType.equals("verificationCode")){
                    // Code mode checks only that the phone field is non-empty. An empty captcha is
                    // still sent to the server.
                    if (TextUtils.isEmpty(verification_phone.getText().toString())){
                        toast("请输入手机号");
                        return;
                    }
                    initCodeLogin();
                }
            }
        });

    }

    // 简化跳转代码写法
    public static void start(Context context) {
        Intent intent = new Intent(context, PasswordLoginActivity.class);
        // 如果当前的 Context 不是 Activity 时，需要加入新任务栈的标记
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Posts the account and password fields. On status 200 it saves the session, with the typed
     * phone stored as both phone and loginPhone for the next prefill. Any other status shows the
     * server message and keeps the screen open.
     */
    @SingleClick
    private void initPwdLogin() {
        EasyHttp.post(this)
                .api(new LoginApi()
                        .setAccount(phone.getText().toString())
                        .setPassword(password.getText().toString())
                )
                .request(new HttpCallback<HttpData<LoginApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LoginApi.DataBean> result) {
                        if (result.getStatus()==200){
                            kv.encode("token",result.getData().getToken());
                            kv.encode("phone",phone.getText().toString());
                            kv.encode("loginPhone",phone.getText().toString());
                            kv.encode("uid",result.getData().getUid());
                            kv.encode("nickname",result.getData().getNickname());
                            // The header is built only after the token has been written to MMKV a
                            // few lines above.
                            EasyConfig.getInstance().addHeader("Authori-zation","Bearer "+ Authority.token());
                            UserConfigCache.setLogin(true);
                            // Gives actions queued through SingleCall, such as the one in
                            // MainActivity, another attempt now that the login flag is set.
                            SingleCall.getInstance().doCall();
                            finish();
                        }else {
                            toast(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Same success handling as initPwdLogin, but it posts the phone and captcha from the code
     * form.
     */
    @SingleClick
    private void initCodeLogin() {
        EasyHttp.post(this)
                .api(new PhoneLoginApi()
                        .setPhone(verification_phone.getText().toString())
                        .setCaptcha(verification.getText().toString())
                )
                .request(new HttpCallback<HttpData<PhoneLoginApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<PhoneLoginApi.DataBean> result) {
                        if (result.getStatus()==200){
                            kv.encode("token",result.getData().getToken());
                            kv.encode("phone",verification_phone.getText().toString());
                            kv.encode("loginPhone",verification_phone.getText().toString());
                            kv.encode("uid",result.getData().getUid());
                            kv.encode("nickname",result.getData().getNickname());
                            EasyConfig.getInstance().addHeader("Authori-zation","Bearer "+ Authority.token());
                            UserConfigCache.setLogin(true);
                            SingleCall.getInstance().doCall();
                            finish();
                        }else {
                            toast(result.getMessage());
                        }
                    }
                });
    }


    @Override
    protected void initData() {
        // MMKV's decodeString returns null when no login phone has been saved, which leaves the
        // prefilled field empty.
        mPhone=kv.decodeString("loginPhone");
        LUtil.e("手机号--->>> "+mPhone);
        initLoginType(mLoginType);
    }

    /**
     * Swaps the form. The old view is popped and removed first, then the new one is inflated with
     * no parent, pushed, and its fields are looked up again. This means phone, password,
     * verification_phone and verification always point at the form on screen, and typed input does
     * not carry over between modes.
     */
    private void initLoginType(String loginType) {
        View view = null;
        rootRemoveView();
        LayoutInflater inflater=LayoutInflater.from(this);
        switch (loginType){
            case "password":
                view=inflater.inflate(R.layout.login_password,null);
                mStack.push(view);
                phone=view.findViewById(R.id.phone);
                password=view.findViewById(R.id.password);
                phone.setText(mPhone);
                break;
            case "verificationCode":
                view=inflater.inflate(R.layout.login_verification_code,null);
                mStack.push(view);
                // 获取验证码 key
                initVerification();
                verification_phone=view.findViewById(R.id.verification_phone);
                verification_phone.setText(mPhone);
                verification=view.findViewById(R.id.verification);
                get_verification=view.findViewById(R.id.get_verification);
                get_verification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(verification_phone.getText().toString())) {
                            toast(R.string.common_phone_input_hint);
                            get_verification.resetState();
                            return;
                        }
                        // Requires exactly 11 characters. Example: "1380013800" has 10, so it
                        // shows the error and resets the countdown without sending a request.
                        if (verification_phone.getText().toString().length() != 11) {
                            toast(R.string.common_phone_input_error);
                            get_verification.resetState();
                            return;
                        }
                        initGetVerification();
                    }
                });
                break;
        }
        mRootView.addView(view);
    }

    /**
     * Does nothing when the stack is empty, as on the first call from initData.
     */
    private void rootRemoveView() {
        if (mStack.size()>0){
            mRootView.removeView(mStack.pop());
        }
    }

    private void initVerification() {
        // 获取验证码 key
        EasyHttp.get(this)
                .api(new VerifyCodeApi())
                .request(new HttpCallback<HttpData<VerifyCodeApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<VerifyCodeApi.DataBean> result) {
                        if (result.getStatus()==200){
                            mVerifyKey=result.getData().getKey();
                        }
                    }
                });
    }

    /**
     * Sends the current key, the phone, type "login" and an empty code. On a non-200 status it
     * resets the countdown so the user can request again; the server message is shown in both
     * cases.
     */
    @SingleClick
    private void initGetVerification() {
        EasyHttp.post(this)
                .api(new VerificationApi()
                        .setKey(mVerifyKey)
                        .setPhone(verification_phone.getText().toString())
                        .setType("login")
                        .setCode("")
                )
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData result) {
                        if (result.getStatus()==200){
                            ToastUtils.show(result.getMessage());
                        }else {
                            get_verification.resetState();
                            ToastUtils.show(result.getMessage());
                        }
                    }
                });
    }

    /**
     * After the base handling, opens MainActivity on page 0. No new-task flag is added, because
     * this is an Activity context.
     */
    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        MainActivity.start(this,0);
    }

    /**
     * The base call runs first and may finish this screen; MainActivity is then opened on its home
     * page.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.start(this,0);
    }
    @Override
    protected void onRestart() {
        // Rerunning initData rereads loginPhone and rebuilds the current form. The stored phone
        // replaces whatever was typed, and in code mode a new verification key is fetched.
        super.onRestart();
        initData();
    }
}
