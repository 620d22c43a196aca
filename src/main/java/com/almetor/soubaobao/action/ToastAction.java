/*
 * Default methods that pass text, a string resource id or any object straight to ToastUtils.show,
 * so implementing classes can simply call toast(...).
 */
package com.almetor.soubaobao.action;

import com.hjq.toast.ToastUtils;

/**
 *    desc   : Toast 意图
 */
public interface ToastAction {

    default void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    default void toast(int id) {
        ToastUtils.show(id);
    }

    default void toast(Object object) {
        ToastUtils.show(object);
    }
}
