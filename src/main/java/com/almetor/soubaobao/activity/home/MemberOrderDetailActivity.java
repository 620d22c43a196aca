/*
 * Shows a member's orders as three swipeable pages under a tab strip, one page per order status.
 * initView finds the views and makes the prepaid view close the screen. initData fills the titles,
 * builds the tab strip from them and then the pager. The strip and pager follow each other both
 * ways: a tab click sets the pager's current item, and the pager's scroll and selection callbacks
 * are passed on to the indicator.
 */
package com.almetor.soubaobao.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.app.AppFragment;
import com.almetor.soubaobao.fragment.home.HomeMemberOrderFragment;
import com.hjq.shape.view.ShapeTextView;
import com.sr.sumailbase.FragmentPagerBaseAdapter;
import com.sr.sumailbase.widget.NestedViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ScaleTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MemberOrderDetailActivity extends AppActivity {

    private ShapeTextView prepaid;
    private NestedViewPager mViewPager;
    private MagicIndicator magicIndicator;
    /**
     * Tab labels. Their count sets both how many tabs the navigator shows and how many pages
     * initViewPager builds, so the two always match.
     */
    private List<String> titles;
    /**
     * Holds one HomeMemberOrderFragment per title, in the same order as the tabs.
     */
    private FragmentPagerBaseAdapter<AppFragment<?>> mPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_order_detail;
    }

    @Override
    protected void initView() {
        // On this screen the prepaid view only closes the activity.
        prepaid = findViewById(R.id.prepaid);
        prepaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);
    }

    @Override
    protected void initData() {
        titles = new ArrayList<>();
        titles.add("全部");
        titles.add("待付款");
        titles.add("已付款");
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode makes the tabs share the strip's width instead of scrolling, which suits a
        // fixed list of three.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 when titles has not been built yet, so the navigator never indexes a
                // null list.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Both text sizes are set below from dimensions (sp_16 selected, sp_15 normal), so
                // the chosen tab is drawn slightly larger than the rest.
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setNormalColor(Color.parseColor("#99000000"));
                titleView.setSelectedColor(Color.parseColor("#FF5821"));
                titleView.setSelectedSize(getResources().getDimension(R.dimen.sp_16));
                titleView.setNormalSize(getResources().getDimension(R.dimen.sp_15));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured per tab, so tapping the second tab (index 1) moves the
                        // pager to page 1.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed dp_15 width set below, not at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(getResources().getDimension(R.dimen.dp_3));
                indicator.setLineWidth(getResources().getDimension(R.dimen.dp_15));
                indicator.setRoundRadius(getResources().getDimension(R.dimen.dp_5));
                // The start edge accelerates and the end edge decelerates, so the line stretches
                // and then catches up during a swipe.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FF5821"));
                return indicator;
            }
        });
        // The navigator has to be attached before the pager starts sending scroll events to the
        // indicator.
        magicIndicator.setNavigator(commonNavigator);
        // Must run after titles is filled, because the page count comes from titles.size().
        initViewPager();
    }

    private void initViewPager() {
        mPagerAdapter = new FragmentPagerBaseAdapter<>(this);
        //每个标签对应一个页面
        // The tab's index is its page's type: 0 全部, 1 待付款, 2 已付款.
        for (int i = 0; i < titles.size(); i++) {
            mPagerAdapter.addFragment(HomeMemberOrderFragment.newInstance(i));
        }
        //设置适配器
        mViewPager.setAdapter(mPagerAdapter);
        // Passes every pager event to the indicator so the underline and the title colours follow
        // a finger swipe, not only tab taps.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter once the activity is destroyed, so the pager keeps no reference to
        // it or its fragments.
        mViewPager.setAdapter(null);
    }
}
