/*
 * Static helpers that screens share: closing a screen on the Up item, and finding a screen's
 * position in its own list of screens.
 */
package com.mivorio.dev672710.app743930;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Menu items that every screen shares.
 */
public final class MenuItemHandler {

    private MenuItemHandler() {
    }

    /**
     * The Up item goes back a level by closing the screen; any other item is not handled.
     */
    public static boolean handle(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * The screen's index in its own getActivityClasses(), or -1 when it is not listed there.
     */
    public static int getSourceIndex(MivorioActivity activity) {
        final String[] classes = activity.getActivityClasses();
        final String name = activity.getClass().getName();
        for (int i = 0; i < classes.length; i++) {
            // Entries are relative, so the full class name is compared with the package name plus
            // the entry. The home screen, which is not in its own list, gets -1. This needs the
            // classes to sit in the package named by getPackageName().
            if (name.equals(activity.getPackageName() + '.' + classes[i])) {
                return i;
            }
        }
        return -1;
    }
}
