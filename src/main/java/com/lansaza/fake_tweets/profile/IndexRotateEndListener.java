/*
 * Finishes a rotation started by IndexRotateClickListener. It blocks clicks while the view spins,
 * then replaces the image with its source bitmap turned 90 degrees. The view's rotation goes back
 * to zero, so the turn lives in the pixels rather than the view, and the new bitmap is held weakly
 * on the fragment.
 */
package com.lansaza.fake_tweets.profile;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedDrawable;

import java.lang.ref.WeakReference;

class IndexRotateEndListener implements Animator.AnimatorListener {

    final IndexRotateClickListener outer;

    IndexRotateEndListener(IndexRotateClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // ignore further clicks until the rotation ends
        outer.ready = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // bake the rotation into the bitmap and reset the view's own rotation
        outer.fragment.cachedBitmap = new WeakReference<>(FakeTweetFragment.rotateBitmap(((RoundedDrawable) outer.fragment
                .attachmentImages.get(outer.index).getDrawable()).getSourceBitmap(), 90f));
        ((ImageView) outer.fragment.attachmentImages.get(outer.index)).setRotation(0f);
        ((ImageView) outer.fragment.attachmentImages.get(outer.index)).setImageBitmap((Bitmap) outer.fragment.cachedBitmap.get());
        // Clicks are reopened only once the turned bitmap is in place, so the next rotation starts
        // from the new image.
        outer.ready = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
