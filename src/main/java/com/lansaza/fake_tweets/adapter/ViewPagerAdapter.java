/*
 * Pages a fixed list of prebuilt Views in a ViewPager. Page 0 is titled with the users title, and
 * every other page with the tweets title.
 */
package com.lansaza.fake_tweets.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter
{
    private List<View> views;
    private String usersTitle;
    private String tweetsTitle;
    
    public ViewPagerAdapter(final List<View> views) {
        this.usersTitle = "USERS";
        this.tweetsTitle = "TWEETS";
        this.views = views;
    }
    
    public ViewPagerAdapter(final List<View> views, final String usersTitle, final String tweetsTitle) {
        // The defaults are set first and then replaced by the passed titles; a null title is kept
        // and returned as is by getPageTitle.
        this.usersTitle = "USERS";
        this.tweetsTitle = "TWEETS";
        this.views = views;
        this.usersTitle = usersTitle;
        this.tweetsTitle = tweetsTitle;
    }
    
    @Override
    public int getCount() {
        return this.views.size();
    }
    
    /**
     * Returns this so the call can be chained after construction.
     */
    public ViewPagerAdapter setTweetsTitle(final String tweetsTitle) {
        this.tweetsTitle = tweetsTitle;
        return this;
    }
    
    @Override
    public CharSequence getPageTitle(final int position) {
        if (position == 0) {
            return this.usersTitle;
        }
        return this.tweetsTitle;
    }
    
    @Override
    public Object instantiateItem(final ViewGroup viewGroup, final int position) {
        final View view = this.views.get(position);
        // The view itself is returned as the page key, which isViewFromObject then matches by
        // equality and destroyItem removes from the container.
        viewGroup.addView(view, 0);
        return view;
    }
    
    @Override
    public void destroyItem(final ViewGroup viewGroup, final int position, final Object o) {
        viewGroup.removeView((View)o);
    }
    
    @Override
    public boolean isViewFromObject(final View view, final Object o) {
        return view.equals(o);
    }
}
