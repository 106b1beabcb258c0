/*
 * Shows one message's title and content from the launching intent and sends its msgId and userId
 * to the server through submitAlt. Only a failed or unreadable response is reported to the user.
 */
package cn.welravia.wisdom.lorritor.module.message.activity;

import android.view.View;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.saferequest.SafeRequestBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @类名：MessageDetailActivity
 * @描述：消息详情
 */
public class MessageDetailActivity extends BaseActivity{

    private BaseTitleView titlebar;
	private TextView title, content;
	
	private SafeRequestBo bo;

    @Override
    protected int getMainContentViewId() {
        return R.layout.message_detail_activity;
    }

    @Override
    protected void initComponents() {
    	
    	this.titlebar = (BaseTitleView) this.findViewById(R.id.titlebar);
    	this.titlebar.setTitletText("消息详情");
    	this.titlebar.setRightButtonVisibility(View.GONE);
    	
    	title = (TextView) findViewById(R.id.title);
    	content = (TextView) findViewById(R.id.content);
    	
    	bo = new SafeRequestBo(mContext);
    }

	@Override
    protected void initData() {
    	
    	String sTitle = getIntent().getStringExtra("title");
    	String sContent = getIntent().getStringExtra("content");
    	String msgId = getIntent().getStringExtra("msgId");
    	String userId = getIntent().getStringExtra("userId");
    	
    	title.setText(sTitle);
    	// Eight leading spaces indent the first line of the content.
    	content.setText("        " + sContent);
    	
    	Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("msgId", msgId);
		
		// initData uses bo, so it relies on initComponents having created it; a success response
		// shows nothing.
		bo.submitAlt(params, new ResponseCallback(mContext) {
			@Override
			protected void onSuccess2(String resp) {
				try {
					JSONObject jsonObj = new JSONObject(resp);
					JSONObject data = jsonObj.getJSONObject("data");
					String resultCode = data.getString("resultCode");
					if(!"0".equals(resultCode)){
    					DialogHelper.showMessage(mContext, "消息标记失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					DialogHelper.showMessage(mContext, "消息标记处理异常");
				}
			}
		});
    	
    }


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the request task when the screen is destroyed.
		bo.cancelTask();
	}

}
