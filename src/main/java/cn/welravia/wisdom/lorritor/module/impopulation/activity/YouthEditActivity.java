/*
 * Edit form for one key-youth record. initComponents finds the form widgets by view tag, hides the
 * name, grid and id rows, and locks the grid tree. It also wires the footer's right button to
 * validate and save. initData fills those widgets from the map passed in the intent extra "data",
 * so it relies on initComponents having assigned them first. The save handler reads gridId,
 * orgCode, id and ciRsId back out of that same map, and on success returns to YouthListActivity
 * and asks the list to refresh.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import net.RequestError;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.api2.RequestApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重点青少年信息修改
 */
public class YouthEditActivity extends BaseActivity {
	// 基本信息
	private LinearLayout popuNameLayout;
	private LinearLayout gridLayout;
	private LinearLayout idLayout;
	private ExpendSelectTree gridTree;
	private ExpandEditText guarNameInput;//监护人姓名
	private ExpandEditText guarContactInput;//联系电话
	private ExpandEditText guarRelaInput;//监护人与青少年关系
	private ExpandEditText guarIdcardInput;//身份证号
	private ExpandEditText guarAddrInput;//监护人地址
	private ExpandEditText helpingUnameInput;//帮教人姓名
	private ExpandEditText helpingUcontactInput;//帮教人联系方式
	private ExpandEditText helpingInput;//上级领导帮教评定
	private ExpandSpinner miTypeSpinner;//重点人群类型
	// 帮教计划
	private ExpandEditText cycleInput;//访控周期
	private ExpandDatePicker nextTimeDatePicker;//下次访控时间
	private ExpandSpinner wanderingSpinner;//流浪人员
	private ExpandEditText studyingSituationInput;//学习情况
	private ExpandEditText markInput;//备注
	/**
	 * Loaded from the intent in initData and kept for the whole screen; the save handler reuses it
	 * for identifying keys that have no visible widget.
	 */
	private Map<String, Object> data;//数据Map

	/**
	 * Kept across clicks; every save puts the same keys again, so a retry overwrites the previous
	 * values instead of piling them up.
	 */
	private Map<String, String> params = new HashMap<>();

	/**
	 * Replaced with a new RequestApi on every save click.
	 */
	private RequestApi youthService;// 重点青少年service

	@Override
	protected int getMainContentViewId() {
		return R.layout.impopulation_youth_detail_edit;
	}

