/*
 * Stand-in for the AdMob SDK's AdListener (the ad service is not rebuilt here): the ad events
 * that the app overrides, each empty by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
