/*
 * Shows one screen with three swipeable order tabs (paid, completed, expired), each page a
 * HomeEbOrderListFragment. initData reads the "source" extra and builds the title list. It then
 * sets up a MagicIndicator navigator whose title views and gradient underline come from an
 * anonymous adapter, and calls initViewPager. initViewPager builds the fragment adapter and binds
 * indicator and pager so swipes and title taps stay in step. The titles list is shared by both
 * adapters and fixes the page count at three, and mSource is passed unchanged to every page.
 */
package com.almetor.soubaobao.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.app.AppFragment;
import com.almetor.soubaobao.fragment.home.HomeEbOrderListFragment;
import com.sr.sumailbase.FragmentPagerBaseAdapter;
import com.sr.sumailbase.widget.NestedViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.GradientLinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 订单列表（已付款、已完成、已失效）
 */
public class EbOrderListActivity extends AppActivity {

    private MagicIndicator magicIndicator;
    private NestedViewPager mViewPager;
    /**
     * Tab labels in page order; index i is both the title of tab i and the position handed to the
     * fragment for page i.
     */
    private List<String> titles;
    private FragmentPagerBaseAdapter<AppFragment<?>> mPagerAdapter;
    /**
     * Value of the "source" intent extra, null when the launching intent lacks it; forwarded to
     * every page fragment.
     */
    private String mSource;

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);
    }

    @Override
    protected void initData() {

        mSource = getIntent().getStringExtra("source");

        titles = new ArrayList<>();
        titles.add("已付款");
        titles.add("已完成");
        titles.add("已失效");

        // 创建 CommonNavigator
        CommonNavigator navigator = new CommonNavigator(getActivity());
        // Adjust mode makes the three titles share the indicator's width instead of scrolling,
        // which suits a small fixed tab count.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            /**
             * 获取总共的 item 个数
             */
            @Override
            public int getCount() {
                // The null guard covers the navigator asking before titles is set; the pager
                // adapter's getCount has no guard, so titles must be filled before initViewPager().
                return titles == null ? 0 : titles.size();
            }

            /**
             * 获取每个 item 的 View 对象
             */
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#6E7B8B"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FF5821"));
                //设置 文字未选中、选中大小
                simplePagerTitleView.setSelectedSize(getResources().getDimension(R.dimen.sp_15));
                // Normal and selected sizes use the same dimension, so tabs change only colour
                // between states, fading between the two colours as the page scrolls.
                simplePagerTitleView.setNormalSize(getResources().getDimension(R.dimen.sp_15));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A title tap only moves the pager; the indicator follows through the
                        // binding made in initViewPager, not through this listener.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            /**
             * 获取 item 下面的指示器 View 对象
             */
            @Override
            public IPagerIndicator getIndicator(Context context) {
                GradientLinePagerIndicator indicator = new GradientLinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed width set below rather than
                // matching the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(EbOrderListActivity.this.getResources().getDimension(R.dimen.dp_3));
                indicator.setLineWidth(EbOrderListActivity.this.getResources().getDimension(R.dimen.dp_15));
                indicator.setRoundRadius(EbOrderListActivity.this.getResources().getDimension(R.dimen.dp_5));
                // The line's start and end edges use different interpolators, so they move at
                // different speeds during a swipe and the line stretches and contracts between
                // tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // Alpha-prefixed ARGB values; the line blends from the start colour to the end
                // colour.
                indicator.setStartGradientColor(0xFFDB2930);
                indicator.setEndGradientColor(0xFFFBBC81);
                return indicator;
            }
        });
        // The navigator is attached before the pager has an adapter; initViewPager then binds the
        // two.
        magicIndicator.setNavigator(navigator);
        initViewPager();
    }

    private void initViewPager() {
        mPagerAdapter = new FragmentPagerBaseAdapter<AppFragment<?>>(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // A new fragment is created per position; positions 0, 1 and 2 line up with the
                // three titles in the same order.
                return HomeEbOrderListFragment.newInstance(position, mSource);
            }

            @Override
            public int getCount() {
                return titles.size();
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        // Binding forwards pager scroll and selection events to the indicator, so the underline
        // and title colours track swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the adapter after super.onDestroy() drops the pager's reference to the fragment
        // adapter when the screen goes away.
        mViewPager.setAdapter(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eb_order_list;
    }

}
