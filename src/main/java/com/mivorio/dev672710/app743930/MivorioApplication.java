/*
 * Keeps the running Application in a static field set in onCreate, for helpers such as
 * ShareIntents and WallpaperFallback that need a context without being given one.
 */
package com.mivorio.dev672710.app743930;

import android.app.Application;

/**
 * The application. getInstance() gives the running instance to code that has no context at hand.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Null until onCreate has run.
     */
    public static MivorioApplication getInstance() {
        return instance;
    }
}
