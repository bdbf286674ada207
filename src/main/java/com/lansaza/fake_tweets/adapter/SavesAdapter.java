/*
 * Tiles for the saves kept in AppSettings, in two layouts: view type 0 inflates save_item_new and
 * binds nothing, view type 1 inflates save_item and loads the save's image with Glide. The adapter
 * keeps no copy of the saves and rereads the list on every count and bind, so whoever changes the
 * saves must notify it. Each holder sends clicks on the tile and on any share, edit or delete
 * child to the one SaveItemClickListener, which decides by view id what was pressed.
 */
package com.lansaza.fake_tweets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.model.AppSettings;
import com.lansaza.fake_tweets.pojo.SaveItem;

import java.util.List;

/**
 * "My saves" grid. Position 0 is the "new save" tile; position p >= 1 shows the save at
 * size - p, so the newest comes first. The count is read live from AppSettings.
 */
public class SavesAdapter extends RecyclerView.Adapter<SavesAdapter.SaveViewHolder>
{
    private Context context;
    private SaveItemClickListener clickListener;
    
    public SavesAdapter(final Context context, final SaveItemClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }
    
    @Override
    public int getItemCount() {
        // The + 1 is the fixed new-save tile, so with no saves the grid still has one item.
        return AppSettings.getInstance().getSaves().size() + 1;
    }
    
    @Override
    public int getItemViewType(final int position) {
        // Only position 0 is of type 0, which is how onCreateViewHolder knows to inflate the
        // new-save layout.
        return (position == 0) ? 0 : 1;
    }
    
    @Override
    public void onBindViewHolder(final SaveViewHolder saveViewHolder, final int position) {
        // The new-save tile shows no save data, so there is nothing to bind.
        if (position == 0) {
            return;
        }
        final List<SaveItem> saves = AppSettings.getInstance().getSaves();
        // With 3 saves, position 1 loads index 2 (the last one added) and position 3 loads index
        // 0.
        Glide.with(this.context).load(saves.get(saves.size() - position).getImageUri()).apply(RequestOptions.centerCropTransform()).into(saveViewHolder.thumbnail);
    }
    
    @Override
    public SaveViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new SaveViewHolder(LayoutInflater.from(this.context).inflate((viewType == 0) ? R.layout.save_item_new : R.layout.save_item, viewGroup, false));
    }
    
    public interface SaveItemClickListener
    {
        void onItemClick(View view, int position);
    }
    
    /**
     * The tile itself is save_itemview; save tiles add share, edit and delete. The clicked view is
     * passed on with the adapter position.
     */
    public class SaveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private ImageView thumbnail;
        
        SaveViewHolder(final View view) {
            super(view);
            // May be null in a layout without the thumbnail; it is only used for positions from 1
            // up.
            this.thumbnail = view.findViewById(R.id.save_item_thumbnail_imageview);
            // The null check lets one holder class serve both layouts, since a tile may lack some
            // of these views.
            for (final int id : new int[] { R.id.save_itemview, R.id.save_itemview_share, R.id.save_itemview_edit, R.id.save_itemview_delete }) {
                final View child = view.findViewById(id);
                if (child != null) {
                    child.setOnClickListener(this);
                }
            }
        }
        
        @Override
        public void onClick(final View view) {
            SavesAdapter.this.clickListener.onItemClick(view, this.getAdapterPosition());
        }
    }
}
