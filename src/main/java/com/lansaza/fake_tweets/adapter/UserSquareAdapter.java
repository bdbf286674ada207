package com.lansaza.fake_tweets.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.pojo.UserModel;
import com.lansaza.fake_tweets.viewholder.UserSquareViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of user squares. Clicks go through UserSquareViewHolder with the shared listener.
 */
public class UserSquareAdapter extends RecyclerView.g<UserSquareViewHolder>
{
    private List<UserModel> users;
    private final UserTweetAdapter.OnItemClickListener clickListener;
    
    public UserSquareAdapter(final List<UserModel> users, final UserTweetAdapter.OnItemClickListener clickListener) {
        this.users = users;
        this.clickListener = clickListener;
        // A null list becomes an empty one, so the count is 0 and binding never indexes null.
        if (this.users == null) {
            this.users = new ArrayList<UserModel>();
        }
    }
    
    @Override
    public int a() {
        return this.users.size();
    }
    
    @Override
    public void b(final UserSquareViewHolder userSquareViewHolder, final int position) {
        userSquareViewHolder.nameView.setText(this.users.get(position).getName());
        // Shows getUsername, unlike the handle used in UserTweetAdapter's user rows.
        userSquareViewHolder.usernameView.setText(this.users.get(position).getUsername());
        ((c.b.a.j)c.b.a.c.a(userSquareViewHolder.profileImage).a(this.users.get(position).getProfileImageUrl()).b(R.drawable.ic_placeholder_user)).a(userSquareViewHolder.profileImage);
        userSquareViewHolder.verifiedIcon.setVisibility(this.users.get(position).isVerified() ? 0 : 8);
        userSquareViewHolder.lockIcon.setVisibility(this.users.get(position).isLocked() ? 0 : 8);
    }
    
    @Override
    public UserSquareViewHolder b(final ViewGroup viewGroup, final int viewType) {
        return new UserSquareViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemview_user_square, viewGroup, false), this.clickListener);
    }
    
    /**
     * Exposed so subclasses can build their own holders with the same listener.
     */
    public UserTweetAdapter.OnItemClickListener getClickListener() {
        return this.clickListener;
    }
}
