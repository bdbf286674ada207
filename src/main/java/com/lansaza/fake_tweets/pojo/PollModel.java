/*
 * Manages a poll's choices. setPollItemCount resizes the PollItem list, splits 100 percent across
 * the choices and marks the highest one as upvoted through computeWinnerIndex, whose result
 * getWinnerIndex returns. The total vote count is stored separately and defaults to 200.
 */
package com.lansaza.fake_tweets.pojo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class PollModel implements Cloneable
{
    @Expose
    private int mPollItemCount;
    @Expose
    private List<PollItem> mPollItems;
    @Expose
    private int mTotalVotes = 200;
    @Expose
    private int  mWinnerIndex;

    public List<PollItem> getPollItems()
    {
        if(mPollItems == null) {
            mPollItems = new ArrayList<>();
        }
        return mPollItems;
    }
    
    public void setPollItemCount(int count){
        // Returns when the count is unchanged, and the size check below can also return early, so
        // percentages are reset only when the list actually grows or shrinks.
        if(mPollItemCount == count) return;
        mPollItemCount = count;
        if(mPollItemCount == getPollItems().size()) return;
        if(mPollItemCount > getPollItems().size()){
            for(int index = getPollItems().size();index < mPollItemCount;index++){
                // New choices are labeled by their 1-based position, e.g. the third becomes
                // "Choice 3".
                getPollItems().add(new PollItem("Choice "+(index + 1), 0));
            }
        }else{
            for(int index = getPollItems().size();index > mPollItemCount;index--){
                getPollItems().remove(index - 1);
            }
        }
        // Split 100% evenly; the last item takes the remainder
        final int percentVote = 100 / mPollItemCount;
        // The count must be at least 1 because it divides 100 above. With 3 items each gets 33,
        // remainingVotes falls 100, 67, 34, and the last item takes 34.
        int remainingVotes = 100;
        for(int i = 0;i < getPollItems().size();i++){
            getPollItems().get(i).setUpvoted(false);
            final int votes = i == mPollItemCount - 1 ? remainingVotes : percentVote;
            getPollItems().get(i).setPercentVotes(votes);
            remainingVotes -= percentVote;
        }
        computeWinnerIndex();
        // Only the winner ends up upvoted because the loop above cleared every flag; with 33, 33,
        // 34 that is index 2.
        getPollItems().get(mWinnerIndex).setUpvoted(true);
    }

    public int getTotalVotes(){
        return mTotalVotes;
    }

    public void setTotalVotes(final int totalvotes){
        mTotalVotes = totalvotes;
    }
    public int getWinnerIndex()
    {
        return mWinnerIndex;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        final PollModel model = (PollModel) super.clone();
        final List<PollItem> pollItems = new ArrayList<>(getPollItems().size());
        for(final PollItem item : getPollItems()){
            pollItems.add((PollItem)item.clone());
        }
        model.mPollItems = pollItems;
        return model;
    }
    public void computeWinnerIndex(){
        // Keeps the first item with the strictly highest percentage, so four items at 25 each give
        // index 0. If no item is above 0, the previous index stays.
        int votes = 0;
        for(int index = 0;index < getPollItems().size();index++){
            if(votes < getPollItems().get(index).getPercentVotes()){
                mWinnerIndex = index;
                votes = getPollItems().get(index).getPercentVotes();
            }
        }
    }
}
