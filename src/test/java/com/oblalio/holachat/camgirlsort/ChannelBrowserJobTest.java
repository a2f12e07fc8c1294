/*
 * Tests the channel browser screen, which shows a row of channel tabs over a ViewPager with one
 * list of hosts per channel. The first test waits for the tabs and the first page, taps the second
 * tab, checks that page's list and opens a host's profile. The second test points the static base
 * URL at an address that cannot be reached, to check three things: the failure tip, a retry after
 * the URL is restored, and that a second screen shows the channels cached by the first. page()
 * finds a pager page by its left edge, because the pager's child order need not match page order.
 */
package com.oblalio.holachat.camgirlsort;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelBrowserJobTest {

    /** The names the given channel page lists. */
    private static List<String> page(CamgirlSortActivity screen, int index) {
        List<String> out = new ArrayList<>();
        ViewPager pager = screen.findViewById(R.id.find_fragment_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Page n sits at left = n × pager width: page 0 at 0, page 1 at one width.
            if (child.getLeft() == index * pager.getWidth() && child instanceof ListView) {
                ListView list = (ListView) child;
                for (int p = 0; p < list.getAdapter().getCount(); p++) {
                    out.add(String.valueOf(list.getAdapter().getItem(p)));
                }
            }
        }
        return out;
    }

    /** The screen opened on a channel (Philippines, id 2), as its opener names one. */
    private static CamgirlSortActivity open() {
        // Opens the screen already on channel id 2, passed in the tagId extra.
        return Robolectric.buildActivity(CamgirlSortActivity.class, new Intent().putExtra("tagId", "2")).setup().get();
    }

    @Test
    public void showsChannelTabsAndEachChannelsList() {
        startBackend();
        signIn("google-user-1");
        CamgirlSortActivity screen = open();
        // Tabs come from the backend, so the test waits for them.
        waitFor("channel tabs", () -> visibleTexts(screen).contains("Colombia"));
        assertFalse(visibleTexts(screen).contains("United States")); // no host there
        ViewPager pager = screen.findViewById(R.id.find_fragment_viewpager);
        // Both hosts must be on page 0; containsAll ignores their order and any other entries.
        waitFor("first channel's hosts", () -> page(screen, 0).containsAll(List.of("Lina", "Mia")));

        View colombia = null;
        // Each tab is a TextView child of the RecyclerView, matched by its label.
        androidx.recyclerview.widget.RecyclerView tabs = screen.findViewById(R.id.sort_recyclerview);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("Colombia".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                colombia = tabs.getChildAt(i);
            }
        }
        colombia.performClick();
        waitFor("second channel shown", () -> pager.getCurrentItem() == 1);
        // equals needs the second page to list exactly one host.
        waitFor("second channel's hosts", () -> page(screen, 1).equals(List.of("Sofia")));

        ListView sofia = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge is one pager width is page 1, the channel just selected.
            if (pager.getChildAt(i).getLeft() == pager.getWidth()) {
                sofia = (ListView) pager.getChildAt(i);
            }
        }
        // Clicking the first row opens the profile, which must carry that host's id 20002 in
        // vUserId.
        sofia.performItemClick(sofia.getChildAt(0), 0, 0);
        Intent profile = nextStarted(screen);
        assertEquals("20002", profile.getStringExtra("vUserId"));
    }

    @Test
    public void withoutServerTheCachedChannelsShowElseTheFailure() {
        BackendServer server = startBackend();
        signIn("google-user-1");
        // An unreachable base URL makes the screen's first load fail.
        AppConstants.baseUrl = "http://127.0.0.1:1/";
        CamgirlSortActivity first = open();
        waitFor("load failed tip", () -> visibleTexts(first).contains("Loading failed, tap to try again"));

        AppConstants.baseUrl = server.getBaseUrl();
        // With the real URL back, the tip's retry button reloads and gets the channels.
        first.findViewById(R.id.loading_operation).performClick();
        waitFor("channels after retry", () -> visibleTexts(first).contains("Colombia"));

        AppConstants.baseUrl = "http://127.0.0.1:1/";
        // A new screen opened with the server unreachable again must still show channels, which
        // can only come from what the successful retry cached.
        CamgirlSortActivity second = open();
        waitFor("cached channels", () -> visibleTexts(second).contains("Colombia"));
        assertFalse(visibleTexts(second).contains("Loading failed, tap to try again"));
        // baseUrl is a static, so it is put back for later tests in this JVM.
        AppConstants.baseUrl = server.getBaseUrl();
    }
}
