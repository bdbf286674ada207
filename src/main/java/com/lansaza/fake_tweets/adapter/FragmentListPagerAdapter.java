/*
 * Serves a fixed list of SlideFragment pages to a FragmentPagerAdapter, with the page count and
 * the page at each position read straight from the list given at construction.
 */
package com.lansaza.fake_tweets.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lansaza.fake_tweets.profile.SlideFragment;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter
{
    private List<SlideFragment> fragments;
    
    public FragmentListPagerAdapter(final FragmentManager fragmentManager, final List<SlideFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }
    
    @Override
    public int getCount() {
        return this.fragments.size();
    }
    
    @Override
    public Fragment getItem(final int position) {
        // Position maps directly to list index, so the list order is the page order.
        return this.fragments.get(position);
    }
}
