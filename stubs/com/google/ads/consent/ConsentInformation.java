// Stand-in for the Google consent library's ConsentInformation (no registry serves it usably): nothing
// is fetched; the answer and the debug geography are kept in the app's SharedPreferences, as the library
// keeps its own. The request location counts as outside the EEA unless the debug geography says EEA.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String PREFS = "mobileads_consent";
    private static final String KEY_STATUS = "consent_status";
    private static final String KEY_GEOGRAPHY = "debug_geography";

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        // Returns a new object on every call, unlike the library's single shared instance; all of
        // them read and write the same preferences, so they agree.
        return new ConsentInformation(context);
    }

    // Test devices only matter to a consent server; there is none.
    public void addTestDevice(String deviceId) {
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        prefs.edit().putString(KEY_GEOGRAPHY, debugGeography.name()).apply();
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    // Reports the stored answer (UNKNOWN until one is set) on the main thread.
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final ConsentStatus status = getConsentStatus();
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(status));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return DebugGeography.DEBUG_GEOGRAPHY_EEA.name().equals(prefs.getString(KEY_GEOGRAPHY, null));
    }

    // Forgets the stored answer.
    public void reset() {
        prefs.edit().remove(KEY_STATUS).apply();
    }
}
