/*
 * Renders a list of personnel maps as stacked rows in a LinearLayout, each row inflated and filled
 * by FormViewHelper, with a no-data view appended when there are no items. Items come from the
 * constructor or from setItems, and initViews must have run first because both paths write into
 * the views it looks up.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 企业详情-主要人员
 * 
 */
@SuppressLint("ValidFragment")
public class PersonnelFragment extends BaseFragment {

	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	public PersonnelFragment(List<Map<String, Object>> items) {
		this.items = items;
	}

	/* UI */
	LinearLayout personnelLinear;

	// 空数据提示layout
	View noDataView;
	TextView noDataText;

	public void setItems(List<Map<String, Object>> items) {
		// Clearing first stops rows from an earlier render staying above the new ones.
		this.personnelLinear.removeAllViews();
		this.items = items;
		renderItems();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_corpnew_personnel;
	}

	@Override
	protected void initViews(View view) {
		personnelLinear = (LinearLayout) view
				.findViewById(R.id.personnel_linear);
		noDataView = LayoutInflater.from(context).inflate(
				R.layout.list_nodata, null);
		noDataText = (TextView) noDataView
				.findViewById(R.id.list_nodata);
		renderItems();
	}

	public void renderItems() {
		for (int i = 0; i < items.size(); i++) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.linear_personnel, null);
			LinearLayout childLinear = (LinearLayout) view
					.findViewById(R.id.view_child_linear);
			// Every row except the first shows its divider, so there is no separator above the
			// first row.
			if (i != 0) {
				View lineView = view.findViewById(R.id.line);
				lineView.setVisibility(View.VISIBLE);
			}
			FormViewHelper.setValuesFromObjectMap(childLinear, items.get(i));
			personnelLinear.addView(view);
		}
		if (items != null && items.size() > 0) {
			noDataText.setVisibility(View.GONE);
		} else {
			// The single no-data view inflated in initViews is added only here, and setItems
			// clears all children first, so it is not added twice.
			personnelLinear.addView(noDataView);
			noDataText.setVisibility(View.VISIBLE);
		}
	}

}
