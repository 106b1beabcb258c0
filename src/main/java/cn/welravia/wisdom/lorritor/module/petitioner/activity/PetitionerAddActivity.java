/*
 * Runs an Android screen that creates a petitioner record: the user picks a person on a selection
 * screen, which fills the read-only base fields and sets ciRsId, then completes the form. Ticking
 * heartProtectCheck reveals a case id, a level and four team panels, each filled from
 * PetitionerHeartSelectActivity and cleared through its menu view. initContent binds the views,
 * builds the check rows and ends with loadInitData, which reads the user's level and disables the
 * checkbox when none comes back. On confirm, validateInput runs, then formData gathers the layout
 * values and the collector methods adjust specific keys. fetchByCiRsId checks for an existing
 * record, and only a "result" other than "true" leads to submitRecord, whose resultCode "0" closes
 * the screen and flags the list for refresh.
 */
package cn.welravia.wisdom.lorritor.module.petitioner.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.api3.MemberApi;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleMenuView;
import cn.welravia.wisdom.lorritor.common.widget.AutoLineLayout;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import http2.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信访人员新增
 */
public class PetitionerAddActivity extends BaseDetailActivity {
	/**
	 * Shows the grid name returned by the person picker; initContent disables it, so
	 * onActivityResult is its only source.
	 */
	private ExpandGridSpinner gridSpinner; // 选择网格
	/**
	 * Id of the chosen person, set only by request code 1; the confirm handler refuses to proceed
	 * while it is null or empty, and it is the key for the duplicate check.
	 */
	private String ciRsId;
	/**
	 * Request body for submitRecord, built from onActivityResult and the confirm handler; it is
	 * never cleared, so keys from an earlier confirm stay unless overwritten or removed by the
	 * collector methods.
	 */
	private Map<String, String> formData = new HashMap<String, String>();

	/**
	 * Holds one inflated check row per entry of stateItems; typeLayout does the same for
	 * typeItems.
	 */
	private AutoLineLayout stateLayout;
	private AutoLineLayout typeLayout;

	/**
	 * Five fixed items whose values are form keys; collectStateValues writes each key on every
	 * confirm.
	 */
	private List<SpinnerItem> stateItems = new ArrayList<SpinnerItem>();

	/**
	 * Petition level options from DataManager; the checked values are joined into the
	 * petitionLevel key.
	 */
	private List<SpinnerItem> typeItems = new ArrayList<SpinnerItem>();

	/**
	 * Decides whether validateInput checks the team section and which keys collectHeartMemberIds
	 * writes or removes.
	 */
	private CheckBox heartProtectCheck;
	private LinearLayout heartProtectLayout;
	/**
	 * Filled by loadInitData with 市级 or 县级 and compared in collectHeartMemberIds to pick the level
	 * flag.
	 */
	private ExpandText levelText;

	// 基本信息面板
	private LinearLayout baseInfoLayout;
	// 表单内容面板
	private LinearLayout contentLayout;
	/**
	 * Four team panels; in each, the name field opens a picker, the tel, duty and level fields are
	 * filled from the result, and the matching menu view clears them.
	 */
	private LinearLayout proMemberLayout;
	private LinearLayout expLayout;
	private LinearLayout polLayout;
	private LinearLayout volLayout;
	private BaseTitleMenuView proMemberMenu;
	private BaseTitleMenuView expMemberMenu;
	private BaseTitleMenuView polMemberMenu;
	private BaseTitleMenuView volMemberMenu;
	private ExpandDialogSpinner catalogSpinner; // 信访类别
	private ExpandEditText nameEdit;// 姓名
	private ExpandEditText caseIdEdit;// 个案编号
	private ExpandEditText identityCardEdit;// 身份证号码
	private ExpandEditText residenceEdit;// 户籍地
	private ExpandEditText residenceAddrEdit;// 居住地

	private ExpandEditText leaderNameEdit;// 县处级包案领导姓名
	private ExpandEditText leaderTitleEdit;// 县处级包案领导职务
	private ExpandEditText leaderTelEdit;// 县处级包案领导联系电话

	private ExpandEditText unitLeaderNameEdit;// 责任单位领导姓名
	private ExpandEditText unitLeaderTitleEdit;// 责任单位领导职务
	private ExpandEditText unitLeaderTelEdit;// 责任单位领导联系电话

	private ExpandEditText villageNameEdit;// 村（居）干部姓名
	private ExpandEditText villageTitleEdit;// 村（居）干部职务
	private ExpandEditText villageTelEdit;// 村（居）干部联系电话

	private ExpandEditText lawNameEdit;// 法律工作者姓名
	private ExpandEditText lawTitleEdit;// 法律工作者职务
	private ExpandEditText lawTelEdit;// 法律工作者联系电话

	private ExpandEditText stake1TelEdit;// 利害关系人1联系电话

	private ExpandEditText stake2TelEdit;// 利害关系人2联系电话

