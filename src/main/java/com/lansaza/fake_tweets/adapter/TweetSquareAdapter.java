/*
 * Shows tweets as square cards by reusing UserSquareAdapter for the author fields, then adds the
 * tweet text and an optional marker on the first card. The constructor derives a user list from
 * the tweets' main users in the same order. Position i in the parent's list and in the tweets list
 * therefore refer to the same tweet.
 */
package com.lansaza.fake_tweets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.pojo.TweetModel;
import com.lansaza.fake_tweets.pojo.UserModel;
import com.lansaza.fake_tweets.viewholder.UserSquareViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TweetSquareAdapter extends UserSquareAdapter
{
    private final boolean showFirstBadge;
    private final List<TweetModel> tweets;
    
    public TweetSquareAdapter(final List<TweetModel> tweets, final boolean showFirstBadge, final UserTweetAdapter.OnItemClickListener onItemClickListener) {
        // toUsers runs before the parent constructor and iterates the list, so tweets must be
        // non-null; its result is never null, so the parent's null fallback is not reached from
        // here.
        super(toUsers(tweets), onItemClickListener);
        this.showFirstBadge = showFirstBadge;
        this.tweets = tweets;
    }
    
    /**
     * Builds a new list, so later changes to the tweets list do not change the item count, which
     * the parent takes from this copy.
     */
    private static List<UserModel> toUsers(final List<TweetModel> list) {
        final ArrayList<UserModel> users = new ArrayList<UserModel>();
        final Iterator<TweetModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            users.add(iterator.next().getMainUser());
        }
        return users;
    }
    
    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
    
    @Override
    public void onBindViewHolder(final UserSquareViewHolder userSquareViewHolder, final int position) {
        super.onBindViewHolder(userSquareViewHolder, position);
        // The cast holds because onCreateViewHolder here creates only TweetSquareViewHolder
        // instances.
        final TweetSquareViewHolder tweetSquareViewHolder = (TweetSquareViewHolder)userSquareViewHolder;
        tweetSquareViewHolder.postView.setText(this.tweets.get(position).getTweetText());
        // With showFirstBadge set, only position 0 shows the marker, and every other bind hides it
        // again on recycled cards.
        tweetSquareViewHolder.currentMarker.setVisibility((position == 0 && this.showFirstBadge) ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public TweetSquareViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new TweetSquareViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemview_user_post_square, viewGroup, false), this.getClickListener());
    }
    
    public class TweetSquareViewHolder extends UserSquareViewHolder
    {
        public TextView postView;
        public View currentMarker;
        
        TweetSquareViewHolder(final View view, final UserTweetAdapter.OnItemClickListener onItemClickListener) {
            super(view, onItemClickListener);
            this.postView = (TextView)view.findViewById(R.id.itemview_square_userpost_post);
            this.currentMarker = view.findViewById(R.id.itemview_square_userpost_current);
        }
    }
}
