package com.almetor.soubaobao.statusManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.almetor.soubaobao.R;

/**
 * A waiting dialog: a spinner with a message, shown over the screen until cancel.
 */
public class StatusManager {

    private Dialog mDialog;

    /** Shows the waiting dialog with message over context's screen, replacing one already shown. */
    public void showLoading(Context context, String message) {
        cancel();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.app_wait_dialog);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(false);
        TextView messageView = mDialog.findViewById(R.id.tv_wait_message);
        messageView.setText(message);
        mDialog.show();
    }

    /** Hides the waiting dialog, if it is showing. */
    public void cancel() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
