/*
 * Full-screen dialog where the user searches buildings in a paged, pull-to-refresh list, opens one
 * to see its rooms grouped in an expandable list, and picks a room. The shared param map carries
 * the filters and paging to BuildingBo.searchBuildings. listCallback parses each page into
 * buildings, which buildingAdapter shows, and picks the footer state from totalSize. A building
 * click stores that building's fields and requests its detail through roomCallback, which fills
 * the parallel lists groupNames and roomList read by RoomListAdapter. A room click sends a result
 * map to the listener and closes the dialog. initView must run first, since it creates every view,
 * callback and adapter before sending the first request.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.AppConstants;
import app.adapter4.HighlightAdapter;
import app.ui.ToastUtil;
import net.RequestError;
import building.request.BuildingBo;
import callback2.ResultCallback;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ComDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择或绑定房屋对话框
 */
public class BindRoomDialog extends Dialog {

	/**
	 * Kept for building the usage picker, toasts and room rows after construction.
	 */
	private Context context;
	/**
	 * Handles the building detail response and fills the room lists.
	 */
	private ResultCallback roomCallback;
	/**
	 * Handles each page of the building search and sets the footer state.
	 */
	private ResultCallback listCallback;

	private BuildingBo requestHelper;
	private HighlightAdapter buildingAdapter;
	private RoomListAdapter roomAdapter;

	private LinearLayout leftPanel;
	private ExpandableListView list;
	private ComDialogSpinner gridEdit;
	private EditText buildingEdit;
	private EditText customEdit;
	private EditText addressEdit;
	private TextView useText;
	private RelativeLayout useLayout;
	private TextView title;
	private Button searchBtn;
	private Animation show;
	private Animation hide;
	private Button dismiss;

	private TextView moreMessage;
	private TextView dataMessage;
	private View footerView;
	private PullToRefreshListView listView;

	/**
	 * True when the next parsed page replaces buildings, false when it is appended; onError also
	 * reads it to undo a loadMore page step.
	 */
	private boolean isRefresh = true;
	private int pageNum = 1;
	private int pageSize = 20;
	/**
	 * Request parameters shared by every search; the search button overwrites the filter keys, and
	 * refresh and loadMore overwrite only pageNum and pageSize, so paging keeps the last filter.
	 */
	private Map<String, String> param = new HashMap<>();
	/**
	 * Stays -1 until a response for page 1 reports a total; later pages reuse that value.
	 */
	private int totalSize = -1;

	private List<Map<String, Object>> buildings = new ArrayList<>();
	/**
	 * groupNames and roomList are parallel: index i in both comes from the same map entry of the
	 * detail response.
	 */
	private List<String> groupNames = new ArrayList<>();
	private List<Object> roomList = new ArrayList<>();
	/**
	 * Replaced by the list held in DataMgr each time a page parses without error.
	 */
	private List<SpinnerItem> useNatureDC = new ArrayList<>();

	/**
	 * These fields describe the building clicked last and are copied into the result map when a
	 * room is clicked.
	 */
	private String buildingId;
	private String buildingName;
	private String infoOrgCode;
	private String gridName;
	private String buildingAddress;
	private String useNature;

	private OnRoomSelectedListener listener;
	private String gridId;
	private Dialog useNatureDialog;

	public BindRoomDialog(Context context, OnRoomSelectedListener listener) {
		super(context, R.style.FullDialogStyle);
		this.context = context;
		this.listener = listener;
		initView();
	}

	/**
	 * gridId is stored before initView so the first request can carry it; an empty string leaves
	 * gridId out of the initial params.
	 */
	public BindRoomDialog(Context context, OnRoomSelectedListener listener,
			String editgridId) {
		super(context, R.style.FullDialogStyle);
		this.context = context;
		this.gridId = editgridId;
		this.listener = listener;
		initView();
	}

	public void setTitle(String s) {
		title.setText(s);
	}

