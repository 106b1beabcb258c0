/*
 * List screen of crowd records built on BaseListActivity. setupList wires a CrowdAdapter to
 * crowdList, and loadData calls CrowdService.searchCrowd with the base class's queryParams and
 * dataLoader. onDataLoaded parses the reply. On a refresh, it replaces the items, stores the level
 * and kind dictionaries in DataMgr (CrowdUpdateActivity reads them there) and fills the filter
 * spinners. Otherwise it appends the items as a further page. The add button opens
 * ResidentSearchActivity.
 */
package cn.welravia.wisdom.lorritor.module.imcrowd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.CrowdResp;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import crowd.CrowdAdapter;
import crowd2.CrowdService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CrowdListActivity extends BaseListActivity {

	private CrowdService crowdRequester;
	private ExpandSpinner levelSpinner;
	private ExpandSpinner kindSpinner;
	/**
	 * Backing list handed to the adapter in setupList.
	 */
	public List<CrowdResp.Crowd> crowdList = new ArrayList<CrowdResp.Crowd>();
	private CrowdAdapter listAdapter;

	@Override
	protected void setupViews() {
		titleBar.setTitletText("重点人群");
	}

	@Override
	protected void setupSearchMenu() {
		footerBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ResidentSearchActivity.class);
				startActivity(intent);

			}
		});
	}

	@Override
	protected void setupList() {
		// setupList creates the service; loadData creates one too if it runs while the field is
		// still null.
		crowdRequester = new CrowdService(context);
		listAdapter = new CrowdAdapter(this, crowdRequester, crowdList);
		listView.setAdapter(listAdapter);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.imcrowd_slidingmenu;
	}

	@Override
	protected void onContentInflated(View content) {
		levelSpinner = (ExpandSpinner) content.findViewById(R.id.crowdLevel);
		kindSpinner = (ExpandSpinner) content.findViewById(R.id.crowdkind);
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		if (crowdRequester == null) {
			crowdRequester = new CrowdService(context);
		}
		// queryParams and dataLoader come from BaseListActivity.
		crowdRequester.searchCrowd(queryParams, dataLoader);
	}
	
	@Override
	protected void initViews() {
		// Starts the first load as soon as the views are ready.
		loadData();
	}

	@Override
	protected void onDataLoaded(JSONObject json) {
		try {
			// Dismissed before parsing, so a parse error still closes the dialog.
			DialogHelper.dismissLoading(context);
			Type type = new TypeToken<CrowdResp>() {
			}.getType();
			CrowdResp resp = new Gson().fromJson(json.toString(), type);
			// isRefresh, from the base class, separates a fresh first page, which replaces the
			// items, from a further page, which is appended.
			if (isRefresh) {
				DataMgr.getInstance().setCrowdLevelDD(resp.getData().getCrowdLevelDD());
				DataMgr.getInstance().setCrowdKindDD(resp.getData().getCrowdKindDD());
				listAdapter.setItems(resp.getData().getItemList());
				fillSpinners(resp.getData());
			} else {
				listAdapter.addItems(resp.getData().getItemList());
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills each spinner only while it has no items, so later refreshes keep the first items and
	 * the current selection. The items come from DataMgr, which onDataLoaded has just updated.
	 */
	private void fillSpinners(CrowdResp.CrowdData crowdData) {
		if (kindSpinner.getSpinnerItemList().size()<=0){
		List<SpinnerItem> spItems = new ArrayList<SpinnerItem>();
		SpinnerItem spinnerItem;
		for (CrowdResp.CrowdKindDD dict : DataMgr.getInstance() .getCrowdKindDD()) {
			spinnerItem = new SpinnerItem();
			spinnerItem.setText(dict.getName());
			spinnerItem.setValue(dict.getValue());
			spItems.add(spinnerItem);
		}
		kindSpinner.populate(spItems, true);
		}
		
		if (levelSpinner.getSpinnerItemList().size()<=0) {
		List<SpinnerItem> spItems1 = new ArrayList<SpinnerItem>();
		SpinnerItem spinnerItem1;
		for (CrowdResp.CrowdLevelDD dict : DataMgr.getInstance() .getCrowdLevelDD()) {
			spinnerItem1 = new SpinnerItem();
			spinnerItem1.setText(dict.getName());
			spinnerItem1.setValue(dict.getValue());
			spItems1.add(spinnerItem1);
		}
		levelSpinner.populate(spItems1, true);
		}
	}

	@Override
	protected void releaseResources() {
		// Cancels the service's pending request when the base class releases resources.
		crowdRequester.cancelTask();
	}

}
