/*
 * Stand-in for the ad-consent SDK's ConsentForm (the ad service is not rebuilt here): load()
 * reports onConsentFormLoaded; show() needs a running activity, reports onConsentFormOpened and
 * shows a plain dialog with the options that were added. The choice (UNKNOWN when the dialog is
 * cancelled) is stored for ConsentInformation and reported with onConsentFormClosed.
 */
package com.google.ads.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final Builder builder;
    private boolean loaded;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        // This load succeeds on the next main-loop turn without any network, whereas the SDK's
        // form loads in a WebView and can report onConsentFormError.
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            builder.listener.onConsentFormLoaded();
        });
    }

    public void show() {
        Context context = builder.context;
        if (!loaded || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            builder.listener.onConsentFormError("The consent form needs a loaded form and a running activity");
            return;
        }
        builder.listener.onConsentFormOpened();
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("Ads")
                .setMessage("How may ads be chosen for you? Privacy policy: " + builder.privacyUrl)
                .setOnCancelListener(d -> close(ConsentStatus.UNKNOWN));
        if (builder.personalizedOption)
            dialog.setPositiveButton("Personalized ads", (d, which) -> close(ConsentStatus.PERSONALIZED));
        if (builder.nonPersonalizedOption)
            dialog.setNegativeButton("Non-personalized ads", (d, which) -> close(ConsentStatus.NON_PERSONALIZED));
        dialog.show();
    }

    private void close(ConsentStatus choice) {
        ConsentInformation.getInstance(builder.context).setConsentStatus(choice);
        builder.listener.onConsentFormClosed(choice, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
