/*
 * Builds the profile tab. initView looks up the views, wires each entry to the screen it opens,
 * and sizes the avatar and name row from the screen width. onFragmentResume reapplies those sizes
 * and, behind a login check, fetches the profile through initUser. The response fills the name,
 * referrer and level texts and toggles the earnings row. It is also cached in mAvatar, mNickName,
 * mPhone and mUid, which the settings and avatar click handlers pass on as intent extras. A
 * one-shot layout listener measures the background image so the card below it can be pulled up
 * over it with a negative top margin.
 */
package com.almetor.soubaobao.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.MainActivity;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.activity.mine.AddActivity;
import com.almetor.soubaobao.activity.mine.AllOrderActivity;
import com.almetor.soubaobao.activity.mine.BabyPostActivity;
import com.almetor.soubaobao.activity.mine.CollectionActivity;
import com.almetor.soubaobao.activity.mine.CustomerServiceActivity;
import com.almetor.soubaobao.activity.mine.EarningBehaviorActivity;
import com.almetor.soubaobao.activity.mine.PersonalDataActivity;
import com.almetor.soubaobao.activity.mine.SettingActivity;
import com.almetor.soubaobao.activity.mine.order.RefundGoodListActivity;
import com.almetor.soubaobao.app.TitleBarFragment;
import com.almetor.soubaobao.beanApi.MineApi;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.valid.LoginValid;
import com.almetor.soubaobao.view.ProportionImageView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.toptechs.libaction.action.Action;
import com.toptechs.libaction.action.SingleCall;

public final class MineFragment extends TitleBarFragment<MainActivity> {

