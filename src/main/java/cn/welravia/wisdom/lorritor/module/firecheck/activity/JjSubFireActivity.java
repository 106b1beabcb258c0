/*
 * Edits the fire-safety part of a site check: a form inside fireLayout built from
 * toggle/spinner/text rows, a manager name and phone, and a repeatable list of agent rows inside
 * agentLayout. initContent builds the option lists, hands them to the tagged widgets and locks
 * dependent fields, and initFireOptions must run before initGroupOptions so the lists are filled
 * when they are assigned. loadData fills the form from a request chosen by siteType, or from the
 * draft kept in DataMgr's fire map. The left footer button runs validateInput and then saveFire,
 * which gathers everything into fireData, stores it back in DataMgr and, when no checkCode extra
 * is given, inserts or updates a row in the local fire table.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.building.dialog.BaseListDialog;
import app.building.dialog.PartySearchPopup;
import app.firecheck.api.FireCheckRequests;
import app.firecheck.db.FireTableDao;
import callback2.ResultCallback;
import http2.ResponseCallback;
import person.dialog.PersonSelectDialog;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandToggleBtn;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below are shared between the load path (loadData, fillFireData) and the save path
 * (collectFireData, saveFire).
 */
public class JjSubFireActivity extends BaseDetailActivity {

	BaseMenuView menuView;

	LinearLayout agentLayout;

	PartySearchPopup selectDialog;

	private LinearLayout fireLayout;

	private EditText managerNameEdit;

	private ExpandEditText phoneEdit;

	private FireCheckRequests fireTask;

	private String cbiId;

	private String siteType;

	/**
	 * Filled only from a loaded safetyCheckFire.fireId; while null, collectFireData writes no
	 * fireId key.
	 */
	private String fireId;// 消防安全记录Id

	private String localId;

	/**
	 * collectFireData adds to this map without clearing it, so keys from an earlier save in the
	 * same screen stay unless overwritten.
	 */
	private Map<String, String> fireData = new HashMap<>();

	/**
	 * Passed to PersonSelectDialog as is; nothing in this class puts entries into it.
	 */
	private Map<String, String> selectParams = new HashMap<>();

	/**
	 * putQueryParams fills it with one id key chosen by siteType plus siteType itself.
	 */
	private Map<String, String> queryParams = new HashMap<String, String>();

	private ResultCallback loadCallback = null;

	/**
	 * Reused on every save; id, type, fire and time are overwritten each time.
	 */
	private Map<String, String> saveParams = new HashMap<>();

	/**
	 * Each list starts with a blank item at position 0, which bindLinkedFields treats as no
	 * choice; position 1 is the first real option and also keeps the linked text locked.
	 */
	private List<SpinnerItem> fireExtOptions = new ArrayList<>();
	private List<SpinnerItem> exitOptions = new ArrayList<>();
	private List<SpinnerItem> unimpededOptions = new ArrayList<>();
	private List<SpinnerItem> fhOptions = new ArrayList<>();
	private List<SpinnerItem> defaultOptions = new ArrayList<>();
	private List<SpinnerItem> stairsOptions = new ArrayList<>();

	@Override
	protected void initViews() {

		this.titleBar.setTitletText("消防安全");
		this.titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		this.footerBar.setRightButtonVisibility(View.GONE);
		// validateInput stops the save at the first failing check, and a toast explains why.
		this.footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!validateInput()) {
					return;
				}
				saveFire();

