/*
 * Robolectric tests of user search against the test backend. The first test seeds twenty matching
 * users. It checks a first page of 16, the next page loading at the list's end, a tap on a row
 * opening that user's profile, and the list emptying when the keyword is cleared. The second test
 * checks the empty tip for a keyword with no match. rows counts only data rows, so header or
 * footer views never change the figures.
 */
package com.oblalio.holachat.search;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;
import com.oblalio.holachat.view.NewMyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    /**
     * Counts data rows only. The list's adapter is a HeaderViewListAdapter wrapping the real one,
     * and its own count would also include header and footer views.
     */
    private static int rows(SearchActivity search) {
        NewMyListView list = search.findViewById(R.id.search_listview);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void keywordFindsUsersPagesOnAndTapOpensProfile() {
        BackendServer server = startBackend();
        // Twenty users with ids 40001 to 40020. That is more than one page of 16, so paging has
        // something left to fetch.
        for (int i = 1; i <= 20; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("userid", String.valueOf(40000 + i));
            u.addProperty("nickname", "Tester " + i);
            u.addProperty("signature", "hello " + i);
            server.getStore().add("users", u);
        }
        signIn("google-user-1");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.search_edt);
        // The lowercase keyword still has to find the capitalised "Tester" nicknames; the
        // signatures ("hello i") do not contain it.
        box.setText("tester");
        waitFor("first page of 16", () -> rows(search) == 16);
        assertTrue(visibleTexts(search).contains("Tester 1"));

        // Scrolling to the list end asks for the next page.
        NewMyListView list = search.findViewById(R.id.search_listview);
        // Moves to the last item, lets the main looper run the pending layout, then reports the
        // scroll as settled to the list's own listener. The end-of-list check happens at that
        // point.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 16 + 4 = 20 once the second page is appended.
        waitFor("second page", () -> rows(search) == 20);

        // Goes back to the top so the "Tester 2" row is among the laid-out children; getChildAt
        // reaches only rows that are currently laid out.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        View row = null;
        // Children without a search_name_tv, such as header or footer views, give null and are
        // skipped. If no row matches, row stays null and the click below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.search_name_tv);
            if (name != null && "Tester 2".equals(name.getText().toString())) {
                row = list.getChildAt(i).findViewById(R.id.search_item_linear);
            }
        }
        row.performClick();
        Intent profile = nextStarted(search);
        assertEquals("com.oblalio.holachat.user.UserDetailActivity", profile.getComponent().getClassName());
        // The profile screen is addressed by its full class name and receives the tapped user's
        // id, 40002 for the second seeded user, as vUserId.
        assertEquals("40002", profile.getStringExtra("vUserId"));

        // Clearing the box has to empty the list, not leave the last results showing.
        box.setText("");
        waitFor("cleared list", () -> rows(search) == 0);
    }

    @Test
    public void keywordWithoutMatchShowsTheEmptyTip() {
        // The backend only serves data here, so its handle is not kept.
        startBackend();
        signIn("google-user-1");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edt)).setText("nobody-like-this");
        // The tip text is looked up from the app's string resources, so the check matches whatever
        // that resource holds.
        String empty = search.getString(R.string.search_empty);
        waitFor("empty tip", () -> visibleTexts(search).contains(empty));
        assertEquals(0, rows(search));
    }
}
