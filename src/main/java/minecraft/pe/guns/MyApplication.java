/*
 * Holds process-wide ad state: the consent-derived AdmobStatus, the shared interstitial and the
 * promotional banner list fetched at startup. showConsentForm decides the status, either directly
 * from the request location or after the consent SDK updates its info and, when needed, shows a
 * form. Every decision goes through sendBroadcastAdmobChangeStatus, which stores the status,
 * broadcasts it to listening activities and creates or clears the interstitial. getAdRequest
 * builds requests from the stored status, so the status must be set before any ad loads.
 */
package minecraft.pe.guns;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import minecraft.pe.guns.admob.AdmobStatus;
import minecraft.pe.guns.admob.Constant;
import minecraft.pe.guns.model.PlayMarketBanner;
import minecraft.pe.guns.util.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyApplication extends Application {
    /**
     * Null whenever the current status does not allow ads; MainActivity checks for null before
     * showing it.
     */
    public static InterstitialAd mInterstitialAd = null;
    ConsentForm form;
    private final String consentUrl = "https://privacy-policy.example/";
    /**
     * Keeps the calling activity so the consent form, built later inside an asynchronous callback,
     * has an activity context.
     */
    static Activity activity;
    /**
     * Reset to false by each consent callback here.
     */
    public static boolean userChangeConsentMind;
    /**
     * Starts as NOT_INITIALIZED; MainActivity reads it to decide whether consent must be asked
     * for.
     */
    public static AdmobStatus admobStatus = AdmobStatus.NOT_INITIALIZED;

    public static boolean inEeaOrUnknown;
    /**
     * Filled asynchronously by initBanners, so it can still be empty when the first screen uses
     * it.
     */
    public static ArrayList<PlayMarketBanner> banners = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

        // Starts the banner fetch at process start so it can complete while the user reads the
        // first pages.
        initBanners();
    }

    /**
     * forced is passed to show the form even when the stored consent status is already known or
     * the request location is outside the EEA.
     */
    public void showConsentForm(final Activity activity, boolean forced) {
        this.activity = activity;
        Log.e("showConsentForm", "-------");
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // Outside the EEA, and unless forced, consent is not requested and personalized ads are
        // enabled at once.
        if (!consentInformation.isRequestLocationInEeaOrUnknown() && !forced) {
            inEeaOrUnknown = false;
            sendBroadcastAdmobChangeStatus(AdmobStatus.PERSONALIZED);
        } else {
            inEeaOrUnknown = true;
            consentInformation.requestConsentInfoUpdate(new String[]{getResources().getString(R.string.publisher_id)}, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    Log.d("onConsentInfoUpdated", "onConsentInfoUpdated");
                    userChangeConsentMind = false;
                    // An UNKNOWN status means the user has not answered yet, so the form is built
                    // and loaded.
                    if (consentStatus == ConsentStatus.UNKNOWN || forced) {
                        URL privacyUrl = null;
                        try {
                            privacyUrl = new URL(consentUrl);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        ConsentForm.Builder builder =  new ConsentForm.Builder(MyApplication.activity, privacyUrl)
                                .withListener(new ConsentFormListener() {
                                    @Override
                                    public void onConsentFormLoaded() {
                                        // form is assigned by build before load is called, so it
                                        // is already set when this callback runs.
                                        form.show();
                                        Log.d("ConsentForm", "onConsentFormLoaded");
                                    }

                                    @Override
                                    public void onConsentFormOpened() {
                                        Log.d("ConsentForm", "onConsentFormOpened");

                                    }

                                    @Override
                                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                        Log.d("ConsentForm", "onConsentFormClosed" + userPrefersAdFree);
                                        userChangeConsentMind = false;

                                        try{
                                            // Only a personalized choice is sent as PERSONALIZED;
                                            // any other closing status, including UNKNOWN, gives
                                            // NON_PERSONALIZED.
                                            if (consentStatus == ConsentStatus.PERSONALIZED && !userPrefersAdFree) {
                                                sendBroadcastAdmobChangeStatus(AdmobStatus.PERSONALIZED);
                                            } else {
                                                sendBroadcastAdmobChangeStatus(AdmobStatus.NON_PERSONALIZED);
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onConsentFormError(String errorDescription) {
                                        Log.d("ConsentForm", "onConsentFormError " + errorDescription);
                                        userChangeConsentMind = false;
                                        // A form that cannot load falls back to non-personalized
                                        // ads instead of leaving ads off.
                                        sendBroadcastAdmobChangeStatus(AdmobStatus.NON_PERSONALIZED);
                                    }
                                })
                                .withPersonalizedAdsOption()
                                .withNonPersonalizedAdsOption();
                        form = builder.build();
                        form.load();
                    } else if (consentStatus != ConsentStatus.UNKNOWN && !forced) {
                        boolean adsDisableByPurchase = SharedPrefs.loadBooleanPrefs("disable_ads", false, getContext());
                        if (!adsDisableByPurchase)
                            sendBroadcastAdmobChangeStatus(consentStatus == ConsentStatus.PERSONALIZED ? AdmobStatus.PERSONALIZED : AdmobStatus.NON_PERSONALIZED);
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    Log.d("onConsentInfoUpdated", "onFailedToUpdateConsentInfo");
                }

            });
        }
    }

    void sendBroadcastAdmobChangeStatus(AdmobStatus admobStatus){
        // Stored before broadcasting, so receivers calling getAdRequest already see the new
        // status.
        this.admobStatus = admobStatus;


        Intent intent = new Intent(Constant.ADMOB_CHANGE_STATUS);
        intent.putExtra(Constant.ADMOB_STATUS, admobStatus );
        sendBroadcast(intent);
        if(admobStatus == AdmobStatus.NON_PERSONALIZED || admobStatus == AdmobStatus.PERSONALIZED){
            AdRequest adRequest = getAdRequest();
            if(adRequest != null) {
                // A new interstitial is created on each serving status, replacing any earlier one.
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
                if (mInterstitialAd != null) {
                    mInterstitialAd.loadAd(adRequest);
                    Log.e("mInterstitialAd", "start loadAd   1");
                }
                // Reloading after each close keeps a fresh ad ready for the next page change in
                // MainActivity.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        AdRequest request = getAdRequest();
                        if (request != null && mInterstitialAd != null) {
                            mInterstitialAd.loadAd(request);
                            Log.e("mInterstitialAd", "start loadAd");

                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e("mInterstitialAd", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e("mInterstitialAd", "onAdFailedToLoad" + errorCode);
                    }
                });
            }else {
                // Clearing the interstitial stops MainActivity from showing an ad loaded under an
                // earlier status.
                mInterstitialAd = null;
            }
        }else{
            mInterstitialAd = null;
        }
    }

    /**
     * Returns null for statuses that allow no ads; callers treat null as "do not load".
     */
    public static AdRequest getAdRequest(){

        if(admobStatus == AdmobStatus.NOT_INITIALIZED || admobStatus == AdmobStatus.PAY_FOR_DISABLED)
            return null;

        AdRequest.Builder builder = new AdRequest.Builder();
        if(admobStatus == AdmobStatus.NON_PERSONALIZED){
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        return builder.build();
    }

    /**
     * Downloads a JSON array of promotional entries and keeps the active ones whose package is not
     * installed on this device.
     */
    private void initBanners(){
        Log.e("response", "initBanners");
        AsyncHttpClient client = new AsyncHttpClient();
        String appId = getPackageName();
        String url = getResources().getString(R.string.ads_gate_url);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    String response = new String(bytes,"UTF-8");
                    Log.e("response", response);
                    JSONArray jsonArray = new JSONArray(response);
                    // A missing or malformed field throws and the catch ends the loop, keeping
                    // only the entries added before it.
                    for(int i = 0; i < jsonArray.length(); i++){
                        PlayMarketBanner pmBanner = new PlayMarketBanner();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if(jsonObject.getBoolean("active")) {
                            if(appInstalled(jsonObject.optString("package"))) {
                            }else {
                                pmBanner.setText(jsonObject.getString("text"));
                                pmBanner.setPackage(jsonObject.getString("package"));
                                pmBanner.setImage(jsonObject.getString("image"));
                                banners.add(pmBanner);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.e("response", "onFailure " + statusCode);
            }
        });
    }

    /**
     * The installed check relies on getPackageInfo throwing NameNotFoundException for an unknown
     * package.
     */
    private boolean appInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /**
     * Gives the outer application instance inside anonymous listeners, where this would refer to
     * the listener.
     */
    Context getContext(){
        return MyApplication.this;
    }
}
