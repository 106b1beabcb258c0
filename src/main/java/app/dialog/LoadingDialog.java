/*
 * Shows a modal loading message, by default the msg_load_ing string. The text is kept in a field
 * until onCreate inflates the layout and puts it in the TextView. If the context is an
 * OnCancelListener, it receives the dialog's cancellations.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

public class LoadingDialog extends AlertDialog {
	private String message = null;
	private TextView messageText;

	public LoadingDialog(Context context) {
		super(context);
		// 设置点击外部的区域，不会消失
		this.setCanceledOnTouchOutside(false);
		if (context instanceof OnCancelListener) {
			this.setOnCancelListener((OnCancelListener) context);
		}
		this.message = this.getContext().getResources()
				.getString(R.string.msg_load_ing);
	}

	public LoadingDialog(Context context, String message) {
		super(context);
		// 设置点击外部的区域，不会消失
		this.setCanceledOnTouchOutside(false);
		if (context instanceof OnCancelListener) {
			this.setOnCancelListener((OnCancelListener) context);
		}

		this.message = message;
	}

	/**
	 * This constructor applies a theme, but it neither blocks outside touches nor attaches the
	 * context as cancel listener.
	 */
	public LoadingDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_loading_dialog_v3);
		messageText = (TextView) findViewById(R.id.tips_loading_msg);
		messageText.setText(message);
	}

	/**
	 * messageText exists only after onCreate, so this must not run before the dialog is created;
	 * earlier text goes through a constructor.
	 */
	public void setMessage(String message) {
		this.message = message;
		this.messageText.setText(this.message);
	}

	public void setMessageRes(int resId) {
		setMessage(this.getContext().getResources().getString(resId));
	}
}