	public void initView() {
		setContentView(R.layout.common_select_room_dialog);
		NetGridChooser.loadGrids(context);
		title = findViewById(R.id.dialog_title);
		// 默认绑定房屋
		title.setText("绑定所属房屋");

		// 加载页码参数
		param.put("pageNum", String.valueOf(pageNum));
		param.put("pageSize", String.valueOf(pageSize));
		if (!"".equals(gridId)) {
			param.put("gridId", (gridId));
		}

		show = AnimationUtils.loadAnimation(context, R.anim.show_visible);
		hide = AnimationUtils.loadAnimation(context, R.anim.show_invisible);

		((Button) findViewById(R.id.dialog_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		gridEdit = (ComDialogSpinner) findViewById(R.id.gridIdDialog);
		// Deferred with post; the spinner's selected value is set only when a grid name exists,
		// while its text and value are set in either case.
		gridEdit.post(new Runnable() {
			@Override
			public void run() {
				String gridName = NetGridChooser.getGridName();
				if (gridName != null) {
					gridEdit.setSelectedItemValue(NetGridChooser.getRids());
				}
				gridEdit.setText(gridName);
				gridEdit.setValue(gridName);
			}
		});
		buildingEdit = findViewById(R.id.buildingName);
		customEdit = findViewById(R.id.customCode);
		// The custom code field is hidden when the region constant equals the DEFAULT region.
		if (AppConstants.regionJiangxi == AppConstants.Region.DEFAULT) {
			customEdit.setVisibility(View.GONE);
		}
		addressEdit = findViewById(R.id.buildingAddress);

		useText = findViewById(R.id.useText);
		useLayout = findViewById(R.id.useLayout);
		useLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is built on a click from the list useNatureDC refers to at that moment.
				// Parsing a response drops a built picker, so the next click rebuilds it.
				if (null == useNatureDialog) {
					useNatureDialog = new ListPickerDialog(context, "使用性质",
							useNatureDC, new ListPickerDialog.SelectListener() {

								@Override
								public void onSelected(SpinnerItem item) {
									useText.setText(item.getText());
									useNature = item.getValue();
								}
							});
				}
				DialogHelper.showDialog(context, useNatureDialog);
			}
		});

		searchBtn = findViewById(R.id.search);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies every filter field into param, clears the highlighted building and hides
				// the room panel, because refresh then restarts the results at page 1.
				param.put("buildingName", buildingEdit.getText().toString());
				param.put("customCode", customEdit.getText().toString());
				param.put("buildingAddress", addressEdit.getText().toString());
				param.put("gridId", gridEdit.getGridId());
				param.put("useNature", useNature);
				buildingAdapter.setSelectedPosition(-1);
				if (leftPanel.getVisibility() == View.VISIBLE) {
					leftPanel.setVisibility(View.GONE);
					leftPanel.startAnimation(hide);
				}
				refresh();
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		// Pull-to-refresh restarts at page 1 with whatever filters param already holds.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});

		// The footer holds the load-more button and the no-data text; it stays hidden until a
		// response picks one of the three footer states.
		footerView = getLayoutInflater().inflate(R.layout.list_footer_view,
				null);
		footerView.setVisibility(View.GONE);
		moreMessage = footerView.findViewById(R.id.list_more);
		dataMessage = footerView.findViewById(R.id.list_nodata);
		moreMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		listView.addFooterView(footerView);

