/*
 * Checks that TweetModel and ProfileModel clone deeply and that isSameContent follows edits. A
 * copy starts equal to its source but owns its own nested user and lists, and it differs only once
 * it is edited. Neither change reaches the source.
 */
package com.lansaza.fake_tweets.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TweetModelTest {

    @Test
    public void tweetCloneIsDeepAndSameContentUntilEdited() throws Exception {
        TweetModel tweet = new TweetModel();
        tweet.getMainUser().setName("Original");
        tweet.getReplies().add(new ReplyModel());
        // clone returns Object, so the result is cast back.
        TweetModel copy = (TweetModel) tweet.clone();

        assertTrue(copy.isSameContent(tweet));
        // assertNotSame shows that the nested user and the reply list are new objects, not shared
        // references.
        assertNotSame(tweet.getMainUser(), copy.getMainUser());
        assertNotSame(tweet.getReplies(), copy.getReplies());

        copy.getMainUser().setName("Copy");
        copy.getReplies().add(new ReplyModel());
        // After the copy is edited the source still has "Original" and one reply, while
        // isSameContent now returns false.
        assertEquals("Original", tweet.getMainUser().getName());
        assertEquals(1, tweet.getReplies().size());
        assertFalse(copy.isSameContent(tweet));
    }

    @Test
    public void sameContentComparesTextAndFlags() {
        TweetModel tweet = new TweetModel();
        TweetModel other = new TweetModel();
        // Two fresh models compare equal; a different text or the liked flag alone breaks
        // equality, and null gives false.
        assertTrue(other.isSameContent(tweet));
        other.setTweetText("changed");
        assertFalse(other.isSameContent(tweet));
        other = new TweetModel();
        other.setLiked(true);
        assertFalse(other.isSameContent(tweet));
        assertFalse(tweet.isSameContent(null));
    }

    @Test
    public void profileCloneCopiesUserAndTweets() throws Exception {
        ProfileModel profile = new ProfileModel();
        profile.getUserModel().setName("Original");
        profile.getProfileTweets().add(new ProfileTweetModel());
        ProfileModel copy = (ProfileModel) profile.clone();

        assertNotSame(profile.getUserModel(), copy.getUserModel());
        assertNotSame(profile.getProfileTweets(), copy.getProfileTweets());
        // The copied list still holds the one profile tweet, but clearing it leaves the source's
        // list at size 1.
        assertEquals(1, copy.getProfileTweets().size());
        copy.getUserModel().setName("Copy");
        copy.getProfileTweets().clear();
        assertEquals("Original", profile.getUserModel().getName());
        assertEquals(1, profile.getProfileTweets().size());
    }
}
