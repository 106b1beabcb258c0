/*
 * Follows the same flow as the sub-add screen but feeds a SubDetailAdapter. initData parses the
 * detail extra, filters data.checks by tagCode against the type extra, and shows the matches with
 * domain and the attachment list. Here attList is read with getJSONArray, so a record without it
 * throws into the catch and no adapter is set. Missing type or detail extras likewise leave the
 * list without an adapter.
 */
package cn.welravia.wisdom.lorritor.module.norrira.activity;

import android.view.View;
import android.widget.ListView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import adapter2.SubDetailAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NorriRaSubDetailActivity extends BaseActivity {

	private BaseTitleView titleView;
	private ListView listView;
	private SubDetailAdapter adapter;

	private String type;
	private String detail;
	private List<JSONObject> checks = new ArrayList<JSONObject>();
	
	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) findViewById(R.id.titleView);
		titleView.setRightButtonVisibility(View.GONE);
		
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void initData() {
		//标题
		if(getIntent().getStringExtra("title")!=null){
			String title = getIntent().getStringExtra("title");
			titleView.setTitletText(title);
		}
		// The title is applied first and on its own; the list is only built when both type and
		// detail arrive.
		if(getIntent().getStringExtra("type")!=null&&getIntent().getStringExtra("detail")!=null){
			type = getIntent().getStringExtra("type");
			detail = getIntent().getStringExtra("detail");
		
		
		JSONObject jso;
        try {
            jso = new JSONObject(detail);
		JSONObject dataObj =jso.getJSONObject("data");
		JSONArray checksList=dataObj.getJSONArray("checks");
		String domain=JsonUtil.getStringOrEmpty(dataObj, "domain");
		// Unlike domain, this key must be present as an array, otherwise the whole list is
		// skipped.
		JSONArray jsonObjArr=dataObj.getJSONArray("attList");
		
		checks = filterByTagCode(checksList,type);
		adapter=new SubDetailAdapter(context, checks,domain,jsonObjArr);
		listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
		}
		
	}
	
	/**
	 * Exact, order-preserving match on tagCode; null input gives an empty list, and non-object
	 * elements are logged and skipped.
	 */
	public  List<JSONObject> filterByTagCode(JSONArray dataList,
            String filterValue)
    {
        List<JSONObject> filteredList = new ArrayList<JSONObject>();
        if (dataList == null||"".equals(dataList))
        {
            return filteredList;
        }
        
        for (int i = 0; i < dataList.length(); i++)
        {
        	JSONObject item;
            try {
                item = dataList.getJSONObject(i);
                if (filterValue.equals(JsonUtil.getStringOrEmpty(item,"tagCode")))
                {
                    filteredList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        	
        }
        
        return filteredList;
    }
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_norrira_sub_detail;
	}

	
}
