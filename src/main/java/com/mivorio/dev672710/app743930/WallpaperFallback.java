/*
 * Checks for and starts the system activity that handles Intent.ACTION_SET_WALLPAPER.
 */
package com.mivorio.dev672710.app743930;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's own wallpaper screen, for devices where no app takes the "set as" chooser.
 */
public final class WallpaperFallback {

    private WallpaperFallback() {
    }

    /**
     * Whether some activity takes Intent.ACTION_SET_WALLPAPER.
     */
    public static boolean isAvailable() {
        // resolveActivity returns null when no activity matches. start belongs after a true
        // result, since startActivity throws ActivityNotFoundException when nothing matches.
        return MivorioApplication.getInstance().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
