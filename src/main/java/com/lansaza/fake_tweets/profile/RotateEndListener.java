/*
 * When a RotateClickListener animation ends, this replaces the view's image with its source bitmap
 * turned 90 degrees and holds that bitmap weakly on the fragment. It also clears the view's
 * rotation so the turn is not shown twice.
 */
package com.lansaza.fake_tweets.profile;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedDrawable;

import java.lang.ref.WeakReference;

class RotateEndListener implements Animator.AnimatorListener {
    final RotateClickListener outer;

    RotateEndListener(RotateClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // bake the rotation into the bitmap and reset the view's own rotation
        outer.fragment.cachedBitmap = new WeakReference<>(FakeTweetFragment.rotateBitmap(((RoundedDrawable) outer.imageView.getDrawable()).getSourceBitmap(), 90f));
        outer.imageView.setRotation(0f);
        // Center crop lets the turned bitmap, whose width and height are swapped, fill the view
        // instead of keeping the earlier scaling.
        outer.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        outer.imageView.setImageBitmap((Bitmap) outer.fragment.cachedBitmap.get());
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
