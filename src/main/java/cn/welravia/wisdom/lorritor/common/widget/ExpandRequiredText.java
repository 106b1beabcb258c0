/*
 * Label view used by the other expand widgets: a text line plus a required marker, inflated from
 * expand_requiredtext. The label comes from android:text, resolved from a string resource when
 * given as a reference, and falls back to the labelText attribute. setText and setTextHtml spread
 * two- and three-character labels out with spaces and enlarge the text on large screens.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.app.Service;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.DeviceUtils;

public class ExpandRequiredText extends RelativeLayout {

	private TextView labelText;
	private TextView requiredText;

	public ExpandRequiredText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) mInflater.inflate(
				R.layout.expand_requiredtext, this);
		requiredText = (TextView) layout.findViewById(R.id.requiredText);
		labelText = (TextView) layout.findViewById(R.id.labelText);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		String labelStr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		int labelResId = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "text", 0);
		// For a reference such as @string/x the raw attribute holds the reference form, so the
		// resource id is resolved to its string.
		if (labelStr != null && labelStr.startsWith("@") && labelResId != 0) {
			labelStr = context.getString(labelResId);
		}
		if (labelStr == null || labelStr.trim().length() <= 0) {
			labelStr = ta.getString(R.styleable.ExpendAttr_labelText);
		}
		setText(labelStr);
		boolean labelRequired = ta.getBoolean(
				R.styleable.ExpendAttr_labelRequired, false);
		ta.recycle();
		// INVISIBLE rather than GONE keeps the marker's space in the layout either way.
		requiredText.setVisibility(labelRequired ? View.VISIBLE : View.INVISIBLE);
	}

	public void setLabelRequired(boolean labelRequired) {
		requiredText.setVisibility(labelRequired ? View.VISIBLE : View.INVISIBLE);
	}

	public void setText(String labelStr) {
		if (!StringUtil.isBlankOrNullString(labelStr)) {
			// A two-character label gets eight spaces between its characters, and a
			// three-character one gets two spaces between each pair. Other lengths pass unchanged.
			if (labelStr.length() == 2) {
				labelStr = insertSeparator(labelStr, "        ");
			} else if (labelStr.length() == 3) {
				labelStr = insertSeparator(labelStr, "  ");
			}
		}
		// The size is raised to 16 on large screens only; otherwise the layout's size stays.
		if (DeviceUtils.isLargeScreen(getContext())) {
			labelText.setTextSize(16);
		}
		labelText.setText(labelStr);
	}

	public void setTextHtml(String labelStr) {
		if (!StringUtil.isBlankOrNullString(labelStr)) {
			// Length is counted on the raw markup, so any tags stop a short label from being
			// padded.
			if (labelStr.length() == 2) {
				labelStr = insertSeparator(labelStr, "        ");
			} else if (labelStr.length() == 3) {
				labelStr = insertSeparator(labelStr, "  ");
			}
		}
		if (DeviceUtils.isLargeScreen(getContext())) {
			labelText.setTextSize(16);
		}
		labelText.setText(Html.fromHtml(labelStr));
	}

	/**
	 * Puts m between each pair of characters, so "abc" with "-" gives "a-b-c"; null or empty input
	 * gives "".
	 */
	public static String insertSeparator(String s, String m) {
		String temp = "";
		if (s == null || s.equals(""))
			return temp;
		for (int i = 0; i < s.length(); i++) {
			if (i == s.length() - 1) {
				temp += s.substring(i, i + 1);
			} else {
				temp += s.substring(i, i + 1) + m;
			}
		}
		return temp;
	}

	public void setLabelColor(int color) {
		labelText.setTextColor(color);
	}

}
