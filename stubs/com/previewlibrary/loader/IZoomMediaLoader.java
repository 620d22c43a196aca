// Stand-in for the com.previewlibrary library (not served by any registry): see README.md.
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image loader the picture viewer draws its pictures with.
 */
public interface IZoomMediaLoader {

    /** Loads the picture at path (a URL or file path) into imageView. */
    void displayImage(Context context, String path, ImageView imageView);
}
