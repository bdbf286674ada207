/*
 * Opens the likes editor for a reply row. It finds the row whose likes container was clicked and
 * keeps that index in position for LikeDialogCallback. It then shows a numeric field with a like
 * checkbox preset from the stored tweet.
 */
package com.lansaza.fake_tweets.profile;

import android.text.InputType;
import android.view.View;

import com.lansaza.dialog.AlertInputDialog;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.ReplyTweetViewHolder;
import com.lansaza.fake_tweets.model.AppSettings;

class LikeClickListener implements View.OnClickListener {
	final ProfileFragment fragment;
	int position;

	LikeClickListener(ProfileFragment profileFragment) {
		fragment = profileFragment;
	}

	@Override
	public void onClick(View view) {
		// Rows are matched by comparing each holder's likes container with the clicked view; with
		// no match, position keeps its last value, which starts at 0.
		for (int i = 0; i < fragment.tweetViews.size(); i++) {
			ReplyTweetViewHolder holder = fragment.tweetViews.get(i);
			if (holder.getLikesContainer().equals(view)) {
				position = i;
				break;
			}
		}

		AlertInputDialog.DialogOptions options = new AlertInputDialog.DialogOptions(fragment.getContext());
		options.setStyle(AlertInputDialog.EditorStyle.EDITOR_STYLE_EDITTEXT_CHECKBOX);
		options.setText("Reply Likes");
		options.setCheckLabel(fragment.getString(R.string.like));
		options.setChecked(AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(position).isLiked());
		options.setInputType(InputType.TYPE_CLASS_NUMBER);
		// An eight-character limit caps a digit count at 99,999,999, which stays within the int
		// range that LikeDialogCallback parses into.
		options.setMaxLength(8);
		options.setListener(new LikeDialogCallback(this));
		options.create();
	}
}
