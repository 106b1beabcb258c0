/*
 * Route paths for three screens in the city module tree.
 */
package app.route;

public class CityRoutes {
    /**
     * The first segment here is "V4BrowserActivity" while the class itself is BrowserActivity, so
     * the leading segment is not always the bare class name.
     */
    public static final String browserActivity = "/V4BrowserActivity/cn.welravia.wisdom.city.module.frame.activity.BrowserActivity";
    public static final String scannerResultActivity = "/ScannerResultActivity/cn.welravia.wisdom.city.module.jiujiang.scanner.activity.ScannerResultActivity";

    //个人中心
    public final static String centerAllActivity = "/V4CenterAllActivity/cn.welravia.wisdom.city.module.center.activity.CenterAllActivity";
}
