/*
 * Routes each launch: a saved flag chooses between the tutorial and the main screen. The new
 * intent is rebuilt from the launch intent, so shared content and launcher-shortcut extras reach
 * whichever screen opens. Static helpers check whether the storage permission must still be
 * requested and rebuild the launcher shortcuts from a list of saved users.
 */
package com.lansaza.fake_tweets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lansaza.fake_tweets.activities.MainActivity;
import com.lansaza.fake_tweets.activities.intro.IntroActivity;
import com.lansaza.fake_tweets.pojo.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher. Starts the tutorial until MainActivity has run once (it writes "tut_count"), else
 * MainActivity, handing on the launch intent (shortcut handle, shared image), then finishes.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing flag reads as false, so a fresh install goes to the tutorial.
        boolean tutorialShown = getSharedPreferences("", MODE_PRIVATE).getBoolean("tut_count", false);
        Intent launchIntent = getIntent();
        Intent intent = new Intent(this, tutorialShown ? MainActivity.class : IntroActivity.class);
        intent.setAction(launchIntent.getAction());
        // setDataAndType sets both at once; separate setData and setType calls would each clear
        // the other.
        intent.setDataAndType(launchIntent.getData(), launchIntent.getType());
        intent.setClipData(launchIntent.getClipData());
        // Only the read-grant flag is copied, so the next activity can open a shared content URI,
        // while the launch's other flags are dropped.
        intent.addFlags(launchIntent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (launchIntent.getExtras() != null) {
            intent.putExtras(launchIntent.getExtras());
        }
        startActivity(intent);
        // Finishing removes the splash screen from the back stack, so Back from the next screen
        // does not return here.
        finish();
    }

    /**
     * True while the storage permission is still needed: below Android 10 without
     * WRITE_EXTERNAL_STORAGE granted.
     */
    public static boolean needsStoragePermission(Activity activity) {
        // From Android 10 (API 29) on, the check is skipped and the result is always false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * One dynamic launcher shortcut per saved user (up to the launcher's limit). Each opens this
     * activity with the user's handle as Intent.EXTRA_TEXT.
     */
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    public static void createShortcuts(Context context, List<UserModel> users) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (shortcutManager == null) {
            return;
        }
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        if (users != null) {
            for (UserModel user : users) {
                // The cap keeps the list within the launcher's limit: with a limit of 4 and 6
                // users, only the first 4 get shortcuts.
                if (shortcuts.size() >= shortcutManager.getMaxShortcutCountPerActivity()) {
                    break;
                }
                Intent intent = new Intent(context, SplashScreenActivity.class)
                        .setAction(Intent.ACTION_VIEW)
                        .putExtra(Intent.EXTRA_TEXT, user.getHandle());
                // The handle is the shortcut id and its long label; the short label falls back to
                // the handle when the name is empty or null.
                shortcuts.add(new ShortcutInfo.Builder(context, user.getHandle())
                        .setShortLabel(TextUtils.isEmpty(user.getName()) ? user.getHandle() : user.getName())
                        .setLongLabel(user.getHandle())
                        .setIcon(Icon.createWithResource(context, R.drawable.ic_placeholder_user))
                        .setIntent(intent)
                        .build());
            }
        }
        // Replaces every existing dynamic shortcut; with no users the list is empty and all of
        // them are removed.
        shortcutManager.setDynamicShortcuts(shortcuts);
    }
}
