/*
 * Shows one category's subcategories as a five-column icon menu and lists the selected
 * subcategory's goods in a two-column grid, page by page, from ClazzGoodListApi. initView wires
 * the views and the sort, scroll and refresh listeners. initData then reads the "children"
 * argument and hands it to initMenu, which builds the menu, picks the first child's id and asks
 * for page 1. Every sort button, menu click, refresh and load-more sets the shared fields page,
 * mId, mPriceOrder, mSalesOrder and mNews, then calls initList. initList sends the request on a
 * pool thread and passes a status-200 reply to showListData, which fills total and drives the
 * adapter. Because initList reads these fields, each caller must set them before the call.
 */
package com.almetor.soubaobao.fragment.home;

import android.annotation.SuppressLint;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.almetor.soubaobao.Decoration.GridItemDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.MainActivity;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.home.GoodDetailActivity;
import com.almetor.soubaobao.activity.home.SearchActivity;
import com.almetor.soubaobao.app.TitleBarFragment;
import com.almetor.soubaobao.beanApi.CategoryApi;
import com.almetor.soubaobao.beanApi.ClazzGoodListApi;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.glide.RoundedCornersTransform;
import com.almetor.soubaobao.statu.StatusAction;
import com.almetor.soubaobao.statu.StatusLayout;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.valid.LoginValid;
import com.almetor.soubaobao.view.HIndicators;
import com.almetor.soubaobao.view.PriceUpDownView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.manger.ThreadPoolManager;
import com.sr.sumailbase.widget.ScaleImageView;
import com.toptechs.libaction.action.Action;
import com.toptechs.libaction.action.SingleCall;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements StatusAction by handing select_hint back from getStatusLayout, and showListData calls
 * showEmpty and showComplete against that layout.
 */
public final class HomeProprietaryItemFragment extends TitleBarFragment<MainActivity> implements StatusAction {

    /**
     * Sent as the keyword of every request; nothing in this class assigns it after this
     * initializer.
     */
    private String mKeyword = "";
    private RefreshLayout refreshLayout;
    private ShapeLinearLayout search;
    private HIndicators hIndicator;
    /**
     * Replaced by a fresh list in showListData, so it holds only the most recent page and never
     * the accumulated items.
     */
    private List<ClazzGoodListApi.DataBean> mLoadMoreList = new ArrayList<>();
    /**
     * Gates the next-page loads of onScrolled and onLoadMore while one is on its way.
     */
    private boolean mCanLoadMore = true;
    private CommonRecyAdapter adapter;
    private boolean isScrollingToTop = false;
    /**
     * Adapter position of the highlighted menu entry; starts at 0, which matches the first child
     * whose id initMenu puts into mId.
     */
    private int menuType = 0;
    private RecyclerView rv_menu;
    private PriceUpDownView upDownPrice, upDownSales;
    private TextView new_product;
    private StatusLayout select_hint;
    /**
     * Every page received so far; the product adapter is built on this same list instance, so
     * showListData only has to clear or append to it and then notify.
     */
    private List<ClazzGoodListApi.DataBean> total = new ArrayList<>();
    private RecyclerView rv_home;
    private boolean misFirstLoad = true;
    /**
     * page is 1-based and is reset to 1 by every filter or sort change; limit is both the page
     * size sent to the server and the end-of-data test in onLoadMore.
     */
    private int page = 1, limit = 20;
    /**
     * Sid of the selected subcategory; it stays 0 when the children list is empty.
     */
    private int mId;
    /**
     * Each holds "asc", "desc" or ""; the sort callbacks set one and blank the other, so at most
     * one of them is non-empty.
     */
    private String mPriceOrder = "", mSalesOrder = "";
    /**
     * 1 only after the new-products button is tapped; every other sort or menu change sets it back
     * to 0.
     */
    private int mNews = 0;
    private ArrayList<CategoryApi.DataBean.ChildrenBean> mChildrenBean;
    private int screenWidth;
    private CommonRecyAdapter menuAdapter;
    /**
     * Side of each square product image: half the screen minus dp_10, e.g. a 1080px screen with
     * dp_10 = 30px gives 540 - 30 = 510px.
     */
    private int mGoodWith;
    private int rounded;
    /**
     * True only while the grid scrolls on its own after a fling; convert reads it to decide
     * whether Glide should be paused.
     */
    private boolean mIsScrolling;

    @Override
    public StatusLayout getStatusLayout() {
        return select_hint;
    }

