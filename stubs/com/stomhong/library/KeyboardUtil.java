// Stand-in for the stomhong safe-keyboard library's KeyboardUtil (com.stomhong.library), written
// small: an in-app keyboard panel added at the bottom of the given root layout, used instead of the
// system keyboard for the edit boxes given a KeyboardTouchListener. Keyboard type 1 is digits only;
// any other type is letters with a digit row, shift and a symbols page. "完成" hides the panel.
// Edit boxes passed to setOtherEdittext keep the system keyboard and hide the panel when touched.
package com.stomhong.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class KeyboardUtil {

    public static final int INPUTTYPE_NUM = 1;

    private static final String[] LETTER_ROWS = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final String[] SYMBOL_ROWS = {"!@#$%^&*()", "-_=+[]{}\\|", ";:'\",.<>/?", "`~"};
    private static final String[] DIGIT_ROWS = {"123", "456", "789", "0"};

    /** Whether the keyboard panel is showing. */
    public boolean isShow;

    private final Activity activity;
    private final LinearLayout rootLayout;
    private final ScrollView scrollView;
    private final LinearLayout panel;
    private EditText target;
    private int type = -1;
    private boolean upperCase;
    private boolean symbols;

    public KeyboardUtil(Activity activity, LinearLayout rootLayout, ScrollView scrollView) {
        this.activity = activity;
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.rgb(210, 213, 219));
        panel.setVisibility(View.GONE);
        rootLayout.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Shows the keyboard of the given type for edit; scrollTo >= 0 scrolls the page to that y. */
    public void showKeyboard(int keyboardType, EditText edit, int scrollTo) {
        target = edit;
        edit.setShowSoftInputOnFocus(false);
        hideSystemKeyBoard();
        if (keyboardType != type) {
            type = keyboardType;
            symbols = false;
            upperCase = false;
            buildKeys();
        }
        panel.setVisibility(View.VISIBLE);
        isShow = true;
        if (scrollView != null) {
            final int y = scrollTo >= 0 ? scrollTo : edit.getTop();
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, y);
                }
            });
        }
    }

    public void hideSystemKeyBoard() {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
        }
    }

    /** Hides the keys (the panel is emptied until the next showKeyboard). */
    public void hideAllKeyBoard() {
        panel.removeAllViews();
        type = -1;
    }

    public void hideKeyboardLayout() {
        panel.setVisibility(View.GONE);
        isShow = false;
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    public void setOtherEdittext(EditText... edits) {
        for (EditText edit : edits) {
            if (edit == null) {
                continue;
            }
            edit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP && isShow) {
                        hideAllKeyBoard();
                        hideKeyboardLayout();
                    }
                    return false;
                }
            });
        }
    }

    private void buildKeys() {
        panel.removeAllViews();
        String[] rows = type == INPUTTYPE_NUM ? DIGIT_ROWS : symbols ? SYMBOL_ROWS : LETTER_ROWS;
        for (int r = 0; r < rows.length; r++) {
            LinearLayout row = newRow();
            if (type != INPUTTYPE_NUM && r == rows.length - 1) {
                addKey(row, symbols ? "abc" : (upperCase ? "⇧" : "⇪"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (symbols) {
                            symbols = false;
                        } else {
                            upperCase = !upperCase;
                        }
                        buildKeys();
                    }
                });
            }
            for (char c : rows[r].toCharArray()) {
                final String text = upperCase && !symbols ? String.valueOf(c).toUpperCase() : String.valueOf(c);
                addKey(row, text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        insert(text);
                    }
                });
            }
            if (r == rows.length - 1) {
                addKey(row, "删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete();
                    }
                });
            }
            panel.addView(row);
        }
        LinearLayout last = newRow();
        if (type != INPUTTYPE_NUM) {
            addKey(last, symbols ? "abc" : "符", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    symbols = !symbols;
                    buildKeys();
                }
            });
        }
        addKey(last, "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardLayout();
            }
        });
        panel.addView(last);
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private void addKey(LinearLayout row, String text, View.OnClickListener listener) {
        Button key = new Button(activity);
        key.setText(text);
        key.setAllCaps(false);
        key.setPadding(0, 0, 0, 0);
        key.setOnClickListener(listener);
        row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private void insert(String text) {
        if (target == null) {
            return;
        }
        Editable editable = target.getText();
        int start = Math.max(0, target.getSelectionStart());
        int end = Math.max(start, target.getSelectionEnd());
        editable.replace(start, end, text);
    }

    private void delete() {
        if (target == null) {
            return;
        }
        Editable editable = target.getText();
        int start = target.getSelectionStart();
        int end = target.getSelectionEnd();
        if (start >= 0 && end > start) {
            editable.delete(start, end);
        } else if (start > 0) {
            editable.delete(start - 1, start);
        }
    }
}
