/*
 * One callback that carries a dragged item's start and target positions and returns a boolean.
 */
package com.lansaza.fake_tweets.adapter;

/**
 * Receives drag moves from SwipeCallback.
 */
public interface ItemMoveListener
{
    boolean onItemMove(final int fromPosition, final int toPosition);
}
