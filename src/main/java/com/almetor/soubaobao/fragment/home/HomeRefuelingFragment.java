/*
 * Shows a paged list of refueling stations near a position for one brand and fuel type, and lets
 * the user view prices, open a refuel page or navigate with an installed map app. Arguments from
 * newInstance are read on each resume, which reloads page 1. Pull-to-refresh, scrolling, load-more
 * and the host activity's fuel type change all set page and then call initList, whose results
 * showListData writes into total, the list the adapter shows. A mobile number stored in MMKV is
 * sent with each request, and actions that need it first open an input dialog that stores a valid
 * number and then carries on with the chosen action. Navigation records which map apps are
 * installed, keeps the target in hisLocationBean, then shows a bottom popup whose rows open the
 * chosen app by URI.
 */
package com.almetor.soubaobao.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.home.EbWebViewActivity;
import com.almetor.soubaobao.activity.home.NationalRefuelingActivity;
import com.almetor.soubaobao.app.TitleBarFragment;
import com.almetor.soubaobao.beanApi.RefuelingDetailApi;
import com.almetor.soubaobao.beanApi.RefuelingListApi;
import com.almetor.soubaobao.dialog.RefuelingInputDialog;
import com.almetor.soubaobao.utils.BottomMapPopup;
import com.almetor.soubaobao.utils.HisLocationVo;
import com.almetor.soubaobao.utils.LUtil;
import com.almetor.soubaobao.utils.isAvilibleUitls;
import com.almetor.soubaobao.view.AutoLineFeedLayoutManager;
import com.almetor.soubaobao.view.ChildRecyclerView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sr.sumailbase.BaseDialog;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.tencent.mmkv.MMKV;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Implements OnDataChangeLister so the host activity can push a new fuel type, which reloads the
 * list from page 1.
 */
