// Stand-in for the com.lxj.xpopup library (XPopup, not served by any registry): see README.md.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * A list of texts (with optional icons) opened just below popupInfo.atView, or above it when there
 * is no room below. Picking an item reports it and closes the popup.
 */
public class AttachListPopupView extends BasePopupView {

    private final String[] mData;
    private final int[] mIconIds;
    private final OnSelectListener mSelectListener;
    private final int mBindLayoutId;
    private final int mBindItemLayoutId;

    /**
     * bindLayoutId, if not 0, is a ViewGroup layout the items go into; bindItemLayoutId, if not 0,
     * is a TextView layout for each item. With 0 a plain white list is used.
     */
    public AttachListPopupView(Context context, String[] data, int[] iconIds, OnSelectListener selectListener,
                               int bindLayoutId, int bindItemLayoutId) {
        super(context);
        mData = data;
        mIconIds = iconIds;
        mSelectListener = selectListener;
        mBindLayoutId = bindLayoutId;
        mBindItemLayoutId = bindItemLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        float density = getResources().getDisplayMetrics().density;
        ViewGroup list;
        if (mBindLayoutId != 0) {
            // The root of the bound layout must itself be a ViewGroup that takes the items; the
            // public library instead looks up a RecyclerView with the id recyclerView inside that
            // layout.
            list = (ViewGroup) inflater.inflate(mBindLayoutId, this, false);
        } else {
            // A plain LinearLayout does not scroll, so a long list runs past the window here,
            // unlike the public library's RecyclerView list.
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            column.setBackgroundColor(Color.WHITE);
            list = column;
        }
        addView(list);
        for (int i = 0; i < mData.length; i++) {
            TextView item;
            if (mBindItemLayoutId != 0) {
                // The root of the item layout must itself be a TextView, with any icon drawn as
                // its start drawable; the public library looks up a tv_text TextView and an
                // iv_image ImageView inside the item layout.
                item = (TextView) inflater.inflate(mBindItemLayoutId, list, false);
            } else {
                item = new TextView(getContext());
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                item.setTextColor(0xFF333333);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
            }
            item.setText(mData[i]);
            if (mIconIds != null && i < mIconIds.length) {
                item.setCompoundDrawablesRelativeWithIntrinsicBounds(mIconIds[i], 0, 0, 0);
                item.setCompoundDrawablePadding((int) (8 * density));
            }
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectListener != null) {
                        mSelectListener.onSelect(position, mData[position]);
                    }
                    dismiss();
                }
            });
            list.addView(item);
        }
    }

    @Override
    protected LayoutParams createLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View atView = popupInfo.atView;
        View window = (View) getParent();
        if (atView == null || window == null) {
            return;
        }
        int[] atLocation = new int[2];
        int[] windowLocation = new int[2];
        atView.getLocationOnScreen(atLocation);
        window.getLocationOnScreen(windowLocation);
        int x = atLocation[0] - windowLocation[0];
        int y = atLocation[1] - windowLocation[1] + atView.getHeight();
        if (y + getHeight() > window.getHeight()) {
            y = atLocation[1] - windowLocation[1] - getHeight();
        }
        setTranslationX(Math.max(0, Math.min(x, window.getWidth() - getWidth())));
        setTranslationY(Math.max(0, y));
    }
}