	@Override
	protected void initComponents() {
		BaseTitleView title = (BaseTitleView) findViewById(R.id.title);
		title.setRightButtonVisibility(View.GONE);
		title.setTitletText("重点青少年信息修改");
		DetailFooterView footer = (DetailFooterView) findViewById(R.id.foot);
		footer.setLeftButtonVisibility(View.GONE);
		footer.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//验证监护人
				if (guarNameInput.getValue() == null || guarNameInput.getValue().length()<=0|| "" == guarNameInput.getValue().toString()){
					// Only the guardian name is required; every other field is sent as it stands,
					// even when blank.
					TipsToast.showShortWarning(mContext, "监护人姓名不能为空");
					return;
				}else {
					//参数获取
					params.put("gridId", (String) data.get("gridId"));
					// These identifiers come from the original record map, not from widgets,
					// because their rows are hidden and the grid tree is disabled; a missing key
					// puts a null value into the HashMap.
					params.put("orgCode", (String) data.get("orgCode"));
					params.put("id", (String) data.get("id"));
					params.put("ciRsId", (String) data.get("ciRsId"));

					// The spinner gives the selected item's value (the dictionary COLUMN_VALUE),
					// while initData selects by display text.
					params.put("mitype", miTypeSpinner.getSelectedItemValue());
					params.put("guarName", guarNameInput.getValue());
					params.put("guarContact", guarContactInput.getValue());
					params.put("guarRela", guarRelaInput.getValue());
					params.put("guarIdcard", guarIdcardInput.getValue());
					params.put("guarAddr", guarAddrInput.getValue());

					params.put("helpingUname", helpingUnameInput.getValue());
					params.put("helpingUcontact", helpingUcontactInput.getValue());
					params.put("helping", helpingInput.getValue());

					// Sends the bare number typed by the user; initData stripped the trailing unit
					// character from the stored cycle when filling this field.
					params.put("visitArrange.cycle", cycleInput.getValue());
					params.put("visitArrange.nextTimeStr", nextTimeDatePicker.getValue());

					params.put("wandering", wanderingSpinner.getSelectedItemValue());
					params.put("studyingSituation", studyingSituationInput.getValue());
					params.put("mark", markInput.getValue());
					//保存数据
					youthService = new RequestApi(mContext);
					// Shown before the request; each outcome (success, bad code, JSON failure,
					// request error) dismisses it.
					DialogHelper.showLoading(mContext, "保存中...");
					youthService.saveYouth(params, new ResponseCallback(mContext) {

						@Override
						protected void onSuccess2(String rep) {
							try {
								// The response must look like {"data":{"resultCode":...}}. If
								// either key is missing, a JSONException is thrown, and the catch
								// below closes the loading dialog and shows an error.
								String resultCode = new JSONObject(rep)
										.getJSONObject("data").getString(
												"resultCode");
								DialogHelper.dismissLoading(mContext);
								// Only resultCode "0" counts as success; any other code shows the
								// generic error and leaves the form open, so the user can edit and
								// save again.
								if ("0".equals(resultCode)) {
									TipsToast.showShortSuccess(mContext,"保存成功！");
									// 返回列表界面
									Intent intent = new Intent(mContext, YouthListActivity.class);
									// CLEAR_TOP brings an existing list activity to the front and
									// removes the screens above it, instead of stacking a second
									// list.
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									// After starting the list, the shared DataMgr singleton is
									// flagged so the list reloads, and finish() closes this form.
									startActivity(intent);
									//强制刷新列表
									DataMgr.getInstance().setRefreshList(true);
									finish();
								} else {
									TipsToast.showShortError(mContext,YouthEditActivity.this.getResources().getString(R.string.text_save_error_tip));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								DialogHelper.dismissLoading(mContext);
								TipsToast.showShortError(mContext,YouthEditActivity.this.getResources().getString(R.string.text_save_error_tip));
							}
						}

						@Override
						public void onError(RequestError error) {
							// A failed request gets the same message as a rejected save, so the
							// user cannot tell the two apart.
							TipsToast.showShortError(mContext,YouthEditActivity.this.getResources().getString(R.string.text_save_error_tip));
							DialogHelper.dismissLoading(mContext);
						}
					});
				}
			}
		});
		//基本信息
		popuNameLayout = (LinearLayout) findViewById(android.R.id.content).getRootView().findViewWithTag("popuName_layout");
		// Widgets are located by tag from the window's root view, so each tag must exist in the
		// layout or the field stays null.
		gridLayout = (LinearLayout) findViewById(android.R.id.content).getRootView().findViewWithTag("grid");
		idLayout = (LinearLayout) findViewById(android.R.id.content).getRootView().findViewWithTag("id");

		// These rows stay hidden because the record's name, grid and id are not editable on this
		// screen.
		popuNameLayout.setVisibility(View.GONE);
		gridLayout.setVisibility(View.GONE);
		idLayout.setVisibility(View.GONE);

		gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
		// Disabling the tree keeps the grid fixed; the saved gridId always comes from the original
		// record.
		gridTree.setEnable(false);
		guarNameInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("guarName");
		guarContactInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("guarContact");
		guarRelaInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("guarRela");
		guarIdcardInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("guarIdcard");
		guarAddrInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("guarAddr");
		helpingUnameInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("helpingUname");
		helpingUcontactInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("helpingUcontact");
		helpingInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("helping");
		miTypeSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("mitype");
		wanderingSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("wandering");
		//其他帮教信息
		studyingSituationInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("studyingSituation");
		markInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("mark");
		// Must run after miTypeSpinner and wanderingSpinner are assigned above, because it fills
		// both.
		loadMiTypeOptions();
		//访控信息
		cycleInput = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("cycle");
		nextTimeDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("nextTimeStr");
		gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
			@Override
			public List<TreeMetadata> loadNodes(TreeNode parentNode) {
				List<JSONObject> treeNodes = null;
				// A null parent means the dialog is asking for the top level, so fetchGrids is
				// called with mode 0 and no parameters.
				if (parentNode == null) {
					// 0: 根节点
					treeNodes = NetGridChooser.fetchGrids(0,
							null, context);
				} else {
					// The flag holds the gridId that this loader stored when it built the parent
					// node, and it becomes the key for fetching that node's children.
					String gridId = parentNode.getValue().getFlag();
					JSONObject params = new JSONObject();
					try {
						params.put("gridId", gridId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 1: 子节点
					treeNodes = NetGridChooser.fetchGrids(
							1, params, context);
				}

				List<TreeMetadata> nodes = new ArrayList<TreeMetadata>();
				// A null fetch result yields an empty list rather than null.
				if (treeNodes != null) {
					for (JSONObject jo : treeNodes) {
						TreeMetadata node = new TreeMetadata();
						// Fields are read in order; if a key is missing, the fields before it are
						// kept, the rest stay unset, and the node is still added. For example, a
						// missing "isLeaf" leaves only the flag set.
						try {
							node.setFlag(jo.getString("gridId"));
							node.setLeaf(jo.getBoolean("isLeaf"));
							node.setText(jo.getString("gridName"));
							node.setDesc(jo.getString("gridCode"));
							node.setInfoOrgId(jo.getString("infoOrgId"));
							node.setInfoOrgCode(jo.getString("infoOrgCode"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						nodes.add(node);
					}
				}
				return nodes;
			}
		});
	}

	@Override
	protected void initData() {
		// The caller must pass a map under "data"; all later reads and the save handler depend on
		// it.
		data = (Map<String, Object>) getIntent().getSerializableExtra("data");

		guarNameInput.setValue((String) data.get("guarName"));
		guarContactInput.setValue((String) data.get("guarContact"));
		guarIdcardInput.setValue((String) data.get("guarIdcard"));
		guarRelaInput.setValue((String) data.get("guarRela"));//监护人与青少年关系
		guarAddrInput.setValue((String) data.get("guarAddr"));
		helpingUnameInput.setValue((String) data.get("helpingUname"));
		helpingUcontactInput.setValue((String) data.get("helpingUcontact"));
		helpingInput.setValue((String) data.get("helping"));
		// Wandering is selected only when the record has a value for it; otherwise the spinner
		// keeps its default.
		if (data.containsKey("wandering") && data.get("wandering") != null) {
			wanderingSpinner.setSelectedByText((String) data.get("wandering"));
		}
		studyingSituationInput.setValue((String) data.get("studyingSituation"));
		markInput.setValue((String) data.get("mark"));
		// Matches against item text, which loadMiTypeOptions takes from COLUMN_VALUE_REMARK.
		miTypeSpinner.setSelectedByText((String) data.get("mitype"));
		// A missing date becomes an empty string, so the picker is cleared instead of receiving
		// null.
		nextTimeDatePicker.setValue(StringUtil.nullToEmpty(
				(String) data.get("nextTimeStr")));
		String cycle = (String) data.get("cycle");
		// The stored cycle ends in a one-character unit: "30d" becomes "30". Null or empty values
		// leave the field untouched.
		if (!StringUtil.isEmpty(cycle)) {
			//去掉末尾的单位
			cycleInput.setValue(cycle.substring(0, cycle.length() - 1));

		}
	}

	/**
	 * 装载人员类型
	 */
	private void loadMiTypeOptions() {
		// Builds the type options from the dictionary held by DataMgr, pairing each remark text
		// with its code value.
		List<SpinnerItem> spinnerItems = new ArrayList<>();
		for (IMPopuDetailResp.typeDC typeDC : DataMgr.getInstance().getTypeDC()) {
			SpinnerItem spinnerItem = new SpinnerItem();
			spinnerItem.setText(typeDC.getCOLUMN_VALUE_REMARK());
			spinnerItem.setValue(typeDC.getCOLUMN_VALUE());
			spinnerItems.add(spinnerItem);
		}
		// The wandering spinner is filled from the yes/no string array resource instead of a
		// dictionary.
		miTypeSpinner.populate(spinnerItems, true);
		//流浪人员
		wanderingSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no));
	}
}
