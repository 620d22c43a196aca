/*
 * Lists orders waiting to ship: order type 1 goes to the list request, and every row is labelled
 * 待发货.
 */
package com.almetor.soubaobao.fragment.mine;

/**
 * 待发货订单列表
 */
public final class SendGoodFragment extends OrderStateListFragment {

    public static SendGoodFragment newInstance() {
        return new SendGoodFragment();
    }

    @Override
    protected int getOrderType() {
        return 1;
    }

    @Override
    protected String getStateText() {
        return "待发货";
    }
}
