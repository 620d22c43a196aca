package com.almetor.soubaobao.other;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.almetor.soubaobao.R;
import com.hjq.bar.ITitleBarStyle;

/**
 * desc   : 标题栏初始化器
 * Every TitleBar is white with dark text and shows a back arrow on the left unless its layout
 * names another icon.
 */
public class TitleBarStyle implements ITitleBarStyle {

    @Override
    public Drawable getBackButtonDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.abc_ic_ab_back_material);
    }

    @Override
    public int getTitleColor(Context context) {
        return ContextCompat.getColor(context, R.color.common_text_color);
    }
}
