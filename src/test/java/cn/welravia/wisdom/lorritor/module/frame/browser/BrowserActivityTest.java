package cn.welravia.wisdom.lorritor.module.frame.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import cn.welravia.wisdom.lorritor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The web menu's page: a time the page asks for (systemPlug.selectTime) reaches it as HH:mm:ss. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void pickedTimeReachesThePageAsHoursMinutesSeconds() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("key_browser_url", "http://127.0.0.1/form.html").putExtra("key_browser_title", "表单");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
        WebView webView = browser.findViewById(R.id.web_view);
        ((BrowserActivity.SystemPlug) shadowOf(webView).getJavascriptInterface("systemPlug")).selectTime("startTime");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TimePicker picker = (TimePicker) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
        picker.setCurrentHour(9);
        picker.setCurrentMinute(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler

        assertEquals("javascript:setData('startTime','09:05:00')", shadowOf(webView).getLastLoadedUrl());
    }
}
