/*
 * A labelled compound view, inflated from a layout, with an add button and a container of item
 * views. The items can be removed, cleared, or enabled and disabled together with the button. An
 * error can be shown on the label, and the label text comes from the ext_label attribute of the
 * extInputField styleable.
 */
package cn.welravia.wisdom.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.R;

public class ExtMoreSelect extends LinearLayout implements View.OnClickListener {

	private OnClickListener clickListener;

	private Context context;

	private TextView label;

	private ImageButton addButton;

	private LinearLayout container;

	public ExtMoreSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_more_select, this, true);

		// Only ext_label is read from the attributes, so the typed array is recycled right after
		// reading it and no later method needs it.
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.extInputField);

		String label = attributes.getString(R.styleable.extInputField_ext_label);
		attributes.recycle();

		this.label = (TextView) view.findViewById(R.id.labelView);
		this.label.setText(label);

		addButton = (ImageButton) view.findViewById(R.id.addBtn1);
		addButton.setOnClickListener(this);

		container = (LinearLayout) view.findViewById(R.id.conatiner);
	}

	@Override
	public void onClick(View v) {

	}

	public void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Items sit in the container in pairs. The matched view and the child after it are both
	 * removed, the later index first so that index i still points at the matched view; a match at
	 * 2 removes child 3 and then child 2.
	 */
	public void removeItem(View remove) {
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) == remove) {
				container.removeViewAt(i + 1);
				container.removeViewAt(i);
			}
		}
	}

	public void clearItems() {
		container.removeAllViews();
	}

	/**
	 * The error text is parsed as HTML before it is set on the label, and the label then takes
	 * focus.
	 */
	public void setError(String error) {
		label.setError(Html.fromHtml(error));
		label.requestFocus();
		label.setSelectAllOnFocus(true);
		label.setSelected(true);
	}

	public void setEndable(boolean endable) {
		addButton.setEnabled(endable);
		for (int i = 0; i < container.getChildCount(); i++) {
			container.getChildAt(i).setEnabled(endable);
		}
	}

	public String getValue() {
		return "";
	}
}
