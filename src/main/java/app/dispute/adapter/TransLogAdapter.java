/*
 * Lists a document's hand-over log, one row per TransLog, reusing the reply-history row layout but
 * filling only its replyMan text.
 */
package app.dispute.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.po.GwlzEntity;

import java.util.ArrayList;
import java.util.List;

public class TransLogAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<GwlzEntity.TransLog> logs;

	public TransLogAdapter(Context context, List<GwlzEntity.TransLog> logs) {
		this.context = context;
		// A null list is replaced by an empty one so getCount returns 0 instead of throwing.
		this.logs = new ArrayList<>();
		if (null != logs) {
			this.logs = logs;
		}
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return logs.size();
	}

	@Override
	public Object getItem(int position) {
		return logs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GwlzEntity.TransLog log = logs.get(position);
		if (null == convertView) {
			convertView = inflater.inflate(
					R.layout.adapter_gwlz_history, parent, false);
		}

		TextView replyMan = (TextView) convertView
				.findViewById(R.id.replyMan);
		// For sender A, action time T and receivers R the text is "A（T）: 转交 R", with the receiver
		// list written through its own toString.
		replyMan.setText(log.getSenderName()+"（"+log.getActionTime()+"）: 转交 "+log.getReceiverList());
		
		return convertView;
	}

}
