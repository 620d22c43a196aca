/*
 * Shows a two-pane category browser: a menu list of top-level categories and a home list where
 * each category row holds a three-column grid of its child categories. Both lists are filled from
 * one CategoryApi response in initData. The lists are linked through currentItem and mIsFromClick.
 * Tapping a menu row sets currentItem and smooth-scrolls the home list to that index, while
 * scrolling the home list by hand moves the menu highlight through changePosition. Child tiles and
 * the search box open ClassificationGoodListActivity with a category name, an id and a keyword.
 * The data callbacks rely on the views, layout managers and scrollers set up in initView.
 */
package com.almetor.soubaobao.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.classification.ClassificationGoodListActivity;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.CategoryApi;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.XLinearLayoutManager;

import java.util.List;

public class HomeClassificationActivity extends AppActivity {
    private ImageView close;
    private TextView search;
    private EditText search_good;
    private RecyclerView rv_menu;
    private RecyclerView rv_home;
    private XLinearLayoutManager menuLm;
    private XLinearLayoutManager homeLm;
    private CommonRecyAdapter menuAdapter;
    private CommonRecyAdapter itemHomeAdapter;
    private CommonRecyAdapter homeAdapter;
    /**
     * Index of the highlighted menu row. It also stands for the home row shown at the top, so both
     * lists must keep the same order. It starts at 0, so the first category is highlighted on
     * first load.
     */
    private int currentItem = 0;

    //是否是通过点击目录改变的列表移动
    private boolean mIsFromClick;
    /**
     * Scrolls the menu so the newly selected row is placed at its top edge.
     */
    private LinearSmoothScroller menuSmoothScroller;
    private RecyclerView rv_item_home;

    /**
     * Side length in pixels of each child-category image, a quarter of the screen width; on a 1080
     * px wide screen this is 270.
     */
    private int imageSize;


