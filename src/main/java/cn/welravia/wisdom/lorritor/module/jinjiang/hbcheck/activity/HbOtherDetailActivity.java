/*
 * Shows, read-only, the stored "other environment" text (tag D_004) taken from a JSON array in the
 * "detailJson" extra. initData stores the string, and loadItem scans the array for the first
 * object whose itemId matches, passing its itemValue to fillField.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;

import org.json.JSONArray;
import org.json.JSONObject;

public class HbOtherDetailActivity extends BaseActivity {
	private BaseTitleView titleView;
	private LinearLayout baseLayout;
	
	/*children*/
	private ExpandText envText;
	private String detailJson;

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) this.findViewById(R.id.titleView);
		titleView.setTitletText("其他环境状况");
		titleView.setRightButtonVisibility(View.GONE);
		baseLayout = (LinearLayout)findViewById(R.id.baseLayout);
		/*find chidren*/
		envText = (ExpandText)baseLayout.findViewWithTag("D_004");
	}

	@Override
	protected void initData() {
		if (getIntent().getStringExtra("detailJson") != null) {
			detailJson = getIntent().getStringExtra("detailJson");
			// Loading happens only when detailJson is present; otherwise the text view keeps
			// whatever the layout gives it.
			loadItem("D_004");
		}
	}	
	
	
	private void loadItem(String itemId) {
		try {
			// A parse error, or an entry that is not an object, lands in the catch, which logs it
			// and leaves the field unset. After the first match the method returns, so later
			// duplicates of the same itemId are ignored.
			JSONArray dataArray = new JSONArray(detailJson);
			for(int i = 0; i < dataArray.length(); i++) {
				JSONObject obj = dataArray.getJSONObject(i);
				if (itemId.equals(JsonUtil.getStringOrEmpty(obj, "itemId"))) {
					fillField(itemId, JsonUtil.getStringOrEmpty(obj, "itemValue"));
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 填充字段
	 * @param itemId
	 * @param itemValue
	 */
	private void fillField(String itemId, String itemValue) {
		if ("D_004".equals(itemId)) {
			envText.setValue(itemValue);
		}
	}
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_jj_hbcheck_other_detail;
	}
}
