/*
 * Pins how UserModel handles usernames and clones. getHandle gives exactly one leading @ and
 * getPlainUsername strips every @, and both fall back to placeholder text for the degenerate
 * inputs shown. The private flag survives clone and counts in isSameContent.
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
public class UserModelTest {

    private static UserModel user(String username) {
        UserModel user = new UserModel();
        user.setUsername(username);
        return user;
    }

    @Test
    public void handleHasOneLeadingAt() {
        assertEquals("@bob", user("bob").getHandle());
        assertEquals("@bob", user("@bob").getHandle());
        // A bare "@" and a null username both give the "@username" placeholder.
        assertEquals("@username", user("@").getHandle());
        assertEquals("@username", user(null).getHandle());
    }

    @Test
    public void plainUsernameDropsEveryAt() {
        assertEquals("bob", user("@bob").getPlainUsername());
        // Every @ is removed, not only a leading one.
        assertEquals("ab", user("@a@b").getPlainUsername());
        // A one-character name such as "b" also gives the placeholder "username".
        assertEquals("username", user("b").getPlainUsername());
    }

    @Test
    public void cloneKeepsContentAndPrivateFlagCounts() throws Exception {
        UserModel user = user("@bob");
        user.setPrivate(true);
        UserModel copy = (UserModel) user.clone();
        assertNotSame(user, copy);
        assertTrue(copy.isPrivate());
        assertTrue(copy.isSameContent(user));
        copy.setPrivate(false);
        // Flipping only the private flag makes the copy differ.
        assertFalse(copy.isSameContent(user));
    }
}
