/*
 * Defines the app's server endpoint addresses as public string constants. Apart from the two roots
 * and DB_INDEX_PAGE_URL, each endpoint is made at class initialization by appending a relative
 * path to getZhsqBaseUrl(). That getter runs BASE_URL through app.config.ServerSetting.baseUrl and
 * adds "zhsq/", while DB_INDEX_PAGE_URL uses getBackupBaseUrl() on BACKUP_BASE_URL. Being static
 * final, the fields keep the roots resolved at that moment, whereas the getters resolve again
 * whenever they are called.
 */
package app.config3;

/**
 * Api变量常量
 */
public class ApiUrls {

    /**
     * Both roots are compile-time string constants, so they already hold their values when the
     * initializers below call the getters. A computed root would have to stay declared above every
     * field that uses it, or those calls would read null.
     */
    public static final String BASE_URL = "http://portal.example/";
    /**
     * Used only for DB_INDEX_PAGE_URL. Because the path is joined without a separator, the value
     * returned for this root must end in a slash, as this literal does.
     */
    public static final String BACKUP_BASE_URL = "http://203.0.113.10:10021/";//网格app-备用路径

    /*登录、注册模块*/
    public static final String LOGIN_URL = getZhsqBaseUrl()+"v4/index/login.json";//登录url
    public static final String VERSION_URL = getZhsqBaseUrl()+"v4/index/getVersion.json";//检测版本更新
    public static final String MOBILE_URL = getZhsqBaseUrl()+"v4/index/getMobile.json";//验证是否存在该手机号
    public static final String SEND_MSG_URL = getZhsqBaseUrl()+"v4/index/sendMsg.json";//发送短信
    public static final String RESET_PASSWORD_URL = getZhsqBaseUrl()+"v4/index/reset.json";//重置密码
    public static final String TOP_ORG_DOMAIN_URL = getZhsqBaseUrl()+"api/v4/index/getTopOrgDoamin.json";//获取该组织最顶层域名信息
    public static final String VERIFY_OPERATOR_URL = getZhsqBaseUrl()+"v4/index/verificationOperator.json";//验证是否使用本机
    public static final String CHANGE_USER_INFO_URL = getZhsqBaseUrl()+"api/v4/common/changeUserInfo.json";//修改用户信息
    public static final String USER_READ_URL = getZhsqBaseUrl()+"v4/protocol/userRead.json";//召开会议/已阅读 使用的url
    /*功能导航模块*/
    public static final String CONFIGURATION_LIST_URL = getZhsqBaseUrl()+"api/v4/configuration/list.json";
    /*我的委托模块*/
    public static final String CHECK_RECORD_LIST_URL = getZhsqBaseUrl()+"api/v4/checkrecord/listData.json";       //  抽查的列表
    public static final String INIT_CHECK_URL = getZhsqBaseUrl()+"api/v4/checkrecord/initCheck.json";            //  初始化抽查页面
    public static final String CHECK_REPORT_URL = getZhsqBaseUrl()+"api/v4/checkrecord/checkReport.json";        //  抽查上报

