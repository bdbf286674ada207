/*
 * Process-wide state for the app. onCreate publishes the instance for static access, reads the
 * saved night mode flag, and applies it as the app-wide default before any activity is created.
 * getPreferences exposes the default shared preferences that the other singletons read and write.
 */
package com.lansaza;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Application singleton. Holds the night mode choice, which MainActivity stores under
 * "nightMode" in getPreferences when it is toggled, so it is read back here on start.
 */
public class FakeTweetsApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null until the platform has run it.
     */
    private static FakeTweetsApplication instance;

    private boolean nightMode;
    private boolean themeChanged;

    public static FakeTweetsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        nightMode = getPreferences().getBoolean("nightMode", false);
        AppCompatDelegate.setDefaultNightMode(nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * The app's shared preferences (version_pref, disclaimer_pref, nightMode). PreferenceHelper
     * works on the same store.
     */
    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * Changes only the in-memory flag; saving it and applying a new night mode are left to the
     * caller.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setThemeChanged(boolean themeChanged) {
        this.themeChanged = themeChanged;
    }

    public boolean isAdMobBannerEnabled() {
        return true;
    }

    public boolean isAdMobPreferred() {
        return true;
    }

    public void onDialogShown() {
    }
}
