/*
 * Shows workflow records in a ListView, one inflated row per WorkFlowEntity with six ExpandText
 * fields. The inner FlowAdapter reads the outer workFlowList directly, so setWorkFlowData only
 * swaps the list reference and tells the adapter to redraw. Row views are reused through a holder
 * kept in each row's tag.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.po.WorkFlowEntity;

import java.util.ArrayList;

public class ExpandFlowList extends LinearLayout {

	private ListView listView;
	private FlowAdapter adapter;
	/**
	 * Starts empty, so getCount is 0 before any data is set.
	 */
	private ArrayList<WorkFlowEntity> workFlowList = new ArrayList<WorkFlowEntity>();

	public ExpandFlowList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.expand_flowlist, this);
		listView = (ListView) ll.findViewById(R.id.flowListView);
		adapter = new FlowAdapter(ll.getContext());
		listView.setAdapter(adapter);
	}

	public void setWorkFlowData(ArrayList<WorkFlowEntity> workFlowList) {
		// Stores the caller's list itself, so later edits to it appear on the next redraw. The
		// list must not be null, because getCount calls size on it.
		this.workFlowList = workFlowList;
		adapter.notifyDataSetChanged();
	}

	public class FlowAdapter extends BaseAdapter {

		private Context context;

        /**
         * One shared field, reassigned on every getView call. It only holds the holder of the row
         * being bound.
         */
        private FlowItemHolder holder;

		public FlowAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return workFlowList.size();
		}

		@Override
		public Object getItem(int position) {
			return workFlowList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				// A recycled row already carries its holder in its tag, so the six lookups happen
				// once per new row.
				if (convertView == null) {
					// Inflated without a parent, so layout params declared on the row's root are
					// not applied.
					convertView = LayoutInflater.from(context).inflate(
							R.layout.expand_flowlist_item, null);
					holder = new FlowItemHolder();
					holder.flowId = (ExpandText) convertView.findViewById(R.id.flowId);
					holder.flowTodo = (ExpandText) convertView
							.findViewById(R.id.flowTodo);
					holder.flowPeople = (ExpandText) convertView
							.findViewById(R.id.flowPeople);
					holder.flowTime = (ExpandText) convertView
							.findViewById(R.id.flowTime);
					holder.flowStatus = (ExpandText) convertView
							.findViewById(R.id.flowStatus);
					holder.flowTaste = (ExpandText) convertView
							.findViewById(R.id.flowTaste);
					convertView.setTag(holder);
				} else {
					holder = (FlowItemHolder) convertView.getTag();
				}

				WorkFlowEntity data = workFlowList.get(position);
				// A null entry leaves a recycled row showing its previous values.
				if (data != null) {
					holder.flowId.setValue(data.getFlowId());
					holder.flowTodo.setValue(data.getFlowTodo());
					holder.flowPeople.setValue(data.getFlowPeople());
					holder.flowTime.setValue(data.getFlowTime());
					holder.flowStatus.setValue(data.getFlowStatus());
					holder.flowTaste.setValue(data.getFlowTaste());

				}
			} catch (Exception e) {
				// The exception is only printed and convertView is still returned, possibly partly
				// bound, or null if inflation failed.
				e.printStackTrace();
			}
			return convertView;
		}

		private class FlowItemHolder {
			ExpandText flowId;
			ExpandText flowTodo;
			ExpandText flowPeople;
			ExpandText flowTime;
			ExpandText flowStatus;
			ExpandText flowTaste;
		}
	}
}
