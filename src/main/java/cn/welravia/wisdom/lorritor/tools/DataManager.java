/*
 * Keeps one shared DataManager object that holds many lists of SpinnerItem entries, four lists of
 * other element types and three single values: two strings and a boxed Long. Callers load a list
 * by passing it to its setter and read it back later through the getter. They can then turn a
 * stored value back into its display text with getWidgetItemText. Every list field starts as an
 * empty ArrayList, so a read before any load sees an empty list rather than null. No getter or
 * setter here loads, copies, validates or clears data; each one only reads or replaces a single
 * field reference.
 */
package cn.welravia.wisdom.lorritor.tools;

import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import industry.IndustryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * No constructor is declared, so Java supplies a public no-argument one. An object made directly
 * with new DataManager() gets its own empty lists and sees nothing stored through getInstance(),
 * so shared data should always be reached through getInstance().
 */
public class DataManager {
    /**
     * Null until the first getInstance() call creates the object. No code in this class assigns it
     * again after that, so the same object and its lists come back for as long as the class stays
     * loaded.
     */
    private static DataManager instance;

    /**
     * Returns the shared object, creating it on the first call; every later call returns that same
     * object.
     */
    public static DataManager getInstance() {
        // Lazy creation means the object, and every field initializer below, is only built on the
        // first request. Nothing here resets or replaces the instance, so data stored on it
        // persists until a setter overwrites it.
        if (instance == null) {
            instance = new DataManager();
        }

        return instance;
    }

    /**
     * Stored and returned unchanged, and null until set. No method in this class interprets it, so
     * its format is decided entirely by the code that sets and reads it.
     */
    private String gzdbNumber;
    /**
     * A boxed Long, so it stays null until a caller sets it. Unboxing the getter's result into a
     * primitive long before then throws NullPointerException. Nothing here compares it with the
     * clock or clears it, so any age or expiry check belongs to callers.
     */
    private Long gzdbRequestTime;
    /**
     * Uses the explicit generic form of ArrayList rather than the diamond used further down; both
     * forms create the same kind of empty list.
     */
    private List<SpinnerItem> inGridStatus=new ArrayList<SpinnerItem>();

    /**
     * Returns the live list, not a copy. Adding to or clearing the result changes what every other
     * caller of getInstance() sees from this getter.
     */
    public List<SpinnerItem> getInGridStatus() {
        return inGridStatus;
    }

    /**
     * Stores the caller's reference rather than copying its elements, so that list object becomes
     * the shared one and later edits to it show through here. Passing null makes the getter return
     * null.
     */
    public void setInGridStatus(List<SpinnerItem> inGridStatus) {
        this.inGridStatus = inGridStatus;
    }

    public Long getGzdbRequestTime() {
        return gzdbRequestTime;
    }

    /**
     * Accepts null, which puts the value back into its unset state for every later reader.
     */
    public void setGzdbRequestTime(Long gzdbRequestTime) {
        this.gzdbRequestTime = gzdbRequestTime;
    }

    /**
     * This setter and the getter below use mgtCategoryDC, which is declared further down. Java
     * lets methods refer to fields declared later in the class body.
     */
    public void setMgtCategoryDC(List<SpinnerItem> mgtCategoryDC) {
        this.mgtCategoryDC = mgtCategoryDC;
    }

    public List<SpinnerItem> getMgtCategoryDC() {

        return mgtCategoryDC;
    }

    /**
     * Although placed after its accessors, it is initialized with the other fields while the
     * object is constructed, before getInstance() hands it out. getMgtCategoryDC() therefore
     * returns an empty list, not null, before any set.
     */
    private List<SpinnerItem> mgtCategoryDC=new ArrayList<SpinnerItem>();



    public void setGzdbNumber(String gzdbNumber) {
        this.gzdbNumber = gzdbNumber;
    }

    /**
     * Returns whatever string was last set, or null before the first call to setGzdbNumber; no
     * trimming or formatting is applied.
     */
    public String getGzdbNumber() {
        return gzdbNumber;
    }

    /**
     * Each list in this block starts empty and fills only when a caller passes a list to the
     * matching setter. Reading one before that gives an empty list, and getWidgetItemText on it
     * returns an empty string.
     */
    private List<SpinnerItem> helpStatus = new ArrayList<>(); // 扶助状态

    private List<SpinnerItem> disposalMeasure = new ArrayList<>();// 处理措施

    private List<SpinnerItem> educationLevelDC = new ArrayList<>();// 文化程度

    private List<SpinnerItem> maritalStatusDC = new ArrayList<>();// 婚姻状况

    private List<SpinnerItem> jtPoliticsDC = new ArrayList<>(); // 政治面貌 政治面貌DC

    private List<SpinnerItem> householderRelationDC = new ArrayList<>();// 户主关系

    private List<SpinnerItem> typeDC = new ArrayList<>();// 住宅类型

    private List<SpinnerItem> genderDC = new ArrayList<>();// 性别

    private List<SpinnerItem> religionDC = new ArrayList<>();// 宗教信仰

    private List<SpinnerItem> houseResideDC = new ArrayList<>();// 住宅状况

    private List<SpinnerItem> registryNewPropertyDC = new ArrayList<>();// 登记性质(新)

    private List<SpinnerItem> registryOldPropertyDC = new ArrayList<>();// 登记性质(老)

    private List<SpinnerItem> houseSourceDC = new ArrayList<>();// 住房来源

    private List<SpinnerItem> certTypeDC = new ArrayList<>();// 证件类型

    /**
     * A separate field from certTypeDC even though the two carry the same note. Each has its own
     * setter and getter, so filling one leaves the other empty.
     */
    private List<SpinnerItem> identityInfoDC = new ArrayList<>();//证件类型

    private List<SpinnerItem> bloodTypeDC = new ArrayList<>();//血型

    private List<SpinnerItem> haulRegion = new ArrayList<>(); // 遣送地（区）

    private List<SpinnerItem> drugVar = new ArrayList<>(); // 毒品品种

    private List<SpinnerItem> employ = new ArrayList<>(); // 是否就业

    private List<SpinnerItem> mqzk = new ArrayList<>(); // 目前状况

    private List<SpinnerItem> stopReason = new ArrayList<>(); // 终止原因

    private List<SpinnerItem> detoxType = new ArrayList<>(); // 戒毒类型

    private List<SpinnerItem> poorType = new ArrayList<>();//低评家庭类型

    private List<SpinnerItem> disposeStatusDD = new ArrayList<>();// 办理状态

    private List<SpinnerItem> jjDisposeStatusDD = new ArrayList<>();// 捐助处理情况

    private List<SpinnerItem> reportDepartmentDD = new ArrayList<>();// 反映单位类型

    private List<SpinnerItem> stayAddrDC = new ArrayList<>(); // 海口市户口类型stayAddrDC

    /**
     * liveTypeDC and the liveType list declared further down are two independent fields.
     * getLiveType() and getLiveTypeDC() each return only what their own setter stored.
     */
    private List<SpinnerItem> liveTypeDC = new ArrayList<>(); // 本市租住类型

    private List<SpinnerItem> nationDC = new ArrayList<>(); // 民族

    private List<SpinnerItem> suborRela = new ArrayList<>();

    private List<SpinnerItem> partyMemberType = new ArrayList<>(); //党员类型

    private List<SpinnerItem> partyPost = new ArrayList<>(); //现任职务

    private List<SpinnerItem> isRetire = new ArrayList<>(); //是否已退休

    private List<SpinnerItem> partyType = new ArrayList<>(); //流入类型

    private List<SpinnerItem> workUnit = new ArrayList<>(); //现工作单位

    private List<SpinnerItem> idsDeformityType = new ArrayList<>();//残疾类型

