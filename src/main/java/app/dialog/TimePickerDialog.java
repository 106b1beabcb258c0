/*
 * Dialog for picking a year with a TimePickerView, reporting the choice through OnConfirmListener
 * or a clear through OnClearListener. Each constructor stores its listeners, starting value and
 * hideButtons flag before initView, because initView reads them to preset the picker and hide
 * buttons. Years travel as strings in the "yyyy" pattern: parseDate turns an incoming string into
 * a Date, and formatDate turns the picked Date back into a string. Listeners can also be set after
 * construction through the setters.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.timepickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimePickerDialog extends Dialog {
    private TimePickerView timePicker;
    private OnConfirmListener confirmListener;
    private OnClearListener clearListener;
    private String initialValue;
    private View buttonLine;
    private Button cancelButton;

    /**
     * When true, initView hides the clear button and its divider line; the confirm button stays.
     */
    private boolean hideButtons;

    public interface OnConfirmListener {
        public void onConfirm(String date);
    }

    public interface OnClearListener {
        public void onClear(String value);
    }

    /**
     * No listeners are set here, so confirm and clear do nothing until the setters supply them.
     */
    public TimePickerDialog(Context context) {
        super(context, R.style.CustomDialogStyle);

        initView();
    }

    public TimePickerDialog(Context context, OnConfirmListener listener,
                            OnClearListener clearListener) {
        super(context, R.style.CustomDialogStyle);

        this.confirmListener = listener;
        this.clearListener = clearListener;

        initView();
    }

    public TimePickerDialog(Context context, String initialValue,
                            OnConfirmListener listener, OnClearListener clearListener) {
        super(context, R.style.CustomDialogStyle);

        this.confirmListener = listener;
        this.clearListener = clearListener;
        this.initialValue = initialValue;

        initView();
    }

    public TimePickerDialog(Context context, String initialValue,
                            OnConfirmListener listener, OnClearListener clearListener
            , boolean hideButtons) {
        super(context, R.style.CustomDialogStyle);

        this.confirmListener = listener;
        this.clearListener = clearListener;
        this.initialValue = initialValue;
        this.hideButtons = hideButtons;

        initView();
    }

    public void initView() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.date_year_picker_dialog);

        Button closeButton = (Button) findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Confirm acts only when a listener is set. It closes the dialog, then passes the picked
        // time formatted as a four-digit year.
        Button confirmButton = (Button) findViewById(R.id.button1);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null) {
                    dismiss();
                    confirmListener.onConfirm(formatDate(timePicker.getTime()));
                }
            }
        });

        buttonLine = findViewById(R.id.button_line1);
        cancelButton = (Button) findViewById(R.id.button2);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear acts only when a listener is set and always reports an empty string.
                if (clearListener != null) {
                    dismiss();
                    clearListener.onClear("");
                }
            }
        });

        timePicker = (TimePickerView) findViewById(R.id.timePicker);
        // A blank or null starting value leaves the picker on its own default time.
        if (!StringUtil.isBlankOrNullString(initialValue)) {
            timePicker.setTime(parseDate(initialValue));
        }

        if (hideButtons) {
            hideBottomButtons();
        }
    }

    public OnConfirmListener getConfirmListener() {
        return confirmListener;
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public OnClearListener getClearListener() {
        return clearListener;
    }

    public void setClearListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    /**
     * Keeps only the year; month, day and time of the Date are dropped.
     */
    public String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        return format.format(date);
    }

    /**
     * Ignores blank or null input, leaving the current selection in place.
     */
    public void setTime(String date) {
        if (!StringUtil.isBlankOrNullString(date)) {
            this.timePicker.setTime(parseDate(date));
        }
    }

    /**
     * A string that does not parse as a year is logged and replaced by the current date, so
     * callers always get a non-null Date.
     */
    private Date parseDate(String dateString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        Date date;
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * Only the divider and the clear button are hidden; the confirm button stays usable.
     */
    public void hideBottomButtons() {
        buttonLine.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }
}
