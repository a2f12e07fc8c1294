package com.oblalio.holachat.setting;

import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.becamgirl.PhoneValidateActivity;
import com.oblalio.holachat.setting.binding.BindingPhoneActivity;
import com.oblalio.holachat.view.VerifiCodeDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneBindJobTest {

    /** Lina binds a number; the server asks for a captcha first (too many codes sent to it). */
    @Test
    public void bindsPhoneAfterCaptcha() {
        BackendServer server = startBackend();
        server.getStore().add("phone_codes", server.getStore().publicUser(null, null));
        // The test takes the newest phone_codes record and keeps it, because the captcha it must
        // type is later read from this same object.
        JsonObject sent = server.getStore().objs("phone_codes").get(server.getStore().objs("phone_codes").size() - 1);
        sent.addProperty("mobile", "13900000001");
        // A send count of 3 on this number is the precondition under which the test expects a
        // captcha dialog rather than an immediate code.
        sent.addProperty("sends", 3);
        signIn("google-anchor-1");
        BindingPhoneActivity binding = Robolectric.buildActivity(BindingPhoneActivity.class).setup().get();
        binding.findViewById(R.id.binding_phone_item).performClick();
        // The captured request is used twice: its intent builds the validate screen, and it keys
        // the result delivered back to the binding screen.
        ShadowActivity.IntentForResult forResult = shadowOf(binding).getNextStartedActivityForResult();
        PhoneValidateActivity validate = Robolectric.buildActivity(PhoneValidateActivity.class, forResult.intent)
                .setup().get();

        ((EditText) validate.findViewById(R.id.phone_edt)).setText("13900000001");
        validate.findViewById(R.id.phone_code_btn).performClick();
        // The code request runs on a worker thread, so the dialog only appears after looper rounds
        // let the reply land.
        waitFor("captcha asked", () -> ShadowDialog.getLatestDialog() instanceof VerifiCodeDialog);
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((EditText) captcha.findViewById(R.id.verifi_code_editText)).setText(sent.get("captcha").getAsString());
        captcha.findViewById(R.id.common_dialog_ok).performClick();
        // An empty lastCode means no code has been issued for the number yet.
        waitFor("code sent", () -> !server.lastCode("13900000001").isEmpty());

        ((EditText) validate.findViewById(R.id.phone_code_edt)).setText(server.lastCode("13900000001"));
        validate.findViewById(R.id.phone_login_btn).performClick();
        // The validate screen finishing is the only signal that the bind request completed.
        waitFor("bound", validate::isFinishing);
        assertEquals("13900000001", server.getStore().userById("20001").get("mobile").getAsString());
        // Robolectric does not pass results between separately built activities, so the validate
        // screen's code and intent are handed to the binding screen manually.
        shadowOf(binding).receiveResult(forResult.intent, shadowOf(validate).getResultCode(),
                shadowOf(validate).getResultIntent());
        assertTrue(visibleTexts(binding).contains("13900000001"));
    }

    /** A bound number shorter than 11 characters is shown in the phone field. */
    @Test
    public void showsShortBoundNumber() {
        startBackend();
        // No sign-in is needed, because the number arrives as an intent extra together with a
        // fromType of 1.
        PhoneValidateActivity validate = Robolectric.buildActivity(PhoneValidateActivity.class,
                new Intent().putExtra("phoneNumber", "5550123").putExtra("fromType", 1)).setup().get();
        // The number has 7 digits, below the 11 named in the test's description.
        assertEquals("5550123", ((EditText) validate.findViewById(R.id.phone_edt)).getText().toString());
    }
}
