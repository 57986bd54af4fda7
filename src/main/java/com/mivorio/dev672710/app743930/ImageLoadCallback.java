/*
 * Delivers a finished asynchronous load to an ImageView, using the view's tag as the path it
 * currently wants. Clearing the tag after showing the image turns any later delivery for that view
 * into a no-op.
 */
package com.mivorio.dev672710.app743930;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image only while the view's tag still names its path, so a view rebound to
 * another path before the load ends keeps the newer image.
 */
public class ImageLoadCallback {

    private final ImageView imageView;
    private final String path;

    public ImageLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    void onImageLoaded(BitmapDrawable drawable) {
        // A null tag never equals a path, so a view whose image was already set, here or by the
        // caller, ignores late loads.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
