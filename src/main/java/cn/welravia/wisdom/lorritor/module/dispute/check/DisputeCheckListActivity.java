/*
 * Lists the dispute mediations waiting for review, using the hooks of BaseListActivity. loadData
 * sends queryParams to loadCheckList together with dataLoader. onDataLoaded turns each returned
 * item into a string map that MapListAdapter binds to a row. Tapping a row opens
 * DisputeCheckDetailActivity with that row's mediationId. isRefresh decides whether a result
 * replaces the rows or is appended to them.
 */
package cn.welravia.wisdom.lorritor.module.dispute.check;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;
import app.dialog.DialogHelper;

import app.dispute.request.DisputeRequestService;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 纠纷审核列表
 */
public class DisputeCheckListActivity extends BaseListActivity {

  // presenter
  private DisputeRequestService presenter;
  // 纠纷集合
  private List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();

  // adapter
  private MapListAdapter adapter;

  @Override
  protected int getContentLayoutId() {
    return R.layout.dispute_check_search_view;
  }

  @Override
  protected void setupViews() {
    titleBar.setTitletText("矛盾纠纷审核");
    presenter = new DisputeRequestService(context);
  }

  @Override
  protected void setupSearchMenu() {
    // 设置按钮组不可见
    addButton.setVisibility(View.GONE);

    footerBar.setVisibility(View.GONE);

  }

  @Override
  protected void setupList() {

    // 初始化adapter
    adapter = new MapListAdapter(context, itemList, R.layout.view_dispute_check_list_item);
    // 设置adapter
    listView.setAdapter(adapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent mIntent = new Intent(context, DisputeCheckDetailActivity.class);
        // One is subtracted from the clicked position before indexing itemList, so position 1
        // reads itemList.get(0); mediationId is the only value passed on.
        mIntent.putExtra("mediationId", itemList.get(position - 1).get("mediationId"));
        startActivity(mIntent);

      }
    });


  }

  @Override
  protected void initData() {
    loadData();
  }


  @Override
  protected void onContentInflated(View view) {


  }

  @Override
  protected void loadData() {
    DialogHelper.showLoading(context);
    // The loading dialog shown here is dismissed in onDataLoaded.
    presenter.loadCheckList(queryParams, dataLoader);
  }



  @Override
  protected void releaseResources() {



  }

  @Override
  protected void onDataLoaded(JSONObject data) {
    DialogHelper.dismissLoading(context);
    // On refresh the old rows are dropped; otherwise the new items are appended after the existing
    // ones.
    if (isRefresh) {
      itemList.clear();
    }
    try {
      // A missing "data" or "itemList" throws and is caught, and the adapter is still notified.
      JSONObject resultObj = data.getJSONObject("data");

      JSONArray array = resultObj.getJSONArray("itemList");
      for (int i = 0; i < array.length(); i++) {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject obj = (JSONObject) array.get(i);

        map.put("mediationId", JsonUtil.getStringOrEmpty(obj, "mediationId"));

        map.put("disputeEventName", JsonUtil.getStringOrEmpty(obj, "disputeEventName"));

        // The row map stores the translated text, so a code of "1" is kept as 待审核 and any other
        // code as an empty string.
        map.put("disputeStatus",
            getDisputeStatusText(JsonUtil.getStringOrEmpty(obj, "disputeStatus")));

        map.put("happenTimeStr", JsonUtil.getStringOrEmpty(obj, "happenTimeStr"));

        itemList.add(map);
      }

      adapter.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
      adapter.notifyDataSetChanged();
    }


  }

  // 纠纷状态转成汉字
  private String getDisputeStatusText(String disputeStatus) {
    String ret = "";
    if ("1".equals(disputeStatus)) {
      ret = "待审核";
    }
    return ret;
  }


}
