/*
 * Binds a list of JSON notice objects to rows showing title, publisher and date, and opens
 * NoticeDetailActivity for a tapped row. Callers fill the public items list directly and getCount,
 * getItem and getView all read it, so a caller that changes it must refresh the adapter itself.
 * Each row is inflated once, its three TextViews cached in a NoticeViewHolder kept as the view's
 * tag, and reused when a convertView is passed back. Every getView call also writes the current
 * item count to the supplied ListCountView.
 */
package app.noticelist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.ListCountView;
import cn.welravia.wisdom.lorritor.module.notice.activity.NoticeDetailActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 通知公告列表适配器
 * 
 * 
 */
public class NoticeListAdapter extends BaseAdapter {

	/**
	 * 列表项元数据
	 */
	public ArrayList<JSONObject> items = new ArrayList<JSONObject>();

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 显示列表个数总数
	 */
	private ListCountView countView;

	/**
	 * 视图加载器
	 */
	private LayoutInflater inflater;

	/**
	 * 列表项视图
	 */
	static class NoticeViewHolder {
		TextView titleView;
		TextView promulgatorView;
		TextView dateView;
	}

	/**
	 * Shared across getView calls; it only holds the holder of the row being bound at that moment.
	 */
	private NoticeViewHolder holder;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param countView
	 */
	public NoticeListAdapter(Context context, ListCountView countView) {

		// 保存
		this.context = context;
		// Kept so getView can report the item total on each call.
		this.countView = countView;

		// 初始化
		inflater = LayoutInflater.from(context);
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
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Any exception while binding is printed and swallowed; the count update and return below
		// still run.
		try {
			// 如果实例为空
			if (convertView == null) {

				// 初始化列表项
				convertView = inflater.inflate(R.layout.notice_list_item, null);

				// 初始化视图缓存对象
				holder = new NoticeViewHolder();

				// 初始化列表项中的控件
				holder.titleView = (TextView) convertView
						.findViewById(R.id.notice_title_content);
				holder.promulgatorView = (TextView) convertView
						.findViewById(R.id.notice_promulgator);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.notice_data);

				// 缓存视图
				convertView.setTag(holder);

			} else {
				// Reused row: the tag set when it was first inflated gives back its cached
				// TextViews.
				holder = (NoticeViewHolder) convertView.getTag();
			}

			// 获取数据
			final JSONObject item = items.get(position);

			// 赋值
			if (item != null) {
				// A null entry in items skips all binding, so a recycled row keeps the text and
				// click listener of the item it showed before.
				holder.titleView.setText(JsonUtil.getStringOrEmpty(item,
						"noticeTitle"));
				holder.promulgatorView.setText(JsonUtil.getStringOrEmpty(item,
						"createby"));
				holder.dateView.setText(JsonUtil.getStringOrEmpty(item,
						"updatedtStr"));

				// A new listener is set on every bind and captures this call's item, replacing the
				// one from the row's previous item.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context,
								NoticeDetailActivity.class);
						// The whole notice goes to the detail screen as a JSON string under the
						// extra key data.
						intent.putExtra("data", item.toString());
						// No FLAG_ACTIVITY_NEW_TASK is added, so context must be an Activity for
						// this start to work.
						context.startActivity(intent);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 更新总数
		countView.setListCount(String.valueOf(items.size()));

		// By here the count view holds items.size(), for example "12" with twelve items, refreshed
		// on every row bound.
		return convertView;
	}
}
