/*
 * Writes a BDLocation result into a ComLocalTextDegree's package-private fields. A non-blank
 * address string counts as success: it marks a new locate, fills the address with the cursor at
 * its end, fills longitude and latitude from CoordinateConverter.convert, and selects the button.
 * A null location or a blank address only changes the hint and deselects the button.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import cn.welravia.wisdom.lorritor.utils.LocationHelper;

import com.baidu.location.BDLocation;

import location2.CoordinateConverter;
import location2.CoordinateResult;

class AddressLocationCallback implements LocationHelper.BDLocationCallback {
	final ComLocalTextDegree degree;

	AddressLocationCallback(ComLocalTextDegree degree) {
		this.degree = degree;
	}

	@Override
	public void onLocation(BDLocation location) {
		// The location is stored before the check, so getBDLocation returns the latest callback
		// value even when it is null or has no address.
		degree.bdLocation = location;
		if (degree.bdLocation != null && degree.bdLocation.getAddrStr() != null
				&& degree.bdLocation.getAddrStr().trim().length() > 0) {
			degree.newLocate = true;
			degree.addressEdit.setText(location.getAddrStr());
			degree.addressEdit.setSelection(location.getAddrStr().length());
			CoordinateResult converted = CoordinateConverter.convert(
					location.getLatitude(), location.getLongitude());
			degree.longitudeEdit.setText(converted.getLongitude()+"");// 填充经度
			degree.latitudeEdit.setText(converted.getLatitude()+"");// 填充纬度
			degree.localButton.setSelected(true);
		} else {
			degree.addressEdit.setHint("定位失败,请手动输入地址");
			degree.localButton.setSelected(false);
		}
	}
}
