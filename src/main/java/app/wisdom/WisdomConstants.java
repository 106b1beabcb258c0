/*
 * Gathers constants and process-wide state: package-name strings, string identifiers for user,
 * organization, GPS and file fields, numeric code and level strings, label and code arrays of
 * matching lengths, storage paths, millisecond delays, two enums and non-final statics that any
 * code can read or change. Reading a string-literal constant does not load this class, because
 * javac inlines its value. Touching any other static member does load it, and that runs the
 * initializers in order, which constructs the shared HttpRequest and reads the external storage
 * root. The mutable fields start as false, 0, empty string or null and keep assigned values until
 * the process ends.
 */
package app.wisdom;

import android.content.Context;
import android.os.Environment;

import cn.welravia.common.utils.HttpRequest;

public class WisdomConstants {
	/**
	 * Package-name strings compared as plain text, so matching needs equals and exact case.
	 */
	public static final String fjsqPackage = "cn.welravia.wisdom.lorritor.fjsq";
	public static final String hcPackage = "cn.welravia.wisdom.lorritor.hc";
	public static final String cjPackage = "cn.welravia.wisdom.lorritor.cj";
	public static final String zhcgGsPackage = "cn.welravia.wisdom.zhcg.gs";	
	public static final String newptPackage = "cn.welravia.wisdom.lorritor.newpt";
	public static final String lxPackage = "cn.welravia.wisdom.lorritor.lx";
	
	public static final String userIdKey = "userId";
	public static final String userNameKey = "userName";
	public static final String passWordOldKey = "passWordOld";
	public static final String passWordKey = "passWord";
	public static final String partyNameKey = "partyName";
	public static final String mobilePhoneKey = "mobilePhone";
	public static final String genderKey = "gender";
	/** 是否新的事件 **/
	public static final String isNewEventKey = "isNewEvent";
	public static final String savePassWordKey = "savePassWord";
	public static final String patternPasswordKey = "PatternPassword";
	public static final String patternPasswordCountKey = "PatternPasswordCount";
	public static final String tokenKeyName = "tokenKey";
	
	public static final String userOrgCodeKey = "userOrgCode";
	/**
	 * "userOrgId" differs in case from AppConstants.userOrgIdKey ("userOrgID"), so the two strings
	 * are not equal.
	 */
	public static final String userOrgIdKey = "userOrgId";
	public static final String userOrgNameKey = "userOrgName";
	
	public static final String positionIdKey = "positionId";
	public static final String positionNameKey = "positionName";
	
	public static final String orgCodeKey = "orgcode";
	public static final boolean ENABLED_FLAG = true;
	public static final boolean FALSE_B = false;
	
	//网格域
	public static final String gridDomainLabel = "网格域";
	public static final String fileNameKey = "fileName";
	public static final String filePathKey = "filePath";
	public static final String fileLocalPathKey = "fileLocalPath";
	public static final String autoOpenKey = "autoOpen";
	
	/**
	 * The namespace URI that Android binds to the android: prefix in its XML resources.
	 */
	public static final String androidNamespace = "http://schemas.android.com/apk/res/android";
	/**
	 * levelOne to levelThree and stateOne to stateThree hold the same texts "1" to "3", so equals
	 * cannot tell a level from a state; meaning comes only from where the value is used.
	 */
	public static final String levelOne = "1";
	public static final String levelTwo = "2";
	public static final String levelThree = "3";
	public static final String stateOne = "1";
	public static final String stateTwo = "2";
	public static final String stateThree = "3";
	/**
	 * codeOne to codeFour run "000", "001", "002", "004", with no "003".
	 */
	public static final String codeOne = "000";
	public static final String codeTwo = "001";
	public static final String codeThree = "002";
	public static final String codeFour = "004";
	
	/**
	 * Resolved once when the class loads by appending /temp to the external storage root.
	 */
	public static final String tempPath =  Environment.getExternalStorageDirectory() + "/temp";
	public static final String tempPngName = "temp.png";
	
    public static final String typeFortyOne = "41";
    public static final String typeFortyFive = "45";
	public static final String typeFifty = "50";
	/**
	 * Six labels, the same count as notifyCodeArray below; final fixes only the array reference,
	 * so a write to any element is seen by every later reader.
	 */
	public static final String[] infoPublishArray = { "信息发布", "民情日志",
		"例行报告", "个案分析", "警情日志", "表格审批" };
	public static final String[] notifyCodeArray = { "1", "2", "3", "4", "5", "13" };
	public static final String[] urgencyLabelArray = { "一般", "重要", "紧急", "特急" };
	public static final String[] levelCodeArray = { "1", "2", "3", "4" };
	public static final String[] todoStatusArray = { "待办", "已办" };
	public static final String[] codeArray101 = { "101", "102" };
	public static final String[] sentStatusArray = { "已发送", "待批阅", "草稿", "完毕" };
	/**
	 * Skips "003", unlike codeArray3 further down, which holds "001" to "005".
	 */
	public static final String[] codeArrayIds = { "001", "002", "004", "005" };
	
