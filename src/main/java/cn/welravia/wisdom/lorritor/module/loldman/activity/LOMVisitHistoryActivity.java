/*
 * Lists past visits for one resident and shows a detail dialog for each entry. initData posts the
 * resident id with a fixed category value and converts each element of data.itemList into a map of
 * four string fields. These maps are appended to historyItems, and the adapter built over that
 * list in initComponents is then refreshed. The empty view appears when the response holds no
 * items. Tapping a row passes that row's map to VisitDetailDialog, which displays its talkContent
 * and remarks.
 */
package cn.welravia.wisdom.lorritor.module.loldman.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;

import app.ktype.remote.KtypeRemoteBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LOMVisitHistoryActivity extends BaseActivity {

	private BaseTitleView titleView;
	private ListView historyList;
	/**
	 * Backing data handed to the adapter and filled by the response handler. Row clicks index into
	 * it by position, so its order must match the displayed rows.
	 */
	private List<Map<String, Object>> historyItems = new ArrayList<Map<String, Object>>();
	private KtypeRemoteBo requestLoader;
	private MapListAdapter historyAdapter;
	private TextView emptyView;
	/**
	 * Request parameters; initData fills exactly two keys, the resident id and the category.
	 */
	private Map<String, String> queryParams = new HashMap<String, String>();

	@Override
	protected void initComponents() {
		requestLoader = new KtypeRemoteBo(activity);
		emptyView = (TextView) findViewById(R.id.list_nodata);

		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("走访记录");
		titleView.setRightButtonVisibility(View.GONE);
		historyList = (ListView) findViewById(R.id.history_list);
		historyAdapter = new MapListAdapter(activity, historyItems,
				R.layout.lonelyoldman_visit_historylist_item);
		historyList.setAdapter(historyAdapter);

		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes historyItems directly, in the order the response handler
				// appended the items.
				new VisitDetailDialog(LOMVisitHistoryActivity.this.activity,
						historyItems.get(position)).show();
			}
		});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.lonelyoldman_visit_historylist_layout;
	}

	@Override
	protected void initData() {
		// Shown before the request; the callback's finally dismisses it, so it closes even when
		// parsing fails.
		DialogHelper.showLoading(activity);
		String ciRsId = getIntent().getStringExtra("ciRsId");
		queryParams.put("ciRsId", ciRsId);
		// The category is a fixed string sent alongside the resident id.
		queryParams.put("ktypes", "孤寡老人");
		requestLoader.submitPostMap(queryParams, new ResponseCallback(activity) {
			@Override
			protected void onSuccess2(String json) {
				DialogHelper.dismissLoading(LOMVisitHistoryActivity.this.activity);
				try {
					JSONObject jsonObj = new JSONObject(json);
					JSONObject data = jsonObj.getJSONObject("data");
					JSONArray itemList = data.getJSONArray("itemList");
					for (int i = 0; i < itemList.length(); i++) {
						Map<String, Object> item = new HashMap<String, Object>();
						JSONObject jsonObject = (JSONObject) itemList.get(i);
						// visitTimeStr and visitName are read with getString, so a missing key
						// throws JSONException and stops the loop. talkContent and remarks are
						// read through JsonUtil.getStringOrEmpty instead.
						item.put("visitTimeStr", StringUtil
								.nullToEmpty(jsonObject
										.getString("visitTimeStr")));
						item.put("visitName", StringUtil.nullToEmpty(jsonObject
								.getString("visitName")));
						item.put("talkContent", JsonUtil.getStringOrEmpty(jsonObject, "talkContent"));
						item.put("remarks", JsonUtil.getStringOrEmpty(jsonObject, "remarks"));
						historyItems.add(item);
					}

					// The empty view follows this response's item count: zero items shows it, one
					// or more hides it.
					if (itemList.length() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
					// refresh the view
					historyAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LOMVisitHistoryActivity.this.activity, "数据加载失败",
							Toast.LENGTH_SHORT).show();
					// On a parse error, rows appended before the failure are kept and displayed.
					// The empty view then shows only if none were appended.
					emptyView.setVisibility(historyItems.isEmpty() ? View.VISIBLE : View.GONE);
					historyAdapter.notifyDataSetChanged();
				} finally {
					DialogHelper.dismissLoading(LOMVisitHistoryActivity.this.activity);
				}
			}
		});
	}

	/**
	 * 走访详情
	 */
	public class VisitDetailDialog extends Dialog {
		ExpandText talkContentView;
		ExpandText remarkView;
		AlertDialog alertDialog;
		Button okButton;
		Map<String, Object> itemData;
		Context context;
		ImageButton closeButton;
		TextView dialogTitle;

		/**
		 * Inflates the detail layout with the custom dialog style, centres the window and fills
		 * the two text fields from the row map. The String casts rely on the loader storing only
		 * strings in these maps.
		 */
		public VisitDetailDialog(Context context, Map<String, Object> itemData) {
			super(context, R.style.CustomDialogStyle);
			this.setContentView(R.layout.lonelyoldman_visitdetail_list_item);
			this.context = context;

			// Gravity is changed on the window's attribute object and written back with
			// setAttributes.
			Window window = VisitDetailDialog.this.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.gravity = Gravity.CENTER;
			window.setAttributes(lp);

			closeButton = (ImageButton) this.findViewById(R.id.close);
			dialogTitle = (TextView) this.findViewById(R.id.dialog_title);
			dialogTitle.setText("详情");
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Closing only dismisses the dialog; nothing is passed back to the list.
					VisitDetailDialog.this.dismiss();
				}
			});

			talkContentView = (ExpandText) this
					.findViewById(R.id.talkContent);
			remarkView = (ExpandText) this.findViewById(R.id.remark);
			talkContentView
					.setValue((String) itemData.get("talkContent"));
			remarkView.setValue((String)  itemData.get("remarks"));
		}
	}
}
