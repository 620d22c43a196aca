// Stand-in for the com.wheelpicker library (not served by any registry): see README.md.
package com.wheelpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * How a picker dialog looks: its title bar (left cancel text, middle title, right confirm text,
 * their colours, background and height) and its wheel (text colour and size, line colour, item
 * space). Sizes are in pixels.
 */
public class PickOption {

    int leftTitleColor;
    int rightTitleColor;
    int middleTitleColor;
    int titleBackground;
    int titleHeight;
    String leftTitleText;
    String rightTitleText;
    String middleTitleText;
    int itemTextColor;
    int itemLineColor;
    int itemTextSize;
    int itemSpace;

    private PickOption() {
    }

    /** A builder holding the default look, sized for this context's screen. */
    public static Builder getPickDefaultOptionBuilder(Context context) {
        Builder builder = new Builder();
        PickOption option = builder.mOption;
        option.leftTitleColor = 0xFF333333;
        option.rightTitleColor = 0xFF333333;
        option.middleTitleColor = 0xFF333333;
        option.titleBackground = Color.WHITE;
        option.titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                context.getResources().getDisplayMetrics());
        option.leftTitleText = "Cancel";
        option.rightTitleText = "OK";
        option.middleTitleText = "";
        option.itemTextColor = 0xFF313131;
        option.itemLineColor = 0xFFD5D5D5;
        option.itemTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        option.itemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        return builder;
    }

    public static class Builder {

        private final PickOption mOption = new PickOption();

        public Builder setLeftTitleColor(int color) {
            mOption.leftTitleColor = color;
            return this;
        }

        public Builder setRightTitleColor(int color) {
            mOption.rightTitleColor = color;
            return this;
        }

        public Builder setMiddleTitleColor(int color) {
            mOption.middleTitleColor = color;
            return this;
        }

        public Builder setTitleBackground(int color) {
            mOption.titleBackground = color;
            return this;
        }

        public Builder setTitleHeight(int height) {
            mOption.titleHeight = height;
            return this;
        }

        public Builder setLeftTitleText(String text) {
            mOption.leftTitleText = text;
            return this;
        }

        public Builder setRightTitleText(String text) {
            mOption.rightTitleText = text;
            return this;
        }

        public Builder setMiddleTitleText(String text) {
            mOption.middleTitleText = text;
            return this;
        }

        public Builder setItemTextColor(int color) {
            mOption.itemTextColor = color;
            return this;
        }

        public Builder setItemLineColor(int color) {
            mOption.itemLineColor = color;
            return this;
        }

        public Builder setItemTextSize(int size) {
            mOption.itemTextSize = size;
            return this;
        }

        public Builder setItemSpace(int space) {
            mOption.itemSpace = space;
            return this;
        }

        public PickOption build() {
            return mOption;
        }
    }
}
