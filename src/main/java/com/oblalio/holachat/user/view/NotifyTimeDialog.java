package com.oblalio.holachat.user.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.view.loopview.LoopView;
import com.oblalio.holachat.view.loopview.OnLoopItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with hour and minute wheels. It reports the choice as "HH:MM" together with both
 * wheel indices.
 */
public class NotifyTimeDialog {
    private Activity activity;
    private TextView cancelView, titleView, confirmView;
    private View contentView;
    private Dialog dialog;
    private OnTimeSelectedListener listener;
    private LoopView hourLoop, minuteLoop;
    private String hourUnit = "小时", minuteUnit = "分钟";
    private List<String> hourItems = new ArrayList<>();
    private List<String> minuteItems = new ArrayList<>();
    private String selectedHour = "", selectedMinute = "";
    private int hourIndex = 0, minuteIndex = 0;
    private int type = 1;
    private String time = "";
    private String title;

    public NotifyTimeDialog(Activity act, int type, String title, String time, OnTimeSelectedListener listener) {
        activity = act;
        this.listener = listener;
        this.title = title;
        // The units are read before populateItems runs, because each item is a number followed by
        // its unit and confirm strips that exact unit again.
        hourUnit = act.getResources().getString(R.string.select_time_company);
        minuteUnit = act.getResources().getString(R.string.select_min_company);
        this.time = time;
        this.type = type;
        populateItems();
        // This must run after populateItems, because it searches the filled item lists.
        this.parseInitialTime();
    }

    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    private void confirm() {
        // Removing the unit leaves the zero-padded number, so hour item 7 and minute item 5 give
        // "07:05".
        selectedHour = hourItems.get(hourIndex).replace(hourUnit, "");
        selectedMinute = minuteItems.get(minuteIndex).replace(minuteUnit, "");
        String timeStr = selectedHour + ":" + selectedMinute;
        listener.onTimeSelected(type, timeStr, hourIndex, minuteIndex);
        dismissDialog();
    }

    /**
     * Picks the first item that contains each part. For example, "08:30" gives hourIndex 8 and
     * minuteIndex 30. If time is empty, has no ':', or a part matches nothing, the previous index
     * is kept.
     */
    private void parseInitialTime() {
        if (!TextUtils.isEmpty(time)) {
            String[] parts = time.split(":");
            if (parts.length > 1) {
                for (int i = 0; i < hourItems.size(); i++) {
                    if (hourItems.get(i).contains(parts[0])) {
                        hourIndex = i;
                        break;
                    }
                }
                for (int j = 0; j < minuteItems.size(); j++) {
                    if (minuteItems.get(j).contains(parts[1])) {
                        minuteIndex = j;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Appends without clearing the lists, so it is meant to run once. A second call would double
     * the lists.
     */
    public void populateItems() {
        for (int i = 0; i < 24; i++) {
            String hourStr = (i < 10 ? "0" + i : i + "");
            hourItems.add(hourStr + hourUnit);
        }
        for (int i = 0; i <= 59; i++) {
            String minuteStr = (i < 10 ? "0" + i : i + "");
            minuteItems.add(minuteStr + minuteUnit);
        }
    }

    /**
     * The indices are not reset here. The new values only take effect in the wheels on the next
     * show().
     */
    public void update(String title, String time, int type) {
        this.title = title;
        this.time = time;
        this.type = type;
        parseInitialTime();
    }

    /**
     * The Dialog object is reused, but the layout is inflated fresh on every call.
     */
    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.select_notify_time_dialog, null);
        RelativeLayout itemRelat = (RelativeLayout) dialogView.findViewById(R.id.notify_time_dialog_item_relat);
        contentView = dialogView.findViewById(R.id.notify_time_dialog_relat);
        hourLoop = (LoopView) dialogView.findViewById(R.id.notify_time_loopview);
        minuteLoop = (LoopView) dialogView.findViewById(R.id.notify_time_minute_loopview);
        cancelView = (TextView) dialogView.findViewById(R.id.notify_time_cancel_tv);
        titleView = (TextView) dialogView.findViewById(R.id.notify_time_title_tv);
        confirmView = (TextView) dialogView.findViewById(R.id.notify_time_sure_tv);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismissDialog();
            }
        });
        // The empty listener makes the panel clickable, so taps on it don't fall through to the
        // outer layout, which dismisses.
        itemRelat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               confirm();
            }
        });

        hourLoop.setListener(new OnLoopItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hourIndex = index;
            }
        });
        minuteLoop.setListener(new OnLoopItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                minuteIndex = index;
            }
        });

        hourLoop.setItems(hourItems);
        minuteLoop.setItems(minuteItems);

        dialog.setContentView(dialogView);
        // Sets MATCH_PARENT width and WRAP_CONTENT height. The gravity value 80 below is
        // Gravity.BOTTOM.
        dialog.getWindow().setLayout(-1, -2);
        titleView.setText(title);
        // Positions are set after setItems so the wheels open on the parsed or last selected time.
        hourLoop.setCurrentPosition(hourIndex);
        minuteLoop.setCurrentPosition(minuteIndex);
        dialog.getWindow().setGravity(80);
        dialog.show();
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(int type, String time, int hourIndex, int minuteIndex);
    }
}
