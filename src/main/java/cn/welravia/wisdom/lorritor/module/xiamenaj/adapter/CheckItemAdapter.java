/*
 * Binds a JSONArray of check records to list rows. Each row shows the date, check code, risk grade
 * label, enterprise name and check content, read from each record object and its nested
 * enterpriseCheckCon object. getItem returns a record's JSON text rather than the object. setData
 * only swaps the array, so callers must call notifyDataSetChanged themselves for the list to
 * refresh.
 */
package cn.welravia.wisdom.lorritor.module.xiamenaj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;

import org.json.JSONArray;

public class CheckItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * The empty default is replaced by whatever array the constructor receives.
	 */
	JSONArray data = new JSONArray();

	public CheckItemAdapter(Context context, JSONArray data) {
		super();
		this.context = context;
		this.data = data;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the record serialized to a JSON string, not the JSONObject itself.
		return data.optJSONObject(position).toString();
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the array changes.
		return position;
	}

	public interface DataListener {
		void onData(JSONArray data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		// A recycled row is reused as is. All ten TextViews are looked up again on every call,
		// because no holder is cached.
		if (convertView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.item_xmaj_main, null);
		}
		TextView item_main_title = (TextView) itemView.findViewById(R.id.item_main_title);
		TextView item_main_time = (TextView) itemView.findViewById(R.id.item_main_time);
		TextView item_main_title1 = (TextView) itemView.findViewById(R.id.item_main_title1);
		TextView item_main_content1 = (TextView) itemView.findViewById(R.id.item_main_content1);
		TextView item_main_title2 = (TextView) itemView.findViewById(R.id.item_main_title2);
		TextView item_main_content2 = (TextView) itemView.findViewById(R.id.item_main_content2);
		TextView item_main_title3 = (TextView) itemView.findViewById(R.id.item_main_title3);
		TextView item_main_content3 = (TextView) itemView.findViewById(R.id.item_main_content3);
		TextView item_main_title4 = (TextView) itemView.findViewById(R.id.item_main_title4);
		TextView item_main_content4 = (TextView) itemView.findViewById(R.id.item_main_content4);

		if (!TextUtils.isEmpty(data.optJSONObject(position).toString())) {
			// optString returns "" for an absent key, so a missing field shows an empty line
			// rather than failing.
			item_main_time.setText(data.optJSONObject(position).optString("checkDateStr").toString());
			item_main_title1.setText("检查单号:");
			item_main_content1.setText(data.optJSONObject(position).optString("checkCode").toString());

			item_main_title2.setText("隐患等级:");

			// The label starts as "无". Only riskGrade "001" and "002" replace it, so "003", any
			// other code, or a missing enterpriseCheckCon leaves "无". For example, "002" shows
			// "一般".
			String riskGradeString = "无";
			String checkContent = "";
			if (data.optJSONObject(position).optJSONObject("enterpriseCheckCon") != null) {
				String riskGrade = data.optJSONObject(position).optJSONObject("enterpriseCheckCon")
						.optString("riskGrade");
				if (!TextUtils.isEmpty(riskGrade)) {
					if ("001".equals(riskGrade)) {
						riskGradeString = "重大";
					} else if ("002".equals(riskGrade)) {
						riskGradeString = "一般";
					} else if ("003".equals(riskGrade)) {
					}
				}
				// checkContent stays "" when either enterpriseCheckCon or its checkContent key is
				// absent.
				checkContent = data.optJSONObject(position).optJSONObject("enterpriseCheckCon")
						.optString("checkContent", "");
			}
			// Both texts pass through StringUtil.nullLiteralToEmpty before they are displayed.
			item_main_content4.setText(StringUtil.nullLiteralToEmpty(checkContent));
			item_main_content2.setText(StringUtil.nullLiteralToEmpty(riskGradeString));
			item_main_title3.setText("检查对象:");
			item_main_content3.setText(
					StringUtil.nullLiteralToEmpty(data.optJSONObject(position).optString("enterpriseName").toString()));
			item_main_title4.setText("检查内容:");
		}

		return itemView;
	}

	public JSONArray getData() {
		return data;
	}

	/**
	 * The list does not refresh until notifyDataSetChanged is called.
	 */
	public void setData(JSONArray data) {
		this.data = data;
	}
}
