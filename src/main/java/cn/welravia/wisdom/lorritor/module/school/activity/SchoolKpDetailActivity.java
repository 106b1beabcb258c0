/*
 * Shows the details of a key person near a school. initData fetches the person by the "kpId"
 * extra, fills the form from data.detail and sets the focus flag. It also takes ciRsId from that
 * detail and sends a second request through FamilyApi. The second reply carries code dictionaries,
 * which are stored in the DataManager singleton, and nested objects. fillDetails walks those
 * objects, and fillField writes each value into the view tagged "object.field", translating coded
 * values through the stored dictionaries. Birthday and family number are written last, from the
 * same reply.
 */
package cn.welravia.wisdom.lorritor.module.school.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import app.api.family.FamilyApi;

import net.RequestError;

import api.SchoolApi;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.DialogHelper;

/**
 * 关键人口详情
 * 
 */
public class SchoolKpDetailActivity extends BaseActivity {

	private BaseTitleView titleBar;
	private LinearLayout contentLayout;
	private ExpandText isFocusText;
	private ExpandText birthdayText;
	private ExpandText familySnText;
	private SchoolApi request;
	private FamilyApi personRequest;
	private Map<String, String> params = new HashMap<String, String>();
	private String kpId;
	/**
	 * Taken from the first reply's detail; the second request needs it, which is why that request
	 * is started inside the first callback.
	 */
	private String ciRsId;
    private String rawResponse;
	private ExpandText identityCardText;

	@Override
	protected int getLayoutId() {
		return R.layout.school_kp_detail_item;
	}

	@Override
	protected void initView() {
		titleBar = (BaseTitleView) findViewById(R.id.titlebar);
		titleBar.setTitletText("周边重点人员详情");
		titleBar.setRightButtonVisibility(View.GONE);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		request = new SchoolApi(context);
		personRequest = new FamilyApi(context);
		identityCardText = (ExpandText) findViewById(R.id.identityCard);
		isFocusText = (ExpandText) contentLayout.findViewWithTag("isFocus");
		birthdayText = (ExpandText) findViewById(R.id.birthday);
		familySnText = (ExpandText) findViewById(R.id.familySn);
	}

