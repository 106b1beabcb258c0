/*
 * Shows grid-work status for one month: done, in-progress and overdue counts as text, and the
 * completion rate in the donut chart view. onCreateView shows the loading dialog and requests the
 * current yyyy-MM month; later months come from the title view trigger. An empty month resets all
 * four values to "0" without sending a request. loadData reads the four values from data.result by
 * their Chinese keys and writes them straight to the views.
 */
package cn.welravia.wisdom.lorritor.module.leader.work.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.DialogHelper;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.LeaderBaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.tools.xclchart.LeaderWrokDountChartView;
import evaluation.EvaluationStatsBo;
import http2.ResponseCallback;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xclcharts.chart.PieData;

public class WorkFmOne extends Fragment {
	private LeaderWrokDountChartView chartView;
	private ExpandSpinner spinner;
	private int yearIndex;
	private int monthIndex;
	private int typeIndex;
	private EvaluationStatsBo statService;

	private TextView doneText;
	private TextView handlingText;
	private TextView overtimeText;
	private String[] levels = {"3", "4", "5"};
	private LeaderBaseTitleView titleView;

	private LinkedList<PieData> pieData = new LinkedList<PieData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.leader_dount_layout, container, false);

		chartView = (LeaderWrokDountChartView) view.findViewById(R.id.dountView);
		doneText = (TextView) view.findViewById(R.id.ybj_text);
		handlingText = (TextView) view.findViewById(R.id.clz_text);
		overtimeText = (TextView) view.findViewById(R.id.cswbj_text);

		// 默认月份
		String month = DateUtils.getCurrentTime("yyyy-MM");
		statService = new EvaluationStatsBo(this.getActivity());
		// The loading dialog is shown only for this first load; reloads from the title trigger
		// call loadData without it, although the callback still dismisses it.
		DialogHelper.showLoading(this.getActivity());
		loadData(month);

		titleView = (LeaderBaseTitleView) view.findViewById(R.id.title);
		titleView.setTitletText("网格工作情况");
		titleView.setOnTriggerListener(new LeaderBaseTitleView.TriggerListener() {
			@Override
			public void onTrigger(Map<String, String> map) {
				String time = map.get("time");
				if ("".equals(time)) {
					doneText.setText("0");
					handlingText.setText("0");
					overtimeText.setText("0");
					chartView.setCompletionRate("0");
					return;
				}
				loadData(time);
			};
		});

		return view;
	}

	private void loadData(String time) {
		statService.getMonthStatsA(time, new ResponseCallback(getActivity()) {
			@Override
			protected void onSuccess2(String json) {

				JSONObject jsonData;
				JSONObject jsonResult;
				try {
					// The dialog is dismissed before any parsing, so it closes even when parsing
					// throws.
					DialogHelper.dismissLoading(getActivity());
					jsonData = new JSONObject(json).getJSONObject("data");
					jsonResult = jsonData.getJSONObject("result");
					// getString throws JSONException when a key is missing, so one missing field
					// skips all four updates and leaves the previous values shown.
					String done = StringUtil.nullToEmpty(jsonResult.getString("已办结"));
					String handling = StringUtil.nullToEmpty(jsonResult.getString("处理中"));
					String overtime = StringUtil.nullToEmpty(jsonResult.getString("超时未办结"));
					String rate = StringUtil.nullToEmpty(jsonResult.getString("办结率"));

					doneText.setText(done);
					handlingText.setText(handling);
					overtimeText.setText(overtime);
					chartView.setCompletionRate(rate);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

}
