/*
 * Binds UserModel entries into square cards from the itemview_user_square layout, filling name,
 * handle, profile picture via Glide, and verified and lock badges. The click listener is handed to
 * each view holder at creation. It is also exposed through getClickListener, so subclasses can
 * build their own holders with it.
 */
package com.lansaza.fake_tweets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.pojo.UserModel;
import com.lansaza.fake_tweets.viewholder.UserSquareViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserSquareAdapter extends RecyclerView.Adapter<UserSquareViewHolder>
{
    private List<UserModel> users;
    private final UserTweetAdapter.OnItemClickListener clickListener;
    
    public UserSquareAdapter(final List<UserModel> users, final UserTweetAdapter.OnItemClickListener clickListener) {
        this.users = users;
        this.clickListener = clickListener;
        // A null list becomes an empty one, so getItemCount and binding can rely on a non-null
        // list.
        if (this.users == null) {
            this.users = new ArrayList<UserModel>();
        }
    }
    
    @Override
    public int getItemCount() {
        return this.users.size();
    }
    
    @Override
    public void onBindViewHolder(final UserSquareViewHolder userSquareViewHolder, final int position) {
        userSquareViewHolder.nameView.setText(this.users.get(position).getName());
        userSquareViewHolder.usernameView.setText(this.users.get(position).getHandle());
        // The placeholder shows until the picture loads. Both badge visibilities are set on every
        // bind, which clears values left over from a recycled card.
        Glide.with(userSquareViewHolder.profileImage).load(this.users.get(position).getProfilePicUri()).placeholder(R.drawable.ic_placeholder_user).into(userSquareViewHolder.profileImage);
        userSquareViewHolder.verifiedIcon.setVisibility(this.users.get(position).isVerified() ? View.VISIBLE : View.GONE);
        userSquareViewHolder.lockIcon.setVisibility(this.users.get(position).isPrivate() ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public UserSquareViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new UserSquareViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemview_user_square, viewGroup, false), this.clickListener);
    }
    
    public UserTweetAdapter.OnItemClickListener getClickListener() {
        return this.clickListener;
    }
}
