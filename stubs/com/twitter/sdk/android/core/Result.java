// Stand-in for Twitter Kit's Result (no registry serves Twitter Kit): the data of a successful call
// and the HTTP response it came with (null for a local sign-in).
package com.twitter.sdk.android.core;

import retrofit2.Response;

public class Result<T> {
    public final T data;
    public final Response response;

    public Result(T data, Response response) {
        this.data = data;
        this.response = response;
    }
}
