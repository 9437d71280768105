// Stand-in for AndroidPicker's DateTimePicker (cn.qqtheme.framework.picker.DateTimePicker): the date
// wheels of DatePicker plus hour (24-hour) and minute wheels in a dialog; confirm calls back with
// "yyyy", "MM", "dd", "HH", "mm".
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.NumberPicker;

public class DateTimePicker extends DatePicker {

    private int startHour = 0, startMinute = 0, endHour = 23, endMinute = 59;
    private int selectedHour = -1, selectedMinute = 0;
    private OnYearMonthDayTimePickListener listener;
    private NumberPicker[] dateWheels;
    private NumberPicker hourWheel, minuteWheel;

    /** timeMode: the app passes 3 (24-hour); the wheels always count 24 hours. */
    public DateTimePicker(Activity activity, int timeMode) {
        super(activity);
    }

    public void setDateRangeStart(int year, int month, int day) {
        setRangeStart(year, month, day);
    }

    public void setDateRangeEnd(int year, int month, int day) {
        setRangeEnd(year, month, day);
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
        setSelectedItem(year, month, day);
        selectedHour = hour;
        selectedMinute = minute;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    protected NumberPicker[] makeWheels() {
        hourWheel = null;
        dateWheels = super.makeWheels();
        boolean chosen = selectedHour >= 0;
        hourWheel = wheel(0, 23, chosen ? selectedHour : startHour);
        minuteWheel = wheel(0, 59, chosen ? selectedMinute : startMinute);
        dateWheels[2].setOnValueChangedListener((wheel, oldVal, newVal) -> updateLimits(2));
        hourWheel.setOnValueChangedListener((wheel, oldVal, newVal) -> updateLimits(3));
        updateLimits(-1);
        // The hour and minute wheels likewise get no unit labels, which the library adds by
        // default.
        return new NumberPicker[]{dateWheels[0], dateWheels[1], dateWheels[2], hourWheel, minuteWheel};
    }

    /** The date limits of DatePicker, then the time inside the time range (changed: the wheel turned, or -1). */
    @Override
    protected void updateLimits(int changed) {
        super.updateLimits(changed);
        if (hourWheel == null) return;
        limit(3, changed, hourWheel, startHour, endHour);
        int hour = hourWheel.getValue();
        limit(4, changed, minuteWheel, hour == startHour ? startMinute : 0, hour == endHour ? endMinute : 59);
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onDateTimePicked(String.valueOf(dateWheels[0].getValue()), twoDigits(dateWheels[1].getValue()),
                    twoDigits(dateWheels[2].getValue()), twoDigits(hourWheel.getValue()), twoDigits(minuteWheel.getValue()));
        }
    }

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }
}
