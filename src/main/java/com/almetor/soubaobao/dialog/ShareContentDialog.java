/*
 * Builds a centred share card with a product image, price, struck-through old price, title and QR
 * code, all sized from the screen dimensions. The constructor sets the layout, looks up every view
 * and fixes the sizes. Each chained setter then writes straight into one of those views. Images
 * load by URL through GlideUtil. A tap on the close view is passed to the OnListener given to
 * setListener.
 */
package com.almetor.soubaobao.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.utils.GlideUtil;
import com.sr.sumailbase.BaseDialog;

public final class ShareContentDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private OnListener mListener;
        private ImageView good_iv;
        private TextView price;
        private TextView old_price,title;
        private ImageView qr_code,close;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.share_content_dialog);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            // Integer arithmetic, evaluated left to right: on a 1080 px wide screen this gives 756
            // plus the pixel size of 20 dp, so the dialog is 20 dp wider than the product image
            // set below.
            setWidth(DisPlayUtils.getScreenWidth(context)*7/10+ DisPlayUtils.dip2px(20));
            // On a 1920 px tall screen this is 1152 px, the base that the image and QR code
            // heights below are also derived from.
            setHeight(DisPlayUtils.getScreenHeight(context)*3/5);
            // 设置点击空白区域取消按钮
            setCanceledOnTouchOutside(true);

            close = findViewById(R.id.close);
            close.setOnClickListener(this);
            good_iv = findViewById(R.id.good_iv);
            ViewGroup.LayoutParams layoutParams = good_iv.getLayoutParams();
            layoutParams.width=DisPlayUtils.getScreenWidth(context)*7/10;
            // Two thirds of the dialog height, less 7 dp: with 1152 px this is 768 px minus the
            // pixel size of 7 dp.
            layoutParams.height=DisPlayUtils.getScreenHeight(context)*3/5*2/3-DisPlayUtils.dip2px(7);
            good_iv.setLayoutParams(layoutParams);

            price = findViewById(R.id.price);
            old_price = findViewById(R.id.old_price);
            title = findViewById(R.id.title);
            qr_code = findViewById(R.id.qr_code);
            ViewGroup.LayoutParams qrCodeParams = qr_code.getLayoutParams();
            // The QR code is square, one seventh of the dialog height plus 7 dp: 1152 / 7 = 164 px
            // plus 7 dp on a 1920 px screen.
            qrCodeParams.width=DisPlayUtils.getScreenHeight(context)*3/5/7+DisPlayUtils.dip2px(7);
            qrCodeParams.height=DisPlayUtils.getScreenHeight(context)*3/5/7+DisPlayUtils.dip2px(7);
            qr_code.setLayoutParams(qrCodeParams);
        }

        /**
        * 设置内容
        */
        public Builder setPrice(CharSequence text) {
            price.setText(text);
            return this;
        }

        public Builder setOldPrice(CharSequence text) {
            // ORs the strike-through flag into the existing paint flags, so other flags are kept
            // and repeated calls change nothing further.
            old_price.getPaint().setFlags(old_price.getPaint().getFlags() | Paint. STRIKE_THRU_TEXT_FLAG);
            old_price.setText(text);
            return this;
        }

        public Builder setTitle(CharSequence text) {
            title.setText(text);
            return this;
        }

        public Builder setGoodImage(String url) {
            GlideUtil.loadImg(url,good_iv);
            return this;
        }

        public Builder setQrCode(String url) {
            GlideUtil.loadImg(url,qr_code);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Only the close view registered this builder as its click listener, so every other id
            // falls through. This method does not dismiss the dialog itself, and with no listener
            // set the tap does nothing.
            if (viewId == R.id.close) {
                if (mListener == null) {
                    return;
                }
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
         * 点击关闭按钮
         */
        void onCancel(BaseDialog dialog);

    }
}
