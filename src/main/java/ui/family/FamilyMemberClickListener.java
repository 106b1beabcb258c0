/*
 * Handles taps on the family member list according to the adapter's mode. In detail mode it opens
 * PopulationDetailActivity with the tapped item's identifiers. In any other mode it toggles a
 * single selection, keeping at most one item in adapter.selectedItems. It shows a check mark on
 * the chosen row and remembers its position so the previous row's mark can be cleared later.
 */
package ui.family;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.LogUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭和成员列表点击事件
 */
public class FamilyMemberClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Position of the currently selected item, used to find its row again. It is updated only on
	 * selection, not on deselection.
	 */
	public int selectedPosition;
	public Context context;
	public FamilyMemberAdapter adapter;

	public FamilyMemberClickListener(Context context,
			FamilyMemberAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.debug("familyMemItemClick:" + position);
		// The mode must be non-null, or this call throws.
		if (adapter.mode.equals(FamilyMemberAdapter.DETAIL_MODE)) {
			Intent intent = new Intent(context, PopulationDetailActivity.class);
			// The cast assumes every item in dataList is a JSONObject.
			JSONObject item = (JSONObject) adapter.dataList.get(position);
			String ci_rs_id = null;
			// A missing or JSON-null ciRsId is passed on as a null extra.
			if (!item.isNull("ciRsId")) {
				try {
					ci_rs_id = item.getString("ciRsId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			intent.putExtra("ciRsId", ci_rs_id);
			intent.putExtra("orgCode", JsonUtil.getStringOrEmpty(item, "orgCode"));
			intent.putExtra("familySn", JsonUtil.getStringOrEmpty(item, "familySn"));
			intent.putExtra("familyId", JsonUtil.getStringOrEmpty(item, "familyId"));
			context.startActivity(intent);
		} else {
			// 限制只能选一个，把之前选择的去除
			if (adapter.selectedItems.size() < 1) {
				view.findViewById(R.id.family_select_check).setVisibility(
						View.VISIBLE);
				adapter.selectedItems.add(adapter.dataList.get(position));
				selectedPosition = position;
			} else if (adapter.selectedItems.size() == 1) {
				// The check is hidden first, then shown again below if a different item was
				// tapped.
				view.findViewById(R.id.family_select_check).setVisibility(
						View.GONE);
				// JSONObject does not override equals, so this matches the same object instance.
				if (adapter.selectedItems.contains(adapter.dataList.get(position))) {
					adapter.selectedItems.remove(adapter.dataList
							.get(position));
					view.findViewById(R.id.family_select_check)
							.setVisibility(View.GONE);
				} else {
					adapter.selectedItems.clear();
					// child views are indexed from the first visible row
					View selectedView = parent.getChildAt(selectedPosition
							- parent.getFirstVisiblePosition());
					// Child views exist only for visible rows. For example, selectedPosition 7
					// with first visible 5 gives child 2. A row scrolled off screen returns null
					// and is skipped.
					if (selectedView != null) {
						selectedView.findViewById(R.id.family_select_check)
								.setVisibility(View.GONE);
					}
					view.findViewById(R.id.family_select_check)
							.setVisibility(View.VISIBLE);
					adapter.selectedItems.add(adapter.dataList
							.get(position));
					selectedPosition = position;
				}
			}
		}
	}
}
