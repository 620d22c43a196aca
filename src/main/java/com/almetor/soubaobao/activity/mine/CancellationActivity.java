/*
 * Lets the user cancel their account after entering an SMS code. On start, the phone number from
 * the intent is shown and a key is fetched from VerifyCodeApi. The send button asks for a code
 * using that phone and key with type "cancellation". The confirm button opens a dialog and then
 * posts the typed code to CancellationApi. On status 200 the app goes to MainActivity and closes
 * every other activity. The key has to arrive before send is pressed; until then mVerifyKey is
 * null and null is sent.
 */
package com.almetor.soubaobao.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.MainActivity;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.CancellationApi;
import com.almetor.soubaobao.beanApi.VerificationApi;
import com.almetor.soubaobao.beanApi.VerifyCodeApi;
import com.almetor.soubaobao.dialog.MessageDialog;
import com.almetor.soubaobao.other.ActivityManager;
import com.almetor.soubaobao.view.CountdownView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;
import com.sr.sumailbase.BaseDialog;

/**
 * 申请注销
 */
public class CancellationActivity extends AppActivity {

    private String mPhone;
    /**
     * Stays null until VerifyCodeApi answers with status 200.
     */
    private String mVerifyKey;
    private TextView mobile;
    private EditText verification;
    /**
     * Reset on a failed code request so the user can press it again.
     */
    private CountdownView send;
    private ShapeTextView determine;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancellation;
    }

    @Override
    protected void initView() {
        mobile = findViewById(R.id.mobile);
        verification = findViewById(R.id.verification);

        send = findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initVerification();
            }
        });
        determine = findViewById(R.id.determine);
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be dismissed by tapping outside it or pressing back, so the
                // user must choose one of the two buttons.
                new MessageDialog.Builder(CancellationActivity.this)
                        .setTitle("温馨提示")
                        .setMessage("确认注销该账户?")
                        .setConfirm("确认")
                        .setCancel("取消")
                        .setCancelable(false)
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // The code is sent exactly as typed, and no local check is made
                                // for an empty field.
                                EasyHttp.post(CancellationActivity.this)
                                        .api(new CancellationApi()
                                                .setCode(verification.getText().toString()))
                                        .request(new HttpCallback<HttpData<CancellationApi.DataBean>>(CancellationActivity.this) {
                                            @Override
                                            public void onSucceed(HttpData<CancellationApi.DataBean> data) {
                                                if (data.getStatus() == 200) {
                                                    toast(data.getMessage());
                                                    // Opens MainActivity and then finishes every other
                                                    // activity, so this screen and the ones before it
                                                    // are cleared from the back stack.
                                                    MainActivity.start(CancellationActivity.this, 0);
                                                    ActivityManager.getInstance().finishAllActivities(MainActivity.class);
                                                } else {
                                                    toast(data.getMessage());
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                // Closing the dialog is the only thing cancel does. No request is
                                // sent.
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    //发送验证码
    @SingleClick
    private void initVerification() {
        // Sends the phone and key stored by initData, with type "cancellation".
        EasyHttp.post(this)
                .api(new VerificationApi()
                        .setPhone(mPhone)
                        .setCode("")
                        .setKey(mVerifyKey)
                        .setType("cancellation"))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData datas) {
                        if (datas.getStatus() == 200) {
                            ToastUtils.show(datas.getMessage());
                        } else {
                            // On a non-200 status the countdown button is reset so that another
                            // code can be requested, and the server's message is shown.
                            send.resetState();
                            ToastUtils.show(datas.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // Reads the same "phone" extra that AccountSecurityActivity sets.
        mPhone = getIntent().getStringExtra("phone");
        mobile.setText(mPhone);
        //获取密钥
        EasyHttp.get(this)
                .api(new VerifyCodeApi())
                .request(new HttpCallback<HttpData<VerifyCodeApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<VerifyCodeApi.DataBean> data) {
                        if (data.getStatus() == 200) {
                            // The key is kept only on status 200. Any other status leaves it null
                            // for later send requests.
                            mVerifyKey = data.getData().getKey();
                        }
                    }
                });
    }
}
