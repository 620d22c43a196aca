/*
 * Shows one page of the home screen's shortcut menu as a five-column icon grid, and opens the
 * right screen or web page when an entry is tapped. newInstance packs a menu bean and a type
 * number into the arguments; initView sets up the grid; initData reads the arguments back and
 * hands them to initMenu, which picks the list for that type and binds each entry's icon, label
 * and click handler. A tap stores the entry's target string in mMenuValue and runs jumpWebView
 * through SingleCall behind a LoginValid check. jumpWebView matches substrings of the target to
 * start an activity, fetch a page address from HomeOtherOrderApi, or run initMembership's two
 * chained requests before opening BrowserActivity.
 */
package com.almetor.soubaobao.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.BrowserActivity;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.MainActivity;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.home.ElectricityActivity;
import com.almetor.soubaobao.activity.home.RechargePhoneActivity;
import com.almetor.soubaobao.activity.home.TrainTicketActivity;
import com.almetor.soubaobao.activity.home.XmxyHomeActivity;
import com.almetor.soubaobao.app.TitleBarFragment;
import com.almetor.soubaobao.beanApi.HomeOtherOrderApi;
import com.almetor.soubaobao.beanApi.HomePageApi;
import com.almetor.soubaobao.beanApi.MembershipValueApi;
import com.almetor.soubaobao.beanApi.MembershippPrepaidApi;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.utils.LUtil;
import com.almetor.soubaobao.valid.LoginValid;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.WrapRecyclerView;
import com.toptechs.libaction.action.Action;
import com.toptechs.libaction.action.SingleCall;

import java.util.List;

public final class HomeMenuFragment extends TitleBarFragment<MainActivity> {

    /**
     * Menu data read from the arguments in initData; it holds the separate order, recharge and
     * shipping lists that initMenu chooses from.
     */
    private HomePageApi.DataBean.MenusBean mMenusBean;
    private WrapRecyclerView rv_menu;
    /**
     * Raw adapter whose item type depends on mType; it is rebuilt on every initMenu call and stays
     * null when the type matches no case.
     */
    private CommonRecyAdapter menuAdapter;
    /**
     * Screen width in pixels, read once in initView and used for every cell's icon and label
     * sizes.
     */
    private int screenWidth;
    /**
     * Target string of the most recently tapped entry; it is shared by all cells and overwritten
     * on each tap before the login-gated action reads it.
     */
    private String mMenuValue;
    /**
     * Selects which list of mMenusBean is shown: 0 and 3 show the order list, 1 the recharge list,
     * 2 the shipping list.
     */
    private int mType;

    /**
     * The fragment must be created here, because initData reads both keys from getArguments() and
     * would fail on null arguments; the bean goes in as a Parcelable under "menu", and the type as
     * an int under "type".
     */
    public static HomeMenuFragment newInstance(HomePageApi.DataBean.MenusBean menusBean, int type) {
        HomeMenuFragment fragment = new HomeMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("menu", menusBean);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_menu;
    }

    /**
     * Sets screenWidth and rv_menu, which initMenu needs, so this has to run before initData; the
     * grid has 5 spans to match each label's width of screenWidth / 5.
     */
    @Override
    protected void initView() {
        screenWidth = DisPlayUtils.getScreenWidth(getAttachActivity());
        rv_menu = findViewById(R.id.rv_menu);
        GridLayoutManager layoutManager = new GridLayoutManager(getAttachActivity(), 5);
        rv_menu.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        // Reads the bundle written by newInstance; the keys "type" and "menu" must match the ones
        // used there.
        Bundle arguments = getArguments();
        mType = arguments.getInt("type");
        mMenusBean = arguments.getParcelable("menu");
        initMenu(mType, mMenusBean);
    }

