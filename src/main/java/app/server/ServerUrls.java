/*
 * Builds two page URLs by appending fixed paths to the base from getBaseUrl; both are computed
 * once, at class initialization.
 */
package app.server;

public class ServerUrls {
    public static final String showUrl = getBaseUrl() + "/wap/Contradictionadd/show/9x.jhtml?";
    public static final String addUrl = getBaseUrl() + "/wap/Contradictionadd/9x/add.jhtml?";

    public static final String getBaseUrl() {
        return app.config.ServerSetting.rebase("http://newapp.example/zhsq/");
    }

}
