// Stand-in for the Android-PickerView library's TimePickerView (com.bigkoo.pickerview.view), written
// small: a dialog with one wheel (NumberPicker) for each field the type turns on (year, month, day,
// hour, minute, second), "取消" and "确定", starting on today or the date the caller sets. Confirming
// gives the listener the chosen time, kept within the range set; days follow the chosen month.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar start;
    private final Calendar end;
    private final Dialog dialog;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final LinearLayout root;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, boolean isDialog,
            Calendar start, Calendar end, int textSize) {
        this.listener = listener;
        this.type = type;
        this.start = start;
        this.end = end;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button submit = new Button(context);
        submit.setText("确定");
        View space = new View(context);
        buttons.addView(cancel);
        buttons.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        buttons.addView(submit);
        root.addView(buttons);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        int minYear = start != null ? start.get(Calendar.YEAR) : 1900;
        int maxYear = end != null ? end.get(Calendar.YEAR) : 2100;
        int[][] ranges = {{minYear, Math.max(minYear, maxYear)}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (!type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(ranges[i][0]);
            picker.setMaxValue(ranges[i][1]);
            picker.setContentDescription(UNITS[i]);
            if (textSize > 0) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                        context.getResources().getDisplayMetrics()));
            }
            if (i < 2) {
                picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                        fitDays();
                    }
                });
            }
            pickers[i] = picker;
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(isDialog ? Gravity.CENTER : Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date chosen = getTime();
                dismiss();
                if (TimePickerView.this.listener != null) {
                    TimePickerView.this.listener.onTimeSelect(chosen, v);
                }
            }
        });
        setDate(Calendar.getInstance()); // today until the caller sets its date
    }

    /** Puts the wheels at the given time (kept within the range). */
    public void setDate(Calendar date) {
        Calendar value = clamp((Calendar) date.clone());
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null) {
                int v = value.get(FIELDS[i]) + (i == 1 ? 1 : 0);
                pickers[i].setValue(Math.max(pickers[i].getMinValue(), Math.min(pickers[i].getMaxValue(), v)));
            }
        }
        fitDays();
        if (pickers[2] != null) {
            pickers[2].setValue(Math.min(value.get(Calendar.DAY_OF_MONTH), pickers[2].getMaxValue()));
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** The time on the wheels; fields without a wheel are the start of their unit. */
    private Date getTime() {
        Calendar value = Calendar.getInstance();
        value.clear();
        value.set(Calendar.YEAR, pickers[0] != null ? pickers[0].getValue() : Calendar.getInstance().get(Calendar.YEAR));
        for (int i = 1; i < 6; i++) {
            int v = pickers[i] != null ? pickers[i].getValue() : (i == 1 || i == 2 ? 1 : 0);
            value.set(FIELDS[i], i == 1 ? v - 1 : v);
        }
        return clamp(value).getTime();
    }

    private void fitDays() {
        if (pickers[2] == null) {
            return;
        }
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(Calendar.YEAR, pickers[0] != null ? pickers[0].getValue() : month.get(Calendar.YEAR));
        month.set(Calendar.MONTH, pickers[1] != null ? pickers[1].getValue() - 1 : 0);
        pickers[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Calendar clamp(Calendar value) {
        if (start != null && value.before(start)) {
            return (Calendar) start.clone();
        }
        if (end != null && value.after(end)) {
            return (Calendar) end.clone();
        }
        return value;
    }
}
