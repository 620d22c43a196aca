/*
 * Shows the earnings screen: a header image with a summary card pulled up over it, four totals
 * filled from EarningApi, a withdraw button, and a two-tab ViewPager of ReturnsDetailedFragment
 * pages linked to a MagicIndicator tab strip. initView looks up every view, wires the listeners
 * and builds the tabs and pages. initData then requests the totals, and its callback writes into
 * the TextView fields that initView assigned, so those fields must be set before a response
 * arrives. The withdraw button asks MineApi for the verification flag on each tap, then opens
 * either the withdrawal screen or a dialog leading to real-name verification. The titles in item
 * set both the tab count and the page count.
 */
package com.almetor.soubaobao.activity.mine;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.app.AppFragment;
import com.almetor.soubaobao.beanApi.EarningApi;
import com.almetor.soubaobao.beanApi.MineApi;
import com.almetor.soubaobao.dialog.MessageDialog;
import com.almetor.soubaobao.fragment.mine.ReturnsDetailedFragment;
import com.almetor.soubaobao.view.ProportionImageView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.layout.ShapeLinearLayout;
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
public class EarningActivity extends AppActivity {


    private ImageView close;
    private ProportionImageView bg_iv;
    /**
     * Header height in pixels, measured once after layout; a sixth of it becomes the card's
     * negative top margin.
     */
    private int bgIvHeight;
    /**
     * Set on the first global layout pass and never reset, so the margin adjustment happens once.
     */
    private boolean isCompletedDraw = false;
    private ShapeLinearLayout real_ll;
    private ShapeTextView withdrawal;
    private TextView can_carry, total_revenue, expect_revenue, have_withdrawal;
    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;
    /**
     * Holds one ReturnsDetailedFragment per entry of item, in the same order as the tab titles.
     */
    private FragmentPagerBaseAdapter<AppFragment<?>> mPagerAdapter;
    /**
     * Tab titles; the navigator adapter and initViewPager both take their counts from this list.
     */
    private List<String> item;


    @Override
    protected void initView() {
        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        real_ll = findViewById(R.id.real_ll);
        bg_iv = findViewById(R.id.bg_iv);
        // The measured height is only known after layout, so the margin is computed in a global
        // layout callback rather than directly in initView.
        bg_iv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered and fires on every layout pass, including the pass
                // that setLayoutParams below triggers; the flag keeps the margin from being
                // recomputed each time.
                if (!isCompletedDraw) {
                    isCompletedDraw = true;

                    bgIvHeight = bg_iv.getMeasuredHeight();

                    // The cast requires real_ll's parent to be a LinearLayout; any other parent
                    // type throws ClassCastException here.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) real_ll.getLayoutParams();
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    // A negative top margin pulls the card up over the image: for a 600 px tall
                    // image the margin is -100, so the card covers the image's bottom 100 px.
                    layoutParams.topMargin = -(bgIvHeight / 6);
                    real_ll.setLayoutParams(layoutParams);
                }
            }
        });

        withdrawal = findViewById(R.id.withdrawal);
        withdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The verification flag is fetched on every tap rather than cached, so a
                // verification finished in RealNameActivity counts from the next tap.
                EasyHttp.get(EarningActivity.this)
                        .api(new MineApi())
                        .request(new HttpCallback<HttpData<MineApi.DataBean>>(EarningActivity.this) {

                            @Override
                            public void onSucceed(HttpData<MineApi.DataBean> data) {
                                // Zero means not verified and opens the prompt; any other value
                                // goes straight to the withdrawal screen.
                                if (data.getData().getIs_verify() == 0) {
                                    new MessageDialog.Builder(EarningActivity.this)
                                            .setTitle("温馨提示").setMessage("您还未实名认证,认证后才能提现!")
                                            .setConfirm("去认证").setCancel("取消")
                                            // 默认非触摸区域不可取消
                                            .setCancelable(false)
                                            .setListener(new MessageDialog.OnListener() {

                                                @Override
                                                public void onConfirm(BaseDialog dialog) {
                                                    // Confirm sends the user to real-name verification;
                                                    // cancel below only dismisses the dialog.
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
                // The null check covers an unset list; item is filled just above, so this returns
                // 2.
                return item == null ? 0 : item.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Selected and normal sizes are both sp_18, so the scale transition changes no
                // size, and only color marks the selected tab: orange versus 60% alpha black.
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(item.get(index));
                titleView.setNormalColor(Color.parseColor("#99000000"));
                titleView.setSelectedColor(Color.parseColor("#FF5821"));
                titleView.setSelectedSize(getResources().getDimension(R.dimen.sp_18));
                titleView.setNormalSize(getResources().getDimension(R.dimen.sp_18));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so tapping the second title moves the pager
                        // to page 1.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed dp_15 width set below instead of the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(getResources().getDimension(R.dimen.dp_3));
                indicator.setLineWidth(getResources().getDimension(R.dimen.dp_15));
                indicator.setRoundRadius(getResources().getDimension(R.dimen.dp_5));
                // With an accelerating start and a decelerating end, the line's two ends move at
                // different speeds during a swipe.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FF5821"));
                return indicator;
            }
        });
        // The navigator is attached before initViewPager starts forwarding page events to the
        // indicator.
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
                        // Only a 200 status updates the totals; otherwise the four fields keep the
                        // text the layout gives them. Each value becomes text by concatenation
                        // with an empty string.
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
     * Builds one page per tab title and links the pager to the indicator; item must already be
     * filled, since an empty list would give no pages.
     */
    private void initViewPager() {
        mPagerAdapter = new FragmentPagerBaseAdapter<>(this);
        for (int i = 0; i < item.size(); i++) {
            // The loop index goes to the fragment, so page 0 pairs with the first title and page 1
            // with the second.
            ReturnsDetailedFragment newPageFragment = ReturnsDetailedFragment.newInstance(i);
            mPagerAdapter.addFragment(newPageFragment);
        }
        mViewPager.setAdapter(mPagerAdapter);
        // These forwards make the indicator line and the title colors follow both swipes and the
        // setCurrentItem calls from title taps.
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
        // The layout must contain every id that initView looks up.
        return R.layout.activity_earning;
    }
}
