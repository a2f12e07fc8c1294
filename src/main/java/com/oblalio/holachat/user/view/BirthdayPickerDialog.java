package com.oblalio.holachat.user.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.setting.becamgirl.data.CharmInfoParser;
import com.oblalio.holachat.view.loopview.LoopView;
import com.oblalio.holachat.view.loopview.OnLoopItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with year, month and day wheels. It reports the chosen date as year-month-day
 * joined by '-'.
 */
public class BirthdayPickerDialog {

    private LoopView yearLoop, monthLoop, dayLoop;

    private TextView titleView;

    private View confirmLayout;

    private Activity activity;

    private View dialogView;

    private String title;

    private String selectedYear = "";
    private String selectedMonth = "12";
    private String selectedDay = "31";
    private int maxYear;
    private int yearRange;

    private List<String> years = new ArrayList<>();
    private List<String> months = new ArrayList<>();
    private List<String> days = new ArrayList<>();

    private OnDateSelectedListener listener;

    private Dialog dialog;

    private int yearIndex = 0;
    private int monthIndex = 0;
    private int dayIndex = 0;
    private int pendingYearIndex = -1;
    private String initialDate = "";

    public BirthdayPickerDialog(Activity activity, String title, int yearRange, String defaultValue, OnDateSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.title = title;

        this.yearRange = yearRange;
        this.initialDate = defaultValue;
        // The newest year is taken from server time, not device time. The year list ends five
        // years before it.
        this.maxYear = CharmInfoParser.getYear(ServerTimeManager.getInstance(activity.getApplicationContext()).getServerTimeMillis());

        initData();
    }

    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    private void confirm() {
        // Month and day are two-digit once a wheel has been moved. Until then, they keep the text
        // parsed from the initial date.
        String dateString = selectedYear + "-" + selectedMonth + "-" + selectedDay;//选中的生日
        listener.onDateSelected(dateString);
        dismissDialog();
    }

    /**
     * Rebuilds the day list for the given 1-based month and selectedYear, which must parse as an
     * int. dayIndex is clamped into range, so 31 in a 30-day month becomes index 29.
     */
    private void updateDays(int selectMonth) {
        int dayCount = HomeHelper.getDaysInMonth(selectMonth, Integer.parseInt(selectedYear));
        days.clear();
        for (int i = 1; i <= dayCount; i++) {
            days.add(i + "");
        }
        if (dayIndex >= dayCount) {
            dayIndex = dayCount - 1;
            selectedDay = dayCount + "";
        }
    }

    private void refreshDayLoop() {
        dayLoop.setItems(days);
        dayLoop.setCurrentPosition(dayIndex);
    }

    public void initData() {

        String serverDate = ServerTimeManager.getInstance(activity.getApplicationContext()).getDateText();

        if (TextUtils.isEmpty(initialDate)) {
            initialDate = serverDate;
        }

        // initialDate must have three dash-separated numeric parts. With fewer parts, the index
        // access throws.
        String[] dateParts = initialDate.split("-");
        if (dateParts != null && dateParts.length > 0) {
            selectedYear = dateParts[0];
            selectedMonth = dateParts[1];
            selectedDay = dateParts[2];
            // Wheel indices are zero-based, so month "03" is index 2.
            monthIndex = Integer.valueOf(dateParts[1]) - 1;
            dayIndex = Integer.valueOf(dateParts[2]) - 1;
        }

        // For maxYear M and yearRange 60, this lists M-59 to M-5, 55 entries. If selectedYear is
        // outside this range, yearIndex stays 0 and selectedYear becomes that first year.
        for (int i = maxYear - yearRange + 1; i <= maxYear - 5; i++) {

            if (selectedYear.equals(i + ""))
                yearIndex = years.size();

            years.add(i + "");
        }
        if (!years.isEmpty() && !years.contains(selectedYear)) {
            selectedYear = years.get(yearIndex);
        }

        for (int i = 1; i <= 12; i++) {
            months.add(i + "");
        }

        if (pendingYearIndex != -1) {
            selectedYear = years.get(pendingYearIndex);
        }

        // Fills the day list for the initial month and year before any wheel is shown.
        updateDays(Integer.valueOf(selectedMonth));
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.select_birthday_dialog, null);
        RelativeLayout itemRelat = (RelativeLayout) dialogView.findViewById(R.id.select_birthday_dialog_item_relat);
        this.dialogView = dialogView.findViewById(R.id.select_birthday_dialog_relat);
        yearLoop = (LoopView) dialogView.findViewById(R.id.province_loopview);
        monthLoop = (LoopView) dialogView.findViewById(R.id.select_birthday_loopview);
        dayLoop = (LoopView) dialogView.findViewById(R.id.country_loopview);
        dayLoop.setVisibility(View.VISIBLE);
        titleView = (TextView) dialogView.findViewById(R.id.select_birthday_title_tv);
        confirmLayout = dialogView.findViewById(R.id.birthday_sure_relat);

        this.dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        itemRelat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm();
            }
        });
        // Pads the day to two digits, so index 4 becomes "05".
        dayLoop.setListener(new OnLoopItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int day = index + 1;
                if (day < 10)
                    selectedDay = "0" + day;
                else
                    selectedDay = day + "";
                dayIndex = index;
            }
        });

        yearLoop.setListener(new OnLoopItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // The day count depends on both month and year, so changing the year rebuilds the
                // day wheel.
                selectedYear = years.get(position);
                updateDays(Integer.valueOf(selectedMonth));
                refreshDayLoop();
                yearIndex = position;
            }
        });

        monthLoop.setListener(new OnLoopItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                int index = position + 1;
                if (index < 10) {
                    selectedMonth = "0" + index;
                } else {
                    selectedMonth = index + "";
                }
                // updateDays takes the 1-based month, not the wheel position.
                updateDays(index);
                refreshDayLoop();
                monthIndex = position;
            }
        });

        yearLoop.setItems(this.years);
        monthLoop.setItems(this.months);
        dayLoop.setItems(this.days);

        // Positions are set after setItems so each wheel starts on the stored selection.
        yearLoop.setCurrentPosition(this.yearIndex);
        monthLoop.setCurrentPosition(this.monthIndex);
        dayLoop.setCurrentPosition(this.dayIndex);

        dialog.setContentView(dialogView);
        dialog.getWindow().setLayout(-1, -2);
        titleView.setText(title);

        dialog.getWindow().setGravity(80);
        dialog.show();
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String dateString);
    }

}
