// Stand-in for Twitter Kit's session manager (no registry serves Twitter Kit): keeps the active
// session in memory; TwitterLoginButton sets it, the app reads and clears it.
package com.twitter.sdk.android.core;

public class SessionManager {
    private TwitterSession activeSession;

    public synchronized TwitterSession getActiveSession() {
        return activeSession;
    }

    public synchronized void setActiveSession(TwitterSession session) {
        activeSession = session;
    }

    public synchronized void clearActiveSession() {
        activeSession = null;
    }
}
