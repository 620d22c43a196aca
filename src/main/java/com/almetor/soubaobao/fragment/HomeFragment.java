/*
 * Builds the home tab. initView wires the header buttons (message list, a search bar that opens
 * with a shared-element transition, all categories) and sizes the top banner. initData then
 * fetches the home page data, and initHome turns it into a tab strip: a fixed image tab first,
 * then one text tab per category. initViewPager must run after the titles are filled, because it
 * creates one page per tab in the same order: a default page fed with banner, menu and
 * picture-cube data, then one category page per category id. The default page sends colours back
 * through onReturnColor, which repaints the banner gradient, and each resume refreshes the
 * unread-message badge when a token exists.
 */
package com.almetor.soubaobao.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.util.Pair;

import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.MagicView.GradientLineTitleView;
import com.almetor.soubaobao.MagicView.IndicatorImageView;
import com.almetor.soubaobao.MainActivity;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.home.HomeClassificationActivity;
import com.almetor.soubaobao.activity.home.HomeMessageActivity;
import com.almetor.soubaobao.activity.home.SearchActivity;
import com.almetor.soubaobao.app.AppFragment;
import com.almetor.soubaobao.app.TitleBarFragment;
import com.almetor.soubaobao.beanApi.HomeMessageCountApi;
import com.almetor.soubaobao.beanApi.HomePageApi;
import com.almetor.soubaobao.fragment.home.HomeCategoryFragment;
import com.almetor.soubaobao.fragment.home.HomeDefaultFragment;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.utils.LUtil;
import com.almetor.soubaobao.utils.MarketUtils;
import com.almetor.soubaobao.view.XCollapsingToolbarLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeImageView;
import com.jeremyliao.dataloader.DataLoader;
import com.jeremyliao.dataloader.interfaces.LoadListener;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.utils.FileUtils;
import com.sr.sumailbase.FragmentPagerBaseAdapter;
import com.sr.sumailbase.widget.NestedViewPager;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.GradientLinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 主页
 */

public final class HomeFragment extends TitleBarFragment<MainActivity> implements HomeDefaultFragment.OnColorListener {

    /**
     * Rebuilt on every initHome call; page i always belongs to tab title item.get(i).
     */
    private FragmentPagerBaseAdapter<AppFragment<?>> mPagerAdapter;
    private HomeDefaultFragment mHomeDefaultFragment;

    /**
     * Created in initHome rather than initView, because its tab count and titles come from the
     * server response.
     */
    private CommonNavigatorAdapter adapter;
    /**
     * Created once in initView and kept; initHome only gives it a new adapter.
     */
    private CommonNavigator commonNavigator;
    //返回的颜色
    private ArrayList<Integer> mColors;
    //首页图片
    private ShapeImageView home_iv;
    private int mToolbarHeight;
    //Logo
    private ImageView home_logo;
    //消息
    private ImageView home_message;
    //全部分类
    private ImageView all_categories;
    //搜索
    private RelativeLayout search;
    //消息数量
    private Badge badge;

    private XCollapsingToolbarLayout mCollapsingToolbarLayout;

    private NestedViewPager mViewPager;
    private MagicIndicator magicIndicator;

