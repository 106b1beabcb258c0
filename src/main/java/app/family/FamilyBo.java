/*
 * Business logic for the family screens: it reads and fills a family edit form, sends add, update,
 * delete, unbind, member-list and generic requests, and turns server replies into toasts,
 * navigation and adapter updates. Most methods cast mContext (from BaseBo) to Activity; they look
 * up widgets in its layout, show a loading dialog and start activities, so they need an Activity
 * context. fillFromJson, fillFromMap and saveFamily each look up the form widgets again at their
 * start, so none of them relies on another having run first. Replies are parsed into
 * FamilyListResp with Gson, except the member list, which is read as raw JSON; status, data and
 * resultCode decide between a success path and an error toast. memberAdapter is set only by the
 * three-argument constructor, and loadMembers and unbindFamily both use it.
 */
package app.family;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.http.HttpRequest;

import callback2.ResultCallback;

import app.dialog.TipsToast;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.Logger;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.ListCountView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandLocalText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.module.family.activity.FamilyListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.FamilyListResp;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import app.config.ApiUrls;

import callback2.ErrorToaster;
import http2.ResponseCallback;
import ui.family.FamilyMemberAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家庭 事务逻辑类
 */
public class FamilyBo extends BaseBo {

	private ListCountView listCountView;

	/**
	 * This and the widget fields below stay null until fillFromJson, fillFromMap or saveFamily
	 * looks them up by view id in the hosting Activity. Each of those methods assigns all thirteen
	 * again, so the fields always point into the current layout.
	 */
	private ExpandSpinner zeroEmployedSpinner; // 零就业

	private ExpandSpinner lowIncomeSpinner; // 低保户

	private ExpendSelectTree orgTree; // 网格树

	private ExpandEditText familySnInput; // 家庭编号

	private ExpandEditText familyNameInput; // 户主姓名

	private ExpandEditText familyPhoneInput; // 联系电话

	private ExpandDatePicker inTimePicker; // 生效时间

	private ExpandDatePicker outTimePicker; // 失效时间

	private ExpandEditText archivesSnInput; // 档案编号

	private ExpandEditText hukouSnInput; // 户口簿编号

	private ExpandEditText familyDescInput; // 家庭描述

	private ExpandLocalText familyAddrInput; // 家庭地址

	private ExpandEditText familyHoldAddrInput; // 户主地址

	/**
	 * loadMembers appends rows to this adapter's dataList, and unbindFamily removes its
	 * selectedItems from it. Both dereference it, so an instance built with either of the shorter
	 * constructors must not call them.
	 */
	private FamilyMemberAdapter memberAdapter;

	private ListViewNoScroll memberListView;

	/**
	 * This is the only constructor that supplies the member adapter and list view that the member
	 * methods need.
	 */
	public FamilyBo(Context context, FamilyMemberAdapter memberAdapter,
			ListViewNoScroll memberListView) {
		super(context);
		this.memberAdapter = memberAdapter;
		this.memberListView = memberListView;
	}

	public FamilyBo(Activity activity) {
		super(activity);
	}

	/**
	 * submitForm and sendPostRequest pass mContext to RequestHelper without casting it. The other
	 * instance methods cast it to Activity, so they fail with a non-Activity context.
	 */
	public FamilyBo(Context context) {
		super(context);
	}

