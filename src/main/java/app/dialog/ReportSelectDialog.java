/*
 * Lists SpinnerItems with a check mark on the chosen one. A tap marks that item and redraws the
 * list; 300 ms later the item goes to the listener and the dialog closes. selectionPending ignores
 * further taps during that delay. The adapter holds the same items list, so flags set by
 * setCheckedItem appear after notifyDataSetChanged.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.List;

public class ReportSelectDialog extends Dialog {

	private ListView listView;
	
	private Button closeButton;
	
	private ReportItemAdapter adapter;
	
	private List<SpinnerItem> items = new ArrayList<SpinnerItem>();
	
	private Context context;
	
	private OnReportItemSelectedListener listener;
	
	/**
	 * True from a tap until its delayed callback runs, so a second tap cannot report a second
	 * item.
	 */
	private boolean selectionPending = false;
	
	public ReportSelectDialog(Context context,List<SpinnerItem> items, OnReportItemSelectedListener listener) {
		super(context,R.style.ReportDialogStyle);
		this.context = context;
		this.items = items;
		this.listener = listener;
		this.setCanceledOnTouchOutside(false);
		
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.report_select_dialog);
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		listView = (ListView) findViewById(R.id.list_view);
		adapter = new ReportItemAdapter(context, items);
		listView.setAdapter(adapter);
		// A transparent selector leaves the check icon and text colour as the only sign of the
		// choice.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if(selectionPending){
					return;
				}
				selectionPending = true;
				setCheckedItem(items.get(position));
				adapter.notifyDataSetChanged();
				// The delay gives the redrawn check mark time to be seen. The runnable is posted
				// through closeButton, so it runs on the UI thread and uses the final position it
				// captured.
				closeButton.postDelayed(new Runnable() {
					public void run() {
						selectionPending = false;
						listener.onItemSelected(items.get(position));
						dismiss();
					}
				}, 300);
			}

		});
	}
	
	private void setCheckedItem(SpinnerItem item){
		for(SpinnerItem spinnerItem : items){
			// Items are matched by value, not identity, so every item sharing the tapped value
			// gets checked. getValue must not return null.
			if(spinnerItem.getValue().equals(item.getValue())){
				spinnerItem.setCheck(true);
			}else{
				spinnerItem.setCheck(false);
			}
		}
	}
	
	private class ReportItemAdapter extends BaseAdapter{
		private List<SpinnerItem> items = new ArrayList<SpinnerItem>();
		
		private Context context;
		
		public ReportItemAdapter(Context context,List<SpinnerItem> items ) {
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
			ItemViewHolder itemViewHolder;
			// Rows are recycled through the holder, which is why both branches set the colour and
			// the icon visibility explicitly.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.report_select_list_item, null);
				itemViewHolder = new ItemViewHolder();
				itemViewHolder.text = (TextView) convertView.findViewById(R.id.item_Text);
				itemViewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.check);
				convertView.setTag(itemViewHolder);
			}else{
				itemViewHolder = (ItemViewHolder) convertView.getTag();
			}
			
			itemViewHolder.text.setText(items.get(position).getText());
			if(items.get(position).getCheck()){
				itemViewHolder.checkIcon.setVisibility(View.VISIBLE);
				itemViewHolder.text.setTextColor(Color.parseColor("#33b5e6"));
			}else{
				itemViewHolder.text.setTextColor(Color.parseColor("#343434"));
				itemViewHolder.checkIcon.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class ItemViewHolder{
			TextView text;
			
			ImageView checkIcon;
		}
		
	}
	
	public interface OnReportItemSelectedListener{
		public void onItemSelected(SpinnerItem sItem);
	}
	
}
