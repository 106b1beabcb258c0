package cn.welravia.wisdom.lorritor.module.leader.achieve.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

import java.util.Map;

/**
 * 绩效排名明细弹出框：显示所点网格的总分及各项得分，点框外关闭
 */
public class LeaderRankPopup extends PopupWindow {

	public LeaderRankPopup(Context context, Map<String, Object> item) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.leader_rank_popup, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// 有背景时点框外才会关闭
		setBackgroundDrawable(new ColorDrawable(0));

		setText(view, R.id.gridName, item, "gridName");
		setText(view, R.id.totalScore, item, "totalScore");
		setText(view, R.id.pfUseScore, item, "pfUseScore");
		setText(view, R.id.clientUseScore, item, "clientUseScore");
		setText(view, R.id.baseDataScore, item, "baseDataScore");
		setText(view, R.id.eventCollScore, item, "eventCollScore");
		setText(view, R.id.dairyWorkScore, item, "dairyWorkScore");
	}

	private void setText(View view, int id, Map<String, Object> item, String key) {
		Object value = item.get(key);
		((TextView) view.findViewById(id)).setText(value == null ? "" : value.toString());
	}
}
