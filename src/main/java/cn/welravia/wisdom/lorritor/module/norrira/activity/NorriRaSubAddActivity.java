/*
 * Shows the checks of one category taken from a detail record passed in as JSON. initData reads
 * the title, type and detail extras and parses detail. It keeps the entries of data.checks whose
 * tagCode equals type and hands them, with the optional domain and attachment list, to an
 * ItemAdapter. If type or detail is missing, or parsing throws, no adapter is set and the list
 * stays empty.
 */
package cn.welravia.wisdom.lorritor.module.norrira.activity;

import android.view.View;
import android.widget.ListView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import adapter2.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NorriRaSubAddActivity extends BaseActivity {

	private BaseTitleView titleView;
	private ListView listView;
	private ItemAdapter adapter;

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
		// Both extras are required; with either one absent the method only sets the title.
		if(getIntent().getStringExtra("type")!=null&&getIntent().getStringExtra("detail")!=null){
			type = getIntent().getStringExtra("type");
			detail = getIntent().getStringExtra("detail");
		
		
		JSONObject jso;
        try {
            jso = new JSONObject(detail);
		JSONObject detailOBJ=jso.getJSONObject("data");
		JSONArray checksList=detailOBJ.getJSONArray("checks");
		JSONArray jsonObjArr=null;
		String domain=null;
		// domain and attList are optional here: when absent or JSON null they stay null, and null
		// is passed to the adapter.
		if(!detailOBJ.isNull("domain")){
			domain=JsonUtil.getStringOrEmpty(detailOBJ, "domain");
		}
		// 附件列表
		if(!detailOBJ.isNull("attList")){
			jsonObjArr=detailOBJ.getJSONArray("attList");
			
		}
		
		checks = filterByTagCode(checksList,type);
		adapter=new ItemAdapter(context, checks,domain,jsonObjArr);
		listView.setAdapter(adapter);
		
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		}
		
	}
	
	/**
	 * Keeps, in array order, the objects whose tagCode string equals filterValue exactly; a null
	 * array yields an empty list, and an element that is not an object is logged and skipped.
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
