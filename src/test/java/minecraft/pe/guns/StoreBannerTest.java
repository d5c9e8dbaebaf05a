package minecraft.pe.guns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import minecraft.pe.guns.admob.AdmobStatus;
import minecraft.pe.guns.model.PlayMarketBanner;
import minecraft.pe.guns.util.SharedPrefs;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.gate.AdsGate;

@RunWith(RobolectricTestRunner.class)
public class StoreBannerTest {

    static AdsGate gate;
    MyApplication app;
    MainActivity activity;

    @BeforeClass
    public static void startGate() throws Exception {
        // One server serves every test, because binding the fixed port per test would clash with
        // the app's fetches.
        gate = new AdsGate(new File("stubs/gate"), AdsGate.PORT);
    }

    @AfterClass
    public static void stopGate() {
        gate.stop();
    }

    @Before
    public void startedApp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        MyApplication.banners.clear();
        MyApplication.admobStatus = AdmobStatus.PERSONALIZED;
        MyApplication.mInterstitialAd = null;
        // Waits up to five seconds for the fetch started by this test's app start to fill the
        // list.
        MainLooper.runUntil(() -> !MyApplication.banners.isEmpty());
    }

    private void toPage3() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
    }

    private Dialog arriveOnPage3() throws Exception {
        toPage3();
        MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startKeepsActiveBannersOfAppsNotInstalled() {
        // Only one of the gate's entries passes the app's filter on active banners of apps not
        // installed.
        assertEquals(1, MyApplication.banners.size());
        PlayMarketBanner banner = MyApplication.banners.get(0);
        assertEquals("com.example.blockbuilder", banner.getPackage());
        assertEquals("Block Builder: build worlds with friends!", banner.getText());
        assertEquals("http://127.0.0.1:8765/banner.png", banner.getImage());
    }

    @Test
    public void page3ShowsBannerDialogAndNowOpensTheStore() throws Exception {
        Dialog dialog = arriveOnPage3();

        assertTrue(dialog.isShowing());
        assertEquals("Block Builder: build worlds with friends!",
                ((TextView) dialog.findViewById(R.id.tvDialogMessage)).getText().toString());
        ImageView image = dialog.findViewById(R.id.bannerImage);
        // A width of 320 shows that the image was really downloaded from the gate and decoded, not
        // just left as a placeholder.
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        dialog.findViewById(R.id.tvNow).performClick();
        // With nothing resolving intents, Robolectric records the market URI unchanged.
        assertEquals(Uri.parse("market://details?id=com.example.blockbuilder"),
                shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nowFallsBackToTheWebStoreAndLaterCloses() throws Exception {
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.example.blockbuilder");
        // With checkActivities on, starting an activity that nothing resolves throws. Only the web
        // URI is registered, so the market link fails and the app falls back to the web store.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        Dialog dialog = arriveOnPage3();
        dialog.findViewById(R.id.tvNow).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());

        // With a saved time of 0, far more than 12 hours have passed, so the next arrival shows
        // the banner dialog again.
        SharedPrefs.saveLongPrefs("time", 0L, app);
        ShadowDialog.reset();
        dialog = arriveOnPage3();
        dialog.findViewById(R.id.tvLater).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void within12HoursAnInterstitialShowsInstead() throws Exception {
        // 11 hours ago is inside the 12-hour window, so page 3 is expected to show an interstitial
        // instead of the banner dialog.
        SharedPrefs.saveLongPrefs("time", System.currentTimeMillis() - 11 * 60 * 60 * 1000L, app);
        // The broadcast makes the app load an interstitial, so one is ready before the page
        // change.
        app.sendBroadcastAdmobChangeStatus(AdmobStatus.PERSONALIZED);
        MainLooper.runUntil(() -> MyApplication.mInterstitialAd.isLoaded());

        toPage3();
        assertFalse(MyApplication.mInterstitialAd.isLoaded());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEntryThatFailsToParseStopsTheRestAndKeepsEarlierOnes() throws Exception {
        File folder = Files.createTempDirectory("gate").toFile();
        // The second entry has no text or image. The test expects the parse to stop there, keeping
        // "one" and never reading "three".
        Files.write(new File(folder, "banners.json").toPath(), ("[{\"active\":true,\"package\":\"com.example.one\",\"text\":\"One\",\"image\":\"x\"},"
                + "{\"active\":true,\"package\":\"com.example.two\"},"
                + "{\"active\":true,\"package\":\"com.example.three\",\"text\":\"Three\",\"image\":\"x\"}]").getBytes(StandardCharsets.UTF_8));
        gate.stop();
        // The port is fixed, so the old server must stop before a new one can serve the temporary
        // folder.
        gate = new AdsGate(folder, AdsGate.PORT);
        try {
            MyApplication.banners.clear();
            // Running onCreate again repeats the start-up fetch against the new gate.
            app.onCreate();
            MainLooper.runUntil(() -> !MyApplication.banners.isEmpty());
            assertEquals(1, MyApplication.banners.size());
            assertEquals("com.example.one", MyApplication.banners.get(0).getPackage());
        } finally {
            gate.stop();
            // The default gate is restored even if an assertion fails, so later tests still find
            // the usual banner.
            gate = new AdsGate(new File("stubs/gate"), AdsGate.PORT);
        }
    }
}
