/*
 * Read-only view of one sdpId record. initData takes the id from the starting Intent, fetches the
 * detail and writes data.detail into the form views under baseLayout. The title bar's edit button
 * opens LxSaleDrugAddActivity with the same id, which puts that screen in edit mode.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.api2.AttachmentBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.dialog.DialogHelper;

public class LxSaleDrugDetailActivity extends BaseActivity {
	
	private BaseTitleView titleBar;
	private LinearLayout baseLayout;
	
	private AttachmentBo requestTask = null;
	
	// 页面带过来的参数
	private String drugSdpId;

	@Override
	protected int getMainContentViewId() {
		return R.layout.lx_sale_drug_detail_activity;
	}

	@Override
	protected void initComponents() {
		titleBar = (BaseTitleView)this.findViewById(R.id.titlebar);
		
		titleBar.setTitletText("贩毒人员信息");
		//设置有编辑按钮
		titleBar.setRightButtonVisibility(View.VISIBLE);
		
		titleBar.setRightButtonImage(R.drawable.head_edit_btn);
		// The listener reads drugSdpId only when tapped, so it sends the value initData took from
		// the Intent.
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LxSaleDrugAddActivity.class);
				intent.putExtra("sdpId", drugSdpId);
				startActivity(intent);
			}
		});
		
		baseLayout = (LinearLayout)this.findViewById(R.id.baseLayout);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		drugSdpId = intent.getStringExtra("sdpId");
		
		// Created once for this screen and reused if initData runs again.
		if (requestTask == null) {
			requestTask = new AttachmentBo(mContext);
		}
		
		Map<String, String> params = new HashMap<>();

		params.put("sdpId", drugSdpId);
		DialogHelper.showLoading(mContext);
		requestTask.getSaleDrugDetail(params, new ResponseCallback(mContext) {

			@Override
			protected void onSuccess2(String content) {
				DialogHelper.dismissLoading(LxSaleDrugDetailActivity.this.mContext);
				
				try {
					JSONObject jobj = new JSONObject(content).getJSONObject("data");
					
					JSONObject detail = jobj.getJSONObject("detail");
					// The form helper fills the views by matching them to the fields of
					// data.detail; a reply without data or detail, or with broken JSON, is only
					// logged and leaves the views as laid out.
					FormViewHelper.setValuesFromJson(baseLayout, detail);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				

			}
		});
	}

}
