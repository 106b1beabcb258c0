/*
 * Shows one person's employment record and lets the user view, edit and save it, along with four
 * related sub-lists: job introductions, entrepreneurship support, training and job-seeking
 * intention. initViews wires the views, tabs, action menu and spinners; initData then reads the
 * intent extras and starts loadDetail, loadEntrepreneur and loadTraining. Their callbacks fill
 * detailMap, listData and the dictionaries cached in DataMgr and DataManager. showModeViews
 * switches the screen between the detail tabs, the edit tabs, a basic-info panel and the shared
 * list, while currentMode records which sub-list is open so that the list, edit dialog, delete and
 * refresh code pick matching layouts, keys and service calls. The main form is saved through
 * SaveListener and sub-list rows through EditInfoDialog, and both reload data on success.
 */
package cn.welravia.wisdom.lorritor.module.unemployed.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import api5.RequestBo;

import app.tree.TreeAdapter;
import app.tree.TreeItem;
import app.tree.TreeNode;

import app.config.AppConstants;

import http2.ResponseCallback;

import app.dialog.DialogHelper;
import app.dialog.DialogHelper.DialogClickListener;
import app.dialog.TipsToast;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.dangerthree.activity.PreViewActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Activity built on BaseActivity's getLayoutId, initViews and initData hooks. initData uses
 * ruStatusSpinner, titleView and the edit views created in initViews, so initViews must run first.
 * With the popu extra the screen drops the edit menu entry, the list add button and the row edit
 * and delete listeners.
 */
public class UnemployedDetailActivity extends BaseActivity {

	private BaseTitleView titleView;
	private ListView listView;
	private LinearLayout noDataLayout;
	private TabHost tabHost;

	/**
	 * Holds the rows of whichever sub-list is open. All four loaders clear and refill this same
	 * list, and each time a list is opened a new MapListAdapter is wrapped around it, so the row
	 * maps must carry the keys that the current row layout binds.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private MapListAdapter listAdapter;

	private ImageView addButton;
	private ImageView photoView;

	private DetailFooterView footerFirst;
	private DetailFooterView footerSecond;
	private DetailFooterView footerThird;

	/**
	 * Set from the isAdd extra in initData. When true, the screen opens in edit mode, loadDetail
	 * keeps the yes/no texts derived from 0/1 codes instead of the server's CN texts, and a
	 * successful save finishes the activity.
	 */
	private Boolean isAdd = false;
	private String ciRsId;
	/**
	 * Read from the loaded detail object. SaveListener sends it back only when it is non-blank.
	 */
	private String ciUnemployedId;
	private String jsonInfo;
	private String ruStatusExtra;
	/**
	 * The full photo URL that loadDetail builds from the response's domain and picUrl. It is null
	 * until that response arrives, so the photo preview receives null if the photo is tapped
	 * earlier.
	 */
	private String picUrl;

	/**
	 * The RequestBo instance behind every server call on this screen. It is created at the start
	 * of initViews, before any load can be triggered.
	 */
	private RequestBo service;
	/**
	 * Rebuilt from scratch by showActionMenu whenever the set of entries changes, so the popup
	 * shown by the title button is always the latest one built.
	 */
	private MenuPopup actionMenu;

	// 当前模式
	private int currentMode;

	/**
	 * Lets the first-time branch of setupUnemployType run once. It is never set back to false, so
	 * later calls of that branch do not re-add the intention entry after resetIntentionFlag has
	 * removed it.
	 */
	private boolean initialized;
	/**
	 * Gates the 求职意向情况 menu entry: showActionMenu adds that entry only while this flag is true.
	 */
	private Boolean intentionEnabled = false;
	private Boolean isRetire = false;
	/**
	 * Both flags start true, so the startup calls to loadEntrepreneur and loadTraining in initData
	 * only cache their dictionaries. Opening the matching list sets its flag to false, after which
	 * the loader also parses rows into listData.
	 */
	private Boolean entrepreneurListHidden = true;
	private Boolean trainListHidden = true;
	/**
	 * A snapshot of whether the read-only detail content was visible when a list or the basic-info
	 * panel was opened. The back handlers use it to return to the detail view when true and to the
	 * edit view when false.
	 */
	private boolean basicInfoShown;
	/**
	 * Set when the incline type field is tapped. TreeSelectView dismisses it after the user picks
	 * an entry.
	 */
	private IndustryPickerDialog industryDialog;

	private ExpandSpinner ruStatusSpinner;
	private ExpandSpinner empHardTypeSpinner;
	private ExpandSpinner incomeTypeSpinner;
	private ExpandSpinner professionTypeSpinner;

	private ExpandSpinner employWaySpinner;
	private ExpandSpinner ruJobTypeSpinner;
	private ExpandSpinner unemployReasonSpinner;

	private ExpandSpinner unemployTypeSpinner;
	private ExpandSpinner tempUnemployReasonSpinner;
	private ExpandSpinner unemployeeTypeSpinner;
	/**
	 * Field values keyed by the view tags used in the layouts; fillFormView copies each entry into
	 * the view that carries the same tag. Spinner entries hold display text rather than codes,
	 * because setViewValue selects spinner items by text.
	 */
	private Map<String, String> detailMap = new HashMap<String, String>();
	private List<SpinnerItem> professionItems;

	private ExpandDatePicker ruUnemployedDatePicker;
	private ExpandDatePicker workDatePicker;
	private ExpandDatePicker workDateWorkPicker;
	private ExpandEditText workUnitWorkInput;
	private ExpandEditText workUnitViewInput;

	private ExpandSpinner isUndergraduateSpinner;
	private ExpandSpinner cogEmpHardSpinner;
	private ExpandSpinner isInternSpinner;
	private ExpandSpinner isRaSpinner;
	private ExpandSpinner isFishermanSpinner;

	private RelativeLayout popinfoEditLayout;
	private RelativeLayout jobinfoEditLayout;
	private RelativeLayout moreinfoEditLayout;
	private View commonLayout;

	private View shiyeEdit;
	private View tuixiuEdit;
	private View jiuyeEdit;
	private View jiuyeZhengguiEdit;
	private View jiuyeTypeJingrendingEdit;

	private View popinfoBaseLayout;
	private View popinfoContent;
	private View jobinfoContent;
	private View moreinfoContent;
	private View jiuyeContent;
	private View jiuyeZhengguiContent;
	private View jiuyeTypeJingrendingContent;
	private View shiyeContent;
	private View tuixiuContent;
	private View workUnitView;
	private View unemployeeTypeView;

	/**
	 * Two separate numbering schemes share these values. modeList, modeDetail, modeBasicInfo and
	 * modeEditInfo (0 to 3) are screen layouts passed to showModeViews. modeJobIntro,
	 * modeEntrepreneur, modeTrain and modeIncline (also 0 to 3) are sub-list kinds stored in
	 * currentMode. A value of 0 therefore means the list view to showModeViews but job
	 * introductions in currentMode, so values from the two schemes must not be compared with each
	 * other.
	 */
	private int modeEditInfo = 3;
	private int modeBasicInfo = 2;
	private int modeDetail = 1;
	private int modeList = 0;
	private int modeJobIntro = 0;
	private int modeEntrepreneur = 1;
	private int modeTrain = 2;
	private int modeIncline = 3;

	private List<View> tabViews = new ArrayList<View>();
	private List<View> basicViews = new ArrayList<View>();
	private List<View> editViews = new ArrayList<View>();

	/**
	 * Set by the incline branch of EditInfoDialog.setupFields. TreeSelectView writes the picked
	 * label into it, so it refers to the most recently built incline dialog.
	 */
	private ExpandEditText inclineTypeInput;

	@Override
	protected int getLayoutId() {
		return R.layout.unemployed_detail_layout;
	}