	public static final String orgNameKey = "orgName";
	public static final String orgIdKey = "orgId";
	public static final String rsOrgCodeKey = "rsOrgCode";
	public static final String rsOrgIdKey = "rsOrgId";
	public static final String rsOrgNameKey = "rsOrgName";
	
	public static final String idcardKey = "idcard";
	public static final String photoKey = "photo";
	/**
	 * Same expression as AppConstants.videoRecordPath, but each class computes its copy when it
	 * loads.
	 */
	public static final String videoRecordPath = Environment.getExternalStorageDirectory() + "/videoRecord";
	
	public static final String signinUsernameKey = "signinUsername";
	public static final String signinPasswordKey = "signinPassword";

	public static final String bpushIdKey = "bpushId";
	public static final String bpushUserIdKey = "bpushUserId";
	public static final String bpushChannelIdKey = "bpushChannelId";
	public static final String bpushRequestIdKey = "bpushRequestId";

	/**
	 * Zero-length, so it has no elements to change and one instance can be returned to any caller
	 * that needs an empty array.
	 */
	public static final String[] emptyStringArray = new String[] {};
	public static final String defaultShortcutKey = "default_shortcut";
	public static final String nativeAppKey = "native_app";
	public static final String externalAppKey = "external_app";
	public static final String wapKey = "wap";
	public static final String naviMenuKey = "navi_menu";
	public static final String keyBrowserUrlKey = "key_browser_url";
	public static final String keyBrowserTitleKey = "key_browser_title";
	
	public static final String statusZero = "0";
	public static final String statusOne = "1";
	
	public static final String infoDomainLabel = "信息域选取";
	public static final String orgDomainLabel = "组织域";

	/**
	 * code001 to code010 skip "008", and code099 follows code010.
	 */
	public static final String code001 = "001";

	public static final String code002 = "002";

	public static final String code003 = "003";

	public static final String code004 = "004";

	public static final String code005 = "005";

	public static final String code006 = "006";

	public static final String code007 = "007";

	public static final String code009 = "009";

	public static final String code010 = "010";
	public static final String code099 = "099";
	public static final int ZERO_INT = 0;
	public static final int TEN_INT = 10;
	public static final int TWENTY_INT = 20;
	/**
	 * Two-digit level strings "01" to "14"; the leading zero matters, since "01".equals("1") is
	 * false.
	 */
	public static final String levelCode01 = "01";

	public static final String levelCode02 = "02";

	public static final String levelCode03 = "03";

	public static final String levelCode04 = "04";

	public static final String levelCode05 = "05";

	public static final String levelCode06 = "06";

	public static final String levelCode07 = "07";

	public static final String levelCode08 = "08";

	public static final String levelCode09 = "09";

	public static final String levelCode10 = "10";

	public static final String levelCode11 = "11";
	public static final String levelCode12 = "12";

	public static final String levelCode13 = "13";

	public static final String levelCode14 = "14";

	/**
	 * One HttpRequest shared by all callers, created during class initialization; the field is not
	 * final, so assigning a new instance changes it for every later reader.
	 */
	public static HttpRequest httpClient = new HttpRequest();
	
	public static final String generalLabel = "一般";

	public static final String importantLabel = "重要";

	public static final String urgentLabel = "紧急";

	public static final String specialUrgentLabel = "特急";

	public static final String emergencyLabel = "重急";
	
	public static final String[] taskTypeArray = { "工作任务", "工作通知" };

	public static final String[] typeCodeArray = { "01", "02" };

	/**
	 * Same four labels as urgencyLabelArray in a different order, so index 0 is "紧急" here but "一般"
	 * there; an index found in one array does not select the same label in the other.
	 */
	public static final String[] urgencyArray = { "紧急", "一般", "重急", "重要" };

	public static final String[] levelArray = { "1", "2", "3", "4" };

	public static final String[] todoDoneArray = { "待办", "已完成" };

	public static final String[] codeArray2 = { "101", "102" };

	public static final String[] surveyTypeArray = { "收集问题", "上户走访", "接待群众",
		"主题活动", "其他" };

	public static final String[] codeArray3 = { "001", "002", "003", "004", "005" };

	public static final String statusCodeZero = "0";

	/**
	 * Null until some code assigns it, so reads before that assignment get null.
	 */
	public static Context appContext = null;
	
	public static final String typeTwentyOne = "21";
	
	public static final String typeFortyTwo = "42";

	public static final String typeFortyThree = "43";

	/**
	 * Same "45" as typeFortyFive, and typeFiftyAlt matches typeFifty, so either name compares
	 * equal.
	 */
	public static final String typeFortyFiveAlt = "45";

	public static final String typeFiftyAlt = "50";

	public static final String typeFortyFour = "44";

	public static final String buildingIdKey = "buildingId";

