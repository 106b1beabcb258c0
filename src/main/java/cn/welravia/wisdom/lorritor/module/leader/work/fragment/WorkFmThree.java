/*
 * Lists area statistics for one month, built the same way as the type list: a stats service
 * request for the current yyyy-MM month, reloads from the title view's picked month, and an
 * adapter that shares the items list. Each data.result key becomes a row named by that key, merged
 * with its object's fields, and the "全部" row is moved to the front. For example,
 * {"全部":{"TOTAL_":"9"},"A1":{"TOTAL_":"4"}} gives rows 全部 then A1, whatever the key order.
 * AreaAdapter binds name, TOTAL_, GATHER_RATIO and TATE_ through a ViewHolder.
 */
package cn.welravia.wisdom.lorritor.module.leader.work.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.DialogHelper;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.LeaderBaseTitleView;
import cn.welravia.wisdom.lorritor.tools.xclchart.LeaderLineView;
import evaluation.EvaluationStatsBo;
import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkFmThree extends Fragment {
	private ListView rankList;
	private List<Map<String, Object>> items;
	private AreaAdapter adapter;

	private EvaluationStatsBo statService;

	private LeaderBaseTitleView titleView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.work_rank_list_area_activity, container, false);

		rankList = (ListView) view.findViewById(R.id.work_rank_list);
		items = new ArrayList<Map<String, Object>>();

		titleView = (LeaderBaseTitleView) view.findViewById(R.id.title);
		titleView.setTitletText("地区统计");
		titleView.setOnTriggerListener(new LeaderBaseTitleView.TriggerListener() {
			@Override
			public void onTrigger(Map<String, String> map) {
				String time = map.get("time");
				// An empty month is ignored, so the list keeps its current rows.
				if ("".equals(time))
					return;
				loadData(time);
			};
		});

		// The service has to exist before the loadData call below uses it.
		statService = new EvaluationStatsBo(getActivity());

		loadData(DateUtils.getCurrentTime("yyyy-MM"));

		// The adapter keeps the same items list that loadData fills, so the callback only needs to
		// notify.
		adapter = new AreaAdapter(inflater, items);

		rankList.setAdapter(adapter);

		adapter.notifyDataSetChanged();

		return view;
	}

	private void loadData(String date) {
		DialogHelper.showLoading(getActivity());
		statService.getMonthStatsC(date, new ResponseCallback(getActivity()) {
			@Override
			protected void onSuccess2(String json) {
				JSONObject jsonData;
				JSONObject jsonResult;
				try {
					// Rows are cleared before parsing, so a malformed response leaves an empty
					// list, which the catch block then displays.
					items.clear();
					// The dialog is dismissed before parsing, so it also closes when parsing
					// throws.
					DialogHelper.dismissLoading(getActivity());
					jsonData = new JSONObject(json).getJSONObject("data");
					jsonResult = jsonData.getJSONObject("result");
					for (Iterator it = jsonResult.keys(); it.hasNext();) {
						String key = it.next().toString();
						Object value = jsonResult.get(key);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", key);
						// putAll runs after "name" is set, so a "name" field inside the object
						// would replace the key before the "全部" check.
						map.putAll(JsonUtil.toLinkedHashMap(value.toString()));
						// 将“全部”一项移到列表首位
						if ("全部".equals(map.get("name")))
							items.add(0, map);
						else
							items.add(map);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// Notifying here shows the list that was emptied before parsing failed.
					adapter.notifyDataSetChanged();
				}

			}
		});
	}

	class AreaAdapter extends BaseAdapter {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		LayoutInflater inflater;

		public AreaAdapter(LayoutInflater inflater, List<Map<String, Object>> data) {
			// Keeps the fragment's items list by reference, so refills reach the adapter without a
			// new instance.
			this.data = data;
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView nameView;
			TextView totalView;
			TextView ratioView;
			TextView rateView;
			LeaderLineView lineView;

			// The first use of a row inflates work_rank_list_area_item and caches its views in the
			// tag; recycled rows read them back from the holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.work_rank_list_area_item, null);
				nameView = (TextView) convertView.findViewById(R.id.name);
				totalView = (TextView) convertView.findViewById(R.id.TOTAL_);
				ratioView = (TextView) convertView.findViewById(R.id.GATHER_RATIO);
				rateView = (TextView) convertView.findViewById(R.id.TATE_);
				lineView = (LeaderLineView) convertView.findViewById(R.id.lineView);

				ViewHolder holder = new ViewHolder();
				holder.nameView = nameView;
				holder.totalView = totalView;
				holder.ratioView = ratioView;
				holder.rateView = rateView;
				holder.lineView = lineView;
				convertView.setTag(holder);
			} else {

				ViewHolder holder = (ViewHolder) convertView.getTag();
				nameView = holder.nameView;
				totalView = holder.totalView;
				ratioView = holder.ratioView;
				rateView = holder.rateView;
				lineView = holder.lineView;
			}

			Map<String, Object> item = data.get(position);
			// Each field must be stored as a String for these casts; a missing one gives null,
			// which TextView shows as empty.
			nameView.setText((String) item.get("name"));
			totalView.setText((String) item.get("TOTAL_"));
			ratioView.setText((String) item.get("GATHER_RATIO"));
			rateView.setText((String) item.get("TATE_"));

			return convertView;
		}

		private final class ViewHolder {
			public TextView nameView;
			public TextView totalView;
			public TextView ratioView;
			public TextView rateView;
			public LeaderLineView lineView;
		}

	}

}
