/*
 * Shows a two-column grid of goods from one shopping source and, when an item is tapped, opens
 * that item's link in the matching store app or in an in-app web page. initView sets the item
 * sizes and the grid, then initData reads the source and requests the list. The list request's
 * success callback builds and attaches the adapter. A scroll listener and each item bind share a
 * scrolling flag that pauses or resumes Glide image requests. A tap first passes a login check,
 * then a second request fetches the link and the source string decides where it opens.
 */
package com.almetor.soubaobao.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.almetor.soubaobao.Decoration.GridItemDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.MainActivity;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.home.EbWebViewActivity;
import com.almetor.soubaobao.app.TitleBarFragment;
import com.almetor.soubaobao.beanApi.EbGoodListApi;
import com.almetor.soubaobao.beanApi.EbLinkApi;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.glide.RoundedCornersTransform;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.utils.LUtil;
import com.almetor.soubaobao.valid.LoginValid;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeTextView;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.toptechs.libaction.action.Action;
import com.toptechs.libaction.action.SingleCall;

import java.math.BigDecimal;

public final class HomeEbFragment extends TitleBarFragment<MainActivity> {

    /**
     * Screen width in pixels, used only to derive mGoodWith.
     */
    private int screenWidth;
    /**
     * Side length in pixels of each square item image: half the screen width after a dp_21 gap,
     * truncated by the int cast. For example, a 1080 px screen with dp_21 at 63 px gives (1080 -
     * 63) / 2 = 508.5, stored as 508.
     */
    private int mGoodWith;
    /**
     * Corner radius from dp_10, passed as the first two RoundedCornersTransform arguments while
     * the last two are zero.
     */
    private int rounded;
    /**
     * Stays true until the first image load succeeds, so only the image view whose load finishes
     * first gets its layout params set.
     */
    private boolean mIsFirstLoad = true;
    /**
     * Written by the scroll listener and read in convert to decide whether Glide requests run
     * while an item binds.
     */
    private boolean mIsScrolling;
    /**
     * Read from the arguments in initData, and compared with "vip" on every bind to pick the
     * discount or coupon display.
     */
    private String mSource;
    private RecyclerView rv_menu;
    /**
     * Rebuilt from scratch on each successful list response and then set on rv_menu.
     */
    private CommonRecyAdapter menuAdapter;

    /**
     * Stores the source under the "source" key that initData reads back. A fragment built without
     * this method has no arguments for initData to read.
     */
    public static HomeEbFragment newInstance(String source) {
        HomeEbFragment homeEbFragment = new HomeEbFragment();
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        homeEbFragment.setArguments(bundle);
        return homeEbFragment;
    }

    @Override
    protected void initView() {
        screenWidth = DisPlayUtils.getScreenWidth(getAttachActivity());
        // The two-span grid below depends on this halving, so changing the span count also means
        // changing this divisor.
        mGoodWith = (int) ((screenWidth - getResources().getDimension(R.dimen.dp_21)) / 2);
        rounded = (int) getResources().getDimension(R.dimen.dp_10);

        rv_menu = findViewById(R.id.rv_menu);
        // Two columns, matching the halved width held in mGoodWith.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAttachActivity(), 2);
        rv_menu.setLayoutManager(gridLayoutManager);
        // The decoration adds transparent 7dp gaps between cells in both directions.
        GridItemDecoration gridItemDecoration = new GridItemDecoration.Builder(getAttachActivity())
                .setHorizontalSpan(getResources().getDimension(R.dimen.dp_7))
                .setVerticalSpan(getResources().getDimension(R.dimen.dp_7))
                .setColorResource(R.color.transparent)
                .setShowLastLine(false)
                .build();
        rv_menu.addItemDecoration(gridItemDecoration);
        rv_menu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Idle and dragging both resume loading. Any other state, which is the settling
                // after a fling, pauses all of this activity's Glide requests until scrolling
                // slows again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mIsScrolling = false;
                    if (GlideApp.with(getAttachActivity()).isPaused()) { // 当前状态为暂停时需要恢复
                        GlideApp.with(getAttachActivity()).resumeRequests();
                    }
                } else {
                    mIsScrolling = true; //表示正在滑动
                    GlideApp.with(getAttachActivity()).pauseRequests();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The same value is passed to initMenu and is captured there as the source for link
        // requests.
        mSource = getArguments().getString("source");
        initMenu(mSource);
    }

