/*
 * Stand-in for the AdMob SDK's MobileAds (the ad service is not rebuilt here): initialising only
 * records the app id in the log.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    /**
     * Context is ignored here; the real AdMob call uses it to start the SDK.
     */
    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialized for " + applicationCode);
    }
}
