/*
 * Runs the final reply removal, with views revived, once the delay posted by the layout transition
 * listener has passed.
 */
package com.lansaza.fake_tweets.profile;

class DeleteDelayedRunnable implements Runnable {
    final DeleteLayoutTransitionListener outer;

    DeleteDelayedRunnable(DeleteLayoutTransitionListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.outer.outer.removeReply(true);
    }
}
