/*
 * Tests the blacklist screen against the local backend. A helper first seeds extra blocked users
 * into the store and then signs in and opens the screen. Two readers get row nicknames from the
 * list's wrapped adapter and find a visible row to tap its unblock button. One test checks paging
 * (24 rows, then the rest after scrolling to the end) and that unblocking waits for confirmation.
 * The other checks that both a cancel and a server refusal leave the row and the block in place.
 */
package com.oblalio.holachat.blacklist;

import static com.oblalio.holachat.testsupport.AppTestSupport.latestToast;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;
import com.oblalio.holachat.blacklist.model.BlacklistItem;
import com.oblalio.holachat.view.NewMyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BlacklistJobTest {

    /**
     * Reads the data rows the list's adapter holds. Returns an empty list while no adapter is set,
     * so waitFor can poll it from the moment the screen opens.
     */
    private static List<String> names(BlacklistActivity screen) {
        List<String> out = new ArrayList<>();
        NewMyListView list = screen.findViewById(R.id.black_list_activity_listV);
        if (list.getAdapter() != null) {
            // The list carries header or footer views, so its adapter is a HeaderViewListAdapter;
            // unwrapping it counts only data rows.
            ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                out.add(((BlacklistItem) rows.getItem(i)).getUser().getNickname());
            }
        }
        return out;
    }

    /** Scrolls the row of the named user into view and taps its unblock button; returns the dialog. */
    private static Dialog tapUnblock(BlacklistActivity screen, String name) {
        NewMyListView list = screen.findViewById(R.id.black_list_activity_listV);
        // List positions count header views, so the data index is shifted by the header count
        // before selecting, which brings the row on screen.
        list.setSelection(names(screen).indexOf(name) + list.getHeaderViewsCount());
        // Running the main looper lays the list out at the new selection; only then do the row
        // views exist as children.
        shadowOf(Looper.getMainLooper()).idle();
        // Only on-screen rows are child views, so the row is found by its name text and not by
        // position.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.blacklist_item_name_textV);
            if (nameView != null && name.equals(nameView.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.blacklist_item_relieve_btn).performClick();
            }
        }
        // If a row matched, the dialog shown last is the unblock confirmation.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Extra user i gets id 50000+i and nickname "Blocked i" and is blocked by 10001; with extra =
     * 25 that adds ids 50001 to 50025. All seeding happens before sign-in, so the screen's first
     * load already sees it.
     */
    private static BlacklistActivity openWithBlockedUsers(BackendServer server, int extra) {
        for (int i = 1; i <= extra; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("userid", String.valueOf(50000 + i));
            u.addProperty("nickname", "Blocked " + i);
            server.getStore().add("users", u);
            JsonObject b = new JsonObject();
            b.addProperty("from", "10001");
            b.addProperty("to", String.valueOf(50000 + i));
            b.addProperty("content", "reason " + i);
            server.getStore().add("blacklist", b);
        }
        signIn("google-user-1");
        return Robolectric.buildActivity(BlacklistActivity.class).setup().get();
    }

    @Test
    public void listsBlockedUsersByPageAndUnblocksAfterConfirm() {
        BackendServer server = startBackend();
        BlacklistActivity screen = openWithBlockedUsers(server, 25); // 26 with the seed's Ken
        // 26 blocked users, but the first page holds 24.
        waitFor("first page of 24", () -> names(screen).size() == 24);
        // The seed's own entry is not on the first page, which shows that the order comes from the
        // server.
        assertFalse(names(screen).contains("Ken"));

        NewMyListView list = screen.findViewById(R.id.black_list_activity_listV);
        // Moves to the last row. The idle scroll state is then sent by hand, because that callback
        // is what makes the list request the next page.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("second page", () -> names(screen).size() == 26);

        Dialog confirm = tapUnblock(screen, "Ken");
        // The tap only opens a confirmation; nothing changes until OK.
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.common_dialog_ok).performClick();
        waitFor("Ken unblocked", () -> !names(screen).contains("Ken"));
        // 26 rows minus the unblocked one leaves 25, and the store no longer holds the seed's
        // block of 10002.
        assertEquals(25, names(screen).size());
        assertFalse(server.getStore().blocks("10001", "10002"));
    }

    @Test
    public void cancelOrRefusedUnblockKeepsTheUser() {
        BackendServer server = startBackend();
        BlacklistActivity screen = openWithBlockedUsers(server, 1);
        // One extra user plus the seed's entry gives 2 rows.
        waitFor("list", () -> names(screen).size() == 2);

        tapUnblock(screen, "Ken").findViewById(R.id.common_dialog_cancel).performClick();
        // Lets any pending work finish before checking that cancel changed nothing on the server
        // or in the list.
        settle();
        assertTrue(server.getStore().blocks("10001", "10002"));
        assertTrue(names(screen).contains("Ken"));

        // The server refuses: the user no longer exists.
        server.getStore().remove("users", server.getStore().userById("50001"));
        tapUnblock(screen, "Blocked 1").findViewById(R.id.common_dialog_ok).performClick();
        String failed = screen.getString(R.string.blacklist_removew_fail_show);
        // The refusal shows the failure tip, and the row stays in the list.
        waitFor("failure tip", () -> failed.equals(latestToast()));
        assertTrue(names(screen).contains("Blocked 1"));
    }
}
