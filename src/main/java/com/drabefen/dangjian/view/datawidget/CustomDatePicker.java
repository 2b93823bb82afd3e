/*
 * One Calendar, selected, carries the whole state: show parses the given time into it, every wheel
 * change rebuilds it from all five wheels through readPickers, and updatePickers then clamps it
 * and rewrites each wheel's range and value. The wheels get no range before the first show, so
 * show must come before the dialog is used. The OK button formats selected with the same pattern
 * the times were parsed with.
 */
package com.drabefen.dangjian.view.datawidget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog with year / month / day (and, with showSpecificTime(true), hour / minute) wheels, kept
 * within a start and an end time. Times go in and out as "yyyy-MM-dd HH:mm"; "确定" hands the
 * choice to the ResultHandler.
 */
public class CustomDatePicker {
    /**
     * Ordered from coarsest to finest and matched index by index with pickers; updatePickers
     * depends on this order to narrow each wheel by the ones before it.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Dialog dialog;

    public interface ResultHandler {
        void handle(String time);
    }

    public CustomDatePicker(Context context, ResultHandler handler, String startTime, String endTime) {
        try {
            start.setTime(format.parse(startTime));
            end.setTime(format.parse(endTime));
        } catch (ParseException e) {
            // An unparseable start or end time is rethrown unchecked, so a bad range fails at
            // construction.
            throw new IllegalArgumentException(e);
        }
        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener((p, oldVal, newVal) -> {
                readPickers();
                updatePickers();
            });
            wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            pickers[i] = picker;
        }
        // months are 0-based in Calendar
        pickers[1].setFormatter(value -> String.valueOf(value + 1));
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            // The qualified name lets the lambda read the final dialog field, which is assigned
            // only at the end of the constructor.
            CustomDatePicker.this.dialog.dismiss();
            handler.handle(format.format(selected.getTime()));
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(wheels);
        root.addView(ok);
        dialog = new Dialog(context);
        dialog.setContentView(root);
    }

    /** Whether hour and minute can be picked too. */
    public void showSpecificTime(boolean show) {
        // Hidden hour and minute wheels still feed readPickers, so their last values stay in the
        // returned time.
        pickers[3].setVisibility(show ? View.VISIBLE : View.GONE);
        pickers[4].setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Whether a wheel goes round from its last value to its first. */
    public void setIsLoop(boolean loop) {
        for (NumberPicker picker : pickers) {
            picker.setWrapSelectorWheel(loop);
        }
    }

    public void resetEndTime(String endTime) throws ParseException {
        // The wheels are not refreshed here; the new end applies at the next show or wheel change.
        end.setTime(format.parse(endTime));
    }

    /** Opens the dialog on the given time (clamped to the range). */
    public void show(String time) {
        try {
            selected.setTime(format.parse(time));
        } catch (ParseException e) {
            // An unparseable time falls back to now, which updatePickers then clamps into the
            // range.
            selected.setTime(new Date());
        }
        updatePickers();
        dialog.show();
    }

    private void readPickers() {
        int day = pickers[2].getValue();
        // Day goes to 1 before year and month change so the lenient Calendar cannot roll over:
        // from Mar 31, picking February 2023 would otherwise land on Mar 3. The old day is then
        // cut to the month's length, so 31 becomes 28.
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(Calendar.YEAR, pickers[0].getValue());
        selected.set(Calendar.MONTH, pickers[1].getValue());
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        selected.set(Calendar.HOUR_OF_DAY, pickers[3].getValue());
        selected.set(Calendar.MINUTE, pickers[4].getValue());
    }

    /** Clamps the choice into the range and gives each wheel the values allowed by the ones before it. */
    private void updatePickers() {
        if (selected.before(start)) {
            selected.setTime(start.getTime());
        } else if (selected.after(end)) {
            selected.setTime(end.getTime());
        }
        // Each flag stays true only while every coarser field equals that of start (or end); while
        // it holds, the wheel's bound comes from the range, otherwise from the calendar. With
        // start 2023-03-15 10:00 and selected 2023-03-20, day runs from 15 but hour from 0, since
        // day 20 differs from 15.
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int value = selected.get(field);
            NumberPicker picker = pickers[i];
            picker.setMinValue(atStart ? start.get(field) : selected.getActualMinimum(field));
            picker.setMaxValue(atEnd ? end.get(field) : selected.getActualMaximum(field));
            picker.setValue(value);
            atStart &= value == start.get(field);
            atEnd &= value == end.get(field);
        }
    }
}
