/*
 * Bottom sheet dialog using the app's own theme. While shown, it gives the system navigation bar a
 * white background with dark icons, and it closes on a tap outside the sheet.
 */
package com.lansaza.fake_tweets.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansaza.fake_tweets.R;

public class FakeBottomSheetDialog extends BottomSheetDialog {

    private OnShowListener onShowListener = new OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            // The bar colour needs API 21 and the light-bar flag needs API 26.
            // setSystemUiVisibility replaces all of the decor view's flags with this single one.
            if (getWindow() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
            }
        }
    };

    public FakeBottomSheetDialog(Context context) {
        this(context, R.style.FakeBottomSheetDialog);
    }

    public FakeBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        setOnShowListener(onShowListener);
    }
}
