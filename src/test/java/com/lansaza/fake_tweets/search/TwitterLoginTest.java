/*
 * Drives the app's Twitter user lookup end to end under Robolectric, with the Twitter API base
 * pointed at a local users API server. Each test seeds AppSettings and starts MainActivity through
 * AppHost. It then clicks a search or picture control and builds TwitterLogin from the intent
 * MainActivity asked to start. It signs in, searches or picks, and hands the finished screen's
 * result back to MainActivity by hand. Much of the app's state is static (settings,
 * UserRepository, the Twitter session, the Prime purchase, Glide), so setUp and tearDown reset it
 * around every test. Seeding must come before openEditor, signIn before any search, and
 * returnResult only once the screen is finishing.
 */
package com.lansaza.fake_tweets.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lansaza.fake_tweets.AppHost;
import com.lansaza.fake_tweets.PreferenceHelper;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.TwitterLogin;
import com.lansaza.fake_tweets.activities.MainActivity;
import com.lansaza.fake_tweets.adapter.SearchUserAdapter;
import com.lansaza.fake_tweets.model.AppSettings;
import com.lansaza.fake_tweets.model.UserRepository;
import com.lansaza.fake_tweets.pojo.TweetModel;
import com.lansaza.fake_tweets.pojo.UserModel;
import com.lansaza.fake_tweets.profile.FakeTweetFragment;
import com.lansaza.fake_tweets.profile.ProfileFragment;
import com.twitter.sdk.android.core.TwitterCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import usersapi.UsersApiServer;

