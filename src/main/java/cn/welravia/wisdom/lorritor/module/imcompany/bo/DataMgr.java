package cn.welravia.wisdom.lorritor.module.imcompany.bo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.po.CrowdDetailResp;
import cn.welravia.wisdom.lorritor.po.CrowdResp;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.po.ZdcsResp;
import cn.welravia.wisdom.lorritor.po.ZdqyResp;

/**
 * 各页面之间共用的数据：列表刷新标记、字典项、消防检查各步骤填写的表单值与设备/人员/隐患/图片列表等。
 * 单例，取到的列表、Map 即所存对象本身。
 * 消防检查的设备、人员、隐患、图片列表按调用处的元素类型取用。
 */
public class DataMgr {

	private static DataMgr instance;

	public static synchronized DataMgr getInstance() {
		if (instance == null) {
			instance = new DataMgr();
		}
		return instance;
	}

	private List<IMPopuDetailResp.typeDC> typeDC = new ArrayList<>();
	private List<IMPopuDetailResp.cataLogDC> cataLogDC = new ArrayList<>();
	private List<IMPopuDetailResp.workTypeDC> workTypeDC = new ArrayList<>();
	private List<IMPopuDetailResp.workStatusDC> workStatusDC = new ArrayList<>();
	private List<IMPopuDetailResp.kindDC> kindDC = new ArrayList<>();
	private List<IMPopuDetailResp.objectLevelDC> objectLevelDC = new ArrayList<>();
	private List<IMPopuDetailResp.controlDescDC> controlDescDC = new ArrayList<>();
	private List<IMPopuDetailResp.attentTypeDC> attentTypeDC = new ArrayList<>();
	private List<IMPopuDetailResp.crimeTypeDC> crimeTypeDC = new ArrayList<>();
	private List<IMPopuDetailResp.helpingDC> helpingDC = new ArrayList<>();
	private List<IMPopuDetailResp.infectRouteDC> infectRouteDC = new ArrayList<>();
	private List<IMPopuDetailResp.visitFormDC> visitFormDC = new ArrayList<>();
	private List<IMPopuDetailResp.visitEffectDC> visitEffectDC = new ArrayList<>();
	private List<IMPopuDetailResp.recentStatusDC> recentStatusDC = new ArrayList<>();
	private List<IMPopuDetailResp.fosterPolicy> fosterPolicy = new ArrayList<>();
	private List<IMPopuDetailResp.professionType> professionType = new ArrayList<>();
	private List<IMPopuDetailResp.professionType2> professionType2 = new ArrayList<>();
	private List<IMPopuDetailResp.attachRelation> attachRelation = new ArrayList<>();
	private List<IMPopuDetailResp.admittedCasesDC> admittedCasesDC = new ArrayList<>();
	private List<IMPopuDetailResp.admittedLevelDC> admittedLevDC = new ArrayList<>();
	private List<CrowdDetailResp.VisitFormDD> visitFormDD = new ArrayList<>();
	private List<CrowdDetailResp.VisitEffectDD> visitEffectDD = new ArrayList<>();
	private List<CrowdDetailResp.RecentStatusDD> recentStatusDD = new ArrayList<>();
	private List<CrowdResp.CrowdKindDD> crowdKindDD = new ArrayList<>();
	private List<CrowdResp.CrowdLevelDD> crowdLevelDD = new ArrayList<>();
	private List<ZdqyResp.UnitType> unitTypes = new ArrayList<>();
	private List<ZdcsResp.EventType> eventTypes = new ArrayList<>();
	private List<ZdcsResp.BlackType> blackTypes = new ArrayList<>();
	private List<ZdcsResp.BlackLevel> blackLevels = new ArrayList<>();
	private List<SpinnerItem> useNatureDC = new ArrayList<>();
	private List<SpinnerItem> unemployeeType = new ArrayList<>();
	private List<SpinnerItem> unemployType = new ArrayList<>();
	private List<SpinnerItem> unemployReason = new ArrayList<>();
	private List<SpinnerItem> tempUnemployReason = new ArrayList<>();
	private List<SpinnerItem> ruStatus = new ArrayList<>();
	private List<SpinnerItem> ruJobType = new ArrayList<>();
	private List<SpinnerItem> employWay = new ArrayList<>();
	private List<SpinnerItem> empHardType = new ArrayList<>();
	private List<SpinnerItem> incomeType = new ArrayList<>();
	private List<SpinnerItem> trainWay = new ArrayList<>();
	private List<SpinnerItem> trainType = new ArrayList<>();
	private List<SpinnerItem> trainStatus = new ArrayList<>();
	private Map<String, String> fire = new HashMap<>();
	private Map<String, String> baseInfo = new HashMap<>();
	private Map<String, String> safety = new HashMap<>();
	private Map<String, String> idCardInfo = new HashMap<>();
	private Map<String, String> docLevels = new LinkedHashMap<>();
	private Map<String, String> docTypes = new LinkedHashMap<>();
	private Map<String, Object> populationInfoMap;
	/** 元素为 Picture */
	private List<Object> picList = new ArrayList<>();
	/** 元素为 Device */
	private List<Object> deviceList = new ArrayList<>();
	/** 元素为 Device */
	private List<Object> addDeviceList = new ArrayList<>();
	/** 元素为 Device */
	private List<Object> existDeviceList = new ArrayList<>();
	/** 元素为 Device */
	private List<Object> onlineDeviceList = new ArrayList<>();
	/** 元素为 Device */
	private List<Object> cacheDeviceList = new ArrayList<>();
	/** 元素为 Person */
	private List<Object> personList = new ArrayList<>();
	/** 元素为 Person */
	private List<Object> addPersonList = new ArrayList<>();
	/** 元素为 Person */
	private List<Object> existPersonList = new ArrayList<>();
	/** 元素为 Risk */
	private List<Object> riskList = new ArrayList<>();
	/** 元素为 Risk */
	private List<Object> addRiskList = new ArrayList<>();
	/** 元素为 Risk */
	private List<Object> existRiskList = new ArrayList<>();
	/** 元素为 Risk */
	private List<Object> onlineRiskList = new ArrayList<>();
	/** 元素为 Risk */
	private List<Object> cacheRiskList = new ArrayList<>();
	/** 事件类型（接口返回的 eventTypeDD） */
	private JSONArray eventType;
	private boolean refreshList;
	private boolean gwlz_refesh;
	private boolean dataFromMap;
	/** 公文附件（图片路径），发送后清空 */
	private String mqrz_img;

