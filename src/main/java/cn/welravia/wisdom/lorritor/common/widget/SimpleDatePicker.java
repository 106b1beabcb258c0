/*
 * Read-only text field that opens a dialog with a DatePicker when it gains focus or is clicked.
 * Confirming stores year, month and day and writes them as year-MM-dd. Clearing empties the text
 * but keeps the stored date, so the next dialog still starts from the last confirmed date. Losing
 * focus dismisses the open dialog.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import cn.welravia.wisdom.lorritor.R;

/**
 * 简单的日期选择控件
 */
public class SimpleDatePicker extends EditText implements
        View.OnClickListener {

    private Context context;

    private LayoutInflater inflater;

    private AlertDialog dialog;

    /**
     * A value of zero in year, month or dayOfMonth means no date has been confirmed yet.
     */
    private int year;

    /**
     * Stored as 1 to 12; the picker's zero-based month is converted on the way in and out.
     */
    private int month;

    private int dayOfMonth;

    public SimpleDatePicker(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.setBackgroundDrawable(getResources().getDrawable(R.drawable.com_text));
        this.setTextSize(16);
        this.setOnClickListener(this);
        // TYPE_NULL keeps the soft keyboard from editing the text, so the dialog is the only way
        // to change it.
        this.setInputType(InputType.TYPE_NULL);
        this.setPadding(10, 0, 0, 0);

        // Every time focus is gained, a new dialog is built; the field keeps only the latest one.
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
        // The first click builds the dialog; later clicks show the last one again, with its picker
        // state unchanged.
        if (dialog == null) {
            showPicker();
        } else {
            dialog.show();
        }
    }

    private void showPicker() {
        View view = inflater.inflate(R.layout.date_picker, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        // Blocking descendant focus keeps the picker's inner fields from taking focus or opening a
        // keyboard.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // The stored date is applied only when all three parts are set; otherwise the picker keeps
        // its own default date.
        if (year != 0 && month != 0 && dayOfMonth != 0) {
            datePicker.init(year, month - 1, dayOfMonth, null);
        }

        dialog = new AlertDialog.Builder(context)
                .setTitle(this.getHint())
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        datePicker.clearFocus();
                        year = datePicker.getYear();
                        // getMonth is zero-based, so 1 is added to store 1 to 12.
                        month = datePicker.getMonth() + 1;
                        dayOfMonth = datePicker.getDayOfMonth();
                        setText(formatValue());
                    }
                })
                .setNegativeButton("清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the text is cleared; year, month and day keep their last confirmed
                        // values.
                        setText("");
                    }
                }).show();
    }

    /**
     * Pads month and day to two digits. For example, month 3 and day 7 give "03" and "07", joined
     * with the year as year-03-07.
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
        return String.valueOf(year + "-" + month + "-" + dayOfMonth);
    }

    public void setEnable(boolean isEnable) {
        this.setEnabled(isEnable);
    }
}
