/*
 * Holds the data of one workflow instance as a mutable bean: its identifiers, title, level,
 * sender, state and time stamps, along with its document type, attached files, replies, transfer
 * history and a linked event record. Every type here is a plain holder of fields. Each getter
 * returns the stored reference and each setter replaces it, with no validation, conversion or
 * copying. The inner classes are non-static, so each instance is tied to an enclosing GwlzEntity
 * and must be created through one, as in entity.new FlowIns(). Several values exist both on the
 * outer object and on FlowIns or TransHisList, and nothing here keeps those copies in step.
 */
package cn.welravia.wisdom.lorritor.po;

import cn.welravia.wisdom.base.entity.BaseEntity;

import java.util.List;

/**
 * The outer bean describes the instance through its own fields. flowIns and relaDocBean start as
 * empty nested objects, while docType and every List field start null until a setter assigns them.
 */
public class GwlzEntity extends BaseEntity {

    /**
     * Fixed stream version for Java serialization of this class. Changing it makes forms
     * serialized under the old value fail to read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The instance key on the outer object. FlowIns and TransHisList each keep their own
     * insFlowId, and nothing here copies this value into them, so a caller that needs them equal
     * must set each one.
     */
    private String     insFlowId                       ; //工作流实例ID
    private String     docTypeId                       ; //工作流对应的工作流模板ID
    /**
     * docTypeId is a bare string, while docType holds a whole DocType that has its own docTypeId.
     * The two are set separately and can disagree. docType is null until setDocType is called.
     */
    private DocType    docType                         ; //工作流对应的文档类型
    private String     docTitle                        ; //工作流实例的标题
    private String     relaDocId                       ; //工作流对应的业务表的记录ID
    private String     serialNbr                       ; //流水号
    private String     docLevel                        ; //等级
    /**
     * The label is stored beside docLevel and is never derived from it here. Updating docLevel
     * alone leaves the old label in place.
     */
    private String     docLevelLabel                   ; //等级中文
    private String     sendStaff                       ; //工作流实例的启动人的ID
    private String     sendStaffName                   ; //工作流实例的启动人姓名
    private String     sendStaffOrgName                ; //发送人所在机构名称
    /**
     * createdDate and createdDateStr are both strings, and neither is computed from the other. A
     * caller that sets only createdDate gets null from getCreatedDateStr. The same holds for
     * stateDate and stateDateStr.
     */
    private String     createdDate                     ; //创建工作流实例的时间
    private String     createdDateStr                  ; //创建工作流实例的时间-字符串
    private String     stateDate                       ; //工作流实例状态发生变化的时间
    private String     stateDateStr                    ; //工作流实例状态发生变化的时间-字符串
    private String     inputGroupId                    ; //发起单位ID
    private String     parentInsFlowKeyId              ; //父工作流实例ID
    private String     exeStaffId                      ; //操作人员ID
    private String     exeStaffName                    ; //操作人员名
    private String     state                           ; //工作流实例所处状态
    /**
     * Each of these holds a single String rather than a collection. Any separator between the
     * names comes from whoever fills the field.
     */
    private String     todoStaffNameList               ; //待处理人员的名称集合
    private String     doneStaffNameList               ; //已处理人员的名称集合
    private String     dataSources                     ;
    /**
     * Created in the field initializer, where the enclosing instance is this object, so a new
     * GwlzEntity already has a non-null FlowIns with all of its fields null. Only setFlowIns(null)
     * makes getFlowIns return null.
     */
    private FlowIns flowIns = new FlowIns()            ; //工作流实例

    private String     taskType                        ;
    /**
     * transHisList and transLogList both record transfers but hold different element types. A
     * TransHisList entry carries a near-complete snapshot of an instance, while a TransLog entry
     * carries only sender, receivers and time. Both lists start null.
     */
    private List<TransHisList> transHisList            ; //移送记录
    /**
     * These are lists of id strings. FlowIns keeps groupIds and staffIds as single strings
     * instead, and no conversion between the two forms exists in this class.
     */
    private List<String> groupListStr                  ;//历史移送单位id
    private List<String> staffListStr                 ;//历史移交人员id

    private List<Attachment> attachmentList            ;//附件信息
    /**
     * Holds ReplyEntity elements, not ReplyObj. A list of ReplyObj cannot be passed to
     * setReplayList.
     */
    private List<ReplyEntity> replayList                ;//回复信息
    /**
     * Built eagerly for the same reason as flowIns: a fresh entity returns a non-null RelaDocBean
     * whose fields are all null.
     */
    private RelaDocBean relaDocBean = new RelaDocBean() ;//关联事件

