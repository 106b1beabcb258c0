/*
 * Read-only text field that opens a dialog with a date picker and a 24-hour time picker when it
 * gains focus or is clicked. Confirming writes year-MM-dd HH:mm, and when showSec is set it also
 * appends the current clock second. With limitDate set, the dialog's internal button handler is
 * swapped by reflection so clicks do not close it. The confirm listener then rejects times later
 * than now and keeps the dialog open, and both listeners dismiss the dialog themselves.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import app.dialog.DialogHelper;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 简单的日期时间选择控件
 */
public class SimpleDateTimePicker extends EditText implements
        View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private AlertDialog dialog;

    private int year;
    private int month;
    private int dayOfMonth;
    private int hour;
    private int minute;

    /**
     * Seconds are not picked; when this is set, formatValue appends the second of the current
     * time.
     */
    private boolean showSec = false;

    /**
     * Read when the dialog is built, so it must be set before the picker opens.
     */
    private boolean limitDate = false;

    public boolean isLimitDate() {
        return limitDate;
    }

    public void setLimitDate(boolean limitDate) {
        this.limitDate = limitDate;
    }

    public SimpleDateTimePicker(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.setBackgroundDrawable(getResources().getDrawable(R.drawable.com_text));
        this.setTextSize(16);
        this.setOnClickListener(this);
        this.setInputType(InputType.TYPE_NULL);
        this.setPadding(10, 0, 0, 0);
        this.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showPicker();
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
        if (dialog == null) {
            showPicker();
        } else {
            dialog.show();
        }
    }

    private void showPicker() {
        View view = inflater.inflate(R.layout.date_time_picker, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        // The date is restored only when all three parts were confirmed before; otherwise the
        // picker keeps its default date.
        if (year != 0 && month != 0 && dayOfMonth != 0) {
            datePicker.init(year, month - 1, dayOfMonth, null);
        }
        timePicker.setIs24HourView(true);

        // The stored hour and minute are replaced by the current time of day each time the picker
        // opens.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        if (hour != 0) {
            timePicker.setCurrentHour(hour);
        }
        if (minute != 0) {
            timePicker.setCurrentMinute(minute);
        }

        dialog = new AlertDialog.Builder(context)
                .setTitle(this.getHint())
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fields are updated before the limit check, so a rejected choice
                        // still stays in them while the text is left unchanged.
                        year = datePicker.getYear();
                        month = datePicker.getMonth() + 1;
                        dayOfMonth = datePicker.getDayOfMonth();
                        hour = timePicker.getCurrentHour();
                        minute = timePicker.getCurrentMinute();
                        // A compareTo result above zero means the chosen time is later than now;
                        // the message is shown and return leaves the dialog open. If parsing
                        // fails, the exception is printed and the value is accepted.
                        if (limitDate) {
                            try {
                                String limitDateStr = year + "-" + month + "-" + dayOfMonth + " " + hour + ":"
                                        + minute;
                                Date limdate = DateUtils.parseDate(limitDateStr, "yyyy-MM-dd HH:mm");
                                Date now = new Date();
                                if (limdate.compareTo(now) > 0) {
                                    DialogHelper.showMessage(context, "所选时间不能大于当前时间");
                                    return;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        datePicker.clearFocus();
                        timePicker.clearFocus();
                        setText(formatValue());
                        DialogHelper.dismissLoading(context);
                        // Closes the dialog explicitly; when the handler has been replaced, this
                        // is the only thing that closes it.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setText("");
                        dialog.dismiss();
                    }
                }).create();

        // Reads the dialog's mAlert controller and sets its mHandler field to a
        // DialogClickHandler, which only forwards the click. If any step throws, the exception is
        // printed and show() is skipped as well.
        try {
            if (limitDate) {
                // 替换对话框内部的按钮处理器，使点击按钮后对话框不会自动关闭
                Field mAlert = dialog.getClass().getDeclaredField("mAlert");
                mAlert.setAccessible(true);
                Object mAlertController = mAlert.get(dialog);
                Field mHandler = mAlertController.getClass().getDeclaredField("mHandler");
                mHandler.setAccessible(true);
                mHandler.set(mAlertController, new DialogClickHandler(dialog));
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pads every part to two digits. For example, hour 8 and minute 5 give "08:05"; with showSec
     * set, ":ss" is appended.
     */
    private String formatValue() {

        String month = String.valueOf(this.month);
        String dayOfMonth = String.valueOf(this.dayOfMonth);

        if (this.month < 10) {
            month = "0" + String.valueOf(this.month);
        }
        if (this.dayOfMonth < 10) {
            dayOfMonth = "0" + String.valueOf(this.dayOfMonth);
        }

        String hour = String.valueOf(this.hour);
        String minute = String.valueOf(this.minute);
        if (this.hour < 10) {
            hour = "0" + hour;
        }
        if (this.minute < 10) {
            minute = "0" + minute;
        }
        if (!showSec) {
            return String.valueOf(year + "-" + month + "-" + dayOfMonth + " " + hour + ":" + minute);
        } else {
            return String
                    .valueOf(year + "-" + month + "-" + dayOfMonth + " " + hour + ":" + minute + ":" + getSecond());
        }
    }

    /**
     * Second of the current clock at formatting time, padded to two digits; for example, 4 gives
     * "04".
     */
    private String getSecond() {
        Time t = new Time();
        t.setToNow();
        int sec = t.second;
        String second = "" + sec;
        if (sec < 10) {
            second = "0" + sec;
        }
        return second;
    }

    public void setEnable(boolean isEnable) {
        this.setEnabled(isEnable);
    }

    public boolean isShowSec() {
        return showSec;
    }

    public void setShowSec(boolean showSec) {
        this.showSec = showSec;
    }

}
