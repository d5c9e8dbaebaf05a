/*
 * Stand-in for the ad-consent SDK (the ad service is not rebuilt here): the consent states.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
