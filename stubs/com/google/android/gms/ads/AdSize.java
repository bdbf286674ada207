// Stand-in for AdMob's AdSize (AdMob is not rebuilt): a banner's width and height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // An anchored adaptive banner: the given width, the standard 50 dp height.
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed here; the library derives it from the screen.
        return new AdSize(width, 50);
    }
}
