/*
 * Shows the earnings screen inside a collapsing app bar: the status bar is made translucent, and
 * scrolling the AppBarLayout moves the header image, swaps the back icon and title color, and
 * fades in a white toolbar background. Below the bar, initData fills four totals from EarningApi.
 * A withdraw button checks MineApi's verification flag on each tap before opening the withdrawal
 * screen or a real-name prompt, and a two-tab ViewPager of ReturnsDetailedFragment pages is tied
 * to a MagicIndicator. initView assigns every view field and listener, and the network callbacks
 * later write into those fields. The titles in item set both the tab count and the page count.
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
import androidx.viewpager.widget.ViewPager;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.app.AppFragment;
import com.almetor.soubaobao.beanApi.EarningApi;
import com.almetor.soubaobao.beanApi.MineApi;
import com.almetor.soubaobao.dialog.MessageDialog;
import com.almetor.soubaobao.fragment.mine.ReturnsDetailedFragment;
import com.almetor.soubaobao.utils.StatusBarUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeTextView;
import com.sr.sumailbase.BaseDialog;
import com.sr.sumailbase.FragmentPagerBaseAdapter;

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
 * 收益
 */
public class EarningBehaviorActivity extends AppActivity {

    private AppBarLayout mAppbarLayout;
    /**
     * mToolbar1 is the bar whose white background fades in as the app bar collapses; both toolbars
     * get status bar padding in initView.
     */
    private Toolbar mToolbar,mToolbar1;
    private TextView mToolbarUsername;
    /**
     * mIvHeader is shifted by the scroll offset; mIvBack switches between a white arrow and a dark
     * one.
     */
    private ImageView mIvHeader, mIvBack;
    private TextView can_carry, total_revenue, expect_revenue, have_withdrawal;
    private ShapeTextView withdrawal;

    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;
    private FragmentPagerBaseAdapter<AppFragment<?>> mPagerAdapter;
    /**
     * Tab titles; the navigator adapter and initViewPager both take their counts from this list.
     */
    private List<String> item;


