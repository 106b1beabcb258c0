/*
 * Converts between dictionary option lists of SpinnerItem (text plus value) and the forms they
 * arrive or leave in: string-array resources with entries like "text//value", JSON arrays from the
 * server, and comma-separated strings of values or texts. Lookups turn a value into its text. The
 * check methods set the checked flag on items in place from one or more values or texts. The join
 * methods collect the checked items back into a comma-separated string in list order, so
 * checkByValues and joinCheckedValues round-trip a multi-selection. All methods are static and
 * keep no state.
 */
package cn.welravia.wisdom.lorritor.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.welravia.wisdom.base.tools.Logger;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DictListUtils {
	/**
	 * 从数组中加载字典下列表.
	 * 
	 * @param sourceId
	 *            资源id
	 * @return 字典下列表
	 */
	public static List<SpinnerItem> loadItemsFromArray(Context context,
			int sourceId) {
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		String[] array = (context.getResources().getStringArray(sourceId));
		for (String txt : array) {
			// Entries without "//" become an item with an empty value. Split without a limit drops
			// trailing empties, so "A//" counts as one part and goes to the two-argument branch,
			// where the -1 limit keeps the empty value and gives ("A", ""). "A//1//x" has three
			// parts and uses the three-argument constructor; parts past the third are ignored.
			if (txt.indexOf("//") > -1) {
				if (txt.split("//").length < 3)
					items.add(new SpinnerItem(txt.split("//", -1)[0], txt
							.split("//", -1)[1]));
				else
					items.add(new SpinnerItem(txt.split("//")[0], txt
							.split("//")[1], txt.split("//")[2]));
			} else {
				items.add(new SpinnerItem(txt, ""));
			}
		}
		return items;
	}

	/**
	 * 根据value从数组中找text.
	 * 
	 * @param context
	 *            上下文
	 * @param value
	 *            选项值
	 * @return 选项内容
	 */
	public static String lookupTextFromArray(Context context, int sourceId,
			String value) {
		// A blank or null value gives "" without reading the resource, and a value with no
		// matching entry also gives "". Entries without "//" are skipped, and values match
		// ignoring case.
		if (StringUtil.isBlankOrNullString(value))
			return "";
		String text = "";
		String[] array = (context.getResources().getStringArray(sourceId));
		for (String txt : array) {
			if (txt.indexOf("//") > -1) {
				if (txt.split("//", -1)[1].equalsIgnoreCase(value)) {
					text = txt.split("//")[0];
					break;
				}
			}
		}
		return text;
	}

	/**
	 * 根据value从列表中找text.
	 * 
	 * @param value
	 *            选项值
	 * @return 选项内容
	 */
	public static String findTextByValue(List<SpinnerItem> items, String value) {
		// An empty or null list, or a null or empty value, returns the value unchanged; otherwise
		// an unmatched value returns "", and the match is exact and case-sensitive.
		if (null == items
				|| (null != items && items.size() == 0)
				|| null == value
				|| (null != value && (null != value && "".equals(value)))) {
			return value;
		}

		String text = "";

		for (SpinnerItem item : items) {
			if (item.getValue().equals(value)) {
				text = item.getText();
				break;
			}
		}
		return text;
	}

	/**
	 * 将value转换成text.
	 * 
	 * @param items
	 *            选项列表
	 * @param values
	 *            选项值
	 */
	public static String valuesToTexts(List<SpinnerItem> items, String values) {
		StringBuffer texts = new StringBuffer();
		if (null == items
				|| (null != items && items.size() == 0)
				|| null == values
				|| (null != values
						&& (null != values && "".equals(values)))) {
			return values;
		}
		// Each value takes the text of its first matching item, and unmatched values are dropped.
		// Example: items A=1 and B=2 with values "1,3,2" give "A,B".
		String[] valueArr = values.split(",");
		for (String value : valueArr) {
			for (SpinnerItem item : items) {
				if (item.getValue().equals(value)) {
					if (texts.length() == 0) {
						texts.append(item.getText()); // 第一个value 直接取
					} else {
						texts.append(",");
						texts.append(item.getText());
					}
					break;
				}
			}
		}
		return texts.toString();
	}

	/**
	 * 根据value选择.
	 * 
	 * @param items
	 *            选项列表
	 * @param value
	 *            选项值
	 * @return 选项列表
	 */
	public static List<SpinnerItem> checkByValue(List<SpinnerItem> items,
			String value) {
		// Marks only the items whose value equals the given one and clears the rest, changing the
		// passed list in place; a null value clears them all.
		for (SpinnerItem item : items) {
			if (item.getValue().equals(value)) {
				item.setCheck(true);
			} else {
				item.setCheck(false);
			}
		}
		return items;
	}

	/**
	 * 批量查询，以 , 分隔
	 * 
	 * <p>
	 * 根据多个value选择.
	 * </p>
	 * 
	 * @param items
	 *            选项列表
	 * @param values
	 *            选项值
	 * @return 选项列表
	 */
	public static List<SpinnerItem> checkByValues(List<SpinnerItem> items,
			String values) {
		// All flags are cleared first, so null or empty values leave nothing checked. Several
		// items sharing a value are all checked.
		for (SpinnerItem item : items) {
			item.setCheck(false);
		}
		if (null != values && values.contains(",")) {
			for (String value : values.split(",")) {
				for (SpinnerItem item : items) {
					if (item.getValue().equals(value)) {
						item.setCheck(true);
					}
				}
			}
		} else if (null != values && !"".equals(values)) {
			for (SpinnerItem item : items) {
				if (item.getValue().equals(values)) {
					item.setCheck(true);
				}
			}
		}
		return items;
	}

	/**
	 * 根据多个text选择.
	 * 
	 * @param items
	 *            选项列表
	 * @param texts
	 *            选项内容
	 * @return 选项列表
	 */
	public static List<SpinnerItem> checkByTexts(List<SpinnerItem> items,
			String texts) {
		for (SpinnerItem item : items) {
			item.setCheck(false);
		}
		// Same as checkByValues but matching on item text; with "A,C", every item whose text is A
		// or C becomes checked.
		if (null != texts && texts.contains(",")) {
			for (String value : texts.split(",")) {
				for (SpinnerItem item : items) {
					if (item.getText().equals(value)) {
						item.setCheck(true);
					}
				}
			}
		} else if (null != texts && !"".equals(texts)) {
			for (SpinnerItem item : items) {
				if (item.getText().equals(texts)) {
					item.setCheck(true);
				}
			}
		}
		return items;
	}

	/**
	 * 拼接选中项的text，以 , 分隔
	 * 
	 * @param items
	 *            数据集
	 * @return 选中的内容
	 */
	public static String joinCheckedTexts(List<SpinnerItem> items) {
		String value = "";
		if (null != items && items.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (SpinnerItem item : items) {
				if (item.getCheck()) {
					sb.append(item.getText());
					sb.append(",");
				}
			}
			// 去掉末尾的逗号
			if (sb.toString().length() > 0) {
				String temp = sb.toString();
				value = temp.substring(0, temp.length() - 1);
			}
		}
		return value;
	}

	/**
	 * 拼接选中项的value，以 , 分隔
	 * 
	 * <p>
	 * Spinner多选
	 * </p>
	 * 
	 * @param items
	 *            数据集
	 * @return 多选的内容
	 */
	public static String joinCheckedValues(List<SpinnerItem> items) {
		String value = "";
		if (null != items && items.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (SpinnerItem item : items) {
				if (item.getCheck()) {
					sb.append(item.getValue());
					sb.append(",");
				}
			}
			// 去掉末尾的逗号
			if (sb.toString().length() > 0) {
				String temp = sb.toString();
				value = temp.substring(0, temp.length() - 1);
			}
		}
		return value;
	}

	/**
	 * 加载本地静态数据.
	 * 
	 * @param activity
	 *            上下文对象
	 * @param id
	 *            数据 ID
	 * @return 数据内容
	 */
	public static String getStringResource(Context activity, int id) {
		return activity.getResources().getString(id);
	}

	/**
	 * 从JSONArray里获取所需要的Code和Text.
	 * 
	 * @param jsonArr
	 *            返回码
	 */
	public static List<SpinnerItem> parseItems(JSONArray jsonArr) {
		List<SpinnerItem> list = new ArrayList<SpinnerItem>();
		try {
			// Each object is tested against every key pair below in order and adds one item per
			// pair present, so an object holding name, value and code yields two items. Only the
			// first pair also rejects an empty value.
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jo = (JSONObject) (jsonArr.get(i));
				String text = "", value = "";
				if (!jo.isNull("COLUMN_VALUE_REMARK")
						&& !jo.isNull("COLUMN_VALUE")
						&& !TextUtils.isEmpty(jo.optString("COLUMN_VALUE"))) {
					text = jo.getString("COLUMN_VALUE_REMARK");
					value = jo.getString("COLUMN_VALUE");
					list.add(new SpinnerItem(text, value));
				}

				if (!jo.isNull("name") && !jo.isNull("value")) {
					text = jo.getString("name");
					value = jo.getString("value");
					list.add(new SpinnerItem(text, value));
				}

				if (!jo.isNull("Name") && !jo.isNull("Code")) {
					text = jo.getString("Name");
					value = jo.getString("Code");
					list.add(new SpinnerItem(text, value));
				}

				if (!jo.isNull("name") && !jo.isNull("code")) {
					text = jo.getString("name");
					value = jo.getString("code");
					list.add(new SpinnerItem(text, value));
				}

				if (!jo.isNull("lotName") && !jo.isNull("lotId")) {
					text = jo.getString("lotName");
					value = jo.getString("lotId");
					list.add(new SpinnerItem(text, value));
				}

				if (!jo.isNull("dictName") && !jo.isNull("dictGeneralCode")) {
					text = jo.getString("dictName");
					value = jo.getString("dictGeneralCode");
					list.add(new SpinnerItem(text, value));
				}

				if (!jo.isNull("nodeNameZH") && !jo.isNull("nodeName")) {
					text = jo.getString("nodeNameZH");
					value = jo.getString("nodeName");
					list.add(new SpinnerItem(text, value));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * 取字典数据
	 * 
	 * 
	 * @param jo
	 *            服务器返回码
	 * @param key
	 *            服务器的Key
	 * @return items;
	 */
	public static List<SpinnerItem> parseItemsFromObject(JSONObject jo,
			String key) {
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		try {
			// A missing key or a non-array value throws here; the error is logged and an empty
			// list is returned.
			items = parseItems(jo.getJSONArray(key));
		} catch (Exception e) {
			Logger.error("取" + key + "数据字典异常");
		}
		return items;
	}

	// 以下为调用处所用的其它名字

	public static List<SpinnerItem> parseDictItems(JSONObject jo, String key) {
		return parseItemsFromObject(jo, key);
	}

	public static List<SpinnerItem> fromJson(JSONObject jo, String key) {
		return parseItemsFromObject(jo, key);
	}

	public static String getTextByValue(List<SpinnerItem> items, String value) {
		return findTextByValue(items, value);
	}

	public static List<SpinnerItem> getDictList(Context context, int sourceId) {
		return loadItemsFromArray(context, sourceId);
	}

	public static List<SpinnerItem> loadArrayItems(Context context, int sourceId) {
		return loadItemsFromArray(context, sourceId);
	}

	public static List<SpinnerItem> fromArrayRes(Context context, int sourceId) {
		return loadItemsFromArray(context, sourceId);
	}

	public static List<SpinnerItem> fromArray(Context context, int sourceId) {
		return loadItemsFromArray(context, sourceId);
	}
}