	/**
	 * The whole method sits inside one catch-all, so malformed JSON, a missing view or a
	 * non-Activity context only prints a stack trace. Any widgets not yet set keep their previous
	 * contents.
	 */
	public void fillFromJson(String jsonStr) {
		try {
			zeroEmployedSpinner = (ExpandSpinner) ((Activity) mContext)
					.findViewById(R.id.ljy);
			lowIncomeSpinner = (ExpandSpinner) ((Activity) mContext)
					.findViewById(R.id.dbh);
			orgTree = (ExpendSelectTree) ((Activity) mContext)
					.findViewById(R.id.orgType);
			familySnInput = (ExpandEditText) ((Activity) mContext)
					.findViewById(R.id.familySn);
			familyNameInput = (ExpandEditText) ((Activity) mContext)
					.findViewById(R.id.familyName);
			familyPhoneInput = (ExpandEditText) ((Activity) mContext)
					.findViewById(R.id.familyPhone);
			archivesSnInput = (ExpandEditText) ((Activity) mContext)
					.findViewById(R.id.danganSn);
			hukouSnInput = (ExpandEditText) ((Activity) mContext)
					.findViewById(R.id.hukouSn);
			familyDescInput = (ExpandEditText) ((Activity) mContext)
					.findViewById(R.id.familyDesc);
			familyAddrInput = (ExpandLocalText) ((Activity) mContext)
					.findViewById(R.id.familyAddr);
			familyHoldAddrInput = (ExpandEditText) ((Activity) mContext)
					.findViewById(R.id.familyHoldAddr);
			inTimePicker = (ExpandDatePicker) ((Activity) mContext)
					.findViewById(R.id.inTime);
			outTimePicker = (ExpandDatePicker) ((Activity) mContext)
					.findViewById(R.id.outTime);

			// The JSON is parsed only after every lookup. If parsing fails, the widgets are bound
			// but none of them is filled.
			JSONObject itemObject = new JSONObject(jsonStr);

			// The spinners are matched by the stored value rather than by position. saveFamily
			// sends back getSelectedItemValue, so a value read here goes out unchanged on save.
			zeroEmployedSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(
					itemObject, "zeroEmployed"));
			lowIncomeSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(
					itemObject, "lowIncome"));

			familySnInput.setValue(JsonUtil.getStringOrEmpty(itemObject,
					"familySn"));
			familyNameInput.setValue(JsonUtil.getStringOrEmpty(itemObject,
					"familyName"));
			// The JSON keys differ from the map keys used in fillFromMap. Here they are
			// familyName, familyAddress and householderAddress; there they are name, address and
			// location. Each source needs its own key set.
			familyPhoneInput.setValue(JsonUtil.getStringOrEmpty(itemObject,
					"telephone"));

			archivesSnInput.setValue(JsonUtil.getStringOrEmpty(itemObject,
					"archivesNo"));
			hukouSnInput.setValue(JsonUtil.getStringOrEmpty(itemObject,
					"householderNo"));
			familyDescInput.setValue(JsonUtil.getStringOrEmpty(itemObject,
					"familyDesc"));

			familyAddrInput.setValue(JsonUtil.getStringOrEmpty(itemObject,
					"familyAddress"));
			familyHoldAddrInput.setValue(JsonUtil.getStringOrEmpty(itemObject,
					"householderAddress"));

			inTimePicker.setValue(JsonUtil.getStringOrEmpty(itemObject,
					"inureTime"));
			outTimePicker.setValue(JsonUtil.getStringOrEmpty(itemObject,
					"expireTime"));

