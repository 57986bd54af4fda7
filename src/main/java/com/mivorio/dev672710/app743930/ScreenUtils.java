/*
 * Reads screen facts from the current resources: whether the size class is large or bigger, and
 * the width in pixels.
 */
package com.mivorio.dev672710.app743930;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static boolean isLargeScreen(Context context) {
        // SCREENLAYOUT_SIZE_MASK keeps only the size bits, so both LARGE and XLARGE pass, while
        // SMALL, NORMAL and an undefined size do not.
        final int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
