/*
 * Shows a full-screen dialog listing the check records for one check id, fetched from the server
 * through UploadBo. initView builds the list, the close button and a response callback once.
 * loadRecordDetail then sends the request, and the callback rebuilds the shared records list from
 * the response and refreshes the adapter. Each record becomes a map of display strings keyed for
 * the list item layout, with the check type, result code and date turned into labels.
 */
package record;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.DialogHelper;

import app.dispute.adapter.MapListAdapter;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictUtil;

import check.UploadBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthCheckRecordDialog extends Dialog {
	private Context context;
	private TextView titleView;
    private ListView listView;
    private MapListAdapter adapter;
    private List<Map<String, Object>> records = new ArrayList<Map<String,Object>>();
    private ResultCallback callback = null;
	private UploadBo uploadBo;
	/**
	 * Starts empty, so a first call with a non-empty id sends a request, while an empty id sends
	 * nothing.
	 */
	private String currentCheckId = "";//当前检查id
	private String title;
	
	public HealthCheckRecordDialog(Context context) {
		super(context, R.style.FullDialogStyle);
		this.context = context;
		initView();
	}
	
	public HealthCheckRecordDialog(Context context, String title) {
		super(context, R.style.FullDialogStyle);
		this.context = context;
		this.title = title;
		initView();
	}
	
	public void initView() {
		setContentView(R.layout.health_check_record_detail_dialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		// The one-argument constructor leaves title null, so the layout's own title text stays.
		if (title != null) {
			titleView.setText(title);
		}
		Button closeBtn = (Button) findViewById(R.id.dialog_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		listView = (ListView) findViewById(R.id.list_view);
		adapter = new MapListAdapter(context,records, R.layout.environment_list_item_no_tag);
		listView.setAdapter(adapter);
		
		// 服务请求
        uploadBo = new UploadBo(context);
        callback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                DialogHelper.dismissLoading(context);
                // The list is cleared before parsing, so a response that fails to parse leaves the
                // dialog empty rather than showing the previous check.
                records.clear();
                try {
                    JSONObject jo = new JSONObject(result);
                    
                    
                    // Expects {"data":{"itemList":[...]}}. A missing key throws JSONException,
                    // which the catch below prints; the adapter is notified either way.
                    JSONArray jsonArray = jo.getJSONObject("data").getJSONArray("itemList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        // The "corplaceName" key holds the check-type label. The result code is
                        // looked up in the DataManager check-result dictionary before being
                        // prefixed.
                        map.put("corplaceName", checkTypeLabel(JsonUtil.getStringOrEmpty(jsonObject, "checkType")));
                        map.put("checkUserName", "检查人员:" + JsonUtil.getStringOrEmpty(jsonObject, "checkUserName"));
                        map.put("checkResult", "处理状态:" + DictUtil.findTextByValue(DataManager.getInstance().getCheckResult(), JsonUtil.getStringOrEmpty(jsonObject, "checkResult")));
                        map.put("checkDate", DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(jsonObject, "checkDate")));
                        map.put("checkId", JsonUtil.getStringOrEmpty(jsonObject, "checkId"));
                        records.add(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        };
	}
	
	/**
	 * Maps two type codes to fixed labels; null or any other code gives an empty string.
	 */
	private String checkTypeLabel(String type) {
		if (type != null) {
			if ("001".equals(type)) {
				return "一般检查";
			} else if ("002".equals(type)) {
				return "整改复查";
			}
		}
		return "";
	}
	
	public void loadRecordDetail(String checkId) {
		// Calling again with the id last requested sends nothing and keeps the current list. The
		// id is stored before the request is sent, so this holds even while that request is still
		// running.
		if (!currentCheckId.equals(checkId)) {
			currentCheckId = checkId;
			DialogHelper.showLoading(context);
			Map<String, String> params = new HashMap<String, String>();
			params.put("checkId", checkId);
			uploadBo.submitRectify(params, callback);
		}
	}
}
