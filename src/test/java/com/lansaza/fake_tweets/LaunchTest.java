/*
 * Two launch checks under Robolectric: a first run through the launcher reaches HomeFragment with
 * an empty user list and the disclaimer agreement stored, and a non-debuggable install whose
 * package signature has been replaced is refused with a "tampered" toast while MainActivity
 * finishes.
 */
package com.lansaza.fake_tweets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;

import com.lansaza.FakeTweetsApplication;
import com.lansaza.fake_tweets.activities.MainActivity;
import com.lansaza.fake_tweets.profile.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherReachesHomeScreen() {
        MainActivity main = (MainActivity) AppHost.startToHome();
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
        // A fresh install has no saved users, so the empty view is the one shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_home_user_emptyview).getVisibility());
        assertTrue(FakeTweetsApplication.getInstance().getPreferences().getBoolean("disclaimer_pref", false));
    }

    @Test
    public void nonDebuggableInstallWithForeignSignatureExits() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // This test never calls installDebug, so the package stays non-debuggable and its
        // signatures are swapped for a made-up one before MainActivity is built.
        info.signatures = new Signature[]{new Signature(new byte[64])};
        // Built directly, skipping the splash screen and intro.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("tampered"));
        assertTrue(main.isFinishing());
    }
}
