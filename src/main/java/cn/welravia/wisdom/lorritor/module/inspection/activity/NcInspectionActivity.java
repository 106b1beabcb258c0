/*
 * Runs the patrol start/end screen: loadStatus fetches the current state, and handleStatus uses
 * its checkType to choose between the start button and the start-done panel and to set the end
 * button. Tapping a button disables it and submits option "0" or "1" through submitOption, whose
 * reply also goes through handleStatus. birId from lastTime is kept between calls for the end
 * submission, and firstLoad separates the first load from submission replies.
 */
package cn.welravia.wisdom.lorritor.module.inspection.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import birth.api.BirthBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NcInspectionActivity extends BaseActivity implements View.OnClickListener {
	
	private BaseTitleView titleView;
	private TextView weekTimeView;
	private Button startButton;
	private LinearLayout startDoneLayout;
	private TextView startTimeView;
	private Button endButton;
	/**
	 * Set from lastTime.birId on every status reply, including submission replies.
	 */
	private String birId;
	
	private BirthBo api;
	private Map<String, String> params = new HashMap<String, String>();
	private Map<String, String> submitParams = new HashMap<String, String>();
	
	/**
	 * Cleared by the first submission reply, so the saved-record toast never appears on the
	 * initial load.
	 */
	private boolean firstLoad = true;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_inspection_nc;
	}

	@Override
	protected void initView() {
		titleView = (BaseTitleView) findViewById(R.id.titleView);
		titleView.setTitletText("网格巡查");
		titleView.setRightButtonImage(R.drawable.head_sliding_menu_a);
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, NcInsListActivity.class);
				startActivity(intent);
			}
		});
		weekTimeView = (TextView) findViewById(R.id.weekAndTime);
		weekTimeView.setText(DateUtils.getCurrentTime("EEEE   yyyy-MM-dd"));
		startButton = (Button) findViewById(R.id.startTime);
		startButton.setOnClickListener(this);
		startDoneLayout = (LinearLayout) findViewById(R.id.ll_startDone);
		startTimeView = (TextView) findViewById(R.id.tv_startTimeStr);
		endButton = (Button) findViewById(R.id.endTime);
		endButton.setOnClickListener(this);
		api = new BirthBo(context);
	}

	@Override
	protected void loadData() {
		loadStatus();
	}
	
	private void loadStatus() {
		DialogHelper.showLoading(context, "数据初始化中...");
		api.listRecords(params, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				handleStatus(response);
			}
		});
	}
	
	private void handleStatus(String response) {
		// Called for both the initial load and submission replies, so it closes whichever loading
		// dialog is open.
		DialogHelper.dismissLoading(context);
		try {
			JSONObject json = new JSONObject(response).getJSONObject("data");
			if (json != null) {
				// A missing data or lastTime object throws and is only logged, leaving the buttons
				// as they were.
				JSONObject lastTime = json.getJSONObject("lastTime");
				
				birId = JsonUtil.getStringOrEmpty(
						lastTime, "birId");
				
				String checkType = JsonUtil.getStringOrEmpty(
						json, "checkType");
				
				if ("1".equals(checkType)) {// 显示开始按钮，禁用结束按钮
					startButton.setVisibility(View.VISIBLE);
					startButton
							.setEnabled(true);
					startButton.setBackgroundResource(R.drawable.btn_bg_r);
					
					startDoneLayout.setVisibility(View.GONE);
					
					// The end button stays disabled and grey until a reply reports checkType "2";
					// checkType values other than "1" and "2" change no views.
					endButton.setEnabled(false);
					endButton.setTextColor(Color.parseColor("#444444"));
					endButton.setBackgroundResource(R.drawable.btn_bg_g);
					
				} else if ("2".equals(checkType)) {// 显示签退界面
					startButton.setVisibility(View.GONE);
					startDoneLayout.setVisibility(View.VISIBLE);
					// 转化签到时间
					String starTime = DateUtils.convertPattern(
							JsonUtil.getStringOrEmpty(lastTime,
									"startTime"), "yyyy-MM-dd HH:mm", "HH:mm");
					
					// The start time is reduced to hours and minutes, so a value ending in 08:30
					// shows as 08:30.
					startTimeView.setText(starTime);
					
					endButton.setTextColor(Color.parseColor("#ffffff"));
					endButton.setEnabled(true);
					endButton.setBackgroundResource(R.drawable.btn_bg_r);
				}
				
				// Needs both times in lastTime and a reply from a submission, which sets firstLoad
				// to false beforehand.
				if (!"".equals(JsonUtil.getStringOrEmpty(lastTime, "startTime"))
						&& !"".equals(JsonUtil.getStringOrEmpty(lastTime, "endTime")) 
						&& !firstLoad) {
					// 显示提示信息
					TipsToast.showShortToast(context, "巡查记录保存成功，请在右上角查看相关记录");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The pressed button is disabled as the request goes out, so a second tap cannot resend
		// it; the next handleStatus sets the buttons again from checkType.
		if(v.getId() == R.id.startTime) {
			submitOption("0");
			startButton
			.setEnabled(false);
		} else if (v.getId() == R.id.endTime) {
			submitOption("1");
			endButton.setEnabled(false);
		}
	}
	
	private void submitOption(String option) {
		submitParams.put("option", option);
		// submitParams is reused across taps, so a birId left by an earlier end submission is
		// removed before a start submission.
		if (submitParams.containsKey("birId")) {
			submitParams.remove("birId");
		}
		// Only the end option carries birId, taken from the last status reply.
		if ("1".equals(option)) {
			submitParams.put("birId", birId);
		}
		DialogHelper.showLoading(context, "数据处理中...");
		api.addRecord(submitParams, new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String response) {
				try {
					firstLoad = false;
					handleStatus(response);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// handleStatus dismisses the dialog first; finally closes it in every case.
					DialogHelper.dismissLoading(context);
				}
			}
		});
	}

}
