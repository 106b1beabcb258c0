/*
 * Compound form field for a location: a label with a required marker, an address text box,
 * longitude and latitude boxes and a locate button, all inflated from one layout into this
 * LinearLayout. Pressing the button clears the address and asks LocationHelper for a GPS fix. The
 * callback either fills the coordinate boxes and marks the button selected, or shows a failure
 * hint and deselects the button. The caller's own listener runs after the request is issued. The
 * package-private fields let ExpandLocalTextDegreeLocationHandler write an address-bearing
 * BDLocation and the newLocate flag straight into this view.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.location.Location;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.LocationHelper;

import com.baidu.location.BDLocation;

public class ExpandLocalTextDegree extends LinearLayout {

    /**
     * Package-private so ExpandLocalTextDegreeLocationHandler can fill them. The getters return
     * their text as typed, so callers get "" rather than null when a box is empty.
     */
    EditText latitudeEdit, longitudeEdit;

    EditText valueEdit;

    ImageButton localButton;

    private ExpandRequiredText label;

    private OnClickListener buttonClickListener;

    /**
     * Set true by the location handler when it receives a non-blank address and never reset in
     * this class, so callers clear it through setNewLocate.
     */
    boolean newLocate;
    /**
     * Last BDLocation stored by the handler, which may be null or lack an address; getBDLocation
     * returns it unchanged.
     */
    BDLocation bdLocation;

    public ExpandLocalTextDegree(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(final Context context, final AttributeSet attrs) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) mInflater.inflate(
                R.layout.expand_local_text_degree, this);
        final TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ExpendAttr);
        label = ((ExpandRequiredText) layout.findViewById(R.id.labelView));
        boolean labelRequired = ta.getBoolean(
                R.styleable.ExpendAttr_labelRequired, false);
        label.setLabelRequired(labelRequired);

        // The android:text attribute wins when it has non-whitespace content; otherwise the custom
        // labelText attribute is used.
        String labelText = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res/android", "text");
        if (labelText != null && labelText.trim().length() > 0) {
        } else {
            labelText = ta.getString(R.styleable.ExpendAttr_labelText);
        }
        label.setText(labelText);
        // Recycled only after both styled attributes are read; the hint below comes from the raw
        // AttributeSet, which needs no TypedArray.
        ta.recycle();
        String hint = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res/android", "hint");

        longitudeEdit = (EditText) layout.findViewById(R.id.longitude);
        latitudeEdit = (EditText) layout.findViewById(R.id.latitude);

        valueEdit = (EditText) layout.findViewById(R.id.editTextView);
        valueEdit.setHint(hint);
        valueEdit.setHint("点击右侧图标获取地址");

        localButton = (ImageButton) layout.findViewById(R.id.localButton);
        localButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The old address is cleared before the request, so a stale address never sits
                // next to new coordinates.
                valueEdit.setText("");
                String appId = AppUtil.getAppId(context);
                // Both outcomes of this app-id check call requestGpsLocation and handle the result
                // the same way.
                if (appId.equals("cn.welravia.wisdom.lorritor.gs")) {
                    LocationHelper.requestGpsLocation(context, new LocationHelper.LocationCallback() {
                        @Override
                        public void onLocation(Location location) {
                            // A non-null fix writes longitude and latitude as decimal strings
                            // through string concatenation, so 116.4 becomes "116.4". The address
                            // box is left empty with a manual-entry hint.
                            if (location != null) {
                                valueEdit.setHint("请手动输入");
                                longitudeEdit.setText(location.getLongitude()+"");
                                latitudeEdit.setText(location.getLatitude()+"");
                                localButton.setSelected(true);
                                TipsToast.showShortSmile(context, "当前网络环境下无法获取地址,请手动输入");
                            } else {
                                valueEdit.setHint("定位失败,请手动输入地址");
                                localButton.setSelected(false);
                            }
                        }
                    });
                } else {
                    LocationHelper.requestGpsLocation(context, new LocationHelper.LocationCallback() {
                        @Override
                        public void onLocation(Location location) {
                            if (location != null) {
                                valueEdit.setHint("请手动输入");
                                longitudeEdit.setText(location.getLongitude()+"");
                                latitudeEdit.setText(location.getLatitude()+"");
                                localButton.setSelected(true);
                                TipsToast.showShortSmile(context, "当前网络环境下无法获取地址,请手动输入");
                            } else {
                                valueEdit.setHint("定位失败,请手动输入地址");
                                localButton.setSelected(false);
                            }
                        }
                    });
                }

                // The external listener runs once the request call returns, whatever the callback
                // later reports.
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                }
            }
        });
    }

    public void setValue(Object value) {
        valueEdit.setText(value == null ? "" : value.toString());
    }

    public String getValue() {
        return valueEdit.getText().toString();
    }

    public BDLocation getBDLocation() {
        return bdLocation;
    }

    public String getLongitude() {
        return longitudeEdit.getText().toString();
    }
    public String getLatitude() {
        return latitudeEdit.getText().toString();
    }

    public void setLongitude(Object value) {
        longitudeEdit.setText(value == null ? "" : value.toString());
    }
    public void setLatitude(Object value) {
        latitudeEdit.setText(value == null ? "" : value.toString());
    }

    public void setButtonClickListener(OnClickListener l) {
        this.buttonClickListener = l;
    }

    /**
     * Only the address box and the button are toggled; the coordinate boxes keep their state.
     */
    public void setEnable(boolean enable) {
        valueEdit.setEnabled(enable);
        localButton.setEnabled(enable);
    }

    public boolean isNewLocate() {
        return newLocate;
    }

    public void setNewLocate(boolean newLocate) {
        this.newLocate = newLocate;
    }
}
