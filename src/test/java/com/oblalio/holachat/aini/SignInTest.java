package com.oblalio.holachat.aini;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signInWithFacebook;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void knownFacebookAccountGoesHome() {
        ActivityController<LoginActivity> login = signInWithFacebook("fb-user-2");
        Intent next = nextStarted(login.get());
        assertEquals("com.oblalio.holachat.home.HomeActivity", next.getComponent().getClassName());
        waitFor("login screen closes", () -> login.get().isFinishing());
    }
}