	public List<IMPopuDetailResp.typeDC> getTypeDC() {
		return typeDC;
	}

	public void setTypeDC(List<IMPopuDetailResp.typeDC> typeDC) {
		this.typeDC = typeDC;
	}

	public List<IMPopuDetailResp.cataLogDC> getCataLogDC() {
		return cataLogDC;
	}

	public void setCataLogDC(List<IMPopuDetailResp.cataLogDC> cataLogDC) {
		this.cataLogDC = cataLogDC;
	}

	public List<IMPopuDetailResp.workTypeDC> getWorkTypeDC() {
		return workTypeDC;
	}

	public void setWorkTypeDC(List<IMPopuDetailResp.workTypeDC> workTypeDC) {
		this.workTypeDC = workTypeDC;
	}

	public List<IMPopuDetailResp.workStatusDC> getWorkStatusDC() {
		return workStatusDC;
	}

	public void setWorkStatusDC(List<IMPopuDetailResp.workStatusDC> workStatusDC) {
		this.workStatusDC = workStatusDC;
	}

	public List<IMPopuDetailResp.kindDC> getKindDC() {
		return kindDC;
	}

	public void setKindDC(List<IMPopuDetailResp.kindDC> kindDC) {
		this.kindDC = kindDC;
	}

	public List<IMPopuDetailResp.objectLevelDC> getObjectLevelDC() {
		return objectLevelDC;
	}

	public void setObjectLevelDC(List<IMPopuDetailResp.objectLevelDC> objectLevelDC) {
		this.objectLevelDC = objectLevelDC;
	}

	public List<IMPopuDetailResp.controlDescDC> getControlDescDC() {
		return controlDescDC;
	}

	public void setControlDescDC(List<IMPopuDetailResp.controlDescDC> controlDescDC) {
		this.controlDescDC = controlDescDC;
	}

	public List<IMPopuDetailResp.attentTypeDC> getAttentTypeDC() {
		return attentTypeDC;
	}

	public void setAttentTypeDC(List<IMPopuDetailResp.attentTypeDC> attentTypeDC) {
		this.attentTypeDC = attentTypeDC;
	}

	public List<IMPopuDetailResp.crimeTypeDC> getCrimeTypeDC() {
		return crimeTypeDC;
	}

	public void setCrimeTypeDC(List<IMPopuDetailResp.crimeTypeDC> crimeTypeDC) {
		this.crimeTypeDC = crimeTypeDC;
	}

	public List<IMPopuDetailResp.helpingDC> getHelpingDC() {
		return helpingDC;
	}

