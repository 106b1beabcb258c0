/*
 * Builds a two-level category tree from a flat JSON array of name/value objects. Values of exactly
 * two characters become top-level categories, except "17", which is skipped. All other values,
 * including empty ones, become second-level candidates. Each candidate is attached to the first
 * top-level category, in input order, whose value is a prefix of its own.
 */
package app.dispute.parser;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.module.dispute.om.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析列表信息
 */
public class CategoryParser {

	public static List<Category> parseCategories(JSONArray array) {
		List<Category> categories = new ArrayList<Category>();
		List<Category> secondaryCategories = new ArrayList<Category>();
		if (array != null && array.length() > 0) {
			try {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					Category category = new Category();
					String value = JsonUtil.getStringOrEmpty(obj, "value");
					if ("".equals(value) || value.length() != 2) {
						category.setName(JsonUtil.getStringOrEmpty(obj, "name"));
						category.setValue(value);
						secondaryCategories.add(category);
					} else {// value的长度为2的则作为一级分类
						if (!"17".equals(value)) {// 过滤掉值为17的分类
							category.setName(JsonUtil.getStringOrEmpty(obj,
									"name"));
							category.setValue(value);
							categories.add(category);
						}
					}
				}
				for (Category sec : secondaryCategories) {
					for (Category cat : categories) {
						String secVal = sec.getValue();
						String catVal = cat.getValue();
						// 二级能匹配上一级
						if (secVal.startsWith(catVal)) {
							cat.getChild().add(sec);
							break;
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return categories;
	}

}
