/*
 * Lets the user set a new password for the phone number passed in the intent extra "phone", which
 * is shown masked at the top. On start it fetches a key from VerifyCodeApi and keeps it in
 * mVerifyKey. Tapping the countdown view sends that key and the phone to VerificationApi, and
 * tapping save sends the phone, the entered code and the new password to ConfirmEditPwdApi. Until
 * the key reply arrives with status 200, mVerifyKey is null and any code request sends it that
 * way.
 */
package com.almetor.soubaobao.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.ConfirmEditPwdApi;
import com.almetor.soubaobao.beanApi.VerificationApi;
import com.almetor.soubaobao.beanApi.VerifyCodeApi;
import com.almetor.soubaobao.view.CountdownView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;

public class ChangePasswordActivity extends AppActivity {

    private TextView current_mobile;
    private EditText newPassword;
    private EditText confirmNewPassword;
    private EditText verification;
    private CountdownView getVerification;
    private ShapeTextView save;


    /**
     * Key from the last VerifyCodeApi reply; only a status of 200 sets it.
     */
    private String mVerifyKey;
    /**
     * Phone number from the intent, used both as the target of the code and as the account whose
     * password is changed.
     */
    private String mPhone;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initView() {
        current_mobile = findViewById(R.id.current_mobile);
        newPassword=findViewById(R.id.new_password);
        confirmNewPassword = findViewById(R.id.confirm_new_password);
        verification = findViewById(R.id.verification);

        getVerification = findViewById(R.id.get_verification);
        getVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initVerification();
            }
        });

        save = findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two password fields are compared as plain strings, and only identical
                // entries lead to the request; otherwise a mismatch toast is shown and nothing is
                // sent.
                if (TextUtils.equals(newPassword.getText().toString(),confirmNewPassword.getText().toString())){
                    ConfirmEdit();
                }else {
                    toast("两次密码不一致");
                }
            }
        });

    }

    @Override
    protected void initData() {
        mPhone = getIntent().getStringExtra("phone");
        // mPhone must not be null here, since settingPhone calls replaceAll on it.
        current_mobile.setText("当前手机号: "+settingPhone(mPhone));

        initVerifyCode();

    }

    /**
     * 初始化验证码
     */
    private void initVerifyCode() {
        EasyHttp.get(this)
                .api(new VerifyCodeApi())
                .request(new HttpCallback<HttpData<VerifyCodeApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<VerifyCodeApi.DataBean> data) {
                        if (data.getStatus() == 200){
                            mVerifyKey = data.getData().getKey();
                        }
                    }
                });
    }


    @SingleClick
    private void initVerification(){
        EasyHttp.post(this)
                .api(new VerificationApi()
                .setPhone(mPhone)
                .setCode("")
                .setKey(mVerifyKey)
                .setType("reset"))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        // A failed code request resets the countdown view, while a success leaves
                        // it running; both outcomes show the server's message.
                        if (data.getStatus() == 200){
                            ToastUtils.show(data.getMessage());
                        }else {
                            getVerification.resetState();
                            ToastUtils.show(data.getMessage());
                        }
                    }
                });
    }
    @SingleClick
    private void ConfirmEdit(){
        EasyHttp.post(this)
                .api(new ConfirmEditPwdApi()
                .setAccount(mPhone)
                .setCaptcha(verification.getText().toString())
                .setPassword(newPassword.getText().toString()))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        // Success shows the message and closes the screen; on failure the screen
                        // stays open so the code or password can be corrected.
                        if (data.getStatus() == 200){
                            toast(data.getMessage());
                            finish();
                        }else {
                            toast(data.getMessage());
                        }
                    }
                });
    }

    /**
     * Masks the middle four of each run of eleven digits: "12345678901" splits as 123, 4567 and
     * 8901 and becomes "123****8901". Input without such a run comes back unchanged.
     */
    public static String settingPhone(String mobilePhoneNumber){
        return mobilePhoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

}
