/*
 * Collects a new correction-person record on a form and submits it in two network steps. Tapping
 * the name or ID field opens ImPopSelectActivity, and its result fills the name, ID card,
 * subdistrict, record id and grid. On save, the required fields are checked in a fixed order and
 * the first failure stops with a warning. Otherwise every widget value is copied into paramMap, an
 * existence check is sent, and only a negative answer leads to the add request. A successful add
 * sets the refresh flag on DataMgr and closes the screen. The grid tree loads its nodes lazily
 * from NetGridChooser, and whether it has loaded decides which id is sent as gridId.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the name and ID fields can share one handler that opens the
 * person selector.
 */
public class CorrectGsAddActivity extends BaseActivity implements View.OnClickListener{

	private EditText idCardEditText;
	private EditText nameEditText;
	private ExpendSelectTree gridTree;
	/**
	 * Filled from the selector result and sent as gridId in place of the tree value whenever the
	 * grid tree has not loaded any node.
	 */
	private String subdistrictId;
	/**
	 * Copied from the selector result and sent unchanged; it stays null if no person has been
	 * picked.
	 */
	private String ciRsId;
	/**
	 * Set to true by the tree loader once a node's six fields have all been read, and not reset
	 * anywhere in this class, so it stays true for the rest of the screen's life.
	 */
	private boolean gridLoaded;
	private String extraValue;

	private ExpandEditText correctNoEditText;
	private ExpandEditText sentenceNoEditText;
	private ExpandEditText sentenceOrgEditText;
	private ExpandEditText principalPenaltyEditText;
	private ExpandEditText additionalPenaltyEditText;
	private ExpandEditText mainChargeEditText;

	private ExpandEditText correctEffectEditText;
	private ExpandEditText criminalTypeEditText;
	private ExpandEditText sentencePhaseEditText;
	private ExpandEditText originalOccupationEditText;

	private ExpandEditText curOccupationEditText;
	private ExpandEditText oldCompanyEditText;
	private ExpandEditText newCompanyEditText;
	private ExpandEditText criminalCauseEditText;

	private ExpandEditText manageStationEditText;
	private ExpandDatePicker sentenceDatePicker;
	private ExpandDatePicker sentenceStartPicker;
	private ExpandDatePicker sentenceEndPicker;
	private ExpandDatePicker releasedTimePicker;

	private ExpandSpinner correctTypeSpinner;
	private ExpandSpinner receiveTypeSpinner;
	private ExpandSpinner fourHistorySpinner;
	private ExpandSpinner recidivistSpinner;

	private ExpandSpinner threeInvolveSpinner;
	private ExpandSpinner createGroupSpinner;
	private ExpandSpinner releaseTypeSpinner;
	private ExpandSpinner correctGroupTypeSpinner;
	private ExpandSpinner admonishSpinner;

	private ExpandEditText wentEditText;
	private ExpandEditText visitCycleEditText;
	private ExpandEditText detainPlaceEditText;
	private ExpandDatePicker nextVisitDatePicker;
	private ExpandDatePicker startTimePicker;
	private ExpandDatePicker endTimePicker;

	private RequestApi correctRequest;
	/**
	 * Shared across save taps; every tap puts the same full set of keys, so values from an earlier
	 * tap are replaced rather than left behind.
	 */
	private Map<String, String> paramMap = new HashMap<>();


	/**
	 * Nothing is prepared here; all widget lookup and setup happens in initComponents.
	 */
	@Override
	protected void initData() {

	}


	@Override
	protected int getLayoutId() {
		return R.layout.impopulation_correct_gs_detail_edit;
	}


