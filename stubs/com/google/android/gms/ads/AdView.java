// Stand-in for AdMob's banner AdView (AdMob is not rebuilt): an empty view; nothing is ever loaded into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    // No ad is served; with no listener to tell, the view just stays empty.
    public void loadAd(AdRequest request) {
    }
}
