/*
 * Builds the settings screen: each row opens its own screen, the version row shows the installed
 * version name, and logout runs behind a confirm dialog. The phone number arrives as the "phone"
 * intent extra in initData and is passed on to the account security screen. Logout clears the
 * stored session keys in the default MMKV store, marks the user as logged out, replaces the HTTP
 * authorization header, and returns to MainActivity. The kv store is taken in the constructor, so
 * it is ready before any click handler runs.
 */
package com.almetor.soubaobao.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.MainActivity;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.dialog.MessageDialog;
import com.almetor.soubaobao.other.ActivityManager;
import com.almetor.soubaobao.utils.APKVersionInfoUtils;
import com.almetor.soubaobao.valid.UserConfigCache;
import com.hjq.http.EasyConfig;
import com.hjq.shape.view.ShapeTextView;
import com.sr.sumailbase.BaseDialog;
import com.tencent.mmkv.MMKV;

public class SettingActivity extends AppActivity {

    private TextView account_security;
    private TextView comm_setting;
    private TextView current_version;
    private TextView user_agreement;
    private TextView privacy_policy;
    private ShapeTextView logged_out;
    private MMKV kv;
    private String mPhone;

    public SettingActivity() {
        kv = MMKV.defaultMMKV();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }


    @Override
    protected void initView() {
        account_security = findViewById(R.id.account_security);
        account_security.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AccountSecurityActivity.class);
                // mPhone is whatever initData read from the intent, and it is null if the caller
                // gave no "phone" extra.
                intent.putExtra("phone", mPhone);
                startActivity(intent);
            }
        });
        comm_setting = findViewById(R.id.comm_setting);
        comm_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CommSettingActivity.class);
            }
        });
        current_version = findViewById(R.id.current_version);
        user_agreement = findViewById(R.id.user_agreement);
        user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UserAgreementActivity.class);
            }
        });
        privacy_policy = findViewById(R.id.privacy_policy);
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PrivacyPolicyActivity.class);
            }
        });

        logged_out = findViewById(R.id.logged_out);
        logged_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MessageDialog.Builder(SettingActivity.this)
                        .setTitle("温馨提示")
                        .setMessage("确认退出登录吗?")
                        .setConfirm("确认")
                        .setCancel("取消")
                        .setCancelable(false)
                        .setListener(new MessageDialog.OnListener() {

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // Five session keys are removed one by one; a key added elsewhere
                                // for the session would stay unless it is added to this list.
                                kv.removeValueForKey("token");
                                kv.removeValueForKey("phone");
                                kv.removeValueForKey("uid");
                                kv.removeValueForKey("account_name");
                                kv.removeValueForKey("refuelingMobile");
                                UserConfigCache.setLogin(false);
                                // The header is set again after the keys are removed, so later
                                // requests carry the value Authority.token() returns at that
                                // point, not the old token.
                                EasyConfig.getInstance().addHeader("Authori-zation", "Bearer " + Authority.token());
                                // MainActivity is started with argument 0 before the other
                                // activities are finished, so the app has a screen to land on once
                                // this one closes.
                                MainActivity.start(SettingActivity.this, 0);
                                ActivityManager.getInstance().finishAllActivities(MainActivity.class);
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }


    @Override
    protected void initData() {
        // Read here and not in initView, so it depends on the launching intent; it stays null if
        // the extra is missing.
        mPhone = getIntent().getStringExtra("phone");
        // Shows the name from APKVersionInfoUtils after a "V " prefix, e.g. a version name of 1.2
        // shows as "V 1.2".
        current_version.setText("V " + APKVersionInfoUtils.getVersionName(this));
    }
}
