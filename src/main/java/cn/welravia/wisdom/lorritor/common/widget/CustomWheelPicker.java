/*
 * An EditText that opens a TimePickerDialog from the app's dialog package. It shows whatever
 * string the dialog hands back on confirm and empties itself on clear. The dialog is built on
 * first use, with the current year formatted by DateUtil as its pattern argument. It is then
 * reshown on later clicks and focus gains, and dismissed on focus loss. Confirm and clear both
 * make the field unfocusable, so after the first choice only clicks reopen the dialog.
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

public class CustomWheelPicker extends EditText implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private TimePickerDialog wheelDialog;

    /**
     * Current year string, fixed when the view is constructed and passed to the dialog as its
     * second argument.
     */
    private String pattern;

    public CustomWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOnClickListener(this);
        // TYPE_NULL stops the keyboard from editing the text.
        setInputType(InputType.TYPE_NULL);
        setPadding(10, 0, 0, 0);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showWheel();
                } else {
                    if (wheelDialog != null) {
                        wheelDialog.dismiss();
                    }
                }

            }
        });


        pattern = DateUtil.getCurrentTime("yyyy");
    }

    @Override
    public void onClick(View v) {
        // Every click goes through showWheel, which reuses one dialog instance.
        showWheel();
    }

    private void showWheel() {
        // Built once, so its state carries over between showings and a later change to pattern
        // would not reach it.
        if (wheelDialog == null) {
            wheelDialog = new TimePickerDialog(context, pattern,
                    new TimePickerDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String time) {
                            // With focus turned off the focus listener stops firing, so the dialog
                            // no longer opens or closes with focus.
                            disableFocus();
                            setText(time);
                        }
                    }, new TimePickerDialog.OnClearListener() {
                @Override
                public void onClear(String time) {
                    disableFocus();
                    setText("");
                }
            }, true);

            // 设置默认时软键盘不显示
            Window mWindow = wheelDialog.getWindow();
            // Applied once, when the dialog is created.
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        wheelDialog.show();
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
     * Clicks still reach an unfocusable view, so the dialog can still be reopened.
     */
    public void disableFocus() {
        this.setFocusable(false);
    }
}
