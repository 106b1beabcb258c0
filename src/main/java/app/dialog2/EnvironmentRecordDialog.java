/*
 * Full-screen dialog that lists environment check records for one checkId. loadByCheckId shows a
 * loading dialog and calls CheckRecordApi.queryCheckItems. The shared callback turns each entry of
 * data.itemList into a map of display strings that MapListAdapter binds to the environment row
 * layout. Unlike CheckRecordDialog, a failed parse also shows a "load failed" toast. A repeat call
 * with the id already loaded sends nothing.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dispute.adapter.MapListAdapter;

import app.checkrecord.CheckRecordApi;
import app.dialog.DialogHelper;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示历史检测记录列表
 */
public class EnvironmentRecordDialog extends Dialog {

	private Context context;
	private CheckRecordApi api;
	private TextView titleView;
	private ListView listView;
	private MapListAdapter listAdapter;
	/**
	 * The same list object is handed to the adapter and is refilled in place on each reply.
	 */
	private List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
	private ResultCallback callback = null;
	private String title;
	/**
	 * Starts empty, so the first call with any non-empty id always loads.
	 */
	private String currentCheckId = "";

	public EnvironmentRecordDialog(Context context) {
		super(context, R.style.FullDialogStyle);
		this.context = context;

		initView();
	}

	public EnvironmentRecordDialog(Context context, String title) {
		super(context, R.style.FullDialogStyle);
		this.context = context;
		this.title = title;

		initView();
	}

	/**
	 * Called from both constructors. title must be set before this runs, so the second constructor
	 * assigns it first.
	 */
	public void initView() {
		setContentView(R.layout.health_check_record_detail_dialog);

		titleView = (TextView) this.findViewById(R.id.dialog_title);
		if(title != null){
			titleView.setText(title);
		}

		Button dialog_close = (Button) this
				.findViewById(R.id.dialog_close);
		dialog_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});


		listView = (ListView) this.findViewById(R.id.list_view);
		listAdapter = new MapListAdapter(context, records,
				R.layout.environment_list_item_no_tag);
		listView.setAdapter(listAdapter);

		api = new CheckRecordApi(context);
		// Built once and passed to every queryCheckItems call. Only onSuccess2 is handled here.
		callback = new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String response) {
				// Rows are cleared before parsing, so a bad reply leaves an empty list along with
				// the toast below.
				DialogHelper.dismissLoading(context);
				records.clear();
				try {
					JSONObject jResponse = new JSONObject(response);
					JSONObject jData = jResponse.getJSONObject("data");
					JSONArray itemArray = jData.getJSONArray("itemList");
					for (int i = 0; i < itemArray.length(); i++) {
						Map<String, Object> item = new HashMap<String, Object>();
						JSONObject ite = (JSONObject) itemArray.get(i);

						// "001" and "002" become their type labels, and any other code becomes
						// empty text.
						item.put("corplaceName", getCheckTypeName(JsonUtil.getStringOrEmpty(ite, "checkType")));
						item.put("checkUserName", "检查人员:"+ JsonUtil.getStringOrEmpty(ite, "checkUserName"));
						// The status text comes from DataManager's dictionary list, keyed by the
						// checkResult code.
						item.put("checkResult", "处理状态:"+ DictListUtils.findTextByValue(DataManager.getInstance().getEnCheckResult(),JsonUtil.getStringOrEmpty(ite, "checkResult")));
						item.put("checkDate", DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(ite, "checkDate")));
						item.put("checkId", JsonUtil.getStringOrEmpty(jResponse, "checkId"));
						records.add(item);
					}

					listAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
					// The refresh removes the cleared rows before the failure toast is shown.
					listAdapter.notifyDataSetChanged();
					Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}

		};
	}

	/**
	 * Null or any unknown code gives empty text.
	 */
	private String getCheckTypeName(String checkType){
		if(checkType != null){
			if("001".equals(checkType)){
				return "一般检查";
			} else if("002".equals(checkType)){
				return "整改复查";
			}
		}

		return "";
	}

	public void loadByCheckId(String checkId) {
		// A null checkId does not throw here because currentCheckId is the receiver.
		if (!currentCheckId.equals(checkId)) {
			System.out.println("checkId:" + checkId);
			// Stored before the request is sent, so calling again with the same id does not retry
			// a failed load.
			currentCheckId = checkId;
			DialogHelper.showLoading(context);
			api.queryCheckItems(callback, checkId);
		}
	}

}
