/*
 * Resumes a logged EbWebViewActivity.start call: run ignores its argument and passes the stored
 * context, URL and join point, in that order, to startWithCheck.
 */
package com.almetor.soubaobao.activity.home;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartAroundClosure extends AroundClosure {

    public StartAroundClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] obj) {
        Object[] args = this.state;
        EbWebViewActivity.startWithCheck((Context)args[0], (String)args[1], (JoinPoint) args[2]);
        return null;
    }

}
