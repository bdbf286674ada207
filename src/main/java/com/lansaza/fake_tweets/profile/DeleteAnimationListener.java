/*
 * Finishes a reply deletion once the slide-out animation ends. It installs a LayoutTransition on
 * the tweet container and drops the row's view and holder, or clears them all. It then removes the
 * model entry and updates the profile's tweet flag, its count and the selected index.
 */
package com.lansaza.fake_tweets.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;

import com.lansaza.fake_tweets.model.AppSettings;

class DeleteAnimationListener extends AnimatorListenerAdapter {
	final DeleteClickListener deleteClick;

	DeleteAnimationListener(DeleteClickListener deleteClickListener) {
		deleteClick = deleteClickListener;
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		LayoutTransition transition = new LayoutTransition();
		transition.addTransitionListener(new DeleteTransitionListener(this));
		// With a zero start delay, the other rows start closing the gap at once instead of after
		// the disappearing animation; DeleteTransitionListener removes this transition when it
		// ends.
		transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
		deleteClick.options.fragment.tweetContainer.setLayoutTransition(transition);
		// hasProfileTweet is checked before the model removal below, so it still counts the tweet being
		// deleted.
		if (AppSettings.getInstance().getDefaultProfile().hasProfileTweet()) {
			deleteClick.options.fragment.tweetContainer.removeViewAt(deleteClick.options.position);
			deleteClick.options.fragment.tweetViews.remove(deleteClick.options.position);
		} else {
			deleteClick.options.fragment.tweetContainer.removeAllViews();
			if (deleteClick.options.fragment.tweetViews != null)
				deleteClick.options.fragment.tweetViews.clear();
		}


		AppSettings.getInstance().getDefaultProfile().getProfileTweets().remove(deleteClick.options.position);
		if (AppSettings.getInstance().getDefaultProfile().getProfileTweets().size() == 0) {
			AppSettings.getInstance().getDefaultProfile().setHasProfileTweet(false);
		}
		AppSettings.getInstance().getDefaultProfile().setProfileTweetCount(AppSettings.getInstance().getDefaultProfile().getProfileTweets().size());
		// With three tweets and index 1 deleted, the size becomes 2, so the count is 2 and
		// selectedTweetIndex is 1; an emptied list gives -1.
		deleteClick.options.fragment.selectedTweetIndex = AppSettings.getInstance().getDefaultProfile().getProfileTweets().size() - 1;
	}
}
