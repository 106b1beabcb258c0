/*
 * A labelled text field with an image button. The button opens a single-choice dialog over the
 * hobby string array and writes the chosen entry into the field. initView inflates
 * expand_edit_select_text and sets the label from android:text or labelText, and the hint from
 * android:hint. An extra listener given to setButtonClickListener runs after the dialog is shown.
 * setOnButtonClickListener instead replaces the button's whole listener, dialog included.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.welravia.wisdom.lorritor.R;

public class ExpandEditSelectText extends LinearLayout {
	private ExpandRequiredText label;
	private EditText editText;
	private ImageButton button;

	/**
	 * Optional. The button's own listener calls it after showing the dialog, so setting it keeps
	 * the dialog.
	 */
	private OnClickListener buttonClickListener;

	public ExpandEditSelectText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.expand_edit_select_text, this);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		label = (ExpandRequiredText) ll.findViewById(R.id.labelView);
		boolean required = ta.getBoolean(R.styleable.ExpendAttr_labelRequired,
				false);

		label.setLabelRequired(required);
		// 静态文本生成label
		String staticText = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		if (staticText != null && staticText.trim().length() > 0) {
			label.setText(staticText);
		} else {
			label.setText(ta.getString(R.styleable.ExpendAttr_labelText));
		}
		// Recycled before the hint read, which takes android:hint from attrs directly rather than
		// from the TypedArray.
		ta.recycle();
		/*setHint start*/
		String mHintStr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "hint");
		editText = (EditText) ll.findViewById(R.id.editTextView);
		editText.setHint(mHintStr);
		/*setHint end*/
		button = (ImageButton) ll.findViewById(R.id.localButton);

		button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("请选择");

				// Item 0 is preselected each time the dialog opens, whatever the field currently
				// holds.
				builder.setSingleChoiceItems(R.array.hobby, 0,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// which indexes the same array, so tapping the third item gives
								// which 2 and writes array[2].
								String[] array = getResources().getStringArray(
										R.array.hobby);
								editText.setText(array[which]);
								dialog.dismiss();
							}
						});
				builder.create();
				builder.show();

				// 弹出框完成后使用图标点击事件
				if (buttonClickListener != null) {
					buttonClickListener.onClick(v);
				}
			}
		});

	}

	public void setOnTextChange(TextWatcher watcher) {
		this.editText.addTextChangedListener(watcher);
	}

	public void setOnButtonClickListener(OnClickListener buttonClickListener) {
		// Replaces the listener set in initView, so neither the choice dialog nor
		// buttonClickListener runs after this call.
		this.button.setOnClickListener(buttonClickListener);
	}

    public void setValue(Object value) {
        // Null becomes empty text.
        editText.setText(value == null ? "" : value.toString());
    }

	public String getValue() {
		return editText.getText().toString();
	}

	public void setButtonClickListener(OnClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

	/**
	 * Both the field and the button are switched, so a disabled view cannot open the dialog
	 * either.
	 */
	public void setEnable(boolean editable) {
		this.editText.setEnabled(editable);
		this.button.setEnabled(editable);
	}

}
