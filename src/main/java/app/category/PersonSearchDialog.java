/*
 * Lets the user search for people by name within an organization, pick one or more, and get them
 * back through SelectCallback when the footer button is pressed. Each search posts the org id,
 * level and an optional name. Responses are numbered by requestSeq so only the newest one replaces
 * the list, and results of name searches are cached per org and name. Picking a node in the
 * OrgTreeDialog, which is created lazily, switches the org and reloads through loadPersonsByOrg,
 * which serves cached results when present. selectedMap keeps checked people across searches and
 * org switches, keyed by userId,orgId, and each new result list is checked against it.
 */
package app.category;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.http.HttpRequest;
import callback2.UploadTask;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.CustomCheckBox;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSearchText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonSearchDialog extends Dialog {

    private ExpandSearchText searchText;
    /**
     * The current org. The search button and later org switches use it, and it is replaced when a
     * tree node is picked.
     */
    private String orgId;
    private String level;
    private String orgName;
    private SelectCallback callback;
    private LinearLayout loadingLayout;
    private Context context;
    private ArrayList<SpinnerItem> items = new ArrayList<>();
    private Map<String, String> selectedMap = new HashMap<>();
    /**
     * Maps an org id and name to the results of the last search for that name in that org. It is
     * filled only for non-empty names.
     */
    private Map<String, ArrayList<SpinnerItem>> cacheMap = new HashMap<>();
    /**
     * Incremented for every request and every cache hit; a response is applied only if its number
     * still equals this field.
     */
    private int requestSeq;
    private ItemAdapter adapter;
    private ViewHolder holder;
    private ListView listView;
    private TextView titleView;
    /**
     * Created on the first click of the org selector and then kept, so its tree is loaded once,
     * starting from the org id current at that moment.
     */
    private OrgTreeDialog evtaTec;
    private ExpandSelectList orgSelectList;

    public PersonSearchDialog(Context context, String orgId, String level,
                              String orgName, SelectCallback callback) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.orgId = orgId;
        this.level = level;
        this.orgName = orgName;
        this.callback = callback;

        initView();
    }

    public void initView() {
        this.setContentView(R.layout.select_person_org_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText("人员选择");
        loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);

        CustomCheckBox selectAllCheckBox = (CustomCheckBox) this
                .findViewById(R.id.select_all);
        selectAllCheckBox
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        for (final SpinnerItem item : items) {
                            item.setCheck(isChecked);
                            if (isChecked) {
                                selectedMap.put(item.getValue(), item.getText());
                            } else {
                                selectedMap.remove(item.getValue());
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });

        Button btn_cancel = (Button) findViewById(R.id.foot);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonSearchDialog.this.dismiss();
                callback.onSelected(selectedMap);
            }
        });

        searchText = (ExpandSearchText) findViewById(R.id.pName);
        searchText.setLabelViewVisibility(View.GONE);
        searchText.setButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Searches in the currently selected org using the text in the search box.
                loadPersons(orgId, level, searchText.getValue());
            }
        });
        this.listView = (ListView) findViewById(R.id.dialog_list_view);
        this.adapter = new ItemAdapter();
        this.listView.setAdapter(adapter);

        this.orgSelectList = (ExpandSelectList) findViewById(R.id.orgId);
        this.orgSelectList.setValue(orgId);
        this.orgSelectList.setText(orgName);
        this.orgSelectList.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (evtaTec == null) {
                    evtaTec = new OrgTreeDialog(context, orgId, orgName,
                            new TreeNodeListener() {
                                @Override
                                public void listener(TreeMetadata metadata) {
                                    orgSelectList.setText(metadata
                                            .getText());
                                    orgSelectList.setValue(metadata.getFlag());
                                    orgId = metadata.getFlag();
                                    loadPersonsByOrg(metadata.getFlag());
                                }
                            });
                }
                evtaTec.show();
            }
        });

        // The first load runs during construction with whatever the search box holds.
        loadPersons(this.orgId, this.level, this.searchText.getValue());

    }

    /**
     * Sends a person list request. If its response is still the latest, it rebuilds items from
     * data.itemList; the loading view stays shown until a response is handled.
     */
    public void loadPersons(final String orgId, String level, final String name) {

        // Example: two quick searches get seq 1 and 2. If the first one answers last, 1 no longer
        // equals requestSeq and that response is dropped.
        final int seq = ++requestSeq;
        loadingLayout.setVisibility(View.VISIBLE);
        HttpRequest request = new HttpRequest(ApiUrls.personListUrl);
        RequestHelper.addCommonParams(request, this.context);
        request.setParam("level", level);
        request.setParam("orgId", orgId);
        // A null name is left out of the request, while an empty one is still passed to setParam.
        if (name != null) {
            request.setParam("name", name);
        }

        ResponseCallback callback = new ResponseCallback(this.context) {
            @Override
            protected void onSuccess2(String result) {
                // A dropped response leaves the loading view as it is; the newer request or a
                // cache hit hides it.
                if (seq != PersonSearchDialog.this.requestSeq) {
                    return;
                }
                // 解析响应结果
                PersonSearchDialog.this.items.clear();
                try {
                    JSONObject rootJO = new JSONObject(result);
                    JSONArray itemList = rootJO.getJSONObject("data")
                            .getJSONArray("itemList");
                    for (int i = 0; i < itemList.length(); i++) {
                        JSONObject item = (JSONObject) itemList.get(i);
                        // Each entry's value joins userId and orgId with a comma, the same form as
                        // the keys of selectedMap, so the loop below re-checks people chosen in
                        // earlier searches.
                        final SpinnerItem infoItem = new SpinnerItem(
                                JsonUtil.getStringOrEmpty(item, "partyName"),
                                JsonUtil.getStringOrEmpty(item, "userId") + ","
                                        + JsonUtil.getStringOrEmpty(item, "orgId"));
                        for (Map.Entry<String, String> entry : selectedMap
                                .entrySet()) {
                            if (infoItem.getValue().equals(entry.getKey())) {
                                infoItem.setCheck(true);
                                break;
                            }
                        }
                        PersonSearchDialog.this.items.add(infoItem);
                    }
                    // The cache gets its own list but holds the same SpinnerItem objects, so later
                    // check changes on the shown rows also appear in the cached entries.
                    ArrayList<SpinnerItem> lists = new ArrayList<SpinnerItem>();
                    lists.addAll(PersonSearchDialog.this.items);
                    // 按名称查询时，结果按组织存入缓存
                    if (name != null && !"".equals(name)) {
                        // A later switch to this org with the same search text shows these
                        // results without a new request.
                        cacheMap.put(orgId + "," + name, lists);
                    }
                    adapter.notifyDataSetChanged();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    adapter.notifyDataSetChanged();
                    DialogHelper.showMessage(
                            PersonSearchDialog.this.getContext(), "数据解析错误");
                } finally {
                    loadingLayout.setVisibility(View.GONE);
                }

            }
        };

        UploadTask task = new UploadTask(request, callback);
        // Runs on the thread pool instead of AsyncTask's default serial executor, so overlapping
        // requests can finish in any order. Only the response to the latest request replaces items.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads people for a newly picked org. The key is the org id, a comma and the search text, for
     * example 12,Li, and a hit replaces items from the cache without a request. A hit also
     * increments requestSeq, so a response still in flight is dropped instead of overwriting the
     * list. An empty search text never matches, since only non-empty names are cached.
     */
    public void loadPersonsByOrg(String id) {
        String key = id + "," + searchText.getValue();
        if (cacheMap.containsKey(key)) {
            requestSeq++;
            loadingLayout.setVisibility(View.GONE);
            PersonSearchDialog.this.items.clear();
            items.addAll(cacheMap.get(key));
            adapter.notifyDataSetChanged();
        } else {
            loadPersons(id, this.level, searchText.getValue());
        }
    }

    static class ViewHolder {
        TextView nameView;
        CheckBox checkBox;
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.custom_check_box_dialog_list_item, null);
                // The holder field is shared across calls and refers only to the row being bound
                // at the moment.
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.itemName);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.checkButton);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SpinnerItem item = items.get(position);
            holder.nameView.setText(item.getText());
            // The listener is swapped before setChecked, so the state set below is written into
            // selectedMap for this item rather than for the item the recycled row showed before.
            holder.checkBox
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                selectedMap.put(item.getValue(), item.getText());
                                items.get(position).setCheck(isChecked);
                            } else {
                                selectedMap.remove(item.getValue());
                                items.get(position).setCheck(isChecked);
                            }
                        }
                    });
            if (items.get(position).getCheck()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions and change whenever items is rebuilt.
            return position;
        }

    }

    public interface SelectCallback {
        void onSelected(Map<String, String> selectedMap);
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect what the dialog reports.
     */
    public Map<String, String> getSelectedMap() {
        return selectedMap;
    }

    /**
     * Replaces the map the handlers write to, since they read this field on each call; the map
     * must accept puts, because checking a row writes into it. Items already built keep their
     * flags, and responses handled afterwards are checked against the new map.
     */
    public void setSelectedMap(Map<String, String> selectedMap) {
        this.selectedMap = selectedMap;
    }

}
