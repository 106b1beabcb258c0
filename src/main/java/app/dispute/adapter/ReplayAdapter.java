/*
 * Shows a document's replies as rows, one per Replay, with the replier's name, the reply content
 * rendered from HTML and the reply time, each prefixed by a fixed label.
 */
package app.dispute.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.po.GwlzNewDetailResp.Replay;

import java.util.ArrayList;
import java.util.List;

public class ReplayAdapter extends BaseAdapter {
	
	private Context context;
	
	private LayoutInflater inflater;
	
	private List<Replay> replays;
	
	public ReplayAdapter(Context context,List<Replay> replays){
		this.context = context;
		// A null list becomes an empty one so getCount returns 0; a non-null list is kept by
		// reference.
		this.replays = new ArrayList<Replay>();
		if(null != replays){
			this.replays = replays;
		}
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return replays.size();
	}

	@Override
	public Object getItem(int position) {
		return replays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Replay replay = replays.get(position);
		if (null == convertView) {
			convertView = inflater.inflate(
					R.layout.adapter_gwlz_history, parent, false);
		}
		
		TextView replyMan = (TextView) convertView
				.findViewById(R.id.replyMan);
		replyMan.setText("回复人：："+replay.getStaffName());
		
		TextView replyTime = (TextView) convertView
				.findViewById(R.id.replyTime);
		// Content is parsed as HTML only when non-null. In the other branch, only the label
		// is shown.
		if(null != replay.getReplayContent()){
			// Joining the label with a string turns the Spanned result into plain text, so the
			// markup tags are gone and their styling is not kept either.
			replyTime.setText("回复内容："+Html.fromHtml(replay.getReplayContent(), null, null));
		}else{
			replyTime.setText("回复内容：");
		}
		
		
		// The replyContent view receives the reply time, while the replyTime view above receives
		// the content.
		TextView replyContent = (TextView) convertView
				.findViewById(R.id.replyContent);
		replyContent.setText("回复时间："+replay.getReplayDateStr());
		return convertView;
	}

}
