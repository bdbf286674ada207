/*
 * One Robolectric run that points the app's users API at a local server, registers a media
 * provider and reaches home through AppHost. It then goes through the editor, the More options
 * sheet and the user search, and writes a screenshot of each, printing its path.
 */
package com.lansaza.fake_tweets;

import android.app.Activity;
import android.provider.MediaStore;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import usersapi.UsersApiServer;

/**
 * The README's start: runs the app from its launcher in Robolectric, with the stand-ins for the media provider
 * and the users API on this machine, and renders each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Set before any activity starts; UsersApiServer.start() returns the base URL of the
        // server it started.
        System.setProperty("twitter.api.base_url", UsersApiServer.start());
        // Registers MediaProvider under MediaStore.AUTHORITY, so the app's media queries resolve
        // inside Robolectric.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Activity home = AppHost.startToHome();
        System.out.println("home screen: " + AppHost.render(home, "home").getAbsolutePath());
        // The options bar shows in the editor: the FAB's first post, then More.
        home.findViewById(R.id.new_meme_fab).performClick();
        AppHost.idle();
        System.out.println("tweet editor: " + AppHost.render(home, "tweet_editor").getAbsolutePath());
        home.findViewById(R.id.more_pref_imageview).performClick();
        AppHost.idle();
        System.out.println("More options sheet: " + AppHost.render(ShadowDialog.getLatestDialog(), "more_options").getAbsolutePath());
        // Closed so the sheet no longer covers the editor before the search icon is clicked.
        ShadowDialog.getLatestDialog().dismiss();
        // User search: sign in with the stand-in's button, then search the local users API.
        home.findViewById(R.id.search_imageview).performClick();
        Activity search = AppHost.follow(home);
        search.findViewById(R.id.login_button).performClick();
        ((TextView) search.findViewById(R.id.user_search_edittext)).setText("a");
        search.findViewById(R.id.search_btn).performClick();
        // The search finishes off the main thread, so this polls up to 50 × 100 ms = 5 s for the
        // results pager to get children, and carries on even if none arrive.
        for (int i = 0; i < 50 && ((android.view.ViewGroup) search.findViewById(R.id.viewpager_saved_data)).getChildCount() == 0; i++) {
            Thread.sleep(100);
            AppHost.idle();
        }
        // A last pause and idle before the screen is drawn.
        Thread.sleep(500);
        AppHost.idle();
        System.out.println("user search: " + AppHost.render(search, "user_search").getAbsolutePath());
    }
}
