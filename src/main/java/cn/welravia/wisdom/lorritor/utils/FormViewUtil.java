package cn.welravia.wisdom.lorritor.utils;

import android.view.ViewGroup;

import java.util.Map;

/**
 * 表单控件按 tag 收集、回填值，即 FormDataCollector（同一工具，调用处沿用此名）。
 */
public class FormViewUtil extends FormDataCollector {

	public static Map<String, String> getValues(ViewGroup root) {
		return collectValues(root);
	}

	public static void setValues(ViewGroup root, Map<String, String> map) {
		setValuesFromMap(root, map);
	}
}
