// Stand-in for AdMob's MobileAds (AdMob is not rebuilt): there is no ad SDK to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
