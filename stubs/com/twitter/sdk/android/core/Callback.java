// Stand-in for Twitter Kit's Callback (no registry serves Twitter Kit): a retrofit2.Callback that turns
// a 2xx response with a body into success(Result) and anything else into failure(TwitterException).
package com.twitter.sdk.android.core;

import retrofit2.Call;
import retrofit2.Response;

public abstract class Callback<T> implements retrofit2.Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            success(new Result<>(response.body(), response));
        } else if (response.isSuccessful()) {
            failure(new TwitterException("HTTP " + response.code() + ": empty response"));
        } else {
            failure(new TwitterException("HTTP " + response.code() + " " + response.message()));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        failure(new TwitterException(String.valueOf(t.getMessage()), t));
    }
}
