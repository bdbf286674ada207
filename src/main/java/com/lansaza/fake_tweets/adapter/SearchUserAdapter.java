/*
 * Binds Twitter SDK User search results into RecyclerView rows showing name, @screen name,
 * verified badge, a favorite icon and a profile picture loaded through Glide. Rows are inflated
 * from the search_users_itemview layout. Each view holder forwards clicks on the row, the open
 * icon and the save icon to one shared UserTweetAdapter.OnItemClickListener together with the
 * row's layout position, so the listener tells the actions apart by the clicked view. The favorite
 * icon shows whether FakeTweetFragment already holds the '@'-prefixed screen name.
 */
package com.lansaza.fake_tweets.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.profile.FakeTweetFragment;
import com.twitter.sdk.android.core.models.User;

import java.util.List;

/**
 * Rows of User results, with their fields read as they stand.
 */
public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.SearchUserViewHolder>
{
    private Activity activity;
    /**
     * Held by reference; the row count and each bound row come from it, so changes to it need a
     * notify call before they show.
     */
    private List<User> results;
    private UserTweetAdapter.OnItemClickListener clickListener;
    
    public SearchUserAdapter(final Activity activity, final List<User> results, final UserTweetAdapter.OnItemClickListener clickListener) {
        this.activity = activity;
        this.results = results;
        this.clickListener = clickListener;
    }
    
    @Override
    public int getItemCount() {
        return this.results.size();
    }
    
    @Override
    public void onBindViewHolder(final SearchUserViewHolder searchUserViewHolder, final int position) {
        final User searchResult = this.results.get(position);
        searchUserViewHolder.nameView.setText(searchResult.name);
        // The '@' prefix matches the string passed to containsUsername below, so the displayed
        // handle and the lookup use the same form.
        searchUserViewHolder.usernameView.setText("@" + searchResult.screenName);
        searchUserViewHolder.verifiedIcon.setVisibility(searchResult.verified ? View.VISIBLE : View.GONE);
        // Search rows always hide the lock icon, whatever the user's protected state.
        searchUserViewHolder.lockIcon.setVisibility(View.GONE);
        searchUserViewHolder.saveView.setImageResource(FakeTweetFragment.containsUsername("@" + searchResult.screenName) ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
        // Load the larger variant of the profile picture when one is available
        RequestBuilder<Drawable> request;
        if (searchResult.profileImageUrlHttps != null) {
            // String.replace swaps every occurrence of "normal", so an address ending in
            // _normal.jpg loads the _bigger.jpg file instead.
            request = Glide.with(this.activity).load(searchResult.profileImageUrlHttps.replace("normal", "bigger"));
        }
        else {
            // Without an address, the placeholder drawable itself becomes the loaded image.
            request = Glide.with(this.activity).load(R.drawable.ic_placeholder_user);
        }
        // Center-crop fills the image view, and the placeholder shows while the request is
        // pending.
        request.apply(RequestOptions.centerCropTransform()).apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user)).into(searchUserViewHolder.profileImage);
    }
    
    @Override
    public SearchUserViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new SearchUserViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.search_users_itemview, viewGroup, false));
    }
    
    public class SearchUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView nameView;
        private TextView usernameView;
        private ImageView profileImage;
        private ImageView saveView;
        private View openView;
        private View verifiedIcon;
        private View lockIcon;
        
        SearchUserViewHolder(final View view) {
            super(view);
            this.nameView = (TextView)view.findViewById(R.id.name_search_user_textview);
            this.usernameView = (TextView)view.findViewById(R.id.username_search_user_textview);
            this.profileImage = (ImageView)view.findViewById(R.id.profile_pic_search_user_imageview);
            this.verifiedIcon = view.findViewById(R.id.verified_icon_search_user_imageview);
            this.lockIcon = view.findViewById(R.id.lock_icon_search_user);
            this.saveView = (ImageView)view.findViewById(R.id.save_user_search_user_imageview);
            this.openView = view.findViewById(R.id.open_user_search_user_imageview);
            view.setOnClickListener(this);
            this.openView.setOnClickListener(this);
            this.saveView.setOnClickListener(this);
        }
        
        @Override
        public void onClick(final View view) {
            // The listener receives the clicked view, so this one callback serves row, open and
            // save clicks alike.
            SearchUserAdapter.this.clickListener.onItemClick(view, this.getLayoutPosition());
        }
    }
}
