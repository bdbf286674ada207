/*
 * Opens the options sheet for the reply whose more-options button was clicked, and holds the state
 * the sheet's other listeners share. It finds the reply's index and wires four toggles straight to
 * the reply model. It also fills a horizontal number picker with positions 1 to n and hooks up
 * delete and dismiss handlers. On dismiss, DismissListener either deletes the reply at replyIndex
 * or moves it to selectedIndex.
 */
package com.lansaza.fake_tweets.profile;

import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lansaza.FakeTweetsApplication;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.ReplyTweetViewHolder;
import com.lansaza.fake_tweets.adapter.NumberPickerAdapter;
import com.lansaza.fake_tweets.model.AppSettings;
import com.lansaza.fake_tweets.pojo.ReplyModel;
import com.lansaza.fake_tweets.view.FakeBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import travel.ithaka.android.horizontalpickerlib.PickerLayoutManager;

class ReplyOptionsClickListener implements View.OnClickListener {

    final FakeTweetFragment fragment;
    /**
     * Read by DismissListener when the sheet closes to choose between deleting and moving the
     * reply, and reset to false there.
     */
    boolean deleted;
    ReplyTweetViewHolder selectedReply;
    /**
     * replyIndex is the clicked reply's position in replyViews. selectedIndex is the position
     * picked in the number picker; it starts equal to replyIndex, so an untouched picker moves the
     * reply onto itself.
     */
    int replyIndex, selectedIndex;

    ReplyOptionsClickListener(FakeTweetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // If no view's options button matches v, replyIndex and selectedReply keep their values
        // from the previous click.
        for (int i = 0; i < FakeTweetFragment.replyViews.size(); i++) {
            if (FakeTweetFragment.replyViews.get(i).getMoreOptions().equals(v)) {
                Log.d("FakeTweetFragment", "onClick: replyOption index = " + i);
                selectedReply = FakeTweetFragment.replyViews.get(replyIndex = i);
                break;
            }
        }

        // The model is read at the same index as the view, so replyViews and the default tweet's
        // replies must stay in the same order, as removeReply keeps them.
        final ReplyModel reply = (ReplyModel) AppSettings.getInstance().getDefaultTweet().getReplies().get(replyIndex);

        selectedIndex = replyIndex;

        fragment.dialog = new FakeBottomSheetDialog(fragment.getActivity());
        fragment.dialog.setContentView(R.layout.options_reply);
        fragment.dialog.show();

        FakeTweetsApplication.getInstance().onDialogShown();

        CheckedTextView optionVerified = fragment.dialog.findViewById(R.id.reply_verified_option_checkedtextview);
        optionVerified.setChecked(reply.getUserModel().isVerified());
        optionVerified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle flips its checked state by hand, since a CheckedTextView does not
                // toggle on click by itself, and writes the new value straight into the reply
                // model.
                boolean toggled = !((CheckedTextView) v).isChecked();
                ((CheckedTextView) v).setChecked(toggled);
                reply.getUserModel().setVerified(toggled);
            }
        });

        CheckedTextView optionAttachment = fragment.dialog.findViewById(R.id.reply_attachment_option_checkedtextview);
        optionAttachment.setChecked(reply.isAttachmentEnabled());
        optionAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toggled = !((CheckedTextView) v).isChecked();
                ((CheckedTextView) v).setChecked(toggled);
                reply.setAttachmentEnabled(toggled);
                // The image item count is set to 1 whether the attachment is switched on or off.
                reply.getImageModel().setImageItemCount(1);
            }
        });

        CheckedTextView optionLinkTxt = fragment.dialog.findViewById(R.id.reply_link_option_checkedtextview);
        optionLinkTxt.setChecked(reply.isLinked());
        optionLinkTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toggled = !((CheckedTextView) v).isChecked();
                ((CheckedTextView) v).setChecked(toggled);
                reply.setLinked(toggled);
            }
        });

        CheckedTextView optionLock = fragment.dialog.findViewById(R.id.reply_lock_option_checkedtextview);
        optionLock.setChecked(reply.getUserModel().isPrivate());
        optionLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toggled = !((CheckedTextView) v).isChecked();
                ((CheckedTextView) v).setChecked(toggled);
                reply.getUserModel().setPrivate(toggled);
            }
        });

        List<Integer> numList = new ArrayList<>(FakeTweetFragment.replyViews.size());

        // The loop's empty body adds 1..n, one label per reply. For example, three replies give
        // [1, 2, 3], so picker position i shows label i+1.
        for (int i = 0; i < FakeTweetFragment.replyViews.size(); numList.add(++i)) ;

        final RecyclerView numPickerView = fragment.dialog.findViewById(R.id.num_picker_recyclerview);

        numPickerView.addOnScrollListener(new ReplyPickerScrollListener(this));

        numPickerView.setLayoutManager(new PickerLayoutManager(fragment.getActivity(), RecyclerView.HORIZONTAL, false));

        // For the first reply, PickerLayoutChangeListener repeats the scroll to position 0 after
        // the picker's first layout.
        if (replyIndex == 0 && FakeTweetFragment.replyViews.size() > 1)
            numPickerView.addOnLayoutChangeListener(new PickerLayoutChangeListener(this, numPickerView));

        // The snap helper settles each scroll with one number centred in the picker.
        new LinearSnapHelper().attachToRecyclerView(numPickerView);
        numPickerView.setAdapter(new NumberPickerAdapter(numList, new NumberPickListener(this, numPickerView)));

        // The picker starts at the reply's own position, matching the initial selectedIndex.
        numPickerView.smoothScrollToPosition(replyIndex);

        // With one reply or none the picker is frozen, since there is no other position to move
        // to.
        numPickerView.setLayoutFrozen(FakeTweetFragment.replyViews.size() <= 1);

        fragment.dialog.findViewById(R.id.reply_delete_option_framelayout).setOnClickListener(new ReplyDeleteClickListener(this));

        // Any way of closing the sheet runs DismissListener, which then acts on this listener's
        // deleted, replyIndex and selectedIndex.
        fragment.dialog.setOnDismissListener(new DismissListener(this));
    }
}
