/*
 * Lets the user edit an existing released-person record and save it through RequestApi. initView
 * finds each form widget by its tag, hides the parts not edited here and fills the dropdown lists;
 * initData reads the record map from the launching Intent and, after a post to the title view,
 * copies its values into the widgets. Tapping the footer's right button checks the required fields
 * in a fixed order, copies every widget value into submitParams and calls updateReleasedPerson. On
 * success it returns to ReleaseListActivity and sets the shared refresh flag. The keys ciRsId,
 * releasedId and gridId reach the request only through fields set from the Intent map.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.RequestError;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.api2.RequestApi;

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
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 刑释解教人员修改
 * 
 */
public class ReleaseGsEditActivity extends BaseActivity {

	/**
	 * 隐藏 主键
	 */
	private String ciRsId;

	// 刑释解教记录id
	private String releasedId;

	/**
	 * 提交所需的所有参数
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();

	/**
	 * 标题栏
	 */
	private BaseTitleView titleView;

	/**
	 * 人员姓名布局，修改时隐藏
	 */
	private LinearLayout popupLayout;

	/**
	 * 以下为内容部分
	 */
	private ExpandSpinner personnelTypeSpinner, isCriminalSpinner, criminalTypeSpinner,
			riskAssessmentSpinner, joinTypeSpinner, recidivismSpinner, economicStatusSpinner,
			placementTypeSpinner, originalOccupatiorSpinner, curOccupatiorSpinner, teachTypeSpinner,
			repeatedCrimeSpinner,admonishSpinner;

	// 网格
	private ExpendSelectTree gridTree;
	// 修改隐藏网格
	private String gridId;

	// 公民身份证号码
	private EditText identityCardInput;
	/**
	 * Kept hidden, yet validation and the request both read it; its value comes only from the
	 * record map in initData.
	 */
	private ExpandEditText identityCardEdit;
	// 原判刑期
	private ExpandEditText originSentencedEdit;
	// 服刑(劳教)场所, 判决书编号
	private ExpandEditText detentionPlaceEdit,sentenceNoEdit;
	// 未安置原因, 重新犯罪名称, 近期表现, 奖惩情况
	private ExpandEditText noPlacementReasonEdit,repeatedCrimeEdit, recentDescrEdit, rewardPunishmentEdit;
	// 衔接日期, 宣判日期, 出狱（所）日期, 解教日期, 安置日期
	private ExpandDatePicker joinDatePicker, sentenceDatePicker, outPrisonDatePicker, teachDatePicker, placementDatePicker;

	/**
	 * 下次走访时间
	 */
	private ExpandDatePicker nextVisitDatePicker;
	/**
	 * 走访周期cycle
	 */
	private ExpandEditText cycleEdit, wentEdit;

	/**
	 * 标示符
	 */
	private ExpandRequiredText requiredFlagText;
	// Intent 传入的数据
	private Map<String, Object> dataMap;

	/**
	 * A new RequestApi is created and stored here on every tap that passes validation.
	 */
	private RequestApi submitService;

	// 网格树加载过节点后为true，此时提交所选网格
	private boolean gridLoaded;

