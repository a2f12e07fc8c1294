/*
 * Opens the payment history screen for a signed-in account, waits for a given row text, taps a row
 * and opens the detail screen it starts. For a user's coin order, the detail shows paid status,
 * order id and price. The same order opened by uuid alone is fetched from 400/409 and saved in the
 * local order table. For a host, the withdrawal row's detail shows amount, account, paid status
 * and end time.
 */
package com.oblalio.holachat.pay;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.pay.db.OrderDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryJobTest {

    /** Opens the first row of the history (3700/3705) whose text is shown, and the detail it starts. */
    private static Activity openRow(String rowText) {
        Activity history = Robolectric.buildActivity(WemePayHirstoryActivity.class).setup().get();
        waitFor("row " + rowText, () -> visibleTexts(history).contains(rowText));
        // findViewById returns the first row view, so the first row is opened whatever rowText
        // names. rowText only gates the wait.
        history.findViewById(R.id.pay_histrory_item_relat).performClick();
        Intent intent = nextStarted(history);
        // The target screen is asserted before the detail is built, so a wrong route fails here
        // with a clear message.
        assertEquals(PayDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayDetailActivity.class, intent).setup().get();
    }

    /** Ken's paid coin order: from the list, then by its uuid alone (400/409), which stores it locally. */
    @Test
    public void coinOrderHistoryAndDetail() {
        startBackend();
        signIn("fb-user-2");
        Activity detail = openRow("400 coins");
        String paid = detail.getString(R.string.pay_success);
        assertTrue(visibleTexts(detail).containsAll(java.util.Arrays.asList(paid, "ord-seed-1")));
        assertEquals("¥ 4.99", ((TextView) detail.findViewById(R.id.pay_deatil_price_tv)).getText().toString());

        Activity byUuid = Robolectric.buildActivity(PayDetailActivity.class,
                new Intent().putExtra("orderUuId", "ord-seed-1").putExtra("typeFrom", 1)).setup().get();
        waitFor("order from 400/409", () -> visibleTexts(byUuid).containsAll(java.util.Arrays.asList(paid, "ord-seed-1")));
        // The fetched order is written to the local order table, which findByOrderUuid reads back.
        waitFor("order stored", () -> OrderDao.findByOrderUuid(byUuid, "ord-seed-1") != null);
    }

    /** Lina's paid withdrawal row opens the withdrawal detail (3700/3711): amount, account, paid, end time. */
    @Test
    public void withdrawalDetail() {
        startBackend();
        signIn("google-anchor-1");
        Activity detail = openRow("Withdrawal");
        waitFor("withdrawal shown", () -> visibleTexts(detail).containsAll(java.util.Arrays.asList("100$", "lina@pay.example",
                detail.getString(R.string.withdrawals_money_title_success), "2026-11-20 10:00:00")));
    }
}
