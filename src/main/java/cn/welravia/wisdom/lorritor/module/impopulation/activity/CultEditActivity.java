/*
 * Loads one person record passed in through the intent, shows it in an edit form and posts the
 * changed fields back to the server. initComponents finds the form widgets by view tag, hides the
 * name, ID-card and required-flag views, and wires the footer's right button to validate and
 * submit. initData then fills those widgets from the "data" extra, so it depends on initComponents
 * having run first. The grid tree loads its nodes lazily from the network, and the gridLoaded flag
 * it sets decides which grid id is submitted.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.api2.RequestApi;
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
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邪教人员信息编辑页面
 */
public class CultEditActivity extends BaseActivity {

	/** 标题控件 **/
	private BaseTitleView titleView;
	/** 表单数据 **/
	private Map<String, Object> cultData;
	/**
	 * Plain edit view tagged I_IDENTITY_CARD; it is only looked up and hidden in initComponents.
	 */
	private EditText identityCardEdit;
	//组织单位
	private ExpandEditText workUnitText;
	//组织单位联系电话
	private ExpandEditText relaPhoneText;
	//组织单位协调人
	private ExpandEditText coordinatorText;
	//教派
	private ExpandEditText sectText;
	//打击处理情况
	private ExpandEditText disposedSituationText;
	//教派中任何职
	private ExpandEditText dutyText;
	//小组人员名单
	private ExpandEditText teamListText;
	//打击处理情况及现实表现
	private ExpandEditText withSituationText;
	//人员去向
	private ExpandEditText wentText;
	//走访周期
	private ExpandEditText cycleText;
	//下次走访时间
	private ExpandDatePicker nextTimePicker;
	private String spareString;
	private EditText spareEdit;
	//网格
	private ExpendSelectTree gridTree;
	//保存表单的参数
	private Map<String, String> saveParams = new HashMap<String, String>();
	//标识是否从服务端加载网格树 
	private boolean gridLoaded;
	private String ciRsId;
	//网格标识值
	private String gridIdValue;
	//身份证
	private ExpandEditText identityCardText;
	//人员姓名布局
	private LinearLayout popuNameLayout;
	/**
	 * Required-field marker, hidden on this page.
	 */
	private ExpandRequiredText requiredFlagText;
	//保存请求
	private RequestApi saveRequest;
	
	/**
	 * The tag lookups in initComponents expect this layout to contain every tagged widget they
	 * look up.
	 */
	@Override
	protected int getMainContentViewId() {
		return R.layout.impopulation_cult_detail_edit;
	}

