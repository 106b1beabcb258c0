/*
 * Turns a host tab's grouped check items into form widgets and reads their answers back as request
 * parameters. initData asks the host, which is either SyCheckDetailActivity or
 * SyCheckAddTabActivity, for a map from group name to item maps. For each named group it adds a
 * title banner, and for every item it adds one TextBoxLayout or CheckSelectorLayout to
 * contentLayout. The two hosts take the same path, except that widgets are built with false under
 * the detail host and with true under the add host. getValues walks contentLayout through
 * collectValues and keys each answer by the item's idx.
 */
package cn.welravia.wisdom.lorritor.module.sycheck.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.CheckSelectorLayout;
import cn.welravia.wisdom.lorritor.common.widget.TextBoxLayout;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyCheckObjectInfoActivity extends BaseActivity {
    private LinearLayout contentLayout;
    /**
     * The activity hosting this one, from getParent; it decides which map initData reads and which
     * flag the widgets are built with.
     */
    private Activity parentActivity;

    @Override
    protected void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
    }

    @Override
    protected void initData() {
        // Any other host, or no host, leaves the layout empty.
        parentActivity = getParent();
        if (parentActivity instanceof SyCheckDetailActivity) {
            Map<String, List<Map<String, String>>> mapValues = ((SyCheckDetailActivity) parentActivity)
                    .getComponentGroups();
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Items are numbered per titled group: index resets to 1 at each group whose key does
            // not start with the prefix, while groups with the prefix get no banner and carry on
            // the count. For example, a titled group of three items is numbered 1 to 3, and an
            // untitled group of two that follows gets 4 and 5.
            int index = 1;
            for (String key : mapValues.keySet()) {
                List<Map<String, String>> mapValue = mapValues.get(key);
                if (!key.startsWith("无组")) {
                    index = 1;
                    TextView title = new TextView(context);
                    title.setText(key);
                    title.setGravity(Gravity.CENTER);
                    title.setBackgroundColor(Color.parseColor("#1C68A9"));
                    title.setPadding(0, 25, 0, 25);
                    title.setTextColor(Color.parseColor("#ffffff"));
                    title.setTextSize(18f);
                    contentLayout.addView(title, layoutParam);
                }
                for (int i = 0; i < mapValue.size(); i++) {
                    Map<String, String> temp = mapValue.get(i);
                    String name = temp.get("name");
                    String options = temp.get("options");
                    String type = temp.get("componentType");
                    // An item whose componentType is textbox becomes a text box filled with its
                    // value; every other type becomes a selector, which is single-choice only for
                    // radio.
                    if ("textbox".equals(type)) {
                        TextBoxLayout layout = new TextBoxLayout(context, false);
                        layout.setTitle(index + "、" + name);
                        index++;
                        layout.setMapValue(temp);
                        layout.setValue(temp.get("value"));
                        contentLayout.addView(layout, layoutParam);
                    } else {
                        CheckSelectorLayout checkSelectorLayout = new CheckSelectorLayout(
                                context, false);
                        if ("radio".equals(type)) {
                            checkSelectorLayout.setSingleSelect(true);
                        } else {
                            checkSelectorLayout.setSingleSelect(false);
                        }
                        checkSelectorLayout.setTitle(index + "、" + name);
                        index++;
                        checkSelectorLayout.setMapValue(temp);
                        // A selector needs options: the text is split on --spe-- into entries, and
                        // each entry is split on the literal |! into fields. The first two fields
                        // are passed as they are, and the third becomes a boolean that is true
                        // only for the text true, in any case. For example,
                        // a|!1|!true--spe--b|!2|!no gives two items, flagged true and false. An
                        // entry with fewer than three fields throws
                        // ArrayIndexOutOfBoundsException.
                        String[] tempItems = options.split("--spe--");
                        List<SpinnerItem> items = new ArrayList<SpinnerItem>();
                        for (String tempItem : tempItems) {
                            // The bar is escaped because split takes a regular expression.
                            String[] itemInfo = tempItem.split("\\|!");
                            SpinnerItem item = new SpinnerItem(itemInfo[0],
                                    itemInfo[1],
                                    Boolean.valueOf(itemInfo[2]).booleanValue());
                            items.add(item);
                        }
                        checkSelectorLayout.setItems(items);
                        contentLayout.addView(checkSelectorLayout, layoutParam);
                    }
                }
            }
        } else if (parentActivity instanceof SyCheckAddTabActivity) {
            // Same construction as the detail branch, except that the item map comes from addTabs
            // and the widgets are created with true.
            Map<String, List<Map<String, String>>> mapValues = ((SyCheckAddTabActivity) parentActivity)
                    .addTabs();
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int index = 1;
            for (String key : mapValues.keySet()) {
                List<Map<String, String>> mapValue = mapValues.get(key);
                if (!key.startsWith("无组")) {
                    index = 1;
                    TextView title = new TextView(context);
                    title.setText(key);
                    title.setGravity(Gravity.CENTER);
                    title.setBackgroundColor(Color.parseColor("#1C68A9"));
                    title.setPadding(0, 25, 0, 25);
                    title.setTextColor(Color.parseColor("#ffffff"));
                    title.setTextSize(18f);
                    contentLayout.addView(title, layoutParam);
                }
                for (int i = 0; i < mapValue.size(); i++) {
                    Map<String, String> temp = mapValue.get(i);
                    String name = temp.get("name");
                    String options = temp.get("options");
                    String type = temp.get("componentType");
                    if ("textbox".equals(type)) {
                        TextBoxLayout layout = new TextBoxLayout(context, true);
                        layout.setTitle(index + "、" + name);
                        index++;
                        layout.setMapValue(temp);
                        layout.setValue(temp.get("value"));
                        contentLayout.addView(layout, layoutParam);
                    } else {
                        CheckSelectorLayout checkSelectorLayout = new CheckSelectorLayout(
                                context, true);
                        if ("radio".equals(type)) {
                            checkSelectorLayout.setSingleSelect(true);
                        } else {
                            checkSelectorLayout.setSingleSelect(false);
                        }
                        checkSelectorLayout.setTitle(index + "、" + name);
                        index++;
                        checkSelectorLayout.setMapValue(temp);
                        String[] tempItems = options.split("--spe--");
                        List<SpinnerItem> items = new ArrayList<SpinnerItem>();
                        for (String tempItem : tempItems) {
                            String[] itemInfo = tempItem.split("\\|!");
                            SpinnerItem item = new SpinnerItem(itemInfo[0],
                                    itemInfo[1],
                                    Boolean.valueOf(itemInfo[2]).booleanValue());
                            items.add(item);
                        }
                        checkSelectorLayout.setItems(items);
                        contentLayout.addView(checkSelectorLayout, layoutParam);
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sycheck_object_info_detail_activity;
    }

    /**
     * Collects the answers from the whole form and prints each key and value to standard output
     * before returning the map.
     */
    public Map<String, String> getValues() {
        Map<String, String> value = collectValues(contentLayout);
        for (String key : value.keySet()) {
            System.out.println(key + "  --  " + value.get(key));
        }
        return value;
    }

    /**
     * Scans a view tree recursively: each selector and text box adds a checkItemId entry under its
     * idx, plus checkItemValue or checkNote only when its answer is non-empty, and any other
     * ViewGroup is searched in turn. For example, a selector with idx 2, id 17 and answer A gives
     * sygDailyInspectionItems[2].checkItemId=17 and sygDailyInspectionItems[2].checkItemValue=A. A
     * null group gives an empty map.
     */
    public Map<String, String> collectValues(ViewGroup contentLayouts) {
        Map<String, String> value = new HashMap<String, String>();
        if (contentLayouts != null) {
            // 获取父View下的控件
            int count = contentLayouts.getChildCount();
            for (int i = 0; i < count; i++) {
                // 取得该索引位置的view
                View view = contentLayouts.getChildAt(i);
                if (view instanceof CheckSelectorLayout) {
                    Map mapValue = ((CheckSelectorLayout) view)
                            .getMapValue();
                    String idx = (String) mapValue.get("idx");
                    String id = (String) mapValue.get("id");
                    String v = ((CheckSelectorLayout) view).getValue();
                    value.put("sygDailyInspectionItems[" + idx + "].checkItemId", id);
                    if (!StringUtil.isEmpty(v)) {
                        value.put("sygDailyInspectionItems[" + idx + "].checkItemValue", v);
                    }
                } else if (view instanceof TextBoxLayout) {
                    Map mapValue = ((TextBoxLayout) view)
                            .getMapValue();
                    String idx = (String) mapValue.get("idx");
                    String id = (String) mapValue.get("id");
                    String v = ((TextBoxLayout) view).getValue();
                    value.put("sygDailyInspectionItems[" + idx + "].checkItemId", id);
                    if (!StringUtil.isEmpty(v)) {
                        value.put("sygDailyInspectionItems[" + idx + "].checkNote", v);
                    }
                } else if (view instanceof ViewGroup) {
                    // Entries from nested groups are merged in, and a repeated key keeps the value
                    // written last.
                    value.putAll(collectValues((ViewGroup) view));
                }
            }
        }
        return value;
    }

    /**
     * Always returns true, whichever host built the form.
     */
    public boolean isEditable() {
        return true;
    }
}
