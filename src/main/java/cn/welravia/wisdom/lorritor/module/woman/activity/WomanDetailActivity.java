/*
 * Shows and edits one person's record, keyed by the ciRsId extra. initData loads the base record
 * into both a read-only layout and an edit form, and keeps a snapshot of the form for change
 * checks. Picking a tag in WomanInfoActivity returns to onActivityResult. It hides every panel,
 * shows the one for that tag and starts the matching RsInfoBo request. The callbacks then fill
 * that panel or refill the shared listData behind detailListView. The footer button and the title
 * edit button switch between reading and editing, and saveInfo submits the form and reloads the
 * record.
 */
package cn.welravia.wisdom.lorritor.module.woman.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.rsinfo.RsInfoBo;
import net.RequestError;
import app.dispute.adapter.MapListAdapter;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 育妇详情
 * 
 */
public class WomanDetailActivity extends BaseActivity {
	/**
	 * Tag values arrive as the "infoTag" extra and onActivityResult also parses them as int. The
	 * digits double as indexes: 0 to 2 pick their own panel in contentViews, and 3 to 9 all share
	 * the list view.
	 */
	public static final String TYPE_BASIC = "0"; // 基本信息
	public static final String TYPE_HONOR = "1"; // 光荣证信息
	public static final String TYPE_SPOUSE = "2"; // 配偶信息
	public static final String TYPE_CHILD = "3"; // 子女信息
	public static final String TYPE_MARRIAGE = "4"; // 婚姻信息
	public static final String TYPE_PREGNANCY = "5"; // 妊娠信息
	public static final String TYPE_CONTRACEPT = "6"; // 节育避孕信息
	public static final String TYPE_BIRTH = "7"; // 生育证信息
	public static final String TYPE_ILLEGAL = "8"; // 违规征收信息
	public static final String TYPE_DCHECK = "9"; // 双查信息

	/**
	 * Replaced in saveInfo by the collected edit form and sent as the submit payload, with the ids
	 * and area added.
	 */
	protected Map<String, String> formValues = new HashMap<String, String>();// 用于保存表单域

	private MapListAdapter adapter;
	private DrawerLayout drawerLayout; // 侧拉功能块
	private ListView detailListView;
	private Button menuButton; // 侧拉按钮
	private RsInfoBo api;
	private BaseTitleView titleView;
	private ExpandGridSpinner areaSpinner;
	private LinearLayout menuLayout; // 功能块对象
	private LinearLayout contentLayout; // 基本信息
	private LinearLayout editContentLayout; // 编辑
	private LinearLayout honorLayout; // 光荣证信息
	private LinearLayout spouseLayout; // 配偶信息
	private TextView noDataView;

	private ImageView photoView; // 照片
	private View contentView;
	private View editContentView;
	private View honorContentView;
	private View spouseContentView;
	private AnimationSet showAnimation;
	private AnimationSet hideAnimation;
	private ImageView editButton;
	private boolean isAdding;
	private boolean isEditing;
	/**
	 * onActivityResult recomputes this only when the form or the snapshot has entries; otherwise
	 * the last result stands.
	 */
	private boolean isDataChanged;
	/**
	 * Snapshot of the edit form, taken at the end of each base load; isFormChanged compares
	 * against it. It is empty until the first base response arrives.
	 */
	private Map<String, String> originalValues = new HashMap<String, String>();
	/**
	 * A single row list backs every list tag. Each tag switch creates a new MapListAdapter over
	 * this same instance, and the callback of the latest list request clears it before refilling.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	/**
	 * The callback of the most recent list request. Each list callback compares itself with this
	 * field and drops a response that arrives after another list tag was picked.
	 */
	private ResponseCallback listCallback;

	/**
	 * Comes from the intent and keys every request; ciFpId below is read from the base detail and
	 * sent back on save.
	 */
	private String ciRsId;
	private String ciFpId;
	/**
	 * Filled in initViews in a fixed order: 0 is the read-only base view, 1 honor, 2 spouse and 3
	 * the shared list. onActivityResult indexes it by tag number.
	 */
	private List<View> contentViews = new ArrayList<View>();

