/*
 * Labelled text field inflated from adapter_ext_textview: a label, a required marker and an
 * EditText set up from extInputField attributes. The control registers itself as the EditText's
 * TextWatcher and forwards each callback to at most one outside watcher. Gaining focus calls the
 * click listener and a touch-down calls the touch listener. setError marks and focuses the field,
 * then toggles the soft keyboard 100 ms later.
 */
package cn.welravia.wisdom.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.R;

import java.util.Timer;
import java.util.TimerTask;

public class ExtEditText extends LinearLayout implements TextWatcher {
    private EditText editText;
    /**
     * Only one outside watcher is kept; a new setTextWatcher call replaces the previous one.
     */
    private TextWatcher watcher;
    private OnClickListener clickListener;
    private OnTouchListener touchListener;
    private Context context;

    public ExtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(
                R.layout.adapter_ext_textview, this, true);

        TextView label = (TextView) layout.findViewById(R.id.labelView);
        TextView requiredTip = (TextView) layout.findViewById(R.id.requiredTip);
        editText = (EditText) layout.findViewById(R.id.editText);

        // Focus gain, not a click, triggers clickListener, so it also fires on programmatic or
        // keyboard focus, with the EditText passed as the view.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            }
        });

        // Registered once here, so watchers set later need no re-registration; callbacks that
        // arrive before one is set are dropped.
        editText.addTextChangedListener(this);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.extInputField);
        boolean required = a.getBoolean(R.styleable.extInputField_ext_required,
                false);
        if (required) {
            requiredTip.setVisibility(View.VISIBLE);
        }
        label.setText(a.getString(R.styleable.extInputField_ext_label));

        // ext_lines defaults to 1 when the attribute is absent.
        int lines = a.getInt(R.styleable.extInputField_ext_lines, 1);
        a.recycle();
        editText.setLines(lines);

        editText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (touchListener != null) {
                        touchListener.onTouch(v, event);
                    }
                }
                // Returning false leaves the event to the EditText, so normal focus and cursor
                // handling still run after the listener.
                return false;
            }
        });
    }

    public void setTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public String getValue() {
        return editText.getText().toString();
    }

    public void setValue(String value) {
        editText.setText(value);
    }

    public void setTextWatcher(TextWatcher watcher) {
        this.watcher = watcher;
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if (watcher != null) {
            watcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (watcher != null) {
            watcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (watcher != null) {
            watcher.afterTextChanged(s);
        }
    }

    public void setError(String msg) {
        if (editText != null) {
            // msg is parsed as HTML, so tags in it render as formatting in the error popup.
            editText.setError(Html.fromHtml(msg));
            editText.requestFocus();
            editText.setSelectAllOnFocus(true);
            editText.setSelected(true);
            // The Timer runs its task on its own background thread; cancelling it inside the task
            // ends that thread after this single run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard between shown and hidden.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 100);

        }
    }

    public void setEditable(boolean bool) {
        this.editText.setEnabled(bool);
    }
}
