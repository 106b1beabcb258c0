/*
 * Shows a dialog that queries people from the server, lists them, and hands the tapped entry to an
 * OnPersonSelectListener. initViews runs from the constructor, wires the views and fires the first
 * query with an empty parameter map. The shared personTask callback parses each response into maps
 * appended to persons, which backs the list adapter. The search button clears persons, stores the
 * typed text under the params key and reuses personTask for a new query. Tapping a row passes that
 * row's map to the listener and closes the dialog.
 */
package person.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.api2.RequestApi;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonSelectDialog extends Dialog implements OnClickListener {

    RequestApi loader;
    static class ViewHolder {
        TextView nameView;
        CheckBox checkBox;
    }

    private EditText searchInput;

    private ImageButton closeButton;

    private TextView titleView;

    private Button searchButton;

    private Context context;

    private ListView personList;

    private ExpandSelectList expandList;

    private MapListAdapter adapter;

    private OnPersonSelectListener listener;

    private Map<String, String> params = new HashMap<String, String>();

    private ResponseCallback personTask;

    private LinearLayout loadingView;

    private List<Map<String, String>> persons = new ArrayList<Map<String, String>>();

    private ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();

    private Map<String, String> selectedParams = new HashMap<String, String>();

    private ViewHolder holder;

    private Map<String, ArrayList<SpinnerItem>> itemMap = new HashMap<String, ArrayList<SpinnerItem>>();

    public PersonSelectDialog(Context context,
            Map<String, String> selectedParams,
            OnPersonSelectListener listener) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        // The caller's map is kept as params rather than in selectedParams, and initViews clears
        // it, so the map passed in is emptied and later receives the search text.
        this.params = selectedParams;
        this.listener = listener;
        initViews();
    }

    public void initViews() {
        this.setContentView(R.layout.impopu_select_person_dialog);

        loader = new RequestApi(context);

        // Clearing before the first queryPersons call makes the initial load run with no filter.
        this.params.clear();

        searchButton = (Button) this.findViewById(R.id.search_btn);
        searchButton.setOnClickListener(this);

        searchInput = (EditText) this.findViewById(R.id.search_params);
        titleView = (TextView) this.findViewById(R.id.dialog_title);
        titleView.setText("人员选择");

        closeButton = (ImageButton) this.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PersonSelectDialog.this.dismiss();
            }
        });

        // One callback instance serves the initial load and every search, and each success appends
        // rows to persons, so the search button has to clear the list first.
        personTask = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                // Reads the person entries from data.itemList into the list
                try {
                    // The loading view is hidden before parsing, so it stays hidden even when the
                    // JSON fails to parse.
                    loadingView.setVisibility(View.GONE);
                    JSONObject obj = new JSONObject(response);
                    JSONArray array = obj.getJSONObject("data")
                            .getJSONArray("itemList");
                    // jo.getString throws JSONException when a key is absent, which ends the loop;
                    // rows added before that entry stay in persons, and the adapter is still
                    // notified below.
                    for (int i = 0; i < array.length(); i++) {
                        Map<String, String> item = new HashMap<String, String>();
                        JSONObject jo = (JSONObject) array.get(i);
                        item.put("CI_RS_ID",
                                StringUtil.nullToEmpty(jo.getString("CI_RS_ID")));
                        item.put("I_IDENTITY_CARD", StringUtil.nullToEmpty(jo
                                .getString("I_IDENTITY_CARD")));
                        item.put("I_NAME",
                                StringUtil.nullToEmpty(jo.getString("I_NAME")));
                        // Any gender value other than M in either case, including an empty one, is
                        // stored as female.
                        if ("M".equalsIgnoreCase(StringUtil.nullToEmpty(jo
                                .getString("I_GENDER")))) {
                            item.put("I_GENDER", "男");
                        }
                        else{
                            item.put("I_GENDER", "女");
                        }
                        // The grid name and id are stored under the SUBDISTRICTNAME and
                        // SUBDISTRICTID keys, so readers of these maps must use those keys rather
                        // than the JSON names.
                        item.put("SUBDISTRICTNAME", StringUtil.nullToEmpty(jo
                                .getString("GRID_NAME")));
                        item.put("SUBDISTRICTID",
                                StringUtil.nullToEmpty(jo.getString("GRID_ID")));
                        item.put("ORG_CODE",
                                StringUtil.nullToEmpty(jo.getString("ORG_CODE")));
                        item.put("RESIDENT_MOBILE", StringUtil.nullToEmpty(jo
                                .getString("RESIDENT_MOBILE")));
                        persons.add(item);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        };

        loader.queryPersons(params, personTask);

        loadingView = (LinearLayout) this.findViewById(R.id.ct_loading);
        loadingView.setVisibility(View.VISIBLE);

        personList = (ListView) this.findViewById(R.id.dialog_list_view);
        adapter = new MapListAdapter(context, persons,
                R.layout.impopu_selectpreson_dialog_list_item);
        personList.setAdapter(adapter);

        personList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The listener receives the same map object held in persons; the name is then
                // copied into the search box before the dialog closes.
                listener.onSelect(persons.get(position));
                searchInput.setText(persons.get(position).get("I_NAME"));
                PersonSelectDialog.this.dismiss();
            }
        });
    }

    /**
     * selectedParams is a separate field from params; the constructor argument never reaches it,
     * and only setSelectedParams replaces it.
     */
    public Map<String, String> getSelectedParams() {
        return selectedParams;
    }

    public void setSelectedParams(Map<String, String> selectedParams) {
        this.selectedParams = selectedParams;
    }

    @Override
    public void onClick(View v) {
        if (R.id.search_btn == v.getId()) {
            persons.clear();
            adapter.notifyDataSetChanged();
            // The typed text goes under the single key params, overwriting the previous search,
            // and an empty box sends an empty string.
            params.put("params", searchInput.getText().toString());
            loadingView.setVisibility(View.VISIBLE);
            {
                loader.queryPersons(params, personTask);
            }
        }
    }

    /**
     * Receives one row map with the keys CI_RS_ID, I_IDENTITY_CARD, I_NAME, I_GENDER,
     * SUBDISTRICTNAME, SUBDISTRICTID, ORG_CODE and RESIDENT_MOBILE.
     */
    public static interface OnPersonSelectListener {
        public void onSelect(Map<String, String> selected);
    }
}
