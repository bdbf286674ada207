// Stand-in for Audience Network's NativeBannerAdView (Audience Network is not rebuilt): render returns an empty view, since an ad
// never loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeBannerAdView {
    public enum Type {
        HEIGHT_120
    }

    public static View render(Context context, NativeBannerAd ad, Type type, NativeAdViewAttributes attributes) {
        return new FrameLayout(context);
    }
}