    /**
     * Tab titles. Index 0 is the fixed featured tab, so category k sits at index k+1, and
     * initViewPager relies on this when it creates item.size()-1 category pages.
     */
    private List<String> item;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    private MMKV kv = MMKV.defaultMMKV();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    private boolean isCompletedDraw = false;
    @Override
    protected void initView() {
        // The views found here are used later by initHome and onReturnColor, so initView has to
        // run before the home data response arrives.
        home_logo = findViewById(R.id.home_logo);
        home_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        home_message = findViewById(R.id.home_message);
        home_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(HomeMessageActivity.class);
            }
        });
        // The badge is attached to the message icon and starts without a count; initQBadge sets
        // the number once the count request succeeds.
        badge = new QBadgeView(getAttachActivity()).bindTarget(home_message);
        home_iv = findViewById(R.id.home_iv);
        // The cast requires the banner's parent to be a FrameLayout. The height is half the screen
        // width, so a 1080 px wide screen gives a 1080 x 540 banner.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) home_iv.getLayoutParams();
        params.width = DisPlayUtils.getWidthPx();
        params.height = DisPlayUtils.getWidthPx()/2;
        home_iv.setLayoutParams(params);
        search = findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transition name must match the key added in onMapSharedElements below;
                // otherwise the search bar is not animated into SearchActivity.
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getAttachActivity(), new Pair<View, String>(v, "SEARCH_TRANSITION"));
                Intent intent = new Intent(getAttachActivity(), SearchActivity.class);
                ActivityCompat.startActivity(getAttachActivity(),intent,compat.toBundle());
            }
        });
        // Looks up the search bar by id when the exit transition maps its elements. If the view
        // cannot be found, nothing is added and the transition runs without a shared element.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                super.onMapSharedElements(names, sharedElements);
                View view = findViewById(R.id.search);
                if (view != null) {
                    sharedElements.put("SEARCH_TRANSITION", view);

                }
            }

            @Override
            public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
                // The snapshot is taken at full opacity, so a search bar whose alpha was lowered
                // still shows up in the transition.
                sharedElement.setAlpha(1f);
                return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
            }

            @Override
            public void onSharedElementsArrived(List<String> sharedElementNames, List<View> sharedElements, OnSharedElementsReadyListener listener) {
                super.onSharedElementsArrived(sharedElementNames, sharedElements, listener);
            }
        });
        all_categories = findViewById(R.id.all_categories);
        all_categories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //全部分类
                startActivity(HomeClassificationActivity.class);
            }
        });
        // The pager and indicator get their adapters only in initHome, after the home data request
        // succeeds.
        mViewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);
        // Built before any data exists; its adapter is assigned in initHome.
        commonNavigator = new CommonNavigator(getActivity());
    }

    @Override
    protected void initData() {
        // Requests the home page with the size held in limit. Only a response with status 200
        // builds the tabs. On a failure or any other status, the tab strip and pager stay empty
        // and no retry is made.
        EasyHttp.get(getAttachActivity())
                .api(new HomePageApi()
                .setLimit(limit))
                .request(new OnHttpListener<HttpData<HomePageApi.DataBean>>() {

                    @Override
                    public void onSucceed(HttpData<HomePageApi.DataBean> result) {
                        if (result.getStatus() == 200) {
                            initHome(result.getData());
                        }
                    }
                    @Override
                    public void onFail(Exception e) {
                    }
                });

    }

    /**
     * Page size sent with HomePageApi, both in initData and in the fallback request inside
     * Listener.
     */
    private int limit = 10;

    /**
     * Starts fresh lists on every call, so a second response replaces the tabs instead of
     * appending to them.
     */
    private void initHome(HomePageApi.DataBean result) {
        mColors = new ArrayList<>();
        item = new ArrayList<>();
        item.add("精选");
        // The first colour belongs to the featured tab, and each category adds one colour, so
        // mColors stays aligned index for index with item.
        mColors.add(Color.parseColor("#FBBC81"));
        // An empty category list skips the loop, which leaves only the featured tab and, later,
        // only the default page.
        if (!result.getCategory().isEmpty() || result.getCategory().size() > 0) {
            for (int i = 0; i < result.getCategory().size(); i++) {
                item.add(result.getCategory().get(i).getCate_name());
                mColors.add(Color.parseColor("#FF5821"));
            }
        }
        adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while item is null, so the navigator can be asked for its count before
                // any titles exist.
                return item == null ? 0 : item.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                //默认为精选
                if (index == 0) {
                    // Index 0 shows an image instead of text. Clicking it selects page 0, just as
                    // each text tab selects its own index.
                    IndicatorImageView customImageView = new IndicatorImageView(context);
                    customImageView.setImageResource(R.mipmap.selective_icon);
                    customImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mViewPager.setCurrentItem(index);
                        }
                    });
                    return customImageView;
                }
                GradientLineTitleView titleView = new GradientLineTitleView(context);
                // The selected and normal colours are set to the same three values, so the two
                // states differ only in text size (14sp when selected, 13sp otherwise).
                titleView.setText(item.get(index));
                titleView.setSelectedStartColor(0xFFFFFFFF);
                titleView.setSelectedCenterColor(0xFFE4E4E4);
                titleView.setSelectedEndColor(0xFFCEB37E);
                titleView.setNormalStartColor(0xFFFFFFFF);
                titleView.setNormalCenterColor(0xFFE4E4E4);
                titleView.setNormalEndColor(0xFFCEB37E);
                titleView.setIsScale(false);
                titleView.setSelectedSize(getResources().getDimension(R.dimen.sp_14));
                titleView.setNormalSize(getResources().getDimension(R.dimen.sp_13));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                GradientLinePagerIndicator indicator = new GradientLinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 17dp width set below rather than at the
                // width of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(getResources().getDimension(R.dimen.dp_3));
                indicator.setLineWidth(getResources().getDimension(R.dimen.dp_17));
                indicator.setRoundRadius(getResources().getDimension(R.dimen.dp_5));
                // Accelerating the start edge and decelerating the end edge makes the line stretch
                // and then catch up as it moves between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setStartGradientColor(0xFFCEB37E);
                indicator.setEndGradientColor(0xFFFFFFFF);
                return indicator;
            }
        };
        // The navigator has to receive its adapter before ViewPagerHelper.bind in initViewPager,
        // so that pager scroll events reach a navigator that already has its titles.
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);

        initViewPager(result);
    }

    private void initViewPager(HomePageApi.DataBean result) {
        // A new adapter on every call; the old pages are dropped along with the old adapter.
        mPagerAdapter = new FragmentPagerBaseAdapter<>(this);
        // The default page receives only the banner background, menus and the two picture-cube
        // lists from the response.
        mHomeDefaultFragment = HomeDefaultFragment.newInstance(
                result.getSwiperBg(),
                result.getMenus(),
                result.getPictureCube(),
                result.getPictureCube1());
        // Registers this fragment so the default page can push banner colours to onReturnColor.
        mHomeDefaultFragment.setListener(this);
        mPagerAdapter.addFragment(mHomeDefaultFragment);
        // Loops item.size()-1 times. With 3 categories, item has 4 titles, so pages 1 to 3 show
        // categories 0 to 2, and page i shows category i-1 to match tab i.
        for (int i = 0; i < item.size() - 1; i++) {
            mPagerAdapter.addFragment(HomeCategoryFragment.newInstance(result.getCategory().get(i).getId()));
        }
        mViewPager.setAdapter(mPagerAdapter);
        // Links the indicator and the pager in both directions: swiping moves the tab line, and
        // the tab clicks above move the pager.
        ViewPagerHelper.bind(magicIndicator,mViewPager);
    }

    //HomeFragment中实现OnColorListener
    @Override
    public void onReturnColor(int color1, int color2) {
        // Both values being 0 is treated as "no colour supplied", and a fixed default pair is used
        // instead. If only one value is 0, both pass through unchanged.
        if (color1 == 0 && color2 == 0) {
            color1 = 0xFFFF5821;
            color2 = 0xFFE2EAFA;
        }
        // Paints a 45-degree gradient from color1 to color2 as the banner background, replacing
        // any earlier gradient.
        home_iv.getShapeDrawableBuilder().setSolidGradientColors(color1,color2).setAngle(45).intoBackground();
    }
    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    protected void onFragmentResume(boolean first) {
        // The badge is refreshed only when a token exists, on every resume including the first.
        // Without a token, the badge keeps whatever number it last showed.
        if (Authority.token() != null) {
            initQBadge();
        }
    }

    private void initQBadge() {
        EasyHttp.get(getAttachActivity())
                .api(new HomeMessageCountApi())
                .request(new HttpCallback<HttpData<HomeMessageCountApi.DataBean>>(getAttachActivity()) {

                    @Override
                    public void onSucceed(HttpData<HomeMessageCountApi.DataBean> result) {
                        // Style and gravity are set again on each success. The new count replaces
                        // the number shown before.
                        badge.setBadgeGravity(Gravity.END | Gravity.TOP);
                        badge.setBadgeTextSize(10, true);
                        badge.setBadgeNumber(result.getData().getCount());
                        badge.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                            @Override
                            public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                            }
                        });
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a positive preLoaderId counts as a registered preload. Both onDestroyView and
        // onDestroy run this removal, so it can happen twice for the same id.
        if (preLoaderId > 0) {
            LUtil.e( "销毁preLoaderId大于0的时候--->>> " + preLoaderId);
            DataLoader.removeListener(preLoaderId, new Listener());
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (preLoaderId > 0) {
            LUtil.e("销毁preLoaderId大于0的时候--->>> " + preLoaderId);
            DataLoader.removeListener(preLoaderId, new Listener());
        }
    }

    private int preLoaderId;
    /**
     * Receives preloaded home data from DataLoader. A null result falls back to the same request
     * initData makes; otherwise the preloaded data builds the tabs directly, with no network call.
     */
    class Listener implements LoadListener<HomePageApi.DataBean> {

        @Override
        public void onDataArrived(HomePageApi.DataBean beans) {
            if (beans == null) {
                EasyHttp.get(getAttachActivity())
                        .api(new HomePageApi()
                        .setLimit(limit))
                        .request(new OnHttpListener<HttpData<HomePageApi.DataBean>>() {

                            @Override
                            public void onSucceed(HttpData<HomePageApi.DataBean> result) {
                                if (result.getStatus() == 200) {
                                    initHome(result.getData());
                                }
                            }
                            @Override
                            public void onFail(Exception e) {
                            }
                        });
            }else {
                initHome(beans);
            }
        }
    }

    private void openOtherApp() {
        // getPackageInfo throws when the package is not installed, and the catch block then opens
        // the market page for that package instead.
        String appPackageName = "com.veldario.miaoya";
        PackageInfo packageinfo = null;
        try {
            packageinfo = getAttachActivity().getPackageManager().getPackageInfo(appPackageName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageinfo.packageName);
            // 通过getPackageManager()的queryIntentActivities方法遍历,得到该应用程序的app的className
            List<ResolveInfo> resolveinfoList = getAttachActivity().getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);
            // On an empty result list, next() throws NoSuchElementException, which ends in the
            // same market fallback.
            ResolveInfo resolveinfo = resolveinfoList.iterator().next();
            if (resolveinfo != null) {
                // packagename = 应用程序的packagename
                String packagename = resolveinfo.activityInfo.packageName;
                // 应用程序的className
                String className = resolveinfo.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Starts the first launcher activity found, using an explicit component built from
                // its package and class name.
                ComponentName cn = new ComponentName(packagename, className);
                intent.setComponent(cn);
                startActivity(intent);
            }
        } catch (Exception e) {
            LUtil.e( "没有APP-->>" + e.getMessage());
            MarketUtils.getTools().startMarket(getAttachActivity(), appPackageName);
        }
    }

    private void simulateInstallExternalPlugin() {
        // The source path is relative to the assets root; the destination is the app's private
        // files directory.
        String assetsApkFilePath = "external" + File.separator + "miaoyatest.apk";
        String fileName = getAttachActivity().getFilesDir().getAbsolutePath() + File.separator + "miaoyatest.apk";
        File file = new File(fileName);
        // Removes any earlier copy first, so file.exists() below reflects only the copy made in
        // this call.
        if (file.exists()) {
            FileUtils.deleteQuietly(file);
        }

        // openFileOutput writes into getFilesDir, the same directory used for fileName, so the
        // copy lands at the path that file points to.
        copyAssetsFileToAppFiles(assetsApkFilePath, "miaoyatest.apk");
        PluginInfo info = null;
        if (file.exists()) {
            // A null PluginInfo, whether from a missing copy or a failed install, leads to the
            // failure toast below.
            info = RePlugin.install(fileName);
        }
        if (info != null) {
            // Launches the activity inside the installed plugin, using the plugin's name and the
            // activity's full class name.
            RePlugin.startActivity(getAttachActivity(), RePlugin.createIntent(info.getName(), "com.veldario.miaoya.view.activity.home.MainActivity"));
        } else {
            toast("install external plugin failed");
        }
    }

    private void copyAssetsFileToAppFiles(String fileName, String newName) {

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE replaces any existing file with the same name. The loop copies 1024
            // bytes at a time until read returns -1, writing only the len bytes actually read.
            inputStream = getAttachActivity().getAssets().open(fileName);
            outputStream = getAttachActivity().openFileOutput(newName, Context.MODE_PRIVATE);
            int len = -1;
            byte[] buffer = new byte[1024];
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        } catch (Exception e) {
            // Errors are only printed. The caller detects a failed copy by checking whether the
            // target file exists afterwards.
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
