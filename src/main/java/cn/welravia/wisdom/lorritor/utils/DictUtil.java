package cn.welravia.wisdom.lorritor.utils;

/**
 * 字典选项工具，即 DictListUtils（同一工具，调用处沿用此名）。
 */
public class DictUtil extends DictListUtils {
}
