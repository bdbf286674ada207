/*
 * Shows and edits one mock profile screen whose data lives in the shared ProfileModel from
 * AppSettings.getInstance().getDefaultProfile(). Views are filled from that model, and taps on
 * fields, the options sheet, image pickers and account lookups write into it before the affected
 * views are refreshed. onViewCreated only finds views; onActivityCreated then creates tweetViews,
 * runs loadMainProfile, applies the card style and wires the click listeners, so the refresh
 * methods need those steps done first. Profile tweets are ReplyTweetViewHolder cards in
 * tweetContainer, kept in the same order as the model's tweet list: initTweets grows or shrinks
 * them and bindTweets fills them. Events go to the host through the ActionHandler set in onAttach,
 * and postCardLayout draws a flattened copy of the screen to a bitmap, saves it and records a
 * SaveItem.
 */
package com.lansaza.fake_tweets.profile;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import androidx.transition.TransitionManager;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.Gson;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.lansaza.FakeTweetsApplication;
import com.lansaza.fake_tweets.ApiClient;
import com.lansaza.fake_tweets.DatePickerFragment;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.ReplyTweetViewHolder;
import com.lansaza.fake_tweets.TextEditDialog;
import com.lansaza.fake_tweets.TwitterLogin;
import com.lansaza.fake_tweets.activities.MainActivity;
import com.lansaza.fake_tweets.interfaces.ActionHandler;
import com.lansaza.fake_tweets.interfaces.UserListener;
import com.lansaza.fake_tweets.model.AppSettings;
import com.lansaza.fake_tweets.model.AppUtils;
import com.lansaza.fake_tweets.model.SaveBitmapTask;
import com.lansaza.fake_tweets.model.UserRepository;
import com.lansaza.fake_tweets.pojo.ProfileModel;
import com.lansaza.fake_tweets.pojo.ProfileTweetModel;
import com.lansaza.fake_tweets.pojo.SaveItem;
import com.lansaza.fake_tweets.pojo.UserModel;
import com.lansaza.fake_tweets.radio.CardScaleConfig;
import com.lansaza.fake_tweets.radio.RadioButtonGroup;
import com.lansaza.fake_tweets.view.FakeBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment implements View.OnClickListener, RequestListener<Drawable> {
    /**
     * Header card found by profile_main_post. Its scale, corner radius, elevation and margins
     * switch between the flat look from restoreCompactLayout and the card look from
     * applyExpandedLayout and applyCardTransform.
     */
    private CardView mainPostCard;
    /**
     * Several methods show or hide profileView's children at positions 0 and 2 by index, and child
     * 2 follows whether the profile has tweets. Reordering the layout's children changes what
     * those calls hide.
     */
    private ViewGroup profileView,followCountContainer,followerCountContainer;
    /**
     * Holds the root view of each holder in tweetViews, in the same order, so index i of the
     * container, of tweetViews and of the model's tweet list all describe the same tweet.
     */
    ViewGroup tweetContainer;
    private View verifiedView,lockIcon,tabBarContainer,followsYouView,backButton;
    private ViewGroup dmContainer,notifyContainer,followContainer;
    private ImageView bannerView,profilePicView,overflowButton;
    private TextView nameView,usernameView,bioView,locationView,webLinkView,bornDateView,joinedDateView,brandingView;
    /**
     * The host activity, set in onAttach. fireEvent and dispatchEvent return false when it is
     * null.
     */
    private ActionHandler listener;
    /**
     * Holds whichever bottom sheet was opened last. The inner click listeners dismiss this field,
     * not a captured local, so opening a second sheet changes which one they close.
     */
    FakeBottomSheetDialog dialog;
    /**
     * Set only by the reset option in the options sheet. The sheet's dismiss listener reads it
     * once, clears it and reloads the whole profile instead of doing the smaller refresh.
     */
    private boolean resetPending;
    /**
     * Zero-based position of the tweet-count radio button, so the value is the tweet count minus
     * one. It is -1 when the profile has no tweets; initTweets sets it to the last tweet index,
     * with a floor of 0.
     */
    int selectedTweetIndex = -1;
    /**
     * Stays null until onActivityCreated, so every method that may run earlier checks it for null
     * first.
     */
    List<ReplyTweetViewHolder> tweetViews;
    /**
     * Entry i is the picker request code for tweet i's attachment. onActivityResult maps 3302 back
     * to index 1 and 3303 to 2, and any other code in this array to 0.
     */
    private static final int[] requestCodes = new int[]{3301, 3302, 3303};
    /**
     * Tells the host which slot a choice from saved data is for: 0 for the header picture, i + 1
     * for tweet card i. It stays -1 until one of those options is tapped.
     */
    private int savedDataIndex = -1;

    /**
     * Every listener here is this fragment, so all taps go to onClick(View), which picks the
     * action by view id. dmContainer, verifiedView and lockIcon get no listener.
     */
    private void setClickListeners() {

        backButton.setOnClickListener(this);
        overflowButton.setOnClickListener(this);

        notifyContainer.setOnClickListener(this);
        followContainer.setOnClickListener(this);
        bannerView.setOnClickListener(this);
        profilePicView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        usernameView.setOnClickListener(this);
        bioView.setOnClickListener(this);
        followCountContainer.setOnClickListener(this);
        followerCountContainer.setOnClickListener(this);
        locationView.setOnClickListener(this);
        webLinkView.setOnClickListener(this);
        bornDateView.setOnClickListener(this);
        joinedDateView.setOnClickListener(this);
        brandingView.setOnClickListener(this);
    }


    /**
     * Creates the fragment with no arguments; all data comes from the shared profile in
     * AppSettings.
     */
    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    /**
     * Flattens the layout first and waits 200 ms, so the flat look is laid out before
     * saveScreenshot draws profileView. saveScreenshot then flattens again before drawing.
     */
    public void postCardLayout(){

        if(!restoreCompactLayout())return;
        profileView.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveScreenshot(profileView);
            }
        }, 200);
    }

    /**
     * Card look used on screen: the main card and tweet cards are scaled to 0.96 with 2 dp
     * elevation, and get 12 dp corners from API 21 (square corners below). Before API 21 every
     * card gets negative margins of 1.5 dp; from API 21 tweet cards get 2.5 dp above and below.
     * The card style setting is applied last.
     */
    private void applyExpandedLayout() {
        // Removes the solid colour that restoreCompactLayout paints, so the space around the
        // scaled cards no longer shows the flat background.
        profileView.setBackground(null);
        mainPostCard.setRadius(AppUtils.dpToPx(getResources(), Build.VERSION.SDK_INT<21?0:12));
        mainPostCard.setCardElevation(AppUtils.dpToPx(getResources(),2));
        mainPostCard.setScaleX(0.96f);
        mainPostCard.setScaleY(0.96f);
        int margin = AppUtils.dpToPx(getResources(),Build.VERSION.SDK_INT<21?1.5f:2.5f);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mainPostCard.getLayoutParams();
        if (Build.VERSION.SDK_INT < 21) {

            // The main card's margins only change below API 21. From API 21 it keeps the margins
            // it already has, which restoreCompactLayout set to 0.
            lp.setMargins(-margin, -margin, -margin, -margin);
        }
        for (int i = 0; i < tweetViews.size(); i++) {
            tweetViews.get(i).getRoot().setScaleX(0.96f);
            tweetViews.get(i).getRoot().setScaleY(0.96f);
            if (Build.VERSION.SDK_INT < 21) {
                ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) tweetViews.get(i).getRoot().getLayoutParams();
                lp2.setMargins(-margin, -margin, -margin, -margin);
            }else {
                ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) tweetViews.get(i).getRoot().getLayoutParams();
                lp2.setMargins(0, margin, 0, margin);
            }
            ((CardView) tweetViews.get(i).getRoot()).setRadius(AppUtils.dpToPx(getResources(), Build.VERSION.SDK_INT<21?0:12));
            ((CardView) tweetViews.get(i).getRoot()).setCardElevation(AppUtils.dpToPx(getResources(), 2));

        }
        // Shows the child that restoreCompactLayout hid. Child 2 comes back only when the profile
        // has tweets, so the flattening cannot leave an empty tweet section showing.
        profileView.getChildAt(0).setVisibility(View.VISIBLE);
        profileView.getChildAt(2).setVisibility(AppSettings.getInstance().getDefaultProfile().hasProfileTweet()?View.VISIBLE:View.GONE);
        // With the card style off, animateCard sets scale back to 1 and radius and elevation to 0
        // on the header and every tweet card, replacing the 0.96 scale, 12 dp radius and 2 dp
        // elevation set above.
        animateCard(false);
    }

    /**
     * Gives the screen the flat look used for the saved image. It paints the night or day
     * background, removes scale, radius and elevation from the header and tweet cards, and hides
     * children 0 and 2. Every path returns true, so the callers' early returns depend only on this
     * value.
     */
    private boolean restoreCompactLayout() {
        if (FakeTweetsApplication.getInstance().isNightMode()) {
            profileView.setBackgroundColor(ContextCompat.getColor(profileView.getContext(), R.color.profileBackgroundDarkColor));
        } else {
            profileView.setBackgroundColor(ContextCompat.getColor(profileView.getContext(), R.color.white));
        }
        mainPostCard.setRadius(0);
        mainPostCard.setCardElevation(0);
        mainPostCard.setScaleX(1);
        mainPostCard.setScaleY(1);
        // Below API 21 the cards get margins of -3 dp on every side; from API 21 the value is 0,
        // which gives plain zero margins.
        int margin = AppUtils.dpToPx(getResources(),Build.VERSION.SDK_INT<21?3:0);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mainPostCard.getLayoutParams();
        layoutParams.setMargins(-margin, -margin, -margin, -margin);
        // tweetViews is null until onActivityCreated, so this method also works on a fragment
        // whose tweets have not been set up.
        if (tweetViews != null) {
            for (int i = 0; i < tweetViews.size(); i++) {
                tweetViews.get(i).getRoot().setScaleX(1);
                tweetViews.get(i).getRoot().setScaleY(1);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tweetViews.get(i).getRoot().getLayoutParams();
                lp.setMargins(-margin, -margin, -margin, -margin);
                ((CardView) tweetViews.get(i).getRoot()).setRadius(0);
                ((CardView) tweetViews.get(i).getRoot()).setCardElevation(0);
            }
        }
        // Hiding children 0 and 2 leaves them out of the bitmap that saveScreenshot draws right
        // after.
        profileView.getChildAt(0).setVisibility(View.GONE);
        profileView.getChildAt(2).setVisibility(View.GONE);
        return true;
    }

    /**
     * Redraws every view that depends on a profile flag: follow and notify buttons, the
     * follows-you badge, DM, verified, lock, bio, location, web link and born date. It then brings
     * the tweet cards in line with the model. This is also the point where cards are created,
     * because loadMainProfile clears them before calling here.
     */
    private void updateActionButtons() {
        if (AppSettings.getInstance().getDefaultProfile().isFollowing()) {
            followContainer.setBackgroundResource(R.drawable.bg_follow_action_button_fill);

            ((TextView) followContainer.getChildAt(0)).setText(getString(R.string.following));
            ((TextView) followContainer.getChildAt(0)).setTextColor(Color.WHITE);

            // The notify button exists only while following: it is shown here and hidden in the
            // not-following branch, and its icon and fill follow isNotifyOn.
            notifyContainer.setVisibility(View.VISIBLE);
            if (AppSettings.getInstance().getDefaultProfile().isNotifyOn()) {
                notifyContainer.setBackgroundResource(R.drawable.bg_follow_action_button_fill);
                ((ImageView) notifyContainer.getChildAt(0)).setImageResource(R.drawable.ic_vector_notifications_following);

            } else {
                notifyContainer.setBackgroundResource(R.drawable.bg_follow_action_button);
                ((ImageView) notifyContainer.getChildAt(0)).setImageResource(R.drawable.ic_vector_notifications_follow);

            }
        } else {
            followContainer.setBackgroundResource(R.drawable.bg_follow_action_button);

            ((TextView) followContainer.getChildAt(0)).setText(getString(R.string.follow));
            ((TextView) followContainer.getChildAt(0)).setTextColor(ContextCompat.getColor(getActivity(), R.color.content_highlight));

            notifyContainer.setVisibility(View.GONE);
        }

        if (AppSettings.getInstance().getDefaultProfile().isFollowingYou()) {

            // Tints the badge background with SRC_ATOP in a colour picked by night mode, so the
            // badge keeps its shape and takes the theme colour.
            followsYouView.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), ((FakeTweetsApplication) getActivity().getApplication()).isNightMode() ? R.color.dark_bg_16_ : R.color.bg_230_), PorterDuff.Mode.SRC_ATOP);
            followsYouView.setVisibility(View.VISIBLE);

        } else {
            followsYouView.setVisibility(View.GONE);

        }
        dmContainer.setVisibility(AppSettings.getInstance().getDefaultProfile().isDMAllowed() ? View.VISIBLE : View.GONE);
        verifiedView.setVisibility(AppSettings.getInstance().getDefaultProfile().getUserModel().isVerified()?View.VISIBLE:View.GONE);
        lockIcon.setVisibility(AppSettings.getInstance().getDefaultProfile().getUserModel().isPrivate()?View.VISIBLE:View.GONE);
        bioView.setVisibility(AppSettings.getInstance().getDefaultProfile().isBioEnabled() ? View.VISIBLE : View.GONE);
        ((ViewGroup) (locationView.getParent())).setVisibility(AppSettings.getInstance().getDefaultProfile().isLocationEnabled() ? View.VISIBLE : View.GONE);
        ((ViewGroup) (webLinkView.getParent())).setVisibility(AppSettings.getInstance().getDefaultProfile().isWebLinkEnabled() ? View.VISIBLE : View.GONE);
        ((ViewGroup) (bornDateView.getParent())).setVisibility(AppSettings.getInstance().getDefaultProfile().isBornDateEnabled() ? View.VISIBLE : View.GONE);
        if (AppSettings.getInstance().getDefaultProfile().hasProfileTweet()) {
            // initTweets receives the last tweet index, not the count. With 3 tweets it gets 2,
            // which becomes selectedTweetIndex, so the options sheet's third radio button starts
            // selected.
            initTweets(AppSettings.getInstance().getDefaultProfile().getProfileTweets().size() - 1);
            tabBarContainer.setVisibility(View.VISIBLE);
            profileView.getChildAt(2).setVisibility(View.VISIBLE);
        } else {
            // With tweets turned off, the selection is reset and all card views are dropped.
            selectedTweetIndex = -1;
            tweetContainer.removeAllViews();
            if(tweetViews != null)
            tweetViews.clear();
            // Empties the model's tweet list and sets its count to 0, so turning tweets off
            // discards them instead of only hiding them.
            AppSettings.getInstance().getDefaultProfile().getProfileTweets().clear();
            AppSettings.getInstance().getDefaultProfile().setProfileTweetCount(0);
            // With no tweets, the tab bar is hidden only for a private user; the tweets branch
            // above always shows it.
            tabBarContainer.setVisibility(AppSettings.getInstance().getDefaultProfile().getUserModel().isPrivate()?View.GONE:View.VISIBLE);
            profileView.getChildAt(2).setVisibility(View.GONE);
        }
    }
    /**
     * Receives the action id that UserRepository passes back after a lookup, compared against view
     * ids. Ids other than the profile picture's are ignored.
     */
    private void handleUserSelection(int id, UserModel user){
        switch (id) {

            case R.id.profile_profilepic_imageview:
                // Applies the user only for the profile picture id, and only when both isAdded() and
                // isVisible() return true.
                if (!isAdded() || !isVisible()) return;
                // saveOld true makes updateUserInfo start a delayed transition, so the new name,
                // badges and images animate in.
                updateUserInfo(user,true);
                break;
        }
    }

    /**
     * Draws v into a new bitmap and saves it on a SaveBitmapTask, then restores the card look and
     * records the result. v must already be laid out, because Bitmap.createBitmap throws for a
     * width or height of 0.
     */
    private void saveScreenshot(final ViewGroup v){
       if(!restoreCompactLayout())return;
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 3000 px view needs about 13 MB for this
        // bitmap.
        final Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(screenshot);
        // Drawing happens after restoreCompactLayout, so the bitmap shows the flat look without
        // children 0 and 2.
        v.draw(canvas);
        // The callback receives the saved path, and a null path is treated as a failed save.
        new SaveBitmapTask(screenshot,(path)->{
            // A screen left before the save ends (turned or closed) has no layout or host to update.
            if (getActivity() == null) return;
            //update layout to current
            applyExpandedLayout();
            if(path!=null) {
                Gson gson = new Gson();
                SaveItem saveItem = new SaveItem();
                saveItem.setType(SaveItem.SAVEITEM_TYPE.FAKE_PROFILE);
                saveItem.setImageUri(path);
                // Stores the whole current profile as Gson JSON next to the image path, so the
                // saved item keeps the data that produced the picture.
                saveItem.setDataJson(gson.toJson(AppSettings.getInstance().getDefaultProfile()));
                // The item is only added when getActivity() is non-null.
                if (getActivity() != null)
                    ((MainActivity) getActivity()).addSaveItem(saveItem);
                // "ss_ended" is sent after both success and failure, so the host always hears that
                // the save finished.
                dispatchEvent("ss_ended");
                // From Android Q the toast leaves out the path; before it, the toast shows the
                // returned path.
                Toast.makeText(getActivity(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q? "Saved to gallery":"Screenshot saved to Gallery : "+path, Toast.LENGTH_SHORT).show();
            }else{//failed
                Toast.makeText(getActivity(),"Save failed!",Toast.LENGTH_SHORT).show();
                dispatchEvent("ss_ended");
            }
        }).execute(v.getContext());
    }
    /**
     * Looks up an account by screen name through the Twitter SDK's users service. An empty name or
     * a missing session returns at once with no request. The result comes back on the enqueue
     * callback, not on this call.
     */
    private void showUserLookup(TwitterSession session, final ImageView v, String username){
        if(TextUtils.isEmpty(username)||session==null){
            return;
        }
        new ApiClient(session).getUsersService().show(null,username,true).enqueue(new Callback<User>(){
            @Override
            public void failure(TwitterException exception) {
                // Removing the name from the requested set lets a later failed image load start a
                // new lookup. The host gets the name under Intent.EXTRA_STREAM to show its
                // not-found toast.
                UserRepository.getRequestedUsers().remove(username);
                Bundle args = new Bundle();
                args.putString(Intent.EXTRA_STREAM,username);
                fireEvent("userdata_notfound_toast",args);

            }

            @Override
            public void success(Result<User> result) {
                // UserRepository turns the SDK user into a UserModel and calls back. Only the
                // two-argument onUserAction reaches handleUserSelection; the three-argument form
                // does nothing here.
                UserRepository.deliverUser(result.data, username, new UserListener() {
                    @Override
                    public void onUserAction(int action, UserModel userModel) {
                        handleUserSelection(action,userModel);
                    }

                    @Override
                    public void onUserAction(int action, UserModel userModel,int type) {
                    }

                });
            }


        });

    }

    /**
     * Wires every tappable part of one tweet card: attachment, name, username, text, date, avatar,
     * likes, retweets, reply count and the options button. Call it once per holder, right after
     * the holder is added to tweetViews and tweetContainer.
     */
    private void bindTweetListeners(final ReplyTweetViewHolder tweetHolder) {

        tweetHolder.getAttachment().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time, so a card uses its current position. The
                // second card opens the picker with 3302, which onActivityResult maps back to
                // tweet index 1.
                openImagePicker(requestCodes[tweetViews.indexOf(tweetHolder)]);
            }
        });
        tweetHolder.getName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each text edit uses the same order: build the TextEditDialog with the tapped
                // view and a title, create the AlertDialog, show it, then bind it.
                TextEditDialog textEditDialog = new TextEditDialog(ProfileFragment.this, R.layout.custom_dialog,(TextView) v, getString(R.string.name));
                AlertDialog alertDialog = textEditDialog.create();
                alertDialog.show();
                textEditDialog.bindDialog(alertDialog);
            }
        });
        tweetHolder.getUsername().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextEditDialog textEditDialog = new TextEditDialog(ProfileFragment.this, R.layout.custom_dialog,(TextView) v, getString(R.string.username));
                AlertDialog alertDialog = textEditDialog.create();
                alertDialog.show();
                textEditDialog.bindDialog(alertDialog);
            }
        });
        tweetHolder.getTweetText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                TextEditDialog textEditDialog = new TextEditDialog(ProfileFragment.this, R.layout.custom_dialog,(TextView) v, getString(R.string.tweet));
                AlertDialog alertDialog = textEditDialog.create();
                alertDialog.show();
                textEditDialog.bindDialog(alertDialog);
            }
        });
        tweetHolder.getDate().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tweet date uses the timestamp picker layout instead of the plain text dialog
                // used by the other fields.
                TextEditDialog textEditDialog = new TextEditDialog(ProfileFragment.this, R.layout.reply_timestamp_picker_layout,(TextView) v, getString(R.string.tweet_date));
                AlertDialog alertDialog = textEditDialog.create();
                alertDialog.show();
                textEditDialog.bindDialog(alertDialog);
            }
        });
        // Opens the same three-choice sheet as the header picture: account lookup, gallery or
        // saved data. Each choice is tied to this card's position.
        tweetHolder.getProfileImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show alert to ask for data

                dialog = new FakeBottomSheetDialog(getActivity());
                dialog.setContentView(R.layout.get_data_alert_layout);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                TextView title = dialog.findViewById(R.id.alert_title_textview);
                title.setText(getString(R.string.profile_user_data));
                dialog.findViewById(R.id.info_get_data_from_twitter_textview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Maps the card's position to 3221, 3222 or 3223. onActivityResult handles
                        // all three like 1000 and replaces the profile's user, so the position
                        // only changes the request code. Positions past 2 start nothing.
                        for(int i=0;i<tweetViews.size();i++){
                            if(tweetViews.get(i).equals(tweetHolder)){
                                switch (i){
                                    case 0:
                                        startActivityForResult(new Intent(getActivity(), TwitterLogin.class).setAction("action_profile"), 3221);
                                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        break;
                                    case 1:
                                        startActivityForResult(new Intent(getActivity(), TwitterLogin.class).setAction("action_profile"), 3222);
                                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        break;
                                    case 2:
                                        startActivityForResult(new Intent(getActivity(), TwitterLogin.class).setAction("action_profile"), 3223);
                                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        break;
                                }
                                // Stops at the first card that matches, so only one login screen
                                // is started.
                                break;
                            }

                        }
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.info_select_from_gallary_textview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Uses 3210, which sets the profile's shared picture. refreshProfileImages
                        // then reloads it on the header and on every card.
                        openImagePicker(3210);
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.info_select_from_saved_data_textview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        for(int i=0;i<tweetViews.size();i++){
                            if(tweetViews.get(i).equals(tweetHolder)){
                                // Stored as i + 1 so that 0 stays the header's slot; the first
                                // card becomes 1.
                                savedDataIndex = i+1;
                                break;
                            }

                        }
                        // The host opens its saved-data list and can read getSavedDataIndex to
                        // learn which slot the choice is for.
                        dispatchEvent("save_data_open");
                    }
                });
            }
        });
        tweetHolder.getLikesContainer().setOnClickListener(new LikeClickListener(ProfileFragment.this));
        tweetHolder.getRetweetContainer().setOnClickListener(new RetweetClickListener(ProfileFragment.this));
        tweetHolder.getReplyCountContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit goes to the reply count TextView from the holder, not to the tapped
                // container.
                TextEditDialog textEditDialog = new TextEditDialog(ProfileFragment.this, R.layout.custom_dialog, tweetHolder.getReplyCountText(), getString(R.string.replies));
                AlertDialog alertDialog = textEditDialog.create();
                alertDialog.show();
                textEditDialog.bindDialog(alertDialog);

            }
        });
        tweetHolder.getMoreOptions().setOnClickListener(new OptionsClickListener(ProfileFragment.this));

    }

    /**
     * Applies one CardScaleConfig to a card. With showAnim, radius and elevation change at once,
     * and only while attached, while scale animates over 400 ms with an accelerating curve.
     * Without it, all four are set directly. Below API 21 the radius is always 0.
     */
    private void applyCardTransform(CardScaleConfig config, CardView view,boolean showAnim) {
        if (showAnim) {

            if(getActivity() != null) {
                view.setRadius(Build.VERSION.SDK_INT<21?0:config.getRadius());
                view.setCardElevation(config.getElevation());
            }
            view.animate()
                    .scaleX(config.getScaleX())
                    .scaleY(config.getScaleY())
                    .setDuration(400)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();
        } else {
            view.setScaleX(config.getScaleX());
            view.setScaleY(config.getScaleY());
            view.setRadius(Build.VERSION.SDK_INT<21?0:config.getRadius());
            view.setCardElevation(config.getElevation());
        }

            if (Build.VERSION.SDK_INT < 21) {
                // Below API 21 the negative margin follows the scale: 3 dp for scale 1 (card style
                // off) and 1.5 dp for any other scale, such as the 0.96 used by the card style.
                int margin = AppUtils.dpToPx(getResources(),(config.getScaleX()==1&&config.getScaleY() ==1)?3:1.5f);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.setMargins(-margin, -margin, -margin, -margin);
            }

    }
    /**
     * Applies the config to every tweet card. From API 21 it also sets 2.5 dp margins above and
     * below each card, whatever the config, and leaves the sides at 0.
     */
    private void applyTweetTransform(CardScaleConfig config,boolean showAnim) {
        if (tweetViews != null) {
            int margin = AppUtils.dpToPx(getResources(),2.5f);
            for (int i = 0; i < tweetViews.size(); i++) {
                CardView cardView = (CardView) tweetViews.get(i).getRoot();
                applyCardTransform(config,cardView,showAnim);
                if (Build.VERSION.SDK_INT >= 21) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
                    layoutParams.setMargins(0, margin, 0, margin);
                }
            }
        }
    }

    /**
     * Loads a tweet attachment, with center crop and a small placeholder. This request has no
     * failure listener, so a failed attachment never starts an account lookup.
     */
    private void loadImage(String path, ImageView iv) {
        String imageUri = AppUtils.toDisplayablePath(getContext(),path);
        Glide.with(ProfileFragment.this)
                .load(imageUri)
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.placeholderOf(R.drawable.placeholder_small))
                .into(iv);
    }

    /**
     * Loads an avatar into iv with this fragment as the Glide listener, so a failed network load
     * reaches onLoadFailed, which may start an account lookup.
     */
    private void loadProfileImage(String path, ImageView iv) {
        String imageUri = AppUtils.toDisplayablePath(getContext(),path);
        // strip the size suffix from remote avatar URLs
        if(imageUri!=null&& URLUtil.isNetworkUrl(imageUri)) {
            // "_normal" is checked first and "_bigger" only when it is absent, and String.replace
            // removes every occurrence: photo_normal.jpg becomes photo.jpg, and photo_bigger.jpg
            // also becomes photo.jpg.
            if(!imageUri.contains("_normal")){
                if(imageUri.contains("_bigger")){
                    imageUri = imageUri.replace("_bigger","");
                }
            }else{
               imageUri = imageUri.replace("_normal","");
            }

        }
        Glide.with(this)
                .load(imageUri)
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user))
                .listener(this)
                .into(iv);

    }
    /**
     * Moves one tweet inside the model list. Equal indices or a negative index return false with
     * no change. Only the model changes, so callers must rebind the cards. Example: [A, B, C] with
     * from 0 and to 2 becomes [B, C] after the remove, then [B, C, A].
     */
    boolean moveTweet(int from, int to){
        if(from==to||to<0||from <0)return false;
        List<ProfileTweetModel> l = AppSettings.getInstance().getDefaultProfile().getProfileTweets();
        ProfileTweetModel st = l.get(from);
        // The tweet is removed by object, so the list shrinks by one before the insert, and to
        // counts positions in that shorter list.
        l.remove(st);
        l.add(to,st);
        AppSettings.getInstance().getDefaultProfile().setProfileTweets(l);
        return true;
    }

    /**
     * Loads the banner into bannerView with center crop, showing a solid colour while the load
     * runs. No listener is attached, so a banner failure starts no lookup.
     */
    private void loadBanner(String path) {
        String imageUri = AppUtils.toDisplayablePath(getContext(),path);
        Glide.with(ProfileFragment.this)
                .load(imageUri)
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.placeholderOf(new ColorDrawable(Color.rgb(29,
                        161,
                        242))))
                .into(ProfileFragment.this.bannerView);
    }
    /**
     * Routes picker and login results by request code. A cancelled result or a null intent is
     * ignored. Code 1000 and 3221–3223 replace the user; 3201 and 3210 set the profile picture;
     * 3202 sets the banner; the codes in requestCodes set one tweet's attachment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000 || requestCode == 3221 || requestCode == 3222 || requestCode == 3223) {
                // The login screen returns seven entries: 0 name, 1 username, 2 verified as "Y", 3
                // picture, 4 bio or the text "null", 5 banner, 6 private as "Y". A missing array
                // ends handling with no change.
                CharSequence[] userInfo = intent.getCharSequenceArrayExtra("user_info");
                if (userInfo == null) return;
                UserModel user = new UserModel();
                user.setName(userInfo[0].toString());
                // Adds the @ only when it is missing: "abc" becomes "@abc", and "@abc" stays as it
                // is.
                String username = userInfo[1].charAt(0)=='@'?userInfo[1].toString():"@"+userInfo[1].toString();
                user.setUsername(username);
                user.setVerified(userInfo[2].toString().contentEquals("Y"));
                user.setProfilePicUri(userInfo[3].toString());
                // String.valueOf turns a null banner entry into the text "null" instead of
                // throwing.
                user.setBannerUri(String.valueOf(userInfo[5]));
                user.setPrivate(userInfo[6].toString().contentEquals("Y"));
                AppSettings.getInstance().getDefaultProfile().setUserModel(user);
                // The bio changes only when the entry is not the text "null". It is set here
                // because updateUserInfo does not touch the bio.
                if(!userInfo[4].toString().contentEquals("null")) {
                    AppSettings.getInstance().getDefaultProfile().setBioDescription(userInfo[4].toString());
                    String bioHtml = TextEditDialog.highlightTweetText(AppSettings.getInstance().getDefaultProfile().getBioDescription().trim());
                    if(Build.VERSION.SDK_INT>=24) {
                        bioView.setText(Html.fromHtml(bioHtml,Html.FROM_HTML_MODE_LEGACY));
                    }else{
                        bioView.setText(Html.fromHtml(bioHtml));
                    }
                }
                // saveOld false here, so the new user appears without a transition.
                updateUserInfo(user,false);
                return;
            }
            String pathimage;
            // 3201 comes from the header picture's gallery option. refreshProfileImages reloads
            // the header and every card, since all of them show the profile's picture.
            if (requestCode == 3201) {

                pathimage = AppUtils.getPathFromIntent(getContext(),intent);
                if (pathimage == null) return;
                AppSettings.getInstance().getDefaultProfile().getUserModel().setProfilePicUri(pathimage);
                refreshProfileImages();
                return;
            }else if (requestCode == 3202) {

                pathimage = AppUtils.getPathFromIntent(getContext(),intent);
                if (pathimage == null) return;
                AppSettings.getInstance().getDefaultProfile().getUserModel().setBannerUri(pathimage);
                loadBanner(AppSettings.getInstance().getDefaultProfile().getUserModel().getBannerUri());

                return;
            }
            // 3210 comes from a tweet card's gallery option and has the same effect as 3201.
            if (requestCode == 3210) {
                pathimage = AppUtils.getPathFromIntent(getContext(),intent);
                if (pathimage == null) return;
                AppSettings.getInstance().getDefaultProfile().getUserModel().setProfilePicUri(pathimage);
                refreshProfileImages();
            } else if (AppUtils.containsInt(requestCode, requestCodes)) {
                String path = AppUtils.getPathFromIntent(getContext(),intent);
                int tweetIndex;
                // Example: 3303 gives tweet index 2; any code in requestCodes not named below,
                // including 3301, gives 0.
                switch (requestCode) {
                    case 3302:
                        tweetIndex = 1;
                        break;
                    case 3303:
                        tweetIndex = 2;
                        break;
                    default:
                        tweetIndex = 0;
                        break;
                }
                if (path == null) return;
                // Writes the first image item of that tweet, so the tweet must already have an
                // image model with at least one item.
                AppSettings.getInstance().getDefaultProfile().getProfileTweets()
                        .get(tweetIndex)
                        .getImageModel().getImageItems().get(0).setImageUri(path);
                // Only that card's attachment view is reloaded; the other cards stay as they are.
                loadImage(path, tweetViews.get(tweetIndex).getAttachment());
            }
        }
    }
    /**
     * Applies the saved user at pos through clone(). If cloning throws, the stack trace is printed
     * and the profile stays unchanged. saveOld is passed on to updateUserInfo, where true animates
     * the change.
     */
    public void selectUserAt(int pos,boolean saveOld){
        try {
            UserModel user = (UserModel) AppSettings.getInstance().getSavedUsers().get(pos).clone();
            updateUserInfo(user, saveOld);
            Toast.makeText(getActivity(), user.getName() + " Selected", Toast.LENGTH_SHORT).show();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
    }
    /**
     * The host must implement ActionHandler, or attaching throws a RuntimeException; afterwards
     * fireEvent and dispatchEvent reach it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActionHandler) {
            listener = (ActionHandler) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_fake_profile, container, false);
    }

    /**
     * Only finds views here. Binding waits for onActivityCreated, which needs these fields filled.
     * Some views are searched from the root and others from profileView.
     */
    @Override
    public void onViewCreated(View c, Bundle savedInstanceState) {
        super.onViewCreated(c, savedInstanceState);
        profileView = c.findViewById(R.id.profile_view);
        mainPostCard=profileView.findViewById(R.id.profile_main_post);
        backButton = c.findViewById(R.id.profile_options_back_button);
        overflowButton = profileView.findViewById(R.id.profile_options_overflow_button);

        dmContainer=profileView.findViewById(R.id.profile_action_dm_container);
        followsYouView=profileView.findViewById(R.id.follows_you_textview);
        notifyContainer=profileView.findViewById(R.id.profile_action_notifiy_container);
        followContainer=profileView.findViewById(R.id.profile_action_follow_container);
        bannerView = c.findViewById(R.id.profile_banner_imageview);
        profilePicView = c.findViewById(R.id.profile_profilepic_imageview);
        nameView=c.findViewById(R.id.profile_name_textview);
        usernameView=c.findViewById(R.id.profile_username_textview);
        verifiedView=c.findViewById(R.id.profile_verified_imageview);
        lockIcon=c.findViewById(R.id.profile_lock_icon);
        bioView=c.findViewById(R.id.profile_bio_description);
        followerCountContainer=c.findViewById(R.id.profile_follower_count_container);
        followCountContainer=c.findViewById(R.id.profile_follow_count_container);
        locationView=c.findViewById(R.id.profile_location_textview);
        webLinkView=c.findViewById(R.id.profile_weblink_textview);
        bornDateView=c.findViewById(R.id.profile_borndate_textview);
        joinedDateView=c.findViewById(R.id.profile_joined_date_textview);
        brandingView=c.findViewById(R.id.tweet_branding_textview);
        tweetContainer=profileView.findViewById(R.id.profile_tweet_container);
        tabBarContainer = profileView.findViewById(R.id.profile_tab_bar_container);
    }

    public TextView getBornDateView() {
        return bornDateView;
    }

    public int getSavedDataIndex() {
        return savedDataIndex;
    }

    public TextView getJoinedDateView() {
        return joinedDateView;
    }

    /**
     * Returns null before onActivityCreated and a live list afterwards, so callers that change it
     * change this fragment's cards.
     */
    public List<ReplyTweetViewHolder> getTweetViews() {
        return tweetViews;
    }


    /**
     * Below API 23 the status bar keeps its colour; from API 23 it is set from the night or day
     * colour. Resources.getColor with a Theme argument needs API 23.
     */
    public void applyStatusBarColor(Window window){
        if (FakeTweetsApplication.getInstance().isNightMode()) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            window.setStatusBarColor(getResources().getColor(R.color.windowBackgroundDarkColor, null));
        }else{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            window.setStatusBarColor(getResources().getColor(R.color.white_232, null));

        }
    }
    /**
     * Replaces the shared profile, then reloads every view with the reveal animation.
     * loadMainProfile(true) rebuilds the tweet cards too.
     */
    public void setProfile(ProfileModel profile) {
        AppSettings.getInstance().setDefaultProfile(profile);
        loadMainProfile(true);
    }

    /**
     * Actions 0 to 3 all apply the user with animation; any other action, or a null user, changes
     * nothing.
     */
    public void showUserAt(UserModel cardOptions, int action){
        if(cardOptions==null)return;
        switch (action) {
            case 0:
            case 1:
            case 2:
            case 3:
                updateUserInfo(cardOptions,true);
                break;
        }
    }
    /**
     * Stores user in the profile, then updates the header name, username, badges, picture and
     * banner, and the per-card identity fields. When saveOld is true the change is animated. The
     * bio, location and counts are left as they are.
     */
    public void updateUserInfo(UserModel user,boolean saveOld){
        AppSettings.getInstance().getDefaultProfile().setUserModel(user);
        if(saveOld)
        TransitionManager.beginDelayedTransition((ViewGroup)(verifiedView.getParent()));
        nameView.setText(user.getName());
        usernameView.setText(user.getFormattedUsername());
        verifiedView.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);
        lockIcon.setVisibility(user.isPrivate() ? View.VISIBLE : View.GONE);
        // A failed remote avatar load can start an account lookup through onLoadFailed.
        loadProfileImage(user.getProfilePicUri(), profilePicView);
        loadBanner(user.getBannerUri());
        refreshTweetViews(saveOld);
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Always returns false. Only a failed network URL starts a lookup. With a connection and a
        // session, the URL is mapped through getUsernameForView using the view's id, and a lookup
        // starts unless that URL was already loaded. With no session "login_toast" is sent; with
        // no connection a toast is shown.
        if(model==null)return false;
        // Glide wraps an ImageView passed to into() in a ViewTarget, so the cast gets back the
        // view whose id selects the username.
        final ImageView v = (ImageView) ((ViewTarget)target).getView();
        if(model instanceof String){
            String text = (String) model;
            if(URLUtil.isNetworkUrl(text)){
                if(UserRepository.isNetworkAvailable(getActivity())) {
                    TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                    if (session == null) {
                        dispatchEvent("login_toast");
                        return false;
                    }
                    text = UserRepository.getUsernameForView(text, v.getId());
                    // isRequested stops a second lookup for a name that is still pending;
                    // showUserLookup's failure path removes the name again.
                    if (text != null && !UserRepository.isRequested(text)) {
                        showUserLookup(session, v, text);
                    }
                }
                else
                    Toast.makeText(getActivity(),"Failed to load image! No internet Connection",Toast.LENGTH_SHORT).show();
            }
        }
        // Returning false lets Glide go on to its normal handling, so the placeholder stays in the
        // view.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide put the drawable into the target as usual.
        return false;
    }


    /**
     * Forwards an event with arguments to the host and returns its answer; with no host it returns
     * false.
     */
    public boolean fireEvent(String event,Bundle args) {
        if(listener != null) {
            return listener.handleAction(event, args);
        }
        return false;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        long time = System.currentTimeMillis();
        long endtime = 1581990000000L;
        boolean safti = time < endtime;
        // tweetViews has to exist before loadMainProfile, because updateActionButtons calls
        // initTweets, which adds holders to it.
        tweetViews = new ArrayList<>();
        // false skips the circular reveal on the first load.
        loadMainProfile(false);
        // Applies the card style setting without animation, once the cards have been built.
        animateCard(false);
        // Listeners are wired last, after every view has its data.
        setClickListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    /**
     * Loads a clone of the saved profile at pos and shows it with the reveal. A
     * CloneNotSupportedException is only printed and nothing changes.
     */
    public void selectSavedProfile(int pos) {
        try {
            setProfile((ProfileModel) AppSettings.getInstance().getSavedProfiles().get(pos).clone());
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
    }

    /**
     * Sends an event with no arguments and returns the host's answer. openImagePicker treats true
     * as a request to stop.
     */
    public boolean dispatchEvent(String event){
        if(listener != null) {
            return listener.handleAction(event, null);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The options bar and status bar colour are set only when the host is a MainActivity.
        if (getActivity() != null) {
            Activity context = getActivity();
            if (context instanceof MainActivity) {
                ((MainActivity) context).setOptionsBarVisible(true);
                applyStatusBarColor(context.getWindow());
            }
        }
    }


    @Override
    public void onStop() {

        // The profile is saved before super.onStop() runs.
        AppSettings.getInstance().saveDefaultProfile();
        super.onStop();
    }
    /**
     * Rebuilds the whole screen from the shared profile: it scrolls the parent to the top, loads
     * images and texts, drops all tweet cards so updateActionButtons rebuilds them, formats the
     * counts and sets branding. When b is true on API 21+, a circular reveal runs once after the
     * next layout pass.
     */
    public void loadMainProfile(boolean b) {
        long start = System.currentTimeMillis();
        profileView.setVisibility(View.INVISIBLE);
        ((View)profileView.getParent()).setScrollY(0);
        loadProfileImage(AppSettings.getInstance().getDefaultProfile().getUserModel().getProfilePicUri(), profilePicView);
        loadBanner(AppSettings.getInstance().getDefaultProfile().getUserModel().getBannerUri());
        nameView.setText(AppSettings.getInstance().getDefaultProfile().getUserModel().getName());
        usernameView.setText(AppSettings.getInstance().getDefaultProfile().getUserModel().getFormattedUsername());
        String bioHtml = TextEditDialog.highlightTweetText(AppSettings.getInstance().getDefaultProfile().getBioDescription().trim());
        if(Build.VERSION.SDK_INT>=24) {
            bioView.setText(Html.fromHtml(bioHtml,Html.FROM_HTML_MODE_LEGACY));
        }else{
            bioView.setText(Html.fromHtml(bioHtml));
        }
        locationView.setText(AppSettings.getInstance().getDefaultProfile().getLocation());
        webLinkView.setText(AppSettings.getInstance().getDefaultProfile().getWeblink());
        bornDateView.setText(AppSettings.getInstance().getDefaultProfile().getBornDate());
        joinedDateView.setText(AppSettings.getInstance().getDefaultProfile().getJoinedDate());
        // Emptying the container makes initTweets take its first branch and build one new card per
        // model tweet.
        if(tweetContainer.getChildCount()>0)
            tweetContainer.removeAllViews();
        if(tweetViews!=null)
            tweetViews.clear();
        updateActionButtons();
        ((TextView)followerCountContainer.getChildAt(0)).setText(TextEditDialog.formatDigitsCount(String.valueOf(AppSettings.getInstance().getDefaultProfile().getFollowersCount())));
        ((TextView)followCountContainer.getChildAt(0)).setText(TextEditDialog.formatDigitsCount(String.valueOf(AppSettings.getInstance().getDefaultProfile().getFollowingCount())));
        refreshBranding(false);
        if (b) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                profileView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Remove the listener so we dont re-animate this anymore.
                        profileView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Start animation from the center (approx  of the item).
                        int cx = profileView.getWidth() / 2;
                        // Centres the reveal on the smaller of two heights: the ancestor three
                        // levels up and profileView. Example: with an ancestor of 1800 px, a
                        // profile of 3000 px and a width of 1080 px, cx is 540 and cy is 900.
                        int cy = ((View)profileView.getParent().getParent().getParent()).getHeight()<profileView.getHeight()?(((View)profileView.getParent().getParent().getParent()).getHeight() / 2):(profileView.getHeight()/2);
                        // The radius is the distance from the centre to the corner: hypot(540,
                        // 900) is about 1050 px, enough to cover the visible part.
                        float finalRadius = (float) Math.hypot(cx, cy);
                        Animator animator = ViewAnimationUtils.createCircularReveal(profileView, cx, cy, 0, finalRadius);
                        if (animator != null) {
                            animator.setDuration(400);
                            animator.start();
                        }

                    }
                });
            }
        }
        profileView.setVisibility(View.VISIBLE);
        // Logs how many milliseconds the rebuild took, measured from the start of this method.
        Log.d("FakeProfileFragment", "initMainProfile: endTime = "+(System.currentTimeMillis()-start));
    }

    /**
     * Shows or hides the lock on the header and, when there are tweets, on every card. When b is
     * true the change is animated from the grandparent of profileView.
     */
    public void refreshLockState(boolean b){
        if(b)
        TransitionManager.beginDelayedTransition((ViewGroup)(this.profileView.getParent().getParent()));
        lockIcon.setVisibility(AppSettings.getInstance().getDefaultProfile().getUserModel().isPrivate()?View.VISIBLE:View.GONE);
        if(AppSettings.getInstance().getDefaultProfile().hasProfileTweet()&& tweetViews!=null){
            for(int i = 0; i< tweetViews.size(); i++){
                tweetViews.get(i).setLockVisibility(AppSettings.getInstance().getDefaultProfile().getUserModel().isPrivate()?View.VISIBLE:View.GONE);
            }
            // When the user isPrivate and the profile has tweets, following is forced on.
            if(AppSettings.getInstance().getDefaultProfile().getUserModel().isPrivate()){
                if(AppSettings.getInstance().getDefaultProfile().hasProfileTweet()){
                    AppSettings.getInstance().getDefaultProfile().setFollowing(true);
                }
            }
        }
    }
    /**
     * Copies the profile name to the header and every tweet card. When b is true, the header's
     * parent and the tweet container each get a transition.
     */
    public void refreshName(boolean b){
        if(b)
            TransitionManager.beginDelayedTransition((ViewGroup)(nameView.getParent()));
        nameView.setText(AppSettings.getInstance().getDefaultProfile().getUserModel().getName());
       if(AppSettings.getInstance().getDefaultProfile().hasProfileTweet()&& tweetViews!=null){
           if(b)
               TransitionManager.beginDelayedTransition(tweetContainer);
            for(int i = 0; i< tweetViews.size(); i++){
                tweetViews.get(i).getName().setText(AppSettings.getInstance().getDefaultProfile().getUserModel().getName());
            }
        }
    }
    /**
     * Copies the formatted username to the header and every card, with one transition on
     * profileView when b is true.
     */
    public void refreshUsername(boolean b){
        if(b)
        TransitionManager.beginDelayedTransition(this.profileView);
        usernameView.setText(AppSettings.getInstance().getDefaultProfile().getUserModel().getFormattedUsername());
        if(AppSettings.getInstance().getDefaultProfile().hasProfileTweet()&& tweetViews!=null){
            for(int i = 0; i< tweetViews.size(); i++){
                tweetViews.get(i).getUsername().setText(AppSettings.getInstance().getDefaultProfile().getUserModel().getFormattedUsername());
            }
        }
    }
    /**
     * Shows or hides the verified badge on the header and on every card, from the user's verified
     * flag.
     */
    public void refreshVerified(boolean b){
        if(b)
        TransitionManager.beginDelayedTransition((ViewGroup)(this.profileView.getParent().getParent()));
        verifiedView.setVisibility(AppSettings.getInstance().getDefaultProfile().getUserModel().isVerified()?View.VISIBLE:View.GONE);
        if(AppSettings.getInstance().getDefaultProfile().hasProfileTweet()&& tweetViews!=null){
            for(int i = 0; i< tweetViews.size(); i++){
                tweetViews.get(i).setVerifiedVisibility(AppSettings.getInstance().getDefaultProfile().getUserModel().isVerified()?View.VISIBLE:View.GONE);
            }
        }
    }

    /**
     * Rewrites only the identity parts of each card: name, username, badges and avatar. Tweet
     * text, counts and attachments stay as they are.
     */
    public void refreshTweetViews(boolean saveOld){
        if(AppSettings.getInstance().getDefaultProfile().hasProfileTweet()&& tweetViews!=null){
            if(saveOld)
                TransitionManager.beginDelayedTransition(tweetContainer);
            for(int i = 0; i< tweetViews.size(); i++){
                ReplyTweetViewHolder holder =tweetViews.get(i);
                holder.getName().setText(AppSettings.getInstance().getDefaultProfile().getUserModel().getName());
                holder.getUsername().setText(AppSettings.getInstance().getDefaultProfile().getUserModel().getFormattedUsername());
                boolean verified = AppSettings.getInstance().getDefaultProfile().getUserModel().isVerified();
                holder.setVerifiedVisibility(verified?View.VISIBLE:View.GONE);
                holder.setLockVisibility(AppSettings.getInstance().getDefaultProfile().getUserModel().isPrivate()?View.VISIBLE:View.GONE);
                loadProfileImage(AppSettings.getInstance().getDefaultProfile().getUserModel().getProfilePicUri(), holder.getProfileImage());
            }
        }
    }
    /**
     * brandingView stays null until onViewCreated runs, so this does nothing if called earlier.
     */
    public void refreshBranding(boolean b){
        if(brandingView!=null) {
            if (b)
                TransitionManager.beginDelayedTransition((ViewGroup) (this.profileView.getParent().getParent()));
            brandingView.setText(AppSettings.getInstance().getBrandingText()
            );
            brandingView.setVisibility( AppSettings.getInstance().isBrandingEnabled() ?View.VISIBLE:View.GONE);
        }
    }
    /**
     * Reloads the profile picture on the header and on every card, so all of them keep showing the
     * same image.
     */
    public void refreshProfileImages(){
        loadProfileImage(AppSettings.getInstance().getDefaultProfile().getUserModel().getProfilePicUri(),profilePicView);
        if(AppSettings.getInstance().getDefaultProfile().hasProfileTweet()&& tweetViews!=null){
            for(int i = 0; i< tweetViews.size(); i++){
                ReplyTweetViewHolder holder =tweetViews.get(i);
                loadProfileImage(AppSettings.getInstance().getDefaultProfile().getUserModel().getProfilePicUri(),holder.getProfileImage());
            }
        }
    }

    /**
     * Picks the action by view id. Most cases return. Notify and follow use break instead, so they
     * reach updateActionButtons at the end and the buttons redraw at once.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.profile_options_back_button:
                getActivity().onBackPressed();
                return;
            case R.id.profile_options_overflow_button:
                // Each checkbox flips itself and writes the profile at once, but the screen only
                // updates when the sheet is dismissed.
                dialog = new FakeBottomSheetDialog(getActivity());
                dialog.setContentView(R.layout.options_profile);
                dialog.show();


                final CheckedTextView verifiedCheckbox = dialog.findViewById(R.id.options_profile_verified_checkbox);
                verifiedCheckbox.setChecked(AppSettings.getInstance().getDefaultProfile().getUserModel().isVerified());
                verifiedCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        verifiedCheckbox.setChecked(!verifiedCheckbox.isChecked());
                        AppSettings.getInstance().getDefaultProfile().getUserModel().setVerified(verifiedCheckbox.isChecked());
                    }
                });
                final CheckedTextView bioCheckbox = dialog.findViewById(R.id.options_profile_bio_checkbox);
                bioCheckbox.setChecked(AppSettings.getInstance().getDefaultProfile().isBioEnabled());
                bioCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bioCheckbox.setChecked(!bioCheckbox.isChecked());
                        AppSettings.getInstance().getDefaultProfile().setBioEnabled(bioCheckbox.isChecked());
                    }
                });
                final CheckedTextView locationCheckbox = dialog.findViewById(R.id.options_profile_location_checkbox);
                locationCheckbox.setChecked(AppSettings.getInstance().getDefaultProfile().isLocationEnabled());
                locationCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        locationCheckbox.setChecked(!locationCheckbox.isChecked());
                        AppSettings.getInstance().getDefaultProfile().setLocationEnabled(locationCheckbox.isChecked());
                    }
                });
                final CheckedTextView weblinkCheckbox = dialog.findViewById(R.id.options_profile_weblink_checkbox);
                weblinkCheckbox.setChecked(AppSettings.getInstance().getDefaultProfile().isWebLinkEnabled());
                weblinkCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        weblinkCheckbox.setChecked(!weblinkCheckbox.isChecked());
                        AppSettings.getInstance().getDefaultProfile().setWebLinkEnabled(weblinkCheckbox.isChecked());
                    }
                });
                final CheckedTextView borndateCheckbox = dialog.findViewById(R.id.options_profile_borndate_checkbox);
                borndateCheckbox.setChecked(AppSettings.getInstance().getDefaultProfile().isBornDateEnabled());
                borndateCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        borndateCheckbox.setChecked(!borndateCheckbox.isChecked());
                        AppSettings.getInstance().getDefaultProfile().setBornDateEnabled(borndateCheckbox.isChecked());
                    }
                });
                final CheckedTextView followsYouCheckbox = dialog.findViewById(R.id.options_profile_followsyou_checkbox);
                followsYouCheckbox.setChecked(AppSettings.getInstance().getDefaultProfile().isFollowingYou());
                followsYouCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        followsYouCheckbox.setChecked(!followsYouCheckbox.isChecked());
                        AppSettings.getInstance().getDefaultProfile().setFollowingYou(followsYouCheckbox.isChecked());
                    }
                });
                final CheckedTextView dmCheckbox = dialog.findViewById(R.id.options_profile_dm_checkbox);
                dmCheckbox.setChecked(AppSettings.getInstance().getDefaultProfile().isDMAllowed());
                dmCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dmCheckbox.setChecked(!dmCheckbox.isChecked());
                        AppSettings.getInstance().getDefaultProfile().setDMAllowed(dmCheckbox.isChecked());
                    }
                });

                // Captured when the sheet opens. Checking lock forces following on when there are
                // tweets, and unchecking brings back this value.
                final boolean wasFollowing = AppSettings.getInstance().getDefaultProfile().isFollowing();
                final CheckedTextView lockCheckbox = dialog.findViewById(R.id.options_profile_lock_checkbox);
                // The lock option is hidden, so this sheet offers no way to tap it.
                lockCheckbox.setVisibility(View.GONE);
                lockCheckbox.setChecked(AppSettings.getInstance().getDefaultProfile().getUserModel().isPrivate());
                lockCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lockCheckbox.setChecked(!lockCheckbox.isChecked());
                        AppSettings.getInstance().getDefaultProfile().getUserModel().setPrivate(lockCheckbox.isChecked());
                        if (lockCheckbox.isChecked()) {
                            AppSettings.getInstance().getDefaultProfile().setFollowing(AppSettings.getInstance().getDefaultProfile().hasProfileTweet()||wasFollowing);
                        } else {
                            AppSettings.getInstance().getDefaultProfile().setFollowing(wasFollowing);
                        }

                    }
                });
                final ViewGroup profileTweetCount = dialog.findViewById(R.id.profile_tweet_count_view_container);
                profileTweetCount.setVisibility(AppSettings.getInstance().getDefaultProfile().hasProfileTweet() ? View.VISIBLE : View.GONE);

                final RadioButton oneImageRB = profileTweetCount.findViewById(R.id.one_image_radiobutton);
                final RadioButton twoImageRB = profileTweetCount.findViewById(R.id.two_image_radiobutton);
                final RadioButton threeImageRB = profileTweetCount.findViewById(R.id.three_image_radiobutton);
                // Buttons at positions 0, 1 and 2 stand for one, two and three tweets.
                final RadioButtonGroup radioButtonGroup = new RadioButtonGroup(oneImageRB, twoImageRB, threeImageRB);

                radioButtonGroup.setListener(new RadioButtonGroup.OnSelectionListener() {
                    @Override
                    public void onButtonSelected(RadioButton v, int selectedPos) {
                        Log.d("FakeProfileFragment", "onCheck: "+selectedPos +" | "+selectedTweetIndex);
                        if (selectedTweetIndex == selectedPos) return;
                        selectedTweetIndex = selectedPos;
                        // Example: choosing the third button gives selectedPos 2, which sets the
                        // count to 3. Choosing the button already selected returns early and
                        // changes nothing.
                        AppSettings.getInstance().getDefaultProfile().updateProfileTweetCount(selectedTweetIndex + 1);
                    }
                });
                // Preselects the button only when there are tweets, since selectedTweetIndex is -1
                // otherwise.
                if (AppSettings.getInstance().getDefaultProfile().hasProfileTweet())
                    radioButtonGroup.selectIndex(selectedTweetIndex);
                final CheckedTextView hasProfileTweet = dialog.findViewById(R.id.options_profile_tweet_checkbox);
                hasProfileTweet.setChecked(AppSettings.getInstance().getDefaultProfile().hasProfileTweet());
                hasProfileTweet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hasProfileTweet.setChecked(!hasProfileTweet.isChecked());
                        AppSettings.getInstance().getDefaultProfile().setHasProfileTweet(hasProfileTweet.isChecked());
                        // Animates the count row appearing or disappearing from the checkbox's
                        // parent.
                        TransitionManager.beginDelayedTransition((ViewGroup) (view.getParent()));
                        profileTweetCount.setVisibility(AppSettings.getInstance().getDefaultProfile().hasProfileTweet() ? View.VISIBLE : View.GONE);
                        if (AppSettings.getInstance().getDefaultProfile().hasProfileTweet()) {
                            radioButtonGroup.selectIndex(selectedTweetIndex);
                        }

                    }
                });
                dialog.findViewById(R.id.options_profile_reset_option).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetPending = true;
                        // Replaces the profile with a new ProfileModel at once. The screen reloads
                        // in the dismiss listener, which resetPending tells to do so.
                        AppSettings.getInstance().setDefaultProfile(new ProfileModel());
                        dialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // After a reset, all cards are dropped and loadMainProfile rebuilds
                        // everything with the reveal, skipping the smaller refresh below.
                        if(resetPending){
                            resetPending=false;
                            if(tweetContainer.getChildCount()>0)
                                tweetContainer.removeAllViews();
                            if(tweetViews!=null)
                                tweetViews.clear();
                            loadMainProfile(true);
                            return;
                        }
                        // Otherwise only the flag-driven views are redrawn. updateActionButtons
                        // also brings the tweet cards in line with the count chosen in the sheet.
                        updateActionButtons();
                        refreshVerified(true);
                        refreshLockState(true);
                    }
                });
                return;
            case R.id.profile_action_notifiy_container:
                // Flips notifications; break leads to updateActionButtons, which redraws the bell.
                AppSettings.getInstance().getDefaultProfile().setNotifyOn(!AppSettings.getInstance().getDefaultProfile().isNotifyOn());
                break;

            case R.id.profile_action_follow_container:
                AppSettings.getInstance().getDefaultProfile().setFollowing(!AppSettings.getInstance().getDefaultProfile().isFollowing());
                // The transition starts before updateActionButtons changes the buttons, so the
                // follow and notify changes animate.
                TransitionManager.beginDelayedTransition((ViewGroup)(this.profileView.getParent().getParent()));
                break;
            case R.id.profile_banner_imageview:
                openImagePicker(3202);
                return;
            case R.id.profile_profilepic_imageview:
                // This sheet is the header version of the avatar sheet on tweet cards: lookup uses
                // 1000, the gallery uses 3201 and saved data uses slot 0.
                dialog = new FakeBottomSheetDialog(getActivity());
                dialog.setContentView(R.layout.get_data_alert_layout);
                dialog.show();
                TextView title = dialog.findViewById(R.id.alert_title_textview);
                title.setText(getString(R.string.profile_user_data));
                dialog.findViewById(R.id.info_get_data_from_twitter_textview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(getActivity(), TwitterLogin.class).setAction("action_profile"), 1000);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.info_select_from_gallary_textview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImagePicker(3201);
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.info_select_from_saved_data_textview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        savedDataIndex = 0;
                        dispatchEvent("save_data_open");
                    }
                });
                return;


            case R.id.profile_name_textview:

                TextEditDialog textEditDialog = new TextEditDialog(this, R.layout.custom_dialog,(TextView) v, getString(R.string.name));
                AlertDialog alertDialog = textEditDialog.create();
                alertDialog.show();
                textEditDialog.bindDialog(alertDialog);
                return;
            case R.id.profile_username_textview:
                textEditDialog = new TextEditDialog(this, R.layout.custom_dialog,(TextView) v, getString(R.string.username));
                alertDialog = textEditDialog.create();
                alertDialog.show();
                textEditDialog.bindDialog(alertDialog);
                return;
            case R.id.profile_bio_description:
                textEditDialog = new TextEditDialog(this, R.layout.custom_dialog, (TextView) v, getString(R.string.bio_description));
                alertDialog = textEditDialog.create();
                alertDialog.show();
                textEditDialog.bindDialog(alertDialog);
                return;

            case R.id.profile_follower_count_container:
                // The follower and following counts edit the first child TextView of the tapped
                // container, not the container itself.
                textEditDialog = new TextEditDialog(this, R.layout.custom_dialog,(TextView) ((ViewGroup)v).getChildAt(0), getString(R.string.followers_count));
                alertDialog = textEditDialog.create();
                alertDialog.show();
                textEditDialog.bindDialog(alertDialog);
                return;
            case R.id.profile_follow_count_container:
                textEditDialog = new TextEditDialog(this, R.layout.custom_dialog,(TextView) ((ViewGroup)v).getChildAt(0), getString(R.string.following_count));
                alertDialog = textEditDialog.create();
                alertDialog.show();
                textEditDialog.bindDialog(alertDialog);
                return;
            case R.id.profile_location_textview:
                textEditDialog = new TextEditDialog(this, R.layout.custom_dialog,(TextView) v, getString(R.string.location));
                alertDialog = textEditDialog.create();
                alertDialog.show();
                textEditDialog.bindDialog(alertDialog);
                return;
            case R.id.profile_weblink_textview:
                textEditDialog = new TextEditDialog(this, R.layout.custom_dialog,(TextView) v, getString(R.string.web_link));
                alertDialog = textEditDialog.create();
                alertDialog.show();
                textEditDialog.bindDialog(alertDialog);
                return;
            case R.id.profile_borndate_textview:
                // The "timeB" argument carries the title of the date being edited; born and joined
                // dates share one DatePickerFragment type and the "datePicker" tag.
                DatePickerFragment datePickerFragment = new DatePickerFragment();

                Bundle data = new Bundle();//Use bundle to pass data
                data.putString("timeB", getString(R.string.born_date));//put string, int, etc in bundle with a key value
                datePickerFragment.setArguments(data);//Set bundle data to fragment

                datePickerFragment.show(getActivity().getSupportFragmentManager(), "datePicker");

                return;
            case R.id.profile_joined_date_textview:
                datePickerFragment = new DatePickerFragment();

                data = new Bundle();//Use bundle to pass data
                data.putString("timeB", getString(R.string.joined_date));//put string, int, etc in bundle with a key value
                datePickerFragment.setArguments(data);//Set bundle data to fragment

                datePickerFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
                return;
            case R.id.tweet_branding_textview:
                textEditDialog = new TextEditDialog(this, R.layout.custom_dialog,(TextView) v, getString(R.string.branding));
                alertDialog = textEditDialog.create();
                alertDialog.show();
                textEditDialog.bindDialog(alertDialog);
                return;
            default:
                return;
        }
        updateActionButtons();


    }
    public void openImagePicker(int code){
        if (dispatchEvent("check_s_p"))
            return;
        if(Build.VERSION.SDK_INT<=28) {
            ImagePicker imagePicker = ImagePicker.create(this);
            imagePicker.returnMode(ReturnMode.GALLERY_ONLY);
            imagePicker.folderMode(true);
            imagePicker.toolbarFolderTitle("Folder");
            imagePicker.toolbarImageTitle("Tap to select");
            imagePicker.toolbarArrowColor(Color.WHITE);
            imagePicker.includeVideo(false);
            imagePicker.single();
            imagePicker.limit(1);
            imagePicker.showCamera(false);
            imagePicker.start(code);
        }else{
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.setType("image/*");
            startActivityForResult(intent,code);
        }
    }
    /**
     * Brings the number of cards in line with the model's tweet list. The argument is the last
     * tweet index, stored as selectedTweetIndex with a floor of 0. An empty container gets a card
     * per tweet, a shorter one is extended at the end and a longer one loses cards from the end.
     * Then bindTweets fills them.
     */
    private void initTweets(int tweetCount) {
        selectedTweetIndex = tweetCount;
        if (selectedTweetIndex < 0) selectedTweetIndex = 0;
        if(tweetViews==null)
            tweetViews = new ArrayList<>();
        ReplyTweetViewHolder tweetHolder;
        if (tweetContainer.getChildCount() == 0) {
            for (int i = 0; i < AppSettings.getInstance().getDefaultProfile().getProfileTweets().size(); i++) {
                tweetHolder = new ReplyTweetViewHolder(getActivity(), tweetContainer);
                tweetViews.add(tweetHolder);
                tweetContainer.addView(tweetHolder.getRoot());
                bindTweetListeners(tweetHolder);
            }
        } else if (tweetContainer.getChildCount() < AppSettings.getInstance().getDefaultProfile().getProfileTweets().size()) {
            // Example: 1 card and 3 tweets adds cards for indices 1 and 2, so the existing card
            // keeps its content until bindTweets rebinds all three.
            for (int i = tweetContainer.getChildCount(); i < AppSettings.getInstance().getDefaultProfile().getProfileTweets().size(); i++) {
                tweetHolder = new ReplyTweetViewHolder(getActivity(), tweetContainer);
                tweetViews.add(tweetHolder);
                tweetContainer.addView(tweetHolder.getRoot());
                bindTweetListeners(tweetHolder);
            }
        } else if (tweetContainer.getChildCount() > AppSettings.getInstance().getDefaultProfile().getProfileTweets().size()) {
            for (int i = tweetContainer.getChildCount(); i > AppSettings.getInstance().getDefaultProfile().getProfileTweets().size(); i--) {
                // Cards are removed from the end, so the kept cards stay at the same indices as
                // their tweets.
                tweetContainer.removeViewAt(i - 1);
                tweetViews.remove(i - 1);
            }
        } else if (tweetContainer.getChildCount() == AppSettings.getInstance().getDefaultProfile().getProfileTweets().size()) {
            // When the counts already match, this returns before bindTweets, so cards are not
            // rebound on this path.
            return;
        }
        bindTweets(false);
        Log.d("FakeProfileFragment", "initProfileTweet: tweets added = " + tweetViews.size());

    }
    /**
     * The card style setting gives 0.96 scale, 2 dp elevation and 12 dp radius; without it, scale
     * 1 and no radius or elevation. The same config goes to the header card and every tweet card,
     * animated when show is true.
     */
    private void animateCard(boolean show){
        final CardScaleConfig config;
        if (AppSettings.getInstance().isCardUiEnabled()) {
            config = new CardScaleConfig(0.96f, 0.96f,
                    AppUtils.dpToPx(getResources(),2),
                    AppUtils.dpToPx(getResources(),12));
        } else {
            config = new CardScaleConfig(1f, 1f, 0, 0);
        }
        applyCardTransform(config, mainPostCard,show);
        applyTweetTransform(config,show);
    }

    /**
     * Fills card i from model tweet i, so tweetViews must not be longer than the model's tweet
     * list. The card style is applied first without animation.
     */
    final void bindTweets(boolean showAnim) {

        resetCardTransform(false);

        for (int i = 0; i < tweetViews.size(); i++) {
            ReplyTweetViewHolder holder = tweetViews.get(i);

            ProfileTweetModel tweet = AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(i);
            holder.setReplyingToVisibility(View.GONE);
            holder.getName().setText(AppSettings.getInstance().getDefaultProfile().getUserModel().getName());
            holder.getUsername().setText(AppSettings.getInstance().getDefaultProfile().getUserModel().getFormattedUsername());
            holder.setVerifiedVisibility(AppSettings.getInstance().getDefaultProfile().getUserModel().isVerified()? View.VISIBLE: View.GONE);
            holder.setLockVisibility(AppSettings.getInstance().getDefaultProfile().getUserModel().isPrivate()? View.VISIBLE: View.GONE);
            holder.setDate(tweet.getTweetTime());
            String tweetHtml = TextEditDialog.highlightTweetText(tweet.getTweetText());
            if(Build.VERSION.SDK_INT>=24) {
                holder.getTweetText().setText(Html.fromHtml(tweetHtml,Html.FROM_HTML_MODE_LEGACY));
            }else {
                holder.getTweetText().setText(Html.fromHtml(tweetHtml));
            }
            loadProfileImage(AppSettings.getInstance().getDefaultProfile().getUserModel().getProfilePicUri(), holder.getProfileImage());
            // When showAnim is true, a transition starts from the grandparent of profileView for
            // each tweet, just before its attachment visibility may change.
            if(showAnim)
                TransitionManager.beginDelayedTransition((ViewGroup)profileView.getParent().getParent());
            if (tweet.isAttachmentEnabled()) {
                for (int j = 0; j < tweet.getImageModel().getImageItems().size(); j++) {
                    // Every image item loads into the one attachment view, and Glide replaces the
                    // previous request on the same view, so the last item is the one left showing.
                    loadImage(tweet.getImageModel().getImageItems().get(j).getImageUri(), holder.getAttachment());
                }
                // The attachment's parent shows only when there is at least one image item. Its
                // visibility is compared first so an unchanged value is not set again.
                if (tweet.getImageModel().getImageItems().size() > 0) {
                    if (((View) holder.getAttachment().getParent()).getVisibility() != View.VISIBLE) {
                        ((View) holder.getAttachment().getParent()).setVisibility(View.VISIBLE);
                    }
                }else {
                    if( ((View) holder.getAttachment().getParent()).getVisibility() != View.GONE)
                        ((View) holder.getAttachment().getParent()).setVisibility(View.GONE);
                }

            } else {
                if( ((View) holder.getAttachment().getParent()).getVisibility() != View.GONE)
                    ((View) holder.getAttachment().getParent()).setVisibility(View.GONE);
                // Turning the attachment off also drops the tweet's image model, not just the
                // view.
                tweet.setImageModel(null);
            }
            //reply container initialise
            int replyCount = tweet.getReplyCount();
            TextView textViewCount = holder.getReplyCountText();
            // A count of 0 or less shows an empty label; a positive count such as 1500 becomes
            // "1500" and is then formatted by formatDigitsCount.
            String finalCount = replyCount>0?(""+replyCount):"";
            textViewCount.setText(replyCount>0?TextEditDialog.formatDigitsCount(finalCount):finalCount);

            int retweetCount = tweet.getRetweetCount();
            textViewCount = holder.getRetweetContainer().findViewById(R.id.reply_retweet_count_textview);
            finalCount = retweetCount>0?(""+retweetCount):"";
            textViewCount.setText(retweetCount>0?TextEditDialog.formatDigitsCount(finalCount):finalCount);

            int likeCount = tweet.getLikeCount();
            textViewCount = holder.getLikesContainer().findViewById(R.id.reply_likes_count_textview);
            finalCount = likeCount>0?(""+likeCount):"";
            textViewCount.setText(likeCount>0?TextEditDialog.formatDigitsCount(finalCount):finalCount);

            //set icons
            ImageView likeIcon = holder.getLikeIcon();
            // A liked tweet gets the filled heart, and both icon and count (the icon's sibling at
            // index 1) use heart_color. Otherwise the stroke icon and count use the night or day
            // secondary colour.
            if (tweet.isLiked()) {
                likeIcon.setImageResource(R.drawable.ic_vector_heart);
                likeIcon.setColorFilter(ContextCompat.getColor(getActivity(),  R.color.heart_color));
                TextView textView = (TextView) ((ViewGroup)likeIcon.getParent()).getChildAt(1);
                textView.setTextColor(ContextCompat.getColor(getActivity(),R.color.heart_color));
            } else {
                likeIcon.setImageResource(R.drawable.ic_vector_heart_stroke);
                likeIcon.setColorFilter(ContextCompat.getColor(getActivity(),((FakeTweetsApplication)getActivity().getApplication()).isNightMode()? R.color.secondaryTextDarkColor: R.color.sub_accent));
                TextView textView = (TextView) ((ViewGroup)likeIcon.getParent()).getChildAt(1);
                textView.setTextColor(ContextCompat.getColor(getActivity(),((FakeTweetsApplication)getActivity().getApplication()).isNightMode()? R.color.secondaryTextDarkColor: R.color.sub_accent));
            }
            ImageView imageView = holder.getRetweetIcon();
            // Retweeted state follows the same pattern as likes, with retweet_color and the stroke
            // icon otherwise.
            if (tweet.isRetweeted()) {
                imageView.setImageResource(R.drawable.ic_vector_retweet);
                imageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.retweet_color));
                TextView textView = (TextView) ((ViewGroup)imageView.getParent()).getChildAt(1);
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.retweet_color));
            } else {
                imageView.setImageResource(R.drawable.ic_vector_retweet_stroke);
                imageView.setColorFilter(ContextCompat.getColor(getActivity(),((FakeTweetsApplication)getActivity().getApplication()).isNightMode()? R.color.secondaryTextDarkColor: R.color.sub_accent));
                TextView textView = (TextView) ((ViewGroup)imageView.getParent()).getChildAt(1);
                textView.setTextColor(ContextCompat.getColor(getActivity(),((FakeTweetsApplication)getActivity().getApplication()).isNightMode()? R.color.secondaryTextDarkColor: R.color.sub_accent));
            }

        }

    }

    /**
     * Builds the same config as animateCard from the card style setting, but applies it only to
     * the tweet cards and leaves the header card as it is.
     */
    private void resetCardTransform(boolean showAnim) {
        final CardScaleConfig config;
        if (AppSettings.getInstance().isCardUiEnabled()) {
            config = new CardScaleConfig(
                    0.96f, 0.96f,
                    AppUtils.dpToPx(getResources(),2),
                    AppUtils.dpToPx(getResources(),12));
        } else {
            config = new CardScaleConfig(1f, 1f, 0, 0);
        }
        applyTweetTransform(config,showAnim);
    }


}
