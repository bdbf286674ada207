/*
 * Keeps one in-memory copy of the app's stored settings and saved content, backed by the
 * SharedPreferences file named after MainActivity's simple class name. Plain flags and text are
 * read once, when getInstance first creates the preferences handle. Lists and model objects are
 * stored as Gson JSON strings; their getters parse them lazily, cache the result, and fall back to
 * empty values when a key is absent or parses to null. Setters and in-place edits to returned
 * lists change only memory until the matching save method writes the field back with an
 * asynchronous apply. getInstance must run before any getter or save method, because they all use
 * the static preferences handle it creates.
 */
package com.lansaza.fake_tweets.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.lansaza.FakeTweetsApplication;
import com.lansaza.fake_tweets.PreferenceHelper;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.activities.MainActivity;
import com.lansaza.fake_tweets.pojo.ProfileModel;
import com.lansaza.fake_tweets.pojo.SaveItem;
import com.lansaza.fake_tweets.pojo.TweetModel;
import com.lansaza.fake_tweets.pojo.UserModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Application settings utility class that hides complexity of accessing SharedPreferences and deserializing JSON fields.
 * Stored values are loaded lazily on first access; modified values must be saved with this interface.
 */
public class AppSettings {

    /**
     * Instance of this
     */
    private static AppSettings instance;
    /**
     * Preferences handle created once by getInstance. Every getter and save method uses it except
     * getRecentSearches, which reads PreferenceHelper's store instead.
     */
    private static SharedPreferences prefs;

    /**
     * The list and model fields below stay null until their getter first loads them, so null means
     * not yet loaded. Most save methods return early on null for this reason.
     */
    private List<TweetModel> savedTweets;
    private List<ProfileModel> savedProfiles;
    private List<UserModel> savedUsers;
    /**
     * A LinkedList, so addFirst puts the newest entry at index 0, as the default-tweet seeding
     * does.
     */
    private LinkedList<TweetModel> lastActivityTweets;

    private List<UserModel> recentSearches;

    private List<SaveItem> saves;

    private TweetModel defaultTweet;
    private ProfileModel defaultProfile;

    /**
     * Unlike the lazy fields, these three are filled eagerly in getInstance. cardUiEnabled is true
     * until then.
     */
    private String brandingText;
    private boolean brandingEnabled;
    private boolean cardUiEnabled = true;

    /**
     * Boolean indicating whether or not the app is enabled
     */
    private boolean enabled  = true;


    /**
     * Private constructor used to prevent outside instances of AppSettings
     */
    private AppSettings() {

    }

    /**
     * Gets or creates the singleton instance of this class and loads the branding and card ui preferences
     *
     * @return The Singleton instance of this class
     */
    public static AppSettings getInstance() {

        // The object is created on the first call only; later calls return the same instance.
        if (instance == null) instance = new AppSettings();

        // Branding and card UI values are read only when the handle is first created, so they load
        // once per process. When nothing is stored, the defaults are branding enabled, card UI on
        // and the sample_branding string.
        if(prefs==null){
            prefs = FakeTweetsApplication.getInstance().getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
            instance.brandingEnabled = prefs.getBoolean("branding_enabled_pref",true);
            instance.cardUiEnabled = prefs.getBoolean("cardui_enabled_pref",true);
            instance.brandingText  = prefs.getString("branding_text_pref",FakeTweetsApplication.getInstance().getString(R.string.sample_branding));
        }

        return instance;
    }

    /**
     * Like the other setters, this replaces the cached value in memory only; the matching save
     * method must be called to persist it.
     */
    public void setDefaultProfile(ProfileModel defaultProfile) {
        this.defaultProfile = defaultProfile;
    }

    public void setDefaultTweet(TweetModel defaultTweet) {
        this.defaultTweet = defaultTweet;
    }

    public void setBrandingText(String brandingText) {
        this.brandingText = brandingText;
    }

    public void setSavedUsers(ArrayList<UserModel> savedUsers) {
        this.savedUsers = savedUsers;
    }

    public void setSavedProfiles(List<ProfileModel> savedProfiles) {
        this.savedProfiles = savedProfiles;
    }

