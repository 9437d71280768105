// Stand-in for AndroidPicker's picker base (cn.qqtheme.framework.picker): a bottom dialog with a
// row of number wheels (android.widget.NumberPicker) and a cancel and a confirm button.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

public abstract class WheelPicker {

    protected final Activity activity;
    private boolean canceledOnTouchOutside = true;
    private boolean useWeight = true;
    private int topPadding;
    private boolean resetWhileWheel = true;
    private AlertDialog dialog;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /** Whether the wheels share the width evenly. */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    /** Padding above the wheels, in pixels. */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /** Whether turning an outer wheel moves the inner wheels back to their first value. */
    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    /** The dialog of the last show(), or null. */
    public AlertDialog getDialog() {
        return dialog;
    }

    public void show() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, topPadding, 0, 0);
        for (NumberPicker wheel : makeWheels()) {
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            LinearLayout.LayoutParams lp = useWeight
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            row.addView(wheel, lp);
        }
        dialog = new AlertDialog.Builder(activity)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> onSubmit())
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /** The wheels, left to right. */
    protected abstract NumberPicker[] makeWheels();

    /** Confirm was pressed. */
    protected abstract void onSubmit();

    protected NumberPicker wheel(int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setFormatter(v -> twoDigits(v));
        wheel.setWrapSelectorWheel(false);
        limit(wheel, min, max, value);
        return wheel;
    }

    /**
     * Sets the range of wheel number index; after a change of wheel number changed, the wheels to
     * its right go back to their first value when setResetWhileWheel(true), otherwise they keep
     * their value inside the new range.
     */
    protected void limit(int index, int changed, NumberPicker wheel, int min, int max) {
        limit(wheel, min, max, resetWhileWheel && changed >= 0 && index > changed ? min : wheel.getValue());
    }

    /** Sets the wheel's range, keeping its value inside it. */
    protected static void limit(NumberPicker wheel, int min, int max, int value) {
        if (max < min) max = min;
        wheel.setMinValue(Math.min(wheel.getMinValue(), min));
        wheel.setMaxValue(max);
        wheel.setMinValue(min);
        wheel.setValue(Math.max(min, Math.min(max, value)));
    }

    protected static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    protected static int daysIn(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }
}
