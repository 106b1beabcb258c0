/*
 * Shows a list of SpinnerItem entries in a dialog with an A–Z side bar, letter headers and a
 * floating section label, and reports the tapped item to an ItemSelectListener before closing.
 * initViews copies the items into a MatrixCursor. That cursor's second column, the item code,
 * feeds an AlphabetIndexer, and the adapter, the scroll listener and the letter bar all ask that
 * one indexer to map between list positions and section numbers. Scrolling updates the highlighted
 * letter and the overlay label, while touching the letter bar jumps the list and shows a toast.
 * The cursor is closed in onStop, and onStart rebuilds the whole view tree when it finds the
 * cursor closed.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.dialog.view.LetterView;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LetterIndexDialog extends Dialog {
	private Context context;
	private ListView listView;
	private View overlayView;
	private TextView overlayText;

	private LetterView letterView;
	private TextView toastText;
	private Toast toast;

	private AlphabetIndexer indexer;

	private CursorItemAdapter adapter;
	/**
	 * Section alphabet handed to AlphabetIndexer; a section number is an index into this string,
	 * so section 0 is A and section 25 is Z.
	 */
	private String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private List<SpinnerItem> items = new ArrayList<SpinnerItem>();
	private String title = "";

	private TextView titleText;
	public interface ItemSelectListener {
		void onSelected(SpinnerItem item);
	}

	/**
	 * Keeps the letter bar and the overlay label in step with the first visible row, and slides
	 * the label up as the next section's first row approaches.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 滚动过的位置一由AlphabetIndexer负责加工成分区(索引）数字的形式
			int section = indexer.getSectionForPosition(firstVisibleItem);
			// 设置索引变化时选择的字母
			letterView.setSelectedIndex(section);
			// 获得指定分区(索引）位置的第一个元素的下标
			int nextSectionPosition = indexer.getPositionForSection(section + 1);
			// 如果下一分区的第一个元素紧跟在当前显示的第一个元素之后
			// 则处理索引叠加
			if (nextSectionPosition == firstVisibleItem + 1) {
				View childView = view.getChildAt(0);
				// Before the list has laid out any rows there is no child, and the handler then
				// leaves the overlay as it was.
				if (childView == null)
					return;
				// When the first child's bottom edge is above the label's height, dist turns
				// negative and becomes a negative top padding that pushes the label up. For
				// example, bottom 30 and label height 40 give dist -10, so the label rises 10
				// pixels; bottom 50 gives 10, and the label stays at rest.
				int dist = childView.getBottom() - overlayText.getHeight();

				if (dist <= 0) {
					overlayView.setPadding(0, dist, 0, 0);
					overlayText.setText("" + letters.charAt(section));
				} else {
					overlayView.setPadding(0, 0, 0, 0);
					overlayText.setText("" + letters.charAt(section));
				}

			} else {
				// The next section does not start on the following row, so the label sits at rest
				// showing the current section's letter.
				overlayView.setPadding(0, 0, 0, 0);
				overlayText.setText("" + letters.charAt(section));
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	};
	/**
	 * Jumps the list to the first row the indexer gives for the touched letter and shows that
	 * letter in the centred toast; toast and toastText come from initToast, which the constructors
	 * call after initViews.
	 */
	private LetterView.LetterChangeListener letterChangeListener = new LetterView.LetterChangeListener() {

		@Override
		public void onLetterChanged(int selectedIndex) {
			int position = indexer.getPositionForSection(selectedIndex);
			listView.setSelection(position);
			toastText.setText("" + letters.charAt(selectedIndex));
			toast.show();
		}
	};
	private ItemSelectListener listener;

	/**
	 * Builds the views at once, so items must be non-null here because initViews reads its size
	 * immediately.
	 */
	public LetterIndexDialog(Context context, String title,
			List<SpinnerItem> items, ItemSelectListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.items = items;
		this.listener = listener;
		this.title = title;
		// A touch outside the window does not close the dialog.
		this.setCanceledOnTouchOutside(false);
		initViews();
		initToast();
	}

	public LetterIndexDialog(Context context, List<SpinnerItem> items,
			ItemSelectListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.items = items;
		this.listener = listener;
		this.setCanceledOnTouchOutside(false);
		initViews();
		initToast();
	}

	private void initViews() {
		setContentView(R.layout.custom_letter_dialog);
		titleText = (TextView) findViewById(R.id.dialog_title);

		titleText.setText(this.title);

		overlayView = findViewById(R.id.viewOverlay);
		overlayText = (TextView) findViewById(R.id.tvOverlay);

		listView = (ListView) findViewById(R.id.listView);

		// Each row stores text, code and check flag as strings; String.valueOf turns the flag into
		// "true" or "false", which getView later compares against "true".
		String[] mCursorColumns = { "_text", "_key", "_check" };
		MatrixCursor data = new MatrixCursor(mCursorColumns);
		for (int i = 0; i < items.size(); i++) {
			SpinnerItem item = items.get(i);
			data.addRow(new String[] { item.getText(), item.getCode(),
					String.valueOf(item.getCheck()) });
		}
		// Indexes on column 1, the code. AlphabetIndexer expects rows sorted by that column, and
		// rows are added here in list order without sorting.
		indexer = new AlphabetIndexer(data, 1, letters);

		adapter = new CursorItemAdapter(data, context, indexer);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Marks and redraws the tapped row; the list position then doubles as the index
				// into items, which holds because rows were added in list order.
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetInvalidated();

				listener.onSelected(items.get(position));
				dismiss();
			}
		});

		Button close = (Button) findViewById(R.id.dialog_close);

		close.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});

		letterView = (LetterView) findViewById(R.id.letterView);
		letterView.setOnLetterChangeListener(letterChangeListener);
		listView.setOnScrollListener(scrollListener);

	}

	/**
	 * onStop closes the cursor, so a dialog shown again finds it closed and rebuilds the cursor,
	 * indexer and adapter from items.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (adapter.cursor.isClosed()) {
			initViews();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Any exception from closing is ignored, so stopping always completes.
		try {
			adapter.cursor.close();
		} catch (Exception e) {
		}
	}

	/**
	 * A single Toast with a custom centred view is reused for every letter touch; toastText points
	 * into that view.
	 */
	private void initToast() {
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		View v = LayoutInflater.from(context).inflate(
				R.layout.custom_letter_dialog_toast, null);
		toast.setView(v);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toastText = (TextView) v.findViewById(R.id.tvToast);
	}

	/**
	 * Orders SpinnerItems by the upper-cased pinyin of their text; both arguments must be
	 * SpinnerItem, or the cast throws ClassCastException.
	 */
	public class PinyinComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			SpinnerItem entry1 = (SpinnerItem) o1;
			SpinnerItem entry2 = (SpinnerItem) o2;
			String pingyin1 = StringUtil.toPinyinString(entry1.getText(), false)
					.toUpperCase();
			String pingyin2 = StringUtil.toPinyinString(entry2.getText(), false)
					.toUpperCase();
			return pingyin1.compareTo(pingyin2);
		}
	}

	/**
	 * Binds rows of the shared cursor; a selectedPosition of -1 means no row has been tapped.
	 */
	private class CursorItemAdapter extends BaseAdapter {
		private Cursor cursor;
		private Context context;
		private AlphabetIndexer indexer;
		private int selectedPosition = -1;// 选中的位置

		class CursorItemHolder {
			TextView letterText;
			TextView nameText;

			View divider;
		}

		@Override
		public Object getItem(int position) {
			return getCursorAt(position);
		}

		public CursorItemAdapter(Cursor cursor, Context ctx,
				AlphabetIndexer indexer) {
			super();
			this.cursor = cursor;
			this.context = ctx;
			this.indexer = indexer;
		}

		@Override
		public int getCount() {
			return cursor.getCount();
		}

		/**
		 * Moves the one shared cursor and returns it, so the result is valid only until the next
		 * call moves it again.
		 */
		public Cursor getCursorAt(int position) {
			cursor.moveToPosition(position);
			return cursor;
		}

		public void setSelectedPosition(int pos) {
			selectedPosition = pos;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			CursorItemHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.custom_letter_list_item, null);
				holder = new CursorItemHolder();
				holder.letterText = (TextView) convertView
						.findViewById(R.id.tvLetter);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tvCompanyName_item);
				holder.divider = convertView.findViewById(R.id.tvLine);
				convertView.setTag(holder);
			} else {
				holder = (CursorItemHolder) convertView.getTag();
			}

			Cursor cursor = getCursorAt(position);
			holder.nameText.setText(cursor.getString(0));

			// A row shows the letter header only when it is the first row of its section, and
			// every other row shows the divider instead. For example, with codes A1, A2, B1, rows
			// 0 and 2 get headers and row 1 gets a divider.
			int section = indexer.getSectionForPosition(position);
			if (indexer.getPositionForSection(section) == position) {

				holder.letterText.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.GONE);

				// The header text is the whole code from column 1, not only its first letter.
				holder.letterText.setText(cursor.getString(1));
			} else {
				holder.letterText.setVisibility(View.GONE);
				holder.divider.setVisibility(View.VISIBLE);
			}

			// The row turns cyan when it is the tapped one or its item came in checked. Otherwise
			// the dialog background colour is set again, which a recycled view needs.
			if (selectedPosition != position
					&& !cursor.getString(2).equals("true")) {
				convertView.setBackgroundColor(convertView.getResources()
						.getColor(R.color.dialog_bg_color)); // 恢复背景色
			} else {

				convertView.setBackgroundColor(Color.CYAN);
			}

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

}
