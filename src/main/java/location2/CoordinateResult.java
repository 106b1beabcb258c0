package location2;

/**
 * 转换后的坐标: 纬度、经度（mapX 为经度，mapY 为纬度）.
 */
public class CoordinateResult {

    private final double latitude;
    private final double longitude;

    public CoordinateResult(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getMapX() {
        return longitude;
    }

    public double getMapY() {
        return latitude;
    }
}
