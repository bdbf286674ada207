/*
 * When the picker comes to rest, takes the first completely visible item's adapter position as the
 * new lastPosition used by OptionsDismissListener. A lastPosition of -1 is left as it is.
 */
package com.lansaza.fake_tweets.profile;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class PickerScrollListener extends RecyclerView.OnScrollListener {
	final OptionsClickListener options;

	PickerScrollListener(OptionsClickListener optionsClickListener) {
		options = optionsClickListener;
	}

	@Override
	public void onScrollStateChanged(final RecyclerView relatedRecyclerView, final int scrollState) {
		if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
			int position = ((LinearLayoutManager) relatedRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
			if (options.lastPosition != -1 && position != options.lastPosition) {
				options.lastPosition = position;
			}
		}
	}
}
