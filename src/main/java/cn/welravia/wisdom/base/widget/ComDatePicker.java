/*
 * Read-only date field. Tapping it opens an AlertDialog with a DatePicker, and confirming writes
 * the chosen date as zero-padded "year-MM-dd" text. It also keeps year, month and day in fields,
 * which seed the next dialog and feed getDateValue. They change only when the dialog is confirmed.
 * An input filter admits only text that splits into three parts on "-".
 */
package cn.welravia.wisdom.base.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import cn.welravia.wisdom.base.R;

/**
 * 日期输入选择控件。直接弹框
 */
public class ComDatePicker extends EditText implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * month holds 1 to 12, not DatePicker's 0-based month; all three fields stay 0 until the first
     * confirmed pick.
     */
    private int year;
    private int month;
    private int day;

    public ComDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.setTextSize(14f);
        this.setOnClickListener(this);
        // TYPE_NULL makes the field non-editable from the keyboard, so taps lead only to the
        // dialog.
        this.setInputType(InputType.TYPE_NULL);
        this.setFilters(new InputFilter[]{
                new InputFilter(){

                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {
                        // Text that splits into exactly three parts on "-" is accepted and clears
                        // any error mark; other non-empty text is replaced by nothing.
                        if (source != null) {
                            String[] resultArr = source.toString().split("-");

                            if (resultArr.length == 3) {
                                setError(null);
                                return source;
                            }
                        }
                        if (source.length() < 1) {
                            return dest.subSequence(dstart, dend);
                        }
                        return "";
                    }

                }});
    }

    @Override
    public void onClick(View v) {
        this.showPicker();
    }

    private AlertDialog showPicker() {
        final View view = inflater.inflate(R.layout.date_picker, null);
        final DatePicker datePicker = (DatePicker) view
                .findViewById(R.id.datePicker);
        // Seeds the picker only after a confirmed pick, and month - 1 converts back to the 0-based
        // month. Without a seed the picker shows its own default date.
        if (year != 0 && month != 0 && day != 0) {
            datePicker.init(year, month - 1, day, null);
        }

        return new AlertDialog.Builder(context).setTitle(getHint())
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        year = datePicker.getYear();
                        // +1 turns DatePicker's 0-based month into the 1 to 12 range that
                        // formatDate and getDateValue expect.
                        month = datePicker.getMonth() + 1;
                        day = datePicker.getDayOfMonth();
                        setText(formatDate());
                    }
                })
                .setNegativeButton("清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        setText("");
                    }
                }).show();
    }

    public String getDate() {
        if (this.getText().toString() != null) {
            return this.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * Pads month and day below 10 with a leading zero, so month 5 and day 12 give "05" and "12";
     * year is used as is.
     */
    private String formatDate() {
        String monthStr = String.valueOf(month);
        String dayStr = String.valueOf(day);
        if (month < 10) {
            monthStr = "0" + String.valueOf(month);
        }
        if (day < 10) {
            dayStr = "0" + String.valueOf(day);
        }
        return String.valueOf(year + "-" + monthStr + "-" + dayStr);
    }

    public long getDateValue() {
        // Packs the fields as year*10000 + month*100 + day, so month 7 and day 5 add 705. The
        // result is 0 before any confirmed pick and ignores text set through setDate.
        return year * 10000L + month * 100L + day;

    }

    /**
     * The text passes the field's filter, so a value that does not split into three parts on "-"
     * is not kept; the year, month and day fields stay unchanged.
     */
    public void setDate(String date) {
        this.setText(date);
    }

    public void setEnable(boolean bool) {
        this.setEnabled(bool);
    }
}
