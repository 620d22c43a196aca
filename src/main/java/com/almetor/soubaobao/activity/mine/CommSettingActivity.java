/*
 * Settings screen that shows the cache size reported by CacheDataManager, lets the user clear the
 * caches, and sets up a switch button. Clearing runs in two parts. Glide's memory cache is cleared
 * on the main thread. The app and Glide disk caches are then cleared on a ThreadPoolManager
 * thread, after which the new size is posted back to the label.
 */
package com.almetor.soubaobao.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.other.CacheDataManager;
import com.sr.sumailbase.manger.ThreadPoolManager;
import com.suke.widget.SwitchButton;

public class CommSettingActivity extends AppActivity {

    private SwitchButton switchButton;
    private LinearLayout clear_cache;
    private TextView cache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comm_setting;
    }


    @Override
    protected void initView() {
        cache = findViewById(R.id.cache);
        cache.setText(CacheDataManager.getTotalCacheSize(this));
        clear_cache = findViewById(R.id.clear_cache);
        clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Glide requires clearMemory on the main thread and clearDiskCache off it, which
                // is why the two calls are split across threads.
                GlideApp.get(getActivity()).clearMemory();
                ThreadPoolManager.getInstance().execute(()->{
                    CacheDataManager.clearAllCache(CommSettingActivity.this);
                    GlideApp.get(getActivity()).clearDiskCache();
                    // The label is a view, so its update is posted back to the main thread once
                    // the disk work ends.
                    post(()->cache.setText(CacheDataManager.getTotalCacheSize(CommSettingActivity.this)));
                });
            }
        });
        switchButton = findViewById(R.id.switch_button);
        switchButton.isChecked();
        switchButton.toggle();//switch state
        switchButton.toggle(true);//switch without animation
        switchButton.setShadowEffect(false);//disable shadow effect
        switchButton.setEnabled(true);//enable button click event
        switchButton.setEnableEffect(true);//enable the switch animation
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            }
        });
    }

    @Override
    protected void initData() {

    }
}