    /**
     * Creates the fragment with no arguments and no state of its own; all views are bound later in
     * initView.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    private ImageView setting;
    private ImageView head;
    private TextView nickname;
    private TextView referees;
    // 是否绘制完成
    private boolean isCompletedDraw = false;
    private ProportionImageView bg_iv;
    private TextView collection;
    private TextView add;
    private TextView customer_service;
    private ShapeLinearLayout real_ll;
    private ShapeTextView level;
    private LinearLayout ll_name;
    /**
     * Screen width in pixels, read once in initView. The avatar is a square one seventh of it and
     * the name row is one eighth of it tall, so on a 1080 px wide screen the avatar is 154 × 154
     * and the row 135 high, by integer division.
     */
    private int screenWidth;
    private LinearLayout ll_order;
    private TextView payment;
    private TextView send;
    private TextView the_goods;
    private TextView have_sign;
    private TextView after_sales;
    private TextView earning;
    private TextView baby_post;
    private LinearLayout ll_earning;
    /**
     * Profile values cached from the last successful initUser response. They stay null until then,
     * so the settings and avatar screens receive null extras if opened before the first load.
     */
    private String mAvatar, mNickName, mPhone, mUid;
    /**
     * Measured height of bg_iv, set once by the global layout listener and 0 before that. Both
     * places that position real_ll derive its top margin from it.
     */
    private int bgIvHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        // Read before the size rules further down, which divide it.
        screenWidth = DisPlayUtils.getScreenWidth(getActivity());
        ll_earning = findViewById(R.id.ll_earning);
        level = findViewById(R.id.level);
        collection = findViewById(R.id.collection);
        collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CollectionActivity.class);
            }
        });
        setting = findViewById(R.id.setting);
        // 点击设置
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the cached phone so the settings screen receives it along with the
                // intent.
                Intent setting = new Intent(getAttachActivity(), SettingActivity.class);
                setting.putExtra("phone", mPhone);
                startActivity(setting);
            }
        });
        add = findViewById(R.id.add);
        // 点击地址管理
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddActivity.class);
            }
        });
        customer_service = findViewById(R.id.customer_service);
        // 点击客服
        customer_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is handed to SingleCall together with a LoginValid check, and doCall
                // runs it only once that check is satisfied, so the token and uid read below come
                // from a logged-in session.
                SingleCall.getInstance().addAction(new Action() {
                    @Override
                    public void call() {
                        Intent intent = new Intent(getAttachActivity(), CustomerServiceActivity.class);
                        StringBuilder builder = new StringBuilder();
                        // The chat page address is H5URL + "pages/customer_list/chat?" + platform,
                        // token and uid query parameters. Token and uid are read from Authority at
                        // click time, not taken from the cached profile fields.
                        builder.append(Authority.H5URL)
                                .append("pages/customer_list/chat?")
                                .append("platform=android")
                                .append("&token=")
                                .append(Authority.token())
                                .append("&uid=")
                                .append(Authority.uid());
                        intent.putExtra("url",
                                builder.toString());
                        startActivity(intent);
                    }
                }).addValid(new LoginValid(getAttachActivity())).doCall();
            }
        });
        ll_order = findViewById(R.id.ll_order);
        ll_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AllOrderActivity.class);
            }
        });
        payment = findViewById(R.id.payment);
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each order status entry opens the same order list with a different "type" extra:
                // payment 0, send 1, the_goods 2, have_sign 3. The whole-order row above passes no
                // type at all.
                Intent all = new Intent(getActivity(), AllOrderActivity.class);
                all.putExtra("type", 0);
                startActivity(all);
            }
        });
        send = findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent all = new Intent(getActivity(), AllOrderActivity.class);
                all.putExtra("type", 1);
                startActivity(all);
            }
        });
        the_goods = findViewById(R.id.the_goods);
        the_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent all = new Intent(getActivity(), AllOrderActivity.class);
                all.putExtra("type", 2);
                startActivity(all);
            }
        });
        have_sign = findViewById(R.id.have_sign);
        have_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent all = new Intent(getActivity(), AllOrderActivity.class);
                all.putExtra("type", 3);
                startActivity(all);
            }
        });
        after_sales = findViewById(R.id.after_sales);
        after_sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After-sales opens its own refund list instead of the order list with a type.
                startActivity(RefundGoodListActivity.class);
            }
        });
        earning = findViewById(R.id.earning);
        earning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EarningBehaviorActivity.class);
            }
        });
        baby_post = findViewById(R.id.baby_post);
        baby_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(BabyPostActivity.class);
            }
        });
        nickname = findViewById(R.id.nickname);
        referees = findViewById(R.id.referees);
        ll_name = findViewById(R.id.ll_name);
        head = findViewById(R.id.head);
        // 设置ImageView高度
        ViewGroup.LayoutParams headParams = head.getLayoutParams();
        // Square avatar sized to one seventh of the screen width, paired with the name row at one
        // eighth, so the two scale together on any screen width.
        headParams.width = screenWidth / 7;
        headParams.height = screenWidth / 7;
        head.setLayoutParams(headParams);
        // 设置LinearLayout布局
        ViewGroup.LayoutParams nameParams = ll_name.getLayoutParams();
        nameParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        nameParams.height = screenWidth / 8;
        ll_name.setLayoutParams(nameParams);
        // 点击头像
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes all four cached profile values so the personal data screen gets them
                // directly from the intent.
                Intent data = new Intent(getAttachActivity(), PersonalDataActivity.class);
                data.putExtra("avatar", mAvatar);
                data.putExtra("nickName", mNickName);
                data.putExtra("phone", mPhone);
                data.putExtra("uid", mUid);
                startActivity(data);
            }
        });
        real_ll = findViewById(R.id.real_ll);
        bg_iv = findViewById(R.id.bg_iv);
        // bg_iv has no measured height until it is laid out, so the overlap of real_ll is computed
        // in a global layout callback.
        ViewTreeObserver viewTreeObserver = bg_iv.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered and fires on each layout pass; the flag limits the
                // margin calculation to the first one.
                if (!isCompletedDraw) {
                    isCompletedDraw = true;
                    bgIvHeight = bg_iv.getMeasuredHeight();
                    LinearLayout.LayoutParams realParams = (LinearLayout.LayoutParams) real_ll.getLayoutParams();
                    realParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    realParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    // Pulls real_ll up over the background by a third of its height minus dp_10.
                    // With bgIvHeight 601 and dp_10 at 30 px: 601 / 3 is 200 by integer division,
                    // 200 - 30 is 170, so topMargin is -170.
                    realParams.topMargin = -(int) (bgIvHeight / 3 - getResources().getDimension(R.dimen.dp_10));
                    real_ll.setLayoutParams(realParams);
                }
            }
        });
    }

    /**
     * Nothing loads here. The profile is requested from onFragmentResume, so it is fetched again
     * on every resume rather than once.
     */
    @Override
    protected void initData() {

    }

    private void initUser() {
        // The host activity hears the request's start, end and failure. The code assumes
        // result.getData() is non-null.
        EasyHttp.get(getAttachActivity()).api(new MineApi()).request(new HttpCallback<HttpData<MineApi.DataBean>>(getAttachActivity()) {
            @Override
            public void onSucceed(HttpData<MineApi.DataBean> result) {
                // Only a value of exactly 1 shows the earnings row; any other value hides it with
                // GONE, which also frees its space.
                if (result.getData().getIs_income_show() == 1) {
                    ll_earning.setVisibility(View.VISIBLE);
                } else {
                    ll_earning.setVisibility(View.GONE);
                }
                nickname.setText(result.getData().getNickname());
                referees.setText("推荐人: " + result.getData().getSpread_uid());
                // Referrer id and level are shown behind fixed prefixes, e.g. level 3 becomes
                // "Lv3".
                level.setText("Lv" + result.getData().getLevel());
                mAvatar = result.getData().getAvatar();
                mNickName = result.getData().getNickname();
                mPhone = result.getData().getPhone();
                // The numeric uid becomes a String through concatenation so it can travel as a
                // String extra.
                mUid = result.getData().getUid() + "";
                //默认：圆形加载
                GlideApp.with(getActivity()).
                        load(result.getData().getAvatar())
                        .transform(new MultiTransformation<Bitmap>(
                                new CenterCrop(),
                                new CircleCrop()
                                ))
                        .into(head);
            }
        });
    }

    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
        // Repeats the overlap margin from initView. If this runs before the first layout pass,
        // bgIvHeight is still 0, so 0 / 3 - dp_10 is negative and the margin comes out as +dp_10
        // until the layout listener sets it.
        LinearLayout.LayoutParams realParams = (LinearLayout.LayoutParams) real_ll.getLayoutParams();
        realParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        realParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        realParams.topMargin = -(int) (bgIvHeight / 3 - getResources().getDimension(R.dimen.dp_10));
        real_ll.setLayoutParams(realParams);
        // 设置ImageView高度
        ViewGroup.LayoutParams headParams = head.getLayoutParams();
        // Reapplies the same one-seventh and one-eighth sizes set in initView.
        headParams.width = screenWidth / 7;
        headParams.height = screenWidth / 7;
        head.setLayoutParams(headParams);
        // 设置LinearLayout布局
        ViewGroup.LayoutParams nameParams = ll_name.getLayoutParams();
        nameParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        nameParams.height = screenWidth / 8;
        ll_name.setLayoutParams(nameParams);
        // Refreshes the profile on every resume, first or not, but initUser runs only once the
        // LoginValid check is satisfied.
        SingleCall.getInstance().addAction(new Action() {
            @Override
            public void call() {
                initUser();
            }
        }).addValid(new LoginValid(getActivity())).doCall();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
