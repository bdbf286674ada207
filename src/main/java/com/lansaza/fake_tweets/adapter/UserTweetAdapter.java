/*
 * One RecyclerView adapter serves three row layouts, chosen by the layout resource passed in.
 * Search results and saved users bind from the UserModel list, while saved tweets bind each
 * TweetModel's main user plus its text. The layout decides which view ids the holder looks up and
 * which extra icons become clickable, and every click goes to one OnItemClickListener with the
 * view and row position. That listener also gets item-count changes from getItemCount. As an
 * ItemMoveListener it reorders the saved lists when SwipeCallback reports a drag.
 */
package com.lansaza.fake_tweets.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.pojo.TweetModel;
import com.lansaza.fake_tweets.pojo.UserModel;
import com.lansaza.fake_tweets.profile.FakeTweetFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserTweetAdapter extends RecyclerView.Adapter<UserTweetAdapter.ItemViewHolder> implements ItemMoveListener
{
    private AppCompatActivity activity;
    /**
     * Selects both the list in use (saved_tweets_itemview means tweets) and the set of view ids
     * the holder looks up.
     */
    private int layoutRes;
    private boolean isSavedTweets;
    private List<UserModel> users;
    private List<TweetModel> tweets;
    /**
     * Starts at -1, a size no list can have, so the first getItemCount call always reports, even
     * for an empty list.
     */
    private int lastItemCount = -1;
    private OnItemClickListener clickListener;
    
    public UserTweetAdapter(final AppCompatActivity activity, final int layoutRes, final List<UserModel> users, final List<TweetModel> tweets, final OnItemClickListener clickListener) {
        this.activity = activity;
        this.layoutRes = layoutRes;
        this.isSavedTweets = (layoutRes == R.layout.saved_tweets_itemview);
        this.users = users;
        this.tweets = tweets;
        this.clickListener = clickListener;
    }
    
    // Reports every change of the item count to the listener, with a null view
    @Override
    public int getItemCount() {
        // The lastItemCount check keeps the listener from hearing the same count twice. The first
        // call with 3 tweets sends onItemClick(null, 3), later calls with 3 send nothing, and
        // after one removal the next call sends onItemClick(null, 2). Listeners must test for a
        // null view to tell this from a click.
        if (this.isSavedTweets) {
            // A null list is replaced with an empty one so counting and binding work on a real
            // list.
            if (this.tweets == null) {
                this.tweets = new ArrayList<TweetModel>();
            }
            if (this.lastItemCount != this.tweets.size()) {
                this.lastItemCount = this.tweets.size();
                this.clickListener.onItemClick(null, this.tweets.size());
            }
            return this.tweets.size();
        }
        if (this.users == null) {
            this.users = new ArrayList<UserModel>();
        }
        if (this.lastItemCount != this.users.size()) {
            this.lastItemCount = this.users.size();
            this.clickListener.onItemClick(null, this.users.size());
        }
        return this.users.size();
    }
    
    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, final int position) {
        if (this.isSavedTweets) {
            // Row data comes from the tweet's main user; the tweet text is set only when the
            // layout provides the text view.
            final TweetModel tweetModel = this.tweets.get(position);
            itemViewHolder.nameView.setText(tweetModel.getMainUser().getName());
            itemViewHolder.usernameView.setText(tweetModel.getMainUser().getHandle());
            itemViewHolder.verifiedIcon.setVisibility(tweetModel.getMainUser().isVerified() ? View.VISIBLE : View.GONE);
            itemViewHolder.lockIcon.setVisibility(tweetModel.getMainUser().isPrivate() ? View.VISIBLE : View.GONE);
            Glide.with(this.activity).load(tweetModel.getMainUser().getProfilePicUri()).apply(RequestOptions.centerCropTransform()).apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user)).into(itemViewHolder.profileImage);
            if (itemViewHolder.tweetTextView != null && this.isSavedTweets) {
                itemViewHolder.tweetTextView.setText(tweetModel.getTweetText());
            }
        }
        else {
            final UserModel userModel = this.users.get(position);
            itemViewHolder.nameView.setText(userModel.getName());
            itemViewHolder.usernameView.setText(userModel.getHandle());
            itemViewHolder.verifiedIcon.setVisibility(userModel.isVerified() ? View.VISIBLE : View.GONE);
            itemViewHolder.lockIcon.setVisibility(userModel.isPrivate() ? View.VISIBLE : View.GONE);
            Glide.with(this.activity).load(userModel.getProfilePicUri()).apply(RequestOptions.centerCropTransform()).apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user)).into(itemViewHolder.profileImage);
            // Only the search layout has a save icon, so only it gets the filled or border
            // favorite icon, chosen by whether FakeTweetFragment holds this handle.
            if (this.layoutRes == R.layout.search_users_itemview) {
                itemViewHolder.saveView.setImageResource(FakeTweetFragment.containsUsername(userModel.getHandle()) ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
            }
        }
    }
    
    @Override
    public boolean onItemMove(final int fromPosition, final int toPosition) {
        if (this.isSavedTweets) {
            // Only the saved-tweets and saved-users layouts change list order. The swap happens
            // before notifyItemMoved(fromPosition, toPosition) is called.
            Collections.swap(this.tweets, fromPosition, toPosition);
        }
        else if (this.layoutRes == R.layout.saved_users_itemview) {
            Collections.swap(this.users, fromPosition, toPosition);
        }
        // In saved lists the two entries are swapped before the views move, so data and screen
        // agree; dragging row 2 onto row 0 swaps entries 0 and 2. For the search layout no list
        // changes and only the displayed rows move.
        this.notifyItemMoved(fromPosition, toPosition);
        return true;
    }
    
    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new ItemViewHolder(LayoutInflater.from(this.activity).inflate(this.layoutRes, viewGroup, false));
    }
    
    /**
     * Receives both real clicks, as a view and its layout position, and count reports from
     * getItemCount, as a null view and the new size.
     */
    public interface OnItemClickListener
    {
        void onItemClick(final View view, final int position);
    }
    
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemSelectionCallback
    {
        private TextView nameView;
        private TextView usernameView;
        private TextView tweetTextView;
        private ImageView profileImage;
        private ImageView saveView;
        private View verifiedIcon;
        private View lockIcon;
        private View actionView;
        private View moreView;
        
        ItemViewHolder(final View view) {
            super(view);
            // Each layout has its own view ids; a layout other than these three leaves every view
            // field null.
            if (UserTweetAdapter.this.layoutRes == R.layout.search_users_itemview) {
                this.nameView = (TextView)view.findViewById(R.id.name_search_user_textview);
                this.usernameView = (TextView)view.findViewById(R.id.username_search_user_textview);
                this.profileImage = (ImageView)view.findViewById(R.id.profile_pic_search_user_imageview);
                this.verifiedIcon = view.findViewById(R.id.verified_icon_search_user_imageview);
                this.lockIcon = view.findViewById(R.id.lock_icon_search_user);
                // The open icon becomes the action view, and the save icon on the following line
                // gets its own click handler.
                this.actionView = view.findViewById(R.id.open_user_search_user_imageview);
                (this.saveView = (ImageView)view.findViewById(R.id.save_user_search_user_imageview)).setOnClickListener(this);
            }
            else if (UserTweetAdapter.this.layoutRes == R.layout.saved_users_itemview) {
                this.nameView = (TextView)view.findViewById(R.id.name_saved_user_textview);
                this.usernameView = (TextView)view.findViewById(R.id.username_saved_user_imageview);
                this.profileImage = (ImageView)view.findViewById(R.id.profile_pic_saved_user_imageview);
                this.verifiedIcon = view.findViewById(R.id.verified_icon_saved_user_imageview);
                this.lockIcon = view.findViewById(R.id.lock_icon_saved_user);
                // The remove icon is the action view, and the more icon on the following line also
                // sends clicks to the listener.
                this.actionView = view.findViewById(R.id.remove_users_imageview);
                (this.moreView = view.findViewById(R.id.more_saved_user_imageview)).setOnClickListener(this);
            }
            else if (UserTweetAdapter.this.layoutRes == R.layout.saved_tweets_itemview) {
                this.nameView = (TextView)view.findViewById(R.id.name_saved_tweets_textview);
                this.usernameView = (TextView)view.findViewById(R.id.username_saved_tweets_imageview);
                this.profileImage = (ImageView)view.findViewById(R.id.profile_pic_saved_tweets_imageview);
                this.lockIcon = view.findViewById(R.id.lock_icon_saved_tweets);
                this.verifiedIcon = view.findViewById(R.id.verified_icon_saved_tweets_imageview);
                // Saved tweets get a remove icon as action view but no save or more icon, so those
                // fields stay null.
                this.actionView = view.findViewById(R.id.remove_tweets_imageview);
                this.tweetTextView = (TextView)view.findViewById(R.id.tweet_text_saved_tweets_textview);
            }
            final View actionView = this.actionView;
            // findViewById returns null when the layout lacks the id, so the handler is attached
            // only when the action view exists.
            if (actionView != null) {
                actionView.setOnClickListener(this);
            }
            view.setOnClickListener(this);
        }
        
        @Override
        public void onItemCleared() {
            this.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        
        @Override
        public void onItemSelected() {
            // SwipeCallback calls this when a drag starts, and calls onItemCleared on release,
            // which restores a transparent background.
            this.itemView.setBackgroundColor(Color.BLACK);
        }
        
        @Override
        public void onClick(final View view) {
            // Clicks on the row, the action view and any extra icon all arrive here; the listener
            // tells them apart by the view passed.
            UserTweetAdapter.this.clickListener.onItemClick(view, this.getLayoutPosition());
        }
    }
}
