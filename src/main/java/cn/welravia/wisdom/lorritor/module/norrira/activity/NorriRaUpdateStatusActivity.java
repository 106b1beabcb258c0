/*
 * Lets the user pick a rectify status and enter an explanation, then either submits it or hands it
 * back, depending on the from extra. initComponents builds the widgets, the three status options
 * and the NorriraSubmitBo. initData then reads checkId, from and status from the intent, so it
 * relies on those widgets existing. With from equal to detail, the footer's left button posts
 * rectifyStatus, rectifyContent and checkId; on success it sets the DataMgr refresh flag, opens
 * NorriRaListActivity and finishes. Any other from value sends content and status to a new
 * NorriRaAddActivity.
 */
package cn.welravia.wisdom.lorritor.module.norrira.activity;

import android.content.Intent;
import android.view.View;

import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import norrira.net.NorriraSubmitBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NorriRaUpdateStatusActivity extends BaseActivity {
	
	private BaseTitleView titleView;
	private DetailFooterView footerView;
	private ExpandDialogSpinner statusSpinner;
	private ExpandEditText contentEdit;
	private ExpandText timeText;
	
	private String checkId;
	private String status;
	private String from;
	/**
	 * Created once in initComponents and used only on the detail path.
	 */
	private NorriraSubmitBo updateTask;
	
	/**
	 * Reused across taps; each submission overwrites the same three keys.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) findViewById(R.id.titleView);
		titleView.setTitletText("修改处理状态");
		titleView.setRightButtonVisibility(View.GONE);
		footerView = (DetailFooterView) findViewById(R.id.footerbar);
		footerView.setRightButtonVisibility(View.GONE);
		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is sent or handed on until both status and explanation are filled in.
				if(!validateInput()){
					return;
				}
				// 执行修改
				if("detail".equals(from)){
					params.put("rectifyStatus",statusSpinner.getSelectedItemValue());
					params.put("rectifyContent",contentEdit.getValue());
					params.put("checkId",checkId);
					updateTask.updateRectifyStatus(params, new ResponseCallback(context) {
						
						@Override
						protected void onSuccess2(String responseString) {
							try {
								JSONObject resultJson=new JSONObject(responseString);
								
								JSONObject data = resultJson.getJSONObject("data");
								String desc = resultJson.getString("desc");
								// Success is resultCode "0" inside data; desc is shown as the
								// toast either way, and missing keys land in the catch with the
								// 修改失败 message.
								if("0".equals(data.getString("resultCode"))){
									TipsToast.showShortSuccess(NorriRaUpdateStatusActivity.this.context, desc);
									Intent intent = new Intent(NorriRaUpdateStatusActivity.this.context,
											NorriRaListActivity.class);
									
									// 通知列表界面刷新
									DataMgr.getInstance().setRefreshList(true);
									
									NorriRaUpdateStatusActivity.this.startActivity(intent);
									NorriRaUpdateStatusActivity.this.finish();
								}else{
									TipsToast.showShortError(NorriRaUpdateStatusActivity.this.context, desc);
								}
							} catch (Exception e) {
								e.printStackTrace();
								TipsToast.showShortError(NorriRaUpdateStatusActivity.this.context, "修改失败");
							}
						}
					});
				}else{
					// 返回
					Intent intent = new Intent(context,
							NorriRaAddActivity.class);
					// Content and the chosen status code go to a new NorriRaAddActivity instead of
					// being saved here.
					intent.putExtra("content", contentEdit.getValue());
					intent.putExtra("status", statusSpinner.getSelectedItemValue());
					startActivity(intent);
					finish();
				}
			}
		});
		
		// Display order differs from code order: 上报 is "1", 处理 "3" and 反馈 "2", the same codes the
		// list screen colours as 未处理, 处理中 and 已处理.
		statusSpinner = (ExpandDialogSpinner) findViewById(R.id.rectifyStatus);
		List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		items.add(new SpinnerItem("上报","1"));
		items.add(new SpinnerItem("处理","3"));
		items.add(new SpinnerItem("反馈","2"));
		statusSpinner.setSpinnerItem(items);
		
		contentEdit = (ExpandEditText) findViewById(R.id.rectifyContent);
		timeText = (ExpandText) findViewById(R.id.time);
		// Hidden by default and stamped with the current time; only edit mode shows it.
		timeText.setVisibility(View.GONE);
		timeText.setValue(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
		
		updateTask = new NorriraSubmitBo(context);
	}

	@Override
	protected void initData() {
		if(getIntent().getStringExtra("checkId")!=null){
			checkId = getIntent().getStringExtra("checkId");
		}
		
		if(getIntent().getStringExtra("from")!=null){
			from = getIntent().getStringExtra("from");
			// Edit mode shows the time and hides the spinner, so the status is the one preselected
			// below rather than picked by hand.
			if("edit".equals(from)){
				timeText.setVisibility(View.VISIBLE);
				statusSpinner.setVisibility(View.GONE);
			}
		}
		
		// from has to be read before this block, because the edit check below depends on it.
		if(getIntent().getStringExtra("status")!=null){
			status = getIntent().getStringExtra("status");
			if("edit".equals(from)){
				titleView.setTitletText("处理信息");
				contentEdit.setLabelRequired(true);
				// Edit mode moves to the next stage: empty becomes "1", "1" becomes "3" and "3"
				// becomes "2"; any other value, such as "2", leaves the spinner as it was.
				if("".equals(status)){
					statusSpinner.setSelectedByValue("1");
				}else if("1".equals(status)){
					statusSpinner.setSelectedByValue("3");
				}else if("3".equals(status)){
					statusSpinner.setSelectedByValue("2");
				}
			}else{
				// Outside edit mode the incoming code is selected as given.
				statusSpinner.setSelectedByValue(status);
			}
		}
	}
	
	/**
	 * Shows a toast and returns false when the spinner's value or the explanation is empty; the
	 * spinner check uses getValue, not the selected code.
	 */
	private boolean validateInput(){
		if("".equals(statusSpinner.getValue())){
			TipsToast.showShortToast(context, "请选择状态");
			return false;
		}
		
		if("".equals(contentEdit.getValue())){
			TipsToast.showShortToast(context, "请填写说明");
			return false;
		}
		return true;
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_norrira_status_update;
	}

}
