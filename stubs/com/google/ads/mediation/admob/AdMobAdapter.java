// Stand-in for AdMob's AdMobAdapter (AdMob is not rebuilt): only the key class of the network extras
// bundle in AdRequest.Builder.addNetworkExtrasBundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
