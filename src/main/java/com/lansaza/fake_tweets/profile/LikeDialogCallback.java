/*
 * Applies a confirmed likes dialog to the reply row chosen by LikeClickListener. The checkbox sets
 * the stored liked flag and restyles the heart icon and its count label. A non-empty number
 * replaces the stored like count and the text shown for it.
 */
package com.lansaza.fake_tweets.profile;

import android.text.TextUtils;
import android.util.Log;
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

class LikeDialogCallback implements AlertInputDialog.OnConfirmListener {
	final LikeClickListener clickListener;

	LikeDialogCallback(LikeClickListener likeClickListener) {
		clickListener = likeClickListener;
	}

	@Override
	public void onEditorConfirmed(final AlertInputDialog.BaseEditor baseEditor) {
		// text is used only in the debug log below.
		String text = String.valueOf(baseEditor);
		AlertInputDialog.CheckboxEditor checkboxEditor = (AlertInputDialog.CheckboxEditor) baseEditor;
		Log.d("FakeProfileFragment", "onOk: " + text + " | " + checkboxEditor.getCheckBox().isChecked());
		ProfileTweetModel tweet = AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(clickListener.position);
		ImageView likeIcon = clickListener.fragment.tweetViews.get(clickListener.position).getLikeIcon();

		// Night mode affects only the unliked colour: secondaryTextDarkColor when dark and
		// sub_accent otherwise; a liked heart uses heart_color in both modes.
		boolean dark = FakeTweetsApplication.getInstance().isNightMode();

		tweet.setLiked(checkboxEditor.getCheckBox().isChecked());
		if (tweet.isLiked()) {
			// The icon, its tint and the TextView at child index 1 of the icon's parent change
			// together, so the label colour follows the heart.
			likeIcon.setImageResource(R.drawable.ic_vector_heart);
			likeIcon.setColorFilter(ContextCompat.getColor(clickListener.fragment.getActivity(), R.color.heart_color));
			((TextView) ((ViewGroup) likeIcon.getParent())
					.getChildAt(1)).setTextColor(ContextCompat.getColor(clickListener.fragment.getActivity(), R.color.heart_color));
		} else {
			likeIcon.setImageResource(R.drawable.ic_vector_heart_stroke);
			likeIcon.setColorFilter(ContextCompat.getColor(clickListener.fragment.getActivity(), dark ? R.color.secondaryTextDarkColor : R.color.sub_accent));
			((TextView) ((ViewGroup) likeIcon.getParent()).getChildAt(1)).setTextColor(ContextCompat.getColor(clickListener.fragment.getActivity(), dark ? R.color.secondaryTextDarkColor :R.color.sub_accent));
		}

		// The liked flag above is saved even when this field is empty; empty input keeps the
		// earlier count and label.
		String input = baseEditor.getInput().getText().toString();
		if (!TextUtils.isEmpty(input)) {
			// At most eight characters are accepted, so a digit string here is no larger than
			// 99,999,999 and fits in an int.
			tweet.setLikeCount(Integer.parseInt(input));
			// A count of 0 clears the label instead of showing 0; positive counts are shown
			// through TextEditDialog.formatDigitsCount.
			if (tweet.getLikeCount() > 0) {
				((TextView) clickListener.fragment.tweetViews.get(clickListener.position).getLikesContainer().findViewById(R.id.reply_likes_count_textview)).setText(TextEditDialog.formatDigitsCount(tweet.getLikeCount() + ""));
			} else {
				((TextView) clickListener.fragment.tweetViews.get(clickListener.position).getLikesContainer().findViewById(R.id.reply_likes_count_textview)).setText("");
			}
		}
	}
}
