package com.oblalio.holachat.setting;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.extension.DivideIntoActivity;
import com.oblalio.holachat.setting.extension.ExtensionActivity;
import com.oblalio.holachat.setting.extension.UserRewardActivity;

@RunWith(RobolectricTestRunner.class)
public class ReferralJobTest {

    /** Lina's referral page (1000/1002) opens her invited friends (1000/1003) and rewards (1000/1006), saves the QR image and opens withdrawal. */
    @Test
    public void referralPageOpensFriendsRewardsQrAndWithdrawal() {
        startBackend();
        signIn("google-anchor-1");
        DivideIntoActivity page = Robolectric.buildActivity(DivideIntoActivity.class).setup().get();
        TextView invited = page.findViewById(R.id.dividinto_invitation_number_tv);
        // The invitation count is filled from a reply, so the looper is run until it reads "2".
        waitFor("1000/1002", () -> "2".equals(invited.getText().toString()));
        // The reward total is read without waiting, on the expectation that it arrives with the
        // same reply as the invitation count.
        assertEquals("30", ((TextView) page.findViewById(R.id.dividinto_reward_number_tv)).getText().toString());

        page.findViewById(R.id.dividinto_success_linear).performClick();
        Intent friends = nextStarted(page);
        // The class name is checked before the screen is built, so a wrong target fails here with
        // a clear message.
        assertEquals(ExtensionActivity.class.getName(), friends.getComponent().getClassName());
        Activity ext = Robolectric.buildActivity(ExtensionActivity.class, friends).setup().get();
        waitFor("invited friends", () -> visibleTexts(ext).contains("Ken"));

        page.findViewById(R.id.dividinto_reward_linear).performClick();
        Activity rewards = Robolectric.buildActivity(UserRewardActivity.class, nextStarted(page)).setup().get();
        // Rewards are matched by the exact text "+30", the amount with its sign.
        waitFor("rewards", () -> visibleTexts(rewards).contains("+30"));
        // the row's content line is the id the server sends ("r-1" as 1)
        assertEquals("1", ((TextView) rewards.findViewById(R.id.reward_content_tv)).getText().toString());

        page.findViewById(R.id.share_code_linear).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        // Settling lets the dialog lay out its preview before the button captures it.
        settle(); // the preview is laid out before it is captured
        qr.findViewById(R.id.sure_btn).performClick();
        // the QR preview is saved to the camera album (the gallery insert itself needs a real image decoder)
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        // Exactly one non-empty file must exist, which also shows that the QR image was saved only
        // once.
        assertTrue(saved != null && saved.length == 1 && saved[0].length() > 0);

        page.findViewById(R.id.divideinto_withdrawal_tv).performClick();
        Intent withdraw = nextStarted(page);
        // Only the class name suffix is compared, and the withdrawal screen is not built.
        assertTrue(withdraw.getComponent().getClassName().endsWith(".pay.WithdrawalsPayActivity"));
    }
}
