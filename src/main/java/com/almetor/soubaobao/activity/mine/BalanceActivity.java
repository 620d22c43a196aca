/*
 * Shows the activity_balance layout only; initView and initData are empty, so no views are bound
 * and no data is loaded.
 */
package com.almetor.soubaobao.activity.mine;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;

public class BalanceActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
