/*
 * Declares Retrofit calls for two Twitter REST v1.1 user endpoints: one looks up a single user and
 * one searches users by query text.
 */
package com.lansaza.fake_tweets.interfaces;

import com.twitter.sdk.android.core.models.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UsersService {
    /**
     * Retrofit leaves a query parameter out of the URL when its argument is null, so a caller can
     * pass only the id or only the screen name.
     */
    @GET("/1.1/users/show.json")
    Call<User> show(
            @Query("user_id") Long user_id,
            @Query("screen_name") String screen_name,
            @Query("include_entities") Boolean include_entities
    );

    @GET("/1.1/users/search.json")
    Call<List<User>> search(
            @Query("q") String q,
            @Query("page") Integer page,
            @Query("count") Integer count,
            @Query("include_entities") Boolean include_entities
    );
}
