/*
 * Holds one person's record as a flat set of String fields with paired getters and setters, and no
 * logic, validation or derived values. Several facts appear more than once: birth date, create
 * time and update time each come as a raw value and a Str form, and phone numbers sit in three
 * fields. No accessor fills one of these from another, so a producer has to set each one it wants
 * readers to see.
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseEntity;

/**
 * No constructor is declared, so every field starts as null; there are no primitive fields here
 * that could default to 0.
 */
public class PartyManEntity extends BaseEntity {

    private  String IBirthday;//出生日期
    private  String ICareer;//职业
    private  String IEducation;//文化程度
    private  String IEthnic;//民族
    private  String IFamilyAddress;//家庭住址
    private  String IFamilySn;	//家庭编码
    private  String IGender;//性别
    private  String IHolderRelation;//与房主关系
    private  String IHouseReside;//房屋产权
    private  String IHouseSource;//房屋来源
    private  String IIdentityCard;//身份证号码
    private  String IMarriage;//婚姻状况
    private  String IName;//姓名
    private  String IOrganization;//单位名称
    private  String IPhone;//手机号码
    private  String IPhotoUrl;//照片地址
    private  String IResidence;//户籍地址
    private  String IResidenceAddr;//暂住地
    private  String IType;//类型
    /**
     * birthdayStr is stored apart from IBirthday; setting one does not update the other, so the
     * two can differ.
     */
    private  String birthdayStr;//出生日期 字符型
    private  String ciRsId;	//人员id
    private  String cnCode;//小区编号
    private  String createTime;//创建时间
    /**
     * createTimeStr is independent of createTime; no conversion runs between the text form and the
     * raw value.
     */
    private  String createTimeStr;//创建时间 字符型
    private  String ctCode;//城镇编号
    private  String isAccess;//CMS是否入口人员
    /**
     * The 1 and 0 in this comment are text, since the field is a String; any other text or null is
     * stored without complaint.
     */
    private  String isTemporaryResidence;//是否暂住证  1为是  0为否
    private  String operateUser;//操作人名称
    /**
     * ophoneNum, IPhone and residentMobile are three separate phone fields, and none is copied
     * into another, so which one a reader uses decides what it sees.
     */
    private  String ophoneNum;//手机号
    /**
     * Codes such as orgCode, cnCode and ctCode are Strings, so any leading zeros in them are kept
     * as sent.
     */
    private  String orgCode;//所属网格编码
    private  String remark;//备注
    private  String residentBirthplace;//籍贯
    private  String residentMobile;//登记人手机号
    private  String residentNationality;//国籍
    private  String residentPolitics;//政治面貌
    private  String socialSecurity;//社保
    private  String socialSecuritySubsidy;//参加社保补助
    
