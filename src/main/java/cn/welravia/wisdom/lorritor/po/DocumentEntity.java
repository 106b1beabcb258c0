/*
 * Models one circulated document as a tree of mutable beans. The outer DocumentEntity holds the
 * notice content, the processing flow, the send records, the attachments and the replies, and
 * every nested type is a non-static inner class extending BaseEntity. Of the outer fields, only
 * relaDocBean and flowIns are created at construction, so their getters return a usable object on
 * a fresh instance. The three list fields and id stay null until a setter fills them. Nothing here
 * validates, parses or copies values: dates, levels, states and coordinates are plain strings in
 * whatever form the caller supplies.
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseEntity;

import java.util.List;

/**
 * 文件模型
 *
 */
public class DocumentEntity extends BaseEntity {

    /**
     * Explicit serialization version. Java serialization compares this value when reading a stream
     * and rejects a stream written with a different value. The same rule applies to the identical
     * constants in each inner class, so change one only when old serialized forms must stop
     * loading.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Created at construction, so getRelaDocBean().setX(...) works on a new entity without a null
     * check. The initializer can build an inner instance because it runs inside the outer
     * instance, which becomes the new bean's enclosing object.
     */
    private RelaDocBean relaDocBean = new RelaDocBean();// 通知内容
    /**
     * Null until setTransHisList is called; no empty-list default is supplied, so readers must
     * handle null as well as an empty list.
     */
    private List<TransHisList> transHisList; // 发送记录列表
    /**
     * Follows the same null-until-set rule as the send records.
     */
    private List<Attachment> attachmentList;// 附件列表
    /**
     * Built eagerly like relaDocBean, but its own oaDocTransLogList is still null until set, so
     * getFlowIns().getOaDocTransLogList() can return null on a fresh entity.
     */
    private FlowIns flowIns = new FlowIns();// 处理流程

    /**
     * Typed to ReplyEntity, not ReplyObj, so the reply id, raw reply date and reply user id that
     * ReplyObj carries have no slot in this list.
     */
    private List<ReplyEntity> replayList;// 回复列表

    /** 公文流转标识，尚未流转时为空 */
    private String id;

    /**
     * Returns null on a fresh entity, because neither an initializer nor a constructor assigns the
     * field.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    /**
     * Returns the stored list reference itself, not a copy, so adding or removing items through it
     * changes this entity for every holder.
     */
    public List<DocumentEntity.ReplyEntity> getReplayList() {
        return replayList;
    }

    /**
     * Keeps the caller's reference as is, so the list stays shared with the caller. Passing null
     * clears the replies.
     */
    public void setReplayList(List<DocumentEntity.ReplyEntity> replayList) {
        this.replayList = replayList;
    }


    /**
     * On a fresh entity this returns the eager default; it returns null only after
     * setRelaDocBean(null).
     */
    public RelaDocBean getRelaDocBean() {
        return relaDocBean;
    }

    /**
     * Replaces the eager default. The new bean may have been created inside a different
     * DocumentEntity, because an inner instance keeps the enclosing object it was constructed in,
     * not the one it is later assigned to.
     */
    public void setRelaDocBean(RelaDocBean relaDocBean) {
        this.relaDocBean = relaDocBean;
    }

    public List<TransHisList> getTransHisList() {
        return transHisList;
    }

    public void setTransHisList(List<TransHisList> transHisList) {
        this.transHisList = transHisList;
    }

    /**
     * Like the other list getters, this hands back the stored list directly, so appending an
     * attachment through it needs no setter call.
     */
    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public FlowIns getFlowIns() {
        return flowIns;
    }

    /**
     * As with setRelaDocBean, passing null replaces the eager default, and later getFlowIns()
     * calls then return null.
     */
    public void setFlowIns(FlowIns flowIns) {
        this.flowIns = flowIns;
    }


    /**
     * 回复列表
     *
     */
    public class ReplyEntity extends BaseEntity {

        private static final long serialVersionUID = 1L;
        private String replayContent;
        private String staffName;
        /**
         * The reply time is kept as preformatted text. Nothing parses it, so its format and any
         * sort order depend on whoever fills it.
         */
        private String replayDateStr;


        public String getReplayContent() {
            return replayContent;
        }

        public void setReplayContent(String replayContent) {
            this.replayContent = replayContent;
        }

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
    }