	private ExpandEditText extremeBehaviorEdit;// 近三年来是否实施或扬言实施极端行为
	private ExpandEditText visitNumEdit;// 年上访次数
	private ExpandEditText mainAppealEdit;// 主要诉求
	private ExpandEditText needExplainEdit;// 其他需要说明的情况

	private ExpandEditText proMemberName;// 专家服务团队成员姓名
	private ExpandText proMemberDuty;// 专家服务团队职务
	private ExpandText proMemberTel;// 专家服务团队电话
	private ExpandText proMemberLvl;// 专家服务团队所属层级
	/**
	 * Null until a member is picked and reset to null by clearMemberByMenu; collectHeartMemberIds
	 * submits only non-null ids. The other three team ids follow the same rule.
	 */
	private String proMemberId;// 专家服务团队成员id

	private ExpandEditText expMemberName;// 专业服务团队成员姓名
	private ExpandText expMemberDuty;// 专业服务团队职务
	private ExpandText expMemberTel;// 专业服务团队电话
	private ExpandText expMemberLvl;// 专业服务团队所属层级
	private String expMemberId;// 专业服务团队成员id

	private ExpandEditText polMemberName;// 政法干警团队成员姓名
	private ExpandText polMemberDuty;// 政法干警团队职务
	private ExpandText polMemberTel;// 政法干警团队电话
	private ExpandText polMemberLvl;// 政法干警团队所属层级
	private String polMemberId;// 政法干警团队成员id

	private ExpandEditText volMemberName;// 志愿者团队成员姓名
	private ExpandText volMemberDuty;// 志愿者团队职务
	private ExpandText volMemberTel;// 志愿者团队电话
	private ExpandText volMemberLvl;// 志愿者团队所属层级
	private String volMemberId;// 志愿者团队成员id

	/**
	 * Created first in initContent; serves fetchAll, fetchByCiRsId and submitRecord, and is
	 * cancelled on back press.
	 */
	private MemberApi requestTask;

	/**
	 * 回调从信访人员选择和团队成员选择页面发回的数据
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes match the startActivityForResult calls in initContent: 1 is the person
		// picker, 2 to 5 are the team pickers. Each branch acts only when a "map" extra is
		// present, so a picker closed with no data changes nothing.
		super.onActivityResult(requestCode, resultCode, data);
		if (1 == requestCode) {// 信访人员
			if (data != null && data.getExtras().containsKey("map")) {
				Map<String, Object> map = (Map<String, Object>) data
						.getExtras().get("map");
				System.out.println(map.toString());
				// Hands the returned map to FormDataCollector with baseInfoLayout so the base
				// fields show the chosen person; the raw Map casts below let the Object values go
				// into formData without a String cast.
				FormDataCollector.setValuesFromMap(baseInfoLayout, (Map) map);
				((Map) formData).put("ciRsId", map.get("ciRsId"));
				((Map) formData).put("regionCode", map.get("regionCode"));
				((Map) formData).put("gridName", map.get("gridName"));
				// ciRsId is stored here; it is the value the confirm handler checks before
				// anything else.
				gridSpinner.setText((String) map.get("gridName"));
				ciRsId = (String) map.get("ciRsId");
			}
		} else if (2 == requestCode) {// 专家服务团队
			if (data != null && data.getExtras().containsKey("map")) {
				Map<String, Object> map = (Map<String, Object>) data
						.getExtras().get("map");
				// Picker keys map onto the read-only fields: tel to Tel, post to Duty, orgLevelStr
				// to Lvl. memberId is kept for collectHeartMemberIds, and showing the menu image
				// marks the panel as clearable.
				proMemberName.setValue(map.get("name"));
				proMemberTel.setValue((String) map.get("tel"));
				proMemberDuty.setValue((String) map.get("post"));
				proMemberLvl.setValue((String) map.get("orgLevelStr"));
				proMemberId = (String) map.get("memberId");
				proMemberMenu.setExpendImageVisibility(View.VISIBLE);
			}
		} else if (3 == requestCode) {// 专业服务团队
			if (data != null && data.getExtras().containsKey("map")) {
				Map<String, Object> map = (Map<String, Object>) data
						.getExtras().get("map");
				// Same mapping as the first team, for the panel opened with request code 3.
				expMemberName.setValue(map.get("name"));
				expMemberTel.setValue((String) map.get("tel"));
				expMemberDuty.setValue((String) map.get("post"));
				expMemberLvl.setValue((String) map.get("orgLevelStr"));
				expMemberId = (String) map.get("memberId");
				expMemberMenu.setExpendImageVisibility(View.VISIBLE);
			}
		} else if (4 == requestCode) {// 政法干警团队
			if (data != null && data.getExtras().containsKey("map")) {
				Map<String, Object> map = (Map<String, Object>) data
						.getExtras().get("map");
				// Same mapping, for the panel opened with request code 4.
				polMemberName.setValue(map.get("name"));
				polMemberTel.setValue((String) map.get("tel"));
				polMemberDuty.setValue((String) map.get("post"));
				polMemberLvl.setValue((String) map.get("orgLevelStr"));
				polMemberId = (String) map.get("memberId");
				polMemberMenu.setExpendImageVisibility(View.VISIBLE);
			}
		} else if (5 == requestCode) {// 志愿者团队
			if (data != null && data.getExtras().containsKey("map")) {
				Map<String, Object> map = (Map<String, Object>) data
						.getExtras().get("map");
				// Same mapping, for the panel opened with request code 5.
				volMemberName.setValue(map.get("name"));
				volMemberTel.setValue((String) map.get("tel"));
				volMemberDuty.setValue((String) map.get("post"));
				volMemberLvl.setValue((String) map.get("orgLevelStr"));
				volMemberId = (String) map.get("memberId");
				volMemberMenu.setExpendImageVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 信访类别
	 */
	private void initCatalogSpinner() {
		// Options come from DataManager.getPetitionCatalog, so the spinner shows whatever list
		// that holds when initContent runs.
		catalogSpinner = (ExpandDialogSpinner) findViewById(R.id.petitionCatalog);
		catalogSpinner.setSpinnerItem(DataManager.getInstance()
				.getPetitionCatalog());

	}