	/**
	 * Every widget is looked up by tag from the window's root view, so each tag string must match
	 * the layout exactly; a mismatch leaves the field null and the first call on it throws.
	 * initSpinners is called only after all spinner fields have been assigned.
	 */
	@Override
	protected void initView() {
		titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setRightButtonVisibility(View.GONE);
		titleView.setTitletText("刑释解教人员修改");

		DetailFooterView footerView = (DetailFooterView) findViewById(R.id.foot);
		footerView.setLeftButtonVisibility(View.GONE);

		// Each tap runs the checks top to bottom and stops at the first failure with a single
		// warning toast; the request is built and sent only when every check passes.
		footerView.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				/** 检查表单填写情况 **/
				if (gridTree.getText() == null
						|| gridTree.getText().length() <= 0
						|| "" == gridTree.getText()
						|| "请选择".equals(gridTree.getText())) {
					// The grid counts as missing when its text is null, empty or the placeholder
					// that initData shows for a record with no usable grid name.
					TipsToast.showShortWarning(context, "网格不能为空");

				}else if ("".equals(identityCardEdit.getValue().trim())) {
					// Only this value is trimmed before the empty test, so a field holding just
					// spaces fails here but would pass the later text checks.
					TipsToast.showShortWarning(context, "公民身份号码不能为空");
					
				} else if ("".equals(originSentencedEdit.getValue())) {
					TipsToast.showShortWarning(context, "原判刑期不能为空");
					
				} else if ("".equals(detentionPlaceEdit.getValue())) {
					TipsToast.showShortWarning(context, "服刑(劳教)场所不能为空");
					
				} else if("".equals(outPrisonDatePicker.getValue())){
					TipsToast.showShortWarning(context, "出监所时间不能为空");

				}else if ("".equals(riskAssessmentSpinner.getSelectedItemValue())) {
					TipsToast.showShortWarning(context, "请选择危险性评估");
					
				}  else if ("".equals(placementDatePicker.getDate())) {
					TipsToast.showShortWarning(context, "安置日期不能为空");

				}else if ("".equals(placementTypeSpinner.getSelectedItemValue())) {
					TipsToast.showShortWarning(context, "请选择安置情况");

				}else if ("".equals(joinDatePicker.getDate())) {
					TipsToast.showShortWarning(context, "衔接日期不能为空");
					
				} else if ("".equals(joinTypeSpinner.getSelectedItemValue())) {
					TipsToast.showShortWarning(context, "请选择衔接情况");
					
				}else if ("".equals(admonishSpinner.getSelectedItemValue())) {
					TipsToast.showShortWarning(context, "请选择帮教情况");
					
				}else if ("".equals(personnelTypeSpinner.getSelectedItemValue())) {
					TipsToast.showShortWarning(context, "请选择人员类型");
					
				}else if ("".equals(repeatedCrimeSpinner.getSelectedItemValue())) {
					TipsToast.showShortWarning(context, "是否重新犯罪");
					
				} else {
					// The visit cycle is optional: an empty value skips the check. "1000" is
					// rejected as above 999, "abc" makes Integer.valueOf throw and is reported as
					// an input error, while "0" or "-5" pass.
					if (!"".equals(cycleEdit.getValue().trim())) {
						try {
							if (Integer.valueOf(cycleEdit.getValue().trim()) > 999) {
								TipsToast.showShortWarning(context, "走访周期不能大于999");
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
							TipsToast.showShortWarning(context, "走访周期输入错误");
							return;

						}
					}

					String gridcode = gridTree.getValue();
					
					// gridLoaded turns true only after the tree loader has built a node, so until
					// then the gridId taken from the Intent map is sent instead of the tree's
					// value, which initData set to the grid name.
					if (gridLoaded) {
						submitParams.put("gridId", gridcode);
					} else {
						submitParams.put("gridId", gridId);
					}
					
					// ciRsId and releasedId are assigned inside the runnable that initData posts,
					// so they are null if this runs before it.
					submitParams.put("ciRsId", ciRsId);
					// The identity card is read from identityCardEdit, which initData fills,
					// not from the hidden raw EditText tagged I_IDENTITY_CARD.
					submitParams.put("idcard", identityCardEdit.getValue());
					submitParams.put("gridName", gridTree.getText());
					
					submitParams.put("releasedId", releasedId);
					submitParams.put("originSentenced", originSentencedEdit.getValue());// 原判刑期
					submitParams.put("sentenceNo", sentenceNoEdit.getValue());// 文号
					submitParams.put("detentionPlaces", detentionPlaceEdit.getValue());// 服刑(劳教)场所
					// Spinners are submitted by item value, not shown text: choosing 已帮教 sends "1"
					// and 未帮教 sends "2".
					submitParams.put("admonishDesc", admonishSpinner.getSelectedItemValue());// 帮教情况
					submitParams.put("noPlacementReason", noPlacementReasonEdit.getValue());// 未安置原因
					submitParams.put("repeatedCrimeName", repeatedCrimeEdit.getValue());// 重新犯罪罪名
					submitParams.put("recentDescr", recentDescrEdit.getValue());// 近期表现
					submitParams.put("rewardPunishment", rewardPunishmentEdit.getValue());// 奖惩情况
					
					
					submitParams.put("isRecidivism", recidivismSpinner.getSelectedItemValue());// 是否累犯
					submitParams.put("economicStatus", economicStatusSpinner.getSelectedItemValue());// 经济状况
					submitParams.put("teachType", teachTypeSpinner.getSelectedItemValue());// 帮困类型
					submitParams.put("curOccupatior", curOccupatiorSpinner.getSelectedItemValue());// 现从事职业
					submitParams.put("isRepeatedCrime", repeatedCrimeSpinner.getSelectedItemValue());// 是否重新犯罪
					
					// These dropdowns were filled by initSpinners and selected in initData by the
					// text stored in the record map; the request carries the matching item values.
					submitParams.put("personnelType", personnelTypeSpinner.getSelectedItemValue());
					submitParams.put("isCriminal", isCriminalSpinner.getSelectedItemValue());
					submitParams.put("criminalType", criminalTypeSpinner.getSelectedItemValue());
					submitParams.put("riskAssessment", riskAssessmentSpinner.getSelectedItemValue());
					submitParams.put("joinType", joinTypeSpinner.getSelectedItemValue());
					submitParams.put("placementType", placementTypeSpinner.getSelectedItemValue());
					submitParams.put("originalOccupatior", originalOccupatiorSpinner.getSelectedItemValue());
					
					
					// Of the dates, only the join and placement dates were checked for emptiness
					// through getDate; the release date was checked through getValue.
					submitParams.put("joinDateStr", joinDatePicker.getDate());
					submitParams.put("sentenceDateStr", sentenceDatePicker.getDate());
					submitParams.put("outPrisonTimeStr", outPrisonDatePicker.getDate());
					submitParams.put("teachDateStr", teachDatePicker.getDate());
					submitParams.put("placementDateStr", placementDatePicker.getDate());
					
					// 走访安排
					submitParams.put("visitArrange.nextTimeStr", nextVisitDatePicker.getDate());
					// The untrimmed string is sent, not the integer parsed during the range check,
					// so a value with surrounding spaces reaches the server as typed.
					submitParams.put("visitArrange.cycle", cycleEdit.getValue());
					submitParams.put("went", wentEdit.getValue());

					/** 请求提交接口 **/
					submitService = new RequestApi(context);
					// The loading dialog opened here is closed only in the "0" and "1" result
					// branches and in onError.
					DialogHelper.showLoading(context);
					submitService.updateReleasedPerson(submitParams,
							new ResultCallback() {

								@Override
								public void onSuccess(String data) {
									
									try {
										JSONObject json = new JSONObject(data);
										// resultCode is read from the nested data object; if data
										// or resultCode is absent, getJSONObject or getString
										// throws JSONException, which the catch below only logs.
										String retFlag = json.getJSONObject("data").getString("resultCode");
										if ("0".equals(retFlag)) {// 处理成功

											TipsToast.showShortSuccess(context,
													"修改成功");

											DialogHelper.dismissLoading(context);

											// FLAG_ACTIVITY_CLEAR_TOP makes the list screen the
											// top of the back stack by clearing activities above
											// an existing instance, and finish() closes this
											// screen in either case.
											Intent intent = new Intent(context,ReleaseListActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											// The refresh flag is kept on DataMgr's shared
											// instance, so it outlives this activity and can be
											// read by the list side.
											DataMgr.getInstance().setRefreshList(true);
											finish();

										} else if ("1".equals(retFlag)) {// 处理失败
											// On a "1" result the message comes from the top-level
											// desc key, not from the data object that held
											// resultCode; the form stays open for another attempt.
											TipsToast.showShortWarning(context,
													json.getString("desc"));

											DialogHelper.dismissLoading(context);
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onError(RequestError error) {
									// A request error shows the generic save-error string and
									// leaves the screen open, so the user can tap again with the
									// same form values.
									TipsToast.showShortError(context,
											getResources()
													.getString(
															R.string.text_save_error_tip));

									DialogHelper.dismissLoading(context);
								}
							});
				}
			}
		});

		// 人员姓名布局
		popupLayout = (LinearLayout) findViewById(R.id.popuName_layout);
		popupLayout.setVisibility(View.GONE);

		/// 以下为内容部分
		// 网格
		gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("gridId");
		// The grid selector is disabled; the grid shown and submitted comes from the record
		// through initData.
		gridTree.setEnable(false);
		
		originSentencedEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("originSentenced");// 原判刑期
		
		detentionPlaceEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("detentionPlaces");// 服刑(劳教)场所
		
		sentenceNoEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("sentenceNo");// 判决书编号
		
		admonishSpinner= (ExpandSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("admonishDesc");// 帮教情况
		
		noPlacementReasonEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("noPlacementReason");// 未安置原因
		repeatedCrimeEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("repeatedCrimeName");// 重新犯罪名称
		recentDescrEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("recentDescr");// 近期表现
		rewardPunishmentEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("rewardPunishment");// 奖惩情况
		
		joinDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("joinDateStr");// 衔接日期
		sentenceDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("sentenceDateStr");// 宣判时间
		outPrisonDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("outPrisonTimeStr");// 出监所时间
		teachDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("teachDateStr");// 解教时间
		placementDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("placementDateStr");// 安置时间
		
		
		personnelTypeSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("personnelType");
		isCriminalSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("isCriminal");
		criminalTypeSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("criminalType");
		riskAssessmentSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("riskAssessment");
		joinTypeSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("joinType");
		recidivismSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("isRecidivism");
		economicStatusSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("economicStatus");
		placementTypeSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("placementType");
		originalOccupatiorSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("originalOccupatior");
		curOccupatiorSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("curOccupatior");
		teachTypeSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("teachType");
		repeatedCrimeSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("isRepeatedCrime");
		
		// 下次随访时间
		nextVisitDatePicker = (ExpandDatePicker) findViewById(
				android.R.id.content).getRootView().findViewWithTag(
				"visitArrange.nextTimeStr");
		// 周期
		cycleEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("visitArrange.cycle");
		wentEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("went");
		

		// Must follow the spinner lookups above, and it fills the lists that initData's selections
		// by text are made against.
		initSpinners();

		requiredFlagText = (ExpandRequiredText) findViewById(R.id.id_flag);
		requiredFlagText.setVisibility(View.GONE);

		
		identityCardInput = (EditText) findViewById(android.R.id.content).getRootView()
				.findViewWithTag("I_IDENTITY_CARD");
		identityCardInput.setVisibility(View.GONE);
		// 公民身份证号码
		identityCardEdit = (ExpandEditText) findViewById(android.R.id.content)
				.getRootView().findViewWithTag("identityCard");
		// Hidden but still validated and submitted, so a record whose identityCard entry is empty
		// cannot be saved from this screen.
		identityCardEdit.setVisibility(View.GONE);
		
		
		/** 网格树的数据加载 **/
		gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
			// 重载该方法，实现从服务端获取数据
			@Override
			public List<TreeMetadata> loadNodes(TreeNode node) {
				List<JSONObject> gridJsons = null;
				// A null node means the top level: fetchGrids gets 0 and no parameters. Any other
				// node loads its children with 1 and a JSON object holding the parent's gridId,
				// taken from the node's flag.
				if (null == node) {
					// 根节点，加载根节点列表
					gridJsons = NetGridChooser.fetchGrids(0, null, context);
				} else {
					TreeMetadata data = node.getValue();
					String gridId = data.getFlag();

					// 子节点，按父网格id加载
					JSONObject param = new JSONObject();
					// The key is a non-null literal, so this put does not throw in practice; with
					// Android's JSONObject a null gridId removes the key instead of storing it.
					try {
						param.put("gridId", gridId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					gridJsons = NetGridChooser.fetchGrids(1, param, context);
				}
				// A null result from fetchGrids yields an empty list rather than null.
				List<TreeMetadata> tree = new ArrayList<TreeMetadata>();
				if (null != gridJsons) {
					for (JSONObject json : gridJsons) {
						TreeMetadata m = new TreeMetadata();
						// getString and getBoolean throw on a missing key; the node is still added
						// with whatever fields were set before the throw, and that node does not
						// set gridLoaded.
						try {
							m.setFlag(json.getString("gridId"));
							m.setLeaf(json.getBoolean("isLeaf"));
							m.setText(json.getString("gridName"));
							m.setDesc(json.getString("gridCode"));
							m.setInfoOrgId(json.getString("infoOrgId"));
							m.setInfoOrgCode(json.getString("infoOrgCode"));

							// Set once any node has been read completely, and never reset to false
							// for the life of the activity.
							gridLoaded = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						tree.add(m);
					}
				}
				return tree;
			}
		});
	}

	@Override
	protected int getLayoutId() {
		// The layout must supply the title, foot and id_flag views plus every tag looked up in
		// initView.
		return R.layout.impopulation_release_gs_detail_edit;
	}

	private void initSpinners() {

		// Most lists come from DataManager's shared instance; the three yes/no spinners share one
		// string array, and the help-status list is built by hand below.
		economicStatusSpinner.setSpinnerItem(DataManager.getInstance().getEconomicStatus());
		

		personnelTypeSpinner.setSpinnerItem(DataManager.getInstance().getPersonnelType());
		criminalTypeSpinner.setSpinnerItem(DataManager.getInstance().getCriminalType());
		riskAssessmentSpinner.setSpinnerItem(DataManager.getInstance().getRiskAssessment());
		joinTypeSpinner.setSpinnerItem(DataManager.getInstance().getJoinType());
		placementTypeSpinner.setSpinnerItem(DataManager.getInstance().getPlacementType());
		originalOccupatiorSpinner.setSpinnerItem(DataManager.getInstance().getOriginalOccupatior());
		curOccupatiorSpinner.setSpinnerItem(DataManager.getInstance().getCurOccupatior());
		teachTypeSpinner.setSpinnerItem(DataManager.getInstance().getTeachType());
	
		recidivismSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(
				context, R.array.array_yes_and_no));
		repeatedCrimeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(
				context, R.array.array_yes_and_no));
		isCriminalSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(
				context, R.array.array_yes_and_no));

		// Label and value pairs: initData selects by the label stored in the record, while submit
		// sends the value, so 已帮教 becomes "1".
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		SpinnerItem item1 = new SpinnerItem("已帮教", "1");
		SpinnerItem item2 = new SpinnerItem("未帮教", "2");

		items.add(item1);
		items.add(item2);
		admonishSpinner.setSpinnerItem(items);
	}

	@Override
	protected void initData() {
		/*
		 * 获取Intent传值过来的Map集合
		 */
		dataMap = (Map<String, Object>) getIntent().getSerializableExtra("data");

		/*
		 * 显示网格名称
		 */
		String gridName = (String) dataMap.get("gridName");
		// null, "  " and "NULL" all count as no grid and show the 请选择 placeholder, which the
		// submit check then rejects; a name such as "A1" is shown as is.
		if (null != gridName && gridName.trim().length() != 0 && !gridName.toString().equalsIgnoreCase("null")) {
			gridTree.setText(gridName);
		} else {
			gridTree.setText("请选择");
		}

		
		/*
		 * 延后到界面绘制后再填充表单
		 */
		titleView.post(new Runnable() {
			@Override
			public void run() {
				/*
				 * 网格id
				 */
				gridId = StringUtil.nullToEmpty((String) dataMap.get("gridId"));
				ciRsId = StringUtil.nullToEmpty((String) dataMap.get("ciRsId"));
				releasedId= StringUtil.nullToEmpty((String) dataMap.get("releasedId"));
				// The tree's value is set to the grid name, not its id; the id used for submission
				// stays in gridId.
				gridTree.setValue(StringUtil.nullToEmpty((String) dataMap.get("gridName")));
				/*
				 * 公民身份证号码
				 */
				identityCardEdit.setValue(StringUtil.nullToEmpty((String) dataMap.get("identityCard")));
				
				originSentencedEdit.setValue(StringUtil.nullToEmpty((String) dataMap.get("originSentenced")));// 原判刑期
				joinDatePicker.setValue(StringUtil.nullToEmpty((String) dataMap.get("joinDateStr")));// 衔接日期
				
				detentionPlaceEdit.setValue(StringUtil.nullToEmpty((String) dataMap.get("detentionPlaces")));// 服刑(劳教)场所
				sentenceNoEdit.setValue(StringUtil.nullToEmpty((String) dataMap.get("sentenceNo")));// 判决书编号
				// Dropdowns are selected by the display text stored in the map; the values sent on
				// submit are the codes of the matched items.
				admonishSpinner.setSelectedByText(StringUtil.nullToEmpty((String) dataMap.get("admonishDesc")));// 帮教情况
				noPlacementReasonEdit.setValue(StringUtil.nullToEmpty((String) dataMap.get("noPlacementReason")));// 未安置原因
				
				
				repeatedCrimeEdit.setValue(StringUtil.nullToEmpty((String) dataMap.get("repeatedCrimeName")));// 重新犯罪名称
				recentDescrEdit.setValue(StringUtil.nullToEmpty((String) dataMap.get("recentDescr")));// 近期表现
				rewardPunishmentEdit.setValue(StringUtil.nullToEmpty((String) dataMap.get("rewardPunishment")));// 奖惩情况
				
				joinDatePicker.setValue(StringUtil.nullToEmpty((String) dataMap.get("joinDateStr")));
				sentenceDatePicker.setValue(StringUtil.nullToEmpty((String) dataMap.get("sentenceDateStr")));
				outPrisonDatePicker.setValue(StringUtil.nullToEmpty((String) dataMap.get("outPrisonTimeStr")));
				teachDatePicker.setValue(StringUtil.nullToEmpty((String) dataMap.get("teachDateStr")));
				placementDatePicker.setValue(StringUtil.nullToEmpty((String) dataMap.get("placementDateStr")));
				
				personnelTypeSpinner.setSelectedByText(StringUtil.nullToEmpty((String) dataMap.get("personnelType")));//人员类型
				isCriminalSpinner.setSelectedByText(StringUtil.nullToEmpty((String) dataMap.get("isCriminal")));
				criminalTypeSpinner.setSelectedByText(StringUtil.nullToEmpty((String) dataMap.get("criminalType")));//刑满释放人员类型
				riskAssessmentSpinner.setSelectedByText(StringUtil.nullToEmpty((String) dataMap.get("riskAssessment")));//危险性评估
				joinTypeSpinner.setSelectedByText(StringUtil.nullToEmpty((String) dataMap.get("joinType")));
				
				recidivismSpinner.setSelectedByText(StringUtil.nullToEmpty((String) dataMap.get("isRecidivism")));// 是否累犯
				economicStatusSpinner.setSelectedByText(StringUtil.nullToEmpty((String) dataMap.get("economicStatus")));//家庭经济状况:
				placementTypeSpinner.setSelectedByText(StringUtil.nullToEmpty((String) dataMap.get("placementType")));//安置情况
				originalOccupatiorSpinner.setSelectedByText(StringUtil.nullToEmpty((String) dataMap.get("originalOccupatior")));//原职业
				curOccupatiorSpinner.setSelectedByText(StringUtil.nullToEmpty((String) dataMap.get("curOccupatior")));//现职业
				teachTypeSpinner.setSelectedByText(StringUtil.nullToEmpty((String) dataMap.get("teachType")));//帮困类型
				repeatedCrimeSpinner.setSelectedByText(StringUtil.nullToEmpty((String) dataMap.get("isRepeatedCrime")));//是否重新犯罪
				
				recidivismSpinner.setSelectedByText(StringUtil.nullToEmpty((String) dataMap.get("isRecidivism")));// 是否累犯
				economicStatusSpinner.setSelectedByText(StringUtil.nullToEmpty((String) dataMap.get("economicStatus")));//家庭经济状况:
				
				
				// 下次随访时间
				nextVisitDatePicker.setValue(StringUtil.nullToEmpty((String) dataMap.get("nextTimeStr")));
				// 走访周期带单位后缀，去掉最后一个字符
				String cycle = (String) dataMap.get("cycle");
				// Only a non-empty cycle is copied: "12X" becomes "12", and a one-character value
				// becomes empty, which passes the optional cycle check.
				if(!StringUtil.isEmpty(cycle)){
					cycleEdit.setValue(cycle.substring(0,cycle.length() - 1));
				}
				// The went value is copied as stored, with null turned into an empty string.
				wentEdit.setValue(StringUtil.nullToEmpty((String) dataMap.get("went")));
			
			}
		});
	}
	
}
