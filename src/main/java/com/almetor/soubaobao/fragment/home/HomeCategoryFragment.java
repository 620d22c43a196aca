/*
 * Shows a paged, two-column grid of goods for the category id passed in the arguments, with sort
 * controls for price, sales and newest. Each sort change or pull-to-refresh sets page back to 1
 * and requests again, and sort changes also scroll to the top first. Scrolling near the end, or
 * pulling up, requests the next page. initList builds the request on a pool thread and hands
 * status-200 results to showListData. That method clears or appends to the shared total list
 * behind the adapter and sets mCanLoadMore back to true, so page, total and mCanLoadMore are the
 * state every path depends on.
 */
package com.almetor.soubaobao.fragment.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.almetor.soubaobao.activity.home.GoodDetailActivity;
import com.almetor.soubaobao.app.TitleBarFragment;
import com.almetor.soubaobao.beanApi.ClazzGoodListApi;
import com.almetor.soubaobao.beanApi.HomeCategoryMenuApi;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.glide.RoundedCornersTransform;
import com.almetor.soubaobao.statu.StatusAction;
import com.almetor.soubaobao.statu.StatusLayout;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.valid.LoginValid;
import com.almetor.soubaobao.view.PriceUpDownView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.manger.ThreadPoolManager;
import com.toptechs.libaction.action.Action;
import com.toptechs.libaction.action.SingleCall;

import java.util.ArrayList;
import java.util.List;

public final class HomeCategoryFragment extends TitleBarFragment<MainActivity> implements StatusAction{

    /**
     * Set true only while a sort handler's scrollToPosition call runs, and false again right
     * after.
     */
    private boolean isScrollingToTop = false;
    private PriceUpDownView upDownPrice;
    private PriceUpDownView upDownSales;
    private TextView new_product;
    /**
     * Sent as the keyword with every list request; nothing in this class assigns it.
     */
    private String mKeyword = "";
    /**
     * One-based page number read when each request is built; showListData also reads it, so it
     * must still hold the requested page when that response arrives, to choose between clearing
     * and appending.
     */
    private int page = 1;
    /**
     * Page size sent to the server, also compared against the last page's size in onLoadMore.
     */
    private int limit = 10;
    /**
     * Holds "asc", "desc" or ""; every sort handler empties the sales order when it sets this and
     * the reverse, so at most one of the two is non-empty.
     */
    private String mPriceOrder = "";
    private String mSalesOrder = "";
    /**
     * 1 only after the new-product label is tapped; every price or sales handler resets it to 0.
     */
    private int mNews = 0;
    /**
     * Passed to the adapter by reference, so it is cleared and appended in place; assigning a new
     * list here would leave the adapter showing the old one.
     */
    private List<ClazzGoodListApi.DataBean> total = new ArrayList<>();

    /**
     * Holds only the most recent page. It stays empty until the first successful response.
     */
    private List<ClazzGoodListApi.DataBean> mLoadMoreList = new ArrayList<>();

    /**
     * Null until the first status-200 response, which creates it in showListData.
     */
    private CommonRecyAdapter mHomeAdapter;
    /**
     * Square edge in pixels for each grid image; for a 1080 px wide screen where dp_10 resolves to
     * 30 px it is 540 - 30 = 510.
     */
    private int mImageWidth;
    /**
     * Radius in pixels from dp_10, passed as the first two arguments of RoundedCornersTransform.
     */
    private int rounded;
    /**
     * Category id read from the arguments in initData and sent as sid.
     */
    private int mId;
    private boolean mIsFirstLoad = true;

    private RecyclerView rv_home;

    private StatusLayout select_hint;

