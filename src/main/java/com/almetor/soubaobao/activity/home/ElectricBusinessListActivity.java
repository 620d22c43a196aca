/*
 * Shows a searchable, sortable, paged list of shopping-platform goods for one source, and opens a
 * chosen item's link. initData reads the title and source, and initCategory loads the category
 * chips. Its first category becomes the first keyword. Every search box change, chip tap, sort
 * control tap, pull-to-refresh and bottom scroll sets searchStr, mSort and page, then calls
 * initSearch. initSearch shows only the reply that still matches those fields, through
 * showListData, and rolls back a failed next-page request. Tapping a row calls
 * initAggregationLink, which fetches a link and opens it in an installed app or in
 * EbWebViewActivity.
 */
package com.almetor.soubaobao.activity.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.EbCategoryApi;
import com.almetor.soubaobao.beanApi.EbLinkApi;
import com.almetor.soubaobao.beanApi.EblistApi;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.statu.StatusAction;
import com.almetor.soubaobao.statu.StatusLayout;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.utils.LUtil;
import com.almetor.soubaobao.view.PriceUpDownView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.WrapRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ElectricBusinessListActivity extends AppActivity implements StatusAction {

    private EditText search_et;
    private ImageView delete;
    private StatusLayout select_hint;
    private WrapRecyclerView rv_home;
    private WrapRecyclerView rv_category;
    private boolean isCompletedDraw = false;
    private TextView comprehensive;//综合
    private PriceUpDownView upDownCommission;//佣金
    private PriceUpDownView upDownPrice;//价格
    private PriceUpDownView upDownSales;//销量
    /**
     * Adapter position of the highlighted category chip. It starts at 0, so the first chip is
     * drawn highlighted, matching the first category that initCategory uses as the keyword.
     */
    private int categoryType = 0;
    private String mTitle;
    private String mSource;
    /**
     * Keyword of the current search. It is compared with each reply's keyword in initSearch, so it
     * must change before initSearch is called for a new search.
     */
    private String searchStr = "";
    /**
     * One-based page of the latest request. It is set back to 1 for every new search or sort and
     * raised by one for each next page; initSearch compares it with the page a reply was asked
     * for.
     */
    private int page = 1;
    /**
     * Page size sent to the server. It is also the threshold for deciding that a page was the last
     * one: a reply with fewer items than this ends paging.
     */
    private int pageSize = 20;
    /**
     * Sort code sent with each request. Comprehensive sets 1, commission sets 6 or 7, price sets 2
     * or 4, and sales sets 3 or 5.
     */
    private int mSort = 1;
    private RefreshLayout refreshLayout;
    private CommonRecyAdapter homeAdapter;
    /**
     * All rows shown so far, in page order. The goods adapter is built over this same list, so it
     * is cleared and appended in place rather than replaced.
     */
    private List<EblistApi.DataBeanX.DataBean> total = new ArrayList<>();
    /**
     * Null until the first reply has been shown. After that it is a fresh list holding only the
     * latest page.
     */
    private List<EblistApi.DataBeanX.DataBean> mLoadMoreList;
    private CommonRecyAdapter categoryAdapter;
    /**
     * True only while the list is settling after a fling; convert reads it to hold back image
     * loads for rows whose image has not loaded yet.
     */
    private boolean mIsScrolling; // Glide加载标记
    /**
     * Both mWidth and mHeight are a third of the screen width, for example 360 px each on a 1080
     * px screen, and are used as the thumbnail's decode size and view size.
     */
    private int mWidth;
    private int mHeight;
    private int screenWidth;
    /**
     * Allows one next-page request (by a scroll or a pull) at a time.
     */
    private boolean mCanLoadMore = true;

    @Override
    public StatusLayout getStatusLayout() {
        return select_hint;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electric_business_list;
    }

    @Override
    protected void initView() {
        float dimension = getResources().getDimension(R.dimen.dp_13);
        // Half the screen width minus dp_13 in pixels. For example, a 1080 px screen with dp_13 at
        // 39 px gives 540 - 39 = 501.
        screenWidth = (int) ((DisPlayUtils.getScreenWidth(this))/2- dimension);
        mWidth = DisPlayUtils.getScreenWidth(this)  /3;
        mHeight = DisPlayUtils.getScreenWidth(this) / 3;
        delete = findViewById(R.id.delete);
        delete.setVisibility(View.GONE);
        search_et = findViewById(R.id.search_et);
        // Every edit starts a new search from page 1 with the current sort. Replies to earlier
        // keystrokes are later dropped by the keyword check in initSearch.
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }
                searchStr = s.toString();
                page = 1;
                initSearch(searchStr,mSort);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires the watcher above, which hides the delete icon and
                // searches with an empty keyword as well.
                search_et.setText("");
                search_et.requestFocusFromTouch();
                page = 1;
                initSearch("",mSort);
            }
        });
        select_hint = findViewById(R.id.select_hint);

        rv_home = findViewById(R.id.rv_home);
        rv_home.setLayoutManager(new LinearLayoutManager(this));
        rv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Idle and dragging both clear the scrolling flag and restart any image requests
                // that convert paused during a fling. Only settling marks the list as scrolling.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mIsScrolling = false;
                        if (!isDestroyed() && GlideApp.with(ElectricBusinessListActivity.this).isPaused()) {
                            GlideApp.with(ElectricBusinessListActivity.this).resumeRequests();
                        }
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        mIsScrolling = true;
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv_home.getLayoutManager();
                // With 40 rows, the next page is asked for once the last visible index exceeds 35.
                // It is also asked for when the list cannot scroll further down, for instance when
                // there are fewer rows than fill the screen.
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                //判断是否滚动到底部
                // Only a full last page can have a next one; a shorter page was the last.
                if ((lastVisibleItem > total.size() - 5 || !rv_home.canScrollVertically(1)) && mCanLoadMore
                        && mLoadMoreList != null && mLoadMoreList.size() >= pageSize) {
                    page++;
                    initSearch(searchStr,mSort);
                    // This stays false until the reply is shown. If the request fails or returns
                    // another status, initSearch sets it back and steps page back, so the next
                    // scroll asks for the same page again.
                    mCanLoadMore = false;
                }
            }
        });
        rv_category = findViewById(R.id.rv_category);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_category.setLayoutManager(linearLayoutManager);
        comprehensive = findViewById(R.id.comprehensive);
        upDownCommission = findViewById(R.id.commission_up_down);
        upDownPrice = findViewById(R.id.price_up_down);
        upDownSales = findViewById(R.id.sales_up_down);

        //综合默认
        comprehensive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upDownSales.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownSales.setIconNormal();
                upDownPrice.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownPrice.setIconNormal();
                upDownCommission.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownCommission.setIconNormal();
                // Comprehensive is sort 1; the three up-down controls are set back to their normal
                // colour and icon so none looks selected.
                mSort = 1;
                page = 1;
                if (!isCompletedDraw) {
                    isCompletedDraw = true;
                    // A new sort starts at page 1, so the list is first scrolled to the top, where
                    // the replacement rows will appear.
                    rv_home.scrollToPosition(0);
                    isCompletedDraw = false;
                }
                initSearch(searchStr,mSort);
            }
        });
        // 佣金默认
        upDownCommission.setTextStr("佣金");
        // getTvStatus is the plain tap that picks this sort with its first code. getStatus gives
        // the direction, which picks 6 for true and 7 for false. Either way the other two controls
        // are reset and the search restarts at page 1.
        upDownCommission.setCallback(new PriceUpDownView.Callback() {
            @Override
            public void getTvStatus() {
                mSort = 6;
                page = 1;
                upDownSales.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownSales.setIconNormal();
                upDownPrice.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownPrice.setIconNormal();
                if (!isCompletedDraw) {
                    isCompletedDraw = true;
                    rv_home.scrollToPosition(0);
                    isCompletedDraw = false;
                }
                initSearch(searchStr,mSort);
            }

            @Override
            public void getStatus(boolean status) {
                upDownSales.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownSales.setIconNormal();
                upDownPrice.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownPrice.setIconNormal();
                if (status) {
                    mSort = 6;
                } else {
                    mSort = 7;
                }
                page = 1;
                if (!isCompletedDraw) {
                    isCompletedDraw = true;
                    rv_home.scrollToPosition(0);
                    isCompletedDraw = false;
                }
                initSearch(searchStr,mSort);
            }
        });
        // 价格默认
        upDownPrice.setTextStr("价格");
        // Price uses code 2 for a plain tap or a true status and 4 for a false status, resetting
        // the sales and commission controls.
        upDownPrice.setCallback(new PriceUpDownView.Callback() {
            @Override
            public void getTvStatus() {
                mSort = 2;
                page = 1;
                upDownSales.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownSales.setIconNormal();
                upDownCommission.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownCommission.setIconNormal();
                if (!isCompletedDraw) {
                    isCompletedDraw = true;
                    rv_home.scrollToPosition(0);
                    isCompletedDraw = false;
                }
                initSearch(searchStr, mSort);
            }

            @Override
            public void getStatus(boolean status) {
                upDownSales.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownSales.setIconNormal();
                upDownCommission.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownCommission.setIconNormal();
                if (status) {
                    mSort = 2;
                } else {
                    mSort = 4;
                }
                page = 1;
                if (!isCompletedDraw) {
                    isCompletedDraw = true;
                    rv_home.scrollToPosition(0);
                    isCompletedDraw = false;
                }
                initSearch(searchStr, mSort);
            }
        });

        // 销量默认
        upDownSales.setTextStr("销量");
        // Sales uses 5 for a plain tap, 3 for a true status and 5 for a false status, resetting
        // the price and commission controls.
        upDownSales.setCallback(new PriceUpDownView.Callback() {
            @Override
            public void getTvStatus() {
                mSort = 5;
                page = 1;
                upDownPrice.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownPrice.setIconNormal();
                upDownCommission.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownCommission.setIconNormal();
                if (!isCompletedDraw) {
                    isCompletedDraw = true;
                    rv_home.scrollToPosition(0);
                    isCompletedDraw = false;
                }
                initSearch(searchStr,mSort);
            }

            @Override
            public void getStatus(boolean status) {
                upDownPrice.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownPrice.setIconNormal();
                upDownCommission.setTextNormalColor(getResources().getColor(R.color.color_f333));
                upDownCommission.setIconNormal();
                if (status) {
                    mSort = 3;
                } else {
                    mSort = 5;
                }
                page = 1;
                if (!isCompletedDraw) {
                    isCompletedDraw = true;
                    rv_home.scrollToPosition(0);
                    isCompletedDraw = false;
                }
                initSearch(searchStr,mSort);
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // After a 200 ms delay the refresh header is closed and the no-more-data state is
                // lifted, so paging can run again. The current keyword and sort are then searched
                // from page 1.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                        page = 1;
                        initSearch(searchStr,mSort);
                    }
                }, 200);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // A page shorter than pageSize is taken as the last one. A full page of exactly 20
                // items can therefore still be followed by an empty page. mLoadMoreList is only
                // set once the first reply has been shown; until then, or while a scroll has a
                // page on its way, this pull asks for nothing.
                if (mLoadMoreList == null || !mCanLoadMore) {
                    // Closing the footer without a request keeps it from spinning while there is
                    // nothing to ask for.
                    refreshlayout.finishLoadMore();
                } else if (mLoadMoreList.size() < pageSize) {
                    ToastUtils.show("数据全部加载完毕");
                    refreshlayout.finishLoadMoreWithNoMoreData();
                } else {
                    page++;
                    LUtil.e("加载更多 " + page + " " + mCanLoadMore);
                    initSearch(searchStr,mSort);
                    mCanLoadMore = false;
                    refreshlayout.finishLoadMore();

                }
            }
        });
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sets the header's start inset to 0, half a second after layout.
                refreshLayout.setHeaderInsetStart(DensityUtil.px2dp(0));
            }
        }, 500);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The source extra is sent with every category, list and link request and is read by
        // convert, which calls equals on it. Rows can only be bound when the intent carried a
        // source.
        mTitle = intent.getStringExtra("title");
        mSource = intent.getStringExtra("source");
        setTitle(mTitle);
        // The first list search is started from initCategory's reply, not here, so it can use the
        // first category as its keyword.
        initCategory();
    }

    @Override
    public void onRightClick(View v) {
        // The right title-bar action opens the order list for the same source.
        Intent intent = new Intent(this, EbOrderListActivity.class);
        intent.putExtra("source", mSource);
        startActivity(intent);
    }

    private void initCategory() {
        // If this request fails, onFail does nothing, so no list search starts and the list stays
        // empty until the user types, sorts or refreshes.
        EasyHttp.get(this).api(new EbCategoryApi().setSource(mSource)).request(new OnHttpListener<EbCategoryApi.DataBean>() {
            @Override
            public void onSucceed(EbCategoryApi.DataBean result) {
                if (result.getData().size() > 0 || !result.getData().isEmpty()) {
                    // The first category becomes the keyword of the first search. When the
                    // category list is empty, the keyword stays as it was, starting as an empty
                    // string.
                    searchStr = result.getData().get(0);
                }
                initSearch(searchStr,mSort);
                categoryAdapter = new CommonRecyAdapter<String>(ElectricBusinessListActivity.this, R.layout.item_eb_category, result.getData()) {
                    @Override
                    protected void convert(ViewRecyHolder holder, String dataBean, int position) {
                        ShapeTextView shapeTextView = holder.getView(R.id.category_tv);
                        shapeTextView.setText(dataBean);
                        // The chip at categoryType gets a gradient text colour and a tinted fill;
                        // every other chip gets plain grey text and a light grey fill.
                        // notifyDataSetChanged redraws them all after a tap.
                        if (categoryType == position) {
                            shapeTextView.getTextColorBuilder()
                                    .setTextGradientColors(Color.parseColor("#DB2930"), Color.parseColor("#FBBC81"))
                                    .intoTextColor();
                            shapeTextView.getShapeDrawableBuilder()
                                    .setSolidColor(0xffffe7e8)
                                    .intoBackground();
                        } else {
                            shapeTextView.getTextColorBuilder()
                                    .setTextGradientColors(Color.parseColor("#333333"), Color.parseColor("#333333"))
                                    .intoTextColor();
                            shapeTextView.getShapeDrawableBuilder()
                                    .setSolidColor(0xfff5f5f5)
                                    .intoBackground();
                        }
                        shapeTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The layout position is read at tap time rather than using the
                                // bound position, so it reflects where the holder is now.
                                categoryType = holder.getLayoutPosition();
                                categoryAdapter.notifyDataSetChanged();
                                upDownSales.setTextNormalColor(getResources().getColor(R.color.color_f333));
                                upDownSales.setIconNormal();
                                upDownPrice.setTextNormalColor(getResources().getColor(R.color.color_f333));
                                upDownPrice.setIconNormal();
                                upDownCommission.setTextNormalColor(getResources().getColor(R.color.color_f333));
                                upDownCommission.setIconNormal();
                                mSort = 1;
                                page = 1;
                                if (!isCompletedDraw) {
                                    isCompletedDraw = true;
                                    rv_home.scrollToPosition(0);
                                    isCompletedDraw = false;
                                }
                                // The chip text replaces the search keyword but is not written
                                // into the search box, so the box and the active keyword can
                                // differ.
                                searchStr = dataBean;
                                initSearch(searchStr,mSort);
                            }
                        });
                    }
                };
                rv_category.setAdapter(categoryAdapter);
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    /**
     * Only the reply to the latest request (its page, keyword and sort still current) is shown; one
     * that a newer search, sort or page has overtaken is dropped, as it may arrive late.
     */
    private void initSearch(String keyword,int sort) {
        // The page is copied now because page may change before the reply arrives. Comparing this
        // copy with page later shows whether the reply is still current.
        int requested = page;
        EasyHttp.get(this).api(new EblistApi().setKeyword(keyword).setPage(page).setPageSize(pageSize).setSource(mSource).setSort(sort)).request(new HttpCallback<HttpData<EblistApi.DataBeanX>>(this) {
            @Override
            public void onSucceed(HttpData<EblistApi.DataBeanX> data) {
                // Replies with any status other than 200 leave the list untouched.
                if (data.getStatus() == 200 && requested == page && sort == mSort && keyword.equals(searchStr)) {
                    showListData(data.getData().getData());
                }
            }

            @Override
            public void onEnd(Call call) {
                // onEnd runs after the request finishes, whether or not onSucceed was called.
                super.onEnd(call);
                // The latest request showed nothing (it failed or had another status) while a
                // next page was awaited: the next scroll or pull asks for that same page again.
                if (!mCanLoadMore && requested == page && sort == mSort && keyword.equals(searchStr)) {
                    mCanLoadMore = true;
                    if (page > 1) {
                        // Example: page 3 was asked for and failed, so page goes back to 2 and
                        // mCanLoadMore becomes true. The next scroll raises page to 3 again. Page
                        // 1 is never lowered.
                        page--;
                    }
                }
            }
        });
    }

    private void showListData(List<EblistApi.DataBeanX.DataBean> response) {
        // Set first, so that a next page can be asked for again once any reply is shown, even an
        // empty one.
        mCanLoadMore = true;
        if(page == 1) {
            // Page 1 replaces everything, whether it comes from a new keyword, a new sort or a
            // refresh. Later pages are appended to what is already there.
            total.clear();
        }
        // This holds only the page that just arrived. onLoadMore and the scroll check read its size
        // to decide whether the server has more pages.
        mLoadMoreList = new ArrayList<>();
        mLoadMoreList.clear();
        mLoadMoreList.addAll(response);
        total.addAll(response);
        // 根据数据量来显示界面
        if (total.isEmpty()) {
            // Empty is judged on all rows, not on this page, so an empty later page keeps the
            // earlier rows showing.
            showEmpty("无搜索结果,换个词试试吧~");
        } else {
            showComplete();
        }
        // The divider is added only once, because showListData runs for every reply and each call
        // would otherwise stack another decoration.
        if (rv_home.getItemDecorationCount() == 0) {
         rv_home.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL, DisPlayUtils.dip2px(10), Color.parseColor("#00ffffff")));
        }
        if (homeAdapter == null) {
            // The adapter is created on the first reply and holds total itself. Later replies only
            // notify it of changes to that same list.
            homeAdapter = new CommonRecyAdapter<EblistApi.DataBeanX.DataBean>(this, R.layout.item_menu_eb_good_list, total) {
                @Override
                public void onViewRecycled(ViewRecyHolder holder) {
                    super.onViewRecycled(holder);
                    ImageView main_iv = holder.getView(R.id.main_iv);
                    // Clearing the recycled row's image cancels its pending load and frees the
                    // bitmap, unless the activity is already destroyed.
                    if (main_iv != null && !isDestroyed()) {
                        GlideApp.with(mContext).clear(main_iv);
                    }
                }

                @Override
                protected void convert(ViewRecyHolder holder, EblistApi.DataBeanX.DataBean item, int position) {
                    holder.setText(R.id.title, item.getGoodsName());
                    holder.setText(R.id.price, item.getPrice()+"");
                    TextView oldPrice = holder.getView(R.id.old_price);
                    // The strike-through flag is ORed into the existing paint flags, so the old
                    // price keeps its other flags and is drawn crossed out.
                    oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    oldPrice.setText("¥" +  item.getMarketPrice());
                    holder.setText(R.id.sold, "已售 " + item.getSales_tip());
                    ShapeTextView coupon = holder.getView(R.id.coupon);
                    ShapeTextView couponPrice = holder.getView(R.id.coupon_price);
                    // For the vip source the discount field is shown as a tenths rating; for every
                    // other source it is shown as a coupon amount in yuan.
                    if(mSource.equals("vip")){
                        coupon.setText("折扣");
                        double disCount = (item.getDiscount() * 10.0);
                        // The rating is rounded half up to one decimal. For example, 0.85 becomes
                        // 8.5 and 0.876 becomes 8.76, shown as 8.8.
                        double roundedDiscount = new BigDecimal(disCount).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        couponPrice.setText(roundedDiscount+" 折");
                    }else{
                        coupon.setText("领券" );
                        couponPrice.setText("¥ " + item.getDiscount());
                    }


                    int radius = (int) (getResources().getDimension(R.dimen.dp_7));
                    ImageView main_iv = holder.getView(R.id.main_iv);
                    // During a fling, a row whose image has never loaded pauses all of this
                    // activity's image requests. Any other bind resumes them, so images load once
                    // the list slows or the user drags.
                    if (mIsScrolling && !item.isLoaded()) {
                        GlideApp.with(ElectricBusinessListActivity.this).pauseRequests();
                    } else {
                        GlideApp.with(ElectricBusinessListActivity.this).resumeRequests();
                    }
                    // The image is decoded at mWidth square with rounded corners of dp_7. The
                    // listener records on the item whether it loaded, which the pause check above
                    // reads on later binds.
                    GlideApp.with(ElectricBusinessListActivity.this)
                            .asDrawable()
                            .override(mWidth,mWidth)
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    item.setLoaded(false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // On success the view is sized to mWidth by mHeight. Returning
                                    // false lets the image still be set into the view as usual.
                                    item.setLoaded(true);
                                    ViewGroup.LayoutParams layoutParams = main_iv.getLayoutParams();
                                    layoutParams.width = mWidth;
                                    layoutParams.height = mHeight;
                                    main_iv.setLayoutParams(layoutParams);
                                    return false;
                                }
                            })
                            .load(item.getGoodsThumbUrl())
                            .transform(new RoundedCorners(radius))
                            .into(main_iv);

                    // Tapping the row's detail area asks the server for this item's link in the
                    // current source.
                    holder.setOnClickListener(R.id.ll_detail, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 打开商品详情
                            initAggregationLink(mSource,item.getGoodsId());
                        }
                    });
                }
            };
            rv_home.setAdapter(homeAdapter);
        } else {
            if (page == 1) {
                homeAdapter.notifyDataSetChanged();
            } else {
                // Example: with 40 rows after a 20-item page, 20 rows are announced as inserted
                // starting at position 20.
                homeAdapter.notifyItemRangeInserted(total.size() - response.size(), response.size());
            }
        }
    }
    /**
     * 聚合商品链接
     *
     * @param source  平台
     * @param goodsId 商品id
     */
    private void initAggregationLink(String source, String goodsId) {
        // The reply is acted on only in onSucceed, and only by comparing source against six known
        // names. Any other source receives the link but opens nothing.
        EasyHttp.post(this).api(new EbLinkApi().setSource(source).setGoodsId(goodsId)).request(new HttpCallback<HttpData<EbLinkApi.DataBean>>(this) {

            @Override
            public void onSucceed(HttpData<EbLinkApi.DataBean> data) {
                LUtil.e("source--->>>" + source + " " + "url--->>>" + data.getData().getUrl());
                // For each of the first three sources, an installed app with the matching package
                // is checked first. Only then is the link opened outside the web view.
                if (TextUtils.equals(source, "jd")) {
                    boolean appInstalled = isAppInstalled(ElectricBusinessListActivity.this, "com.jingdong.app.mall");
                    if(appInstalled){
                        KeplerAttachParameter keplerAttachParameter = new KeplerAttachParameter();
                        // With the app installed, the url field is handed to KeplerApiManager's
                        // web view service. The status callback ignores the outcome.
                        KeplerApiManager.getWebViewService().openAppWebViewPage(getContext(), data.getData().getUrl(), keplerAttachParameter, new OpenAppAction() {
                            @Override
                            public void onStatus(int status, String message) {

                            }
                        });
                    }else{
                        EbWebViewActivity.start(ElectricBusinessListActivity.this,data.getData().getUrl());
                    }
                } else if (TextUtils.equals(source, "taobao")) {
                    boolean appInstalled = isAppInstalled(ElectricBusinessListActivity.this, "com.taobao.taobao");
                    if(appInstalled){
                        // This source uses click_url, not url, both for the app intent and for the
                        // web view fallback.
                        String click_url = data.getData().getClick_url();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(click_url);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The VIEW intent is aimed at a named activity in the app's package, so it
                        // opens there instead of in whatever handles the link by default.
                        intent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
                        startActivity(intent);
                    }else{
                        EbWebViewActivity.start(ElectricBusinessListActivity.this,data.getData().getClick_url());
                    }
                } else if (TextUtils.equals(source, "douyin")) {
                    boolean appInstalled = isAppInstalled(ElectricBusinessListActivity.this, "com.ss.android.ugc.aweme");
                    if (appInstalled) {
                        Intent intent = new Intent();
                        // The click_url is sent as an implicit intent with only data and the
                        // new-task flag. When the app is missing, a toast is shown instead of a
                        // web view fallback.
                        Uri uri = Uri.parse(data.getData().getClick_url());
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        toast("未安装抖音平台");
                    }
                } else if (TextUtils.equals(source, "pdd")) {
                    // The last three sources always open the url field in EbWebViewActivity, with
                    // no app check.
                    EbWebViewActivity.start(ElectricBusinessListActivity.this,data.getData().getUrl());
                } else if (TextUtils.equals(source, "vip")) {
                    EbWebViewActivity.start(ElectricBusinessListActivity.this,data.getData().getUrl());
                } else if (TextUtils.equals(source, "kaola")) {
                    EbWebViewActivity.start(ElectricBusinessListActivity.this,data.getData().getUrl());
                }
            }
        });
    }

    private static boolean isAppInstalled(Context context, String packageName) {
        // getApplicationInfo throws NameNotFoundException when the package cannot be found, so
        // reaching the next line means it is installed. The catch returns false.
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getApplicationInfo(packageName, 0);
            installed =true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed =false;
        }
        return installed;
    }
}
