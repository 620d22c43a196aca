/*
 * Lists orders awaiting evaluation: order type 3 goes to the list request, and every row is
 * labelled 待评价.
 */
package com.almetor.soubaobao.fragment.mine;

/**
 * 待评价订单列表
 */
public final class EvaluationFragment extends OrderStateListFragment {

    public static EvaluationFragment newInstance() {
        return new EvaluationFragment();
    }

    @Override
    protected int getOrderType() {
        return 3;
    }

    @Override
    protected String getStateText() {
        return "待评价";
    }
}
