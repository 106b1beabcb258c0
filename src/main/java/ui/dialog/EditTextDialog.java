/*
 * Shows a dialog with one editable text field and cancel and confirm buttons, and hands the
 * entered text to a JS bridge callback. Both constructors store their arguments before calling
 * initView, because initView reads content, title and maxLength while setting up the views.
 * Confirm sends {"text": value} as a JSON string to the callback, when one was given, and then
 * closes the dialog. Cancel just closes it.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.welravia.web.jsbridge.CallBackFunction;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;

import com.google.gson.JsonObject;

public class EditTextDialog extends Dialog {

	ExpandEditText editText;
	Button cancelButton = null;
	Button confirmButton = null;
	BaseTitleView titleView = null;
	CallBackFunction callback;
	String title;
	String content;
	/**
	 * -1 means no length limit; initView applies only values of zero or more.
	 */
	int maxLength = -1;
	private Context context;

	/**
	 * Leaves title, content and callback unset, so the field starts empty, the title stays as laid
	 * out, and confirm only dismisses.
	 */
	public EditTextDialog(Context context) {
		super(context, R.style.ReportDialogStyle);
		this.context = context;
		initView();

	}
	
	public EditTextDialog(Context context,String content,int maxLength,String title,CallBackFunction callback) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.title = title;
		this.content = content;
		this.maxLength = maxLength;
		this.callback = callback;
		initView();

	}

	private void initView() {
		setContentView(R.layout.dialog_webview_edit);
		titleView = (BaseTitleView) this.findViewById(R.id.title_view);
		cancelButton = (Button) findViewById(R.id.web_btn_cancel);
		confirmButton = (Button) findViewById(R.id.web_btn_sure);
		editText = (ExpandEditText) findViewById(R.id.web_edit);
		editText.setLabelViewVisibility(View.GONE);
		if (maxLength>-1) {
			editText.setEditableLength(maxLength);
		}
		if (!TextUtils.isEmpty(content)) {
			editText.setValue(content);
		}
		if(!TextUtils.isEmpty(title)){
			titleView.setTitletText(title);
		}
		titleView.setLeftButtonVisibility(View.GONE);
		titleView.setRightButtonVisibility(View.GONE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					JsonObject json = new JsonObject();
					json.addProperty("text", editText.getValue());
					callback.onCallBack(json.toString());
				}
				dismiss();
			}
		});
	}

	

}
