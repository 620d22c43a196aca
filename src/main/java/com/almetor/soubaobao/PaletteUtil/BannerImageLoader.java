package com.almetor.soubaobao.PaletteUtil;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.palette.graphics.Palette;

import java.util.List;

/**
 * Extracts the muted colours of banner images with Palette and keeps them per banner slot.
 */
public class BannerImageLoader {

    private final List<ColorInfo> colorList;

    public BannerImageLoader(List<ColorInfo> colorList) {
        this.colorList = colorList;
    }

    /**
     * Muted colour of the image in the given slot; 0 until that image has been loaded.
     */
    public int getMutedColor(int position) {
        return colorList.get(position).getMutedColor();
    }

    /**
     * Light muted colour of the image in the given slot; 0 until that image has been loaded.
     */
    public int getMutedLightColor(int position) {
        return colorList.get(position).getMutedLightColor();
    }

    /**
     * Takes the colours of a loaded image and stores them in every slot showing that url (a
     * looping banner shows some images twice). Without a muted swatch the dominant colour is used.
     */
    public void setColorList(Bitmap bitmap, String imgUrl) {
        Palette palette = Palette.from(bitmap).generate();
        int dominant = palette.getDominantColor(0);
        int muted = palette.getMutedColor(dominant);
        int mutedLight = palette.getLightMutedColor(muted);
        for (ColorInfo info : colorList) {
            if (TextUtils.equals(info.getImgUrl(), imgUrl)) {
                info.setMutedColor(muted);
                info.setMutedLightColor(mutedLight);
            }
        }
    }
}
