/*
 * Shows one slide page with a background colour, a title, a description and an optional image.
 * newInstance writes these straight into fields rather than a Bundle, and onCreateView applies
 * them when the view is built. The slide type is stored for callers and does not change the
 * layout.
 */
package com.lansaza.fake_tweets.profile;

import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lansaza.fake_tweets.R;

public class SlideFragment extends Fragment {

    public enum SlideType {
        SLIDE_NORMAL, SLIDE_TERMS, SLIDE_PERMISSION
    }

    private int imageResId, backgroundColor;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView imageView;
    private String titleText, descriptionText;
    private Spanned descriptionSpanned;

    /**
     * Only read back through getSlideType; defaults to SLIDE_NORMAL.
     */
    private SlideType slideType = SlideType.SLIDE_NORMAL;

    public static SlideFragment newInstance(int backgroundColor, int buttonsColor, int imageResId, String titleText, String descriptionText) {
        SlideFragment sampleSlide = new SlideFragment();

        sampleSlide.backgroundColor = backgroundColor;
        sampleSlide.imageResId = imageResId;
        sampleSlide.titleText = titleText;
        sampleSlide.descriptionText = descriptionText;

        return sampleSlide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.custom_slide_layout, container, false);

        // A background value of 0 falls back to R.color.white_242; any other value is used as a
        // colour resource id.
        v.setBackgroundColor(ContextCompat.getColor(v.getContext(), backgroundColor == 0 ? R.color.white_242 : backgroundColor));

        titleView = (TextView) v.findViewById(R.id.txt_title_slide);
        descriptionView = (TextView) v.findViewById(R.id.txt_description_slide);
        imageView = (ImageView) v.findViewById(R.id.image_slide);

        titleView.setText(titleText);

        // A styled description takes precedence over the plain text when one is set.
        if (descriptionSpanned != null)
            descriptionView.setText(descriptionSpanned);
        else
            descriptionView.setText(descriptionText);

        // An image id of 0 hides the image view instead of loading a resource.
        if (imageResId == 0)
            imageView.setVisibility(View.GONE);
        else
            imageView.setImageResource(imageResId);

        if (imageResId == R.drawable.ic_thumb_up) {
            float density = getResources().getDisplayMetrics().density;
            // Converts 48 dp to pixels with rounding, e.g. density 2 gives 96 px, and each side's
            // padding is that divided by 1.25, here 76 px after truncation.
            int dpAsPixels = (int) (48 * density + 0.5f);
            imageView.setPadding((int) (dpAsPixels / 1.25f), (int) (dpAsPixels / 1.25f), (int) (dpAsPixels / 1.25f), (int) (dpAsPixels / 1.25f));

        } else if (imageResId == R.drawable.ic_launcher_foreground) {
            // The launcher image moves with the up_down_anim animation, eased in and out.
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.up_down_anim);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            imageView.startAnimation(animation);
        }

        return v;
    }

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    public SlideFragment setSlideType(SlideType slideType) {
        this.slideType = slideType;
        return this;
    }

    public SlideType getSlideType() {
        return slideType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
