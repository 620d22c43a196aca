// Stand-in for the com.wheelpicker library (not served by any registry): see README.md.
package com.wheelpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weigan.loopview.LoopView;

import java.util.List;

/**
 * A dialog at the bottom of the screen with a wheel of the given items. The left title cancels;
 * the right one confirms the item in the middle of the wheel and reports it.
 */
public final class DataPicker {

    private DataPicker() {
    }

    /**
     * Shows the picker with initData selected (the first item if it is not in data). On confirm
     * the listener gets the item's index, and the item as both key and value.
     */
    public static void pickData(Context context, String initData, final List<String> data, PickOption option,
                                final OnDataPickListener<String> listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final LoopView wheel = new LoopView(context);
        wheel.setItems(data);
        wheel.setTextColor(option.itemTextColor);
        wheel.setLineColor(option.itemLineColor);
        wheel.setTextSize(option.itemTextSize);
        wheel.setItemSpace(option.itemSpace);
        wheel.setCurrentPosition(Math.max(0, data.indexOf(initData)));

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(option.titleBackground);
        TextView left = titleText(context, option.leftTitleText, option.leftTitleColor);
        TextView middle = titleText(context, option.middleTitleText, option.middleTitleColor);
        middle.setGravity(Gravity.CENTER);
        TextView right = titleText(context, option.rightTitleText, option.rightTitleColor);
        titleBar.addView(left, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleBar.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        titleBar.addView(right, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int position = wheel.getSelectedItem();
                if (position < data.size()) {
                    listener.onDataPicked(position, data.get(position), data.get(position));
                }
            }
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, option.titleHeight));
        content.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(content);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private static TextView titleText(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, 0, padding, 0);
        return view;
    }
}
