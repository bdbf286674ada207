/*
 * Drives an editable preview of one fake tweet: a main post, an optional image, poll or quote
 * section, and up to seven reply cards, all drawn from the TweetModel that AppSettings holds as
 * the default tweet. bindTweet rebuilds every view from that model. Click handlers open text
 * dialogs, option sheets and image pickers that change the model and the matching views together.
 * Picked images and fetched user data come back through onActivityResult, keyed by fixed request
 * codes, and avatar loads that fail ask the network for the user again through the Glide listener.
 * prepareScreenshot, saveScreenshot and restoreLayout flatten the card look, draw the container
 * into a bitmap and then put the look back.
 */
package com.lansaza.fake_tweets.profile;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.URLUtil;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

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
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lansaza.FakeTweetsApplication;
import com.lansaza.dialog.AlertInputDialog;
import com.lansaza.fake_tweets.ApiClient;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.ReplyTweetViewHolder;
import com.lansaza.fake_tweets.TextEditDialog;
import com.lansaza.fake_tweets.TimePickerFragment;
import com.lansaza.fake_tweets.TwitterLogin;
import com.lansaza.fake_tweets.activities.MainActivity;
import com.lansaza.fake_tweets.adapter.PollAdapter;
import com.lansaza.fake_tweets.interfaces.ActionHandler;
import com.lansaza.fake_tweets.interfaces.UserListener;
import com.lansaza.fake_tweets.model.ImageTransform;
import com.lansaza.fake_tweets.pojo.PollItem;
import com.lansaza.fake_tweets.pojo.ReplyModel;
import com.lansaza.fake_tweets.pojo.SaveItem;
import com.lansaza.fake_tweets.pojo.TweetModel;
import com.lansaza.fake_tweets.pojo.UserModel;
import com.lansaza.fake_tweets.radio.CardScaleConfig;
import com.lansaza.fake_tweets.radio.RadioButtonGroup;
import com.lansaza.fake_tweets.model.AppSettings;
import com.lansaza.fake_tweets.model.AppUtils;
import com.lansaza.fake_tweets.model.SaveBitmapTask;
import com.lansaza.fake_tweets.model.UserRepository;
import com.lansaza.fake_tweets.view.FakeBottomSheetDialog;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Editor screen for the tweet held by AppSettings.getInstance().getDefaultTweet(). This fragment
 * is the click listener for every view on the main tweet. Each edit is written to the model first
 * and then to the views, so both must stay in step. The two RequestListener overrides near the end
 * are the callbacks registered through requestBuilder.listener(this).
 */
public class FakeTweetFragment extends Fragment implements View.OnClickListener, RequestListener<Drawable> {


	private TextView usernameTextView;
	private TextView tweetTextView;
	private ImageView heartImageView;
	private ImageView profileImageView;
	/**
	 * Root of the tweet layout. Child 0 is hidden during screenshots, child 2 is shown only while
	 * replies exist, and reply cards are added after these as further children. Its parent is the
	 * scrolling view that transitions, scrolling and reveal sizing act on.
	 */
	ViewGroup tweetContainer;
	private ImageView retweetImageView;
	private TextView nameTextView;
	private CardView tweetCard;
	private ViewGroup toolbarView;
	private View verifiedIcon;
	private View lockIcon;
	private TextView dateTextView;
	private TextView platformTextView;
	private TextView youRetweetedTextView;
	private TextView brandingTextView;
	private ViewGroup retweetCountContainer;
	private ViewGroup likeCountContainer;
	private ViewGroup translationContainer;
	private ViewGroup specialViewContainer;
	private View brandingMarginView;
	private TextView translatedTweetTextView;
	/**
	 * Plain ImageViews found in the current image layout. They are hidden during screenshots and
	 * get rotate listeners, and entry i pairs with entry i of attachmentImages in
	 * setImageClickListeners.
	 */
	private List<View> attachmentOverlays;
	/**
	 * RoundedImageViews of the current image layout, in the order collectImageViews finds them.
	 * Position i uses imageRequestCodes[i] and shows image item i of the model, so this order must
	 * match the model's item order.
	 */
	List<ImageView> attachmentImages;
	private TextView translateLanguageTextView;

	WeakReference<Bitmap> cachedBitmap;
	private View translatorView;
	private View moreView;
	/**
	 * The bottom sheet opened most recently. Every sheet handler replaces it, and the inner
	 * listeners dismiss whichever sheet this field holds when they run.
	 */
	FakeBottomSheetDialog dialog;
	/**
	 * Set only by bindPollSection, so it stays null until a poll has been bound. prepareScreenshot
	 * checks for null before it flashes the list.
	 */
	private RecyclerView pollRecyclerView;

	/**
	 * Tag for the next reply card. Tags run 1, 2, 3 in creation order and are read back to choose
	 * a reply's request code and saveDataTarget, so removeReplyViews and bindTweet reset this to 1
	 * before they number the cards again.
	 */
	int nextReplyTag = 1;
	/**
	 * Selected image layout: 0 to 3 for one to four images, or -1 when none is chosen.
	 * showImageLayout stores index + 1 as the image count, so index 2 means three images.
	 */
	private int imageLayoutIndex = -1;
	/**
	 * Selected poll layout: 0 to 2 for two to four choices, or -1. updateTweetState stores
	 * pollLayoutIndex + 2 as the choice count, so index 1 means three choices.
	 */
	private int pollLayoutIndex = -1;
	/**
	 * Where a saved user goes: 0 for the main user, 10 for the quoted user, or a reply tag from 1
	 * to 7. updateUserAt reads the same scheme, so tag 3 updates reply index 2.
	 */
	int saveDataTarget = -1;
	/**
	 * Counts taps toward showing an ad. It starts at 5, and setAdCounter resets it to 0 and sends
	 * show_ad when it reaches 17. The first ad therefore comes after 12 increments and each later
	 * one after 17.
	 */
	private byte adCounter = 5;
	//Listener used to communicate with the host activity
	private ActionHandler listener;

	/**
	 * Static, so a single list belongs to the class and is shared by every instance. It holds the
	 * reply cards in display order, and index i must match reply i in the model for bindReplies
	 * and the request-code handlers.
	 */
	static ArrayList<ReplyTweetViewHolder> replyViews;

	/**
	 * Kept between clicks so that repeated reply additions change the text of one toast instead of
	 * creating a new toast each time.
	 */
	Toast toast;
	ViewGroup.LayoutParams cardLayoutParams;

	/**
	 * Creates the list on first use, so a caller gets an empty list rather than null before
	 * onActivityCreated has run.
	 */
	public static List<ReplyTweetViewHolder> getReplyViews() {
		if (replyViews == null) replyViews = new ArrayList<>();
		return replyViews;
	}

	/**
	 * A null bundle leaves the fragment without arguments, and onCreate then skips its reset
	 * check.
	 */
	public static FakeTweetFragment newInstance(Bundle args) {
		FakeTweetFragment fragment = new FakeTweetFragment();
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}

	/**
	 * Set by bindTweet just before it simulates a retweet click, so that one click skips its
	 * layout transition. The retweet handler clears it right after reading it.
	 */
	private boolean suppressLayoutAnimation;
	/**
	 * Set when the user picks a different image or poll layout in the options sheet.
	 * updateTweetState then rebuilds the special section and clears the flag as its last step.
	 */
	private boolean refreshPending;
	/**
	 * Computed once in onActivityCreated by comparing the clock with a fixed millisecond value.
	 * While false, the toolbar, the platform label and the who-retweeted label stay hidden and the
	 * toolbar and platform options are not offered.
	 */
	private boolean featureEnabled;

	/**
	 * Each of these arrays has seven entries to match the seven-reply cap in onClick. Entry i
	 * belongs to reply i: gallery codes set a reply's profile image, user info codes fill a
	 * reply's user, and reply image codes set a reply's attachment image. imageRequestCodes maps to
	 * attachment slots 0 to 3. The codes 1000, 2090, 2095, 2096 and 2100 are handled separately in
	 * onActivityResult.
	 */
	private static final int[] galleryRequestCodes = new int[]{
			2081, 2082, 2083, 2084, 2085, 2086, 2087};
	private static final int[] imageRequestCodes = new int[]{
			2091, 2092, 2093, 2094};
	private static final int[] userInfoRequestCodes = new int[]{
			2101, 2102, 2103, 2104, 2105, 2106, 2107};
	private static final int[] replyImageRequestCodes = new int[]{
			2201, 2202, 2203, 2204, 2205, 2206, 2207};

	/**
	 * Defaults used until onActivityCreated replaces both with values read from the current light
	 * or dark theme. mentionColor colors the handle in each Replying to line, and both fields are
	 * static, so every instance sees the latest values.
	 */
	public static String mentionColor = "#1B95E0";
	public static String replyLinkColor = "#CCD6DD";

