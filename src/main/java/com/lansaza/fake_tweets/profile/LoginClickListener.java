/*
 * Opens the TwitterLogin screen for a result, with action "action_user" and request code 2100,
 * then closes the fragment's dialog.
 */
package com.lansaza.fake_tweets.profile;

import android.content.Intent;
import android.view.View;

import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.TwitterLogin;

class LoginClickListener implements View.OnClickListener {
    final FakeTweetFragment fragment;

    LoginClickListener(FakeTweetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), TwitterLogin.class).setAction("action_user"), 2100);

        // Called right after the launch so the slide-in-from-right animation applies to that
        // transition.
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        fragment.dialog.dismiss();
    }
}
