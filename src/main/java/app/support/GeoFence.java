/*
 * Keeps one shared set of fence vertices and tests whether a coordinate lies inside the polygon
 * they form. fetchPolygon asks LocationReporter for an area's outline, keeps the raw
 * comma-separated text in polygonData and parses it into points. isInPolygonStored tests against
 * those stored points, isInPolygon against a list the caller passes, and isInPolygonData re-parses
 * a given string into the same shared list before testing. All three run the same ray-casting
 * loop, built on isOnSegment, min and max. distanceMeters is a separate great-circle distance
 * helper.
 */
package app.support;

import android.content.Context;
import android.text.TextUtils;

import app.request2.LocationReporter;

import cn.welravia.common_base.data.response.BaseResponse;
import cn.welravia.common_base.net.exception.HttpException;
import cn.welravia.common_base.util.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.rallalin.ResultCallback;

import org.json.JSONObject;

/**
 * 围栏控制模块（调用算法需要首次调用保存围栏点信息）
 *
 */
public class GeoFence {

    /**
     * Created on the first getInstance call and then reused, so points and polygonData are shared
     * by every caller.
     */
    private static GeoFence instance;
    /**地球半径**/
    private final double  earthRadius = 6371393d;

    /**
     * Raw outline text as received, set by fetchPolygon or the setter; isInPolygonData parses its
     * own argument and leaves this field unchanged.
     */
    String polygonData;

    /**保存围栏实体点**/
    private List<ValidateUtil> points = new ArrayList<>();

    public static GeoFence getInstance(){
        if(instance==null){
            instance = new GeoFence();
        }
        return instance;
    }

    public String getPolygonData() {
        return polygonData;
    }

    public void setPolygonData(String polygonData) {
        this.polygonData = polygonData;
    }

    /**
     * 获取网格轮廓并保存围栏点
     */
    public void fetchPolygon(String areaId,Context context,final FetchCallback callback){
        // The outline arrives asynchronously through the ResultCallback, with areaId as the
        // request's last argument; both the success and error paths end in callback.onFinished.
        LocationReporter reporter = new LocationReporter(context);
        reporter.reportOrgCode(new ResultCallback() {
            @Override
            public void onSuccess(String s) {
                boolean ok = false;
                try {
                    // Cleared before the status check, so a failure or timeout reply also leaves
                    // no stored points.
                    points.clear();

                    Type type = new TypeToken<BaseResponse>() {
                    }.getType();
                    BaseResponse result = new Gson().fromJson(s, type);
                    // Status "1" is logged as a failure and "2" as a timeout; any other status is
                    // treated as success.
                    if (result.getStatus().equals(String.valueOf(1))) {
                        Logger.error("获取网格轮廓失败:"+result.getDesc());
                    } else if (result.getStatus().equals(String.valueOf(2))) {
                        Logger.error("获取网格轮廓超时:"+result.getDesc());
                    } else {
                        // The raw JSON is read again because the point text sits in its "data"
                        // field; optString gives an empty string when that field is absent.
                        JSONObject jObj = new JSONObject(s);
                        polygonData = jObj.optString("data");
                        if(!TextUtils.isEmpty(polygonData)){
                            parsePoints(polygonData);
                        }
                        // Success is reported even when data was empty; points then stays empty
                        // and isInPolygonStored returns false.
                        ok = true;
                    }
                }catch (Exception e){
                    // A JSON error or a bad number leaves ok false, and points may keep the pairs
                    // parsed before the error.
                    e.printStackTrace();
                    Logger.error("获取网格轮廓失败");
                }
                // A null callback is allowed; onFinished(true) comes only from a non-failure
                // status parsed without an exception.
                if(callback!=null)callback.onFinished(ok);
            }

            @Override
            public void onError(HttpException e) {
                Logger.error("获取网格轮廓失败");
                // On a network error, points and polygonData keep their previous values.
                if(callback!=null)callback.onFinished(false);
            }
        }, areaId);
    }

    /**
     * Appends without clearing, so callers clear points first. Numbers are taken in pairs, each
     * pair's first number becoming the first ValidateUtil constructor argument;
     * "116.3,39.9,116.4,39.9,116.4,40.0" gives three points.
     */
    private void parsePoints(String polygonData){
        if(!TextUtils.isEmpty(polygonData)){

            String[] tmpList = polygonData.split(",");

            if(tmpList!=null&&tmpList.length>0){
                for(int i=0; i < tmpList.length && tmpList[i]!=null; i+=2){
                    if(tmpList[i+1]==null)return;
                    ValidateUtil point = new ValidateUtil(Double.parseDouble(tmpList[i]),Double.parseDouble(tmpList[i+1]));
                    points.add(point);
                }
            }
        }
    }

    public List<ValidateUtil> getPoints() {
        return points;
    }

