/*
 * Reacts to the reply options sheet closing. If a delete was flagged, it slides the chosen reply
 * out to the right and fades it, which starts the animation chain that ends in removeReply.
 * Otherwise it moves the reply to the position picked in the sheet and rebinds. removeReply drops
 * the reply from both the shared view list and the default tweet's replies, renumbers view tags
 * from 1 and shows a toast.
 */
package com.lansaza.fake_tweets.profile;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lansaza.fake_tweets.ReplyTweetViewHolder;
import com.lansaza.fake_tweets.model.AppSettings;

class DismissListener implements DialogInterface.OnDismissListener {
    final ReplyOptionsClickListener outer;

    DismissListener(ReplyOptionsClickListener outer) {
        this.outer = outer;
    }

    void removeReply(boolean revive) {
        // Each list is trimmed only if it still has an entry at replyIndex, so an index past the
        // end is skipped rather than throwing.
        if (FakeTweetFragment.replyViews.size() > outer.replyIndex)
            FakeTweetFragment.replyViews.remove(outer.replyIndex);

        if (AppSettings.getInstance().getDefaultTweet().getReplies().size() > outer.replyIndex)
            AppSettings.getInstance().getDefaultTweet().getReplies().remove(outer.replyIndex);

        outer.fragment.nextReplyTag = 1;

        for (ReplyTweetViewHolder holder : FakeTweetFragment.replyViews)
            holder.getRoot().setTag(outer.fragment.nextReplyTag++);

        if (outer.fragment.toast == null)
            outer.fragment.toast = Toast.makeText(outer.fragment.getActivity(), "Reply Deleted", Toast.LENGTH_SHORT);

        else
            outer.fragment.toast.setText("Reply Deleted");

        outer.fragment.toast.show();
        outer.fragment.bindReplies(revive);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (outer.deleted) {
            outer.selectedReply.getRoot().animate().translationX(outer.selectedReply.getRoot().getWidth())
                    .alpha(0f).setDuration(300).setListener(new DeleteAnimationEndListener(this)).start();
        } else {
            outer.fragment.moveReply(outer.replyIndex, outer.selectedIndex);
            outer.fragment.bindReplies(true);
        }
        outer.deleted = false;
    }
}
