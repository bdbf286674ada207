/*
 * Runs a four-slide tutorial in a custom ViewPager that owns the next, back and extra buttons and
 * reports back through SlidesListener. The third slide is a terms slide. When the pager reports
 * the end, the activity either continues to MainActivity with the launch intent or simply closes.
 */
package com.lansaza.fake_tweets.activities.intro;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.activities.MainActivity;
import com.lansaza.fake_tweets.adapter.FragmentListPagerAdapter;
import com.lansaza.fake_tweets.profile.SlideFragment;
import com.lansaza.fake_tweets.view.IntroViewPager;

import java.util.Arrays;

/**
 * Tutorial slides. On the first run it goes on to MainActivity with the launch intent; started
 * again from the More sheet ("pref_manually_started") it only finishes.
 */
public class IntroActivity extends AppCompatActivity implements IntroViewPager.SlidesListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        final IntroViewPager viewPager = findViewById(R.id.intro_viewpager);
        // All three buttons must be set before the pager's first layout.
        viewPager.setNextButton(findViewById(R.id.intro_next_button));
        viewPager.setBackButton(findViewById(R.id.intro_back_button));
        viewPager.setExtraButton(findViewById(R.id.intro_extra_button));
        viewPager.setSlidesListener(this);
        // The pager's onPageSelected runs through a forwarding listener: adding the pager itself
        // would make its onPageScrolled (also ViewPager's own hook, which calls the listeners)
        // recurse without end.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewPager.onPageSelected(position);
            }
        });
        // The slides are built in order and held by FragmentListPagerAdapter; Arrays.asList gives
        // a fixed-size list.
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), Arrays.asList(
                SlideFragment.newInstance(0, 0, R.drawable.ic_launcher_foreground, "Welcome",
                        "Make pictures of made-up posts and profiles, just for fun."),
                SlideFragment.newInstance(0, 0, 0, "Edit anything",
                        "Tap a name, a picture, the text or a count to change it. Save users and posts to use them again."),
                SlideFragment.newInstance(0, 0, R.drawable.ic_info_filled, "Use it fairly",
                        "Pictures made here are not real posts. Don't pass them off as real.").setSlideType(SlideFragment.SlideType.SLIDE_TERMS),
                SlideFragment.newInstance(0, 0, R.drawable.ic_thumb_up, "All set",
                        "Tap the check to start."))));
    }

    @Override
    public void onTermsPassed(int slidePosition) {
    }

    @Override
    public void onFinished() {
        // The extra defaults to false, so a launch without it continues to the main screen.
        if (!getIntent().getBooleanExtra("pref_manually_started", false)) {
            // Copying getIntent keeps the action, data, clip data, flags and extras handed on by
            // SplashScreenActivity, such as a shared image or a shortcut handle; setClass only
            // changes the target.
            startActivity(new Intent(getIntent()).setClass(this, MainActivity.class));
        }
        // Finishes in both cases, so the tutorial is not left on the back stack.
        finish();
    }
}
