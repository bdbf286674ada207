/*
 * Watches the reply picker and, each time scrolling stops, copies the first fully visible item's
 * position into the shared selectedIndex, logging every state change.
 */
package com.lansaza.fake_tweets.profile;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps selectedIndex in step with the picker's position once a scroll settles to idle.
 */
class ReplyPickerScrollListener extends RecyclerView.OnScrollListener {
    final ReplyOptionsClickListener outer;

    ReplyPickerScrollListener(ReplyOptionsClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Log.d("FakeTweetFragment", "onScrollStateChanged: " + newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The cast assumes the picker uses a LinearLayoutManager; the call gives -1 when no
            // item is fully visible, and a -1 stored that way is then kept by the check below.
            int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            Log.d("FakeTweetFragment", "onScrollStateChanged: item " + pos);

            // A selectedIndex of -1 is never overwritten by scrolling. The assignment only runs
            // when the settled position differs.
            if (outer.selectedIndex != -1 && pos != outer.selectedIndex)
                outer.selectedIndex = pos;
        }
    }
}
