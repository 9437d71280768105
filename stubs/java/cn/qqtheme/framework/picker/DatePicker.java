// Stand-in for AndroidPicker's DatePicker (cn.qqtheme.framework.picker.DatePicker): year, month and
// day wheels in a dialog; confirm calls back with "yyyy", "MM", "dd".
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.NumberPicker;

public class DatePicker extends WheelPicker {

    private int startYear = 2010, startMonth = 1, startDay = 1;
    private int endYear = 2050, endMonth = 12, endDay = 31;
    private int selectedYear = -1, selectedMonth = 1, selectedDay = 1;
    private OnYearMonthDayPickListener listener;
    private NumberPicker yearWheel, monthWheel, dayWheel;

    public DatePicker(Activity activity) {
        super(activity);
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected NumberPicker[] makeWheels() {
        int y = selectedYear < 0 ? startYear : selectedYear;
        yearWheel = wheel(startYear, endYear, y);
        monthWheel = wheel(1, 12, selectedYear < 0 ? startMonth : selectedMonth);
        dayWheel = wheel(1, 31, selectedYear < 0 ? startDay : selectedDay);
        yearWheel.setFormatter(null);
        yearWheel.setOnValueChangedListener((wheel, oldVal, newVal) -> updateLimits(0));
        monthWheel.setOnValueChangedListener((wheel, oldVal, newVal) -> updateLimits(1));
        updateLimits(-1);
        // The wheels carry no year, month or day unit labels, though the library shows such labels
        // beside its columns by default.
        return new NumberPicker[]{yearWheel, monthWheel, dayWheel};
    }

    /** Keeps month and day inside the range and the month's length (changed: the wheel turned, or -1). */
    protected void updateLimits(int changed) {
        int year = yearWheel.getValue();
        limit(1, changed, monthWheel, year == startYear ? startMonth : 1, year == endYear ? endMonth : 12);
        int month = monthWheel.getValue();
        int last = daysIn(year, month);
        limit(2, changed, dayWheel, year == startYear && month == startMonth ? startDay : 1,
                Math.min(last, year == endYear && month == endMonth ? endDay : last));
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onDatePicked(String.valueOf(yearWheel.getValue()), twoDigits(monthWheel.getValue()),
                    twoDigits(dayWheel.getValue()));
        }
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
