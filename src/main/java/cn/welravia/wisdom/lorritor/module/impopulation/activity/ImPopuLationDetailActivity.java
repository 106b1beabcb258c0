/*
 * Shows the detail screen for one person in a special-population category (drug, correction,
 * release, cult, mental illness, petition, AIDS, youth, danger worker, other), chosen by the
 * "class" intent extra, across three tabs: person info, basic info and visit records. initData
 * picks the category layout, the edit screen and the objId/objType/visitedType request keys, and
 * it creates the APIs and every response callback that loadData later fires, so initData has to
 * run first. loadData starts the requests: catalog, party info or audit detail, the first
 * visit-list page and the category detail. Each callback turns codes into display labels and
 * writes them into views looked up by tag. The callbacks share requestParams, recordData, the
 * paging counters and the edit and visit intents, which carry data to the edit and add-visit
 * screens.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;

import app.api.family.FamilyApi;
import app.api2.RequestApi;
import app.config.AppConstants;
import app.config.AppConstants.Region;
import app.dialog.DialogHelper;

import net.RequestError;

import app.dispute.adapter.MapListAdapter;

import http2.ResponseCallback;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.ImageLoadManager;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.peoplevisit.activity.VisitAddActivity;
import cn.welravia.wisdom.lorritor.module.peoplevisit.activity.VisitAddLXActivity;
import cn.welravia.wisdom.lorritor.module.peoplevisit.activity.VisitDetailComActivity;
import cn.welravia.wisdom.lorritor.module.peoplevisit.activity.VisitDetailLXActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationEditActivity;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout and the follow-up screens depend on both the build flavor (from AppUtil.getAppFlavor)
 * and AppConstants.regionJiangxi, so the same category can show different content layouts and open
 * different edit activities.
 */
public class ImPopuLationDetailActivity extends BaseActivity {

	/**
	 * These five views are only looked up in the gs-flavor drug branch of initData and stay null
	 * in every other case; fillDetailLists, which adds rows into them, is only reached when
	 * drugPeriodText from that same branch is non-null.
	 */
	private LinearLayout drugSeizedLayout;// 缴获毒品
	private LinearLayout helpInfoLayout;// 帮扶信息
	private LinearLayout friendLayout;// 吸毒人员朋友信息
	private TextView drugSeizedNoData;// 缴获毒品无数据
	private TextView friendNoData;// 朋友无数据

//	吸毒人员
	private ExpandText drugPeriodText;
	/**
	 * Together with drugPeriodText, these tagged ExpandTexts are only bound for the gs drug
	 * layout; detailCallback writes month, day and grid-admin values into them, and checks
	 * recrimeNameText for null before showing it.
	 */
	private ExpandText periodSentenceText;
	private ExpandText cycleText;
	private ExpandText nextTimeText;
	private ExpandText gridAdminText;
	private ExpandText gridAdminTelText;
	private ExpandText recrimeNameText;
//	吸毒人员

	private String partyId;

	/**
	 * Backed by visitRecords, so visitListCallback changes that list in place and then calls
	 * notifyDataSetChanged to refresh the rows.
	 */
	private MapListAdapter visitAdapter;
	private ListViewNoScroll visitListView;
	/**
	 * partyApi loads person/household data by partyId or ciRsId; populationApi loads visits, visit
	 * arrangement, catalog and category details. Both are created in initData and must exist
	 * before loadData runs.
	 */
	private FamilyApi partyApi;
	private RequestApi populationApi;
	/**
	 * Every callback is assigned in initData; if they were built later, the requests started in
	 * loadData would receive null handlers.
	 */
	private ResponseCallback partyDetailCallback;
	private ResponseCallback visitListCallback;
	private ResponseCallback visitArrangeCallback;
	private ResponseCallback cataLogCallback;
	private ResponseCallback detailCallback;
	private ResponseCallback partyInfoCallback;

	/**
	 * visitIntent opens the add-visit screen (request code 1) and editIntent opens the category
	 * edit screen. initData sets their target classes, and later callbacks add extras such as the
	 * serialized "detail" JSON.
	 */
	private Intent visitIntent;
	private Intent editIntent;
	private MenuPopup operationPopup;

	/**
	 * Both views are looked up inside footerView once it is inflated in initData; the
	 * showLoadMore, showEmptyMessage and hideLoadMore helpers switch which one is visible.
	 */
	private TextView loadMoreText, noDataText;
	/**
	 * One map is shared by the visit-list, visit-arrange and catalog requests: initData adds
	 * objId/objType/visitedType (plus ktypes in the JINJIANG region), loadData adds
	 * ciRsId/partyId/keyId/pageSize, and paging rewrites pageNum.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();

	/**
	 * Taken from the "class" extra; the category branches in initData, loadData, detailCallback
	 * and the visit intents all compare against this string.
	 */
	private String moduleType;
	/**
	 * ciRsId and gridId come from the intent extras when "popu" is present and from recordData
	 * otherwise; loadData sets them.
	 */
	private String ciRsId;
	private String gridId;
	/**
	 * Stays null until cataLogCallback succeeds. It is passed to the edit screen as the "cataLog"
	 * extra.
	 */
	private String cataLog;
	/**
	 * Raw response of the audit-detail request, saved only after every dictionary in
	 * partyDetailCallback parses; the jx "人口基本信息编辑" menu item sends it on, so before that it may
	 * still be null.
	 */
	String detailJson;
	/**
	 * 走访记录列表的底部加载更多
	 */
	private View footerView;

	//绑定的数据。来自列表。
	private List<Map<String, Object>> listData;
	/**
	 * Index into listData; recordData is listData.get(listPosition), and both are sent back to the
	 * add-visit screen.
	 */
	private int listPosition;
	/**
	 * Same instance the adapter was built with. Page 1 clears it and later pages append to it, so
	 * row positions match item-click positions.
	 */
	private List<Map<String, Object>> visitRecords = new ArrayList<Map<String, Object>>();
	/**
	 * Starts as an empty map, so when the intent has no "listData" (the "popu" entry path) every
	 * recordData.get returns null and identifiers must come from intent extras instead. Callbacks
	 * also add values to it (cycle, riskGrade, correctType and others) that the edit screen later
	 * receives as "data".
	 */
	private Map<String, Object> recordData = new HashMap<String, Object>();
	/**
	 * Inflated category layout placed at index 0 of content_layout; detailCallback and
	 * visitArrangeCallback fill it by view tag.
	 */
	private View contentView;

	//分页
	private int pageNum = 1;
	/**
	 * Fixed page size; the footer logic in visitListCallback compares totalSize against multiples
	 * of it.
	 */
	private int pageSize = 20;
	/**
	 * -1 means no visit page has been parsed yet. It counts as neither empty nor more than one
	 * page, so the footer is hidden if parsing fails before totalSize is set.
	 */
	private int totalSize = -1;

	/**
	 * 加载下一页数据
	 */
	public void loadNextPage() {
		// The loading dialog opened here is closed in visitListCallback, both in its body and in
		// its finally block.
		DialogHelper.showLoading(mActivity);
		// pageNum is pre-incremented and stays in requestParams. The reload after adding a visit
		// sets it back to page 1.
		requestParams.put("pageNum", String.valueOf(++pageNum));
		requestParams.put("pageSize", String.valueOf(pageSize));
		populationApi.getVisitList(requestParams, visitListCallback);
	}