	@Override
	protected void initViews() {
		service = new RequestBo(activity);

		// popinfoBaseLayout is the panel shown in modeBasicInfo and filled by the 人员基本信息 menu
		// entry.
		popinfoBaseLayout = findViewById(R.id.ciRsPop_baseinfo_layout);

		addButton = (ImageView) findViewById(R.id.footerAdd);
		noDataLayout = (LinearLayout) findViewById(R.id.list_nodata);

		popinfoContent = findViewById(R.id.popinfo_content_layout);
		jobinfoContent = findViewById(R.id.jobinfo_content_layout);
		moreinfoContent = findViewById(R.id.moreinfo_content_layout);

		// Order matters here. basicViews.get(0), which is popinfoContent, is the view whose
		// visibility the list and basic-info entries read into basicInfoShown. basicViews holds
		// the three read-only tab contents and editViews the three editable ones, and
		// showModeViews toggles each group as a whole.
		basicViews.add(popinfoContent);
		basicViews.add(jobinfoContent);
		basicViews.add(moreinfoContent);

		popinfoEditLayout = (RelativeLayout) findViewById(R.id.popinfo_edit_layout);
		jobinfoEditLayout = (RelativeLayout) findViewById(R.id.jobinfo_edit_layout);
		moreinfoEditLayout = (RelativeLayout) findViewById(R.id.moreinfo_edit_layout);

		editViews.add(popinfoEditLayout);
		editViews.add(jobinfoEditLayout);
		editViews.add(moreinfoEditLayout);

		jiuyeContent = findViewById(R.id.jiuye_content);
		jiuyeZhengguiContent = findViewById(R.id.jiuye_zhenggui_content);
		jiuyeTypeJingrendingContent = findViewById(R.id.jiuye_type_jingrending_content);
		shiyeContent = findViewById(R.id.shiye_content);
		tuixiuContent = findViewById(R.id.tuixiu_content);

		workUnitView = findViewById(R.id.workUnit_view);
		unemployeeTypeView = findViewById(R.id.unemployeeType_view);

		// There are two unit/date pairs. The *_work pair belongs to the regular-employment edit
		// section and the other pair serves the remaining job types; loadDetail and SaveListener
		// both choose the pair by job type.
		workUnitViewInput = (ExpandEditText) findViewById(R.id.workUnit_view_edit);
		workDatePicker = (ExpandDatePicker) findViewById(R.id.workDate);

		workUnitWorkInput = (ExpandEditText) findViewById(R.id.workUnit_work);
		workDateWorkPicker = (ExpandDatePicker) findViewById(R.id.workDate_work);

		ruUnemployedDatePicker = (ExpandDatePicker) findViewById(R.id.ruUnemployedDate);

		jiuyeEdit = findViewById(R.id.jiuye_edit);
		jiuyeZhengguiEdit = findViewById(R.id.jiuye_zhenggui_edit);
		jiuyeTypeJingrendingEdit = findViewById(R.id.jiuye_type_jingrending_edit);
		commonLayout = findViewById(R.id.common_layout);

		shiyeEdit = findViewById(R.id.shiye_edit);
		tuixiuEdit = findViewById(R.id.tuixiu_edit);

		photoView = (ImageView) findViewById(R.id.photo_top);
		// Tapping the photo opens PreViewActivity with the current picUrl as the "url" extra.
		photoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, PreViewActivity.class);
				intent.putExtra("url", picUrl);
				startActivity(intent);
			}
		});

		footerFirst = (DetailFooterView) findViewById(R.id.foot1);
		footerSecond = (DetailFooterView) findViewById(R.id.foot2);
		footerThird = (DetailFooterView) findViewById(R.id.foot3);

		listView = (ListView) findViewById(R.id.listview);
		titleView = (BaseTitleView) findViewById(R.id.title);
		// isRetire is only set to true in initData, so when initViews runs first this picks the
		// employment title. initData later retitles retirement records itself.
		if (isRetire) {
			titleView.setTitletText("退休信息详情");
		} else {
			titleView.setTitletText("就业信息详情");
		}
		// A ruStatus extra replaces the title with that status's dictionary text followed by 信息详情.
		// The extra is also kept in ruStatusExtra for the menu and the edit titles.
		if (getIntent().getStringExtra("ruStatus") != null) {
			ruStatusExtra = getIntent().getStringExtra("ruStatus");
			titleView.setTitletText(DictListUtils.findTextByValue(DataManager.getInstance().getRuStatus(), ruStatusExtra) + "信息详情");

		}
		if (getIntent().hasExtra("popu")) {
			titleView.setRightButtonVisibility(View.GONE);
		}

		// The right title button opens the action menu, which showActionMenu builds a few lines
		// below, before the user can tap the button.
		titleView.setRightButtonImage(R.drawable.head_edit_btn);
		titleView.setRightButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				actionMenu.showAtCenter(activity.findViewById(R.id.contentView));
			}
		});

		// Order matters: the tabs come first, then the menu, which reads ruStatusExtra set above,
		// and then the spinners that initData later uses.
		initTabs();

		showActionMenu();

		initSpinners();
	}

	/**
	 * Wires the left button of each of the three tab footers to SaveListener, so saving from any
	 * tab submits all three edit layouts together. It then finds the spinners, loads their
	 * dictionary items and attaches StatusSelectedListener to the three spinners whose choice
	 * changes which edit sections are visible.
	 */
	private void initSpinners() {

		footerFirst.setRightButtonVisibility(View.GONE);
		footerSecond.setRightButtonVisibility(View.GONE);
		footerThird.setRightButtonVisibility(View.GONE);

		footerFirst.setLeftButtonOnClickListener(new SaveListener());
		footerSecond.setLeftButtonOnClickListener(new SaveListener());
		footerThird.setLeftButtonOnClickListener(new SaveListener());

		ruStatusSpinner = (ExpandSpinner) findViewById(R.id.ruStatus);
		empHardTypeSpinner = (ExpandSpinner) findViewById(R.id.empHardType);
		incomeTypeSpinner = (ExpandSpinner) findViewById(R.id.incomeType);
		professionTypeSpinner = (ExpandSpinner) findViewById(R.id.professionType);

		employWaySpinner = (ExpandSpinner) findViewById(R.id.employWay);
		ruJobTypeSpinner = (ExpandSpinner) findViewById(R.id.ruJobType);
		unemployReasonSpinner = (ExpandSpinner) findViewById(R.id.unemployReason);

		unemployTypeSpinner = (ExpandSpinner) findViewById(R.id.unemployType);
		tempUnemployReasonSpinner = (ExpandSpinner) findViewById(R.id.tempUnemployReason);
		unemployeeTypeSpinner = (ExpandSpinner) findViewById(R.id.unemployeeType);

		isUndergraduateSpinner = (ExpandSpinner) findViewById(R.id.isUndergraduate);
		cogEmpHardSpinner = (ExpandSpinner) findViewById(R.id.cogEmpHard);
		isInternSpinner = (ExpandSpinner) findViewById(R.id.isIntern);
		isRaSpinner = (ExpandSpinner) findViewById(R.id.isRa);
		isFishermanSpinner = (ExpandSpinner) findViewById(R.id.isFisherman);

		// The five yes/no spinners share the array_yes_and_no items, which match the 是/否 texts
		// that loadDetail produces.
		isUndergraduateSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(activity, R.array.array_yes_and_no));
		cogEmpHardSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(activity, R.array.array_yes_and_no));
		isInternSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(activity, R.array.array_yes_and_no));
		isRaSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(activity, R.array.array_yes_and_no));
		isFishermanSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(activity, R.array.array_yes_and_no));
		// One listener class serves three spinners. Each instance is given its spinner's view id
		// so that onItemSelected can tell the spinners apart.
		StatusSelectedListener statuslistener = new StatusSelectedListener(ruJobTypeSpinner.getId());
		ruJobTypeSpinner.setListener(statuslistener);
		StatusSelectedListener tempListner = new StatusSelectedListener(unemployTypeSpinner.getId());
		unemployTypeSpinner.setListener(tempListner);

		ruStatusSpinner.setSpinnerItem(DataManager.getInstance().getRuStatus());
		empHardTypeSpinner.setSpinnerItem(DataManager.getInstance().getEmpHardType());
		incomeTypeSpinner.setSpinnerItem(DataManager.getInstance().getIncomeType());

		employWaySpinner.setSpinnerItem(DataManager.getInstance().getEmployWay());
		ruJobTypeSpinner.setSpinnerItem(DataManager.getInstance().getRuJobType());
		unemployReasonSpinner.setSpinnerItem(DataManager.getInstance().getUnemployReason());

		unemployTypeSpinner.setSpinnerItem(DataManager.getInstance().getUnemployType());
		tempUnemployReasonSpinner.setSpinnerItem(DataManager.getInstance().getTempUnemployReason());
		unemployeeTypeSpinner.setSpinnerItem(DataManager.getInstance().getUnemployeeType());

		StatusSelectedListener listener = new StatusSelectedListener(ruStatusSpinner.getId());
		ruStatusSpinner.setListener(listener);

		ExpandEditText ruHelpRequired = (ExpandEditText) findViewById(R.id.ruHelpRequired);
		ExpandEditText ruResumeStudy = (ExpandEditText) findViewById(R.id.ruResumeStudy);
		ExpandEditText ruCardUnemployed = (ExpandEditText) findViewById(R.id.ruCardUnemployed);
		ExpandEditText ruIncome = (ExpandEditText) findViewById(R.id.ruIncome);

		// Character limits passed to setEditableLength for the free-text fields: 15 for
		// ruHelpRequired, 10 for ruResumeStudy and ruCardUnemployed, and 6 for ruIncome.
		ruHelpRequired.setEditableLength(15);
		ruResumeStudy.setEditableLength(10);
		ruCardUnemployed.setEditableLength(10);
		ruIncome.setEditableLength(6);
	}

	/**
	 * Applies the unemployType value stored in detailMap, not the spinner's current selection. For
	 * 无就业愿望人员 it hides the unemployee-type spinner and drops the intention menu entry. For any
	 * other value it shows the spinner and, on the first such call, enables intentionEnabled and
	 * rebuilds the menu so that 求职意向情况 appears.
	 */
	private void setupUnemployType() {
		String unemployType = detailMap.get("unemployType");
		if ("无就业愿望人员".equals(unemployType)) {
			unemployeeTypeSpinner.setVisibility(View.GONE);
			resetIntentionFlag();
		} else {
			unemployeeTypeSpinner.setVisibility(View.VISIBLE);
			if (!initialized) {
				actionMenu = new MenuPopup(activity, 2);
				intentionEnabled = true;
				showActionMenu();
				initialized = true;
			}
		}
	}

	/**
	 * Rebuilding the menu is what removes the intention entry; clearing the flag alone would leave
	 * the existing popup unchanged.
	 */
	private void resetIntentionFlag() {
		intentionEnabled = false;
		showActionMenu();
	}

	/**
	 * Adds the intention entry. It follows the same steps as the other three list entries, using
	 * modeIncline, the incline row layout and loadIncline.
	 */
	private void addIntentionAction() {
		actionMenu.addItem("求职意向情况", new OnClickListener() {

			@Override
			public void onClick(View view) {
				DialogHelper.showLoading(activity);
				titleView.setTitletText("求职意向情况");

				// basicInfoShown must be read before showModeViews hides the tabs. Afterwards
				// popinfoContent would no longer count as shown, because isShown also checks the
				// view's ancestors.
				basicInfoShown = basicViews.get(0).isShown();
				setupAddMode(modeIncline);
				currentMode = modeIncline;
				// A new adapter is bound to the shared listData with this list's row layout.
				// listData still holds the previous list's rows until loadIncline's callback
				// clears it.
				listAdapter = new MapListAdapter(activity, listData, R.layout.unemployed_incline_list_item);
				listView.setAdapter(listAdapter);
				showModeViews(modeList);

				// Row edit and delete listeners are attached only when the popu extra is absent.
				if (!getIntent().hasExtra("popu")) {
					listView.setOnItemClickListener(new EditItemListener());
					listView.setOnItemLongClickListener(new DeleteItemListener());
				}

				// The loading dialog shown at the top of this handler is dismissed in
				// loadIncline's callback.
				loadIncline();
				actionMenu.dismiss();
			}
		});
	}

	/**
	 * Sets up three TabHost pages and drives them from the baseinfo_tab_head RadioGroup. The radio
	 * buttons act as the visible tab bar and call switchTab with index 0, 1 or 2.
	 */
	private void initTabs() {
		RadioButton popTab = (RadioButton) activity.findViewById(R.id.pop_info);
		popTab.setText("基本状况");
		popTab.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

		RadioButton jobTab = (RadioButton) findViewById(R.id.job_info);
		jobTab.setText("就业失业");
		jobTab.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

		RadioButton moreTab = (RadioButton) findViewById(R.id.more_info);
		moreTab.setText("更多信息");
		moreTab.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() is required before addTab when a TabHost is found by id rather than hosted by a
		// TabActivity.
		tabHost.setup();

		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab2));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab3));

		RadioGroup rGroup = (RadioGroup) findViewById(R.id.baseinfo_tab_head);
		rGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup rGroup, int checkId) {
				if (checkId == R.id.pop_info) {
					switchTab(tabHost, 0);
				} else if (checkId == R.id.job_info) {
					switchTab(tabHost, 1);
				} else if (checkId == R.id.more_info) {
					switchTab(tabHost, 2);
				}

				// In popu mode, any tab switch clears basicInfoShown.
				if (getIntent().hasExtra("popu")) {
					basicInfoShown = false;
				}
			}
		});
	}

	/**
	 * Moves to page count with a slide animation. oldIndex > count means moving left: going from
	 * page 2 to page 0, the old page slides out to the right and the new one slides in from the
	 * left, and going from 0 to 2 both slide the other way. getCurrentView() is read before and
	 * after setCurrentTab so that each animation lands on the correct page. Reselecting the
	 * current page does nothing.
	 */
	private void switchTab(TabHost tabHost, int count) {
		int oldIndex = tabHost.getCurrentTab();
		if (oldIndex != count) {
			tabHost.getCurrentView().startAnimation(AnimationUtils.makeOutAnimation(activity, oldIndex > count));
			tabHost.setCurrentTab(count);
			tabHost.getCurrentView().startAnimation(AnimationUtils.makeInAnimation(activity, oldIndex > count));
		}
	}

	/**
	 * Builds a new popup with the entries that apply now. 就业信息修改 appears without the popu extra,
	 * 人员基本信息 appears unless the record is a retirement one or ruStatusExtra's text is 失业, the
	 * three list entries always appear, and 求职意向情况 appears while intentionEnabled is true.
	 * setupUnemployType and resetIntentionFlag call this again when intentionEnabled changes.
	 */
	private void showActionMenu() {
		actionMenu = new MenuPopup(activity, 2);
		if (!getIntent().hasExtra("popu")) {
			actionMenu.addItem("就业信息修改", new OnClickListener() {

				@Override
				public void onClick(View list) {
					showModeViews(modeEditInfo);

					titleView.setTitletText("就业信息修改");
					if (ruStatusExtra != null) {
						titleView.setTitletText(DictListUtils.findTextByValue(DataManager.getInstance().getRuStatus(), ruStatusExtra) + "信息修改");
					}

					actionMenu.dismiss();
				}
			});
		}
		// isRetire is read when the menu is built, so the menu built in initViews and a later
		// rebuild can differ.
		if (!isRetire && !"失业".equals(DictListUtils.findTextByValue(DataManager.getInstance().getRuStatus(), ruStatusExtra))) {
			actionMenu.addItem("人员基本信息", new OnClickListener() {

				@Override
				public void onClick(View asd) {
					// In popu mode basicInfoShown is forced to true, so back returns to the detail
					// view.
					basicInfoShown = basicViews.get(0).isShown();
					if (getIntent().hasExtra("popu")) {
						basicInfoShown = true;
					}
					showModeViews(modeBasicInfo);

					DialogHelper.showLoading(activity);

					titleView.setRightButtonVisibility(View.GONE);
					titleView.setTitletText("基本信息");
					// Temporarily replaces the back button. It returns to the detail or edit view
					// depending on basicInfoShown, then restores the plain onBackPressed handler
					// and shows the right button again unless the popu extra is present.
					titleView.setLeftButtonOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							if (basicInfoShown) {
								showModeViews(modeDetail);
								titleView.setTitletText("就业信息详情");
								if (getIntent().hasExtra("popu")) {
									titleView.setRightButtonVisibility(View.VISIBLE);
								}
							} else {
								showModeViews(modeEditInfo);
								titleView.setTitletText("就业信息修改");
							}

							titleView.setLeftButtonOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									onBackPressed();
								}
							});
							addButton.setVisibility(View.GONE);
							if (!getIntent().hasExtra("popu")) {
								titleView.setRightButtonVisibility(View.VISIBLE);
							}
						}
					});
					// The basic-info response has up to four optional sub-objects, and each is
					// read only when present. Missing parts leave their keys out of the map, so
					// fillFormView leaves the matching views untouched.
					service.loadIncomeItem(ciRsId, new ResponseCallback(activity) {
						JSONObject data;
						JSONObject partyEntity;
						JSONObject contactor;
						JSONObject partyIndividual;
						JSONObject homeInfo;

						@Override
						protected void onSuccess2(String jsonStr) {
							listData.clear();
							try {
								data = new JSONObject(jsonStr).getJSONObject("data");

								Map<String, String> map = new HashMap<String, String>();

								if (!data.isNull("partyentity")) {
									partyEntity = data.getJSONObject("partyentity");
									map.put("partyName", StringUtil.nullToEmpty(partyEntity.getString("partyName")));// 姓名
									map.put("identityCard", StringUtil.nullToEmpty(partyEntity.getString("identityCard")));// 身份证号
								}
								if (!data.isNull("contactor")) {
									contactor = data.getJSONObject("contactor");
									map.put("mobilePhone", StringUtil.nullToEmpty(contactor.getString("mobilePhone")));// 联系电话
								}

								if (!data.isNull("partyIndividual")) {
									partyIndividual = data.getJSONObject("partyIndividual");
									map.put("educationLevelCN", StringUtil.nullToEmpty(partyIndividual.getString("educationLevelCN")));// 学历
									map.put("genderCN", StringUtil.nullToEmpty(partyIndividual.getString("genderCN")));// 性别
									map.put("residence", StringUtil.nullToEmpty(partyIndividual.getString("residence")));// 户籍地址
									// birthday arrives as a timestamp string and is formatted by
									// DateUtils before display.
									map.put("birthday", DateUtils.formatTimestamp(StringUtil.nullToEmpty(partyIndividual.getString("birthday"))));// 出生日期
								}
								if (!data.isNull("homeinfo")) {
									homeInfo = data.getJSONObject("homeinfo");
									map.put("householderNo", StringUtil.nullToEmpty(homeInfo.getString("householderNo")));// 户号
									map.put("familyDesc", StringUtil.nullToEmpty(homeInfo.getString("familyDesc")));// 家庭类型
									map.put("archivesNo", StringUtil.nullToEmpty(homeInfo.getString("archivesNo")));// 户籍编号
									map.put("zeroEmployedCN", StringUtil.nullToEmpty(homeInfo.getString("zeroEmployedCN")));// 是否零就业家庭
								}

								// The finally block below dismisses the loading dialog that the
								// menu entry opened, whether parsing succeeded or not.
								fillFormView(map, popinfoBaseLayout);
							} catch (JSONException e) {

								e.printStackTrace();
							} finally {
								DialogHelper.dismissLoading(activity);
							}
						}
					});
					actionMenu.dismiss();
				}
			});
		}
		actionMenu.addItem("职业介绍情况", new OnClickListener() {

			@Override
			public void onClick(View view) {
				DialogHelper.showLoading(activity);
				titleView.setTitletText("职业介绍情况");

				// Same sequence as the other list entries: remember where back should lead,
				// prepare the add button for this mode, set currentMode before the adapter and
				// listeners are used, switch to the list view, then load.
				basicInfoShown = basicViews.get(0).isShown();
				setupAddMode(modeJobIntro);
				currentMode = modeJobIntro;
				listAdapter = new MapListAdapter(activity, listData, R.layout.unemployed_jobintro_list_item);
				listView.setAdapter(listAdapter);
				showModeViews(modeList);

				if (!getIntent().hasExtra("popu")) {
					listView.setOnItemClickListener(new EditItemListener());
					listView.setOnItemLongClickListener(new DeleteItemListener());
				}

				loadJobIntro();
				actionMenu.dismiss();
				if (getIntent().hasExtra("popu")) {
					titleView.setRightButtonVisibility(View.GONE);
				}

			}
		});

		actionMenu.addItem("创业扶植情况", new OnClickListener() {

			@Override
			public void onClick(View view) {
				DialogHelper.showLoading(activity);
				titleView.setTitletText("创业扶植情况");

				basicInfoShown = basicViews.get(0).isShown();
				setupAddMode(modeEntrepreneur);
				currentMode = modeEntrepreneur;
				listAdapter = new MapListAdapter(activity, listData, R.layout.unemployed_entrefoster_list_item);
				listView.setAdapter(listAdapter);
				showModeViews(modeList);

				if (!getIntent().hasExtra("popu")) {
					listView.setOnItemClickListener(new EditItemListener());
					listView.setOnItemLongClickListener(new DeleteItemListener());
				}

				// Clearing the flag lets loadEntrepreneur parse rows; before this it only
				// refreshes the foster-policy dictionary.
				entrepreneurListHidden = false;
				loadEntrepreneur();
				actionMenu.dismiss();
				if (getIntent().hasExtra("popu")) {
					titleView.setRightButtonVisibility(View.GONE);
				}
			}
		});

		actionMenu.addItem("培训情况", new OnClickListener() {

			@Override
			public void onClick(View view) {
				DialogHelper.showLoading(activity);
				titleView.setTitletText("培训情况");

				basicInfoShown = basicViews.get(0).isShown();
				setupAddMode(modeTrain);
				currentMode = modeTrain;
				listAdapter = new MapListAdapter(activity, listData, R.layout.unemployed_train_list_item);
				listView.setAdapter(listAdapter);
				showModeViews(modeList);

				if (!getIntent().hasExtra("popu")) {
					listView.setOnItemClickListener(new EditItemListener());
					listView.setOnItemLongClickListener(new DeleteItemListener());
				}

				// Same as above for training: rows are parsed only once this flag is false.
				trainListHidden = false;
				loadTraining();
				actionMenu.dismiss();
				if (getIntent().hasExtra("popu")) {
					titleView.setRightButtonVisibility(View.GONE);
				}
			}
		});
		// The intention entry is appended last, so it appears after the three list entries.
		if (intentionEnabled) {
			addIntentionAction();
		}
	}

	/**
	 * Prepares list mode for the given sub-list kind. It hides the menu button and shows the add
	 * button, except in popu mode, where basicInfoShown is forced to true instead. It then points
	 * the add button at an AddItemListener for this mode and installs a back handler that leaves
	 * the list.
	 */
	private void setupAddMode(final int mode) {
		titleView.setRightButtonVisibility(View.GONE);
		if (!getIntent().hasExtra("popu")) {
			addButton.setVisibility(View.VISIBLE);
		} else {
			basicInfoShown = true;
		}

		addButton.setOnClickListener(new AddItemListener(mode));
		// Leaving the list returns to the detail or edit view according to basicInfoShown. It then
		// restores the right menu button with its icon and listener, puts back the onBackPressed
		// handler and hides the add button.
		titleView.setLeftButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (basicInfoShown) {
					showModeViews(modeDetail);
					titleView.setTitletText("就业信息详情");
					if (getIntent().hasExtra("popu")) {
						titleView.setRightButtonVisibility(View.VISIBLE);
					}

				} else {
					showModeViews(modeEditInfo);
					titleView.setTitletText("就业信息修改");

				}
				titleView.setRightButtonVisibility(View.VISIBLE);
				titleView.setRightButtonImage(R.drawable.head_edit_btn);
				titleView.setLeftButtonOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						onBackPressed();
						addButton.setVisibility(View.GONE);
					}
				});
				titleView.setRightButtonOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						actionMenu.showAtCenter(activity.findViewById(R.id.contentView));
					}
				});
				addButton.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Loads the job-introduction rows through the service's deleteItem call with ciRsId and maps
	 * them into listData for the jobintro row layout.
	 */
	private void loadJobIntro() {
		service.deleteItem(ciRsId, new ResponseCallback(activity) {
			JSONObject data;

			@Override
			protected void onSuccess2(String jsonStr) {
				listData.clear();
				try {
					data = new JSONObject(jsonStr).getJSONObject("data");
					JSONArray list = data.getJSONArray("itemList");

					for (int i = 0; i < list.length(); i++) {
						Map<String, Object> mapS = new HashMap<String, Object>();
						JSONObject itemObject = (JSONObject) list.get(i);
						mapS.put("introDate", StringUtil.nullToEmpty(itemObject.getString("introDate")));
						mapS.put("introCo", StringUtil.nullToEmpty(itemObject.getString("introCo")));
						mapS.put("introPo", StringUtil.nullToEmpty(itemObject.getString("introPo")));
						mapS.put("id", StringUtil.nullToEmpty(itemObject.getString("id")));
						// success arrives as a code: "0" becomes 不成功 and "1" becomes 成功, and any
						// other value leaves the key out. EditInfoDialog later maps 不成功 to 否 and
						// any other text to 是.
						String success = StringUtil.nullToEmpty(itemObject.getString("success"));
						if ("0".equals(success)) {
							mapS.put("success", "不成功");
						} else if ("1".equals(success)) {
							mapS.put("success", "成功");
						}
						listData.add(mapS);
					}
					// showModeViews(modeList) does not touch noDataLayout, so its visibility
					// reflects the list loaded last.
					if (list.length() == 0) {
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.GONE);
					}
					listAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					listAdapter.notifyDataSetChanged();

					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(activity);
				}
			}
		});
	}

	/**
	 * Loads entrepreneurship-support data through queryDetailById. Every call caches the
	 * fosterPolicy dictionary in DataMgr for the edit dialog's spinner, but rows are parsed only
	 * when entrepreneurListHidden is false.
	 */
	private void loadEntrepreneur() {

		service.queryDetailById(ciRsId, new ResponseCallback(activity) {
			JSONObject data;

			@Override
			protected void onSuccess2(String jsonStr) {
				listData.clear();
				try {
					data = new JSONObject(jsonStr).getJSONObject("data");
					Type type = new TypeToken<IMPopuDetailResp>() {
					}.getType();
					// The same response is parsed twice: with org.json for the rows and with Gson
					// into IMPopuDetailResp for the dictionary.
					IMPopuDetailResp resp = new Gson().fromJson(jsonStr, type);
					DataMgr.getInstance().setFosterPolicy(resp.getData().getFosterPolicy());
					if (!entrepreneurListHidden) {
						JSONArray list = data.getJSONArray("itemList");
						for (int i = 0; i < list.length(); i++) {
							Map<String, Object> mapS = new HashMap<String, Object>();
							JSONObject itemObject = (JSONObject) list.get(i);
							mapS.put("entreDate", StringUtil.nullToEmpty(itemObject.getString("entreDate")));
							mapS.put("intent", StringUtil.nullToEmpty(itemObject.getString("intent")));
							mapS.put("project", StringUtil.nullToEmpty(itemObject.getString("project")));
							mapS.put("jobNum", StringUtil.nullToEmpty(itemObject.getString("jobNum")));
							mapS.put("id", StringUtil.nullToEmpty(itemObject.getString("id")));
							// The row stores the policy's name, not its code. The first dictionary
							// entry whose value equals the row's code supplies the name, and an
							// unmatched code leaves fosterPolicy out. The edit dialog later
							// selects its spinner item by this name.
							String fosterPolicy = StringUtil.nullToEmpty(itemObject.getString("fosterPolicy"));
							List<IMPopuDetailResp.fosterPolicy> list2 = resp.getData().getFosterPolicy();
							for (int j = 0; j < list2.size(); j++) {
								if (fosterPolicy.equals(list2.get(j).getValue())) {
									mapS.put("fosterPolicy", list2.get(j).getName());
									break;
								}
							}
							listData.add(mapS);
						}
						if (list.length() == 0) {
							noDataLayout.setVisibility(View.VISIBLE);
						} else {
							noDataLayout.setVisibility(View.GONE);
						}
						listAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(activity);
				}
			}
		});

	}

	/**
	 * Loads training data through approveItem. Every call stores the trainWay, trainStatus and
	 * trainType dictionaries both in DataMgr as typed lists and in DataManager as SpinnerItem
	 * lists for the edit dialog. Rows are parsed only when trainListHidden is false.
	 */
	private void loadTraining() {

		service.approveItem(ciRsId, new ResponseCallback(activity) {
			JSONObject data;

			@Override
			protected void onSuccess2(String jsonStr) {
				listData.clear();
				try {
					data = new JSONObject(jsonStr).getJSONObject("data");
					Type type = new TypeToken<IMPopuDetailResp>() {
					}.getType();
					IMPopuDetailResp resp = new Gson().fromJson(jsonStr, type);
					DataMgr.getInstance().setTrainWay(resp.getData().getTrainWay());
					DataMgr.getInstance().setTrainStatus(resp.getData().getTrainStatus());
					DataMgr.getInstance().setTrainType(resp.getData().getTrainType());

					JSONArray trainType = data.getJSONArray("trainType");
					JSONArray trainStatus = data.getJSONArray("trainStatus");
					JSONArray trainWay = data.getJSONArray("trainWay");

					DataManager.getInstance().setTrainType(DictListUtils.parseItems(trainType));
					DataManager.getInstance().setTrainStatus(DictListUtils.parseItems(trainStatus));
					DataManager.getInstance().setTrainWay(DictListUtils.parseItems(trainWay));

					if (!trainListHidden) {
						JSONArray list = data.getJSONArray("itemList");
						for (int i = 0; i < list.length(); i++) {
							Map<String, Object> mapS = new HashMap<String, Object>();
							JSONObject itemObject = (JSONObject) list.get(i);
							mapS.put("extendDate", StringUtil.nullToEmpty(itemObject.getString("extendDate")));
							mapS.put("loginDate", StringUtil.nullToEmpty(itemObject.getString("loginDate")));
							mapS.put("trainId", StringUtil.nullToEmpty(itemObject.getString("trainId")));
							String trainWayValue = StringUtil.nullToEmpty(itemObject.getString("trainWay"));
							// Each code is turned into display text by scanning the DataManager
							// list filled just above. The loop has no break, so if values repeat
							// the last match wins, and an unmatched code leaves the key out.
							for (SpinnerItem item : DataManager.getInstance().getTrainWay()) {
								if (trainWayValue.equals(item.getValue())) {
									mapS.put("trainWay", item.getText());
								}
							}
							String trainStatusValue = StringUtil.nullToEmpty(itemObject.getString("trainStatus"));
							for (SpinnerItem item : DataManager.getInstance().getTrainStatus()) {
								if (trainStatusValue.equals(item.getValue())) {
									mapS.put("trainStatus", item.getText());
								}
							}
							String trainTypeValue = StringUtil.nullToEmpty(itemObject.getString("trainType"));
							for (SpinnerItem item : DataManager.getInstance().getTrainType()) {
								if (trainTypeValue.equals(item.getValue())) {
									mapS.put("trainType", item.getText());
								}
							}
							listData.add(mapS);
						}
						if (list.length() == 0) {
							noDataLayout.setVisibility(View.VISIBLE);
						} else {
							noDataLayout.setVisibility(View.GONE);
						}
						listAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(activity);
				}
			}
		});
	}

	/**
	 * Loads job-seeking intention rows through loadIncline. The fields are stored as received,
	 * without dictionary mapping.
	 */
	private void loadIncline() {
		service.loadIncline(ciRsId, new ResponseCallback(activity) {
			JSONObject data;

			@Override
			protected void onSuccess2(String jsonStr) {
				listData.clear();
				try {
					data = new JSONObject(jsonStr).getJSONObject("data");

					JSONArray list = data.getJSONArray("itemList");

					for (int i = 0; i < list.length(); i++) {
						Map<String, Object> mapS = new HashMap<String, Object>();
						JSONObject itemObject = (JSONObject) list.get(i);
						// inclineType is kept as text. In the edit dialog it is chosen from the
						// IndustryPickerDialog tree rather than from a coded spinner.
						mapS.put("inclineType", StringUtil.nullToEmpty(itemObject.getString("inclineType")));
						mapS.put("inclineIncome", StringUtil.nullToEmpty(itemObject.getString("inclineIncome")));
						mapS.put("inclination", StringUtil.nullToEmpty(itemObject.getString("inclination")));
						mapS.put("inclineId", StringUtil.nullToEmpty(itemObject.getString("inclineId")));
						listData.add(mapS);
					}
					if (list.length() == 0) {
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.GONE);
					}
					listAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					listAdapter.notifyDataSetChanged();

					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(activity);
				}
			}
		});
	}

	/**
	 * Reads the record id and extras, then starts three loads: loadDetail for the form, and
	 * loadEntrepreneur and loadTraining to fill the dictionaries the row dialogs need. Row parsing
	 * in those two stays off until the matching list is opened.
	 */
	@Override
	protected void initData() {
		ciRsId = getIntent().getStringExtra("ciRsId");
		jsonInfo = getIntent().getStringExtra("jsonInfo");

		if (getIntent().getStringExtra("ruStatus") != null) {
			ruStatusSpinner.setSelectedByValue(getIntent().getStringExtra("ruStatus"));
		}

		loadDetail();
		loadEntrepreneur();
		loadTraining();

		// isRetire is set here, after initViews and the first showActionMenu call have run, so the
		// retirement title and edit sections are applied at this point. Only the presence of the
		// extra is checked; its value is not read.
		if (getIntent().hasExtra("isRetire")) {
			isRetire = true;
			titleView.setTitletText("退休管理详情");
			jiuyeEdit.setVisibility(View.GONE);
			tuixiuEdit.setVisibility(View.GONE);
			shiyeEdit.setVisibility(View.VISIBLE);
			if (isRetire) {
				ruStatusSpinner.setSelectedByText("退休");
			}
			setupUnemployType();
		}

		// isAdd is set after loadDetail has been started; loadDetail's callback reads the field at
		// the time it runs.
		if (getIntent().hasExtra("isAdd")) {

			isAdd = getIntent().getBooleanExtra("isAdd", false);
			if (isAdd) {
				showModeViews(modeEditInfo);
			}
		}
	}

	/**
	 * 查看详细信息
	 */
	private void loadDetail() {
		// The response's data object is required, while its detail object is optional. When detail
		// is missing, only picUrl goes into detailMap before the forms are filled. The loading
		// dialog is dismissed in the callback's finally block.
		DialogHelper.showLoading(activity);
		service.submitPartyItem(ciRsId, new ResponseCallback(activity) {
			@Override
			protected void onSuccess2(String jsonStr) {
				try {
					detailMap.clear();
					JSONObject jo = new JSONObject(jsonStr);
					JSONObject data = jo.getJSONObject("data");

					// picUrl is the domain string joined directly to the image path and passed
					// through FileUtils.normalizeUrl. The result is also stored in detailMap under
					// picUrl, so fillFormView loads it into the ImageView tagged picUrl.
					String modulePrefixManagerStr = StringUtil.nullToEmpty(data.getString("domain"));
					String userImgStr = StringUtil.nullToEmpty(data.getString("picUrl"));
					picUrl = FileUtils.normalizeUrl(modulePrefixManagerStr + userImgStr);
					detailMap.put("picUrl", picUrl);
					if (!data.isNull("detail")) {
						JSONObject detail = data.getJSONObject("detail");
						detailMap.put("graduationTime", StringUtil.nullToEmpty(detail.getString("graduationTime")));
						detailMap.put("isRa", StringUtil.nullToEmpty(detail.getString("isRa")));
						detailMap.put("isFisherman", StringUtil.nullToEmpty(detail.getString("isFisherman")));
						detailMap.put("ruResumeWork", StringUtil.nullToEmpty(detail.getString("ruResumeWork")));

						detailMap.put("ruUnemployedDate", StringUtil.nullToEmpty(detail.getString("ruUnemployedDate")));
						detailMap.put("ruIncome", StringUtil.nullToEmpty(detail.getString("ruIncome")));
						detailMap.put("workDate", StringUtil.nullToEmpty(detail.getString("workDate")));
						detailMap.put("ruWorkTime", StringUtil.nullToEmpty(detail.getString("ruWorkTime")));
						detailMap.put("ruHelpRequired", StringUtil.nullToEmpty(detail.getString("ruHelpRequired")));
						detailMap.put("ruResumeStudy", StringUtil.nullToEmpty(detail.getString("ruResumeStudy")));
						detailMap.put("ruCardUnemployed", StringUtil.nullToEmpty(detail.getString("ruCardUnemployed")));
						detailMap.put("ruTreatmentDate", StringUtil.nullToEmpty(detail.getString("ruTreatmentDate")));

						detailMap.put("retireDate", StringUtil.nullToEmpty(detail.getString("retireDate")));
						detailMap.put("workAge", StringUtil.nullToEmpty(detail.getString("workAge")));
						detailMap.put("retirePayScale", StringUtil.nullToEmpty(detail.getString("retirePayScale")));
						detailMap.put("retirePayMonth", StringUtil.nullToEmpty(detail.getString("retirePayMonth")));
						detailMap.put("retireUnit", StringUtil.nullToEmpty(detail.getString("retireUnit")));
						detailMap.put("workUnit", StringUtil.nullToEmpty(detail.getString("workUnit")));
						detailMap.put("workDate", StringUtil.nullToEmpty(detail.getString("workDate")));
						detailMap.put("isBeyondCN", StringUtil.nullToEmpty(detail.getString("isBeyondCN")));
						detailMap.put("beyondReason", StringUtil.nullToEmpty(detail.getString("beyondReason")));

						ciUnemployedId = StringUtil.nullToEmpty(detail.getString("ciUnemployedId"));

						// The five yes/no flags arrive as "0" or "1" and become 否 or 是, the texts
						// the yes/no spinners select by. Other values leave the keys as they were:
						// isRa and isFisherman keep the raw value put above, and the others stay
						// absent.
						String isUndergraduateType = StringUtil.nullToEmpty(detail.getString("isUndergraduate"));
						if ("0".equals(isUndergraduateType)) {
							detailMap.put("isUndergraduate", "否");
						} else if ("1".equals(isUndergraduateType)) {
							detailMap.put("isUndergraduate", "是");

						}

						String cogEmpHardType = StringUtil.nullToEmpty(detail.getString("cogEmpHard"));
						if ("0".equals(cogEmpHardType)) {
							detailMap.put("cogEmpHard", "否");
						} else if ("1".equals(cogEmpHardType)) {
							detailMap.put("cogEmpHard", "是");
						}

						String isInternType = StringUtil.nullToEmpty(detail.getString("isIntern"));
						if ("0".equals(isInternType)) {
							detailMap.put("isIntern", "否");
						} else if ("1".equals(isInternType)) {
							detailMap.put("isIntern", "是");
						}

						String isRaType = StringUtil.nullToEmpty(detail.getString("isRa"));
						if ("0".equals(isRaType)) {
							detailMap.put("isRa", "否");
						} else if ("1".equals(isRaType)) {
							detailMap.put("isRa", "是");
						}

						String isFishermanType = StringUtil.nullToEmpty(detail.getString("isFisherman"));
						if ("0".equals(isFishermanType)) {
							detailMap.put("isFisherman", "否");
						} else if ("1".equals(isFishermanType)) {
							detailMap.put("isFisherman", "是");
						}

						// For an existing record the server's CN display texts replace the derived
						// ones, and the coded dropdown fields are stored as text so that
						// setSelectedByText can match them. cogEmpHard keeps the 是/否 set above,
						// because no CN field replaces it.
						if (!isAdd) {
							detailMap.put("empHardType", StringUtil.nullToEmpty(detail.getString("empHardTypeCN")));
							detailMap.put("isUndergraduate", StringUtil.nullToEmpty(detail.getString("isUndergraduateCN")));
							detailMap.put("isIntern", StringUtil.nullToEmpty(detail.getString("isInternCN")));
							detailMap.put("isFisherman", StringUtil.nullToEmpty(detail.getString("isFishermanCN")));
							detailMap.put("isRa", StringUtil.nullToEmpty(detail.getString("isRaCN")));
							detailMap.put("ruStatus", StringUtil.nullToEmpty(detail.getString("ruStatusCN")));
							detailMap.put("ruJobType", StringUtil.nullToEmpty(detail.getString("ruJobTypeCN")));
							detailMap.put("unemployType", StringUtil.nullToEmpty(detail.getString("unemployTypeCN")));
							detailMap.put("incomeType", StringUtil.nullToEmpty(detail.getString("incomeTypeCN")));
							detailMap.put("employWay", StringUtil.nullToEmpty(detail.getString("employWayCN")));
							detailMap.put("unemployReason", StringUtil.nullToEmpty(detail.getString("unemployReasonCN")));
							detailMap.put("unemployeeType", StringUtil.nullToEmpty(detail.getString("unemployeeTypeCN")));
							detailMap.put("tempUnemployReason", StringUtil.nullToEmpty(detail.getString("tempUnemployReasonCN")));
							detailMap.put("professionType", StringUtil.nullToEmpty(detail.getString("professionTypeCN")));

							// Reveals the read-only subsections that match the status and job type
							// before the forms are filled below.
							showStatusViews(detailMap.get("ruStatus"), detailMap.get("ruJobType"), detailMap.get("unemployType"));

							// When the popu extra is absent and the job type is 自谋职业, the
							// profession spinner is filled from DataMgr's professionType list.
							if (!getIntent().hasExtra("popu")) {
								if (detailMap.get("ruJobType").equals("自谋职业")) {
									professionItems = new ArrayList<SpinnerItem>();
									for (IMPopuDetailResp.professionType item : DataMgr.getInstance().getProfessionType()) {
										SpinnerItem i = new SpinnerItem();
										i.setText(item.getName());
										i.setValue(item.getValue());
										professionItems.add(i);
									}
									professionTypeSpinner.setSpinnerItem(professionItems);
								}
							} else {
								if (!getIntent().hasExtra("popu")) {
									List<SpinnerItem> items = new ArrayList<SpinnerItem>();
									for (IMPopuDetailResp.professionType2 item : DataMgr.getInstance().getProfessionType2()) {
										SpinnerItem i = new SpinnerItem();
										i.setText(item.getName());
										i.setValue(item.getValue());
										items.add(i);
									}
									professionTypeSpinner.setSpinnerItem(items);
								}
							}
						}
					}
					// The same detailMap is pushed into the three read-only and the three editable
					// tab layouts. Keys with no matching tagged view in a layout are skipped.
					fillFormView(detailMap, popinfoContent);
					fillFormView(detailMap, jobinfoContent);
					fillFormView(detailMap, moreinfoContent);
					fillFormView(detailMap, popinfoEditLayout);
					fillFormView(detailMap, jobinfoEditLayout);
					fillFormView(detailMap, moreinfoEditLayout);

					// The work unit and date are set directly on the pair that matches the job
					// type, the same pair SaveListener reads back: the *_work pair for 正规就业 and
					// the other pair otherwise. For a new record both date pickers receive
					// workDate.
					if ("就业".equals(detailMap.get("ruStatus"))) {
						if ("正规就业".equals(detailMap.get("ruJobType"))) {
							workUnitWorkInput.setValue(detailMap.get("workUnit"));
							workDateWorkPicker.setValue(detailMap.get("workDate"));
						} else {
							workUnitViewInput.setValue(detailMap.get("workUnit"));
							workDatePicker.setValue(detailMap.get("workDate"));
						}
					}
					if (isAdd) {
						workDateWorkPicker.setValue(detailMap.get("workDate"));
						workDatePicker.setValue(detailMap.get("workDate"));
					}
					DialogHelper.dismissLoading(activity);
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(activity);
				}
			}

			// Chooses read-only subsections by the CN texts. For 就业, 正规就业 shows the regular
			// section, while 经认定的灵活就业, 自谋职业 and 自主创业 share the flexible section, and the last two
			// also show workUnitView. 失业 shows the unemployed section and hides the
			// unemployee-type row for 无就业愿望人员. 退休 shows the retirement section, 在校学生 only fills
			// the unemployee-type row, and 其他 changes nothing.
			private void showStatusViews(String status, String jobType, String type) {
				if (status.equals("就业")) {
					jiuyeContent.setVisibility(View.VISIBLE);
					if (jobType.equals("正规就业")) {
						jiuyeZhengguiContent.setVisibility(View.VISIBLE);
						fillFormView(detailMap, jiuyeZhengguiContent);
					} else if (jobType.equals("经认定的灵活就业")) {
						jiuyeTypeJingrendingContent.setVisibility(View.VISIBLE);
						fillFormView(detailMap, jiuyeTypeJingrendingContent);
					} else if (jobType.equals("自谋职业")) {
						jiuyeTypeJingrendingContent.setVisibility(View.VISIBLE);
						workUnitView.setVisibility(View.VISIBLE);
						fillFormView(detailMap, jiuyeTypeJingrendingContent);
						fillFormView(detailMap, workUnitView);
					} else if (jobType.equals("自主创业")) {
						jiuyeTypeJingrendingContent.setVisibility(View.VISIBLE);
						workUnitView.setVisibility(View.VISIBLE);
						fillFormView(detailMap, jiuyeTypeJingrendingContent);
						fillFormView(detailMap, workUnitView);
					}
				} else if (status.equals("失业")) {
					shiyeContent.setVisibility(View.VISIBLE);
					// The row is hidden and then still filled, so its value is current if it is
					// shown again later.
					if (type.equals("无就业愿望人员")) {
						unemployeeTypeView.setVisibility(View.GONE);
						fillFormView(detailMap, unemployeeTypeView);
					}
				} else if (status.equals("在校学生")) {
					fillFormView(detailMap, unemployeeTypeView);
				} else if (status.equals("退休")) {
					tuixiuContent.setVisibility(View.VISIBLE);
					fillFormView(detailMap, tuixiuContent);
				} else if (status.equals("其他")) {

				}
			}
		});
	}

	/**
	 * The parameter shadows the currentMode field and takes the screen-layout values. modeList
	 * shows only the list and leaves noDataLayout to the loaders. modeDetail and modeEditInfo both
	 * show the tabs, with either the read-only group or the editable group visible. modeBasicInfo
	 * shows only popinfoBaseLayout. Any other value changes nothing.
	 */
	private void showModeViews(int currentMode) {
		if (currentMode == modeList) {
			listView.setVisibility(View.VISIBLE);
			tabHost.setVisibility(View.GONE);
			popinfoBaseLayout.setVisibility(View.GONE);

		} else if (modeDetail == currentMode) {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			tabHost.setVisibility(View.VISIBLE);
			popinfoBaseLayout.setVisibility(View.GONE);

			for (View view : basicViews) {
				view.setVisibility(View.VISIBLE);
			}
			for (View view : editViews) {
				view.setVisibility(View.GONE);
			}
		} else if (modeBasicInfo == currentMode) {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			tabHost.setVisibility(View.GONE);
			popinfoBaseLayout.setVisibility(View.VISIBLE);

		} else if (modeEditInfo == currentMode) {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			tabHost.setVisibility(View.VISIBLE);
			popinfoBaseLayout.setVisibility(View.GONE);

			for (View view : basicViews) {
				view.setVisibility(View.GONE);
			}
			for (View view : editViews) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 将大Map中的值逐个填充到布局里面的所有可输入组件
	 * 
	 * @param detailMap
	 *            大Map
	 * @param layout
	 *            任意View布局
	 */
	private void fillFormView(Map<String, String> detailMap, View layout) {
		// findViewWithTag searches the layout and its descendants and returns null when no view
		// carries the key. A null view matches none of the instanceof checks in setViewValue, so
		// that entry is skipped. For example, the key ruIncome reaches only the view tagged
		// ruIncome.
		for (String key : detailMap.keySet()) {
			String value = detailMap.get(key);
			View view = layout.findViewWithTag(key);

			setViewValue(view, value);
		}
	}

	/**
	 * Routes the value by widget type. Text, edit-text and date-picker widgets get setValue,
	 * spinners select the item whose text equals the value, and an ImageView loads the image only
	 * when its tag is picUrl, compared case-insensitively. A null value is ignored.
	 */
	private void setViewValue(View view, String value) {
		if (value != null) {
			if (view instanceof ExpandText) {
				((ExpandText) view).setValue(StringUtil.nullToEmpty(value));
			} else if (view instanceof ExpandEditText) {
				((ExpandEditText) view).setValue(StringUtil.nullToEmpty(value));
			} else if (view instanceof ExpandSpinner) {
				((ExpandSpinner) view).setSelectedByText(StringUtil.nullToEmpty(value));
			} else if (view instanceof ExpandDatePicker) {
				((ExpandDatePicker) view).setValue(StringUtil.nullToEmpty(value));
			} else if (view instanceof ImageView) {
				ImageView ivImage = (ImageView) view;
				String tagText = (String) ivImage.getTag();
				if ("picUrl".equalsIgnoreCase(tagText)) {
					ImageLoader.getInstance().displayImage(activity, ivImage, FileUtils.normalizeUrl(value.toString()));
				}
			}
		}
	}

	/**
	 * Long-press delete for the open sub-list. After confirmation it calls the remove method for
	 * currentMode with the row's key (id for job introductions and entrepreneurship, trainId for
	 * training, inclineId for intention) and a RefreshCallback that reloads the list.
	 */
	class DeleteItemListener implements OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapter, View view, final int position, long id) {
			if (currentMode == modeJobIntro) {
				DialogHelper.showConfirm(activity, "提示", "确认删除该信息？", "确认", "取消", new DialogClickListener() {

					@Override
					public void onClick3(DialogInterface dialog, int which) {
						// The row's id is read from listData when the user confirms, at the
						// position captured by the long press.
						service.removeJobIntro((String) listData.get(position).get("id"), new RefreshCallback(activity, modeJobIntro));
					}
				}, new DialogClickListener() {

					@Override
					public void onClick3(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			} else if (currentMode == modeEntrepreneur) {
				DialogHelper.showConfirm(activity, "提示", "确认删除该信息？", "确认", "取消", new DialogClickListener() {

					@Override
					public void onClick3(DialogInterface dialog, int which) {
						service.removeEntrepreneur((String) listData.get(position).get("id"), new RefreshCallback(activity, modeEntrepreneur));
					}
				}, new DialogClickListener() {

					@Override
					public void onClick3(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			} else if (currentMode == modeTrain) {
				DialogHelper.showConfirm(activity, "提示", "确认删除该信息？", "确认", "取消", new DialogClickListener() {

					@Override
					public void onClick3(DialogInterface dialog, int which) {
						// Training rows are keyed by trainId, and their removal goes through
						// cancelItem.
						service.cancelItem((String) listData.get(position).get("trainId"), new RefreshCallback(activity, modeTrain));
					}
				}, new DialogClickListener() {

					@Override
					public void onClick3(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			} else if (currentMode == modeIncline) {
				DialogHelper.showConfirm(activity, "提示", "确认删除该信息？", "确认", "取消", new DialogClickListener() {

					@Override
					public void onClick3(DialogInterface dialog, int which) {
						service.removeIncline((String) listData.get(position).get("inclineId"), new RefreshCallback(activity, modeIncline));
					}
				}, new DialogClickListener() {

					@Override
					public void onClick3(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			// Returning true consumes the long press, so it is not also handled as a click.
			return true;
		}

	}

	/**
	 * Shared success handler for row saves and deletes. It shows the response's desc text, reloads
	 * a list and dismisses the loading dialog that the submit path showed.
	 */
	class RefreshCallback extends ResponseCallback {
		int mode;

		public RefreshCallback(Context context, int mode) {
			super(context);
			this.mode = mode;
		}

		@Override
		protected void onSuccess2(String jsonStr) {
			try {
				JSONObject result = new JSONObject(jsonStr);

				// The response must carry a desc string. If it is missing, a JSONException skips
				// the reload, and the finally block still dismisses the loading dialog.
				TipsToast.showShortToast(activity, result.getString("desc"));
				// Job introductions, entrepreneurship and training are chosen by the stored mode;
				// the intention list reloads when currentMode is modeIncline.
				if (modeJobIntro == mode) {
					loadJobIntro();
				} else if (modeEntrepreneur == mode) {
					loadEntrepreneur();
				} else if (modeTrain == mode) {
					loadTraining();
				} else if (modeIncline == currentMode) {
					loadIncline();
				}
			} catch (JSONException e) {

				e.printStackTrace();
			} finally {
				DialogHelper.dismissLoading(activity);
			}
		}
	}

	/**
	 * Tapping a row opens an EditInfoDialog on that row's map, using the edit layout for
	 * currentMode.
	 */
	class EditItemListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (currentMode == modeJobIntro) {
				// The row map is passed in to prefill the form. On submit, the values are
				// collected again from the form into a new map.
				new EditInfoDialog(activity, R.layout.unemployed_detail_jobintro_list_edit_item, listData.get(position)).show();
			} else if (currentMode == modeEntrepreneur) {
				new EditInfoDialog(activity, R.layout.unemployed_detail_entrefoster_list_edit_item, listData.get(position)).show();
			} else if (currentMode == modeTrain) {
				new EditInfoDialog(activity, R.layout.unemployed_detail_train_list_edit_item, listData.get(position)).show();
			} else if (currentMode == modeIncline) {
				new EditInfoDialog(activity, R.layout.unemployed_detail_incline_list_edit_item, listData.get(position)).show();
			}
			actionMenu.dismiss();
		}
	}

	/**
	 * Add-button handler. It sets currentMode from its own mode before building the dialog,
	 * because EditInfoDialog.setupFields branches on currentMode.
	 */
	class AddItemListener implements OnClickListener {

		int layoutId;
		int mode;

		public AddItemListener(int mode) {
			this.mode = mode;
		}

		@Override
		public void onClick(View view) {
			if (mode == modeJobIntro) {
				currentMode = modeJobIntro;
				layoutId = R.layout.unemployed_detail_jobintro_list_edit_item;
			} else if (mode == modeEntrepreneur) {
				currentMode = modeEntrepreneur;
				layoutId = R.layout.unemployed_detail_entrefoster_list_edit_item;
			} else if (mode == modeTrain) {
				currentMode = modeTrain;
				layoutId = R.layout.unemployed_detail_train_list_edit_item;
			} else if (mode == modeIncline) {
				currentMode = modeIncline;
				layoutId = R.layout.unemployed_detail_incline_list_edit_item;
			}
			new EditInfoDialog(activity, layoutId).show();
			actionMenu.dismiss();
		}

	}

	/**
	 * Dialog for adding or editing one sub-list row. Its fields, dictionaries and submit call
	 * depend on currentMode at the time the dialog is built and when submit is tapped. itemData is
	 * empty when adding and holds the row map when editing.
	 */
	public class EditInfoDialog extends Dialog {

		AlertDialog alertDialog;
		LinearLayout contentLayout;
		Button submitButton;
		Window window;
		TextView titleText;
		ImageButton closeButton;
		/**
		 * Starts empty. The add constructor leaves it empty, which setupFields reads as the add
		 * case.
		 */
		Map<String, Object> itemData = new HashMap<String, Object>();
		Context context;
		/**
		 * The row key used for editing, taken from trainId, inclineId or id depending on the mode.
		 * It is null when adding, in which case no key is submitted.
		 */
		String itemId;

		/**
		 * Add constructor: sets the layout, centres the window and wires the fields with an empty
		 * itemData.
		 */
		public EditInfoDialog(Context context, int layutId) {
			super(context, R.style.CustomDialogStyle);

			this.context = context;
			this.setContentView(layutId);

			Window window = this.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.gravity = Gravity.CENTER;
			window.setAttributes(lp);

			setupFields(layutId);
		}

		public EditInfoDialog(Context context, int layutId, Map<String, Object> item) {
			super(context, R.style.CustomDialogStyle);

			this.context = context;
			this.setContentView(layutId);
			// itemData is assigned before setupFields runs, so the spinner preselection there sees
			// the row's values.
			itemData = item;

			Window window = this.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.gravity = Gravity.CENTER;
			window.setAttributes(lp);

			setupFields(layutId);

			try {
				if (currentMode == modeTrain) {
					itemId = (String) item.get("trainId");
				} else if (currentMode == modeIncline) {
					itemId = (String) item.get("inclineId");
				} else {
					itemId = (String) item.get("id");
				}
				// The row map is wrapped in a JSONObject and handed to FormViewHelper, which fills
				// the layout's fields. Any failure here is only printed.
				fillFromJson(new JSONObject(item));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Per-mode setup. Job introductions get a yes/no success spinner and 50-character limits,
		 * entrepreneurship gets a policy spinner from DataMgr's cached fosterPolicy, training gets
		 * three spinners from DataManager's cached lists, and intention gets a tap-to-pick
		 * industry field. The close and submit buttons are wired in every mode.
		 */
		private void setupFields(int layoutId) {
			contentLayout = (LinearLayout) findViewById(R.id.content_view);

			if (modeJobIntro == currentMode) {
				ExpandSpinner successSpinner = (ExpandSpinner) findViewById(R.id.success);
				successSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(activity, R.array.array_yes_and_no));

				// In edit mode the row's text is mapped back: 不成功 selects 否, and any other text
				// selects 是.
				if (!itemData.isEmpty()) {
					String success = (String) itemData.get("success");
					if ("不成功".equals(success)) {
						successSpinner.setSelectedByText("否");
					} else {
						successSpinner.setSelectedByText("是");
					}
				}

				ExpandEditText introCo = (ExpandEditText) findViewById(R.id.introCo);
				ExpandEditText introPo = (ExpandEditText) findViewById(R.id.introPo);
				introCo.setEditableLength(50);
				introPo.setEditableLength(50);
			} else if (modeEntrepreneur == currentMode) {
				ExpandSpinner policySpinner = (ExpandSpinner) findViewById(R.id.fosterPolicy);
				List<SpinnerItem> items = new ArrayList<SpinnerItem>();
				for (IMPopuDetailResp.fosterPolicy item : DataMgr.getInstance().getFosterPolicy()) {
					SpinnerItem i = new SpinnerItem();
					i.setText(item.getName());
					i.setValue(item.getValue());
					items.add(i);
				}
				// These items come from the dictionary cached by loadEntrepreneur; the training
				// spinners below likewise rely on loadTraining. Those loads must have completed
				// for the spinners to have items.
				policySpinner.populate(items, true);

				if (!itemData.isEmpty()) {
					for (IMPopuDetailResp.fosterPolicy item : DataMgr.getInstance().getFosterPolicy()) {
						if (itemData.containsKey("fosterPolicy")) {
							if (((String) itemData.get("fosterPolicy")).equals(item.getName())) {
								policySpinner.setSelectedByText(item.getName());
							}
						}
					}
				}
			} else if (modeTrain == currentMode) {
				ExpandSpinner trainTypeSpinner = (ExpandSpinner) findViewById(R.id.trainType);
				ExpandSpinner trainStatusSpinner = (ExpandSpinner) findViewById(R.id.trainStatus);
				ExpandSpinner trainwaySpinner = (ExpandSpinner) findViewById(R.id.trainWay);

				trainTypeSpinner.setSpinnerItem(DataManager.getInstance().getTrainType());
				trainStatusSpinner.populate(DataManager.getInstance().getTrainStatus(), true);
				trainwaySpinner.populate(DataManager.getInstance().getTrainWay(), true);

				// Rows hold display text, so each spinner is preselected by matching that text
				// against the dictionary texts.
				if (!itemData.isEmpty()) {
					for (SpinnerItem item : DataManager.getInstance().getTrainType()) {
						if (itemData.containsKey("trainType")) {
							if (((String) itemData.get("trainType")).equals(item.getText())) {
								trainTypeSpinner.setSelectedByText(item.getText());
							}
						}
					}

					for (SpinnerItem item : DataManager.getInstance().getTrainStatus()) {
						if (itemData.containsKey("trainStatus")) {
							if (((String) itemData.get("trainStatus")).equals(item.getText())) {
								trainStatusSpinner.setSelectedByText(item.getText());
							}
						}
					}

					for (SpinnerItem item : DataManager.getInstance().getTrainWay()) {
						if (itemData.containsKey("trainWay")) {
							if (((String) itemData.get("trainWay")).equals(item.getText())) {
								trainwaySpinner.setSelectedByText(item.getText());
							}
						}
					}
				}
			} else if (currentMode == modeIncline) {
				// Tapping the field opens an IndustryPickerDialog, and the picked label comes back
				// through the inclineTypeInput field.
				inclineTypeInput = (ExpandEditText) findViewById(R.id.inclineType);
				inclineTypeInput.setClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						industryDialog = new IndustryPickerDialog(activity);
						industryDialog.show();
					}

				});
			}

			closeButton = (ImageButton) findViewById(R.id.close);
			titleText = (TextView) findViewById(R.id.dialog_title);
			titleText.setText("编辑信息");
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// Submit collects the layout's values and adds the record id, under partyId for the
			// NANPING region and ciRsId otherwise. When editing it also adds the row key. It then
			// validates the required texts and calls the save method for the mode with a
			// RefreshCallback.
			submitButton = (Button) findViewById(R.id.foot);
			submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, String> map = FormViewHelper.collectValues(contentLayout);
					if (AppConstants.region == AppConstants.Region.NANPING) {
						map.put("partyId", ciRsId);
					} else {
						map.put("ciRsId", ciRsId);
					}
					// A present itemId means an edit. The key name follows the mode, so the server
					// receives trainId, inclineId or id.
					if (itemId != null && itemId != "" && itemId.length() != 0) {
						if (currentMode == modeTrain) {
							map.put("trainId", itemId);
						} else if (currentMode == modeIncline) {
							map.put("inclineId", itemId);
						} else {
							map.put("id", itemId);
						}
					}

					// Job introductions need non-blank introCo and introPo, and entrepreneurship
					// rows need non-blank intent and project. A failed check shows a toast and
					// returns before any request, leaving the dialog open. Training and intention
					// rows are sent without these checks.
					if (modeJobIntro == currentMode) {
						if ("".equals(map.get("introCo").trim())) {
							TipsToast.showShortToast(activity, "请填写推荐单位");
							return;
						}
						if ("".equals(map.get("introPo").trim())) {
							TipsToast.showShortToast(activity, "请填写推荐岗位");
							return;
						}

						service.updateRecords(map, new RefreshCallback(activity, currentMode));
						dismiss();
					} else if (modeEntrepreneur == currentMode) {
						if ("".equals(map.get("intent").trim())) {
							TipsToast.showShortToast(activity, "请填写创业意向");
							return;
						}
						if ("".equals(map.get("project").trim())) {
							TipsToast.showShortToast(activity, "请填写创业项目");
							return;
						}

						service.saveRecords(map, new RefreshCallback(activity, currentMode));
						dismiss();
					} else if (modeTrain == currentMode) {
						service.approveRecords(map, new RefreshCallback(activity, currentMode));
						dismiss();
					} else if (modeIncline == currentMode) {
						service.rejectRecords(map, new RefreshCallback(activity, currentMode));
						dismiss();
					}
					// The loading dialog is shown after the request has been started, and
					// RefreshCallback dismisses it.
					DialogHelper.showLoading(activity);
				}
			});
		}

		public void fillFromJson(JSONObject json) {
			FormViewHelper.setValuesFromJson(contentLayout, json);
		}
	}

	/**
	 * Dialog that shows the fixed occupation tree for the intention type field. Tapping an entry
	 * fills inclineTypeInput and closes this dialog.
	 */
	class IndustryPickerDialog extends Dialog {
		LinearLayout contentLayout;
		ImageButton closeButton;
		TextView titleView;
		TreeSelectView treeView;

		/**
		 * Centres the dialog, wires its close button and adds a TreeSelectView built from
		 * buildIndustryItems to the content_view container.
		 */
		public IndustryPickerDialog(Context context) {
			super(context, R.style.CustomDialogStyle);
			setContentView(R.layout.unemployed_detail_incline_list_edit_item_job);
			Window window = this.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.gravity = Gravity.CENTER;
			window.setAttributes(lp);

			contentLayout = (LinearLayout) findViewById(R.id.content_view);

			closeButton = (ImageButton) findViewById(R.id.close);
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			titleView = (TextView) findViewById(R.id.dialog_title);
			titleView.setText("修改信息");

			treeView = new TreeSelectView(activity, buildIndustryItems());
			contentLayout.addView(treeView);
		}

		/**
		 * Returns the hard-coded occupation entries, which buildTree links into parent and child
		 * nodes through their id and parentId fields. Entries are appended in source order, but
		 * the order of roots in buildTree follows its HashMap.
		 */
		public List<TreeItem> buildIndustryItems() {
			List<TreeItem> items = new ArrayList<TreeItem>();
			items.add(new TreeItem("-1", "0", "单位负责人", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("-1", "4", "专业、技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("-1", "7", "办事人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("-1", "10", "商业、服务业人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("-1", "14", "农林牧渔水利生产人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("-1", "18", "生产运输工人", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("0", "26", "企业管理人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("4", "30", "科研人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("4", "34", "工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("4", "38", "农业技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("4", "42", "飞机船舶技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("4", "46", "卫生专业技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("4", "50", "经济业务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("4", "58", "金融业务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("4", "62", "法律专业人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("4", "66", "教学人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("4", "70", "文学艺术工作者", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("4", "74", "体育工作者", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("4", "78", "新闻出版文化工作者", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("7", "82", "行政办公人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("7", "86", "安全保卫和消防人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("7", "90", "邮政电信业务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("10", "94", "购销人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("10", "98", "仓储人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("10", "102", "餐饮服务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("10", "106", "饭店、旅游娱乐服务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("10", "110", "运输服务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("10", "114", "医疗卫生辅助服务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("10", "118", "社会服务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("14", "122", "种植业生产人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("14", "126", "林业及动物植物保护人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("14", "130", "畜牧业生产人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("14", "134", "渔业生产人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("14", "138", "水利设施管理养护人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("14", "142", "农业机械操作和能源开发人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "146", "勘测及矿物开采工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "150", "金属冶炼轧制工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "154", "化工产品生产工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "158", "机械制造加工工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "162", "机电产品装配工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "166", "机械设备修理工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "170", "电力设备装运检修工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "174", "电子元器件制造装调工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "178", "橡胶塑料制品生产工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "182", "纺织针织印染工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "186", "裁剪缝纫毛皮革制作工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "190", "粮油食品饮料生产工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "194", "烟草制品加工工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "198", "药品生产制造工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "202", "木材人造板生产制作工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "206", "制浆造纸纸制品生产工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "210", "建筑材料生产加工工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "214", "玻璃陶瓷搪瓷生产工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "218", "广播影视作品制作播放人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "222", "制版印刷人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "226", "文体用品乐器制作人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "230", "建筑和工程施工人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "234", "驾驶员和运输工人", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "238", "环境监测废物处理人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "242", "体检、计量人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "246", "体力工人", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "250", "部门经理", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("18", "254", "其他企业管理人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "258", "地质勘探工程人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "262", "测绘工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "266", "矿山工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "270", "石油工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "274", "冶金工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "278", "化工工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "282", "机械工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "286", "兵器航空航天工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "290", "电子工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "294", "通信工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "298", "计算机工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "302", "电气工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "306", "电力工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "310", "邮政工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "314", "广播影视工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "318", "交通工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "322", "民用航空工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "326", "铁路工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "330", "建筑工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "334", "建材工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "388", "水利工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "392", "海洋工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "396", "水产工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "400", "纺织工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "404", "食品工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "408", "气象工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "412", "地震工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "416", "环境保护工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "420", "安全工程工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "424", "标准化、计量、质量工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "428", "工业管理工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "432", "生物工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("34", "436", "其他工程技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("38", "440", "土壤肥料技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("38", "444", "园艺技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("38", "448", "作物遗传育种栽培技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("38", "452", "兽医兽药技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("38", "456", "其他农业技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("42", "460", "船舶指挥引航人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("42", "464", "其他飞机船舶技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("46", "464", "西医", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("46", "470", "中医", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("46", "474", "公共卫生医师", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("46", "478", "药剂师", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("46", "482", "医疗技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("46", "486", "护士", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("46", "490", "其他卫生专业技术人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("50", "494", "经济计划人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("50", "498", "统计师", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("50", "502", "财会人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("50", "506", "审计师", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("50", "510", "国际商务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("50", "514", "房地产业务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("50", "518", "其他经济业务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("58", "522", "银行业务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("58", "526", "保险业务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("58", "530", "证券业务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("58", "534", "其他金融业务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("62", "538", "律师", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("62", "538", "其他法律专业人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("66", "542", "高等教育教师", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("66", "546", "中等职业教育教师", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("66", "550", "中学教师", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("66", "554", "小学教师", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("66", "558", "幼儿教师", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("66", "562", "特殊教育教师", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("66", "566", "其他教学人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("70", "570", "文艺创作和评论人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("70", "576", "编导和音乐指挥人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("70", "576", "演员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("70", "576", "乐器演奏人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("70", "580", "影视制作及舞台专业人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("70", "584", "乐器演奏人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("70", "588", "美术专业人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("78", "592", "记者", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("78", "596", "编辑", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("78", "600", "播音员及节目主持人", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("78", "604", "翻译", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("78", "608", "图书资料档案业务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("78", "612", "其他新闻出版、文化业务工作者", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("82", "616", "行政业务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("82", "620", "秘书、打字员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("82", "624", "其他行政办公人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("86", "624", "治安保卫人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("90", "628", "其他安全保卫消防人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("90", "632", "邮政业务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("90", "636", "电信业务人员、话务员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("90", "640", "电信通信传输业务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("90", "644", "电信通信传输业务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("90", "648", "其他邮政电信业务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("94", "648", "营业人员、收银员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("94", "648", "推销展销员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("94", "648", "采购人员、收银员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("94", "652", "废旧物资回收利用人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("94", "656", "商品监督和市场管理人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("94", "662", "医药商品你购销员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("94", "666", "其他购销人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("98", "670", "保管人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("98", "676", "储运人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("98", "680", "其他仓储人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("102", "684", "中餐烹饪人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("102", "688", "西餐烹饪人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("102", "692", "调酒和茶艺人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("102", "696", "餐厅服务员、厨工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("102", "700", "其他餐饮服务员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("106", "704", "饭店服务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("106", "708", "旅游游览场所服务员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("106", "712", "健身娱乐产所服务员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("106", "716", "其他旅游健身娱乐服务员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("110", "720", "公路运输服务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("110", "724", "铁路运输服务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("110", "728", "航空运输服务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("110", "732", "水上运输服务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("110", "736", "其他运输服务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("114", "740", "护理人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("114", "744", "其他医疗卫生辅助服务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("118", "748", "社会中介服务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("118", "752", "物业管理人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("118", "756", "供水供热人员、锅炉工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("118", "760", "美容美发人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("118", "764", "摄影服务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("118", "768", "验光配镜人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("118", "772", "洗染、织补人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("118", "776", "浴池服务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("118", "780", "家用机电产品维修人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("118", "784", "办公设备维修人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("118", "788", "保育、家庭服务员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("118", "792", "清洁工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("118", "796", "家庭教师", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("118", "800", "电梯工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("118", "804", "其他社会服务人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("122", "808", "大田作物生产人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("122", "812", "农业实验人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("122", "816", "园艺作物生产人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("122", "820", "中药材生产人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("122", "824", "农副林特产品加工工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("122", "828", "其他种植业生产人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("126", "832", "木材采运人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("126", "836", "其他林业", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("134", "840", "水产养殖人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("134", "844", "水产捕捞及有关人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("134", "848", "水产产品加工工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("134", "852", "其他渔业生产人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("146", "856", "地质勘查人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("146", "860", "测绘人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("146", "864", "矿物开采工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("146", "868", "矿物处理工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("146", "872", "钻井人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("146", "876", "石油、天然气开采人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("146", "880", "盐业生产人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("146", "884", "其他勘测及矿物开采工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("150", "888", "金属冶炼工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("150", "892", "金属冶炼工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("150", "896", "金属轧制工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("150", "900", "其他金属冶、轧制工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("158", "904", "机械冷加工工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("158", "908", "机械热加工工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("158", "912", "特种加工设备操作工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("158", "916", "冷作钣金加工工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("158", "920", "工件表面处理加工工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("158", "924", "工件表面处理加工工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("158", "928", "磨具磨料制造加工人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("158", "932", "其他机械制造加工工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("162", "936", "机械设备装配工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("162", "940", "电气电子设备装配工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("162", "944", "仪器仪表装配工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("162", "948", "运输车辆装配工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("162", "952", "其他机电产品装配工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("166", "956", "机械设备维修工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("166", "960", "仪器仪表修理工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("166", "964", "其他机械设备修理工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("170", "968", "电力设备安装工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("170", "972", "专业电力设备检修工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("170", "976", "普通电力设备检修工、电工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("170", "980", "其他电力设备装运、检修及供电工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("174", "984", "电子元件、器件制造工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("174", "988", "电子设备装配调试工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("174", "992", "电子产品维修工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("174", "996", "其他电子元器件与电子设备制造、装调维修工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("178", "1000", "橡胶制品生产工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("178", "1004", "塑料制品生产工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("178", "1008", "其他橡胶和塑料制品生产工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("182", "1012", "纤维预处理人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("182", "1016", "纺纱人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("182", "1020", "织造人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("182", "1024", "针织人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("182", "1028", "纺织、针织、印染工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("186", "1028", "裁剪缝纫工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("186", "1032", "鞋帽制作工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("186", "1036", "皮革、毛皮加工工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("186", "1040", "缝纫制品再加工人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("186", "1044", "其他裁剪缝纫和毛皮革制作工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("202", "1048", "木材加工制作工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("202", "1052", "其他木材加工、人造板生产及木制品制作工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("206", "1056", "纸制品制作工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("206", "1060", "其他制浆、造纸和纸制品生产加工工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("218", "1064", "广播影视设备操作人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("218", "1068", "其他广播影视品制作播放及文物保护人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("230", "1072", "土石方施工人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("230", "1076", "砌筑工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("230", "1080", "混凝土工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("230", "1084", "钢筋工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("230", "1088", "架子工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("230", "1092", "工程防水工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("230", "1096", "装饰、装修、油漆工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("230", "1100", "筑路、养护、维修人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("230", "1104", "机械电气工程设备安装工、管工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("230", "1108", "电工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("230", "1112", "木工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("230", "1116", "其他工程施工人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("234", "1120", "机动车驾驶员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("234", "1124", "铁路、地铁运输设备操作及有关人员", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("234", "1128", "船舶水手", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("234", "1132", "起重装卸机械操作工", "dfs", R.drawable.icon_department));
			items.add(new TreeItem("234", "1136", "其他运输设备操作工", "dfs", R.drawable.icon_department));
			return items;
		}

	}

	/**
	 * A ListView that renders a TreeAdapter over nodes built from TreeItem entries. A tap writes
	 * the entry's label into inclineTypeInput and dismisses industryDialog.
	 */
	public class TreeSelectView extends ListView {
		ListView treeView = null;
		TreeAdapter treeAdapter = null;

		@SuppressWarnings("deprecation")
		public TreeSelectView(Context context, List<TreeItem> nodeList) {
			super(context);
			treeView = this;
			treeView.setFocusable(false);
			// In ARGB, 0xFFFFFF has zero alpha, so the background and the cache colour hint are
			// transparent.
			treeView.setBackgroundColor(0xFFFFFF);
			treeView.setFadingEdgeLength(0);
			treeView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			treeView.setDrawSelectorOnTop(false);
			treeView.setCacheColorHint(0xFFFFFF);
			treeView.setDivider(getResources().getDrawable(R.drawable.divider_list));
			treeView.setDividerHeight(2);
			treeView.setFastScrollEnabled(true);
			treeView.setScrollBarStyle(-1);
			// The tapped label reaches the intention dialog's field through activity fields, so
			// this view assumes inclineTypeInput and industryDialog were set by the dialog that
			// opened it.
			treeView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
					TreeAdapter treeAdapter = (TreeAdapter) adapter.getAdapter();
					String selected = treeAdapter.getLabelAt(position);
					inclineTypeInput.setValue(selected);
					industryDialog.dismiss();
				}

			});
			// Builds the node tree, then binds the adapter with the default expand and collapse
			// icons and expansion level 0.
			List<TreeNode> rootNodes = buildTree(nodeList);
			initTree(context, rootNodes, true, -1, -1, 0);
		}

		/**
		 * 构建树形结构
		 */
		public List<TreeNode> buildTree(List<TreeItem> nodeList) {

			// Each TreeItem becomes a TreeNode placed in a map keyed by getUrl(). Two items that
			// give the same key leave a single map entry, the later one.
			List<TreeNode> nodes = new ArrayList<TreeNode>();
			List<TreeNode> rootNodes = new ArrayList<TreeNode>();
			Map<String, TreeNode> tempMap = new HashMap<String, TreeNode>();
			/*
			 * 方法一：采用两次遍历方式,保证了无序的树数据也能正确解析
			 */
			for (int i = 0; i < nodeList.size(); i++) {
				TreeItem item = nodeList.get(i);
				TreeNode node = new TreeNode(item.label, item.id, item.parentId, item.id, item.iconResId);
				tempMap.put(node.getUrl(), node);
			}

			// A node whose getIcon() value is not among the map keys has no parent in the list and
			// becomes a root. Every node is collapsed, and both rootNodes and nodes follow the
			// HashMap's iteration order.
			Set<String> keys = tempMap.keySet();
			Collection<TreeNode> collection = tempMap.values();

			for (TreeNode node : collection) {
				node.setExpanded(false);
				if (!keys.contains(node.getIcon())) {
					rootNodes.add(node);
				}
				nodes.add(node);
			}

			// Every unordered pair of nodes is checked once. When one node's getIcon() is the same
			// as the other's getUrl(), the first node becomes a child of the second, in whichever
			// direction matches.
			int size = nodes.size();
			for (int i = 0; i < size; i++) {
				TreeNode sourceNode = nodes.get(i);
				for (int j = i + 1; j < size; j++) {
					TreeNode destNode = nodes.get(j);
					if (destNode.getIcon() == sourceNode.getUrl()) {
						sourceNode.addChild(destNode);
						destNode.setParent(sourceNode);
					} else if (destNode.getUrl() == sourceNode.getIcon()) {
						destNode.addChild(sourceNode);
						sourceNode.setParent(destNode);
					}
				}
			}

			return rootNodes;
		}

		/**
		 * A value of -1 for either icon id selects the default tree_ex or tree_ec drawable.
		 * initLevel is passed to expandToLevel before the adapter is attached to this view.
		 */
		public void initTree(Context context, List<TreeNode> rootNodes, boolean selectMode, int expandRid, int collapseRid, int initLevel) {
			treeAdapter = new TreeAdapter(context, rootNodes);
			treeAdapter.setSelectMode(true);

			if (expandRid == -1) {
				expandRid = R.drawable.tree_ex;
			}

			if (collapseRid == -1) {
				collapseRid = R.drawable.tree_ec;
			}

			treeAdapter.setIconResIds(expandRid, collapseRid);

			treeAdapter.expandToLevel(initLevel);

			this.setAdapter(treeAdapter);
		}

		/**
		 * Returns the adapter's checked nodes; initTree must have run first.
		 */
		public List<TreeNode> get() {
			return treeAdapter.getCheckedNodes();
		}
	}

	/**
	 * Reacts to selection in the status, job-type and unemployment-type spinners, identified by
	 * the view id given at construction, and shows the matching edit sections.
	 */
	class StatusSelectedListener implements OnItemSelectedListener {
		int spinnerId;

		public StatusSelectedListener(int spinnerId) {
			this.spinnerId = spinnerId;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			// The status decides the edit sections. 就业 shows the employment and common sections
			// and then applies the job-type sections. 失业 shows the unemployed section and
			// reapplies setupUnemployType. 在校学生, 退休 and any other text hide the employment and
			// unemployed sections, and 退休 shows its own section. Every branch except 失业 calls
			// resetIntentionFlag.
			if (spinnerId == ruStatusSpinner.getId()) {
				if ("就业".equals(ruStatusSpinner.getSelectedItemText())) {
					shiyeEdit.setVisibility(View.GONE);
					tuixiuEdit.setVisibility(View.GONE);
					jiuyeEdit.setVisibility(View.VISIBLE);
					commonLayout.setVisibility(View.VISIBLE);
					resetIntentionFlag();
					updateJobTypeViews();
				} else if ("失业".equals(ruStatusSpinner.getSelectedItemText())) {
					jiuyeEdit.setVisibility(View.GONE);
					tuixiuEdit.setVisibility(View.GONE);
					shiyeEdit.setVisibility(View.VISIBLE);
					setupUnemployType();
				} else if ("在校学生".equals(ruStatusSpinner.getSelectedItemText())) {
					resetIntentionFlag();
					jiuyeEdit.setVisibility(View.GONE);
					shiyeEdit.setVisibility(View.GONE);
					tuixiuEdit.setVisibility(View.GONE);
				} else if ("退休".equals(ruStatusSpinner.getSelectedItemText())) {
					tuixiuEdit.setVisibility(View.VISIBLE);
					resetIntentionFlag();
					jiuyeEdit.setVisibility(View.GONE);
					shiyeEdit.setVisibility(View.GONE);
				} else {

					resetIntentionFlag();

					jiuyeEdit.setVisibility(View.GONE);
					shiyeEdit.setVisibility(View.GONE);
					tuixiuEdit.setVisibility(View.GONE);
				}
			} else if (spinnerId == ruJobTypeSpinner.getId()) {
				updateJobTypeViews();
			} else if (spinnerId == unemployTypeSpinner.getId()) {
				setupUnemployType();
			}

		}

		/**
		 * For 正规就业 only the regular section shows. The other three job types share the flexible
		 * section, and 自谋职业 and 自主创业 also show the unit field. The profession spinner is refilled,
		 * from professionType for 自谋职业 and from professionType2 for the other two, and then
		 * reselected with the loaded text.
		 */
		private void updateJobTypeViews() {
			String jobTypeSelected = ruJobTypeSpinner.getSelectedItemText();
			if ("正规就业".equals(jobTypeSelected)) {
				jiuyeZhengguiEdit.setVisibility(View.VISIBLE);
				jiuyeTypeJingrendingEdit.setVisibility(View.GONE);
				workUnitViewInput.setVisibility(View.GONE);
			} else if ("经认定的灵活就业".equals(jobTypeSelected)) {
				jiuyeZhengguiEdit.setVisibility(View.GONE);
				jiuyeTypeJingrendingEdit.setVisibility(View.VISIBLE);
				workUnitViewInput.setVisibility(View.GONE);
				professionTypeSpinner.setSpinnerItem(DataManager.getInstance().getProfessionType2());
				professionTypeSpinner.setSelectedByText(detailMap.get("professionType"));
			} else if ("自谋职业".equals(jobTypeSelected)) {
				jiuyeZhengguiEdit.setVisibility(View.GONE);
				jiuyeTypeJingrendingEdit.setVisibility(View.VISIBLE);
				workUnitViewInput.setVisibility(View.VISIBLE);
				professionTypeSpinner.setSpinnerItem(DataManager.getInstance().getProfessionType());
				professionTypeSpinner.setSelectedByText(detailMap.get("professionType"));
			} else if ("自主创业".equals(jobTypeSelected)) {
				jiuyeZhengguiEdit.setVisibility(View.GONE);
				jiuyeTypeJingrendingEdit.setVisibility(View.VISIBLE);
				workUnitViewInput.setVisibility(View.VISIBLE);
				professionTypeSpinner.setSpinnerItem(DataManager.getInstance().getProfessionType2());
				professionTypeSpinner.setSelectedByText(detailMap.get("professionType"));
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * Saves the main form from any tab footer. It starts from the record id (partyId for NANPING,
	 * ciRsId otherwise) plus ciUnemployedId when present, merges the values of the three edit
	 * layouts, checks required fields by status and job type, and submits through queryRecords.
	 */
	class SaveListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			Map<String, String> map = new HashMap<String, String>();
			if (AppConstants.region == AppConstants.Region.NANPING) {
				map.put("partyId", ciRsId);
			} else {
				map.put("ciRsId", ciRsId);
			}

			if (ciUnemployedId != null && ciUnemployedId.trim().length() != 0) {
				map.put("ciUnemployedId", ciUnemployedId);
			}
			// putAll runs in tab order, so a key present in more than one layout takes the later
			// layout's value.
			map.putAll(FormViewHelper.collectValues(popinfoEditLayout));
			map.putAll(FormViewHelper.collectValues(jobinfoEditLayout));
			map.putAll(FormViewHelper.collectValues(moreinfoEditLayout));

			if ("".equals(ruStatusSpinner.getSelectedItemText())) {
				TipsToast.showShortToast(activity, "请选择就业状态");
				return;
			}

			// The job-type check runs for every status, not only for 就业.
			if ("".equals(ruJobTypeSpinner.getSelectedItemText())) {
				TipsToast.showShortToast(activity, "请选择就业类型");
				return;
			}

			// 就业单位与日期单独收集，校验通过后再并入提交参数
			Map<String, String> workMap = new HashMap<String, String>();
			// For 就业 the unit/date pair is chosen the same way as in loadDetail. 正规就业 needs the
			// unit and date from the *_work pair, 经认定的灵活就业 needs a profession and a date, and the
			// other job types also need the unit from the shared pair. For 失业 the unemployment
			// type and date are required.
			if ("就业".equals(ruStatusSpinner.getSelectedItemText())) {
				if ("正规就业".equals(ruJobTypeSpinner.getSelectedItemText())) {
					workMap.put("workUnit", workUnitWorkInput.getValue());
					workMap.put("workDate", workDateWorkPicker.getValue());
					if ("".equals(workUnitWorkInput.getValue())) {
						TipsToast.showShortToast(activity, "请填写就业单位");
						return;
					}
					if ("".equals(workDateWorkPicker.getValue())) {
						TipsToast.showShortToast(activity, "请选择工作日期");
						return;
					}
				} else if ("经认定的灵活就业".equals(ruJobTypeSpinner.getSelectedItemText())) {
					workMap.put("workUnit", workUnitViewInput.getValue());
					workMap.put("workDate", workDatePicker.getValue());
					if ("".equals(professionTypeSpinner.getSelectedItemText())) {
						TipsToast.showShortToast(activity, "请选择从事行业");
						return;
					}
					if ("".equals(workDatePicker.getValue())) {
						TipsToast.showShortToast(activity, "请选择就业时间");
						return;
					}
				} else {
					workMap.put("workUnit", workUnitViewInput.getValue());
					workMap.put("workDate", workDatePicker.getValue());
					if ("".equals(professionTypeSpinner.getSelectedItemText())) {
						TipsToast.showShortToast(activity, "请选择从事行业");
						return;
					}
					if ("".equals(workDatePicker.getValue())) {
						TipsToast.showShortToast(activity, "请选择就业时间");
						return;
					}
					if ("".equals(workUnitViewInput.getValue())) {
						TipsToast.showShortToast(activity, "请填写就业去向");
						return;
					}
				}
			} else if ("失业".equals(ruStatusSpinner.getSelectedItemText())) {
				if ("".equals(unemployTypeSpinner.getSelectedItemText())) {
					TipsToast.showShortToast(activity, "请选择就业意向");
					return;
				}
				if ("".equals(ruUnemployedDatePicker.getValue())) {
					TipsToast.showShortToast(activity, "请选择失业时间");
					return;
				}
			}
			if (ValidateUtil.containsInvalidChars(map.get("ruCardUnemployed"))) {
				TipsToast.showShortToast(activity, "请输入字符或数字!");
				return;
			}
			// workMap goes in last, so its workUnit and workDate replace any same-named values
			// collected from the layouts.
			map.putAll(workMap);

			// The loading dialog appears only after validation passes, and the callback's finally
			// block dismisses it.
			DialogHelper.showLoading(activity);
			service.queryRecords(map, new ResponseCallback(activity) {
				@Override
				protected void onSuccess2(String jsonStr) {
					try {
						JSONObject result = new JSONObject(jsonStr);

						JSONObject data = result.getJSONObject("data");
						String desc = result.getString("desc");
						// resultCode "0" inside data marks success: the detail is reloaded,
						// DataMgr's refresh-list flag is set, and an add-mode screen finishes.
						// Otherwise only the desc text is shown.
						if ("0".equals(data.getString("resultCode"))) {
							TipsToast.showShortSmile(activity, desc);
							loadDetail();
							DataMgr.getInstance().setRefreshList(true);
							if (isAdd) {
								finish();
							}
						} else {
							TipsToast.showShortSmile(activity, desc);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						DialogHelper.dismissLoading(activity);
					}
				}
			});
		}

	}
}
