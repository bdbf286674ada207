/*
 * Finishes a reply deletion when the layout transition on the tweet container ends. It detaches
 * itself and the transition, then calls DismissListener.removeReply(true). Below API level 21 that
 * call is postponed by 400 ms.
 */
package com.lansaza.fake_tweets.profile;

import android.animation.LayoutTransition;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

class DeleteLayoutTransitionListener implements LayoutTransition.TransitionListener {
    final DeleteAnimationEndListener outer;

    DeleteLayoutTransitionListener(DeleteAnimationEndListener outer) {
        this.outer = outer;
    }

    @Override
    public void startTransition(LayoutTransition transition, ViewGroup container, View view, int i) {
    }

    @Override
    public void endTransition(LayoutTransition transition, ViewGroup container, View view, int i) {
        // Unhooking here stops this one-off transition from animating later changes to the
        // container and from firing this listener again.
        transition.removeTransitionListener(this);
        outer.outer.outer.fragment.tweetContainer.setLayoutTransition(null);

        if (Build.VERSION.SDK_INT < 21)
            new Handler().postDelayed(new DeleteDelayedRunnable(this), 400L);

        else
            outer.outer.removeReply(true);
    }
}
