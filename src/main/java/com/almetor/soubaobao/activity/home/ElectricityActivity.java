/*
 * Runs an electricity recharge screen where the user enters an account name, picks a region and
 * picks a recharge product from a two-column grid, then creates a cart entry on the server and
 * opens the order confirmation screen. initData starts three independent GET requests: one for the
 * notice shown in a dialog, one for the region list that feeds the address dialog, and one for the
 * product list that builds the grid adapter. The grid's click handlers write the chosen product
 * into selectType, selectId and virtualType, which the recharge button later reads. The address
 * dialog reports back through oneReturnData into the region fields, and those are forwarded to the
 * confirmation screen. The account name is saved in MMKV under "account_name" after a successful
 * cart request and is restored on the next visit.
 */
package com.almetor.soubaobao.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.almetor.soubaobao.Decoration.GridItemDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.ElectricityAddApi;
import com.almetor.soubaobao.beanApi.ElectricityApi;
import com.almetor.soubaobao.beanApi.NeedAttentionApi;
import com.almetor.soubaobao.beanApi.NewAddressApi;
import com.almetor.soubaobao.dialog.AddressDialogFragment;
import com.almetor.soubaobao.dialog.NeedAttentionDialog;
import com.almetor.soubaobao.utils.LUtil;
import com.almetor.soubaobao.view.ProportionImageView;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.body.JsonBody;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.sr.sumailbase.BaseDialog;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.WrapRecyclerView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * desc   : 电费
 */
public class ElectricityActivity extends AppActivity implements AddressDialogFragment.AddressFragmentValueListener {

