/*
 * Launch screen that either asks for consent or plays a short fade, then opens MainActivity.
 * initData reads isFirstUse from MMKV with a default of true, so a fresh install with nothing
 * stored shows the agreement dialog. Agreeing stores isFirstUse false and isAgree true, runs
 * AppStartOptimizeSecondTask and moves on. Declining stores true and closes, so the dialog returns
 * on the next launch. Later launches fade the launch image and open MainActivity when the fade
 * ends, and onDestroy cancels a fade that is still running.
 */
package com.almetor.soubaobao;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.widget.ImageView;

import com.almetor.soubaobao.MultiDex.AppStartOptimizeSecondTask;
import com.almetor.soubaobao.activity.mine.PrivacyPolicyActivity;
import com.almetor.soubaobao.activity.mine.UserAgreementActivity;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.dialog.UserAgreeDialog;
import com.almetor.soubaobao.glide.GlideApp;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sr.sumailbase.BaseDialog;
import com.tencent.mmkv.MMKV;

/**
 * desc   : 闪屏页
 */
public class SplashActivity extends AppActivity {

    /**
     * Fade length in milliseconds, so later launches stay on this screen for three seconds.
     */
    private static final int ANIM_TIME = 3000;

    private boolean isFirstUse;
    private int limit = 10;
    private MMKV kv = MMKV.defaultMMKV();


    private ImageView mLaunchIv;
    /**
     * Held so onDestroy can stop it. It stays null on the consent path, where no fade is started.
     */
    private ObjectAnimator alphaAnimator;
    private int mPreLoaderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        mLaunchIv = findViewById(R.id.launch_iv);
    }

    @Override
    protected void initData() {
        GlideApp.with(this);
        //读取上次是否使用App
        isFirstUse = kv.decodeBool("isFirstUse",true);

        if (isFirstUse) {
            showUserAgree();
        } else {
            startAnimation();
        }
    }

    private void showUserAgree() {
        new UserAgreeDialog.Builder(this)
                .setTitle("用户协议与隐私政策")
                .setConfirm("同意并接受")
                .setCancel("暂不同意")
                .setCancelable(false)
                .setListener(new UserAgreeDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        dialog.dismiss();
                        kv.encode("isFirstUse",false);
                        kv.encode("isAgree",true);
                        // Invoked directly, only after consent and before MainActivity starts, so
                        // on this screen that work waits for the user to agree.
                        new AppStartOptimizeSecondTask(getApplication()).run();
                        // Calling finish() after starting MainActivity keeps the splash out of the
                        // back stack.
                        startActivity(MainActivity.class);
                        finish();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        kv.encode("isFirstUse",true);
                        finish();
                        dialog.dismiss();

                    }

                    @Override
                    public void onUserAgree() {
                        // Opens the agreement page on top of the splash without finishing it, and
                        // the privacy page below works the same way.
                        startActivity(UserAgreementActivity.class);
                    }

                    @Override
                    public void onPrivacy() {
                        startActivity(PrivacyPolicyActivity.class);
                    }
                })
                .show();
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        // 隐藏状态栏和导航栏
        return super.createStatusBarConfig()
                .hideBar(BarHide.FLAG_HIDE_BAR);
    }

    @Override
    protected void initActivity() {
        // 如果当前 Activity 不是任务的根 Activity
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(action)) {
                    // 如果当前 Activity 是通过桌面图标启动进入的，则直接结束当前 Activity
                    // 因为当前 APP 的首页 Activity 已经启动了（not taskRoot）
                    finish();
                    return;
                }
            }
        }
        super.initActivity();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    @Deprecated
    protected void onDestroy() {
        // Stops a running fade when the screen is destroyed, without opening MainActivity.
        if (alphaAnimator != null) {
            // Listeners are removed first because Animator.cancel() also delivers onAnimationEnd,
            // which would otherwise start MainActivity from a screen being destroyed.
            alphaAnimator.removeAllListeners();
            alphaAnimator.cancel();
        }
        super.onDestroy();
    }

    private void startAnimation() {
        // Animates the image's alpha from 0.5 to 1.0, so it starts half transparent and ends
        // opaque after ANIM_TIME.
        alphaAnimator = ObjectAnimator.ofFloat(mLaunchIv, "alpha", 0.5f, 1.0f);
        alphaAnimator.setDuration(ANIM_TIME);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reached only while the listener is still attached, which onDestroy prevents by
                // removing it before cancelling.
                startActivity(MainActivity.class);
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        alphaAnimator.start();
    }

}
