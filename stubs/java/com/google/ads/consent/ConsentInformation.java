/*
 * Stand-in for the ad-consent SDK's ConsentInformation (the ad service is not rebuilt here): one
 * per app. Without the consent server the user's location is unknown; an update needs a network
 * connection and answers, on the main thread, the status that the consent form last stored on
 * this device (UNKNOWN before).
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final String STATUS = "consent_status";
    private static ConsentInformation instance;
    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app)
            instance = new ConsentInformation(app);
        return instance;
    }

    /**
     * Always true in this stub. The SDK answers from what its consent server reported.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (network == null || !network.isConnected())
                listener.onFailedToUpdateConsentInfo("No network connection");
            else
                listener.onConsentInfoUpdated(ConsentStatus.valueOf(prefs().getString(STATUS, ConsentStatus.UNKNOWN.name())));
        });
    }

    void setConsentStatus(ConsentStatus consentStatus) {
        prefs().edit().putString(STATUS, consentStatus.name()).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
    }
}
