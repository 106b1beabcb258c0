/*
 * Bundles the data of one detail response: an organisation-name holder, a related-record bean,
 * lists of replies, attachments and transfer history, a GwlzEntity flow record and three loose
 * strings. Every member is a string, string array, list or nested bean. Its getter and setter
 * store and return references unchanged, with no validation or derived values. Only flowIns starts
 * non-null; the other references stay null until set. The five nested types are inner (non-static)
 * classes, so code creates them through an outer instance, such as resp.new Replay().
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseEntity;
import cn.welravia.wisdom.base.entity.BaseResp;

import java.util.List;

/**
 * 公文流转-查看公文详情-最新版
 */
public class GwlzNewDetailResp extends BaseResp {

    /**
     * Stream version id for Java serialization of the outer response; none of the nested classes
     * declares one of its own.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This UserInfo is the nested class declared below, a different type from the
     * DocumentEntity.UserInfo used by GwlzDetailResp.
     */
    private UserInfo userInfo;
    /**
     * The explicit null is the same as the default for object fields, and no constructor is
     * declared to fill them. Callers must null-check this bean and the three lists below before
     * use.
     */
    private RelaDocBean relaDocBean = null;
    private List<Replay> replayList = null;
    private List<Attachment> attachmentList = null;
    private List<TransHis> transHisList = null;
    /**
     * Initialized when each response object is constructed, so every response gets its own
     * GwlzEntity. getFlowIns stays non-null unless setFlowIns is later called with null.
     */
    private GwlzEntity flowIns = new GwlzEntity();            //流转基本信息数据对象
    
    /**
     * Because this upper-case name starts with two capitals, JavaBeans rules leave it as is, so
     * the bean property is PLATFORM_SWITCH.
     */
    private String PLATFORM_SWITCH;
    /**
     * replayPage and domain are not used anywhere inside this class; they are carried with the
     * response exactly as set.
     */
    private String replayPage;
    private String domain;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public RelaDocBean getRelaDocBean() {
        return relaDocBean;
    }

    public void setRelaDocBean(RelaDocBean relaDocBean) {
        this.relaDocBean = relaDocBean;
    }

    /**
     * Returns the stored list or null; no empty list is substituted when the field is unset.
     */
    public List<Replay> getReplayList() {
        return replayList;
    }

