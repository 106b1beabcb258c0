/*
 * Shows the flow record history of a drug event in a list, with a no-data view as the alternative.
 * A caller passes an empty flag and the records as a JSON array string to showFlowRecords, which
 * turns each record into a map for MapListAdapter and notifies it. initViews must have run first
 * so the views and the adapter exist.
 */
package cn.welravia.wisdom.lorritor.module.drugevent.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrugEventRecordFragment extends BaseFragment {

	private ListView flowList;
	private List<Map<String, String>> flowItems = new ArrayList<Map<String, String>>();
	private MapListAdapter flowAdapter = null;
	
	private TextView noDataView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_drug_event_record_list;
	}

	@Override
	protected void initViews(View view) {
		flowList = (ListView) view.findViewById(R.id.flowList);
		flowAdapter = new MapListAdapter(context,
				flowItems, R.layout.event_mgr_detail_common_flowlist_item);
		flowList.setAdapter(flowAdapter);

		noDataView = (TextView) view.findViewById(R.id.noData);
	}

	/**
	 * An isEmpty of "1" shows noDataView and hides the list, and any other value, null included,
	 * shows the list. Records are parsed independently of this flag. flowItems is never cleared,
	 * so a second call appends its records after the first.
	 */
	public void showFlowRecords(String isEmpty, String flowRecords) {
		try {
			
			if("1".equals(isEmpty)) {
				noDataView.setVisibility(View.VISIBLE);
				flowList.setVisibility(View.GONE);
			} else {
				noDataView.setVisibility(View.GONE);
				flowList.setVisibility(View.VISIBLE);
			}
			// A null string keeps the current items and skips the adapter update.
			if (flowRecords != null) {
				JSONArray array = new JSONArray(flowRecords);
				int len = array.length();
				
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						Map<String, String> item = new HashMap<String, String>();
						JSONObject o = array.getJSONObject(i);
						// the first (current) step is highlighted
						if (i == 0) {
							// Every field of the first record is wrapped in the same font color
							// markup.
							item.put("TASK_NAME", "<font color=#e08000>"
									+ JsonUtil.getStringOrEmpty(o, "TASK_NAME") + "</font>");
							// The person shown is the first non-null of HANDLE_PERSON,
							// SUB_HANDLE_PERSON and TRANSACTOR_NAME; for example, a record with
							// only SUB_HANDLE_PERSON set shows that name.
							if(!o.isNull("HANDLE_PERSON")) {
								item.put("TRANSACTOR_NAME", "<font color=#e08000>"
										+ JsonUtil.getStringOrEmpty(o, "HANDLE_PERSON")
										+"</font>");
							} else if(!o.isNull("SUB_HANDLE_PERSON")){
								item.put("TRANSACTOR_NAME", "<font color=#e08000>"
										+ JsonUtil.getStringOrEmpty(o, "SUB_HANDLE_PERSON")
										+"</font>");
							} else {
								item.put("TRANSACTOR_NAME", "<font color=#e08000>"
										+ JsonUtil.getStringOrEmpty(o, "TRANSACTOR_NAME")
										+"</font>");
							}
							// ORG_NAME is added only when it is non-empty and SUB_HANDLE_PERSON is
							// null, so a sub-handler record shows no org; the first record never
							// gets END_TIME.
							if(!"".equals(JsonUtil.getStringOrEmpty(o, "ORG_NAME")) && o.isNull("SUB_HANDLE_PERSON")) {
								item.put("ORG_NAME", "<font color=#e08000>"
										+"("+JsonUtil.getStringOrEmpty(o, "ORG_NAME")+")"
										+"</font>");
							}

							item.put("REMARKS", "<font color=#e08000>"
									+ JsonUtil.getStringOrEmpty(o, "REMARKS")
									+ "</font>");
						} else {
							item.put("TASK_NAME",
									JsonUtil.getStringOrEmpty(o, "TASK_NAME"));
							item.put("TRANSACTOR_NAME",
									JsonUtil.getStringOrEmpty(o, "TRANSACTOR_NAME"));
							// Later records always get parentheses, so an empty org shows as "()".
							item.put("ORG_NAME",
									"("+JsonUtil.getStringOrEmpty(o, "ORG_NAME")+")");
							item.put("END_TIME",
									"办结时间："+JsonUtil.getStringOrEmpty(o, "END_TIME"));
							item.put("REMARKS",
									JsonUtil.getStringOrEmpty(o, "REMARKS"));
						}
						flowItems.add(item);
					}
				}
				flowAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
