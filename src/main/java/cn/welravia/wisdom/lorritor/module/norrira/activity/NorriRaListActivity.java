/*
 * Shows a searchable list of records whose rows open a detail screen, plus an add button that
 * opens NorriRaAddActivity. onContentInflated binds the search widgets. loadData copies their
 * values into the inherited queryParams and starts a NorriraSubmitBo query. onDataLoaded turns
 * each returned item into a map in dataList, the same list the MapListAdapter displays. Because
 * loadData reads the widgets, onContentInflated must run before it, and a refresh clears dataList
 * before filling it while other loads append.
 */
package cn.welravia.wisdom.lorritor.module.norrira.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.CommonListDialog;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.norrira.dialog.CorpSearchDialog;

import norrira.net.NorriraSubmitBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 监管列表
public class NorriRaListActivity extends BaseListActivity {

	/**
	 * Built on the first tap of the legal-person field and reused for every later tap.
	 */
	private CorpSearchDialog legalDialog;
	/**
	 * cbiId of the entry last picked in legalDialog; loadData sends it as legalId whenever the
	 * field shows text.
	 */
	private String selectedCbiId;
	/**
	 * Query in flight, if any; it is cancelled before a new one starts and when the activity is
	 * destroyed.
	 */
	private NorriraSubmitBo queryTask;

