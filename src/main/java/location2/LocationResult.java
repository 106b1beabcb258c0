/*
 * Plain mutable value object for a location outcome: a mode constant naming the source, the SDK
 * location type, longitude, latitude and an address. The two-argument constructor takes longitude
 * before latitude, and LocationRequester fills mode, locType and coordinates but never address.
 */
package location2;

public class LocationResult {

	public static final String BAIDU_MODE = "BaiduMode";
	public static final String GPS_MODE = "GpsMode";
	public static final String STATION_MODE = "StationMode";

	private String mode;
	private int locType;
	private double longitude;// 经度坐标
	private double latitude;// 纬度坐标
	private String address;

	public LocationResult() {

	}

	public LocationResult(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
