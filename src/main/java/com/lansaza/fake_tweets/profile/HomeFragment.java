/*
 * Builds the start screen from the shared AppSettings singleton: three horizontal lists of saved
 * users, saved posts and the latest activity post, each replaced by an empty view when it has
 * nothing to show, plus a floating button that either starts a post at once or opens a small menu
 * over a background overlay. Every path that starts or reopens a post follows the same order: set
 * AppSettings' default tweet, put it at the front of the last-activity list, trim that list back
 * to two entries when it reaches three, then call MainActivity.openHomeFragment(). Choices that
 * drop unsaved work go through showConfirmDialog first. onViewCreated must bind views before
 * listeners and adapters touch them, and a handle passed under EXTRA_TEXT starts a post for a
 * matching saved user right after setup.
 */
package com.lansaza.fake_tweets.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lansaza.FakeTweetsApplication;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.activities.MainActivity;
import com.lansaza.fake_tweets.adapter.TweetSquareAdapter;
import com.lansaza.fake_tweets.adapter.UserSquareAdapter;
import com.lansaza.fake_tweets.adapter.UserTweetAdapter;
import com.lansaza.fake_tweets.pojo.ReplyModel;
import com.lansaza.fake_tweets.pojo.TweetModel;
import com.lansaza.fake_tweets.pojo.UserModel;
import com.lansaza.fake_tweets.model.AppSettings;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The "Home" or "Start" page fragment.
 */
public class HomeFragment extends Fragment {

    /**
     * Three horizontal lists filled in setupRecyclerViews; each has a matching empty view below
     * whose visibility is always set opposite to its list's.
     */
    private RecyclerView userRecycler, tweetsRecycler, lastActivityRecycler;
    private View userEmptyView, tweetsEmptyView, lastActivityEmptyView;
    /**
     * The FAB's expanded state doubles as the menu-open flag: setMenuOpen sets it, and the overlay
     * click and onResume read it.
     */
    private FloatingActionButton newMemeFab;
    /**
     * menuBgView is the overlay behind the menu; menuNewMeme and menuEditLast are the two menu
     * entries wired in setClickListeners.
     */
    private View menuBgView, menuNewMeme, menuEditLast;

