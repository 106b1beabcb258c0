package cn.welravia.wisdom.lorritor.webview.po;

import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * 定位结果(经纬度)
 */
public class LocationPo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String longitude;
	private String latitude;

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

}
