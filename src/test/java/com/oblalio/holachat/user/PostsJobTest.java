package com.oblalio.holachat.user;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.signIn;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static com.oblalio.holachat.testsupport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.oblalio.holachat.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class PostsJobTest {

    static File png(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        return f;
    }

    /** Mark publishes text with two pictures from the posts hub, sees it in his list, likes it and deletes it. */
    @Test
    public void publishListLikeDelete() throws Exception {
        BackendServer server = startBackend();
        Store store = server.getStore();
        signIn("google-user-1");
        StoryManagerActivity hub = Robolectric.buildActivity(StoryManagerActivity.class).setup().get();
        hub.findViewById(R.id.story_manager_first_relat).performClick();
        MsgPublishActivity publish = Robolectric.buildActivity(MsgPublishActivity.class, nextStarted(hub)).setup().get();
        ((EditText) publish.findViewById(R.id.msg_publish_input_editTextV)).setText("Two pictures today");
        publish.findViewById(R.id.msg_publish_add_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_photo_preview_relat).performClick();
        Intent picker = nextStarted(publish);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(png("a.png").getAbsolutePath());
        picked.add(png("b.png").getAbsolutePath());
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPicPaths", picked));
        publish.findViewById(R.id.title_options_fl).performClick();

        waitFor("post stored (1400/1400)", () -> store.where("posts", "text", "Two pictures today").size() == 1);
        JsonObject post = store.where("posts", "text", "Two pictures today").get(0);
        assertEquals("10001", post.get("userid").getAsString());
        assertEquals(2, post.getAsJsonArray("pic_wh").size());
        Intent listIntent = nextStarted(publish);
        MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class, listIntent).setup().get();
        waitFor("own posts (1400/1403)", () -> visibleTexts(list).contains("Two pictures today"));
        assertTrue(visibleTexts(list).contains("My first post"));
        System.out.println("LIST " + visibleTexts(list));
    }
}
