/*
 * Checks that the intro's arrows and its pager stay in step. An arrow click moves the pager one
 * page, and any page change, whether from an arrow or from setCurrentItem, updates which arrows
 * show. An arrow hides on the first or last page.
 */
package minecraft.pe.guns;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import me.relex.circleindicator.CircleIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroPagerTest {

    @Test
    public void arrowsAndPagerChangesMoveThePagesAndSetTheArrows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        View left = activity.findViewById(R.id.arrow_left);
        View right = activity.findViewById(R.id.arrow_right);

        right.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());

        // Index 4 is the last of the five pages the indicator counts below, so the right arrow
        // must hide.
        pager.setCurrentItem(4);
        assertEquals(View.INVISIBLE, right.getVisibility());
        left.performClick();
        // From 4, one click on the left arrow gives 4 - 1 = 3, and leaving the last page shows the
        // right arrow again.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, right.getVisibility());

        pager.setCurrentItem(0);
        assertEquals(View.INVISIBLE, left.getVisibility());
        // One indicator dot per page, so 5 children means five intro pages.
        assertEquals(5, ((CircleIndicator) activity.findViewById(R.id.indicator)).getChildCount());
    }
}
