package com.almetor.soubaobao.aop;

/**
 * desc   : 网络检测切面
 * The aspect behind {@link CheckNet}. Its advice is already written into the annotated methods
 * (no weaver runs), which take the aspect's single instance from aspectOf.
 */
public class CheckNetAspect {

    private static final CheckNetAspect INSTANCE = new CheckNetAspect();

    public static CheckNetAspect aspectOf() {
        return INSTANCE;
    }
}
