package com.oblalio.holachat.chat;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.holachat.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Reads the app's dialogs and custom-view toasts in the chat and call tests. */
public final class ChatTestUi {

    private ChatTestUi() {
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.widget.ListView && ((android.widget.ListView) v).getChildCount() == 0
                && ((android.widget.ListView) v).getAdapter() != null) {
            // a toast's list is never laid out: render its rows
            android.widget.ListAdapter a = ((android.widget.ListView) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                collect(a.getView(i, null, (ViewGroup) v), out);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Texts of the dialog shown last ("" list when none). */
    public static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? new ArrayList<>() : texts(d.getWindow().getDecorView());
    }

    /** Presses OK on the TipsDialog shown last. */
    public static void pressOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
    }

    /** Text of the last toast, plain or with the app's custom view ("" when none). */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return "";
        }
        String plain = ShadowToast.getTextOfLatestToast();
        View view = ShadowToast.getLatestToast().getView();
        return plain != null && !plain.isEmpty() ? plain : view == null ? "" : String.join(" ", texts(view));
    }
}
