/*
 * Shows a paged, pull-to-refresh list of orders for one source and one order status, fetched from
 * the server with EasyHttp. initData reads the fragment arguments, turns the source string into a
 * numeric activity id and the tab index into a status, then calls initMenu for the first page. The
 * refresh and load-more listeners set up in initView move page and call initMenu again. Each
 * successful response goes to showListData, which adds it to total, the list the adapter shares,
 * and switches between the empty and content states. A separate helper asks the server for a goods
 * jump link and opens it in an app, a web view or a browser depending on the source.
 */
package com.almetor.soubaobao.fragment.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.BrowserActivity;
import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.home.EbOrderListActivity;
import com.almetor.soubaobao.activity.home.EbWebViewActivity;
import com.almetor.soubaobao.app.TitleBarFragment;
import com.almetor.soubaobao.beanApi.EbLinkApi;
import com.almetor.soubaobao.beanApi.EbOrderListApi;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.statu.StatusAction;
import com.almetor.soubaobao.statu.StatusLayout;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.utils.LUtil;
import com.almetor.soubaobao.view.TagTextView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.toast.ToastUtils;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * It implements StatusAction by handing back select_hint from getStatusLayout.
 */
public final class HomeEbOrderListFragment extends TitleBarFragment<EbOrderListActivity> implements StatusAction {

    private RecyclerView rv_home;
    private StatusLayout select_hint;
    /**
     * Holds the tab index from the arguments until initData replaces it with the order status sent
     * to the server.
     */
    private int mType;
    /**
     * One-based page number: reset to 1 on refresh, raised before each load-more, and lowered
     * again when a later page fails.
     */
    private int page = 1;
    /**
     * Used both as the page size sent to the server and as the threshold for deciding that a short
     * page was the last one.
     */
    private int pageSize = 20;
    /**
     * Built on the first successful response and only notified of changes afterwards.
     */
    private CommonRecyAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Replaced on every response, so it holds only the latest page and lets the next load-more
     * tell whether the server has run out.
     */
    private List<EbOrderListApi.DataBeanXX.DataBeanX.DataBean> mLoadMoreList = new ArrayList<>();//加载更多的数据
    /**
     * The adapter is built on this list, so it must be cleared and appended in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    private List<EbOrderListApi.DataBeanXX.DataBeanX.DataBean> total = new ArrayList<>();
    /**
     * Chosen in initData from the source string; it stays 0 when the source matches none of the
     * listed keys.
     */
    private int mActId;
    private String mSource;
    private int screenWidth;
    private int mGoodWith;

    public static HomeEbOrderListFragment newInstance(int type, String source) {
        HomeEbOrderListFragment fragment = new HomeEbOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("source", source);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_eb_order_list;
    }

