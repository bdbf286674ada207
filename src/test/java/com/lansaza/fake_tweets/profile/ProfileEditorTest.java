/*
 * Drives the profile editor end to end under Robolectric with native graphics. Each test starts
 * the app at the home screen, taps the new-post button into the tweet editor and, with the Prime
 * purchase flag set, taps the fake-mode button to reach ProfileFragment. Helpers then tap header
 * fields, option sheets and per-tweet controls, answer the dialogs and pickers those taps open,
 * and check both the stored ProfileModel from AppSettings and the views. Settings are dropped
 * before each test and the purchase flag is cleared after it, so every test starts from the
 * default profile and no purchase state carries over. Each tap is followed by AppHost.idle so its
 * effects can be checked before the next step.
 */
package com.lansaza.fake_tweets.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.lansaza.fake_tweets.AppHost;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.ReplyTweetViewHolder;
import com.lansaza.fake_tweets.TwitterLogin;
import com.lansaza.fake_tweets.activities.MainActivity;
import com.lansaza.fake_tweets.model.AppSettings;
import com.lansaza.fake_tweets.pojo.ProfileModel;
import com.lansaza.fake_tweets.pojo.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditorTest {
    /**
     * Product id handed to BillingProcessor.setPurchasedForTest. When it is set as purchased, the
     * fake-mode button opens the profile editor; when it is not, the button shows the unlock
     * dialog instead.
     */
    private static final String PRIME = "com.lansaza.fake_tweets.remove_ads";
    /**
     * Assigned by openTweetEditor. All view lookups in this class go through it, so every test
     * must open the editor first.
     */
    private MainActivity main;
    /**
     * Set only by openProfileEditor. tweet(i) reads its tweet view list, so tests that use
     * tweet(i) must open the profile editor first.
     */
    private ProfileFragment fragment;

    /** Drops the settings singleton so each test reads this run's (empty) preferences. */
    private static AppSettings reloadSettings() throws Exception {
        AppHost.dropSettings();
        // Because the old instance was dropped first, the instance returned here is a new one. The
        // first test relies on this to show that an edit reached storage and was not only held in
        // memory.
        return AppSettings.getInstance();
    }

    @Before
    public void freshSettings() throws Exception {
        // The returned instance is ignored here; the call is made only for the drop, so profile()
        // reads this run's settings.
        reloadSettings();
    }

    @After
    public void dropPrime() {
        // Clears the purchase after every test, so a test that opened the profile editor with
        // Prime cannot leave it set for the next one.
        BillingProcessor.setPurchasedForTest(PRIME, false);
    }

    private static ProfileModel profile() {
        // Fetched through getInstance on every call, so after reloadSettings it reads the new
        // instance rather than a stale one.
        return AppSettings.getInstance().getDefaultProfile();
    }

    private static void idleFor(long millis) {
        // Advances the main looper clock by the given time and runs tasks due within it. Moves and
        // deletes are checked only after such a wait, which a plain idle does not give.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launcher to home, then the FAB into the tweet editor; the billing stand-in is told about Prime first. */
    private void openTweetEditor(boolean prime) {
        // The purchase state is set before the activity starts, so it is already in place when the
        // fake-mode button is tapped.
        BillingProcessor.setPurchasedForTest(PRIME, prime);
        main = (MainActivity) AppHost.startToHome();
        main.findViewById(R.id.new_meme_fab).performClick();
        AppHost.idle();
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private void openProfileEditor() {
        // Prime must be on here; otherwise the fake-mode tap opens the unlock dialog and
        // getCurrentFragment stays the tweet editor, and the cast below fails.
        openTweetEditor(true);
        view(R.id.fake_mode_imageview).performClick();
        AppHost.idle();
        // The cast fails if the fake-mode tap did not switch editors, so a failure shows up here
        // rather than later.
        fragment = (ProfileFragment) main.getCurrentFragment();
    }

    /** Opens the profile options sheet, taps the given rows, then closes the sheet with a tap outside. */
    private void profileOptions(int... rows) {
        // The overflow button opens a sheet, and getLatestDialog is taken as that sheet. The rows
        // are tapped in the given order, so a checkbox followed by a radio button turns a section
        // on and then picks its size.
        view(R.id.profile_options_overflow_button).performClick();
        AppHost.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (int row : rows) {
            sheet.findViewById(row).performClick();
            AppHost.idle();
        }
        // Closed with cancel, as a tap outside would. The tests read the profile only after this,
        // so toggles are checked once the sheet is closed.
        sheet.cancel();
        AppHost.idle();
    }

    private void openProfileWithTweets(int radio) {
        openProfileEditor();
        // The tweet checkbox turns profile tweets on, and the radio button sets how many there
        // are; for example, two_image_radiobutton gives two tweets, as optionsSheetTogglesAndReset
        // asserts.
        profileOptions(R.id.options_profile_tweet_checkbox, radio);
    }

    private ReplyTweetViewHolder tweet(int i) {
        // Index i is the position in display order; after a move or delete the list is expected to
        // match the new order.
        return fragment.getTweetViews().get(i);
    }

    /** Taps target, types text into the TextEditDialog and taps its OK button. Returns the dialog. */
    private Dialog edit(View target, String text) {
        // The tap opens the app's text edit dialog, which becomes the latest dialog.
        target.performClick();
        AppHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alert_input_edittext)).setText(text);
        dialog.findViewById(R.id.alert_ok_imageview).performClick();
        AppHost.idle();
        // The dialog is returned even when the input was refused and it stayed open, so callers
        // can check isShowing and the error text.
        return dialog;
    }

    /** The next picker or screen the app started, answered with result. */
    private ShadowActivity.IntentForResult answerNext(Intent result) {
        // Takes the oldest startActivityForResult still queued and answers it with RESULT_OK. If
        // nothing was started, started is null and reading its intent throws, so call this only
        // after a tap that opens a picker or screen.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        AppHost.idle();
        return started;
    }

    private static Intent picked(String uri) {
        // Adds the read grant flag, as a document picker does on its result.
        return new Intent().setData(Uri.parse(uri)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * Like profileOptions, but it taps one row and leaves the sheet open. The caller gets the
     * sheet back so it can tell it apart from a dialog that the row opens next.
     */
    private Dialog sheetRow(View opener, int row) {
        opener.performClick();
        AppHost.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(row).performClick();
        AppHost.idle();
        return sheet;
    }

    private static String text(View v) {
        // Casts to TextView, so it fails if passed a container; count fields are read from their
        // text views, not their containers.
        return ((TextView) v).getText().toString();
    }

    @Test
    public void fakeModeButtonSwitchesEditorsAndKeepsProfileOnStop() throws Exception {
        openProfileEditor();
        assertEquals(View.VISIBLE, view(R.id.profile_view).getVisibility());
        // The name is edited in the profile editor before switching, so the switch back can show
        // whether the edit was kept.
        edit(view(R.id.profile_name_textview), "Ada");
        view(R.id.fake_mode_imageview).performClick();
        AppHost.idle();
        assertTrue(main.getCurrentFragment() instanceof FakeTweetFragment);
        // The fake-mode icon tells the two editors apart: the account circle appears while the
        // tweet editor is showing, and the bird icon while the profile editor is showing.
        assertEquals(R.drawable.ic_account_circle, fakeModeIcon());
        // Reloading drops the in-memory settings, so the name can only be found here if switching
        // editors wrote it to storage.
        assertEquals("Ada", reloadSettings().getDefaultProfile().getUserModel().getName());
        view(R.id.fake_mode_imageview).performClick();
        AppHost.idle();
        assertTrue(main.getCurrentFragment() instanceof ProfileFragment);
        assertEquals(R.drawable.ic_ugly_bird, fakeModeIcon());
        assertEquals("Ada", text(view(R.id.profile_name_textview)));
    }

    private int fakeModeIcon() {
        // getCreatedFromResId gives the resource the drawable was inflated from, so the icon is
        // compared by resource id rather than by pixels.
        return shadowOf(((ImageView) view(R.id.fake_mode_imageview)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void withoutPrimeFakeModeButtonOpensUnlockPrime() {
        openTweetEditor(false);
        // Without Prime the tap is expected to show UnlockPrimeDialog, and the tweet editor stays
        // the current fragment.
        view(R.id.fake_mode_imageview).performClick();
        AppHost.idle();
        DialogFragment unlock = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("UnlockPrimeDialog");
        assertTrue(unlock.getDialog().isShowing());
        assertTrue(main.getCurrentFragment() instanceof FakeTweetFragment);
    }

    @Test
    public void headerTextEditsReachProfile() {
        openProfileEditor();
        // Each header view opens the same text dialog, and the typed value goes to its own profile
        // field.
        edit(view(R.id.profile_name_textview), "Ada Lovelace");
        // The username is typed without an @; the model handle and the shown text both gain one,
        // so "ada_l" becomes "@ada_l".
        edit(view(R.id.profile_username_textview), "ada_l");
        edit(view(R.id.profile_bio_description), "Counting #engines");
        edit(view(R.id.profile_location_textview), "London");
        edit(view(R.id.profile_weblink_textview), "ada.example");
        edit(view(R.id.tweet_branding_textview), "made by me");
        // For counts the tap goes to the container, not the text view. The stored value stays
        // 12345 while the header shows "12.3K", that is 12345 divided by 1000 and rounded to one
        // decimal; 0 is shown as "0".
        edit(view(R.id.profile_follower_count_container), "12345");
        edit(view(R.id.profile_follow_count_container), "0");

        ProfileModel p = profile();
        assertEquals("Ada Lovelace", p.getUserModel().getName());
        assertEquals("@ada_l", p.getUserModel().getHandle());
        assertEquals("@ada_l", text(view(R.id.profile_username_textview)));
        assertEquals("Counting #engines", p.getBioDescription());
        assertEquals("London", p.getLocation());
        assertEquals("ada.example", text(view(R.id.profile_weblink_textview)));
        assertEquals("ada.example", p.getWeblink());
        assertEquals("made by me", AppSettings.getInstance().getBrandingText());
        assertEquals(12345, p.getFollowersCount());
        assertEquals("12.3K", text(view(R.id.profile_follower_count_textview)));
        assertEquals(0, p.getFollowingCount());
        assertEquals("0", text(view(R.id.profile_follow_count_textview)));
    }

    @Test
    public void headerEditsRefuseInvalidInputAndKeepDialogOpen() {
        openProfileEditor();
        // A username with a space is refused: the dialog stays open with "Invalid Username!" on
        // its input.
        Dialog d = edit(view(R.id.profile_username_textview), "no spaces");
        assertTrue(d.isShowing());
        assertEquals("Invalid Username!", ((EditText) d.findViewById(R.id.alert_input_edittext)).getError().toString());
        d.dismiss();
        // A name made only of spaces is refused as well; the test checks only that the dialog
        // stays open.
        d = edit(view(R.id.profile_name_textview), "   ");
        assertTrue(d.isShowing());
        d.dismiss();
        d = edit(view(R.id.profile_bio_description), "");
        assertEquals("Bio cannot be null!", ((EditText) d.findViewById(R.id.alert_input_edittext)).getError().toString());
        d.dismiss();
        // An empty location does not keep the dialog open, yet the stored location and the shown
        // text stay "Earth".
        edit(view(R.id.profile_location_textview), "");
        // After all the refusals, the handle, name and location still hold their defaults.
        assertEquals("@username", profile().getUserModel().getHandle());
        assertEquals("Sample Name", profile().getUserModel().getName());
        assertEquals("Earth", profile().getLocation());
        assertEquals("Earth", text(view(R.id.profile_location_textview)));
    }

    @Test
    public void bornAndJoinedDatesFromDatePicker() {
        openProfileEditor();
        // Months count from 0, so 4 is May and 0 is January. The day is dropped: only the month
        // and year appear, as "Born May 1990".
        pickDate(R.id.profile_borndate_textview, 1990, 4, 12);
        pickDate(R.id.profile_joined_date_textview, 2012, 0, 3);
        assertEquals("Born May 1990", profile().getBornDate());
        assertEquals("Born May 1990", text(view(R.id.profile_borndate_textview)));
        assertEquals("Joined January 2012", profile().getJoinedDate());
        assertEquals("Joined January 2012", text(view(R.id.profile_joined_date_textview)));
    }

    private void pickDate(int field, int year, int month, int day) {
        view(field).performClick();
        AppHost.idle();
        // The date picker is a DialogFragment found by its "datePicker" tag, not by the latest
        // dialog.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    @Test
    public void bannerAndAvatarFromGallerySavedDataAndTwitter() {
        openProfileEditor();
        // The banner tap goes straight to a document picker with no sheet, and the returned Uri
        // string is stored as the banner Uri.
        view(R.id.profile_banner_imageview).performClick();
        AppHost.idle();
        ShadowActivity.IntentForResult banner = answerNext(picked("content://media/external/images/media/7"));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, banner.intent.getAction());
        assertEquals("content://media/external/images/media/7", profile().getUserModel().getBannerUri());

        // The avatar tap first opens a sheet; the gallery row then starts the same kind of picker.
        sheetRow(view(R.id.profile_profilepic_imageview), R.id.info_select_from_gallary_textview);
        answerNext(picked("content://media/external/images/media/8"));
        assertEquals("content://media/external/images/media/8", profile().getUserModel().getProfilePicUri());

        UserModel saved = new UserModel();
        saved.setName("Saved Sam");
        saved.setUsername("@sam");
        saved.setVerified(true);
        // The saved user is added straight to the settings list, so it is the only row, row 0, in
        // the saved-data dialog.
        AppSettings.getInstance().getSavedUsers().add(saved);
        Dialog sheet = sheetRow(view(R.id.profile_profilepic_imageview), R.id.info_select_from_saved_data_textview);
        Dialog savedData = ShadowDialog.getLatestDialog();
        // The saved-data row opens a second dialog rather than reusing the sheet.
        assertTrue(savedData != sheet && savedData.isShowing());
        RecyclerView users = savedData.findViewById(R.id.saved_users_recyclerview);
        // The RecyclerView has no children until it is measured and laid out; without these two
        // calls getChildAt(0) is null.
        users.measure(0, 0);
        users.layout(0, 0, 1000, 1000);
        users.getChildAt(0).performClick();
        AppHost.idle();
        assertEquals("Saved Sam", profile().getUserModel().getName());
        assertEquals("@sam", text(view(R.id.profile_username_textview)));
        assertEquals(View.VISIBLE, view(R.id.profile_verified_imageview).getVisibility());

        sheetRow(view(R.id.profile_profilepic_imageview), R.id.info_get_data_from_twitter_textview);
        // From the assertions across both tests, the array gives the name first and the username
        // second, with or without an @. The third entry "Y" turns on verified, the fifth is the
        // bio, which the string "null" leaves unchanged, and the last "Y" makes the user private.
        Intent result = new Intent().putExtra("user_info", new CharSequence[]{
                "Tim", "tim", "N", "content://media/external/images/media/9", "Bio from search", "null", "Y"});
        ShadowActivity.IntentForResult twitter = answerNext(result);
        // The profile editor starts TwitterLogin with action "action_profile"; the tweet editor
        // uses "action_user".
        assertEquals(TwitterLogin.class.getName(), twitter.intent.getComponent().getClassName());
        assertEquals("action_profile", twitter.intent.getAction());
        assertEquals("@tim", profile().getUserModel().getHandle());
        assertTrue(profile().getUserModel().isPrivate());
        assertEquals("Bio from search", profile().getBioDescription());
        assertEquals("Tim", text(view(R.id.profile_name_textview)));
        assertEquals(View.VISIBLE, view(R.id.profile_lock_icon).getVisibility());
    }

    @Test
    public void tweetAvatarSheetChangesTheOneProfileUser() {
        openProfileWithTweets(R.id.two_image_radiobutton);
        // A profile tweet's avatar edits the profile's single user, so a change made on tweet 1
        // shows on tweet 0 and in the header.
        sheetRow(tweet(1).getProfileImage(), R.id.info_select_from_gallary_textview);
        answerNext(picked("content://media/external/images/media/21"));
        assertEquals("content://media/external/images/media/21", profile().getUserModel().getProfilePicUri());

        sheetRow(tweet(1).getProfileImage(), R.id.info_get_data_from_twitter_textview);
        ShadowActivity.IntentForResult twitter = answerNext(new Intent().putExtra("user_info", new CharSequence[]{
                "Lin", "@lin", "Y", "content://media/external/images/media/22", "null", "null", "N"}));
        assertEquals("action_profile", twitter.intent.getAction());
        assertEquals("@lin", profile().getUserModel().getHandle());
        assertEquals("Lin", text(tweet(0).getName()));
        assertEquals("@lin", text(tweet(1).getUsername()));
        assertEquals(View.VISIBLE, tweet(0).getRoot().findViewById(R.id.reply_verified_imageview).getVisibility());
        // The bio entry was the string "null", so the sample bio stays in place.
        assertEquals("This is a sample bio. Tap here to edit.", profile().getBioDescription());
        assertEquals("This is a sample bio. Tap here to edit.", text(view(R.id.profile_bio_description)));
    }

    @Test
    public void followAndNotifyButtons() throws Exception {
        openProfileEditor();
        ViewGroup follow = (ViewGroup) view(R.id.profile_action_follow_container);
        ViewGroup notify = (ViewGroup) view(R.id.profile_action_notifiy_container);
        // The notify button stays hidden until the profile is being followed.
        assertEquals(View.GONE, notify.getVisibility());
        follow.performClick();
        AppHost.idle();
        assertTrue(profile().isFollowing());
        assertEquals(main.getString(R.string.following), text(follow.getChildAt(0)));
        assertEquals(View.VISIBLE, notify.getVisibility());
        // The button is rendered before the bell is turned on, so the two renders can be compared
        // pixel by pixel.
        Bitmap bellOff = BitmapFactory.decodeFile(AppHost.render(notify, "notify_off").getPath());
        notify.performClick();
        AppHost.idle();
        assertTrue(profile().isNotifyOn());
        assertEquals(R.drawable.ic_vector_notifications_following,
                shadowOf(((ImageView) notify.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // the bell shows on the filled button, and apart from the "off" bell
        Bitmap bellOn = BitmapFactory.decodeFile(AppHost.render(notify, "notify_on").getPath());
        // The centre pixel of the render must differ from the twitter colour and from the same
        // pixel in the "off" render.
        int x = bellOn.getWidth() / 2, y = bellOn.getHeight() / 2;
        assertNotEquals(main.getColor(R.color.twitter), bellOn.getPixel(x, y));
        assertNotEquals(bellOff.getPixel(x, y), bellOn.getPixel(x, y));
        // Unfollowing hides the notify button but leaves notifyOn true; only its visibility
        // follows the follow state.
        follow.performClick();
        AppHost.idle();
        assertFalse(profile().isFollowing());
        assertTrue(profile().isNotifyOn());
        assertEquals(View.GONE, notify.getVisibility());
    }

    @Test
    public void optionsSheetTogglesAndReset() {
        openProfileEditor();
        // Each row is tapped once. Verified, follows-you, DM and tweets go on; bio, location,
        // weblink and born date go off, since they start on.
        profileOptions(R.id.options_profile_verified_checkbox, R.id.options_profile_bio_checkbox,
                R.id.options_profile_location_checkbox, R.id.options_profile_weblink_checkbox,
                R.id.options_profile_borndate_checkbox, R.id.options_profile_followsyou_checkbox,
                R.id.options_profile_dm_checkbox, R.id.options_profile_tweet_checkbox, R.id.two_image_radiobutton);
        ProfileModel p = profile();
        assertTrue(p.getUserModel().isVerified() && p.isFollowingYou() && p.isDMAllowed() && p.hasProfileTweet());
        assertFalse(p.isBioEnabled() || p.isLocationEnabled() || p.isWebLinkEnabled() || p.isBornDateEnabled());
        assertEquals(2, p.getProfileTweets().size());
        assertEquals(2, ((ViewGroup) view(R.id.profile_tweet_container)).getChildCount());
        assertEquals(View.VISIBLE, view(R.id.profile_verified_imageview).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.follows_you_textview).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.profile_action_dm_container).getVisibility());
        assertEquals(View.GONE, view(R.id.profile_bio_description).getVisibility());
        // Location, weblink and born date are hidden through their parent rows, which hold the
        // icon and text together.
        assertEquals(View.GONE, ((View) view(R.id.profile_location_textview).getParent()).getVisibility());
        assertEquals(View.GONE, ((View) view(R.id.profile_weblink_textview).getParent()).getVisibility());
        assertEquals(View.GONE, ((View) view(R.id.profile_borndate_textview).getParent()).getVisibility());

        // Reset turns off tweets and verified and brings the bio back.
        profileOptions(R.id.options_profile_reset_option);
        assertFalse(profile().hasProfileTweet() || profile().getUserModel().isVerified());
        assertEquals(0, ((ViewGroup) view(R.id.profile_tweet_container)).getChildCount());
        assertEquals(View.VISIBLE, view(R.id.profile_bio_description).getVisibility());
        assertEquals(View.GONE, view(R.id.profile_verified_imageview).getVisibility());
    }

    @Test
    public void profileTweetsOffDropsTweetsAndOnStartsWithOne() {
        openProfileWithTweets(R.id.three_image_radiobutton);
        // The third tweet is edited before tweets are turned off, so the re-enable step can show
        // that its text was not kept.
        edit(tweet(2).getTweetText(), "third");
        profileOptions(R.id.options_profile_tweet_checkbox);
        assertTrue(profile().getProfileTweets().isEmpty());
        assertEquals(0, ((ViewGroup) view(R.id.profile_tweet_container)).getChildCount());
        // Turning tweets back on always starts with one fresh tweet, whatever the count was
        // before.
        profileOptions(R.id.options_profile_tweet_checkbox);
        assertEquals(1, profile().getProfileTweets().size());
        assertEquals(1, fragment.getTweetViews().size());
        assertFalse("third".equals(profile().getProfileTweets().get(0).getTweetText()));
    }

    @Test
    public void profileTweetFieldEdits() {
        openProfileWithTweets(R.id.two_image_radiobutton);
        edit(tweet(1).getName(), "Grace");
        edit(tweet(1).getUsername(), "grace_h");
        edit(tweet(1).getTweetText(), "Hello @world");
        // The reply count goes into the profile tweet; 2500 is shown as "2,500", with grouping,
        // unlike the header's K format.
        edit(tweet(1).getReplyCountContainer(), "2500");
        tweet(1).getDate().performClick();
        AppHost.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.reply_time_ago_spinner)).setSelection(1);
        ((EditText) d.findViewById(R.id.alert_input_edittext)).setText("5");
        d.findViewById(R.id.alert_ok_imageview).performClick();
        AppHost.idle();

        assertEquals("Grace", profile().getUserModel().getName());
        assertEquals("Grace", text(view(R.id.profile_name_textview)));
        assertEquals("Grace", text(tweet(0).getName()));
        assertEquals("@grace_h", profile().getUserModel().getHandle());
        assertEquals("@grace_h", text(tweet(0).getUsername()));
        assertEquals("Hello @world", profile().getProfileTweets().get(1).getTweetText());
        assertEquals(2500, profile().getProfileTweets().get(1).getReplyCount());
        assertEquals("2,500", text(tweet(1).getReplyCountText()));
        assertEquals(" \u00b7 5m", profile().getProfileTweets().get(1).getTweetTime());
        assertEquals(" \u00b7 5m", text(tweet(1).getDate()));
    }

    @Test
    public void zeroReplyCountClearsTheProfileTweetsCount() {
        openProfileWithTweets(R.id.one_image_radiobutton);
        // The main tweet's first reply count is taken first, to show that editing profile tweets
        // leaves the tweet editor's replies alone.
        int editorReplyCount = AppSettings.getInstance().getDefaultTweet().getReplies().get(0).getReplyCount();
        // Both "0" and an empty string are accepted and clear the count to 0 with a blank label;
        // before each clear the count is set to 7.
        for (String cleared : new String[]{"0", ""}) {
            edit(tweet(0).getReplyCountContainer(), "7");
            assertEquals(7, profile().getProfileTweets().get(0).getReplyCount());
            edit(tweet(0).getReplyCountContainer(), cleared);
            assertEquals(0, profile().getProfileTweets().get(0).getReplyCount());
            assertEquals("", text(tweet(0).getReplyCountText()));
        }
        assertEquals(editorReplyCount, AppSettings.getInstance().getDefaultTweet().getReplies().get(0).getReplyCount());
    }

    @Test
    public void likeAndRetweetDialogs() {
        openProfileWithTweets(R.id.one_image_radiobutton);
        // The count dialog also holds the liked or retweeted checkbox. A retweet count of "0" with
        // the box checked gives a retweeted tweet with a blank count.
        answerCountDialog(tweet(0).getLikesContainer(), "1500", true);
        answerCountDialog(tweet(0).getRetweetContainer(), "0", true);
        assertTrue(profile().getProfileTweets().get(0).isLiked());
        assertEquals(1500, profile().getProfileTweets().get(0).getLikeCount());
        assertEquals("1,500", text(tweet(0).getLikesContainer().findViewById(R.id.reply_likes_count_textview)));
        assertEquals(R.drawable.ic_vector_heart, shadowOf(tweet(0).getLikeIcon().getDrawable()).getCreatedFromResId());
        assertTrue(profile().getProfileTweets().get(0).isRetweeted());
        assertEquals(0, profile().getProfileTweets().get(0).getRetweetCount());
        assertEquals("", text(tweet(0).getRetweetContainer().findViewById(R.id.reply_retweet_count_textview)));
        // An empty count with the box unchecked turns liked off, keeps the stored count at 1500
        // and switches to the outline heart.
        answerCountDialog(tweet(0).getLikesContainer(), "", false);
        assertFalse(profile().getProfileTweets().get(0).isLiked());
        assertEquals(1500, profile().getProfileTweets().get(0).getLikeCount());
        assertEquals(R.drawable.ic_vector_heart_stroke, shadowOf(tweet(0).getLikeIcon().getDrawable()).getCreatedFromResId());
    }

    private void answerCountDialog(View container, String count, boolean checked) {
        container.performClick();
        AppHost.idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's content row is found as the parent of its first EditText. Child 0 is taken
        // as the count field and child 1 as the checkbox, so a change to that layout breaks this
        // helper.
        ViewGroup content = (ViewGroup) ((EditText) findFirst(d.getWindow().getDecorView(), EditText.class)).getParent();
        ((EditText) content.getChildAt(0)).setText(count);
        CheckBox check = (CheckBox) content.getChildAt(1);
        // performClick is used only when the state differs, so the box ends at the given value
        // whatever its start state.
        if (check.isChecked() != checked) {
            check.performClick();
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    private static View findFirst(View v, Class<?> type) {
        // Depth-first, pre-order search: it returns the first view of the given type, or null if
        // there is none.
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tweetOptionsVerifiedLockAndAttachmentImage() {
        openProfileWithTweets(R.id.two_image_radiobutton);
        // The verified and lock rows on a profile tweet change the profile user, so they show in
        // the header and on tweet 0. The attachment row adds one image item to tweet 1.
        sheetRowsThenClose(tweet(1).getMoreOptions(), R.id.reply_verified_option_checkedtextview,
                R.id.reply_lock_option_checkedtextview, R.id.reply_attachment_option_checkedtextview);
        assertTrue(profile().getUserModel().isVerified());
        assertTrue(profile().getUserModel().isPrivate());
        assertTrue(profile().getProfileTweets().get(1).isAttachmentEnabled());
        assertEquals(1, profile().getProfileTweets().get(1).getImageModel().getImageItems().size());
        assertEquals(View.VISIBLE, ((View) tweet(1).getAttachment().getParent()).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.profile_lock_icon).getVisibility());
        assertEquals(View.VISIBLE, tweet(0).getRoot().findViewById(R.id.reply_verified_imageview).getVisibility());

        // Tapping the attachment opens the document picker directly, and its Uri becomes the first
        // image item.
        tweet(1).getAttachment().performClick();
        AppHost.idle();
        answerNext(picked("content://media/external/images/media/11"));
        assertEquals("content://media/external/images/media/11",
                profile().getProfileTweets().get(1).getImageModel().getImageItems().get(0).getImageUri());
    }

    /**
     * Same as profileOptions, but the opener is passed in, so it works for a profile tweet's
     * more-options button.
     */
    private void sheetRowsThenClose(View opener, int... rows) {
        opener.performClick();
        AppHost.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (int row : rows) {
            sheet.findViewById(row).performClick();
            AppHost.idle();
        }
        sheet.cancel();
        AppHost.idle();
    }

    @Test
    public void moveTweetWithNumberPicker() {
        openProfileWithTweets(R.id.three_image_radiobutton);
        edit(tweet(0).getTweetText(), "A");
        edit(tweet(1).getTweetText(), "B");
        edit(tweet(2).getTweetText(), "C");
        tweet(0).getMoreOptions().performClick();
        AppHost.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView picker = sheet.findViewById(R.id.num_picker_recyclerview);
        // Row 2 of the number picker moves tweet 0 to position 2: A goes to the end while B and C
        // shift up to 0 and 1. The one-second wait lets the move finish before the sheet is
        // closed.
        picker.findViewHolderForAdapterPosition(2).itemView.performClick();
        idleFor(1000);
        sheet.cancel();
        AppHost.idle();
        assertEquals("B", profile().getProfileTweets().get(0).getTweetText());
        assertEquals("C", profile().getProfileTweets().get(1).getTweetText());
        assertEquals("A", profile().getProfileTweets().get(2).getTweetText());
        assertEquals("A", text(tweet(2).getTweetText()));
        assertEquals("B", text(tweet(0).getTweetText()));
    }

    @Test
    public void deleteTweetsUntilNoneTurnsTweetsOff() {
        openProfileWithTweets(R.id.two_image_radiobutton);
        edit(tweet(1).getTweetText(), "keep");
        // The delete row is followed by a one-second wait, after which the tweet is gone from both
        // the model and the container.
        sheetRow(tweet(0).getMoreOptions(), R.id.reply_delete_option_framelayout);
        idleFor(1000);
        assertEquals(1, profile().getProfileTweets().size());
        assertEquals("keep", profile().getProfileTweets().get(0).getTweetText());
        assertEquals(1, ((ViewGroup) view(R.id.profile_tweet_container)).getChildCount());
        assertEquals("keep", text(tweet(0).getTweetText()));
        // Deleting the last tweet also turns hasProfileTweet off, as turning the option off does.
        sheetRow(tweet(0).getMoreOptions(), R.id.reply_delete_option_framelayout);
        idleFor(1000);
        assertFalse(profile().hasProfileTweet());
        assertTrue(profile().getProfileTweets().isEmpty());
        assertEquals(0, ((ViewGroup) view(R.id.profile_tweet_container)).getChildCount());
    }

    @Test
    public void rendersProfileWithTweets() throws Exception {
        openProfileWithTweets(R.id.three_image_radiobutton);
        edit(view(R.id.profile_name_textview), "Ada Lovelace");
        edit(tweet(0).getTweetText(), "First profile tweet #one");
        answerCountDialog(tweet(0).getLikesContainer(), "1200", true);
        profileOptions(R.id.options_profile_verified_checkbox, R.id.options_profile_followsyou_checkbox);
        idleFor(1000);
        // Renders the profile view to an image file and prints its path; there are no assertions,
        // so the output is for visual inspection.
        System.out.println("profile screen: " + AppHost.render(view(R.id.profile_view), "profile_with_tweets").getAbsolutePath());
    }
}
