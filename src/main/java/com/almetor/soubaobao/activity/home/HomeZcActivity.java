/*
 * Shows a page loaded by an id extra: its title, a header image whose colours tint the background,
 * and a two-column grid of goods. initView sets up the grid and the tile width. initData fetches
 * HomeZcApi for the id and, on a 200 status, fills the title, the header and the list. The header
 * is loaded through a Glide listener that extracts a Palette from the bitmap and paints fl_bg with
 * a gradient of those colours. Tapping a good goes through a login check before GoodDetailActivity
 * opens.
 */
package com.almetor.soubaobao.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.almetor.soubaobao.Decoration.GridItemDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.HomeZcApi;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.glide.RoundedCornersTransform;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.valid.LoginValid;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.WrapRecyclerView;
import com.toptechs.libaction.action.Action;
import com.toptechs.libaction.action.SingleCall;

import java.util.List;

public class HomeZcActivity extends AppActivity {

    private ImageView main_iv;
    private ShapeLinearLayout fl_bg;
    private NestedScrollView root_scrollView;
    private WrapRecyclerView rv_good_list;
    private CommonRecyAdapter mGoodListAdapter;
    private String mId;
    /**
     * Width and height in pixels of each good's square image: half the screen width minus the
     * dp_15 dimension, one tile per grid column. For example, a 1080 px screen with dp_15 at 45 px
     * gives 540 - 45 = 495.
     */
    private int mGoodWith;

    @Override
    protected void initView() {
        mGoodWith = (int) ((DisPlayUtils.getScreenWidth(this) / 2) - getResources().getDimension(R.dimen.dp_15));
        main_iv = findViewById(R.id.main_iv);
        fl_bg = findViewById(R.id.fl_bg);
        root_scrollView = findViewById(R.id.root_scrollView);
        rv_good_list = findViewById(R.id.rv_good_list);
        // Two columns, with transparent dp_10 gaps between tiles horizontally and vertically.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        GridItemDecoration gridItemDecoration = new GridItemDecoration.Builder(this)
                .setHorizontalSpan(getResources().getDimension(R.dimen.dp_10))
                .setVerticalSpan(getResources().getDimension(R.dimen.dp_10))
                .setColorResource(R.color.transparent)
                .setShowLastLine(false)
                .build();
        rv_good_list.addItemDecoration(gridItemDecoration);
        rv_good_list.setLayoutManager(manager);
    }

    @Override
    protected void initData() {
        // The id arrives as a string extra and is passed unchanged to HomeZcApi.
        mId = getIntent().getStringExtra("id");
        EasyHttp.get(this).api(new HomeZcApi().setId(mId)).request(new HttpCallback<HttpData<HomeZcApi.DataBean>>(this) {
            @Override
            public void onSucceed(HttpData<HomeZcApi.DataBean> data) {
                if (data.getStatus() == 200) {
                    setTitle(data.getData().getTitle());
                    // Only the first swiper background is loaded. With none, Glide gets no image
                    // and the background gradient is left as it was.
                    GlideApp.with(HomeZcActivity.this).asBitmap().addListener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure normally; the
                            // background is not repainted.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Palette generation runs asynchronously. onGenerated then sets a
                            // 45-degree gradient from the dark vibrant colour to the light vibrant
                            // colour to white. Where a swatch is missing, the getter returns the
                            // given default 0, a fully transparent colour.
                            Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(@Nullable Palette palette) {
                                    int darkVibrantColor = palette.getDarkVibrantColor(0);
                                    int lightVibrantColor = palette.getLightVibrantColor(0);
                                    fl_bg.getShapeDrawableBuilder()
                                            .setSolidGradientColors(darkVibrantColor, lightVibrantColor, Color.WHITE)
                                            .setAngle(45)
                                            .intoBackground();
                                }
                            });
                            // Returning false lets Glide still put the bitmap into main_iv; the
                            // listener only observes the result.
                            return false;
                        }
                    }).load(data.getData().getSwiperBg().isEmpty() ? null : data.getData().getSwiperBg().get(0).getImg()).into(main_iv);

                    initGoodList(data.getData().getGoodList());
                }
            }
        });
    }


    private void initGoodList(List<HomeZcApi.DataBean.GoodListBean> goodList) {
        // Created once with the first list. Later calls only notify a changed range sized by the
        // new list; the new list itself is not handed to the adapter.
        if (mGoodListAdapter == null) {
            mGoodListAdapter = new CommonRecyAdapter<HomeZcApi.DataBean.GoodListBean>(this, R.layout.item_home_good_list, goodList) {

                @Override
                protected void convert(ViewRecyHolder holder, HomeZcApi.DataBean.GoodListBean item, int position) {
                    holder.setText(R.id.title, item.getStore_name());
                    holder.setText(R.id.price, item.getPrice());
                    TextView old_price = holder.getView(R.id.old_price);
                    // OR-ing in the strike-through flag keeps the recycled view's other paint
                    // flags.
                    old_price.getPaint().setFlags(old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // The original price is shown struck through with a "¥ " prefix, beside the
                    // current price.
                    old_price.setText("¥ " + item.getOt_price());
                    ImageView icon = holder.getView(R.id.main_iv);
                    // Each image view is forced square at mGoodWith before loading, so both
                    // columns keep equal tiles.
                    ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
                    layoutParams.width = mGoodWith;
                    layoutParams.height = mGoodWith;
                    icon.setLayoutParams(layoutParams);
                    // The dp_10 dimension in pixels is passed as the first two radii of
                    // RoundedCornersTransform, and 0 as the other two.
                    int radius = (int) getResources().getDimension(R.dimen.dp_10);
                    GlideApp.with(HomeZcActivity.this)
                            .load(item.getImage())
                            .transform(new RoundedCornersTransform(radius, radius, 0, 0))
                            .into(icon);
                    holder.setOnClickListener(R.id.ll_detail, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The navigation is wrapped as an Action and handed to SingleCall
                            // together with a LoginValid for this activity. Opening the detail
                            // page with the good's id is therefore tied to that login check rather
                            // than started directly.
                            SingleCall.getInstance()
                                    .addAction(new Action() {
                                        @Override
                                        public void call() {
                                            Intent intent = new Intent(HomeZcActivity.this, GoodDetailActivity.class);
                                            intent.putExtra("productId", item.getId());
                                            startActivity(intent);
                                        }
                                    })
                                    .addValid(new LoginValid(HomeZcActivity.this))
                                    .doCall();

                        }
                    });
                }

                ;
            }
            ;
            rv_good_list.setAdapter(mGoodListAdapter);
        } else {
            mGoodListAdapter.notifyItemRangeChanged(0, goodList.size());
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_zc;
    }

}
