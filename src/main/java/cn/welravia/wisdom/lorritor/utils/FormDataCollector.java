/*
 * Reads and writes the values of form controls in an Android view tree, using each control's tag
 * as the key. Every walker loops over the direct children of a ViewGroup and tests each one
 * against a chain of instanceof checks where the first match wins, then recurses into containers
 * that match no widget type. collectValues turns the tree into a tag-to-string map.
 * setValuesFromJson, setValuesFromMap, setValuesFromObjectMap and setValuesFromEntity push values
 * back by the same tags, while clearValues and setViewsEnabled reset or lock controls. All methods
 * are static and keep no state, so the tags on the controls are the only link between collecting
 * and filling.
 */
package cn.welravia.wisdom.lorritor.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.entity.BaseEntity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.RangeSeekBar;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForMultipeChoice;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ComDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ComDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ComSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandCheckBox;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandIndustrySpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandLocalText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandLocalTextDegree;
import cn.welravia.wisdom.lorritor.common.widget.ExpandMoreSelect;
import cn.welravia.wisdom.lorritor.common.widget.ExpandOrgSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandRadioGroup;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSearchText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandToggleBtn;
import cn.welravia.wisdom.lorritor.common.widget.ExpandYearPicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单数据收集与回填工具
 *
 * 遍历 ViewGroup 下的表单控件，
 * 按 tag 名称收集值形成 Map，或从 Map / JSONObject / Entity
 * 反向回填到对应控件。
 *
 * 使用方式：
 *   <pre>
 *   // 收集
 *   Map<String, String> data = FormDataCollector.collectValues(rootView);
 *   // 回填
 *   FormDataCollector.setValuesFromJson(rootView, jsonObject);
 *   </pre>
 *
 */
