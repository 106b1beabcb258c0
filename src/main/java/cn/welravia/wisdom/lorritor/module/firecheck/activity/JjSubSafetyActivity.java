/*
 * Edits the safety-system form. Tagged toggles offer 有 (value "1") or 无 (value "0"). When cbiId
 * and siteType are given, loading sends one of four requests chosen by siteType and fills the form
 * from the response. If DataMgr already holds safety values, they are then laid over the server
 * values. With isLocal, the form is filled from DataMgr's safety map instead. Saving collects the
 * form, stores the map in DataMgr, and, without a checkCode extra, writes it as JSON into the
 * safety field of the local fire table.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandToggleBtn;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import app.firecheck.api.FireCheckRequests;

import app.firecheck.db.FireTableDao;

import http2.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消防检查-安全制度
 */
public class JjSubSafetyActivity extends BaseDetailActivity {
	
	/** 安全制度 */
	private LinearLayout safetyLayout;
	/**
	 * Reused across saves and merged by putAll; this same map is what saveSafety hands to
	 * DataMgr.setSafety.
	 */
	private Map<String, String> safetyValues = new HashMap<String, String>();
	private FireCheckRequests safetyLoader;
	private String cbiId;
	private String siteType;
	private Map<String, String> requestParams = new HashMap<String, String>();
	private ResultCallback safetyTask = null;
	/**
	 * Set only from the server response; collectSafety adds it to the saved values when it is
	 * present.
	 */
	private String manageId;
	private String localId;
	private Map<String, String> saveParams = new HashMap<String, String>();

	@Override
	protected void initViews() {
		titleBar.setTitletText("安全制度");
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		footerBar.setRightButtonVisibility(View.GONE);
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No validation runs here; the success message shows once saveSafety returns.
				saveSafety();
				DialogHelper.showMessage(context, "保存成功！");
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.jj_fire_check_sub_safety;
	}

	@Override
	protected void initContent() {
		// Options are assigned to the toggles before any values are loaded into them.
		safetyLayout = (LinearLayout) findViewById(R.id.safetyLayout);
		// 初始化toggleBtn
		setToggleButtons(safetyLayout);
	}

