package com.oblalio.holachat.aini;

import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.holachat.R;

import org.robolectric.shadows.ShadowToast;

/** Small reads the area-A job tests share. */
final class AiniJobSupport {

    private AiniJobSupport() {
    }

    /** The text of the last toast (the app's toasts carry their own view), or "". */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return "";
        }
        TextView text = toast.getView().findViewById(R.id.toast_txt);
        return text == null ? "" : text.getText().toString();
    }
}
