// Stand-in for Twitter Kit's models.Tweet (no registry serves Twitter Kit): only the text of a user's
// latest tweet.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {
    @SerializedName("text")
    public String text;
}
