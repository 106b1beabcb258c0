/*
 * Wraps WebView with its own chrome and view clients installed at construction. The chrome client
 * stores load progress in a shared field and forwards it to the ProgressListener. Each page start
 * schedules a ten-second timer; if progress is still under 100 when it fires, it posts message 1
 * to TimeoutHandler, which shows a toast on the handler's thread. onPageFinished cancels the
 * timer, and load errors stop loading and switch to a fixed fallback page.
 */
package cn.welravia.common_ui.widgets.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class NoticeWebView extends WebView {

    /**
     * Latest progress from 0 to 100; written by onProgressChanged and read on the timer thread to
     * decide a timeout.
     */
    private int progress;
    /**
     * Holds only the timer from the most recent page start; the view client and TimeoutHandler
     * both cancel it.
     */
    private Timer timeoutTimer;
    private ProgressListener listener;
    /**
     * Created during construction, so it runs on the constructing thread's looper; the timer
     * thread posts here.
     */
    private Handler timeoutHandler = new TimeoutHandler();

    public NoticeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWebChromeClient(new NoticeChromeClient());
        this.setWebViewClient(new NoticeWebViewClient());
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public interface ProgressListener {
        void onProgress(int newProgress);
    }

    public class NoticeChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress = newProgress;
            if (listener != null) {
                listener.onProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded,
                                             long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the requested space, e.g. 5 MB needed gives a 10 MB quota.
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext())
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", null);
            b2.setCancelable(false);
            b2.create().show();
            // Confirmed at once, so page script resumes without waiting for the dialog to close.
            result.confirm();
            // Returning true marks the alert as handled, so WebView shows no default dialog.
            return true;
        }
    }

    public class NoticeWebViewClient extends WebViewClient {

        /**
         * Ten seconds from onPageStarted to the timeout check.
         */
        private long timeoutMillis = 10 * 1000;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new Timer per page start; any earlier one is cancelled first, and the field holds
            // only the latest, which is the one onPageFinished cancels.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
            }
            final Timer timer = new Timer();
            timeoutTimer = timer;
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // If progress has reached 100 by then, the task does nothing.
                    if (progress < 100) {
                        Log.d("testTimeout", "timeout...........");
                        Message message = new Message();
                        message.what = 1;
                        timeoutHandler.sendMessage(message);
                        // Cancels its own local timer, since the field may already hold a newer
                        // page's timer.
                        timer.cancel();
                        timer.purge();
                    }
                }
            };
            timeoutTimer.schedule(timerTask, timeoutMillis);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            // Relies on onPageStarted having already set timeoutTimer for this load.
            timeoutTimer.cancel();
            timeoutTimer.purge();
            view.getContentHeight();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            view.stopLoading();
            // Redirects only when the failing URL is not the fallback itself, so a failing
            // fallback does not reload in a loop.
            if (failingUrl == null || !failingUrl.startsWith("http://www.sina.com")) {
                view.loadUrl("http://www.sina.com");
            }

            Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing "tel:" is dropped, since true is returned without loading, e.g.
            // "tel:123" does nothing; all others load in this view.
            if (url.indexOf("tel:") < 0) {
                view.loadUrl(url);
            }
            return true;
        }
    }

    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1, sent by the timeout task, is handled; other messages are ignored.
            switch (msg.what) {
                case 1:
                    Toast.makeText(getContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                    timeoutTimer.cancel();
                    timeoutTimer.purge();
                    break;
            }
        }
    }

}
