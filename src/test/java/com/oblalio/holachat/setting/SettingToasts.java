package com.oblalio.holachat.setting;

import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

import com.oblalio.holachat.R;

/** The text of the app's latest toast (ToastUtils shows it in a custom view). */
final class SettingToasts {
    private SettingToasts() {
    }

    static String latest() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView text = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_txt);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
