/*
 * Shows the comprehensive ranking of grids for a year, listing each grid with its no1, no2 and no3
 * values. On creation it loads the current year as yyyy, and it reloads whenever the title view
 * reports a picked date, with dashes stripped. Each load refills rankData, the list shared with
 * ComprehensiveRankAdapter. The adapter draws a rank icon for each row from a drawable looked up
 * by name for that row's position.
 */
package cn.welravia.wisdom.lorritor.module.leader.achieve.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.LeaderBaseTitleView;
import evaluation.EvaluationStatsBo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchieveFmTwo extends Fragment {

	private ListView rankList;
	private EvaluationStatsBo service;
	/**
	 * Shared with the adapter. loadData clears and refills this instance in place.
	 */
	private List<Map<String, Object>> rankData;
	private ComprehensiveRankAdapter adapter;

	private LeaderBaseTitleView titleView;
	/**
	 * Used only for the first load. Dates picked later are passed straight to loadData and are not
	 * stored here.
	 */
	private String currentYear;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zh_rank_list_activity,
				container, false);

		rankList = (ListView) view.findViewById(R.id.zh_rank_list);
		rankData = new ArrayList<Map<String, Object>>();

		titleView = (LeaderBaseTitleView) view.findViewById(R.id.title);
		// 该页面的标题
		titleView.setTitletText("综合排名统计");

		service = new EvaluationStatsBo(getActivity());

		// 选中时间以后的回调事件
		titleView.setOnTriggerListener(new LeaderBaseTitleView.TriggerListener() {

			@Override
			public void onTrigger(Map<String, String> params) {

				String date = params.get("time");
				// An empty "time" value means nothing was chosen, so the list stays unchanged.
				if ("".equals(date)) {
					return;
				}
				// 去掉时间中的"-"
				String formatDate = date.replaceAll("-", "");
				// The picked value, minus its dashes, is sent to the request as it is.
				loadData(formatDate);

			}
		});
		
		// 加载当年的综合排名数据
		currentYear = DateUtils.getCurrentTime("yyyy");
		loadData(currentYear);
		
		adapter = new ComprehensiveRankAdapter(inflater, rankData);
		rankList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		return view;
	}

	/**
	 * 加载综合排名统计数据
	 * 
	 * @param date 查询时间
	 */
	private void loadData(String date) {

		DialogHelper.showLoading(getActivity());
		// The loading indicator shown above is closed in the callback's finally block.
		service.getEvalByDateF(date, new ResponseCallback(getActivity()) {
			@Override
			protected void onSuccess2(String response) {
				try {
					JSONObject json = new JSONObject(response);
					JSONObject data = json.getJSONObject("data");
					
					// The list is cleared only after "data" is found, so a malformed response
					// keeps the old rows. A later failure can leave the list empty or partial.
					rankData.clear();
					JSONArray result = data.getJSONArray("result");
					for (int i = 0; i < result.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject obj = (JSONObject) result.get(i);
						map.put("gridName", StringUtil.nullToEmpty(obj
								.getString("gridName")));
						// 排名
						map.put("rank", StringUtil.nullToEmpty(obj
								.getString("rank")));
						// getString throws JSONException if any of these keys is missing, which
						// stops parsing for the whole response.
						map.put("no1", StringUtil.nullToEmpty(obj
								.getString("no1")));
						map.put("no2", StringUtil.nullToEmpty(obj
								.getString("no2")));
						map.put("no3", StringUtil.nullToEmpty(obj
								.getString("no3")));
						rankData.add(map);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// The list is refreshed after a failure too, since rankData may already be
					// cleared or partly filled.
					adapter.notifyDataSetChanged();
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(AchieveFmTwo.this.getActivity());
				}
			}
		});
	}

	/**
	 * 综合排名: 功能类Adapter
	 * 
	 */
	class ComprehensiveRankAdapter extends BaseAdapter {

		LayoutInflater inflater;

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		public ComprehensiveRankAdapter(LayoutInflater inflater,
				List<Map<String, Object>> data) {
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

		/**
		 * Holds a row's child views in the row's tag so that recycled rows skip findViewById.
		 */
		private final class ComprehensiveItemHolder {
			public TextView gridNameView;
			public TextView rankView;
			public TextView no1View;
			public TextView no2View;
			public TextView no3View;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ComprehensiveItemHolder holder;
			TextView rankView;
			TextView gridNameView;
			
			final TextView no1View;
			final TextView no2View;
			final TextView no3View;
			
			// The row is inflated and its holder built only when there is no view to recycle.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.zh_rank_list_item, null);

				// 网格名称
				gridNameView = (TextView) convertView
						.findViewById(R.id.gridName);
				// 排名
				rankView = (TextView) convertView.findViewById(R.id.rank);
				// 第一名
				no1View = (TextView) convertView
						.findViewById(R.id.no1);
				// 第二名
				no2View = (TextView) convertView
						.findViewById(R.id.no2);
				// 第三名
				no3View = (TextView) convertView
						.findViewById(R.id.no3);

				holder = new ComprehensiveItemHolder();
				holder.gridNameView = gridNameView;
				holder.rankView = rankView;
				holder.no1View = no1View;
				holder.no2View = no2View;
				holder.no3View = no3View;
				convertView.setTag(holder);

				// 设置控件Tag属性，作为调用后台图片的辨别标识
				rankView.setTag("ej_icon" + position);

			} else {

				holder = (ComprehensiveItemHolder) convertView.getTag();
				gridNameView = holder.gridNameView;
				rankView = holder.rankView;
				no1View = holder.no1View;
				no2View = holder.no2View;
				no3View = holder.no3View;
			}

			// Rows are 0-based, so position 0 gets ej_icon1. A position with no matching drawable
			// gets no background.
			setRankIcon(rankView, position + 1);
			
			Map<String, Object> item = data.get(position);
			gridNameView.setText((String) item.get("gridName"));
			
			// These values were stored as strings in loadData, so the casts hold.
			String no1 = (String) item.get("no1");
			no1View.setText(no1);
			
			String no2 = (String) item.get("no2");
			no2View.setText(no2);
			
			String no3 = (String) item.get("no3");
			no3View.setText(no3);
			
			return convertView;

		}

		// 根据排名设置排名图标
		public void setRankIcon(TextView view, int pos) {

			// 根据排名拼出资源名，通过反射查找对应的图标资源
			try {
				// getInt on a static field ignores its argument. A missing field throws and is
				// handled below.
				Field field = R.drawable.class.getField("ej_icon" + pos);
				int rankIconId = field.getInt(field.getName());
				view.setBackgroundResource(rankIconId);

				if (view.getTag() != null
						&& view.getTag().equals("ej_icon" + (pos))) {
					view.setBackgroundResource(rankIconId);
				}
			} catch (Exception e) {
				// Clearing the background keeps a recycled row from showing another rank's icon.
				view.setBackgroundResource(0);
				Log.e("ERROR", "PICTURE NOT　FOUND！");
			}
		}
	}
}