public final class HomeRefuelingFragment extends TitleBarFragment<NationalRefuelingActivity> implements
                                        NationalRefuelingActivity.OnDataChangeLister {

    private RecyclerView rv_home;
    private RefreshLayout refreshLayout;
    private CommonRecyAdapter mHomeAdapter;

    private double mLongitude;
    private double mLatitude;
    private String mRefuelingType;
    private String mBrandName;

    /**
     * Gate against duplicate page requests: cleared when a next-page request is sent, set again
     * only when showListData receives rows.
     */
    private boolean mCanLoadMore = true;
    /**
     * 1-based page number read by initList; pages above 5 are never requested.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Number sent with every request; starts empty and is replaced by the stored number on resume
     * or by a confirmed dialog entry.
     */
    private String mMobile = "";
    private String kvMobile;
    private MMKV kv = MMKV.defaultMMKV();
    /**
     * Holds only the most recent page's rows, which onLoadMore compares with pageSize to decide
     * whether more pages exist.
     */
    private List<RefuelingListApi.DataBeanX.DataBean> mLoadMoreList = new ArrayList<>();
    /**
     * Backing list of mHomeAdapter, holding every row loaded since the last page-1 load.
     */
    private List<RefuelingListApi.DataBeanX.DataBean> total = new ArrayList<>();

    /**
     * Arguments are only stored in the bundle here; the fields stay unset until onFragmentResume
     * reads them back.
     */
    public static HomeRefuelingFragment newInstance(String brandName, String refuelingType, double longitude, double latitude) {
        HomeRefuelingFragment fragment = new HomeRefuelingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("brandName", brandName);
        bundle.putString("refuelingType", refuelingType);
        bundle.putDouble("longitude", longitude);
        bundle.putDouble("latitude", latitude);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_refueling;
    }

    /**
     * Sets up the list, paging listeners and refresh layout but requests no data; the first load
     * comes from onFragmentResume.
     */
    @Override
    protected void initView() {
        rv_home = findViewById(R.id.rv_home);
        rv_home.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        rv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_home.getLayoutManager();
                // With 20 rows in total the condition holds once row 16 or later is visible, since
                // 16 > 20 - 5.
                int lastItem = linearLayoutManager.findLastVisibleItemPosition();
                // Asks for the next page when the last visible row is within five rows of the end
                // of total, or when the list cannot scroll further down. mCanLoadMore is cleared
                // right after the request (here or in onLoadMore) and set again only in
                // showListData, so repeated scroll events start at most one request until a
                // non-empty page arrives.
                if (lastItem > total.size() - 5 || !rv_home.canScrollVertically(1)) {
                    if (mCanLoadMore) {
                        // The first trigger moves page from 1 to 2; a sixth page is never
                        // requested, and the no-more-data footer is shown instead.
                        page++;
                        if (page > 5) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        LUtil.e("滑到底部刷新--" + "加油类型--->>>" + mRefuelingType + "品牌类型--->>>" + mBrandName+ "经度---->>>" + mLongitude+ "维度---->> " + mLatitude);
                        initList(mMobile, mBrandName, mRefuelingType, mLongitude, mLatitude);
                        mCanLoadMore = false;
                    }
                }
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh spinner is closed after 500 ms, independently of when the reload
                // answers.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        // Re-enables load-more, which an earlier finishLoadMoreWithNoMoreData
                        // turned off.
                        refreshLayout.setNoMoreData(false);
                        page = 1;
                        LUtil.e("下拉刷新--" + "加油类型--->>>" + mRefuelingType + "品牌类型--->>>" + mBrandName+ "经度---->>>" + mLongitude+ "维度---->> " + mLatitude);
                        initList(mMobile, mBrandName, mRefuelingType, mLongitude, mLatitude);
                    }
                }, 500);
            }
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Page 5 is the last one ever asked for.
                        if (page >= 5) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // A page shorter than pageSize is taken as the last one. For example, 13
                        // rows on the latest page stops paging, while 20 rows asks for more, unless
                        // the scroll listener's request for the next page is still on its way.
                        if (mLoadMoreList.size() < pageSize) {
                            ToastUtils.show("数据全部加载完毕");
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            if (mCanLoadMore) {
                                page++;
                                LUtil.e("上拉加载--" + "加油类型--->>>" + mRefuelingType + "品牌类型--->>>" + mBrandName+ "经度---->>>" + mLongitude+ "维度---->> " + mLatitude);
                                initList(mMobile, mBrandName, mRefuelingType, mLongitude, mLatitude);
                                mCanLoadMore = false;
                            }
                            // The footer is closed even when no request was sent because the
                            // scroll listener's request is still in flight.
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 500);
            }
        });
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderInsetStart(DensityUtil.px2dp(0));
            }
        }, 500);
    }
    @Override
    protected void initData() {

    }
    @Override
    protected void onFragmentResume(boolean first) {
        // Arguments are read on every resume, so onDataChange's fuel type is replaced by the
        // argument value whenever the page comes back.
        Bundle args = getArguments();
        if (args != null) {
            mLongitude = args.getDouble("longitude");
            mLatitude = args.getDouble("latitude");
            mRefuelingType = args.getString("refuelingType");
            mBrandName = args.getString("brandName");
            // One fixed label is sent as an empty brand name.
            if (mBrandName.equals("全国加油")) {
                mBrandName = "";
            }
        }
        // decodeString gives null when the key is absent, and then mMobile keeps its previous
        // value.
        kvMobile = kv.decodeString("refuelingMobile");
        if (kvMobile != null) {
            mMobile = kvMobile;
        }
        LUtil.e("原始--" + "加油类型--->>>" + mRefuelingType + "品牌类型--->>>" + mBrandName+ "经度---->>>" + mLongitude+ "维度---->> " + mLatitude);
        // Each resume reloads from the first page, so the rows get the prices of a number given
        // meanwhile and no page is appended twice.
        page = 1;
        initList(mMobile, mBrandName, mRefuelingType, mLongitude, mLatitude);
    }

    /**
     * The request uses the page and pageSize fields, not parameters, so callers set page first.
     * Only status 200 with a first page or a non-empty later page changes the screen, so a query
     * without stations empties the list. On any other result, total and mCanLoadMore are left as
     * they were. The request lives as long as this page's view, so a page the pager has dropped
     * gets no answer.
     */
    private void initList(String mobile, String brandName, String refuelingType, double longitude, double latitude) {
        // Coordinates are sent as decimal strings, for example 116.4 becomes "116.4".
        EasyHttp.post(getViewLifecycleOwner())
                .api(new RefuelingListApi().setLon(String.valueOf(longitude)).setLat(String.valueOf(latitude))
                        .setPage(page).setPageSize(pageSize)
                        .setMobile(mobile).setItemName(refuelingType).setBrandName(brandName))
                .request(new HttpCallback<HttpData<RefuelingListApi.DataBeanX>>(getAttachActivity()) {
                    @Override
                    public void onSucceed(HttpData<RefuelingListApi.DataBeanX> data) {
                        // Any status other than 200 is ignored, leaving the list as it was.
                        if (data.getStatus() == 200) {
                            // An empty page 1 still goes through, so it empties the list; an empty
                            // later page is dropped and mCanLoadMore stays false.
                            if (data.getData().getData().size() > 0 || page == 1) {
                                showListData(data.getData().getData());
                            }
                        }
                    }
                });
    }

    /**
     * Only the first page and non-empty later pages reach here. Page 1 replaces the contents of
     * total and later pages append to it. The adapter is built over total itself, so total must
     * be changed in place and never reassigned.
     */
    private void showListData(List<RefuelingListApi.DataBeanX.DataBean> list) {
        mCanLoadMore = true;
        if (page == 1) {
            total.clear();
        }
        // The list is replaced, not cleared in place, so onLoadMore sees only this page's size.
        mLoadMoreList = new ArrayList<>();
        mLoadMoreList.clear();
        mLoadMoreList.addAll(list);
        total.addAll(list);
        // The divider is added only once; adding it per page would stack spacing between rows.
        if (rv_home.getItemDecorationCount() == 0) {
            rv_home.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL, (int) getResources().getDimension(R.dimen.dp_7), Color.parseColor("#F4F4F4")));
        }
        // The adapter is built once over total; later loads only notify it of changes.
        if (mHomeAdapter == null) {
            mHomeAdapter = new CommonRecyAdapter<RefuelingListApi.DataBeanX.DataBean>(getAttachActivity(), R.layout.item_refueling, total) {
                @Override
                protected void convert(ViewRecyHolder holder, RefuelingListApi.DataBeanX.DataBean item, int position) {
                    holder.setText(R.id.title, item.getStoreName());
                    holder.setText(R.id.address, item.getAddress());
                    // Distance is shown as given with a km suffix, for example "1.2 km".
                    holder.setText(R.id.distance, item.getDistance()+" km");
                    TextView view = holder.getView(R.id.check_favorable_price);
                    // A row without a price while a number is stored drops that number and shows a
                    // toast. The key is removed on the first such row, so later rows in the same
                    // pass skip the toast and later taps open the input dialog again.
                    if (item.getQueryStorePrice() == null && kv.decodeString("refuelingMobile") != null) {
                        toast("应有关部分要求滴滴出行暂停注册,请填写已注册的手机号");
                        kv.removeValueForKey("refuelingMobile");
                    }
                    if (item.getQueryStorePrice() == null) {
                        view.setTextColor(Color.parseColor("#999999"));
                        view.setText("查看优惠价格");
                    } else {
                        view.setTextColor(Color.parseColor("#000000"));
                        // The VIP price is divided by 100 and rounded half-up to two places, so
                        // 735 is shown as 7.35.
                        view.setText("优惠价格: " + div(item.getQueryStorePrice().getVipPrice(),100, 2) + " / " + item.getQueryStorePrice().getItemName());
                    }

                    // Listeners are set on every bind so each captures the item now in this row.
                    holder.setOnClickListener(R.id.check_favorable_price, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With a stored number and no price, a tap does nothing.
                            if (item.getQueryStorePrice() != null) {
                                return;
                            }
                            kvMobile = kv.decodeString("refuelingMobile");
                            if (kvMobile == null) {
                                showInputDialog("check", item.getLon(), item.getLat(), item.getStoreId());
                            }
                        }
                    });
                   holder.setOnClickListener(R.id.to_refuel, new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           kvMobile = kv.decodeString("refuelingMobile");
                           if (kvMobile == null) {
                               showInputDialog("to_refuel", item.getLon(), item.getLat(), item.getStoreId());
                           } else {
                               // The detail request sends the mMobile field rather than the
                               // kvMobile value just read.
                               EasyHttp.post(getAttachActivity())
                                       .api(new RefuelingDetailApi().setLon(item.getLon()).setLat(item.getLat()).setStoreId(item.getStoreId())
                                               .setMobile(mMobile).setItemName(mRefuelingType))
                                       .request(new HttpCallback<HttpData<RefuelingDetailApi.DataBeanX>>(getAttachActivity()) {
                                           @Override
                                           public void onSucceed(HttpData<RefuelingDetailApi.DataBeanX> data) {
                                               if (data.getStatus() == 200) {
                                                   // Opens the link returned for this station in the
                                                   // in-app web view.
                                                   EbWebViewActivity.start(getAttachActivity(), data.getData().getData().getLink());
                                               }
                                           }
                                       });
                           }

                       }
                   });
                    holder.setOnClickListener(R.id.navigation_map, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // These flags are fields because initMapBottom reads them later to
                            // decide which popup rows to show.
                            isBaidu = isAvilibleUitls.isAvilible(getAttachActivity(), "com.baidu.BaiduMap");//百度地图
                            isGaode = isAvilibleUitls.isAvilible(getAttachActivity(), "com.autonavi.minimap");//高德地图
                            isTencent = isAvilibleUitls.isAvilible(getAttachActivity(), "com.tencent.map");//腾讯地图
                            if (!isBaidu && !isGaode && !isTencent) {
                                toast("请安装地图软件");
                                return;
                            }
                            kvMobile = kv.decodeString("refuelingMobile");
                            if (kvMobile == null) {
                                LUtil.e("Lon--->>> " + item.getLon()+ " lat--->>> " + item.getLat());
                                showInputDialog("navigation_map", item.getLon(), item.getLat(), item.getStoreId());
                            } else {
                                // The target must be set before the popup is shown, since its row
                                // listeners read hisLocationBean when tapped.
                                hisLocationBean = new HisLocationVo();
                                hisLocationBean.setLat(item.getLat());
                                hisLocationBean.setLon(item.getLon());
                                initMapBottom();
                            }
                        }
                    });
                    // Each row's label list gets its own flow layout manager once, and on every
                    // bind an adapter over this station's labels.
                    ChildRecyclerView streamingView = holder.getView(R.id.rv_streaming);
                    if (streamingView.getLayoutManager() == null) {
                        streamingView.setLayoutManager(new AutoLineFeedLayoutManager());
                    }
                    // A new adapter over this station's labels is set on every bind, so recycled
                    // rows never keep another station's labels.
                    streamingView.setAdapter(new CommonRecyAdapter<String>(getAttachActivity(), R.layout.item_child_refueling, item.getHuiLabels()) {
                        @Override
                        protected void convert(ViewRecyHolder holder, String item, int position) {
                            holder.setText(R.id.label, item);
                        }
                    });
                }
            };
            rv_home.setAdapter(mHomeAdapter);
        } else {
            if (page == 1) {
                // Page 1 replaced the whole contents of total, so every row is redrawn.
                mHomeAdapter.notifyDataSetChanged();
            } else {
                // The new rows are inserted from total.size() - list.size(). For example, 20 old
                // rows plus 20 new rows gives 40 in total, so the new rows start at index 20.
                mHomeAdapter.notifyItemRangeInserted(total.size() - list.size(), list.size());
            }
        }

    }
    /**
     * Navigation target shared between the row or dialog that sets it and the popup rows that read
     * it.
     */
    private HisLocationVo hisLocationBean;
    /**
     * Whether each map app was installed at the last navigation tap; read by initMapBottom.
     */
    private boolean isBaidu;
    private boolean isGaode;
    private boolean isTencent;
    /**
     * type must be "check", "to_refuel" or "navigation_map", and any other value only stores the
     * number. lon, lat and storeId are used only by the last two.
     */
    private void showInputDialog(String type ,String lon, String lat, String storeId) {
        new RefuelingInputDialog.Builder(getAttachActivity())
                .setTitle("输入手机号领取专属优惠")
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setListener(new RefuelingInputDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, String content) {
                        // An invalid number shows a toast and stores nothing, leaving the pending
                        // action undone.
                        if (!isChinaPhoneLegal(content)) {
                            toast("输入正确的手机号");
                            return;
                        } else {
                            mMobile = content;
                            // The number is stored so later taps skip the dialog and the next
                            // resume sends it.
                            kv.encode("refuelingMobile", mMobile);
                            if (TextUtils.equals(type, "check")) {
                                // "check" reloads the list with the new mobile from its first
                                // page, so that prices can come back with it.
                                page = 1;
                                initList(mMobile, mBrandName, mRefuelingType, mLongitude, mLatitude);
                            } else if (TextUtils.equals(type, "to_refuel")) {
                                // Same detail request as a row's to_refuel tap, using the
                                // coordinates and store id passed into the dialog.
                                EasyHttp.post(getAttachActivity())
                                        .api(new RefuelingDetailApi().setLon(lon).setLat(lat).setStoreId(storeId)
                                                .setMobile(mMobile).setItemName(mRefuelingType))
                                        .request(new HttpCallback<HttpData<RefuelingDetailApi.DataBeanX>>(getAttachActivity()) {
                                            @Override
                                            public void onSucceed(HttpData<RefuelingDetailApi.DataBeanX> data) {
                                                if (data.getStatus() == 200) {
                                                    EbWebViewActivity.start(getAttachActivity(), data.getData().getData().getLink());
                                                }
                                            }
                                        });
                            } else if (TextUtils.equals(type, "navigation_map")) {
                                // The map-app flags set by the navigation tap that opened this
                                // dialog are still in place when the popup reads them.
                                hisLocationBean = new HisLocationVo();
                                hisLocationBean.setLat(lat);
                                hisLocationBean.setLon(lon);
                                initMapBottom();
                            }
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }
    /**
     * matches() tests the whole string: a three-digit prefix from the listed set followed by eight
     * digits, 11 in all. For example "13812345678" passes, while "14412345678" fails (14 allows
     * only 145 and 147) and "1381234567" fails for having ten digits.
     */
    public static boolean isChinaPhoneLegal(String phone) throws PatternSyntaxException {
        String regExp = "^((13[0-9])|(15[^4])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147)|(145))\\d{8}$";	// 匹配大陆手机号
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.matches();
    }
    @Override
    public void onDataChange(String refuelingType) {
        LUtil.e("接口传递的数据--->>> "+ refuelingType);
        this.mRefuelingType = refuelingType;
        LUtil.e("刷新--" + "加油类型--->>>" + this.mRefuelingType + "品牌类型--->>>" + mBrandName+ "经度---->>>" + mLongitude+ "维度---->> " + mLatitude);
        page = 1;
        initList(mMobile, mBrandName, this.mRefuelingType, mLongitude, mLatitude);
    }

    /**
     * 提供精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1
     *            被除数
     * @param v2
     *            除数
     * @param scale
     *            表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1,double v2,int scale){
        // Zero is allowed and rounds to a whole number.
        if(scale<0){
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Double.toString gives the shortest decimal form, so 7.355 becomes exactly 7.355 rather
        // than its binary approximation, and div(7.355, 1, 2) rounds up to 7.36.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // A zero divisor makes BigDecimal.divide throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Builds the bottom popup that offers the installed map apps for hisLocationBean. The isBaidu,
     * isGaode and isTencent flags and hisLocationBean must be set before this is called.
     */
    public void initMapBottom() {
        BottomMapPopup customBottomPopup = new BottomMapPopup(getAttachActivity());
        XPopup.Builder builder = new XPopup.Builder(getAttachActivity())
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onCreated(BasePopupView popupView) {
                        // Rows are looked up in onCreated because the popup's content views are
                        // available from that point.
                        LinearLayout mLayoutBaidu = customBottomPopup.findViewById(R.id.lin_baidu);
                        LinearLayout mLayoutGaode = customBottomPopup.findViewById(R.id.lin_gaode);
                        LinearLayout mLayoutTencent = customBottomPopup.findViewById(R.id.lin_tencent);
                        // Only rows whose flag is true are made visible here; the others keep
                        // their layout visibility.
                        if (isBaidu) {
                            mLayoutBaidu.setVisibility(View.VISIBLE);
                        }
                        if (isGaode) {
                            mLayoutGaode.setVisibility(View.VISIBLE);
                        }
                        if (isTencent) {
                            mLayoutTencent.setVisibility(View.VISIBLE);
                        }
                        mLayoutBaidu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The popup is dismissed after the map app is started.
                                toBaidu(getAttachActivity(), hisLocationBean);
                                popupView.dismiss();
                            }
                        });
                        mLayoutGaode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toGaodeNavi(getAttachActivity(), hisLocationBean);
                                popupView.dismiss();
                            }
                        });
                        mLayoutTencent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toTencent(getAttachActivity(), hisLocationBean);
                                popupView.dismiss();
                            }
                        });
                    }
                    @Override
                    public void onShow(BasePopupView popupView) {
                    }
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                    }
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return false;
                    }
                    @Override
                    public void onKeyBoardStateChanged(BasePopupView popupView, int height) {
                    }
                    @Override
                    public void beforeShow(BasePopupView popupView) {
                    }
                    @Override
                    public void beforeDismiss(BasePopupView popupView) {
                    }
                    @Override
                    public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {
                    }
                    @Override
                    public void onClickOutside(BasePopupView popupView) {
                    }
                });
        // The callback must be set on the builder before asCustom so that onCreated runs for this
        // popup.
        builder.asCustom(customBottomPopup)
                .show();
    }

    /**
     * 调用百度地图
     */
    public void toBaidu(Context activity, HisLocationVo bean) {
        // Coordinates are converted before use, and the URI puts the latitude (index 1) before the
        // longitude (index 0).
        double[] doubles = gaoDeToBaidu(Double.parseDouble(bean.getLon()), Double.parseDouble(bean.getLat()));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/geocoder?location=" + doubles[1] + "," + doubles[0])));
    }

    /**
     * 调用高德地图
     */
    public void toGaodeNavi(Context activity, HisLocationVo bean) {
        // The stored strings are passed unconverted, latitude first, with the start point left
        // empty.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat=" + bean.getLat() + "&dlon=" + bean.getLon() + "&dname=目的地&dev=0&t=2")));
    }

    /**
     * 调用腾讯地图
     */
    public void toTencent(Context activity, HisLocationVo bean) {
        // The stored strings are passed unconverted as "lat,lon" for the destination, with the
        // start left empty.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=目的地&tocoord=" + bean.getLat() + "," + bean.getLon() + "&policy=0&referer=appName")));
    }

    /**
     * Treats (lon, lat) as a point, takes its distance and angle from the origin, nudges each by a
     * small sine or cosine term of the scaled other coordinate, converts back and adds fixed
     * offsets. Index 0 holds the longitude and index 1 the latitude, despite the array's name.
     */
    private static double[] gaoDeToBaidu(double gg_lon, double gg_lat) {
        double[] bd_lat_lon = new double[2];
        // This is not pi itself but pi scaled by 3000 / 180, the factor applied to each coordinate
        // inside the sine and cosine terms.
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
        bd_lat_lon[0] = z * Math.cos(theta) + 0.0065;
        bd_lat_lon[1] = z * Math.sin(theta) + 0.006;
        return bd_lat_lon;
    }

}
