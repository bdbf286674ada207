/*
 * Tests of MainActivity driven as a user would. Each test begins with a fresh settings singleton
 * (setUp) and ends with the billing purchase cleared (tearDown), reaches home or the editor
 * through AppHost, then clicks real views and checks dialogs, toasts, started intents and stored
 * preferences. The helpers idle the main looper after every click and use idleFor to move
 * Robolectric's clock forward where work is posted with a delay. openMore, openUnlockPrime and
 * clickLink rely on the newest dialog or the next started intent being the one the click just
 * produced.
 */
package com.lansaza.fake_tweets.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.lansaza.fake_tweets.AppHost;
import com.lansaza.FakeTweetsApplication;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.activities.intro.IntroActivity;
import com.lansaza.fake_tweets.model.AppSettings;
import com.lansaza.fake_tweets.pojo.UserModel;
import com.lansaza.fake_tweets.profile.FakeTweetFragment;
import com.lansaza.fake_tweets.profile.HomeFragment;
import com.lansaza.fake_tweets.profile.ProfileFragment;
import com.lansaza.fake_tweets.profile.UnlockPrimeDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** Launch, disclaimer, More options, Unlock Prime, back and rating, ads and consent, as a person meets them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Product id handed to BillingProcessor.setPurchasedForTest to mark remove-ads as bought or
     * not.
     */
    private static final String SKU = "com.lansaza.fake_tweets.remove_ads";

    @Before
    public void setUp() throws Exception {
        // AppSettings is a static singleton over the previous test's preferences: drop it.
        AppHost.dropSettings();
    }

    @After
    public void tearDown() {
        // Clears the purchase that ownedPrimeHidesAdsAndRemoveAdsAndOpensFakeMode sets, so later
        // tests start without Prime.
        BillingProcessor.setPurchasedForTest(SKU, false);
    }

    private static void idleFor(long millis) {
        // Unlike idle(), this moves the paused looper's clock forward by millis and runs every
        // task that falls due along the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MainActivity home() {
        return (MainActivity) AppHost.startToHome();
    }

    /** Home, then the FAB's first post: the editor, where the options bar is shown. */
    private static MainActivity editor() {
        MainActivity main = home();
        main.findViewById(R.id.new_meme_fab).performClick();
        AppHost.idle();
        return main;
    }

    private static Dialog openMore(MainActivity main) {
        main.findViewById(R.id.more_pref_imageview).performClick();
        AppHost.idle();
        // Takes the newest dialog to be the sheet the click just opened.
        return ShadowDialog.getLatestDialog();
    }

    private static Intent clickLink(MainActivity main, int id) {
        openMore(main).findViewById(id).performClick();
        // Gives the click's delayed work 200 ms of looper time before the started intent is read.
        idleFor(200);
        // getNextStartedActivity removes the intent it returns, so clickLink calls made one after
        // another each read their own link.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    private static void back(Activity activity) {
        activity.onBackPressed();
        AppHost.idle();
    }

    private static Dialog openUnlockPrime(MainActivity main) {
        openMore(main).findViewById(R.id.remove_ads_prime_more_view).performClick();
        idleFor(200);
        // The dialog fragment is found by its tag "UnlockPrimeDialog".
        return ((UnlockPrimeDialogFragment) main.getSupportFragmentManager().findFragmentByTag("UnlockPrimeDialog")).getDialog();
    }

    /** Lets the dialog's delayed price load finish (it reads the listing off the main thread). */
    private static TextView waitForBuyButton(Dialog dialog) throws InterruptedException {
        // 800 ms of looper time first, then waiting in real time through await until the button
        // shows.
        idleFor(800);
        TextView buy = dialog.findViewById(R.id.buy_button);
        AppHost.await(() -> buy.getVisibility() == View.VISIBLE);
        return buy;
    }

    // A later run goes straight to MainActivity and hands the launch extras on (a shortcut's handle).
    @Test
    public void secondRunGoesStraightToMainActivityWithTheLaunchExtras() {
        MainActivity first = home();
        UserModel user = new UserModel();
        user.setName("Ada");
        user.setUsername("@ada");
        // Saved and persisted so the second launch can find a user for the handle passed in
        // EXTRA_TEXT.
        AppSettings.getInstance().getSavedUsers().add(user);
        AppSettings.getInstance().saveSavedUsers();
        // Recorded so the check below can show that the second run opens no new dialog, disclaimer
        // included.
        int dialogsShown = ShadowDialog.getShownDialogs().size();
        // The first back warns and the second leaves, as backAtTheRootWarnsThenLeaves shows.
        back(first);
        back(first);
        assertTrue(first.isFinishing());

        // No installDebug or dropSettings before this launch, so the stored disclaimer agreement
        // and finished intro carry over to the second run.
        Activity second = AppHost.launch(new Intent().putExtra(Intent.EXTRA_TEXT, "@ada"));

        assertTrue(second instanceof MainActivity);
        assertEquals(dialogsShown, ShadowDialog.getShownDialogs().size());
        assertTrue(((MainActivity) second).getCurrentFragment() instanceof FakeTweetFragment);
        assertEquals("New Tweet for Ada", ShadowToast.getTextOfLatestToast());
        assertEquals("@ada", AppSettings.getInstance().getDefaultTweet().getMainUser().getHandle());
        // Exactly one tweet recorded as last activity: the one made for Ada.
        assertEquals(1, AppSettings.getInstance().getLastActivityTweets().size());
        assertEquals("@ada", ((TextView) second.findViewById(R.id.username_textview)).getText().toString());
    }

    // "Discard" on the first-run disclaimer leaves the app with its toast and keeps nothing.
    @Test
    public void discardOnTheFirstRunDisclaimerLeavesTheApp() {
        // The same first-run path as startToHome, stopped before the disclaimer is agreed to.
        AppHost.installDebug();
        Activity activity = AppHost.launch(null);
        while (activity instanceof IntroActivity && !activity.isFinishing()) {
            View next = activity.findViewById(R.id.intro_next_button);
            (next.getVisibility() == View.VISIBLE ? next : activity.findViewById(R.id.intro_extra_button)).performClick();
            AppHost.idle();
        }
        MainActivity main = (MainActivity) AppHost.follow(activity);
        AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Discard", disclaimer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        disclaimer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();

        assertFalse(disclaimer.isShowing());
        assertTrue(main.isFinishing());
        assertEquals("Please agree to the disclaimer before using the app.", ShadowToast.getTextOfLatestToast());
        // The agreement preference stays false, so the next start shows the disclaimer again.
        assertFalse(FakeTweetsApplication.getInstance().getPreferences().getBoolean("disclaimer_pref", false));
    }

    // The More options sheet's entries.
    @Test
    public void moreOptionsSheetEntriesWork() {
        MainActivity main = editor();
        Dialog more = openMore(main);
        assertEquals(View.VISIBLE, more.findViewById(R.id.remove_ads_prime_more_view).getVisibility());
        // Hidden because no consent answer has been given in this test, unlike
        // answeredConsentShowsThePrivacyEntryWhichAsksAgain.
        assertEquals(View.GONE, more.findViewById(R.id.gdpr_more_view).getVisibility());
        CheckedTextView branding = more.findViewById(R.id.branding_more_view);
        assertTrue(branding.isChecked());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tweet_branding_textview).getVisibility());

        // One click closes the sheet, turns branding off and hides the branding line on the tweet.
        branding.performClick();
        idleFor(200);
        assertFalse(more.isShowing());
        assertFalse(AppSettings.getInstance().isBrandingEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.tweet_branding_textview).getVisibility());

        // The previous click closed the sheet, so clickLink opens a fresh one for each link.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.fake_tweets",
                clickLink(main, R.id.rate_app_more_view).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer",
                clickLink(main, R.id.moreapps_more_view).getDataString());
        assertEquals("https://twitter.com/exampledev", clickLink(main, R.id.twitter_more_view).getDataString());

        openMore(main).findViewById(R.id.disclaimer_more_view).performClick();
        idleFor(200);
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        assertEquals(main.getString(R.string.disclaimer), ((TextView) disclaimer.findViewById(android.R.id.message)).getText().toString());
    }

    // Night mode recreates the screen dark, and a restart of the app keeps it dark.
    @Test
    public void nightModeRecreatesDarkAndStaysDarkAfterRestart() {
        MainActivity main = editor();
        AtomicReference<Activity> recreated = new AtomicReference<>();
        // Recreation reuses the activity's intent, so comparing intents picks out the new
        // MainActivity among the other recreated activities.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Robolectric leaves earlier (finished) activities undestroyed, so they are recreated too.
                if (activity.getIntent() == main.getIntent()) {
                    recreated.set(activity);
                }
            }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });

        openMore(main).findViewById(R.id.night_mode_more_view).performClick();
        AppHost.idle();

        assertTrue(FakeTweetsApplication.getInstance().isNightMode());
        assertTrue(FakeTweetsApplication.getInstance().getPreferences().getBoolean("nightMode", false));
        assertTrue(recreated.get() instanceof MainActivity);
        assertTrue(isDark(recreated.get()));

        // A restart: the app object comes up again and reads its preferences back.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops the starts made by those leftover activities' recreation
        }
        // Clears the in-memory flag, so a dark screen after onCreate can only come from the stored
        // preference.
        FakeTweetsApplication.getInstance().setNightMode(false);
        FakeTweetsApplication.getInstance().onCreate();
        Activity restarted = AppHost.launch(null);
        assertTrue(restarted instanceof MainActivity);
        assertTrue(isDark(restarted));
        assertTrue(((CheckedTextView) openMore((MainActivity) restarted).findViewById(R.id.night_mode_more_view)).isChecked());
    }

    private static boolean isDark(Activity activity) {
        // Dark means both the night bit in uiMode and the dark status bar colour.
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                && activity.getWindow().getStatusBarColor() == activity.getColor(R.color.statusBarDarkColor);
    }

    // The tutorial entry starts the tutorial, which then just ends.
    @Test
    public void tutorialFromMoreOptionsJustEnds() {
        MainActivity main = editor();
        openMore(main).findViewById(R.id.tutorial_more_view).performClick();
        AppHost.idle();
        // peek leaves the intent in place, so follow can still start it.
        Intent started = shadowOf(main).peekNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), started.getComponent().getClassName());
        // The extra marks the tutorial as started by hand and not as a first run.
        assertTrue(started.getBooleanExtra("pref_manually_started", false));

        Activity intro = AppHost.follow(main);
        while (!intro.isFinishing()) {
            View next = intro.findViewById(R.id.intro_next_button);
            (next.getVisibility() == View.VISIBLE ? next : intro.findViewById(R.id.intro_extra_button)).performClick();
            AppHost.idle();
        }
        // The finished intro starts nothing new, so the user is back at the MainActivity that was
        // already open.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    // Remove ads opens Unlock Prime with the listed price; buying is answered unpaid.
    @Test
    public void unlockPrimeShowsThePriceAndBuyingEndsCancelled() throws Exception {
        MainActivity main = editor();
        Dialog dialog = openUnlockPrime(main);
        assertTrue(dialog.isShowing());

        TextView buy = waitForBuyButton(dialog);
        assertEquals(View.VISIBLE, buy.getVisibility());
        // The price comes from the billing listing for SKU.
        assertEquals("$1.99 Unlock", buy.getText().toString());

        buy.performClick();
        AppHost.idle();
        assertFalse(dialog.isShowing());
        assertEquals("Purchase Cancelled!", ShadowToast.getTextOfLatestToast());
        // Still false after the cancelled purchase, so ads and the remove-ads entry both stay.
        assertFalse(MainActivity.isPrimeUnlocked());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adview_container).getVisibility());
        assertEquals(View.VISIBLE, openMore(main).findViewById(R.id.remove_ads_prime_more_view).getVisibility());
    }

    // Without Prime the fake-mode button and the poll option open the dialog too; close shuts it.
    @Test
    public void fakeModeAndPollOptionOfferUnlockPrimeWithoutPrime() {
        MainActivity main = editor();
        main.findViewById(R.id.fake_mode_imageview).performClick();
        AppHost.idle();
        UnlockPrimeDialogFragment prime = (UnlockPrimeDialogFragment) main.getSupportFragmentManager().findFragmentByTag("UnlockPrimeDialog");
        assertTrue(prime.getDialog().isShowing());
        prime.getDialog().findViewById(R.id.unlock_premium_close).performClick();
        AppHost.idle();
        // Close removes the dialog fragment, not only its window.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("UnlockPrimeDialog"));
        assertTrue(main.getCurrentFragment() instanceof FakeTweetFragment);

        // more_view opens the tweet's options dialog, where the poll checkbox is.
        main.findViewById(R.id.more_view).performClick();
        AppHost.idle();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.advance_poll_checkbox).performClick();
        AppHost.idle();
        assertFalse(options.isShowing());
        // The poll stays off; the click only offers Unlock Prime.
        assertFalse(AppSettings.getInstance().getDefaultTweet().isPollAllowed());
        prime = (UnlockPrimeDialogFragment) main.getSupportFragmentManager().findFragmentByTag("UnlockPrimeDialog");
        assertTrue(prime.getDialog().isShowing());
    }

    // Owned Prime: no ads, no remove-ads entry, and the fake-mode button switches to the profile editor.
    @Test
    public void ownedPrimeHidesAdsAndRemoveAdsAndOpensFakeMode() {
        // Marked as bought before editor(), so it is already in place when MainActivity starts.
        BillingProcessor.setPurchasedForTest(SKU, true);
        MainActivity main = editor();
        assertTrue(MainActivity.isPrimeUnlocked());
        assertEquals(View.GONE, main.findViewById(R.id.adview_container).getVisibility());
        Dialog more = openMore(main);
        assertEquals(View.GONE, more.findViewById(R.id.remove_ads_prime_more_view).getVisibility());
        more.dismiss();

        main.findViewById(R.id.fake_mode_imageview).performClick();
        AppHost.idle();
        assertTrue(main.getCurrentFragment() instanceof ProfileFragment);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("UnlockPrimeDialog"));
    }

    // Back at the root warns once, a second back leaves; in the editor back returns home.
    @Test
    public void backAtTheRootWarnsThenLeaves() {
        MainActivity main = editor();
        back(main);
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
        assertFalse(main.isFinishing());
        // The first back only leaves the editor; no toast has been shown yet.
        assertNull(ShadowToast.getTextOfLatestToast());

        back(main);
        assertEquals("Tap back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    // The "back again" window closes after 2 s: a late second back warns again instead of leaving.
    @Test
    public void backAfterTheExitWindowWarnsAgain() {
        MainActivity main = home();
        back(main);
        // 2000 ms of looper time closes the window; ShadowToast.reset() drops the first toast, so
        // the check below can only see a new one.
        idleFor(2000);
        ShadowToast.reset();
        back(main);
        assertFalse(main.isFinishing());
        assertEquals("Tap back again to exit.", ShadowToast.getTextOfLatestToast());
    }

    // After a week and ten counted launches, back at the root asks for a rating instead of leaving.
    @Test
    public void backAtTheRootAsksForARatingWhenDue() {
        MainActivity main = home();
        // 8 days back is 8 × 86,400,000 = 691,200,000 ms, past a week, and 10 launches meets the
        // count, so the rating is due.
        main.getSharedPreferences("rate_this_app", 0).edit()
                .putLong("install_date", System.currentTimeMillis() - 8 * 24 * 60 * 60 * 1000L)
                .putInt("launch_times", 10)
                .apply();

        back(main);
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Negative dismisses the rating; after that back goes through the usual warn-then-leave
        // pair.
        rating.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        back(main);
        assertEquals("Tap back again to exit.", ShadowToast.getTextOfLatestToast());
        back(main);
        assertTrue(main.isFinishing());
    }

    // Ads and consent run through their stand-ins at start and on the counted sheet openings.
    @Test
    public void adsRunAtStartAndOnCountedActionsWithoutStoppingThem() {
        MainActivity main = editor();
        ViewGroup adContainer = main.findViewById(R.id.adview_container);
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertEquals(1, adContainer.getChildCount());
        // A static field, filled in while MainActivity starts.
        assertNotNull(MainActivity.interstitialAd);
        // False here with no consent answer, and true in
        // answeredConsentShowsThePrivacyEntryWhichAsksAgain once one is set.
        assertFalse(AppSettings.getInstance().isEnabled());

        // Every 7th opening of a sheet tries the interstitial; the sheet still opens each time.
        for (int i = 0; i < 8; i++) {
            Dialog more = openMore(main);
            assertTrue(more.isShowing());
            more.dismiss();
        }
        // Counted editor taps ask for the interstitial too; the taps still work.
        View heart = main.findViewById(R.id.heart_imageview);
        boolean liked = AppSettings.getInstance().getDefaultTweet().isLiked();
        // 18 is even, so the like state toggles back to where it began and the check below
        // compares it with the first value.
        for (int i = 0; i < 18; i++) {
            heart.performClick();
        }
        AppHost.idle();
        assertEquals(liked, AppSettings.getInstance().getDefaultTweet().isLiked());
        assertTrue(main.getCurrentFragment() instanceof FakeTweetFragment);
    }

    // Consent answered earlier (EEA, non-personalized): the privacy entry is offered; it forgets the
    // answer and asks again, after which the entry is gone.
    @Test
    public void answeredConsentShowsThePrivacyEntryWhichAsksAgain() {
        // Set before editor(), so MainActivity sees an answered EEA consent when it starts.
        ConsentInformation consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
        consent.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        consent.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        MainActivity main = editor();
        assertTrue(AppSettings.getInstance().isEnabled());
        Dialog more = openMore(main);
        assertEquals(View.VISIBLE, more.findViewById(R.id.gdpr_more_view).getVisibility());

        more.findViewById(R.id.gdpr_more_view).performClick();
        AppHost.idle();
        assertFalse(more.isShowing());
        // The entry resets the stored answer to UNKNOWN, which is why it is hidden when the sheet
        // opens again.
        assertSame(ConsentStatus.UNKNOWN, consent.getConsentStatus());
        assertEquals(View.GONE, openMore(main).findViewById(R.id.gdpr_more_view).getVisibility());
    }
}
