/*
 * Shows a two-pane category browser filled by one CategoryApi request: a left menu of top-level
 * categories and a right list of sections, each holding a three-column grid of child categories. A
 * tap on a menu row smooth-scrolls the right list to the matching section. Scrolling the right
 * list by hand moves the menu highlight to the first visible section. The two directions share
 * currentItem and mIsFromClick, and the scroll listener clears the flag once a tap-driven scroll
 * comes to rest. The search button and grid cells both open ClassificationGoodListActivity with
 * cate_name, id and keyword extras.
 */
package com.almetor.soubaobao.fragment;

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
import com.almetor.soubaobao.MainActivity;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.classification.ClassificationGoodListActivity;
import com.almetor.soubaobao.app.TitleBarFragment;
import com.almetor.soubaobao.beanApi.CategoryApi;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.XLinearLayoutManager;

import java.util.List;

public final class ClassificationFragment extends TitleBarFragment<MainActivity> {
    private CommonRecyAdapter menuAdapter;
    private RecyclerView rv_menu;
    private RecyclerView rv_home;
    private CommonRecyAdapter homeAdapter;
    private RecyclerView rv_item_home;
    private CommonRecyAdapter itemHomeAdapter;
    private XLinearLayoutManager menuLm;
    private XLinearLayoutManager homeLm;
    private LinearSmoothScroller menuSmoothScroller;
    private LinearSmoothScroller homeSmoothScroller;
    /**
     * A quarter of the screen width in pixels, used as both width and height of each grid image
     * and as Glide's decode size; for example a 1080 px wide screen gives 270 px square images.
     */
    private int itemImageWidth;
    /**
     * True while a menu tap is driving the right list's scroll. It switches that scroller's
     * vertical snap to the end and stops onScrolled from moving the highlight.
     */
    private boolean mIsFromClick;
    /**
     * Index of the highlighted menu row, which is also taken as the current section of the right
     * list. It is read in the menu's convert and written by the tap handler and by changePosition.
     */
    private int currentItem=0;
    private EditText search_good;
    private TextView search;


    public static ClassificationFragment newInstance() {
        return new ClassificationFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classification;
    }

