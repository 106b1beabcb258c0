/*
 * A spinner backed by an ordered key-to-value map, where keys are shown and getValue returns the
 * value for the selected key. Items come from the ext_item attribute at construction, or later
 * from setKeyValues, setItemsByType or setItems, each of which clears the map first. When
 * ext_hasDefaultVale is set, setKeyValues and setItems put a placeholder key with an empty value
 * at position 0. setItemsByType always adds a placeholder, choosing the key by type.
 */
package cn.welravia.wisdom.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.welravia.wisdom.base.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 重新定义的spinner
 */
public class ExtSpinner extends Spinner {

	private Map<String, String> keyValues = new LinkedHashMap<String, String>();

	private Context context;

	/**
	 * Kept unrecycled so that later calls can read ext_hasDefaultVale again.
	 */
	private TypedArray attributes;

	/**
	 * Constructs a new instance.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 */
	public ExtSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// context and attributes must both be set before setItems runs below, since setItems reads
		// both.
		attributes = context.obtainStyledAttributes(attrs,
				R.styleable.extInputField);

		// ext_item is a comma-separated list of key-value pairs joined by a hyphen: "A-1,B-2"
		// gives keys A, B and values 1, 2. Text after a second hyphen is dropped, and an entry
		// with no hyphen gets a null value.
		String items = attributes
				.getString(R.styleable.extInputField_ext_item);
		if (items != null) {
			String[] itemstr = items.split(",");

			String[] key = new String[itemstr.length];
			String[] values = new String[itemstr.length];
			for (int i = 0; i < itemstr.length; i++) {
				String[] text = itemstr[i].split("-");
				if (text != null && text.length > 0) {
					key[i] = text[0];
				}
				if (text != null && text.length > 1) {
					values[i] = text[1];
				}
			}
			setItems(key, values);
		}
	}

	public void setKeyValues(Map<String, String> keyvalues) {
		this.keyValues.clear();
		if (attributes.getBoolean(
				R.styleable.extInputField_ext_hasDefaultVale, false)) {
			this.keyValues.put("\u8bf7\u9009\u62e9", "");
		}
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
		setAdapter(adapter);
	}

	/**
	 * The types type, level, status and lowincome each get their own placeholder key, and any
	 * other type gets the default one. Every placeholder maps to an empty value.
	 */
	public void setItemsByType(Map<String, String> keyvalues, String Itemtype) {
		this.keyValues.clear();

		if ("type".equals(Itemtype)) {
			this.keyValues.put("\u516c\u6587\u7c7b\u578b", "");
		} else if ("level".equals(Itemtype)) {
			this.keyValues.put("\u4e8b\u52a1\u7ea7\u522b", "");
		} else if ("status".equals(Itemtype)) {
			this.keyValues.put("\u72b6\u6001", "");
		} else if ("lowincome".equals(Itemtype)) {
			this.keyValues.put("\u662f\u5426\u4f4e\u4fdd\u6237", "");
		} else {
			this.keyValues.put("\u8bf7\u9009\u62e9", "");
		}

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
		setAdapter(adapter);
	}

	public void setItems(String[] items, String[] values) {
		keyValues.clear();
		String[] shown = items;
		if (attributes.getBoolean(
				R.styleable.extInputField_ext_hasDefaultVale, false)) {
			this.keyValues.put("\u8bf7\u9009\u62e9", "");
			shown = new String[items.length + 1];
			shown[0] = "\u8bf7\u9009\u62e9";
			System.arraycopy(items, 0, shown, 1, items.length);
		}
		if (items.length == values.length) {
			for (int i = 0; i < items.length; i++) {
				putItem(items[i], values[i]);
			}
		}
		// The adapter is built from the items array, preceded by the placeholder when
		// ext_hasDefaultVale is set, whatever else the map holds.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, shown);
		adapter.setDropDownViewResource(R.layout.adapter_drop_down);
		setAdapter(adapter);
	}

	public void putItem(String item, String value) {
		keyValues.put(item, value);
	}

	/**
	 * Looks up the selected key in the map, so the placeholder gives an empty string.
	 */
	public String getValue() {
		return keyValues.get(getSelectedItem());
	}

}
