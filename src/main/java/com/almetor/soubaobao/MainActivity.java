/*
 * Hosts the app's main screen: four fragment pages in a non-swiping pager, switched from a bottom
 * navigation bar that also has a blank middle item, so pager and bar indices match only for the
 * first two pages. A bar selection moves the pager, and a page change moves the bar highlight
 * back. The current page index is saved and restored with the instance state, and other screens
 * choose a page through start(), whose extra onNewIntent reads. The home image button queues a
 * login-checked request that opens the third-party screen when the server returns entries, and a
 * repeated back press sends the app to the background.
 */
package com.almetor.soubaobao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.app.AppFragment;
import com.almetor.soubaobao.app.OnClickUtils;
import com.almetor.soubaobao.beanApi.ThirdPartyApi;
import com.almetor.soubaobao.fragment.CartFragment;
import com.almetor.soubaobao.fragment.HomeFragment;
import com.almetor.soubaobao.fragment.MineFragment;
import com.almetor.soubaobao.fragment.ProprietaryFragment;
import com.almetor.soubaobao.other.ActivityManager;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.utils.LUtil;
import com.almetor.soubaobao.valid.LoginValid;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.sr.sumailbase.FragmentPagerBaseAdapter;
import com.sr.sumailbase.NoScrollViewPager;
import com.toptechs.libaction.action.Action;
import com.toptechs.libaction.action.SingleCall;

import java.util.List;

/**
 *    主页面
 */
public class MainActivity extends AppActivity{

    /** 当前 Fragment 索引下标 */
    private static final String INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex";
    /** 跳转到指定的 Fragment */
    private static final String INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass";
    /** 底部导航项*/
    private BottomNavigationViewEx bnve;
    /** Fragment 适配器*/
    private FragmentPagerBaseAdapter<AppFragment<?>> mPagerAdapter;
    /** 禁止滑动Fragment*/
    private NoScrollViewPager mViewPager;
    private int mPreLoaderId;
    /** 首页按钮*/
    private ImageView ma_iv_index;

