/*
 * Full-screen dialog that searches buildings by name and use nature, pages through the results and
 * hands the tapped building to an OnRoomSelectedListener. initView wires the views and callbacks
 * and ends with a first loadData. The search button and pull-to-refresh go through refreshData,
 * and the footer's "more" link goes through loadNextPage. queryParams is the shared request state
 * that these paths change before each request. loadCallback feeds each response to parseResponse,
 * which fills roomList and reloads the use-nature picker items, then sets the footer from
 * totalSize, pageNum and pageSize.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter4.HighlightAdapter;
import building.request.BuildingBo;
import net.RequestError;
import callback2.ResultCallback;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomSelectDialog extends Dialog {
    private TextView titleView;
    private EditText buildingNameInput;
    private TextView useNatureSpinner;
    private Button searchButton;
    private PullToRefreshListView listView;
    private HighlightAdapter adapter;
    private View footerView;
    private TextView moreView;
    private TextView noDataView;

    private BuildingBo dataService;
    private ResultCallback refreshCallback;
    private ResultCallback loadCallback;
    private OnRoomSelectedListener listener;
    private List<Map<String, Object>> roomList;

    /**
     * When true, the next parsed response replaces roomList; when false, its rows are appended
     * after the rows already shown.
     */
    private boolean firstPage = true;
    private int pageNum = 1;
    private int pageSize = 20;
    private Map<String, String> queryParams = new HashMap<String, String>();
    /**
     * Stays -1 until a page-1 response carries data.totalSize. Later pages do not change it.
     */
    private int totalSize = -1;

    private Context context;

    private List<String> names;
    private List<Object> extraItems;

    private String extraLabel;
    private String roomLabel;
    private String gridId;

    private List<SpinnerItem> useNatureItems = new ArrayList<SpinnerItem>();
    private Dialog useNatureDialog;
    private String useNature;
    /**
     * Controls only whether the reset button is visible; its click handler is attached either way.
     */
    private boolean showReset = false;

    /**
     * The map carries buildingId, buildingName, buildingAddress and gridName for a chosen row, or
     * is empty when reset is tapped.
     */
    public interface OnRoomSelectedListener {
        void onSelected(Map<String, String> item);
    }

    /**
     * gridId stays null with this constructor and with the showReset one.
     */
    public RoomSelectDialog(Context context, OnRoomSelectedListener listener) {
        super(context, R.style.FullDialogStyle);

        this.roomList = new ArrayList<Map<String, Object>>();
        this.names = new ArrayList<String>();
        this.extraItems = new ArrayList<Object>();

        this.context = context;
        this.listener = listener;

        initView();
    }

    public RoomSelectDialog(Context context, OnRoomSelectedListener listener,String gridId) {
        super(context, R.style.FullDialogStyle);

        this.roomList = new ArrayList<Map<String, Object>>();
        this.names = new ArrayList<String>();
        this.extraItems = new ArrayList<Object>();

        this.context = context;
        this.gridId = gridId;
        this.listener = listener;

        initView();
    }

    public RoomSelectDialog(Context context, OnRoomSelectedListener listener, boolean showReset) {
        super(context, R.style.FullDialogStyle);

        this.roomList = new ArrayList<Map<String, Object>>();
        this.names = new ArrayList<String>();
        this.extraItems = new ArrayList<Object>();

        this.context = context;
        this.listener = listener;
        this.showReset = showReset;

        initView();
    }

    public void initView() {
        setContentView(R.layout.select_room_dialog);

        this.titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText("所属房屋");

        // The paging keys must be in queryParams before the first loadData at the end of initView
        // sends them.
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        // Only an empty gridId is left out of the query.
        if(!"".equals(gridId)){
            queryParams.put("gridId",gridId);
        }

        Button closeButton = (Button) findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Button resetButton = (Button) findViewById(R.id.dialog_reset);
        if (showReset) {
            resetButton.setVisibility(View.VISIBLE);
        }
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset reports an empty map instead of a building, then closes the dialog.
                Map<String, String> item = new HashMap<String, String>();
                listener.onSelected(item);
                dismiss();
            }
        });

        buildingNameInput = (EditText) findViewById(R.id.buildingName);

        useNatureSpinner = (TextView) findViewById(R.id.spinnerView);
        useNatureSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is built on a tap from the useNatureItems list held at that moment.
                // parseResponse drops a built picker, so the next tap rebuilds it from the
                // current list.
                if (useNatureDialog == null) {
                    useNatureDialog = new ListPickerDialog(context,
                            "使用性质", useNatureItems,
                            new ListPickerDialog.SelectListener() {
                                @Override
                                public void onSelected(SpinnerItem item) {
                                    useNatureSpinner.setText(item.getText());
                                    useNature = item.getValue();
                                }
                            });
                }
                DialogHelper.showDialog(context, useNatureDialog);
            }
        });

        searchButton = (Button) findViewById(R.id.search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the current name text and the picked use nature into the query. useNature
                // stays null until an item is picked. The highlighted row is cleared before the
                // list reloads from page 1.
                queryParams.put("buildingName", buildingNameInput.getText().toString());
                queryParams.put("useNature", useNature);
                adapter.setSelectedPosition(-1);
                refreshData();
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // The footer is inflated without a parent and stays hidden until the first response
        // decides which state it shows.
        footerView = getLayoutInflater().inflate(
                R.layout.list_footer_view, null);
        footerView.setVisibility(View.GONE);
        moreView = (TextView) footerView.findViewById(R.id.list_more);

        noDataView = (TextView) footerView.findViewById(R.id.list_nodata);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        listView.addFooterView(footerView);

        // One callback serves both page 1 and later pages; firstPage and pageNum tell it which
        // kind of request just returned.
        loadCallback = new ResponseCallback(context) {

            @Override
            public void onSuccess2(String t) {
                try {
                    // The refresh indicator is stopped before parsing, so it stops even when the
                    // JSON is malformed.
                    listView.onRefreshComplete();
                    JSONObject jsonObject = new JSONObject(t);
                    parseResponse(jsonObject);
                    if (pageNum == 1) { //如果是首页，保存总条数用来判断是否要隐藏footer
                        if (!jsonObject.isNull("data")) {
                            jsonObject = jsonObject.getJSONObject("data");
                            totalSize = jsonObject.getInt("totalSize");
                        }
                    }
                } catch (JSONException e) {
                    // 解析失败时仍在finally中更新footer
                } finally {
                    DialogHelper.dismissLoading(context);

                    // Example with pageSize 20: a totalSize of 0 shows the empty message and 15
                    // hides the footer. For 45 with pageNum 2, 45 > 40 shows "more"; with pageNum
                    // 3, 45 <= 60 shows the last-page message. A totalSize still at -1 counts as
                    // <= 20, so the footer is hidden.
                    if (totalSize == 0) {
                        showNoDataMessage("暂无数据");
                    } else if (totalSize <= pageSize * 1) {
                        hideFooter();
                    } else if (totalSize <= pageNum * pageSize) {
                        showNoDataMessage("已经是最后一页");
                    } else {
                        showLoadMore();
                    }
                }
            }

            @Override
            public void onError(RequestError error) {
                // A failed next-page request undoes loadNextPage's increment, so tapping "more"
                // again asks for the same page.
                super.onError(error);
                listView.onRefreshComplete();
                if (!firstPage) {
                    pageNum--;
                    queryParams.put("pageNum", String.valueOf(pageNum));
                }
            }
        };

        dataService = new BuildingBo(context);
        adapter = new HighlightAdapter(context, roomList, R.layout.select_coraddr_building_item_dialog);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (roomList.size() == 0) {
                    return;
                }
                // List positions run one ahead of roomList indexes: the row at position p reads
                // roomList[p - 1]. A position past the list size is ignored.
                if (roomList.size() < position) {
                    return;
                }
                Map<String, String> item = new HashMap<String, String>();
                // The casts hold because parseResponse stores Strings under these four keys.
                item.put("buildingId", (String) roomList.get(position - 1).get("buildingId"));
                item.put("buildingName", (String) roomList.get(position - 1).get("buildingName"));
                item.put("buildingAddress", (String) roomList.get(position - 1).get("buildingAddress"));
                item.put("gridName", (String) roomList.get(position - 1).get("gridName"));

                listener.onSelected(item);
                dismiss();
            }
        });

        loadData();
    }

    /**
     * Goes back to page 1 in replace mode before sending the query. It also clears DataMgr's
     * refresh-list flag.
     */
    public void refreshData() {
        firstPage = true;

        pageNum = 1;
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        DataMgr.getInstance().setRefreshList(false);
        loadData();
    }

    /**
     * Switches to append mode and asks for the next page. onError rolls pageNum back if this
     * request fails.
     */
    public void loadNextPage() {
        firstPage = false;
        pageNum++;
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("pageSize", String.valueOf(pageSize));
        loadData();
    }

    public void loadData() {
        // The loading indicator is posted to the UI thread through the search button. The request
        // itself is sent at once with whatever queryParams holds now.
        searchButton.post(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showLoading(context);
            }
        });

        dataService.searchBuildings(loadCallback, queryParams);
    }

    /**
     * Clears the list only in first-page mode. Any exception stops the loop but keeps the rows
     * added so far and still refreshes the adapter. The loading indicator is dismissed here and
     * again in loadCallback's finally block.
     */
    public void parseResponse(JSONObject t) {
        if (firstPage) {
            roomList.clear();
        }

        try {
            JSONObject data = t.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("itemList");
            // The dictionary is parsed from the response only while DataManager's copy is empty.
            // The picker items always come from DataManager.
            if (DataManager.getInstance().getUseNatureDC().size() == 0) {
                DataManager.getInstance().setUseNatureDC(DictListUtils.parseItemsFromObject(data, "useNatureDC"));
            }
            useNatureItems = DataManager.getInstance().getUseNatureDC();
            // Dropping the built picker makes the next tap on the spinner rebuild it from the
            // items just read.
            useNatureDialog = null;

            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                // JSONObject.getString throws when a key is missing, which abandons the rest of
                // this page through the catch below.
                item.put("buildingId", StringUtil.nullToEmpty(jsonObject.getString("buildingId")));
                item.put("buildingName", StringUtil.nullToEmpty(jsonObject.getString("buildingName")));
                item.put("buildingAddress", StringUtil.nullToEmpty(jsonObject.getString("buildingAddress")));
                item.put("gridName", StringUtil.nullToEmpty(jsonObject.getString("gridName")));
                // Stores the display text for the row's useNature code, looked up in the shared
                // dictionary.
                putOptionalDict(item, "useNature", jsonObject, DataManager.getInstance().getUseNatureDC());
                roomList.add(item);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        } finally {
            DialogHelper.dismissLoading(getContext());
        }
    }

    /**
     * Leaves the key out of the map when there is no JSON or the dictionary is empty. Otherwise it
     * stores the text matching the code read from json, and swallows any exception from the
     * lookup.
     */
    private void putOptionalDict(Map<String, Object> map, String key,
                                 JSONObject json, List<SpinnerItem> items) {
        if (json == null || items.size() <= 0) {
            return;
        }

        try {
            String value = JsonUtil.getStringOrEmpty(json, key);
            String text = DictListUtils.findTextByValue(items, value);
            map.put(key, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The footer has three states: a message with no "more" link (here), fully hidden
     * (hideFooter), and the "more" link alone (showLoadMore).
     */
    public void showNoDataMessage(String msg) {
        noDataView.setVisibility(View.VISIBLE);
        noDataView.setText(msg);
        moreView.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    public void hideFooter() {
        footerView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    public void showLoadMore() {
        footerView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }
}
