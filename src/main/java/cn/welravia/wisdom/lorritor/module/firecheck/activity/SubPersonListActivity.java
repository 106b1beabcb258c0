/*
 * Lists staff entries in one of two modes, chosen by the extras read in initData. With cbiId and
 * siteType it queries the server through the base class's request and params, and onDataLoaded
 * fills the adapter. Without them it shows DataMgr's in-memory person list, converted into the
 * same JSONObject rows the adapter uses for server data. A detail extra turns off editing in the
 * adapter.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.View;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailListActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Person;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import app.adapter3.PersonListAdapter;

import app.firecheck.api.FireCheckRequests;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubPersonListActivity extends BaseDetailListActivity {

    private PersonListAdapter adapter;

    private FireCheckRequests fireTask;

    private List<Person> personList = new ArrayList<Person>();

    private String cbiId=null;

    private String siteType=null;

    @Override
    protected void initTitleBar() {
        titleBar.setTitletText("人员配备信息");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void initCountView() {
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected void initRequest() {
        adapter = new PersonListAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // cbiId and siteType are non-null only when initData found both extras.
        if (cbiId!=null && siteType!=null){
            DialogHelper.showLoading(context);
            params.put("cbiId",cbiId);
            params.put("siteType",siteType);
            //查看详情
            if (getIntent().getStringExtra("detail") != null) {
                adapter.setEditable(false);
            }
            //列表加载数据
            fireTask = new FireCheckRequests(this.context);
            fireTask.submitInspection(request, params);
        } else {
            // Local mode: Person objects are serialised to a JSON array and split back into
            // JSONObjects, so the adapter holds the same row type as in server mode; three persons
            // give three rows and a count of 3.
            adapter.items.clear();
            personList = DataMgr.getInstance().getPersonList();
            try {

                JSONArray array =  new JSONArray(JsonUtil.toJson3(personList));
                int len = array.length();
                List<JSONObject> list = new ArrayList<JSONObject>();
                for(int i=0;i<len;i++){
                    list.add((JSONObject)array.get(i));
                }
                adapter.items.addAll(list);
                adapter.notifyDataSetChanged();
                totalSize = len;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If serialisation failed, totalSize still holds its previous value here.
            countView.setListCount(String.valueOf(totalSize));
            DialogHelper.dismissLoading(context);
            listView.stopRefresh();
        }
    }

    @Override
    protected void onDataLoaded(JSONObject jsonObject) {
        // The dialog is closed before parsing, so a parse failure cannot leave it open.
        DialogHelper.dismissLoading(context);
        // Items are cleared only after parsing succeeds, so a malformed response keeps the
        // current list; the exception is logged.
        try {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONArray jsArray = dataObject.getJSONArray("itemList");
            int len = jsArray.length();
            List<JSONObject> list = new ArrayList<JSONObject>();
            for(int i=0;i<len;i++){
                list.add((JSONObject)jsArray.get(i));
            }
            adapter.items.clear();
            adapter.items.addAll(list);
            adapter.notifyDataSetChanged();
            totalSize = len;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initData() {
        if (getIntent().getStringExtra("cbiId") != null && getIntent().getStringExtra("siteType")!=null){
            cbiId = getIntent().getStringExtra("cbiId");
            siteType = getIntent().getStringExtra("siteType");
        }
        // Extras are read before loadData, which uses cbiId and siteType to pick the mode.
        loadData();
    }
}
