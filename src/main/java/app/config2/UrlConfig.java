/*
 * Holds the server addresses the app talks to and builds every endpoint URL from a small set of
 * mutable root addresses. applyModelUrls chooses those roots in layers: first by the "model" value
 * read through AppContextUtil, then by AppConstants.defaultSite, then by the package name, and
 * last by ServerSetting when its get() is non-null. Each later layer overwrites what an earlier
 * one wrote, and initDerivedUrls then runs. initDerivedUrls joins fixed paths onto the current
 * roots, mostly through getZhsqBaseUrl, and stores the results in public static fields that
 * callers read directly. The static block derives the endpoints at class load when ServerSetting
 * already gives an address; otherwise endpoint fields declared without an initializer stay null
 * until applyModelUrls runs.
 */
package app.config2;

import android.content.Context;

import cn.welravia.common.utils.AppContextUtil;

import app.config.ServerSetting;

/**
 * URL配置类 - 管理所有服务端地址
 */
public class UrlConfig {

    // ===== 各站点的URL常量 =====

    public static final String zhsqOaUrlZhnj = "http://203.0.113.1:8019/";

    /**
     * These final constants are compile-time strings. applyModelUrls writes its addresses as
     * separate literals, so changing one of these values does not change what that method assigns.
     */
    public static final String  oaUrlYanping = "http://oa.district-a.example/";

    public static final String oaUrlJinJiang = "http://203.0.113.2:8019/";

    public static final String mqUrlSq = "http://mq.sq.platform.example/";
    public static final String mqUrlSqAlt = "http://mq.sq.platform.example/";
    public static final String ggfwUrlYanping = "http://ggfw.district-a.example/";

    public static final String imgUrlBeta = "http://img.beta.platform.example/";
    public static final String imgUrlSq2 = "http://img2.sq.platform.example/";
    public static final String imgUrlLuoFang = "http://203.0.113.3:8011/";
    public static final String imgUrlZhxc = "http://203.0.113.4:8011/";
    public static final String imgUrlZhnj = "http://203.0.113.1:8011/";
    public static final String imgUrlJinJiang = "http://203.0.113.2:8011/";
    public static final String imgUrlYanping = "http://img.district-a.example/";
    public static final String dyejiaUrlJiangxi = "http://dyejia.province-a.example:10000/";
    public static final String dyejiaUrlSq = "http://dyejia.sq.platform.example/";
    public static final String imgUrlJiangxi = "http://img.province-a.example:10000/";
    public static final String dyejiaUrlXj = "http://203.0.113.5:10036/";
    public static final String imgUrlXj = "http://203.0.113.5:10005/";
    public static final String userInfoTokenUrlJiangxi = "http://zone.province-a.example:10000/getUserInfoByToken.jhtml";

    public static final String userInfoTokenUrlSq = "http://zone.sq.platform.example/getUserInfoByToken.jhtml";

    public static final String cimAppUrlBeta = "http://appcim.beta.platform.example/";
    public static final String oaUrlCim = "http://oa.cim.platform.example/";
    public static final String mqUrlCim = "http://mq.cim.platform.example/";
    public static final String imgUrlCim = "http://img.cim.platform.example/";
    public static final String scbaseUrlCim = "http://scbase.cim.platform.example/";

    public static final String appUrlSongxi = "http://203.0.113.6:10020/";
    public static final String appUrlZhsq26 = "http://203.0.113.6:10026/";
    public static final String appUrlSongxiB = "http://203.0.113.6:10020/";
    public static final String appUrlSongxiC = "http://203.0.113.6:10005/";
    public static final String appUrlSongxiD = "http://203.0.113.6:10037/";


    public static final String cimAppUrlBetaB = "http://appcim.beta.platform.example/";
    public static final String oaUrlBeta = "http://oa.beta.platform.example/";
    public static final String scbaseUrlBeta = "http://scbase.beta.platform.example/";
    public static final String imgUrlBetaB = "http://img.beta.platform.example/";


    public static final String appUrlZhcg = "http://app.zhcg.district-a.example/";
    public static final String oaUrlZhcg = "http://oa.zhcg.district-a.example/";
    public static final String scbaseUrlZhcg = "http://scbase.zhcg.district-a.example/";
    public static final String imgUrlZhcg = "http://img.zhcg.district-a.example/";


    public static final String zhwnUrlA = "http://203.0.113.7:10042";
    public static final String zhwnUrlB = "http://203.0.113.7:10042";
    public static final String zhwnUrlC = "http://203.0.113.7:10005";
    public static final String zhwnUrlD = "http://203.0.113.7:10005";
    public static final String zhwnUrlE = "http://203.0.113.7:10000";
    public static final String zhwnUrlF = "http://203.0.113.7:10020";

    public static final String zyAppUrl = "http://203.0.113.8:10020/";

    public static final String zyCctUrl = "http://203.0.113.8:10040/";
    public static final String zyCctOpUrl = "http://203.0.113.8:10031/";
    public static final String zyRegisterUrl = "http://203.0.113.8:10025/";

    public static final String appUrlSq = "http://app.sq.platform.example/";
    public static final String csUrlSqE = "http://cs.sq.platform.example/";
    public static final String gbpUrlSq = "http://gbp.sq.platform.example/";
    public static final String zoneUrlSq = "http://zone.sq.platform.example/";