	/**
	 * Backing list owned by this activity and shared with the adapter, so changes to it show only
	 * after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private MapListAdapter adapter = null;

	private Map<String, String> extraParams = new HashMap<String, String>();

	// 搜索组件
	private ExpandGridSpinner orgCodeSpinner;
	private ExpandSelectText legalSelectText;
	ExpandEditText regAddrEdit;
	ExpandDialogSpinner credentialSpinner;
	ExpandEditText certCodeEdit;// 证件号码

	@Override
	protected void setupViews() {
		titleBar.setTitletText("监管列表");
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 新增监管信息
				Intent intent = new Intent(context,
						NorriRaAddActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setupList() {
		adapter = new MapListAdapter(context, dataList,
				R.layout.activity_norrira_list_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 监管详情
				Intent intent = new Intent(context,
						NorriRaDetailActivity.class);
				// The clicked position is shifted down by one before indexing dataList, so
				// position 1 opens the first record; its checkId is passed on as a string.
				intent.putExtra("checkId", dataList.get(position - 1)
						.get("checkId").toString());
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_norrira_search_view;
	}

	@Override
	protected void onContentInflated(View contentView) {
		// The org-code spinner is located by its view tag, not by an id.
		orgCodeSpinner = (ExpandGridSpinner) contentView.findViewWithTag("infoOrgCode");
		legalSelectText = (ExpandSelectText) contentView
				.findViewById(R.id.corName);
		regAddrEdit = (ExpandEditText) contentView
				.findViewById(R.id.regAddr);
		credentialSpinner = (ExpandDialogSpinner) contentView
				.findViewById(R.id.credentialStatus);
		certCodeEdit = (ExpandEditText) contentView
				.findViewById(R.id.certCode);

		credentialSpinner.setSpinnerItem(getCredentialStatusItems());
		
		// 法定代表人
		legalSelectText = (ExpandSelectText) contentView.findViewWithTag("legalId");
		// The view used here and in loadData is the one found by the tag legalId just above, which
		// replaces the reference found through R.id.corName.
		legalSelectText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(legalDialog==null)
				{
					legalDialog = new CorpSearchDialog(context, new CommonListDialog.ListDataCallback() {
						
						@Override
						public void onItemLoaded(Map<String, Object> data) {
							legalSelectText.setSelectValue(data.get("name").toString());
							selectedCbiId=data.get("cbiId").toString();
						}
					});
					
				}
				legalDialog.show();
			}
		});
		
	}

	@Override
	public void searchExcute(View v) {
		super.searchExcute(v);
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// Any earlier query still held is cancelled before a new task takes its place.
		if (queryTask != null) {
			queryTask.cancelTask();
		}
		queryTask = new NorriraSubmitBo(context);
		//判断组织编码是否为空
		queryParams.remove("infoOrgCode");
		// The org code was removed just above so that a cleared value does not carry over from the
		// previous search; it is only sent when non-null and non-empty.
		if(orgCodeSpinner.getInfoOrgCode()!=null&&!"".equals(orgCodeSpinner.getInfoOrgCode())){
			queryParams.put("infoOrgCode", orgCodeSpinner.getInfoOrgCode());
		}
		//取法人名称
		queryParams.remove("legalId");//移除前一次的法人参数
		// The shown name decides whether the legal filter applies; when it does, both the cached
		// cbiId and the name are sent.
		if(!"".equals(legalSelectText.getTextValue())){
			queryParams.put("legalId", selectedCbiId);
			queryParams.put("legalName", legalSelectText.getTextValue());
		}
		// These three are written on every load, replacing the previous values even when a field
		// is empty.
		queryParams.put("regAddr", regAddrEdit.getValue());
		queryParams.put("credentialStatus", credentialSpinner.getSelectedItemValue());
		queryParams.put("certCode", certCodeEdit.getValue());
		
		queryTask.queryList(queryParams, dataLoader);
	}

	@Override
	protected void onDataLoaded(JSONObject resultObj) {
		DialogHelper.dismissLoading(context);
		// A refresh replaces the list; any other load, such as a further page, appends to it.
		if (isRefresh) {
			dataList.clear();
		}

		JSONObject dataObj;
        try {
            // A missing data or itemList key throws into the catch below, and the adapter is still
            // notified after it. The loading dialog is already dismissed, and on a refresh the list
            // stays cleared.
            dataObj = resultObj.getJSONObject("data");
		JSONArray itemList = dataObj.getJSONArray("itemList");
		for (int i = 0; i < itemList.length(); i++) {
			JSONObject item = (JSONObject) itemList.get(i);
			// The map keys are what the row layout binds: legalName is stored as corName and
			// regAddr gets the 地点: prefix, so regAddr "A" becomes "地点:A".
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("checkId",
					JsonUtil.getStringOrEmpty(item, "checkId"));
			data.put("corName",
					JsonUtil.getStringOrEmpty(item, "legalName"));
			data.put("gridPath",
					JsonUtil.getStringOrEmpty(item, "gridPath"));
			data.put("rectifyStatus",
					formatRectifyStatus(JsonUtil.getStringOrEmpty(item,
							"rectifyStatus")));
			data.put("checkAddress",
					"地点:"+JsonUtil.getStringOrEmpty(item, "regAddr"));

			dataList.add(data);
		}
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

	/**
	 * Turns a rectify status code into an HTML-coloured label: "1" red 未处理, "2" green 已处理, "3"
	 * yellow 处理中; null, empty or any other code such as "4" gives the plain 正常.
	 */
	private String formatRectifyStatus(String rectifyStatus) {
		String ret = "正常";
		if(rectifyStatus==null||"".equals(rectifyStatus)){
			return ret;
		}else if("1".equals(rectifyStatus)){
			ret = "<font color='red'>未处理</font>";
		}else if("2".equals(rectifyStatus)){
			ret = "<font color='green'>已处理</font>";
		}else if("3".equals(rectifyStatus)){
			ret = "<font color='yellow'>处理中</font>";
		}
		return ret;
	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels any query still held when the screen closes.
		if (queryTask != null) {
			queryTask.cancelTask();
		}
	}

	@Override
	protected void initData() {
		// The first load runs as soon as data initialisation is reached, using whatever the search
		// widgets hold at that point.
		loadData();
	}
	
	/**
	 * The second argument of each item is the code loadData sends as credentialStatus.
	 */
	public List<SpinnerItem> getCredentialStatusItems()//1：无证 2：有证有亮 3：有证无亮
	{
		List<SpinnerItem> ret=new ArrayList<SpinnerItem>();
		ret.add(new SpinnerItem("无证","1"));
		ret.add(new SpinnerItem("有证有亮","2"));
		ret.add(new SpinnerItem("有证无亮","3"));
		return ret;
	}

}