	public static final String buildingTableName = "T_DC_AREA_BUILDING_INFO";

	public static final String useNatureColumn = "USE_NATURE";
	
	public static final String gpsTraceRealtimeKey = "gps_trace_realtime";
	public static final String gpsTraceRequireKey = "gps_trace_require";
	
	public static final String baseStationKey = "base_station";
	
	public static final String gpsTimesKey = "key_gps_times";

	public static final String gpsTypeKey = "key_gps_type";

	public static final String collectCycleKey = "key_collect_cycle";
	
	public static final String areaKey = "key_area";
	
	/**
	 * Boxed Integers: oneMinuteAltMs folds 60 * 1000 to the same 60000 as this field, and
	 * threeMinutesMs is 60 * 3 * 1000 = 180000; as Integers they cannot be switch case labels.
	 */
	public static final Integer oneMinuteMs = 60000;

	public static final Integer oneMinuteAltMs = 60 * 1000;

	public static final Integer tenSecondsMs = 10000;

	public static final Integer fiveMinutesMs = 300000;
	
	public static final Integer threeMinutesMs = 60 * 3 * 1000;

	public static final String firstInKey = "first_in";

	public static final String houseUserFirstInKey = "house_user_first_in";
	
	public static final String houseInfoFirstInKey = "house_info_first_in"; 
	 
	/**
	 * Compile-time false constants: javac leaves code under if (debugFlag) or the other flags here
	 * out of the compiled class, and changing one means recompiling each class that reads it.
	 */
	public static final boolean debugFlag = false;
	public static final boolean cacheOff = false;
	public static final boolean logOff = false;
	public static final boolean trackOff = false;
	public static final boolean testOff = false;
	
	/**
	 * Non-final shared value that starts empty and holds whatever was last assigned anywhere in
	 * the process.
	 */
	public static String cachedString = "";

	/**
	 * Starts at 0 and keeps its value for the life of the process.
	 */
	public static int counter = 0;

	public static final String voiceRecordPath = Environment.getExternalStorageDirectory() + "/voiceRecord";

	/**
	 * Ordinals follow declaration order, so GANSU_GW, the defaultZone, is ordinal 0; reordering
	 * entries changes ordinal() and values() positions.
	 */
	public static enum Zone {
		GANSU_GW,
		GANSU_ZW,
		DEFAULT,
		NanChang,
		JINJIANG,
	    NANPING,
		YANCHENG,
		JIANGXI,
		SANMING,
		NanChang_Pad,
		GS_Safely,
	}

	/**
	 * Same "vecation_code" text as AppConstants.vacationCodeKey, so both classes name the same
	 * key.
	 */
	public static final String vacationCodeKey = "vecation_code";
	/**
	 * 验证码
	 */
	public static final String smsCodeKey = "sms_code";
	/**
	 * 验证码获取时间
	 */
	public static final String smsTimeKey = "sms_time";
	/**
	 * 清空手势密码标志位
	 */
	public static final String clearGestureKey = "clear_gesture";
	
	/**
	 * Non-final flags and cached strings, starting false and empty and shared by all code in the
	 * process.
	 */
	public static boolean toggleFlag = false;
	public static boolean markFlag = false;
	public static String cachedValueA = "";
	public static String cachedValueB = "";
	public static String cachedValueC = "";
	public static final boolean debugOff = false;

	public static final boolean enabledFlag = true;

	public static final Zone defaultZone = Zone.GANSU_GW;
				

	/**
	 * networkNormal and cardNormal hold the same "NORMAL" text, so the string alone cannot show
	 * which group it belongs to.
	 */
	public static final String networkNormal = "NORMAL";

	public static final String networkVpn = "VPN";

	public static final String networkApn = "APN";

	public static final String networkSangVpn = "SANG_VPN";

	public static final String cardNormal = "NORMAL";

	public static final String cardCamera = "ID_CARD_CAMERA";

	public static final String cardReader = "ID_CARD_READER";

	/**
	 * Initialized from a constant, so it is itself a compile-time constant equal to
	 * "ID_CARD_CAMERA".
	 */
	public static final String cardCameraAlt = cardCamera;

	public static final String logIdKey = "logId";

	public static final String cardReaderFfcs = "ID_CARD_READER_FFCS";

	public static final String packageJj = "cn.welravia.wisdom.lorritor.jj";
	public static final String packageJx = "cn.welravia.wisdom.lorritor.jx";
	public static final String packageHgt = "cn.welravia.wisdom.lorritor.hgt";
	public static final String packageGs = "cn.welravia.wisdom.lorritor.gs";
	public static final String packageCommunityGrid = "cn.welravia.community.grid.gs";
	public static final String packageLc = "cn.welravia.wisdom.lorritor.lc";

	/**
	 * Start false and, like the other non-final statics, keep any assigned value for the rest of
	 * the process.
	 */
	public static boolean pendingFlag = false;
	public static boolean loadedFlag = false;
	

}