    /**
     * Supplies the layout that holds the bnve bar, the vp pager and the ma_iv_index image used by
     * initView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        bnve= findViewById(R.id.bnve);
        mViewPager= findViewById(R.id.vp);
        ma_iv_index=findViewById(R.id.ma_iv_index);
        // 禁用BottomNavigationViewEx的position切换动画
        bnve.enableItemShiftingMode(false);
//        禁用logo渐变动画
        bnve.enableShiftingMode(false);
//      启用按下logo的动画
        bnve.enableAnimation(true);
//        设置底部大字体大小
        bnve.setLargeTextSize( DisPlayUtils.px2sp(getResources().getDimension(R.dimen.sp_14)));
//        设置底部小字体大小
        bnve.setSmallTextSize( DisPlayUtils.px2sp(getResources().getDimension(R.dimen.sp_13)));
//        设置底部图标top边距dp
        bnve.setIconsMarginTop(DisPlayUtils.px2dip(getResources().getDimension(R.dimen.dp_5)));


        //创建适配器
        mPagerAdapter= new FragmentPagerBaseAdapter<>(this);
        //添加首页HomeFragment
        mPagerAdapter.addFragment(HomeFragment.newInstance());
        //添加ProprietaryFragment
        mPagerAdapter.addFragment(ProprietaryFragment.newInstance());
        //添加CartFragment
        mPagerAdapter.addFragment(CartFragment.newInstance());
        //添加MineFragment
        mPagerAdapter.addFragment(MineFragment.newInstance());
        //设置适配器
        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * Gives every item icon the same square size taken from the dp_30 dimension through
     * DisPlayUtils. It expects the bar's first child to be a BottomNavigationMenuView and each
     * item to hold a view with id icon; otherwise the cast throws or icon is null.
     */
    private void adjustNavigationIcoSize( BottomNavigationView bottomNavigationView){
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        for (int i = 0; i < bottomNavigationMenuView.getChildCount(); i++) {
            View item = bottomNavigationMenuView.getChildAt(i);
            View icon = item.findViewById(R.id.icon);
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            getResources().getDisplayMetrics();
            layoutParams.height=DisPlayUtils.px2dip(getResources().getDimension(R.dimen.dp_30));
            layoutParams.width=DisPlayUtils.px2dip(getResources().getDimension(R.dimen.dp_30));
            icon.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void initData() {
        // Maps menu ids to pager pages. Any id not listed leaves position at 0, so it shows the
        // home page.
        bnve.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            // Starts at -1 so the first selection always moves the pager. After that it skips
            // redundant setCurrentItem calls, including the one caused when onPageSelected
            // highlights the item that is already current.
            private int previousPosition = -1;
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int position = 0;
                switch (item.getItemId()) {
                    case R.id.home:
                        position = 0;
                        break;
                    case R.id.notice:
                        position = 1;
                        break;
                    case R.id.order:
                        position = 2;
                        break;
                    case R.id.mine:
                        position = 3;
                        break;
                    case R.id.empty:
                        // Returning false keeps the blank middle item from being shown as
                        // selected, and the pager does not move.
                        return false;
                }
                if (previousPosition != position) {
                    // Passing false switches the page without the scroll animation.
                    mViewPager.setCurrentItem(position, false);
                    previousPosition = position;
                }
                return true;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // 底部导航中间有一个空白项，从第 2 页起下标要加 1
                int bnvePosition=position;
                // Example: page 2 (cart) maps to bar index 3, skipping the blank item at index 2;
                // page 3 maps to index 4.
                if (position>=2){
                    bnvePosition=position+1;
                }
                bnve.setCurrentItem(bnvePosition);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        ma_iv_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is registered with the SingleCall singleton together with a
                // LoginValid check, and doCall tries to run it. PasswordLoginActivity calls doCall
                // on the same singleton after a successful login, so a queued action is attempted
                // again.
                SingleCall.getInstance().addAction(new Action() {
                    @Override
                    public void call() {
                        // 查询第三方入口，有数据时才跳转
                        EasyHttp.get(MainActivity.this)
                                .api(new ThirdPartyApi().setNoAuth(true))
                                .request(new HttpCallback<HttpData<List<ThirdPartyApi.DataBean>>>(MainActivity.this) {

                                    @Override
                                    public void onSucceed(HttpData<List<ThirdPartyApi.DataBean>> result) {
                                        // Navigates only when the status is 200 and the returned
                                        // list has at least one entry; otherwise nothing visible
                                        // happens.
                                        if (result.getStatus() == 200 && !result.getData().isEmpty()) {
                                            startActivity(ThirdPartyActivity.class);
                                        }
                                    }
                                });
                    }
                }).addValid(new LoginValid(MainActivity.this)).doCall();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When OnClickUtils.isOnDoubleClick returns true, the task goes to the background. All
        // activities are finished after 300 ms. Any other press only shows the hint.
        if (OnClickUtils.isOnDoubleClick()) {
            // 将任务移到后台
            moveTaskToBack(false);

            // 延迟销毁掉所有的界面
            postDelayed(() -> ActivityManager.getInstance().finishAllActivities(), 300);
        } else {
            ToastUtils.show("再按一次退出");
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter and the bar listener before the base teardown, so neither keeps a
        // reference to the pages or to this activity.
        mViewPager.setAdapter(null);
        bnve.setOnNavigationItemSelectedListener(null);
        super.onDestroy();
    }

    /**
     * Returns the opposite of the AppActivity answer.
     */
    @Override
    public boolean isSupportSwipeBack() {
        // 不能滑动退出
        return !super.isSupportSwipeBack();
    }
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pager index, from 0 to 3, under the fragmentIndex key so
        // onRestoreInstanceState can reselect the same page.
        outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, mViewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LUtil.e("恢复当前 Fragment 索引位置");
        // getInt returns 0 when the key is absent, so a state bundle without it restores the home
        // page.
        int position = savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX);
        // 检查当前的索引是否合法
        if (position == -1) {
            return;
        }

        mViewPager.setCurrentItem(position);

        // Maps the pager index back to its menu id. Index 2 maps to order, not to the blank item,
        // because the menu-id lookup does not need the +1 shift used in onPageSelected.
        switch (position){
            case 0:
                bnve.setSelectedItemId(R.id.home);
                break;
            case 1:
                bnve.setSelectedItemId(R.id.notice);
                break;
            case 2:
                bnve.setSelectedItemId(R.id.order);
                break;
            case 3:
                bnve.setSelectedItemId(R.id.mine);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LUtil.e("onNewIntent");
        // Reads the index that start() puts into the intent. An intent without it yields 0, the
        // home page. The index must be a pager page, not a bar position.
        int position = intent.getIntExtra(INTENT_KEY_IN_FRAGMENT_CLASS, 0);
        // 检查当前的索引是否合法
        if (position == -1) {
            return;
        }
        mViewPager.setCurrentItem(position);
        switch (position){
            case 0:
                bnve.setSelectedItemId(R.id.home);
                break;
            case 1:
                bnve.setSelectedItemId(R.id.notice);
                break;
            case 2:
                bnve.setSelectedItemId(R.id.order);
                break;
            case 3:
                bnve.setSelectedItemId(R.id.mine);
                break;
        }
    }
    /**
     * 启动一个 Activity，并指定其中要显示的 Fragment 索引
     */
    public static void start(Context context, int fragmentIndex) {
        Intent intent = new Intent(context, MainActivity.class);
        //把将要显示的Fragment索引传递给MainActivity
        intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentIndex);
        // A context that is not an Activity has no task to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK before startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
