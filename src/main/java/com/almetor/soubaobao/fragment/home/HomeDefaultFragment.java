/*
 * Builds the home tab from data passed in at creation: a looping image banner whose colors are
 * reported to a listener, a tabbed menu of icon grids, a grid of service tiles, a grid of hot
 * tiles, and a pager of shopping-source lists fetched from the server. newInstance stores the four
 * home-page lists in the arguments. initView measures the screen and wires the views and
 * listeners; initData then reads the arguments back and, on the UI thread, runs initBanner,
 * initMenu, initLife, initHot and initElectricBusiness in that order, plus a version check when a
 * token exists. Taps on banners, menu icons and tiles are matched by substrings of their link text
 * and routed to an activity, a browser page, or a server request whose returned URL is opened.
 * Shared state such as screenWidth, count, imageLoader and beanList is set by the earlier steps
 * and read by listeners that fire later, and the app bar's collapse state starts or stops the
 * banner and rebuilds the source tab strip.
 */
package com.almetor.soubaobao.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.BrowserActivity;
import com.almetor.soubaobao.Decoration.GridItemDecoration;
import com.almetor.soubaobao.Decoration.SpannedGridLayoutManager;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.MagicView.ElectricBusinessIndicator;
import com.almetor.soubaobao.MainActivity;
import com.almetor.soubaobao.PaletteUtil.BannerImageLoader;
import com.almetor.soubaobao.PaletteUtil.ColorInfo;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.RvInsteadVp.RvPagerView;
import com.almetor.soubaobao.Wechat.WxShareAndLoginUtils;
import com.almetor.soubaobao.activity.classification.ClassificationGoodListActivity;
import com.almetor.soubaobao.activity.home.EbWebViewActivity;
import com.almetor.soubaobao.activity.home.ElectricBusinessListActivity;
import com.almetor.soubaobao.activity.home.ElectricityActivity;
import com.almetor.soubaobao.activity.home.HomeZcActivity;
import com.almetor.soubaobao.activity.home.JumpJdWebViewActivity;
import com.almetor.soubaobao.activity.home.NationalRefuelingActivity;
import com.almetor.soubaobao.activity.home.RechargePhoneActivity;
import com.almetor.soubaobao.activity.home.TrainTicketActivity;
import com.almetor.soubaobao.activity.home.XmxyHomeActivity;
import com.almetor.soubaobao.aop.Permissions;
import com.almetor.soubaobao.app.AppFragment;
import com.almetor.soubaobao.app.TitleBarFragment;
import com.almetor.soubaobao.beanApi.EbLinkApi;
import com.almetor.soubaobao.beanApi.ElectricBusinessApi;
import com.almetor.soubaobao.beanApi.HomeJdApi;
import com.almetor.soubaobao.beanApi.HomeOtherOrderApi;
import com.almetor.soubaobao.beanApi.HomePageApi;
import com.almetor.soubaobao.beanApi.HomeSwimAroundApi;
import com.almetor.soubaobao.beanApi.HomeTravelApi;
import com.almetor.soubaobao.beanApi.MembershipValueApi;
import com.almetor.soubaobao.beanApi.MembershippPrepaidApi;
import com.almetor.soubaobao.beanApi.UpdateApi;
import com.almetor.soubaobao.dialog.UpdateDialog;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.utils.APKVersionInfoUtils;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.utils.LUtil;
import com.almetor.soubaobao.valid.LoginValid;
import com.almetor.soubaobao.view.AppBarStateChangeListener;
import com.almetor.soubaobao.view.BannerIndicator;
import com.almetor.soubaobao.view.HIndicators;
import com.almetor.soubaobao.view.ProportionImageView;
import com.almetor.soubaobao.view.XCollapsingToolbarLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.sr.sumailbase.FragmentPagerBaseAdapter;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.WrapRecyclerView;
import com.toptechs.libaction.action.Action;
import com.toptechs.libaction.action.SingleCall;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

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

/**
 * MainActivity is the host type, and getAttachActivity() serves as the context for Glide,
 * EasyHttp, intents and layout managers throughout, so each step below expects the fragment to be
 * attached. The scrim listener interface is implemented, but its callback at the end does nothing.
 */
