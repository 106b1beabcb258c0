/*
 * A labelled spinner whose shown items are the keys of an ordered key-to-value map, so a selected
 * position maps back to a value. Items come from setKeyValues or setItems, and a selection can be
 * set by value or by key. getValue looks the selected key up in the map. When a selection listener
 * is set, each spinner selection reports the selected key and its value.
 */
package cn.welravia.wisdom.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.welravia.wisdom.base.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExtSelectOne extends LinearLayout implements
		AdapterView.OnItemSelectedListener {

	public interface SelectionListener {
		void onSelected(String item, String value);
	}

	private Context context;
	private SelectionListener listener;
	private Spinner spinner;
	/**
	 * Insertion order is kept, so the index of a key in the map matches its spinner position;
	 * setValue and setValueByKey depend on this.
	 */
	private Map<String, String> keyValues = new LinkedHashMap<String, String>();

	public ExtSelectOne(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_selectone, this, true);

		TextView label = (TextView) view.findViewById(R.id.labelView);
		spinner = (Spinner) view.findViewById(R.id.spinner);

		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.extInputField);

		String labelStr = attributes
				.getString(R.styleable.extInputField_ext_label);
		attributes.recycle();
		label.setText(labelStr);

		spinner.setOnItemSelectedListener(this);

	}

	public void setKeyValues(Map<String, String> keyvalues) {
		this.keyValues.clear();
		this.keyValues.putAll(keyvalues);

		String[] items = new String[keyValues.size()];
		int i = 0;
		for (String item : this.keyValues.keySet()) {
			items[i] = item;
			++i;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(R.layout.adapter_drop_down);
		spinner.setAdapter(adapter);
	}

	/**
	 * When the arrays differ in length the map stays empty, but the spinner still shows the items,
	 * so getValue then returns null.
	 */
	public void setItems(String[] items, String[] values) {
		keyValues.clear();
		if (items.length == values.length) {
			for (int i = 0; i < items.length; i++) {
				putItem(items[i], values[i]);
			}
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(R.layout.adapter_drop_down);
		spinner.setAdapter(adapter);
	}

	public void putItem(String item, String value) {
		keyValues.put(item, value);
	}

	public String getSelected() {
		return spinner.getSelectedItem().toString();
	}

	public String getValue() {
		return keyValues.get(spinner.getSelectedItem());
	}

	/**
	 * Null or empty input is ignored. The position is the index of the first matching value in
	 * insertion order: values 1, 2 with input 2 give i = 1. With no match, i ends equal to the
	 * size and the selection is left unchanged.
	 */
	public void setValue(String test) {
		if (test == null || "".equals(test)) {
			return;
		}

		int i = 0;
		for (String value : keyValues.values()) {
			if (value.equals(test)) {
				break;
			}
			i++;
		}
		if (i >= keyValues.values().size()) {
			return;
		}
		spinner.setSelection(i);
	}

	/**
	 * Uses the same search as setValue but over keys; the size check works because keys and values
	 * always have equal counts.
	 */
	public void setValueByKey(String test) {
		if (test == null || "".equals(test)) {
			return;
		}

		int i = 0;
		for (String key : keyValues.keySet()) {
			if (key.equals(test)) {
				break;
			}
			i++;
		}
		if (i >= keyValues.values().size()) {
			return;
		}
		spinner.setSelection(i);
	}

	public void setEnable(boolean enable) {
		spinner.setEnabled(enable);
	}

	public void setError(String error) {
		spinner.setPrompt(error);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (listener != null) {
			listener.onSelected(getSelected(), getValue());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void setSelectionListener(SelectionListener listener) {
		this.listener = listener;
	}
}
