/*
 * Robolectric check of the guide screen. Its pager must hold four pages, and moving to the second
 * page must change the second dot's image. Its immediate button must start the login screen and
 * finish the guide.
 */
package com.oblalio.holachat.aini;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.testsupport.AppTestSupport;
import com.oblalio.holachat.view.GuidPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidTest {

    @Test
    public void guidePagesThenItsButtonLeadsToSignIn() {
        AppTestSupport.startBackend();
        GuidActivity guide = Robolectric.buildActivity(GuidActivity.class).setup().get();
        GuidPager pager = guide.findViewById(R.id.guid_pager);
        // The adapter's page count fixes the number of guide pages at four.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        ImageView second = guide.findViewById(R.id.guid_seconde_point_img);
        // getCreatedFromResId reports which drawable resource the ImageView now shows, so this
        // checks the dot was updated by the page change.
        assertEquals(R.drawable.guid_normal_select_point, shadowOf(second.getDrawable()).getCreatedFromResId());
        guide.findViewById(R.id.guid_immediately_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        // isFinishing is true only once the guide has called finish after starting the login
        // screen.
        assertEquals(true, guide.isFinishing());
    }
}
