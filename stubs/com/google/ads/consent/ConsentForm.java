// Stand-in for the Google consent library's ConsentForm (no registry serves it usably): there is no
// form to fetch, so load() reports an error and show() closes with the status unchanged (UNKNOWN).
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        this.listener = builder.listener != null ? builder.listener : new ConsentFormListener() {
        };
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormError("Consent form unavailable"));
    }

    public void show() {
        // No dialog opens, unlike the library's form, so onConsentFormOpened is never called.
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormClosed(ConsentStatus.UNKNOWN, Boolean.FALSE));
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyPolicyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        // The options only shape the form's page, which is never shown.
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
