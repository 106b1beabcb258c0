/*
 * A single route path for the horn screen, in "/SimpleName/qualified.Name" form.
 */
package app.route;

public final class HornRoutes {

    public final static String hornActivity = "/HornActivity/cn.welravia.community.grid.m10_horn.ui.horn.HornActivity";
}