    private List<TransLog> transLogList        ; //移送记录

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * entity. It returns null until setGroupListStr has been called.
     */
    public List<String> getGroupListStr() {
        return groupListStr;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show through this entity.
     */
    public void setGroupListStr(List<String> groupListStr) {
        this.groupListStr = groupListStr;
    }

    public List<String> getStaffListStr() {
        return staffListStr;
    }

    public void setStaffListStr(List<String> staffListStr) {
        this.staffListStr = staffListStr;
    }

    /**
     * Returns null on a fresh object, because transLogList has no initializer, unlike flowIns.
     */
    public List<TransLog> getTransLogList() {
        return transLogList;
    }

    /**
     * Stores the given list as-is. Passing null resets the field to its initial state.
     */
    public void setTransLogList(List<TransLog> transLogList) {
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

    /**
     * Null until setDocType is called. Callers that chain getDocType().getDocTypeName() on a fresh
     * entity get a NullPointerException.
     */
    public DocType getDocType() {
        return docType;
    }

    public void setDocType(DocType docType) {
        this.docType = docType;
    }

    /**
     * Returns whatever was last set. It is not looked up from docLevel.
     */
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

    /**
     * Independent of createdDate. This returns null unless setCreatedDateStr itself was called.
     */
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

    /**
     * Reads only the outer copy. getFlowIns().getInsFlowId() may hold a different value.
     */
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
     * Returns the live list or null. Elements are ReplyEntity objects bound to whichever
     * GwlzEntity created them.
     */
    public List<ReplyEntity> getReplayList() {
        return replayList;
    }

    public void setReplayList(List<ReplyEntity> replayList) {
        this.replayList = replayList;
    }

    /**
     * Non-null on a new entity unless setRelaDocBean(null) was called. Its relaDocId is separate
     * from this entity's relaDocId.
     */
    public RelaDocBean getRelaDocBean() {
        return relaDocBean;
    }

    public void setRelaDocBean(RelaDocBean relaDocBean) {
        this.relaDocBean = relaDocBean;
    }

    /**
     * Returns the live list of snapshots or null. Each element is a TransHisList created through
     * some GwlzEntity instance.
     */
    public List<TransHisList> getTransHisList() {
        return transHisList;
    }

    public void setTransHisList(List<TransHisList> transHisList) {
        this.transHisList = transHisList;
    }

    /**
     * Returns the live attachment list or null. Nothing here orders or deduplicates its entries.
     */
    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    /**
     * On a fresh entity, callers can fill the nested object through getFlowIns().setDocTitle(...)
     * without a null check, since the field is initialized at construction.
     */
    public FlowIns getFlowIns() {
        return flowIns;
    }

    /**
     * Replacing the object discards the eagerly built FlowIns. A FlowIns created through another
     * GwlzEntity keeps its link to that other outer instance, not to this one.
     */
    public void setFlowIns(FlowIns flowIns) {
        this.flowIns = flowIns;
    }


    /**
     * Carries most identifying fields of the outer object again, and adds stateLabel, docTypeName,
     * the staff and group ids and names, and a list of transfer log entries. Each instance holds
     * an implicit reference to the GwlzEntity that created it.
     */
    public class FlowIns extends BaseEntity {

        private static final long serialVersionUID = 1L;
        private String insFlowId;//工作流实例ID
        private String docTypeId;//工作流对应的工作流模板ID
        private String docTitle;//工作流实例的标题
        private String serialNbr;//流水号
        private String docLevel;//等级
        private String docLevelLabel;//等级标签
        private String sendStaffName;//发送人名称
        private String sendStaffOrgName;//发送人所在机构名称
        private String stateDateStr;//变成当前状态的时间-字符串
        private String inputGroupId;//发起单位ID
        private String parentInsFlowKeyId;//父工作流实例ID
        private String state;//工作流当前的状态
        /**
         * Stored next to state and never computed from it. Changing state leaves an old label
         * behind unless both are set.
         */
        private String stateLabel;//工作流当前状态标签
        /**
         * Kept as text here, separately from any DocType object. It may differ from
         * getDocType().getDocTypeName() on the outer entity.
         */
        private String docTypeName;//工作流模板名称
        /**
         * Names and ids are held in separate strings and set independently. No code here checks
         * that staffNames and staffIds, or groupNames and groupIds, describe the same entries.
         */
        private String staffNames;//人员名称
        private String staffIds;//人员ID
        private String groupIds;//单位ID
        private String groupNames;//单位名称
        private String todoStaffNameList;//待处理人员名称
        private String doneStaffNameList;//已处理人员名称
        /**
         * Uses OaDocTransLogEntity, which has the same three fields as TransLog but is a distinct
         * type. A list of one cannot be assigned where the other is expected.
         */
        private List<OaDocTransLogEntity> oaDocTransLogList;//移送情况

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

        /**
         * Returns null until setOaDocTransLogList is called. The field has no initializer.
         */
        public List<OaDocTransLogEntity> getOaDocTransLogList() {
            return oaDocTransLogList;
        }

        public void setOaDocTransLogList(List<OaDocTransLogEntity> oaDocTransLogList) {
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
     * One transfer event inside FlowIns: who sent it, to whom, and when. All three are kept as
     * strings exactly as set.
     */
    public class OaDocTransLogEntity extends BaseEntity {
        private static final long serialVersionUID = 1L;
        private String senderName;//发送人名称
        /**
         * The receivers are one String, not a list. Any splitting into individual names depends on
         * the format chosen by whoever sets it.
         */
        private String receiverList;//接收人列表
        private String actionTime;//发送时间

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
     * The element type of replayList: reply text, a formatted time string and a staff name. It has
     * no id or raw date, unlike ReplyObj.
     */
    public class ReplyEntity extends BaseEntity {
        private static final long serialVersionUID = 1L;
        private String replayContent;//回复详情
        private String replayDateStr;//回复时间
        private String staffName;

        public String getReplayContent() {
            return replayContent;
        }

        /**
         * Stores the content unchanged, including null or empty text.
         */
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
     * Describes a user and the organization they belong to, down to the organization's
     * coordinates. Every value, including the leaf flag, is a String.
     */
    public class UserInfo extends BaseEntity {
        private static final long serialVersionUID = 1L;
        private String userId;//用户ID
        private String userName;//用户名称
        /**
         * A String, not a boolean, so any test on it compares text. A null value is distinct from
         * any value meaning false.
         */
        private String isLeaf;//是否叶子节点
        private String partyName;//名称
        private String orgId;//单位id
        private String partyId;//人员id
        private String orgName;//单位名称
        private String orgCode;//单位code
        /**
         * Latitude and longitude are strings. Numeric use needs parsing, and Double.parseDouble
         * throws on null or non-numeric text.
         */
        private String orgLatitude;//单位纬度
        private String orgLongitude;//单位经度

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

        /**
         * partyId and userId are separate fields with separate setters. Setting one does not fill
         * the other.
         */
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
     * One entry of the outer transHisList. Each entry repeats nearly the full set of instance
     * fields, so one entry can show an earlier step's state, sender and executor without reference
     * to the outer object.
     */
    public class TransHisList extends BaseEntity {
        private static final long serialVersionUID = 1L;
        private String insFlowId;//工作流实例ID
        private String createdDateStr;//创建时间
        private String docLevelLabel;//等级
        private String docTitle;//标题
        private String sendStaffOrgName;//发送人所在单位
        /**
         * staffList and groupList are single strings here, while the outer entity keeps
         * staffListStr and groupListStr as lists of strings.
         */
        private String staffList;//转入人员列表
        private String exeStaffName;//执行人员的名称
        private String serialNbr;//流水号
        private String parentInsFlowKeyId;//父工作流实例ID
        private String inputGroupId;//发起单位ID
        private String docLevel;//等级
        private String docTypeId;//工作流实例类型ID
        private String groupList;//转入单位列表
        private String todoStaffNameList;//待处理人员的名称集合
        private String sendStaffName;//发送人名称
        private String doneStaffNameList;//已处理人员的名称集合
        private String stateDateStr;//变成当前状态的时间-字符串
        private String state;//工作流实例所处状态
        private String exeStaffId;//执行人员ID
        /**
         * An id held per history entry. It is not linked to the outer relaDocId or to
         * RelaDocBean.relaDocId.
         */
        private String relaDocId;//事件id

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

        /**
         * Returns the state recorded on this entry, which may differ from the outer entity's
         * current state.
         */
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
     * The element type of the outer transLogList. Its fields match OaDocTransLogEntity one for
     * one, but the two types are not interchangeable.
     */
    public class TransLog extends BaseEntity{
        private String senderName;//发送人名称
        private String receiverList;//接收人列表
        private String actionTime;//发送时间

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

        /**
         * Kept as text. Ordering entries by this string orders them as text, not as times.
         */
        public void setActionTime(String actionTime) {
            this.actionTime = actionTime;
        }
    }

    /**
     * The event record linked to the workflow instance: grid, reporter, title, report and analysis
     * times, handling notes, content, reason, opinion, current state and related persons.
     */
    public class RelaDocBean extends BaseEntity {
        private static final long serialVersionUID = 1L;
        private String gridName;//网格
        private String appoint;//上报人
        private String relaDocId;//id
        /**
         * Under JavaBeans naming, the accessor pair getDoc_title and setDoc_title exposes a
         * property called doc_title, not docTitle. Any mapping by property name must use that
         * spelling.
         */
        private String doc_title;//标题
        private String logTimeStr;//上报时间
        private String anaTimeStr;//研判时间
        private String commitSituation;//处理情况
        private String content;//内容
        private String matterReason;//事件问题
        private String nextDealOpinion;//研判意见
        /**
         * Separate from the outer state and FlowIns.state. Each is written by its own setter.
         */
        private String curState;//当前状态
        private String relaPerson;//关联人员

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
         * Returns the underscored field. Bean-based tools see this getter as the doc_title
         * property.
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
     * A reply record that, unlike ReplyEntity, also carries its own id, a raw replayDate and the
     * replying user. Values are stored as set.
     */
    public class ReplyObj extends BaseEntity {

        private static final long serialVersionUID = 1L;
        /**
         * replayDate and replayDateStr are set independently. Neither setter updates the other.
         */
        private String replayDate;//回复时间
        private String replayContent;//回复详情
        private String replayId;//回复id
        private String replayDateStr;
        private String replayUser;//回复人
        private String staffName;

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
     * Metadata for one attached file: id, stored path, uploader id and staff name, file name, and
     * save time in two string forms.
     */
    public class Attachment extends BaseEntity {
        private static final long serialVersionUID = 1L;
        private String attachId;//附件id
        /**
         * Stored exactly as passed. Nothing in this class checks that the path exists or is well
         * formed.
         */
        private String filePath;//路径
        private String userId;//用户id
        private String createDateStr;//保存的时间
        private String fileName;//名称
        /**
         * Set separately from createDateStr. A caller filling only one leaves the other null.
         */
        private String createDate;//保存的时间
        private String staffName;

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

    /**
     * Describes a workflow template: its id, name, status, creation date, a related service and
     * the names of its Create, Edit, Detail, Print, Index and Trans templates.
     */
    public class DocType extends BaseEntity {
        private static final long serialVersionUID = 1L;
        /**
         * These fields are package-private, not private. Code in cn.welravia.wisdom.lorritor.po can read
         * or write them directly without the setters. The explicit null is the same as the
         * default.
         */
        String relaService = null;
        String status = null;
        String createDate = null;
        String docEditTpl = null;
        String docPrintTpl = null;
        String docIndexTpl = null;
        String docTypeId = null;
        String docTypeName = null;
        String docCreateTpl = null;
        String docDetailTpl = null;
        String docTransTpl = null;

        /**
         * Reads the same field that same-package code may have written directly, so the setter and
         * direct access always agree on the value.
         */
        public String getRelaService() {
            return relaService;
        }

        public void setRelaService(String relaService) {
            this.relaService = relaService;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getDocEditTpl() {
            return docEditTpl;
        }

        public void setDocEditTpl(String docEditTpl) {
            this.docEditTpl = docEditTpl;
        }

        public String getDocPrintTpl() {
            return docPrintTpl;
        }

        public void setDocPrintTpl(String docPrintTpl) {
            this.docPrintTpl = docPrintTpl;
        }

        public String getDocIndexTpl() {
            return docIndexTpl;
        }

        public void setDocIndexTpl(String docIndexTpl) {
            this.docIndexTpl = docIndexTpl;
        }

        public String getDocTypeId() {
            return docTypeId;
        }

        /**
         * May differ from the outer entity's docTypeId, since the two are separate fields.
         */
        public void setDocTypeId(String docTypeId) {
            this.docTypeId = docTypeId;
        }

        public String getDocTypeName() {
            return docTypeName;
        }

        public void setDocTypeName(String docTypeName) {
            this.docTypeName = docTypeName;
        }

        public String getDocCreateTpl() {
            return docCreateTpl;
        }

        public void setDocCreateTpl(String docCreateTpl) {
            this.docCreateTpl = docCreateTpl;
        }

        public String getDocDetailTpl() {
            return docDetailTpl;
        }

        public void setDocDetailTpl(String docDetailTpl) {
            this.docDetailTpl = docDetailTpl;
        }

        public String getDocTransTpl() {
            return docTransTpl;
        }

        /**
         * Stores the given name unchanged. A later direct field write from the package overrides
         * it without going through this setter.
         */
        public void setDocTransTpl(String docTransTpl) {
            this.docTransTpl = docTransTpl;
        }
    }
}
