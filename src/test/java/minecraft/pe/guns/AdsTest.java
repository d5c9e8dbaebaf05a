package minecraft.pe.guns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import minecraft.pe.guns.admob.AdmobStatus;
import minecraft.pe.guns.util.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    MyApplication app;

    @Before
    public void firstStart() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // These statics outlive a single test, so each test starts from the not-initialized state
        // with no interstitial and no store banners.
        MyApplication.admobStatus = AdmobStatus.NOT_INITIALIZED;
        MyApplication.mInterstitialAd = null;
        MyApplication.banners.clear();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() only runs the lifecycle; the consent update and form load are posted to the main
        // looper, so idling is what brings the consent dialog up.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void firstStartAsksConsentThenLoadsBannerAndInterstitial() {
        AdView adView = start().findViewById(R.id.adView);
        assertEquals("", adView.getText().toString());

        choose(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(AdmobStatus.NON_PERSONALIZED, MyApplication.admobStatus);
        assertEquals("Test ad", adView.getText().toString());
        // The test expects the app to size the banner to wrap its content once it has loaded.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, adView.getLayoutParams().height);
        assertTrue(MyApplication.mInterstitialAd.isLoaded());

        // a recreated activity loads its banner from the status already set
        assertEquals("Test ad", ((AdView) start().findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void pageChangeShowsInterstitialAndClosingLoadsTheNext() {
        ViewPager pager = start().findViewById(R.id.viewPager);
        choose(DialogInterface.BUTTON_POSITIVE);
        InterstitialAd interstitial = MyApplication.mInterstitialAd;

        pager.setCurrentItem(1);
        assertFalse(interstitial.isLoaded());
        idle();
        assertTrue(interstitial.isLoaded());

        // arriving on page 3 with no store banners shows nothing
        pager.setCurrentItem(2);
        // No idle is needed here: a show() would clear the flag synchronously, so a flag that
        // stays true proves no interstitial was shown.
        assertTrue(interstitial.isLoaded());
    }

    @Test
    public void consentBranches() {
        // closing the form without a choice gives non-personalized ads
        start();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals(AdmobStatus.NON_PERSONALIZED, MyApplication.admobStatus);
        // Clearing the latest dialog lets the later null checks tell whether a new form appeared.
        ShadowAlertDialog.reset();

        // the form can't be shown on a finished activity: its error gives non-personalized ads
        MyApplication.admobStatus = AdmobStatus.PERSONALIZED;
        MainActivity finished = start();
        finished.finish();
        app.showConsentForm(finished, false);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(AdmobStatus.NON_PERSONALIZED, MyApplication.admobStatus);

        // a stored choice is applied without the form
        MyApplication.admobStatus = AdmobStatus.NOT_INITIALIZED;
        MainActivity activity = start();
        choose(DialogInterface.BUTTON_POSITIVE);
        assertEquals(AdmobStatus.PERSONALIZED, MyApplication.admobStatus);
        ShadowAlertDialog.reset();
        MyApplication.admobStatus = AdmobStatus.NOT_INITIALIZED;
        // On this start the consent update answers the stored PERSONALIZED, so no form opens.
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(AdmobStatus.PERSONALIZED, MyApplication.admobStatus);

        // ... unless ads were disabled by a purchase
        SharedPrefs.saveBoolPrefs("disable_ads", true, app);
        MyApplication.admobStatus = AdmobStatus.NOT_INITIALIZED;
        start();
        assertEquals(AdmobStatus.NOT_INITIALIZED, MyApplication.admobStatus);

        // forced shows the form although a choice is stored
        app.showConsentForm(activity, true);
        idle();
        choose(DialogInterface.BUTTON_POSITIVE);
        assertEquals(AdmobStatus.PERSONALIZED, MyApplication.admobStatus);
    }

    @Test
    public void failedConsentUpdateAndBroadcastWithoutStatusLeaveBannerUnloaded() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdView adView = start().findViewById(R.id.adView);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(AdmobStatus.NOT_INITIALIZED, MyApplication.admobStatus);

        // The broadcast carries no status extra, and the test expects it to leave the banner
        // unloaded.
        app.sendBroadcast(new Intent("admob.ads.chance.status"));
        idle();
        assertEquals("", adView.getText().toString());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, adView.getLayoutParams().height);
    }

    @Test
    public void adRequestFollowsStatus() {
        // Without consent and after a paid disable there is no request at all. A personalized
        // request carries no AdMob extras, while a non-personalized one carries npa set to "1".
        assertNull(MyApplication.getAdRequest());
        MyApplication.admobStatus = AdmobStatus.PAY_FOR_DISABLED;
        assertNull(MyApplication.getAdRequest());
        MyApplication.admobStatus = AdmobStatus.PERSONALIZED;
        assertNull(MyApplication.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
        MyApplication.admobStatus = AdmobStatus.NON_PERSONALIZED;
        assertEquals("1", MyApplication.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }
}
