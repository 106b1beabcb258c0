/*
 * Shows the visit records of one person, identified by the ciRsId in the intent, using the list
 * framework of BaseListActivity. loadData adds ciRsId and a fixed visitedType to the inherited
 * queryParams and sends them through AttachmentBo.getVisitList with the inherited dataLoader.
 * onDataLoaded turns itemList into display maps for visitAdapter and translates status codes into
 * labels. The add button opens the add screen and row taps open the detail screen. The request
 * object is created on the first load and cancelled both on release and on destroy.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.api2.AttachmentBo;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.module.peoplevisit.activity.VisitAddActivity;
import cn.welravia.wisdom.lorritor.module.peoplevisit.activity.VisitDetailComActivity;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 走访记录列表
 */
public class LxDrugVisitListActivity extends BaseListActivity{
    
    /**
     * Person key read from the intent. It is sent with every list query and passed to the add
     * screen together with gridId.
     */
    private String ciRsId;
    private String gridId;
    private MapListAdapter visitAdapter;
    private List<Map<String, Object>> visitList = new ArrayList<Map<String, Object>>();
    /**
     * Fixed visit-type filter, sent with every query.
     */
    private String visitedType = "001";
    /**
     * Null until the first loadData, which is why both cleanup methods check for null.
     */
    private AttachmentBo visitRequest = null;

    @Override
    protected int getContentLayoutId() {
        return R.layout.lx_drug_searchview;
    }

    @Override
    protected void setupViews() {
        ciRsId = getIntent().getStringExtra("ciRsId");
        gridId = getIntent().getStringExtra("gridId");
        titleBar.setTitletText("走访记录");
        titleBar.setRightButtonVisibility(View.GONE);
        
    }


    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);//添加按钮
        addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both ids come from this screen's own intent, so a new record is tied to the same
				// person.
				Intent intent = new Intent(context, VisitAddActivity.class);
				intent.putExtra("ciRsId", ciRsId);
				intent.putExtra("gridId", gridId);
				startActivity(intent);
			}
			
		});
    }

    @Override
    protected void setupList() {
        
        visitAdapter = new MapListAdapter(context, visitList,
                R.layout.impopulation_visitrecord_item);
        listView.setAdapter(visitAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                //跳转详情
            	Intent intent = new Intent(context, VisitDetailComActivity.class);
            	// Reads visitList at position - 1, so list position 1 maps to the first record.
            	// The visitId stored by onDataLoaded is what the detail screen receives.
            	intent.putExtra("visitId", visitList.get(position-1).get("visitId").toString());
            	startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        // 不需要展示二级菜单
        setSecondaryMenuEnabled(false);
        // The flag is set before the base setup runs, so it is already in place when that setup
        // runs.
        super.initView();
    }

    @Override
    protected void onContentInflated(View view) {

    }


    @Override
    protected void loadData() {
        
        // Only the first call creates the request object; later refreshes and further loads reuse
        // it.
        if(visitRequest==null){
            visitRequest = new AttachmentBo(context);
        }
        // The dialog shown here is closed at the start of onDataLoaded.
        DialogHelper.showLoading(context);
        // Put on every call under the same keys, so repeated loads overwrite these entries instead
        // of adding new ones.
        queryParams.put("ciRsId",ciRsId);
        queryParams.put("visitedType", visitedType);
        visitRequest.getVisitList(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject result) {
        DialogHelper.dismissLoading(context);
        // A refresh replaces the list; any other load appends the new items after the existing
        // ones.
        if (isRefresh) {
            visitList.clear();
        }
  
        try {
            JSONObject datas = result.getJSONObject("data");
            JSONArray arraylist = datas.getJSONArray("itemList");
            for (int i = 0; i < arraylist.length(); i++) {
                Map<String, Object> mapItem = new HashMap<String, Object>();
                JSONObject individualmentorform = (JSONObject) arraylist.get(i);
                mapItem.put("visitId", JsonUtil.getStringOrEmpty(individualmentorform, "visitId"));
                mapItem.put("gridId", JsonUtil.getStringOrEmpty(individualmentorform, "gridId"));
                mapItem.put("visitName", ""+StringUtil.nullToEmpty(individualmentorform.optString("visitName")));
                mapItem.put("visitTimeStr", ""+StringUtil.nullToEmpty(individualmentorform.optString("visitTimeStr")));
                
                // Codes 001, 002 and 003 become their labels. Any other value, including empty, is
                // stored as received.
                String recentState = StringUtil.nullToEmpty(individualmentorform.optString("recentState"));
                if("001".equals(recentState)){
                    recentState = "正常";
                }else if("002".equals(recentState)){
                    recentState = "异常";
                }else if("003".equals(recentState)){
                    recentState = "活动频繁";

                }
                mapItem.put("recentState", recentState);
                mapItem.put("visitFormStr", StringUtil.nullToEmpty(individualmentorform.optString("visitFormStr")));
                mapItem.put("ktypes", StringUtil.nullToEmpty(individualmentorform.optString("ktypes")));
                mapItem.put("visitCause", StringUtil.nullToEmpty(individualmentorform.optString("visitCause")));

                // Codes 0, 1 and 2 become their status labels; other values pass through
                // unchanged.
                String eventStatus = StringUtil.nullToEmpty(individualmentorform.optString("eventStatus"));
                if("0".equals(eventStatus)){
                    eventStatus = "草稿";
                }else if("1".equals(eventStatus)){
                    eventStatus = "已上报";
                }else if("2".equals(eventStatus)){
                    eventStatus = "归档";
                }
                mapItem.put("eventStatus", eventStatus);
                
                // Codes 001, 002 and 003 become the three effect labels; other values are stored
                // unchanged.
                String visitEffect = StringUtil.nullToEmpty(individualmentorform.optString("visitEffect"));
                if("001".equals(visitEffect)){
                    visitEffect = "好";
                }else if("002".equals( visitEffect) ){
                    visitEffect= "中";

                }else if("003".equals( visitEffect)){
                    visitEffect = "差";
                    
                }
                mapItem.put("visitEffect",visitEffect );
                
                mapItem.put("talkContent", StringUtil.nullToEmpty(individualmentorform.optString("talkContent")));
                mapItem.put("remarks", StringUtil.nullToEmpty(individualmentorform.optString("remarks")));
                // The photo URL passes through FileUtils.normalizeUrl before it is stored.
                mapItem.put("visitPhotoUrl", FileUtils.normalizeUrl(StringUtil.nullToEmpty(individualmentorform.optString("visitPhotoUrl"))));
                visitList.add(mapItem);
            }
            visitAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // The adapter is notified even on a parse error, so it shows the cleared list and any
            // items added before the failure.
            visitAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        loadData();
    }
    
    @Override
    protected void releaseResources() {
        // cancelTask is called here and again in onDestroy, so it runs whichever path comes first.
        if (visitRequest != null) {
            visitRequest.cancelTask();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (visitRequest != null) {
            visitRequest.cancelTask();
        }
    }
}
