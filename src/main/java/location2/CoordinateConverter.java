package location2;

import cn.welravia.m2.gps.data.Gps;

/**
 * 百度定位的坐标(BD09)转为 GPS 坐标(WGS84)，参数先纬度后经度.
 */
public class CoordinateConverter {

    public static CoordinateResult convert(double latitude, double longitude) {
        Gps gps = location.CoordinateConverter.baiduToGps(latitude, longitude);
        return new CoordinateResult(gps.getWgLat(), gps.getWgLon());
    }

    public static CoordinateResult convertCoordinate(double latitude, double longitude) {
        return convert(latitude, longitude);
    }

    public static CoordinateResult toGps(double latitude, double longitude) {
        return convert(latitude, longitude);
    }
}
