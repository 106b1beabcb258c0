/*
 * Lets the user pick people for a workflow step within a chosen organisation. Choosing an
 * organisation in orgSpinner shows the loading panel and calls loadUsers. loadUsers calls
 * queryTaskProgress, parses data.userList into SpinnerItems and redraws the checkbox list.
 * selectedUsers maps each person's id string to their name and is updated by the select-all box
 * and the row checkboxes. The footer button closes the dialog and passes that map to the listener.
 */
package app.category;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.CustomCheckBox;
import cn.welravia.wisdom.lorritor.common.widget.EventEvtaTecSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import app.api.TaskRemote;
import app.dialog.DialogHelper;
import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人员选择弹出框
 */
public class SelectPersonDialog extends Dialog {

	private TextView titleText;
	private EventEvtaTecSpinner orgSpinner;

	private Context context;
	private LinearLayout loadingLayout;
	private PersonViewHolder viewHolder;
	private PersonAdapter userAdapter;

	/**
	 * Created at the end of initViews; loadUsers runs only from a spinner click after that, so it
	 * is set by then.
	 */
	private TaskRemote requester;

	private ArrayList<SpinnerItem> users = new ArrayList<SpinnerItem>();

	/**
	 * One map reused for every request; each call overwrites the same four keys.
	 */
	private Map<String,String> requestParams = new HashMap<String,String>();

	private String infoOrgCode;

	private String eventId;
	private String nodeId;
	private String instanceId;
	/**
	 * Not cleared when the user list reloads, so people ticked under an earlier organisation stay
	 * in it.
	 */
	private Map<String,String> selectedUsers =  new HashMap<String, String>();

	private OnPersonSelectedListener listener;

	private ListView listView;


	public SelectPersonDialog(Context context,String infoOrgCode, String eventId,
							  String nodeId,String instanceId,OnPersonSelectedListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.listener = listener;
		this.infoOrgCode=infoOrgCode;
		this.eventId=eventId;
		this.nodeId=nodeId;
		this.instanceId = instanceId;
		initViews();

	}


	private void initViews() {

		setContentView(R.layout.select_event_org_dialog);

		titleText = (TextView) findViewById(R.id.dialog_title);
		titleText.setText("人员选择");
		loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);
		CustomCheckBox cb = (CustomCheckBox) findViewById(R.id.select_all);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				for(SpinnerItem user: users){
					user.setCheck(isChecked);
					if(isChecked){
						selectedUsers.put(user.getValue(), user.getText());
					}else{
						selectedUsers.remove(user.getValue());
					}
				}
				userAdapter.notifyDataSetChanged();
			}
		});
		Button button = (Button) findViewById(R.id.foot);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SelectPersonDialog.this.dismiss();
				listener.onSelected(selectedUsers);
			}
		});
		listView = (ListView) findViewById(R.id.dialog_list_view);

		userAdapter = new PersonAdapter();
		listView.setAdapter(userAdapter);

		orgSpinner = (EventEvtaTecSpinner) findViewById(R.id.orgId);

		orgSpinner.setInfoOrgCode(infoOrgCode);
		orgSpinner.setEventId(eventId);
		orgSpinner.setNodeId(nodeId);
		orgSpinner.setInstanceId(instanceId);
		// Each organisation choice shows the loading panel first; loadUsers hides it again when
		// the response is handled.
		orgSpinner.setAfterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingLayout.setVisibility(View.VISIBLE);
				loadUsers(orgSpinner.getInfoOrgId());
			}
		});

		requester = new TaskRemote(context);

	}


	private void loadUsers(String orgCode) {
		requestParams.put("orgId", orgCode);
		requestParams.put("eventId", eventId);
		requestParams.put("nodeId", nodeId);
		requestParams.put("transitionCode", infoOrgCode);
		requester.queryTaskProgress(new ResponseCallback(context){
			@Override
			protected void onSuccess2(String response) {
				// The list is cleared before parsing, so a bad response leaves it empty.
				users.clear();
				try {
				JSONObject jobj = new JSONObject(response);
				JSONObject dataObj = jobj.getJSONObject("data");
				JSONArray dataArray = dataObj.getJSONArray("userList");
				// An empty userList only shows a message and leaves the list empty.
				if(dataArray.length() == 0){
					DialogHelper.showMessage(SelectPersonDialog.this.getContext(), "该环节无配置的人员");
				}else {
					for (int i = 0; i < dataArray.length(); i++) {

						JSONObject data = (JSONObject) (dataArray
								.get(i));
						// The id joins userId and orgId with commas and adds verifyMobile only
						// when it is not empty. For example, "u7", "o3" and "m1" give "u7,o3,m1",
						// and an empty mobile gives "u7,o3".
						String id = JsonUtil.getStringOrEmpty(data, "userId")
								+ "," + JsonUtil.getStringOrEmpty(data, "orgId");
						if (!TextUtils.isEmpty(JsonUtil.getStringOrEmpty(data, "verifyMobile"))){
							id = id + "," + JsonUtil.getStringOrEmpty(data, "verifyMobile");
						}
						SpinnerItem user = new SpinnerItem(
								JsonUtil.getStringOrEmpty(data, "partyName"), id);
						users.add(user);
					}
				}
				userAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					userAdapter.notifyDataSetChanged();
					DialogHelper.showMessage(SelectPersonDialog.this.getContext(), "数据解析错误");
				} finally {
					// Hides the loading panel whether parsing succeeded or failed.
					loadingLayout.setVisibility(View.GONE);
				}
			}
		}, requestParams);
	}

	public static interface OnPersonSelectedListener {
		public void onSelected(Map<String,String> map);
	}



	private class PersonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.custom_check_box_dialog_list_item, null);
				// One holder field shared by all rows; it is reassigned on each getView call.
				viewHolder = new PersonViewHolder();
				viewHolder.nameText = (TextView) view
						.findViewById(R.id.itemName);
				viewHolder.checkBox = (CheckBox) view
						.findViewById(R.id.checkButton);
				view.setTag(viewHolder);
			} else {
				viewHolder = (PersonViewHolder) view.getTag();
			}
			final SpinnerItem item = users.get(position);
			viewHolder.nameText.setText(item.getText());
			// The listener is replaced before setChecked so a recycled checkbox does not update
			// the previous row's person. setChecked then writes the stored state back through this
			// listener.
			viewHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
													 boolean check) {
							if(check){
								selectedUsers.put(item.getValue(),item.getText());
								users.get(position).setCheck(check);
							}else{
								selectedUsers.remove(item.getValue());
								users.get(position).setCheck(check);
							}
						}
					});
			if (users.get(position).getCheck()) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}

			return view;
		}
	}

	static class PersonViewHolder {
		TextView nameText;
		CheckBox checkBox;
	}

}
