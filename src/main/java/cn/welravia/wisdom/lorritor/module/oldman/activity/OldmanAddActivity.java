/*
 * Searches existing residents before adding an elderly person's record. A keyword goes out through
 * ContactRequestBo.updateRecord as either an ID card number or a name, each time with minAge 60.
 * queryCallback, built in initData, replaces the result list and shows a tip when nothing matched.
 * Choosing a row opens OldmanDetailActivity with that person's id, name, ID card and mobile, while
 * the add button opens PopulationAddActivity. Both routes finish this screen.
 */
package cn.welravia.wisdom.lorritor.module.oldman.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationAddActivity;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import app.contactrequest.ContactRequestBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：老年人信息新增
 **/
public class OldmanAddActivity extends BaseActivity {

    private BaseTitleView titleView;
    private EditText searchEdit;
    private ImageButton searchButton;
    private Button addButton;
    private ListView listView;
    private LinearLayout loadingLayout;
    private LinearLayout tipLayout;

    private MapListAdapter oldmanAdapter;
    /**
     * Rows hold Object values because gender is stored as a drawable id while the other fields are
     * strings.
     */
    private List<Map<String, Object>> oldmanList = new ArrayList<Map<String, Object>>();

    /**
     * Reused across searches. Each search removes the other key, so only one of idCard or name is
     * sent, plus minAge.
     */
    protected Map<String, String> queryParams = new HashMap<String, String>();
    /**
     * Assigned in initData. The click handler reads this field when pressed, not when registered,
     * so the callback must exist before the first search.
     */
    private ResponseCallback queryCallback;
    private ContactRequestBo queryTask;

    @Override
    protected int getLayoutId() {
        return R.layout.woman_add;
    }

    @Override
    protected void initViews() {
        titleView = (BaseTitleView)findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("老年人新增");
        queryTask = new ContactRequestBo(context);
        loadingLayout = (LinearLayout)findViewById(R.id.ct_loading);
        tipLayout = (LinearLayout)findViewById(R.id.tip);
        listView = (ListView)findViewById(R.id.listView);
        searchEdit = (EditText)findViewById(R.id.editTextView);
        searchButton = (ImageButton)findViewById(R.id.searchView);
        addButton = (Button)findViewById(R.id.add);

        //查询按钮
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //收起键盘
                InputMethodManager imm = (InputMethodManager) OldmanAddActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the empty check, so tapping search on blank input
                // still closes it.
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                String keyword = searchEdit.getText().toString().trim();
                // A blank or whitespace-only keyword sends nothing and leaves the list and the
                // loading view as they were.
                if ("".equals(keyword)) {
                    return;
                }
                // A keyword that ValidateUtil accepts as an ID card goes out as idCard, and any
                // name from an earlier search is dropped. Any other keyword goes out as name, and
                // any earlier idCard is dropped.
                if (ValidateUtil.isIdCard(keyword)) {
                    queryParams.remove("name");
                    queryParams.put("idCard", keyword);
                } else {
                    queryParams.remove("idCard");
                    queryParams.put("name", keyword);
                }
                loadingLayout.setVisibility(View.VISIBLE);
                // Every search is limited with minAge "60", whichever key carries the keyword.
                queryParams.put("minAge", "60");
                queryTask.updateRecord(queryParams, queryCallback);
            }
        });

        //手动新增老年人
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(OldmanAddActivity.this.context, PopulationAddActivity.class);
                // Passes isOldmanAdd and isAdd as true. This screen then finishes, so pressing
                // back from the next screen does not return here.
                intent.putExtra("isOldmanAdd", true);
                intent.putExtra("isAdd", true);
                OldmanAddActivity.this.startActivity(intent);
                OldmanAddActivity.this.finish();
            }
        });

        oldmanAdapter = new MapListAdapter(context, oldmanList, R.layout.flowpop_add_item);
        listView.setAdapter(oldmanAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // posi indexes oldmanList directly, with no offset.
            public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
                Intent intent = new Intent(OldmanAddActivity.this.context, OldmanDetailActivity.class);
                intent.putExtra("isAdd", true);
                // The values are cast back to String. These four keys always hold strings produced
                // by nullToEmpty.
                intent.putExtra("ciRsId", (String) oldmanList.get(posi).get("ciRsId"));
                intent.putExtra("name", (String) oldmanList.get(posi).get("name"));
                intent.putExtra("identityCard", (String) oldmanList.get(posi).get("identityCard"));
                intent.putExtra("residentMobile", (String) oldmanList.get(posi).get("residentMobile"));
                OldmanAddActivity.this.startActivity(intent);
                OldmanAddActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        queryCallback = new ResponseCallback(context) {
            protected void onSuccess2(String result) {
                // The list is cleared before parsing, so a failed or empty reply leaves no rows
                // from the previous search.
                loadingLayout.setVisibility(View.GONE);
                oldmanList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("itemList");
                    for (int i = 0, len = array.length(); i < len; i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject jsonObj = (JSONObject)array.get(i);
                        // Every key is read with getString, so a missing one throws and stops the
                        // loop. The adapter then shows only the rows read before it.
                        map.put("name", StringUtil.nullToEmpty(jsonObj.getString("name")));
                        map.put("identityCard", StringUtil.nullToEmpty(jsonObj.getString("identityCard")));
                        map.put("residence", StringUtil.nullToEmpty(jsonObj.getString("residenceAddr")));
                        map.put("residentMobile", StringUtil.nullToEmpty(jsonObj.getString("residentMobile")));
                        map.put("ciRsId", StringUtil.nullToEmpty(jsonObj.getString("ciRsId")));
                        String gender = StringUtil.nullToEmpty(jsonObj.getString("gender"));
                        // Gender matches F or M in either case. Any other value, including empty,
                        // leaves the map with no gender entry.
                        if ("F".equalsIgnoreCase(gender)){
                            map.put("gender", R.drawable.woman_icon);
                        }else if ("M".equalsIgnoreCase(gender)){
                            map.put("gender", R.drawable.man_icon);
                        }
                        oldmanList.add(map);
                    }
                    // The tip shows only when no row was added. If parsing throws, this step is
                    // skipped and the tip keeps its previous state.
                    if (oldmanList.isEmpty()) {
                        tipLayout.setVisibility(View.VISIBLE);
                    } else {
                        tipLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so the adapter refreshes after a successful parse and
                // after a failed one.
                oldmanAdapter.notifyDataSetChanged();
            }
        };
    }
}
