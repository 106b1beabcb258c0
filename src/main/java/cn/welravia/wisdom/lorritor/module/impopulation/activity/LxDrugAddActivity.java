/*
 * Shows a form for creating or editing one drug-user record, with fixed sections and repeatable
 * rows, and sends it to the server. initViews binds the widgets and fills the yes/no spinners; a
 * "drId" intent extra switches between edit mode and add mode, and only add mode opens a person
 * picker. loadData requests dictionary lists and then calls loadDetail, which in edit mode fills
 * the sections and rebuilds family, seizure, help and check rows from the server detail. Saving
 * runs validateForm, which rebuilds formData with indexed keys such as "slist2[0].name" and the
 * photo id lists. checkAndSubmit then asks the server whether the person already has a record (add
 * mode only) before submitData posts everything.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.config.ApiUrls;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.api2.AttachmentBo;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandAttachList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.AttachPo;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 吸毒人员 添加或修改
 */
public class LxDrugAddActivity extends BaseActivity {

	// 基础框架
	private ExpandImageShow provePhotoShow;
	/**
	 * Made visible by loadDetail only when the server returns non-image attachments; those
	 * attachments are shown in attachList.
	 */
	private LinearLayout attachLayout;
	private ExpandAttachList attachList;
	private ExpandText idCardText;
	private ExpandText gridNameText;
	private EditText popEditText;
	/**
	 * Set only from the person-picker result; in add mode validateForm refuses to save without
	 * ciRsId, and checkAndSubmit sends it to the existence check.
	 */
	private String ciRsId;
	private String gridId;
	/**
	 * Form sections: loadDetail fills the first six from the detail object and zfLayout from the
	 * visit object, and validateForm collects all seven into formData.
	 */
	private LinearLayout baseLayout;
	private LinearLayout fzLayout;
	private LinearLayout gkLayout;
	private LinearLayout kfLayout;
	private LinearLayout djLayout;
	private LinearLayout bgLayout;
	private LinearLayout zfLayout;
	/**
	 * Some spinners get the fixed yes/no list in initViews, others get server dictionary items in
	 * loadData, and riskAssessmentSpinner gets a fixed local list.
	 */
	private ExpandDialogSpinner lwpSpinner;
	private ExpandDialogSpinner employSpinner;
	private ExpandDialogSpinner drugVarSpinner;
	private ExpandDialogSpinner drugTypeSpinner;
	private ExpandDialogSpinner riskAssessmentSpinner;
	private ExpandDialogSpinner helpStatusSpinner;
	private ExpandEditText helpDescEdit;
	private ExpandDialogSpinner mqzkSpinner;
	private ExpandDialogSpinner trainingSpinner;
	private ExpandDialogSpinner therapy1Spinner;
	private ExpandDialogSpinner therapy2Spinner;
	private ExpandDialogSpinner inRecovery1Spinner;
	private ExpandDialogSpinner inRecovery2Spinner;
	private ExpandDialogSpinner stopReasonSpinner;
	private ExpandDialogSpinner crimeHistorySpinner;
	private ExpandDialogSpinner recrimeSpinner;
	private ExpandDialogSpinner controlDescSpinner;
	private ExpandDialogSpinner detoxTypeSpinner;

	/** 家庭成员 */
	private LinearLayout relLayout;
	/**
	 * Each menu's expand image adds one empty row to the layout above it; validateForm reads those
	 * rows back in order.
	 */
	private BaseMenuView relMenu;
	/** 查获登记 */
	private LinearLayout searchLayout;
	private BaseMenuView searchMenu;
	/** 五类帮扶 */
	private LinearLayout fiveLayout;
	private BaseMenuView fiveMenu;
	/** 定期检测 */
	private LinearLayout checkLayout;
	private BaseMenuView checkMenu;

	private Button saveButton;

	private BaseTitleView titleView;

	// 业务
	private String recordId;
	/**
	 * Created lazily in loadData; loadDetail, checkAndSubmit and submitData all call it, so
	 * loadData must run before any of them.
	 */
	private AttachmentBo api = null;
	/**
	 * Rebuilt from scratch by each validateForm and then sent as is by submitData, which may add
	 * drId.
	 */
	private Map<String, String> formData = new HashMap<String, String>();

	private static final int REQUEST_IM_POP = 1;
	private static final int REQUEST_POP_SELECT = 2;
	/**
	 * Always the most recently inflated family row; the REQUEST_IM_POP result is written into this
	 * row.
	 */
	private View relView;

