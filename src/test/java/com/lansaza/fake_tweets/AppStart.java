package com.lansaza.fake_tweets;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The README's start: runs the app from its launcher in Robolectric and renders each screen it reaches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity home = AppHost.startToHome();
        System.out.println("home screen: " + AppHost.render(home, "home").getAbsolutePath());
    }
}
