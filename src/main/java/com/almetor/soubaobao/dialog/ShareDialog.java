/*
 * Builds a bottom-anchored share sheet with two targets, WeChat friend and WeChat Moments. It does
 * not dim the screen behind it and is cancelled by a touch outside it. The builder is the click
 * listener of both views. A tap on either one is passed to the matching OnListener method together
 * with the dialog.
 */
package com.almetor.soubaobao.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.sr.sumailbase.BaseDialog;

public final class ShareDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnListener mListener;
        private TextView wechat_friend;
        private TextView wechat_circle;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.share_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            // The window behind this bottom sheet stays undimmed, unlike most dialogs.
            setBackgroundDimEnabled(false);
            // 设置点击空白区域取消按钮
            setCanceledOnTouchOutside(true);
            wechat_friend = findViewById(R.id.wechat_friend);
            wechat_friend.setOnClickListener(this);
            wechat_circle = findViewById(R.id.wechat_circle);
            wechat_circle.setOnClickListener(this);
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Each branch checks the listener on its own, so with no listener set, taps on either
            // view are ignored and the dialog stays open.
            if (viewId == R.id.wechat_friend) {
                if (mListener == null) {
                    return;
                }
                mListener.onWechatFriend(getDialog());
            } else if (viewId == R.id.wechat_circle) {
                if (mListener == null) {
                    return;
                }
                mListener.onWechatCircle(getDialog());
            }
        }

        /**
         * Replaces any earlier listener. Passing null makes both share taps do nothing.
         */
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
    }

    public interface OnListener {

        /**
         * 点击微信好友
         */
        void onWechatFriend(BaseDialog dialog);

        /**
         * 点击微信朋友圈
         */
        void onWechatCircle(BaseDialog dialog);

    }
}
