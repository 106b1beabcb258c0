/*
 * Collects a rating level and a comment for one event and submits them. The event id comes from
 * the launching intent. Clicking the left footer button checks that the comment is not empty,
 * copies the three fields into params and sends them with evalRequest as the callback. A reply
 * whose data.resultCode is "0" returns the comment to the caller and closes the screen; any other
 * code shows the reply's desc. The click handler relies on evalTask and evalRequest, which
 * initContent creates.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.view.View;

import app.api.TaskRemote;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import callback2.ResultCallback;

import http2.ResponseCallback;

import widget.MenuPopup;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EvalActivity extends BaseDetailActivity {

	/// 评价等级
	private ExpandSpinner levelSpinner;
	/// 评价内容
	private ExpandEditText contentEdit;
    private MenuPopup evalRecord;
	
	/// 事件ID
	private String eventId;
    /// 请求任务操作封装
    private TaskRemote evalTask;
	/// 请求任务执行回调
	private ResultCallback evalRequest;
	
	/// 请求参数
	private Map<String, String> params = new HashMap<String, String>();

	@Override
	protected void initViews() {
		titleBar.setTitletText("归档");
		titleBar.setRightButtonVisibility(View.GONE);	
	}

	@Override
	protected void initData() {
		footerBar.setRightButtonVisibility(View.GONE);
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an exactly empty value is rejected; text made only of spaces is submitted.
				if (!"".equals(contentEdit.getValue())) {
					DialogHelper.showLoading(EvalActivity.this.context, "数据保存中...");
					fillParams();
					evalTask.queryTaskMembers(evalRequest, params);
				} else {
					TipsToast.showShortToast(EvalActivity.this.context, "评价意见不能为空");
				}
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_eval_layout;
	}

	@Override
	protected void initContent() {
		levelSpinner = (ExpandSpinner)findViewById(R.id.evaLevel);
		contentEdit = (ExpandEditText)findViewById(R.id.evaContent);
		// Each item pairs the shown label with the code sent as evaLevel. The default "满意" submits
		// "02".
		List<SpinnerItem> options = new ArrayList<SpinnerItem>();
		options.add(new SpinnerItem("不满意", "01"));
		options.add(new SpinnerItem("满意", "02"));
		options.add(new SpinnerItem("非常满意", "03"));
		levelSpinner.setSpinnerItem(options);
		levelSpinner.setSelectedByText("满意");
		// Handles the submit reply. A parse error or a missing key is printed, and the screen
		// stays open.
		evalRequest = new ResponseCallback(context) {	
			@Override
			protected void onSuccess2(String result) {
				try {
					JSONObject rspInfo = new JSONObject(result);
					JSONObject dataInfo = rspInfo.getJSONObject("data");
					String code = dataInfo.getString("resultCode");
					if ("0".equals(code)) {
						Intent rsp = new Intent();
						rsp.putExtra("content", contentEdit.getValue());
						// Result code 20 with the "content" extra hands the submitted comment back
						// to the caller.
						EvalActivity.this.setResult(20, rsp);
						EvalActivity.this.context.finish();
					} else {
						TipsToast.showShortError(EvalActivity.this.context, rspInfo.getString("desc"));
					}
				}catch (Exception e){
					e.printStackTrace();
				}finally{
					// Runs on success, on a non-zero code and after an exception alike, so the
					// loading dialog opened on click is always closed.
					DialogHelper.dismissLoading(EvalActivity.this.context);
				}
			}
		};
		evalTask = new TaskRemote(context);
		loadIntentArgs();
	}

	protected void loadIntentArgs() {
        Intent intent = this.getIntent();
        // Without this extra, eventId stays null and fillParams puts null for it.
        if (intent.getStringExtra("eventId") != null) {
        	eventId = intent.getStringExtra("eventId");
        }
	}
	
	public void fillParams() {
		// The same map is reused, so each click overwrites these three keys.
		params.put("eventId", eventId);
		params.put("evaLevel", levelSpinner.getSelectedItemValue());
		params.put("evaContent", contentEdit.getValue());
	}
	
	@Override
	protected void onBackPressedAction() {
		// Cancels the pending submit when leaving with back.
		evalTask.cancelTask();
	}
}
