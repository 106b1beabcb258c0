/*
 * Lets the user edit one free-text "other environment" item (tag D_004) and hands the result back
 * to HbCheckAddActivity. initComponents binds the input by its layout tag. initData restores
 * earlier values from the intent into items and onto the field. finish rebuilds items from the
 * field and launches HbCheckAddActivity with them before closing. The items list is the shared
 * state, and each entry is a map with itemId, itemValue and type keys.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HbOtherAddActivity extends BaseActivity {
	private BaseTitleView titleView;
	private LinearLayout baseLayout;
	/*children*/
	private ExpandEditText envInput;
	private String type;
	private String todoType;
	/**
	 * Holds the item maps both when restoring and when sending back; collectItems clears it first,
	 * so old and new entries are never mixed.
	 */
	private List<Map<String,String>> items = new ArrayList<Map<String,String>>();
	private boolean isFirstShow;

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) this.findViewById(R.id.titleView);
		titleView.setTitletText("其他环境状况");
		titleView.setRightButtonVisibility(View.GONE);
		
		baseLayout = (LinearLayout)findViewById(R.id.baseLayout);
		/*find chidren*/
		envInput = (ExpandEditText)baseLayout.findViewWithTag("D_004");
	}

	@Override
	protected void initData() {
		if (getIntent().getStringExtra("type") != null) {
			type = getIntent().getStringExtra("type");
		}
		if (getIntent().getStringExtra("todoType") != null) {
			todoType = getIntent().getStringExtra("todoType");
		}
		isFirstShow = getIntent().getBooleanExtra("isFirstShow", true);
		if(!("check".equals(todoType)&&isFirstShow)){
			items.clear();
			items.addAll((List<Map<String,String>>)getIntent().getSerializableExtra("value"));
			loadItems();
		}
	}	
	
	private void loadItems() {
		if(items!=null&&items.size()>0){
			for (int i = 0; i < items.size(); i++) {
				Map<String , String> map = items.get(i);
				fillField(map.get("itemId"), map.get("itemValue"));
			}
		}
	}
	
	/**
	 * 填充字段
	 * @param itemId
	 * @param itemValue
	 */
	private void fillField(String itemId, String itemValue) {
		if ("D_004".equals(itemId)) {
			envInput.setValue(itemValue);
		}
	}
	
	@Override
	public void finish() {
		// Collection has to come before the intent is built, because the intent carries items as
		// rebuilt here.
		collectItems();
		
		Intent intent4sheng = new Intent(this.mContext, HbCheckAddActivity.class);	
		intent4sheng.putExtra("type", type);
		intent4sheng.putExtra("value", (Serializable)items);
		intent4sheng.putExtra("isFirstShow", false);
		startActivity(intent4sheng);
		
		super.finish();
	}
	
	/**
	 * 填充
	 */
	private void collectItems() {
		items.clear();

		// An entry is added only for non-empty text, so clearing the field sends back an empty
		// list rather than an empty value.
		if (!"".equals(envInput.getValue())) {		
			Map<String,String> map = new HashMap<String,String>();
			map.put("itemId", "D_004");
			map.put("itemValue", envInput.getValue());
			map.put("type", "envJJ");							//分类码值
			items.add(map);
		}
	}
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_jj_hbcheck_other_add;
	}
}
