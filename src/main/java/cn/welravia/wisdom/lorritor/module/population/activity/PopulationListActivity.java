/*
 * Shows a searchable list of residents, with a hidden pair of bar charts stacked over the list
 * area. loadData sends queryParams through FamilyApi.saveMemberInfo to the base class's
 * dataLoader. onDataLoaded then stores the returned code dictionaries in the DataManager
 * singleton, fills the search spinners and turns each itemList entry into a map in items, which
 * ProfileListAdapter renders. Tapping a row opens a detail screen; a confirmed long press sends
 * the row's ciRsId with deleteTask, which reloads on resultCode "0". ChartDataCallback fills both
 * charts through parseChartData, and refreshItemFromDataMgr merges edits held in DataMgr back into
 * one row.
 */
package cn.welravia.wisdom.lorritor.module.population.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.adapter4.ProfileListAdapter;
import app.api.family.FamilyApi;
import callback2.ResultCallback;
import app.config.AppConstants;
import app.dialog.AgeRangeDialog;
import app.dialog.DialogHelper;
import net.RequestError;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.widget.RangeSeekBar;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.tools.xclchart.BarChart3DView;
import cn.welravia.wisdom.lorritor.tools.xclchart.ChartData;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人口列表.
 * 
 * 1. 列表显示的是：头像、姓名、生日、性别、身份证号信息、居住地址信息、政治面貌信息；
 * 2. 查询条件可以使用各字段进行搜索
 * 3. 点击列表项，进入到个人详细信息页面查看人员的详细信息；
 */
public class PopulationListActivity extends BaseListActivity {

	/**
	 * Created lazily by loadData and reused by the long-press confirm handler, so that handler
	 * relies on loadData having run first; releaseResources cancels its task.
	 */
	private FamilyApi populationPresenter;
	private ProfileListAdapter adapter;
	/**
	 * Assigned at the end of setupList and only read inside the confirm dialog callback, so it is
	 * set by the time a user can long-press.
	 */
	private ResponseCallback deleteTask;

	private RelativeLayout contentLayout;
	private ScrollView chartScrollView;
	private BarChart3DView populationChart;
	private BarChart3DView ageChart;
	private ExpandDialogSpinner educationSpinner;// 文化程度
	private ExpandDialogSpinner maritalSpinner;// 婚姻状况
	private ExpandDialogSpinner politicsSpinner;
	private ExpandDialogSpinner genderSpinner;// 性别
	private ExpandDialogSpinner residentTypeSpinner;
	private ExpandDialogSpinner houseResideSpinner;
	private ExpandDialogSpinner roleSpinner;
	private Dialog ageDialog;
	/**
	 * Reset to true by every loadData and cleared by ChartDataCallback after it swaps views, so
	 * only the first chart result after each load hides the list.
	 */
	boolean showChartOnLoad = true;// true : 图表数据返回后隐藏列表并显示图表
	private ComClickForText chartMenuText;

