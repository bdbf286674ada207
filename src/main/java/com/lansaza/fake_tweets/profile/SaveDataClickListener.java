/*
 * Closes the fragment's dialog, sets the fragment's saveDataTarget to 10 and dispatches the
 * "save_data_open" event.
 */
package com.lansaza.fake_tweets.profile;

import android.view.View;

class SaveDataClickListener implements View.OnClickListener {
    final FakeTweetFragment fragment;

    SaveDataClickListener(FakeTweetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
        fragment.saveDataTarget = 10;
        fragment.dispatchSimpleEvent("save_data_open");
    }
}
