/*
 * Builds the menu lists as MobileMenuEntity items and stores a filtered selection in a shared
 * cache. Each builder fills an insertion-ordered map from display name to a value. The value is
 * either a web address (the ApiUrls base URL plus a path) or a fully qualified activity class
 * name. The builder then turns each entry into a MenuEntity typed "wap" or "native_app", and the
 * type is chosen by the entry's name alone. saveMenus keeps the third-level entries of the tree in
 * MenuListHolder whose names appear in the caller's list, then hands them to MobileMenuCache, so
 * the holder must be filled before it runs.
 */
package cn.welravia.wisdom.lorritor.module.frame.activity;

import android.content.Context;

import app.config.ApiUrls;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalListActivity;
import cn.welravia.wisdom.lorritor.module.areacheck.activity.AreaCheckListActivity;
import cn.welravia.wisdom.lorritor.module.behind.activity.BehindListActivity;
import cn.welravia.wisdom.lorritor.module.building.activity.BuildingListActivity;
import cn.welravia.wisdom.lorritor.module.centerteam.activity.CenterTeamListActivity;
import cn.welravia.wisdom.lorritor.module.child.activity.ChildListActivity;
import cn.welravia.wisdom.lorritor.module.corpenv.activity.CorpenvListActivity;
import cn.welravia.wisdom.lorritor.module.corpmgr.activity.CorpMgrListActivity;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewListActivity;
import cn.welravia.wisdom.lorritor.module.dangerthree.activity.DangerThreeListActivity;
import cn.welravia.wisdom.lorritor.module.daycare.activity.DayCareListActivity;
import cn.welravia.wisdom.lorritor.module.deformity.activity.DeformityListActivity;
import cn.welravia.wisdom.lorritor.module.dispute.activity.DisputeListActivity;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.GwlzListActivity;
import cn.welravia.wisdom.lorritor.module.education.activity.EducationListActivity;
import cn.welravia.wisdom.lorritor.module.education.activity.EducationMgrListActivity;
import cn.welravia.wisdom.lorritor.module.ent.activity.EntListActivity;
import cn.welravia.wisdom.lorritor.module.ent.activity.JJEntListActivity;
import cn.welravia.wisdom.lorritor.module.environmentcheck.activity.EnvironmentMainActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventCollectionActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventMgr;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventMgrAll;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcHistoryListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcTaskListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcThreeEventCollectionActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcThreeEventToDoListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcThreeHistoryListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.ZyEventCollectionActivity;
import cn.welravia.wisdom.lorritor.module.family.activity.FamilyListActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.FireMainActivity;
import cn.welravia.wisdom.lorritor.module.firecheck.activity.SafeCheckNKListActivity;
import cn.welravia.wisdom.lorritor.module.fireplug.activity.FirePlugListActivity;
import cn.welravia.wisdom.lorritor.module.fireresource.activity.FireCheckListActivity;
import cn.welravia.wisdom.lorritor.module.fireresource.activity.FireResourceListActivity;
import cn.welravia.wisdom.lorritor.module.gridadmin.activity.UserAdminListActivity;
import cn.welravia.wisdom.lorritor.module.grouporg.activity.GroupOrgListActivity;
import cn.welravia.wisdom.lorritor.module.groupteam.activity.GroupTeamListActivity;
import cn.welravia.wisdom.lorritor.module.gsdispute.activity.GsDisputeListActivity;
import cn.welravia.wisdom.lorritor.module.healthcheck.activity.HealthMainActivity;
import cn.welravia.wisdom.lorritor.module.homicidecase.activity.HomicideCaseListActivity;
import cn.welravia.wisdom.lorritor.module.housecheck.activity.HouseBuildingActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.activity.ImcompanyListActivity;
import cn.welravia.wisdom.lorritor.module.imcrowd.activity.CrowdListActivity;
import cn.welravia.wisdom.lorritor.module.implace.activity.ImplaceListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.AidsListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.CorrectListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.CultListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.DangerWorkerListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.DrugListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.HelpListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.LxDrugListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.LxOutDrugListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.LxSaleDrugListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.OtherListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.PetitionListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.ReleaseListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.SmIllnessListActivity;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.YouthListActivity;
import cn.welravia.wisdom.lorritor.module.impplace.activity.ImpPlaceListActivity;
import cn.welravia.wisdom.lorritor.module.inspection.activity.CommInspectionActivity;
import cn.welravia.wisdom.lorritor.module.inspection.activity.InspectionActivity;
import cn.welravia.wisdom.lorritor.module.inspectionlog.activity.InspectionLogListActivity;
import cn.welravia.wisdom.lorritor.module.inspectionlog.activity.MyWorkLogActivity;
import cn.welravia.wisdom.lorritor.module.insurance.activity.InsuranceListActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.building.activity.JJBuildingListActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.check_building.activity.CheckBuildingActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity.JJCorpListActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.event.activity.EventAddActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.event.activity.EventCloseActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity.HbCheckListActivity;
import cn.welravia.wisdom.lorritor.module.jinjiang.population.activity.JJPopuListActivity;
import cn.welravia.wisdom.lorritor.module.leader.achieve.activity.RankListActivity;
import cn.welravia.wisdom.lorritor.module.leader.complete.activity.NewTabRadarActivity;
import cn.welravia.wisdom.lorritor.module.leader.work.activity.GridWorkActivity;
import cn.welravia.wisdom.lorritor.module.leaderDuty.activity.LeaderDutyListActivity;
import cn.welravia.wisdom.lorritor.module.logisticsSafety.activity.LogisticsSafetyListActivity;
import cn.welravia.wisdom.lorritor.module.loldman.activity.LonelyOldManActivity;
import cn.welravia.wisdom.lorritor.module.lowinsured.activity.LowInsuredListActivity;
import cn.welravia.wisdom.lorritor.module.majorrelatedevents.activity.MajorRelatedEventsListActivity;
import cn.welravia.wisdom.lorritor.module.message.activity.MessageAddActivity;
import cn.welravia.wisdom.lorritor.module.mixedgrid.activty.MixedGridInfoListActivity;
import cn.welravia.wisdom.lorritor.module.mopopulation.activity.MobilePopulationListActivity;
import cn.welravia.wisdom.lorritor.module.mydispute.activity.MyDisputeListActivity;
import cn.welravia.wisdom.lorritor.module.nic.activity.NicListActivity;
import cn.welravia.wisdom.lorritor.module.nopuborg.activity.NoPubOrgListActivity;
import cn.welravia.wisdom.lorritor.module.oldman.activity.OldmanListActivity;
import cn.welravia.wisdom.lorritor.module.organization.activity.OrganizationListActivity;
import cn.welravia.wisdom.lorritor.module.oversea.activity.OverseaListActivity;
import cn.welravia.wisdom.lorritor.module.party.activity.PartyListActivity;
import cn.welravia.wisdom.lorritor.module.peoplevisit.activity.PeopleVisitMainActivity;
import cn.welravia.wisdom.lorritor.module.petitioner.activity.PetitionerListActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationListActivity;
import cn.welravia.wisdom.lorritor.module.prbind.activity.PrbindListActivity;
import cn.welravia.wisdom.lorritor.module.relatedevents.activity.RelatedEventsListActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.AidsReportActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.CorrectReportActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.DisputeReportActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.DrugReportActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.EventRankReportActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.EventReportActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.EventStateActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.ExPopReportActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.NonPubEconoReportActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.PopReportActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.PopTeenReportActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.ReleaseReportActivity;
import cn.welravia.wisdom.lorritor.module.report.activity.SocialOrgReportActivity;
import cn.welravia.wisdom.lorritor.module.retire.activity.RetireListActivity;
import cn.welravia.wisdom.lorritor.module.risk.activity.RiskListActivity;
import cn.welravia.wisdom.lorritor.module.road.activity.RoadEventListActivity;
import cn.welravia.wisdom.lorritor.module.road.activity.RoadListActivity;
import cn.welravia.wisdom.lorritor.module.road.activity.RoadMemListActivity;
import cn.welravia.wisdom.lorritor.module.road.activity.RoadTeamListActivity;
import cn.welravia.wisdom.lorritor.module.safeCheck.activity.SafeCheckListActivity;
import cn.welravia.wisdom.lorritor.module.school.activity.SchoolListActivity;
import cn.welravia.wisdom.lorritor.module.schoolrelatedevents.activity.SchoolRelatedEventsListActivity;
import cn.welravia.wisdom.lorritor.module.sycheck.activity.SyCheckListActivity;
import cn.welravia.wisdom.lorritor.module.norrira.activity.NorriRaHistoryListActivity;
import cn.welravia.wisdom.lorritor.module.norrira.activity.NorriRaListActivity;
import cn.welravia.wisdom.lorritor.module.norrira.activity.NorriRaXcListActivity;
import cn.welravia.wisdom.lorritor.module.todeal.activity.TodealListActivity;
import cn.welravia.wisdom.lorritor.module.unemployed.activity.ReUnemployedListActivity;
import cn.welravia.wisdom.lorritor.module.unemployed.activity.UnemployedListActivity;
import cn.welravia.wisdom.lorritor.module.updown.activity.UpDownListActivity;
import cn.welravia.wisdom.lorritor.module.wlreport.activity.WlReportListActivity;
import cn.welravia.wisdom.lorritor.module.wlrs.activity.WlrsListActivity;
import cn.welravia.wisdom.lorritor.module.woman.activity.WomanListActivity;
import cn.welravia.wisdom.lorritor.module.worklog.activity.WorkLogListActivity;
import cn.welravia.wisdom.lorritor.module.zzorg.activity.ZzOrgListActivity;
import cn.welravia.wisdom.lorritor.module.zzteam.activity.ZzTeamListActivity;
import cn.welravia.wisdom.lorritor.po.MenuEntity;
import cn.welravia.wisdom.lorritor.po.MobileMenuEntity;
import home.MobileMenuCache;
import home.cache.MenuListHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only static helpers and no fields, so calls share state only through the MenuListHolder and
 * MobileMenuCache singletons.
 */