			// The grid tree is hidden whenever an existing record is shown. The update path of
			// saveFamily takes orgId and orgCode from its arguments, not from this tree.
			orgTree.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * <p>
	 * Description: 填充家庭字段
	 * </p>
	 * 
	 * @param map
	 */
	public void fillFromMap(HashMap<String, String> map) {
		// Unlike fillFromJson, this method has no try block. A missing view or a non-Activity
		// context throws to the caller. Absent map keys give null, which is passed straight to
		// each setValue.
		zeroEmployedSpinner = (ExpandSpinner) ((Activity) mContext)
				.findViewById(R.id.ljy);
		lowIncomeSpinner = (ExpandSpinner) ((Activity) mContext)
				.findViewById(R.id.dbh);
		orgTree = (ExpendSelectTree) ((Activity) mContext)
				.findViewById(R.id.orgType);
		familySnInput = (ExpandEditText) ((Activity) mContext)
				.findViewById(R.id.familySn);
		familyNameInput = (ExpandEditText) ((Activity) mContext)
				.findViewById(R.id.familyName);
		familyPhoneInput = (ExpandEditText) ((Activity) mContext)
				.findViewById(R.id.familyPhone);
		archivesSnInput = (ExpandEditText) ((Activity) mContext)
				.findViewById(R.id.danganSn);
		hukouSnInput = (ExpandEditText) ((Activity) mContext)
				.findViewById(R.id.hukouSn);
		familyDescInput = (ExpandEditText) ((Activity) mContext)
				.findViewById(R.id.familyDesc);
		familyAddrInput = (ExpandLocalText) ((Activity) mContext)
				.findViewById(R.id.familyAddr);
		familyHoldAddrInput = (ExpandEditText) ((Activity) mContext)
				.findViewById(R.id.familyHoldAddr);
		inTimePicker = (ExpandDatePicker) ((Activity) mContext)
				.findViewById(R.id.inTime);
		outTimePicker = (ExpandDatePicker) ((Activity) mContext)
				.findViewById(R.id.outTime);

		if ("1".equals(map.get("zeroEmployed"))) {

		} else if ("0".equals(map.get("zeroEmployed"))) {

		}

		if ("1".equals(map.get("lowIncome"))) {

		} else if ("0".equals(map.get("lowIncome"))) {

		}

		// Only the two flags are logged. They are written into neither spinner here.
		Logger.debug("ljy:" + map.get("zeroEmployed") + " ,dbh:"
				+ map.get("lowIncome"));

		familySnInput.setValue(map.get("familySn"));
		familyNameInput.setValue(map.get("name"));
		familyPhoneInput.setValue(map.get("telephone"));

		archivesSnInput.setValue(map.get("archivesNo"));
		hukouSnInput.setValue(map.get("householderNo"));
		familyDescInput.setValue(map.get("familyDesc"));

		familyAddrInput.setValue(map.get("address"));
		familyHoldAddrInput.setValue(map.get("location"));

		inTimePicker.setValue(map.get("inureTime"));
		outTimePicker.setValue(map.get("expireTime"));

		orgTree.setVisibility(View.GONE);
	}

