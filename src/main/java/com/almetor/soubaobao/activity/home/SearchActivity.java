/*
 * Shows goods matching the search box text as a two-column grid, fetched page by page from
 * HomeSearchApi. A text change, the clear button, initData and pull-to-refresh each set page to 1
 * and call initSearch. Scrolling near the end or pulling up raises page and calls it again.
 * initSearch passes accepted responses to showListData, which fills total, the list the adapter is
 * built on once, and then notifies the adapter. The fields page, searchStr, total, mLoadMoreList
 * and mCanLoadMore tie these paths together, and Glide image loads are paused during flings and
 * cleared when holders are recycled.
 */
package com.almetor.soubaobao.activity.home;

import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.almetor.soubaobao.Decoration.GridItemDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.HomeSearchApi;
import com.almetor.soubaobao.beanApi.HomeSearchApi.DataBean;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.glide.RoundedCornersTransform;
import com.almetor.soubaobao.statu.StatusAction;
import com.almetor.soubaobao.statu.StatusLayout;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.utils.LUtil;
import com.almetor.soubaobao.valid.LoginValid;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.toptechs.libaction.action.Action;
import com.toptechs.libaction.action.SingleCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements StatusAction so that showEmpty and showComplete act on the StatusLayout that
 * getStatusLayout returns.
 */
public class SearchActivity extends AppActivity implements StatusAction {
    private LinearLayout ll_search;
    private ImageView delete;
    private EditText search_et;
    private StatusLayout select_hint;
    private RecyclerView rv_home;
    private CommonRecyAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Keyword of the list on screen. It starts empty, so initData's first request sends an empty
     * keyword, and initSearch compares each response's keyword against it.
     */
    private String searchStr = "";
    /**
     * Transition name for ll_search in initTransition; the launching screen's view must carry the
     * same name for the shared-element animation to pair them.
     */
    public static final String SEARCH_TRANSITION = "SEARCH_TRANSITION";
    /**
     * One-based number of the page last requested. It returns to 1 for a new keyword or refresh,
     * is raised just before a next-page request, and is stepped back in onEnd when that request
     * shows nothing.
     */
    private int page = 1;
    /**
     * Page size sent with every request; a page returning fewer items than this is treated as the
     * last.
     */
    private int limit = 10;
    /**
     * All items shown, in order. The adapter is built over this same list, so it is changed in
     * place and never reassigned.
     */
    private List<DataBean> total = new ArrayList<>();
    /**
     * True only while the list is settling after a fling; convert reads it to pause Glide for
     * images that have not loaded yet.
     */
    private boolean mIsScrolling;
    /**
     * Guards loading the next page. onScrolled and onLoadMore clear it after sending a request, and
     * showListData sets it again when the response is shown (initSearch when it shows nothing), so
     * there is at most one next-page request in flight.
     */
    private boolean mCanLoadMore = true;
    private HashMap<Integer, Integer> hashMap = new HashMap<>();
    /**
     * Holds only the most recent page. onScrolled and onLoadMore compare its size with limit to
     * decide whether more pages exist; it is null until the first page is shown.
     */
    private List<DataBean> mLoadMoreList;
    /**
     * Half the screen width minus dp_15, used as the side of each square grid image. For example,
     * a 1080px screen with dp_15 = 45px gives 540 - 45 = 495.
     */
    private int imageSize;

    @Override
    public StatusLayout getStatusLayout() {
        return select_hint;
    }