    /*绩效模块*/
    public static final String INIT_USER_SCORE_URL = getZhsqBaseUrl()+"api/v4/userscore/initUserScore.json";    //初始化服务积分首页
    public static final String INDEX_USER_SCORE_URL = getZhsqBaseUrl()+"api/v4/userscore/indexUserScore.json";    //查询角色是否维护过本月的角色（人脸 ?m= ）
    /**
     * This address lives under api/v4/nc/oatask/ rather than the userscore folder of its
     * neighbours, even though it is listed among them.
     */
    public static final String TODO_TASK_COUNT_URL = getZhsqBaseUrl()+"api/v4/nc/oatask/getNczzTodoTaskCount.json";    // 获得OA待办
    public static final String USER_DETAIL_SCORE_LIST_URL= getZhsqBaseUrl()+"api/v4/userscore/findUserDetailScoreList.json";
    public static final String INIT_STAT_SCORE_URL= getZhsqBaseUrl()+"api/v4/userscore/initStatScore.json";            //  量化统计初始页面（包含街道列表，默认展示的表格等）
    /* 领导端 */
    public static final String LEADER_INIT_USER_SCORE_URL = getZhsqBaseUrl()+"api/v4/leaderpage/initUserScore.json";            //  初始化统计列表
    /**
     * Every address in this block is its own constant under api/v4/leaderpage/, so a change to
     * that server folder must be repeated on each line.
     */
    public static final String LEADER_USER_SCORE_URL = getZhsqBaseUrl()+"api/v4/leaderpage/getUserScore.json";            //  【人员绩效 列表页面】
    public static final String LEADER_STAT_SCORE_URL = getZhsqBaseUrl()+"api/v4/leaderpage/getStatScore.json";            //  【量化绩效 列表页面】
    public static final String LEADER_DATA_URL = getZhsqBaseUrl()+"api/v4/leaderpage/leaderData.json";            //  【领导展示，我的工作】页面
    public static final String LEADER_INDEX_URL = getZhsqBaseUrl()+"api/v4/leaderpage/index.json";        //  【我的下属】 页面（书籍包含的等等）
    public static final String GRID_INFO_URL = getZhsqBaseUrl()+"api/v4/leaderpage/gridInfo.json";    //  【活跃率 --> 主页，列表】
    public static final String GRIDER_INFO_URL= getZhsqBaseUrl()+"api/v4/leaderpage/griderInfo.json";    //  【活跃率 --》点击第一次，展示个人】
    public static final String PHONE_PLAN_URL = getZhsqBaseUrl()+"api/v4/leaderpage/phonePlan.json";    //  【我的下属 --> 农户，采集方案】
    public static final String ACTIVITY_RATE_BY_YEAR_URL = getZhsqBaseUrl()+"api/v4/leaderpage/activityRateByYear.json";            //  【活跃率（年），折线图】
    public static final String ACTIVITY_RATE_BY_GRID_URL = getZhsqBaseUrl()+"api/v4/leaderpage/activityRateByGrid.json";            //  【活跃率（网格） 柱状图】
    //统计管理
    public static final String TOP_GRID_DOMAIN_URL = getZhsqBaseUrl()+"api/v4/index/getTopGridDoamin.json";            //  获取顶级组织信息的（点击统计，获取组织列表）
    /**
     * Together with TOP_GRID_DOMAIN_URL this sits under api/v4/index/, while the statistics
     * addresses after it use api/v4/leaderpage/.
     */
    public static final String GRID_DOMAIN_URL = getZhsqBaseUrl()+"api/v4/index/getGridDoamin.json";                    //  获取该组织下的子组织信息（统计，按照组织分级）
    public static final String EVENT_COMPLETION_RATE_AREA_TOTAL_URL = getZhsqBaseUrl()+"api/v4/leaderpage/findEventCompletionRateAreaTotal.json";   //  事件统计办结率排名(组织),树
    public static final String EVENT_AREA_TOTAL_URL = getZhsqBaseUrl()+"api/v4/leaderpage/findEventAreaTotal.json";                                        //  事件统计区域排名,树
    public static final String EVENT_TYPE_TOTAL_URL = getZhsqBaseUrl()+"api/v4/leaderpage/findEventTypeTotal.json";                                        //  事件统计，饼状图
    public static final String EVENT_STATUS_TOTAL_BY_DATE_URL = getZhsqBaseUrl()+"api/v4/leaderpage/findEventStatusTotalByDate.json";                //  事件统计,趋势,柱状图

    public static final String DISPUTE_SUB_REGION_TOTAL_URL = getZhsqBaseUrl()+"api/v4/leaderpage/findDisputeSubRegionTotal.json";                      //  纠纷统计区域排名
    public static final String DISPUTE_TREND_TOTAL_URL = getZhsqBaseUrl()+"api/v4/leaderpage/findDisputeTrendTotal.json";                                       //  纠纷统计,趋势
    public static final String DISPUTE_TYPE_TOTAL_URL = getZhsqBaseUrl()+"api/v4/leaderpage/findDisputeTypeTotal.json";                                            //  纠纷统计,饼状图
    public static final String RS_SUB_REGION_TOTAL_URL = getZhsqBaseUrl()+"api/v4/leaderpage/findRSSubRegionTotal.json";                                  //  农户统计/区域/树
    public static final String RS_TYPE_TOTAL_URL = getZhsqBaseUrl()+"api/v4/leaderpage/findRSTypeTotal.json";                                                   //  农户统计总表，饼状图
    public static final String RS_AGE_TOTAL_URL = getZhsqBaseUrl()+"api/v4/leaderpage/findRSAgeTotal.json";                                                       //  农户年龄柱状图

