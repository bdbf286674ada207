/*
 * Slides the reply row at the options position right by its own width while fading it out over 300
 * ms, then dismisses the sheet without waiting for the animation.
 */
package com.lansaza.fake_tweets.profile;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final OptionsClickListener options;

	DeleteClickListener(OptionsClickListener optionsClickListener) {
		options = optionsClickListener;
	}

	@Override
	public void onClick(View view) {
		// This is set before the dismiss below, so OptionsDismissListener skips the reorder and
		// resets the flag.
		options.deleteRequested = true;
		options.fragment.tweetViews.get(options.position).getRoot()
				.animate()
				.translationX(options.fragment.tweetViews.get(options.position).getRoot().getWidth())
				.alpha(0)
				.setDuration(300)
				.setListener(new DeleteAnimationListener(this)).start();
		options.fragment.dialog.dismiss();
	}
}