	@Override
	protected void initViews() {
		titleView = (BaseTitleView) findViewById(R.id.title);
		// Replaced by each tag's title in onActivityResult.
		titleView.setTitletText("计生基本信息");
		// With the "popu" extra the edit button starts hidden, though onActivityResult shows it
		// again whenever tag 0 is chosen.
		if (getIntent().hasExtra("popu")) {
			titleView.setRightButtonVisibility(View.GONE);
		}
		titleView.setRightButtonImage(R.drawable.head_edit_btn);
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches to editing only when the edit form is not already on screen, so
				// repeated taps don't restart the fade-in.
				if (!editContentView.isShown()) {
					showEditView();
					isEditing = true;
				}

			}
		});
		noDataView = (TextView) findViewById(R.id.list_nodata);
		DetailFooterView footView = (DetailFooterView) findViewById(R.id.foot);
		footView.setRightButtonVisibility(View.GONE);
		// The footer's left button is the save entry. SaveClickListener either opens the edit form
		// or asks whether to save it.
		footView.setLeftButtonOnClickListener(new SaveClickListener());
		photoView = (ImageView) findViewById(R.id.photo); // 照片
		contentView = findViewById(R.id.content);
		editContentView = findViewById(R.id.content_edit);
		honorContentView = findViewById(R.id.honor_content);
		spouseContentView = findViewById(R.id.spouse_content);
		detailListView = (ListView) findViewById(R.id.detail_list);
		
		//顺序不能变
		contentViews.add(contentView);
		contentViews.add(honorContentView);
		contentViews.add(spouseContentView);
		// The list view goes last, at index 3, because every list tag from 3 to 9 reuses it.
		contentViews.add(detailListView);

		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		editContentLayout = (LinearLayout) findViewById(R.id.content_edit_layout);
		honorLayout = (LinearLayout) findViewById(R.id.honor_layout);
		spouseLayout = (LinearLayout) findViewById(R.id.spouse_layout);
		initSpinners(); //初始化下拉框
		
		menuButton = (Button) findViewById(R.id.woman_menu_btn);
		// Keeps the menu button drawn above its siblings so it stays tappable over the drawer
		// content.
		menuButton.bringToFront();
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// drawerLayout is assigned below, but this only runs on a click, after initViews
				// has finished.
				drawerLayout.openDrawer(Gravity.LEFT);
			}
		});
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		// A transparent scrim leaves the content fully visible while the menu is open.
		drawerLayout.setScrimColor(Color.TRANSPARENT);
		drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		});
		// Shared fades: a 200 ms fade-in for views being shown and a 300 ms fade-out for views
		// being hidden. The same AnimationSet objects are started on several views.
		showAnimation = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(200L);
		showAnimation.addAnimation(alphaAnimation);
		hideAnimation = new AnimationSet(true);
		AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation1.setDuration(300L);
		hideAnimation.addAnimation(alphaAnimation1);
		editButton = (ImageView) findViewById(R.id.btn_cz); // 类型
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, WomanInfoActivity.class);
				// Request code 1 is the only one onActivityResult handles; the chosen tag comes
				// back as the "infoTag" extra.
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * 初始化下拉框
	 */
	private void initSpinners() {
		areaSpinner = (ExpandGridSpinner) findViewById(R.id.areaName);
		ExpandSpinner manageTypeSpinner = (ExpandSpinner) findViewById(R.id.manageType);
		ExpandSpinner isOnlyChildSpinner = (ExpandSpinner) findViewById(R.id.isOnlyChild);
		ExpandSpinner isGeSpinner = (ExpandSpinner) findViewById(R.id.isGe);
		
		// Options for manageType come from the shared DataManager; the other two spinners use
		// static string arrays.
		manageTypeSpinner.populate(DataManager.getInstance().getManageType(), true);
		isOnlyChildSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
		isGeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_isGe));
		
		// Default choices, selected by display text before any record is loaded.
		isOnlyChildSpinner.setSelectedByText("否");
		isGeSpinner.setSelectedByText("不需要");
	}

	@Override
	protected void initData() {
		api = new RsInfoBo(context);

		// Without a ciRsId extra nothing is loaded, and ciRsId stays null for later requests.
		if (getIntent().hasExtra("ciRsId")) {
			ciRsId = getIntent().getStringExtra("ciRsId");
			loadBasicInfo();
			// The "isAdd" extra opens straight into editing, so the first footer tap asks whether
			// to save.
			if (getIntent().hasExtra("isAdd")) {
				showEditView();
				isAdding = true;
				isEditing = true;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns without data are ignored, as are other request codes.
		if (requestCode == 1 && data != null) {
			String infoTag = data.getStringExtra("infoTag");
			// A missing or non-numeric tag makes Integer.valueOf throw NumberFormatException.
			int type = Integer.valueOf(infoTag);
			Map<String, String> map = FormDataCollector.collectValues(editContentLayout);
			// Compares the current edit form with the snapshot from the last base load. Only keys
			// in the snapshot count (see isFormChanged).
			if (!map.isEmpty() || !originalValues.isEmpty()) {
				isDataChanged = isFormChanged(originalValues, map);
			}
			// While unsaved edits remain, the user stays on the current panel and sees only a
			// warning.
			if (isDataChanged) {
				TipsToast.showShortWarning(context, "请先保存信息!");
			} else {
				hideNoData();
				for(View view : contentViews){
					view.setVisibility(View.GONE);
				}
				// Tags 0, 1 and 2 show the panel at the same index, and tags 3 to 9 all use index
				// 3. For example, tag "5" gives type 5, so the list view is emptied and shown.
				if(type < 3){
					
					contentViews.get(type).startAnimation(showAnimation);
					contentViews.get(type).setVisibility(View.VISIBLE);
				}else{
					// Clears the old rows so the new tag's adapter starts empty while its request
					// runs.
					listData.clear();
					contentViews.get(3).startAnimation(showAnimation);
					contentViews.get(3).setVisibility(View.VISIBLE);
				}
				// Hides the edit form if editing was in progress; the TYPE_BASIC branch below
				// brings it back.
				if(isEditing)
					editContentView.setVisibility(View.GONE);
				
				//显示加载框
				DialogHelper.showLoading(context);
				// Each branch's response callback dismisses this dialog. The editing case of
				// TYPE_BASIC sends no request and dismisses it at once.
				if (TYPE_BASIC.equals(infoTag)) {// 基本信息
					titleView.setTitletText("计生信息");
					if (isEditing) { // 编辑状态
						DialogHelper.dismissLoading(context);
						// Editing resumes without a reload, so the form keeps the values the user
						// had typed.
						showEditView();
					} else {
						loadBasicInfo();// 加载基本信息
					}
				} else if (TYPE_HONOR.equals(infoTag)) {// 光荣证信息
					// Honor and spouse fill fixed layouts instead of listData, and their callbacks
					// are not recorded in listCallback.
					titleView.setTitletText("光荣证信息");

					// 请求数据
					api.loadRsUnit(ciRsId, new HonorCallback(context));
				} else if (TYPE_SPOUSE.equals(infoTag)) {// 配偶信息
					titleView.setTitletText("配偶信息");
					api.loadRsHistory(ciRsId, new SpouseCallback(context));
				} else if (TYPE_CHILD.equals(infoTag)) {// 子女信息
					titleView.setTitletText("子女信息");
					// Each list tag builds a new adapter over the same listData with its own row
					// layout. Its item click handler gets the matching detail layout.
					adapter = new MapListAdapter(context, listData, R.layout.woman_detail_child_item);
					detailListView.setAdapter(adapter);
					detailListView.setOnItemClickListener(new ItemClickHandler(R.layout.woman_detail_child_content));// 弹出个人详细信息列表
					// listCallback is assigned before the request is sent, so the response finds
					// itself current unless another list tag is picked first.
					api.loadRsOwner(ciRsId, listCallback = new ChildListCallback(context));
				} else if (TYPE_MARRIAGE.equals(infoTag)) {// 婚姻信息
					titleView.setTitletText("婚姻信息");
					adapter = new MapListAdapter(context, listData, R.layout.woman_detail_woman_marriage_item);
					detailListView.setAdapter(adapter);
					// Marriage and pregnancy rows have no detail popup, so any handler left from a
					// previous tag is removed.
					detailListView.setOnItemClickListener(null);
					api.loadRsMember(ciRsId, listCallback = new MarriageListCallback(context));
				} else if (TYPE_PREGNANCY.equals(infoTag)) {// 妊娠信息
					titleView.setTitletText("妊娠信息");
					adapter = new MapListAdapter(context, listData, R.layout.woman_detail_pregnancy_item);
					detailListView.setAdapter(adapter);
					detailListView.setOnItemClickListener(null);
					api.loadRsStatus(ciRsId, listCallback = new PregnancyListCallback(context));
				} else if (TYPE_CONTRACEPT.equals(infoTag)) {// 节育避孕信息
					titleView.setTitletText("节育避孕信息");
					adapter = new MapListAdapter(context, listData, R.layout.woman_detail_contracept_item);
					detailListView.setAdapter(adapter);
					detailListView.setOnItemClickListener(new ItemClickHandler(R.layout.woman_detail_contracept_content));// 弹出个人详细信息列表
					api.loadRsAttach(ciRsId, listCallback = new ContraceptListCallback(context));
				} else if (TYPE_BIRTH.equals(infoTag)) {// 生育证信息
					titleView.setTitletText("生育证信息");
					adapter = new MapListAdapter(context, listData, R.layout.woman_detail_birth_item);
					detailListView.setAdapter(adapter);
					detailListView.setOnItemClickListener(new ItemClickHandler(R.layout.woman_detail_birth_content));// 弹出个人详细信息列表
					api.loadRsPlan(ciRsId, listCallback = new BirthListCallback(context));
				} else if (TYPE_ILLEGAL.equals(infoTag)) {// 违规征收信息
					titleView.setTitletText("违规征收信息");
					adapter = new MapListAdapter(context, listData, R.layout.woman_detail_illegal_item);
					detailListView.setAdapter(adapter);
					detailListView.setOnItemClickListener(new ItemClickHandler(R.layout.woman_detail_illegal_content));// 弹出个人详细信息列表
					api.loadRsMeter(ciRsId, listCallback = new IllegalListCallback(context));
				} else if (TYPE_DCHECK.equals(infoTag)) {// 双查信息
					titleView.setTitletText("双查信息");
					adapter = new MapListAdapter(context, listData, R.layout.woman_detail_dcheck_item);
					detailListView.setAdapter(adapter);
					detailListView.setOnItemClickListener(new ItemClickHandler(R.layout.woman_detail_dcheck_content));// 弹出个人详细信息列表
					api.loadRsAudit(ciRsId, listCallback = new CheckListCallback(context));
				}
				// The title edit button is visible only on the base tag, type 0.
				if (type == 0) {
					titleView.setRightButtonVisibility(View.VISIBLE);//编辑按钮显示
				}else{
					titleView.setRightButtonVisibility(View.GONE);//编辑按钮隐藏
				}
			}
		}
	}
	
	/**
	 * Requests the base record and fills two layouts from one detail object. The edit form is
	 * filled first with raw values, then the read-only view after the yes/no codes are replaced by
	 * text. The order matters because detail.put changes the object the edit form was filled from.
	 * Called from initData, from tag 0 when not editing, and after a successful save.
	 */
	private void loadBasicInfo(){
		api.loadRsBase(ciRsId, new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String response) {
				JSONObject json;
				try {
					json = new JSONObject(response);
					JSONObject data = (JSONObject) json.get("data");
					//头像url
					String picUrl = data.getString("domain") + data.getString("picUrl");
					picUrl = FileUtils.normalizeUrl(picUrl);
					ImageHelper.displayImage3(picUrl, photoView);
					
					JSONObject detail = data.getJSONObject("detail");
					
					// Kept for saveInfo, which sends it back with the form.
					ciFpId = StringUtil.nullToEmpty(detail.getString("ciFpId"));
					
					FormDataCollector.setValuesFromJson(editContentLayout, detail);
					
					String areaName = StringUtil.nullToEmpty(detail.getString("areaName"));
					if(!"".equals(areaName)){ // 网格信息
						// An empty area name leaves the spinner's text as it was.
						areaSpinner.setText(areaName);
					}
					
					String isOnlyChild = StringUtil.nullToEmpty(detail.getString("isOnlyChild"));
					// Only "1" shows 是; any other value shows 否. For example, "0" and "" both
					// become 否. isGe below follows the same rule.
					if("1".equals(isOnlyChild)){
						detail.put("isOnlyChild", "是");
					}else{
						detail.put("isOnlyChild", "否");
					}
					
					String isGe = StringUtil.nullToEmpty(detail.getString("isGe"));
					if("1".equals(isGe)){
						detail.put("isGe", "是");
					}else{
						detail.put("isGe", "否");
					}
					
					// The read view now gets the text form of the two flags, while the edit form
					// kept the codes.
					FormDataCollector.setValuesFromJson(contentLayout, detail);
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					//关闭加载框
					DialogHelper.dismissLoading(context);
					// In finally, so the snapshot is retaken even after a parse failure and
					// matches whatever the edit form now holds.
					originalValues = FormDataCollector.collectValues(editContentLayout);
				}
			}
		});
	}

	/**
	 * 内容view
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.woman_detail;
	}

	/**
	 * 比较表单是否发生改变
	 * 
	 * @param original
	 * @param changed
	 * @return true表示发生改变,否则没有改变
	 */
	private boolean isFormChanged(Map<String, String> original, Map<String, String> changed) {
		// Only keys of the original map are checked, and null and missing values both read as
		// empty. For example, original {a=1} against changed {a=1, b=2} gives false, while {a=1}
		// against {} gives true.
		for (String key : original.keySet()) {
			String originalValue = StringUtil.nullToEmpty(original.get(key));
			String changedValue = StringUtil.nullToEmpty(changed.get(key));
			if (!originalValue.equals(changedValue)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取字典值（用于显示）
	 * 
	 * @param map 要填充数据的map
	 * @param dataKey 
	 * @param detail
	 * @param data
	 */
	private void putDictValue(Map<String, Object> map, String dataKey, JSONObject detail, List<SpinnerItem> data) {

		// Returns without touching the map when there is no detail object or the dictionary is
		// empty, so any value already in the map stays.
		if (detail == null || data.size()<=0) {
			return;
		}
		try {
			// Looks up the display text for the record's code under the same key and overwrites
			// the map entry; a missing code is read as empty.
			map.put(dataKey, DictListUtils.findTextByValue(data, JsonUtil.getStringOrEmpty(detail, dataKey)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示没有数据的提示
	 */
	private void showNoData(){
		noDataView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏没有数据的提示
	 */
	private void hideNoData(){
		noDataView.setVisibility(View.GONE);
	}
	
	/**
	 * 编辑
	 */
	private void showEditView() {
		
		// Fades the edit form in and the read view out; showContentView does the reverse.
		editContentView.startAnimation(showAnimation);
		editContentView.setVisibility(View.VISIBLE);
		contentView.startAnimation(hideAnimation);
		contentView.setVisibility(View.GONE);
	}
	/**
	 * 显示基本信息
	 */
	private void showContentView() {
		contentView.startAnimation(showAnimation);
		contentView.setVisibility(View.VISIBLE);
		editContentView.startAnimation(hideAnimation);
		editContentView.setVisibility(View.GONE);
		
	}

	/**
	 * 保存信息
	 */
	private void saveInfo() {
		// Every path of the response callback below dismisses this dialog.
		DialogHelper.showLoading(context);
		// isEditing is cleared before the request and set again if saving fails, so the edits can
		// still be submitted.
		isEditing = false;
		// 获取数据
		formValues = FormDataCollector.collectValues(editContentLayout);
		// The record ids and the area from the grid spinner are added on top of the collected form
		// fields, replacing form values with the same keys.
		formValues.put("ciRsId", ciRsId);
		formValues.put("ciFpId", ciFpId);
		formValues.put("areaName", areaSpinner.getGridName());
		formValues.put("areaCode", areaSpinner.getInfoOrgCode());
		api.submitRsExtra(formValues, new ResponseCallback(context) {
			
			@Override
			protected void onSuccess2(String response) {
				String resultCode = null;
				try {
					JSONObject json = new JSONObject(response);
					JSONObject data = (JSONObject) json.get("data");
					// A response that can't be parsed leaves resultCode null, which counts as
					// failure below.
					resultCode = data.getString("resultCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only "0" is success.
				if("0".equals(resultCode)){
					TipsToast.showShortSuccess(context, "操作成功!");
					// On success the read view is shown and the base record is reloaded, which
					// also refreshes the snapshot. DataMgr's refresh flag is set.
					showContentView();// 显示基本信息
					//刷新信息
					loadBasicInfo();
					DataMgr.getInstance().setRefreshList(true);

				}else{
					TipsToast.showShortError(context, "操作失败");
					// Puts the form back into editing state so the next footer tap offers to save
					// again.
					isEditing = true;
					// 关闭加载框
					DialogHelper.dismissLoading(context);
				}
				// 关闭加载框
				DialogHelper.dismissLoading(context);
			}

			@Override
			public void onError(RequestError error) {
				super.onError(error);
				// Same reset on a request error.
				isEditing = true;
				// 关闭加载框
				DialogHelper.dismissLoading(context);
			}
		
			
		});
	}

	/**
	 * 保存点击事件
	 * 
	 */
	class SaveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The confirm dialog appears only when isEditing was set by the title button, by the
			// "isAdd" extra or by an earlier tap. Cancel returns to the read-only view without saving.
			if (isEditing) {
				DialogHelper.showConfirm(context, "提示", "是否保存信息？", "确认", "取消", new DialogHelper.DialogClickListener() {

					@Override
					public void onClick3(DialogInterface di, int which) {
						// Confirm submits the form; saveInfo handles the loading dialog and the
						// result.
						saveInfo();
					}
				}, new DialogHelper.DialogClickListener() {

					@Override
					public void onClick3(DialogInterface di, int which) {
						di.dismiss();
						showContentView();
					}
				});
			} else {// 非编辑状态
				showEditView();

			}
			// This runs on every tap, before the dialog is answered. After the non-editing branch,
			// the next tap takes the confirm path.
			isEditing = !isEditing;
		}
	}

	/**
	 * 弹出详细信息类
	 * 
	 */
	public class DetailDialog {

		Context context; // 上下文对象 
		AlertDialog dialog; // 警告框对象
		BaseTitleView titleView; // 标题控件
		LinearLayout contentLayout; // 内容控件
		Map<String, Object> data;

		/**
		 * Builds and shows a read-only popup for one list row. The inflated view is set on the
		 * dialog, then after show() the window's content is replaced with the same layout, and
		 * title and content are looked up in the window. The left title button is hidden and the
		 * right one closes the popup.
		 */
		public DetailDialog(Context context, int layoutId, Map<String, Object> data) {
			this.context = context;
			dialog = new AlertDialog.Builder(context).create();
			dialog.setView(LayoutInflater.from(WomanDetailActivity.this.context).inflate(layoutId, null));
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(layoutId); // 设置对话框界面
			
			titleView = (BaseTitleView) window.findViewById(R.id.title); // 标题
			titleView.setLeftButtonVisibility(View.GONE);
			titleView.setTitletText("详细信息");
			titleView.setRightButtonImage(R.drawable.head_delete_btn);
			titleView.setRightButtonOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only closes the popup; nothing in the activity changes.
					dismiss();
					
				}
			});
			
			contentLayout = (LinearLayout) window.findViewById(R.id.content);

			this.data = data;
			try {
				// The row map becomes a JSONObject so FormDataCollector can fill the layout by
				// key. Any failure is printed, and the popup stays open unfilled.
				JSONObject json = new JSONObject(data);
				fillData(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 填充数据
		 * 
		 * @param json
		 */
		public void fillData(JSONObject json) {
			FormDataCollector.setValuesFromJson(contentLayout, json);
		}

		/**
		 * 关闭弹出框
		 */
		public void dismiss() {
			dialog.dismiss();
		}
	}

	/**
	 * 点击项目按钮处理类
	 * 
	 */
	class ItemClickHandler implements AdapterView.OnItemClickListener {
		private int layoutId;

		public ItemClickHandler(int layoutId) {
			this.layoutId = layoutId;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes listData directly, the same list the adapter draws its rows from.
			new DetailDialog(context, layoutId, listData.get(position));
		}
	}

	/**
	 * 光荣证信息
	 *
	 */
	class HonorCallback extends ResponseCallback{

		public HonorCallback(Context context) {
			super(context);
			
		}
		
		/**
		 * 处理请求结果
		 */
		@Override
		protected void onSuccess2(String response) {
			// Fills the honor panel from data.item. When item is missing or null, the panel keeps
			// its previous contents.
			JSONObject json;
			try {
				json = new JSONObject(response);
				JSONObject data = json.getJSONObject("data");
				if (data.has("item") && !data.isNull("item")) {
					JSONObject item = data.getJSONObject("item");
					//是否有效
					if(item.has("isValid")){
						// Only a string "0" shows 无效; any other present value shows 有效. An absent
						// key is left alone.
						if("0".equals(item.get("isValid"))){
							item.put("isValid", "无效");
						}else{
							item.put("isValid", "有效");
						}
					}
					//是否奖励
					if(item.has("isRewarded")){
						// Same rule for the reward flag: "0" shows 未奖励, anything else 已奖励.
						if("0".equals(item.get("isRewarded"))){
							item.put("isRewarded", "未奖励");
						}else{
							item.put("isRewarded", "已奖励");
						}
					}

					FormDataCollector.setValuesFromJson(honorLayout, item);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} finally{
				// 关闭加载框
				DialogHelper.dismissLoading(context);
			}
			
		}
		/**
		 * 错误处理
		 */
		@Override
		public void onError(RequestError error){
			
			// Each callback in this class family handles errors the same way: print the error,
			// show a read error toast, and dismiss the loading dialog.
			error.printStackTrace();
			TipsToast.showShortError(context, "读取错误!");
			// 关闭加载框
			DialogHelper.dismissLoading(context);
		}
	}
	
	/**
	 * 配偶信息
	 *
	 */
	class SpouseCallback extends ResponseCallback{

		public SpouseCallback(Context context) {
			super(context);
			
		}
		
		/**
		 * 处理请求结果
		 */
		@Override
		protected void onSuccess2(String response) {
			JSONObject json;
			try {
				json = new JSONObject(response);
				JSONObject data = json.getJSONObject("data");
				// The education dictionary arrives with the response and is stored in DataManager,
				// then read back to turn the code into text.
				List<SpinnerItem> dictData = DictListUtils.parseItemsFromObject(data, "spouseEducation");
				DataManager.getInstance().setEducationLevelDC(dictData);
				if (data.has("item") && !data.isNull("item")) {
					JSONObject item = data.getJSONObject("item");
					// The two yes/no flags are converted only inside this branch, so without
					// spouseEducation they reach the layout as raw codes.
					if(item.has("spouseEducation")){
						String spouseEducationValue = StringUtil.nullToEmpty(item.getString("spouseEducation"));
						String spouseEducationText = DictListUtils.findTextByValue(DataManager.getInstance().getEducationLevelDC(), spouseEducationValue);
						item.put("spouseEducation", spouseEducationText);
						
						String isSpouseLocal = StringUtil.nullToEmpty(item.getString("isSpouseLocal"));
						// Only "1" shows 是; anything else shows 否. isSpouseOne below follows the
						// same rule.
						if("1".equals(isSpouseLocal)){
							item.put("isSpouseLocal", "是");
						}else{
							item.put("isSpouseLocal", "否");
						}
						
						String isSpouseOne = StringUtil.nullToEmpty(item.getString("isSpouseOne"));
						if("1".equals(isSpouseOne)){
							item.put("isSpouseOne", "是");
						}else{
							item.put("isSpouseOne", "否");
						}
					}
					FormDataCollector.setValuesFromJson(spouseLayout, item);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}finally {
				
				// 关闭加载框
				DialogHelper.dismissLoading(context);
			}
			
		}
		/**
		 * 错误处理
		 */
		@Override
		public void onError(RequestError error){
			
			error.printStackTrace();
			TipsToast.showShortError(context, "读取错误!");
			// 关闭加载框
			DialogHelper.dismissLoading(context);
		}
	}
	
	/**
	 * 子女信息
	 */
	class ChildListCallback extends ResponseCallback{

		public ChildListCallback(Context context) {
			super(context);
			
		}
		
		/**
		 * 处理请求结果
		 */
		@Override
		protected void onSuccess2(String response) {
			// A stale response returns here without touching listData or the loading dialog.
			if (this != listCallback) return;
			// Cleared before parsing, so a failed parse leaves none of the old rows in listData.
			listData.clear();
			JSONObject json;
			try {
				json = new JSONObject(response);
				JSONObject data = json.getJSONObject("data");
				JSONArray list = data.getJSONArray("itemList");
				
				// Dictionaries are stored before the loop because putDictValue reads them back
				// from DataManager.
				List<SpinnerItem> childPropertyDict = DictListUtils.parseItemsFromObject(data, "childProperty");
				DataManager.getInstance().setChildProperty(childPropertyDict);
				List<SpinnerItem> nonPoliticalTypeDict = DictListUtils.parseItemsFromObject(data, "nonPoliticalType");
				DataManager.getInstance().setNonPoliticalType(nonPoliticalTypeDict);
				List<SpinnerItem> isPoliticalDict = DictListUtils.parseItemsFromObject(data, "isPolitical");
				DataManager.getInstance().setIsPolitical(isPoliticalDict);
				
				// isNull(0) is true for an empty array as well as for a null first entry, so both
				// cases show the no-data text.
				if (!list.isNull(0)) {
					hideNoData();
					for (int i = 0; i < list.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject object = (JSONObject) list.get(i);

						map.put("childOrder", StringUtil.nullToEmpty(object.getString("childOrder")));// 胎次
						map.put("childName", StringUtil.nullToEmpty(object.getString("childName"))); // 儿童姓名
						map.put("childBirthday", StringUtil.nullToEmpty(object.getString("childBirthday")));// 儿童出生日期
						map.put("childBirthPlace", StringUtil.nullToEmpty(object.getString("childBirthPlace")));// 出生地
						map.put("childRemark", StringUtil.nullToEmpty(object.getString("childRemark")));// 备注
						map.put("loginDate", StringUtil.nullToEmpty(object.getString("loginDate")));// 登记日期
						map.put("childCard", StringUtil.nullToEmpty(object.getString("childCard")));// 身份证
						map.put("changeDate", StringUtil.nullToEmpty(object.getString("changeDate")));// 异动日期
						// Holds the server's gender text for now. putDictValue below replaces it
						// with the lookup of childGender when that dictionary is non-empty.
						map.put("childGender", StringUtil.nullToEmpty(object.getString("childGenderCN")));// 儿童性别

						putDictValue(map, "childProperty", object, DataManager.getInstance().getChildProperty());
						putDictValue(map, "nonPoliticalType", object, DataManager.getInstance().getNonPoliticalType());
						putDictValue(map, "isPolitical", object, DataManager.getInstance().getIsPolitical());
						putDictValue(map, "childGender", object, DataManager.getInstance().getChildGender());
						
						listData.add(map);
					}
					// The adapter holds this same listData, so this redraws the filled rows.
					adapter.notifyDataSetChanged();
				} else {
					showNoData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally {
				// 关闭加载框
				DialogHelper.dismissLoading(context);
			}
			
		}
		
		/**
		 * 错误处理
		 */
		@Override
		public void onError(RequestError error){
			
			error.printStackTrace();
			TipsToast.showShortError(context, "读取错误!");
			// 关闭加载框
			DialogHelper.dismissLoading(context);
		}
	}
	
	/**
	 * 婚姻信息
	 */
	class MarriageListCallback extends ResponseCallback{

		public MarriageListCallback(Context context) {
			super(context);
			
		}
		
		/**
		 * 处理请求结果
		 */
		@Override
		protected void onSuccess2(String response) {
			if (this != listCallback) return;
			listData.clear();
			JSONObject json;
			try {
				json = new JSONObject(response);
				JSONObject data = json.getJSONObject("data");
				JSONArray list = data.getJSONArray("itemList");
				
				// Only marriageStatus goes through a dictionary; the other fields are copied as
				// text.
				List<SpinnerItem> marriageStatusDict = DictListUtils.parseItemsFromObject(data, "marriageStatus");
				DataManager.getInstance().setMarriageStatus(marriageStatusDict);
				if (!list.isNull(0)) {
					hideNoData();
					for (int i = 0; i < list.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject object = (JSONObject) list.get(i);

						map.put("marriageDate", StringUtil.nullToEmpty(object.getString("marriageDate")));// 婚姻日期
						map.put("loginDate", StringUtil.nullToEmpty(object.getString("loginDate"))); // 登记日期
						map.put("changeDate", StringUtil.nullToEmpty(object.getString("changeDate")));// 异动日期
						map.put("remark", StringUtil.nullToEmpty(object.getString("remark")));// 备注
						
						
						putDictValue(map, "marriageStatus", object, DataManager.getInstance().getMarriageStatus());
						
						listData.add(map);
					}
					adapter.notifyDataSetChanged();
				} else {
					showNoData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally {
				// 关闭加载框
				DialogHelper.dismissLoading(context);
			}
			
		}
		
		/**
		 * 错误处理
		 */
		@Override
		public void onError(RequestError error){
			
			error.printStackTrace();
			TipsToast.showShortError(context, "读取错误!");
			// 关闭加载框
			DialogHelper.dismissLoading(context);
		}
	}
	
	/**
	 * 妊娠信息
	 */
	class PregnancyListCallback extends ResponseCallback{

		public PregnancyListCallback(Context context) {
			super(context);
			
		}
		
		/**
		 * 处理请求结果
		 */
		@Override
		protected void onSuccess2(String response) {
			if (this != listCallback) return;
			listData.clear();
			JSONObject json;
			try {
				json = new JSONObject(response);
				JSONObject data = json.getJSONObject("data");
				JSONArray list = data.getJSONArray("itemList");

				// No dictionaries here: every field is copied as text through
				// StringUtil.nullToEmpty.
				if (!list.isNull(0)) {
					hideNoData();
					for (int i = 0; i < list.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject object = (JSONObject) list.get(i);
						
						map.put("checkDate", StringUtil.nullToEmpty(object.getString("checkDate")));// 检查日期
						map.put("pregnantWeek", StringUtil.nullToEmpty(object.getString("pregnantWeek")));// 妊娠周数
						map.put("pregnancyResult", StringUtil.nullToEmpty(object.getString("pregnancyResult")));// 妊娠结果
						map.put("pregnancyFinishPlace", StringUtil.nullToEmpty(object.getString("pregnancyFinishPlace")));// 地点
						map.put("pregnancyFinishDate", StringUtil.nullToEmpty(object.getString("pregnancyFinishDate")));// 妊娠完成日期
						map.put("loginDate", StringUtil.nullToEmpty(object.getString("loginDate"))); // 登记日期
						map.put("changeDate", StringUtil.nullToEmpty(object.getString("changeDate")));// 异动日期
						
						
						listData.add(map);
					}
					adapter.notifyDataSetChanged();
				} else {
					showNoData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally {
				// 关闭加载框
				DialogHelper.dismissLoading(context);
			}
			
		}
		
		/**
		 * 错误处理
		 */
		@Override
		public void onError(RequestError error){
			
			error.printStackTrace();
			TipsToast.showShortError(context, "读取错误!");
			// 关闭加载框
			DialogHelper.dismissLoading(context);
		}
	}
	
	/**
	 * 节育避孕信息
	 */
	class ContraceptListCallback extends ResponseCallback{

		public ContraceptListCallback(Context context) {
			super(context);
			
		}
		
		/**
		 * 处理请求结果
		 */
		@Override
		protected void onSuccess2(String response) {
			
			if (this != listCallback) return;
			listData.clear();
			JSONObject json;
			try {
				json = new JSONObject(response);
				JSONObject data = json.getJSONObject("data");
				JSONArray list = data.getJSONArray("itemList");
				// contraceptMeasure, remedyMeasure and noMeasureReason are looked up in their
				// stored dictionaries.
				List<SpinnerItem> contraceptMeasure = DictListUtils.parseItemsFromObject(data, "contraceptMeasure");
				DataManager.getInstance().setContraceptMeasure(contraceptMeasure);
				List<SpinnerItem> remedyMeasure = DictListUtils.parseItemsFromObject(data, "remedyMeasure");
				DataManager.getInstance().setRemedyMeasure(remedyMeasure);
				List<SpinnerItem> noMeasureReason = DictListUtils.parseItemsFromObject(data, "noMeasureReason");
				DataManager.getInstance().setNoMeasureReason(noMeasureReason);
				
				if (!list.isNull(0)) {
					hideNoData();
					for (int i = 0; i < list.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject object = (JSONObject) list.get(i);

						map.put("contraceptDate", StringUtil.nullToEmpty(object.getString("contraceptDate")));
						map.put("pregnantDate", StringUtil.nullToEmpty(object.getString("pregnantDate")));// 妊娠日期
						map.put("pregnantReason", StringUtil.nullToEmpty(object.getString("pregnantReason")));// 妊娠原因
						map.put("remedyDate", StringUtil.nullToEmpty(object.getString("remedyDate")));// 补救日期
						map.put("noContraceptDate", StringUtil.nullToEmpty(object.getString("noContraceptDate")));
						map.put("fulfilUnit", StringUtil.nullToEmpty(object.getString("fulfilUnit")));
						// Stored first as raw text, then overwritten by the dictionary text below
						// when that dictionary is non-empty.
						map.put("noMeasureReason", StringUtil.nullToEmpty(object.getString("noMeasureReason")));// 不采取措施原因
						

						// contraceptMeasure and remedyMeasure appear only through the lookup; with
						// an empty dictionary the row has no entry for them.
						putDictValue(map, "contraceptMeasure", object, DataManager.getInstance().getContraceptMeasure());
						putDictValue(map, "remedyMeasure", object, DataManager.getInstance().getRemedyMeasure());
						// Uses the list parsed above directly instead of reading it back from
						// DataManager.
						putDictValue(map, "noMeasureReason", object, noMeasureReason);
						
						listData.add(map);
					}
					adapter.notifyDataSetChanged();
				} else {
					showNoData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally {
				// 关闭加载框
				DialogHelper.dismissLoading(context);
			}
			
		}
		/**
		 * 错误处理
		 */
		@Override
		public void onError(RequestError error){
			
			error.printStackTrace();
			TipsToast.showShortError(context, "读取错误!");
			// 关闭加载框
			DialogHelper.dismissLoading(context);
		}
	}
	
	/**
	 * 生育证信息
	 */
	class BirthListCallback extends ResponseCallback{

		public BirthListCallback(Context context) {
			super(context);
			
		}
		
		/**
		 * 处理请求结果
		 */
		@Override
		protected void onSuccess2(String response) {
			if (this != listCallback) return;
			listData.clear();
			JSONObject json;
			try {
				json = new JSONObject(response);
				JSONObject data = json.getJSONObject("data");
				JSONArray list = data.getJSONArray("itemList");
				
				if (!list.isNull(0)) {
					hideNoData();
					for (int i = 0; i < list.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject object = (JSONObject) list.get(i);

						map.put("extendDate", StringUtil.nullToEmpty(object.getString("extendDate")));// 延期结束日期
						map.put("birthCertificateSn", StringUtil.nullToEmpty(object.getString("birthCertificateSn")));// 生育证号
						map.put("allowedBirthDate", StringUtil.nullToEmpty(object.getString("allowedBirthDate")));// 允许生育日期
						map.put("originalExtendDate", StringUtil.nullToEmpty(object.getString("originalExtendDate")));// 原定延期结束日期
						map.put("cancelDate", StringUtil.nullToEmpty(object.getString("cancelDate")));// 取消日期
						map.put("cancelReason", StringUtil.nullToEmpty(object.getString("cancelReason")));// 取消原因
						map.put("loginDate", StringUtil.nullToEmpty(object.getString("loginDate"))); // 登记日期
						map.put("changeDate", StringUtil.nullToEmpty(object.getString("changeDate")));// 异动日期
						map.put("childOrder", StringUtil.nullToEmpty(object.getString("childOrder")));// 子女排序
						String isRegular = StringUtil.nullToEmpty(object.getString("isRegular"));
						// Three-way mapping: "0" shows 否, "1" shows 是, anything else an empty
						// string. The same rule applies to isValid below.
						if("0".equals(isRegular)){
							map.put("isRegular", "否");
						}else if("1".equals(isRegular)){
							map.put("isRegular", "是");
						}else{
							map.put("isRegular", "");
						}
						String isValid = StringUtil.nullToEmpty(object.getString("isValid"));
						if("0".equals(isValid)){
							map.put("isValid", "否");
						}else if("1".equals(isValid)){
							map.put("isValid", "是");
						}else{
							map.put("isValid", "");
						}
						
						listData.add(map);
					}
					adapter.notifyDataSetChanged();
				} else {
					showNoData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally {
				// 关闭加载框
				DialogHelper.dismissLoading(context);
			}
			
		}
		
		/**
		 * 错误处理
		 */
		@Override
		public void onError(RequestError error){
			
			error.printStackTrace();
			TipsToast.showShortError(context, "读取错误!");
			// 关闭加载框
			DialogHelper.dismissLoading(context);
		}
	}
	
	/**
	 * 违规征收信息
	 */
	class IllegalListCallback extends ResponseCallback{

		public IllegalListCallback(Context context) {
			super(context);
			
		}
		
		/**
		 * 处理请求结果
		 */
		@Override
		protected void onSuccess2(String response) {
			if (this != listCallback) return;
			listData.clear();
			JSONObject json;
			try {
				json = new JSONObject(response);
				JSONObject data = json.getJSONObject("data");
				JSONArray list = data.getJSONArray("itemList");
				
				List<SpinnerItem> illegealTypeDict = DictListUtils.parseItemsFromObject(data, "illegalType");
				DataManager.getInstance().setIllegalType(illegealTypeDict);
				if (!list.isNull(0)) {
					hideNoData();
					for (int i = 0; i < list.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject object = (JSONObject) list.get(i);

						map.put("illegalDate", StringUtil.nullToEmpty(object.getString("illegalDate")));// 违规征收日期
						map.put("partySanction", StringUtil.nullToEmpty(object.getString("partySanction")));// 党员处分
						map.put("administrativeSanction", StringUtil.nullToEmpty(object.getString("administrativeSanction")));// 行政处分
						map.put("already", StringUtil.nullToEmpty(object.getString("already")));// 已缴纳
						map.put("fullPayment", StringUtil.nullToEmpty(object.getString("fullPayment")));// 应缴纳
						map.put("nowPayment", StringUtil.nullToEmpty(object.getString("nowPayment")));
						map.put("invoiceSn", StringUtil.nullToEmpty(object.getString("invoiceSn"))); // 收据编号
						String isPaid = StringUtil.nullToEmpty(object.getString("isPaid"));// 是否缴纳
						// Same three-way rule as the birth flags: "0" gives 否, "1" gives 是,
						// anything else an empty string.
						if("0".equals(isPaid)){
							map.put("isPaid", "否");
						}else if("1".equals(isPaid)){
							map.put("isPaid", "是");
						}else{
							map.put("isPaid", "");
						}
						
						// illegalType is shown as its dictionary text, using the dictionary stored
						// just above.
						putDictValue(map, "illegalType", object, DataManager.getInstance().getIllegalType());
						
						listData.add(map);
					}
					adapter.notifyDataSetChanged();
				} else {
					showNoData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally {
				// 关闭加载框
				DialogHelper.dismissLoading(context);
			}
			
		}
		
		/**
		 * 错误处理
		 */
		@Override
		public void onError(RequestError error){
			
			error.printStackTrace();
			TipsToast.showShortError(context, "读取错误!");
			// 关闭加载框
			DialogHelper.dismissLoading(context);
		}
	}
	
	/**
	 * 双查信息
	 */
	class CheckListCallback extends ResponseCallback{

		public CheckListCallback(Context context) {
			super(context);
			
		}
		
		/**
		 * 处理请求结果
		 */
		@Override
		protected void onSuccess2(String response) {
			if (this != listCallback) return;
			listData.clear();
			JSONObject json;
			try {
				json = new JSONObject(response);
				JSONObject data = json.getJSONObject("data");
				JSONArray list = data.getJSONArray("itemList");
				
				// checkType is parsed and stored before the loop that looks it up for each row.
				List<SpinnerItem> checkTypeDict = DictListUtils.parseItemsFromObject(data, "checkType");
				DataManager.getInstance().setCheckType(checkTypeDict);
				if (!list.isNull(0)) {
					hideNoData();
					for (int i = 0; i < list.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject object = (JSONObject) list.get(i);

						map.put("checkDate", StringUtil.nullToEmpty(object.getString("checkDate")));
						map.put("checkResult", StringUtil.nullToEmpty(object.getString("checkResult")));
						map.put("checkMember", StringUtil.nullToEmpty(object.getString("checkMember")));
						map.put("checkYear", StringUtil.nullToEmpty(object.getString("checkYear")));// 查哪一年
						map.put("checkOrder", StringUtil.nullToEmpty(object.getString("checkOrder")));// 第几次查
						map.put("noCheckReason", StringUtil.nullToEmpty(object.getString("noCheckReason")));// 未查原因
						map.put("dueDate", StringUtil.nullToEmpty(object.getString("dueDate")));
						map.put("loginDate", StringUtil.nullToEmpty(object.getString("loginDate"))); // 登记日期
						map.put("changeDate", StringUtil.nullToEmpty(object.getString("changeDate")));// 异动日期
						
						putDictValue(map, "checkType", object, DataManager.getInstance().getCheckType());
						
						listData.add(map);
					}
					adapter.notifyDataSetChanged();
				} else {
					showNoData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally {
				// 关闭加载框
				DialogHelper.dismissLoading(context);
			}
			
		}
		
		/**
		 * 错误处理
		 */
		@Override
		public void onError(RequestError error){
			
			error.printStackTrace();
			TipsToast.showShortError(context, "读取错误!");
			// 关闭加载框
			DialogHelper.dismissLoading(context);
		}
	}
}
