/*
 * Lists orders waiting to be received: type 2 goes to the list request, rows read 待收货, and the
 * 确认收货 button, hidden by default, is shown.
 */
package com.almetor.soubaobao.fragment.mine;

/**
 * 待收货订单列表
 */
public final class TheGoodFragment extends OrderStateListFragment {

    public static TheGoodFragment newInstance() {
        return new TheGoodFragment();
    }

    @Override
    protected int getOrderType() {
        return 2;
    }

    @Override
    protected String getStateText() {
        return "待收货";
    }

    @Override
    protected boolean canConfirmReceipt() {
        return true;
    }
}
