/*
 * Collects app-wide constants: key names, status and type code strings, text labels, fixed build
 * switches, storage paths, and label arrays that pair with code arrays by index. The same label
 * does not always map to the same code across pairs: the priority arrays give 一般 code "1", while
 * the urgency arrays give it "2", so a lookup must take names and codes from one pair. A few
 * fields are mutable statics rather than constants: flags, cached strings, the shared HTTP client,
 * the context and a counter. These act as process-wide state, so every reader sees the last value
 * written anywhere, and nothing here resets them. The three directory paths are built once, when
 * the class is first loaded.
 */
package app.config4;

import android.content.Context;
import android.os.Environment;

import cn.welravia.common.utils.HttpRequest;

public class AppConfig {

    /**
     * Package names are held as plain strings, and nothing in this class compares them with the
     * running app's own package.
     */
    public static final String lcPackage = "cn.welravia.wisdom.lorritor.lc";
    public static final String fjsqPackage = "cn.welravia.wisdom.lorritor.fjsq";
    public static final String hcPackage = "cn.welravia.wisdom.lorritor.hc";
    public static final String cjPackage = "cn.welravia.wisdom.lorritor.cj";
    public static final String zhcgGsPackage = "cn.welravia.wisdom.zhcg.gs";
    public static final String newptPackage = "cn.welravia.wisdom.lorritor.newpt";
    public static final String lxPackage = "cn.welravia.wisdom.lorritor.lx";
    public static final String jjPackage = "cn.welravia.wisdom.lorritor.jj";
    public static final String jxPackage = "cn.welravia.wisdom.lorritor.jx";
    public static final String hgtPackage = "cn.welravia.wisdom.lorritor.hgt";
    public static final String gsPackage = "cn.welravia.wisdom.lorritor.gs";
    public static final String gridGsPackage = "cn.welravia.community.grid.gs";

    /**
     * These flags start false and have no setter, so any class can write them directly.
     */
    public static boolean globalFlag = false;
    public static boolean globalFlagExtra = false;

    /** 轨迹采集已开启 / 采集服务正在运行（GpsTraceController、OnlineService 设置）。 */
    public static boolean gpsTraceStarted = false;
    public static boolean gpsTraceRunning = false;

    /**
     * Each string is a lookup key, not a value; changing a literal makes code that reads under the
     * new name miss entries written under the old one.
     */
    public static final String userIdKey = "userId";
    public static final String userNameKey = "userName";
    public static final String passWordOldKey = "passWordOld";
    public static final String passWordKey = "passWord";
    public static final String partyNameKey = "partyName";
    public static final String mobilePhoneKey = "mobilePhone";

    public static final String bpushRequestIdKey = "bpushRequestId";

    public static final String genderKey = "gender";
    public static final String isNewEventKey = "isNewEvent";
    public static final String savePassWordKey = "savePassWord";
    public static final String patternPasswordKey = "PatternPassword";
    public static final String patternPasswordCountKey = "PatternPasswordCount";
    public static final String tokenKeyName = "tokenKey";
    public static final String userOrgCodeKey = "userOrgCode";
    public static final String positionIdKey = "positionId";
    public static final String positionNameKey = "positionName";
    public static final String orgCodeKey = "orgcode";
    public static final String orgNameKey = "orgName";

    /**
     * isDebug and the other static final booleans are compile-time constants, so branches on them
     * are fixed when the code is built and cannot be switched at run time.
     */
    public static final boolean isDebug = false;

    public static final String fileNameKey = "fileName";
    public static final String filePathKey = "filePath";
    public static final String fileLocalPathKey = "fileLocalPath";
    public static final String autoOpenKey = "autoOpen";

    /**
     * One HttpRequest is created when AppConfig first loads, and every user of this field shares
     * it; because the field is not final, assigning it replaces the client for all later callers.
     */
    public static HttpRequest httpClient = new HttpRequest();

