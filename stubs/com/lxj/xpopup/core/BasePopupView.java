// Stand-in for the com.lxj.xpopup library (XPopup, not served by any registry): see README.md.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * A popup: this view, holding the content of getImplLayoutId(), shown in a full-window dialog over
 * a dimmed background. Tapping the background or pressing back closes it.
 */
public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();
    private Dialog mDialog;
    private boolean mCreated;

    public BasePopupView(Context context) {
        super(context);
        // Touches inside the popup stay in it and do not reach the background.
        setClickable(true);
    }

    /** The layout shown in the popup, or 0 when onCreate builds the content. */
    protected abstract int getImplLayoutId();

    /** Builds the content; runs once, before the first show. */
    protected void onCreate() {
        if (getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
        }
    }

    /** Where the popup sits in the window: centred unless a subclass says otherwise. */
    protected LayoutParams createLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public BasePopupView show() {
        if (mDialog != null && mDialog.isShowing()) {
            return this;
        }
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (!mCreated) {
            mCreated = true;
            onCreate();
            if (callback != null) {
                callback.onCreated(this);
            }
        }
        if (mDialog == null) {
            mDialog = createDialog();
        }
        if (callback != null) {
            callback.beforeShow(this);
        }
        mDialog.show();
        if (callback != null) {
            callback.onShow(this);
        }
        return this;
    }

    public void dismiss() {
        if (mDialog == null || !mDialog.isShowing()) {
            return;
        }
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.beforeDismiss(this);
        }
        mDialog.dismiss();
    }

    private Dialog createDialog() {
        FrameLayout background = new FrameLayout(getContext());
        background.setBackgroundColor(0x7F000000);
        background.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupInfo.xPopupCallback != null) {
                    popupInfo.xPopupCallback.onClickOutside(BasePopupView.this);
                }
                dismiss();
            }
        });
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        background.addView(this, createLayoutParams());

        Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public void onBackPressed() {
                XPopupCallback callback = popupInfo.xPopupCallback;
                if (callback == null || !callback.onBackPressed(BasePopupView.this)) {
                    BasePopupView.this.dismiss();
                }
            }
        };
        dialog.setContentView(background);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (popupInfo.hasStatusBarShadow) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        window.setSoftInputMode(popupInfo.isCoverSoftInput
                ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (popupInfo.xPopupCallback != null) {
                    popupInfo.xPopupCallback.onDismiss(BasePopupView.this);
                }
            }
        });
        return dialog;
    }
}
