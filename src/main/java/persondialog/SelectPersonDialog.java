/*
 * Shows a checkable list of persons and returns the checked ones as a map from item value to
 * display text. The caller's SpinnerItem list is stored, not copied, so the check flags set here
 * stay on the caller's items. A select-all box sets every flag at once, each row's checkbox
 * toggles a single item, and both keep selectedMap in step with those flags. The footer button
 * closes the dialog and hands selectedMap to OnPersonSelectedListener.
 */
package persondialog;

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
import cn.welravia.wisdom.lorritor.common.widget.CustomCheckBox;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人员选择
 */
public class SelectPersonDialog extends Dialog {

	private ListView listView;

	/**
	 * Shared by all rows and overwritten on each getView call; row listeners capture their own
	 * person and position rather than reading this field.
	 */
	private ViewHolder holder;

	private LinearLayout searchLayout;

	private Context context;

	private PersonAdapter adapter;

	private TextView dialogTitle;

	private List<SpinnerItem> persons = new ArrayList<SpinnerItem>();

	/**
	 * Keyed by item value, so two items with the same value count as one selection.
	 */
	private Map<String, String> selectedMap = new HashMap<String, String>();

	private OnPersonSelectedListener callback;

	public SelectPersonDialog(Context context, List<SpinnerItem> items,
			OnPersonSelectedListener callback) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.persons = items;
		this.callback = callback;

		initViews();
	}

	private void initViews() {
		setContentView(R.layout.select_person_org_dialog);

		dialogTitle = (TextView) findViewById(R.id.dialog_title);
		dialogTitle.setText("人员选择");

		CustomCheckBox selectAll = (CustomCheckBox) findViewById(R.id.select_all);
		selectAll
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Covers every item in the list, not only the rows on screen, then redraws
						// the rows so their boxes match.
						for (SpinnerItem item : persons) {
							item.setCheck(isChecked);
							if (isChecked) {
								selectedMap.put(item.getValue(), item.getText());
							} else {
								selectedMap.remove(item.getValue());
							}
						}
						adapter.notifyDataSetChanged();
					}
				});

		Button foot = (Button) findViewById(R.id.foot);
		foot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener receives this dialog's own map object after the dialog is
				// dismissed.
				dismiss();
				callback.onSelected(selectedMap);
			}
		});

		listView = (ListView) findViewById(R.id.dialog_list_view);

		adapter = new PersonAdapter();
		listView.setAdapter(adapter);

		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		// The layout's search row is hidden, so the dialog offers no filtering.
		searchLayout.setVisibility(View.GONE);
	}

	public interface OnPersonSelectedListener {
		public void onSelected(Map<String, String> selectedMap);
	}

	private class PersonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return persons.size();
		}

		@Override
		public Object getItem(int position) {
			return persons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row reuses the holder stored in its tag instead of looking its views up
			// again.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.custom_check_box_dialog_list_item, null);

				holder = new ViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.itemName);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkButton);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SpinnerItem person = persons.get(position);
			holder.nameText.setText(person.getText());
			// The listener is replaced before setChecked is called, so a recycled box fires only
			// for this row's person, never for the one it showed before.
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								selectedMap
										.put(person.getValue(), person.getText());
								persons.get(position).setCheck(isChecked);
							} else {
								selectedMap.remove(person.getValue());
								persons.get(position).setCheck(isChecked);
							}

						}
					});
			// If the recycled box's state differs from the item's flag, setChecked triggers the
			// new listener, which adds the item to selectedMap or removes it from there.
			if (persons.get(position).getCheck()) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			return convertView;
		}

	}

	static class ViewHolder {
		TextView nameText;
		CheckBox checkBox;
	}

}
