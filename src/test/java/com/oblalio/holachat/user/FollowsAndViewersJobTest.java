/*
 * Robolectric tests for the list of followed users and the list of profile viewers. Each test
 * signs in a seeded account, opens a screen with the extras it reads ("selectPosition", "isVip"),
 * waits for a seeded name and then checks the VIP prompt's visibility, which the tests expect to
 * follow the isVip extra. The second test also checks the backend's request log.
 */
package com.oblalio.holachat.user;

import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.oblalio.holachat.R;
import com.oblalio.holachat.user.myinfo.LookMyselfActivity;
import com.oblalio.holachat.user.myinfo.MyLikeActivity;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FollowsAndViewersJobTest {

    /** Mark sees whom he follows (Mia), and who viewed him (Ken) behind the VIP prompt. */
    @Test
    public void listsFollowsAndViewers() {
        startBackend();
        signIn("google-user-1");
        // Tab position 0 is the one expected to list the users the signed-in account follows.
        Intent likes = new Intent(RuntimeEnvironment.getApplication(), MyLikeActivity.class).putExtra("selectPosition", 0);
        MyLikeActivity like = Robolectric.buildActivity(MyLikeActivity.class, likes).setup().get();
        waitFor("Mia listed", () -> visibleTexts(like).contains("Mia"));

        Intent look = new Intent(RuntimeEnvironment.getApplication(), LookMyselfActivity.class).putExtra("isVip", false);
        LookMyselfActivity viewers = Robolectric.buildActivity(LookMyselfActivity.class, look).setup().get();
        // Viewer rows start with the name followed by a comma and more text, so the test matches a
        // prefix rather than the whole row.
        waitFor("Ken listed", () -> visibleTexts(viewers).stream().anyMatch(t -> t.startsWith("Ken,")));
        assertEquals(View.VISIBLE, viewers.findViewById(R.id.look_get_hola_vip_liear).getVisibility());
        // The offer sheet is a dialog that appears asynchronously, so the test waits for one of
        // its item views.
        viewers.findViewById(R.id.get_hola_vip_liear).performClick();
        waitFor("VIP offer sheet", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.vip_select_item_linear) != null);
    }

    /** A VIP sees who viewed him with no VIP prompt, and the list's own refresh (1400/1416) is served to him. */
    @Test
    public void vipSeesViewersWithoutPrompt() {
        BackendServer server = startBackend();
        // A visit from user 10001 to user 10002 is added straight to the store's list, so user
        // 10002 has a viewer to list.
        server.getStore().list("visits").add(com.google.gson.JsonParser.parseString(
                "{\"from\": \"10001\", \"to\": \"10002\", \"time\": \"2026-12-11 09:00:00\"}"));
        signIn("fb-user-2");
        Intent look = new Intent(RuntimeEnvironment.getApplication(), LookMyselfActivity.class).putExtra("isVip", true);
        LookMyselfActivity viewers = Robolectric.buildActivity(LookMyselfActivity.class, look).setup().get();
        waitFor("Mark listed", () -> visibleTexts(viewers).stream().anyMatch(t -> t.startsWith("Mark,")));
        assertEquals(View.GONE, viewers.findViewById(R.id.look_get_hola_vip_liear).getVisibility());
        // Request-log lines carry the response body, so requiring "status":0 confirms the refresh
        // request was actually answered.
        waitFor("1400/1416 served", () -> server.getStore().requestLog().stream().anyMatch(l -> l.startsWith("1400/1416") && l.contains("\"status\":0")));
    }
}
