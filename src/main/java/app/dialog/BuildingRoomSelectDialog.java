/*
 * Shows a full-screen picker in which the user searches buildings, picks one, then picks one of
 * its rooms. Building search results come in pages from BuildingBo into a pull-to-refresh list,
 * and a footer offers "load more" or an end-of-list text. Selecting a building asks for its
 * details and swaps the building panel (leftLayout) for the room panel (menuLayout). Tapping a
 * room hands a map of its details to OnRoomSelectedListener and closes the dialog. The shared
 * fields pageNum, isRefresh, totalSize and queryParams tie each request to how its response is
 * merged and how the footer is shown.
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

import net.RequestError;
import building.request.BuildingBo;
import app.adapter4.HighlightAdapter;
import callback2.ResultCallback;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.GridViewNoScroll;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildingRoomSelectDialog  extends Dialog {
    private TextView titleView;
    private EditText buildingNameEdit;
    private ImageButton searchButton;
    private Button backButton;
    private String remark;
    private RelativeLayout menuLayout;
    private LinearLayout leftLayout;
    private ExpandGridSpinner gridSpinner;
    private PullToRefreshListView listView;
    private TextView noDataView;
    private TextView loadMoreView;
    private View footerView;
    private ListView houseList;
    private String selectedBuildingName;
    private String selectedBuildingId;
    private HighlightAdapter buildingAdapter;
    private LetterRoomAdapter roomAdapter;
    /**
     * True when the next response replaces the building list and false when it is appended;
     * onError also reads it to decide whether to roll pageNum back.
     */
    private boolean isRefresh = true;
    /**
     * One-based page number sent as "pageNum". refresh resets it to 1, and loadMore increments it
     * before the request is sent.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Request parameters reused by every search. Only the search button sets buildingName and
     * gridId, so they stay in force for later pages and for pull-to-refresh.
     */
    private Map<String, String> queryParams = new HashMap<>();
    /**
     * Stays -1 until a first-page response reports totalSize. Later pages never overwrite it.
     */
    private int totalSize = -1;
    /**
     * Each entry holds "buildingId" and "buildingName" strings and backs buildingAdapter.
     */
    private List<Map<String, Object>> buildings = new ArrayList<>();
    private List<String> roomNames = new ArrayList<>();
    private List<Object> extras = new ArrayList<>();
    private List<SpinnerItem> useNatureList = new ArrayList<>();
    private Animation showAnimation;
    private Animation hideAnimation;
    private ResultCallback requestCallback;
    private BuildingBo requester;
    private Context context;
    private GridViewNoScroll roomGrid;
    private Dialog tempDialog;
    private OnRoomSelectedListener callback;
    public BuildingRoomSelectDialog(Context context, OnRoomSelectedListener callback) {
        super(context, R.style.FullDialogStyle);
        this.context = context;
        this.callback = callback;
        initView();
    }
    /**
     * Runs once from the constructor. Views are looked up after setContentView, then
     * requestCallback is built and the adapters are attached. loadData goes last so the first
     * request already has a callback and an adapter.
     */
    public void initView(){
        this.setContentView(R.layout.select_building_room_dialog);
        this.titleView = (TextView)this.findViewById(R.id.dialog_title);
        this.titleView.setText("选择楼栋单元");
        // Seeds the paging values so the first loadData asks for page 1 of 20.
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.show_visible);
        hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.show_invisible);
        ((Button)this.findViewById(R.id.dialog_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuildingRoomSelectDialog.this.dismiss();
            }
        });
        this.buildingNameEdit = (EditText)this.findViewById(R.id.buildingName);
        this.gridSpinner = (ExpandGridSpinner)this.findViewById(R.id.grid);
        this.searchButton = (ImageButton)this.findViewById(R.id.search);
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryParams.put("buildingName", buildingNameEdit.getText().toString());
                queryParams.put("gridId", gridSpinner.getGridId());
                // Clears the highlight because the list is about to be replaced.
                buildingAdapter.setSelectedPosition(-1);
                // 如果楼栋单元搜索的时候，楼栋单元框是显示状态就切换

                if (menuLayout.getVisibility() == View.VISIBLE) {
                    menuLayout.setVisibility(View.GONE);
                    menuLayout.startAnimation(hideAnimation);
                    leftLayout.setVisibility(View.VISIBLE);
                    leftLayout.startAnimation(showAnimation);
                }
                refresh();
            }
        });
        this.listView = (PullToRefreshListView)this.findViewById(R.id.list_view);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // The footer stays hidden until the first response decides which of its three states to
        // show.
        footerView = getLayoutInflater().inflate(R.layout.list_footer_view, null);
        footerView.setVisibility(View.GONE); // 默认隐藏
        loadMoreView = (TextView) footerView.findViewById(R.id.list_more);
        noDataView = (TextView) footerView.findViewById(R.id.list_nodata);
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // The footer is added before setAdapter, which older Android ListView versions require.
        listView.addFooterView(footerView);
        // One callback serves both refresh and load-more responses; isRefresh and pageNum tell
        // them apart.
        this.requestCallback = new ResponseCallback(this.context) {
            @Override
            public void onSuccess2(String response) {
                try {
                    // Stops the pull indicator before parsing, so it stops even if parsing throws.
                    BuildingRoomSelectDialog.this.listView.onRefreshComplete();
                    JSONObject result = new JSONObject(response);
                    BuildingRoomSelectDialog.this.parseBuildings(result);
                    // 只有第一页加载的时候才读取总数
                    if (BuildingRoomSelectDialog.this.pageNum == 1
                            && !result.isNull("data")) {
                        JSONObject data = result.getJSONObject("data");
                        BuildingRoomSelectDialog.this.totalSize = data.getInt("totalSize");
                    }
                } catch (JSONException e) {
                    // 解析失败时仅按已有总数更新列表底部
                } finally {
                    // Worked example with pageSize 20: totalSize 0 gives "暂无数据", and 15 hides the
                    // footer. For 45 on page 2, 45 > 40 shows the load-more button, and on page 3,
                    // 45 ≤ 60 shows "已经是最后一页". A totalSize still at -1 counts as ≤ 20 and hides
                    // the footer.
                    if (BuildingRoomSelectDialog.this.totalSize == 0) {
                        // 结果为空
                        BuildingRoomSelectDialog.this.showEmpty("暂无数据");
                    } else if (BuildingRoomSelectDialog.this.totalSize <= BuildingRoomSelectDialog.this.pageSize * 1) {
                        // 加载完了，不用再显示加载按钮
                        BuildingRoomSelectDialog.this.hideFooter();
                    } else if (BuildingRoomSelectDialog.this.totalSize <= BuildingRoomSelectDialog.this.pageNum
                            * BuildingRoomSelectDialog.this.pageSize) {
                        BuildingRoomSelectDialog.this.showEmpty("已经是最后一页");
                    } else {
                        // 有更多数据，显示加载按钮
                        BuildingRoomSelectDialog.this.showLoadMoreButton();
                    }
                }
            }

            @Override
            public void onError(RequestError error) {
                super.onError(error);
                // 加载更多失败时回退页码，下次重新请求同一页
                if (!BuildingRoomSelectDialog.this.isRefresh) {
                    BuildingRoomSelectDialog.this.pageNum--;
                }
                // 停止刷新
                BuildingRoomSelectDialog.this.listView.onRefreshComplete();
            }
        };



        this.leftLayout = (LinearLayout)this.findViewById(R.id.leftLayout);
        this.menuLayout = (RelativeLayout)this.findViewById(R.id.menu_layout);
        this.backButton = (Button)this.findViewById(R.id.back_btn);
        // Raises the back button above overlapping siblings so it stays clickable.
        this.backButton.bringToFront();
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns from the room panel to the building list without reloading anything.
                BuildingRoomSelectDialog.this.menuLayout.setVisibility(View.GONE);
                BuildingRoomSelectDialog.this.menuLayout.startAnimation(BuildingRoomSelectDialog.this.hideAnimation);
                BuildingRoomSelectDialog.this.leftLayout.setVisibility(View.VISIBLE);
                BuildingRoomSelectDialog.this.leftLayout.startAnimation(BuildingRoomSelectDialog.this.showAnimation);
            }
        });
        requester = new BuildingBo(this.context);

        this.buildingAdapter = new HighlightAdapter(this.context, this.buildings,
                R.layout.select_building_item_dialog);
        this.listView.setAdapter(this.buildingAdapter);
        // 1 is ListView.CHOICE_MODE_SINGLE.
        this.listView.setChoiceMode(1);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // 点击下拉头部或列表底部时不处理
                if(BuildingRoomSelectDialog.this.buildings.size() == 0
                        || position < 1 || position > BuildingRoomSelectDialog.this.buildings.size()) return;
                BuildingRoomSelectDialog.this.buildingAdapter.setSelectedPosition(position - 1);
                // Invalidating rebuilds the rows so the new highlight is drawn.
                BuildingRoomSelectDialog.this.buildingAdapter.notifyDataSetInvalidated();
                // parseBuildings puts both keys on every entry it adds, so these lookups find
                // values.
                BuildingRoomSelectDialog.this.selectedBuildingId = BuildingRoomSelectDialog.this.buildings.get(position - 1).get("buildingId").toString();
                BuildingRoomSelectDialog.this.selectedBuildingName = BuildingRoomSelectDialog.this.buildings.get(position - 1).get("buildingName").toString();
                if(BuildingRoomSelectDialog.this.selectedBuildingId != null) {
                    // The room panel opens only after the detail response arrives.
                    BuildingRoomSelectDialog.this.roomAdapter.loadRooms(BuildingRoomSelectDialog.this.selectedBuildingId);
                }else{
                    TipsToast.showShortError(BuildingRoomSelectDialog.this.context, "该楼宇数据异常，请联系管理员");
                }

            }
        });



        this.houseList=(ListView)this.findViewById(R.id.houstList);
        // Each room row is an Object[] of a group key and that group's room list.
        this.roomAdapter = new LetterRoomAdapter(this.context);
        this.houseList.setAdapter(this.roomAdapter);
        // Issues the first search as soon as the dialog is built.
        loadData();
    }
    /**
     * Called by the search button and by pull-to-refresh. Page 1 is requested with isRefresh set,
     * so the response clears buildings before appending.
     */
    public void refresh() {
        isRefresh = true;
        pageNum = 1;
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        DataMgr.getInstance().setRefreshList(false);
        loadData();
    }

    /**
     * Example: on page 2 this requests page 3. If that fails, onError drops pageNum back to 2, so
     * the next tap asks for page 3 again.
     */
    public void loadMore() {
        isRefresh = false;
        pageNum++;
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        loadData();
    }
    /**
     * Shows the loading dialog, which parseBuildings dismisses in its finally block. The request
     * uses queryParams exactly as they stand.
     */
    public void loadData(){
        DialogHelper.showLoading(getContext());
        requester.searchBuildings(this.requestCallback,this.queryParams);
    }
    /**
     * Clearing happens before parsing, so a refresh whose body fails to parse still drops the old
     * entries. Entries added before an exception stay in the list.
     */
    public  void parseBuildings(JSONObject result){
        if(isRefresh){
            buildings.clear();
        }
        try{
            JSONObject object = result.getJSONObject("data");
            JSONArray list = object.getJSONArray("itemList");
            // The use-nature dictionary is parsed only while DataMgr holds none. Later pages and
            // refreshes reuse the cached list.
            if(DataMgr.getInstance().getUseNatureDC().size() == 0) {
                JSONArray natureArray = object.getJSONArray("useNatureDC");
                this.parseUseNature(natureArray);
            }
            this.useNatureList = DataMgr.getInstance().getUseNatureDC();
            for (int i = 0; i < list.length(); i++){
                Map<String, Object> building = new HashMap<>();
                // getString throws on an item that lacks a key, which ends the loop; earlier items
                // are kept.
                JSONObject item = (JSONObject)list.get(i);
                String buildingId = item.getString("buildingId");
                String buildingName = item.getString("buildingName");
                building.put("buildingId", StringUtil.nullToEmpty(buildingId));
                building.put("buildingName", StringUtil.nullToEmpty(buildingName));
                buildings.add(building);
            }
            this.buildingAdapter.notifyDataSetChanged();

        }catch(Exception e){
            // 数据格式异常时忽略，保留已解析的楼栋
        } finally {
            // Pairs with showLoading in loadData, whether parsing succeeds or fails.
            DialogHelper.dismissLoading(getContext());
        }
    }
    /**
     * Shows the footer as text only, for both the empty result and the last-page case.
     */
    public void showEmpty(String text) {
        this.noDataView.setVisibility(View.VISIBLE);
        this.noDataView.setText(text);
        this.loadMoreView.setVisibility(View.GONE);
        this.footerView.setVisibility(View.VISIBLE);
    }
    public void hideFooter(){
        this.footerView.setVisibility(View.GONE);
        this.loadMoreView.setVisibility(View.GONE);// 隐藏按钮
        this.noDataView.setVisibility(View.GONE);// 隐藏文字
    }
    public void showLoadMoreButton(){
        this.footerView.setVisibility(View.VISIBLE);
        this.loadMoreView.setVisibility(View.VISIBLE);// 显示按钮
        this.noDataView.setVisibility(View.GONE);// 隐藏文字
    }
    /**
     * Builds spinner items led by a placeholder with an empty value, followed by one item per
     * array entry from COLUMN_VALUE and COLUMN_VALUE_REMARK. An entry that fails to parse is
     * skipped. The list reaches DataMgr only when the array is non-empty; otherwise the cache
     * stays empty and parseBuildings parses again on the next response.
     */
    public void parseUseNature(JSONArray array){

        List<SpinnerItem> natureList = new ArrayList<>();
        SpinnerItem empty = new SpinnerItem();
        empty.setValue("");
        empty.setText("请选择");
        natureList.add(empty);
        if (array != null && array.length() > 0) {
            for (int j = 0; j < array.length(); j++) {
                try {
                    JSONObject temp = array.getJSONObject(j);

                    SpinnerItem itemData = new SpinnerItem();
                    itemData.setValue(JsonUtil.getStringOrEmpty(temp,
                            "COLUMN_VALUE"));
                    itemData.setText(JsonUtil.getStringOrEmpty(temp,
                            "COLUMN_VALUE_REMARK"));
                    natureList.add(itemData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            DataMgr.getInstance().setUseNatureDC(natureList);
        }
    }
    /**
     * Each item is an Object[2] holding a group key and a list of room maps. A row shows the key
     * with an "L" suffix above a grid of that group's rooms.
     */
    class LetterRoomAdapter extends ArrayAdapter {

        /**
         * Its own BuildingBo issues the building-detail requests.
         */
        private BuildingBo requester;
        private String cacheKey;

        public LetterRoomAdapter(Context context) {
            super(context, 0);
            requester = new BuildingBo(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and a row is inflated only when none is given.
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.custom_int_letter_list_item, null);
            }
            Object[] letterRooms = (Object[])getItem(position);
            ((TextView)convertView.findViewById(R.id.tvLetter)).setText(letterRooms[0] + "L");
            GridView grid = (GridView)convertView.findViewById(R.id.gridView);
            final List<Map<String, String>> rooms = (List<Map<String, String>>)letterRooms[1];
            // A new grid adapter is made on every bind, so the grid always reads this row's rooms
            // even when the row view is recycled.
            grid.setAdapter(new ArrayAdapter(getContext(), 0){

                @Override
                public int getCount() {
                    return rooms.size();
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    Map<String, String> room = rooms.get(position);
                    if(convertView == null) {
                        convertView = LayoutInflater.from(getContext())
                                .inflate(R.layout.common_bulidingselect_list_gridview_item, null);
                    }
                    String roomId = room.get("roomId");
                    String buildingId = room.get("buildingId");
                    String roomName = room.get("roomName");
                    ((TextView)convertView.findViewById(R.id.roomNum)).setText(StringUtil.nullToEmpty(roomName));
                    // The tag carries the room as "roomName=..,roomId=..,buildingId=..". String
                    // concatenation turns a null value into the text "null".
                    convertView.setTag("roomName=" + room.get("roomName") +
                            ",roomId=" + roomId + ",buildingId=" + buildingId);
                    return convertView;
                }
            });
            // The listener is replaced on every bind, so it refers to the rooms list of the
            // current row.
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, String> roomInfo = new HashMap<>();
                    String tagString = (String) view.getTag();
                    // Reads the room from this row's list at the clicked position, so a recycled
                    // cell never reports the previous room.
                    Map<String, String> clickedRoom = rooms.get(position);
                    // String.valueOf turns a missing value into the text "null".
                    roomInfo.put("roomName", String.valueOf(clickedRoom.get("roomName")));
                    roomInfo.put("roomId", String.valueOf(clickedRoom.get("roomId")));
                    roomInfo.put("buildingId", String.valueOf(clickedRoom.get("buildingId")));
                    // The building name comes from the list selection. gridId and gridName are
                    // read from the spinner at click time, so they can differ from those used in
                    // the last search.
                    roomInfo.put("buildname", BuildingRoomSelectDialog.this.selectedBuildingName);
                    roomInfo.put("gridId", BuildingRoomSelectDialog.this.gridSpinner.getGridId());
                    roomInfo.put("gridName", BuildingRoomSelectDialog.this.gridSpinner.getGridName());
                    // Building "B1" and room "101" give "B1-101".
                    roomInfo.put("name", BuildingRoomSelectDialog.this.selectedBuildingName + "-" + roomInfo.get("roomName").toString());
                    // The listener runs before the dialog is dismissed.
                    BuildingRoomSelectDialog.this.callback.onSelected(roomInfo);
                    BuildingRoomSelectDialog.this.dismiss();
                }
            });
            return convertView;
        }

        /**
         * Empties the rows at once and shows the loading dialog. On success it fills the rows and
         * swaps to the room panel.
         */
        public void loadRooms(String buildingId) {
            clear();
            DialogHelper.showLoading(BuildingRoomSelectDialog.this.context);
            requester.loadBuildingDetail(new ResponseCallback(getContext()) {
                @Override
                protected void onSuccess2(String response) {

                    DialogHelper.dismissLoading(BuildingRoomSelectDialog.this.context);

                    List<String> letters = new ArrayList<>();
                    // The body is parsed into nested maps, where data.rooms is a list of maps from
                    // group key to room list. For example, [{"1":[r1,r2]},{"2":[r3]}] yields two
                    // rows, "1L" and "2L".
                    Map<String, Object> data = (Map<String, Object>)JsonUtil
                            .fromJsonAuto(response);
                    List<Map<String, List<Map<String, String>>>> rooms = (List<Map<String, List<Map<String, String>>>>)((Map<String, Object>)data.get("data")).get("rooms");
                    if(rooms != null){
                        for (Map<String, List<Map<String, String>>> map : rooms) {
                            for (Map.Entry<String, List<Map<String, String>>> entry : map.entrySet()) {
                                // Row order follows the list first and then each map's iteration
                                // order.
                                LetterRoomAdapter.this.add(new Object[] {entry.getKey(),
                                        entry.getValue()});
                                letters.add(entry.getKey() + "L");
                            }

                        }
                    }
                    // The panel swap runs even when rooms is null, showing an empty room list.
                    LetterRoomAdapter.this.notifyDataSetChanged();
                    BuildingRoomSelectDialog.this.menuLayout.setVisibility(View.VISIBLE);
                    BuildingRoomSelectDialog.this.menuLayout.startAnimation(BuildingRoomSelectDialog.this.showAnimation);
                    BuildingRoomSelectDialog.this.leftLayout.setVisibility(View.GONE);
                    BuildingRoomSelectDialog.this.leftLayout.startAnimation(BuildingRoomSelectDialog.this.hideAnimation);
                }
            }, buildingId);
        }
    }
    /**
     * Receives roomName, roomId, buildingId, buildname, gridId, gridName and name for the tapped
     * room, just before the dialog closes.
     */
    public interface OnRoomSelectedListener {
        public void onSelected(Map<String, String> roomInfo);
    }
}
