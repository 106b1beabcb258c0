/*
 * Loads one overseas person's detail record by the ciOsId passed in the launching intent and shows
 * it in a form. initComponents binds the title, the form container and the name field, and creates
 * the query service. initData then sends the query and, on success, fills the form from the nested
 * data.detail object.
 */
package cn.welravia.wisdom.lorritor.module.oversea.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import visitquery.VisitQueryBo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OverseaDetailActivity extends BaseActivity {

	private BaseTitleView titleBar;

	private VisitQueryBo detailService;

	private String ciOsId;

	private Map<String, String> params = new HashMap<String, String>();

	private LinearLayout contentLayout;
	private ExpandText nameText;

	@Override
	protected void initComponents() {
		titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
		titleBar.setTitletText("境外人员详情");
		titleBar.setRightButtonVisibility(View.GONE);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		// The field tagged enSecondName is reused to show the full name built in the success
		// handler.
		nameText = (ExpandText) contentLayout.findViewWithTag("enSecondName");
		detailService = new VisitQueryBo(context);
	}

	@Override
	protected void initData() {
		// Without a ciOsId extra no request is sent, no loading dialog appears and the form stays
		// empty.
		if (getIntent().getStringExtra("ciOsId") != null) {
			ciOsId = getIntent().getStringExtra("ciOsId");
			params.put("ciOsId", ciOsId);
			DialogHelper.showLoading(context);
			detailService.queryVisitDetails(params, new ResponseCallback(context) {

				@Override
				protected void onSuccess2(String response) {
					// Closed before parsing, so the loading dialog goes away even when the
					// response cannot be read.
					DialogHelper.dismissLoading(OverseaDetailActivity.this.context);
					try {
						JSONObject object = new JSONObject(response)
								.getJSONObject("data").getJSONObject("detail");
						FormViewHelper.setValuesFromJson(contentLayout, object);

						// Runs after the form fill, so this field ends up with both name parts
						// joined with no separator; SMITH and JOHN give SMITHJOHN.
						nameText.setValue(JsonUtil.getStringOrEmpty(object,
								"enSecondName")
								+ JsonUtil.getStringOrEmpty(object,
										"enFirstName"));
					} catch (Exception e) {
						// A missing data or detail object or malformed JSON lands here, and only a
						// toast is shown.
						e.printStackTrace();
						Toast.makeText(OverseaDetailActivity.this, "获取详情失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.oversea_detail_activity;
	}
}