	/**
	 * 
	 * <p>
	 * Description: 保存家庭
	 * </p>
	 * 
	 * @param action
	 * @param familyCode
	 * @param orgCode
	 */
	public void saveFamily(final String action, final String familyCode,
			String orgCode, String code) {
		// The widgets are looked up again here, so saving works even if no fill method ran on this
		// instance.
		zeroEmployedSpinner = (ExpandSpinner) ((Activity) mContext)
				.findViewById(R.id.ljy);
		lowIncomeSpinner = (ExpandSpinner) ((Activity) mContext)
				.findViewById(R.id.dbh);
		orgTree = (ExpendSelectTree) ((Activity) mContext)
				.findViewById(R.id.orgType);
		familySnInput = (ExpandEditText) ((Activity) mContext)
				.findViewById(R.id.familySn);
		familyNameInput = (ExpandEditText) ((Activity) mContext)
				.findViewById(R.id.familyName);
		familyPhoneInput = (ExpandEditText) ((Activity) mContext)
				.findViewById(R.id.familyPhone);
		archivesSnInput = (ExpandEditText) ((Activity) mContext)
				.findViewById(R.id.danganSn);
		hukouSnInput = (ExpandEditText) ((Activity) mContext)
				.findViewById(R.id.hukouSn);
		familyDescInput = (ExpandEditText) ((Activity) mContext)
				.findViewById(R.id.familyDesc);
		familyAddrInput = (ExpandLocalText) ((Activity) mContext)
				.findViewById(R.id.familyAddr);
		familyHoldAddrInput = (ExpandEditText) ((Activity) mContext)
				.findViewById(R.id.familyHoldAddr);
		inTimePicker = (ExpandDatePicker) ((Activity) mContext)
				.findViewById(R.id.inTime);
		outTimePicker = (ExpandDatePicker) ((Activity) mContext)
				.findViewById(R.id.outTime);

		// 显示等待提示
		DialogHelper.showLoading(((Activity) mContext), "正在保存...");

		HttpRequest request2 = null;
		// 添加家庭
		if ("add".equals(action)) {
			// When adding, the grid comes from the visible tree. Its value becomes orgId and its
			// description becomes orgCode.
			request2 = new HttpRequest(ApiUrls.ADD_FAMILY_URL);
			request2.setParam("orgId", orgTree.getValue());
			request2.setParam("orgCode", orgTree.getDesc());
		} else {
			// Any action other than "add", including null, takes the update path. Here familyCode
			// is sent as familyId, and the org fields come from the orgCode and code arguments.
			request2 = new HttpRequest(ApiUrls.UPDATE_FAMILY_URL);
			request2.setParam("familyId", familyCode);
			request2.setParam("orgId", orgCode);
			request2.setParam("orgCode", code);
		}

		RequestHelper.addCommonParams(request2, (Activity) mContext);

		request2.setParam("familySn", familySnInput.getValue()); // 家庭编号
		request2.setParam("familyName", familyNameInput.getValue()); // 户主姓名
		request2.setParam("telephone", familyPhoneInput.getValue()); // 户主电话
		request2.setParam("inureTime", inTimePicker.getValue()); // 有效时间起
		request2.setParam("expireTime", outTimePicker.getValue()); // 有效时间止
		request2.setParam("archivesNo", archivesSnInput.getValue()); // 档案编号
		request2.setParam("householderNo", hukouSnInput.getValue()); // 户口簿编号
		
		// The spinners send their selected item's value, the same form that setSelectedByValue
		// accepts in fillFromJson.
		request2.setParam("zeroEmployed", zeroEmployedSpinner.getSelectedItemValue()); // 零就业
		request2.setParam("lowIncome", lowIncomeSpinner.getSelectedItemValue()); // 低保

		request2.setParam("familyDesc", familyDescInput.getValue()); // 家庭描述

		request2.setParam("familyAddress", familyAddrInput.getValue()); // 家庭地址
		request2.setParam("householderAddress", familyHoldAddrInput.getValue()); // 户主地址

		ResponseCallback callBack = new ResponseCallback(
				(Activity) mContext) {

			@Override
			public void onSuccess2(String resultJson) {
				// The loading dialog is dismissed before the reply is examined, so it is closed
				// whichever branch follows.
				DialogHelper.dismissLoading((Activity) FamilyBo.this.mContext);
				Type type2 = new TypeToken<FamilyListResp>() {
				}.getType();
				Gson gson2 = new Gson();
				FamilyListResp familyListResp2 = gson2.fromJson(resultJson,
						type2);
				// Only data and its resultCode decide the outcome here; status is not read. Null
				// data shows the server's desc as an error and leaves the form open.
				if (familyListResp2.getData() != null) {
					// A resultCode of 0 counts as success. The server's desc is toasted, and the
					// user is sent back to the family list.
					if (familyListResp2.getData().getResultCode() == 0) {
						TipsToast.showShortSuccess((Activity) FamilyBo.this.mContext,
								familyListResp2.getDesc());

						// 返回家庭列表界面
						Intent intent = new Intent();
						intent.setClass((Activity) FamilyBo.this.mContext,
								FamilyListActivity.class);
						// With CLEAR_TOP, if FamilyListActivity is already in the task, the
						// activities above it, including this form, are finished and the list
						// comes to the front. The DataMgr flag set right after that asks the list
						// to refresh.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						((Activity) FamilyBo.this.mContext).startActivity(intent);

						// 设置刷新
						DataMgr.getInstance().setRefreshList(true);
					} else {
						// 显示失败信息
						TipsToast.showShortError((Activity) FamilyBo.this.mContext,
								familyListResp2.getDesc());
					}
				} else {
					TipsToast.showShortError((Activity) FamilyBo.this.mContext,
							familyListResp2.getDesc());
				}
			}

		};

		// The request runs asynchronously, so this method returns before any reply arrives.
		getAsyncHttpTask(request2, callBack).execute();
	}

