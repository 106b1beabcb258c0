/*
 * Lists attachments in a ListView and opens BaseDownloadActivity for the one tapped. setAttachData
 * swaps in a new list and notifies the inner AttachAdapter, which reads the outer attachList field
 * on every call, so the swapped list is what the ListView shows next. Each row shows the
 * attachment's name, uploader and upload date. Each bind rebuilds the row's click handler, so a
 * recycled row opens its current attachment.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDownloadActivity;
import cn.welravia.wisdom.lorritor.po.AttachPo;

import java.util.ArrayList;

public class ExpandAttachList extends LinearLayout {

	private ListView listView;
	private ArrayList<AttachPo> attachList = new ArrayList<AttachPo>();
	private AttachAdapter adapter;

	public ExpandAttachList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.expand_attachlist, this);
		listView = (ListView) layout.findViewById(R.id.attachListView);
		adapter = new AttachAdapter(layout.getContext());
		listView.setAdapter(adapter);
	}

	/**
	 * 设置文件列表
	 */
	public void setAttachData(ArrayList<AttachPo> attachList) {
		// The adapter keeps no copy: getCount, getItem and getView all read this field, so
		// replacing it and then notifying is enough to redraw.
		this.attachList = attachList;
		adapter.notifyDataSetChanged();
	}

	public class AttachAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Holder of the row being bound, reassigned in each getView call from a fresh inflate or
		 * from the recycled view's tag.
		 */
		private ViewHolder holder;

		public AttachAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return attachList.size();
		}

		@Override
		public Object getItem(int position) {
			return attachList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				// A row is inflated only when ListView offers no recycled view; the holder is
				// stored as the tag so that reuse skips the findViewById lookups.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.expand_attachlist_item, null);
					holder = new ViewHolder();

					holder.nameView = (TextView) convertView
							.findViewById(R.id.attach_name);
					holder.uploadUserView = (TextView) convertView
							.findViewById(R.id.attach_upload_user);
					holder.uploadDateView = (TextView) convertView
							.findViewById(R.id.attach_upload_date);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				final AttachPo attach = attachList.get(position);
				if (null != attach) {
					holder.nameView.setTextColor(Color.BLUE);
					holder.nameView.setText(attach.getAttachName());
					holder.uploadUserView.setText("上传人：" + attach.getAttachUploadUser());
					holder.uploadDateView.setText(attach.getAttachUploadDate());
				}
				// Set on every bind, not only on inflate, so a recycled row opens the attachment
				// at its new position; a null attachment makes the tap do nothing.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null == attach) {
							return;
						}
						// BaseDownloadActivity receives the display name as fileName, the download
						// URL as filePath and autoOpen as true.
						Intent intent = new Intent();
						intent.setClass(context, BaseDownloadActivity.class);
						Bundle b = new Bundle();
						b.putString("fileName", attach.getAttachName());
						b.putString("filePath", attach.getAttachDownUrl());
						b.putBoolean("autoOpen", true);
						intent.putExtras(b);
						context.startActivity(intent);
					}
				});
			} catch (Exception e) {
				// An exception while binding is printed, and the row view is returned as it
				// stands.
				e.printStackTrace();
			}
			return convertView;
		}

		private class ViewHolder {
			TextView nameView;
			TextView uploadUserView; // 上传人
			TextView uploadDateView; // 上传日期
		}
	}
}