    /**
     * No save method writes this flag, so it is true again on every new process.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getBrandingText() {
        return brandingText;
    }

    public void setSavedTweets(List<TweetModel> savedTweets) {
        this.savedTweets = savedTweets;
    }

    public void setBrandingEnabled(boolean brandingEnabled) {
        this.brandingEnabled = brandingEnabled;
    }

    public boolean isCardUiEnabled() {
        return cardUiEnabled;
    }

    /**
     * Loads the profile once, by one of three routes. A missing key gives a new empty
     * ProfileModel, stored JSON is parsed with Gson, and a parse that yields null is replaced by a
     * new ProfileModel, so the result is never null. A fallback object is cached but not stored
     * until saveDefaultProfile runs.
     */
    public ProfileModel getDefaultProfile() {

        if(defaultProfile==null){
            String profileString = prefs.getString("default_profile_pref",null);

            if(profileString==null){
                defaultProfile = new ProfileModel();
                return defaultProfile;
            }

            defaultProfile = new Gson().fromJson(profileString,ProfileModel.class);

            if(defaultProfile==null){
                defaultProfile = new ProfileModel();
            }
        }

        return defaultProfile;
    }

    /**
     * Same load-once scheme as getDefaultProfile, for the tweet under default_tweet_pref; the
     * result is never null.
     */
    public TweetModel getDefaultTweet(){



        if(defaultTweet==null){
            String tweetString = prefs.getString("default_tweet_pref",null);

            if(tweetString==null){
                defaultTweet =  new TweetModel();
                return defaultTweet;
            }

            defaultTweet = new Gson().fromJson(tweetString,TweetModel.class);

            if(defaultTweet==null){
                defaultTweet = new TweetModel();
            }
        }

        return defaultTweet;
    }

    /**
     * Loads the activity list once. When nothing is stored, or the JSON parses to null, the list
     * starts empty. It is then seeded with the default tweet unless that tweet has the same
     * content as a fresh TweetModel. The seeded element is the cached defaultTweet object itself,
     * so later edits to the default tweet show in the list.
     */
    public LinkedList<TweetModel> getLastActivityTweets() {
        if(lastActivityTweets == null){

            String lastActivityString = prefs.getString("last_activity_pref",null);

            if(lastActivityString == null){
                lastActivityTweets = new LinkedList<>();

                if(!getDefaultTweet().isSameContent(new TweetModel())) {
                    TweetModel tweetModel = getDefaultTweet();
                    lastActivityTweets.addFirst(tweetModel);
                }

                return lastActivityTweets;
            }

            // The TypeToken carries the generic element type, so Gson builds TweetModel elements
            // in a LinkedList rather than generic maps.
            lastActivityTweets = new Gson().fromJson(lastActivityString,new TypeToken<LinkedList<TweetModel>>(){}.getType());

            if(lastActivityTweets == null){
                lastActivityTweets = new LinkedList<>();
                if(!getDefaultTweet().isSameContent(new TweetModel())) {
                    lastActivityTweets.addFirst(getDefaultTweet());
                }
            }
        }
        return lastActivityTweets;
    }

    /**
     * Reads from PreferenceHelper's preferences under recent_search, through a local that hides
     * the static field. saveRecentSearches writes to both stores, so this read sees its latest
     * value.
     */
    public List<UserModel> getRecentSearches() {
        if(recentSearches == null){
            SharedPreferences prefs = PreferenceHelper.getInstance().getPrefs();
            String searches = prefs.getString("recent_search",null);
            if(searches==null){
                recentSearches = new ArrayList<>();
                return recentSearches;

            }

            recentSearches = new Gson().fromJson(searches,new TypeToken<ArrayList<UserModel>>(){}.getType());

            if(recentSearches==null){
                recentSearches = new ArrayList<>();
            }
        }
        return recentSearches;
    }

    /**
     * Same load-once pattern for the save items. The returned list is the cached instance, so
     * adding to it and then calling saveSaves persists the change.
     */
    public List<SaveItem> getSaves() {
        if(saves==null){
            String savesString = prefs.getString("saves_pref",null);

            if(savesString==null){
                saves = new ArrayList<>();
                return saves;
            }
            saves  = new Gson().fromJson(savesString,new TypeToken<ArrayList<SaveItem>>(){}.getType());
            if(saves==null){
                saves = new ArrayList<>();
            }
        }
        return saves;
    }

    /**
     * Load-once pattern as above; edits to the returned list are persisted by saveSavedProfiles.
     */
    public List<ProfileModel> getSavedProfiles() {
        if(savedProfiles == null){
            String profilesString = prefs.getString("saved_profiles_pref",null);

            if(profilesString == null){
                savedProfiles = new ArrayList<>();
                return savedProfiles;
            }

            savedProfiles = new Gson().fromJson(profilesString,new TypeToken<ArrayList<ProfileModel>>(){}.getType());

            if(savedProfiles == null){
                savedProfiles = new ArrayList<>();
            }
        }

        return savedProfiles;
    }

