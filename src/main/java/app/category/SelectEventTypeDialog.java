/*
 * Full-screen picker for a three-level event type hierarchy. The root items are requested once the
 * dialog is built and fill the first list. Clicking an item stores its value and name in
 * selectedValue and selectedName, requests that value's children, and slides in the next panel.
 * Clicking an item in the third list reports its name and value to the callback and closes the
 * dialog. Every request is preceded by showLoading, and the matching loader dismisses it. The
 * firstSelected and secondSelected indexes decide when deeper highlights and panels must be reset.
 */
package app.category;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter4.HighlightAdapter;
import app.api.TaskRemote;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import net.RequestError;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;

import callback2.ResultCallback;
import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectEventTypeDialog extends Dialog {
	private Context context;
	private TaskRemote requestPresenter;
	/**
	 * Never changed in this class, so every root response replaces firstItems instead of appending
	 * to it.
	 */
	private boolean isRefresh = true;
	private int pageIndex = 1;
	private int pageSize = 20;
	private String selectedValue;
	private String selectedName;
	private SelectCallback callback;
	private TextView hintView;
	private ListView firstList;
	private TextView emptyView;
	private RelativeLayout secondPanel;
	private RelativeLayout thirdPanel;
	private Button secDismissButton;
	private Button thirdDismissButton;
	private View rootView;
	private TextView titleView;
	public interface SelectCallback {
		public abstract void onSelected(Map<String, String> map);
	}

	public SelectEventTypeDialog(Context context, SelectCallback callback2) {
		super(context, R.style.FullDialogStyle);
		this.context = context;
		this.callback = callback2;
		initView();
	}

	public void initView() {
		setContentView(R.layout.select_event_type_dialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		titleView.setText("事件分类");
		// Shared by both side panels for every show and hide.
		showAnim = AnimationUtils.loadAnimation(context, R.anim.show_visible);
		hideAnim = AnimationUtils.loadAnimation(context, R.anim.show_invisible);
		Button button_close = (Button) findViewById(R.id.dialog_close);
		button_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		firstList = (ListView)findViewById(R.id.list_view);
		// Handles the root response. On success, fillFirstList dismisses the loading indicator. On
		// a JSON parse failure, this handler dismisses it and shows an error toast.
		mainLoader = new ResponseCallback(context) {
			@Override
			public void onSuccess2(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					fillFirstList(jsonObject);
				} catch (JSONException e2) {
					DialogHelper.dismissLoading(context);
					TipsToast.showShortError(context, "数据异常，请联系管理员");
				}
			}
			
			@Override
			public void onError(RequestError error) {
				super.onError(error);
			}
		};

		// Clears the second-level list before parsing so items from the previously chosen parent
		// disappear. If the response is not valid JSON, the list stays empty and the adapter is
		// still notified. The finally block closes the loading indicator that the first-list click
		// opened.
		secondLoader = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				secondItems.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					parseItems(jsonObject, secondAdapter, secondItems);
				} catch (Exception e) {
					secondAdapter.notifyDataSetChanged();
				} finally {
					DialogHelper.dismissLoading(context);
				}
			}
		};
		// Works the same way as secondLoader for the third list; the loading indicator it closes
		// is opened by the second-list click.
		thirdLoader = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				thirdItems.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					parseItems(jsonObject, thirdAdapter, thirdItems);
				} catch (Exception e) {
					thirdAdapter.notifyDataSetChanged();
				} finally {
					DialogHelper.dismissLoading(context);
				}
			}
		};

		secondList = (ListView) findViewById(R.id.secondList);
		
		secondAdapter = new HighlightAdapter(context, secondItems, R.layout.select_building_item_dialog);
		secondList.setAdapter(secondAdapter);
		secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is given the selected row and then invalidated, so every visible row
				// redraws its highlight.
				secondAdapter.setSelectedPosition(position);
				secondAdapter.notifyDataSetInvalidated();
				
				if(thirdPanel.getVisibility() == View.GONE){
					thirdPanel.setVisibility(View.VISIBLE);
					thirdPanel.startAnimation(showAnim);
				}
				
				// Picking a different second-level row clears the third-level highlight. Clicking
				// the same row again keeps it, although the third list is still reloaded.
				if(secondSelected != position){
					thirdAdapter.setSelectedPosition(-1);
				}
				
				secondSelected = position;
				selectedValue = secondItems.get(position).get("value").toString();
				selectedName = secondItems.get(position).get("buildingName").toString();
				
				if(selectedValue != null) {
					DialogHelper.showLoading(context);
					requestPresenter.queryTaskByType(thirdLoader, selectedValue);
				} else {
					TipsToast.showShortError(context, "数据异常，请联系管理员");
				}
			}
		});
		
		thirdList = (ListView) findViewById(R.id.thirdList);
		thirdAdapter = new HighlightAdapter(context, thirdItems, R.layout.select_building_item_dialog);
		thirdList.setAdapter(thirdAdapter);
		thirdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				thirdAdapter.setSelectedPosition(position);
				thirdAdapter.notifyDataSetInvalidated();
				
				// With no callback, a third-level click only moves the highlight and the dialog
				// stays open. Otherwise the callback gets a map such as {name: item text, value:
				// item value}, built from the row's buildingName and value.
				if (callback != null) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", thirdItems.get(position).get("buildingName").toString());
					map.put("value", thirdItems.get(position).get("value").toString());
					callback.onSelected(map);
					dismiss();
				}
			}
		});
		
		secondPanel = (RelativeLayout)findViewById(R.id.secondLayout);
		secDismissButton = (Button)findViewById(R.id.secDismissBtn);
		secDismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding a panel keeps the list contents and the selection indexes, so reopening
				// it through a click shows the same data.
				secondPanel.setVisibility(View.GONE);
				secondPanel.startAnimation(hideAnim);
			}
		});
		
		thirdPanel = (RelativeLayout)findViewById(R.id.thirdLayout);
		thirdDismissButton = (Button)findViewById(R.id.thiDismissBtn);
		thirdDismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thirdPanel.setVisibility(View.GONE);
				thirdPanel.startAnimation(hideAnim);
			}
		});
		
		// Created before loadRootItems and before any list click can fire, because each of them
		// calls queryTaskByType on it.
		requestPresenter = new TaskRemote(context);

		firstAdapter = new HighlightAdapter(context, firstItems, R.layout.select_building_item_dialog);
		firstList.setAdapter(firstAdapter);
		firstList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(firstItems.size() == 0){
					return;
				}
				
				if(secondPanel.getVisibility() == View.GONE){
					secondPanel.setVisibility(View.VISIBLE);
					secondPanel.startAnimation(showAnim);
				}
				
				// The loading indicator is opened here and closed by secondLoader when the
				// response arrives.
				DialogHelper.showLoading(context);
				firstAdapter.setSelectedPosition(position);
				firstAdapter.notifyDataSetInvalidated();
				
				// A different first-level item invalidates the second-level selection
				if(firstSelected != position){
					secondAdapter.setSelectedPosition(-1);
					// Resetting to -1 means the next second-level click differs from
					// secondSelected at any position, so it also clears the third-level highlight.
					secondSelected = -1;
					// The third panel shows the children of the old branch, so it is hidden until
					// a new second-level row is picked.
					if(thirdPanel.getVisibility() == View.VISIBLE){
						thirdPanel.setVisibility(View.GONE);
						thirdPanel.startAnimation(hideAnim);
					}
				}
				
				firstSelected = position;
				selectedValue = firstItems.get(position).get("value").toString();
				selectedName = firstItems.get(position).get("buildingName").toString();
				
				if(selectedValue != null) {
					requestPresenter.queryTaskByType(secondLoader, selectedValue);
				} else {
					TipsToast.showShortError(context, "数据异常，请联系管理员");
				}
			}
		});
		
		// Called last, after every adapter, loader and listener has been set up.
		loadRootItems();
	}
	
	private int pendingIndex = -1;
	private Animation showAnim;
	private Animation hideAnim;
	private ResultCallback mainLoader;
	private ResultCallback secondLoader;
	private ResultCallback thirdLoader;
	private List<Map<String, Object>> firstItems = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> secondItems = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> thirdItems = new ArrayList<Map<String, Object>>();
	private ListView secondList;
	private HighlightAdapter secondAdapter;
	private HighlightAdapter firstAdapter;
	private HighlightAdapter thirdAdapter;
	private ListView thirdList;
	private String rootCode = "";
	public void loadRootItems(){
			// Posting to the title view defers showLoading and the root request until after the
			// current UI work, such as the constructor, has finished.
			titleView.post(new Runnable() {
				@Override
				public void run() {
					DialogHelper.showLoading(context);
					requestPresenter.queryTaskByType(mainLoader, rootCode);
				}
			});
		
	}

	/**
	 * Public entry for a root response. The loading indicator is dismissed in finally, so it
	 * closes even if parsing fails.
	 */
	public void fillFirstList(JSONObject jsonObject) {
		if(isRefresh){
			firstItems.clear();
		}
		try {
			parseItems(jsonObject, firstAdapter, firstItems);
		} catch (Exception e) {
		} finally {
			DialogHelper.dismissLoading(context);
		}
	}

	private int firstSelected = -1;
	private int secondSelected = -1;
	private int thirdSelected = -1;
	// Reads data.itemList into value/buildingName maps and refreshes the adapter
	private void parseItems(JSONObject jsonObject, HighlightAdapter adapter, List<Map<String, Object>> list) {
		// A null object returns without notifying the adapter, so the list keeps its current
		// display.
		if (jsonObject == null) {
			return;
		}
		try {
			// A missing key or non-string entry stops the loop; entries already added stay in the
			// list, and the adapter is still notified.
			JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("itemList");
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
				map.put("value", StringUtil.nullToEmpty(jsonObject2.getString("value")));
				// The server's text field is stored under buildingName, which is the key every
				// click handler and the callback map read.
				map.put("buildingName", StringUtil.nullToEmpty(jsonObject2.getString("text")));
				list.add(map);
			}
			// Called on both the success path and the catch path, so the list always shows
			// whatever entries were added.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			adapter.notifyDataSetChanged();
			e.printStackTrace();
		}
	}
}
