/*
 * Loads one record by its lotId and shows it. initData takes lotId from the intent, asks
 * TeamBo.getRoadDetail for it, and applies the returned detail object to four LinearLayout
 * sections through FormDataCollector.setValuesFromJson.
 */
package cn.welravia.wisdom.lorritor.module.road.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import app.team.bo.TeamBo;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 护路护线详情
 * @title: RoadDetailActivity.java 
 */
public class RoadDetailActivity extends BaseActivity{
	/**
	 * TITLE
	 **/
	private BaseTitleView titleView;
	/**
	 * BODY
	 **/
	private LinearLayout baseInfoLayout;
	private LinearLayout personLayout;
	private LinearLayout mediaLayout;
	private LinearLayout checkLayout;
	/**
	 * Service
	 */
	private TeamBo detailService;
	/**
	 * 查询参数
	 */
	private Map<String, String> queryParams = new HashMap<String, String>();
	/**
	 * 护路ID
	 */
	private String lotId;
	
	@Override
	protected void initComponents() {
		
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("护路护线详情");
		titleView.setRightButtonVisibility(View.GONE);
		
		baseInfoLayout = (LinearLayout)findViewById(R.id.baseLayout); 
		personLayout = (LinearLayout)findViewById(R.id.personLayout);
		mediaLayout = (LinearLayout)findViewById(R.id.mediaLayout);
		checkLayout = (LinearLayout)findViewById(R.id.checkLayout);
		detailService = new TeamBo(activity);
		
	}

	@Override
	protected void initData() {

		// Without a lotId extra, no request is made and every section stays as laid out.
		if (getIntent().getStringExtra("lotId") != null) {
			lotId = getIntent().getStringExtra("lotId");
			queryParams.put("lotId", lotId);		
			
			DialogHelper.showLoading(activity);
			detailService.getRoadDetail(queryParams, new ResponseCallback(activity) {				
				@Override
				protected void onSuccess2(String response) {
					// The loading dialog is dismissed before parsing, so it closes even when the
					// response is malformed. A missing data or detail key lands in the catch,
					// which shows a load-failure toast.
					DialogHelper.dismissLoading(RoadDetailActivity.this.activity);
					try {
						JSONObject jo = new JSONObject(response);
						JSONObject retData = jo.getJSONObject("data");
						JSONObject detail = retData.getJSONObject("detail");
						
						// The same detail object is applied to every section in turn.
						FormDataCollector.setValuesFromJson(baseInfoLayout, detail);
						FormDataCollector.setValuesFromJson(personLayout, detail);
						FormDataCollector.setValuesFromJson(mediaLayout, detail);
						FormDataCollector.setValuesFromJson(checkLayout, detail);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(RoadDetailActivity.this, "详情数据加载失败", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			
		}
		
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.road_detail_activity;
	}
}
