/*
 * Collects a new released-person record in a form, validates it, and submits it to the server in
 * two chained requests. The person's name and ID card are not typed in: tapping either field opens
 * ImPopSelectActivity, and its result fills those fields along with the subdistrict id, the record
 * id (ciRsId) and the grid. The grid tree loads its nodes from the network as the user opens it,
 * and any node that loads flips the flag that decides which grid id is sent. On submit, each field
 * is checked in a fixed order, the values are copied into one shared parameter map, and an
 * existence check runs first; the add request is sent only when the person is not already present.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.api2.RequestApi;
import callback2.ResultCallback;
import net.RequestError;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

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
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields and handlers share state across the submit callbacks, so submitting and selecting a
 * person can interleave only through the fields below.
 */
public class ReleaseDefAddActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Filled from the selection result in onActivityResult; a tap opens the selector rather than
	 * editing.
	 */
	private EditText nameField;
	/**
	 * Filled together with the name from the same selection result; its text is sent as idcard.
	 */
	private EditText idCardField;
	private ExpandEditText sentenceNoField;
	private ExpandEditText noPlacementReasonField;
	private ExpandEditText recentDescrField;
	private ExpandEditText rewardPunishmentField;
	/**
	 * Grid picker whose value and text are set from the selection result or from a node chosen in
	 * the tree.
	 */
	private ExpendSelectTree gridTree;
	/**
	 * Set only from the selection result and sent as gridId when no grid node has loaded; stays
	 * null if no person was selected.
	 */
	private String subdistrictId;
	/**
	 * Set only from the selection result and passed unchanged as ciRsId in both requests.
	 */
	private String ciRsId;
	private ExpandSpinner recidivismSpinner;
	private ExpandSpinner economicStatusSpinner;
	private ExpandEditText originalOccupationField;
	private ExpandEditText currentOccupationField;
	private ExpandDatePicker sentenceDatePicker;
	private ExpandDatePicker teachDatePicker;
	private ExpandDatePicker placementDatePicker;
	private ExpandDatePicker admonishEndDatePicker;
	private ExpandEditText wentField;
	private ExpandEditText visitCycleField;
	private ExpandDatePicker nextVisitDatePicker;
	

	// 服务
	private RequestApi dataService;

	// 请求参数
	private Map<String, String> requestParams = new HashMap<String, String>();

	@Override
	protected int getLayoutId() {
		return R.layout.impopulation_release_def_detail_edit;
	}

	@Override
	protected void initData() {

	}

	/**
	 * Turns true once the tree loader fully parses any grid node and is never reset, so after that
	 * the tree's value is sent as gridId even if it is empty.
	 */
	private boolean gridLoaded;
	@Override
	protected void initViews() {
		BaseTitleView baseTitleView = (BaseTitleView) findViewById(R.id.title);
		baseTitleView.setRightButtonVisibility(View.GONE);
		baseTitleView.setTitletText("刑释人员新增");

		DetailFooterView footer = (DetailFooterView) findViewById(R.id.foot);
		footer.setLeftButtonVisibility(View.GONE);

		// Checks run in order and stop at the first failure, which shows a warning and sends
		// nothing: name, grid, ID card, recidivism, the length limits, economic status,
		// destination, then visit cycle.
		footer.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 姓名
				if (nameField.getText() == null
						|| nameField.getText().length() <= 0
						|| "" == nameField.getText().toString()) {
					TipsToast.showShortWarning(context, "姓名不能为空");
					return;
				}
				// 网格
				if (gridTree.getValue() == null
						|| gridTree.getValue().length() <= 0
						|| "" == gridTree.getValue()) {
					TipsToast.showShortWarning(context, "网格不能为空");
					return;
				}
				// 身份证号码
				if (idCardField.getText() == null
						|| idCardField.getText().length() <= 0
						|| "" == idCardField.getText().toString()) {
					TipsToast.showShortWarning(context, "公民身份号码不能为空");
					return;
				}				
				// 是否累犯
				if (recidivismSpinner.getSelectedItemValue() == null
						|| recidivismSpinner.getSelectedItemValue().length() <= 0
						|| "" == recidivismSpinner.getSelectedItemValue()) {
					TipsToast.showShortWarning(context, "请选择是否累犯");
					return;
				}
				// Length limits apply only to non-empty values: occupations allow 30 characters,
				// descriptions 128 and destination 64, so 31 characters of occupation is rejected.
				if (!"".equals(originalOccupationField.getValue())) {
					if(originalOccupationField.getValue().length() > 30){
						TipsToast.showShortWarning(context, "原职业超过30个字符");
						return;
					}
				}
				if (!"".equals(currentOccupationField.getValue())) {
					if(currentOccupationField.getValue().length() > 30){
						TipsToast.showShortWarning(context, "现职业超过30个字符");
						return;
					}
				}
				//近况描述
				if(!"".equals(recentDescrField.getValue())){
					if(recentDescrField.getValue().length() > 128){
						TipsToast.showShortWarning(context, "近况描述超过128个字符");
						return;
					}
				}
				//奖惩
				if(!"".equals(rewardPunishmentField.getValue())){
					if(rewardPunishmentField.getValue().length() > 128){
						TipsToast.showShortWarning(context, "奖惩描述超过128个字符");
						return;
					}
				}
				//家庭经济
				if (TextUtils.isEmpty(economicStatusSpinner
						.getSelectedItemValue())) {
					TipsToast.showShortWarning(context, "请选择家庭经济状况");
					return;
				}
				//去向
				if (!"".equals(wentField.getValue())) {
					if(wentField.getValue().length() > 64){
						TipsToast.showShortWarning(context, "人员去向超过64个字符");
						return;
					}
				}
				//走访周期
				if(!"".equals(visitCycleField.getValue().trim())){
					int cycle;
					try {
						cycle = Integer.valueOf(visitCycleField.getValue().trim());
					} catch (Exception e) {
						e.printStackTrace();
						TipsToast.showShortWarning(context, "走访周期输入错误");
						return;
					}
					if(cycle > 999){
						TipsToast.showShortWarning(context, "走访周期不能大于999");
						return;
					}
				}

				
				// Example: with no grid node loaded yet, the subdistrict id from the selection
				// result goes out as gridId, while gridName still takes the tree's text.
				String grid_id = gridTree.getValue();
				if(gridLoaded){
					requestParams.put("gridId", grid_id);
				}else{
					requestParams.put("gridId", subdistrictId);
				}
				
				requestParams.put("ciRsId", ciRsId);
				requestParams.put("idcard", idCardField.getText().toString());
				requestParams.put("gridName", gridTree.getText());
				requestParams.put("sentenceNo", sentenceNoField.getValue());
				requestParams.put("noPlacementReason", noPlacementReasonField.getValue());
				requestParams.put("recentDescr", recentDescrField.getValue());
				requestParams.put("rewardPunishment", rewardPunishmentField.getValue());
				requestParams.put("isRecidivism", recidivismSpinner.getSelectedItemValue());
				requestParams.put("economicStatus", economicStatusSpinner.getSelectedItemValue());
				requestParams.put("curOccupatior", currentOccupationField.getValue());
				requestParams.put("originalOccupatior", originalOccupationField.getValue());
				requestParams.put("sentenceDateStr", sentenceDatePicker.getDate());
				requestParams.put("teachDateStr", teachDatePicker.getDate());
				requestParams.put("placementDateStr", placementDatePicker.getDate());
				requestParams.put("admonishEndDate", admonishEndDatePicker.getDate());

				requestParams.put("visitArrange.nextTimeStr", nextVisitDatePicker.getDate());
				requestParams.put("visitArrange.cycle", visitCycleField.getValue());
				requestParams.put("went", wentField.getValue());
				
				// A new RequestApi is made for each submit; the loading dialog shown here is
				// dismissed on every branch of both callbacks below.
				dataService = new RequestApi(context);
				DialogHelper.showLoading(context);

				// The response must carry data.isExists; a true value shows a warning and stops,
				// so the add request is never sent for an existing person.
				dataService.checkReleaseDefExists(requestParams, new ResultCallback() {
					@Override
					public void onSuccess(String data) {
						try {
							JSONObject rootJson = new JSONObject(data);
							JSONObject childJson = rootJson
									.getJSONObject("data");
							boolean isExists = childJson.getBoolean("isExists");

							if(isExists){
								DialogHelper.dismissLoading(context);
								TipsToast.showShortWarning(context, "人员已存在！");
								return;
							}else{
								
								// Sent with the same parameter map, so the add request carries
								// exactly the values that were checked.
								dataService.addReleaseDef(requestParams, new ResultCallback() {
									@Override
									public void onSuccess(String data) {
										try {
											JSONObject rootJson = new JSONObject(data);
											JSONObject childJson = rootJson.getJSONObject("data");
											String resultCode = childJson.getString("resultCode");
											String desc = rootJson.getString("desc");
											// Only resultCode "0" counts as success: the shared
											// refresh flag is set so a list can reload, and the
											// activity closes; any other code shows the server's
											// desc text.
											if("0".equals(resultCode)){
												DialogHelper.dismissLoading(context);
												TipsToast.showShortSuccess(context,"新增成功");
												DataMgr.getInstance().setRefreshList(
														true);
												finish();
											}else{
												DialogHelper.dismissLoading(context);
												TipsToast.showShortError(context, desc);
											}
										} catch (JSONException e) {
											e.printStackTrace();
											DialogHelper.dismissLoading(context);
											TipsToast.showShortError(context, getResources()
													.getString(R.string.text_add_error_tip));
										}
									}

									@Override
									public void onError(RequestError error) {
										DialogHelper.dismissLoading(context);
										TipsToast.showShortError(context, error.toString());
									}
								});								
							}
						} catch (JSONException e) {
							TipsToast.showShortError(context, getResources()
									.getString(R.string.text_add_error_tip));
							DialogHelper.dismissLoading(context);
						}
					}

					@Override
					public void onError(RequestError error) {
						// Network errors from the existence check show the generic text, not the
						// error's own message.
						TipsToast.showShortError(context, getResources().getString(R.string.text_add_error_tip));
						DialogHelper.dismissLoading(context);
					}
				});
			}
		});

		// Form views are found by tag from the root view, and most tags equal the request keys
		// they later fill.
		gridTree = (ExpendSelectTree) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("gridId");
		// The grid picker is disabled at the start.
		gridTree.setEnable(false);
		sentenceNoField = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("sentenceNo");
		noPlacementReasonField = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("noPlacementReason");
		recentDescrField = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("recentDescr");
		rewardPunishmentField = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("rewardPunishment");
		sentenceDatePicker = (ExpandDatePicker) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("sentenceDateStr");
		teachDatePicker = (ExpandDatePicker) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("teachDateStr");
		placementDatePicker = (ExpandDatePicker) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("placementDateStr");		
		recidivismSpinner = (ExpandSpinner) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("isRecidivism");		
		economicStatusSpinner = (ExpandSpinner) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("economicStatus");
		originalOccupationField = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("originalOccupatior");
		currentOccupationField = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("curOccupatior");
		admonishEndDatePicker = (ExpandDatePicker) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("admonishEndDate");		
		nextVisitDatePicker = (ExpandDatePicker) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("visitArrange.nextTimeStr");		
		visitCycleField = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("visitArrange.cycle");		
		wentField = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("went");
		
		// 填充数据字典
		initSpinners();

		idCardField = (EditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("I_IDENTITY_CARD");
		// Both identity fields share the activity's click handler, which opens the selector.
		idCardField.setOnClickListener(this);

		nameField = (EditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("I_NAME");
		nameField.setOnClickListener(this);

		// Without a parent node, the loader fetches the top level with no parameters; with a
		// parent, it fetches children using that node's flag as gridId.
		gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {	
			
			@Override
			public List<TreeMetadata> loadNodes(TreeNode parent) {
				List<JSONObject> jObjects = null;
				if (parent == null) {				
					jObjects = NetGridChooser.fetchGrids(0, null, context);
				} else {
					String gridId = parent.getValue()
							.getFlag();
					JSONObject json = new JSONObject();
					try {
						json.put("gridId", gridId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jObjects = NetGridChooser.fetchGrids(1, json, context);
				}
				List<TreeMetadata> nodes = new ArrayList<TreeMetadata>();
				if (jObjects != null) {
					for (JSONObject item : jObjects) {
						TreeMetadata node = new TreeMetadata();
						// If a key is missing, the node is still added with the fields set before
						// the failure, and the loaded flag is not raised for it.
						try {
							node.setFlag(item.getString("gridId"));
							node.setLeaf(item.getBoolean("isLeaf"));
							node.setText(item.getString("gridName"));
							node.setDesc(item.getString("gridCode"));
							node.setInfoOrgId(item.getString("infoOrgId"));
							node.setInfoOrgCode(item.getString("infoOrgCode"));
							
							// Set only after all six fields parse, so a fully read node switches
							// the submitted grid id to the tree's value.
							gridLoaded = true;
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

	/**
	 * Economic status items come from the shared DataManager, and recidivism uses the yes/no
	 * string array.
	 */
	private void initSpinners(){
	
		economicStatusSpinner.setItems(DataManager.getInstance()
				.getEconomicStatus(), true);
		recidivismSpinner.setItems(
				DictListUtils.loadItemsFromArray(context,
						R.array.array_yes_and_no), true);	
	}

	@Override
	public void onClick(View v) {
		// Every view that uses this listener opens the same selector with request code 1, which
		// onActivityResult matches.
		Intent idcardIntent = new Intent(context, ImPopSelectActivity.class);
		
		startActivityForResult(idcardIntent, 1);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 1 that carry a "map" extra are used; others leave the form
		// unchanged.
		if (1 == requestCode && data != null
				&& data.getExtras().containsKey("map")) {
			Map<String, Object> map = (Map<String, Object>) data.getExtras()
					.get("map");
			// Values are cast straight from the map, so the keys must hold strings for the name,
			// ID card, subdistrict and record id.
			nameField.setText((CharSequence) map.get("I_NAME"));
			idCardField.setText((CharSequence) map.get("I_IDENTITY_CARD"));
			subdistrictId = (String) map.get("SUBDISTRICTID");
			ciRsId = (String) map.get("CI_RS_ID");
			// With no grid name, the tree shows the "please select" text and its value is cleared.
			// With a name, the grid id is set, using an empty string when it is null.
			if("".equals(StringUtil.nullToEmpty((String) map.get("GRID_NAME")))){
				gridTree.setText("请选择");
				gridTree.setValue("");
			}else{
				gridTree.setText((String) map.get("GRID_NAME"));
				gridTree.setValue(StringUtil.nullToEmpty((String) map.get("GRID_ID")));
			}
		}
	}

}
