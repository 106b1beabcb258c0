/*
 * A list adapter that shows family members in family_member_item rows, binding fields from
 * JSONObject items. For items of any other type, only an inflated, unbound row is returned. The
 * public dataList, selectedItems and mode fields are shared with FamilyMemberClickListener, which
 * reads the mode and changes the selection. Rows are recycled through convertView, so each bound
 * field is set again on every call.
 */
package ui.family;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 家庭和成员信息列表项
 */
public class FamilyMemberAdapter<T> extends BaseAdapter {

	/**
	 * The mode values are compared by the click listener to choose between opening details and
	 * selecting.
	 */
	public static final String DETAIL_MODE = "detail";
	public static final String EDIT_MODE = "edit";

	public ArrayList<T> dataList = new ArrayList<T>();
	public ArrayList<T> selectedItems = new ArrayList<T>();
	public String mode;
	
	private Context context;

	public FamilyMemberAdapter(Context context) {
		this.mode = DETAIL_MODE;
		this.context = context;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids change whenever dataList is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(context);
			v = vi.inflate(R.layout.family_member_item, null);
		}
		ImageView imgSex = (ImageView) v.findViewById(R.id.image_sex);
		ImageView imgPartyPerson = (ImageView) v
				.findViewById(R.id.party_img);
		TextView tvName = (TextView) v.findViewById(R.id.name);
		TextView tvBirthday = (TextView) v
				.findViewById(R.id.birthday_tv);
		TextView tvMobile = (TextView) v
				.findViewById(R.id.residentMobile);
		TextView tvAddress = (TextView) v
				.findViewById(R.id.addr_tv);
		TextView tvRelation = (TextView) v
				.findViewById(R.id.holderRelative);

		T t = dataList.get(position);
		// Any exception while binding is swallowed, and the row is returned partly filled.
		try {
			if (t instanceof JSONObject){
				JSONObject family = (JSONObject) t;
				tvName.setText(JsonUtil.getStringOrEmpty(family, "name"));
				// BirthDay
				String birthday = JsonUtil.getStringOrEmpty(family, "birthday");
				// A blank birthday sets empty text, so a recycled row does not keep the previous
				// member's date.
				if (!StringUtil.isBlankOrNullString(birthday)) {
					// A numeric timestamp is formatted. Any other birthday is shown as it is.
					tvBirthday.setText(StringUtil.defaultIfBlank(DateUtils.formatTimestamp(birthday), birthday));
				} else {
					tvBirthday.setText("");
				}
				// Mobile
				tvMobile.setText(JsonUtil.getStringOrEmpty(family,
						"residentMobile"));
				// Address
				tvAddress.setText(JsonUtil.getStringOrEmpty(family,
						"residenceAddr"));
				// Relation
				tvRelation.setText(JsonUtil.getStringOrEmpty(family,
						"holderRelationCN"));

				// Only residents whose residentPolitics is not exactly "党员" have the party image
				// cleared. Otherwise the image view is left as it is.
				if (!"党员".equals(JsonUtil.getStringOrEmpty(family,
						"residentPolitics"))) {
					imgPartyPerson.setImageBitmap(null);
				}

				// A missing gender is treated as unknown.
				String gender = StringUtil.nullToEmpty(family.optString("gender"));
				// Visibility is reset first, because a recycled row may have been left INVISIBLE
				// by an earlier member.
				imgSex.setVisibility(View.VISIBLE);
				if ("F".equals(gender)) {
					imgSex.setBackgroundResource(R.drawable.woman_icon);
				} else if ("M".equals(gender)) {
					imgSex.setBackgroundResource(R.drawable.man_icon);
				} else {
					// INVISIBLE rather than GONE keeps the icon's space, so the row layout does
					// not shift.
					imgSex.setVisibility(View.INVISIBLE);
				}

				String imgUrl = family.optString("photoUrl");
				imgUrl = StringUtil.nullToEmpty(imgUrl);
				ImageView imgPerson = (ImageView) v
						.findViewById(R.id.memberpicture);
				// An absent photoUrl becomes an empty string before normalizing and loading.
				ImageHelper.displayImage3(FileUtils.normalizeUrl(imgUrl),
						imgPerson);

			}
		} catch (Exception e) {
		}
		return v;
	}
}