	/**
	 * Finds the widgets, sets up the save button and attaches the grid tree loader; the widget
	 * fields it fills are read later by initData and by the save handler.
	 */
	@Override
	protected void initComponents() {
		//初始化标题
		titleView = (BaseTitleView) this.findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		//设置标题
		titleView.setTitletText("邪教人员信息修改");
		
		//获取页面提交按钮
		DetailFooterView footerView = (DetailFooterView) this.findViewById(R.id.foot);
		footerView.setLeftButtonVisibility(View.GONE);
		// Each check shows a warning toast and returns at the first failure, before anything is
		// put into saveParams, so a rejected tap sends no request.
		footerView.setRightButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/********************提交组件值效验***********************/
				
				//网格不能为空
				if (null == gridTree.getText() || gridTree.getText().length() <= 0 || "" == gridTree.getText() || "请选择".equals(gridTree.getText())) {
					TipsToast.showShortWarning(CultEditActivity.this.context, "网格不能为空");
					return;
				}
				//公民身份号码不能为空
				if ( "".equals(identityCardText.getValue().trim()) ) {
					TipsToast.showShortWarning(CultEditActivity.this.context, "公民身份号码不能为空");
					return;
				}
				//打击处理情况长度不超过128个字符
				if ( !"".equals(disposedSituationText.getValue()) && disposedSituationText.getValue().length() > 128 ) {
	    			TipsToast.showShortWarning(CultEditActivity.this.context, "打击处理情况超过128个字符");
					return;
				}
				//教派中任何职长度
				if ( !"".equals(dutyText.getValue()) && dutyText.getValue().length() > 64 ) {
	    			TipsToast.showShortWarning(CultEditActivity.this.context, "教派中任何职超过64个字符");
					return;
				}
				//小组人员名单
				if ( !"".equals(teamListText.getValue()) && teamListText.getValue().length() > 64 ) {
	    			TipsToast.showShortWarning(CultEditActivity.this.context, "小组人员名单超过64个字符");
					return;
				}
				//打击处理情况及现实表现
				if ( !"".equals(withSituationText.getValue()) && withSituationText.getValue().length() > 128 ) {
	    			TipsToast.showShortWarning(CultEditActivity.this.context, "打击处理情况及现实表现超过128个字符");
					return;
				}
				//人员去向
				if ( !"".equals(wentText.getValue()) && wentText.getValue().length() > 64 ) {
	    			TipsToast.showShortWarning(CultEditActivity.this.context, "人员去向超过64个字符");
					return;
				}
				//走访周期
				//所填写的值不能大于999
				if (!"".equals(cycleText.getValue().trim())) {
					try {
						Integer cycleValue = Integer.valueOf(cycleText.getValue().trim());
						if (cycleValue > 999) {
							TipsToast.showShortWarning(CultEditActivity.this.context, "走访周期不能大于999");
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						TipsToast.showShortWarning(CultEditActivity.this.context, "走访周期输入错误");
						return;
					}
				}
				
				//网格--必填项
				String gridId = gridTree.getValue();
				
				/********************表单提交***********************/
				if (gridLoaded) {
					saveParams.put("gridId", gridId);
				}else {
					saveParams.put("gridId", gridIdValue);
				}
				saveParams.put("ciRsId", ciRsId);
				saveParams.put("cultId", (String)cultData.get("cultId"));
				saveParams.put("ciRsId", (String)cultData.get("ciRsId"));
				//网格
				saveParams.put("gridName", gridTree.getText());

				//组织单位
				saveParams.put("workUnit", workUnitText.getValue());
				//组织单位联系电话
				saveParams.put("wuRelaPhone", relaPhoneText.getValue());
				//组织单位协调人
				saveParams.put("wuCoordinator", coordinatorText.getValue());
				//教派
				saveParams.put("sect", sectText.getValue());
				//打击处理情况
				saveParams.put("disposedSituation", disposedSituationText.getValue());
				//教派中任何职
				saveParams.put("duty", dutyText.getValue());
				//小组人员名单
				saveParams.put("teamList", teamListText.getValue());
				//打击处理情况及现实表现
				saveParams.put("withSituation", withSituationText.getValue());
				//人员去向
				saveParams.put("went", wentText.getValue());
				//走访周期
				saveParams.put("visitArrange.cycle", cycleText.getValue());
				//下次走访时间
				saveParams.put("visitArrange.nextTimeStr", nextTimePicker.getValue());
				
				
				// A new RequestApi is built on every tap; the loading dialog shown here is
				// dismissed in every branch of the callback.
				saveRequest = new RequestApi(context);
				DialogHelper.showLoading(context, "保存中...");
				saveRequest.submitForm18(saveParams, new ResponseCallback(context) {

					@Override
					protected void onSuccess2(String json) {
						try {
							JSONObject o = new JSONObject(json);
							JSONObject j = o.getJSONObject("data");

							String status = j.getString("resultCode");
							if ("0".equals(status)) {
								//关闭加载提示框
								DialogHelper.dismissLoading(CultEditActivity.this.context);
								TipsToast.showShortSuccess(CultEditActivity.this.context, "修改成功!");
								// With CLEAR_TOP, an existing CultListActivity in the task is
								// brought back and the activities above it are closed, instead of
								// a new list being stacked.
								Intent it = new Intent(CultEditActivity.this.context, CultListActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								CultEditActivity.this.startActivity(it);
								
								//刷新列表
								DataMgr.getInstance().setRefreshList(true);
								CultEditActivity.this.finish();
							} else {
								TipsToast.showShortError(CultEditActivity.this.context, getResources().getString(R.string.text_save_error_tip));
								DialogHelper.dismissLoading(CultEditActivity.this.context);
							}
						} catch (JSONException e) {
							TipsToast.showShortError(CultEditActivity.this.context, getResources().getString(R.string.text_save_error_tip));
							DialogHelper.dismissLoading(CultEditActivity.this.context);
						}
					}

					@Override
					public void onError(RequestError err) {
						TipsToast.showShortError(CultEditActivity.this.context, getResources().getString(R.string.text_save_error_tip));
						DialogHelper.dismissLoading(CultEditActivity.this.context);
					}
				});
				
			}
		});
		
		popuNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
		popuNameLayout.setVisibility(View.GONE);
		//网格
		gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
		// The tree is disabled here, so its text is the grid name that initData sets from the
		// record.
		gridTree.setEnable(false);
		//组织单位
		workUnitText = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("workUnit");
		//组织单位联系电话
		relaPhoneText = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("wuRelaPhone");
		//组织单位协调人
		coordinatorText = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("wuCoordinator");
		//教派
		sectText = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("sect");
		//打击处理情况
		disposedSituationText = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("disposedSituation");
		//教派中任何职
		dutyText = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("duty");
		//小组人员名单
		teamListText = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("teamList");
		//打击处理情况及现实表现
		withSituationText = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("withSituation");
		//人员去向
		wentText = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("went");
		//走访周期
		cycleText = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.cycle");
		//下次走访时间
		nextTimePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.nextTimeStr");
		
