/*
 * Binds a list of ProfileModel objects to rows of saved_tweets_itemview, each showing the
 * profile's user: name, handle, verified and lock marks, a picture loaded by Glide, and the bio
 * where the layout has a view for it. One SavedTweetsItemClickListener carries two kinds of event:
 * getItemCount reports every change in the list size, and the view holder reports clicks on a row
 * or on its remove button. The list is kept by reference, so onItemMove reorders the caller's own
 * list as well.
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
import com.lansaza.fake_tweets.pojo.ProfileModel;
import com.lansaza.fake_tweets.pojo.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Saved profiles, one row per profile showing its user. Follows UserTweetAdapter: count changes
 * reach the listener with a null view, clicks with the clicked view.
 */
public class SavedTweetsAdapter extends RecyclerView.Adapter<SavedTweetsAdapter.ItemViewHolder> implements ItemMoveListener
{
    /**
     * Used as the Glide request context and as the source of the LayoutInflater.
     */
    private AppCompatActivity activity;
    /**
     * Held without copying; a null list is swapped for an empty one on the first count call.
     */
    private List<ProfileModel> profiles;
    /**
     * -1 never equals a size, so the first count call always notifies the listener.
     */
    private int lastItemCount = -1;
    /**
     * Gets both the size reports and the clicks, so it must accept a null view.
     */
    private SavedTweetsItemClickListener clickListener;
    
    public SavedTweetsAdapter(final AppCompatActivity activity, final List<ProfileModel> profiles, final SavedTweetsItemClickListener clickListener) {
        this.activity = activity;
        this.profiles = profiles;
        this.clickListener = clickListener;
    }
    
    @Override
    public int getItemCount() {
        // RecyclerView asks for the count before binding anything, so replacing null here means
        // the binds and size reads never see a null list.
        if (this.profiles == null) {
            this.profiles = new ArrayList<ProfileModel>();
        }
        // RecyclerView calls this many times, so only a change is reported: with 3 rows and one
        // removed and notified, the next call sees 2 != 3, stores 2 and calls onItemClick(null, 2)
        // exactly once.
        if (this.lastItemCount != this.profiles.size()) {
            this.lastItemCount = this.profiles.size();
            this.clickListener.onItemClick(null, this.profiles.size());
        }
        return this.profiles.size();
    }
    
    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, final int position) {
        // getUserModel is used without a null check, so every profile in the list must carry a
        // user.
        final ProfileModel profileModel = this.profiles.get(position);
        final UserModel userModel = profileModel.getUserModel();
        itemViewHolder.nameView.setText(userModel.getName());
        itemViewHolder.usernameView.setText(userModel.getHandle());
        // GONE rather than INVISIBLE, so an absent mark takes up no room in the row.
        itemViewHolder.verifiedIcon.setVisibility(userModel.isVerified() ? View.VISIBLE : View.GONE);
        itemViewHolder.lockIcon.setVisibility(userModel.isPrivate() ? View.VISIBLE : View.GONE);
        // Glide.with(activity) ties the load to the activity's lifecycle; the image is
        // centre-cropped and ic_placeholder_user shows until it arrives.
        Glide.with(this.activity).load(userModel.getProfilePicUri()).apply(RequestOptions.centerCropTransform()).apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user)).into(itemViewHolder.profileImage);
        // findViewById gives null when the inflated layout has no view with that id, so the bio is
        // only set when the layout has one.
        if (itemViewHolder.bioView != null) {
            itemViewHolder.bioView.setText(profileModel.getBioDescription());
        }
    }
    
    @Override
    public boolean onItemMove(final int fromPosition, final int toPosition) {
        // A swap equals a move only for neighbouring positions, as in a drag that moves one slot
        // at a time; from 0 to 3 it would exchange just the two ends.
        Collections.swap(this.profiles, fromPosition, toPosition);
        this.notifyItemMoved(fromPosition, toPosition);
        return true;
    }
    
    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return new ItemViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.saved_tweets_itemview, viewGroup, false));
    }
    
    public interface SavedTweetsItemClickListener
    {
        void onItemClick(View v, int pos);
    }
    
    /**
     * While dragged the row is drawn black, and it goes back to transparent once the selection is
     * cleared.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemSelectionCallback
    {
        private TextView nameView;
        private TextView usernameView;
        private TextView bioView;
        private ImageView profileImage;
        private View verifiedIcon;
        private View lockIcon;
        
        ItemViewHolder(final View view) {
            super(view);
            this.nameView = (TextView)view.findViewById(R.id.name_saved_tweets_textview);
            this.usernameView = (TextView)view.findViewById(R.id.username_saved_tweets_imageview);
            this.bioView = view.findViewById(R.id.tweet_text_saved_tweets_textview);
            this.profileImage = (ImageView)view.findViewById(R.id.profile_pic_saved_tweets_imageview);
            this.verifiedIcon = view.findViewById(R.id.verified_icon_saved_tweets_imageview);
            this.lockIcon = view.findViewById(R.id.lock_icon_saved_tweets);
            // The remove button and the whole row share one handler; the listener tells them apart
            // by the view it receives.
            view.findViewById(R.id.remove_tweets_imageview).setOnClickListener(this);
            view.setOnClickListener(this);
        }
        
        @Override
        public void onItemCleared() {
            this.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        
        @Override
        public void onItemSelected() {
            this.itemView.setBackgroundColor(Color.BLACK);
        }
        
        @Override
        public void onClick(final View view) {
            // getAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder has no current
            // position, for example during a pending removal.
            SavedTweetsAdapter.this.clickListener.onItemClick(view, this.getAdapterPosition());
        }
    }
}
