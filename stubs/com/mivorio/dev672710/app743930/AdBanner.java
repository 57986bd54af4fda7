/*
 * Stand-in for the ad network's banner, which is not rebuilt here: each call leaves the content
 * ad slot empty, so no ad shows.
 */
package com.mivorio.dev672710.app743930;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {

    private AdBanner() {
    }

    public static void init() {
    }

    public static void load(Activity activity, LinearLayout contentAdLayout) {
    }

    public static void load(Activity activity, LinearLayout contentAdLayout, AdSettings.BannerPosition position) {
    }

    public static void populate(Activity activity, LinearLayout contentAdLayout) {
    }
}
