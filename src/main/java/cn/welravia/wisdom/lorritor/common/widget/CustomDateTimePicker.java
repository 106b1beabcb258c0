/*
 * An EditText that opens an AlertDialog with a DatePicker and a 24-hour TimePicker. On confirm it
 * writes the chosen value as zero-padded year-month-day hour:minute, and when showSec is set it
 * appends seconds taken from the current clock. The clear button empties the text. The year
 * through minute fields keep the last confirmed value and seed each new dialog. Focus gain always
 * builds a new dialog, a click reuses the last one, and losing focus dismisses it.
 * hideMinuteSpinner hides the minute column by reflection, and minuteHidden makes every later
 * dialog repeat that.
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

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.DateUtil;
import cn.welravia.wisdom.lorritor.R;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.Date;

/**
 * 自定义DatePicker和TimePicker
 *
 */
public class CustomDateTimePicker extends EditText implements View.OnClickListener {

    /**
     * Zero means unset and leaves the picker's own starting value, so a confirmed hour or minute
     * of 0 is not restored in the next dialog.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int hour = 0;
    private int minute = 0;
    /**
     * When true, seconds are appended from the clock at format time, never from the pickers.
     */
    private boolean showSec;

    private Context context;
    private LayoutInflater inflater;
    private View pickerView;
    private AlertDialog dialog;
    /**
     * Repointed by showDialog to the newest dialog's pickers; the confirm listener reads the
     * values through these fields.
     */
    private DatePicker datePicker;
    private TimePicker timePicker;

    private boolean limitDate;
    /**
     * Set by hideMinuteSpinner and never cleared.
     */
    private boolean minuteHidden;

    public CustomDateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.expand_datepicker));
        setTextSize(16);
        setOnClickListener(this);
        setInputType(InputType.TYPE_NULL);
        setPadding(10, 0, 0, 0);
        // Creates the pickers early so hideMinuteSpinner has a timePicker before any dialog
        // exists. showDialog replaces both references with new views; of the changes made to
        // these instances, only a hidden minute spinner is carried over to a dialog.
        initViews();
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // No gate here: every focus gain builds a new dialog, even when one already
                // exists.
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

    public boolean isLimitDate() {
        return limitDate;
    }

    public void setLimitDate(boolean limitDate) {
        this.limitDate = limitDate;
    }

    @Override
    public void onClick(View v) {

        // Later clicks reshow the existing dialog with its picker state, without reseeding from
        // the fields.
        if (dialog == null) {
            showDialog();
        } else {
            dialog.show();
        }
    }

    private void initViews() {

        pickerView = inflater.inflate(R.layout.date_time_picker,
                null);
        datePicker = (DatePicker) pickerView
                .findViewById(R.id.datePicker);
        datePicker
                .setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker = (TimePicker) pickerView
                .findViewById(R.id.timePicker);
        timePicker
                .setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
    }

    private void showDialog() {
        final View view = inflater.inflate(R.layout.date_time_picker,
                null);
        datePicker = (DatePicker) view
                .findViewById(R.id.datePicker);
        datePicker
                .setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker = (TimePicker) view
                .findViewById(R.id.timePicker);
        timePicker
                .setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        if (year != 0 && month != 0 && day != 0) {
            // DatePicker months are 0-based, so a stored month of 3 becomes 2.
            datePicker.init(year, month - 1, day, null);
        }
        timePicker.setIs24HourView(true);
        if (minuteHidden) {
            // Must run after timePicker has been repointed above; otherwise the earlier picker
            // would be hidden instead of this dialog's.
            hideMinuteSpinner();
        }
        // An hour of 0 counts as unset, so midnight is not restored.
        if (hour != 0) {
            timePicker.setCurrentHour(hour);
        }
        if (minute != 0) {
            timePicker.setCurrentMinute(minute);
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(getHint())
                .setView(view)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // 月份从 0 开始计算
                                year = datePicker.getYear();
                                // The fields change before the limit check, so a rejected value
                                // still seeds the next dialog.
                                month = datePicker.getMonth() + 1;
                                day = datePicker.getDayOfMonth();
                                hour = timePicker.getCurrentHour();
                                minute = timePicker.getCurrentMinute();

                                // Compares date and time with the present; a later value is
                                // rejected with a toast and the text kept, while a parse failure
                                // skips the check.
                                if (limitDate) {
                                    Date nowDate;
                                    try {
                                        // Joined without padding, so hour 9 and minute 5 give
                                        // "9:5".
                                        nowDate = DateUtil.parseDate(year + "-" + month + "-" + day
                                                        + " " + hour + ":" + minute,
                                                "yyyy-MM-dd HH:mm");
                                        if (nowDate.compareTo(new Date()) > 0) {
                                            TipsToast.showShortError(context, "所选时间不能大于当前时间");
                                            return;
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                datePicker.clearFocus();
                                timePicker.clearFocus();
                                // Reached only when the limit check passed or was skipped.
                                setText(formatDateTime());
                            }
                        })
                .setNegativeButton("清除",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Clearing leaves the fields, so the next dialog opens on the last
                                // confirmed value.
                                setText("");
                            }
                        }).show();
    }

    /**
     * Pads month, day, hour and minute to two digits, not the year: month 3, day 7, hour 9 and
     * minute 5 give "-03-07 09:05" after the year.
     */
    private String formatDateTime() {
        StringBuffer dateTimeStr = new StringBuffer();
        String month = String.valueOf(this.month);
        String day = String.valueOf(this.day);
        if (this.month < 10) {
            month = "0" + String.valueOf(this.month);
        }
        if (this.day < 10) {
            day = "0" + String.valueOf(this.day);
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
            return dateTimeStr.append(
                    year + "-" + month + "-" + day + " " + hour + ":" + minute)
                    .toString();
        }
        // With showSec the seconds are appended after another colon, for example ":04".
        return dateTimeStr
                .append(year + "-" + month + "-" + day + " " + hour + ":"
                        + minute + ":" + getSecond())
                .toString();
    }

    /**
     * Reads the current second, 0 to 59, through Time.setToNow and pads it, so 4 gives "04".
     */
    private String getSecond() {
        Time time = new Time();
        time.setToNow();

        int s = time.second;
        return s < 10 ? "0" + s : "" + s;
    }

    public void setEnable(boolean enable) {
        this.setEnabled(enable);
    }

    public boolean isShowSec() {
        return showSec;
    }

    public void setShowSec(boolean showSec) {
        this.showSec = showSec;
    }

    /**
     * Looks up mMinuteSpinner only among fields declared on the timePicker's runtime class, not
     * its superclasses, so when no field has that name nothing is hidden, though minuteHidden is
     * still set. Hiding is visual only: confirm still reads the minute from the picker.
     */
    public void hideMinuteSpinner() {
        // Set first so that later dialogs reapply the hiding, even when this is called before any
        // dialog exists.
        minuteHidden = true;
        Class mClass = timePicker.getClass();

        Field[] fields = mClass.getDeclaredFields();
        for (Field field : fields) {
            if ("mMinuteSpinner".equals(field.getName())) {
                field.setAccessible(true);
                Object obj = new Object();
                try {
                    obj = field.get(timePicker);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((View) obj).setVisibility(View.GONE);
            }
        }
    }
}
