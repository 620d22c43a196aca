/*
 * Loads products page by page from ClazzGoodListApi, filtered by the "id" extra (sent as sid) and
 * the "keyword" extra, and shows them in a two-column grid inside a pull-to-refresh layout.
 * initData reads the extras and asks for page 1. Each successful answer goes through showListData,
 * which appends to total (cleared first on page 1), keeps the latest page in mLoadMoreList, and
 * switches the StatusLayout between its empty and complete states. Pull-down resets page to 1, and
 * pull-up advances page only when the previous page was full. The adapter is created on the first
 * answer and only notified after that.
 */
package com.almetor.soubaobao.activity.classification;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.Decoration.GridItemDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.home.GoodDetailActivity;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.ClazzGoodListApi;
import com.almetor.soubaobao.glide.RoundedCornersTransform;
import com.almetor.soubaobao.statu.StatusAction;
import com.almetor.soubaobao.statu.StatusLayout;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.valid.LoginValid;
import com.bumptech.glide.Glide;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.toptechs.libaction.action.Action;
import com.toptechs.libaction.action.SingleCall;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of one category ("id", 0 for none) or of a keyword ("keyword"), titled "cate_name",
 * in a two-column grid. A product opens its detail once LoginValid passes.
 */
public class ClassificationGoodListActivity extends AppActivity implements StatusAction {

    /**
     * Returned by getStatusLayout, so the StatusAction calls showEmpty and showComplete draw into
     * this layout.
     */
    private StatusLayout select_hint;
    private RefreshLayout refreshLayout;
    private RecyclerView rv_home;
    private CommonRecyAdapter adapter;

    private int mId;
    private String mKeyword;
    /**
     * One-based number of the page requested next: reset to 1 on refresh and raised before each
     * load-more request.
     */
    private int page = 1;
    /**
     * Page size sent to the server, and also the threshold onLoadMore uses to decide whether
     * another page can exist.
     */
    private int limit = 20;
    /** The adapter is built over this list, which is only cleared and added to. */
    private List<ClazzGoodListApi.DataBean> total = new ArrayList<>();
    /** The most recent page; shorter than limit means it was the last. */
    private List<ClazzGoodListApi.DataBean> mLoadMoreList = new ArrayList<>();
    /** Side of each square picture: half the screen less the grid's spacing. */
    private int mGoodWidth;

    @Override
    public StatusLayout getStatusLayout() {
        return select_hint;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_classification_good_list;
    }

    @Override
    protected void initView() {
        // The screen width is halved as an int before the float dimension is subtracted, and the
        // cast truncates. For example, if the screen is 1080 px and dp_15 is 45 px, each picture
        // is 1080 / 2 - 45 = 495 px square.
        mGoodWidth = (int) (DisPlayUtils.getScreenWidth(this) / 2 - getResources().getDimension(R.dimen.dp_15));
        select_hint = findViewById(R.id.select_hint);
        rv_home = findViewById(R.id.rv_home);
        // Two columns, matching the half-screen width used for mGoodWidth.
        rv_home.setLayoutManager(new GridLayoutManager(this, 2));
        // 10dp gaps both across and down, drawn in a transparent colour.
        rv_home.addItemDecoration(new GridItemDecoration.Builder(this)
                .setHorizontalSpan(getResources().getDimension(R.dimen.dp_10))
                .setVerticalSpan(getResources().getDimension(R.dimen.dp_10))
                .setColorResource(R.color.transparent)
                .setShowLastLine(false)
                .build());

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh indicator closes at once, before the request returns. Clearing
                // no-more-data lets pull-up work again after an earlier end.
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(false);
                // Back to page 1, so showListData clears total before adding the fresh items.
                page = 1;
                initList();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // mLoadMoreList is the last page received. For example, with limit 20 and a last
                // page of 13 items, no request is sent and the footer shows no more data. Before
                // any answer arrives it is empty, so this branch is taken as well.
                if (mLoadMoreList.size() < limit) {
                    ToastUtils.show("数据全部加载完毕");
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    page++;
                    initList();
                    // The footer closes right away; the new items appear whenever the answer
                    // arrives.
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    protected void initData() {
        setTitle(getString("cate_name"));
        // Defaults to 0 when the extra is absent.
        mId = getIntent().getIntExtra("id", 0);
        // The banner and hot-cube links send no keyword.
        String keyword = getString("keyword");
        // Normalised so the request always gets a non-null keyword.
        mKeyword = keyword == null ? "" : keyword;
        initList();
    }

    private void initList() {
        // Only sid, keyword and page vary between calls. The other filters are fixed: empty price
        // and sales order, news 0, cid 0 and an empty productId.
        EasyHttp.get(this)
                .api(new ClazzGoodListApi()
                        .setSid(mId)
                        .setKeyword(mKeyword)
                        .setPriceOrder("")
                        .setSalesOrder("")
                        .setNews(0)
                        .setPage(page)
                        .setLimit(limit)
                        .setCid(0)
                        .setProductId(""))
                .request(new HttpCallback<HttpData<List<ClazzGoodListApi.DataBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<ClazzGoodListApi.DataBean>> data) {
                        // Answers with any other status are dropped without a message, which
                        // leaves the list as it was.
                        if (data.getStatus() == 200) {
                            showListData(data.getData());
                        }
                    }
                });
    }