    public void setReplayList(List<Replay> replayList) {
        this.replayList = replayList;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public List<TransHis> getTransHisList() {
        return transHisList;
    }

    public void setTransHisList(List<TransHis> transHisList) {
        this.transHisList = transHisList;
    }

    /**
     * Returns the same GwlzEntity instance on every call, so changes made through it alter this
     * response's flow data.
     */
    public GwlzEntity getFlowIns() {
        return flowIns;
    }

    /**
     * Replaces the initial GwlzEntity outright; passing null removes the non-null value the field
     * initializer gave.
     */
    public void setFlowIns(GwlzEntity flowIns) {
        this.flowIns = flowIns;
    }

    public String getPLATFORM_SWITCH() {
        return PLATFORM_SWITCH;
    }

    /**
     * The parameter's lower-case first letter makes it differ from the field name, so the
     * assignment reaches the field without a this qualifier. Naming the parameter PLATFORM_SWITCH
     * would make it assign to itself and leave the field unchanged.
     */
    public void setPLATFORM_SWITCH(String pLATFORM_SWITCH) {
        PLATFORM_SWITCH = pLATFORM_SWITCH;
    }

    public String getReplayPage() {
        return replayPage;
    }

    public void setReplayPage(String replayPage) {
        this.replayPage = replayPage;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Inner class that adds only an organisation name to BaseResp. orgName has package access, so
     * code in this package can read it directly as well as through the getter.
     */
    public class UserInfo extends BaseResp {
        String orgName;

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }
    }

    /**
     * Inner class of twenty independent string fields, each with one getter and one setter. Pairs
     * such as anaTime and anaTimeStr, or logTime and logTimeStr, are set separately, so setting
     * one leaves the other as it was.
     */
    public class RelaDocBean extends BaseResp {
        private String reportId;
        private String reportContent;
        private String caseAnaId;
        private String curState;
        private String nextDealOpinion;
        private String anaTimeStr;
        private String anaTime;
        private String gridName;
        private String customLogId;
        private String appoint;
        private String relaPerson;
        private String matterReason;
        private String commitSituation;
        private String logTimeStr;
        private String logTime;
        private String userId;
        private String title;
        private String noticeContent;
        private String noticeId;
        /**
         * Dates in this bean are plain strings, so no parsing or format check happens here, and
         * comparing two of them compares text rather than time.
         */
        private String createDate;

        public String getReportId() {
            return reportId;
        }

        public void setReportId(String reportId) {
            this.reportId = reportId;
        }

        public String getReportContent() {
            return reportContent;
        }

        public void setReportContent(String reportContent) {
            this.reportContent = reportContent;
        }

        public String getCaseAnaId() {
            return caseAnaId;
        }

        public void setCaseAnaId(String caseAnaId) {
            this.caseAnaId = caseAnaId;
        }

        public String getCurState() {
            return curState;
        }

        public void setCurState(String curState) {
            this.curState = curState;
        }

        public String getNextDealOpinion() {
            return nextDealOpinion;
        }

        public void setNextDealOpinion(String nextDealOpinion) {
            this.nextDealOpinion = nextDealOpinion;
        }

        public String getAnaTimeStr() {
            return anaTimeStr;
        }

        public void setAnaTimeStr(String anaTimeStr) {
            this.anaTimeStr = anaTimeStr;
        }

        public String getAnaTime() {
            return anaTime;
        }

        public void setAnaTime(String anaTime) {
            this.anaTime = anaTime;
        }

        public String getGridName() {
            return gridName;
        }

        public void setGridName(String gridName) {
            this.gridName = gridName;
        }

        public String getCustomLogId() {
            return customLogId;
        }

        public void setCustomLogId(String customLogId) {
            this.customLogId = customLogId;
        }

        public String getAppoint() {
            return appoint;
        }

        public void setAppoint(String appoint) {
            this.appoint = appoint;
        }

        public String getRelaPerson() {
            return relaPerson;
        }

        public void setRelaPerson(String relaPerson) {
            this.relaPerson = relaPerson;
        }

        public String getMatterReason() {
            return matterReason;
        }

        public void setMatterReason(String matterReason) {
            this.matterReason = matterReason;
        }

        public String getCommitSituation() {
            return commitSituation;
        }

        public void setCommitSituation(String commitSituation) {
            this.commitSituation = commitSituation;
        }

        public String getLogTimeStr() {
            return logTimeStr;
        }

        public void setLogTimeStr(String logTimeStr) {
            this.logTimeStr = logTimeStr;
        }

        public String getLogTime() {
            return logTime;
        }

        public void setLogTime(String logTime) {
            this.logTime = logTime;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        public void setNoticeContent(String noticeContent) {
            this.noticeContent = noticeContent;
        }

        public String getNoticeId() {
            return noticeId;
        }

        public void setNoticeId(String noticeId) {
            this.noticeId = noticeId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }

    /**
     * Unlike UserInfo and RelaDocBean, which extend BaseResp, the three row classes extend
     * BaseEntity. As an inner class, each Replay keeps a reference to the outer response it was
     * created through. replayDate and replayDateStr are filled independently, and staffName is not
     * derived from replayUser.
     */
    public class Replay extends BaseEntity {
        private String replayId;
        private String replayContent;
        private String replayUser;
        private String replayDate;
        private String staffName;
        private String replayDateStr;

        public String getStaffName() {
            return staffName;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }

        public String getReplayDateStr() {
            return replayDateStr;
        }

        public void setReplayDateStr(String replayDateStr) {
            this.replayDateStr = replayDateStr;
        }

        public String getReplayId() {
            return replayId;
        }

        public void setReplayId(String replayId) {
            this.replayId = replayId;
        }

        public String getReplayContent() {
            return replayContent;
        }

        public void setReplayContent(String replayContent) {
            this.replayContent = replayContent;
        }

        public String getReplayUser() {
            return replayUser;
        }

        public void setReplayUser(String replayUser) {
            this.replayUser = replayUser;
        }

        public String getReplayDate() {
            return replayDate;
        }

        public void setReplayDate(String replayDate) {
            this.replayDate = replayDate;
        }

    }

    /**
     * One attachment row. filePath, fileName and fileType are stored as given, with no joining or
     * checking here.
     */
    public class Attachment extends BaseEntity {
        private String attachId;
        private String fileName;
        private String filePath;
        private String fileType;
        private String userId;
        private String createDate;
        private String staffName;
        /**
         * createDateStr is not computed from createDate; setting one leaves the other unchanged.
         */
        private String createDateStr;

        public String getStaffName() {
            return staffName;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }

        public String getCreateDateStr() {
            return createDateStr;
        }

        public void setCreateDateStr(String createDateStr) {
            this.createDateStr = createDateStr;
        }

        public String getAttachId() {
            return attachId;
        }

        public void setAttachId(String attachId) {
            this.attachId = attachId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

    }

    /**
     * One transfer-history row holding flow ids, document fields, staff, state and dates. Most of
     * these are plain strings; the exceptions are two string arrays.
     */
    public class TransHis extends BaseEntity {
        private String insFlowId;
        private String relaDocId;
        private String docTypeId;
        private String docTitle;
        private String docType;
        private String docLevel;
        /**
         * docLevelLabel is stored beside docLevel rather than looked up from it, so the two can
         * disagree if they are set separately.
         */
        private String docLevelLabel;
        private String exeStaffId;
        private String exeStaffName;
        private String inputGroupId;
        private String parentInsFlowKeyId;
        private String serialNbr;
        private String taskType;
        private String state;
        private String stateDate;
        private String createdDate;
        /**
         * These name-list fields and transLogList are single strings, not collections, so any
         * separators inside them are kept exactly as given.
         */
        private String todoStaffNameList;
        private String doneStaffNameList;
        private String transLogList;
        private String sendStaff;
        private String sendStaffName;
        private String sendStaffOrgName;
        /**
         * stateDateStr and createdDateStr are set on their own; nothing derives them from
         * stateDate and createdDate.
         */
        private String stateDateStr;
        private String createdDateStr;
        private String dataSources;
        /**
         * The array fields and the String fields groupList and staffList are stored separately, so
         * setting one form does not fill the other.
         */
        private String[] groupListStr;
        private String[] staffListStr;
        private String groupList;
        private String staffList;

        /**
         * Returns the single-string form, which is not built from groupListStr.
         */
        public String getGroupList() {
            return groupList;
        }

        public void setGroupList(String groupList) {
            this.groupList = groupList;
        }

        /**
         * As with getGroupList, this value is independent of staffListStr.
         */
        public String getStaffList() {
            return staffList;
        }

        public void setStaffList(String staffList) {
            this.staffList = staffList;
        }

        public String getTransLogList() {
            return transLogList;
        }

        public void setTransLogList(String transLogList) {
            this.transLogList = transLogList;
        }

        public String getTodoStaffNameList() {
            return todoStaffNameList;
        }

        public void setTodoStaffNameList(String todoStaffNameList) {
            this.todoStaffNameList = todoStaffNameList;
        }

        public String getDoneStaffNameList() {
            return doneStaffNameList;
        }

        public void setDoneStaffNameList(String doneStaffNameList) {
            this.doneStaffNameList = doneStaffNameList;
        }

        public String getExeStaffName() {
            return exeStaffName;
        }

        public void setExeStaffName(String exeStaffName) {
            this.exeStaffName = exeStaffName;
        }

        public String getDocType() {
            return docType;
        }

        public void setDocType(String docType) {
            this.docType = docType;
        }

        public String getDocLevelLabel() {
            return docLevelLabel;
        }

        public void setDocLevelLabel(String docLevelLabel) {
            this.docLevelLabel = docLevelLabel;
        }

        public String getSendStaffName() {
            return sendStaffName;
        }

        public void setSendStaffName(String sendStaffName) {
            this.sendStaffName = sendStaffName;
        }

        public String getSendStaffOrgName() {
            return sendStaffOrgName;
        }

        public void setSendStaffOrgName(String sendStaffOrgName) {
            this.sendStaffOrgName = sendStaffOrgName;
        }

        public String getStateDateStr() {
            return stateDateStr;
        }

        public void setStateDateStr(String stateDateStr) {
            this.stateDateStr = stateDateStr;
        }

        public String getCreatedDateStr() {
            return createdDateStr;
        }

        public void setCreatedDateStr(String createdDateStr) {
            this.createdDateStr = createdDateStr;
        }

        public String getDataSources() {
            return dataSources;
        }

        public void setDataSources(String dataSources) {
            this.dataSources = dataSources;
        }

        public String getSendStaff() {
            return sendStaff;
        }

        public void setSendStaff(String sendStaff) {
            this.sendStaff = sendStaff;
        }

        public String getTaskType() {
            return taskType;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        public String getInsFlowId() {
            return insFlowId;
        }

        public void setInsFlowId(String insFlowId) {
            this.insFlowId = insFlowId;
        }

        public String getDocTypeId() {
            return docTypeId;
        }

        public void setDocTypeId(String docTypeId) {
            this.docTypeId = docTypeId;
        }

        public String getDocTitle() {
            return docTitle;
        }

        public void setDocTitle(String docTitle) {
            this.docTitle = docTitle;
        }

        public String getRelaDocId() {
            return relaDocId;
        }

        public void setRelaDocId(String relaDocId) {
            this.relaDocId = relaDocId;
        }

        public String getDocLevel() {
            return docLevel;
        }

        public void setDocLevel(String docLevel) {
            this.docLevel = docLevel;
        }

        public String getExeStaffId() {
            return exeStaffId;
        }

        public void setExeStaffId(String exeStaffId) {
            this.exeStaffId = exeStaffId;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getInputGroupId() {
            return inputGroupId;
        }

        public void setInputGroupId(String inputGroupId) {
            this.inputGroupId = inputGroupId;
        }

        public String getParentInsFlowKeyId() {
            return parentInsFlowKeyId;
        }

        public void setParentInsFlowKeyId(String parentInsFlowKeyId) {
            this.parentInsFlowKeyId = parentInsFlowKeyId;
        }

        public String getSerialNbr() {
            return serialNbr;
        }

        public void setSerialNbr(String serialNbr) {
            this.serialNbr = serialNbr;
        }

        public String getStateDate() {
            return stateDate;
        }

        public void setStateDate(String stateDate) {
            this.stateDate = stateDate;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        /**
         * Returns the stored array itself, not a copy, so element writes by a caller change this
         * object's contents.
         */
        public String[] getGroupListStr() {
            return groupListStr;
        }

        /**
         * Keeps the caller's array reference, so later writes to that array show through
         * getGroupListStr. A null argument is stored and read back as null.
         */
        public void setGroupListStr(String[] groupListStr) {
            this.groupListStr = groupListStr;
        }

        /**
         * Same as getGroupListStr: the stored array is returned as is.
         */
        public String[] getStaffListStr() {
            return staffListStr;
        }

        /**
         * Same as setGroupListStr: the reference is kept without copying.
         */
        public void setStaffListStr(String[] staffListStr) {
            this.staffListStr = staffListStr;
        }

    }

}
