/*
 * Lists type statistics for one month. onCreateView creates the stats service, asks for the
 * current yyyy-MM month and hooks the title view so that a picked month triggers a reload, while
 * an empty month is ignored. Each response is parsed into one row map per result key, with "全部类型"
 * moved to the front, into the items list that the adapter shares. TypeAdapter then binds each
 * row's name, TOTAL_, GATHER_RATIO and TATE_ values through a ViewHolder.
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

public class WorkFmFour extends Fragment {
	private ListView rankList;
	private List<Map<String, Object>> items;
	private TypeAdapter adapter;

	private EvaluationStatsBo statService;
	private LeaderBaseTitleView titleView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.work_rank_list_type_activity, container, false);

		rankList = (ListView) view.findViewById(R.id.work_rank_list);
		items = new ArrayList<Map<String, Object>>();
		statService = new EvaluationStatsBo(getActivity());

		titleView = (LeaderBaseTitleView) view.findViewById(R.id.title);
		titleView.setTitletText("类型统计");
		titleView.setOnTriggerListener(new LeaderBaseTitleView.TriggerListener() {
			@Override
			public void onTrigger(Map<String, String> map) {
				String time = map.get("time");
				if ("".equals(time))
					return;
				loadData(time);
			};
		});
		// The request runs before the adapter is created on the next line, and its callback calls
		// adapter.notifyDataSetChanged.
		loadData(DateUtils.getCurrentTime("yyyy-MM"));
		// The adapter keeps the same items list that loadData fills, so refilling items and
		// notifying is enough to update the rows.
		adapter = new TypeAdapter(inflater, items);
		rankList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		return view;
	}

	/**
	 * Expects {"data":{"result":{key:{...}}}}. Each key becomes a row's "name", with its object's
	 * fields merged in. Example: {"A":{"TOTAL_":"5"}} gives {name:"A", TOTAL_:"5"}. Row order
	 * follows the JSONObject key order, except that the "全部类型" row is placed first.
	 */
	private void loadData(String date) {
		// The dialog is dismissed inside the callback, either after data and result are read or on
		// JSONException.
		DialogHelper.showLoading(getActivity());
		statService.getMonthStatsD(date, new ResponseCallback(getActivity()) {
			@Override
			protected void onSuccess2(String json) {
				JSONObject jsonData;
				JSONObject jsonResult;
				try {
					jsonData = new JSONObject(json).getJSONObject("data");
					jsonResult = jsonData.getJSONObject("result");
					// Old rows are cleared only after data and result are found, so a response
					// without them leaves the previous rows on screen.
					items.clear();
					DialogHelper.dismissLoading(getActivity());
					for (Iterator it = jsonResult.keys(); it.hasNext();) {
						String key = it.next().toString();
						Object value = jsonResult.get(key);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", key);
						// putAll runs after "name" is set, so a field called "name" inside the
						// object would replace the key, and that replaced value is what the "全部类型"
						// check below sees.
						map.putAll(JsonUtil.toLinkedHashMap(value.toString()));
						// 将“全部类型”一项移到列表首位
						if ("全部类型".equals(map.get("name")))
							items.add(0, map);
						else
							items.add(map);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					DialogHelper.dismissLoading(getActivity());
					e.printStackTrace();
				}

			}
		});
	}

	class TypeAdapter extends BaseAdapter {
		/**
		 * This initial list is replaced by the constructor's argument.
		 */
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		LayoutInflater inflater;

		public TypeAdapter(LayoutInflater inflater, List<Map<String, Object>> data) {
			// Stores the caller's list reference, which is how changes to the fragment's items
			// reach the adapter.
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
			// Ids are positions, so a row's id changes when a reload reorders the rows.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView nameView;
			TextView totalView;
			TextView ratioView;
			TextView rateView;
			LeaderLineView lineView;

			// A new row is inflated and its views cached in a ViewHolder tag; a recycled row
			// reuses the cached views instead of calling findViewById again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.work_rank_list_type_item, null);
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
			// The casts require each field to be stored as a String; a missing field gives null,
			// which TextView shows as empty text.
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
