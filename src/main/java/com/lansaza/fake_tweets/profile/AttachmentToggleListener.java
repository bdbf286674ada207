/*
 * Flips a bottom-sheet checkbox and copies its new state into the attachmentEnabled flag of one
 * profile tweet. That tweet is the one at the row index held by the shared OptionsClickListener.
 * The box is flipped before the model write, so the model receives the value after the click.
 */
package com.lansaza.fake_tweets.profile;

import android.view.View;
import android.widget.CheckedTextView;

import com.lansaza.fake_tweets.model.AppSettings;

class AttachmentToggleListener implements View.OnClickListener {
	final CheckedTextView option;
	final OptionsClickListener options;

	AttachmentToggleListener(OptionsClickListener optionsClickListener, CheckedTextView checkedTextView) {
		options = optionsClickListener;
		option = checkedTextView;
	}

	@Override
	public void onClick(View view) {
		option.setChecked(!option.isChecked());
		AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(options.position).setAttachmentEnabled(option.isChecked());
		// The image item count is set to 1 on every toggle, whether enabling or disabling.
		AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(options.position).getImageModel().setImageItemCount(1);
	}
}
