// Stand-in for the stomhong safe-keyboard library's KeyboardTouchListener (com.stomhong.library):
// set on an edit box, it brings up the KeyboardUtil keyboard of the given type for that box when
// the box is touched (scrollTo: page position to scroll to, -1 for the box's own).
package com.stomhong.library;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class KeyboardTouchListener implements View.OnTouchListener {

    private final KeyboardUtil keyboardUtil;
    private final int keyboardType;
    private final int scrollTo;

    public KeyboardTouchListener(KeyboardUtil keyboardUtil, int keyboardType, int scrollTo) {
        this.keyboardUtil = keyboardUtil;
        this.keyboardType = keyboardType;
        this.scrollTo = scrollTo;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && keyboardUtil != null && v instanceof EditText) {
            keyboardUtil.showKeyboard(keyboardType, (EditText) v, scrollTo);
        }
        return false;
    }
}
