package com.oblalio.holachat.aini;

import static com.oblalio.holachat.testsupport.AppTestSupport.latestToast;
import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.view.VerifiCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Test
    public void codeIsSentWithCountdownAndNumberPlusCodeSignsIn() {
        BackendServer server = startBackend();
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        TextView codeButton = phone.findViewById(R.id.phone_code_btn);
        ((EditText) phone.findViewById(R.id.phone_edt)).setText("13800000000");
        codeButton.performClick();
        // The button's label ends in "s" once the countdown has begun.
        waitFor("code sent (900/944)", () -> codeButton.getText().toString().endsWith("s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // This ties the label to the looper clock: 2000 ms after the countdown began, it must read
        // "58s".
        assertEquals("58s", codeButton.getText().toString());

        ((EditText) phone.findViewById(R.id.phone_code_edt)).setText("999999");
        phone.findViewById(R.id.phone_login_btn).performClick();
        waitFor("the wrong code's message", () -> latestToast().equals("The verification code is wrong"));
        // A rejected code must not open any screen.
        assertTrue(shadowOf(phone).peekNextStartedActivity() == null);

        ((EditText) phone.findViewById(R.id.phone_code_edt)).setText(server.lastCode("13800000000"));
        phone.findViewById(R.id.phone_login_btn).performClick();
        Intent home = nextStarted(phone);
        assertEquals("com.oblalio.holachat.home.HomeActivity", home.getComponent().getClassName());
        assertEquals("10001", UserInfoBean.getHolaUserId(phone));
        // Polled, because the screen may close only after HomeActivity has been started.
        waitFor("phone screen closes", phone::isFinishing);
    }

    @Test
    public void aNumberWithThreeCodesSentGetsThePictureCodeFirst() {
        BackendServer server = startBackend();
        JsonObject sent = new JsonObject();
        sent.addProperty("mobile", "13900000002");
        sent.addProperty("sends", 3);
        server.getStore().add("phone_codes", sent);
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        TextView codeButton = phone.findViewById(R.id.phone_code_btn);
        ((EditText) phone.findViewById(R.id.phone_edt)).setText("13900000002");
        codeButton.performClick();
        waitFor("picture code asked", () -> ShadowDialog.getLatestDialog() instanceof VerifiCodeDialog);
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((EditText) captcha.findViewById(R.id.verifi_code_editText)).setText(sent.get("captcha").getAsString());
        captcha.findViewById(R.id.common_dialog_ok).performClick();
        waitFor("countdown", () -> codeButton.getText().toString().endsWith("s"));
        assertFalse(captcha.isShowing());
        // A non-empty last code shows that a code was sent once the picture code was accepted.
        assertFalse(server.lastCode("13900000002").isEmpty());
    }

    @Test
    public void formRefusesAShortNumberOrCode() {
        startBackend();
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        TextView codeButton = phone.findViewById(R.id.phone_code_btn);
        ((EditText) phone.findViewById(R.id.phone_edt)).setText("1380000");
        codeButton.performClick();
        // A 7-digit number is refused by toast before any request is made.
        assertEquals(phone.getString(R.string.phone_number_length_error), latestToast());
        ((EditText) phone.findViewById(R.id.phone_edt)).setText("13800000000");
        ((EditText) phone.findViewById(R.id.phone_code_edt)).setText("1234");
        phone.findViewById(R.id.phone_login_btn).performClick();
        // A 4-digit code is refused by toast even though the number is valid.
        assertEquals(phone.getString(R.string.phone_code_length_error), latestToast());
        settle();
        // After settling, the button still shows its first text, so no countdown started, and no
        // screen was opened.
        assertEquals(phone.getString(R.string.phone_code_tv), codeButton.getText().toString());
        assertEquals(null, shadowOf(phone).getNextStartedActivity());
    }
}