    /**
     * 发送记录
     */
    public class TransHisList extends BaseEntity {

        private static final long serialVersionUID = 1L;
        /**
         * Stored as text, not as a date type, so comparing two records by this value compares
         * strings, not instants.
         */
        private String createdDateStr;// 发送时间
        private String sendStaffOrgName;// 发送单位
        /**
         * A single string rather than a List. Several recipients, if present, must be packed into
         * one value by the producer; nothing here splits or counts them.
         */
        private String staffList;// 被发人
        private String relaDocId;
        /**
         * Opaque string. Nothing checks that it matches the insFlowId of any other record or of
         * FlowIns.
         */
        private String parentInsFlowKeyId;
        private String docTitle;// 标题
        private String docLevel;
        /**
         * Set independently of docLevel; nothing keeps the label in step with the code, so
         * updating one leaves the other stale.
         */
        private String docLevelLabel;
        private String docTypeId;
        private String exeStaffName;// 执行人
        private String sendStaffName;// 发送人
        private String inputGroupId;
        /**
         * Like staffList, this is one string, not a collection, and no separator is defined here.
         */
        private String groupList;
        private String todoStaffNameList;
        private String doneStaffNameList;
        private String serialNbr;
        private String stateDateStr;
        /**
         * The same field name also appears in FlowIns. The two classes share no type beyond
         * BaseEntity, so values must be copied field by field between them.
         */
        private String insFlowId;
        /**
         * Plain string with no enumeration, and the accepted values are decided outside this
         * class. stateDateStr is likewise not updated when this changes.
         */
        private String state;
        private String exeStaffId;

        public String getInsFlowId() {
            return insFlowId;
        }

        public void setInsFlowId(String insFlowId) {
            this.insFlowId = insFlowId;
        }

        public String getCreatedDateStr() {
            return createdDateStr;
        }

        public void setCreatedDateStr(String createdDateStr) {
            this.createdDateStr = createdDateStr;
        }

        public String getDocLevelLabel() {
            return docLevelLabel;
        }

        public void setDocLevelLabel(String docLevelLabel) {
            this.docLevelLabel = docLevelLabel;
        }

        public String getDocTitle() {
            return docTitle;
        }

        public void setDocTitle(String docTitle) {
            this.docTitle = docTitle;
        }

        public String getSendStaffOrgName() {
            return sendStaffOrgName;
        }

        public void setSendStaffOrgName(String sendStaffOrgName) {
            this.sendStaffOrgName = sendStaffOrgName;
        }

        public String getStaffList() {
            return staffList;
        }

        public void setStaffList(String staffList) {
            this.staffList = staffList;
        }

        public String getExeStaffName() {
            return exeStaffName;
        }

        public void setExeStaffName(String exeStaffName) {
            this.exeStaffName = exeStaffName;
        }

        public String getRelaDocId() {
            return relaDocId;
        }

        public void setRelaDocId(String relaDocId) {
            this.relaDocId = relaDocId;
        }

        public String getSerialNbr() {
            return serialNbr;
        }

        public void setSerialNbr(String serialNbr) {
            this.serialNbr = serialNbr;
        }

        public String getParentInsFlowKeyId() {
            return parentInsFlowKeyId;
        }

        public void setParentInsFlowKeyId(String parentInsFlowKeyId) {
            this.parentInsFlowKeyId = parentInsFlowKeyId;
        }

        public String getInputGroupId() {
            return inputGroupId;
        }

        public void setInputGroupId(String inputGroupId) {
            this.inputGroupId = inputGroupId;
        }

        public String getDocLevel() {
            return docLevel;
        }

        public void setDocLevel(String docLevel) {
            this.docLevel = docLevel;
        }

        public String getDocTypeId() {
            return docTypeId;
        }

        public void setDocTypeId(String docTypeId) {
            this.docTypeId = docTypeId;
        }

        public String getGroupList() {
            return groupList;
        }

        public void setGroupList(String groupList) {
            this.groupList = groupList;
        }

        public String getTodoStaffNameList() {
            return todoStaffNameList;
        }

        public void setTodoStaffNameList(String todoStaffNameList) {
            this.todoStaffNameList = todoStaffNameList;
        }

        public String getSendStaffName() {
            return sendStaffName;
        }

