/*
 * Lets the user request a commission withdrawal to a bank card, Alipay or WeChat account. initData
 * starts two independent GET requests. MineApi fills the fee note and the allowed account types,
 * then picks the first type and inflates its form. BankInformationApi caches the cardholder, card
 * number, minimum amount and bank names, and shows the balance and frozen commission. Choosing a
 * type, by wheel picker or dialog callback, swaps the single form held in mStack under mRootView
 * and sets mExtractType; the submit button then posts the form that matches mExtractType.
 */
package com.almetor.soubaobao.activity.mine;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.BankInformationApi;
import com.almetor.soubaobao.beanApi.MineApi;
import com.almetor.soubaobao.beanApi.WithdrawalAlipayApi;
import com.almetor.soubaobao.beanApi.WithdrawalBankApi;
import com.almetor.soubaobao.beanApi.WithdrawalWechatApi;
import com.almetor.soubaobao.dialog.BankTypeFragment;
import com.almetor.soubaobao.dialog.ReasonDialogFragment;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.utils.LUtil;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.wheelpicker.DataPicker;
import com.wheelpicker.OnDataPickListener;
import com.wheelpicker.PickOption;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 提现
 */
public class WithdrawalActivity extends AppActivity implements ReasonDialogFragment.ValueListener, BankTypeFragment.ValueListener {
    /**
     * Shows the icon of the chosen account type, loaded through Glide from one of three mipmaps.
     */
    private ImageView accountTypeIv;
    private TextView accountTypeTv;
    /**
     * Holds "bank", "alipay" or "weixin" once a form is shown; with any other value
     * SubmitWithdrawal posts nothing, so the button does nothing before MineApi answers.
     */
    private String mExtractType = "";//保存当前的提现类型 (none until a form is shown)
    /**
     * Display labels built from MineApi's extract_type codes in server order; the first entry is
     * the default type and the picker's initial selection.
     */
    private ArrayList<String> mAccountTypeList;//账号类型集合

    /**
     * Container for the current form; rootRemoveView and initWithdrawalType keep at most one form
     * child in it.
     */
    private ShapeLinearLayout mRootView;
    /**
     * Holds the form view now added to mRootView; each push follows a conditional pop, so its size
     * stays at most one.
     */
    private Stack<View> mStack;

    //Bank
    private EditText cardholder;//银行卡--->>持卡人
    /**
     * The bank views are rebound each time the bank form is inflated and stay non-null afterwards,
     * so initData's callback uses cardholder != null to mean the bank form exists.
     */
    private EditText cardNumber;//银行卡--->>卡号
    private TextView selectBank;//银行卡--->>所属银行
    private EditText withdrawalAmount;//银行卡--->>提现金额
    //Alipay
    private EditText ali_cardholder;//支付宝--姓名
    /**
     * Bound only when the Alipay form is inflated; SubmitWithdrawal reads them only when
     * mExtractType is "alipay", which is set together with inflating that form.
     */
    private EditText alipay_number;//支付宝---支付宝账号
    private EditText alipay_withdrawal_amount;//支付宝提现金额
    //Wechat
    private EditText wechat_number;//微信---微信号
    /**
     * Bound only when the WeChat form is inflated, under the same rule as the Alipay fields.
     */
    private EditText wechat_withdrawal_amount;//微信---提现金额

    /**
     * Filled by BankInformationApi's answer.
     */
    private TextView current;//当前可提现金额与冻结佣金
    /**
     * Filled by MineApi's answer with the fee percentage.
     */
    private TextView poundage;//手续费说明
    private ShapeTextView withdrawal;//提现

