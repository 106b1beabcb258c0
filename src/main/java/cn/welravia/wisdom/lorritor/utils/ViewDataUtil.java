package cn.welravia.wisdom.lorritor.utils;

import android.view.ViewGroup;

import java.util.Map;

/**
 * 详情页按 tag 回填控件，即 FormDataCollector（同一工具，调用处沿用此名）。
 */
public class ViewDataUtil extends FormDataCollector {

	public static void bindValues(ViewGroup root, Map<String, String> map) {
		setValuesFromMap(root, map);
	}

	public static void bindObjectValues(ViewGroup root, Map<String, Object> map) {
		setValuesFromObjectMap(root, map);
	}
}
