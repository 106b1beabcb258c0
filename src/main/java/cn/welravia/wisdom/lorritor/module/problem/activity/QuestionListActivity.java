/*
 * Lists the user's problem reports, filtered by organisation, and leads to the add, detail and
 * delete actions. loadData sends queryParams with the chosen orgCode. onDataLoaded stores the
 * status, type and priority dictionaries in DataManager, where the add and detail screens read
 * them. It then turns each returned item into a map of display strings for MapListAdapter. A tap
 * opens the detail screen and marks draft items as editable; a long press asks for confirmation,
 * then sends the item's errId through FeedbackBo and reloads.
 */
package cn.welravia.wisdom.lorritor.module.problem.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandOrgSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import feedback.submit.FeedbackBo;
import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListActivity extends BaseListActivity {

	private FeedbackBo questionService;
	/**
	 * This list backs the adapter directly. Each map holds title, errTypeStr, errId, status and
	 * createTime, and also the translated errType and priorityType when their dictionaries are
	 * non-empty.
	 */
	private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
	private MapListAdapter listAdapter;
	private ExpandOrgSpinner orgSpinner;
	private ExpandSpinner statusSpinner;
	private ExpandSpinner errTypeSpinner;
	@Override
	protected void setupViews() {
		titleBar.setTitletText("我的问题列表");
	}

	@Override
	protected void setupSearchMenu() {
		this.footerBar.setVisibility(View.GONE);
		this.addButton.setVisibility(View.VISIBLE);
		this.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, QuestionAddActivity.class);
				// QuestionAddActivity checks only for the presence of this extra, not its value.
				intent.putExtra("add", true);
				startActivity(intent);
			}
		});
	}

	@Override
    protected void setupList() {
		questionService = new FeedbackBo(context);
		listAdapter = new MapListAdapter(context, itemList,R.layout.question_list_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(context,QuestionDetailActivity.class);
				// List positions run one ahead of itemList indexes, so position 1 reads
				// itemList.get(0).
				intent.putExtra("errId", (String) itemList.get(position - 1).get("errId"));
				// onDataLoaded has already replaced status with its display text, so it is
				// compared with the draft label rather than with a code.
				if("草稿".equals(itemList.get(position - 1).get("status"))){
					intent.putExtra("isEdit",true);
				}
				startActivity(intent);
			}
		});
		//长按删除
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
				DialogHelper.showConfirm(context, "提示", "确认删除？", "确认", "取消",
												 new DialogHelper.DialogClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String errId = (String) itemList.get(position - 1).get("errId");
						// On success the toast is shown and refreshData reloads the list; no field
						// of the reply is checked.
						questionService.loadFeedbackById(errId, new ResponseCallback(context) {
							@Override
							protected void onSuccess2(String result) {
								TipsToast.showShortSuccess(context, "删除成功！");
								refreshData();
							}
						});
					}
				}, new DialogHelper.DialogClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The cancel button only dismisses any loading dialog, and the item is
						// kept.
						DialogHelper.dismissLoading(context);
					}
				});
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.question_search_view;
	}
	@Override
	protected void onContentInflated(View convertView) {
		orgSpinner = (ExpandOrgSpinner) convertView.findViewById(R.id.orgCode);
		statusSpinner = (ExpandSpinner) convertView.findViewById(R.id.status);
		errTypeSpinner = (ExpandSpinner) convertView.findViewById(R.id.errType);
	}
	
	@Override
	protected void loadData() { 
		DialogHelper.showLoading(context);
		 // The organisation filter is read from the spinner on each load and replaces any earlier
		 // orgCode in queryParams.
		 queryParams.put("orgCode",orgSpinner.getOrgCode());
		questionService.submitFeedback(queryParams, dataLoader);
	}
	
	@Override
	protected void onDataLoaded(JSONObject result2) {
		DialogHelper.dismissLoading(context);
		// A refresh replaces the list, and any other load appends new items after the existing
		// ones.
		if (isRefresh) {
			itemList.clear();
		}
		try {
			JSONObject data = result2.getJSONObject("data");
			// The dictionaries are replaced on every reply, before the items are translated with
			// them.
			DataManager.getInstance().setQ_status(DictListUtils.parseItemsFromObject(data, "status"));
			DataManager.getInstance().setErrType(DictListUtils.parseItemsFromObject(data, "errType"));
			DataManager.getInstance().setPriorityType(DictListUtils.parseItemsFromObject(data, "priorityType"));
			JSONArray itemArray = data.getJSONArray("itemList");
			for (int i = 0; i < itemArray.length(); i++) {
				Map<String, Object> item = new HashMap<>();
				JSONObject actionListObject = (JSONObject) itemArray.get(i);
				item.put("title", StringUtil.nullToEmpty(actionListObject.getString("title")));
				item.put("errTypeStr",StringUtil.nullToEmpty(actionListObject.getString("errTypeStr")));
				item.put("errId",StringUtil.nullToEmpty(actionListObject.getString("errId")));
				item.put("status", StringUtil.nullToEmpty(actionListObject.getString("status")));
				// Keeps only the first 16 characters, so createTime must be at least that long.
				item.put("createTime",StringUtil.nullToEmpty(actionListObject.getString("createTime")).substring(0, 16));
				// Because these calls sit inside the loop, the filter spinners are filled only
				// when the reply has at least one item.
				statusSpinner.populate(DataManager.getInstance().getQ_status(), true);
				errTypeSpinner.populate(DataManager.getInstance().getErrType(),true);
				// status is overwritten with its display text, while errType and priorityType
				// enter the map only here.
				putTranslatedValue(item, "status", actionListObject, DataManager.getInstance().getQ_status());
				putTranslatedValue(item, "errType", actionListObject, DataManager.getInstance().getErrType());
				putTranslatedValue(item, "priorityType", actionListObject, DataManager.getInstance().getPriorityType());
				itemList.add(item);
			}
			listAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// Items parsed before the failing one stay in the list and are shown.
			listAdapter.notifyDataSetChanged();
			e.printStackTrace();
		}
	}

	/**
	 * Puts the text for data's code into map under the same key. With null data or an empty
	 * dictionary nothing is put, so status keeps its raw value and errType and priorityType are
	 * left out.
	 */
	private void putTranslatedValue(Map<String, Object> map,String code,JSONObject data,List<SpinnerItem> dataList){
		if (data!=null && dataList.size()>0){
			try{
				String errTypeKey = JsonUtil.getStringOrEmpty(data, code);
				map.put(code, DictListUtils.findTextByValue(dataList, errTypeKey));
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any running request, then lets the base class finish destruction.
		questionService.cancelTask();
		super.onDestroy();
	}

	@Override
	protected void initData() {
		// The first load starts as soon as data is initialised.
		loadData();
	}

	@Override
	protected void releaseResources() {
		this.questionService.cancelTask();
	}
}
