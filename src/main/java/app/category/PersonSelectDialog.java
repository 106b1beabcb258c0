/*
 * Shows a searchable picker of people. Each load posts PERSON_LIST_URL with common request params,
 * level, orgId and an optional name through UploadTask. Each result becomes a SpinnerItem showing
 * partyName, with "userId,orgId" as its value. CheckListAdapter draws the items as checkable rows
 * whose listeners update the selected map. The search button reloads the list with the typed name,
 * and selected survives reloads, so people checked earlier stay selected and are re-checked when
 * they appear again. The title's right button dismisses the dialog and passes selected to
 * SelectCallback.
 */
package app.category;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.http.HttpRequest;
import callback2.UploadTask;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSearchText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人员选择弹出框
 * 
 */
public class PersonSelectDialog extends Dialog {
	
	// 上下文
	private Context context;
	// 回调
	private SelectCallback callback;
	// 机构
	private String orgId;
	// 人员级别
	private String level;
	private ListView listView;
	private CheckListAdapter adapter;
	/**
	 * Replaced on every successful response, since onSuccess2 clears it first.
	 */
	private ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
	/**
	 * Maps each checked item's value to its display name. The same map is handed to onConfirm, and
	 * a fresh load pre-checks rows whose userId or value equals one of its keys.
	 */
	private Map<String, String> selected = new HashMap<String, String>();
	// 视图类
	private ViewHolder holder;
	// 标题
	private BaseTitleView titleView;
	// 人员姓名搜索框
	private ExpandSearchText searchText;

	public PersonSelectDialog(Context context, String orgId, String level,
			SelectCallback callback) {
		super(context);
		this.context = context;
		this.orgId = orgId;
		this.level = level;
		this.callback = callback;
		this.init();
	}

	public void init() {
		// 设置无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must follow requestWindowFeature, because Android rejects window features requested
		// after content has been set.
		this.setContentView(R.layout.select_person_dialog);
		
		// 标题
		this.titleView = (BaseTitleView) this.findViewById(R.id.my_title_view);
		this.titleView.setTitletText("人员选择");
		this.titleView.setLeftButtonVisibility(View.GONE);
		this.titleView.setRightButtonImage(R.drawable.head_save_btn);
		this.titleView.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The callback receives the live selected map after the dialog is dismissed.
				callback.onConfirm(selected);
			}
		});
		
		// 查询框
		this.searchText = (ExpandSearchText) this.findViewById(R.id.pName);
		this.searchText.setLabelViewVisibility(View.GONE);
		this.searchText.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads with the orgId and level from construction plus the typed value. Items
				// are rebuilt, but selected is kept.
				loadData(orgId, level, searchText.getValue());
			}
		});

		this.listView = (ListView) this.findViewById(R.id.dialog_list_view);
		this.adapter = new CheckListAdapter();
		this.listView.setAdapter(adapter);

		// 加载数据
		this.loadData(this.orgId, this.level, null);
	}
	
	// 查询所有人员，传入 name不为null, 按名字查找
	// 传入null，查找该机构下所有人员
	public void loadData(String orgId, String level, String name) {
		DialogHelper.showLoading(this.getContext(), "数据获取中...");
		// A null name leaves out the name parameter, listing everyone in the org; any non-null
		// value, even an empty one, is sent.
		HttpRequest request = new HttpRequest(ApiUrls.PERSON_LIST_URL);
		RequestHelper.addCommonParams(request, this.context);
		request.setParam("level", level);
		request.setParam("orgId", orgId);
		if (name != null)
			request.setParam("name", name);

		ResponseCallback responseCallback = new ResponseCallback(this.context) {
			@Override
			protected void onSuccess2(String response) {
				// Previous results are dropped even if parsing then fails; rows parsed before a
				// failure remain in the list.
				items.clear();
				try {
					JSONObject json = new JSONObject(response).getJSONObject("data");
					JSONArray jsonArray = json.getJSONArray("itemList");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = (JSONObject) jsonArray.get(i);
						// The value joins the two ids with a comma, e.g. userId "u5" and orgId
						// "12" give "u5,12".
						SpinnerItem sp = new SpinnerItem(
								JsonUtil.getStringOrEmpty(item, "partyName"),
								JsonUtil.getStringOrEmpty(item, "userId")
										+","
										+ JsonUtil.getStringOrEmpty(item, "orgId"));

						// 遍历判断选中项
						for (Map.Entry<String, String> entry : selected
								.entrySet()) {
							// A row is pre-checked when a selected key equals either its bare
							// userId or its combined value. Either "u5" or "u5,12" therefore
							// checks the row above, while rows checked in this dialog store the
							// combined form.
							if (JsonUtil.getStringOrEmpty(item, "userId")
									.equals(entry.getKey().toString())
									|| sp.getValue().equals(entry.getKey().toString())) {
								sp.setCheck(true);
								break;
							}
						}

						items.add(sp);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					DialogHelper.showMessage(PersonSelectDialog.this.getContext(), "数据解析出错");
				} finally {
					// Runs on both success and parse failure, so the loading indicator is always
					// closed after a response.
					DialogHelper.dismissLoading(PersonSelectDialog.this.getContext());
				}
			}
		};

		UploadTask task = new UploadTask(request, responseCallback);
		task.execute();
	}

	public Map<String, String> getSelected() {
		// Returns the live map, not a copy.
		return selected;
	}

	public void setSelected(Map<String, String> selected) {
		// Replaces the map reference, so later checks write into the caller's map. Pre-checking
		// reads whichever map is in place when a response is parsed, so rows already built are not
		// re-checked until the next load.
		this.selected = selected;
	}

	/**
	 * 回调
	 * 
	 */
	public interface SelectCallback {
		/**
		 * Receives the same selected map, typed here as a raw Map.
		 */
		void onConfirm(Map selected);
	}

	/**
	 * 自定义适配器
	 * 
	 */
	private class CheckListAdapter extends BaseAdapter {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.custom_check_box_dialog_list_item, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.itemName);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkButton);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is swapped before setChecked so that the event updates this position's
			// item and not the item the recycled row showed before.
			final SpinnerItem item = items.get(position);
			holder.label.setText(item.getText());
			// 绑定选中事件
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						selected.put(item.getValue(), item.getText());
						items.get(position).setCheck(isChecked);
					} else {
						selected.remove(item.getValue());
						items.get(position).setCheck(isChecked);
					}
				}
			});
			// 设置默认的选中状态
			if (items.get(position).getCheck()) {
				// This fires the new listener, which re-writes the same state into selected and
				// the item's flag.
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			return convertView;
		}
	}

	/**
	 * 视图
	 * 
	 */
	static class ViewHolder {
		/**
		 * Stored in each row's tag so that recycled rows skip findViewById.
		 */
		CheckBox checkBox;
		TextView label;
	}
}