    private List<SpinnerItem> deformityClass = new ArrayList<>(); //残疾类别

    private List<SpinnerItem> idsDeformityReason = new ArrayList<>(); //残疾成因

    private List<SpinnerItem> hasDeformityTraining = new ArrayList<>();// 残疾训练

    private List<SpinnerItem> abilityLive = new ArrayList<>();//生活自理能力

    private List<SpinnerItem> abilityWork = new ArrayList<>(); //劳动工作能力

    private List<SpinnerItem> abilityActivity = new ArrayList<>(); //健身活动能力

    private List<SpinnerItem> abilitySociality = new ArrayList<>(); //交涉沟通能力

    private List<SpinnerItem> empHardType = new ArrayList<>();//急需帮助

    private List<SpinnerItem> ruStatus = new ArrayList<>(); //失业状态

    private List<SpinnerItem> professionType = new ArrayList<>();//未就业者原工作岗位职业类型

    /**
     * professionType2 and professionType are separate lists with separate accessors; loading one
     * through its setter does not fill the other.
     */
    private List<SpinnerItem> professionType2 = new ArrayList<>();//就业人员工作岗位职业类型

    private List<SpinnerItem> employWay = new ArrayList<>(); //就业方式

    private List<SpinnerItem> ruJobType = new ArrayList<>();//失业人员工作单位隶属关系类型

    private List<SpinnerItem> incomeType = new ArrayList<>(); //失业人员收入来源类型

    private List<SpinnerItem> unemployReason = new ArrayList<>(); //失业主要原因

    private List<SpinnerItem> tempUnemployReason = new ArrayList<>();//未登记失业人员失业原因

    private List<SpinnerItem> unemployType = new ArrayList<>(); //未登记失业人员失业时间段

    private List<SpinnerItem> unemployeeType = new ArrayList<>(); //失业人员类型

    private List<SpinnerItem> trainType = new ArrayList<>(); //参训类型

    private List<SpinnerItem> trainStatus = new ArrayList<>(); //参训后动态

    private List<SpinnerItem> trainWay = new ArrayList<>();//就业指导方式

    private List<SpinnerItem> corTypeDD = new ArrayList<>();//单位类型

    private List<SpinnerItem> registeredCurrencyDD = new ArrayList<>();//注册资币

    private List<SpinnerItem> categoryDD = new ArrayList<>(); //经济类别

    private List<SpinnerItem> economicTypeDD = new ArrayList<>(); //经济类型

    private List<SpinnerItem> unitScaleDD = new ArrayList<>();//规模

    private List<SpinnerItem> safetyDegreeDD = new ArrayList<>();//生产安全条件

    /**
     * useNatureDC and useNature, declared further down, are two separate fields with separate
     * accessors, so data loaded into one is not visible through the other.
     */
    private List<SpinnerItem> useNatureDC = new ArrayList<>();//使用状态DC 使用性质DC

    private List<SpinnerItem> plaType = new ArrayList<>();//使用性质

    private List<SpinnerItem> campusType = new ArrayList<>();//办学类型

    private List<SpinnerItem> corType = new ArrayList<>();//教育机构单位类型

    private List<SpinnerItem> economicType = new ArrayList<>();//注册类型

    private List<SpinnerItem> category = new ArrayList<>();//经济行业类别

    private List<SpinnerItem> currencyType = new ArrayList<>();//注册资币

    private List<SpinnerItem> storeStatus = new ArrayList<>();//生产经营状态

    private List<SpinnerItem> storeApprovaStatus = new ArrayList<>();//食品经营许可证状态

    private List<SpinnerItem> garbageIsCost = new ArrayList<>();//是否收取垃圾所套费

    private List<SpinnerItem> checkResult = new ArrayList<>();//检查结果

    private List<SpinnerItem> checkStatus = new ArrayList<>();//检查状态

    private List<SpinnerItem> rectifyStatus = new ArrayList<>();//督办整改状态

    private List<SpinnerItem> inspectionResult = new ArrayList<>(); //巡查结果

    private List<SpinnerItem> threeGuarantees = new ArrayList<>(); //落实 三户联保，三线联防，一逃发现

    private List<SpinnerItem> reportDepartment = new ArrayList<>(); //上报部门

    private List<SpinnerItem> resType = new ArrayList<>();//房屋类型

    private List<SpinnerItem> enCheckResult = new ArrayList<>(); //巡查检查结果

    private List<SpinnerItem> departmentOrgCode = new ArrayList<>();//上报部门

    private List<SpinnerItem> paymentType = new ArrayList<>();//收取频次

    private List<SpinnerItem> securityType = new ArrayList<>();//安防措施

    private List<SpinnerItem> visitFormDC = new ArrayList<>();//访视形式(D_C_VISITFORM_DC)

    private List<SpinnerItem> assessmentDC = new ArrayList<>(); //综合评估（D_C_ASSESSMENT_DC）

    private List<SpinnerItem> visitEffectDC = new ArrayList<>();//访视效果（ D_C_VISITEFFECT_DC)

    private List<SpinnerItem> recentStatusDC = new ArrayList<>();//康复最近状况（D_C_RECENTSTATUS_DC）

    private List<SpinnerItem> visitedTypeDC = new ArrayList<>();//被访视对象类型（D_C_VISITEDTYPE_DC）

    private List<SpinnerItem> flowType = new ArrayList<>();//变更方式

    private List<SpinnerItem> visa = new ArrayList<>();//签证种类

    private List<SpinnerItem> liveType = new ArrayList<>();//流口形式

    private List<SpinnerItem> naType = new ArrayList<>();//外国人种类

    private List<SpinnerItem> manageType = new ArrayList<>();//管理类别

    /**
     * childGender does not share storage with genderDC. Nothing in this class copies genderDC into
     * it, so it stays empty until setChildGender is called.
     */
    private List<SpinnerItem> childGender = new ArrayList<>();//性别

    private List<SpinnerItem> childProperty = new ArrayList<>();//子女属性

    private List<SpinnerItem> nonPoliticalType = new ArrayList<>();//不同性质户

    private List<SpinnerItem> isPolitical = new ArrayList<>();//是否政策外安置

    /**
     * Kept apart from maritalStatusDC; each is set and read on its own.
     */
    private List<SpinnerItem> marriageStatus = new ArrayList<>();//婚姻状况

    private List<SpinnerItem> contraceptMeasure = new ArrayList<>();//避孕措施

    private List<SpinnerItem> remedyMeasure = new ArrayList<>();//补救措施

    private List<SpinnerItem> noMeasureReason = new ArrayList<>();//无措施原因

    private List<SpinnerItem> illegalType = new ArrayList<>();//稽查行为方式

    private List<SpinnerItem> checkType = new ArrayList<>();//稽查性质

    private List<SpinnerItem> manageLevel = new ArrayList<>();//管理级别

    private List<SpinnerItem> fireType = new ArrayList<>();//灭火器型号

    private List<SpinnerItem> pipeType = new ArrayList<>();//消防管材类型

    private List<SpinnerItem> waterType = new ArrayList<>();//水源类型

    private List<SpinnerItem> operateStatus = new ArrayList<>();//生产经营现状

    /**
     * The underscore in q_status carries into its accessor names, getQ_status and setQ_status.
     */
    private List<SpinnerItem> q_status = new ArrayList<>();//底摸数据采集完成状态

    private List<SpinnerItem> errType = new ArrayList<>();//是否有错报类型

    private List<SpinnerItem> priorityType = new ArrayList<>();//紧急程度

    private List<SpinnerItem> dtype = new ArrayList<>();//检查类型

    private List<SpinnerItem> controlDesc = new ArrayList<>();//躲管情况

