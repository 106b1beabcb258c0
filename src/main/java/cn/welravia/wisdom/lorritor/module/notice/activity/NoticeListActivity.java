/*
 * Lists notices. loadData sends the base class's queryParams through HomeBo, choosing submitForm
 * or queryItems by region, and the base class hands the reply to onDataLoaded. Each itemList entry
 * becomes a map of title, noticeId, publisher and formatted date for MapListAdapter. Tapping a row
 * opens NoticeDetailActivity with that row's noticeId.
 */
package cn.welravia.wisdom.lorritor.module.notice.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.config.AppConstants;

import app.dialog.DialogHelper;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ComDialogSpinner;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import com.alibaba.android.arouter.facade.annotation.Route;

import home.HomeBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：公告列表
 **/
@Route(path = "/NoticeListActivity/cn.welravia.wisdom.lorritor.module.notice.activity.NoticeListActivity")
public class NoticeListActivity extends BaseListActivity {
	private HomeBo noticeRequest;

	private ComDialogSpinner emerExpertSpinner;
	private MapListAdapter noticeAdapter;
	/**
	 * Shared with noticeAdapter: onDataLoaded changes this list in place and then notifies the
	 * adapter.
	 */
	private List<Map<String, String>> noticeList = new ArrayList<>();

	@Override
	protected void setupViews() {
		titleBar.setTitletText("公告列表");
		noticeRequest = new HomeBo(context);
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected void setupList() {
		noticeAdapter = new MapListAdapter(context, noticeList, R.layout.frame_notice_list_item);
		listView.setAdapter(noticeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, NoticeDetailActivity.class);
				// The click position is one ahead of the noticeList index, so tapping position 1
				// opens the first notice in the list.
				intent.putExtra("noticeId",noticeList.get(position - 1).get("noticeId"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.frame_notice_seach_view;
	}

	@Override
	protected void onContentInflated(View rootView) {

		emerExpertSpinner = (ComDialogSpinner) rootView.findViewById(R.id.emer_expet);
		// Spinner entries come from the array_yes_and_no resource.
		emerExpertSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
				R.array.array_yes_and_no));

	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(this.context);
		if (AppConstants.regionJiangxi == AppConstants.Region.NanChang) {
			// Results come back through dataLoader, which the base class supplies.
			noticeRequest.submitForm(dataLoader, queryParams);
		} else {
			noticeRequest.queryItems(dataLoader, queryParams);
		}
	}

	@Override
	protected void initData() {
		loadData();
	}

	@Override
	protected void onDataLoaded(JSONObject jsonObject) {
		DialogHelper.dismissLoading(context);
		// A refresh replaces the rows. Otherwise new rows are appended after the ones already
		// there.
		if(isRefresh){
			noticeList.clear();
		}
		// A null response only closes the loading dialog and leaves the list unchanged.
		if(jsonObject != null){
			JSONArray jsonArray;
			try {
				JSONObject data = jsonObject.getJSONObject("data");
				jsonArray = data.getJSONArray("itemList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					Map<String, String> map = new HashMap<>();
					// All four fields are read with getString, so a missing one throws and ends
					// the loop at that item. Rows added before it stay, and the catch block
					// notifies the adapter.
					map.put("title",obj.getString("noticeTitle"));
					map.put("noticeId",obj.getString("noticeId"));
					// createby gets the "发布者：" label in front, and createdt is turned into display
					// text by DateUtils.formatTimestamp.
					map.put("createby","发布者："+obj.getString("createby"));
					map.put("createdt", DateUtils.formatTimestamp(obj.getString("createdt")));
					noticeList.add(map);
				}
				noticeAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				noticeAdapter.notifyDataSetChanged();
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void releaseResources() {
		// Cancels the pending HomeBo request when the base class releases resources.
		noticeRequest.cancelTask();
	}
}
