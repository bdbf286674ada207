/*
 * Edits a poll's choices in place. Each row binds a PollItem's title, share and winner flag.
 * Tapping the title or the share opens an AlertInputDialog whose listener writes back into the
 * same list and refreshes the rows. Shares are edited one at a time and never rebalanced, and
 * markWinner recomputes the winner flag after every share edit.
 */
package com.lansaza.fake_tweets.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansaza.dialog.AlertInputDialog;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.pojo.PollItem;

import java.util.List;

/**
 * Poll choices: title, percentage bar and share, the winner marked. Tapping a title or a share
 * edits it; after a share changes the first choice with the highest share is marked again. The
 * shares must add up to 100 (or 0) before a screenshot is taken.
 */
public class PollAdapter extends RecyclerView.Adapter<PollAdapter.PollViewHolder> {

    private final Context context;
    /**
     * Shared with the caller and changed in place, so the caller sees the edits.
     */
    private final List<PollItem> items;

    public PollAdapter(Context context, List<PollItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public PollViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PollViewHolder(LayoutInflater.from(context).inflate(R.layout.poll_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PollViewHolder holder, int position) {
        PollItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.percent.setText(item.getPercentVotes() + "%");
        ((LinearLayout.LayoutParams) holder.bar.getLayoutParams()).weight = item.getPercentVotes();
        holder.bar.requestLayout();
        // Every winner-dependent property is set both ways, so a recycled row never keeps the
        // previous item's styling.
        holder.bar.setAlpha(item.isUpvoted() ? 0.5f : 0.2f);
        holder.upvoted.setVisibility(item.isUpvoted() ? View.VISIBLE : View.GONE);
        holder.title.setTypeface(null, item.isUpvoted() ? Typeface.BOLD : Typeface.NORMAL);
        holder.percent.setTypeface(null, item.isUpvoted() ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void editTitle(int position) {
        // The dialog's title is the current choice's title; the input starts empty and takes at
        // most 25 characters.
        new AlertInputDialog.DialogOptions(context)
                .setStyle(AlertInputDialog.EditorStyle.EDITOR_STYLE_EDITTEXT)
                .setText(items.get(position).getTitle())
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setMaxLength(25)
                .setListener(editor -> {
                    // Trimmed first, so input made only of spaces also counts as empty.
                    String title = editor.getInput().getText().toString().trim();
                    // Empty input keeps the old title.
                    if (!TextUtils.isEmpty(title)) {
                        items.get(position).setTitle(title);
                        notifyItemChanged(position);
                    }
                })
                .create();
    }

    private void editPercent(int position) {
        new AlertInputDialog.DialogOptions(context)
                .setStyle(AlertInputDialog.EditorStyle.EDITOR_STYLE_EDITTEXT)
                .setText(items.get(position).getTitle() + " %")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setMaxLength(3)
                .setListener(editor -> {
                    String percent = editor.getInput().getText().toString();
                    // Empty input keeps the old share.
                    if (!TextUtils.isEmpty(percent)) {
                        // Input is digits only and at most three of them, so it always parses;
                        // values over 100 are cut to 100, so 150 becomes 100. The other choices
                        // keep their shares.
                        items.get(position).setPercentVotes(Math.min(100, Integer.parseInt(percent)));
                        markWinner();
                        // A full refresh, because the winner mark may move to any row.
                        notifyDataSetChanged();
                    }
                })
                .create();
    }

    /** Marks the first choice with the highest share, as PollModel does when it splits the votes. */
    private void markWinner() {
        // The strict comparison keeps the earliest of tied choices: shares 30, 40, 40 mark index
        // 1, and with all shares at 0, index 0 is marked.
        int winner = 0;
        for (int i = 1; i < items.size(); i++) {
            if (items.get(i).getPercentVotes() > items.get(winner).getPercentVotes()) winner = i;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setUpvoted(i == winner);
        }
    }

    class PollViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView percent;
        final View bar;
        final ImageView upvoted;

        PollViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.poll_item_title_textview);
            percent = itemView.findViewById(R.id.poll_item_percent_textview);
            bar = itemView.findViewById(R.id.poll_item_bar);
            upvoted = itemView.findViewById(R.id.poll_item_upvoted_imageview);
            // The position is read at tap time and kept by the dialog listener until OK is
            // pressed.
            title.setOnClickListener(v -> editTitle(getAdapterPosition()));
            percent.setOnClickListener(v -> editPercent(getAdapterPosition()));
        }
    }
}