    private List<SpinnerItem> drugCause = new ArrayList<>(); // 吸毒成因编码

    private List<SpinnerItem> result = new ArrayList<>();//处理结果

    /**
     * correctType and correctTypeGS are distinct lists with distinct setters, so a caller must
     * read the one its loader filled.
     */
    private List<SpinnerItem> correctType = new ArrayList<>();//矫正类型familyCorrectHelp

    private List<SpinnerItem> correctTypeGS = new ArrayList<>();//帮困扶助类型

    private List<SpinnerItem> receiveType = new ArrayList<>();//是否接受帮助

    private List<SpinnerItem> fourHistory = new ArrayList<>();//是否四史人员

    private List<SpinnerItem> threeInvolve = new ArrayList<>();//是否三涉人员

    private List<SpinnerItem> createCorrectGroup = new ArrayList<>();//是否创建社区矫正小组

    private List<SpinnerItem> correctGroupType = new ArrayList<>();//社区矫正小组类型

    private List<SpinnerItem> recidivist = new ArrayList<>();//是否重新犯罪人员

    private List<SpinnerItem> releaseType = new ArrayList<>();//刑释人员类别

    /**
     * managementLevel and manageLevel, declared earlier, are distinct fields with distinct
     * accessors. Calling getManageLevel instead of getManagementLevel reads a different list.
     */
    private List<SpinnerItem> managementLevel = new ArrayList<>();//管理级别

    private List<SpinnerItem> caseTypeList = new ArrayList<>(); // 告知书类型

    private List<SpinnerItem> economicStatus = new ArrayList<>();//矫正对象经济状况

    private List<SpinnerItem> placementJobs = new ArrayList<>();//馈赠岗位情况

    private List<SpinnerItem> criminalType = new ArrayList<>();//罪名类别

    private List<SpinnerItem> riskAssessment = new ArrayList<>();//社区定期心理风险评估

    private List<SpinnerItem> placementType = new ArrayList<>();//安置情况

    private List<SpinnerItem> joinType = new ArrayList<>();//参加社区教育

    private List<SpinnerItem> teachType = new ArrayList<>();//教育方式

    private List<SpinnerItem> personnelType = new ArrayList<>();//被接触人员类别

    private List<SpinnerItem> originalOccupatior = new ArrayList<>();//原工种

    private List<SpinnerItem> curOccupatior = new ArrayList<>();//现有工种

    private List<SpinnerItem> riskDegree = new ArrayList<>();//风险程度等级

    /**
     * riskDegree, riskDegreeGS and riskGradetype are three separate lists. Each getter returns
     * only what its own setter stored, so none of them falls back to another.
     */
    private List<SpinnerItem> riskDegreeGS = new ArrayList<>();//人员风险程度等级

    private List<SpinnerItem> frequency = new ArrayList<>();//累进加重频次（帮扶）

    private List<SpinnerItem> economicStatusGS = new ArrayList<>();//经济状况

    private List<SpinnerItem> mentalType = new ArrayList<>();//精神障碍类型

    private List<SpinnerItem> disease = new ArrayList<>();//患病情况

    private List<SpinnerItem> currsit = new ArrayList<>();//当前情况

    private List<SpinnerItem> rescue = new ArrayList<>();//救助情况

    private List<SpinnerItem> freeDurg = new ArrayList<>();//免费用药（是否）

    private List<SpinnerItem> infectRoute = new ArrayList<>();//传染途径

    private List<SpinnerItem> soType = new ArrayList<>();//协管员类型

    private List<SpinnerItem> soHealth = new ArrayList<>();//身体健康情况

    private List<SpinnerItem> soProperty = new ArrayList<>();//政府购买服务性质

    private List<SpinnerItem> rcType = new ArrayList<>();//场所类型

    private List<SpinnerItem> lesseeNature = new ArrayList<>();//租客属性

    private List<SpinnerItem> unitUses = new ArrayList<>();//使用状态

    private List<SpinnerItem> unitNature = new ArrayList<>();//经营性质

    private List<SpinnerItem> sourceWay = new ArrayList<>();//信息来源

    /**
     * The trailing underscore in type_ is kept by its accessors as well, getType_ and setType_.
     */
    private List<SpinnerItem> type_ = new ArrayList<>();//类型

    private List<SpinnerItem> evaluateDD = new ArrayList<>();//评定结果

    private List<SpinnerItem> catalogCode = new ArrayList<>(); //行业编码数据字典

    private List<SpinnerItem> useNature = new ArrayList<>();//场所使用性质

    private List<SpinnerItem> buildingStatus = new ArrayList<>();//建筑物状态

    private List<SpinnerItem> buildingStructure = new ArrayList<>();//建筑结构

    /**
     * No list here is keyed or indexed. Finding an entry by value means scanning the list in
     * order, for example with getWidgetItemText.
     */
    private List<SpinnerItem> corpDeptList = new ArrayList<>(); //所属机构数据字典

    private List<SpinnerItem> roadList = new ArrayList<>(); //所属路名称字典

    private List<SpinnerItem> jobType = new ArrayList<>();

    private List<SpinnerItem> mtlRelationType = new ArrayList<>();

    /**
     * The only list of IndustryEntity objects rather than SpinnerItem. It cannot be passed to
     * getWidgetItemText, which accepts only List<SpinnerItem>.
     */
    private List<IndustryEntity> listIndustryEntity = new ArrayList<>();

    private List<SpinnerItem> listLegalType = new ArrayList<>();

    /**
     * These three lists hold maps from string keys to string values instead of SpinnerItem, so
     * getWidgetItemText cannot search them and callers do their own lookups. Nothing in this class
     * defines which keys the maps contain.
     */
    private List<Map<String, String>> list_careerTypeDC = new ArrayList<>();

    private List<Map<String, String>> list_certTypeDC = new ArrayList<>();

    private List<Map<String, String>> list_zjcardDC = new ArrayList<>();

    private List<SpinnerItem> managerType = new ArrayList<>();

    private List<SpinnerItem> riskGradetype = new ArrayList<>();

    private List<SpinnerItem> professionalCategoryDC = new ArrayList<>();

    private List<SpinnerItem> patientConditionDC = new ArrayList<>();

    private List<SpinnerItem> visitPartTypeDC = new ArrayList<>();

    private List<SpinnerItem> kType = new ArrayList<>();

    public List<SpinnerItem> getkType() {
        return kType;
    }

    public void setkType(List<SpinnerItem> kType) {
        this.kType = kType;
    }

    public List<SpinnerItem> getPatientConditionDC() {
        return patientConditionDC;
    }

    public void setPatientConditionDC(List<SpinnerItem> patientConditionDC) {
        this.patientConditionDC = patientConditionDC;
    }

    public List<SpinnerItem> getVisitPartTypeDC() {
        return visitPartTypeDC;
    }

    public void setVisitPartTypeDC(List<SpinnerItem> visitPartTypeDC) {
        this.visitPartTypeDC = visitPartTypeDC;
    }

    public List<SpinnerItem> getProfessionalCategoryDC() {
        return professionalCategoryDC;
    }

    public void setProfessionalCategoryDC(List<SpinnerItem> professionalCategoryDC) {
        this.professionalCategoryDC = professionalCategoryDC;
    }

    /**
     * 帮扶风险等级
     */
    public List<SpinnerItem> getRiskGradetype() {
        // Reads riskGradetype only; the riskDegree and riskDegreeGS lists are not consulted.
        return riskGradetype;
    }

    public void setRiskGradetype(List<SpinnerItem> riskGradetype) {
        this.riskGradetype = riskGradetype;
    }

    //管理员类型
    public List<SpinnerItem> getManagerType() {
        // Returns managerType, which is a different field from manageType, read through
        // getManageType. The two names differ by a single letter, so the choice of accessor
        // matters.
        return managerType;
    }

