/*
 * Both collections are static, so they last as long as the process and are shared by every caller.
 * A lookup goes like this: getUsernameForView registers the waiting view, isRequested lets only
 * the first caller for a username start the fetch, and deliverUser takes the whole pending entry
 * for that username and hands each view its own converted user. deliverUser leaves requestedUsers
 * as it is, so a username that was delivered once stays marked.
 */
package com.lansaza.fake_tweets.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.interfaces.UserListener;
import com.lansaza.fake_tweets.pojo.QuoteModel;
import com.lansaza.fake_tweets.pojo.ReplyModel;
import com.lansaza.fake_tweets.pojo.UserModel;
import com.twitter.sdk.android.core.models.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lookups of the users behind avatars that failed to load. getUsernameForView maps a failed
 * picture url and the id of the view showing it to the user of the default tweet or profile
 * whose picture that is, and remembers the view (and the reply index for a reply avatar).
 * deliverUser converts the fetched user and hands it to every view remembered for that username.
 */
public class UserRepository {

    /**
     * Usernames whose fetch has been started; Set.add turns a second request for the same name
     * into a no-op.
     */
    private static final Set<String> requestedUsers = new HashSet<>();
    /** username -> {view id, reply index or -1} of the views waiting for that user. */
    private static final Map<String, List<int[]>> pendingViews = new HashMap<>();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns the username (without '@') of the user whose picture url is shown in the view with
     * viewId, or null when no such user is found.
     */
    public static String getUsernameForView(String url, int viewId) {
        String username = null;
        // -1 means the view is not a reply avatar, so deliverUser will use the overload without an
        // index.
        int replyIndex = -1;
        // Each branch compares the url with one model's picture; a view id that matches no branch
        // leaves username null and nothing is registered.
        if (viewId == R.id.tweet_profile_imageview) {
            UserModel user = AppSettings.getInstance().getDefaultTweet().getMainUser();
            if (isLoadedUrl(url, user.getProfilePicUri())) username = user.getPlainUsername();
        } else if (viewId == R.id.reply_profile_ImageView) {
            List<ReplyModel> replies = AppSettings.getInstance().getDefaultTweet().getReplies();
            // The first reply whose picture matches wins, so if two replies share a picture only
            // the first one's index is registered.
            for (int i = 0; i < replies.size(); i++) {
                UserModel user = replies.get(i).getUserModel();
                if (user != null && isLoadedUrl(url, user.getProfilePicUri())) {
                    username = user.getPlainUsername();
                    replyIndex = i;
                    break;
                }
            }
        } else if (viewId == R.id.quote_profile_image_view) {
            QuoteModel quote = AppSettings.getInstance().getDefaultTweet().getQuoteModel();
            // replace drops every '@', so "@ada" becomes "ada", the same form as
            // getPlainUsername's result used in the other branches.
            if (isLoadedUrl(url, quote.getProfilePicUri()) && quote.getUsername() != null) username = quote.getUsername().replace("@", "");
        } else if (viewId == R.id.profile_profilepic_imageview) {
            UserModel user = AppSettings.getInstance().getDefaultProfile().getUserModel();
            if (isLoadedUrl(url, user.getProfilePicUri())) username = user.getPlainUsername();
        }
        if (username == null) return null;

        List<int[]> views = pendingViews.get(username);
        if (views == null) {
            views = new ArrayList<>();
            pendingViews.put(username, views);
        }
        // Registering the same view and reply index again adds nothing, but the username is still
        // returned so the caller can go on to isRequested.
        for (int[] view : views) {
            if (view[0] == viewId && view[1] == replyIndex) return username;
        }
        views.add(new int[]{viewId, replyIndex});
        return username;
    }

    /**
     * True when url is picUri as the fragments load it: as it is, or without its "_normal" or
     * "_bigger" size suffix.
     */
    private static boolean isLoadedUrl(String url, String picUri) {
        // For picUri ".../p_normal.jpg" the url may be that or ".../p.jpg"; a picUri without
        // "_normal" is compared with "_bigger" removed instead; url must not be null.
        return picUri != null && (url.equals(picUri)
                || url.equals(picUri.contains("_normal") ? picUri.replace("_normal", "") : picUri.replace("_bigger", "")));
    }

    /**
     * Returns true when a lookup of username is already under way; otherwise marks it as under
     * way and returns false, so each username is requested once.
     */
    public static boolean isRequested(String username) {
        // First call for "ada": add returns true, so false is returned and the caller fetches;
        // every later call returns true.
        return !requestedUsers.add(username);
    }

    /** The usernames marked as requested. A failed lookup removes its username. */
    public static Collection<String> getRequestedUsers() {
        // The live set, not a copy; removing a name from it lets isRequested start that lookup
        // again.
        return requestedUsers;
    }

    /**
     * Converts the fetched user and passes it, with the id of each view waiting for username, to
     * listener: with the reply index for a reply avatar, without it otherwise.
     */
    public static void deliverUser(User user, String username, UserListener listener) {
        // Removed before the loop, so each waiting view is handed a user only once; a second
        // delivery for the same username finds nothing and returns.
        List<int[]> views = pendingViews.remove(username);
        if (views == null) return;
        for (int[] view : views) {
            // Each view gets its own model, so editing one user later leaves the others as they are.
            if (view[1] == -1) {
                listener.onUserAction(view[0], toUserModel(user));
            } else {
                listener.onUserAction(view[0], toUserModel(user), view[1]);
            }
        }
    }

    private static UserModel toUserModel(User user) {
        UserModel userModel = new UserModel();
        userModel.setName(user.name);
        // The API's screenName has no '@', so one is added to give the handle form used elsewhere.
        userModel.setUsername("@" + user.screenName);
        // Every "normal" in the https url becomes "bigger", e.g. ".../p_normal.jpg" becomes
        // ".../p_bigger.jpg", which isLoadedUrl then matches through its "_bigger" branch.
        userModel.setProfilePicUri(user.profileImageUrlHttps.replace("normal", "bigger"));
        userModel.setVerified(user.verified);
        userModel.setPrivate(user.protectedUser);
        userModel.setBannerUri(user.profileBannerUrl);
        return userModel;
    }
}
