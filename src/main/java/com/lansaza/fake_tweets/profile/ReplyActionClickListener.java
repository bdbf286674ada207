package com.lansaza.fake_tweets.profile;

import android.view.View;

class ReplyActionClickListener implements View.OnClickListener {
    final FakeTweetFragment fragment;

    ReplyActionClickListener(FakeTweetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Starts the request with code 2096, then closes the sheet.
        FakeTweetFragment.startRequest(fragment, 2096);
        fragment.dialog.dismiss();
    }
}
