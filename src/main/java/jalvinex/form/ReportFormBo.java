/*
 * Drives a log-report form. The constructor resolves every widget once and caches it in fields, so
 * the Activity's layout must already be set when this object is created; it also loads the level
 * choices and configures the image widget's upload target. Values from a fetched detail are
 * written into the widgets. The widgets are read back for validation, for copying into a
 * DocumentEntity, or for posting as a new or edited entry. Both posts share one callback: status
 * "0" sets the DataMgr refresh flag, opens GwlzListActivity and finishes the Activity, while any
 * other status toasts the server's description.
 */
package jalvinex.form;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.http.HttpRequest;

import callback2.ProgressUploadTask;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageStyleUpload;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.jalvinex.activity.GwlzListActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.BaseResponse;
import cn.welravia.wisdom.lorritor.po.DocumentEntity;
import cn.welravia.wisdom.lorritor.po.GwlzNewDetailResp;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http2.ResponseCallback;

import java.lang.reflect.Type;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportFormBo extends BaseBo {

    private Activity activity;

    private ExpandEditText titleText;

    private ExpandEditText appointText;

    private ExpandEditText commitSituationText;

    private ExpandEditText matterReasonText;

    private ExpandSpinner docLevelSpinner;

    private ExpandImageShow uploadImage;

    private ExpandEditText relaPersonText;

    private ExpandSelectText userNamesText;

    private ExpandSelectText groupNamesText;

    private ExpandSpinner smsRemindSpinner;

    private ExpandDatePicker logTimeDate;

    private ExpandGridSpinner gridSpinner;

    /**
     * findViewById returns null for an id missing from the layout. The cast then leaves a null
     * field, and the setup calls on docLevelSpinner and uploadImage below would throw.
     */
    public ReportFormBo(Activity context) {
        super(context);
        activity = context;

        titleText = (ExpandEditText) activity
                .findViewById(R.id.mqrz_title);
        appointText = (ExpandEditText) activity.findViewById(R.id.gdk);
        commitSituationText = (ExpandEditText) activity
                .findViewById(R.id.submit);
        matterReasonText = (ExpandEditText) activity
                .findViewById(R.id.subject);
        docLevelSpinner = (ExpandSpinner) activity
                .findViewById(R.id.docLevel);
        // The level choices are read from the DataMgr instance once, at construction.
        docLevelSpinner.setKeyValues(DataMgr.getInstance().getDocLevels());
        uploadImage = (ExpandImageShow) activity
                .findViewById(R.id.uploadImg);
        // The image widget gets module "common" and the shared upload URL here once, before any
        // fill or submit touches it.
        uploadImage.setModule("common");
        uploadImage.setFileUploadUrl(ApiUrls.fileUpload);
        relaPersonText = (ExpandEditText) activity
                .findViewById(R.id.relative);
        userNamesText = (ExpandSelectText) activity
                .findViewById(R.id.userNamesText);
        groupNamesText = (ExpandSelectText) activity
                .findViewById(R.id.groupNamesText);
        smsRemindSpinner = (ExpandSpinner) activity
                .findViewById(R.id.smsRemind);
        logTimeDate = (ExpandDatePicker) activity
                .findViewById(R.id.logTimeStr);
        gridSpinner = (ExpandGridSpinner) activity
                .findViewById(R.id.grid_expet);
    }

    /**
     * Copies a fetched detail into the cached widgets. The grid name is written both as the
     * spinner's display text and as its stored name; the stored name is what validate,
     * buildDocument and the submits read back through getGridName.
     */
    public void fillForm(final GwlzNewDetailResp resp) {
        docLevelSpinner.setSelectedByText(resp.getFlowIns().getDocLevelLabel());
        titleText.setValue(resp.getRelaDocBean().getTitle());
        gridSpinner.setText(resp.getRelaDocBean().getGridName());
        gridSpinner.setGridName(resp.getRelaDocBean().getGridName());
        appointText.setValue(resp.getRelaDocBean().getAppoint());
        logTimeDate.setValue(resp.getRelaDocBean().getLogTimeStr());
        // The matter reason is set inside post, so it runs later from the view's message queue on
        // the UI thread. Html.fromHtml parses its markup, so tags are shown as styled text.
        matterReasonText.post(new Runnable() {
            @Override
            public void run() {
                matterReasonText.setValue(Html.fromHtml(resp.getRelaDocBean()
                        .getMatterReason()));
            }
        });

        relaPersonText.setValue(resp.getRelaDocBean().getRelaPerson());
        // The commit situation is also deferred with post, but it is set as plain text without
        // HTML parsing.
        commitSituationText.post(new Runnable() {
            @Override
            public void run() {
                commitSituationText.setValue(resp.getRelaDocBean()
                        .getCommitSituation());
            }
        });
    }

    /**
     * Posts a new log to ApiUrls.customLogAdd with the form values and the recipient id strings.
     * The extra parameters in maps are added only when maps is non-null and non-empty, and they go
     * in after the common parameters.
     */
    public void submitNew(String docTypeId, Map<String, Object> maps,
            String commitType, String recvUserIds, String recvGroupIds) {
        DialogHelper.showLoading(activity, "正在提交数据");
        HttpRequest request = new HttpRequest(ApiUrls.customLogAdd);
        request.setParam("docTypeId", docTypeId);
        request.setParam("commitType", commitType);
        request.setParam("docLevel", docLevelSpinner.getSelectedItemValue());
        request.setParam("gridName", gridSpinner.getGridName());
        request.setParam("appoint", appointText.getValue());
        // The date is sent from getDate, while fillForm writes it with setValue.
        request.setParam("logTimeStr", logTimeDate.getDate());
        request.setParam("relaPerson", relaPersonText.getValue());
        request.setParam("title", titleText.getValue());
        request.setParam("matterReason", matterReasonText.getValue());
        request.setParam("commitSituation", commitSituationText.getValue());

        request.setParam("smsRemind", smsRemindSpinner.getSelectedItemValue());

        request.setParam("recvGroupIds", recvGroupIds);
        request.setParam("recvUserIds", recvUserIds);
        RequestHelper.addCommonParams(request, activity);
        if (maps != null && maps.size() > 0) {
            request.putParams(maps);
        }
        new ProgressUploadTask(request, new ResponseCallback(activity) {

            @Override
            public void onSuccess2(String result) {
                String res = null;
                Type type = new TypeToken<BaseResponse>() {
                }.getType();
                res = result;
                BaseResponse response = (BaseResponse) new Gson().fromJson(res,
                        type);
                // Success is the string status "0"; a null status takes the else branch because
                // the constant is the receiver.
                if ("0".equals(response.getStatus())) {
                    TipsToast.showShortSmile(activity, "提交成功");
                    DataMgr.getInstance().setGwlz_refesh(true);
                    activity.startActivity(new Intent(activity,
                            GwlzListActivity.class));
                    activity.finish();
                } else {
                    TipsToast.showShortSmile(activity, response.getDesc());
                }

                DialogHelper.dismissLoading(activity);

            }
        }).execute();
    }

    /**
     * Returns false only when all nine values equal the empty string; any null or non-empty value
     * makes it true. The level, SMS and image widgets are not consulted.
     */
    public boolean hasInput() {
        if ("".equals(titleText.getValue())
                && "".equals(gridSpinner.getGridName())
                && "".equals(commitSituationText.getValue())
                && "".equals(appointText.getValue())
                && "".equals(matterReasonText.getValue())
                && "".equals(userNamesText.getValue())
                && "".equals(relaPersonText.getValue())
                && "".equals(logTimeDate.getDate())
                && "".equals(groupNamesText.getValue())) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Checks the title, then the matter reason, then the grid, stopping at the first failure with
     * a toast. Every failure also dismisses the loading dialog, so it can be called while one is
     * showing. No trim is applied, so a title of spaces passes.
     */
    public boolean validate() {
        if (titleText.getValue() == null || "".equals(titleText.getValue())) {
            TipsToast.showShortSmile(activity, "请填写标题");
            DialogHelper.dismissLoading(activity);
            return false;
        }
        if (matterReasonText.getValue() == null
                || "".equals(matterReasonText.getValue())) {
            TipsToast.showShortSmile(activity, "请填写事由");
            DialogHelper.dismissLoading(activity);
            return false;
        }
        // a grid is required only while the grid picker is shown
        if (gridSpinner.getVisibility() == View.VISIBLE) {
            // StringUtil.isEmpty decides emptiness for the grid, while the title and reason use an
            // explicit null and "" test.
            if (StringUtil.isEmpty(gridSpinner.getGridName())) {
                TipsToast.showShortError(activity, "请选择网格");
                DialogHelper.dismissLoading(activity);
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the title, grid, related person, level, appoint, reason and commit situation into a
     * new DocumentEntity. The date and recipients are not included.
     */
    public DocumentEntity buildDocument() {
        DocumentEntity doc = new DocumentEntity();

        doc.getRelaDocBean().setDoc_title(titleText.getValue());
        doc.getRelaDocBean().setGridName(gridSpinner.getGridName());
        doc.getRelaDocBean().setRelaPerson(relaPersonText.getValue());
        doc.getFlowIns().setDocLevel(docLevelSpinner.getSelectedItemValue());
        doc.getRelaDocBean().setAppoint(appointText.getValue());
        doc.getRelaDocBean().setMatterReason(matterReasonText.getValue());
        doc.getRelaDocBean()
                .setCommitSituation(commitSituationText.getValue());
        return doc;
    }

    /**
     * Posts an edit to ApiUrls.customLogEdit, keyed by the custom log id and by the flow
     * instance's id, serial number and input group id from resp. It then sends the same form
     * fields as submitNew, plus the ids of removed images. Local images are compressed here with
     * tag "mqrz", whereas submitNew takes its extra parameters from the caller.
     */
    public void submitEdit(String docTypeId, GwlzNewDetailResp resp,
            String commitType, String recvUserIds, String recvGroupIds) {
        DialogHelper.showLoading(activity, "正在提交数据");
        HttpRequest request = new HttpRequest(ApiUrls.customLogEdit);
        request.setParam("customLogId", resp.getRelaDocBean().getCustomLogId());
        request.setParam("insFlowId", resp.getFlowIns().getInsFlowId());
        request.setParam("serialNbr", resp.getFlowIns().getSerialNbr());
        request.setParam("inputGroupId", resp.getFlowIns().getInputGroupId());
        request.setParam("docTypeId", docTypeId);
        request.setParam("commitType", commitType);

        request.setParam("docLevel", docLevelSpinner.getSelectedItemValue());
        request.setParam("gridName", gridSpinner.getGridName());

        request.setParam("appoint", appointText.getValue());
        request.setParam("logTimeStr", logTimeDate.getDate());
        request.setParam("relaPerson", relaPersonText.getValue());
        request.setParam("title", titleText.getValue());
        request.setParam("matterReason", matterReasonText.getValue());
        request.setParam("commitSituation", commitSituationText.getValue());

        request.setParam("smsRemind", smsRemindSpinner.getSelectedItemValue());

        request.setParam("recvGroupIds", recvGroupIds);
        request.setParam("recvUserIds", recvUserIds);

        request.setParam("deleteAttachIds", uploadImage.getDelImageIds());

        // only images picked locally (with a file path) are uploaded again
        if (uploadImage.getImas() != null && uploadImage.getImas().size() > 0) {
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            List<File> list = new ArrayList<File>();
            for (ExpandImageStyleUpload.UploadImage imi : uploadImage.getImas()) {
                // Images with a null filePath are skipped; if none has a path, attachments is
                // still sent as an empty list.
                if (imi.filePath != null) {
                    list.add(ImageHelper.compressImage(mContext,
                            imi.getFilePath(), "mqrz"));
                }
            }
            params.put("attachments", list);
            request.putParams(params);
        }
        RequestHelper.addCommonParams(request, activity);
        new ProgressUploadTask(request, new ResponseCallback(activity) {

            @Override
            public void onSuccess2(String json) {
                String res = null;
                Type type = new TypeToken<BaseResponse>() {
                }.getType();
                res = json;
                BaseResponse response = (BaseResponse) new Gson().fromJson(res,
                        type);
                if ("0".equals(response.getStatus())) {
                    TipsToast.showShortSmile(activity, "提交成功");
                    DataMgr.getInstance().setGwlz_refesh(true);
                    Intent intent = new Intent(activity, GwlzListActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                    // GwlzListActivity in the task rather than stacking another copy on top.
                    // submitNew starts the list without this flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    TipsToast.showShortSmile(activity, response.getDesc());
                }

                // Runs after either branch; on success it comes after finish has been called on
                // the Activity.
                DialogHelper.dismissLoading(activity);

            }
        }).execute();
    }

}
