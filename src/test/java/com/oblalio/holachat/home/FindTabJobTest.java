/*
 * Tests the "more" link of the find tab's global section, backed by five hosts. For fb-user-2 the
 * link opens FindMoreActivity, where choosing Colombia in the country picker leaves Sofia listed
 * and drops Ana1. A page finished before its country list arrived must show no picker, while a
 * page opened again shows exactly one. For google-user-1 the link shows the VIP sheet and starts
 * no activity.
 */
package com.oblalio.holachat.home;

import static com.oblalio.holachat.home.HomeShellJobTest.openHome;
import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FindTabJobTest {

    /** Five hosts: more than the four a section shows, so it offers "more". */
    private static BackendServer backendWithMoreHosts() {
        BackendServer server = startBackend();
        // Copies of user 20003 get ids 22000 and 22001 and nicknames Ana0 and Ana1.
        for (int i = 0; i < 2; i++) {
            JsonObject host = server.getStore().userById("20003").deepCopy();
            host.addProperty("userid", "2200" + i);
            host.addProperty("nickname", "Ana" + i);
            server.getStore().add("users", host);
        }
        return server;
    }

    @Test
    public void moreOpensCountryFilteredList() {
        backendWithMoreHosts();
        HomeActivity home = openHome("fb-user-2");
        waitFor("the more row", () -> home.findViewById(R.id.seocnd_head_global_more_linear).isShown());
        home.findViewById(R.id.seocnd_head_global_more_linear).performClick();
        Intent more = nextStarted(home);
        assertEquals(FindMoreActivity.class.getName(), more.getComponent().getClassName());
        FindMoreActivity moreScreen = Robolectric.buildActivity(FindMoreActivity.class, more).setup().get();
        waitFor("all hosts", () -> HomeViews.find(moreScreen, "Ana1, ") != null);
        moreScreen.findViewById(R.id.title_options_imgtxt_linear).performClick();
        // The picker can only show once the country list has arrived, so the wait requires a
        // dialog that shows "Colombia".
        waitFor("the country picker", () -> ShadowDialog.getLatestDialog() != null
                && HomeViews.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Colombia") != null);
        settle();
        View colombia = HomeViews.menuRow(ShadowDialog.getLatestDialog(), "Colombia");
        colombia.performClick();
        waitFor("Colombia only", () -> HomeViews.find(moreScreen, "Ana1, ") == null);
        assertNotNull(HomeViews.find(moreScreen, "Sofia, "));
        // The title text starting with "Colombia" shows the chosen country.
        assertEquals("Colombia", HomeViews.text(moreScreen, "Colombia").getText().toString());
    }

    /** A page left before the country list came opens no picker; the page opened again gets its own. */
    @Test
    public void leftMorePageOpensNoPicker() {
        backendWithMoreHosts();
        signIn("fb-user-2");
        // Dialog counts are checked relative to this baseline.
        int shownBefore = ShadowDialog.getShownDialogs().size();
        FindMoreActivity left = Robolectric.buildActivity(FindMoreActivity.class).setup().get();
        // Tapped and then finished at once, before its country list can arrive.
        left.findViewById(R.id.title_options_imgtxt_linear).performClick();
        left.finish();
        FindMoreActivity again = Robolectric.buildActivity(FindMoreActivity.class).setup().get();
        again.findViewById(R.id.title_options_imgtxt_linear).performClick();
        waitFor("the country picker", () -> ShadowDialog.getShownDialogs().size() > shownBefore);
        // Gives a late picker from the finished page time to appear before the count is checked.
        settle();
        // Exactly one new dialog means only the second page showed a picker.
        assertEquals(shownBefore + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void nonVipGetsVipSheetInstead() {
        backendWithMoreHosts();
        HomeActivity home = openHome("google-user-1");
        waitFor("the more row", () -> home.findViewById(R.id.seocnd_head_global_more_linear).isShown());
        home.findViewById(R.id.seocnd_head_global_more_linear).performClick();
        settle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.myvip_title_tv));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
