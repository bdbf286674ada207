/*
 * Extends the Twitter SDK client bound to one session, so the app's UsersService calls go through
 * the same signed Retrofit setup as the SDK's own services.
 */
package com.lansaza.fake_tweets;

import com.lansaza.fake_tweets.interfaces.UsersService;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Twitter API client signed with the user's session; adds the users endpoints.
 */
public class ApiClient extends TwitterApiClient {

    public ApiClient(TwitterSession session) {
        super(session);
    }

    public UsersService getUsersService() {
        return getService(UsersService.class);
    }
}
