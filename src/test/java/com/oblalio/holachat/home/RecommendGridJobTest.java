/*
 * Checks the home screen's recommended-host grid against a local backend. The first test adds
 * thirty copied hosts so the grid must ask for a second page. It then taps rows to see that one
 * host opens a profile, another opens a background-video screen, and a row's call icon starts a
 * video call that the server logs. The second test stops the backend before the home screen opens
 * and expects the first tab to show a failure text and no host rows.
 */
package com.oblalio.holachat.home;

import static com.oblalio.holachat.home.HomeShellJobTest.openHome;
import static com.oblalio.holachat.home.HomeViews.row;
import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendGridJobTest {

    @Test
    public void gridPagesOpensProfileOrVideoAndCalls() {
        BackendServer server = startBackend();
        // 30 more hosts than one page of 30 holds, so the grid asks for page 2.
        for (int i = 0; i < 30; i++) {
            // deepCopy gives each new host its own object, so changing userid and nickname leaves
            // the "20002" record as it was.
            JsonObject host = server.getStore().userById("20002").deepCopy();
            // This is plain string concatenation, so the ids run from "21000" to "21009" and then
            // from "210010" to "210029". All thirty are distinct.
            host.addProperty("userid", "2100" + i);
            host.addProperty("nickname", "Host" + i);
            host.addProperty("charm_value", 1);
            server.getStore().add("users", host);
        }
        HomeActivity home = openHome("google-user-1");
        // Log entries begin with the endpoint and a space. A "300/301 " entry carrying "page=2"
        // proves the second page was requested.
        waitFor("page 2", () -> server.getStore().requestLog().stream()
                .anyMatch(l -> l.startsWith("300/301 ") && l.contains("page=2")));
        // "Host29, " is the last host added, and its row can only appear once the second page has
        // been shown.
        waitFor("the last host", () -> HomeViews.find(home, "Host29, ") != null);

        // Which screen a row opens depends on the fixture hosts' data on the backend, since
        // nothing here sets it.
        row(home, "Sofia, ").performClick();
        assertEquals("com.oblalio.holachat.user.UserDetailActivity", nextStarted(home).getComponent().getClassName());
        row(home, "Lina, ").performClick();
        assertEquals("com.oblalio.holachat.user.CamgirlBgVideoActivity", nextStarted(home).getComponent().getClassName());
        row(home, "Sofia, ").findViewById(R.id.home_find_callvideo_img).performClick();
        assertEquals("com.netease.nim.avchatkit.AVChatActivity", nextStarted(home).getComponent().getClassName());
        // The call must also reach the server as a 500/501 request carrying the called host's id.
        assertTrue(server.getStore().requestLog().stream().anyMatch(l -> l.startsWith("500/501 ") && l.contains("20002")));
    }

    @Test
    public void serverDownShowsFailureInsteadOfGrid() {
        BackendServer server = startBackend();
        signIn("google-user-1");
        // Stopping after sign-in leaves a signed-in app whose home requests all fail.
        server.stop();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        // Child 0 of the content container is the first tab's view. Searching only inside it keeps
        // the check from matching text in other tabs.
        View firstTab = ((ViewGroup) home.findViewById(R.id.home_content_container)).getChildAt(0);
        waitFor("the failure view", () -> HomeViews.find(firstTab, "Loading failed") != null);
        assertNull(HomeViews.find(firstTab, "Lina, "));
    }
}