    @Override
    protected void initView() {
        imageSize = DisPlayUtils.getScreenWidth(this) / 4;
        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search_good = findViewById(R.id.search_good);
        search = findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed input is required; blank or whitespace-only text shows a toast and opens
                // nothing.
                if (TextUtils.isEmpty(search_good.getText().toString().trim())) {
                    toast("请填写要搜索的产品信息");
                    return;
                }
                // A typed search passes the placeholder name "默认", id 0 and the keyword. A tapped
                // child category instead passes its own name and id with an empty keyword.
                Intent intent = new Intent(HomeClassificationActivity.this, ClassificationGoodListActivity.class);
                intent.putExtra("cate_name", "默认");
                intent.putExtra("id", 0);
                intent.putExtra("keyword", search_good.getText().toString().trim());
                startActivity(intent);
            }
        });
        rv_menu = findViewById(R.id.rv_menu);
        menuLm = new XLinearLayoutManager(this);
        rv_menu.setLayoutManager(menuLm);
        menuSmoothScroller = new LinearSmoothScroller(this) {
            @Override protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };

        rv_home = findViewById(R.id.rv_home);
        homeLm = new XLinearLayoutManager(this);
        rv_home.setLayoutManager(homeLm);
        // Used only for menu taps. While mIsFromClick is set, the target row's end is aligned with
        // the end of the home list; otherwise its start is aligned with the list's start.
        homeSmoothScroller = new LinearSmoothScroller(this) {
            @Override protected int getVerticalSnapPreference() {
                return mIsFromClick ? LinearSmoothScroller.SNAP_TO_END : LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        // Keeps the menu in step with the home list. Frames of a tap-driven scroll are ignored, so
        // the highlight does not walk through every category passed on the way. Once the list
        // settles, changePosition runs once and the flag is cleared, so the highlight ends on
        // whichever row is actually first visible.
        rv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mIsFromClick) {
                    return;
                }
                changePosition();
            }

            @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mIsFromClick) {
                        changePosition();
                    }
                    mIsFromClick = false;
                }
            }
        });
    }


    @Override
    protected void initData() {
        // On success the same list feeds both adapters, which is what lets one index address
        // matching rows in the menu and in the home list.
        EasyHttp.get(this)
                .api(new CategoryApi())
                .request(new HttpCallback<HttpData<List<CategoryApi.DataBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<CategoryApi.DataBean>> data) {
                        initMenu(data);
                        initHome(data);
                    }
                });

    }

    /**
     * Builds the menu adapter only once. On later calls the data argument is not used, and the
     * existing rows are only rebound.
     */
    private void initMenu(HttpData<List<CategoryApi.DataBean>> data) {
        if (menuAdapter == null) {
            menuAdapter = new CommonRecyAdapter<CategoryApi.DataBean>(this, R.layout.item_menu, data.getData()) {
                @Override
                protected void convert(ViewRecyHolder holder, CategoryApi.DataBean item, int position) {
                    TextView name = holder.getView(R.id.item_name);
                    name.setText(item.getCate_name());
                    ImageView xian = holder.getView(R.id.xian);
                    // Rows are recycled, so both branches set every styling attribute. The
                    // selected row gets bold orange text at the sp_14 size and a visible xian
                    // image; the others get gray regular text at sp_11 with xian INVISIBLE, which
                    // keeps its space so the row height does not change.
                    if (position == currentItem) {
                        name.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_14));
                        name.setTextColor(Color.parseColor("#FF5821"));
                        xian.setVisibility(View.VISIBLE);
                    } else {
                        name.setTextColor(getResources().getColor(R.color.black60));
                        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_11));
                        name.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        xian.setVisibility(View.INVISIBLE);
                    }
                    holder.setOnClickListener(R.id.item_name, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The layout position is read at click time rather than the bound
                            // position, so the index matches where the row sits now.
                            currentItem = holder.getLayoutPosition();
                            // Every row is rebound, so the previous row loses its highlight.
                            menuAdapter.notifyDataSetChanged();
                            // The home list is scrolled to the same index; this relies on both
                            // lists sharing one order. The scroll frames leave the menu alone.
                            mIsFromClick = true;
                            homeSmoothScroller.setTargetPosition(currentItem);
                            homeLm.startSmoothScroll(homeSmoothScroller);
                        }
                    });
                }

                ;
            };
            rv_menu.setAdapter(menuAdapter);
        } else {
            menuAdapter.notifyDataSetChanged();
        }
    }

    private LinearSmoothScroller homeSmoothScroller;

    /**
     * On every bind, each category row gets its own GridLayoutManager and child adapter, built
     * from that category's children.
     */
    private void initHome(HttpData<List<CategoryApi.DataBean>> data) {
        if (homeAdapter == null) {
            homeAdapter = new CommonRecyAdapter<CategoryApi.DataBean>(getActivity(), R.layout.item_home_category, data.getData()) {
                @Override
                protected void convert(ViewRecyHolder holder, CategoryApi.DataBean item, int position) {
                    holder.setText(R.id.item_home_title, item.getCate_name());
                    rv_item_home = holder.getView(R.id.rv_item_home);
                    GridLayoutManager itemHomeLm = new GridLayoutManager(HomeClassificationActivity.this, 3);
                    rv_item_home.setLayoutManager(itemHomeLm);

                    itemHomeAdapter = new CommonRecyAdapter<CategoryApi.DataBean.ChildrenBean>(getActivity(),
                            R.layout.item_item_home_category, item.getChildren()) {
                        @Override
                        protected void convert(ViewRecyHolder itemHolder, CategoryApi.DataBean.ChildrenBean item, int position) {
                            TextView name = itemHolder.getView(R.id.item_home_name);
                            name.setText(item.getCate_name());
                            ImageView item_image = itemHolder.getView(R.id.item_album);
                            // Each tile is sized to imageSize before loading, and Glide decodes at
                            // the same size, so each bitmap matches its view. The memory cache is
                            // skipped, and with DiskCacheStrategy.ALL both the source and the
                            // resized image go to the disk cache.
                            ViewGroup.LayoutParams layoutParams = item_image.getLayoutParams();
                            layoutParams.width = imageSize;
                            layoutParams.height = imageSize;
                            item_image.setLayoutParams(layoutParams);
                            GlideApp.with(mContext)
                                    .asDrawable()
                                    .skipMemoryCache(true)
                                    .override(imageSize, imageSize)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .load(item.getPic())
                                    .into(item_image);
                            // Tapping a tile opens the goods list for that child category, with no
                            // keyword.
                            itemHolder.setOnClickListener(R.id.item_grid, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(HomeClassificationActivity.this, ClassificationGoodListActivity.class);
                                    intent.putExtra("cate_name", item.getCate_name());
                                    intent.putExtra("id", item.getId());
                                    intent.putExtra("keyword", "");
                                    startActivity(intent);
                                }
                            });
                        }
                    };
                    rv_item_home.setAdapter(itemHomeAdapter);
                }

                ;
            }
            ;
            rv_home.setAdapter(homeAdapter);
        } else {
            homeAdapter.notifyDataSetChanged();
        }
        // Clears Glide's memory cache after the lists are set. Together with skipMemoryCache on
        // the tiles, images come from the disk cache rather than being held in memory.
        GlideApp.get(this).clearMemory();
    }

    /**
     * Example: currentItem is 1 and the user scrolls the home list until row 3 is first visible.
     * currentItem becomes 3, the menu scrolls row 3 to its top and is rebound, so the highlight
     * moves. When the first visible row is unchanged nothing happens, so the menu scroll is not
     * restarted on every frame.
     */
    private void changePosition() {
        int firstVisibleItem = homeLm.findFirstVisibleItemPosition();
        if (currentItem != firstVisibleItem) {
            currentItem = firstVisibleItem;
            menuSmoothScroller.setTargetPosition(firstVisibleItem);
            menuLm.startSmoothScroll(menuSmoothScroller);
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_classification;
    }
}