	@Override
	protected void initData() {
		// When there is no "kpId" extra, no request is sent and the form stays empty.
		if (getIntent().getStringExtra("kpId") != null) {
			kpId = getIntent().getStringExtra("kpId");
			params.put("kpId", kpId);
			DialogHelper.showLoading(context);
			request.fetchKpDetail(params, new ResponseCallback(context) {
				@Override
				protected void onSuccess2(String response) {
					DialogHelper.dismissLoading(SchoolKpDetailActivity.this.context);
					try {
						JSONObject obj = new JSONObject(response);
						obj = obj.getJSONObject("data");
						JSONObject objDetail = obj.getJSONObject("detail");
						ciRsId = JsonUtil
								.getStringOrEmpty(objDetail, "ciRsId");
						personRequest.fetchAuditByCiRsId(ciRsId,
								new ResponseCallback(SchoolKpDetailActivity.this.context) {

									@Override
									public void onSuccess2(String response) {
										DialogHelper.dismissLoading(SchoolKpDetailActivity.this.context);
										String birthDay = "";
										String familySn = "";
										try {
											JSONObject jsonObject1 = new JSONObject(
													response);
											JSONObject objDetail = jsonObject1
													.getJSONObject("data");
											// These dictionaries are stored before fillDetails
											// runs below, because fillField reads the gender,
											// marital status, education, politics and type
											// dictionaries back from DataManager. If a
											// JSONException stops this block partway, the later
											// setters are skipped, and those lookups see whatever
											// DataManager already held.
											DataManager
													.getInstance()
													.setEducationLevelDC(
															DictListUtils
																	.parseItemsFromObject(
																			objDetail,
																			"educationLevelDC"));
											DataManager
													.getInstance()
													.setMaritalStatusDC(
															DictListUtils
																	.parseItemsFromObject(
																			objDetail,
																			"maritalStatusDC"));
											DataManager
													.getInstance()
													.setJtPoliticsDC(
															DictListUtils
																	.parseItemsFromObject(
																			objDetail,
																			"jtPoliticsDC"));
											DataManager
													.getInstance()
													.setHouseholderRelationDC(
															DictListUtils
																	.parseItemsFromObject(
																			objDetail,
																			"householderRelationDC"));
											DataManager.getInstance()
													.setTypeDC(
															DictListUtils
																	.parseItemsFromObject(
																			objDetail,
																			"typeDC"));
											DataManager
													.getInstance()
													.setGenderDC(
															DictListUtils
																	.parseItemsFromObject(
																			objDetail,
																			"genderDC"));
											DataManager
													.getInstance()
													.setReligionDC(
															DictListUtils
																	.parseItemsFromObject(
																			objDetail,
																			"religionDC"));
											DataManager
													.getInstance()
													.setHouseResideDC(
															DictListUtils
																	.parseItemsFromObject(
																			objDetail,
																			"houseResideDC"));
											DataManager
													.getInstance()
													.setRegistryNewPropertyDC(
															DictListUtils
																	.parseItemsFromObject(
																			objDetail,
																			"registryNewPropertyDC"));
											DataManager
													.getInstance()
													.setRegistryOldPropertyDC(
															DictListUtils
																	.parseItemsFromObject(
																			objDetail,
																			"registryOldPropertyDC"));
											DataManager
													.getInstance()
													.setHouseSourceDC(
															DictListUtils
																	.parseItemsFromObject(
																			objDetail,
																			"houseSourceDC"));
											JSONObject cirs = objDetail
													.getJSONObject("cirs");
											JsonUtil.toLinkedHashMap(cirs
													.toString());
											JSONObject partyIndividual = objDetail
													.getJSONObject("partyIndividual");
											// A missing object or key here throws JSONException
											// and skips the rest of the block. For example, a
											// reply with no homeinfo leaves birthDay and familySn
											// empty and the identity-card view untouched.
											JSONObject homeinfo = objDetail
													.getJSONObject("homeinfo");
											String certTypeCN = partyIndividual
													.getString("certTypeCN");
											birthDay = partyIndividual
													.getString("birthday");
											familySn = homeinfo
													.getString("familySn");
											// Blank values and the literal text "null" are
											// skipped, so the view keeps its current text in those
											// cases.
											if (!StringUtil
													.isBlankOrNullString(certTypeCN)
													&& !"null"
															.equals(certTypeCN)) {
												identityCardText
														.setText(certTypeCN);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										rawResponse = response;
										Map<String, Object> dataMap;
										Object data;
										// The same reply is parsed again into plain maps, apart
										// from the JSONException handling above. Only a "data"
										// value that is a map is walked.
										dataMap = (Map<String, Object>) JsonUtil
												.fromJsonAuto(response);
										data = dataMap.get("data");
										if (data instanceof Map) {
											fillDetails(
													(Map<String, Object>) data,
													contentLayout);
										}
										// Set last, so these values replace anything fillDetails
										// wrote to these views. They are empty strings when
										// parsing failed. A birthday that is not a timestamp is shown as it is.
										birthdayText.setValue(StringUtil.defaultIfBlank(DateUtils.formatTimestamp(birthDay), birthDay));
										familySnText.setValue(familySn);
									}

									@Override
									public void onError(RequestError error) {
										DialogHelper.dismissLoading(SchoolKpDetailActivity.this.context);
									}

								});
						// Only the exact string "1" shows "是"; an empty value or any other value
						// shows "否".
						String isFocus = JsonUtil.getStringOrEmpty(objDetail,
								"isFocus");
						FormViewHelper
								.setValuesFromJson(contentLayout, objDetail);
						if ("1".equals(isFocus)) {
							isFocusText.setValue("是");
						} else {
							isFocusText.setValue("否");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	
	/**
	 * Only the map-valued entries of data are walked. Each inner key is joined to its outer key to
	 * form a view tag; for example, data.partyIndividual.gender looks for the view tagged
	 * "partyIndividual.gender". Top-level values that are not maps are ignored.
	 */
	private void fillDetails(Map<String, Object> dataMap, View contentView) {
		for (String key : dataMap.keySet()) {
			if (dataMap.get(key) instanceof Map) {
				Map<String, Object> map = (Map<String, Object>) dataMap.get(key);
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					// findViewWithTag gives null when no view has the tag; fillField then does
					// nothing, because null passes neither of its instanceof checks.
					View view = contentView.findViewWithTag(key + "." + entry.getKey());
					fillField(view, entry);
				}
			}

		}
	}

	/**
	 * Chooses how to show a value from the inner key alone, not the full tag, so "gender" under
	 * any object is translated through the gender dictionary. Null values, and views that are
	 * neither ExpandText nor ImageView, are left unchanged.
	 */
	private void fillField(View view, Map.Entry<String, Object> entry) {
		if (entry == null) {
			return;
		}

		String key = entry.getKey();
		Object valueObj = entry.getValue();

		if (valueObj != null) {
			if (view instanceof ExpandText) {
				ExpandText et = (ExpandText) view;
				// Key matching ignores case, so "Gender" and "GENDER" take this branch as well.
				if ("gender".equalsIgnoreCase(key)) {
					et.setValue(DictListUtils
							.findTextByValue(
									DataManager.getInstance().getGenderDC(),
									valueObj.toString()));
				} else if ("maritalStatus".equalsIgnoreCase(key)) {
					et.setValue(DictListUtils
							.findTextByValue(
									DataManager.getInstance()
											.getMaritalStatusDC(),
									valueObj.toString()));
				} else if ("educationLevel".equalsIgnoreCase(key)) {
					et.setValue(DictListUtils
							.findTextByValue(
									DataManager.getInstance()
											.getEducationLevelDC(),
									valueObj.toString()));
				} else if ("jtPolitics".equalsIgnoreCase(key)) {
					et.setValue(DictListUtils
							.findTextByValue(
									DataManager.getInstance().getJtPoliticsDC(),
									valueObj.toString()));
				} else if ("isMaster".equalsIgnoreCase(key)
						|| "isLeaveReside".equalsIgnoreCase(key)
						|| "isAccess".equalsIgnoreCase(key)) {
					// The three flag keys share one yes/no lookup in the array resource, keyed by
					// the raw value's text.
					et.setValue(DictListUtils.lookupTextFromArray(context,
							R.array.array_yes_and_no, valueObj.toString()));
				} else if ("birthday".equalsIgnoreCase(key)) {
					String timestamp = DateUtils.formatTimestamp(valueObj
							.toString());
					et.setValue(timestamp);
				}

				else if ("ciRsId".equalsIgnoreCase(key)) {
					// 忽略ciRsId
				} else if ("identityType".equalsIgnoreCase(key)) {
					// Codes other than 1, 2 and 3 leave the view's current value unchanged.
					if (valueObj.toString().equalsIgnoreCase("1")) {
						et.setValue("城镇居民");
					} else if (valueObj.toString().equalsIgnoreCase("2")) {
						et.setValue("农村居民");
					} else if (valueObj.toString().equalsIgnoreCase("3")) {
						et.setValue("未成年人");
					}
				} else if ("type".equalsIgnoreCase(key)) {
					et.setValue(DictListUtils.findTextByValue(
							DataManager.getInstance().getTypeDC(),
							valueObj.toString()));
				} else {
					// Any other key is shown as its toString; for example, a number 12 shows as
					// "12".
					et.setValue(valueObj.toString());
				}
			} else if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				// The view's tag is cast to String. Only the view tagged "partyIndividual.picUrl",
				// in any letter case, loads an image, and its URL goes through
				// FileUtils.normalizeUrl first.
				String picUrlKey = (String) imageView.getTag();
				if ("partyIndividual.picUrl".equalsIgnoreCase(picUrlKey)) {
					String imageUrl = FileUtils.normalizeUrl(valueObj
							.toString());
					ImageHelper.displayImage3(imageUrl, imageView);
				}
			}
		}

	}
}
