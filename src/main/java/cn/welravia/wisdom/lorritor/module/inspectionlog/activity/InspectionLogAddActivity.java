/*
 * Collects a patrol log form and submits it in steps. Save gathers form values into params and
 * validates them, for grid level "6" only. checkTodayLog then asks whether a log for this catalog
 * and grid already exists today, and only a negative answer leads to submitLog. The event dialog
 * fills the overview text and taskIds in the same params map, and the date watcher builds the
 * event title from catalog and dates. A successful submission sets the list refresh flag in
 * DataMgr and closes the screen.
 */
package cn.welravia.wisdom.lorritor.module.inspectionlog.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.TipsToast;

import app.inspection.service.InspectionRequestService;
import app.inspection.ui.InspectionLogDialog;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectionLogAddActivity extends BaseActivity {

	private ExpandGridSpinner gridSpinner;
	private LinearLayout contentLayout;
	private ExpandSpinner catalogSpinner;
	private ExpandEditText eventTitleEdit;
	private ExpandDatePicker startPicker;
	private ExpandDatePicker endPicker;
	private EditText overviewEdit;
	private Button eventButton;
	private ImageButton saveButton;
	private InspectionLogDialog gridDialog;

    private InspectionRequestService api;
	/**
	 * Shared by the event dialog callback and the save button; values from earlier saves and the
	 * last selected taskIds stay in it until overwritten.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	
	/**
	 * Set from the reply of the same-day check before submission.
	 */
	private boolean sameDayAdded;
	
	@Override
	protected int getLayoutId() {
		return R.layout.inspectionlog_add;
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void initView() {
        api = new InspectionRequestService(context);
		gridSpinner = (ExpandGridSpinner) findViewById(R.id.grid);
		contentLayout = (LinearLayout) findViewById(R.id.content_view);
		
		catalogSpinner = (ExpandSpinner) findViewById(R.id.catalogCode);
		catalogSpinner.setSpinnerItem(DataManager.getInstance().getCatalogCode());
		
		eventTitleEdit = (ExpandEditText) findViewById(R.id.eventTitle);
		
		startPicker = (ExpandDatePicker) findViewById(R.id.startTime);
		endPicker = (ExpandDatePicker) findViewById(R.id.endTime);
		// Both pickers start empty, so the title is only filled once the user has chosen both
		// dates.
		startPicker.clearDate();
		endPicker.clearDate();
		startPicker.setListener(new DateTextWatcher());
		endPicker.setListener(new DateTextWatcher());
		overviewEdit = (EditText)  findViewById(R.id.overview);
		
		eventButton = (Button) findViewById(R.id.eventButton);
		eventButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gridDialog = new InspectionLogDialog(context,
						new InspectionLogDialog.SelectCallback() {

							@Override
							public void onSelected(
									Map<String, Map<String, Object>> eventMap) {
								StringBuffer eventStr = new StringBuffer();
								StringBuffer eventIds = new StringBuffer();
								int index = 0;
								// Contents are joined with ";" and ids with "," in the map's key
								// order; selecting ids a and b gives taskIds "a,b".
								for (String activeId : eventMap.keySet()) {
									Map<String, Object> map = eventMap
											.get(activeId);
									Object title = map.get("content");
									eventStr.append(index == 0 ? title : ";"
											+ title);

									eventIds.append(index == 0 ? activeId : ","
											+ activeId);

									index++;
								}

								overviewEdit.setText(eventStr.toString());
								// Replaces any taskIds from an earlier selection.
								params.put("taskIds", eventIds.toString());
							}
						});

				gridDialog.show();
			}
		});
		
		saveButton = (ImageButton) findViewById(R.id.footer_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 收集网格巡查要填写内容
				params.putAll(FormViewHelper.collectValues(contentLayout));
				
				// The fields set below replace any same-named values collected from the form.
				params.put("relEventDesc", overviewEdit.getText().toString());
				params.put("catalog", catalogSpinner.getSelectedItemText());
				params.put("gridCode", gridSpinner.getGridCode());
				
				// Only grid level "6" may submit; each check below stops at its first failure with
				// a toast, and only an empty-string value blocks.
				if ("6".equals(gridSpinner.getGridLevel())) {
					if ("".equals(params.get("startDate"))) {
						TipsToast.showShortToast(context, "请选择巡查开始时间");
						return;
					}
					if ("".equals(params.get("endDate"))) {
						TipsToast.showShortToast(context, "请选择巡查结束时间");
						return;
					}
					// checkDateRange shows its own error toast, so nothing more is shown here.
					if (!checkDateRange()) {
						return;
					}
					if ("".equals(params.get("title"))) {
						TipsToast.showShortToast(context, "巡查标题不能为空");
						return;
					}
					
					// The same-day check and the submission run in reply callbacks, after this
					// click handler has returned.
					checkTodayLog();
					
				} else {
					Toast.makeText(context, "仅支持网格员上报", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	private void checkTodayLog() {
        // Queries with the catalog's value, while params carries the catalog's display text.
        api.queryByCatalogAndGrid(catalogSpinner.getSelectedItemValue(), gridSpinner.getGridCode(), new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.getJSONObject("data");
                    String resultCode = data.getString("resultCode");//true表示今天已经添加了，否则表示没有添加
                    if ("true".equals(resultCode)) {
                        sameDayAdded = true;
                        TipsToast.showShortToast(context, "该日志今天已经新增!");
                    } else {
                        sameDayAdded = false;
                        // Only a resultCode other than "true" proceeds to submission.
                        submitLog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "数据解析失败，请重试");
                }
            }
        });
    }

    private void submitLog() {
        // Sends the whole params map; desc is read from the top level and shown for both outcomes.
        api.queryRecords(params, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.getJSONObject("data");
                    String desc = object.getString("desc");
                    String resultCode = data.getString("resultCode");//0表示成功
                    if ("0".equals(resultCode)) {
                        TipsToast.showShortSuccess(context, desc);
                        // The refresh flag is set before closing, and only on resultCode "0".
                        DataMgr.getInstance().setRefreshList(true);
                        finish();
                    } else {
                        TipsToast.showShortError(context, desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "提交结果解析失败，请稍后确认");
                }
            }
        });
    }

    /**
     * Returns false, after an error toast, when the yyyy-MM-dd start is not before the end; a date
     * that cannot be parsed lets the check pass.
     */
    private boolean checkDateRange() {
		
		try {
			if (!DateUtils.isBeforeStrings(startPicker.getValue(),
					"yyyy-MM-dd", endPicker.getValue(), "yyyy-MM-dd")) {
				TipsToast.showShortError(context, "开始时间要小于结束时间");
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return true;
		}
		return true;
	}
	
	class DateTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every change of either picker, so a bad range shows the error toast while
			// the user edits and leaves the title unchanged.
			if (!checkDateRange()) {
				return;
			}
			if (!"".equals(startPicker.getValue())
					&& !"".equals(endPicker.getValue())) {
				// The title reads like CatalogText[start-end], built from the catalog's display
				// text and both picker values.
				eventTitleEdit.setValue(catalogSpinner.getSelectedItemText()
						+ "[" + startPicker.getValue() + "-"
						+ endPicker.getValue() + "]");
			}
		}
		
	}
	
	
}
