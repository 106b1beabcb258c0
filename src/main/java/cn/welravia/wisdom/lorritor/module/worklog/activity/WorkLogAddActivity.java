package cn.welravia.wisdom.lorritor.module.worklog.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.attachment.AttachmentSubmitBo;
import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.household.TypeSelectDialog;
import app.household.TypeSelectDialog.OnSelectionListener;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驻点工作日志新增/编辑。列表的新增按钮打开时为新增，所属网格取NetGridChooser已加载的网格；
 * 详情页的"编辑日志"打开时，"entity"带的是详情接口的整个返回串，据此回填并带上logId保存。
 * 工作类型多选，选中的类型显示各自的数量(001-003)或说明(004、005)输入框。
 */
public class WorkLogAddActivity extends BaseDetailActivity {

	private LinearLayout formLayout;
	private ExpandEditText gridText;
	private ExpandEditText titleText;
	private ExpandDateTimePicker beginPicker;
	private ExpandDateTimePicker endPicker;
	private ExpandEditText stayText;
	private ExpandEditText descText;
	private ExpandSelectText typeChoice;

	private AttachmentSubmitBo saveTask;

	private List<SpinnerItem> typeItems = new ArrayList<SpinnerItem>();
	/** 已选中的工作类型：编码 -> 名称 */
	private Map<String, String> selectedTypes = new LinkedHashMap<String, String>();

	private String logId;
	private String gridId;
	private String gridName;
	private JSONObject editDetail;

	@Override
	protected void initViews() {
		titleBar.setRightButtonVisibility(View.GONE);
		// 左键保存，右键取消
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		for (int i = 0; i < AppConstants.collectTypeLabels.length; i++) {
			typeItems.add(new SpinnerItem(AppConstants.collectTypeLabels[i],
					AppConstants.collectTypeCodes[i]));
		}
		String entity = getIntent().getStringExtra("entity");
		if (!StringUtil.isBlankOrNullString(entity)) {
			try {
				editDetail = new JSONObject(entity).getJSONObject("data").getJSONObject("detail");
				logId = editDetail.optString("logId");
				gridId = editDetail.optString("gridId");
				gridName = editDetail.optString("gridName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (editDetail == null) {
			titleBar.setTitletText("新增驻点工作日志");
			gridId = NetGridChooser.getRids();
			gridName = NetGridChooser.getGridName();
		} else {
			titleBar.setTitletText("编辑驻点工作日志");
		}
		saveTask = new AttachmentSubmitBo(this);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.worklog_add_layout;
	}

	@Override
	protected void initContent() {
		formLayout = (LinearLayout) findViewById(R.id.worklog_form);
		gridText = (ExpandEditText) findViewById(R.id.worklog_grid);
		titleText = (ExpandEditText) findViewById(R.id.worklog_title);
		beginPicker = (ExpandDateTimePicker) findViewById(R.id.worklog_begin);
		endPicker = (ExpandDateTimePicker) findViewById(R.id.worklog_end);
		stayText = (ExpandEditText) findViewById(R.id.worklog_stay);
		descText = (ExpandEditText) findViewById(R.id.worklog_desc);
		typeChoice = (ExpandSelectText) findViewById(R.id.worklog_type_choice);

		gridText.setValue(gridName);
		gridText.setEditable(false);
		typeChoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TypeSelectDialog(context, typeChoice.getText(), typeItems,
						new OnSelectionListener() {
							@Override
							public void onConfirm(Map<String, String> nameValuePairs) {
								selectedTypes = new LinkedHashMap<String, String>(nameValuePairs);
								showSelectedTypes();
							}
						}).show();
			}
		});

