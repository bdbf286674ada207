/*
 * Handles a tapped picker number: stores the reported number directly as lastPosition and
 * smooth-scrolls the picker to that adapter position.
 */
package com.lansaza.fake_tweets.profile;

import androidx.recyclerview.widget.RecyclerView;

import com.lansaza.fake_tweets.adapter.NumberPickerAdapter;

class PickerSelectionListener implements NumberPickerAdapter.NumberSelectListener {
	final RecyclerView picker;
	final OptionsClickListener options;

	PickerSelectionListener(OptionsClickListener optionsClickListener, RecyclerView recyclerView) {
		options = optionsClickListener;
		picker = recyclerView;
	}

	@Override
	public void onNumberSelected(final int number) {
		options.lastPosition = number;
		picker.smoothScrollToPosition(number);
	}
}
