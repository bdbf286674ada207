/*
 * Runs the real app under Robolectric as a device would: installDebug prepares a fresh, debuggable
 * run, launch starts the splash activity, follow walks the chain of activities each one starts,
 * and startToHome clicks through the intro and the disclaimer. Everything runs on Robolectric's
 * paused main looper, so idle() must follow each click to run the work it posted; await keeps
 * doing that while work finishes on other threads. render draws a view into a PNG under
 * target/screens.
 */
package com.lansaza.fake_tweets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lansaza.fake_tweets.activities.intro.IntroActivity;
import com.lansaza.fake_tweets.model.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** The host's part of running the app under Robolectric: install, launch, follow started activities, render. */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Installs the app as a debug build (the host marks the package debuggable, as a debug install is), in a new
     * process: Robolectric keeps static fields between tests, so the settings singleton is dropped and read again.
     */
    public static void installDebug() {
        // Sets the flag on the application's own ApplicationInfo, which is what the app reads when
        // it checks for a debug build.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        dropSettings();
    }

    /** Drops the settings singleton and its preferences handle: the next getInstance() reads the store again. */
    public static void dropSettings() {
        try {
            // Both are private static fields of AppSettings; if either is renamed,
            // getDeclaredField throws and the error comes back as IllegalStateException.
            for (String name : new String[]{"instance", "prefs"}) {
                Field field = AppSettings.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher activity as the launcher does. */
    public static Activity launch(Intent extras) {
        // ACTION_MAIN with CATEGORY_LAUNCHER is the intent a launcher sends, so the splash screen
        // sees an ordinary start.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup() drives the activity from create through resume before follow looks at what it
        // started.
        return follow(Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get());
    }

    /** Starts, as Android would, each activity that {@code from} started, until one starts nothing more. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Activity current = from;
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each start is followed once and
        // the loop ends at the first activity that started nothing.
        while ((next = shadowOf(current).getNextStartedActivity()) != null) {
            try {
                // Needs an explicit intent; one without a component would throw a
                // NullPointerException here.
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // One idle at the end runs whatever the last activity posted while it was being set up.
        idle();
        return current;
    }

    /**
     * First run as a person makes it: the launcher, the tutorial's slides (next, or the terms slide's own
     * button), then MainActivity, where the disclaimer is agreed to. Returns MainActivity on the home screen.
     */
    public static Activity startToHome() {
        installDebug();
        Activity activity = launch(null);
        // The intro finishes itself after its last slide; until then the next button is clicked
        // while it shows, and the extra button otherwise.
        while (activity instanceof IntroActivity && !activity.isFinishing()) {
            View next = activity.findViewById(R.id.intro_next_button);
            (next.getVisibility() == View.VISIBLE ? next : activity.findViewById(R.id.intro_extra_button)).performClick();
            idle();
        }
        activity = follow(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (work finishing off the main thread), for at most 30 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 30000 ms, so a condition that never holds fails with "timed out" after
        // about 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The 20 ms pause gives background threads time to finish and post results between
            // idles.
            Thread.sleep(20);
        }
    }

    public static File render(View view, String name) throws IOException {
        // The view must already be laid out; a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Relative to the working directory; mkdirs does nothing if the folder exists.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static File render(Activity activity, String name) throws IOException {
        // The decor view includes the window background and bars, so the whole screen is drawn.
        return render(activity.getWindow().getDecorView(), name);
    }

    public static File render(Dialog dialog, String name) throws IOException {
        return render(dialog.getWindow().getDecorView(), name);
    }
}
