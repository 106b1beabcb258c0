package cn.welravia.wisdom.lorritor.utils;

import android.view.ViewGroup;

import java.util.Map;

/**
 * 表单控件按 tag 收集、回填值，交给 FormDataCollector。
 */
public class FormViewUtil {

	public static Map<String, String> getValues(ViewGroup root) {
		return FormDataCollector.collectValues(root);
	}

	public static void setValues(ViewGroup root, Map<String, String> map) {
		FormDataCollector.setValuesFromMap(root, map);
	}
}
