/*
 * Full-screen dialog for picking a room: a paged, searchable list of buildings plus a slide-in
 * panel listing the rooms of the tapped building. initViews wires all views and both network
 * callbacks, then starts the first search. Each search response goes through buildingCallback to
 * parseBuildings, which fills buildingItems; the callback then picks a footer state from
 * totalCount, pageNum and pageSize. Tapping a building loads its detail into the parallel lists
 * roomGroupNames and roomGroupItems, which RoomExpandableAdapter reads directly. Tapping a room
 * sends a string map to the RoomSelectListener and dismisses. queryParams is shared by search,
 * refresh and loadMore and keeps its keys between calls.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import net.RequestError;
import building.request.BuildingBo;
import callback2.ResultCallback;
import app.adapter4.HighlightAdapter;
import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectRoomDialog extends Dialog {

    private Context context;

    /**
     * 返回值监听器
     */
    private RoomSelectListener listener;

    //标题栏文本
    private TextView titleView;

    /**
     * The one parameter map sent with every building search. Keys put by search, refresh and
     * loadMore stay in it, so a later page keeps the last search's building name and use nature.
     */
    private Map<String, String> queryParams = new HashMap();

    //==============================左边，楼宇列表==========================
    //请求句柄
    private BuildingBo buildingLoader;

    //回调结构
    private ResultCallback buildingCallback;

    //列表视图
    private PullToRefreshListView listView;

    //自定义列表视图高亮适配器
    private HighlightAdapter buildingAdapter;

    //数据源
    private List<Map<String, Object>> buildingItems = new ArrayList();

    //列表下角布局
    private View footerView;

    //没有数据
    private TextView noDataView;

    //加载更多
    private TextView loadMoreView;

    //是否是刷新
    private boolean refreshing = true;

    //网格定位：网格id
    private String gridId;

    //第 pageNum 页，每页 pageSize 条数据
    private int pageNum = 1;
    /**
     * Page size sent as pageSize and used in the footer tests of buildingCallback.
     */
    private int pageSize = 20;

    //数据总量
    private int totalCount = -1;

    //使用性质
    private String selectedUseNature;

    /**
     * Options for the use-nature picker; parseBuildings swaps in the list held by DataMgr.
     */
    private List<SpinnerItem> useNatureOptions = new ArrayList();

    //=============================右边房间列表========================
    //相应楼宇id
    private String buildingId;

    private String buildingName;

    /**
     * 楼宇楼层
     */
    private String buildingFloor;

    //房间选择列表
    private ExpandableListView roomList;

    private RoomExpandableAdapter roomAdapter;

    /**
     * Parallel with roomGroupItems: index i holds a group name, and the same index there holds
     * that group's room list.
     */
    private List<String> roomGroupNames = new ArrayList();

    /**
     * The adapter casts each element to a List of room maps, so the response must hold lists here.
     */
    private List<Object> roomGroupItems = new ArrayList<>();

    private ResultCallback roomCallback;

    //下拉合框选择dialog
    private Dialog useNatureDialog;

    //查询，关闭选择房间
    private Button searchButton;

    private Button dismissButton;

    //楼栋名称输入框
    private EditText buildingNameInput;

    private TextView useNatureSpinner;

    /**
     * 弹出动画
     */
    private Animation showAnim;

    /**
     * 消失动画
     */
    private Animation hideAnim;

    private LinearLayout leftPanel;

    public SelectRoomDialog(Context context, RoomSelectListener listener) {
        super(context, R.style.FullDialogStyle);
        this.context = context;
        this.listener = listener;
        initViews();
    }

    /**
     * gridId is assigned before initViews because initViews reads it straight away when building
     * the first query.
     */
    public SelectRoomDialog(Context context, RoomSelectListener listener, String gridId) {
        super(context, R.style.FullDialogStyle);
        this.context = context;
        this.gridId = gridId;
        this.listener = listener;
        initViews();
    }

    public void initViews() {
        this.setContentView(R.layout.select_room_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText("所属房屋");

        // Paging keys are seeded before any request; loadBuildings at the end of initViews sends
        // them.
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        // A gridId equal to the empty string is left out of the query; otherwise the field is put
        // under gridId.
        if (!"".equals(gridId))
            queryParams.put("gridId", gridId);

        showAnim = AnimationUtils.loadAnimation(context, R.anim.show_visible);
        hideAnim = AnimationUtils.loadAnimation(context, R.anim.show_invisible);

        Button closeBtn = (Button) findViewById(R.id.dialog_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectRoomDialog.this.dismiss();
            }
        });

        //楼宇名称输入框
        buildingNameInput = (EditText) findViewById(R.id.buildingName);
        useNatureSpinner = (TextView) findViewById(R.id.spinnerView);

        useNatureSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (useNatureDialog == null) {
                    // The picker keeps the option list it was given at that moment, and is
                    // reused until parseBuildings loads another list.
                    useNatureDialog = new ListPickerDialog(context, "使用性质", useNatureOptions, new ListPickerDialog.SelectListener() {
                        @Override
                        public void onSelected(SpinnerItem item) {
                            useNatureSpinner.setText(item.getText());
                            // Only stored here; it takes effect on the next search. Picking the
                            // leading "请选择" entry stores an empty value.
                            selectedUseNature = item.getValue();
                        }
                    });
                }
                DialogHelper.showDialog(context, useNatureDialog);
            }
        });

        //查询
        searchButton = (Button) findViewById(R.id.search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //楼宇名称
                queryParams.put("buildingName", buildingNameInput.getText().toString());
                //使用性质
                queryParams.put("useNature", selectedUseNature);
                // Resets the highlighted row index to -1, since the list is about to be reloaded
                // from page 1.
                buildingAdapter.setSelectedPosition(-1);

                // The room panel belongs to a building from the old results, so it is hidden
                // before the new search.
                if (leftPanel.getVisibility() == View.VISIBLE) {
                    leftPanel.setVisibility(View.GONE);
                    leftPanel.startAnimation(hideAnim);
                }

                refresh();
            }
        });

        //列表初始化
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        //添加底部加载条
        footerView = getLayoutInflater().inflate(R.layout.list_footer_view, null);
        // Hidden until the first response lets buildingCallback choose a footer state.
        footerView.setVisibility(View.GONE);
        loadMoreView = (TextView) footerView.findViewById(R.id.list_more);
        noDataView = (TextView) footerView.findViewById(R.id.list_nodata);
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadMore(); // 加载更多记录
            }
        });
        listView.addFooterView(footerView);

        //初始化回调
        buildingCallback = new ResponseCallback(context) {
            @Override
            public void onSuccess2(String json) {
                try {
                    // Stops the pull indicator before parsing, so it stops even if the JSON is
                    // bad.
                    listView.onRefreshComplete();
                    JSONObject obj = new JSONObject(json);

                    //解析数据, 包括填充列表
                    parseBuildings(obj);
                    // totalSize is read only from page 1, and later pages reuse it. If page 1
                    // fails before this point, totalCount keeps its earlier value, which is -1 at
                    // first.
                    if (pageNum == 1 && !obj.isNull("data")) {
                        JSONObject info = obj.getJSONObject("data");
                        totalCount = info.getInt("totalSize");
                    }
                } catch (JSONException e) {
                    // A JSONException here comes from building the JSONObject or reading data and
                    // totalSize; parseBuildings catches its own errors and dismisses loading
                    // itself.
                    DialogHelper.dismissLoading(SelectRoomDialog.this.getContext());
                } finally {
                    // With pageSize 20: totalCount 0 shows "暂无数据". A total of 15, or the initial
                    // -1, fits one page and hides the footer. A total of 45 on page 3 is not above
                    // 60, so "已经是最后一页" shows; on page 2 it is above 40, so the load-more button
                    // shows.
                    if (totalCount == 0) {
                        showEmptyTip("暂无数据");
                    } else if (!(totalCount > pageSize * 1)) {
                        //不超过每页条数
                        hideFooter();
                    } else if (!(totalCount > pageNum * pageSize)) {
                        showEmptyTip("已经是最后一页");
                    } else {
                        showLoadMoreButton();
                    }
                }
            }

            //异常处理
            @Override
            public void onError(RequestError error) {
                super.onError(error);
                listView.onRefreshComplete();
                // Only a failed loadMore is rolled back. If page 2 fails, pageNum returns to 1 and
                // the next loadMore asks for page 2 again; a failed refresh stays on page 1.
                if (!refreshing) {
                    pageNum--;
                    queryParams.put("pageNum", String.valueOf(pageNum));
                }
            }
        };

        //初始化房屋列表回调
        roomCallback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String rs) {
                //房间选择列表
                roomGroupNames.clear();
                roomGroupItems.clear();

                try {
                    // Expects data.rooms to be a list of maps. Every entry of every map becomes
                    // one group, with its key as the group name and its value as the rooms. For
                    // example, [{"1":[...],"2":[...]}] yields groups "1" and "2".
                    Map map = (Map) JsonUtil.fromJsonAuto(rs);
                    Map tmp = (Map) map.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) tmp.get("rooms");
                    if (list != null) {
                        for (Map<String, Object> item : list) {
                            for (Map.Entry<String, Object> key : item.entrySet()) {
                                roomGroupNames.add(key.getKey());
                                roomGroupItems.add(key.getValue());
                            }
                        }
                    }
                    roomAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    roomAdapter.notifyDataSetChanged();
                    TipsToast.showShortError(SelectRoomDialog.this.getContext(), "房间数据加载失败");
                } finally {
                    // Dismisses the loading shown by the building click, on success or failure.
                    DialogHelper.dismissLoading(SelectRoomDialog.this.getContext());
                }
            }
        };

        leftPanel = (LinearLayout) findViewById(R.id.leftLayout);

        dismissButton = (Button) findViewById(R.id.dismissBtn);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides only the room panel; the dialog stays open.
                leftPanel.setVisibility(View.GONE);
                leftPanel.startAnimation(hideAnim);
            }
        });

        roomList = (ExpandableListView) findViewById(R.id.list);
        roomAdapter = new RoomExpandableAdapter(context);
        roomList.setAdapter(roomAdapter);

        roomList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // With no listener a room tap does nothing, not even dismiss.
                if (listener != null) {
                    Map<String, String> item = new HashMap<String, String>();
                    // The result name joins the building name and the room's unitCode, so building
                    // "B1" and unit "101" give "B1-101". value carries roomId, and the building
                    // fields come from the last tapped building.
                    item.put("name", buildingName + "-" + ((Map) roomAdapter.getChild(groupPosition, childPosition)).get("unitCode").toString());
                    item.put("value", ((Map) roomAdapter.getChild(groupPosition, childPosition)).get("roomId").toString());
                    item.put("buildingId", buildingId);
                    item.put("buildname", buildingName);
                    item.put("buildingFloor", buildingFloor);
                    listener.onRoomSelected(item);
                    SelectRoomDialog.this.dismiss();
                }
                return false;
            }
        });

        buildingLoader = new BuildingBo(context);
        buildingAdapter = new HighlightAdapter(context, buildingItems, R.layout.select_building_item_dialog);
        listView.setAdapter(buildingAdapter);
        //设置单选模式
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map to buildingItems at position - 1. A position above the item count, such
                // as 21 with 20 items, returns without loading anything.
                if (buildingItems.size() == 0) {
                    return;
                }
                if (buildingItems.size() < position) {
                    return;
                } else {
                    // The panel slides in only when hidden, so tapping another building just
                    // reloads its rooms.
                    if (leftPanel.getVisibility() == View.GONE) {
                        leftPanel.setVisibility(View.VISIBLE);
                        leftPanel.startAnimation(showAnim);
                    }
                    //获取楼宇对应的房间
                    DialogHelper.showLoading(SelectRoomDialog.this.getContext());

                    buildingAdapter.setSelectedPosition(position - 1);
                    // Invalidated so every row redraws with the new highlight.
                    buildingAdapter.notifyDataSetInvalidated();

                    // parseBuildings stored these values as strings, so toString gives the same
                    // text. They stay set for the room-click handler to read.
                    buildingId = buildingItems.get(position - 1).get("buildingId").toString();
                    buildingFloor = buildingItems.get(position - 1).get("buildingFloor").toString();
                    buildingName = buildingItems.get(position - 1).get("buildingName").toString();
                    if (buildingId != null)
                        buildingLoader.loadBuildingDetail(roomCallback, buildingId);
                    else
                        TipsToast.showShortError(context, "该楼宇数据异常，请联系管理员");
                }
            }
        });

        // Runs last, after both callbacks and the adapter exist, because the response handlers use
        // them.
        loadBuildings();
    }

    //下拉刷新
    public void refresh() {
        // refreshing makes parseBuildings clear the list and keeps onError from rolling back
        // pageNum.
        refreshing = true;
        pageNum = 1;
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        //刷新列表标记
        DataMgr.getInstance().setRefreshList(false);
        loadBuildings();
    }

    //加载更多
    public void loadMore() {
        // refreshing false makes parseBuildings append the new page after the rows already shown.
        refreshing = false;
        pageNum++;
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        loadBuildings();
    }

    public void loadBuildings() {
        // The loading shown here is dismissed in parseBuildings' finally block, or by
        // buildingCallback when the response JSON cannot be parsed.
        DialogHelper.showLoading(this.getContext());
        buildingLoader.searchBuildings(buildingCallback, queryParams);
    }

    //解析楼宇列表
    public void parseBuildings(JSONObject json) {
        // Rows are cleared only on a refresh; pages from loadMore are appended.
        if (refreshing) {
            buildingItems.clear();
        }
        try {
            JSONObject data = json.getJSONObject("data");

            JSONArray list = data.getJSONArray("itemList");

            //只解析一次
            if (DataMgr.getInstance().getUseNatureDC().size() == 0) {
                parseUseNatureOptions(data.getJSONArray("useNatureDC"));
            }

            List<SpinnerItem> loadedOptions = DataMgr.getInstance().getUseNatureDC();
            // The check is by reference, so only a different list object, not changed contents,
            // discards the picker.
            if (loadedOptions != useNatureOptions) {
                // The picker holds the list it was built with, so it is rebuilt on the next click.
                useNatureDialog = null;
            }
            useNatureOptions = loadedOptions;

            // getString throws when a key is missing, which ends the loop; rows added before it
            // stay in the list.
            for (int i = 0; i < list.length(); i++) {
                Map item = new HashMap();
                JSONObject buildingObj = (JSONObject) list.get(i);
                item.put("buildingId", StringUtil.nullToEmpty(buildingObj.getString("buildingId")));
                item.put("buildingFloor", StringUtil.nullToEmpty(buildingObj.getString("buildingFloor")));
                item.put("buildingName", StringUtil.nullToEmpty(buildingObj.getString("buildingName")));
                buildingItems.add(item);
            }

            buildingAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            buildingAdapter.notifyDataSetChanged();
            TipsToast.showShortError(context, "楼宇数据加载失败");
        } finally {
            // Dismisses the loading started by loadBuildings on both paths.
            DialogHelper.dismissLoading(SelectRoomDialog.this.getContext());
        }
    }

    /**
     * Footer state with only the message text visible.
     */
    public void showEmptyTip(String text) {
        footerView.setVisibility(View.VISIBLE);
        loadMoreView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        noDataView.setText(text);
    }

    /**
     * Footer state with the footer and both its children hidden.
     */
    public void hideFooter() {
        footerView.setVisibility(View.GONE);
        loadMoreView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * Footer state with only the load-more button visible, which calls loadMore.
     */
    public void showLoadMoreButton() {
        footerView.setVisibility(View.VISIBLE);
        loadMoreView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    //对接口的服务端数据解析, 使用性质
    public void parseUseNatureOptions(JSONArray arr) {
        // The list always starts with a "请选择" entry of empty value, so picking it sends an empty
        // useNature. Two readable entries give a list of three.
        List<SpinnerItem> roots = new ArrayList<>();
        SpinnerItem root = new SpinnerItem();
        root.setValue("");
        root.setText("请选择");
        roots.add(root);

        if (arr != null && arr.length() > 0) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject json = arr.getJSONObject(i);
                    SpinnerItem item = new SpinnerItem();
                    item.setValue(JsonUtil.getStringOrEmpty(json, "COLUMN_VALUE"));
                    item.setText(JsonUtil.getStringOrEmpty(json, "COLUMN_VALUE_REMARK"));
                    roots.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Stored only when the array has entries; otherwise DataMgr keeps its list and the
            // header-only list is dropped.
            DataMgr.getInstance().setUseNatureDC(roots);
        }
    }

    /**
     * Reads the dialog's roomGroupNames and roomGroupItems directly, so both must be the same
     * length whenever notifyDataSetChanged runs.
     */
    class RoomExpandableAdapter extends BaseExpandableListAdapter {

        private Context context;

        public RoomExpandableAdapter(Context context) {
            this.context = context;
        }

        TextView createItemView() {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 64);
            TextView textView = new TextView(SelectRoomDialog.this.context);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(80, 0, 0, 0);
            //设置文字大小
            textView.setTextSize(20);
            //默认颜色为黑色
            textView.setTextColor(Color.BLACK);

            return textView;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Casts the group's element to a list of room maps; a different shape throws
            // ClassCastException.
            return ((List<Map<String, Object>>) roomGroupItems.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions, which fits hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                // from is static, so this is LayoutInflater.from with the adapter's context. A
                // recycled row is reused and only its text is reset.
                convertView = (SelectRoomDialog.this.getLayoutInflater()).from(context).inflate(R.layout.select_room_item_dialog, null);
            }
            TextView v = (TextView) convertView.findViewById(R.id.roomItem);
            // Shows unitCode; a room map without it throws on toString.
            v.setText(((Map) getChild(groupPosition, childPosition)).get("unitCode").toString());

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return ((List<Map<String, Object>>) roomGroupItems.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return SelectRoomDialog.this.roomGroupNames.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return SelectRoomDialog.this.roomGroupNames.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            if (convertView == null) {
                convertView = (SelectRoomDialog.this.getLayoutInflater()).from(context).inflate(R.layout.select_room_item_dialog, null);
            }
            TextView v = (TextView) convertView.findViewById(R.id.roomItem);
            // Group labels are the key with "L" appended, so group "3" shows as "3L".
            v.setText(getGroup(groupPosition).toString() + "L");

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true keeps child rows enabled, which lets taps reach the
            // OnChildClickListener set in initViews.
            return true;
        }
    }


    /**
     * Receives the keys name, value, buildingId, buildname and buildingFloor, as built in the
     * room-click handler.
     */
    public interface RoomSelectListener {

        void onRoomSelected(Map<String, String> item);
    }

}
