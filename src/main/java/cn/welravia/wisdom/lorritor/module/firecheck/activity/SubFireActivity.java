/*
 * Edits the fire-safety section of a check, which has ten yes/no toggles and six condition
 * spinners inside fireLayout. requestData prefills the form from the server, picking the endpoint
 * and id key by siteType, or from DataMgr's stored fire values when isLocal is set. saveFire
 * collects the form, plus any server fireId, into fireValues and hands them to DataMgr. Unless a
 * checkCode extra is present, it also writes them as JSON into the local FireTableDao record for
 * localId and siteType.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import app.firecheck.api.FireCheckRequests;
import app.firecheck.db.FireTableDao;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandToggleBtn;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消防安全
 */
public class SubFireActivity extends BaseDetailActivity {

	private LinearLayout fireLayout;//消防安全
	private ExpandToggleBtn toggleBtn1,toggleBtn2,toggleBtn3,toggleBtn4,toggleBtn5,toggleBtn6,toggleBtn7,toggleBtn8,toggleBtn9,toggleBtn10;

	private ExpandSpinner fireExtSpinner,exitSpinner,unimpededSpinner,fhSpinner,emerLightSpinner,fireDoorSpinner;//消防器材是否配置完好有效


	/**
	 * Filled by putAll, so entries from an earlier save stay unless the form overwrites them; the
	 * same map instance is passed to DataMgr.setFire on each save.
	 */
	private Map<String, String> fireValues = new HashMap<String, String>();//消防安全

	private FireCheckRequests loadTask;
	private Map<String, String> queryParams = new HashMap<String, String>(); //查询参数
	private String cbiId ;


	private String siteType ;//siteType
	private ResultCallback responseCallback = null; //数据请求回调
	private Map<String, String> saveParams = new HashMap<String, String>();

	/**
	 * Set only when a server response carries a non-null fireId, so that later saves send it back
	 * with the form.
	 */
	private String fireId;//消防设施安全情况的id
	private String localId;//本地记录主键