    public void setManagerType(List<SpinnerItem> managerType) {
        this.managerType = managerType;
    }

    public List<SpinnerItem> getNaType() {
        return naType;
    }

    public void setNaType(List<SpinnerItem> naType) {
        this.naType = naType;
    }

    /**
     * The matching setter sits much further down, after the map-based accessors. Both work on the
     * same mtlRelationType field.
     */
    public List<SpinnerItem> getMtlRelationType() {
        return mtlRelationType;
    }

    /**
     * 企业行业分类
     */
    public List<IndustryEntity> getListIndustryEntity() {
        // Gives out the live list like the SpinnerItem getters do, so IndustryEntity objects added
        // through the result are shared with every caller.
        return listIndustryEntity;
    }

    public void setListIndustryEntity(List<IndustryEntity> listIndustryEntity) {
        this.listIndustryEntity = listIndustryEntity;
    }

    //证件类型
    public List<SpinnerItem> getListLegalType() {
        // listLegalType, certTypeDC, identityInfoDC, list_certTypeDC and list_zjcardDC are five
        // separate stores. Each returns only what its own setter was given, and no setter fills
        // another.
        return listLegalType;
    }

    public void setListLegalType(List<SpinnerItem> listLegalType) {
        this.listLegalType = listLegalType;
    }

    //工作性质

    public List<Map<String, String>> getList_careerTypeDC() {
        // Returns the shared list of maps itself, and neither side makes copies. Changing a map
        // inside it changes that map for every reader.
        return list_careerTypeDC;
    }

    public void setList_careerTypeDC(List<Map<String, String>> list_careerTypeDC) {
        this.list_careerTypeDC = list_careerTypeDC;
    }

    //将证件类型
    public List<Map<String, String>> getList_certTypeDC() {
        return list_certTypeDC;
    }

    public void setList_certTypeDC(List<Map<String, String>> list_certTypeDC) {
        this.list_certTypeDC = list_certTypeDC;
    }

    //证件类型
    public List<Map<String, String>> getList_zjcardDC() {
        return list_zjcardDC;
    }

    public void setList_zjcardDC(List<Map<String, String>> list_zjcardDC) {
        this.list_zjcardDC = list_zjcardDC;
    }

    /*
        * 关系类型
        * */
    public void setMtlRelationType(List<SpinnerItem> mtlRelationType) {
        // Replaces the list that getMtlRelationType, declared far above, returns from then on.
        this.mtlRelationType = mtlRelationType;
    }

    public List<SpinnerItem> getJobType() {
        return jobType;
    }

    public void setJobType(List<SpinnerItem> jobType) {
        this.jobType = jobType;
    }

    public List<SpinnerItem> getBuildingStructure() {
        return buildingStructure;
    }

    public void setBuildingStructure(List<SpinnerItem> buildingStructure) {
        this.buildingStructure = buildingStructure;
    }

    public List<SpinnerItem> getCatalogCode() {
        // catalogCode is a SpinnerItem list kept apart from listIndustryEntity; filling one does
        // not populate the other.
        return catalogCode;
    }

    public void setCatalogCode(List<SpinnerItem> catalogCode) {
        this.catalogCode = catalogCode;
    }

    public List<SpinnerItem> getEvaluateDD() {
        return evaluateDD;
    }

    public List<SpinnerItem> getIdentityInfoDC() {
        return identityInfoDC;
    }

    public void setIdentityInfoDC(List<SpinnerItem> identityInfoDC) {
        this.identityInfoDC = identityInfoDC;
    }

    public List<SpinnerItem> getBloodTypeDC() {
        return bloodTypeDC;
    }

    public void setBloodTypeDC(List<SpinnerItem> bloodTypeDC) {
        this.bloodTypeDC = bloodTypeDC;
    }

    public void setEvaluateDD(List<SpinnerItem> evaluateDD) {
        this.evaluateDD = evaluateDD;
    }

    public List<SpinnerItem> getUnitUses() {
        return unitUses;
    }

    public List<SpinnerItem> getUnitNature() {
        return unitNature;
    }

    public void setUnitUses(List<SpinnerItem> unitUses) {
        this.unitUses = unitUses;
    }

    public void setUnitNature(List<SpinnerItem> unitNature) {
        this.unitNature = unitNature;
    }

    public List<SpinnerItem> getDtype() {
        // dtype is a separate list from checkType and checkStatus, and each accessor touches only
        // its own field.
        return dtype;
    }

    public List<SpinnerItem> getCorrectType() {
        return correctType;
    }

    public List<SpinnerItem> getCorrectTypeGS() {
        return correctTypeGS;
    }

    public List<SpinnerItem> getReceiveType() {
        return receiveType;
    }

    public List<SpinnerItem> getFourHistory() {
        return fourHistory;
    }

    public List<SpinnerItem> getThreeInvolve() {
        return threeInvolve;
    }

    public List<SpinnerItem> getCreateCorrectGroup() {
        return createCorrectGroup;
    }

    public List<SpinnerItem> getCorrectGroupType() {
        return correctGroupType;
    }

    public List<SpinnerItem> getRecidivist() {
        return recidivist;
    }

    public List<SpinnerItem> getReleaseType() {
        return releaseType;
    }

    public void setCorrectType(List<SpinnerItem> correctType) {
        this.correctType = correctType;
    }

    public List<SpinnerItem> getManagementLevel() {
        return managementLevel;
    }

    public void setManagementLevel(List<SpinnerItem> managementLevel) {
        this.managementLevel = managementLevel;
    }

    public void setCorrectTypeGS(List<SpinnerItem> correctTypeGS) {
        this.correctTypeGS = correctTypeGS;
    }

    public void setReceiveType(List<SpinnerItem> receiveType) {
        this.receiveType = receiveType;
    }

    public void setFourHistory(List<SpinnerItem> fourHistory) {
        this.fourHistory = fourHistory;
    }

    public void setThreeInvolve(List<SpinnerItem> threeInvolve) {
        this.threeInvolve = threeInvolve;
    }

    public void setCreateCorrectGroup(List<SpinnerItem> createCorrectGroup) {
        this.createCorrectGroup = createCorrectGroup;
    }

    public void setCorrectGroupType(List<SpinnerItem> correctGroupType) {
        this.correctGroupType = correctGroupType;
    }

    public void setRecidivist(List<SpinnerItem> recidivist) {
        this.recidivist = recidivist;
    }

    public void setReleaseType(List<SpinnerItem> releaseType) {
        this.releaseType = releaseType;
    }

    public void setDtype(List<SpinnerItem> dtype) {
        this.dtype = dtype;
    }

    public List<SpinnerItem> getControlDesc() {
        return controlDesc;
    }

    public void setControlDesc(List<SpinnerItem> controlDesc) {
        this.controlDesc = controlDesc;
    }

    public List<SpinnerItem> getEducationLevelDC() {
        return educationLevelDC;
    }

    public void setEducationLevelDC(List<SpinnerItem> educationLevelDC) {
        this.educationLevelDC = educationLevelDC;
    }

    public List<SpinnerItem> getMaritalStatusDC() {
        return maritalStatusDC;
    }

    public void setMaritalStatusDC(List<SpinnerItem> maritalStatusDC) {
        this.maritalStatusDC = maritalStatusDC;
    }

    public List<SpinnerItem> getJtPoliticsDC() {
        return jtPoliticsDC;
    }

    public List<SpinnerItem> getHouseholderRelationDC() {
        return householderRelationDC;
    }

    public List<SpinnerItem> getTypeDC() {
        // typeDC, resType and type_ are independent lists; this getter returns typeDC alone.
        return typeDC;
    }

