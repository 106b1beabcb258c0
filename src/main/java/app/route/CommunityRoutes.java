/*
 * Route paths in "/SimpleName/fully.qualified.ClassName" form for password, help and version
 * update screens under the community grid packages.
 */
package app.route;

public final class CommunityRoutes {
    public static final String centerPasswordActivity = "/CenterPasswordActivity/cn.welravia.community.grid.module.center.CenterPasswordActivity";
    public static final String centerHelpActivity = "/CenterHelpActivity/cn.welravia.community.grid.module.center.CenterHelpActivity";
    public static final String versionUpdateActivity = "/VersionUpdateActivity/cn.welravia.community.grid.module.version.activity.VersionUpdateActivity";
}