    public static final String TS_REGION_TOTAL_URL = getZhsqBaseUrl()+"api/v4/leaderpage/findTSRegionTotal.json";                                           //  扶贫信息量统计
    public static final String TS_TYPE_TOTAL_URL = getZhsqBaseUrl()+"api/v4/leaderpage/findTSTypeTotal.json";                                               //  帮扶措施统计
    public static final String TS_VISIT_REGION_TOTAL_URL = getZhsqBaseUrl()+"api/v4/leaderpage/findTSVisitRegionTotal.json";                                  //  走访量统计

    //消息推送
    public static final String SYS_MSG_URL              = getZhsqBaseUrl()+"api/v4/messageout/findSysMsg.json";                                                         //获取系统推送信息
    /**
     * These messageout addresses are fixed at class initialization, so a later, different result
     * from ServerSetting.baseUrl shows up only through new getZhsqBaseUrl() calls.
     */
    public static final String TODO_MSG_URL             = getZhsqBaseUrl()+"api/v4/messageout/findToDoMsg.json";                                                        //获取待办推送信息
    public static final String MESSAGE_COUNT_URL        = getZhsqBaseUrl()+"api/v4/messageout/messageCount.json";                                                       //获取未读消息总数量
    public static final String READ_MESSAGE_URL         = getZhsqBaseUrl()+"api/v4/messageout/readMessage.json";                                                        //点击消息更改消息读取状态
    /**
     * MESSAGE_DETAIL_ALT_URL below is built from the same path and holds an equal string, so the
     * two are interchangeable and indistinguishable.
     */
    public static final String MESSAGE_DETAIL_URL       = getZhsqBaseUrl()+"api/v4/messageout/detail.json";                                                             //推送消息转发获取事件标题
    //获取版本更新
    public static final String DB_INDEX_PAGE_URL        = getBackupBaseUrl()+"sq-oa-web/admin/wap/nczzTask/dbIndex.mhtml";//含有替换路径的获取版本更新
    /*党建模块*/
    //分院展示

    public static final String NOTICE_LIST_URL          = getZhsqBaseUrl()+"api/v4/common/shlf_noticeList.json";       //获取应用列表


    //班子评价
    /**
     * 调用该url updateImsiByJzfp()
     * 更新手机IMSI
     */
    public static final String UPDATE_IMSI_URL                 = getZhsqBaseUrl()+"api/v4/common/updateImsiByJzfp.json";
    /**
     * 获取消息详情
     */
    public static final String MESSAGE_DETAIL_ALT_URL    = getZhsqBaseUrl()+"api/v4/messageout/detail.json";
    /**我的绩效
     * 网格员绩效（包含各种查询）
     */
    /**个人绩效页面 */
    public static final String PERSON_PERFORMANCE_URL     = getZhsqBaseUrl()+"api/v4/userscore/getPersonPerformance.json";
    /**
     * 见上
     * 历史绩效页面（包含各种分页加载）--》【加载全年】*/
    public static final String LAST_YEAR_SCORES_URL      = getZhsqBaseUrl()+"api/v4/userscore/getLastYearScores.json";


    //监控信息
    public static final String PERSONAL_LOGIN_LIST_TODAY_URL             = getZhsqBaseUrl()+"api/v4/loginCommon/getPersonalLoginListOnToday.json";


    public static final String getZhsqBaseUrl(){
        return app.config.ServerSetting.baseUrl(BASE_URL)+"zhsq/";
    }
    /**
     * Returns the backup root exactly as ServerSetting.baseUrl yields it for BACKUP_BASE_URL, with
     * nothing appended.
     */
    public static final String getBackupBaseUrl(){
        return app.config.ServerSetting.baseUrl(BACKUP_BASE_URL);
    }
}
