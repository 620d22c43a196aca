/*
 * Lets the user choose a province, city and area, shows how many uses remain for that area, and
 * saves the choice with a real name and mobile number. initData fills cityList from NewAddressApi,
 * and that list is handed to AddressDialogFragment when the area text is tapped. The dialog
 * reports the choice through oneReturnData, which stores the names and ids in the m* fields and
 * asks HowManyApi for the area's count. Tapping save posts those fields with the two text inputs,
 * so the values sent are whatever the last oneReturnData call stored.
 */
package com.almetor.soubaobao.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.HowManyApi;
import com.almetor.soubaobao.beanApi.NewAddressApi;
import com.almetor.soubaobao.beanApi.SelectAreaApi;
import com.almetor.soubaobao.dialog.AddressDialogFragment;
import com.almetor.soubaobao.utils.LUtil;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeTextView;

import java.util.ArrayList;
import java.util.List;

public class SelectAreaActivity extends AppActivity implements AddressDialogFragment.AddressFragmentValueListener {

    private TextView city_area;
    /**
     * Shared address tree for the picker; it starts empty and is filled only when the
     * NewAddressApi request returns status 200.
     */
    private ArrayList<NewAddressApi.DataBean> cityList = new ArrayList<>();
    private ShapeTextView how_many;
    private EditText real_name, mobile;
    private ShapeTextView save;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_area;
    }

    @Override
    protected void initView() {
        city_area = findViewById(R.id.city_area);
        city_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same cityList instance is passed each time, so the picker gets whatever the
                // address request has added to it by then.
                AddressDialogFragment.getInstance(cityList).show(getSupportFragmentManager(), "dialog");
            }
        });
        how_many = findViewById(R.id.how_many);
        real_name = findViewById(R.id.real_name);
        mobile = findViewById(R.id.mobile);
        save = findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSave();
            }
        });
    }

    /**
     * Set only by oneReturnData; before any pick the names are null and the ids are 0, and
     * initSave sends them as they are.
     */
    private String mProvince, mCity, mArea;
    private int mProvinceId, mCityId, mAreaId;

    @SingleClick
    private void initSave() {
        EasyHttp.post(this)
                .api(new SelectAreaApi()
                        .setProvince(mProvince)
                        .setProvinceId(mProvinceId)
                        .setCity(mCity)
                        .setCityId(mCityId)
                        .setArea(mArea)
                        .setAreaId(mAreaId)
                        .setRealName(real_name.getText().toString())
                        .setMobile(mobile.getText().toString())
                )
                .request(new HttpCallback<HttpData<SelectAreaApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SelectAreaApi.DataBean> data) {
                        // Only status 200 closes the screen; any other status shows the server
                        // message and keeps the form open for another try.
                        if (data.getStatus() == 200) {
                            finish();
                        } else {
                            toast(data.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        EasyHttp.get(this)
                .api(new NewAddressApi())
                .request(new HttpCallback<HttpData<List<NewAddressApi.DataBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<NewAddressApi.DataBean>> data) {
                        if (data.getStatus() == 200) {
                            // addAll appends rather than replacing, so a second successful load
                            // would add every entry again.
                            cityList.addAll(data.getData());
                        }
                    }
                });
    }

    @Override
    public void oneReturnData(String province, String city, String area,
                              int provinceId, int cityId, int areaId) {

        LUtil.e("provinceId--> " + provinceId + "-->cityId-->>" + cityId + "--areaId-->> " + areaId);
        mProvince = province;
        mProvinceId = provinceId;
        mCity = city;
        mCityId = cityId;
        mArea = area;
        mAreaId = areaId;
        // Shows the pick comma-joined, e.g. names A, B and C display as "A,B,C".
        city_area.setText(province + "," + city + "," + area);
        // The count is fetched again for every new pick, keyed by the area id only.
        initHowMany(areaId);
    }

    private void initHowMany(int areaId) {
        EasyHttp.get(this)
                .api(new HowManyApi().setAreaId(areaId))
                .request(new HttpCallback<HttpData<HowManyApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<HowManyApi.DataBean> data) {
                        if (data.getStatus() == 200) {
                            // The count label is hidden whenever the status is not 200, so a
                            // failed lookup leaves no stale count from an earlier area.
                            how_many.setVisibility(View.VISIBLE);
                            how_many.setText("区域剩余次数: " + data.getData().getCount() + "次");
                        } else {
                            how_many.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
