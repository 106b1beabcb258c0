/*
 * Collects the app's shared static values in one class: string keys, zero-padded status and level
 * codes, Chinese display labels, parallel label and code arrays, timeouts, external-storage
 * directory paths and the selected Region. Most members are final constants, but a group of
 * non-final statics near the end (push texts, record flags, current user id, app context, a
 * counter and cached values) is mutable global state that any class can overwrite. Static fields
 * are initialized in textual order when the class is first used; only then are the storage paths
 * read from Environment and the single HttpRequest created.
 */
package app.config;

import android.content.Context;
import android.os.Environment;

import cn.welravia.common.utils.HttpRequest;

public class AppConstants {
	/**
	 * Declaration order fixes each constant's ordinal(): GANSU_GW is 0, DEFAULT 2, JIANGXI 7 and
	 * CunCunXiangGL 9, so inserting or reordering constants changes any ordinal() or values()
	 * index that depends on them.
	 */
	public static enum Region {
		GANSU_GW, GANSU_ZW, DEFAULT, NanChang, JINJIANG, NANPING, YANCHENG, JIANGXI, SANMING, CunCunXiangGL
	};

	public static final String lorritorLcPackage = "cn.welravia.wisdom.lorritor.lc";
	/**
	 * Holds the same string as PackageNames.lorritorFjsqPackage, so an equals test against either
	 * constant matches the same build.
	 */
	public static final String lorritorFjsqAltPackage = "cn.welravia.wisdom.lorritor.fjsq";
	public static final String lorritorHcPackage = "cn.welravia.wisdom.lorritor.hc";
	public static final String lorritorCjPackage = "cn.welravia.wisdom.lorritor.cj";
	public static final String zhcgGsPackage = "cn.welravia.wisdom.zhcg.gs";
	public static final String lorritorNewptPackage = "cn.welravia.wisdom.lorritor.newpt";
	public static final String lorritorLxPackage = "cn.welravia.wisdom.lorritor.lx";
	public static final String lorritorCqPackage = "cn.welravia.wisdom.lorritor.cq";
	public static final String lorritorSmYjPackage = "cn.welravia.wisdom.lorritor.sm.yj";

	public static final String userIdKey = "userId";
	public static final String userNameKey = "userName";
	public static final String passWordOldKey = "passWordOld";
	public static final String passWordKey = "passWord";
	public static final String partyNameKey = "partyName";
	public static final String mobilePhoneKey = "mobilePhone";
	public static final String genderKey = "gender";
	public static final String isNewEventKey = "isNewEvent";
	public static final String savePassWordKey = "savePassWord";
	public static final String patternPasswordKey = "PatternPassword";
	public static final String patternPasswordCountKey = "PatternPasswordCount";
	public static final String tokenKey = "tokenKey";
	public static final String userOrgCodeKey = "userOrgCode";
	public static final String userOrgIdKey = "userOrgId";
	public static final String positionIdKey = "positionId";

	/**
	 * A static final boolean or String with a literal initializer is a compile-time constant, so
	 * javac copies its value into every class that reads it; after changing a flag such as this
	 * one or enableDebugFlag, those classes must be recompiled too.
	 */
	public static final boolean enableLogFlag = true;

	public static final String infoDomainLabel = "信息域选取";
	public static final String orgDomainLabel = "组织域";
	public static final String gridDomainLabel = "网格域";

	public static final String fileNameKey = "fileName";
	public static final String filePathKey = "filePath";
	public static final String fileLocalPathKey = "fileLocalPath";
	public static final String autoOpenKey = "autoOpen";

	public static final String androidNamespace = "http://schemas.android.com/apk/res/android";


	public static final boolean enableDebugFlag = false;

	/**
	 * Status codes are kept as zero-padded strings and must be compared with equals on the exact
	 * text: "001" equals codeOne, while "1" does not.
	 */
	public static final String codeOk = "000";
	public static final String codeOne = "001";
	public static final String codeTwo = "002";
	public static final String codeFour = "004";
	public static final String tempPngName = "temp.png";
	/**
	 * code45Alt and code50Alt further down hold the same text as code45 and code50, so equals
	 * treats each pair as one value.
	 */
	public static final String code41 = "41";
	public static final String code45 = "45";
	public static final String code50 = "50";
	public static final String positionNameKey = "positionName";
	public static final String orgCodeKey = "orgcode";
	public static final String orgNameKey = "orgName";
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
	public static final String bpushRequestIdKey = "bpushRequestId";

	public static final String defaultShortcutKey = "default_shortcut";
	public static final String nativeAppType = "native_app";
	public static final String externalAppType = "external_app";
	public static final String wapType = "wap";
	public static final String naviMenuKey = "navi_menu";
	public static final String browserUrlKey = "key_browser_url";
	public static final String browserTitleKey = "key_browser_title";
	public static final String stateZero = "0";
	public static final String stateOneBeta = "1";
	/**
	 * The concatenation calls toString on the File from getExternalStorageDirectory once, at class
	 * initialization, and appends "/temp"; for a root of /storage/emulated/0 the result is
	 * /storage/emulated/0/temp. No directory is created here.
	 */
	public static final String tempDir = Environment.getExternalStorageDirectory() + "/temp";;

