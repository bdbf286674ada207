/*
 * A Glide BitmapTransformation that centre-crops the decoded bitmap to the requested output size,
 * taking buffers from Glide's BitmapPool. It holds no state, so every instance is equal, hashes
 * the same and writes the same fixed id into the disk cache key, which lets Glide reuse cached
 * results whichever instance made them.
 */
package com.lansaza.fake_tweets.model;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Transformation of the single-image attachment: the picture is centre-cropped to the frame of
 * the attachment view.
 */
public class ImageTransform extends BitmapTransformation {

    /**
     * Written into every disk cache key; changing it makes earlier cached results stop matching.
     */
    private static final String ID = "com.lansaza.fake_tweets.model.ImageTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // With no fields, any two instances produce the same output and count as equal.
        return o instanceof ImageTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
