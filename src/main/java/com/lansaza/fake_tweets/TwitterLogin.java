/*
 * Runs a screen where the user signs in to Twitter, looks up accounts and picks one, returning its
 * details to the caller as a "user_info" string array in the activity result. onCreate wires
 * everything: it restores the recent-username suggestions and the list of recently picked users,
 * builds a two-page pager (search results and recents), and shows either the login button or the
 * search box depending on whether a session exists. A query starting with '@' runs a
 * single-account lookup; any other text runs a user search, and both feed the same click handling
 * for open, save and pick. Banner and interstitial ads are chosen from a visit counter, and onStop
 * writes the lists back to storage.
 */
package com.lansaza.fake_tweets;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.lansaza.FakeTweetsApplication;
import com.lansaza.fake_tweets.activities.MainActivity;
import com.lansaza.fake_tweets.adapter.SearchUserAdapter;
import com.lansaza.fake_tweets.adapter.UserTweetAdapter;
import com.lansaza.fake_tweets.adapter.ViewPagerAdapter;
import com.lansaza.fake_tweets.model.CustomViewPager;
import com.lansaza.fake_tweets.pojo.UserModel;
import com.lansaza.fake_tweets.model.AppSettings;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TwitterLogin extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Taken from the active session in onCreate or from the login callback; both search branches
     * read it and show "Session Expired!" instead of calling the API when it is null.
     */
    TwitterSession session;
    TwitterLoginButton loginButton;
    /**
     * These four views switch together between the logged-out state (only loginParentView visible)
     * and the logged-in state (the other three visible).
     */
    View loginParentView, userSearchHolder, searchContainer, searchShadow;
    private View searchButton;
    /**
     * Its checked state decides the fifth entry of the returned array: the bio or latest tweet
     * when checked, the text "null" when not.
     */
    CheckedTextView fetchRecentCheckBox;
    /**
     * Overwritten by every click on a search result, so it always holds the row most recently
     * tapped.
     */
    User selectedUser;
    /**
     * Read only by onCreateOptionsMenu; each change is followed by invalidateOptionsMenu so the
     * logout menu appears or disappears.
     */
    private boolean loggedIn;
    /**
     * The native banner currently loading or shown; onAdLoaded compares against it, and the AdMob
     * fallback and onDestroy destroy it.
     */
    private NativeBannerAd bannerAd;
    private ViewGroup bannerContainer;
    MultiAutoCompleteTextView userSearchEdit;
    /**
     * Holds the "Searching..." or "Not Found!" toast so a later response can cancel it before
     * showing its own outcome.
     */
    Toast currentToast = null;
    /**
     * Screen names offered as autocomplete suggestions, kept to at most 10 with the oldest dropped
     * first, stored as JSON under the "_users" preference.
     */
    ArrayList<String> recentSearches;
    private RecyclerView searchResultsView, savedUsersView;
    /**
     * Users picked earlier, backing the RECENTS page; picking a new user from search appends here,
     * removing the oldest once the size reaches 10.
     */
    private List<UserModel> savedUsers;
    private View nothingToShowView;
    private CustomViewPager viewPager;
    ArrayAdapter<String> recentSearchAdapter;
    Gson gson = new Gson();
    PreferenceHelper prefs;

    /**
     * Converts the display height from pixels to dp, rounding to nearest by adding 0.5 before
     * truncating. Example: 1920 px at density 2.625 gives 731.43, plus 0.5 is 731.93, cast to 731,
     * which is above the 725 cutoff used for the tall ad layouts. Without a WindowManager it
     * returns 640, which falls below the cutoff, so the compact ad path is taken.
     */
    private int getScreenHeightDp() {
        DisplayMetrics display = new DisplayMetrics();
        WindowManager windowManager = getWindowManager();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(display);
            return (int) (display.heightPixels / display.density + 0.5f);
        } else {
            return 640;
        }
    }

    /**
     * Starts a native banner request; on failure the listener falls back to an AdMob banner, and
     * on success it renders either the SDK's 120-height template (screens above 725 dp) or the
     * custom compact layout.
     */
    private void loadNativeBannerAd() {

        // Clears whatever ad the container held before, so only the new ad view ends up inside it.
        bannerContainer.removeAllViews();
        AudienceNetworkAds.initialize(this);

        // Instantiate a NativeBannerAd object.
        bannerAd = new NativeBannerAd(this, "YOUR_PLACEMENT_ID");
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // The fallback destroys this native ad and nulls the field, so a late onAdLoaded
                // for it fails the identity check below and renders nothing.
                loadAdMobBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {

                if (bannerAd == null || bannerAd != ad) {
                    // Ignore callbacks for an ad that is no longer the current one
                    return;
                }
                // Inflate Native Banner Ad into Container
                if (getScreenHeightDp() > 725) {
                    // The template path only sets colours; the SDK builds the whole view, so no
                    // custom layout or click registration is needed here.
                    NativeAdViewAttributes attribs = new NativeAdViewAttributes(TwitterLogin.this)
                            .setBackgroundColor(Color.WHITE)
                            .setTitleTextColor(Color.BLACK)
                            .setDescriptionTextColor(Color.DKGRAY)
                            .setButtonColor(ContextCompat.getColor(TwitterLogin.this, R.color.white_232))
                            .setButtonBorderColor(ContextCompat.getColor(TwitterLogin.this, R.color.alpha_128))
                            .setButtonTextColor(Color.BLACK);
                    View adView = NativeBannerAdView.render(TwitterLogin.this, bannerAd, NativeBannerAdView.Type.HEIGHT_120, attribs);
                    ((FrameLayout) bannerContainer).addView(adView);
                } else
                    renderNativeBannerAd(bannerAd, R.layout.native_banner_ad_layout_search);
            }

            @Override
            public void onAdClicked(Ad ad) {


                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression callback
            }
        };
        // Goes through loadBannerAd so the field is set to this ad before loading starts;
        // otherwise onAdLoaded would see a mismatch and ignore the result.
        loadBannerAd(bannerAd, nativeAdListener);
    }

    /**
     * Drops any native ad first, then loads an AdMob banner sized LARGE_BANNER on screens above
     * 725 dp, or the size MainActivity.getAdSize computes for shorter screens.
     */
    private void loadAdMobBanner() {
        bannerContainer.removeAllViews();
        if(bannerAd!=null) {
            bannerAd.destroy();
            bannerAd = null;
        }

        com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id_2));
        com.google.android.gms.ads.AdSize adViewSize =
                getScreenHeightDp() > 725 ? com.google.android.gms.ads.AdSize.LARGE_BANNER : MainActivity.getAdSize(this, getWindowManager(), 20);
        mAdView.setAdSize(adViewSize);
        bannerContainer.addView(mAdView);
        mAdView.loadAd(MainActivity.buildAdRequest());
        // The container may have been hidden, so both the container and the ad view are made
        // visible after the load request.
        bannerContainer.setVisibility(View.VISIBLE);
        mAdView.setVisibility(View.VISIBLE);
    }

    /**
     * Because inflate is called with attachToRoot true, the returned view is bannerContainer
     * itself, and the findViewById lookups below search the freshly inflated children inside it.
     */
    private void renderNativeBannerAd(NativeBannerAd bannerAd, int layout) {
        // Unregister last ad
        bannerAd.unregisterView();
        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        View adView = inflater.inflate(layout, bannerContainer, true);
        // Add the AdChoices icon
        FrameLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The cast requires bannerContainer to be a NativeAdLayout in the screen's layout file;
        // the AdChoices view needs that parent.
        AdOptionsView adOptionsView = new AdOptionsView(this, bannerAd, (NativeAdLayout) bannerContainer);
        // Uses the single-icon AdChoices form for every layout except the tall one; this file only
        // passes the compact search layout, so it is always single here.
        adOptionsView.setSingleIcon(layout != R.layout.native_banner_ad_layout_search_tall);
        adOptionsView.setIconColor(ContextCompat.getColor(this, R.color.black_lighter));
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView);

        TextView adTitle = adView.findViewById(R.id.native_ad_title);
        TextView adSocialContext = adView.findViewById(R.id.native_ad_social_context);
        MediaView adIconView = adView.findViewById(R.id.native_icon_view);
        TextView adCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        adCallToAction.setText(bannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when an ad has no call to action.
        adCallToAction.setVisibility(bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adTitle.setText(bannerAd.getAdvertiserName());
        adSocialContext.setText(bannerAd.getAdSocialContext());

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adCallToAction);
        // Only the call-to-action button is registered as clickable; taps on the title or icon do
        // not open the ad.
        bannerAd.registerViewForInteraction(adView, adIconView, clickableViews);
    }

    private void loadBannerAd(NativeBannerAd bannerAd, NativeAdListener listener) {
        this.bannerAd = bannerAd;
        this.bannerAd.loadAd(this.bannerAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    /**
     * On even counts it shows the shared interstitial if it is ready, or starts loading it if no
     * load is running; odd counts do nothing. The counter is incremented on every call, so
     * starting from 0 the show attempts happen on the first, third and fifth visits.
     */
    private void maybeShowInterstitialAd() {
        // Show or preload the interstitial on every other visit
        if (prefs.visitCount % 2 == 0 && MainActivity.interstitialAd != null) {
            if (MainActivity.interstitialAd.isLoaded())
                MainActivity.interstitialAd.show();
            else if (!MainActivity.interstitialAd.isLoading()) {
                MainActivity.interstitialAd.loadAd(MainActivity.buildAdRequest());
            }
        }

        prefs.visitCount++;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the activity result to the login button.
        loginButton.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The slide animation is set after super so it applies to the finish that
        // super.onBackPressed triggers.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The light navigation-bar flag exists only from API 26, so the white bar with dark icons
        // is applied only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setNavigationBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        setContentView(R.layout.twitter_login_layout);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        prefs = PreferenceHelper.getInstance();

        // The stored JSON is parsed as a list of strings; when the key is missing, Gson returns
        // null for the null string, and that case is handled further down where an empty list is
        // created.
        String temp = prefs.getPrefs().getString("_users", null);
        Type typeToken = new TypeToken<ArrayList<String>>() {
        }.getType();
        recentSearches = gson.fromJson(temp, typeToken);
        // The RECENTS list comes from AppSettings and falls back to an empty list, so later size
        // checks and the adapter never see null.
        savedUsers = AppSettings.getInstance().getRecentSearches();
        if (savedUsers == null) {
            savedUsers = new ArrayList<>();
        }

        loginParentView = findViewById(R.id.login_parent_view);
        userSearchHolder = findViewById(R.id.user_search_viewholder);
        searchContainer = findViewById(R.id.twitter_search_container);
        searchShadow = findViewById(R.id.search_shadow);
        loginButton = findViewById(R.id.login_button);
        userSearchEdit = (MultiAutoCompleteTextView) findViewById(R.id.user_search_edittext);
        fetchRecentCheckBox = (CheckedTextView) findViewById(R.id.fetch_recent_tweet_checkedtextview);
        nothingToShowView = findViewById(R.id.nothing_to_show_textview);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager_saved_data);
        // Both pages come from the same layout, whose root is a RecyclerView, hence the casts;
        // both start hidden so the nothing-to-show text is what appears until there is data.
        View page1 = LayoutInflater.from(this).inflate(R.layout.saved_data_recyclerview, viewPager, false);
        View page2 = LayoutInflater.from(this).inflate(R.layout.saved_data_recyclerview, viewPager, false);
        searchResultsView = (RecyclerView) page1;
        searchResultsView.setVisibility(View.GONE);
        savedUsersView = (RecyclerView) page2;
        savedUsersView.setVisibility(View.GONE);

        // Page 0 is the search results and page 1 the recents; the page listener and the search
        // callbacks rely on these indexes.
        viewPager.setAdapter(new ViewPagerAdapter(Arrays.asList(page1, page2), "SEARCH RESULTS", "RECENTS"));
        SmartTabLayout viewPagerTab;
        viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);
        viewPager.setPagingEnabled(true);
        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                if (viewPager.getCurrentItem() == 0) {
                    if (searchResultsView.getVisibility() == View.VISIBLE)
                        nothingToShowView.setVisibility(View.GONE);
                    else
                        nothingToShowView.setVisibility(View.VISIBLE);

                    if (getIntent().getAction().equals("action_profile"))
                        fetchRecentCheckBox.setText(R.string.fetch_latest_bio);
                    else
                        fetchRecentCheckBox.setText(R.string.fetch_recent_tweet);
                    fetchRecentCheckBox.setVisibility(View.VISIBLE);
                } else if (viewPager.getCurrentItem() == 1) {
                    if (savedUsers != null && savedUsers.size() > 0) {
                        savedUsersView.setVisibility(View.VISIBLE);
                        nothingToShowView.setVisibility(View.GONE);
                    } else {
                        savedUsersView.setVisibility(View.GONE);
                        nothingToShowView.setVisibility(View.VISIBLE);
                    }
                    fetchRecentCheckBox.setVisibility(View.GONE);
                }
            }
        });

        // Opens on RECENTS when there are earlier picks and sets the list and empty-text
        // visibility directly, since it does not depend on the page listener for the initial page.
        if (savedUsers.size() > 0) {
            viewPager.setCurrentItem(1);
            if (savedUsers != null && savedUsers.size() > 0) {
                savedUsersView.setVisibility(View.VISIBLE);
                nothingToShowView.setVisibility(View.GONE);
            } else {
                savedUsersView.setVisibility(View.GONE);
                nothingToShowView.setVisibility(View.VISIBLE);
            }
        } else {
            viewPager.setCurrentItem(0);
        }
        // Rows on the recents page: the open icon opens the profile in a browser, the save icon
        // toggles the user in AppSettings' saved users, and any other tap returns this user to the
        // caller and closes the screen.
        savedUsersView.setAdapter(new UserTweetAdapter(this, R.layout.search_users_itemview, savedUsers, null,
                new UserTweetAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (view == null) return;
                        UserModel user = savedUsers.get(position);

                        if (view.getId() == R.id.open_user_search_user_imageview) {
                            Intent openUrl = new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse("https://twitter.com/" + user.getPlainUsername()));
                            startActivity(openUrl);
                        } else if (view.getId() == R.id.save_user_search_user_imageview) {
                            // A result of -1 means the handle is not saved yet, so the tap adds
                            // it; any other index removes that entry and switches the icon back to
                            // the outline heart.
                            int pos = MainActivity.indexOfUser(user.getHandle());
                            if (pos == -1) {
                                // Without Prime, saving stops at 10 users; removing an entry is
                                // always allowed.
                                if (!MainActivity.isPrimeUnlocked() && AppSettings.getInstance().getSavedUsers().size() >= 10) {
                                    Toast.makeText(TwitterLogin.this,
                                            "Limit reached! Please Unlock Prime to save more than 10 Users.",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                AppSettings.getInstance().getSavedUsers().add(user);
                                ((ImageView) view).setImageResource(R.drawable.ic_favorite);
                            } else {
                                AppSettings.getInstance().getSavedUsers().remove(pos);
                                ((ImageView) view).setImageResource(R.drawable.ic_favorite_border);
                            }
                        } else {
                            Intent mIntent = new Intent();
                            // The array order is name, handle, verified "Y"/"N", picture URL,
                            // text, banner URL, private "Y"/"N". The picture URL has every
                            // "normal" replaced by "bigger", for example "pic_normal.jpg" becomes
                            // "pic_bigger.jpg". The text slot is always the string "null" here,
                            // because recent entries carry no bio or tweet.
                            mIntent.putExtra("user_info", new CharSequence[]{user.getName(), user.getHandle(),
                                    user.isVerified() ? "Y" : "N", user.getProfilePicUri().replace("normal", "bigger"),
                                    "null", user.getBannerUri(), !user.isPrivate() ? "N" : "Y"});
                            setResult(Activity.RESULT_OK, mIntent);
                            Toast.makeText(TwitterLogin.this, user.getHandle() +
                                    " Selected", Toast.LENGTH_SHORT).show();
                            finish();
                            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                        }
                    }
                }));

        // Each RecyclerView gets its own LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView at a time.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        searchResultsView.setLayoutManager(llm);

        LinearLayoutManager llm2 = new LinearLayoutManager(this);
        savedUsersView.setLayoutManager(llm2);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, llm.getOrientation());
        searchResultsView.addItemDecoration(dividerItemDecoration);

        DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(this, llm2.getOrientation());
        savedUsersView.addItemDecoration(dividerItemDecoration2);

        searchResultsView.setItemAnimator(new DefaultItemAnimator());
        savedUsersView.setItemAnimator(new DefaultItemAnimator());
        searchResultsView.setHasFixedSize(true);
        savedUsersView.setHasFixedSize(true);

        searchButton = findViewById(R.id.search_btn);

        // Both token bounds return 0, so the whole text before the cursor counts as one token:
        // filtering uses the full input, and picking a suggestion replaces the entire field with
        // that name, with no separator added by terminateToken.
        userSearchEdit.setTokenizer(new MultiAutoCompleteTextView.Tokenizer() {

            @Override
            public int findTokenEnd(CharSequence charSequence, int i) {
                return 0;
            }

            @Override
            public int findTokenStart(CharSequence charSequence, int i) {
                return 0;
            }

            @Override
            public CharSequence terminateToken(CharSequence charSequence) {
                return charSequence;
            }
        });

        // With a threshold of 1, suggestions from recentSearches appear after the first typed
        // character.
        userSearchEdit.setThreshold(1);
        userSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard's search key runs the same click handler as the search button,
                    // so both entry points share one code path.
                    searchButton.callOnClick();
                    handled = true;
                }
                return handled;
            }
        });

        fetchRecentCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckedTextView c = ((CheckedTextView) view);
                // CheckedTextView does not toggle on click by itself, so the listener flips the
                // checked state that the result builders read later.
                c.setChecked(!c.isChecked());
            }
        });

        ((ViewGroup) userSearchEdit.getParent()).getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is attached to the second child of the search field's parent, so it
                // depends on the layout's child order; it empties the query.
                userSearchEdit.setText("");
            }
        });

        TwitterSession session;
        // A stored session skips the login step entirely; otherwise the login UI is shown and the
        // callback below switches to search once sign-in succeeds.
        if ((session = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession()) != null) {
            this.session = session;
            loginParentView.setVisibility(View.GONE);
            userSearchHolder.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.VISIBLE);
            searchShadow.setVisibility(View.VISIBLE);
            loggedIn = true;
            invalidateOptionsMenu();
        } else {
            loginParentView.setVisibility(View.VISIBLE);
            userSearchHolder.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);
            searchShadow.setVisibility(View.GONE);
            loggedIn = false;
            invalidateOptionsMenu();
            // The callback is registered only in the logged-out branch; when a session already
            // exists the login button is hidden and never used.
            loginButton.setCallback(new Callback<TwitterSession>() {
                @Override
                public void failure(TwitterException exception) {
                    // On failure the screen stays in the logged-out state, so the user can simply
                    // tap login again.
                    exception.printStackTrace();
                    Toast.makeText(TwitterLogin.this, "Login Failed! Check your internet connection.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void success(Result<TwitterSession> result) {
                    // Stores the new session in the field the search handler reads, then shows the
                    // same views as the already-logged-in branch.
                    TwitterLogin.this.session = result.data;
                    loginParentView.setVisibility(View.GONE);
                    userSearchHolder.setVisibility(View.VISIBLE);
                    searchContainer.setVisibility(View.VISIBLE);
                    searchShadow.setVisibility(View.VISIBLE);
                    loggedIn = true;
                    invalidateOptionsMenu();
                    Toast.makeText(TwitterLogin.this, "Welcome!", Toast.LENGTH_SHORT).show();
                }
            });
        }

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() returns null when no view has focus; the empty catch lets
                    // the search go ahead even when the keyboard cannot be hidden.
                    imm.hideSoftInputFromWindow(TwitterLogin.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
                // Surrounding spaces are trimmed, and blank input does nothing.
                String userName = userSearchEdit.getText().toString().trim();
                if (userName.length() <= 0)
                    return;
                // A leading '@' selects the single-account lookup; any other text goes to the user
                // search further down.
                if (userName.charAt(0) == '@') {
                    TwitterSession session = TwitterLogin.this.session;
                    if (session == null) {
                        Toast.makeText(TwitterLogin.this, "Session Expired! please login again.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The request is asynchronous: enqueue returns at once, and the "Searching by"
                    // toast below appears before either callback runs.
                    new ApiClient(session).getUsersService().show(null,
                            userName, true).enqueue(
                            new Callback<User>() {
                                @Override
                                public void failure(TwitterException exception) {
                                    Toast.makeText(TwitterLogin.this, exception.getMessage() +
                                            " | Not Found!", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void success(Result<User> result) {
                                    if (result != null) {
                                        if (currentToast != null) {
                                            currentToast.cancel();
                                        }
                                        // Whatever the outcome, the pager jumps to the
                                        // search-results page so the result or the empty text is
                                        // what the user sees.
                                        viewPager.setCurrentItem(0, true);
                                        if (result.data == null) {
                                            searchResultsView.setVisibility(View.GONE);
                                            nothingToShowView.setVisibility(View.VISIBLE);
                                            Toast.makeText(TwitterLogin.this, "Not Found!", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        nothingToShowView.setVisibility(View.GONE);
                                        searchResultsView.setVisibility(View.VISIBLE);

                                        // The single account is wrapped in a one-element list so
                                        // the same SearchUserAdapter and click logic serve both
                                        // kinds of search.
                                        final List<User> results = Collections.singletonList(result.data);
                                        searchResultsView.setAdapter(new SearchUserAdapter(TwitterLogin.this,
                                                results, new UserTweetAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                selectedUser = results.get(position);
                                                // Builds a UserModel from the API user; the save
                                                // icon stores it, and a pick appends it to the
                                                // recents, with the username prefixed by "@".
                                                UserModel user = new UserModel();
                                                user.setName(selectedUser.name);
                                                user.setUsername("@" + selectedUser.screenName);
                                                user.setProfilePicUri(selectedUser.profileImageUrlHttps.replace("normal", "bigger"));
                                                user.setVerified(selectedUser.verified);
                                                user.setPrivate(selectedUser.protectedUser);
                                                user.setBannerUri(selectedUser.profileBannerUrl);

                                                if (view.getId() == R.id.open_user_search_user_imageview) {
                                                    Intent openUrl = new Intent(android.content.Intent.ACTION_VIEW,
                                                            Uri.parse("https://twitter.com/" + selectedUser.screenName));
                                                    startActivity(openUrl);
                                                } else if (view.getId() == R.id.save_user_search_user_imageview) {
                                                    int pos = MainActivity.indexOfUser(user.getHandle());
                                                    if (pos == -1) {
                                                        if (!MainActivity.isPrimeUnlocked() && AppSettings.getInstance().getSavedUsers().size() >= 10) {
                                                            Toast.makeText(TwitterLogin.this,
                                                                    "Limit reached! Please Unlock Prime to save more than 10 Users.",
                                                                    Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                        AppSettings.getInstance().getSavedUsers().add(user);
                                                        ((ImageView) view).setImageResource(R.drawable.ic_favorite);
                                                    } else {
                                                        AppSettings.getInstance().getSavedUsers().remove(pos);
                                                        ((ImageView) view).setImageResource(R.drawable.ic_favorite_border);
                                                    }
                                                } else {
                                                    int pos;
                                                    // A linear scan compares plain usernames; pos ends
                                                    // equal to savedUsers.size() only when no entry
                                                    // matched.
                                                    for (pos = 0; pos < savedUsers.size(); pos++) {
                                                        if (savedUsers.get(pos).getPlainUsername().equals(selectedUser.screenName))
                                                            break;
                                                    }

                                                    // A new pick is appended to the recents, dropping
                                                    // index 0 when 10 are already stored. Example: with
                                                    // 10 entries, the oldest is removed and the new one
                                                    // added, leaving 10. A user already in the list is
                                                    // not moved.
                                                    if (pos == savedUsers.size()) {
                                                        if (savedUsers.size() >= 10)
                                                            savedUsers.remove(0);
                                                        savedUsers.add(user);
                                                        if (savedUsers.size() > 0)
                                                            savedUsersView.getAdapter().notifyDataSetChanged();
                                                    }

                                                    Intent mIntent = new Intent();
                                                    // The fifth entry depends on the intent action and
                                                    // the checkbox. For "action_profile" with the box
                                                    // checked it is the bio, or "null" if none; for
                                                    // other actions with the box checked it is the
                                                    // latest tweet's text, or "null" if there is no
                                                    // status; with the box unchecked it is always
                                                    // "null".
                                                    mIntent.putExtra("user_info", new CharSequence[]{selectedUser.name, selectedUser.screenName,
                                                            selectedUser.verified ? "Y" : "N", selectedUser.profileImageUrlHttps.replace("normal", "bigger"),
                                                            getIntent().getAction().equals("action_profile") ?
                                                                    (fetchRecentCheckBox.isChecked() ?
                                                                            ((selectedUser.description != null) ? selectedUser.description : "null") : "null") :
                                                                    (fetchRecentCheckBox.isChecked() ?
                                                                            ((selectedUser.status != null) ? selectedUser.status.text : "null") : "null"),
                                                            selectedUser.profileBannerUrl, !selectedUser.protectedUser ? "N" : "Y"});
                                                    setResult(Activity.RESULT_OK, mIntent);
                                                    if (currentToast != null) {
                                                        currentToast.cancel();
                                                    }

                                                    // Username save.
                                                    String username = selectedUser.screenName;
                                                    // The picked screen name joins the suggestions
                                                    // unless it is already there, with the oldest
                                                    // dropped once 10 are stored. A fresh adapter is
                                                    // installed so the list shown reflects the change.
                                                    if (!recentSearches.contains(username)) {
                                                        if (recentSearches.size() >= 10)
                                                            recentSearches.remove(0);
                                                        recentSearches.add(username);
                                                        recentSearchAdapter = new ArrayAdapter<>(TwitterLogin.this, android.R.layout.simple_list_item_1,
                                                                recentSearches);
                                                        userSearchEdit.setAdapter(recentSearchAdapter);
                                                    }

                                                    Toast.makeText(TwitterLogin.this, "@" + selectedUser.screenName +
                                                            " Selected", Toast.LENGTH_SHORT).show();
                                                    // setResult was called before finish, so the caller
                                                    // receives the array with RESULT_OK.
                                                    finish();
                                                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                                                }
                                            }
                                        }));
                                    } else {
                                        // A null response is treated as not found, and the new
                                        // toast is kept in currentToast so the next search can
                                        // cancel it.
                                        if (currentToast != null) {
                                            currentToast.cancel();
                                        }
                                        currentToast = Toast.makeText(TwitterLogin.this, "Not Found!", Toast.LENGTH_SHORT);
                                        currentToast.show();
                                    }
                                }
                            }
                    );
                    // Shown as a plain toast, not stored in currentToast, so the callbacks cannot
                    // cancel it.
                    Toast.makeText(TwitterLogin.this, "Searching by " + userName + "...", Toast.LENGTH_SHORT).show();
                } else {
                    TwitterSession session = TwitterLogin.this.session;
                    if (session == null) {
                        Toast.makeText(TwitterLogin.this, "Session Expired! please login again.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Free-text search; unlike the '@' branch, its failure message points at the
                    // connection.
                    new ApiClient(session).getUsersService().search(
                            userName, 1, 20, false).enqueue(
                            new Callback<List<User>>() {
                                @Override
                                public void failure(TwitterException exception) {
                                    Toast.makeText(TwitterLogin.this, exception.getMessage() +
                                            ", Check your internet connection!", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void success(Result<List<User>> result) {
                                    if (result != null) {
                                        // Cancels the "Searching..." toast stored below at the
                                        // time the request was sent.
                                        currentToast.cancel();
                                        viewPager.setCurrentItem(0, true);
                                        // An empty list hides the results page's list and shows
                                        // the empty text with a "No Results!" toast.
                                        if (result.data.size() == 0) {
                                            searchResultsView.setVisibility(View.GONE);
                                            nothingToShowView.setVisibility(View.VISIBLE);
                                            Toast.makeText(TwitterLogin.this, "No Results!", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        nothingToShowView.setVisibility(View.GONE);
                                        searchResultsView.setVisibility(View.VISIBLE);
                                        searchResultsView.setAdapter(new SearchUserAdapter(TwitterLogin.this,
                                                result.data, new UserTweetAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                // Reads from the captured response list, so the
                                                // position maps directly onto the rows passed to the
                                                // adapter.
                                                selectedUser = result.data.get(position);

                                                UserModel user = new UserModel();
                                                user.setName(selectedUser.name);
                                                user.setUsername("@" + selectedUser.screenName);
                                                user.setProfilePicUri(selectedUser.profileImageUrlHttps.replace("normal", "bigger"));
                                                user.setVerified(selectedUser.verified);
                                                user.setPrivate(selectedUser.protectedUser);
                                                user.setBannerUri(selectedUser.profileBannerUrl);

                                                // The open, save and pick branches below match those
                                                // of the '@' lookup one for one, so a change to one
                                                // should be made to both.
                                                if (view.getId() == R.id.open_user_search_user_imageview) {
                                                    Intent openUrl = new Intent(android.content.Intent.ACTION_VIEW,
                                                            Uri.parse("https://twitter.com/" + selectedUser.screenName));
                                                    startActivity(openUrl);
                                                } else if (view.getId() == R.id.save_user_search_user_imageview) {
                                                    int pos = MainActivity.indexOfUser(user.getHandle());
                                                    if (pos == -1) {
                                                        if (!MainActivity.isPrimeUnlocked() && AppSettings.getInstance().getSavedUsers().size() >= 10) {
                                                            Toast.makeText(TwitterLogin.this,
                                                                    "Limit reached! Please Unlock Prime to save more than 10 Users.",
                                                                    Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                        AppSettings.getInstance().getSavedUsers().add(user);
                                                        ((ImageView) view).setImageResource(R.drawable.ic_favorite);
                                                    } else {
                                                        AppSettings.getInstance().getSavedUsers().remove(pos);
                                                        ((ImageView) view).setImageResource(R.drawable.ic_favorite_border);
                                                    }
                                                } else {
                                                    int pos;
                                                    for (pos = 0; pos < savedUsers.size(); pos++) {
                                                        if (savedUsers.get(pos).getPlainUsername().equals(selectedUser.screenName))
                                                            break;
                                                    }

                                                    if (pos == savedUsers.size()) {
                                                        if (savedUsers.size() >= 10)
                                                            savedUsers.remove(0);
                                                        savedUsers.add(user);
                                                        if (savedUsers.size() > 0) {
                                                            savedUsersView.getAdapter().notifyDataSetChanged();
                                                        }
                                                    }

                                                    Intent mIntent = new Intent();
                                                    mIntent.putExtra("user_info", new CharSequence[]{selectedUser.name, selectedUser.screenName,
                                                            selectedUser.verified ? "Y" : "N", selectedUser.profileImageUrlHttps.replace("normal", "bigger"),
                                                            getIntent().getAction().equals("action_profile") ?
                                                                    (fetchRecentCheckBox.isChecked() ?
                                                                            ((selectedUser.description != null) ? selectedUser.description : "null") : "null") :
                                                                    (fetchRecentCheckBox.isChecked() ?
                                                                            ((selectedUser.status != null) ? selectedUser.status.text : "null") : "null"),
                                                            selectedUser.profileBannerUrl, !selectedUser.protectedUser ? "N" : "Y"});
                                                    setResult(Activity.RESULT_OK, mIntent);
                                                    if (currentToast != null) {
                                                        currentToast.cancel();
                                                    }

                                                    // Username save.
                                                    String username = selectedUser.screenName;
                                                    if (!recentSearches.contains(username)) {
                                                        if (recentSearches.size() >= 10)
                                                            recentSearches.remove(0);
                                                        recentSearches.add(username);
                                                        recentSearchAdapter = new ArrayAdapter<>(TwitterLogin.this, android.R.layout.simple_list_item_1,
                                                                recentSearches);
                                                        userSearchEdit.setAdapter(recentSearchAdapter);
                                                    }

                                                    Toast.makeText(TwitterLogin.this, "@" + selectedUser.screenName +
                                                            " Selected", Toast.LENGTH_SHORT).show();
                                                    finish();
                                                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                                                }
                                            }
                                        }));
                                    } else {
                                        if (currentToast != null) {
                                            currentToast.cancel();
                                        }
                                        currentToast = Toast.makeText(TwitterLogin.this, "Not Found!", Toast.LENGTH_SHORT);
                                        currentToast.show();
                                    }
                                }
                            }
                    );
                    // Stored in currentToast so the success callback can cancel it when results
                    // arrive.
                    currentToast = Toast.makeText(TwitterLogin.this, "Searching...", Toast.LENGTH_SHORT);
                    currentToast.show();
                }
            }
        });

        // When nothing was stored, an empty list with room for 10 is created instead of an
        // adapter; suggestions then appear once a pick adds the first name. Both search callbacks
        // run later on the main thread, so the list exists before they use it.
        if (recentSearches != null) {
            recentSearchAdapter = new ArrayAdapter<>(TwitterLogin.this,
                    android.R.layout.simple_list_item_1, recentSearches);
            userSearchEdit.setAdapter(recentSearchAdapter);
        } else
            recentSearches = new ArrayList<>(10);

        bannerContainer = findViewById(R.id.full_banner_adview);
        // With Prime unlocked, no banner or interstitial is loaded, and any native ad is released.
        if (MainActivity.isPrimeUnlocked()) {
            bannerContainer.setVisibility(View.GONE);
            bannerContainer.removeAllViews();
            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
        } else {
            maybeShowInterstitialAd();

            bannerContainer.setVisibility(View.VISIBLE);
            // visitCount has already been incremented by maybeShowInterstitialAd at this point,
            // so the native banner is chosen on the post-increment value. Starting from 0 it
            // becomes 1 and gives native; from 1 it becomes 2 and gives native; from 2 it becomes
            // 3 and gives AdMob; from 3 it becomes 4 and gives native. Moving this check above
            // that call changes the rotation.
            if (!FakeTweetsApplication.getInstance().isAdMobPreferred() && (prefs.visitCount == 1 || (prefs.visitCount % 2 == 0)))
                loadNativeBannerAd();
            else
                loadAdMobBanner();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (loggedIn) {
            inflater.inflate(R.menu.lookup_action_menu, menu);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the native banner before the activity is torn down; an AdMob banner is not
        // tracked in a field.
        if (bannerAd != null)
            bannerAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button closes the screen the same way as back, with the same slide
                // animation.
                ActivityCompat.finishAfterTransition(this);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                break;
            case R.id.lookup_logout_action:
                // Clearing the session and finishing means the next launch of this screen opens in
                // the logged-out state.
                TwitterCore.getInstance().getSessionManager().clearActiveSession();
                Toast.makeText(this, "You're logged out!", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }

        // Returns true for any item, including ids not listed in the switch.
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Writes the suggestions under "_users", the key onCreate reads them from; apply() saves
        // without blocking the UI thread.
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.getPrefs().edit();
            edit.putString("_users", gson.toJson(recentSearches));
            edit.apply();
        }
        // Saved users are always written, but the recents only when there is at least one, so an
        // empty in-memory list never replaces the stored one.
        AppSettings.getInstance().saveSavedUsers();
        if (savedUsers != null && savedUsers.size() > 0)
            AppSettings.getInstance().saveRecentSearches();
    }
}
