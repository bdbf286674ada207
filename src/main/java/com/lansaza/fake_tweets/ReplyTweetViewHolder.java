/*
 * Inflates one reply card and caches all its child views in final fields, so callers fill the card
 * without repeated lookups. Getters hand out the text and image views for callers to fill. The
 * small decorations (verified and lock icons, divider, thread lines, top spacing, replying-to row)
 * are reached only through visibility setters that take View.VISIBLE, INVISIBLE or GONE.
 */
package com.lansaza.fake_tweets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one reply card (tweet editor) or profile-tweet card (profile editor). The card is
 * inflated with parent's layout params but not attached; callers add getRoot() themselves.
 * Every view is looked up once, so each getter (and each pair of names for one view) always
 * returns the same instance.
 */
public class ReplyTweetViewHolder {

    /**
     * The inflated card; every other field is looked up inside it and stays bound to it.
     */
    private final View root;
    private final ImageView profileImage;
    private final ImageView attachmentImage;
    private final TextView nameText;
    private final TextView usernameText;
    private final TextView tweetText;
    private final TextView replyingToText;
    /**
     * Kept apart from replyingToText: setReplyingToVisibility acts on this view, while callers
     * write the text into replyingToText.
     */
    private final View replyingToView;
    private final TextView dateText;
    /**
     * Separate from dateText; getDateContainer returns it, while getDate and the date setters act
     * on the text view.
     */
    private final View dateContainer;
    private final TextView replyCountText;
    private final View replyCountContainer;
    private final View likesContainer;
    private final View retweetContainer;
    private final ImageView heartImage;
    private final ImageView retweetImage;
    /**
     * Typed as ViewGroup so callers can reach its children by index.
     */
    private final ViewGroup moreRepliesView;
    private final View optionsView;
    /**
     * These decorations have no getters; their setters are the only way to change them.
     */
    private final View verifiedIcon;
    private final View lockIcon;
    private final View divider;
    private final View threadLineTop;
    private final View threadLineBottom;
    private final View topSpacing;

    public ReplyTweetViewHolder(Context context, ViewGroup parent) {
        // attachToRoot is false, so the returned view is the card itself rather than parent, and
        // it has no parent until the caller adds it; adding it to a second parent would throw.
        root = LayoutInflater.from(context).inflate(R.layout.reply_tweet_card, parent, false);
        profileImage = root.findViewById(R.id.reply_profile_ImageView);
        attachmentImage = root.findViewById(R.id.reply_attachment_imageview);
        nameText = root.findViewById(R.id.reply_name_textview);
        usernameText = root.findViewById(R.id.reply_username_textview);
        tweetText = root.findViewById(R.id.reply_tweet_textview);
        replyingToText = root.findViewById(R.id.reply_replying_to_textview);
        replyingToView = root.findViewById(R.id.reply_replying_to_container);
        dateText = root.findViewById(R.id.reply_date_textview);
        dateContainer = root.findViewById(R.id.reply_date_container);
        replyCountText = root.findViewById(R.id.reply_reply_count_textview);
        replyCountContainer = root.findViewById(R.id.reply_reply_count_container);
        likesContainer = root.findViewById(R.id.reply_likes_container);
        retweetContainer = root.findViewById(R.id.reply_retweet_container);
        heartImage = root.findViewById(R.id.reply_heart_imageview);
        retweetImage = root.findViewById(R.id.reply_retweet_imageview);
        moreRepliesView = root.findViewById(R.id.reply_more_replies_container);
        optionsView = root.findViewById(R.id.reply_options_imageview);
        verifiedIcon = root.findViewById(R.id.reply_verified_imageview);
        lockIcon = root.findViewById(R.id.reply_lock_imageview);
        divider = root.findViewById(R.id.reply_divider);
        threadLineTop = root.findViewById(R.id.reply_thread_line_top);
        threadLineBottom = root.findViewById(R.id.reply_thread_line_bottom);
        topSpacing = root.findViewById(R.id.reply_top_spacing);
    }

    /** The card, an androidx CardView. */
    public View getRoot() {
        return root;
    }

    public ImageView getProfileImage() {
        return profileImage;
    }

    public ImageView getAttachmentImage() {
        return attachmentImage;
    }

    public ImageView getAttachment() {
        return attachmentImage;
    }

    public TextView getNameText() {
        return nameText;
    }

    public TextView getName() {
        return nameText;
    }

    public TextView getUsernameText() {
        return usernameText;
    }

    public TextView getUsername() {
        return usernameText;
    }

    public TextView getTweetText() {
        return tweetText;
    }

    public TextView getReplyingToText() {
        return replyingToText;
    }

    public TextView getDate() {
        return dateText;
    }

    public View getDateContainer() {
        return dateContainer;
    }

    /**
     * setDateText and setDate write the same view; the text is shown as given, with no formatting.
     */
    public void setDateText(String date) {
        dateText.setText(date);
    }

    public void setDate(String date) {
        dateText.setText(date);
    }

    public TextView getReplyCountText() {
        return replyCountText;
    }

    public View getReplyCountContainer() {
        return replyCountContainer;
    }

    public View getLikesContainer() {
        return likesContainer;
    }

    public View getRetweetContainer() {
        return retweetContainer;
    }

    public ImageView getHeartImage() {
        return heartImage;
    }

    public ImageView getLikeIcon() {
        return heartImage;
    }

    public ImageView getRetweetImage() {
        return retweetImage;
    }

    public ImageView getRetweetIcon() {
        return retweetImage;
    }

    /** Child 1 is the "more replies" count TextView. */
    public ViewGroup getMoreRepliesView() {
        return moreRepliesView;
    }

    public View getOptionsView() {
        return optionsView;
    }

    public View getMoreOptions() {
        return optionsView;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE; GONE also frees the icon's space in the
     * layout, while INVISIBLE keeps it.
     */
    public void setVerifiedVisibility(int visibility) {
        verifiedIcon.setVisibility(visibility);
    }

    public void setLockVisibility(int visibility) {
        lockIcon.setVisibility(visibility);
    }

    /**
     * Each setter changes only its own view and nothing here resets the others, so a caller
     * reusing a holder must set every visibility it relies on.
     */
    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    public void setThreadLineTopVisibility(int visibility) {
        threadLineTop.setVisibility(visibility);
    }

    public void setThreadLineBottomVisibility(int visibility) {
        threadLineBottom.setVisibility(visibility);
    }

    public void setTopSpacingVisibility(int visibility) {
        topSpacing.setVisibility(visibility);
    }

    /**
     * Changes replyingToView only; the text in replyingToText is left as it was.
     */
    public void setReplyingToVisibility(int visibility) {
        replyingToView.setVisibility(visibility);
    }
}
