/*
 * Shows one patrol log read-only. loadData takes wliId from the intent and fetches the log through
 * api.removeByWliId. It replaces the catalog code in the returned detail with its display text and
 * fills the form in contentLayout7 from it. The edit button hands that modified detail and wliId
 * to InspectionLogEditActivity and closes this screen.
 */
package cn.welravia.wisdom.lorritor.module.inspectionlog.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import app.inspection.service.InspectionRequestService;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于巡查日志的详情页
 *
 */
public class InspectionLogDetailActivity extends BaseDetailActivity{
	
	private LinearLayout contentLayout7;
	private ExpandImageShow imageShow;
	private ExpandText textView;
	
	private InspectionRequestService api;
	/**
	 * Null until the reply is parsed; the edit button does nothing before then.
	 */
	private JSONObject detail;
	private String wliId;
	private List<String> photos = new ArrayList<String>();
	private Map<String, String> detailFields = new HashMap<String, String>();
	
	@Override
	protected void initViews() {
		titleBar.setTitletText("巡查日志详情");
		titleBar.setRightButtonImage(R.drawable.head_edit_btn);
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (detail == null) {
					return;
				}
				Intent intent = new Intent(context, InspectionLogEditActivity.class);
				intent.putExtra("detail", detail.toString());
				intent.putExtra("wliId", wliId);
				startActivity(intent);
				// This screen finishes when the editor opens, so leaving the editor does not
				// return here.
				finish();
			}
		});		
	}

	@Override
	protected void initData() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.inspectionlog_detail;
	}

	@Override
	protected void initContent() {
        // Used by loadData and by the back action.
        api = new InspectionRequestService(context);
		contentLayout7 = (LinearLayout) findViewById(R.id.content);
	}

	@Override
	protected void onBackPressedAction() {
        api.cancelTask();

	}

	@Override
	protected void loadData() {
		wliId = getIntent().getStringExtra("wliId");
		DialogHelper.showLoading(context);
        api.removeByWliId(wliId, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.getJSONObject("data");

                    detail = data.getJSONObject("detail");

                    List<SpinnerItem> catalogCodeList = DataManager
                            .getInstance().getCatalogCode();

                    // Each catalog entry is compared with the detail's current catalogCode, and a
                    // match replaces the code with the entry's text. Code x with text Y thus
                    // becomes Y, both for the form and for the detail handed to the editor.
                    for (int i = 0; i < catalogCodeList.size(); i++) {
                        String value = detail.getString("catalogCode");
                        if (value.equals(catalogCodeList.get(i).getValue())) {
                            detail.put("catalogCode", catalogCodeList.get(i)
                                    .getText());
                        }
                    }

                    // A missing data, detail or catalogCode throws JSONException and leaves the
                    // form empty; the finally block closes the loading dialog either way.
                    FormViewHelper.setValuesFromJson(contentLayout7,
                            detail);

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(context);
                }
            }
        });
	}
}
