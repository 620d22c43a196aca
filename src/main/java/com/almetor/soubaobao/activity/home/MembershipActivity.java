/*
 * Lets a member pick a top-up category and a product, then start a prepaid payment in a browser
 * page. initData reads the product type, cid, title and header image from the starting intent and
 * loads the categories; a successful load fills the three-column grid and loads products for the
 * first one. Each product load refills the two-column grid and clears the chosen product. Tapping
 * a product stores its product id, and the prepaid button checks that both a phone number and a
 * product id are present before posting the order and opening the returned app_url.
 */
package com.almetor.soubaobao.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.BrowserActivity;
import com.almetor.soubaobao.Decoration.GridItemDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.MembershipUpApi;
import com.almetor.soubaobao.beanApi.MembershipValueApi;
import com.almetor.soubaobao.beanApi.MembershippPrepaidApi;
import com.almetor.soubaobao.view.ProportionImageView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.List;

public class MembershipActivity extends AppActivity {

    private ProportionImageView title_bg;
    private RecyclerView mRvUpType;
    /**
     * Index of the highlighted category. It starts at 0 because the first category's products are
     * loaded automatically.
     */
    private int mUpSelect = 0;
    private CommonRecyAdapter mUpTypeAdapter;
    private CommonRecyAdapter mValueTypeAdapter;
    private RecyclerView mRvValueType;
    /**
     * Index of the highlighted product; -1 means none is chosen, so no tile is highlighted.
     */
    private int mValueSelect = -1;
    private TextView mRuleDescription;
    /**
     * Backing list for the product grid, refilled in place on each load.
     */
    private List<MembershipValueApi.DataBean> total = new ArrayList<>();
    private int mProductTypeId;
    private int mCid;
    private String mTitle;
    private int mHeadImage;
    private TextView order;
    private ShapeTextView prepaid;
    private EditText phone;
    /**
     * Product id sent with the prepaid request. It is null until a product is tapped and is reset
     * on every product reload.
     */
    private String mProductId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_membership;
    }

    @Override
    protected void initView() {
        title_bg = findViewById(R.id.title_bg);
        phone = findViewById(R.id.phone);
        mRvUpType = findViewById(R.id.rv_up_type);
        GridLayoutManager upTypeManager = new GridLayoutManager(this, 3);//创建对象
        // Both grids use the same 10dp transparent spacing between rows and columns.
        GridItemDecoration upTypeDecoration = new GridItemDecoration.Builder(this).setHorizontalSpan(getResources().getDimension(R.dimen.dp_10)).setVerticalSpan(getResources().getDimension(R.dimen.dp_10)).setColorResource(R.color.transparent).setShowLastLine(false).build();

        mRvUpType.addItemDecoration(upTypeDecoration);
        mRvUpType.setLayoutManager(upTypeManager);

        mRvValueType = findViewById(R.id.rv_value_type);
        GridLayoutManager valueTypeManager = new GridLayoutManager(this, 2);//创建对象
        GridItemDecoration valueTypeDecoration = new GridItemDecoration.Builder(this).setHorizontalSpan(getResources().getDimension(R.dimen.dp_10)).setVerticalSpan(getResources().getDimension(R.dimen.dp_10)).setColorResource(R.color.transparent).setShowLastLine(false).build();
        //分割线  getResoucesDrimession(R.dimen.dp_10)分割线的宽度，setColorResource()分割线的颜色
        mRvValueType.addItemDecoration(valueTypeDecoration);
        mRvValueType.setLayoutManager(valueTypeManager);
        // Sets up RichText's cache directory before any rule text is rendered in the product
        // adapter.
        RichText.initCacheDir(this);//初始化缓存目录
        mRuleDescription = findViewById(R.id.rule_description);

        order = findViewById(R.id.order);
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MemberOrderDetailActivity.class);
            }
        });

        prepaid = findViewById(R.id.prepaid);
        prepaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone check comes first, so with both fields missing only the phone prompt
                // is shown.
                if (TextUtils.isEmpty(phone.getText().toString())) {
                    toast("请输入手机号码");
                    return;
                }
                // Empty after each product reload, so a product must be tapped again after
                // switching category.
                if (TextUtils.isEmpty(mProductId)) {
                    toast("请选择要充值的产品");
                    return;
                }
                initPrepaid(mProductId);
            }
        });
    }

    @SingleClick
    private void initPrepaid(String mProductId) {
        EasyHttp.post(this)
                .api(new MembershippPrepaidApi()
                        .setMobile(phone.getText().toString())
                        .setProductId(mProductId))
                .request(new HttpCallback<HttpData<MembershippPrepaidApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<MembershippPrepaidApi.DataBean> data) {
                        // The browser page is opened only when the response status is 200; other
                        // statuses do nothing here.
                        if (data.getStatus() == 200) {
                            BrowserActivity.start(MembershipActivity.this, data.getData().getApp_url());
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Missing extras become 0 (or null for the title) and are still sent in the requests
        // below.
        mProductTypeId = intent.getIntExtra("product_type_id", 0);
        mCid = intent.getIntExtra("cid", 0);
        mTitle = intent.getStringExtra("title");
        mHeadImage = intent.getIntExtra("head_image", 0);
        // head_image is used directly as a drawable resource id.
        title_bg.setBackgroundResource(mHeadImage);
        setTitle(mTitle);
        initUpType(mProductTypeId);
    }

    private void initUpType(int productTypeId) {
        EasyHttp.post(this)
                .api(new MembershipUpApi()
                        .setId(productTypeId))
                .request(new HttpCallback<HttpData<List<MembershipUpApi.DataBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<MembershipUpApi.DataBean>> data) {
                        if (data.getStatus() == 200) {
                            // A new category adapter is built on each successful load of the
                            // category list.
                            mUpTypeAdapter = new CommonRecyAdapter<MembershipUpApi.DataBean>(MembershipActivity.this, R.layout.item_member_up_type, data.getData()) {
                                @Override
                                protected void convert(ViewRecyHolder holder, MembershipUpApi.DataBean item, int position) {
                                    ShapeTextView upTypeTv = holder.getView(R.id.up_type_tv);
                                    upTypeTv.setText(item.getName());
                                    // Highlights the tile whose position matches mUpSelect; every
                                    // other tile gets the plain background.
                                    if (mUpSelect == position) {
                                        upTypeTv.getShapeDrawableBuilder().setSolidColor(Color.parseColor("#F9EDCA")).intoBackground();
                                    } else {
                                        upTypeTv.getShapeDrawableBuilder().setSolidColor(Color.parseColor("#F6F5ED")).intoBackground();
                                    }
                                    upTypeTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping the category already shown does nothing, so
                                            // its products are not fetched again.
                                            if (mUpSelect == position) {
                                                return;
                                            }
                                            // Records the new choice, requests that category's
                                            // products and redraws the grid so the highlight
                                            // moves.
                                            mUpSelect = holder.getLayoutPosition();
                                            initValueType(item.getId());
                                            mUpTypeAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            };
                            mRvUpType.setAdapter(mUpTypeAdapter);
                            // With no up type there are no values to load, and the value grid stays
                            // empty.
                            if (!data.getData().isEmpty()) {
                                // Loads products for index 0, matching the initial mUpSelect of 0.
                                initValueType(data.getData().get(0).getId());
                            }
                        }
                    }
                });
    }

    /**
     * Each request carries the intent's cid and product type id plus the id of the chosen
     * category.
     */
    private void initValueType(int cType) {
        EasyHttp.post(this)
                .api(new MembershipValueApi()
                        .setCid(mCid)
                        .setProductTypeId(mProductTypeId)
                        .setCType(cType))
                .request(new HttpCallback<HttpData<List<MembershipValueApi.DataBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<MembershipValueApi.DataBean>> data) {
                        if (data.getStatus() == 200) {
                            showListData(data);
                        }
                    }
                });
    }

    private void showListData(HttpData<List<MembershipValueApi.DataBean>> data) {
        // Clears and refills total instead of replacing it, since the product adapter was created
        // over this list.
        total.clear();
        total.addAll(data.getData());
        // A new list has new positions, so the old highlight index would point at an unrelated
        // product.
        mValueSelect = -1;
        // 列表刷新后清空选中，避免沿用上一列表的产品
        mProductId = null;
        // The adapter is created on the first load only; later loads refill total and call
        // notifyDataSetChanged.
        if (mValueTypeAdapter == null) {
            mValueTypeAdapter = new CommonRecyAdapter<MembershipValueApi.DataBean>(this, R.layout.item_member_value_type, total) {
                @Override
                protected void convert(ViewRecyHolder holder, MembershipValueApi.DataBean item, int position) {
                    // Each bound row renders its own rule into the single shared rule description
                    // view, so the text shown comes from the row bound last.
                    RichText.from(item.getRule()).bind(this).showBorder(false)//不显示图片边框
                            .size(Integer.MIN_VALUE, Integer.MIN_VALUE).into(mRuleDescription);
                    TextView type = holder.getView(R.id.type);
                    type.setText(item.getName());
                    TextView price = holder.getView(R.id.price);
                    price.setText(item.getSell_price());
                    TextView oldPrice = holder.getView(R.id.old_price);
                    // Strike-through marks the official price as the original price next to the
                    // sell price. It is added to the paint's flags, so anti-aliasing stays.
                    oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // The official price is shown with a "原价 ¥" prefix, while the sell price is
                    // set as returned.
                    oldPrice.setText("原价 ¥" + item.getOfficial_price());
                    ShapeLinearLayout rootView = holder.getView(R.id.root_view);
                    // Same highlight scheme as the category grid, keyed on mValueSelect.
                    if (mValueSelect == position) {
                        rootView.getShapeDrawableBuilder().setSolidColor(Color.parseColor("#F9EDCA")).intoBackground();
                    } else {
                        rootView.getShapeDrawableBuilder().setSolidColor(Color.parseColor("#F6F5ED")).intoBackground();
                    }
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the tile that is already chosen leaves the selection and
                            // product id unchanged.
                            if (mValueSelect == position) {
                                return;
                            }
                            mValueSelect = holder.getLayoutPosition();
                            // This product id is what the prepaid button checks and sends.
                            mProductId = item.getProduct_id();
                            mValueTypeAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            mRvValueType.setAdapter(mValueTypeAdapter);
        } else {
            // Redraws over the refilled total and clears the old highlight, since mValueSelect is
            // now -1.
            mValueTypeAdapter.notifyDataSetChanged();
        }
    }
}
