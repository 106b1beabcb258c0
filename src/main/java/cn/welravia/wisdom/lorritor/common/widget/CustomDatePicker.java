/*
 * An EditText that takes no typed input and instead opens an AlertDialog holding a DatePicker. On
 * confirm it writes the chosen date into its text as zero-padded year-month-day, and the clear
 * button empties the text. The year, month and day fields carry the last confirmed or default date
 * between dialogs and seed each new picker. Gaining focus builds a fresh dialog, or calls the
 * limit listener instead when one is set, while a click reuses the last dialog and losing focus
 * dismisses it. Confirm can reject a date below the setLimitInfo bound or, with limitDate on, a
 * date after now; it then shows a toast and keeps the old text.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.DateUtil;
import cn.welravia.wisdom.lorritor.R;

import java.text.ParseException;
import java.util.Date;

/**
 * 自定义DatePicker
 */
public class CustomDatePicker extends EditText implements View.OnClickListener {

    /**
     * Month is 1-based, 1 to 12; a zero in any of the three means no date is stored and the picker
     * keeps its own starting date.
     */
    private int year;
    private int month;
    private int day;

    private LayoutInflater inflater;

    /**
     * When true, confirm rejects a date later than the current moment.
     */
    private boolean limitDate;

    /**
     * Checked only by the focus listener: when false, gaining focus neither opens the dialog nor
     * calls the limit listener, but a click still opens it.
     */
    private boolean focuse = true;

    private Context context;
    private AlertDialog dialog;

    /**
     * Consulted only on focus gain; the click path opens the dialog whatever this holds.
     */
    private BaseDialogSpinner.LimitListener onLimitListener;

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.expand_datepicker));
        setOnClickListener(this);
        // TYPE_NULL keeps the keyboard from editing the text, so only the dialog buttons change
        // it.
        setInputType(InputType.TYPE_NULL);
        setPadding(10, 0, 0, 0);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && focuse) {
                    if (onLimitListener != null) {
                        onLimitListener.onLimit();
                    } else {
                        showDatePicker();
                    }
                } else {
                    // Also reached on focus gain while focuse is false, which then only dismisses
                    // any open dialog.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    public boolean isFocuse() {
        return focuse;
    }

    public void setFocuse(boolean focuse) {
        this.focuse = focuse;
    }

    public boolean isLimitDate() {
        return limitDate;
    }

    public void setLimitDate(boolean limitDate) {
        this.limitDate = limitDate;
    }

    @Override
    public void onClick(View v) {

        // Later clicks reshow the same dialog, so its picker shows what it held last, not a date
        // set through setDefaultDate since then.
        if (dialog == null) {
            showDatePicker();
        } else {
            dialog.show();
        }
    }

    /**
     * Each call builds a new dialog and replaces the dialog field without dismissing the previous
     * one.
     */
    public void showDatePicker() {

        final View view = inflater.inflate(R.layout.date_picker, null);

        final DatePicker datePicker = (DatePicker) view
                .findViewById(R.id.datePicker);
        // Stops the picker's inner text fields from taking focus, so they can't be typed into.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        if (year != 0 && month != 0 && day != 0) {
            // DatePicker months are 0-based, so a stored month of 3 becomes 2; the null listener
            // means no callback on changes.
            datePicker.init(year, month - 1, day, null);
        }

        dialog = new AlertDialog.Builder(context).setTitle(getHint())
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        datePicker.clearFocus();
                        year = datePicker.getYear();
                        // The fields are updated before the checks below, so even a rejected date
                        // becomes the starting date of the next dialog.
                        month = datePicker.getMonth() + 1;
                        day = datePicker.getDayOfMonth();
                        // 添加选中时间和当前时间和校验,若穿默认时间,则用默认时间校验
                        try {
                            // A date equal to the bound passes, since only a negative comparison
                            // rejects; any exception while parsing is printed and the date is
                            // accepted unchecked.
                            if (limitDateStr != null) {
                                // Parts are joined without padding, so month 3 and day 5 give a
                                // string ending in "-3-5".
                                Date nowDate = DateUtil.parseDate(year + "-" + month + "-" + day,
                                        "yyyy-MM-dd");
                                Date limitDate = DateUtil.parseDate(limitDateStr,
                                        "yyyy-MM-dd");
                                if (nowDate.compareTo(limitDate) < 0) {
                                    TipsToast.showShortError(context, limitMessage);
                                    return;
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // A parse failure here likewise skips the check and lets the date through.
                        if (limitDate) {
                            Date nowDate;
                            try {
                                nowDate = DateUtil.parseDate(year + "-" + month + "-" + day,
                                        "yyyy-MM-dd");
                                if (nowDate.compareTo(new Date()) > 0) {
                                    TipsToast.showShortError(context, "所选时间不能大于当前时间");
                                    return;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // Reached only when neither check returned early.
                        setText(formatDate());
                    }
                })
                .setNegativeButton("清除",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Year, month and day are kept, so the next dialog still opens on
                                // the last confirmed date.
                                setText("");
                            }
                        }).show();

        // 设置默认时软键盘不显示
        Window mWindow = dialog.getWindow();
        // Read after show(), which the builder chain above has already called.
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Pads month and day to two digits but not the year: month 3 and day 7 give "-03-07" after the
     * year.
     */
    private String formatDate() {

        StringBuffer dateStr = new StringBuffer();
        String month = String.valueOf(this.month);
        String day = String.valueOf(this.day);
        if (this.month < 10) {
            month = "0" + String.valueOf(this.month);
        }
        if (this.day < 10) {
            day = "0" + String.valueOf(this.day);
        }
        return dateStr.append(
                year + "-" + month + "-" + day).toString();
    }

    public void setEnable(boolean enable) {

        setEnabled(enable);
    }

    public void setDateBackground(int drawableId) {

        setBackgroundResource(drawableId);
    }

    public void setDateHint(String hint) {
        setHint(hint);
    }

    /**
     * Once unfocusable the focus listener no longer fires, but clicks still open the dialog.
     */
    public void disableFocus() {
        this.setFocusable(false);
    }

    /**
     * Expects hyphen-separated year, month and day; null or empty input is ignored, and only the
     * fields change, not the shown text. A part that fails to parse, or a missing part, is caught
     * and printed, leaving that field and the ones after it as they were.
     */
    public void setDefaultDate(String startTime) {
        if (!(null == startTime || "".equals(startTime))) {
            String[] splits = startTime.split("-");
            try {
                year = Integer.valueOf(splits[0]);
                // Strips only one leading zero, so "03" becomes "3".
                if (splits[1].startsWith("0")) {
                    month = Integer.valueOf(splits[1].substring(1));
                } else {
                    month = Integer.valueOf(splits[1]);
                }
                if (splits[2].startsWith("0")) {
                    day = Integer.valueOf(splits[2].substring(1));
                } else {
                    day = Integer.valueOf(splits[2]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parsed as yyyy-MM-dd when confirm runs; null disables the lower-bound check.
     */
    private String limitDateStr;
    private String limitMessage;

    public String getLimitDateStr() {
        return limitDateStr;
    }

    /**
     * Both are read only at confirm time, so changing them affects the next confirm even on a
     * dialog already open.
     */
    public void setLimitInfo(String limitDateStr, String limitMsg) {
        this.limitDateStr = limitDateStr;
        this.limitMessage = limitMsg;
    }

    public BaseDialogSpinner.LimitListener getOnLimitListener() {
        return onLimitListener;
    }

    public void setOnLimitListener(BaseDialogSpinner.LimitListener onLimitListener) {
        this.onLimitListener = onLimitListener;
    }
}