	/**
	 * Backing list shared with the adapter; it is cleared, appended to and merged in place, never
	 * replaced, so notifyDataSetChanged always refers to the same instance.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	@Override
	protected void initComponents() {
		super.initComponents();

		contentLayout = (RelativeLayout) findViewById(R.id.content);
		NetGridChooser.loadGrids(context);

		// Inflated without a parent and then added to fill the content layout, so the charts
		// overlay the search list area; it starts GONE until chart data arrives.
		chartScrollView = (ScrollView) LayoutInflater.from(this).inflate(R.layout.popu_chart, null);
		contentLayout.addView(chartScrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		populationChart = (BarChart3DView) chartScrollView.findViewById(R.id.popChart);
		ageChart = (BarChart3DView) chartScrollView.findViewById(R.id.ageChart);
		chartScrollView.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		loadData();
	}

	@Override
	protected void setupViews() {
		titleBar.setTitletText("人口管理");
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);

		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PopulationAddActivity.class);
				// Users whose stored org code starts with "3506" get the Zz add screen; everyone
				// else gets the default one.
				if(PreferenceHelper.getString(context, "userOrgCode").startsWith("3506")){
					intent = new Intent(context, ZzPopulationAddActivity.class);
				}
				startActivity(intent);
			}
		});
		// Runs after the listener is attached, so in the NanChang region the button is hidden even
		// though it is wired.
		if(AppConstants.regionJiangxi==AppConstants.Region.NanChang){
			addButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setupList() {
		adapter = new ProfileListAdapter(context, items, R.layout.popu_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				if (items.size() == 0) {
					return;
				}
				// List positions are shifted down by one before indexing items, e.g. clicked
				// position 3 reads items.get(2).
				int position = arg2 - 1;
				Map<String, Object> map = items.get(position);
				Intent intent = new Intent(context,
						PopulationDetailActivity.class);
				if(PreferenceHelper.getString(context, "userOrgCode").startsWith("3506")){
					intent = new Intent(context, ZzPopulationDetailActivity.class);
				}
				// Rows built in onDataLoaded store these keys with getStringOrEmpty, so toString
				// gets at least an empty string for them.
				intent.putExtra("orgCode", map.get("orgCode").toString());
				intent.putExtra("ciRsId", map.get("ciRsId").toString());
				intent.putExtra("familySn", map.get("familySn").toString());
				intent.putExtra("familyId", map.get("familyId").toString());
				// The item index travels with the intent; refreshItemFromDataMgr later reads an
				// index under "position" in DataMgr's map to choose the row to update.
				intent.putExtra("position", position);
				intent.putExtra("module", "人口管理");
				startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (items.size() == 0) {
					return false;
				}
				// Final so the dialog callback can capture it, with the same one-position offset
				// as a tap.
				final int intValue = position - 1;

				DialogHelper.showConfirm(context, "提示", "你确定要删除该人口信息",
						"确定", "取消", new DialogHelper.DialogClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												 int which) {
								// The ciRsId is read when the user confirms, not when the long
								// press happens, so it comes from whatever row sits at that index
								// at confirm time.
								String mrsid = items.get(intValue).get("ciRsId").toString();
								 populationPresenter.fetchDetailByCiRsId(mrsid,deleteTask);
							}
						}, null);
				return true;
			}
		});

		deleteTask = new ResponseCallback(context){

			@Override
			protected void onSuccess2(String t) {
				DialogHelper.dismissLoading(context);
				Map jsonMap = JsonUtil.toLinkedHashMap(t);

				// A missing resultCode counts as failure; "0" is matched ignoring case.
				if(jsonMap.get("resultCode") != null && jsonMap.get("resultCode").toString().equalsIgnoreCase("0")) {
					
					DialogHelper.showAlert(context, "删除成功", new DialogHelper.DialogClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The list reloads only after the user dismisses the success alert.
							refreshData();
						}
					});
					
				} else {
					DialogHelper.showMessage(context, "删除失败");
				}
			}
			
		};
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.popu_search;
	}

	@Override
	protected void onContentInflated(View parent) {

		ExpandEditText s_idCard_expet = (ExpandEditText) parent
				.findViewById(R.id.idCard_expet);

		genderSpinner = (ExpandDialogSpinner) parent.findViewById(R.id.sex_expet);
		educationSpinner = (ExpandDialogSpinner) parent.findViewById(R.id.edu_expet);
		ExpandDialogSpinner s_minzu_expet = (ExpandDialogSpinner) parent.findViewById(R.id.minzu_expet);
		s_minzu_expet.setSpinnerItem(DictListUtils.loadItemsFromArray(this,R.array.array_popu_nation));

		maritalSpinner = (ExpandDialogSpinner) parent.findViewById(R.id.merry_expet);

		houseResideSpinner = (ExpandDialogSpinner) parent.findViewById(R.id.renhu_expet);
		residentTypeSpinner = (ExpandDialogSpinner) parent.findViewById(R.id.renhuxingzhi_expet);

		final RangeSeekBar ageRangeBar = (RangeSeekBar) parent
				.findViewById(R.id.rangeSeekBar);
		final Button ageButton = (Button) parent.findViewById(R.id.btn_age);
		
		if(AppUtil.getPackageName(context).equals("cn.welravia.wisdom.lorritor.jj")){
			s_idCard_expet.setText("证件号");
		}
		
		ageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A default "0-100" or empty label discards the old dialog so a fresh one is
				// built; any other label reuses the dialog that produced it.
				if (ageButton.getText().toString().equals("0-100")
						|| ageButton.getText().toString().equals("")) {
					ageDialog = null;
				}
				if (ageDialog == null) {
					ageDialog = new AgeRangeDialog(context,
							new AgeRangeDialog.OnAgeRangeSelectedListener() {

								@Override
								public void onAgeRangeSelected(
										Map<String, String> map) {
									// Example: minAge "18", maxAge "60" gives label "18-60", seek
									// bar bounds 18.0 and 60.0, and both strings in queryParams; a
									// non-numeric value makes Double.valueOf throw.
									ageButton.setText(map.get("minAge") + "-"
											+ map.get("maxAge"));
									ageRangeBar.setSelectedMinValue(Double.valueOf(map
											.get("minAge")));
									ageRangeBar.setSelectedMaxValue(Double.valueOf(map
											.get("maxAge")));
									// The new age bounds replace the old ones in queryParams.
									queryParams.put("minAge", map.get("minAge"));
									queryParams.put("maxAge", map.get("maxAge"));
								}
							});
				}
				// The dialog is shown before its window attributes are changed, then widened to
				// the full display width.
				ageDialog.show();
				Display display = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams lp = ageDialog.getWindow()
						.getAttributes();
				lp.width = display.getWidth(); // 设置宽度
				ageDialog.getWindow().setAttributes(lp);
			}
		});
	}

	@Override
	protected void loadData() {
		if (populationPresenter == null) {
			populationPresenter = new FamilyApi(this);
		}
		DialogHelper.showLoading(context);
		// The request is asynchronous, so showChartOnLoad is already true again before any chart
		// response for this load is handled.
		populationPresenter.saveMemberInfo(queryParams, dataLoader);
		showChartOnLoad = true;
	}

	@Override
	protected void onDataLoaded(JSONObject result) {
		DialogHelper.dismissLoading(context);

		// A refresh replaces the rows; otherwise the new page is appended to the existing ones.
		if (isRefresh) {
			items.clear();
		}

		try {

			// A missing data, domain or itemList key throws JSONException, which is only logged;
			// after a refresh the list then stays cleared without the adapter being notified.
			JSONObject data = result.getJSONObject("data");
			String domain = (String) data.get("domain");
			JSONArray itemListArray = data.getJSONArray("itemList");

			// Each successful response overwrites these DataManager dictionaries, including later
			// pages.
			DataManager.getInstance().setEducationLevelDC(DictListUtils.parseItemsFromObject(data ,"educationLevelDC"));
			DataManager.getInstance().setMaritalStatusDC(DictListUtils.parseItemsFromObject(data ,"maritalStatusDC"));
			DataManager.getInstance().setJtPoliticsDC(DictListUtils.parseItemsFromObject(data ,"jtPoliticsDC"));
			DataManager.getInstance().setHouseholderRelationDC(DictListUtils.parseItemsFromObject(data ,"householderRelationDC"));
			DataManager.getInstance().setTypeDC(DictListUtils.parseItemsFromObject(data ,"typeDC"));
			DataManager.getInstance().setNationDC(DictListUtils.parseItemsFromObject(data ,"nationDC"));
			DataManager.getInstance().setGenderDC(DictListUtils.parseItemsFromObject(data ,"genderDC"));
			DataManager.getInstance().setReligionDC(DictListUtils.parseItemsFromObject(data ,"religionDC"));
			DataManager.getInstance().setHouseResideDC(DictListUtils.parseItemsFromObject(data ,"houseResideDC"));
			DataManager.getInstance().setRegistryNewPropertyDC(DictListUtils.parseItemsFromObject(data ,"registryNewPropertyDC"));
			DataManager.getInstance().setRegistryOldPropertyDC(DictListUtils.parseItemsFromObject(data ,"registryOldPropertyDC"));
			DataManager.getInstance().setHouseSourceDC(DictListUtils.parseItemsFromObject(data ,"houseSourceDC"));
			DataManager.getInstance().setIdentityInfoDC(DictListUtils.parseItemsFromObject(data ,"identityInfoDC"));
			DataManager.getInstance().setBloodTypeDC(DictListUtils.parseItemsFromObject(data ,"bloodTypeDC"));
			// The "cn.welravia.wisdom.lorritor.jj" package stores certTypeDC instead of
			// professionalCategoryDC.
			if(AppUtil.getPackageName(context).equals("cn.welravia.wisdom.lorritor.jj")){
				DataManager.getInstance().setCertTypeDC(DictListUtils.parseItemsFromObject(data ,"certTypeDC"));
			} else {
				DataManager.getInstance().setProfessionalCategoryDC(DictListUtils.parseItemsFromObject(data ,"professionalCategoryDC"));
			}

			// Only five of the stored dictionaries feed spinners here; the politics and role
			// spinners are not filled in this method.
			educationSpinner.setSpinnerItem(DataManager.getInstance().getEducationLevelDC());
			maritalSpinner.setSpinnerItem(DataManager.getInstance().getMaritalStatusDC());
			genderSpinner.setSpinnerItem(DataManager.getInstance().getGenderDC());
			residentTypeSpinner.setSpinnerItem(DataManager.getInstance().getTypeDC());
			houseResideSpinner.setSpinnerItem(DataManager.getInstance().getHouseResideDC());

			for (int i = 0; i < itemListArray.length(); i++) {
				Map<String, Object> member = new HashMap<String, Object>();
				JSONObject memberObj = (JSONObject) itemListArray.get(i);
				// This value is replaced by the photoUrl check below, which stores either an empty
				// string or domain plus photoUrl.
				member.put("photo", FileUtils.normalizeUrl(domain + JsonUtil.getStringOrEmpty(memberObj, "photoUrl")));
				member.put("name", JsonUtil.getStringOrEmpty(memberObj, "name"));
				member.put("birthday", JsonUtil.getStringOrEmpty(memberObj, "birthday"));
				member.put("identityCard", JsonUtil.getStringOrEmpty(memberObj, "identityCard"));
				member.put("residenceAddr", JsonUtil.getStringOrEmpty(memberObj, "residenceAddr"));
				member.put("party", JsonUtil.getStringOrEmpty(memberObj, "residentPolitics"));
				member.put("orgCode", JsonUtil.getStringOrEmpty(memberObj, "orgCode"));
				member.put("ciRsId", JsonUtil.getStringOrEmpty(memberObj, "ciRsId"));
				member.put("familySn", JsonUtil.getStringOrEmpty(memberObj, "familySn"));
				member.put("familyId", JsonUtil.getStringOrEmpty(memberObj, "familyId"));
				String sex = JsonUtil.getStringOrEmpty(memberObj, "gender");
				String photoUrl = JsonUtil.getStringOrEmpty(memberObj, "photoUrl");
				String residentMobile = JsonUtil.getStringOrEmpty(memberObj,"residentMobile");

				// An empty residentMobile falls back to the phone field, which may itself be
				// empty.
				if("".equals(residentMobile)) {
					member.put("residentMobile", JsonUtil.getStringOrEmpty(memberObj,"phone"));
				} else {
					member.put("residentMobile", residentMobile);
				}

				if("".equals(photoUrl)) {
					member.put("photo", "");
				} else {
					member.put("photo", domain + photoUrl);				
				}

				// Only F or M (any case) set a gender icon; any other value leaves the gender key
				// absent from the row.
				if ("F".equalsIgnoreCase(sex)) {
					member.put("gender", R.drawable.woman_icon);
				} else if ("M".equalsIgnoreCase(sex)) {
					member.put("gender", R.drawable.man_icon);
				}
				items.add(member);
			}
			adapter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 人口图表数据请求回调
	private class ChartDataCallback implements ResultCallback {

		/**
		 * Both charts are filled on every success; a missing data, pop or age object throws
		 * JSONException, which is only logged, leaving both charts and views unchanged.
		 */
		@Override
		public void onSuccess(String t) {

			try {
				DialogHelper.dismissLoading(context);
				JSONObject responseObj = new JSONObject(t);
				JSONObject data = responseObj.getJSONObject("data");
				JSONObject city = data.getJSONObject("pop");
				JSONObject age = data.getJSONObject("age");

				populationChart.loadChartData(parseChartData(city));
				ageChart.loadChartData(parseChartData(age));

				// Hides the list and count views only on the first result after a load, so later
				// chart responses refresh the charts without switching the view again.
				if (showChartOnLoad == true) {
					listView.setVisibility(View.GONE);
					countView.setVisibility(View.GONE);
					chartScrollView.setVisibility(View.VISIBLE);
					showChartOnLoad = false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(RequestError error) {

		}
	}

	/**
	 * Copies the title fields, strips "岁" from each item name and sums the item values; on a
	 * JSONException it returns whatever was filled so far, and a value that is not an integer
	 * makes Integer.valueOf throw out of this method.
	 */
	public ChartData parseChartData(JSONObject object) {
		ChartData chartTemp = new ChartData();
		try {
			chartTemp.setTitle(object.getString("title"));
			chartTemp.setCaption(object.getString("caption"));
			chartTemp.setXTitle(object.getString("xTitle"));
			chartTemp.setYTitle(object.getString("yTitle"));

			JSONArray Array = object.getJSONArray("itemList");
			Integer countNum = 0 ;
			List<ChartData.ChartItem> dataSeries = new ArrayList<ChartData.ChartItem>();

			for (int i = 0; i < Array.length(); i++) {
				ChartData.ChartItem item = chartTemp.new ChartItem();
				JSONObject children = (JSONObject) Array.get(i);
				// Example: an age bucket named "20-30岁" is shown as "20-30".
				item.setName(children.getString("name").replace("岁", ""));
				item.setValue(children.getString("value"));
				item.setRgb1(children.getString("rgb1"));
				item.setRgb2(children.getString("rgb2"));
				item.setRgb3(children.getString("rgb3"));
				dataSeries.add(item);
				countNum = countNum + Integer.valueOf(children.getString("value"));
			}
			// Replaces the xTitle read above with the total; items valued "12" and "30" give
			// "总数：42人".
			chartTemp.setXTitle("总数：" + countNum + "人");

			chartTemp.setItems(dataSeries);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return chartTemp;
	}

	@Override
	protected void releaseResources() {
		// Only the presenter's task is cancelled; if loadData never ran there is nothing to
		// cancel.
		if (populationPresenter != null) {
			populationPresenter.cancelTask();
		}
	}

	// 从DataMgr获取最新数据，再刷新相应条目
	public void refreshItemFromDataMgr() {
		// Runs only when DataMgr flags map-sourced data and holds a map; "position" must be a
		// numeric String naming an existing index in items.
		if (DataMgr.getInstance().isDataFromMap()
				&& DataMgr.getInstance().getPopulationInfoMap() != null) {
			int position = Integer.parseInt((String)DataMgr.getInstance().getPopulationInfoMap().get("position"));
			// putAll copies every key of DataMgr's map into the row, including "position" itself,
			// overwriting matching fields.
			items.get(position).putAll(DataMgr.getInstance().getPopulationInfoMap());
			adapter.notifyDataSetChanged();
			// Clearing the flag makes the merge happen once per update placed in DataMgr.
			DataMgr.getInstance().setDataFromMap(false);
		}
	}
}
