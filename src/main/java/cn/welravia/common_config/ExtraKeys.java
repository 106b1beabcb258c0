/*
 * Defines int request codes and EXTRA_-prefixed string keys as compile-time constants.
 */
package cn.welravia.common_config;

public class ExtraKeys {
    /**
     * The three request codes are distinct (1, 10002, 10003), so a result handler can tell them
     * apart by value.
     */
    public static final int requestCodeDefault = 1;

    public static final int requestCodeSecond = 10002;

    public static final int requestCodeThird = 10003;

    public static final String userNameExtra = "EXTRA_USER_NAME";

    public static final String roomIdExtra = "EXTRA_ROOM_ID";

    public static final String fromIdExtra = "EXTRA_FROM_ID";

    public static final String fromNameExtra = "EXTRA_FROM_NAME";

    public static final String idNameExtra = "EXTRA_ID_NAME";

    public static final String idNoExtra = "EXTRA_ID_NO";

    public static final String photoPathExtra = "EXTRA_PHOTO_PATH";
    public static final String noticeIdExtra = "EXTRA_NOTICE_ID";
    public static final String tickerExtra = "EXTRA_TICKER";
}
