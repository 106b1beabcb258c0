/*
 * Shows SpinnerItems as a single-choice list in a dialog; tapping a row passes that item to the
 * SelectListener and closes the dialog. A reset button sends a placeholder item through the same
 * listener, then closes and calls the optional ResetListener. All views are built in the
 * constructor, so setResetVisibility works right after construction. The adapter reads each item's
 * check flag to draw checked items with a highlighted background.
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
 * 自定义的列表对话框
 */
public class ListPickerDialog extends Dialog {
	private ListItemAdapter adapter;
	private Context context;
	private ListView listView;

	private TextView titleText;
	private Button resetButton;

	/**
	 * Both the row taps and the reset button report through this listener, so it must be non-null
	 * before either is used.
	 */
	private SelectListener selectListener;
	private List<SpinnerItem> items = new ArrayList<SpinnerItem>();
	private String title = "";
	private ResetListener resetListener;

	public ListPickerDialog(Context context, String title,
			List<SpinnerItem> items, SelectListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.items = items;
		this.selectListener = listener;
		this.title = title;
		this.setCanceledOnTouchOutside(false);
		initViews();
	}

	/**
	 * Wraps an OnItemPickListener in a SelectListener so callers can pass either callback type; it
	 * must be final to be captured by the anonymous class.
	 */
	public ListPickerDialog(Context context, String title,
			List<SpinnerItem> items, final OnItemPickListener listener) {
		this(context, title, items, new SelectListener() {
			@Override
			public void onSelected(SpinnerItem value) {
				listener.onItemPicked(value);
			}
		});
	}

	/**
	 * Leaves title as the empty string, so the title view shows no text.
	 */
	public ListPickerDialog(Context context, List<SpinnerItem> items,
			SelectListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.items = items;
		this.selectListener = listener;
		this.setCanceledOnTouchOutside(false);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.custom_list_dialog);
		titleText = (TextView) findViewById(R.id.dialog_title);
		titleText.setText(title);

		Button close = (Button) findViewById(R.id.dialog_close);
		close.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListPickerDialog.this.dismiss();

			}
		});
		resetButton = (Button) findViewById(R.id.dialog_reset);
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports a placeholder item with "请选择" as its text and null as its second
				// argument, so the caller gets the same callback as a real pick; the ResetListener
				// runs only after dismiss.
				selectListener.onSelected(new SpinnerItem("请选择", null));
				ListPickerDialog.this.dismiss();

				if (resetListener != null) {
					resetListener.onReset();
				}

			}
		});
		listView = (ListView) findViewById(R.id.list_view);
		this.adapter = new ListItemAdapter(context, items);
		listView.setAdapter(adapter);
		// A selector of colour 0 is fully transparent, which hides the press highlight and leaves
		// the row background set in getView.
		listView.setSelector(new ColorDrawable(0));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list position maps straight to items because the adapter wraps the same list
				// object.
				selectListener.onSelected(items.get(position));

				ListPickerDialog.this.dismiss();
			}
		});

	}

	/**
	 * Takes a View visibility constant such as View.GONE; resetButton exists from construction
	 * onward.
	 */
	public void setResetVisibility(int visible) {
		resetButton.setVisibility(visible);
	}

	public ResetListener getResetListener() {
		return resetListener;
	}

	public void setResetListener(ResetListener resetListener) {
		this.resetListener = resetListener;
	}

	private class ListItemAdapter extends BaseAdapter {

		private List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		private Context context;

		class ListItemHolder {
			TextView textView;
		}

		public ListItemAdapter(Context context, List<SpinnerItem> items) {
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
			ListItemHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.custom_list_dialog_item, null);
				holder = new ListItemHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.item_Text);
				convertView.setTag(holder);
			} else {
				holder = (ListItemHolder) convertView.getTag();
			}

			holder.textView.setText(items.get(position).getText());

			// The check flag picks the background on every bind, so a recycled row never keeps a
			// previous item's highlight.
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
	public interface SelectListener {
		void onSelected(SpinnerItem value);
	}

	public interface OnItemPickListener {
		void onItemPicked(SpinnerItem item);
	}

	public interface ResetListener {
		void onReset();
	}
}
