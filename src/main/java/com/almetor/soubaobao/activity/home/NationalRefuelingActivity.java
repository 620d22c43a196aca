/*
 * Shows a refueling screen with a banner, a fuel-type picker and four brand tabs whose pages are
 * HomeRefuelingFragment instances. initView builds the views and the tab strip. initData starts a
 * one-shot AMap location request, and a successful fix builds the pager, passing the coordinates
 * into each page. Choosing a fuel type sets isLoad, so initViewPager builds a fresh adapter that
 * gives every page the new type while staying on the current tab. onDestroy clears four MMKV keys
 * and releases the location client.
 */
package com.almetor.soubaobao.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.app.AppFragment;
import com.almetor.soubaobao.fragment.home.HomeRefuelingFragment;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.utils.LUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.sr.sumailbase.FragmentPagerStateBaseAdapter;
import com.sr.sumailbase.widget.NestedViewPager;
import com.tencent.mmkv.MMKV;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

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

public class NationalRefuelingActivity extends AppActivity {
    private Banner banner; //轮播图
    private ImageView close; //关闭
    private TextView refueling_type; //燃料类型
    private MagicIndicator mIndicator;
    private NestedViewPager mViewPager; //viewpager
    private FragmentPagerStateBaseAdapter<AppFragment<?>> mPagerAdapter; //进行适配的类
    private HomeRefuelingFragment fragment;
    private List<String> titles; //标签标题
    private CommonNavigator mNavigator; //mainTab
    private CommonNavigatorAdapter mNavigatorAdapter; //mainTabAdapter

    private AMapLocationClient mLocationClient = null;  //声明定位客户端
    private AMapLocationClientOption mLocationOption = null; //定位的其他设置
    /**
     * Passed to each page through initViewPager and changed only by the fuel-type popup, whose
     * choices are 92#, 95# and CNG天然气.
     */
    private String mRefuelingType = "92#"; // 加油类型,默认显示 92# 油
    /**
     * Page index to restore when the pager is rebuilt; it starts at 0, so the first fix opens the
     * first tab.
     */
    private int mCurrentItem = 0; //viewpager所在的页面
    private String mBrandName = "中国石油"; // 品牌名字 默认显示 中国石油
    private int screenWidth;

    private MMKV kv = MMKV.defaultMMKV();
    /**
     * Starts true so the first initViewPager call builds an adapter. initViewPager clears it after
     * building, and the fuel-type popup sets it again so the next call makes a new adapter instead
     * of reusing the old one.
     */
    private boolean isLoad = true; // 是否加载 默认加载  用来判断是否重新创建 FragmentPagerStateBaseAdapter;
    /**
     * This field and mLatitude stay 0.0 until a successful location fix writes them. getItem reads
     * both fields when a page is created, so pages built before a fix get 0.0.
     */
    private double mLongitude; // 经度
    private double mLatitude; // 纬度

    /**
     * Callback that takes a refueling type string; the listener is stored by
     * setOnDataChangeLister.
     */
    public interface OnDataChangeLister {
        void onDataChange(String refuelingType);
    }

    private OnDataChangeLister mDataChangeLister;

    public void setOnDataChangeLister(OnDataChangeLister dataChangeLister) {
        mDataChangeLister = dataChangeLister;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_national_refueling;
    }

