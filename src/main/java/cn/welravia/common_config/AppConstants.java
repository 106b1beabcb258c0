/*
 * Holds shared string constants: key names for stored preferences and passed data, broadcast
 * action names, and server address settings. Most fields are final compile-time constants, but the
 * server URL, host and port fields are plain static fields, so any code can reassign them at run
 * time and every later reader sees the new value.
 */
package cn.welravia.common_config;

public class AppConstants {
    // 播放通知声音标识
    public static final String playRingtoneKey = "hasPlayRingtone";
    public static final String tickerKey = "ticker";
    public static final String termsFileKey = "termsFile";
    public static final String spIsV4Key = "spIsV4";
    public static final String spIsAltitudeKey = "spIsAltitude";
    public static final String locationTypeKey = "locationType";
    public static final String hideTitleBarKey = "hide_title_bar";
    //RSA 公钥
    public static final String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCghPCWCobG8nTD24juwSVataW7iViRxcTkey/B792VZEhuHjQvA3cAJgx2Lv8GnX8NIoShZtoCg3Cx6ecs+VEPD2fBcg2L4JK7xldGpOJ3ONEAyVsLOttXZtNXvyDZRijiErQALMTorcgi79M5uVX9/jMv2Ggb2XAeZhlLD28fHwIDAQAB";
    // web接口服务器地址 ， 内网和外网分别是
    public static String intranetServerUrl = "http://192.168.52.156:9999";
    public static String internetServerUrl = "http://203.0.113.7:9999";

    /**
     * The port and the two host fields are non-final like the URLs above, so they can be swapped
     * at run time. The port is kept as a String, not a number.
     */
    public static String serverPort = "4443";
    public static String intranetHost = "192.168.52.156";
    public static String internetHost = "203.0.113.7";
    public static final String mediasoupHost = "v3demo.mediasoup.org";
    public static final String altitudeKey = "altitude";
    // sharedpreference保存token
    public static final String tokenKey = "token";
    public static final String tokenKeyName = "tokenKey";
    public static final String userNameKey = "userName";
    public static final String userOrgCodeKey = "userOrgCode";
    public static final String userOrgIdKey = "userOrgId";
    public static final String userOrgNameKey = "userOrgName";
    public static final String partyNameKey = "partyName";
    // 保存用户手机号
    public static final String mobilePhoneKey = "mobilePhone";
    // 保存用户头像
    public static final String photoKey = "photo";

    public static final String normalOptionKey = "normalOption";
    public static final String rsOrgCodeKey = "rsOrgCode";
    // 保存区域code
    public static final String areaCodeKey = "areaCode";
    // 保存区域id
    public static final String areaIdKey = "areaId";
    // 保存区域名称
    public static final String areaNameKey = "areaName";
    /**
     * Both region codes are strings, so comparisons against them must use equals rather than ==.
     */
    public static final String defaultRegionCode = "3504";
    public static final String fallbackRegionCode =  "360782";
    // 结束房间
    public static final String finishRoomAction = "RECEIVER_FINISH_ROOM";
    // 结束等待
    public static final String finishWaitAction = "RECEIVER_FINISH_WAIT";
    // 关闭声音
    public static final String stopRingtoneAction = "RECEIVER_STOP_RINGTONE";
    // 健康检查
    public static final String healthCheckAction = "com.mpush.HEALTH_CHECK";
    // 取消通知
    public static final String notifyCancelAction = "com.mpush.NOTIFY_CANCEL";

    /**
     * Key names for room and sender details. ExtraKeys holds separate EXTRA_-prefixed names for
     * similar values, so the sending and receiving code must agree on which set is used.
     */
    public static final String roomIdKey = "roomId";
    public static final String fromIdKey = "fromId";
    public static final String fromNameKey = "fromName";
    public static final String userIdKey = "userId";
    public static final String actionKey = "action";
}
