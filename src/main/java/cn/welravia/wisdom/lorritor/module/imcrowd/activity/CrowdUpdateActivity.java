/*
 * Edit screen for one crowd record passed in as "entity". Name, gender, birthday, address and
 * phone are filled from the record; the unit, level, kind, description, leader and department are
 * checked before saving. The unit field's tree loads grids through NetGridChooser: root grids for
 * a null parent, otherwise a node's children by its gridId. A location request starts when the
 * screen opens and writes coordinates into the same record if a fix arrives. The footer's left
 * button validates, copies the edits into that record and saves it through CrowdService; success
 * sets DataMgr's refresh flag and closes the screen.
 */
package cn.welravia.wisdom.lorritor.module.imcrowd.activity;

import android.text.TextUtils;
import android.view.View;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.NumberUtils;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.CommonResp;
import cn.welravia.wisdom.lorritor.po.CrowdResp;
import cn.welravia.wisdom.lorritor.utils.LocationHelper;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import crowd2.CrowdService;
import http2.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CrowdUpdateActivity extends BaseActivity implements
		View.OnClickListener {
	private BaseTitleView titleView;
	private DetailFooterView footerView;
	private CrowdService crowdRequester;

	/**
	 * 所属单位
	 */
	private ExpendSelectTree orgTree;
	/**
	 * 姓名
	 */
	private ExpandText nameText;
	/**
	 * 性别
	 */
	private ExpandText genderText;
	/**
	 * 出生日期
	 */
	private ExpandText birthdayText;
	/**
	 * 地址
	 */
	private ExpandText addressText;
	/**
	 * 联系电话
	 */
	private ExpandText telText;
	/**
	 * 等级
	 */
	private ExpandSpinner levelSpinner;
	/**
	 * 类别
	 */
	private ExpandSpinner kindSpinner;
	/**
	 * 基本情况
	 */
	private ExpandEditText descriptionEdit;
	/**
	 * 包案领导
	 */
	private ExpandEditText leaderNameEdit;
	/**
	 * 责任单位
	 */
	private ExpandEditText departmentEdit;

	/**
	 * The record being edited; validateAndFill and the location callback both write into it, and
	 * saveCrowd sends it.
	 */
	private CrowdResp.Crowd crowd;

	@Override
	protected int getLayoutId() {
		return R.layout.imcrowd_update_layout;
	}

	@Override
	protected void initData() {
		// Requires a Serializable "entity" extra of the crowd list item type.
		crowd = (CrowdResp.Crowd) getIntent().getExtras().getSerializable(
				"entity");

		titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setTitletText("修改重点人群");
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setLeftButtonVisibility(View.VISIBLE);

		orgTree = (ExpendSelectTree) findViewById(R.id.orgType);
		// loadNodes receives null for the top level and a parent node when its children are
		// needed.
		orgTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
			@Override
			public List<TreeMetadata> loadNodes(TreeNode parent) {
				List<JSONObject> beans = null;
				if (parent == null) {
					// Level 0 with no params fetches root grids; level 1 with the parent's gridId
					// fetches that parent's children.
					beans = NetGridChooser.fetchGrids(0, null, context);
				} else {
					// The node's flag holds the gridId stored in the loop below.
					String id = parent.getValue().getFlag();
					JSONObject params = new JSONObject();
					try {
						params.put("gridId", id);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					beans = NetGridChooser.fetchGrids(1, params, context);
				}
				List<TreeMetadata> meta = new ArrayList<TreeMetadata>();
				// A null fetch yields an empty list rather than null.
				if (beans != null) {
					TreeMetadata bean;
					for (JSONObject json : beans) {
						bean = new TreeMetadata();
						// A missing key stops filling this node at that field, but the node is
						// still added with whatever was already set.
						try {
							bean.setFlag(json.getString("gridId"));
							bean.setLeaf(json.getBoolean("isLeaf"));
							bean.setText(json.getString("gridName"));
							bean.setDesc(json.getString("gridCode"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						meta.add(bean);
					}
				}
				return meta;
			}
		});
		// Preselects the current unit; the id is stored as text so validateAndFill can parse it
		// back.
		orgTree.setText(crowd.getGridName());
		orgTree.setValue(crowd.getGridId()+"");
		nameText = (ExpandText) findViewById(R.id.name);
		genderText = (ExpandText) findViewById(R.id.gender);
		birthdayText = (ExpandText) findViewById(R.id.birthdayStr);
		addressText = (ExpandText) findViewById(R.id.address);
		telText = (ExpandText) findViewById(R.id.tel);
		levelSpinner = (ExpandSpinner) findViewById(R.id.crowdLevel);
		kindSpinner = (ExpandSpinner) findViewById(R.id.kind);
		descriptionEdit = (ExpandEditText) findViewById(R.id.desciption);
		leaderNameEdit = (ExpandEditText) findViewById(R.id.leaderName);
		departmentEdit = (ExpandEditText) findViewById(R.id.department);
		footerView = (DetailFooterView) findViewById(R.id.foot);
		footerView.setRightButtonVisibility(View.GONE);
		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateAndFill()) {
					submitUpdate();
				}
			}
		});
		crowdRequester = new CrowdService(this);
		// Started only after crowd is read, because the callback writes into it.
		requestLocation();
	}

	/**
	 * Relies on initData having bound these fields and read crowd.
	 */
	@Override
	protected void initViews() {
		nameText.setValue(crowd.getName());
		genderText.setValue(crowd.getGender());
		birthdayText.setValue(crowd.getBirthdayStr());
		addressText.setValue(crowd.getAddress());
		telText.setValue(crowd.getTel());
		descriptionEdit.setValue(crowd.getDesciption());
		leaderNameEdit.setValue(crowd.getLeaderName());
		departmentEdit.setValue(crowd.getDepartment());
		// 填充类别Spinner
		List<SpinnerItem> spItems = new ArrayList<SpinnerItem>();
		SpinnerItem spinnerItem;
		for (CrowdResp.CrowdKindDD d : DataMgr.getInstance().getCrowdKindDD()) {
			spinnerItem = new SpinnerItem();
			spinnerItem.setText(d.getName());
			spinnerItem.setValue(d.getValue());
			spItems.add(spinnerItem);
		}
		kindSpinner.setSpinnerItem(spItems);
		// Selection is by value, so the record's integer kind is turned into text to match the
		// dictionary values.
		kindSpinner.setSelectedByValue("" + crowd.getKind());
		// 填充等级Spinner
		List<SpinnerItem> spItems1 = new ArrayList<SpinnerItem>();
		SpinnerItem spinnerItem1;
		for (CrowdResp.CrowdLevelDD d : DataMgr.getInstance().getCrowdLevelDD()) {
			spinnerItem1 = new SpinnerItem();
			spinnerItem1.setText(d.getName());
			spinnerItem1.setValue(d.getValue());
			spItems1.add(spinnerItem1);
		}
		levelSpinner.setSpinnerItem(spItems1);
		levelSpinner.setSelectedByValue("" + crowd.getCrowdLevel());
	}

	/**
	 * Only a non-null location updates the record, with both coordinates formatted by NumberUtils.
	 */
	private void requestLocation() {
		LocationHelper.requestLocation(context,
				new LocationHelper.BDLocationCallback() {
					@Override
					public void onLocation(BDLocation location) {
						if (location != null) {
							crowd.setLongitudeStr(NumberUtils
									.formatNumber(location.getLongitude()));
							crowd.setLatitudeStr(NumberUtils
									.formatNumber(location.getLatitude()));
						}
					}
				});
	}

	/**
	 * Stops at the first empty required field with a toast. Values are copied into crowd only
	 * after all checks pass, so a rejected form leaves the record unchanged. The grid id and both
	 * spinner values must be numeric text, because they are parsed with Integer.parseInt.
	 */
	private boolean validateAndFill() {
		if (TextUtils.isEmpty(orgTree.getValue())) {
			TipsToast.showShortToast(context, "单位(镇/街道)不能为空");
			return false;
		}
		if (TextUtils.isEmpty(levelSpinner.getSelectedItemValue())) {
			TipsToast.showShortToast(context, "类型不能为空");
			return false;
		}
		if (TextUtils.isEmpty(kindSpinner.getSelectedItemValue())) {
			TipsToast.showShortToast(context, "类别不能为空");
			return false;
		}
		if (TextUtils.isEmpty(descriptionEdit.getValue())) {
			TipsToast.showShortToast(context, "基本情况不能为空");
			return false;
		}
		if (TextUtils.isEmpty(leaderNameEdit.getValue())) {
			TipsToast.showShortToast(context, "包案领导不能为空");
			return false;
		}
		if (TextUtils.isEmpty(departmentEdit.getValue())) {
			TipsToast.showShortToast(context, "责任单位不能为空");
			return false;
		}

		crowd.setGender(genderText.getValue());
		crowd.setGridId(Integer.parseInt(orgTree.getValue()));
		crowd.setGridName(orgTree.getText());
		crowd.setDesciption(descriptionEdit.getValue());
		crowd.setLeaderName(leaderNameEdit.getValue());
		crowd.setDepartment(departmentEdit.getValue());
		crowd.setKind(Integer.parseInt(kindSpinner.getSelectedItemValue()));
		crowd.setCrowdLevel(Integer.parseInt(levelSpinner.getSelectedItemValue()));
		return true;
	}

	private void submitUpdate() {
		// The loading dialog shows first; both result branches and the parse-error path in
		// onSuccess2 dismiss it.
		DialogHelper.showLoading(context);
		if (crowdRequester == null) {
			crowdRequester= new CrowdService(context);
		}
		crowdRequester.saveCrowd(crowd,
				new ResponseCallback(context) {
					@Override
					public void onSuccess2(String json) {
						try {
							Type type = new TypeToken<CommonResp>() {
							}.getType();
							CommonResp resp = new Gson().fromJson(json,
									type);
							// Result code 0 toasts the server's description, sets the refresh flag
							// and closes the screen; any other code stays open and shows that
							// description as an error.
							if (resp.getData().getResultCode() == 0) {
								TipsToast.showShortSmile(context,
										resp.getDesc());
								DataMgr.getInstance().setRefreshList(true);
								finish();
							} else {
								TipsToast.showShortError(context,
										resp.getDesc());
							}
							DialogHelper.dismissLoading(context);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							DialogHelper.dismissLoading(context);
							TipsToast.showShortError(context, "保存失败");
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
	};

}
