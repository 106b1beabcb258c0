/*
 * Drives a swipe-refresh spinner from WebView load progress and replaces the page's JavaScript
 * alert and confirm with native dialogs. The spinner runs while progress is below 100 and stops at
 * 100, and the optional LoadingView is hidden on every progress report.
 */
package cn.welravia.wisdom.lorritor.webview.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.welravia.wisdom.lorritor.common.widget.loading.LoadingView;

public class MainWebChromeClient extends WebChromeClient {
	private ProgressBar progressBar;
	private SwipeRefreshLayout refreshLayout;

	public MainWebChromeClient(ProgressBar progressBar,
			SwipeRefreshLayout refreshLayout) {
		this.progressBar = progressBar;
		this.refreshLayout = refreshLayout;
	}

	/**
	 * The progress-bar constructor leaves loadingView null, hence the null checks below;
	 * refreshLayout is used unguarded and must not be null.
	 */
	public MainWebChromeClient(LoadingView loadingView,
			SwipeRefreshLayout refreshLayout) {
		this.loadingView = loadingView;
		this.refreshLayout = refreshLayout;
	}

	private LoadingView loadingView;

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			if (loadingView != null)
				loadingView.setVisibility(View.GONE);
			refreshLayout.setRefreshing(false);
		} else {
			if (loadingView != null)
				loadingView.setVisibility(View.GONE);
			// The spinner is started only if it is not already running, so repeated progress
			// updates do not restart it.
			if (!refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(true);
			}

		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
		b.setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null);
		// Consuming every key, back included, together with setCancelable(false), leaves the
		// button as the only way to close the dialog.
		b.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return true;
			}
		});
		b.setCancelable(false);
		// The page's alert() is released right after the dialog is shown rather than on the button
		// tap, so the script goes on while the dialog is still visible.
		b.create().show();
		// 需响应
		result.confirm();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
		b.setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 需响应
						result.confirm();
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 需响应
						result.cancel();
					}
				});
		// Any cancellation also answers the page with cancel, so the confirm() call is not left
		// waiting.
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});
		b.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return true;
			}
		});
		b.create().show();
		return true;
	}
}
