/*
 * Plain data holder with public, unvalidated fields: three float view dimensions, two URL strings,
 * a webview flag and a list of ArcgisPosition points.
 */
package cn.welravia.common_business.data.bean;

import cn.welravia.common_base.data.bean.arcgis.ArcgisPosition;

import java.util.ArrayList;

public class ParamArcgis {
    public float  detailViewHeight;
    public float  detailViewWidth;
    public float  bottomViewHeight;
    public String url;
    public String initIconUrl;
    public boolean isShowWebview;

    public ArrayList<ArcgisPosition> points;
}
