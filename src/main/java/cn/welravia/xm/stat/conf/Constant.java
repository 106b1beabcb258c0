package cn.welravia.xm.stat.conf;

/**
 * 统计 SDK 的设置：host 取自字符串资源 app_host，appKey 取自清单 meta-data FFCS_APPKEY，
 * 两者都有时开启统计（见 AppUtils.getHostAndKey）。
 */
public class Constant {

    /** 清单中 appKey 的 meta-data 名 */
    public static final String FFCS_APPKEY = "FFCS_APPKEY";

    /** 上传方法名 */
    public static final String FFCS_ADD_CLIENT = "addClient";
    public static final String FFCS_ADD_LOGIN = "addLogin";
    public static final String FFCS_ADD_REGISTER = "addRegisterInfo";
    public static final String FFCS_ADD_MODULE = "addModule";
    public static final String FFCS_ADD_BEHAVIOR = "addBehavior";

    /** 统计服务上的路径 */
    public static final String SERVER_URL = "/appstat/api/stat.json";
    public static final String SERVER_ERROR_URL = "/appstat/api/error.json";

    public static String SERVER_HOST = "";
    public static String APP_KEY = "";
    public static boolean APP_STAT_OPEN = false;
    public static String SERVER_APP_STAT_URL = "";
    public static String SERVER_APP_ERROR_URL = "";
}
