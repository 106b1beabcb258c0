/*
 * Shows a full-screen dialog that loads a department tree through
 * TaskRemote.submitParticipantInfo, using a copy of the caller's params, and draws each node as an
 * inflated row nested inside its parent's row. Tapping a row toggles its checkbox, and the
 * checkbox listener records or removes that node in the selected map. When the close button is
 * pressed, that map is handed to DeptCallback.onConfirm. The load is queued on the title view
 * rather than run inside the constructor.
 */
package app.category;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.TaskRemote;
import app.dialog.DialogHelper;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeptTreeSelectDialog extends Dialog {
	
	private Context context;
	private TextView titleView;
	private DeptCallback callback;
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Keyed by the node's "attributes" string, with "text,id" as the value; e.g. attributes "A1",
	 * text "Sales", id "7" is stored as "A1" -> "Sales,7". Nodes sharing an attributes value share
	 * one key, so unchecking either removes the entry.
	 */
	private Map<String, String> selected = new HashMap<String, String>();
	private LinearLayout deptLayout;
	private TaskRemote orgService;

	public DeptTreeSelectDialog(Context context, DeptCallback callback, Map<String, String> params) {
		super(context, R.style.FullDialogStyle);
		this.context = context;
		this.params.putAll(params);
		this.callback = callback;
		this.initView();
	}
	
	public void initView() {
		this.setContentView(R.layout.select_person_hc_dialog);
		this.titleView = (TextView) this.findViewById(R.id.dialog_title);
		this.titleView.setText("请选择");
		Button save = (Button) this.findViewById(R.id.dialog_close);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback receives the live selected map rather than a copy, before the
				// dialog is dismissed.
				callback.onConfirm(selected);
				DeptTreeSelectDialog.this.dismiss();
			}
		});
		this.deptLayout = (LinearLayout) this.findViewById(R.id.deptLayout);
		this.orgService = new TaskRemote(context);
		
		// post queues loadDepts on the UI thread, so it runs only after the constructor has
		// finished building the layout.
		this.titleView.post(new Runnable() {
			@Override
			public void run() {
				loadDepts();
			}
		});
	}
	
	private void loadDepts() {
		DialogHelper.showLoading(context);
		this.orgService.submitParticipantInfo(new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				DialogHelper.dismissLoading(context);
				try {
					JSONObject object = new JSONObject(response).getJSONObject("data");
					JSONArray array = object.getJSONArray("itemList");
					// Old rows are cleared before rebuilding; top-level nodes start at level 0.
					deptLayout.removeAllViews();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						addDeptItem(deptLayout, obj, 0);
					}
				} catch (Exception e) {
					// A parse failure is only printed, and rows added before it stay on screen.
					e.printStackTrace();
				}
			}
		}, params);
	}
	
	/**
	 * Recursive: children are added into their parent's row, not into deptLayout. A null object
	 * adds nothing.
	 */
	private void addDeptItem(LinearLayout virtualLayout, final JSONObject object, int level) {
		if (object != null) {
			LinearLayout deptItem = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.widget_hc_dept_item, null, false);
			final LinearLayout childLayout = (LinearLayout) deptItem.findViewById(R.id.childLayout);
			TextView textView = (TextView) deptItem.findViewById(R.id.dept);
			final CheckBox checkBox = (CheckBox) deptItem.findViewById(R.id.checkButton);
			// The box cannot be tapped directly; the row click toggles it, and setChecked still
			// fires the change listener below.
			checkBox.setClickable(false);
			checkBox.setEnabled(false);
			try {
				textView.setText(object.getString("text"));
				// An empty id hides the checkbox and attaches no click listener, so that node can
				// never be selected.
				if ("".equals(object.getString("id"))) {
					checkBox.setVisibility(View.GONE);
				} else {
					deptItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (checkBox.isChecked())
								checkBox.setChecked(false);
							else
								checkBox.setChecked(true);
						}
					});
				}
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							selected.put(JsonUtil.getStringOrEmpty(object, "attributes"), 
									JsonUtil.getStringOrEmpty(object, "text")+","
									+JsonUtil.getStringOrEmpty(object, "id"));
						else
							selected.remove(JsonUtil.getStringOrEmpty(object, "attributes"));
					}
				});
				// Left padding works out to level*20, e.g. level 0 gives 0 and level 2 gives 40.
				childLayout.setPadding((level-1) * 20+20, 0, 0, 15);
				virtualLayout.addView(deptItem);
				// isNull is true both for a missing key and for JSON null, so leaf nodes skip the
				// loop.
				if (!object.isNull("children")) {
					JSONArray array = object.getJSONArray("children");
					for (int i = 0; i < array.length(); i++) {
						addDeptItem(deptItem, array.getJSONObject(i), level+1);
					}
				}
			} catch (JSONException e) {
				// A missing "text" or "id" throws before addView, so that node and its whole
				// subtree are left out.
				e.printStackTrace();
			}
		}
	}
	
	public interface DeptCallback {
		void onConfirm(Map<String, String> selected);
	}
}