    /**
     * This is the namespace URI of the platform's android: XML attributes.
     */
    public static final String androidNamespace = "http://schemas.android.com/apk/res/android";

    /**
     * Level and state codes use the same strings, so a bare "2" cannot tell which set it came
     * from.
     */
    public static final String firstLevel = "1";
    public static final String secondLevel = "2";
    public static final String thirdLevel = "3";

    public static final String firstState = "1";
    public static final String secondState = "2";
    public static final String thirdState = "3";

    /**
     * Codes are compared as text, so leading zeros count: "001" does not equal "1".
     */
    public static final String code000 = "000";
    public static final String code001 = "001";

    public static final String code002 = "002";

    public static final String code004 = "004";
    public static final String tempPngName = "temp.png";
    /**
     * code45 holds the same string as typeCode45, so a value matching one matches both.
     */
    public static final String code41 = "41";
    public static final String code45 = "45";
    public static final String code50 = "50";

    public static final String orgIdKey = "orgId";
    public static final String rsOrgCodeKey = "rsOrgCode";
    public static final String rsOrgIdKey = "rsOrgId";
    public static final String rsOrgNameKey = "rsOrgName";
    public static final String idCardKey = "idcard";
    public static final String photoKey = "photo";
    public static final String signinUsernameKey = "signinUsername";
    public static final String signinPasswordKey = "signinPassword";
    public static final String bpushIdKey = "bpushId";
    public static final String bpushUserIdKey = "bpushUserId";
    public static final String bpushChannelIdKey = "bpushChannelId";

    public static final String defaultShortcutKey = "default_shortcut";
    public static final String nativeAppType = "native_app";
    /**
     * 外部引用的APP
     */
    public static final String externalAppType = "external_app";
    /**
     * 浏览器打开
     */
    public static final String wapType = "wap";
    public static final String naviMenuKey = "navi_menu";
    /**
     * 浏览器打开URL
     */
    public static final String browserUrlKey = "key_browser_url";
    /**
     * 浏览器打开的标题
     */
    public static final String browserTitleKey = "key_browser_title";

    /**
     * statusNone and noneStatus are both "0" and are interchangeable.
     */
    public static final String statusNone = "0";
    public static final String statusOne = "1";

    public static final String infoDomainLabel = "信息域选取";
    public static final String orgDomainLabel = "组织域";
    public static final String gridDomainLabel = "网格域";

    public static final boolean isTestMode = false;

    /**
     * typeCode002 and typeCode004 hold the same strings as code002 and code004.
     */
    public static final String typeCode002 = "002";
    public static final String typeCode003 = "003";
    public static final String typeCode004 = "004";
    public static final String typeCode005 = "005";
    public static final String typeCode006 = "006";
    public static final String typeCode007 = "007";
    public static final String typeCode009 = "009";
    public static final String typeCode010 = "010";
    public static final String typeCode099 = "099";

    /**
     * 整型的0
     */
    public static final int zeroInt = 0;

    /**
     * These are two-digit codes; "01" and "001" are different strings, so a two-digit code never
     * equals a three-digit one.
     */
    public static final String typeCode01 = "01";
    public static final String typeCode02 = "02";
    public static final String typeCode03 = "03";
    public static final String typeCode04 = "04";
    public static final String typeCode05 = "05";
    public static final String typeCode06 = "06";
    public static final String typeCode07 = "07";
    public static final String typeCode08 = "08";
    public static final String typeCode09 = "09";
    public static final String typeCode10 = "10";
    public static final String typeCode11 = "11";
    public static final String typeCode12 = "12";
    public static final String typeCode13 = "13";
    public static final String typeCode14 = "14";

    /**
     * GPS实时坐标传输的Key
     */
    public static final String gpsTraceRealtimeKey = "gps_trace_realtime";