	/**
	 * 
	 * <p>
	 * Description: 提交表单
	 * </p>
	 * 
	 * @param map
	 * @param callBack
	 */
	public void submitForm(Map<String, String> map, ResultCallback callBack) {
		// A null map does nothing at all: no request is sent and the callback is never called.
		if (map != null) {
			HttpRequest request2 = null;
			// 添加家庭
			if ("add".equals(map.get("todoType"))) {
				request2 = new HttpRequest(ApiUrls.ADD_FAMILY_URL, "post", "utf-8");
			} else {
				request2 = new HttpRequest(ApiUrls.UPDATE_FAMILY_URL, "post", "utf-8");
			}
			RequestHelper.addCommonParams2(request2, mContext);
			request2.setParams(map);
			getAsyncHttpTask(request2, callBack).execute();
		}
	}

	/**
	 * 
	 * <p>
	 * Description: 删除家庭
	 * </p>
	 * 
	 * @param familyId
	 */
	public void deleteFamily(String familyId) {
		// This variant stays on the current screen. On success it shows a fixed message instead of
		// the server's desc.
		DialogHelper.showLoading(((Activity) mContext), "正在删除...");
		HttpRequest request2 = new HttpRequest(ApiUrls.DELETE_FAMILY_URL);
		RequestHelper.addCommonParams(request2, (Activity) mContext);
		request2.setParam("familyId", familyId);
		ResponseCallback callBack = new ResponseCallback(
				(Activity) mContext) {

			@Override
			public void onSuccess2(String resultJson) {
				DialogHelper.dismissLoading((Activity) FamilyBo.this.mContext);
				Type type2 = new TypeToken<FamilyListResp>() {
				}.getType();
				Gson gson2 = new Gson();
				FamilyListResp familyListResp2 = gson2.fromJson(resultJson,
						type2);

				// Unlike saveFamily, status is checked first. A status of 0 with null data falls
				// through both inner branches and shows no toast.
				if (familyListResp2.getStatus() == 0) {
					if (familyListResp2.getData() != null) {
						if (familyListResp2.getData().getResultCode() == 0) {
							TipsToast.showShortSuccess((Activity) FamilyBo.this.mContext,
									"删除成功！");
						} else {
							// 显示失败信息
							TipsToast.showShortError((Activity) FamilyBo.this.mContext,
									familyListResp2.getDesc());
						}
					}
				} else {
					TipsToast.showShortError((Activity) FamilyBo.this.mContext,
							familyListResp2.getDesc());
				}

			}

		};

		getAsyncHttpTask(request2, callBack).execute();
	}

	/**
	 * 
	 * <p>
	 * Description: 删除家庭并返回列表
	 * </p>
	 * 
	 * @param familyId
	 */
	public void deleteFamilyAndReturn(String familyId) {
		// The checks match deleteFamily. On success this variant also leaves the current screen.
		DialogHelper.showLoading((Activity) mContext, "正在删除...");
		HttpRequest request2 = new HttpRequest(ApiUrls.DELETE_FAMILY_URL);
		RequestHelper.addCommonParams(request2, (Activity) mContext);
		request2.setParam("familyId", familyId);
		ResponseCallback callBack = new ResponseCallback(
				(Activity) mContext) {

			@Override
			public void onSuccess2(String resultJson) {
				DialogHelper.dismissLoading((Activity) FamilyBo.this.mContext);
				Type type2 = new TypeToken<FamilyListResp>() {
				}.getType();
				Gson gson2 = new Gson();
				FamilyListResp familyListResp2 = gson2.fromJson(resultJson,
						type2);
				if (familyListResp2.getStatus() == 0) {
					if (familyListResp2.getData() != null) {
						if (familyListResp2.getData().getResultCode() == 0) {
							TipsToast.showShortSuccess((Activity) FamilyBo.this.mContext,
									familyListResp2.getDesc());

							// 返回家庭列表界面
							Intent intent = new Intent((Activity) FamilyBo.this.mContext,
									FamilyListActivity.class);
							// setFlags replaces the flags of this new intent, leaving only
							// CLEAR_TOP. The explicit finish() then closes the current Activity
							// even if CLEAR_TOP did not already remove it.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							((Activity) FamilyBo.this.mContext).startActivity(intent);
							((Activity) FamilyBo.this.mContext).finish();
						} else {
							// 显示失败信息
							TipsToast.showShortError((Activity) FamilyBo.this.mContext,
									familyListResp2.getDesc());
						}
					}
				} else {
					// 显示失败信息
					TipsToast.showShortError((Activity) FamilyBo.this.mContext,
							familyListResp2.getDesc());
				}

			}

		};

		getAsyncHttpTask(request2, callBack).execute();
	}

