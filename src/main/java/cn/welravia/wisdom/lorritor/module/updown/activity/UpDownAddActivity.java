/*
 * Builds the form for creating or editing a work task or notice and sends it to the server.
 * initView wires the widgets, fills the priority and SMS spinners, and builds one saveCallback
 * that both add and update use. loadData takes insFlowId from the intent. When it is present, it
 * queries the document, fills the form, the recipient pickers and the attachments, and records
 * taskType and flowParams. Otherwise it only takes taskType from the intent. submit validates the
 * fields, builds the form map, and calls updateDoc when the flow-id field holds a value or addDoc
 * when it does not. On success the callback flags the list for refresh, opens UpDownListActivity
 * and closes this screen.
 */
package cn.welravia.wisdom.lorritor.module.updown.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.config.ApiUrls;

import app.config.AppConstants;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import app.net.submit.SubmitBo;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandAttachList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageStyleUpload;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.BaseGwlzAddActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.AttachPo;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ServerUrlResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上下级沟通
 */
public class UpDownAddActivity extends BaseGwlzAddActivity {

    /**
     * Its title text is set in loadData from taskType: "01" gives the work-task title, and any
     * other value gives the notice title.
     */
    protected BaseTitleView titleView;
    /**
     * Options come from AppConstants.priorityLabels and priorityCodes, matched by index.
     */
    protected ExpandSpinner docLevelSpinner;
    protected ExpandEditText titleEdit;
    protected ExpandEditText contentEdit;
    protected LinearLayout attachLayout;
    protected ExpandAttachList attachList;

    /**
     * Filled with insFlowId by FormViewHelper when an existing document loads. A non-empty value
     * makes submit send an update instead of an add.
     */
    private ExpandEditText flowIdEdit;
    private DetailFooterView footerView;
    private ExpandSpinner smsSpinner;
    private ExpandImageShow imageShow;
    /**
     * Shared by addDoc and updateDoc, so both end the same way on success.
     */
    private ResponseCallback saveCallback;
    private SubmitBo jalviNexApi = null;

    /**
     * Taken from the intent for a new document. For an edit it comes from the server's
     * relaDocBean, and submit sends that value.
     */
    private String taskType;//用作接口属性taskType
    /**
     * Holds taskId, serialNbr and inputGroupId. It is assigned only while an existing document
     * loads, and submit merges it into the update request.
     */
    private Map<String, String> flowParams;
    /**
     * Collects the attachIds of image attachments from a loaded document.
     */
    private List<String> uploadedAttachIds = new ArrayList<String>();

