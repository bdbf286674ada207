/*
 * Rotates a given image view by 90 degrees over 500 ms with an overshooting interpolator, and
 * RotateEndListener makes the turn permanent in the bitmap. Unlike the index-based variant, it has
 * no ready flag to block clicks while the animation runs.
 */
package com.lansaza.fake_tweets.profile;

import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;

class RotateClickListener implements View.OnClickListener {

    final FakeTweetFragment fragment;
    final ImageView imageView;

    RotateClickListener(FakeTweetFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        imageView.animate().rotation(90f).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(500L)
                .setListener(new RotateEndListener(this))
                .start();
    }
}
