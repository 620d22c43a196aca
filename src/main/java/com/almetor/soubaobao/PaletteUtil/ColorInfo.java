package com.almetor.soubaobao.PaletteUtil;

/**
 * One banner slot: the image url and the colours taken from that image (0 until it is loaded).
 */
public class ColorInfo {

    private String imgUrl;
    private int mutedColor;
    private int mutedLightColor;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getMutedColor() {
        return mutedColor;
    }

    public void setMutedColor(int mutedColor) {
        this.mutedColor = mutedColor;
    }

    public int getMutedLightColor() {
        return mutedLightColor;
    }

    public void setMutedLightColor(int mutedLightColor) {
        this.mutedLightColor = mutedLightColor;
    }
}
