/*
 * Holds one user's name, org and position details, and the isNewEvent flag as plain strings.
 * UserDao and UserNewDao map it column by column, but only UserNewDao stores isNewEvent.
 */
package app.user.db;

/**
 * A freshly constructed instance has every field null, and that is what both DAOs' getUser methods
 * return when no row matches.
 */
public class UserInfo {

    /** 用户名 */
    private String userName;
    /** 网格编码 */
    private String orgCode;
    /** 网格名称 */
    private String orgName;
    /** 网格id */
    private String orgId;
    /** 岗位id */
    private String positionId;
    /** 岗位名称 */
    private String positionName;
    /** 人口网格编码 */
    private String rsOrgCode;
    /** 人口网格id*/
    private String rsOrgId;
    /** 人口网格名称 */
    private String rsOrgName;
    /** 是否存在新事件 */
    private String isNewEvent;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getRsOrgCode() {
        return rsOrgCode;
    }

    public void setRsOrgCode(String rsOrgCode) {
        this.rsOrgCode = rsOrgCode;
    }

    public String getRsOrgId() {
        return rsOrgId;
    }

    public void setRsOrgId(String rsOrgId) {
        this.rsOrgId = rsOrgId;
    }

    public String getRsOrgName() {
        return rsOrgName;
    }

    public void setRsOrgName(String rsOrgName) {
        this.rsOrgName = rsOrgName;
    }

    /**
     * The flag is kept as text, matching the text column in UserNewDao, and is not converted to a
     * boolean.
     */
    public String getIsNewEvent() {
        return isNewEvent;
    }

    public void setIsNewEvent(String isNewEvent) {
        this.isNewEvent = isNewEvent;
    }
}
