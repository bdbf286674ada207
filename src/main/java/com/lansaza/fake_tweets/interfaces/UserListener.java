package com.lansaza.fake_tweets.interfaces;

import com.lansaza.fake_tweets.pojo.UserModel;

public interface UserListener {
    public void onUserAction(int position, UserModel user);
    /**
     * Overload that passes an extra int, named longClick, along with the position and user.
     */
    public void onUserAction(int position, UserModel user, int longClick);

}
