/*
 * Holds one risk entry as eighteen String properties with plain getters and setters. It has no
 * logic, checks or defaults, so every field is null until set. ToRisk groups these objects into
 * inserted, updated and deleted lists.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.om;

public class Risk {
    /**
     * Id-like fields such as corpRiskId and cbiId are plain text, with no format or uniqueness
     * check here.
     */
    private  String corpRiskId;
    private  String cbiId;
    private  String siteType;
    private  String status;
    private  String updateUser;
    /**
     * Dates are kept as text and never parsed, so their format is whatever the caller stores.
     */
    private  String updateDate;
    private  String createUser;
    private  String createDate;
    private  String riskLevel;
    private  String hazardType;
    private  String dangerousName;
    /**
     * Counts such as dangerousNum and directTouchNum are also text, so no numeric range applies
     * and a value with non-digits is accepted as is.
     */
    private  String dangerousNum;
    private  String directTouchNum;
    private  String mayCause;
    private  String controlMeasures;
    private  String monitorPerson;
    /**
     * monitorPhone, like every other field, is stored without any format check.
     */
    private  String monitorPhone;
    private  String monitorDept;

    /**
     * Each getter returns the stored reference, which is null for any field that was never set.
     */
    public String getCorpRiskId() {
        return corpRiskId;
    }

    /**
     * Each setter accepts null and simply overwrites the previous value, with no validation.
     */
    public void setCorpRiskId(String corpRiskId) {
        this.corpRiskId = corpRiskId;
    }

    public String getCbiId() {
        return cbiId;
    }

    public void setCbiId(String cbiId) {
        this.cbiId = cbiId;
    }

    public String getSiteType() {
        return siteType;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getHazardType() {
        return hazardType;
    }

    public void setHazardType(String hazardType) {
        this.hazardType = hazardType;
    }

    public String getDangerousName() {
        return dangerousName;
    }

    public void setDangerousName(String dangerousName) {
        this.dangerousName = dangerousName;
    }

    public String getDangerousNum() {
        return dangerousNum;
    }

    public void setDangerousNum(String dangerousNum) {
        this.dangerousNum = dangerousNum;
    }

    public String getDirectTouchNum() {
        return directTouchNum;
    }

    public void setDirectTouchNum(String directTouchNum) {
        this.directTouchNum = directTouchNum;
    }

    public String getMayCause() {
        return mayCause;
    }

    public void setMayCause(String mayCause) {
        this.mayCause = mayCause;
    }

    public String getControlMeasures() {
        return controlMeasures;
    }

    public void setControlMeasures(String controlMeasures) {
        this.controlMeasures = controlMeasures;
    }

    public String getMonitorPerson() {
        return monitorPerson;
    }

    public void setMonitorPerson(String monitorPerson) {
        this.monitorPerson = monitorPerson;
    }

    public String getMonitorPhone() {
        return monitorPhone;
    }

    public void setMonitorPhone(String monitorPhone) {
        this.monitorPhone = monitorPhone;
    }

    public String getMonitorDept() {
        return monitorDept;
    }

    public void setMonitorDept(String monitorDept) {
        this.monitorDept = monitorDept;
    }
}
