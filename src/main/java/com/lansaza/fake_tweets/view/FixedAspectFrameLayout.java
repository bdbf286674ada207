/*
 * Frame layout whose height always equals its measured width divided by a width-to-height ratio.
 * The ratio is read from a layout attribute, or defaults to 16:9.
 */
package com.lansaza.fake_tweets.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lansaza.fake_tweets.R;

public class FixedAspectFrameLayout extends FrameLayout {

    private float aspectRatio;

    public FixedAspectFrameLayout(Context context) {
        this(context, null);
    }

    public FixedAspectFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedAspectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // This constructor does not read attrs, so any ratio given in XML is ignored here and 16:9
        // is used.
        aspectRatio = 16f/9f;
    }


    public FixedAspectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            final Resources.Theme theme = context.getTheme();
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.FixedAspectFrameLayout, 0, 0);
            try {
                // Index 0 is the first attribute of the FixedAspectFrameLayout styleable. The
                // finally block recycles the TypedArray even if reading fails.
                aspectRatio = a.getFloat(0,  16f/9f);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                a.recycle();
            }
        } else {
            aspectRatio = 16f/9f;
        }

    }

    /**
     * The incoming height spec is ignored. For a width of 1080 px at 16:9, the height is forced to
     * exactly 607 px (1080 / 1.777…, truncated). A width spec of size 0 gives a height of 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is derived from the width and the aspect ratio.
        super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio),
                                                    MeasureSpec.EXACTLY));
    }
}