    private void showListData(List<ClazzGoodListApi.DataBean> list) {
        // Page 1 replaces the list and later pages append to it.
        if (page == 1) {
            total.clear();
        }
        // A separate copy of just this page, so onLoadMore can judge this page's size rather than
        // the size of the whole list.
        mLoadMoreList = new ArrayList<>(list);
        total.addAll(list);
        // The empty state depends on the whole list, so an empty later page keeps the earlier
        // items on screen.
        if (total.isEmpty()) {
            showEmpty("暂无商品,去看点别的吧");
        } else {
            showComplete();
        }
        // The adapter is built once over total. Later answers only change total and then notify.
        if (adapter == null) {
            adapter = new CommonRecyAdapter<ClazzGoodListApi.DataBean>(this, R.layout.item_classification_good_list, total) {
                @Override
                protected void convert(ViewRecyHolder holder, ClazzGoodListApi.DataBean item, int position) {
                    holder.setText(R.id.title, item.getStore_name());
                    holder.setText(R.id.price, item.getPrice());
                    // For example, sales 12 with unit 件 gives "已售 12件".
                    holder.setText(R.id.sold, "已售 " + item.getSales() + item.getUnit_name());
                    ImageView main_iv = holder.getView(R.id.main_iv);
                    // Each bound picture is forced square at mGoodWidth, so rows line up whatever
                    // the image's own size.
                    ViewGroup.LayoutParams params = main_iv.getLayoutParams();
                    params.width = mGoodWidth;
                    params.height = mGoodWidth;
                    main_iv.setLayoutParams(params);
                    int radius = (int) getResources().getDimension(R.dimen.dp_10);
                    Glide.with(ClassificationGoodListActivity.this)
                            .load(item.getImage())
                            .transform(new RoundedCornersTransform(radius, radius, 0, 0))
                            .into(main_iv);
                    holder.setOnClickListener(R.id.ll_detail, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The detail screen is opened through SingleCall, with LoginValid
                            // added as the check the action depends on. The product id is passed
                            // as the "productId" extra.
                            SingleCall.getInstance()
                                    .addAction(new Action() {
                                        @Override
                                        public void call() {
                                            Intent intent = new Intent(ClassificationGoodListActivity.this, GoodDetailActivity.class);
                                            intent.putExtra("productId", item.getId());
                                            startActivity(intent);
                                        }
                                    })
                                    .addValid(new LoginValid(ClassificationGoodListActivity.this))
                                    .doCall();
                        }
                    });
                }
            };
            rv_home.setAdapter(adapter);
        } else {
            // Refreshes the whole grid, because a page is either appended or replaces the list in
            // place.
            adapter.notifyDataSetChanged();
        }
    }
}