		requiredFlagText = (ExpandRequiredText) this.findViewById(R.id.id_flag);
		//如果是邪教信息维护，则不显示必填项标识
		requiredFlagText.setVisibility(View.GONE);
		
		identityCardEdit = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_IDENTITY_CARD");
		identityCardEdit.setVisibility(View.GONE);
		//身份证
		identityCardText = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("identityCard");
		identityCardText.setVisibility(View.GONE);
		/*网格树*/
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<JSONObject> list;
                if (parent == null) {
                    list = NetGridChooser.fetchGrids(0, null, context);
                } else {
                	String gridId = parent.getValue().getFlag();
                	JSONObject params = new JSONObject();
                	try {
						params.put("gridId", gridId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    list = NetGridChooser.fetchGrids(1, params, context);
                }

                List<TreeMetadata> nodes = new ArrayList<TreeMetadata>();
                // A null list from fetchGrids gives an empty node list, never null.
                if (list != null) {
                    for (JSONObject json : list) {
                        TreeMetadata treeMeta = new TreeMetadata();
                        // If a key is missing, the exception is logged and the node is still added
                        // with the fields set before the failure; gridLoaded is then not set by
                        // that node.
                        try {
                            treeMeta.setFlag(json.getString("gridId"));
                            treeMeta.setLeaf(json.getBoolean("isLeaf"));
                            treeMeta.setText(json.getString("gridName"));
                            treeMeta.setDesc(json.getString("gridCode"));
                            treeMeta.setInfoOrgId(json.getString("infoOrgId"));
                            treeMeta.setInfoOrgCode(json.getString("infoOrgCode"));
                            gridLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        nodes.add(treeMeta);
                    }
                }
                return nodes;
            }
        });
	}

	/**
	 * Reads the record map passed under the "data" extra; without that extra, cultData is null and
	 * the first get on it throws.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		//获取表单数据
		cultData = (Map<String, Object>) this.getIntent().getSerializableExtra("data");
		
		//网格数据加载
		String gridNameObject = (String)cultData.get("gridName");
		// A blank name, or the literal text "null" in any letter case, shows the "请选择"
		// placeholder, which the save check rejects.
		if (gridNameObject == null || gridNameObject.trim().length() == 0
				|| gridNameObject.toString().equalsIgnoreCase("null")) {
			gridTree.setText("请选择");
		} else {
			gridTree.setText(gridNameObject);
		}
		
		// The other fields, and gridIdValue, are filled in a Runnable posted through titleView, so
		// they are set in a later UI-thread message rather than during initData.
		titleView.post(new Runnable() {
			
			@Override
			public void run() {
				//网格标识值
				gridIdValue = StringUtil.nullToEmpty((String)cultData.get("gridId"));
				//身份证号码
				identityCardText.setValue((String)cultData.get("identityCard"));
				//组织单位
				workUnitText.setValue(StringUtil.nullToEmpty((String)cultData.get("workUnit")));
				//组织单位联系电话
				relaPhoneText.setValue(StringUtil.nullToEmpty((String)cultData.get("wuRelaPhone")));
				//组织单位协调人
				coordinatorText.setValue(StringUtil.nullToEmpty((String)cultData.get("wuCoordinator")));
				//教派
				sectText.setValue(StringUtil.nullToEmpty((String)cultData.get("sect")));
				//打击处理情况
				disposedSituationText.setValue(StringUtil.nullToEmpty((String)cultData.get("disposedSituation")));
				//教派中任何职
				dutyText.setValue(StringUtil.nullToEmpty((String)cultData.get("duty")));
				//小组人员名单
				teamListText.setValue(StringUtil.nullToEmpty((String)cultData.get("teamList")));
				//打击处理情况及现实表现
				withSituationText.setValue(StringUtil.nullToEmpty((String)cultData.get("withSituation")));
				//下次走访时间
				nextTimePicker.setValue(StringUtil.nullToEmpty((String)cultData.get("nextTimeStr")));
				//走访周期
				String cycleValue = (String)cultData.get("cycle");
				//去除末尾的单位字符
				if (!StringUtil.isEmpty(cycleValue)) {
					// Drops the last character, the unit: "30" plus a unit character becomes "30",
					// and a one-character value becomes empty. A null or empty cycle leaves the
					// field untouched.
					cycleText.setValue(cycleValue.substring(0,cycleValue.length()-1));
				}
				//人员去向
				wentText.setValue(StringUtil.nullToEmpty((String)cultData.get("went")));
			}
		});
	}
}
