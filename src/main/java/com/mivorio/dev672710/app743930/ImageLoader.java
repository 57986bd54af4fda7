/*
 * Turns an asset path into a BitmapDrawable, first from a 32-entry in-memory LruCache and
 * otherwise through an asynchronous Glide load whose result is cached and then passed to an
 * ImageLoadCallback. getInstance hands out one shared loader, while create makes an independent
 * one with its own empty cache.
 */
package com.mivorio.dev672710.app743930;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads asset images through Glide, so GlideConfiguration applies, and keeps the loaded
 * drawables for later binds.
 */
public class ImageLoader {

    /**
     * LruCache's default sizeOf counts each entry as 1, so this bounds the number of drawables,
     * not their bytes.
     */
    private static final int CACHED_IMAGES = 32;
    private static ImageLoader instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> drawables = new LruCache<>(CACHED_IMAGES);

    private ImageLoader(Context context) {
        // Only the application context is kept, so a shared loader holds on to no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The loader that the photo index shares.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        // Synchronized, so concurrent first calls still make just one instance; later calls ignore
        // their context.
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public static ImageLoader create(Context context) {
        return new ImageLoader(context);
    }

    /**
     * Returns the drawable at once when this loader holds it. Otherwise starts the load, returns
     * null and hands the drawable to the callback when it arrives.
     */
    public BitmapDrawable load(final String assetPath, final ImageLoadCallback callback) {
        final BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
                            drawables.put(assetPath, loaded);
                            callback.onImageLoaded(loaded);
                        }
                    });
        }
        // A cache hit returns without touching the callback, so the caller must show the drawable
        // itself.
        return drawable;
    }
}