	public static final String areaBuildingTable = "T_DC_AREA_BUILDING_INFO";
	public static final String useNatureColumn = "USE_NATURE";

	/**
	 * Level codes skip "008" and jump from "010" to "099"; levelOne, levelTwo and levelFour hold
	 * the same strings as codeOne, codeTwo and codeFour.
	 */
	public static final String levelOne = "001";
	public static final String levelTwo = "002";
	public static final String levelThree = "003";
	public static final String levelFour = "004";
	public static final String levelFive = "005";
	public static final String levelSix = "006";
	public static final String levelSeven = "007";
	public static final String levelNine = "009";
	public static final String levelTen = "010";
	public static final String levelNinetyNine = "099";

	/**
	 * Two-digit codes keep a leading zero, which makes string order match numeric order:
	 * "09".compareTo("10") is negative, whereas "9" would sort after "10".
	 */
	public static final int zeroInt = 0;
	public static final String codeOneTwo = "01";
	public static final String codeTwoTwo = "02";
	public static final String codeThreeTwo = "03";
	public static final String codeFourTwo = "04";
	public static final String codeFiveTwo = "05";
	public static final String codeSixTwo = "06";
	public static final String codeSevenTwo = "07";
	public static final String codeEightTwo = "08";
	public static final String codeNineTwo = "09";
	public static final String codeTenTwo = "10";
	public static final String codeElevenTwo = "11";
	public static final String codeTwelveTwo = "12";
	public static final String codeThirteenTwo = "13";

	public static final String generalLabel = "一般";
	public static final String importantLabel = "重要";
	public static final String urgentLabel = "紧急";
	public static final String specialUrgentLabel = "特急";
	public static final String priorityUrgentLabel = "重急";

	/**
	 * Each Alt constant has the same text as its partner ("1", "2", "3"); equal string literals
	 * are interned, so the pairs are equal even by ==, though equals is the reliable test for
	 * strings built at runtime.
	 */
	public static final String stateOne = "1";
	public static final String stateTwo = "2";
	public static final String stateThree = "3";
	public static final String stateOneAlt = "1";
	public static final String stateTwoAlt = "2";
	public static final String stateThreeAlt = "3";
	public static final String zeroState = "0";

	public static final String code21 = "21";
	public static final String code42 = "42";
	public static final String code43 = "43";
	public static final String code45Alt = "45";
	public static final String code50Alt = "50";
	public static final String code44 = "44";

	public static final String buildingIdKey = "buildingId";
	public static final boolean enableTraceFlag = false;
	public static final String uamLogIdKey = "uamLogId";
	public static final String code14 = "14";
	public static final String gpsTraceRealtimeKey = "gps_trace_realtime";
	public static final String gpsTraceRequireKey = "gps_trace_require";
	public static final String baseStationKey = "base_station";
	public static final String gpsTimesKey = "key_gps_times";
	public static final String gpsTypeKey = "key_gps_type";
	public static final String collectCycleKey = "key_collect_cycle";
	public static final String areaKey = "key_area";
	public static final String firstInKey = "first_in";
	public static final String houseUserFirstInKey = "house_user_first_in";
	public static final String houseInfoFirstInKey = "house_info_first_in";
	public static final String vacationCodeKey = "vecation_code";
	public static final String smsCodeKey = "sms_code";
	public static final String smsTimeKey = "sms_time";
	public static final String clearGestureKey = "clear_gesture";


	/**
	 * enableCacheFlag is true, and among the per-kind flags that follow only cacheContentFlag is
	 * true.
	 */
	public static final boolean enableCacheFlag = true;
	public static final boolean cacheUserInfoFlag = false;
	public static final boolean cacheOrgInfoFlag = false;
	public static final boolean cacheGridInfoFlag = false;
	public static final boolean cacheEventFlag = false;
	public static final boolean cacheMenuFlag = false;
	public static final boolean cacheContentFlag = true;

	/**
	 * lorritorGsPackage, gridGsPackage and lorritorJxPackage below hold the same strings as the
	 * same-named constants in PackageNames.
	 */
	public static final String lorritorGsPackage = "cn.welravia.wisdom.lorritor.gs";
	public static final String gridGsPackage = "cn.welravia.community.grid.gs";

	public static final String lorritorJjPackage = "cn.welravia.wisdom.lorritor.jj";
	public static final String lorritorJxPackage = "cn.welravia.wisdom.lorritor.jx";
	public static final String lorritorHgtPackage = "cn.welravia.wisdom.lorritor.hgt";

