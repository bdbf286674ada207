// Stand-in for Audience Network's AdSize (Audience Network is not rebuilt): the banner size constant.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