    //保存从网络获取的数据
    private String mCardholder;
    /**
     * Cached so the bank form can be prefilled whenever it is re-inflated; these stay null until
     * BankInformationApi answers with status 200, and setText(null) leaves the fields empty.
     */
    private String mCardNumber;
    /**
     * Hint text built from the minimum price, e.g. a minPrice of 10 gives "最低提现金额10".
     */
    private String mAmount;
    //所属银行数据集合
    private ArrayList<String> mBankList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawal;
    }

    @Override
    protected void initView() {
        // Only wires views and listeners; the data they show arrive later through initData's
        // callbacks.
        accountTypeIv = findViewById(R.id.account_type_iv);
        accountTypeTv = findViewById(R.id.account_type_tv);
        accountTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAccountTypeList is set only after MineApi answers; until then, or with no known
                // type, there is nothing to pick.
                if (mAccountTypeList == null || mAccountTypeList.isEmpty()) {
                    return;
                }
                // The shared header styling from getPickDefaultOptionBuilder gets item colour,
                // text size and spacing added here.
                PickOption pickOption = getPickDefaultOptionBuilder(WithdrawalActivity.this)
                        .setMiddleTitleText("请选择")
                        .setItemTextColor(Color.BLACK)
                        .setItemLineColor(Color.parseColor("#2c000000"))
                        .setItemTextSize((int) getResources().getDimension(R.dimen.sp_14))
                        .setItemSpace((int) getResources().getDimension(R.dimen.dp_15))
                        .build();
                // Starts on the first entry, which is also the default type initUser chose.
                DataPicker.pickData(WithdrawalActivity.this,
                        mAccountTypeList.get(0),
                        mAccountTypeList,
                        pickOption,
                        new OnDataPickListener<String>() {
                            @Override
                            public void onDataPicked(int position, String key, String value) {
                                accountTypeTv.setText(value);
                                // Maps the display label to the key later posted as extractType,
                                // swaps the icon, and rebuilds the form for that type.
                                if (value.equals("银行卡")) {
                                    GlideApp.with(WithdrawalActivity.this).load(R.mipmap.yhktx).into(accountTypeIv);
                                    mExtractType = "bank";
                                    initWithdrawalType(mExtractType);
                                } else if (value.equals("支付宝")) {
                                    GlideApp.with(WithdrawalActivity.this).load(R.mipmap.zfbtx).into(accountTypeIv);
                                    mExtractType = "alipay";
                                    initWithdrawalType(mExtractType);
                                } else if (value.equals("微信")) {
                                    GlideApp.with(WithdrawalActivity.this).load(R.mipmap.wxtx).into(accountTypeIv);
                                    mExtractType = "weixin";
                                    initWithdrawalType(mExtractType);
                                }
                            }
                        });
            }
        });
        // Created in initView so it exists before any network callback can call
        // initWithdrawalType.
        mStack = new Stack<>();
        mRootView = findViewById(R.id.root_view);
        current = findViewById(R.id.current);
        poundage = findViewById(R.id.poundage);
        withdrawal = findViewById(R.id.withdrawal);
        withdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current type; while it is still empty nothing is posted.
                SubmitWithdrawal(mExtractType);
            }
        });
    }

    /**
     * 初始化提现样式
     */
    private void initWithdrawalType(String type) {
        // Removes the previous form first so switching types never shows two forms; picking the
        // same type again rebuilds it with empty inputs, apart from the bank fields refilled from
        // the cache.
        rootRemoveView();
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mItemView = null;
        switch (type) {
            case "bank":
                // Inflating with a null parent ignores the item layout's own root layout params,
                // so addView gives it mRootView's defaults.
                mItemView = mInflater.inflate(R.layout.item_bank_withdrawal, null);
                mStack.push(mItemView);
                cardholder = mItemView.findViewById(R.id.cardholder);
                cardNumber = mItemView.findViewById(R.id.card_number);
                selectBank = mItemView.findViewById(R.id.select_bank);
                selectBank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mBankList stays null until BankInformationApi succeeds with status 200;
                        // until then, or with no bank, there is nothing to pick.
                        if (mBankList == null || mBankList.isEmpty()) {
                            return;
                        }
                        // Same styling as the account type picker.
                        PickOption pickOption = getPickDefaultOptionBuilder(WithdrawalActivity.this)
                                .setMiddleTitleText("请选择")
                                .setItemTextColor(Color.BLACK)
                                .setItemLineColor(Color.parseColor("#2c000000"))
                                .setItemTextSize((int) getResources().getDimension(R.dimen.sp_14))
                                .setItemSpace((int) getResources().getDimension(R.dimen.dp_15))
                                .build();

                        // Starts on the first bank returned by BankInformationApi.
                        DataPicker.pickData(WithdrawalActivity.this,
                                mBankList.get(0),
                                mBankList,
                                pickOption,
                                new OnDataPickListener<String>() {
                                    @Override
                                    public void onDataPicked(int position, String key, String value) {
                                        // This text is what SubmitWithdrawal sends as the bank
                                        // name.
                                        selectBank.setText(value);
                                    }
                                });
                    }
                });
                withdrawalAmount = mItemView.findViewById(R.id.withdrawal_amount);

                // These fields are filled when the form is inflated, or by BankInformationApi's
                // answer if it comes later.
                cardholder.setText(mCardholder);
                cardNumber.setText(mCardNumber);
                withdrawalAmount.setHint(mAmount);
                break;
            case "alipay":
                mItemView = mInflater.inflate(R.layout.item_alipay_withdrawal, null);
                mStack.push(mItemView);
                ali_cardholder = mItemView.findViewById(R.id.ali_cardholder);
                alipay_number = mItemView.findViewById(R.id.alipay_number);
                alipay_withdrawal_amount = mItemView.findViewById(R.id.alipay_withdrawal_amount);
                break;
            case "weixin":
                mItemView = mInflater.inflate(R.layout.item_wechat_withdrawal, null);
                mStack.push(mItemView);
                wechat_number = mItemView.findViewById(R.id.wechat_number);
                wechat_withdrawal_amount = mItemView.findViewById(R.id.wechat_withdrawal_amount);
                break;
        }
        // Added only after its fields are bound, so callbacks that check those fields see a
        // complete form.
        mRootView.addView(mItemView);
    }

    /**
     * 提交请求
     */
    @SingleClick
    private void SubmitWithdrawal(String type) {
        // Each branch reads only the views of its own form, which exist because mExtractType is
        // set only together with inflating that form.
        if (type.equals("bank")) {
            // Inputs are sent as typed; the server's status and message decide whether the
            // withdrawal is accepted.
            PostRequest postRequest = EasyHttp.post(this)
                    .api(new WithdrawalBankApi()
                            .setBankName(selectBank.getText().toString())
                            .setCardNum(cardNumber.getText().toString())
                            .setExtractType(type)
                            .setMoney(withdrawalAmount.getText().toString())
                            .setName(cardholder.getText().toString()));
            postRequest.request(new HttpCallback<HttpData<WithdrawalBankApi.DataBean>>(this) {
                @Override
                public void onSucceed(HttpData<WithdrawalBankApi.DataBean> result) {
                    // Status 200 shows the server message and closes the screen; any other status
                    // shows the message and keeps the form so the user can correct it.
                    if (result.getStatus() == 200) {
                        toast(result.getMessage());
                        finish();
                    } else {
                        toast(result.getMessage());
                    }
                }
            });
        } else if (type.equals("alipay")) {
            // Alipay needs the account holder's name and the Alipay account besides the amount.
            PostRequest postRequest = EasyHttp.post(this)
                    .api(new WithdrawalAlipayApi()
                            .setExtractType(type)
                            .setMoney(alipay_withdrawal_amount.getText().toString())
                            .setName(ali_cardholder.getText().toString())
                            .setAlipayCode(alipay_number.getText().toString()));
            postRequest.request(new HttpCallback<HttpData<WithdrawalAlipayApi.DataBean>>(this) {
                @Override
                public void onSucceed(HttpData<WithdrawalAlipayApi.DataBean> result) {
                    if (result.getStatus() == 200) {
                        toast(result.getMessage());
                        finish();
                    } else {
                        toast(result.getMessage());
                    }
                }
            });
        } else if (type.equals("weixin")) {
            // WeChat sends only the WeChat ID and the amount, with no name.
            PostRequest postRequest = EasyHttp.post(this)
                    .api(new WithdrawalWechatApi()
                            .setExtractType(type)
                            .setMoney(wechat_withdrawal_amount.getText().toString())
                            .setWeixin(wechat_number.getText().toString()));
            postRequest.request(new HttpCallback<HttpData<WithdrawalWechatApi.DataBean>>(this) {
                @Override
                public void onSucceed(HttpData<WithdrawalWechatApi.DataBean> result) {
                    if (result.getStatus() == 200) {
                        toast(result.getMessage());
                        finish();
                    } else {
                        toast(result.getMessage());
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Both requests run independently and may answer in either order, which is why the bank
        // callback checks cardholder and initWithdrawalType reads the cached values.
        initUser();
        GetRequest getRequest = EasyHttp.get(this)
                .api(new BankInformationApi());
        getRequest.request(new HttpCallback<HttpData<BankInformationApi.DataBean>>(this) {
            @Override
            public void onSucceed(HttpData<BankInformationApi.DataBean> result) {
                if (result.getStatus() == 200) {
                    // Name and card number come from the verified identity record, so the bank
                    // form is prefilled with them.
                    mCardholder = result.getData().getArea_verify().getReal_name();
                    mCardNumber = result.getData().getArea_verify().getBank_code();
                    mAmount = "最低提现金额" + result.getData().getMinPrice();
                    // Null means the bank form has not been inflated yet; it picks up the cached
                    // values when it is.
                    if (cardholder != null) {
                        cardholder.setText(mCardholder);
                        cardNumber.setText(mCardNumber);
                        withdrawalAmount.setHint(mAmount);
                    }

                    // E.g. commissionCount 120.5 and broken_commission 30 give "当前可提现金额:¥
                    // 120.5,冻结佣金: ¥30".
                    current.setText("当前可提现金额:¥ " + result.getData().getCommissionCount() + ",冻结佣金: ¥" + result.getData().getBroken_commission());

                    // A fresh list is built on each successful answer, replacing any earlier one
                    // the picker used.
                    mBankList = new ArrayList<>();
                    mBankList.clear();
                    mBankList.addAll(result.getData().getExtractBank());
                }
            }
        });
    }

    //请求数据
    private void initUser() {
        GetRequest getRequest = EasyHttp.get(this)
                .api(new MineApi());
        getRequest.request(new HttpCallback<HttpData<MineApi.DataBean>>(this) {
            @Override
            public void onSucceed(HttpData<MineApi.DataBean> result) {
                // E.g. an extract fee of 0.6 gives "说明:手续费 0.6%"; this runs whatever the status,
                // unlike the bank callback.
                poundage.setText("说明:手续费 " + result.getData().getExtractFee() + "%");

                mAccountTypeList = new ArrayList<>();
                mAccountTypeList.clear();
                // Codes "0", "1" and "2" become bank, WeChat and Alipay labels; other codes are
                // skipped and repeats are kept. E.g. ["1","0"] gives ["微信","银行卡"], so WeChat
                // becomes the default.
                for (int i = 0; i < result.getData().getExtract_type().size(); i++) {
                    if (result.getData().getExtract_type().get(i).equals("0")) {
                        mAccountTypeList.add("银行卡");
                    } else if (result.getData().getExtract_type().get(i).equals("1")) {
                        mAccountTypeList.add("微信");
                    } else if (result.getData().getExtract_type().get(i).equals("2")) {
                        mAccountTypeList.add("支付宝");
                    }
                }

                // With no known type the label keeps its hint and no form is shown. Otherwise the
                // first entry becomes the default type, icon and form.
                if (mAccountTypeList.isEmpty()) {
                    return;
                }
                // The first label picks the default key and icon, matching what the pickers set
                // for the same label.
                if (mAccountTypeList.get(0).equals("银行卡")) {
                    mExtractType = "bank";
                    GlideApp.with(WithdrawalActivity.this).load(R.mipmap.yhktx).into(accountTypeIv);
                } else if (mAccountTypeList.get(0).equals("微信")) {
                    mExtractType = "weixin";
                    GlideApp.with(WithdrawalActivity.this).load(R.mipmap.wxtx).into(accountTypeIv);
                } else if (mAccountTypeList.get(0).equals("支付宝")) {
                    mExtractType = "alipay";
                    GlideApp.with(WithdrawalActivity.this).load(R.mipmap.zfbtx).into(accountTypeIv);
                }
                accountTypeTv.setText(mAccountTypeList.get(0));
                // Shows the default form without waiting for the user to pick a type.
                initWithdrawalType(mExtractType);
            }
        });
    }

    @Override
    public void oneReturnData(String key) {
        // Logs the returned value before showing it.
        LUtil.e("返回的数据--->>> " + key);
        selectBank.setText(key);
    }

    @Override
    public void oneBankReturnData(String key) {
        // Callback from BankTypeFragment; it applies the same label-to-type mapping as the account
        // type wheel picker.
        accountTypeTv.setText(key);
        if (key.equals("银行卡")) {
            GlideApp.with(WithdrawalActivity.this).load(R.mipmap.yhktx).into(accountTypeIv);
            mExtractType = "bank";
            initWithdrawalType(mExtractType);
        } else if (key.equals("支付宝")) {
            GlideApp.with(WithdrawalActivity.this).load(R.mipmap.zfbtx).into(accountTypeIv);
            mExtractType = "alipay";
            initWithdrawalType(mExtractType);
        } else if (key.equals("微信")) {
            GlideApp.with(WithdrawalActivity.this).load(R.mipmap.wxtx).into(accountTypeIv);
            mExtractType = "weixin";
            initWithdrawalType(mExtractType);
        }
    }

    /**
     * 删除布局根View里的子元素
     */
    private void rootRemoveView() {
        // The first call has nothing to remove, so the stack is checked before popping.
        if (mStack.size() > 0) {
            // Popping and removing together keep mStack and mRootView's form child in step.
            mRootView.removeView(mStack.pop());
        }
    }

    /**
     * 默认配置
     */
    private PickOption.Builder getPickDefaultOptionBuilder(Context context) {
        // Builds the shared picker header with cancel and confirm labels, ARGB title colours and
        // height; callers add the item styling and build.
        return PickOption.getPickDefaultOptionBuilder(context)
                .setLeftTitleColor(0xFF007AFF)
                .setRightTitleColor(0xFF007AFF)
                .setMiddleTitleColor(0xFF333333)
                .setTitleBackground(0xFFdddddd)
                .setTitleHeight((int) getResources().getDimension(R.dimen.dp_40))
                .setLeftTitleText("取消").setRightTitleText("确定");
    }
}
