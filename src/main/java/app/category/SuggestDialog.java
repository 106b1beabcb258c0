/*
 * Lets the user pick a handling suggestion from two tabs, a common list and a user-maintained
 * list, and passes the chosen row's map to a listener. loadData fires two queries whose callbacks
 * fill commonItems and addItems and redraw the matching adapters. Adding a phrase and deleting one
 * from the second tab both report through handleCallback, which reloads the second list unless the
 * server reports failure. Every callback is created in initView before loadData runs, because the
 * queries take them as arguments.
 */
package app.category;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.api.TaskRemote;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.dispute.adapter.MapListAdapter;

import callback2.ResultCallback;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestDialog extends Dialog {

	private Context context;
	private OnSuggestSelectListener listener;
	private TextView titleView;
	private LinearLayout commonLayout;
	private LinearLayout addLayout;
	private ListView commonListView;
	private MapListAdapter commonAdapter;
	private ListView addListView;
	private MapListAdapter addAdapter;
	private EditText searchEdit;
	private ImageButton searchButton;
	private TaskRemote suggestService;
	/**
	 * Handles the common list reply; it adds parsed phrases to commonItems rather than replacing
	 * them.
	 */
	private ResultCallback suggestCallback;
	private ResultCallback addListCallback;
	/**
	 * Shared by the add and delete requests; both end in the same failure toast or reload of the
	 * second list.
	 */
	private ResultCallback handleCallback;


	private List<Map<String, Object>> commonItems = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> addItems = new ArrayList<Map<String, Object>>();
	
	public SuggestDialog(Context context, OnSuggestSelectListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.listener = listener;
		this.initView();
	}
	
	private void initView() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.event_handle_tips_dialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		titleView.setText("办理意见");
		suggestService = new TaskRemote(context);

		Button closeBtn = (Button) findViewById(R.id.dialog_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SuggestDialog.this.dismiss();
			}
		});
		commonLayout = (LinearLayout) findViewById(R.id.defaultLayout);
		addLayout = (LinearLayout) findViewById(R.id.addLayout);
		
		// Only switches which layout is visible; both lists stay loaded, so changing tabs sends no
		// request.
		RadioGroup tab = (RadioGroup) findViewById(R.id.tab_head);
		tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				if (checkedId == R.id.common) {
					commonLayout.setVisibility(View.VISIBLE);
					addLayout.setVisibility(View.GONE);
				} else if (checkedId == R.id.addcom) {
					commonLayout.setVisibility(View.GONE);
					addLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		commonListView = (ListView)findViewById(R.id.lv);
		commonAdapter = new MapListAdapter(context, commonItems,
				R.layout.com_list_item);
		commonListView.setAdapter(commonAdapter);
		commonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener the tap does nothing and the dialog stays open.
				if(listener != null) {
					listener.onSelect(commonItems.get(position));
					SuggestDialog.this.dismiss();
				}
			}
		});
		
		addListView = (ListView)findViewById(R.id.addlv);
		searchEdit = (EditText) findViewById(R.id.editTextView);
		searchButton = (ImageButton) findViewById(R.id.searchView);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//添加常用语
				if ("".equals(searchEdit.getText().toString().trim())) {
					TipsToast.showShortWarning(context,
							"请添加常用语");
				}else {
					// handleCallback is read when the button is pressed, by which time initView
					// has assigned it.
					suggestService.submitTaskContent(handleCallback, searchEdit.getText().toString().trim());
				}
			}
		});
		
		addAdapter = new MapListAdapter(context, addItems,
				R.layout.com_list_item);
		addListView.setAdapter(addAdapter);
		addListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(listener != null) {
					listener.onSelect(addItems.get(position));
					SuggestDialog.this.dismiss();
				}
			}
		});
		//删除
		addListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				DialogHelper.showConfirm(context, "提示", "是否删除？", "是", "否", new DialogHelper.DialogClickListener() {
					@Override
					public void onClick3(DialogInterface dialog, int which) {
						// suggestId was stored as a string when the list was parsed, so toString
						// gives back that id.
						suggestService.submitTaskSuggestion(handleCallback, addItems.get(position).get("suggestId").toString());
					}
				}, new DialogHelper.DialogClickListener() {
					@Override
					public void onClick3(DialogInterface dialog, int which) {
						// Choosing no only closes any loading indicator; nothing is sent.
						DialogHelper.dismissLoading(context);
					}
				});
				// Returning true consumes the long press, so the row's normal tap does not also
				// fire.
				return true;
			}
		});
		suggestCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String json) {
				
				try {
					JSONObject jsonObj = new JSONObject(json);
					JSONObject datajsonObj = jsonObj.getJSONObject("data");
					String comStrItems = datajsonObj.getString("result");
					// The reply is one string of phrases split by semicolons with one trailing
					// character, which is cut before splitting. For example, "x;y;" becomes "x;y"
					// and then the items x and y. A string of length one or less adds nothing.
					if(comStrItems != null && comStrItems.length() > 1) {
						int index = comStrItems.length()-1;
						comStrItems = comStrItems.substring(0, index);
						String itemStr[] = comStrItems.split(";");
						int itemSize = itemStr.length;
						for (int i = 0; i < itemSize; i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("itemTip", itemStr[i]);
							commonItems.add(map);
						}
						commonAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		addListCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String json) {
				// Cleared before parsing, so a failed parse leaves the second list empty, which
				// the catch block still redraws.
				addItems.clear();

				try {
					JSONObject jsonObj = new JSONObject(json);
					JSONObject datajsonObj = jsonObj.getJSONObject("data");
					JSONArray comObjItems = datajsonObj.getJSONArray("itemList");
					int itemSize = comObjItems.length();
					for (int i = 0; i < itemSize; i++) {
						JSONObject o = comObjItems.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						// Uses the same itemTip key as the common list, so a row from either tab
						// hands the listener its phrase under one key.
						map.put("itemTip", JsonUtil.getStringOrEmpty(o, "conetnet"));
						map.put("suggestId",  JsonUtil.getStringOrEmpty(o, "suggestId"));
						addItems.add(map);
					}
					addAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					addAdapter.notifyDataSetChanged();
					e.printStackTrace();
				}
			}
		};
		handleCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String json) {

				try {
					JSONObject jsonObj = new JSONObject(json);
					JSONObject objItems = jsonObj.getJSONObject("data");
					int resultCode = objItems.getInt("resultCode");
					// A resultCode of 1 counts as failure and shows errorInfo when present; any
					// other code reloads the second list through addListCallback.
					if (resultCode == 1) {
						if (!objItems.isNull("errorInfo")) {
							TipsToast.showShortError(context,
									JsonUtil.getStringOrEmpty(objItems,"errorInfo"));
						} else {
							TipsToast.showShortError(context,
									"操作失败");
						}
					} else {
						//刷新列表
						suggestService.queryTaskParent(addListCallback);
					}
				} catch (Exception e) {
					// A reply that cannot be parsed is reported as a failed operation.
					TipsToast.showShortError(context,
							"操作失败");
					e.printStackTrace();
				}
			}
		};
		this.loadData();
	}
	
	/**
	 * Also callable from outside the dialog; each call adds to the common list while the second
	 * list is replaced.
	 */
	public void loadData() {
		suggestService.queryTaskRoot(suggestCallback);
		suggestService.queryTaskParent(addListCallback);
	}
	
	/**
	 * 
	 * suggest 选中时回调函数
	 * 
	 *
	 */
	public interface OnSuggestSelectListener {
		void onSelect(Map<String, Object> item);
	}

}