    public List<SpinnerItem> getGenderDC() {
        return genderDC;
    }

    public List<SpinnerItem> getReligionDC() {
        return religionDC;
    }

    public void setReligionDC(List<SpinnerItem> religionDC) {
        this.religionDC = religionDC;
    }

    public List<SpinnerItem> getHouseResideDC() {
        return houseResideDC;
    }

    public List<SpinnerItem> getRegistryNewPropertyDC() {
        return registryNewPropertyDC;
    }

    public List<SpinnerItem> getRegistryOldPropertyDC() {
        return registryOldPropertyDC;
    }

    public List<SpinnerItem> getHouseSourceDC() {
        return houseSourceDC;
    }

    public void setHouseResideDC(List<SpinnerItem> houseResideDC) {
        this.houseResideDC = houseResideDC;
    }

    public List<SpinnerItem> getCertTypeDC() {
        return certTypeDC;
    }

    public void setCertTypeDC(List<SpinnerItem> certTypeDC) {
        this.certTypeDC = certTypeDC;
    }

    public void setRegistryNewPropertyDC(List<SpinnerItem> registryNewPropertyDC) {
        this.registryNewPropertyDC = registryNewPropertyDC;
    }

    public void setRegistryOldPropertyDC(List<SpinnerItem> registryOldPropertyDC) {
        this.registryOldPropertyDC = registryOldPropertyDC;
    }

    public void setHouseSourceDC(List<SpinnerItem> houseSourceDC) {
        this.houseSourceDC = houseSourceDC;
    }

    public void setJtPoliticsDC(List<SpinnerItem> jtPoliticsDC) {
        this.jtPoliticsDC = jtPoliticsDC;
    }

    public void setHouseholderRelationDC(List<SpinnerItem> householderRelationDC) {
        this.householderRelationDC = householderRelationDC;
    }

    public void setTypeDC(List<SpinnerItem> typeDC) {
        this.typeDC = typeDC;
    }

    public void setGenderDC(List<SpinnerItem> genderDC) {
        this.genderDC = genderDC;
    }

    public List<SpinnerItem> getPoorType() {
        return poorType;
    }

    public void setPoorType(List<SpinnerItem> poorType) {
        this.poorType = poorType;
    }

    /**
     * A single string, not a list, so unlike the list fields it starts as null. getJjArea returns
     * null until setJjArea is called.
     */
    private String jjArea;

    public String getJjArea() {
        return jjArea;
    }

    public void setJjArea(String jjArea) {
        this.jjArea = jjArea;
    }

    public List<SpinnerItem> getDisposeStatusDD() {
        return disposeStatusDD;
    }

    public void setDisposeStatusDD(List<SpinnerItem> disposeStatusDD) {
        this.disposeStatusDD = disposeStatusDD;
    }

    public List<SpinnerItem> getJjDisposeStatusDD() {
        return jjDisposeStatusDD;
    }

    public void setJjDisposeStatusDD(List<SpinnerItem> jjDisposeStatusDD) {
        this.jjDisposeStatusDD = jjDisposeStatusDD;
    }

    public List<SpinnerItem> getReportDepartmentDD() {
        // reportDepartmentDD, reportDepartment and departmentOrgCode are three independent lists.
        // A caller reads whichever one its loader filled, since none mirrors another.
        return reportDepartmentDD;
    }

    public void setReportDepartmentDD(List<SpinnerItem> reportDepartmentDD) {
        this.reportDepartmentDD = reportDepartmentDD;
    }

    public List<SpinnerItem> getPlaType() {
        return plaType;
    }

    public void setPlaType(List<SpinnerItem> plaType) {
        this.plaType = plaType;
    }

    public List<SpinnerItem> getCampusType() {
        return campusType;
    }

    public List<SpinnerItem> getCorType() {
        // corType, economicType, category and currencyType each have a counterpart declared
        // earlier: corTypeDD, economicTypeDD, categoryDD and registeredCurrencyDD. Each pair is
        // two independent fields, so code must read the same field that its loader wrote.
        return corType;
    }

    public List<SpinnerItem> getEconomicType() {
        return economicType;
    }

    public List<SpinnerItem> getCategory() {
        return category;
    }

    public List<SpinnerItem> getCurrencyType() {
        return currencyType;
    }

    public List<SpinnerItem> getStoreStatus() {
        return storeStatus;
    }

    public List<SpinnerItem> getStoreApprovaStatus() {
        return storeApprovaStatus;
    }

    public List<SpinnerItem> getGarbageIsCost() {
        return garbageIsCost;
    }

    public void setCampusType(List<SpinnerItem> campusType) {
        this.campusType = campusType;
    }

    public void setCorType(List<SpinnerItem> corType) {
        this.corType = corType;
    }

    public void setEconomicType(List<SpinnerItem> economicType) {
        this.economicType = economicType;
    }

    public void setCategory(List<SpinnerItem> category) {
        this.category = category;
    }

    public void setCurrencyType(List<SpinnerItem> currencyType) {
        this.currencyType = currencyType;
    }

    public void setStoreStatus(List<SpinnerItem> storeStatus) {
        this.storeStatus = storeStatus;
    }

    public void setStoreApprovaStatus(List<SpinnerItem> storeApprovaStatus) {
        this.storeApprovaStatus = storeApprovaStatus;
    }

    public void setGarbageIsCost(List<SpinnerItem> garbageIsCost) {
        this.garbageIsCost = garbageIsCost;
    }

    public List<SpinnerItem> getCheckResult() {
        // checkResult, enCheckResult and inspectionResult are three distinct lists; this getter
        // returns checkResult only.
        return checkResult;
    }

    public void setCheckResult(List<SpinnerItem> checkResult) {
        this.checkResult = checkResult;
    }

    public List<SpinnerItem> getThreeGuarantees() {
        return threeGuarantees;
    }

    public void setThreeGuarantees(List<SpinnerItem> threeGuarantees) {
        this.threeGuarantees = threeGuarantees;
    }

    public List<SpinnerItem> getReportDepartment() {
        return reportDepartment;
    }

    public void setReportDepartment(List<SpinnerItem> reportDepartment) {
        this.reportDepartment = reportDepartment;
    }

    public List<SpinnerItem> getSuborRela() {
        return suborRela;
    }

    public void setSuborRela(List<SpinnerItem> suborRela) {
        this.suborRela = suborRela;
    }

    public List<SpinnerItem> getPartyMemberType() {
        return partyMemberType;
    }

    public void setPartyMemberType(List<SpinnerItem> partyMemberType) {
        this.partyMemberType = partyMemberType;
    }

    public List<SpinnerItem> getPartyPost() {
        return partyPost;
    }

    public void setPartyPost(List<SpinnerItem> partyPost) {
        this.partyPost = partyPost;
    }

    public List<SpinnerItem> getIsRetire() {
        return isRetire;
    }

    public void setIsRetire(List<SpinnerItem> isRetire) {
        this.isRetire = isRetire;
    }

    public List<SpinnerItem> getPartyType() {
        return partyType;
    }

    public void setPartyType(List<SpinnerItem> partyType) {
        this.partyType = partyType;
    }

    public List<SpinnerItem> getWorkUnit() {
        return workUnit;
    }

    public void setWorkUnit(List<SpinnerItem> workUnit) {
        this.workUnit = workUnit;
    }

    public List<SpinnerItem> getIdsDeformityType() {
        return idsDeformityType;
    }

    public void setIdsDeformityType(List<SpinnerItem> idsDeformityType) {
        this.idsDeformityType = idsDeformityType;
    }

    public List<SpinnerItem> getDeformityClass() {
        return deformityClass;
    }

