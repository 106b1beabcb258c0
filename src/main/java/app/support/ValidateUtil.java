package app.support;

/**
 * 地图上的一个点: 经度、纬度（GeoFence 的多边形顶点）.
 */
public class ValidateUtil {

    private double longitude;
    private double latitude;

    public ValidateUtil(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
