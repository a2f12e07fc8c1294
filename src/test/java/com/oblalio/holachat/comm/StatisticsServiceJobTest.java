/*
 * Drives the statistics background service against the local backend. It takes the service intent
 * the application started on launch, creates that service and signs in. It then waits for the
 * heartbeat request and for a best host to be stored after the 800/806 and 800/807 requests.
 * Finally it makes the default base URL unreachable, records a tracking event, and keeps asking
 * for an immediate upload until the local store is empty and the backend holds the record. The
 * static URLs in AppConstants are shared across tests, so they are reset afterwards.
 */
package com.oblalio.holachat.comm;

import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.statistics.dao.sqlite.SqliteStatisticsDao;
import com.oblalio.holachat.comm.statistics.services.StatisticsServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import deviceinfo.util.PrefUtil;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsServiceJobTest {
    /**
     * Kept so tearDown can destroy the created service; it stays null if the test fails before the
     * service is built.
     */
    private ServiceController<StatisticsServices> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        AppConstants.bestUrl = ""; // static: later tests talk to their own backend
    }

    /**
     * Prefix match on the backend's request log, so "800/807" matches any logged request line that
     * begins with it.
     */
    private static boolean logged(BackendServer server, String what) {
        return server.getStore().requestLog().stream().anyMatch(l -> l.startsWith(what));
    }

    @Test
    public void serviceSendsHeartbeatPicksBestHostAndUploadsTracking() {
        BackendServer server = startBackend();
        Application app = RuntimeEnvironment.getApplication();
        // The application already asked to start the service, so the test checks which class was
        // asked for and builds the service from that same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StatisticsServices.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(StatisticsServices.class, started).create();
        signIn("google-user-1");

        waitFor("heartbeat 900/920", () -> logged(server, "900/920"));
        waitFor("best host from 800/806 and 800/807",
                () -> !PrefUtil.getString(app, "HTTP_BEST_URL_KEY").isEmpty());
        assertTrue(logged(server, "800/807"));
        String best = PrefUtil.getString(app, "HTTP_BEST_URL_KEY");
        // The stored best host must end with this backend's port, which shows the choice came from
        // the probed server.
        assertTrue(best, best.endsWith(":" + server.getPort()));

        // Later requests go to the best host: the default one is now unreachable.
        String base = AppConstants.baseUrl;
        // Port 1 accepts no connection, so the upload can only succeed by going through the stored
        // best host.
        AppConstants.baseUrl = "http://127.0.0.1:1/";
        // Only trackers stored after this count are checked, so records from the heartbeat phase
        // cannot satisfy the wait.
        int before = server.getStore().list("trackers").size();
        ReportSender.report(app, "PAGE_T", "ACTION_T", "-1", "-1", "-1", "-1", "-1", "-1");
        // One batch is in flight at a time; a record stored meanwhile waits for the next trigger.
        waitFor("tracking upload 700/700, acknowledged records deleted", () -> {
            // Sent again on every poll rather than once, so a record that was stored while a batch
            // was in flight gets its own upload.
            app.sendBroadcast(new Intent("com.oblalio.holachat.immediately_report_ation"));
            return SqliteStatisticsDao.getInstance().loadStatistics(app).isEmpty()
                    && server.getStore().objs("trackers").stream().skip(before)
                    .anyMatch(t -> t.get("record").getAsString().contains("^ACTION_T^"));
        });
        // Restored only when both waits pass.
        AppConstants.baseUrl = base;
    }
}

