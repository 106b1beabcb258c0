// Stand-in for the Android-PickerView library's OnTimeSelectListener (com.bigkoo.pickerview.listener):
// told the time chosen when the picker is confirmed.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
