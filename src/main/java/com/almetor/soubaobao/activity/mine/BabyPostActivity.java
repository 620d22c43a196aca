/*
 * Lists the areas returned by BabyPostApi, one row per entry, showing province, city and area
 * joined together. The select_area button opens SelectAreaActivity. The list is fetched again each
 * time this screen restarts, for example on return from that screen, and a new adapter replaces
 * the old one on every load.
 */
package com.almetor.soubaobao.activity.mine;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.BabyPostApi;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.WrapRecyclerView;

import java.util.List;

public class BabyPostActivity extends AppActivity {

    private WrapRecyclerView rv_home;
    private CommonRecyAdapter adapter;
    private TextView select_area;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_post;
    }

    @Override
    protected void initView() {
        rv_home = findViewById(R.id.rv_home);
        rv_home.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 7dp #F4F4F4 gap between rows.
        rv_home.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL, DisPlayUtils.dip2px(7), Color.parseColor("#F4F4F4")));

        select_area = findViewById(R.id.select_area);
        select_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SelectAreaActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        EasyHttp.get(this)
                .api(new BabyPostApi())
                .request(new HttpCallback<HttpData<List<BabyPostApi.DataBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<BabyPostApi.DataBean>> data) {
                        // A new adapter is created for each response, so the whole list is
                        // replaced rather than merged with earlier rows.
                        adapter = new CommonRecyAdapter<BabyPostApi.DataBean>(BabyPostActivity.this, R.layout.item_baby_post, data.getData()) {
                            @Override
                            protected void convert(ViewRecyHolder holder, BabyPostApi.DataBean item, int position) {
                                // The three parts are joined with no separator between them.
                                holder.setText(R.id.address, item.getProvince() + item.getCity() + item.getArea());
                            }
                        };
                        rv_home.setAdapter(adapter);
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the full request so the list shows the server's current state after returning
        // from another screen.
        initData();
    }
}