    /**
     * Replaces the shared list itself, so later clear and parse calls act on the list the caller
     * passed.
     */
    public void setPoints(List<ValidateUtil> points) {
        this.points = points;
    }

    /**
     *判断点p是否在线段p1p2上
     */
    public boolean isOnSegment( ValidateUtil p1, ValidateUtil p2, ValidateUtil p){

        double x1 = p1.getLongitude();
        double x2 = p2.getLongitude();
        double x = p.getLongitude();
        double y1 = p1.getLatitude();

        double y2 = p2.getLatitude();

        double y = p.getLatitude();
        // Longitude is x and latitude is y. p lies on the segment when the cross product of (p -
        // p1) and (p2 - p1) is exactly zero and p sits inside the segment's bounding box:
        // p1=(0,0), p2=(2,2), p=(1,1) gives 1*2 == 2*1 and passes, while p=(3,3) is collinear but
        // outside the box.
        if((x-x1)*(y2-y1)==(x2-x1)*(y-y1)&&min(x1,x2)<=x&&x<=max(x1,x2)&&min(y1,y2)<=y&&y<=max(y1,y2)){
            return true;
        }
        return false;
    }

    /**
     * 使用射线算法判断指定的点是否在多边形内部
     *
     * @param y 经度
     * @param x 纬度
     * @param points 多边形的各个顶点
     */
    public boolean isInPolygon(double y, double x, List<ValidateUtil> points){

        // Returns false without testing when either coordinate is not positive or the list is null
        // or empty.
        if(x>0&&y>0&&points!=null&&points.size()>0){
            //射线是否有和边相交
            boolean boolInPoly = false;

            // y is the first constructor argument, the same position as the first number of each
            // pair parsed by parsePoints.
            ValidateUtil targetPoint = new ValidateUtil(y,x);
            //fristPoint
            ValidateUtil V0 = points.get(0);
            // i runs from 1 to size inclusive, and i % size wraps the last step back to index 0,
            // so the closing edge is tested too; with 4 vertices the edges are 0-1, 1-2, 2-3 and
            // 3-0.
            for(int i = 1;i<=points.size();i++){

                // nextPoint
                ValidateUtil V1 = points.get(i%points.size());

                //点在线段上
                if(isOnSegment(V0,V1,targetPoint)){
                    // A point on any edge counts as inside, returning before the crossing count
                    // finishes.
                    return true;
                }

                //且纬度（y坐标）落在该线段纬度之间
                if(min(V0.getLatitude(),V1.getLatitude())<targetPoint.getLatitude() && targetPoint.getLatitude() <= max(V0.getLatitude(),V1.getLatitude())){

                    //若该点经度小于等于多边形顶点的最大经度
                    if(targetPoint.getLongitude()<=max(V0.getLongitude(),V1.getLongitude())){

                        // Reached only when the target latitude lies in (min, max] of the edge, so
                        // a ray through a vertex shared by two edges is counted once. Edges with
                        // equal latitudes are skipped here, which also keeps the division below
                        // from dividing by zero.
                        if(V0.getLatitude() != V1.getLatitude()){

                            //求该点水平方向上与线的交点
                            double x_intersection = ((targetPoint.getLatitude()-V0.getLatitude())*(V1.getLongitude()-V0.getLongitude()))/(V1.getLatitude()-V0.getLatitude())+V0.getLongitude();

                            // The ray runs toward larger longitude: the edge is crossed when the
                            // target is at or west of the edge's longitude at that latitude.
                            // Square with corners at longitude and latitude 1 and 3, target (2,2):
                            // only the edge at longitude 3 toggles, one crossing, so inside.
                            if(V0.getLongitude() == V1.getLongitude()||targetPoint.getLongitude() <= x_intersection){

                                boolInPoly=!boolInPoly;
                            }
                        }
                    }
                }
                V0 = V1;
            }
            // An odd number of crossings leaves boolInPoly true, meaning inside.
            return boolInPoly;

        }
        return false;
    }