    public static final String appUrlCcx = "http://app.village-a.example/";
    public static final String oaUrlCcx = "http://oa.village-a.example/";
    public static final String appUrlWanningGz = "http://portal.city-b.example:10000/";
    public static final String appUrlWanningSq = "http://city-b.sq.platform.example/";
    public static final String cctUrlSq = "http://cct.sq.platform.example/";
    public static final String cctUrlSqB = "http://cct.sq.platform.example/";
    public static final String cctUrlSqC = "http://cct.sq.platform.example/";
    public static final String imgUrlSq = "http://img.sq.platform.example/";
    public static final String imgUrlCcx = "http://img2.village-a.example/";
    public static final String hxzUrlCcx = "http://portal.village-a.example/";
    public static final String hxzUrlCcxB = "http://portal.village-a.example/";
    public static final String hxzUrlCcxC = "http://portal.village-a.example/";
    public static final String imgUrlCcxB = "http://img2.village-a.example/";
    public static final String csUrlSq = "http://cs.sq.platform.example/";
    public static final String csUrlSqB = "http://cs.sq.platform.example/";
    public static final String csUrlSqC = "http://cs.sq.platform.example/";
    public static final String csUrlSqD = "http://cs.sq.platform.example/";
    public static final String csUrlCcx = "http://cs.village-a.example/";
    public static final String appUrlCct = "http://app.cct.region-c.example:10000/";
    public static final String appUrlCctB = "http://app.cct.region-c.example:10000/";
    public static final String appUrlCctC = "http://app.cct.region-c.example:10000/";

    // ====== 基础URL ======
    public static final String appUrlBeta = "http://app.beta.platform.example/";
    public static final String appUrlSqB = "http://app.sq.platform.example/";
    public static final String csUrlSqF = "http://cs.sq.platform.example/";

    public static final String appUrlV6 = "http://app.v6.platform.example/";
    public static final String jxDyyjUrl = "http://203.0.113.9:10034/";
    public static final String oaUrlV6 = "http://oa.v6.platform.example/";
    public static final String gmisUrlV6 = "http://gmis.v6.platform.example/";
    public static final String appUrlLiuDao20 = "http://203.0.113.10:10020/";
    public static final String appUrlLiuDao19 = "http://203.0.113.10:10019/";
    public static final String appUrlLiuDao07 = "http://203.0.113.10:10007/";
    public static final String greenwayUrlSq = "http://site-g.sq.platform.example/";
    public static final String baiduUrl = "http://www.baidu.com/";
    public static final String appcimUrlBeta = "http://appcim.beta.platform.example/";
    public static final String appUrlIyanping = "http://app.district-a.example/";
    public static final String appUrlFzys = "http://app.site-f.platform.example/";
    public static final String appUrlLuoFang21 = "http://203.0.113.3:8021/";
    public static final String appUrlZhxc21 = "http://203.0.113.4:8021/";
    public static final String appUrlZhnj21 = "http://203.0.113.1:8021/";
    public static final String wechatUrlWanning = "http://203.0.113.11:10016/";
    public static final String wechatUrlWanningB = "http://203.0.113.11:10005/";
    public static final String newuamUrlYs = "http://newuam.site-y.platform.example";
    public static final String appUrlJinJiang21 = "http://203.0.113.2:8021/";
    public static final String appUrlJinJiang31 = "http://203.0.113.2:8031/";

    public static final String oaUrlBetaB = "http://oa.beta.platform.example/";
    public static final String oaUrlSq = "http://oa.sq.platform.example/";
    public static final String oaUrlLuoFang19 = "http://203.0.113.3:8019/";
    public static final String oaUrlZhxc19 = "http://203.0.113.4:8019/";

    // 常用的全局基础地址
    public static String appBaseUrl = ServerSetting.or("");
    /**
     * These are the mutable roots that every derived URL is built from. They start from
     * ServerSetting.or("") and are reassigned by applyModelUrls. A root that no matching branch
     * touches keeps this starting value.
     */
    public static String mqBaseUrl = ServerSetting.or("");
    public static String oaBaseUrl = ServerSetting.or("");
    public static String imgBaseUrl = ServerSetting.or("");
    public static String dyejiaBaseUrl = ServerSetting.or("");
    /**
     * Starts as an empty string, not from ServerSetting. Only the model "0" and "1" branches set a
     * full address here, and the server-setting step then passes it through ServerSetting.rebase.
     */
    public static String userInfoTokenUrl = "";
    /**
     * Changed only for the WanNing_LingDao site and by the server-setting step. initDerivedUrls
     * does not read it.
     */
    public static String lingDaoAppUrl = ServerSetting.or("");
    /**
     * Set by the SONGXI and YanPingCG/YanPingCGLD branches and by the server-setting step.
     * initDerivedUrls builds nothing from it.
     */
    public static String scbaseBaseUrl = ServerSetting.or("");
    /**
     * This root and the next two are set only for the zhzy package or by the server-setting step.
     * initDerivedUrls reads them for channelsPath, gbpCollectionPath, registerPath and
     * loginFormPath.
     */
    public static String zyCctBaseUrl = ServerSetting.or("");
    public static String zyCctOpBaseUrl = ServerSetting.or("");
    public static String zyRegisterBaseUrl = ServerSetting.or("");

    // 以下为具体接口 URL，由 initDerivedUrls 拼接
    public static String loginBaseUrl;

    /**
     * Every field in this block without an initializer is null until initDerivedUrls runs, either
     * from the static block or at the end of applyModelUrls. Reading one earlier yields null.
     */
    public static String loginUrl;
    public static String changePasswordUrl;
    public static String versionUrl;
    public static String mobileUrl;
    public static String sendMsgUrl;
    public static String verificationCodeUrl;
    public static String resetPasswordUrl;
    public static String uploadLocationUrl;
    public static String workCircleInitUrl;
    public static String eventAddUrl;
    public static String eventIndexUrl;
    public static String noticeListUrl;
    public static String wapNoticeListUrl;
    public static String workCircleIndexUrl;
    public static String eventOverUrl;
    public static String eventHistoryUrl;
    public static String eventDisposalHistoryUrl;
    public static String changeUserInfoUrl;
    public static String changeUserInfoUrlV4;

