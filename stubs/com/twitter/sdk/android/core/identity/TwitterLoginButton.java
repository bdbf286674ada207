// Stand-in for Twitter Kit's identity.TwitterLoginButton (no registry serves Twitter Kit): a click signs
// in a local session, makes it the active one and reports it to the callback's success.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText())) {
            setText("Log in");
        }
        setOnClickListener(v -> logIn());
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    // The local sign-in finishes on click, so no activity result belongs to this button.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Succeeds at once with an empty session, where Twitter Kit runs an OAuth sign-in before it
     * calls back.
     */
    private void logIn() {
        TwitterSession session = new TwitterSession();
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        if (callback != null) {
            callback.success(new Result<>(session, null));
        }
    }
}
