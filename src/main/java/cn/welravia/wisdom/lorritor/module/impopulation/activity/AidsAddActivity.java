package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.api2.RequestApi;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import net.RequestError;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 艾滋病人员新增：先选人员（姓名、身份证、网格由人员选择页带回），填写艾滋病人员信息后提交。
 */
public class AidsAddActivity extends BaseActivity implements View.OnClickListener {

	private RequestApi aidsRequest;
	/** 人员名字 */
	private EditText nameEdit;
	/** 身份证编号 */
	private EditText idCardEdit;
	/** 弹出姓名界面 */
	private LinearLayout popupNameLayout;
	/** 网格树 */
	private ExpendSelectTree gridTree;
	/** 网格数据是否加载成功 */
	private boolean gridLoaded;
	private ExpandEditText identityCardEdit;
	private ExpandSpinner infectRouteSpinner;
	private ExpandSpinner attentTypeSpinner;
	private ExpandSpinner criminalSpinner;
	private ExpandSpinner crimeTypeSpinner;
	private ExpandSpinner helpingSpinner;
	private ExpandSpinner admittedLevelSpinner;
	private ExpandSpinner admittedCasesSpinner;
	private ExpandEditText cycleEdit;
	private ExpandDatePicker nextTimePicker;
	private ExpandEditText criminalCaseEdit;
	private ExpandEditText helpingUnameEdit;
	private ExpandEditText helpingContactEdit;
	private ExpandEditText admittedNameEdit;
	private ExpandEditText awardSituationEdit;
	private ExpandEditText rescueSituationEdit;
	private ExpandSpinner isAwardSpinner;
	/** 地址ID */
	private String ciRsId;
	/** 所在地址中街道的ID */
	private String subdistrictId;
	/** 参数 */
	private Map<String, String> params = new HashMap<String, String>();

	@Override
	protected void initData() {
	}