    public static String eventMapUrl;
    public static String fileUploadUrl;
    public static String probBackSaveUrl;
    public static String communicateUrl;
    public static String termsFileUrl;

    public static String inspectionMyUrl;
    public static String sginQueryUserUrl;
    public static String sginIndexUrl;
    public static String doubleRandomListUrl;
    public static String eventChooseUrl;
    public static String weixinIndexUrl;
    public static String deviceDataUrl;

    public static String lfIndexUrl;
    public static String toDoEventCaseUrl;
    public static String toDoEventUrl;

    public static String restFamilyNewsUrl;
    public static String importCrowdUrl;
    public static String visitIndexUrl;
    public static String poorVisitUrl;
    public static String poorIndexUrl;
    public static String poorListUrl;

    public static String eventCaseAddUrl;
    public static String eventCaseIndexUrl;
    public static String eventCaseViewUrl;
    public static String eventCaseHistoryUrl;

    public static String noticeIndexUrl;
    public static String noticeViewUrl;
    public static String partyActivityUrl;
    public static String menuUrl;
    public static String noticeViewUrlB;
    public static String mapViewUrl;

    public static String eventDisposalListUrl;
    public static String logUrl;
    public static String attendanceUrl;
    public static String taskUrl;
    public static String positionListUrl;
    public static String positionTrajectoryUrl;
    public static String djLoginUrl;
    public static String bubbleUrl;
    public static String sqdjSignUrl;
    public static String inspectionNcUrl;
    public static String inspectionSaveTimeUrl;
    public static String inspectionResultUrl;

    public static String publicEventFormPath;
    public static String publicEventMainPath;
    public static String userMyDataPath;
    public static String defaultLoginPath;
    public static String publicEventDetailPath;
    public static String publicEventListPath;
    public static String ncBaseUrl;
    public static String userServicePath;
    public static String trafficViolationPath;

    public static String lfCaseReportUrl;
    public static String lfCaseDelayUrl;
    public static String lfCaseDoneUrl;
    public static String lfCaseAddUrl;

    public static String getUserByTokenPath;
    public static String eventAddByTypeUrl;
    public static String eventTodoUrl;
    public static String caseTodoUrl;
    public static String eventDetailUrl;
    public static String ccxIndexUrl;
    public static String menusUrl;
    public static String pbfwCenterUrl;
    public static String adminLoginUrl;
    public static String weixinIndexUrlB;
    /**
     * These initializers run at class load in textual order, after appBaseUrl has been assigned
     * above. They therefore use the starting root, and initDerivedUrls recomputes them from the
     * final one.
     */
    public static String topOrgDomainUrl = getZhsqBaseUrl() + "api/v4/index/getTopOrgDoamin.json";
    public static String messageCountUrl = getZhsqBaseUrl() + "api/v4/messageout/messageCount.json";
    public static String nczzTodoCountUrl = getZhsqBaseUrl() + "api/v4/nc/oatask/getNczzTodoTaskCount.json";
    public static String menuUrlV4 = getZhsqBaseUrl() + "api/v4/index/getMenu.json?";
    public static String leaderPageUrl = getZhsqBaseUrl() + "api/v4/leaderpage/index.json";
    public static String noticeListUrlV4 = getZhsqBaseUrl() + "api/v4/common/noticeList.json";
    /**
     * These three start as relative paths with no root. initDerivedUrls replaces them with
     * absolute URLs under getZhsqBaseUrl().
     */
    public static String updateLoginTimeUrl = "api/v4/loginCommon/updatloginTime.json";
    public static String loginOutUrl = "api/v4/loginCommon/loginOut.json";
    public static String loginInUrl = "api/v4/loginCommon/loginIn.json";
    public static String weixinIndexUrlC;
    /**
     * Relative until initDerivedUrls prefixes it with appBaseUrl. Note that the prefix is
     * appBaseUrl, not the zhsq/ base.
     */
    public static String updateChannelIdUrl = "login/updateChannelId.jhtml";
    public static String readMessageUrl = getZhsqBaseUrl() + "api/v4/messageout/readMessage.json";
    public static String findSysMsgUrl = getZhsqBaseUrl() + "api/v4/messageout/findSysMsg.json";

    // 其他常用页面或链接
    public static String djPageUrlSq = "http://static.sq.platform.example/page/dj.html";
    /**
     * These page addresses are the candidates that applyModelUrls copies into loadPageUrl,
     * depending on site, model and package.
     */
    public static String djPageUrlJiangxi = "http://static.province-a.example:10000/page/dj.html";
    public static String gldjPageUrlSq = "http://static.sq.platform.example/page/gldj.html";
    public static String gldjPageUrlJiangxi = "http://static.province-a.example:10000/page/gldj.html";
    public static String djPageUrlXj = "http://203.0.113.5:10003/page/dj.html";
    /**
     * Defaults to a local asset page. Only the PARTY and SANMING_YJ cases replace it, and
     * ServerSetting.rebase may rewrite it afterwards.
     */
    public static String loadPageUrl = "file:///android_asset/load-page.html";
    public static String emerPageUrl = "http://static.beta.platform.example/page/emer.html";
    public static String djPageUrlJiangxiB = "http://static.province-a.example:10000/page/dj.html";