    @Override
    protected void initView() {
        // screenWidth is used only to size the banner below.
        screenWidth = DisPlayUtils.getScreenWidth(this); //获取屏幕宽度

        banner = findViewById(R.id.banner);
        banner.addBannerLifecycleObserver(this);
        ViewGroup.LayoutParams bannerLayoutParams = banner.getLayoutParams();
        // The banner width is the screen width less dp_10, and its height is one fifth of that
        // width, using integer division. For example, a 1080 px screen with dp_10 at 30 px gives
        // 1050 by 210.
        bannerLayoutParams.width = (int) (screenWidth - getResources().getDimension(R.dimen.dp_10));
        bannerLayoutParams.height = ((int) (screenWidth - getResources().getDimension(R.dimen.dp_10))) / 5;
        banner.setLayoutParams(bannerLayoutParams);
        // A single local image, so the banner has one slide, loaded through Glide.
        List<Integer> bannerDataList = new ArrayList<>();
        bannerDataList.add(R.mipmap.thjy_icon);

        banner.setAdapter(new BannerImageAdapter<Integer>(bannerDataList) {
            @Override
            public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
                GlideApp.with(holder.itemView)
                        .load(data)
                        .into(holder.imageView);
            }
        });

        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refueling_type = findViewById(R.id.refueling_type);
        refueling_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 根据类型刷新数据
                String[] refuelingTypeList = new String[]{"92#", "95#", "CNG天然气"};
                new XPopup.Builder(getContext())
                        .hasStatusBarShadow(false)
                        .isCoverSoftInput(true)
                        .atView(view)
                        .asAttachList(refuelingTypeList, null, new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {

                                //更换上面的数据改变
                                mRefuelingType = text;
                                refueling_type.setText(text);
                                isLoad = true; //设置为 true 重新刷新 NestedViewPager
                                // If no fix has arrived yet, the pager has no adapter and this
                                // reads 0. The rebuild then creates pages with 0.0 coordinates.
                                mCurrentItem = mViewPager.getCurrentItem(); //获取点击之前页面的位置
                                initViewPager(mCurrentItem, mRefuelingType); //传入 当前布局位置 和 fragment 所需要的类型参数 更换对应的 NestedViewPager 里面的数据

                            }
                        }, 0, 0)
                        .show();
            }
        });

        mIndicator = findViewById(R.id.indicator);
        mViewPager = findViewById(R.id.view_pager);

        // The four titles set both the tab labels and the page count, and each title is also the
        // first argument for its page. Adding or removing a title changes the tabs and the pages
        // together.
        titles = new ArrayList<>();
        titles.add("全国加油");
        titles.add("中国石油");
        titles.add("中国石化");
        titles.add("壳牌");

        mNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs across the full width instead of letting them scroll.
        mNavigator.setAdjustMode(true); //自适应
        mNavigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The null check returns zero tabs if titles has not been filled yet.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title view fades between the normal and selected colors as the pager
                // scrolls. Both sizes are sp_15, so only color marks the selected tab.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#6E7B8B"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedSize(getResources().getDimension(R.dimen.sp_15)); //滑动之后的高亮文字的字号
                simplePagerTitleView.setNormalSize(getResources().getDimension(R.dimen.sp_15)); //滑动之前的文字的字号
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tab index equals the pager page index because titles and pages both
                        // come from titles.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                GradientLinePagerIndicator indicator = new GradientLinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed dp_15 width rather than the title
                // width. The two interpolators move the line's leading and trailing ends at
                // different speeds during a swipe.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(getResources().getDimension(R.dimen.dp_3));
                indicator.setLineWidth(getResources().getDimension(R.dimen.dp_15));
                indicator.setRoundRadius(getResources().getDimension(R.dimen.dp_5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));

                //设置颜色渐变 左边
                int startColor = 0xFFDB2930;
                //设置颜色渐变 右边
                int endColor = 0xFFFBBC81;

                indicator.setStartGradientColor(startColor);
                indicator.setEndGradientColor(endColor);

                return indicator;
            }
        };

        mNavigator.setAdapter(mNavigatorAdapter);
        mIndicator.setNavigator(mNavigator);
    }

    @Override
    protected void initData() {
        // The pager is not created here; it waits for a successful fix in the location listener or
        // a fuel-type choice.
        initLocation(); //定位 获取当前位置的经纬度
    }

    /**
     * 更新ViewPager布局
     */
    private void initViewPager(int position, String refuelingType) {
        // A new adapter is built only when isLoad is set; otherwise the existing adapter is
        // attached again unchanged.
        if (isLoad) {
            mPagerAdapter = new FragmentPagerStateBaseAdapter(getSupportFragmentManager()) {

                @Override
                public Fragment getItem(int position) {
                    /*
                     titles 加油类型
                     refuelingType 油的类型
                     经度 纬度
                     */
                    fragment = HomeRefuelingFragment.newInstance(titles.get(position), refuelingType, mLongitude, mLatitude);
                    return fragment;
                }

                @Override
                public int getCount() {
                    return titles.size();
                }
            };
            isLoad = false;
        }
        // setAdapter runs on every call, even when the adapter is reused. setCurrentItem then
        // restores the saved tab, and binding afterwards keeps the indicator following the pager.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(position);
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    /**
     * 初始化位置服务
     */
    private void initLocation() {
        //初始化定位
        try {
            // If the constructor throws, the stack trace is printed and mLocationClient stays
            // null. The method then returns, so no location fix will arrive to build the pager.
            mLocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mLocationClient == null) {
            return;
        }
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (null != aMapLocation) {
                    // An error code of 0 means success. Any other code is only logged, leaving the
                    // pager unbuilt unless a fuel type is chosen.
                    if (aMapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        LUtil.e("经度Longitude-->>>" + aMapLocation.getLongitude() + "  纬度Latitude-->>>" + aMapLocation.getLatitude());
                        mLongitude = aMapLocation.getLongitude();
                        mLatitude = aMapLocation.getLatitude();
                        // isLoad is still true here unless a fuel type was already chosen. In that
                        // case the existing adapter is attached again, and pages it creates from
                        // then on read the new coordinates.
                        initViewPager(mCurrentItem, mRefuelingType); //传入当前页面位置 和 加油类型 最后更新相应数据
                    } else {
                        //定位失败
                        LUtil.e("location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否需要显示地址信息
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears four keys from the default MMKV store when the screen is destroyed; nothing in
        // this class writes them.
        kv.removeValueForKey("refuelingType"); //清除 油的类型缓存
        kv.removeValueForKey("brandName"); //清除 油类品牌缓存
        kv.removeValueForKey("longitude"); //经度缓存
        kv.removeValueForKey("latitude"); //纬度缓存
        destroyLocation();//销毁定位监听
    }

    /**
     * 销毁定位监听
     */
    private void destroyLocation() {
        // The null check makes a second call, or a call after a failed constructor, do nothing.
        // stopLocation runs before onDestroy, and both fields are nulled so the released client is
        // not reused.
        if (null != mLocationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

}
