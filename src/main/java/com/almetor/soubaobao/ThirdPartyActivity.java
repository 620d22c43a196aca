/*
 * Lists third-party service entries and opens the one whose icon is tapped. initData fetches the
 * list with setNoAuth(true), switches the status layout to empty or complete, and binds the items
 * to a vertical list. A tap stores that item's link in mLinkUrl and runs a SingleCall chain with
 * this activity as the action and a LoginValid added. call(), the Action callback, then routes by
 * substrings of mLinkUrl to the in-app browser, XmxyThirdActivity or a RePlugin plugin activity.
 */
package com.almetor.soubaobao;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.ThirdPartyApi;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.statu.StatusAction;
import com.almetor.soubaobao.statu.StatusLayout;
import com.almetor.soubaobao.statusManager.StatusManager;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.utils.LUtil;
import com.almetor.soubaobao.valid.LoginValid;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.qihoo360.replugin.RePlugin;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.toptechs.libaction.action.Action;
import com.toptechs.libaction.action.SingleCall;

import java.util.List;

public class ThirdPartyActivity extends AppActivity implements Action, StatusAction {


    private StatusLayout select_hint;
    private RecyclerView rv_home;

    private CommonRecyAdapter adapter;

    private StatusManager statusManager = new StatusManager();
    private int mPreLoaderId;
    /**
     * Link of the most recently tapped item. It is shared between the click listener and call(),
     * so call() uses whichever tap came last.
     */
    private String mLinkUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_third_party;
    }

    @Override
    protected void initView() {
        select_hint = findViewById(R.id.select_hint);
        rv_home = findViewById(R.id.rv_home);
        rv_home.setLayoutManager(new LinearLayoutManager(this));
        // Puts 5dp gaps coloured #F4F4F4 between rows.
        rv_home.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL, DisPlayUtils.dip2px(5), Color.parseColor("#F4F4F4")));
    }

    @Override
    protected void initData() {
        EasyHttp.get(this)
                .api(new ThirdPartyApi().setNoAuth(true))
                .request(new HttpCallback<HttpData<List<ThirdPartyApi.DataBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<ThirdPartyApi.DataBean>> result) {
                        if (result.getStatus() == 200) {
                            // An empty list still gets an adapter below; only the status layout
                            // differs.
                            if (result.getData().isEmpty()) {
                                showEmpty();
                            } else {
                                showComplete();
                            }
                            adapter = new CommonRecyAdapter<ThirdPartyApi.DataBean>(ThirdPartyActivity.this, R.layout.item_third_party, result.getData()) {
                                @Override
                                protected void convert(ViewRecyHolder holder, ThirdPartyApi.DataBean item, int itemPosition) {
                                    ImageView icon_iv = holder.getView(R.id.life_iv);
                                    GlideApp.with(ThirdPartyActivity.this)
                                            .load(item.getIcon())
                                            .transform(new RoundedCorners((int) getResources().getDimension(R.dimen.dp_5)))
                                            .into(icon_iv);
                                    icon_iv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mLinkUrl = item.getLink_url();
                                            SingleCall.getInstance().addAction(ThirdPartyActivity.this)
                                                    .addValid(new LoginValid(ThirdPartyActivity.this))
                                                    .doCall();
                                        }
                                    });
                                }
                            };
                            rv_home.setAdapter(adapter);
                        }
                    }
                });

    }

    @Override
    public void call() {
        LUtil.e("mLinkUrl--->>>" + mLinkUrl);
        // Branches are tested in order and the first substring match wins, so a link containing
        // both xmxy and myjk opens XmxyThirdActivity. The first branch appends "&phone=" plus the
        // user's number, so that link is expected to already carry a query string.
        if (mLinkUrl.contains("zhileyun.cn")){
            BrowserActivity.start(ThirdPartyActivity.this, mLinkUrl+"&phone="+Authority.phone());
        }else if (mLinkUrl.contains("xmxy")){
            startActivity(XmxyThirdActivity.class);
        }else if (mLinkUrl.contains("myjk")){
            // Shows a loading indicator, starts the plugin's activity in a new task and finishes
            // this screen. onDestroy then calls cancel on the same StatusManager.
            statusManager.showLoading(ThirdPartyActivity.this, "启动中");
            Intent intent = RePlugin.createIntent("miaoya", "com.veldario.miaoya.view.activity.home.MainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RePlugin.startActivity(ThirdPartyActivity.this, intent);
            finish();
        }else {
            BrowserActivity.start(ThirdPartyActivity.this, mLinkUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LUtil.e("onDestroy");
        // Runs after super.onDestroy(), including after the finish() in the myjk branch, so the
        // loading indicator started there is cancelled along with the screen.
        if (statusManager!=null) statusManager.cancel();
    }

    @Override
    public StatusLayout getStatusLayout() {
        // Supplies select_hint as the StatusLayout that showEmpty and showComplete from
        // StatusAction work on.
        return select_hint;
    }
}
