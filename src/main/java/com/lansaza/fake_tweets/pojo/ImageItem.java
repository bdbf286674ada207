/*
 * Holds one image URI string, exposed to Gson; its field-by-field clone gives an independent copy
 * because a String cannot change.
 */
package com.lansaza.fake_tweets.pojo;

import com.google.gson.annotations.Expose;

public class ImageItem implements Cloneable
{
    @Expose
    private String mImageUri;

    public String getImageUri()
    {
        return mImageUri;
    }

    public void setImageUri(String imageUri)
    {
        mImageUri = imageUri;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
