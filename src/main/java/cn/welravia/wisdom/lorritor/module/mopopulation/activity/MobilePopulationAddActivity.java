/*
 * Searches existing people by name or ID card and lists the matches, as the first step of adding a
 * mobile-population record. The search button and an optional start-up search both call
 * ContactRequestBo.updateRecord, sharing the params map and the single callback built in initData.
 * The callback rebuilds dataList and refreshes the adapter. When a search finds no rows, it opens
 * SearchNoDataActivity. A tap on a row opens its detail screen. The two add controls open
 * PopulationAddActivity with "isMpopAdd" set and finish this screen.
 */
package cn.welravia.wisdom.lorritor.module.mopopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationAddActivity;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import app.contactrequest.ContactRequestBo;
import http2.ResponseCallback;
import net.RequestError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增流动人口模块
 *
 */
public class MobilePopulationAddActivity extends BaseActivity {

    private ListView listView;
    private EditText searchEdit;
    private ImageButton searchButton;
    private Button addButton;
    private MapListAdapter adapter;
    private ContactRequestBo contactRequestBo;
    /**
     * This field is assigned in initData, and the search button reads it at click time.
     */
    private ResponseCallback callback;
    private LinearLayout loadingLayout, tipView;
    private BaseTitleView titleView;
    private ImageView footerAddView;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * The search button removes one key before setting the other, so each request carries either
     * "name" or "idCard", not both.
     */
    protected Map<String, String> params = new HashMap<String, String>();
    private String name, idCard;
    private RelativeLayout tipLayout;

    @Override
    protected int getMainContentViewId() {
        return R.layout.flowpop_add;
    }

    @Override
    protected void initComponents() {
        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("新增流动人口");
        contactRequestBo = new ContactRequestBo(context);
        loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);
        tipView = (LinearLayout) findViewById(R.id.tip);
        listView = (ListView) findViewById(R.id.listView);
        searchEdit = (EditText) findViewById(R.id.editTextView);
        searchButton = (ImageButton) findViewById(R.id.searchView);
        addButton = (Button) findViewById(R.id.add);
        tipLayout = (RelativeLayout) findViewById(R.id.tipLayout);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ValidateUtil.isName decides the key. Text it accepts is sent as "name"; anything
                // else, including text it rejects, is sent as "idCard".
                String dark = searchEdit.getText().toString();
                tipLayout.setVisibility(View.GONE);
                if (ValidateUtil.isName(dark)) {
                    // 按姓名查询，否则按身份证号查询
                    params.remove("idCard");
                    params.put("name", dark);
                }else{
                    params.remove("name");
                    params.put("idCard", dark);
                }
                loadingLayout.setVisibility(View.VISIBLE);
                // The request reuses the shared callback, which restores the loading view and the
                // button.
                contactRequestBo.updateRecord(params, callback);
                // The button stays disabled until the response, or its failure, enables it again.
                searchButton.setEnabled(false);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button forwards no search text, only the "isMpopAdd" flag.
                Intent intent = new Intent(context, PopulationAddActivity.class);
                intent.putExtra("isMpopAdd", true);
                startActivity(intent);
                finish();
            }
        });
        footerAddView = (ImageView) findViewById(R.id.footerAdd);
        footerAddView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, PopulationAddActivity.class);
                // One of name and idCard is taken from the search text and the other is cleared,
                // so only one is forwarded.
                if (ValidateUtil.isName(searchEdit.getText().toString())) {
                    name = searchEdit.getText().toString();
                    idCard = null;
                } else {
                    idCard = searchEdit.getText().toString();
                    name = null;
                }
                // An empty search text leaves both values null or empty, so neither extra is
                // added.
                if ((name != null) && (!"".equals(name))) {
                    intent.putExtra("name", name);
                }
                if ((idCard != null) && (!"".equals(idCard))) {
                    intent.putExtra("idCard", idCard);
                }
                intent.putExtra("isMpopAdd", true);
                startActivity(intent);
                // Finishing removes this search screen from the back stack.
                finish();
            }
        });
        adapter = new MapListAdapter(context, dataList, R.layout.flowpop_add_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, MobilePopulDetailActivity.class);
                intent.putExtra("isAdd", true);
                // The position indexes dataList directly, with no offset. The ciRsId value is
                // stored as a String in the callback, so the cast matches it.
                intent.putExtra("ciRsId", (String) dataList.get(position).get("ciRsId"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        callback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String string) {
                // The loading view and the button are restored before parsing, so they recover
                // even when parsing throws.
                loadingLayout.setVisibility(View.GONE);
                searchButton.setEnabled(true);
                // Each response replaces the previous results; rows are never appended.
                dataList.clear();
                try {
                    JSONObject json = new JSONObject(string);
                    JSONObject data = json.getJSONObject("data");
                    JSONArray itemList = data.getJSONArray("itemList");
                    for (int i = 0; i < itemList.length(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject itemL = (JSONObject) itemList.get(i);
                        // getString throws when a key is missing. The catch then keeps the rows
                        // built so far and still refreshes the adapter, so a partial list is
                        // shown.
                        map.put("name", StringUtil.nullToEmpty(itemL.getString("name")));
                        map.put("identityCard", StringUtil.nullToEmpty(itemL.getString("identityCard")));
                        map.put("residence", StringUtil.nullToEmpty(itemL.getString("residenceAddr")));
                        map.put("residentMobile", StringUtil.nullToEmpty(itemL.getString("residentMobile")));
                        map.put("ciRsId", StringUtil.nullToEmpty(itemL.getString("ciRsId")));

                        // "F" or "M" in any case maps to a drawable id. Any other value leaves the
                        // row with no "gender" entry.
                        String gender = StringUtil.nullToEmpty(itemL.getString("gender"));
                        // 性别
                        if ("F".equalsIgnoreCase(gender)) {
                            map.put("gender", R.drawable.woman_icon);
                        } else if ("M".equalsIgnoreCase(gender)) {
                            map.put("gender", R.drawable.man_icon);
                        }

                        dataList.add(map);
                    }
                    adapter.notifyDataSetChanged();
                    // Only a successful parse with zero rows opens the no-data screen, passing the
                    // current search text as "dark".
                    if (dataList.size() == 0) {
                        Intent intent = new Intent(MobilePopulationAddActivity.this, SearchNoDataActivity.class);
                        intent.putExtra("dark", searchEdit.getText().toString());
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(RequestError error) {
                loadingLayout.setVisibility(View.GONE);
                searchButton.setEnabled(true);
                // Handling falls to the base class only after the UI has been restored.
                super.onError(error);
            }
        };
        // A "name" extra wins over "idCard", so only one start-up search runs. With neither extra,
        // the tip layout is shown and no request is sent.
        if (getIntent().getStringExtra("name") != null) {
            name = getIntent().getStringExtra("name");
            searchEdit.setText(name);
            params.put("name", getIntent().getStringExtra("name"));
            loadingLayout.setVisibility(View.VISIBLE);
            contactRequestBo.updateRecord(params, callback);
        } else if (getIntent().getStringExtra("idCard") != null) {
            idCard = getIntent().getStringExtra("idCard");
            searchEdit.setText(idCard);
            params.put("idCard", getIntent().getStringExtra("idCard"));
            loadingLayout.setVisibility(View.VISIBLE);
            contactRequestBo.updateRecord(params, callback);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

}
