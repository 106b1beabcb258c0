/*
 * Dialog around a wheel time picker. The save button returns the picked time as text in the given
 * pattern, and the clear button returns an empty string. Each closes the dialog first and does
 * nothing when its listener is null. setDate moves the wheel to a date string parsed with the same
 * pattern.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.timepickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WheelDatePickerDialog extends Dialog {

    private DateSaveListener saveListener;
    private DateClearListener clearListener;
    private TimePickerView timePicker;

    private String initialDate;

    private Button saveButton;
    private Button clearButton;
    private View buttonLine;
    /**
     * SimpleDateFormat pattern used both to format the saved time and to parse setDate input. The
     * one-argument constructor leaves it null together with both listeners, so save and clear then
     * do nothing.
     */
    private String dateFormat;

    public WheelDatePickerDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
        initView();
    }

    public WheelDatePickerDialog(Context context, DateSaveListener saveListener, DateClearListener clearListener, String dateFormat) {
        super(context, R.style.CustomDialogStyle);
        this.saveListener = saveListener;
        this.clearListener = clearListener;
        this.dateFormat = dateFormat;
        initView();
    }


    private void initView() {
        setContentView(R.layout.wheel_date_picker_dialog);
        Button closeButton = (Button) findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveListener != null) {
                    // Closes before calling onSave, so the listener runs with the dialog already
                    // dismissed.
                    dismiss();
                    saveListener.onSave(format2(timePicker.getTime()));
                }
            }
        });
        buttonLine = findViewById(R.id.button_line1);
        clearButton = (Button) findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearListener != null) {
                    dismiss();
                    // Clear always hands the listener an empty string.
                    clearListener.onClear("");
                }
            }
        });
        timePicker = (TimePickerView) findViewById(R.id.timePicker);
        if (!StringUtil.isBlankOrNullString(initialDate)) {
            timePicker.setTime(parseDate(initialDate));
        }
    }

    /**
     * 格式化日期
     */
    public String format2(Date date) {
        // A new formatter is built on each call; dateFormat must be non-null here, since
        // SimpleDateFormat rejects a null pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(date);
    }

    public void setDate(String date){
        // Blank or null input leaves the picker unchanged; otherwise parseDate decides the time
        // shown.
        if(!StringUtil.isBlankOrNullString(date)){
            Date dateTime = parseDate(date);
            timePicker.setTime(dateTime);
        }
    }

    private Date parseDate(String date){
        // Without a pattern, or when the text does not parse, the current time is returned, so a
        // bad date shows now instead of failing.
        if (dateFormat == null) {
            return new Date();
        }
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }


    public interface DateSaveListener {
            public void onSave(String date);
    }

    public interface DateClearListener {
           public void onClear(String date);
   }


}