    /**
     * These start as relative paths. initDerivedUrls overwrites each one with appBaseUrl plus the
     * same path, written as a literal.
     */
    public static String passCheckUploadPath = "/epidemic/trafficCard/noFilter/passCheckUpload.mhtml";
    public static String checkStaffPath = "/epidemic/ncvisit/noFilter/checkStaff.mhtml";
    public static String epidemicEnterprisePath = "/web/epidemicEnterprise/noFilter/listData.json";
    public static String plotTrafficPath = "/web/plotTraffic/noFilter/record.mhtml";
    public static String orgEntityPath = "/new_info/orgEntityForJsonp.json";

    /**
     * initDerivedUrls replaces this with zyRegisterBaseUrl plus a path that has no leading slash.
     */
    public static String loginFormPath = "/zone/app/loginForm.jhtml";

    /**
     * This field and the next two are replaced by initDerivedUrls with URLs on the zy roots. The
     * paths used there differ from these starting values.
     */
    public static String gbpCollectionPath = "gbp/gbp/collection/noFilter/save.jhtml";
    public static String channelsPath = "/channel/getChannels.mhtml";

    public static String registerPath = "app/register/saveCommRegist.jhtml";

    /**
     * xiongan1306PageUrlB is reassigned per model: model "0" copies the 130601 page into it and
     * model "1" copies the 1306 page. Any other model leaves its initializer in place.
     */
    public static String xiongan130601PageUrl = "http://static.sq.platform.example/page/xiongan/130601.html";
    public static String xiongan1306PageUrl = "http://203.0.113.9:10003/page/xiongan/1306.html";
    public static String xiongan1306PageUrlB = "http://203.0.113.9:10003/page/xiongan/1306.html";

