/*
 * Runs the phone top-up screen. On start it requests the city list, the product list and a notice
 * text, and shows the notice in a dialog. The product list fills three two-column grids, one for
 * each carrier section. A number typed into the phone field is checked for length and a prefix
 * pattern, then sent to an operator lookup that leaves only the matching section visible. Each
 * grid keeps its own highlighted index, while selectId and virtualType hold the last product
 * clicked in any grid. The recharge button posts that product as a cart entry and, on success,
 * opens the order confirmation screen and saves the number in MMKV so the next visit prefills it.
 */
package com.almetor.soubaobao.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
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
import com.almetor.soubaobao.beanApi.NeedAttentionPhoneApi;
import com.almetor.soubaobao.beanApi.NewAddressApi;
import com.almetor.soubaobao.beanApi.OperatorApi;
import com.almetor.soubaobao.beanApi.PhoneApi;
import com.almetor.soubaobao.dialog.AddressDialogFragment;
import com.almetor.soubaobao.dialog.NeedAttentionDialog;
import com.almetor.soubaobao.utils.LUtil;
import com.almetor.soubaobao.view.ProportionImageView;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.body.JsonBody;
import com.hjq.http.listener.HttpCallback;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 充话费
 */
public class RechargePhoneActivity extends AppActivity implements AddressDialogFragment.AddressFragmentValueListener {
    private ImageView close;
    private ShapeTextView payment_records;
    private TextView need_attention;
    private NestedScrollView real_ll;
    private ProportionImageView image_bg;
    private TitleBar electricity;
    private TextView city_area;
    private EditText phone;
    private LinearLayout ll_telecom;
    private WrapRecyclerView rv_telecom;
    private LinearLayout ll_unicom;
    private WrapRecyclerView rv_unicom;
    private LinearLayout ll_mobile;
    private WrapRecyclerView rv_mobile;
    private ShapeTextView recharge;
    /**
     * Built in initPhone's success callback, so they stay null until the product list arrives;
     * NotPhoneAndInitialization relies on its mData check to avoid touching them earlier.
     */
    private CommonRecyAdapter telecomAdapter, unicomAdapter, mobileAdapter;
    /**
     * Filled by oneReturnData when an area is picked and forwarded to the confirmation screen;
     * until then the id is 0 and the names are null.
     */
    private int mCityId;
    private String mProvince, mCity, mArea;
    /**
     * Holds the last successfully submitted number under the key "up_phone", which initPhone reads
     * back to prefill the field.
     */
    private MMKV kv = MMKV.defaultMMKV();
    private String mPhone;
    /**
     * Makes the global layout listener apply the overlap margin only on its first call; the
     * listener stays registered and is invoked again on later layouts.
     */
    private boolean isCompletedDraw = false;
    private ArrayList<NewAddressApi.DataBean> cityList = new ArrayList<>();
    private PhoneApi.DataBean mData;
    private int mBgImageHeight;
    /**
     * Adapter position of the highlighted card in each grid, with -1 meaning none; convert
     * compares each bound position against it to pick the stroke colour.
     */
    private int telecomType = -1, unicomType = -1, mobileType = -1;
    /**
     * Trimmed text of the phone field, refreshed on every edit; starting as "" lets the click
     * handlers validate it without a null check, since "" never matches the pattern.
     */
    private String mPhoneStr = "";
    /**
     * selectId 0 means no product chosen, which the recharge button checks; the two heights are
     * measured once in the layout listener.
     */
    private int mToolbarHeight, virtualType, selectId;
    /**
     * Reused for every submission; ConfirmRecharge overwrites the same five keys each time, so no
     * stale extra entries build up.
     */
    private HashMap<String, Object> parameter = new HashMap<>();
    private int mType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_phone;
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
                Intent intent = new Intent(RechargePhoneActivity.this, PaymentRecordActivity.class);
                // The payment record screen receives type 1 for this screen's records.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        need_attention = findViewById(R.id.need_attention);
        need_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without setMessage, unlike the dialog built in NeedingAttention from the
                // server text.
                new NeedAttentionDialog.Builder(RechargePhoneActivity.this)
                        .setListener(new NeedAttentionDialog.OnListener() {
                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        real_ll = findViewById(R.id.real_ll);
        image_bg = findViewById(R.id.image_bg);
        electricity = findViewById(R.id.electricity);
        ViewTreeObserver vto = electricity.getViewTreeObserver();
        // Heights are only known after layout, so the margin is computed here rather than directly
        // in initView.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isCompletedDraw) {
                    isCompletedDraw = true;
                    mToolbarHeight = electricity.getMeasuredHeight();
                    mBgImageHeight = image_bg.getMeasuredHeight();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) real_ll.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Pulls the content up over the background image so it starts one and a half
                    // toolbar heights below the image top. Example: image 600 px and toolbar 100
                    // px give -(600 - 150.0) = -450, so the margin is -450.
                    layoutParams.topMargin = -(int) (mBgImageHeight - mToolbarHeight * 1.5);
                    real_ll.setLayoutParams(layoutParams);
                }
            }
        });
        city_area = findViewById(R.id.city_area);
        city_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the shared cityList, which initCityList fills only when its response
                // arrives; the picked names and ids come back through oneReturnData.
                AddressDialogFragment.getInstance(cityList)
                        .show(getSupportFragmentManager(), "dialog");
            }
        });
        phone = findViewById(R.id.phone);
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the trimmed text in mPhoneStr, which the grid click handlers validate
                // again before accepting a selection.
                mPhoneStr = s.toString().trim();
                // Any text that is empty or not 11 characters clears the selection and restores
                // every section that has products. An 11-character text failing the pattern, such
                // as "12345678901" whose "12" prefix matches none of the alternatives, also shows
                // a toast. Only a valid number triggers the operator lookup.
                if (TextUtils.isEmpty(mPhoneStr)) {
                    NotPhoneAndInitialization();
                } else {
                    if (mPhoneStr.length() != 11) {
                        NotPhoneAndInitialization();
                    } else {
                        if (isChinaPhoneLegal(mPhoneStr)) {
                            initOperator(mPhoneStr);
                        } else {
                            toast("请输入正确的手机号");
                            NotPhoneAndInitialization();
                        }
                    }
                }
            }
        });
        //电信
        ll_telecom = findViewById(R.id.ll_telecom);
        rv_telecom = findViewById(R.id.rv_telecom);
        // Each carrier grid uses two columns with 5 dp transparent gaps. The three setups differ
        // only in their views.
        GridLayoutManager telecomManager = new GridLayoutManager(RechargePhoneActivity.this, 2);
        GridItemDecoration telecomDecoration = new GridItemDecoration.Builder(RechargePhoneActivity.this)
                .setHorizontalSpan(R.dimen.dp_5)
                .setVerticalSpan(R.dimen.dp_5)
                .setColorResource(R.color.transparent)
                .setShowLastLine(false)
                .build();
        rv_telecom.addItemDecoration(telecomDecoration);
        rv_telecom.setLayoutManager(telecomManager);
        //联通
        ll_unicom = findViewById(R.id.ll_unicom);
        rv_unicom = findViewById(R.id.rv_unicom);
        GridLayoutManager unicomManager = new GridLayoutManager(RechargePhoneActivity.this, 2);
        GridItemDecoration unicomDecoration = new GridItemDecoration.Builder(RechargePhoneActivity.this)
                .setHorizontalSpan(R.dimen.dp_5)
                .setVerticalSpan(R.dimen.dp_5)
                .setColorResource(R.color.transparent)
                .setShowLastLine(false)
                .build();
        rv_unicom.addItemDecoration(unicomDecoration);
        rv_unicom.setLayoutManager(unicomManager);
        //移动
        ll_mobile = findViewById(R.id.ll_mobile);
        rv_mobile = findViewById(R.id.rv_mobile);
        GridLayoutManager mobileManager = new GridLayoutManager(RechargePhoneActivity.this, 2);
        GridItemDecoration mobileDecoration = new GridItemDecoration.Builder(RechargePhoneActivity.this)
                .setHorizontalSpan(R.dimen.dp_5)
                .setVerticalSpan(R.dimen.dp_5)
                .setColorResource(R.color.transparent)
                .setShowLastLine(false)
                .build();
        rv_mobile.addItemDecoration(mobileDecoration);
        rv_mobile.setLayoutManager(mobileManager);
        recharge = findViewById(R.id.recharge);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectId stays 0 until a card is clicked and is reset to 0 whenever the number
                // becomes invalid, so a product must be chosen for the current valid number.
                if (selectId == 0) {
                    toast("请选择要充值的产品");
                    return;
                }
                ConfirmRecharge();
            }
        });
    }

    @SingleClick
    private void ConfirmRecharge() {
        // The body always describes one new cart entry for the chosen product. The empty uniqueId
        // and the virtual_type come from the clicked item.
        parameter.put("cartNum", 1);
        parameter.put("new", 1);
        parameter.put("productId", selectId);
        parameter.put("uniqueId", "");
        parameter.put("virtual_type", virtualType);
        String json = new Gson().toJson(parameter);
        //开始充值
        EasyHttp.post(this)
                .api(new ElectricityAddApi())
                .body(new JsonBody(json))
                .request(new HttpCallback<HttpData<ElectricityAddApi.DataBean>>(RechargePhoneActivity.this) {
                    @Override
                    public void onSucceed(HttpData<ElectricityAddApi.DataBean> result) {
                        // Only status 200 continues. Any other status returns with no message
                        // here, and the number is not saved.
                        if (result.getStatus() == 200) {
                            Intent intent = new Intent(RechargePhoneActivity.this, OtherConfirmOrderActivity.class);
                            // The cart id from the response becomes order_id, and mCityId (the
                            // city, not province or area id) is sent as addressId. door_no carries
                            // the phone number.
                            intent.putExtra("order_id", result.getData().getCartId());
                            intent.putExtra("is_new", 1);
                            intent.putExtra("addressId", mCityId);
                            intent.putExtra("province", mProvince);
                            intent.putExtra("city", mCity);
                            intent.putExtra("area", mArea);
                            intent.putExtra("door_no", phone.getText().toString());
                            intent.putExtra("recharge_type", "phone");
                            startActivity(intent);
                            // Saved only after a successful add, so initPhone prefills the number
                            // that was last actually submitted.
                            kv.encode("up_phone", phone.getText().toString());
                        }
                    }
                });
    }

    /**
     * Reads mData and the three adapters, which are set by the first successful product list
     * response; before it nothing can be chosen, so there is nothing to clear. It clears all three
     * highlights and the chosen product, so selectId goes back to 0 and the recharge button will
     * not submit.
     */
    private void NotPhoneAndInitialization() {
        // mData is assigned together with the adapters, so checking it alone is enough.
        if (mData == null) {
            return;
        }
        telecomType = -1;
        telecomAdapter.notifyDataSetChanged();
        unicomType = -1;
        unicomAdapter.notifyDataSetChanged();
        mobileType = -1;
        mobileAdapter.notifyDataSetChanged();
        selectId = 0;
        virtualType = 0;
        // Visibility follows the product lists again, undoing any single-section view left by an
        // earlier operator lookup.
        if (mData.getDxmc_goods_list().isEmpty()) {
            ll_telecom.setVisibility(View.GONE);
        } else {
            ll_telecom.setVisibility(View.VISIBLE);
        }
        if (mData.getLtmc_goods_list().isEmpty()) {
            ll_unicom.setVisibility(View.GONE);
        } else {
            ll_unicom.setVisibility(View.VISIBLE);
        }
        if (mData.getYdmc_goods_list().isEmpty()) {
            ll_mobile.setVisibility(View.GONE);
        } else {
            ll_mobile.setVisibility(View.VISIBLE);
        }
    }

    //获取运营商
    private void initOperator(String phoneNumber) {
        // The result decides which carrier section stays visible. The highlights and selectId are
        // left unchanged.
        EasyHttp.get(this)
                .api(new OperatorApi().setMobile(phoneNumber))
                .request(new HttpCallback<HttpData<OperatorApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<OperatorApi.DataBean> result) {
                        if (result.getStatus() == 200) {
                            // Only the three listed operator strings change visibility. Any other
                            // value, or a non-200 status, leaves the sections as they were.
                            if (result.getData().getOperator().equals("dianxin")) {
                                ll_telecom.setVisibility(View.VISIBLE);
                                ll_unicom.setVisibility(View.GONE);
                                ll_mobile.setVisibility(View.GONE);
                            } else if (result.getData().getOperator().equals("liantong")) {
                                ll_telecom.setVisibility(View.GONE);
                                ll_unicom.setVisibility(View.VISIBLE);
                                ll_mobile.setVisibility(View.GONE);
                            } else if (result.getData().getOperator().equals("yidong")) {
                                ll_telecom.setVisibility(View.GONE);
                                ll_unicom.setVisibility(View.GONE);
                                ll_mobile.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // The three requests are started independently, so their callbacks may arrive in any
        // order.
        mType = getIntent().getIntExtra("type", 0);
        initCityList();
        initPhone();
        NeedingAttention();
    }


    //充话费手机需要注意的事项
    private void NeedingAttention() {
        EasyHttp.get(this)
                .api(new NeedAttentionPhoneApi())
                .request(new HttpCallback<HttpData<NeedAttentionPhoneApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<NeedAttentionPhoneApi.DataBean> result) {
                        if (result.getStatus() == 200) {
                            new NeedAttentionDialog.Builder(RechargePhoneActivity.this)
                                    .setMessage(result.getData().getMsg().replaceAll("\\\\n", ""))
                                    .setListener(new NeedAttentionDialog.OnListener() {
                                        @Override
                                        public void onCancel(BaseDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                });
    }

    //获取产品列表
    private void initPhone() {
        EasyHttp.get(this)
                .api(new PhoneApi())
                .request(new HttpCallback<HttpData<PhoneApi.DataBean>>(RechargePhoneActivity.this) {
                    @Override
                    public void onSucceed(HttpData<PhoneApi.DataBean> result) {
                        if (result.getStatus() == 200) {
                            // mData is set before the adapters, which are built a few lines later
                            // in the same callback; nothing runs in between that reads them.
                            mData = result.getData();
                            if (result.getData().getDxmc_goods_list().isEmpty()) {
                                ll_telecom.setVisibility(View.GONE);
                            } else {
                                ll_telecom.setVisibility(View.VISIBLE);
                            }
                            if (result.getData().getLtmc_goods_list().isEmpty()) {
                                ll_unicom.setVisibility(View.GONE);
                            } else {
                                ll_unicom.setVisibility(View.VISIBLE);
                            }
                            if (result.getData().getYdmc_goods_list().isEmpty()) {
                                ll_mobile.setVisibility(View.GONE);
                            } else {
                                ll_mobile.setVisibility(View.VISIBLE);
                            }
                            // Each grid is bound to the list object from the response, and its
                            // highlight index starts at -1 from the field initialiser.
                            initTelecom(result.getData().getDxmc_goods_list());
                            initUnicom(result.getData().getLtmc_goods_list());
                            initMobile(result.getData().getYdmc_goods_list());
                            // setText fires the TextWatcher synchronously, so mPhoneStr already
                            // holds the trimmed stored number when initOperator is called on the
                            // next line. A valid stored number therefore goes through the operator
                            // lookup from both the watcher and this call.
                            mPhone = kv.decodeString("up_phone");
                            if (!TextUtils.isEmpty(mPhone)) {
                                phone.setText(mPhone);
                                initOperator(mPhoneStr);
                            }
                        }
                    }
                });
    }

    //移动
    private void initMobile(List<PhoneApi.DataBean.YdmcGoodsListBean> ydmc_goods_list) {
        // The mobile, unicom and telecom adapters are built the same way; each reads only its own
        // highlight index and adapter.
        mobileAdapter = new CommonRecyAdapter<PhoneApi.DataBean.YdmcGoodsListBean>(RechargePhoneActivity.this,
                R.layout.item_electricity,
                ydmc_goods_list) {
            @Override
            protected void convert(final ViewRecyHolder holder, PhoneApi.DataBean.YdmcGoodsListBean item, int position) {
                holder.setText(R.id.actual_price, item.getPrice());
                holder.setText(R.id.price, "售价: " + item.getOt_price() + "元");
                ShapeLinearLayout selectLayout = holder.getView(R.id.ll_select);
                // The stroke colour marks whether this card is the highlighted one; every rebind
                // repaints it because notifyDataSetChanged rebinds all cards.
                if (mobileType == position) {
                    //选中
                    selectLayout.getShapeDrawableBuilder().setStrokeColor(Color.parseColor("#FF5821")).intoBackground();
                } else {
                    //不选中
                    selectLayout.getShapeDrawableBuilder().setStrokeColor(Color.parseColor("#F5F5F5")).intoBackground();
                }
                // A click on the card already highlighted does nothing. A click while mPhoneStr is
                // not a valid number only shows a toast, so a product can only be chosen after a
                // valid number is entered.
                selectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mobileType == position) {
                            return;
                        }
                        if (!isChinaPhoneLegal(mPhoneStr)) {
                            toast("请输入正确的手机号");
                            return;
                        }
                        // The layout position is stored, while convert compares the bind-time
                        // position; the two match as long as the list is not changed between
                        // binding and clicking.
                        mobileType = holder.getLayoutPosition();
                        // selectId and virtualType are shared by all three grids, so the last
                        // click in any grid is what ConfirmRecharge submits.
                        selectId = item.getId();
                        virtualType = item.getVirtual_type();
                        mobileAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rv_mobile.setAdapter(mobileAdapter);
    }

    //联通
    private void initUnicom(List<PhoneApi.DataBean.LtmcGoodsListBean> ltmc_goods_list) {
        unicomAdapter = new CommonRecyAdapter<PhoneApi.DataBean.LtmcGoodsListBean>(RechargePhoneActivity.this,
                R.layout.item_electricity,
                ltmc_goods_list) {
            @Override
            protected void convert(final ViewRecyHolder holder, PhoneApi.DataBean.LtmcGoodsListBean item, int position) {
                holder.setText(R.id.actual_price, item.getPrice());
                holder.setText(R.id.price, "售价: " + item.getOt_price() + "元");
                ShapeLinearLayout selectLayout = holder.getView(R.id.ll_select);
                // Same highlight and click logic as the mobile grid, driven by unicomType.
                if (unicomType == position) {
                    //选中
                    selectLayout.getShapeDrawableBuilder().setStrokeColor(Color.parseColor("#FF5821")).intoBackground();
                } else {
                    //不选中
                    selectLayout.getShapeDrawableBuilder().setStrokeColor(Color.parseColor("#F5F5F5")).intoBackground();
                }
                selectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (unicomType == position) {
                            return;
                        }
                        if (!isChinaPhoneLegal(mPhoneStr)) {
                            toast("请输入正确的手机号");
                            return;
                        }
                        unicomType = holder.getLayoutPosition();
                        // Logs the new index through the app's LUtil helper before the selection
                        // is stored.
                        LUtil.e("unicomType--->>" + unicomType);
                        selectId = item.getId();
                        virtualType = item.getVirtual_type();
                        unicomAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rv_unicom.setAdapter(unicomAdapter);
    }

    //电信
    private void initTelecom(List<PhoneApi.DataBean.DxmcGoodsListBean> dataBeans) {
        telecomAdapter = new CommonRecyAdapter<PhoneApi.DataBean.DxmcGoodsListBean>(RechargePhoneActivity.this,
                R.layout.item_electricity,
                dataBeans) {
            @Override
            protected void convert(final ViewRecyHolder holder, PhoneApi.DataBean.DxmcGoodsListBean telecomBean, int position) {
                holder.setText(R.id.actual_price, telecomBean.getPrice());
                holder.setText(R.id.price, "售价: " + telecomBean.getOt_price() + "元");
                ShapeLinearLayout selectLayout = holder.getView(R.id.ll_select);
                // Same highlight and click logic as the mobile grid, driven by telecomType.
                if (telecomType == position) {
                    //选中
                    selectLayout.getShapeDrawableBuilder().setStrokeColor(Color.parseColor("#FF5821")).intoBackground();
                } else {
                    //不选中
                    selectLayout.getShapeDrawableBuilder().setStrokeColor(Color.parseColor("#F5F5F5")).intoBackground();
                }
                selectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (telecomType == position) {
                            return;
                        }
                        if (!isChinaPhoneLegal(mPhoneStr)) {
                            toast("请输入正确的手机号");
                            return;
                        }
                        telecomType = holder.getLayoutPosition();
                        selectId = telecomBean.getId();
                        virtualType = telecomBean.getVirtual_type();
                        telecomAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rv_telecom.setAdapter(telecomAdapter);
    }

    //城市列表
    private void initCityList() {
        EasyHttp.get(this)
                .api(new NewAddressApi())
                .request(new HttpCallback<HttpData<List<NewAddressApi.DataBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<NewAddressApi.DataBean>> result) {
                        if (result.getStatus() == 200) {
                            // Appends to the list the address dialog reads; a failed or non-200
                            // response leaves it as it was, empty on a first load.
                            cityList.addAll(result.getData());
                        }
                    }
                });
    }

    @Override
    public void oneReturnData(String pName, String cName, String aName, int pId, int cId, int aId) {
        LUtil.e("provinceId--> " + pId + "-->cityId-->>" + cId + "--areaId-->> " + aId);
        mCityId = cId;
        mProvince = pName;
        mCity = cName;
        mArea = aName;
        // Shows the names joined by commas, for example "P,C,A" for those three names.
        city_area.setText(pName + "," + cName + "," + aName);
    }

    // 判断手机号码
    public static boolean isChinaPhoneLegal(String phoneNumber) throws PatternSyntaxException {
        // Accepts exactly 11 digits: one of the listed three-digit prefixes followed by eight
        // digits. The prefixes are 130–139, 15x except 154, 166, 170–178, 180–189, 198, 199, 147
        // and 145.
        String regExp = "^((13[0-9])|(15[^4])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147)|(145))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phoneNumber);
        // matches() requires the whole string to fit, so surrounding characters fail. The pattern
        // is compiled again on every call.
        return m.matches();
    }

}
