/*
 * Route path constants for the lorritor screens: report forms, lists of tracked population groups,
 * event flow screens, and assorted list, settings and tool screens. Every value is a compile-time
 * constant, so Java inlines it into the classes that read it, and a changed value reaches those
 * callers only when they are recompiled too.
 */
package app.route;

/**
 * Paths follow "/" + simple class name + "/" + fully qualified class name. For example,
 * drugReportActivity splits into "DrugReportActivity" and
 * "cn.welravia.wisdom.lorritor.module.report.activity.DrugReportActivity". Keep both halves in step when
 * a class is renamed or moved.
 */
public final class LorritorRoutes {
    /**
     * Report form screens sit in module.report.activity. The other entries here in that package
     * are dispute, zero, popTeen, drug, exPop, correct, release, eventReport, eventRankReport,
     * popReport and nonPubEconoReport.
     */
    public static final String socialOrgReportActivity = "/SocialOrgReportActivity/cn.welravia.wisdom.lorritor.module.report.activity.SocialOrgReportActivity";
    public static final String disputeReportActivity = "/DisputeReportActivity/cn.welravia.wisdom.lorritor.module.report.activity.DisputeReportActivity";
    public static final String zeroReportActivity = "/ZeroReportActivity/cn.welravia.wisdom.lorritor.module.report.activity.ZeroReportActivity";
    public static final String popTeenReportActivity = "/PopTeenReportActivity/cn.welravia.wisdom.lorritor.module.report.activity.PopTeenReportActivity";
    /**
     * Lives in module.mopopulation, separate from populationListActivity, which lives in
     * module.population.
     */
    public static final String mobilePopulationListActivity = "/MobilePopulationListActivity/cn.welravia.wisdom.lorritor.module.mopopulation.activity.MobilePopulationListActivity";
    public static final String drugReportActivity = "/DrugReportActivity/cn.welravia.wisdom.lorritor.module.report.activity.DrugReportActivity";
    public static final String exPopReportActivity = "/ExPopReportActivity/cn.welravia.wisdom.lorritor.module.report.activity.ExPopReportActivity";
    /**
     * Shares the "Correct" prefix with correctListActivity, but this one opens the report form in
     * module.report while that one opens a list in module.impopulation.
     */
    public static final String correctReportActivity = "/CorrectReportActivity/cn.welravia.wisdom.lorritor.module.report.activity.CorrectReportActivity";
    public static final String releaseReportActivity = "/ReleaseReportActivity/cn.welravia.wisdom.lorritor.module.report.activity.ReleaseReportActivity";
    /**
     * From here through lxSaleDrugListActivity, each path targets module.impopulation.activity.
     * petitionListActivity and cultListActivity further down use that package too.
     */
    public static final String dangerWorkerListActivity = "/DangerWorkerListActivity/cn.welravia.wisdom.lorritor.module.impopulation.activity.DangerWorkerListActivity";
    public static final String aidsListActivity = "/AidsListActivity/cn.welravia.wisdom.lorritor.module.impopulation.activity.AidsListActivity";
    public static final String correctListActivity = "/CorrectListActivity/cn.welravia.wisdom.lorritor.module.impopulation.activity.CorrectListActivity";
    public static final String helpListActivity = "/HelpListActivity/cn.welravia.wisdom.lorritor.module.impopulation.activity.HelpListActivity";
    public static final String otherListActivity = "/OtherListActivity/cn.welravia.wisdom.lorritor.module.impopulation.activity.OtherListActivity";
    /**
     * drugListActivity, lxDrugListActivity, lxOutDrugListActivity, lxSaleDrugListActivity and
     * drugEventListActivity are five separate targets, so choosing one by the word "drug" alone
     * can pick the wrong screen.
     */
    public static final String drugListActivity = "/DrugListActivity/cn.welravia.wisdom.lorritor.module.impopulation.activity.DrugListActivity";
    public static final String smIllnessListActivity = "/SmIllnessListActivity/cn.welravia.wisdom.lorritor.module.impopulation.activity.SmIllnessListActivity";
    public static final String youthListActivity = "/YouthListActivity/cn.welravia.wisdom.lorritor.module.impopulation.activity.YouthListActivity";
    public static final String lxDrugListActivity = "/LxDrugListActivity/cn.welravia.wisdom.lorritor.module.impopulation.activity.LxDrugListActivity";
    public static final String releaseListActivity = "/ReleaseListActivity/cn.welravia.wisdom.lorritor.module.impopulation.activity.ReleaseListActivity";
    public static final String lxOutDrugListActivity = "/LxOutDrugListActivity/cn.welravia.wisdom.lorritor.module.impopulation.activity.LxOutDrugListActivity";
    public static final String lxSaleDrugListActivity = "/LxSaleDrugListActivity/cn.welravia.wisdom.lorritor.module.impopulation.activity.LxSaleDrugListActivity";
    public static final String eventReportActivity = "/EventReportActivity/cn.welravia.wisdom.lorritor.module.report.activity.EventReportActivity";
    public static final String eventRankReportActivity = "/EventRankReportActivity/cn.welravia.wisdom.lorritor.module.report.activity.EventRankReportActivity";
    /**
     * eventCollectionActivity, eventMgrAllActivity, eventMgrActivity and workHandlingActivity all
     * target module.eventflow.activity.
     */
    public static final String eventCollectionActivity = "/EventCollectionActivity/cn.welravia.wisdom.lorritor.module.eventflow.activity.EventCollectionActivity";
    /**
     * Here the class is EventMgrAll, with no Activity suffix, so the first segment is
     * "EventMgrAll" and the path still keeps the simple-name rule.
     */
    public static final String eventMgrAllActivity = "/EventMgrAll/cn.welravia.wisdom.lorritor.module.eventflow.activity.EventMgrAll";
    /**
     * Lives in module.todeal, the only entry in that package.
     */
    public static final String todealListActivity = "/TodealListActivity/cn.welravia.wisdom.lorritor.module.todeal.activity.TodealListActivity";
    /**
     * Breaks the simple-name rule: the first segment is "V6BrowserActivity" while the class is
     * BrowserActivity in the webview.activity package.
     */
    public static final String v6BrowserActivity = "/V6BrowserActivity/cn.welravia.wisdom.lorritor.webview.activity.BrowserActivity";
    public static final String drugEventListActivity = "/DrugEventListActivity/cn.welravia.wisdom.lorritor.module.drugevent.activity.DrugEventListActivity";
    public static final String inspectionActivity = "/InspectionActivity/cn.welravia.wisdom.lorritor.module.inspection.activity.InspectionActivity";
    /**
     * Unlike most entries, searchActivity, statReportActivity and zBarTwoDimensionActivity point
     * into cn.welravia.community.grid packages, not cn.welravia.wisdom.lorritor.
     */
    public static final String searchActivity = "/SearchActivity/cn.welravia.community.grid.module.gsnew.activity.SearchActivity";
    /**
     * Targets the frame.activity package of the community grid tree, not module.report, despite
     * the word report in its name.
     */
    public static final String statReportActivity = "/StatReportActivity/cn.welravia.community.grid.module.frame.activity.StatReportActivity";
    /**
     * Lives in a jinjiang.building subpackage, apart from buildingListActivity, which targets
     * module.building.
     */
    public static final String jjBuildingListActivity = "/JJBuildingListActivity/cn.welravia.wisdom.lorritor.module.jinjiang.building.activity.JJBuildingListActivity";
    public static final String zBarTwoDimensionActivity = "/ZBarTwoDimensionActivity/cn.welravia.community.grid.module_zbar_scanner.activity.ZBarTwoDimensionActivity";
    public static final String noticeListActivity = "/NoticeListActivity/cn.welravia.wisdom.lorritor.module.notice.activity.NoticeListActivity";

