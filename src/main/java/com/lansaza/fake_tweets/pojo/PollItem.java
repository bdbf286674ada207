/*
 * Holds one poll choice: its label, its share of votes as a percentage, and whether it is marked
 * as upvoted.
 */
package com.lansaza.fake_tweets.pojo;

import com.google.gson.annotations.Expose;

public class PollItem implements Cloneable
{
    @Expose
    private String mTitle = "Choice";
    @Expose
    private int    mPercentVotes;
    @Expose
    private boolean isUpvoted;

    public PollItem()
    {

    }

    public PollItem(final String title, int percentVotes)
    {
        mTitle = title;
        mPercentVotes = percentVotes;
    }

    public int getPercentVotes()
    {
        return mPercentVotes;
    }

    public void setPercentVotes(int percentVotes)
    {
        mPercentVotes = percentVotes;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }

    public void setUpvoted(boolean status){
        isUpvoted = status;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public boolean isUpvoted()
    {
        return isUpvoted;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        // A shallow copy is enough because every field is a primitive or an immutable String.
        return super.clone();
    }
}
