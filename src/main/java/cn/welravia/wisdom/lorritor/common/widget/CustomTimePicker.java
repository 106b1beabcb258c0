/*
 * An EditText that opens an AlertDialog with a 24-hour TimePicker and writes the confirmed time as
 * zero-padded hour:minute, emptying the text on clear. Each new dialog starts at the current clock
 * time rather than the last chosen value, and the hour and minute fields feed only formatTime.
 * Focus gain builds a new dialog, a click reuses the last one, and losing focus dismisses it.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import cn.welravia.wisdom.lorritor.R;

import java.util.Calendar;

/**
 * 自定义的时间选择器
 */
public class CustomTimePicker extends EditText implements View.OnClickListener {

    /**
     * Last confirmed time, hour 0 to 23; written only by the confirm button.
     */
    private int hour;
    private int minute;

    private Context context;
    private LayoutInflater inflater;
    private AlertDialog dialog;

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.expand_datepicker));
        setTextSize(16);
        setOnClickListener(this);
        // TYPE_NULL blocks keyboard editing, so only the dialog sets the text.
        setInputType(InputType.TYPE_NULL);
        setPadding(10, 0, 0, 0);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDialog();
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

        // Reusing the dialog keeps the picker at its last value instead of resetting it to the
        // current time.
        if (dialog == null) {
            showDialog();
        } else {
            dialog.show();
        }

    }

    private void showDialog() {

        final View view = inflater.inflate(R.layout.time_picker,
                null);
        final TimePicker timePicker = (TimePicker) view
                .findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        // HOUR_OF_DAY runs 0 to 23, matching the 24-hour view set above.
        Calendar calendar = Calendar.getInstance();
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        dialog = new AlertDialog.Builder(context)
                .setTitle(getHint())
                .setView(view)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                timePicker.clearFocus();
                                hour = timePicker.getCurrentHour();
                                minute = timePicker.getCurrentMinute();
                                setText(formatTime());
                            }
                        })
                .setNegativeButton("清除",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Hour and minute are left as they were, but nothing reads them
                                // until the next confirm overwrites them.
                                setText("");
                            }
                        }).show();
    }

    /**
     * Pads both parts to two digits: hour 9 and minute 5 give "09:05", while hour 14 and minute 30
     * give "14:30".
     */
    private String formatTime() {
        String hour = String.valueOf(this.hour);
        String minute = String.valueOf(this.minute);
        if (this.hour < 10) {
            hour = "0" + hour;
        }
        if (this.minute < 10) {
            minute = "0" + minute;
        }
        StringBuffer time = new StringBuffer();
        return time.append(hour + ":" + minute).toString();
    }

    public void setEnable(boolean enable) {
        this.setEnabled(enable);
    }
}