    @Override
    protected void initView() {

        screenWidth = DisPlayUtils.getScreenWidth(getAttachActivity());
        // Half the screen width after subtracting the dp_21 dimension in pixels, truncated; for
        // example (1080 - 63) / 2 = 508.
        mGoodWith = (int) ((screenWidth - getResources().getDimension(R.dimen.dp_21)) / 2);
        select_hint = findViewById(R.id.select_hint);

        rv_home = findViewById(R.id.rv_home);
        rv_home.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        // Vertical list with 5dp light-grey dividers between order cards.
        rv_home.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL, DisPlayUtils.dip2px(5), Color.parseColor("#F4F4F4")));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The 500 ms delay runs before the refresh finishes and the first page is
                // requested again.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        // Clears any no-more-data state left by an earlier load-more so paging can
                        // resume after a refresh.
                        refreshLayout.setNoMoreData(false);
                        // With page back at 1, showListData clears total before adding the fresh
                        // results.
                        page = 1;
                        initMenu(mType);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The check below looks at the page that was fetched last: after a full
                        // page of 20 the next page is requested, after a page of 7 the list is
                        // reported as complete.
                        page++;
                        //mLoadMoreList 为上一次请求服务器回来的数据
                        if (mLoadMoreList.size() < pageSize) {
                            ToastUtils.show("数据全部加载完毕");
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            initMenu(mType);
                            // This finishes the load-more animation as soon as the request is
                            // sent, not when the response arrives.
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 500);
            }
        });

        /*延迟500毫秒设置头部偏移*/
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                // px2dp(0) is 0, so the header inset start is set to zero.
                refreshLayout.setHeaderInsetStart(DensityUtil.px2dp(0));
            }
        }, 500);

    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        // Assumes arguments set by newInstance; source must be non-null because equals is called
        // on it below.
        mType = arguments.getInt("type");
        mSource = arguments.getString("source");
        if (mSource.equals("taobao")) {
            mActId = 40;
        } else if (mSource.equals("jd")) {
            mActId = 19;
        } else if (mSource.equals("vip")) {
            mActId = 39;
        } else if (mSource.equals("douyin")) {
            mActId = 56;
        } else if (mSource.equals("pdd")) {
            mActId = 14;
        } else if (mSource.equals("kaola")) {
            mActId = 35;
        }
        // 页签序号转换为订单状态
        if (mType == 0) {
            // For example tab index 1 becomes status 3; any index other than 0, 1 or 2 is sent
            // unchanged.
            mType = 1;
        } else if (mType == 1) {
            mType = 3;
        } else if (mType == 2) {
            mType = 4;
        }
        LUtil.e("mType--->>" + mType);
        initMenu(mType);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return select_hint;
    }

    private void initMenu(int status) {
        LUtil.e("mActId--->>> " + String.valueOf(mActId));
        EasyHttp.get(getAttachActivity())
                .api(new EbOrderListApi()
                        .setStatus(status)
                        .setActId(mActId)
                        .setPage(page)
                        .setPageSize(pageSize)
                )
                .request(new OnHttpListener<HttpData<EbOrderListApi.DataBeanXX>>() {
                    @Override
                    public void onSucceed(HttpData<EbOrderListApi.DataBeanXX> data) {
                        // Responses whose status is not 200 leave the list and page as they are.
                        if (data.getStatus() == 200) {
                            // The order list sits three levels deep; a null middle object shows
                            // the empty state, while an empty list still goes through
                            // showListData.
                            if (data.getData().getData() != null) {
                                showListData(data.getData().getData().getData());
                            } else {
                                showEmpty();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A next page that failed is asked for again on the next pull.
                        if (page > 1) {
                            // For example a failed page 3 drops back to 2 so the same page is
                            // asked for again; page 1 is never lowered.
                            page--;
                        }
                    }
                });
    }

    private void showListData(List<EbOrderListApi.DataBeanXX.DataBeanX.DataBean> list) {
        // Only a first-page response replaces the shown list; later pages are appended after it.
        if (page == 1) {
            total.clear();
        }
        mLoadMoreList = new ArrayList<>();
        mLoadMoreList.clear();
        mLoadMoreList.addAll(list);
        total.addAll(list);

        // total can only be empty after page 1 returned nothing, since later pages only add to it.
        if (total.isEmpty()) {
            showEmpty();
        } else {
            showComplete();
        }
        if (adapter == null) {
            adapter = new CommonRecyAdapter<EbOrderListApi.DataBeanXX.DataBeanX.DataBean>(
                    getAttachActivity(), R.layout.item_home_eb_order_list, total) {
                @Override
                protected void convert(ViewRecyHolder holder, final EbOrderListApi.DataBeanXX.DataBeanX.DataBean item, int position) {

                    holder.setText(R.id.place_time, "下单时间:" + item.getCreate_time());
                    ShapeImageView imageView = holder.getView(R.id.item_img);
                    // The server's image path gets an https: prefix, so it has to be
                    // scheme-relative, such as //host/path.
                    GlideApp.with(mContext).load("https:" + item.getExtension().getItem_img()).into(imageView);
                    TagTextView tagTextView = holder.getView(R.id.title);
                    List<String> tags = new ArrayList<>();
                    // The activity name is the single tag shown before the order title.
                    tags.add(item.getAct_name());
                    tagTextView.setContentAndTag(item.getOrder_title(), tags);
                    holder.setText(R.id.order_number, "订单号: " + item.getOrder_sn());

                    TextView failureTime = holder.getView(R.id.failure_time);
                    // Status 4 matches the status sent for tab index 2; for such orders the
                    // modified time is shown as the expiry time.
                    if (item.getStatus() == 4) {
                        failureTime.setVisibility(View.VISIBLE);
                        failureTime.setText("失效时间: " + item.getModified_time());
                    } else {
                        failureTime.setVisibility(View.GONE);
                    }

                    TextView paymentAmount = holder.getView(R.id.payment_amount);
                    // Status 1 matches the status sent for tab index 0, and only then is the paid
                    // amount shown.
                    if (item.getStatus() == 1) {
                        paymentAmount.setVisibility(View.VISIBLE);
                        paymentAmount.setText("付款金额: " + item.getPay_price());
                    } else {
                        paymentAmount.setVisibility(View.GONE);
                    }

                    holder.setOnClickListener(R.id.copy, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies the order number as plain text with no label; the success
                            // toast appears even if the clipboard service is null.
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboard != null) {
                                clipboard.setPrimaryClip(ClipData.newPlainText(null, item.getOrder_sn()));
                                if (clipboard.hasPrimaryClip()) {
                                    clipboard.getPrimaryClip().getItemAt(0).getText();
                                }
                            }
                            toast("复制成功");
                        }
                    });
                }
            };
            rv_home.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * This requests a jump link for one goods item and opens it in a way that depends on the
     * source. Sources not listed below, such as kaola, do nothing.
     */
    private void initAggregationLink(final String source, String goodsId) {
        // POSTs the source and goods id; the callback is bound to the host activity.
        EasyHttp.post(getAttachActivity())
                .api(new EbLinkApi()
                        .setSource(source)
                        .setGoodsId(goodsId)
                )
                .request(new HttpCallback<HttpData<EbLinkApi.DataBean>>(getAttachActivity()) {

                    @Override
                    public void onSucceed(HttpData<EbLinkApi.DataBean> result) {
                        LUtil.e("source--->>>" + source + " url--->>>" + result.getData().getUrl());
                        if (TextUtils.equals(source, "jd")) {
                            // If the app package is installed, the URL is opened through the
                            // Kepler web-view service with default attach parameters and the
                            // status callback is ignored; otherwise it opens in BrowserActivity.
                            if (isAppInstalled(getAttachActivity(), "com.jingdong.app.mall")) {
                                KeplerAttachParameter keplerAttachParameter = new KeplerAttachParameter();
                                KeplerApiManager.getWebViewService().openAppWebViewPage(getContext(), result.getData().getUrl(), keplerAttachParameter, new OpenAppAction() {
                                    @Override
                                    public void onStatus(int status, String res) {
                                    }
                                });
                            } else {
                                BrowserActivity.start(getAttachActivity(), result.getData().getUrl());
                            }
                        } else if (TextUtils.equals(source, "taobao")) {
                            // This source opens click_url in the in-app web view, while the last
                            // two branches open url instead.
                            EbWebViewActivity.start(getAttachActivity(), result.getData().getClick_url());
                        } else if (TextUtils.equals(source, "douyin")) {
                            // When the package is present, click_url is passed to the system as
                            // intent data in a new task; otherwise a toast reports that the app is
                            // not installed.
                            if (isAppInstalled(getAttachActivity(), "com.ss.android.ugc.aweme")) {
                                Intent intent = new Intent();
                                intent.setData(Uri.parse(result.getData().getClick_url()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                toast("未安装抖音平台");
                            }
                        } else if (TextUtils.equals(source, "pdd")) {
                            EbWebViewActivity.start(getAttachActivity(), result.getData().getUrl());
                        } else if (TextUtils.equals(source, "vip")) {
                            EbWebViewActivity.start(getAttachActivity(), result.getData().getUrl());
                        }
                    }
                });
    }


    //查询app是否安装
    private static boolean isAppInstalled(Context context, String packagename) {
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which
            // becomes false below; flag 0 asks for no extra info.
            context.getPackageManager().getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


}
