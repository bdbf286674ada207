// Stand-in for the Google consent library's ConsentStatus (no registry serves it usably): the user's
// answer on personalised ads.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
