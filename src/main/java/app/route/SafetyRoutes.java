/*
 * Route paths, each in "/SimpleName/fully.qualified.ClassName" form, for main, tab, personal
 * center and register screens under the module.gs and module.na packages.
 */
package app.route;

public final class SafetyRoutes {
    public final static String gsSafetyMainActivity = "/GsSafetyMainActivity/cn.welravia.module.gs.safety.main.ui.mine.GsSafetyMainActivity";

    /**
     * nananMainActivity and nanAnTabActivity both target the cn.welravia.module.na.ui.mine package.
     */
    public final static String nananMainActivity = "/NananMainActivity/cn.welravia.module.na.ui.mine.NananMainActivity";

    /**
     * Differs from CityRoutes.centerAllActivity in both segments, so the two same-named constants
     * open different classes.
     */
    public final static String centerAllActivity = "/CenterAllActivity/cn.welravia.module.center.all.CenterAllActivity";

    public final static String safeZYMainActivity = "/SafeZYMainActivity/cn.welravia.module.gs.safezy.main.ui.SafeZYMainActivity";


    /**
     * Distinct from AppRoutes.centerPersonActivity, whose name and target package both differ from
     * this one.
     */
    public final static String centerPersionActivity = "/CenterPersionActivity/cn.welravia.module.gs.safezy.main.ui.CenterPersionActivity";

    public final static String registerActivity = "/RegisterActivity/cn.welravia.module.gs.safezy.main.ui.register.RegisterActivity";

    public final static String nanAnTabActivity = "/NanAnTabActivity/cn.welravia.module.na.ui.mine.NanAnTabActivity";

}
