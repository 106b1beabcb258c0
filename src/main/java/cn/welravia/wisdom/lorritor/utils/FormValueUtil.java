package cn.welravia.wisdom.lorritor.utils;

/**
 * 表单控件按 tag 收集、回填值，即 FormDataCollector（同一工具，调用处沿用此名）。
 */
public class FormValueUtil extends FormDataCollector {
}
