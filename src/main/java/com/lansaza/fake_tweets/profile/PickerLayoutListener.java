/*
 * One-shot layout listener: on the picker's first layout change it unregisters itself and
 * smooth-scrolls to the options row. It then calls the layout manager's scrollHorizontallyBy with
 * a zero offset and a null recycler and state.
 */
package com.lansaza.fake_tweets.profile;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class PickerLayoutListener implements View.OnLayoutChangeListener {
	final RecyclerView picker;
	final OptionsClickListener options;

	PickerLayoutListener(OptionsClickListener optionsClickListener, RecyclerView recyclerView) {
		options = optionsClickListener;
		picker = recyclerView;
	}

	@Override
	public void onLayoutChange(final View view, final int i, final int i1, final int i2, final int i3, final int i4, final int i5, final int i6, final int i7) {
		picker.removeOnLayoutChangeListener(this);
		picker.smoothScrollToPosition(options.position);
		Log.d("FakeProfileFragment", "onLayoutChange: ");
		picker.getLayoutManager().scrollHorizontallyBy(0, null, null);
	}
}