	// network connection and related
	public static final String apnType = "APN";
	public static final String normalType = "NORMAL";
	public static final String sangVpnType = "SANG_VPN";
	public static final String vpnType = "VPN";
	public static final String apnTypeAlt = "APN";

	// id card related
	public static final String idCardCameraType = "ID_CARD_CAMERA";
	public static final String idCardCameraTypeAlt = "ID_CARD_CAMERA";
	public static final String idCardReaderType = "ID_CARD_READER";

    public static final String logIdKey = "logId";

    public static final String idCardReaderFfcsType = "ID_CARD_READER_FFCS";

	/**
	 * region, REGION and currentRegion are initialized from this field, so it must stay declared
	 * above them; reading a later static field by simple name in an initializer is an illegal
	 * forward reference and fails to compile.
	 */
	public static final Region regionJiangxi = Region.JIANGXI;
	/** The same region, as other callers name it. */
	public static final Region region = regionJiangxi;
	/**
	 * All four region constants refer to the single Region.JIANGXI instance, so == against any of
	 * them gives the same result.
	 */
	public static final Region REGION = regionJiangxi;
	public static final Region currentRegion = regionJiangxi;

	/** The last push message (title and content) waiting to be shown by MainActivity; "" when none. */
	public static String pushMessage = "";
	/**
	 * Like pushMessage, these fields are neither final nor volatile, so a write on one thread is
	 * not guaranteed to be seen by another without other synchronization.
	 */
	public static String pushTitle = "";
	public static String pushContent = "";
	public static boolean videoRecordFlag = false;
	public static boolean voiceRecordFlag = false;
	public static final String videoRecordDir = Environment
			.getExternalStorageDirectory() + "/videoRecord";

	/**
	 * A zero-length array has no elements to overwrite, so this one instance can be shared freely.
	 */
	public static final String[] emptyStringArray = {};

	/**
	 * Each label array is read in parallel with the code array after it: index i of one pairs with
	 * index i of the other, and both arrays of each pair have the same length, e.g.
	 * infoTypeLabels[5] pairs with "13", not "6". final fixes only the array reference, so an
	 * element written by any class changes it for every reader.
	 */
	public static final String[] infoTypeLabels = {"信息发布", "民情日志",
			"例行报告", "个案分析", "警情日志", "表格审批"};
	public static final String[] infoTypeCodes = {"1", "2", "3", "4",
			"5", "13"};
	/**
	 * The same code means different labels in different pairs: "1" is 一般 here but 紧急 in
	 * priorityLabels, so a code must be looked up in the pair it came from.
	 */
	public static final String[] urgencyLabels = {"一般", "重要", "紧急",
			"特急"};
	public static final String[] urgencyCodes = {"1", "2", "3", "4"};
	public static final String[] pendingDoneLabels = {"待办", "已办"};
	public static final String[] pendingDoneCodes = {"101", "102"};
	public static final String[] sentStatusLabels = {"已发送", "待批阅", "草稿",
			"完毕"};
	public static final String[] sentStatusCodes = {"001", "002", "004",
			"005"};
	public static final String[] taskTypeLabels = { "工作任务", "工作通知"
	};
	public static final String[] taskTypeCodes = {"01", "02"};
	public static final String[] priorityLabels = {"紧急", "一般", "重急",
			"重要"};
	public static final String[] priorityCodes = {"1", "2", "3", "4"};
	public static final String[] handleStatusLabels = {"待办", "已完成"};
	public static final String[] handleStatusCodes = {"101", "102"};
	public static final String[] collectTypeLabels = {"收集问题", "上户走访",
			"接待群众", "主题活动", "其他"};
	public static final String[] collectTypeCodes = {"001", "002", "003",
			"004", "005"};


	// httpRequest related
	public static HttpRequest httpRequest = new HttpRequest();

	/**
	 * These are boxed Integers, and 60000 lies outside the range Integer.valueOf must cache (-128
	 * to 127), so compare them with equals or after unboxing; timeout60s == timeout60sAlt may be
	 * false. Read as milliseconds, the values are 60 s, 60 s, 10 s, 5 min and 3 min.
	 */
	public static final Integer timeout60s = 60000;
	public static final Integer timeout60sAlt = 60000;
	public static final Integer timeout10s = 10000;
	public static final Integer timeout5min = 300000;
	public static final Integer timeout3min = 180000;

	public static String currentUserId = "";

	// application-level related
	public static Context appContext = null;
	/**
	 * A plain int: count++ from several threads can lose updates, and incrementing past
	 * Integer.MAX_VALUE wraps to a negative number.
	 */
	public static int appCounter = 0;

	public static final String voiceRecordDir = Environment
			.getExternalStorageDirectory() + "/voiceRecord";

	public static boolean cachedFlag = false;
	public static boolean loggedInFlag = false;
	public static String cachedValue = "";
	public static String cachedKey = "";
	public static String cachedText = "";
}