        public void setSendStaffName(String sendStaffName) {
            this.sendStaffName = sendStaffName;
        }


        public String getDoneStaffNameList() {
            return doneStaffNameList;
        }

        public void setDoneStaffNameList(String doneStaffNameList) {
            this.doneStaffNameList = doneStaffNameList;
        }

        public String getStateDateStr() {
            return stateDateStr;
        }

        public void setStateDateStr(String stateDateStr) {
            this.stateDateStr = stateDateStr;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getExeStaffId() {
            return exeStaffId;
        }

        public void setExeStaffId(String exeStaffId) {
            this.exeStaffId = exeStaffId;
        }
    }

    /**
     * 通知内容
     *
     */
    public class RelaDocBean extends BaseEntity {
        private static final long serialVersionUID = 1L;
        private String relaPerson;// 报事人
        /**
         * Another relaDocId also lives in TransHisList; nothing links the two values or the outer
         * id.
         */
        private String relaDocId;// 主键
        /**
         * Both time fields here are text; logTimeStr and anaTimeStr are set separately, with no
         * ordering check between them.
         */
        private String logTimeStr;// 接报时间
        private String matterReason;// 事件上报原因
        private String anaTimeStr;// 分析时间
        private String appoint;// 指派人
        private String commitSituation;// 上报详情
        private String gridName;// 上报网格名称
        /**
         * Free-form state string, independent of the state fields in TransHisList and FlowIns.
         */
        private String curState;// 当前状态
        private String doc_title;// 标题
        private String nextDealOpinion;// 指挥中心评价
        private String content;// 批复意见

        public String getLogTimeStr() {
            return logTimeStr;
        }

        public void setLogTimeStr(String logTimeStr) {
            this.logTimeStr = logTimeStr;
        }

        public String getAnaTimeStr() {
            return anaTimeStr;
        }

        public void setAnaTimeStr(String anaTimeStr) {
            this.anaTimeStr = anaTimeStr;
        }

        public String getCommitSituation() {
            return commitSituation;
        }

        public void setCommitSituation(String commitSituation) {
            this.commitSituation = commitSituation;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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

        public String getGridName() {
            return gridName;
        }

        public void setGridName(String gridName) {
            this.gridName = gridName;
        }

        public String getAppoint() {
            return appoint;
        }

        public void setAppoint(String appoint) {
            this.appoint = appoint;
        }

        /**
         * The underscore is kept in the accessor names, so JavaBeans introspection exposes the
         * property as doc_title. This differs from docTitle in TransHisList and FlowIns, and any
         * mapper keyed by property name must use that spelling.
         */
        public String getDoc_title() {
            return doc_title;
        }

        public void setDoc_title(String doc_title) {
            this.doc_title = doc_title;
        }

        public String getRelaDocId() {
            return relaDocId;
        }

        public void setRelaDocId(String relaDocId) {
            this.relaDocId = relaDocId;
        }

        public String getMatterReason() {
            return matterReason;
        }

        public void setMatterReason(String matterReason) {
            this.matterReason = matterReason;
        }

        public String getRelaPerson() {
            return relaPerson;
        }

        public void setRelaPerson(String relaPerson) {
            this.relaPerson = relaPerson;
        }
    }

    /**
     * A user and organization profile nested in the document model. Like the other inner types, it
     * needs an enclosing DocumentEntity, so outside code creates one as doc.new UserInfo(). A
     * reflective constructor call must likewise pass that enclosing instance.
     */
    public class UserInfo extends BaseEntity {
        private static final long serialVersionUID = 1L;

        private String orgId;// 组织ID
        private String partyId;// 客户ID
        private String orgCode;
        /**
         * Kept as a String, not a boolean. With the getter named getIsLeaf, the bean property is
         * isLeaf, and the value's form is whatever the producer writes.
         */
        private String isLeaf;
        private String userId;// 用户ID
        private String userName;// 用户名字
        private String orgName;// 组织名字
        private String partyName;
        /**
         * Latitude and longitude are held as text with no numeric or range check, so parsing and
         * validation fall to the reader.
         */
        private String orgLatitude;
        private String orgLongitude;


        public String getPartyName() {
            return partyName;
        }