	/**
	 * Only inflates the layout. onViewCreated looks up the views and onActivityCreated binds them,
	 * and both depend on this layout's ids.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_fake_tweet, container, false);
	}

	private void incrementAdCounter() {

		// The sum of a byte and an int is an int, so it is cast back to byte. The stored value
		// stays between 0 and 16, so the cast never wraps.
		setAdCounter((byte) (adCounter + 1));
	}

	/**
	 * Only a changed value is processed. Any value of 17 or more, including one passed in
	 * directly, resets the counter to 0 and asks the host for an ad. For example, 16 + 1 gives 17,
	 * which becomes 0 with one show_ad event.
	 */
	public void setAdCounter(byte thresh) {
		if (adCounter != thresh) {
			adCounter = thresh;
			if (adCounter >= 17) {
				adCounter = 0;
				dispatchSimpleEvent("show_ad");
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The host activity must implement ActionHandler, because both dispatch methods send their
		// events there. Attaching to any other context throws at once.
		if (context instanceof ActionHandler) {
			listener = (ActionHandler) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Routes every picker and lookup result by request code. Nothing happens unless the result
		// code is OK and an intent came back. A path lookup that returns null ends the handler
		// with no change in each branch that checks it.
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null && resultCode == Activity.RESULT_OK) {

			if (requestCode == 1000) {
				Log.d("FakeTweetFragment", "onActivityResult: " + requestCode + " data.getData() " + data.getData());
				// The user_info array is read by position: 0 name, 1 screen name, 2 verified flag,
				// 3 avatar URI, 4 tweet text, 5 banner URI, 6 protected flag. It must therefore
				// hold at least seven entries.
				CharSequence[] data1 = data.getCharSequenceArrayExtra("user_info");
				UserModel manualUser = new UserModel();


				if (data1 == null) return;

				manualUser.setName(data1[0].toString());

				// An @ is added only when it is missing, so jack becomes @jack and @jack stays as
				// it is. charAt(0) is read, so the screen name must not be empty.
				String screenName = "@" + data1[1];
				if (data1[1].charAt(0) == '@') screenName = data1[1].toString();
				manualUser.setUsername(screenName);

				// A flag counts as true only for the exact text Y. Any other value, including a
				// lowercase y, gives false.
				boolean userVerifiedVal = data1[2].toString().contentEquals("Y");
				manualUser.setVerified(userVerifiedVal);

				String profileImgUrl = data1[3].toString();
				manualUser.setProfilePicUri(profileImgUrl);

				// String.valueOf turns a null banner entry into the text null instead of throwing.
				manualUser.setBannerUri(String.valueOf(data1[5]));


				boolean userProtectedVal = data1[6].toString().contentEquals("Y");
				manualUser.setPrivate(userProtectedVal);


				// The user goes into the model first, and selectUser below then updates the views
				// and the Replying to lines from it.
				AppSettings.getInstance().getDefaultTweet().setMainUser(manualUser);

				// The literal text null means no tweet text was sent, and the current tweet is
				// kept. Otherwise the text is highlighted and rendered as HTML, and the rendered
				// plain text, without markup, is stored back in the model.
				if (!data1[4].toString().contentEquals("null")) {
					// The mode argument of fromHtml exists from API 24. Older devices use the
					// one-argument form, which gives the same legacy rendering.
					if (Build.VERSION.SDK_INT >= 24) {
						tweetTextView.setText(Html.fromHtml(TextEditDialog.highlightTweetText(data1[4].toString()), Html.FROM_HTML_MODE_LEGACY));
					} else {
						tweetTextView.setText(Html.fromHtml(TextEditDialog.highlightTweetText(data1[4].toString())));
					}

					AppSettings.getInstance().getDefaultTweet().setTweetText(tweetTextView.getText().toString());
				}

				selectUser(manualUser);
			} else if (requestCode == userInfoRequestCodes[0]) {
				// Each of the seven user info codes maps to the reply at the same position in its
				// array, so 2103 fills reply 2.
				applyUserInfoToReply(data, 0);
			} else if (requestCode == userInfoRequestCodes[1]) {
				applyUserInfoToReply(data, 1);
			} else if (requestCode == userInfoRequestCodes[2]) {
				applyUserInfoToReply(data, 2);
			} else if (requestCode == userInfoRequestCodes[3]) {
				applyUserInfoToReply(data, 3);
			} else if (requestCode == userInfoRequestCodes[4]) {
				applyUserInfoToReply(data, 4);
			} else if (requestCode == userInfoRequestCodes[5]) {
				applyUserInfoToReply(data, 5);
			} else if (requestCode == userInfoRequestCodes[6]) {
				applyUserInfoToReply(data, 6);
			} else if (requestCode == imageRequestCodes[0]) {
				// Slot 0 is the only slot passed through toDisplayablePath. When it is the only
				// attachment view, it uses the ImageTransform bitmap transform instead of a center
				// crop, the same choice loadAttachmentImages makes for a single image.
				String url = AppUtils.getPathFromIntent(getContext(), data);
				if (url == null) {
					return;
				}

				// The model is written before the view is loaded, so the stored URI is in place
				// even while the image is still loading.
				AppSettings.getInstance().getDefaultTweet().getImageModel().getImageItems().get(0).setImageUri(url);
				String displayUrl = AppUtils.toDisplayablePath(getContext(), url);


				Glide.with(this).load(displayUrl)
						.apply(RequestOptions.placeholderOf(R.drawable.placeholder_small))
						.apply(attachmentImages.size() == 1 ? RequestOptions.bitmapTransform(new ImageTransform())
								: RequestOptions.centerCropTransform())
						.into(attachmentImages.get(0));
			} else if (requestCode == imageRequestCodes[1]) {

				String url = AppUtils.getPathFromIntent(getContext(), data);
				if (url == null) {
					return;
				}
				AppSettings.getInstance().getDefaultTweet().getImageModel().getImageItems().get(1).setImageUri(url);
				Glide.with(this).load(url)
						.apply(RequestOptions.placeholderOf(R.drawable.placeholder_small))
						.apply(RequestOptions.centerCropTransform())
						.into(attachmentImages.get(1));
			} else if (requestCode == imageRequestCodes[2]) {

				String url = AppUtils.getPathFromIntent(getContext(), data);
				if (url == null) {
					return;
				}
				AppSettings.getInstance().getDefaultTweet().getImageModel().getImageItems().get(2).setImageUri(url);
				Glide.with(this).load(url)
						.apply(RequestOptions.placeholderOf(R.drawable.placeholder_small))
						.apply(RequestOptions.centerCropTransform())
						.into(attachmentImages.get(2));
			} else if (requestCode == imageRequestCodes[3]) {

				String url = AppUtils.getPathFromIntent(getContext(), data);
				if (url == null) {
					return;
				}
				AppSettings.getInstance().getDefaultTweet().getImageModel().getImageItems().get(3).setImageUri(url);
				Glide.with(this).load(url)
						.apply(RequestOptions.placeholderOf(R.drawable.placeholder_small))
						.apply(RequestOptions.centerCropTransform())
						.into(attachmentImages.get(3));
			} else if (requestCode == 2100) {
				// Reads the same array layout as code 1000 but fills the quoted user. Entry 4, the
				// tweet text, is not read here, and setQuoteUser changes nothing while no quote
				// layout is inflated.
				CharSequence[] data1 = data.getCharSequenceArrayExtra("user_info");
				UserModel manualUser = new UserModel();


				if (data1 == null) return;

				manualUser.setName(data1[0].toString());

				String screenName = "@" + data1[1];
				if (data1[1].charAt(0) == '@') screenName = data1[1].toString();
				manualUser.setUsername(screenName);

				boolean userVerifiedVal = data1[2].toString().contentEquals("Y");
				manualUser.setVerified(userVerifiedVal);

				String profileImgUrl = data1[3].toString();
				manualUser.setProfilePicUri(profileImgUrl);

				manualUser.setBannerUri(String.valueOf(data1[5]));

				boolean userProtectedVal = data1[6].toString().contentEquals("Y");
				manualUser.setPrivate(userProtectedVal);

				setQuoteUser(manualUser, true);
			} else if (requestCode == 2096) {
				String url = AppUtils.getPathFromIntent(getContext(), data);
				if (url == null) {
					return;
				}
				// The URI is stored in the quote model first and then read back from it for the
				// load, so the avatar shows what will be saved.
				ImageView quoteProfileImage = (ImageView) specialViewContainer.findViewById(R.id.quote_profile_image_view);
				AppSettings.getInstance().getDefaultTweet().getQuoteModel().setProfilePicUri(url);
				Glide.with(quoteProfileImage)
						.load(AppSettings.getInstance().getDefaultTweet().getQuoteModel().getProfilePicUri())
						.apply(RequestOptions.centerCropTransform())
						.apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user))
						.into(quoteProfileImage);
			} else if (requestCode == 2095) {
				String url = AppUtils.getPathFromIntent(getContext(), data);
				if (url == null) {
					return;
				}
				// The quote attachment image is center-cropped into the quote image view inside
				// the inflated quote layout.
				AppSettings.getInstance().getDefaultTweet().getQuoteModel().setImageUri(url);
				ImageView quoteImage = ((ImageView) specialViewContainer.findViewById(R.id.quote_image_view));

				Glide.with(this).load(url)
						.apply(RequestOptions.placeholderOf(R.drawable.placeholder_small))
						.apply(RequestOptions.centerCropTransform())
						.into(quoteImage);
			} else if (requestCode == 2090) {
				// A failed path lookup keeps the current profile image.
				String url = AppUtils.getPathFromIntent(getContext(), data);
				if (url == null) {
					return;
				}
				// Only the model is changed here. refreshProfileImage then reloads the avatar from
				// the model.
				AppSettings.getInstance().getDefaultTweet().getMainUser().setProfilePicUri(url);

				refreshProfileImage();
			} else if (requestCode == galleryRequestCodes[0]) {

				String url = AppUtils.getPathFromIntent(getContext(), data);
				if (url == null) {
					return;
				}
				// Reply avatars go to reply i in the model and to card i in replyViews, so both
				// lists must hold at least i + 1 entries for the code used.
				AppSettings.getInstance().getDefaultTweet().getReplies().get(0).getUserModel().setProfilePicUri(url);


				Glide.with(this)
						.load(url)
						.apply(RequestOptions.centerCropTransform())
						.apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user))
						.into(replyViews.get(0).getProfileImage());
			} else if (requestCode == galleryRequestCodes[1]) {

				String url = AppUtils.getPathFromIntent(getContext(), data);
				if (url == null) {
					return;
				}
				AppSettings.getInstance().getDefaultTweet().getReplies().get(1).getUserModel().setProfilePicUri(url);


				Glide.with(this)
						.load(url)
						.apply(RequestOptions.centerCropTransform())
						.apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user))
						.into(replyViews.get(1).getProfileImage());
			} else if (requestCode == galleryRequestCodes[2]) {

				String url = AppUtils.getPathFromIntent(getContext(), data);
				if (url == null) {
					return;
				}
				AppSettings.getInstance().getDefaultTweet().getReplies().get(2).getUserModel().setProfilePicUri(url);


				Glide.with(this)
						.load(url)
						.apply(RequestOptions.centerCropTransform())
						.apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user))
						.into(replyViews.get(2).getProfileImage());
			} else if (requestCode == galleryRequestCodes[3]) {

				String url = AppUtils.getPathFromIntent(getContext(), data);
				if (url == null) {
					return;
				}
				AppSettings.getInstance().getDefaultTweet().getReplies().get(3).getUserModel().setProfilePicUri(url);


				Glide.with(this)
						.load(url)
						.apply(RequestOptions.centerCropTransform())
						.apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user))
						.into(replyViews.get(3).getProfileImage());
			} else if (requestCode == galleryRequestCodes[4]) {

				String url = AppUtils.getPathFromIntent(getContext(), data);
				if (url == null) {
					return;
				}
				AppSettings.getInstance().getDefaultTweet().getReplies().get(4).getUserModel().setProfilePicUri(url);


				Glide.with(this)
						.load(url)
						.apply(RequestOptions.centerCropTransform())
						.apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user))
						.into(replyViews.get(4).getProfileImage());
			} else if (requestCode == galleryRequestCodes[5]) {

				String url = AppUtils.getPathFromIntent(getContext(), data);
				if (url == null) {
					return;
				}
				AppSettings.getInstance().getDefaultTweet().getReplies().get(5).getUserModel().setProfilePicUri(url);


				Glide.with(this)
						.load(url)
						.apply(RequestOptions.centerCropTransform())
						.apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user))
						.into(replyViews.get(5).getProfileImage());
			} else if (requestCode == galleryRequestCodes[6]) {

				String url = AppUtils.getPathFromIntent(getContext(), data);
				if (url == null) {
					return;
				}
				AppSettings.getInstance().getDefaultTweet().getReplies().get(6).getUserModel().setProfilePicUri(url);


				Glide.with(this)
						.load(url)
						.apply(RequestOptions.centerCropTransform())
						.apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user))
						.into(replyViews.get(6).getProfileImage());
			} else if (AppUtils.containsInt(requestCode, replyImageRequestCodes)) {

				String url = AppUtils.getPathFromIntent(getContext(), data);
				int replyIndex;
				// Maps codes 2202 to 2207 onto reply indexes 1 to 6, so 2205 gives 4. Code 2201
				// shares the default branch and gives 0.
				switch (requestCode) {
					case 2202:
						replyIndex = 1;
						break;
					case 2203:
						replyIndex = 2;
						break;
					case 2204:
						replyIndex = 3;
						break;
					case 2205:
						replyIndex = 4;
						break;
					case 2206:
						replyIndex = 5;
						break;
					case 2207:
						replyIndex = 6;
						break;
					case 2201:
					default:
						replyIndex = 0;
				}
				if (url == null) {
					return;
				}
				// Writes the URI into the first image item of that reply's image model.
				AppSettings.getInstance().getDefaultTweet().getReplies().get(replyIndex).getImageModel().getImageItems().get(0).setImageUri(url);

				// loadImage makes the path displayable and center-crops it into the reply's single
				// attachment view.
				loadImage(url, replyViews.get(replyIndex).getAttachmentImage());


			}
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// Finds the main tweet's views and registers this fragment as their click listener, so the
		// one onClick method handles all of them by view id.
		super.onViewCreated(view, savedInstanceState);


		tweetContainer = (ViewGroup) view.findViewById(R.id.tweet_view);
		tweetCard = tweetContainer.findViewById(R.id.tweet_main_post);
		toolbarView = tweetContainer.findViewById(R.id.toolbar_view);

		nameTextView = tweetContainer.findViewById(R.id.name_textview);
		usernameTextView = tweetContainer.findViewById(R.id.username_textview);
		tweetTextView = tweetContainer.findViewById(R.id.tweet_textview);
		verifiedIcon = tweetContainer.findViewById(R.id.verified_icon_imageview);
		lockIcon = tweetContainer.findViewById(R.id.lock_icon_imageview);
		profileImageView = tweetContainer.findViewById(R.id.tweet_profile_imageview);
		retweetImageView = tweetContainer.findViewById(R.id.retweet_imageview);
		heartImageView = tweetContainer.findViewById(R.id.heart_imageview);
		translatedTweetTextView = tweetContainer.findViewById(R.id.translated_tweet_textview);
		retweetCountContainer = tweetContainer.findViewById(R.id.retweet_count_container);
		likeCountContainer = tweetContainer.findViewById(R.id.like_count_container);
		translateLanguageTextView = tweetContainer.findViewById(R.id.translate_language_textview);
		// The translation row is the language label's parent. Its second child is the translator
		// icon, which the swap listener later moves to either side of the label.
		translationContainer = (ViewGroup) translateLanguageTextView.getParent();
		translatorView = translationContainer.getChildAt(1);
		dateTextView = tweetContainer.findViewById(R.id.tweet_date_textview);
		specialViewContainer = tweetContainer.findViewById(R.id.special_view_container);
		// The more view is searched in the profile image's parent, not in the whole container.
		moreView = ((View) profileImageView.getParent()).findViewById(R.id.more_view);
		platformTextView = tweetContainer.findViewById(R.id.twitter_platform_textview);
		brandingTextView = tweetContainer.findViewById(R.id.tweet_branding_textview);
		brandingMarginView = tweetContainer.findViewById(R.id.branding_marginview);
		ImageView replyTweetImageView = tweetContainer.findViewById(R.id.reply_tweet_imageview);


		//Clicks
		moreView.setOnClickListener(this);

		// The reply button goes to the same onClick, which adds a reply card.
		replyTweetImageView.setOnClickListener(this);

		youRetweetedTextView = tweetContainer.findViewById(R.id.you_retweeted_textview);
		youRetweetedTextView.setOnClickListener(this);

		nameTextView.setOnClickListener(this);
		usernameTextView.setOnClickListener(this);
		tweetTextView.setOnClickListener(this);
		profileImageView.setOnClickListener(this);
		retweetImageView.setOnClickListener(this);
		heartImageView.setOnClickListener(this);
		retweetCountContainer.setOnClickListener(this);
		likeCountContainer.setOnClickListener(this);
		translateLanguageTextView.setOnClickListener(this);
		dateTextView.setOnClickListener(this);
		brandingTextView.setOnClickListener(this);
		platformTextView.setOnClickListener(this);
		translatedTweetTextView.setOnClickListener(this);


	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after the views exist. It resets the reply list, fixes featureEnabled, reads theme
		// colors, binds either a tweet for a user named in the launch intent or the current tweet,
		// and lastly applies any shared image.
		super.onActivityCreated(savedInstanceState);
		// A new list drops cards from an earlier view hierarchy, and bindTweet refills it from the
		// model.
		replyViews = new ArrayList<>();


		// Checked once for each activity creation, so crossing the threshold while the screen is
		// open changes nothing until the fragment is created again.
		featureEnabled = (System.currentTimeMillis() > 1581990000000L);

		//Toolbar
		toolbarView.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) getActivity().onBackPressed();
			}
		});

		toolbarView.findViewById(R.id.create_new_tweet_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toolbar reset asks for confirmation before it discards the current tweet.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(toolbarView.getContext(), R.style.AlertDialogCustomGreen);
				// set title
				alertDialogBuilder.setTitle(R.string.reset_tweet);

				// set dialog message
				alertDialogBuilder
						.setMessage("Do you want to reset the current fake tweet? Unsaved changes will be lost!")
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// The new model replaces both the default tweet and entry 0 of the
								// recent list. Both layout indexes are cleared so that bindTweet
								// takes its counts from the new model.
								TweetModel tweetModel = new TweetModel();
								AppSettings.getInstance().setDefaultTweet(tweetModel);
								replaceMainTweet(tweetModel);
								pollLayoutIndex = -1;
								imageLayoutIndex = -1;
								bindTweet(true);
								dialog.dismiss();
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});

		// readMentionColor also sets the translator icon's image, so it needs translatorView,
		// which onViewCreated has already found.
		mentionColor = readMentionColor();
		replyLinkColor = readReplyLinkColor();

		//Special Layout
		attachmentOverlays = new ArrayList<>();
		attachmentImages = new ArrayList<>();


		// A screen name passed as EXTRA_TEXT opens a new tweet for the matching saved user. The
		// extra is removed afterwards so it is not applied again. Without a match the current
		// tweet is bound.
		boolean tweetBound = false;
		if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().hasExtra(Intent.EXTRA_TEXT)) {
			String username = getActivity().getIntent().getStringExtra(Intent.EXTRA_TEXT);
			if (username != null) {
				if (AppSettings.getInstance().getSavedUsers() != null) {
					for (UserModel tempUser : AppSettings.getInstance().getSavedUsers()) {
						// The match compares the saved user's handle with the extra exactly,
						// including any @ sign.
						if (tempUser.getHandle().equals(username)) {

							addTweetFromUser(tempUser, true);
							tweetBound = true;
							break;
						}
					}
				}
				getActivity().getIntent().removeExtra(Intent.EXTRA_TEXT);
			}
		}
		if (!tweetBound) {
			bindTweet(false);
		}


		// A shared image in EXTRA_STREAM switches the tweet to a one-image layout and turns off
		// poll and quote. The extra is removed, so a later creation with the same intent does not
		// apply it again.
		if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().hasExtra(Intent.EXTRA_STREAM)) {
			final Uri postUri = (Uri) getActivity().getIntent().getExtras().get(Intent.EXTRA_STREAM);
			if (postUri != null) {
				getActivity().getIntent().removeExtra(Intent.EXTRA_STREAM);
				AppSettings.getInstance().getDefaultTweet().setImageAllowed(true);
				AppSettings.getInstance().getDefaultTweet().setPollAllowed(false);
				AppSettings.getInstance().getDefaultTweet().setHasQuoteTweet(false);
				imageLayoutIndex = -1;
				pollLayoutIndex = -1;
				specialViewContainer.removeAllViews();
				if (!attachmentImages.isEmpty()) attachmentImages.clear();
				if (!attachmentOverlays.isEmpty()) attachmentOverlays.clear();
				//Inflate one image
				collectImageViews((ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.image_attachement_layout_one, specialViewContainer));
				//Set Image Click Listeners
				if (!attachmentImages.isEmpty()) {
					for (int i = 0; i < attachmentImages.size(); i++) {
						setImageClickListeners(i);
					}
				}
				// With refreshPending set, updateTweetState rebuilds the image layout through
				// showImageLayout(0). That call sets the image count to one before item 0 is read
				// below.
				imageLayoutIndex = 0;
				refreshPending = true;
				updateTweetState(true);
				AppSettings.getInstance().getDefaultTweet().getImageModel().getImageItems().get(0).setImageUri(postUri.toString());
				// The load waits for the first layout pass of the image view. The listener removes
				// itself on its first call, so the image loads once.
				attachmentImages.get(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {

						attachmentImages.get(0).getViewTreeObserver().removeOnGlobalLayoutListener(this);
						String displayPath = AppUtils.toDisplayablePath(getContext(), postUri.toString());
						Glide.with(FakeTweetFragment.this)
								.load(displayPath)
								.apply(RequestOptions.placeholderOf(R.drawable.placeholder_small))
								.apply(RequestOptions.fitCenterTransform())
								.into(attachmentImages.get(0));
					}
				});
			}
		}
	}

	private void replaceMainTweet(TweetModel tweetModel) {

		// Keeps entry 0 of the recent tweets list pointing at the tweet now being edited. An empty
		// list is left as it is.
		if (AppSettings.getInstance().getLastActivityTweets().size() > 0) {

			AppSettings.getInstance().getLastActivityTweets().set(0, tweetModel);
		}
	}

	private void addTweetFromUser(UserModel tempUser, boolean animate) {
		// Starts a new tweet whose main user is a clone of the given user. If cloning throws, the
		// new tweet keeps its default user and no toast is shown, but it still replaces the
		// current tweet.
		TweetModel tweetModel = new TweetModel();
		try {

			tweetModel.setMainUser((UserModel) tempUser.clone());
			Toast.makeText(getActivity(), "New Tweet for " + tempUser.getName(), Toast.LENGTH_SHORT).show();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		AppSettings.getInstance().setDefaultTweet(tweetModel);
		replaceMainTweet(tweetModel);

		pollLayoutIndex = -1;
		imageLayoutIndex = -1;
		// The special container is emptied before bindTweet so that its section is inflated again
		// from an empty state.
		specialViewContainer.removeAllViews();
		bindTweet(animate);
		// Runs after bindTweet so that the Replying to lines use the handle bindTweet has just
		// written.
		showReplyingTo(usernameTextView.getText());
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// A true boolean under the EXTRA_INTENT key starts editing with a blank tweet before
			// any view exists.
			if (args.getBoolean("android.intent.extra.INTENT", false)) {

				TweetModel tweetModel = new TweetModel();
				AppSettings.getInstance().setDefaultTweet(tweetModel);
				replaceMainTweet(tweetModel);
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Once the listener is cleared, both dispatch methods return false instead of reaching a
		// detached activity.
		listener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			Activity activity = getActivity();
			// Only a MainActivity host has its options bar shown and its status bar recolored.
			if (activity instanceof MainActivity) {
				((MainActivity) activity).setOptionsBarVisible(true);
				applyStatusBarColor(activity.getWindow());
			}
		}
	}

	/**
	 * Asks AppSettings to save the current tweet each time the fragment stops, before the
	 * superclass runs its own stop.
	 */
	@Override
	public void onStop() {
		//Save changes
		AppSettings.getInstance().saveDefaultTweet();

		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Every click counts toward the ad counter first. Text fields fall through to the shared
		// dialog code at the end. The reply, options, avatar, retweet, heart and date branches
		// return early, and unknown ids return with no action.
		incrementAdCounter();
		TextEditDialog textEditDialog;
		if (v.getId() == R.id.name_textview) {
			textEditDialog = new TextEditDialog(this
					, R.layout.custom_dialog, nameTextView, "Name");

		} else if (v.getId() == R.id.username_textview) {
			textEditDialog = new TextEditDialog(this
					, R.layout.custom_dialog, usernameTextView, "Username");
		} else if (v.getId() == R.id.tweet_textview) {
			textEditDialog = new TextEditDialog(this
					, R.layout.custom_dialog, tweetTextView, "Tweet");
		} else if (v.getId() == R.id.reply_tweet_imageview) {
			// At most seven replies are allowed, matching the seven entries in each reply
			// request-code array.
			if (replyViews.size() < 7) {

				ReplyTweetViewHolder replyHolder = new ReplyTweetViewHolder(getActivity(), tweetContainer);
				View replyView = replyHolder.getRoot();
				// The tag is the reply's one-based number at creation. After the increment,
				// nextReplyTag - 1 is this reply's number, so the fourth reply shows #4 Reply
				// Added.
				replyView.setTag(nextReplyTag++);
				//Animate Layout Change
				ViewGroup transitionsContainer = (ViewGroup) tweetContainer.getParent();
				Transition transition = new AutoTransition();
				transition.setDuration(400L);

				// The transition begins before the view is added, so the addition is animated over
				// 400 ms.
				TransitionManager.beginDelayedTransition(transitionsContainer, transition);

				tweetContainer.addView(replyView);
				// The model reply and the card are appended together, which keeps index i of both
				// lists aligned.
				AppSettings.getInstance().getDefaultTweet().getReplies().add(new ReplyModel());
				replyViews.add(replyHolder);
				if (toast == null) {
					toast = Toast.makeText(getActivity(), "#" + (nextReplyTag - 1) + " Reply Added", Toast.LENGTH_SHORT);
				} else {
					toast.setText("#" + (nextReplyTag - 1) + " Reply Added");
				}
				toast.show();
				// bindReplies runs over all replies, so the thread lines and spacing between the
				// old last reply and the new one are worked out again.
				bindReplies(false);
				//Add Click Listeners to new reply
				setupReplyView(replyViews.size() - 1);
				// Only the reply cards are scaled here. The new card takes the current card look,
				// and the main card is left untouched.
				updateCardScale(false);
			} else {
				if (toast == null) {
					toast = Toast.makeText(getActivity(), "Reply Limit Reached!", Toast.LENGTH_SHORT);
				} else {
					toast.setText("Reply Limit Reached!");
				}
				toast.show();
			}

			return;
		} else if (v.getId() == R.id.more_view) {

			dialog = new FakeBottomSheetDialog(getActivity());
			dialog.setContentView(R.layout.options_tweet);
			dialog.show();

			CheckedTextView advanceVerified = dialog.findViewById(R.id.advance_verified_checkbox);
			advanceVerified.setChecked(AppSettings.getInstance().getDefaultTweet().getMainUser().isVerified());
			LayoutTransition layoutTransition = new LayoutTransition();
			// Keeps this layout transition on the sheet's own list rather than also animating the
			// sheet's parent views.
			layoutTransition.setAnimateParentHierarchy(false);
			((ViewGroup) advanceVerified.getParent()).setLayoutTransition(layoutTransition);

			advanceVerified.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checkbox state is toggled by hand and copied into the main user's
					// verified flag. The badge itself is refreshed by updateTweetState when the
					// sheet closes.
					advanceVerified.setChecked(!advanceVerified.isChecked());
					AppSettings.getInstance().getDefaultTweet().getMainUser().setVerified(advanceVerified.isChecked());
				}
			});

			final CheckedTextView imageCheckbox = dialog.findViewById(R.id.advance_image_checkbox);
			final CheckedTextView pollCheckbox = dialog.findViewById(R.id.advance_poll_checkbox);
			final CheckedTextView quoteCheckbox = dialog.findViewById(R.id.quote_tweet_checkbox);
			final ViewGroup imageCountContainer = dialog.findViewById(R.id.image_count_view_container);
			final ViewGroup pollCountContainer = dialog.findViewById(R.id.poll_count_view_container);
			imageCheckbox.setChecked(AppSettings.getInstance().getDefaultTweet().isImageAllowed());
			imageCountContainer.setVisibility(AppSettings.getInstance().getDefaultTweet().isImageAllowed() ? View.VISIBLE : View.GONE);
			RadioButton _1imageradiobutton;
			RadioButton _2imageradiobutton;
			RadioButton _3imageradiobutton;
			RadioButton _4imageradiobutton;
			_1imageradiobutton = imageCountContainer.findViewById(R.id.one_image_radiobutton);
			_2imageradiobutton = imageCountContainer.findViewById(R.id.two_image_radiobutton);
			_3imageradiobutton = imageCountContainer.findViewById(R.id.three_image_radiobutton);
			_4imageradiobutton = imageCountContainer.findViewById(R.id.four_image_radiobutton);
			// Radio index 0 to 3 maps to one to four images. Choosing the current index again does
			// nothing. A change only marks refreshPending, and updateTweetState applies it when
			// the sheet closes.
			RadioButtonGroup rg = new RadioButtonGroup(_1imageradiobutton, _2imageradiobutton, _3imageradiobutton, _4imageradiobutton);
			rg.setListener(new RadioButtonGroup.OnSelectionListener() {
				@Override
				public void onButtonSelected(RadioButton radioButton, int index) {
					if (imageLayoutIndex == index) return;
					imageLayoutIndex = index;
					refreshPending = true;
				}
			});

			// The saved layout is preselected only while images are enabled.
			if (AppSettings.getInstance().getDefaultTweet().isImageAllowed()) {
				rg.selectIndex(imageLayoutIndex);
			}
			imageCheckbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Image, poll and quote sections exclude one another. Turning images on
					// unchecks and disables the other two in both the sheet and the model. Turning
					// images off enables them again, but gives poll full opacity only when prime
					// is unlocked.
					if (imageCheckbox.isChecked()) {
						imageCheckbox.setChecked(false);
						AppSettings.getInstance().getDefaultTweet().setImageAllowed(false);
						imageCountContainer.setVisibility(View.GONE);
						pollCheckbox.setEnabled(true);
						if (MainActivity.isPrimeUnlocked()) pollCheckbox.setAlpha(1);
						quoteCheckbox.setEnabled(true);
						quoteCheckbox.setAlpha(1);
					} else {
						imageCheckbox.setChecked(true);
						AppSettings.getInstance().getDefaultTweet().setImageAllowed(true);
						imageCountContainer.setVisibility(View.VISIBLE);
						rg.selectIndex(imageLayoutIndex);
						pollCheckbox.setEnabled(false);
						pollCheckbox.setAlpha(.7f);
						pollCheckbox.setChecked(false);
						AppSettings.getInstance().getDefaultTweet().setPollAllowed(false);
						pollCountContainer.setVisibility(View.GONE);
						quoteCheckbox.setEnabled(false);
						quoteCheckbox.setAlpha(.7f);
						quoteCheckbox.setChecked(false);
						AppSettings.getInstance().getDefaultTweet().setHasQuoteTweet(false);
					}
				}
			});

			pollCheckbox.setChecked(AppSettings.getInstance().getDefaultTweet().isPollAllowed());
			pollCountContainer.setVisibility(AppSettings.getInstance().getDefaultTweet().isPollAllowed() ? View.VISIBLE : View.GONE);
			RadioButton _2pollradioButton;
			RadioButton _3pollradioButton;
			RadioButton _4pollradioButton;
			_2pollradioButton = pollCountContainer.findViewById(R.id.two_poll_radiobutton);
			_3pollradioButton = pollCountContainer.findViewById(R.id.three_poll_radiobutton);
			_4pollradioButton = pollCountContainer.findViewById(R.id.four_poll_radiobutton);
			// Radio index 0 to 2 maps to two to four poll choices. It is stored as pollLayoutIndex
			// and applied when the sheet closes.
			final RadioButtonGroup prg = new RadioButtonGroup(_2pollradioButton, _3pollradioButton, _4pollradioButton);
			prg.setListener(new RadioButtonGroup.OnSelectionListener() {
				@Override
				public void onButtonSelected(RadioButton radioButton, int index) {
					if (pollLayoutIndex == index) return;
					pollLayoutIndex = index;
					refreshPending = true;
				}
			});
			if (AppSettings.getInstance().getDefaultTweet().isPollAllowed()) {
				prg.selectIndex(pollLayoutIndex);
			}

			// Without prime unlocked, the poll option stays dimmed. Tapping it closes the sheet
			// and asks the host for the unlock dialog instead of toggling.
			if (!MainActivity.isPrimeUnlocked()) pollCheckbox.setAlpha(.7f);
			pollCheckbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!MainActivity.isPrimeUnlocked()) {
						dialog.dismiss();
						if (getActivity() instanceof MainActivity)
							((MainActivity) getActivity()).showUnlockPrimeDialog(false);
						return;
					}
					if (pollCheckbox.isChecked()) {
						pollCheckbox.setChecked(false);
						AppSettings.getInstance().getDefaultTweet().setPollAllowed(false);
						pollCountContainer.setVisibility(View.GONE);
						imageCheckbox.setEnabled(true);
						imageCheckbox.setAlpha(1);
						quoteCheckbox.setEnabled(true);
						quoteCheckbox.setAlpha(1);
					} else {
						pollCheckbox.setChecked(true);
						pollCountContainer.setVisibility(View.VISIBLE);
						prg.selectIndex(pollLayoutIndex);
						AppSettings.getInstance().getDefaultTweet().setPollAllowed(true);
						imageCheckbox.setEnabled(false);
						imageCheckbox.setAlpha(.7f);
						imageCheckbox.setChecked(false);
						AppSettings.getInstance().getDefaultTweet().setImageAllowed(false);
						imageCountContainer.setVisibility(View.GONE);
						quoteCheckbox.setEnabled(false);
						quoteCheckbox.setAlpha(.7f);
						quoteCheckbox.setChecked(false);
						AppSettings.getInstance().getDefaultTweet().setHasQuoteTweet(false);
					}
				}
			});

			quoteCheckbox.setChecked(AppSettings.getInstance().getDefaultTweet().hasQuoteTweet());
			quoteCheckbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Turning quote on also empties the special container at once. The empty
					// container then makes updateTweetState inflate the quote layout when the
					// sheet closes.
					if (quoteCheckbox.isChecked()) {
						quoteCheckbox.setChecked(false);
						AppSettings.getInstance().getDefaultTweet().setHasQuoteTweet(false);
						imageCheckbox.setEnabled(true);
						imageCheckbox.setAlpha(1);
						pollCheckbox.setEnabled(true);
						if (MainActivity.isPrimeUnlocked()) pollCheckbox.setAlpha(1);
					} else {
						quoteCheckbox.setChecked(true);
						AppSettings.getInstance().getDefaultTweet().setHasQuoteTweet(true);
						specialViewContainer.removeAllViews();
						imageCheckbox.setEnabled(false);
						imageCheckbox.setAlpha(.7f);
						imageCheckbox.setChecked(false);
						AppSettings.getInstance().getDefaultTweet().setImageAllowed(false);
						pollCheckbox.setEnabled(false);
						pollCheckbox.setAlpha(.7f);
						pollCheckbox.setChecked(false);
						AppSettings.getInstance().getDefaultTweet().setPollAllowed(false);

					}
				}
			});

			// Applies the exclusion to the sheet as it opens. The checks run in the order image,
			// poll, quote, so only the first enabled section disables the others.
			if (AppSettings.getInstance().getDefaultTweet().isImageAllowed()) {
				pollCheckbox.setEnabled(false);
				pollCheckbox.setAlpha(.7f);
				quoteCheckbox.setEnabled(false);
				quoteCheckbox.setAlpha(.7f);
			} else if (AppSettings.getInstance().getDefaultTweet().isPollAllowed()) {
				imageCheckbox.setEnabled(false);
				imageCheckbox.setAlpha(.7f);
				quoteCheckbox.setEnabled(false);
				quoteCheckbox.setAlpha(.7f);
			} else if (AppSettings.getInstance().getDefaultTweet().hasQuoteTweet()) {
				imageCheckbox.setEnabled(false);
				imageCheckbox.setAlpha(.7f);
				pollCheckbox.setEnabled(false);
				pollCheckbox.setAlpha(.7f);
			}

			final CheckedTextView transCheckbox = dialog.findViewById(R.id.advance_trans_checkbox);
			final CheckedTextView transTweetCheckbox = dialog.findViewById(R.id.advance_trans_tweet_checkbox);
			// The translated-tweet option sits in its own parent row, which is shown only while
			// translation is allowed.
			final View parent = (View) transTweetCheckbox.getParent();
			transCheckbox.setChecked(AppSettings.getInstance().getDefaultTweet().isTranslateAllowed());
			transTweetCheckbox.setChecked(AppSettings.getInstance().getDefaultTweet().isTranslated());
			parent.setVisibility(AppSettings.getInstance().getDefaultTweet().isTranslateAllowed() ? View.VISIBLE : View.GONE);

			transCheckbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (transCheckbox.isChecked()) {
						transCheckbox.setChecked(false);
						AppSettings.getInstance().getDefaultTweet().setTranslateAllowed(false);
						parent.setVisibility(View.GONE);
					} else {
						transCheckbox.setChecked(true);
						AppSettings.getInstance().getDefaultTweet().setTranslateAllowed(true);
						parent.setVisibility(View.VISIBLE);
					}


				}
			});
			transTweetCheckbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (transTweetCheckbox.isChecked()) {
						transTweetCheckbox.setChecked(false);
						AppSettings.getInstance().getDefaultTweet().setTranslated(false);
					} else {
						transTweetCheckbox.setChecked(true);
						AppSettings.getInstance().getDefaultTweet().setTranslated(true);
					}


				}
			});
			CheckedTextView toolbarCheckbox = dialog.findViewById(R.id.toolbar_checkbox);
			// The toolbar and platform options are offered only when featureEnabled is true.
			toolbarCheckbox.setVisibility(featureEnabled ? View.VISIBLE :
					View.GONE);
			toolbarCheckbox.setChecked(AppSettings.getInstance().getDefaultTweet().isToolbarEnabled());
			toolbarCheckbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (toolbarCheckbox.isChecked()) {
						toolbarCheckbox.setChecked(false);
						AppSettings.getInstance().getDefaultTweet().setToolbarEnabled(false);
					} else {
						toolbarCheckbox.setChecked(true);
						AppSettings.getInstance().getDefaultTweet().setToolbarEnabled(true);
					}
				}
			});


			CheckedTextView platformCheckbox = dialog.findViewById(R.id.options_tweet_platform_checkbox);
			platformCheckbox.setVisibility(featureEnabled ? View.VISIBLE :
					View.GONE);
			platformCheckbox.setChecked(AppSettings.getInstance().getDefaultTweet().isPlatformEnabled());
			platformCheckbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (platformCheckbox.isChecked()) {
						platformCheckbox.setChecked(false);
						AppSettings.getInstance().getDefaultTweet().setPlatformEnabled(false);
					} else {
						platformCheckbox.setChecked(true);
						AppSettings.getInstance().getDefaultTweet().setPlatformEnabled(true);
					}
				}
			});

			// Toggles the main user's private flag. The lock icon follows when updateTweetState
			// runs on dismiss.
			CheckedTextView lockCheckbox = dialog.findViewById(R.id.options_tweet_lock_checkbox);
			lockCheckbox.setChecked(AppSettings.getInstance().getDefaultTweet().getMainUser().isPrivate());
			lockCheckbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lockCheckbox.isChecked()) {
						lockCheckbox.setChecked(false);
						AppSettings.getInstance().getDefaultTweet().getMainUser().setPrivate(false);
					} else {
						lockCheckbox.setChecked(true);
						AppSettings.getInstance().getDefaultTweet().getMainUser().setPrivate(true);
					}
				}
			});

			CheckedTextView retweetsCheckbox = dialog.findViewById(R.id.advance_retweets_checkbox);
			retweetsCheckbox.setChecked(AppSettings.getInstance().getDefaultTweet().isRetweetCountEnabled());
			retweetsCheckbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (retweetsCheckbox.isChecked()) {
						retweetsCheckbox.setChecked(false);
						AppSettings.getInstance().getDefaultTweet().setRetweetCountEnabled(false);
					} else {
						retweetsCheckbox.setChecked(true);
						AppSettings.getInstance().getDefaultTweet().setRetweetCountEnabled(true);
					}
				}
			});

			CheckedTextView likesCheckbox = dialog.findViewById(R.id.advance_likes_checkbox);
			likesCheckbox.setChecked(AppSettings.getInstance().getDefaultTweet().isLikeCountEnabled());
			likesCheckbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (likesCheckbox.isChecked()) {
						likesCheckbox.setChecked(false);
						AppSettings.getInstance().getDefaultTweet().setLikeCountEnabled(false);
					} else {
						likesCheckbox.setChecked(true);
						AppSettings.getInstance().getDefaultTweet().setLikeCountEnabled(true);
					}
				}
			});

			dialog.findViewById(R.id.advance_reset_option_framelayout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same reset as the toolbar dialog, but the reveal animation is requested only
					// above API 21.
					TweetModel tweetModel = new TweetModel();
					AppSettings.getInstance().setDefaultTweet(tweetModel);
					replaceMainTweet(tweetModel);
					pollLayoutIndex = -1;
					imageLayoutIndex = -1;
					bindTweet(Build.VERSION.SDK_INT > 21);
					dialog.dismiss();
				}
			});

			// Closing the sheet in any way applies all of its choices at once through
			// updateTweetState.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					updateTweetState(true);
				}
			});
			return;
		} else if (v.getId() == R.id.tweet_profile_imageview) {
			// The avatar sheet offers three sources: a lookup with code 1000, a gallery pick with
			// code 2090, or saved data with target 0.
			dialog = new FakeBottomSheetDialog(getActivity());
			dialog.setContentView(R.layout.get_data_alert_layout);
			dialog.show();
			((TextView) dialog.findViewById(R.id.alert_title_textview)).setText(getString(R.string.main_user_data));
			dialog.findViewById(R.id.info_get_data_from_twitter_textview).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), TwitterLogin.class).setAction("action_user");
					startActivityForResult(intent, 1000);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					dialog.dismiss();
				}
			});
			dialog.findViewById(R.id.info_select_from_gallary_textview).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Log.d("FakeTweetFragment", "onClick: mainprofile");
					pickImage(2090);
					dialog.dismiss();
				}
			});

			dialog.findViewById(R.id.info_select_from_saved_data_textview).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The target is set before the event, so getSaveDataTarget returns 0, the main
					// user, while the saved data flow runs.
					saveDataTarget = 0;
					dispatchSimpleEvent("save_data_open");
				}
			});
			return;
		} else if (v.getId() == R.id.retweet_imageview) {
			// The model flag is flipped first and the icons follow it. bindTweet relies on this:
			// it flips the flag in advance and calls this handler to repaint.
			final boolean toggleState = !AppSettings.getInstance().getDefaultTweet().isRetweeted();
			AppSettings.getInstance().getDefaultTweet().setRetweeted(toggleState);
			//Animate Layout Change
			if (!suppressLayoutAnimation)
				TransitionManager.beginDelayedTransition((ViewGroup) tweetContainer.getParent());

			suppressLayoutAnimation = false;

			if (!AppSettings.getInstance().getDefaultTweet().isRetweeted()) {
				boolean featureEnabled = this.featureEnabled;

				// On undo the icon turns inactive, and with featureEnabled the who-retweeted label
				// is also hidden.
				setRetweetInactive();
				if (featureEnabled && Build.VERSION.SDK_INT >= 16) {
					youRetweetedTextView.setVisibility(View.GONE);

				}
				return;
			}
			// Without featureEnabled, the icon just turns active and no label is shown.
			if (!featureEnabled) {

				setRetweetActive();
				return;
			}
			VectorDrawableCompat image1 = VectorDrawableCompat.create(getResources(), R.drawable.ic_vector_you_retweet, youRetweetedTextView.getContext().getTheme());
			// The label's icon is drawn at half its intrinsic size: a 24 by 24 drawable gets
			// bounds of 12 by 12, truncated to whole pixels.
			image1.setBounds(0, 0, (int) (image1.getIntrinsicWidth() * .5), (int) (image1.getIntrinsicHeight() * .5));
			youRetweetedTextView.setCompoundDrawables(image1, null, null, null);
			// The icon turns active only when the trimmed label reads You Retweeted. Any other
			// name leaves it inactive, while the label and a toast show that name.
			if (youRetweetedTextView.getText().toString().trim().equals("You Retweeted")) {
				setRetweetActive();
			} else {
				setRetweetInactive();
			}

			youRetweetedTextView.setVisibility(View.VISIBLE);
			Toast.makeText(getActivity(), youRetweetedTextView.getText(), Toast.LENGTH_SHORT).show();
			return;
		} else if (v.getId() == R.id.heart_imageview) {
			// The flag is toggled in the model first. The filled heart with heart_color marks
			// liked, and the outline with the theme's secondary color marks not liked.
			AppSettings.getInstance().getDefaultTweet().setLiked(!AppSettings.getInstance().getDefaultTweet().isLiked());
			if (AppSettings.getInstance().getDefaultTweet().isLiked()) {
				heartImageView.setImageResource(R.drawable.ic_vector_heart);
				heartImageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.heart_color));
			} else {
				heartImageView.setImageResource(R.drawable.ic_vector_heart_stroke);

				heartImageView.setColorFilter(ContextCompat.getColor(getActivity(), (
								FakeTweetsApplication.getInstance().isNightMode()) ? R.color.secondaryTextDarkColor :
								R.color.sub_accent
						)
				);
			}
			return;
		} else if (v.getId() == R.id.retweet_count_container) {
			// Edits the count text in the container's first child. bindTweet chooses the singular
			// or plural word in the second child.
			textEditDialog = new TextEditDialog(this
					, R.layout.custom_dialog, (TextView) retweetCountContainer.getChildAt(0), "Retweets");

		} else if (v.getId() == R.id.like_count_container) {
			textEditDialog = new TextEditDialog(this
					, R.layout.custom_dialog, (TextView) likeCountContainer.getChildAt(0), "Likes");

		} else if (v.getId() == R.id.tweet_branding_textview) {
			textEditDialog = new TextEditDialog(this
					, R.layout.custom_dialog, (TextView) v, getString(R.string.branding));

		} else if (v.getId() == R.id.tweet_date_textview) {

			// The date opens a time picker in the activity's fragment manager instead of a text
			// dialog.
			TimePickerFragment newFragment = new TimePickerFragment();
			newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");

			return;
		} else if (v.getId() == R.id.twitter_platform_textview) {
			textEditDialog = new TextEditDialog(this
					, R.layout.custom_dialog, (TextView) v, "Platform Name");

		} else if (v.getId() == R.id.you_retweeted_textview) {
			textEditDialog = new TextEditDialog(this
					, R.layout.custom_dialog, (TextView) v, "Who Retweeted?");

		} else if (v.getId() == R.id.translate_language_textview) {
			// The dialog title follows the translated flag.
			textEditDialog = new TextEditDialog(this
					, R.layout.custom_dialog, translateLanguageTextView, AppSettings.getInstance().getDefaultTweet().isTranslated() ?
					"Translated from English by" : "Translate");
		} else if (v.getId() == R.id.translated_tweet_textview) {
			textEditDialog = new TextEditDialog(this
					, R.layout.custom_dialog, translatedTweetTextView, "Translated Tweet");
		} else return;
		// Shared tail for the text branches. bindDialog runs only after show, when the dialog's
		// views exist.
		AlertDialog alertDialog;
		alertDialog = textEditDialog.create();
		alertDialog.show();
		textEditDialog.bindDialog(alertDialog);


	}

	public TextView getDateTextView() {
		return dateTextView;
	}

	public int getSaveDataTarget() {
		return saveDataTarget;
	}

	public void bindTweet(boolean animate) {
		// Rebuilds every view of the main tweet and its replies from the current model. The
		// container stays invisible during the rebuild and reappears at the end, with a reveal if
		// requested. Callers that switch tweets clear both layout indexes first, because this
		// method takes them from the model's counts.
		tweetContainer.setVisibility(View.INVISIBLE);
		//Scroll to top
		View scrollView = ((View) tweetContainer.getParent());
		// Scrolls the parent back to the top so the rebuilt tweet starts in view.
		scrollView.setScrollY(0);
		// The toolbar shows only when the tweet enables it and featureEnabled is true.
		// setShadowVisibility keeps the shadow in step with it.
		int toolbarVisibility = AppSettings.getInstance().getDefaultTweet().isToolbarEnabled() && featureEnabled ? View.VISIBLE : View.GONE;
		setShadowVisibility(toolbarVisibility);
		platformTextView.setVisibility(AppSettings.getInstance().getDefaultTweet().isPlatformEnabled() && featureEnabled ? View.VISIBLE : View.GONE);
		nameTextView.setText(AppSettings.getInstance().getDefaultTweet().getMainUser().getName());
		usernameTextView.setText(AppSettings.getInstance().getDefaultTweet().getMainUser().getHandle());

		verifiedIcon.setVisibility(((AppSettings.getInstance().getDefaultTweet().getMainUser().isVerified()) ? View.VISIBLE : View.GONE));
		lockIcon.setVisibility(((AppSettings.getInstance().getDefaultTweet().getMainUser().isPrivate()) ? View.VISIBLE : View.GONE));
		if (Build.VERSION.SDK_INT >= 24) {
			tweetTextView.setText(Html.fromHtml(TextEditDialog.highlightTweetText(AppSettings.getInstance().getDefaultTweet().getTweetText()), Html.FROM_HTML_MODE_LEGACY));
			translatedTweetTextView.setText(Html.fromHtml(TextEditDialog.highlightTweetText(AppSettings.getInstance().getDefaultTweet().getTranslatedTweetText()), Html.FROM_HTML_MODE_LEGACY));
		} else {
			tweetTextView.setText(Html.fromHtml(TextEditDialog.highlightTweetText(AppSettings.getInstance().getDefaultTweet().getTweetText())));
			translatedTweetTextView.setText(Html.fromHtml(TextEditDialog.highlightTweetText(AppSettings.getInstance().getDefaultTweet().getTranslatedTweetText())));
		}

		refreshProfileImage();
		translationContainer.setVisibility(AppSettings.getInstance().getDefaultTweet().isTranslateAllowed() ? View.VISIBLE : View.GONE);
		translatorView.setVisibility(AppSettings.getInstance().getDefaultTweet().isTranslated() && AppSettings.getInstance().getDefaultTweet().isTranslateAllowed() ? View.VISIBLE : View.GONE);
		translatedTweetTextView.setVisibility(AppSettings.getInstance().getDefaultTweet().isTranslated() && AppSettings.getInstance().getDefaultTweet().isTranslateAllowed() ? View.VISIBLE : View.GONE);

		translateLanguageTextView.setText(!AppSettings.getInstance().getDefaultTweet().isTranslateAllowed() ? "Translate Tweet" :
				AppSettings.getInstance().getDefaultTweet().isTranslated() ? "Translated from English by" : "Translate Tweet");
		// The swap listener on the translator icon is added only once, the first time a translated
		// tweet is bound. Tapping the icon moves it in front of the label when it is second, and
		// back behind the label otherwise.
		if (AppSettings.getInstance().getDefaultTweet().isTranslated() && !translationContainer.getChildAt(1).hasOnClickListeners()) {
			translatorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isIcon = translationContainer.indexOfChild(v) == 1;
					if (isIcon) {
						translationContainer.removeAllViews();
						translationContainer.addView(v, 0);
						translationContainer.addView(translateLanguageTextView, 1);
					} else {
						translationContainer.removeAllViews();
						translationContainer.addView(translateLanguageTextView, 0);
						translationContainer.addView(v, 1);
					}
				}
			});
		}
		// The who-retweeted label is filled from the model only for a retweeted tweet.
		if (AppSettings.getInstance().getDefaultTweet().isRetweeted())
			youRetweetedTextView.setText(AppSettings.getInstance().getDefaultTweet().getWhoRetweeted());
		//Force tint the retweet/heart icons

		AppSettings.getInstance().getDefaultTweet().setRetweeted(!AppSettings.getInstance().getDefaultTweet().isRetweeted());
		// Each flag is inverted and then the click handler inverts it back, so the model ends
		// unchanged while the handler repaints the icon. suppressLayoutAnimation stops that
		// retweet click from starting a transition. Both simulated clicks pass through onClick, so
		// each bind adds two to the ad counter.
		suppressLayoutAnimation = true;
		retweetImageView.callOnClick();
		AppSettings.getInstance().getDefaultTweet().setLiked(!AppSettings.getInstance().getDefaultTweet().isLiked());
		heartImageView.callOnClick();
		//Quote Layout
		if (AppSettings.getInstance().getDefaultTweet().hasQuoteTweet()) {
			// When more than one flag is set, quote is chosen over poll and poll over image.
			specialViewContainer.setVisibility(View.VISIBLE);

			bindQuoteSection();
		}
		//Poll Layout
		else if (AppSettings.getInstance().getDefaultTweet().isPollAllowed()) {
			specialViewContainer.setVisibility(View.VISIBLE);
			// The choice count gives the layout index: three poll items give index 1.
			pollLayoutIndex = AppSettings.getInstance().getDefaultTweet().getPoll().getPollItems().size() - 2;
			bindPollSection();
		}
		//Image Layout
		else if (AppSettings.getInstance().getDefaultTweet().isImageAllowed()) {

			// The image count minus one gives the layout: two items open showImageLayout(1), the
			// two-image layout.
			showImageLayout(AppSettings.getInstance().getDefaultTweet().getImageModel().getImageItems().size() - 1);
		}
		//Plain Layout
		else {

			// A plain tweet clears the layout index, hides and empties the special container and
			// forgets its views.
			imageLayoutIndex = -1;
			specialViewContainer.setVisibility(View.GONE);
			specialViewContainer.removeAllViews();
			if (!attachmentOverlays.isEmpty()) attachmentOverlays.clear();
			if (!attachmentImages.isEmpty()) attachmentImages.clear();
		}
		// A tweet with no stored time shows the current time, with the platform separator when
		// that option is on. refreshBranding then adds or removes the separator so it matches the
		// platform option.
		if (AppSettings.getInstance().getDefaultTweet().getTimeStamp() == null) dateTextView.setText(formatTweetDate());
		else dateTextView.setText(AppSettings.getInstance().getDefaultTweet().getTimeStamp());
		refreshBranding();
		platformTextView.setText(AppSettings.getInstance().getDefaultTweet().getPlatformName());


		// The count row and its shadow show when either count is enabled, and each count then
		// shows or hides by its own flag.
		if (AppSettings.getInstance().getDefaultTweet().isRetweetCountEnabled() || AppSettings.getInstance().getDefaultTweet().isLikeCountEnabled()) {
			tweetContainer.findViewById(R.id.shadow_view0).setVisibility(View.VISIBLE);
			((View) retweetCountContainer.getParent()).setVisibility(View.VISIBLE);
			retweetCountContainer.setVisibility(AppSettings.getInstance().getDefaultTweet().isRetweetCountEnabled() ? View.VISIBLE : View.GONE);
			likeCountContainer.setVisibility(AppSettings.getInstance().getDefaultTweet().isLikeCountEnabled() ? View.VISIBLE : View.GONE);
		} else {
			tweetContainer.findViewById(R.id.shadow_view0).setVisibility(View.GONE);
			((View) retweetCountContainer.getParent()).setVisibility(View.GONE);
		}

		// formatDigitsCount formats each count, and the label is singular only when the formatted
		// text is exactly 1. So 1 reads Retweet while 0 or 2 read Retweets.
		String retweetValue;
		((TextView) retweetCountContainer.getChildAt(0)).setText(retweetValue = TextEditDialog.formatDigitsCount(String.valueOf(AppSettings.getInstance().getDefaultTweet().getRetweetCount())));
		String likeValue;
		((TextView) likeCountContainer.getChildAt(0)).setText((likeValue = TextEditDialog.formatDigitsCount(String.valueOf(AppSettings.getInstance().getDefaultTweet().getLikesCount()))));

		((TextView) retweetCountContainer.getChildAt(1)).setText(retweetValue.equals("1")
				? R.string.retweet : R.string.retweets);
		((TextView) likeCountContainer.getChildAt(1)).setText(likeValue.equals("1")
				? R.string.like : R.string.likes);

		// Old reply cards are removed and one card is built for each model reply, with tags
		// starting again at 1, so card i always shows reply i.
		if (AppSettings.getInstance().getDefaultTweet().getReplies().size() != 0) {

			if (replyViews.size() > 0) {

				removeReplyViews();
			}
			nextReplyTag = 1;
			for (int i = 0; i < AppSettings.getInstance().getDefaultTweet().getReplies().size(); i++) {
				ReplyTweetViewHolder replyHolder = new ReplyTweetViewHolder(getActivity(), tweetContainer);
				View replyView = replyHolder.getRoot();
				replyView.setTag(nextReplyTag++);
				tweetContainer.addView(replyView);
				replyViews.add(replyHolder);
				setupReplyView(replyViews.size() - 1);

			}

			bindReplies(false);

		} else if (replyViews.size() > 0) {
			removeReplyViews();
		}

		// Child 2 shows only when at least one reply card exists.
		tweetContainer.getChildAt(2).setVisibility(replyViews.size() > 0 ? View.VISIBLE : View.GONE);
		tweetContainer.setVisibility(View.VISIBLE);

		if (animate && Build.VERSION.SDK_INT >= 21) {
			tweetContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {

					tweetContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					// Reveal centre and radius: a container 1000 wide and 1200 tall in an 800-tall
					// parent gives w = 500 and h = 400, because the smaller height is halved, and
					// r = hypot(500, 400), about 640.
					int w = tweetContainer.getWidth() / 2;
					int h = ((View) tweetContainer.getParent()).getHeight() < tweetContainer.getHeight()
							? ((View) tweetContainer.getParent()).getHeight() / 2 : tweetContainer.getHeight() / 2;
					float r = (float) Math.hypot(w, h);

					Animator a = ViewAnimationUtils.createCircularReveal(tweetContainer, w, h, 0, r);
					if (a != null) {
						a.setDuration(400);
						a.start();
					}
				}
			});


		} else if (animate && !AppSettings.getInstance().getDefaultTweet().isImageAllowed()) {
			// Without the circular reveal, a plain delayed transition is used, but only when
			// images are not enabled.
			TransitionManager.beginDelayedTransition((ViewGroup) tweetContainer.getParent());
		}

		// Branding text and visibility come from app settings rather than the tweet, and the card
		// look is applied last without animation.
		brandingTextView.setText(AppSettings.getInstance().getBrandingText());
		updateBrandingVisibility(false);
		updateCardLayout(false);
	}

	public void updateBrandingVisibility(boolean animate) {
		// The null check lets callers use this before onViewCreated has found the views.
		if (brandingTextView == null) return;
		if (animate) TransitionManager.beginDelayedTransition((ViewGroup) tweetContainer.getParent());
		brandingTextView.setVisibility(AppSettings.getInstance().isBrandingEnabled() ? View.VISIBLE : View.GONE);
		brandingMarginView.setVisibility(AppSettings.getInstance().isBrandingEnabled() ? View.VISIBLE : View.GONE);
	}

	public void bindReplies(boolean animate) {
		// Copies each reply model onto the card at the same index, so replyViews must be no longer
		// than the model's reply list. It also draws thread links: a linked reply shows its bottom
		// thread line and gives the next card a top thread line with no top spacing.
		boolean isDark = FakeTweetsApplication.getInstance().isNightMode();
		tweetContainer.getChildAt(2).setVisibility(replyViews.size() > 0 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < replyViews.size(); i++) {
			ReplyTweetViewHolder reply = replyViews.get(i);
			ReplyModel replyModel = AppSettings.getInstance().getDefaultTweet().getReplies().get(i);
			reply.getNameText().setText(replyModel.getUserModel().getName());
			reply.getUsernameText().setText(replyModel.getUserModel().getHandle());

			// The reply avatar loads through loadProfileImage, so a failed network load can start
			// a user lookup.
			loadProfileImage(replyModel.getUserModel().getProfilePicUri(), reply.getProfileImage());

			if (Build.VERSION.SDK_INT >= 24) {
				reply.getTweetText().setText(Html.fromHtml(TextEditDialog.highlightTweetText(replyModel.getTweetText()), Html.FROM_HTML_MODE_LEGACY));
			} else {
				reply.getTweetText().setText(Html.fromHtml(TextEditDialog.highlightTweetText(replyModel.getTweetText())));
			}
			reply.setDateText(replyModel.getReplyTime());

			((TextView) reply.getLikesContainer().findViewById(R.id.reply_likes_count_textview)).setText(replyModel.getLikeCount() > 0 ? TextEditDialog.formatDigitsCount(String.valueOf(replyModel.getLikeCount())) : "");
			((TextView) reply.getRetweetContainer().findViewById(R.id.reply_retweet_count_textview)).setText(replyModel.getRetweetCount() > 0 ? TextEditDialog.formatDigitsCount(String.valueOf(replyModel.getRetweetCount())) : "");
			((TextView) reply.getReplyCountContainer().findViewById(R.id.reply_reply_count_textview)).setText(replyModel.getReplyCount() > 0 ? TextEditDialog.formatDigitsCount(String.valueOf(replyModel.getReplyCount())) : "");


			reply.setVerifiedVisibility(replyModel.getUserModel().isVerified() ? View.VISIBLE : View.GONE);
			reply.setLockVisibility(replyModel.getUserModel().isPrivate() ? View.VISIBLE : View.GONE);
			// With animate set, a new transition is begun for each reply inside the loop.
			if (animate)
				TransitionManager.beginDelayedTransition((ViewGroup) tweetContainer.getParent());
			boolean inThread = replyModel.isLinked();

			// A linked reply hides its divider unless it is the last card, which also shows the
			// more replies row. Divider visibility 0 is the value of View.VISIBLE.
			if (inThread) {
				if (replyViews.size() == i + 1) {
					reply.getMoreRepliesView().setVisibility(View.VISIBLE);
					reply.setDividerVisibility(0);
				} else {
					reply.setDividerVisibility(View.GONE);
					reply.getMoreRepliesView().setVisibility(View.GONE);
				}
				reply.setThreadLineBottomVisibility(View.VISIBLE);
			} else {
				// An unlinked reply with a reply count above 0 shows the more replies row and its
				// bottom thread line.
				if (replyModel.getReplyCount() > 0) {
					reply.getMoreRepliesView().setVisibility(View.VISIBLE);
					reply.setThreadLineBottomVisibility(View.VISIBLE);
				} else {
					reply.setThreadLineBottomVisibility(View.GONE);
					reply.getMoreRepliesView().setVisibility(View.GONE);
				}
				reply.setDividerVisibility(View.VISIBLE);
			}
			// The first card always gets top spacing and no top thread line, because nothing sits
			// above it.
			if (i == 0) {
				reply.setTopSpacingVisibility(View.VISIBLE);
				reply.setThreadLineTopVisibility(View.GONE);
			}

			if (replyViews.size() > i + 1) {
				ReplyTweetViewHolder nextReply = replyViews.get(i + 1);
				if (inThread) {
					nextReply.setThreadLineTopVisibility(View.VISIBLE);
					nextReply.setTopSpacingVisibility(View.GONE);
				} else {
					nextReply.setThreadLineTopVisibility(View.GONE);
					nextReply.setTopSpacingVisibility(View.VISIBLE);
				}

			}
			// Each image item is loaded into the single attachment view in turn, so the last
			// item's image is the one shown. Turning attachments off hides the frame and drops the
			// reply's image model.
			if (replyModel.isAttachmentEnabled()) {
				for (int j = 0; j < replyModel.getImageModel().getImageItems().size(); j++) {
					loadImage(replyModel.getImageModel().getImageItems().get(j).getImageUri(), reply.getAttachmentImage());
				}
				if (replyModel.getImageModel().getImageItems().size() > 0) {
					if (((View) reply.getAttachmentImage().getParent()).getVisibility() != View.VISIBLE)
						((View) reply.getAttachmentImage().getParent()).setVisibility(View.VISIBLE);
				} else if (((View) reply.getAttachmentImage().getParent()).getVisibility() != View.GONE) {
					((View) reply.getAttachmentImage().getParent()).setVisibility(View.GONE);
				}
			} else {
				if (((View) reply.getAttachmentImage().getParent()).getVisibility() != View.GONE)
					((View) reply.getAttachmentImage().getParent()).setVisibility(View.GONE);
				replyModel.setImageModel(null);
			}

			ImageView heart1 = reply.getHeartImage();
			// The count text is the second child of the icon's parent and takes the same color as
			// the icon.
			if (replyModel.isLiked()) {
				heart1.setImageResource(R.drawable.ic_vector_heart);
				heart1.setColorFilter(ContextCompat.getColor(getActivity(), R.color.heart_color));
				TextView representation = (TextView) ((ViewGroup) heart1.getParent()).getChildAt(1);
				representation.setTextColor(ContextCompat.getColor(getActivity(), R.color.heart_color));
			} else {
				heart1.setImageResource(R.drawable.ic_vector_heart_stroke);
				heart1.setColorFilter(ContextCompat.getColor(getActivity(), isDark ? R.color.secondaryTextDarkColor : R.color.sub_accent));
				TextView representation = (TextView) ((ViewGroup) heart1.getParent()).getChildAt(1);
				representation.setTextColor(ContextCompat.getColor(getActivity(), isDark ? R.color.secondaryTextDarkColor : R.color.sub_accent));
			}
			ImageView retweet1 = reply.getRetweetImage();
			if (replyModel.isRetweeted()) {
				retweet1.setImageResource(R.drawable.ic_vector_retweet);
				retweet1.setColorFilter(ContextCompat.getColor(getActivity(), R.color.retweet_color));
				TextView representation = (TextView) ((ViewGroup) retweet1.getParent()).getChildAt(1);
				representation.setTextColor(ContextCompat.getColor(getActivity(), R.color.retweet_color));
			} else {
				retweet1.setImageResource(R.drawable.ic_vector_retweet_stroke);

				retweet1.setColorFilter(ContextCompat.getColor(getActivity(), isDark ? R.color.secondaryTextDarkColor : R.color.sub_accent));
				TextView representation = (TextView) ((ViewGroup) retweet1.getParent()).getChildAt(1);
				representation.setTextColor(ContextCompat.getColor(getActivity(), isDark ? R.color.secondaryTextDarkColor : R.color.sub_accent));
			}
			TextView replyCountTV = reply.getReplyCountText();

			// A linked reply shows a reply count of at least 1. An unlinked reply with count 0
			// shows empty text.
			if (inThread) {
				if (replyCountTV.getText().length() == 0) {
					replyCountTV.setText("1");
				}
			} else {
				if (replyModel.getReplyCount() == 0)
					replyCountTV.setText("");
			}

		}
	}

	/**
	 * With card UI on, the main card and each reply shrink to 96 percent with 2 dp elevation and
	 * 12 dp corners. With it off, they are full size with none.
	 */
	private void updateCardLayout(boolean animate) {

		CardScaleConfig scaleUtil;
		if (AppSettings.getInstance().isCardUiEnabled()) {

			scaleUtil = new CardScaleConfig(.96f, .96f,
					AppUtils.dpToPx(getResources(), 2),
					AppUtils.dpToPx(getResources(), 12));
		} else {

			scaleUtil = new CardScaleConfig(1.0f, 1.0f, 0, 0);
		}

		applyCardScale(scaleUtil, tweetCard, animate);
		applyScaleToReplies(scaleUtil, animate);

	}

	/**
	 * Same settings as updateCardLayout but applied to reply cards only. It is used after a reply
	 * is added.
	 */
	private void updateCardScale(boolean animate) {
		CardScaleConfig config;
		if (AppSettings.getInstance().isCardUiEnabled()) {

			config = new CardScaleConfig(.96f, .96f,
					AppUtils.dpToPx(getResources(), 2),
					AppUtils.dpToPx(getResources(), 12));
		} else {

			config = new CardScaleConfig(1, 1, 0, 0);
		}

		applyScaleToReplies(config, animate);
	}

	/**
	 * Each reply card gets the same look, and from API 21 also 2.5 dp top and bottom margins.
	 */
	private void applyScaleToReplies(CardScaleConfig config, boolean animate) {
		if (replyViews != null) {
			int scalePadding = AppUtils.dpToPx(getResources(), 2.5f);

			for (int i = 0; i < replyViews.size(); i++) {

				CardView replyCard = ((CardView) replyViews.get(i).getRoot());
				applyCardScale(config, replyCard, animate);
				if (Build.VERSION.SDK_INT >= 21) {
					((ViewGroup.MarginLayoutParams) replyCard.getLayoutParams())
							.setMargins(0, scalePadding, 0, scalePadding);
				}


			}
		}
	}

	private void applyCardScale(CardScaleConfig config, CardView cardView, boolean animate) {
		// Animated changes set radius and elevation at once, only while attached, and animate the
		// scale over 400 ms. Unanimated changes set all four values directly. Below API 21 the
		// radius is always 0.
		if (animate) {
			if (getActivity() != null) {
				cardView.setRadius((Build.VERSION.SDK_INT >= 21)
						? config.getRadius() : 0);
				cardView.setCardElevation(config.getElevation());
			}
			cardView.animate().scaleX(config.getScaleX()).scaleY(config.getScaleY())
					.setDuration(400L).setInterpolator(new AccelerateInterpolator()).start();
		} else {
			cardView.setScaleX(config.getScaleX());
			cardView.setScaleY(config.getScaleY());
			cardView.setRadius((Build.VERSION.SDK_INT >= 21) ? config.getRadius() : 0);
			cardView.setCardElevation(config.getElevation());

		}

		if (Build.VERSION.SDK_INT < 21) {
			// Below API 21 the card gets negative margins: 3 dp on each side at full scale, or 1.5
			// dp when scaled.
			int padding = AppUtils.dpToPx(getResources(), (config.getScaleX() == 1 && config.getScaleY() == 1) ? 3 : 1.5f);

			((ViewGroup.MarginLayoutParams) cardView.getLayoutParams())
					.setMargins(-padding, -padding, -padding, -padding);
		}
	}

	/**
	 * A hidden toolbar leaves the shadow INVISIBLE rather than GONE, so the shadow view still
	 * takes its space.
	 */
	private void setShadowVisibility(int visibility) {
		toolbarView.setVisibility(visibility);
		(tweetContainer.findViewById(R.id.shadow_view)).setVisibility(visibility == View.GONE ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Wires every editable part of the reply card at this index. Several handlers find their
	 * reply's position at click time, by searching replyViews or by reading the card's tag,
	 * because positions can change after the card is built.
	 */
	private void setupReplyView(int index) {
		ReplyTweetViewHolder replyHolder = replyViews.get(index);


		// The options view gets a ReplyOptionsClickListener that holds this fragment.
		replyHolder.getOptionsView().setOnClickListener(new ReplyOptionsClickListener(this));

		replyHolder.getNameText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextEditDialog textEditDialog = new TextEditDialog(FakeTweetFragment.this
						, R.layout.custom_dialog, (TextView) v, "Name");
				AlertDialog alertDialog = textEditDialog.create();
				alertDialog.show();
				textEditDialog.bindDialog(alertDialog);
			}
		});
		replyHolder.getUsernameText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextEditDialog textEditDialog = new TextEditDialog(FakeTweetFragment.this
						, R.layout.custom_dialog, (TextView) v, "Username");
				AlertDialog alertDialog = textEditDialog.create();
				alertDialog.show();
				textEditDialog.bindDialog(alertDialog);
			}
		});
		replyHolder.getTweetText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextEditDialog textEditDialog = new TextEditDialog(FakeTweetFragment.this
						, R.layout.custom_dialog, (TextView) v, "Tweet");
				AlertDialog alertDialog = textEditDialog.create();
				alertDialog.show();
				textEditDialog.bindDialog(alertDialog);
				// Editing a reply's text also counts toward the ad counter, as main-tweet clicks
				// do.
				incrementAdCounter();
			}
		});
		((ViewGroup) replyHolder.getMoreRepliesView()).getChildAt(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextEditDialog textEditDialog = new TextEditDialog(FakeTweetFragment.this
						, R.layout.custom_dialog, (TextView) v, "More Replies");
				AlertDialog alertDialog = textEditDialog.create();
				alertDialog.show();
				textEditDialog.bindDialog(alertDialog);
			}
		});

		// The index is found by searching replyViews at click time, so it stays correct after
		// replies are added or removed. It picks the code from replyImageRequestCodes.
		replyHolder.getAttachmentImage().setOnClickListener(v -> {
			for (int i = 0; i < replyViews.size(); i++) {
				if (replyViews.get(i).getAttachmentImage().equals(v)) {
					pickImage(replyImageRequestCodes[i]);
					break;
				}
			}
		});

		// The avatar sheet finds its reply through the tag on the card root two levels above the
		// avatar. Tag 3 picks userInfoRequestCodes[2] or galleryRequestCodes[2], or becomes
		// saveDataTarget 3.
		replyHolder.getProfileImage().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new FakeBottomSheetDialog(getActivity());
				dialog.setContentView(R.layout.get_data_alert_layout);
				dialog.show();
				((TextView) dialog.findViewById(R.id.alert_title_textview)).setText(getString(R.string.reply_user_data));
				dialog.findViewById(R.id.info_get_data_from_twitter_textview).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The loop compares the tag with each number from 1 to the reply count and
						// starts the request for the match.
						for (int i = 1; i <= replyViews.size(); i++) {
							if ((Integer) ((View) v.getParent().getParent()).getTag() == i) {
								startActivityForResult(new Intent(getActivity(), TwitterLogin.class).setAction("action_user"),
										userInfoRequestCodes[i - 1]);
								getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						}
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.info_select_from_gallary_textview).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						for (int i = 1; i <= replyViews.size(); i++) {
							if ((Integer) ((View) v.getParent().getParent()).getTag() == i) {
								pickImage(galleryRequestCodes[i - 1]);
							}
						}
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.info_select_from_saved_data_textview).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						saveDataTarget = (Integer) ((View) v.getParent().getParent()).getTag();
						dispatchSimpleEvent("save_data_open");
					}
				});

			}
		});
		// The span runs from the first @ to the end, so in Replying to @jack only @jack takes
		// mentionColor.
		String replyTitle = "Replying to ";
		replyTitle += usernameTextView.getText();
		SpannableString spannableString = new SpannableString(replyTitle);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(mentionColor)),
				replyTitle.indexOf("@"), replyTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		replyHolder.getReplyingToText().setText(spannableString);
		replyHolder.getReplyingToText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextEditDialog textEditDialog = new TextEditDialog(FakeTweetFragment.this
						, R.layout.custom_dialog, (TextView) v, "Replying to");
				AlertDialog alertDialog = textEditDialog.create();
				alertDialog.show();
				textEditDialog.bindDialog(alertDialog);
			}
		});

		replyHolder.getDateContainer().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reply date uses the timestamp picker layout and edits the date text inside
				// the tapped container.
				TextEditDialog textEditDialog = new TextEditDialog(FakeTweetFragment.this
						, R.layout.reply_timestamp_picker_layout, (TextView) v.findViewById(R.id.reply_date_textview), "Reply Date");
				AlertDialog alertDialog = textEditDialog.create();
				alertDialog.show();
				textEditDialog.bindDialog(alertDialog);
			}
		});

		replyHolder.getReplyCountContainer().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextEditDialog textEditDialog = new TextEditDialog(FakeTweetFragment.this
						, R.layout.custom_dialog, ((TextView) v.findViewById(R.id.reply_reply_count_textview)), "Reply Count");
				AlertDialog alertDialog = textEditDialog.create();
				alertDialog.show();
				textEditDialog.bindDialog(alertDialog);
			}
		});
		replyHolder.getRetweetContainer().setOnClickListener(new View.OnClickListener() {
			// replyIndex is a field of this listener. Each click sets it by finding the container
			// in replyViews, and the confirm callback reads it again.
			int replyIndex;

			@Override
			public void onClick(View v) {

				for (int i = 0; i < replyViews.size(); i++) {
					if (replyViews.get(i).getRetweetContainer().equals(v)) {
						replyIndex = i;
						break;
					}
				}
				// The dialog pairs a number field of at most 8 digits with a retweet checkbox that
				// starts from the model's flag.
				AlertInputDialog.DialogOptions dialogOptions = new AlertInputDialog.DialogOptions(getContext());
				dialogOptions.setStyle(AlertInputDialog.EditorStyle.EDITOR_STYLE_EDITTEXT_CHECKBOX);
				dialogOptions.setText("Reply Retweets");
				dialogOptions.setCheckLabel(getString(R.string.retweet));
				dialogOptions.setChecked(AppSettings.getInstance().getDefaultTweet().getReplies().get(replyIndex).isRetweeted());
				dialogOptions.setInputType(InputType.TYPE_CLASS_NUMBER);
				dialogOptions.setMaxLength(8);

				dialogOptions.setListener(new AlertInputDialog.OnConfirmListener() {
					@Override
					public void onEditorConfirmed(AlertInputDialog.BaseEditor editText) {
						Log.d("FakeTweetFragment", "onOk: " + editText + " | " + ((AlertInputDialog.CheckboxEditor) editText).getCheckBox().isChecked());
						ReplyModel replyModel = AppSettings.getInstance().getDefaultTweet().getReplies().get(replyIndex);
						ImageView retweet1 = replyViews.get(replyIndex).getRetweetImage();
						boolean isDark = FakeTweetsApplication.getInstance().isNightMode();
						// The checkbox sets the model flag, and the icon and count color follow
						// it: retweet_color when on, the theme's secondary color when off.
						replyModel.setRetweeted(((AlertInputDialog.CheckboxEditor) editText).getCheckBox().isChecked());
						TextView representation;
						int color;
						if (replyModel.isRetweeted()) {
							retweet1.setImageResource(R.drawable.ic_vector_retweet);
							retweet1.setColorFilter(ContextCompat.getColor(getActivity(), R.color.retweet_color));
							representation = (TextView) ((ViewGroup) retweet1.getParent()).getChildAt(1);
							representation.setTextColor(ContextCompat.getColor(getActivity(), R.color.retweet_color));
						} else {
							retweet1.setImageResource(R.drawable.ic_vector_retweet_stroke);

							retweet1.setColorFilter(ContextCompat.getColor(getActivity(), isDark ? R.color.secondaryTextDarkColor : R.color.sub_accent));
							representation = (TextView) ((ViewGroup) retweet1.getParent()).getChildAt(1);
							color = isDark ? R.color.secondaryTextDarkColor : R.color.sub_accent;
							representation.setTextColor(ContextCompat.getColor(getActivity(), color));
						}
						// An empty field keeps the old count. Otherwise the parsed number is
						// stored and shown, with 0 shown as empty text.
						String retweetCount = editText.getInput().getText().toString();
						if (!TextUtils.isEmpty(retweetCount)) {
							replyModel.setRetweetCount(Integer.parseInt(retweetCount));
							((TextView) replyViews.get(replyIndex).getRetweetContainer().findViewById(R.id.reply_retweet_count_textview))
									.setText(replyModel.getRetweetCount() > 0 ? TextEditDialog.formatDigitsCount(String.valueOf(replyModel.getRetweetCount())) : "");
						}
					}
				});
				dialogOptions.create();


			}
		});
		replyHolder.getLikesContainer().setOnClickListener(new View.OnClickListener() {
			// Same pattern as the retweet container, for likes: a field of at most 8 digits and a
			// like checkbox, with the index found at click time.
			int replyIndex;

			@Override
			public void onClick(View v) {

				for (int i = 0; i < replyViews.size(); i++) {
					if (replyViews.get(i).getLikesContainer().equals(v)) {
						replyIndex = i;
						break;
					}
				}
				AlertInputDialog.DialogOptions dialogOptions = new AlertInputDialog.DialogOptions(getContext());
				dialogOptions.setStyle(AlertInputDialog.EditorStyle.EDITOR_STYLE_EDITTEXT_CHECKBOX);
				dialogOptions.setText("Reply Likes");
				dialogOptions.setCheckLabel(getString(R.string.like));
				dialogOptions.setChecked(AppSettings.getInstance().getDefaultTweet().getReplies().get(replyIndex).isLiked());
				dialogOptions.setInputType(InputType.TYPE_CLASS_NUMBER);
				dialogOptions.setMaxLength(8);

				dialogOptions.setListener(new AlertInputDialog.OnConfirmListener() {
					@Override
					public void onEditorConfirmed(AlertInputDialog.BaseEditor editText) {

						ReplyModel replyModel = AppSettings.getInstance().getDefaultTweet().getReplies().get(replyIndex);
						ImageView heart = replyViews.get(replyIndex).getHeartImage();
						boolean isDark = FakeTweetsApplication.getInstance().isNightMode();
						replyModel.setLiked(((AlertInputDialog.CheckboxEditor) editText).getCheckBox().isChecked());
						TextView representation;
						int color;
						if (replyModel.isLiked()) {
							heart.setImageResource(R.drawable.ic_vector_heart);
							heart.setColorFilter(ContextCompat.getColor(getActivity(), R.color.heart_color));
							representation = (TextView) ((ViewGroup) heart.getParent()).getChildAt(1);
							representation.setTextColor(ContextCompat.getColor(getActivity(), R.color.heart_color));
						} else {
							heart.setImageResource(R.drawable.ic_vector_heart_stroke);

							heart.setColorFilter(ContextCompat.getColor(getActivity(), isDark ? R.color.secondaryTextDarkColor : R.color.sub_accent));
							representation = (TextView) ((ViewGroup) heart.getParent()).getChildAt(1);
							color = isDark ? R.color.secondaryTextDarkColor : R.color.sub_accent;
							representation.setTextColor(ContextCompat.getColor(getActivity(), color));
						}
						// An empty field keeps the old like count, and 0 shows as empty text.
						String likeCount = editText.getInput().getText().toString();
						if (!TextUtils.isEmpty(likeCount)) {
							AppSettings.getInstance().getDefaultTweet().getReplies().get(replyIndex).setLikeCount(Integer.parseInt(likeCount));
							((TextView) replyViews.get(replyIndex).getLikesContainer().findViewById(R.id.reply_likes_count_textview))
									.setText(replyModel.getLikeCount() > 0 ? TextEditDialog.formatDigitsCount(String.valueOf(replyModel.getLikeCount())) : "");
						}
					}
				});
				dialogOptions.create();


			}
		});
	}

	public void applyStatusBarColor(Window window) {
		// The status bar color is set only from API 23, and earlier versions keep their current
		// color. Night mode uses the dark window background, and day mode the white_232 color
		// resource.
		if (FakeTweetsApplication.getInstance().isNightMode()) {
			if (Build.VERSION.SDK_INT < 23) return;
			window.setStatusBarColor(getResources().getColor(R.color.windowBackgroundDarkColor, null));
		} else {
			if (Build.VERSION.SDK_INT < 23) return;
			window.setStatusBarColor(getResources().getColor(R.color.white_232, null));
		}
	}

	/**
	 * Inflates the quote layout into the special container and fills it from the quote model. Each
	 * part is wired to its editor: the avatar sheet, text dialogs, image picker code 2095, the
	 * rotate listener and the quote options sheet.
	 */
	private void bindQuoteSection() {


		specialViewContainer.removeAllViews();
		LayoutInflater.from(getActivity()).inflate(R.layout.layout_quote_tweet, specialViewContainer, true);

		ImageView quoteProfileImageView = specialViewContainer.findViewById(R.id.quote_profile_image_view);
		quoteProfileImageView.setOnClickListener(v -> {

			dialog = new FakeBottomSheetDialog(getActivity());
			dialog.setContentView(R.layout.get_data_alert_layout);
			dialog.show();
			((TextView) dialog.findViewById(R.id.alert_title_textview)).setText(getString(R.string.quote_user_data));
			// The avatar sheet's three rows use helper listener classes that each hold this
			// fragment.
			dialog.findViewById(R.id.info_get_data_from_twitter_textview).setOnClickListener(new LoginClickListener(this));
			dialog.findViewById(R.id.info_select_from_gallary_textview).setOnClickListener(new ReplyActionClickListener(this));
			dialog.findViewById(R.id.info_select_from_saved_data_textview).setOnClickListener(new SaveDataClickListener(this));
		});
		loadProfileImage(AppSettings.getInstance().getDefaultTweet().getQuoteModel().getProfilePicUri(), quoteProfileImageView);
		TextView quoteName = specialViewContainer.findViewById(R.id.quote_name_textview);
		quoteName.setText(AppSettings.getInstance().getDefaultTweet().getQuoteModel().getName());
		quoteName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextEditDialog textEditDialog = new TextEditDialog(FakeTweetFragment.this
						, R.layout.custom_dialog, (TextView) v, "Name");
				AlertDialog alertDialog = textEditDialog.create();
				alertDialog.show();
				textEditDialog.bindDialog(alertDialog);
			}
		});

		specialViewContainer.findViewById(R.id.quote_verified_icon_imageview).setVisibility(AppSettings.getInstance().getDefaultTweet().getQuoteModel().isVerified() ? View.VISIBLE : View.GONE);
		specialViewContainer.findViewById(R.id.quote_lock_icon_imageview).setVisibility(AppSettings.getInstance().getDefaultTweet().getQuoteModel().isPrivate() ? View.VISIBLE : View.GONE);
		TextView quoteUsernameTV = specialViewContainer.findViewById(R.id.quote_username_textview);
		quoteUsernameTV.setText(AppSettings.getInstance().getDefaultTweet().getQuoteModel().getUsername());
		quoteUsernameTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextEditDialog textEditDialog = new TextEditDialog(FakeTweetFragment.this
						, R.layout.custom_dialog, (TextView) v, "Username");

				AlertDialog alertDialog = textEditDialog.create();
				alertDialog.show();
				textEditDialog.bindDialog(alertDialog);
			}
		});
		ImageView quoteImage = specialViewContainer.findViewById(R.id.quote_image_view);
		// The quote image loads after the first layout pass with a fit-center transform. The
		// listener removes itself, so it loads once per bind.
		quoteImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				quoteImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				String url = AppSettings.getInstance().getDefaultTweet().getQuoteModel().getImageUri();
				url = AppUtils.toDisplayablePath(getContext(), url);
				Glide.with(FakeTweetFragment.this)
						.load(url)
						.apply(RequestOptions.placeholderOf(R.drawable.placeholder_small))
						.apply(RequestOptions.fitCenterTransform())
						.into(quoteImage);
			}
		});

		((ViewGroup) quoteImage.getParent()).setVisibility(AppSettings.getInstance().getDefaultTweet().getQuoteModel().isImageAllowed() ? View.VISIBLE : View.GONE);
		// The image frame and the rotate button both follow the quote's imageAllowed flag.
		specialViewContainer.findViewById(R.id.quote_image_rotate_imageview).setVisibility(AppSettings.getInstance().getDefaultTweet().getQuoteModel().isImageAllowed() ? View.VISIBLE : View.GONE);
		specialViewContainer.findViewById(R.id.quote_image_rotate_imageview).setOnClickListener(new RotateClickListener(this, quoteImage));
		quoteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickImage(2095);
			}
		});
		TextView quoteTweetTV = specialViewContainer.findViewById(R.id.quote_tweet_textview);
		// The simple break strategy exists only from API 23, and older devices keep their default.
		if (Build.VERSION.SDK_INT >= 23) {
			quoteTweetTV.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
		}
		// Quote text is set as plain text, without the HTML highlighting used for the main tweet.
		quoteTweetTV.setText(AppSettings.getInstance().getDefaultTweet().getQuoteModel().getTweetText());

		quoteTweetTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextEditDialog textEditDialog = new TextEditDialog(FakeTweetFragment.this
						, R.layout.custom_dialog, (TextView) v, getString(R.string.whats_happening));
				AlertDialog alertDialog = textEditDialog.create();
				alertDialog.show();
				textEditDialog.bindDialog(alertDialog);
				incrementAdCounter();
			}
		});
		TextView quoteDateTV = specialViewContainer.findViewById(R.id.quote_date_textview);
		quoteDateTV.setText(AppSettings.getInstance().getDefaultTweet().getQuoteModel().getQuoteTime());

		quoteDateTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextEditDialog textEditDialog = new TextEditDialog(FakeTweetFragment.this
						, R.layout.reply_timestamp_picker_layout, quoteDateTV, "Quote Date");
				AlertDialog alertDialog = textEditDialog.create();
				alertDialog.show();
				textEditDialog.bindDialog(alertDialog);
			}
		});
		specialViewContainer.findViewById(R.id.quote_more_option_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v_) {
				// The more button shrinks to 85 percent while its sheet is open and springs back
				// when the sheet closes.
				v_.animate().scaleX(.85f).scaleY(.85f).setInterpolator(new OvershootInterpolator()).start();
				dialog = new FakeBottomSheetDialog(getActivity());
				dialog.setContentView(R.layout.options_quote);
				dialog.show();

				CheckedTextView quoteOptionVerified = dialog.findViewById(R.id.quote_option_verified);
				quoteOptionVerified.setChecked(AppSettings.getInstance().getDefaultTweet().getQuoteModel().isVerified());
				quoteOptionVerified.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						quoteOptionVerified.setChecked(!quoteOptionVerified.isChecked());
						AppSettings.getInstance().getDefaultTweet().getQuoteModel().setVerified(quoteOptionVerified.isChecked());
					}
				});


				CheckedTextView quoteOptionAddImage = dialog.findViewById(R.id.quote_option_add_image);
				quoteOptionAddImage.setChecked(AppSettings.getInstance().getDefaultTweet().getQuoteModel().isImageAllowed());
				quoteOptionAddImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						quoteOptionAddImage.setChecked(!quoteOptionAddImage.isChecked());
						AppSettings.getInstance().getDefaultTweet().getQuoteModel().setImageAllowed(quoteOptionAddImage.isChecked());
					}
				});


				CheckedTextView quoteOptionLock = dialog.findViewById(R.id.quote_option_lock);
				quoteOptionLock.setChecked(AppSettings.getInstance().getDefaultTweet().getQuoteModel().isPrivate());
				quoteOptionLock.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						quoteOptionLock.setChecked(!quoteOptionLock.isChecked());
						AppSettings.getInstance().getDefaultTweet().getQuoteModel().setPrivate(quoteOptionLock.isChecked());
					}
				});


				dialog.findViewById(R.id.quote_option_get_data).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Target 10 sends the next saved user to the quoted tweet through
						// updateUserAt.
						saveDataTarget = 10;
						dispatchSimpleEvent("save_data_open");
					}
				});
				// Closing the sheet refreshes the badges, image frame and rotate button from the
				// quote model, with a transition.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						v_.animate().scaleX(1f).scaleY(1f).setInterpolator(new OvershootInterpolator()).start();
						refreshQuoteIcons(true);
					}
				});
			}
		});
	}

	private void refreshProfileImage() {
		// Reloads the main avatar from the model's URI, so callers change the model first.
		loadProfileImage(AppSettings.getInstance().getDefaultTweet().getMainUser().getProfilePicUri(), profileImageView);
	}

	/**
	 * Switches the tweet to its flat capture look and returns true. It returns false, without
	 * changing any view, when a poll's percentages do not add up. restoreLayout undoes each change
	 * made here.
	 */
	private boolean prepareScreenshot() {
		if (AppSettings.getInstance().getDefaultTweet().isPollAllowed()) {
			int sum = 0;
			for (PollItem item : AppSettings.getInstance().getDefaultTweet().getPoll().getPollItems()) {
				sum += item.getPercentVotes();
			}
			// Only sums of exactly 100 or 0 pass. Items of 40, 30 and 20 sum to 90, so the poll
			// list fades out and back over four 500 ms runs and a toast names the sum.
			if (!(sum == 100 || sum == 0)) {
				Animation anim = new AlphaAnimation(1, 0);
				anim.setDuration(500);
				anim.setRepeatMode(Animation.REVERSE);
				anim.setRepeatCount(3);
				anim.setInterpolator(new LinearInterpolator());
				anim.setFillAfter(false);
				if (pollRecyclerView != null) pollRecyclerView.startAnimation(anim);
				Toast.makeText(getActivity(), "Sum of all the votes % must equal to 100. Current sum is " + sum, Toast.LENGTH_LONG).show();
				// A failed check also closes the host's alerts and tells it the screenshot has
				// ended.
				dispatchSimpleEvent("dismiss_alerts");
				dispatchSimpleEvent("ss_ended");
				return false;
			}

		}
		// Running transitions are ended first, so the views are drawn in their final state.
		TransitionManager.endTransitions(tweetContainer);
		for (View view : attachmentOverlays) {
			view.setVisibility(View.GONE);
		}
		//Toolbar clear
		if (AppSettings.getInstance().getDefaultTweet().isToolbarEnabled()) {
			// Child 2 of the toolbar is made INVISIBLE, so it still keeps its space in the
			// capture.
			toolbarView.getChildAt(2).setVisibility(View.INVISIBLE);
		}
		//Text icons clear
		if (AppSettings.getInstance().getDefaultTweet().hasQuoteTweet()) {
			specialViewContainer.findViewById(R.id.quote_more_option_view).setVisibility(View.GONE);
			if (AppSettings.getInstance().getDefaultTweet().getQuoteModel().isImageAllowed()) {
				specialViewContainer.findViewById(R.id.quote_image_rotate_imageview).setVisibility(View.GONE);
			}
		}

		ViewGroup item = tweetContainer;
		// The container gets a solid background from the theme for the capture.
		item.setBackgroundColor(ContextCompat.getColor(getActivity(), FakeTweetsApplication.getInstance().isNightMode() ? R.color.backgroundCardDarkColor : R.color.white));


		tweetCard.setRadius(0);
		tweetCard.setCardElevation(0);
		tweetCard.setScaleX(1);
		tweetCard.setScaleY(1);
		// Cards lose their radius, elevation and scale. Their margins become -3 dp below API 21
		// and 0 otherwise.
		int padding = AppUtils.dpToPx(getResources(), Build.VERSION.SDK_INT < 21 ? 3 : 0);
		((ViewGroup.MarginLayoutParams) tweetCard.getLayoutParams())
				.setMargins(-padding, -padding, -padding, -padding);
		for (int i = 0; i < replyViews.size(); i++) {
			replyViews.get(i).getRoot().setScaleX(1);
			replyViews.get(i).getRoot().setScaleY(1);
			((ViewGroup.MarginLayoutParams) replyViews.get(i).getRoot().getLayoutParams())
					.setMargins(-padding, -padding, -padding, -padding);
			((CardView) replyViews.get(i).getRoot()).setRadius(0);
			((CardView) replyViews.get(i).getRoot()).setCardElevation(0);
		}
		// Child 0 and child 2 of the container are hidden for the capture.
		tweetContainer.getChildAt(0).setVisibility(View.GONE);
		tweetContainer.getChildAt(2).setVisibility(View.GONE);
		return true;
	}

	/**
	 * Undoes prepareScreenshot. It restores the scaled card look (0.96 scale, 12 dp radius, 2 dp
	 * elevation), then applies the card style setting.
	 */
	private void restoreLayout() {
		// Removing the background undoes the solid color that prepareScreenshot set.
		tweetContainer.setBackground(null);
		for (View view : attachmentOverlays) {
			view.setVisibility(View.VISIBLE);
		}
		if (AppSettings.getInstance().getDefaultTweet().isToolbarEnabled()) {
			toolbarView.getChildAt(2).setVisibility(View.VISIBLE);
		}
		if (AppSettings.getInstance().getDefaultTweet().hasQuoteTweet()) {
			specialViewContainer.findViewById(R.id.quote_more_option_view).setVisibility(View.VISIBLE);
			if (AppSettings.getInstance().getDefaultTweet().getQuoteModel().isImageAllowed()) {
				specialViewContainer.findViewById(R.id.quote_image_rotate_imageview).setVisibility(View.VISIBLE);
			}
		}
		tweetCard.setRadius(AppUtils.dpToPx(getResources(), Build.VERSION.SDK_INT < 21 ? 0 : 12));
		tweetCard.setCardElevation(AppUtils.dpToPx(getResources(), 2));
		tweetCard.setScaleX(.96f);
		tweetCard.setScaleY(.96f);

		// Margins are restored to -1.5 dp below API 21, and replies get 2.5 dp top and bottom
		// margins from API 21.
		int padding = AppUtils.dpToPx(getResources(), Build.VERSION.SDK_INT < 21 ? 1.5f : 2.5f);
		ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) tweetCard.getLayoutParams());
		if (Build.VERSION.SDK_INT < 21) {
			params.setMargins(-padding, -padding, -padding, -padding);
		}
		for (int i = 0; i < replyViews.size(); i++) {
			replyViews.get(i).getRoot().setScaleX(.96f);
			replyViews.get(i).getRoot().setScaleY(.96f);
			if (Build.VERSION.SDK_INT < 21)
				((ViewGroup.MarginLayoutParams) replyViews.get(i).getRoot().getLayoutParams())
						.setMargins(-padding, -padding, -padding, -padding);
			else ((ViewGroup.MarginLayoutParams) replyViews.get(i).getRoot().getLayoutParams())
					.setMargins(0, padding, 0, padding);
			((CardView) replyViews.get(i).getRoot()).setRadius(AppUtils.dpToPx(getResources(), Build.VERSION.SDK_INT < 21 ? 0 : 12));
			((CardView) replyViews.get(i).getRoot()).setCardElevation(AppUtils.dpToPx(getResources(), 2));
		}
		tweetContainer.getChildAt(0).setVisibility(View.VISIBLE);
		tweetContainer.getChildAt(2).setVisibility(replyViews.size() > 0 ? View.VISIBLE : View.GONE);
		// updateCardLayout runs last, so the card setting replaces the fixed values above. With
		// card UI off, the cards go back to full size.
		updateCardLayout(false);
	}

	/**
	 * Formats the current time in a US locale: 12-hour time with AM or PM, a middle dot, then a
	 * two-digit day, short month name and two-digit year. When the platform option is on, a
	 * three-character separator of space, middle dot and space is appended, the same suffix
	 * refreshBranding adds and removes.
	 */
	private String formatTweetDate() {
		String tweetFormat = "hh:mm a \u00B7 dd MMM yy";
		Calendar now = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(tweetFormat, Locale.US);
		String formattedDate = sdf.format(now.getTime());

		String android = " \u00B7 ";
		if (!AppSettings.getInstance().getDefaultTweet().isPlatformEnabled()) android = "";

		return formattedDate + android;
	}

	public void captureTweetScreenshotDelayed() {
		// Prepares the layout, then draws and saves it 200 ms later. A failed poll check stops
		// before anything is scheduled. saveScreenshot calls prepareScreenshot again, which
		// repeats the same changes.
		if (prepareScreenshot()) {
			tweetContainer.postDelayed(new Runnable() {
				@Override
				public void run() {

					saveScreenshot(tweetContainer);


				}
			}, 200);
		} else return;
	}

	/**
	 * Draws the container at its current size into an ARGB_8888 bitmap and hands it to
	 * SaveBitmapTask. The callback restores the layout first. For a non-null path it records a
	 * save item with the image path and the tweet as JSON, and a null path counts as failure.
	 * ss_ended is sent in both cases.
	 */
	public void saveScreenshot(ViewGroup containerView) {

		if (!prepareScreenshot()) return;
		Bitmap b = Bitmap.createBitmap(containerView.getWidth(), containerView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		containerView.draw(canvas);

		SaveBitmapTask saveBitmapTask = new SaveBitmapTask(b, path -> {
			// A screen left before the save ends (turned or closed) has no layout or host to update.
			if (getActivity() == null) return;
			restoreLayout();
			if (path != null) {
				Gson gson = new Gson();
				SaveItem saveItem = new SaveItem();
				saveItem.setType(SaveItem.SAVEITEM_TYPE.FAKE_TWEET);
				saveItem.setImageUri(path);
				// Gson serializes the whole default tweet, so the save item holds the tweet's data
				// as it is at callback time.
				saveItem.setDataJson(gson.toJson(AppSettings.getInstance().getDefaultTweet()));

				if (getActivity() != null)
					((MainActivity) getActivity()).addSaveItem(saveItem);
				// Below API 29 the toast shows the saved path, and from API 29 a short message
				// without it.
				if (Build.VERSION.SDK_INT < 29)
					Toast.makeText(getActivity(), "Screenshot saved to Gallery : " + path, Toast.LENGTH_LONG).show();
				else
					Toast.makeText(getActivity(), "Saved to gallery", Toast.LENGTH_SHORT).show();


			} else Toast.makeText(getActivity(), "Save failed!", Toast.LENGTH_SHORT).show();
			dispatchSimpleEvent("ss_ended");
		});

		// The task runs with the container's context.
		saveBitmapTask.execute(containerView.getContext());


	}

	/**
	 * Replaces the main user in the model and refreshes the name, handle, badges and avatar. It
	 * does not update the Replying to lines, which selectUser does.
	 */
	public void setMainUser(UserModel mainUser) {
		AppSettings.getInstance().getDefaultTweet().setMainUser(mainUser);
		nameTextView.setText(AppSettings.getInstance().getDefaultTweet().getMainUser().getName());
		usernameTextView.setText(AppSettings.getInstance().getDefaultTweet().getMainUser().getHandle());

		verifiedIcon.setVisibility(((AppSettings.getInstance().getDefaultTweet().getMainUser().isVerified()) ? View.VISIBLE : View.GONE));
		lockIcon.setVisibility(((AppSettings.getInstance().getDefaultTweet().getMainUser().isPrivate()) ? View.VISIBLE : View.GONE));

		refreshProfileImage();
	}

	public void selectUserFromList(int position) {
		// Selects a clone of the saved user at position. If cloning throws, it is logged and
		// nothing changes.
		try {
			selectUser((UserModel) ((UserModel) AppSettings.getInstance().getSavedUsers().get(position)).clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	public void selectUser(UserModel selectedUser) {
		// Updates the model and views, shows a toast, then rewrites every reply's Replying to line
		// with the new handle.
		setMainUser(selectedUser);
		Toast.makeText(getActivity(), selectedUser.getName() + " Selected", Toast.LENGTH_SHORT).show();
		showReplyingTo(usernameTextView.getText());
	}

	public void setRetweetActive() {
		retweetImageView.setImageResource(R.drawable.ic_vector_retweet);
		retweetImageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.retweet_color));
	}

	public void setRetweetInactive() {
		retweetImageView.setImageResource(R.drawable.ic_vector_retweet_stroke);

		// The inactive tint follows night mode, the same colors the heart uses.
		retweetImageView.setColorFilter(ContextCompat.getColor(getActivity(), (
						FakeTweetsApplication.getInstance().isNightMode()) ? R.color.secondaryTextDarkColor :
						R.color.sub_accent
				)
		);

	}

	/**
	 * Removes the cards from the container and resets the tag counter, but leaves the model's
	 * replies untouched. bindTweet then builds new cards from them.
	 */
	private void removeReplyViews() {
		for (int i = 0; i < replyViews.size(); i++) {
			tweetContainer.removeView(replyViews.get(i).getRoot());
		}
		nextReplyTag = 1;
		replyViews.clear();
	}

	/**
	 * Rebuilds the poll section: a RecyclerView that lists the model's poll items through
	 * PollAdapter, and a votes label that opens an editor.
	 */
	private void bindPollSection() {
		specialViewContainer.removeAllViews();
		View pollView = LayoutInflater.from(getActivity()).inflate(R.layout.tweet_poll_layout, specialViewContainer, true);
		pollRecyclerView = pollView.findViewById(R.id.tweet_pollitem_recyclerview);

		LinearLayoutManager pollLayoutManager = new LinearLayoutManager(getActivity());
		pollRecyclerView.setLayoutManager(pollLayoutManager);
		pollRecyclerView.setAdapter(new PollAdapter(getActivity(), AppSettings.getInstance().getDefaultTweet().getPoll().getPollItems()));
		// Nested scrolling is off, so the list moves with the page's scroll view instead of
		// scrolling by itself.
		ViewCompat.setNestedScrollingEnabled(pollRecyclerView, false);

		//Clicks
		pollView.findViewById(R.id.poll_time_votes_count_textview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v_) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setView(R.layout.poll_time_votes_edit_dialog);
				final AlertDialog dialog = builder.create();
				dialog.show();
				final EditText editText = dialog.findViewById(R.id.poll_votes_count_edittext);
				editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// Once the field has focus, the dialog window keeps the soft keyboard
							// visible.
							dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					}
				});
				dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.alert_ok_imageview).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String votes_text = editText.getText().toString().trim();
						if (votes_text.length() > 0) {
							// Non-digits are stripped before parsing, so 12,345 becomes 12345. The
							// label then shows the number grouped for the device locale, followed
							// by votes • Final results.
							int votes = Integer.parseInt(TextEditDialog.stripNonDigits(votes_text));
							String votesFormatted = NumberFormat.getIntegerInstance().format(votes);
							((TextView) v_).setText(votesFormatted + " votes \u2022 Final results");
							AppSettings.getInstance().getDefaultTweet().getPoll().setTotalVotes(votes);
						}
						dialog.dismiss();


					}
				});
			}
		});
		// The label starts from the stored total, formatted the same way as after an edit.
		int votesCount = AppSettings.getInstance().getDefaultTweet().getPoll().getTotalVotes();
		((TextView) pollView.findViewById(R.id.poll_time_votes_count_textview)).setText(NumberFormat.getIntegerInstance().format(votesCount).concat(" votes \u2022 Final results"));
	}

	/**
	 * Returns a new bitmap rotated by degrees, with filtering. createBitmap moves the result to
	 * start at 0,0, so a 90 degree turn of a 100 by 50 bitmap gives 50 by 100.
	 */
	public static Bitmap rotateBitmap(Bitmap original, float degrees) {
		int width = original.getWidth();
		int height = original.getHeight();

		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);

		return Bitmap.createBitmap(original, 0, 0, width, height, matrix, true);
	}

	@Override
	public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
		// A null model returns at once, before any cast.
		if (model == null) return false;
		// The target is treated as a ViewTarget, which is what into(ImageView) creates.
		ImageView imageView = (ImageView) ((ViewTarget) target).getView();

		if (model instanceof String) {
			String url = model.toString();
			if (URLUtil.isNetworkUrl(url)) {
				if (UserRepository.isNetworkAvailable(getActivity())) {
					TwitterSession twitterSessionManager = TwitterCore.getInstance().getSessionManager().getActiveSession();
					if (twitterSessionManager == null) {
						// With no active session the host is asked to show a login toast and no
						// lookup is made.
						dispatchSimpleEvent("login_toast");
						return false;
					}
					final String username = UserRepository.getUsernameForView(url, imageView.getId());
					if (username != null) {
						// isRequested stops a second lookup for a user whose request is already on
						// record.
						if (!UserRepository.isRequested(username)) {

							fetchUserData(twitterSessionManager, imageView, username);
						}
					}
				} else Toast.makeText(getActivity(), "Failed to load image! No internet Connection", Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}

	@Override
	public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
		// Returning false lets Glide set the loaded image on the view as usual.
		return false;
	}

	/**
	 * Asks the API client for the user by screen name. On failure the name is removed from the
	 * requested set, so a later failure can ask again, and userdata_notfound_toast is sent with
	 * the name under EXTRA_STREAM. On success UserRepository.deliverUser reports through the
	 * callbacks, which route the user to applyUserToView. The form without a target passes -1.
	 */
	private void fetchUserData(TwitterSession twitterSessionManager, final ImageView imageView, @NonNull final String username) {
		if (TextUtils.isEmpty(username) || twitterSessionManager == null) return;
		ApiClient apiClient = new ApiClient(twitterSessionManager);
		apiClient.getUsersService().show(null, username, true)
				.enqueue(new Callback<User>() {
					@Override
					public void failure(TwitterException exception) {
						UserRepository.getRequestedUsers().remove(username);
						Bundle data = new Bundle();
						data.putString(Intent.EXTRA_STREAM, username);
						dispatchEvent("userdata_notfound_toast", data);
					}

					@Override
					public void success(Result<User> result) {

						UserRepository.deliverUser(result.data, username, new UserListener() {
							@Override
							public void onUserAction(int viewId, UserModel userModel) {

								applyUserToView(viewId, userModel, -1);
							}

							@Override
							public void onUserAction(int viewId, UserModel userModel, int target) {
								applyUserToView(viewId, userModel, target);
							}
						});

					}

				});

	}

	/**
	 * viewId picks the main, reply or quote avatar, and target is the reply index, used only for
	 * reply avatars.
	 */
	private void applyUserToView(int viewId, UserModel userModel, int target) {
		// Views are changed only when both isAdded() and isVisible() hold. Otherwise the delivered user is
		// dropped.
		if (isAdded()) {

			if (isVisible()) {
				switch (viewId) {
					case R.id.tweet_profile_imageview:
						setMainUser(userModel);
						break;
					case R.id.reply_profile_ImageView:

						setReplyUser(userModel, target);
						break;
					case R.id.quote_profile_image_view:

						setQuoteUser(userModel, true);
						break;
				}
			}
		}
	}

	private void setReplyUser(@Nullable UserModel userModel, int replyIndex) {
		// -1 means no reply position, and nothing changes. Otherwise the reply's user is replaced
		// and its card refreshed.
		if (replyIndex == -1) return;
		AppSettings.getInstance().getDefaultTweet().getReplies().get(replyIndex).setUserModel(userModel);
		ReplyTweetViewHolder holder = replyViews.get(replyIndex);
		holder.getNameText().setText(userModel.getName());
		holder.getUsernameText().setText(userModel.getHandle());
		loadProfileImage(userModel.getProfilePicUri(), holder.getProfileImage());
		holder.setVerifiedVisibility(userModel.isVerified() ? View.VISIBLE : View.GONE);
		holder.setLockVisibility(userModel.isPrivate() ? View.VISIBLE : View.GONE);
	}


	public void loadSavedTweet(int saveDataLocation) {

		// Loads a clone of the saved tweet at saveDataLocation, and an index past the end returns
		// at once. If cloning throws, the current tweet is kept but still bound again.
		if (AppSettings.getInstance().getSavedTweets().size() <= saveDataLocation) return;
		try {
			TweetModel loadData = (TweetModel) ((TweetModel) AppSettings.getInstance().getSavedTweets().get(saveDataLocation)).clone();
			AppSettings.getInstance().setDefaultTweet(loadData);
			replaceMainTweet(loadData);
			pollLayoutIndex = -1;
			imageLayoutIndex = -1;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		bindTweet(true);
		showReplyingTo(usernameTextView.getText());
	}

	private void setQuoteUser(final UserModel userModel, boolean scroll) {

		// Returns with no change to model or views while nothing is inflated in the special
		// container. Otherwise the quote model takes the user's avatar, name, handle and badges
		// and the quote views follow. The avatar load reports failures to onLoadFailed.
		if (specialViewContainer.getChildCount() <= 0) return;
		if (scroll) TransitionManager.beginDelayedTransition((ViewGroup) tweetContainer.getParent());

		ImageView imageView = (ImageView) specialViewContainer.findViewById(R.id.quote_profile_image_view);
		TextView nameTV = (TextView) specialViewContainer.findViewById(R.id.quote_name_textview);
		TextView usernameTV = (TextView) specialViewContainer.findViewById(R.id.quote_username_textview);
		View verifiedIV = specialViewContainer.findViewById(R.id.quote_verified_icon_imageview);
		View lockIV = specialViewContainer.findViewById(R.id.quote_lock_icon_imageview);
		AppSettings.getInstance().getDefaultTweet().getQuoteModel().setProfilePicUri(userModel.getProfilePicUri());
		AppSettings.getInstance().getDefaultTweet().getQuoteModel().setName(userModel.getName());
		AppSettings.getInstance().getDefaultTweet().getQuoteModel().setUsername(userModel.getHandle());

		AppSettings.getInstance().getDefaultTweet().getQuoteModel().setVerified(userModel.isVerified());
		AppSettings.getInstance().getDefaultTweet().getQuoteModel().setPrivate(userModel.isPrivate());

		Glide.with(imageView)
				.load(AppSettings.getInstance().getDefaultTweet().getQuoteModel().getProfilePicUri()).apply(RequestOptions.centerCropTransform())
				.apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user))
				.listener(this)
				.into(imageView);

		nameTV.setText(userModel.getName());
		usernameTV.setText(userModel.getHandle());
		verifiedIV.setVisibility(userModel.isVerified() ? View.VISIBLE : View.GONE);
		lockIV.setVisibility(userModel.isPrivate() ? View.VISIBLE : View.GONE);
	}

	private void refreshQuoteIcons(boolean isAnimated) {
		// Only the badges, image frame and rotate button are refreshed. The text fields are left
		// as they are.
		if (isAnimated) TransitionManager.beginDelayedTransition((ViewGroup) tweetContainer.getParent(), new AutoTransition());
		View quote_verified = specialViewContainer.findViewById(R.id.quote_verified_icon_imageview);
		quote_verified.setVisibility(AppSettings.getInstance().getDefaultTweet().getQuoteModel().isVerified() ? View.VISIBLE : View.GONE);
		View quote_lock = specialViewContainer.findViewById(R.id.quote_lock_icon_imageview);
		quote_lock.setVisibility(AppSettings.getInstance().getDefaultTweet().getQuoteModel().isPrivate() ? View.VISIBLE : View.GONE);
		View quote_image = ((View) specialViewContainer.findViewById(R.id.quote_image_view).getParent());
		quote_image.setVisibility(AppSettings.getInstance().getDefaultTweet().getQuoteModel().isImageAllowed() ? View.VISIBLE : View.GONE);
		specialViewContainer.findViewById(R.id.quote_image_rotate_imageview).setVisibility(AppSettings.getInstance().getDefaultTweet().getQuoteModel().isImageAllowed() ? View.VISIBLE : View.GONE);
	}


	void pickImage(int requestCode) {
		// Asks the host first with check_s_p, and a true reply cancels the pick. Up to API 28 the
		// image picker library shows a single-image gallery without camera or video. From API 29
		// the system document picker opens for any image type. The result comes back to
		// onActivityResult under requestCode.
		if (dispatchSimpleEvent("check_s_p")) return;
		if (Build.VERSION.SDK_INT <= 28) {
			ImagePicker imagePicker = ImagePicker.create(this);
			imagePicker.returnMode(ReturnMode.GALLERY_ONLY);
			imagePicker.folderMode(true);
			imagePicker.toolbarFolderTitle("Folders");
			imagePicker.toolbarImageTitle("Tap to select");
			imagePicker.toolbarArrowColor(Color.WHITE);
			imagePicker.includeVideo(false);
			imagePicker.single();
			imagePicker.limit(1);
			imagePicker.showCamera(false);
			imagePicker.start(requestCode);
		} else {

			Intent alternateIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			alternateIntent.addCategory(Intent.CATEGORY_OPENABLE);
			alternateIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
			alternateIntent.setType("image/*");
			startActivityForResult(alternateIntent, requestCode);
		}
	}

	public void loadAttachmentImages() {

		// Loads image item i into attachment view i, so the model must hold at least as many items
		// as there are views. A single image is posted to the current thread's queue with no delay
		// and uses ImageTransform. Several images are center-cropped at once, and dontAnimate
		// skips Glide's fade.
		if (AppSettings.getInstance().getDefaultTweet().getImageModel() == null) return;

		for (int i = 0; i < attachmentImages.size(); i++) {

			if (attachmentImages.size() == 1) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						String url = AppSettings.getInstance().getDefaultTweet().getImageModel().getImageItems().get(0).getImageUri();
						url = AppUtils.toDisplayablePath(getContext(), url);
						Glide.with(FakeTweetFragment.this).load(url)
								.apply(RequestOptions.placeholderOf(R.drawable.placeholder_small))
								.apply(RequestOptions.bitmapTransform(new ImageTransform()))
								.dontAnimate()
								.into(attachmentImages.get(0));

					}
				}, 0);
			} else {
				String url = AppSettings.getInstance().getDefaultTweet().getImageModel().getImageItems().get(i).getImageUri();
				url = AppUtils.toDisplayablePath(getContext(), url);
				Glide.with(this).load(url)
						.apply(RequestOptions.placeholderOf(R.drawable.placeholder_small))
						.apply(RequestOptions.centerCropTransform())
						.dontAnimate()
						.into(attachmentImages.get(i));
			}
		}
	}

	/**
	 * Brings the views in line with the option flags after a change, mainly when the options sheet
	 * closes. It rebuilds the image or poll section when refreshPending is set or the container is
	 * empty, and drops the image model, poll or quote model whose flag is off. refreshPending is
	 * cleared at the end.
	 */
	public void updateTweetState(boolean layoutAnimation) {


		// The layout transition is skipped only when an image layout rebuild is pending over a
		// container that already has children.
		if (!refreshPending || !(AppSettings.getInstance().getDefaultTweet().isImageAllowed() && specialViewContainer.getChildCount() > 0)) {
			if (layoutAnimation)
				TransitionManager.beginDelayedTransition((ViewGroup) tweetContainer.getParent());

		}

		verifiedIcon.setVisibility(((AppSettings.getInstance().getDefaultTweet().getMainUser().isVerified()) ? View.VISIBLE : View.GONE));
		lockIcon.setVisibility(((AppSettings.getInstance().getDefaultTweet().getMainUser().isPrivate()) ? View.VISIBLE : View.GONE));
		translationContainer.setVisibility(AppSettings.getInstance().getDefaultTweet().isTranslateAllowed() ? View.VISIBLE : View.GONE);
		// Turning translation off also clears the translated flag, so the translated text cannot
		// stay visible.
		if (!AppSettings.getInstance().getDefaultTweet().isTranslateAllowed()) {
			AppSettings.getInstance().getDefaultTweet().setTranslated(false);
		}
		translateLanguageTextView.setText(!AppSettings.getInstance().getDefaultTweet().isTranslateAllowed() ? "Translate Tweet" :
				AppSettings.getInstance().getDefaultTweet().isTranslated() ? "Translated from English by" : "Translate Tweet");
		translatorView.setVisibility(AppSettings.getInstance().getDefaultTweet().isTranslated() ? View.VISIBLE : View.GONE);
		if (AppSettings.getInstance().getDefaultTweet().isTranslated() && !translationContainer.getChildAt(1).hasOnClickListeners()) {
			translatorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isIcon = translationContainer.indexOfChild(v) == 1;
					if (isIcon) {
						translationContainer.removeAllViews();
						translationContainer.addView(v, 0);
						translationContainer.addView(translateLanguageTextView, 1);
					} else {
						translationContainer.removeAllViews();
						translationContainer.addView(translateLanguageTextView, 0);
						translationContainer.addView(v, 1);
					}
				}
			});
		}

		translatedTweetTextView.setVisibility(AppSettings.getInstance().getDefaultTweet().isTranslated() ? View.VISIBLE : View.GONE);
		if (AppSettings.getInstance().getDefaultTweet().isImageAllowed()) {
			if (specialViewContainer.getVisibility() != View.VISIBLE)
				specialViewContainer.setVisibility(View.VISIBLE);
			if (refreshPending || specialViewContainer.getChildCount() == 0) {

				showImageLayout(imageLayoutIndex);
			}
		} else {
			if (AppSettings.getInstance().getDefaultTweet().getImageModel() != null) {
				imageLayoutIndex = -1;
				AppSettings.getInstance().getDefaultTweet().setImageModel(null);
			}
		}

		if (AppSettings.getInstance().getDefaultTweet().isPollAllowed()) {

			// The poll choice count is pollLayoutIndex + 2, so index 2 gives four choices.
			AppSettings.getInstance().getDefaultTweet().getPoll().setPollItemCount(pollLayoutIndex + 2);

			if (specialViewContainer.getVisibility() != View.VISIBLE)
				specialViewContainer.setVisibility(View.VISIBLE);
			if (refreshPending || specialViewContainer.getChildCount() == 0) {
				bindPollSection();
			}

			// The adapter is told to redraw after each update, so poll items added or removed by
			// the new count appear.
			pollRecyclerView.getAdapter().notifyDataSetChanged();
		} else if (AppSettings.getInstance().getDefaultTweet().getPoll() != null) {
			pollLayoutIndex = -1;
			AppSettings.getInstance().getDefaultTweet().setPoll(null);

		}
		if (AppSettings.getInstance().getDefaultTweet().hasQuoteTweet()) {
			if (specialViewContainer.getVisibility() != View.VISIBLE)
				specialViewContainer.setVisibility(View.VISIBLE);
			// The quote layout is inflated only into an empty container, so an existing quote
			// section keeps its views.
			if (specialViewContainer.getChildCount() == 0) {
				bindQuoteSection();
			}
		} else {
			AppSettings.getInstance().getDefaultTweet().setQuoteModel(null);
		}
		// When none of image, poll or quote is on, the container is hidden and emptied. Otherwise
		// it is made visible.
		if (!(AppSettings.getInstance().getDefaultTweet().isPollAllowed() || AppSettings.getInstance().getDefaultTweet().isImageAllowed() || AppSettings.getInstance().getDefaultTweet().hasQuoteTweet())) {
			if (specialViewContainer.getVisibility() != View.GONE) {
				specialViewContainer.setVisibility(View.GONE);
				specialViewContainer.removeAllViews();
			}
		} else if (specialViewContainer.getVisibility() != View.VISIBLE)
			specialViewContainer.setVisibility(View.VISIBLE);
		if (AppSettings.getInstance().getDefaultTweet().isToolbarEnabled() && featureEnabled) {
			setShadowVisibility(View.VISIBLE);
		} else {
			setShadowVisibility(View.GONE);
		}
		if (AppSettings.getInstance().getDefaultTweet().isPlatformEnabled() && featureEnabled) {
			platformTextView.setVisibility(View.VISIBLE);
		} else {
			platformTextView.setVisibility(View.GONE);
		}
		refreshBranding();
		if (AppSettings.getInstance().getDefaultTweet().isRetweetCountEnabled() || AppSettings.getInstance().getDefaultTweet().isLikeCountEnabled()) {
			tweetContainer.findViewById(R.id.shadow_view0).setVisibility(View.VISIBLE);
			((View) retweetCountContainer.getParent()).setVisibility(View.VISIBLE);
		} else {
			tweetContainer.findViewById(R.id.shadow_view0).setVisibility(View.GONE);
			((View) retweetCountContainer.getParent()).setVisibility(View.GONE);
		}
		if (AppSettings.getInstance().getDefaultTweet().isRetweetCountEnabled()) {
			retweetCountContainer.setVisibility(View.VISIBLE);

		} else {
			retweetCountContainer.setVisibility(View.GONE);
		}
		if (AppSettings.getInstance().getDefaultTweet().isLikeCountEnabled()) {
			likeCountContainer.setVisibility(View.VISIBLE);

		} else {
			likeCountContainer.setVisibility(View.GONE);
		}
		refreshPending = false;
	}

	// Keeps the platform separator at the end of the date text in sync with the platform option
	private void refreshBranding() {
		String dateText = dateTextView.getText().toString();
		String updatedText;
		if (AppSettings.getInstance().getDefaultTweet().isPlatformEnabled()) {
			if (dateText.endsWith(" \u00B7 ")) {
				return;
			}
			updatedText = dateText + " \u00B7 ";
		} else {
			if (!dateText.endsWith(" \u00B7 ")) {
				return;
			}
			// The separator is three characters long, so dropping the last three characters
			// removes exactly the space, middle dot and space that were appended.
			updatedText = dateText.substring(0, dateText.length() - 3);
		}
		dateTextView.setText(updatedText);
	}

	/**
	 * Stores index as the current layout and sets the image count to index + 1. It then inflates
	 * the matching layout after clearing the container and both view lists. Index 0, and any value
	 * outside 1 to 3, takes the one-image layout. The new views are collected, given click
	 * listeners and loaded from the model.
	 */
	private void showImageLayout(int index) {
		imageLayoutIndex = index;
		AppSettings.getInstance().getDefaultTweet().getImageModel().setImageItemCount(index + 1);


		specialViewContainer.removeAllViews();
		if (!attachmentOverlays.isEmpty()) attachmentOverlays.clear();
		if (!attachmentImages.isEmpty()) attachmentImages.clear();
		int image_layout;
		switch (index) {
			case 0:
			default:
				image_layout = R.layout.image_attachement_layout_one;
				break;
			case 1:
				image_layout = R.layout.image_attachement_layout_two;
				break;
			case 2:
				image_layout = R.layout.image_attachement_layout_three;
				break;
			case 3:
				image_layout = R.layout.image_attachement_layout_four;
				break;
		}
		collectImageViews((ViewGroup) LayoutInflater.from(getActivity()).inflate(image_layout, specialViewContainer, true));
		if (specialViewContainer.getVisibility() != View.VISIBLE)
			specialViewContainer.setVisibility(View.VISIBLE);
		//Set Image Click Listeners
		if (!attachmentImages.isEmpty()) {
			for (int i = 0; i < attachmentImages.size(); i++) {
				setImageClickListeners(i);
			}
		}
		loadAttachmentImages();
	}

	private void setImageClickListeners(final int index) {

		// A view with zero width or height is made visible and the picker starts from a task
		// posted to that view, after it can lay out. Otherwise the picker opens at once with
		// imageRequestCodes[index]. The matching overlay rotates that image through
		// IndexRotateClickListener.
		attachmentImages.get(index).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((ImageView) attachmentImages.get(index)).getHeight() == 0
						|| ((ImageView) attachmentImages.get(index)).getWidth() == 0) {
					((ImageView) attachmentImages.get(index))
							.setVisibility(View.VISIBLE);
					((ImageView) attachmentImages.get(index))
							.post(new Runnable() {

								@Override
								public void run() {
									pickImage(imageRequestCodes[index]);
								}
							});
				} else pickImage(imageRequestCodes[index]);
			}
		});
		attachmentOverlays.get(index).setOnClickListener(new IndexRotateClickListener(FakeTweetFragment.this, index));

	}

	/**
	 * Walks the inflated layout depth first. Each RoundedImageView becomes an attachment image and
	 * each other ImageView an overlay, in layout order, and that order decides which request code
	 * each view uses. Every other child is cast to ViewGroup and searched when it has children.
	 */
	private void collectImageViews(ViewGroup container) {
		for (int j = 0; j < container.getChildCount(); j++) {

			if (container.getChildAt(j) instanceof RoundedImageView)
				attachmentImages.add(((ImageView) container.getChildAt(j)));
			else if (container.getChildAt(j) instanceof ImageView) attachmentOverlays.add(container.getChildAt(j));
			else if (((ViewGroup) container.getChildAt(j)).getChildCount() > 0)
				collectImageViews(((ViewGroup) container.getChildAt(j)));
		}
	}

	private void loadImage(String url, ImageView imageView) {
		// Center-crops with the small placeholder and has no listener, so a failed load starts no
		// user lookup.
		url = AppUtils.toDisplayablePath(getContext(), url);
		Glide.with(this).load(url)
				.apply(RequestOptions.centerCropTransform())
				.apply(RequestOptions.placeholderOf(R.drawable.placeholder_small))
				.into(imageView);

	}

	private void loadProfileImage(String url, ImageView imageView) {
		String displayUrl = AppUtils.toDisplayablePath(getContext(), url);
		// Strip the size suffix from network profile image urls
		if (displayUrl != null && URLUtil.isNetworkUrl(displayUrl)) {
			// Only one suffix is removed, the first one checked that matches: abc_normal.jpg
			// becomes abc.jpg.
			if (displayUrl.contains("_normal")) {
				displayUrl = displayUrl.replace("_normal", "");
			} else if (displayUrl.contains("_bigger")) {
				displayUrl = displayUrl.replace("_bigger", "");
			}
		}
		Glide.with(this).load(displayUrl)
				.apply(RequestOptions.centerCropTransform())
				.apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user))
				.listener(this)
				.into(imageView);
	}

	boolean moveReply(int pos1, int pos2) {
		// Moves the reply model at pos1 to pos2 in the model list only. The cards stay as they are
		// until the replies are bound again. The item is removed first, so moving 0 to 2 in A, B,
		// C gives B, C, A. Equal or negative positions return false.
		if (pos1 == pos2 || pos2 < 0 || pos1 < 0) return false;
		List<ReplyModel> repliesList = AppSettings.getInstance().getDefaultTweet().getReplies();


		ReplyModel sourceItem = repliesList.get(pos1);
		Log.d("FakeTweetFragment", "swapReplyToPos: " + repliesList.toString());
		repliesList.remove(sourceItem);
		repliesList.add(pos2, sourceItem);
		AppSettings.getInstance().getDefaultTweet().setReplies(repliesList);

		Log.d("FakeTweetFragment", "swapReplyToPos: " + repliesList.toString());
		return true;
	}

	public static boolean containsUsername(String usernameQuery) {
		// True when some saved user's handle equals the query exactly.
		boolean contains = false;
		for (UserModel userModel : AppSettings.getInstance().getSavedUsers()) {
			if (userModel.getHandle().equals(usernameQuery)) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	public void updateUserAt(UserModel userModel, int targetView, boolean isAnimated) {
		// Routes a chosen user by saveDataTarget code: 0 is the main user, 10 the quote, and any
		// other positive value a reply tag, so tag 2 updates reply index 1. A null user or a
		// negative code changes nothing.
		if (userModel == null) return;

		if (targetView == 0) selectUser(userModel);
		else if (targetView == 10) {
			setQuoteUser(userModel, true);
		} else if (targetView > 0) {
			int replyIndex = targetView - 1;
			ReplyTweetViewHolder replyTweetViewHolder;
			ReplyModel replyModel;
			replyTweetViewHolder = replyViews.get(replyIndex);
			replyModel = AppSettings.getInstance().getDefaultTweet().getReplies().get(replyIndex);

			if (isAnimated)
				TransitionManager.beginDelayedTransition((ViewGroup) tweetContainer.getParent());

			replyTweetViewHolder.getNameText().setText(userModel.getName());
			replyModel.getUserModel().setName(userModel.getName());
			// The handle is rebuilt as @ plus the plain username, for both the card and the model.
			replyTweetViewHolder.getUsernameText().setText("@".concat(userModel.getPlainUsername()));
			replyModel.getUserModel().setUsername("@".concat(userModel.getPlainUsername()));

			// normal in the avatar URI becomes bigger, so abc_normal.jpg becomes abc_bigger.jpg.
			// loadProfileImage then strips _bigger again when the URI is a network URL.
			String profileImageUrl = userModel.getProfilePicUri().replace("normal", "bigger");
			replyModel.getUserModel().setProfilePicUri(profileImageUrl);
			loadProfileImage(replyModel.getUserModel().getProfilePicUri(), replyTweetViewHolder.getProfileImage());

			replyTweetViewHolder.setVerifiedVisibility(userModel.isVerified() ? View.VISIBLE : View.GONE);
			replyTweetViewHolder.setLockVisibility(userModel.isPrivate() ? View.VISIBLE : View.GONE);
			replyModel.getUserModel().setVerified(userModel.isVerified());
			replyModel.getUserModel().setPrivate(userModel.isPrivate());


		}

	}

	public boolean dispatchSimpleEvent(String id) {
		// Sends an event with no data to the host. It returns false while detached, so pickImage
		// then goes ahead.
		if (listener != null) return listener.handleAction(id, null);
		return false;
	}

	public boolean dispatchEvent(String id, Bundle data) {
		if (listener != null) return listener.handleAction(id, data);
		return false;
	}

	/**
	 * Reads the same user_info layout as code 1000 and applies it to the reply at index. The
	 * literal text null shows a sample tweet on the card but leaves the model's text unchanged.
	 * The avatar URI has normal replaced by bigger, as in updateUserAt.
	 */
	public void applyUserInfoToReply(Intent data, final int index) {
		ReplyTweetViewHolder replyTweetViewHolder;
		ReplyModel replyModel;
		replyTweetViewHolder = replyViews.get(index);
		replyModel = AppSettings.getInstance().getDefaultTweet().getReplies().get(index);

		CharSequence[] userData = data.getCharSequenceArrayExtra("user_info");

		replyTweetViewHolder.getNameText().setText(userData[0]);
		replyModel.getUserModel().setName(userData[0].toString());
		replyTweetViewHolder.getUsernameText().setText(((userData[1].charAt(0) == '@') ? userData[1] : "@" + userData[1]).toString());
		replyModel.getUserModel().setUsername(((userData[1].charAt(0) == '@') ? userData[1] : "@" + userData[1]).toString());

		String profileImageUrl = userData[3].toString().replace("normal", "bigger");
		replyModel.getUserModel().setProfilePicUri(profileImageUrl);
		loadProfileImage(replyModel.getUserModel().getProfilePicUri(), replyTweetViewHolder.getProfileImage());

		if (userData[4].toString().contentEquals("null")) {
			replyTweetViewHolder.getTweetText().setText(getResources().getString(R.string.sample_tweet1));
		} else {
			if (Build.VERSION.SDK_INT >= 24) {
				replyTweetViewHolder.getTweetText().setText(Html.fromHtml(TextEditDialog.highlightTweetText(userData[4].toString()), Html.FROM_HTML_MODE_LEGACY));
			} else {
				replyTweetViewHolder.getTweetText().setText(Html.fromHtml(TextEditDialog.highlightTweetText(userData[4].toString())));
			}
			replyModel.setTweetText(userData[4].toString());
		}
		replyTweetViewHolder.setVerifiedVisibility(userData[2].toString().contentEquals("Y") ? View.VISIBLE : View.GONE);
		replyModel.getUserModel().setVerified(userData[2].toString().contentEquals("Y"));
		replyTweetViewHolder.setLockVisibility(userData[6].toString().contentEquals("Y") ? View.VISIBLE : View.GONE);
		replyModel.getUserModel().setPrivate(userData[6].toString().contentEquals("Y"));
	}

	/**
	 * Static, so it writes through the shared replyViews list. Every card's Replying to line gets
	 * the text, with mentionColor applied from the first @ to the end.
	 */
	public static void showReplyingTo(CharSequence replyingTo) {
		String replyTitle = "Replying to ";
		replyTitle += replyingTo;
		SpannableString spannableString = new SpannableString(replyTitle);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(mentionColor)),
				replyTitle.indexOf("@"), replyTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		for (ReplyTweetViewHolder holder : replyViews) {
			holder.getReplyingToText().setText(spannableString);
		}
	}

	/**
	 * Reads the attribute from the dark or light base theme. A value longer than six characters
	 * loses its first three characters and gets a # back, so #FF1B95E0 becomes #1B95E0. Shorter
	 * values are returned unchanged, and null stays null.
	 */
	public String readReplyLinkColor() {
		int[] attrs = {R.attr.replyLinkColor};
		TypedArray ta = FakeTweetsApplication.getInstance().isNightMode() ?
				getActivity().obtainStyledAttributes(R.style.ActivityTheme_Primary_Base_Dark, attrs) :
				getActivity().obtainStyledAttributes(R.style.ActivityTheme_Primary_Base_Light, attrs);
		String replyLink = ta.getString(0);
		if (replyLink != null && replyLink.length() > 6)
			replyLink = "#" + replyLink.substring(3).toUpperCase();
		ta.recycle();
		return replyLink;
	}

	/**
	 * Trims the color the same way as readReplyLinkColor. It also sets the translator icon's image
	 * for day or night mode, so translatorView must already be found.
	 */
	public String readMentionColor() {
		int[] attrs = {R.attr.mentionHighlightColor};
		TypedArray ta = FakeTweetsApplication.getInstance().isNightMode() ?
				getActivity().obtainStyledAttributes(R.style.ActivityTheme_Primary_Base_Dark, attrs) :
				getActivity().obtainStyledAttributes(R.style.ActivityTheme_Primary_Base_Light, attrs);
		int replyImgSrc;
		if (FakeTweetsApplication.getInstance().isNightMode()) {
			replyImgSrc = R.drawable.ic_vector_google_nomargin_night;
		} else {
			replyImgSrc = R.drawable.ic_vector_google_nomargin;
		}
		((ImageView) translatorView).setImageResource(replyImgSrc);
		String color = ta.getString(0);
		if (color != null && color.length() > 6)
			color = "#" + color.substring(3).toUpperCase();
		ta.recycle();
		return color;
	}
}