    @Override
    protected void initView() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);

        mAppbarLayout = findViewById(R.id.appbar_layout);
        mIvHeader = findViewById(R.id.iv_header);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar1 = findViewById(R.id.toolbar1);
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbarUsername  = findViewById(R.id.toolbar_username);

        StatusBarUtil.setPaddingSmart(this, mToolbar);
        StatusBarUtil.setPaddingSmart(this, mToolbar1);

        // Runs on each collapse or expand step. verticalOffset goes from 0 when fully expanded
        // down to minus the total scroll range when fully collapsed.
        mAppbarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Total scroll range in pixels, used only to scale the toolbar alpha.
                int h = appBarLayout.getTotalScrollRange();

                // 图片的移动比较丝滑
                mIvHeader.setTranslationY(verticalOffset);
                // Once more than 10 px of the bar has collapsed, the dark arrow and black title
                // are used against the white bar; within the first 10 px the white ones stay over
                // the image. Both are set again on every callback, not only when the threshold is
                // crossed.
                if (verticalOffset < -10) {
                    mIvBack.setImageResource(R.drawable.arrows_left_ic);
                    mToolbarUsername.setTextColor(Color.BLACK);

                } else {
                    mIvBack.setImageResource(R.drawable.back_white);
                    mToolbarUsername.setTextColor(Color.WHITE);
                }

                // Maps the offset onto 0 to 255. With a 300 px range, an offset of -150 gives 255
                // / 300 * -150 = -127.5, abs 127.5, cast to 127; fully expanded gives 0 and fully
                // collapsed gives 255.
                int alpha = (int) Math.abs(255 / (float) h * verticalOffset);

                // Only the alpha changes, so the bar goes from transparent to opaque white as the
                // header collapses.
                mToolbar1.setBackgroundColor(Color.argb(alpha, 255, 255, 255));


            }
        });

        withdrawal = findViewById(R.id.withdrawal);
        withdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The verification flag is requested again on each tap, so a verification finished
                // in RealNameActivity counts from the next tap.
                EasyHttp.get(EarningBehaviorActivity.this)
                        .api(new MineApi())
                        .request(new HttpCallback<HttpData<MineApi.DataBean>>(EarningBehaviorActivity.this) {

                            @Override
                            public void onSucceed(HttpData<MineApi.DataBean> data) {
                                // A flag of zero means not verified and shows the prompt; every
                                // other value opens the withdrawal screen.
                                if (data.getData().getIs_verify() == 0) {
                                    new MessageDialog.Builder(EarningBehaviorActivity.this)
                                            .setTitle("温馨提示").setMessage("您还未实名认证,认证后才能提现!")
                                            .setConfirm("去认证").setCancel("取消")
                                            // 默认非触摸区域不可取消
                                            .setCancelable(false)
                                            .setListener(new MessageDialog.OnListener() {

                                                @Override
                                                public void onConfirm(BaseDialog dialog) {
                                                    // Confirm opens real-name verification; the cancel
                                                    // handler below only dismisses the dialog.
                                                    startActivity(RealNameActivity.class);
                                                }

                                                @Override
                                                public void onCancel(BaseDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                } else {
                                    startActivity(WithdrawalActivity.class);
                                }
                            }
                        });

            }
        });

        can_carry = findViewById(R.id.can_carry);
        total_revenue = findViewById(R.id.total_revenue);
        expect_revenue = findViewById(R.id.expect_revenue);
        have_withdrawal = findViewById(R.id.have_withdrawal);
        mViewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);
        item = new ArrayList<>();
        item.add("所有收益明细");
        item.add("预计收益明细");
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against an unset list; item is filled just above, so two tabs are
                // reported.
                return item == null ? 0 : item.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Both text sizes are sp_18, so the scale transition leaves the size unchanged,
                // and only the color, orange versus 60% alpha black, shows the selected tab.
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(item.get(index));
                titleView.setNormalColor(Color.parseColor("#99000000"));
                titleView.setSelectedColor(Color.parseColor("#FF5821"));
                titleView.setSelectedSize(getResources().getDimension(R.dimen.sp_18));
                titleView.setNormalSize(getResources().getDimension(R.dimen.sp_18));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each title keeps its own index, so tapping the first title returns the
                        // pager to page 0.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In MODE_EXACTLY the line is drawn at the fixed dp_15 width below, not the width
                // of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(getResources().getDimension(R.dimen.dp_3));
                indicator.setLineWidth(getResources().getDimension(R.dimen.dp_15));
                indicator.setRoundRadius(getResources().getDimension(R.dimen.dp_5));
                // An accelerating start and a decelerating end let the two ends of the line move
                // at different speeds while swiping.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FF5821"));
                return indicator;
            }
        });
        // The navigator is attached before the pager listener in initViewPager forwards page
        // events to the indicator.
        magicIndicator.setNavigator(commonNavigator);
        initViewPager();

    }

    @Override
    protected void initData() {
        EasyHttp.get(this)
                .api(new EarningApi())
                .request(new HttpCallback<HttpData<EarningApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<EarningApi.DataBean> data) {
                        // Only a response with status 200 changes the totals; otherwise the fields
                        // keep the text from the layout. Concatenation with an empty string turns
                        // each value into text.
                        if (data.getStatus() == 200) {
                            can_carry.setText(data.getData().getCommissionCount() + "");
                            total_revenue.setText(data.getData().getCommissionSum() + "");
                            expect_revenue.setText(data.getData().getFrozenSum() + "");
                            have_withdrawal.setText(data.getData().getExtractCount() + "");
                        }
                    }
                });
    }

    /**
     * Creates one page per tab title and connects the pager to the indicator; it depends on item
     * being filled first, because an empty list would create no pages.
     */
    private void initViewPager() {
        mPagerAdapter = new FragmentPagerBaseAdapter<>(this);
        for (int i = 0; i < item.size(); i++) {
            // The loop index is passed to the fragment, pairing page 0 with the first title and
            // page 1 with the second.
            ReturnsDetailedFragment newPageFragment = ReturnsDetailedFragment.newInstance(i);
            mPagerAdapter.addFragment(newPageFragment);
        }
        mViewPager.setAdapter(mPagerAdapter);
        // Forwarding all three pager events keeps the indicator line and title colors in step with
        // swipes and with setCurrentItem calls from title taps.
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
    protected int getLayoutId() {
        // This layout must supply the app bar, both toolbars, the header and back views, and every
        // other id that initView looks up.
        return R.layout.activity_earning_behavior;
    }
}
