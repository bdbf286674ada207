/*
 * Round-trips AppSettings through its preferences store. Each test edits the singleton's lists or
 * default models through their getters and calls the matching save method. It then calls reload(),
 * which drops the singleton through AppHost.dropSettings and gets a fresh instance, and compares
 * what was read back. setUp reloads as well, so each test starts from a new instance rather than
 * one kept by an earlier test.
 */
package com.lansaza.fake_tweets.model;

import static org.junit.Assert.assertEquals;

import com.lansaza.fake_tweets.AppHost;
import com.lansaza.fake_tweets.pojo.ProfileModel;
import com.lansaza.fake_tweets.pojo.SaveItem;
import com.lansaza.fake_tweets.pojo.TweetModel;
import com.lansaza.fake_tweets.pojo.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    /** Drops the singleton and its preferences handle, so the next getInstance reads everything back from the store. */
    private static AppSettings reload() throws Exception {
        AppHost.dropSettings();
        return AppSettings.getInstance();
    }

    @Before
    public void setUp() throws Exception {
        // The returned instance is discarded here; the tests call getInstance again themselves.
        reload();
    }

    private static UserModel user(String username) {
        UserModel user = new UserModel();
        user.setUsername(username);
        return user;
    }

    private static TweetModel tweet(String text) {
        TweetModel tweet = new TweetModel();
        tweet.setTweetText(text);
        return tweet;
    }

    @Test
    public void savedListsAreReloadedFromPreferences() throws Exception {
        AppSettings settings = AppSettings.getInstance();
        // The lists are changed in place through their getters, so each save method writes what
        // the getter currently holds.
        settings.getSavedUsers().add(user("@saved"));
        settings.getSavedTweets().add(tweet("saved tweet"));
        ProfileModel profile = new ProfileModel();
        profile.getUserModel().setUsername("@profile");
        settings.getSavedProfiles().add(profile);
        SaveItem save = new SaveItem();
        save.setImageUri("file:///save.png");
        settings.getSaves().add(save);
        // Last activity is a LinkedList filled from the front, so the entry is read back with
        // getFirst.
        settings.getLastActivityTweets().addFirst(tweet("last activity"));
        settings.getRecentSearches().add(user("@recent"));
        // Every collection that was edited gets its own save call before reload, and all six are
        // checked afterwards.
        settings.saveSavedUsers();
        settings.saveSavedTweets();
        settings.saveSavedProfiles();
        settings.saveSaves();
        settings.saveLastActivity();
        settings.saveRecentSearches();

        AppSettings reloaded = reload();
        // The stored "@saved" is compared through getHandle, which keeps exactly one leading @.
        assertEquals("@saved", reloaded.getSavedUsers().get(0).getHandle());
        assertEquals("saved tweet", reloaded.getSavedTweets().get(0).getTweetText());
        assertEquals("@profile", reloaded.getSavedProfiles().get(0).getUserModel().getHandle());
        assertEquals("file:///save.png", reloaded.getSaves().get(0).getImageUri());
        assertEquals("last activity", reloaded.getLastActivityTweets().getFirst().getTweetText());
        assertEquals("@recent", reloaded.getRecentSearches().get(0).getHandle());
    }

    @Test
    public void defaultTweetAndProfileAreReloadedFromPreferences() throws Exception {
        AppSettings settings = AppSettings.getInstance();
        settings.getDefaultTweet().setTweetText("draft");
        settings.getDefaultProfile().setBioDescription("my bio");
        // The default tweet and profile are saved separately from the lists.
        settings.saveDefaultTweet();
        settings.saveDefaultProfile();

        AppSettings reloaded = reload();
        assertEquals("draft", reloaded.getDefaultTweet().getTweetText());
        assertEquals("my bio", reloaded.getDefaultProfile().getBioDescription());
    }
}