    /**
     * The list is stored under "children", the key initData reads, so the fragment must be created
     * here to get its menu.
     */
    public static HomeProprietaryItemFragment newInstance(ArrayList<CategoryApi.DataBean.ChildrenBean> children){
        HomeProprietaryItemFragment homeProprietaryItem = new HomeProprietaryItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("children",children);
        homeProprietaryItem.setArguments(bundle);
        return homeProprietaryItem;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_proprietary;
    }

    @Override
    protected void initView() {
        screenWidth = DisPlayUtils.getScreenWidth(getAttachActivity());
        // Integer division comes first, so with an odd width such as 1081 the half is 540 before
        // dp_10 is subtracted.
        mGoodWith = (int) ((screenWidth / 2) - getResources().getDimension(R.dimen.dp_10));
        rounded = (int) getResources().getDimension(R.dimen.dp_10);
        search = findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchActivity.class);
            }
        });
        rv_menu = findViewById(R.id.rv_menu);
        // Five columns, matching menu_tv's width of screenWidth / 5 set in initMenu.
        GridLayoutManager gridMenuManager = new GridLayoutManager(getAttachActivity(), 5);
        rv_menu.setLayoutManager(gridMenuManager);
        hIndicator = findViewById(R.id.hIndicator);
        hIndicator.bindRecyclerView(rv_menu);
        upDownPrice = findViewById(R.id.price_up_down);
        upDownSales = findViewById(R.id.sales_up_down);
        upDownPrice.setTextStr("价格");
        // getTvStatus sets an ascending price sort, and getStatus picks "desc" when status is true
        // and "asc" when it is false. Both paths clear the sales sort and mNews and restyle the
        // sales control to its normal look. They set page to 1 so showListData replaces total
        // instead of appending.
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
                    // Jumps the grid to the top so the reordered list is seen from its first item.
                    rv_home.scrollToPosition(0);
                    isScrollingToTop = false;
                }
                initList(mId, mPriceOrder, mSalesOrder, mNews);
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

                initList(mId, mPriceOrder, mSalesOrder, mNews);

            }
        });
        upDownSales.setTextStr("销量");
        // Mirrors the price callbacks: it sets the sales order, clears the price order and resets
        // the price control's look.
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
                initList(mId, mPriceOrder, mSalesOrder, mNews);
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
                initList(mId, mPriceOrder, mSalesOrder, mNews);
            }
        });
        new_product = findViewById(R.id.new_product);
        // Clears both sort orders and restyles both controls, then requests the first page with
        // mNews = 1.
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
                initList(mId, mPriceOrder, mSalesOrder, mNews);
            }
        });


        select_hint = findViewById(R.id.select_hint);
        rv_home = findViewById(R.id.rv_home);
        GridLayoutManager hotManager = new GridLayoutManager(getAttachActivity(), 2);
        rv_home.setLayoutManager(hotManager);
        rv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Idle and dragging both count as not scrolling and resume any Glide requests
                // convert paused; only the settling state after a fling sets mIsScrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mIsScrolling = false;
                    if (GlideApp.with(getAttachActivity()).isPaused()) {
                        Glide.with(getAttachActivity()).resumeRequests();
                    }

                } else {
                    mIsScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) rv_home.getLayoutManager();
                // Loads early when near the end: with 20 items and 2 spans the threshold is 20 - 2
                // - 2 = 16, so a last fully visible position of 17 or more triggers. It also loads
                // when the grid cannot scroll further down.
                if (layoutManager.findLastCompletelyVisibleItemPosition() > total.size() - layoutManager.getSpanCount() - 2 || !rv_home.canScrollVertically(1)) {
                    // This flag gates the scroll-triggered load so the many onScrolled calls
                    // during one gesture issue a single request. showListData sets it back once
                    // the page has arrived.
                    if (mCanLoadMore) {
                        // page is raised before initList so the request, built later on the pool
                        // thread, asks for the next page.
                        page += 1;
                        initList(mId, mPriceOrder, mSalesOrder, mNews);
                        mCanLoadMore = false;
                    }
                }
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // After 200ms the refresh header closes at once and the no-more-data flag is
                // cleared, so load-more works again after page 1 is fetched.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                        page = 1;
                        initList(mId, mPriceOrder, mSalesOrder, mNews);
                    }
                }, 200);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // mLoadMoreList holds only the last page received, so fewer than limit (20) items
                // there means the server has nothing more. It is empty until the first response
                // arrives. While the scroll listener's request for the next page is on its way,
                // the pull asks for nothing more.
                if (mLoadMoreList.size() < limit) {
                    ToastUtils.show("数据全部加载完毕");
                    // Marks the footer as having no more data until onRefresh calls
                    // setNoMoreData(false).
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    if (mCanLoadMore) {
                        page += 1;
                        initList(mId, mPriceOrder, mSalesOrder, mNews);
                        mCanLoadMore = false;
                    }
                    refreshLayout.finishLoadMore();
                }
            }
        });
        // Runs 500ms after setup and sets the header inset start to px2dp(0).
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderInsetStart(DensityUtil.px2dp(0));
            }
        }, 500);
    }

    @Override
    protected void initData() {
        // There is no null check on getArguments or the list, so the fragment has to come from
        // newInstance with a non-null list.
        mChildrenBean = getArguments().getParcelableArrayList("children");
        // The indicator is shown only when there are more than 10 children, that is, more than two
        // rows of five; with 10 or fewer, or none, it is gone.
        if (mChildrenBean.size() > 0) {
            if (mChildrenBean.size() > 10) {
                hIndicator.setVisibility(View.VISIBLE);
            } else {
                hIndicator.setVisibility(View.GONE);
            }
        } else {
            hIndicator.setVisibility(View.GONE);
        }

        // Besides building the menu, initMenu issues the first product request.
        initMenu(mChildrenBean);

    }

    /**
     * Builds the menu adapter over the given list, then sets mId to the first child's id and
     * requests page 1 with whatever sort fields are current.
     */
    private void initMenu(ArrayList<CategoryApi.DataBean.ChildrenBean> children) {
        menuAdapter = new CommonRecyAdapter<CategoryApi.DataBean.ChildrenBean>(getAttachActivity(), R.layout.item_home_proprietary_menu, children) {
            @Override
            protected void convert(ViewRecyHolder holder, CategoryApi.DataBean.ChildrenBean item, int position) {
                ScaleImageView menu_iv = holder.getView(R.id.menu_iv);
                ViewGroup.LayoutParams lp = menu_iv.getLayoutParams();
                // Icons are a tenth of the screen width, e.g. 108px on a 1080px screen, while
                // their labels take a fifth.
                lp.width = screenWidth / 10;
                lp.height = screenWidth / 10;
                menu_iv.setLayoutParams(lp);
                GlideApp.with(getAttachActivity()).load(item.getPic()).circleCrop().into(menu_iv);
                TextView menu_tv = holder.getView(R.id.menu_tv);
                menu_tv.setWidth(screenWidth / 5);
                menu_tv.setText(item.getCate_name());
                // The selected entry gets orange text and a 1.2 scale; all others get grey text
                // and a scale of 1.0.
                if (menuType == position) {
                    menu_tv.setTextColor(0xffff5821);
                    menu_iv.setScaleSize(1.2f);
                } else {
                    menu_tv.setTextColor(0xff999999);
                    menu_iv.setScaleSize(1.0f);
                }
                holder.setOnClickListener(R.id.ll_select, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected entry does nothing. Any other entry becomes
                        // selected and the whole menu is redrawn so the old highlight is cleared.
                        // All sorts are reset and the new subcategory's first page is loaded.
                        if (menuType == position) {
                            return;
                        }
                        menuType = holder.getLayoutPosition();
                        menuAdapter.notifyDataSetChanged();
                        page = 1;
                        mPriceOrder = "";
                        mSalesOrder = "";
                        mNews = 0;
                        upDownSales.setTextNormalColor(getResources().getColor(R.color.color_f333));
                        upDownSales.setIconNormal();
                        upDownPrice.setTextNormalColor(getResources().getColor(R.color.color_f333));
                        upDownPrice.setIconNormal();
                        mId = item.getId();
                        initList(mId, mPriceOrder, mSalesOrder, mNews);
                    }
                });
            }
        };
        rv_menu.setAdapter(menuAdapter);

        // Only a non-empty list gives an id; with no children the request goes out with sid 0.
        if (mChildrenBean.size() > 0){
            mId = children.get(0).getId();
        }

        initList(mId, mPriceOrder, mSalesOrder, mNews);
    }

    /**
     * The request is built inside the pool-thread runnable, so page and mKeyword are read when it
     * runs, not when initList is called. Only replies whose status is 200 reach showListData.
     */
    private void initList(int id, String priceOrder, String salesOrder, int news) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EasyHttp.get(getAttachActivity())
                        .api(new ClazzGoodListApi()
                                .setSid(id)
                                .setKeyword(mKeyword)
                                .setPriceOrder(priceOrder)
                                .setSalesOrder(salesOrder)
                                .setNews(news)
                                .setPage(page)
                                .setLimit(limit)
                                .setCid(0)
                                .setProductId("")
                        ).request(new HttpCallback<HttpData<List<ClazzGoodListApi.DataBean>>>(getAttachActivity()) {
                    @Override
                    public void onSucceed(HttpData<List<ClazzGoodListApi.DataBean>> result) {
                        if (result.getStatus() == 200) {
                            showListData(result.getData());
                        }
                    }
                });
            }
        });

    }

    /**
     * Handles a page on the HttpCallback's onSucceed. It re-opens mCanLoadMore and clears total
     * when page is 1. It keeps this page in mLoadMoreList for onLoadMore's end test and appends
     * the page to total.
     */
    private void showListData(List<ClazzGoodListApi.DataBean> result) {
        mCanLoadMore = true;
        if (page == 1) {
            total.clear();
        }
        mLoadMoreList = new ArrayList<>();
        mLoadMoreList.clear();
        mLoadMoreList.addAll(result);
        total.addAll(result);

        // The empty hint appears only when total is empty; an empty later page leaves the existing
        // items showing.
        if (total.isEmpty()) {
            showEmpty("暂无商品,去看点别的吧");
        } else {
            showComplete();
        }
        // The decoration is added only while none is present, so later pages don't stack more
        // spacing onto the grid.
        if (rv_home.getItemDecorationCount() == 0) {
            GridItemDecoration gridItemDecoration = new GridItemDecoration.Builder(getAttachActivity())
                    .setHorizontalSpan(getResources().getDimension(R.dimen.dp_7))
                    .setVerticalSpan(getResources().getDimension(R.dimen.dp_7))
                    .setColorResource(R.color.transparent)
                    .setShowLastLine(false)
                    .build();
            rv_home.addItemDecoration(gridItemDecoration);
        }





        // The adapter is created on the first reply, with total as its data, and is reused for
        // every reply after that.
        if (adapter == null){
            adapter = new CommonRecyAdapter<ClazzGoodListApi.DataBean>(getAttachActivity(), R.layout.item_classification_good_list,total){
                @Override
                public void onViewRecycled(@NonNull ViewRecyHolder holder) {
                    ImageView image = holder.getView(R.id.main_iv);
                    if (image != null){
                        GlideApp.with(mContext).clear(image);
                    }
                }

                @SuppressLint("SetTextI18n")
                @Override
                protected void convert(ViewRecyHolder holder, ClazzGoodListApi.DataBean item, int position) {
                    holder.setText(R.id.title,item.getStore_name());
                    holder.setText(R.id.price,item.getPrice());
                    holder.setText(R.id.sold,"已售 "+item.getSales()+item.getUnit_name());
                    ImageView image = holder.getView(R.id.main_iv);
                    // While flinging, Glide is paused for items whose image has not loaded yet; an
                    // already loaded item, or a non-flinging state, resumes requests.
                    if (mIsScrolling && !item.isLoaded()){
                        GlideApp.with(getAttachActivity()).pauseRequests();
                    }else{
                        GlideApp.with(getAttachActivity()).resumeRequests();
                    }
                    ViewGroup.LayoutParams lp = image.getLayoutParams();
                    lp.width = mGoodWith;
                    lp.height = mGoodWith;
                    image.setLayoutParams(lp);
                    // The listener records on the item whether its image loaded, which feeds the
                    // pause test above. Returning false from both callbacks leaves Glide's own
                    // handling of the result in place.
                    GlideApp.with(getActivity())
                            .asDrawable()
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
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
                            .override(mGoodWith, mGoodWith)
                            .transform(new RoundedCornersTransform(rounded, rounded, 0, 0))
                            .into(image);
                    holder.setOnClickListener(R.id.ll_detail, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The detail screen opens through SingleCall, which is given the
                            // action with a LoginValid added, with the item's id as "productId".
                            SingleCall.getInstance().addAction(new Action() {
                                @Override
                                public void call() {
                                    Intent intent = new Intent(getAttachActivity(), GoodDetailActivity.class);
                                    intent.putExtra("productId", item.getId());
                                    startActivity(intent);
                                }
                            }).addValid(new LoginValid(getAttachActivity()))
                                    .doCall();
                        }
                    });


                }
            };
            rv_home.setAdapter(adapter);
        }else{
            // Page 1 replaced the whole list, so everything is redrawn; later pages are inserted
            // at the end of total.
            if (page == 1){
                adapter.notifyDataSetChanged();
            }else{
                // The new page sits at the end of total: after a second page of 20, total has 40
                // items, so 20 items are inserted starting at position 20.
                adapter.notifyItemRangeInserted(total.size() - result.size(),result.size());
            }
        }


    }
}
