/*
 * Shows the user's orders grouped by status, with a summary of total spending. One ConsumptionApi
 * request supplies the count for each status. From those counts the callback builds five tab
 * titles, attaches them to a MagicIndicator, and builds a ViewPager of five fragments in the same
 * order, so tab index i always maps to page i. The pager opens on the tab index given by the
 * intent's "type" extra. When the collapsing toolbar's scrim appears or disappears, the header's
 * colours are switched. Tabs and pages are built only when the response status is 200, so any
 * other status leaves both empty.
 */
package com.almetor.soubaobao.activity.mine;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.app.AppFragment;
import com.almetor.soubaobao.beanApi.ConsumptionApi;
import com.almetor.soubaobao.fragment.mine.CompleteFragment;
import com.almetor.soubaobao.fragment.mine.EvaluationFragment;
import com.almetor.soubaobao.fragment.mine.PaymentFragment;
import com.almetor.soubaobao.fragment.mine.SendGoodFragment;
import com.almetor.soubaobao.fragment.mine.TheGoodFragment;
import com.almetor.soubaobao.view.XCollapsingToolbarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.wave.MultiWaveHeader;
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

/**
 * Registers itself as the scrim listener of the collapsing toolbar so that onScrimsStateChange can
 * recolour the header.
 */
public class AllOrderActivity extends AppActivity implements XCollapsingToolbarLayout.OnScrimsListener {

    private Toolbar mToolbar;
    private XCollapsingToolbarLayout mCollapsingToolbarLayout;

    private MultiWaveHeader waveHeader;
    private ImageView close;
    private NestedViewPager mViewPager;
    private MagicIndicator magicIndicator;

    private FragmentPagerBaseAdapter<AppFragment<?>> mPagerAdapter;

    private TextView all_order, consumer_orders, consumer_amount;

