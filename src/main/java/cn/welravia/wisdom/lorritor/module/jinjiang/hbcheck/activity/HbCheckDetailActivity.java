/*
 * Displays one environmental inspection record and acts as a hub to its sub-screens. Intent extras
 * select the loading path: a checkId queries the inspection detail and then the enterprise info,
 * and a conditionId also fills the enterprise form in baseLayout. Each response handler stores
 * parts of the reply as JSON strings in fields. The section buttons and the action menu later
 * forward those strings to other screens. onNewIntent repeats the load when the activity is
 * reused, so fields always hold the most recent response's values.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import api.RemoteDataService;

import app.house.request.HouseRequestBo;

import net.RequestError;

import callback2.ResultCallback;

import http2.ResponseCallback;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewDetailActivity;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环保检查详情
 */
public class HbCheckDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private BaseTitleView titleView;
	private LinearLayout baseLayout;
	private ExpandText unitScaleText;
	private Button baseInfoButton;
	private Button waterButton;
	private Button airButton;
	private Button noiseButton;
	private Button otherButton;
	private Button historyButton;
	private HouseRequestBo requestBo;

	private String checkId;// 检查id
	/**
	 * Shared request map reused by every queryCheckDetail call, so keys from one request stay for
	 * the next unless removed.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Serialized environmentCheckDetail object; it stays null until a detail response arrives, and
	 * the base-info button forwards it unchanged.
	 */
	private String detailJson; // 基础信息
	private String corpId;// 企业id
	private String siteType;
	/**
	 * Serialized items array, passed as the detailJson extra to the water, air, noise and other
	 * screens.
	 */
	private String itemsJson; // 明细
	private String domain;
	private String attaJson;// 附件
	private MenuPopup menuPopup;
	/**
	 * Status code from the launching intent; "002" limits the action menu to the modify entry.
	 */
	private String statusValue;
	private String riskLevelLabel;
	/**
	 * Kept from the last response that carried a non-null checkEvaluate; a later response without
	 * one leaves the previous value in place.
	 */
	private JSONObject checkEvaluate; // 评价
	private String checkUserName;
	private ExpandText corNameText;
	private ExpandText economicTypeNameText;
	private ExpandText categoryLabelText;
	private ExpandText gridNameText;
	private ExpandText corAddrText;
	private ExpandText zipCodeText;
	private ExpandText representativeNameText;
	private ExpandText corRsTelText;
	private ExpandText sceneRsNameText;
	private ExpandText sceneTelText;
	private ExpandText sceneDutyText;
	private Button corpDetailButton;
	private RemoteDataService remoteDataService;
	private Map<String, String> extraParams = new HashMap<String, String>();

	@Override
	protected void initViews() {
		titleView = (BaseTitleView) findViewById(R.id.titleView);
		titleView.setTitletText("环保检查详情");
		titleView.setRightButtonImage(R.drawable.hc_head_more);
		// menuPopup is built only in showActionMenu, and the button is hidden on the paths that
		// skip that method.
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuPopup.showAtCenter(getWindow().getDecorView().getRootView());
			}
		});
		baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
		// These fields are found by tag inside baseLayout rather than by id.
		unitScaleText = (ExpandText) baseLayout.findViewWithTag("unitScale"); // 单位规模
		corNameText = (ExpandText) baseLayout.findViewWithTag("corName");
		economicTypeNameText = (ExpandText) baseLayout.findViewWithTag("economicTypeName");
		categoryLabelText = (ExpandText) baseLayout.findViewWithTag("categoryLabel");
		gridNameText = (ExpandText) baseLayout.findViewWithTag("gridName");
		corAddrText = (ExpandText) baseLayout.findViewWithTag("corAddr");
		zipCodeText = (ExpandText) baseLayout.findViewWithTag("zipCode");
		representativeNameText = (ExpandText) baseLayout.findViewWithTag("representativeName");
		corRsTelText = (ExpandText) baseLayout.findViewWithTag("corRsTel");
		sceneRsNameText = (ExpandText) baseLayout.findViewWithTag("sceneRsName");
		sceneTelText = (ExpandText) baseLayout.findViewWithTag("sceneTel");
		sceneDutyText = (ExpandText) baseLayout.findViewWithTag("sceneDuty");
		corpDetailButton = (Button) findViewById(R.id.hbdetail_btn);

		baseInfoButton = (Button) findViewById(R.id.jbqk);
		baseInfoButton.setOnClickListener(this);
		waterButton = (Button) findViewById(R.id.shuiqk);
		waterButton.setOnClickListener(this);
		airButton = (Button) findViewById(R.id.qiqk);
		airButton.setOnClickListener(this);
		noiseButton = (Button) findViewById(R.id.shengqk);
		noiseButton.setOnClickListener(this);
		otherButton = (Button) findViewById(R.id.qtqk);
		otherButton.setOnClickListener(this);
		historyButton = (Button) findViewById(R.id.lsjl);
		historyButton.setOnClickListener(this);

		requestBo = new HouseRequestBo(context);
		remoteDataService = new RemoteDataService(context);
		
		// corpId is read when the button is clicked, so the value comes from the latest response,
		// including the legalId written by loadLegalInfo.
		corpDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            		Intent intent = new Intent(context, CorpNewDetailActivity.class);
					intent.putExtra("legalId", corpId);
					intent.putExtra("onlyRead", true);
					startActivity(intent);
            }
        });
		
	}

	@Override
	protected void initData() {

		// Without a checkId extra, no detail request is sent from this branch.
		if (getIntent().getStringExtra("checkId") != null) {
			checkId = getIntent().getStringExtra("checkId");
			params.put("checkId", checkId);
			DialogHelper.showLoading(context, "数据加载中...");

			// Runs asynchronously, so the fields it sets stay null until onSuccess2 runs and
			// button clicks before that forward nulls.
			requestBo.queryCheckDetail(params, new ResponseCallback(context) {
				@Override
				protected void onSuccess2(String result) {
					try {
						DialogHelper.dismissLoading(context);
						JSONObject json = new JSONObject(result);
						// org.json getJSONObject and getJSONArray throw when a key is missing, so
						// any absent section skips the remaining assignments and lands in the
						// catch block.
						json = json.getJSONObject("data");
						JSONObject d = json
								.getJSONObject("environmentCheckDetail");
						detailJson = d.toString();

						JSONObject dj = json
								.getJSONObject("environmentCheckInfo");
						corpId = JsonUtil.getStringOrEmpty(dj, "cbiId");
						siteType = JsonUtil.getStringOrEmpty(dj, "siteType");
						// Starts the second request; the loading dialog shown above is dismissed
						// again by that request's callbacks.
						loadLegalInfo(corpId);

						JSONArray dm = json.getJSONArray("items");
						itemsJson = dm.toString();
						domain = JsonUtil.getStringOrEmpty(json, "domain");
						JSONArray fj = json.getJSONArray("attaList");
						attaJson = fj.toString();

						// 评价
						if (!json.isNull("checkEvaluate")) {
							checkEvaluate = json.getJSONObject("checkEvaluate");

						}
						checkUserName = JsonUtil.getStringOrEmpty(d, "checkUserName");

					} catch (Exception e) {
						e.printStackTrace();
						TipsToast.showShortError(context, "数据加载失败");
					}

				}
			});

		}
		// The extra key is spelled "stautsValue", so callers must use that exact spelling. Both
		// extras must be present for the menu and history button to stay.
		if ((getIntent().getStringExtra("stautsValue") != null)
				&& (getIntent().getStringExtra("riskLevelLabel") != null)) {
			statusValue = getIntent().getStringExtra("stautsValue");
			riskLevelLabel = getIntent().getStringExtra("riskLevelLabel");
			showActionMenu();
		} else {
			titleView.setRightButtonVisibility(View.GONE);
			historyButton.setVisibility(View.INVISIBLE);
		}

		// With a conditionId, a second query runs alongside the one above and writes into the same
		// params map and fields.
		if (getIntent().getStringExtra("conditionId") != null) {
			loadCheckData(getIntent().getStringExtra("conditionId"), getIntent()
					.getStringExtra("checkId"));
		}
	}

	/**
	 * 加载企业基础信息
	 */
	public void loadLegalInfo(String legalId) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("legalId", legalId);
		// On success, an error is assumed whenever desc is non-empty, and the screen closes. If
		// desc is absent, getString throws and the catch block closes the screen as well.
		remoteDataService.queryStatistics(new ResultCallback() {
			@Override
			public void onSuccess(String result) {
				DialogHelper.dismissLoading(context);
				try {
					JSONObject json = new JSONObject(result);
					if (!TextUtils.isEmpty(json.getString("desc"))) {
						TipsToast.showShortError(context,
								json.getString("desc"));
						finish();
						return;
					}
					json = new JSONObject(result);
					json = json.getJSONObject("data");
					json = json.getJSONObject("legalInfo");
					// The map only serves the key and null checks below; a present but JSON-null
					// value counts as missing only if toLinkedHashMap maps it to null.
					Map jo = JsonUtil.toLinkedHashMap(json.toString());
					if (jo.containsKey("legalName")
							&& jo.get("legalName") != null) {
						corNameText.setValue(jo.get("legalName").toString());
					} else {
						TipsToast.showShortError(context, "初始化失败，请重新开启！");
						// Neither failure branch returns, so the legalId check still runs after
						// finish is requested.
						finish();
					}

					if (jo.containsKey("legalId") && jo.get("legalId") != null) {
						// This replaces the cbiId taken from the detail response with the
						// enterprise's own legalId.
						corpId = jo.get("legalId").toString();
					} else {
						TipsToast.showShortError(context, "初始化失败，请重新开启！");
						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					TipsToast.showShortError(context, "初始化失败，请重新开启！");
					finish();
				}

			}

			@Override
			public void onError(RequestError error) {
				DialogHelper.dismissLoading(context);
				TipsToast.showShortError(context, "初始化失败，请重新开启！");
				finish();
			}
		}, map);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);//必须存储新的intent，否者getIntent()将永远是第一个Intent
		if (intent.getStringExtra("conditionId") != null) {

			// The checkId field takes the conditionId extra. The menu actions later send this
			// value as checkId, while the request sends the intent's checkId under that key.
			checkId = getIntent().getStringExtra("conditionId");
			// Any checkId put by an earlier request is replaced by this intent's, or dropped when
			// the intent has none.
			params.remove("checkId");
			if (intent.getStringExtra("checkId") != null) {
				params.put("checkId", intent.getStringExtra("checkId"));
			}
			// Unlike initData, this path fills baseLayout from corBaseInfo and does not call
			// loadLegalInfo.
			params.put("conditionId", checkId);
			DialogHelper.showLoading(context, "数据加载中...");
			requestBo.queryCheckDetail(params, new ResponseCallback(context) {

				@Override
				protected void onSuccess2(String result) {
					try {
						DialogHelper.dismissLoading(context);
						JSONObject json = new JSONObject(result);
						json = json.getJSONObject("data");
						JSONObject cbi = json.getJSONObject("corBaseInfo");
						JSONObject cbie = cbi
								.getJSONObject("corpExtInfo");
						FormDataCollector.setValuesFromJson(baseLayout, cbi);
						// unitScale sits in the nested corpExtInfo object, which the form fill of
						// cbi does not reach, so it is set separately.
						unitScaleText.setValue(JsonUtil.getStringOrEmpty(cbie, "unitScale")); // 单位规模
																	
						JSONObject d = json
								.getJSONObject("environmentCheckDetail");
						detailJson = d.toString();

						JSONObject dj = json
								.getJSONObject("environmentCheckInfo");
						corpId = JsonUtil.getStringOrEmpty(dj, "cbiId");
						siteType = JsonUtil.getStringOrEmpty(dj, "siteType");

						JSONArray dm = json.getJSONArray("items");
						itemsJson = dm.toString();
						domain = JsonUtil.getStringOrEmpty(json, "domain");
						JSONArray fj = json.getJSONArray("attaList");
						attaJson = fj.toString();

						// 评价
						if (!json.isNull("checkEvaluate")) {
							checkEvaluate = json.getJSONObject("checkEvaluate");
						}
						checkUserName = JsonUtil.getStringOrEmpty(d, "checkUserName");

					} catch (Exception e) {
						e.printStackTrace();
						TipsToast.showShortError(context, "数据加载失败");
					}

				}

			});

		}

		// The extras are checked on intent but read through getIntent(); both are the same object
		// after setIntent above.
		if ((intent.getStringExtra("stautsValue") != null)
				&& (intent.getStringExtra("riskLevelLabel") != null)) {
			statusValue = getIntent().getStringExtra("stautsValue");
			riskLevelLabel = getIntent().getStringExtra("riskLevelLabel");
			showActionMenu();
			// Visibility is set back explicitly because an earlier intent may have hidden these
			// controls.
			titleView.setRightButtonVisibility(View.VISIBLE);
			historyButton.setVisibility(View.VISIBLE);
		} else {
			titleView.setRightButtonVisibility(View.GONE);
			historyButton.setVisibility(View.INVISIBLE);
		}

	}

	// 通过conditionId和checkId查询检查详情
	private void loadCheckData(String conditionId, String id) {

		// Both ids are required; with either one null no request is sent, but the controls below
		// are still hidden.
		if (conditionId != null && id != null) {
			params.put("conditionId", conditionId);
			params.put("checkId", id);
			DialogHelper.showLoading(context, "数据加载中...");
			requestBo.queryCheckDetail(params, new ResponseCallback(context) {
				@Override
				protected void onSuccess2(String result) {
					try {
						DialogHelper.dismissLoading(context);
						JSONObject json = new JSONObject(result);
						json = json.getJSONObject("data");
						JSONObject cbi = json.getJSONObject("corBaseInfo");
						JSONObject cbie = cbi
								.getJSONObject("corpExtInfo");
						// Fills the form views under baseLayout from the corBaseInfo object.
						FormDataCollector.setValuesFromJson(baseLayout, cbi);
						unitScaleText.setValue(JsonUtil.getStringOrEmpty(cbie, "unitScale")); // 单位规模
																	
						JSONObject d = json
								.getJSONObject("environmentCheckDetail");
						detailJson = d.toString();

						JSONObject dj = json
								.getJSONObject("environmentCheckInfo");
						corpId = JsonUtil.getStringOrEmpty(dj, "cbiId");
						siteType = JsonUtil.getStringOrEmpty(dj, "siteType");

						JSONArray dm = json.getJSONArray("items");
						itemsJson = dm.toString();
						domain = JsonUtil.getStringOrEmpty(json, "domain");
						JSONArray fj = json.getJSONArray("attaList");
						attaJson = fj.toString();

						// 评价
						if (!json.isNull("checkEvaluate")) {
							checkEvaluate = json.getJSONObject("checkEvaluate");
						}
						checkUserName = JsonUtil.getStringOrEmpty(d, "checkUserName");

					} catch (Exception e) {
						e.printStackTrace();
						TipsToast.showShortError(context, "数据加载失败");
					}

				}
			});

		}

		// This runs after initData's status branch, so the menu button and history button end up
		// hidden whenever a conditionId was supplied, even if the menu was built.
		titleView.setRightButtonVisibility(View.GONE);
		historyButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * 构建标题栏右侧的操作菜单
	 */
	private void showActionMenu() {
		// A new popup is created on each call, so items from an earlier status do not pile up. For
		// example, status "002" yields only 修改. Another status with risk "无隐患" yields only 评价, and
		// any other risk yields 复查 and 评价.
		menuPopup = new MenuPopup(context);
		if ("002".equals(statusValue)) {
			menuPopup.addItem("修改", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, HbCheckAddActivity.class);
					intent.putExtra("todoType", "update");
					intent.putExtra("checkId", checkId);
					intent.putExtra("cbiId", corpId);
					startActivity(intent);
					// The modify and recheck actions close this screen after launching the add
					// screen; the evaluation action leaves it open.
					finish();
					menuPopup.dismiss();
				}
			});
		}

        if (!"无隐患".equals(riskLevelLabel) && !"002".equals(statusValue)) {
			menuPopup.addItem("复查", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, HbCheckAddActivity.class);
					intent.putExtra("todoType", "check");
					intent.putExtra("checkId", checkId);
					intent.putExtra("cbiId", corpId);
					startActivity(intent);
					finish();
					menuPopup.dismiss();
				}
			});
		}

		if (!"002".equals(statusValue)) {
			menuPopup.addItem("评价", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							HbCheckEvaluateActivity.class);
					intent.putExtra("checkId", checkId);
					// The checkEvaluate extra is omitted when no evaluation was received, so the
					// receiving screen sees it as absent.
					if (checkEvaluate != null) {
						intent.putExtra("checkEvaluate", checkEvaluate.toString());
					}
					intent.putExtra("checkUserName", checkUserName);
					startActivity(intent);
					menuPopup.dismiss();
				}
			});
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_jj_hbcheck_detail;
	}

	@Override
	public void onClick(View v) {
		// Only the base-info button forwards the detail object; the water, air and noise buttons
		// send the items array under the same detailJson key. All of these except the
		// other-conditions button also send domain and the attachment list.
		if (v.getId() == R.id.jbqk) {
			Intent intent = new Intent(context, HbBaseDetailActivity.class);
			intent.putExtra("detailJson", detailJson);
			intent.putExtra("domain", domain);
			intent.putExtra("attrDetail", attaJson);
			startActivity(intent);
		} else if (v.getId() == R.id.shuiqk) {
			Intent intent = new Intent(context, HbShuiDetailActivity.class);
			intent.putExtra("detailJson", itemsJson);
			intent.putExtra("domain", domain);
			intent.putExtra("attrDetail", attaJson);
			startActivity(intent);

		} else if (v.getId() == R.id.qiqk) {
			Intent intent = new Intent(context, HbQiDetailActivity.class);
			intent.putExtra("detailJson", itemsJson);
			intent.putExtra("domain", domain);
			intent.putExtra("attrDetail", attaJson);
			startActivity(intent);

		} else if (v.getId() == R.id.shengqk) {
			Intent intent = new Intent(context, HbShengDetailActivity.class);
			intent.putExtra("detailJson", itemsJson);
			intent.putExtra("domain", domain);
			intent.putExtra("attrDetail", attaJson);
			startActivity(intent);

		} else if (v.getId() == R.id.qtqk) {
			Intent intent = new Intent(context, HbOtherDetailActivity.class);
			intent.putExtra("detailJson", itemsJson);
			startActivity(intent);

		} else if (v.getId() == R.id.lsjl) {
			// History is looked up by enterprise and site type rather than by inspection, so it
			// uses corpId, which loadLegalInfo may already have replaced.
			Intent intent = new Intent(context, HbHistoryDetailActivity.class);
			intent.putExtra("cbiId", corpId);
			intent.putExtra("siteType", siteType);
			startActivity(intent);

		}
	}

}
