package com.oblalio.holachat.comm.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.oblalio.holachat.comm.callback.Task;

/**
 * List helpers: spacer rows, scrolling to the top, and finishing a wait after a minimum time.
 */
public class ListViewUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs the task on the main thread once at least minDelay ms have passed since startTime
     * (System.currentTimeMillis), so a loading state is seen for that long.
     */
    public static void runAfterMinDelay(long startTime, long minDelay, final Task task) {
        long left = minDelay - (System.currentTimeMillis() - startTime);
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        }, Math.max(0, left));
    }

    /** A full-width empty view of the given height and background colour. */
    public static View createSpacerView(Context context, int height, int colorRes) {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setBackgroundColor(context.getResources().getColor(colorRes));
        return view;
    }

    public static void scrollListToTop(Context context, AbsListView listView) {
        if (listView == null) {
            return;
        }
        stopScroll(context, listView);
        listView.setSelection(0);
    }

    /** A double tap on the title scrolls the list to its top. */
    public static void bindScrollToTopOnClick(final Context context, View titleView, final AbsListView listView) {
        titleView.setOnClickListener(new View.OnClickListener() {
            private long lastClick;

            @Override
            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                if (now - lastClick < 500) {
                    scrollListToTop(context, listView);
                }
                lastClick = now;
            }
        });
    }

    /** Stops a running fling. */
    public static void stopScroll(Context context, AbsListView listView) {
        if (listView != null) {
            listView.smoothScrollBy(0, 0);
        }
    }
}
