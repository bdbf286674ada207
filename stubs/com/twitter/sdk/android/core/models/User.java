// Stand-in for Twitter Kit's models.User (no registry serves Twitter Kit): the user fields the app
// reads, under their API JSON names.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("name")
    public String name;

    @SerializedName("screen_name")
    public String screenName;

    @SerializedName("verified")
    public boolean verified;

    @SerializedName("protected")
    public boolean protectedUser;

    @SerializedName("profile_image_url_https")
    public String profileImageUrlHttps;

    @SerializedName("profile_banner_url")
    public String profileBannerUrl;

    @SerializedName("description")
    public String description;

    @SerializedName("status")
    public Tweet status;
}