	/**
	 * 
	 * <p>
	 * Description: 发送请求，参数整体提交
	 * </p>
	 * 
	 * @param map
	 * @param callBack
	 */
	public void sendPostRequest(Map<String, String> map, ResultCallback callBack) {
		// No loading dialog or reply handling happens here; the caller's callback owns all UI. The
		// map is handed over whole, as in submitForm.
		HttpRequest request2 = new HttpRequest(ApiUrls.POST_REQUEST_URL);
		RequestHelper.addCommonParams2(request2, mContext);
		request2.setParams(map);
		getAsyncHttpTask(request2, callBack).execute();
	}

	/**
	 * 
	 * <p>
	 * Description: 发送请求，参数逐项添加
	 * </p>
	 * 
	 * @param map
	 * @param callBack
	 */
	public void sendGetRequest(Map<String, String> map, ResultCallback callBack) {
		// Parameters are added one at a time after the common ones. For example, {a=1, b=2}
		// results in two setParam calls, and a null map sends only the common parameters.
		HttpRequest request2 = new HttpRequest(ApiUrls.GET_REQUEST_URL);
		RequestHelper.addCommonParams(request2, (Activity) mContext);
		if (map != null) {
			for (String key : map.keySet()) {
				request2.setParam(key, map.get(key));
			}
		}
		getAsyncHttpTask(request2, callBack).execute();
	}

	/**
	 * 
	 * <p>
	 * Description: 加载家庭成员
	 * </p>
	 * 
	 * @param familySn
	 *            　家庭编号
	 * @param orgCode
	 *            网格编号
	 * @param familyId
	 */
	public void loadMembers(final String familySn, final String orgCode,
			final String familyId) {
		// 请求数据
		HttpRequest request2 = new HttpRequest(ApiUrls.FAMILY_MEMBERS_URL);

		RequestHelper.addCommonParams(request2, (Activity) mContext);
		request2.setParam("familySn", familySn);
		request2.setParam("orgCode", orgCode);
		request2.setParam("familyId", familyId);

		// The dialog is shown without a message, unlike the delete and save methods.
		DialogHelper.showLoading(((Activity) mContext));
		ResponseCallback callBack = new ResponseCallback(
				(Activity) mContext) {

			@Override
			public void onSuccess2(String resultJson) {
				DialogHelper.dismissLoading((Activity) FamilyBo.this.mContext);
				// 解析返回的家庭成员数据，获取成员列表数据列表
				try {
					DialogHelper.dismissLoading((Activity) FamilyBo.this.mContext);
					// Any parse failure lands in the catch below and shows the generic error toast
					// instead of the server's message. That includes a missing status, data or
					// itemList key.
					JSONObject responseObj = new JSONObject(resultJson);
					int status = responseObj.getInt("status");

					if (status == 0) {
						JSONObject data = responseObj.getJSONObject("data");

						JSONArray itemList = data.getJSONArray("itemList");

						final int len = itemList.length();
						Logger.debug("家庭成员len:" + len);

						List<JSONObject> memberList = new ArrayList<JSONObject>(
								len);

						JSONObject jsonObject = null;
						for (int i = 0; i < len; i++) {
							// Each member object is tagged with the family's orgCode, familySn and
							// familyId, so every adapter row carries its family context. For three
							// items, all three get the same three extra keys.
							jsonObject = itemList.getJSONObject(i);

							// 添加额外信息
							jsonObject.put("orgCode", orgCode);
							jsonObject.put("familySn", familySn);
							jsonObject.put("familyId", familyId);

							memberList.add(jsonObject);
						}

						// Results are appended to the rows the adapter already holds. Loading
						// again without clearing dataList lists the members twice.
						memberAdapter.dataList.addAll(memberList);
						memberAdapter.notifyDataSetChanged();
					} else {
						TipsToast.showShortError((Activity) FamilyBo.this.mContext,
								responseObj.getString("desc"));
					}
				} catch (Exception e) {

					// 解析异常
					TipsToast.showShortError((Activity) FamilyBo.this.mContext,
							 "系统异常，请稍后尝试...");
				}
			}

		};

		getAsyncHttpTask(request2, callBack).execute();

	}

