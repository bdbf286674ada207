/*
 * Full-screen, non-cancelable dialog that offers the remove-ads purchase through a
 * BillingProcessor passed in at construction. On view creation it hides the system bars, tints its
 * views for night or day mode, and shows a spinner with the buy button hidden. 800 ms later it
 * asks the billing helper for the product listing and, if one is found, shows the button labelled
 * with the price. Tapping buy starts the purchase and closes the dialog. Closing calls
 * MainActivity.requestConsentInfo only when purchaseStarted is true.
 */
package com.lansaza.fake_tweets.profile;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.transition.TransitionManager;

import com.anjlab.android.iab.v3.BillingProcessor;

import com.lansaza.FakeTweetsApplication;
import com.lansaza.fake_tweets.R;
import com.lansaza.fake_tweets.activities.MainActivity;

/**
 * Dialog that offers the in-app purchase to remove ads.
 */
public class UnlockPrimeDialogFragment extends DialogFragment {
    private Button buyButton;
    private View closeButton;
    private ProgressBar loadingProgress;
    private boolean purchaseStarted;
    private BillingProcessor billingHelper;

    private void setupClickListeners() {
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billingHelper != null) {
                    // Cleared before the purchase flow starts; onDismiss asks for consent info
                    // only if setPurchaseStarted(true) has been called by then.
                    purchaseStarted = false;
                    billingHelper.purchase(getActivity(), "com.lansaza.fake_tweets.remove_ads");
                }
                // The dialog closes whether or not a billing helper exists.
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static UnlockPrimeDialogFragment newInstance(BillingProcessor helper) {
        return new UnlockPrimeDialogFragment(helper);
    }

    public UnlockPrimeDialogFragment(BillingProcessor helper) {
        billingHelper = helper;
    }

    /**
     * From KitKat, sticky immersive mode hides both the status and navigation bars; older versions
     * hide only the status bar. A null window is ignored.
     */
    public static void hideSystemUi(Window window) {
        if (window == null) {
            return;
        }
        final int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION :
                View.SYSTEM_UI_FLAG_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    private void bindViews(View view) {
        buyButton = view.findViewById(R.id.buy_button);
        loadingProgress = view.findViewById(R.id.sku_loading_progressbar);
        closeButton = view.findViewById(R.id.unlock_premium_close);
    }

    /**
     * Starts in the loading state, then derives every color from one base: the dark profile color
     * in night mode or black_45 otherwise, with its alpha set to 224 of 255.
     */
    private void styleViews(View view) {

        //disable buy button
        loadingProgress.setVisibility(View.VISIBLE);
        buyButton.setEnabled(false);
        buyButton.setVisibility(View.GONE);

        //set colors

        //get window background color with an alpha of 224
        int backgroundColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(view.getContext(), FakeTweetsApplication.getInstance().isNightMode() ? R.color.profileBackgroundDarkColor : R.color.black_45), 224);

        //also get bright color
        int color = ColorUtils.compositeColors(ContextCompat.getColor(view.getContext(), R.color.white_alpha_50), backgroundColor);

        //set window background color
        view.setBackgroundColor(backgroundColor);

        //set container background color
        Drawable background = ((ViewGroup) view).getChildAt(0).getBackground();
        if (Build.VERSION.SDK_INT >= 23) {
            // The container gets the half-white color composited over the base, made fully opaque.
            background.setTint(makeOpaque(color));
        } else {
            // Before API 23, the drawable is wrapped and mutated so DrawableCompat can apply the
            // tint.
            DrawableCompat.setTint(DrawableCompat.wrap(background).mutate(), makeOpaque(color));
        }

        //set progress bar color
        if (Build.VERSION.SDK_INT >= 23) {
            loadingProgress.getIndeterminateDrawable().setTint(makeOpaque(backgroundColor));
        } else {
            loadingProgress.getIndeterminateDrawable().setColorFilter(makeOpaque(backgroundColor), PorterDuff.Mode.SRC_IN);
        }

        //set text color based on the contrast against white
        int textcolor = makeOpaque(backgroundColor);
        // calculateContrast returns a ratio from 1 to 21; below 3 the base is too light for white
        // text, so the button text turns black.
        double contrast = ColorUtils.calculateContrast(Color.WHITE, textcolor);

        //tint the button background
        if (Build.VERSION.SDK_INT >= 23) {
            buyButton.getBackground().setTint(makeOpaque(backgroundColor));
        } else {
            ((AppCompatButton) buyButton).setSupportBackgroundTintList(ColorStateList.valueOf(makeOpaque(backgroundColor)));
        }
        buyButton.setTextColor(contrast < 3 ? Color.BLACK : Color.WHITE);
    }

    private int makeOpaque(int color) {
        // Forces alpha to 255 and keeps RGB, so 0xE0123456 becomes 0xFF123456.
        return color | 0xff000000;
    }

    private void loadPriceAsync() {
        // Without a billing helper, the spinner stays visible and the buy button stays hidden and
        // disabled.
        if (billingHelper == null) {
            return;
        }

        // SKU details are read in call. The title is set only when details exist, and
        // onResult touches the views only when that returned true.
        MainActivity.BooleanTask task = new MainActivity.BooleanTask();
        task.setCallback(new MainActivity.BooleanTask.Callback() {
            // Filled by call and read by onResult, so the price text crosses between the two
            // callbacks here.
            String title;

            @Override
            public void onResult(boolean allowed) {

                // Skips the update when the fragment is no longer added or its views were never
                // bound.
                if (!isAdded() || buyButton == null) return;

                //if they're allowed to purchase set their button text and hide the progress bar
                if (allowed) {
                    // Animates the swap from spinner to button inside the view two levels above
                    // the progress bar.
                    TransitionManager.beginDelayedTransition((ViewGroup) loadingProgress.getParent().getParent());
                    loadingProgress.setVisibility(View.GONE);
                    buyButton.setText(title);
                    buyButton.setEnabled(true);
                    buyButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean call() {
                //build the button text from the sku price if the details are available
                if (billingHelper.getPurchaseListingDetails("com.lansaza.fake_tweets.remove_ads") != null) {
                    // The button text is the price text followed by " Unlock", e.g. a
                    // value "X" gives "X Unlock".
                    title = billingHelper.getPurchaseListingDetails("com.lansaza.fake_tweets.remove_ads").priceText + " " + "Unlock";
                    return true;
                }
                return false;
            }

        });
        task.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.unlock_prime_dialog, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        /*
         * Hide the system UI of the dialog's window and use the dialog animation.
         */
        if (getDialog() != null && getDialog().getWindow() != null) {
            hideSystemUi(getDialog().getWindow());
            getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        }

        // Binding comes first, because styleViews and setupClickListeners both use the fields it
        // sets.
        bindViews(view);
        styleViews(view);
        setupClickListeners();

        //load price text after 800ms
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPriceAsync();
            }
        }, 800);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(true);
        // Back presses and outside taps cannot close the dialog; only the buy and close buttons
        // dismiss it.
        setCancelable(false);
        setStyle(STYLE_NO_FRAME, R.style.TranslucentFullscreenDialogTheme);
    }

    public void setPurchaseStarted(boolean purchaseStarted) {
        this.purchaseStarted = purchaseStarted;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The instanceof check is also false for a null activity, so a detached dismissal skips
        // the consent request.
        if (purchaseStarted && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).requestConsentInfo();
        }
    }
}
