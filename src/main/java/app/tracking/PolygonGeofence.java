package app.tracking;

import android.content.Context;
import android.text.TextUtils;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.LogUtil;
import cn.welravia.wisdom.lorritor.po.BaseResponse;

import net.RequestError;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import home.LocationReportBo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads a polygon of coordinate pairs for an organization and tests whether a point lies on or
 * inside it. loadPolygon fetches the outline through LocationReportBo, keeps the raw "data" string
 * in polygonData and parses it into the shared points list. isInCurrentPolygon tests against that
 * list, isInPolygon takes any list, and isInPolygonData first parses its own string into points.
 * getInstance keeps one shared object, though the public constructor also allows separate ones,
 * and calcDistance gives great-circle distance in metres.
 */
public class PolygonGeofence {

    /**
     * Created on the first getInstance call; later calls return the same object with its current
     * points.
     */
    private static PolygonGeofence instance;
    /**
     * Holds the raw "data" string from the last load that reached the success branch;
     * isInPolygonData neither reads nor changes it.
     */
    String polygonData;

    public String getPolygonData() {
        return polygonData;
    }

    public void setPolygonData(String polygonData) {
        this.polygonData = polygonData;
    }

    public PolygonGeofence() {
    }

    public static PolygonGeofence getInstance() {
        if (instance == null) {
            instance = new PolygonGeofence();
        }
        return instance;
    }

    // 定义地球半径
    private final double earthRadius = 6371393; // 单位，米
    /**
     * One list is shared by loadPolygon, isInPolygonData and isInCurrentPolygon; each load or
     * string test clears and refills it, so the most recent one decides what isInCurrentPolygon
     * sees.
     */
    private List<ContactPresenter> points = new ArrayList<ContactPresenter>();//多边形坐标点集

