/*
 * Collects one hazard entry at a time from a form and keeps the shared hazard lists in DataMgr up
 * to date. When the cbiId and siteType extras are both present, loading fetches the server's
 * hazard list and replaces DataMgr's online list with the parsed items. Each valid save builds a
 * Risk, appends it to the cache list and the add list, and clears the form. When no checkCode
 * extra is given, the save also writes the whole add list as JSON into the local fire table. On
 * pause, DataMgr's combined risk list is rebuilt as online items followed by cached ones.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Risk;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import app.firecheck.api.FireCheckRequests;

import app.firecheck.db.FireTableDao;

import app.config.AppConstants;

import http2.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JjSubRiskActivity extends BaseDetailActivity {
	/** 风险表单 */
	private LinearLayout riskLayout;
	/** 危险品存量 */
	private ExpandEditText dangerousNumEdit;
	/** 危险品名称 */
	private ExpandEditText dangerousNameEdit;
	private ExpandSpinner riskLevelSpinner;
	private ExpandSpinner hazardTypeSpinner;
	/**
	 * Never cleared, so each fillRiskValues merges into what earlier saves left here.
	 */
	private Map<String, String> riskValues = new HashMap<String, String>();
	private FireCheckRequests riskLoader;
	private String cbiId;
	private String siteType;
	private String extraValue;
	/**
	 * Holds only cbiId and siteType; sent with the hazard list request.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();
	private ResultCallback riskTask = null;
	/**
	 * Local record key; it is written into saveParams and passed to SubRiskListActivity.
	 */
	private String localId;
	/**
	 * Reused across saves; each save overwrites the same id, type, risk and time keys.
	 */
	private Map<String, String> saveParams = new HashMap<String, String>();

	@Override
	protected void initViews() {
		titleBar.setTitletText("危险源及隐患");
		titleBar.setRightButtonImage(R.drawable.btn_subrecord_xfaq);
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the hazard list for this local record in add mode, using the localId and
				// siteType read in loadData.
				Intent intent = new Intent(context, SubRiskListActivity.class);
				intent.putExtra("id", localId);
				intent.putExtra("type", siteType);
				intent.putExtra("isAddNew", true);
				context.startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// 8 is View.GONE, so the left footer button is the only save action.
		footerBar.setRightButtonVisibility(8);
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// validateRisk returns true when a field is missing, so the save and the success
				// toast run only for valid input.
				if (!validateRisk()) {
					saveRisk();
					TipsToast.showShortSuccess(context, "新增成功");
				}
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fire_check_sub_risk;
	}

	@Override
	protected void initContent() {
		// riskLayout is the root that FormDataCollector reads in fillRiskValues and clears after
		// each save.
		riskLayout = (LinearLayout) findViewById(R.id.riskLayout);
		riskLevelSpinner = (ExpandSpinner) findViewById(R.id.riskLevel);
		hazardTypeSpinner = (ExpandSpinner) findViewById(R.id.hazardType);
		// 隐患等级下拉框
		List<SpinnerItem> riskLevel = new ArrayList<SpinnerItem>();
		// The first entry is a "请选择" placeholder with value "0"; the real levels use values "1" to
		// "4" in the order listed.
		SpinnerItem risk0 = new SpinnerItem();
		risk0.setText("请选择");
		risk0.setValue("0");
		risk0.setCheck(false);
		riskLevel.add(risk0);
		SpinnerItem risk1 = new SpinnerItem();
		risk1.setText("一般隐患");
		risk1.setValue("1");
		risk1.setCheck(false);
		riskLevel.add(risk1);
		SpinnerItem risk2 = new SpinnerItem();
		risk2.setText("较大隐患");
		risk2.setValue("2");
		risk2.setCheck(false);
		riskLevel.add(risk2);
		SpinnerItem risk3 = new SpinnerItem();
		risk3.setText("重大隐患");
		risk3.setValue("3");
		risk3.setCheck(false);
		riskLevel.add(risk3);
		SpinnerItem risk4 = new SpinnerItem();
		risk4.setText("特别重大隐患");
		risk4.setValue("4");
		risk4.setCheck(false);
		riskLevel.add(risk4);
		riskLevelSpinner.setSpinnerItem(riskLevel);
		// 危险类型下拉框
		List<SpinnerItem> typeItems = new ArrayList<SpinnerItem>();
		// This list has no placeholder, so value "0" is a real type (化学品) rather than "not
		// chosen".
		SpinnerItem type0 = new SpinnerItem();
		type0.setText("化学品");
		type0.setValue("0");
		type0.setCheck(false);
		typeItems.add(type0);
		SpinnerItem type1 = new SpinnerItem();
		type1.setText("电气");
		type1.setValue("1");
		type1.setCheck(false);
		typeItems.add(type1);
		SpinnerItem type2 = new SpinnerItem();
		type2.setText("机械(含土木)");
		type2.setValue("2");
		type2.setCheck(false);
		typeItems.add(type2);
		SpinnerItem type3 = new SpinnerItem();
		type3.setText("辐射");
		type3.setValue("3");
		type3.setCheck(false);
		typeItems.add(type3);
		SpinnerItem type4 = new SpinnerItem();
		type4.setText("其他");
		type4.setValue("4");
		type4.setCheck(false);
		typeItems.add(type4);
		hazardTypeSpinner.setSpinnerItem(typeItems);
		dangerousNameEdit = (ExpandEditText) findViewById(R.id.dangerousName);
		dangerousNumEdit = (ExpandEditText) findViewById(R.id.dangerousNum);
	}

	@Override
	protected void loadData() {
		// The online request is sent only when both extras exist; otherwise the online list keeps
		// whatever it held before.
		if (getIntent().getStringExtra("cbiId") != null
				&& getIntent().getStringExtra("siteType") != null) {
			// The existing-risk list is emptied on every entry that has both extras, before any
			// response arrives.
			DataMgr.getInstance().getExistRiskList().clear();
			cbiId = getIntent().getStringExtra("cbiId");
			siteType = getIntent().getStringExtra("siteType");
			putRequestParams();
			riskLoader = new FireCheckRequests(context);
			riskTask = new ResponseCallback(context) {

				@Override
				protected void onSuccess2(String result) {
					try {
						// Expects a body shaped as data.itemList, an array of objects, and maps
						// each element to a Risk.
						JSONObject json = new JSONObject(result);
						JSONObject data = json.getJSONObject("data");
						JSONArray jsonArr = data.getJSONArray("itemList");
						int length = jsonArr.length();
						List<Risk> dataList = new ArrayList<Risk>();
						for (int i = 0; i < length; i++) {
							Risk data2 = JsonUtil.fromJson3(((JSONObject) jsonArr
									.get(i)).toString(), Risk.class);
							dataList.add(data2);
						}
						// The online list is replaced only after every item has parsed, so a
						// failure mid-array leaves the previous list intact.
						DataMgr.getInstance().getOnlineRiskList().clear();
						DataMgr.getInstance().getOnlineRiskList()
								.addAll(dataList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// The reply arrives later through riskTask; if the screen pauses first, onPause merges
			// the old online list.
			riskLoader.submitPersonnel(riskTask, requestParams);

		}
		if (getIntent().getBooleanExtra("isLocal", false)) {
			localId = getIntent().getStringExtra("localId");
			siteType = getIntent().getStringExtra("siteType");
		}
		// Both values are read here whatever isLocal says, so siteType ends as the siteType extra,
		// or null if it is absent.
		localId = getIntent().getStringExtra("localId");
		siteType = getIntent().getStringExtra("siteType");
	}

	/** 填充风险 */
	public void fillRiskValues() {
		// Only keys returned this time are overwritten; keys from earlier saves stay in
		// riskValues.
		riskValues.putAll(FormDataCollector.collectValues(riskLayout));
	}

	/** 保存 */
	public void saveRisk() {
		fillRiskValues();
		// Each Risk field is read from the map key of the same name; a key that was never
		// collected gives null.
		Risk dataModel=new Risk();
		dataModel.setRiskLevel(riskValues.get("riskLevel"));
		dataModel.setHazardType(riskValues.get("hazardType"));
		dataModel.setDangerousName(riskValues.get("dangerousName"));
		dataModel.setDangerousNum(riskValues.get("dangerousNum"));
		dataModel.setDirectTouchNum(riskValues.get("directTouchNum"));
		dataModel.setMayCause(riskValues.get("mayCause"));
		dataModel.setControlMeasures(riskValues.get("controlMeasures"));
		dataModel.setMonitorPerson(riskValues.get("monitorPerson"));
		dataModel.setMonitorPhone(riskValues.get("monitorPhone"));
		dataModel.setMonitorDept(riskValues.get("monitorDept"));
		// The same Risk object goes into both lists: the cache list feeds onPause, and the add
		// list is what gets persisted.
		DataMgr.getInstance().getCacheRiskList().add(dataModel);
		DataMgr.getInstance().getAddRiskList().add(dataModel);
		// Clearing happens after the values are copied, so the next entry starts from an empty
		// form.
		FormDataCollector.clearValues(riskLayout);
		/** 消防检查-保存动态信息 原有隐患，新增隐患 */
		if (getIntent().getStringExtra("checkCode") == null) {
			// Only runs without a checkCode extra. The risk field holds the whole add list, so
			// after two saves it stores a JSON array of two Risk objects.
			saveParams.put("id", localId);
			saveParams.put("type", siteType);
			saveParams.put("risk",
					JsonUtil.toJson3(DataMgr.getInstance().getAddRiskList()));
			System.out.println("json:" + JsonUtil.toJson3(DataMgr.getInstance()
					.getAddRiskList()));
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			saveParams.put("time", sdf.format(new Date()));
			FireTableDao fireDao = new FireTableDao(context);
			// A non-empty result means a row for this id and type already exists.
			Map<String, String> queryParams = fireDao.queryRecord(saveParams);
			// In the Jinjiang region every save inserts a new row; in other regions an existing
			// row has only its risk field updated.
			if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
				fireDao.insertRecord(saveParams);
			} else {
				if (queryParams.size() > 0) {
					fireDao.updateField(saveParams, "risk");
				} else {
					fireDao.insertRecord(saveParams);
				}
			}
		}
	}

	/** 校验必填项，有误时返回 true */
	public boolean validateRisk() {
		// Only an exact empty string counts as missing, and the name is checked before the
		// quantity, so at most one toast appears.
		if ("".equals(dangerousNameEdit.getValue())) {
			DialogToastUtil.showToast(context, "危险品名不能为空");
			return true;
		}
		if ("".equals(dangerousNumEdit.getValue())) {
			DialogToastUtil.showToast(context, "数量不能为空");
			return true;
		}
		return false;
	}

	/** 风险 */
	public void putRequestParams() {
		// This screen always sends the id under the key cbiId, whatever siteType is.
		requestParams.put("cbiId", cbiId);
		requestParams.put("siteType", siteType);
	}

	/** 离开页面时，将在线数据与离线数据合并 */
	@Override
	protected void onPause() {
		// The list is rebuilt from scratch with online items first: for example, 3 online and 2
		// cached give 5 entries, with the online ones leading.
		DataMgr.getInstance().getRiskList().clear();
		DataMgr.getInstance().getRiskList()
				.addAll(DataMgr.getInstance().getOnlineRiskList());
		DataMgr.getInstance().getRiskList()
				.addAll(DataMgr.getInstance().getCacheRiskList());
		super.onPause();
	}

	@Override
	protected void onBackPressedAction() {

	}

}
