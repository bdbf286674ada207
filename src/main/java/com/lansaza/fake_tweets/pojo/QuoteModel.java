/*
 * Holds a quoted tweet: the author's name, handle, picture URI and verified and private flags, the
 * quoted text, a time label, and an image URI with its own enable flag. updateFromUser copies the
 * author fields from a UserModel. clone is a plain field copy, which is enough because every field
 * is a String or a boolean.
 */
package com.lansaza.fake_tweets.pojo;

import com.google.gson.annotations.Expose;

public class QuoteModel implements Cloneable
{
    /*---------------------------------------------------------------------------------------------
    Fields
     ---------------------------------------------------------------------------------------------*/
    @Expose
    private String       mProfilePicUri;
    @Expose
    private boolean      isVerified = true;
    @Expose
    private String       mName = "Sample Name";
    /**
     * The default handle already carries the @ prefix, and updateFromUser stores
     * getFormattedUsername in the same field.
     */
    @Expose
    private String       mUsername = "@sampleuser";
    @Expose
    private boolean      isPrivate = false;
    @Expose
    private String       mTweetText = "This is a demo quoted tweet. Tap here to edit the quoted tweet.";
    @Expose
    private String       mQuoteTime = " · 1d";
    /**
     * The image URI is stored independently of isImageAllowed; setting one never changes the
     * other.
     */
    @Expose
    private String       mImageUri;
    @Expose
    private boolean      isImageAllowed;

    public String getImageUri()
    {
        return mImageUri;
    }

    /**
     * userModel must be non-null because it is read without a check. Only name, username, picture
     * and verified status are copied; isPrivate, the text, the time and the image keep their
     * current values.
     */
    public void updateFromUser(UserModel userModel){
        mName = userModel.getName();
        mUsername = userModel.getFormattedUsername();
        mProfilePicUri = userModel.getProfilePicUri();
        isVerified = userModel.isVerified();
    }
    /*---------------------------------------------------------------------------------------------
    Setters
     ---------------------------------------------------------------------------------------------*/
    public void setImageUri(String imageUri){
        mImageUri = imageUri;
    }
    public void setImageAllowed(boolean imageAllowed)
    {
        isImageAllowed = imageAllowed;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public void setPrivate(boolean aPrivate)
    {
        isPrivate = aPrivate;
    }

    public void setProfilePicUri(String profilePicUri)
    {
        mProfilePicUri = profilePicUri;
    }

    public void setVerified(boolean verified)
    {
        isVerified = verified;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public void setQuoteTime(String quoteTime)
    {
        mQuoteTime = quoteTime;
    }


    public void setTweetText(String tweetText)
    {
        mTweetText = tweetText;
    }

    public void setUsername(String username)
    {
        mUsername = username;
    }

    /*---------------------------------------------------------------------------------------------
    Getters
     ---------------------------------------------------------------------------------------------*/
    public String getQuoteTime()
    {
        return mQuoteTime;
    }

    public String getTweetText()
    {
        return mTweetText;
    }

    public String getUsername()
    {
        return mUsername;
    }

    public boolean isImageAllowed()
    {
        return isImageAllowed;
    }

    public boolean isPrivate()
    {
        return isPrivate;
    }

    public boolean isVerified()
    {
        return isVerified;
    }

    public String getName()
    {
        return mName;
    }

    public String getProfilePicUri()
    {
        return mProfilePicUri;
    }

}
