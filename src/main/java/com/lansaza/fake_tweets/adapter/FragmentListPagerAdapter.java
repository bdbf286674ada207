package com.lansaza.fake_tweets.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i;
import androidx.fragment.app.n;

import com.lansaza.fake_tweets.profile.SlideFragment;

import java.util.List;

/**
 * Pages are the given SlideFragment list, held by reference, so the count and each page follow
 * that list.
 */
public class FragmentListPagerAdapter extends n
{
    private List<SlideFragment> fragments;
    
    public FragmentListPagerAdapter(final i fragmentManager, final List<SlideFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }
    
    @Override
    public int a() {
        return this.fragments.size();
    }
    
    @Override
    public Fragment c(final int position) {
        // position must be within the list's bounds, or get throws.
        return this.fragments.get(position);
    }
}
