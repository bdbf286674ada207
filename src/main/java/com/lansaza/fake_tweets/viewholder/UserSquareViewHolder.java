/*
 * View holder for a square user cell: it finds the name, username, picture, verified and lock
 * views once, so the adapter can fill them through the public fields, and passes clicks on the
 * whole cell to a UserTweetAdapter.OnItemClickListener.
 */
package com.lansaza.fake_tweets.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.adapter.UserTweetAdapter;

/**
 * One user square. A click on the square reports the view and the adapter position.
 */
public class UserSquareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    public TextView nameView;
    public TextView usernameView;
    public ImageView profileImage;
    public View verifiedIcon;
    public View lockIcon;
    private final UserTweetAdapter.OnItemClickListener listener;
    
    /**
     * The listener is fixed for the holder's life, so every click from this cell goes to the same
     * listener.
     */
    public UserSquareViewHolder(final View view, final UserTweetAdapter.OnItemClickListener listener) {
        super(view);
        this.listener = listener;
        this.nameView = view.findViewById(R.id.itemview_square_user_name);
        this.usernameView = view.findViewById(R.id.itemview_square_user_username);
        this.profileImage = view.findViewById(R.id.itemview_square_user_image);
        this.verifiedIcon = view.findViewById(R.id.itemview_square_user_verified);
        this.lockIcon = view.findViewById(R.id.itemview_square_user_lock);
        view.setOnClickListener(this);
    }
    
    @Override
    public void onClick(final View view) {
        // getAdapterPosition is -1 (RecyclerView.NO_POSITION) while the holder has no current
        // position, so the listener must check it before indexing.
        this.listener.onItemClick(view, this.getAdapterPosition());
    }
}
