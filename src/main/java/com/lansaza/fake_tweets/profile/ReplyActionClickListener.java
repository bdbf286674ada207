package com.lansaza.fake_tweets.profile;

import android.view.View;

class ReplyActionClickListener implements View.OnClickListener {
    final FakeTweetFragment fragment;

    ReplyActionClickListener(FakeTweetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Picks an image with request code 2096, then closes the sheet.
        fragment.pickImage(2096);
        fragment.dialog.dismiss();
    }
}
