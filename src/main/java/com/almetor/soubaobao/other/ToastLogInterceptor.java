package com.almetor.soubaobao.other;

import com.almetor.soubaobao.utils.LUtil;
import com.hjq.toast.config.IToastInterceptor;

/**
 * desc   : Toast 日志拦截器
 * Logs every toast's text and lets the toast show.
 */
public class ToastLogInterceptor implements IToastInterceptor {

    @Override
    public boolean intercept(CharSequence text) {
        LUtil.e("ToastUtils", String.valueOf(text));
        return false;
    }
}
