/*
 * Two route paths, each built as "/" + simple class name + "/" + fully qualified class name, both
 * in the same ui.arcgis package.
 */
package app.route;

public final class ArcgisRoutes {

    public final static String arcgisActivity = "/ArcgisActivity/cn.welravia.module_arcgis_tianditu.ui.arcgis.ArcgisActivity";
    public final static String arcgisWebviewActivity = "/ArcgisWebviewActivity/cn.welravia.module_arcgis_tianditu.ui.arcgis.ArcgisWebviewActivity";
}
