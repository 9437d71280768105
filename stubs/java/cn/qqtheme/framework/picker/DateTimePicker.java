// Stand-in for AndroidPicker's DateTimePicker (cn.qqtheme.framework.picker.DateTimePicker): year,
// month, day, hour (24-hour) and minute wheels in a dialog; confirm calls back with "yyyy", "MM",
// "dd", "HH", "mm".
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.NumberPicker;

public class DateTimePicker extends WheelPicker {

    private int startYear = 2010, startMonth = 1, startDay = 1;
    private int endYear = 2050, endMonth = 12, endDay = 31;
    private int startHour = 0, startMinute = 0, endHour = 23, endMinute = 59;
    private int selectedYear = -1, selectedMonth = 1, selectedDay = 1, selectedHour = 0, selectedMinute = 0;
    private OnYearMonthDayTimePickListener listener;
    private NumberPicker yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;

    /** timeMode: the app passes 3 (24-hour); the wheels always count 24 hours. */
    public DateTimePicker(Activity activity, int timeMode) {
        super(activity);
    }

    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setTimeRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setTimeRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        selectedHour = hour;
        selectedMinute = minute;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    protected NumberPicker[] makeWheels() {
        boolean chosen = selectedYear >= 0;
        yearWheel = wheel(startYear, endYear, chosen ? selectedYear : startYear);
        yearWheel.setFormatter(null);
        monthWheel = wheel(1, 12, chosen ? selectedMonth : startMonth);
        dayWheel = wheel(1, 31, chosen ? selectedDay : startDay);
        hourWheel = wheel(0, 23, chosen ? selectedHour : startHour);
        minuteWheel = wheel(0, 59, chosen ? selectedMinute : startMinute);
        yearWheel.setOnValueChangedListener((wheel, oldVal, newVal) -> updateLimits(0));
        monthWheel.setOnValueChangedListener((wheel, oldVal, newVal) -> updateLimits(1));
        dayWheel.setOnValueChangedListener((wheel, oldVal, newVal) -> updateLimits(2));
        hourWheel.setOnValueChangedListener((wheel, oldVal, newVal) -> updateLimits(3));
        updateLimits(-1);
        return new NumberPicker[]{yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel};
    }

    /**
     * Keeps month and day inside the date range and the month's length, the time inside the time
     * range (changed: the wheel turned, or -1).
     */
    private void updateLimits(int changed) {
        int year = yearWheel.getValue();
        limit(1, changed, monthWheel, year == startYear ? startMonth : 1, year == endYear ? endMonth : 12);
        int month = monthWheel.getValue();
        int last = daysIn(year, month);
        limit(2, changed, dayWheel, year == startYear && month == startMonth ? startDay : 1,
                Math.min(last, year == endYear && month == endMonth ? endDay : last));
        limit(3, changed, hourWheel, startHour, endHour);
        int hour = hourWheel.getValue();
        limit(4, changed, minuteWheel, hour == startHour ? startMinute : 0, hour == endHour ? endMinute : 59);
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onDateTimePicked(String.valueOf(yearWheel.getValue()), twoDigits(monthWheel.getValue()),
                    twoDigits(dayWheel.getValue()), twoDigits(hourWheel.getValue()), twoDigits(minuteWheel.getValue()));
        }
    }

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }
}
