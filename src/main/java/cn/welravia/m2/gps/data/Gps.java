package cn.welravia.m2.gps.data;

import java.io.Serializable;

/**
 * WGS84 坐标
 */
public class Gps implements Serializable {

    private static final long serialVersionUID = 1L;

    private double wgLat;
    private double wgLon;

    public double getWgLat() {
        return wgLat;
    }

    public void setWgLat(double wgLat) {
        this.wgLat = wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }

    public void setWgLon(double wgLon) {
        this.wgLon = wgLon;
    }
}