    public void setDeformityClass(List<SpinnerItem> deformityClass) {
        this.deformityClass = deformityClass;
    }

    public List<SpinnerItem> getIdsDeformityReason() {
        return idsDeformityReason;
    }

    public void setIdsDeformityReason(List<SpinnerItem> idsDeformityReason) {
        this.idsDeformityReason = idsDeformityReason;
    }

    public List<SpinnerItem> getHasDeformityTraining() {
        return hasDeformityTraining;
    }

    public void setHasDeformityTraining(List<SpinnerItem> hasDeformityTraining) {
        this.hasDeformityTraining = hasDeformityTraining;
    }

    public List<SpinnerItem> getAbilityLive() {
        return abilityLive;
    }

    public void setAbilityLive(List<SpinnerItem> abilityLive) {
        this.abilityLive = abilityLive;
    }

    public List<SpinnerItem> getAbilityWork() {
        return abilityWork;
    }

    public void setAbilityWork(List<SpinnerItem> abilityWork) {
        this.abilityWork = abilityWork;
    }

    public List<SpinnerItem> getAbilityActivity() {
        return abilityActivity;
    }

    public void setAbilityActivity(List<SpinnerItem> abilityActivity) {
        this.abilityActivity = abilityActivity;
    }

    public List<SpinnerItem> getAbilitySociality() {
        return abilitySociality;
    }

    public void setAbilitySociality(List<SpinnerItem> abilitySociality) {
        this.abilitySociality = abilitySociality;
    }

    public List<SpinnerItem> getEmpHardType() {
        return empHardType;
    }

    public void setEmpHardType(List<SpinnerItem> empHardType) {
        this.empHardType = empHardType;
    }

    public List<SpinnerItem> getRuStatus() {
        return ruStatus;
    }

    public void setRuStatus(List<SpinnerItem> ruStatus) {
        this.ruStatus = ruStatus;
    }

    public List<SpinnerItem> getProfessionType() {
        return professionType;
    }

    public void setProfessionType(List<SpinnerItem> professionType) {
        this.professionType = professionType;
    }

    public List<SpinnerItem> getProfessionType2() {
        return professionType2;
    }

    public void setProfessionType2(List<SpinnerItem> professionType2) {
        this.professionType2 = professionType2;
    }

    public List<SpinnerItem> getEmployWay() {
        return employWay;
    }

    public void setEmployWay(List<SpinnerItem> employWay) {
        this.employWay = employWay;
    }

    public List<SpinnerItem> getRuJobType() {
        return ruJobType;
    }

    public void setRuJobType(List<SpinnerItem> ruJobType) {
        this.ruJobType = ruJobType;
    }

    public List<SpinnerItem> getIncomeType() {
        return incomeType;
    }

