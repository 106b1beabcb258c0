/*
 * Shows an SMS compose screen with a pull-to-refresh list of recipients filled with placeholder
 * entries, and a character counter that limits the message to maxLength. initViews finds the
 * views, seeds five entries and attaches an adapter that adds a footer row after the entries.
 * Pulling to refresh replaces the list with five new entries. Clicking past the entries appends
 * five more, and other clicks show a toast. loadSampleData appends three entries on a worker
 * thread and notifies the adapter on the UI thread after a delay.
 */
package cn.welravia.wisdom.lorritor.module.sms;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.po.MassSMSEntity;

import java.util.LinkedList;

public class MassSMSActivity extends BaseActivity {

	/**
	 * Limit used both by the counter text and by the trimming in afterTextChanged.
	 */
	private int maxLength = 140;

	private TextView wordCountView;
	private EditText contentEditText;
	private Button sendButton;
	private SmsListAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Backing list shared by the adapter and every listener; the adapter reads it directly, so any
	 * change must be followed by notifyDataSetChanged.
	 */
	private LinkedList<MassSMSEntity> entities;

	private void loadSampleData() {
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < 3; i++) {
					MassSMSEntity entity = new MassSMSEntity();
					entity.setName("专家称神八" + i);
					entity.setPhone("12345678909444");
					entities.add(entity);
				}
				// The list is refreshed about three seconds after the entries are added.
				try {
					Thread.sleep(3 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// notifyDataSetChanged updates the list view, so it is posted to the UI thread
				// rather than called from this worker thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();

	}

	@Override
	protected int getLayoutId() {
		return R.layout.mass_sms_layout;
	}

	@Override
	protected void initViews() {
		sendButton = (Button) findViewById(R.id.btnSMS_Send);
		wordCountView = (TextView) findViewById(R.id.tvSMS_WordCount);
		contentEditText = (EditText) findViewById(R.id.etSMS_Content);
		// Created before the adapter because getCount and getView read it.
		this.entities = new LinkedList<MassSMSEntity>();
		for (int i = 0; i < 5; i++) {
			MassSMSEntity entity = new MassSMSEntity();
			entity.setName("姓名姓名" + i);
			entity.setPhone("12345678909");
			entities.add(entity);
		}

		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		adapter = new SmsListAdapter();
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				entities.clear();

				for (int i = 0; i < 5; i++) {
					MassSMSEntity entity = new MassSMSEntity();
					entity.setName("刷新" + i);
					entity.setPhone("12345678909 sx");
					entities.add(entity);
				}
				adapter.notifyDataSetChanged();
				// Ends the pull-to-refresh indicator after the new data is shown.
				listView.onRefreshComplete();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position,
					final long id) {
				int count = entities.size();
				// Only positions greater than the entry count append five entries; with 5 entries,
				// position 6 appends, while positions up to 5 show the toast.
				if (position > count) {
					for (int i = 0; i < 5; i++) {
						MassSMSEntity entity = new MassSMSEntity();
						entity.setName("专家称神八和" + i);
						entity.setPhone("12345678909333");
						entities.add(entity);
					}
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(MassSMSActivity.this, entities.size() + "显示=" + position,
							Toast.LENGTH_SHORT).show();
				}
			}

		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		contentEditText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 监听前的文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length over the limit, e.g. "12/140".
				wordCountView.setText(s.length() + "/" + maxLength);
				editStart = contentEditText.getSelectionStart();
				editEnd = contentEditText.getSelectionEnd();
				// temp is set in onTextChanged, which runs before afterTextChanged. When the text
				// is too long, this deletes from one before the selection start to the selection
				// end, then rewrites the text and moves the cursor back to the old selection end.
				if (temp.length() > maxLength) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editEnd;
					contentEditText.setText(s);
					contentEditText.setSelection(tempSelection);

				}
			}

		});

	}

	@Override
	protected void initData() {

	}

	/**
	 * Reports one row more than there are entries; that last row is the footer.
	 */
	private class SmsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return entities.size() +1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return entities.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SmsItemHolder holder = null;
			// The footer is inflated fresh every time and gets no holder.
			if (position == getCount() - 1) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.listfooter_more, null);
			} else {
				// Only a recycled view whose id is item_layout_sms is reused; any other view, such
				// as a recycled footer, causes a new item view to be inflated.
				if (convertView != null && convertView.getId() == R.id.item_layout_sms) {
					holder = (SmsItemHolder) convertView.getTag();
				} else {
					convertView = LayoutInflater.from(getApplicationContext()).inflate(
							R.layout.mass_sms_item, null);
					holder = new SmsItemHolder();
					holder.nameView = (TextView) convertView.findViewById(R.id.item_sms_name);
					holder.phoneView = (TextView) convertView
							.findViewById(R.id.item_sms_phone);
					holder.imageView = (ImageView) convertView
							.findViewById(R.id.item_sms_image);
					// Keeping the holder in the tag lets a reused view skip the findViewById
					// lookups.
					convertView.setTag(holder);
				}
				holder.nameView.setText(entities.get(position).getName());
				holder.phoneView.setText(entities.get(position).getPhone());
			}
			return convertView;
		}
	}

	/**
	 * Caches the child views of one item row.
	 */
	public static class SmsItemHolder {
		TextView nameView;
		TextView phoneView;
		ImageView imageView;
	}

}
