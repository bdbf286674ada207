/*
 * Robolectric tests drive MainActivity through the tweet and profile editors. They cover drawing
 * the edited view to a PNG in MediaStore, the My Saves dialog (open, share, edit, delete,
 * persistence), the saved-data sheet with its users, tweets and profiles tabs and its limits
 * without prime, and launcher shortcuts. Shared state is the field main, the BillingProcessor
 * purchase flag (reset after each test), the AppSettings singleton (re-read from preferences by
 * reloadSettings) and Build.VERSION.SDK_INT (overridden and restored in finally). setUp must run
 * first so a fresh media provider backs every insert and query.
 */
package com.lansaza.fake_tweets.saves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.media.MediaProvider;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lansaza.fake_tweets.AppHost;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.SplashScreenActivity;
import com.lansaza.fake_tweets.activities.MainActivity;
import com.lansaza.fake_tweets.model.AppSettings;
import com.lansaza.fake_tweets.model.AppUtils;
import com.lansaza.fake_tweets.pojo.SaveItem;
import com.lansaza.fake_tweets.pojo.TweetModel;
import com.lansaza.fake_tweets.pojo.UserModel;
import com.lansaza.fake_tweets.profile.FakeTweetFragment;
import com.lansaza.fake_tweets.profile.ProfileFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Saving images, "My Saves", the saved-data sheet and launcher shortcuts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavesTest {

    /**
     * Product id whose test purchase flag each test sets through startEditor; without it
     * savedDataLimitsWithoutPrime expects the saved lists to stop at 10 entries.
     */
    private static final String PRIME = "com.lansaza.fake_tweets.remove_ads";
    /**
     * The activity under test; startEditor sets it and tests that recreate the activity or follow
     * a shortcut reassign it, so open, saveNew and media always act on the latest one.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // A new MediaProvider before each test, so row counts start at zero;
        // failedWriteReachesSaveFailed and leavingAnEditorWhileItSavesKeepsTheImage count rows and
        // depend on it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // media ids start again in each test's provider: no image cached from an earlier test
        Glide.tearDown();
    }

    @After
    public void tearDown() {
        // Clears the purchase so a test started with prime true does not leave the next test
        // running with prime.
        BillingProcessor.setPurchasedForTest(PRIME, false);
    }

    /** The settings as a new process reads them back from the preferences. */
    private static AppSettings reloadSettings() throws Exception {
        // Dropping the held instance before getInstance makes the check read what was written to
        // preferences, not what the old singleton still holds in memory.
        AppHost.dropSettings();
        return AppSettings.getInstance();
    }

    /** Launcher to home, then the FAB: a new post in the tweet editor. */
    private void startEditor(boolean prime) {
        // Set before the app is started, so it is in place from launch onward.
        BillingProcessor.setPurchasedForTest(PRIME, prime);
        main = (MainActivity) AppHost.startToHome();
        main.findViewById(R.id.new_meme_fab).performClick();
        AppHost.idle();
        // Guards every test that starts here: the FAB must have led to the tweet editor, not
        // stayed on home.
        assertTrue(main.getCurrentFragment() instanceof FakeTweetFragment);
    }

    /**
     * Clicks an option of the current activity and returns the newest dialog; the caller relies on
     * that click having opened one, else an older dialog (or null) comes back.
     */
    private Dialog open(int optionId) {
        main.findViewById(optionId).performClick();
        AppHost.idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Only works for rows already laid out: findViewHolderForAdapterPosition gives null for
     * others, and this then throws a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Position 0 of My Saves is the "new" tile; the saves follow it newest first, as the tests
     * below index them.
     */
    private static View tile(Dialog saves, int position) {
        return row((RecyclerView) saves.findViewById(R.id.saves_recycylerview), position);
    }

    /** The list on page {@code position} of the saved-data sheet (the pager lays page i out at i widths). */
    private static RecyclerView page(Dialog sheet, int position) {
        ViewGroup pager = sheet.findViewById(R.id.viewpager_saved_data);
        // Child order need not match page order, so the page is found by its offset: with a pager
        // 1080 wide, page 1 is the child whose left is 1080.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                return (RecyclerView) pager.getChildAt(i);
            }
        }
        // Reached when no laid-out child sits at that offset, so an unknown page fails the test
        // here rather than as a cast or null error later.
        throw new AssertionError("no page " + position);
    }

    private static void click(View view) {
        view.performClick();
        AppHost.idle();
    }

    /** The "new" tile of My Saves: the capture runs, and the save button comes back when it has ended. */
    private Dialog saveNew() throws InterruptedException {
        // Opens My Saves from the save button and clicks the "new" tile, which starts the capture.
        Dialog saves = open(R.id.save_imageview);
        click(tile(saves, 0));
        View saveButton = main.findViewById(R.id.save_imageview);
        // Checked straight after the click, before the looper moves on, so the in-progress state
        // is seen: a progress dialog shown and the save button disabled.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(saveButton.isEnabled());
        // Advances the main looper clock so main-thread work posted with a delay of up to 200 ms
        // runs before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The button being enabled again marks the end of the capture, whether it succeeded or
        // failed.
        AppHost.await(saveButton::isEnabled);
        // The latest dialog is still the progress dialog, which must be closed by now; My Saves is
        // returned still open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return saves;
    }

    /**
     * The caller owns the cursor; every use here closes it with try-with-resources.
     */
    private Cursor media(Uri uri) {
        return main.getContentResolver().query(uri, null, null, null, null);
    }

    /** The saved item's media row: checks it is complete, and returns its decoded PNG (also copied to target/screens). */
    private Bitmap savedImage(SaveItem save, String name) throws Exception {
        // Checks the row is published (IS_PENDING 0) in the app's picture folder as a PNG whose
        // display name ends in the app's suffix.
        try (Cursor row = media(Uri.parse(save.getImageUri()))) {
            assertTrue(row.moveToFirst());
            assertEquals(0, row.getInt(row.getColumnIndexOrThrow(MediaStore.MediaColumns.IS_PENDING)));
            assertEquals("Pictures/Fake Tweets", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)));
            assertEquals("image/png", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
            assertTrue(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)).endsWith("_Fake Tweets.png"));
            // The DATA column gives the file path the provider wrote, so the image can be copied
            // and decoded from disk.
            File png = new File(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
            File screens = new File("target/screens");
            // The result of mkdirs is ignored, since the folder already exists after the first
            // copy.
            screens.mkdirs();
            // REPLACE_EXISTING so a later run overwrites the screen of the same name instead of
            // failing.
            Files.copy(png.toPath(), new File(screens, name + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
            return BitmapFactory.decodeFile(png.getPath());
        }
    }

    /** Many colours: drawn text and icons, not a blank bitmap. */
    private static void assertDrawn(Bitmap bitmap) {
        // Samples every third pixel in each direction: a 300×300 bitmap gives 100×100 = 10,000
        // samples; a blank or single-colour image gives one distinct value and fails the
        // more-than-20 check.
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < bitmap.getHeight(); y += 3) {
            for (int x = 0; x < bitmap.getWidth(); x += 3) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        assertTrue(colours.size() > 20);
    }

    /** A media row and PNG file as an earlier save left them. */
    private Uri earlierImage(String name) throws Exception {
        // Inserts the row first and then writes the bytes through the resolver, so both the media
        // row and its file exist, as after a real save.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Fake Tweets");
        Uri uri = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = main.getContentResolver().openOutputStream(uri)) {
            // A 4×4 bitmap filled with red; mySavesTilesShowTheirOwnPictures reads its centre
            // pixel back through the thumbnail.
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    /**
     * Builds a save the way the tests compare them: type, the image Uri as a string, and the model
     * serialized with Gson as dataJson.
     */
    private static SaveItem save(SaveItem.SAVEITEM_TYPE type, String uri, Object model) {
        SaveItem item = new SaveItem();
        item.setType(type);
        item.setImageUri(uri);
        item.setDataJson(new Gson().toJson(model));
        return item;
    }

    private static UserModel user(String name, String handle) {
        UserModel user = new UserModel();
        user.setName(name);
        user.setUsername(handle);
        return user;
    }

    private static TweetModel tweet(String text) {
        TweetModel tweet = new TweetModel();
        tweet.setTweetText(text);
        return tweet;
    }

    private static void selectTab(Dialog sheet, int position) {
        // getTabAt returns the tab's view, so clicking it switches the sheet's pager page.
        click(((SmartTabLayout) sheet.findViewById(R.id.viewpagertab)).getTabAt(position));
    }

    @Test
    public void saveTweetAsImage() throws Exception {
        startEditor(false);
        Dialog saves = saveNew();

        List<SaveItem> list = AppSettings.getInstance().getSaves();
        assertEquals(1, list.size());
        SaveItem saved = list.get(0);
        assertEquals(SaveItem.SAVEITEM_TYPE.FAKE_TWEET, saved.getType());
        // A content Uri under the external images collection with a row id appended, not a file
        // path.
        assertTrue(saved.getImageUri().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        // The save carries the editor's current tweet, serialized the same way, so editing it
        // later can restore it.
        assertEquals(new Gson().toJson(AppSettings.getInstance().getDefaultTweet()), saved.getDataJson());
        Bitmap png = savedImage(saved, "saved-tweet");
        View tweetView = main.findViewById(R.id.tweet_view);
        // The PNG is as wide as the on-screen tweet view, so the image is drawn from that view at
        // its laid-out size.
        assertEquals(tweetView.getWidth(), png.getWidth());
        assertDrawn(png);
        assertEquals("Saved to gallery", ShadowToast.getTextOfLatestToast());
        // the open sheet shows the new save after the "new" tile
        assertTrue(saves.isShowing());
        // Two items: the "new" tile plus the one save just made.
        assertEquals(2, ((RecyclerView) saves.findViewById(R.id.saves_recycylerview)).getAdapter().getItemCount());
    }

    /** The tile's picture, once the image loader has delivered it. */
    private static Bitmap thumbnail(Dialog saves, int position) throws InterruptedException {
        ImageView view = tile(saves, position).findViewById(R.id.save_item_thumbnail_imageview);
        // The image loader delivers the drawable asynchronously, so the test waits for it; the
        // cast assumes the loader sets a BitmapDrawable.
        AppHost.await(() -> view.getDrawable() != null);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void mySavesTilesShowTheirOwnPictures() throws Exception {
        startEditor(false);
        // Added before the new save, so after saveNew tile 1 is the fresh capture and tile 2 is
        // this red image.
        AppSettings.getInstance().getSaves().add(save(SaveItem.SAVEITEM_TYPE.FAKE_TWEET, earlierImage("red.png").toString(), tweet("Red")));
        Dialog saves = saveNew();

        assertDrawn(thumbnail(saves, 1));
        Bitmap red = thumbnail(saves, 2);
        // The red centre pixel shows tile 2 displays its own image; clearing Glide in setUp keeps
        // a picture cached under the same media id in an earlier test from appearing here.
        assertEquals(Color.RED, red.getPixel(red.getWidth() / 2, red.getHeight() / 2));
    }

    @Test
    public void failedWriteReachesSaveFailed() throws Exception {
        startEditor(false);
        // a file where the app's picture folder should be: the image cannot be written
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // mkdirs returning true shows Pictures did not already exist in this test's storage.
        assertTrue(pictures.mkdirs());
        assertTrue(new File(pictures, "Fake Tweets").createNewFile());

        saveNew();

        assertEquals("Save failed!", ShadowToast.getTextOfLatestToast());
        // On failure nothing is recorded: no save item and no media row left behind.
        assertTrue(AppSettings.getInstance().getSaves().isEmpty());
        try (Cursor rows = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            assertEquals(0, rows.getCount());
        }

        // below Android 10 the file is written straight into the public folder, which is blocked the same way
        File publicPictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is ignored; the createNewFile assertion after it is what must hold.
        publicPictures.mkdirs();
        assertTrue(new File(publicPictures, "Fake Tweets").createNewFile());
        // Granted first, so the older-Android path writes the file instead of stopping to ask for
        // storage as in saveBelowAndroid10AsksForStorageFirst.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // SDK_INT is a static final field changed by reflection; the finally block restores
        // VANILLA_ICE_CREAM even if an assertion fails, so later tests do not run on the older
        // path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            // Both runs show the same text, so toasts are reset to prove the second run produced
            // its own.
            ShadowToast.reset();
            saveNew();
            assertEquals("Save failed!", ShadowToast.getTextOfLatestToast());
            assertTrue(AppSettings.getInstance().getSaves().isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    // Below Android 10 the first save asks for storage; once the asked permission is granted, save opens My Saves.
    @Test
    public void saveBelowAndroid10AsksForStorageFirst() {
        startEditor(false);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            // The first click only asks for storage and opens nothing, so it uses click rather
            // than open.
            click(main.findViewById(R.id.save_imageview));
            String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
            // Grants exactly what was requested, whatever that list holds.
            shadowOf(main.getApplication()).grantPermissions(asked);
            Dialog saves = open(R.id.save_imageview);
            assertTrue(saves.isShowing());
            // One item: only the "new" tile, since nothing has been saved yet.
            assertEquals(1, ((RecyclerView) saves.findViewById(R.id.saves_recycylerview)).getAdapter().getItemCount());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    // The screen is recreated (turned) while the image is written: each editor's save ends detached, and the image is kept.
    @Test
    public void leavingAnEditorWhileItSavesKeepsTheImage() throws Exception {
        startEditor(true);
        // First pass in the tweet editor, second in the profile editor; the provider is set up
        // once per test, so rows add up across passes.
        for (boolean profile : new boolean[]{false, true}) {
            ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
            main = run.get();
            // A fresh activity starts on home; its first last-activity row opens the editor.
            click(row(main.findViewById(R.id.fragment_home_lastactivity_recyclerview), 0));
            if (profile) click(main.findViewById(R.id.fake_mode_imageview));
            List<Runnable> background = new ArrayList<>();
            // AsyncTask background work is collected instead of run, so the image write is held
            // until after the activity has been recreated.
            ShadowPausedAsyncTask.overrideExecutor(background::add);
            click(tile(open(R.id.save_imageview), 0));
            // Lets the capture's delayed main-thread steps run, so the held work is queued before
            // the recreate.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Recreate first, then run the held work: the write finishes while the editor that
            // started it is gone.
            run.recreate();
            background.forEach(Runnable::run);
            AppHost.idle();
            try (Cursor rows = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                // One row after the tweet pass and two after the profile pass, so each detached
                // save still kept its image.
                assertEquals(profile ? 2 : 1, rows.getCount());
            }
        }
    }

    // Before Android 10 a written file is handed to the media scanner's broadcast, which takes file Uris only.
    @Test
    public void scannedFileIsBroadcastAsAFileUri() {
        // under the file provider's root (the host keeps it apart from the public folders), with none kept from an earlier test
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The file need not exist; only the Uri in the broadcast is checked.
        File png = new File(Environment.getExternalStorageDirectory(), "Pictures/Fake Tweets/1_Fake Tweets.png");
        AppUtils.scanMediaFile(RuntimeEnvironment.getApplication(), png);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The scan intent is taken as the last broadcast sent.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(png), scan.getData());
    }

    @Test
    public void saveProfileAsImageAndEditItFromTheTweetEditor() throws Exception {
        startEditor(true);
        click(main.findViewById(R.id.fake_mode_imageview));
        assertTrue(main.getCurrentFragment() instanceof ProfileFragment);
        // My Saves is dismissed so that it is opened again, from the tweet editor, later in this
        // test.
        saveNew().dismiss();

        SaveItem saved = AppSettings.getInstance().getSaves().get(0);
        assertEquals(SaveItem.SAVEITEM_TYPE.FAKE_PROFILE, saved.getType());
        assertEquals(new Gson().toJson(AppSettings.getInstance().getDefaultProfile()), saved.getDataJson());
        Bitmap png = savedImage(saved, "saved-profile");
        assertEquals(main.findViewById(R.id.profile_view).getWidth(), png.getWidth());
        assertDrawn(png);

        // back in the tweet editor, editing the profile save switches to the profile editor with it
        click(main.findViewById(R.id.fake_mode_imageview));
        assertTrue(main.getCurrentFragment() instanceof FakeTweetFragment);
        // Changed after saving, so the check below shows the edit replaced it with the saved data.
        AppSettings.getInstance().getDefaultProfile().getUserModel().setName("Changed since");
        Dialog saves = open(R.id.save_imageview);
        // Tile 1 is the only save, the profile.
        click(tile(saves, 1).findViewById(R.id.save_itemview_edit));
        assertFalse(saves.isShowing());
        assertTrue(main.getCurrentFragment() instanceof ProfileFragment);
        assertEquals(saved.getDataJson(), new Gson().toJson(AppSettings.getInstance().getDefaultProfile()));
        // "Sample Name" shows the profile view was refreshed from the saved data, not left showing
        // "Changed since".
        assertEquals("Sample Name", ((TextView) main.findViewById(R.id.profile_name_textview)).getText().toString());
    }

    @Test
    public void mySavesOpenShareEditDeleteAndKeep() throws Exception {
        startEditor(false);
        Uri older = earlierImage("older.png");
        // A save pointing at row id 99, which no row has, stands for an image deleted from the
        // device.
        AppSettings.getInstance().getSaves().add(save(SaveItem.SAVEITEM_TYPE.FAKE_TWEET, MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/99", tweet("Gone")));
        AppSettings.getInstance().getSaves().add(save(SaveItem.SAVEITEM_TYPE.FAKE_TWEET, older.toString(), tweet("Older post")));
        Dialog saves = saveNew();
        // Stored oldest first: index 0 the missing one, 1 the older image, 2 the new save; the
        // tiles show them in reverse, after the "new" tile.
        String newest = AppSettings.getInstance().getSaves().get(2).getImageUri();

        // newest first: tile 1 is the save just made
        click(tile(saves, 1));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(newest, view.getDataString());
        // The viewer is granted read access to the content Uri.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        click(tile(saves, 1).findViewById(R.id.save_itemview_share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse(newest), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // a save whose image is gone: a toast, nothing opened
        click(tile(saves, 3));
        assertEquals("Image does not exists on the device!", ShadowToast.getTextOfLatestToast());
        // Nothing was started for the missing image, so no intent is queued.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Tile 2 is the older post; edit closes the dialog and loads its tweet into the editor and
        // its view.
        click(tile(saves, 2).findViewById(R.id.save_itemview_edit));
        assertFalse(saves.isShowing());
        assertEquals("Older post", AppSettings.getInstance().getDefaultTweet().getTweetText());
        assertEquals("Older post", ((TextView) main.findViewById(R.id.tweet_textview)).getText().toString());

        // Reopened, since edit closed it.
        saves = open(R.id.save_imageview);
        String olderPath;
        // The file path is read before the delete, because the row that holds it is gone
        // afterward.
        try (Cursor row = media(older)) {
            row.moveToFirst();
            olderPath = row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        }
        click(tile(saves, 2).findViewById(R.id.save_itemview_delete));
        // Three items: the "new" tile plus the two remaining saves.
        assertEquals(3, ((RecyclerView) saves.findViewById(R.id.saves_recycylerview)).getAdapter().getItemCount());
        try (Cursor row = media(older)) {
            assertEquals(0, row.getCount());
        }
        // Delete removes both the media row and the file on disk.
        assertFalse(new File(olderPath).exists());
        saves.dismiss();
        AppHost.idle();

        // Reloaded after the dismiss: the missing save and the newest remain, newest at index 1 in
        // stored order.
        List<SaveItem> kept = reloadSettings().getSaves();
        assertEquals(2, kept.size());
        assertEquals(newest, kept.get(1).getImageUri());
    }

    @Test
    public void savedDataUsersAndTweetsTabs() throws Exception {
        startEditor(false);
        Dialog sheet = open(R.id.save_data_options_imageview);
        TextView empty = sheet.findViewById(R.id.no_saved_users_textview);
        // With no saved users the empty text shows the users message.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(main.getString(R.string.no_saved_users_str), empty.getText().toString());

        // Adds the current tweet's user; the empty text then hides.
        click(sheet.findViewById(R.id.add_data_to_save_list_imageview));
        assertEquals(1, AppSettings.getInstance().getSavedUsers().size());
        assertEquals(View.GONE, empty.getVisibility());
        // The same user again is a duplicate: a toast names its handle and the list stays at one.
        click(sheet.findViewById(R.id.add_data_to_save_list_imageview));
        assertEquals("User @username already exists in the list!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppSettings.getInstance().getSavedUsers().size());

        // Tab 1 is tweets here, and the empty text switches to the tweets message.
        selectTab(sheet, 1);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(main.getString(R.string.no_saved_tweets_str), empty.getText().toString());
        click(sheet.findViewById(R.id.add_data_to_save_list_imageview));
        assertEquals(1, AppSettings.getInstance().getSavedTweets().size());
        assertEquals(View.GONE, empty.getVisibility());
        AppHost.render(sheet, "saved-data-sheet");
        sheet.dismiss();
        AppHost.idle();
        // Both lists come back from preferences after the dismiss; the second line reads the
        // singleton that the reload just made.
        assertEquals(1, reloadSettings().getSavedUsers().size());
        assertEquals(1, AppSettings.getInstance().getSavedTweets().size());

        // rows: open a user's page, reorder by drag, pick one, remove; load a tweet
        AppSettings.getInstance().getSavedUsers().add(user("Other", "@other"));
        AppSettings.getInstance().getSavedTweets().add(tweet("Saved post"));
        sheet = open(R.id.save_data_options_imageview);
        // Row 0 is the user saved above and row 1 is "Other".
        RecyclerView users = page(sheet, 0);
        click(row(users, 1).findViewById(R.id.more_saved_user_imageview));
        // The more button opens the handle's page without the leading @.
        assertEquals("https://twitter.com/other", shadowOf(main).getNextStartedActivity().getDataString());
        // Dragging row 0 past row 1 swaps them in the saved list, so "Other" comes first.
        drag(users, 0, 1);
        assertEquals("@other", AppSettings.getInstance().getSavedUsers().get(0).getHandle());
        // Picking a user closes the sheet and makes it the tweet's main user.
        click(row(users, 0));
        assertFalse(sheet.isShowing());
        assertEquals("Other Selected", ShadowToast.getTextOfLatestToast());
        assertEquals("@other", AppSettings.getInstance().getDefaultTweet().getMainUser().getHandle());
        // The new order is also written to preferences.
        assertEquals("@other", reloadSettings().getSavedUsers().get(0).getHandle());

        sheet = open(R.id.save_data_options_imageview);
        // Row 1 is now the first saved user; removing it shrinks both the saved list and the
        // adapter.
        click(row(page(sheet, 0), 1).findViewById(R.id.remove_users_imageview));
        assertEquals(1, AppSettings.getInstance().getSavedUsers().size());
        assertEquals(1, page(sheet, 0).getAdapter().getItemCount());
        selectTab(sheet, 1);
        // Row 1 of the tweets page is "Saved post", added after the tweet saved earlier.
        click(row(page(sheet, 1), 1));
        assertFalse(sheet.isShowing());
        assertEquals("Saved post", AppSettings.getInstance().getDefaultTweet().getTweetText());
        assertEquals("Saved post", ((TextView) main.findViewById(R.id.tweet_textview)).getText().toString());
    }

    /** Long-press row {@code from}, move the finger down past row {@code to}, and lift it. */
    private static void drag(RecyclerView list, int from, int to) {
        View source = list.findViewHolderForAdapterPosition(from).itemView;
        View target = list.findViewHolderForAdapterPosition(to).itemView;
        // x is the middle of the row; y is the middle of the source row in the list's coordinates.
        float x = source.getWidth() / 2f;
        float y = source.getTop() + source.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Held past the long-press timeout by 100 ms, so the long press starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // the row is dropped once its bottom passes the target's bottom
        float toY = y + target.getTop() - source.getTop() + source.getHeight() / 4f;
        // Ten equal steps, with event times t+620 to t+800 and 20 ms idles between them, so the
        // drag follows a gradual move instead of one jump.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600 + step * 20, MotionEvent.ACTION_MOVE, x, y + (toY - y) * step / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, toY, 0));
        // Idles after lifting so the drop and its list update have finished before the caller
        // checks the order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void savedDataLimitsWithoutPrime() throws Exception {
        startEditor(false);
        // Fills both lists to 10, so the next add in each tab is refused without prime.
        for (int i = 0; i < 10; i++) {
            AppSettings.getInstance().getSavedUsers().add(user("User " + i, "@user" + i));
            AppSettings.getInstance().getSavedTweets().add(tweet("Post " + i));
        }
        Dialog sheet = open(R.id.save_data_options_imageview);
        click(sheet.findViewById(R.id.add_data_to_save_list_imageview));
        assertEquals("Limit reached! Please Unlock Prime to save more than 10 Users.", ShadowToast.getTextOfLatestToast());
        // Refused: the toast shows and the list stays at 10.
        assertEquals(10, AppSettings.getInstance().getSavedUsers().size());
        selectTab(sheet, 1);
        click(sheet.findViewById(R.id.add_data_to_save_list_imageview));
        assertEquals("Limit reached! Please Unlock Prime to save more than 10 Tweets.", ShadowToast.getTextOfLatestToast());
        assertEquals(10, AppSettings.getInstance().getSavedTweets().size());
    }

    @Test
    public void savedUserPickedIntoTheTweetAndAReply() throws Exception {
        startEditor(false);
        AppSettings.getInstance().getSavedUsers().add(user("Other", "@other"));

        // The tweet's profile picture opens a dialog that offers to pick from the saved data.
        click(main.findViewById(R.id.tweet_profile_imageview));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.info_select_from_saved_data_textview));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Opened from a profile picture, the sheet has only the users page.
        assertEquals(1, ((ViewPager) sheet.findViewById(R.id.viewpager_saved_data)).getAdapter().getCount());
        click(row(page(sheet, 0), 0));
        assertFalse(sheet.isShowing());
        assertEquals("Other Selected", ShadowToast.getTextOfLatestToast());
        assertEquals("@other", AppSettings.getInstance().getDefaultTweet().getMainUser().getHandle());
        assertEquals("Other", ((TextView) main.findViewById(R.id.name_textview)).getText().toString());

        // The reply views are reached through FakeTweetFragment, and the same pick flow sets the
        // first reply's user.
        click(FakeTweetFragment.getReplyViews().get(0).getProfileImage());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.info_select_from_saved_data_textview));
        click(row(page(ShadowDialog.getLatestDialog(), 0), 0));
        assertEquals("@other", AppSettings.getInstance().getDefaultTweet().getReplies().get(0).getUserModel().getHandle());
        assertEquals("Other", FakeTweetFragment.getReplyViews().get(0).getNameText().getText().toString());
    }

    @Test
    public void savedDataProfilesTabAndProfilePick() throws Exception {
        // startEditor switches to the profile editor on the next line; the sheet then has a
        // profiles tab at position 1.
        startEditor(true);
        click(main.findViewById(R.id.fake_mode_imageview));
        AppSettings.getInstance().getSavedUsers().add(user("Other", "@other"));

        Dialog sheet = open(R.id.save_data_options_imageview);
        SmartTabLayout tabs = sheet.findViewById(R.id.viewpagertab);
        assertEquals("Profiles", ((TextView) tabs.getTabAt(1)).getText().toString());
        selectTab(sheet, 1);
        TextView empty = sheet.findViewById(R.id.no_saved_users_textview);
        assertEquals(main.getString(R.string.no_saved_profiles_str), empty.getText().toString());
        // Adds the current profile, still handle @username, before the picture pick below changes
        // it.
        click(sheet.findViewById(R.id.add_data_to_save_list_imageview));
        assertEquals(1, AppSettings.getInstance().getSavedProfiles().size());
        sheet.dismiss();
        AppHost.idle();
        // The saved profile comes back from preferences after the dismiss.
        assertEquals(1, reloadSettings().getSavedProfiles().size());

        // the profile picture's "saved users": one page; the user becomes the profile's
        click(main.findViewById(R.id.profile_profilepic_imageview));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.info_select_from_saved_data_textview));
        click(row(page(ShadowDialog.getLatestDialog(), 0), 0));
        assertEquals("Other Selected", ShadowToast.getTextOfLatestToast());
        // The picked user replaces the profile's user.
        assertEquals("@other", AppSettings.getInstance().getDefaultProfile().getUserModel().getHandle());

        // the saved profile loads back
        sheet = open(R.id.save_data_options_imageview);
        selectTab(sheet, 1);
        click(row(page(sheet, 1), 0));
        assertFalse(sheet.isShowing());
        // Loading the profile saved earlier brings back @username, replacing @other.
        assertEquals("@username", AppSettings.getInstance().getDefaultProfile().getUserModel().getHandle());
    }

    @Test
    public void shortcutOpensNewTweetForSavedUser() throws Exception {
        startEditor(false);
        AppSettings.getInstance().getSavedUsers().add(user("Other", "@other"));
        // Opening and closing the sheet is enough for a dynamic shortcut to exist for each saved
        // user, as the check below shows.
        open(R.id.save_data_options_imageview).dismiss();
        AppHost.idle();

        List<ShortcutInfo> shortcuts = main.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(1, shortcuts.size());
        assertEquals("Other", shortcuts.get(0).getShortLabel().toString());
        Intent intent = shortcuts.get(0).getIntent();
        // The shortcut's intent carries the user's handle in EXTRA_TEXT.
        assertEquals("@other", intent.getStringExtra(Intent.EXTRA_TEXT));

        // Started through the splash screen, as a launcher shortcut would be; follow returns the
        // MainActivity it leads to.
        main = (MainActivity) AppHost.follow(Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get());
        AppHost.idle();
        assertTrue(main.getCurrentFragment() instanceof FakeTweetFragment);
        // The shortcut opens a new tweet in the editor with that user as its main user.
        assertEquals("@other", AppSettings.getInstance().getDefaultTweet().getMainUser().getHandle());
        assertEquals("Other", ((TextView) main.findViewById(R.id.name_textview)).getText().toString());

        // a shortcut left from a user no longer saved stays home; the editor then opens on the tweet picked there
        AppSettings.getInstance().getSavedUsers().clear();
        // Same intent, but the handle no longer matches a saved user, so the app stays on home.
        main = (MainActivity) AppHost.follow(Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get());
        RecyclerView lastActivity = main.findViewById(R.id.fragment_home_lastactivity_recyclerview);
        // The first last-activity row is the tweet made with "Other" above, so the editor shows
        // that name.
        click(row(lastActivity, 0));
        assertEquals("Other", ((TextView) main.findViewById(R.id.name_textview)).getText().toString());
    }
}
