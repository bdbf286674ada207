/*
 * Drives the tweet editor, FakeTweetFragment, as a person would. Each test reaches it from the
 * home screen's new-post button, edits through the app's dialogs, option sheet and pickers, and
 * checks both the default TweetModel in AppSettings and the shown views. restart() stops the
 * activity, drops the settings singleton and relaunches, so checks made after it read what was
 * stored rather than what was held in memory. Pictures are generated PNGs registered on the shadow
 * content resolver, and awaitPicture polls until one is shown. Settings are dropped before each
 * test and Prime is cleared after.
 */
package com.lansaza.fake_tweets.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.lansaza.fake_tweets.AppHost;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.ReplyTweetViewHolder;
import com.lansaza.fake_tweets.SplashScreenActivity;
import com.lansaza.fake_tweets.activities.MainActivity;
import com.lansaza.fake_tweets.model.AppSettings;
import com.lansaza.fake_tweets.pojo.PollItem;
import com.lansaza.fake_tweets.pojo.QuoteModel;
import com.lansaza.fake_tweets.pojo.ReplyModel;
import com.lansaza.fake_tweets.pojo.TweetModel;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The tweet editor, opened from the home screen as a person opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TweetEditorTest {

    /**
     * Product id for the Prime purchase. Only the poll test sets it, since polls without it open
     * the unlock dialog.
     */
    private static final String PRIME = "com.lansaza.fake_tweets.remove_ads";

    /**
     * Replaced by restart(), as is editor, so views and view holders fetched before a restart must
     * be fetched again afterwards.
     */
    private MainActivity main;
    private FakeTweetFragment editor;

    @Before
    public void setUp() throws Exception {
        // Only the drop happens here; the first getInstance in a test builds the instance that
        // holds this run's default tweet.
        AppHost.dropSettings();
    }

    @After
    public void tearDown() {
        BillingProcessor.setPurchasedForTest(PRIME, false);
    }

    /** Drops the settings singleton, so the next getInstance reads everything back from the store. */
    private static TweetModel tweet() {
        // Read through getInstance on every call, so after restart() it returns the reloaded tweet
        // rather than the one edited before.
        return AppSettings.getInstance().getDefaultTweet();
    }

    /** First run to the home screen, then the FAB: a first post opens in the editor. */
    private void openEditor() {
        main = (MainActivity) AppHost.startToHome();
        main.findViewById(R.id.new_meme_fab).performClick();
        AppHost.idle();
        // The editor field is set only here and in restart(); view() and options() need it.
        editor = (FakeTweetFragment) main.getCurrentFragment();
    }

    /** Stops the app (the editor saves on stop), starts it again from the launcher and opens the last activity. */
    private void restart() throws Exception {
        // Each call removes one queued start record. The loop empties the queue so that no picker
        // or search started earlier is left over.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // pickers and searches already answered
        }
        // Pause comes before stop to keep the lifecycle order, and the editor's state is written
        // during the stop.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
        // Dropped after the stop, so the relaunched app reads the stored values back instead of
        // the instance that holds the edits.
        AppHost.dropSettings();
        main = (MainActivity) AppHost.launch(null);
        RecyclerView lastActivity = main.findViewById(R.id.fragment_home_lastactivity_recyclerview);
        // Row 0 of the last-activity list is expected to be the tweet just edited;
        // toolbarBackLeavesAndCreateNewResetsAfterConfirm checks that order.
        click(lastActivity.findViewHolderForAdapterPosition(0).itemView);
        editor = (FakeTweetFragment) main.getCurrentFragment();
    }

    private <T extends View> T view(int id) {
        // Looks inside the fragment's own view, and requireView throws when there is none. Views
        // owned by the activity, such as the save button, are looked up on main instead.
        return editor.requireView().findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        AppHost.idle();
    }

    /** Taps the view, types the input into the edit dialog it opens and presses OK. */
    private static AlertDialog edit(View target, String input) {
        click(target);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alert_input_edittext)).setText(input);
        // The dialog is returned whether or not the input was accepted, for error() to check.
        click(dialog.findViewById(R.id.alert_ok_imageview));
        return dialog;
    }

    /** The error an edit dialog shows while it stays open; then closes it. */
    private static String error(AlertDialog dialog) {
        // Asserts that the refused dialog is still open, then dismisses it so it is not the latest
        // dialog for the next step.
        assertTrue(dialog.isShowing());
        String error = ((EditText) dialog.findViewById(R.id.alert_input_edittext)).getError().toString();
        dialog.dismiss();
        AppHost.idle();
        return error;
    }

    /** Opens the tweet's options sheet, taps the given rows and closes the sheet. */
    private void options(int... rows) {
        click(view(R.id.more_view));
        for (int row : rows) {
            // The options sheet is kept in the fragment's dialog field, so rows are looked up
            // there rather than through getLatestDialog.
            click(editor.dialog.findViewById(row));
        }
        // Closed with dismiss; the test names expect the toggles to be applied once the sheet
        // closes.
        editor.dialog.dismiss();
        AppHost.idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, pre-order search that returns the first view of the type, or null.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Answers an AlertInputDialog: types the input, sets its checkbox when it has one, presses OK. */
    private static void answerInput(String input, Boolean checked) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        find(root, EditText.class).setText(input);
        // Null leaves the checkbox alone; the poll dialogs pass null. setChecked sets the value
        // directly, unlike the toggling clicks used in ProfileEditorTest.
        if (checked != null) find(root, CheckBox.class).setChecked(checked);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Taps a date view, picks the unit on the dialog's spinner, types the value and presses OK. */
    private static AlertDialog editDate(View target, int unit, String input) {
        click(target);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.reply_time_ago_spinner)).setSelection(unit);
        AppHost.idle();
        ((EditText) dialog.findViewById(R.id.alert_input_edittext)).setText(input);
        click(dialog.findViewById(R.id.alert_ok_imageview));
        return dialog;
    }

    /** A 40x20 PNG, left half red and right half blue, readable under a content Uri as a picker hands it back. */
    private static Uri picture(String name) {
        // A 40x20 bitmap with x below 20 red and the rest blue, so left and right can be told
        // apart and a quarter turn can be detected.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, x < 20 ? Color.RED : Color.BLUE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // registerInputStreamSupplier makes the content resolver return the PNG for this Uri. A
        // new stream is built on each open, so the same picture can be read again after a restart.
        Uri uri = Uri.parse("content://com.example.pictures/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** Returns the picked picture from the system chooser the editor opened, as the chooser would. */
    private void answerPicker(Uri picture) {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Checks that the tap opened a document picker before answering it, so a wrong screen
        // fails here.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        Intent result = new Intent().setData(picture)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        AppHost.idle();
    }

    private static Bitmap bitmap(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A RoundedDrawable gives its source bitmap; any drawable that is neither it nor a
        // BitmapDrawable gives null, which awaitPicture treats as not shown yet.
        if (drawable instanceof RoundedDrawable) return ((RoundedDrawable) drawable).getSourceBitmap();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static boolean isRed(int pixel) {
        // Loose thresholds allow for blending at scaled edges: red above 200 while blue stays
        // under 60.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    private static boolean isBlue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
    }

    /** Waits (Glide decodes off the main thread) until the view shows the picture: red on the left, blue on the right. */
    private static void awaitPicture(ImageView view) throws InterruptedException {
        BooleanSupplier shown = () -> {
            Bitmap b = bitmap(view);
            // Samples one pixel in from each side at mid height; for a 40x20 bitmap that is
            // (1,10), expected red, and (38,10), expected blue.
            return b != null && isRed(b.getPixel(1, b.getHeight() / 2)) && isBlue(b.getPixel(b.getWidth() - 2, b.getHeight() / 2));
        };
        // The check is repeated until it passes, because the picture is decoded off the main
        // thread.
        AppHost.await(shown);
    }

    /** The picture turned a quarter clockwise: red on top, blue at the bottom. */
    private static boolean turned(ImageView view) {
        Bitmap b = bitmap(view);
        // After a quarter turn clockwise the left half is on top, so the middle column is sampled
        // one pixel from the top for red and one from the bottom for blue.
        return isRed(b.getPixel(b.getWidth() / 2, 1)) && isBlue(b.getPixel(b.getWidth() / 2, b.getHeight() - 2));
    }

    private static int drawableRes(ImageView view) {
        // Compares icons by the resource id the drawable was created from, not by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void textEditsAreStoredShownAndKeptAfterRestart() throws Exception {
        openEditor();
        // These options are turned on first so that the retweet count, platform, translation and
        // translated-tweet views are showing before they are edited.
        options(R.id.advance_retweets_checkbox, R.id.options_tweet_platform_checkbox,
                R.id.advance_trans_checkbox, R.id.advance_trans_tweet_checkbox);
        edit(view(R.id.name_textview), "Jane Doe");
        // The handle gains an @, and the first reply's "Replying to" line follows the main user's
        // handle.
        edit(view(R.id.username_textview), "jane_d");
        edit(view(R.id.tweet_textview), "Hi @bob #news");
        // A retweet count of 1 shows the singular label "Retweet".
        edit(view(R.id.retweet_count_container), "1");
        edit(view(R.id.like_count_container), "12345");
        edit(view(R.id.tweet_branding_textview), "Made by me");
        edit(view(R.id.twitter_platform_textview), "Web App");
        // Retweeting first, then typing a name into the retweet line, stores it as that name
        // followed by " retweeted".
        click(view(R.id.retweet_imageview));
        edit(view(R.id.you_retweeted_textview), "Alice");
        edit(view(R.id.translate_language_textview), "Translated from French by");
        edit(view(R.id.translated_tweet_textview), "Salut @bob");

        assertEquals("Jane Doe", tweet().getMainUser().getName());
        assertEquals("@jane_d", tweet().getMainUser().getHandle());
        assertEquals("Replying to @jane_d", text(FakeTweetFragment.replyViews.get(0).getReplyingToText()));
        assertEquals("Hi @bob #news", tweet().getTweetText());
        Spanned shown = (Spanned) ((TextView) view(R.id.tweet_textview)).getText();
        // The shown tweet text carries one coloured span each for the mention and the hashtag: two
        // spans.
        assertEquals(2, shown.getSpans(0, shown.length(), ForegroundColorSpan.class).length);
        assertEquals(1, tweet().getRetweetCount());
        assertEquals("Retweet", text(((ViewGroup) view(R.id.retweet_count_container)).getChildAt(1)));
        assertEquals(12345, tweet().getLikesCount());
        assertEquals("12.3K", text(view(R.id.likes_count_textview)));
        assertEquals("Made by me", AppSettings.getInstance().getBrandingText());
        assertEquals("Web App", tweet().getPlatformName());
        assertEquals("Alice retweeted", tweet().getWhoRetweeted());
        assertEquals("Translated from French by", text(view(R.id.translate_language_textview)));
        assertEquals("Salut @bob", tweet().getTranslatedTweetText());

        // After restart() the same values must come back from storage, with the like count shown
        // as "12.3K" again.
        restart();
        assertEquals("Jane Doe", text(view(R.id.name_textview)));
        assertEquals("@jane_d", text(view(R.id.username_textview)));
        assertEquals("Hi @bob #news", text(view(R.id.tweet_textview)));
        assertEquals("12.3K", text(view(R.id.likes_count_textview)));
        assertEquals("1", text(view(R.id.retweet_count_textview)));
        assertEquals("Made by me", text(view(R.id.tweet_branding_textview)));
        assertEquals("Web App", text(view(R.id.twitter_platform_textview)));
        assertEquals("Alice retweeted", text(view(R.id.you_retweeted_textview)));
        assertEquals("Salut @bob", text(view(R.id.translated_tweet_textview)));
    }

    @Test
    public void emptyFieldIsRefusedAndTheDialogStaysOpen() {
        openEditor();
        // A name made only of spaces is refused with "Name cannot be null!", and both the model
        // and the view keep the default name.
        assertEquals("Name cannot be null!", error(edit(view(R.id.name_textview), "   ")));
        assertEquals("Sample Name", tweet().getMainUser().getName());
        assertEquals("Sample Name", text(view(R.id.name_textview)));
    }

    /** The date line's pickers: the time, then the date (month from 0). */
    private void pickDate(int hour, int minute, int year, int month, int day) {
        click(view(R.id.tweet_date_textview));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time picker opens first and its positive button opens the date picker. 21:05 on 5
        // March 2021 (month 2) becomes "09:05 PM · 05 Mar 21": 12-hour time and a two-digit year.
        time.updateTime(hour, minute);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void pickedDateAndTimeGoIntoTheDateLine() throws Exception {
        openEditor();
        pickDate(21, 5, 2021, 2, 5);

        assertEquals("09:05 PM \u00B7 05 Mar 21", tweet().getTimeStamp());
        assertEquals("09:05 PM \u00B7 05 Mar 21", text(view(R.id.tweet_date_textview)));
        restart();
        assertEquals("09:05 PM \u00B7 05 Mar 21", text(view(R.id.tweet_date_textview)));
    }

    @Test
    public void optionsSheetTogglesAreAppliedOnClose() throws Exception {
        openEditor();
        // Each row is tapped once: advance_likes_checkbox turns the like count off because it
        // starts on, every other row turns its part on, and the radio button asks for three
        // images.
        options(R.id.advance_verified_checkbox, R.id.options_tweet_lock_checkbox, R.id.toolbar_checkbox,
                R.id.options_tweet_platform_checkbox, R.id.advance_trans_checkbox, R.id.advance_trans_tweet_checkbox,
                R.id.advance_retweets_checkbox, R.id.advance_likes_checkbox,
                R.id.advance_image_checkbox, R.id.three_image_radiobutton);

        assertTrue(tweet().getMainUser().isVerified());
        assertTrue(tweet().getMainUser().isPrivate());
        assertTrue(tweet().isToolbarEnabled() && tweet().isPlatformEnabled());
        assertTrue(tweet().isTranslateAllowed() && tweet().isTranslated());
        assertTrue(tweet().isRetweetCountEnabled());
        assertFalse(tweet().isLikeCountEnabled());
        assertEquals(3, tweet().getImageModel().getImageItems().size());
        assertEquals(View.VISIBLE, view(R.id.verified_icon_imageview).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lock_icon_imageview).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.toolbar_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.twitter_platform_textview).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.translated_tweet_textview).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.retweet_count_container).getVisibility());
        assertEquals(View.GONE, view(R.id.like_count_container).getVisibility());
        assertEquals(3, editor.attachmentImages.size());

        restart();
        assertEquals(View.VISIBLE, view(R.id.lock_icon_imageview).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.toolbar_view).getVisibility());
        assertEquals(3, editor.attachmentImages.size());

        // Reset is tapped with the sheet still open, and its effect is checked straight away.
        click(view(R.id.more_view));
        click(editor.dialog.findViewById(R.id.advance_reset_option_framelayout));
        assertFalse(tweet().isImageAllowed() || tweet().getMainUser().isPrivate());
        assertEquals(View.GONE, view(R.id.special_view_container).getVisibility());
        assertEquals(View.GONE, view(R.id.lock_icon_imageview).getVisibility());
    }

    @Test
    public void pollOptionWithoutPrimeOpensTheUnlockDialog() {
        openEditor();
        click(view(R.id.more_view));
        // Without Prime the poll row closes the sheet and adds UnlockPrimeDialog, and the poll
        // stays off.
        click(editor.dialog.findViewById(R.id.advance_poll_checkbox));
        assertFalse(editor.dialog.isShowing());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("UnlockPrimeDialog"));
        assertFalse(tweet().isPollAllowed());
    }

    @Test
    public void likeAndRetweetToggleWithTheYouRetweetedLine() throws Exception {
        openEditor();
        // Heart and retweet taps toggle the state; a retweet shows the "You Retweeted" line.
        click(view(R.id.heart_imageview));
        click(view(R.id.retweet_imageview));
        assertTrue(tweet().isLiked() && tweet().isRetweeted());
        assertEquals(R.drawable.ic_vector_heart, drawableRes(view(R.id.heart_imageview)));
        assertEquals(R.drawable.ic_vector_retweet, drawableRes(view(R.id.retweet_imageview)));
        assertEquals(View.VISIBLE, view(R.id.you_retweeted_textview).getVisibility());
        assertEquals("You Retweeted", text(view(R.id.you_retweeted_textview)));

        restart();
        assertEquals(R.drawable.ic_vector_heart, drawableRes(view(R.id.heart_imageview)));
        assertEquals(View.VISIBLE, view(R.id.you_retweeted_textview).getVisibility());
        // Undoing the retweet after restart hides the line and puts back the outline icon.
        click(view(R.id.retweet_imageview));
        assertFalse(tweet().isRetweeted());
        assertEquals(View.GONE, view(R.id.you_retweeted_textview).getVisibility());
        assertEquals(R.drawable.ic_vector_retweet_stroke, drawableRes(view(R.id.retweet_imageview)));
    }

    @Test
    public void toolbarBackLeavesAndCreateNewResetsAfterConfirm() {
        openEditor();
        options(R.id.toolbar_checkbox);
        edit(view(R.id.name_textview), "Jane Doe");
        // Create-new asks for confirmation. The positive button resets the tweet to defaults, and
        // the new tweet becomes the first last-activity entry.
        click(view(R.id.create_new_tweet_imageview));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Sample Name", tweet().getMainUser().getName());
        assertEquals("Sample Name", text(view(R.id.name_textview)));
        assertTrue(AppSettings.getInstance().getLastActivityTweets().getFirst() == tweet());

        // The back button sits on the toolbar, which is why the toolbar option was turned on at
        // the start.
        click(view(R.id.toolbar_back));
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void repliesAreAddedUpToSevenAndEachPartIsEdited() throws Exception {
        openEditor();
        // The editor starts with one reply, so six taps reach seven and the seventh tap only shows
        // the "Reply Limit Reached!" toast.
        for (int i = 0; i < 7; i++) {
            click(view(R.id.reply_tweet_imageview));
        }
        assertEquals("Reply Limit Reached!", ShadowToast.getTextOfLatestToast());
        assertEquals(7, tweet().getReplies().size());
        ReplyTweetViewHolder reply = FakeTweetFragment.replyViews.get(6);
        // A reply root's tag is its position counted from 1, so index 6 carries 7.
        assertEquals(7, reply.getRoot().getTag());
        edit(reply.getNameText(), "Bob");
        edit(reply.getUsernameText(), "bob");
        edit(reply.getTweetText(), "Me too #same");
        editDate(reply.getDateContainer(), 1, "5");
        edit(reply.getReplyCountContainer(), "3");
        click(reply.getLikesContainer());
        // The likes dialog takes a count and the liked checkbox; the retweet dialog below works
        // the same way.
        answerInput("42", true);
        click(reply.getRetweetContainer());
        answerInput("1500", true);
        // Four names are shown as the first two with @ plus a count of the rest: "Replying to
        // @alice @bob and 2 others".
        edit(reply.getReplyingToText(), "alice bob carol dave");
        // Child 1 of the more-replies view is its text; 5 becomes "5 more replies".
        edit(reply.getMoreRepliesView().getChildAt(1), "5");

        ReplyModel model = tweet().getReplies().get(6);
        assertEquals("Bob", model.getUserModel().getName());
        assertEquals("@bob", model.getUserModel().getHandle());
        assertEquals("Me too #same", model.getTweetText());
        assertEquals(" \u00b7 5m", model.getReplyTime());
        assertEquals(3, model.getReplyCount());
        assertTrue(model.isLiked() && model.isRetweeted());
        assertEquals(42, model.getLikeCount());
        assertEquals(1500, model.getRetweetCount());
        assertEquals("1,500", text(reply.getRetweetContainer().findViewById(R.id.reply_retweet_count_textview)));
        assertEquals(R.drawable.ic_vector_heart, drawableRes(reply.getHeartImage()));
        assertEquals(View.VISIBLE, reply.getMoreRepliesView().getVisibility());
        assertEquals("Replying to @alice @bob and 2 others", text(reply.getReplyingToText()));
        assertEquals("5 more replies", text(reply.getMoreRepliesView().getChildAt(1)));

        restart();
        assertEquals(7, FakeTweetFragment.replyViews.size());
        reply = FakeTweetFragment.replyViews.get(6);
        assertEquals("Bob", text(reply.getNameText()));
        assertEquals("@bob", text(reply.getUsernameText()));
        assertEquals("Me too #same", text(reply.getTweetText()));
        assertEquals(" \u00b7 5m", text(reply.getDate()));
        assertEquals("3", text(reply.getReplyCountText()));
        assertEquals("42", text(reply.getLikesContainer().findViewById(R.id.reply_likes_count_textview)));
        assertEquals(R.drawable.ic_vector_retweet, drawableRes(reply.getRetweetImage()));
    }

    @Test
    public void replyOptionsToggleMoveAndDelete() throws Exception {
        openEditor();
        click(view(R.id.reply_tweet_imageview));
        click(view(R.id.reply_tweet_imageview));
        // Two taps plus the starting reply make three replies, named A, B and C in order.
        String[] names = {"A", "B", "C"};
        for (int i = 0; i < 3; i++) {
            edit(FakeTweetFragment.replyViews.get(i).getNameText(), names[i]);
        }
        click(FakeTweetFragment.replyViews.get(0).getOptionsView());
        Dialog sheet = editor.dialog;
        for (int row : new int[]{R.id.reply_verified_option_checkedtextview, R.id.reply_attachment_option_checkedtextview,
                R.id.reply_link_option_checkedtextview, R.id.reply_lock_option_checkedtextview}) {
            click(sheet.findViewById(row));
        }
        RecyclerView picker = sheet.findViewById(R.id.num_picker_recyclerview);
        // Row 2 moves reply 0 to index 2, so the result is B, C, A. The waits before and after the
        // dismiss let the move and the view rebuild finish.
        click(picker.findViewHolderForAdapterPosition(2).itemView);
        idleFor(1000);
        sheet.dismiss();
        idleFor(1000);

        List<ReplyModel> replies = tweet().getReplies();
        assertEquals("B", replies.get(0).getUserModel().getName());
        assertEquals("A", replies.get(2).getUserModel().getName());
        ReplyModel moved = replies.get(2);
        assertTrue(moved.getUserModel().isVerified() && moved.getUserModel().isPrivate() && moved.isAttachmentEnabled() && moved.isLinked());
        ReplyTweetViewHolder shown = FakeTweetFragment.replyViews.get(2);
        assertEquals("A", text(shown.getNameText()));
        assertEquals(View.VISIBLE, shown.getRoot().findViewById(R.id.reply_verified_imageview).getVisibility());
        assertEquals(View.VISIBLE, shown.getRoot().findViewById(R.id.reply_lock_imageview).getVisibility());
        assertEquals(View.VISIBLE, ((View) shown.getAttachmentImage().getParent()).getVisibility());

        // The root is kept so the test can check afterwards that it left the container.
        View deleted = FakeTweetFragment.replyViews.get(1).getRoot();
        click(FakeTweetFragment.replyViews.get(1).getOptionsView());
        click(editor.dialog.findViewById(R.id.reply_delete_option_framelayout));
        // The delete finishes only after a delay; two seconds cover it and the "Reply Deleted"
        // toast.
        idleFor(2000);
        assertEquals("Reply Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, tweet().getReplies().size());
        assertEquals("A", tweet().getReplies().get(1).getUserModel().getName());
        assertEquals(-1, editor.tweetContainer.indexOfChild(deleted));
        // The remaining replies are renumbered: the one now at index 1 carries tag 2.
        assertEquals(2, FakeTweetFragment.replyViews.get(1).getRoot().getTag());

        restart();
        assertEquals(2, FakeTweetFragment.replyViews.size());
        assertEquals("A", text(FakeTweetFragment.replyViews.get(1).getNameText()));
        assertEquals(View.VISIBLE, FakeTweetFragment.replyViews.get(1).getRoot().findViewById(R.id.reply_lock_imageview).getVisibility());
    }

    @Test
    public void quoteTweetIsEditedWithItsImageAndOptions() throws Exception {
        openEditor();
        options(R.id.quote_tweet_checkbox);
        assertTrue(tweet().hasQuoteTweet());
        edit(view(R.id.quote_name_textview), "Quoted Q");
        edit(view(R.id.quote_username_textview), "qq");
        edit(view(R.id.quote_tweet_textview), "Old news");
        // Unit index 3 with the value 2 gives " · 2d".
        editDate(view(R.id.quote_date_textview), 3, "2");
        click(view(R.id.quote_more_option_view));
        // The quote ends up unverified after its verified row is tapped, while lock and add-image
        // turn on.
        for (int row : new int[]{R.id.quote_option_verified, R.id.quote_option_add_image, R.id.quote_option_lock}) {
            click(editor.dialog.findViewById(row));
        }
        editor.dialog.dismiss();
        AppHost.idle();
        Uri picture = picture("quote.png");
        click(view(R.id.quote_image_view));
        answerPicker(picture);
        awaitPicture(view(R.id.quote_image_view));
        // The rotate button turns the shown picture a quarter clockwise, which turned() checks
        // after a one-second wait.
        click(view(R.id.quote_image_rotate_imageview));
        idleFor(1000);
        assertTrue(turned(view(R.id.quote_image_view)));
        click(view(R.id.quote_profile_image_view));
        click(editor.dialog.findViewById(R.id.info_select_from_gallary_textview));
        // The same Uri goes to the quote avatar through the gallery row of the avatar sheet.
        answerPicker(picture);

        QuoteModel quote = tweet().getQuoteModel();
        assertEquals("Quoted Q", quote.getName());
        assertEquals("@qq", quote.getUsername());
        assertEquals("Old news", quote.getTweetText());
        assertEquals(" \u00b7 2d", quote.getQuoteTime());
        assertFalse(quote.isVerified());
        assertTrue(quote.isPrivate() && quote.isImageAllowed());
        assertEquals(picture.toString(), quote.getImageUri());
        assertEquals(picture.toString(), quote.getProfilePicUri());
        assertEquals(View.GONE, view(R.id.quote_verified_icon_imageview).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.quote_lock_icon_imageview).getVisibility());

        restart();
        assertEquals("Quoted Q", text(view(R.id.quote_name_textview)));
        assertEquals("@qq", text(view(R.id.quote_username_textview)));
        assertEquals("Old news", text(view(R.id.quote_tweet_textview)));
        assertEquals(" \u00b7 2d", text(view(R.id.quote_date_textview)));
        assertEquals(View.VISIBLE, view(R.id.quote_lock_icon_imageview).getVisibility());
        awaitPicture(view(R.id.quote_image_view));
        awaitPicture(view(R.id.quote_profile_image_view));
    }

    @Test
    public void pollRowsAndVotesAreEditedAndABadSumStopsTheSave() throws Exception {
        BillingProcessor.setPurchasedForTest(PRIME, true);
        openEditor();
        // A three-row poll; the third row starts at 34%.
        options(R.id.advance_poll_checkbox, R.id.three_poll_radiobutton);
        RecyclerView rows = view(R.id.tweet_pollitem_recyclerview);
        List<PollItem> items = tweet().getPoll().getPollItems();
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("34%", text(rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.poll_item_percent_textview)));
        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.poll_item_title_textview));
        answerInput("Yes", null);
        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.poll_item_percent_textview));
        // Setting the first row to 50 also marks it as voted. With the second row at 33 and the
        // third at 34 the sum becomes 50 + 33 + 34 = 117, which the save then refuses.
        answerInput("50", null);
        click(view(R.id.poll_time_votes_count_textview));
        AlertDialog votes = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) votes.findViewById(R.id.poll_votes_count_edittext)).setText("1234");
        // The votes dialog has its own count field, and 1234 is shown as "1,234 votes • Final
        // results".
        click(votes.findViewById(R.id.alert_ok_imageview));

        assertEquals("Yes", items.get(0).getTitle());
        assertEquals(50, items.get(0).getPercentVotes());
        assertTrue(items.get(0).isUpvoted() && !items.get(2).isUpvoted());
        assertEquals("50%", text(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.poll_item_percent_textview)));
        assertEquals(1234, tweet().getPoll().getTotalVotes());
        assertEquals("1,234 votes \u2022 Final results", text(view(R.id.poll_time_votes_count_textview)));

        click(main.findViewById(R.id.save_imageview));
        RecyclerView tiles = ShadowDialog.getLatestDialog().findViewById(R.id.saves_recycylerview);
        // Choosing a save tile checks the vote sum first; at 117 it shows the toast and stores no
        // save.
        click(tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.save_itemview));
        assertEquals("Sum of all the votes % must equal to 100. Current sum is 117", ShadowToast.getTextOfLatestToast());
        idleFor(1000);
        assertEquals(0, AppSettings.getInstance().getSaves().size());

        // The poll edits survive a restart even though the save was refused, since they were
        // stored when the activity stopped.
        restart();
        rows = view(R.id.tweet_pollitem_recyclerview);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Yes", text(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.poll_item_title_textview)));
        assertEquals("1,234 votes \u2022 Final results", text(view(R.id.poll_time_votes_count_textview)));
    }

    @Test
    public void imagesArePickedIntoEachSlotAndRotated() throws Exception {
        openEditor();
        options(R.id.advance_image_checkbox, R.id.four_image_radiobutton);
        Uri picture = picture("attached.png");
        for (int i = 0; i < 4; i++) {
            // Each of the four slots opens a picker and receives the same picture; its Uri goes to
            // the matching image item.
            click(editor.attachmentImages.get(i));
            answerPicker(picture);
            assertEquals(picture.toString(), tweet().getImageModel().getImageItems().get(i).getImageUri());
        }
        for (ImageView image : editor.attachmentImages) {
            awaitPicture(image);
            // Child 1 of each image's parent is taken as that slot's rotate button.
            click(((ViewGroup) image.getParent()).getChildAt(1));
            idleFor(1000);
            assertTrue(turned(image));
        }

        restart();
        assertEquals(4, editor.attachmentImages.size());
        awaitPicture(editor.attachmentImages.get(3));
    }

    @Test
    public void profileImageSheetTakesGalleryAndSavedDataAndStartsTwitterSearch() throws Exception {
        openEditor();
        edit(view(R.id.name_textview), "Saved Sam");
        // Adds the current main user to the saved list from the activity's saved-data dialog; the
        // name is then changed so that choosing the saved user makes a visible difference.
        click(main.findViewById(R.id.save_data_options_imageview));
        Dialog savedData = ShadowDialog.getLatestDialog();
        click(savedData.findViewById(R.id.add_data_to_save_list_imageview));
        savedData.dismiss();
        AppHost.idle();
        edit(view(R.id.name_textview), "Other");

        click(view(R.id.tweet_profile_imageview));
        click(editor.dialog.findViewById(R.id.info_select_from_saved_data_textview));
        RecyclerView users = ShadowDialog.getLatestDialog().findViewById(R.id.saved_users_recyclerview);
        click(users.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("Saved Sam", tweet().getMainUser().getName());
        assertEquals("Saved Sam", text(view(R.id.name_textview)));

        Uri picture = picture("avatar.png");
        click(view(R.id.tweet_profile_imageview));
        click(editor.dialog.findViewById(R.id.info_select_from_gallary_textview));
        answerPicker(picture);
        assertEquals(picture.toString(), tweet().getMainUser().getProfilePicUri());
        awaitPicture(view(R.id.tweet_profile_imageview));

        click(view(R.id.tweet_profile_imageview));
        click(editor.dialog.findViewById(R.id.info_get_data_from_twitter_textview));
        // From the tweet editor, TwitterLogin is started with action "action_user"; the search is
        // only started, never answered.
        Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.lansaza.fake_tweets.TwitterLogin", search.getComponent().getClassName());
        assertEquals("action_user", search.getAction());

        restart();
        assertEquals("Saved Sam", text(view(R.id.name_textview)));
        awaitPicture(view(R.id.tweet_profile_imageview));
    }

    @Test
    public void sharedImageStartsAOneImageTweetThatIsKept() throws Exception {
        AppHost.startToHome();
        Uri picture = picture("shared.png");
        // A share intent with the picture in EXTRA_STREAM is sent to the splash activity, and
        // AppHost.follow gives the MainActivity it leads to.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, picture)
                .setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
        main = (MainActivity) AppHost.follow(Robolectric.buildActivity(SplashScreenActivity.class, share).setup().get());
        click(main.findViewById(R.id.new_meme_fab));
        editor = (FakeTweetFragment) main.getCurrentFragment();

        // The shared picture starts a tweet with images on and a single image slot that holds it.
        assertTrue(tweet().isImageAllowed());
        assertEquals(1, editor.attachmentImages.size());
        assertEquals(picture.toString(), tweet().getImageModel().getImageItems().get(0).getImageUri());
        awaitPicture(editor.attachmentImages.get(0));

        // Switching to two slots keeps the picture in slot 0; going back home and reopening from
        // last activity shows that this was kept.
        options(R.id.two_image_radiobutton);
        main.onBackPressed();
        AppHost.idle();
        RecyclerView lastActivity = main.findViewById(R.id.fragment_home_lastactivity_recyclerview);
        click(lastActivity.findViewHolderForAdapterPosition(0).itemView);
        editor = (FakeTweetFragment) main.getCurrentFragment();
        assertEquals(2, editor.attachmentImages.size());
        assertEquals(picture.toString(), tweet().getImageModel().getImageItems().get(0).getImageUri());

        restart();
        assertEquals(2, editor.attachmentImages.size());
        awaitPicture(editor.attachmentImages.get(0));
    }

    @Test
    public void tweetWithRepliesQuoteAndImagesRenders() throws Exception {
        openEditor();
        options(R.id.quote_tweet_checkbox);
        Uri picture = picture("render.png");
        click(view(R.id.quote_more_option_view));
        click(editor.dialog.findViewById(R.id.quote_option_add_image));
        editor.dialog.dismiss();
        AppHost.idle();
        click(view(R.id.quote_image_view));
        answerPicker(picture);
        click(view(R.id.reply_tweet_imageview));
        click(FakeTweetFragment.replyViews.get(1).getOptionsView());
        click(editor.dialog.findViewById(R.id.reply_attachment_option_checkedtextview));
        editor.dialog.dismiss();
        AppHost.idle();
        click(FakeTweetFragment.replyViews.get(1).getAttachmentImage());
        answerPicker(picture);
        // Both pictures are awaited before the render, so they appear in the printed image.
        awaitPicture(view(R.id.quote_image_view));
        awaitPicture(FakeTweetFragment.replyViews.get(1).getAttachmentImage());
        assertEquals(picture.toString(), tweet().getReplies().get(1).getImageModel().getImageItems().get(0).getImageUri());
        // Only prints the path of the rendered editor; the image is for visual inspection.
        System.out.println("PNG " + AppHost.render(editor.tweetContainer, "tweet_editor").getAbsolutePath());
    }

    @Test
    public void editDialogRefusesBadInputAndKeepsTheModel() {
        openEditor();
        // The defaults are captured first, so it can be shown afterwards that no refused input
        // changed the model.
        String handle = tweet().getMainUser().getHandle();
        int likes = tweet().getLikesCount();
        ReplyTweetViewHolder reply = FakeTweetFragment.replyViews.get(0);
        assertEquals("Invalid Username!", error(edit(view(R.id.username_textview), "bad name!")));
        // A like count of 0 is refused, and the message points to hiding counts from the tweet
        // options.
        assertEquals("Cannot be zero! You can hide counts from tweet options.", error(edit(view(R.id.like_count_container), "0")));
        // Unit 4 wants two-digit day, month and year parts separated by single spaces: "5 3 21"
        // and "05  3 21" are refused, while "05 03 21" is accepted.
        assertEquals("Wrong format! Required (dd mm yy)", error(editDate(reply.getDateContainer(), 4, "5 3 21")));
        assertEquals("Wrong format! Required (dd mm yy)", error(editDate(reply.getDateContainer(), 4, "05  3 21")));
        assertEquals("Reply to someone. Cannot be null!", error(edit(reply.getReplyingToText(), " ")));

        assertEquals(handle, tweet().getMainUser().getHandle());
        assertEquals(handle, text(view(R.id.username_textview)));
        assertEquals(likes, tweet().getLikesCount());
        // The first reply keeps its default " · 1m".
        assertEquals(" \u00b7 1m", tweet().getReplies().get(0).getReplyTime());
        assertEquals("Replying to " + handle, text(reply.getReplyingToText()));
    }

    @Test
    public void editDialogFormatsDatesReplyLinesAndDefaults() {
        openEditor();
        ReplyTweetViewHolder reply = FakeTweetFragment.replyViews.get(0);
        // Seconds are capped: 75 gives " · 59s".
        editDate(reply.getDateContainer(), 0, "75");
        assertEquals(" \u00b7 59s", tweet().getReplies().get(0).getReplyTime());
        editDate(reply.getDateContainer(), 4, "05 03 21");
        assertEquals(" \u00b7 05 Mar 21", tweet().getReplies().get(0).getReplyTime());
        assertEquals(" \u00b7 05 Mar 21", text(reply.getDate()));
        edit(reply.getReplyingToText(), "alice");
        assertEquals("Replying to @alice", text(reply.getReplyingToText()));
        // An @ that is already typed is not doubled. Two names are joined with "and", and three
        // are shown as "@a @b and @c".
        edit(reply.getReplyingToText(), "alice @bob");
        assertEquals("Replying to @alice and @bob", text(reply.getReplyingToText()));
        edit(reply.getReplyingToText(), "a b c");
        assertEquals("Replying to @a @b and @c", text(reply.getReplyingToText()));
        edit(reply.getMoreRepliesView().getChildAt(1), "1");
        assertEquals("1 more reply", text(reply.getMoreRepliesView().getChildAt(1)));

        // Blank branding falls back to the sample_branding string, and an empty platform name
        // falls back to twitter_for_android.
        edit(view(R.id.tweet_branding_textview), " ");
        assertEquals(main.getString(R.string.sample_branding), AppSettings.getInstance().getBrandingText());
        options(R.id.options_tweet_platform_checkbox);
        edit(view(R.id.twitter_platform_textview), "");
        assertEquals(main.getString(R.string.twitter_for_android), tweet().getPlatformName());
        click(view(R.id.retweet_imageview));
        edit(view(R.id.you_retweeted_textview), "Alice");
        // When the retweet line names someone else, the icon shows the outline; typing "You"
        // stores "You Retweeted" and brings back the filled icon.
        assertEquals(R.drawable.ic_vector_retweet_stroke, drawableRes(view(R.id.retweet_imageview)));
        edit(view(R.id.you_retweeted_textview), "You");
        assertEquals("You Retweeted", tweet().getWhoRetweeted());
        assertEquals(R.drawable.ic_vector_retweet, drawableRes(view(R.id.retweet_imageview)));
    }

    @Test
    public void imagesPollAndQuoteExcludeEachOtherAndSectionsTurnedOffAreDropped() {
        openEditor();
        options(R.id.advance_image_checkbox, R.id.two_image_radiobutton);
        click(editor.attachmentImages.get(0));
        answerPicker(picture("dropped.png"));
        click(view(R.id.more_view));
        // While images are on, the poll and quote rows are disabled. Turning images off and quote
        // on then disables the image row, and the chosen picture is dropped when the sheet closes.
        assertFalse(editor.dialog.findViewById(R.id.advance_poll_checkbox).isEnabled());
        assertFalse(editor.dialog.findViewById(R.id.quote_tweet_checkbox).isEnabled());
        click(editor.dialog.findViewById(R.id.advance_image_checkbox));
        click(editor.dialog.findViewById(R.id.quote_tweet_checkbox));
        assertFalse(editor.dialog.findViewById(R.id.advance_image_checkbox).isEnabled());
        editor.dialog.dismiss();
        AppHost.idle();
        assertFalse(tweet().isImageAllowed());
        assertTrue(tweet().getImageModel().getImageItems().isEmpty());
        assertNotNull(view(R.id.quote_name_textview));

        edit(view(R.id.quote_name_textview), "Quoted Q");
        // Turning the quote off throws away its edits, so its name is back to the default. Both
        // translation rows are toggled here, and turning the first off again hides the translated
        // text.
        options(R.id.quote_tweet_checkbox, R.id.advance_trans_checkbox, R.id.advance_trans_tweet_checkbox);
        assertEquals("Sample Name", tweet().getQuoteModel().getName());
        assertEquals(View.GONE, view(R.id.special_view_container).getVisibility());
        options(R.id.advance_trans_checkbox);
        assertFalse(tweet().isTranslated());
        assertEquals(View.GONE, view(R.id.translated_tweet_textview).getVisibility());
    }

    @Test
    public void platformOptionKeepsTheDateSeparatorInStep() throws Exception {
        openEditor();
        options(R.id.options_tweet_platform_checkbox);
        // While the platform option is on, the date line ends with a " · " separator.
        assertTrue(text(view(R.id.tweet_date_textview)).endsWith(" \u00B7 "));
        pickDate(8, 0, 2020, 0, 1);
        // A stamp picked with the platform on keeps the trailing separator. The shown line adds or
        // drops it with the option, both now and after each restart.
        assertEquals("08:00 AM \u00B7 01 Jan 20 \u00B7 ", tweet().getTimeStamp());
        options(R.id.options_tweet_platform_checkbox);
        assertEquals("08:00 AM \u00B7 01 Jan 20", text(view(R.id.tweet_date_textview)));
        // the stored stamp keeps the pick-time separator; the shown line follows the option
        restart();
        assertEquals("08:00 AM \u00B7 01 Jan 20", text(view(R.id.tweet_date_textview)));
        options(R.id.options_tweet_platform_checkbox);
        restart();
        assertEquals("08:00 AM \u00B7 01 Jan 20 \u00B7 ", text(view(R.id.tweet_date_textview)));
    }

    @Test
    public void replyAndQuoteUsersComeFromSavedDataAndTwitterSearch() {
        openEditor();
        edit(view(R.id.name_textview), "Saved Sam");
        edit(view(R.id.username_textview), "sam");
        click(main.findViewById(R.id.save_data_options_imageview));
        Dialog savedData = ShadowDialog.getLatestDialog();
        click(savedData.findViewById(R.id.add_data_to_save_list_imageview));
        savedData.dismiss();
        AppHost.idle();
        options(R.id.quote_tweet_checkbox);

        // The first reply's avatar and the quote's avatar each take the saved user and each start
        // a search with "action_user".
        View[] avatars = {FakeTweetFragment.replyViews.get(0).getProfileImage(), view(R.id.quote_profile_image_view)};
        for (View avatar : avatars) {
            click(avatar);
            click(editor.dialog.findViewById(R.id.info_select_from_saved_data_textview));
            RecyclerView users = ShadowDialog.getLatestDialog().findViewById(R.id.saved_users_recyclerview);
            click(users.findViewHolderForAdapterPosition(0).itemView);
            click(avatar);
            click(editor.dialog.findViewById(R.id.info_get_data_from_twitter_textview));
            Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals("com.lansaza.fake_tweets.TwitterLogin", search.getComponent().getClassName());
            assertEquals("action_user", search.getAction());
        }
        assertEquals("Saved Sam", tweet().getReplies().get(0).getUserModel().getName());
        assertEquals("@sam", tweet().getReplies().get(0).getUserModel().getHandle());
        assertEquals("Saved Sam", text(FakeTweetFragment.replyViews.get(0).getNameText()));
        assertEquals("Saved Sam", tweet().getQuoteModel().getName());
        assertEquals("@sam", text(view(R.id.quote_username_textview)));
    }
}
