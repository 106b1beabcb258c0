/*
 * Shows SpinnerItems as a multi-choice list, and each tap flips the check flag on the caller's own
 * item objects. Each tap also repaints the tapped row and calls ConfirmListener.onConfirm at once;
 * the sure button calls onConfirm once more and closes. The close button only dismisses, and
 * toggles made before it stay in place.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的多选列表对话框
 */
public class MultiChoiceListDialog extends Dialog {
	private MultiItemAdapter adapter;
	private Context context;
	private ListView listView;

	private TextView titleText;

	/**
	 * Receives only no-argument confirm callbacks; the caller reads the result from the check
	 * flags in items.
	 */
	private ConfirmListener selectListener;
	private List<SpinnerItem> items = new ArrayList<SpinnerItem>();
	private String title = "";

	public MultiChoiceListDialog(Context context, String title,
			List<SpinnerItem> items, ConfirmListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.items = items;
		this.selectListener = listener;
		this.title = title;
		this.setCanceledOnTouchOutside(false);
		initViews();
	}

	/**
	 * Leaves title as the empty string.
	 */
	public MultiChoiceListDialog(Context context, List<SpinnerItem> items,
			ConfirmListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.items = items;
		this.selectListener = listener;
		this.setCanceledOnTouchOutside(false);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.custom_multi_list_dialog);
		titleText = (TextView) findViewById(R.id.dialog_title);
		titleText.setText(title);

		Button close = (Button) findViewById(R.id.dialog_close);
		close.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MultiChoiceListDialog.this.dismiss();

			}
		});
		Button sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectListener.onConfirm();
				MultiChoiceListDialog.this.dismiss();

			}
		});
		listView = (ListView) findViewById(R.id.list_view);
		this.adapter = new MultiItemAdapter(context, items);
		listView.setAdapter(adapter);
		listView.setSelector(new ColorDrawable(0));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped row is repainted directly rather than through the adapter. The flag
				// is also stored on the item, so getView draws the same background when that row
				// is rebound.
				if (items.get(position).getCheck()) {
					view.findViewById(R.id.item_Text).setBackgroundResource(
							R.drawable.custom_grid_item);
					items.get(position).setCheck(false);
				} else {
					view.findViewById(R.id.item_Text).setBackgroundResource(
							R.drawable.grid_bg_h);
					items.get(position).setCheck(true);
				}

				// Fires on every toggle, not only from the sure button.
				selectListener.onConfirm();
			}
		});

	}

	private class MultiItemAdapter extends BaseAdapter {

		private List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		private Context context;

		class MultiItemHolder {
			TextView textView;
		}

		public MultiItemAdapter(Context context, List<SpinnerItem> items) {
			this.context = context;
			this.items = items;
		}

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
		public View getView(int position, View convertView, ViewGroup parent) {
			MultiItemHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.custom_list_dialog_item, null);
				holder = new MultiItemHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.item_Text);
				convertView.setTag(holder);
			} else {
				holder = (MultiItemHolder) convertView.getTag();
			}

			holder.textView.setText(items.get(position).getText());

			// Uses the same mapping as the tap handler: grid_bg_h for checked items,
			// custom_grid_item otherwise.
			if (items.get(position).getCheck()) {
				holder.textView.setBackgroundResource(R.drawable.grid_bg_h);
			} else {
				holder.textView
						.setBackgroundResource(R.drawable.custom_grid_item);
			}

			return convertView;
		}
	}

	/**
	 * 选择事件的回调接口
	 * 
	 */
	public interface ConfirmListener {
		void onConfirm();
	}

}
