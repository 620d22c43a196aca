/*
 * Shows self-run goods as category tabs. initData hands the fragment itself to a thread pool, and
 * its run method requests the category list. On success, the category names fill item, and a
 * CommonNavigatorAdapter turns them into gradient tab titles over a gradient line indicator.
 * initViewPager then builds one HomeProprietaryItemFragment page per category from that category's
 * children. ViewPagerHelper ties the indicator to the pager, so swipes move the tab highlight and
 * title clicks move the pager. This relies on initView having created the pager, indicator and
 * navigator first.
 */
package com.almetor.soubaobao.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.MagicView.GradientLineTitleView;
import com.almetor.soubaobao.MainActivity;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppFragment;
import com.almetor.soubaobao.app.TitleBarFragment;
import com.almetor.soubaobao.beanApi.CategoryApi;
import com.almetor.soubaobao.fragment.home.HomeProprietaryItemFragment;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.sr.sumailbase.FragmentPagerStateBaseAdapter;
import com.sr.sumailbase.manger.ThreadPoolManager;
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

/**
 * 自营商品
 *
 */
public final class ProprietaryFragment extends TitleBarFragment<MainActivity> implements Runnable {


    public static ProprietaryFragment newInstance() {
        return new ProprietaryFragment();
    }

    /**
     * Created only after the category response arrives; until then the pager has no adapter and
     * shows no pages.
     */
    private FragmentPagerStateBaseAdapter<AppFragment<?>> mPagerAdapter;
    private NestedViewPager mViewPager;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter adapter;
    /**
     * Category names in response order. The title at index i and the page at index i both come
     * from the i-th category.
     */
    private List<String> item;
    private MagicIndicator magicIndicator;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_proprietary;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);
        commonNavigator = new CommonNavigator(getActivity());
    }

    @Override
    protected void initData() {
        // Runs run() on a pool thread. That method only starts the asynchronous EasyHttp request;
        // the views are touched in its success callback.
        ThreadPoolManager.getInstance().execute(this);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * Pages come from the same response as the titles, so the page count and tab count match.
     * getItem gives each page only the children of the category at its position.
     */
    private void initViewPager(HttpData<List<CategoryApi.DataBean>> result) {
        mPagerAdapter = new FragmentPagerStateBaseAdapter<AppFragment<?>>(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return HomeProprietaryItemFragment.newInstance(result.getData().get(position).getChildren());
            }

            @Override
            public int getCount() {
                return result.getData().size();
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        // Binding after setAdapter lets pager scrolls drive the indicator, while each title's
        // click handler drives the pager the other way.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    public void run() {
        EasyHttp.get(getAttachActivity()).api(new CategoryApi()).request(new HttpCallback<HttpData<List<CategoryApi.DataBean>>>(getAttachActivity()) {
            @Override
            public void onSucceed(HttpData<List<CategoryApi.DataBean>> result) {
                // A fresh list per response; an empty category list gives zero tabs and zero
                // pages.
                item = new ArrayList<>();
                for (int i = 0; i < result.getData().size(); i++) {
                    item.add(result.getData().get(i).getCate_name());
                }
                adapter = new CommonNavigatorAdapter() {
                    @Override
                    public int getCount() {
                        // Returns zero tabs while item is null.
                        return item == null ? 0 : item.size();
                    }

                    @Override
                    public IPagerTitleView getTitleView(Context context, final int index) {
                        GradientLineTitleView titleView = new GradientLineTitleView(context);
                        titleView.setText(item.get(index));

                        // Selected and normal states get identical colour stops and the same sp_14
                        // size, with scaling turned off.
                        titleView.setSelectedStartColor(Color.WHITE);
                        titleView.setSelectedCenterColor(0xffe4e4e4);
                        titleView.setSelectedEndColor(0xffceb37e);

                        titleView.setNormalStartColor(Color.WHITE);
                        titleView.setNormalCenterColor(0xffe4e4e4);
                        titleView.setNormalEndColor(0xffceb37e);

                        titleView.setIsScale(false);

                        titleView.setSelectedSize(getResources().getDimension(R.dimen.sp_14));
                        titleView.setNormalSize(getResources().getDimension(R.dimen.sp_14));

                        titleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The captured index makes a tap on a title jump the pager to the
                                // matching category page.
                                mViewPager.setCurrentItem(index);
                            }
                        });
                        return titleView;
                    }

                    @Override
                    public IPagerIndicator getIndicator(Context context) {
                        GradientLinePagerIndicator indicator = new GradientLinePagerIndicator(context);
                        // MODE_EXACTLY draws the line at the fixed dp_15 width set below instead
                        // of matching the title width; it is dp_3 tall with dp_5 rounded ends.
                        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                        indicator.setLineHeight(getResources().getDimension(R.dimen.dp_3));
                        indicator.setLineWidth(getResources().getDimension(R.dimen.dp_15));
                        indicator.setRoundRadius(getResources().getDimension(R.dimen.dp_5));
                        // Accelerating the start and decelerating the end makes the line stretch
                        // and then catch up as it moves between tabs.
                        indicator.setStartInterpolator(new AccelerateInterpolator());
                        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                        indicator.setStartGradientColor(0xffceb37e);
                        indicator.setEndGradientColor(Color.WHITE);
                        return indicator;
                    }
                };
                // The navigator gets its adapter before it is attached to the indicator, and the
                // pager adapter is created last, in initViewPager.
                commonNavigator.setAdapter(adapter);
                magicIndicator.setNavigator(commonNavigator);
                initViewPager(result);
            }
        });
    }
}