	public void setHelpingDC(List<IMPopuDetailResp.helpingDC> helpingDC) {
		this.helpingDC = helpingDC;
	}

	public List<IMPopuDetailResp.infectRouteDC> getInfectRouteDC() {
		return infectRouteDC;
	}

	public void setInfectRouteDC(List<IMPopuDetailResp.infectRouteDC> infectRouteDC) {
		this.infectRouteDC = infectRouteDC;
	}

	public List<IMPopuDetailResp.visitFormDC> getVisitFormDC() {
		return visitFormDC;
	}

	public void setVisitFormDC(List<IMPopuDetailResp.visitFormDC> visitFormDC) {
		this.visitFormDC = visitFormDC;
	}

	public List<IMPopuDetailResp.visitEffectDC> getVisitEffectDC() {
		return visitEffectDC;
	}

	public void setVisitEffectDC(List<IMPopuDetailResp.visitEffectDC> visitEffectDC) {
		this.visitEffectDC = visitEffectDC;
	}

	public List<IMPopuDetailResp.recentStatusDC> getRecentStatusDC() {
		return recentStatusDC;
	}

	public void setRecentStatusDC(List<IMPopuDetailResp.recentStatusDC> recentStatusDC) {
		this.recentStatusDC = recentStatusDC;
	}

	public List<IMPopuDetailResp.fosterPolicy> getFosterPolicy() {
		return fosterPolicy;
	}

	public void setFosterPolicy(List<IMPopuDetailResp.fosterPolicy> fosterPolicy) {
		this.fosterPolicy = fosterPolicy;
	}

	public List<IMPopuDetailResp.professionType> getProfessionType() {
		return professionType;
	}

	public void setProfessionType(List<IMPopuDetailResp.professionType> professionType) {
		this.professionType = professionType;
	}

	public List<IMPopuDetailResp.professionType2> getProfessionType2() {
		return professionType2;
	}

	public void setProfessionType2(List<IMPopuDetailResp.professionType2> professionType2) {
		this.professionType2 = professionType2;
	}

	public List<IMPopuDetailResp.attachRelation> getAttachRelation() {
		return attachRelation;
	}

	public void setAttachRelation(List<IMPopuDetailResp.attachRelation> attachRelation) {
		this.attachRelation = attachRelation;
	}

	public List<IMPopuDetailResp.admittedCasesDC> getAdmittedCasesDC() {
		return admittedCasesDC;
	}

	public void setAdmittedCasesDC(List<IMPopuDetailResp.admittedCasesDC> admittedCasesDC) {
		this.admittedCasesDC = admittedCasesDC;
	}

	public List<IMPopuDetailResp.admittedLevelDC> getAdmittedLevDC() {
		return admittedLevDC;
	}

	public void setAdmittedLevDC(List<IMPopuDetailResp.admittedLevelDC> admittedLevDC) {
		this.admittedLevDC = admittedLevDC;
	}

	public List<CrowdDetailResp.VisitFormDD> getVisitFormDD() {
		return visitFormDD;
	}

	public void setVisitFormDD(List<CrowdDetailResp.VisitFormDD> visitFormDD) {
		this.visitFormDD = visitFormDD;
	}

	public List<CrowdDetailResp.VisitEffectDD> getVisitEffectDD() {
		return visitEffectDD;
	}

	public void setVisitEffectDD(List<CrowdDetailResp.VisitEffectDD> visitEffectDD) {
		this.visitEffectDD = visitEffectDD;
	}

	public List<CrowdDetailResp.RecentStatusDD> getRecentStatusDD() {
		return recentStatusDD;
	}

	public void setRecentStatusDD(List<CrowdDetailResp.RecentStatusDD> recentStatusDD) {
		this.recentStatusDD = recentStatusDD;
	}

	public List<CrowdResp.CrowdKindDD> getCrowdKindDD() {
		return crowdKindDD;
	}

	public void setCrowdKindDD(List<CrowdResp.CrowdKindDD> crowdKindDD) {
		this.crowdKindDD = crowdKindDD;
	}

	public List<CrowdResp.CrowdLevelDD> getCrowdLevelDD() {
		return crowdLevelDD;
	}

	public void setCrowdLevelDD(List<CrowdResp.CrowdLevelDD> crowdLevelDD) {
		this.crowdLevelDD = crowdLevelDD;
	}

	public List<ZdqyResp.UnitType> getUnitTypes() {
		return unitTypes;
	}

