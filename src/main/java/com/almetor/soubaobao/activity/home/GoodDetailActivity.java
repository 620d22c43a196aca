package com.almetor.soubaobao.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.AddCartApi;
import com.almetor.soubaobao.beanApi.GoodDetailApi;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.bumptech.glide.Glide;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeTextView;

/**
 * 商品详情: the product named by the "productId" extra (picture, name, price, stock), and a button
 * that puts one of it into the cart.
 */
public class GoodDetailActivity extends AppActivity {

    private ImageView main_iv;
    private TextView price;
    private TextView title;
    private TextView stock;
    private ShapeTextView add_cart;

    /**
     * The callers put "productId" as an int or a String, depending on their bean, so it is kept
     * as text either way.
     */
    private String mProductId;
    /** Stock from the last detail answer; -1 until it arrives. */
    private int mStock = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_good_detail;
    }

    @Override
    protected void initView() {
        main_iv = findViewById(R.id.main_iv);
        // A square picture as wide as the screen.
        ViewGroup.LayoutParams layoutParams = main_iv.getLayoutParams();
        layoutParams.height = DisPlayUtils.getScreenWidth(this);
        main_iv.setLayoutParams(layoutParams);
        price = findViewById(R.id.price);
        title = findViewById(R.id.title);
        stock = findViewById(R.id.stock);
        add_cart = findViewById(R.id.add_cart);
        add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCart();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        Object productId = extras == null ? null : extras.get("productId");
        mProductId = productId == null ? null : String.valueOf(productId);
        EasyHttp.get(this)
                .api(new GoodDetailApi().setId(mProductId))
                .request(new HttpCallback<HttpData<GoodDetailApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<GoodDetailApi.DataBean> data) {
                        if (data.getStatus() == 200) {
                            GoodDetailApi.DataBean good = data.getData();
                            Glide.with(GoodDetailActivity.this)
                                    .load(good.getImage())
                                    .into(main_iv);
                            price.setText("¥" + good.getPrice());
                            title.setText(good.getStore_name());
                            mStock = good.getStock();
                            stock.setText("库存 " + good.getStock());
                        } else {
                            toast(data.getMessage());
                        }
                    }
                });
    }

    /**
     * Adds one of the product to the cart; the cart tab lists it on its next resume.
     */
    @SingleClick
    private void addCart() {
        if (mStock < 0) {
            // The detail has not arrived (or failed), so there is nothing to add yet.
            return;
        }
        if (mStock == 0) {
            toast("库存不足");
            return;
        }
        EasyHttp.post(this)
                .api(new AddCartApi()
                        .setProductId(mProductId)
                        .setCartNum(1))
                .request(new HttpCallback<HttpData<AddCartApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<AddCartApi.DataBean> data) {
                        if (data.getStatus() == 200) {
                            toast("已加入购物车");
                        } else {
                            toast(data.getMessage());
                        }
                    }
                });
    }
}
