/*
 * Shows the details of one leader duty record. initViews sets up the title bar, the form container
 * and a FormBo loader. initData takes the dutyId extra and requests the record with it. On success
 * it passes data.leaderDuty to FormViewHelper, which fills the fields inside contentLayout. Any
 * failure while parsing or filling shows a short toast.
 */
package cn.welravia.wisdom.lorritor.module.leaderDuty.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import submission.FormBo;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 综治领导责任制详情页面
 *
 */
public class LeaderDutyDetailActivity extends BaseActivity {
	private BaseTitleView titleBar;// 标题栏
	private LinearLayout contentLayout;

	private FormBo dutyLoader;

	private String dutyId;
	private Map<String, String> queryParams = new HashMap<String, String>();

	@Override
	protected int getLayoutId() {
		return R.layout.leaderduty_detail_activity;
	}

	@Override
	protected void initViews() {
		titleBar = (BaseTitleView) findViewById(R.id.titlebar);
		titleBar.setTitletText("综治领导责任制详情");
		titleBar.setRightButtonVisibility(View.GONE);

		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		dutyLoader = new FormBo(context);

	}

	@Override
	protected void initData() {
        // Without a dutyId extra no request is made, and the form stays empty.
        if (getIntent().getStringExtra("dutyId") != null) {
			dutyId = getIntent().getStringExtra("dutyId");
			queryParams.put("dutyId", dutyId);
            DialogHelper.showLoading(context);
            dutyLoader.submitSecondary(queryParams, new ResponseCallback(context) {
				@Override
				protected void onSuccess2(String jsonData) {
					// The loading dialog is closed before parsing, so it also closes when the
					// response cannot be read.
					DialogHelper.dismissLoading(context);
					try {
						JSONObject jobj = new JSONObject(jsonData);
						JSONObject dataObj = jobj
								.getJSONObject("data");
						JSONObject layoutObj = dataObj.getJSONObject("leaderDuty");
						//把详情数据填入表单布局
						FormViewHelper.setValuesFromJson(contentLayout,layoutObj);

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "获取详情数据失败", Toast.LENGTH_SHORT).show();
					}

				}
			});
		}
	}


}
