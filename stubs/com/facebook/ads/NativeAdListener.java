// Stand-in for Audience Network's NativeAdListener (Audience Network is not rebuilt).
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
