/*
 * Loads and submits an order-confirmation screen for a cart. initData reads the cart id and is_new
 * flag, then initDefaultAdd fetches the default address and hands its id to initConfirm.
 * initConfirm loads the order key, products, open pay methods and the valid count, then calls
 * initTotalPrice to fill the price labels and mPayPrice. Picking another address (oneReturnData)
 * reruns initConfirm, and picking another pay row reruns initTotalPrice. Submitting sends the
 * stored order key, address id, pay type string and price to onCreateOrder, which either starts an
 * Alipay payment on a worker thread or opens a WeChat mini program.
 */
package com.almetor.soubaobao.activity.cart;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.Wechat.WxShareAndLoginUtils;
import com.almetor.soubaobao.alipay.PayResult;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.AliPayApi;
import com.almetor.soubaobao.beanApi.ConfirmApi;
import com.almetor.soubaobao.beanApi.ConfirmPayTypeRes;
import com.almetor.soubaobao.beanApi.CreteOrderApi;
import com.almetor.soubaobao.beanApi.DefaultAddApi;
import com.almetor.soubaobao.beanApi.TotalPriceApi;
import com.almetor.soubaobao.dialog.ConfirmAddDialogFragment;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.utils.LUtil;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.body.JsonBody;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**确认订单
 * */
public class ConfirmOrderActivity extends AppActivity implements ConfirmAddDialogFragment.AddressFragmentValueListener {
/**
 * Tag for the Message the Alipay worker thread posts to mHandler; handleMessage acts only on this
 * value.
 */
private static final int                  SDK_PAY_FLAG   = 1;
    private WrapRecyclerView                   rv_product,rv_pay;
    private CommonRecyAdapter payAdapter,productAdapter;

    private ShapeTextView submit_order;
    private ShapeLinearLayout ll_address;

    //有地址显示
    private LinearLayout address_there_data;
    //有地址隐藏
    private TextView address_no_data;

    /**
     * Buyer name and phone sent with every order; nothing here sets them, so the order request
     * carries the empty strings.
     */
    private String mPhone = "", mRealName = "";
    /**
     * mPayTypeStr holds "alipay", "weixin" or null and goes into both the price and the order
     * requests; mOrderKey comes from the confirm response and ties those later requests to it.
     */
    private String mPayTypeStr,mOrderKey;
    /**
     * Rows of the pay list, rebuilt on each confirm response; at most two entries, with Alipay
     * first when both methods are open.
     */
    private List<ConfirmPayTypeRes> typeList = new ArrayList<>();
    /**
     * payType is the row index of the checked pay method, not a server code; addressId is 0 when
     * no address is known; valid_count comes from the confirm response and decides whether submit
     * is enabled.
     */
    private int payType = 0,addressId = 0,isNew,valid_count;
    /**
     * Pay price from the last total-price response, put into the order's quit URL; it stays 0
     * until that response arrives.
     */
    private double mPayPrice;
    private String cartId;// 购物车ID
    private TextView address,detailed_address,phone,total_amount,logistics_cost,coupons,combined_one,combined_two;
    /**
     * Insertion-ordered, so the custom form JSON lists its keys in the order they are put.
     */
    private LinkedHashMap<String, Object> map = new LinkedHashMap<>();
    /**
     * Reused for every confirm request; the same four keys are overwritten each time, so no old
     * key lingers.
     */
    private HashMap<String, Object> parameter = new HashMap<>();

