/*
 * Shows a form that adds a record, or edits one prefilled from intent extras when the starting
 * intent has no "add" extra, and then submits it through SubmitBo. The BaseDetailActivity hooks
 * split the work: initContent binds widgets and fills spinners, loadData prefills fields, and
 * initData wires the footer's submit button. The formParams map is the shared state. loadData, the
 * building dialog and the submit click all write into it, and the submit click sends it after
 * checking name, grid and running status. BuildingSelectDialog pages through buildings for the
 * chosen grid and writes the picked building's name and id back into that map.
 */
package cn.welravia.wisdom.lorritor.module.fireplug.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.config.ApiUrls;

import app.dialog.TipsToast;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSearchText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import submit.SubmitBo;
import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirePlugAddActivity extends BaseDetailActivity {

	private SubmitBo presenter;
	private ExpandGridSpinner gridSpinner; // 网格选择下拉框
	private ExpandImageShow photoShow;
	private ExpandEditText buildingEdit; // 所在楼宇
	private ExpandEditText floorEdit; // 所在楼层
	private ExpandSpinner catalogSpinner; // 类别下拉框
	private ExpandSpinner fireTypeSpinner; // 消防栓类别下拉框
	private ExpandSpinner manageLevelSpinner; //管理层级下拉框
	private ExpandSpinner pipeTypeSpinner; // 管网类别
	private ExpandSpinner operateStatusSpinner;
	private LinearLayout contentLayout5;
	private LinearLayout selectBuildingLayout; // 楼宇选择
	private TextView buildingSelectText;
	private TextView placeText;
	/**
	 * This is the request body, built up over the screen's life. It is never cleared, so keys set
	 * by loadData or the building dialog stay in it. A click that fails validation also leaves its
	 * collected values in place for the next try.
	 */
	private Map<String, String> formParams = new HashMap<>();
	/**
	 * Holds at most the one URL from the "url" extra, only so the photo widget can show it in edit
	 * mode.
	 */
	private List<String> photoUrls = new ArrayList<>();
	/**
	 * True when the intent carries an "add" extra at all; the extra's value is never read.
	 */
	private boolean isAddMode = false;

	@Override
	protected int getContentLayoutId() {
		return R.layout.fireplug_detail_edit;
	}

	@Override
	protected void initViews() {
		titleBar.setTitletText("消防栓新增");
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// Only the right footer button is used, and it validates and submits the form.
		footerBar.setLeftButtonVisibility(View.GONE);
		footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 收集表单数据

				formParams.putAll(FormViewHelper
						.collectValues(contentLayout5));
				// Only the first image's URL is sent, matching setCount(1). With no image, the map
				// keeps any photoPath that loadData set.
				if (photoShow.getImageFilePath().size() > 0) {
					formParams.put(
							"photoPath",
							photoShow.getImageFilePath().get(0)
									.getFileUrl());
				}
				// nullToEmpty makes a missing value and an empty one fail alike. The checks run in
				// order, and the first failure shows its toast and returns before anything is
				// sent.
				if("".equals(StringUtil.nullToEmpty(formParams.get("name")))){
					TipsToast.showShortToast(context, "请填写名称编号!");
					return;
				}
				if("".equals(StringUtil.nullToEmpty(gridSpinner.getGridName()))){
					TipsToast.showShortToast(context, "请选择网格!");
					return;
				}
				if("".equals(StringUtil.nullToEmpty(operateStatusSpinner.getSelectedItemText()))){
					TipsToast.showShortToast(context, "请选择运行状态!");
					return;
				}
				// Display texts are added only after the checks pass. The manageLevel, fireType
				// and pipeType texts are not checked, so they may be empty.
				formParams.put("operateStatusLbl2",operateStatusSpinner.getSelectedItemText());
				formParams.put("manageLevelLbl2", manageLevelSpinner.getSelectedItemText());
				formParams.put("fireTypeLbl", fireTypeSpinner.getSelectedItemText());
				formParams.put("pipeTypeLbl", pipeTypeSpinner.getSelectedItemText());
				formParams.put("gridId", gridSpinner.getGridId());
				formParams.put("gridName", gridSpinner.getGridName());
				formParams.put("infoOrgCode",gridSpinner.getInfoOrgCode());
				presenter.submitSurvey(formParams, new ResponseCallback(
						FirePlugAddActivity.this.context) {

					@Override
					protected void onSuccess2(String t) {

						try {
							// The response must hold a "data" object and a "desc" string. If
							// "data" is missing, getJSONObject throws before the toast, so the
							// user sees nothing and the form stays open.
							JSONObject jsonObject = new JSONObject(t);
							JSONObject jsonObject1 = jsonObject.getJSONObject("data");
							TipsToast.showShortToast(FirePlugAddActivity.this.context, jsonObject.getString("desc"));
							// Only resultCode "0" closes the screen and sets the refresh flag on
							// the DataMgr singleton. Any other code leaves the form open with the
							// desc toast shown.
							if("0".equals(jsonObject1.getString("resultCode"))){
								finish();
								DataMgr.getInstance().setRefreshList(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});

	}

	@Override
	protected void initContent() {
		// Created first because both the submit button and the building dialog send their requests
		// through it.
		presenter = new SubmitBo(context);
        contentLayout5 = (LinearLayout) findViewById(R.id.content_View);
        selectBuildingLayout = (LinearLayout)findViewById(R.id.selbuild_layout);
        gridSpinner = (ExpandGridSpinner) findViewById(R.id.grid);
        catalogSpinner = (ExpandSpinner) findViewById(R.id.catalog);
        fireTypeSpinner = (ExpandSpinner) findViewById(R.id.fireType);
        manageLevelSpinner = (ExpandSpinner) findViewById(R.id.manageLevel);
        pipeTypeSpinner = (ExpandSpinner) findViewById(R.id.pipeType);
        operateStatusSpinner = (ExpandSpinner) findViewById(R.id.operateStatus);
		buildingEdit = (ExpandEditText)findViewById(R.id.building);
		floorEdit = (ExpandEditText)findViewById(R.id.floor);
		buildingSelectText = (TextView)findViewById(R.id.building_sel);
		placeText = (TextView)findViewById(R.id.place);

		// Only the build with this package name relabels the building field and the place text.
		if (AppUtil.getPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")){
			buildingEdit.setText("所在楼宇");
			placeText.setText("所在楼宇");
		}

        // Options come from the DataManager singleton. fireType, manageLevel and pipeType are
        // filled through populate, while operateStatus and catalog use setSpinnerItem.
        fireTypeSpinner.populate(DataManager.getInstance().getFireType(), true);
        manageLevelSpinner.populate(DataManager.getInstance().getManageLevel(), true);
        pipeTypeSpinner.populate(DataManager.getInstance().getPipeType(), true);
        //运行状态
        operateStatusSpinner.setSpinnerItem(DataManager.getInstance().getOperateStatus());

        //消防栓类别
        catalogSpinner.setSpinnerItem(DictListUtils
				.loadItemsFromArray(context, R.array.array_fireplug_catalog));
		//选择楼宇前需先选择网格
		selectBuildingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("" + gridSpinner.getGridName());
				// Only a null grid name blocks the dialog. The grid is read at click time, so a
				// grid chosen afterwards counts on the next click.
				if(gridSpinner.getGridName()==null){
					TipsToast.showShortToast(context,"请先选择网格！");
					return;
				}
				new BuildingSelectDialog(context).show();
			}
		});
		catalogSpinner.setListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 switches to picking a building from the dialog, plus a floor field.
				// Any other position shows a free-text building field and hides the floor.
				// loadData instead tests the selected item's value against "1".
				if(position==0){
					selectBuildingLayout.setVisibility(View.VISIBLE);
					buildingEdit.setVisibility(View.GONE);
					floorEdit.setVisibility(View.VISIBLE);
				}else{
					buildingEdit.setVisibility(View.VISIBLE);
					selectBuildingLayout.setVisibility(View.GONE);
					floorEdit.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
        // The photo widget holds one image and uploads it to UPLOAD_FILE_URL under the "common"
        // module. The submit click reads the uploaded file's URL back from it.
        photoShow = (ExpandImageShow) findViewById(R.id.photo);
        photoShow.setModule("common");
        photoShow.setCount(1);
        photoShow.setFileUploadUrl(ApiUrls.UPLOAD_FILE_URL);
	}

	@Override
	protected void loadData() {
		isAddMode = getIntent().hasExtra("add");
		if (isAddMode) {
			titleBar.setTitletText("消防栓新增");
		} else {
			titleBar.setTitletText("消防栓修改");
			// In edit mode the record arrives as a JSON string in "detail", while its id, grid
			// fields and photo come as separate extras. Putting id into formParams makes the
			// submit carry it.
			String jsonString = getIntent().getStringExtra("detail");
			formParams.put("id", this.getIntent().getStringExtra("id"));
			System.out.println(this.getIntent().getStringExtra("infoOrgCode")+"   "+this.getIntent().getStringExtra("gridId")+"     "+ this.getIntent().getStringExtra("gridName"));
			try {
				final JSONObject jsonObject1 = new JSONObject(jsonString);
				FormViewHelper.setValuesFromJson(contentLayout5, jsonObject1);
				// Grid values come from intent extras rather than from the JSON. They are set
				// directly on gridSpinner so the submit-time grid check sees them.
				gridSpinner.setGridId(this.getIntent().getStringExtra("gridId"));
				gridSpinner.setGridName(this.getIntent().getStringExtra("gridName"));
				gridSpinner.setText(this.getIntent().getStringExtra("gridName"));
				gridSpinner.setInfoOrgCode(this.getIntent().getStringExtra("infoOrgCode"));
				//照片
				if (this.getIntent().hasExtra("url")) {
					photoUrls.add(getIntent().getStringExtra("url"));
					photoShow.showImagePaths(photoUrls);
					photoShow.setAddBtnVisibility(View.VISIBLE);
					formParams.put("photoPath",this.getIntent().getStringExtra("photoPath"));
				}

				// Value "1" hides the free-text building field; any other value hides the
				// selected-building text.
				if("1".equals(catalogSpinner.getSelectedItemValue())){
					buildingEdit.setVisibility(View.GONE);
				}else{
					buildingSelectText.setVisibility(View.GONE);
				}
				// getString throws when a key is absent. A detail without "address" therefore also
				// skips the building name and id, while the catch only logs and the fields set
				// above stay filled.
				buildingEdit.setValue(StringUtil.nullToEmpty(jsonObject1.getString("address")));
				buildingSelectText.setText(StringUtil.nullToEmpty(jsonObject1.getString("buildingName")));
				formParams.put("buildingName", StringUtil.nullToEmpty(jsonObject1.getString("buildingName")));
				formParams.put("buildingId",StringUtil.nullToEmpty(jsonObject1.getString("buildingId")));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	protected void onBackPressedAction() {
		// Going back cancels the presenter's pending request.
		this.presenter.cancelTask();
	}

	/**
	 * A modal list of buildings, loaded page by page through submitReport. It is filtered by the
	 * grid chosen in the activity and by the search text, and picking a row writes into the
	 * activity's formParams and closes the dialog.
	 */
	public class BuildingSelectDialog extends Dialog {
		Context context;
		private ListView buildingListView;
		private List<Map<String, String>> buildingItems = new ArrayList<Map<String, String>>();
		private MapListAdapter buildingAdapter;
		View footerView;
		TextView moreButton;
		TextView noDataText;
		;
		/**
		 * pageNum is the last page received, not the one being requested. totalSize stays -1 until
		 * a page-1 response sets it.
		 */
		int pageNum = 1;
		int pageSize = 20;
		int totalSize = -1;
		int loadedCount;
		int retryCount;
		/**
		 * Reused for every request. pageNum, gridId and buildingName are set on each load, but
		 * pageSize is added only by loadNextPage, so the first request carries no pageSize.
		 */
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, Object> queryExtras;
		LinearLayout loadingLayout;
		LinearLayout rootLayout;
		ExpandSearchText searchInput;
		ImageButton closeButton;
		TextView titleText;
		AlertDialog alertDialog;

		public BuildingSelectDialog(Context context) {
			super(context,R.style.CustomDialogStyle);
			setContentView(R.layout.fireplug_buildinglist);
			this.context = context;
			Window window = this.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.gravity = Gravity.CENTER;
			window.setAttributes(wl);
			loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);
			searchInput = (ExpandSearchText) findViewById(R.id.search);
			searchInput.setButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A search restarts from page 1. The list is emptied now, but the adapter is
					// told only when the new page arrives.
					buildingItems.clear();
					pageNum = 1;
					queryParams.put("pageNum", "1");
					loadingLayout.setVisibility(View.VISIBLE);
					loadBuildings();
				}
			});
			closeButton = (ImageButton) findViewById(R.id.close);
			titleText = (TextView) findViewById(R.id.dialog_title);
			titleText.setText("选择楼宇");
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
			buildingListView = (ListView) findViewById(R.id.building_list);
			footerView = FirePlugAddActivity.this.context.getLayoutInflater().inflate(R.layout.list_footer_view, null);
			footerView.setVisibility(View.GONE);
			// The footer counts as one extra row after the items, which is why the click handler
			// checks the position.
			buildingListView.addFooterView(footerView);
			buildingAdapter = new MapListAdapter(FirePlugAddActivity.this.context, buildingItems,R.layout.fireplug_buildinglist_item);
			buildingListView.setAdapter(buildingAdapter);
			// The first page starts loading as soon as the dialog is built, before show() is
			// called.
			loadingLayout.setVisibility(View.VISIBLE);
			queryParams.put("pageNum", "1");
			loadBuildings();
			buildingListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
							// A click on the footer row gives a position equal to
							// buildingItems.size() and is ignored.
							if (position >= buildingItems.size()) {
								return;
							}
							// Writes straight into the activity's form map, so the next submit
							// sends this building.
							formParams.put("buildingName",buildingItems.get(position).get("buildingName"));
							formParams.put("buildingId", buildingItems.get(position).get("buildingId"));
							System.out.println(buildingItems.get(position).get("gridName") + "     " +buildingItems.get(position).get("gridId"));
							buildingSelectText.setEnabled(true);
							buildingSelectText.setVisibility(View.VISIBLE);
							buildingSelectText.setText(buildingItems.get(position).get("buildingName"));
							dismiss();
						}
					});
			moreButton = (TextView) footerView.findViewById(R.id.list_more);
			noDataText = (TextView) footerView.findViewById(R.id.list_nodata);
			noDataText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadNextPage();
				}
			});

		}
		private void loadBuildings() {
			String gridId = gridSpinner.getGridId();
			// Only a non-empty id is written; otherwise any gridId left from an earlier load stays
			// in queryParams.
			if (!"".equals(gridId)) {
				queryParams.put("gridId", gridId);
			}
			queryParams.put("buildingName", searchInput.getValue());
			// Captured per request, so the callback sets pageNum to the page this response
			// answers, even if queryParams changes in the meantime.
			final int requestedPage = Integer.parseInt(queryParams.get("pageNum"));
			presenter.submitReport(queryParams, new ResponseCallback(FirePlugAddActivity.this.context) {
				@Override
				protected void onSuccess2(String t) {
					pageNum = requestedPage;
					try {
						JSONObject jsonObject = new JSONObject(t);
						JSONObject object = jsonObject.getJSONObject("data");
						// totalSize is read only from a page-1 response, and later pages keep that
						// first total.
						if (pageNum == 1 && !jsonObject.isNull("data")) {
							totalSize = object.getInt("totalSize");
						}
						JSONArray itemList = object.getJSONArray("itemList");
						// Each row becomes a map of eight string fields. A missing key makes
						// getString throw, which stops the loop, leaves the earlier rows added and
						// skips notifyDataSetChanged.
						for (int i = 0; i < itemList.length(); i++) {
							Map<String, String> item = new HashMap<String, String>();
							JSONObject tmp = (JSONObject) itemList.get(i);
							item.put("buildingNumber",StringUtil.nullToEmpty(tmp.getString("buildingNumber")));
							item.put("buildingId",StringUtil.nullToEmpty(tmp.getString("buildingId")));
							item.put("useNatureLabel",StringUtil.nullToEmpty(tmp.getString("useNatureLabel")));
							item.put("buildingName",StringUtil.nullToEmpty(tmp.getString("buildingName")));
							item.put("buildingAddress",StringUtil.nullToEmpty(tmp.getString("buildingAddress")));
							item.put("gridName",StringUtil.nullToEmpty(tmp.getString("gridName")));
							item.put("gridId",StringUtil.nullToEmpty(tmp.getString("gridId")));
							item.put("gridCode",StringUtil.nullToEmpty(tmp.getString("gridCode")));
							buildingItems.add(item);
						}
						buildingAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						loadingLayout.setVisibility(View.GONE);
						if (totalSize == 0) {
							showEmptyMessage("暂无数据");
						} else {
							if (totalSize > pageSize * 1) {
								if (totalSize <= pageNum * pageSize) {
									showEmptyMessage("已经是最后一页");
								} else {
									showMoreButton();
								}
							} else {
								hideFooter();
							}
						}
					}
				}
			});
		}
		/**
		 * pageNum is raised only once the requested page arrives.
		 */
		public void loadNextPage() {
			// Asks for the page after the last one received. If onSuccess2 never runs, pageNum is
			// unchanged and the next tap requests that same page again.
			loadingLayout.setVisibility(View.VISIBLE);
			queryParams.put("pageNum", String.valueOf(pageNum + 1));
			queryParams.put("pageSize", String.valueOf(pageSize));
			loadBuildings();
		}
		/**
		 * Each footer helper sets all three views, so the footer shows exactly one state: the more
		 * button, a message, or nothing.
		 */
		public void showMoreButton() {
			footerView.setVisibility(View.VISIBLE);
			moreButton.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
		}
		public void showEmptyMessage(String message) {
			noDataText.setVisibility(View.VISIBLE);
			noDataText.setText(message);
			moreButton.setVisibility(View.GONE);
			footerView.setVisibility(View.VISIBLE);
		}
		public void hideFooter() {
			footerView.setVisibility(View.GONE);
			moreButton.setVisibility(View.GONE);
			noDataText.setVisibility(View.GONE);
		}

	}
}
