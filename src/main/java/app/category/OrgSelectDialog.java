/*
 * Shows a list of entries loaded through TaskRemote.submitParticipantAttributes, using params'
 * "participantUrl" and the given orgIds. Each entry's name and id become a SpinnerItem that
 * OrgAdapter draws as a checkable row. Both the select-all box and the per-row listeners keep two
 * shared structures in step: each item's check flag and the selected map (id to name). The foot
 * button dismisses the dialog and passes that map to OrgSelectCallback. The search bar is hidden,
 * and loading is queued until after the constructor has built the views.
 */
package app.category;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.Toast;

import app.dialog.DialogHelper;
import app.api.TaskRemote;
import http2.ResponseCallback;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.CustomCheckBox;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人员选择弹出框
 */
public class OrgSelectDialog extends Dialog {
	
	private Context context;
	private OrgSelectCallback callback;
	private List<String> orgIds;
	private ListView listView;
	private OrgAdapter adapter;
	/**
	 * Each item's check flag decides its row's checkbox state, because recycled rows are rebound
	 * from these flags.
	 */
	private ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
	/**
	 * Keys are item ids and values are display names; duplicate ids collapse into one entry.
	 */
	private Map<String, String> selected = new HashMap<String, String>();
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	private ViewHolder holder;
	private TextView titleView;
	private LinearLayout searchLayout;
	private Map<String, String> params = new HashMap<String, String>();
	private TaskRemote orgService;
	
	public OrgSelectDialog(Context context, OrgSelectCallback callback, Map<String, String> params, List<String> orgIds) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.params.putAll(params);
		this.orgIds = orgIds;
		this.callback = callback;
		this.initView();
	}
	
	private void initView() {
		this.setContentView(R.layout.select_person_org_dialog);
		this.titleView = (TextView) this.findViewById(R.id.dialog_title);
		this.titleView.setText("人员选择");
		CustomCheckBox checkBox = (CustomCheckBox) this.findViewById(R.id.select_all);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Sets every item's flag and updates the map, then notifyDataSetChanged redraws
				// the rows from those flags. With no items loaded, only the notify runs.
				for (SpinnerItem item : items) {
					item.setCheck(isChecked);
					if (isChecked)
						selected.put(item.getValue(), item.getText());
					else
						selected.remove(item.getValue());
				}
				adapter.notifyDataSetChanged();
			}
		});
		Button foot = (Button) this.findViewById(R.id.foot);
		foot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback receives the live selected map after the dialog is dismissed.
				dismiss();
				callback.onConfirm(selected);
			}
		});
		this.listView = (ListView) this.findViewById(R.id.dialog_list_view);
		this.adapter = new OrgAdapter();
		this.listView.setAdapter(adapter);
		this.searchLayout = (LinearLayout) this.findViewById(R.id.searchLayout);
		this.searchLayout.setVisibility(View.GONE);
		this.orgService = new TaskRemote(context);
		
		this.titleView.post(new Runnable() {
			@Override
			public void run() {
				loadOrgs();
			}
		});
	}
	
	private void loadOrgs() {
		DialogHelper.showLoading(context);
		this.orgService.submitParticipantAttributes(new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				// Dismissed before parsing; a parse failure is logged and a message is shown.
				DialogHelper.dismissLoading(context);
				try {
					JSONObject object = new JSONObject(response).getJSONObject("data");
					JSONArray array = object.getJSONArray("itemList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						SpinnerItem item = new SpinnerItem();
						// A missing "name" or "id" throws, and the catch below keeps the items
						// added so far.
						item.setText(obj.getString("name"));
						item.setValue(obj.getString("id"));
						items.add(item);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, params.get("participantUrl"), orgIds);
	}
	
	public interface OrgSelectCallback {
		void onConfirm(Map<String, String> selected);
	}
	
	static class ViewHolder {
		CheckBox checkBox;
		TextView label;
	}
	
	/**
	 * Reads the dialog's items list directly; an item's id is its position.
	 */
	private class OrgAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is nothing to recycle; otherwise the holder
			// stored in the row's tag is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.custom_check_box_dialog_list_item, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.itemName);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkButton);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is replaced before the box is set. setChecked fires whichever listener
			// is attached, so a leftover one would change the previously bound item's flag and map
			// entry.
			final SpinnerItem item = items.get(position);
			holder.label.setText(item.getText());
			// 绑定选中事件
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						selected.put(item.getValue(), item.getText());
						items.get(position).setCheck(isChecked);
					} else {
						selected.remove(item.getValue());
						items.get(position).setCheck(isChecked);
					}
				}
			});
			// 设置默认的选中状态
			if (items.get(position).getCheck()) {
				// This fires the new listener, which writes the item's own state back into
				// selected and its flag, keeping both in step.
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			return convertView;
		}
	}
}
