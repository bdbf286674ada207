// Stand-in for the Google consent library's ConsentInfoUpdateListener (no registry serves it usably).
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