	public void setUnitTypes(List<ZdqyResp.UnitType> unitTypes) {
		this.unitTypes = unitTypes;
	}

	public List<ZdcsResp.EventType> getEventTypes() {
		return eventTypes;
	}

	public void setEventTypes(List<ZdcsResp.EventType> eventTypes) {
		this.eventTypes = eventTypes;
	}

	public List<ZdcsResp.BlackType> getBlackTypes() {
		return blackTypes;
	}

	public void setBlackTypes(List<ZdcsResp.BlackType> blackTypes) {
		this.blackTypes = blackTypes;
	}

	public List<ZdcsResp.BlackLevel> getBlackLevels() {
		return blackLevels;
	}

	public void setBlackLevels(List<ZdcsResp.BlackLevel> blackLevels) {
		this.blackLevels = blackLevels;
	}

	public List<SpinnerItem> getUseNatureDC() {
		return useNatureDC;
	}

	public void setUseNatureDC(List<SpinnerItem> useNatureDC) {
		this.useNatureDC = useNatureDC;
	}

	public List<SpinnerItem> getUnemployeeType() {
		return unemployeeType;
	}

	public void setUnemployeeType(List<SpinnerItem> unemployeeType) {
		this.unemployeeType = unemployeeType;
	}

	public List<SpinnerItem> getUnemployType() {
		return unemployType;
	}

	public void setUnemployType(List<SpinnerItem> unemployType) {
		this.unemployType = unemployType;
	}

	public List<SpinnerItem> getUnemployReason() {
		return unemployReason;
	}

	public void setUnemployReason(List<SpinnerItem> unemployReason) {
		this.unemployReason = unemployReason;
	}

	public List<SpinnerItem> getTempUnemployReason() {
		return tempUnemployReason;
	}

	public void setTempUnemployReason(List<SpinnerItem> tempUnemployReason) {
		this.tempUnemployReason = tempUnemployReason;
	}

	public List<SpinnerItem> getRuStatus() {
		return ruStatus;
	}

	public void setRuStatus(List<SpinnerItem> ruStatus) {
		this.ruStatus = ruStatus;
	}

	public List<SpinnerItem> getRuJobType() {
		return ruJobType;
	}

	public void setRuJobType(List<SpinnerItem> ruJobType) {
		this.ruJobType = ruJobType;
	}

	public List<SpinnerItem> getEmployWay() {
		return employWay;
	}

	public void setEmployWay(List<SpinnerItem> employWay) {
		this.employWay = employWay;
	}

	public List<SpinnerItem> getEmpHardType() {
		return empHardType;
	}

	public void setEmpHardType(List<SpinnerItem> empHardType) {
		this.empHardType = empHardType;
	}

	public List<SpinnerItem> getIncomeType() {
		return incomeType;
	}

	public void setIncomeType(List<SpinnerItem> incomeType) {
		this.incomeType = incomeType;
	}

	public List<SpinnerItem> getTrainWay() {
		return trainWay;
	}

	public void setTrainWay(List<SpinnerItem> trainWay) {
		this.trainWay = trainWay;
	}

	public List<SpinnerItem> getTrainType() {
		return trainType;
	}

	public void setTrainType(List<SpinnerItem> trainType) {
		this.trainType = trainType;
	}

	public List<SpinnerItem> getTrainStatus() {
		return trainStatus;
	}

	public void setTrainStatus(List<SpinnerItem> trainStatus) {
		this.trainStatus = trainStatus;
	}

	public Map<String, String> getFire() {
		return fire;
	}

	public void setFire(Map<String, String> fire) {
		this.fire = fire;
	}

	public Map<String, String> getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(Map<String, String> baseInfo) {
		this.baseInfo = baseInfo;
	}

	public Map<String, String> getSafety() {
		return safety;
	}

	public void setSafety(Map<String, String> safety) {
		this.safety = safety;
	}

	public Map<String, String> getIdCardInfo() {
		return idCardInfo;
	}

	public void setIdCardInfo(Map<String, String> idCardInfo) {
		this.idCardInfo = idCardInfo;
	}

	public Map<String, String> getDocLevels() {
		return docLevels;
	}

	public void setDocLevels(Map<String, String> docLevels) {
		this.docLevels = docLevels;
	}

	public Map<String, String> getDocTypes() {
		return docTypes;
	}

	public void setDocTypes(Map<String, String> docTypes) {
		this.docTypes = docTypes;
	}

	public Map<String, Object> getPopulationInfoMap() {
		return populationInfoMap;
	}

