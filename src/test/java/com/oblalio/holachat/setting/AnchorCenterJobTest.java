package com.oblalio.holachat.setting;

import static com.oblalio.holachat.setting.AnchorApplyJobTest.startedScreen;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.becamgirl.AnchorCenterActivity;
import com.oblalio.holachat.user.myinfo.MoreManagerActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AnchorCenterJobTest {

    /** Opens the row's screen and waits until it shows the texts the backend's data gives. */
    private static void opens(Activity center, int row, String screen, String... shown) throws Exception {
        center.findViewById(row).performClick();
        Intent intent = startedScreen(center, screen);
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        waitFor(screen + " shows " + Arrays.toString(shown),
                () -> Arrays.stream(shown).allMatch(String.join("|", visibleTexts(a))::contains));
    }

    /** Lina, a host, opens the anchor center from the settings hub and each of its rows. */
    @Test
    public void anchorCenterRowsOpenTheirTools() throws Exception {
        startBackend();
        signIn("google-anchor-1");
        MoreManagerActivity more = Robolectric.buildActivity(MoreManagerActivity.class).setup().get();
        more.findViewById(R.id.more_anchor_center_linear).performClick();
        Activity center = Robolectric.buildActivity(AnchorCenterActivity.class,
                startedScreen(more, "AnchorCenterActivity")).setup().get();
        waitFor("broker and price", () -> visibleTexts(center).containsAll(Arrays.asList("Sunrise Agency", "60")));

        opens(center, R.id.anchorcenter_video_relat, "ValueToolActivity", "1,200/1,500", "40", "60", "80");
        opens(center, R.id.anchorcenter_pointsrank_relat, "CamgirlRankingActivity", "Today", "Sofia", "Mia");
        opens(center, R.id.anchorcenter_sayhello_relat, "SayActivity", "Hi! Want to video chat?");
        opens(center, R.id.anchorcenter_bgvideo_relat, "AnchorBgVideoActivity");
        opens(center, R.id.anchorcenter_data_relat, "LiveDataActivity", "Lina", "185");
        opens(center, R.id.anchorcenter_income_relat, "InExpenditureActivity");
    }
}
