/*
 * Shows the user's collected products as a paged list with pull-to-refresh and load-more. Every
 * request goes through initCollectionList using the shared page and limit fields. showListData
 * appends each reply to total, the list the adapter was built over, and keeps the latest batch in
 * mLoadMoreList. Load-more compares that batch's size with limit to decide whether another page
 * exists, so each pull first stores a batch and then checks it on the next pull. Tapping an item
 * opens the product's detail screen.
 */
package com.almetor.soubaobao.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.home.GoodDetailActivity;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.CollectionApi;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.statu.StatusAction;
import com.almetor.soubaobao.statu.StatusLayout;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends AppActivity implements StatusAction {

    private StatusLayout select_hint;
    private RecyclerView rv_home ;
    private RefreshLayout refreshLayout;

    private CommonRecyAdapter adapter;
    /**
     * Holds only the most recent page; its size tells load-more whether the server has run out of
     * items.
     */
    private List<CollectionApi.DataBean.ListBean> mLoadMoreList = new ArrayList<>();//上拉加载对象
    /**
     * Page number sent with the next request; 1 means a fresh list.
     */
    private int page =1;//初始页面
    private int limit = 8 ;//初始条目
    /**
     * Every item loaded since the last refresh. The adapter reads this same list object, so it is
     * only cleared and appended to, never replaced.
     */
    private List<CollectionApi.DataBean.ListBean> total = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return select_hint;
    }

    @Override
    protected void initView() {
        select_hint = findViewById(R.id.select_hint);
        rv_home = findViewById(R.id.rv_home);
        rv_home.setLayoutManager(new LinearLayoutManager(this));
        // Items are separated by a 5dp gap drawn in light grey.
        rv_home.addItemDecoration(new LinearDividerDecoration(DividerItemDecoration.VERTICAL, DisPlayUtils.dip2px(5), Color.parseColor("#F4F4F4")));
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //结束刷新
                        refreshLayout.finishRefresh();
                        //重置加载更多
                        refreshLayout.setNoMoreData(false);
                        // Resetting page before the request makes showListData clear total, so the
                        // refreshed first page replaces the old items instead of being appended to
                        // them.
                        page = 1;
                        initCollectionList();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced first, then the last batch is checked. With limit
                        // 8, a full batch of 8 fetches page 2, while a batch of 3 ends loading
                        // without sending a request.
                        page++;
                        if (mLoadMoreList.size() < limit) {
                            ToastUtils.show("数据全部加载完毕");
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            initCollectionList();
                            // The load-more spinner is closed right after the request is sent, not
                            // when its reply arrives.
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 500);
            }
        });

        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                //从第零个像素的位置开始出现
                refreshLayout.setHeaderInsetStart(DensityUtil.px2dp(0));
            }
        }, 500);
    }

    @Override
    protected void initData() {
        // The loading state is replaced by showComplete or showEmpty once the first reply is
        // handled.
        showLoading();
        initCollectionList();
    }
    private void initCollectionList(){
        EasyHttp.get(this)
                .api(new CollectionApi()
                .setPage(page)
                .setLimit(limit))
                .request(new HttpCallback<HttpData<CollectionApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<CollectionApi.DataBean> data) {
                        // A non-200 status leaves the list as it is; with nothing loaded yet the
                        // loading state gives way to the empty one.
                        if (data.getStatus() == 200){
                            showListData(data.getData().getList());
                        } else if (total.isEmpty()) {
                            showEmpty();
                        }

                    }
                });
    }

    /**
     * Merges one reply into the shown list. The batch replaces mLoadMoreList and is appended to
     * total. The status layout then shows empty or complete based on total as a whole, so an empty
     * later page keeps the earlier items visible.
     */
    private void showListData(List<CollectionApi.DataBean.ListBean> list){
        //如果是刷新，就清除缓存数据集合
        if(page == 1){
            total.clear();
        }
        mLoadMoreList = new ArrayList<>();
        mLoadMoreList.clear();
        mLoadMoreList.addAll(list);
        total.addAll(list);
        if (total.isEmpty()){
            showEmpty();
        }else {
            showComplete();
        }
        // The adapter is created only once, over total; later replies only need
        // notifyDataSetChanged because they change that same list.
        if (adapter == null){
            adapter = new CommonRecyAdapter<CollectionApi.DataBean.ListBean>(this,R.layout.item_collection,total) {
                @Override
                protected void convert(ViewRecyHolder holder, CollectionApi.DataBean.ListBean listBean, int position) {
                    ImageView main_iv = holder.getView(R.id.main_iv);
                    ViewGroup.LayoutParams layoutParams=main_iv.getLayoutParams();
                    // Thumbnails are square, a sixth of the screen width on each side: on a
                    // 1080px-wide screen each side is 180px.
                    layoutParams.width = DisPlayUtils.getScreenWidth(getActivity()) / 6;
                    layoutParams.height = DisPlayUtils.getScreenWidth(getActivity()) / 6;
                    main_iv.setLayoutParams(layoutParams);
                    GlideApp.with(CollectionActivity.this)
                            .load(listBean.getImage())
                            .transform(new RoundedCorners((int) getResources().getDimension(R.dimen.dp_7)))
                            .into(main_iv);
                    holder.setText(R.id.title,listBean.getProduct().getStore_name());
                    holder.setText(R.id.price,"¥"+listBean.getProduct().getPrice());

                    holder.setOnClickListener(R.id.ll_select, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(CollectionActivity.this,GoodDetailActivity.class);
                            // Passes the item's product_id under the "productId" extra.
                            intent.putExtra("productId",listBean.getProduct_id());
                            startActivity(intent);
                        }
                    });

                }
            };
            rv_home.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }
}
