/*
 * Lets the user tick any number of rows and returns the ticked ones. Rows come from String[] pairs
 * and are held as SpinnerItems. selectedItems, keyed by value with the label as its value, is kept
 * in step by the select-all box and by each row's checkbox. The footer button closes the dialog
 * and passes selectedItems to the listener.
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
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.CustomCheckBox;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiChoiceDialog extends Dialog {

	private TextView titleText;

	private Context context;

	/**
	 * One holder field shared by all rows; it is reassigned on each getView call and only means
	 * something inside that call.
	 */
	private ChoiceViewHolder viewHolder;

	private ChoiceAdapter choiceAdapter;

	/**
	 * Check state lives on each SpinnerItem, so recycled row views can be redrawn correctly.
	 */
	private ArrayList<SpinnerItem> items;

	private ListView listView;

	private OnChoiceSelectedListener listener;

	private String title;

	private String subtitle;

	/**
	 * Defaults to an empty list, so the constructor without data shows no rows until setData.
	 */
	private List<String[]> dataRows = new ArrayList<String[]>();

	/**
	 * Keyed by value, so rows sharing a value collapse to one entry. LinkedHashMap keeps the order
	 * in which entries were ticked.
	 */
	private Map<String, String> selectedItems = new LinkedHashMap<String, String>();

	public MultiChoiceDialog(Context context, String title,
			OnChoiceSelectedListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.items = new ArrayList<SpinnerItem>();
		this.context = context;
		this.title = title;
		this.listener = listener;
		initViews();
	}

	public MultiChoiceDialog(Context context, String title,String subtitle,
			List<String[]> dataRows, OnChoiceSelectedListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.items = new ArrayList<SpinnerItem>();
		this.context = context;
		this.title = title;
		this.subtitle = subtitle;
		this.listener = listener;
		this.dataRows =dataRows;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.select_multiple_choice_dialog);
		titleText = (TextView) findViewById(R.id.dialog_title);
		titleText.setText(title);
		CustomCheckBox cb = (CustomCheckBox) findViewById(R.id.select_all);
		// Sets every item and updates selectedItems together, then redraws so each checkbox shows
		// the new state.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				for (SpinnerItem item : items) {
					item.setCheck(isChecked);
					if (isChecked) {
						selectedItems.put(item.getValue(), item.getText());
					} else {
						selectedItems.remove(item.getValue());
					}
				}
				choiceAdapter.notifyDataSetChanged();
			}
		});
		Button button = (Button) findViewById(R.id.foot);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener receives the same map object that the dialog keeps updating.
				MultiChoiceDialog.this.dismiss();
				listener.onSelected(selectedItems);
			}
		});
		listView = (ListView) findViewById(R.id.dialog_list_view);

		choiceAdapter = new ChoiceAdapter();
		listView.setAdapter(choiceAdapter);
		populateItems();
	}

	/**
	 * Every row starts checked and already in selectedItems, keyed by row[1] with row[0] as its
	 * value, so each row needs at least two elements.
	 */
	private void populateItems() {
		for (String[] row : dataRows) {
			SpinnerItem spinner = new SpinnerItem(row[0], row[1]);
			spinner.setCheck(true);
			selectedItems.put(row[1], row[0]);
			items.add(spinner);
		}
		choiceAdapter.notifyDataSetChanged();
	}
	
	public void refresh(){
		choiceAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Replaces the rows without calling setCheck or touching selectedItems, so entries for earlier
	 * rows stay in the map.
	 */
	public void setData(List<String[]> datas){
		this.dataRows = datas;
		items.clear();
		for (String[] row : datas) {
			SpinnerItem spinner = new SpinnerItem(row[0], row[1]);
			items.add(spinner);
		}
		choiceAdapter.notifyDataSetChanged();
	}

	private class ChoiceAdapter extends BaseAdapter {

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
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.custom_check_box_dialog_list_item, null);
				viewHolder = new ChoiceViewHolder();
				viewHolder.nameText = (TextView) view
						.findViewById(R.id.itemName);
				viewHolder.checkBox = (CheckBox) view
						.findViewById(R.id.checkButton);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ChoiceViewHolder) view.getTag();
			}
			final SpinnerItem item = items.get(position);
			viewHolder.nameText.setText(item.getText());
			// The listener is replaced before setChecked runs, so a recycled checkbox does not
			// fire the previous row's listener. setChecked then fires this new one, which writes
			// the same state back.
			viewHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean check) {
							// Keeps the map entry and the item's stored state in step for this one
							// row.
							if (check) {
								selectedItems.put(item.getValue(),
										item.getText());
								items.get(position).setCheck(check);
							} else {
								selectedItems.remove(item.getValue());
								items.get(position).setCheck(check);
							}
						}
					});
			if (items.get(position).getCheck()) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}

			return view;
		}
	}

	public static interface OnChoiceSelectedListener {
		public void onSelected(Map<String, String> map);
	}

	static class ChoiceViewHolder {
		TextView nameText;
		CheckBox checkBox;
	}

}