    /**
     * The first four labels match priorityNames in order; heavyUrgentPriority's label appears only
     * in urgencyNames.
     */
    public static final String generalPriority = "一般";
    public static final String importantPriority = "重要";
    public static final String urgentPriority = "紧急";
    public static final String specialUrgentPriority = "特急";
    public static final String heavyUrgentPriority = "重急";

    public static final String noneStatus = "0";

    public static final String typeCode21 = "21";

    public static final String typeCode42 = "42";

    public static final String typeCode43 = "43";

    public static final String typeCode45 = "45";

    public static final String typeCode50 = "50";

    public static final String typeCode44 = "44";

    public static final String buildingIdKey = "buildingId";

    /**
     * These are raw table and column identifiers, so their spelling must match the database schema
     * exactly.
     */
    public static final String buildingInfoTable = "T_DC_AREA_BUILDING_INFO";
    public static final String useNatureColumn = "USE_NATURE";

    public static final String typeCode001 = "001";

    public static final boolean isOfflineMode = false;

    /**
     * GPS轨迹是否开启上传
     */
    public static final String gpsTraceRequireKey = "gps_trace_require";

    public static final String baseStationKey = "base_station";

    public static final String gpsTimesKey = "key_gps_times";

    public static final String gpsTypeKey = "key_gps_type";

    public static final String collectCycleKey = "key_collect_cycle";

    public static final String areaKey = "key_area";

    // 时间间隔（毫秒）
    public static final Integer intervalOneMinute = 60000;
    /**
     * intervalOneMinuteAlt equals intervalOneMinute: 60000 ms is 60 s. Both are boxed Integer
     * objects, so compare them with equals or unbox them, since == compares references.
     */
    public static final Integer intervalOneMinuteAlt = 60000;
    /**
     * 10000 ms is 10 s.
     */
    public static final Integer intervalTenSeconds = 10000;
    /**
     * 300000 ms is 5 × 60 × 1000, or five minutes.
     */
    public static final Integer intervalFiveMinutes = 300000;
    /**
     * 180000 ms is 3 × 60 × 1000, or three minutes.
     */
    public static final Integer intervalThreeMinutes = 180000;

    public static final String firstInKey = "first_in";
    public static final String houseUserFirstInKey = "house_user_first_in";
    public static final String houseInfoFirstInKey = "house_info_first_in";

    /**
     * Mutable shared text that starts empty; nothing in this class sets it.
     */
    public static String globalText = "";

    /**
     * The key is the literal "vecation_code", not the field name, so renaming the field is
     * harmless but changing the literal is not.
     */
    public static final String vacationCodeKey = "vecation_code";

    public static final String smsCodeKey = "sms_code";
    public static final String smsTimeKey = "sms_time";

    public static final String clearGestureKey = "clear_gesture";

    /**
     * Starts null and nothing in this class assigns it, so code that reads it before it is set
     * gets null.
     */
    public static Context appContext = null;

    /**
     * A single int starting at 0; every writer in the process changes the same value.
     */
    public static int counter = 0;

    /**
     * The session flags and cached strings below keep their values for the life of the process
     * unless some code writes them.
     */
    public static boolean sessionFlag = false;
    public static boolean sessionFlagExtra = false;

    public static String cachedValue = "";
    public static String cachedLabel = "";
    public static String cachedExtra = "";

    /**
     * Like isDebug, these switches are compile-time constants.
     */
    public static final boolean isMockData = false;

    public static final boolean isSkipLogin = false;

    public static final boolean isTraceEnabled = false;

    public static final boolean isUploadEnabled = false;

    public static final boolean isCacheEnabled = false;

    /**
     * isPrimaryServer is the only static final boolean in this class set to true.
     */
    public static final boolean isPrimaryServer = true;

