/*
 * Builds a new PictureSelectorStyle on each call out of three parts: the title bar, the main
 * selection screen and the bottom bar. Parts and settings not set here keep the library's
 * defaults. The context is used only to look up the list background colour.
 */
package com.almetor.soubaobao.NDKCompress;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;

/**
 * The app's look for PictureSelector's gallery: a white title bar with dark text and status bar
 * icons, and the app's red for the selection.
 */
public class BasePictureSelectorStyle {

    /**
     * APP_RED marks the selected state; TEXT_DARK is used for the title bar and preview text.
     */
    private static final int APP_RED = Color.parseColor("#DB2930");
    private static final int TEXT_DARK = Color.parseColor("#333333");

    public static PictureSelectorStyle selectorStyle(Context context) {
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setTitleBackgroundColor(Color.WHITE);
        titleBarStyle.setTitleTextColor(TEXT_DARK);
        // The back and arrow icons come from the library's own resources, so they ship with it.
        titleBarStyle.setTitleLeftBackResource(com.luck.picture.lib.R.drawable.ps_ic_black_back);
        titleBarStyle.setTitleDrawableRightResource(com.luck.picture.lib.R.drawable.ps_ic_grey_arrow);
        titleBarStyle.setTitleCancelTextColor(TEXT_DARK);
        titleBarStyle.setDisplayTitleBarLine(true);

        SelectMainStyle selectMainStyle = new SelectMainStyle();
        selectMainStyle.setStatusBarColor(Color.WHITE);
        selectMainStyle.setNavigationBarColor(Color.WHITE);
        // With a white status bar, dark status bar icons are needed to keep them visible.
        selectMainStyle.setDarkStatusBarBlack(true);
        // android.R.color.white gives the same value as Color.WHITE, which is used elsewhere in
        // this method.
        selectMainStyle.setMainListBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        selectMainStyle.setSelectNormalTextColor(Color.parseColor("#999999"));
        selectMainStyle.setSelectTextColor(APP_RED);

        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle.setBottomNarBarBackgroundColor(Color.WHITE);
        bottomNavBarStyle.setBottomPreviewNormalTextColor(Color.parseColor("#999999"));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(TEXT_DARK);

        // All three parts must be attached here; any part not set stays at the library's default
        // look.
        PictureSelectorStyle style = new PictureSelectorStyle();
        style.setTitleBarStyle(titleBarStyle);
        style.setSelectMainStyle(selectMainStyle);
        style.setBottomBarStyle(bottomNavBarStyle);
        return style;
    }
}
