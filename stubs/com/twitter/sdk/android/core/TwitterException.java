// Stand-in for Twitter Kit's TwitterException (no registry serves Twitter Kit): the error handed to
// Callback.failure.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }

    public TwitterException(String message, Throwable cause) {
        super(message, cause);
    }
}
