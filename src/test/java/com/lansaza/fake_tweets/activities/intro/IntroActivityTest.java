/*
 * Drives the first-run tutorial under Robolectric, starting from AppHost.installDebug and a launch
 * that carries a text extra, and checks that the launched activity is IntroActivity. Small helpers
 * click a view by id, read its visibility, or drag across the pager with synthetic touch events,
 * and each one calls AppHost.idle before the caller asserts. One test moves through the slides
 * with the back, next and extra buttons. The other uses swipes, to show that the third slide
 * (index 2) can be left only by its own button.
 */
package com.lansaza.fake_tweets.activities.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lansaza.fake_tweets.AppHost;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.activities.MainActivity;
import com.lansaza.fake_tweets.view.IntroViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The first-run tutorial: slides with back and next, the terms slide, and the way into the app. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    private static Activity firstRun() {
        AppHost.installDebug();
        // The "@nobody" extra is checked again on the Intent that starts MainActivity, so it shows
        // that launch extras are passed through the intro.
        return AppHost.launch(new Intent().putExtra(Intent.EXTRA_TEXT, "@nobody"));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click means the page change and button visibility updates are in place
        // when the caller reads them.
        AppHost.idle();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** A finger drag across the pager, from one x to another, in ten moves. */
    private static void drag(View pager, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Every event uses the same y, at half the pager's height, so the gesture is purely
        // horizontal.
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Sends ten moves 10 ms apart, each advancing a tenth of the distance; for a 1000 px pager
        // dragged from 900 to 100 the x values run 820, 740, … 100.
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        // The release comes 10 ms after the last move, at the final x, so the pager ends the
        // gesture where the last move left it.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, y, 0));
        AppHost.idle();
    }

    // Back and next move between slides, the terms slide is passed only by its own button, and
    // the last slide leads into the app with the launch extras.
    @Test
    public void slidesLeadThroughTheTermsIntoTheApp() {
        Activity intro = firstRun();
        assertTrue(intro instanceof IntroActivity);
        IntroViewPager pager = intro.findViewById(R.id.intro_viewpager);
        assertEquals(0, pager.getCurrentItem());
        // On slide 0 there is nothing to go back to, so the back button is hidden but keeps its
        // space.
        assertEquals(View.INVISIBLE, visibility(intro, R.id.intro_back_button));

        click(intro, R.id.intro_next_button);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, visibility(intro, R.id.intro_back_button));
        click(intro, R.id.intro_back_button);
        assertEquals(0, pager.getCurrentItem());

        click(intro, R.id.intro_next_button);
        click(intro, R.id.intro_next_button);
        assertEquals(2, pager.getCurrentItem());
        // On slide 2 the next button is hidden and the extra button takes its place, so that
        // button is the only way forward from this slide.
        assertEquals(View.INVISIBLE, visibility(intro, R.id.intro_next_button));
        assertEquals(View.VISIBLE, visibility(intro, R.id.intro_extra_button));

        click(intro, R.id.intro_extra_button);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, visibility(intro, R.id.intro_next_button));
        assertEquals(View.INVISIBLE, visibility(intro, R.id.intro_extra_button));
        // On the last slide the next button shows the check drawable, which marks that the next
        // tap leaves the intro.
        assertEquals(R.drawable.ic_check,
                shadowOf(((ImageView) intro.findViewById(R.id.intro_next_button)).getDrawable()).getCreatedFromResId());

        click(intro, R.id.intro_next_button);
        // That tap finishes the intro and queues MainActivity with the same EXTRA_TEXT, and
        // MainActivity then shows a dialog.
        assertTrue(intro.isFinishing());
        Intent next = shadowOf(intro).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("@nobody", next.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(AppHost.follow(intro) instanceof MainActivity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // A forward swipe does not pass the terms slide; a backward one still goes back.
    @Test
    public void forwardSwipeDoesNotPassTheTermsSlide() {
        Activity intro = firstRun();
        IntroViewPager pager = intro.findViewById(R.id.intro_viewpager);
        // Dragging between 90% and 10% of the width covers 80% of the pager, far enough for a page
        // change.
        float right = pager.getWidth() * 0.9f;
        float left = pager.getWidth() * 0.1f;
        drag(pager, right, left);
        assertEquals(1, pager.getCurrentItem());
        drag(pager, right, left);
        assertEquals(2, pager.getCurrentItem());

        // A third forward drag leaves the pager on slide 2 with the extra button still showing.
        drag(pager, right, left);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, visibility(intro, R.id.intro_extra_button));

        // A backward drag still works from slide 2.
        drag(pager, left, right);
        assertEquals(1, pager.getCurrentItem());
    }
}
