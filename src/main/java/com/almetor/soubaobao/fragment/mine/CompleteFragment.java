/*
 * Lists completed orders: order type 4 goes to the list request, and every row is labelled 已完成.
 */
package com.almetor.soubaobao.fragment.mine;

/**
 * 已完成订单列表
 */
public final class CompleteFragment extends OrderStateListFragment {

    public static CompleteFragment newInstance() {
        return new CompleteFragment();
    }

    @Override
    protected int getOrderType() {
        return 4;
    }

    @Override
    protected String getStateText() {
        return "已完成";
    }
}
