/*
 * Stores the display name, handle, verified and private flags and the image URIs of the account
 * shown on a mock tweet, as Gson-exposed fields with defaults for the name and the handle. The
 * handle getters normalise the stored username. getProfilePicUri stores a built-in image URI the
 * first time it finds none.
 */
package com.lansaza.fake_tweets.pojo;

import android.net.Uri;

import com.google.gson.annotations.Expose;

import com.lansaza.fake_tweets.model.AppUtils;

public class UserModel implements Cloneable{
    @Expose
    private String mName = "Sample Name";
    @Expose
    private String mUsername = "@username";
    @Expose
    private boolean isVerified = false;
    @Expose
    private boolean isPrivate = false;

    @Expose
    private String mProfilePicUri;
    @Expose
    private String mBannerUri;

    public String getBannerUri() {
        return mBannerUri;
    }

    public void setBannerUri(String mBannerUri) {
        this.mBannerUri = mBannerUri;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    /**
     * The same object always matches. Otherwise the other object's class must be exactly
     * UserModel, and both flags and all four strings must agree, with the strings compared through
     * AppUtils.equalsSafe.
     */
    public boolean isSameContent(UserModel userModel) {

        if (this == userModel) 
            return true;

        return (userModel != null && UserModel.class == userModel.getClass()
                && isVerified == userModel.isVerified
                && isPrivate == userModel.isPrivate
                && AppUtils.equalsSafe(mName, userModel.mName)
                && AppUtils.equalsSafe(mUsername, userModel.mUsername)
                && AppUtils.equalsSafe(mProfilePicUri, userModel.mProfilePicUri)
                && AppUtils.equalsSafe(mBannerUri, userModel.mBannerUri));
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    public String getProfilePicUri() {
        // A missing picture is replaced by a fixed android.resource URI inside this app's package.
        // The value is stored in the field, so later calls, and isSameContent, see it.
        if (mProfilePicUri == null)
            mProfilePicUri = Uri.parse("android.resource://com.lansaza.fake_tweets/2131230920").toString();

        return mProfilePicUri;
    }

    public void setProfilePicUri(String mProfilePicUri) {
        this.mProfilePicUri = mProfilePicUri;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough for the shown fields, which are booleans and immutable Strings.
        return super.clone();
    }

    public String getFormattedUsername() {
        return getHandle();
    }

    public String getHandle() {
        // A null value or one of at most one character gives "@username". "bob" becomes "@bob",
        // and "@bob" is returned unchanged.
        return mUsername != null && mUsername.length() > 1
                ? (mUsername.charAt(0) == '@' ? mUsername : '@' + mUsername)
                : "@username";
    }



    public void setUsername(String username) {
        this.mUsername = username;
    }

    public String getPlainUsername() {
        // Removes every '@', so "@bob" gives "bob"; a null value or a one-character value gives
        // "username".
        return mUsername != null && mUsername.length() > 1
                ? mUsername.replace("@", "") : "username";
    }
}