        public void setPartyName(String partyName) {
            this.partyName = partyName;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getPartyId() {
            return partyId;
        }

        public void setPartyId(String partyId) {
            this.partyId = partyId;
        }

        public String getOrgCode() {
            return orgCode;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }

        public String getIsLeaf() {
            return isLeaf;
        }

        public void setIsLeaf(String isLeaf) {
            this.isLeaf = isLeaf;
        }

        public String getOrgLatitude() {
            return orgLatitude;
        }

        public void setOrgLatitude(String orgLatitude) {
            this.orgLatitude = orgLatitude;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getOrgLongitude() {
            return orgLongitude;
        }

        public void setOrgLongitude(String orgLongitude) {
            this.orgLongitude = orgLongitude;
        }
    }

    /**
     * 回复对象
     *
     */
    public class ReplyObj extends BaseEntity {
        private static final long serialVersionUID = 1L;

        private String replayContent;// 回复内容
        private String staffName;// 回复人名字
        private String replayId;// 回复ID
        /**
         * replayDate and replayDateStr are two unrelated fields with no derivation between them;
         * setting one leaves the other unchanged.
         */
        private String replayDate;// 回复时间
        private String replayDateStr;// 回复时间
        /**
         * Holds the replying user's identifier, while staffName holds the display name; nothing
         * checks that they describe the same person.
         */
        private String replayUser;// 回复人ID

        public String getReplayDate() {
            return replayDate;
        }

        public void setReplayDate(String replayDate) {
            this.replayDate = replayDate;
        }

        public String getReplayContent() {
            return replayContent;
        }

        public void setReplayContent(String replayContent) {
            this.replayContent = replayContent;
        }

        public String getReplayId() {
            return replayId;
        }

        public void setReplayId(String replayId) {
            this.replayId = replayId;
        }

        public String getReplayDateStr() {
            return replayDateStr;
        }

        public void setReplayDateStr(String replayDateStr) {
            this.replayDateStr = replayDateStr;
        }

        public String getReplayUser() {
            return replayUser;
        }

        public void setReplayUser(String replayUser) {
            this.replayUser = replayUser;
        }

        public String getStaffName() {
            return staffName;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }
    }

    /**
     * 操作记录
     *
     */
    public class OaDocTransLogEntity extends BaseEntity {
        private static final long serialVersionUID = 1L;
        private String senderName;
        /**
         * One string for all receivers, mirroring staffList in TransHisList; no separator is
         * defined here.
         */
        private String receiverList;
        /**
         * Kept as text, so ordering log entries by it is a string comparison.
         */
        private String actionTime;

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getReceiverList() {
            return receiverList;
        }

        public void setReceiverList(String receiverList) {
            this.receiverList = receiverList;
        }

        public String getActionTime() {
            return actionTime;
        }

        public void setActionTime(String actionTime) {
            this.actionTime = actionTime;
        }
    }

    /**
     * 处理流程
     */
    public class FlowIns extends BaseEntity {

        private static final long serialVersionUID = 1L;
        private String stateDateStr;// 接收时间
        private String serialNbr;// 流水号
        private String docLevel;// 公文级别代码
        private String docLevelLabel;// 公文级别
        private String inputGroupId;
        private String docTitle;// 标题
        /**
         * staffNames and staffIds are separate strings, and nothing keeps their counts or order
         * aligned. A name at one position need not match the id at the same position.
         */
        private String staffNames;// 被发人
        private String insFlowId;
        private String docTypeId;
        private String docTypeName;// 公文类型名称
        private String groupIds;
        /**
         * Paired with groupIds in the same loose way as the staff fields; neither is derived from
         * the other.
         */
        private String groupNames;// 部门名字
        private String state;
        /**
         * A display label kept beside state with no mapping between them, so callers must set
         * both.
         */
        private String stateLabel;// 发送状态
        private String sendStaffName;// 发送人
        /**
         * The pending and completed name lists are independent strings; finishing a task here does
         * not move a name from one to the other.
         */
        private String todoStaffNameList;//代办人
        private String doneStaffNameList;//已办人
        private String parentInsFlowKeyId;
        private String staffIds;

        private String sendStaffOrgName;
        /**
         * Null until setOaDocTransLogList is called, even though FlowIns itself is created
         * eagerly. The getter returns the stored list directly.
         */
        private List<DocumentEntity.OaDocTransLogEntity> oaDocTransLogList;// 转发记录view
        public String getDocTypeId() {
            return docTypeId;
        }

        public void setDocTypeId(String docTypeId) {
            this.docTypeId = docTypeId;
        }

        public String getSendStaffOrgName() {
            return sendStaffOrgName;
        }

        public void setSendStaffOrgName(String sendStaffOrgName) {
            this.sendStaffOrgName = sendStaffOrgName;
        }

        public List<DocumentEntity.OaDocTransLogEntity> getOaDocTransLogList() {
            return oaDocTransLogList;
        }

        public void setOaDocTransLogList(List<DocumentEntity.OaDocTransLogEntity> oaDocTransLogList) {
            this.oaDocTransLogList = oaDocTransLogList;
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

        public String getSerialNbr() {
            return serialNbr;
        }

        public void setSerialNbr(String serialNbr) {
            this.serialNbr = serialNbr;
        }

        public String getDocLevel() {
            return docLevel;
        }

        public void setDocLevel(String docLevel) {
            this.docLevel = docLevel;
        }

        public String getStateDateStr() {
            return stateDateStr;
        }

        public void setStateDateStr(String stateDateStr) {
            this.stateDateStr = stateDateStr;
        }

        public String getStaffNames() {
            return staffNames;
        }

        public void setStaffNames(String staffNames) {
            this.staffNames = staffNames;
        }

        public String getInsFlowId() {
            return insFlowId;
        }

        public void setInsFlowId(String insFlowId) {
            this.insFlowId = insFlowId;
        }

        public String getDocTypeName() {
            return docTypeName;
        }

        public void setDocTypeName(String docTypeName) {
            this.docTypeName = docTypeName;
        }

        public String getGroupNames() {
            return groupNames;
        }

        public void setGroupNames(String groupNames) {
            this.groupNames = groupNames;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getSendStaffName() {
            return sendStaffName;
        }

        public void setSendStaffName(String sendStaffName) {
            this.sendStaffName = sendStaffName;
        }

        public String getStateLabel() {
            return stateLabel;
        }

        public void setStateLabel(String stateLabel) {
            this.stateLabel = stateLabel;
        }

        public String getGroupIds() {
            return groupIds;
        }

        public void setGroupIds(String groupIds) {
            this.groupIds = groupIds;
        }

        public String getDocLevelLabel() {
            return docLevelLabel;
        }

        public void setDocLevelLabel(String docLevelLabel) {
            this.docLevelLabel = docLevelLabel;
        }

        public String getInputGroupId() {
            return inputGroupId;
        }

        public void setInputGroupId(String inputGroupId) {
            this.inputGroupId = inputGroupId;
        }

        public String getDocTitle() {
            return docTitle;
        }

        public void setDocTitle(String docTitle) {
            this.docTitle = docTitle;
        }

        public String getParentInsFlowKeyId() {
            return parentInsFlowKeyId;
        }

        public void setParentInsFlowKeyId(String parentInsFlowKeyId) {
            this.parentInsFlowKeyId = parentInsFlowKeyId;
        }

        public String getStaffIds() {
            return staffIds;
        }

        public void setStaffIds(String staffIds) {
            this.staffIds = staffIds;
        }
    }

    /**
     * 附件对象
     *
     */
    public class Attachment extends BaseEntity {
        private static final long serialVersionUID = 1L;

        /**
         * createDate and createDateStr are set separately; neither is formatted from the other.
         */
        private String createDate;// 创建时间
        private String fileName;// 文件名字
        private String userId;// 用户ID
        private String createDateStr;// 创建时间
        private String staffName;// 用户名字
        /**
         * The path is stored exactly as given; nothing here resolves, normalizes or checks it
         * against fileName.
         */
        private String filePath;
        /**
         * Separate from BaseEntity's fields and from userId. Nothing enforces that it is unique
         * within attachmentList, so a duplicate entry would be kept.
         */
        private String attachId;

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getCreateDateStr() {
            return createDateStr;
        }

        public void setCreateDateStr(String createDateStr) {
            this.createDateStr = createDateStr;
        }

        public String getStaffName() {
            return staffName;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getAttachId() {
            return attachId;
        }

        public void setAttachId(String attachId) {
            this.attachId = attachId;
        }
    }

}