public class MobileMenuBuilder {
	/**
	 * Returns one entry per distinct map key, in the order each key was first put. Context is used
	 * only to read the package name that is stamped on every entry.
	 */
	public static List<MobileMenuEntity> buildDefaultMenus(Context context) {
		List<MobileMenuEntity> menus = new ArrayList<MobileMenuEntity>();
		MobileMenuEntity mobileMenu = new MobileMenuEntity();
		MenuEntity menu = new MenuEntity();
		// Read once per call and copied into every MenuEntity built below.
		String pkgName = AppUtil.getPackageName(context);
		
		// LinkedHashMap keeps insertion order. Putting a key that already exists replaces its
		// value but keeps its original position. For example, "综治视联网信息中心" and "网格化建设" are each put
		// twice with identical values, so the 30 put calls below yield 28 entries.
		Map<String, String> menuList = new LinkedHashMap<String, String>();
		// Each address is built at call time from ApiUrls.getBaseUrl(). A base URL changed after
		// this call is not reflected in the entries already returned.
		menuList.put("人口管理", ApiUrls.getBaseUrl() + "/wap/cirs/list.json");
		menuList.put("房屋管理", ApiUrls.getBaseUrl() + "/wap/areaRoomInfo/index.json");
		menuList.put("楼栋管理", ApiUrls.getBaseUrl() + "/wap/areaBuildingInfo/index.json");
		menuList.put("群防群治组织", ApiUrls.getBaseUrl() + "/wap/qfqzTeam/index.jhtml");
		menuList.put("群防群治队伍", ApiUrls.getBaseUrl() + "/wap/qfqzTeamMember/index.jhtml");
		menuList.put("刑释人员列表页面", ApiUrls.getBaseUrl() + "/wap/releasePerson/index.jhtml");
		menuList.put("综治领导责任制", ApiUrls.getBaseUrl() + "/wap/leaderDuty/index.json?system_privilege_code=leader_duty");
		menuList.put("综治视联网信息中心", ApiUrls.getBaseUrl() + "/wap/nic/index.json?system_privilege_code=zz_nic");
		menuList.put("综治队伍", ApiUrls.getBaseUrl() + "/wap/prvetionTeam/index.json");
		menuList.put("综治队伍成员", ApiUrls.getBaseUrl() + "/wap/prvetionTeammebers/index.json");
		menuList.put("学校及周边重点人员", ApiUrls.getBaseUrl() + "/wap/campus/index.json?system_privilege_code=school_around");
		menuList.put("涉事案件", ApiUrls.getBaseUrl() + "/wap/relatedEvents/index.json");
		menuList.put("护路护线", ApiUrls.getBaseUrl() + "/wap/careRoad/index.json");
		menuList.put("网格化建设", ApiUrls.getBaseUrl() + "/wap/mixedGrid/index.json");
		menuList.put("综治中心", ApiUrls.getBaseUrl() + "/wap/zzCenter/index.json");
		menuList.put("社会组织", ApiUrls.getBaseUrl() + "/wap/organization/index.jhtml");
		// Same address as "刑释人员列表页面" but a distinct key, so both appear as separate entries.
		menuList.put("刑释人员", ApiUrls.getBaseUrl() + "/wap/releasePerson/index.jhtml");
		menuList.put("吸毒人员", ApiUrls.getBaseUrl() + "/wap/drugPerson/index.jhtml");
		menuList.put("境外人员", ApiUrls.getBaseUrl() + "/wap/cios/index.jhtml");
		menuList.put("重点上访人员", ApiUrls.getBaseUrl() + "/wap/crowd/petitionRecord/index.jhtml");
		menuList.put("流动人口", ApiUrls.getBaseUrl() + "/wap/flow/index.jhtml");
		menuList.put("矫正人员", ApiUrls.getBaseUrl() + "/wap/correctionalPerson/index.jhtml");
		menuList.put("精神病神经病", ApiUrls.getBaseUrl() + "/wap/mentalIllnessRecord/index.jhtml");
		menuList.put("人口基本信息", ApiUrls.getBaseUrl() + "/wap/cirs/list.jhtml");
		menuList.put("测试", ApiUrls.getBaseUrl() + "/wap/eventCase/toadd.json");
		// Same address as "综治领导责任制"; the trailing "1" makes it a separate key and a separate
		// entry.
		menuList.put("综治领导责任制1", ApiUrls.getBaseUrl() + "/wap/leaderDuty/index.json?system_privilege_code=leader_duty");
		menuList.put("综治视联网信息中心", ApiUrls.getBaseUrl() + "/wap/nic/index.json?system_privilege_code=zz_nic");
		menuList.put("网格化建设", ApiUrls.getBaseUrl() + "/wap/mixedGrid/index.json");
		menuList.put("图片测试", ApiUrls.getBaseUrl() + "/wap/ninePlusX/cirs/index.jhtml");
	    // The only value here that is a class name rather than an address. The loop treats it as
	    // native only because its name is tested by the check on "其他特殊人员管理" below.
	    menuList.put("其他特殊人员管理", OtherListActivity.class.getName());

		// The keys come back in insertion order, and each value is fetched again with get on the
		// same map.
		Set<String> keySet = menuList.keySet();

		for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
			String menuName = it.next();
			// New objects on every pass. If one instance were reused, every element of the list
			// would be the same object holding the last entry's values.
			mobileMenu = new MobileMenuEntity();
			menu = new MenuEntity();
			menu.setMenuName(menuName);

			// The type depends on the name, not the value. Only this one name becomes native_app
			// and gets no setUrl call. Every other name becomes wap with its address as the url.
			if ("其他特殊人员管理".equals(menuName)) {
				menu.setMenuType("native_app");
			} else {
				menu.setMenuType("wap");
				menu.setUrl(menuList.get(menuName));
			}

			menu.setPackageName(pkgName);
			// main always receives the map value. For wap entries that is the same address as url;
			// for the native entry it is OtherListActivity's class name.
			menu.setMain(menuList.get(menuName));
			mobileMenu.setMenu(menu);
			menus.add(mobileMenu);
		}

