/*
 * Shows a list of integers as tappable text items and reports taps by position, leaving the caller
 * to map the position back to its own list. With numbers 5, 10 and 15, a tap on "10" reports 1.
 */
package com.lansaza.fake_tweets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansaza.fake_tweets.R;

import java.util.List;

/**
 * Horizontal number picker: one item per number showing its value. A tap passes the item's
 * adapter position (0-based) to the listener.
 */
public class NumberPickerAdapter extends RecyclerView.Adapter<NumberPickerAdapter.NumberViewHolder> {
    private final List<Integer> numbers;
    private final NumberSelectListener listener;

    public interface NumberSelectListener {
        void onNumberSelected(int position);
    }

    /**
     * The list is used as given, not copied; after changing it, the caller must notify the
     * adapter.
     */
    public NumberPickerAdapter(List<Integer> numbers, NumberSelectListener listener) {
        this.numbers = numbers;
        this.listener = listener;
    }

    @Override
    public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NumberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.number_picker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NumberViewHolder holder, int position) {
        holder.numberView.setText(String.valueOf(numbers.get(position)));
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    class NumberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView numberView;

        NumberViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must be a TextView, or this cast fails.
            numberView = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes back while the item is being removed or before a pending layout
            // places it; such taps are ignored.
            if (position != RecyclerView.NO_POSITION) {
                listener.onNumberSelected(position);
            }
        }
    }
}
