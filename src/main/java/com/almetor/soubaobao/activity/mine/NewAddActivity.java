/*
 * Edits or creates a shipping address: the incoming list_id picks between the two, and a nonzero
 * id first loads the stored address into the form. Province, city and district come from
 * AddressDialogFragment. That dialog is handed the region list fetched in initData and reports the
 * user's choice back through oneReturnData. On save, the form fields, the default flag and the
 * region map are gathered into one JSON body, and the screen closes only when the server answers
 * with status 200.
 */
package com.almetor.soubaobao.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.AddressApi;
import com.almetor.soubaobao.beanApi.AddressEditApi;
import com.almetor.soubaobao.beanApi.AddressSaveApi;
import com.almetor.soubaobao.beanApi.NewAddressApi;
import com.almetor.soubaobao.dialog.AddressDialogFragment;
import com.almetor.soubaobao.utils.LUtil;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.body.JsonBody;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.hjq.shape.view.ShapeTextView;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class NewAddActivity extends AppActivity implements AddressDialogFragment.AddressFragmentValueListener {

    private EditText real_name,mobile ,detailed_address;
    private TextView city_area;
    private SwitchButton switchButton;
    private ShapeTextView save;
    private int isDefault;
    /**
     * Region tree handed to the picker dialog; it is filled only when the region request in
     * initData succeeds with status 200.
     */
    private ArrayList<NewAddressApi.DataBean> cityList = new ArrayList<>();
    /**
     * Address id from the intent; 0 means a new address, and that 0 is sent as is in the save
     * body.
     */
    private int listId;
    private String addressInformation;
    /**
     * Region part of the address with the keys province, city, district and city_id. It is filled
     * from either the loaded address or the dialog and is sent nested under "address".
     */
    private LinkedHashMap<String, Object> map = new LinkedHashMap<>();
    /**
     * Reused on every save, so each put replaces the value left by the previous attempt.
     */
    private HashMap<String, Object> parameter= new HashMap<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_add;
    }

    @Override
    protected void initView() {
        real_name = findViewById(R.id.real_name);
        mobile = findViewById(R.id.mobile);
        detailed_address = findViewById(R.id.detailed_address);
        switchButton = findViewById(R.id.switch_button);
        // The listener is attached only after these calls, so they never change isDefault. It
        // stays 0 until the switch changes or edit data loads.
        switchButton.isChecked();
        switchButton.toggle();
        switchButton.toggle(true);
        switchButton.setShadowEffect(false);//disable shadow effect
        switchButton.setEnabled(true);
        switchButton.setEnableEffect(true);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                if (isChecked){
                    isDefault = 1;
                }else {
                    isDefault = 0;
                }
            }
        });
        city_area = findViewById(R.id.city_area);
        city_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressDialogFragment.getInstance(cityList).show(getSupportFragmentManager(), "dialog");
            }
        });
        save = findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSave();
            }
        });
    }
    @SingleClick
    private void initSave() {
        // Gson turns this into an object such as {"detail":"Room
        // 2","id":0,"default":1,"phone":...,"real_name":...,"address":{"province":...,...}}; a
        // HashMap gives no fixed key order.
        parameter.put("detail",detailed_address.getText().toString());
        parameter.put("id",listId);
        parameter.put("default",isDefault);
        parameter.put("phone",mobile.getText().toString());
        parameter.put("real_name",real_name.getText().toString());
        parameter.put("address",map);
        Gson gson = new Gson();
        String json = gson.toJson(parameter);
        EasyHttp.post(this)
                .api(new AddressSaveApi())
                .body(new JsonBody(json))
                .request(new HttpCallback<HttpData<AddressApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<AddressApi.DataBean> result) {
                        // Only status 200 closes the screen; any other status keeps the form open
                        // and shows the server message.
                        if (result.getStatus() == 200){
                            finish();
                        }else {
                            toast(result.getMessage());
                        }
                    }
                });
    }
    @Override
    protected void initData() {
        listId = getIntent().getIntExtra("list_id",0);
        LUtil.e("listId---->>> "+listId);
        // A nonzero id means editing, so the stored address is fetched into the form. This request
        // and the region request below run independently and may finish in either order.
        if (!(listId ==0)){
            GetRequest getRequest = EasyHttp.get(this)
                    .api(new AddressEditApi().setAddressId(listId));
            getRequest.request(new HttpCallback<HttpData<AddressEditApi.DataBean>>(this) {
                @Override
                public void onSucceed(HttpData<AddressEditApi.DataBean> result) {
                    if (result.getStatus() == 200){
                        real_name.setText(result.getData().getReal_name());
                        mobile.setText(result.getData().getPhone());
                        // Shown as province, city and district joined by commas, the same format
                        // oneReturnData writes.
                        city_area.setText(result.getData().getProvince()+","+result.getData().getCity()+","+result.getData().getDistrict());
                        detailed_address.setText(result.getData().getDetail());
                        // Cleared so that the map holds exactly the loaded region until a dialog
                        // choice overwrites it.
                        map.clear();
                        map.put("province",result.getData().getProvince());
                        map.put("city",result.getData().getCity());
                        map.put("district",result.getData().getDistrict());
                        map.put("city_id",result.getData().getCity_id());

                        // isDefault is set here as well, so it matches the stored flag whether or
                        // not setChecked reaches the change listener.
                        if (result.getData().getIs_default() == 1){
                            switchButton.setChecked(true);
                            isDefault = 1;
                        }else {
                            switchButton.setChecked(false);
                            isDefault = 0;
                        }
                    }
                }
            });
        }
        EasyHttp.get(this)
                .api(new NewAddressApi())
                .request(new HttpCallback<HttpData<List<NewAddressApi.DataBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<NewAddressApi.DataBean>> result) {
                        if (result.getStatus() == 200){
                                cityList.addAll(result.getData());
                        }
                    }
                });
    }

    @Override
    public void oneReturnData(String province, String city, String area, int provinceId, int cityId, int areaId) {
        LUtil.e("provinceId--> "+provinceId+"-->cityId-->>"+cityId+"--areaId-->> "+areaId);
        map.put("province",province);
        map.put("city",city);
        map.put("district",area);
        map.put("city_id",cityId);
        city_area.setText(province+","+city+","+area);
    }
}