				DialogToastUtil.showAlert(mContext, "新增成功");
			}
		});

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.jj_fire_check_sub_fire;
	}

	@Override
	protected void initContent() {
		// Tapping the manager name opens PersonSelectDialog through SelectPersonClickListener,
		// which fills both this field and phoneEdit.
		managerNameEdit = (EditText) findViewById(R.id.popSelect);
		this.menuView = (BaseMenuView) findViewById(R.id.menuViewAdd);
		agentLayout = (LinearLayout) findViewById(R.id.linear_manager);

		// 0 is the value of View.VISIBLE, so the add icon is shown.
		menuView.setExpendImageVisibility(0);
		this.menuView.setExpendImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null person gives an empty agent row that the user fills through
				// PartySearchPopup.
				addPersonView(null);
			}
		});

		managerNameEdit.setOnClickListener(this.new SelectPersonClickListener());
		this.phoneEdit = (ExpandEditText) findViewById(R.id.phone);

		initFireOptions();
		fireLayout = (LinearLayout) findViewById(R.id.fireLayout);
		// Option assignment must come before bindLinkedFields, whose listeners rely on spinner
		// positions.
		initGroupOptions(fireLayout);
		bindLinkedFields(fireLayout);
	}

	// 初始化数据项
	private void initFireOptions() {

		// Blank entry at position 0 lets a spinner show no choice, and setSelectedByText("")
		// selects it when a toggle is reset.
		SpinnerItem spinnerItem = new SpinnerItem();
		spinnerItem.setText("");
		spinnerItem.setValue("");
		fireExtOptions.add(spinnerItem);

		SpinnerItem spinnerItem1 = new SpinnerItem();
		spinnerItem1.setText("完好有效 ");
		spinnerItem1.setValue("0");
		fireExtOptions.add(spinnerItem1);

		SpinnerItem spinnerItem2 = new SpinnerItem();
		spinnerItem2.setText("全部失效");
		spinnerItem2.setValue("1");
		fireExtOptions.add(spinnerItem2);

		SpinnerItem spinnerItem3 = new SpinnerItem();
		spinnerItem3.setText("配置不足");
		spinnerItem3.setValue("2");
		fireExtOptions.add(spinnerItem3);

		SpinnerItem spinnerItem8 = new SpinnerItem();
		spinnerItem8.setText("部分失效");
		spinnerItem8.setValue("3");
		fireExtOptions.add(spinnerItem8);

		// exitOptions
		SpinnerItem spinnerItem4 = new SpinnerItem();
		spinnerItem4.setText("");
		spinnerItem4.setValue("");
		exitOptions.add(spinnerItem4);

		SpinnerItem spinnerItem5 = new SpinnerItem();
		spinnerItem5.setText("通畅");
		spinnerItem5.setValue("0");
		exitOptions.add(spinnerItem5);

		SpinnerItem spinnerItem6 = new SpinnerItem();
		spinnerItem6.setText("全部堵塞");
		spinnerItem6.setValue("1");
		exitOptions.add(spinnerItem6);

		SpinnerItem spinnerItem12 = new SpinnerItem();
		spinnerItem12.setText("部分堵塞");
		spinnerItem12.setValue("2");
		exitOptions.add(spinnerItem12);

		SpinnerItem spinnerItem7 = new SpinnerItem();
		spinnerItem7.setText("部分锁闭");
		spinnerItem7.setValue("3");
		exitOptions.add(spinnerItem7);

		SpinnerItem spinnerItem13 = new SpinnerItem();
		spinnerItem13.setText("全部锁闭 ");
		spinnerItem13.setValue("4");
		exitOptions.add(spinnerItem13);

		// unimpededOptions
		SpinnerItem spinnerItem9 = new SpinnerItem();
		spinnerItem9.setText("");
		spinnerItem9.setValue("");
		unimpededOptions.add(spinnerItem9);

		SpinnerItem spinnerItem10 = new SpinnerItem();
		spinnerItem10.setText("完好有效 ");
		spinnerItem10.setValue("0");
		unimpededOptions.add(spinnerItem10);

		SpinnerItem spinnerItem11 = new SpinnerItem();
		spinnerItem11.setText("全部损坏");
		spinnerItem11.setValue("1");
		unimpededOptions.add(spinnerItem11);

		SpinnerItem spinnerItem14 = new SpinnerItem();
		spinnerItem14.setText("部分损坏");
		spinnerItem14.setValue("2");
		unimpededOptions.add(spinnerItem14);

		SpinnerItem spinnerItem15 = new SpinnerItem();
		spinnerItem15.setText("配置不足 ");
		spinnerItem15.setValue("3");
		unimpededOptions.add(spinnerItem15);

		// fhOptions

		SpinnerItem spinnerItem16 = new SpinnerItem();
		spinnerItem16.setText("");
		spinnerItem16.setValue("");
		fhOptions.add(spinnerItem16);

		SpinnerItem spinnerItem17 = new SpinnerItem();
		spinnerItem17.setText("完好有效 ");
		spinnerItem17.setValue("0");
		fhOptions.add(spinnerItem17);

		SpinnerItem spinnerItem18 = new SpinnerItem();
		spinnerItem18.setText("全部损坏");
		spinnerItem18.setValue("1");
		fhOptions.add(spinnerItem18);

		SpinnerItem spinnerItem19 = new SpinnerItem();
		spinnerItem19.setText("部分损坏");
		spinnerItem19.setValue("2");
		fhOptions.add(spinnerItem19);

		SpinnerItem spinnerItem20 = new SpinnerItem();
		spinnerItem20.setText("无水 ");
		spinnerItem20.setValue("3");
		fhOptions.add(spinnerItem20);

		SpinnerItem spinnerItem21 = new SpinnerItem();
		spinnerItem21.setText("配置不足 ");
		spinnerItem21.setValue("4");
		fhOptions.add(spinnerItem21);

		// defaultOptions

		SpinnerItem spinnerItem21_ = new SpinnerItem();
		spinnerItem21_.setText("");
		spinnerItem21_.setValue("");
		defaultOptions.add(spinnerItem21_);

		SpinnerItem spinnerItem22 = new SpinnerItem();
		spinnerItem22.setText("完好有效 ");
		spinnerItem22.setValue("0");
		defaultOptions.add(spinnerItem22);

		SpinnerItem spinnerItem23 = new SpinnerItem();
		spinnerItem23.setText("全部损坏");
		spinnerItem23.setValue("1");
		defaultOptions.add(spinnerItem23);

		SpinnerItem spinnerItem24 = new SpinnerItem();
		spinnerItem24.setText("部分损坏");
		spinnerItem24.setValue("2");
		defaultOptions.add(spinnerItem24);

		SpinnerItem spinnerItem25 = new SpinnerItem();
		spinnerItem25.setText("未符合标准  ");
		spinnerItem25.setValue("3");
		defaultOptions.add(spinnerItem25);

		// stairsOptions

		SpinnerItem spinnerItem4_ = new SpinnerItem();
		spinnerItem4_.setText("");
		spinnerItem4_.setValue("");
		stairsOptions.add(spinnerItem4_);

		SpinnerItem spinnerItems5_ = new SpinnerItem();
		spinnerItems5_.setText("敞开 ");
		// Stairs codes start at "1" after the blank entry, while the other lists start at "0".
		spinnerItems5_.setValue("1");
		stairsOptions.add(spinnerItems5_);

		SpinnerItem spinnerItems6_ = new SpinnerItem();
		spinnerItems6_.setText("封闭");
		spinnerItems6_.setValue("2");
		stairsOptions.add(spinnerItems6_);

		SpinnerItem spinnerItem12_ = new SpinnerItem();
		spinnerItem12_.setText("防烟");
		spinnerItem12_.setValue("3");
		stairsOptions.add(spinnerItem12_);

	}

	/**
	 * Walks the view tree recursively: every toggle with any non-null tag gets the same 是 "1" / 否
	 * "0" item objects, and each tagged spinner gets a list picked by its tag, with defaultOptions
	 * for unknown tags. Untagged widgets are left alone.
	 */
	private void initGroupOptions(ViewGroup vg) {

		SpinnerItem itemYes = new SpinnerItem();
		itemYes.setText("是");
		itemYes.setValue("1");

		SpinnerItem itemNo = new SpinnerItem();
		itemNo.setText("否");
		itemNo.setValue("0");

		if (null != vg) {
			int childCount = vg.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = vg.getChildAt(i);
				if (child instanceof ExpandToggleBtn) {
					ExpandToggleBtn btn = (ExpandToggleBtn) child;
					if (null != btn.getTag()) {
						btn.setItems(itemYes, itemNo);
					}
				} else if (child instanceof ExpandSpinner) {
					ExpandSpinner spinner = (ExpandSpinner) child;
					if (null != spinner.getTag()) {
						if ("fireExtCondition".equals(spinner.getTag())) {
							spinner.setSpinnerItem(fireExtOptions);
						} else if ("exitUnimpeded".equals(spinner.getTag())) {
							spinner.setSpinnerItem(exitOptions);
						} else if ("unimpededIdCondition".equals(
								spinner.getTag())) {
							spinner.setSpinnerItem(unimpededOptions);
						} else if ("fhCondition".equals(spinner.getTag())) {
							spinner.setSpinnerItem(fhOptions);
						} else if ("stairsType".equals(spinner.getTag())) {
							spinner.setSpinnerItem(stairsOptions);
						} else {
							spinner.setSpinnerItem(defaultOptions);
						}
					}
				} else if (child instanceof ViewGroup) {
					// Toggle and spinner are tested first, so those widgets are never descended
					// into even if they are view groups.
					initGroupOptions((ViewGroup) child);
				}
			}
		}
	}

	// 根据按钮的值，控制对应控件的编辑状态
	private void bindLinkedFields(ViewGroup vg) {
		if (vg == null) {
			return;
		}
		// 检测容器中的子视图数量
		int childCount = vg.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = vg.getChildAt(i);
			// Empty branches keep these widgets from being treated as rows even if they are
			// LinearLayouts.
			if (child instanceof ExpandToggleBtn) {
			} else if (child instanceof ExpandSpinner) {
			} else if (child instanceof ExpandEditText) {
			} else if (child instanceof LinearLayout) {
				LinearLayout row = (LinearLayout) child;
				if (!"ignore".equals(row.getTag())) {
					final ExpandToggleBtn toggle = (ExpandToggleBtn) row.getChildAt(0);
					final ExpandSpinner spinner = (ExpandSpinner) row.getChildAt(1);
					View thirdChild = row.getChildAt(2);
					if (thirdChild instanceof ExpandEditText) {
						final ExpandEditText editText = (ExpandEditText) thirdChild;
						// Rows start locked; only a toggle value of "1" unlocks the spinner.
						editText.setEditable(false);
						spinner.setEnabled(false);
						toggle.setListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// Each click that leaves the toggle at "1" installs a new spinner
								// listener, replacing the previous one.
								if ("1".equals(toggle.getValue())) {
									spinner.setEnabled(true);
									//下拉项选择逻辑
									spinner.setListener(new AdapterView.OnItemSelectedListener() {
										@Override
										public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
											// Blank (0) and the first option (1) clear and lock
											// the text; e.g. picking 部分堵塞 at position 3 in
											// exitOptions unlocks it for details.
											if (position == 1 || position == 0) {
												editText.setValue("");
												editText.setEditable(false);
											} else {
												editText.setEditable(true);
											}
										}
										@Override
										public void onNothingSelected(AdapterView<?> parent) {}
									});
								} else if ("0".equals(toggle.getValue())) {
									spinner.setEnabled(false);
									editText.setEditable(false);
									spinner.setSelectedByText("");
									editText.setValue("");
								}
							}
						});

					} else if (thirdChild instanceof LinearLayout) {
						// Nested layout holds two text fields: textField1 follows the spinner,
						// while textField2 follows only the toggle.
						LinearLayout container = (LinearLayout) thirdChild;
						final ExpandEditText textField1 = (ExpandEditText) container.getChildAt(0);
						LinearLayout subRow = (LinearLayout) container.getChildAt(1);
						final ExpandEditText textField2 = (ExpandEditText) subRow.getChildAt(0);
						textField1.setEditable(false);
						textField2.setEditable(false);
						spinner.setEnabled(false);
						toggle.setListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										if ("1".equals(toggle.getValue())) {
											// 手动设置 textField2 为可编辑
											textField2.setEditable(true);
										}

										// The spinner listener is installed only while the toggle
										// reads "1", as in the single-field row.
										if ("1".equals(toggle.getValue())) {
											spinner.setEnabled(true);
											// 下拉项变化时的处理逻辑
											spinner.setListener(new AdapterView.OnItemSelectedListener() {
												@Override
												public void onItemSelected(
														AdapterView<?> parent, View view, int position, long id) {
													// 根据 Spinner 的选项控制 textField1 的可编辑状态
													if (position == 1 || position == 0) {
														textField1.setValue("");
														textField1.setEditable(false);
													} else {
														textField1.setEditable(true);
													}
													// 根据 toggle 值控制 textField2 的可编辑状态
													if ("1".equals(toggle.getValue())) {
														textField2.setEditable(true);
													} else {
														textField2.setEditable(false);
													}
												}

												@Override
												public void onNothingSelected(
														AdapterView<?> parent) {
												}
											});
										} else if ("0".equals(toggle.getValue())) {
											// Mirrors the reset of the single-field row, clearing
											// both text fields.
											spinner.setEnabled(false);
											textField1.setEditable(false);
											textField2.setEditable(false);
											spinner.setSelectedByText("");
											textField1.setValue("");
											textField2.setValue("");
										}
									}
								}
						);
					}
				}
			}
		}
	}

	@Override
	protected void loadData() {

		// The network load runs only when both cbiId and siteType extras are present.
		if (getIntent().getStringExtra("cbiId") != null
				&& getIntent().getStringExtra("siteType") != null) {
			cbiId = getIntent().getStringExtra("cbiId");
			siteType = getIntent().getStringExtra("siteType");
			putQueryParams();
			loadCallback = new ResponseCallback(this.mContext) {

				@Override
				protected void onSuccess2(String result) {
					try {
						JSONObject json = new JSONObject(result);
						JSONObject data = json.getJSONObject("data");
						// safetyCheckFire may be absent or null, in which case the form keeps its
						// defaults.
						if (!data.isNull("safetyCheckFire")) {
							JSONObject fireCheck = data.getJSONObject("safetyCheckFire");
							if (!fireCheck.isNull("fireId")) {
								fireId = fireCheck.getString("fireId");
							}
							FormViewHelper.setValuesFromJson(fireLayout, fireCheck);
							// getJSONArray throws when agentInfoList1 is missing; the catch below
							// then also skips the draft overlay.
							addPersons(fireCheck.getJSONArray("agentInfoList1"));

						}
						// Applied after the server values, so a draft held in DataMgr overrides
						// them field by field.
						if (DataMgr.getInstance().getFire().size() > 0) {
							fillFireData();

						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs in finally, so the loading dialog is dismissed on both success and
						// parse failure.
						DialogHelper.dismissLoading(JjSubFireActivity.this.mContext);
					}
				}

			};
			fireTask = new FireCheckRequests(this.mContext);
			// A siteType outside "1" to "4" creates fireTask but sends no request.
			if ("1".equals(siteType)) {
				fireTask.submitFireSystem(loadCallback, queryParams);
			} else if ("2".equals(siteType)) {
				fireTask.submitRisk(loadCallback, queryParams);
			} else if ("3".equals(siteType)) {
				fireTask.submitFireRecord(loadCallback, queryParams);
			} else if ("4".equals(siteType)) {
				fireTask.submitHazard(loadCallback, queryParams);
			}
		}

		// The local path fills the form from the DataMgr draft only; agents and manager name are
		// not restored here.
		if (getIntent().getBooleanExtra("isLocal", false)) {
			localId = getIntent().getStringExtra("localId");
			siteType = getIntent().getStringExtra("siteType");
			String jsonStr = JsonUtil
					.toJson3(DataMgr.getInstance().getFire());
			try {
				JSONObject json = new JSONObject(jsonStr);
				FormViewHelper.setValuesFromJson(fireLayout, json);

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		// Read again on every path so saveFire always has localId and siteType, even when the
		// network path ran.
		localId = getIntent().getStringExtra("localId");
		siteType = getIntent().getStringExtra("siteType");

	}

	/**
	 * Restores a draft from DataMgr: the form values, the manager name and the agent rows.
	 */
	public void fillFireData() {
		String jsonStr = JsonUtil
				.toJson3(DataMgr.getInstance().getFire());
		try {
			JSONObject json = new JSONObject(jsonStr);
			FormViewHelper.setValuesFromJson(fireLayout, json);
			managerNameEdit.setText(JsonUtil.getStringOrEmpty(json,"managerName"));
			// collectFireData stores agentInfoList2 as a JSON string, so it arrives either as a
			// real array or as text; the string is parsed here, and "[]" gives no rows when the
			// key is absent.
			JSONArray agentInfoList2 = json.optJSONArray("agentInfoList2");
			if (agentInfoList2 == null) {
				agentInfoList2 = new JSONArray(json.optString("agentInfoList2", "[]"));
			}
			addPersons(agentInfoList2);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters: fireId and managerName are written first, so form values with the same keys
	 * from collectValues overwrite them.
	 */
	public void collectFireData() {
		if(fireId != null) {
			fireData.put("fireId", fireId);
		}
		fireData.put("managerName", this.managerNameEdit.getText().toString());

		fireData.putAll(FormViewHelper.collectValues(fireLayout));
		List<Map<String, String>> agentInfoList2 = new ArrayList<>();
		int childCount = this.agentLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View rsView = this.agentLayout.getChildAt(i);
			TextView rsName = (TextView) rsView.findViewById(R.id.rsName);
			ExpandText rsCardType = (ExpandText) rsView.findViewById(R.id.rsCardType);
			ExpandText rsCardCode = (ExpandText) rsView.findViewById(R.id.rsCardCode);
			ExpandEditText rsPhone = (ExpandEditText) rsView.findViewById(R.id.rsPhone);
			TextView rsPartyId = (TextView) rsView.findViewById(R.id.partyId);
			Map<String, String> selectedRS = new HashMap<>();

			selectedRS.put("rsName", rsName.getText().toString());
			List<SpinnerItem> list = DataManager.getInstance().getCertTypeDC();
			// The shown card-type text is mapped back to its code; with no match, rsCardType is
			// left out of that row, and with several matches the last one wins.
			for (SpinnerItem item : list) {
				if (item.getText().equals(rsCardType.getValue())) {
					selectedRS.put("rsCardType", item.getValue());
				}
			}
			selectedRS.put("rsCardCode", rsCardCode.getValue());
			selectedRS.put("rsPhone", rsPhone.getValue());
			selectedRS.put("partyId", rsPartyId.getText().toString());
			agentInfoList2.add(selectedRS);
		}
		// The list is stored as a JSON string inside the string map, which fillFireData parses
		// back.
		this.fireData.put("agentInfoList2", JsonUtil.toJson3(agentInfoList2));

	}

	/**
	 * Requires at least one agent row; each row needs a partyId and a phone accepted by at least
	 * one of the mobile, landline or short-number checks. Stops at the first failing row.
	 */
	public boolean validateInput() {
		// 至少选一个管理员
		int childCount = this.agentLayout.getChildCount();
		if (childCount < 1) {
			DialogToastUtil.showToast(mContext, "至少选择一个管理员");
			return false;
		}

		// 填写内容须选择人
		for (int i = 0; i < childCount; i++) {
			View rsView = this.agentLayout.getChildAt(i);
			TextView rsPartyId = (TextView) rsView
					.findViewById(R.id.partyId);
			ExpandEditText rsPhone = (ExpandEditText) rsView
					.findViewById(R.id.rsPhone);
			// partyId is set when a person is picked from PartySearchPopup or restored from
			// loaded JSON.
			if (TextUtils.isEmpty(rsPartyId.getText())) {
				DialogToastUtil.showToast(mContext, "请选择管理员后再提交");
				return false;
			}

			// 校验电话格式
			if(!ValidateUtil.isMobileNumber(rsPhone.getValue()) &&
					!ValidateUtil.isTelNumber(rsPhone.getValue()) &&
					!ValidateUtil.isShortNumber(rsPhone.getValue())){
				DialogToastUtil.showToast(mContext,"管理员电话输入异常");
				return false;
			}

		}

		return true;
	}

	/**
	 * DataMgr is updated on every save; the local table is written only when no checkCode extra
	 * was passed.
	 */
	public void saveFire() {
		collectFireData();
		DataMgr.getInstance().setFire(fireData);
		if (getIntent().getStringExtra("checkCode") == null) {
			// 保存到本地数据库
			saveParams.put("id", localId);
			saveParams.put("type", siteType);
			saveParams.put("fire", JsonUtil.toJson3(fireData));
			System.out.println("json:" + JsonUtil.toJson3(fireData));
			// HH is the 24-hour field, so 13:05:09 is written as 13:05:09.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			saveParams.put("time", sdf.format(new Date()));
			FireTableDao dao = new FireTableDao(mContext);
			// Upsert: a non-empty result updates only the fire column of the existing row,
			// otherwise a new row is inserted.
			Map<String, String> list = dao.queryRecord(saveParams);
			if (list.size() > 0) {
				dao.updateField(saveParams, "fire");
			} else {
				dao.insertRecord(saveParams);
			}

		}
	}

	/**
	 * Chooses the id key by siteType; e.g. siteType "3" with cbiId "A1" gives rentId=A1 and
	 * siteType=3. Other values add only siteType.
	 */
	public void putQueryParams() {
		if ("1".equals(siteType)) {

			queryParams.put("cbiId", cbiId);

		} else if ("2".equals(siteType)) {

			queryParams.put("plaId", cbiId);

		} else if ("3".equals(siteType)) {

			queryParams.put("rentId", cbiId);
		}
		 else if("4".equals(siteType)) {

			queryParams.put("buildingId",cbiId);

		}
		queryParams.put("siteType", siteType);
	}

	@Override
	protected void onBackPressedAction() {
		try {
			// fireTask exists only after the network path in loadData; otherwise this call throws
			// and the exception is caught here.
			fireTask.cancelTask();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds one agent row per element; an element that is not an object is skipped after its
	 * exception is printed.
	 */
	public void addPersons(JSONArray array) {
		for (int i = 0; i < array.length(); i++) {
			try {
				addPersonView(array.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Inflates one agent row into agentLayout and fills it from person when given; the card-type
	 * code is shown as its text, the reverse of collectFireData.
	 */
	public void addPersonView(JSONObject person) {

		final View personView = LayoutInflater.from(this)
				.inflate(
						R.layout.jj_fire_check_sub_fire_persion,
						null);

		final TextView nameView = (TextView) personView.findViewById(R.id.rsName);
		final ExpandText cardTypeView = (ExpandText) personView.findViewById(R.id.rsCardType);
		final ExpandText cardCodeView = (ExpandText) personView.findViewById(R.id.rsCardCode);
		final ExpandEditText phoneView = (ExpandEditText) personView.findViewById(R.id.rsPhone);
		final TextView partyIdView = (TextView) personView.findViewById(R.id.partyId);
		Button btnDel = (Button) personView.findViewById(R.id.btnDel);
		if (null != person) {
			nameView.setText(person.optString("rsName"));
			List<SpinnerItem> list = DataManager.getInstance().getCertTypeDC();
			for (SpinnerItem item : list) {
				if (item.getValue().equals(person.optString("rsCardType"))) {
					// With no matching code the card-type field stays empty.
					cardTypeView.setValue(item.getText());
				}
			}
			cardCodeView.setValue(person.optString("rsCardCode"));
			phoneView.setValue(person.optString("rsPhone"));
			partyIdView.setText(person.optString("partyId"));
		}

		btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing the row also removes it from validation and from the next
				// collectFireData.
				agentLayout.removeView(personView);
			}
		});

		nameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking a party fills this row only; the phone is replaced only when the picked
				// mobilePhone is not blank, so a typed number is kept otherwise.
				selectDialog = new PartySearchPopup(mContext,
						new BaseListDialog.ItemClickListener() {

							@Override
							public void onItemClick(Map<String, Object> map) {
								nameView.setText(map.get("partyName").toString());
								cardCodeView.setValue(map.get("identityCard").toString());
								if (!StringUtil.isBlankOrNullString(map.get("mobilePhone").toString())) {
									phoneView.setValue(map.get("mobilePhone").toString());
								}
								cardTypeView.setValue(map.get("certTypeCN").toString());
								partyIdView.setText(map.get("partyId").toString());
							}

						}, "", null);
				selectDialog.show();
			}
		});

		agentLayout.addView(personView);
	}

	/**
	 * Fills the manager name and phone from PersonSelectDialog's I_NAME and RESIDENT_MOBILE,
	 * turning missing values into empty text.
	 */
	class SelectPersonClickListener
			implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			PersonSelectDialog dialog = new PersonSelectDialog(mContext,
					selectParams, new PersonSelectDialog.OnPersonSelectListener() {

				@Override
				public void onSelect(Map<String, String> selectedPerson) {
					managerNameEdit.setText(StringUtil.nullToEmpty(selectedPerson
							.get("I_NAME")));
					phoneEdit.setValue(StringUtil.nullToEmpty(selectedPerson
							.get("RESIDENT_MOBILE")));
				}
			});
			dialog.show();
		}
	}
}
