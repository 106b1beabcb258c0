/*
 * Web view that reports load progress to a listener and shows a short toast when a page has not
 * reached 100 percent ten seconds after it started. It also handles script alerts, load errors and
 * link clicks itself. PageClient starts a Timer on each page start. The timer's task reads the
 * progress field written by ChromeClient and posts a message to TimeoutHandler, which shows the
 * toast and stops the timer on the handler's thread.
 */
package cn.welravia.wisdom.lorritor.common.widget;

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
	private Timer				timeoutTimer;
	/**
	 * Created together with the view, so its messages are handled on the thread that built the
	 * view.
	 */
	private Handler				timeoutHandler	= new TimeoutHandler();
	private int					progress;
	private ProgressListener	listener;

	public NoticeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setWebChromeClient(new ChromeClient());
		this.setWebViewClient(new PageClient());
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	public static interface ProgressListener {
		void onProgress(int progress);
	}

	private class TimeoutHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// show timeout message
				Toast.makeText(getContext(), "网络不给力", Toast.LENGTH_SHORT)
						.show();
				timeoutTimer.cancel();
				timeoutTimer.purge();
				break;
			}
		}
	}

	public class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progress = newProgress;
			if (listener != null) {
				listener.onProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Asks for twice the storage needed, so 5 MB required grants a 10 MB quota.
			quotaUpdater.updateQuota(requiredStorage * 2);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			final WebView v = view;
			AlertDialog.Builder builder = new AlertDialog.Builder(
                    v.getContext());
            builder.setTitle("提示").setMessage(message)
                    .setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // Confirms at once, so the page's script goes on without waiting for the button.
            // Returning true stops the default alert.
            result.confirm();
            return true;
		}

	}

	public class PageClient extends WebViewClient {
		private long	timeoutMillis	= 10000;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A new timer is made for every page start, after any earlier one is cancelled.
			// onPageFinished cancels the latest one.
			if (timeoutTimer != null) {
				timeoutTimer.cancel();
				timeoutTimer.purge();
			}
			final Timer timer = new Timer();
			timeoutTimer = timer;
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// If the page has already reached 100 percent, the task ends without posting a
					// message.
					if (progress < 100) {
						Log.d("testTimeout", "timeout...........");
						Message message = new Message();
						message.what = 1; // show timeout message
						timeoutHandler.sendMessage(message);
						timer.cancel();
						timer.purge();
					}
				}
			};
			timeoutTimer.schedule(task, timeoutMillis); // init timeout Timer
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			timeoutTimer.cancel();
			timeoutTimer.purge();
			view.getContentHeight();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			view.stopLoading();
			// Skips reloading when the failing page is already the fixed fallback address, so a
			// failing fallback does not reload itself endlessly.
			if (failingUrl == null || !failingUrl.startsWith("http://www.sina.com")) {
				view.loadUrl("http://www.sina.com");
			}
			Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Always returns true, so the WebView never navigates on its own. tel: links are not
			// loaded at all, and other links load in this view.
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}
			return true;
		}
	}
}