    @Override
    protected void initView() {

        imageSize = (int) (DisPlayUtils.getScreenWidth(this)/2-getResources().getDimension(R.dimen.dp_15));
        ll_search = findViewById(R.id.ll_search);
        delete = findViewById(R.id.delete);
        // Hidden at start because the box starts empty; afterTextChanged shows or hides it from
        // then on.
        delete.setVisibility(View.GONE);
        search_et = findViewById(R.id.search_et);
        search_et.addTextChangedListener(new TextWatcher() {//监听输入框
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                //s:变化前的内容
                //start：变化的开始位置
                //count：变化的内容的长度
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //s 变化后的内容
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }
                //请求网络，初始化列表
                searchStr = s.toString();
                // Each edit starts a fresh first-page search, so fast typing sends one request per
                // keystroke. The keyword check in initSearch discards answers for text that has
                // since changed.
                page = 1;
                initSearch(searchStr);

            }
        });
        delete.setOnClickListener(new View.OnClickListener() {//清空输入框
            @Override
            public void onClick(View v) {
                // setText("") triggers afterTextChanged as well, which also resets page and calls
                // initSearch with the empty text.
                search_et.setText("");
                search_et.requestFocusFromTouch();
                page = 1;
                initSearch("");//清空输入框展示所有商品
            }
        });
        select_hint = findViewById(R.id.select_hint);

        rv_home = findViewById(R.id.rv_home);
        // Two spans per row; onScrolled reads the span count back from this manager for its
        // near-the-end check.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rv_home.setLayoutManager(gridLayoutManager);
        rv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //调用网络获得数据
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Idle and dragging both count as not scrolling and resume any paused Glide
                // requests; only the settling state after a fling sets mIsScrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mIsScrolling = false;
                    // 判断是否在销毁状态下不加载
                    if (isDestroyed()) {
                        return;
                    }
                    // 如果当前是暂停状态则重新启动加载
                    if (GlideApp.with(SearchActivity.this).isPaused()) {
                        Glide.with(SearchActivity.this).resumeRequests();
                    }
                } else {
                    mIsScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This cast holds only because a GridLayoutManager is set on rv_home above.
                GridLayoutManager layoutManager = (GridLayoutManager) rv_home.getLayoutManager();
                // Fires when the last fully visible position is within about two rows of the end,
                // or when the list cannot scroll down at all. For example, with 20 items and 2
                // spans it fires once position 17 is fully visible. It runs on every scroll event,
                // so mCanLoadMore limits it to one request, and only after a full page, since a
                // shorter one was the last.
                if ((layoutManager.findLastCompletelyVisibleItemPosition() > total.size() - layoutManager.getSpanCount() - 2) || !rv_home.canScrollVertically(1)) {//滑动到倒数两行的时候开始加载
                    //滑动开始加载更多
                    if (mCanLoadMore && mLoadMoreList != null && mLoadMoreList.size() >= limit) {
                        // Raised before the call because initSearch reads page at the moment it is
                        // called.
                        page++;
                        initSearch(searchStr);
                        mCanLoadMore = false;
                    }
                }
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {//刷新与加载更多数据
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // After 200 ms, closes the header and reopens loading that
                // finishLoadMoreWithNoMoreData may have closed, then reloads page 1 for the
                // current keyword.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新成功
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                        //重新请求网络，初始化界面
                        page = 1;
                        initSearch(searchStr);
                    }
                }, 200);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载更多
                // A last page shorter than limit means nothing follows it. With limit 10, a page
                // of 7 ends loading. Before the first page, or while a scroll has a page on its
                // way, this pull asks for nothing.
                if (mLoadMoreList == null || !mCanLoadMore) {
                    refreshLayout.finishLoadMore();
                } else if (mLoadMoreList.size() < limit) {
                    ToastUtils.show("数据全部加载完毕");
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    page++;
                    LUtil.e("加载更多 " + page + " " + mCanLoadMore);
                    initSearch(searchStr);
                    mCanLoadMore = false;
                    // Closes the footer at once, without waiting for the response; the new rows
                    // appear later when showListData runs.
                    refreshLayout.finishLoadMore();
                }
            }
        });
        // Sets the refresh header's start inset to zero half a second after the views are set up.
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderInsetStart(DensityUtil.px2dp(0));
            }
        }, 500);

    }

    @Override
    protected void initData() {
        // Sets up the shared-element transition before the first search is sent.
        initTransition();//转场动画

        //初始化列表
        initSearch(searchStr);

    }

    /**
     * Sends a GET with the keyword and the current page and limit. page is read when the call is
     * made, so callers set it first. Only status 200 reaches showListData; any other status leaves
     * the list unchanged. So does an answer that a newer keyword or page has overtaken, as it may
     * arrive late.
     */
    private void initSearch(String keyword) {
        // Captures the page number this call asks for. The callbacks compare it with the field to
        // see whether page has moved on. For example, typing "a" and then "ab" quickly sends two
        // requests, and a late reply for "a" fails keyword.equals(searchStr) and is dropped.
        int requested = page;
        EasyHttp.get(this)
                .api(new HomeSearchApi().setKeyword(keyword).setPage(page).setLimit(limit))//初始化搜索结果，传空传所有的商品
                .request(new HttpCallback<HttpData<List<DataBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<DataBean>> data) {
                        if (data.getStatus() == 200 && requested == page && keyword.equals(searchStr)) {// int 类型的状态码
                            //成功
                            showListData(data.getData());
                        }

                    }

                    @Override
                    public void onEnd(Call call) {
                        // If showListData already ran for this response, it set mCanLoadMore back
                        // to true, so the block below does nothing.
                        super.onEnd(call);
                        // The latest request showed nothing (it failed or had another status)
                        // while a next page was awaited: the next scroll or pull asks for that
                        // same page again.
                        if (!mCanLoadMore && requested == page && keyword.equals(searchStr)) {
                            mCanLoadMore = true;
                            if (page > 1) {
                                // Example: a request for page 3 fails, page drops back to 2, and
                                // the next scroll raises it to 3 again. Page 1 is never lowered.
                                page--;
                            }
                        }
                    }
                });
    }

    //初始化列表
    private void showListData(List<DataBean> data) {
        // Reopens next-page loading now that this response is on screen.
        mCanLoadMore = true;
        // Page 1 replaces the list; any later page is appended to it.
        if (page == 1) {
            total.clear();
        }
        // A new list each time, so mLoadMoreList holds only this page's items for the size checks
        // against limit.
        mLoadMoreList = new ArrayList<>();
        mLoadMoreList.clear();
        mLoadMoreList.addAll(data);
        total.addAll(data);
        // An empty result shows the status layout's empty message instead of the grid.
        if (total.isEmpty()) {
            showEmpty("无搜索结果,换个词试试吧~");
        } else {
            showComplete();
        }
        // showListData runs for every page, so the spacing decoration is added only the first
        // time.
        if (rv_home.getItemDecorationCount() == 0) {
            GridItemDecoration itemDecoration = new GridItemDecoration.Builder(this)
                    .setHorizontalSpan(getResources().getDimension(R.dimen.dp_10))
                    .setVerticalSpan(getResources().getDimension(R.dimen.dp_10))
                    .setColorResource(R.color.transparent)
                    .setShowLastLine(false)
                    .build();
            rv_home.addItemDecoration(itemDecoration);
        }
        if (adapter == null) {
            // Built once over total. Later calls only notify it of changes to that same list.
            adapter = new CommonRecyAdapter<DataBean>(SearchActivity.this, R.layout.item_classification_good_list, total) {
                @Override
                public void onViewRecycled(ViewRecyHolder holder) {
                    super.onViewRecycled(holder);
                    ImageView imageView = holder.getView(R.id.main_iv);
                    // Holder 被回收时取消加载并且清除图片
                    if (imageView != null) {
                        if (isDestroyed()){
                            return;
                        }
                        // Cancels any pending load and drops the image so that a reused holder
                        // does not show the previous item's picture.
                        GlideApp.with(mContext).clear(imageView);

                    }
                }
                @Override
                protected void convert(ViewRecyHolder holder,DataBean data, int position) {
                    holder.setText(R.id.title,data.getStore_name());
                    holder.setText(R.id.price,data.getPrice());
                    holder.setText(R.id.sold,"已售 " + data.getSales()+data.getUnit_name());

                    ImageView main_iv = holder.getView(R.id.main_iv);
                    // 正在滚动且图片未加载完成时暂停加载，否则恢复加载
                    if (!mIsScrolling || data.isLoaded()) {
                        GlideApp.with(SearchActivity.this).resumeRequests();
                    } else {
                        GlideApp.with(SearchActivity.this).pauseRequests();
                    }

                    // The image view is forced to a square of imageSize, and override asks Glide
                    // for the same size so it decodes at the displayed size.
                    int w = imageSize;
                    int h = imageSize;
                    ViewGroup.LayoutParams params = main_iv.getLayoutParams();
                    params.width = w;
                    params.height = h;
                    main_iv.setLayoutParams(params);

                    int radius = (int) getResources().getDimension(R.dimen.dp_10);
                    GlideApp.with(SearchActivity.this)
                            .asDrawable()
                            .override(w,h)
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Marks the item as not loaded so it still counts for pausing
                                    // during a fling. Returning false lets Glide handle the
                                    // failure normally.
                                    data.setLoaded(false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // A loaded item no longer pauses loading when it is bound
                                    // during a fling. Returning false lets Glide set the image
                                    // itself.
                                    data.setLoaded(true);
                                    return false;
                                }
                            })
                            .load(data.getImage())
                            .transform(new RoundedCornersTransform(radius,radius,0,0))
                            .into(main_iv);

                    holder.setOnClickListener(R.id.ll_detail, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Queues the action that opens GoodDetailActivity with this item's id,
                            // with LoginValid added as the check that comes before it.
                            SingleCall.getInstance()
                                    .addAction(new Action() {//执行
                                        @Override
                                        public void call() {
                                            Intent intent = new Intent(SearchActivity.this, GoodDetailActivity.class);
                                            intent.putExtra("productId",data.getId());
                                            startActivity(intent);
                                        }
                                    })
                                    .addValid(new LoginValid(SearchActivity.this))//判断
                                    .doCall();
                        }
                    });
                }
            };
            rv_home.setAdapter(adapter);
        } else if (page == 1) {
            // On page 1 the whole list may have changed, so every row is rebound.
            adapter.notifyDataSetChanged();
        } else {
            // Only the appended rows are inserted. For example, going from 10 to 20 items inserts
            // 10 rows starting at position 10.
            adapter.notifyItemRangeInserted(total.size() - data.size(), data.size());
        }
    }

    /** 初始化转场动画 */
    private void initTransition() {
        //告诉框架，请等我
        postponeEnterTransition();

        //设置唯一标识,两个界面的唯一标识一定要相同
        ViewCompat.setTransitionName(ll_search, SEARCH_TRANSITION);

        // The enter callback is registered between postponing and starting the transition.
        addTransitionListener();
        //不需要等待
        startPostponedEnterTransition();
    }
    /** 添加转场监听 */
    private void addTransitionListener() {
        // Each override only logs its event and then defers to the default behavior.
        setEnterSharedElementCallback(new SharedElementCallback() {

            @Override
            public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
                Log.d("test enter b", "onSharedElementStart");
            }

            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                Log.d("test enter b", "onSharedElementEnd");
            }

            @Override
            public void onRejectSharedElements(List<View> rejectedSharedElements) {
                super.onRejectSharedElements(rejectedSharedElements);
                Log.d("test enter b", "onRejectSharedElements");
            }

            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                super.onMapSharedElements(names, sharedElements);
                Log.d("test enter b", "onMapSharedElements");
            }

            @Override
            public View onCreateSnapshotView(Context context, Parcelable snapshot) {
                Log.d("test enter b", "onCreateSnapshotView");
                return super.onCreateSnapshotView(context, snapshot);
            }

            @Override
            public void onSharedElementsArrived(List<String> sharedElementNames, List<View> sharedElements, OnSharedElementsReadyListener listener) {
                Log.d("test enter b", "onSharedElementsArrived");
                super.onSharedElementsArrived(sharedElementNames, sharedElements, listener);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the adapter and detaches it from the RecyclerView when the activity ends.
        adapter = null;
        rv_home.setAdapter(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }
}
