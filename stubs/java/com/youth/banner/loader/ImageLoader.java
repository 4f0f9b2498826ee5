// Stand-in for ImageLoader of the youth banner library (no registry here serves its 1.x API),
// written from the app's callers.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Puts one banner picture into its page's ImageView; the app loads it with Glide. */
public abstract class ImageLoader {
    /**
     * Lacks the library's createImageView.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