/** The user search screen and the avatar refresh, against the local users API (stubs/usersapi). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TwitterLoginTest {

    /**
     * Product id of the ad-removal purchase. While it is not owned, saving an eleventh user is
     * refused with a toast. setUp and tearDown clear it, and only openProfile turns it on.
     */
    private static final String PRIME = "com.lansaza.fake_tweets.remove_ads";

    /**
     * Base URL of the local server, fresh for each test; expected picture and banner URLs are
     * built by appending paths straight onto it.
     */
    private String api;
    private MainActivity main;
    /**
     * The intent MainActivity asked to start; kept so returnResult can deliver the result against
     * it and tests can check its action.
     */
    private Intent started;
    /**
     * Controller of the current TwitterLogin, needed to pause, stop and destroy it before its
     * result is delivered.
     */
    private ActivityController<TwitterLogin> login;
    private TwitterLogin screen;

    /**
     * Resets the static state one test would otherwise leave for the next, then starts the server.
     * The base URL property is set after start because it needs the address start returns.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.dropSettings();
        // pendingViews is a private static map with no accessor, so it is reached by reflection
        // and read with a null receiver.
        Field pending = UserRepository.class.getDeclaredField("pendingViews");
        pending.setAccessible(true);
        ((java.util.Map<?, ?>) pending.get(null)).clear();
        UserRepository.getRequestedUsers().clear();
        // Without this, a session signed in by an earlier test would skip the login panel that the
        // sign-in test expects to see first.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        BillingProcessor.setPurchasedForTest(PRIME, false);
        // Drops Glide's singleton so image loads and caches from an earlier test do not carry
        // over.
        Glide.tearDown();
        api = UsersApiServer.start();
        System.setProperty("twitter.api.base_url", api);
    }

    @After
    public void tearDown() throws Exception {
        // lets lookups still under way land before the next test
        Thread.sleep(300);
        AppHost.idle();
        // Session and purchase are cleared here as well as in setUp, so nothing this test set is
        // left for whatever runs next.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        BillingProcessor.setPurchasedForTest(PRIME, false);
    }

    // ---- driving the app ----

    private FakeTweetFragment openEditor() {
        // what a test put in the settings before the start is what the app kept from before
        AppSettings.getInstance().saveSavedUsers();
        AppSettings.getInstance().saveRecentSearches();
        AppSettings.getInstance().saveLastActivity();
        main = (MainActivity) AppHost.startToHome();
        main.findViewById(R.id.new_meme_fab).performClick();
        AppHost.idle();
        // The fab click only takes effect after the idle; the cast fails with ClassCastException
        // if the editor did not open.
        return (FakeTweetFragment) main.getCurrentFragment();
    }

    private ProfileFragment openProfile() {
        // Prime stays owned for the rest of the calling test, which also lifts the ten-user save
        // limit there.
        BillingProcessor.setPurchasedForTest(PRIME, true);
        openEditor();
        main.findViewById(R.id.fake_mode_imageview).performClick();
        AppHost.idle();
        return (ProfileFragment) main.getCurrentFragment();
    }

    /** Clicks the "from Twitter" entry of the picture sheet that {@code picture} opens. */
    private void fromTwitter(View picture) {
        picture.performClick();
        // The first idle lets the picture sheet show before getLatestDialog reads it. The second
        // lets the click start TwitterLogin, which searchScreen then takes.
        AppHost.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.info_get_data_from_twitter_textview).performClick();
        AppHost.idle();
    }

    /** Starts, as Android would, the TwitterLogin screen that the last click asked for. */
    private TwitterLogin searchScreen() {
        // Takes the intent off the shadow's queue, so each call consumes one request; the
        // assertion fails at once if the click led to another screen.
        started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TwitterLogin.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the screen is on show as a user would
        // see it.
        login = Robolectric.buildActivity(TwitterLogin.class, started).setup();
        screen = login.get();
        return screen;
    }

    private TwitterLogin searchFromOptionsBar() {
        main.findViewById(R.id.search_imageview).performClick();
        AppHost.idle();
        return searchScreen();
    }

    private void signIn() {
        screen.findViewById(R.id.login_button).performClick();
        AppHost.idle();
    }

    /**
     * The results page is the one whose adapter is null (no search yet) or a SearchUserAdapter;
     * the recents page has any other adapter. With recents false, a SearchUserAdapter page gives
     * true != false and is returned. With recents true, that same page gives true != true and is
     * skipped. If no page matches, AssertionError.
     */
    private RecyclerView page(boolean recents) {
        ViewGroup pager = screen.findViewById(R.id.viewpager_saved_data);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView page = (RecyclerView) pager.getChildAt(i);
            if ((page.getAdapter() == null || page.getAdapter() instanceof SearchUserAdapter) != recents) return page;
        }
        throw new AssertionError("no page");
    }

    /**
     * Lookups answer asynchronously, so the wait ends on either outcome: a different adapter
     * object on the results page for a hit, or one more toast for Not Found or No Results. The old
     * adapter is captured before the click so a change can be seen.
     */
    private void search(String text) throws InterruptedException {
        ((TextView) screen.findViewById(R.id.user_search_edittext)).setText(text);
        RecyclerView list = page(false);
        RecyclerView.Adapter<?> before = list.getAdapter();
        screen.findViewById(R.id.search_btn).performClick();
        int toasts = ShadowToast.shownToastCount();
        AppHost.await(() -> list.getAdapter() != before || ShadowToast.shownToastCount() > toasts);
    }

    private View row(boolean recents, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // throws NullPointerException for a position past the list.
        return page(recents).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        ImageView save = row.findViewById(R.id.save_user_search_user_imageview);
        // Reports which drawable resource the heart was set from, so tests can tell ic_favorite
        // from ic_favorite_border.
        return shadowOf(save.getDrawable()).getCreatedFromResId();
    }

    /** The screen has finished: stop it and hand its result back to the caller, as Android does. */
    private CharSequence[] returnResult() {
        assertTrue(screen.isFinishing());
        // Code and data are read before destroy. They are then delivered with the started intent,
        // so MainActivity gets the result for its own request, and the idle lets it apply the
        // pick.
        int code = shadowOf(screen).getResultCode();
        Intent data = shadowOf(screen).getResultIntent();
        login.pause().stop().destroy();
        shadowOf(main).receiveResult(started, code, data);
        AppHost.idle();
        // RESULT_OK is checked only after delivery, so a cancelled result still reaches
        // MainActivity before the test fails.
        assertEquals(Activity.RESULT_OK, code);
        // For @hazel_hikes with the latest tweet fetched, user_info holds the following: the name,
        // the handle without @, Y, the picture URL, the tweet text, the banner URL, and N. Tests
        // read index 0 as the name and index 4 as the tweet or bio.
        return data.getCharSequenceArrayExtra("user_info");
    }

    /**
     * Tests pass handles with their @; they are stored through setUsername and read back through
     * getHandle.
     */
    private UserModel user(String name, String handle, String picture) {
        UserModel user = new UserModel();
        user.setName(name);
        user.setUsername(handle);
        user.setProfilePicUri(picture);
        return user;
    }

    private String snackbar() {
        // Null when no snackbar is on the window, which is how tests tell that no error was shown.
        TextView text = main.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    // ---- sign in ----

    @Test
    public void signInShowsSearchAndLogOutEndsTheSession() throws Exception {
        openEditor();
        searchFromOptionsBar();
        // The options-bar search asks for action_user; the profile picture sheet asks for
        // action_profile.
        assertEquals("action_user", started.getAction());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_parent_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.user_search_viewholder).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.twitter_search_container).getVisibility());

        signIn();
        assertEquals("Welcome!", ShadowToast.getTextOfLatestToast());
        assertNotNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
        assertEquals(View.GONE, screen.findViewById(R.id.login_parent_view).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.user_search_viewholder).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.twitter_search_container).getVisibility());

        shadowOf(screen).clickMenuItem(R.id.lookup_logout_action);
        assertEquals("You're logged out!", ShadowToast.getTextOfLatestToast());
        assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        // the next visit asks to log in again
        login = Robolectric.buildActivity(TwitterLogin.class, started).setup();
        assertEquals(View.VISIBLE, login.get().findViewById(R.id.login_parent_view).getVisibility());
        assertEquals(View.GONE, login.get().findViewById(R.id.user_search_viewholder).getVisibility());
    }

    // ---- "@handle" lookup ----

    @Test
    public void atHandleFindsOneUserOrSaysNotFound() throws Exception {
        openEditor();
        searchFromOptionsBar();
        signIn();

        // Mixed case is accepted: the row shows @hazel_hikes, so case does not matter to the
        // handle lookup.
        search("@HAZEL_hikes");
        RecyclerView list = page(false);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.nothing_to_show_textview).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Hazel Hikes", text(row(false, 0), R.id.name_search_user_textview));
        assertEquals("@hazel_hikes", text(row(false, 0), R.id.username_search_user_textview));
        assertEquals(View.VISIBLE, row(false, 0).findViewById(R.id.verified_icon_search_user_imageview).getVisibility());
        System.out.println("search screen: " + AppHost.render(screen, "twitter_login_lookup").getAbsolutePath());

        // An unknown handle only toasts; the earlier result stays in the list.
        search("@nobody_here");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("Not Found!"));
        assertEquals("@hazel_hikes", text(row(false, 0), R.id.username_search_user_textview));
    }

    // ---- text search ----

    @Test
    public void textSearchListsMatchesOrSaysNoResults() throws Exception {
        openEditor();
        searchFromOptionsBar();
        signIn();

        // Both Hazel Hikes and Juno Jazz Trio contain az when case is ignored, giving two rows
        // with Hazel first.
        search("AZ");
        RecyclerView list = page(false);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("@hazel_hikes", text(row(false, 0), R.id.username_search_user_textview));
        assertEquals("Juno Jazz Trio", text(row(false, 1), R.id.name_search_user_textview));

        // No match hides the list and shows the empty text, as well as toasting.
        search("zebra");
        assertEquals("No Results!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nothing_to_show_textview).getVisibility());
    }

    // ---- save, unsave, open a result ----

    @Test
    public void resultIsSavedUpToTenUnsavedAndOpened() throws Exception {
        // Nine saved users are seeded before openEditor saves the settings, so saving Hazel makes
        // the tenth, appended at index 9.
        for (int i = 0; i < 9; i++) {
            AppSettings.getInstance().getSavedUsers().add(user("Saved " + i, "@saved" + i, "file:///saved" + i + ".png"));
        }
        openEditor();
        searchFromOptionsBar();
        signIn();
        search("az");

        row(false, 0).findViewById(R.id.save_user_search_user_imageview).performClick();
        assertEquals(10, AppSettings.getInstance().getSavedUsers().size());
        assertEquals("@hazel_hikes", AppSettings.getInstance().getSavedUsers().get(9).getHandle());
        assertEquals(R.drawable.ic_favorite, icon(row(false, 0)));

        // without Prime the 11th user is refused
        row(false, 1).findViewById(R.id.save_user_search_user_imageview).performClick();
        assertEquals("Limit reached! Please Unlock Prime to save more than 10 Users.", ShadowToast.getTextOfLatestToast());
        assertEquals(10, AppSettings.getInstance().getSavedUsers().size());
        assertEquals(R.drawable.ic_favorite_border, icon(row(false, 1)));

        // Clicking the filled heart again unsaves: the count goes back to 9 and indexOfUser no
        // longer finds Hazel.
        row(false, 0).findViewById(R.id.save_user_search_user_imageview).performClick();
        assertEquals(9, AppSettings.getInstance().getSavedUsers().size());
        assertEquals(-1, MainActivity.indexOfUser("@hazel_hikes"));
        assertEquals(R.drawable.ic_favorite_border, icon(row(false, 0)));

        // The open icon starts a view of twitter.com plus the handle without @, and leaves the
        // search screen open.
        row(false, 1).findViewById(R.id.open_user_search_user_imageview).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://twitter.com/junojazztrio", open.getDataString());
        assertFalse(screen.isFinishing());
    }

    // ---- pick a result ----

    @Test
    public void pickedResultGoesToRecentsAndBecomesTheMainUser() throws Exception {
        // Ten recents, plus the _users preference, a JSON list of the same handles without @,
        // which feeds the autocomplete suggestions.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            AppSettings.getInstance().getRecentSearches().add(user("Recent " + i, "@recent" + i, "file:///recent" + i + ".png"));
            names.add("recent" + i);
        }
        PreferenceHelper.getInstance().putString("_users", new Gson().toJson(names));
        FakeTweetFragment editor = openEditor();
        searchFromOptionsBar();
        signIn();
        // Turns on fetching the latest tweet, which arrives as the fifth user_info field.
        screen.findViewById(R.id.fetch_recent_tweet_checkedtextview).performClick();
        search("@hazel_hikes");
        row(false, 0).performClick();

        CharSequence[] info = returnResult();
        String picture = api + "profile_images/1008/hazel_bigger.jpg";
        assertArrayEquals(new CharSequence[]{"Hazel Hikes", "hazel_hikes", "Y", picture,
                "Ridge walk done, 18 km, no blisters.", api + "profile_banners/1008/1500x500", "N"}, info);
        List<UserModel> recents = AppSettings.getInstance().getRecentSearches();
        // Recents are capped at ten: Hazel as the eleventh drops recent0 from the front, so
        // recent1 moves to index 0 and Hazel is last. The suggestions and the stored _users list
        // shift the same way.
        assertEquals(10, recents.size());
        assertEquals("@recent1", recents.get(0).getHandle());
        assertEquals("@hazel_hikes", recents.get(9).getHandle());
        ListAdapter suggestions = ((MultiAutoCompleteTextView) screen.findViewById(R.id.user_search_edittext)).getAdapter();
        assertEquals(10, suggestions.getCount());
        assertEquals("recent1", suggestions.getItem(0));
        assertEquals("hazel_hikes", suggestions.getItem(9));
        assertTrue(PreferenceHelper.getInstance().getPrefs().getString("_users", "").endsWith(",\"hazel_hikes\"]"));

        // The pick also becomes the default tweet's main user and text, and the open editor shows
        // it.
        UserModel mainUser = AppSettings.getInstance().getDefaultTweet().getMainUser();
        assertEquals("Hazel Hikes", mainUser.getName());
        assertEquals("@hazel_hikes", mainUser.getHandle());
        assertTrue(mainUser.isVerified());
        assertEquals(picture, mainUser.getProfilePicUri());
        assertEquals("Ridge walk done, 18 km, no blisters.", AppSettings.getInstance().getDefaultTweet().getTweetText());
        View tweet = editor.getView();
        assertEquals("Hazel Hikes", text(tweet, R.id.name_textview));
        assertEquals("@hazel_hikes", text(tweet, R.id.username_textview));
        assertEquals("Ridge walk done, 18 km, no blisters.", text(tweet, R.id.tweet_textview));
    }

    @Test
    public void pickedResultsBecomeTheReplyAndQuoteUsers() throws Exception {
        FakeTweetFragment editor = openEditor();
        // getReplyViews is static. The first reply's picture opens the same sheet as the main
        // picture, and the pick lands on that reply's user.
        fromTwitter(FakeTweetFragment.getReplyViews().get(0).getProfileImage());
        searchScreen();
        signIn();
        search("@kit_kayaks");
        row(false, 0).performClick();
        returnResult();
        UserModel replyUser = AppSettings.getInstance().getDefaultTweet().getReplies().get(0).getUserModel();
        assertEquals("Kit Kayaks", replyUser.getName());
        assertEquals("@kit_kayaks", replyUser.getHandle());
        // Kit Kayaks comes back private, which shows the reply's lock icon.
        assertTrue(replyUser.isPrivate());
        assertEquals("Kit Kayaks", FakeTweetFragment.getReplyViews().get(0).getNameText().getText().toString());
        assertEquals(View.VISIBLE, FakeTweetFragment.getReplyViews().get(0).getRoot().findViewById(R.id.reply_lock_imageview).getVisibility());

        editor.getView().findViewById(R.id.more_view).performClick();
        AppHost.idle();
        // Ticking the quote box and dismissing the dialog brings up the quote views, whose picture
        // is clicked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.quote_tweet_checkbox).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        AppHost.idle();
        fromTwitter(editor.getView().findViewById(R.id.quote_profile_image_view));
        // No signIn here: the session from the first visit is still active, so the screen opens on
        // search.
        searchScreen();
        search("@dana_drums");
        row(false, 0).performClick();
        returnResult();
        assertEquals("Dana Drums", AppSettings.getInstance().getDefaultTweet().getQuoteModel().getName());
        assertTrue(AppSettings.getInstance().getDefaultTweet().getQuoteModel().isPrivate());
        assertEquals("@dana_drums", text(editor.getView(), R.id.quote_username_textview));
        assertEquals(View.VISIBLE, editor.getView().findViewById(R.id.quote_lock_icon_imageview).getVisibility());
    }

    @Test
    public void pickedResultWithItsBioBecomesTheProfileUser() throws Exception {
        ProfileFragment profile = openProfile();
        fromTwitter(profile.getView().findViewById(R.id.profile_profilepic_imageview));
        searchScreen();
        assertEquals("action_profile", started.getAction());
        signIn();
        screen.findViewById(R.id.fetch_recent_tweet_checkedtextview).performClick();
        search("lumen");
        row(false, 0).performClick();

        CharSequence[] info = returnResult();
        // With fetching on, a profile pick carries the bio in the fifth field rather than a tweet.
        assertEquals("Small lamps, big ideas.", info[4]);
        UserModel profileUser = AppSettings.getInstance().getDefaultProfile().getUserModel();
        assertEquals("Lumen Labs", profileUser.getName());
        assertEquals("@lumen_labs", profileUser.getHandle());
        assertEquals("Small lamps, big ideas.", AppSettings.getInstance().getDefaultProfile().getBioDescription());
        assertEquals("Lumen Labs", text(profile.getView(), R.id.profile_name_textview));
        assertEquals("Small lamps, big ideas.", text(profile.getView(), R.id.profile_bio_description));
    }

    // ---- recents tab ----

    @Test
    public void recentsTabPicksSavesAndOpens() throws Exception {
        AppSettings.getInstance().getRecentSearches().add(user("Fern", "@fern_notes", api + "profile_images/1006/fern_bigger.jpg"));
        FakeTweetFragment editor = openEditor();
        searchFromOptionsBar();
        signIn();
        RecyclerView recents = page(true);
        // With a recent user present, the pager opens on its second page, the recents list.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.viewpager_saved_data)).getCurrentItem());
        assertEquals(View.VISIBLE, recents.getVisibility());
        assertEquals("@fern_notes", text(row(true, 0), R.id.username_search_user_textview));

        // With no saved users, saving puts Fern at index 0; the second click removes her again.
        row(true, 0).findViewById(R.id.save_user_search_user_imageview).performClick();
        assertEquals(0, MainActivity.indexOfUser("@fern_notes"));
        row(true, 0).findViewById(R.id.save_user_search_user_imageview).performClick();
        assertEquals(-1, MainActivity.indexOfUser("@fern_notes"));

        row(true, 0).findViewById(R.id.open_user_search_user_imageview).performClick();
        assertEquals("https://twitter.com/fern_notes", shadowOf(screen).getNextStartedActivity().getDataString());

        row(true, 0).performClick();
        CharSequence[] info = returnResult();
        assertEquals("Fern", info[0]);
        // A recents pick carries the four-letter string null as its fifth field, not a Java null.
        assertEquals("null", info[4]);
        assertEquals("@fern_notes", AppSettings.getInstance().getDefaultTweet().getMainUser().getHandle());
        assertEquals("Fern", text(editor.getView(), R.id.name_textview));
    }

    // ---- avatar refresh ----

    @Test
    public void failedAvatarLooksTheUserUpOnceAndUpdatesIt() throws Exception {
        // a recent pick whose picture has changed since
        AppSettings.getInstance().getRecentSearches().add(user("Hazel", "@hazel_hikes", api + "profile_images/1008/hazel_old_bigger.jpg"));
        FakeTweetFragment editor = openEditor();
        searchFromOptionsBar();
        signIn();
        row(true, 0).performClick();
        returnResult();

        // The refresh runs in the background after the old picture fails, so the test waits for
        // the new name before checking the rest.
        AppHost.await(() -> "Hazel Hikes".equals(AppSettings.getInstance().getDefaultTweet().getMainUser().getName()));
        UserModel mainUser = AppSettings.getInstance().getDefaultTweet().getMainUser();
        assertEquals(api + "profile_images/1008/hazel_bigger.jpg", mainUser.getProfilePicUri());
        assertTrue(mainUser.isVerified());
        // The lookup is recorded by handle without @, and no snackbar means the refresh succeeded
        // without a message.
        assertTrue(UserRepository.getRequestedUsers().contains("hazel_hikes"));
        assertEquals("Hazel Hikes", text(editor.getView(), R.id.name_textview));
        assertEquals(View.VISIBLE, editor.getView().findViewById(R.id.verified_icon_imageview).getVisibility());
        assertNull(snackbar());
    }

    @Test
    public void failedProfileAvatarUpdatesTheProfileUser() throws Exception {
        AppSettings.getInstance().getRecentSearches().add(user("Lumen", "@lumen_labs", api + "profile_images/1012/lumen_old_bigger.png"));
        ProfileFragment profile = openProfile();
        fromTwitter(profile.getView().findViewById(R.id.profile_profilepic_imageview));
        searchScreen();
        signIn();
        row(true, 0).performClick();
        returnResult();

        // The same refresh applies to the profile user when the failed picture is the profile's.
        AppHost.await(() -> "Lumen Labs".equals(AppSettings.getInstance().getDefaultProfile().getUserModel().getName()));
        assertEquals(api + "profile_images/1012/lumen_bigger.png", AppSettings.getInstance().getDefaultProfile().getUserModel().getProfilePicUri());
        assertEquals("Lumen Labs", text(profile.getView(), R.id.profile_name_textview));
    }

    @Test
    public void failedAvatarWithoutSessionAsksToLogIn() throws Exception {
        TweetModel earlier = new TweetModel();
        earlier.setMainUser(user("Ada", "@ada_byte", api + "profile_images/1001/ada_old_bigger.jpg"));
        AppSettings.getInstance().getLastActivityTweets().addFirst(earlier);
        AppSettings.getInstance().saveLastActivity();
        main = (MainActivity) AppHost.startToHome();
        main.findViewById(R.id.new_meme_fab).performClick();
        AppHost.idle();
        main.findViewById(R.id.fragment_home_menu_editlast).performClick();

        AppHost.await(() -> snackbar() != null);
        // Without a session the refresh only asks to log in: the name stays and no lookup is
        // recorded.
        assertTrue(snackbar().startsWith("Profile picture not found! Login with Twitter"));
        assertEquals("Ada", AppSettings.getInstance().getDefaultTweet().getMainUser().getName());
        assertTrue(UserRepository.getRequestedUsers().isEmpty());
    }

    @Test
    public void failedAvatarOfUnknownUserSaysNotFound() throws Exception {
        // The local server has no gone_user, so the lookup for this picture fails.
        AppSettings.getInstance().getRecentSearches().add(user("Gone", "@gone_user", api + "profile_images/999/gone_bigger.jpg"));
        openEditor();
        searchFromOptionsBar();
        signIn();
        row(true, 0).performClick();
        returnResult();

        AppHost.await(() -> snackbar() != null);
        // The message names the handle without @, and the stored user keeps its old name.
        assertEquals("gone_user user not found!", snackbar());
        assertEquals("Gone", AppSettings.getInstance().getDefaultTweet().getMainUser().getName());
        // a failed lookup may be tried again
        assertFalse(UserRepository.getRequestedUsers().contains("gone_user"));
    }
}