    /**
     * Each case builds an adapter with the same cell binding over a different list, and the
     * adapter is attached only after the switch; an unknown type sets no new adapter.
     */
    private void initMenu(int type, HomePageApi.DataBean.MenusBean menusBean) {
        switch (type) {
            case 0:
                // Binding for the order list: the icon is a square an eighth of the screen wide,
                // the label is a fifth of the screen wide, and the tap target is the ll_select
                // view.
                menuAdapter = new CommonRecyAdapter<HomePageApi.DataBean.MenusBean.OrderBean>(getAttachActivity(), R.layout.item_home_menu,menusBean.getOrder()) {
                    @Override
                    protected void convert(ViewRecyHolder viewHolder, final HomePageApi.DataBean.MenusBean.OrderBean item, int position) {
                        ImageView icon_iv = viewHolder.getView(R.id.menu_iv);
                        ViewGroup.LayoutParams layoutParams = icon_iv.getLayoutParams();
                        // For a 1080 px screen, the icon is 1080 / 8 = 135 px square; integer
                        // division drops any remainder.
                        layoutParams.width = screenWidth / 8;
                        layoutParams.height = screenWidth / 8;
                        icon_iv.setLayoutParams(layoutParams);
                        GlideApp.with(getAttachActivity()).load(item.getImg()).into(icon_iv);

                        TextView menu_tv = viewHolder.getView(R.id.menu_tv);
                        // Five labels of 1080 / 5 = 216 px fill the row exactly, which lines up
                        // with the grid's 5 spans.
                        menu_tv.setWidth(screenWidth / 5);
                        // Each entry's info list must hold at least two elements: index 0 is the
                        // shown label, and index 1 is the target used on tap.
                        menu_tv.setText(item.getInfo().get(0).getValue());


                        viewHolder.setOnClickListener(R.id.ll_select, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The target is copied into the shared field so the Action below
                                // can read it when SingleCall runs it.
                                mMenuValue = item.getInfo().get(1).getValue();
                                // The jump is wrapped as an Action, with a LoginValid built on the
                                // host activity added as its check, and doCall starts it.
                                SingleCall.getInstance().addAction(new Action() {
                                    @Override
                                    public void call() {
                                        jumpWebView(mMenuValue);
                                    }
                                }).addValid(new LoginValid(getAttachActivity())).doCall();
                            }
                        });

                    }
                };
                break;
            case 1:
                // Same binding as case 0, but over the recharge list.
                menuAdapter = new CommonRecyAdapter<HomePageApi.DataBean.MenusBean.RechargeBean>(getAttachActivity(), R.layout.item_home_menu,menusBean.getRecharge()) {
                    @Override
                    protected void convert(ViewRecyHolder viewHolder, final HomePageApi.DataBean.MenusBean.RechargeBean item, int position) {
                        ImageView icon_iv = viewHolder.getView(R.id.menu_iv);
                        ViewGroup.LayoutParams layoutParams = icon_iv.getLayoutParams();
                        layoutParams.width = screenWidth / 8;
                        layoutParams.height = screenWidth / 8;
                        icon_iv.setLayoutParams(layoutParams);
                        GlideApp.with(getAttachActivity()).load(item.getImg()).into(icon_iv);

                        TextView menu_tv = viewHolder.getView(R.id.menu_tv);
                        menu_tv.setWidth(screenWidth / 5);
                        menu_tv.setText(item.getInfo().get(0).getValue());


                        viewHolder.setOnClickListener(R.id.ll_select, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMenuValue = item.getInfo().get(1).getValue();
                                SingleCall.getInstance().addAction(new Action() {
                                    @Override
                                    public void call() {
                                        jumpWebView(mMenuValue);
                                    }
                                }).addValid(new LoginValid(getAttachActivity())).doCall();
                            }
                        });

                    }
                };
                break;
            case 2:
                // Same binding as case 0, but over the shipping list.
                menuAdapter = new CommonRecyAdapter<HomePageApi.DataBean.MenusBean.ShippingBean>(getAttachActivity(), R.layout.item_home_menu,menusBean.getShipping()) {
                    @Override
                    protected void convert(ViewRecyHolder viewHolder, final HomePageApi.DataBean.MenusBean.ShippingBean item, int position) {
                        ImageView icon_iv = viewHolder.getView(R.id.menu_iv);
                        ViewGroup.LayoutParams layoutParams = icon_iv.getLayoutParams();
                        layoutParams.width = screenWidth / 8;
                        layoutParams.height = screenWidth / 8;
                        icon_iv.setLayoutParams(layoutParams);
                        GlideApp.with(getAttachActivity()).load(item.getImg()).into(icon_iv);

                        TextView menu_tv = viewHolder.getView(R.id.menu_tv);
                        menu_tv.setWidth(screenWidth / 5);
                        menu_tv.setText(item.getInfo().get(0).getValue());


                        viewHolder.setOnClickListener(R.id.ll_select, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMenuValue = item.getInfo().get(1).getValue();
                                SingleCall.getInstance().addAction(new Action() {
                                    @Override
                                    public void call() {
                                        jumpWebView(mMenuValue);
                                    }
                                }).addValid(new LoginValid(getAttachActivity())).doCall();
                            }
                        });

                    }
                };
                break;
            case 3:
                // Type 3 binds the order list, the same one type 0 uses.
                menuAdapter = new CommonRecyAdapter<HomePageApi.DataBean.MenusBean.OrderBean>(getAttachActivity(), R.layout.item_home_menu,menusBean.getOrder()) {
                    @Override
                    protected void convert(ViewRecyHolder viewHolder, final HomePageApi.DataBean.MenusBean.OrderBean item, int position) {
                        ImageView icon_iv = viewHolder.getView(R.id.menu_iv);
                        ViewGroup.LayoutParams layoutParams = icon_iv.getLayoutParams();
                        layoutParams.width = screenWidth / 8;
                        layoutParams.height = screenWidth / 8;
                        icon_iv.setLayoutParams(layoutParams);
                        GlideApp.with(getAttachActivity()).load(item.getImg()).into(icon_iv);

                        TextView menu_tv = viewHolder.getView(R.id.menu_tv);
                        menu_tv.setWidth(screenWidth / 5);
                        menu_tv.setText(item.getInfo().get(0).getValue());


                        viewHolder.setOnClickListener(R.id.ll_select, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMenuValue = item.getInfo().get(1).getValue();
                                SingleCall.getInstance().addAction(new Action() {
                                    @Override
                                    public void call() {
                                        jumpWebView(mMenuValue);
                                    }
                                }).addValid(new LoginValid(getAttachActivity())).doCall();
                            }
                        });

                    }
                };
                break;
        }

        // Attaches whichever adapter the switch produced.
        rv_menu.setAdapter(menuAdapter);
    }

    /**
     * Sends a tapped target string to a destination by testing substrings in a fixed order, where
     * the first branch that matches wins. Strings with "type=" are handled first, then the other
     * URL fragments; a string that matches nothing does nothing. A null value would throw on the
     * first indexOf call.
     */
    private void jumpWebView(String value) {
        LUtil.e("jumpWebView--->>>" + value);
        if (value.indexOf("type=") != -1) {
            // Takes everything from the first "type=" to the end and then removes every "type=",
            // so "x?type=abc" gives "abc", and "x?type=abc&k=1" gives "abc&k=1".
            String type = value.substring(value.indexOf("type=")).replace("type=", "");
            // The inner tests use contains against the whole string, not against the extracted
            // type, so a marker anywhere in the value matches; they are checked in the order
            // written.
            if (value.contains("hcp")) {
                //火车票
                startActivity(TrainTicketActivity.class);
            } else if (value.contains("aiqiyi")) {
                //跳转网页 - 充值会员
                initMembership(1, 2);
            } else if (value.contains("tengxun")) {
                //跳转网页 - 充值视频VIP
                initMembership(2, 2);
            } else if (value.contains("youku")) {
                // Each membership branch passes a fixed product type id and cid pair to
                // initMembership, which looks up the product and opens its payment page.
                initMembership(3, 2);
            } else if (value.contains("mangguotv")) {
                initMembership(4, 2);
            } else if (value.contains("qqmusic")) {
                initMembership(5, 3);
            } else if (value.contains("wyy")) {
                initMembership(6, 3);
            } else if (value.contains("xmxyc")) {
                startActivity(XmxyHomeActivity.class);
            } else {
                // Fallback for a "type=" value with no known marker: the extracted type is sent to
                // HomeOtherOrderApi, and the page address from the response is opened.
                LUtil.e("type---->>> " + type);
                EasyHttp.get(getAttachActivity())
                        .api(new HomeOtherOrderApi()
                                .setType(type))
                        .request(new HttpCallback<HttpData<HomeOtherOrderApi.DataBean>>(getAttachActivity()) {
                            @Override
                            public void onSucceed(HttpData<HomeOtherOrderApi.DataBean> data) {
                                // Only status 200 opens the page; any other status is dropped
                                // without feedback, and failures go to HttpCallback's default
                                // handling.
                                if (data.getStatus() == 200) {
                                    // The address sits two data levels deep in the response: the
                                    // HttpData wrapper, then DataBean, then its inner data object.
                                    BrowserActivity.start(getAttachActivity(), data.getData().getData().getLong_h5());
                                }
                            }
                        });
            }
        } else if (value.indexOf("zhileyun.cn") != -1) {
            //跳转网页
            BrowserActivity.start(getAttachActivity(), value + "&phone=" + Authority.phone());
        } else if (value.indexOf("type=ddjy") != -1) {
            // Same extraction and request as the fallback inside the "type=" branch above.
            String type = value.substring(value.indexOf("type=")).replace("type=", "");
            EasyHttp.get(getAttachActivity())
                    .api(new HomeOtherOrderApi()
                            .setType(type))
                    .request(new HttpCallback<HttpData<HomeOtherOrderApi.DataBean>>(getAttachActivity()) {
                        @Override
                        public void onSucceed(HttpData<HomeOtherOrderApi.DataBean> data) {
                            if (data.getStatus() == 200) {
                                BrowserActivity.start(getAttachActivity(), data.getData().getData().getLong_h5());
                            }
                        }
                    });
        } else if (value.indexOf("/pages/users/payment/charge") != -1) {
            // Opens ElectricityActivity with the int extra "type" set to 2, which that activity
            // reads.
            Intent intent = new Intent(getAttachActivity(), ElectricityActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (value.indexOf("/pages/users/payment/phoneBill") != -1) {
            //充值话费
            startActivity(RechargePhoneActivity.class);
        }
    }

    /**
     * Chains two POST requests: the first lists the products for this product type id and cid
     * (with CType 0), and the second prepays the first listed product for the current user's phone
     * number. The payment address it returns is then opened in BrowserActivity.
     */
    private void initMembership(int product_type_id, int cid) {
        EasyHttp.post(getAttachActivity())
                .api(new MembershipValueApi()
                        .setCid(cid)
                        .setProductTypeId(product_type_id)
                        .setCType(0))
                .request(new HttpCallback<HttpData<List<MembershipValueApi.DataBean>>>(getAttachActivity()) {
                    @Override
                    public void onSucceed(HttpData<List<MembershipValueApi.DataBean>> data) {
                        // The second request is only sent when the first returns status 200.
                        if (data.getStatus() == 200) {
                            // This inner callback's parameter hides the outer data, so from here
                            // on data means the prepaid response.
                            EasyHttp.post(getAttachActivity())
                                    .api(new MembershippPrepaidApi()
                                            .setMobile(Authority.phone())
                                            .setProductId(data.getData().get(0).getProduct_id()))
                                    .request(new HttpCallback<HttpData<MembershippPrepaidApi.DataBean>>(getAttachActivity()) {
                                        @Override
                                        public void onSucceed(HttpData<MembershippPrepaidApi.DataBean> data) {
                                            if (data.getStatus() == 200) {
                                                // Opens the app_url from the prepaid response.
                                                BrowserActivity.start(getAttachActivity(), data.getData().getApp_url());
                                            }
                                        }
                                    });
                        }
                    }
                });
    }
}
