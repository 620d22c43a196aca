/*
 * Builds a centred dialog with a title, one text field and two buttons. The constructor inflates
 * the layout and routes both buttons to onClick; the setters only relabel views, and setListener
 * stores the callback that is read at click time. A tap closes the dialog first, then passes the
 * trimmed text to onConfirm or calls onCancel.
 */
package com.almetor.soubaobao.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.sr.sumailbase.BaseDialog;

public final class RefuelingInputDialog {

    /**
     * Asks for the mobile number the refuelling offers go to. Either button closes the dialog and
     * is then forwarded to OnListener, confirm with the text typed.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        /**
         * Read only when a button is tapped, so it may be set at any point before a tap; null
         * means a tap just closes the dialog.
         */
        private OnListener mListener;
        private TextView title;
        private EditText input;
        private TextView cancel;
        private TextView confirm;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_refueling_input);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            title = findViewById(R.id.tv_refueling_input_title);
            input = findViewById(R.id.et_refueling_input);
            cancel = findViewById(R.id.tv_refueling_input_cancel);
            cancel.setOnClickListener(this);
            confirm = findViewById(R.id.tv_refueling_input_confirm);
            confirm.setOnClickListener(this);
        }

        public Builder setTitle(CharSequence text) {
            title.setText(text);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            confirm.setText(text);
            return this;
        }

        public Builder setCancel(CharSequence text) {
            cancel.setText(text);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            // Dismissal comes before the null check, so either button closes the dialog even with
            // no listener; the dismissed dialog is still what the callback receives.
            getDialog().dismiss();
            if (mListener == null) {
                return;
            }
            int viewId = v.getId();
            if (viewId == R.id.tv_refueling_input_confirm) {
                // Surrounding spaces are trimmed, e.g. " 123 " gives "123"; blank input reaches
                // onConfirm as an empty string, so checking it falls to the listener.
                mListener.onConfirm(getDialog(), input.getText().toString().trim());
            } else if (viewId == R.id.tv_refueling_input_cancel) {
                mListener.onCancel(getDialog());
            }
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
    }

    public interface OnListener {

        /**
         * 点击确定, with the number typed
         */
        void onConfirm(BaseDialog dialog, String content);

        /**
         * 点击取消
         */
        void onCancel(BaseDialog dialog);
    }
}