	@Override
	protected void initViews() {
		// 设置标题
		titleBar.setTitletText("信访人员新增");
		// Only the title is used here; the right title button is hidden.
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// The left footer button acts as save; the right one is hidden.
		footerBar.setRightButtonVisibility(View.GONE);
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The positive listener runs the whole save chain; the negative one only dismisses
				// the loading dialog.
				DialogHelper.showConfirm(context, "提示", "确认新增？", "确认", "取消",
						new DialogHelper.DialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Runs before validation, so an unpicked person is reported first
								// even when other fields are also invalid.
								if (ciRsId == null || "".equals(ciRsId)) {
									TipsToast.showShortToast(context, "请选择人员!");
									return;
								}
								// 校验输入
								if (validateInput()) {
									// 取得表单值
									formData.putAll(FormDataCollector
											.collectValues(contentLayout));
									collectStateValues();
									collectLevelValues();
									collectHeartMemberIds();
									// 先校验人员是否已存在，再提交页面表单
									DialogHelper
											.showLoading(context, "保存中...");
									requestTask
											.fetchByCiRsId(
													ciRsId,
													new ResponseCallback(
															context) {
														@Override
														protected void onSuccess2(
																String json) {
															try {
																JSONObject rtn = new JSONObject(
																		json);

																// The check response carries data.result, where the
																// string "true" means a record for this person
																// already exists.
																JSONObject dataObj = rtn
																		.getJSONObject("data");
																String isExists = dataObj
																		.getString("result");
																rtn.getString("desc");
																DialogHelper
																		.dismissLoading(context);
																// On a duplicate, nothing is submitted and formData
																// is kept, so the user can pick another person and
																// confirm again.
																if ("true"
																		.equals(isExists)) {
																	TipsToast
																			.showShortToast(
																					context,
																					"该人员已存在！请重新选择");
																} else {
																	// Nested inside the check callback, so a submit
																	// never starts before the duplicate check has
																	// answered.
																	requestTask
																			.submitRecord(
																					formData,
																					new ResponseCallback(
																							context) {
																						@Override
																						protected void onSuccess2(
																								String json) {
																							try {
																								JSONObject rtn = new JSONObject(
																										json);
																								// The submit response carries data.resultCode and a
																								// top-level desc; desc is shown on success and on
																								// failure.
																								JSONObject obj = rtn
																										.getJSONObject("data");
																								String desc = rtn
																										.getString("desc");
																								String result = obj
																										.getString("resultCode");
																								// 保存成功
																								if ("0".equals(result)) {
																									TipsToast
																											.showShortSuccess(
																													context,
																													desc);
																									// Closes the screen, then sets the DataMgr flag that
																									// tells the list to reload its data.
																									PetitionerAddActivity.this.finish();
																									// 刷新列表数据源标识
																									DataMgr.getInstance()
																									.setRefreshList(true);
																								} else {
																									TipsToast
																											.showShortError(
																													context,
																													desc);
																								}
																							} catch (JSONException e1) {
																								e1.printStackTrace();
																							}
																						}
																					});
																}
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													});
								}
							}
						}, new DialogHelper.DialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancelling the confirm dialog dismisses any loading dialog still
								// shown.
								DialogHelper.dismissLoading(context);
							}
						});
			}
		});

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.petitioner_add;
	}

	@Override
	protected void initContent() {

		// Must come before loadInitData at the end of this method, which uses it at once.
		requestTask = new MemberApi(context);

		baseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo_layout);
		contentLayout = (LinearLayout) findViewById(R.id.content);

		// 网格选择控件
		gridSpinner = (ExpandGridSpinner) findViewById(R.id.GRID_NAME);
		// Disabled so the grid can only change through the person picker.
		gridSpinner.setEnable(false);

		identityCardEdit = (ExpandEditText) findViewById(R.id.I_IDENTITY_CARD);
		residenceEdit = (ExpandEditText) findViewById(R.id.I_RESIDENCE);
		residenceAddrEdit = (ExpandEditText) findViewById(R.id.I_RESIDENCE_ADDR);

		nameEdit = (ExpandEditText) findViewById(R.id.I_NAME);
		// Not focusable; tapping opens PetitionerPopSelectActivity with request code 1, whose
		// result fills this field and the other read-only base fields.
		nameEdit.setEditFocusable(false);
		nameEdit.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转至人员选择页面
				Intent intent = new Intent(context,
						PetitionerPopSelectActivity.class);

				startActivityForResult(intent, 1);
			}
		});

		identityCardEdit.setEditFocusable(false);
		residenceEdit.setEditFocusable(false);
		residenceAddrEdit.setEditFocusable(false);

		// 信访类别
		initCatalogSpinner();
		// 化解状态主列表
		initStateItems();

		// initStateItems has to run before addCheckItems, because rows are inflated once for the
		// items present at that moment; items added later would get no row.
		stateLayout = (AutoLineLayout) findViewById(R.id.stateContent);
		typeLayout = (AutoLineLayout) findViewById(R.id.typeContent);

		addCheckItems(stateLayout, stateItems);
		addCheckItems(typeLayout, typeItems);

		proMemberLayout = (LinearLayout) findViewById(R.id.zjLayout);
		proMemberMenu = (BaseTitleMenuView) findViewById(R.id.zjMenuView);
		// The image signals that the member can be removed; tapping the menu view clears the panel
		// through clearMemberByMenu.
		proMemberMenu.setExpendImage(R.drawable.menu_detele);
		proMemberMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearMemberByMenu(R.id.zjMenuView);
			}
		});
		// Panel fields are found by tag inside their own layout, so the same tag in another panel
		// would not be picked up.
		proMemberName = (ExpandEditText) proMemberLayout
				.findViewWithTag("visHeartProMemberName");
		proMemberName.setEditFocusable(false);
		proMemberName.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转至人员选择页面
				Intent intent = new Intent(context,
						PetitionerHeartSelectActivity.class);
				// Each picker gets a memberType and a request code: "01" with 2 here, "03" with 3,
				// "04" with 4 and "02" with 5 below; onActivityResult routes results by that code.
				intent.putExtra("memberType", "01");
				startActivityForResult(intent, 2);
			}
		});
		proMemberTel = (ExpandText) proMemberLayout
				.findViewWithTag("visHeartProMemberTel");
		proMemberDuty = (ExpandText) proMemberLayout
				.findViewWithTag("visHeartProMemberDuty");
		proMemberLvl = (ExpandText) proMemberLayout
				.findViewWithTag("visHeartProMemberLvl");

		expLayout = (LinearLayout) findViewById(R.id.zyLayout);
		expMemberMenu = (BaseTitleMenuView) findViewById(R.id.zyMenuView);
		expMemberMenu.setExpendImage(R.drawable.menu_detele);
		expMemberMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearMemberByMenu(R.id.zyMenuView);
			}
		});
		expMemberName = (ExpandEditText) expLayout
				.findViewWithTag("visHeartExpMemberName");
		expMemberName.setEditFocusable(false);
		expMemberName.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转至人员选择页面
				Intent intent = new Intent(context,
						PetitionerHeartSelectActivity.class);
				intent.putExtra("memberType", "03");
				startActivityForResult(intent, 3);
			}
		});

		expMemberTel = (ExpandText) expLayout
				.findViewWithTag("visHeartExpMemberTel");
		expMemberDuty = (ExpandText) expLayout
				.findViewWithTag("visHeartExpMemberDuty");
		expMemberLvl = (ExpandText) expLayout
				.findViewWithTag("visHeartExpMemberLvl");

		polLayout = (LinearLayout) findViewById(R.id.zfLayout);
		polMemberMenu = (BaseTitleMenuView) findViewById(R.id.zfMenuView);
		polMemberMenu.setExpendImage(R.drawable.menu_detele);
		polMemberMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearMemberByMenu(R.id.zfMenuView);
			}
		});
		polMemberName = (ExpandEditText) polLayout
				.findViewWithTag("visHeartPolMemberName");
		polMemberName.setEditFocusable(false);
		polMemberName.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转至人员选择页面
				Intent intent = new Intent(context,
						PetitionerHeartSelectActivity.class);
				intent.putExtra("memberType", "04");
				startActivityForResult(intent, 4);
			}
		});

		polMemberTel = (ExpandText) polLayout
				.findViewWithTag("visHeartPolMemberTel");
		polMemberDuty = (ExpandText) polLayout
				.findViewWithTag("visHeartPolMemberDuty");
		polMemberLvl = (ExpandText) polLayout
				.findViewWithTag("visHeartPolMemberLvl");

		volLayout = (LinearLayout) findViewById(R.id.zyzLayout);
		volMemberMenu = (BaseTitleMenuView) findViewById(R.id.zyzMenuView);
		volMemberMenu.setExpendImage(R.drawable.menu_detele);
		volMemberMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearMemberByMenu(R.id.zyzMenuView);
			}
		});
		volMemberName = (ExpandEditText) volLayout
				.findViewWithTag("visHeartVolMemberName");
		volMemberName.setEditFocusable(false);
		volMemberName.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转至人员选择页面
				Intent intent = new Intent(context,
						PetitionerHeartSelectActivity.class);
				intent.putExtra("memberType", "02");
				startActivityForResult(intent, 5);
			}
		});
		volMemberTel = (ExpandText) volLayout
				.findViewWithTag("visHeartVolMemberTel");
		volMemberDuty = (ExpandText) volLayout
				.findViewWithTag("visHeartVolMemberDuty");
		volMemberLvl = (ExpandText) volLayout
				.findViewWithTag("visHeartVolMemberLvl");

		leaderTelEdit = (ExpandEditText) findViewById(R.id.officialsTel);
		unitLeaderTelEdit = (ExpandEditText) findViewById(R.id.chargeTel);
		villageTelEdit = (ExpandEditText) findViewById(R.id.villageOfficialsTel);
		lawTelEdit = (ExpandEditText) findViewById(R.id.lawTel);
		stake1TelEdit = (ExpandEditText) findViewById(R.id.stake1Tel);
		stake2TelEdit = (ExpandEditText) findViewById(R.id.stake2Tel);
		visitNumEdit = (ExpandEditText) findViewById(R.id.visitNum);

		// The listener uses levelText, caseIdEdit and heartProtectLayout, which are assigned
		// further down, so it must not fire before they are set.
		heartProtectCheck = (CheckBox) findViewById(R.id.isAddHeartProtect);
		heartProtectCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							levelText.setVisibility(View.VISIBLE);
							caseIdEdit.setVisibility(View.VISIBLE);
							heartProtectLayout.setVisibility(View.VISIBLE);
							// After revealing the section, the scroll is posted so it runs after
							// layout and moves 500 pixels below the current position, bringing the
							// new fields into view.
							final int scrollY = scrollView.getScrollY();

							scrollView.post(new Runnable() {
								public void run() {
									scrollView.scrollTo(0, scrollY + 500);
								}
							});
						} else {
							levelText.setVisibility(View.GONE);
							caseIdEdit.setVisibility(View.GONE);
							heartProtectLayout.setVisibility(View.GONE);
							// Unticking hides the section and clears all four teams, so every
							// member id goes back to null.
							clearMemberByMenu(R.id.zjMenuView);
							clearMemberByMenu(R.id.zyMenuView);
							clearMemberByMenu(R.id.zfMenuView);
							clearMemberByMenu(R.id.zyzMenuView);
						}
					}
				});
		levelText = (ExpandText) findViewById(R.id.xfLevel);
		caseIdEdit = (ExpandEditText) findViewById(R.id.caseId);

		heartProtectLayout = (LinearLayout) findViewById(R.id.xfLayout);

		leaderNameEdit = (ExpandEditText) findViewById(R.id.officialsName);
		leaderTitleEdit = (ExpandEditText) findViewById(R.id.officialsTitle);

		unitLeaderNameEdit = (ExpandEditText) findViewById(R.id.chargeName);
		unitLeaderTitleEdit = (ExpandEditText) findViewById(R.id.chargeTitle);

		villageNameEdit = (ExpandEditText) findViewById(R.id.villageOfficialsName);
		villageTitleEdit = (ExpandEditText) findViewById(R.id.villageOfficialsTitle);

		lawNameEdit = (ExpandEditText) findViewById(R.id.lawName);
		lawTitleEdit = (ExpandEditText) findViewById(R.id.lawTitle);

		extremeBehaviorEdit = (ExpandEditText) findViewById(R.id.extremeBehavior);
		mainAppealEdit = (ExpandEditText) findViewById(R.id.mainAppeal);
		needExplainEdit = (ExpandEditText) findViewById(R.id.needExplain);
		// Called last so heartProtectCheck and levelText exist before the fetchAll callback
		// touches them.
		loadInitData();
	}

	/**
	 * 校验输入
	 */
	private boolean validateInput() {

		// Checks run in a fixed order, and the first failure shows a toast and returns false.
		// Empty fields skip every check. Name and title limits count GBK bytes: a ten-character
		// Chinese name is 20 bytes and passes, sixteen characters make 32 and fail, and ASCII
		// counts one byte each. If the encoding is unsupported, the check is skipped after
		// printing the trace.
		try {
			if (!"".equals(leaderNameEdit.getValue())
					&& leaderNameEdit.getValue().getBytes("GBK").length > 30) {
				TipsToast.showShortToast(context,
								"县处级包案化解领导干部姓名字符大于30");
				return false;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			if (!"".equals(leaderTitleEdit.getValue())
					&& leaderTitleEdit.getValue().getBytes("GBK").length > 30) {
				TipsToast.showShortToast(context,
								"县处级包案化解领导干部职务字符大于30");
				return false;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// A non-empty phone passes when any one of the three ValidateUtil checks accepts it.
		if (!"".equals(leaderTelEdit.getValue())
				&& !ValidateUtil.isMobileNumber(leaderTelEdit.getValue())
				&& !ValidateUtil.isTelNumber(leaderTelEdit.getValue())
				&& !ValidateUtil.isPhoneNumber(leaderTelEdit.getValue())) {
			TipsToast.showShortToast(context, "领导干部联系电话输入异常");
			return false;
		}

		try {
			if (!"".equals(unitLeaderNameEdit.getValue())
					&& unitLeaderNameEdit.getValue().getBytes("GBK").length > 30) {
				TipsToast.showShortToast(context, "责任单位领导姓名字符大于30");
				return false;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			if (!"".equals(unitLeaderTitleEdit.getValue())
					&& unitLeaderTitleEdit.getValue().getBytes("GBK").length > 30) {
				TipsToast.showShortToast(context, "责任单位领导职务字符大于30");
				return false;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (!"".equals(unitLeaderTelEdit.getValue())
				&& !ValidateUtil.isMobileNumber(unitLeaderTelEdit.getValue())
				&& !ValidateUtil.isTelNumber(unitLeaderTelEdit.getValue())
				&& !ValidateUtil.isPhoneNumber(unitLeaderTelEdit.getValue())) {
			TipsToast.showShortToast(context, "责任单位领导联系电话输入异常");
			return false;
		}

		try {
			if (!"".equals(villageNameEdit.getValue())
					&& villageNameEdit.getValue().getBytes("GBK").length > 30) {
				TipsToast.showShortToast(context, "村(居)干部姓名字符大于30");
				return false;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			if (!"".equals(villageTitleEdit.getValue())
					&& villageTitleEdit.getValue().getBytes("GBK").length > 30) {
				TipsToast.showShortToast(context, "村(居)干部职务字符大于30");
				return false;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (!"".equals(villageTelEdit.getValue())
				&& !ValidateUtil.isMobileNumber(villageTelEdit.getValue())
				&& !ValidateUtil.isTelNumber(villageTelEdit.getValue())
				&& !ValidateUtil.isPhoneNumber(villageTelEdit.getValue())) {
			TipsToast.showShortToast(context, "村(居)干部联系电话输入异常");
			return false;
		}

		try {
			if (!"".equals(lawNameEdit.getValue())
					&& lawNameEdit.getValue().getBytes("GBK").length > 30) {
				TipsToast.showShortToast(context, "律师或法律工作者姓名字符大于30");
				return false;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			if (!"".equals(lawTitleEdit.getValue())
					&& lawTitleEdit.getValue().getBytes("GBK").length > 30) {
				TipsToast.showShortToast(context, "律师或法律工作者职务字符大于30");
				return false;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (!"".equals(lawTelEdit.getValue())
				&& !ValidateUtil.isMobileNumber(lawTelEdit.getValue())
				&& !ValidateUtil.isTelNumber(lawTelEdit.getValue())
				&& !ValidateUtil.isPhoneNumber(lawTelEdit.getValue())) {
			TipsToast.showShortToast(context, "法律工作者联系电话输入异常");
			return false;
		}

		// Both stakeholder phones follow the same empty-or-valid rule; no name check is made for
		// them here.
		if (!"".equals(stake1TelEdit.getValue())
				&& !ValidateUtil.isMobileNumber(stake1TelEdit.getValue())
				&& !ValidateUtil.isTelNumber(stake1TelEdit.getValue())
				&& !ValidateUtil.isPhoneNumber(stake1TelEdit.getValue())) {
			TipsToast.showShortToast(context, "利害人关系1联系电话输入异常");
			return false;
		}
		if (!"".equals(stake2TelEdit.getValue())
				&& !ValidateUtil.isMobileNumber(stake2TelEdit.getValue())
				&& !ValidateUtil.isTelNumber(stake2TelEdit.getValue())
				&& !ValidateUtil.isPhoneNumber(stake2TelEdit.getValue())) {
			TipsToast.showShortToast(context, "利害人关系2联系电话输入异常");
			return false;
		}

		try {
			// Integer.valueOf parses the count: "1000" gives the "大于999" toast, while "abc" or
			// "12345678901", which overflows int, throws and gives the "非法" toast.
			if (!"".equals(visitNumEdit.getValue())
					&& Integer.valueOf(visitNumEdit.getValue()) > 999) {
				DialogToastUtil.showToast(context, "年上访次数大于999");
				return false;
			}
		} catch (Exception e) {
			DialogToastUtil.showToast(context, "年上访次数输入非法");
			return false;
		}

		try {
			if (!"".equals(extremeBehaviorEdit.getValue())
					&& extremeBehaviorEdit.getValue().getBytes("GBK").length > 500) {
				TipsToast.showShortToast(context,
								"近三年来是否实施或扬言实施极端行为字符大于500");
				return false;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			if (!"".equals(mainAppealEdit.getValue())
					&& mainAppealEdit.getValue().getBytes("GBK").length > 500) {
				TipsToast.showShortToast(context, "主要诉求字符大于500");
				return false;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			if (!"".equals(needExplainEdit.getValue())
					&& needExplainEdit.getValue().getBytes("GBK").length > 2000) {
				TipsToast.showShortToast(context, "其他需要说明的情况字符大于2000");
				return false;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Only with the checkbox ticked, a case id and the first three team members are required,
		// and all four team phones are checked; the last team's member is optional.
		if (heartProtectCheck.isChecked()) {
			if ("".equals(caseIdEdit.getValue())) {
				TipsToast.showShortToast(context, "个案编号不能为空");
				return false;
			}
			if ("".equals(proMemberName.getValue())) {
				TipsToast.showShortToast(context, "请选择专家服务团队成员");
				return false;
			}

			if (!"".equals(proMemberTel.getValue())
					&& !ValidateUtil.isMobileNumber(proMemberTel.getValue())
					&& !ValidateUtil.isTelNumber(proMemberTel.getValue())
					&& !ValidateUtil.isPhoneNumber(proMemberTel.getValue())) {
				TipsToast.showShortToast(context, "专家联系电话输入异常");
				return false;
			}

			if ("".equals(expMemberName.getValue())) {
				TipsToast.showShortToast(context, "请选择专业服务团队成员");
				return false;
			}
			if (!"".equals(expMemberTel.getValue())
					&& !ValidateUtil.isMobileNumber(expMemberTel.getValue())
					&& !ValidateUtil.isTelNumber(expMemberTel.getValue())
					&& !ValidateUtil.isPhoneNumber(expMemberTel.getValue())) {
				TipsToast.showShortToast(context, "专业联系电话输入异常");
				return false;
			}
			if ("".equals(polMemberName.getValue())) {
				TipsToast.showShortToast(context, "请选择政法干警团队成员");
				return false;
			}
			if (!"".equals(polMemberTel.getValue())
					&& !ValidateUtil.isMobileNumber(polMemberTel.getValue())
					&& !ValidateUtil.isTelNumber(polMemberTel.getValue())
					&& !ValidateUtil.isPhoneNumber(polMemberTel.getValue())) {
				TipsToast.showShortToast(context, "政法联系电话输入异常");
				return false;
			}
			if (!"".equals(volMemberTel.getValue())
					&& !ValidateUtil.isMobileNumber(volMemberTel.getValue())
					&& !ValidateUtil.isTelNumber(volMemberTel.getValue())
					&& !ValidateUtil.isPhoneNumber(volMemberTel.getValue())) {
				TipsToast.showShortToast(context, "志愿者联系电话输入异常");
				return false;
			}
		}

		return true;
	}

	/**
	 * 初始化化解状态列表和信访级别列表
	 */
	private void initStateItems() {
		// Item values double as form keys, which collectStateValues writes directly.
		SpinnerItem stateItem = new SpinnerItem("是否化解", "isResolve");
		stateItems.add(stateItem);
		stateItems.add(new SpinnerItem("稳控在当地", "isControl"));
		stateItems.add(new SpinnerItem("三跨人员", "isThreeCross"));
		stateItems.add(new SpinnerItem("滞留在京", "isStayBeijing"));
		stateItems.add(new SpinnerItem("三级终结", "isThreeStage"));

		// Cleared before refilling, so a repeated call does not duplicate the level options.
		typeItems.clear();
		typeItems.addAll(DataManager.getInstance().getPetitionLevel());

	}

	/**
	 * 收集化解状态勾选值
	 */
	private void collectStateValues() {
		// Every state key is written on each collection, "1" when checked and "" otherwise, so all
		// five always reach the request.
		for (SpinnerItem item : stateItems) {
			if (item.getCheck()) {
				formData.put(item.getValue(), "1");
			} else {
				formData.put(item.getValue(), "");
			}
		}
	}

	/**
	 * 收集勾选的信访级别，以逗号分隔
	 */
	private void collectLevelValues() {
		// Checked values are joined with commas: items with values "1" and "3" give "1,3". The
		// trailing comma is cut off. With nothing checked, any petitionLevel key is removed.
		StringBuffer sb = new StringBuffer();
		for (SpinnerItem item : typeItems) {
			if (item.getCheck()) {
				sb.append(item.getValue()).append(",");
			}
		}
		if (sb.toString().length() > 0) {
			sb = new StringBuffer(sb.substring(0, sb.length() - 1));
			formData.put("petitionLevel", String.valueOf(sb));
		} else {
			formData.remove("petitionLevel");
		}
	}

	/**
	 * 收集各服务团队成员id及层级标识
	 */
	private void collectHeartMemberIds() {
		// Ids are added only when a member was picked, and the isAddHeartProtect flag marks the
		// section as filled.
		if (heartProtectCheck.isChecked()) {
			if (proMemberId != null)
				formData.put("visHeartProMemberId", proMemberId);
			if (expMemberId != null)
				formData.put("visHeartExpMemberId", expMemberId);
			if (polMemberId != null)
				formData.put("visHeartPolMemberId", polMemberId);
			if (volMemberId != null)
				formData.put("visHeartVolMemberId", volMemberId);

			formData.put("isAddHeartProtect", "1");

			// "县级" sets isCountyLevel, and any other levelText value, including 市级 or an empty
			// one, sets isCityLevel.
			if ("县级".equals(levelText.getValue())) {
				formData.put("isCountyLevel", "1");
			} else {
				formData.put("isCityLevel", "1");
			}
		} else {
			// With heart protection off, the team name, id, flag and level keys are removed so
			// they are not submitted.
			formData.remove("visHeartProMemberId");
			formData.remove("visHeartExpMemberId");
			formData.remove("visHeartPolMemberId");
			formData.remove("visHeartVolMemberId");
			formData.remove("isAddHeartProtect");
			formData.remove("isCountyLevel");
			formData.remove("isCityLevel");
			formData.remove("visHeartProMemberName_");
			formData.remove("visHeartExpMemberName_");
			formData.remove("visHeartPolMemberName_");
			formData.remove("visHeartVolMemberName_");
		}
	}

	/**
	 * 根据不同的menu清理成员
	 */
	private void clearMemberByMenu(int menuId) {
		// Clears one team selected by menu id, and an unknown id does nothing. Resetting the id to
		// null keeps it out of collectHeartMemberIds, and hiding the image marks the panel as
		// empty.
		if (R.id.zjMenuView == menuId) {
			proMemberName.setValue("");
			proMemberTel.setValue("");
			proMemberDuty.setValue("");
			proMemberLvl.setValue("");
			proMemberId = null;
			proMemberMenu.setExpendImageVisibility(View.GONE);
		} else if (R.id.zyMenuView == menuId) {
			expMemberName.setValue("");
			expMemberTel.setValue("");
			expMemberDuty.setValue("");
			expMemberLvl.setValue("");
			expMemberId = null;
			expMemberMenu.setExpendImageVisibility(View.GONE);
		} else if (R.id.zfMenuView == menuId) {
			polMemberName.setValue("");
			polMemberTel.setValue("");
			polMemberDuty.setValue("");
			polMemberLvl.setValue("");
			polMemberId = null;
			polMemberMenu.setExpendImageVisibility(View.GONE);
		} else if (R.id.zyzMenuView == menuId) {
			volMemberName.setValue("");
			volMemberTel.setValue("");
			volMemberDuty.setValue("");
			volMemberLvl.setValue("");
			volMemberId = null;
			volMemberMenu.setExpendImageVisibility(View.GONE);
		}
	}

	@Override
	protected void onBackPressedAction() {
		// Back press cancels any request still running on requestTask.
		this.requestTask.cancelTask();
	}

	protected void loadInitData() {
		// 取得初始化数据
		DialogHelper.showLoading(context, "数据初始化中...");
		// Loading is dismissed first in the callback. A missing or null data.level disables the
		// checkbox and dims it to 0.3 alpha, so the section cannot be opened. "city" shows 市级,
		// "county" shows 县级, and any other value leaves levelText unchanged.
		requestTask.fetchAll(new ResponseCallback(context) {
			@SuppressLint("NewApi")
			@Override
			protected void onSuccess2(String json) {
				DialogHelper.dismissLoading(context);
				try {
					JSONObject rtn = new JSONObject(json);
					if (rtn.isNull("data") == false) {
						JSONObject dataObj = rtn.getJSONObject("data");
						if (dataObj.isNull("level")) {
							heartProtectCheck.setEnabled(false);
							heartProtectCheck.setAlpha(0.3f);
						} else {
							String level = JsonUtil.getStringOrEmpty(dataObj,
									"level");
							if ("city".equals(level)) {
								levelText.setValue("市级");
							} else if ("county".equals(level)) {
								levelText.setValue("县级");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Inflates one muti_item_pages row per item and finds its views by tag. The checkbox listener
	 * copies the state back into the SpinnerItem, so the collectors read the items rather than the
	 * views. The parameter shadows the field and serves both lists.
	 */
	private void addCheckItems(AutoLineLayout layout,
			List<SpinnerItem> stateItems) {

		for (final SpinnerItem item : stateItems) {
			String title = item.getText();
			LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.muti_item_pages, null);
			TextView item_title = (TextView) itemLayout
					.findViewWithTag("textview");
			item_title.setText(title);
			CheckBox checkBox = (CheckBox) itemLayout
					.findViewWithTag("checkbox");
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						item.setCheck(true);
					} else {
						item.setCheck(false);
					}
				}
			});
			// The listener is attached before setChecked, so restoring a checked item just writes
			// true back into it.
			if (item.getCheck()) {
				checkBox.setChecked(true);
			}
			layout.addView(itemLayout);
		}
	}

}