	@Override
	protected void initComponents() {
		BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("艾滋病人员新增");
		DetailFooterView footView = (DetailFooterView) findViewById(R.id.foot);
		footView.setLeftButtonVisibility(View.GONE);
		footView.setRightButtonOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 校验输入并提交
				if (nameEdit.getText() == null || nameEdit.getText().length() <= 0) {
					TipsToast.showShortWarning(context, "姓名不能为空");
				} else if (gridTree.getValue() == null || gridTree.getValue().length() <= 0) {
					TipsToast.showShortWarning(context, "网格不能为空");
				} else if (idCardEdit.getText() == null || idCardEdit.getText().length() <= 0) {
					TipsToast.showShortWarning(context, "公民身份号码不能为空");
				} else if ("请选择".equals(infectRouteSpinner.getSelectedItemText())) {
					TipsToast.showShortWarning(context, "请选择感染途径");
				} else if ("请选择".equals(attentTypeSpinner.getSelectedItemText())) {
					TipsToast.showShortWarning(context, "请选择关注内容");
				} else if ("请选择".equals(crimeTypeSpinner.getSelectedItemText())) {
					TipsToast.showShortWarning(context, "请选择犯罪类型");
				} else if ("请选择".equals(helpingSpinner.getSelectedItemText())) {
					TipsToast.showShortWarning(context, "请选择帮扶情况");
				} else if ("请选择".equals(admittedLevelSpinner.getSelectedItemText())) {
					TipsToast.showShortWarning(context, "请选择收治机构等级");
				} else if ("请选择".equals(admittedCasesSpinner.getSelectedItemText())) {
					TipsToast.showShortWarning(context, "请选择收治情况");
				} else if (!"".equals(awardSituationEdit.getValue()) && awardSituationEdit.getValue().length() > 100) {
					TipsToast.showShortWarning(context, "奖励情况超过100个字符");
				} else if (!"".equals(rescueSituationEdit.getValue()) && rescueSituationEdit.getValue().length() > 100) {
					TipsToast.showShortWarning(context, "救助情况超过100个字符");
				} else {
					if (!"".equals(cycleEdit.getValue().trim())) {
						try {
							if (Integer.valueOf(cycleEdit.getValue().trim()) > 999) {
								TipsToast.showShortWarning(context, "走访周期不能大于999");
								return;
							}
						} catch (Exception e) {
							TipsToast.showShortWarning(context, "走访周期输入错误");
							return;
						}
					}
					// 网格数据未加载时使用所选人员的街道ID
					if (gridLoaded) {
						params.put("gridId", gridTree.getValue());
						params.put("orgCode", gridTree.getInfoOrgCode());
					} else {
						params.put("gridId", subdistrictId);
					}
					params.put("ciRsId", ciRsId);
					params.put("idcard", idCardEdit.getText().toString());
					params.put("name", nameEdit.getText().toString());
					params.put("gridName", gridTree.getText());
					params.put("criminalCase", criminalCaseEdit.getValue());
					params.put("helpingUname", helpingUnameEdit.getValue());
					params.put("helpingUcontact", helpingContactEdit.getValue());
					params.put("admittedName", admittedNameEdit.getValue());
					params.put("infectRoute", infectRouteSpinner.getSelectedItemValue());
					params.put("attentType", attentTypeSpinner.getSelectedItemValue());
					params.put("criminal", criminalSpinner.getSelectedItemValue());
					params.put("crimeType", crimeTypeSpinner.getSelectedItemValue());
					params.put("helping", helpingSpinner.getSelectedItemValue());
					params.put("admittedLevel", admittedLevelSpinner.getSelectedItemValue());
					params.put("admittedCases", admittedCasesSpinner.getSelectedItemValue());
					params.put("visitArrange.cycle", cycleEdit.getValue());
					params.put("visitArrange.nextTimeStr", nextTimePicker.getValue());
					params.put("awardSituation", awardSituationEdit.getValue());
					params.put("rescueSituation", rescueSituationEdit.getValue());
					params.put("isaward", isAwardSpinner.getSelectedItemValue());

					aidsRequest = new RequestApi(context);
					DialogHelper.showLoading(context, "保存中...");
					aidsRequest.addAids(params, new ResultCallback() {
						@Override
						public void onSuccess(String response) {
							try {
								JSONObject json = new JSONObject(response);
								JSONObject datajson = json.getJSONObject("data");
								String resultCode = datajson.getString("resultCode");
								DialogHelper.dismissLoading(context);
								if ("0".equals(resultCode)) {
									TipsToast.showShortSuccess(context, "新增成功");
									// 通知列表刷新
									DataMgr.getInstance().setRefreshList(true);
									finish();
								} else {
									TipsToast.showShortWarning(context, json.getString("desc"));
								}
							} catch (JSONException e) {
								DialogHelper.dismissLoading(context);
								TipsToast.showShortError(context, getResources().getString(R.string.text_add_error_tip));
							}
						}

						@Override
						public void onError(RequestError error) {
							DialogHelper.dismissLoading(context);
							TipsToast.showShortError(context, getResources().getString(R.string.text_add_error_tip));
						}
					});
				}
			}
		});
		final View rootView = findViewById(android.R.id.content).getRootView();
		// 选择网格：由所选人员带回
		gridTree = (ExpendSelectTree) rootView.findViewWithTag("gridId");
		gridTree.setEnable(false);
		criminalCaseEdit = (ExpandEditText) rootView.findViewWithTag("criminalCase");
		helpingUnameEdit = (ExpandEditText) rootView.findViewWithTag("helpingUname");
		helpingContactEdit = (ExpandEditText) rootView.findViewWithTag("helpingUcontact");
		admittedNameEdit = (ExpandEditText) rootView.findViewWithTag("admittedName");
		infectRouteSpinner = (ExpandSpinner) rootView.findViewWithTag("infectRoute");
		attentTypeSpinner = (ExpandSpinner) rootView.findViewWithTag("attentType");
		criminalSpinner = (ExpandSpinner) rootView.findViewWithTag("criminal");
		crimeTypeSpinner = (ExpandSpinner) rootView.findViewWithTag("crimeType");
		helpingSpinner = (ExpandSpinner) rootView.findViewWithTag("helping");
		admittedLevelSpinner = (ExpandSpinner) rootView.findViewWithTag("admittedLevel");
		admittedCasesSpinner = (ExpandSpinner) rootView.findViewWithTag("admittedCases");
		cycleEdit = (ExpandEditText) rootView.findViewWithTag("cycle");
		nextTimePicker = (ExpandDatePicker) rootView.findViewWithTag("nextTimeStr");
		awardSituationEdit = (ExpandEditText) rootView.findViewWithTag("awardSituation");
		rescueSituationEdit = (ExpandEditText) rootView.findViewWithTag("rescueSituation");
		isAwardSpinner = (ExpandSpinner) rootView.findViewWithTag("isaward");
		loadSpinnerOptions();

		// 新增时身份证号码由人员选择带回，隐藏编辑用的身份证输入
		ExpandRequiredText idFlagText = (ExpandRequiredText) findViewById(R.id.id_flag);
		idFlagText.setVisibility(View.GONE);
		identityCardEdit = (ExpandEditText) rootView.findViewWithTag("identityCard");
		identityCardEdit.setVisibility(View.GONE);
		// 显示人员姓名选择界面，并绑定点击事件
		popupNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
		popupNameLayout.setVisibility(View.VISIBLE);
		idCardEdit = (EditText) rootView.findViewWithTag("I_IDENTITY_CARD");
		idCardEdit.setOnClickListener(this);
		nameEdit = (EditText) rootView.findViewWithTag("I_NAME");
		nameEdit.setOnClickListener(this);

		gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {

			@Override
			public List<TreeMetadata> loadNodes(TreeNode node) {
				List<JSONObject> nodeList = null;
				if (node == null) {
					nodeList = NetGridChooser.fetchGrids(0, null, context);
				} else {
					JSONObject parentNode = new JSONObject();
					try {
						parentNode.put("gridId", node.getValue().getFlag());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					nodeList = NetGridChooser.fetchGrids(1, parentNode, context);
				}
				List<TreeMetadata> resultList = new ArrayList<TreeMetadata>();
				if (nodeList != null) {
					for (JSONObject obj : nodeList) {
						TreeMetadata data = new TreeMetadata();
						try {
							data.setFlag(obj.getString("gridId"));
							data.setLeaf(obj.getBoolean("isLeaf"));
							data.setText(obj.getString("gridName"));
							data.setDesc(obj.getString("gridCode"));
							data.setInfoOrgId(obj.getString("infoOrgId"));
							data.setInfoOrgCode(obj.getString("infoOrgCode"));
							gridLoaded = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						resultList.add(data);
					}
				}
				return resultList;
			}
		});
	}

	/**
	 * 下拉选项来自列表页存下的字典（文字 COLUMN_VALUE_REMARK，值 COLUMN_VALUE）
	 */
	private void loadSpinnerOptions() {
		List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
		for (IMPopuDetailResp.infectRouteDC dc : DataMgr.getInstance().getInfectRouteDC()) {
			spinnerItems.add(newItem(dc.getCOLUMN_VALUE_REMARK(), dc.getCOLUMN_VALUE()));
		}
		infectRouteSpinner.populate(spinnerItems, true);

		spinnerItems = new ArrayList<SpinnerItem>();
		for (IMPopuDetailResp.attentTypeDC dc : DataMgr.getInstance().getAttentTypeDC()) {
			spinnerItems.add(newItem(dc.getCOLUMN_VALUE_REMARK(), dc.getCOLUMN_VALUE()));
		}
		attentTypeSpinner.populate(spinnerItems, true);

		spinnerItems = new ArrayList<SpinnerItem>();
		for (IMPopuDetailResp.helpingDC dc : DataMgr.getInstance().getHelpingDC()) {
			spinnerItems.add(newItem(dc.getCOLUMN_VALUE_REMARK(), dc.getCOLUMN_VALUE()));
		}
		helpingSpinner.populate(spinnerItems, true);

		spinnerItems = new ArrayList<SpinnerItem>();
		for (IMPopuDetailResp.admittedLevelDC dc : DataMgr.getInstance().getAdmittedLevDC()) {
			spinnerItems.add(newItem(dc.getCOLUMN_VALUE_REMARK(), dc.getCOLUMN_VALUE()));
		}
		admittedLevelSpinner.populate(spinnerItems, true);

		spinnerItems = new ArrayList<SpinnerItem>();
		for (IMPopuDetailResp.admittedCasesDC dc : DataMgr.getInstance().getAdmittedCasesDC()) {
			spinnerItems.add(newItem(dc.getCOLUMN_VALUE_REMARK(), dc.getCOLUMN_VALUE()));
		}
		admittedCasesSpinner.populate(spinnerItems, true);

		spinnerItems = new ArrayList<SpinnerItem>();
		for (IMPopuDetailResp.crimeTypeDC dc : DataMgr.getInstance().getCrimeTypeDC()) {
			spinnerItems.add(newItem(dc.getCOLUMN_VALUE_REMARK(), dc.getCOLUMN_VALUE()));
		}
		crimeTypeSpinner.populate(spinnerItems, true);

		criminalSpinner.populate(DictListUtils.loadItemsFromArray(context, R.array.array_have_and_no), true);
		isAwardSpinner.populate(DictListUtils.loadItemsFromArray(context, R.array.array_have_and_no), true);
	}

	private SpinnerItem newItem(String text, String value) {
		SpinnerItem item = new SpinnerItem();
		item.setText(text);
		item.setValue(value);
		return item;
	}

	/**
	 * 弹出人员选择姓名界面
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, ImPopSelectActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * 接收人员选择页返回的数据，回写姓名、身份证和网格
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (1 == requestCode) {
			if (data != null && data.getExtras() != null && data.getExtras().containsKey("map")) {
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) data.getExtras().get("map");
				nameEdit.setText(map.get("I_NAME"));
				idCardEdit.setText(map.get("I_IDENTITY_CARD"));
				subdistrictId = map.get("SUBDISTRICTID");
				ciRsId = map.get("CI_RS_ID");
				if ("".equals(StringUtil.nullToEmpty(map.get("GRID_NAME")))) {
					gridTree.setText("请选择");
					gridTree.setValue("");
				} else {
					gridTree.setText(map.get("GRID_NAME"));
					gridTree.setValue(StringUtil.nullToEmpty(map.get("GRID_ID")));
					gridTree.setInfoOrgCode(map.get("ORG_CODE"));
				}
			}
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.impopulation_aids_detail_edit;
	}
}
