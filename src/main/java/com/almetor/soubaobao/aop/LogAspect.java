package com.almetor.soubaobao.aop;

import com.almetor.soubaobao.utils.LUtil;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;

/**
 * desc   : Debug 日志切面
 * The aspect behind {@link Log}. The annotated methods call aroundJoinPoint themselves (no weaver
 * runs); it logs the call, runs the method and logs how long it took.
 */
public class LogAspect {

    private static final LogAspect INSTANCE = new LogAspect();

    public static LogAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * 在连接点进行方法替换: logs "⇢ name(arg=value, ...)", proceeds, then logs "⇠ name [n ms]"
     * and hands back the method's result.
     */
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, Log log) throws Throwable {
        CodeSignature signature = (CodeSignature) joinPoint.getSignature();
        String className = signature.getDeclaringType().getSimpleName();
        String methodName = signature.getName();
        String[] parameterNames = signature.getParameterNames();
        Object[] parameterValues = joinPoint.getArgs();

        StringBuilder builder = new StringBuilder("\u21E2 ").append(methodName).append('(');
        for (int i = 0; i < parameterValues.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(parameterNames[i]).append('=').append(parameterValues[i]);
        }
        builder.append(')');
        LUtil.e(className, builder.toString());

        long startNanos = System.nanoTime();
        Object result = joinPoint.proceed();
        long lengthMillis = (System.nanoTime() - startNanos) / 1000000;

        LUtil.e(className, "\u21E0 " + methodName + " [" + lengthMillis + "ms]");
        return result;
    }
}