		listCallback = new ResponseCallback(context) {

			@Override
			public void onSuccess2(String responseString) {
				try {
					listView.onRefreshComplete();
					JSONObject json = new JSONObject(responseString);
					parseBuildings(json);
					// The total is read only from page 1. Example: totalSize 45 and pageSize 20
					// show the more button on pages 1 and 2, then "已经是最后一页" on page 3, because 45
					// <= 60.
					if (pageNum == 1 && !json.isNull("data")) {
						JSONObject obj = json.getJSONObject("data");
						totalSize = obj.getInt("totalSize");
					}
				} catch (JSONException e) {
					// A JSON error still updates the footer from the last known totalSize, then
					// returns early; the Throwable branch does the same and rethrows.
					if (totalSize == 0) {
						showNoDataMessage("暂无数据");
					} else if (totalSize <= pageSize * 1) {
						hideFooter();
					} else if (totalSize <= pageNum * pageSize) {
						showNoDataMessage("已经是最后一页");
					} else {
						showMoreButton();
					}
					return;
				} catch (Throwable tx) {
					if (totalSize == 0) {
						showNoDataMessage("暂无数据");
					} else if (totalSize <= pageSize * 1) {
						hideFooter();
					} else if (totalSize <= pageNum * pageSize) {
						showNoDataMessage("已经是最后一页");
					} else {
						showMoreButton();
					}
					throw tx;
				}
				// Footer choice: 0 shows "暂无数据"; a total that fits one page (<= 20) hides the
				// footer, which also covers -1 when no total was ever read; reaching pageNum *
				// pageSize shows the last-page text; otherwise the more button is shown.
				if (totalSize == 0) {
					showNoDataMessage("暂无数据");
				} else if (totalSize <= pageSize * 1) {
					hideFooter();
				} else if (totalSize <= pageNum * pageSize) {
					showNoDataMessage("已经是最后一页");
				} else {
					showMoreButton();
				}
			}

			@Override
			public void onError(RequestError error) {
				super.onError(error);
				listView.onRefreshComplete();
				// Only a failed loadMore rolls pageNum back, so the next tap requests the same
				// page again; a refresh stays at page 1.
				if (!isRefresh) {
					pageNum -= 1;
				}
			}
		};