    /**
     * Nothing in this class changes it or prefixes a root to it.
     */
    public static String veteranPagePath = "/page/veteran/130602.html";
    /**
     * 根据模型配置动态设置URL
     */
    public static void applyModelUrls(Context context) {
        // 根据 model 配置设置基础网址
        if (AppContextUtil.getValue(context, "model").equals("0")) {
            // In the model "0" branch, roots are set first, and the site, package and
            // server-setting blocks after this chain can still overwrite them. The value that
            // counts is the last one written before initDerivedUrls runs.
            appBaseUrl = "http://app.beta.platform.example/";
            mqBaseUrl = "http://mq.sq.platform.example/";
            oaBaseUrl = "http://oa.beta.platform.example/";
            imgBaseUrl = "http://img.beta.platform.example/";
            dyejiaBaseUrl = "http://dyejia.sq.platform.example/";
            userInfoTokenUrl = "http://zone.sq.platform.example/getUserInfoByToken.jhtml";

            // 按站点覆盖网址
            if (AppConstants.defaultSite == AppConstants.Site.PARTY) {
                // Within PARTY, the package name picks which of the two party pages loads.
                if (context.getPackageName().equals("cn.welravia.wisdom.zhdj.gl")) {
                    loadPageUrl = gldjPageUrlSq;
                } else {
                    loadPageUrl = djPageUrlSq;
                }
            } else if (AppConstants.defaultSite == AppConstants.Site.SANMING_YJ) {
                loadPageUrl = emerPageUrl;
            }
            // This is a separate if, not part of the else-if chain above, so LvDao gets its
            // appBaseUrl whatever the PARTY/SANMING_YJ test decided.
            if (AppConstants.defaultSite == AppConstants.Site.LvDao) {
                appBaseUrl = "http://site-g.sq.platform.example/";
            }


            xiongan1306PageUrlB = xiongan130601PageUrl;

        } else if (AppContextUtil.getValue(context, "model").equals("1")) {
            // Set before the site chain so that any site branch below may replace it. Sites whose
            // branch leaves imgBaseUrl alone, such as MaWei, keep this value.
            imgBaseUrl = "http://img.beta.platform.example/";

            userInfoTokenUrl = "http://zone.province-a.example:10000/getUserInfoByToken.jhtml";

            xiongan1306PageUrlB = xiongan1306PageUrl;
            // In model "1", dyejiaBaseUrl depends only on the package name and is set before the
            // site chain. No site branch below assigns it.
            if ("cn.welravia.wisdom.zhdj.xj".equals(context.getPackageName())) {
                dyejiaBaseUrl = "http://203.0.113.5:10036/";
            } else {
                dyejiaBaseUrl = "http://dyejia.province-a.example:10000/";
            }
            // Only the first matching site branch runs, and it replaces just the roots it names.
            // For example, YanPingGZ sets appBaseUrl and mqBaseUrl, while oaBaseUrl keeps its
            // starting value and imgBaseUrl keeps the value set above.
            if (AppConstants.defaultSite == AppConstants.Site.MaWei) {
                appBaseUrl = "http://app.site-f.platform.example/";
                oaBaseUrl = "http://oa.sq.platform.example/";


            } else if (AppConstants.defaultSite == AppConstants.Site.LuoFangGL) {
                appBaseUrl = "http://203.0.113.3:8021/";
                oaBaseUrl = "http://203.0.113.3:8019/";
                imgBaseUrl = "http://203.0.113.3:8011/";

            } else if (AppConstants.defaultSite == AppConstants.Site.ZHXC) {
                appBaseUrl = "http://203.0.113.4:8021/";
                oaBaseUrl = "http://203.0.113.4:8019/";
                imgBaseUrl = "http://203.0.113.4:8011/";

            } else if (AppConstants.defaultSite == AppConstants.Site.ZHNJ) {
                appBaseUrl = "http://203.0.113.1:8021/";
                oaBaseUrl = "http://203.0.113.1:8019/";
                imgBaseUrl = "http://203.0.113.1:8011/";

            } else if (AppConstants.defaultSite == AppConstants.Site.YanPingGL) {
                appBaseUrl = "http://app.district-a.example/";
                oaBaseUrl = "http://oa.district-a.example/";
                mqBaseUrl = "http://ggfw.district-a.example/";
                imgBaseUrl = "http://img.district-a.example/";

            } else if (AppConstants.defaultSite == AppConstants.Site.YANSHI) {
                appBaseUrl = "http://newuam.site-y.platform.example/";
                oaBaseUrl = "http://oa.beta.platform.example/";
                mqBaseUrl = "http://mq.sq.platform.example/";

            } else if (AppConstants.defaultSite == AppConstants.Site.YanPingGZ) {
                appBaseUrl = "http://app.district-a.example/";
                mqBaseUrl = "http://ggfw.district-a.example/";

            } else if (AppConstants.defaultSite == AppConstants.Site.JinJiang) {
                appBaseUrl = "http://203.0.113.2:8021/";
                oaBaseUrl = "http://203.0.113.2:8019/";
                imgBaseUrl = "http://203.0.113.2:8011/";

            } else if (AppConstants.defaultSite == AppConstants.Site.PARTY) {
                // Sets the default party page first, then lets the package name override it. Any
                // other package keeps djPageUrlJiangxi.
                loadPageUrl = djPageUrlJiangxi;

                if ("cn.welravia.wisdom.zhdj.gl".equals(context.getPackageName())) {
                    loadPageUrl = gldjPageUrlJiangxi;
                } else if ("cn.welravia.wisdom.zhdj.xj".equals(context.getPackageName())) {
                    loadPageUrl = djPageUrlXj;
                }

                // The same package test also chooses the app and image roots for PARTY in model
                // "1".
                if ("cn.welravia.wisdom.zhdj.xj".equals(context.getPackageName())) {
                    appBaseUrl = "http://203.0.113.5:10036/";
                    imgBaseUrl = "http://203.0.113.5:10005/";
                } else {
                    appBaseUrl = "http://dyejia.province-a.example:10000/";
                    imgBaseUrl = "http://img.province-a.example:10000/";
                }

            } else if (AppConstants.defaultSite == AppConstants.Site.NanChang) {
                imgBaseUrl = "http://203.0.113.11:10005/";

            } else if (AppConstants.defaultSite == AppConstants.Site.SONGXI) {
                appBaseUrl = "http://appcim.beta.platform.example/";
                oaBaseUrl = "http://oa.cim.platform.example/";
                scbaseBaseUrl = "http://scbase.cim.platform.example/";
                imgBaseUrl = "http://img.cim.platform.example/";

            } else if (AppConstants.defaultSite == AppConstants.Site.YanPingCG
                    || AppConstants.defaultSite == AppConstants.Site.YanPingCGLD) {
                // YanPingCG is later overwritten by its own block below. YanPingCGLD has no later
                // block, so it keeps these four roots.
                appBaseUrl = "http://appcim.beta.platform.example/";
                oaBaseUrl = "http://oa.beta.platform.example/";
                scbaseBaseUrl = "http://scbase.beta.platform.example/";
                imgBaseUrl = "http://img.beta.platform.example/";

            } else if (AppConstants.defaultSite == AppConstants.Site.CunCunXiang) {
                appBaseUrl = "http://portal.village-a.example/";
                oaBaseUrl = "http://portal.village-a.example/";
                mqBaseUrl = "http://portal.village-a.example/";
                imgBaseUrl = "http://img2.village-a.example/";

            } else if (AppConstants.defaultSite == AppConstants.Site.WanNing_GZ) {
                appBaseUrl = "http://portal.city-b.example:10000/";

            } else if (AppConstants.defaultSite == AppConstants.Site.CunCunXiangYS) {
                appBaseUrl = "http://app.village-a.example/";
                oaBaseUrl = "http://oa.village-a.example/";
                imgBaseUrl = "http://img2.village-a.example/";
            } else if (AppConstants.defaultSite == AppConstants.Site.LvDao) {
                // This LvDao root applies only in model "1". In model "0", LvDao is given a
                // different root above.
                appBaseUrl = "http://www.baidu.com/";
            }
        }

        // 特殊站点校正
        if (AppConstants.defaultSite == AppConstants.Site.WanNing_LingDao) {
            // From here on, blocks run whatever the model value is, after the model branches. A
            // match here therefore wins over anything the model branch wrote.
            appBaseUrl = "http://203.0.113.10:10020/";
            lingDaoAppUrl = "http://203.0.113.10:10007/";
        }

        // Replaces both app and OA roots for WanNing_LD, regardless of the model value.
        if (AppConstants.defaultSite == AppConstants.Site.WanNing_LD) {
            appBaseUrl = "http://203.0.113.10:10020/";
            oaBaseUrl = "http://203.0.113.10:10019/";
        }

        if (AppConstants.defaultSite == AppConstants.Site.WanNing_GZ) {
            // 无额外设置
        }

        if (AppConstants.defaultSite == AppConstants.Site.SONGXI) {
            appBaseUrl = "http://203.0.113.6:10020/";
            oaBaseUrl = "http://203.0.113.6:10026/";
            scbaseBaseUrl = "http://203.0.113.6:10037/";
            imgBaseUrl = "http://203.0.113.6:10005/";
        } else if (AppConstants.defaultSite == AppConstants.Site.YanPingCG) {
            appBaseUrl = "http://app.zhcg.district-a.example/";
            oaBaseUrl = "http://oa.zhcg.district-a.example/";
            scbaseBaseUrl = "http://scbase.zhcg.district-a.example/";
            imgBaseUrl = "http://img.zhcg.district-a.example/";
        }

        // Runs after the model "0" branch, so for PARTY in model "0" the app and image roots end
        // as app.sq and img2.sq rather than the beta values set there.
        if (AppConstants.defaultSite == AppConstants.Site.PARTY
                && AppContextUtil.getValue(context, "model").equals("0")) {
            appBaseUrl = "http://app.sq.platform.example/";
            imgBaseUrl = "http://img2.sq.platform.example/";
        }

        // Package-name checks come after the site checks, so a matching package overrides the
        // roots that any site rule chose.
        if ("cn.welravia.wisdom.zhsq.ccx.gl".equals(context.getPackageName())) {
            appBaseUrl = "http://cs.village-a.example/";
            oaBaseUrl = "http://app.cct.region-c.example:10000/";
            imgBaseUrl = "http://app.cct.region-c.example:10000/";
        }

        // The zhzy package is the only case, apart from the server-setting step, that sets the
        // three zy roots used for gbpCollectionPath, channelsPath, registerPath and loginFormPath.
        if ("cn.welravia.wisdom.zhzy".equals(context.getPackageName())) {
            appBaseUrl = "http://203.0.113.8:10020/";
            zyCctOpBaseUrl = "http://203.0.113.8:10031/";
            zyCctBaseUrl = "http://203.0.113.8:10040/";
            zyRegisterBaseUrl = "http://203.0.113.8:10025/";
            oaBaseUrl = "http://app.cct.region-c.example:10000/";
            imgBaseUrl = "http://app.cct.region-c.example:10000/";
        }

        // Sets the app, OA and image roots for this package. imgBaseUrl is given without a
        // trailing slash.
        if ("cn.welravia.community.grid.scannerzbar".equals(context.getPackageName())) {
            appBaseUrl = "http://203.0.113.7:10042/";
            oaBaseUrl = "http://app.cct.region-c.example:10000/";
            imgBaseUrl = "http://203.0.113.7:10005";
        }

        if (AppConstants.defaultSite == AppConstants.Site.FZ_VETERAN) {
            // 无额外设置
        }
        // Replaces only appBaseUrl. Every other root keeps the value chosen by the earlier layers.
        if ("cn.welravia.wisdom.jx.dyyj".equals(context.getPackageName())) {
            appBaseUrl = "http://static.gov-e.example/";
        }

        // 服务器地址设置给出时，各根地址都指向它
        if (ServerSetting.get() != null) {
            // Chained assignment runs right to left, so all six roots receive the same
            // ServerSetting.get() value. Because this runs last, it replaces every choice made by
            // model, site and package.
            appBaseUrl = mqBaseUrl = oaBaseUrl = imgBaseUrl = dyejiaBaseUrl = scbaseBaseUrl = ServerSetting.get();
            lingDaoAppUrl = zyCctBaseUrl = zyCctOpBaseUrl = zyRegisterBaseUrl = ServerSetting.get();
            // These two are full addresses rather than roots, so they are passed through
            // ServerSetting.rebase instead of being overwritten with the server address.
            userInfoTokenUrl = ServerSetting.rebase(userInfoTokenUrl);
            loadPageUrl = ServerSetting.rebase(loadPageUrl);
        }
        // Must run after all root assignments, because derived URLs copy the roots' values at this
        // moment. Calling applyModelUrls again recomputes every derived field from the new roots.
        initDerivedUrls();
    }

