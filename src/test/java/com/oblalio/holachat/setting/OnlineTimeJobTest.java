/*
 * Tests the online time setting screen against the backend. The list fills asynchronously from
 * 900/935 with four choices, the second of which starts checked. Clicking the third choice must
 * save its length in seconds on the user's record and move the check mark from the second to the
 * third.
 */
package com.oblalio.holachat.setting;

import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.bean.OnlineTimeBean;
import com.oblalio.holachat.setting.online.OnLineTimeActivity;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineTimeJobTest {

    /** The choices come from 900/935 with the current one checked; tapping another saves it (900/934 type 5). */
    @Test
    public void choicesListedAndPickSaved() {
        BackendServer server = startBackend();
        signIn("google-user-1");
        OnLineTimeActivity screen = Robolectric.buildActivity(OnLineTimeActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.onlinetime_listview);
        // Footers are left out of the count, so only the four choices are counted.
        waitFor("900/935", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 4);
        // The status view is hidden once the choices have loaded.
        assertEquals(View.GONE, screen.findViewById(R.id.onlinetime_view_status).getVisibility());
        assertEquals("2 hours", ((OnlineTimeBean) list.getAdapter().getItem(1)).getName());
        // getSelected is 1 for the checked choice and 0 otherwise.
        assertEquals(1, ((OnlineTimeBean) list.getAdapter().getItem(1)).getSelected());

        // Position 2 is the third item, as the adapter has no header.
        list.performItemClick(null, 2, 2); // "4 hours"
        JsonObject me = server.getStore().userById("10001");
        // The saved value is in seconds: 4 hours is 4 * 3600 = 14400. The key may be absent until
        // the save lands, so it is checked first.
        waitFor("900/934", () -> me.has("mm_zdwr_time") && me.get("mm_zdwr_time").getAsInt() == 4 * 3600);
        // The adapter's items are updated in place, so the old choice is no longer checked.
        assertEquals(0, ((OnlineTimeBean) list.getAdapter().getItem(1)).getSelected());
        assertTrue(((OnlineTimeBean) list.getAdapter().getItem(2)).getSelected() == 1);
    }
}
