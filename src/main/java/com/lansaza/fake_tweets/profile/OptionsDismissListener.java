/*
 * When the options sheet closes without a delete, moves the tweet from position to lastPosition
 * and rebinds the rows, verified state and lock state; after a delete it only resets the flag.
 */
package com.lansaza.fake_tweets.profile;

import android.content.DialogInterface;

class OptionsDismissListener implements DialogInterface.OnDismissListener {
	final OptionsClickListener options;

	OptionsDismissListener(OptionsClickListener optionsClickListener) {
		options = optionsClickListener;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		if (!options.deleteRequested) {
			options.fragment.moveTweet(options.position, options.lastPosition);
			options.fragment.bindTweets(true);
			options.fragment.refreshVerified(true);
			options.fragment.refreshLockState(true);
		} else {
			options.deleteRequested = false;
		}
	}
}