    /**
     * Gives StatusAction the layout that showEmpty and showComplete act on; it is null until
     * initView assigns it.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return select_hint;
    }

    /**
     * Stores the id under "id", the key initData reads back; a fragment built without this has no
     * arguments and initData would throw on them.
     */
    public static HomeCategoryFragment newInstance(int id) {
        HomeCategoryFragment fragment = new HomeCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initView() {
        // Half the screen width minus dp_10, so two columns and their spacing fit side by side.
        mImageWidth = (int) ((DisPlayUtils.getScreenWidth(getAttachActivity()) / 2) - getResources().getDimension(R.dimen.dp_10));
        rounded = (int) getResources().getDimension(R.dimen.dp_10);
        upDownPrice = findViewById(R.id.price_up_down);
        upDownSales = findViewById(R.id.sales_up_down);
        upDownPrice.setTextStr("价格");
        // getTvStatus always picks ascending price, while getStatus maps true to descending and
        // false to ascending; both reset the sales view to its normal look and clear the other
        // filters.
        upDownPrice.setCallback(new PriceUpDownView.Callback() {
            @Override
            public void getTvStatus() {
                mPriceOrder = "asc";
                mSalesOrder = "";
                mNews = 0;
                page = 1;
                upDownSales.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownSales.setIconNormal();
                if (!isScrollingToTop) {
                    isScrollingToTop = true;
                    // Jump to the first row so the reloaded page 1 is seen from its start.
                    rv_home.scrollToPosition(0);
                    isScrollingToTop = false;
                }
                // page is already 1 here, so showListData clears total before adding the new rows.
                initList(mId,mPriceOrder,mSalesOrder,mNews);
            }

            @Override
            public void getStatus(boolean status) {
                upDownSales.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownSales.setIconNormal();
                if (status) {
                    mPriceOrder = "desc";
                } else {
                    mPriceOrder = "asc";
                }
                mSalesOrder = "";
                mNews = 0;
                page = 1;
                if (!isScrollingToTop) {
                    isScrollingToTop = true;
                    rv_home.scrollToPosition(0);
                    isScrollingToTop = false;
                }
                initList(mId,mPriceOrder,mSalesOrder,mNews);
            }
        });
        upDownSales.setTextStr("销量");
        // Mirror of the price callback with the roles of price and sales swapped.
        upDownSales.setCallback(new PriceUpDownView.Callback() {
            @Override
            public void getTvStatus() {
                mPriceOrder = "";
                mSalesOrder = "asc";
                mNews = 0;
                page = 1;
                upDownPrice.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownPrice.setIconNormal();
                if (!isScrollingToTop) {
                    isScrollingToTop = true;
                    rv_home.scrollToPosition(0);
                    isScrollingToTop = false;
                }
                initList(mId,mPriceOrder,mSalesOrder,mNews);
            }

            @Override
            public void getStatus(boolean status) {
                upDownPrice.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownPrice.setIconNormal();
                if (status) {
                    mSalesOrder = "desc";
                } else {
                    mSalesOrder = "asc";
                }
                mPriceOrder = "";
                mNews = 0;
                page = 1;
                if (!isScrollingToTop) {
                    isScrollingToTop = true;
                    rv_home.scrollToPosition(0);
                    isScrollingToTop = false;
                }
                initList(mId,mPriceOrder,mSalesOrder,mNews);
            }
        });
        new_product = findViewById(R.id.new_product);
        // Clears both sort orders, resets both sort views and asks only for new products, again
        // from page 1.
        new_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upDownSales.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownSales.setIconNormal();
                upDownPrice.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownPrice.setIconNormal();
                mPriceOrder = "";
                mSalesOrder = "";
                mNews = 1;
                page = 1;
                if (!isScrollingToTop) {
                    isScrollingToTop = true;
                    rv_home.scrollToPosition(0);
                    isScrollingToTop = false;
                }
                initList(mId,mPriceOrder,mSalesOrder,mNews);
            }
        });
        select_hint = findViewById(R.id.select_hint);
        rv_home = findViewById(R.id.rv_home);
        // Two columns; getSpanCount in onScrolled reads this value for the load threshold.
        final GridLayoutManager manager = new GridLayoutManager(getAttachActivity(), 2);
        GridItemDecoration decoration = new GridItemDecoration.Builder(getAttachActivity())
                .setHorizontalSpan(getResources().getDimension(R.dimen.dp_7))
                .setVerticalSpan(getResources().getDimension(R.dimen.dp_7))
                .setColorResource(R.color.transparent)
                .setShowLastLine(false)
                .build();
        rv_home.addItemDecoration(decoration);
        rv_home.setLayoutManager(manager);
        rv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading is paused only while the list is flinging
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Read by convert to decide whether image requests stay paused for items not
                    // yet loaded.
                    mIsScrolling = false;
                    if (GlideApp.with(getAttachActivity()).isPaused()) {
                        GlideApp.with(getAttachActivity()).resumeRequests();
                    }
                } else {
                    mIsScrolling = true;
                    // Reached only for SCROLL_STATE_SETTLING, the fling after the finger lifts.
                    GlideApp.with(getAttachActivity()).pauseRequests();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 20 rows and 2 columns the threshold is 20 - 2 - 2 = 16, so a request starts
                // once row 17 is fully visible; with an empty list it is -4, so even NO_POSITION
                // (-1) passes.
                GridLayoutManager layoutManager = (GridLayoutManager) rv_home.getLayoutManager();
                // Load the next page when nearing the end of the list
                if ((layoutManager.findLastCompletelyVisibleItemPosition() > (total.size() - layoutManager.getSpanCount() - 2))
                        || !rv_home.canScrollVertically(1)) {
                    // Cleared right after a request starts (here or in onLoadMore) so later scroll
                    // events do not request the same page again. Only showListData sets it back,
                    // which needs a status-200 response.
                    if (mCanLoadMore) {
                        // Incremented before initList because the request reads page only when the
                        // pool task runs.
                        page++;
                        initList(mId,mPriceOrder,mSalesOrder,mNews);
                        mCanLoadMore = false;
                    }
                }
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // After 200 ms the header is closed first, then page 1 is requested again with the
                // current sort.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        // Undoes finishLoadMoreWithNoMoreData from onLoadMore so pulling up works
                        // again after a refresh.
                        refreshLayout.setNoMoreData(false);
                        page = 1;
                        initList(mId,mPriceOrder,mSalesOrder,mNews);
                    }
                }, 200);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The stop branch runs only when the previous page came back empty. A short but
                // non-empty page still allows another request, unless the scroll listener's
                // request for the next page is still on its way.
                if (mLoadMoreList.size() < limit && mLoadMoreList.isEmpty()) {
                    ToastUtils.show("数据全部加载完毕");
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // Same guard as the scroll listener, so a page already requested there is not
                    // requested twice.
                    if (mCanLoadMore) {
                        page++;
                        initList(mId,mPriceOrder,mSalesOrder,mNews);
                        mCanLoadMore = false;
                    }
                    // Closes the footer at once, without waiting for the response.
                    refreshLayout.finishLoadMore();
                }

            }
        });
        // Sets the header inset to zero 500 ms after initView runs.
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderInsetStart(DensityUtil.px2dp(0));
            }
        }, 500);
    }



    @Override
    protected void initData() {
        // First request uses the field defaults: page 1, no price or sales order and news 0.
        mId = getArguments().getInt("id");
        initList(mId,mPriceOrder,mSalesOrder,mNews);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }


    private void initCategory(int id){
        EasyHttp.get(getAttachActivity())
                .api(new HomeCategoryMenuApi().setId(id))
                .request(new HttpCallback<HttpData>(getAttachActivity()){
                    @Override
                    public void onSucceed(HttpData data) {
                    }
                });

    }

    /**
     * id and the sort values are passed in, but keyword, page and limit are read from the fields
     * when the pool task builds the request; cid is always 0 and productId empty.
     */
    private void initList(int id,String priceOrder,String salesOrder,int news){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EasyHttp.get(getAttachActivity())
                        .api(new ClazzGoodListApi().setSid(id)
                                .setKeyword(mKeyword)
                                .setPriceOrder(priceOrder)
                                .setSalesOrder(salesOrder)
                                .setNews(news)
                                .setPage(page)
                                .setLimit(limit)
                                .setCid(0)
                                .setProductId(""))
                        .request(new HttpCallback<HttpData<List<ClazzGoodListApi.DataBean>>>(getAttachActivity()){
                            @Override
                            public void onSucceed(HttpData<List<ClazzGoodListApi.DataBean>> data) {
                                // Responses with any other status are dropped, so mCanLoadMore
                                // stays false and no further page is requested until a later
                                // status-200 response.
                                if (data.getStatus() == 200){
                                    showListData(data.getData());
                                }
                            }
                        });
            }
        });
    }



    private void showListData(List<ClazzGoodListApi.DataBean> data){
        // Re-enables next-page requests for both the scroll listener and onLoadMore.
        mCanLoadMore = true;
        if (page == 1) {
            total.clear();
        }
        // A fresh list each time, so onLoadMore sees only the size of the page that just arrived.
        mLoadMoreList = new ArrayList<>();
        mLoadMoreList.clear();
        mLoadMoreList.addAll(data);

        total.addAll(data);

        // An empty later page leaves earlier rows on screen; the empty state shows only when total
        // has nothing at all.
        if (total.isEmpty()) {
            showEmpty("暂无商品,去看点别的吧");

        }else{
            showComplete();

        }

        // The first response creates the adapter bound to total; later responses only notify it.
        if (mHomeAdapter == null){
            mHomeAdapter = new CommonRecyAdapter<ClazzGoodListApi.DataBean>(
                    getAttachActivity(), R.layout.item_classification_good_list, total){

                @Override
                public void onViewRecycled(@NonNull ViewRecyHolder holder) {
                    super.onViewRecycled(holder);
                    ImageView imageView = holder.getView(R.id.main_iv);
                    if (imageView != null) {
                        GlideApp.with(mContext).clear(imageView);
                    }
                }

                @Override
                protected void convert(ViewRecyHolder holder, ClazzGoodListApi.DataBean item, int position) {
                    holder.setText(R.id.title,item.getStore_name());
                    holder.setText(R.id.price,item.getPrice());
                    holder.setText(R.id.sold,"已售 " + item.getSales() + item.getUnit_name());
                    ImageView imageView = holder.getView(R.id.main_iv);
                    // While flinging, requests stay paused for items whose image has not loaded
                    // yet; in every other case they are resumed.
                    if (mIsScrolling && !item.isLoaded()) {
                        GlideApp.with(getActivity()).pauseRequests();
                    } else {
                        GlideApp.with(getActivity()).resumeRequests();
                    }
                    // The view and the decoded image are both sized to the same square edge.
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.width = mImageWidth;
                    layoutParams.height = mImageWidth;
                    imageView.setLayoutParams(layoutParams);

                    GlideApp.with(getActivity())
                            .asDrawable()
                            .override(mImageWidth, mImageWidth)
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false in both callbacks lets Glide still apply the
                                    // result or failure to the view; the flag only feeds the pause
                                    // check above.
                                    item.setLoaded(false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    item.setLoaded(true);
                                    return false;
                                }
                            })
                            .load(item.getImage())
                            .transform(new RoundedCornersTransform(rounded, rounded, 0, 0))
                            .into(imageView);

                    // The detail screen opens only after LoginValid passes in SingleCall, and it
                    // receives the item id as "productId".
                    holder.setOnClickListener(R.id.ll_detail, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SingleCall.getInstance().addAction(new Action() {
                                @Override
                                public void call() {
                                    Intent intent = new Intent(getAttachActivity(), GoodDetailActivity.class);
                                    intent.putExtra("productId",item.getId());
                                    startActivity(intent);
                                }
                            }).addValid(new LoginValid(getAttachActivity())).doCall();
                        }
                    });
                }
            };
            rv_home.setAdapter(mHomeAdapter);
        }else {
            if (page == 1){
                // A page-1 response replaced the whole list, so every row is rebound.
                mHomeAdapter.notifyDataSetChanged();
            }else{
                // Appended rows are inserted from total.size() - data.size(). For example, 20 rows
                // after a 10-row page start at 10.
                mHomeAdapter.notifyItemRangeInserted(total.size() - data.size(),data.size());
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Assigned in initView and also captured by its delayed runnables.
     */
    private RefreshLayout refreshLayout;
    /**
     * True only in the settling state reported by the scroll listener.
     */
    private boolean mIsScrolling;
    /**
     * Starts true; it is cleared when a next-page request starts and set again by each status-200
     * response.
     */
    private boolean mCanLoadMore = true;

}
