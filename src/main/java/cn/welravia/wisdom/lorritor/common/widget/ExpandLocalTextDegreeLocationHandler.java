/*
 * Receives a Baidu BDLocation for an ExpandLocalTextDegree and writes it into that view's
 * package-private fields.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import cn.welravia.wisdom.lorritor.utils.LocationHelper;

import com.baidu.location.BDLocation;

class ExpandLocalTextDegreeLocationHandler implements
		LocationHelper.BDLocationCallback {

	final ExpandLocalTextDegree owner;

	ExpandLocalTextDegreeLocationHandler(ExpandLocalTextDegree owner) {
		this.owner = owner;
	}

	@Override
	public void onLocation(BDLocation location) {

		// The location is stored even when it is null or has no address, so getBDLocation always
		// reflects the latest callback.
		owner.bdLocation = location;
		if (owner.bdLocation != null) {
			System.out.println(owner.bdLocation.getAddrStr());
		}
		// Success needs a non-blank address. The caret then moves to the end of that address, so a
		// 12-character address puts it at position 12.
		if (owner.bdLocation != null && owner.bdLocation.getAddrStr() != null
				&& owner.bdLocation.getAddrStr().trim().length() > 0) {
			owner.newLocate = true;// 用户获取了新位置
			owner.valueEdit.setText(location.getAddrStr());
			owner.valueEdit.setSelection(location.getAddrStr().length());
			owner.longitudeEdit.setText(location.getLongitude() + "");
			owner.latitudeEdit.setText(location.getLatitude() + "");
			owner.localButton.setSelected(true);
		} else {
			owner.valueEdit.setHint("定位失败,请手动输入地址");
			owner.localButton.setSelected(false);
		}
	}
}
