/*
 * Checks the download button on the fifth intro page. The button copies the two mod packages
 * bundled in the assets under download/ into the public Downloads folder and then shows the done
 * toast. When write permission is missing, the copy waits for the permission result. The copy
 * finishes off the main thread, so both tests wait on the toast before comparing files byte for
 * byte.
 */
package minecraft.pe.guns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import minecraft.pe.guns.admob.AdmobStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModDownloadTest {

    MainActivity activity;

    @Before
    public void onPage5() {
        // The ad statics are fixed before setup so this test's start does not depend on what
        // earlier tests left behind.
        MyApplication.admobStatus = AdmobStatus.PERSONALIZED;
        MyApplication.mInterstitialAd = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(4);
    }

    private void assertBothCopiedThenToast() throws Exception {
        // The toast is the last step of the copy, so waiting for it, up to five seconds, means
        // both files have been written.
        MainLooper.runUntil(() -> ShadowToast.getLatestToast() != null);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        for (String name : new String[]{"guns1.modpkg", "guns2.modpkg"}) {
            try (InputStream asset = activity.getAssets().open("download/" + name)) {
                // A byte-for-byte match with the asset catches truncated or partial copies, not
                // just a missing file.
                assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(downloads, name).toPath()));
            }
        }
        assertEquals(activity.getString(R.string.done_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapAsksStoragePermissionAndCopiesBothModsWhenGranted() throws Exception {
        activity.findViewById(R.id.btn_download).performClick();
        // No permission has been granted yet, so the click is expected to request it rather than
        // copy.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Robolectric does not answer permission requests itself. The test grants the permission
        // and delivers the result with the request's own code, as the system would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertBothCopiedThenToast();
    }

    @Test
    public void tapWithPermissionGrantedCopiesAtOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btn_download).performClick();
        // A null request shows that the click copied straight away without prompting.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertBothCopiedThenToast();
    }
}
