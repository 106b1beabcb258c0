package app.util;

import android.text.TextUtils;

/**
 * 系统Sql相关的操作方法
 */
public final class SqlUtil {

	/**
	 * Don't let anyone instantiate this class.
	 */
	private SqlUtil() {

	}

	/**
	 * 拼接查询选择(为空的一方被忽略)
	 * 
	 * @param selection
	 *            基本选择
	 * @param selectionAnd
	 *            选择后接
	 * @return 新的Selection
	 */
	public static String andSelection(String selection, String selectionAnd) {
		if (TextUtils.isEmpty(selection)) {
			return selectionAnd;
		}
		if (TextUtils.isEmpty(selectionAnd)) {
			return selection;
		}

		// Both sides are parenthesised so an OR inside either keeps its grouping: "a=1 OR b=2" and
		// "c=3" give "(a=1 OR b=2) AND (c=3)".
		return "(" + selection + ") AND (" + selectionAnd + ")";
	}

	/**
	 * 拼接数组参数
	 * 
	 * @param a
	 *            数组1
	 * @param b
	 *            数组2
	 * @return 拼接后的数组
	 */
	public static String[] concatArrays(String[] a, String[] b) {
		if (a == null || a.length == 0) {
			// b is returned as is, even when null; when a is non-empty, b must be non-null.
			return b;
		} else {
			String[] c = new String[a.length + b.length];
			System.arraycopy(a, 0, c, 0, a.length);
			System.arraycopy(b, 0, c, a.length, b.length);
			return c;
		}
	}
}
