// Stand-in for Twitter Kit's TwitterApiClient (no registry serves Twitter Kit): a Retrofit client with
// the Gson converter; base URL from the system property "twitter.api.base_url"; callbacks on the main thread.
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TwitterApiClient {
    private final Retrofit retrofit;

    /**
     * The session is unused, so calls go unsigned; the library signs each one with the session's
     * token.
     */
    public TwitterApiClient(TwitterSession session) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("twitter.api.base_url", "https://api.twitter.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }

    protected <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }
}
