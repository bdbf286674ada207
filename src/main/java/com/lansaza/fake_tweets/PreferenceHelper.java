/*
 * Lazily created accessor that looks up the app's shared preferences through FakeTweetsApplication
 * on every call, so it works only after Application.onCreate. Writes use apply, which updates
 * memory at once and saves to disk in the background.
 */
package com.lansaza.fake_tweets;

import android.content.SharedPreferences;

import com.lansaza.FakeTweetsApplication;

/**
 * Singleton over the app's shared preferences (FakeTweetsApplication.getPreferences).
 */
public class PreferenceHelper {

    private static PreferenceHelper instance;

    /**
     * Visit counter of TwitterLogin. Kept in memory only.
     */
    public int visitCount;

    private PreferenceHelper() {

    }

    public static PreferenceHelper getInstance() {
        // Created on first call and kept for the life of the process.
        if (instance == null) instance = new PreferenceHelper();
        return instance;
    }

    public SharedPreferences getPrefs() {
        return FakeTweetsApplication.getInstance().getPreferences();
    }

    public int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }
}
