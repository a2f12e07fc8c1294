package deviceinfo.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens with their open and close animations.
 */
public class IntentUtils {

    /**
     * Starts the intent for a result with the given enter/exit animations; finish also closes
     * the calling activity.
     */
    public static void startActivityForResult(Activity activity, boolean finish, Intent intent, int requestCode, int enterAnim, int exitAnim) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(enterAnim, exitAnim);
        if (finish) {
            activity.finish();
        }
    }
}
