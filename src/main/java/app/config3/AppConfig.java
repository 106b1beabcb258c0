/*
 * Holds fixed names and codes as public static constants. These are string key names for user,
 * version, push, GPS, area and file values, integer codes for three application types, three boxed
 * false flags, and a six-value region enum with its default. Two non-final boolean switches start
 * false and can be reassigned by any code while the app runs. The class computes and stores
 * nothing; each constant matters only where other code reads it.
 */
package app.config3;

public class AppConfig {
    /**
     * Key name duty, declared first here; declaration position has no effect on a string
     * constant's value.
     */
    public static final String DUTY_KEY = "duty";
    public static final String GANSU_LEADER_KEY = "gansuLeader";// 甘肃省领导
    public static final String GANSU_ADMIN_KEY = "gansuAdmin";//甘肃省超级管理员
    public static final String PHOTO_KEY = "photo";//头像
    public static final String IS_SHLF_JUDGE_KEY = "isShlfJudge";//是否显示评价
    /**发布的信息阅读情况*/
    public static final String IS_PRO_READ_KEY = "isProRead";//发布的信息阅读情况——>isProRead=false:未查阅；isProRead=true:已查阅
    public static final String PROTOCOL_KEY = "protocol";
    public static final String PROTOCOL_ID_KEY = "protocolId";
    public static final String FIRST_ZZJB_KEY = "first_zzjb";//是否是楼栋长
    /**
     * 检测更新获取版本号
     */
    public static final String VACATION_CODE_KEY = "vecation_code";
    public static final String RS_ORG_CODE_KEY = "rsOrgCode";
    public static final String FIRST_IN_KEY = "first_in";
    /**
     * The value version_code differs from VACATION_CODE_KEY's vecation_code, so the two keys never
     * address the same entry.
     */
    public static final String VERSION_CODE_KEY = "version_code"; //apk版本号
    public static final String VERSION_NAME_KEY = "version_name"; //apk版本名称（自定义，通常为x.x.x）
    public static final String VERSION_TYPE_KEY = "version_type"; //apk版本类型

    /**
     * 应用广场相关
     */
    public static final int TYPE_FIRST = 0;// 原生应用
    /**
     * The application-type codes run 0, 1, 2 in declaration order. Their labels match
     * NATIVE_APP_KEY, EXTERNAL_APP_KEY and WAP_KEY, but no code here maps an int to its string
     * key.
     */
    public static final int TYPE_SECOND = 1;// 外联应用
    public static final int TYPE_THIRD = 2;// 网页应用
    //百度推送ID
    public static final String BPUSH_ID_KEY = "bpushId";
    public static final String BPUSH_USER_ID_KEY = "bpushUserId";
    public static final String BPUSH_CHANNEL_ID_KEY = "bpushChannelId";
    public static final String BPUSH_REQUEST_ID_KEY = "bpushRequestId";
    public static final String SAVE_PASSWORD_KEY = "savePassWord";

    public static final String PATTERN_PASSWORD_KEY = "PatternPassword";//设置手势密码
    public static final String PATTERN_PASSWORD_COUNT_KEY = "PatternPasswordCount";//手势密码错误次数标识
    public static final String POSITION_NAME_KEY = "positionName";//岗位

    public static final String NATIVE_APP_KEY = "native_app";        //原生应用
    public static final String EXTERNAL_APP_KEY = "external_app";        //外联应用
    public static final String WAP_KEY = "wap";        //网页应用
    public static final String NAVI_MENU_KEY = "navi_menu";//功能导航

    public static final String BROWSER_URL_KEY = "key_browser_url";//网页应用地址
    public static final String FILE_NAME_KEY = "fileName";
    public static final String FILE_PATH_KEY = "filePath";
    public static final String FILE_LOCAL_PATH_KEY = "fileLocalPath";
    public static final String AUTO_OPEN_KEY = "autoOpen";

