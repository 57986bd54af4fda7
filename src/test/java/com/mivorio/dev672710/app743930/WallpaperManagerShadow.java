/*
 * Robolectric shadow of WallpaperManager that always allows setting a wallpaper and records each
 * stream it is given as bytes. Tests read those bytes and reset them between runs.
 */
package com.mivorio.dev672710.app743930;

import android.app.WallpaperManager;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow in place of Robolectric 4.18.1's own WallpaperManager shadow, which names a class
 * of API 36 that SDK 35 lacks, so that WallpaperManager could not load. It keeps the bytes of the
 * last wallpaper set.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {

    /**
     * Static, so it is shared by every WallpaperManager and outlives a test; WallpaperShareTest
     * clears it before each use.
     */
    static byte[] wallpaper;

    @Implementation
    protected boolean isSetWallpaperAllowed() {
        return true;
    }

    @Implementation
    protected void setStream(InputStream stream) throws IOException {
        // Reads the stream to its end and closes it.
        wallpaper = WallpaperShareTest.read(stream);
    }
}