		if (editDetail != null) {
			fillForm(editDetail);
		}
	}

	/**
	 * 编辑时按详情回填：时间为毫秒数，类型列表中001-003带数量collectTotal，004、005带说明others
	 */
	private void fillForm(JSONObject detail) {
		titleText.setValue(detail.optString("logTitle"));
		if (detail.has("beginTime")) {
			beginPicker.setValue(DateUtils.format(detail.optLong("beginTime"), "yyyy-MM-dd HH:mm"));
		}
		if (detail.has("endTime")) {
			endPicker.setValue(DateUtils.format(detail.optLong("endTime"), "yyyy-MM-dd HH:mm"));
		}
		stayText.setValue(detail.optString("stayTotal"));
		descText.setValue(android.text.Html.fromHtml(detail.optString("description")).toString());
		JSONArray types = detail.optJSONArray("workLogTypeList");
		if (types != null) {
			for (int i = 0; i < types.length(); i++) {
				JSONObject type = types.optJSONObject(i);
				if (type == null) {
					continue;
				}
				String code = type.optString("logType");
				selectedTypes.put(code, typeLabel(code));
				ExpandEditText field = typeField(code);
				if (field != null) {
					field.setValue("004".equals(code) || "005".equals(code)
							? type.optString("others") : type.optString("collectTotal"));
				}
			}
		}
		showSelectedTypes();
	}

	private String typeLabel(String code) {
		for (SpinnerItem item : typeItems) {
			if (code.equals(item.getValue())) {
				return item.getText();
			}
		}
		return code;
	}

	private ExpandEditText typeField(String code) {
		return (ExpandEditText) formLayout.findViewWithTag("logType" + code);
	}

	/** 选中的类型显示其输入框，未选中的隐藏 */
	private void showSelectedTypes() {
		typeChoice.setSelectNValue(selectedTypes);
		for (SpinnerItem item : typeItems) {
			ExpandEditText field = typeField(item.getValue());
			if (field != null) {
				field.setVisibility(selectedTypes.containsKey(item.getValue()) ? View.VISIBLE : View.GONE);
			}
		}
	}

	private void save() {
		String title = titleText.getValue().trim();
		String begin = beginPicker.getValue();
		String end = endPicker.getValue();
		String desc = descText.getValue().trim();
		if ("".equals(title)) {
			TipsToast.showShortToast(context, "请填写日志标题!");
			return;
		}
		if ("".equals(begin)) {
			TipsToast.showShortToast(context, "请选择开始时间!");
			return;
		}
		if ("".equals(end)) {
			TipsToast.showShortToast(context, "请选择结束时间!");
			return;
		}
		// 同一格式的时间串按字典序即先后
		if (end.compareTo(begin) < 0) {
			TipsToast.showShortToast(context, "结束时间不能早于开始时间!");
			return;
		}
		if ("".equals(desc)) {
			TipsToast.showShortToast(context, "请填写工作内容!");
			return;
		}

		Map<String, String> params = new LinkedHashMap<String, String>();
		if (!StringUtil.isBlankOrNullString(logId)) {
			params.put("logId", logId);
		}
		params.put("gridId", StringUtil.nullToEmpty(gridId));
		params.put("logTitle", title);
		params.put("beginTime", begin);
		params.put("endTime", end);
		params.put("stayTotal", stayText.getValue().trim());
		params.put("description", desc);
		int index = 0;
		for (String code : selectedTypes.keySet()) {
			ExpandEditText field = typeField(code);
			String value = field == null ? "" : field.getValue().trim();
			String prefix = "workLogTypeList[" + index + "].";
			params.put(prefix + "logType", code);
			if ("004".equals(code) || "005".equals(code)) {
				params.put(prefix + "others", value);
			} else {
				params.put(prefix + "collectTotal", "".equals(value) ? "0" : value);
			}
			index++;
		}

		DialogHelper.showLoading(context);
		saveTask.submitFourth(params, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				DialogHelper.dismissLoading(context);
				try {
					JSONObject data = new JSONObject(response).getJSONObject("data");
					if ("0".equals(data.optString("resultCode"))) {
						TipsToast.showShortSuccess(context, "保存成功");
						DataMgr.getInstance().setRefreshList(true);
						finish();
					} else {
						DialogHelper.showMessage(context, "保存失败:" + data.optString("resultMsg"));
					}
				} catch (JSONException e) {
					DialogHelper.showMessage(context, "数据解析异常！");
				}
			}
		});
	}

	@Override
	protected void onBackPressedAction() {
		if (saveTask != null) {
			saveTask.cancelTask();
		}
	}
}
