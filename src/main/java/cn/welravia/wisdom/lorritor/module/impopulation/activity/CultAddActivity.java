/*
 * An Android form for adding a person record. Tapping the name or ID number field opens
 * ImPopSelectActivity, and its result fills the name, ID number, grid, street ID and address ID.
 * The footer's right button checks the fields in order and copies them into the shared params map.
 * It then asks the server whether the person already exists, and sends the add request only when
 * the answer is false. The grid selector loads its nodes level by level through NetGridChooser.
 * Whether any node has loaded decides if the grid value or the street ID is sent as gridId.
 */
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
 * 邪教人员新增
 */
public class CultAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created again on every submit. The nested add call reuses this same instance.
	 */
	private RequestApi cultRequest;
	/**人员名字 */
	private EditText nameEdit;
	/**身份证编号  */
	private EditText idCardEdit;
	/** 弹出姓名界面 */
	private LinearLayout popupNameLayout;
	/** 网格树*/
	private ExpendSelectTree gridTree;
	/** 网格数据是否加载成功*/
	private boolean gridLoaded;
	/** 工作单位  */
	private ExpandEditText workUnitEdit;
	/** 联系电话 */
	private ExpandEditText relaPhoneEdit;
	/** 联系人 */
	private ExpandEditText coordinatorEdit;
	/** 教派 */
	private ExpandEditText sectEdit;
	/** 打击处理情况 */
	private ExpandEditText disposedSituationEdit;
	/** 教派中任何职 */
	private ExpandEditText dutyEdit;
	/** 小组人员名单（靠近对象活动处界定） */
	private ExpandEditText teamListEdit;
	/** 打击处理情况及现实表现*/
	private ExpandEditText withSituationEdit;
	/**  人员去向 */
	private ExpandEditText wentEdit;
	/**  走访周期天数*/
	private ExpandEditText cycleEdit;
	/**  下次走访日期*/
	private ExpandDatePicker nextTimePicker;
	private String placeholderText;
	/** 地址ID */
	private String ciRsId;
	/** 所在地址中街道的ID*/
	private String subdistrictId;
	/**参数 */
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * Left empty. All view binding and listener setup happen in initComponents.
	 */
	@Override
	protected void initData() {
	}

	@Override
	protected void initComponents() {
		BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("邪教人员新增");
		// Only the footer's right button stays visible, and it acts as the submit button.
		DetailFooterView footView = (DetailFooterView) findViewById(R.id.foot);
		footView.setLeftButtonVisibility(View.GONE);
		// This listener reads nameEdit, gridTree and the other fields, which are assigned further
		// down in this method. It only runs on a click, after they are bound.
		footView.setRightButtonOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//校验输入并提交
				if(nameEdit.getText()==null || nameEdit.getText().length()<=0 || "" == nameEdit.getText().toString()) {
					// The checks run top to bottom, and the first one that fails shows a warning
					// and stops the submit. The 128- and 64-character limits below apply only to
					// non-empty values.
					TipsToast.showShortWarning(CultAddActivity.this.context, "姓名不能为空");
				} else if(gridTree.getValue()==null || gridTree.getValue().length()<=0 || "" == gridTree.getValue()){
					TipsToast.showShortWarning(CultAddActivity.this.context, "网格不能为空");
				}else if(idCardEdit.getText()==null || idCardEdit.getText().length()<=0 || "" == idCardEdit.getText().toString()){
					TipsToast.showShortWarning(CultAddActivity.this.context, "公民身份号码不能为空");
				
				}
				else if(!"".equals(disposedSituationEdit.getValue()) && disposedSituationEdit.getValue().length()>128) {
					TipsToast.showShortWarning(context, "打击处理情况超过128个字符");
				}else if(!"".equals(dutyEdit.getValue()) && dutyEdit.getValue().length()>64) {
					TipsToast.showShortWarning(context, "教派中任何职超过64个字符");
				}else if(!"".equals(teamListEdit.getValue()) && teamListEdit.getValue().length()>64) {
					TipsToast.showShortWarning(context, "小组人员名单超过64个字符");
				}else if(!"".equals(withSituationEdit.getValue()) && withSituationEdit.getValue().length()>128) {
					TipsToast.showShortWarning(context, "打击处理情况及现实表现超过128个字符");
				}else if(!"".equals(wentEdit.getValue()) && wentEdit.getValue().length()>64) {
					TipsToast.showShortWarning(context, "人员去向超过64个字符");
				} else {
					// A blank cycle skips the check. For example, "12" passes, "1000" gives the
					// "not greater than 999" warning, and "abc" makes Integer.valueOf throw, which
					// shows the input-error warning.
					if(!"".equals(cycleEdit.getValue().trim())) {
						try {
							if(Integer.valueOf(cycleEdit.getValue().trim())>999) {
								TipsToast.showShortWarning(context, "走访周期不能大于999");
								return;
							}
						}catch(Exception e) {
							e.printStackTrace();
							TipsToast.showShortWarning(context, "走访周期输入错误");
							return;
						}
					}
					String text = gridTree.getValue(); //获取当前select网格的值
					// gridLoaded becomes true once the tree loader has parsed any grid node. Until
					// then, the street ID from the selection result is sent as gridId.
					if(gridLoaded) { //网格数据是否已加载
						params.put("gridId", text);
					}else{ //未加载则使用街道ID
						params.put("gridId", subdistrictId);
					}
					params.put("ciRsId", ciRsId);
					params.put("ciRsId", ciRsId);
					params.put("idcard", idCardEdit.getText().toString());
					params.put("gridName", gridTree.getText());
					params.put("workUnit", workUnitEdit.getValue());  
					params.put("wuRelaPhone", relaPhoneEdit.getValue());
					params.put("wuCoordinator", coordinatorEdit.getValue());
					params.put("sect", sectEdit.getValue());
					params.put("disposedSituation", disposedSituationEdit.getValue());
					params.put("duty", dutyEdit.getValue());
					params.put("teamList", teamListEdit.getValue());
					params.put("withSituation", withSituationEdit.getValue());
					params.put("went", wentEdit.getValue());
					// The cycle is sent as its raw field text, without the trim used during
					// validation.
					params.put("visitArrange.cycle", cycleEdit.getValue());
					params.put("visitArrange.nextTimeStr", nextTimePicker.getValue());

					// params is a field kept across submits, so a second attempt overwrites the
					// same keys.
					cultRequest = new RequestApi(CultAddActivity.this.context);
					//判断人员信息是否存在
					DialogHelper.showLoading(CultAddActivity.this.context);
					// The response is expected as {"data":{"isExists":bool}}. The loading dialog
					// stays open across both requests, and each exit path below dismisses it.
					cultRequest.checkCultExists(params, new ResultCallback() {
						@Override
						public void onSuccess(String response) {
							try {
								JSONObject json = new JSONObject(response);
								JSONObject dataObject = json.getJSONObject("data");
								boolean isExists = dataObject.getBoolean("isExists");
								//若信息存在，提示用户人员已存在
								if(isExists) {
									DialogHelper.dismissLoading(context);
									TipsToast.showShortWarning(context, "人员已存在！");
								} else { //信息不存在 就进行插入
									// The add request sends the same params that the existence
									// check used.
									cultRequest.addCult(params, new ResultCallback() {

										@Override
										public void onSuccess(String response) {
											try {
												JSONObject json = new JSONObject(response);
												JSONObject datajson = json.getJSONObject("data");
												// The add counts as successful only when
												// data.resultCode is the string "0". A missing data,
												// resultCode or top-level desc throws JSONException
												// and falls to the generic error toast.
												String resultCode = datajson.getString("resultCode");
												json.getString("desc");
												if("0".equals(resultCode)) {
													DialogHelper.dismissLoading(context);
													TipsToast.showShortSuccess(context, "新增成功");
													//设置成功新增
													DataMgr.getInstance().setRefreshList(true);
													finish();
												} else {
													DialogHelper.dismissLoading(context);
													TipsToast.showShortError(CultAddActivity.this.context, CultAddActivity.this.getResources().getString(R.string.text_add_error_tip));
												}
											} catch (JSONException e) {
												e.printStackTrace();
												DialogHelper.dismissLoading(CultAddActivity.this.context);
												TipsToast.showShortError(CultAddActivity.this.context, CultAddActivity.this.getResources().getString(R.string.text_add_error_tip));
											}
										}

										// A network failure on add shows the error's own text. A
										// failed existence check shows the generic tip instead.
										@Override
										public void onError(RequestError error) {
											DialogHelper.dismissLoading(CultAddActivity.this.context);
											TipsToast.showShortError(CultAddActivity.this.context, error.toString());
										}
									});

								}
							} catch (JSONException e) {
								TipsToast.showShortError(CultAddActivity.this.context, CultAddActivity.this.getResources().getString(R.string.text_add_error_tip));
								DialogHelper.dismissLoading(CultAddActivity.this.context);
							}
						}
						@Override
						public void onError(RequestError error) {
							// A failed existence check shows an error and closes the loading dialog.
							TipsToast.showShortError(CultAddActivity.this.context, getResources().getString(R.string.text_add_error_tip));
							DialogHelper.dismissLoading(CultAddActivity.this.context);
						}
					});
				}
			}
		});
		//选择网格
		gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
		// Views are found by tags that match the server parameter names. The grid selector is
		// disabled here, and its text and value are filled from the chosen person in
		// onActivityResult.
		gridTree.setEnable(false);
		//工作单位
		workUnitEdit  = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("workUnit");
		//联系电话 
		relaPhoneEdit  = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("wuRelaPhone");
		//联系人
		coordinatorEdit  = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("wuCoordinator");
		//教派
		sectEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("sect");
		//打击处理情况
		disposedSituationEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("disposedSituation");
		//教派中任何职
		dutyEdit  = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("duty");
		//小组人员名单（靠近对象活动处界定）
		teamListEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("teamList");
		//打击处理情况及现实表现
		withSituationEdit  = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("withSituation");
		//去向
		wentEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("went");
		//走访周期天数
		cycleEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.cycle");
		//下次走访日期	
		nextTimePicker  = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.nextTimeStr");
		//弹出姓名
		popupNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
		//显示人员姓名选择界面，并绑定人员姓名界面的点击事件
		popupNameLayout.setVisibility(View.VISIBLE);
		//公民身份证号
		idCardEdit = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_IDENTITY_CARD");
		// Tapping either the ID number or the name field goes to onClick and opens the person
		// selection screen.
		idCardEdit.setOnClickListener(this);
		//姓名
		nameEdit = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_NAME");
		nameEdit.setOnClickListener(this);

		// The loader fetches the top level with type 0 when node is null. Otherwise it fetches the
		// children of the node whose gridId is the node's flag, using type 1.
		gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {

			@Override
			public List<TreeMetadata> loadNodes(TreeNode node) {
				List<org.json.JSONObject> nodeList = null;
				if (node == null) { // 初始化树形接口
					nodeList = NetGridChooser.fetchGrids(0, null, context); // type 0代表当前网格层级
				} else { // 根据某节点展开子节点
					String flag = node.getValue().getFlag();

					org.json.JSONObject parentNode = new org.json.JSONObject();
					try {
						parentNode.put("gridId", flag);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					nodeList = NetGridChooser.fetchGrids(1, parentNode, context); // type 1 代表下级网格
				}
				List<TreeMetadata> resultList = new ArrayList<TreeMetadata>();
				if (nodeList != null) {
					// Each JSON object becomes one TreeMetadata and is added even if a key is
					// missing. In that case the later setters are skipped and gridLoaded is not
					// set by that object.
					for (org.json.JSONObject obj : nodeList) {
						TreeMetadata data = new TreeMetadata();
						try {
							data.setFlag(obj.getString("gridId"));
							data.setLeaf(obj.getBoolean("isLeaf"));
							data.setText(obj.getString("gridName"));
							data.setDesc(obj.getString("gridCode"));
							// 设置对应的社会网格中隶属的信息组织id以及编码
							data.setInfoOrgId(obj.getString("infoOrgId"));
							data.setInfoOrgCode(obj.getString("infoOrgCode"));
							//网格数据已加载成功
							gridLoaded = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						resultList.add(data);
					}
				}
				// Returns an empty list when the fetch gives null, so the tree shows no children.
				return resultList;
			}

		});
	}

	/**
	 * 弹出人员选择姓名界面
	 */
	@Override
	public void onClick(View v) {
		// Request code 1 is the value matched in onActivityResult.
		Intent intent = new Intent(context, ImPopSelectActivity.class);
		startActivityForResult(intent, 1);
	}
	/**
	 * 接收返回数据，并根据相应的结果，回写UI
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the selection screen carry a "map" extra. It holds string values under
		// keys such as I_NAME and GRID_NAME.
		if(1 == requestCode) { //姓名弹出框选择返回值
			if(data!=null && data.getExtras().containsKey("map")) {
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) data.getExtras().get("map");
				nameEdit.setText(map.get("I_NAME"));//姓名
				idCardEdit.setText(map.get("I_IDENTITY_CARD")); //公民身份证号
				// subdistrictId and ciRsId stay null until a person is chosen, and submit sends
				// them as they are.
				subdistrictId = map.get("SUBDISTRICTID"); //街道信息
				ciRsId = map.get("CI_RS_ID");
				// A missing or empty GRID_NAME shows the prompt text and clears the grid value.
				// Submission then fails the grid check.
				if("".equals(StringUtil.nullToEmpty(map.get("GRID_NAME")))){
					gridTree.setText("请选择");
					gridTree.setValue("");
				}else{
					// If GRID_ID is missing, the value becomes empty while the name is shown, so
					// submitting still fails the grid check.
					gridTree.setText(map.get("GRID_NAME"));
					gridTree.setValue(StringUtil.nullToEmpty(map.get("GRID_ID")));			}  
			}
		}
	}

	@Override
	protected int getMainContentViewId() {
		// This layout provides the title, foot and popuName_layout views and the tagged fields
		// that initComponents looks up.
		return R.layout.impopulation_cult_detail_edit;
	}
}
