package com.oblalio.holachat.home;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Finds shown views of the home screens by their text, as a person would. */
final class HomeViews {
    private HomeViews() {
    }

    /** The first shown TextView whose text starts with prefix. */
    static TextView text(Activity activity, String prefix) {
        TextView found = find(activity.getWindow().getDecorView(), prefix);
        assertNotNull("no view shows " + prefix, found);
        return found;
    }

    /** The list row (a RecyclerView's child) that holds the text. */
    static View row(Activity activity, String prefix) {
        View v = text(activity, prefix);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The first shown TextView whose text starts with prefix, or null. */
    static TextView find(Activity activity, String prefix) {
        return find(activity.getWindow().getDecorView(), prefix);
    }

    static TextView find(View view, String prefix) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = find(((ViewGroup) view).getChildAt(i), prefix);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