    /**
     * 解析围栏数据后判断指定的点是否在多边形内部
     *
     * @param y 经度
     * @param x 纬度
     * @param polygonData 围栏点数据
     */
    public boolean isInPolygonData(double y, double x,String polygonData){

        // Same guards and loop as isInPolygon, but the vertices come from parsing polygonData.
        if(x>0&&y>0&&!TextUtils.isEmpty(polygonData)){
            //射线是否有和边相交
            boolean boolInPoly = false;

            ValidateUtil targetPoint = new ValidateUtil(y,x);
            // Clears and refills the shared points list, so isInPolygonStored and getPoints use
            // these vertices afterwards.
            points.clear();
            parsePoints(polygonData);
            //fristPoint
            ValidateUtil V0 = points.get(0);
            for(int i = 1;i<=points.size();i++){

                // nextPoint
                ValidateUtil V1 = points.get(i%points.size());

                //点在线段上
                if(isOnSegment(V0,V1,targetPoint)){
                    return true;
                }

                //且纬度（y坐标）落在该线段纬度之间
                if(min(V0.getLatitude(),V1.getLatitude())<targetPoint.getLatitude() && targetPoint.getLatitude() <= max(V0.getLatitude(),V1.getLatitude())){

                    //若该点经度小于等于多边形顶点的最大经度
                    if(targetPoint.getLongitude()<=max(V0.getLongitude(),V1.getLongitude())){

                        if(V0.getLatitude() != V1.getLatitude()){

                            //求该点水平方向上与线的交点
                            double x_intersection = ((targetPoint.getLatitude()-V0.getLatitude())*(V1.getLongitude()-V0.getLongitude()))/(V1.getLatitude()-V0.getLatitude())+V0.getLongitude();

                            if(V0.getLongitude() == V1.getLongitude()||targetPoint.getLongitude() <= x_intersection){

                                boolInPoly=!boolInPoly;
                            }
                        }
                    }
                }
                V0 = V1;
            }
            return boolInPoly;

        }
        return false;
    }



    /**
     * 判断围栏中的点是否在存储的区域内
     * @param y 经度
     * @param x 纬度
     */
    public boolean isInPolygonStored(double y, double x){
        // Tests against whatever the shared list holds, from fetchPolygon, setPoints or the last
        // isInPolygonData call; before any of these it is empty and the result is false.
        if(x>0&&y>0&&points!=null&&points.size()>0){
            //射线是否有和边相交
            boolean boolInPoly = false;

            ValidateUtil targetPoint = new ValidateUtil(y,x);
            //fristPoint
            ValidateUtil V0 = points.get(0);
            for(int i = 1;i<=points.size();i++){

                // nextPoint
                ValidateUtil V1 = points.get(i%points.size());

                //点在线段上
                if(isOnSegment(V0,V1,targetPoint)){
                    return true;
                }

                //且纬度（y坐标）落在该线段纬度之间
                if(min(V0.getLatitude(),V1.getLatitude())<targetPoint.getLatitude() && targetPoint.getLatitude() <= max(V0.getLatitude(),V1.getLatitude())){

                    //若该点经度小于等于多边形顶点的最大经度
                    if(targetPoint.getLongitude()<=max(V0.getLongitude(),V1.getLongitude())){

                        if(V0.getLatitude() != V1.getLatitude()){

                            //求该点水平方向上与线的交点
                            double x_intersection = ((targetPoint.getLatitude()-V0.getLatitude())*(V1.getLongitude()-V0.getLongitude()))/(V1.getLatitude()-V0.getLatitude())+V0.getLongitude();

                            if(V0.getLongitude() == V1.getLongitude()||targetPoint.getLongitude() <= x_intersection){

                                boolInPoly=!boolInPoly;
                            }
                        }
                    }
                }
                V0 = V1;
            }
            return boolInPoly;

        }
        return false;
    }

    /**
     * 计算两点间距离(m)
     * @param rawLongitude1 第一个点的经度
     * @param rawLatitude1 第一个点的纬度
     * @param rawLongitude2 第二个点的经度
     * @param rawLatitude2 第二个点的纬度
     * @return 距离(m)
     */
    public double distanceMeters(double rawLongitude1,double rawLatitude1,
                                 double rawLongitude2,double rawLatitude2){
        ValidateUtil location1 = new ValidateUtil(rawLongitude1,rawLatitude1);
        ValidateUtil location2 = new ValidateUtil(rawLongitude2,rawLatitude2);
        double x1 = Math.toRadians(location1.getLongitude());
        double y1 = Math.toRadians(location1.getLatitude());
        double x2 = Math.toRadians(location2.getLongitude());
        double y2 = Math.toRadians(location2.getLatitude());
        // Spherical law of cosines: the cosine of the central angle between the two points.
        double domator = (Math.cos(y1) * Math.cos(y2) * Math.cos(x1 - x2) + Math.sin(y1)
                * Math.sin(y2));
        // Clamped to [-1, 1] because rounding can push the value just past 1 for nearly identical
        // points, where acos would return NaN.
        double pmts = Math.acos(Math.min(1d, Math.max(-1d, domator)));
        // Arc length is radius times angle in radians: two equator points 1 degree of longitude
        // apart give about 0.0174533 rad, about 111.2 km.
        return earthRadius * pmts;
    }

    /**
     * 返回最大值
     */
    public double max(double a, double b) {
        // Ties and NaN comparisons fall through to b.
        if(a>b)return a;
        return b;
    }

    /**
     * 返回最小值
     */
    public double min(double a, double b) {
        // As with max, ties and NaN fall through to b.
        if(a<b)return a;
        return b;
    }

    public static void main(String[] args){

    }


    public interface FetchCallback{
        /**
         * Receives true only for a parsed non-failure reply; false after a failure status,
         * timeout, exception or network error.
         */
        void onFinished(boolean result);
    }
}
