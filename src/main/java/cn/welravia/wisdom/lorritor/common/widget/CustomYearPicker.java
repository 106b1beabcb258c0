/*
 * An EditText that opens a TimePickerDialog from the app's dialog package, sized by the current
 * year string from DateUtil. It sets its text to the string passed back on confirm and clears it
 * on clear. The dialog is created lazily on first use, kept for later showings, shown on click or
 * focus gain, and dismissed on focus loss. After either button the field becomes unfocusable, so
 * from then on only clicks bring the dialog back.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import app.dialog.TimePickerDialog;

import cn.welravia.wisdom.base.tools.DateUtil;

public class CustomYearPicker extends EditText implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private TimePickerDialog yearDialog;

    /**
     * Current year, formatted once in the constructor and handed to the dialog as its second
     * argument.
     */
    private String pattern;

    public CustomYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOnClickListener(this);
        // TYPE_NULL prevents keyboard editing, so only the dialog changes the text.
        setInputType(InputType.TYPE_NULL);
        setPadding(10, 0, 0, 0);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showYearPicker();
                } else {
                    if (yearDialog != null) {
                        yearDialog.dismiss();
                    }
                }
            }
        });

        pattern = DateUtil.getCurrentTime("yyyy");
    }

    @Override
    public void onClick(View v) {
        // Clicks and focus gain share showYearPicker, so both show the same dialog instance.
        showYearPicker();
    }

    private void showYearPicker() {
        // Created only once; its state persists between showings, and pattern is read only at this
        // point.
        if (yearDialog == null) {
            yearDialog = new TimePickerDialog(context, pattern,
                    new TimePickerDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String date) {
                            // Making the field unfocusable first stops the focus listener from
                            // opening or dismissing the dialog afterwards.
                            disableFocus();
                            setText(date);
                        }
                    }, new TimePickerDialog.OnClearListener() {
                @Override
                public void onClear(String date) {
                    disableFocus();
                    setText("");
                }
            }, true);

            // 设置默认时软键盘不显示
            Window mWindow = yearDialog.getWindow();
            // Set a single time, right after the dialog is created.
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        yearDialog.show();
    }

    public void setEnable(boolean enable) {
        this.setEnabled(enable);
    }

    public void setDateBackground(int drawableId) {
        setBackgroundResource(drawableId);
    }

    public void setDateHint(String hint) {
        setHint(hint);
    }

    /**
     * An unfocusable view still receives clicks, so the picker stays reachable by tapping.
     */
    public void disableFocus() {
        this.setFocusable(false);
    }
}
