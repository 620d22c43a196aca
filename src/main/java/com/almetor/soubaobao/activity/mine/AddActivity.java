/*
 * Lists the user's saved addresses and lets the user make one of them the default. A tap on a
 * row's check icon sends a set-default request. The new-address button opens NewAddActivity with
 * list_id 0, and each row's edit button opens it with that row's id. The list comes from a single
 * request, and a new adapter is built on every load. defaultType is shared between that load and
 * the click handlers. Each time the screen restarts the whole list is fetched again, so it shows
 * changes made in NewAddActivity.
 */
package com.almetor.soubaobao.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.AddressApi;
import com.almetor.soubaobao.beanApi.SetDefaultApi;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;
import com.sr.sumailbase.commRecyclerView.WrapRecyclerView;

import java.util.List;

/*
* 地址管理
 */
public class AddActivity extends AppActivity {

    private WrapRecyclerView rv_home;
    private TextView new_add;
    private CommonRecyAdapter adapter;

    /**
     * page and limit are only read by initData and never change, so at most the first 20 addresses
     * are requested.
     */
    private int page = 1;
    private int limit = 20;
    /**
     * Adapter position of the row drawn as checked. Each load sets it to the row the server flags as
     * default, and it moves when a set-default request succeeds.
     */
    private int defaultType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add;
    }

    @Override
    protected void initView() {
        new_add = findViewById(R.id.new_add);
        new_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddActivity.this, NewAddActivity.class);
                // The edit button passes the row's server id here, while this button passes 0.
                intent.putExtra("list_id", 0);
                startActivity(intent);
            }
        });

        rv_home = findViewById(R.id.rv_home);
        rv_home.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 5dp #F4F4F4 gap between address rows.
        rv_home.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL, DisPlayUtils.dip2px(5), Color.parseColor("#F4F4F4")));
    }

    @Override
    protected void initData() {
        EasyHttp.get(this).api(new AddressApi()
                .setPage(page)
                .setLimit(limit))
                .request(new HttpCallback<HttpData<List<AddressApi.DataBean>>>(AddActivity.this) {

                    @Override
                    public void onSucceed(HttpData<List<AddressApi.DataBean>> data) {
                        // The mark starts on the row the server flags as default (row 0 if none).
                        defaultType = 0;
                        // If several rows are flagged, the last one wins. For flags [0,1,0,1] the
                        // loop leaves defaultType at 3. An empty list leaves it at 0 and no row is
                        // drawn.
                        for (int i = 0; i < data.getData().size(); i++) {
                            if (data.getData().get(i).getIs_default() == 1) {
                                defaultType = i;
                            }
                        }
                        adapter = new CommonRecyAdapter<AddressApi.DataBean>(AddActivity.this, R.layout.item_address, data.getData()) {
                            @Override
                            protected void convert(final ViewRecyHolder holder, final AddressApi.DataBean item, final int position) {
                                holder.setText(R.id.address, item.getProvince() + item.getCity() + item.getDistrict());
                                holder.setText(R.id.detailed_address, item.getDetail());
                                holder.setText(R.id.phone, item.getReal_name() + "   " + item.getPhone());
                                ImageView iv_check = holder.getView(R.id.iv_check);
                                if (item.getIs_default() == 1) {
                                    iv_check.setImageResource(R.drawable.ic_checkbox_checked);
                                } else {
                                    iv_check.setImageResource(R.drawable.ic_compound_normal);
                                }

                                // This second check decides the final icon, because it replaces
                                // whatever the is_default test above set. The mark therefore
                                // follows defaultType, including after a local change that has not
                                // been reloaded.
                                if (defaultType == position) {
                                    iv_check.setImageResource(R.drawable.ic_checkbox_checked);
                                } else {
                                    iv_check.setImageResource(R.drawable.ic_compound_normal);
                                }

                                holder.setOnClickListener(R.id.iv_check, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping the row that is already marked sends no request.
                                        if (defaultType == position) {
                                            return;
                                        }
                                        // Sends only the row's id. The mark moves only if the
                                        // server answers with status 200.
                                        EasyHttp.post(AddActivity.this)
                                                .api(new SetDefaultApi()
                                                        .setId(item.getId()))
                                                .request(new HttpCallback<HttpData<SetDefaultApi.DataBean>>(AddActivity.this) {
                                                    @Override
                                                    public void onSucceed(HttpData<SetDefaultApi.DataBean> datas) {
                                                        if (datas.getStatus() == 200) {
                                                            // Reads the holder's position at the time the
                                                            // response arrives instead of the captured position,
                                                            // so the row keeps its current place.
                                                            // notifyDataSetChanged rebinds every row, which
                                                            // clears the old mark and draws the new one.
                                                            defaultType = holder.getLayoutPosition();
                                                            adapter.notifyDataSetChanged();
                                                        } else {
                                                            // On a non-200 status the mark stays where it was
                                                            // and the server's message is shown.
                                                            toast(datas.getMessage());
                                                        }
                                                    }
                                                });
                                    }
                                });

                                //编辑地址
                                holder.setOnClickListener(R.id.edit, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(AddActivity.this, NewAddActivity.class);
                                        intent.putExtra("list_id", item.getId());
                                        startActivity(intent);
                                    }
                                });
                            }
                        };
                        // Replaces any previous adapter, so a reload swaps in the whole new list.
                        rv_home.setAdapter(adapter);
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading resets defaultType from the server's flags, so a mark set locally is replaced
        // by what the server now reports.
        initData();
    }

}
