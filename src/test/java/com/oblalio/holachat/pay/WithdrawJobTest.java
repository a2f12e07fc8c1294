/*
 * Robolectric tests of the withdrawal flow against the test backend that startBackend returns.
 * Each test signs in, opens the wallet screen and waits for a balance of 350 before doing anything
 * else. The wallet activity from openWallet is what later steps click and read, and the stored
 * user record is checked beside the screen. The first test sets a payout account, withdraws 100
 * and finds the withdrawal listed. The second seeds an account and then checks the phone-binding
 * redirect, a refusal on the phone for too much, and a refusal from the server for a user without
 * a phone.
 */
package com.oblalio.holachat.pay;

import static com.oblalio.holachat.testsupport.AppTestSupport.latestToast;
import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WithdrawJobTest {

    /**
     * Reads a view's current text. The cast throws ClassCastException if the id is not a TextView;
     * an EditText passes, being a subclass.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Every caller relies on this wait. Once "350" is on screen the wallet's first backend reply
     * has arrived, so later clicks act on loaded data and later asserts start from a known amount.
     */
    private static Activity openWallet(String account) {
        signIn(account);
        // setup() drives the activity through create, start, postCreate and resume, so its first
        // load is already under way when this returns.
        Activity wallet = Robolectric.buildActivity(WithdrawalsPayActivity.class).setup().get();
        waitFor("balance 350 from 1000/1010", () -> "350".equals(text(wallet, R.id.withdrawals_money_tv)));
        return wallet;
    }

    private static void withdraw(Activity wallet, String amount) {
        ((EditText) wallet.findViewById(R.id.withdrawals_money_edit)).setText(amount);
        // Only the click is simulated here. Any check of the amount against the balance runs
        // inside the screen, which is why the refusal test reads the toast right after this
        // returns.
        wallet.findViewById(R.id.drawal_sure_btn).performClick();
    }

    /** Lina (phone bound) sets her account (1000/1013), withdraws 100 (1000/1011) and sees it listed (1000/1014). */
    @Test
    public void withdrawToANewAccount() {
        BackendServer server = startBackend();
        JsonObject lina = server.getStore().userById("20001");
        // Lina gets a mobile number on her stored record before sign-in. The second test leaves it
        // unset, and there the server refuses with a prompt to bind a phone.
        lina.addProperty("mobile", "13900000001");
        Activity wallet = openWallet("google-anchor-1");

        wallet.findViewById(R.id.pay_manager_account_btn).performClick();
        // Under Robolectric the click only records a started Intent; nextStarted takes it and the
        // account screen is built here from that Intent.
        Activity account = Robolectric.buildActivity(WithDrawalAccountActivity.class, nextStarted(wallet)).setup().get();
        ((EditText) account.findViewById(R.id.drwal_account_name_tv)).setText("Lina Cruz");
        ((EditText) account.findViewById(R.id.drwal_account_tv)).setText("lina@pay.example");
        account.findViewById(R.id.drawal_sure_btn).performClick();
        // Waits on the wallet, not the account screen: after the account screen saves, the wallet
        // has to refresh its own account row.
        waitFor("account shown on the wallet", () -> "lina@pay.example".equals(text(wallet, R.id.pay_account_tv)));
        assertEquals("Lina Cruz", text(wallet, R.id.pay_account_name_tv));

        withdraw(wallet, "100");
        // 350 − 100 = 250 on screen, and the store's _reward field for Lina has to drop to the
        // same 250.
        waitFor("new balance 250", () -> "250".equals(text(wallet, R.id.withdrawals_money_tv)));
        assertEquals(250, lina.get("_reward").getAsInt());

        wallet.findViewById(R.id.title_options_fl).performClick();
        Activity list = Robolectric.buildActivity(WithDrawalListActivity.class, nextStarted(wallet)).setup().get();
        // The wait ends only when exactly two visible texts equal "100"; any other count keeps it
        // polling until waitFor gives up.
        waitFor("two withdrawals listed", () -> visibleTexts(list).stream().filter("100"::equals).count() == 2);
    }

    /** Without a bound phone the account button opens phone binding; too much, or no phone, is refused. */
    @Test
    public void refusalsWithoutPhoneOrBalance() {
        BackendServer server = startBackend();
        // Seeds a saved payout account for user 20001 straight into the store, so the wallet shows
        // an account without the account screen. Gson's lenient parsing accepts the single quotes
        // and unquoted names. No mobile field is set in this test.
        server.getStore().add("withdraw_accounts", new com.google.gson.Gson().fromJson(
                "{userid:'20001',name:'Lina Cruz',account:'lina@pay.example'}", JsonObject.class));
        Activity wallet = openWallet("google-anchor-1");
        waitFor("account shown", () -> "lina@pay.example".equals(text(wallet, R.id.pay_account_tv)));

        wallet.findViewById(R.id.pay_manager_account_btn).performClick();
        Intent bind = nextStarted(wallet);
        // Without a phone, the account button starts phone validation instead of the account
        // editor. Only the ending of the class name is compared.
        assertTrue(bind.getComponent().getClassName().endsWith("PhoneValidateActivity"));

        // 400 is more than the 350 balance, so the screen refuses with its own string. The request
        // log must then hold no line starting with 1000/1011.
        withdraw(wallet, "400");
        assertEquals(wallet.getString(R.string.withdrawals_money_edit_greate), latestToast());
        assertFalse(server.getStore().requestLog().stream().anyMatch(l -> l.startsWith("1000/1011")));

        // 50 passes the balance check on the phone but is refused by the backend. The balance text
        // staying at 350 shows that nothing was taken off.
        withdraw(wallet, "50");
        waitFor("server refusal shown", () -> "Please bind your phone number first".equals(latestToast()));
        assertEquals("350", text(wallet, R.id.withdrawals_money_tv));
    }
}