    /**
     * Load-once pattern as above; edits to the returned list are persisted by saveSavedTweets.
     */
    public List<TweetModel> getSavedTweets() {
        if(savedTweets == null){
            String savedTweetsString = prefs.getString("saved_tweets_pref",null);

            if(savedTweetsString == null){
                savedTweets = new ArrayList<>();
                return savedTweets;
            }

            savedTweets = new Gson().fromJson(savedTweetsString,new TypeToken<ArrayList<TweetModel>>(){}.getType());

            if(savedTweets == null){
                savedTweets = new ArrayList<>();
            }
        }

        return savedTweets;
    }

    /**
     * Load-once pattern as above; edits to the returned list are persisted by saveSavedUsers.
     */
    public List<UserModel> getSavedUsers() {
        if(savedUsers == null){
            String savedUsersString = prefs.getString("saved_users_pref",null);

            if(savedUsersString == null){
                savedUsers = new ArrayList<>();
                return savedUsers;
            }

            savedUsers = new Gson().fromJson(savedUsersString,new TypeToken<ArrayList<UserModel>>(){}.getType());

            if(savedUsers == null){
                savedUsers = new ArrayList<>();
            }

        }
        return savedUsers;
    }

    public boolean hasLastActivity() {
        // Calling the getter may seed the list, so this is true even when only a non-empty default
        // tweet exists.
        return getLastActivityTweets().size() > 0;
    }

    public boolean isBrandingEnabled() {
        return brandingEnabled;
    }

    public void saveBrandingEnabled() {
        // apply writes in the background, while the in-memory field is already current.
        prefs.edit().putBoolean("branding_enabled_pref",brandingEnabled).apply();
    }

    public void saveBrandingText() {
        prefs.edit().putString("branding_text_pref",brandingText).apply();
    }

    public void saveDefaultProfile() {
        // Does nothing when the profile was never loaded or set, leaving the stored JSON
        // untouched.
        if(defaultProfile==null){
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        String defaultProfileString = new Gson().toJson(defaultProfile);
        editor.putString("default_profile_pref",defaultProfileString);
        editor.apply();
    }

    /**
     * No null check here. If defaultTweet was never loaded, Gson writes the text null, which
     * getDefaultTweet later parses back to null and replaces with a new TweetModel.
     */
    public void saveDefaultTweet(){
        SharedPreferences.Editor editor = prefs.edit();
        String defaultTweetString = new Gson().toJson(defaultTweet);
        editor.putString("default_tweet_pref",defaultTweetString);
        editor.apply();
    }

    /**
     * A null list is likewise stored as null and read back as an empty, possibly seeded, list.
     */
    public void saveLastActivity() {
        SharedPreferences.Editor editor = prefs.edit();
        String defaultActivityString = new Gson().toJson(lastActivityTweets);
        editor.putString("last_activity_pref",defaultActivityString);
        editor.apply();
    }

    public void saveSavedProfiles() {
        if(savedProfiles==null){
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        String savedProfilesString = new Gson().toJson(savedProfiles);
        editor.putString("saved_profiles_pref",savedProfilesString);
        editor.apply();
    }
    public void saveRecentSearches() {
        if(recentSearches ==null){
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        String searchesString = new Gson().toJson(recentSearches);
        editor.putString("recent_search",searchesString);
        editor.apply();

        // Writes the same JSON to PreferenceHelper's store, which is the only one
        // getRecentSearches reads.
        PreferenceHelper.getInstance().putString("recent_search",searchesString);

    }

    public void saveSaves() {
        if(saves==null){
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        String savesString = new Gson().toJson(saves);
        editor.putString("saves_pref",savesString);
        editor.apply();
    }

    public void saveSavedTweets() {
        if(savedTweets==null){
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        String savedTweetsString = new Gson().toJson(savedTweets);
        editor.putString("saved_tweets_pref",savedTweetsString);
        editor.apply();
    }
    public void saveSavedUsers() {
        if(savedUsers ==null){
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        String savedUsersString = new Gson().toJson(savedUsers);
        editor.putString("saved_users_pref",savedUsersString);
        editor.apply();
    }
}
