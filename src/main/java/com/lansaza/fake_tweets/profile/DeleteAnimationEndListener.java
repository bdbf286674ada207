/*
 * After a deleted reply's slide-out ends, this removes the reply's root view from the tweet
 * container under a new layout transition. That transition's listener finishes the deletion once
 * the other views have settled.
 */
package com.lansaza.fake_tweets.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;

class DeleteAnimationEndListener extends AnimatorListenerAdapter {
    final DismissListener outer;

    DeleteAnimationEndListener(DismissListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LayoutTransition transition = new LayoutTransition();
        transition.addTransitionListener(new DeleteLayoutTransitionListener(this));

        // CHANGE_DISAPPEARING otherwise waits out a default delay, so zero lets the remaining
        // replies close the gap at once.
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);

        outer.outer.fragment.tweetContainer.setLayoutTransition(transition);
        outer.outer.fragment.tweetContainer.removeView(outer.outer.selectedReply.getRoot());
    }
}