    /**
     * Show a confirm dialog
     *
     * @param action  the action to run on OK
     * @param title   the dialog title
     * @param message the dialog message
     */
    private void showConfirmDialog(final Runnable action, String title, String message) {
        // Closes the New Post menu first, even when no dialog ends up shown. If getContext() returns
        // null, nothing is shown and the action never runs.
        setMenuOpen(false);
        if (getContext() == null) {
            return;
        }
        // The builder needs a non-null context, which the check above ensures.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustomGreen);
        builder.setTitle(title);
        builder.setMessage(message);
        // Dismisses before running the action; a null action makes OK behave like Cancel.
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (action != null) {
                    action.run();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Bind views from layout to the views
     *
     * @param view the parent view
     */
    private void bindViews(View view) {
        // Must run before setClickListeners and setupRecyclerViews, which use these fields without
        // null checks.
        userRecycler = (RecyclerView) view.findViewById(R.id.fragment_home_user_recyclerview);
        tweetsRecycler = (RecyclerView) view.findViewById(R.id.fragment_home_tweets_recyclerview);
        lastActivityRecycler = (RecyclerView) view.findViewById(R.id.fragment_home_lastactivity_recyclerview);
        userEmptyView = view.findViewById(R.id.fragment_home_user_emptyview);
        tweetsEmptyView = view.findViewById(R.id.fragment_home_tweets_emptyview);
        lastActivityEmptyView = view.findViewById(R.id.fragment_home_lastactivity_emptyview);
        newMemeFab = (FloatingActionButton) view.findViewById(R.id.new_meme_fab);
        menuBgView = view.findViewById(R.id.fragment_home_menu_bgview);
        menuEditLast = view.findViewById(R.id.fragment_home_menu_editlast);
        menuNewMeme = view.findViewById(R.id.fragment_home_menu_newmeme);
    }

    /**
     * Change the state of the New Post menu
     *
     * @param menuOpen "true" for opening, "false" for closing
     */
    private void setMenuOpen(final boolean menuOpen) {
        // While the menu is open the FAB is disabled, so another tap cannot reopen it; closing
        // enables it again.
        newMemeFab.setEnabled(!menuOpen);
        newMemeFab.setExpanded(menuOpen);
        // A hidden overlay is first made visible at alpha 0, so opening fades it in from
        // transparent instead of appearing at full opacity.
        if (menuBgView.getVisibility() != View.VISIBLE) {
            menuBgView.setAlpha(0);
            menuBgView.setVisibility(View.VISIBLE);
        }
        menuBgView.clearAnimation();
        // Fades over 300 ms; both the end and the cancel handler apply the final visibility for
        // this call's menuOpen, so after a close the overlay becomes GONE and stops taking clicks.
        menuBgView.animate().alpha(menuOpen ? 1 : 0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                menuBgView.setVisibility(menuOpen ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                menuBgView.setVisibility(menuOpen ? View.VISIBLE : View.GONE);
            }
        }).start();
    }

    /**
     * Extras become the arguments only when non-null, so getArguments() stays null otherwise and
     * onViewCreated skips the handle lookup.
     */
    public static HomeFragment newInstance(Bundle extras) {
        HomeFragment fragment = new HomeFragment();
        if (extras != null) {
            fragment.setArguments(extras);
        }
        return fragment;
    }

    /**
     * Set click listeners for the views
     */
    private void setClickListeners() {
        newMemeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    // With no last-activity post yet, the FAB starts a post at once; otherwise it
                    // opens the menu offering edit-last or new.
                    if (AppSettings.getInstance().getLastActivityTweets().size() <= 0) {

                        TweetModel defaultTweet = new TweetModel();
                        int found = -1;

                        // Looks for an existing entry with the same content as a blank TweetModel
                        // so it can be reused; with the empty list on this path the loop finds
                        // none and found stays -1.
                        for (int i = 0; i < AppSettings.getInstance().getLastActivityTweets().size(); i++) {
                            if (AppSettings.getInstance().getLastActivityTweets().get(i).isSameContent(defaultTweet)) {
                                found = i;
                                break;
                            }
                        }

                        // A new blank post gets its toolbar, platform and retweet count turned off
                        // and one empty reply, then becomes both the default tweet and the front
                        // of the last-activity list.
                        if (found == -1) {
                            defaultTweet.setToolbarEnabled(false);
                            defaultTweet.setPlatformEnabled(false);
                            defaultTweet.setRetweetCountEnabled(false);
                            defaultTweet.getReplies().add(new ReplyModel());
                            AppSettings.getInstance().setDefaultTweet(defaultTweet);
                            AppSettings.getInstance().getLastActivityTweets().addFirst(defaultTweet);
                        } else {
                            AppSettings.getInstance().setDefaultTweet(AppSettings.getInstance().getLastActivityTweets().get(found));
                            // A matching entry is reused and moved to index 0 by swapping, e.g.
                            // found at 1 in [A, B] gives [B, A].
                            if (AppSettings.getInstance().getLastActivityTweets().size() > 1 && found != 0) {
                                Collections.swap(AppSettings.getInstance().getLastActivityTweets(), found, 0);
                            }
                        }

                        // Caps the list at two entries: when a third is pushed on the front, the
                        // oldest drops off the end, e.g. [N, A, B] becomes [N, A].
                        if (AppSettings.getInstance().getLastActivityTweets().size() == 3) {
                            AppSettings.getInstance().getLastActivityTweets().removeLast();
                        }

                        ((MainActivity) activity).openHomeFragment();

                    } else {
                        setMenuOpen(true);
                    }
                }
            }
        });
        // Tapping the overlay closes the menu only while it is open.
        menuBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newMemeFab.isExpanded()) {
                    setMenuOpen(false);
                }
            }
        });
        menuEditLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Makes the front last-activity post the default tweet; with an empty list the
                // current default is left as it is before opening.
                if (AppSettings.getInstance().getLastActivityTweets().size() > 0) {
                    AppSettings.getInstance().setDefaultTweet(AppSettings.getInstance().getLastActivityTweets().get(0));
                }

                final FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    setMenuOpen(false);
                    ((MainActivity) activity).openHomeFragment();

                }
            }
        });
        menuNewMeme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the dialog appears, and cancelling leaves it closed.
                setMenuOpen(false);
                final Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        final FragmentActivity activity = getActivity();
                        if (activity instanceof MainActivity) {


                            // Same search-and-front steps as the FAB path, but a new post here
                            // only has its toolbar and platform turned off; it gets no empty reply
                            // and its retweet count setting is not changed.
                            TweetModel defaultTweet = new TweetModel();
                            int found = -1;

                            for (int i = 0; i < AppSettings.getInstance().getLastActivityTweets().size(); i++) {
                                if (AppSettings.getInstance().getLastActivityTweets().get(i).isSameContent(defaultTweet)) {
                                    found = i;
                                    break;
                                }
                            }

                            if (found == -1) {
                                defaultTweet.setToolbarEnabled(false);
                                defaultTweet.setPlatformEnabled(false);
                                AppSettings.getInstance().setDefaultTweet(defaultTweet);
                                AppSettings.getInstance().getLastActivityTweets().addFirst(defaultTweet);
                            } else {
                                AppSettings.getInstance().setDefaultTweet(AppSettings.getInstance().getLastActivityTweets().get(found));
                                if (AppSettings.getInstance().getLastActivityTweets().size() > 1 && found != 0) {
                                    Collections.swap(AppSettings.getInstance().getLastActivityTweets(), found, 0);
                                }
                            }

                            if (AppSettings.getInstance().getLastActivityTweets().size() == 3) {
                                AppSettings.getInstance().getLastActivityTweets().removeLast();
                            }

                            ((MainActivity) activity).openHomeFragment();

                        }
                    }
                };

                showConfirmDialog(action, getString(R.string.create_new), "Do you want to create a new fake post? Unsaved changes will be lost!");

            }
        });
    }

    /**
     * Setup the Recycler Views and empty views
     */
    private void setupRecyclerViews() {
        // The same LinkedList the click handlers change, so the visibility check at the end reads
        // its size at setup time.
        final LinkedList<TweetModel> model = AppSettings.getInstance().getLastActivityTweets();


        // User recycler
        userRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // Tells RecyclerView that its own size does not depend on the adapter contents, so item
        // changes do not trigger a full relayout of the list.
        userRecycler.setHasFixedSize(true);
        UserSquareAdapter userSquareAdapter = new UserSquareAdapter(AppSettings.getInstance().getSavedUsers(), new UserTweetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {

                // After confirmation the FAB is hidden, the user at the tapped position is cloned
                // into a new tweet's main user, and that tweet is set as default, pushed to the
                // front and the list trimmed to two.
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        final FragmentActivity activity = getActivity();
                        if (activity instanceof MainActivity) {
                            newMemeFab.hide();
                            TweetModel defaultTweet = new TweetModel();
                            try {
                                UserModel userModel = (UserModel) AppSettings.getInstance().getSavedUsers().get(position).clone();
                                defaultTweet.setMainUser(userModel);
                                AppSettings.getInstance().setDefaultTweet(defaultTweet);
                                AppSettings.getInstance().getLastActivityTweets().addFirst(defaultTweet);

                                if (AppSettings.getInstance().getLastActivityTweets().size() == 3) {
                                    AppSettings.getInstance().getLastActivityTweets().removeLast();
                                }
                            } catch (CloneNotSupportedException e) {
                                // If cloning fails, the stack trace is printed and nothing is
                                // added, yet openHomeFragment still runs with the previous default
                                // tweet.
                                e.printStackTrace();
                            }
                            ((MainActivity) activity).openHomeFragment();
                        }
                    }
                };
                // The handle is read when the dialog is built, from the saved-users list as it is
                // at tap time.
                showConfirmDialog(action, getString(R.string.create_new), "Do you want to create a new fake post for user " + AppSettings.getInstance().getSavedUsers().get(position).getHandle() + "?\nUnsaved changes will be lost!");
            }
        });
        userRecycler.setAdapter(userSquareAdapter);

        // Saved tweets recycler
        tweetsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        tweetsRecycler.setHasFixedSize(true);
        TweetSquareAdapter savedTweetsAdapter = new TweetSquareAdapter(AppSettings.getInstance().getSavedTweets(), false, new UserTweetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                Runnable action = () -> {

                    final FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        newMemeFab.hide();

                        try {
                            // The result of clone(), not the saved entry itself, becomes the
                            // default tweet and the new front of the last-activity list.
                            TweetModel tweetModel = (TweetModel) AppSettings.getInstance().getSavedTweets().get(position).clone();

                            AppSettings.getInstance().setDefaultTweet(tweetModel);
                            AppSettings.getInstance().getLastActivityTweets().addFirst(tweetModel);

                            if (AppSettings.getInstance().getLastActivityTweets().size() == 3) {
                                AppSettings.getInstance().getLastActivityTweets().removeLast();
                            }
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        ((MainActivity) activity).openHomeFragment();
                    }
                };
                showConfirmDialog(action, "Edit Post", "Do you want to edit this fake post?\nUnsaved changes will be lost!");

            }
        });
        tweetsRecycler.setAdapter(savedTweetsAdapter);

        // Last activity recycler
        lastActivityRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        lastActivityRecycler.setHasFixedSize(true);
        // Shows only the front entry when there is one, wrapped in an immutable single-item list;
        // with an empty list it passes the live empty list. The true flag is passed where the
        // saved-tweets list passes false.
        TweetSquareAdapter lastActivityAdapter = new TweetSquareAdapter(AppSettings.getInstance().getLastActivityTweets().size() > 0 ? Collections.singletonList(AppSettings.getInstance().getLastActivityTweets().get(0)) : AppSettings.getInstance().getLastActivityTweets(), true, new UserTweetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A tap at position 1 swaps the second entry to the front; then whichever entry is
                // at the front becomes the default tweet, e.g. [A, B] tapped at 1 becomes [B, A]
                // with B as default.
                if (position == 1) {
                    AppSettings.getInstance().setDefaultTweet(AppSettings.getInstance().getLastActivityTweets().get(position));
                    Collections.swap(AppSettings.getInstance().getLastActivityTweets(), position, position - 1);
                }

                if (AppSettings.getInstance().getLastActivityTweets().size() > 0) {
                    AppSettings.getInstance().setDefaultTweet(AppSettings.getInstance().getLastActivityTweets().get(0));
                }

                final FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    // Unlike the other two lists, no confirmation is asked; the last post reopens
                    // directly.
                    newMemeFab.hide();
                    ((MainActivity) activity).openHomeFragment();

                }
            }
        });
        lastActivityRecycler.setAdapter(lastActivityAdapter);

        // Apply theme attribute only for Pre-Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
            TypedArray backgroundAttrs = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.backgroundCardColor});
            int backgroundCardColor = backgroundAttrs.getColor(0, Color.LTGRAY);
            backgroundAttrs.recycle();
            lastActivityEmptyView.getBackground().setColorFilter(backgroundCardColor, PorterDuff.Mode.SRC_IN);
            userEmptyView.getBackground().setColorFilter(backgroundCardColor, PorterDuff.Mode.SRC_IN);
        }

        if (AppSettings.getInstance().getSavedUsers().size() > 0) {
            userEmptyView.setVisibility(View.GONE);
            userRecycler.setVisibility(View.VISIBLE);
        } else {
            userEmptyView.setVisibility(View.VISIBLE);
            userRecycler.setVisibility(View.GONE);
        }

        if (AppSettings.getInstance().getSavedTweets().size() > 0) {
            tweetsEmptyView.setVisibility(View.GONE);
            tweetsRecycler.setVisibility(View.VISIBLE);
        } else {
            tweetsEmptyView.setVisibility(View.VISIBLE);
            tweetsRecycler.setVisibility(View.GONE);
        }

        // The last-activity list counts as non-empty when AppSettings reports last activity or the
        // list has entries.
        if (AppSettings.getInstance().hasLastActivity() || model.size() > 0) {
            lastActivityEmptyView.setVisibility(View.GONE);
            lastActivityRecycler.setVisibility(View.VISIBLE);
        } else {
            lastActivityEmptyView.setVisibility(View.VISIBLE);
            lastActivityRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; views are looked up later in onViewCreated.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: bindViews fills the fields that setClickListeners and setupRecyclerViews
        // use.
        bindViews(view);
        setClickListeners();
        setupRecyclerViews();

        if (getArguments() != null) {
            // A handle under Intent.EXTRA_TEXT starts a new post for the first saved user with
            // exactly that handle, and setArguments(null) runs before the post is made. If no handle
            // matches, the screen stays as it is.
            String handle = getArguments().getString(Intent.EXTRA_TEXT);
            if (handle != null) {
                List<UserModel> userModels = AppSettings.getInstance().getSavedUsers();
                if (userModels != null) {
                    for (UserModel userModel : userModels) {
                        // Handles are compared exactly with equals, so case must match.
                        if (userModel.getHandle().equals(handle)) {
                            setArguments(null);
                            final FragmentActivity activity = getActivity();
                            if (activity instanceof MainActivity) {
                                newMemeFab.hide();
                                TweetModel defaultTweet = new TweetModel();
                                try {
                                    UserModel mainUser = (UserModel) userModel.clone();
                                    defaultTweet.setMainUser(mainUser);
                                    AppSettings.getInstance().setDefaultTweet(defaultTweet);
                                    AppSettings.getInstance().getLastActivityTweets().addFirst(defaultTweet);
                                    if (AppSettings.getInstance().getLastActivityTweets().size() == 3) {
                                        AppSettings.getInstance().getLastActivityTweets().removeLast();
                                    }
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                                ((MainActivity) activity).openHomeFragment();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public void updateStatusBar(Window window) {
        if (FakeTweetsApplication.getInstance().isNightMode()) {
            // Below API 23 both branches return without changing the colour, since
            // Resources.getColor(int, Theme) needs API 23; night mode picks the dark colour.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
            window.setStatusBarColor(getResources().getColor(R.color.statusBarDarkColor, null));
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
            window.setStatusBarColor(getResources().getColor(R.color.statusBarColor, null));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("HomeFragment", "onResume: ");
        // Each time the screen returns it hides MainActivity's options bar, sets the status bar
        // colour, shows again the FAB that post-opening paths hide, closes a menu left open and
        // scrolls all three lists back to the start.
        if (getActivity() != null) {
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setOptionsBarVisible(false);
                updateStatusBar(activity.getWindow());
            }
        }

        if (!newMemeFab.isShown()) {
            newMemeFab.show();
        }
        if (newMemeFab.isExpanded()) {
            setMenuOpen(false);
        }
        if (lastActivityRecycler != null && lastActivityRecycler.getAdapter() != null) {
            lastActivityRecycler.scrollToPosition(0);
        }

        if (userRecycler != null && userRecycler.getAdapter() != null) {
            userRecycler.scrollToPosition(0);
        }

        if (tweetsRecycler != null && tweetsRecycler.getAdapter() != null) {
            tweetsRecycler.scrollToPosition(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing the menu on stop keeps it from being open when the screen is shown again.
        setMenuOpen(false);
    }

}
