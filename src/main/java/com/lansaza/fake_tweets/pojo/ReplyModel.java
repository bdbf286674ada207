/*
 * Holds one reply: its author as a UserModel, its text and translated text, a time label, reply,
 * retweet and like counts, liked, retweeted and linked flags, an attachment flag with an
 * ImageModel, and a replying-to field. getUserModel and getImageModel create empty models on first
 * access. clone deep-copies whichever of the two are set.
 */
package com.lansaza.fake_tweets.pojo;

import com.google.gson.annotations.Expose;

public class ReplyModel implements Cloneable
{
    /*---------------------------------------------------------------------------------------------
    Fields
     ---------------------------------------------------------------------------------------------*/
    @Expose
    private String                    mTweetText = "What's happening? Tap here to edit the text.";
    @Expose
    private String                    mTranslatedTweetText = "This is demo translated text.";
    @Expose
    private ImageModel                mImageModel;
    @Expose
    private String                    mReplyTime = " · 1m";
    @Expose
    private int                       mReplyCount;
    @Expose
    private int                       mRetweetCount;
    @Expose
    private int                       mLikeCount;
    @Expose
    private String                    mReplyingTo;
    @Expose
    private boolean                   mIsAttachmentEnabled;
    @Expose
    private boolean                   isLinked;
    @Expose
    private boolean                   isLiked;
    @Expose
    private boolean                   isRetweeted;
    /**
     * Null until setUserModel or getUserModel assigns it; the field has no default value.
     */
    @Expose
    private UserModel                 mUserModel;

    public UserModel getUserModel()
    {
        // Lazy creation means the reply always returns an author object, even if none was ever set
        // or Gson left the field null.
        if(mUserModel == null) mUserModel = new UserModel();
        return mUserModel;
    }

    public boolean isLiked()
    {
        return isLiked;
    }

    public boolean isAttachmentEnabled()
    {
        return mIsAttachmentEnabled ;
    }

    public boolean isLinked()
    {
        return isLinked;
    }

    public boolean isRetweeted()
    {
        return isRetweeted;
    }

    /*---------------------------------------------------------------------------------------------
    Setters
     ---------------------------------------------------------------------------------------------*/
    public void setTweetText(String tweetText)
    {
        mTweetText = tweetText;
    }

    public void setLikeCount(int likeCount)
    {
        mLikeCount = likeCount;
    }

    public void setImageModel(ImageModel imageModel){
        // Stores the caller's reference; passing null makes the next getImageModel create a fresh
        // empty model.
        mImageModel = imageModel;
    }

    public void setUserModel(UserModel userModel)
    {
        mUserModel = userModel;
    }

    public void setReplyTime(String replyTime){
        mReplyTime = replyTime;
    }


    public void setAttachmentEnabled(boolean isAttachmentEnabled)
    {
        mIsAttachmentEnabled = isAttachmentEnabled;
    }

    public void setReplyCount(int replyCount)
    {
        mReplyCount = replyCount;
    }

    public void setRetweetCount(int retweetCount)
    {
        mRetweetCount = retweetCount;
    }

    /*---------------------------------------------------------------------------------------------
    Getters
     ---------------------------------------------------------------------------------------------*/
    public int getLikeCount()
    {
        return mLikeCount;
    }

    public ImageModel getImageModel()
    {
        if(mImageModel == null) {
            // The model is created once and then reused, so attachments added through it stay with
            // this reply.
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

    public String getReplyTime()
    {
        return mReplyTime;
    }

    public void setLiked(boolean liked)
    {
        isLiked = liked;
    }

    public void setLinked(boolean linked)
    {
        isLinked = linked;
    }

    public void setRetweeted(boolean retweeted)
    {
        isRetweeted = retweeted;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        // super.clone shares the user and image references; the checks below replace each non-null
        // one with its own copy.
        final ReplyModel replyModel = (ReplyModel) super.clone();
        // Reads the fields directly rather than through the lazy getters, so a null user or image
        // stays null in the copy and nothing is created on the original.
        if(mUserModel != null)
        replyModel.mUserModel = (UserModel) mUserModel.clone();
        if(mImageModel != null)
        replyModel.mImageModel = (ImageModel) mImageModel.clone();
        return replyModel;
    }
}
