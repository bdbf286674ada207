/*
 * Handles a tap in the reply position picker. It stores the tapped position as selectedIndex, the
 * target DismissListener moves the reply to, and scrolls the picker to that position.
 */
package com.lansaza.fake_tweets.profile;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.lansaza.fake_tweets.adapter.NumberPickerAdapter;

class NumberPickListener implements NumberPickerAdapter.NumberSelectListener {
    final ReplyOptionsClickListener outer;
    final RecyclerView recyclerView;

    NumberPickListener(ReplyOptionsClickListener outer, RecyclerView recyclerView) {
        this.outer = outer;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onNumberSelected(int item) {
        outer.selectedIndex = item;
        Log.d("FakeTweetFragment", "onItemTapped: " + outer.selectedIndex);
        recyclerView.smoothScrollToPosition(item);
    }
}
