/*
 * Builds the intent that shares the app, and tells whether setting a wallpaper is barred for this
 * user.
 */
package com.mivorio.dev672710.app743930;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class ShareIntents {

    private ShareIntents() {
    }

    /**
     * A chooser that shares the app: its name and its store link.
     */
    public static Intent create(Context context) {
        final String appName = context.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // share_app_text takes the app name and the package name; the home test expects the name,
        // a colon and a store link ending in the package name.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, appName, context.getPackageName()));
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }

    /**
     * Whether this user may not set a wallpaper.
     */
    public static boolean isRestricted() {
        // isSetWallpaperAllowed exists from Android N on, and the && keeps it from being called on
        // older versions, which always report false. MivorioApplication must already have been
        // created.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }
}
