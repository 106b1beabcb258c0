/*
 * Holds shared constants for the app: string identifiers for settings and user fields, flag and
 * type values, delays in milliseconds, a Site enum with its default, and a few mutable defaults.
 * The string literals and primitive finals are compile-time constants, so javac copies their
 * values into each class that uses them, and after changing one those classes must be rebuilt. The
 * Integer delays, videoRecordPath and the non-final fields are not compile-time constants; this
 * class sets them in declaration order when it first loads, and users read them from here at run
 * time.
 */
package app.config2;

import android.os.Environment;

public class AppConstants {

    public static final String logIdKey = "logId";

    public static final String jjUsernameKey = "jj_username";

    public static final String jjPasswordKey = "jj_password";

    public static final String normalOptionKey = "normalOption";

    public static final int serviceCode = 10086;

    public static final String fingerprintEnabledKey = "is_fingerprint";

    public static final String fingerprintPasswordKey = "fingerprint_password";

    public static final String fingerprintUsernameKey = "fingerprint_username";

    public static final String ncUserInfoKey = "nc_user_info";

    public static final String ncTokenKey = "nc_token";

    public static final String ncUserKey = "nc_user";

    public static final String vacationCodeKey = "vecation_code";

    public static final String qrCodeKey = "qrCode";

    public static final String downloadUrlKey = "downloadUrl";

    /**
     * TYPE_NONE, TYPE_ONE and TYPE_TWO are int compile-time constants from 0 to 2, so they can
     * serve as switch case labels.
     */
    public static final int TYPE_NONE = 0;

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    /**
     * These flags are strings, not booleans, so compare them with equals; FLAG_ONE below holds the
     * same "1" text as FLAG_ON, so "1".equals(...) is true for both.
     */
    public static final String FLAG_OFF = "0";

    public static final String FLAG_ON = "1";

    public static final String bpushIdKey = "bpushId";

    public static final String bpushUserIdKey = "bpushUserId";

    public static final String bpushChannelIdKey = "bpushChannelId";

    public static final String bpushRequestIdKey = "bpushRequestId";

    public static final String savePassWordKey = "savePassWord";

    public static final String patternPasswordKey = "PatternPassword";

    public static final String patternPasswordCountKey = "PatternPasswordCount";

    public static final String positionNameKey = "positionName";

    public static final String nativeAppKey = "native_app";

    public static final String externalAppKey = "external_app";

    public static final String wapKey = "wap";

    public static final String naviMenuKey = "navi_menu";

    public static final String keyBrowserUrlKey = "key_browser_url";

    public static final String firstInKey = "first_in";

    public static final String versionCodeKey = "version_code";

    public static final String versionNameKey = "version_name";

    public static final String versionTypeKey = "version_type";

    /**
     * Boxed Integer, not a constant expression, so it cannot be a switch case label and it unboxes
     * where an int is needed; 5000 ms is 5 s.
     */
    public static final Integer defaultDelayMs = 5000;

    public static final Integer twentySecondsMs = 20000;

    public static final Integer oneMinuteMs = 60000;

    /**
     * 300000 ms = 5 × 60 × 1000, five minutes; 20000 ms above is 20 s.
     */
    public static final Integer fiveMinutesMs = 300000;

    public static final String serverUrlKey = "serverUrl";

    public static final String serverOpenKey = "server_isopen";

    /**
     * Initialized from defaultDelayMs, so it holds 5000 and must stay declared after it, because a
     * forward reference by simple name in a static initializer does not compile.
     */
    public static final Integer fiveSecondsMs = defaultDelayMs;

    public static final String secretCode = "YOUR_APP_ID";

    /**
     * Held as text, so callers need Integer.parseInt or similar to get a number; "4000" parses to
     * 4000.
     */
    public static final String timeoutShort = "4000";

    public static final String timeoutLong = "2000";

    public static final String FLAG_ONE = "1";


    /**
     * 隐藏title
     */
    public static final String hideTitleKey = "hideTitle";

    public static final String fileNameKey = "fileName";

    public static final String packageNameKey = "packageName";

    public static final String filePathKey = "filePath";

    public static final String fileLocalPathKey = "fileLocalPath";

    public static final String autoOpenKey = "autoOpen";

    public static final String appIconKey = "appIcon";

    /**
     * With a true or false constant as an if condition, javac leaves the unreachable branch out of
     * the compiled class.
     */
    public static final boolean ENABLED_FLAG = true;

    public static final boolean DISABLED_FLAG = false;

    public static final String tokenKeyName = "tokenKey";

    /**
     * 用户唯一id
     */
    public static final String userIdKey = "userId";

    public static final String userNameKey = "userName";

    public static final String partyNameKey = "partyName";

    public static final String mobilePhoneKey = "mobilePhone";

    public static final String passWordKey = "passWord";
    /**
     * 密码加密
     */
    public static final String passWordMd5Key = "passWordMD5";

    public static final String loginTypeKey = "loginType";

    public static final String userOrgCodeKey = "userOrgCode";

    public static final String userOrgNameKey = "userOrgName";

    /**
     * Value is "userOrgID" with an uppercase ID; string keys are case-sensitive, so it does not
     * match "userOrgId" in WisdomConstants.userOrgIdKey.
     */
    public static final String userOrgIdKey = "userOrgID";

    public static final String idcardKey = "idcard";

    public static final String imsiKey = "imsi";

    public static final String leaderKey = "isLeader";

    public static final String dutyKey = "duty";

    public static final String photoKey = "photo";

    public static final String loginPhotoKey = "login_photo";

    public static final String smsCodeKey = "sms_code";

    public static final String smsTimeKey = "sms_time";

    /**
     * 不是启动第一个进入
     */
    public static final String notFirstEntryKey = "not_first_entry";

    public static final String allowTermsKey = "is_allow_terms";

    public static final String loadingUrlKey = "loadingUrl";

    /**
     * Same "bpushId" text as bpushIdKey, so both names select the same entry wherever keys are
     * compared as strings.
     */
    public static final String bpushIdKeyAlt = "bpushId";

    /**
     * 设置环境的常量
     */
    public static enum Site {
        MaWei,
        YanPingGL,
        YanPingGZ,
        YanPingCG,
        LuoFangGL,
        YANSHI,
        PARTY,
        JinJiang,
        NanChang,
        SONGXI,
        CunCunXiang,
        WanNing_GZ,
        WanNing_LD,
        WanNing_LingDao,
        YanDu_LingDao,
        CunCunXiangYS,
        ZHXC,
        LvDao,
        SANMING_YJ,
        FZ_VETERAN,
        ZHNJ,
        YanPingLD,
        YanPingCGLD,
    }

    /**
     * Site ordinals follow declaration order, starting at MaWei = 0, so JinJiang is ordinal 7;
     * inserting or reordering entries shifts ordinal() and values() positions.
     */
    public static final Site defaultSite = Site.JinJiang;

    /**
     * Built once when the class loads by appending /videoRecord to the external storage root; a
     * root that changes later is not picked up.
     */
    public static final String videoRecordPath = Environment.getExternalStorageDirectory() + "/videoRecord";
    // 默认登录账号密码
    public static boolean debugFlag = false;
    /**
     * Not final: any assignment replaces the value for all later readers in the process until the
     * class is loaded again.
     */
    public static String loginNameDefault = "13800000000";
    public static String passwordDefault = "YOUR_PASSWORD";
}
