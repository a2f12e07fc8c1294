/*
 * Seeds two extra hosts copied from user 20002, with charm values 20 and 19, and opens home for
 * google-user-1. It then taps the ranking strip and checks that RankingActivity was asked for.
 * That screen is built from the captured intent, and the test checks that both the first-place
 * header and a list row open the profile of the expected user id.
 */
package com.oblalio.holachat.home;

import static com.oblalio.holachat.home.HomeShellJobTest.openHome;
import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;
import com.oblalio.holachat.user.myinfo.RankingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for the list to lay out every row
public class CharmRankingJobTest {

    @Test
    public void rankingFromFindTabOpensProfiles() {
        BackendServer server = startBackend();
        // i = 0 gives user 23000 "Eva0" with charm 20, and i = 1 gives user 23001 "Eva1" with
        // charm 19.
        for (int i = 0; i < 2; i++) {
            JsonObject host = server.getStore().userById("20002").deepCopy();
            host.addProperty("userid", "2300" + i);
            host.addProperty("nickname", "Eva" + i);
            host.addProperty("charm_value", 20 - i);
            server.getStore().add("users", host);
        }
        HomeActivity home = openHome("google-user-1");
        waitFor("the ranking strip", () -> home.findViewById(R.id.second_head_ranking_bg_layout).isShown());
        home.findViewById(R.id.second_head_ranking_bg_layout).performClick();
        Intent open = nextStarted(home);
        assertEquals(RankingActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric only records started activities, so the ranking screen is built from the
        // recorded intent to run it.
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, open).setup().get();
        // Waiting for the lowest new host means the list has loaded down to rank 5.
        waitFor("rank 5", () -> HomeViews.find(ranking, "Eva1, ") != null);
        // Highest charm first: Mia heads the list, Eva0 and Eva1 follow Sofia as rows 4 and 5.
        View first = ranking.findViewById(R.id.ranking_head_bg_first_item_relat);
        first.performClick();
        assertEquals("20003", nextStarted(ranking).getStringExtra("vUserId"));
        View row = HomeViews.text(ranking, "Eva1, ");
        // Climbs from the name text to the row container, which is the view the click is sent to.
        while (row.getId() != R.id.ranking_item_linear) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertEquals("23001", nextStarted(ranking).getStringExtra("vUserId"));
    }
}