	/**
	 * The save listener is registered before the widget fields below are assigned; this works
	 * because it reads them only when tapped, after this method has finished.
	 */
	@Override
	protected void initComponents() {
		BaseTitleView title = (BaseTitleView) findViewById(R.id.title);
		title.setRightButtonVisibility(View.GONE);
		title.setTitletText("矫正人员新增");
		DetailFooterView footer = (DetailFooterView) findViewById(R.id.foot);
		footer.setLeftButtonVisibility(View.GONE);
		// On save, each check shows a warning and returns at its first failure, so nothing is sent
		// until every required field passes.
		footer.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(nameEditText.getText() ==null || nameEditText.getText().length()<=0 || "" == nameEditText.getText().toString()){
					TipsToast.showShortWarning(mContext, "姓名不能为空");
					return;
				}
				if(gridTree.getValue() ==null || gridTree.getValue().length()<=0 || "" == gridTree.getValue()){
					TipsToast.showShortWarning(mContext, "网格不能为空");
					return;
				}
				if(idCardEditText.getText()==null || idCardEditText.getText().length()<=0 || "" == idCardEditText.getText().toString()){
					TipsToast.showShortWarning(mContext, "公民身份号码不能为空");
					return;
				}
				// The value is trimmed first, so an entry made only of spaces counts as empty and
				// is rejected.
				if("".equals(mainChargeEditText.getValue().trim())){
					TipsToast.showShortWarning(mContext,"具体罪名不能为空");
					return ;
				}
				if("".equals(criminalTypeEditText.getValue().trim())){
					TipsToast.showShortWarning(mContext,"犯罪类型不能为空");
					return ;
				}
				if("".equals(correctNoEditText.getValue().trim())){
					TipsToast.showShortWarning(mContext,"矫正人员编号不能为空");
					return ;
				}
				// An empty selected value counts as no choice; the recidivist and release type
				// spinners are not checked and may be sent empty.
				if("".equals(correctTypeSpinner.getSelectedItemValue())){
					TipsToast.showShortWarning(mContext, "清选择矫正类别");
					return;
				}

				if("".equals(receiveTypeSpinner.getSelectedItemValue())){
					TipsToast.showShortWarning(mContext, "清选择接收方式");
					return;
				}
				if("".equals(fourHistorySpinner.getSelectedItemValue())){
					TipsToast.showShortWarning(mContext, "清选择四史情况");
					return;
				}

				if("".equals(threeInvolveSpinner.getSelectedItemValue())){
					TipsToast.showShortWarning(mContext, "清选择矫三涉情况");
					return;
				}
				if("".equals(createGroupSpinner.getSelectedItemValue())){
					TipsToast.showShortWarning(mContext, "清选择是否建立矫正小组");
					return;
				}
				if("".equals(correctGroupTypeSpinner.getSelectedItemValue())){
					TipsToast.showShortWarning(mContext, "清选择小组人员组成情况");
					return;
				}
				if("".equals(admonishSpinner.getSelectedItemValue())){
					TipsToast.showShortWarning(mContext, "清选择帮教情况");
					return;
				}
				// Visit cycle is optional, but if given it must parse as an integer no greater
				// than 999: "1000" gives the limit warning, "abc" throws and gives the input
				// error, and "-5" passes.
				if(!"".equals(visitCycleEditText.getValue().trim())){
					try {
						if(Integer.valueOf(visitCycleEditText.getValue().trim()) > 999){
							TipsToast.showShortWarning(mContext, "走访周期不能大于999");
							return ;
						}
					}catch (Exception e){
						e.printStackTrace();
						TipsToast.showShortWarning(mContext, "走访周期输入错误");
						return ;
					}
				}

				// 网格树加载过则使用所选网格，否则使用人员所在的社区
				String gridId = gridTree.getValue();
				if(gridLoaded){
					paramMap.put("gridId", gridId);
				} else{
					paramMap.put("gridId",subdistrictId);
				}
				// Sent exactly as the selector left it; with no pick this is null.
				paramMap.put("ciRsId",ciRsId);
				paramMap.put("idcard", idCardEditText.getText().toString());
				// Gridname comes from the tree's display text, which is "请选择" when the picked
				// person had no grid name.
				paramMap.put("gridName",gridTree.getText());

				paramMap.put("correctBh",correctNoEditText.getValue());
				paramMap.put("sentenceNo",sentenceNoEditText.getValue());
				paramMap.put("sentenceOrg",sentenceOrgEditText.getValue());
				paramMap.put("principalPenalty",principalPenaltyEditText.getValue());
				paramMap.put("additionalPenalty",additionalPenaltyEditText.getValue());
				paramMap.put("mainCharge",mainChargeEditText.getValue());
				paramMap.put("correctEffect",correctEffectEditText.getValue());
				paramMap.put("criminalType",criminalTypeEditText.getValue());
				paramMap.put("sentencePhase",sentencePhaseEditText.getValue());
				paramMap.put("originalOccupatior",originalOccupationEditText.getValue());

				paramMap.put("curOccupatior",curOccupationEditText.getValue());
				paramMap.put("oldCompany",oldCompanyEditText.getValue());
				paramMap.put("newCompany",newCompanyEditText.getValue());
				paramMap.put("criminalCause",criminalCauseEditText.getValue());
				paramMap.put("manageStuation",manageStationEditText.getValue());

				// Dates are sent as the pickers' string form under keys ending in "Str".
				paramMap.put("sentenceDateStr",sentenceDatePicker.getDate());
				paramMap.put("sentenceStartTimeStr",sentenceStartPicker.getDate());
				paramMap.put("sentenceEndTimeStr",sentenceEndPicker.getDate());
				paramMap.put("releasedTimeStr",releasedTimePicker.getDate());

				paramMap.put("startTimeStr",startTimePicker.getDate());
				paramMap.put("endTimeStr", endTimePicker.getDate());

				paramMap.put("correctType",correctTypeSpinner.getSelectedItemValue());
				paramMap.put("receiveType",receiveTypeSpinner.getSelectedItemValue());
				paramMap.put("fourHistory",fourHistorySpinner.getSelectedItemValue());
				paramMap.put("recidivist",recidivistSpinner.getSelectedItemValue());
				paramMap.put("threeInvolve",threeInvolveSpinner.getSelectedItemValue());
				paramMap.put("createCorrectGroup",createGroupSpinner.getSelectedItemValue());
				paramMap.put("releaseType",releaseTypeSpinner.getSelectedItemValue());

				// The dotted keys are sent as they stand, nested under visitArrange in the request
				// parameters.
				paramMap.put("visitArrange.cycle",visitCycleEditText.getValue());
				paramMap.put("visitArrange.nextTimeStr",nextVisitDatePicker.getValue());
				paramMap.put("went",wentEditText.getValue());
				paramMap.put("detainPlace",detainPlaceEditText.getValue());
				paramMap.put("correctGroupType",correctGroupTypeSpinner.getSelectedItemValue());
				paramMap.put("admonishDesc",admonishSpinner.getSelectedItemValue());
				// A new RequestApi is built on each tap; the nested add call reuses this same
				// instance.
				correctRequest = new RequestApi(mContext);
				// The loading dialog is shown before the first request and is dismissed in each
				// callback branch that ends with a message.
				DialogHelper.showLoading(mContext);

				// The existence check receives the same paramMap that the add call sends later.
				correctRequest.checkCorrectPersonExists(paramMap, new ResultCallback() {
					@Override
					public void onSuccess(String result) {
						/**
						 * 处理是否存在了矫正人员信息
						 */
						try{
							// The reply must hold a "data" object with a boolean "isExists"; if
							// either is missing, a JSONException is thrown and handled below like
							// a failed request.
							JSONObject jsonObject = new JSONObject(result);
							JSONObject dataJson = jsonObject.getJSONObject("data");
							if(dataJson.getBoolean("isExists")){
								DialogHelper.dismissLoading(mContext);
								TipsToast.showShortWarning(mContext, "人员已存在！");
							} else {
								//人员信息不存在，则开始新增
								correctRequest.addCorrectPerson(paramMap, new ResultCallback() {
									@Override
									public void onSuccess(String result) {
										try{
											JSONObject jsonObject = new JSONObject(result);
											JSONObject dataJson = jsonObject.getJSONObject("data");
											// Only "0" counts as success here. Only then is the
											// list-refresh flag set and the screen finished; any
											// other code closes the dialog and shows an error.
											String resultCode = dataJson.getString("resultCode");//返回结果：0为成功
											String desc = jsonObject.getString("desc");
											if("0".equals(resultCode)){
												DialogHelper.dismissLoading(mContext);
												TipsToast.showShortSuccess(mContext, "新增成功");
												// Sets the shared refresh flag on DataMgr before the
												// screen is closed.
												DataMgr.getInstance().setRefreshList(true);
												CorrectGsAddActivity.this.finish();
											} else {
												DialogHelper.dismissLoading(mContext);
												TipsToast.showShortError(mContext,getResources().getString(R.string.text_add_error_tip));
											}
										} catch (JSONException e){
											e.printStackTrace();
										}
									}
									@Override
									public void onError(RequestError error) {
										TipsToast.showShortError(mContext,getResources().getString(R.string.text_add_error_tip));
										DialogHelper.dismissLoading(mContext);
									}
								});
							}
						}catch (JSONException e){
							// A malformed existence reply is shown with the same error text as a
							// network failure, and the dialog is closed.
							TipsToast.showShortError(mContext,getResources().getString(R.string.text_add_error_tip));
							DialogHelper.dismissLoading(mContext);
						}
					}
					@Override
					public void onError(RequestError error) {
						// A failed existence check shows an error, closes the dialog and leaves the form as
						// it is, so the user can tap again.
						TipsToast.showShortError(mContext, getResources().getString(R.string.text_add_error_tip));
						DialogHelper.dismissLoading(mContext);
					}
				});

			}
		});


		// Every field is found by its view tag on the root view, and each tag equals the request
		// key it fills; if a tag is renamed in the layout, the lookup returns null and the first
		// use of that field fails. The grid tree starts disabled and is not re-enabled in this
		// class.
		gridTree=(ExpendSelectTree)findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
		gridTree.setEnable(false);

		correctNoEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("correctBh");
		sentenceNoEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("sentenceNo");
		sentenceOrgEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("sentenceOrg");
		principalPenaltyEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("principalPenalty");
		additionalPenaltyEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("additionalPenalty");
		mainChargeEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("mainCharge");
		correctEffectEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("correctEffect");
		criminalTypeEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("criminalType");
		sentencePhaseEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("sentencePhase");
		originalOccupationEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("originalOccupatior");
		curOccupationEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("curOccupatior");
		oldCompanyEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("oldCompany");
		newCompanyEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("newCompany");
		criminalCauseEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("criminalCause");
		manageStationEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("manageStuation");
		sentenceDatePicker=(ExpandDatePicker)findViewById(android.R.id.content).getRootView().findViewWithTag("sentenceDateStr");
		sentenceStartPicker=(ExpandDatePicker)findViewById(android.R.id.content).getRootView().findViewWithTag("sentenceStartTimeStr");
		sentenceEndPicker=(ExpandDatePicker)findViewById(android.R.id.content).getRootView().findViewWithTag("sentenceEndTimeStr");
		releasedTimePicker=(ExpandDatePicker)findViewById(android.R.id.content).getRootView().findViewWithTag("releasedTimeStr");
		startTimePicker=(ExpandDatePicker)findViewById(android.R.id.content).getRootView().findViewWithTag("startTimeStr");
		endTimePicker=(ExpandDatePicker)findViewById(android.R.id.content).getRootView().findViewWithTag("endTimeStr");

		correctTypeSpinner =
				(ExpandSpinner)findViewById(android.R.id.content).getRootView().findViewWithTag("correctType");

		receiveTypeSpinner =
				(ExpandSpinner)findViewById(android.R.id.content).getRootView().findViewWithTag("receiveType");

		fourHistorySpinner =
				(ExpandSpinner)findViewById(android.R.id.content).getRootView().findViewWithTag("fourHistory");

		recidivistSpinner =
				(ExpandSpinner)findViewById(android.R.id.content).getRootView().findViewWithTag("recidivist");

		threeInvolveSpinner =
				(ExpandSpinner)findViewById(android.R.id.content).getRootView().findViewWithTag("threeInvolve");

		createGroupSpinner =
				(ExpandSpinner)findViewById(android.R.id.content).getRootView().findViewWithTag("createCorrectGroup");

		releaseTypeSpinner =
				(ExpandSpinner)findViewById(android.R.id.content).getRootView().findViewWithTag("releaseType");

		correctGroupTypeSpinner =
				(ExpandSpinner)findViewById(android.R.id.content).getRootView().findViewWithTag("correctGroupType");

		admonishSpinner =
				(ExpandSpinner)findViewById(android.R.id.content).getRootView().findViewWithTag("admonishDesc");

		detainPlaceEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("detainPlace");
		visitCycleEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.cycle");
		wentEditText=(ExpandEditText)findViewById(android.R.id.content).getRootView().findViewWithTag("went");
		nextVisitDatePicker=(ExpandDatePicker)findViewById(android.R.id.content).getRootView().findViewWithTag("visitArrange.nextTimeStr");


		// Must run after the spinner fields above are assigned, because it calls methods on each
		// of them.
		loadSpinnerItems();
		// The ID field uses the spinner background and a click listener, so a tap opens the person
		// selector.
		idCardEditText = (EditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("I_IDENTITY_CARD");

		idCardEditText.setBackgroundResource(R.drawable.expand_spinner);
		idCardEditText.setFocusable(true);
		idCardEditText.setOnClickListener(this);

		nameEditText=(EditText)findViewById(android.R.id.content).getRootView().findViewWithTag("I_NAME");
		nameEditText.setOnClickListener(this);

		// loadNodes receives null for the root level and the tapped parent node for its children.
		gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
			@Override
			public List<TreeMetadata> loadNodes(TreeNode pnode) {
				List<JSONObject> data = null;
				if (null == pnode) {// 获取根节点
					// The root is fetched with level 0 and no parameters; children are fetched
					// with level 1 and the parent's gridId, which is read from the node's flag.
					data = NetGridChooser.fetchGrids(0, null, context);
				} else {
					String gridId = pnode.getValue().getFlag();
					JSONObject pnodeJson = new JSONObject();
					try {
						pnodeJson.put("gridId", gridId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					data = NetGridChooser.fetchGrids(1, pnodeJson, context);
				}
				// A null fetch result yields an empty list rather than null.
				List<TreeMetadata> children = new ArrayList<TreeMetadata>();
				if (data != null) {
					for (JSONObject json : data) {
						TreeMetadata child = new TreeMetadata();
						// If a key is missing, the child keeps the fields read before the failure
						// and is still added, but gridLoaded is set only when all six keys are
						// read.
						try {
							child.setFlag(json.getString("gridId"));
							child.setLeaf(json.getBoolean("isLeaf"));
							child.setText(json.getString("gridName"));
							child.setDesc(json.getString("gridCode"));
							child.setInfoOrgId(json.getString("infoOrgId"));
							child.setInfoOrgCode(json.getString("infoOrgCode"));
							gridLoaded=true;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						children.add(child);
					}
				}
				return children;
			}
		});
	}

	/**
	 * Fills each spinner from DataManager; three of them use populate(..., true) in place of
	 * setSpinnerItem. The admonish options are built here, and their values "1" and "2" are what
	 * is sent as admonishDesc.
	 */
	private void loadSpinnerItems(){
		correctTypeSpinner.setSpinnerItem(DataManager.getInstance().getCorrectTypeGS());
		receiveTypeSpinner.setSpinnerItem(DataManager.getInstance().getReceiveType());
		fourHistorySpinner.setSpinnerItem(DataManager.getInstance().getFourHistory());
		recidivistSpinner.populate(DataManager.getInstance().getRecidivist(),true);

		threeInvolveSpinner.setSpinnerItem(DataManager.getInstance().getThreeInvolve());
		createGroupSpinner.setSpinnerItem(DataManager.getInstance().getCreateCorrectGroup());
		releaseTypeSpinner.populate(DataManager.getInstance().getReleaseType(),true);
		correctGroupTypeSpinner.populate(DataManager.getInstance().getCorrectGroupType(),true);

		List<SpinnerItem> admontshItem = new ArrayList<>();
		SpinnerItem item1 = new SpinnerItem("已帮教","1");
		SpinnerItem item2 = new SpinnerItem("未帮教","2");
		admontshItem.add(item1);
		admontshItem.add(item2);
		admonishSpinner.setSpinnerItem(admontshItem);
	}

	/**
	 * Shared by the name and ID fields; request code 1 is the one that onActivityResult handles.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(mContext, ImPopSelectActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 1 with a "map" extra changes the form; returning without data leaves
		// every field as it was.
		super.onActivityResult(requestCode, resultCode, data);

		if (1 == requestCode) {
			if (null != data && data.getExtras().containsKey("map")) {
				// The selector returns its record as a map whose keys are upper case, such as
				// "I_NAME" and "GRID_ID".
				Map<String, Object> map = (Map<String, Object>) data
						.getExtras().get("map");
				nameEditText.setText((CharSequence) map.get("I_NAME"));
				idCardEditText.setText((CharSequence) map.get("I_IDENTITY_CARD"));

				// Both ids are overwritten on each pick and become null if the map lacks the key.
				subdistrictId = (String) map.get("SUBDISTRICTID");
				ciRsId = (String) map.get("CI_RS_ID");

				// A null or empty grid name shows the placeholder and clears the grid value, so
				// a value from an earlier pick does not remain.
				if("".equals(StringUtil.nullToEmpty((String)map.get("GRID_NAME")))){
					gridTree.setText("请选择");
					gridTree.setValue("");
				}else {
					gridTree.setText((String)map.get("GRID_NAME"));
					// A missing GRID_ID becomes "" while the grid name is still shown.
					gridTree.setValue(StringUtil.nullToEmpty((String)map.get("GRID_ID")));
				}
			}
		}

	}

}
