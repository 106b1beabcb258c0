/*
 * Fills one list row for each sub-step JSON object: a 1-based sequence number, the type and title,
 * then up to three check items read from keys ending in 1, 2 and 3. getView hands items 1 and 2 to
 * renderItemField, which append into one shared container, and item 3 to renderAfterText. Only
 * item 1 gets the inspection photo strip. Photos are found by business code in the shared
 * attachments array and shown as attPathPrefix plus the attachment's path.
 */
package adapter2;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子步骤详情适配器
 */
public class SubDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts as an empty list, so the context-only constructor reports zero rows. The other
	 * constructors store the caller's list itself, so getCount and getView read whatever that list
	 * holds at the time.
	 */
	private List<JSONObject> items = new ArrayList<JSONObject>();
	/**
	 * Attachment objects matched by their busCode. It is null with the first two constructors, and
	 * then the lookups skip their loops, so no photo is shown.
	 */
	private JSONArray attachments;
	/**
	 * Prepended as-is to each attachment's attPath to build the path handed to ExpandImageShow.
	 */
	private String attPathPrefix;
	
	public SubDetailAdapter(Context context) {
		this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
	
	public SubDetailAdapter(Context context, List<JSONObject> items) {
		this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }
	
	public SubDetailAdapter(Context context, List<JSONObject> items, String attPathPrefix, JSONArray attachments) {
		this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.attPathPrefix = attPathPrefix;
        this.attachments = attachments;
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so a row's id changes whenever items are inserted or
		// removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and a reused convertView still holds the content of the row it last
		// showed. That is why the check-item views, image lists and visibilities below are reset
		// for every row, not only set when data is present.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.activity_norrira_sub_detail_item, null);
		}
		ExpandText xhText = (ExpandText)convertView.findViewById(R.id.xhText);
		ExpandText type = (ExpandText)convertView.findViewById(R.id.type);
		ExpandText title = (ExpandText)convertView.findViewById(R.id.title);
		LinearLayout item1 = (LinearLayout)convertView.findViewById(R.id.item1);
		ExpandImageShow lookShow = (ExpandImageShow)convertView.findViewById(R.id.lookShow);
		ExpandImageShow afterShow = (ExpandImageShow)convertView.findViewById(R.id.afterShow);
		LinearLayout afterTextLayout = (LinearLayout)convertView.findViewById(R.id.afterTextLayout);
		// Drops the option and text views appended for the previous row. Without this, radio and
		// checkbox rows would stack up each time the view is reused.
		item1.removeAllViews();
		
		JSONObject item = items.get(position);
		// The shown number is the position plus one, e.g. position 0 shows "1".
		xhText.setValue((position+1)+"");
		type.setValue(JsonUtil.getStringOrEmpty(item, "type"));
		title.setValue(JsonUtil.getStringOrEmpty(item, "title"));
		
		// Each type is matched against radio, checkbox or textarea. Any other value, including an
		// empty one, adds no views for that item.
		String itemType1 = JsonUtil.getStringOrEmpty(item, "itemType1");//检查项1类型
		String itemType2 = JsonUtil.getStringOrEmpty(item, "itemType2");//检查项2类型
		String itemType3 = JsonUtil.getStringOrEmpty(item, "itemType3");//检查项3类型
	
		//检查项1的详情
		renderItemField(item, itemType1, "1", item1, lookShow);
		//检查项2的详情
		renderItemField(item, itemType2, "2", item1, null);
		//检查项3的详情
		renderAfterText(item, itemType3, afterShow, afterTextLayout);
		
		return convertView;
		
	}
	
	/**
	 * Appends the options or text of check item num ("1" or "2") to item1, and refreshes the
	 * item-1 photo when lookShow is non-null. All of this sits in one try block. If itemKeys plus
	 * num is missing or is not an array, getJSONArray throws, and nothing for this item is drawn,
	 * the photo included. The exception is only printed.
	 */
	private void renderItemField(JSONObject item, String itemType, String num,
			LinearLayout item1, ExpandImageShow lookShow) {
		try{
			String checkItemId = JsonUtil.getStringOrEmpty(item, "checkItemId");//检查项ID
			JSONArray itemKeys = item.getJSONArray("itemKeys"+num);
			String checkItemValue = JsonUtil.getStringOrEmpty(item, "checkItemValue"+num);
			
			// Radio and checkbox differ only in the row layout they inflate. Both use the same
			// comma-split match, so a stored value with several parts marks several radio keys
			// too.
			if("radio".equals(itemType)){//单选
				for(int k = 0; k < itemKeys.length(); k++){
					LinearLayout radioItem = (LinearLayout)inflater.inflate(R.layout.view_norrira_radio_item, null);
					JSONObject oKey = itemKeys.getJSONObject(k);
					
					TextView radioValue = (TextView)radioItem.findViewById(R.id.radioValue);
					TextView radioText = (TextView)radioItem.findViewById(R.id.radioText);
					ImageView checkIcon = (ImageView)radioItem.findViewById(R.id.checkIcon);
					radioValue.setText(JsonUtil.getStringOrEmpty(oKey, "value"));
					radioText.setText(JsonUtil.getStringOrEmpty(oKey, "name"));
					// The stored value is split on commas, so every key whose value equals one of
					// its parts is marked. With a stored value of "1,3", keys "1"
					// and "3" are selected.
					if(containsValue(checkItemValue, JsonUtil.getStringOrEmpty(oKey, "value"))){
						checkIcon.setSelected(true);
					}else{
						checkIcon.setSelected(false);
					}
					item1.addView(radioItem);
				}
			}else if("checkbox".equals(itemType)){//多选
				// Only check item SPXZF001 gets an HTML hint line above its options, with the red
				// note drawn through a font tag.
				if("SPXZF001".equals(checkItemId)){
					TextView hint = new TextView(context);
					hint.setText(Html.fromHtml("六种列入小作坊核准目录：<br/><font color='red'>*建议根据实际情况填写</font>"));
					item1.addView(hint);
				}
				
				for(int k = 0; k < itemKeys.length(); k++){
					LinearLayout radioItem = (LinearLayout)inflater.inflate(R.layout.view_norrira_checkbox_item, null);
					JSONObject oKey = itemKeys.getJSONObject(k);
					
					TextView radioValue = (TextView)radioItem.findViewById(R.id.radioValue);
					TextView radioText = (TextView)radioItem.findViewById(R.id.radioText);
					ImageView checkIcon = (ImageView)radioItem.findViewById(R.id.checkIcon);
					radioValue.setText(JsonUtil.getStringOrEmpty(oKey, "value"));
					radioText.setText(JsonUtil.getStringOrEmpty(oKey, "name"));
					if(containsValue(checkItemValue, JsonUtil.getStringOrEmpty(oKey, "value"))){
						checkIcon.setSelected(true);
					}else{
						checkIcon.setSelected(false);
					}
					item1.addView(radioItem);
				}
			}else if("textarea".equals(itemType)){//文本框
				if("SPXZF001".equals(checkItemId)){
					TextView hint = new TextView(context);
					hint.setText(Html.fromHtml("<font color='red'>其他：</font>"));
					item1.addView(hint);
				}
				
				// A single text row is added, and it stays blank when checkItemValue is empty.
				LinearLayout textItem = (LinearLayout)inflater.inflate(R.layout.view_norrira_textarea_item, null);
				TextView textValue = (TextView)textItem.findViewById(R.id.textValue);
				textValue.setText("");
				if(!"".equals(checkItemValue)){
					textValue.setText(checkItemValue);
				}
				
				item1.addView(textItem);
			}
			
			//查看检查项1
			if(lookShow != null){
				// Hiding the add button makes the strip view-only. Clearing it before the lookup
				// keeps a recycled row from showing another row's photo.
				lookShow.setAddBtnVisibility(View.GONE);
				String busCode = JsonUtil.getStringOrEmpty(item, "img1BusCode");
				lookShow.clearImages();
				if(!"".equals(busCode)){
					if(attachments != null && attachments.length() > 0){
						// A linear search for the first attachment with the same busCode. The loop
						// stops at that match even when it has no attPath, so at most one photo is
						// shown and later matches are ignored.
						for(int i=0; i<attachments.length(); i++){
							JSONObject attachment = attachments.getJSONObject(i);
							if(busCode.equals(JsonUtil.getStringOrEmpty(attachment, "busCode"))){
								List<String> imgPaths = new ArrayList<String>();
								if(!"".equals(JsonUtil.getStringOrEmpty(attachment, "attPath"))){
									imgPaths.add(attPathPrefix + JsonUtil.getStringOrEmpty(attachment, "attPath"));
									lookShow.showImagePaths(imgPaths);
								}
								break;
							}
						}
					}
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when value equals any comma-separated part of stored after trimming. For
	 * example, stored "2, 4" and value "4" give true, because " 4" trims to "4". An empty value is
	 * rejected first, so an empty key never matches an empty stored string, even though splitting
	 * "" yields one empty part.
	 */
	private static boolean containsValue(String stored, String value){
		if("".equals(value)){
			return false;
		}
		for(String part : stored.split(",")){
			if(part.trim().equals(value)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Draws check item 3. The after-rectification photo strip appears only when the item's img2
	 * flag is true, and the text layout appears only for the textarea type. img2 must be present
	 * as a boolean; if it is not, getBoolean throws before any view is touched, and the recycled
	 * row keeps its previous visibility and images.
	 */
	private void renderAfterText(JSONObject item, String itemType,
			ExpandImageShow afterShow, LinearLayout afterTextLayout){
		
		try{
			boolean isNecess3 = item.getBoolean("img2");//检查项3是否需要图片
			String checkItemValue3 = JsonUtil.getStringOrEmpty(item, "checkItemValue3");//检查项3的值
			TextView afterText = (TextView)afterTextLayout.findViewById(R.id.afterText);
			
			afterShow.setAddBtnVisibility(View.GONE);
			// Cleared in every case, so a hidden strip holds no old images when the row is later
			// reused with img2 true.
			afterShow.clearImages();
			//整改后照片
			if(isNecess3){
				afterShow.setVisibility(View.VISIBLE);
				String busCode = JsonUtil.getStringOrEmpty(item, "img2BusCode");
				if(!"".equals(busCode)){
					if(attachments != null && attachments.length() > 0){
						for(int i=0; i<attachments.length(); i++){
							JSONObject attachment = attachments.getJSONObject(i);
							// The same first-match lookup as item 1, keyed by img2BusCode instead
							// of img1BusCode.
							if(busCode.equals(JsonUtil.getStringOrEmpty(attachment, "busCode"))){
								List<String> imgPaths3 = new ArrayList<String>();
								if(!"".equals(JsonUtil.getStringOrEmpty(attachment, "attPath"))){
									imgPaths3.add(attPathPrefix + JsonUtil.getStringOrEmpty(attachment, "attPath"));
									afterShow.showImagePaths(imgPaths3);
								}
								break;
							}
						}
					}
				}
			}else{
				afterShow.setVisibility(View.GONE);
			}
			//整改情况备案
			if("textarea".equals(itemType)){
				afterTextLayout.setVisibility(View.VISIBLE);
				afterText.setText("");
				if(!"".equals(checkItemValue3)){
					afterText.setText(checkItemValue3);
				}
			}else{
				afterTextLayout.setVisibility(View.GONE);
			}

		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	

}
