/*
 * Shows the safety-system inspection form and saves its answers. loadData fills the form from a
 * server response, with the request chosen by the site type in the intent, or from the safety map
 * held by DataMgr when the intent marks the record as local. The footer's left button runs
 * saveSafetyForm. That method gathers the form into safetyData and stores it back in DataMgr. When
 * no checkCode extra is present, it also writes the data to the local fire table, keyed by localId
 * and siteType.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandToggleBtn;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.firecheck.api.FireCheckRequests;
import app.firecheck.db.FireTableDao;
import http2.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 安全制度（巡查项）
 */
public class SubSafetyActivity extends BaseDetailActivity {

	/**
	 * Accumulates the collected form values across saves and is never cleared, so a key that later
	 * drops out of the form keeps its last value.
	 */
	private Map<String, String> safetyData = new HashMap<String, String>();

	private ExpandToggleBtn zrToggleBtn, gzToggleBtn, xxToggleBtn,
			xcToggleBtn, djToggleBtn, hyToggleBtn, glToggleBtn; // 各项展开收起按钮

	private LinearLayout safetyLayout; // 安全形势布局

	private String cbiId;

	private String siteType;

	/**
	 * Set only from a server response; collectFormData copies it into safetyData so a saved record
	 * keeps the server's id.
	 */
	private String manageId;

	private String localId;

	/**
	 * Filled by putRequestParams with one id key, chosen by site type, plus siteType.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();

	/**
	 * Reused on every save, so each save overwrites id, type, safety and time.
	 */
	private Map<String, String> saveParams = new HashMap<String, String>();

	private ResultCallback responseCallback = null;

	private FireCheckRequests task;