    private void initMenu(String source) {
        // The source is sent with a GET request. onFail is empty, so if the request fails the grid
        // stays empty and no message is shown.
        EasyHttp.get(getAttachActivity())
                .api(new EbGoodListApi().setSource(source))
                .request(new OnHttpListener<HttpData<EbGoodListApi.DataBeanX>>() {

                    @Override
                    public void onSucceed(HttpData<EbGoodListApi.DataBeanX> result) {
                        // The adapter's list is the inner data array of the response, one cell per
                        // goods entry.
                        menuAdapter = new CommonRecyAdapter<EbGoodListApi.DataBeanX.DataBean>(
                                getAttachActivity(), R.layout.item_eb_good_list,
                                result.getData().getData()) {

                            @Override
                            public void onViewRecycled(@NonNull ViewRecyHolder holder) {
                                // Clearing the Glide request on a recycled view stops a slow
                                // earlier load from landing in a view that now shows another item.
                                super.onViewRecycled(holder);
                                ImageView imageView = holder.getView(R.id.main_iv);
                                if (imageView != null) {
                                    GlideApp.with(mContext).clear(imageView);
                                }
                            }

                            @Override
                            protected void convert(ViewRecyHolder holder, EbGoodListApi.DataBeanX.DataBean item, int position) {

                                holder.setText(R.id.title, item.getGoodsName());
                                // Appending an empty string turns the price into text whatever its
                                // numeric type.
                                holder.setText(R.id.price, item.getPrice() + "");
                                TextView text_strike = holder.getView(R.id.old_price);
                                // The strike-through flag is added to the paint's flags, so
                                // anti-aliasing stays.
                                text_strike.getPaint().setFlags(text_strike.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                text_strike.setText("¥" + item.getMarketPrice());
                                holder.setText(R.id.sold, "已售 " + item.getSales_tip());
                                ShapeTextView coupon = holder.getView(R.id.coupon);
                                ShapeTextView couponPrice = holder.getView(R.id.coupon_price);
                                if (mSource.equals("vip")) {
                                    coupon.setText("折扣");
                                    //折扣保留到小数点后一位
                                    BigDecimal discount = new BigDecimal(item.getDiscount()*10d);
                                    // Rounded half up, the value is kept to one decimal place.
                                    // For example, a discount of 0.75 becomes 7.5 and is shown as
                                    // "7.5 折".
                                    double roundedDiscount = discount.setScale(1,  BigDecimal.ROUND_HALF_UP).doubleValue();
                                    couponPrice.setText(roundedDiscount+" 折");
                                } else {
                                    coupon.setText("领券");
                                    // Outside "vip", the discount field is shown as a currency
                                    // amount with no rounding applied.
                                    couponPrice.setText("¥ " + (item.getDiscount()));
                                }
                                ImageView main_iv = holder.getView(R.id.main_iv);
                                // While flinging, binding an item whose image has not loaded yet
                                // pauses requests. Binding an already loaded item, or binding when
                                // not scrolling, resumes them. Either call affects every Glide
                                // request of the activity, not only this item's.
                                if (!mIsScrolling || item.isLoaded()) {
                                    GlideApp.with(getActivity()).resumeRequests();
                                } else {
                                    GlideApp.with(getActivity()).pauseRequests();
                                }
                                // The image is requested at a square mGoodWith size, so the
                                // decoded size matches the cell width.
                                GlideApp.with(getAttachActivity())
                                        .asDrawable()
                                        .load(item.getGoodsThumbUrl())
                                        .override(mGoodWith, mGoodWith)
                                        .addListener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                // The failed flag makes this item pause requests
                                                // again if it is rebound during a fling. Returning
                                                // false leaves error handling to Glide's target.
                                                item.setLoaded(false);
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                // The cast below requires main_iv's parent to be a
                                                // LinearLayout in item_eb_good_list.
                                                if (mIsFirstLoad) {
                                                    ViewGroup.LayoutParams params = main_iv.getLayoutParams();
                                                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
                                                    linearParams.width = mGoodWith;
                                                    linearParams.height = mGoodWith;
                                                    main_iv.setLayoutParams(linearParams);
                                                    mIsFirstLoad = false;
                                                }
                                                // Returning false lets Glide put the drawable into
                                                // main_iv itself.
                                                item.setLoaded(true);
                                                return false;
                                            }
                                        })
                                        .transform(new RoundedCornersTransform(rounded, rounded, 0,0))
                                        .into(main_iv);
                                // The link request is wrapped as a SingleCall action with a
                                // LoginValid check added before doCall.
                                holder.setOnClickListener(R.id.ll_detail, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //采集链接
                                        SingleCall.getInstance()
                                                .addAction(new Action() {
                                                    @Override
                                                    public void call() {
                                                        // The source here is initMenu's parameter, the same
                                                        // value held in mSource.
                                                        initAggregationLink(source, item.getGoodsId());
                                                    }
                                                })
                                                .addValid(new LoginValid(getAttachActivity()))
                                                .doCall();
                                    }
                                });
                            }
                        };
                        rv_menu.setAdapter(menuAdapter);
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * Posts the source and goods id to get a link. The reply is then routed by source to an app or
     * to EbWebViewActivity.
     */
    private void initAggregationLink(String source, String goodsId) {
        LUtil.e("source--->>>" + source + "  ---goodsId--->> " + goodsId);
        EasyHttp.post(getAttachActivity())
                .api(new EbLinkApi().setSource(source).setGoodsId(goodsId))
                .request(new HttpCallback<HttpData<EbLinkApi.DataBean>>(getAttachActivity()) {

                    @Override
                    public void onSucceed(HttpData<EbLinkApi.DataBean> result) {
                        LUtil.e("source--->>>" + source + " url--->>>" + result.getData().getUrl());
                        // For "jd", an installed JD app opens the url through the Kepler web view
                        // service, and the empty onStatus ignores the outcome. Without the app,
                        // the same url opens in EbWebViewActivity.
                        if (TextUtils.equals(source, "jd")) {
                            if (isAppInstalled(getAttachActivity(), "com.jingdong.app.mall")) {
                                KeplerAttachParameter keplerAttachParameter =new KeplerAttachParameter();
                                KeplerApiManager.getWebViewService().openAppWebViewPage(getContext(), result.getData().getUrl(), keplerAttachParameter, new OpenAppAction() {

                                    @Override
                                    public void onStatus(int status, String res) {
                                    }
                                });
                            } else {
                                EbWebViewActivity.start(getAttachActivity(), result.getData().getUrl());
                            }
                        } else if (TextUtils.equals(source, "taobao")) {
                            if (isAppInstalled(getAttachActivity(), "com.taobao.taobao")) {
                                // Taobao uses the response's click_url rather than url, both in
                                // the app branch and in the web fallback.
                                String url = result.getData().getClick_url();
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse(url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Setting an explicit class sends the VIEW intent straight to
                                // Taobao's BrowserActivity instead of asking the system to pick a
                                // handler.
                                intent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
                                startActivity(intent);
                            } else {
                                EbWebViewActivity.start(getAttachActivity(), result.getData().getClick_url());
                            }

                        } else if (TextUtils.equals(source, "douyin")) {
                            // The Douyin intent has data but no action or target class. If the app
                            // is missing, only a toast appears and no web page opens.
                            if (isAppInstalled(getAttachActivity(), "com.ss.android.ugc.aweme")) {
                                Intent intent = new Intent();
                                intent.setData(Uri.parse(result.getData().getClick_url()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                toast("未安装抖音平台");
                            }
                        } else if (TextUtils.equals(source, "pdd")) {
                            // pdd, vip and kaola always open url in the in-app web page. A source
                            // matching none of the branches does nothing.
                            EbWebViewActivity.start(getAttachActivity(), result.getData().getUrl());
                        } else if (TextUtils.equals(source, "vip")) {
                            EbWebViewActivity.start(getAttachActivity(), result.getData().getUrl());
                        } else if (TextUtils.equals(source, "kaola")) {
                            EbWebViewActivity.start(getAttachActivity(), result.getData().getUrl());
                        }
                    }
                });
    }

    /***
     * 判断是否安装app
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        // getApplicationInfo throws NameNotFoundException when the package is not found. That
        // exception is the only path to false, and the stack trace is printed on the way.
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, 0);
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the rv_menu RecyclerView that initView looks up.
        return R.layout.fragment_home_eb;
    }

}
