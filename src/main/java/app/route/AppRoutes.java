/*
 * Holds route path strings for screens spread across several modules, as public static final
 * constants with no behaviour. Callers read the constants directly, so changing a value changes
 * the path that every caller sends. Two path shapes appear: short "/group/Name" paths and
 * "/SimpleName/fully.qualified.ClassName" paths.
 */
package app.route;

public final class AppRoutes {
    /**
     * Short form: a group segment followed by the screen name, with no package. The nc_pad_ui and
     * na_person_center entries below use the same form.
     */
    public static final String firstActivity = "/first/FirstActivity";

    public final static String sanMingLoadActivity = "/SanMingYJLoadActivity/cn.welravia.wisdom.lorritor.module.login.activity.SanMingYJLoadActivity";

    public final static String webViewActivity = "/nc_pad_ui/WebViewActivity";
    public final static String orgSelectActivity = "/nc_pad_ui/OrgSelectActivity";
    public final static String audioVideoActivity = "/nc_pad_ui/AudioVideoActivity";
    public final static String loginActivity = "/nc_pad_ui/LoginActivity";
    public static final String reportEventActivity = "/nc_pad_ui/ReportEventActivity";
    //个人中心
    public final static String personCenterActivity = "/na_person_center/PersonCenterActivity";
    public final static String aboutUsActivity = "/na_person_center/AboutUsActivity";
    /**
     * Holds exactly the same string as aboutUsActivity, so the two constants are interchangeable,
     * and editing only one of them makes them diverge.
     */
    public final static String aboutUsActivityAlias = "/na_person_center/AboutUsActivity";
    public static final String faceDiscernActivity = "/A1_FaceDiscernActivity/ cn.welravia.common_business.ui.face_discern.FaceDiscernActivity";
    public static final String centerPersonActivity = "/CenterPersonActivity/cn.welravia.module.na.ui.mine.center_person.CenterPersonActivity";

    public final static String gutianMainActivity = "/GutianMainActivity/cn.welravia.gt.home.ui.home.GutianMainActivity";
    public static final String roomActivity = "/RoomActivity/cn.welravia.m5.mediasoup.ui.room.RoomActivity";
    public static final String waitActivity = "/WaitActivity/cn.welravia.m5.mediasoup.ui.wait.WaitActivity";
    public static final String mpushActivity = "/MpushActivity/cn.welravia.m8.mpush.demo.MpushActivity";

    //多人会议
    public static final String multiRoomActivity = "/MultiRoomActivity/cn.welravia.m5.mediasoup.ui.room.MultiRoomActivity";

    public static final String centerPointActivity = "/CenterPointActivity/cn.welravia.wisdom.lorritor.gt.CenterPointActivity";

}
