/*
 * Shows the logged-in user's shopping cart as a list in which rows can be checked, have their
 * quantity changed within stock, be swiped to delete, or open the product page, and the checked
 * rows' ids go on to order confirmation. Each resume, and each pull-to-refresh, runs initShopCart,
 * which fetches the cart and hands the items to showListData. showListData refills the shared list
 * total in place, builds the adapter once, and then checks every row. The list total, each item's
 * isCheck flag and the id strings in selectList are kept in step, and every change to checks,
 * quantities or rows ends in initTotalPrice, which recomputes the shown sum from total.
 */
package com.almetor.soubaobao.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.MainActivity;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.cart.ConfirmOrderActivity;
import com.almetor.soubaobao.activity.home.GoodDetailActivity;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.TitleBarFragment;
import com.almetor.soubaobao.beanApi.CartApi;
import com.almetor.soubaobao.beanApi.CartDelApi;
import com.almetor.soubaobao.beanApi.CartNumApi;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.statu.StatusAction;
import com.almetor.soubaobao.statu.StatusLayout;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.utils.LUtil;
import com.almetor.soubaobao.valid.LoginValid;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.toptechs.libaction.action.Action;
import com.toptechs.libaction.action.SingleCall;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CartFragment extends TitleBarFragment<MainActivity> implements
        StatusAction
{
    private ShapeTextView settlement;//结算按钮

    /**
     * Status layout that switches between the empty-cart hint and the list; getStatusLayout hands
     * it to StatusAction.
     */
    private StatusLayout select_hint;

    private TextView select_all;//全选

    //是否是全选 默认是全选
    private boolean isSelectAll;

    private TextView tv_shopping_cart_money;//合计总金额

    /**
     * Created on the first successful load and then reused; later loads only notify it, because it
     * wraps the same total list object.
     */
    private CommonRecyAdapter adapter;

    private boolean mIsHasLoaded;

    //总价
    private double totalPrice = 0;

    /**
     * Scratch count shared by every row's plus and minus handlers: each tap reloads it from the
     * tapped item's cart_num before changing it.
     */
    private int currentItemCount;

    /**
     * Ids are stored as strings such as "15", so removal with ""+id matches by equals on the text.
     */
    private List<String> selectList=new ArrayList<>();//选择的商品集合

    /**
     * Page, limit and status are not changed anywhere in this class, so each load sends page 1,
     * limit 20 and status 1.
     */
    private int page=1;//显示的页

    private int limit=20;//显示条数

    private int status=1;//状态

    /**
     * Backing list of the adapter; it is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing current data.
     */
    private ArrayList<CartApi.DataBean.ValidBean> total=new ArrayList<>();//数据集合

    private RefreshLayout refreshLayout;
    private RecyclerView rv_home;

    public static CartFragment newInstance() {
        return new CartFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cart;
    }

    @Override
    protected void initView() {
        settlement=findViewById(R.id.settlement);
        // Checkout is refused with a toast while no row is selected; otherwise the selected ids go
        // to confirmOrder.
        settlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectList.isEmpty()||selectList.size()<0){
                    ToastUtils.show("请选择产品");
                    return;
                }
                confirmOrder();
            }
        });
        select_all=findViewById(R.id.select_all);
        // Flips isSelectAll and applies it to every row through setData, which rebuilds selectList
        // and the total.
        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isSelectAll){
                    isSelectAll=true;
                    setData(true);
                }else {
                    isSelectAll=false;
                    setData(false);
                }
            }
        });

        tv_shopping_cart_money=findViewById(R.id.tv_shopping_cart_money);

        //状态布局
        select_hint=findViewById(R.id.select_hint);


        //列表
        rv_home=findViewById(R.id.rv_home);
        // Change animations are turned off so the full notifyDataSetChanged after each check tap
        // redraws rows without a cross-fade.
        rv_home.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        ((SimpleItemAnimator) rv_home.getItemAnimator()).setSupportsChangeAnimations(false);
        // Vertical divider 3 dp thick in light grey between cart rows.
        rv_home.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL, DisPlayUtils.dip2px(3), Color.parseColor("#F4F4F4")));

        refreshLayout=findViewById(R.id.refreshLayout);

        // Only one page is ever requested, so refresh is the only gesture offered.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // The spinner is stopped at once, before the request is sent, rather than when the
                // response arrives.
                layout.finishRefresh();
                layout.setNoMoreData(false);
                initShopCart();
            }
        });
        // After a 500 ms delay, the refresh header's start inset is set to px2dp(0).
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderInsetStart(DensityUtil.px2dp(0));
            }
        },500);

    }

    /**
     * Joins the selected ids with commas, e.g. ["12","15"] becomes "12,15", and sends them as
     * order_id together with is_new 0.
     */
    @SingleClick
    private void confirmOrder() {
        Intent intent = new Intent(getAttachActivity(),
                ConfirmOrderActivity.class);
        intent.putExtra("order_id",listToString(selectList));
        intent.putExtra("is_new",0);
        startActivity(intent);
    }

    /**
     * Left empty: loading starts from onFragmentResume, so it reruns whenever the fragment comes
     * back.
     */
    @Override
    protected void initData() {

    }

    @Override
    public StatusLayout getStatusLayout() {
        return select_hint;
    }

    /**
     * GET of the cart with the fixed page, limit and status; on success the loading dialog is
     * hidden and the valid items are shown.
     */
    private void initShopCart() {
        EasyHttp.get(getAttachActivity())
                .api(new CartApi()
                        .setPage(page)
                        .setLimit(limit)
                        .setStatus(status))
                .request(new HttpCallback<HttpData<CartApi.DataBean>>(getAttachActivity()) {
                    @Override
                    public void onSucceed(HttpData<CartApi.DataBean> data) {
                        hideDialog();
                        showListData(data.getData().getValid());
                    }
                });
    }

    /**
     * Replaces the contents of total, picks the empty or content status, builds or refreshes the
     * adapter, and finally checks every row, so each load resets the selection to all items.
     */
    private void showListData(List<CartApi.DataBean.ValidBean> list) {
        total.clear();
        total.addAll(list);
        if(total.isEmpty()){
            showEmpty(R.mipmap.goodcart_icon,"你的购物车空空哒");
        }else {
            showComplete();
        }
        if(adapter==null){
            // Binds one cart row; every handler below captures this row's bean and its count view,
            // not the position.
            adapter=new CommonRecyAdapter<CartApi.DataBean.ValidBean>(getAttachActivity(),R.layout.item_shop_cart,total) {
                @Override
                protected void convert(ViewRecyHolder holder, CartApi.DataBean.ValidBean bean, int position) {
                    ImageView imageView = holder.getView(R.id.main_iv);
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    // The image is a square one fifth of the screen width, e.g. 216 px on a 1080
                    // px wide screen.
                    params.width = DisPlayUtils.getScreenWidth(getActivity()) / 5;
                    params.height = DisPlayUtils.getScreenWidth(getActivity()) / 5;
                    imageView.setLayoutParams(params);
                    GlideApp.with(getAttachActivity())
                            .load(bean.getProductInfo().getImage())
                            .transform(new RoundedCorners((int) getResources().getDimension(R.dimen.dp_7)))
                            .into(imageView);

                    ImageView iv_check = holder.getView(R.id.iv_check);
                    if (bean.isCheck) {
                        iv_check.setImageResource(R.drawable.ic_checkbox_checked);
                    } else {
                        iv_check.setImageResource(R.drawable.ic_compound_normal);
                    }

                    // Toggles the tapped item found by id in total, adds or drops its id string in
                    // selectList, recomputes the total, then redraws all rows so the check icon
                    // follows isCheck.
                    holder.setOnClickListener(R.id.iv_check, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int id = bean.getId();
                            for (CartApi.DataBean.ValidBean item : total) {
                                if (id == item.getId()) {
                                    if (item.isCheck) {
                                        item.isCheck = false;
                                        selectList.remove(""+bean.getId());
                                        initTotalPrice();
                                    } else {
                                        item.isCheck = true;
                                        selectList.add(""+bean.getId());
                                        initTotalPrice();
                                    }
                                }
                            }
                            notifyDataSetChanged();
                        }
                    });

                    holder.setText(R.id.title,bean.getProductInfo().getStore_name());

                    TextView describe=holder.getView(R.id.describe);
                    describe.setText("属性: "+bean.getProductInfo().getAttrInfo().getSuk());

                    // The price text shown here is the same string that initTotalPrice parses, so
                    // it must be numeric.
                    holder.setText(R.id.price,"¥"+bean.getProductInfo().getAttrInfo().getPrice());

                    TextView count_num=holder.getView(R.id.count_num);
                    count_num.setText(""+bean.getCart_num());

                    holder.setOnClickListener(R.id.iv_count_reduce, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            currentItemCount=bean.getCart_num();
                            // A count of 1 cannot go lower through this button; e.g. a count of 3
                            // sends a request for 2.
                            if(currentItemCount<=1){
                                ToastUtils.show("不能再减少了");
                                return;
                            }
                            currentItemCount--;
                            // Each tap keeps its own count, so its answer shows this row's count
                            // even when another row was tapped meanwhile.
                            final int number=currentItemCount;
                            EasyHttp.post(getAttachActivity())
                                    .api(new CartNumApi()
                                            .setId(bean.getId())
                                            .setNumber(number))
                                    .request(new HttpCallback<CartNumApi.DataBean>(getAttachActivity()) {
                                        @Override
                                        public void onSucceed(CartNumApi.DataBean data) {
                                            // Only a 200 status updates the view and the item;
                                            // otherwise the server message is shown and cart_num
                                            // keeps its old value, so the next tap starts from it.
                                            if(data.getStatus()==200){
                                                count_num.setText(""+number);
                                                bean.setCart_num(number);
                                                initTotalPrice();
                                            }else{
                                                toast(data.getMsg());
                                            }
                                        }
                                    });
                        }
                    });

                    holder.setOnClickListener(R.id.iv_count_add, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            currentItemCount=bean.getCart_num();
                            // The count is capped at the product's stock: with stock 5, a count of
                            // 5 is refused and a count of 4 requests 5.
                            if (currentItemCount >= bean.getProductInfo().getStock()) {
                                ToastUtils.show("没有更多库存了");
                                return;
                            }
                            currentItemCount++;
                            LUtil.e("cartNumber-->>"+currentItemCount);
                            // Same per-tap capture as in the minus handler.
                            final int number=currentItemCount;
                            EasyHttp.post(getAttachActivity())
                                    .api(new CartNumApi()
                                            .setId(bean.getId())
                                            .setNumber(number))
                                    .request(new HttpCallback<CartNumApi.DataBean>(getAttachActivity()) {
                                        @Override
                                        public void onSucceed(CartNumApi.DataBean data) {
                                            if(data.getStatus()==200){
                                                count_num.setText(""+number);
                                                bean.setCart_num(number);
                                                initTotalPrice();
                                            }else{
                                                toast(data.getMsg());
                                            }
                                        }
                                    });
                        }
                    });

                    //删除按钮
                    EasySwipeMenuLayout easySwipeMenuLayout=holder.getView(R.id.action_bar);
                    holder.setOnClickListener(R.id.right, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The swipe menu is closed before the delete request goes out.
                            easySwipeMenuLayout.resetStatus();
                            // Deletes this item on the server; the local list and selection change
                            // only after a 200 status.
                            EasyHttp.post(getAttachActivity())
                                    .api(new CartDelApi()
                                            .setIds(bean.getId()))
                                    .request(new HttpCallback<CartNumApi.DataBean>(getAttachActivity()) {
                                        @Override
                                        public void onSucceed(CartNumApi.DataBean data) {
                                            if(data.getStatus()==200){
                                                // The id leaves the selection first, so a later
                                                // checkout cannot send a deleted item.
                                                selectList.remove(""+bean.getId());
                                                // The row is looked up now, since the list may have
                                                // changed since it was bound (another delete, or a
                                                // reload that already left it out).
                                                // notifyItemRangeChanged rebinds the rows after it;
                                                // removing row 2 of 5 rebinds rows 2 to 4.
                                                int index=total.indexOf(bean);
                                                if(index>=0){
                                                    total.remove(index);
                                                    notifyItemRemoved(index);
                                                    notifyItemRangeChanged(index,total.size());
                                                }
                                                // The removed item is also unchecked; initTotalPrice
                                                // reads only total, where the item no longer is.
                                                bean.isCheck = false;
                                                initTotalPrice();
                                                // When the last row is gone the cart is reloaded,
                                                // and showListData then shows the empty hint for the
                                                // empty result.
                                                if(total.size()<1){
                                                    initShopCart();
                                                }
                                            }else{
                                                toast(data.getMsg());
                                            }
                                        }
                                    });

                        }
                    });

                    holder.setOnClickListener(R.id.detail, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getAttachActivity(),
                                    GoodDetailActivity.class);
                            // Opens the product page using the item's product id, not the cart
                            // entry id.
                            intent.putExtra("productId",bean.getProduct_id());
                            startActivity(intent);
                        }
                    });
                }
            };
            // The adapter is attached only once, on the first load.
            rv_home.setAdapter(adapter);
        }else{
            // Later loads only notify, since the adapter still holds total, which was refilled
            // above.
            adapter.notifyDataSetChanged();
        }
        initTotalPrice();
        // isSelectAll is set to match the all-checked state, so the next tap on select_all clears
        // every row.
        isSelectAll = true;
        setData(true);
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the base class's setting.
        return !super.isStatusBarEnabled();
    }

    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
        // initShopCart is registered as the action and LoginValid as its check, so the cart loads
        // on each resume only through the login gate.
        SingleCall.getInstance()
                .addAction(new Action() {
                    @Override
                    public void call() {
                        initShopCart();
                    }
                })
                .addValid(new LoginValid(getAttachActivity()))
                .doCall();
    }

    //实时计算总价
    private void initTotalPrice() {
        // Starts from zero and sums price times quantity over checked rows, e.g. "19.90" × 2 plus
        // "5" × 1 gives 44.8. Because getTwoDecimal returns a double, trailing zeros drop, so
        // 44.80 is shown as "¥ 44.8". A price text that is not a number makes parseDouble throw.
        totalPrice = 0;
        for (int i = 0; i < total.size(); i++) {
            CartApi.DataBean.ValidBean bean = total.get(i);
            if (bean.isCheck) {
                totalPrice += Double.parseDouble(bean.getProductInfo().getAttrInfo().getPrice())*bean.getCart_num();
            }
        }
        tv_shopping_cart_money.setText("¥ "+getTwoDecimal(totalPrice));
    }

    //保留两位小数
    private double getTwoDecimal(double totalMoney){
        // DecimalFormat rounds half-even by default, so an exact tie such as 0.125 becomes ".12",
        // not ".13".
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Rounds through text: 37.456 becomes "37.46", then 37.46. A zero total formats as ".00",
        // which parses back to 0.0. The text uses a dot whatever the device's language.
        return Double.valueOf(df.format(totalMoney));
    }

    //全选or取消全选
    private void setData(boolean checked){
        // The selection is rebuilt from scratch: it is cleared, then, when checking, every row's
        // id is added once in list order.
        selectList.clear();
        for (CartApi.DataBean.ValidBean bean : total) {
            if (checked){
                bean.isCheck = true;
                selectList.add(""+bean.getId());
            } else {
                bean.isCheck = false;
                selectList.remove(""+bean.getId());
            }
        }
        initTotalPrice();
        LUtil.e("选择的商品--->>"+selectList);
        // The adapter may still be null when select_all is tapped before the first load has
        // finished.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null gives null, an empty list gives "", and ["3","7"] gives "3,7"; each item is appended
     * through its string form.
     */
    public static <T> String listToString(List<T> list) {
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        //第一个前面不拼接","
        for(T item :list) {
            if(first) {
                first=false;
            }else{
                result.append(",");
            }
            result.append(item);
        }
        return result.toString();
    }

}