public final class HomeDefaultFragment extends TitleBarFragment<MainActivity> implements
        XCollapsingToolbarLayout.OnScrimsListener {

    /**
     * Packs the four home-page pieces into the argument Bundle under the keys bannerList, menu,
     * lifeList and hotList, which initData reads back under the same keys. Because they travel as
     * arguments rather than plain fields, the system can restore them when it re-creates the
     * fragment. Every bean type must be Parcelable for these put calls to compile, and a key name
     * changed here must also change in initData.
     */
    public static HomeDefaultFragment newInstance(ArrayList<HomePageApi.DataBean.SwiperBgBean> bannerList, HomePageApi.DataBean.MenusBean menu, ArrayList<HomePageApi.DataBean.PictureCubeBean> lifeList, ArrayList<HomePageApi.DataBean.PictureCube1Bean> hotList) {
        HomeDefaultFragment homeDefaultFragment = new HomeDefaultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("bannerList", bannerList);
        bundle.putParcelable("menu", menu);
        bundle.putParcelableArrayList("lifeList", lifeList);
        bundle.putParcelableArrayList("hotList", hotList);
        homeDefaultFragment.setArguments(bundle);
        return homeDefaultFragment;
    }

    /**
     * Screen width in pixels, assigned inside the mGoodWith expression in initView. The banner
     * box, the content offset, life tile widths, menu icon size and menu label width are all
     * derived from it.
     */
    private int screenWidth;
    /**
     * Width of one life tile in pixels, computed once in initView from screenWidth.
     */
    private int mGoodWith;
    private Banner banner;
    private BannerIndicator indicator_line;
    private FrameLayout bannerRootView;
    private RvPagerView rvMenu;
    private HIndicators hIndicator;
    private WrapRecyclerView rv_life;
    private WrapRecyclerView rv_hot;
    private CommonRecyAdapter lifeAdapter;
    private LinearLayout content_view;
    private CommonRecyAdapter hotAdapter;
    /**
     * The four lists restored from the arguments in initData. They stay in fields so that each
     * init step and the adapters created from them read the same data.
     */
    ArrayList<HomePageApi.DataBean.SwiperBgBean> mBannerList;
    ArrayList<HomePageApi.DataBean.PictureCubeBean> mLifeList;
    ArrayList<HomePageApi.DataBean.PictureCube1Bean> mHotList;
    HomePageApi.DataBean.MenusBean mMenu;
    private CommonRecyAdapter menuAdapter;
    private AppBarLayout app_bar;
    /**
     * Menu tab titles. The same list is also the data list of menuAdapter, so there is exactly one
     * menu page per title and the tab index equals the page position.
     */
    private List<String> item;
    private MagicIndicator menuIndicator;
    private CommonNavigator menuNavigator;
    private MagicIndicator ebIndicator;
    private CommonNavigator ebNavigator;
    /**
     * menuNavigatorAdapter is created once and then reused by later initMenu calls.
     * ebNavigatorAdapter is replaced with a new instance on every initEbNavigator call.
     */
    private CommonNavigatorAdapter menuNavigatorAdapter;
    private CommonNavigatorAdapter ebNavigatorAdapter;
    /**
     * Measured height of one menu item in pixels, taken from the first menu page that finishes
     * layout.
     */
    private int menuHeight;
    /**
     * Link value of the last tapped menu icon. The login-guarded Action reads it when SingleCall
     * calls that Action.
     */
    private String mMenuValue;
    /**
     * Number of icon rows the fullest menu tab needs. initMenu computes it, and it is multiplied
     * by menuHeight to size rvMenu.
     */
    private int mRowCount;
    /**
     * Item counts of the five menu lists, in tab order. initMenu fills it and passes it to getMax.
     */
    private List<Integer> menuMaxCountList;
    private XCollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * Holds the color slots built in initBanner. The Glide callback feeds it loaded bitmaps, and
     * the banner page listener reads muted and muted-light colors from it by slot index.
     */
    private BannerImageLoader imageLoader;
    /**
     * Receives the blended banner colors. Every report checks it for null, so the fragment runs
     * without a listener and simply sends nothing.
     */
    private OnColorListener mListener;
    /**
     * Shopping sources from the server. It is null until initElectricBusiness succeeds, so until
     * then the source tab adapter reports zero tabs.
     */
    private List<ElectricBusinessApi.DataBean> beanList;
    private ViewPager mViewPager;
    private FragmentPagerBaseAdapter<AppFragment<?>> mPagerAdapter;
    private boolean mIsFirstLoad;
    private boolean mIsInit;
    private String mSource;
    /**
     * Dot-split version parts from the server and from the installed app, filled by initVersion
     * just before compareTo reads them.
     */
    private String[] mInterfaceVersion;
    private String[] mLocalVersion;
    /**
     * Whether the shown update dialog is forced. It is set from the server's is_force field on
     * each successful version check.
     */
    private boolean mIsForce;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_default;
    }


    @Override
    public boolean isStatusBarDarkFont() {
        // 使用深色的状态栏字体
        return true;
    }

    @Override
    protected void onFragmentResume(boolean first) {
    }


    @Override
    protected void initView() {
        // screenWidth is stored as a side effect of this line. Example: a 1080 px screen with
        // dp_21 at 63 px gives (1080 - 63) / 2.0f = 508.5, which the int cast cuts to 508; that is
        // the life tile width used in initLife.
        mGoodWith = (int) (((screenWidth = DisPlayUtils.getScreenWidth(getAttachActivity())) - getResources().getDimension(R.dimen.dp_21)) / 2.0f);

        app_bar = findViewById(R.id.app_bar);
        // Ties banner autoplay and the source tab strip to the app bar. Only the expanded state
        // restarts autoplay, and it leaves the strip as the last in-between state built it. The
        // collapsed state rebuilds the strip with subtitles hidden and a line indicator. Any other
        // state, such as partly scrolled, rebuilds it with subtitles shown and no indicator.
        app_bar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    banner.start();
                } else if (state == State.COLLAPSED) {
                    banner.stop();
                    initEbNavigator(true);
                } else {
                    banner.stop();
                    initEbNavigator(false);
                }
            }
        });

        mCollapsingToolbarLayout = findViewById(R.id.ctl_home_bar);
        FrameLayout.LayoutParams bannerRootParams;
        bannerRootView = findViewById(R.id.banner_root_view);
        // The banner box is full width with a 2.5 to 1 width-to-height ratio, rounded up. A 1080
        // px screen gives ceil(1080 / 2.5) = ceil(432.0) = 432 px of height.
        bannerRootParams = (FrameLayout.LayoutParams) bannerRootView.getLayoutParams();
        bannerRootParams.width = screenWidth;
        bannerRootParams.height = (int) Math.ceil(screenWidth / 2.5);
        bannerRootView.setLayoutParams(bannerRootParams);

        FrameLayout.LayoutParams content;
        content_view = findViewById(R.id.content_view);
        content = (FrameLayout.LayoutParams) content_view.getLayoutParams();
        content.width = FrameLayout.LayoutParams.MATCH_PARENT;
        content.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        // The content starts (int)(screenWidth / 2.5) pixels down, 432 for a 1080 px screen, so it
        // begins at the bottom of the banner box sized above rather than under the image.
        content.topMargin = (int) (screenWidth / 2.5);

        indicator_line = findViewById(R.id.indicator_line);
        //添加轮播生命周期的观察者
        banner = findViewById(R.id.banner);
        banner.addBannerLifecycleObserver(this);

        // Reports the banner's background color while the user swipes. onPageScrolled maps the
        // pager position onto imageLoader's color slots and blends the current slot's colors with
        // the next slot's by the swipe fraction. onPageSelected sends a one-time delayed report.
        // Both paths need imageLoader, so no page event may arrive before initBanner has run.
        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset > 1.0f) return;
                // Position 0 is treated as count, any position past count as 1, and the result is
                // then advanced by one modulo count. With count = 3: position 0 becomes 3, and (3
                // + 1) % 3 = 1; position 2 gives (2 + 1) % 3 = 0; position 4 becomes 1 and gives
                // 2.
                if (position == 0) position = count;
                if (position > count) position = 1;
                int currentPosition = (position + 1) % count;

                // currentPosition ranges from 0 to count - 1, so currentPosition + 1 is at most
                // count. colorList holds count + 2 slots, so both reads stay in range.
                int backBgColor = imageLoader.getMutedColor(currentPosition);
                int nextColor = imageLoader.getMutedColor(currentPosition + 1);
                // blendARGB mixes each channel by the fraction. At positionOffset 0 the result is
                // the current color, at 0.5 it is halfway, and it reaches the next color as the
                // offset nears 1. The muted-light pair below is blended the same way.
                backBgColor = ColorUtils.blendARGB(backBgColor, nextColor, positionOffset);

                int backBgColorLight = imageLoader.getMutedLightColor(currentPosition);
                int nextColorLight = imageLoader.getMutedLightColor(currentPosition + 1);
                backBgColorLight = ColorUtils.blendARGB(backBgColorLight, nextColorLight, positionOffset);

                if (mListener != null)
                    mListener.onReturnColor(backBgColor, backBgColorLight);
            }

            @Override
            public void onPageSelected(final int position) {
                // Runs only while mIsInit is true, and clears the flag, so the delayed report for
                // the selected page is sent at most once. The colors are read 200 ms after
                // selection rather than at selection time. Unlike onPageScrolled, this indexes the
                // slots with the raw position.
                if (mIsInit) {
                    mIsInit = false;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int backBgColor = imageLoader.getMutedColor(position);
                            int backBgColorLight = imageLoader.getMutedLightColor(position);
                            if (mListener != null)
                                mListener.onReturnColor(backBgColor, backBgColorLight);
                        }

                    }, 200);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        menuIndicator = findViewById(R.id.menu_indicator);
        rvMenu = findViewById(R.id.rv_menu);
        // rvMenu drives menuIndicator through bind, and hIndicator is bound to the same rvMenu.
        // The page-scroll listener set here has an empty body.
        rvMenu.bind(menuIndicator);
        rvMenu.setPageScollListener(new RvPagerView.PageScollListener() {
            @Override
            public void onPageSelected(int pos) {
            }
        });

        hIndicator = findViewById(R.id.hIndicator);
        hIndicator.set(0.25f);
        hIndicator.bindRecyclerView(rvMenu);

        rv_life = findViewById(R.id.rv_life);

        rv_hot = findViewById(R.id.rv_hot);
        // Hot tiles use a fixed three-column grid with transparent dp_7 gaps in both directions,
        // and no line is drawn after the last row. rv_life gets no layout manager here; initLife
        // picks one because its column layout depends on how many tiles arrive.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAttachActivity(), 3);
        GridItemDecoration decoration = new GridItemDecoration.Builder(getAttachActivity())
                .setHorizontalSpan(getResources().getDimension(R.dimen.dp_7))
                .setVerticalSpan(getResources().getDimension(R.dimen.dp_7))
                .setColorResource(R.color.transparent)
                .setShowLastLine(false)
                .build();
        rv_hot.addItemDecoration(decoration);
        rv_hot.setLayoutManager(gridLayoutManager);

        ebIndicator = findViewById(R.id.eb_indicator);
        // The source navigator is created once here and receives a fresh adapter on each
        // initEbNavigator call. mViewPager gets its adapter only after the source list loads.
        ebNavigator = new CommonNavigator(getActivity());
        mViewPager = findViewById(R.id.view_pager);

    }


    @Override
    protected void initData() {

        // The arguments are expected to come from newInstance. A fragment created without them
        // gets null here and fails on the next line, and a missing list key gives a null list that
        // the matching init step cannot iterate.
        Bundle bundle = getArguments();
        mBannerList = bundle.getParcelableArrayList("bannerList");
        mMenu = bundle.getParcelable("menu");
        mLifeList = bundle.getParcelableArrayList("lifeList");
        mHotList = bundle.getParcelableArrayList("hotList");

        // Runs the setup steps in this order, on the main thread since they set up views.
        // imageLoader is created inside initBanner, and the banner's page listener from initView
        // reads it, so that listener depends on initBanner having run.
        getAttachActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initBanner(mBannerList);
                initMenu(mMenu);
                initLife(mLifeList);
                initHot(mHotList);
                initElectricBusiness();

                if (Authority.token() != null) {
                    // 判断版本更新
                    initVersion();
                }

            }
        });
    }

    /**
     * Fetches the shopping sources and keeps a copy in beanList for the tab titles. It then builds
     * a pager with one HomeEbFragment per source, each keyed by its source string, and binds the
     * tab strip to the pager. A failed request leaves the pager without an adapter and beanList
     * unchanged.
     */
    private void initElectricBusiness() {
        EasyHttp.get(getAttachActivity())
                .api(new ElectricBusinessApi())
                .request(new HttpCallback<HttpData<List<ElectricBusinessApi.DataBean>>>(getAttachActivity()) {
                    @Override
                    public void onSucceed(HttpData<List<ElectricBusinessApi.DataBean>> rootResult) {
                        // Each success makes a new list, so a repeated request replaces the
                        // previous entries instead of adding to them.
                        beanList = new ArrayList<>();
                        beanList.addAll(rootResult.getData());

                        //创建ViewPagerFragment适配器
                        mPagerAdapter = new FragmentPagerBaseAdapter<AppFragment<?>>(getChildFragmentManager()) {
                            @Override
                            public Fragment getItem(int position) {
                                // Pages are created on demand by the child fragment manager.
                                // position indexes the server list directly, and that list holds
                                // the same entries as beanList after the addAll above.
                                return HomeEbFragment.newInstance(rootResult.getData().get(position).getSource());
                            }

                            @Override
                            public int getCount() {
                                return rootResult.getData().size();
                            }
                        };

                        mViewPager.setAdapter(mPagerAdapter);

                        // After binding, the pager's scrolling and selection move ebIndicator. The
                        // indicator's title views come from the adapter set in initEbNavigator.
                        ViewPagerHelper.bind(ebIndicator, mViewPager);
                    }
                });
    }


    /**
     * Number of real banner images, set in initBanner. The banner scroll listener uses it to wrap
     * positions onto color slots.
     */
    private int count;

    private void initBanner(List<HomePageApi.DataBean.SwiperBgBean> list) {
        // Both lists are cleared first so that a second call rebuilds them rather than appending
        // to the old entries.
        colorList.clear();
        bannerList.clear();

        for (int i = 0; i < list.size(); i++) {
            bannerList.add(list.get(i).getImg());
        }

        // colorList gets count + 2 slots: slot 0 holds the last image, slots 1 to count hold the
        // images in order, and slot count + 1 holds the first image. For images A, B, C it becomes
        // [C, A, B, C, A]. At least one banner is required, because slot 0 reads
        // bannerList.get(count - 1).
        count = bannerList.size();
        for (int i = 0; i <= count + 1; i++) {
            ColorInfo itemColor = new ColorInfo();
            if (i == 0) {
                itemColor.setImgUrl(bannerList.get(count - 1));
            } else if (i == count + 1) {
                itemColor.setImgUrl(bannerList.get(0));
            } else {
                itemColor.setImgUrl(bannerList.get(i - 1));
            }
            colorList.add(itemColor);
        }
        // imageLoader is created over these slots before the adapter is set and before autoplay
        // starts. The Glide callback below and the page listener from initView both reach it
        // through this field.
        imageLoader = new BannerImageLoader(colorList);
        banner.setAdapter(new BannerImageAdapter<HomePageApi.DataBean.SwiperBgBean>(list) {
            @Override
            public void onBindView(BannerImageHolder holder, HomePageApi.DataBean.SwiperBgBean data, int position, int size) {
                // Each bound image is loaded as a Bitmap so that the same decoded result can be
                // handed to imageLoader and shown in the holder's ImageView.
                GlideApp.with(getAttachActivity()).asBitmap()
                        .load(data.getImg())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false from both callbacks lets Glide continue as
                                // usual: it sets the bitmap into the view on success and handles
                                // the failure itself.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // Runs for every successful load, including repeated loads when a
                                // holder is rebound. Each call passes the bitmap together with the
                                // URL that produced it.
                                imageLoader.setColorList(resource, data.getImg());
                                return false;
                            }
                        })
                        .into(holder.imageView);

            }
        });
        // The line indicator follows the banner's inner ViewPager2.
        indicator_line.setViewPager(banner.getViewPager2(), true);

        // Routes a tap by substring tests on the banner's link value. Values containing type= are
        // matched first against service keys. Then come fixed paths for a goods list, a topic
        // page, electricity, phone bill and a mini program, and a host check. Any other value is
        // opened in the in-app browser with the shop host prefixed. An empty value does nothing.
        banner.setOnBannerListener(new OnBannerListener<HomePageApi.DataBean.SwiperBgBean>() {
            @Override
            public void OnBannerClick(HomePageApi.DataBean.SwiperBgBean data, int position) {
                // getInfo() must hold at least two entries, because the link value is read from
                // index 1.
                String value = data.getInfo().get(1).getValue();
                LUtil.e("bannerValue--->>>" + value);
                if (!TextUtils.isEmpty(value)) {
                    if (value.indexOf("type=") != -1) {
                        // Everything after the first type= is kept, later parameters included:
                        // ...?type=abc gives abc, and ...?type=abc&x=1 gives abc&x=1.
                        String type = value.substring(value.indexOf("type=")).replace("type=", "");

                        // The key tests run top to bottom, so a value containing two keys takes
                        // the first match. Membership keys call initMembership with a product type
                        // from 1 to 6 and a category: 2 for the first four keys and 3 for the last
                        // two.
                        if (value.contains("hcp")) {
                            startActivity(TrainTicketActivity.class);
                        } else if (value.contains("aiqiyi")) {
                            //爱奇艺
                            initMembership(1, 2);
                        } else if (value.contains("tengxun")) {
                            //腾讯视频
                            initMembership(2, 2);
                        } else if (value.contains("youku")) {
                            //优酷视频
                            initMembership(3, 2);
                        } else if (value.contains("mangguotv")) {
                            //芒果tv
                            initMembership(4, 2);
                        } else if (value.contains("qqmusic")) {
                            //qq音乐
                            initMembership(5, 3);
                        } else if (value.contains("wyy")) {
                            //网易云音乐
                            initMembership(6, 3);
                        } else if (value.contains("xmxyc")) {
                            startActivity(XmxyHomeActivity.class);
                        } else {
                            LUtil.e("type---->>> " + type);
                            // A type= value matching no known key asks the server for an order
                            // link of that type and opens its long h5 URL. A status other than 200
                            // opens nothing.
                            EasyHttp.get(getAttachActivity())
                                    .api(new HomeOtherOrderApi().setType(type))
                                    .request(new HttpCallback<HttpData<HomeOtherOrderApi.DataBean>>(getAttachActivity()) {
                                        @Override
                                        public void onSucceed(HttpData<HomeOtherOrderApi.DataBean> data) {
                                            if (data.getStatus() == 200) {
                                                BrowserActivity.start(getAttachActivity(), data.getData().getData().getLong_h5());
                                            }
                                        }
                                    });
                        }
                    } else if (value.indexOf("zhileyun.cn") != -1) {
                        //直乐云
                        BrowserActivity.start(getAttachActivity(), value + "&phone=" + Authority.phone());
                    } else if (value.indexOf("/pages/goods_list/index?sid") != -1) {
                        // For a value such as /pages/goods_list/index?sid=12&title=Shoes, the
                        // title is the text after the last title= (Shoes). sid is cut from the
                        // part before the first & (12). The value must contain an & after a
                        // numeric sid, or the substring or parseInt call throws.
                        Intent intent = new Intent(getAttachActivity(), ClassificationGoodListActivity.class);
                        String title = value.substring(value.lastIndexOf("title=")).replace("title=", "");
                        String substring = value.substring(0, value.indexOf("&"));
                        String sid = substring.substring(substring.indexOf("sid=")).replace("sid=", "");
                        LUtil.e("--截取-->>>" + sid);
                        intent.putExtra("cate_name", title);
                        intent.putExtra("id", Integer.parseInt(sid));
                        startActivity(intent);
                    } else if (value.indexOf("/pages/annex/special/index?id") != -1) {
                        // The id is the text after the last id=, so
                        // /pages/annex/special/index?id=7 gives 7. It is passed to HomeZcActivity
                        // as a String, unlike the int sid in the goods-list branch.
                        String id = value.substring(value.lastIndexOf("id=")).replace("id=", "");
                        LUtil.e("--截取-->>>" + id);
                        Intent intent = new Intent(getAttachActivity(), HomeZcActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    } else if (value.indexOf("type=ddjy") != -1) {
                        String type = value.substring(value.indexOf("type=")).replace("type=", "");
                        EasyHttp.get(getAttachActivity())
                                .api(new HomeOtherOrderApi().setType(type))
                                .request(new HttpCallback<HttpData<HomeOtherOrderApi.DataBean>>(getAttachActivity()) {
                                    @Override
                                    public void onSucceed(HttpData<HomeOtherOrderApi.DataBean> data) {
                                        if (data.getStatus() == 200) {
                                            BrowserActivity.start(getAttachActivity(), data.getData().getData().getLong_h5());
                                        }
                                    }
                                });
                    } else if (value.indexOf("/pages/users/payment/charge") != -1) {
                        // Extra type 2 is passed to ElectricityActivity here, in jumpWebView and
                        // in the life tiles' charge branch alike.
                        Intent intent = new Intent(getAttachActivity(), ElectricityActivity.class);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    } else if (value.indexOf("/pages/users/payment/phoneBill") != -1) {
                        startActivity(RechargePhoneActivity.class);
                    } else if (value.indexOf("/pages/shop/webView?type=hcp") != -1) {
                        // Opens a mini program through WxShareAndLoginUtils with a fixed program
                        // id and page path; the banner's own value is not passed on.
                        WxShareAndLoginUtils.JumpApplet(getAttachActivity(),"MINI_PROGRAM_ID","pages/mine/mine?q=https%3A%2F%2Fwww.partner.example%3A455%2FuploadImg%2Fimages%2F%3FreferralCode%3DREFERRAL_CODE&scancode_time=1655259413");
                    } else if (value.indexOf("/pages/news_details/index?id=13") != -1) {
                        Intent intent = new Intent(getAttachActivity(), HomeZcActivity.class);
                        intent.putExtra("id", "13");
                        startActivity(intent);
                    } else if (value.contains("lianhoukeji")) {
                        BrowserActivity.start(getAttachActivity(), value);
                    } else {
                        LUtil.e("bannerValue--->>>" + value);
                        // The remaining values are treated as paths relative to the shop host and
                        // opened in the in-app browser.
                        BrowserActivity.start(getAttachActivity(),  "https://mobile.shop.example" +value);
                    }

                }
            }
        });
        // Autoplay starts here. From then on the app bar listener stops and restarts it as the bar
        // collapses and expands.
        banner.start();

    }

    /**
     * 会员权益
     */
    private void initMembership(int product_type_id, int cid) {
        // Makes two chained requests. The first fetches the product list for this product type and
        // category with CType 0. The second places a prepaid order for the first product using the
        // signed-in phone number, and its app URL is then opened in the browser. Each step
        // continues only on status 200, and the first list must not be empty, because get(0) is
        // read.
        EasyHttp.post(getAttachActivity())
                .api(new MembershipValueApi().setCid(cid).setProductTypeId(product_type_id).setCType(0))
                .request(new HttpCallback<HttpData<List<MembershipValueApi.DataBean>>>(getAttachActivity()) {
                    @Override
                    public void onSucceed(HttpData<List<MembershipValueApi.DataBean>> data) {
                        if (data.getStatus() == 200) {
                            EasyHttp.post(getAttachActivity())
                                    .api(new MembershippPrepaidApi()
                                            .setMobile(Authority.phone())
                                            .setProductId(data.getData().get(0).getProduct_id()))
                                    .request(new HttpCallback<HttpData<MembershippPrepaidApi.DataBean>>(getAttachActivity()) {
                                        @Override
                                        public void onSucceed(HttpData<MembershippPrepaidApi.DataBean> data) {
                                            if (data.getStatus() == 200) {
                                                BrowserActivity.start(getAttachActivity(), data.getData().getApp_url());
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Picks a grid by tile count, adds spacing once, and binds one clickable image per tile. Tile
     * sizes in convert match the grid chosen here.
     */
    private void initLife(List<HomePageApi.DataBean.PictureCubeBean> pictureCube) {


        GridLayoutManager manager;
        // Three tiles use a four-column spanned grid in which item 0 gets SpanInfo(2, 4) and the
        // others SpanInfo(2, 1). One tile uses a single column. Every other count, zero included,
        // uses two columns.
        if (pictureCube.size() == 3) {
            SpannedGridLayoutManager spanLayoutManager = new SpannedGridLayoutManager(
                    new SpannedGridLayoutManager.GridSpanLookup() {
                        @Override
                        public SpannedGridLayoutManager.SpanInfo getSpanInfo(int position) {
                            if (position == 0) {
                                return new SpannedGridLayoutManager.SpanInfo(2, 4);
                            } else {
                                return new SpannedGridLayoutManager.SpanInfo(2, 1);
                            }
                        }
                    },
                    4 /* 4 columns */,
                    1f
            );
            rv_life.setLayoutManager(spanLayoutManager);
        } else if (pictureCube.size() == 1) {
            manager = new GridLayoutManager(getAttachActivity(), 1);
            rv_life.setLayoutManager(manager);
        } else {
            manager = new GridLayoutManager(getAttachActivity(), 2);
            rv_life.setLayoutManager(manager);
        }

        // The spacing decoration is added only when none exists, so a repeated initLife on the
        // same RecyclerView does not stack extra gaps.
        if (rv_life.getItemDecorationCount() == 0) {
            GridItemDecoration decoration = new GridItemDecoration.Builder(getAttachActivity())
                    .setHorizontalSpan(getResources().getDimension(R.dimen.dp_7))
                    .setVerticalSpan(getResources().getDimension(R.dimen.dp_7))
                    .setColorResource(R.color.transparent)
                    .setShowLastLine(false)
                    .build();
            rv_life.addItemDecoration(decoration);
        }

        lifeAdapter = new CommonRecyAdapter<HomePageApi.DataBean.PictureCubeBean>(getAttachActivity(), R.layout.item_home_life, pictureCube) {
            @Override
            protected void convert(ViewRecyHolder holder, HomePageApi.DataBean.PictureCubeBean item, int position) {
                ImageView life_iv = holder.getView(R.id.life_iv);
                ViewGroup.LayoutParams layoutParams = life_iv.getLayoutParams();
                // With three tiles, the first is a square of mGoodWith and the others are half as
                // tall: 508 by 508, then 508 by 254 for a 508 px width. A single tile spans the
                // screen minus dp_14 and keeps its own height. Every other count uses 508 by 254
                // tiles.
                if (pictureCube.size() == 3) {
                    if (position == 0) {
                        layoutParams.width = mGoodWith;
                        layoutParams.height = mGoodWith;
                    } else {
                        layoutParams.width = mGoodWith;
                        layoutParams.height = mGoodWith / 2;
                    }
                } else if (pictureCube.size() == 1) {
                    layoutParams.width = (int) (screenWidth - getResources().getDimension(R.dimen.dp_14));
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.width = mGoodWith;
                    layoutParams.height = mGoodWith / 2;
                }

                life_iv.setLayoutParams(layoutParams);

                GlideApp.with(getAttachActivity())
                        .load(item.getImage())
                        .into(life_iv);
                life_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LUtil.e("生活---->>" + item.getLink());
                        // Tile links are tested in this order: the ddjy type fetched from the
                        // server, electricity, phone bill, the train path, any other webView type
                        // fetched from the server, a fixed host with the phone number appended,
                        // and a toast for anything else. The train path is tested before the
                        // general webView type, so it opens TrainTicketActivity instead of a
                        // server request.
                        if (item.getLink().indexOf("type=ddjy") != -1) {
                            String type = item.getLink().substring(item.getLink().indexOf("type=")).replace("type=", "");
                            EasyHttp.get(getAttachActivity())
                                    .api(new HomeOtherOrderApi().setType(type))
                                    .request(new HttpCallback<HttpData<HomeOtherOrderApi.DataBean>>(getAttachActivity()) {
                                        @Override
                                        public void onSucceed(HttpData<HomeOtherOrderApi.DataBean> data) {
                                            if (data.getStatus() == 200) {
                                                BrowserActivity.start(getAttachActivity(), data.getData().getData().getLong_h5());
                                            }
                                        }
                                    });
                        } else if (item.getLink().indexOf("/pages/users/payment/charge") != -1) {
                            Intent intent = new Intent(getAttachActivity(), ElectricityActivity.class);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        } else if (item.getLink().indexOf("/pages/users/payment/phoneBill") != -1) {
                            startActivity(RechargePhoneActivity.class);
                        } else if (item.getLink().indexOf("/pages/shop/webView?type=hcp") != -1) {
                            startActivity(TrainTicketActivity.class);
                        } else if (item.getLink().indexOf("/pages/shop/webView?type=") != -1) {
                            String type = item.getLink().substring(item.getLink().indexOf("type=")).replace("type=", "");
                            LUtil.e("type---->>> " + type);

                            EasyHttp.get(getAttachActivity())
                                    .api(new HomeOtherOrderApi().setType(type))
                                    .request(new HttpCallback<HttpData<HomeOtherOrderApi.DataBean>>(getAttachActivity()) {
                                        @Override
                                        public void onSucceed(HttpData<HomeOtherOrderApi.DataBean> data) {
                                            if (data.getStatus() == 200) {
                                                BrowserActivity.start(getAttachActivity(), data.getData().getData().getLong_h5());
                                            }
                                        }
                                    });
                        } else if (item.getLink().indexOf("zhileyun.cn") != -1) {
                            //直乐云
                            BrowserActivity.start(getAttachActivity(), item.getLink() + "&phone=" + Authority.phone());
                        } else {
                            toast("即将上线");
                        }
                    }
                });
            }
        };
        rv_life.setAdapter(lifeAdapter);
    }


    /**
     * Binds each hot image with corners rounded by dp_5. Taps open a goods list or a topic page,
     * parsed the same way as the banner values, and a link matching neither does nothing.
     */
    private void initHot(List<HomePageApi.DataBean.PictureCube1Bean> list) {

        hotAdapter = new CommonRecyAdapter<HomePageApi.DataBean.PictureCube1Bean>(getAttachActivity(), R.layout.item_home_hot, list) {
            @Override
            protected void convert(ViewRecyHolder holder, HomePageApi.DataBean.PictureCube1Bean item, int position) {

                ProportionImageView hot_iv = holder.getView(R.id.hot_iv);

                GlideApp.with(getAttachActivity())
                        .load(item.getImage())
                        .transform(new RoundedCorners((int) getResources().getDimension(R.dimen.dp_5)))
                        .into(hot_iv);

                hot_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.getLink().indexOf("/pages/goods_list/index?sid") != -1) {
                            Intent intent = new Intent(getAttachActivity(), ClassificationGoodListActivity.class);
                            String title = item.getLink().substring(item.getLink().lastIndexOf("title=")).replace("title=", "");
                            // The link must contain an & with sid= before it, and the sid must be
                            // numeric, or substring or parseInt throws.
                            String substring = item.getLink().substring(0, item.getLink().indexOf("&"));
                            String sid = substring.substring(substring.indexOf("sid=")).replace("sid=", "");
                            LUtil.e("--截取-->>>" + sid);
                            intent.putExtra("cate_name", title);
                            intent.putExtra("id", Integer.parseInt(sid));
                            startActivity(intent);
                        } else if (item.getLink().indexOf("/pages/annex/special/index?id") != -1) {
                            String id = item.getLink().substring(item.getLink().lastIndexOf("id=")).replace("id=", "");
                            LUtil.e("--截取-->>>" + id);
                            Intent intent = new Intent(getAttachActivity(), HomeZcActivity.class);
                            intent.putExtra("id", id);
                            startActivity(intent);
                        }
                    }
                });
            }
        };

        rv_hot.setAdapter(hotAdapter);
    }

    /**
     * Banner image URLs in display order, rebuilt by initBanner.
     */
    private List<String> bannerList = new ArrayList<>();

    /**
     * Per-image color slots with one wrap-around slot at each end; initBanner builds them.
     */
    private List<ColorInfo> colorList = new ArrayList<>();


    /**
     * Set once the menu height has been measured from a page's first item. Later pages then never
     * resize rvMenu, and nothing in this class resets it.
     */
    private boolean isCompletedDraw = false;
    /**
     * Number of icons per menu row. It sets the column count of each page grid and is the divisor
     * for the row count.
     */
    private int mSpanCount = 5;


    private void initMenu(HomePageApi.DataBean.MenusBean menus) {

        // The tab titles are in fixed order, and menuAdapter's page positions 0 to 4 map to the
        // recommend, recharge, shipping, travel and order lists in that same order.
        item = new ArrayList<>();
        item.add("推荐");
        item.add("充值");
        item.add("购物");
        item.add("出行");
        item.add("点餐");

        menuMaxCountList = new ArrayList<>();
        menuMaxCountList.add(menus.getRecommend().size());
        menuMaxCountList.add(menus.getRecharge().size());
        menuMaxCountList.add(menus.getShipping().size());
        menuMaxCountList.add(menus.getTravel().size());
        menuMaxCountList.add(menus.getOrder().size());

        // Computes the rows the fullest tab needs, rounded up. A max of 12 gives 12 / 5 = 2 with
        // remainder 2, so 3 rows; a max of 10 gives exactly 2. If every list is empty, max is 0
        // and mRowCount keeps its previous value, which is 0 on the first run.
        int max = getMax(menuMaxCountList);
        if (max > 0) {
            if (max % mSpanCount == 0) {
                mRowCount = max / mSpanCount;
            } else {
                mRowCount = max / mSpanCount + 1;
            }
        }

        // A new navigator is built on every call, in adjust mode, so the five titles share the
        // strip's width.
        menuNavigator = new CommonNavigator(getActivity());
        menuNavigator.setAdjustMode(true);
        // The navigator adapter is created on the first call only; later calls reuse it and
        // refresh it. Each call's new navigator gets it.
        if (menuNavigatorAdapter == null) {
            menuNavigatorAdapter = new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return item == null ? 0 : item.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                    colorTransitionPagerTitleView.setText(item.get(index));
                    colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#6E7B8B"));
                    colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                    colorTransitionPagerTitleView.setSelectedSize(getResources().getDimension(R.dimen.sp_15));
                    colorTransitionPagerTitleView.setNormalSize(getResources().getDimension(R.dimen.sp_15));
                    colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a title moves rvMenu to that page index, which is also the
                            // tab's position in item.
                            rvMenu.setCurrentPosition(index);
                        }
                    });
                    return colorTransitionPagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    // The indicator is a fixed-width gradient bar, dp_15 wide and dp_3 high, with
                    // rounded ends. Its start and end edges follow different interpolators as it
                    // moves between tabs.
                    GradientLinePagerIndicator indicator = new GradientLinePagerIndicator(context);
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(getResources().getDimension(R.dimen.dp_3));
                    indicator.setLineWidth(getResources().getDimension(R.dimen.dp_15));
                    indicator.setRoundRadius(getResources().getDimension(R.dimen.dp_5));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setStartGradientColor(0xFFDB2930);
                    indicator.setEndGradientColor(0xFFFBBC81);

                    return indicator;
                }
            };
        } else {
            menuNavigatorAdapter.notifyDataSetChanged();
        }
        menuNavigator.setAdapter(menuNavigatorAdapter);
        menuIndicator.setNavigator(menuNavigator);

        // The page adapter is also built once, with one page per title in item, and set on the
        // current rvMenu, which a re-created view replaces. Each page gets its own
        // mSpanCount-column grid for that tab's list.
        if (menuAdapter == null) {
            menuAdapter = new CommonRecyAdapter<String>(getActivity(), R.layout.item_fragment_menu, item) {
                @Override
                protected void convert(ViewRecyHolder holder, String item, int position) {
                    // Each page is a nested grid. A new GridLayoutManager and a new inner adapter
                    // are created every time a page is bound, so rebinding a page rebuilds its
                    // icons.
                    WrapRecyclerView rv_menu_home = holder.getView(R.id.rv_menu_home);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getAttachActivity(), mSpanCount);

                    rv_menu_home.setLayoutManager(gridLayoutManager);

                    CommonRecyAdapter pageAdapter = null;

                    // Icons are a square one eighth of the screen wide, 1080 / 8 = 135 px. Labels
                    // are fixed at one fifth, 1080 / 5 = 216 px.
                    int iconWidth = screenWidth / 8;
                    int iconHeight = screenWidth / 8;
                    switch (position) {
                        case 0:
                            // The five cases differ only in the bean type and the list they bind.
                            // Each shows info[0] as the label. On tap it stores info[1] in
                            // mMenuValue and runs jumpWebView through SingleCall behind a
                            // LoginValid check. A position outside 0 to 4 leaves pageAdapter null.
                            pageAdapter = new CommonRecyAdapter<HomePageApi.DataBean.MenusBean.RecommendBean>(getAttachActivity(), R.layout.item_home_menu, menus.getRecommend()) {
                                @Override
                                protected void convert(ViewRecyHolder holder, HomePageApi.DataBean.MenusBean.RecommendBean item, int position) {
                                    ImageView menu_iv = holder.getView(R.id.menu_iv);
                                    ViewGroup.LayoutParams layoutParams = menu_iv.getLayoutParams();
                                    layoutParams.width = iconWidth;
                                    layoutParams.height = iconHeight;
                                    menu_iv.setLayoutParams(layoutParams);
                                    GlideApp.with(getAttachActivity())
                                            .load(item.getImg())
                                            .into(menu_iv);

                                    TextView menu_tv = holder.getView(R.id.menu_tv);
                                    menu_tv.setWidth(screenWidth / 5);
                                    menu_tv.setText(item.getInfo().get(0).getValue());
                                    holder.setOnClickListener(R.id.ll_select, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The Action reads mMenuValue, not the local item,
                                            // when SingleCall calls it, so the value used is
                                            // whichever was stored last.
                                            mMenuValue = item.getInfo().get(1).getValue();
                                            SingleCall.getInstance()
                                                    .addAction(new Action() {
                                                        @Override
                                                        public void call() {
                                                            jumpWebView(mMenuValue);
                                                        }
                                                    })
                                                    .addValid(new LoginValid(getAttachActivity()))
                                                    .doCall();
                                        }
                                    });
                                }
                            };
                            break;
                        case 1:
                            // Same binding as case 0, for the recharge list.
                            pageAdapter = new CommonRecyAdapter<HomePageApi.DataBean.MenusBean.RechargeBean>(getAttachActivity(), R.layout.item_home_menu, menus.getRecharge()) {
                                @Override
                                protected void convert(ViewRecyHolder holder, HomePageApi.DataBean.MenusBean.RechargeBean item, int position) {
                                    ImageView menu_iv = holder.getView(R.id.menu_iv);
                                    ViewGroup.LayoutParams layoutParams = menu_iv.getLayoutParams();
                                    layoutParams.width = iconWidth;
                                    layoutParams.height = iconHeight;
                                    menu_iv.setLayoutParams(layoutParams);
                                    GlideApp.with(getAttachActivity())
                                            .load(item.getImg())
                                            .into(menu_iv);
                                    TextView menu_tv = holder.getView(R.id.menu_tv);
                                    menu_tv.setWidth(screenWidth / 5);
                                    menu_tv.setText(item.getInfo().get(0).getValue());
                                    holder.setOnClickListener(R.id.ll_select, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mMenuValue = item.getInfo().get(1).getValue();
                                            SingleCall.getInstance()
                                                    .addAction(new Action() {
                                                        @Override
                                                        public void call() {
                                                            jumpWebView(mMenuValue);
                                                        }
                                                    })
                                                    .addValid(new LoginValid(getAttachActivity()))
                                                    .doCall();
                                        }
                                    });
                                }
                            };
                            break;
                        case 2:
                            // Same binding as case 0, for the shipping list.
                            pageAdapter = new CommonRecyAdapter<HomePageApi.DataBean.MenusBean.ShippingBean>(getAttachActivity(), R.layout.item_home_menu, menus.getShipping()) {
                                @Override
                                protected void convert(ViewRecyHolder holder, HomePageApi.DataBean.MenusBean.ShippingBean item, int position) {
                                    ImageView menu_iv = holder.getView(R.id.menu_iv);
                                    ViewGroup.LayoutParams layoutParams = menu_iv.getLayoutParams();
                                    layoutParams.width = iconWidth;
                                    layoutParams.height = iconHeight;
                                    menu_iv.setLayoutParams(layoutParams);
                                    GlideApp.with(getAttachActivity())
                                            .load(item.getImg())
                                            .into(menu_iv);
                                    TextView menu_tv = holder.getView(R.id.menu_tv);
                                    menu_tv.setWidth(screenWidth / 5);
                                    menu_tv.setText(item.getInfo().get(0).getValue());
                                    holder.setOnClickListener(R.id.ll_select, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mMenuValue = item.getInfo().get(1).getValue();
                                            SingleCall.getInstance()
                                                    .addAction(new Action() {
                                                        @Override
                                                        public void call() {
                                                            jumpWebView(mMenuValue);
                                                        }
                                                    })
                                                    .addValid(new LoginValid(getAttachActivity()))
                                                    .doCall();
                                        }
                                    });
                                }
                            };
                            break;
                        case 3:
                            // Same binding as case 0, for the travel list.
                            pageAdapter = new CommonRecyAdapter<HomePageApi.DataBean.MenusBean.TravelBean>(getAttachActivity(), R.layout.item_home_menu, menus.getTravel()) {
                                @Override
                                protected void convert(ViewRecyHolder holder, HomePageApi.DataBean.MenusBean.TravelBean item, int position) {
                                    ImageView menu_iv = holder.getView(R.id.menu_iv);
                                    ViewGroup.LayoutParams layoutParams = menu_iv.getLayoutParams();
                                    layoutParams.width = iconWidth;
                                    layoutParams.height = iconHeight;
                                    menu_iv.setLayoutParams(layoutParams);
                                    GlideApp.with(getAttachActivity())
                                            .load(item.getImg())
                                            .into(menu_iv);
                                    TextView menu_tv = holder.getView(R.id.menu_tv);
                                    menu_tv.setWidth(screenWidth / 5);
                                    menu_tv.setText(item.getInfo().get(0).getValue());
                                    holder.setOnClickListener(R.id.ll_select, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mMenuValue = item.getInfo().get(1).getValue();
                                            SingleCall.getInstance()
                                                    .addAction(new Action() {
                                                        @Override
                                                        public void call() {
                                                            jumpWebView(mMenuValue);
                                                        }
                                                    })
                                                    .addValid(new LoginValid(getAttachActivity()))
                                                    .doCall();
                                        }
                                    });
                                }
                            };
                            break;
                        case 4:
                            // Same binding as case 0, for the order list.
                            pageAdapter = new CommonRecyAdapter<HomePageApi.DataBean.MenusBean.OrderBean>(getAttachActivity(), R.layout.item_home_menu, menus.getOrder()) {
                                @Override
                                protected void convert(ViewRecyHolder holder, HomePageApi.DataBean.MenusBean.OrderBean item, int position) {
                                    ImageView menu_iv = holder.getView(R.id.menu_iv);
                                    ViewGroup.LayoutParams layoutParams = menu_iv.getLayoutParams();
                                    layoutParams.width = iconWidth;
                                    layoutParams.height = iconHeight;
                                    menu_iv.setLayoutParams(layoutParams);
                                    GlideApp.with(getAttachActivity())
                                            .load(item.getImg())
                                            .into(menu_iv);
                                    TextView menu_tv = holder.getView(R.id.menu_tv);
                                    menu_tv.setWidth(screenWidth / 5);
                                    menu_tv.setText(item.getInfo().get(0).getValue());
                                    holder.setOnClickListener(R.id.ll_select, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mMenuValue = item.getInfo().get(1).getValue();
                                            SingleCall.getInstance()
                                                    .addAction(new Action() {
                                                        @Override
                                                        public void call() {
                                                            jumpWebView(mMenuValue);
                                                        }
                                                    })
                                                    .addValid(new LoginValid(getAttachActivity()))
                                                    .doCall();
                                        }
                                    });
                                }
                            };
                            break;
                    }
                    rv_menu_home.setAdapter(pageAdapter);

                    ViewTreeObserver viewTreeObserver = rv_menu_home.getViewTreeObserver();
                    // The height is measured after a global layout pass; before the nested grid
                    // lays out its children, there is no child to read.
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Only the first page to finish layout sets the height, and it removes
                            // its own listener at once. Later pages leave their listeners
                            // registered but skip the body, because isCompletedDraw stays true.
                            if (!isCompletedDraw) {
                                isCompletedDraw = true;
                                // 获取到RecyclerView的高度
                                rv_menu_home.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                // getChildAt(0) needs at least one laid-out item on that page.
                                // Example: a 200 px item, 3 rows and dp_10 at 30 px give 200 × 3 +
                                // 30 = 630 px for rvMenu, the height of the fullest tab.
                                menuHeight = rv_menu_home.getChildAt(0).getMeasuredHeight();
                                ViewGroup.LayoutParams params = rvMenu.getLayoutParams();
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                params.height = (int) (menuHeight * mRowCount + getResources().getDimension(R.dimen.dp_10));
                                rvMenu.setLayoutParams(params);
                            }
                        }
                    });
                }
            };
        } else {
            menuAdapter.notifyDataSetChanged();
        }
        // The adapter is set on every call, so a re-created rvMenu still receives the reused
        // adapter.
        rvMenu.setAdapter(menuAdapter);

    }

    /**
     * Turns a menu value into navigation by ordered substring tests. With type= present, known
     * keys open an activity, buy a membership, open a shopping source list, request a travel link,
     * request a tour, open the fuel screen, or fetch a link by type number; an unknown key asks
     * the server for that type's link. Without type=, only a fixed host, electricity and phone
     * bill are handled, and any other value does nothing.
     */
    private void jumpWebView(String value) {
        LUtil.e("jumpWebView--->>>" + value);
        if (value.indexOf("type=") != -1) {
            String type = value.substring(value.indexOf("type=")).replace("type=", "");
            if (value.contains("hcp")) {
                startActivity(TrainTicketActivity.class);
            } else if (value.contains("aiqiyi")) {
                //爱奇艺
                initMembership(1, 2);
            } else if (value.contains("tengxun")) {
                //腾讯视频
                initMembership(2, 2);
            } else if (value.contains("youku")) {
                //优酷视频
                initMembership(3, 2);
            } else if (value.contains("mangguotv")) {
                //芒果tv
                initMembership(4, 2);
            } else if (value.contains("qqmusic")) {
                //qq音乐
                initMembership(5, 3);
            } else if (value.contains("wyy")) {
                //网易云音乐
                initMembership(6, 3);
            } else if (value.contains("xmxyc")) {
                startActivity(XmxyHomeActivity.class);
            } else if (value.contains("taobao")) {
                //淘宝
                Intent intent = new Intent(getAttachActivity(), ElectricBusinessListActivity.class);
                // Each shopping key opens the same list screen with a display title and a source
                // string. The source can differ from the key that matched; for example, three of
                // these keys send a shorter source.
                intent.putExtra("title", "淘宝");
                intent.putExtra("source", "taobao");
                startActivity(intent);
            } else if (value.contains("jingdong")) {
                //京东
                Intent intent = new Intent(getAttachActivity(), ElectricBusinessListActivity.class);
                intent.putExtra("title", "京东");
                intent.putExtra("source", "jd");
                startActivity(intent);
            } else if (value.contains("weipinhui")) {
                //唯品会
                Intent intent = new Intent(getAttachActivity(), ElectricBusinessListActivity.class);
                intent.putExtra("title", "唯品会");
                intent.putExtra("source", "vip");
                startActivity(intent);
            } else if (value.contains("douyin")) {
                //抖音
                Intent intent = new Intent(getAttachActivity(), ElectricBusinessListActivity.class);
                intent.putExtra("title", "抖音");
                intent.putExtra("source", "douyin");
                startActivity(intent);
            } else if (value.contains("pinduoduo")) {
                //拼多多
                Intent intent = new Intent(getAttachActivity(), ElectricBusinessListActivity.class);
                intent.putExtra("title", "拼多多");
                intent.putExtra("source", "pdd");
                startActivity(intent);
            } else if (value.contains("kaola")) {
                //考拉
                Intent intent = new Intent(getAttachActivity(), ElectricBusinessListActivity.class);
                intent.putExtra("title", "考拉");
                intent.putExtra("source", "kaola");
                startActivity(intent);
            } else if (value.contains("dddc")) {
                // Each travel key maps to a fixed act id, which initTravel sends to the server.
                initTravel(42);
            } else if (value.contains("gddc")) {
                initTravel(47);
            } else if (value.contains("hxz")) {
                initTravel(49);
            } else if (value.contains("tcdc")) {
                initTravel(87);
            } else if (value.contains("ddhy")) {
                initTravel(44);
            } else if (value.contains("dddj")) {
                initTravel(53);
            } else if (value.contains("fzlx")) {
                initTravel(91);
            } else if (value.contains("zby")) {
                initSwimAround();
            } else if (value.contains("ddjy")) {
                initRefueling();
            } else if (value.contains("fywz")) {
                // Each of these keys passes a type number to initJD, which fetches a link for it
                // and opens it.
                initJD(5);
            } else if (value.contains("pyby")) {
                initJD(7);
            } else if (value.contains("cjfl")) {
                initJD(6);
            } else if (value.contains("cjbd")) {
                initJD(3);
            } else {
                // A type matching no key falls back to the server's order link for that type, as
                // in the banner handler.
                LUtil.e("type---->>> " + type);
                EasyHttp.get(getAttachActivity())
                        .api(new HomeOtherOrderApi().setType(type))
                        .request(new HttpCallback<HttpData<HomeOtherOrderApi.DataBean>>(getAttachActivity()) {
                            @Override
                            public void onSucceed(HttpData<HomeOtherOrderApi.DataBean> data) {
                                if (data.getStatus() == 200) {
                                    BrowserActivity.start(getAttachActivity(), data.getData().getData().getLong_h5());
                                }
                            }
                        });
            }
        } else if (value.indexOf("zhileyun.cn") != -1) {
            //直乐云
            BrowserActivity.start(getAttachActivity(), value + "&phone=" + Authority.phone());
        } else if (value.indexOf("type=ddjy") != -1) {
            LUtil.e("特惠加油--->>> " + value);
            String type = value.substring(value.indexOf("type=")).replace("type=", "");
            EasyHttp.get(getAttachActivity())
                    .api(new HomeOtherOrderApi().setType(type))
                    .request(new HttpCallback<HttpData<HomeOtherOrderApi.DataBean>>(getAttachActivity()) {
                        @Override
                        public void onSucceed(HttpData<HomeOtherOrderApi.DataBean> data) {
                            if (data.getStatus() == 200) {
                                BrowserActivity.start(getAttachActivity(), data.getData().getData().getLong_h5());
                            }
                        }
                    });
        } else if (value.indexOf("/pages/users/payment/charge") != -1) {
            Intent intent = new Intent(getAttachActivity(), ElectricityActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (value.indexOf("/pages/users/payment/phoneBill") != -1) {
            startActivity(RechargePhoneActivity.class);
        }
    }

    // 定位权限由 PermissionsAspect 在执行前申请
    @Permissions({"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
    private void initRefueling() {
        startActivity(NationalRefuelingActivity.class);
    }

    /**
     * Requests a tour link for the signed-in phone number. On status 200 it opens the returned app
     * URL in EbWebViewActivity rather than BrowserActivity.
     */
    private void initSwimAround() {
        EasyHttp.post(getAttachActivity())
                .api(new HomeSwimAroundApi().setMobile(Authority.phone()))
                .request(new HttpCallback<HttpData<HomeSwimAroundApi.DataBean>>(getAttachActivity()) {
                    @Override
                    public void onSucceed(HttpData<HomeSwimAroundApi.DataBean> data) {
                        if (data.getStatus() == 200) {
                            EbWebViewActivity.start(getAttachActivity(), data.getData().getApp_url());
                        }
                    }
                });
    }

    /**
     * Posts the act id chosen in jumpWebView and, on status 200, opens the returned long h5 URL in
     * the browser. For any other status this method opens nothing.
     */
    private void initTravel(int actId) {
        EasyHttp.post(getAttachActivity())
                .api(new HomeTravelApi().setActId(actId))
                .request(new HttpCallback<HttpData<HomeTravelApi.DataBeanX>>(getAttachActivity()) {
                    @Override
                    public void onSucceed(HttpData<HomeTravelApi.DataBeanX> data) {
                        if (data.getStatus() == 200) {
                            BrowserActivity.start(getAttachActivity(), data.getData().getData().getLong_h5());
                        }
                    }
                });
    }

    /**
     * Fetches a link for the given type number and, on status 200, opens it in
     * JumpJdWebViewActivity.
     */
    private void initJD(int type) {
        EasyHttp.get(getAttachActivity())
                .api(new HomeJdApi().setType(type))
                .request(new HttpCallback<HttpData<HomeJdApi.DataBean>>(getAttachActivity()) {
                    @Override
                    public void onSucceed(HttpData<HomeJdApi.DataBean> data) {
                        if (data.getStatus() == 200) {
                            JumpJdWebViewActivity.start(getAttachActivity(), data.getData().getLink());
                        }
                    }
                });
    }

    /**
     * Rebuilds the source tab adapter for the app bar state. When state is true (collapsed), each
     * tab's subtitle is hidden and the gradient line is drawn. When false, subtitles are shown and
     * getIndicator returns null. Tabs come from beanList, so the strip is empty before the sources
     * load, and tapping a tab selects the matching page in mViewPager.
     */
    private void initEbNavigator(boolean state) {
        ebNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return beanList == null ? 0 : beanList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ElectricBusinessIndicator indicator = new ElectricBusinessIndicator(getAttachActivity());
                indicator.getMainTitle().setText(beanList.get(index).getName());

                TextView subTitle = indicator.getSubTitle();
                // Visibility is fixed when the title view is built, so a later state change takes
                // effect only through the new adapter made on the next call.
                subTitle.setVisibility(state ? View.GONE : View.VISIBLE);
                subTitle.setText(beanList.get(index).getDesc());

                indicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return indicator;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                GradientLinePagerIndicator indicator = new GradientLinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(getResources().getDimension(R.dimen.dp_3));
                indicator.setLineWidth(getResources().getDimension(R.dimen.dp_15));
                indicator.setRoundRadius(getResources().getDimension(R.dimen.dp_5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setStartGradientColor(0xFFDB2930);
                indicator.setEndGradientColor(0xFFFBBC81);
                // The indicator is configured in both states but returned only when collapsed.
                if (state)
                    return indicator;
                return null;
            }
        };
        // Setting a fresh adapter on each call makes the navigator rebuild its title views with
        // the new subtitle visibility.
        ebNavigator.setAdapter(ebNavigatorAdapter);
        ebIndicator.setNavigator(ebNavigator);
    }

    private void initAggregationLink(String source, String goodsId) {
        LUtil.e("source--->>>" + source + "  ---goodsId--->> " + goodsId);

        EasyHttp.post(getAttachActivity())
                .api(new EbLinkApi().setSource(source).setGoodsId(goodsId))
                .request(new HttpCallback<HttpData<EbLinkApi.DataBean>>(getAttachActivity()) {
                    @Override
                    public void onSucceed(HttpData<EbLinkApi.DataBean> data) {
                    }
                });
    }

    /**
     * Compares the server's version string with the installed version name and shows UpdateDialog
     * when the server's version is newer. An is_force of 0 makes the dialog optional, and any
     * other value makes it forced. Non-200 statuses and request failures are ignored.
     */
    private void initVersion() {
        EasyHttp.get(getAttachActivity())
                .api(new UpdateApi())
                .request(new OnHttpListener<HttpData<UpdateApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<UpdateApi.DataBean> data) {
                        if (data.getStatus() == 200) {
                            // Both versions are split on a literal dot, since the regex escapes
                            // it. 1.2.10 becomes [1, 2, 10], so the parts are compared as numbers,
                            // and 10 ranks above 9.
                            mInterfaceVersion = data.getData().getVersion().split("\\.");
                            mLocalVersion = APKVersionInfoUtils.getVersionName(getAttachActivity()).split("\\.");
                            boolean isCompareUpdate = compareTo(mLocalVersion, mInterfaceVersion);
                            if (isCompareUpdate) {
                                if (data.getData().getIs_force() == 0) {
                                    mIsForce = false;
                                } else {
                                    mIsForce = true;
                                }
                                new UpdateDialog.Builder(getAttachActivity())
                                        .setVersionName(data.getData().getVersion())
                                        .setForceUpdate(mIsForce)
                                        .setUpdateLog(data.getData().getInfo())
                                        .setDownloadUrl(data.getData().getUrl())
                                        .show();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * 比较版本号的大小,本地版本较小则返回true,否则返回false
     *
     * @param version1 本地版本号
     * @param version2 线上版本
     * @return
     */
    public boolean compareTo(String[] version1, String[] version2) {
        // Walks the server version's parts, counting missing local parts as 0, and returns at the
        // first difference. 1.2 against 1.2.1: 1 = 1, 2 = 2, then 0 < 1 gives true. 1.3 against
        // 1.2.5: 3 > 2 gives false. 1.2.1 against 1.2: the loop ends after two equal parts and
        // returns false, so extra local parts never count. A non-numeric part makes parseInt throw
        // NumberFormatException.
        int index = 0;
        // 循环判断每位的大小,本地缺少的位按0处理
        while (
                (index) < version2.length) {
            int local = index < version1.length ? Integer.parseInt(version1[index]) : 0;
            if (local > Integer.parseInt(version2[index])) {
                return false;
            } else if (local < Integer.parseInt(version2[index])) {
                return true;
            } else {
                index++;
            }
        }
        return false;
    }

    /**
     * Linear scan starting from the first element. The list must not be empty, because get(0)
     * throws on an empty list. For [4, 12, 0, 7, 9] it returns 12.
     */
    public static int getMax(List<Integer> arr) {
        int max = arr.get(0);
        for (int i = 1; i < arr.size(); i++) {
            if (arr.get(i) > max) {
                max = arr.get(i);
            }
        }
        return max;
    }

    /**
     * Callback for the banner backdrop. color is the blended muted color and lightColor the
     * blended muted-light color. Both are sent during banner swipes and once after a selection
     * while mIsInit is set.
     */
    public interface OnColorListener {
        void onReturnColor(int color, int lightColor);
    }

    /**
     * Can be called at any time. Reports made before a listener is set are dropped, because every
     * report checks mListener for null.
     */
    public void setListener(OnColorListener listener) {
        mListener = listener;
    }

    /**
     * The scrim-state callback required by OnScrimsListener does nothing in this fragment.
     */
    @Override
    public void onScrimsStateChange(XCollapsingToolbarLayout collapsingToolbarLayout, boolean shown) {
    }
}
