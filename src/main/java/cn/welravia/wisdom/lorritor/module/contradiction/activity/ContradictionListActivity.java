/*
 * Lists dispute records and opens the add screen or a help popup from the footer. loadData reads
 * the "type" intent extra; when it is "1", it adds type to queryParams and hides both add buttons,
 * then calls requestData. requestData cancels any earlier FlowEventBo, makes a new one, and
 * submits queryParams with dataLoader. onDataLoaded appends data.itemList to the adapter, clearing
 * it first on a refresh.
 */
package cn.welravia.wisdom.lorritor.module.contradiction.activity;

import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;

import adapter.ContradictionAdapter;

import app.cache2.FlowEventBo;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import widget.HelpPopupWindow;

/**
 * 矛盾纠纷
 */
public class ContradictionListActivity extends BaseListActivity {
  public static ArrayList<HorizontalScrollView> tabViews = new ArrayList<HorizontalScrollView>();
  private FlowEventBo requester;
  private ContradictionAdapter listAdapter;

  private String type;

  @Override
  protected void setupViews() {
    titleBar.setTitletText("矛盾纠纷调处");
  }

  @Override
  protected void setupSearchMenu() {
    footerBar.setLeftButtonVisibility(View.VISIBLE);
    footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new HelpPopupWindow(activity,R.layout.contradiction_help_pop).showNear(activity.findViewById(R.id.content));
      }
    });

    footerBar.setRightButtonVisibility(View.VISIBLE);
    footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens a blank add screen, with no extras passed.
        Intent intent = new Intent(activity, ContradictionAddActivity.class);
        activity.startActivity(intent);
      }
    });
  }

  @Override
  protected void setupList() {
    listAdapter = new ContradictionAdapter(activity);
    listView.setAdapter(listAdapter);
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.fire_search_view;
  }

  @Override
  protected void onContentInflated(View contentView) {
  }

  @Override
  protected void requestData() {
    DialogHelper.showLoading(activity);
    // A new requester is made for each request; the previous one is cancelled first.
    if (requester != null) {
      requester.cancelTask();
    }
    requester = new FlowEventBo(activity);
    requester.submitData(dataLoader, queryParams);
  }

  @Override
  protected void onDataLoaded(JSONObject result) {
    DialogHelper.dismissLoading(activity);
    // On a refresh the old items are cleared before parsing, so a response without data.itemList
    // leaves the list empty. Otherwise new items are appended after the existing ones.
    if (isRefresh) {listAdapter.items.clear();}
    try {
      // Each array entry is cast to JSONObject. Entries are added only after the loop, so a
      // non-object entry throws and nothing from this response is added.
      JSONArray itemList = result.getJSONObject("data").getJSONArray("itemList");
      int length = itemList.length();
      ArrayList<JSONObject> objs = new ArrayList<JSONObject>();
      for (int i = 0; i < length; i++) {
        objs.add((JSONObject) itemList.get(i));
      }
      listAdapter.items.addAll(objs);
      listAdapter.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * type 为 1 时按类型查询并隐藏新增按钮
   */
  @Override
  protected void loadData(){
    type = getIntent().getStringExtra("type");
    if(type != null && "1".equals(type)){
      queryParams.put("type", type);
      titleBar.setRightButtonVisibility(View.GONE);
      footerBar.setRightButtonVisibility(View.GONE);
    }
    requestData();
  }

  @Override
  protected void releaseResources() {
    // Cancels only the latest requester, the one requestData created last.
    requester.cancelTask();
  }
}
