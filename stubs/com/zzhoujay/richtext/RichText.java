// Stand-in for the com.zzhoujay.richtext library (not served by any registry): see README.md.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Renders HTML into a TextView with android.text.Html. Pictures (img tags) are downloaded in the
 * background into the cache directory, then shown in place at their own size (or the size given),
 * scaled down to fit the TextView's width. A render bound to a tag stops updating once
 * clear(tag) is called; a new render into the same TextView stops the old one.
 */
public final class RichText {

    private static final String TAG = "RichText";
    private static final ExecutorService IMAGE_LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // Picture downloads don't keep the process alive.
            Thread thread = new Thread(runnable, "RichText");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Renders by the tag they are bound to; used on the main thread only. */
    private static final Map<Object, List<RichText>> BOUND = new HashMap<>();
    /** The render each TextView shows now; used on the main thread only. */
    private static final Map<TextView, RichText> SHOWN = new WeakHashMap<>();
    private static volatile File sCacheDir;

    private final String mSource;
    private Object mTag;
    private boolean mShowBorder = true;
    private int mWidth = Integer.MIN_VALUE;
    private int mHeight = Integer.MIN_VALUE;
    private volatile boolean mCleared;

    private RichText(String source) {
        mSource = source;
    }

    /** Sets up the folder downloaded pictures are kept in; needed before a render with pictures. */
    public static void initCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "richText");
        dir.mkdirs();
        sCacheDir = dir;
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    /** Binds this render to a tag, so that clear(tag) stops it. */
    public RichText bind(Object tag) {
        mTag = tag;
        return this;
    }

    /** Whether pictures get a thin border. */
    public RichText showBorder(boolean showBorder) {
        mShowBorder = showBorder;
        return this;
    }

    /** Picture size in pixels; Integer.MIN_VALUE keeps the picture's own width or height. */
    public RichText size(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public void into(final TextView textView) {
        RichText previous = SHOWN.put(textView, this);
        if (previous != null) {
            previous.mCleared = true;
        }
        if (mTag != null) {
            List<RichText> renders = BOUND.get(mTag);
            if (renders == null) {
                renders = new ArrayList<>();
                BOUND.put(mTag, renders);
            }
            renders.add(this);
        }
        textView.setText(Html.fromHtml(mSource == null ? "" : mSource, Html.FROM_HTML_MODE_LEGACY,
                new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        PictureDrawable picture = new PictureDrawable(mShowBorder);
                        loadPicture(source, picture, textView);
                        return picture;
                    }
                }, null));
    }

    /** Stops every render bound to the tag: pictures still loading for them are not shown. */
    public static void clear(Object tag) {
        List<RichText> renders = BOUND.remove(tag);
        if (renders != null) {
            for (RichText render : renders) {
                render.mCleared = true;
            }
        }
    }

    private void loadPicture(final String source, final PictureDrawable picture, final TextView textView) {
        final File cacheDir = sCacheDir;
        if (cacheDir == null) {
            throw new IllegalStateException("RichText.initCacheDir must be called before rendering pictures");
        }
        IMAGE_LOADER.execute(new Runnable() {
            @Override
            public void run() {
                if (mCleared) {
                    return;
                }
                final Bitmap bitmap;
                try {
                    File file = new File(cacheDir, cacheName(source));
                    if (!file.exists()) {
                        download(source, file);
                    }
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                } catch (IOException e) {
                    Log.w(TAG, "Picture " + source + " could not be loaded", e);
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mCleared) {
                            showPicture(bitmap, picture, textView);
                        }
                    }
                });
            }
        });
    }

    private void showPicture(Bitmap bitmap, PictureDrawable picture, TextView textView) {
        Drawable image = new BitmapDrawable(textView.getResources(), bitmap);
        int width = mWidth == Integer.MIN_VALUE ? image.getIntrinsicWidth() : mWidth;
        int height = mHeight == Integer.MIN_VALUE ? image.getIntrinsicHeight() : mHeight;
        int available = textView.getWidth() - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight();
        if (available > 0 && width > available) {
            height = (int) ((long) height * available / width);
            width = available;
        }
        picture.setImage(image);
        picture.setBounds(0, 0, width, height);
        // Setting the text again lays it out with the picture's new size.
        textView.setText(textView.getText());
    }

    private static void download(String source, File file) throws IOException {
        File part = new File(file.getPath() + ".part");
        InputStream in = new URL(source).openStream();
        try {
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (!part.renameTo(file)) {
            throw new IOException("Could not keep " + source + " in " + file);
        }
    }

    private static String cacheName(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The place of one picture in the text: empty until its image arrives, with an optional border. */
    private static class PictureDrawable extends Drawable {

        private final Paint mBorderPaint;
        private Drawable mImage;

        PictureDrawable(boolean showBorder) {
            if (showBorder) {
                mBorderPaint = new Paint();
                mBorderPaint.setStyle(Paint.Style.STROKE);
                mBorderPaint.setColor(0xFFCCCCCC);
                mBorderPaint.setStrokeWidth(2);
            } else {
                mBorderPaint = null;
            }
        }

        void setImage(Drawable image) {
            mImage = image;
            mImage.setBounds(getBounds());
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            if (mImage != null) {
                mImage.setBounds(bounds);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            if (mImage == null) {
                return;
            }
            mImage.draw(canvas);
            if (mBorderPaint != null) {
                canvas.drawRect(getBounds(), mBorderPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (mImage != null) {
                mImage.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (mImage != null) {
                mImage.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
