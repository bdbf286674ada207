// Stand-in for RateThisApp (not served usably by a registry): counts launches from the install date and,
// once both thresholds are met, asks the user to rate the app until they rate it or decline.
package com.kobakei.ratethisapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

public class RateThisApp {
    private static final String PREFS = "rate_this_app";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_DONE = "done";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Config config = new Config(7, 10);

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    public static boolean showRateDialogIfNeeded(final Context context, int themeId) {
        SharedPreferences prefs = prefs(context);
        long installDate = prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        boolean due = !prefs.getBoolean(KEY_DONE, false)
                && prefs.getInt(KEY_LAUNCH_TIMES, 0) >= config.criteriaLaunchTimes
                && System.currentTimeMillis() - installDate >= config.criteriaInstallDays * DAY_MILLIS;
        if (!due) {
            return false;
        }
        // The texts are fixed English strings here, whereas the library takes them from its own
        // translatable string resources.
        new AlertDialog.Builder(context, themeId)
                .setTitle("Rate this app")
                .setMessage("Enjoying the app? A rating in the store helps a lot.")
                .setCancelable(config.cancelable)
                .setPositiveButton("Rate", (dialog, which) -> {
                    markDone(context);
                    String url = config.url != null ? config.url
                            : "market://details?id=" + context.getPackageName();
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException ignored) {
                        // no app can open the store page
                    }
                })
                .setNeutralButton("Later", (dialog, which) -> prefs(context).edit()
                        .putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
                        .putInt(KEY_LAUNCH_TIMES, 0)
                        .apply())
                .setNegativeButton("No thanks", (dialog, which) -> markDone(context))
                .show();
        return true;
    }

    private static void markDone(Context context) {
        prefs(context).edit().putBoolean(KEY_DONE, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static class Config {
        private final int criteriaInstallDays;
        private final int criteriaLaunchTimes;
        private boolean cancelable = true;
        private String url;

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            this.criteriaInstallDays = criteriaInstallDays;
            this.criteriaLaunchTimes = criteriaLaunchTimes;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
