/*
 * Robolectric tests of the host's anchor center, signed in as the seeded host account. They cover
 * saving a price and a greeting, each row opening its screen, live-data figures for two ranges,
 * and a background video being set and deleted. center() signs in and goes from the settings hub
 * to the center. opens() taps a row, takes the queued Intent, builds that activity by reflection,
 * and waits until its visible texts contain each given string. The expected texts come from the
 * backend's seeded data, which some tests change first through the Store.
 */
package com.oblalio.holachat.setting;

import static com.oblalio.holachat.setting.AnchorApplyJobTest.startedScreen;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import com.oblalio.holachat.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblalio.holachat.setting.becamgirl.AnchorCenterActivity;
import com.oblalio.holachat.setting.say.AddSayActivity;
import com.oblalio.holachat.user.myinfo.MoreManagerActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class AnchorCenterJobTest {

    /** Opens the row's screen and waits until it shows the texts the backend's data gives. */
    private static Activity opens(Activity center, int row, String screen, String... shown) throws Exception {
        // Class.forName on the Intent's component builds whatever screen the row started, without
        // the test naming the class. asSubclass throws ClassCastException if that class is not an
        // Activity.
        center.findViewById(row).performClick();
        Intent intent = startedScreen(center, screen);
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // The visible texts are joined with '|' and each expected string only has to be a
        // substring, so "Lina" would also match "Lina Cruz". With no strings given, allMatch is
        // true at once and the wait ends immediately.
        waitFor(screen + " shows " + Arrays.toString(shown),
                () -> Arrays.stream(shown).allMatch(String.join("|", visibleTexts(a))::contains));
        return a;
    }

    private static Activity center() {
        // Signs in before the hub is built, so the hub loads this user.
        signIn("google-anchor-1");
        MoreManagerActivity more = Robolectric.buildActivity(MoreManagerActivity.class).setup().get();
        more.findViewById(R.id.more_anchor_center_linear).performClick();
        return Robolectric.buildActivity(AnchorCenterActivity.class, startedScreen(more, "AnchorCenterActivity")).setup().get();
    }

    /** Lina picks the 40-gem video price (the center shows it) and adds a greeting. */
    @Test
    public void priceAndGreetingAreSaved() throws Exception {
        BackendServer server = startBackend();
        JsonObject lina = server.getStore().userById("20001");
        Activity center = center();
        // The center showed 60 before. Tapping the first price row must set m_fee to 40, and the
        // center then has to show 40 as well.
        Activity tool = opens(center, R.id.anchorcenter_video_relat, "ValueToolActivity", "40");
        RecyclerView prices = tool.findViewById(R.id.valuetool_recyclerview);
        prices.getChildAt(0).findViewById(R.id.value_tool_gems_linear).performClick();
        waitFor("price stored and shown", () -> lina.get("m_fee").getAsInt() == 40
                && visibleTexts(center).contains("40"));

        // The greeting screen already lists a seeded greeting. After one is added, the says table
        // holds two rows for 20001.
        Activity say = opens(center, R.id.anchorcenter_sayhello_relat, "SayActivity", "Hi! Want to video chat?");
        say.findViewById(R.id.title_options_fl).performClick();
        // AddSayActivity is built from the Intent the greeting screen queued, not from anything
        // the center queued.
        Activity add = Robolectric.buildActivity(AddSayActivity.class, startedScreen(say, "AddSayActivity")).setup().get();
        ((EditText) add.findViewById(R.id.add_say_edt)).setText("Fancy a chat tonight?");
        add.findViewById(R.id.title_options_fl).performClick();
        waitFor("greeting listed", () -> String.join("|", visibleTexts(say)).contains("Fancy a chat tonight?"));
        assertEquals(2, server.getStore().where("says", "userid", "20001").size());
    }

    /** Lina, a host, opens the anchor center from the settings hub and each of its rows. */
    @Test
    public void anchorCenterRowsOpenTheirTools() throws Exception {
        startBackend();
        Activity center = center();
        // The broker name and the current price of 60 come from Lina's seeded record.
        waitFor("broker and price", () -> visibleTexts(center).containsAll(Arrays.asList("Sunrise Agency", "60")));

        opens(center, R.id.anchorcenter_video_relat, "ValueToolActivity", "1,200/1,500", "40", "60", "80");
        Activity ranking = opens(center, R.id.anchorcenter_pointsrank_relat, "CamgirlRankingActivity", "Today", "Sofia", "Mia");
        ranking.findViewById(R.id.home_ranking_head_time_tv).performClick(); // the period picker
        waitFor("period picker", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.menu_listview) != null);
        // populateItems creates the dialog list's item views so getChildAt can reach them. The
        // third entry switches the ranking to "This week".
        android.widget.ListView periods = ShadowDialog.getLatestDialog().findViewById(R.id.menu_listview);
        shadowOf(periods).populateItems();
        periods.getChildAt(2).findViewById(R.id.menu_item_relat).performClick();
        waitFor("this week's ranking", () -> String.join("|", visibleTexts(ranking)).contains("This week"));
        opens(center, R.id.anchorcenter_sayhello_relat, "SayActivity", "Hi! Want to video chat?");
        opens(center, R.id.anchorcenter_bgvideo_relat, "AnchorBgVideoActivity");
        Activity live = opens(center, R.id.anchorcenter_data_relat, "LiveDataActivity", "Lina");
        live.findViewById(R.id.title_options_right_seconde_img).performClick(); // the FAQ (2000/2012)
        // The FAQ dialog's texts are joined by AnchorApplyJobTest.texts over its decor view, so
        // the question is matched as a substring.
        waitFor("FAQ shown", () -> ShadowDialog.getLatestDialog() != null && AnchorApplyJobTest.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("How are points counted?"));
        // No texts are given, so only the opening is checked and the wait ends once the activity
        // is built.
        opens(center, R.id.anchorcenter_income_relat, "InExpenditureActivity");
    }

    /** Lina's live data (2000/2007) counts her calls and gifts of the chosen range: the last 30 days, then today. */
    @Test
    public void liveDataFiguresFollowTheRange() throws Exception {
        Store store = startBackend().getStore();
        // Removes every seeded call to 20001, so the figures count only the three records added
        // below.
        store.where("call_records", "to", "20001").forEach(c -> store.remove("call_records", c));
        // Times use this format in the local zone. There is one 600 s call now, one 0 s call three
        // days ago, and a 50-coin gift three days ago.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = format.format(new Date());
        String earlier = format.format(new Date(System.currentTimeMillis() - 3 * 86400000L));
        store.add("call_records", (JsonObject) JsonParser.parseString("{\"to\": \"20001\", \"total_time\": 600, \"time\": \"" + now + "\"}"));
        store.add("call_records", (JsonObject) JsonParser.parseString("{\"to\": \"20001\", \"total_time\": 0, \"time\": \"" + earlier + "\"}"));
        store.add("gift_sends", (JsonObject) JsonParser.parseString("{\"to\": \"20001\", \"coin\": 50, \"time\": \"" + earlier + "\"}"));
        Activity live = opens(center(), R.id.anchorcenter_data_relat, "LiveDataActivity", "Last 30 days");
        // Last 30 days: 2 calls; a connect rate of 50 fits 1 of the 2 calls having time above
        // zero; 50 gift points from the single gift.
        assertEquals(Arrays.asList("2", "50", "50"), figures(live));
        live.findViewById(R.id.broker_data_time_linear).performClick();
        android.widget.ListView ranges = ShadowDialog.getLatestDialog().findViewById(R.id.menu_listview);
        shadowOf(ranges).populateItems();
        // The first range entry is today, which holds only the call made now: 1 call, a connect
        // rate of 100, and 0 gift points because the gift was three days ago.
        ranges.getChildAt(0).findViewById(R.id.menu_item_relat).performClick();
        waitFor("today's figures", () -> figures(live).equals(Arrays.asList("1", "100", "0")));
    }

    /** Calls, connect rate and gift points as the live-data page shows them. */
    private static java.util.List<String> figures(Activity live) {
        // The order is calls, connect rate, gift points, the same order as the expected lists in
        // the test.
        return Arrays.asList(((TextView) live.findViewById(R.id.broker_videochat_frequency_tv)).getText().toString(),
                ((TextView) live.findViewById(R.id.broker_connectrate_tv)).getText().toString(),
                ((TextView) live.findViewById(R.id.broker_gifreward_tv)).getText().toString());
    }

    /** Lina sets a background video from her gallery (uploaded, 2000/2010), then deletes it (2000/2011). */
    @Test
    public void backgroundVideoIsSavedAndDeleted() throws Exception {
        BackendServer server = startBackend();
        JsonObject lina = server.getStore().userById("20001");
        Activity center = center();
        Activity bg = opens(center, R.id.anchorcenter_bgvideo_relat, "AnchorBgVideoActivity");
        bg.findViewById(R.id.anchor_bgvideo_add_img).performClick();
        // Any descriptor resolves to the "bg" clip, which gets an 8000 ms duration and a 320×180
        // frame.
        DataSource.setFileDescriptorTransform((fd, offset) -> "bg");
        DataSource clip = DataSource.toDataSource(new FileDescriptor());
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addFrame(clip, 1, Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        // A 4000-byte zero-filled file with bg.mp4 in its name; the stored video URL must contain
        // that name.
        File video = new File(System.getProperty("java.io.tmpdir"), "d1-" + System.nanoTime() + "-bg.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4000]);
        }
        // startedFor skips other for-result Intents until the gallery pick with request code 100.
        shadowOf(bg).receiveResult(AnchorApplyJobTest.startedFor(bg, 100), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        bg.findViewById(R.id.title_options_fl).performClick();
        // Saving finishes the screen; afterwards Lina's record must hold video_backgorund_info
        // with the uploaded URL.
        waitFor("background video saved", bg::isFinishing);
        assertTrue(lina.getAsJsonObject("video_backgorund_info").get("video").getAsString().contains("bg.mp4"));

        // A new screen is opened from the center for the delete. The dialog's OK must remove the
        // whole video_backgorund_info field from Lina's record.
        Activity again = opens(center, R.id.anchorcenter_bgvideo_relat, "AnchorBgVideoActivity");
        again.findViewById(R.id.anchor_bgvideo_delete_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        waitFor("background video deleted", () -> !lina.has("video_backgorund_info"));
    }
}
