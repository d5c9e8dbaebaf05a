/*
 * Stand-in for the ad-consent SDK (the ad service is not rebuilt here): the answer to a consent
 * info update.
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
