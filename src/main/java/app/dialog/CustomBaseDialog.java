/*
 * Plain dialog in the CustomDialogStyle theme whose content view, the custom_base_dialog layout,
 * is set once during construction.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.welravia.wisdom.lorritor.R;

public class CustomBaseDialog extends Dialog {

	private Context context;

	public CustomBaseDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		initContent();
	}

	private void initContent() {
		setContentView(R.layout.custom_base_dialog);

	}

}
