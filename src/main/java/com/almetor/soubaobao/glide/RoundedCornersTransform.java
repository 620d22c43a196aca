/*
 * A Glide bitmap transformation that centre-crops an image to the requested size, then draws it
 * through a path with four separate corner radii. equals, hashCode and updateDiskCacheKey all
 * build on the class ID and the four radii, so Glide's caches keep transforms with different radii
 * apart.
 */
package com.almetor.soubaobao.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the image to the target size (centre crop) and rounds each corner with its own radius,
 * e.g. only the top two for product pictures.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.almetor.soubaobao.glide.RoundedCornersTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int topLeft;
    private final int topRight;
    private final int bottomLeft;
    private final int bottomRight;

    /**
     * Radii in pixels, in the order top left, top right, bottom left, bottom right.
     */
    public RoundedCornersTransform(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping comes first so the corners round the final size; the crop can hand back the
        // input bitmap itself, hence the check before pooling it.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();

        // Taken from the pool and drawn as ARGB_8888 with alpha, so the cut-away corners stay
        // transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        // addRoundRect takes x/y pairs clockwise from top left, so bottom right comes before
        // bottom left: radii (10, 10, 0, 0) round only the top.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{
                topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
        Canvas canvas = new Canvas(result);
        canvas.drawPath(path, paint);
        // Detaches the canvas from the result before the result is handed back.
        canvas.setBitmap(null);

        if (source != toTransform) {
            // Only the intermediate crop goes back to the pool; toTransform remains Glide's to
            // manage.
            pool.put(source);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransform)) {
            return false;
        }
        RoundedCornersTransform other = (RoundedCornersTransform) o;
        return topLeft == other.topLeft && topRight == other.topRight
                && bottomLeft == other.bottomLeft && bottomRight == other.bottomRight;
    }

    @Override
    public int hashCode() {
        int hash = ID.hashCode();
        hash = 31 * hash + topLeft;
        hash = 31 * hash + topRight;
        hash = 31 * hash + bottomLeft;
        hash = 31 * hash + bottomRight;
        return hash;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // 16 bytes hold the four int radii, 4 bytes each, after the class ID bytes.
        messageDigest.update(ByteBuffer.allocate(16)
                .putInt(topLeft).putInt(topRight).putInt(bottomLeft).putInt(bottomRight).array());
    }
}
