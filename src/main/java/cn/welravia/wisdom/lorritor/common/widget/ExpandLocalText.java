/*
 * A labeled text field that is filled from a device location fix when its button is tapped. The
 * label comes from android:text, falling back to the labelText attribute, and the hint comes from
 * android:hint. A tap clears the text and asks LocationHelper for a location; the callback stores
 * the location and writes its address, or shows a failure hint. An optional external listener also
 * runs on each tap. The stored location backs getLongitude and getLatitude, and located records
 * whether an address was ever shown.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.LocationHelper;

import com.baidu.location.BDLocation;

/**
 * 本地定位文本框.<br>
 * 
 */
public class ExpandLocalText extends LinearLayout {

	private EditText editText;

	private ImageButton localButton;

	private BDLocation bdLocation;

	private ExpandRequiredText label;

	private View.OnClickListener buttonClickListener;

	private boolean located; // 是否已经定位

	public ExpandLocalText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LinearLayout root = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.expand_local_text, this);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);

		label = (ExpandRequiredText) root.findViewById(R.id.labelView);
		boolean labelRequired = a.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
		label.setLabelRequired(labelRequired);

		String labelStr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		// Blank or whitespace-only android:text counts as missing, so the styled labelText is used
		// instead.
		if (labelStr == null || labelStr.trim().length() <= 0) {
			labelStr = a.getString(R.styleable.ExpendAttr_labelText);
		}
		// Both styled values are read before recycle, after which the TypedArray cannot be used.
		a.recycle();
		label.setText(labelStr);

		String hintStr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "hint");
		editText = (EditText) root.findViewById(R.id.editTextView);
		editText.setHint(hintStr);

		localButton = (ImageButton) root.findViewById(R.id.localButton);
		localButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				editText.setText("");
				editText.setHint("自动定位中");
				LocationHelper.requestLocation(context,
						new LocationHelper.BDLocationCallback() {
							@Override
							public void onLocation(BDLocation location) {
								// The stored location is replaced on every callback, even by null
								// or by a location without an address. getLongitude and
								// getLatitude therefore reflect the latest attempt.
								bdLocation = location;
								if (bdLocation == null
										|| bdLocation.getAddrStr() == null
										|| bdLocation.getAddrStr().trim()
												.length() <= 0) {
									editText.setHint("定位失败");
								} else {
									// located only turns true here and is not reset by a later
									// failure. setNewLocate is the only way to change it back.
									located = true;
									editText.setText(location.getAddrStr());
									editText.setSelection(location.getAddrStr()
											.length()); // 把光标位置放到末尾
								}

							}
						});
				
				// The external listener runs right after requestLocation returns, not from inside
				// the location callback.
				if(buttonClickListener != null){
				    buttonClickListener.onClick(view);
				}

			}
		});
	}

	public void setValue(Object value) {
		editText.setText(value == null ? "" : value.toString());
	}

	public String getValue() {
		return editText.getText().toString();
	}

	public BDLocation getBDLocation() {
		return bdLocation;
	}
	
	public String getLongitude(){
		// With no location yet the result is "". Otherwise it is the String.valueOf form of the
		// double.
		if(bdLocation == null){
			return "";
		}
		return String.valueOf(bdLocation.getLongitude());
	}
	
	public String getLatitude(){
		if(bdLocation == null){
			return "";
		}
		return String.valueOf(bdLocation.getLatitude());
	}
	
	public void setButtonClickListener(View.OnClickListener listener){
	    this.buttonClickListener = listener;
	}
	
	/**
	 * 设置文本框和定位按钮是否可用
	 * @param enabled
	 */
	public void setEnable(boolean enabled){
	    editText.setEnabled(enabled);
	    localButton.setEnabled(enabled);
	}

    /**
     * @return the located
     */
    public boolean isLocated() {
        return located;
    }

    /**
     * 设置是否已经定位
     * @param located the located to set
     */
    public void setNewLocate(boolean located) {
        this.located = located;
    }
}
