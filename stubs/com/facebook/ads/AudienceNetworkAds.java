// Stand-in for Audience Network's AudienceNetworkAds (Audience Network is not rebuilt): there is no ad SDK to start.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