	/**
	 * 
	 * <p>
	 * Description: 解绑
	 * </p>
	 * 
	 * @param ciRsId
	 */
	public void unbindFamily(String ciRsId) {
		// The reply is handled by an ErrorToaster rather than a ResponseCallback. The parsing and
		// status checks match the delete methods.
		DialogHelper.showLoading(((Activity) mContext), "正在解除...");
		HttpRequest request2 = new HttpRequest(ApiUrls.UNBIND_MEMBER_URL);
		RequestHelper.addCommonParams(request2, (Activity) mContext);
		request2.setParam("ciRsId", ciRsId);

		ErrorToaster callBack = new ErrorToaster(
				(Activity) mContext) {

			public void onSuccess2(String resultJson) {
				try {
					DialogHelper.dismissLoading((Activity) FamilyBo.this.mContext);
					Type type2 = new TypeToken<FamilyListResp>() {
					}.getType();
					Gson gson2 = new Gson();
					FamilyListResp familyListResp2 = gson2.fromJson(resultJson,
							type2);

					if (familyListResp2.getStatus() == 0) {
						if (familyListResp2.getData() != null) {
							if (familyListResp2.getData().getResultCode() == 0) {
								TipsToast.showShortSuccess((Activity) FamilyBo.this.mContext,
										familyListResp2.getDesc());

								// On success, each entry in selectedItems is removed from
								// dataList. The list is redrawn, and the selection is cleared so
								// the next unbind starts empty.
								for (int i = 0; i < memberAdapter.selectedItems
										.size(); i++) {
									memberAdapter.dataList
											.remove(memberAdapter.selectedItems
													.get(i));
								}
								memberAdapter.notifyDataSetChanged();
								memberAdapter.selectedItems.clear();
							} else {
								// 显示失败信息
								TipsToast.showShortError((Activity) FamilyBo.this.mContext,
										familyListResp2.getDesc());
							}
						}
					} else {
						TipsToast.showShortError((Activity) FamilyBo.this.mContext,
								familyListResp2.getDesc());
					}
				} catch (Exception e) {
					// 解析异常
					TipsToast.showShortError((Activity) FamilyBo.this.mContext,
							 "系统异常，请稍后尝试...");
				}

			}

		};

		getAsyncHttpTask(request2, callBack).execute();
	}

	/**
	 * 
	 * <p>
	 * Description: 计算listView的高度(用于嵌套listView)
	 * </p>
	 * 
	 * @param listView
	 */
	public static void fitListHeight(ListView listView) {
		// The adapter is cast to FamilyMemberAdapter, so a list backed by any other adapter type
		// throws a ClassCastException. A list with no adapter is left unchanged.
		FamilyMemberAdapter listAdapter = (FamilyMemberAdapter) listView
				.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Every row is built fresh, with no recycled view, and measured with a zero spec,
			// which is MeasureSpec.UNSPECIFIED. The row therefore reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers only sit between rows, so count minus one are added. For three rows of 100 px
		// with a 2 px divider, the height is 300 + 2 × 2 = 304. Math.max keeps an empty list at 0
		// instead of minus one divider.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		// Setting the exact total height lets a list nested in a scrolling parent show every row
		// without scrolling by itself.
		listView.setLayoutParams(params);
	}
}