    /**
     * Constants get ordinals in declared order, from GANSU_GW at 0 to SANMING at 8; inserting one
     * in the middle shifts every later ordinal, which matters wherever ordinals are stored.
     */
    public enum RegionCode {
        GANSU_GW,
        GANSU_ZW,
        DEFAULT,
        /** 南昌 */
        NanChang,
        /** 晋江 */
        JINJIANG,
        /** 南平 */
        NANPING,
        /** 盐城 */
        YANCHENG,
        /** 江西 */
        JIANGXI,
        /** 三明 */
        SANMING
    }
    /**
     * Fixed at build time; YANCHENG is ordinal 6.
     */
    public static final RegionCode defaultRegion = RegionCode.YANCHENG;

    // VPN类型
    public static final String sangVpnType = "SANG_VPN";
    /**
     * These are network type strings; sangVpnType repeats sangVpnKind's value, so either one
     * matches "SANG_VPN".
     */
    public static final String normalType = "NORMAL";
    public static final String vpnType = "VPN";
    public static final String apnType = "APN";

    // SANG VPN 类型
    public static final String sangVpnKind = "SANG_VPN";

    // 身份证识别信息
    public static final String idCardCamera = "ID_CARD_CAMERA";
    /**
     * idCardCameraKind repeats idCardCamera's string, so a value equal to one equals the other.
     */
    public static final String idCardCameraKind = "ID_CARD_CAMERA";
    public static final String idCardReader = "ID_CARD_READER";

    public static final String idCardReaderFfcs = "ID_CARD_READER_FFCS";

    /**
     * Built once at class load as the external storage root plus a subfolder; the folder is not
     * created here.
     */
    public static final String videoRecordDir = Environment.getExternalStorageDirectory() + "/videoRecord";

    public static final String voiceRecordDir = Environment.getExternalStorageDirectory() + "/voiceRecord";

    // 信息类型名称数组
    public static final String[] infoTypeNames = { "信息发布", "民情日志", "例行报告", "个案分析", "警情日志", "表格审批" };

    // 信息类型对应的编码数组
    public static final String[] infoTypeCodes = { "1", "2", "3", "4", "5", "13" };

    // 优先级名称数组
    public static final String[] priorityNames = { "一般", "重要", "紧急", "特急" };

    // 优先级编码数组
    public static final String[] priorityCodes = { "1", "2", "3", "4" };

    // 待办状态名称数组
    public static final String[] todoStatusNames = { "待办", "已办" };

    // 待办状态名称对应的编码数组
    public static final String[] todoStatusCodes = { "101", "102" };

    // 发送状态名称数组
    public static final String[] sendStatusNames = { "已发送", "待批阅", "草稿", "完毕" };

    // 发送状态编码数组
    public static final String[] sendStatusCodes = { "001", "002", "004", "005" };

    // 工作任务类型名称数组
    public static final String[] taskTypeNames = { "工作任务", "工作通知" };

    // 工作任务类型编码数组
    public static final String[] taskTypeCodes = { "01", "02" };

    // 紧急程度名称数组
    public static final String[] urgencyNames = { "紧急", "一般", "重急", "重要" };

    // 紧急程度编码数组
    public static final String[] urgencyCodes = { "1", "2", "3", "4" };

    // 完成状态名称数组
    public static final String[] finishStatusNames = { "待办", "已完成" };

    // 完成状态编码数组
    public static final String[] finishStatusCodes = { "101", "102" };

    // 事件类型名称数组
    public static final String[] eventTypeNames = { "收集问题", "上户走访", "接待群众", "主题活动", "其他" };

    // 事件类型编码数组
    public static final String[] eventTypeCodes = { "001", "002", "003", "004", "005" };

    public static final String logIdKey = "logId";

    public static final String uamLogIdKey = "uamLogId";

    /**
     * Like the record directories, this path is fixed when the class loads and is not created
     * here.
     */
    public static final String tempDir = Environment.getExternalStorageDirectory() + "/temp";

    /**
     * One shared zero-length array; it has no elements to change, so every caller can use this
     * same instance.
     */
    public static final String[] emptyStringArray = new String[] {};

}
