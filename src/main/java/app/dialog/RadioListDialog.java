/*
 * Shows SpinnerItems as a radio-button list under a BaseTitleView heading. A tap on an item's
 * radio button reports that item's value and text to the RadioSelectListener and closes the
 * dialog. No item click listener is set on the list, so only the radio button itself reacts.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.List;

public class RadioListDialog extends Dialog {

	private RadioItemAdapter adapter;

	private Context context;

	private ListView listView;
	private BaseTitleView titleView;

	private RadioSelectListener selectListener;

	private List<SpinnerItem> items = new ArrayList<SpinnerItem>();

	private String title;

	public RadioListDialog(Context context, String dialogTitle,
			ArrayList<SpinnerItem> items, RadioSelectListener listener) {

		// Uses the default dialog theme, unlike the constructors of the other list dialogs, which
		// pass CustomDialogStyle.
		super(context);
		this.context = context;
		this.title = dialogTitle;
		this.items = items;
		this.selectListener = listener;
		this.initViews();

	}

	public RadioListDialog(Context context, ArrayList<SpinnerItem> items,
			RadioSelectListener listener) {

		super(context);
		this.context = context;
		this.items = items;

		this.selectListener = listener;

		this.initViews();
	}

	private void initViews() {
		/**
		 * 设置对话框没有标题
		 */
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must come after requestWindowFeature, because Android throws when a window feature is
		// requested once content has been set.
		this.setContentView(R.layout.custom_radio_dialog);

		this.titleView = (BaseTitleView) this
				.findViewById(R.id.title_view);
		// A null or blank title falls back to "请选择", so the shorter constructor still shows a
		// heading.
		this.titleView.setTitletText(StringUtil.defaultIfBlank(this.title,
				"请选择"));
		// Both title-bar buttons are hidden, so the dialog ends only through a radio tap or a
		// cancel.
		this.titleView.setLeftButtonVisibility(View.GONE);
		this.titleView.setRightButtonVisibility(View.GONE);

		this.listView = (ListView) this.findViewById(R.id.dialog_list_view);

		this.adapter = new RadioItemAdapter();
		this.listView.setAdapter(this.adapter);

	}

	public interface RadioSelectListener {
		public void onSelected(String value, String text);
	}

	private class RadioItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return RadioListDialog.this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return RadioListDialog.this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * This one field carries the holder of whichever view is being bound, and only for the
		 * length of a single getView call.
		 */
		private RadioItemHolder currentHolder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.custom_radio_dialog_list_item, null);
				currentHolder = new RadioItemHolder();
				currentHolder.nameText = (TextView) convertView
						.findViewById(R.id.itemName);
				currentHolder.radioButton = (RadioButton) convertView
						.findViewById(R.id.radioButton);
				convertView.setTag(currentHolder);
			} else {
				currentHolder = (RadioItemHolder) convertView.getTag();
			}

			final SpinnerItem item = items.get(position);

			currentHolder.nameText.setText(item.getText());

			// The listener is set again on each bind because a recycled view shows a new item; the
			// captured final item is the one at this position.
			currentHolder.radioButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((RadioButton) v).setChecked(true);

							selectListener.onSelected(item.getValue(),
									item.getText());

							RadioListDialog.this.dismiss();
						}

					});

			return convertView;
		}

	}

	/**
	 * Static, so holders keep no reference to the dialog.
	 */
	static class RadioItemHolder {
		TextView nameText;
		RadioButton radioButton;
	}
}
