package com.oblalio.holachat.home;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblalio.holachat.R;

/** Finds shown views of the home screens by their text, as a person would. */
final class HomeViews {
    private HomeViews() {
    }

    /** The first shown TextView whose text starts with prefix. */
    static TextView text(Activity activity, String prefix) {
        return text(activity.getWindow().getDecorView(), prefix);
    }

    static TextView text(View root, String prefix) {
        TextView found = find(root, prefix);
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

    /** The row of a menu dialog (MenuDialog, TagMenuDialog) that shows the text. */
    static View menuRow(Dialog menu, String text) {
        View v = text(menu.getWindow().getDecorView(), text);
        while (v.getId() != R.id.menu_item_relat) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The ImageView with the id that shows the drawable (ids repeat across the home tabs). */
    static ImageView withId(Activity activity, int id, int drawable) {
        ImageView found = withId(activity.getWindow().getDecorView(), id, drawable);
        assertNotNull("no view " + id, found);
        return found;
    }

    private static ImageView withId(View view, int id, int drawable) {
        if (view.getId() == id && view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView v = withId(((ViewGroup) view).getChildAt(i), id, drawable);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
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