	/**
	 * 初始化面板上的开关
	 * 
	 * @param container
	 */
	private void setToggleButtons(ViewGroup container) {
		// The same two option objects are shared by every toggle.
		SpinnerItem yItem = new SpinnerItem();
		yItem.setText("有");
		yItem.setValue("1");
		SpinnerItem nItem = new SpinnerItem();
		nItem.setText("无");
		nItem.setValue("0");
		if (container != null) {
			// Only direct children are scanned, so a toggle nested inside another layout gets no
			// options; untagged toggles are skipped too.
			int childCount = container.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = container.getChildAt(i);
				if (view instanceof ExpandToggleBtn) {
					ExpandToggleBtn v = (ExpandToggleBtn) view;
					Object tag = v.getTag();
					if (tag != null) {
						v.setOptions(yItem, nItem);
					}
				}
			}
		}
	}

	@Override
	protected void loadData() {
		if (getIntent().getStringExtra("cbiId") != null
				&& getIntent().getStringExtra("siteType") != null) {
			cbiId = getIntent().getStringExtra("cbiId");
			siteType = getIntent().getStringExtra("siteType");
			putRequestParams();
			safetyTask = new ResponseCallback(context) {

				@Override
				protected void onSuccess2(String result) {
					try {
						JSONObject data = new JSONObject(result)
								.getJSONObject("data");
						// isNull is true both when the key is absent and when it is JSON null, so
						// either case leaves the form unfilled.
						if (!data.isNull("safetyCheckManage")) {
							JSONObject safetyJson = data
									.getJSONObject("safetyCheckManage");
							if (!safetyJson.isNull("manageId")) {
								manageId = safetyJson.getString("manageId");
							}
							FormDataCollector.setValuesFromJson(safetyLayout, safetyJson);
						}
						/** 更新内存的安全制度 */
						if (DataMgr.getInstance().getSafety().size() > 0) {
							// Runs after the server values are set, so in-memory safety values
							// overwrite matching server fields.
							refreshSafety();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs in finally, so the loading dialog closes even when parsing fails.
						DialogHelper.dismissLoading(context);
					}

				}
			};
			safetyLoader = new FireCheckRequests(context);
			// siteType "1" to "4" picks the request; any other value sends nothing, and the
			// callback never runs.
			if ("1".equals(siteType)) {
				safetyLoader.submitFireSystem(safetyTask, requestParams);
			} else if ("2".equals(siteType)) {
				safetyLoader.submitRisk(safetyTask, requestParams);
			} else if ("3".equals(siteType)) {
				safetyLoader.submitFireRecord(safetyTask, requestParams);
			} else if ("4".equals(siteType)) {
				safetyLoader.submitHazard(safetyTask, requestParams);
			}
		}
		/** 本地数据 */
		if (getIntent().getBooleanExtra("isLocal", false)) {
			// The local fill happens right after a request may have been sent, so a later response
			// can overwrite these values before refreshSafety applies them again.
			localId = getIntent().getStringExtra("localId");
			siteType = getIntent().getStringExtra("siteType");
			String json = JsonUtil.toJson3(DataMgr.getInstance().getSafety());
			try {
				JSONObject jsonObject = new JSONObject(json);
				FormDataCollector.setValuesFromJson(safetyLayout, jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Read unconditionally, so localId and siteType always end as the raw extras.
		localId = getIntent().getStringExtra("localId");
		siteType = getIntent().getStringExtra("siteType");
	}
	/** 安全制度 */
	public void putRequestParams() {
		// The id key depends on siteType: "1" gives cbiId, "2" plaId, "3" rentId, "4" buildingId.
		// siteType itself is always added, so any other value sends no id.
		if ("1".equals(siteType)) {
			requestParams.put("cbiId", cbiId);
		} else if ("2".equals(siteType)) {
			requestParams.put("plaId", cbiId);
		} else if ("3".equals(siteType)) {
			requestParams.put("rentId", cbiId);
		} else if ("4".equals(siteType)) {
			requestParams.put("buildingId", cbiId);
		}
		requestParams.put("siteType", siteType);
	}

	public void refreshSafety() {
		String json = JsonUtil.toJson3(DataMgr.getInstance().getSafety());
		try {
			JSONObject jsonObject = new JSONObject(json);
			FormDataCollector.setValuesFromJson(safetyLayout, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 采集安全制度的值 */
	public void collectSafety() {
		// Added first, so a manageId key collected from the form would overwrite it.
		if (manageId != null) {
			safetyValues.put("manageId", manageId);
		}
		safetyValues.putAll(FormDataCollector.collectValues(safetyLayout));
	}

	/** 保存安全制度 */
	public void saveSafety() {
		collectSafety();
		DataMgr.getInstance().setSafety(safetyValues);
		/** 消防检查-保存动态信息 */
		if (getIntent().getStringExtra("checkCode") == null) {
			saveParams.put("id", localId);
			saveParams.put("type", siteType);
			saveParams.put("safety", JsonUtil.toJson3(safetyValues));
			System.out.println("json:" + JsonUtil.toJson3(safetyValues));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			saveParams.put("time", sdf.format(new Date()));
			FireTableDao fireDao = new FireTableDao(context);
			// If a row exists, only its safety field is updated; otherwise a full row with id,
			// type, safety and time is inserted.
			Map<String, String> queryParams = fireDao.queryRecord(saveParams);
			if (queryParams.size() > 0) {
				fireDao.updateField(saveParams, "safety");
			} else {
				fireDao.insertRecord(saveParams);
			}
		}
		
	}

	@Override
	protected void onBackPressedAction() {
		// safetyLoader stays null when the extras were missing, since no request was built.
		if (safetyLoader != null) {
			safetyLoader.cancelTask();
		}
	}
}