	/**
	 * Refilled by validateForm from the base photo widget and passed to api.save with the form
	 * data.
	 */
	private List<String> addFileIds = new ArrayList<String>();
	private List<String> delFileIds = new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.lx_drug_add_activity;
	}

	@Override
	protected void initViews() {
		// An empty id means add mode; the same test decides the title, the person picker, whether
		// details load, the person check, the existence check and whether drId is posted.
		recordId = getIntent().getStringExtra("drId");
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		if (!StringUtil.isEmpty(recordId)) {
			titleView.setTitletText("修改吸毒人员");
		} else {
			titleView.setTitletText("新增吸毒人员");
		}
		titleView.setRightButtonVisibility(View.GONE);

		provePhotoShow = (ExpandImageShow) findViewById(R.id.provePhoto);
		provePhotoShow.setEventSeq("1");

		attachLayout = (LinearLayout) findViewById(R.id.attach_layout);
		attachList = (ExpandAttachList) findViewById(R.id.attach_list);

		idCardText = (ExpandText) findViewById(R.id.idcard);
		gridNameText = (ExpandText) findViewById(R.id.gridname);
		popEditText = (EditText) findViewById(R.id.etPop);
		// The picker is wired only in add mode, so in edit mode the name shown comes from
		// loadDetail and cannot be changed.
		if (StringUtil.isEmpty(recordId)) {
			popEditText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LxDrugAddActivity.this.context,
							LxDrugPopSelectActivity.class);
					startActivityForResult(intent, REQUEST_POP_SELECT);
				}
			});
		}
		// 初始化下拉列表
		lwpSpinner = (ExpandDialogSpinner) findViewById(R.id.lwp);
		employSpinner = (ExpandDialogSpinner) findViewById(R.id.employ);
		drugTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.dtype);
		drugVarSpinner = (ExpandDialogSpinner) findViewById(R.id.drugVar);
		helpStatusSpinner = (ExpandDialogSpinner) findViewById(R.id.helpStatus);
		mqzkSpinner = (ExpandDialogSpinner) findViewById(R.id.mqzk);
		trainingSpinner = (ExpandDialogSpinner) findViewById(R.id.training);
		riskAssessmentSpinner = (ExpandDialogSpinner) findViewById(R.id.riskAssessment);
		therapy1Spinner = (ExpandDialogSpinner) findViewById(R.id.therapy1);
		therapy2Spinner = (ExpandDialogSpinner) findViewById(R.id.therapy2);
		inRecovery1Spinner = (ExpandDialogSpinner) findViewById(R.id.inrecovery1);
		inRecovery2Spinner = (ExpandDialogSpinner) findViewById(R.id.inrecovery2);
		stopReasonSpinner = (ExpandDialogSpinner) findViewById(R.id.stopReason);
		crimeHistorySpinner = (ExpandDialogSpinner) findViewById(R.id.isCrimeHistory);
		recrimeSpinner = (ExpandDialogSpinner) findViewById(R.id.isRecrime);
		controlDescSpinner = (ExpandDialogSpinner) findViewById(R.id.controlDesc);
		detoxTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.detoxType);

		// Every yes/no spinner gets its own list loaded from the same resource array.
		trainingSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
		lwpSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
		therapy1Spinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
		therapy2Spinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
		inRecovery1Spinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
		inRecovery2Spinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
		crimeHistorySpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
		recrimeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));

		initMenus();

		baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
		fzLayout = (LinearLayout) findViewById(R.id.fzLayout);
		gkLayout = (LinearLayout) findViewById(R.id.gkLayout);
		kfLayout = (LinearLayout) findViewById(R.id.kfLayout);
		djLayout = (LinearLayout) findViewById(R.id.djLayout);
		bgLayout = (LinearLayout) findViewById(R.id.bgLayout);
		zfLayout = (LinearLayout) findViewById(R.id.zfLayout);

		helpDescEdit = (ExpandEditText) findViewById(R.id.helpDesc);

		saveButton = (Button) findViewById(R.id.btnSave);
		// validateForm must run first because it builds formData and the file id lists that
		// submitData sends; any failed check shows a toast and stops the save.
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateForm()) {
					checkAndSubmit();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_POP_SELECT == requestCode) {
			// The picker returns one row as a map with upper-case column keys; a null intent, such
			// as after a cancel, changes nothing.
			if (data != null && data.getExtras().containsKey("map")) {
				Map<String, String> map = (Map<String, String>) data.getExtras().get("map");
				this.idCardText.setValue(map.get("I_IDENTITY_CARD"));
				this.gridNameText.setValue(map.get("GRID_NAME"));
				// These two ids are not shown on screen but are needed later by validateForm and
				// checkAndSubmit.
				this.ciRsId = map.get("CI_RS_ID");
				this.gridId = map.get("GRID_ID");
				this.popEditText.setText(map.get("I_NAME"));
			}
		} else if (REQUEST_IM_POP == requestCode) {
			// The fields are written into relView, the empty row added just before the picker
			// started.
			if (data != null && data.getExtras().containsKey("map")) {
				try {
					Map<String, String> map = (Map<String, String>) data.getExtras().get("map");
					JSONObject json = new JSONObject();
					// These keys match the row field names that validateForm later reads, so a
					// picked person fills name, age, edu and carrer.
					json.put("name", map.get("I_NAME"));
					json.put("age", map.get("I_AGE"));
					json.put("edu", map.get("I_EDUCATION"));
					json.put("carrer", map.get("I_CAREER"));
					FormDataCollector.setValuesFromJson((ViewGroup) relView, json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 初始化菜单按钮
	 */
	private void initMenus() {
		relLayout = (LinearLayout) findViewById(R.id.relLayout);
		relMenu = (BaseMenuView) findViewById(R.id.relMenu);
		relMenu.setExpendImageVisibility(View.VISIBLE);
		relMenu.setExpendImageOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty row is added before the picker opens so relView already points at it
				// when the result arrives; if nothing is picked, the empty row stays in the list.
				LxDrugAddActivity.this.addRelItem(null);
				Intent intent = new Intent(LxDrugAddActivity.this.context, ImPopSelectActivity.class);
				startActivityForResult(intent, REQUEST_IM_POP);
			}
		});

		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		searchMenu = (BaseMenuView) findViewById(R.id.searchMenu);
		searchMenu.setExpendImageVisibility(View.VISIBLE);
		searchMenu.setExpendImageOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LxDrugAddActivity.this.addSearchItem((JSONObject) null);
			}
		});

		fiveLayout = (LinearLayout) findViewById(R.id.fiveLayout);
		fiveMenu = (BaseMenuView) findViewById(R.id.fiveMenu);
		fiveMenu.setExpendImageVisibility(View.VISIBLE);
		fiveMenu.setExpendImageOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LxDrugAddActivity.this.addHelpItem(null, null);
			}
		});

		checkLayout = (LinearLayout) findViewById(R.id.checkLayout);
		checkMenu = (BaseMenuView) findViewById(R.id.checkMenu);
		checkMenu.setExpendImageVisibility(View.VISIBLE);
		checkMenu.setExpendImageOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LxDrugAddActivity.this.addCheckItem(null, null);
			}
		});

	}

	/**
	 * 从json数据加载 查获登记
	 * 
	 * @param data
	 */
	private void addSearchItem(JSONObject data) {
		// Each row is inflated without a parent and added to its container at the end; the delete
		// button removes exactly this row.
		final View itemView = LayoutInflater.from(this.context).inflate(R.layout.lx_drug_add_search_layout, null);
		((ExpandDialogSpinner) itemView.findViewById(R.id.isRepeat))
				.setSpinnerItem(DictListUtils.loadItemsFromArray(this.context, R.array.array_yes_and_no));
		((ExpandDialogSpinner) itemView.findViewById(R.id.isFirst))
				.setSpinnerItem(DictListUtils.loadItemsFromArray(this.context, R.array.array_yes_and_no));
		((ExpandDialogSpinner) itemView.findViewById(R.id.disposalMeasure))
				.setSpinnerItem(DataManager.getInstance().getDisposalMeasure());
		// With null data the row stays empty, which is how the menu button adds a new record.
		if (data != null)
			FormDataCollector.setValuesFromJson((ViewGroup) itemView, data);

		((Button) itemView.findViewById(R.id.del)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A removed row is no longer a child of the container, so the next validateForm
				// neither indexes nor sends it.
				searchLayout.removeView(itemView);
			}
		});
		searchLayout.addView(itemView);
	}

	/**
	 * 添加定期检测项,json为null时显示空的view
	 */
	private void addCheckItem(JSONObject json, String domain) {
		// Check row: a yin/yang result spinner, one photo, and optional prefill from the server
		// with the photo path taken from "testPhoto".
		final View itemView = LayoutInflater.from(this.context).inflate(R.layout.lx_drug_add_check_layout, null);
		((ExpandDialogSpinner) itemView.findViewById(R.id.testResult))
				.setSpinnerItem(DictListUtils.loadItemsFromArray(this.context, R.array.array_yin_and_yang));

		// The photo widget is found by its "photo" tag; validateForm uses the same tag to read the
		// uploaded path.
		ExpandImageShow provePhotoShow = (ExpandImageShow) itemView.findViewWithTag("photo");
		provePhotoShow.setModule("check");
		// Only one image is allowed, which matches validateForm reading only the first upload URL.
		provePhotoShow.setCount(1);
		provePhotoShow.setFileUploadUrl(ApiUrls.UPLOAD_URL);

		if (json != null) {
			FormDataCollector.setValuesFromJson((ViewGroup) itemView, json);
			String photo = JsonUtil.getStringOrEmpty(json, "testPhoto");
			if (!StringUtil.isEmpty(photo)) {
				List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
				Map<String, String> map = new HashMap<String, String>();
				String imgUrl = FileUtils.normalizeUrl(domain + "/zzgrid/" + photo);
				map.put("fullPath", imgUrl);
				map.put("fileName", "");
				map.put("domain", imgUrl.substring(0, imgUrl.indexOf("/zzgrid/")));
				// The stored path keeps the "/zzgrid/" prefix; validateForm removes that prefix
				// again, so the bare name "a.jpg" goes back to the server.
				map.put("uploadedUrl", "/zzgrid/" + photo);
				// Prefilled row photos are marked "0", while base-section images in loadDetail are
				// marked "1".
				map.put("fileId", "0");
				mapList.add(map);
				provePhotoShow.setImagesFromMaps(mapList);
			}
		}
		((Button) itemView.findViewById(R.id.del)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkLayout.removeView(itemView);
			}
		});
		checkLayout.addView(itemView);
	}

	/**
	 * 添加五类帮扶项,json为null时显示空的view
	 */
	private void addHelpItem(JSONObject json, String domain) {
		// Any exception while building a help row is printed and swallowed, so that row is missing
		// but the activity keeps running.
		try {
			// The help container is made visible before a row is added, whether the row comes from
			// the menu or from loaded detail.
			fiveLayout.setVisibility(View.VISIBLE);
			final View itemView = LayoutInflater.from(this.context).inflate(R.layout.lx_drug_add_five_layout, null);

			ExpandImageShow provePhotoShow = (ExpandImageShow) itemView.findViewWithTag("photo");
			provePhotoShow.setModule("helpInfo");
			provePhotoShow.setCount(1);
			provePhotoShow.setFileUploadUrl(ApiUrls.UPLOAD_URL);
			if (json != null) {
				FormDataCollector.setValuesFromJson((ViewGroup) itemView, json);
				// Help rows keep their photo under "photo", while check rows use "testPhoto".
				String photo = JsonUtil.getStringOrEmpty(json, "photo");
				if (!StringUtil.isEmpty(photo)) {
					List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
					Map<String, String> map = new HashMap<String, String>();
					String imgUrl = FileUtils.normalizeUrl(domain + "/zzgrid/" + photo);
					map.put("fullPath", imgUrl);
					map.put("fileName", "");
					map.put("domain", imgUrl.substring(0, imgUrl.indexOf("/zzgrid/")));
					map.put("uploadedUrl", "/zzgrid/" + photo);
					map.put("fileId", "0");
					mapList.add(map);
					provePhotoShow.setImagesFromMaps(mapList);
				}
			}
			((Button) itemView.findViewById(R.id.del)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					fiveLayout.removeView(itemView);
				}
			});

			fiveLayout.addView(itemView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加家庭成员项,json为null时显示空的view
	 */
	private void addRelItem(JSONObject json) {
		// Family rows have no spinners or photos; prefilled values come from the row's JSON via
		// the form collector.
		final View itemView = LayoutInflater.from(this.context).inflate(R.layout.lx_drug_add_rel_layout, null);
		// Replaced on every call, including calls from loadDetail, so only the newest row is the
		// picker target.
		relView = itemView;
		if (json != null)
			FormDataCollector.setValuesFromJson((ViewGroup) itemView, json);

		((Button) itemView.findViewById(R.id.del)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				relLayout.removeView(itemView);
			}
		});
		relLayout.addView(itemView);
	}

	@Override
	protected void loadData() {
		// One AttachmentBo is kept for the life of the activity.
		if (this.api == null) {
			this.api = new AttachmentBo(context);
		}
		// This loading dialog stays open across both requests: loadDetail closes it at once in add
		// mode, or in the detail callback in edit mode.
		DialogHelper.showLoading(context);

		HashMap<String, String> params = new HashMap<String, String>();
		api.getDictData(params, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String content) {
				try {
					// The response's "data" object holds one item list per dictionary key such as
					// "dtype" or "helpStatus".
					JSONObject jsonData = new JSONObject(content).getJSONObject("data");
					drugTypeSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(jsonData, "dtype"));
					drugVarSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(jsonData, "drugVar"));
					employSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(jsonData, "employ"));
					mqzkSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(jsonData, "mqzk"));
					stopReasonSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(jsonData, "stopReason"));
					detoxTypeSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(jsonData, "detoxType"));
					controlDescSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(jsonData, "controlDesc"));
					helpStatusSpinner.setSpinnerItem(DictListUtils.parseItemsFromObject(jsonData, "helpStatus"));// 帮扶情况
					// Disposal measures go to the shared DataManager because seizure rows are
					// built later and read their list from there.
					DataManager.getInstance().setDisposalMeasure(DictListUtils.parseItemsFromObject(jsonData, "disposalMeasure"));//处置措施
				} catch (JSONException e) {
					e.printStackTrace();
					// A dictionary error only shows a toast; the detail still loads below.
					DialogToastUtil.showToast(context, "字典数据加载失败");
				}
				// 加载详情
				loadDetail();
			}
		});

		// The risk list is fixed and set at once, without waiting for the dictionary request: 低 is
		// sent as "006", 中 as "005", 高 as "004".
		List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
		spinnerItems.add(new SpinnerItem("低", "006"));

		spinnerItems.add(new SpinnerItem("中", "005"));

		spinnerItems.add(new SpinnerItem("高", "004"));

		riskAssessmentSpinner.setSpinnerItem(spinnerItems);// 风险评估
	}

	private void loadDetail() {

		// In add mode there is nothing to fetch, so only the loading dialog is closed.
		if (!StringUtil.isEmpty(recordId)) {
			// 修改时查询吸毒人员详情
			Map<String, String> params = new HashMap<String, String>();
			params.put("drId", recordId);

			api.getDetail(params, new ResponseCallback(context) {
				@SuppressWarnings("unchecked")
				@Override
				protected void onSuccess2(String content) {
					DialogHelper.dismissLoading(context);
					try {
						JSONObject jsonObject = new JSONObject(content);
						JSONObject data = jsonObject.getJSONObject("data");
						JSONObject detail = data.getJSONObject("detail");
						// The visit object is optional; optJSONObject gives null when it is
						// absent, and then zfLayout stays empty.
						JSONObject visitArrange = data.optJSONObject("visit");
						// A prefix joined to every relative file path below; an empty string if
						// the key is missing.
						String domain = JsonUtil.getStringOrEmpty(data, "domain");

						// The same detail object fills six sections; each section takes only the
						// keys its own fields use.
						FormDataCollector.setValuesFromJson(baseLayout, detail);// 基本信息
						FormDataCollector.setValuesFromJson(fzLayout, detail);
						FormDataCollector.setValuesFromJson(gkLayout, detail);
						FormDataCollector.setValuesFromJson(kfLayout, detail);
						FormDataCollector.setValuesFromJson(djLayout, detail);
						FormDataCollector.setValuesFromJson(bgLayout, detail);

						// helpDesc and helpStatus are set directly, just as validateForm reads
						// them directly.
						helpDescEdit.setValue(JsonUtil.getStringOrEmpty(detail, "helpDesc"));
						helpStatusSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(detail, "helpStatus"));
						// 修改不能更改责任人和网格
						popEditText.setText(JsonUtil.getStringOrEmpty(detail, "name"));
						idCardText.setValue(JsonUtil.getStringOrEmpty(detail, "identityCard"));
						gridNameText.setValue(JsonUtil.getStringOrEmpty(detail, "gridName"));
						
						if (visitArrange != null) {
							// Copies cycle and nextTimeStr under "visitArrange."-prefixed keys so
							// fields named with that prefix are filled, and validateForm sends the
							// same prefixed keys back.
							visitArrange.put("visitArrange.cycle", JsonUtil.getStringOrEmpty(visitArrange, "cycle"));
							visitArrange.put("visitArrange.nextTimeStr", JsonUtil.getStringOrEmpty(visitArrange, "nextTimeStr"));
							FormDataCollector.setValuesFromJson(zfLayout, visitArrange);// 走访
						}

						// 家庭成员
						JSONArray slist2 = detail.getJSONArray("slist2");
						for (int i = 0; i < slist2.length(); i++) {
							JSONObject one = (JSONObject) slist2.get(i);
							addRelItem(one);
						}
						// 查获登记
						JSONArray drugSeizedList = detail.getJSONArray("drugSeizedList");
						for (int i = 0; i < drugSeizedList.length(); i++) {
							JSONObject one = (JSONObject) drugSeizedList.get(i);
							addSearchItem(one);
						}
						// 五类帮扶
						JSONArray helpInfoList = detail.getJSONArray("helpInfoList");
						for (int i = 0; i < helpInfoList.length(); i++) {
							JSONObject one = (JSONObject) helpInfoList.get(i);
							addHelpItem(one, domain);
						}

						// 定期检测
						JSONArray slist3 = detail.getJSONArray("slist3");
						for (int i = 0; i < slist3.length(); i++) {
							JSONObject one = (JSONObject) slist3.get(i);
							addCheckItem(one, domain);
						}

						// 基础框架附件和图片
						JSONArray provePhotoMaps = data.getJSONArray("proveMateria");
						List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
						ArrayList<AttachPo> attachList = new ArrayList<AttachPo>();
						if (provePhotoMaps != null && provePhotoMaps.length() > 0) {
							for (int j = 0; j < provePhotoMaps.length(); j++) {
								JSONObject item = (JSONObject) provePhotoMaps.get(j);
								// Image URLs are domain plus path as given; only attachment
								// download URLs go through normalizeUrl.
								String imgUrl = domain + JsonUtil.getStringOrEmpty(item, "filePath");
								if (isImagePath(imgUrl)) {
									Map<String, String> map = new HashMap<String, String>();
									map.put("fullPath", imgUrl);
									map.put("fileName", JsonUtil.getStringOrEmpty(item, "fileName"));
									map.put("domain", domain);
									map.put("uploadedUrl", JsonUtil.getStringOrEmpty(item, "filePath"));
									map.put("id", JsonUtil.getStringOrEmpty(item, "attachmentId"));
									map.put("fileId", "1");
									mapList.add(map);
								} else {
									AttachPo po = new AttachPo();
									po.setAttachName(JsonUtil.getStringOrEmpty(item, "fileName"));
									po.setAttachUploadUser(JsonUtil.getStringOrEmpty(item, "creatorName"));
									po.setAttachUploadDate(JsonUtil.getStringOrEmpty(item, "createTimeStr"));
									po.setAttachDownUrl(FileUtils.normalizeUrl(imgUrl));
									attachList.add(po);
								}
							}
						}
						if (mapList.size() > 0) {
							provePhotoShow.setImagesFromMaps(mapList);
						}
						if (attachList.size() > 0) {
							attachLayout.setVisibility(View.VISIBLE);
							LxDrugAddActivity.this.attachList.setAttachData(attachList);
						}
					} catch (Exception e) {
						e.printStackTrace();
						DialogToastUtil.showToast(context, "详情数据加载不完整，无法保存");
						saveButton.setEnabled(false);
					}
				}
			});
		} else {
			DialogHelper.dismissLoading(context);
		}
	}

	/**
	 * Case-insensitive suffix check: "a.Jpg" becomes "A.JPG" and counts as an image, while
	 * "a.jpeg" matches none of the four suffixes and is treated as an attachment.
	 */
	private boolean isImagePath(String path) {
		return path.toUpperCase().endsWith(".PNG") || path.toUpperCase().endsWith(".JPG") || path.toUpperCase().endsWith(".BMP")
				|| path.toUpperCase().endsWith(".GIF");
	}

	@SuppressWarnings("unchecked")
	private boolean validateForm() {

		// Cleared first so keys from an earlier failed attempt, or from a removed row, are not
		// sent; later sections overwrite any key that repeats.
		formData.clear();
		formData.putAll(FormDataCollector.collectValues(baseLayout));
		formData.putAll(FormDataCollector.collectValues(fzLayout));
		formData.putAll(FormDataCollector.collectValues(gkLayout));
		formData.putAll(FormDataCollector.collectValues(kfLayout));
		formData.putAll(FormDataCollector.collectValues(djLayout));
		formData.putAll(FormDataCollector.collectValues(bgLayout));
		formData.putAll(FormDataCollector.collectValues(zfLayout));

		// Set after the section maps, so these two values win over any same-named keys from the
		// sections.
		formData.put("helpDesc", helpDescEdit.getValue());
		formData.put("helpStatus", helpStatusSpinner.getSelectedItemValue());

		// Only add mode needs a picked person; the record id identifies the person in edit mode.
		if (StringUtil.isEmpty(recordId)) {
			if (StringUtil.isEmpty(ciRsId)) {
				DialogToastUtil.showToast(context, "请选择 人员");
				return false;
			}
			formData.put("ciRsId", ciRsId);
			formData.put("gridId", gridId);
		}

		// The contact is optional but must pass as either a phone number or an email when given.
		if (!StringUtil.isEmpty(formData.get("controllerContact"))) {
			String controllerContact = formData.get("controllerContact");
			if (!ValidateUtil.isPhoneNumber(controllerContact) && !ValidateUtil.isEmail(controllerContact)) {
				DialogToastUtil.showToast(context, "管控人联系方式 格式不正确");
				return false;
			}
		}

		// 家庭成员
		int count = relLayout.getChildCount();
		int relIndex = 0;
		for (int i = 0; i < count; i++) {
			View relItemView = relLayout.getChildAt(i);
			if (relItemView instanceof LinearLayout) {
				Map<String, String> relItemMap = FormDataCollector.collectValues((LinearLayout) relItemView);
				if (StringUtil.isEmpty(relItemMap.get("name"))) {
					DialogToastUtil.showToast(context, "家庭成员 姓名不能为空");
					return false;
				}
				formData.put("slist2[" + relIndex + "].name", relItemMap.get("name"));
				formData.put("slist2[" + relIndex + "].rela", relItemMap.get("rela"));
				formData.put("slist2[" + relIndex + "].age", relItemMap.get("age"));
				formData.put("slist2[" + relIndex + "].edu", relItemMap.get("edu"));
				formData.put("slist2[" + relIndex + "].carrer", relItemMap.get("carrer"));
				formData.put("slist2[" + relIndex + "].income", relItemMap.get("income"));
				formData.put("slist2[" + relIndex + "].health", relItemMap.get("health"));
				formData.put("slist2[" + relIndex + "].remark", relItemMap.get("remark"));
				relIndex++;
			}
		}

		// 查获登记
		count = searchLayout.getChildCount();
		int sIndex = 0;
		for (int i = 0; i < count; i++) {
			View searchView = searchLayout.getChildAt(i);
			if (searchView instanceof LinearLayout) {
				Map<String, String> searchMap = FormDataCollector.collectValues((LinearLayout) searchView);
				// Each seizure row must have a seized date; the first row without one stops the
				// whole save.
				if (StringUtil.isEmpty(searchMap.get("seizedDateStr"))) {
					DialogToastUtil.showToast(context, "请选择 查获日期");
					return false;
				}
				formData.put("drugSeizedList[" + sIndex + "].seizedDateStr", searchMap.get("seizedDateStr"));
				formData.put("drugSeizedList[" + sIndex + "].disposalDateStr", searchMap.get("disposalDateStr"));
				formData.put("drugSeizedList[" + sIndex + "].disposalMeasure", searchMap.get("disposalMeasure"));
				formData.put("drugSeizedList[" + sIndex + "].seizedArea", searchMap.get("seizedArea"));
				formData.put("drugSeizedList[" + sIndex + "].seizedUnits", searchMap.get("seizedUnits"));
				formData.put("drugSeizedList[" + sIndex + "].seizedAddr", searchMap.get("seizedAddr"));
				formData.put("drugSeizedList[" + sIndex + "].isFirst", searchMap.get("isFirst"));
				formData.put("drugSeizedList[" + sIndex + "].isRepeat", searchMap.get("isRepeat"));
				formData.put("drugSeizedList[" + sIndex + "].disposal", searchMap.get("disposal"));
				sIndex++;
			}
		}

		// 帮扶信息
		int fCount = fiveLayout.getChildCount();
		int findex = 0;
		for (int i = 0; i < fCount; i++) {
			View fiveView = fiveLayout.getChildAt(i);
			if (fiveView instanceof LinearLayout) {
				LinearLayout fiveLinearLayout = (LinearLayout) fiveView;
				int subCount = fiveLinearLayout.getChildCount();
				for (int j = 0; j < subCount; j++) {
					View subView = fiveLinearLayout.getChildAt(j);
					if (subView instanceof ExpandEditText) {
						ExpandEditText subEdit = (ExpandEditText) subView;
						if (subEdit.getTag() != null) {
							String editTag = subEdit.getTag().toString();
							// Values are trimmed, so text made only of spaces counts as empty for
							// the name and tel checks.
							String editValue = subEdit.getValue().trim();
							// Only the "name" and "tel" tags are checked; other tagged fields are
							// copied without checks.
							if ("name".equals(editTag)) {// 帮扶人
								if (StringUtil.isEmpty(editValue)) {
									DialogToastUtil.showToast(context, "帮扶人 姓名不能为空");
									return false;
								}
							} else if ("tel".equals(editTag)) {// 联系方式
								if (StringUtil.isEmpty(editValue)) {
									DialogToastUtil.showToast(context, "帮扶人 联系方式不能为空");
									return false;
								}
								if (!ValidateUtil.isPhoneNumber(editValue) && !ValidateUtil.isEmail(editValue)) {
									DialogToastUtil.showToast(context, "帮扶人 联系方式格式不正确");
									return false;
								}
							}
							formData.put("helpInfoList[" + findex + "]." + editTag, editValue);
						}
					}
					if (subView instanceof ExpandImageShow) {
						ExpandImageShow photoView = (ExpandImageShow) subView;
						if (photoView.getTag() != null) {
							String imgPath = "";
							// An empty upload list sends an empty path; otherwise "/zzgrid/a.jpg"
							// is sent as "a.jpg".
							if (photoView.getUploadUrl().size() > 0) {
								imgPath = photoView.getUploadUrl().get(0);
							}
							imgPath = imgPath.replace("/zzgrid/", "");
							String tagName = photoView.getTag().toString();
							formData.put("helpInfoList[" + findex + "]." + tagName, imgPath);
						}
					}
				}
				// The index moves once per row, not per field, so all of a row's fields share one
				// n.
				findex++;
			}
		}

		// 基础框架照片
		addFileIds.clear();
		delFileIds.clear();
		addFileIds.addAll(provePhotoShow.getAddFileId());
		delFileIds.addAll(provePhotoShow.getDelValue());
		
		System.out.println(provePhotoShow.getDelValue());
		
		// 定期检测
		count = checkLayout.getChildCount();
		int checkIndex = 0;
		for (int i = 0; i < count; i++) {
			View checkView = checkLayout.getChildAt(i);
			if (checkView instanceof LinearLayout) {
				LinearLayout check = (LinearLayout) checkView;
				Map<String, String> checkMap = FormDataCollector.collectValues(check);
				// A check row needs a testing office; the contact is checked only when it is
				// filled in.
				if (StringUtil.isEmpty(checkMap.get("testOffice"))) {
					DialogToastUtil.showToast(context, "定期检测信息 检测单位不能为空");
					return false;
				}
				formData.put("slist3[" + checkIndex + "].testOffice", checkMap.get("testOffice"));
				formData.put("slist3[" + checkIndex + "].testOfficer", checkMap.get("testOfficer"));
				formData.put("slist3[" + checkIndex + "].testDateStr", checkMap.get("testDateStr"));
				formData.put("slist3[" + checkIndex + "].testResult", checkMap.get("testResult"));

				formData.put("slist3[" + checkIndex + "].testContact", checkMap.get("testContact"));
				String testContact = checkMap.get("testContact");
				if (!StringUtil.isEmpty(testContact) && !ValidateUtil.isPhoneNumber(testContact) && !ValidateUtil.isEmail(testContact)) {
					DialogToastUtil.showToast(context, "定期检测信息 联系电话格式不正确");
					return false;
				}

				// 定期检测图片
				ExpandImageShow photoView = (ExpandImageShow) check.findViewWithTag("photo");
				if (photoView.getUploadUrl().size() > 0) {
					formData.put("slist3[" + checkIndex + "].testPhoto", photoView.getUploadUrl().get(0).replace("/zzgrid/", ""));
				} else {
					formData.put("slist3[" + checkIndex + "].testPhoto", "");
				}
				checkIndex++;
			}
		}
		return true;
	}

	/**
	 * In add mode the server is asked first whether the picked person already has this kind of
	 * record ("crowd_drug"); only a false isExist leads to submitData.
	 */
	private void checkAndSubmit() {
		// 验证repeat处理
		if (StringUtil.isEmpty(recordId)) {
			DialogHelper.showLoading(context, "数据提交中...");
			Map<String, String> params = new HashMap<String, String>();
			params.put("ciRsId", ciRsId);
			params.put("fromType", "crowd_drug");

			api.checkExist(params, new ResponseCallback(context) {
				@Override
				protected void onSuccess2(String content) {
					DialogHelper.dismissLoading(context);
					try {
						JSONObject data = new JSONObject(content).getJSONObject("data");
						boolean isExist = data.getBoolean("isExist");
						if (isExist) {
							DialogToastUtil.showToast(context, "选择的居民已经有该类信息标签！");
						} else {
							submitData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		} else {
			// In edit mode the existence check is skipped because the record already exists.
			submitData();
		}
	}

	private void submitData() {
		// 提交附件
		if (!StringUtil.isEmpty(recordId)) {
			formData.put("drId", recordId);
		}
		DialogHelper.showLoading(context, "数据提交中...");
		api.save(formData, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String content) {
				DialogHelper.dismissLoading(context);
				try {
					JSONObject jsonObject = new JSONObject(content);
					JSONObject data = jsonObject.getJSONObject("data");
					String desc = jsonObject.getString("desc");
					String resultCode = data.getString("resultCode");
					// resultCode "0" means success: the list is flagged for refresh, the list
					// screen is brought back with CLEAR_TOP so the screens above it close, and
					// this form finishes.
					if ("0".equals(resultCode)) {
						// 返回登记成功
						TipsToast.showShortSuccess(context, desc);
						DataMgr.getInstance().setRefreshList(true);
						Intent intent = new Intent(context, LxDrugListActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						TipsToast.showShortError(context, desc);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The save may or may not have gone through, so the user is asked to check the
					// list.
					TipsToast.showShortError(context, "提交结果未知，请刷新列表确认");
				}
			}
		}, addFileIds, delFileIds);
	}

}