    /**
     * status is a String, and this class checks it against no set of allowed values.
     */
    private  String status;//状态
    /**
     * subdistrictid and subdistrictname are set independently, so nothing keeps the name matched
     * to the id.
     */
    private  String subdistrictid;//街道id
    private  String subdistrictname;//街道名称
    private  String updateTime;//修改时间
    /**
     * updateTimeStr mirrors updateTime the same way createTimeStr mirrors createTime: two
     * independent Strings.
     */
    private  String updateTimeStr;//修改时间 字符型
	public String getIBirthday() {
		return IBirthday;
	}
	/**
	 * Setters for the I-prefixed fields take a parameter whose first letter is lower case, so
	 * plain assignment without this reaches the field; giving the parameter exactly the field's
	 * name would make the assignment write only the parameter.
	 */
	public void setIBirthday(String iBirthday) {
		IBirthday = iBirthday;
	}
	public String getICareer() {
		return ICareer;
	}
	public void setICareer(String iCareer) {
		ICareer = iCareer;
	}
	public String getIEducation() {
		return IEducation;
	}
	public void setIEducation(String iEducation) {
		IEducation = iEducation;
	}
	public String getIEthnic() {
		return IEthnic;
	}
	public void setIEthnic(String iEthnic) {
		IEthnic = iEthnic;
	}
	public String getIFamilyAddress() {
		return IFamilyAddress;
	}
	public void setIFamilyAddress(String iFamilyAddress) {
		IFamilyAddress = iFamilyAddress;
	}
	public String getIFamilySn() {
		return IFamilySn;
	}
	public void setIFamilySn(String iFamilySn) {
		IFamilySn = iFamilySn;
	}
	public String getIGender() {
		return IGender;
	}
	public void setIGender(String iGender) {
		IGender = iGender;
	}
	public String getIHolderRelation() {
		return IHolderRelation;
	}
	public void setIHolderRelation(String iHolderRelation) {
		IHolderRelation = iHolderRelation;
	}
	public String getIHouseReside() {
		return IHouseReside;
	}
	public void setIHouseReside(String iHouseReside) {
		IHouseReside = iHouseReside;
	}
	public String getIHouseSource() {
		return IHouseSource;
	}
	public void setIHouseSource(String iHouseSource) {
		IHouseSource = iHouseSource;
	}
	public String getIIdentityCard() {
		return IIdentityCard;
	}
	public void setIIdentityCard(String iIdentityCard) {
		IIdentityCard = iIdentityCard;
	}
	public String getIMarriage() {
		return IMarriage;
	}
	public void setIMarriage(String iMarriage) {
		IMarriage = iMarriage;
	}
	public String getIName() {
		return IName;
	}
	public void setIName(String iName) {
		IName = iName;
	}
	public String getIOrganization() {
		return IOrganization;
	}
	public void setIOrganization(String iOrganization) {
		IOrganization = iOrganization;
	}
	public String getIPhone() {
		return IPhone;
	}
	public void setIPhone(String iPhone) {
		IPhone = iPhone;
	}
	public String getIPhotoUrl() {
		return IPhotoUrl;
	}
	public void setIPhotoUrl(String iPhotoUrl) {
		IPhotoUrl = iPhotoUrl;
	}
	public String getIResidence() {
		return IResidence;
	}
	public void setIResidence(String iResidence) {
		IResidence = iResidence;
	}
	public String getIResidenceAddr() {
		return IResidenceAddr;
	}
	public void setIResidenceAddr(String iResidenceAddr) {
		IResidenceAddr = iResidenceAddr;
	}
	public String getIType() {
		return IType;
	}
	public void setIType(String iType) {
		IType = iType;
	}
	public String getBirthdayStr() {
		return birthdayStr;
	}
	public void setBirthdayStr(String birthdayStr) {
		this.birthdayStr = birthdayStr;
	}
	public String getCiRsId() {
		return ciRsId;
	}
	public void setCiRsId(String ciRsId) {
		this.ciRsId = ciRsId;
	}
	public String getCnCode() {
		return cnCode;
	}
	public void setCnCode(String cnCode) {
		this.cnCode = cnCode;
	}
	/**
	 * createTime holds the time as text; this class neither parses nor formats it.
	 */
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCreateTimeStr() {
		return createTimeStr;
	}
	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}
	public String getCtCode() {
		return ctCode;
	}
	public void setCtCode(String ctCode) {
		this.ctCode = ctCode;
	}
	public String getIsAccess() {
		return isAccess;
	}
	public void setIsAccess(String isAccess) {
		this.isAccess = isAccess;
	}
	public String getIsTemporaryResidence() {
		return isTemporaryResidence;
	}
	public void setIsTemporaryResidence(String isTemporaryResidence) {
		this.isTemporaryResidence = isTemporaryResidence;
	}
	public String getOperateUser() {
		return operateUser;
	}
	public void setOperateUser(String operateUser) {
		this.operateUser = operateUser;
	}
	public String getOphoneNum() {
		return ophoneNum;
	}
	public void setOphoneNum(String ophoneNum) {
		this.ophoneNum = ophoneNum;
	}
	public String getOrgCode() {
		return orgCode;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getResidentBirthplace() {
		return residentBirthplace;
	}
	public void setResidentBirthplace(String residentBirthplace) {
		this.residentBirthplace = residentBirthplace;
	}
	public String getResidentMobile() {
		return residentMobile;
	}
	public void setResidentMobile(String residentMobile) {
		this.residentMobile = residentMobile;
	}
	public String getResidentNationality() {
		return residentNationality;
	}
	public void setResidentNationality(String residentNationality) {
		this.residentNationality = residentNationality;
	}
	public String getResidentPolitics() {
		return residentPolitics;
	}
	public void setResidentPolitics(String residentPolitics) {
		this.residentPolitics = residentPolitics;
	}
	public String getSocialSecurity() {
		return socialSecurity;
	}
	public void setSocialSecurity(String socialSecurity) {
		this.socialSecurity = socialSecurity;
	}
	public String getSocialSecuritySubsidy() {
		return socialSecuritySubsidy;
	}
	public void setSocialSecuritySubsidy(String socialSecuritySubsidy) {
		this.socialSecuritySubsidy = socialSecuritySubsidy;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSubdistrictid() {
		return subdistrictid;
	}
	public void setSubdistrictid(String subdistrictid) {
		this.subdistrictid = subdistrictid;
	}
	public String getSubdistrictname() {
		return subdistrictname;
	}
	public void setSubdistrictname(String subdistrictname) {
		this.subdistrictname = subdistrictname;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	/**
	 * Returns the text form of the update time exactly as set; it is not computed from updateTime.
	 */
	public String getUpdateTimeStr() {
		return updateTimeStr;
	}
	public void setUpdateTimeStr(String updateTimeStr) {
		this.updateTimeStr = updateTimeStr;
	}
	
}
