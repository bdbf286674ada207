// Stand-in for anjlab billing's BillingProcessor (no usable registry build): prices come from
// catalogue.properties beside this class; nothing is owned and every purchase ends as cancelled.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class BillingProcessor {
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final Set<String> ownedProducts = new HashSet<>();

    private final IBillingHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean released;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private BillingProcessor(IBillingHandler handler) {
        this.handler = handler;
    }

    public static boolean isIabServiceAvailable(Context context) {
        // Always true here, unlike the library, which checks whether the Play Store billing
        // service is on the device.
        return true;
    }

    public static BillingProcessor newBillingProcessor(Context context, String licenseKey, String merchantId,
                                                       IBillingHandler handler) {
        return new BillingProcessor(handler);
    }

    // For tests only: nothing in the app or the stand-ins calls this.
    public static void setPurchasedForTest(String productId, boolean owned) {
        synchronized (ownedProducts) {
            if (owned) {
                ownedProducts.add(productId);
            } else {
                ownedProducts.remove(productId);
            }
        }
    }

    public void initialize() {
        mainHandler.post(() -> {
            if (!released && handler != null) {
                handler.onBillingInitialized();
            }
        });
    }

    // There is no store to restore purchases from.
    public void loadOwnedPurchasesFromGoogle() {
    }

    public boolean isPurchased(String productId) {
        synchronized (ownedProducts) {
            return ownedProducts.contains(productId);
        }
    }

    public void purchase(Activity activity, String productId) {
        // Posts a user-cancelled error instead of opening the Play purchase flow as the library
        // does, so onProductPurchased is never called.
        mainHandler.post(() -> {
            if (!released && handler != null) {
                handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
            }
        });
    }

    public SkuDetails getPurchaseListingDetails(String productId) {
        Properties catalogue = new Properties();
        try (InputStream in = BillingProcessor.class.getResourceAsStream("catalogue.properties")) {
            if (in == null) {
                return null;
            }
            catalogue.load(in);
        } catch (IOException e) {
            return null;
        }
        String price = catalogue.getProperty(productId);
        return price == null ? null : new SkuDetails(price);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        released = true;
    }
}
