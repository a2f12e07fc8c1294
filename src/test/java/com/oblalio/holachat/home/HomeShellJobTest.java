/*
 * openHome is shared by the other home tests: it signs in, builds HomeActivity through setup and
 * settles pending work. The first test checks the five tabs. Tapping tab 3 moves the pager and the
 * current tab and brings up the permission dialog. After the dialog's button is tapped, the asked
 * permissions are granted and the result is reported, which must lead to the 100/182 update-check
 * request. The second test only creates home with no session and expects a redirect to
 * LoginActivity and a finishing activity.
 */
package com.oblalio.holachat.home;

import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.oblalio.holachat.R;
import com.oblalio.holachat.view.PermissionRequireDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeShellJobTest {

    /** Opens home for the account as the sign-in screen does. */
    static HomeActivity openHome(String account) {
        signIn(account);
        // setup runs create, start and resume, so the screen is visible; settle then runs pending
        // work before callers look up views.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        settle();
        return home;
    }

    @Test
    public void fiveTabsTapShowsPageAndChecksRun() {
        BackendServer server = startBackend();
        HomeActivity home = openHome("google-user-1");
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_header_tab)).getChildAt(0);
        assertEquals(5, strip.getChildCount());
        strip.getChildAt(3).performClick();
        assertEquals(3, ((ViewPager) home.findViewById(R.id.home_content_container)).getCurrentItem());
        assertEquals(3, home.getCurrentTab());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof PermissionRequireDialog && prompt.isShowing());
        prompt.findViewById(R.id.permission_require_start_btn).performClick();
        // Grants whatever the dialog actually asked for, so the test does not hard-code a
        // permission list.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Robolectric does not deliver the permission result itself, so it is passed here; a
        // zero-filled array marks each permission as PackageManager.PERMISSION_GRANTED.
        home.onRequestPermissionsResult(666, asked, new int[asked.length]);
        // The trailing space keeps "100/182 " from matching a longer command that begins with the
        // same digits.
        waitFor("update check", () -> server.getStore().requestLog().stream().anyMatch(l -> l.startsWith("100/182 ")));
    }

    @Test
    public void withoutSessionHomeSendsToLogin() {
        startBackend();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).create().get();
        // Only created, as for a screen that finishes in onCreate: it is never started or shown.
        assertEquals("com.oblalio.holachat.aini.LoginActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