    // 初始化控件
    protected void initView() {
        // 获取屏幕宽度 用于gridview 图片显示
        itemImageWidth = DisPlayUtils.getScreenWidth(getAttachActivity()) / 4;
        search_good = findViewById(R.id.search_good);
        search = findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input only shows a toast; otherwise the trimmed text is
                // sent as the keyword.
                if (TextUtils.isEmpty(search_good.getText().toString().trim())) {
                    toast("请填写要搜索的产品信息");
                    return;
                }
                Intent intent = new Intent(getAttachActivity(), ClassificationGoodListActivity.class);
                // A keyword search sends id 0 with a fixed label, while grid taps send the child's
                // own id with an empty keyword.
                intent.putExtra("cate_name", "默认");
                intent.putExtra("id", 0);
                intent.putExtra("keyword", search_good.getText().toString().trim());
                startActivity(intent);
            }
        });

        rv_menu = findViewById(R.id.rv_menu);
        menuLm = new XLinearLayoutManager(getAttachActivity());
        rv_menu.setLayoutManager(menuLm);
        //平滑滚动，滚动到顶部
        menuSmoothScroller = new LinearSmoothScroller(getAttachActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                // The target menu row is brought to the top edge of the menu list.
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        rv_home = findViewById(R.id.rv_home);
        homeLm = new XLinearLayoutManager(getAttachActivity());
        rv_home.setLayoutManager(homeLm);
        //平滑滚动，点击时滚动到底部，否则滚动到顶部
        homeSmoothScroller = new LinearSmoothScroller(getAttachActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                // The flag is read each time the scroller is asked, so the same scroller object
                // serves both cases. For a tap-driven scroll the section aligns to the bottom
                // edge; in every other case it aligns to the top.
                if (mIsFromClick)
                    return LinearSmoothScroller.SNAP_TO_END;
                else
                    return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        rv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // During a tap-driven scroll, the sections passed on the way are ignored so the
                // highlight does not flicker across them.
                if (mIsFromClick)
                    return;
                changePosition();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a tap-driven scroll stops, the highlight is resynced to the first visible
                // section, which can differ from the tapped row because of the end snap. Clearing
                // the flag afterwards lets later manual scrolls drive the menu again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mIsFromClick)
                        changePosition();
                    mIsFromClick = false;
                }
            }
        });
    }

    // 初始化数据
    protected void initData() {
        EasyHttp
                .get(getAttachActivity())
                .api(new CategoryApi())
                .request(new HttpCallback<HttpData<List<CategoryApi.DataBean>>>(getAttachActivity()) {
                    @Override
                    public void onSucceed(HttpData<List<CategoryApi.DataBean>> result) {
                        // Both adapters receive result.getData(), so a menu row index and a
                        // section index point at the same category.
                        initMenu(result);
                        initHome(result);
                    }
                });
    }

    private void initMenu(HttpData<List<CategoryApi.DataBean>> result) {
        // The adapter is built only once. Later calls only invoke notifyDataSetChanged and do not
        // pass the new result to the adapter.
        if (menuAdapter == null) {
            menuAdapter = new CommonRecyAdapter<CategoryApi.DataBean>(getAttachActivity(),
                    R.layout.item_menu, result.getData()) {
                @Override
                protected void convert(ViewRecyHolder holder, CategoryApi.DataBean bean, int position) {
                    final TextView view = holder.getView(R.id.item_name);
                    view.setText(bean.getCate_name());
                    ImageView xian = holder.getView(R.id.xian);
                     // Each branch sets text style, size, colour and the indicator's visibility,
                     // because recycled holders keep whatever the last bind set. The current row
                     // is bold, orange, drawn at the sp_14 size and shows the indicator; every
                     // other row is regular, black60, drawn at the sp_11 size with the indicator
                     // hidden.
                     if (position == currentItem) {
                         view.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                         view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_14));
                         view.setTextColor(Color.parseColor("#FF5821"));
                         xian.setVisibility(View.VISIBLE);
                     } else {
                         view.setTextColor(getResources().getColor(R.color.black60));
                         view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_11));
                         view.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                         xian.setVisibility(View.INVISIBLE);
                     }

                    holder.setOnClickListener(R.id.item_name, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The menu row's layout position is used directly as the home row
                            // index, which holds only while both lists share one data list. Both
                            // the old and the new row are rebound, so only the new one stays lit.
                            menuAdapter.notifyItemChanged(currentItem);
                            // The position is read from the holder at tap time, so it reflects the
                            // row's current layout position rather than the one captured when the
                            // row was bound.
                            currentItem = holder.getLayoutPosition();
                            menuAdapter.notifyItemChanged(currentItem);
                            mIsFromClick = true;
                            //设置滚动的目标位置
                            homeSmoothScroller.setTargetPosition(currentItem);
                            //执行滚动操作
                            homeLm.startSmoothScroll(homeSmoothScroller);

                        }
                    });
                }
            };
            rv_menu.setAdapter(menuAdapter);
        } else {
            // Rebinds every row, which also redraws the highlight for the current value of
            // currentItem.
            menuAdapter.notifyDataSetChanged();
        }
    }

    private void initHome(HttpData<List<CategoryApi.DataBean>> result) {
        if (homeAdapter == null) {
            homeAdapter = new CommonRecyAdapter<CategoryApi.DataBean>(getActivity(),
                    R.layout.item_home_category, result.getData()) {


                @Override
                protected void convert(ViewRecyHolder holder, final CategoryApi.DataBean bean, int i) {
                    holder.setText(R.id.item_home_title, bean.getCate_name());
                    // Every bind overwrites this field and itemHomeAdapter, so both always refer
                    // to the most recently bound section. A fresh three-column GridLayoutManager
                    // and child adapter are created for each bind of a section row.
                    rv_item_home = holder.getView(R.id.rv_item_home);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getAttachActivity(), 3);
                    rv_item_home.setLayoutManager(gridLayoutManager);
                    itemHomeAdapter = new CommonRecyAdapter<CategoryApi.DataBean.ChildrenBean>(getActivity(),
                            R.layout.item_item_home_category, bean.getChildren()) {
                        @Override
                        protected void convert(ViewRecyHolder holder, final CategoryApi.DataBean.ChildrenBean item, int position) {
                            TextView item_home_name = holder.getView(R.id.item_home_name);
                            item_home_name.setText(item.getCate_name());
                            ImageView item_album = holder.getView(R.id.item_album);
                            //设置宽高
                            int viewWidth = itemImageWidth;
                            // Width and height are the same value, which makes each image a
                            // square.
                            int viewHeight = itemImageWidth;
                            //获取ImageView当前的布局参数
                            ViewGroup.LayoutParams params = item_album.getLayoutParams();
                            //宽高
                            params.width = viewWidth;
                            params.height = viewHeight;
                            //重新设置ImageView的布局参数
                            item_album.setLayoutParams(params);
                            // With the memory cache skipped, each bind loads the image from the
                            // disk cache or the network. The override size matches the square set
                            // on the view, and DiskCacheStrategy.ALL stores both the source and
                            // the resized image on disk.
                            GlideApp.with(mContext)
                                    .asDrawable()
                                    .skipMemoryCache(true)
                                    .override(itemImageWidth, itemImageWidth)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .load(item.getPic())
                                    .into(item_album);
                            // Opens the goods list for this child category: its name and id are
                            // passed, with an empty keyword.
                            holder.setOnClickListener(R.id.item_grid, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getAttachActivity(), ClassificationGoodListActivity.class);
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

            };
            rv_home.setAdapter(homeAdapter);
        } else {
            homeAdapter.notifyDataSetChanged();
        }

        //清除内存缓存
        GlideApp.get(getAttachActivity()).clearMemory();

    }

    /**
     * 根据屏幕滚动的距离改变左侧分类目录点击坐标
     */
    private void changePosition() {

        // Does nothing while the first visible section already matches the highlight. Otherwise it
        // scrolls the menu so that row reaches the top and rebinds all menu rows. For example, if
        // the user scrolls until section 3 is first visible while currentItem is 1, currentItem
        // becomes 3, the menu scrolls to row 3, and row 1 loses its highlight.
        int firstVisibleItemPosition = homeLm.findFirstVisibleItemPosition();
        if (currentItem != firstVisibleItemPosition) {
            currentItem = firstVisibleItemPosition;
            menuSmoothScroller.setTargetPosition(firstVisibleItemPosition);
            menuLm.startSmoothScroll(menuSmoothScroller);
            menuAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 是否使用沉浸式状态栏
     */
    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }


}
