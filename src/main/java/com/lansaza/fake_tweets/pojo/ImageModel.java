/*
 * Keeps a list of ImageItem entries and a separate target count. setImageItemCount grows or trims
 * the list to match that count, and clone deep-copies each item so a copy can be edited without
 * touching the original.
 */
package com.lansaza.fake_tweets.pojo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ImageModel implements Cloneable
{
    @Expose
    private int                mImageItemCount;
    @Expose
    private List<ImageItem> mImageItems;

    public List<ImageItem> getImageItems()
    {
        if(mImageItems == null) {
            mImageItems = new ArrayList<>();
        }
        return mImageItems;
    }

    public void setImageItemCount(int count){
        // Compares against the stored count, not the list size, so asking for the same count again
        // leaves a list that no longer matches it alone.
        if(mImageItemCount == count) return;
        mImageItemCount = count;
        if(mImageItemCount == getImageItems().size()) return;
        if(mImageItemCount > getImageItems().size()){
            for(int index = getImageItems().size();index < mImageItemCount;index++){
                getImageItems().add(new ImageItem());
            }
        }else{
            // Trims from the end: with 3 items and a count of 1, it removes index 2 and then index
            // 1, keeping the first item.
            for(int index = getImageItems().size();index > mImageItemCount;index--){
                getImageItems().remove(index - 1);
            }
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        final ImageModel model = (ImageModel) super.clone();
        final List<ImageItem> imageItems = new ArrayList<>(getImageItems().size());
        for(final ImageItem item : getImageItems()){
            imageItems.add((ImageItem)item.clone());
        }
        model.mImageItems = imageItems;
        return model;
    }
}