		return menus;
	}

	/**
	 * Same pattern as buildDefaultMenus over a much larger map. The type comes from two fixed name
	 * lists in the loop. A name in either list becomes wap with its address as url. Any other name
	 * becomes native_app. This includes names whose value is an address, such as the three "h5"
	 * entries, whose address then reaches only main.
	 */
	public static List<MobileMenuEntity> buildH5Menus(Context context) {
		List<MobileMenuEntity> menus = new ArrayList<MobileMenuEntity>();
		MobileMenuEntity mobileMenu = new MobileMenuEntity();
		MenuEntity menu = new MenuEntity();
		String pkgName = AppUtil.getPackageName(context);
		// Several keys are put more than once, and each repeat keeps the first position with the
		// last value. "测试" is put twice with the same address. "公文流转", "晋江人口", "晋江楼宇", "晋江企业" and
		// "矛盾纠纷排查化解" are each re-put later with the same class.
		Map<String, String> menuList = new LinkedHashMap<String, String>();
		menuList.put("h5人口", ApiUrls.getBaseUrl() + "/wap/cirs/v2/list.jhtml?isNewBrowser=true");
		menuList.put("h5房屋", ApiUrls.getBaseUrl() + "/wap/areaRoomInfo/index.json?isNewBrowser=true");
		menuList.put("h5房屋大排查", ApiUrls.getBaseUrl() + "/wap/areaBuildingInfoCheck/toCheck.json?isNewBrowser=true");
		// Class.getName() gives the fully qualified name of the activity class, so main can
		// identify the native screen without a Class reference.
		menuList.put("安全检查/网格检查", SafeCheckListActivity.class.getName());
		menuList.put("南康安全检查", SafeCheckNKListActivity.class.getName());
		menuList.put("楼栋大排查", CheckBuildingActivity.class.getName());
		menuList.put("测试", ApiUrls.getBaseUrl() + "wap/statScore/index.json");
		menuList.put("测试", ApiUrls.getBaseUrl() + "wap/statScore/index.json");
		menuList.put("事件审核", ApiUrls.getBaseUrl() + "wap/auditEvent/index.jhtml");
		menuList.put("风险评估", RiskListActivity.class.getName());
		// In this builder "人口管理" maps to an activity class, whereas buildDefaultMenus maps the
		// same name to an address. The two builders are independent and share no entries.
		menuList.put("人口管理", PopulationListActivity.class.getName());
		menuList.put("刑释人员", ApiUrls.getBaseUrl() + "/wap/releasePerson/index.jhtml");
		menuList.put("综治中心1", ApiUrls.getBaseUrl() + "/wap/zzCenter/index.json");
		// Replaces the value put on the line above. "综治中心1" ends up with the eventCase/toadd
		// address, but keeps the earlier key's position in the order.
		menuList.put("综治中心1", ApiUrls.getBaseUrl() + "/wap/eventCase/toadd.json");
		menuList.put("综治领导责任制1", ApiUrls.getBaseUrl() + "/wap/leaderDuty/index.json?system_privilege_code=leader_duty");
		menuList.put("综治视联网信息中心", ApiUrls.getBaseUrl() + "/wap/nic/index.json?system_privilege_code=zz_nic");
		menuList.put("吸毒人员管理（通用）", DrugListActivity.class.getName());
		menuList.put("矫正人员管理（通用）", CorrectListActivity.class.getName());
		menuList.put("刑释解教人员管理（通用）", ReleaseListActivity.class.getName());
		menuList.put("原生甘肃矛盾纠纷", GsDisputeListActivity.class.getName());
		menuList.put("公文流转", GwlzListActivity.class.getName());
		menuList.put("环保检查", HbCheckListActivity.class.getName());
		menuList.put("晋江法人", CorpNewListActivity.class.getName());
		menuList.put("晋江采集事件", EventAddActivity.class.getName());
		menuList.put("晋江归档事件", EventCloseActivity.class.getName());
		menuList.put("晋江人口", JJPopuListActivity.class.getName());
		menuList.put("晋江楼栋", JJBuildingListActivity.class.getName());
		menuList.put("我的事件", EventMgr.class.getName());
		menuList.put("临夏吸毒人员管理", LxDrugListActivity.class.getName());
		menuList.put("流出吸毒人员管理", LxOutDrugListActivity.class.getName());
		menuList.put("贩毒人员管理", LxSaleDrugListActivity.class.getName());
		// These addressed entries become wap only because their names appear in the second name
		// list of the loop.
		menuList.put("走访记录",ApiUrls.getBaseUrl()+"/wap/visit/index.json");
		menuList.put("涉毒场所排查",ApiUrls.getBaseUrl()+"/wap/areaCheck/index.json");
		menuList.put("颐养之家",ApiUrls.getBaseUrl()+"/wap/restfamilynews/index.json");
		// From here to the chart entries, names appear in the first name list of the loop, which
		// types them as wap.
		menuList.put("甘肃矛盾纠纷",ApiUrls.getBaseUrl()+"/wap/eventDisputes/eventList.jhtml");
		menuList.put("入格事项",ApiUrls.getBaseUrl()+"/wap/event/toSaveGrid.json");
		menuList.put("入格事项上传",ApiUrls.getBaseUrl()+"/wap/event/index.json");
		menuList.put("甘肃公文收文管理",ApiUrls.getBaseUrl()+"/wap/wapGsJalvinexReceive/index.jhtml");
		menuList.put("甘肃公文发文管理",ApiUrls.getBaseUrl()+"/wap/wapGsJalvinexSend/index.jhtml");
		menuList.put("甘肃邮箱",ApiUrls.getBaseUrl()+"/wap/gsMailbox/index.jhtml");
		menuList.put("甘肃文档管理",ApiUrls.getBaseUrl()+"/wap/wapOfficeManage/index.jhtml");
		menuList.put("综治机构图表", ApiUrls.getBaseUrl() + "wap/wapZZOrgStatistics/index.json");
		menuList.put("综治队伍图表",ApiUrls.getBaseUrl() + "wap/wapZZTeamStatistics/index.json" );
		menuList.put("群防群治组织图表", ApiUrls.getBaseUrl() + "wap/wapPreventionTeam/index.json");
		menuList.put("群防群治队伍图表",ApiUrls.getBaseUrl() + "wap/wapPreventionTeamMember/index.json" );
		menuList.put("楼栋信息图表", ApiUrls.getBaseUrl() + "wap/wapBuilddingInfo/index.json");
		menuList.put("网格信息图表", ApiUrls.getBaseUrl() + "wap/wapGridBuild/index.json");
		menuList.put("综治中心信息图表", ApiUrls.getBaseUrl() + "wap/wapZZCenter/index.json");
		menuList.put("重点青少年信息图表", ApiUrls.getBaseUrl() + "wap/wapKeyTeenagerInfo/index.json");
		menuList.put("非公有制经济组织信息图表", ApiUrls.getBaseUrl() + "wap/wapUnPublicEconomy/index.json");
		menuList.put("社会组织信息图表", ApiUrls.getBaseUrl() + "wap/wapSocialOrg/index.json");
		menuList.put("校园信息图表", ApiUrls.getBaseUrl() + "wap/wapCampusInfo/index.json");
		menuList.put("师生安全图表", ApiUrls.getBaseUrl() + "wap/securityCase/index.jhtml");

		// From here on, values are activity class names. Their names appear in neither list, so
		// they fall through to native_app.
		menuList.put("我的矛盾纠纷", MyDisputeListActivity.class.getName());
		menuList.put("矛盾纠纷排查化解", DisputeListActivity.class.getName());
		menuList.put("晋江人口", JJPopuListActivity.class.getName());
		menuList.put("晋江楼宇", JJBuildingListActivity.class.getName());
		menuList.put("晋江企业", JJCorpListActivity.class.getName());
		menuList.put("晋江食药监管", NorriRaListActivity.class.getName());
		menuList.put("晋江食药巡查", NorriRaXcListActivity.class.getName());
		menuList.put("消防资源", FireResourceListActivity.class.getName());
		menuList.put("消防巡检", FireCheckListActivity.class.getName());
		menuList.put("消息上报", MessageAddActivity.class.getName());
		menuList.put("工作日志上报", WlReportListActivity.class.getName());
		menuList.put("我的工作日志", MyWorkLogActivity.class.getName());
		menuList.put("巡查日志", InspectionLogListActivity.class.getName());
		menuList.put("人员房屋绑定", PrbindListActivity.class.getName());
		menuList.put("巡查打卡", InspectionActivity.class.getName());
		menuList.put("赣州打卡", CommInspectionActivity.class.getName());
		menuList.put("民情日志", WlrsListActivity.class.getName());
		// A second key for PrbindListActivity, alongside "人员房屋绑定". Distinct keys, so the same
		// screen gets two entries.
		menuList.put("人房绑定", PrbindListActivity.class.getName());
		menuList.put("家庭管理", FamilyListActivity.class.getName());
		menuList.put("楼宇管理", BuildingListActivity.class.getName());
		menuList.put("企业管理", CorpMgrListActivity.class.getName());
		menuList.put("环保企业", CorpenvListActivity.class.getName());
		menuList.put("食药监企业", EntListActivity.class.getName());
		menuList.put("食药监巡查", SyCheckListActivity.class.getName());
		menuList.put("出租屋管理", RentalListActivity.class.getName());
		menuList.put("网格管理员管理", UserAdminListActivity.class.getName());
		menuList.put("妇女管理", WomanListActivity.class.getName());
		menuList.put("幼儿管理", ChildListActivity.class.getName());
		menuList.put("老年人管理", OldmanListActivity.class.getName());
		menuList.put("日间照料", DayCareListActivity.class.getName());
		menuList.put("低保户管理", LowInsuredListActivity.class.getName());
		menuList.put("残疾人管理", DeformityListActivity.class.getName());
		menuList.put("灵活就业管理", UnemployedListActivity.class.getName());
		menuList.put("退休管理", RetireListActivity.class.getName());
		menuList.put("失业管理", ReUnemployedListActivity.class.getName());
		menuList.put("投保管理", InsuranceListActivity.class.getName());
		menuList.put("九年义务教育", EducationListActivity.class.getName());
		menuList.put("教育管理", EducationMgrListActivity.class.getName());
		menuList.put("党建信息", PartyListActivity.class.getName());
		menuList.put("重点场所", ImpPlaceListActivity.class.getName());
		menuList.put("重点单位", ImcompanyListActivity.class.getName());
		menuList.put("重点人群", CrowdListActivity.class.getName());
		menuList.put("流动人口", MobilePopulationListActivity.class.getName());
		menuList.put("黑点整治", ImplaceListActivity.class.getName());
		menuList.put("消防检查", FireMainActivity.class.getName());
		menuList.put("消防栓管理", FirePlugListActivity.class.getName());
		menuList.put("入户核查", HouseBuildingActivity.class.getName());
		menuList.put("人员走访", PeopleVisitMainActivity.class.getName());
		menuList.put("公文流转", GwlzListActivity.class.getName());
		menuList.put("待办事项", TodealListActivity.class.getName());
		menuList.put("驻点工作日志", WorkLogListActivity.class.getName());
		menuList.put("上传下达任务", UpDownListActivity.class.getName());

		menuList.put("事件采集", EventCollectionActivity.class.getName());
		menuList.put("辖区事件", EventMgrAll.class.getName());

		menuList.put("联动事件采集", ZyEventCollectionActivity.class.getName());

		menuList.put("联动事件待办", HcTaskListActivity.class.getName());

		menuList.put("联动事件历史", HcHistoryListActivity.class.getName());

		menuList.put("街道事件采集", HcThreeEventCollectionActivity.class.getName());

		menuList.put("街道事件待办", HcThreeEventToDoListActivity.class.getName());

		menuList.put("街道历史事件", HcThreeHistoryListActivity.class.getName());

		menuList.put("重症精神病人员管理（通用）", SmIllnessListActivity.class.getName());
		menuList.put("邪教人员管理（通用）", CultListActivity.class.getName());
		menuList.put("信访人员管理（通用）", PetitionListActivity.class.getName());
		menuList.put("信访人员管理（江西）", PetitionerListActivity.class.getName());
		menuList.put("危险品从业人员管理", DangerWorkerListActivity.class.getName());
		menuList.put("艾滋病人员管理", AidsListActivity.class.getName());
		menuList.put("重点青少年人员管理", YouthListActivity.class.getName());
		menuList.put("帮扶人员管理", HelpListActivity.class.getName());
		// Here the native type comes from the fallback branch, not from a dedicated name check as
		// in buildDefaultMenus.
		menuList.put("其他特殊人员管理", OtherListActivity.class.getName());

		menuList.put("孤寡老人管理", LonelyOldManActivity.class.getName());

		menuList.put("综治机构", ZzOrgListActivity.class.getName());

		menuList.put("综治队伍", ZzTeamListActivity.class.getName());

		menuList.put("群防群治组织", GroupOrgListActivity.class.getName());

		menuList.put("群防群治队伍", GroupTeamListActivity.class.getName());

		menuList.put("综治中心", CenterTeamListActivity.class.getName());
		menuList.put("综治视联网信息中心管理", NicListActivity.class.getName());

		menuList.put("网格化建设", MixedGridInfoListActivity.class.getName());

		menuList.put("综治领导责任制", LeaderDutyListActivity.class.getName());

		menuList.put("重特大案（事）件", MajorRelatedEventsListActivity.class.getName());
		menuList.put("留守人员", BehindListActivity.class.getName());
		menuList.put("境外人员", OverseaListActivity.class.getName());
		menuList.put("非公有经济组织", NoPubOrgListActivity.class.getName());
		menuList.put("社会组织", OrganizationListActivity.class.getName());
		menuList.put("重点地区整治排查", AreaCheckListActivity.class.getName());
		menuList.put("命案防控", HomicideCaseListActivity.class.getName());
		menuList.put("寄递物流安全", LogisticsSafetyListActivity.class.getName());

		menuList.put("矛盾纠纷排查化解", DisputeListActivity.class.getName());
		menuList.put("校园周边重点人员", SchoolListActivity.class.getName());
		menuList.put("涉及师生安全事件", SchoolRelatedEventsListActivity.class.getName());
		menuList.put("涉事案件", RelatedEventsListActivity.class.getName());
		menuList.put("护路护线路线", RoadListActivity.class.getName());
		menuList.put("护路护线队伍", RoadTeamListActivity.class.getName());
		menuList.put("护路护线成员", RoadMemListActivity.class.getName());
		menuList.put("护路护线事件", RoadEventListActivity.class.getName());

		// Report and statistics screens, all typed native_app through the fallback.
		menuList.put("人口报表", PopReportActivity.class.getName());
		menuList.put("特殊人群报表", ExPopReportActivity.class.getName());
		menuList.put("艾滋病人员报表", AidsReportActivity.class.getName());
		menuList.put("矫正人员报表", CorrectReportActivity.class.getName());
		menuList.put("吸毒人员报表", DrugReportActivity.class.getName());
		menuList.put("刑释解教人员报表", ReleaseReportActivity.class.getName());
		menuList.put("青少年报表", PopTeenReportActivity.class.getName());
		menuList.put("矛盾纠纷工作报表", DisputeReportActivity.class.getName());
		menuList.put("社会组织报表", SocialOrgReportActivity.class.getName());
		menuList.put("非公经济报表", NonPubEconoReportActivity.class.getName());
		menuList.put("事件整体统计报表", EventReportActivity.class.getName());
		menuList.put("事件办理排行报表", EventRankReportActivity.class.getName());
		menuList.put("事件处理报表",  EventStateActivity.class.getName());
		menuList.put("绩效排名", RankListActivity.class.getName());
		menuList.put("网格工作", GridWorkActivity.class.getName());
		menuList.put("数据完整度", NewTabRadarActivity.class.getName());
		menuList.put("环保检查管理", EnvironmentMainActivity.class.getName());
		menuList.put("卫生检查管理", HealthMainActivity.class.getName());
		menuList.put("三防隐患管理", DangerThreeListActivity.class.getName());
		// A re-put of an earlier key with the same class: order and value are unchanged.
		menuList.put("晋江楼宇", JJBuildingListActivity.class.getName());
		menuList.put("晋江企业", JJCorpListActivity.class.getName());
		menuList.put("晋江人口管理", JJPopuListActivity.class.getName());
		menuList.put("晋江食药企业", JJEntListActivity.class.getName());
		menuList.put("晋江历史状态", NorriRaHistoryListActivity.class.getName());

		// The loop walks the keys in first-insertion order and builds one fresh
		// MobileMenuEntity/MenuEntity pair per key.
		Set<String> keySet = menuList.keySet();
		for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
			String menuName = it.next();
			mobileMenu = new MobileMenuEntity();
			menu = new MenuEntity();
			menu.setMenuName(menuName);

			// First name list. A match gets type wap and the map value as url. The names are
			// compared with equals against exact strings, so any change to a key above must be
			// mirrored here or the entry silently becomes native_app.
			if ("甘肃矛盾纠纷".equals(menuName) || "入格事项上传".equals(menuName) 
					|| "入格事项".equals(menuName) || "甘肃公文收文管理".equals(menuName) 
					|| "甘肃公文发文管理".equals(menuName) || "甘肃邮箱".equals(menuName) 
					||"甘肃文档管理".equals(menuName) || "甘肃网格报表".equals(menuName) 
					||"综治机构图表".equals(menuName) || "综治队伍图表".equals(menuName) 
					|| "群防群治组织图表".equals(menuName) || "群防群治队伍图表".equals(menuName) 
					|| "楼栋信息图表".equals(menuName) || "网格信息图表".equals(menuName) 
					|| "综治中心信息图表".equals(menuName) || "重点青少年信息图表".equals(menuName) 
					|| "非公有制经济组织信息图表".equals(menuName) || "社会组织信息图表".equals(menuName) 
					|| "校园信息图表".equals(menuName) || "师生安全图表".equals(menuName) || "事件审核".equals(menuName)) {
				menu.setMenuType("wap");
				menu.setUrl(menuList.get(menuName));
			} else {
				// Second name list, with the same outcome as the first. For example, "刑释人员" maps
				// to an address and is listed here, so it becomes wap. "人口管理" maps to
				// PopulationListActivity and is in neither list, so it becomes native_app.
				if ("甘肃矛盾纠纷(新)".equals(menuName) || "走访记录".equals(menuName)
						||"涉毒场所排查".equals(menuName) || "颐养之家".equals(menuName)
						|| "综治领导责任制1".equals(menuName)|| "综治视联网信息中心".equals(menuName)
						|| "刑释人员".equals(menuName)||"综治中心1".equals(menuName)
						|| "测试".equals(menuName)) {
					menu.setMenuType("wap");
					menu.setUrl(menuList.get(menuName));
				} else {
					// Native entries get no setUrl call. Their target is carried only in main, set
					// below.
					menu.setMenuType("native_app");
				}
			}

			// As in buildDefaultMenus: every entry gets the package name and the raw map value as
			// main, whatever its type.
			menu.setPackageName(pkgName);
			menu.setMain(menuList.get(menuName));
			mobileMenu.setMenu(menu);
			menus.add(mobileMenu);
		}
		return menus;
	}

	/**
	 * The cached list is built from the tree in MenuListHolder, not from the passed entities.
	 * Those entities serve only as a set of names to match. Context is not read here.
	 */
	public static void saveMenus(Context context,List<MobileMenuEntity> menusEntities) {
		MobileMenuEntity mobileMenuEntity = new MobileMenuEntity();
		List<MobileMenuEntity> menus = new ArrayList<MobileMenuEntity>();
		
		// The added objects are the tree's own instances, in tree order rather than the caller's
		// order. A name the caller supplies that is absent from the tree's third level adds
		// nothing.
		menus.addAll(collectMatchingChildren(menusEntities));

		// One more newly constructed entity is appended after the matches, with no setMenu call.
		// The cached list therefore always has one element more than the number of matches, even
		// when there are none.
		menus.add(mobileMenuEntity);
		// Hands the assembled list to the cache singleton.
		MobileMenuCache.getInstance().setMenus(menus);
	}

	/**
	 * Walks three levels of the holder's tree and returns, in tree order, each third-level entry
	 * whose menu name appears in menusEntities. Entries at the first and second level are never
	 * compared or returned. For example, with the tree A → B → [C, D] and the names {C, B}, the
	 * result is [C].
	 */
	public static List<MobileMenuEntity> collectMatchingChildren(List<MobileMenuEntity> menusEntities) {
		List<MobileMenuEntity> menus = new ArrayList<MobileMenuEntity>();
		// Reads the shared MenuListHolder singleton through getInstance() on every access, so the
		// holder must be filled before this runs.
		for (int i = 0; i < MenuListHolder.getInstance().getMenus().size(); i++) {
			// A null child list at either level is skipped. An empty one simply runs zero
			// iterations.
			if (null != MenuListHolder.getInstance().getMenus().get(i).getChildList()) {
				for (int j = 0; j < MenuListHolder.getInstance().getMenus().get(i).getChildList().size(); j++) {
					if (null != MenuListHolder.getInstance().getMenus().get(i).getChildList().get(j).getChildList()) {
						for (int k = 0; k < MenuListHolder.getInstance().getMenus().get(i).getChildList().get(j)
								.getChildList().size(); k++) {
							// Each grandchild is checked against the whole list, so the cost is
							// the number of grandchildren times the list size. Every grandchild
							// must have a non-null menu, or getMenuName() cannot be reached.
							if (containsMenuName(menusEntities,
									MenuListHolder.getInstance().getMenus().get(i).getChildList().get(j).getChildList()
											.get(k).getMenu().getMenuName())) {
								// If the tree holds the same name in several places, each matching
								// grandchild is added, so the result can contain several entries
								// with one name.
								menus.add(MenuListHolder.getInstance().getMenus().get(i).getChildList().get(j)
										.getChildList().get(k));
							}
						}
					}
				}
			}

		}
		return menus;
	}
	
	/**
	 * Linear scan that stops at the first exact, case-sensitive name match. An empty list returns
	 * false.
	 */
	private static boolean containsMenuName(List<MobileMenuEntity> menusEntities, String menuName) {
		for (int i = 0; i < menusEntities.size(); i++) {
			// equals is called on the list entry's name. An entry whose name is null throws
			// NullPointerException, while a null menuName argument simply never matches.
			if (menusEntities.get(i).getMenu().getMenuName().equals(menuName)) {
				return true;
			}
		}
		// Reached only when no entry matched, including when the list is empty.
		return false;
	}
}
