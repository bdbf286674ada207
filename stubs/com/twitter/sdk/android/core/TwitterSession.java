// Stand-in for Twitter Kit's TwitterSession (no registry serves Twitter Kit): a signed-in user's
// session; the local sign-in of TwitterLoginButton carries no tokens.
package com.twitter.sdk.android.core;

/**
 * Empty, where Twitter Kit's session holds an auth token, user id and user name.
 */
public class TwitterSession {
}