	@Override
	protected void initViews() {
		titleBar.setTitletText("安全制度");
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		footerBar.setRightButtonVisibility(View.GONE);
		footerBar.setLeftButtonOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving runs before the message appears, and the message is shown even when a
				// checkCode extra makes saveSafetyForm skip the local table write.
				saveSafetyForm();
				DialogHelper.showMessage(context, "保存成功！");
			}
		});

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fire_check_sub_safety; // xml布局文件
	}

	@Override
	protected void initContent() {
		zrToggleBtn = (ExpandToggleBtn) findViewById(R.id.zrBtn);
		gzToggleBtn = (ExpandToggleBtn) findViewById(R.id.gzBtn);
		xxToggleBtn = (ExpandToggleBtn) findViewById(R.id.xxBtn);
		xcToggleBtn = (ExpandToggleBtn) findViewById(R.id.xcBtn);
		djToggleBtn = (ExpandToggleBtn) findViewById(R.id.djBtn);
		hyToggleBtn = (ExpandToggleBtn) findViewById(R.id.hyBtn);
		glToggleBtn = (ExpandToggleBtn) findViewById(R.id.glBtn);

		// All seven toggles share these two items: 有 stores "1" and 无 stores "0".
		SpinnerItem siti = new SpinnerItem();
		siti.setText("有");
		siti.setValue("1");

		SpinnerItem siti2 = new SpinnerItem();
		siti2.setText("无");
		siti2.setValue("0");

		zrToggleBtn.setOptions(siti, siti2);
		gzToggleBtn.setOptions(siti, siti2);
		xxToggleBtn.setOptions(siti, siti2);
		xcToggleBtn.setOptions(siti, siti2);
		djToggleBtn.setOptions(siti, siti2);
		hyToggleBtn.setOptions(siti, siti2);
		glToggleBtn.setOptions(siti, siti2);

		safetyLayout = (LinearLayout) findViewById(R.id.safetyLayout);

	}

	@Override
	protected void loadData() {

		// A server load needs both extras; siteType "1", "2" or "3" picks the request, and any
		// other value sends none.
		if (getIntent().getStringExtra("cbiId") != null
				&& getIntent().getStringExtra("siteType") != null) {
			cbiId = getIntent().getStringExtra("cbiId");
			siteType = getIntent().getStringExtra("siteType");
			putRequestParams();

			responseCallback = new ResponseCallback(context) {
				@Override
				protected void onSuccess2(String s) {
					try {
						JSONObject jo = new JSONObject(s);
						JSONObject data = jo.getJSONObject("data");
						// A null or absent safetyCheckManage leaves the form blank and manageId
						// unset; a missing data object throws and is only logged.
						if (!data.isNull("safetyCheckManage")) {
							JSONObject safetyCheckManage = data
									.getJSONObject("safetyCheckManage");

							if (!safetyCheckManage.isNull("manageId")) {
								manageId = safetyCheckManage
										.getString("manageId");
							}
							FormViewHelper.setValuesFromJson(safetyLayout,
									safetyCheckManage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						DialogHelper.dismissLoading(SubSafetyActivity.this.context);
					}
				}
			};
			task = new FireCheckRequests(context);
			if ("1".equals(siteType)) {
				task.submitFireSystem(responseCallback, requestParams);
			} else if ("2".equals(siteType)) {
				task.submitRisk(responseCallback, requestParams);
			} else if ("3".equals(siteType)) {
				task.submitFireRecord(responseCallback, requestParams);
			}
		}

		// Local mode fills the form from the DataMgr safety map, turned into JSON so
		// FormViewHelper can read it; it can run in addition to the server branch above.
		if (getIntent().getBooleanExtra("isLocal", false)) {
			localId = getIntent().getStringExtra("localId");
			siteType = getIntent().getStringExtra("siteType");

			String json = JsonUtil.toJson3(DataMgr.getInstance().getSafety());
			try {
				JSONObject jo = new JSONObject(json);
				FormViewHelper.setValuesFromJson(safetyLayout, jo);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Read again in every case so saveSafetyForm has localId and siteType even when neither
		// branch above ran.
		localId = getIntent().getStringExtra("localId");
		siteType = getIntent().getStringExtra("siteType");
	}

	/**
	 * 收集表单数据
	 */

	public void collectFormData() {
		// manageId goes in before the form values, so a form field with the same key would replace
		// it.
		if (manageId != null) {
			safetyData.put("manageId", manageId);
		}

		Map<String, String> formData = FormViewHelper.collectValues(safetyLayout);

		safetyData.putAll(formData);
	}

	public void saveSafetyForm() {
		collectFormData();
		DataMgr.getInstance().setSafety(safetyData);

		// A checkCode extra skips the local table write, though the data has already reached
		// DataMgr.
		if (getIntent().getStringExtra("checkCode") == null) {
			saveParams.put("id", localId);
			saveParams.put("type", siteType);
			saveParams.put("safety", JsonUtil.toJson3(safetyData));
			System.out.println("json:" + JsonUtil.toJson3(safetyData));
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String dateString = formatter.format(new Date());
			saveParams.put("time", dateString);
			FireTableDao fdao = new FireTableDao(context);
			// A matching row gets only its safety column updated; with no match, a new row is
			// inserted with all four params.
			if(fdao.queryRecord(saveParams).size()>0){
				fdao.updateField(saveParams, "safety");
			}else{
				fdao.insertRecord(saveParams);
			}
		}

	}

	/**
	 * Example: siteType "2" with cbiId "A" gives {plaId=A, siteType=2}, while siteType "9" gives
	 * only {siteType=9}.
	 */
	public void putRequestParams() {
		if ("1".equals(siteType)) {
			requestParams.put("cbiId", cbiId);
		} else if ("2".equals(siteType)) {
			requestParams.put("plaId", cbiId);
		} else if ("3".equals(siteType)) {
			requestParams.put("rentId", cbiId);
		}
		requestParams.put("siteType", siteType); // 场所类型
	}
	@Override
	protected void onBackPressedAction() {
		// task is created only when both the cbiId and siteType extras were present, so it may
		// still be null here.
		if (task != null) {
			task.cancelTask();
		}
	}
}
