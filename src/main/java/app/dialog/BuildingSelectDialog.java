/*
 * Shows a full-screen picker that lets the user search a paged list of buildings and report one
 * building, or a room of one, to a listener. Search fields and paging state live in the shared
 * queryParams map; loadData sends it through BuildingBo, and listCallback parses the reply into
 * buildingItems and sets the footer from totalSize, pageNum and pageSize. reloadFirstPage and
 * loadNextPage must set refreshing and pageNum before loadData runs, because the callback uses
 * both to decide whether to replace or append rows and whether to roll back a failed page.
 * RoomGroupAdapter.loadRooms fills a second panel of room groups, and a tap on either panel calls
 * the listener and dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter4.HighlightAdapter;
import app.ui.ToastUtil;
import building.request.BuildingBo;
import callback2.ResultCallback;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.GridViewNoScroll;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import http2.ResponseCallback;
import net.RequestError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择楼栋单元的对话框
 */
public class BuildingSelectDialog extends Dialog {

	private TextView titleText;
	private EditText buildingNameInput;
	private ExpandGridSpinner gridSpinner;
	private TextView moreText;
	private TextView noDataText;
	private ImageButton searchButton ;
	private Button backButton;
	private ListView houseList;
	/**
	 * One callback object serves every building search, so its success and error paths read the
	 * current paging fields rather than values captured per request.
	 */
	private ResultCallback listCallback;
	private HighlightAdapter buildingAdapter;
	private RoomGroupAdapter roomAdapter;
	private PullToRefreshListView listView;
	private GridViewNoScroll gridRooms;
	private RelativeLayout menuLayout;//楼宇和房间列表布局
	private LinearLayout leftLayout;//楼宇列表布局
	private Dialog loadingDialog;
	private View footerView;
	/**
	 * Kept for the loading dialog, toasts and animations.
	 */
	private Context context;

	// 分页数据
	private boolean refreshing = true;
	/**
	 * pageNum and pageSize are mirrored as strings in queryParams, so any change to them is
	 * followed by a put of the same key.
	 */
	private int pageNum = 1;// 请求的页数
	private int pageSize = 20;// 请求的页面容量
	private Map<String,String> queryParams = new HashMap<String,String>() ;//查询条件
	/**
	 * Stays -1 until a first-page reply carries data.totalSize. With -1 the footer logic takes the
	 * hideLoadMore branch because -1 <= pageSize.
	 */
	private int totalSize = -1;// 总条数

	//动画效果
	private Animation showAnim;
	private Animation hideAnim;

	/**
	 * Each row holds the String keys buildingId and buildingName. The list is shared with
	 * buildingAdapter, so it is changed in place and the adapter is notified afterwards.
	 */
	private List<Map<String,Object>> buildingItems = new ArrayList<Map<String,Object>>();
	private List<String> gridNames=new ArrayList<String>();
	private List<Object> pendingItems = new ArrayList<Object>();//暂时不用
	/**
	 * Replaced by the list cached in DataMgr on each successful parse.
	 */
	private List<SpinnerItem> useNatureItems = new ArrayList<SpinnerItem>();
	private BuildingSelectListener selectListener;
	
	/**
	 * Set when a building row is tapped. The room click handler reuses buildingName for its
	 * buildname and name values.
	 */
	private String buildingId;//楼宇id
	private String buildingName;//楼宇名称
	private String gridName;//网格名
	private BuildingBo dataService;

	/**
	 * The map uses the keys buildingId, buildname, gridId and gridName for a building. For a room
	 * it adds roomName, roomId and name.
	 */
	public static interface BuildingSelectListener {

		public void onSelected(Map<String,String> building);

	}

	/**
	 * 选择楼栋单元对话框
	 * 
	 * @param context
	 * @param listener
	 */
	public BuildingSelectDialog(Context context,
			BuildingSelectListener listener) {
		// Builds every view and sends the first search request while the dialog is still being
		// constructed.
		super(context, R.style.FullDialogStyle);
		this.context = context;
		this.selectListener = listener;

		initView();
	}

