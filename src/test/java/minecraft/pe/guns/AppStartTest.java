/*
 * Checks the app's launch wiring: the manifest names MyApplication as the application and
 * MainActivity as the launcher. The activity opens on the first intro page, with the left arrow
 * hidden and the right arrow shown.
 */
package minecraft.pe.guns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsOnFirstIntroPageWithLeftArrowHidden() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // This resolves the launcher through the package manager, so it tests the manifest entry
        // rather than a hard-coded class.
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        // INVISIBLE, not GONE, is expected, so the arrow still keeps its place in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.arrow_left).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.arrow_right).getVisibility());
    }
}
