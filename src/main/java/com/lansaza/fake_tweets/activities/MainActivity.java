/*
 * Runs the app's main screen: a fragment container with a bottom options bar, three bottom-sheet
 * dialogs (saved images, saved users with saved tweets or profiles, and app options), ad loading,
 * in-app purchase state and ad-consent handling. onCreate starts billing, and once billing is
 * ready or found unavailable, setPrimeState either removes ads or starts the consent request,
 * whose outcome calls initAds. Fragments reach the activity through handleAction with short string
 * actions, and the sheets edit AppSettings' shared lists in place, which are written to storage
 * when a sheet closes or the activity pauses. A counter shared by several of these paths paces the
 * full-screen ads.
 */
package com.lansaza.fake_tweets.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeBannerAd;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.kobakei.ratethisapp.RateThisApp;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.lansaza.FakeTweetsApplication;
import com.lansaza.fake_tweets.PreferenceHelper;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.SplashScreenActivity;
import com.lansaza.fake_tweets.TwitterLogin;
import com.lansaza.fake_tweets.activities.intro.IntroActivity;
import com.lansaza.fake_tweets.adapter.ItemMoveListener;
import com.lansaza.fake_tweets.adapter.SavedTweetsAdapter;
import com.lansaza.fake_tweets.adapter.SavesAdapter;
import com.lansaza.fake_tweets.adapter.SwipeCallback;
import com.lansaza.fake_tweets.adapter.UserTweetAdapter;
import com.lansaza.fake_tweets.adapter.ViewPagerAdapter;
import com.lansaza.fake_tweets.interfaces.ActionHandler;
import com.lansaza.fake_tweets.model.CustomViewPager;
import com.lansaza.fake_tweets.pojo.ProfileModel;
import com.lansaza.fake_tweets.pojo.SaveItem;
import com.lansaza.fake_tweets.pojo.TweetModel;
import com.lansaza.fake_tweets.pojo.UserModel;
import com.lansaza.fake_tweets.profile.FakeTweetFragment;
import com.lansaza.fake_tweets.profile.HomeFragment;
import com.lansaza.fake_tweets.profile.ProfileFragment;
import com.lansaza.fake_tweets.profile.UnlockPrimeDialogFragment;
import com.lansaza.fake_tweets.model.AppSettings;
import com.lansaza.fake_tweets.model.AppUtils;
import com.lansaza.fake_tweets.view.FakeBottomSheetDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Serves as the click listener for the options-bar buttons, as the billing callback target, and as
 * the ActionHandler that fragments call with string actions.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler, ActionHandler {

     /**
      * Static and public so other code can reach the loaded interstitial; setPrimeState sets it to
      * null when prime is unlocked, which is why every use here checks for null first.
      */
     public static InterstitialAd interstitialAd;
     private ViewGroup adContainer;
     private NativeBannerAd nativeBannerAd;

     /**
      * Set true once the user chose personalized or non-personalized ads in a consent region. It
      * decides whether the consent entry appears in the options sheet, and whether a billing error
      * starts the consent request again.
      */
     private boolean consentAnswered;
     /**
      * Counts options-sheet openings toward the next interstitial, which is due at 7. Starting at
      * 3, the fourth opening reaches it; after an ad closes the counter restarts at 0, so seven
      * openings are then needed.
      */
     private int interstitialCounter = 3;
     /**
      * Keeps each of the two informational snackbars to a single showing per activity instance.
      */
     private boolean snackbarShown;
     /**
      * Set by the first back press on the root screen and cleared again 2 seconds later by a
      * posted runnable.
      */
     boolean backPressedOnce;
     /**
      * Version code read from version_pref, defaulting to 9; onBillingInitialized compares it with
      * 22 to decide on a one-time purchase restore.
      */
     private int savedVersion;
     /**
      * Counts saves reported through addSaveItem; an interstitial is considered whenever the count
      * is even before incrementing.
      */
     private int actionCounter = 0;

     /**
      * Records which bottom sheet is open so onPause knows which shared lists to persist, since
      * the app can be paused while a sheet is still showing and its dismiss listener has not yet
      * run.
      */
     public enum DialogState {
          CLOSED,
          SAVED_USERDATA,
          MORE_OPTIONS,
          MY_SAVES
     }

     private DialogState dialogState = DialogState.CLOSED;

     private ViewGroup optionsBar;
     private FakeBottomSheetDialog dialog;
     private View saveButton, saveDataButton;
     private ProgressDialog progressDialog;
     private SharedPreferences prefs;
     private Toast limitToast;
     private ImageView fakeModeImage;

     private BillingProcessor billingClient;
     private static boolean primeUnlocked;
     /**
      * Slot in the current fragment waiting for a user picked from the saved-users sheet. -1 means
      * no slot is pending; any other value makes that sheet show the users page alone and routes a
      * tap into the slot.
      */
     private int pendingSelectionIndex = -1;
     /**
      * Kept as a field because the form's load callback shows it, and build() assigns it before
      * load() is called.
      */
     ConsentForm consentForm;

     /**
      * Returns true when storage permission still has to be obtained, so the caller stops and the
      * user can retry after answering; false means the storage work can go ahead. On API 23 and up
      * a rationale dialog comes first when the system asks for one, and the request is made only
      * when the user taps OK; otherwise the request starts at once. All three request paths use
      * request code 83.
      */
     private boolean checkStoragePermission() {
          if (SplashScreenActivity.needsStoragePermission(this)) {
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                         AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustomGreen).create();
                         alertDialog.setTitle("Permission Required!");
                         alertDialog.setMessage("This app needs storage permission for selecting images and to save fake tweets to the device storage.");
                         alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
                                 (dialog, which) -> {
                                     dialog.dismiss();
                                     Toast.makeText(MainActivity.this, "Permission Denied!", Toast.LENGTH_SHORT).show();
                                 });
                         alertDialog.setButton(
                                 DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
                                 (dialog, which) -> {
                                     dialog.dismiss();
                                     ActivityCompat.requestPermissions(
                                             MainActivity.this,
                                             new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                             83);
                                 });
                         alertDialog.show();
                    } else {
                         ActivityCompat.requestPermissions(this,
                                 new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                 83);
                    }
               } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            83);
               }
               // True here even when just the rationale dialog is up and nothing has been
               // requested yet.
               return true;
          } else {
               return false;
          }
     }

     /**
      * Called once consent is settled or its lookup failed. Initializes AdMob, sets up one
      * interstitial that reloads itself after every close, picks the AdMob banner or the Audience
      * Network banner from the application flag, and finally runs the one-time version step.
      */
     private void initAds() {
          MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
          adContainer.removeAllViews();
          adContainer.setVisibility(View.VISIBLE);

          interstitialAd = new InterstitialAd(this);
          interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
          interstitialAd.setImmersiveMode(true);
          interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
               @Override
               public void onAdClosed() {
                    // Preloads the next interstitial and restarts both the activity's counter and
                    // the tweet fragment's own counter, so ad pacing counts from this close.
                    interstitialAd.loadAd(buildAdRequest());
                    interstitialCounter = 0;
                    Fragment fragment = getCurrentFragment();
                    if (fragment instanceof FakeTweetFragment) {
                         ((FakeTweetFragment) fragment).setAdCounter((byte) 0);
                    }
               }

               @Override
               public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
               }

               @Override
               public void onAdLoaded() {
                    super.onAdLoaded();
               }
          });
          // First load; later loads happen only in onAdClosed.
          interstitialAd.loadAd(buildAdRequest());

          // The application-level flag chooses the banner network; the Audience Network path can
          // still fall back to AdMob on error.
          if (FakeTweetsApplication.getInstance().isAdMobBannerEnabled()) {
               loadBannerAd();
          } else {
               loadAudienceNetworkAd();
          }
          checkVersionUpgrade();
     }

     /**
      * Replaces the container's content with an adaptive AdMob banner at least 50 dp tall. Also
      * used as the fallback when the Audience Network banner fails. Any native banner still held
      * is destroyed and released first.
      */
     private void loadBannerAd() {
          adContainer.removeAllViews();
          adContainer.setMinimumHeight(AppUtils.dpToPx(getResources(), 50.0F));
          if (nativeBannerAd != null) {
               nativeBannerAd.destroy();
               nativeBannerAd = null;
          }
          com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
          adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
          // getAdSize with nothing reserved, so the banner width is the whole screen width in dp.
          adView.setAdSize(getAdSize(this, getWindowManager()));
          adContainer.addView(adView);
          adView.loadAd(buildAdRequest());
          adContainer.setVisibility(View.VISIBLE);
          adView.setVisibility(View.VISIBLE);
     }

     /**
      * Initializes Audience Network on every call, reserves 64 dp of height, then loads its
      * banner.
      */
     private void loadAudienceNetworkAd() {
          adContainer.removeAllViews();
          AudienceNetworkAds.initialize(this);
          adContainer.setMinimumHeight(AppUtils.dpToPx(getResources(), 64.0F));
          loadFacebookBanner();
     }

     /**
      * Read by fragments and by the sheets; being static, the value outlives this activity
      * instance within the same process.
      */
     public static boolean isPrimeUnlocked() {
          return primeUnlocked;
     }

     private void onVersionUpgrade() {

     }

     /**
      * Runs onVersionUpgrade while the stored pref_version_code is below 22, then stores 22 so
      * later calls do nothing. Reached from both initAds and the prime path of setPrimeState, so
      * it runs whether or not ads are shown.
      */
     private void checkVersionUpgrade() {
          if (PreferenceHelper.getInstance().getInt("pref_version_code", 0) < 22) {
               onVersionUpgrade();
               PreferenceHelper.getInstance().putInt("pref_version_code", 22);
          }
     }

     /**
      * Shared by the interstitial, the banner and callers outside this class. When AppSettings
      * reports enabled, which the consent handlers set for non-personalized consent, the request
      * carries an AdMob network extras bundle holding the value 1.
      */
     public static AdRequest buildAdRequest() {
          AdRequest.Builder builder = new AdRequest.Builder();
          builder.addTestDevice("");
          builder.addTestDevice("");
          builder.addTestDevice("");
          if (AppSettings.getInstance().isEnabled()) {
               Bundle extras = new Bundle();
               extras.putString("", "1");
               builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
          }
          return builder.build();
     }

     /**
      * Loads a 50 dp Audience Network banner into the emptied container; the callbacks only log,
      * apart from onError.
      */
     private void loadFacebookBanner() {
          adContainer.removeAllViews();
          AdView adView = new AdView(this, "", AdSize.BANNER_HEIGHT_50);
          adContainer.addView(adView);
          adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
               @Override
               public void onAdClicked(Ad ad) {
                    Log.d("MainActivity", "onAdClicked: ");
               }

               @Override
               public void onAdLoaded(Ad ad) {
                    Log.d("MainActivity", "onAdLoaded: ");
               }

               @Override
               public void onError(Ad ad, AdError adError) {
                    Log.d("MainActivity", "onError: " + adError.getErrorMessage());
                    // Any error code other than 1000 swaps in the AdMob banner; with 1000 the
                    // failed view stays in the container.
                    if (adError.getErrorCode() != 1000) {
                         loadBannerAd();
                    }
               }

               @Override
               public void onLoggingImpression(Ad ad) {
                    Log.d("MainActivity", "onLoggingImpression: ");
               }
          }).build());
     }

     /**
      * Overload with no reserved width, used by loadBannerAd.
      */
     public static com.google.android.gms.ads.AdSize getAdSize(Context context, WindowManager wm) {
          return getAdSize(context, wm, 0);
     }

     /**
      * Turns the display width from pixels into dp, rounding to nearest, and asks AdMob for an
      * anchored adaptive banner of that width in the current orientation.
      */
     public static com.google.android.gms.ads.AdSize getAdSize(Context context, WindowManager wm, int reservedDp) {
          // Determine the screen width (less decorations) to use for the ad width.
          Display display = wm.getDefaultDisplay();
          DisplayMetrics outMetrics = new DisplayMetrics();
          display.getMetrics(outMetrics);

          float widthPixels = outMetrics.widthPixels;
          float density = outMetrics.density;

          // Adding 0.5 before the int cast rounds to nearest: a 1080 px wide screen at density
          // 2.625 gives 411.43 + 0.5, truncated to 411 dp.
          int adWidth = (int) (widthPixels / density + 0.5f);
          // reservedDp is scaled by density and rounded the same way; with the usual 0 this
          // subtracts nothing.
          adWidth -= (int) (reservedDp * density + 0.5f);

          // Banner size for the computed width
          return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
     }

     /**
      * XORs every char with key, keeping the low 16 bits through the char cast; calling it again
      * with the same key restores the input. With key 12, 'A' (65) becomes 'M' (77), and 'M'
      * becomes 'A' again.
      */
     public static String xorString(String message, int key) {
          char[] chars = message.toCharArray();

          for (int i = 0; i < chars.length; i++) {
               chars[i] = (char) (chars[i] ^ key);
          }
          return String.valueOf(chars);
     }

     /**
      * Configures RateThisApp with the thresholds 7 and 10, a dialog that cannot be cancelled and
      * the store link, then lets the library show its dialog if its criteria are met. The returned
      * flag tells onBackPressed whether a dialog appeared, so that press does not count toward
      * exiting.
      */
     public static boolean showRatingPrompt(Context context) {
          RateThisApp.Config config = new RateThisApp.Config(7, 10);
          config.setCancelable(false);
          config.setUrl("https://play.google.com/store/apps/details?id=com.example.fake_tweets");
          RateThisApp.init(config);
          return RateThisApp.showRateDialogIfNeeded(context, R.style.AlertDialogCustomGreen);
     }

     /**
      * Linear scan of the saved users comparing handles with equals; returns the position of the
      * first match, or -1 when nothing matches, including for an empty list.
      */
     public static int indexOfUser(String userTag) {
          int index = 0;
          for (UserModel user : AppSettings.getInstance().getSavedUsers()) {
               if (user.getHandle().equals(userTag)) {
                    return index;
               }
               index++;
          }
          return -1;
     }

     /**
      * init true is the first-run form: its Discard button closes the activity with a toast, so
      * the app cannot be used without agreeing. The positive button stores disclaimer_pref in both
      * forms; onCreate shows the first-run form on each creation until that flag is set.
      */
     private void showDisclaimer(boolean init) {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle(getString(R.string.disclaimer_title));
          builder.setMessage(getString(R.string.disclaimer));
          builder.setCancelable(false);
          builder.setIcon(R.drawable.ic_info_filled);
          builder.setPositiveButton(init ? "I Agree" : "", (dialog, which) -> {
               prefs.edit().putBoolean("disclaimer_pref", true).apply();
               dialog.dismiss();
          });
          if (init) {
               builder.setNegativeButton("Discard", (dialog, which) -> {
                    dialog.dismiss();
                    Toast.makeText(this, "Please agree to the disclaimer before using the app.", Toast.LENGTH_LONG).show();
                    finish();
               });
          }
          builder.create().show();
     }

     /**
      * true tears ads down: the container is hidden and emptied and the ad references dropped, so
      * later null checks skip ads. false starts the consent request, which ends in initAds, and
      * makes the container visible.
      */
     private void setPrimeState(boolean state) {
          if (state) {
               primeUnlocked = true;
               adContainer.setVisibility(View.GONE);
               adContainer.removeAllViews();
               interstitialAd = null;
               nativeBannerAd = null;
               // Runs the version step here too, because the prime path never reaches initAds.
               checkVersionUpgrade();
          } else {
               primeUnlocked = false;
               requestConsentInfo();
               adContainer.setVisibility(View.VISIBLE);
          }
     }


     /**
      * onCreate calls this in non-debuggable builds. It takes the first 100 chars of the first
      * signing certificate's char string and compares them with a constant decoded by xorString
      * with key 12. A mismatch, or a failed lookup of this package, shows a toast and finishes the
      * task's activities through finishAffinity.
      */
     public void verifySignature() {
          try {
               // Compares the start of the signing certificate with the expected value
               @SuppressLint("PackageManagerGetSignatures") Signature[] signatures = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
               String sig = signatures[0].toCharsString();
               if (!sig.substring(0, 100).equals(xorString("", 12))) {
                    Toast.makeText(this, "App apk has been tampered with! Exiting...", Toast.LENGTH_SHORT).show();
                    finishAffinity();
               }
          } catch (PackageManager.NameNotFoundException e) {
               Toast.makeText(this, "App apk has been tampered with! Exiting...", Toast.LENGTH_SHORT).show();
               finishAffinity();
          }
     }

     /**
      * A missing bar counts as shown, so setOptionsBarVisible does nothing when the bar is absent.
      */
     public boolean isOptionsBarShown() {
          return optionsBar == null || optionsBar.getVisibility() == View.VISIBLE;
     }

     /**
      * The editor fragments all live in main_container_view, so this is the one lookup the rest of
      * the class uses to decide which editor is active.
      */
     public Fragment getCurrentFragment() {
          return getSupportFragmentManager().findFragmentById(R.id.main_container_view);
     }

     /**
      * When ProfileFragment is on top, back is pressed to pop it. Otherwise ProfileFragment
      * replaces the container with a slide animation and a back-stack entry, so a later back press
      * returns to the previous fragment, and the toggle icon is swapped.
      */
     public void toggleFakeMode() {
          Fragment fragment = getCurrentFragment();
          if (fragment instanceof ProfileFragment) {
               onBackPressed();
          } else {
               FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
               fragmentTransaction.setCustomAnimations(R.anim.slide_from_bottom, R.anim.fade_out_short, 0, R.anim.slide_to_bottom);
               fragmentTransaction.replace(R.id.main_container_view, ProfileFragment.newInstance(), ProfileFragment.class.getSimpleName());
               fragmentTransaction.addToBackStack(ProfileFragment.class.getSimpleName());
               fragmentTransaction.commit();
               fakeModeImage.setImageResource(R.drawable.ic_ugly_bird);
          }
     }

     /**
      * Delegates to openTweetFragment with no arguments for the new fragment.
      */
     public void openHomeFragment() {
          openTweetFragment((Bundle) null);
     }

     /**
      * Same pattern as toggleFakeMode for FakeTweetFragment: a call while it is on top pops it
      * instead of stacking a second copy. The bundle is handed to newInstance.
      */
     public void openTweetFragment(Bundle bundle) {
          if (getCurrentFragment() instanceof FakeTweetFragment) {
               onBackPressed();
          } else {
               FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
               fragmentTransaction.setCustomAnimations(R.anim.slide_from_bottom, R.anim.fade_out_short, 0, R.anim.slide_to_bottom);
               fragmentTransaction.replace(R.id.main_container_view, FakeTweetFragment.newInstance(bundle), FakeTweetFragment.class.getSimpleName());
               fragmentTransaction.addToBackStack(ProfileFragment.class.getSimpleName());
               fragmentTransaction.commit();
               fakeModeImage.setImageResource(R.drawable.ic_account_circle);
          }
     }

     /**
      * Dispatches the options-bar buttons. The three branches that end in break build a bottom
      * sheet in dialog and reach dialog.show() at the end; the other branches return before it.
      */
     @Override
     public void onClick(View v) {
          switch (v.getId()) {
               case R.id.save_imageview:
                    // When permission is still pending the sheet is not opened; the user taps
                    // again after answering.
                    if (checkStoragePermission())
                         return;
                    else {
                         dialog = new FakeBottomSheetDialog(this);
                         dialog.setContentView(R.layout.saves_list_layout);
                         dialogState = DialogState.MY_SAVES;
                         // Three-column grid. Adapter position 0 is the capture tile, and a
                         // position p above 0 maps to saves index size - p, so the newest save
                         // appears first: with 5 saves, position 1 is index 4 and position 5 is
                         // index 0.
                         RecyclerView savesRecyclerview = dialog.findViewById(R.id.saves_recycylerview);
                         savesRecyclerview.setLayoutManager(new GridLayoutManager(dialog.getContext(), 3));
                         savesRecyclerview.setAdapter(new SavesAdapter(dialog.getContext(), new SavesAdapter.SaveItemClickListener() {
                              @Override
                              public void onItemClick(View view, int position) {
                                   int id = view.getId();
                                   if (position == 0) {
                                        if (id == R.id.save_itemview) {
                                             // Blocks a second capture while one is running. The
                                             // save button stays disabled and the progress dialog
                                             // up until the fragment sends ss_ended through
                                             // handleAction.
                                             if (progressDialog != null && progressDialog.isShowing())
                                                  return;
                                             saveButton.setEnabled(false);
                                             progressDialog = ProgressDialog.show(
                                                     MainActivity.this,
                                                     "Please Wait",
                                                     "Generating...",
                                                     true,
                                                     false);
                                             progressDialog.show();
                                             // The capture is started on whichever editor fragment
                                             // is on top; other fragment types start nothing.
                                             Fragment fragment = getCurrentFragment();
                                             if (fragment instanceof FakeTweetFragment) {
                                                  ((FakeTweetFragment) fragment).captureTweetScreenshotDelayed();
                                             } else if (fragment instanceof ProfileFragment) {
                                                  ((ProfileFragment) fragment).postCardLayout();
                                             }
                                        }
                                   } else if (position > 0) {
                                        switch (id) {
                                             case R.id.save_itemview:
                                                  // Opens the saved image; a missing file is reported
                                                  // in a toast carrying the exception message.
                                                  try {
                                                       AppUtils.openImage(
                                                               MainActivity.this,
                                                               AppSettings.getInstance().getSaves().get(AppSettings.getInstance().getSaves().size() - position).getImageUri());
                                                  } catch (FileNotFoundException e) {
                                                       e.printStackTrace();
                                                       Toast.makeText(
                                                               MainActivity.this,
                                                               e.getMessage(),
                                                               Toast.LENGTH_SHORT).show();
                                                  }
                                                  break;
                                             case R.id.save_itemview_share:
                                                  // Shares the image as a URI built from its
                                                  // displayable path, and grants the receiving app
                                                  // read access to it.
                                                  Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                  shareIntent.setType("image/*");
                                                  String path = AppUtils.toDisplayablePath(
                                                          MainActivity.this,
                                                          AppSettings.getInstance().getSaves().get(AppSettings.getInstance().getSaves().size() - position).getImageUri());
                                                  shareIntent.putExtra(Intent.EXTRA_STREAM, AppUtils.getUriForPath(MainActivity.this, path));
                                                  shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                                  startActivity(Intent.createChooser(shareIntent, "Share with"));
                                                  break;
                                             case R.id.save_itemview_edit:
                                                  // Parses the stored JSON into a TweetModel or a
                                                  // ProfileModel by the item's type; a null result
                                                  // keeps the sheet open and shows a toast.
                                                  Gson gson = new Gson();
                                                  SaveItem saveItem = AppSettings.getInstance().getSaves().get(AppSettings.getInstance().getSaves().size() - position);
                                                  Cloneable model = gson.fromJson(saveItem.getDataJson(), saveItem.getType() == SaveItem.SAVEITEM_TYPE.FAKE_TWEET ? TweetModel.class : ProfileModel.class);
                                                  if (model == null) {
                                                       Toast.makeText(MainActivity.this, "Data is null!", Toast.LENGTH_SHORT).show();
                                                       return;
                                                  }
                                                  dialog.dismiss();
                                                  // When the matching editor is already on top it is
                                                  // rebound and break leaves the switch. Otherwise
                                                  // control reaches callOnClick below, which runs the
                                                  // fake-mode branch of onClick to switch editors;
                                                  // that branch itself requires prime.
                                                  if (saveItem.getType() == SaveItem.SAVEITEM_TYPE.FAKE_TWEET) {
                                                       AppSettings.getInstance().setDefaultTweet((TweetModel) model);
                                                       Fragment fragment = getCurrentFragment();
                                                       if (fragment instanceof FakeTweetFragment) {
                                                            ((FakeTweetFragment) fragment).bindTweet(true);
                                                            break;
                                                       }
                                                  } else if (saveItem.getType() == SaveItem.SAVEITEM_TYPE.FAKE_PROFILE) {
                                                       AppSettings.getInstance().setDefaultProfile((ProfileModel) model);
                                                       Fragment fragment = getCurrentFragment();
                                                       if (fragment instanceof ProfileFragment) {
                                                            ((ProfileFragment) fragment).loadMainProfile(true);
                                                            break;
                                                       }
                                                  } else
                                                       break;
                                                  fakeModeImage.callOnClick();
                                                  break;
                                             case R.id.save_itemview_delete:
                                                  // Resolves the content URI to a file path and, if
                                                  // the file exists, deletes its MediaStore row
                                                  // matched on the DATA column; a failure there is
                                                  // only printed. The list entry is removed either
                                                  // way, and the adapter is notified with the adapter
                                                  // position, not the list index.
                                                  File file = new File(AppUtils.resolveContentPath(MainActivity.this, AppSettings.getInstance()
                                                               .getSaves()
                                                               .get(AppSettings.getInstance().getSaves().size() - position)
                                                               .getImageUri()));
                                                  if (file.exists()) {
                                                       try {
                                                            getContentResolver().delete(
                                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                                    MediaStore.Images.Media.DATA + "=?",
                                                                    new String[]{file.getPath()});
                                                       } catch (Exception e) {
                                                            e.printStackTrace();
                                                       }
                                                  }
                                                  AppSettings.getInstance().getSaves().remove(AppSettings.getInstance().getSaves().size() - position);
                                                  savesRecyclerview.getAdapter().notifyItemRemoved(position);
                                                  break;
                                        }
                                   }
                              }
                         }));
                         // The saves list is edited in place while the sheet is open and written
                         // to storage here on close; onPause covers the case where the sheet is
                         // still open.
                         dialog.setOnDismissListener(dialog -> {
                              dialogState = DialogState.CLOSED;
                              AppSettings.getInstance().saveSaves();
                         });
                    }
                    break;

               case R.id.fake_mode_imageview:
                    // Switching editors is a prime feature; without prime the unlock dialog opens
                    // instead.
                    if (!isPrimeUnlocked()) {
                         showUnlockPrimeDialog(false);
                         return;
                    }
                    Fragment fragment = getCurrentFragment();
                    if (fragment instanceof FakeTweetFragment) {
                         toggleFakeMode();
                    } else if (fragment instanceof ProfileFragment) {
                         onBackPressed();
                    }
                    return;

               case R.id.search_imageview:
                    // The login activity is started from the current fragment, so its result for
                    // request code 1000 is delivered to that fragment. The action is action_user
                    // over FakeTweetFragment and action_profile otherwise.
                    fragment = getCurrentFragment();
                    Intent intent = new Intent(this, TwitterLogin.class);
                    intent.setAction(fragment instanceof FakeTweetFragment ? "action_user" : "action_profile");
                    fragment.startActivityForResult(intent, 1000);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_out_left);
                    return;

               // Builds the saved-data sheet: page 0 lists saved users, and page 1 lists saved
               // tweets or saved profiles depending on the fragment on top. With a pending
               // selection slot, page 1 is left out.
               case R.id.save_data_options_imageview:
                    dialog = new FakeBottomSheetDialog(this);
                    dialog.setContentView(R.layout.saved_users_list_layout);
                    dialogState = DialogState.SAVED_USERDATA;
                    CustomViewPager viewPager = dialog.findViewById(R.id.viewpager_saved_data);
                    View viewOne = LayoutInflater.from(dialog.getContext()).inflate(R.layout.saved_data_recyclerview, viewPager, false);
                    View viewTwo = LayoutInflater.from(dialog.getContext()).inflate(R.layout.saved_data_recyclerview, viewPager, false);
                    TextView textView = dialog.findViewById(R.id.no_saved_users_textview);
                    RecyclerView savedUsersRv = viewOne.findViewById(R.id.saved_users_recyclerview);
                    RecyclerView savedTweetsRv = viewTwo.findViewById(R.id.saved_users_recyclerview);
                    SmartTabLayout savedDataTabLayout = dialog.findViewById(R.id.viewpagertab);
                    // If the layout lacks any of these views, the method returns after the dialog
                    // was created but before it is shown.
                    if (viewPager == null)
                         return;
                    if (textView == null)
                         return;
                    if (savedDataTabLayout == null)
                         return;
                    viewPager.setPagingEnabled(true);
                    // Captured once: the page listener, the dismiss listener and the add button
                    // all use this snapshot rather than the fragment on top at the time they run.
                    Fragment currentFragment = getCurrentFragment();
                    savedDataTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                         @Override
                         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                         }

                         @Override
                         public void onPageScrollStateChanged(int state) {
                              // 2 = settling on a page
                              if (state == 2) {
                                   // When a page settles, either its list or the shared
                                   // empty-state TextView is shown, depending on whether the
                                   // matching saved list is null or empty.
                                   if (viewPager.getCurrentItem() == 0) {
                                        if (AppSettings.getInstance().getSavedUsers() == null || AppSettings.getInstance().getSavedUsers().size() <= 0) {
                                             savedUsersRv.setVisibility(View.GONE);
                                             textView.setText(MainActivity.this.getString(R.string.no_saved_users_str));
                                             textView.setVisibility(View.VISIBLE);
                                        } else {
                                             savedUsersRv.setVisibility(View.VISIBLE);
                                             textView.setVisibility(View.GONE);
                                        }
                                   } else {
                                        // A fragment of another type leaves page 1 as it is.
                                        if (currentFragment instanceof FakeTweetFragment) {
                                             if (AppSettings.getInstance().getSavedTweets() == null || AppSettings.getInstance().getSavedTweets().size() <= 0) {
                                                  savedTweetsRv.setVisibility(View.GONE);
                                                  textView.setText(MainActivity.this.getString(R.string.no_saved_tweets_str));
                                                  textView.setVisibility(View.VISIBLE);
                                             } else {
                                                  savedTweetsRv.setVisibility(View.VISIBLE);
                                                  textView.setVisibility(View.GONE);
                                             }
                                        } else if (currentFragment instanceof ProfileFragment) {
                                             if (AppSettings.getInstance().getSavedProfiles() == null || AppSettings.getInstance().getSavedProfiles().size() <= 0) {
                                                  savedTweetsRv.setVisibility(View.GONE);
                                                  textView.setText(MainActivity.this.getString(R.string.no_saved_profiles_str));
                                                  textView.setVisibility(View.VISIBLE);
                                             } else {
                                                  savedTweetsRv.setVisibility(View.VISIBLE);
                                                  textView.setVisibility(View.GONE);
                                             }
                                        } else
                                             return;
                                   }
                              }
                         }

                         @Override
                         public void onPageSelected(int position) {

                         }
                    });
                    // Page 1 for tweets uses UserTweetAdapter over the saved tweets with no users.
                    // SwipeCallback casts the adapter to ItemMoveListener to drive swipe and move
                    // gestures.
                    if (currentFragment instanceof FakeTweetFragment) {
                         if (pendingSelectionIndex != -1) {
                              viewPager.setAdapter(new ViewPagerAdapter(Collections.singletonList(viewOne)));
                         } else {
                              ViewPagerAdapter adapter = new ViewPagerAdapter(Arrays.asList(viewOne, viewTwo));
                              viewPager.setAdapter(adapter);
                              savedTweetsRv.setItemAnimator(new DefaultItemAnimator());
                              savedTweetsRv.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
                              savedTweetsRv.setHasFixedSize(true);
                              savedTweetsRv.setAdapter(new UserTweetAdapter(this, R.layout.saved_tweets_itemview, null, AppSettings.getInstance().getSavedTweets(), new UserTweetAdapter.OnItemClickListener() {
                                   @Override
                                   public void onItemClick(View v, int pos) {
                                        // A null view carries a value in pos rather than a tap: a
                                        // positive value shows the list, anything else shows the
                                        // empty text. The text is changed only while page 1 is
                                        // showing, since both pages share one TextView.
                                        if (v == null) {
                                             if (pos > 0) {
                                                  textView.setVisibility(View.GONE);
                                                  savedTweetsRv.setVisibility(View.VISIBLE);
                                             } else {
                                                  if (viewPager.getCurrentItem() != 0)
                                                       textView.setText(MainActivity.this.getString(R.string.no_saved_tweets_str));
                                                  textView.setVisibility(View.VISIBLE);
                                                  savedTweetsRv.setVisibility(View.GONE);
                                             }
                                        } else if (pos == -1) {

                                        } else if (v.getId() == R.id.remove_tweets_imageview) {
                                             // Bounds check before removal; the removal is written
                                             // to storage when the sheet closes.
                                             if (AppSettings.getInstance().getSavedTweets().size() > pos) {
                                                  AppSettings.getInstance().getSavedTweets().remove(pos);
                                                  if (savedTweetsRv.getAdapter() != null)
                                                       savedTweetsRv.getAdapter().notifyItemRemoved(pos);
                                             }
                                        } else {
                                             // Any other tap loads that saved tweet into the
                                             // editor and closes the sheet.
                                             Fragment fragment1 = getCurrentFragment();
                                             if (fragment1 instanceof FakeTweetFragment) {
                                                  ((FakeTweetFragment) fragment1).loadSavedTweet(pos);
                                             }
                                             dialog.dismiss();
                                        }
                                   }
                              }));
                              SwipeCallback swipeCallback = new SwipeCallback((ItemMoveListener) savedTweetsRv.getAdapter());
                              new ItemTouchHelper(swipeCallback).attachToRecyclerView(savedTweetsRv);
                         }
                    } else if (currentFragment instanceof ProfileFragment) {
                         // Profile variant of the same layout: SavedTweetsAdapter over the saved
                         // profiles, and the second tab titled Profiles.
                         if (pendingSelectionIndex != -1) {
                              viewPager.setAdapter(new ViewPagerAdapter(Collections.singletonList(viewOne)));
                         } else {
                              ViewPagerAdapter adapter = new ViewPagerAdapter(Arrays.asList(viewOne, viewTwo));
                              adapter.setTweetsTitle("Profiles");
                              viewPager.setAdapter(adapter);
                              savedTweetsRv.setItemAnimator(new DefaultItemAnimator());
                              savedTweetsRv.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
                              savedTweetsRv.setHasFixedSize(true);
                              savedTweetsRv.setAdapter(new SavedTweetsAdapter(this, AppSettings.getInstance().getSavedProfiles(), new SavedTweetsAdapter.SavedTweetsItemClickListener() {
                                   @Override
                                   public void onItemClick(View v, int pos) {
                                        // Same null-view convention as the tweets page, with the
                                        // profiles empty text.
                                        if (v == null) {
                                             if (pos > 0) {
                                                  textView.setVisibility(View.GONE);
                                                  savedTweetsRv.setVisibility(View.VISIBLE);
                                             } else {
                                                  if (viewPager.getCurrentItem() != 0)
                                                       textView.setText(MainActivity.this.getString(R.string.no_saved_profiles_str));
                                                  textView.setVisibility(View.VISIBLE);
                                                  savedTweetsRv.setVisibility(View.GONE);
                                             }
                                        } else if (pos == -1) {

                                        } else if (v.getId() == R.id.remove_tweets_imageview) {
                                             if (AppSettings.getInstance().getSavedProfiles().size() > pos) {
                                                  AppSettings.getInstance().getSavedProfiles().remove(pos);
                                                  savedTweetsRv.getAdapter().notifyItemRemoved(pos);
                                             }
                                        } else {
                                             // A tap selects the saved profile in ProfileFragment,
                                             // or the saved tweet if a tweet editor is on top by
                                             // then, and closes the sheet.
                                             Fragment fragment1 = getCurrentFragment();
                                             if (fragment1 instanceof FakeTweetFragment) {
                                                  ((FakeTweetFragment) fragment1).loadSavedTweet(pos);
                                             } else if (fragment1 instanceof ProfileFragment) {
                                                  ((ProfileFragment) fragment1).selectSavedProfile(pos);
                                             }
                                             dialog.dismiss();
                                        }
                                   }
                              }));
                              SwipeCallback swipeCallback = new SwipeCallback((ItemMoveListener) savedTweetsRv.getAdapter());
                              new ItemTouchHelper(swipeCallback).attachToRecyclerView(savedTweetsRv);
                         }
                    }
                    // Tabs are bound after the adapter is set, and the first page is selected.
                    savedDataTabLayout.setViewPager(viewPager);
                    viewPager.setCurrentItem(0);

                    savedUsersRv.setItemAnimator(new DefaultItemAnimator());
                    savedUsersRv.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
                    savedUsersRv.setHasFixedSize(true);
                    // The users list is built in every case; its adapter gets the saved users and
                    // no tweets.
                    savedUsersRv.setAdapter(new UserTweetAdapter(this, R.layout.saved_users_itemview, AppSettings.getInstance().getSavedUsers(), null, new UserTweetAdapter.OnItemClickListener() {
                         @Override
                         public void onItemClick(View v, int pos) {
                              // Null view: pos decides between list and empty text, as on page 1,
                              // but the users text is set unconditionally.
                              if (v == null) {
                                   if (pos > 0) {
                                        textView.setVisibility(View.GONE);
                                        savedUsersRv.setVisibility(View.VISIBLE);
                                   } else {
                                        textView.setText(MainActivity.this.getString(R.string.no_saved_users_str));
                                        textView.setVisibility(View.VISIBLE);
                                        savedUsersRv.setVisibility(View.GONE);
                                   }
                              } else if (pos == -1) {

                              } else if (AppSettings.getInstance().getSavedUsers().size() <= pos) {
                                   // A position past the end of the list just closes the sheet.
                                   dialog.dismiss();
                              } else if (v.getId() == R.id.remove_users_imageview) {
                                   AppSettings.getInstance().getSavedUsers().remove(pos);
                                   savedUsersRv.getAdapter().notifyItemRemoved(pos);
                              } else if (v.getId() == R.id.more_saved_user_imageview) {
                                   // Opens the user's Twitter page built from the plain username.
                                   Intent twitterIntent = new Intent(
                                           Intent.ACTION_VIEW,
                                           Uri.parse("https://twitter.com/" + AppSettings.getInstance().getSavedUsers().get(pos).getPlainUsername()));
                                   startActivity(twitterIntent);
                              } else {
                                   // With a pending slot, a clone of the saved user is handed to
                                   // the fragment for that slot, the slot is cleared and the
                                   // user's name is toasted. Without one, the fragment selects the
                                   // user by its list index.
                                   if (pendingSelectionIndex != -1) {
                                        try {
                                             UserModel user = (UserModel) AppSettings.getInstance().getSavedUsers().get(pos).clone();
                                             Fragment fragment1 = getCurrentFragment();
                                             if (fragment1 instanceof FakeTweetFragment) {
                                                  ((FakeTweetFragment) fragment1).updateUserAt(user, pendingSelectionIndex, true);
                                             } else if (fragment1 instanceof ProfileFragment) {
                                                  ((ProfileFragment) fragment1).showUserAt(user, pendingSelectionIndex);
                                             }
                                             pendingSelectionIndex = -1;
                                             Toast.makeText(MainActivity.this, user.getName() + " Selected", Toast.LENGTH_SHORT).show();
                                        } catch (CloneNotSupportedException e) {
                                             e.printStackTrace();
                                        }
                                   } else {
                                        Fragment fragment1 = getCurrentFragment();
                                        if (fragment1 instanceof FakeTweetFragment) {
                                             ((FakeTweetFragment) fragment1).selectUserFromList(pos);
                                        } else if (fragment1 instanceof ProfileFragment) {
                                             ((ProfileFragment) fragment1).selectUserAt(pos, true);
                                        }
                                   }
                                   dialog.dismiss();
                              }
                         }
                    }));
                    // Swipe gestures on the users list go through the adapter's ItemMoveListener.
                    SwipeCallback swipeCallback = new SwipeCallback((ItemMoveListener) savedUsersRv.getAdapter());
                    new ItemTouchHelper(swipeCallback).attachToRecyclerView(savedUsersRv);
                    // Writes the saved users on every close, and the saved tweets or profiles only
                    // when page 1 existed, i.e. no slot was pending. Then clears the slot and, on
                    // API 25 and up, rebuilds the launcher shortcuts from the saved users.
                    dialog.setOnDismissListener(s -> {
                         dialogState = DialogState.CLOSED;
                         AppSettings.getInstance().saveSavedUsers();
                         if (currentFragment instanceof FakeTweetFragment && pendingSelectionIndex == -1)
                              AppSettings.getInstance().saveSavedTweets();
                         else if (currentFragment instanceof ProfileFragment && pendingSelectionIndex == -1) {
                              AppSettings.getInstance().saveSavedProfiles();
                         }
                         pendingSelectionIndex = -1;
                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                              SplashScreenActivity.createShortcuts(MainActivity.this, AppSettings.getInstance().getSavedUsers());
                         }
                    });
                    // The add button acts on whichever page is visible.
                    dialog.findViewById(R.id.add_data_to_save_list_imageview).setOnClickListener(s -> {
                         if (viewPager.getCurrentItem() == 0) {
                              if (AppSettings.getInstance().getSavedUsers() == null)
                                   AppSettings.getInstance().setSavedUsers(new ArrayList<>());
                              // Rejects a user whose formatted username matches the current main
                              // user, taken from the default tweet or the default profile, and
                              // reports it through the reused limitToast.
                              for (UserModel m : AppSettings.getInstance().getSavedUsers()) {
                                   if (m.getFormattedUsername().equals(currentFragment instanceof FakeTweetFragment ? AppSettings.getInstance().getDefaultTweet().getMainUser().getFormattedUsername() : AppSettings.getInstance().getDefaultProfile().getUserModel().getFormattedUsername())) {
                                        if (limitToast == null)
                                             limitToast = Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT);
                                        limitToast.setText("User " + m.getFormattedUsername() + " already exists in the list!");
                                        limitToast.setDuration(Toast.LENGTH_SHORT);
                                        limitToast.show();
                                        return;
                                   }
                              }
                              // Without prime the list is capped at 10: an add is allowed while
                              // the size is 0 to 9, so the eleventh is refused with a toast. A
                              // clone of the current user is appended and the list scrolls to it.
                              if (primeUnlocked || AppSettings.getInstance().getSavedUsers().size() < 10) {
                                   try {
                                        AppSettings.getInstance().getSavedUsers().add((UserModel) (currentFragment instanceof FakeTweetFragment ? AppSettings.getInstance().getDefaultTweet().getMainUser() : AppSettings.getInstance().getDefaultProfile().getUserModel()).clone());
                                   } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                   }
                                   savedUsersRv.getAdapter().notifyItemInserted(AppSettings.getInstance().getSavedUsers().size() - 1);
                                   savedUsersRv.smoothScrollToPosition(AppSettings.getInstance().getSavedUsers().size() - 1);
                              } else {
                                   if (limitToast == null)
                                        limitToast = Toast.makeText(MainActivity.this, "", Toast.LENGTH_LONG);
                                   limitToast.setText("Limit reached! Please Unlock Prime to save more than 10 Users.");
                                   limitToast.setDuration(Toast.LENGTH_LONG);
                                   limitToast.show();
                              }
                         } else {
                              if (currentFragment instanceof FakeTweetFragment) {
                                   if (AppSettings.getInstance().getSavedTweets() == null)
                                        AppSettings.getInstance().setSavedTweets(new ArrayList<>());
                                   // Same cap of 10 for saved tweets; a clone of the current
                                   // default tweet is appended and scrolled to.
                                   if (primeUnlocked || AppSettings.getInstance().getSavedTweets().size() < 10) {
                                        try {
                                             AppSettings.getInstance().getSavedTweets().add((TweetModel) AppSettings.getInstance().getDefaultTweet().clone());
                                        } catch (CloneNotSupportedException e) {
                                             e.printStackTrace();
                                        }
                                        savedTweetsRv.getAdapter().notifyItemInserted(AppSettings.getInstance().getSavedTweets().size() - 1);
                                        savedTweetsRv.smoothScrollToPosition(AppSettings.getInstance().getSavedTweets().size() - 1);
                                   } else {
                                        if (limitToast == null)
                                             limitToast = Toast.makeText(MainActivity.this, "", Toast.LENGTH_LONG);
                                        limitToast.setText("Limit reached! Please Unlock Prime to save more than 10 Tweets.");
                                        limitToast.setDuration(Toast.LENGTH_LONG);
                                        limitToast.show();
                                   }
                              } else if (currentFragment instanceof ProfileFragment) {
                                   if (AppSettings.getInstance().getSavedProfiles() == null)
                                        AppSettings.getInstance().setSavedProfiles(new ArrayList<>());
                                   // Same cap of 10 for saved profiles, appending a clone of the
                                   // current default profile.
                                   if (primeUnlocked || AppSettings.getInstance().getSavedProfiles().size() < 10) {
                                        try {
                                             AppSettings.getInstance().getSavedProfiles().add((ProfileModel) AppSettings.getInstance().getDefaultProfile().clone());
                                        } catch (CloneNotSupportedException e) {
                                             e.printStackTrace();
                                        }
                                        savedTweetsRv.getAdapter().notifyItemInserted(AppSettings.getInstance().getSavedProfiles().size() - 1);
                                        savedTweetsRv.smoothScrollToPosition(AppSettings.getInstance().getSavedProfiles().size() - 1);
                                   } else {
                                        if (limitToast == null)
                                             limitToast = Toast.makeText(MainActivity.this, "", Toast.LENGTH_LONG);
                                        limitToast.setText("Limit reached! Please Unlock Prime to save more than 10 Profiles.");
                                        limitToast.setDuration(Toast.LENGTH_LONG);
                                        limitToast.show();
                                   }
                              }
                         }
                    });
                    // Each opening of this sheet counts toward an interstitial. At 7 the counter
                    // resets, and an ad shows if one is loaded; when none is loaded the counter
                    // still resets.
                    interstitialCounter++;
                    if (!primeUnlocked && interstitialCounter >= 7) {
                         interstitialCounter = 0;
                         if (interstitialAd != null && interstitialAd.isLoaded()) {
                              interstitialAd.show();
                         }
                    }
                    break;
               // Options sheet: prime offer, consent reset, night mode, branding, store and social
               // links, disclaimer and tutorial.
               case R.id.more_pref_imageview:
                    dialog = new FakeBottomSheetDialog(this);
                    dialog.setContentView(R.layout.app_options_layout);
                    dialogState = DialogState.MORE_OPTIONS;
                    View removeAdsView = dialog.findViewById(R.id.remove_ads_prime_more_view);
                    // The unlock entry appears only with billing available and prime locked. Below
                    // Lollipop the parent view's visibility is changed instead of the entry's own.
                    if (billingClient != null && !primeUnlocked) {
                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                              removeAdsView.setVisibility(View.VISIBLE);
                         else
                              ((View) removeAdsView.getParent()).setVisibility(View.VISIBLE);
                    } else {
                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                              removeAdsView.setVisibility(View.GONE);
                         else
                              ((View) removeAdsView.getParent()).setVisibility(View.GONE);
                    }
                    // Waits 200 ms, then closes the sheet and opens the unlock dialog.
                    removeAdsView.setOnClickListener(v1 -> new Handler().postDelayed(() -> {
                         dialog.dismiss();
                         showUnlockPrimeDialog(false);
                    }, 200));

                    // The consent entry is visible only after consent was answered; tapping it
                    // clears the stored consent and runs the consent request again, which can
                    // bring up the form.
                    View gdprView = dialog.findViewById(R.id.gdpr_more_view);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                         if (gdprView != null)
                              gdprView.setVisibility(consentAnswered ? View.VISIBLE : View.GONE);
                    } else if (gdprView != null) {
                         ((View) gdprView.getParent()).setVisibility(consentAnswered ? View.VISIBLE : View.GONE);
                    }

                    gdprView.setOnClickListener(s -> {
                         ConsentInformation.getInstance(this).reset();
                         dialog.dismiss();
                         requestConsentInfo();
                    });
                    CheckedTextView nightModeView = dialog.findViewById(R.id.night_mode_more_view);
                    nightModeView.setChecked(FakeTweetsApplication.getInstance().isNightMode());
                    // Flips the check, stores it in the application and under nightMode, marks the
                    // theme as changed and applies the mode through AppCompatDelegate.
                    nightModeView.setOnClickListener(s -> {
                         dialog.dismiss();
                         boolean isChecked = !((CheckedTextView) s).isChecked();
                         ((CheckedTextView) s).setChecked(isChecked);
                         FakeTweetsApplication.getInstance().setNightMode(isChecked);
                         prefs.edit().putBoolean("nightMode", isChecked).apply();
                         FakeTweetsApplication.getInstance().setThemeChanged(true);
                         AppCompatDelegate.setDefaultNightMode(isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
                    });
                    CheckedTextView brandingView = dialog.findViewById(R.id.branding_more_view);
                    brandingView.setChecked(AppSettings.getInstance().isBrandingEnabled());
                    // Toggles branding in AppSettings at once; after 200 ms the sheet closes and
                    // the editor on top refreshes its branding. The value is written to storage in
                    // onStop.
                    brandingView.setOnClickListener(s -> {
                         brandingView.setChecked(brandingView.isChecked() ? false : true);
                         AppSettings.getInstance().setBrandingEnabled(brandingView.isChecked());
                         new Handler().postDelayed(() -> {
                              dialog.dismiss();
                              Fragment fragment1 = getCurrentFragment();
                              if (fragment1 instanceof FakeTweetFragment) {
                                   ((FakeTweetFragment) fragment1).updateBrandingVisibility(true);
                              } else if (fragment1 instanceof ProfileFragment) {
                                   ((ProfileFragment) fragment1).refreshBranding(true);
                              }
                         }, 200);

                    });
                    // The store, developer and Twitter links each open in a VIEW intent after 200
                    // ms and then close the sheet.
                    dialog.findViewById(R.id.rate_app_more_view).setOnClickListener(s -> {
                         new Handler().postDelayed(() -> {
                              Intent rateAppIntent = new Intent(
                                      Intent.ACTION_VIEW,
                                      Uri.parse("https://play.google.com/store/apps/details?id=com.example.fake_tweets"));
                              startActivity(rateAppIntent);
                              dialog.dismiss();
                         }, 200);
                    });
                    dialog.findViewById(R.id.moreapps_more_view).setOnClickListener(s -> {
                         new Handler().postDelayed(() -> {
                              Intent moreAppsIntent = new Intent(
                                      Intent.ACTION_VIEW,
                                      Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                              startActivity(moreAppsIntent);
                              dialog.dismiss();
                         }, 200);
                    });
                    dialog.findViewById(R.id.twitter_more_view).setOnClickListener(s -> {
                         new Handler().postDelayed(() -> {
                              Intent twitterIntent = new Intent(
                                      Intent.ACTION_VIEW,
                                      Uri.parse("https://twitter.com/exampledev"));
                              startActivity(twitterIntent);
                              dialog.dismiss();
                         }, 200);
                    });
                    TextView disclaimerMoreView = dialog.findViewById(R.id.disclaimer_more_view);
                    disclaimerMoreView.setText(disclaimerMoreView.getText().toString().trim() + "");
                    disclaimerMoreView.setOnClickListener(v1 -> new Handler().postDelayed(() -> {
                         dialog.dismiss();
                         showDisclaimer(false);
                    }, 200));
                    // Flags the intro as started from this menu rather than on first run.
                    dialog.findViewById(R.id.tutorial_more_view).setOnClickListener(v1 -> {
                         dialog.dismiss();
                         MainActivity.this.startActivity(new Intent(MainActivity.this, IntroActivity.class)
                                 .putExtra("pref_manually_started", true));
                    });
                    dialog.setOnDismissListener(s -> dialogState = DialogState.CLOSED);
                    // Same pacing rule as the saved-data sheet, sharing the same counter.
                    interstitialCounter++;
                    if (!isPrimeUnlocked() && interstitialCounter >= 7) {
                         interstitialCounter = 0;
                         if (interstitialAd != null && interstitialAd.isLoaded()) {
                              interstitialAd.show();
                         }
                    }
                    break;
               default:
                    return;
          }

          // Reached only by the branches that break, so dialog holds the sheet just built.
          dialog.show();
     }

     /**
      * Theme and system bar colors are set before super.onCreate and setContentView so the chosen
      * theme applies to the inflated layout. Billing decides the ad path: without billing, prime
      * is off and consent starts now; with it, onBillingInitialized sets the prime state later.
      * The home fragment is added only on a fresh start, because a restored activity gets its
      * fragments back from saved state.
      */
     @SuppressLint("CommitPrefEdits")
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          prefs = FakeTweetsApplication.getInstance().getPreferences();
          if (FakeTweetsApplication.getInstance().isNightMode()) {
               setTheme(R.style.AppThemeDark);
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.statusBarDarkColor, null));
                    if (Build.VERSION.SDK_INT >= 26)
                         getWindow().setNavigationBarColor(getResources().getColor(R.color.toolbar_dark, null));
                    getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
               }
          } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               getWindow().setStatusBarColor(getResources().getColor(R.color.statusBarColor, null));
               if (Build.VERSION.SDK_INT >= 26) {
                    getWindow().setNavigationBarColor(Color.WHITE);
                    // Light status and navigation bars need these flags so their icons stay
                    // visible on the light colors; below API 26 only the status bar flag is used.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
               } else
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
          }
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_main);
          // Defaults to 9 so an install that never stored a version counts as older than 22.
          savedVersion = prefs.getInt("version_pref", 9);
          // Must be looked up before setPrimeState on the next lines, which changes the container.
          adContainer = findViewById(R.id.adview_container);

          if (!BillingProcessor.isIabServiceAvailable(this)) {
               Toast.makeText(this, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_LONG).show();
               setPrimeState(false);
          } else {

               // Billing callbacks come back to this activity, which is passed as the handler.
               billingClient = BillingProcessor.newBillingProcessor(this, "", "", this);
               billingClient.initialize();
          }
          optionsBar = findViewById(R.id.options_bar_view);
          View searchImageview = optionsBar.findViewById(R.id.search_imageview);
          saveDataButton = optionsBar.findViewById(R.id.save_data_options_imageview);
          fakeModeImage = optionsBar.findViewById(R.id.fake_mode_imageview);
          View moreImageview = optionsBar.findViewById(R.id.more_pref_imageview);
          saveButton = optionsBar.findViewById(R.id.save_imageview);
          searchImageview.setOnClickListener(this);
          saveDataButton.setOnClickListener(this);
          fakeModeImage.setOnClickListener(this);
          moreImageview.setOnClickListener(this);
          saveButton.setOnClickListener(this);
          if (savedInstanceState == null) {
               // RateThisApp is told about the launch here, on fresh starts.
               RateThisApp.onCreate(this);
               FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
               fragmentTransaction.add(R.id.main_container_view, HomeFragment.newInstance(getIntent().getExtras()), HomeFragment.class.getSimpleName());
               fragmentTransaction.commit();
          }
          // Writes tut_count to a separately named preferences file, not to prefs.
          getSharedPreferences("", MODE_PRIVATE).edit().putBoolean("tut_count", true).apply();
          if (!prefs.getBoolean("disclaimer_pref", false))
               showDisclaimer(true);
          // The signature check runs in non-debuggable builds.
          if ((getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
               verifySignature();
          }
     }

     /**
      * Releases billing and closes any open sheet and progress dialog so none of them is left
      * attached to the destroyed activity.
      */
     @Override
     protected void onDestroy() {
          if (billingClient != null)
               billingClient.release();
          if (dialog != null) {
               dialog.dismiss();
               dialog = null;
          }
          if (nativeBannerAd != null)
               nativeBannerAd.destroy();
          if (progressDialog != null) {
               progressDialog.dismiss();
               progressDialog = null;
          }
          super.onDestroy();
     }

     /**
      * Persists the lists an open sheet has edited, with the same rules as the sheets' dismiss
      * listeners. CLOSED and MORE_OPTIONS have nothing to persist.
      */
     @Override
     protected void onPause() {
          switch (dialogState) {
               case MY_SAVES:
                    AppSettings.getInstance().saveSaves();
                    break;
               case SAVED_USERDATA:
                    AppSettings.getInstance().saveSavedUsers();
                    Fragment fragment = getCurrentFragment();
                    if (fragment instanceof FakeTweetFragment && pendingSelectionIndex == -1) {
                         AppSettings.getInstance().saveSavedTweets();
                    } else if (fragment instanceof ProfileFragment && pendingSelectionIndex == -1) {
                         AppSettings.getInstance().saveSavedProfiles();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                         SplashScreenActivity.createShortcuts(MainActivity.this, AppSettings.getInstance().getSavedUsers());
                    }
                    break;
          }
          super.onPause();
     }

     /**
      * Branding settings and the last activity are written to storage on every stop.
      */
     @Override
     protected void onStop() {
          AppSettings.getInstance().saveBrandingEnabled();
          AppSettings.getInstance().saveBrandingText();
          AppSettings.getInstance().saveLastActivity();
          super.onStop();
     }

     /**
      * On the root screen, with an empty back stack, the first press may show the rating dialog
      * and stop there; otherwise it opens a 2-second window in which a second press exits. With
      * stacked fragments the top editor is popped, and the toggle icon is restored when the tweet
      * editor is back on top.
      */
     @Override
     public void onBackPressed() {
          // A second press inside the window goes to the default handling, even with fragments
          // stacked.
          if (backPressedOnce) {
               super.onBackPressed();
          } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
               if (showRatingPrompt(this))
                    return;
               backPressedOnce = true;
               Toast.makeText(this, "Tap back again to exit.", Toast.LENGTH_SHORT).show();
               new Handler().postDelayed(() -> backPressedOnce = false, 2000);
          } else {
               super.onBackPressed();
               if (getCurrentFragment() instanceof FakeTweetFragment)
                    fakeModeImage.setImageResource(R.drawable.ic_account_circle);
          }
     }

     /**
      * Toasts are posted to the UI thread; codes 1 and 6 get specific messages and any other code
      * is shown in the text. When consent has not been answered and the user is in the EEA or the
      * location is unknown, the consent flow starts so ads are still set up.
      */
     @Override
     public void onBillingError(int errorCode, Throwable error) {
          Log.d("MainActivity", "onBillingError: " + errorCode);
          runOnUiThread(() -> {
               switch (errorCode) {
                    case 1:
                         Toast.makeText(this, "Purchase Cancelled!", Toast.LENGTH_SHORT).show();
                         break;
                    case 6:
                         Toast.makeText(this, "Response failed! Please check your internet connection.", Toast.LENGTH_SHORT).show();
                         break;
                    default:
                         Toast.makeText(this, "Something went wrong! (IAP) Error Code: " + errorCode, Toast.LENGTH_LONG).show();
               }
          });
          if (!consentAnswered && ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
               requestConsentInfo();
          }
     }

     /**
      * A purchase turns ads off at once and runs the version step.
      */
     @Override
     public void onProductPurchased(String productId, TransactionDetails details) {
          setPrimeState(true);
          Toast.makeText(this, "Purchase Successful!", Toast.LENGTH_LONG).show();
          Log.d("MainActivity", "onProductPurchased");
     }

     @Override
     public void onPurchaseHistoryRestored() {
          Log.d("MainActivity", "onPurchaseHistoryRestored");
     }

     /**
      * The first billing init after an upgrade from below 22 reloads owned purchases from Google
      * before checking, and stores 22 so this happens once. Then prime follows whether remove_ads
      * is purchased, which either removes ads or starts consent and ads.
      */
     @Override
     public void onBillingInitialized() {
          if (savedVersion < 22) {
               billingClient.loadOwnedPurchasesFromGoogle();
               savedVersion = 22;
               prefs.edit().putInt("version_pref", savedVersion).apply();
          }
          setPrimeState(billingClient.isPurchased("com.lansaza.fake_tweets.remove_ads"));
     }

     /**
      * Billing gets the result first; results it does not handle go to super, which passes them on
      * to fragments.
      */
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          if (billingClient == null || !billingClient.handleActivityResult(requestCode, resultCode, data)) {
               super.onActivityResult(requestCode, resultCode, data);
          }
     }

     @Override
     protected void onNightModeChanged(int mode) {
          super.onNightModeChanged(mode);
     }

     /**
      * Runs Callback.call on a background thread and delivers its value to onResult on the main
      * thread. With no callback set, doInBackground returns false and onResult is not called.
      */
     public static class BooleanTask extends AsyncTask<Void, Void, Boolean> {

          private Callback callback;

          /**
           * Returns this so the callback can be set and the task executed in one chain.
           */
          public BooleanTask setCallback(Callback callback) {
               this.callback = callback;
               return this;
          }

          @Override
          protected Boolean doInBackground(Void... params) {
               if (callback != null)
                    return callback.call();
               return false;
          }

          @Override
          protected void onPostExecute(Boolean aBoolean) {
               super.onPostExecute(aBoolean);
               if (callback != null)
                    callback.onResult(aBoolean);
          }

          public interface Callback {

               boolean call();

               void onResult(boolean result);
          }
     }

     /**
      * Asks the consent SDK for the current status, then decides ad personalization and starts
      * ads. In the EEA or an unknown location, PERSONALIZED and NON_PERSONALIZED are stored as
      * AppSettings enabled false and true, and UNKNOWN shows the form and leaves ads to its close.
      * Elsewhere enabled is set false and consent is marked unanswered, which hides the options
      * entry. A failed lookup still starts ads with whatever AppSettings held.
      */
     public void requestConsentInfo() {
          // Prime users get no ads, so no consent is asked.
          if (isPrimeUnlocked())
               return;
          String[] publisherIds = {""};
          ConsentInformation consentInformation = ConsentInformation.getInstance(this);

          consentInformation.addTestDevice("");
          consentInformation.addTestDevice("");
          consentInformation.addTestDevice("");
          consentInformation.addTestDevice("");
          consentInformation.addTestDevice("");

          consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
               @Override
               public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    if (ConsentInformation.getInstance(MainActivity.this).isRequestLocationInEeaOrUnknown()) {
                         switch (consentStatus) {
                              case PERSONALIZED:
                                   consentAnswered = true;
                                   AppSettings.getInstance().setEnabled(false);
                                   break;
                              case NON_PERSONALIZED:
                                   consentAnswered = true;
                                   AppSettings.getInstance().setEnabled(true);
                                   break;
                              case UNKNOWN:
                                   // The form decides later; initAds is not called on this path.
                                   consentAnswered = false;
                                   showConsentForm();
                                   return;
                         }
                    } else {
                         consentAnswered = false;
                         AppSettings.getInstance().setEnabled(false);
                    }
                    initAds();
               }

               @Override
               public void onFailedToUpdateConsentInfo(String errorDescription) {
                    initAds();
               }
          });
     }

     /**
      * Builds the consent form with personalized and non-personalized options, adds the ad-free
      * option only when billing exists, loads it and shows it once loading finishes.
      */
     public void showConsentForm() {
          URL privacyUrl = null;
          try {
               privacyUrl = new URL("https://policy.example/privacy");
          } catch (MalformedURLException e) {
               e.printStackTrace();
          }
          ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl)
                  .withPersonalizedAdsOption()
                  .withNonPersonalizedAdsOption()
                  .withListener(new ConsentFormListener() {
                       @Override
                       public void onConsentFormLoaded() {
                            super.onConsentFormLoaded();
                            // consentForm was assigned by build() before load() was called, so it
                            // is set by the time this runs.
                            consentForm.show();
                       }

                       @Override
                       public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            super.onConsentFormClosed(consentStatus, userPrefersAdFree);
                            // The choices map to AppSettings as in requestConsentInfo and then
                            // start ads. UNKNOWN with ad-free preferred opens the unlock dialog
                            // and leaves consent unanswered; UNKNOWN otherwise, and any other
                            // status, return without calling initAds.
                            switch (consentStatus) {
                                 case PERSONALIZED:
                                      consentAnswered = true;
                                      AppSettings.getInstance().setEnabled(false);
                                      break;
                                 case NON_PERSONALIZED:
                                      consentAnswered = true;
                                      AppSettings.getInstance().setEnabled(true);
                                      break;
                                 case UNKNOWN:
                                      consentAnswered = true;
                                      if (userPrefersAdFree) {
                                           consentAnswered = false;
                                           showUnlockPrimeDialog(true);
                                      }
                                      return;
                                 default:
                                      return;
                            }
                            initAds();
                       }

                       @Override
                       public void onConsentFormError(String errorDescription) {
                            super.onConsentFormError(errorDescription);
                       }

                       @Override
                       public void onConsentFormOpened() {
                            super.onConsentFormOpened();
                       }
                  });

          if (billingClient != null)
               builder.withAdFreeOption();
          consentForm = builder.build();
          consentForm.load();
     }

     /**
      * Appends a new save; when dialog is showing, its saves grid is told of an insert at position
      * 1, which under the size - position mapping is the newest item. Without prime, an
      * interstitial shows on the 1st, 3rd, 5th save (actionCounter 0, 2, 4) when loaded, and the
      * sheet counter is capped at 3 so the next sheet-driven ad is at least four openings away.
      */
     public void addSaveItem(SaveItem saveItem) {
          AppSettings.getInstance().getSaves().add(saveItem);
          if (dialog != null && dialog.isShowing()) {
               ((RecyclerView) dialog.findViewById(R.id.saves_recycylerview)).getAdapter().notifyItemInserted(1);
          }
          if (!isPrimeUnlocked() && actionCounter % 2 == 0 && interstitialAd != null) {
               if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    if (interstitialCounter > 3) {
                         interstitialCounter = 3;
                    }
               }
          }
          actionCounter++;
     }

     /**
      * Entry point for the fragments' string requests. check_s_p is the one action whose result
      * matters, returning true while storage permission is pending; every other action returns
      * false.
      */
     @Override
     public boolean handleAction(String action, Bundle extras) {
          switch (action) {
               case "show_ad":
                    // Shows an interstitial on request and resets both counters the way onAdClosed
                    // does.
                    if (!isPrimeUnlocked() && interstitialAd != null && interstitialAd.isLoaded()) {
                         interstitialAd.show();
                         interstitialCounter = 0;
                         Fragment fragment = getCurrentFragment();
                         if (fragment instanceof FakeTweetFragment) {
                              ((FakeTweetFragment) fragment).setAdCounter((byte) 0);
                         }
                    }
                    break;
               // Closes any open sheet and the capture progress dialog.
               case "dismiss_alerts":
                    if (dialog != null && dialog.isShowing())
                         dialog.dismiss();
                    if (progressDialog != null && progressDialog.isShowing())
                         progressDialog.dismiss();
                    break;
               case "check_s_p":
                    return checkStoragePermission();
               // Pairs with the capture started from the saves grid: closes the progress dialog
               // and enables the save button again.
               case "ss_ended":
                    if (progressDialog != null && progressDialog.isShowing())
                         progressDialog.dismiss();
                    saveButton.setEnabled(true);
                    break;
               // Stores the fragment's target slot and opens the saved-data sheet through the
               // button, so the sheet shows the users page alone and fills that slot on tap.
               case "save_data_open":
                    Fragment fragment = getCurrentFragment();
                    if (fragment instanceof FakeTweetFragment) {
                         pendingSelectionIndex = ((FakeTweetFragment) fragment).getSaveDataTarget();
                    } else if (fragment instanceof ProfileFragment) {
                         pendingSelectionIndex = ((ProfileFragment) fragment).getSavedDataIndex();
                    }
                    saveDataButton.performClick();
                    break;
               case "login_toast":
                    // Shown once per activity instance and kept until the user taps OK.
                    if (!snackbarShown) {
                         snackbarShown = true;
                         Snackbar snackbar = Snackbar.make(findViewById(R.id.main_container_view), "Profile picture not found! Login with Twitter to fetch latest profile picture automatically.", Snackbar.LENGTH_INDEFINITE);
                         snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.twitter));
                         snackbar.setAction(getString(android.R.string.ok), v -> snackbar.dismiss());
                         snackbar.show();
                    }
                    break;
               // The user handle arrives under EXTRA_STREAM; a null or empty handle gives the
               // generic text.
               case "userdata_notfound_toast":
                    if (!snackbarShown) {
                         snackbarShown = true;
                         String userHandle = null;
                         if (extras != null)
                              userHandle = extras.getString(Intent.EXTRA_STREAM, null);
                         String userTag = userHandle == null || userHandle.isEmpty() ? "User not found!" : userHandle + " user not found!";
                         Snackbar snackbar = Snackbar.make(findViewById(R.id.main_container_view), userTag, Snackbar.LENGTH_INDEFINITE);
                         snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.twitter));
                         snackbar.setAction(getString(android.R.string.ok), v -> snackbar.dismiss());
                         snackbar.show();
                    }
                    break;

          }
          return false;
     }

     /**
      * Changes visibility only when the requested state differs from the current one.
      */
     public void setOptionsBarVisible(boolean shown) {
          if (optionsBar != null && shown != isOptionsBarShown()) {
               optionsBar.setVisibility(shown ? View.VISIBLE : View.GONE);
          }
     }

     /**
      * Without billing only a toast is shown. Any earlier unlock dialog is removed in the same
      * transaction so just one is on screen, and the transaction is added to the back stack.
      * adsDismissed marks the purchase as already started, as when the consent form's ad-free
      * choice leads here.
      */
     public void showUnlockPrimeDialog(boolean adsDismissed) {
          if (billingClient == null) {
               Toast.makeText(this, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_LONG).show();
               return;
          }
          FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
          Fragment prev = getSupportFragmentManager().findFragmentByTag("UnlockPrimeDialog");
          if (prev != null) {
               ft.remove(prev);
          }
          ft.addToBackStack(null);
          UnlockPrimeDialogFragment unlockPrimeDialogFragment = UnlockPrimeDialogFragment.newInstance(billingClient);
          unlockPrimeDialogFragment.setPurchaseStarted(adsDismissed);
          unlockPrimeDialogFragment.show(ft, "UnlockPrimeDialog");
     }
}
