/*
 * Stand-in for the AdMob SDK's banner AdView (the ad service is not rebuilt here): a load shows a
 * plain placeholder banner and reports onAdLoaded on the main thread after loadAd has returned.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is ignored and loading never fails, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            setText("Test ad");
            setGravity(Gravity.CENTER);
            setTextColor(Color.BLACK);
            setBackgroundColor(0xFFFFF176);
            setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
            if (adListener != null)
                adListener.onAdLoaded();
        });
    }
}
