/*
 * Shows a dialog list of departments with check boxes and returns the checked ones to a listener
 * when the close button is pressed. The dialog has two modes, host and assist, chosen by refresh;
 * each mode keeps its own value-to-text map of checked items. refresh rebuilds the shown list from
 * allItems, leaving out values already in that mode's list. The adapter renders displayItems and
 * writes check changes into the current mode's map, which the close handler passes on.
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

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeptSelectDialog extends Dialog {


	private Context context;
	private OnDeptSelectListener listener;
	/**
	 * Reassigned on every getView call, so it holds only the row most recently bound.
	 */
	private DeptViewHolder currentHolder;
	private TextView titleView;
	private ListView listView;
	private DeptAdapter adapter;
	private LinearLayout searchLayout;
	/**
	 * Any value other than "host", including null before refresh first runs, is handled as the
	 * assist mode.
	 */
	private String deptType;
	private List<SpinnerItem> displayItems = new ArrayList<SpinnerItem>();
	private List<SpinnerItem> allItems = new ArrayList<SpinnerItem>();
	/**
	 * Keyed by item value with its text, so checking the same department again keeps a single
	 * entry.
	 */
	private Map<String, String> hostSelected = new HashMap<String, String>();
	private Map<String, String> assistSelected = new HashMap<String, String>();

	public DeptSelectDialog(Context context, List<SpinnerItem> items, OnDeptSelectListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.allItems.addAll(items);
		this.listener = listener;
		this.initView();
	}

	private void initView() {
		this.setContentView(R.layout.select_hx_dept_dialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		titleView.setText("备选部门");
		Button closeBtn = (Button) findViewById(R.id.dialog_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeptSelectDialog.this.dismiss();
				// The listener receives the map field itself, not a copy, so later check changes
				// in this dialog still alter what it holds.
				if("host".equals(deptType)){
				  listener.onSelect(hostSelected);
				}else{
				  listener.onSelect(assistSelected);
				}
			}
		});
		listView = (ListView) findViewById(R.id.dialog_list_view);
		adapter = new DeptAdapter();
		listView.setAdapter(adapter);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		searchLayout.setVisibility(View.GONE);
	}

	/**
	 * Only the list for the chosen mode is read, and it must not be null. For example, with items
	 * of values a, b and c and hosts holding b, host mode shows a and c; an empty list shows every
	 * item.
	 */
	public void refresh(String type, List<String> assists, List<String> hosts) {
		this.deptType = type;
		if ("host".equals(deptType)) {
			titleView.setText("主办部门");
		} else {
			titleView.setText("协办部门");
		}

		displayItems.clear();
		can: for (SpinnerItem item : allItems) {
			if ("host".equals(deptType)) {
				if (hosts.size() > 0) {

					if (!containsValue(item.getValue(), hosts)) {
						displayItems.add(item);
						continue can;
					}
				} else {
					displayItems.add(item);
					continue can;
				}
			} else {
				if (assists.size() > 0) {

					if (!containsValue(item.getValue(), assists)) {
						displayItems.add(item);
						continue can;
					}
				} else {
					displayItems.add(item);
					continue can;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * A linear scan by equals; value is the receiver of equals, so it must be non-null.
	 */
	private boolean containsValue(String value, List<String> values) {
		if (values.size() > 0) {
			for (String v : values) {
				if (value.equals(v)) {
					return true;
				}
			}
		}
		return false;
	}

	private class DeptAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return displayItems.size();
		}

		@Override
		public Object getItem(int position) {
			return displayItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.custom_check_box_dialog_list_item, null);
				currentHolder = new DeptViewHolder();
				currentHolder.nameView = (TextView) convertView
						.findViewById(R.id.itemName);
				currentHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkButton);
				convertView.setTag(currentHolder);
			} else {
				currentHolder = (DeptViewHolder) convertView
						.getTag();
			}
			final SpinnerItem item = displayItems.get(position);
			currentHolder.nameView.setText(item.getText());
			// The listener is replaced before setChecked below, so restoring a recycled box's
			// state updates the map for this row's item rather than for the item the row showed
			// before.
			currentHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						if ("host".equals(deptType)) {
							 hostSelected.put(item.getValue(), item.getText());
						}else{
						  assistSelected.put(item.getValue(), item.getText());
						}
						// The check flag is stored on the shared SpinnerItem; a row's shown state
						// comes from the current mode's map.
						displayItems.get(position).setCheck(isChecked);
					}else{
						if ("host".equals(deptType)) {
							 hostSelected.remove(item.getValue());
						}else{
						  assistSelected.remove(item.getValue());
						}
						displayItems.get(position).setCheck(isChecked);
					}
					
				}
			});
			// Checked state is read from the current mode's map, so after refresh switches modes
			// each row shows that mode's own selection.
			if (("host".equals(deptType) ? hostSelected : assistSelected).containsKey(item.getValue())) {
				currentHolder.checkBox.setChecked(true);
			} else {
				currentHolder.checkBox.setChecked(false);
			}
			return convertView;
		}

	}

	static class DeptViewHolder {
		TextView nameView;
		CheckBox checkBox;
	}

	public interface OnDeptSelectListener {
		void onSelect(Map<String, String> items);
	}

}
