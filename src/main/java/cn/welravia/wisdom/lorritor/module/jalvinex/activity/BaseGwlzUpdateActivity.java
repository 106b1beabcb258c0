/*
 * Sets up the shared part of a screen that edits an existing document: it reads the document from
 * the intent's "entity" extra and hooks the user and group pickers to their select fields. It then
 * restores earlier recipients, fills the SMS options, configures the image uploader and splits
 * stored attachments into images and file rows. The recipient ids end up in staffIds and groupIds.
 * Restored data sets them first, and the picker callbacks replace them later; subclasses send them
 * when they submit. Subclasses call initComponents on this class before their own lookups, so
 * detailResp and the ids are ready when they use them.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.config.ApiUrls;

import app.dialog.MultiSelectDialog;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandAttachList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.jalvinex.dialog.MultiContactSelectDialog;
import cn.welravia.wisdom.lorritor.po.AttachPo;
import cn.welravia.wisdom.lorritor.po.GwlzNewDetailResp;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ServerUrlResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseGwlzUpdateActivity extends BaseActivity {

    /**
     * Document being edited, deserialized from the "entity" extra; the steps below dereference it
     * and its flow instance directly, so the extra must be present.
     */
    protected GwlzNewDetailResp detailResp;

    protected LinearLayout attachLayout;

    protected ExpandAttachList attachList;

    protected ExpandSelectText groupNamesSelect;
    protected MultiSelectDialog groupSelectDialog;

    protected ExpandSelectText userNamesSelect;
    protected MultiContactSelectDialog userSelectDialog;

    /**
     * Comma-joined recipient ids that subclasses submit. They stay null unless earlier data is
     * restored or a picker callback runs.
     */
    protected String staffIds;
    protected String groupIds;
    private ExpandImageShow imageShow;
    protected ExpandSpinner smsRemindSpinner;
    List<Map<String,String>> uploadedImageList = new ArrayList<Map<String,String>>();
    /**
     * Creates the dialogs before looking up the fields that open them, because each click listener
     * reaches its dialog only when clicked. The restore steps then need both the dialogs and the
     * fields to exist.
     */
    @Override
    public void initComponents() {
        detailResp = (GwlzNewDetailResp) getIntent().getExtras().getSerializable(
                "entity");
        // The null check keeps an existing dialog and its selections if initComponents runs again
        // on the same instance.
        if (userSelectDialog == null) {
            userSelectDialog = new MultiContactSelectDialog(this,
                    new MultiContactSelectDialog.ContactConfirmListener() {

                        @Override
                        public void onConfirm(String selectedNames,
                                              String selectedUserIds, String gridName) {
                            // Names are split on ";" but ids on ","; the field then shows
                            // gridName, and staffIds keeps the raw id string unchanged.
                            String[] names = selectedNames.split(";");
                            String[] userIds = selectedUserIds.split(",");
                            Map<String, String> map = new HashMap<String, String>();
                            for (int i = 0; i < names.length; i++) {
                                map.put(userIds[i], names[i]);
                            }
                            userNamesSelect.setSelectValue(gridName);
                            staffIds = selectedUserIds;

                        }
                    });
        }
        userNamesSelect = (ExpandSelectText) findViewById(R.id.userNamesText);
        userNamesSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                userSelectDialog.show();
            }
        });

        if (groupSelectDialog == null) {
            groupSelectDialog = new MultiSelectDialog(activity, new MultiSelectDialog.SaveCallback() {

                @Override
                public void onSave(Map selectedValues) {
                    // The widget takes the selected map first, and groupIds is then rebuilt from
                    // the widget's value list rather than from the map. For example, values
                    // ["a","b"] build "a,b," and the trailing comma is cut to give "a,b".
                    groupNamesSelect.setSelectNValue(selectedValues);
                    List selectedNames = groupNamesSelect.getValueList();
                    StringBuilder builder = new StringBuilder();
                    for (Object name : selectedNames) {
                        builder.append(name).append(",");
                    }
                    // An empty selection clears groupIds.
                    if (builder.length() > 0) {
                        groupIds = builder.substring(0, builder.length() - 1);
                    } else {
                        groupIds = "";
                    }
                }
            });
        }
        groupNamesSelect = (ExpandSelectText) findViewById(R.id.groupNamesText);
        groupNamesSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                groupSelectDialog.show();
            }
        });
        // Restoring needs at least two entries: index 0 holds comma-joined group ids and index 1
        // the matching names, paired by position. For example, "7,9" with "A,B" gives {7=A, 9=B},
        // which fills both the dialog and the field.
        if (detailResp.getFlowIns().getGroupListStr() != null
                && detailResp.getFlowIns().getGroupListStr().size() > 1) {
            groupIds = detailResp.getFlowIns().getGroupListStr().get(0);
            groupSelectDialog.restoreSelection(groupIds, detailResp.getFlowIns()
                    .getGroupListStr().get(1));
            String[] groupIdArr = groupIds.split(",");
            String[] groupNameArr = detailResp.getFlowIns().getGroupListStr().get(1)
                    .split(",");
            Map<String, String> group = new HashMap<String, String>();
            for (int i = 0; i < groupIdArr.length; i++) {
                group.put(groupIdArr[i], groupNameArr[i]);
            }
            groupNamesSelect.setSelectNValue(group);
        }
        if (detailResp.getFlowIns().getStaffListStr() != null
                && detailResp.getFlowIns().getStaffListStr().size() > 1) {
            // Staff data uses the same layout as groups, but empty ids are skipped when the dialog
            // list is built. For example, ids "5,,8" with names "X,,Y" add two entries (5→X and
            // 8→Y), and the label shows the count 2. String.split also drops trailing empty
            // pieces.
            staffIds = detailResp.getFlowIns().getStaffListStr().get(0);

            String[] staffIdArr = staffIds.split(",");
            String[] staffNameArr = detailResp.getFlowIns().getStaffListStr().get(1)
                    .split(",");
            Map<String, String> staff = new HashMap<String, String>();
            for (int i = 0; i < staffIdArr.length; i++) {
                staff.put(staffIdArr[i], staffNameArr[i]);
            }
            List<Map<String, String>> selectedList = new ArrayList<Map<String, String>>();
            Map<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < staffIdArr.length; i++) {
                if (!TextUtils.isEmpty(staffIdArr[i])){
                    map = new HashMap<String, String>();
                    // The name goes into both showName and partyName, because only one name per id
                    // is available here.
                    map.put("showName",staffNameArr[i]);
                    map.put("userId",staffIdArr[i]);
                    map.put("partyName",staffNameArr[i]);
                    selectedList.add(map);
                }
            }
            userSelectDialog.addItems(selectedList);
            // If every id is empty, the label stays as the layout left it, while staffIds still
            // holds the raw string.
            if(selectedList.size()  > 0){
                userNamesSelect.setSelectValue("已选中" + selectedList.size() + "人");
            }
        }
        smsRemindSpinner = (ExpandSpinner) findViewById(R.id.smsRemind);
        List<SpinnerItem> sms = new ArrayList<SpinnerItem>();
        // The first option carries an empty value and the second "1"; subclasses read the value
        // through getSelectedItemValue.
        sms.add(new SpinnerItem("不发送", ""));
        sms.add(new SpinnerItem("发送", "1"));
        smsRemindSpinner.setSpinnerItem(sms);

        imageShow = (ExpandImageShow) activity.findViewById(R.id.uploadImg);
        // Uploads from this widget go to ApiUrls.UPLOAD_URL under the module name "common".
        imageShow.setModule("common");
        imageShow.setFileUploadUrl(ApiUrls.UPLOAD_URL);

        attachLayout = (LinearLayout) findViewById(R.id.attach_layout);
        attachList = (ExpandAttachList) findViewById(R.id.attach_list);
        List<GwlzNewDetailResp.Attachment> attachmentList = detailResp.getAttachmentList();
        // Attachments with fileType "img" become maps for the image widget; all others become
        // AttachPo rows. Both kinds build their full URL by normalizing the domain joined with the
        // stored file path.
        if (attachmentList != null && attachmentList.size() > 0) {
            ArrayList<AttachPo> attachs = new ArrayList<AttachPo>();
            List<Map<String, String>> images = new ArrayList<Map<String, String>>();
            for (int i = 0; i < attachmentList.size(); i++) {
                GwlzNewDetailResp.Attachment attachment = attachmentList.get(i);
                if ("img".equals(attachment.getFileType())) {
                    Map<String, String> photo = new HashMap<String, String>();
                    photo.put(
                            "fullPath",
                            FileUtils.normalizeUrl(
                                    detailResp.getDomain()
                                            + attachment.getFilePath()));
                    photo.put("domain",
                            ServerUrlResolver.resolveServerUrl(
                                    detailResp.getDomain(), false));
                    photo.put("fileName", attachment.getFileName());
                    // The relative path is kept under uploadedUrl alongside the full URL, and
                    // fileId is fixed at "0" for images loaded from the server.
                    photo.put("uploadedUrl", attachment.getFilePath());
                    photo.put("id", attachment.getAttachId());
                    photo.put("fileId", "0");
                    images.add(photo);

                } else {
                    AttachPo attach = new AttachPo();
                    attach.setAttachName(attachment.getFileName());
                    attach.setAttachUploadUser(attachment.getStaffName());
                    attach.setAttachUploadDate(attachment.getCreateDateStr());
                    attach.setAttachDownUrl(FileUtils.normalizeUrl(detailResp.getDomain()
                            + attachment.getFilePath()));
                    attachs.add(attach);
                }
            }
            if (images.size() > 0) {
                imageShow.setImagesFromMaps(images);
            }
            // The attachment layout is made visible only when at least one non-image attachment
            // exists; otherwise its visibility stays as declared in the layout.
            if (attachs.size() > 0) {
                attachLayout.setVisibility(View.VISIBLE);
                attachList.setAttachData(attachs);
            }
        }

    }

}