	/**
	 * "More" state: the footer and its load-more text are visible and the no-data text is hidden.
	 * Used when totalSize is above pageNum * pageSize.
	 */
	public void showLoadMore() {
		footerView.setVisibility(View.VISIBLE);
		loadMoreText.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.GONE);
	}

	/**
	 * Reused both for the empty list ("暂无数据") and for the last page ("已经是最后一页"), so the footer
	 * stays visible with only the message shown.
	 */
	public void showEmptyMessage(String msg) {
		noDataText.setVisibility(View.VISIBLE);
		noDataText.setText(msg);
		loadMoreText.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the whole footer. Used when all records fit on the first page.
	 */
	public void hideLoadMore() {
		footerView.setVisibility(View.GONE);
		loadMoreText.setVisibility(View.GONE);
		noDataText.setVisibility(View.GONE);
	}

	@Override
	protected int getLayoutResId() {
		// Outer screen with the title, tab host and visit list; the per-category content is
		// inflated separately in initData and inserted into it.
		return R.layout.impopulation_detail_layout;
	}

	@Override
	protected void initData() {
		// The category key drives every branch below; recordData is only replaced when the caller
		// sent a serializable "listData" list together with a "position" index (default 0).
		moduleType = this.getIntent().getStringExtra("class");
		if (this.getIntent().hasExtra("listData")) {
			this.listData = (List<Map<String, Object>>) this.getIntent().getSerializableExtra("listData");
			this.listPosition = this.getIntent().getIntExtra("position", 0);
			this.recordData = this.listData.get(this.listPosition);
		}
		BaseTitleView bdtv = (BaseTitleView) this.findViewById(R.id.title);
		// Callers that open the screen with "popu" get no title right button, and identifiers are
		// read from extras such as "miId" or "drId" instead of from recordData.
		if(this.getIntent().hasExtra("popu")){
			bdtv.setRightButtonVisibility(View.GONE);
		}
		// Starts without a target; each category branch below calls setClass, and a moduleType
		// that matches no branch leaves it without one.
		editIntent = new Intent();
		// Only the lx flavor uses the LX add-visit screen; every other flavor uses
		// VisitAddActivity.
		if (AppUtil.getAppFlavor(this.mActivity).equals("cn.welravia.wisdom.lorritor.lx")) {
			this.visitIntent = new Intent(this.mActivity, VisitAddLXActivity.class);
		} else {
			this.visitIntent = new Intent(this.mActivity, VisitAddActivity.class);
		}
		// ciRsId, partyId and gridId are only assigned in loadData; the "新增走访记录" menu item puts
		// their current values again at click time.
		visitIntent.putExtra("ciRsId", this.ciRsId);
		visitIntent.putExtra("partyId", this.partyId);
		visitIntent.putExtra("gridId", this.gridId);
		visitIntent.putExtra("im", true);
		if ("dangerworker".endsWith(moduleType)) {
			bdtv.setTitletText("危险品从业人员详情");
			contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_dangerworker_detail_content, null);
			// objId identifies the person record for visit and arrangement queries, objType and
			// visitedType are fixed per category, and this branch takes its id from the list
			// record's "recordId".
			this.requestParams.put("objId", (String) this.recordData.get("recordId"));
			this.requestParams.put("objType", "08");
			this.requestParams.put("visitedType", "006");
			this.editIntent.setClass(this.mActivity, DangerWorkerEditActivity.class);
			// This category has no detail request in loadData, so its fields come straight from
			// the list record already held in recordData.
			this.fillFields(recordData, contentView);
		} else if ("smillness".equals(moduleType)) {
			bdtv.setTitletText("重症精神病人员详情");
			// Same id-source rule as the other categories: an intent extra when opened with
			// "popu", otherwise the matching key of the list record.
			if(this.getIntent().hasExtra("popu")){
				this.requestParams.put("objId", this.getIntent().getStringExtra("miId"));
			}else{
				this.requestParams.put("objId", (String) this.recordData.get("miId"));
			}
			this.requestParams.put("objType", "04");
			this.requestParams.put("visitedType", "007");
			// The jx flavor replaces both the layout and the edit screen and also renames the
			// title; gs and the default flavor only change the layout and the edit screen.
			if (AppUtil.getAppFlavor(this.mActivity).equals("cn.welravia.wisdom.lorritor.jx")) {
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_smillness_jx_detail_content, null);
				this.editIntent.setClass(this.mActivity, SmIllnessJxEditActivity.class);
				bdtv.setTitletText("精神障碍患者详情");
			} else if (AppUtil.getAppFlavor(this).equals("cn.welravia.wisdom.lorritor.gs")) {
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_smillness_gs_detail_content, null);
				this.editIntent.setClass(this.mActivity, SmIllnessGsEditActivity.class);
			} else {
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_smillness_new_detail_content, null);
				this.editIntent.setClass(this.mActivity, SmIllnessNewEditActivity.class);
			}
		} else if ("cult".equals(moduleType)) {
			bdtv.setTitletText("邪教人员详情");
			if(this.getIntent().hasExtra("popu")){
				this.requestParams.put("objId", this.getIntent().getStringExtra("cultId"));
			}else{
				this.requestParams.put("objId", (String) this.recordData.get("cultId"));
			}
			this.requestParams.put("objType", "10");
			this.requestParams.put("visitedType", "004");
			if (AppUtil.getAppFlavor(this).equals("cn.welravia.wisdom.lorritor.jx")) {
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_cult_jx_detail_content, null);
				this.editIntent.setClass(this.mActivity, CultJxEditActivity.class);
			} else {
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_cult_detail_content, null);
				this.editIntent.setClass(this.mActivity, CultEditActivity.class);
			}
		} else if ("release".equals(moduleType)) {
			bdtv.setTitletText("刑释人员信息");
			if(this.getIntent().hasExtra("popu")){
				this.requestParams.put("objId", this.getIntent().getStringExtra("releasedId"));
			}else{
				this.requestParams.put("objId", (String) this.recordData.get("releasedId"));
			}
			this.requestParams.put("objType", "01");
			this.requestParams.put("visitedType", "002");
			// In the JINJIANG region the visit requests also carry a ktypes label naming the
			// category.
			if (AppConstants.regionJiangxi == Region.JINJIANG) {
				this.requestParams.put("ktypes", "刑释人员");
			}
			if (AppUtil.getAppFlavor(this).equals("cn.welravia.wisdom.lorritor.gs")) {
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_release_gs_detail_content, null);
				this.editIntent.setClass(this.mActivity, ReleaseGsEditActivity.class);
			} else if (AppUtil.getAppFlavor(this).equals("cn.welravia.wisdom.lorritor.jx")) {
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_release_jx_detail_content, null);
				this.editIntent.setClass(this.mActivity, ReleaseJxEditActivity.class);
				bdtv.setTitletText("刑释人员详情");
			} else if (AppConstants.regionJiangxi == Region.JINJIANG) {
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_release_jj_detail_content, null);
				this.editIntent.setClass(this.mActivity, ReleaseJjEditActivity.class);
				bdtv.setTitletText("刑释人员详情");
			} else {
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_release_def_detail_content, null);
				this.editIntent.setClass(this.mActivity, ReleaseDefEditActivity.class);
			}
		} else if ("correct".equals(moduleType)) {
			bdtv.setTitletText("矫正人员详情");
			if(this.getIntent().hasExtra("popu")){
				this.requestParams.put("objId", this.getIntent().getStringExtra("coId"));
			}else{
				this.requestParams.put("objId", (String) this.recordData.get("coId"));
			}
			this.requestParams.put("objType", "02");
			this.requestParams.put("visitedType", "003");
			if (AppConstants.regionJiangxi == Region.JINJIANG) {
				this.requestParams.put("ktypes", "矫正人员");
			}
			if (AppUtil.getAppFlavor(this).equals("cn.welravia.wisdom.lorritor.gs")) {
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_correct_gs_detail_content, null);
				this.editIntent.setClass(this.mActivity, CorrectGsEditActivity.class);
			} else if(AppUtil.getAppFlavor(this).equals("cn.welravia.wisdom.lorritor.jx")){
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_correct_jx_detail_content, null);
				this.editIntent.setClass(this.mActivity, CorrectJxEditActivity.class);
			} else if (AppConstants.regionJiangxi == Region.JINJIANG) {
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_correct_jj_detail_content, null);
				this.editIntent.setClass(this.mActivity, CorrectJjEditActivity.class);
			} else {
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_correct_def_detail_content, null);
				this.editIntent.setClass(this.mActivity, CorrectDefEditActivity.class);
			}
		} else if ("drug".equals(moduleType)) {
			bdtv.setTitletText("吸毒人员详情");
			if (this.getIntent().hasExtra("popu")) {
				this.requestParams.put("objId", this.getIntent().getStringExtra("drId"));
			} else {
				this.requestParams.put("objId", (String) this.recordData.get("drId"));
			}
			this.requestParams.put("objType", "05");
			this.requestParams.put("visitedType", "001");

			if (AppConstants.regionJiangxi == Region.JINJIANG) {
				this.requestParams.put("ktypes", "吸毒人员");
			}
			if (AppUtil.getAppFlavor(this).equals("cn.welravia.wisdom.lorritor.gs")) {
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_drug_gs_detail_content, null);
				// Only the gs drug layout has the seized-drug, help and friend containers; both
				// no-data labels start hidden and fillDetailLists shows them only for a list that
				// is present but empty.
				drugSeizedLayout = (LinearLayout) contentView.findViewById(R.id.chLayout);
				helpInfoLayout = (LinearLayout) contentView.findViewById(R.id.helpLayout);
				friendLayout = (LinearLayout) contentView.findViewById(R.id.friendLayout);
				drugSeizedNoData = (TextView) contentView.findViewById(R.id.chNoData);
				drugSeizedNoData.setVisibility(View.GONE);
				friendNoData = (TextView) contentView.findViewById(R.id.friendNoData);
				friendNoData.setVisibility(View.GONE);
//				吸毒人员
				drugPeriodText = (ExpandText) contentView.findViewWithTag("drugPeriod");
				periodSentenceText=(ExpandText) contentView.findViewWithTag("periodSentence");
				cycleText=(ExpandText) contentView.findViewWithTag("cycle");
				nextTimeText=(ExpandText) contentView.findViewWithTag("nextTimeStr");
				gridAdminText=(ExpandText) contentView.findViewWithTag("gridAdmin");
				gridAdminTelText=(ExpandText) contentView.findViewWithTag("gridAdminTel");
				recrimeNameText=(ExpandText) contentView.findViewWithTag("recrimeName");
//				吸毒人员
				this.editIntent.putExtra("drId", (String) recordData.get("drId"));
				this.editIntent.setClass(this.mActivity, DrugGsEditNewActivity.class);
			} else if (AppConstants.regionJiangxi == Region.JINJIANG) {
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_drug_jj_detail_content, null);
				this.editIntent.setClass(this.mActivity, DrugJjEditActivity.class);
			} else {
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_drug_jx_detail_content, null);
				this.editIntent.setClass(this.mActivity, DrugJxEditActivity.class);
				// The risk-grade row exists in the shared jx/default drug layout but is shown only
				// for the jx flavor, which also copies riskGrade into recordData in
				// detailCallback.
				if (AppUtil.getAppFlavor(this).equals("cn.welravia.wisdom.lorritor.jx")) {
					ExpandText tagView = (ExpandText) contentView.findViewById(R.id.riskGradeCN);
					tagView.setVisibility(View.VISIBLE);
				}
			}
		} else if ("youth".equals(moduleType)) {
			bdtv.setTitletText("重点青少年详情");
			this.requestParams.put("objId", (String) this.recordData.get("id"));
			this.requestParams.put("objType", "14");
			this.requestParams.put("visitedType", "010");
			if (AppUtil.getAppFlavor(this).equals("cn.welravia.wisdom.lorritor.jx")) {
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_youth_jx_detail_content, null);
				this.editIntent.setClass(this.mActivity, YouthJxEditActivity.class);
			} else {
				contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_youth_detail_content, null);
				this.editIntent.setClass(this.mActivity, YouthEditActivity.class);
			}
			// Youth records use "id" as their key, which this extra passes on to the add-visit
			// screen.
			visitIntent.putExtra("popType", "id");
			this.fillFields(recordData, contentView);
		} else if ("petition".equals(moduleType)) {
			// Only the title text depends on the region; the petition layout and edit screen are
			// the same everywhere.
			if (AppConstants.regionJiangxi == Region.GANSU_GW) {
				bdtv.setTitletText("上访人员详情");
			} else {
				bdtv.setTitletText("信访人员详情");
			}
			contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_petition_detail_content, null);
			if (this.getIntent().hasExtra("popu")) {
				this.requestParams.put("objId", this.getIntent().getStringExtra("prId"));
			} else {
				this.requestParams.put("objId", (String) this.recordData.get("prId"));
			}
			this.requestParams.put("objType", "06");
			this.requestParams.put("visitedType", "005");
			this.editIntent.setClass(this.mActivity, PetitionEditActivity.class);
		} else if ("aids".equals(moduleType)) {
			bdtv.setTitletText("艾滋病人员详情");
			contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_aids_detail_content, null);
			this.requestParams.put("objId", (String) this.recordData.get("aidsId"));
			this.requestParams.put("objType", "13");
			this.requestParams.put("visitedType", "009");
			this.editIntent.setClass(this.mActivity, AidsEditActivity.class);
			// The AIDS branch tags the add-visit intent with pType "aids"; no other branch sets
			// this extra.
			this.visitIntent.putExtra("pType", "aids");
		} else if ("other".equals(moduleType)) {
			bdtv.setTitletText("其他特殊人员详情");
			contentView = LayoutInflater.from(this.mActivity).inflate(R.layout.impopulation_other_detail_content, null);
			this.requestParams.put("objId", (String) this.recordData.get("keyId"));
			this.requestParams.put("objType", "12");
			this.requestParams.put("visitedType", "099");
			this.editIntent.setClass(this.mActivity, OtherEditActivity.class);
			// Like dangerworker and youth, this category is filled from the list record because
			// loadData starts no category detail request for it.
			this.fillFields(recordData, contentView);
		}
		((LinearLayout) this.findViewById(R.id.content_layout)).addView(contentView, 0);
		// The APIs are created only after the category branches because those branches only fill
		// requestParams; nothing is sent until loadData.
		this.partyApi = new FamilyApi(this.mActivity);
		this.populationApi = new RequestApi(this.mActivity);

		bdtv.setRightButtonImage(R.drawable.head_edit_btn);
		// Opens the operations menu anchored to the contentView container; initPopupMenu must
		// build operationPopup before the first click.
		bdtv.setRightButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				operationPopup.show(mActivity.findViewById(R.id.contentView));
			}
		});

		this.initPopupMenu();

		// The footer is attached before setAdapter, which older ListView versions require for
		// footer views.
		footerView = getLayoutInflater().inflate(R.layout.list_footer_view, null);
		visitListView = (ListViewNoScroll) this.findViewById(R.id.visit_listview);
		visitAdapter = new MapListAdapter(this.mActivity, visitRecords, R.layout.impopulation_visitrecord_item);
		footerView.setVisibility(View.VISIBLE);
		visitListView.addFooterView(footerView);
		visitListView.setAdapter(visitAdapter);

		loadMoreText = (TextView) footerView.findViewById(R.id.list_more); // 点击更多
		noDataText = (TextView) footerView.findViewById(R.id.list_nodata);
		noDataText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		// Each tap asks for the next page; the button is only visible while showLoadMore is the
		// current footer state.
		loadMoreText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				loadNextPage();
			}
		});

		// position is used directly as an index into visitRecords because the list has no header
		// view.
		visitListView.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				if (AppUtil.getAppFlavor(mActivity).equals("cn.welravia.wisdom.lorritor.lx")) {
					intent = new Intent(mActivity, VisitDetailLXActivity.class);
				} else {
					intent = new Intent(mActivity, VisitDetailComActivity.class);
				}
				// The jx flavor marks mental-illness visits with an extra flag for the visit
				// detail screen.
				if (AppUtil.getAppFlavor(mActivity).equals("cn.welravia.wisdom.lorritor.jx") && "smillness".equals(moduleType)) {
					intent.putExtra("smillness", true);
				}
				// In the JINJIANG region each category is passed on as a one-letter visitedType;
				// the same mapping is repeated for the add-visit intent in initPopupMenu.
				if (AppConstants.regionJiangxi == Region.JINJIANG) {
					if ("correct".equals(moduleType)) {
						intent.putExtra("visitedType", "N");
					} else if ("drug".equals(moduleType)) {
						intent.putExtra("visitedType", "P");
					} else if ("release".equals(moduleType)) {
						intent.putExtra("visitedType", "K");
					} else if ("petition".equals(moduleType)) {
						intent.putExtra("visitedType", "Q");
					} else if ("cult".equals(moduleType)) {
						intent.putExtra("visitedType", "O");
					} else if ("smillness".equals(moduleType)) {
						intent.putExtra("visitedType", "L");
					} else if ("dangerworker".endsWith(moduleType)) {
						intent.putExtra("visitedType", "M");
					}
				}
				// visitId is stored with getStringOrEmpty when the page is parsed, so toString
				// here works on a string.
				Map item = visitRecords.get(position);
				intent.putExtra("visitId", item.get("visitId").toString());
				startActivity(intent);
			}
		});

		// Radio button ids map to tabs: zzjsbryxx (人员信息) to 0, ryjcxx (基本信息) to 1, zfjl (走访记录) to
		// 2, as handled in the checked-change listener below.
		RadioButton jcxxradio = (RadioButton) this.mActivity.findViewById(R.id.zzjsbryxx);
		jcxxradio.setText("人员信息");
		jcxxradio.setTextColor(this.getResources().getColorStateList(R.drawable.b_tab_color));

		RadioButton cjjlradio = (RadioButton) this.findViewById(R.id.ryjcxx);
		cjjlradio.setText("基本信息");
		cjjlradio.setTextColor(this.getResources().getColorStateList(R.drawable.b_tab_color));

		RadioButton zfjlradio = (RadioButton) this.findViewById(R.id.zfjl);
		zfjlradio.setText("走访记录");
		zfjlradio.setTextColor(this.getResources().getColorStateList(R.drawable.b_tab_color));

		// setup is needed before addTab because the tab host is inflated from XML instead of
		// coming from a TabActivity.
		final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		// The three tabs have empty tags and indicators; the RadioGroup above the host is the
		// visible tab bar and switches tabs through switchTab.
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab2));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab3));

		RadioGroup tab_head = (RadioGroup) this.findViewById(R.id.tab_head);
		tab_head.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int selectedId) {
				if (selectedId == R.id.zzjsbryxx) {
					switchTab(tabHost, 0);
				} else if (selectedId == R.id.ryjcxx) {
					switchTab(tabHost, 1);
				} else if (selectedId == R.id.zfjl) {
					switchTab(tabHost, 2);
				}
			}
		});
		//人员信息
		partyInfoCallback = new ResponseCallback(this.mActivity) {
			// Used in the JINJIANG and YANCHENG regions. It reads the party object from "data",
			// renames its flat keys into the dotted tag names of the tab layout, and writes each
			// value into the view with that tag.
			@Override
			protected void onSuccess2(String json) {
				try {
					JSONObject dataJsonObject;
					JSONArray jsonArray;
					JSONObject cirsJsonObject;
					// This local contentView is the whole tab content area, not the category
					// layout field, so tags in any of the three tabs can be matched.
					View contentView = findViewById(android.R.id.tabcontent);
					// Dictionary parsing has its own try so that a missing dictionary does not
					// stop the party fields below from being filled.
					try {
						dataJsonObject = new JSONObject(json).getJSONObject("data");
						//数据字典查询返回的值
						DataManager.getInstance().setEducationLevelDC(DictListUtils.parseItemsFromObject(dataJsonObject, "educationLevelDC"));
						DataManager.getInstance().setMaritalStatusDC(DictListUtils.parseItemsFromObject(dataJsonObject, "maritalStatusDC"));
						DataManager.getInstance().setJtPoliticsDC(DictListUtils.parseItemsFromObject(dataJsonObject, "jtPoliticsDC"));
						// translateDict works on this JSONObject, which is parsed again from json
						// right after, so the party map below is built from a fresh copy.
						translateDict("dtype", dataJsonObject, DataManager.getInstance().getDtype());
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataJsonObject = new JSONObject(json).getJSONObject("data");
					// The party value is read as a string and turned into a Map; if "party" is
					// missing, map is null and the outer catch ends the fill.
					Map map = (Map) JsonUtil.fromJsonAuto(dataJsonObject.optString("party"));
					// Keys are copied under the layout's dotted tags. The values are the already
					// translated *CN fields, e.g. genderCN goes to "partyIndividual.gender".
					// fillEntry then sees the key "partyIndividual.gender", not "gender", so its
					// M/F translation does not apply and the text is shown as given.
					map.put("partyentity.partyName",map.get("partyName"));
					map.put("partyentity.identityCard",map.get("identityCard"));
					map.put("partyIndividual.gender",map.get("genderCN"));
					map.put("partyIndividual.birthday",map.get("birthday"));
					map.put("partyIndividual.nationalityCN",map.get("nationalityCN"));
					map.put("partyIndividual.nationCN",map.get("nationCN"));
					map.put("partyIndividual.jtPoliticsCN",map.get("jtPoliticsCN"));
					map.put("partyIndividual.educationLevel",map.get("educationLevelCN"));
					map.put("partyIndividual.maritalStatus",map.get("maritalStatusCN"));
					map.put("partyIndividual.religionCN",map.get("religionCN"));
					map.put("contactor.mobilePhone",map.get("mobilePhone"));
					// The photo URL is relative, so it is prefixed with the response's "domain";
					// fillEntry loads it only into an ImageView tagged "partyIndividual.picUrl".
					if(map.containsKey("picUrl") && map.get("picUrl") != null){
						map.put("partyIndividual.picUrl",dataJsonObject.optString("domain")+map.get("picUrl"));
					}
					jsonArray = dataJsonObject.optJSONArray("ciRsList");
					// Only the first ciRsList entry is used. If the list is absent, the address
					// fields are skipped.
					if(jsonArray != null && jsonArray.length() > 0){
						cirsJsonObject = jsonArray.optJSONObject(0);
						map.put("cirs.residenceAddr",cirsJsonObject.optString("residenceAddr"));
						map.put("cirs.remark",cirsJsonObject.optString("remark"));
					}
					// Every entry of the map is offered to the layout; keys with no matching tag
					// give a null view, which fillEntry ignores.
					Set<Map.Entry> fixedFields = map.entrySet();
					for (Map.Entry entry : fixedFields) {
						View view = contentView.findViewWithTag(entry.getKey());
						fillEntry(view, entry);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(RequestError error) {
				// On failure the loading dialog opened in loadData is closed so the screen does
				// not stay blocked.
				DialogHelper.dismissLoading(mActivity);
			}
		};
		// 获取人员基本信息详情
		partyDetailCallback = new ResponseCallback(this.mActivity) {
			// Used outside JINJIANG/YANCHENG. It stores the response's dictionaries in the
			// DataManager singleton, which fillEntry later uses to turn marital, education and
			// politics codes into text, and then fills nested "group.field" tags.
			@Override
			protected void onSuccess2(String json) {
				try {
					JSONObject dataJsonObject = null;
					View contentView = findViewById(android.R.id.tabcontent);

					// 加载字典项
					try {
						// The dictionaries are set in order and a missing one throws, so any
						// dictionary after a missing one is not updated and detailJson is not
						// saved.
						dataJsonObject = new JSONObject(json).getJSONObject("data");
						DataManager.getInstance().setEducationLevelDC(
								DictListUtils.parseItemsFromObject(dataJsonObject, "educationLevelDC"));
						DataManager.getInstance().setMaritalStatusDC(
								DictListUtils.parseItemsFromObject(dataJsonObject, "maritalStatusDC"));
						DataManager.getInstance().setJtPoliticsDC(
								DictListUtils.parseItemsFromObject(dataJsonObject, "jtPoliticsDC"));
						DataManager.getInstance().setHouseholderRelationDC(
								DictListUtils.parseItemsFromObject(dataJsonObject, "householderRelationDC"));
						DataManager.getInstance().setTypeDC(DictListUtils.parseItemsFromObject(dataJsonObject, "typeDC"));
						DataManager.getInstance().setNationDC(DictListUtils.parseItemsFromObject(dataJsonObject, "nationDC"));
						DataManager.getInstance().setGenderDC(DictListUtils.parseItemsFromObject(dataJsonObject, "genderDC"));
						DataManager.getInstance().setReligionDC(DictListUtils.parseItemsFromObject(dataJsonObject, "religionDC"));
						DataManager.getInstance().setHouseResideDC(
								DictListUtils.parseItemsFromObject(dataJsonObject, "houseResideDC"));
						DataManager.getInstance().setRegistryNewPropertyDC(
								DictListUtils.parseItemsFromObject(dataJsonObject, "registryNewPropertyDC"));
						DataManager.getInstance().setRegistryOldPropertyDC(
								DictListUtils.parseItemsFromObject(dataJsonObject, "registryOldPropertyDC"));
						DataManager.getInstance().setHouseSourceDC(
								DictListUtils.parseItemsFromObject(dataJsonObject, "houseSourceDC"));

						// The jj flavor reads certificate types; every other flavor reads
						// professional categories instead.
						if (AppUtil.getAppFlavor(mActivity).equals("cn.welravia.wisdom.lorritor.jj")) {
							DataManager.getInstance().setCertTypeDC(DictListUtils.parseItemsFromObject(dataJsonObject, "certTypeDC"));
						} else {
							DataManager.getInstance().setProfessionalCategoryDC(
									DictListUtils.parseItemsFromObject(dataJsonObject, "professionalCategoryDC"));
						}
						// Saved only after the dictionary step succeeds, so the jx population edit
						// screen may get a null jsonString when parsing fails.
						detailJson = json;
						translateDict("dtype", dataJsonObject, DataManager.getInstance().getDtype());
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The same response is parsed a second time into plain Maps because
					// fillNestedFields walks Map entries rather than JSON.
					Map data = (Map) JsonUtil.fromJsonAuto(json);

					//数据字典返回的类型不一样
					Object oData = data.get("data");
					// Only a Map payload is rendered; a list payload is accepted and left
					// unrendered.
					if (oData instanceof Map) {
						fillNestedFields((Map) oData, contentView);
					} else if (oData instanceof ArrayList) {
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(RequestError error) {
				DialogHelper.dismissLoading(mActivity);
			}
		};

		// 访问安排
		visitArrangeCallback = new ResponseCallback(this.mActivity) {
			// Started from visitListCallback after each parsed page. It writes the visit cycle
			// (with a "天" suffix) and the next visit time into the category layout and also into
			// recordData.
			@Override
			protected void onSuccess2(String json) {
				try {
					Map<String, Object> cycleMap = new HashMap<String, Object>();

					JSONObject dataJsonObject = null;

					dataJsonObject = new JSONObject(json).getJSONObject("data");
					// When visitArrange is missing or JSON null, only "cycle" is cleared; the view
					// with the nextTimeStr tag keeps its earlier text.
					if (!dataJsonObject.isNull("visitArrange")) {
						JSONObject visitJsonObj = dataJsonObject.getJSONObject("visitArrange");

						cycleMap.put("cycle", JsonUtil.getStringOrEmpty(visitJsonObj, "cycle") + "天");
						cycleMap.put("nextTimeStr", JsonUtil.getStringOrEmpty(visitJsonObj, "nextTimeStr"));

						// Copied into recordData so that a later fillFields(recordData, …) (the
						// "popu" path in detailCallback) and the edit screen see the same values.
						recordData.put("cycle", JsonUtil.getStringOrEmpty(visitJsonObj, "cycle") + "天");
						recordData.put("nextTimeStr", JsonUtil.getStringOrEmpty(visitJsonObj, "nextTimeStr"));

					} else {
						cycleMap.put("cycle", "");
					}

					// contentView here is the activity field holding the category layout, not the
					// tab content area.
					fillFields(cycleMap, contentView);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(RequestError error) {
				DialogHelper.dismissLoading(mActivity);
			}
		};

		// 获取 走访记录 列表
		visitListCallback = new ResponseCallback(this.mActivity) {
			@Override
			protected void onSuccess2(String json) {
				// The list is cleared only for page 1; a later page is appended to the earlier ones.
				if (pageNum == 1) visitRecords.clear();
				// Dismissing here and again in finally covers both success and parse failure; the
				// repeated call is harmless if the dialog is already gone.
				DialogHelper.dismissLoading(mActivity);
				JSONObject dataObject = null;
				try {
					dataObject = new JSONObject(json).getJSONObject("data");
					// The total count across all pages, which the footer decision in finally
					// compares against pageNum * pageSize.
					totalSize = dataObject.getInt("totalSize");

					JSONArray itemList = dataObject.getJSONArray("itemList");
					// Each item becomes a flat map keyed like the row layout's fields; adapter
					// refresh happens after every added item.
					for (int i = 0; i < itemList.length(); i++) {
						Map<String, Object> dataItem = new HashMap<String, Object>();

						JSONObject item = (JSONObject) itemList.get(i);
						dataItem.put("visitId", JsonUtil.getStringOrEmpty(item, "visitId"));
						dataItem.put("visitName", "" + StringUtil.nullToEmpty(item.optString("visitName")));
						dataItem.put("visitTimeStr", "" + StringUtil.nullToEmpty(item.optString("visitTimeStr")));

						// Status codes such as "001", "002" and "003" become 正常, 异常 and 活动频繁;
						// empty stays empty and any other value is shown unchanged.
						String recentState = StringUtil.nullToEmpty(item.optString("recentState"));
						if (TextUtils.isEmpty(recentState)) {
							recentState = "";
						} else if ("001".endsWith(recentState)) {
							recentState = "正常";
						} else if ("002".endsWith(recentState)) {
							recentState = "异常";
						} else if ("003".endsWith(recentState)) {
							recentState = "活动频繁";
						}
						dataItem.put("recentState", recentState);
						dataItem.put("visitFormStr", StringUtil.nullToEmpty(item.optString("visitFormStr")));
						dataItem.put("ktypes", StringUtil.nullToEmpty(item.optString("ktypes")));

						dataItem.put("visitCause", StringUtil.nullToEmpty(item.optString("visitCause")));
						String eventStatus = StringUtil.nullToEmpty(item.optString("eventStatus"));

						// Event status 0/1/2 becomes 草稿/已上报/归档; visit effect 001/002/003 below
						// becomes 好/中/差; other values pass through unchanged.
						if ("0".equals(eventStatus)) {
							eventStatus = "草稿";
						} else if ("1".equals(eventStatus)) {
							eventStatus = "已上报";
						} else if ("2".equals(eventStatus)) {
							eventStatus = "归档";
						}
						dataItem.put("eventStatus", eventStatus);

						String visitEffect = StringUtil.nullToEmpty(item.optString("visitEffect"));
						if ("001".equals(visitEffect)) {
							visitEffect = "好";
						} else if ("002".equals(visitEffect)) {
							visitEffect = "中";
						} else if ("003".equals(visitEffect)) {
							visitEffect = "差";
						}
						dataItem.put("visitEffect", visitEffect);
						dataItem.put("talkContent", StringUtil.nullToEmpty(item.optString("talkContent")));
						dataItem.put("remarks", StringUtil.nullToEmpty(item.optString("remarks")));
						// The photo URL is normalized here so the row can load it directly.
						dataItem.put("visitPhotoUrl",
								FileUtils.normalizeUrl(StringUtil.nullToEmpty(item.optString("visitPhotoUrl"))));
						visitRecords.add(dataItem);
						visitAdapter.notifyDataSetChanged();
					}

					// The visit arrangement is requested again after every successfully parsed
					// page, not only after the first.
					populationApi.getVisitArrange(requestParams, visitArrangeCallback);
				} catch (JSONException e) {
					// On a parse error the rows added before the failure stay in the list; the
					// refresh makes them visible.
					e.printStackTrace();
					visitAdapter.notifyDataSetChanged();
				} finally {
					// Footer decision with pageSize 20. totalSize 0 shows 暂无数据; 15 hides the
					// footer. For 45: page 1 (45 > 20) and page 2 (45 > 40) show "more", and page
					// 3 (45 ≤ 60) shows 已经是最后一页.
					DialogHelper.dismissLoading(mActivity);
					if (totalSize == 0) {
						showEmptyMessage("暂无数据");
					} else {
						// The first branch only checks whether everything fits on one page;
						// pageNum does not matter when totalSize ≤ 20.
						if (totalSize <= pageSize * 1) {
							hideLoadMore();
						} else {
							if (totalSize <= pageNum * pageSize) {
								showEmptyMessage("已经是最后一页");
							} else {
								showLoadMore();
							}
						}
					}
				}
			}
		};

		// 获取 cataLog 并显示对应的字典项
		cataLogCallback = new ResponseCallback(this.mActivity) {
			// Looks up the person's cataLog code in the DataMgr catalog dictionary and shows that
			// entry's remark text in the view tagged "cataLog".
			@Override
			protected void onSuccess2(String json) {
				try {
					List<IMPopuDetailResp.cataLogDC> cataLogDCs;
					JSONObject jsonData = new JSONObject(json).getJSONObject("data");
					// The code is also kept in the cataLog field for the edit screen. getString
					// throws when the key is missing, so the field then stays null.
					cataLog = jsonData.getString("cataLog");
					cataLogDCs = DataMgr.getInstance().getCataLogDC();
					// Only the first dictionary entry whose value equals the code is used; with no
					// match, the view keeps its current text.
					for (int i = 0; i < cataLogDCs.size(); i++) {
						if (cataLog.equals(cataLogDCs.get(i).getCOLUMN_VALUE())) {
							View contentView = findViewById(android.R.id.tabcontent);
							ExpandText cataLogText = (ExpandText) contentView.findViewWithTag("cataLog");
							cataLogText.setValue(cataLogDCs.get(i).getCOLUMN_VALUE_REMARK());
							break;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		// 获取详情
		detailCallback = new ResponseCallback(this.mActivity) {
			// Holds the latest parsed record; code below uses both detail and this.detail, which
			// are the same field.
			private JSONObject detail;

			@Override
			protected void onSuccess2(String json) {
				try {
					JSONObject dataJsonObject;
					dataJsonObject = new JSONObject(json).getJSONObject("data");
					// Some endpoints wrap the record as "record" and others as "detail"; the first
					// one present is used.
					if (dataJsonObject.has("record")) {
						detail = dataJsonObject.getJSONObject("record");
					} else {
						detail = dataJsonObject.getJSONObject("detail");
					}

					// Drug codes are replaced with labels inside the JSON itself, so
					// setValuesFromJson later shows text instead of codes.
					if ("drug".equals(moduleType)) {
						String isTakingMethadone = StringUtil.nullToEmpty(detail.getString("isTakingMethadone"));
						if ("0".endsWith(isTakingMethadone)) {
							isTakingMethadone = "否";
							detail.put("isTakingMethadone", isTakingMethadone);
						} else {
							isTakingMethadone = "是";
							detail.put("isTakingMethadone", isTakingMethadone);
						}

						// 是否衔接
						String isConvergence = StringUtil.nullToEmpty(detail.getString("isConvergence"));
						String isConvergenceCN = "";
						if ("0".equals(isConvergence)) {
							isConvergenceCN = "未衔接";
							detail.put("isConvergence", isConvergenceCN);
						} else if ("1".equals(isConvergence)) {
							isConvergenceCN = "已衔接";
							detail.put("isConvergence", isConvergenceCN);
						}

						// 感染艾滋病情况 ("infectedAids": "1", // 是否感染艾滋病，0：否，1：是)
						String infectedAids = JsonUtil.getStringOrEmpty(detail, "infectedAids");
						// Only "1" gives 是; any other value, including empty, gives 否. urineResult
						// below works the same way, with "1" giving 阳性 and anything else 阴性.
						String infectedAidsLabel = "否";
						if ("1".equals(infectedAids)) {
							infectedAidsLabel = "是";
						}
						detail.put("infectedAids", infectedAidsLabel);

						// 尿检结果 ("urineResult": "1", // 尿检结果,1：阳性，0： 阴性 )
						String urineResult = JsonUtil.getStringOrEmpty(detail, "urineResult");
						String urineResultLabel = "阴性";
						if("1".equals(urineResult)){
							urineResultLabel = "阳性";
						}
						detail.put("urineResult",urineResultLabel);

						// 是否有前科
						String isCrimeHistory = JsonUtil.getStringOrEmpty(detail, "isCrimeHistory");
						// Unlike the flags above, a missing or unknown value becomes an empty
						// string instead of 否.
						if ("1".equals(isCrimeHistory)) {
							isCrimeHistory = "是";
							detail.put("isCrimeHistory", isCrimeHistory);
						}else if ("0".equals(isCrimeHistory)) {
							isCrimeHistory = "否";
							detail.put("isCrimeHistory", isCrimeHistory);
						}else{
							detail.put("isCrimeHistory", "");
						}

						// A repeat record also shows recrimeNameText, which only exists in the gs
						// drug layout; other flavors skip this because the field is null.
						String isRecrime = JsonUtil.getStringOrEmpty(detail, "isRecrime");
						if ("1".equals(isRecrime)) {
							isRecrime = "是";
							detail.put("isRecrime", isRecrime);

							// 增加重复吸毒人员名称条件限制
							if (recrimeNameText != null) {
								recrimeNameText.setVisibility(View.VISIBLE);
							}
						}else{
							isRecrime = "否";
							detail.put("isRecrime", isRecrime);
						}

						// For jx, riskGrade is copied into recordData so the edit screen receives
						// it in its "data" extra.
						if (AppUtil.getAppFlavor(mActivity).equals("cn.welravia.wisdom.lorritor.jx")) {
							recordData.put("riskGrade", this.detail.optString("riskGrade", ""));
						}

						// The JINJIANG block adds *Str display fields from DataManager
						// dictionaries and then serializes detail into editIntent, so the edit
						// screen sees the translated values.
						if (AppConstants.regionJiangxi == Region.JINJIANG) {
							detail.put("dtypeStr", DictListUtils.findTextByValue(
									DataManager.getInstance().getDtype(),
									StringUtil.nullToEmpty(detail.getString("dtype"))));

							detail.put("drugCauseStr", DictListUtils.findTextByValue(
									DataManager.getInstance().getDrugCause(),
									StringUtil.nullToEmpty(detail.getString("drugCause"))));

							detail.put("controlDescStr", DictListUtils.findTextByValue(
									DataManager.getInstance().getControlDesc(),
									StringUtil.nullToEmpty(detail.getString("controlDesc"))));

							// isCrimeHistory was already turned into 是/否 above, so here 是 becomes
							// 有, 否 becomes 无 and an empty value stays empty.
							if (TextUtils.isEmpty(this.detail.optString("isCrimeHistory"))) {
								this.detail.put("isCrimeHistoryStr", "");
							} else {
								if ("是".equals(this.detail.optString("isCrimeHistory"))) {
									this.detail.put("isCrimeHistoryStr", "有");
								} else {
									this.detail.put("isCrimeHistoryStr", "无");
								}
							}


							// A comma list of codes is translated item by item and joined again.
							// For "a,b" the text becomes "A,B,", and the trailing comma is then
							// cut off.
							String[] resultTemp = this.detail.optString("result").split(",");

							String resultListStr = "";
							for (int i = 0; i < resultTemp.length; i++) {
								resultListStr += DictListUtils.findTextByValue(
										DataManager.getInstance().getResult(),
										resultTemp[i]) + ",";
							}
							if (resultListStr.length() > 0) {
								resultListStr = resultListStr.substring(0, resultListStr.length() - 1);
							}

							this.detail.put("resultStr",resultListStr);
							this.detail.put("gridId",recordData.get("gridId"));
							this.detail.put("gridName",recordData.get("gridName"));
							// detail.toString() copies the JSON at this moment, so later changes
							// to detail do not reach the edit screen.
							editIntent.putExtra("detail", this.detail.toString());

						}


					} else if ("aids".equals(moduleType)) {
						// 是否有犯罪刑期
						String criminal = StringUtil.nullToEmpty(detail.getString("criminal"));
						// Only the literal "false" means no criminal term (无); every other value,
						// including empty, shows 有.
						if ("false".equals(criminal)) {
							criminal = "无";
							detail.put("criminal", criminal);
						} else {
							criminal = "有";
							detail.put("criminal", criminal);
						}

						// 是否获得过奖惩
						String isaward = StringUtil.nullToEmpty(detail.getString("isaward"));
						// isaward 0/1 becomes 无/有; any other value clears the field.
						String isawardCN = "";
						if ("0".equals(isaward)) {
							isawardCN = "无";
							detail.put("isaward", isawardCN);
						} else if ("1".equals(isaward)) {
							isawardCN = "有";
							detail.put("isaward", isawardCN);
						} else {
							detail.put("isaward", "");
						}
					} else if ("smillness".equals(moduleType)) {
						// 是否有过暴力袭警、恶性肇事等危害公共安全的既往史
						if (detail.has("isTroubleHistory")) {
							// Each mental-illness flag is only rewritten when its key is present,
							// so a missing key is not added as an empty field.
							String isTroubleHistory = StringUtil.nullToEmpty(detail.getString("isTroubleHistory"));
							if ("0".equals(isTroubleHistory)) {
								isTroubleHistory = "无";
							} else if ("1".equals(isTroubleHistory)) {
								isTroubleHistory = "有";
							}
							detail.put("isTroubleHistory", isTroubleHistory);
						}

						// 发病频率
						if (detail.has("frequencyLabel")) {
							// A non-empty frequencyLabel replaces frequency first; the later
							// 001/002 mapping then only changes values that are still raw codes.
							String frequencyLabel = StringUtil.nullToEmpty(detail.getString("frequencyLabel"));
							String frequency = frequencyLabel;
							if (!TextUtils.isEmpty(frequency)) {
								detail.put("frequency", frequency);
							}
						}

						// 是否治疗1,是；0，否
						if (detail.has("isTreat")) {
							String isTreat = StringUtil.nullToEmpty(detail.getString("isTreat"));
							if ("0".equals(isTreat)) {
								isTreat = "否";
							} else if ("1".equals(isTreat)) {
								isTreat = "是";
							} else {
								isTreat = "";
							}
							detail.put("isTreat", isTreat);
						}
						// 有无狂躁、暴力倾向
						if (detail.has("isViolence")) {
							String isViolence = StringUtil.nullToEmpty(detail.getString("isViolence"));
							if ("0".equals(isViolence)) {
								isViolence = "否";
							} else if ("1".equals(isViolence)) {
								isViolence = "是";
							} else {
								isViolence = "";
							}
							detail.put("isViolence", isViolence);
						}

						// gs flavors keep the economic status label in a separate economicStatusGS
						// field, while jx and the default flavor overwrite economicStatus.
						if (AppUtil.getAppFlavor(mActivity).equals("cn.welravia.wisdom.lorritor.gs")
								|| AppUtil.getAppFlavor(mActivity).equals("cn.welravia.community.grid.gs")) {
							// 家庭经济状况
							if (detail.has("economicStatusLabel")) {
								String economicStatus = StringUtil.nullToEmpty(detail.getString("economicStatusLabel"));
								detail.put("economicStatusGS", economicStatus);
							}
						} else if(AppUtil.getAppFlavor(mActivity).equals("cn.welravia.wisdom.lorritor.jx")){
							if (detail.has("economicStatusLabel")) {
								String economicStatus = StringUtil.nullToEmpty(detail.getString("economicStatusLabel"));
								detail.put("economicStatus", economicStatus);
							}
							if (detail.has("visitPolice")) {
								recordData.put("visitPolice", JsonUtil.getStringOrEmpty(detail, "visitPolice"));
							}
							if (detail.has("visitPoliceTel")) {
								recordData.put("visitPoliceTel", JsonUtil.getStringOrEmpty(detail, "visitPoliceTel"));
							}
							if (detail.has("visitDoctor")) {
								recordData.put("visitDoctor", JsonUtil.getStringOrEmpty(detail, "visitDoctor"));
							}
							if (detail.has("visitDoctorTel")) {
								recordData.put("visitDoctorTel", JsonUtil.getStringOrEmpty(detail, "visitDoctorTel"));
							}
							if (detail.has("disease")) {
								recordData.put("disease", JsonUtil.getStringOrEmpty(detail, "disease"));
							}
							if (detail.has("currSit")) {
								recordData.put("currSit", JsonUtil.getStringOrEmpty(detail, "currSit"));
							}
							if (detail.has("prizeWardship")) {
								recordData.put("prizeWardship", JsonUtil.getStringOrEmpty(detail, "prizeWardship"));
								// prizeWardship "1" gives 有 and any other value gives 无, written
								// to both recordData and detail.
								if (!TextUtils.isEmpty(JsonUtil.getStringOrEmpty(detail, "prizeWardship")) && "1".equals(JsonUtil.getStringOrEmpty(detail, "prizeWardship"))) {
									recordData.put("prizeWardshipLabel", "有");
									detail.put("prizeWardshipLabel", "有");
								} else {
									recordData.put("prizeWardshipLabel", "无");
									detail.put("prizeWardshipLabel", "无");
								}
							}
						}
						else{
							// 家庭经济状况
							if (detail.has("economicStatusLabel")) {
								String economicStatus = StringUtil.nullToEmpty(detail.getString("economicStatusLabel"));
								detail.put("economicStatus", economicStatus);
							}
						}

						// 发病频次
						if (detail.has("frequency")) {
							// Frequency code 001 becomes 频发 and 002 becomes 偶发; any other value,
							// such as a label copied in earlier, is kept.
							String frequency = StringUtil.nullToEmpty(detail.getString("frequency"));
							if ("001".equals(frequency)) {
								frequency = "频发";
							} else if ("002".equals(frequency)) {
								frequency = "偶发";
							}
							detail.put("frequency", frequency);
						}

						// 是否纳入保障
						if (detail.has("isInLow")) {
							// Only "1" means 是; any other value, empty included, gives 否.
							// assistanceSituation below follows the same rule.
							String isInLow = StringUtil.nullToEmpty(detail.getString("isInLow"));
							if ("1".equals(isInLow)) {
								isInLow = "是";
							} else {
								isInLow = "否";
							}
							detail.put("isInLow", isInLow);
						}
						
						// 家属协助管理情况 
						if (detail.has("assistanceSituation")) {
							String isInLow = StringUtil.nullToEmpty(detail.getString("assistanceSituation"));
							if ("1".equals(isInLow)) {
								isInLow = "是";
							} else {
								isInLow = "否";
							}
							detail.put("assistanceSituation", isInLow);
						}
						
						// This check uses the package name rather than the flavor. The risk label
						// is computed and detail is serialized into editIntent before riskDegree
						// is overwritten below, so the edit screen still gets the raw code.
						if ("cn.welravia.wisdom.lorritor.jx".equals(mActivity.getPackageName())) {
							detail.put("riskDegreeLabel", DictListUtils.findTextByValue(
									DataManager.getInstance().getRiskDegree(),
									StringUtil.nullToEmpty(detail.getString("riskDegree"))));
							editIntent.putExtra("detail", detail.toString());
						}

						// When riskDegreeLabel exists, riskDegree ends up holding the label text,
						// because the next block writes the label last; riskDegreeGS is used only
						// when there is no label.
						if (detail.has("riskDegreeLabel")) {
							detail.put("riskDegree", StringUtil.nullToEmpty(detail.getString("riskDegree")));
						}

						//风险程度
						if (detail.has("riskDegreeLabel")) {
							detail.put("riskDegree", StringUtil.nullToEmpty(detail.getString("riskDegreeLabel")));
						} else if (detail.has("riskDegreeGS")) {
							detail.put("riskDegree", StringUtil.nullToEmpty(detail.getString("riskDegreeGS")));
						}

						//类别
						if (detail.has("type_Label")) {
							// The display label replaces the raw type code under the same key that
							// the layout reads.
							detail.put("type_", StringUtil.nullToEmpty(detail.getString("type_Label")));
						}

					} else if ("release".equals(moduleType)) {
						// isCriminal and isRepeatedCrime map "0" to 否 and anything else to 是;
						// isRecidivism maps only 0/1 and clears any other value.
						String isCriminal = StringUtil.nullToEmpty(detail.getString("isCriminal"));
						if ("0".equals(isCriminal)) {
							isCriminal = "否";
							detail.put("isCriminal", isCriminal);
						} else {
							isCriminal = "是";
							detail.put("isCriminal", isCriminal);
						}

						String isRecidivism = StringUtil.nullToEmpty(detail.getString("isRecidivism"));
						String isRecidivismCN = "";
						if ("0".equals(isRecidivism)) {
							isRecidivismCN = "否";
							detail.put("isRecidivism", isRecidivismCN);
						} else if ("1".equals(isRecidivism)) {
							isRecidivismCN = "是";
							detail.put("isRecidivism", isRecidivismCN);
						} else {
							detail.put("isRecidivism", "");
						}

						String isRepeatedCrime = StringUtil.nullToEmpty(detail.getString("isRepeatedCrime"));
						if ("0".equals(isRepeatedCrime)) {
							isRepeatedCrime = "否";
							detail.put("isRepeatedCrime", isRepeatedCrime);
						} else {
							isRepeatedCrime = "是";
							detail.put("isRepeatedCrime", isRepeatedCrime);
						}

						// admonish_end_date 列管截止日期 格式化
						String admonishEndDate = StringUtil.nullToEmpty(detail.getString("admonishEndDate"));
						// The raw timestamp is replaced by its formatted date string for display.
						detail.put("admonishEndDate", DateUtils.formatTimestamp(admonishEndDate));

						// 家庭经济状况
						String economicStatus = StringUtil.nullToEmpty(detail.getString("economicStatusLabel"));
						detail.put("economicStatus", economicStatus);
						// 登记安置类型
						// 登记安置岗位
						DataManager.getInstance().setPlacementType(
								DictListUtils.parseItems(dataJsonObject.getJSONArray("placementType")));

						// Both placement arrays are read with getJSONArray; if either is missing,
						// a JSONException ends this callback before setValuesFromJson, so no
						// detail fields are filled.
						DataManager.getInstance().setPlacementJobs(
								DictListUtils.parseItems(dataJsonObject.getJSONArray("placementJobs")));

						// gs flavors translate the placement type, jx and the default flavor
						// translate the placement job, and the JINJIANG region adds its own *Str
						// fields and passes detail to the edit screen.
						if (AppUtil.getAppFlavor(mActivity).equals("cn.welravia.wisdom.lorritor.gs")
								|| AppUtil.getAppFlavor(mActivity).equals("cn.welravia.community.grid.gs")) {
							detail.put("placementType", DictListUtils.findTextByValue(
									DataManager.getInstance().getPlacementType(),
									StringUtil.nullToEmpty(detail.getString("placementType"))));
						} else if(AppUtil.getAppFlavor(mActivity).equals("cn.welravia.wisdom.lorritor.jx")){
							detail.put("placementJobs", DictListUtils.findTextByValue
									(DataManager.getInstance().getPlacementJobs(),
											StringUtil.nullToEmpty(detail.getString("placementJobs"))));
						}
						else if (AppConstants.regionJiangxi == Region.JINJIANG) {
							// The JINJIANG placementSituation text is looked up in the
							// placement-jobs dictionary loaded just above.
							detail.put("accusationStr", DictListUtils.findTextByValue(
									DataManager.getInstance().getCriminalType(),
									StringUtil.nullToEmpty(detail.getString("accusation"))));

							detail.put("riskAssessmentStr", DictListUtils.findTextByValue(
									DataManager.getInstance().getRiskAssessment(),
									StringUtil.nullToEmpty(detail.getString("riskAssessment"))));
							detail.put("joinTypeStr", DictListUtils.findTextByValue(
									DataManager.getInstance().getJoinType(),
									StringUtil.nullToEmpty(detail.getString("joinType"))));
							detail.put("placementSituationStr", DictListUtils.findTextByValue(
									DataManager.getInstance().getPlacementJobs(),
									StringUtil.nullToEmpty(detail.getString("placementSituation"))));

							detail.put("gridId",recordData.get("gridId"));
							detail.put("gridName",recordData.get("gridName"));
							editIntent.putExtra("detail", detail.toString());
						}

						else {
							detail.put("placementJobs", DictListUtils.findTextByValue
									(DataManager.getInstance().getPlacementJobs(),
											StringUtil.nullToEmpty(detail.getString("placementJobs"))));

						}

						// A missing value counts as 否, because getStringOrEmpty gives a non-null
						// string that does not equal "1".
						String isHelpPeople = JsonUtil.getStringOrEmpty(detail, "isHelpPeople");
						detail.put("isHelpPeople", isHelpPeople.equals("1") ? "是" : "否");

						// A list record with isCity "yes" shows the assistYear row; in the "popu"
						// path recordData is empty, so the row stays as the layout defines it.
						String nameCity = "";
						nameCity = StringUtil.nullToEmpty((String)recordData.get("isCity"));
						if("yes".equals(nameCity)){
							detail.put("assistYear", JsonUtil.getStringOrEmpty(detail, "assistYear"));
							contentView.findViewWithTag("assistYear").setVisibility(View.VISIBLE);
						}



					} else if ("cult".equals(moduleType)) {
						// 是否转化
						if (detail.has("eduSituation")) // 服刑受教情况
						{
							// Only "0" means 未转化; any other value, including empty, shows 已转化.
							String eduSituation = StringUtil.nullToEmpty(detail.getString("eduSituation"));
							if ("0".equals(eduSituation)) {
								eduSituation = "未转化";
							} else {
								eduSituation = "已转化";
							}
							detail.put("eduSituation", eduSituation);
						}
					} else if ("correct".equals(moduleType)
							&& !AppUtil.getAppFlavor(ImPopuLationDetailActivity.this).equals("cn.welravia.wisdom.lorritor.gs")) {
						// gs correction records skip this whole block. jx only swaps in the type
						// label, JINJIANG adds dictionary texts and passes detail to the edit
						// screen, and other regions also put the label into recordData.
						if(AppUtil.getAppFlavor(ImPopuLationDetailActivity.this).equals("cn.welravia.wisdom.lorritor.jx")){
							String correctType = StringUtil.nullToEmpty(detail.getString("correctTypeLabel"));
							detail.put("correctType",correctType);
						}
						else if (AppConstants.regionJiangxi == Region.JINJIANG) {
							detail.put("caseTypeStr", DictListUtils.findTextByValue(
									DataManager.getInstance().getCaseTypeList(),
									StringUtil.nullToEmpty(detail.getString("caseType"))));

							detail.put("correctTypeStr", DictListUtils.findTextByValue(
									DataManager.getInstance().getCorrectTypeGS(),
									StringUtil.nullToEmpty(detail.getString("correctType"))));
							detail.put("receiveTypeStr", DictListUtils.findTextByValue(
									DataManager.getInstance().getReceiveType(),
									StringUtil.nullToEmpty(detail.getString("receiveType"))));
							detail.put("fourHistoryStr", DictListUtils.findTextByValue(
									DataManager.getInstance().getFourHistory(),
									StringUtil.nullToEmpty(detail.getString("fourHistory"))));
							detail.put("recidivistStr", DictListUtils.findTextByValue(
									DataManager.getInstance().getRecidivist(),
									StringUtil.nullToEmpty(detail.getString("recidivist"))));
							detail.put("createCorrectGroupStr", DictListUtils.findTextByValue(
									DataManager.getInstance().getCreateCorrectGroup(),
									StringUtil.nullToEmpty(detail.getString("createCorrectGroup"))));
							detail.put("releaseTypeStr", DictListUtils.findTextByValue(
									DataManager.getInstance().getReleaseType(),
									StringUtil.nullToEmpty(detail.getString("releaseType"))));

							detail.put("recrimeStr", DictListUtils.findTextByValue(
									DataManager.getInstance().getRecidivist(),
									StringUtil.nullToEmpty(detail.getString("recrime"))));
							detail.put("takeoffStr", DictListUtils.findTextByValue(
									DataManager.getInstance().getRecidivist(),
									StringUtil.nullToEmpty(detail.getString("takeoff"))));
							detail.put("leakyStr", DictListUtils.findTextByValue(
									DataManager.getInstance().getRecidivist(),
									StringUtil.nullToEmpty(detail.getString("leaky"))));


							// Uses the same split-translate-join rule as the drug result list:
							// each comma-separated code becomes its dictionary text and the final
							// trailing comma is removed.
							String[] threeInvolveListTemp = this.detail.optString("threeInvolve").split(",");
							String threeInvolveListTempStr = "";
							for (int i = 0; i < threeInvolveListTemp.length; i++) {
								threeInvolveListTempStr += DictListUtils.findTextByValue(
										DataManager.getInstance().getThreeInvolve(),
										threeInvolveListTemp[i]) + ",";
							}
							if (threeInvolveListTempStr.length() > 0) {
								threeInvolveListTempStr = threeInvolveListTempStr.substring(0, threeInvolveListTempStr.length() - 1);
							}

							this.detail.put("threeInvolveListStr",threeInvolveListTempStr);

							String[] correctGroupTypeListTemp = this.detail.optString("correctGroupType").split(",");
							String correctGroupTypeListTempStr = "";
							for (int i = 0; i < correctGroupTypeListTemp.length; i++) {
								correctGroupTypeListTempStr += DictListUtils.findTextByValue(
										DataManager.getInstance().getCorrectGroupType(),
										correctGroupTypeListTemp[i]) + ",";
							}
							if (correctGroupTypeListTempStr.length() > 0) {
								correctGroupTypeListTempStr = correctGroupTypeListTempStr.substring(0, correctGroupTypeListTempStr.length() - 1);
							}

							this.detail.put("correctGroupTypeListStr",correctGroupTypeListTempStr);


							// The grid id and name from the list record are added so the edit
							// screen can show the grid without another request.
							this.detail.put("gridId",recordData.get("gridId"));
							this.detail.put("gridName",recordData.get("gridName"));
							editIntent.putExtra("detail", this.detail.toString());


						} else {
							String correctType = StringUtil.nullToEmpty(detail.getString("correctTypeLabel"));
							recordData.put("correctType", correctType);
							detail.put("correctType", correctType);
						}
					}

					// The translated JSON is written into the category layout; this runs for every
					// category that reaches detailCallback, after its branch has rewritten codes
					// into labels.
					FormViewHelper.setValuesFromJson((LinearLayout) contentView, detail);

					// In the "popu" path recordData holds the values added by callbacks (cycle,
					// nextTimeStr and others), so they are written over the layout after the JSON
					// fill.
					if (getIntent().hasExtra("popu")) {
						fillFields(recordData, contentView);
					}

					// The drugPeriodText null check ties this block to the gs drug layout; months
					// and days are added as unit suffixes.
					if ("drug".equals(moduleType) && (AppUtil.getAppFlavor(mActivity)
							.equals("cn.welravia.wisdom.lorritor.gs") || AppUtil.getAppFlavor(mActivity).equals("cn.welravia.community.grid.gs")) && drugPeriodText != null) {

						drugPeriodText.setValue(JsonUtil.getStringOrEmpty(detail, "drugPeriod") + " (月)");
						periodSentenceText.setValue(JsonUtil.getStringOrEmpty(detail, "periodSentence") + " (月)");

						// visitArrange must be a JSON object inside detail here; if it is missing,
						// the callback's JSONException catch stops the remaining gs fields.
						JSONObject visitArrangeJson = detail.getJSONObject("visitArrange");

						cycleText.setValue(JsonUtil.getStringOrEmpty(visitArrangeJson, "cycle") + " (天)");

						nextTimeText.setValue(JsonUtil.getStringOrEmpty(visitArrangeJson, "nextTimeStr"));

						// The grid admin rows start hidden and appear only when the response flag
						// is true; a missing flag throws and is caught like any parse error.
						boolean isShowGridAdmin = dataJsonObject.getBoolean("isShowGridAdmin");
						if(isShowGridAdmin){
							gridAdminText.setVisibility(View.VISIBLE);
							gridAdminTelText.setVisibility(View.VISIBLE);
						}

						// Called after the main fill so the seized-drug, help and friend rows are
						// added into containers that are already on screen.
						fillDetailLists(dataJsonObject);
					}else if("petition".equals(moduleType)){
						// One inflated row per petition history record is appended to linear_sfxx;
						// the first row hides its divider so the list does not start with a line.
						JSONArray petitionRecordHisList = detail.getJSONArray("petitionRecordHisList");
						for (int i = 0; i < petitionRecordHisList.length(); i++) {
							View sfxxItemView = LayoutInflater.from(mActivity).inflate(R.layout.item_sfxx_detail, null);
							LinearLayout sfxxItemLayout = (LinearLayout) sfxxItemView.findViewById(R.id.item_linear_sfxx);
							if(i == 0){
								sfxxItemView.findViewById(R.id.line).setVisibility(View.GONE);
							}
							FormViewHelper.setValuesFromJson(sfxxItemLayout, petitionRecordHisList.getJSONObject(i));
							((LinearLayout) contentView.findViewById(R.id.linear_sfxx)).addView(sfxxItemView);
						}
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Builds the gs drug sub-lists from data.detail: seized-drug rows with translated disposal and
	 * yes/no fields, help rows, and friend rows with a translated sex field. Any exception is
	 * printed and stops the rest of the lists.
	 */
	private void fillDetailLists(JSONObject dataJsonObject) {
		try {
			// getJSONObject throws instead of returning null, so the null checks below only guard
			// against a JSON null value.
			JSONObject dataObject = dataJsonObject.getJSONObject("detail");

			// A missing or null list leaves its container as it is; only a present but empty list
			// shows the matching no-data label.
			if (dataObject != null && !dataObject.isNull("drugSeizedList")) {
				JSONArray drugSeizedList = dataObject.getJSONArray("drugSeizedList");

				if (drugSeizedList.length() > 0) {
					for (int i = 0; i < drugSeizedList.length(); i++) {
						JSONObject drugSeizedObject = drugSeizedList.getJSONObject(i);

						LinearLayout drugDetail = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.lx_drug_detail_search_layout, null);

						ExpandText disposalMeasureText = (ExpandText) drugDetail.findViewWithTag("disposalMeasure");
						ExpandText isFirstText = (ExpandText) drugDetail.findViewWithTag("isFirst");
						ExpandText isRepeatText = (ExpandText) drugDetail.findViewWithTag("isRepeat");

						FormViewHelper.setValuesFromJson(drugDetail, drugSeizedObject);

						// The disposal dictionary "disposalMeasureDD" is parsed again for every
						// seized-drug row.
						disposalMeasureText.setValue(DictListUtils.findTextByValue(
								DictListUtils.parseItemsFromObject(dataJsonObject, "disposalMeasureDD"),
								JsonUtil.getStringOrEmpty(drugSeizedObject, "disposalMeasure")));

						// isFirst and isRepeat are looked up in the yes/no string array rather
						// than a server dictionary.
						isFirstText.setValue(DictListUtils.lookupTextFromArray(mActivity, R.array.array_yes_and_no,
								JsonUtil.getStringOrEmpty(drugSeizedObject, "isFirst")));
						isRepeatText.setValue(DictListUtils.lookupTextFromArray(mActivity, R.array.array_yes_and_no,
								JsonUtil.getStringOrEmpty(drugSeizedObject, "isRepeat")));

						drugSeizedLayout.addView(drugDetail);
					}
				} else {
					drugSeizedNoData.setVisibility(View.VISIBLE);
				}
			}
			//帮扶信息
			if (dataObject != null && !dataObject.isNull("helpInfoList")) {
				// Help rows are filled straight from JSON; an empty help list shows no placeholder
				// because this section has no no-data view.
				JSONArray helpInfoListObject = dataObject.getJSONArray("helpInfoList");
				if(helpInfoListObject.length() > 0){
					for (int i = 0; i < helpInfoListObject.length(); i++) {
						JSONObject helpInfoObject = helpInfoListObject.getJSONObject(i);
						LinearLayout helpInfoDetail = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.gs_drug_detail_help_layout, null);
						FormViewHelper.setValuesFromJson(helpInfoDetail, helpInfoObject);
						helpInfoLayout.addView(helpInfoDetail);
					}
				}
			}

			// 朋友信息
			if (dataObject != null && !dataObject.isNull("zzAssList")) {
				JSONArray zzAssList = dataObject.getJSONArray("zzAssList");
				if(zzAssList.length() > 0){
					for (int i = 0; i < zzAssList.length(); i++) {
						JSONObject helpInfoObject = zzAssList.getJSONObject(i);
						LinearLayout friendDetail = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.gs_drug_detail_friend_layout,null);
						ExpandText sex = (ExpandText) friendDetail.findViewWithTag("sex");
						FormViewHelper.setValuesFromJson(friendDetail, helpInfoObject);
						// The friend's sex code is turned into text through the array_popu_sex
						// resource after the generic JSON fill.
						sex.setValue(DictListUtils.lookupTextFromArray(mActivity, R.array.array_popu_sex, JsonUtil.getStringOrEmpty(helpInfoObject, "sex")));
						friendLayout.addView(friendDetail);
					}
				} else {
					friendNoData.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void loadData() {
		// Resolves the identifiers and starts every request. It needs the APIs and callbacks from
		// initData, and the responses arrive later in no fixed order.
		if(this.getIntent().hasExtra("popu")){
			this.ciRsId = this.getIntent().getStringExtra("ciRsId");
			this.gridId = this.getIntent().getStringExtra("gridId");
		}else{
			this.ciRsId = (String) this.recordData.get("ciRsId");
			this.gridId = (String) this.recordData.get("gridId");
		}

		// partyId only comes from the list record; in the "popu" path it stays null and is sent as
		// null.
		if (this.recordData.containsKey("partyId")) {
			this.partyId = (String) this.recordData.get("partyId");
		}

		// These are added to the same map that already carries objId/objType, so every later visit
		// request sends them all.
		requestParams.put("ciRsId", this.ciRsId);
		requestParams.put("partyId", this.partyId);
		requestParams.put("keyId", (String) recordData.get("keyId"));

		findViewById(android.R.id.tabcontent);
		// This dialog is normally closed by visitListCallback; the error handlers of the other
		// callbacks also close it.
		DialogHelper.showLoading(mActivity);

		// The catalog is only requested for records that carry a keyId.
		if (recordData.containsKey("keyId")) {
			populationApi.getCataLog(requestParams, cataLogCallback);
		}
		// 获取户详情
		if(AppConstants.regionJiangxi == Region.JINJIANG || AppConstants.regionJiangxi == Region.YANCHENG){
			// Region decides which person endpoint is used: JINJIANG and YANCHENG look up by
			// partyId into partyInfoCallback, the others look up the audit record by ciRsId into
			// partyDetailCallback.
			partyApi.fetchByPartyId(this.partyId, partyInfoCallback);
		}else{
			partyApi.fetchAuditByCiRsId(this.ciRsId, partyDetailCallback);
		}

		// 获取走访记录列表
		requestParams.put("pageSize", String.valueOf(pageSize));
		// The first page sends no pageNum; the field is still 1, so visitListCallback clears the
		// list before adding rows.
		populationApi.getVisitList(requestParams, visitListCallback);

		// 根据不同人员进行特性处理
		if ("drug".equals(moduleType)) {
			// Each category that has a detail endpoint uses the id from the intent extra in the
			// "popu" path and from recordData otherwise; dangerworker, youth and other have no
			// detail request here.
			if(this.getIntent().hasExtra("popu")){
				populationApi.requestByDrId(this.getIntent().getStringExtra("drId"), detailCallback);
			}else{
				// Only the gs flavor uses the alternate drug detail request for list records.
				if (AppUtil.getAppFlavor(mActivity).equals("cn.welravia.wisdom.lorritor.gs")) {
					populationApi.requestByDrIdAlt((String) recordData.get("drId"), detailCallback);
				} else {
					populationApi.requestByDrId((String) recordData.get("drId"), detailCallback);
				}

			}
		} else if ("correct".equals(moduleType)) {
			if(this.getIntent().hasExtra("popu")){
				populationApi.requestByCoId(this.getIntent().getStringExtra("coId"), detailCallback);
			}else{
				populationApi.requestByCoId((String) recordData.get("coId"), detailCallback);
			}
		} else if ("cult".equals(moduleType)) {
			if(this.getIntent().hasExtra("popu")){
				populationApi.requestByCultId(this.getIntent().getStringExtra("cultId"), detailCallback);
			}else{
				populationApi.requestByCultId((String) recordData.get("cultId"), detailCallback);
			}
		} else if ("release".equals(moduleType)) {
			if(this.getIntent().hasExtra("popu")){
				populationApi.requestByReleasedId(this.getIntent().getStringExtra("releasedId"), detailCallback);
			}else{
				populationApi.requestByReleasedId((String) recordData.get("releasedId"), detailCallback);
			}
		} else if ("smillness".equals(moduleType)) {
			if(this.getIntent().hasExtra("popu")){
				populationApi.requestByMiId(this.getIntent().getStringExtra("miId"), detailCallback);
			}else{
				populationApi.requestByMiId((String) recordData.get("miId"), detailCallback);
			}
		} else if ("petition".equals(moduleType)) {
			if(this.getIntent().hasExtra("popu")){
				populationApi.requestByPrId(this.getIntent().getStringExtra("prId"), detailCallback);
			}else{
				populationApi.requestByPrId((String) recordData.get("prId"), detailCallback);
			}
		}
		else if ("aids".equals(moduleType)) {
			// AIDS records check an "id" extra instead of "popu" for their identifier.
			if(this.getIntent().hasExtra("id")){
				populationApi.requestById(this.getIntent().getStringExtra("id"), detailCallback);
			}else{
				populationApi.requestById((String) recordData.get("id"), detailCallback);
			}
		}
	}

	/**
	 * Builds the operations menu: edit the category record, an extra population edit item in the
	 * jx package, and add a visit record.
	 */
	private void initPopupMenu() {
		operationPopup = new MenuPopup(mActivity);
		operationPopup.addItem("人员信息修改", new OnClickListener() {
			@Override
			public void onClick(View view) {
				// recordData goes over as a Serializable map, including any values the callbacks
				// have added by the time of the tap.
				editIntent.putExtra("data", (Serializable) recordData);
				editIntent.putExtra("cataLog", cataLog);
				startActivity(editIntent);
				operationPopup.dismiss();
			}
		});
		// The population editor item is only added when the package name is the jx package.
		if("cn.welravia.wisdom.lorritor.jx".equals(mActivity.getPackageName())){
			operationPopup.addItem("人口基本信息编辑", new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mActivity, PopulationEditActivity.class);
					intent.putExtra("module", moduleType);
					// detailJson is only set once the audit detail has loaded, so opening this
					// before that response sends null.
					intent.putExtra("jsonString", detailJson);
					startActivity(intent);
					// This screen is closed after the editor starts, so coming back from the
					// editor does not return here.
					ImPopuLationDetailActivity.this.finish();
					operationPopup.dismiss();
				}
			});
		}
		operationPopup.addItem("新增走访记录", new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The current identifiers are put again at tap time, after loadData has set them.
				visitIntent.putExtra("listData", (Serializable) listData);
				visitIntent.putExtra("position", listPosition);
				visitIntent.putExtra("ciRsId", ciRsId);
				visitIntent.putExtra("partyId", partyId);
				visitIntent.putExtra("gridId", gridId);
				if (AppUtil.getAppFlavor(mActivity).equals("cn.welravia.wisdom.lorritor.jx") && "smillness".equals(moduleType)) {
					visitIntent.putExtra("smillness", true);
				}
				if (AppConstants.regionJiangxi == Region.JINJIANG) {
					if ("correct".equals(moduleType)) {
						visitIntent.putExtra("visitedType", "N");
					} else if ("drug".equals(moduleType)) {
						visitIntent.putExtra("visitedType", "P");
					} else if ("release".equals(moduleType)) {
						visitIntent.putExtra("visitedType", "K");
					} else if ("petition".equals(moduleType)) {
						visitIntent.putExtra("visitedType", "Q");
					} else if ("cult".equals(moduleType)) {
						visitIntent.putExtra("visitedType", "O");
					} else if ("smillness".equals(moduleType)) {
						visitIntent.putExtra("visitedType", "L");
					} else if ("dangerworker".endsWith(moduleType)) {
						visitIntent.putExtra("visitedType", "M");
					}
				}
				// Request code 1 is what onActivityResult checks to reload the visit list.
				startActivityForResult(visitIntent, 1);
				operationPopup.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code 1 reloads, including a cancelled add-visit screen, because
		// resultCode is not checked.
		if (1 == requestCode) {
			// Setting pageNum back to 1 both sends page 1 and makes visitListCallback clear the
			// old rows instead of appending.
			requestParams.put("pageNum", String.valueOf(pageNum = 1));
			populationApi.getVisitList(requestParams, visitListCallback);
		}
	}

	/**
	 * TabHost 左右交替的动画模式
	 *
	 * @param tabHost TabHost
	 * @param id      标签索引
	 */
	private void switchTab(TabHost tabHost, int id) {
		// Animates only when the tab changes: the old view slides out and the new one slides in,
		// with the direction taken from i > id. Going from tab 2 to tab 0 gives i > id true.
		int i = tabHost.getCurrentTab();

		if (i != id) {
			tabHost.getCurrentView().startAnimation(AnimationUtils.makeOutAnimation(mActivity, i > id));
			tabHost.setCurrentTab(id);
			tabHost.getCurrentView().startAnimation(AnimationUtils.makeInAnimation(mActivity, i > id));
		}
	}

	/**
	 * 通用方法，将map内的值设置进某个view中相应的属性里
	 */
	private void fillFields(Map<String, Object> source, View contentView) {
		// Fills every key of source into the view whose tag equals that key; keys with no matching
		// view are ignored by fillString.
		Set<String> fields = source.keySet();

		for (String f : fields) {
			// Every value must be a String or null; another type throws ClassCastException here.
			String value = (String) source.get(f);
			View view = contentView.findViewWithTag(f);
			fillString(view, value);
		}
	}

	/**
	 * Walks one level of nesting and builds tags as outer key plus "." plus inner key. For
	 * {"partyIndividual": {"gender": "M"}} the tag is "partyIndividual.gender", and fillEntry gets
	 * the key "gender", so it shows 男.
	 */
	@SuppressWarnings("rawtypes")
	private void fillNestedFields(Map<String, Object> source, View contentView) {
		Set<String> fields = source.keySet();

		for (String key : fields) {
			if (source.get(key) instanceof Map) {
				Map innerMap = (Map) source.get(key);
				Set<Map.Entry> fixedFields = innerMap.entrySet();
				for (Map.Entry entry : fixedFields) {
					// The entry keeps its inner key, which lets fillEntry's gender, birthday and
					// dictionary branches match the plain field names.
					View view = contentView.findViewWithTag(key + "." + entry.getKey());
					fillEntry(view, entry);
				}
			} else if (source.get(key) instanceof String) {
			}
		}
	}

	/**
	 * Writes one entry into a tagged view. Null views and null values are skipped, and the entry
	 * key picks the translation: M/F to 男/女, birthday formatting, or a DataManager dictionary
	 * lookup.
	 */
	private void fillEntry(View view, Map.Entry entry) {
		if (entry != null) {
			String key = (String) entry.getKey();
			Object value = entry.getValue();

			if (value != null) {
				if (view instanceof ExpandText) {
					ExpandText text = (ExpandText) view;

					// The key comparisons ignore case; a gender value other than M or F clears the
					// text.
					if ("gender".equalsIgnoreCase(key)) {
						if ("M".equalsIgnoreCase(StringUtil.nullToEmpty(value.toString()))) {
							text.setValue("男");
						} else if ("F".equalsIgnoreCase(StringUtil.nullToEmpty(value.toString()))) {
							text.setValue("女");
						} else {
							text.setValue("");
						}
					} else if ("birthday".equalsIgnoreCase(key)) {
						String valueStr = DateUtils.formatTimestamp(StringUtil.nullToEmpty(value.toString()));
						text.setValue(StringUtil.isEmpty(valueStr) ? value.toString() : valueStr);
					}
					//婚姻状况
					else if ("maritalStatus".equalsIgnoreCase(key)){
						// These lookups use the dictionaries that partyDetailCallback or
						// partyInfoCallback stored in DataManager, so they only give text after
						// one of those responses has been parsed.
						text.setValue(DictListUtils.findTextByValue(DataManager.getInstance()
								.getMaritalStatusDC(), value.toString()));
					}
					//文化程度
					else if ("educationLevel".equalsIgnoreCase(key)){
						text.setValue(DictListUtils.findTextByValue(DataManager.getInstance().getEducationLevelDC(), value.toString()));
					}
					//政治面貌
					else if ("jtPolitics".equalsIgnoreCase(key)){
						text.setValue(DictListUtils.findTextByValue(DataManager.getInstance().getJtPoliticsDC(), value.toString()));
					}

					else {
						text.setValue(StringUtil.nullToEmpty(value.toString()));
					}
				} else if (view instanceof ImageView) {
					// Only an ImageView tagged "partyIndividual.picUrl" is loaded; images with
					// other tags are left unchanged.
					ImageView imageView = (ImageView) view;
					if ("partyIndividual.picUrl".equalsIgnoreCase((String) imageView.getTag())) {
						ImageHelper.displayImage(FileUtils.normalizeUrl(value.toString()), imageView);
					}
				}
			}
		}
	}


	/**
	 * Writes a string into a tagged view. Yes/no flag tags are translated through string arrays,
	 * and a "visitPhotoUrl" ImageView is made visible and loaded.
	 */
	private void fillString(View view, String value) {
		if (value != null) {
			if (view instanceof ExpandText) {
				ExpandText text = (ExpandText) view;

				String tag = String.valueOf(text.getTag());
				// isViolence, isTreat and isInLow use the yes/no array and isTroubleHistory uses
				// the have/none array, so these tags expect raw codes rather than labels.
				if ("isViolence".equalsIgnoreCase(tag) || "isTreat".equalsIgnoreCase(tag)
						|| "isInLow".equalsIgnoreCase(tag)) {
					text.setValue(DictListUtils.lookupTextFromArray(mActivity, R.array.array_yes_and_no, value));
				} else if("isTroubleHistory".equalsIgnoreCase(tag)) {
					text.setValue(DictListUtils.lookupTextFromArray(mActivity, R.array.array_have_and_no, value));
				}
				else {
					text.setValue(StringUtil.nullToEmpty(value));
				}
			} else if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				if ("visitPhotoUrl".equalsIgnoreCase((String) imageView.getTag())) {
					imageView.setVisibility(View.VISIBLE);
					ImageLoadManager.getInstance().displayImage(mActivity, imageView, FileUtils.normalizeUrl(value.toString()));
				}
			}
		}
	}

	/*
	 * 通用方法 字典项翻译
	 */
	private void translateDict(String key,JSONObject data,List<SpinnerItem> dataList){
		// Replaces data[key] with the dictionary text for its current value. Nothing changes when
		// data is null or the dictionary is empty.
		if(data != null){
			if(dataList.size()>0){
				try {
					data.put(key, DictListUtils.findTextByValue(dataList,
							JsonUtil.getStringOrEmpty(data, key)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Centered dialog that shows one record map in its own content_view, using the outer
	 * activity's fillFields.
	 */
	public class VisitItemDialog extends Dialog {
		Context context;

		TextView titleText;

		ImageButton closeButton;
		LinearLayout contentView;

		Map<String, Object> recordData;

		public VisitItemDialog(Context context, Map<String, Object> recordData) {
			// The custom style is applied in the constructor, and the layout is set before any
			// lookups so that initViews can find its views.
			super(context, R.style.CustomDialogStyle);
			this.setContentView(R.layout.impopulation_detail_visit_listitem);

			this.context = context;
			this.recordData = recordData;

			Window w = this.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.gravity = Gravity.CENTER;
			w.setAttributes(lp);
			initViews(context);
		}

		private void initViews(Context context) {
			contentView = (LinearLayout) findViewById(R.id.content_view);
			this.closeButton = (ImageButton) findViewById(R.id.close);
			this.closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			contentView = (LinearLayout) findViewById(R.id.content_view);
			// The record is filled unless the screen was opened with "popu", except when "popurel"
			// is also present.
			if(!ImPopuLationDetailActivity.this.getIntent().hasExtra("popu") || ImPopuLationDetailActivity.this.getIntent().hasExtra("popurel")){
				fillFields(recordData, contentView);
			}
		}
	}
}
