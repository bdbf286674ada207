/*
 * A pair of hooks: onItemSelected applies the highlight and onItemCleared removes it.
 */
package com.lansaza.fake_tweets.adapter;

/**
 * Implemented by row holders that highlight themselves while dragged.
 */
public interface ItemSelectionCallback
{
    void onItemSelected();
    
    void onItemCleared();
}
