/*
 * Delete button of the reply options dialog: it flags the deletion on the shared
 * ReplyOptionsClickListener and closes the dialog, leaving the removal to the dismiss handling.
 */
package com.lansaza.fake_tweets.profile;

import android.view.View;

class ReplyDeleteClickListener implements View.OnClickListener {
    /**
     * Holds the state this listener shares with the dialog's other listeners.
     */
    final ReplyOptionsClickListener outer;

    ReplyDeleteClickListener(ReplyOptionsClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        // This must be set before dismiss, because DismissListener reads it there.
        outer.deleted = true;
        outer.fragment.dialog.dismiss();
    }
}
