/*
 * Edits the air-environment section: a yes/no spinner (B_001), a pollution-source spinner (B_002),
 * a photo widget (B_003) and a free-text field (B_004), all found by layout tag. initComponents
 * binds the widgets and fills the spinner options. initData restores earlier items and photo
 * records from the intent. finish gathers everything and reopens HbCheckAddActivity with it. The
 * items, addedPics, deletedPics and lookPics lists carry state from restore to send-back, and
 * lookPics uses the same picId, picName, picUrl and picDomain keys in both directions.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.config.ApiUrls;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HbQiAddActivity extends BaseActivity {
	private BaseTitleView titleView;
	private LinearLayout baseLayout;
	/*children*/
	private ExpandDialogSpinner yesNoSpinner;
	private ExpandDialogSpinner sourceSpinner;
	private ExpandImageShow photoView;
	private ExpandEditText otherInput;
	private String todoType;
	private boolean isFirstShow;
	private String type;
	private List<Map<String,String>> items = new ArrayList<Map<String,String>>();
	private List<String> addedPics = new ArrayList<String>();				//新增图片id
	private List<String> deletedPics = new ArrayList<String>();				//删除图片id
	private List<Map<String,String>> lookPics = new ArrayList<Map<String,String>>();				//查看图片

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) this.findViewById(R.id.titleView);
		titleView.setTitletText("大气环境状况");
		titleView.setRightButtonVisibility(View.GONE);
		
		baseLayout = (LinearLayout)findViewById(R.id.baseLayout);
		/*find chidren*/
		yesNoSpinner = (ExpandDialogSpinner)baseLayout.findViewWithTag("B_001");
		sourceSpinner = (ExpandDialogSpinner)baseLayout.findViewWithTag("B_002");
		photoView = (ExpandImageShow)baseLayout.findViewWithTag("B_003");
		otherInput = (ExpandEditText)baseLayout.findViewWithTag("B_004");
		// Event sequence, business code B_003 and upload URL are set on the photo widget here,
		// before any photo can be added through it.
		photoView.setEventSeq("1");
		photoView.setBusCode("B_003");
		photoView.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
		
		//选项集
		List<SpinnerItem> items1 = new ArrayList<SpinnerItem>();
		// Each option pairs a label with a code, "1" for yes and "2" for no. fillField selects by
		// code, so a restored itemValue must match one of these strings.
		items1.add(new SpinnerItem("是","1"));
		items1.add(new SpinnerItem("否","2"));
		yesNoSpinner.setSpinnerItem(items1);
		
		List<SpinnerItem> items2 = new ArrayList<SpinnerItem>();
		// Codes 1 to 4 here are the same codes that HbQiDetailActivity turns back into these
		// labels.
		items2.add(new SpinnerItem("生活垃圾焚烧","1"));
		items2.add(new SpinnerItem("餐饮油烟","2"));
		items2.add(new SpinnerItem("工业企业排放废气","3"));
		items2.add(new SpinnerItem("其他","4"));
		sourceSpinner.setSpinnerItem(items2);	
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
			lookPics.clear();
			items.addAll((List<Map<String,String>>)getIntent().getSerializableExtra("value"));
			lookPics.addAll((List<Map<String,String>>)getIntent().getSerializableExtra("lookValue"));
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
		if(lookPics!=null&&lookPics.size()>0){
			showPics();
		}
	}
	
	
	/**
	 * Converts each stored picture record into the map shape the photo widget takes. fullPath is
	 * picDomain followed directly by picUrl with no separator added, so domain "D" and url "U"
	 * give "DU". fileId is always "1".
	 */
	private void showPics() {
		if (lookPics.size() > 0) {
			List<Map<String, String>> lookPhotosList = new ArrayList<Map<String, String>>();
			for (int j = 0; j < lookPics.size(); j++) {
				Map<String,String> oldMap = lookPics.get(j);
				Map<String,String> newMap = new HashMap<String,String>();
				
				newMap.put("fullPath", oldMap.get("picDomain") + oldMap.get("picUrl"));
				newMap.put("fileName", oldMap.get("picName"));
				newMap.put("uploadedUrl", oldMap.get("picUrl"));
				newMap.put("domain", oldMap.get("picDomain"));
				newMap.put("id", oldMap.get("picId"));
				newMap.put("fileId", "1");	
				
				lookPhotosList.add(newMap);
			}

			photoView.setImagesFromMaps(lookPhotosList);
		}
	}
	
	/**
	 * 填充字段
	 * @param itemId
	 * @param itemValue
	 */
	private void fillField(String itemId, String itemValue) {
		if ("B_001".equals(itemId)) {
			yesNoSpinner.setSelectedByValue(itemValue);
		} else if ("B_002".equals(itemId)) {
			sourceSpinner.setSelectedByValue(itemValue);
			
		} else if ("B_004".equals(itemId)) {
			otherInput.setValue(itemValue);
		}
	}
	
	@Override
	public void finish() {
		// Values are collected first because the extras below pass the lists as rebuilt by
		// collectValues.
		collectValues();
		
		Intent intent4sheng = new Intent(this.mContext, HbCheckAddActivity.class);
		intent4sheng.putExtra("type", type);
		intent4sheng.putExtra("value", (Serializable)items);
		intent4sheng.putExtra("addPicList", (Serializable)addedPics);			//图片
		intent4sheng.putExtra("delPicList", (Serializable)deletedPics);		
		intent4sheng.putExtra("lookPic", (Serializable)lookPics);	
		intent4sheng.putExtra("isFirstShow", false);
		startActivity(intent4sheng);
		
		super.finish();
	}
	
	/**
	 * 值
	 */
	private void collectValues() {
		items.clear();
		
		// The emptiness test uses getValue(), but the stored value comes from
		// getSelectedItemValue(), a different call.
		if (!"".equals(yesNoSpinner.getValue())) {		
			Map<String,String> map = new HashMap<String,String>();
			map.put("itemId", "B_001");
			map.put("itemValue", yesNoSpinner.getSelectedItemValue());
			map.put("type", "envJJ");							//分类码值
			items.add(map);
		}
		if (!"".equals(sourceSpinner.getValue())) {		
			Map<String,String> map = new HashMap<String,String>();
			map.put("itemId", "B_002");
			map.put("itemValue", sourceSpinner.getSelectedItemValue());
			map.put("type", "envJJ");							//分类码值
			items.add(map);
		}
		// Entries are added only for non-empty fields and always in the order B_001, B_002, B_004.
		if(!"".equals(otherInput.getValue())){
			Map<String,String> map1 = new HashMap<String, String>();
			map1.put("itemId", "B_004");
			map1.put("itemValue", otherInput.getValue());
			map1.put("type", "envJJ");							//分类码值
			items.add(map1);
		}

		// addedPics and lookPics are replaced only while the widget holds photos or has deletions.
		// With neither, the lists from before are sent unchanged.
		if (photoView.getValue().size() > 0 || photoView.getDelValue().size() > 0) {
			addedPics.clear();
			lookPics.clear();
			addedPics.addAll(photoView.getValue());						//图片：新增保存id
			
			
			// The look records are rebuilt from the widget's current images, one map per image,
			// using the keys showPics reads.
			List<ImageFilePo> imageFileList = photoView.getImageFilePath();
			for (ImageFilePo image : imageFileList) {			//图片：查看保存
				Map<String,String> itemMap = new HashMap<String,String>();
				itemMap.put("picId", image.getId());
				itemMap.put("picName", image.getFileName());
				itemMap.put("picUrl", image.getFileUrl());
				itemMap.put("picDomain", image.getDomain());
				
				lookPics.add(itemMap);
			}
		}
		// deletedPics is only appended to and never cleared, so deletions gathered here add to
		// what the list already holds.
		if (photoView.getDelValue().size() > 0) {
			deletedPics.addAll(photoView.getDelValue());			//图片：删除id
		}
	}
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_jj_hbcheck_qi_add;
	}
}
