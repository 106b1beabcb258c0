/*
 * Carries the detail record of one person's registration as a flat set of fields with getters and
 * setters and no behaviour. The divider comments split the fields into groups: flow identifiers,
 * moving in and out, registration bookkeeping, checks on residence and work, and registered flow
 * details. Every date and time is kept as a String, so its format is whatever the producer sends,
 * and nothing here parses or compares it.
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseEntity;

/**
 * No constructor is declared, so the default one leaves every field null, including the boxed
 * flowType and updateId.
 */
public class MobilePopulDetail extends BaseEntity {

	/**
	 * Serialization version constant; the static getSerialversionuid method at the end of the
	 * class also exposes it.
	 */
	private static final long serialVersionUID = -7758729268737161493L;

	/// 综治人员基本信息		
	/// ///////////流程相关信息			
	private String ciFlowId;    ///流程ID		
	private String ciRsId;      ///人员基本信息ID		
	private String orgId;       ///所属网格ID		
	/**
	 * flowType is an Integer rather than an int, so an absent value stays null instead of becoming
	 * 0; unboxing it into an int without a null check throws NullPointerException.
	 */
	private Integer flowType;
	/// ///////////迁移相关信息		
	private String registryLocation;       ///户籍所在地，暂存住址所在地		
	private String registryAddress;   ///户籍地址
	/**
	 * tmpAddress and liveDate carry no description; they are independent Strings, and nothing ties
	 * them to registryAddress, moveInDate or tmpLiveTime beside them.
	 */
	private String tmpAddress;
	private String liveType; 			//居住类型
	private String moveInDate; 			//入住日期  
	private String liveDate;
	private String tmpLiveTime; 		//暂住日期 
	private String moveOutDate; 		//迁出日期
	private String leaveType;  			//迁出地类型
	/// ///////////登记信息
	private String createTime;      ///创建时间		
	/**
	 * status is a String, so the values in its comment arrive as the text 1 or 2; the class stores
	 * any other value, null included, without checking.
	 */
	private String status;          ///数据状态:1正常，2归档		
	private String updateTime;      ///修改时间		
	/**
	 * updateId is the only Long here; like flowType it is boxed, so it may be null and needs a
	 * check before arithmetic or unboxing.
	 */
	private Long updateId;          ///登记人id		
	/// ///////////协查相关信息		
	private String tmpNo;           ///暂住证号
	private String landlordName;    ///出租人/录入人		
	/**
	 * residentType and the earlier liveType are described the same way but are separate fields;
	 * setting one leaves the other untouched.
	 */
	private String residentType;    ///居住类型 
	private String holderRelation;    ///与房主关系 
	private String isWorkLicense;     ///是否有就业证 
	private String isEmployCard;      ///是否有就业登记卡 
	/**
	 * isEmployLicense, like the other is-prefixed flags, is a String rather than a boolean, so its
	 * yes and no forms are whatever text the producer chooses.
	 */
	private String isEmployLicense;
	private String serviceAddr;     ///暂住登记服务信息		
	private String contractStatus;  ///合同状态 
	private String stayAddr;        ///出租屋地址
	/// ///////////流程相关信息(已登记)		
	private String residentLocaType;///居住性质 
	private String residPoliceName; ///居住地所属派出所名称		
	private String residPoliceIdent;      ///居住地所属派出所代码	
	private String workPoliceName;		  ///工作地所属派出所名称
	private String workPoliceIdent;		  ///工作地所属派出所代码
	/**
	 * One String holds whichever of the two dates named in its comment is sent; the class has no
	 * second field for the other.
	 */
	private String licenseDate;     ///申领日期, 发证日期 
	private String moveInCountry;  ///迁入国
	private String moveInCity;  ///迁入来源
	private String moveInAddr;  ///迁入地
	private String flowArea;//流入地
	private String policeStation;//迁入地派出所名称
	private String originalParty;//迁移来源
	private String loggerForUserId;//为何人登记Id
	private String loggerForUserName;//为何人登记Name
	/**
	 * Each getter returns its field directly and each setter overwrites it with no validation, so
	 * null or empty text passes straight through.
	 */
	public String getCiFlowId() {
		return ciFlowId;
	}
	public void setCiFlowId(String ciFlowId) {
		this.ciFlowId = ciFlowId;
	}
	public String getCiRsId() {
		return ciRsId;
	}
	public void setCiRsId(String ciRsId) {
		this.ciRsId = ciRsId;
	}
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public Integer getFlowType() {
		return flowType;
	}
	public void setFlowType(Integer flowType) {
		this.flowType = flowType;
	}
	public String getRegistryLocation() {
		return registryLocation;
	}
	public void setRegistryLocation(String registryLocation) {
		this.registryLocation = registryLocation;
	}
	public String getRegistryAddress() {
		return registryAddress;
	}
	public void setRegistryAddress(String registryAddress) {
		this.registryAddress = registryAddress;
	}
	public String getTmpAddress() {
		return tmpAddress;
	}
	public void setTmpAddress(String tmpAddress) {
		this.tmpAddress = tmpAddress;
	}
	public String getLiveType() {
		return liveType;
	}
	public void setLiveType(String liveType) {
		this.liveType = liveType;
	}
	public String getMoveInDate() {
		return moveInDate;
	}
	public void setMoveInDate(String moveInDate) {
		this.moveInDate = moveInDate;
	}
	public String getLiveDate() {
		return liveDate;
	}
	public void setLiveDate(String liveDate) {
		this.liveDate = liveDate;
	}
	public String getTmpLiveTime() {
		return tmpLiveTime;
	}
	public void setTmpLiveTime(String tmpLiveTime) {
		this.tmpLiveTime = tmpLiveTime;
	}
	public String getMoveOutDate() {
		return moveOutDate;
	}
	public void setMoveOutDate(String moveOutDate) {
		this.moveOutDate = moveOutDate;
	}
	public String getLeaveType() {
		return leaveType;
	}
	public void setLeaveType(String leaveType) {
		this.leaveType = leaveType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	/**
	 * Returns the boxed Long as stored; null means no registrant id was set.
	 */
	public Long getUpdateId() {
		return updateId;
	}
	public void setUpdateId(Long updateId) {
		this.updateId = updateId;
	}
	public String getTmpNo() {
		return tmpNo;
	}
	public void setTmpNo(String tmpNo) {
		this.tmpNo = tmpNo;
	}
	public String getLandlordName() {
		return landlordName;
	}
	public void setLandlordName(String landlordName) {
		this.landlordName = landlordName;
	}
	public String getResidentType() {
		return residentType;
	}
	public void setResidentType(String residentType) {
		this.residentType = residentType;
	}
	public String getHolderRelation() {
		return holderRelation;
	}
	public void setHolderRelation(String holderRelation) {
		this.holderRelation = holderRelation;
	}
	public String getIsWorkLicense() {
		return isWorkLicense;
	}
	public void setIsWorkLicense(String isWorkLicense) {
		this.isWorkLicense = isWorkLicense;
	}
	public String getIsEmployCard() {
		return isEmployCard;
	}
	public void setIsEmployCard(String isEmployCard) {
		this.isEmployCard = isEmployCard;
	}
	public String getIsEmployLicense() {
		return isEmployLicense;
	}
	public void setIsEmployLicense(String isEmployLicense) {
		this.isEmployLicense = isEmployLicense;
	}
	public String getServiceAddr() {
		return serviceAddr;
	}
	public void setServiceAddr(String serviceAddr) {
		this.serviceAddr = serviceAddr;
	}
	public String getContractStatus() {
		return contractStatus;
	}
	public void setContractStatus(String contractStatus) {
		this.contractStatus = contractStatus;
	}
	public String getStayAddr() {
		return stayAddr;
	}
	public void setStayAddr(String stayAddr) {
		this.stayAddr = stayAddr;
	}
	public String getResidentLocaType() {
		return residentLocaType;
	}
	public void setResidentLocaType(String residentLocaType) {
		this.residentLocaType = residentLocaType;
	}
	public String getResidPoliceName() {
		return residPoliceName;
	}
	public void setResidPoliceName(String residPoliceName) {
		this.residPoliceName = residPoliceName;
	}
	public String getResidPoliceIdent() {
		return residPoliceIdent;
	}
	public void setResidPoliceIdent(String residPoliceIdent) {
		this.residPoliceIdent = residPoliceIdent;
	}
	public String getWorkPoliceName() {
		return workPoliceName;
	}
	public void setWorkPoliceName(String workPoliceName) {
		this.workPoliceName = workPoliceName;
	}
	public String getWorkPoliceIdent() {
		return workPoliceIdent;
	}
	public void setWorkPoliceIdent(String workPoliceIdent) {
		this.workPoliceIdent = workPoliceIdent;
	}
	public String getLicenseDate() {
		return licenseDate;
	}
	public void setLicenseDate(String licenseDate) {
		this.licenseDate = licenseDate;
	}
	public String getMoveInCountry() {
		return moveInCountry;
	}
	public void setMoveInCountry(String moveInCountry) {
		this.moveInCountry = moveInCountry;
	}
	public String getMoveInCity() {
		return moveInCity;
	}
	public void setMoveInCity(String moveInCity) {
		this.moveInCity = moveInCity;
	}
	public String getMoveInAddr() {
		return moveInAddr;
	}
	public void setMoveInAddr(String moveInAddr) {
		this.moveInAddr = moveInAddr;
	}
	public String getFlowArea() {
		return flowArea;
	}
	public void setFlowArea(String flowArea) {
		this.flowArea = flowArea;
	}
	public String getPoliceStation() {
		return policeStation;
	}
	public void setPoliceStation(String policeStation) {
		this.policeStation = policeStation;
	}
	public String getOriginalParty() {
		return originalParty;
	}
	public void setOriginalParty(String originalParty) {
		this.originalParty = originalParty;
	}
	public String getLoggerForUserId() {
		return loggerForUserId;
	}
	public void setLoggerForUserId(String loggerForUserId) {
		this.loggerForUserId = loggerForUserId;
	}
	public String getLoggerForUserName() {
		return loggerForUserName;
	}
	public void setLoggerForUserName(String loggerForUserName) {
		this.loggerForUserName = loggerForUserName;
	}
	/**
	 * Static getter for the serialization constant; it belongs to the class, not to an instance,
	 * so it returns the same value for every object.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
