/*
 * Pager for a sequence of intro slides that drives external back, next and extra buttons and can
 * lock forward swiping. On each scroll or page selection, it looks up the current SlideFragment in
 * its FragmentListPagerAdapter. The slide type decides whether the next or the extra button shows,
 * and sets swipeEnabled, which both touch handlers consult. Both buttons call goNext, which
 * reports a terms slide to the SlidesListener and then advances or reports the end. The buttons
 * and the adapter must be set before pages scroll or are touched, since the update methods
 * dereference them.
 */
package com.lansaza.fake_tweets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.adapter.FragmentListPagerAdapter;
import com.lansaza.fake_tweets.profile.SlideFragment;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

public class IntroViewPager extends ViewPager implements ViewPager.OnPageChangeListener {

    /**
     * Cleared on SLIDE_TERMS slides; while false, both touch handlers block forward swipes.
     */
    private boolean swipeEnabled = true;
    /**
     * touchStartX and touchStartPage are recorded on ACTION_DOWN in onTouchEvent, and
     * interceptStartX on ACTION_DOWN in onInterceptTouchEvent.
     */
    private float touchStartX, interceptStartX;
    private int touchStartPage;

    private IntroViewPager.SlidesListener slidesListener;

    private View nextButton;
    private View backButton;
    private View extraButton;

    public IntroViewPager(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Back is hidden on the first slide. The next icon only changes off the first slide: it is a
     * check when the position equals the adapter's getCount() minus one, the same test goNext uses to
     * finish.
     */
    private void updateNavigationButtons(int currentPosition) {
        if (currentPosition == 0) {
            backButton.setVisibility(INVISIBLE);
        } else {
            backButton.setVisibility(VISIBLE);
            ((ImageView) nextButton).setImageResource((getAdapter() != null && currentPosition == getAdapter().getCount() - 1)
                    ? R.drawable.ic_check
                    : R.drawable.ef_ic_arrow_forward);
        }

        // Requires a FragmentListPagerAdapter whose items are SlideFragment instances. Slide types
        // other than the two below leave the buttons and the swipe lock as they were.
        SlideFragment slideFragmentBase = (SlideFragment) ((FragmentListPagerAdapter) getAdapter()).getItem(currentPosition);

        switch (slideFragmentBase.getSlideType()) {
            case SLIDE_NORMAL:
                nextButton.setVisibility(View.VISIBLE);
                extraButton.setVisibility(View.INVISIBLE);
                swipeEnabled = true;
                break;
            case SLIDE_TERMS:
                nextButton.setVisibility(View.INVISIBLE);
                extraButton.setVisibility(View.VISIBLE);
                swipeEnabled = false;
                break;
        }
    }

    private void goBack() {
        setCurrentItem(getCurrentItem() - 1, true);
    }

    /**
     * Applies the same button and lock logic as updateNavigationButtons to the current item. It is
     * called on touch down so the lock matches the page where the gesture starts.
     */
    private void updateButtonsForCurrentPage() {
        SlideFragment slideFragmentBase = (SlideFragment) ((FragmentListPagerAdapter) getAdapter()).getItem(getCurrentItem());

        switch (slideFragmentBase.getSlideType()) {
            case SLIDE_NORMAL:
                nextButton.setVisibility(View.VISIBLE);
                extraButton.setVisibility(View.INVISIBLE);
                swipeEnabled = true;
                break;
            case SLIDE_TERMS:
                nextButton.setVisibility(View.INVISIBLE);
                extraButton.setVisibility(View.VISIBLE);
                swipeEnabled = false;
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager calls this during its own scrolling and requires the super call. Position is
        // the leftmost visible page, so while the user drags backward the buttons already show the
        // previous slide.
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        updateNavigationButtons(position);
    }

    @Override
    public void onPageSelected(int position) {
        updateNavigationButtons(position);
    }

    public void goNext() {

        // A terms slide is reported to slidesListener, which must be set by then, before the pager
        // advances or finishes.
        SlideFragment slideFragment = (SlideFragment) ((FragmentListPagerAdapter) getAdapter()).getItem(getCurrentItem());
        switch (slideFragment.getSlideType()) {
            case SLIDE_TERMS:
                slidesListener.onTermsPassed(getCurrentItem());
                break;
        }

        // With 4 slides, item 3 calls onFinished and stays in place, while items 0 to 2 animate to
        // the next item.
        if (getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 1) {
            if (slidesListener != null) {
                slidesListener.onFinished();
            }
        } else {
            setCurrentItem(getCurrentItem() + 1, true);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                interceptStartX = ev.getX();
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                // Forward swipes are not intercepted while swiping is locked.
                if (!swipeEnabled) {
                    // A positive difference means the finger moved left, toward the next page;
                    // returning false leaves that move to the children. Rightward moves still
                    // reach ViewPager so the user can page back.
                    if (interceptStartX - ev.getX() > 0) {
                        return false;
                    } else if (interceptStartX - ev.getX() < 0) {
                        return super.onInterceptTouchEvent(ev);
                    }
                } else {
                    return super.onInterceptTouchEvent(ev);
                }

                // Reached when a locked move has no horizontal change.
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                // While locked, a finger lift is never intercepted.
                if (!swipeEnabled)
                    return false;

                return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = ev.getX();
                touchStartPage = getCurrentItem();
                updateButtonsForCurrentPage();
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                // Beyond 16 px of leftward travel, the move is consumed without reaching
                // ViewPager, so the page does not follow the finger; smaller moves still pass
                // through.
                if (!swipeEnabled && touchStartX - ev.getX() > 16) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A locked forward swipe snaps back to the page it started on.
                if (!swipeEnabled && touchStartX - ev.getX() > 16) {
                    // Scrolls back to the start page's offset: page 2 at a width of 1080 px gives
                    // x = 2160.
                    scrollTo(getWidth() * touchStartPage, 0);
                    return true;
                }
                touchStartX = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setBackButton(View backButton) {
        this.backButton = backButton;
        // Each setter replaces the view's click listener. Back moves one item left with animation,
        // and ViewPager clamps the index at the first item.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    public void setExtraButton(View extraButton) {
        this.extraButton = extraButton;
        // The extra button shows on terms slides and advances through goNext, like the next
        // button.
        this.extraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext();
            }
        });
    }

    public void setNextButton(View nextButton) {
        this.nextButton = nextButton;
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext();
            }
        });
    }

    public void setSlidesListener(SlidesListener slidesListener) {
        this.slidesListener = slidesListener;
    }

    /**
     * onTermsPassed receives the terms slide's index and runs before the move or onFinished.
     * onFinished runs when goNext is pressed on the last slide.
     */
    public interface SlidesListener {
        void onTermsPassed(int slidePosition);

        void onFinished();
    }
}
