/*
 * Listens to the LayoutTransition that DeleteAnimationListener installs for one removal;
 * startTransition does nothing.
 */
package com.lansaza.fake_tweets.profile;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

class DeleteTransitionListener implements LayoutTransition.TransitionListener {
	final DeleteAnimationListener animationListener;

	DeleteTransitionListener(DeleteAnimationListener deleteAnimationListener) {
		animationListener = deleteAnimationListener;
	}

	@Override
	public void startTransition(final LayoutTransition layoutTransition, final ViewGroup viewGroup, final View view, final int type) {

	}

	// Detaches the transition once the removal has been animated.
	@Override
	public void endTransition(final LayoutTransition layoutTransition, final ViewGroup viewGroup, final View view, final int type) {
		layoutTransition.removeTransitionListener(this);
		// With no LayoutTransition set, later additions and removals in tweetContainer are not
		// animated by this transition.
		animationListener.deleteClick.options.fragment.tweetContainer.setLayoutTransition(null);

	}
}
