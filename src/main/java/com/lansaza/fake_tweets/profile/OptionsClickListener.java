/*
 * Builds the options bottom sheet for a reply row when that row's more-options view is clicked. It
 * records the row index in position and starts lastPosition at the same value; the picker
 * listeners then overwrite lastPosition as the user scrolls or taps. The verified and lock toggles
 * write to the profile's user model, the attachment toggle writes to the tweet at position, and
 * delete hands off to DeleteClickListener. The sheet is kept in fragment.dialog so that the delete
 * path can dismiss it. OptionsDismissListener then reorders from position to lastPosition.
 */
package com.lansaza.fake_tweets.profile;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.ReplyTweetViewHolder;
import com.lansaza.fake_tweets.adapter.NumberPickerAdapter;
import com.lansaza.fake_tweets.model.AppSettings;
import com.lansaza.fake_tweets.view.FakeBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import travel.ithaka.android.horizontalpickerlib.PickerLayoutManager;

class OptionsClickListener implements View.OnClickListener {
	final ProfileFragment fragment;
	int position;
	int lastPosition;
	boolean deleteRequested;

	OptionsClickListener(ProfileFragment profileFragment) {
		fragment = profileFragment;
	}

	@Override
	public void onClick(final View moreOptions) {
		fragment.dialog = new FakeBottomSheetDialog(fragment.getActivity());
		fragment.dialog.setContentView(R.layout.options_reply);
		final BottomSheetDialog dialog = fragment.dialog;

		fragment.dialog.setCancelable(false);
		fragment.dialog.setCanceledOnTouchOutside(true);
		fragment.dialog.show();
		//bind elements


		dialog.findViewById(R.id.reply_link_option_checkedtextview).setVisibility(View.GONE);

		// The row is found by comparing each holder's more-options view with the clicked view.
		for (int i = 0; i < fragment.tweetViews.size(); i++) {
			ReplyTweetViewHolder holder = fragment.tweetViews.get(i);
			if (holder.getMoreOptions().equals(moreOptions)) {
				position = i;
				break;
			}
		}
		// Because it starts equal to position, closing the sheet without using the picker moves
		// the tweet onto its own index.
		lastPosition = position;

		final CheckedTextView verifiedOption = (CheckedTextView) dialog.findViewById(R.id.reply_verified_option_checkedtextview);
		verifiedOption.setChecked(AppSettings.getInstance().getDefaultProfile().getUserModel().isVerified());
		// Verified belongs to the shared user model, not to the tweet at position.
		verifiedOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				verifiedOption.setChecked(!verifiedOption.isChecked());
				AppSettings.getInstance().getDefaultProfile().getUserModel().setVerified(verifiedOption.isChecked());

			}
		});

		final CheckedTextView attachmentOption = (CheckedTextView) dialog.findViewById(R.id.reply_attachment_option_checkedtextview);
		attachmentOption.setChecked(AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(position).isAttachmentEnabled());
		attachmentOption.setOnClickListener(new AttachmentToggleListener(this, attachmentOption));
		final CheckedTextView lockOption = (CheckedTextView) dialog.findViewById(R.id.reply_lock_option_checkedtextview);
		lockOption.setChecked(AppSettings.getInstance().getDefaultProfile().getUserModel().isPrivate());

		lockOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View optionView) {
				CheckedTextView checkedView = (CheckedTextView) optionView;
				checkedView.setChecked(!checkedView.isChecked());
				AppSettings.getInstance().getDefaultProfile().getUserModel().setPrivate(checkedView.isChecked());
			}
		});
		// There is one 1-based label per row, so three rows give [1, 2, 3].
		List<Integer> numbers = new ArrayList<>(fragment.tweetViews.size());
		for (int num = 0; num < fragment.tweetViews.size(); num++) {
			numbers.add(num + 1);
		}
		final RecyclerView picker = (RecyclerView) dialog.findViewById(R.id.num_picker_recyclerview);
		PickerLayoutManager pickerLayoutManager = new PickerLayoutManager(fragment.getActivity(), PickerLayoutManager.HORIZONTAL, false);
		picker.setLayoutManager(pickerLayoutManager);
		picker.setAdapter(new NumberPickerAdapter(numbers, new PickerSelectionListener(this, picker)));
		picker.addOnScrollListener(new PickerScrollListener(this));
		new LinearSnapHelper().attachToRecyclerView(picker);
		// Only when the first row is chosen and there is more than one row does a one-shot
		// PickerLayoutListener scroll the picker again after its first layout.
		if (position == 0 && fragment.tweetViews.size() > 1)
			picker.addOnLayoutChangeListener(new PickerLayoutListener(this, picker));
		picker.smoothScrollToPosition(position);
		// With at most one row, the picker's layout and scrolling are suppressed.
		picker.suppressLayout(fragment.tweetViews.size() <= 1);

		final View delete = dialog.findViewById(R.id.reply_delete_option_framelayout);
		delete.setOnClickListener(new DeleteClickListener(this));

		dialog.setOnDismissListener(new OptionsDismissListener(this));
	}
}