	public void setPopulationInfoMap(Map<String, Object> populationInfoMap) {
		this.populationInfoMap = populationInfoMap;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getPicList() {
		return (List<T>) (List<?>) picList;
	}

	@SuppressWarnings("unchecked")
	public void setPicList(List<?> picList) {
		this.picList = (List<Object>) picList;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getDeviceList() {
		return (List<T>) (List<?>) deviceList;
	}

	@SuppressWarnings("unchecked")
	public void setDeviceList(List<?> deviceList) {
		this.deviceList = (List<Object>) deviceList;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getAddDeviceList() {
		return (List<T>) (List<?>) addDeviceList;
	}

	@SuppressWarnings("unchecked")
	public void setAddDeviceList(List<?> addDeviceList) {
		this.addDeviceList = (List<Object>) addDeviceList;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getExistDeviceList() {
		return (List<T>) (List<?>) existDeviceList;
	}

	@SuppressWarnings("unchecked")
	public void setExistDeviceList(List<?> existDeviceList) {
		this.existDeviceList = (List<Object>) existDeviceList;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getOnlineDeviceList() {
		return (List<T>) (List<?>) onlineDeviceList;
	}

	@SuppressWarnings("unchecked")
	public void setOnlineDeviceList(List<?> onlineDeviceList) {
		this.onlineDeviceList = (List<Object>) onlineDeviceList;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getCacheDeviceList() {
		return (List<T>) (List<?>) cacheDeviceList;
	}

	@SuppressWarnings("unchecked")
	public void setCacheDeviceList(List<?> cacheDeviceList) {
		this.cacheDeviceList = (List<Object>) cacheDeviceList;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getPersonList() {
		return (List<T>) (List<?>) personList;
	}

	@SuppressWarnings("unchecked")
	public void setPersonList(List<?> personList) {
		this.personList = (List<Object>) personList;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getAddPersonList() {
		return (List<T>) (List<?>) addPersonList;
	}

	@SuppressWarnings("unchecked")
	public void setAddPersonList(List<?> addPersonList) {
		this.addPersonList = (List<Object>) addPersonList;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getExistPersonList() {
		return (List<T>) (List<?>) existPersonList;
	}

	@SuppressWarnings("unchecked")
	public void setExistPersonList(List<?> existPersonList) {
		this.existPersonList = (List<Object>) existPersonList;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getRiskList() {
		return (List<T>) (List<?>) riskList;
	}

	@SuppressWarnings("unchecked")
	public void setRiskList(List<?> riskList) {
		this.riskList = (List<Object>) riskList;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getAddRiskList() {
		return (List<T>) (List<?>) addRiskList;
	}

	@SuppressWarnings("unchecked")
	public void setAddRiskList(List<?> addRiskList) {
		this.addRiskList = (List<Object>) addRiskList;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getExistRiskList() {
		return (List<T>) (List<?>) existRiskList;
	}

	@SuppressWarnings("unchecked")
	public void setExistRiskList(List<?> existRiskList) {
		this.existRiskList = (List<Object>) existRiskList;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getOnlineRiskList() {
		return (List<T>) (List<?>) onlineRiskList;
	}

	@SuppressWarnings("unchecked")
	public void setOnlineRiskList(List<?> onlineRiskList) {
		this.onlineRiskList = (List<Object>) onlineRiskList;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getCacheRiskList() {
		return (List<T>) (List<?>) cacheRiskList;
	}

	@SuppressWarnings("unchecked")
	public void setCacheRiskList(List<?> cacheRiskList) {
		this.cacheRiskList = (List<Object>) cacheRiskList;
	}

	public JSONArray getEventType() {
		return eventType;
	}

	public void setEventType(JSONArray eventType) {
		this.eventType = eventType;
	}

	public boolean isRefreshList() {
		return refreshList;
	}

	/**
	 * 新增、修改、删除后置为 true，列表页回到前台时据此重新加载第一页
	 */
	public void setRefreshList(boolean refreshList) {
		this.refreshList = refreshList;
	}

	public boolean isGwlz_refesh() {
		return gwlz_refesh;
	}

	public void setGwlz_refesh(boolean gwlz_refesh) {
		this.gwlz_refesh = gwlz_refesh;
	}

	public boolean isDataFromMap() {
		return dataFromMap;
	}

	public void setDataFromMap(boolean dataFromMap) {
		this.dataFromMap = dataFromMap;
	}

	public String getMqrz_img() {
		return mqrz_img;
	}

	public void setMqrz_img(String mqrz_img) {
		this.mqrz_img = mqrz_img;
	}
}