    /**
     * The name carries a Route suffix. The value differs from AppRoutes.loginActivity, which uses
     * the short "/nc_pad_ui/LoginActivity" form.
     */
    public static final String loginActivityRoute = "/LoginActivity/cn.welravia.wisdom.lorritor.module.login.activity.LoginActivity";
    public static final String menuToolsActivity = "/MenuToolsActivity/cn.welravia.wisdom.lorritor.tools.MenuToolsActivity";
    /**
     * Shares its simple name with the AboutUsActivity path in AppRoutes, but this value targets
     * the frame.setting package, so the two are different routes.
     */
    public static final String settingAboutUsActivity = "/AboutUsActivity/cn.welravia.wisdom.lorritor.module.frame.setting.AboutUsActivity";
    /**
     * Targets a class directly in the lorritor root package, with no module subpackage.
     */
    public static final String noViewActivity = "/NoViewActivity/cn.welravia.wisdom.lorritor.NoViewActivity";
    /**
     * familyListActivity and rentalListActivity sit in module.family and module.apartment, one
     * entry per package.
     */
    public static final String familyListActivity = "/FamilyListActivity/cn.welravia.wisdom.lorritor.module.family.activity.FamilyListActivity";
    public static final String rentalListActivity = "/RentalListActivity/cn.welravia.wisdom.lorritor.module.apartment.activity.RentalListActivity";
    public static final String petitionListActivity = "/PetitionListActivity/cn.welravia.wisdom.lorritor.module.impopulation.activity.PetitionListActivity";
    public static final String cultListActivity = "/CultListActivity/cn.welravia.wisdom.lorritor.module.impopulation.activity.CultListActivity";
    /**
     * Lives in module.gsdispute, separate from disputeReportActivity in module.report.
     */
    public static final String gsDisputeListActivity = "/GsDisputeListActivity/cn.welravia.wisdom.lorritor.module.gsdispute.activity.GsDisputeListActivity";
    /**
     * Targets module.jalvinex, the only entry in that package.
     */
    public static final String gwlzListActivity = "/GwlzListActivity/cn.welravia.wisdom.lorritor.module.jalvinex.activity.GwlzListActivity";
    /**
     * Paired with eventMgrAllActivity. The two values differ only by the "All" suffix in both
     * segments.
     */
    public static final String eventMgrActivity = "/EventMgr/cn.welravia.wisdom.lorritor.module.eventflow.activity.EventMgr";
    public static final String eventsListActivity = "/EventsListActivity/cn.welravia.wisdom.lorritor.module.events.activity.EventsListActivity";
    /**
     * contradictionListActivity and ptContradictionListActivity share
     * module.contradiction.activity.
     */
    public static final String contradictionListActivity = "/ContradictionListActivity/cn.welravia.wisdom.lorritor.module.contradiction.activity.ContradictionListActivity";
    public static final String fireListActivity = "/FireListActivity/cn.welravia.wisdom.lorritor.module.fire.activity.FireListActivity";
    public static final String safeListActivity = "/SafeListActivity/cn.welravia.wisdom.lorritor.module.safe.activity.SafeListActivity";
    public static final String ptContradictionListActivity = "/PtContradictionListActivity/cn.welravia.wisdom.lorritor.module.contradiction.activity.PtContradictionListActivity";
    public static final String houseBuildingActivity = "/HouseBuildingActivity/cn.welravia.wisdom.lorritor.module.housecheck.activity.HouseBuildingActivity";
    /**
     * Lives in module.frame.activity, while settingAboutUsActivity uses module.frame.setting.
     */
    public static final String messageCenterListActivity = "/MessageCenterListActivity/cn.welravia.wisdom.lorritor.module.frame.activity.MessageCenterListActivity";
    /**
     * Lives in module.updown; workHandlingActivity after it goes back to module.eventflow.
     */
    public static final String upDownListActivity = "/UpDownListActivity/cn.welravia.wisdom.lorritor.module.updown.activity.UpDownListActivity";
    public static final String workHandlingActivity = "/WorkHandlingActivity/cn.welravia.wisdom.lorritor.module.eventflow.activity.WorkHandlingActivity";
    public static final String populationListActivity = "/PopulationListActivity/cn.welravia.wisdom.lorritor.module.population.activity.PopulationListActivity";
    /**
     * Lives in module.building, separate from jjBuildingListActivity and from
     * houseBuildingActivity, which targets module.housecheck.
     */
    public static final String buildingListActivity = "/BuildingListActivity/cn.welravia.wisdom.lorritor.module.building.activity.BuildingListActivity";
    /**
     * Targets module.gridadmin, the only entry in that package.
     */
    public static final String userAdminListActivity = "/UserAdminListActivity/cn.welravia.wisdom.lorritor.module.gridadmin.activity.UserAdminListActivity";
    public static final String popReportActivity = "/PopReportActivity/cn.welravia.wisdom.lorritor.module.report.activity.PopReportActivity";
    public static final String nonPubEconoReportActivity = "/NonPubEconoReportActivity/cn.welravia.wisdom.lorritor.module.report.activity.NonPubEconoReportActivity";


}