    public static final String GPS_TRACE_REALTIME_KEY = "gps_trace_realtime";        //开关：GPS的轨迹实时监控
    public static final String GPS_TRACE_REQUIRE_KEY = "gps_trace_require";        //开关：GPS的轨迹历史查询
    public static final String BASE_STATION_KEY = "base_station";            //开关：基站定位服务的上传和下载


    public static final String GPS_TIMES_KEY = "key_gps_times";            //GPS轨迹次数
    public static final String GPS_TYPE_KEY = "key_gps_type";            //GPS坐标类型
    public static final String COLLECT_CYCLE_KEY = "key_collect_cycle";            //GPS轨迹回访频率



    //切换试点
    public static final String AREA_KEY = "key_area";
    public static final String AREA_CODE_KEY = "areaCode";
    public static final String AREA_ID_KEY = "areaId";
    public static final String AREA_NAME_KEY = "areaName";

    // gps检测更新
    public static final String NORMAL_TYPE = "NORMAL";
    /**
     * NORMAL_TYPE and NORMAL_STATE are the equal string NORMAL, so equals against either gives the
     * same result and cannot separate a type from a state.
     */
    public static final String NORMAL_STATE = "NORMAL";
    public static final String VPN_TYPE = "VPN";
    public static final String APN_TYPE = "APN";

    /**
     * 用户相关
     */
    public static final String TOKEN_KEY = "tokenKey";
    public static final String USER_ID_KEY = "userId";
    public static final String USER_NAME_KEY = "userName";
    public static final String PASSWORD_KEY = "passWord";
    public static final String PASSWORD_MD5_KEY = "passWordMD5";
    public static final String PARTY_NAME_KEY = "partyName";
    public static final String MOBILE_PHONE_KEY = "mobilePhone";
    public static final String GENDER_KEY = "gender";
    public static final String OLD_PASSWORD_KEY = "passWordOld";
    public static final String USER_ORG_ID_KEY = "userOrgId";
    public static final String USER_ORG_CODE_KEY = "userOrgCode";
    public static final String USER_ORG_NAME_KEY = "userOrgName";
    /**修改密码操作--normalOption = 'pwdUpdate'*/
    public static final String NORMAL_OPTION_KEY = "normalOption";
    public static final String ID_CARD_KEY = "idcard";
    /** 二维码 */
    public static final String QR_CODE_KEY = "qrCode";
    /** apk下载地址 */
    public static final String DOWNLOAD_URL_KEY = "downloadUrl";
    /** 手机imsi */
    public static final String IMSI_KEY = "imsi";
    /**是否是领导*/
    public static final String IS_LEADER_KEY = "isLeader";//是1 不是 0

    /**
     * Autoboxing false gives Boolean.FALSE, a non-null object that unboxes to false and is
     * identical to Boolean.FALSE under ==.
     */
    public static final Boolean FLAG_OFF = false;
    /**
     * Refers to the same Boolean object as FLAG_OFF. It is not a compile-time constant, so it is
     * assigned during class initialization, after FLAG_OFF.
     */
    public static final Boolean FLAG_OFF_ALIAS = FLAG_OFF;
    /**
     * The chain FLAG_OFF_ALT to FLAG_OFF_ALIAS to FLAG_OFF ends at one object, so all three
     * compare equal under ==.
     */
    public static final Boolean FLAG_OFF_ALT = FLAG_OFF_ALIAS;

    /** 默认地区 */
    public enum Region {
        /**
         * Ordinals follow declaration order: LianFang 0, GS 1, NanChang 2, NanPing 3, NanChang_Pad
         * 4, GS_Safely 5. Inserting or reordering constants shifts any value stored by ordinal.
         */
        LianFang, GS, NanChang, NanPing, NanChang_Pad,GS_Safely
    }

    /**
     * Final, so GS stays the default region for the whole run; choosing another default means
     * editing this line and rebuilding.
     */
    public static final Region DEFAULT_REGION = Region.GS;

    /** 是否使用测试环境 true 使用； false 不使用 */
    public static boolean USE_TEST_SERVER = false;

    /** 是否使用mock数据 true 使用； false 不使用 */
    public static boolean USE_MOCK_DATA = false;
}
