/*
 * Wraps saved content as a JSON string, tagged with the kind of content it holds and paired with
 * an image URI. The tag defaults to FAKE_TWEET when the object is built with the no-argument
 * constructor.
 */
package com.lansaza.fake_tweets.pojo;

import com.google.gson.annotations.Expose;

public class SaveItem
{
    @Expose
    private SAVEITEM_TYPE mTYPE;
    @Expose
    private String        mDataJson;
    @Expose
    private String mImageUri;

    public SaveItem() {
        mTYPE = SAVEITEM_TYPE.FAKE_TWEET;
    }

    public String getDataJson()
    {
        return mDataJson;
    }

    public void setType(SAVEITEM_TYPE type){
        mTYPE = type;
    }

    public void setDataJson(String dataJson)
    {
        mDataJson = dataJson;
    }

    public String getImageUri()
    {
        return mImageUri;
    }

    public void setImageUri(String imageUri)
    {
        mImageUri = imageUri;
    }

    /**
     * These are the kinds a saved entry can be tagged with; setType and getType write and read the
     * tag.
     */
    public enum SAVEITEM_TYPE
    {
        FAKE_TWEET,
        FAKE_PROFILE,
    }

    public SAVEITEM_TYPE getType(){
        return mTYPE;
    }
}
