package com.lansaza.fake_tweets.interfaces;

import com.lansaza.fake_tweets.pojo.UserModel;

public interface UserListener {
    public void onUserAction(int viewId, UserModel user);
    /**
     * Overload that also passes the index of the reply whose avatar the view shows.
     */
    public void onUserAction(int viewId, UserModel user, int replyIndex);

}
