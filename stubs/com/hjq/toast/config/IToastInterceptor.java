// Stand-in for the com.hjq.toast library (not served by any registry): see README.md.
package com.hjq.toast.config;

/**
 * Sees every toast's text before it is shown.
 */
public interface IToastInterceptor {

    /**
     * @return true to drop the toast, false to let it show
     */
    boolean intercept(CharSequence text);
}