	@Override
	protected void initViews() {
		titleBar.setTitletText("消防安全");
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		footerBar.setRightButtonVisibility(View.GONE);
		// There is no required-field check here, and the success alert appears as soon as saveFire
		// returns.
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					saveFire();
					DialogToastUtil.showAlert(context, "新增成功");
			}
		});

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fire_check_sub_fire;
	}

	// 初始化内容视图
	@Override
	protected void initContent() {
		//消防安全
		//消防设施配备情况
		//有无ToggleButton
		toggleBtn1 = (ExpandToggleBtn) findViewById(R.id.btn1);
		toggleBtn2 = (ExpandToggleBtn) findViewById(R.id.btn2);
		toggleBtn3 = (ExpandToggleBtn) findViewById(R.id.btn3);
		toggleBtn4 = (ExpandToggleBtn) findViewById(R.id.btn4);
		toggleBtn5 = (ExpandToggleBtn) findViewById(R.id.btn5);
		toggleBtn6 = (ExpandToggleBtn) findViewById(R.id.btn6);
		toggleBtn7 = (ExpandToggleBtn) findViewById(R.id.btn7);
		toggleBtn8 = (ExpandToggleBtn) findViewById(R.id.btn8);
		toggleBtn9 = (ExpandToggleBtn) findViewById(R.id.btn9);
		toggleBtn10 = (ExpandToggleBtn) findViewById(R.id.btn10);

		//有无选项
		SpinnerItem btn1 = new SpinnerItem();
		btn1.setText("有");
		btn1.setValue("1");
		SpinnerItem btn2 = new SpinnerItem();
		btn2.setText("无");
		btn2.setValue("0");

		// All ten toggles share the same two option objects, 有 with code "1" and 无 with code "0".
		toggleBtn1.setOptions(btn1, btn2);
		toggleBtn2.setOptions(btn1, btn2);
		toggleBtn3.setOptions(btn1, btn2);
		toggleBtn4.setOptions(btn1, btn2);
		toggleBtn5.setOptions(btn1, btn2);
		toggleBtn6.setOptions(btn1, btn2);
		toggleBtn7.setOptions(btn1, btn2);
		toggleBtn8.setOptions(btn1, btn2);
		toggleBtn9.setOptions(btn1, btn2);
		toggleBtn10.setOptions(btn1, btn2);
		//消防器材是否配置完好有效
		fireExtSpinner = (ExpandSpinner) findViewById(R.id.fireExtCondition);
		exitSpinner = (ExpandSpinner) findViewById(R.id.exitUnimpeded);
		unimpededSpinner = (ExpandSpinner) findViewById(R.id.unimpededIdCondition);
		fhSpinner = (ExpandSpinner) findViewById(R.id.fhCondition);
		emerLightSpinner = (ExpandSpinner) findViewById(R.id.emerLightCondition);
		fireDoorSpinner = (ExpandSpinner) findViewById(R.id.fireDoorCondition);

		// Each spinner's codes run from "0" upward in list order; for extinguishers 完好有效 is "0"
		// and 部分失效 is "3".
		List<SpinnerItem> fireExtItems = new ArrayList<SpinnerItem>();
		SpinnerItem item6 = new SpinnerItem();
		item6.setText("完好有效 ");
		item6.setValue("0");
		fireExtItems.add(item6);
		SpinnerItem item7 = new SpinnerItem();
		item7.setText("全部失效");
		item7.setValue("1");
		fireExtItems.add(item7);
		SpinnerItem item8 = new SpinnerItem();
		item8.setText("配置不足");
		item8.setValue("2");
		fireExtItems.add(item8);
		SpinnerItem item9 = new SpinnerItem();
		item9.setText("部分失效");
		item9.setValue("3");
		fireExtItems.add(item9);

		fireExtSpinner.setSpinnerItem(fireExtItems);

		// The exit spinner has five codes, from 通畅 "0" to 全部锁闭 "4".
		List<SpinnerItem> exitItems = new ArrayList<SpinnerItem>();
		SpinnerItem item10 = new SpinnerItem();
		item10.setText("通畅");
		item10.setValue("0");
		exitItems.add(item10);
		SpinnerItem item11 = new SpinnerItem();
		item11.setText("全部堵塞");
		item11.setValue("1");
		exitItems.add(item11);
		SpinnerItem item12 = new SpinnerItem();
		item12.setText("部分堵塞");
		item12.setValue("2");
		exitItems.add(item12);
		SpinnerItem item13 = new SpinnerItem();
		item13.setText("部分锁闭");
		item13.setValue("3");
		exitItems.add(item13);
		SpinnerItem item14 = new SpinnerItem();
		item14.setText("全部锁闭 ");
		item14.setValue("4");
		exitItems.add(item14);
		exitSpinner.setSpinnerItem(exitItems);

		List<SpinnerItem> unimpededItems = new ArrayList<SpinnerItem>();
		SpinnerItem item15 = new SpinnerItem();
		item15.setText("完好有效 ");
		item15.setValue("0");
		unimpededItems.add(item15);
		SpinnerItem item16 = new SpinnerItem();
		item16.setText("全部失效");
		item16.setValue("1");
		unimpededItems.add(item16);
		SpinnerItem item17 = new SpinnerItem();
		item17.setText("部分损坏");
		item17.setValue("2");
		unimpededItems.add(item17);
		SpinnerItem item18 = new SpinnerItem();
		item18.setText("配置不足 ");
		item18.setValue("3");
		unimpededItems.add(item18);

		unimpededSpinner.setSpinnerItem(unimpededItems);

		// This spinner also has five codes, and 无水 is "3".
		List<SpinnerItem> fhItems = new ArrayList<SpinnerItem>();
		SpinnerItem item19 = new SpinnerItem();
		item19.setText("完好有效 ");
		item19.setValue("0");
		fhItems.add(item19);
		SpinnerItem item20 = new SpinnerItem();
		item20.setText("全部失效");
		item20.setValue("1");
		fhItems.add(item20);
		SpinnerItem item21 = new SpinnerItem();
		item21.setText("部分损坏");
		item21.setValue("2");
		fhItems.add(item21);
		SpinnerItem item22 = new SpinnerItem();
		item22.setText("无水 ");
		item22.setValue("3");
		fhItems.add(item22);
		SpinnerItem item23 = new SpinnerItem();
		item23.setText("配置不足 ");
		item23.setValue("4");
		fhItems.add(item23);

		fhSpinner.setSpinnerItem(fhItems);

		List<SpinnerItem> emerLightItems = new ArrayList<SpinnerItem>();
		SpinnerItem item24 = new SpinnerItem();
		item24.setText("完好有效 ");
		item24.setValue("0");
		emerLightItems.add(item24);
		SpinnerItem item25 = new SpinnerItem();
		item25.setText("全部失效");
		item25.setValue("1");
		emerLightItems.add(item25);
		SpinnerItem item26 = new SpinnerItem();
		item26.setText("部分损坏");
		item26.setValue("2");
		emerLightItems.add(item26);
		SpinnerItem item27 = new SpinnerItem();
		item27.setText("配置不足 ");
		item27.setValue("3");
		emerLightItems.add(item27);

		emerLightSpinner.setSpinnerItem(emerLightItems);

		List<SpinnerItem> fireDoorItems = new ArrayList<SpinnerItem>();
		SpinnerItem item1 = new SpinnerItem();
		item1.setText("完好有效 ");
		item1.setValue("0");
		fireDoorItems.add(item1);
		SpinnerItem item2 = new SpinnerItem();
		item2.setText("全部失效");
		item2.setValue("1");
		fireDoorItems.add(item2);
		SpinnerItem item3 = new SpinnerItem();
		item3.setText("部分损坏");
		item3.setValue("2");
		fireDoorItems.add(item3);
		SpinnerItem item4 = new SpinnerItem();
		item4.setText("未符合标准  ");
		item4.setValue("3");
		fireDoorItems.add(item4);

		fireDoorSpinner.setSpinnerItem(fireDoorItems);

		// collectValues reads this container and setValuesFromJson writes it, so both prefill
		// paths and saveFire depend on this lookup having run.
		fireLayout = (LinearLayout)findViewById(R.id.fireLayout);
	}

	@Override
	protected void requestData() {
		// The remote prefill needs both extras; without them no request is sent.
		if(getIntent().getStringExtra("cbiId") != null && getIntent().getStringExtra("siteType") != null){
			cbiId = getIntent().getStringExtra("cbiId");
			siteType = getIntent().getStringExtra("siteType");
			buildQueryParams();// 构造查询参数
			// 数据请求事件处理
			responseCallback = new ResponseCallback(context) {
				@Override
				protected void onSuccess2(final String json) { 
					try {
						JSONObject sObject = new JSONObject(json);
						JSONObject siteObject = sObject.getJSONObject("data");
						// A missing or null safetyCheckFire leaves the form untouched; otherwise
						// its fields are written into fireLayout, and fireId is captured when
						// present.
						if(!siteObject.isNull("safetyCheckFire")){
							JSONObject fireObject = siteObject.getJSONObject("safetyCheckFire");
							if(!fireObject.isNull("fireId")){
								fireId = fireObject.getString("fireId");
							}
							FormViewHelper.setValuesFromJson(fireLayout, fireObject);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The loading dialog is dismissed even when parsing throws.
						DialogHelper.dismissLoading(SubFireActivity.this.context);
					}
				}
			};
			// 调用接口发起请求
			loadTask = new FireCheckRequests(context);
			// siteType picks the endpoint: "1" the fire-system request, "2" the risk request and
			// "3" the fire-record request; any other value builds the params but sends nothing.
			if("1".equals(siteType)){
				loadTask.submitFireSystem(responseCallback, queryParams);//发起网络请求
			}else if("2".equals(siteType)){
				loadTask.submitRisk(responseCallback, queryParams);//发起网络请求
			}else if("3".equals(siteType)){
				loadTask.submitFireRecord(responseCallback, queryParams);//发起网络请求
			}
		}

		// The local prefill serializes DataMgr's fire values and feeds them to the same form
		// filler; if isLocal and both extras are set, both prefill paths run in one call.
		if(getIntent().getBooleanExtra("isLocal", false)){
			localId = getIntent().getStringExtra("localId");
			siteType = getIntent().getStringExtra("siteType");
			String json = JsonUtil.toJson3(DataMgr.getInstance().getFire());
			try {
				JSONObject fireObject = new JSONObject(json);
				FormViewHelper.setValuesFromJson(fireLayout, fireObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// These reads run on every path, so localId and siteType always come from the intent and
		// are null when absent.
		localId = getIntent().getStringExtra("localId");
		siteType = getIntent().getStringExtra("siteType");
	}

	/***
	 * 搜集消防安全表单数据
	 */
	public void collectFireForm(){
		// fireId goes in before the form values, so a form field with the same key would replace
		// it.
		if(fireId != null){
			fireValues.put("fireId", fireId);
		}
		fireValues.putAll(FormViewHelper.collectValues(fireLayout));
	}

	/***
	 * 保存消防安全
	 */
	@SuppressWarnings("static-access")
	public void saveFire(){
		collectFireForm();
		// The local-prefill branch later reads these values back through getFire.
		DataMgr.getInstance().setFire(fireValues);
		// queryRecord receives the same saveParams; a hit updates only the fire column, and a miss
		// inserts the full row with id, type, fire JSON and a yyyy-MM-dd HH:mm:ss timestamp.
		if(getIntent().getStringExtra("checkCode") == null){
			saveParams.put("id", localId);
			saveParams.put("type", siteType);
			saveParams.put("fire", JsonUtil.toJson3(fireValues));
			System.out.println("json:"+JsonUtil.toJson3(fireValues));

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			saveParams.put("time", sdf.format(new Date()));
			FireTableDao ftDao = new FireTableDao(context);
			if(ftDao.queryRecord(saveParams).size()>0){//如果存在记录
				ftDao.updateField(saveParams, "fire");
			}else{
				ftDao.insertRecord(saveParams);
			}
		}
	}

	/***
	 * 创建查询参数
	 */
	public void buildQueryParams(){
		// The id key sent depends on siteType: cbiId for "1", plaId for "2" and rentId for "3";
		// for any other value only siteType is sent.
		if("1".equals(siteType)){
			queryParams.put("cbiId", cbiId);
		}else if("2".equals(siteType)){
			queryParams.put("plaId", cbiId);
		}else if("3".equals(siteType)){
			queryParams.put("rentId", cbiId);
		}
		queryParams.put("siteType", siteType);
	}

	@Override
	protected void onBackPressedAction() {
		// The request is cancelled only if requestData started one.
		if(loadTask != null){
			loadTask.cancelTask();
		}
	}

}