    /**
     * Custom form object sent with each order; built once in initData with every field an empty
     * string.
     */
    private JSONObject mJson;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected void initView() {
        address_there_data = findViewById(R.id.address_there_data);
        address_no_data = findViewById(R.id.address_no_data);

        address = findViewById(R.id.address);
        detailed_address = findViewById(R.id.detailed_address);
        phone = findViewById(R.id.phone);

        total_amount = findViewById(R.id.total_amount);
        logistics_cost = findViewById(R.id.logistics_cost);
        coupons = findViewById(R.id.coupons);
        combined_one = findViewById(R.id.combined_one);
        combined_two = findViewById(R.id.combined_two);

        ll_address = findViewById(R.id.ll_address);
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reports the chosen address back through oneReturnData.
                ConfirmAddDialogFragment.getInstance().show(getSupportFragmentManager(),"dialog");
            }
        });

        rv_product = findViewById(R.id.rv_product);
        rv_product.setLayoutManager(new LinearLayoutManager(this));

        rv_pay = findViewById(R.id.rv_pay);
        rv_pay.setLayoutManager(new LinearLayoutManager(this));
        // A 1 dp light grey divider between pay rows.
        rv_pay.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL, DisPlayUtils.dip2px(1), Color.parseColor("#F4F4F4")));

        submit_order = findViewById(R.id.submit_order);
        submit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever the latest confirm and price responses stored; before they arrive
                // the key is null and the price 0.
                onCreateOrder(mOrderKey,addressId,mPayTypeStr,mPayPrice);
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The extra named order_id holds the cart id that the confirm request sends as cartId.
        cartId = intent.getStringExtra("order_id");
        // Defaults to 0 when the caller passes no is_new extra.
        isNew = intent.getIntExtra("is_new",0);

        // Cleared first so a repeated initData call doesn't keep old entries; the five form fields
        // go out as empty strings.
        map.clear();
        map.put("mobile","");
        map.put("card","");
        map.put("province","");
        map.put("city","");
        map.put("area","");
        mJson = new JSONObject(map);

        // Starts the request chain: default address, then confirm, then total price.
        initDefaultAdd();
    }

    /**
     * Posts the address and cart to the confirm API and, on status 200, refreshes address, pay
     * methods, submit state and product list, then requests totals with the new order key. Other
     * statuses and failures leave the screen as it was.
     */
    private void initConfirm(int addId) {
        parameter.put("addressId",addId);
        parameter.put("cartId",cartId);
        parameter.put("new",isNew);
        parameter.put("shipping_type",1);
        // Gson turns the map into the JSON body with the keys addressId, cartId, new and
        // shipping_type, in HashMap order.
        String json = new Gson().toJson(parameter);

        EasyHttp.post(this)
                .api(new ConfirmApi())
                .body(new JsonBody(json))
                .request(new OnHttpListener<HttpData<ConfirmApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<ConfirmApi.DataBean> data) {
                        if (data.getStatus() == 200) {
                            // The address block and labels change only when the response has an
                            // address; otherwise the earlier text stays.
                            if (data.getData().getAddressInfo() != null) {
                                address_there_data.setVisibility(View.VISIBLE);
                                address_no_data.setVisibility(View.GONE);
                                address.setText(data.getData().getAddressInfo().getProvince() + data.getData().getAddressInfo().getCity() + data.getData().getAddressInfo().getDistrict());
                                detailed_address.setText(data.getData().getAddressInfo().getDetail());
                                phone.setText(data.getData().getAddressInfo().getReal_name() + "  " + data.getData().getAddressInfo().getPhone());
                                // Keeps addressId in step with the address the server returned,
                                // which the order request later sends.
                                addressId = data.getData().getAddressInfo().getId();
                            }

                            // Cleared before refilling so repeated confirm responses don't
                            // duplicate rows.
                            typeList.clear();
                            if (data.getData().isAli_pay_status() == true) {
                                typeList.add(new ConfirmPayTypeRes("支付宝支付", R.mipmap.ali_pay));
                            }
                            if (data.getData().getPay_weixin_open() == 1) {
                                typeList.add(new ConfirmPayTypeRes("微信支付", R.mipmap.wechat_pay));
                            }
                            //默认选中项
                            // The check goes back to row 0 with the default code below.
                            payType = 0;
                            if (typeList.isEmpty()) {
                                // Neither method is open, so no pay type is chosen.
                                mPayTypeStr = null;
                            } else if (typeList.get(0).getName().equals("支付宝支付")) {
                                mPayTypeStr = "alipay";
                            } else {
                                if (typeList.get(0).getName().equals("微信支付")) {
                                    mPayTypeStr = "weixin";
                                }
                            }
                            // A new adapter per response; its click handler compares against
                            // payType, which was just reset to 0.
                            payAdapter = new CommonRecyAdapter<ConfirmPayTypeRes>(ConfirmOrderActivity.this, R.layout.item_pay_type,typeList) {
                                @Override
                                protected void convert(final ViewRecyHolder holder, ConfirmPayTypeRes item, final int position) {
                                    holder.setImageResource(R.id.icon, item.getIcon());
                                    holder.setText(R.id.tv, item.getName());

                                    // Example: with both methods open and Alipay checked, row 0
                                    // shows the checked box and row 1 the plain one.
                                    ImageView ivSelect = holder.getView(R.id.iv);
                                    //根据type判断勾是否显示
                                    if (position == payType) {
                                        ivSelect.setImageResource(R.drawable.ic_checkbox_checked);
                                    } else {
                                        ivSelect.setImageResource(R.drawable.ic_compound_normal);
                                    }
                                    //根据条目添加点击事件。更改type'
                                    holder.setOnClickListener(R.id.ll_select, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping the row that is already checked does
                                            // nothing, so no extra price request is sent.
                                            if (payType == position) {
                                                return;
                                            }
                                            // Example: tapping WeChat in row 1 sets payType 1 and
                                            // mPayTypeStr "weixin", then reprices and redraws so
                                            // only row 1 shows the check.
                                            payType = holder.getLayoutPosition();

                                            if (item.getName().equals("支付宝支付")) {
                                                mPayTypeStr = "alipay";
                                            } else {
                                                mPayTypeStr = "weixin";
                                            }
                                            // The pay method goes into the price request, so
                                            // totals are fetched again with the current key and
                                            // address.
                                            initTotalPrice(mOrderKey,addressId,mPayTypeStr);
                                            payAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            };
                            rv_pay.setAdapter(payAdapter);

                            valid_count = data.getData().getValid_count();
                            LUtil.e("新疆地区---->>> "+ valid_count);
                            // With valid_count 0 or less the button is disabled and grey, so no
                            // order can be sent; otherwise it is enabled and orange.
                            if (valid_count>0) {
                                submit_order.setEnabled(true);
                                submit_order.getShapeDrawableBuilder().setSolidColor(Color.parseColor("#FF5821")).intoBackground();
                            } else {
                                submit_order.setEnabled(false);
                                submit_order.getShapeDrawableBuilder().setSolidColor(Color.parseColor("#999999")).intoBackground();
                            }
                            initProductList(data.getData().getCartInfo());

                            // Kept for later repricing and for onCreateOrder; the price request
                            // below gets the same key directly.
                            mOrderKey = data.getData().getOrderKey();
                            // Chains into the price request so the totals match the new key and
                            // the default pay type.
                            initTotalPrice(data.getData().getOrderKey(),addId,mPayTypeStr);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

        /**
     * 金额计算
     * */
    private void initTotalPrice(String key,int address_id,String payType) {
        // Coupon and points are fixed at 0 and shipping type at 1, as in the confirm request; on
        // status 200 each amount is shown with a ¥ prefix, e.g. a pay price of 59.9 shows ¥59.9.
        EasyHttp.post(this)
                .api(new TotalPriceApi().setOrderKey(key).setAddressId(address_id).setCouponId(0).setPayType(payType).setShippingType(1).setUseIntegral(0))
                .request(new HttpCallback<HttpData<TotalPriceApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<TotalPriceApi.DataBean> result) {
                        if (result.getStatus() == 200) {
                            total_amount.setText("¥"+result.getData().getResult().getTotal_price());// 商品总价
                            logistics_cost.setText("¥"+result.getData().getResult().getPay_postage());// 物流费用
                            coupons.setText("-¥"+result.getData().getResult().getCoupon_price());// 优惠券面额
                            // Both combined labels show the same pay price.
                            combined_one.setText("¥"+result.getData().getResult().getPay_price());// 实际支付金额
                            combined_two.setText("¥"+result.getData().getResult().getPay_price());// 实际支付金额
                            // Kept for onCreateOrder, which puts it into the quit URL.
                            mPayPrice = result.getData().getResult().getPay_price();
                        }
                    }
                });
    }

    /**
     * Binds cart lines: each row shows image, name, quantity, spec and price, and greys out lines
     * whose is_valid is 0 or less.
     */
    private void initProductList(List<ConfirmApi.DataBean.CartInfoBeanX> dataList) {
        productAdapter = new CommonRecyAdapter<ConfirmApi.DataBean.CartInfoBeanX>(ConfirmOrderActivity.this, R.layout.item_confirm_order_product, dataList) {
            @Override
            protected void convert(ViewRecyHolder viewHolder, ConfirmApi.DataBean.CartInfoBeanX model, final int position) {
                ImageView main_iv = viewHolder.getView(R.id.main_iv);
                ViewGroup.LayoutParams params = main_iv.getLayoutParams();
                // Square thumbnail one fifth of screen width, e.g. 216 px on a 1080 px wide
                // screen.
                params.width = DisPlayUtils.getScreenWidth(getActivity())/5;//图片宽度
                params.height = DisPlayUtils.getScreenWidth(getActivity())/5;//图片高度
                main_iv.setLayoutParams(params);

                // Corners are rounded by the dp_7 dimension converted to pixels.
                GlideApp.with(ConfirmOrderActivity.this).load(model.getProductInfo().getImage()).transform(new RoundedCorners(((int) getResources().getDimension(R.dimen.dp_7)))).into(main_iv);

                // A fresh matrix per row, so the saturation set below doesn't carry over to other
                // rows.
                ColorMatrix cm = new ColorMatrix();
                TextView title = viewHolder.getView(R.id.title);
                TextView cart_num = viewHolder.getView(R.id.cart_num);
                TextView describe = viewHolder.getView(R.id.describe);
                TextView price = viewHolder.getView(R.id.price);
                TextView is_delivery = viewHolder.getView(R.id.is_delivery);
                // Rows are recycled, so both branches set every color, the label visibility and
                // the image filter again.
                if (model.getIs_valid()>0) {
                    is_delivery.setVisibility(View.GONE);
                    title.setTextColor(Color.parseColor("#343434"));
                    cart_num.setTextColor(Color.parseColor("#343434"));
                    describe.setTextColor(Color.parseColor("#999999"));
                    price.setTextColor(Color.parseColor("#343434"));

                    main_iv.setColorFilter(null);
                } else {
                    is_delivery.setVisibility(View.VISIBLE);
                    title.setTextColor(Color.parseColor("#999999"));
                    cart_num.setTextColor(Color.parseColor("#999999"));
                    describe.setTextColor(Color.parseColor("#999999"));
                    price.setTextColor(Color.parseColor("#999999"));

                    // Saturation 0 draws the image in greyscale for lines that are not valid.
                    cm.setSaturation(0);
                    main_iv.setColorFilter(new ColorMatrixColorFilter(cm));
                }

                title.setText(model.getProductInfo().getStore_name());
                // Quantity shown as, e.g., X2.
                cart_num.setText("X"+model.getCart_num());
                describe.setText(model.getProductInfo().getAttrInfo().getSuk());
                price.setText("¥ "+model.getProductInfo().getAttrInfo().getPrice());
            }
        };
        rv_product.setAdapter(productAdapter);
    }

    /**
     * 获取默认地址
     * */
    private void initDefaultAdd() {
        // Runs at start and on every onRestart; on status 200 it shows or hides the address block
        // and then calls initConfirm, passing 0 when there is no default address. Other statuses
        // only toast the message.
        EasyHttp.get(this)
                .api(new DefaultAddApi())
                .request(new OnHttpListener<HttpData<DefaultAddApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<DefaultAddApi.DataBean> data) {
                        if (data.getStatus() == 200) {
                            if (data.getData()!=null) {
                                address_there_data.setVisibility(View.VISIBLE);
                                address_no_data.setVisibility(View.GONE);
                                address.setText(data.getData().getProvince()+data.getData().getCity()+data.getData().getDistrict());
                                detailed_address.setText(data.getData().getDetail());
                                phone.setText(data.getData().getReal_name()+"  "+data.getData().getPhone());
                                addressId = data.getData().getId();
                            } else {
                                address_there_data.setVisibility(View.GONE);
                                address_no_data.setVisibility(View.VISIBLE);
                                // 0 tells the confirm request that there is no address.
                                addressId = 0;
                            }
                            initConfirm(addressId);
                        } else {
                            toast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * 创建订单
     * */
    @SingleClick
    private void onCreateOrder(String key,int address_id,String pay_type,double price) {
        // Posts the order with the stored key, address, pay type and price, with most promotion
        // ids 0 and shipping type 1. On status 200 it branches on pay_type: "alipay" fetches pay
        // content and runs the Alipay SDK, "weixin" opens a WeChat mini program, and any other
        // value does nothing.
        EasyHttp.post(this)
                .api(new CreteOrderApi().setOrderKey(key).setAddressId(address_id).setAdvanceId(0).setBargainId(0).setCombinationId(0)
                                        .setCouponId(0).setDiscountId(null).setFormId("").setfrom("app").setInvoiceId("").setMark("")
                                        .setNew(isNew).setPayType(pay_type).setPhone(mPhone).setPinkId(0)
                                        .setQuitUrl(Authority.QUITURL+"pages/order_pay_status/index?&type=3&totalPrice="+price)
                                        .setRealName(mRealName).setSeckillId(0).setShippingType(1).setUseIntegral(0).setCustom_form(mJson))
                .request(new HttpCallback<HttpData<CreteOrderApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<CreteOrderApi.DataBean> data) {
                        LUtil.e("创建订单--->>> "+ data.getData());
                        if (data.getStatus() == 200) {
                            if (pay_type.equals("alipay")) {
                                // A second request trades the order's pay key for the content the
                                // Alipay SDK takes.
                                EasyHttp.get(ConfirmOrderActivity.this)
                                        .api(new AliPayApi().setPayKey(data.getData().getResult().getPay_key())
                                                .setQuitUrl(Authority.QUITURL+"pages/order_pay_status/index?&type=3&totalPrice="+price))
                                        .request(new HttpCallback<HttpData<AliPayApi.DataBean>>(ConfirmOrderActivity.this) {
                                            @Override
                                            public void onSucceed(HttpData<AliPayApi.DataBean> data) {
                                                if (data.getStatus() == 200) {
                                                    final String orderInfo = data.getData().getPay_content();
                                                    // payV2 waits until the payment flow ends, so it
                                                    // runs on its own thread and hands its result to
                                                    // mHandler instead of touching views.
                                                    Runnable payRunnable = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            PayTask alipay = new PayTask(getActivity());
                                                            // The second argument is the SDK's show-loading
                                                            // flag; the returned map is what PayResult reads.
                                                            Map<String, String> result = alipay.payV2(orderInfo, true);

                                                            Message msg = new Message();
                                                            msg.what = SDK_PAY_FLAG;
                                                            msg.obj = result;
                                                            mHandler.sendMessage(msg);
                                                        }
                                                    };
                                                    Thread payThread = new Thread(payRunnable);
                                                    payThread.start();

                                                } else {
                                                    toast(data.getMessage());
                                                }
                                            }
                                        });
                            } else {
                                if (pay_type.equals("weixin")) {
                                    // Both parts are needed, one to build the path and one to pick
                                    // the mini program; if either is missing nothing happens.
                                    if (data.getData().getOrder()!=null && data.getData().getMin_app()!=null) {
                                        // The path carries order id, pay price and uid as query
                                        // parameters.
                                        String url = "/pages/users/order_payment/index?orderId="+data.getData().getOrder().getOrder_id()+"&price="+data.getData().getOrder().getPay_price()+"&uid="+data.getData().getOrder().getUid();
                                        WxShareAndLoginUtils.JumpApplet(ConfirmOrderActivity.this, data.getData().getMin_app().getAppid(), url);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may start
     * activities and show toasts.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为"9000"则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(ConfirmOrderActivity.this, PaySuccActivity.class);
                        intent.putExtra("type",1);
                        startActivity(intent);
                        finish();
                        toast("支付成功");
                    } else {
                        // Any other status, including null, counts as failure; both paths open
                        // PaySuccActivity with type 1 or 0 and close this screen.
                        Intent intent = new Intent(ConfirmOrderActivity.this, PaySuccActivity.class);
                        intent.putExtra("type",0);
                        startActivity(intent);
                        finish();
                        toast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };



    /**
     * Called by the address dialog with the chosen id; reruns confirm so address, products and
     * totals follow the new address.
     */
    @Override
    public void oneReturnData(int id) {
        addressId = id;
        initConfirm(addressId);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the screen reloads the default address and reruns the whole chain, so the
        // address shown becomes the default one again.
        initDefaultAdd();
    }
}