    private ImageView close;
    private int mType;
    private TextView city_area;
    private CommonRecyAdapter homeAdapter;
    private WrapRecyclerView rv_home;
    /**
     * The default MMKV instance holds the last account name that the server accepted, under the
     * key "account_name".
     */
    private MMKV kv = MMKV.defaultMMKV();
    private EditText door_no;         //户名
    private String mAccountName;
    private ShapeTextView payment_records;
    private ShapeTextView recharge;
    private TextView need_attention;
    private NestedScrollView real_ll;
    private ProportionImageView image_bg;
    private int mToolbarHeight;//标题栏高度（距离父容器顶部偏移量）
    private TitleBar electricity;
    private int mBgImageHeight;//背景图片的真实高度
    private boolean isCompletedDraw = false;//是否已完成绘制完成操作（获取到部分视图高度）
    /**
     * Filled by initCityList when its request succeeds. The address dialog is given this list at
     * tap time, so before that request succeeds it is empty.
     */
    private ArrayList<NewAddressApi.DataBean> cityList = new ArrayList<>();
    /**
     * The grid position of the highlighted product. -1 matches no row, so no item is outlined
     * until the user taps one.
     */
    private int selectType = -1;
    /**
     * The product id of the current selection. The recharge button treats the default 0 as
     * "nothing selected".
     */
    private int selectId;
    private int virtualType;
    /**
     * The city id from the address dialog, forwarded as "addressId". It stays 0 if no region was
     * picked, because recharge does not check the region.
     */
    private int mCityId;
    private String mProvince;
    private String mCity;
    private String mArea;
    /**
     * One map is reused for every recharge request, and each call overwrites the same five keys.
     */
    private HashMap<String, Object> parameter = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electricity;
    }

    @Override
    protected void initView() {
        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        payment_records = findViewById(R.id.payment_records);
        payment_records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ElectricityActivity.this, PaymentRecordActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        need_attention = findViewById(R.id.need_attention);
        need_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NeedAttentionDialog.Builder(ElectricityActivity.this)
                        .setListener(new NeedAttentionDialog.OnListener() {

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                            }

                        })
                        .show();
            }
        });
        real_ll = findViewById(R.id.real_ll);
        image_bg = findViewById(R.id.image_bg);
        electricity = findViewById(R.id.electricity);
        // The listener is never removed, so it runs on every layout pass, but the isCompletedDraw
        // flag makes only the first pass change the margin.
        electricity.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isCompletedDraw) {
                    isCompletedDraw = true;
                    //一定要在视图绘制完成后（onGlobalLayout）调用，否则获取到的高度为0
                    mToolbarHeight = electricity.getMeasuredHeight();
                    mBgImageHeight = image_bg.getMeasuredHeight();
                    // The cast requires real_ll's parent to be a LinearLayout, otherwise it throws
                    // ClassCastException.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) real_ll.getLayoutParams();
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    // A negative margin pulls the scroll content up over the background image,
                    // leaving about 1.5 toolbar heights of image visible above it. For example,
                    // with a 600px image and a 100px toolbar, the margin is -(600-150) = -450. The
                    // int cast truncates, so 600-151.5 = 448.5 becomes -448.
                    lp.topMargin = -(int) ((mBgImageHeight - mToolbarHeight * 1.5));
                    real_ll.setLayoutParams(lp);
                }
            }
        });
        city_area = findViewById(R.id.city_area);         //城市
        city_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The region the user picks comes back through oneReturnData.
                AddressDialogFragment addressDialog = AddressDialogFragment.getInstance(cityList);
                addressDialog.show(getSupportFragmentManager(), "dialog");
            }
        });
        door_no = findViewById(R.id.door_no);                                    //户名
        rv_home = findViewById(R.id.rv_home);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ElectricityActivity.this, 2);
        GridItemDecoration spaceItemDecoration = new GridItemDecoration.Builder(ElectricityActivity.this)
                .setHorizontalSpan(R.dimen.dp_5)
                .setVerticalSpan(R.dimen.dp_5)
                .setColorResource(R.color.transparent)
                .setShowLastLine(false)
                .build();
        rv_home.addItemDecoration(spaceItemDecoration);
        rv_home.setLayoutManager(gridLayoutManager);
        recharge = findViewById(R.id.recharge);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is rejected, but the untrimmed text is what gets saved and
                // sent later.
                if (TextUtils.isEmpty(door_no.getText().toString().trim())) {
                    toast("请输入户名");
                    return;
                }
                if (selectId == 0) {
                    toast("请选择要充值的产品");
                    return;
                }
                ConfirmRecharge();
            }
        });

    }

    /**
     * Builds a JSON body with fixed cartNum 1, new 1 and an empty uniqueId, plus the selected
     * productId and virtual_type, and posts it. For product 12 with virtual type 3, the body
     * carries productId 12 and virtual_type 3. Only a status of 200 leads anywhere; any other
     * status does nothing here.
     */
    @SingleClick
    private void ConfirmRecharge() {
        parameter.put("cartNum", 1);
        parameter.put("new", 1);
        parameter.put("productId", selectId);
        parameter.put("uniqueId", "");
        parameter.put("virtual_type", virtualType);
        String json = new Gson().toJson(parameter);
        PostRequest request = EasyHttp.post(this).api(new ElectricityAddApi()).body(new JsonBody(json));
        request.request(new HttpCallback<HttpData<ElectricityAddApi.DataBean>>(this) {
            @Override
            public void onSucceed(HttpData<ElectricityAddApi.DataBean> data) {
                if (data.getStatus() == 200) {
                    // The name is stored only after the server accepts the cart, so initData
                    // pre-fills it on the next visit.
                    kv.encode("account_name", door_no.getText().toString());
                    Intent intent = new Intent(ElectricityActivity.this, OtherConfirmOrderActivity.class);
                    // The returned cart id travels as "order_id", together with the region fields
                    // from oneReturnData and the account name.
                    intent.putExtra("order_id", data.getData().getCartId());
                    intent.putExtra("is_new", 1);
                    intent.putExtra("addressId", mCityId);
                    intent.putExtra("province", mProvince);
                    intent.putExtra("city", mCity);
                    intent.putExtra("area", mArea);
                    intent.putExtra("door_no", door_no.getText().toString());
                    intent.putExtra("recharge_type", "electricity");
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void initData() {
        // mType defaults to 0 when the launching intent has no "type" extra.
        mType = getIntent().getIntExtra("type", 0);
        mAccountName = kv.decodeString("account_name");
        // A missing or empty stored name leaves the field blank.
        if (!TextUtils.isEmpty(mAccountName)) {
            door_no.setText(mAccountName);
        }
        // These three requests run concurrently, and their callbacks may arrive in any order.
        NeedingAttention();
        initCityList();
        Electricity();

    }

    /**
     * Fetches the notice text and shows it in a dialog automatically when the screen opens. This
     * is separate from the one the need_attention link opens without a message.
     */
    private void NeedingAttention() {
        GetRequest getRequest = EasyHttp.get(this).api(new NeedAttentionApi());
        getRequest.request(new HttpCallback<HttpData<NeedAttentionApi.DataBean>>(this) {
            @Override
            public void onSucceed(HttpData<NeedAttentionApi.DataBean> data) {
                if (data.getStatus() == 200) {
                    new NeedAttentionDialog.Builder(ElectricityActivity.this)
                            .setMessage(data.getData().getMsg().replaceAll("\\\\n", ""))
                            .setListener(new NeedAttentionDialog.OnListener() {

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    dialog.dismiss();
                                }

                            })
                            .show();
                }
            }
        });
    }

    /**
     * Builds the product grid from dfcz_goods_list on status 200. A new adapter replaces the old
     * one each time this succeeds.
     */
    private void Electricity() {
        GetRequest getRequest = EasyHttp.get(this).api(new ElectricityApi());
        getRequest.request(new HttpCallback<HttpData<ElectricityApi.DataBean>>(this) {
            @Override
            public void onSucceed(HttpData<ElectricityApi.DataBean> data) {
                if (data.getStatus() == 200) {
                    homeAdapter = new CommonRecyAdapter<ElectricityApi.DataBean.DfczGoodsListBean>(ElectricityActivity.this, R.layout.item_electricity, data.getData().getDfcz_goods_list()) {
                        @Override
                        protected void convert(ViewRecyHolder holder, ElectricityApi.DataBean.DfczGoodsListBean item, int position) {
                            holder.setText(R.id.actual_price, item.getPrice());
                            // The bold figure is the actual price, and this line shows the listed
                            // price, for example "售价: 50元".
                            holder.setText(R.id.price, "售价: " + item.getOt_price() + "元");
                            ShapeLinearLayout view = holder.getView(R.id.ll_select);
                            // Only the row whose bound position equals selectType gets the orange
                            // stroke. Every other row is reset to light grey, because recycled
                            // holders keep their old background.
                            if (selectType == position) {
                                view.getShapeDrawableBuilder().setStrokeColor(Color.parseColor("#FF5821")).intoBackground();
                            } else {
                                view.getShapeDrawableBuilder().setStrokeColor(Color.parseColor("#F5F5F5")).intoBackground();
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the already selected row does nothing, which avoids
                                    // a pointless full rebind.
                                    if (selectType == position) {
                                        return;
                                    }
                                    selectType = holder.getLayoutPosition();
                                    selectId = item.getId();
                                    virtualType = item.getVirtual_type();
                                    // A full rebind clears the old outline and draws the new one,
                                    // since each row compares itself with selectType in convert.
                                    homeAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    };
                    rv_home.setAdapter(homeAdapter);
                }
            }
        });

    }

    /**
     * Appends the server's region list into cityList. It is called once, from initData, so entries
     * are not duplicated.
     */
    private void initCityList() {

        GetRequest getRequest = EasyHttp.get(this).api(new NewAddressApi());
        getRequest.request(new HttpCallback<HttpData<List<NewAddressApi.DataBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<NewAddressApi.DataBean>> data) {
                if (data.getStatus() == 200) {
                    cityList.addAll(data.getData());
                }
            }
        });

    }


    /**
     * The address dialog's callback. Only the three names and the city id are kept; the province
     * and area ids are just logged.
     */
    @Override
    public void oneReturnData(String provinceStr, String cityStr, String areaStr, int provinceId, int cityId, int areaId) {
        LUtil.e("provinceId--> " + provinceId + "-->cityId-->>" + cityId + "--areaId-->> " + areaId);
        mCityId = cityId;
        mProvince = provinceStr;
        mCity = cityStr;
        mArea = areaStr;
        // The display joins the three names with commas, such as "A,B,C".
        city_area.setText(provinceStr + "," + cityStr + "," + areaStr);
    }

}
