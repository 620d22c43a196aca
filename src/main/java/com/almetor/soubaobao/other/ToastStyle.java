package com.almetor.soubaobao.other;

import android.view.Gravity;

import com.hjq.toast.config.IToastStyle;

/**
 * desc   : Toast 样式配置
 * Toasts appear in the middle of the screen.
 */
public class ToastStyle implements IToastStyle {

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
