/*
 * Submits feedback for a task as a text comment plus uploaded images. readIntent only stores the
 * task id and an optional type; nothing is loaded up front. On submit, the content and the image
 * list from ExpandImageShow are turned into comma-separated attachment names and paths, put into
 * submitParams and posted through TaskRemote.postTaskClose. A resultCode of 0 sets the DataMgr
 * refresh flag and opens one of two task lists chosen by the type extra. Back navigation applies a
 * custom exit animation.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import app.api.TaskRemote;

import app.config.ApiUrls;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 反馈
 */
public class HcEventFeedbackActivity extends BaseActivity {

    /**
     * Sent as taskId; stays null when the intent has no taskId extra, and submit does not check
     * it.
     */
    private String taskId;
    /**
     * Non-null only when the intent carries a type extra; after a successful submit it selects
     * HcThreeEventToDoListActivity over HcTaskListActivity.
     */
    private String taskType;

    private TaskRemote request;

    private BaseTitleView titleView;
    private ComEditText contentEdit;
    private ExpandImageShow imagesView;
    private Button submitButton;


    private Map<String, String> submitParams = new HashMap<String, String>();
    /**
     * Both lists are replaced from imagesView on each submit; entries at the same index belong
     * together, with domain i prefixing the url of file i.
     */
    private List<String> uploadDomains = new ArrayList<String>();
    private List<ImageFilePo> imageFiles = new ArrayList<ImageFilePo>();

    @Override
    protected int getLayoutId() {
        return R.layout.hc_event_feedback_activity;
    }

    @Override
    protected void initViews() {
        this.titleView = (BaseTitleView) findViewById(R.id.titlebar);
        this.titleView.setRightButtonVisibility(View.GONE);
        this.titleView.setTitletText("反馈");

        this.contentEdit = (ComEditText) findViewById(R.id.content);
        this.imagesView = (ExpandImageShow) findViewById(R.id.common_images);
        // Images go to ApiUrls.fileUploadUrl with the module set to common; the domains and files
        // the view reports back feed the attachment parameters.
        this.imagesView.setModule("common");
        this.imagesView.setFileUploadUrl(ApiUrls.fileUploadUrl);

        this.submitButton = (Button) findViewById(R.id.submit);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFeedback();
            }
        });

        this.request = new TaskRemote(context);
    }

    @Override
    protected void readIntent() {
        if (getIntent().getStringExtra("taskId") != null) {
            this.taskId = getIntent().getStringExtra("taskId");
        }
        if (getIntent().getStringExtra("type") != null) {
            this.taskType = getIntent().getStringExtra("type");
        }
    }

    private void submitFeedback() {

        // No field is checked before sending, so empty content and zero images are both submitted
        // as they are.
        submitParams.put("taskId", taskId);
        submitParams.put("content", contentEdit.getValue());

        uploadDomains = imagesView.getUploadDomian();
        imageFiles = imagesView.getImageFilePath();

        String fileNames = "";
        String filePaths = "";
        // Builds the comma-separated lists without a trailing comma by leaving it off at the last
        // index. Images a.jpg and b.jpg give fileNames a.jpg,b.jpg, and each path is its domain
        // followed by its fileUrl; with no images both strings stay empty. uploadDomains must hold
        // at least as many entries as imageFiles.
        for (int i = 0; i < imageFiles.size(); i++) {
            if (imageFiles.size() - 1 == i) {
                fileNames += imageFiles.get(i).getFileName();
                filePaths += uploadDomains.get(i) + imageFiles.get(i).getFileUrl();
            } else {
                fileNames += imageFiles.get(i).getFileName() + ",";
                filePaths += uploadDomains.get(i) + imageFiles.get(i).getFileUrl() + ",";
            }
        }
        submitParams.put("attachmentNames", fileNames);
        submitParams.put("attachmentPaths", filePaths);

        DialogHelper.showLoading(context);
        // Unlike the other TaskRemote calls in this document, postTaskClose takes the parameters
        // first and the callback second.
        request.postTaskClose(submitParams, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                DialogHelper.dismissLoading(context);

                try {
                    JSONObject mjson = new JSONObject(
                            result);

                    JSONObject data = mjson
                            .getJSONObject("data");
                    // 0，表示操作成功，其余表示操作失败
                    int resultCode = data.getInt("resultCode");

                    // On success the DataMgr refresh flag is set before the list activity starts,
                    // and the type extra picks which list is opened.
                    if (resultCode == 0) {
                        TipsToast.showShortSmile(context,
                                "处理成功");

                        Intent intent = null;
                        if (taskType != null) {
                            intent = new Intent(
                                    context,
                                    HcThreeEventToDoListActivity.class);
                        } else {
                            intent = new Intent(
                                    context,
                                    HcTaskListActivity.class);
                        }
                        DataMgr.getInstance().setRefreshList(true);
                        startActivity(intent);
                    } else {
                        TipsToast.showShortSmile(context,
                                "处理失败");
                    }
                } catch (Exception e) {
                    // A response lacking the data object or resultCode is reported to the user as
                    // a failure, the same as a non-zero code.
                    e.printStackTrace();
                    TipsToast.showShortSmile(context,
                            "处理失败");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        applyBackTransition();
    }

    // 返回时的切换动画，仅在 SDK 版本大于 5 时使用
    private void applyBackTransition() {
        // Build.VERSION.SDK is a string, so it is parsed to an int before the comparison.
        int sdk = Integer.valueOf(Build.VERSION.SDK);
        if (sdk > 5) {
            this.overridePendingTransition(R.anim.grow_fading_in,
                    R.anim.grow_from_bottom_2);
        }
    }
}