    public void loadPolygon(String org, Context context, final LoadCallback callback) {
        // 加载网格轮廓坐标点
        new LocationReportBo(context).queryOrgInfo(new ResultCallback() {

            @Override
            public void onSuccess(String respStr) {
                boolean loaded = false;
                try {
                    // Points are cleared before the status is checked, so a failure status leaves
                    // the polygon empty and isInCurrentPolygon then returns false. An error during
                    // parsing keeps only the points read before it.
                    points.clear();
                    Type baseResponseType = new TypeToken<BaseResponse>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseResponse rep = gson.fromJson(respStr, baseResponseType);
                    // Status "1" is logged as a failure and "2" as a timeout; any other status
                    // counts as success. A null status throws and is caught below, so the callback
                    // gets false.
                    if (rep.getStatus().equals(String.valueOf(1))) {
                        LogUtil.e("获取网格轮廓失败:" + rep.getDesc());
                    } else if (rep.getStatus().equals(String.valueOf(2))) {
                        LogUtil.e("获取网格轮廓超时:" + rep.getDesc());
                    } else {

                        JSONObject jsonObj = new JSONObject(respStr);
                        // optString gives an empty string when the data field is absent; then
                        // nothing is parsed, yet loaded is still true with an empty polygon.
                        polygonData = jsonObj.optString("data");
                        if (!TextUtils.isEmpty(polygonData)) {
                            parsePolygon(polygonData);
                        }
                        loaded = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("获取网格轮廓失败");
                }
                // The callback reports true only when a success status was read and parsed;
                // failure statuses, parse errors and onError report false.
                if (callback != null) {
                    callback.onResult(loaded);
                }
            }

            @Override
            public void onError(RequestError error) {
                LogUtil.e("获取网格轮廓失败");
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }, org);
    }

    /**
     * 解析轮廓坐标点
     */
    private void parsePolygon(String result) {
        if (!TextUtils.isEmpty(result)) {
            // The text is read as flat pairs: "30.1,120.2,30.3,120.4" gives points (30.1,120.2)
            // and (30.3,120.4), the first of each pair as x and the second as y. Non-numeric text
            // throws NumberFormatException.
            String[] latlng = result.split(",");
            if (latlng != null && latlng.length > 0) {
                for (int i = 0; i < latlng.length; i = i + 2) {
                    if (latlng[i] == null) {
                        break;
                    }
                    if (latlng[i + 1] == null) {
                        break;
                    }
                    //添加点
                    ContactPresenter point = new ContactPresenter(Double.parseDouble(latlng[i]), Double.parseDouble(latlng[i + 1]));
                    points.add(point);
                }
            }
        }
    }

    /**
     * On a tie both helpers return v2; they supply the bounding-box and range tests below.
     */
    public double max(double v1, double v2) {
        if (v1 > v2) {
            return v1;
        } else {
            return v2;
        }
    }

    public double min(double v1, double v2) {
        if (v1 < v2) {
            return v1;
        } else {
            return v2;
        }
    }

    /**
     * 计算两点间的距离
     */
    public double calcDistance(double lat1, double lon1, double lat2, double lon2) {
        // 经纬度（角度）转弧度。弧度用作参数，以调用Math.cos和Math.sin
        ContactPresenter one = new ContactPresenter(lat1, lon1);
        ContactPresenter two = new ContactPresenter(lat2, lon2);
        double a1 = Math.toRadians(one.getX());
        double b1 = Math.toRadians(one.getY());
        double a2 = Math.toRadians(two.getX());
        double b2 = Math.toRadians(two.getY());
        // Spherical law of cosines: the cosine of the central angle is
        // cos(lat1)cos(lat2)cos(lon1-lon2)+sin(lat1)sin(lat2), with x taken as latitude and y as
        // longitude.
        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1 - b2);
        double t2 = Math.sin(a1) * Math.sin(a2);
        // For nearly equal points rounding can push the sum just past 1, where acos returns NaN,
        // so the sum is clamped to [-1,1]. Two points on the equator one degree of longitude apart
        // give acos(cos 1°) ≈ 0.017453 rad, and times 6371393 that is about 111,201 m.
        double tt = Math.acos(Math.min(1d, Math.max(-1d, t1 + t2)));
        return earthRadius * tt;
    }

    /**
     * 判断点是否在线段上,包括端点
     */
    public boolean isOnSegment(ContactPresenter one, ContactPresenter two, ContactPresenter point) {
        boolean isOnSegment = false;
        double maxA = max(one.getX(), two.getX());
        double minA = min(one.getX(), two.getX());
        double maxB = max(one.getY(), two.getY());
        double minB = min(one.getY(), two.getY());

        // The point is on the line through the ends when the cross product of (point-one) and
        // (two-one) is exactly zero; the box test then keeps only points between the ends. With
        // one (1,1) and two (3,3), the point (2,2) gives 1·2 = 2·1 and lies in the box, so true;
        // (4,4) is on the line but outside the box, so false.
        if (((point.getX() - one.getX()) * (two.getY() - one.getY()) == (two.getX() - one.getX()) * (point.getY() - one.getY()))) {
            if (point.getX() >= minA && point.getX() <= maxA && point.getY() >= minB && point.getY() <= maxB) {
                isOnSegment = true;
            }
        }
        return isOnSegment;
    }

    /**
     * 判断点是否在多边形边界或者内部,相交射线法
     */
    public boolean isInPolygon(double x, double y, List<ContactPresenter> polygon) {
        // Coordinates at or below zero are rejected outright, so no point in those ranges can
        // match.
        if (!(x > 0 && y > 0)) {
            return false;
        }
        if (polygon == null || polygon.size() <= 0) {
            return false;
        }

        ContactPresenter point = new ContactPresenter(x, y);
        int intersectCount = 0;//cross points count of x
        ContactPresenter p1, p2;// neighbour bound vertices
        p1 = polygon.get(0);
        // i runs up to size and wraps with %, so the last edge joins the final vertex back to the
        // first one, and the list needs no repeated closing point.
        for (int i = 1; i <= polygon.size(); i++) {
            p2 = polygon.get(i % polygon.size());

            if (isOnSegment(p1, p2, point)) { // 点在点多边形边界上
                return true;
            }
            // A ray from the point toward +x counts an edge only when y lies in the range
            // (min,max]. The half-open range stops a vertex shared by two edges from being counted
            // twice, and horizontal edges are left out by the check below.
            if (point.getY() > min(p1.getY(), p2.getY()) && point.getY() <= max(p1.getY(), p2.getY())) {// 水平轴在p1p2纵坐标范围内
                if (point.getX() <= max(p1.getX(), p2.getX())) { // P在p1p2横坐标的左侧
                    if (p1.getY() != p2.getY()) {
                        // Trace with the square (1,1),(3,1),(3,3),(1,3) and the point (2,2): only
                        // edge (3,1)-(3,3) passes every test, so the count is 1, which is odd, and
                        // the point is inside.
                        double xinters = (point.getY() - p1.getY()) * (p2.getX() - p1.getX()) / (p2.getY() - p1.getY()) + p1.getX();// 过p点画一条x轴平行线，与p1p2相交横坐标
                        if (p1.getX() == p2.getX() || point.getX() <= xinters) { // P的横坐标正好在p1p2上；或者射线穿过p1p2
                            intersectCount++;
                        }
                    }
                }
            }
            p1 = p2;//把p2做为下一条射线的第一个点
        }

        // An even number of crossings means outside and an odd number means inside.
        if (intersectCount % 2 == 0) { // 偶数在多边形外
            return false;
        } else { // 奇数在多边形内
            return true;
        }
    }

    /**
     * 根据坐标串判断点是否在多边形边界或者内部，坐标串中的点会加入当前点集
     */
    public boolean isInPolygonData(double x, double y, String polygonData) {
        if (!(x > 0 && y > 0)) {
            return false;
        }
        if (TextUtils.isEmpty(polygonData)) {
            return false;
        }

        ContactPresenter point = new ContactPresenter(x, y);
        int intersectCount = 0;//cross points count of x
        ContactPresenter p1, p2;// neighbour bound vertices
        // The parsed vertices replace the contents of the shared points list. The polygonData
        // field is not changed here.
        points.clear();
        parsePolygon(polygonData);
        p1 = points.get(0);
        // The edge loop and the parity rule are the same as in isInPolygon, run on the freshly
        // parsed points.
        for (int i = 1; i <= points.size(); i++) {
            p2 = points.get(i % points.size());

            if (isOnSegment(p1, p2, point)) { // 点在点多边形边界上
                return true;
            }
            if (point.getY() > min(p1.getY(), p2.getY()) && point.getY() <= max(p1.getY(), p2.getY())) {// 水平轴在p1p2纵坐标范围内
                if (point.getX() <= max(p1.getX(), p2.getX())) { // P在p1p2横坐标的左侧
                    if (p1.getY() != p2.getY()) {
                        double xinters = (point.getY() - p1.getY()) * (p2.getX() - p1.getX()) / (p2.getY() - p1.getY()) + p1.getX();// 过p点画一条x轴平行线，与p1p2相交横坐标
                        if (p1.getX() == p2.getX() || point.getX() <= xinters) { // P的横坐标正好在p1p2上；或者射线穿过p1p2
                            intersectCount++;
                        }
                    }
                }
            }
            p1 = p2;//把p2做为下一条射线的第一个点
        }

        if (intersectCount % 2 == 0) { // 偶数在多边形外
            return false;
        } else { // 奇数在多边形内
            return true;
        }
    }

    /**
     * 判断点是否在当前多边形边界或者内部,相交射线法
     */
    public boolean isInCurrentPolygon(double x, double y) {
    	// 判空
        if (!(x > 0 && y > 0)) {
            return false;
        }
        // The test uses whatever points holds when called, filled by the last loadPolygon,
        // isInPolygonData or setPoints.
        if (points == null || points.size() <= 0) {
            return false;
        }

        ContactPresenter point = new ContactPresenter(x, y);
        int intersectCount = 0;//cross points count of x
        ContactPresenter p1, p2;// neighbour bound vertices
        p1 = points.get(0);
        for (int i = 1; i <= points.size(); i++) {
            p2 = points.get(i % points.size());
            // 点在多边形边上
            if (isOnSegment(p1, p2, point)) {
                return true;
            }
            if (point.getY() > min(p1.getY(), p2.getY()) && point.getY() <= max(p1.getY(), p2.getY())) {// 纵坐标在多边形两点之间
                if (point.getX() <= max(p1.getX(), p2.getX())) { // P在p1p2横坐标的左侧
                    if (p1.getY() != p2.getY()) {
                        double xinters = (point.getY() - p1.getY()) * (p2.getX() - p1.getX()) / (p2.getY() - p1.getY()) + p1.getX();// 过p点画一条x轴平行线，与p1p2相交横坐标
                        if (p1.getX() == p2.getX() || point.getX() <= xinters) { // P的横坐标正好在p1p2上；或者射线穿过p1p2
                            intersectCount++;
                        }
                    }
                }
            }
            p1 = p2;//把p2做为下一条射线的第一个点
        }

        if (intersectCount % 2 == 0) { // 偶数在多边形外
            return false;
        } else { // 奇数在多边形内
            return true;
        }
    }

    /**
     * Returns the live list; changes made through it affect later tests, and the next load clears
     * it.
     */
    public List<ContactPresenter> getPoints() {
        return points;
    }

    /**
     * The given list becomes the shared list itself, so later loads clear and refill the same list
     * object the caller holds.
     */
    public void setPoints(List<ContactPresenter> points) {
        this.points = points;
    }

    public static void main(String[] args) {
    }

    /**
     * 数据加载回调
     */
    public interface LoadCallback {
        /**
         * Called once for each loadPolygon call, from either the success path or the error path of
         * the request.
         */
        void onResult(boolean isSuccess);
    }

}
