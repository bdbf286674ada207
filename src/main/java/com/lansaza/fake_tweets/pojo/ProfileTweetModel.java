/*
 * Holds one tweet on a profile: its text, translated text, time label, reply, retweet and like
 * counts, liked, retweeted and pinned flags, an attachment flag and an ImageModel for images.
 * clone deep-copies the image model, so resizing the attachments of a copy does not affect the
 * original.
 */
package com.lansaza.fake_tweets.pojo;

import com.google.gson.annotations.Expose;

public class  ProfileTweetModel implements Cloneable
{
    @Expose
    private String                    mTweetText = "What's happening? Tap here to edit the text.";
    @Expose
    private String                    mTranslatedTweetText = "This is demo translated text.";
    @Expose
    private ImageModel                mImageModel;
    /**
     * The default includes the leading " · " separator; setTweetTime replaces the whole string,
     * separator included.
     */
    @Expose
    private String                    mTweetTime = " · 1m";
    @Expose
    private int                       mReplyCount;
    @Expose
    private int                       mRetweetCount;
    @Expose
    private int                       mLikeCount;
    @Expose
    private boolean                   mIsAttachmentEnabled;
    @Expose
    private boolean                   isPinned;
    @Expose
    private boolean                   isLiked;
    @Expose
    private boolean                   isRetweeted;

    public boolean isLiked()
    {
        return isLiked;
    }

    public boolean isRetweeted()
    {
        return isRetweeted;
    }

    public boolean isAttachmentEnabled()
    {
        return mIsAttachmentEnabled;
    }

    public void setTweetText(String tweetText)
    {
        mTweetText = tweetText;
    }

    public void setLikeCount(int likeCount)
    {
        mLikeCount = likeCount;
    }

    public void setImageModel(ImageModel imageModel){
        // Stores the reference as given; null is accepted, and getImageModel will later replace it
        // with a new empty model.
        mImageModel = imageModel;
    }

    public void setTweetTime(String time)
    {
        mTweetTime = time;
    }

    public void setReplyCount(int replyCount)
    {
        mReplyCount = replyCount;
    }

    public void setRetweetCount(int retweetCount)
    {
        mRetweetCount = retweetCount;
    }

    public void setAttachmentEnabled(final boolean isEnabled)
    {
        mIsAttachmentEnabled = isEnabled;
    }

    public void setLiked(boolean liked)
    {
        isLiked = liked;
    }

    public void setRetweeted(boolean retweeted)
    {
        isRetweeted = retweeted;
    }

    public int getLikeCount()
    {
        return mLikeCount;
    }

    public ImageModel getImageModel()
    {
        // Lazy creation lets callers resize attachments without a null check.
        if(mImageModel == null) {
            mImageModel = new ImageModel();
        }
        return mImageModel;
    }

    public int getReplyCount()
    {
        return mReplyCount;
    }

    public int getRetweetCount()
    {
        return mRetweetCount;
    }

    public String getTweetText()
    {
        return mTweetText;
    }

    public String getTweetTime()
    {
        return mTweetTime;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
       final ProfileTweetModel profileTweetModel = (ProfileTweetModel) super.clone();
        // Calls getImageModel rather than reading the field, so a null image model is created on
        // the original and the copy always gets its own non-null ImageModel.
        profileTweetModel.mImageModel = (ImageModel) getImageModel().clone();
        return profileTweetModel;
    }
}
