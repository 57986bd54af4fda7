/*
 * Stand-in for the ad network's settings, which are not rebuilt here: only the banner position
 * that the screens name.
 */
package com.mivorio.dev672710.app743930;

public final class AdSettings {

    private AdSettings() {
    }

    public enum BannerPosition {
        CONTENT
    }
}
