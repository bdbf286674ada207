/*
 * One-shot listener that ReplyOptionsClickListener adds only when the first reply is chosen and
 * others exist. After the picker's next layout it removes itself, scrolls to the reply's position
 * and calls a zero-distance horizontal scroll on the layout manager.
 */
package com.lansaza.fake_tweets.profile;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class PickerLayoutChangeListener implements View.OnLayoutChangeListener {
    final ReplyOptionsClickListener outer;
    final RecyclerView recyclerView;

    PickerLayoutChangeListener(ReplyOptionsClickListener outer, RecyclerView recyclerView) {
        this.outer = outer;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        recyclerView.removeOnLayoutChangeListener(this);
        recyclerView.smoothScrollToPosition(outer.replyIndex);
        Log.d("FakeTweetFragment", "onLayoutChange: ");
        recyclerView.getLayoutManager().scrollHorizontallyBy(0, null, null);
    }
}
