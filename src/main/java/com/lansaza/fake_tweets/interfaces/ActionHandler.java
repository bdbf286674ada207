/*
 * Contract for handling a string action with Bundle extras, returning a boolean.
 */
package com.lansaza.fake_tweets.interfaces;

import android.os.Bundle;

public interface ActionHandler {
    public boolean handleAction(String action, Bundle extras);

}
