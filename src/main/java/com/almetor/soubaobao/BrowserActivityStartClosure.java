/*
 * Carries start's arguments into LogAspect's around advice. When that advice proceeds, run ignores
 * its argument array and calls startWithCheck with the context, url and join point stored at
 * construction.
 */
package com.almetor.soubaobao;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BrowserActivityStartClosure extends AroundClosure {

    public BrowserActivityStartClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object context = this.state[0];
        Object url = this.state[1];
        JoinPoint point = (JoinPoint) this.state[2];
        BrowserActivity.startWithCheck((Context) context, (String) url, point);
        return null;
    }

}
