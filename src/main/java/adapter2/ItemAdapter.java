/*
 * Binds a list of JSON records to rows of an inspection form. getView fills each row's type and
 * title, then calls bindItemOptions twice: group 1 with the look image view, group 2 without. Both
 * groups append their option rows to the same item1 container. bindAfterSection then sets up the
 * after-image view and text area. The option rows and both image views are looked up in the shared
 * attachments array, and image paths are joined to baseUrl. Because rows are recycled, each bind
 * resets or clears what the previous position left behind.
 */
package adapter2;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.ApiUrls;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list, so an adapter built with the context-only constructor has zero
	 * rows. The other constructors replace it with the caller's list reference.
	 */
	private List<JSONObject> items = new ArrayList<JSONObject>();
	private LayoutInflater inflater;
	private Context context;
    private String baseUrl;

	/**
	 * Set only by the four-argument constructor. Otherwise it stays null, which skips every image
	 * lookup, so baseUrl is never concatenated while null.
	 */
	private JSONArray attachments;

	public ItemAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public ItemAdapter(Context context, List<JSONObject> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public ItemAdapter(Context context, List<JSONObject> items, String baseUrl,
			JSONArray attachments) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.baseUrl = baseUrl;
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
		// The row id is simply its position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View re, ViewGroup parent) {
		// A null view means a fresh inflate whose item1 container is empty. A recycled view still
		// carries the previous position's option rows.
		if(re == null){
			re = inflater.inflate(R.layout.activity_norrira_sub_add_item, null);
			System.out.println("新建：" + position);

			ExpandText type = (ExpandText) re.findViewById(R.id.type);
			ExpandText title = (ExpandText) re.findViewById(R.id.title);
			LinearLayout item1 = (LinearLayout) re.findViewById(R.id.item1);
			ExpandImageShow lookShow = (ExpandImageShow) re.findViewById(R.id.lookShow);
			ExpandImageShow afterShow = (ExpandImageShow) re.findViewById(R.id.afterShow);
			LinearLayout afterTextLayout = (LinearLayout) re.findViewById(R.id.afterTextLayout);
			EditText afterText = (EditText) re.findViewById(R.id.afterText);
			// Setting the filter array replaces any earlier filters, so re-applying it on every
			// bind keeps a single 200-character cap.
			afterText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
			JSONObject obj = items.get(position);
			
			type.setValue(JsonUtil.getStringOrEmpty(obj, "type"));
			title.setValue(JsonUtil.getStringOrEmpty(obj, "title"));

			String itemType1 = JsonUtil.getStringOrEmpty(obj, "itemType1");
			String itemType2 = JsonUtil.getStringOrEmpty(obj, "itemType2");
			String itemType3 = JsonUtil.getStringOrEmpty(obj, "itemType3");
			// Order matters: group 1 rows are added first, then group 2 rows below them in the
			// same container. Only group 1 drives an image view.
			bindItemOptions(obj, itemType1, "1", item1, lookShow);
			bindItemOptions(obj, itemType2, "2", item1, null);
			bindAfterSection(obj, itemType3, afterShow, afterTextLayout);
		}else{
			System.out.println("共生：" + position);

			ExpandText type = (ExpandText) re.findViewById(R.id.type);
			ExpandText title = (ExpandText) re.findViewById(R.id.title);
			LinearLayout item1 = (LinearLayout) re.findViewById(R.id.item1);
			ExpandImageShow lookShow = (ExpandImageShow) re.findViewById(R.id.lookShow);
			ExpandImageShow afterShow = (ExpandImageShow) re.findViewById(R.id.afterShow);
			LinearLayout afterTextLayout = (LinearLayout) re.findViewById(R.id.afterTextLayout);
			EditText afterText = (EditText) re.findViewById(R.id.afterText);
			afterText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
			// Without this, the recycled row would keep the previous position's option rows and
			// add this position's rows after them.
			item1.removeAllViews();
			JSONObject obj = items.get(position);
			type.setValue(JsonUtil.getStringOrEmpty(obj, "type"));
			title.setValue(JsonUtil.getStringOrEmpty(obj, "title"));

			String itemType1 = JsonUtil.getStringOrEmpty(obj, "itemType1");
			String itemType2 = JsonUtil.getStringOrEmpty(obj, "itemType2");
			String itemType3 = JsonUtil.getStringOrEmpty(obj, "itemType3");
			bindItemOptions(obj, itemType1, "1", item1, lookShow);
			bindItemOptions(obj, itemType2, "2", item1, null);
			bindAfterSection(obj, itemType3, afterShow, afterTextLayout);
		}

		return re;
	}

	/**
	 * Adds the radio, checkbox or textarea views of one item group and, if given, sets up its image view.
	 */
	private void bindItemOptions(JSONObject obj, String type, String suffix,
			LinearLayout layout, ExpandImageShow portrate) {
		JSONArray itemValues = null;
		LinearLayout itemTemp;
		try {
			// getJSONArray throws when itemKeys1 or itemKeys2 is missing or not an array. The
			// catch below then skips both the option rows and the image setup for that group.
			itemValues = obj.getJSONArray("itemKeys" + suffix);
			String checkItemValue = JsonUtil.getStringOrEmpty(obj,"checkItemValue"+suffix);

			if ("radio".equals(type)) {
				for (int j = 0; j < itemValues.length(); j++) {
					itemTemp = (LinearLayout) inflater.inflate(R.layout.view_norrira_radio_item, null);
					JSONObject itemValue = itemValues.getJSONObject(j);
					TextView radioValue = (TextView) itemTemp.findViewById(R.id.radioValue);
					TextView radioText = (TextView) itemTemp.findViewById(R.id.radioText);
					ImageView checkIcon = (ImageView) itemTemp.findViewById(R.id.checkIcon);

					radioValue.setText(JsonUtil.getStringOrEmpty(itemValue, "value"));
					radioText.setText(JsonUtil.getStringOrEmpty(itemValue, "name"));
					// checkItemValue can hold several values. An option is marked when its value
					// equals one of the comma-separated entries, so "1,3" marks options 1 and 3.
					if(isValueChecked(checkItemValue, JsonUtil.getStringOrEmpty(itemValue, "value"))){
						checkIcon.setSelected(true);
					}else{
						checkIcon.setSelected(false);
					}

					layout.addView(itemTemp);
				}
			} else if ("checkbox".equals(type)) {
				for (int j = 0; j < itemValues.length(); j++) {
					itemTemp = (LinearLayout) inflater.inflate(R.layout.view_norrira_checkbox_item, null);
					JSONObject itemValue = itemValues.getJSONObject(j);
					TextView radioValue = (TextView) itemTemp.findViewById(R.id.radioValue);
					TextView radioText = (TextView) itemTemp.findViewById(R.id.radioText);
					ImageView checkIcon = (ImageView) itemTemp.findViewById(R.id.checkIcon);

					radioValue.setText(JsonUtil.getStringOrEmpty(itemValue, "value"));
					radioText.setText(JsonUtil.getStringOrEmpty(itemValue, "name"));
					// Checkboxes use the same comma-separated matching as radios, so several boxes
					// can be marked at once.
					if (isValueChecked(checkItemValue, JsonUtil.getStringOrEmpty(itemValue, "value"))) {
						checkIcon.setSelected(true);
					} else {
						checkIcon.setSelected(false);
					}

					layout.addView(itemTemp);
				}
			} else if ("textarea".equals(type)) {
				// A textarea group adds one edit field instead of one row per key. Its text is set
				// only when a saved value exists, since the view is freshly inflated and starts
				// empty.
				itemTemp = (LinearLayout) inflater.inflate(R.layout.view_norrira_edittext_item, null);
				EditText editText = (EditText) itemTemp.findViewById(R.id.textValue);
				if(!"".equals(checkItemValue)){
					editText.setText(checkItemValue);
				}
				layout.addView(itemTemp);
			}
			
			// Only the group 1 call passes an image view. The group 2 call passes null and skips
			// this block.
			if(portrate != null){
				String busCode = JsonUtil.getStringOrEmpty(obj, "img1BusCode");
				// Resetting before setup clears the image a recycled row showed for another
				// position, even when no matching attachment is found below.
				portrate.reset();
				portrate.setEventSeq("1");
				portrate.setBusCode(busCode);
				portrate.setCount(1);
				portrate.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
				if(!"".equals(busCode) && attachments != null && attachments.length() > 0){
					for(int k = 0; k<attachments.length(); k++){
						JSONObject attachment = attachments.getJSONObject(k);
						String attachmentBusCode = JsonUtil.getStringOrEmpty(attachment, "busCode");
						// The first attachment whose busCode equals img1BusCode is used. With an
						// empty busCode the loop is skipped, so no image is shown.
						if (busCode.equals(attachmentBusCode)) {
							List<String> urls = new ArrayList<String>();
							if (!"".equals(JsonUtil.getStringOrEmpty(attachment, "attPath"))) {
								// The URL is baseUrl followed directly by attPath, so baseUrl must
								// supply any separator. For example, a base ending in a slash plus
								// "a/b.jpg" gives the full path.
								urls.add(baseUrl + JsonUtil.getStringOrEmpty(attachment, "attPath"));
								portrate.setImageUrls(urls);
							}
							// The search stops at the first match even when its attPath is empty,
							// so a later attachment with the same busCode is never tried.
							break;
						}
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets up the after-section image view and text area of an item.
	 */
	private void bindAfterSection(JSONObject obj, String type, ExpandImageShow afterShow, LinearLayout afterTextLayout){
		boolean img3 = false;
		String checkItemValue3 = "";
		TextView afterText;
		try {
			// getBoolean throws when img2 is absent. The catch then skips the rest, leaving both
			// the image view and the text area as the recycled row had them.
			img3 = obj.getBoolean("img2");
			checkItemValue3 = JsonUtil.getStringOrEmpty(obj,"checkItemValue3");
			afterText = (TextView) afterTextLayout.findViewById(R.id.afterText);

			// The reset runs before the visibility check, so a hidden image view also drops any
			// image from a previous position.
			afterShow.reset();
			if(img3){
				afterShow.setVisibility(View.VISIBLE);
				String busCode = JsonUtil.getStringOrEmpty(obj, "img2" + "BusCode");
				afterShow.setEventSeq("1");
				afterShow.setBusCode(busCode);
				afterShow.setCount(1);
				afterShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
				if(!"".equals(busCode) && attachments != null && attachments.length() > 0){
					for(int k = 0; k<attachments.length(); k++){
						JSONObject attachment = attachments.getJSONObject(k);
						String attachmentBusCode = JsonUtil.getStringOrEmpty(attachment, "busCode");
						if (busCode.equals(attachmentBusCode)) {
							List<String> urls = new ArrayList<String>();
							if (!"".equals(JsonUtil.getStringOrEmpty(attachment, "attPath"))) {
								urls.add(baseUrl + JsonUtil.getStringOrEmpty(attachment, "attPath"));
								afterShow.setImageUrls(urls);
							}
							break;
						}
					}
				}
			}else{
				afterShow.setVisibility(View.GONE);
			}

			if("textarea".equals(type)){
				afterTextLayout.setVisibility(View.VISIBLE);
				if (!"".equals(checkItemValue3)) {
					afterText.setText(checkItemValue3);
				} else {
					// The text is cleared explicitly because the recycled text area would
					// otherwise still show the previous position's text.
					afterText.setText("");
				}
			}else{
				afterTextLayout.setVisibility(View.GONE);

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Each comma-separated entry is trimmed before comparing. For example, "1, 3" with value "3"
	 * gives true and with "2" gives false. An empty checkItemValue splits into one empty entry, so
	 * it matches only an empty value.
	 */
	private static boolean isValueChecked(String checkItemValue, String value) {
		for (String part : checkItemValue.split(",")) {
			if (part.trim().equals(value)) {
				return true;
			}
		}
		return false;
	}

}
