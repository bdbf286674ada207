/*
 * Opens the retweets editor for a reply row. It finds the row whose retweet container was clicked
 * and saves that index in position for RetweetDialogCallback. It then shows a numeric field and a
 * retweet checkbox preset from the stored tweet.
 */
package com.lansaza.fake_tweets.profile;

import android.text.InputType;
import android.view.View;

import com.lansaza.dialog.AlertInputDialog;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.ReplyTweetViewHolder;
import com.lansaza.fake_tweets.model.AppSettings;

class RetweetClickListener implements View.OnClickListener {
	final ProfileFragment fragment;
	int position;

	RetweetClickListener(ProfileFragment profileFragment) {
		fragment = profileFragment;
	}

	@Override
	public void onClick(View view) {
		// The match uses each holder's retweet container; with no match, position keeps its last
		// value, initially 0.
		for (int i = 0; i < fragment.tweetViews.size(); i++) {
			ReplyTweetViewHolder holder = fragment.tweetViews.get(i);
			if (holder.getRetweetContainer().equals(view)) {
				position = i;
				break;
			}
		}
		AlertInputDialog.DialogOptions options = new AlertInputDialog.DialogOptions(fragment.getContext());
		options.setStyle(AlertInputDialog.EditorStyle.EDITOR_STYLE_EDITTEXT_CHECKBOX);
		options.setText("Reply Retweets");
		options.setCheckLabel(fragment.getString(R.string.retweet));
		options.setChecked(AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(position).isRetweeted());
		options.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The eight-character limit keeps a digit count at 99,999,999 or less, within the int
		// range.
		options.setMaxLength(8);
		options.setListener(new RetweetDialogCallback(this));
		options.create();
	}
}
