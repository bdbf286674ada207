/*
 * Rotates the attachment image at a fixed index by 90 degrees over 500 ms with an overshooting
 * interpolator. IndexRotateEndListener then bakes the turn into the bitmap. While ready is false,
 * which that listener sets during the animation, clicks do nothing.
 */
package com.lansaza.fake_tweets.profile;

import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;

class IndexRotateClickListener implements View.OnClickListener {
    boolean ready;
    final FakeTweetFragment fragment;
    final int index;

    IndexRotateClickListener(FakeTweetFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
        ready = true;
    }

    @Override
    public void onClick(View v) {
        if (!ready) return;
        // Only the first image rotated supplies these layout params; later clicks leave them as
        // they are.
        if (fragment.cardLayoutParams == null) {
            fragment.cardLayoutParams = ((ImageView) fragment.attachmentImages.get(index)).getLayoutParams();
        }

        ((ImageView) fragment.attachmentImages.get(index)).animate().rotation(90f).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(500L)
                .setListener(new IndexRotateEndListener(this))
                .start();
    }
}