    /**
     * Rebuilds every derived field from the current roots. Each field is assigned from a literal
     * path, never from its own previous value, so repeated calls give the same result and never
     * stack prefixes. It reads appBaseUrl through getZhsqBaseUrl or directly, as well as the mq,
     * oa, dyejia and zy roots.
     */
    private static void initDerivedUrls() {
        loginUrl = getZhsqBaseUrl() + "v4/index/login.json";
        // Built on zyRegisterBaseUrl, so it only points to a real host when the zhzy package or
        // the server setting has set that root.
        loginFormPath = zyRegisterBaseUrl + "zone/app/loginForm.jhtml";
        versionUrl = getZhsqBaseUrl() + "v4/index/getVersion.json";
        mobileUrl = getZhsqBaseUrl() + "v4/index/getMobile.json";
        sendMsgUrl = getZhsqBaseUrl() + "v4/index/sendMsg.json";

        verificationCodeUrl = getZhsqBaseUrl() + "v4/index/verificationcodeGS.json";
        resetPasswordUrl = getZhsqBaseUrl() + "v4/index/reset.json";
        uploadLocationUrl = getZhsqBaseUrl() + "v4/common/uploadLocationOfMultiple.json";
        workCircleInitUrl = getZhsqBaseUrl() + "api/v4/yp/workcircle/initValue.json";
        eventAddUrl = getZhsqBaseUrl() + "wap/event/toadd.json";
        eventIndexUrl = getZhsqBaseUrl() + "wap/event/index.json";
        eventOverUrl = getZhsqBaseUrl() + "wap/event/indexover.json";
        eventHistoryUrl = getZhsqBaseUrl() + "wap/event/indexhistory.json";
        eventDisposalHistoryUrl = getZhsqBaseUrl() + "wap/eventDisposal/indexHistory.jhtml";
        noticeListUrl = getZhsqBaseUrl() + "api/v4/common/noticeList.json";
        wapNoticeListUrl = getZhsqBaseUrl() + "wap/notice/noticeList.json";
        workCircleIndexUrl = getZhsqBaseUrl() + "wap/workcircle/index.json";
        changeUserInfoUrl = getZhsqBaseUrl() + "api/v4/common/changeUserInfo.json";
        eventMapUrl = getZhsqBaseUrl() + "wap/eventmap/index.json";
        inspectionMyUrl = getZhsqBaseUrl() + "/wap/inspection/my.json";
        sginQueryUserUrl = getZhsqBaseUrl() + "/wap/sginclock/sginclock_queryuserlist.json";
        sginIndexUrl = getZhsqBaseUrl() + "/wap/sginclock/sginclock_index.json";
        doubleRandomListUrl = getZhsqBaseUrl() + "/wap/doubleRandomTask/list.json";
        eventChooseUrl = getZhsqBaseUrl() + "/wap/event/eventChoose.json";
        fileUploadUrl = getZhsqBaseUrl() + "api/v4/common/newFileUpload.json";
        probBackSaveUrl = getZhsqBaseUrl() + "/wap/probBack/save.json";
        // OA pages are built on getOaBaseUrl() with no zhsq/ segment, and the ?app=app query is
        // part of the stored string.
        communicateUrl = getOaBaseUrl() + "/sq-oa-web/admin/wap/communicate/index.mhtml?app=app";
        termsFileUrl = getZhsqBaseUrl() + "/termsFile/index.json?type=wangge";


        // Built on the mq root rather than the app root, so sites that only change mqBaseUrl, such
        // as YanPingGZ, move this link.
        weixinIndexUrl = getMqBaseUrl() + "weixin/index.jhtml";

        deviceDataUrl = getZhsqBaseUrl() + "wap/devicedata/index.json";//设备数据情况

        restFamilyNewsUrl = getZhsqBaseUrl() + "/wap/restfamilynews/my.json";
        importCrowdUrl = getZhsqBaseUrl() + "/wap/importCrowd/index.json";
        visitIndexUrl = getZhsqBaseUrl() + "/wap/visit/index.json";
        poorVisitUrl = getZhsqBaseUrl() + "/wap/poorVisit/index.json";
        poorIndexUrl = getZhsqBaseUrl() + "/wap/poor/index.json";
        poorListUrl = getZhsqBaseUrl() + "/wap/poor/list.json";

        eventCaseAddUrl = getZhsqBaseUrl() + "/wap/eventCase/toadd.json";
        eventCaseViewUrl = getZhsqBaseUrl() + "/wap/eventCase/view.json?eventType=todo";
        eventCaseIndexUrl = getZhsqBaseUrl() + "/wap/eventCase/index.json";
        eventCaseHistoryUrl = getZhsqBaseUrl() + "/wap/eventCase/indexhistory.json";

        noticeIndexUrl = getZhsqBaseUrl() + "/wap/notice/index.json";
        noticeViewUrl = getZhsqBaseUrl() + "/wap/notice/noticeView.json";


        partyActivityUrl = getZhsqBaseUrl() + "/wap/partyActivity/index.json";
        lfIndexUrl = getZhsqBaseUrl() + "/api/v4/lf/lfindex/index.json";
        menuUrl = getZhsqBaseUrl() + "/api/v4/index/getMenu.json";

        toDoEventCaseUrl = getZhsqBaseUrl() + "/api/v4/lf/lfindex/toDoEventCase.json";
        toDoEventUrl = getZhsqBaseUrl() + "/api/v4/lf/lfindex/toDoEvent.json";
        eventDisposalListUrl = getZhsqBaseUrl() + "/wap/eventDisposal/getList.json";
        logUrl = getOaBaseUrl() + "/sq-oa-web/admin/wap/log/index.mhtml?app=app";
        attendanceUrl = getOaBaseUrl() + "/sq-oa-web/admin/wap/attendance/index.mhtml?app=app";
        taskUrl = getOaBaseUrl() + "/sq-oa-web/admin/wap/task/index.mhtml?app=app";


        noticeViewUrlB = getZhsqBaseUrl() + "wap/notice/noticeView.json";

        mapViewUrl = getZhsqBaseUrl() + "wap/mapView/index.jhtml";
        positionListUrl = getZhsqBaseUrl() + "api/v4/lf/ppositioning/positionlist.json";
        positionTrajectoryUrl = getZhsqBaseUrl() + "api/v4/lf/ppositioning/positionTrajectory.json";


        changePasswordUrl = getZhsqBaseUrl() + "api/v4/index/changePasswordor.json";
        changeUserInfoUrlV4 = getZhsqBaseUrl() + "v4/index/changeUserInfo.json";

        // These two are the only derived fields built on dyejiaBaseUrl.
        djLoginUrl = getDyejiaBaseUrl() + "weixin/djLogin.jhtml";
        bubbleUrl = getDyejiaBaseUrl() + "channel/bubble/allBubble.jhtml";
        // A fixed address that is not built from any root, so no site, package or server setting
        // changes it.
        sqdjSignUrl = "http://sqdj.province-a.example:10000/port/appBizMeeting/sign.jhtml";

        inspectionNcUrl = getZhsqBaseUrl() + "api/v4/nc/inspectionNC/index.json";//巡检首页
        inspectionSaveTimeUrl = getZhsqBaseUrl() + "api/v4/nc/inspectionNC/saveTime.json";//记录巡检时间
        inspectionResultUrl = getZhsqBaseUrl() + "api/v4/nc/inspectionNC/showResult.json";//巡检结果

        lfCaseReportUrl = getZhsqBaseUrl() + "wap/lFEventCase/index.jhtml?listType=report";
        lfCaseDelayUrl = getZhsqBaseUrl() + "wap/lFEventCase/index.jhtml?listType=delay";
        lfCaseDoneUrl = getZhsqBaseUrl() + "wap/lFEventCase/index.jhtml?listType=donecase";
        lfCaseAddUrl = getZhsqBaseUrl() + "wap/lFEventCase/index.jhtml?listType=addcase";

        // These paths stay relative; no root is prepended here. ncBaseUrl is likewise a fixed
        // address that the server setting does not change.
        publicEventFormPath = "wechat-web/nc/app/publicEvent/form.mhtml";
        publicEventMainPath = "wechat-web/nc/app/publicEvent/main.mhtml";
        userMyDataPath = "wechat-web/nc/app/user/myData.mhtml";
        defaultLoginPath = "wechat-web/app/login/defaultLogin.mhtml";
        publicEventDetailPath = "wechat-web/nc/app/publicEvent/detail.mhtml?id=";
        publicEventListPath = "wechat-web/nc/app/publicEvent/listData.mhtml";
        getUserByTokenPath = "wechat-web/nc/app/user/public/getUserByToken";
        ncBaseUrl = "http://portal.gov-d.example/";
        userServicePath = "wechat-web/nc/app/user/public/service.mhtml";
        trafficViolationPath = "wechat-web/nc/app/nanChangTrafficViolation/index.mhtml?app=app";


        eventAddByTypeUrl = getZhsqBaseUrl() + "/wap/eventDisposal/toAddEventByType.jhtml";
        eventTodoUrl = getZhsqBaseUrl() + "/wap/eventDisposal/index.jhtml?eventType=todo";
        eventDetailUrl = getZhsqBaseUrl() + "/wap/eventDisposal/detailEvent.jhtml?eventType=todo";

        caseTodoUrl = getZhsqBaseUrl() + "/wap/case/index.jhtml?type=todo";

        // These fields use appBaseUrl directly, without the zhsq/ segment that getZhsqBaseUrl
        // adds.
        ccxIndexUrl = appBaseUrl + "weixin/ccxIndex.html";
        adminLoginUrl = appBaseUrl + "wechat-web/app/admin/login/login.mhtml";
        menusUrl = appBaseUrl + "weixin/menus.html";
        // Uses mqBaseUrl, and its query string is stored as part of the field.
        pbfwCenterUrl = mqBaseUrl + "mobile/ucenter/centerIndex.mhtml?proType=pbfw&redirectType=pbfw&app=app";
        weixinIndexUrlB = appBaseUrl + "weixin/index.jhtml";
        // Recomputes the fields that were first filled at class load, so they follow the final
        // appBaseUrl instead of its starting value.
        topOrgDomainUrl = getZhsqBaseUrl() + "api/v4/index/getTopOrgDoamin.json";
        messageCountUrl = getZhsqBaseUrl() + "api/v4/messageout/messageCount.json";
        nczzTodoCountUrl = getZhsqBaseUrl() + "api/v4/nc/oatask/getNczzTodoTaskCount.json";
        menuUrlV4 = getZhsqBaseUrl() + "api/v4/index/getMenu.json?";
        leaderPageUrl = getZhsqBaseUrl() + "api/v4/leaderpage/index.json";
        noticeListUrlV4 = getZhsqBaseUrl() + "api/v4/common/noticeList.json";
        // These three and updateChannelIdUrl were relative paths until this point. After this they
        // are absolute URLs.
        updateLoginTimeUrl = getZhsqBaseUrl() + "api/v4/loginCommon/updatloginTime.json";
        loginOutUrl = getZhsqBaseUrl() + "api/v4/loginCommon/loginOut.json";
        loginInUrl = getZhsqBaseUrl() + "api/v4/loginCommon/loginIn.json";
        weixinIndexUrlC = appBaseUrl + "weixin/index.jhtml";
        updateChannelIdUrl = appBaseUrl + "login/updateChannelId.jhtml";
        readMessageUrl = getZhsqBaseUrl() + "api/v4/messageout/readMessage.json";
        findSysMsgUrl = getZhsqBaseUrl() + "api/v4/messageout/findSysMsg.json";

        // Each of these is rebuilt from a literal path rather than from the field's current value,
        // which would already carry a prefix after an earlier call.
        checkStaffPath = appBaseUrl + "/epidemic/ncvisit/noFilter/checkStaff.mhtml";

        passCheckUploadPath = appBaseUrl + "/epidemic/trafficCard/noFilter/passCheckUpload.mhtml";

        epidemicEnterprisePath = appBaseUrl + "/web/epidemicEnterprise/noFilter/listData.json";

        plotTrafficPath = appBaseUrl + "/web/plotTraffic/noFilter/record.mhtml";


        // A fixed host that does not follow any root or the server setting.
        orgEntityPath = "http://203.0.113.7:10000/new_info/orgEntityForJsonp.json";

        // These three use the zy roots. Without the zhzy package or a server setting, they are
        // built from those roots' starting values.
        gbpCollectionPath = zyCctOpBaseUrl + "gbp/wap/collection/noFilter/save.jhtml";

        channelsPath = zyCctBaseUrl + "wechat-web/channel/getChannels.mhtml";

        registerPath = zyRegisterBaseUrl + "app/register/saveCommRegist.jhtml";

    }

    public static String getZhsqBaseUrl() {
        return appBaseUrl + "zhsq/";
    }

    /**
     * Returns the field's current value, so a caller sees whatever the last applyModelUrls run, or
     * the starting value, left there.
     */
    public static String getMqBaseUrl() {
        return mqBaseUrl;
    }

    public static String getOaBaseUrl() {
        return oaBaseUrl;
    }

    public static String getDyejiaBaseUrl() {
        return dyejiaBaseUrl;
    }

    /**
     * Ignores all roots and passes one fixed address through ServerSetting.rebase on each call.
     */
    public static String getFallbackBaseUrl() {
        return ServerSetting.rebase("http://203.0.113.2:8031/zhsq/");
    }

    static {
        // 服务器地址设置给出时，接口地址在类加载时就指向它
        if (ServerSetting.get() != null) {
            // A static block runs after all static field initializers above it, so the roots are
            // already assigned here. When get() is null, this step is skipped and fields without
            // initializers stay null until applyModelUrls runs.
            initDerivedUrls();
        }
    }
}
