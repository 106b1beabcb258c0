/*
 * Shows the saved air-environment answers read-only. Items B_001, B_002 and B_004 come from the
 * "detailJson" array. Photos for B_003 come from the "attrDetail" array, joined to the "domain"
 * extra. Coded answers are turned back into the labels used on the edit screen.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HbQiDetailActivity extends BaseActivity {
	private BaseTitleView titleView;
	private LinearLayout baseLayout;
	private String detailJson;
	private String domain;
	private String attrDetail;
	
	private ExpandText yesNoText;
	private ExpandText sourceText;
	private ExpandImageShow photoView;
	private ExpandText otherText;

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) this.findViewById(R.id.titleView);
		titleView.setTitletText("大气环境状况");
		titleView.setRightButtonVisibility(View.GONE);
		baseLayout = (LinearLayout)findViewById(R.id.baseLayout);
		/*find chidren*/
		yesNoText = (ExpandText)baseLayout.findViewWithTag("B_001");
		sourceText = (ExpandText)baseLayout.findViewWithTag("B_002");
		photoView = (ExpandImageShow)baseLayout.findViewWithTag("B_003");
		// Hiding the add button leaves the photo widget for display only.
		photoView.setAddBtnVisibility(View.GONE);
		otherText = (ExpandText)baseLayout.findViewWithTag("B_004");
		
	}

	@Override
	protected void initData() {
		if (getIntent().getStringExtra("detailJson") != null) {
			detailJson = getIntent().getStringExtra("detailJson");
			// Each loadItem call parses detailJson again and stops at the first object with the
			// requested itemId.
			loadItem("B_001");
			loadItem("B_002");
			loadItem("B_004");
			// domain and attrDetail are read, and photos shown, only when detailJson is present.
			domain = getIntent().getStringExtra("domain");
			attrDetail = getIntent().getStringExtra("attrDetail");
			showPhotos();
		}
	}			
	
	private void showPhotos(){
		try {
			JSONArray dataArray = new JSONArray(attrDetail);
			if (dataArray.length() > 0) {
				List<String> path = new ArrayList<String>();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject obj = dataArray.getJSONObject(i);
					// Only entries whose busCode is B_003 and whose attPath is non-empty are kept.
					// The path is domain, a slash, then attPath, so domain "D" and attPath "p.jpg"
					// give "D/p.jpg".
					if ("B_003".equals(JsonUtil.getStringOrEmpty(obj, "busCode")) && !"".equals(JsonUtil.getStringOrEmpty(obj, "attPath"))) {
						path.add(domain + "/" + JsonUtil.getStringOrEmpty(obj, "attPath"));
					}
				}
				if(path.size()>0){
					photoView.showImagePaths(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadItem(String itemId) {
		try {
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
		if ("B_001".equals(itemId)) {
			// Only "1" shows 是; "2", an empty value or any other code shows 否.
			yesNoText.setValue("1".equals(itemValue)?"是":"否");
		} else if ("B_002".equals(itemId)) {
			sourceText.setValue(sourcrFormat(itemValue));
		} else if ("B_004".equals(itemId)) {
			otherText.setValue(itemValue);
		}
	}
	
	/**
	 * Maps source codes 1 to 4 to the same labels as the edit screen's spinner; an unknown or null
	 * code yields an empty string.
	 */
	private String sourcrFormat(String value){
		String sourceValue = "";
		if("1".equals(value)){
			sourceValue = "生活垃圾焚烧";
		}else if("2".equals(value)){
			sourceValue = "餐饮油烟";
		}else if("3".equals(value)){
			sourceValue = "工业企业排放废气";
		}else if("4".equals(value)){
			sourceValue = "其他";
		}
		
		return sourceValue;
	}
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_jj_hbcheck_qi_detail;
	}
}
