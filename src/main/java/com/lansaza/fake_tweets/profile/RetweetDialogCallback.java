/*
 * Applies a confirmed retweets dialog to the row chosen by RetweetClickListener. The checkbox sets
 * the stored retweeted flag and switches the icon between its filled and stroke drawables, tinting
 * both the icon and its count label. A non-empty number replaces the stored retweet count and the
 * label text.
 */
package com.lansaza.fake_tweets.profile;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lansaza.FakeTweetsApplication;
import com.lansaza.dialog.AlertInputDialog;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.TextEditDialog;
import com.lansaza.fake_tweets.model.AppSettings;
import com.lansaza.fake_tweets.pojo.ProfileTweetModel;

class RetweetDialogCallback implements AlertInputDialog.OnConfirmListener {
	final RetweetClickListener clickListener;

	RetweetDialogCallback(RetweetClickListener retweetClickListener) {
		clickListener = retweetClickListener;
	}

	@Override
	public void onEditorConfirmed(final AlertInputDialog.BaseEditor baseEditor) {
		ProfileTweetModel tweet = AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(clickListener.position);
		ImageView retweetIcon = clickListener.fragment.tweetViews.get(clickListener.position).getRetweetIcon();

		// Night mode affects only the un-retweeted colour: secondaryTextDarkColor when dark and
		// sub_accent in light mode; retweet_color is used in both.
		boolean dark = FakeTweetsApplication.getInstance().isNightMode();

		tweet.setRetweeted(((AlertInputDialog.CheckboxEditor) baseEditor).getCheckBox().isChecked());
		if (tweet.isRetweeted()) {
			// The TextView at child index 1 of the icon's parent gets the same colour as the icon.
			retweetIcon.setImageResource(R.drawable.ic_vector_retweet);
			retweetIcon.setColorFilter(ContextCompat.getColor(clickListener.fragment.getActivity(), R.color.retweet_color));
			((TextView) ((ViewGroup) retweetIcon.getParent()).getChildAt(1)).setTextColor(ContextCompat.getColor(clickListener.fragment.getActivity(), R.color.retweet_color));
		} else {
			retweetIcon.setImageResource(R.drawable.ic_vector_retweet_stroke);
			retweetIcon.setColorFilter(ContextCompat.getColor(clickListener.fragment.getActivity(), dark ? R.color.secondaryTextDarkColor : R.color.sub_accent));
			((TextView) ((ViewGroup) retweetIcon.getParent()).getChildAt(1)).setTextColor(ContextCompat.getColor(clickListener.fragment.getActivity(), dark ? R.color.secondaryTextDarkColor : R.color.sub_accent));
		}

		// The retweeted flag above is saved even when this field is empty; empty input keeps the
		// earlier count and label.
		String input = baseEditor.getInput().getText().toString();
		if (!TextUtils.isEmpty(input)) {
			// Given the eight-character cap set by RetweetClickListener, a digit string here
			// parses to at most 99,999,999.
			tweet.setRetweetCount(Integer.parseInt(input));
			// A count of 0 blanks the label; positive counts go through
			// TextEditDialog.formatDigitsCount.
			if (tweet.getRetweetCount() > 0) {
				((TextView) clickListener.fragment.tweetViews.get(clickListener.position)
						.getRetweetContainer()
						.findViewById(R.id.reply_retweet_count_textview))
						.setText(TextEditDialog.formatDigitsCount(tweet.getRetweetCount() + ""));
			} else {
				((TextView) clickListener.fragment.tweetViews.get(clickListener.position)
						.getRetweetContainer()
						.findViewById(R.id.reply_retweet_count_textview))
						.setText("");
			}
		}
	}
}