    /**
     * Index of the tab to open first, from 0 to 4. The default of 0 is the 待付款 tab.
     */
    private int type;
    /**
     * Tab titles. The list is null until a status-200 response arrives, which is why getCount
     * checks for null.
     */
    private List<String> item;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_order_behavior;
    }

    @Override
    protected void initView() {
        all_order = findViewById(R.id.all_order);
        mCollapsingToolbarLayout = findViewById(R.id.ctl_home_bar);
        mToolbar = findViewById(R.id.tb_home_title);
        // 初始化沉浸式
        ImmersionBar.setTitleBar(this, mToolbar);
        // Without this registration, onScrimsStateChange is never called and the header keeps its
        // starting colours.
        mCollapsingToolbarLayout.setOnScrimsListener(this);

        consumer_orders = findViewById(R.id.consumer_orders);
        consumer_amount = findViewById(R.id.consumer_amount);

        waveHeader = findViewById(R.id.waveHeader);
        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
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
        // Read before the request starts, because initViewPager uses it when the response arrives.
        type = getIntent().getIntExtra("type", 0);
        initBasic();
    }

    private void initBasic() {
        EasyHttp.get(this)
                .api(new ConsumptionApi())
                .request(new HttpCallback<HttpData<ConsumptionApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ConsumptionApi.DataBean> data) {
                        if (data.getStatus() == 200) {
                            item = new ArrayList<>();
                            // Each title is a label followed by its count. For example,
                            // unpaid_count 3 gives "待付款(3)". The order of the five titles must
                            // match the order of the fragments added in initViewPager.
                            item.add("待付款" + "(" + data.getData().getUnpaid_count() + ")");
                            item.add("待发货" + "(" + data.getData().getUnshipped_count() + ")");
                            item.add("待收货" + "(" + data.getData().getReceived_count() + ")");
                            item.add("待评价" + "(" + data.getData().getEvaluated_count() + ")");
                            item.add("已完成" + "(" + data.getData().getComplete_count() + ")");
                            CommonNavigator commonNavigator = new CommonNavigator(getActivity());
                            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                                @Override
                                public int getCount() {
                                    // Reports zero tabs while item is still null.
                                    return item == null ? 0 : item.size();
                                }

                                @Override
                                public IPagerTitleView getTitleView(Context context, final int index) {
                                    // The title scales between 15sp (normal) and 16sp (selected)
                                    // and switches colour from translucent black to #FF5821 as its
                                    // tab is selected.
                                    SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                                    simplePagerTitleView.setText(item.get(index));
                                    simplePagerTitleView.setNormalColor(Color.parseColor("#99000000"));
                                    simplePagerTitleView.setSelectedColor(Color.parseColor("#FF5821"));
                                    simplePagerTitleView.setSelectedSize(getResources().getDimension(R.dimen.sp_16));
                                    simplePagerTitleView.setNormalSize(getResources().getDimension(R.dimen.sp_15));
                                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A tap only moves the pager. The indicator then
                                            // follows through the pager's page-change listener.
                                            mViewPager.setCurrentItem(index);
                                        }
                                    });
                                    return simplePagerTitleView;
                                }

                                @Override
                                public IPagerIndicator getIndicator(Context context) {
                                    LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                                    // MODE_EXACTLY draws a line of the fixed 15dp width under each
                                    // title, whatever the title's length. The line is 3dp high
                                    // with a 5dp corner radius.
                                    linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                                    linePagerIndicator.setLineHeight(getResources().getDimension(R.dimen.dp_3));
                                    linePagerIndicator.setLineWidth(getResources().getDimension(R.dimen.dp_15));
                                    linePagerIndicator.setRoundRadius(getResources().getDimension(R.dimen.dp_5));
                                    // The line's start and end edges move with different
                                    // interpolators, so it stretches and then shrinks during a
                                    // swipe.
                                    linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                                    linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                                    linePagerIndicator.setColors(Color.parseColor("#FF5821"));
                                    return linePagerIndicator;
                                }
                            });
                            // The navigator is attached before the pager is built, so the
                            // callbacks registered in initViewPager already have a navigator to
                            // forward to.
                            magicIndicator.setNavigator(commonNavigator);
                            initViewPager();

                            //消费信息
                            consumer_orders.setText("消费订单(笔): " + data.getData().getOrder_count());
                            // Both totals are shown exactly as the server sends them, with no
                            // local formatting.
                            consumer_amount.setText("总消费(元): " + data.getData().getSum_price());
                        }
                    }

                });
    }

    private void initViewPager() {
        // Holds the five pages. The pager gets this adapter only after a successful load.
        mPagerAdapter = new FragmentPagerBaseAdapter<>(this);
        // The page order here must match the tab title order in initBasic.
        mPagerAdapter.addFragment(PaymentFragment.newInstance());//待付款
        mPagerAdapter.addFragment(SendGoodFragment.newInstance());//待发货
        mPagerAdapter.addFragment(TheGoodFragment.newInstance());//待收货
        mPagerAdapter.addFragment(EvaluationFragment.newInstance());//待评价
        mPagerAdapter.addFragment(CompleteFragment.newInstance());//已完成

        mViewPager.setAdapter(mPagerAdapter);
        // Passes all three pager callbacks to the indicator, so the tab line follows swipes as
        // well as taps.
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
        // Called after the listener is added, so the indicator also moves to the starting tab. For
        // example, type 3 opens 待评价. ViewPager clamps an index outside 0 to 4 to the nearest page.
        mViewPager.setCurrentItem(type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the pager's adapter and stops the wave animation when the screen is destroyed.
        mViewPager.setAdapter(null);
        waveHeader.stop();
    }

    /**
     * Only calls super, so the counts are not fetched again when the user returns to this screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown) {
        all_order.setTextColor(ContextCompat.getColor(this, shown ? R.color.black : R.color.white));
        waveHeader.setAlpha(shown ? 0f : 1.0f);
        close.setColorFilter(ContextCompat.getColor(this, !shown ? R.color.white : R.color.black));
    }

}
