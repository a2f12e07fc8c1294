package com.oblalio.holachat.user;

import static com.oblalio.holachat.testsupport.AppTestSupport.*;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class C2SmokeScratchTest {
    private void open(Class<? extends Activity> c, Intent i) {
        try {
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            settle();
            System.out.println("SMOKE OK " + c.getSimpleName() + " " + visibleTexts(a));
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + c.getSimpleName() + " " + t);
            for (StackTraceElement e : t.getStackTrace()) if (e.getClassName().startsWith("com.oblalio")) System.out.println("   at " + e);
            Throwable c2 = t.getCause(); if (c2 != null) { System.out.println(" cause " + c2); for (StackTraceElement e : c2.getStackTrace()) if (e.getClassName().startsWith("com.oblalio")) System.out.println("   at " + e);}
        }
    }
    @Test
    public void smoke() {
        startBackend();
        signIn("google-anchor-1");
        android.app.Application app = RuntimeEnvironment.getApplication();
        open(com.oblalio.holachat.user.myinfo.IdentityAuthActivity.class, new Intent(app, com.oblalio.holachat.user.myinfo.IdentityAuthActivity.class));
        com.oblalio.holachat.comm.bean.UserInfoBean me = com.oblalio.holachat.comm.database.user.UserInfoDao.findByUserId(app, "20001");
        open(com.oblalio.holachat.user.myinfo.CamgirlPriceActivity.class, new Intent(app, com.oblalio.holachat.user.myinfo.CamgirlPriceActivity.class).putExtra("userInfoBean", me));
        open(com.oblalio.holachat.user.myinfo.UserVideoDataActivity.class, new Intent(app, com.oblalio.holachat.user.myinfo.UserVideoDataActivity.class).putExtra("otherUserId", "20001").putExtra("title", "Videos"));
        open(com.oblalio.holachat.user.myinfo.YouYSettingActivity.class, new Intent(app, com.oblalio.holachat.user.myinfo.YouYSettingActivity.class));
        open(com.oblalio.holachat.user.UserInfoEditActivity.class, new Intent(app, com.oblalio.holachat.user.UserInfoEditActivity.class).putExtra("account", "new-1").putExtra("loginType", "6").putExtra("sex", 1));
        open(com.oblalio.holachat.user.CitySelectActivity.class, new Intent(app, com.oblalio.holachat.user.CitySelectActivity.class));
        open(com.oblalio.holachat.user.JobSelectActivity.class, new Intent(app, com.oblalio.holachat.user.JobSelectActivity.class));
        open(com.oblalio.holachat.user.myinfo.VideoPlayActivity.class, new Intent(app, com.oblalio.holachat.user.myinfo.VideoPlayActivity.class));
    }
}