	public void initView() {
		setContentView(R.layout.select_building_room_dialog);

		titleText = (TextView) this.findViewById(R.id.dialog_title);
		titleText.setText("选择楼栋单元");

		// Seeds the paging keys so the first request at the end of initView asks for page 1 of 20
		// rows.
		queryParams.put("pageNum", String.valueOf(pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));

		showAnim = AnimationUtils.loadAnimation(context, R.anim.show_visible);
		hideAnim = AnimationUtils.loadAnimation(context, R.anim.show_invisible);

		Button closeBtn = (Button) this.findViewById(R.id.dialog_close);
		closeBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BuildingSelectDialog.this.dismiss();
			}
		});

		buildingNameInput = (EditText) findViewById(R.id.buildingName);
		gridSpinner=(ExpandGridSpinner) findViewById(R.id.grid);
		searchButton = (ImageButton) findViewById(R.id.search);
		searchButton.setOnClickListener(new android.view.View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Search criteria stay in queryParams, so later pull-to-refresh and next-page
				// requests keep the same filter.
				queryParams.put("buildingName", buildingNameInput.getText().toString());//楼宇名称
				queryParams.put("gridId", gridSpinner.getGridId());//网格id
				// -1 clears the highlighted row, because the list is about to be rebuilt.
				buildingAdapter.setSelectedPosition(-1) ;
				// If the room panel is showing, swap back to the building list so the new results
				// are visible.
				if(menuLayout.getVisibility()==View.VISIBLE){
					menuLayout.setVisibility(View.GONE);
					menuLayout.startAnimation(hideAnim);
					leftLayout.setVisibility(View.VISIBLE);
					leftLayout.startAnimation(showAnim);
				}
				reloadFirstPage();
			}
		});

		//分页 列表
		listView = (PullToRefreshListView) this.findViewById(R.id.list_view);

		// Pull-to-refresh restarts from page 1 with the current criteria.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				reloadFirstPage();
			}

		});

		// 分页加载按钮
		footerView = getLayoutInflater().inflate(R.layout.list_footer_view,
				null);// 加载"加载更多" 对象
		// The footer stays hidden until the first reply decides which of its states applies.
		footerView.setVisibility(View.GONE);
		moreText = (TextView) footerView.findViewById(R.id.list_more);
		noDataText = (TextView) footerView.findViewById(R.id.list_nodata);
		moreText.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadNextPage();

			}
		});
		listView.addFooterView(footerView);

		// callback
		listCallback = new ResponseCallback(context) {

			// Ends the pull-to-refresh spinner first. parseBuildings then replaces or appends rows
			// and closes the loading dialog.
			@Override
			public void onSuccess2(String content) {

				try {
					listView.onRefreshComplete();

					JSONObject response = new JSONObject(content);
					parseBuildings(response);

					// Only the first page's reply sets totalSize. Later pages keep that count for
					// the footer checks.
					if (pageNum == 1) {
						if (!response.isNull("data")) {
							JSONObject data = response.getJSONObject("data");
							totalSize = data.getInt("totalSize");
						}
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON, or whose data lacks totalSize, lands here.
					// The footer is still set from the last known totalSize.
					DialogHelper.dismissLoading(BuildingSelectDialog.this.context);
					if (totalSize == 0 ){
						showEmptyMessage("暂无数据");
						return;
					}

					if (totalSize <= pageSize * 1)
						hideLoadMore();
					else if (totalSize <= pageNum * pageSize )
						showEmptyMessage("已经是最后一页");
					else
						showLoadMore();
					
					return;
				} catch (Throwable e) {
					// Any other failure sets the footer the same way before the error is passed
					// on.
					if (totalSize == 0) {
						showEmptyMessage("暂无数据");
						throw e;
					}
					
					if (totalSize <= pageSize * 1)
						hideLoadMore();
					else if (totalSize <= pageNum * pageSize )
						showEmptyMessage("已经是最后一页");
					else
						showLoadMore();

					throw e;
				}
				
				if (totalSize == 0) {
					showEmptyMessage("暂无数据");
					return;
				}
				
				// With pageSize 20 and totalSize 45, page 1 shows "load more" (45 > 20, 45 > 20),
				// page 2 shows it again (45 > 40), and page 3 shows the last-page text (45 <= 60).
				// A totalSize of 15 hides the footer.
				if (totalSize <= pageSize * 1)
					hideLoadMore();
				else if (totalSize <= pageNum * pageSize )
					showEmptyMessage("已经是最后一页");
				else
					showLoadMore();
			}

			@Override
			public void onError(RequestError error) {
				super.onError(error);
				listView.onRefreshComplete();
				// A failed next-page request steps pageNum back. For example, a failed page 2
				// resets pageNum to 1, so the next tap asks for page 2 again.
				if (!refreshing) {
					pageNum = pageNum - 1;
					queryParams.put("pageNum", String.valueOf(pageNum));
				}
			}

		};

		leftLayout=(LinearLayout)findViewById(R.id.leftLayout);
		menuLayout=(RelativeLayout)this.findViewById(R.id.menu_layout);
		backButton=(Button)this.findViewById(R.id.back_btn);
		// Keeps the back button drawn above the panels that overlap it.
		backButton.bringToFront();
		backButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reverses the panel swap done by loadRooms: the room panel is hidden and the
				// building list is shown.
				menuLayout.setVisibility(View.GONE);
				menuLayout.startAnimation(hideAnim);
				leftLayout.setVisibility(View.VISIBLE);
				leftLayout.startAnimation(showAnim);				
			}
		});

		//业务类
		dataService = new BuildingBo(context);
		//楼宇列表
		buildingAdapter = new HighlightAdapter(context, buildingItems, R.layout.select_building_item_dialog) ;
		listView.setAdapter(buildingAdapter) ;
		// Single choice lets the adapter keep one highlighted row.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE) ;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View listView, int position, long id) {
				if (buildingItems.size() == 0) {
					return ;
				}
				
				// The pull-to-refresh list counts its header as row 0, so adapter index = position
				// - 1. A tap on the header or footer falls outside 0..size-1 and is ignored.
				position -= 1 ;//head view
				if (position < 0 || position >= buildingItems.size()) {
					return ;
				}
				buildingAdapter.setSelectedPosition(position) ;
				// Invalidated rather than changed, so every row redraws its highlight.
				buildingAdapter.notifyDataSetInvalidated() ;
				
				buildingId = buildingItems.get(position).get("buildingId").toString();
				buildingName = buildingItems.get(position).get("buildingName").toString();
				if(buildingId!=null){
					// The building name goes out under the key buildname. Grid id and name come
					// from whatever the grid spinner currently shows.
					Map<String,String> building=new HashMap<String, String>();
					building.put("buildingId", buildingId);
					building.put("buildname", buildingName);
					building.put("gridId", gridSpinner.getGridId());
					building.put("gridName", gridSpinner.getGridName());
					selectListener.onSelected(building);
					dismiss();
				}else{
					ToastUtil.showError(context, "该楼宇数据异常，请联系管理员");
				}

			}
		}) ;
		
		// Holds the room groups filled by roomAdapter.loadRooms.
		houseList = (ListView) findViewById(R.id.houstList);
		roomAdapter = new RoomGroupAdapter(context);
		houseList.setAdapter(roomAdapter) ;

		// The first page is requested as soon as the views exist.
		loadData();
	}
	
	/**
	 * 刷新首页数据列表
	 */
	public void reloadFirstPage() {
		// Marks the next reply as a replacement, so parseBuildings clears the old rows.
		refreshing = true;// 刷新标识
		pageNum = 1;// 第一页
		queryParams.put("pageNum", String.valueOf(pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));
		DataMgr.getInstance().setRefreshList(false);//刷新标志
		loadData();// 重新加载数据
	}


	/**
	 * 加载下一页数据列表
	 */
	public void loadNextPage() {
		refreshing = false;// 刷新标识
		// Marks the next reply as an append and advances the page. onError steps back if the
		// request fails.
		pageNum = pageNum + 1;
		queryParams.put("pageNum", String.valueOf(pageNum));
		queryParams.put("pageSize", String.valueOf(pageSize));

		loadData();// 重新加载数据
	}

	/**
	 * 加载数据显示列表
	 */
	public void loadData() {
		// The loading dialog is closed in parseBuildings or on a JSON failure in the callback.
		DialogHelper.showLoading(getContext());
		
		dataService.searchBuildings(listCallback, queryParams);
	}

	/**
	 * 解析返回的楼宇信息数据
	 * 
	 * @param response
	 */
	public void parseBuildings(JSONObject response) {
		
		// Rows are cleared only when the reply is a first-page load. Paged replies append to the
		// rows already there.
		if (refreshing) {
			this.buildingItems.clear();
		}

		try {
			JSONObject data = response.getJSONObject("data");
			JSONArray buildings = data.getJSONArray("itemList");
			
			//解析使用性质数据字典
			if (DataMgr.getInstance().getUseNatureDC().size() == 0) {
				// Parsed only while the shared DataMgr cache is empty, so later replies reuse the
				// cached list.
				JSONArray useNatureArrays = data.getJSONArray("useNatureDC");
				parseUseNatureDC(useNatureArrays);
			}
			
			useNatureItems = DataMgr.getInstance().getUseNatureDC();
			
			for (int i = 0; i < buildings.length(); i++) {
				Map<String, Object> itemMap = new HashMap<String, Object>();
				
				JSONObject buildingJson = (JSONObject) buildings.get(i);

				// Only buildingId and buildingName are kept from each item. A missing key throws,
				// and the rows read so far stay in the list.
				itemMap.put("buildingId", StringUtil.nullToEmpty(buildingJson.getString("buildingId")));
				itemMap.put("buildingName", StringUtil.nullToEmpty(buildingJson.getString("buildingName")));
				
				this.buildingItems.add(itemMap);
			}
			
			buildingAdapter.notifyDataSetChanged() ;
		} catch (Exception e) {
			e.printStackTrace();
			// The adapter is still notified, so rows cleared or added before the failure are
			// drawn.
			buildingAdapter.notifyDataSetChanged() ;
		} finally {
			// The loading dialog is closed in finally, so it disappears even when parsing fails.
			// In that case a paging request keeps its earlier rows.
			DialogHelper.dismissLoading(getContext());
		}
	}

	/**
	 * 数据为空的提示信息
	 * @param message
	 */
	public void showEmptyMessage(String message) {
		// Shows the text line in the footer in place of the "load more" link.
		this.noDataText.setVisibility(View.VISIBLE);
		this.noDataText.setText(message);
		this.moreText.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
	}

	/**
	 * 不显示加载更多的按钮
	 */
	public void hideLoadMore() {
		// Hides the whole footer when everything fits on one page.
		footerView.setVisibility(View.GONE);
		this.moreText.setVisibility(View.GONE);
		noDataText.setVisibility(View.GONE);
	}

	/**
	 * 显示加载更多的按钮
	 */
	public void showLoadMore() {
		// Shows the footer with only the "load more" link active.
		footerView.setVisibility(View.VISIBLE);
		this.moreText.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.GONE);
	}

	/**
	 * Builds a spinner list whose first entry is a placeholder with an empty value, followed by
	 * one entry per object built from COLUMN_VALUE and COLUMN_VALUE_REMARK.
	 */
	public void parseUseNatureDC(JSONArray useNatureArrays) {
		
		List<SpinnerItem> dataCollection = new ArrayList<SpinnerItem>();
		
		SpinnerItem tmpSpinnerItem = new SpinnerItem();
		tmpSpinnerItem.setValue("");
		tmpSpinnerItem.setText("请选择");

		dataCollection.add(tmpSpinnerItem);
		
		// For a null or empty array, nothing is stored, so the cache stays empty and the next
		// reply parses it again.
		if (null == useNatureArrays || useNatureArrays.length() <= 0) {
			return ;
		}
		
		for (int i = 0; i < useNatureArrays.length(); i++) {
			try {
				JSONObject useNatureObj = useNatureArrays.getJSONObject(i);
				SpinnerItem spinnerItem = new SpinnerItem();
				spinnerItem.setValue(JsonUtil.getStringOrEmpty(useNatureObj, "COLUMN_VALUE"));
				spinnerItem.setText(JsonUtil.getStringOrEmpty(useNatureObj, "COLUMN_VALUE_REMARK"));

				dataCollection.add(spinnerItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		// Stored in the shared DataMgr cache, which parseBuildings then reads back into
		// useNatureItems.
		DataMgr.getInstance().setUseNatureDC(dataCollection);
	}
	
	//单元房间列表
	class RoomGroupAdapter extends ArrayAdapter {

		private String groupTitle;

		private BuildingBo roomService;

		/**
		 * Each item is an Object[] of {group key, list of room maps}, added by loadRooms.
		 */
		public RoomGroupAdapter(Context context) {
			// No layout resource is needed, because getView inflates its own row layout.
			super(context, 0);
			roomService = new BuildingBo(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_int_letter_list_item, null);
			}

			//data
			final Object[] data = (Object[]) getItem(position) ;
			//field
			TextView letterText = (TextView)convertView.findViewById(R.id.tvLetter) ;
			GridView gv=(GridView)convertView.findViewById(R.id.gridView);
			// The second element of the item is the list of room maps for this group.
			final List<Map<String,String>> rooms = (List<Map<String, String>>) data[1];
			// A fresh adapter for each row reads straight from rooms, so getCount reports
			// rooms.size() instead of the adapter's own empty storage.
			gv.setAdapter(new ArrayAdapter(getContext(), 0){
				@Override
				public int getCount() {
					return rooms.size();
				}

				@Override
				public View getView(int position, View convertView,
									ViewGroup parent) {
					final Map<String,String> room = rooms.get(position) ;
					if (convertView == null) {
						convertView = LayoutInflater.from(getContext()).inflate(R.layout.common_bulidingselect_list_gridview_item, null) ;
					}
					String roomId = room.get("roomId");
					String buildingId = room.get("buildingId");
					String roomName = room.get("roomName");
					TextView roomNum = (TextView)convertView.findViewById(R.id.roomNum);
					roomNum.setText(StringUtil.nullToEmpty(roomName));

					// 相关内容
					convertView.setTag("roomName="+room.get("roomName")+",roomId="+roomId+",buildingId="+buildingId) ;
					return convertView ;
				}
			});
			// The group key is shown with an "L" suffix. For example, key 3 shows as "3L".
			letterText.setText(data[0]+"L");
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					Map<String,String> room=new HashMap<String, String>();
					// Splitting on "," and then "=" rebuilds roomName, roomId and buildingId. This
					// gives the same map only when no value contains a comma or an equals sign.
					String strTag=view.getTag().toString();
					String[] buildingRooms = strTag.split(",");
					for(int i=0;i<buildingRooms.length;i++){
						String[] buildingRoom = buildingRooms[i].split("=");
						room.put(buildingRoom[0], buildingRoom[1]);
					}
					room.put("buildname", buildingName);
					room.put("gridId", gridSpinner.getGridId());
					room.put("gridName", gridSpinner.getGridName());
					// Joins the building and room names. For example, building "A" and room "101"
					// give "A-101".
					room.put("name",buildingName+"-"+room.get("roomName").toString());
					selectListener.onSelected(room);
					dismiss();
				}
			});

			return convertView ;
		}

		public void loadRooms(String buildingId) {
			// Removes the previous building's groups before the new request.
			clear() ;

			DialogHelper.showLoading(BuildingSelectDialog.this.context);

			roomService.loadBuildingDetail(new ResponseCallback(getContext()) {

				@SuppressWarnings("unchecked")
				@Override
				protected void onSuccess2(String content) {
					DialogHelper.dismissLoading(BuildingSelectDialog.this.context);

					List<String> tags = new ArrayList<String>();
					// The reply is parsed into plain maps and lists. Each entry of every map in
					// data.rooms becomes one group row.
					Map tmp = (Map) JsonUtil.fromJsonAuto(content);

					Map<String, List<Map>> data = (Map<String, List<Map>>) tmp.get("data");

					List<Map> rooms = data.get("rooms");
					if (rooms != null) {
						for (Iterator<Map> itr = rooms.iterator(); itr.hasNext();) {
							Map<String, Object> group = itr.next();

							for (Iterator<Map.Entry<String, Object>> itr2 = group.entrySet().iterator(); itr2.hasNext();) {
								Map.Entry<String, Object> me = itr2.next();
								add(new Object[]{me.getKey(),me.getValue()});
								tags.add(me.getKey()+"L");
							}
						}
					}

					notifyDataSetChanged();

					// Shows the room panel over the building list once the groups are ready.
					menuLayout.setVisibility(View.VISIBLE);

					menuLayout.startAnimation(showAnim);

					leftLayout.setVisibility(View.GONE);

					leftLayout.startAnimation(hideAnim);
				}

			}, buildingId) ;
		}

	}
}
