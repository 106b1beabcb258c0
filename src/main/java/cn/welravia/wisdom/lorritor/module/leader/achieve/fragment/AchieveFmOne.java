/*
 * Shows one month's ranking of grids by total score in a list and lets the user drill into each
 * grid. On creation it loads the current month as yyyyMM, and it reloads whenever the title view
 * reports a picked date, keeping the requested month in currentMonth. Each load refills rankData,
 * the list the adapter reads, and then refreshes the list. Tapping a row opens a LeaderRankPopup
 * with that row's map. Tapping its history button opens a RankHistoryDialog, which queries that
 * region's rankings for the year taken from currentMonth.
 */
package cn.welravia.wisdom.lorritor.module.leader.achieve.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.LeaderBaseTitleView;
import cn.welravia.wisdom.lorritor.module.leader.achieve.widget.LeaderRankPopup;
import cn.welravia.wisdom.lorritor.tools.xclchart.LeaderLineView;
import evaluation.EvaluationStatsBo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchieveFmOne extends Fragment {

	private ListView rankList;
	private EvaluationStatsBo service;
	/**
	 * Backing list shared with RankListAdapter. loadData clears and refills this same instance in
	 * place, so the adapter always reads the current rows.
	 */
	private List<Map<String, Object>> rankData;
	private RankListAdapter adapter;
	private LeaderBaseTitleView titleView;

	/**
	 * Month last requested, as yyyyMM. RankHistoryDialog reads its first four characters as the
	 * year to query.
	 */
	private String currentMonth;
	/**
	 * 排名列表弹出框
	 */
	private LeaderRankPopup popupWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rank_list, container, false);

		titleView = (LeaderBaseTitleView) view.findViewById(R.id.title);
		// 该页面的标题
		titleView.setTitletText("单月绩效");

		rankList = (ListView) view.findViewById(R.id.rankList);
		rankData = new ArrayList<Map<String, Object>>();
		service = new EvaluationStatsBo(getActivity());

		// 选中月份以后的回调事件
		titleView.setOnTriggerListener(new LeaderBaseTitleView.TriggerListener() {

			@Override
			public void onTrigger(Map<String, String> params) {

				// An empty "time" value means nothing was picked, so the list shown stays as it
				// is.
				String date = params.get("time");
				if ("".equals(date)) {
					return;
				}
				// 时间格式转换成201405
				String formatDate = date.replaceAll("-", "");
				// Stored before loading, so a history dialog opened later uses the year of the
				// month now requested.
				currentMonth = formatDate;
				loadData(formatDate);

			}
		});

		// 加载当月的绩效排名
		currentMonth = DateUtils.getCurrentTime("yyyyMM");
		loadData(currentMonth);

		adapter = new RankListAdapter(inflater, rankData);
		rankList.setAdapter(adapter);

		return view;
	}

	/**
	 * 加载单月绩效统计数据
	 * 
	 * @param date 查询月份，格式yyyyMM
	 */
	private void loadData(String date) {

		// The loading indicator is closed in the finally block of the success callback below.
		DialogHelper.showLoading(getActivity());

		service.getEvalByDate(date, new ResponseCallback(getActivity()) {
			@Override
			protected void onSuccess2(String response) {
				try {
					JSONObject json = new JSONObject(response);
					JSONObject data = json.getJSONObject("data");

					// The list is cleared only after the response parses into an object holding a
					// "data" object, so a malformed response keeps the old rows. A failure while
					// reading the array leaves whatever rows were added so far.
					rankData.clear();
					JSONArray result = data.getJSONArray("result");
					for (int i = 0; i < result.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject obj = (JSONObject) result.get(i);
						// Every value is stored as a string. getString throws JSONException when a
						// key is absent, which stops parsing for the whole response.
						map.put("gridName", StringUtil.nullToEmpty(obj
								.getString("gridName")));
						map.put("totalScore", StringUtil.nullToEmpty(obj
								.getString("totalScore")));
						map.put("regionCode", StringUtil.nullToEmpty(obj
								.getString("regionCode")));
						// 排名弹框显示数据
						map.put("pfUseScore", StringUtil.nullToEmpty(obj
								.getString("pfUseScore")));
						map.put("clientUseScore", StringUtil.nullToEmpty(obj
								.getString("clientUseScore")));
						map.put("baseDataScore", StringUtil.nullToEmpty(obj
								.getString("baseDataScore")));
						map.put("eventCollScore", StringUtil.nullToEmpty(obj
								.getString("eventCollScore")));
						map.put("dairyWorkScore", StringUtil.nullToEmpty(obj
								.getString("dairyWorkScore")));
						rankData.add(map);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// The list is refreshed after a failure too, because rankData may already be
					// cleared or partly refilled.
					adapter.notifyDataSetChanged();
					e.printStackTrace();
				} finally {
					// Runs whether or not parsing succeeds, so the loading indicator is closed
					// once this callback runs.
					DialogHelper.dismissLoading(AchieveFmOne.this.getActivity());
				}
			}
		});
	}

	// 根据排名设置排名图标
	public void setRankIcon(TextView view, int pos) {

		// 根据排名拼出资源名，通过反射查找对应的图标资源
		try {
			// pos is 1-based: pos 1 looks up the drawable field ej_icon1. getInt reads a static
			// field, so the argument passed to it is ignored.
			Field field = R.drawable.class.getField("ej_icon" + pos);
			int rankIconId = field.getInt(field.getName());
			view.setBackgroundResource(rankIconId);

			if (view.getTag() != null
					&& view.getTag().equals("ej_icon" + (pos))) {
				view.setBackgroundResource(rankIconId);
			}
		} catch (Exception e) {
			// Any lookup failure, such as a rank with no matching drawable, clears the background
			// so a recycled row does not keep another rank's icon.
			view.setBackgroundResource(0);
			Log.e("ERROR", "PICTURE NOT　FOUND！");
		}
	}

	/**
	 * 排名统计: 功能类Adapter
	 * 
	 */
	class RankListAdapter extends BaseAdapter {

		LayoutInflater inflater;

		/**
		 * Replaced by the constructor argument, so the adapter works on the fragment's own
		 * rankData list.
		 */
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		public RankListAdapter(LayoutInflater inflater,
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
		 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
		 */
		private final class RankItemHolder {
			public TextView gridNameView;
			public TextView totalScoreView;
			public TextView rankView;
			public TextView historyBtn;
			public LeaderLineView lineView;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			RankItemHolder holder;
			TextView rankView;
			TextView gridNameView;
			TextView totalScoreView;

			// A row is inflated only when the ListView has no view to recycle. The holder and the
			// history-button listener are attached once here and reused on later binds.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.rank_list_item, null);

				// 网格名称
				gridNameView = (TextView) convertView
						.findViewById(R.id.gridName);
				// 总分数
				totalScoreView = (TextView) convertView
						.findViewById(R.id.totalScore);
				// 排名
				rankView = (TextView) convertView.findViewById(R.id.rank);
				// 历史排名按钮
				TextView historyBtn = (TextView) convertView
						.findViewById(R.id.hisBtn);
				// 折线图
				LeaderLineView lineView = (LeaderLineView) convertView
						.findViewById(R.id.lineView);

				holder = new RankItemHolder();
				holder.gridNameView = gridNameView;
				holder.totalScoreView = totalScoreView;
				holder.rankView = rankView;
				holder.historyBtn = historyBtn;
				holder.lineView = lineView;
				convertView.setTag(holder);

				// 设置控件Tag属性，作为调用后台图片的辨别标识
				rankView.setTag("ej_icon" + position);

				// The listener reads the row index from the button's tag, which getView resets on
				// every bind. A recycled row therefore opens the dialog for the item it currently
				// shows.
				historyBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 历史排名
						Map<String, Object> item = data.get((Integer) v.getTag());
						// The row's regionCode drives the query, and its gridName builds the
						// dialog title.
						new RankHistoryDialog(getActivity(),
								(String) item.get("regionCode"), (String) item
										.get("gridName")).show();
					}
				});

			} else {
				holder = (RankItemHolder) convertView.getTag();
				gridNameView = holder.gridNameView;
				totalScoreView = holder.totalScoreView;
				rankView = holder.rankView;

				TextView historyBtn = holder.historyBtn;
				LeaderLineView lineView = holder.lineView;
			}

			// position is 0-based, so the first row gets ej_icon1.
			setRankIcon(rankView, position + 1);
			holder.historyBtn.setTag(position);

			// 点击某个排名列表弹框 显示明细
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Map<String, Object> item = data.get(position);
					popupWindow = new LeaderRankPopup(getActivity(), item);
					// The popup opens below the tapped row, shifted 50 pixels to the right.
					popupWindow.showAsDropDown(v, 50, 0);

				}
			});

			// The values were stored as strings in loadData, so these casts hold.
			Map<String, Object> item = data.get(position);
			gridNameView.setText((String) item.get("gridName"));
			totalScoreView.setText((String) item.get("totalScore"));
			return convertView;

		}
	}

	/**
	 * 排名历史记录对话框
	 * 
	 */
	public class RankHistoryDialog extends Dialog {

		Context context;
		String regionCode;
		String gridName;

		TextView titleText;
		TextView noDataView;
		ListView rankList;
		LinearLayout loadingView;
		ImageButton closeButton;
		MapListAdapter adapter;
		/**
		 * Rows for MapListAdapter, each holding evalDateStr and rank. loadHistory clears and
		 * refills this instance.
		 */
		List<Map<String, String>> historyData;

		public RankHistoryDialog(Context context, String regionCode,
				String gridName) {
			super(context, R.style.CustomDialogStyle);
			// The layout must be set before initViews, which looks up views in it.
			setContentView(R.layout.rank_history_list);
			this.context = context;
			Window window = AchieveFmOne.this.getActivity().getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			this.regionCode = regionCode;
			this.gridName = gridName;
			lp.gravity = Gravity.CENTER;
			window.setAttributes(lp);
			// initViews also starts the history request, so loading begins as soon as the dialog
			// is constructed, before show() is called.
			initViews();

		}

		private void initViews() {
			rankList = (ListView) findViewById(R.id.rankList);
			loadingView = (LinearLayout) findViewById(R.id.ct_loading);
			noDataView = (TextView) findViewById(R.id.list_nodata);
			titleText = (TextView) findViewById(R.id.dialog_title);
			titleText.setText(gridName + "历史排名");
			closeButton = (ImageButton) findViewById(R.id.close);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RankHistoryDialog.this.dismiss();
				}
			});

			historyData = new ArrayList<Map<String, String>>();
			adapter = new MapListAdapter(context, historyData,
					R.layout.rank_history_list_item);
			rankList.setAdapter(adapter);

			loadHistory();

		}

		private void loadHistory() {
			loadingView.setVisibility(View.VISIBLE);
			// Only the year part is sent: for a currentMonth of "201405" the query covers "2014".
			String year = currentMonth.substring(0, 4);
			// 加载当前年份的历史月份排名情况
			service.getEvalByDateAndRegion(year, regionCode,
					new ResponseCallback(getActivity()) {
						@Override
						protected void onSuccess2(String response) {
							try {

								// The rows are cleared before the response is parsed, so a parse
								// failure leaves the list empty or partly filled.
								historyData.clear();
								JSONObject json = new JSONObject(response);

								JSONObject data = json.getJSONObject("data");
								JSONArray result = data.getJSONArray("result");

								for (int i = 0; i < result.length(); i++) {
									Map<String, String> map = new HashMap<String, String>();
									JSONObject obj = (JSONObject) result.get(i);
									map.put("evalDateStr", StringUtil
											.nullToEmpty(obj
													.getString("evalDateStr")));
									map.put("rank", StringUtil.nullToEmpty(obj
											.getString("rank")));
									historyData.add(map);
								}
								// The no-data message shows only for an empty result array. A
								// parse failure leaves the message as it was.
								if (result.length() == 0) {
									noDataView.setVisibility(View.VISIBLE);
								} else {
									noDataView.setVisibility(View.GONE);
								}
								adapter.notifyDataSetChanged();

							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// The loading view is hidden whether or not parsing succeeded.
								loadingView.setVisibility(View.GONE);
							}
						}
					});
		}

	}
}