    @Override
    protected void initView() {
        super.initView();
        titleView = (BaseTitleView) this.findViewById(R.id.titlebar);
        titleView.setRightButtonVisibility(View.GONE);
        jalviNexApi = new SubmitBo(context);

        docLevelSpinner = (ExpandSpinner) this
                .findViewById(R.id.docLevel);
        List<SpinnerItem> options = new ArrayList<SpinnerItem>();
        // Pairs label i with code i, so priorityCodes must have at least as many entries as
        // priorityLabels.
        for (int i = 0; i < AppConstants.priorityLabels.length; i++) {
            options.add(new SpinnerItem(AppConstants.priorityLabels[i],
                    AppConstants.priorityCodes[i]));
        }
        docLevelSpinner.setSpinnerItem(options);
        // Preselects the option whose code is "2".
        docLevelSpinner.setSelectedByValue("2");

        smsSpinner = (ExpandSpinner) this.findViewById(R.id.smsRemind);
        List<SpinnerItem> smsOptions = new ArrayList<SpinnerItem>();
        // The don't-send option carries an empty value and the send option carries "1". submit
        // sends the chosen one as smsRemind.
        smsOptions.add(new SpinnerItem("不发送", ""));
        smsOptions.add(new SpinnerItem("发送", "1"));
        smsSpinner.setSpinnerItem(smsOptions);

        titleEdit = (ExpandEditText) this.findViewById(R.id.title);
        flowIdEdit = (ExpandEditText) this.findViewById(R.id.insFlowId);
        contentEdit = (ExpandEditText) this.findViewById(R.id.content);
        imageShow = (ExpandImageShow) this.findViewById(R.id.photo);
        imageShow.setFileUploadUrl(ApiUrls.fileUploadUrl);
        imageShow.setCount(5); //设置上传文件的个数上限为5个
        imageShow.setModule("common");
        footerView = (DetailFooterView) findViewById(R.id.foot);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button sends commitType "1" and the right button sends "2". submit
                // labels "1" as saving and anything else as submitting, and validate requires
                // recipients only for "2".
                submit(v, "1");
            }
        });
        footerView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(v, "2");
            }
        });

        saveCallback = new ResponseCallback(this) {
            @Override
            protected void onSuccess2(String json) {
                // Closes the loading dialog that submit opened before sending.
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject response = new JSONObject(json);
                    JSONObject respData = response.getJSONObject("data");
                    // Only a resultCode of "0" counts as success. A missing data object or
                    // resultCode throws and ends in the data-error message.
                    if ("0".equals(respData.getString("resultCode"))) {
                        TipsToast.showShortSmile(context, "操作成功");
                        // Tells the list screen to reload its rows.
                        DataMgr.getInstance().setRefreshList(true);
                        Intent intent = new Intent();
                        intent.setClass(context, UpDownListActivity.class);
                        startActivity(intent);
                        // The list screen is started before this form closes, so the user lands on
                        // the list.
                        context.finish();
                    } else {
                        DialogHelper.showMessage(context, "操作失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.showMessage(context, "数据异常,操作失败");
                }
            }
        };

        // The attachment section becomes visible only when a loaded document has non-image files.
        attachLayout = (LinearLayout) findViewById(R.id.attach_layout);
        attachList = (ExpandAttachList) findViewById(R.id.attach_list);
    }

    protected void submit(View v, String commitType) {
        try {
            // validate runs before the loading dialog is shown, so a failed check leaves nothing
            // open.
            if (!validate(commitType)) {
                return;
            }
            Map<String, String> formData = new HashMap<String, String>();
            formData.put("commitType", commitType);
            formData.put("docLevel", docLevelSpinner.getSelectedItemValue());
            formData.put("smsRemind", smsSpinner.getSelectedItemValue());
            formData.put("taskType", taskType);
            formData.put("title", titleEdit.getValue());
            formData.put("content", contentEdit.getValue());
            // selectedUserIds and selectedGroupIds belong to the base class. They are filled from
            // the pickers or from a loaded document, and they may be empty when the user saves.
            formData.put("recvUserIds", selectedUserIds);
            formData.put("recvGroupIds", selectedGroupIds);

            List<ExpandImageStyleUpload.UploadImage> imas = imageShow.getImas();
            StringBuffer fileNames = new StringBuffer();
            StringBuffer filePaths = new StringBuffer();
            // Only images with a local filePath count. File names and uploaded URLs are each
            // joined with commas in the same order, for example "a.jpg,b.jpg," and "u1,u2,".
            for (ExpandImageStyleUpload.UploadImage ima : imas) {
                File tmpFile = null;
                if (ima.filePath != null) {
                    tmpFile = new File(ima.filePath);
                    fileNames.append(tmpFile.getName());
                    fileNames.append(",");
                    filePaths.append(ima.getUploadedUrl());
                    filePaths.append(",");
                }
            }
            // Removes the trailing comma: "a.jpg,b.jpg," becomes "a.jpg,b.jpg". With no images the
            // key is left out.
            if (fileNames.length() > 0) {
                formData.put("fileNames",
                        fileNames.substring(0, fileNames.length() - 1));
            }
            if (filePaths.length() > 0) {
                formData.put("filePaths",
                        filePaths.substring(0, filePaths.length() - 1));
            }
            String label = "1".equals(commitType) ? "保存" : "提交";
            DialogHelper.showLoading(context, label + "中....");
            // A non-empty flow id means the form came from loadData's edit path, so the request
            // updates that flow instead of creating one.
            if (!StringUtil.isEmpty(flowIdEdit.getValue())) {
                formData.put("insFlowId", flowIdEdit.getValue());
                formData.putAll(flowParams);

                StringBuffer fileIds = new StringBuffer();
                // Images removed during this edit are sent as a comma-joined deleteAttachIds list,
                // trimmed the same way as fileNames.
                for (ExpandImageStyleUpload.UploadImage ima : imageShow.getDelImage()) {
                    fileIds.append(ima.getId());
                    fileIds.append(",");
                }
                if (fileIds.length() > 0) {
                    formData.put("deleteAttachIds",
                            fileIds.substring(0, fileIds.length() - 1));
                }
                jalviNexApi.updateDoc(formData, saveCallback);
            } else {
                jalviNexApi.addDoc(formData, saveCallback);
            }
        } catch (Exception e) {
            // Exceptions here are only printed. The user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * 验证表单
     *
     * @return 是否验证成功
     */
    private boolean validate(String commitType) {
        // Checks run in order, and the first failure shows its toast and returns false. The
        // dismissLoading calls close any dialog that might be open.
        if (TextUtils.isEmpty(docLevelSpinner.getSelectedItemValue())) {
            DialogHelper.dismissLoading(context);
            TipsToast.showShortToast(context, "请选择事务级别");
            return false;
        }
        if (TextUtils.isEmpty(titleEdit.getValue())) {
            DialogHelper.dismissLoading(context);
            TipsToast.showShortToast(context, "标题不能为空");
            return false;
        }
        if (TextUtils.isEmpty(contentEdit.getValue())) {
            DialogHelper.dismissLoading(context);
            TipsToast.showShortToast(context, "内容不能为空");
            return false;
        }
        // Recipients are required only when submitting ("2"). Either users or groups are enough,
        // so saving ("1") can go out with none.
        if ("2".equals(commitType) && TextUtils.isEmpty(selectedUserIds) &&
                TextUtils.isEmpty(selectedGroupIds)) {
            DialogHelper.dismissLoading(context);
            TipsToast.showShortToast(context, "阅办人与阅办群组至少选择一项");
            return false;
        }
        return true;
    }

    @Override
    protected void loadData() {
        // The insFlowId extra decides the mode: a value loads an existing document for editing,
        // and empty or absent starts a new one.
        String insFlowId = getIntent().getStringExtra("insFlowId");
        if (!StringUtil.isEmpty(insFlowId)) {
            Map<String, String> queryParams = new HashMap<String, String>();
            queryParams.put("insFlowId", insFlowId);
            DialogHelper.showLoading(context, "加载数据中...");
            jalviNexApi.queryDoc(queryParams, new ResponseCallback(this) {
                @Override
                protected void onSuccess2(String json) {
                    DialogHelper.dismissLoading(context);
                    // Root view that FormViewHelper fills from the data object at the end of the
                    // callback.
                    ViewGroup scrollView = (ViewGroup) findViewById(R.id.scrollView);
                    try {
                        JSONObject response = new JSONObject(json);
                        JSONObject respData = response.getJSONObject("data");
                        // The resolved domain is placed in front of each attachment's relative
                        // filePath below.
                        String domain = ServerUrlResolver.resolveServerUrl(respData.getString("domain"), false);
                        JSONObject docInfo = respData.getJSONObject("flowIns");
                        JSONObject docData = respData
                                .getJSONObject("relaDocBean");
                        JSONArray docAttachs = respData
                                .getJSONArray("attachmentList");

                        // Collects the values applied to the form in one step at the end, so a
                        // parsing failure part way through leaves the form untouched.
                        JSONObject data = new JSONObject();

                        //taskType：01 工作任务，其它为工作通知
                        taskType = StringUtil.nullToEmpty(docData
                                .getString("taskType"));
                        String title = "01".equals(taskType) ? "修改工作任务" : "修改工作通知";
                        titleView.setTitletText(title);
                        data.put("insFlowId",
                                StringUtil.nullToEmpty(docInfo
                                        .getString("insFlowId")));
                        // The form's taskType value comes from the intent extra, while the
                        // taskType field is taken from the server reply above.
                        data.put("taskType",
                                getIntent().getStringExtra("taskType"));
                        data.put("title",
                                StringUtil.nullToEmpty(docData
                                        .getString("title")));
                        data.put(
                                "content",
                                Html.fromHtml(docData.getString("content")).toString());
                        data.put("docLevel",
                                StringUtil.nullToEmpty(docInfo
                                        .getString("docLevel")));

                        // Both arrays hold ids at index 0 and display names at index 1. A missing
                        // element is read as an empty string.
                        JSONArray staffListStr = docInfo
                                .getJSONArray("staffListStr");
                        JSONArray groupListStr = docInfo
                                .getJSONArray("groupListStr");

                        selectedUserIds = staffListStr.optString(0, "");
                        selectedGroupIds = groupListStr.optString(0, "");
                        userNamesText.setSelectValue(staffListStr.optString(1, ""));
                        groupNamesText.setSelectValue(groupListStr.optString(1, ""));
                        // Preselects the loaded groups in the group dialog, so reopening it shows
                        // the current choice.
                        groupDialog.setSelected(selectedGroupIds,
                                groupListStr.optString(1, ""));

                        // Built fresh on each load. submit merges these keys into an update
                        // request.
                        flowParams = new HashMap<String, String>();
                        flowParams.put("taskId",
                                StringUtil.nullToEmpty(docData
                                        .getString("taskId")));
                        flowParams.put("serialNbr",
                                StringUtil.nullToEmpty(docInfo
                                        .getString("serialNbr")));
                        flowParams.put("inputGroupId",
                                StringUtil.nullToEmpty(docInfo
                                        .getString("inputGroupId")));

                        // 加载附件
                        if (docAttachs.length() > 0) {
                            List<Map<String, String>> attImages = new ArrayList<Map<String, String>>();
                            ArrayList<AttachPo> docFiles = new ArrayList<AttachPo>();
                            for (int i = 0; i < docAttachs.length(); i++) {
                                JSONObject docAttach = (JSONObject) docAttachs
                                        .get(i);
                                // 按照fileType 是img还是其它
                                if ("img".equals(docAttach.getString("fileType"))) {
                                    Map<String, String> attach = new HashMap<String, String>();
                                    uploadedAttachIds.add(docAttach
                                            .getString("attachId"));
                                    // fullPath joins the domain to the relative path and
                                    // normalizes the result. uploadedUrl keeps the path exactly as
                                    // the server sent it.
                                    attach.put("fullPath", FileUtils.normalizeUrl(domain + docAttach.getString("filePath")));
                                    attach.put("domain", domain);
                                    attach.put("fileName",
                                            docAttach.getString("fileName"));
                                    attach.put("uploadedUrl",
                                            docAttach.getString("filePath"));
                                    attach.put("id",
                                            docAttach.getString("attachId"));
                                    attach.put("fileId", "0");
                                    attImages.add(attach);
                                } else {
                                    AttachPo file = new AttachPo();
                                    file.setAttachName(docAttach
                                            .getString("fileName"));
                                    file.setAttachUploadUser(docAttach
                                            .getString("staffName"));
                                    file.setAttachUploadDate(docAttach
                                            .getString("createDateStr"));
                                    file.setAttachDownUrl(FileUtils.normalizeUrl(domain + docAttach.getString("filePath")));
                                    docFiles.add(file);
                                }
                            }
                            // Runs even when every attachment is a non-image file, in which case
                            // the image list is empty.
                            imageShow.setImagesFromMaps(attImages);
                            imageShow.setAddBtnVisibility(View.VISIBLE);
                            if (docFiles.size() > 0) {
                                // Each non-image file takes one of the five image slots. For
                                // example, two documents leave 5 - 2 = 3 slots for images.
                                imageShow.setCount(5 - docFiles.size());
                                attachLayout.setVisibility(View.VISIBLE);
                                attachList.setAttachData(docFiles);
                            }
                        }
                        // Reached only when every read above succeeded. Any exception skips
                        // filling the form entirely.
                        FormViewHelper.setValuesFromJson(scrollView, data);
                    } catch (Exception e) {
                        // A failed load is only printed. The form stays empty and the title keeps
                        // the text already set.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // A new document takes its taskType only from the intent. flowParams stays unset
            // because no flow exists yet.
            taskType = getIntent().getStringExtra("taskType");
            String title = "01".equals(taskType) ? "新增工作任务" : "新增工作通知";
            titleView.setTitletText(title);
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout that holds the views found by id in initView and loadData.
        return R.layout.updown_add_activity;
    }

}
