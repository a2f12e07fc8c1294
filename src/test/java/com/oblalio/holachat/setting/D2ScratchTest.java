package com.oblalio.holachat.setting;

import static com.oblalio.holachat.testsupport.AppTestSupport.*;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class D2ScratchTest {
    void open(Class<? extends Activity> c, Object... kv) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < kv.length; k += 2) {
            if (kv[k + 1] instanceof Integer) i.putExtra((String) kv[k], (Integer) kv[k + 1]);
            else if (kv[k + 1] instanceof Boolean) i.putExtra((String) kv[k], (Boolean) kv[k + 1]);
            else i.putExtra((String) kv[k], (String) kv[k + 1]);
        }
        org.robolectric.android.controller.ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, i);
        try {
            Activity a = ctl.setup().get();
            for (int r = 0; r < 15; r++) settle();
            System.out.println("SCRATCH " + c.getSimpleName() + " " + visibleTexts(a));
        } catch (Throwable t) {
            System.out.println("SCRATCH " + c.getSimpleName() + " FAILED " + t);
            t.printStackTrace(System.out);
            bad(ctl.get().getWindow().getDecorView());
        }
    }

    void bad(android.view.View v) {
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) {
                android.view.View ch = g.getChildAt(k);
                if (g instanceof android.widget.LinearLayout && !(ch.getLayoutParams() instanceof android.widget.LinearLayout.LayoutParams))
                    System.out.println("SCRATCH BAD " + (ch.getId() > 0 ? ch.getResources().getResourceEntryName(ch.getId()) : "?") + " " + ch.getClass().getSimpleName() + " in " + (g.getId() > 0 ? g.getResources().getResourceEntryName(g.getId()) : "?"));
                bad(ch);
            }
        }
    }

    @Test
    public void all() {
        startBackend();
        signIn("google-user-1");
        open(com.oblalio.holachat.setting.userinfo.camgirl.IntimateActivity.class, "vUserId", "20001", "name", "Lina");
        open(com.oblalio.holachat.setting.userinfo.camgirl.CamgirlInfoActivity.class, "vUserId", "20001");
        open(com.oblalio.holachat.setting.userinfo.camgirl.EvaluateActivity.class, "vUserId", "20001", "type", 2);
        open(com.oblalio.holachat.setting.userinfo.camgirl.UserImpressionActivity.class, "vUserId", "20001");
        open(com.oblalio.holachat.setting.userinfo.camgirlphoto.CamgrilPhotoActivity.class, "vUserId", "20001");
        open(com.oblalio.holachat.setting.userinfo.camgirl.StickyActivity.class);
        open(com.oblalio.holachat.setting.userinfo.camgirl.CamgirlRegulationActivity.class);
        open(com.oblalio.holachat.setting.userinfo.MyUserInfoActivity.class);
        open(com.oblalio.holachat.setting.callrecord.CallRecordActivity.class);
        open(com.oblalio.holachat.setting.extension.DivideIntoActivity.class);
        open(com.oblalio.holachat.setting.online.OnLineTimeActivity.class);
    }
}
