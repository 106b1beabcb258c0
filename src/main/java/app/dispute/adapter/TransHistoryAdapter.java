/*
 * Binds transfer-history entries to rows showing sender, receive time, recipient and handling
 * time, each after a fixed label. The caller's list is used directly, or an empty list when it is
 * null.
 */
package app.dispute.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.po.GwlzNewDetailResp;
import cn.welravia.wisdom.lorritor.po.GwlzNewDetailResp.TransHis;

import java.util.ArrayList;
import java.util.List;

public class TransHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<TransHis> histories;
	private LayoutInflater inflater;

	public TransHistoryAdapter(Context context, List<TransHis> files) {
		this.context = context;
		this.histories = new ArrayList<GwlzNewDetailResp.TransHis>();
		if (files != null) {
			this.histories = files;
		}
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return histories.size();
	}

	@Override
	public Object getItem(int position) {
		return histories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TransHis history = histories.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_gwlz_history,
					parent, false);
		}
		TextView uploadMan = (TextView) convertView
				.findViewById(R.id.replyMan);
		uploadMan.setText("发送人：" + history.getSendStaffName());

		TextView uploadTime = (TextView) convertView
				.findViewById(R.id.replyTime);
		uploadTime.setText("接收时间：" + history.getCreatedDateStr());
		// The replyContent view holds the recipient name, not a reply text.
		TextView replayContent = (TextView) convertView
				.findViewById(R.id.replyContent);
		replayContent.setText("收件人：" + history.getExeStaffName());
		TextView dealWithTime = (TextView) convertView
				.findViewById(R.id.dealWithTime);
		// State "002" shows the pending label in place of a date. Any other state, including null,
		// shows getStateDateStr, because "002".equals(null) is false.
		String dealState = "002".equals(history.getState()) ? "待办" : history
				.getStateDateStr();
		dealWithTime.setText("办理时间：" + dealState);

		return convertView;
	}
}
