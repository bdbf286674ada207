/*
 * Drives MainActivity's home screen, reached through AppHost.startToHome, after seeding
 * AppSettings. Helpers click views, tap the first item of a RecyclerView row, press buttons on the
 * latest AlertDialog and press back, and each one idles afterwards. inEditor checks whether
 * FakeTweetFragment is the current fragment. history() is AppSettings' last-activity list. The
 * tests follow how the FAB, its menu and row taps add to it and set the default tweet that the
 * editor opens.
 */
package com.lansaza.fake_tweets.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lansaza.fake_tweets.AppHost;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.activities.MainActivity;
import com.lansaza.fake_tweets.model.AppSettings;
import com.lansaza.fake_tweets.pojo.TweetModel;
import com.lansaza.fake_tweets.pojo.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedList;

/** The home screen: saved users, saved tweets and last activity rows, the FAB and its menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Each test sets this before using the helpers.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // AppSettings is a static singleton over the previous test's preferences: drop it.
        AppHost.dropSettings();
    }

    private static LinkedList<TweetModel> history() {
        return AppSettings.getInstance().getLastActivityTweets();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        AppHost.idle();
    }

    private void tapSquare(int recyclerId) {
        RecyclerView row = main.findViewById(recyclerId);
        // findViewHolderForAdapterPosition returns null if position 0 is not laid out, so the row
        // must hold at least one item.
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.idle();
    }

    private static AlertDialog confirm() {
        // The cast holds only while the most recent dialog is an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppHost.idle();
    }

    private void back() {
        main.onBackPressed();
        AppHost.idle();
    }

    private boolean inEditor() {
        return main.getCurrentFragment() instanceof FakeTweetFragment;
    }

    // The rows show saved users, saved tweets and the last activity; the FAB makes a first
    // post; a saved user or tweet opens the editor after its confirm dialog, the last activity at once;
    // the history keeps two entries.
    @Test
    public void rowsAndFabOpenTheEditor() {
        UserModel ada = new UserModel();
        ada.setName("Ada");
        ada.setUsername("@ada");
        // The seeds are added and saved before startToHome, so the home rows already hold them
        // when the screen is built.
        AppSettings.getInstance().getSavedUsers().add(ada);
        TweetModel saved = new TweetModel();
        saved.setTweetText("Saved post");
        AppSettings.getInstance().getSavedTweets().add(saved);
        AppSettings.getInstance().saveSavedUsers();
        AppSettings.getInstance().saveSavedTweets();
        main = (MainActivity) AppHost.startToHome();
        // The user and tweet rows each have an item, so their empty views are gone; history is
        // still empty, so its empty view shows.
        assertEquals(View.GONE, main.findViewById(R.id.fragment_home_user_emptyview).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_home_tweets_emptyview).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_home_lastactivity_emptyview).getVisibility());

        // With an empty history the FAB goes straight to the editor; the second test shows that
        // with a history it opens a menu instead.
        click(R.id.new_meme_fab);
        assertTrue(inEditor());
        assertEquals(1, history().size());
        // The new history entry is the very object the default tweet holds, with its toolbar off
        // and one reply.
        assertSame(history().getFirst(), AppSettings.getInstance().getDefaultTweet());
        assertFalse(history().getFirst().isToolbarEnabled());
        assertEquals(1, history().getFirst().getReplies().size());
        back();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_home_lastactivity_recyclerview).getVisibility());

        tapSquare(R.id.fragment_home_user_recyclerview);
        // A saved user opens only a confirm dialog that names the handle; the editor follows OK.
        assertFalse(inEditor());
        assertTrue(((TextView) confirm().findViewById(android.R.id.message)).getText().toString().contains("@ada"));
        press(confirm(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(inEditor());
        assertEquals("@ada", AppSettings.getInstance().getDefaultTweet().getMainUser().getHandle());
        assertEquals("@ada", ((TextView) main.findViewById(R.id.username_textview)).getText().toString());
        // History is now at two entries: the @ada post in front of the FAB post.
        assertEquals(2, history().size());
        back();

        tapSquare(R.id.fragment_home_tweets_recyclerview);
        press(confirm(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(inEditor());
        TweetModel edited = AppSettings.getInstance().getDefaultTweet();
        assertEquals("Saved post", edited.getTweetText());
        // A saved tweet is edited as a copy, so the saved instance is never changed.
        assertNotSame(AppSettings.getInstance().getSavedTweets().get(0), edited);
        // The size stays 2: the copy goes in front, the @ada entry moves to index 1, and the
        // oldest entry is dropped.
        assertEquals(2, history().size());
        assertSame(edited, history().getFirst());
        assertEquals("@ada", history().get(1).getMainUser().getHandle());
        back();

        // The default tweet is first replaced with a blank one, so the assertSame below proves
        // that the last-activity tap restored the edited post, with no dialog.
        AppSettings.getInstance().setDefaultTweet(new TweetModel());
        tapSquare(R.id.fragment_home_lastactivity_recyclerview);
        assertTrue(inEditor());
        assertSame(edited, AppSettings.getInstance().getDefaultTweet());
    }

    // With a history the FAB opens its menu: the background closes it, "edit last" edits the newest
    // entry, "new" asks first; Cancel changes nothing, OK puts a blank post in front.
    @Test
    public void fabMenuEditsLastOrMakesANewPostAfterConfirm() {
        main = (MainActivity) AppHost.startToHome();
        // One FAB tap and back leave a history of one, so the next FAB tap opens the menu.
        click(R.id.new_meme_fab);
        back();
        TweetModel first = history().getFirst();
        FloatingActionButton fab = main.findViewById(R.id.new_meme_fab);

        click(R.id.new_meme_fab);
        assertFalse(inEditor());
        assertTrue(fab.isExpanded());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_home_menu_bgview).getVisibility());
        click(R.id.fragment_home_menu_bgview);
        assertFalse(fab.isExpanded());

        click(R.id.new_meme_fab);
        // As above, blanking the default tweet shows that "edit last" reinstates the head of
        // history.
        AppSettings.getInstance().setDefaultTweet(new TweetModel());
        click(R.id.fragment_home_menu_editlast);
        assertTrue(inEditor());
        assertSame(first, AppSettings.getInstance().getDefaultTweet());
        back();

        click(R.id.new_meme_fab);
        click(R.id.fragment_home_menu_newmeme);
        // The menu collapses before the dialog shows; Cancel leaves history at one entry.
        assertFalse(fab.isExpanded());
        press(confirm(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(inEditor());
        assertEquals(1, history().size());

        click(R.id.new_meme_fab);
        click(R.id.fragment_home_menu_newmeme);
        press(confirm(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(inEditor());
        assertEquals(2, history().size());
        // OK puts a new blank post at the head, pushes the earlier one to index 1, and makes it
        // the default tweet with the platform turned off.
        assertSame(first, history().get(1));
        assertSame(history().getFirst(), AppSettings.getInstance().getDefaultTweet());
        assertFalse(history().getFirst().isPlatformEnabled());
    }
}
