// Stand-in for anjlab billing's SkuDetails (no usable registry build): a product listing's price text.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public final String priceText;

    /**
     * Built from the price text alone, unlike the library, which parses its fields from the
     * store's listing JSON.
     */
    public SkuDetails(String priceText) {
        this.priceText = priceText;
    }
}