    public void setIncomeType(List<SpinnerItem> incomeType) {
        this.incomeType = incomeType;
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

    public List<SpinnerItem> getUnemployType() {
        return unemployType;
    }

    public void setUnemployType(List<SpinnerItem> unemployType) {
        this.unemployType = unemployType;
    }

    public List<SpinnerItem> getUnemployeeType() {
        return unemployeeType;
    }

    public void setUnemployeeType(List<SpinnerItem> unemployeeType) {
        this.unemployeeType = unemployeeType;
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

    public List<SpinnerItem> getTrainWay() {
        return trainWay;
    }

    public void setTrainWay(List<SpinnerItem> trainWay) {
        this.trainWay = trainWay;
    }

    public List<SpinnerItem> getCorTypeDD() {
        return corTypeDD;
    }

    public void setCorTypeDD(List<SpinnerItem> corTypeDD) {
        this.corTypeDD = corTypeDD;
    }

    public List<SpinnerItem> getRegisteredCurrencyDD() {
        return registeredCurrencyDD;
    }

    public void setRegisteredCurrencyDD(List<SpinnerItem> registeredCurrencyDD) {
        this.registeredCurrencyDD = registeredCurrencyDD;
    }

    public List<SpinnerItem> getCategoryDD() {
        return categoryDD;
    }

    public void setCategoryDD(List<SpinnerItem> categoryDD) {
        this.categoryDD = categoryDD;
    }

    public List<SpinnerItem> getEconomicTypeDD() {
        return economicTypeDD;
    }

    public void setEconomicTypeDD(List<SpinnerItem> economicTypeDD) {
        this.economicTypeDD = economicTypeDD;
    }

    public List<SpinnerItem> getUnitScaleDD() {
        return unitScaleDD;
    }

    public void setUnitScaleDD(List<SpinnerItem> unitScaleDD) {
        this.unitScaleDD = unitScaleDD;
    }

    public List<SpinnerItem> getSafetyDegreeDD() {
        return safetyDegreeDD;
    }

    public void setSafetyDegreeDD(List<SpinnerItem> safetyDegreeDD) {
        this.safetyDegreeDD = safetyDegreeDD;
    }

    public List<SpinnerItem> getUseNatureDC() {
        return useNatureDC;
    }

    public void setUseNatureDC(List<SpinnerItem> useNatureDC) {
        this.useNatureDC = useNatureDC;
    }

    public List<SpinnerItem> getEnCheckResult() {
        return enCheckResult;
    }

    public List<SpinnerItem> getDepartmentOrgCode() {
        return departmentOrgCode;
    }

    public void setEnCheckResult(List<SpinnerItem> enCheckResult) {
        this.enCheckResult = enCheckResult;
    }

    public void setDepartmentOrgCode(List<SpinnerItem> departmentOrgCode) {
        this.departmentOrgCode = departmentOrgCode;
    }

    public List<SpinnerItem> getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(List<SpinnerItem> paymentType) {
        // Swapping in a new reference does not clear the old list. Anyone still holding the result
        // of an earlier getPaymentType() call keeps seeing the old entries.
        this.paymentType = paymentType;
    }

    public List<SpinnerItem> getSecurityType() {
        return securityType;
    }

    public void setSecurityType(List<SpinnerItem> securityType) {
        this.securityType = securityType;
    }

    public List<SpinnerItem> getVisitFormDC() {
        return visitFormDC;
    }

    public List<SpinnerItem> getAssessmentDC() {
        return assessmentDC;
    }

    public List<SpinnerItem> getVisitEffectDC() {
        return visitEffectDC;
    }

    public List<SpinnerItem> getRecentStatusDC() {
        return recentStatusDC;
    }

    public void setVisitFormDC(List<SpinnerItem> visitFormDC) {
        this.visitFormDC = visitFormDC;
    }

    public void setAssessmentDC(List<SpinnerItem> assessmentDC) {
        this.assessmentDC = assessmentDC;
    }

    public void setVisitEffectDC(List<SpinnerItem> visitEffectDC) {
        this.visitEffectDC = visitEffectDC;
    }

    public void setRecentStatusDC(List<SpinnerItem> recentStatusDC) {
        this.recentStatusDC = recentStatusDC;
    }

    public List<SpinnerItem> getVisitedTypeDC() {
        return visitedTypeDC;
    }

    public void setVisitedTypeDC(List<SpinnerItem> visitedTypeDC) {
        this.visitedTypeDC = visitedTypeDC;
    }

    public List<SpinnerItem> getFlowType() {
        return flowType;
    }

    public List<SpinnerItem> getVisa() {
        return visa;
    }

    public List<SpinnerItem> getLiveType() {
        return liveType;
    }

    public void setFlowType(List<SpinnerItem> flowType) {
        this.flowType = flowType;
    }

    public void setVisa(List<SpinnerItem> visa) {
        this.visa = visa;
    }

    public void setLiveType(List<SpinnerItem> liveType) {
        this.liveType = liveType;
    }

    public List<SpinnerItem> getManageType() {
        return manageType;
    }

    public void setManageType(List<SpinnerItem> manageType) {
        this.manageType = manageType;
    }

    public List<SpinnerItem> getChildGender() {
        return childGender;
    }

    public List<SpinnerItem> getChildProperty() {
        return childProperty;
    }

    public List<SpinnerItem> getNonPoliticalType() {
        return nonPoliticalType;
    }

    public List<SpinnerItem> getIsPolitical() {
        return isPolitical;
    }

    public void setChildGender(List<SpinnerItem> childGender) {
        this.childGender = childGender;
    }

    public void setChildProperty(List<SpinnerItem> childProperty) {
        this.childProperty = childProperty;
    }

    public void setNonPoliticalType(List<SpinnerItem> nonPoliticalType) {
        this.nonPoliticalType = nonPoliticalType;
    }

    public void setIsPolitical(List<SpinnerItem> isPolitical) {
        this.isPolitical = isPolitical;
    }

    public List<SpinnerItem> getMarriageStatus() {
        return marriageStatus;
    }

    public void setMarriageStatus(List<SpinnerItem> marriageStatus) {
        this.marriageStatus = marriageStatus;
    }

    public List<SpinnerItem> getContraceptMeasure() {
        return contraceptMeasure;
    }

    public List<SpinnerItem> getRemedyMeasure() {
        return remedyMeasure;
    }

    public List<SpinnerItem> getNoMeasureReason() {
        return noMeasureReason;
    }

    public void setContraceptMeasure(List<SpinnerItem> contraceptMeasure) {
        this.contraceptMeasure = contraceptMeasure;
    }

    public void setRemedyMeasure(List<SpinnerItem> remedyMeasure) {
        this.remedyMeasure = remedyMeasure;
    }

    public void setNoMeasureReason(List<SpinnerItem> noMeasureReason) {
        this.noMeasureReason = noMeasureReason;
    }

    public List<SpinnerItem> getIllegalType() {
        return illegalType;
    }

    public void setIllegalType(List<SpinnerItem> illegalType) {
        this.illegalType = illegalType;
    }

    public List<SpinnerItem> getCheckType() {
        return checkType;
    }

    public void setCheckType(List<SpinnerItem> checkType) {
        this.checkType = checkType;
    }

    public List<SpinnerItem> getManageLevel() {
        return manageLevel;
    }

    public void setManageLevel(List<SpinnerItem> manageLevel) {
        this.manageLevel = manageLevel;
    }

    public List<SpinnerItem> getFireType() {
        return fireType;
    }

    public void setFireType(List<SpinnerItem> fireType) {
        this.fireType = fireType;
    }

    public List<SpinnerItem> getPipeType() {
        return pipeType;
    }

    public void setPipeType(List<SpinnerItem> pipeType) {
        this.pipeType = pipeType;
    }

    public List<SpinnerItem> getOperateStatus() {
        return operateStatus;
    }

    public void setOperateStatus(List<SpinnerItem> operateStatus) {
        this.operateStatus = operateStatus;
    }

    public List<SpinnerItem> getQ_status() {
        return q_status;
    }

    public void setQ_status(List<SpinnerItem> q_status) {
        this.q_status = q_status;
    }

    public List<SpinnerItem> getErrType() {
        return errType;
    }

    public void setErrType(List<SpinnerItem> errType) {
        this.errType = errType;
    }

    public List<SpinnerItem> getPriorityType() {
        return priorityType;
    }

    public void setPriorityType(List<SpinnerItem> priorityType) {
        this.priorityType = priorityType;
    }

    /**
     * Declared here among the accessors rather than with the other fields. Field placement does
     * not change when the initializer runs, so it too starts as an empty list.
     */
    private List<SpinnerItem> petitionLevel = new ArrayList<>();//信访级别

    private List<SpinnerItem> petitionCatalog = new ArrayList<>();//信访目录

    public List<SpinnerItem> getPetitionLevel() {
        return petitionLevel;
    }

    public void setPetitionLevel(List<SpinnerItem> petitionLevel) {
        this.petitionLevel = petitionLevel;
    }

    public List<SpinnerItem> getPetitionCatalog() {
        return petitionCatalog;
    }

    public void setPetitionCatalog(List<SpinnerItem> petitionCatalog) {
        this.petitionCatalog = petitionCatalog;
    }

    public List<SpinnerItem> getEconomicStatus() {
        // economicStatus and economicStatusGS are stored separately; this getter never returns the
        // other list.
        return economicStatus;
    }

    public List<SpinnerItem> getCriminalType() {
        return criminalType;
    }

    public List<SpinnerItem> getRiskAssessment() {
        return riskAssessment;
    }

    public List<SpinnerItem> getPlacementType() {
        return placementType;
    }

    public List<SpinnerItem> getJoinType() {
        return joinType;
    }

    public List<SpinnerItem> getTeachType() {
        return teachType;
    }

    public List<SpinnerItem> getPersonnelType() {
        return personnelType;
    }

    public List<SpinnerItem> getOriginalOccupatior() {
        return originalOccupatior;
    }

    public List<SpinnerItem> getCurOccupatior() {
        return curOccupatior;
    }

    public void setEconomicStatus(List<SpinnerItem> economicStatus) {
        this.economicStatus = economicStatus;
    }

    public void setCriminalType(List<SpinnerItem> criminalType) {
        this.criminalType = criminalType;
    }

    public void setRiskAssessment(List<SpinnerItem> riskAssessment) {
        this.riskAssessment = riskAssessment;
    }

    public void setPlacementType(List<SpinnerItem> placementType) {
        this.placementType = placementType;
    }

    public void setJoinType(List<SpinnerItem> joinType) {
        this.joinType = joinType;
    }

    public void setTeachType(List<SpinnerItem> teachType) {
        this.teachType = teachType;
    }

    public void setPersonnelType(List<SpinnerItem> personnelType) {
        this.personnelType = personnelType;
    }

    public void setOriginalOccupatior(List<SpinnerItem> originalOccupatior) {
        this.originalOccupatior = originalOccupatior;
    }

    public void setCurOccupatior(List<SpinnerItem> curOccupatior) {
        this.curOccupatior = curOccupatior;
    }

    public List<SpinnerItem> getRiskDegree() {
        return riskDegree;
    }

    public List<SpinnerItem> getRiskDegreeGS() {
        return riskDegreeGS;
    }

    public List<SpinnerItem> getFrequency() {
        return frequency;
    }

    public List<SpinnerItem> getEconomicStatusGS() {
        return economicStatusGS;
    }

    public List<SpinnerItem> getMentalType() {
        return mentalType;
    }

    public List<SpinnerItem> getDisease() {
        return disease;
    }

    public List<SpinnerItem> getCurrsit() {
        return currsit;
    }

    public List<SpinnerItem> getRescue() {
        return rescue;
    }

    public List<SpinnerItem> getFreeDurg() {
        return freeDurg;
    }

    public void setRiskDegree(List<SpinnerItem> riskDegree) {
        this.riskDegree = riskDegree;
    }

    public void setRiskDegreeGS(List<SpinnerItem> riskDegreeGS) {
        this.riskDegreeGS = riskDegreeGS;
    }

    public void setFrequency(List<SpinnerItem> frequency) {
        this.frequency = frequency;
    }

    public void setEconomicStatusGS(List<SpinnerItem> economicStatusGS) {
        this.economicStatusGS = economicStatusGS;
    }

    public void setMentalType(List<SpinnerItem> mentalType) {
        this.mentalType = mentalType;
    }

    public void setDisease(List<SpinnerItem> disease) {
        this.disease = disease;
    }

    public void setCurrsit(List<SpinnerItem> currsit) {
        this.currsit = currsit;
    }

    public void setRescue(List<SpinnerItem> rescue) {
        this.rescue = rescue;
    }

    public void setFreeDurg(List<SpinnerItem> freeDurg) {
        this.freeDurg = freeDurg;
    }

    public List<SpinnerItem> getInfectRoute() {
        return infectRoute;
    }

    public void setInfectRoute(List<SpinnerItem> infectRoute) {
        this.infectRoute = infectRoute;
    }

    public List<SpinnerItem> getSoType() {
        return soType;
    }

    public List<SpinnerItem> getSoHealth() {
        return soHealth;
    }

    public List<SpinnerItem> getSoProperty() {
        return soProperty;
    }

    public List<SpinnerItem> getStayAddrDC() {
        return stayAddrDC;
    }

    public void setStayAddrDC(List<SpinnerItem> stayAddrDC) {
        // Like every setter here, it does not check the list for duplicate values or reorder it.
        // getWidgetItemText on the stored list returns the text of the first matching entry.
        this.stayAddrDC = stayAddrDC;
    }

    public List<SpinnerItem> getLiveTypeDC() {
        return liveTypeDC;
    }

    public void setLiveTypeDC(List<SpinnerItem> liveTypeDC) {
        this.liveTypeDC = liveTypeDC;
    }

    public List<SpinnerItem> getNationDC() {
        return nationDC;
    }

    public void setNationDC(List<SpinnerItem> nationDC) {
        this.nationDC = nationDC;
    }

    public void setSoType(List<SpinnerItem> soType) {
        this.soType = soType;
    }

    public void setSoHealth(List<SpinnerItem> soHealth) {
        this.soHealth = soHealth;
    }

    public void setSoProperty(List<SpinnerItem> soProperty) {
        this.soProperty = soProperty;
    }

    public List<SpinnerItem> getPlacementJobs() {
        return placementJobs;
    }

    public void setPlacementJobs(List<SpinnerItem> placementJobs) {
        this.placementJobs = placementJobs;
    }

    public List<SpinnerItem> getRcType() {
        return rcType;
    }

    public void setRcType(List<SpinnerItem> rcType) {
        this.rcType = rcType;
    }

    public List<SpinnerItem> getLesseeNature() {
        return lesseeNature;
    }

    public void setLesseeNature(List<SpinnerItem> lesseeNature) {
        this.lesseeNature = lesseeNature;
    }

    public List<SpinnerItem> getSourceWay() {
        return sourceWay;
    }

    public void setSourceWay(List<SpinnerItem> sourceWay) {
        this.sourceWay = sourceWay;
    }

    public List<SpinnerItem> getType_() {
        return type_;
    }

    public void setType_(List<SpinnerItem> type_) {
        this.type_ = type_;
    }

    public List<SpinnerItem> getUseNature() {
        return useNature;
    }

    public void setUseNature(List<SpinnerItem> useNature) {
        this.useNature = useNature;
    }

    public List<SpinnerItem> getBuildingStatus() {
        return buildingStatus;
    }

    public void setBuildingStatus(List<SpinnerItem> buildingStatus) {
        this.buildingStatus = buildingStatus;
    }

    public List<SpinnerItem> getCorpDeptList() {
        return corpDeptList;
    }

    public void setCorpDeptList(List<SpinnerItem> corpDeptList) {
        this.corpDeptList = corpDeptList;
    }

    public List<SpinnerItem> getRoadList() {
        return roadList;
    }

    public void setRoadList(List<SpinnerItem> roadList) {
        this.roadList = roadList;
    }

    public List<SpinnerItem> getResType() {
        return resType;
    }

    public void setResType(List<SpinnerItem> resType) {
        this.resType = resType;
    }

    public List<SpinnerItem> getWaterType() {
        return waterType;
    }

    public void setWaterType(List<SpinnerItem> waterType) {
        this.waterType = waterType;
    }

    public List<SpinnerItem> getInspectionResult() {
        return inspectionResult;
    }

    public void setInspectionResult(List<SpinnerItem> inspectionResult) {
        this.inspectionResult = inspectionResult;
    }

    public List<SpinnerItem> getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(List<SpinnerItem> checkStatus) {
        this.checkStatus = checkStatus;
    }

    public List<SpinnerItem> getHaulRegion() {
        return haulRegion;
    }

    public void setHaulRegion(List<SpinnerItem> haulRegion) {
        this.haulRegion = haulRegion;
    }

    public List<SpinnerItem> getDrugVar() {
        return drugVar;
    }

    public void setDrugVar(List<SpinnerItem> drugVar) {
        this.drugVar = drugVar;
    }

    public List<SpinnerItem> getEmploy() {
        return employ;
    }

    public void setEmploy(List<SpinnerItem> employ) {
        this.employ = employ;
    }

    public List<SpinnerItem> getMqzk() {
        return mqzk;
    }

    public void setMqzk(List<SpinnerItem> mqzk) {
        this.mqzk = mqzk;
    }

    public List<SpinnerItem> getStopReason() {
        return stopReason;
    }

    public void setStopReason(List<SpinnerItem> stopReason) {
        this.stopReason = stopReason;
    }

    public List<SpinnerItem> getDetoxType() {
        return detoxType;
    }

    public void setDetoxType(List<SpinnerItem> detoxType) {
        this.detoxType = detoxType;
    }

    public List<SpinnerItem> getHelpStatus() {
        return helpStatus;
    }

    public void setHelpStatus(List<SpinnerItem> helpStatus) {
        this.helpStatus = helpStatus;
    }

    public List<SpinnerItem> getDisposalMeasure() {
        return disposalMeasure;
    }

    public void setDisposalMeasure(List<SpinnerItem> disposalMeasure) {
        this.disposalMeasure = disposalMeasure;
    }

    public List<SpinnerItem> getRectifyStatus() {
        return rectifyStatus;
    }

    public void setRectifyStatus(List<SpinnerItem> rectifyStatus) {
        this.rectifyStatus = rectifyStatus;
    }

    public List<SpinnerItem> getCaseTypeList() {
        return caseTypeList;
    }

    public void setCaseTypeList(List<SpinnerItem> caseTypeList) {
        // Replaces the whole list rather than appending to it, so calling it twice keeps only the
        // second list.
        this.caseTypeList = caseTypeList;
    }

    public List<SpinnerItem> getDrugCause() {
        return drugCause;
    }

    public void setDrugCause(List<SpinnerItem> drugCause) {
        this.drugCause = drugCause;
    }

    public List<SpinnerItem> getResult() {
        // An ordinary stored list like the others, reached only through getResult and setResult.
        return result;
    }

    public void setResult(List<SpinnerItem> result) {
        this.result = result;
    }


    // Returns the display text of the item whose value matches, or "" if none does
    public String getWidgetItemText(String value, List<SpinnerItem> list) {
        // Scans the list in order with no index or cache, so the cost grows with list size. It
        // reads no field of this object, so any SpinnerItem list works, stored here or not. A null
        // list throws NullPointerException at the loop, which can happen if a setter was given
        // null.
        for (SpinnerItem item : list) {
            // Calls equals on each item's value with the argument, so a null argument matches
            // nothing and falls through to the empty string. An item whose getValue() returns null
            // throws NullPointerException here. For items valued "1" and "2" with texts "A" and
            // "B", value "2" skips the first item and matches the second.
            if (item.getValue().equals(value)) {
                // Returns on the first match, so with duplicate values only the earliest item's
                // text is used. For values "2" and "2" with texts "B" and "C", the result is "B".
                return item.getText();
            }
        }
        // Reached for an empty list or when no value matches, as with value "3" against items "1"
        // and "2". Callers cannot tell this result from an item whose own text is empty.
        return "";
    }

}
