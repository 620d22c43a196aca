/*
 * Confirms and pays for a recharge order that the previous screen passes in through intent extras,
 * either an electricity card or a phone number. initData turns the extras into a custom form and
 * calls initConfirm. initConfirm posts the cart id to the confirm endpoint, enables or greys the
 * submit button from the valid item count, builds the pay-method and product lists, stores the
 * order key and then asks initTotalPrice for the amount. Changing the pay method prices the order
 * again, and submitting posts the creation request with the stored key, address, method and price.
 * For Alipay the SDK runs on a worker thread and reports back through mHandler; for WeChat the app
 * jumps to a mini program.
 */
package com.almetor.soubaobao.activity.home;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.Wechat.WxShareAndLoginUtils;
import com.almetor.soubaobao.activity.cart.PaySuccActivity;
import com.almetor.soubaobao.alipay.PayResult;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.AliPayApi;
import com.almetor.soubaobao.beanApi.ConfirmApi;
import com.almetor.soubaobao.beanApi.ConfirmPayTypeRes;
import com.almetor.soubaobao.beanApi.CreteOtherOrderApi;
import com.almetor.soubaobao.beanApi.TotalPriceApi;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.utils.LUtil;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.body.JsonBody;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OtherConfirmOrderActivity extends AppActivity {

  /**
   * Cart id from the intent, sent to the confirm endpoint as "cartId".
   */
  private String orderId;
  private int isNew;
  private TextView combined_two;
  private WrapRecyclerView rv_product;
  private CommonRecyAdapter productAdapter;
  private WrapRecyclerView rv_pay;
  private CommonRecyAdapter payAdapter;

  /**
   * Order key returned by the confirm call; it stays null until that call succeeds and is reused
   * for every price and creation request.
   */
  private String mOrderKey;
  /**
   * Custom form sent nested as "custom_form" in the creation body; the LinkedHashMap keeps the
   * keys in the order they are put.
   */
  private LinkedHashMap<String, Object> map = new LinkedHashMap<>();
  /**
   * Reused on every submit; each call overwrites every key, so no value from an earlier submit
   * survives.
   */
  private HashMap<String, Object> crateMap = new HashMap<>();
  private HashMap<String, Object> parameter = new HashMap<>();
  private int addressId = 0;
  private String mPhone = "";
  private String mRealName = "";
  /**
   * Pay methods shown in rv_pay, rebuilt in the confirm callback; a row's index is what payType
   * refers to.
   */
  private List<ConfirmPayTypeRes> typeList = new ArrayList<>();
  /**
   * Index of the checked pay row; starting at 0 checks the first listed method by default.
   */
  private int payType = 0;
  /**
   * Either "alipay" or "weixin"; it stays null when the confirm response enables neither method.
   */
  private String mPayTypeStr;
  /**
   * Last pay price from initTotalPrice, put into the quit URL when the order is created.
   */
  private double mPayPrice;
  private ShapeTextView submit_order;

  private String mDoorNo;
  private String mRechargeType;
  private String mProvince;
  private String mCity;
  private String mArea;
  /**
   * Number of valid items from the confirm response; zero keeps the submit button disabled.
   */
  private int valid_count;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_other_confirm_order;
  }

  @Override
  protected void initView() {
    combined_two = findViewById(R.id.combined_two);
    rv_product = findViewById(R.id.rv_product);
    rv_product.setLayoutManager(new LinearLayoutManager(this));
    rv_pay = findViewById(R.id.rv_pay);
    rv_pay.setLayoutManager(new LinearLayoutManager(this));
    rv_pay.addItemDecoration(
        new LinearDividerDecoration(LinearLayoutManager.VERTICAL, DisPlayUtils.dip2px(1),
            Color.parseColor("#F4F4F4")));
    submit_order = findViewById(R.id.submit_order);
    // Reads the fields when the click happens, so a click before the confirm and price calls
    // return sends a null key and a price of 0.
    submit_order.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onCreateOrder(mOrderKey, addressId, mPayTypeStr, mPayPrice);
      }
    });
  }

  @Override
  protected void initData() {
    Intent intent = getIntent();
    orderId = intent.getStringExtra("order_id");
    isNew = intent.getIntExtra("is_new", 0);
    mDoorNo = intent.getStringExtra("door_no");
    addressId = intent.getIntExtra("addressId", 0);
    mRechargeType = intent.getStringExtra("recharge_type");
    mProvince = intent.getStringExtra("province");
    mCity = intent.getStringExtra("city");
    mArea = intent.getStringExtra("area");
    // Cleared first so that values from an earlier call cannot remain in the form.
    map.clear();

    // Electricity puts the door number under "card" with a blank "mobile", and phone does the
    // reverse; any other type leaves both keys out.
    if (mRechargeType.equals("electricity")) {
      map.put("mobile", "");
      map.put("card", mDoorNo);
    } else if (mRechargeType.equals("phone")) {
      map.put("mobile", mDoorNo);
      map.put("card", "");
    }
    map.put("province", mProvince);
    map.put("city", mCity);
    map.put("area", mArea);

    initConfirm(addressId);
  }

  private void initConfirm(int addressId) {
    // The confirm body always asks for shipping type 1 and is sent as JSON built by Gson.
    parameter.put("addressId", addressId);
    parameter.put("cartId", orderId);
    parameter.put("new", isNew);
    parameter.put("shipping_type", 1);
    String json = new Gson().toJson(parameter);
    PostRequest post = EasyHttp.post(this)
        .api(new ConfirmApi())
        .body(new JsonBody(json));
    post.request(new OnHttpListener<HttpData<ConfirmApi.DataBean>>() {
      @Override
      public void onSucceed(HttpData<ConfirmApi.DataBean> result) {
        // Only status 200 is handled; any other status leaves the button, lists and price
        // unchanged.
        if (result.getStatus() == 200) {
          valid_count = result.getData().getValid_count();
          LUtil.e("新疆地区---->>> " + valid_count);
          // Example: a valid_count of 2 enables the button with an orange fill, while 0 disables
          // it and paints it grey.
          if (valid_count > 0) {
            submit_order.setEnabled(true);
            submit_order.getShapeDrawableBuilder()
                .setSolidColor(Color.parseColor("#FF5821"))
                .intoBackground();
          } else {
            submit_order.setEnabled(false);
            submit_order.getShapeDrawableBuilder()
                .setSolidColor(Color.parseColor("#999999"))
                .intoBackground();
          }
          // Cleared before rebuilding so a repeated confirm does not duplicate entries; Alipay is
          // added before WeChat, so it comes first when both are enabled.
          typeList.clear();
          if (result.getData().isAli_pay_status()) {
            typeList.add(new ConfirmPayTypeRes("支付宝支付", R.mipmap.ali_pay));
          }
          if (result.getData().getPay_weixin_open() == 1) {
            typeList.add(new ConfirmPayTypeRes("微信支付", R.mipmap.wechat_pay));
          }
          // The default method string is taken from the first row, which matches payType starting
          // at 0.
          if (!typeList.isEmpty()) {
            if (typeList.get(0).getName().equals("支付宝支付")) {
              mPayTypeStr = "alipay";
            } else if (typeList.get(0).getName().equals("微信支付")) {
              mPayTypeStr = "weixin";
            }
          }
          payAdapter = new CommonRecyAdapter<ConfirmPayTypeRes>(OtherConfirmOrderActivity.this,
              R.layout.item_pay_type, typeList) {

            @Override
            protected void convert(final ViewRecyHolder holder, final ConfirmPayTypeRes item, final int position) {
              holder.setImageResource(R.id.icon, item.getIcon());
              holder.setText(R.id.tv, item.getName());
              ImageView iv = holder.getView(R.id.iv);
              // Only the row whose position equals payType gets the checked drawable.
              if (position == payType) {
                iv.setImageResource(R.drawable.ic_checkbox_checked);
              } else {
                iv.setImageResource(R.drawable.ic_compound_normal);
              }
              holder.setOnClickListener(R.id.ll_select, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Tapping the already checked row does nothing, which avoids a needless price
                  // request.
                  if (payType == position) return;
                  payType = holder.getLayoutPosition();
                  if (item.getName().equals("支付宝支付")) {
                    mPayTypeStr = "alipay";
                  } else {
                    mPayTypeStr = "weixin";
                  }
                  // The price is requested again for the new method, then every row is redrawn so
                  // that only the new choice shows as checked.
                  initTotalPrice(mOrderKey, OtherConfirmOrderActivity.this.addressId, mPayTypeStr);
                  payAdapter.notifyDataSetChanged();
                }
              });
            }
          };
          rv_pay.setAdapter(payAdapter);
          // The key is stored before pricing so that later pay-method changes can reuse it.
          initProductList(result.getData().getCartInfo());
          mOrderKey = result.getData().getOrderKey();
          initTotalPrice(result.getData().getOrderKey(), addressId, mPayTypeStr);
        }
      }

      @Override
      public void onFail(Exception e) {
        toast(e.getMessage());
      }
    });
  }

  /**
   * Prices the order with coupon 0, shipping type 1 and no integral. On status 200 it updates both
   * the label and mPayPrice; for example, a pay_price of 12.5 shows "¥12.5".
   */
  private void initTotalPrice(String orderKey, int addressId, String payType) {
    PostRequest postRequest = EasyHttp.post(this)
        .api(new TotalPriceApi()
            .setOrderKey(orderKey)
            .setAddressId(addressId)
            .setCouponId(0)
            .setPayType(payType)
            .setShippingType(1)
            .setUseIntegral(0));
    postRequest.request(new HttpCallback<HttpData<TotalPriceApi.DataBean>>(this) {
      @Override
      public void onSucceed(HttpData<TotalPriceApi.DataBean> result) {
        if (result.getStatus() == 200) {
          combined_two.setText("¥" + result.getData().getResult().getPay_price());
          mPayPrice = result.getData().getResult().getPay_price();
        }
      }
    });
  }

  private void initProductList(List<ConfirmApi.DataBean.CartInfoBeanX> cartInfo) {
    productAdapter = new CommonRecyAdapter<ConfirmApi.DataBean.CartInfoBeanX>(this,
        R.layout.item_confirm_order_product, cartInfo) {

      @Override
      protected void convert(final ViewRecyHolder holder, final ConfirmApi.DataBean.CartInfoBeanX item, final int position) {
        ImageView iv = holder.getView(R.id.main_iv);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        // The image is a square one fifth of the screen width; on a 1080px wide screen that is
        // 216px per side.
        layoutParams.width = DisPlayUtils.getScreenWidth(OtherConfirmOrderActivity.this.getActivity()) / 5;
        layoutParams.height = DisPlayUtils.getScreenWidth(OtherConfirmOrderActivity.this.getActivity()) / 5;
        iv.setLayoutParams(layoutParams);
        GlideApp.with(OtherConfirmOrderActivity.this)
            .load(item.getProductInfo().getImage())
            .transform(new RoundedCorners((int) OtherConfirmOrderActivity.this.getResources().getDimension(R.dimen.dp_7)))
            .into(iv);
        ColorMatrix matrix = new ColorMatrix();
        TextView title = holder.getView(R.id.title);
        TextView num = holder.getView(R.id.cart_num);
        TextView describe = holder.getView(R.id.describe);
        TextView price = holder.getView(R.id.price);
        TextView is_delivery = holder.getView(R.id.is_delivery);
        // Valid items use normal colours with the image filter cleared. The clear matters because
        // rows are recycled and could still carry the grey filter of an invalid item.
        if (item.getIs_valid() > 0) {
          is_delivery.setVisibility(View.GONE);
          title.setTextColor(Color.parseColor("#343434"));
          num.setTextColor(Color.parseColor("#343434"));
          describe.setTextColor(Color.parseColor("#999999"));
          price.setTextColor(Color.parseColor("#343434"));
          iv.setColorFilter(null);
        } else {
          // Invalid items show the is_delivery label, grey text and a fully desaturated image.
          is_delivery.setVisibility(View.VISIBLE);
          title.setTextColor(Color.parseColor("#999999"));
          num.setTextColor(Color.parseColor("#999999"));
          describe.setTextColor(Color.parseColor("#999999"));
          price.setTextColor(Color.parseColor("#999999"));
          matrix.setSaturation(0);
          iv.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        title.setText(item.getProductInfo().getStore_name());
        num.setText("X" + item.getCart_num());
        describe.setText(item.getProductInfo().getAttrInfo().getSuk());
        price.setText("¥ " + item.getProductInfo().getAttrInfo().getPrice());
      }
    };
    rv_product.setAdapter(productAdapter);
  }

  @SingleClick
  private void onCreateOrder(String orderKey, int addressId, String payTypeStr, double totalPrice) {
    // Every promotion id is 0 and discountId is null, so the order is created without discounts.
    crateMap.put("addressId", addressId);
    crateMap.put("advanceId", 0);
    crateMap.put("bargainId", 0);
    crateMap.put("combinationId", 0);
    crateMap.put("couponId", 0);
    crateMap.put("discountId", null);
    crateMap.put("formId", "");
    crateMap.put("from", "app");
    crateMap.put("invoiceId", "");
    crateMap.put("mark", "");
    crateMap.put("new", isNew);
    crateMap.put("payType", payTypeStr);
    crateMap.put("phone", mPhone);
    crateMap.put("pinkId", 0);
    // Example: a totalPrice of 12.5 gives a URL ending in "type=3&totalPrice=12.5"; the same URL
    // is passed again to the Alipay request.
    crateMap.put("quitUrl", Authority.QUITURL + "pages/order_pay_status/index?&type=3&totalPrice=" + totalPrice);
    crateMap.put("realName", mRealName);
    crateMap.put("seckillId", 0);
    crateMap.put("shippingType", 1);
    crateMap.put("useIntegral", 0);
    // The recharge form built in initData travels nested inside the creation body.
    crateMap.put("custom_form", map);
    final String orderJson = new Gson().toJson(crateMap);
    PostRequest postRequest = EasyHttp.post(this)
        .api(new CreteOtherOrderApi().setOrderKey(orderKey))
        .body(new JsonBody(orderJson));
    // Payment only starts when creation returns status 200; the branch taken follows the method
    // string captured at click time.
    postRequest.request(new HttpCallback<HttpData<CreteOtherOrderApi.DataBean>>(this) {
      @Override
      public void onSucceed(HttpData<CreteOtherOrderApi.DataBean> result) {
        LUtil.e("创建订单--->>> " + String.valueOf(result.getData()));
        if (result.getStatus() == 200) {
          if ("alipay".equals(payTypeStr)) {
            // Alipay first needs a pay string, which is fetched using the pay_key from the
            // creation response.
            GetRequest getRequest = EasyHttp.get(OtherConfirmOrderActivity.this)
                .api(new AliPayApi().setPayKey(result.getData().getResult().getPay_key())
                    .setQuitUrl(Authority.QUITURL + "pages/order_pay_status/index?&type=3&totalPrice=" + totalPrice));
            getRequest.request(new HttpCallback<HttpData<AliPayApi.DataBean>>(OtherConfirmOrderActivity.this) {
              @Override
              public void onSucceed(HttpData<AliPayApi.DataBean> result) {
                if (result.getStatus() == 200) {
                  final String orderInfo = result.getData().getPay_content();
                  Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                      // payV2 blocks until the user finishes paying, so it runs on a new thread;
                      // its result map is handed to mHandler to reach the main thread.
                      PayTask alipay = new PayTask(OtherConfirmOrderActivity.this.getActivity());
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
                  OtherConfirmOrderActivity.this.toast(result.getMessage());
                }
              }
            });
          } else if ("weixin".equals(payTypeStr)) {
            // The jump happens only when both the order and the mini program data are present; the
            // path carries the order id, price and uid.
            if (result.getData().getOrder() != null && result.getData().getMin_app() != null) {
              String url = "/pages/users/order_payment/index?orderId=" + result.getData().getOrder().getOrder_id() + "&price=" + result.getData().getOrder().getPay_price() + "&uid=" + result.getData().getOrder().getUid();
              WxShareAndLoginUtils.JumpApplet(OtherConfirmOrderActivity.this, result.getData().getMin_app().getAppid(), url);
            }
          }
        }
      }
    });
  }

  /**
   * Message code that mHandler uses to recognise an Alipay result.
   */
  private static final int SDK_PAY_FLAG = 1;
  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    @SuppressWarnings("unused")
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case SDK_PAY_FLAG: {
          @SuppressWarnings("unchecked")
          PayResult payResult = new PayResult((Map<String, String>) msg.obj);
          String resultInfo = payResult.getResult();
          String resultStatus = payResult.getResultStatus();
          // 判断resultStatus 为9000则代表支付成功
          if (TextUtils.equals(resultStatus, "9000")) {
            // Both outcomes open PaySuccActivity and close this screen; they differ only in the
            // type extra and the toast.
            Intent paySuccIntent = new Intent(OtherConfirmOrderActivity.this, PaySuccActivity.class);
            //type为0时未支付或者支付失败；type为1时支付成功
            paySuccIntent.putExtra("type", 1);
            startActivity(paySuccIntent);
            finish();
            ToastUtils.show("支付成功");
          } else {
            Intent paySuccIntent = new Intent(OtherConfirmOrderActivity.this, PaySuccActivity.class);
            //type为0时未支付或者支付失败；type为1时支付成功
            paySuccIntent.putExtra("type", 0);
            startActivity(paySuccIntent);
            finish();
            ToastUtils.show("支付失败");
          }
          break;
        }
        // Messages with any other code are ignored.
        default:
          break;
      }
    }
  };
}