public class FormDataCollector {
	/**
	 * Resets every recognised control under root, ignoring tags, so untagged controls are cleared
	 * too. Some pickers receive both the placeholder label 请选择 and an empty value, others only an
	 * empty value or a dedicated reset call such as clearGrid, reset or clearSelection. A null
	 * root does nothing.
	 */
	public static void clearValues(ViewGroup root) {
		/**
		 *遍历控件
		 */
		if (root != null) {
			int childCount = root.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = root.getChildAt(i);
				// The first matching branch wins, so a control that is also a ViewGroup is cleared
				// as one unit and its children are not visited. A plain EditText or TextView
				// matches no branch and is not a ViewGroup, so it keeps its text; only Button is
				// blanked among the plain platform widgets.
				if (view instanceof ExpandEditText) {
					((ExpandEditText) view).setValue("");
				} else if (view instanceof ExpandSpinner) {
					((ExpandSpinner) view).setSelectedByValue("");
				} else if (view instanceof ExpandDialogSpinner) {
					((ExpandDialogSpinner) view).setSelectedByValue("");
				} else if (view instanceof RangeSeekBar) {
					// The range bar is reset through its normalized positions 0 and 1 rather than
					// through selected values, and it is reset whether or not it has a tag.
					RangeSeekBar seekBar = (RangeSeekBar) view;
					seekBar.setNormalizedMinValue(0);
					seekBar.setNormalizedMaxValue(1);
					// invalidate asks the bar to redraw so the new positions become visible
					// without waiting for another layout pass.
					seekBar.invalidate();
				} else if (view instanceof ExpandRadioGroup) {
					((ExpandRadioGroup) view).setValueByText("");
				} else if (view instanceof ExpandCheckBox) {
					((ExpandCheckBox) view).setValueByText("");
				} else if (view instanceof ExpandDatePicker) {
					((ExpandDatePicker) view).setValue("");
				} else if (view instanceof ExpandYearPicker) {
					((ExpandYearPicker) view).setValue("");
				} else if (view instanceof ExpendSelectTree) {
					((ExpendSelectTree) view).setText("请选择");
					((ExpendSelectTree) view).setValue("");
				} else if (view instanceof ExpandGridSpinner) {
					((ExpandGridSpinner) view).setText("请选择");
					((ExpandGridSpinner) view).clearGrid();
				} else if (view instanceof ExpandOrgSpinner) {
					((ExpandOrgSpinner) view).setText("请选择");
					((ExpandOrgSpinner) view).reset();
				} else if (view instanceof ComEditText) {
					((ComEditText) view).setValue("");
				} else if (view instanceof ComDialogSpinner) {
					((ComDialogSpinner) view).setSelectedByValue("");
				} else if (view instanceof ComClickForText) {
					((ComClickForText) view).setValue("");
					((ComClickForText) view).setText("");
				} else if (view instanceof ComClickForMultipeChoice) {
					((ComClickForMultipeChoice) view).setValue("");
				} else if (view instanceof ComSpinner) {
					((ComSpinner) view).setSelectedByValue("");
				} else if (view instanceof ExpandSelectList) {
					((ExpandSelectList) view).setText("请选择");
					((ExpandSelectList) view).setValue("");
				} else if (view instanceof Button) {
					((Button) view).setText("");
				} else if (view instanceof ExpandSelectText) {
					((ExpandSelectText) view).clearSelection();
				} else if (view instanceof ExpandIndustrySpinner) {
					((ExpandIndustrySpinner) view).setText("请选择");
					((ExpandIndustrySpinner) view).setValue("");
				} else if (view instanceof ViewGroup) {
					// Containers that match none of the widget types above are walked recursively,
					// so nested layouts of any depth are cleared the same way.
					clearValues((ViewGroup) view);
				}
			}
		}
	}

    /**
     * 从控件树中按 tag 收集控件的值
     *
     * @param root 根 ViewGroup（可为 null）
     * @return tag -> value 的映射
     */
	public static Map<String, String> collectValues(ViewGroup root) {
		// A new map is built on each call. Recursive calls build their own maps, which are merged
		// in with putAll, so when two controls share a tag the one visited later in depth-first
		// order overwrites the earlier value.
		Map<String, String> values = new HashMap<String, String>();
		/**
		 *遍历控件
		 */
		if (root != null) {
			int childCount = root.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = root.getChildAt(i);
				// Branch order matters: ExpandEditText is tested before plain EditText, and the
				// generic TextView fallback sits near the end, so specialised controls are read
				// through their own getters before any generic text fallback applies. In every
				// branch a control whose tag is null is skipped and adds no key.
				if (view instanceof ExpandEditText) {
					ExpandEditText editText = (ExpandEditText) view;
					if (editText.getTag() != null) {
						// Only this branch trims, so an input of " 12 " is stored as "12" here,
						// whereas the plain EditText branch below stores it with its spaces.
						values.put(editText.getTag().toString(), editText
								.getValue().trim());
					}
				} else if (view instanceof EditText) {
					EditText editText = (EditText) view;
					if (editText.getTag() != null) {
						// The raw text of a plain EditText is stored as typed, untrimmed and
						// possibly empty.
						String str = editText.getText().toString();
						values.put(editText.getTag().toString(), str);
					}
				} else if (view instanceof ExpandSpinner) {//自定义下拉列表
					ExpandSpinner spinner = (ExpandSpinner) view;
					if (spinner.getTag() != null) {
						values.put(spinner.getTag().toString(),
								spinner.getSelectedItemValue());
					}
				} else if (view instanceof ExpandSelectText) {
					ExpandSelectText selectText = (ExpandSelectText) view;
					if (selectText.getTag() != null) {
						values.put(selectText.getTag().toString(),
								selectText.getTextValue());
					}
				} else if (view instanceof ExpandDialogSpinner) {
					ExpandDialogSpinner dialogSpinner = (ExpandDialogSpinner) view;
					if (dialogSpinner.getTag() != null) {
						values.put(dialogSpinner.getTag().toString(),
								dialogSpinner.getSelectedItemValue());
					}
				} else if (view instanceof ExpandRadioGroup) {
					ExpandRadioGroup radioGroup = (ExpandRadioGroup) view;
					if (radioGroup.getTag() != null) {
						values.put(radioGroup.getTag().toString(),
								radioGroup.getValue());
					}
				} else if (view instanceof ExpandCheckBox) {
					ExpandCheckBox checkBox = (ExpandCheckBox) view;
					if (checkBox.getTag() != null) {
						values.put(checkBox.getTag().toString(),
								checkBox.getValue());
					}
				} else if (view instanceof ExpandLocalText) {
					ExpandLocalText selectText = (ExpandLocalText) view;
					if (selectText.getTag() != null) {
						values.put(selectText.getTag().toString(),
								selectText.getValue());
					}
				} else if (view instanceof ExpandLocalTextDegree) {
					ExpandLocalTextDegree selectText = (ExpandLocalTextDegree) view;
					if (selectText.getTag() != null) {
						values.put(selectText.getTag().toString(),
								selectText.getValue());
					}
				} else if (view instanceof ExpandSearchText) {
					ExpandSearchText selectText = (ExpandSearchText) view;
					if (selectText.getTag() != null) {
						values.put(selectText.getTag().toString(),
								selectText.getValue());
					}
				} else if (view instanceof ExpandSearchText) {
					ExpandSearchText selectText = (ExpandSearchText) view;
					if (selectText.getTag() != null) {
						values.put(selectText.getTag().toString(),
								selectText.getValue());
					}
				} else if (view instanceof ExpandDatePicker) {
					ExpandDatePicker datepickerText = (ExpandDatePicker) view;
					if (datepickerText.getTag() != null) {
						values.put(datepickerText.getTag().toString(),
								datepickerText.getValue());
					}
				} else if (view instanceof ExpandYearPicker) {
					ExpandYearPicker datepickerText = (ExpandYearPicker) view;
					if (datepickerText.getTag() != null) {
						values.put(datepickerText.getTag().toString(),
								datepickerText.getValue());
					}
				} else if (view instanceof ExpandTimePicker) {
					ExpandTimePicker timepickerText = (ExpandTimePicker) view;
					if (timepickerText.getTag() != null) {
						values.put(timepickerText.getTag().toString(),
								timepickerText.getValue());
					}
				} else if (view instanceof ExpandDateTimePicker) {
					ExpandDateTimePicker dateTimepickerText = (ExpandDateTimePicker) view;
					if (dateTimepickerText.getTag() != null) {
						values.put(dateTimepickerText.getTag().toString(),
								dateTimepickerText.getValue());
					}
				} else if (view instanceof RangeSeekBar) {
					RangeSeekBar seekBar = (RangeSeekBar) view;
					// The range bar writes the fixed keys minAge and maxAge rather than its tag.
					// Any earlier entries under those keys are removed first, and new ones are
					// added only when the selection is not exactly 0 to 100. For example, 18 to 60
					// yields minAge=18 and maxAge=60, while 0 to 100 leaves both keys absent.
					values.remove("minAge");
					values.remove("maxAge");
					// The check compares the string forms of the selected values with the literals
					// "0" and "100", so the full range is recognised only when the values print
					// exactly as those texts.
					if (!("0".equals(String.valueOf(seekBar
							.getSelectedMinValue())) && "100"
							.equals(String.valueOf(seekBar.getSelectedMaxValue())))) {
						values.put("minAge", "" + seekBar.getSelectedMinValue());
						values.put("maxAge", "" + seekBar.getSelectedMaxValue());
					}
				} else if (view instanceof ExpendSelectTree) {
					ExpendSelectTree selectText = (ExpendSelectTree) view;
					if (selectText.getTag() != null) {
						values.put(selectText.getTag().toString(),
								selectText.getValue());
					}
				} else if (view instanceof ExpandText) {
					ExpandText selectText = (ExpandText) view;
					if (selectText.getTag() != null) {
						values.put(selectText.getTag().toString(),
								selectText.getValue());
					}
				} else if (view instanceof ExpandMoreSelect) {
					ExpandMoreSelect selectText = (ExpandMoreSelect) view;
					if (selectText.getTag() != null) {
						values.put(selectText.getTag().toString(),
								selectText.getValue());
					}
				} else if (view instanceof ExpandSelectList) {
					ExpandSelectList selectText = (ExpandSelectList) view;
					if (selectText.getTag() != null) {
						values.put(selectText.getTag().toString(),
								selectText.getValue());
					}
				} else if (view instanceof ExpandToggleBtn) {
					ExpandToggleBtn selectText = (ExpandToggleBtn) view;
					if (selectText.getTag() != null) {
						values.put(selectText.getTag().toString(),
								selectText.getValue());
					}
				} else if (view instanceof ExpandGridSpinner) {
					ExpandGridSpinner gridSpinner = (ExpandGridSpinner) view;
					if (gridSpinner.getTag() != null) {
						// Which getter is used depends on the tag text. gridId reads getGridId,
						// orgId and infoOrgId both read getInfoOrgId, and any other tag reads
						// getInfoOrgCode. Because equals is called on the literal, only a String
						// tag with exactly that text selects a special case.
						if ("gridId".equals(gridSpinner.getTag())) {
							values.put(gridSpinner.getTag().toString(),
									gridSpinner.getGridId());
						} else if ("orgId".equals(gridSpinner.getTag())) {
							values.put(gridSpinner.getTag().toString(),
									gridSpinner.getInfoOrgId());
						} else if ("infoOrgId".equals(gridSpinner.getTag())) {
							values.put(gridSpinner.getTag().toString(),
									gridSpinner.getInfoOrgId());
						}else{
							values.put(gridSpinner.getTag().toString(),
									gridSpinner.getInfoOrgCode());
						}
					}
				} else if (view instanceof ExpandOrgSpinner) {
					ExpandOrgSpinner gridSpinner = (ExpandOrgSpinner) view;
					if (gridSpinner.getTag() != null) {
						// The org spinner is read through getOrgId, so the map gets its id under
						// the control's tag.
						values.put(gridSpinner.getTag().toString(),
								gridSpinner.getOrgId());
					}
				} else if (view instanceof ComEditText) {
					ComEditText comEditText = (ComEditText) view;
					if (comEditText.getTag() != null) {
						values.put(comEditText.getTag().toString(),
								comEditText.getValue());
					}
				} else if (view instanceof ComDialogSpinner) {
					ComDialogSpinner comDialogSpinner = (ComDialogSpinner) view;
					if (comDialogSpinner.getTag() != null) {
						values.put(comDialogSpinner.getTag().toString(),
								comDialogSpinner.getSelectedItemValue());
					}
				} else if (view instanceof ComClickForText) {
					ComClickForText comClickForText = (ComClickForText) view;
					if (comClickForText.getTag() != null) {
						values.put(comClickForText.getTag().toString(),
								comClickForText.getValue());
					}
				} else if (view instanceof ComSpinner) {
					ComSpinner comSpinner = (ComSpinner) view;
					if (comSpinner.getTag() != null) {
						values.put(comSpinner.getTag().toString(),
								comSpinner.getSelectedItemValue());
					}
				} else if (view instanceof ComDatePicker) {
					ComDatePicker comDatePicker = (ComDatePicker) view;
					if (comDatePicker.getTag() != null) {
						// The date picker here is read through getDate rather than getValue.
						values.put(comDatePicker.getTag().toString(),
								comDatePicker.getDate());
					}
				} else if (view instanceof ExpandIndustrySpinner) {
					ExpandIndustrySpinner expandIndustrySpinner = (ExpandIndustrySpinner) view;
					if (expandIndustrySpinner.getTag() != null) {
						values.put(expandIndustrySpinner.getTag().toString(),
								expandIndustrySpinner.getValue());
					}
				} else if (view instanceof TextView) {
					// This is the fallback for any remaining TextView, which on Android includes
					// Button and other TextView subclasses not matched earlier. Their displayed
					// text is stored untrimmed under their tag.
					TextView textView = (TextView) view;
					if(textView.getTag() != null&&textView.getText()!=null){
						values.put(textView.getTag().toString(), textView.getText().toString());
					}
				} else if (view instanceof ViewGroup) {   //递归
					// An unmatched container is collected recursively and its entries are merged
					// into this level's map, replacing any keys already present.
					values.putAll(collectValues((ViewGroup) view));
				}
			}
		}
		// The result is an empty map, never null, when root is null or no tagged control is found.
		return values;
	}

    /**
     * 从 JSONObject 中按 tag 回填控件值
     */
	public static void setValuesFromJson(final ViewGroup root, JSONObject json) {
		if (root == null || json == null) {
			return;
		}
		int childCount = root.getChildCount();
		for (int i = 0; i < root.getChildCount(); i++) {
			View view = root.getChildAt(i);

			// Every value comes from optString, which returns an empty string for a key absent
			// from the JSON. A tag missing from the JSON therefore blanks its control rather than
			// leaving it untouched.
			if (view instanceof ExpandText) {
				ExpandText text = (ExpandText) view;
				if (text.getTag() == null) {
					continue;
				}
				// Each branch catches every exception, so a control that throws is left as it was
				// and the loop moves on to the next child.
				try {
					text.setValue(StringUtil.nullToEmpty(json.optString(text
							.getTag().toString())));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (view instanceof ExpandEditText) {
				ExpandEditText editText = (ExpandEditText) view;
				if (editText.getTag() == null) {
					continue;
				}
				try {
					final String value = json.optString(editText.getTag().toString());
					// The value is read now but applied later through post, on the UI thread after
					// this method returns. Code that reads the form immediately after filling,
					// such as collectValues, can still see the old content of this control.
					editText.post(new Runnable() {
						@Override
						public void run() {
							editText.setValue(StringUtil.nullToEmpty(value));
						}
					});
				} catch (Exception e) {
				}
			} else if (view instanceof EditText) {
				EditText editText = (EditText) view;
				if (editText.getTag() == null) {
					continue;
				}
				try {
					editText.setText(StringUtil.nullToEmpty(json
							.optString(editText.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandDatePicker) {
				ExpandDatePicker datepickerText = (ExpandDatePicker) view;
				if (datepickerText.getTag() == null) {
					continue;
				}
				try {
					datepickerText.setValue(StringUtil.nullToEmpty(json
							.optString(datepickerText.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandTimePicker) {
				ExpandTimePicker datepickerText = (ExpandTimePicker) view;
				if (datepickerText.getTag() == null) {
					continue;
				}
				try {
					datepickerText.setValue(StringUtil.nullToEmpty(json
							.optString(datepickerText.getTag().toString())));
				} catch (Exception e) {
				}
			}else if (view instanceof ExpandYearPicker) {
				ExpandYearPicker datepickerText = (ExpandYearPicker) view;
				if (datepickerText.getTag() == null) {
					continue;
				}
				try {
					datepickerText.setValue(StringUtil.nullToEmpty(json
							.optString(datepickerText.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandDateTimePicker) {
				ExpandDateTimePicker dateTimepickerText = (ExpandDateTimePicker) view;
				if (dateTimepickerText.getTag() == null) {
					continue;
				}
				try {
					dateTimepickerText.setValue(StringUtil.nullToEmpty(json
							.optString(dateTimepickerText.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandSpinner) {
				ExpandSpinner spinner = (ExpandSpinner) view;
				if (spinner.getTag() == null) {
					continue;
				}
				try {
					spinner.setSelectedByValue(StringUtil.nullToEmpty(json
							.optString(spinner.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandToggleBtn) {
				// There is no tag check in this branch. A null tag makes getTag().toString() throw
				// inside the try, so the toggle keeps its state.
				ExpandToggleBtn spinner = (ExpandToggleBtn) view;
				try {
					spinner.setValue(StringUtil.nullToEmpty(json.optString(spinner.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandTableText) {
				ExpandTableText spinner = (ExpandTableText) view;
				if (spinner.getTag() == null) {
					continue;
				}
				try {
					spinner.setValue(StringUtil.nullToEmpty(json.optString(spinner.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ComEditText) {
				ComEditText comEditText = (ComEditText) view;
				try {
					comEditText.setValue(StringUtil.nullToEmpty(json.optString(comEditText.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandDialogSpinner) {
				ExpandDialogSpinner expandDialogSpinner = (ExpandDialogSpinner) view;
				try {
					expandDialogSpinner.setSelectedByValue(StringUtil.nullToEmpty(json.optString(expandDialogSpinner.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ComDialogSpinner) {
				ComDialogSpinner comDialogSpinner = (ComDialogSpinner) view;
				try {
					comDialogSpinner.setSelectedByValue(StringUtil.nullToEmpty(json.optString(comDialogSpinner.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ComSpinner) {
				ComSpinner comSpinner = (ComSpinner) view;
				if (comSpinner.getTag() == null) {
					continue;
				}
				try {
					comSpinner.setSelectedByValue(StringUtil.nullToEmpty(json.optString(comSpinner.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof TextView) {
				// Any other TextView, including Button and TextView subclasses not matched
				// earlier, has its text replaced. Without a tag the call throws inside the try and
				// the view is skipped.
				TextView textView = (TextView) view;
				try {
					textView.setText(StringUtil.nullToEmpty(json.optString(textView.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ViewGroup) { // recurve
				// Unmatched containers are filled recursively with the same JSON object, so a tag
				// anywhere in the subtree is looked up at the top level of json.
				setValuesFromJson((ViewGroup) view, json);
			}

		}
	}

    /**
     * 从 JSONObject 中按 tag 回填控件值
     * 当值为空时，隐藏对应控件
     */
	public static void setValuesFromJsonHidingEmpty(ViewGroup root, JSONObject json) {
		// This method uses the same walk and branch order as setValuesFromJson, but visibility
		// follows each value. An empty value sets the control GONE and skips the setter, so a
		// hidden control keeps whatever value it held before. A non-empty value makes the control
		// VISIBLE and then sets it.
		if (root == null || json == null) {
			return;
		}
		int childCount = root.getChildCount();
		for (int i = 0; i < root.getChildCount(); i++) {
			View view = root.getChildAt(i);

			if (view instanceof ExpandText) {
				ExpandText text = (ExpandText) view;
				if (text.getTag() == null) {
					continue;
				}
				try {
					String filedValue = StringUtil.nullToEmpty(json.optString(text
							.getTag().toString()));
					// For example, a key missing from the JSON gives "" through optString and
					// hides the control, while "abc" shows the control with that text.
					if (filedValue.isEmpty()) {
						text.setVisibility(View.GONE);
					} else {
						text.setVisibility(View.VISIBLE);
						text.setValue(filedValue);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (view instanceof ExpandEditText) {
				ExpandEditText editText = (ExpandEditText) view;
				if (editText.getTag() == null) {
					continue;
				}
				try {
					final String value = json.optString(editText.getTag().toString());
					String filedValue = StringUtil.nullToEmpty(value);
					if (filedValue.isEmpty()) {
						editText.setVisibility(View.GONE);
					} else {
						editText.setVisibility(View.VISIBLE);
						// Visibility changes at once, but the text itself is applied later through
						// post, so the control can become visible before its new value is set.
						editText.post(new Runnable() {
							@Override
							public void run() {
								editText.setValue(StringUtil.nullToEmpty(value));
							}
						});
					}
				} catch (Exception e) {
				}
			} else if (view instanceof EditText) {
				EditText editText = (EditText) view;
				if (editText.getTag() == null) {
					continue;
				}
				try {
					String filedValue = StringUtil.nullToEmpty(json
							.optString(editText.getTag().toString()));
					if (filedValue.isEmpty()) {
						editText.setVisibility(View.GONE);
					} else {
						editText.setVisibility(View.VISIBLE);
						editText.setText(filedValue);
					}
				} catch (Exception e) {
				}

			} else if (view instanceof ExpandDatePicker) {
				ExpandDatePicker datepickerText = (ExpandDatePicker) view;
				if (datepickerText.getTag() == null) {
					continue;
				}
				try {
					String filedValue = StringUtil.nullToEmpty(json
							.optString(datepickerText.getTag().toString()));
					if (filedValue.isEmpty()) {
						datepickerText.setVisibility(View.GONE);
					} else {
						datepickerText.setVisibility(View.VISIBLE);
						datepickerText.setValue(filedValue);
					}
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandTimePicker) {
				ExpandTimePicker datepickerText = (ExpandTimePicker) view;
				if (datepickerText.getTag() == null) {
					continue;
				}
				try {
					String filedValue = StringUtil.nullToEmpty(json
							.optString(datepickerText.getTag().toString()));
					if (filedValue.isEmpty()) {
						datepickerText.setVisibility(View.GONE);
					} else {
						datepickerText.setVisibility(View.VISIBLE);
						datepickerText.setValue(filedValue);
					}
				} catch (Exception e) {
				}
			}else if (view instanceof ExpandYearPicker) {
				ExpandYearPicker datepickerText = (ExpandYearPicker) view;
				if (datepickerText.getTag() == null) {
					continue;
				}
				try {
					String filedValue = StringUtil.nullToEmpty(json
							.optString(datepickerText.getTag().toString()));
					if (filedValue.isEmpty()) {
						datepickerText.setVisibility(View.GONE);
					} else {
						datepickerText.setVisibility(View.VISIBLE);
						datepickerText.setValue(filedValue);
					}
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandDateTimePicker) {
				ExpandDateTimePicker dateTimepickerText = (ExpandDateTimePicker) view;
				if (dateTimepickerText.getTag() == null) {
					continue;
				}
				try {
					String filedValue = StringUtil
							.nullToEmpty(json.optString(dateTimepickerText.getTag().toString()));
					if (filedValue.isEmpty()) {
						dateTimepickerText.setVisibility(View.GONE);
					} else {
						dateTimepickerText.setVisibility(View.VISIBLE);
						dateTimepickerText.setValue(filedValue);
					}
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandSpinner) {
				ExpandSpinner spinner = (ExpandSpinner) view;
				if (spinner.getTag() == null) {
					continue;
				}
				try {
					String filedValue = StringUtil.nullToEmpty(json.optString(spinner.getTag().toString()));
					if (filedValue.isEmpty()) {
						spinner.setVisibility(View.GONE);
					} else {
						spinner.setVisibility(View.VISIBLE);
						spinner.setSelectedByValue(filedValue);
					}
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandToggleBtn) {
				ExpandToggleBtn spinner = (ExpandToggleBtn) view;
				try {
					// There is no tag check here; a null tag throws inside the try before any
					// visibility change, so the toggle keeps both its state and its visibility.
					String filedValue = StringUtil.nullToEmpty(json.optString(spinner.getTag().toString()));
					if (filedValue.isEmpty()) {
						spinner.setVisibility(View.GONE);
					} else {
						spinner.setVisibility(View.VISIBLE);
						spinner.setValue(filedValue);
					}
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandTableText) {
				ExpandTableText spinner = (ExpandTableText) view;
				if (spinner.getTag() == null) {
					continue;
				}
				try {
					String filedValue = StringUtil.nullToEmpty(json.optString(spinner.getTag().toString()));
					if (filedValue.isEmpty()) {
						spinner.setVisibility(View.GONE);
					} else {
						spinner.setVisibility(View.VISIBLE);
						spinner.setValue(filedValue);
					}
				} catch (Exception e) {
				}
			} else if (view instanceof ComEditText) {
				ComEditText comEditText = (ComEditText) view;
				try {
					String filedValue = StringUtil.nullToEmpty(json.optString(comEditText.getTag().toString()));
					if (filedValue.isEmpty()) {
						comEditText.setVisibility(View.GONE);
					} else {
						comEditText.setVisibility(View.VISIBLE);
						comEditText.setValue(filedValue);
					}
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandDialogSpinner) {
				ExpandDialogSpinner expandDialogSpinner = (ExpandDialogSpinner) view;
				try {
					String filedValue = StringUtil.nullToEmpty(json.optString(expandDialogSpinner.getTag().toString()));
					if (filedValue.isEmpty()) {
						expandDialogSpinner.setVisibility(View.GONE);
					} else {
						expandDialogSpinner.setVisibility(View.VISIBLE);
						expandDialogSpinner.setSelectedByValue(filedValue);
					}
				} catch (Exception e) {
				}
			} else if (view instanceof ComDialogSpinner) {
				ComDialogSpinner comDialogSpinner = (ComDialogSpinner) view;
				try {
					String filedValue = StringUtil.nullToEmpty(json.optString(comDialogSpinner.getTag().toString()));
					if (filedValue.isEmpty()) {
						comDialogSpinner.setVisibility(View.GONE);
					} else {
						comDialogSpinner.setVisibility(View.VISIBLE);
						comDialogSpinner.setSelectedByValue(filedValue);
					}
				} catch (Exception e) {
				}
			} else if (view instanceof ComSpinner) {
				ComSpinner comSpinner = (ComSpinner) view;
				if (comSpinner.getTag() == null) {
					continue;
				}
				try {
					String filedValue = StringUtil.nullToEmpty(json.optString(comSpinner.getTag().toString()));
					if (filedValue.isEmpty()) {
						comSpinner.setVisibility(View.GONE);
					} else {
						comSpinner.setVisibility(View.VISIBLE);
						comSpinner.setSelectedByValue(filedValue);
					}
				} catch (Exception e) {
				}
			} else if (view instanceof TextView) {
				// This is the generic TextView fallback. Like the other branches, an empty value
				// hides the view; with a null tag the exception leaves both its text and its
				// visibility unchanged.
				TextView textView = (TextView) view;
				try {
					String filedValue = StringUtil.nullToEmpty(json.optString(textView.getTag().toString()));
					if (filedValue.isEmpty()) {
						textView.setVisibility(View.GONE);
					} else {
						textView.setVisibility(View.VISIBLE);
						textView.setText(filedValue);
					}
				} catch (Exception e) {
				}
			} else if (view instanceof ViewGroup) { // recurve
				// Only controls are hidden; a container stays visible even when every child inside
				// it ends up GONE.
				setValuesFromJsonHidingEmpty((ViewGroup) view, json);
			}

		}
	}

    /**
     * 从实体对象中按 tag 回填控件值
     */
	public static void setValuesFromEntity(ViewGroup root, BaseEntity entity) {
		// The entity is serialised with Gson and parsed back into a JSONObject so that the JSON
		// filler can do the work. Fields become keys under their serialised names. Gson omits null
		// fields by default, so their tags get an empty string from optString.
		Gson gson = new Gson();
		try {
			JSONObject jsonObject = new JSONObject(gson.toJson(entity)
					.toString());
			setValuesFromJson(root, jsonObject);
		} catch (JSONException e) {
			// If parsing fails, for example when the serialised form is not a JSON object, the
			// error is only printed and no control is filled.
			e.printStackTrace();
		}

	}

    /**
     * 批量设置控件可编辑/不可编辑状态
     */
	public static void setViewsEnabled(ViewGroup viewGroup, boolean editAble) {
		if (viewGroup == null) {
			return;
		}
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = viewGroup.getChildAt(i);
			// Only ComEditText checks for a tag; the other types are toggled whether tagged or
			// not. Each type uses its own switch: setEditable, setClickable, setEnable or
			// setEnabled, so the same flag can mean editable, clickable or enabled depending on
			// the control.
			if (view instanceof ComEditText) {
				if (((ComEditText) view).getTag() != null)
					((ComEditText) view).setEditable(editAble);
			} else if (view instanceof ComDialogSpinner) {
				((ComDialogSpinner) view).setClickable(editAble);
			} else if (view instanceof ComDatePicker) {
				((ComDatePicker) view).setEnable(editAble);
			} else if (view instanceof ExpandDatePicker) {
				((ExpandDatePicker) view).setEnable(editAble);
			} else if (view instanceof ExpandTimePicker) {
				((ExpandTimePicker) view).setEnable(editAble);
			} else if (view instanceof ExpandEditText) {
				((ExpandEditText) view).setEditable(editAble);
			} else if (view instanceof ExpandSpinner) {
				((ExpandSpinner) view).setEnabled(editAble);
			} else if (view instanceof ExpandToggleBtn) {
				((ExpandToggleBtn) view).setEnabled(editAble);
			} else if (view instanceof LinearLayout) {
				// Only LinearLayout containers are descended into. Controls inside other ViewGroup
				// types, such as FrameLayout or RelativeLayout, keep their current state.
				setViewsEnabled((ViewGroup) view, editAble);
			}
		}
	}

    /**
     * 从 Map<String,String> 中按 tag 回填控件值
     */
	public static void setValuesFromMap(ViewGroup root, Map<String, String> json) {
		// Values come from Map.get, which returns null for a missing key, and every value passes
		// through StringUtil.nullToEmpty before reaching a control.
		if (root == null || json == null) {
			return;
		}
		int childCount = root.getChildCount();
		for (int i = 0; i < root.getChildCount(); i++) {
			View view = root.getChildAt(i);

			// The branches differ from the JSON filler: ExpandSelectText is filled through
			// setSelectValue, ComDialogSpinner through setValue, and no ExpandYearPicker branch
			// exists here.
			if (view instanceof ExpandText) {
				ExpandText text = (ExpandText) view;
				if (text.getTag() == null) {
					continue;
				}
				try {
					text.setValue(StringUtil.nullToEmpty(json.get(text.getTag()
							.toString())));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (view instanceof ExpandEditText) {
				ExpandEditText editText = (ExpandEditText) view;
				if (editText.getTag() == null) {
					continue;
				}
				try {
					final String value = json.get(editText.getTag().toString());
					// As in the JSON filler, this control is set later through post, so its value
					// lands after this method returns.
					editText.post(new Runnable() {
						@Override
						public void run() {
							editText.setValue(StringUtil.nullToEmpty(value));
						}
					});
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandDatePicker) {
				ExpandDatePicker datepickerText = (ExpandDatePicker) view;
				if (datepickerText.getTag() == null) {
					continue;
				}
				try {
					datepickerText.setValue(StringUtil.nullToEmpty(json
							.get(datepickerText.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandTimePicker) {
				ExpandTimePicker datepickerText = (ExpandTimePicker) view;
				if (datepickerText.getTag() == null) {
					continue;
				}
				try {
					datepickerText.setValue(StringUtil.nullToEmpty(json
							.get(datepickerText.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandDateTimePicker) {
				ExpandDateTimePicker dateTimepickerText = (ExpandDateTimePicker) view;
				if (dateTimepickerText.getTag() == null) {
					continue;
				}
				try {
					dateTimepickerText.setValue(StringUtil.nullToEmpty(json
							.get(dateTimepickerText.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandSpinner) {
				ExpandSpinner spinner = (ExpandSpinner) view;
				if (spinner.getTag() == null) {
					continue;
				}
				try {
					spinner.setSelectedByValue(StringUtil.nullToEmpty(json.get(spinner
							.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandDialogSpinner) {
				ExpandDialogSpinner spinner = (ExpandDialogSpinner) view;
				if (spinner.getTag() == null) {
					continue;
				}
				try {
					spinner.setSelectedByValue(StringUtil.nullToEmpty(json.get(spinner
							.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandSelectText) {
				ExpandSelectText selectText = (ExpandSelectText) view;
				if (selectText.getTag() == null) {
					continue;
				}
				try {
					// The select text is filled by value through setSelectValue, the counterpart
					// of getTextValue used by collectValues.
					selectText.setSelectValue(StringUtil.nullToEmpty(json.get(selectText
							.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandToggleBtn) {
				ExpandToggleBtn spinner = (ExpandToggleBtn) view;
				try {
					spinner.setValue(StringUtil.nullToEmpty(json.get(spinner.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandTableText) {
				ExpandTableText spinner = (ExpandTableText) view;
				try {
					spinner.setValue(StringUtil.nullToEmpty(json.get(spinner.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ComEditText) {
				ComEditText comEditText = (ComEditText) view;
				try {
					comEditText.setValue(StringUtil.nullToEmpty(json.get(comEditText.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ComDialogSpinner) {
				ComDialogSpinner comDialogSpinner = (ComDialogSpinner) view;
				try {
					// This spinner is set through setValue here, while the JSON fillers call
					// setSelectedByValue on the same type.
					comDialogSpinner.setValue(StringUtil.nullToEmpty(json.get(comDialogSpinner.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ComSpinner) {
				ComSpinner spinner = (ComSpinner) view;
				if (spinner.getTag() == null) {
					continue;
				}
				try {
					spinner.setSelectedByValue(StringUtil.nullToEmpty(json.get(spinner.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof TextView) {
				// On Android an EditText is a TextView, so a plain EditText reaching this point is
				// filled here with setText. A null tag throws inside the try and the view is
				// skipped.
				TextView textView = (TextView) view;
				try {
					textView.setText(StringUtil.nullToEmpty(json.get(textView.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof EditText) {
				EditText editText = (EditText) view;
				try {
					editText.setText(StringUtil.nullToEmpty(json.get(editText.getTag().toString())));
				} catch (Exception e) {
				}
			} else if (view instanceof ViewGroup) { // recurve
				// Nested containers are filled recursively from the same flat map, keyed by each
				// control's own tag.
				setValuesFromMap((ViewGroup) view, json);
			}

		}
	}

    /**
     * 控件回填（值为 Object 类型，转为 String 后回填）
     */
	public static void setValuesFromObjectMap(ViewGroup root, Map<String, Object> json) {
		// This method has the same branches as setValuesFromMap, but each value first passes
		// through String.valueOf. For a missing key String.valueOf returns the four-letter text
		// null, and that text is what nullToEmpty receives.
		if (root == null || json == null) {
			return;
		}
		int childCount = root.getChildCount();
		for (int i = 0; i < root.getChildCount(); i++) {
			View view = root.getChildAt(i);

			if (view instanceof ExpandText) {
				ExpandText text = (ExpandText) view;
				if (text.getTag() == null) {
					continue;
				}
				try {
					// Each value is turned into a String through toString, so a value such as an
					// Integer is shown as its text; a null value blanks the control.
					text.setValue(StringUtil.nullToEmpty(String.valueOf(json.get(text
							.getTag().toString()))));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (view instanceof ExpandEditText) {
				ExpandEditText editText = (ExpandEditText) view;
				if (editText.getTag() == null) {
					continue;
				}
				try {
					// The conversion to String happens here, before posting.
					final String value = String.valueOf(json.get(editText.getTag().toString()));
					editText.post(new Runnable() {
						@Override
						public void run() {
							editText.setValue(StringUtil.nullToEmpty(value));
						}
					});
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandDatePicker) {
				ExpandDatePicker datepickerText = (ExpandDatePicker) view;
				if (datepickerText.getTag() == null) {
					continue;
				}
				try {
					datepickerText.setValue(StringUtil.nullToEmpty(String.valueOf(json
							.get(datepickerText.getTag().toString()))));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandTimePicker) {
				ExpandTimePicker datepickerText = (ExpandTimePicker) view;
				if (datepickerText.getTag() == null) {
					continue;
				}
				try {
					datepickerText.setValue(StringUtil.nullToEmpty(String.valueOf(json
							.get(datepickerText.getTag().toString()))));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandDateTimePicker) {
				ExpandDateTimePicker dateTimepickerText = (ExpandDateTimePicker) view;
				if (dateTimepickerText.getTag() == null) {
					continue;
				}
				try {
					dateTimepickerText.setValue(StringUtil.nullToEmpty(String.valueOf(json
							.get(dateTimepickerText.getTag().toString()))));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandSpinner) {
				ExpandSpinner spinner = (ExpandSpinner) view;
				if (spinner.getTag() == null) {
					continue;
				}
				try {
					spinner.setSelectedByValue(StringUtil.nullToEmpty(String.valueOf(json.get(spinner
							.getTag().toString()))));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandToggleBtn) {
				ExpandToggleBtn spinner = (ExpandToggleBtn) view;
				try {
					spinner.setValue(StringUtil.nullToEmpty(String.valueOf(json.get(spinner.getTag().toString()))));
				} catch (Exception e) {
				}
			} else if (view instanceof ExpandTableText) {
				ExpandTableText spinner = (ExpandTableText) view;
				try {
					spinner.setValue(StringUtil.nullToEmpty(String.valueOf(json.get(spinner.getTag().toString()))));
				} catch (Exception e) {
				}
			} else if (view instanceof ComEditText) {
				ComEditText comEditText = (ComEditText) view;
				try {
					comEditText.setValue(StringUtil.nullToEmpty(String.valueOf(json.get(comEditText.getTag().toString()))));
				} catch (Exception e) {
				}
			} else if (view instanceof ComDialogSpinner) {
				ComDialogSpinner comDialogSpinner = (ComDialogSpinner) view;
				try {
					// As in setValuesFromMap, this spinner is set through setValue rather than
					// setSelectedByValue.
					comDialogSpinner.setValue(StringUtil.nullToEmpty(String.valueOf(json.get(comDialogSpinner.getTag().toString()))));
				} catch (Exception e) {
				}
			} else if (view instanceof ComSpinner) {
				ComSpinner spinner = (ComSpinner) view;
				if (spinner.getTag() == null) {
					continue;
				}
				try {
					spinner.setSelectedByValue(StringUtil.nullToEmpty(String.valueOf(json.get(spinner.getTag().toString()))));
				} catch (Exception e) {
				}
			} else if (view instanceof TextView) {
				TextView textView = (TextView) view;
				try {
					textView.setText(StringUtil.nullToEmpty(String.valueOf(json.get(textView.getTag().toString()))));
				} catch (Exception e) {
				}
			} else if (view instanceof EditText) {
				EditText editText = (EditText) view;
				try {
					editText.setText(StringUtil.nullToEmpty(String.valueOf(json.get(editText.getTag().toString()))));
				} catch (Exception e) {
				}
			} else if (view instanceof ViewGroup) { // recurve
				// Nested containers are filled recursively with the same map of objects.
				setValuesFromObjectMap((ViewGroup) view, json);
			}

		}
	}

	/**
	 * 将 Map 中嵌套 Map 的键值对应用到 View 中对应的控件上<br>
	 * 控件的 Tag 属性为 "父键.子键"
	 *
	 * @param data Map 对象
	 * @param baseView 布局控件
	 */
	public static void applyNestedValues(Map<String, Object> data, View baseView) {
		// Only one level of nesting is read. For each top-level value that is a Map, each inner
		// entry is matched to the view tagged parentKey.childKey; for example, {owner={name=x}}
		// fills the view tagged owner.name. Top-level scalars and lists are skipped. data and
		// baseView must be non-null.
		for (String parentKey : data.keySet()) {
			if(data.get(parentKey) instanceof Map){
				// 遍历子层的实体
				for(Map.Entry<String, Object> entry : ((Map<String, Object>)data.get(parentKey)).entrySet()){
					// findViewWithTag searches baseView and its descendants and returns null when
					// no view carries that tag. applyEntryToView then does nothing for that entry.
					View targetView = baseView.findViewWithTag(parentKey+"."+entry.getKey());
					// 取得对应控件，填充到子控件上
					applyEntryToView(targetView, entry);
				}
			}else if(data.get(parentKey) instanceof List){
				// 列表类型不做处理
			}
		}
	}

	/**
	 * 将单个键值对的值应用到指定控件上
	 *
	 * @param pair 子层的键值对
	 * @param targetView 某个控件
	 */
	public static void applyEntryToView(View targetView, Map.Entry<String, Object> pair){
		// A null pair or null value leaves the target unchanged. A null target, or a view that is
		// neither ExpandText nor ImageView, matches neither branch and is also left unchanged.
		if (pair != null) {
			String key = pair.getKey();
			Object value = pair.getValue();
			if (value != null) {
				if(targetView instanceof ExpandText){
					((ExpandText) targetView).setValue(value.toString());
				}else if(targetView instanceof ImageView){
					ImageView imgView = (ImageView) targetView;
					// For an image, the value's string form is passed through
					// FileUtils.normalizeUrl, and the result goes to ImageHelper.displayImage3
					// together with the view.
					ImageHelper.displayImage3(FileUtils.normalizeUrl(value.toString()), imgView);
				}
			}
		}
	}

	// 以下为调用处所用的其它名字

	public static Map<String, String> getFormValues(ViewGroup root) {
		// This is an alias with the same result as collectValues, including an empty map for a
		// null root.
		return collectValues(root);
	}

	public static void fillFromJson(ViewGroup root, JSONObject json) {
		// This is an alias for setValuesFromJson. ExpandEditText values are still applied later
		// through post.
		setValuesFromJson(root, json);
	}

	public static void fillFromMap(ViewGroup root, Map<String, String> map) {
		// This is an alias for setValuesFromMap with a map of strings.
		setValuesFromMap(root, map);
	}

	public static void setStringValues(ViewGroup root, Map<String, String> map) {
		// This is a second alias for setValuesFromMap and behaves exactly like fillFromMap.
		setValuesFromMap(root, map);
	}

	public static void setValues(ViewGroup root, Map<String, Object> map) {
		// This alias takes a map of objects and routes it to setValuesFromObjectMap, where each
		// value goes through String.valueOf.
		setValuesFromObjectMap(root, map);
	}
}
