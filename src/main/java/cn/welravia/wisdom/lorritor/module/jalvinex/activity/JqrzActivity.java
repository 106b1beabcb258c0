/*
 * A form for creating a new log entry of document type "5". initView finds the input widgets,
 * fills the SMS-reminder options and loads the level options from the shared DataMgr map. It also
 * wires the two footer buttons. Both buttons check the form through ReportFormBo, compress the
 * selected images into attachments and submit. The left button submits with "1" and needs no
 * recipients. The right button submits with "2" and only after at least one user or group has been
 * chosen.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.view.View;

import app.config.ApiUrls;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageStyleUpload;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.jalvinex.dialog.DocumentFlowBo;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import jalvinex.form.ReportFormBo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 警情日志
 */

public class JqrzActivity extends BaseGwlzAddActivity {
    /**
     * 标题
     */
    private ExpandEditText titleEdit;
    /**
     * Like titleEdit, these are found in initView.
     */
    private ExpandEditText gdkEdit;
    private ExpandEditText submitEdit;
    private ExpandEditText subjectEdit;
    private ExpandEditText relativeEdit;
    /**
     * 日志日期
     */
    private ExpandDatePicker logTimePicker;
    /**
     * Level options come from the doc-level map that GwlzListActivity fills on its first load.
     */
    private ExpandSpinner docLevelSpinner;

    /**
     * 公文提交类
     */
    private ReportFormBo submitHelper;
    /**
     * 标题View
     */
    private BaseTitleView titleView;
    /**
     * Looked up by the same id as subjectEdit.
     */
    private ExpandEditText subjectView;
    /**
     * 图片显示控件
     */
    private ExpandImageShow imageShow;
    /**
     * 公文工具类
     */
    private DocumentFlowBo loadingDialog;

    /**
     * 是否发送短信提醒
     */
    private ExpandSpinner smsRemindSpinner;

    /**
     * Looked up in initView but not read after that.
     */
    private ExpandGridSpinner gridSpinner;

    /**
     * Extra form parameters handed to submitNew. It is cleared once during setup, and the
     * "attachments" key is added on a click only when there are images.
     */
    private Map<String, Object> attachParams = new LinkedHashMap<String, Object>();
    /**
     * Holds the compressed image files for the current submit. It is cleared and filled again on
     * each click.
     */
    private List<File> attachFiles = new ArrayList<File>();

    @Override
    public int getLayoutId() {
        return R.layout.jqrz;
    }

    @Override
    public void initView() {
        // The base setup runs first. The userNamesText and groupNamesText fields assigned below,
        // and the selectedUserIds and selectedGroupIds used at submit, all come from the base
        // class.
        super.initView();
        titleEdit = (ExpandEditText) findViewById(R.id.mqrz_title);
        gdkEdit = (ExpandEditText) findViewById(R.id.gdk);
        smsRemindSpinner = (ExpandSpinner) findViewById(R.id.smsRemind);
        List<SpinnerItem> listTops = new ArrayList<SpinnerItem>();
        // "不发送" has an empty value and "发送" has the value "1".
        listTops.add(new SpinnerItem("不发送", ""));
        listTops.add(new SpinnerItem("发送", "1"));
        smsRemindSpinner.setSpinnerItem(listTops);

        gridSpinner = (ExpandGridSpinner) findViewById(R.id.grid_expet);
        submitEdit = (ExpandEditText) findViewById(R.id.submit);
        subjectEdit = (ExpandEditText) findViewById(R.id.subject);
        docLevelSpinner = (ExpandSpinner) findViewById(R.id.docLevel);
        docLevelSpinner.setKeyValues(DataMgr.getInstance().getDocLevels());
        imageShow = (ExpandImageShow) findViewById(R.id.uploadImg);
        relativeEdit = (ExpandEditText) findViewById(R.id.relative);
        userNamesText = (ExpandSelectText) findViewById(R.id.userNamesText);
        groupNamesText = (ExpandSelectText) findViewById(R.id.groupNamesText);
        logTimePicker = (ExpandDatePicker) findViewById(R.id.logTimeStr);

        titleView = (BaseTitleView) findViewById(R.id.header);
        titleView.setTitletText("警情日志");
        titleView.setRightButtonVisibility(View.GONE);

        DetailFooterView footerView = (DetailFooterView) findViewById(R.id.foot);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate decides whether anything is sent at all. If it fails, no images are
                // compressed and no request is made.
                if (submitHelper.validate()) {
                    List<ExpandImageStyleUpload.UploadImage> ims = imageShow.getImas();
                    // Each selected image is compressed before upload. attachFiles is a field, so
                    // it is cleared first to drop files added by earlier clicks.
                    attachFiles.clear();
                    for (ExpandImageStyleUpload.UploadImage image : ims) {
                        attachFiles.add(ImageHelper.compressImage(context, image.getFilePath(), "jqrz"));
                    }
                    // The map stores the attachFiles list object itself. So once a click has put
                    // it there, a later click with no images still leaves the key mapped to that
                    // list, which is now empty.
                    if (attachFiles.size() > 0) {
                        attachParams.put("attachments", attachFiles);
                    }
                    // The first argument is the document type, shared by both buttons. The third
                    // argument is the only difference between the left-button and right-button
                    // submits.
                    submitHelper.submitNew("5", attachParams, "1", selectedUserIds, selectedGroupIds);
                }
            }
        });
        footerView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitHelper.validate()) {
                    // Sending needs recipients: with no user ids and no group ids, a toast is
                    // shown, any loading dialog is closed and nothing is submitted.
                    if (StringUtil.isEmpty(selectedUserIds)
                            && StringUtil.isEmpty(selectedGroupIds)) {
                        TipsToast.showShortSmile(JqrzActivity.this,
                                "请选择阅办人员或阅办群组");
                        DialogHelper.dismissLoading(JqrzActivity.this);
                        return;
                    }
                    List<ExpandImageStyleUpload.UploadImage> ims = imageShow.getImas();
                    attachFiles.clear();
                    for (ExpandImageStyleUpload.UploadImage image : ims) {
                        attachFiles.add(ImageHelper.compressImage(context, image.getFilePath(), "jqrz"));
                    }
                    if (attachFiles.size() > 0) {
                        attachParams.put("attachments", attachFiles);
                    }
                    submitHelper.submitNew("5", attachParams, "2", selectedUserIds, selectedGroupIds);
                }
            }
        });
        subjectView = (ExpandEditText) findViewById(R.id.subject);
        // Runs once at setup. It is not repeated between submits, so keys added by clicks stay for
        // later submits.
        attachParams.clear();
        // Assigned again from the same id, then told the module name and the upload URL it uses
        // for its images.
        imageShow = (ExpandImageShow) findViewById(R.id.uploadImg);
        imageShow.setModule("common");
        imageShow.setFileUploadUrl(ApiUrls.fileUploadUrl);
        // The submit helper is created after the listeners are set. This works because the
        // listeners read submitHelper only when clicked.
        submitHelper = new ReportFormBo(this);
        loadingDialog = new DocumentFlowBo(this);

        // Users whose stored org code starts with this prefix can enter a title of up to 100
        // characters.
        if (PreferenceHelper.getString(context,"userOrgCode").startsWith("3506")) {
            ExpandEditText et = (ExpandEditText) findViewById(R.id.mqrz_title);
            et.setEditableLength(100);
        }
    }

    @Override
    protected void onInitData() {

    }
}
