package com.almetor.soubaobao.utils;

import android.content.Context;

import com.almetor.soubaobao.R;
import com.lxj.xpopup.core.BottomPopupView;

/**
 * desc   : 选择导航地图的底部弹窗
 * One row per map app (lin_baidu, lin_gaode, lin_tencent), all hidden at first: the caller
 * shows the rows of the installed apps and handles their taps.
 */
public class BottomMapPopup extends BottomPopupView {

    public BottomMapPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_bottom_map;
    }
}
