// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one position fix handed to
// a BDLocationListener. Built by LocationClient from the position held in the "outside.location"
// setting; there is no Baidu positioning service here.
package com.baidu.location;

public class BDLocation {

    /** A fix was taken (the position came from the setting). */
    public static final int TypeGpsLocation = 61;
    /** No fix could be taken (the setting is empty or unreadable). */
    public static final int TypeServerError = 167;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private double altitude = Double.MIN_VALUE;
    private String addrStr;
    private int locType = TypeServerError;
    private String coorType;

    public BDLocation() {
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

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

}
