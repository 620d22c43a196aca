package com.almetor.soubaobao.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.sr.sumailbase.BaseDialog;

public final class UpdateDialog {

    /**
     * Tells of a newer version, with its name and what changed. Updating opens the download
     * address; a forced update can't be skipped or closed.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final Context mContext;
        private TextView name;
        private TextView content;
        private TextView update;
        private TextView close;

        private boolean mForceUpdate;
        private String mDownloadUrl;

        public Builder(Context context) {
            super(context);
            mContext = context;
            setContentView(R.layout.dialog_update);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            name = findViewById(R.id.tv_update_name);
            content = findViewById(R.id.tv_update_content);
            // A long change log scrolls inside its height limit.
            content.setMovementMethod(new ScrollingMovementMethod());
            update = findViewById(R.id.tv_update_update);
            update.setOnClickListener(this);
            close = findViewById(R.id.tv_update_close);
            close.setOnClickListener(this);
        }

        public Builder setVersionName(CharSequence text) {
            name.setText(text);
            return this;
        }

        public Builder setUpdateLog(CharSequence text) {
            content.setText(text);
            return this;
        }

        /**
         * A forced update has no skip button, and back or an outside tap does not close it.
         */
        public Builder setForceUpdate(boolean force) {
            mForceUpdate = force;
            close.setVisibility(force ? View.GONE : View.VISIBLE);
            setCancelable(!force);
            return this;
        }

        public Builder setDownloadUrl(String url) {
            mDownloadUrl = url;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.tv_update_update) {
                // The download address opens in the browser, which fetches the new package.
                if (!TextUtils.isEmpty(mDownloadUrl)) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl)));
                }
                // A forced update stays up, so the app can't be used without updating.
                if (!mForceUpdate) {
                    getDialog().dismiss();
                }
            } else if (viewId == R.id.tv_update_close) {
                getDialog().dismiss();
            }
        }
    }
}
