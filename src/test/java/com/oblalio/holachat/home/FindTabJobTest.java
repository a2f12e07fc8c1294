package com.oblalio.holachat.home;

import static com.oblalio.holachat.home.HomeShellJobTest.openHome;
import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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

    static void dbg(View v) {
        if (v instanceof android.widget.LinearLayout) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View c = ((android.view.ViewGroup) v).getChildAt(i);
                if (!(c.getLayoutParams() instanceof android.widget.LinearLayout.LayoutParams)) {
                    System.out.println("BAD " + v.getResources().getResourceName(v.getId()) + " child " + c + " " + c.getLayoutParams());
                }
            }
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                dbg(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
    }

    @Test
    public void moreOpensCountryFilterForVipAndVipSheetOtherwise() {
        BackendServer server = startBackend();
        // Five hosts: more than the four a section shows, so it offers "more".
        for (int i = 0; i < 2; i++) {
            JsonObject host = server.getStore().userById("20003").deepCopy();
            host.addProperty("userid", "2200" + i);
            host.addProperty("nickname", "Ana" + i);
            server.getStore().add("users", host);
        }
        HomeActivity home = openHome("google-user-1");
        waitFor("the more row", () -> home.findViewById(R.id.seocnd_head_global_more_linear).isShown());
        home.findViewById(R.id.seocnd_head_global_more_linear).performClick();
        settle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.myvip_title_tv));
        assertNull(shadowOf(home).getNextStartedActivity());
        dbg(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        dbg(home.getWindow().getDecorView());

        HomeActivity vipHome = openHome("fb-user-2");
        waitFor("the more row", () -> vipHome.findViewById(R.id.seocnd_head_global_more_linear).isShown());
        vipHome.findViewById(R.id.seocnd_head_global_more_linear).performClick();
        Intent more = nextStarted(vipHome);
        assertEquals(FindMoreActivity.class.getName(), more.getComponent().getClassName());
        FindMoreActivity moreScreen = Robolectric.buildActivity(FindMoreActivity.class, more).setup().get();
        waitFor("all hosts", () -> HomeViews.find(moreScreen, "Ana1, ") != null);
        moreScreen.findViewById(R.id.title_options_imgtxt_linear).performClick();
        waitFor("the country picker", () -> ShadowDialog.getLatestDialog() != null
                && HomeViews.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Colombia") != null);
        settle();
        Dialog picker = ShadowDialog.getLatestDialog();
        View colombia = HomeViews.find(picker.getWindow().getDecorView(), "Colombia");
        while (colombia.getId() != R.id.menu_item_relat) {
            colombia = (View) colombia.getParent();
        }
        colombia.performClick();
        waitFor("Colombia only", () -> HomeViews.find(moreScreen, "Ana1, ") == null);
        assertNotNull(HomeViews.find(moreScreen, "Sofia, "));
        assertEquals("Colombia", HomeViews.text(moreScreen, "Colombia").getText().toString());
    }
}
