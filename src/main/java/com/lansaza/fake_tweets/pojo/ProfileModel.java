/*
 * Stores everything a profile displays: bio, location, link, dates, follower and following counts,
 * relationship flags, per-field visibility switches, a UserModel and a list of ProfileTweetModel
 * entries. Lazy getters create the user and the tweet list on first access.
 * updateProfileTweetCount resizes the tweet list to the stored count, and clone deep-copies the
 * user and every tweet so an edited copy leaves the original unchanged.
 */
package com.lansaza.fake_tweets.pojo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ProfileModel implements Cloneable
{

    /*---------------------------------------------------------------------------------------------
    Fields
     ---------------------------------------------------------------------------------------------*/
    @Expose
    private boolean              mhasProfileTweet;
    /**
     * These are the defaults for a new profile. Bio, location, web link and born date each have an
     * enabled flag further down, all true by default; the joined date has none.
     */
    @Expose
    private String               mBioDescription = "This is a sample bio. Tap here to edit.";
    @Expose
    private String               mLocation = "Earth";
    @Expose
    private String               mWeblink = "sampleapp.example";
    @Expose
    private String               mBornDate = "Born March 1910";
    @Expose
    private String               mJoinedDate = "Joined January 2010";
    @Expose
    private int                  mFollowingCount;
    @Expose
    private int                  mFollowersCount;
    /**
     * setProfileTweetCount changes this counter without touching the list; only
     * updateProfileTweetCount also resizes mProfileTweets.
     */
    @Expose
    private int                  mProfileTweetCount;
    @Expose
    private boolean              mIsNotifyOn;
    @Expose
    private boolean              mIsDMAllowed;
    @Expose
    private boolean              mIsFollowing;
    @Expose
    private boolean              mIsFollowingYou;
    /**
     * Stays null until getProfileTweets or setProfileTweets assigns it; clone keeps a null list as
     * null.
     */
    @Expose
    private List<ProfileTweetModel> mProfileTweets;
    @Expose
    private UserModel mUserModel;
    @Expose
    private boolean              mIsBioEnabled = true;
    @Expose
    private boolean              mIsLocationEnabled = true;
    @Expose
    private boolean              mIsWebLinkEnabled = true;
    @Expose
    private boolean              mIsBornDateEnabled = true;

    public String getBioDescription()
    {
        return mBioDescription;
    }

    public void setFollowersCount(int followersCount)
    {
        mFollowersCount = followersCount;
    }

    public void setUserModel(UserModel userModel){
        mUserModel = userModel;
    }

    public void setBioDescription(String bioDescription)
    {
        mBioDescription = bioDescription;
    }

    public void setProfileTweets(List<ProfileTweetModel> profileTweets){
        // Stores the caller's list reference itself, so later additions through getProfileTweets
        // also appear in that list.
        mProfileTweets = profileTweets;
    }

    public void setBioEnabled(boolean mIsBioEnabled){
        this.mIsBioEnabled = mIsBioEnabled;
    }

    public String getBornDate()
    {
        return mBornDate;
    }

    public void setFollowingCount(int followingCount)
    {
        mFollowingCount = followingCount;
    }

    public void setBornDate(String bornDate)
    {
        mBornDate = bornDate;
    }

    public void setBornDateEnabled(boolean mIsBornDateEnabled){
        this.mIsBornDateEnabled = mIsBornDateEnabled;
    }

    public int getFollowersCount()
    {
        return mFollowersCount;
    }

    /**
     * Sets only the counter and leaves the tweet list at its current length. A later
     * updateProfileTweetCount with the same number then returns without resizing.
     */
    public void setProfileTweetCount(int profileTweetCount){
        mProfileTweetCount = profileTweetCount;
    }

    public void setJoinedDate(String joinedDate)
    {
        mJoinedDate = joinedDate;
    }

    public void setDMAllowed(boolean mIsDMAllowed){
        this.mIsDMAllowed = mIsDMAllowed;
    }

    /*---------------------------------------------------------------------------------------------
    Overriding Methods
     ---------------------------------------------------------------------------------------------*/
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies references, so the copy shares the user and the tweet list until the
        // lines below replace them.
        ProfileModel profileModel = (ProfileModel) super.clone();
        // A null user stays null in the copy rather than being created.
        if(profileModel.mUserModel !=  null)
        profileModel.mUserModel = (UserModel)mUserModel.clone();
        if(profileModel.mProfileTweets != null){
            // The original's list is non-null here because the copy's field came from it, so
            // getProfileTweets returns that list without creating one.
            List<ProfileTweetModel> profileTweetModels = new ArrayList<>(getProfileTweets().size());
            for(ProfileTweetModel p : getProfileTweets()){
                profileTweetModels.add((ProfileTweetModel)p.clone());
            }
            profileModel.mProfileTweets = profileTweetModels;
        }
        return profileModel;
    }

    public void updateProfileTweetCount(int count){
        // The early return compares against the stored count, so a count already set through
        // setProfileTweetCount leaves the list untouched.
        if(mProfileTweetCount == count) return;
        setProfileTweetCount(count);
        if(mProfileTweetCount == getProfileTweets().size()) return;
        if(mProfileTweetCount > getProfileTweets().size()){
            for(int index = getProfileTweets().size();index < mProfileTweetCount;index++){
                // Appends default tweets: with 1 tweet and a count of 3, it adds new
                // ProfileTweetModel objects at indexes 1 and 2.
                getProfileTweets().add(new ProfileTweetModel());
            }
        }else{
            for(int index = getProfileTweets().size();index > mProfileTweetCount;index--){
                // Removes from the end, so the earliest tweets are kept.
                getProfileTweets().remove(index - 1);
            }
        }
    }

    public void setLocation(String location){
        mLocation = location;
    }

    public void setFollowing(final boolean isFollowing){
        mIsFollowing = isFollowing;
    }

    public void setWeblink(final String weblink){
        mWeblink = weblink;
    }

    public void setFollowingYou(final boolean isFollowingYou){
        mIsFollowingYou = isFollowingYou;
    }

    public void setHasProfileTweet(final boolean hasProfileTweet){
        mhasProfileTweet = hasProfileTweet;
    }

    public int getFollowingCount()
    {
        return mFollowingCount;
    }

    public void setLocationEnabled(boolean mIsLocationEnabled){
        this.mIsLocationEnabled = mIsLocationEnabled;
    }

    public String getJoinedDate()
    {
        return mJoinedDate;
    }

    public void setNotifyOn(final boolean isNotifyOn){
        mIsNotifyOn = isNotifyOn;
    }

    public String getLocation(){
        return mLocation;
    }

    public void setWebLinkEnabled(boolean mIsWebLinkEnabled){
        this.mIsWebLinkEnabled = mIsWebLinkEnabled;
    }

    public List<ProfileTweetModel> getProfileTweets()
    {
        // Creating the list on first read lets callers add tweets without a null check, including
        // when Gson left the field null.
        if(mProfileTweets == null) {
            mProfileTweets = new ArrayList<>();
        }
        return mProfileTweets;
    }

    public UserModel getUserModel()
    {
        // Returns a new empty UserModel instead of null, and keeps it for later calls.
        if(mUserModel == null) {
            mUserModel = new UserModel();
        }
        return mUserModel;
    }

    public String getWeblink()
    {
        return mWeblink;
    }

    public boolean hasProfileTweet()
    {
        return mhasProfileTweet;
    }

    public boolean isBioEnabled()
    {
        return mIsBioEnabled;
    }

    public boolean isBornDateEnabled()
    {
        return mIsBornDateEnabled;
    }

    public boolean isDMAllowed()
    {
        return mIsDMAllowed;
    }

    public boolean isFollowing()
    {
        return mIsFollowing;
    }

    public boolean isFollowingYou()
    {
        return mIsFollowingYou;
    }

    public boolean isLocationEnabled()
    {
        return mIsLocationEnabled;
    }

    public boolean isNotifyOn()
    {
        return mIsNotifyOn;
    }

    public boolean isWebLinkEnabled()
    {
        return mIsWebLinkEnabled;
    }
}