		roomCallback = new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String responseString) {
				// Clearing first means a failed parse leaves the previous building's rooms off the
				// screen.
				groupNames.clear();
				roomList.clear();
				try {
					Map<String, Object> mapdata = (Map<String, Object>) JsonUtil
							.fromJsonAuto(responseString);
					Map<String, List<Map<String, Object>>> data = (Map<String, List<Map<String, Object>>>) mapdata
							.get("data");
					// data.rooms is a list of maps; each entry of each map becomes one group,
					// whose key is the header and whose value is the room list. For example,
					// [{"3":[..]},{"4":[..]}] gives groups "3" and "4", and a key repeated across
					// maps gives repeated groups.
					List<Map<String, Object>> rooms = data.get("rooms");
					if (rooms != null) {
						for (Map<String, Object> room : rooms) {
							Set<Map.Entry<String, Object>> set = room.entrySet();
							for (Map.Entry<String, Object> entry : set) {
								groupNames.add(entry.getKey());
								roomList.add(entry.getValue());
							}
						}
					}
					roomAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					roomAdapter.notifyDataSetChanged();
				} finally {
					// 关闭进度条
					DialogHelper.dismissLoading(BindRoomDialog.this.getContext());
				}
			}
		};

		leftPanel = (LinearLayout) findViewById(R.id.leftLayout);
		dismiss = (Button) findViewById(R.id.dismissBtn);
		// Only hides the room panel; the dialog stays open.
		dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leftPanel.setVisibility(View.GONE);
				leftPanel.startAnimation(hide);
			}
		});

		list = (ExpandableListView) findViewById(R.id.list);
		roomAdapter = new RoomListAdapter(context);
		list.setAdapter(roomAdapter);
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The result name joins the building name and the room's unitCode, for example
				// "B1" and "0302" give "B1-0302"; value is the room's roomId. The dialog closes
				// only when a listener is set.
				if (listener != null) {
					Map<String, String> resultMap = new HashMap<>();
					resultMap.put("name", buildingName
							+ "-"
							+ toSafeString(((Map) roomAdapter.getChild(
									groupPosition, childPosition)).get("unitCode")));
					resultMap.put("value", ((Map) roomAdapter.getChild(
							groupPosition, childPosition)).get("roomId")
							.toString());
					resultMap.put("buildingId", buildingId);
					resultMap.put("buildname", buildingName);
					resultMap.put("infoOrgCode", infoOrgCode);
					resultMap.put("gridName", gridName);
					resultMap.put("buildingAddress", buildingAddress);
					listener.onRoomSelected(resultMap);
					dismiss();
				}
				return false;
			}
		});

		// 初始化网络请求
		requestHelper = new BuildingBo(context);

		// 设置 ListView Adapter
		buildingAdapter = new HighlightAdapter(context, buildings,
				R.layout.select_building_item_dialog);
		// The adapter reads the same buildings list, so parseBuildings only has to notify it after
		// changing the list.
		listView.setAdapter(buildingAdapter);

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of buildings, so position 1 maps to buildings[0];
				// an empty list or a position greater than its size returns early.
				if (buildings.size() == 0)
					return;
				if (buildings.size() < position)
					return;
				if (leftPanel.getVisibility() == View.GONE) {
					leftPanel.setVisibility(View.VISIBLE);
					leftPanel.startAnimation(show);
				}
				// 显示进度条
				DialogHelper.showLoading(getContext());
				buildingAdapter.setSelectedPosition(position - 1);
				buildingAdapter.notifyDataSetInvalidated();

				buildingId = buildings.get(position - 1).get("buildingId")
						.toString();
				buildingName = buildings.get(position - 1).get("buildingName")
						.toString();
				infoOrgCode = buildings.get(position - 1).get("infoOrgCode")
						.toString();
				gridName = buildings.get(position - 1).get("gridName")
						.toString();
				buildingAddress = buildings.get(position - 1)
						.get("buildingAddress").toString();
				if (buildingId != null) {
					requestHelper.loadBuildingDetail(roomCallback, buildingId);
				} else {
					ToastUtil.show(context, "该楼宇数据异常，请联系管理员");
				}
			}
		});

		// 加载数据
		loadData();

	}

	/**
	 * 重新加载
	 */
	public void refresh() {
		// Resets paging to the first page so parseBuildings replaces the list instead of
		// appending.
		isRefresh = true;
		pageNum = 1;
		param.put("pageNum", String.valueOf(pageNum));
		param.put("pageSize", String.valueOf(pageSize));
		DataMgr.getInstance().setRefreshList(false);
		loadData();
	}

	/**
	 * 加载下页
	 */
	public void loadMore() {
		isRefresh = false;
		// pageNum advances before the request and is rolled back if the request fails.
		pageNum += 1;
		param.put("pageNum", String.valueOf(pageNum));
		param.put("pageSize", String.valueOf(pageSize));
		loadData();
	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		// The indicator is closed in parseBuildings' finally block once a response is parsed.
		DialogHelper.showLoading(getContext());
		requestHelper.searchBuildings(listCallback, param);
	}

	/**
	 * 解析楼宇数据
	 * 
	 * @param json
	 */
	public void parseBuildings(JSONObject json) {
		// A refresh replaces the list; loadMore appends the new page after the rows already shown.
		if (isRefresh) {
			buildings.clear();
		}
		try {
			JSONObject data = json.getJSONObject("data");
			JSONArray itemList = data.getJSONArray("itemList");
			// Options are read from the response only while the shared DataMgr list is empty; an
			// empty or missing array stores nothing, so the next page tries again.
			if (DataMgr.getInstance().getUseNatureDC().size() == 0) {
				loadUseNatureOptions(data.getJSONArray("useNatureDC"));
			}
			useNatureDC = DataMgr.getInstance().getUseNatureDC();
			useNatureDialog = null;
			// Each item becomes a map of the five fields that the building click and the adapter
			// read.
			for (int i = 0; i < itemList.length(); i++) {
				Map<String, Object> map = new HashMap<>();
				JSONObject item = (JSONObject) itemList.get(i);
				map.put("buildingId",
						JsonUtil.getStringOrEmpty(item, "buildingId"));
				map.put("buildingName",
						JsonUtil.getStringOrEmpty(item, "buildingName"));
				map.put("infoOrgCode",
						JsonUtil.getStringOrEmpty(item, "infoOrgCode"));
				map.put("gridName", JsonUtil.getStringOrEmpty(item, "gridName"));
				map.put("buildingAddress",
						JsonUtil.getStringOrEmpty(item, "buildingAddress"));
				buildings.add(map);
			}
			buildingAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			buildingAdapter.notifyDataSetChanged();
		} finally {
			// 关闭进度条
			DialogHelper.dismissLoading(getContext());
		}
	}

	/**
	 * Each footer method sets the footer, the more button and the no-data text together, so only
	 * one state shows at a time.
	 */
	public void showNoDataMessage(String msg) {
		dataMessage.setVisibility(View.VISIBLE);
		dataMessage.setText(msg);
		moreMessage.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏脚布局
	 */
	public void hideFooter() {
		footerView.setVisibility(View.GONE);
		moreMessage.setVisibility(View.GONE);
		dataMessage.setVisibility(View.GONE);
	}

	/**
	 * 显示加载更多
	 */
	public void showMoreButton() {
		footerView.setVisibility(View.VISIBLE);
		moreMessage.setVisibility(View.VISIBLE);
		dataMessage.setVisibility(View.GONE);
	}

	/**
	 * 加载使用性质下拉框
	 * 
	 * @param dictArray
	 */
	public void loadUseNatureOptions(JSONArray dictArray) {
		// The leading "请选择" item has an empty value, so choosing it makes the search send an empty
		// useNature; entries that fail to parse are skipped.
		List<SpinnerItem> dictList = new ArrayList<SpinnerItem>();
		SpinnerItem allItem = new SpinnerItem();
		allItem.setValue("");
		allItem.setText("请选择");
		dictList.add(allItem);
		if (dictArray != null && dictArray.length() > 0) {
			for (int i = 0; i < dictArray.length(); i++) {
				JSONObject dictObj;
				try {
					dictObj = dictArray.getJSONObject(i);
					SpinnerItem item = new SpinnerItem();
					item.setValue(JsonUtil.getStringOrEmpty(dictObj,
							"dictGeneralCode"));
					item.setText(JsonUtil.getStringOrEmpty(dictObj, "dictName"));
					dictList.add(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Stored only when the array had entries, leaving the shared list empty otherwise.
			DataMgr.getInstance().setUseNatureDC(dictList);
		}
	}

	/**
	 * Reads the dialog's groupNames and roomList directly; group i's children are roomList[i] cast
	 * to a list of room maps.
	 */
	class RoomListAdapter extends BaseExpandableListAdapter {

		private Context context;

		public RoomListAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Builds a black text row in code, 64 pixels high with 80 pixels of left padding, without
		 * any layout file.
		 */
		TextView getTextViewInstance() {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 64);
			TextView textView = new TextView(BindRoomDialog.this.context);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(80, 0, 0, 0);
			textView.setTextSize(20);
			textView.setTextColor(Color.BLACK);
			return textView;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return ((List<Object>) roomList.get(groupPosition))
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Rows are recycled: a layout is inflated only when convertView is null, and the text
			// is bound again on every call.
			if (convertView == null) {
				convertView = BindRoomDialog.this.getLayoutInflater().from(
						context).inflate(R.layout.select_room_item_dialog, null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.roomItem);
			textView.setText(toSafeString(((Map) getChild(groupPosition,
					childPosition)).get("unitCode")));

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Assumes each roomList entry is a List; any other JSON value there throws
			// ClassCastException here.
			return ((List<Object>) roomList.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupNames.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupNames.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = BindRoomDialog.this.getLayoutInflater().from(
						context).inflate(R.layout.select_room_item_dialog, null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.roomItem);
			// The group header is the key from the detail response followed by "L".
			textView.setText(getGroup(groupPosition).toString() + "L");

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, which change whenever the lists are reloaded.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	public interface OnRoomSelectedListener {
		public void onRoomSelected(Map<String, String> resultMap);
	}

	/**
	 * Turns a missing unitCode into an empty string for the row label and the result name.
	 */
	private String toSafeString(Object val) {
		return (val != null) ? val.toString() : "";
	}
}
