/*
 * Drives long-press drag reordering of RecyclerView rows through ItemTouchHelper, forwarding each
 * accepted move to an ItemMoveListener that reorders its data. View holders that implement
 * ItemSelectionCallback are told when a drag or swipe starts and when the row is released. The
 * row's alpha is restored on release because the swipe drawing fades it.
 */
package com.lansaza.fake_tweets.adapter;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeCallback extends ItemTouchHelper.Callback
{
    private final ItemMoveListener adapter;
    
    public SwipeCallback(final ItemMoveListener adapter) {
        this.adapter = adapter;
    }
    
    // While swiping, the row fades out as it moves sideways
    @Override
    public void onChildDraw(final Canvas canvas, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        // Action state 1 is ItemTouchHelper.ACTION_STATE_SWIPE, and drags fall through to the
        // default drawing. Alpha drops linearly with distance: a dX of -270 on a 1080-pixel row
        // gives 1 - 270/1080 = 0.75.
        if (actionState == 1) {
            final float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        }
        else {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
    
    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        // State 0 is ACTION_STATE_IDLE, which is reported when the selection ends, so only the
        // start of a drag or swipe highlights the row.
        if (actionState != 0 && viewHolder instanceof ItemSelectionCallback) {
            ((ItemSelectionCallback)viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
    
    @Override
    public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets the fade left by onChildDraw so a recycled row is not drawn translucent.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof ItemSelectionCallback) {
            ((ItemSelectionCallback)viewHolder).onItemCleared();
        }
    }
    
    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
    }
    
    @Override
    public boolean isItemViewSwipeEnabled() {
        // With this false, ItemTouchHelper does not start swipes from touch, so the swipe flags
        // from getMovementFlags do not start swipes on their own.
        return false;
    }
    
    // Rows may only be moved onto rows of the same view type
    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder target) {
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Adapter positions are passed so the listener swaps its own list entries to match the
        // views.
        this.adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }
    
    // Grids drag in all four directions without swiping; lists drag up/down and swipe sideways
    @Override
    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        int swipeFlags;
        // ItemTouchHelper direction bits: 15 is UP|DOWN|LEFT|RIGHT (1+2+4+8), 3 is UP|DOWN, and 48
        // is START|END (16+32).
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = 15;
            swipeFlags = 0;
        }
        else {
            dragFlags = 3;
            swipeFlags = 48;
        }
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }
    
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
