/*
 * Single place through which screens start one another; it starts the given intent from the given
 * activity unchanged.
 */
package com.mivorio.dev672710.app743930;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens one screen from another.
 */
public final class Navigator {

    private Navigator() {
    }

    public static void navigate(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}
