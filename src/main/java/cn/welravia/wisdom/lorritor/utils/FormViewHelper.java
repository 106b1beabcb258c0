package cn.welravia.wisdom.lorritor.utils;

import android.view.ViewGroup;

import java.util.Map;

import org.json.JSONObject;

/**
 * 表单控件按 tag 收集值、回填值的工具，即 FormDataCollector（同一工具，调用处沿用此名）。
 */
public class FormViewHelper extends FormDataCollector {

	/**
	 * 同 collectValues
	 */
	public static Map<String, String> collectFormValues(ViewGroup root) {
		return collectValues(root);
	}

	/**
	 * 同 setValuesFromJson
	 */
	public static void fillForm(ViewGroup root, JSONObject json) {
		setValuesFromJson(root, json);
	}
}
