package com.almetor.soubaobao.utils;

import android.app.Application;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * desc   : Glide 图片加载
 * Loads pictures with the Application given to init, so a load does not depend on a screen.
 */
public final class GlideUtil {

    private static Application sApplication;

    private GlideUtil() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    /** Loads the picture at url into imageView. */
    public static void loadImg(String url, ImageView imageView) {
        Glide.with(sApplication).load(url).into(imageView);
    }
}
