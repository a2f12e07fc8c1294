package com.oblalio.holachat.setting;

import static com.oblalio.holachat.setting.AnchorApplyJobTest.startedScreen;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.oblalio.holachat.R;
import com.oblalio.holachat.user.myinfo.MoreManagerActivity;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AnchorCenterJobTest {

    private static Activity open(Activity center, int row, String screen) throws Exception {
        center.findViewById(row).performClick();
        Intent intent = startedScreen(center, screen);
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
        settle();
        System.out.println("SCREEN " + screen + " " + visibleTexts(a));
        return a;
    }

    @Test
    public void anchorCenterRowsOpenTheirTools() throws Exception {
        BackendServer server = startBackend();
        signIn("google-anchor-1");
        MoreManagerActivity more = Robolectric.buildActivity(MoreManagerActivity.class).setup().get();
        more.findViewById(R.id.more_anchor_center_linear).performClick();
        Intent centerIntent = startedScreen(more, "AnchorCenterActivity");
        Activity center = Robolectric.buildActivity(com.oblalio.holachat.setting.becamgirl.AnchorCenterActivity.class, centerIntent).setup().get();
        System.out.println("SCREEN center " + visibleTexts(center));
        open(center, R.id.anchorcenter_video_relat, "ValueToolActivity");
        open(center, R.id.anchorcenter_pointsrank_relat, "CamgirlRankingActivity");
        open(center, R.id.anchorcenter_sayhello_relat, "SayActivity");
        open(center, R.id.anchorcenter_bgvideo_relat, "AnchorBgVideoActivity");
        open(center, R.id.anchorcenter_data_relat, "LiveDataActivity");
        open(center, R.id.anchorcenter_income_relat, "Activity");
    }
}
