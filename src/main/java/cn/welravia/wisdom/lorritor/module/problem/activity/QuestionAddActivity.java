/*
 * Presents a form for creating or editing a problem report and submits it together with its
 * attachment ids. Add mode is chosen when the launching intent carries the "add" extra, and then
 * only the reporter name and phone are prefilled from preferences. Otherwise the detail screen
 * supplies the record id, one map of field values and the attachment paths and ids, which fillForm
 * writes into the form. Both footer buttons collect the form fields, run the same checks and
 * submit through FeedbackBo, differing only in the status value they send. When the reply's
 * resultCode is "0", the screen closes and the shared refresh flag is set.
 */
package cn.welravia.wisdom.lorritor.module.problem.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import feedback.submit.FeedbackBo;
import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAddActivity extends BaseDetailActivity {

    private LinearLayout formLayout;
    /**
     * Set only in initViews from the "add" extra. It chooses between preference prefill and intent
     * prefill, and decides whether errId goes into the submitted map.
     */
    private boolean addMode;
    /**
     * Stays null in add mode. In edit mode it is read from the "errId" extra and added to the
     * submitted map.
     */
    private String errId;
    private FeedbackBo questionService;

    /**
     * In edit mode this holds the value list passed by the detail screen, of which only the first
     * map is used.
     */
    private List<Map<String, String>> prefillList;
    private ExpandEditText feedbackUserIdText;
    private ExpandEditText feedbackUserTelText;
    private ExpandSpinner errTypeSpinner;
    private ExpandSpinner priorityTypeSpinner;
    private ExpandEditText errDescText;
    private ExpandImageShow attachmentView;
    /**
     * Both lists start empty and are filled only in edit mode, from the "lists" and "idLists"
     * extras. attachmentIds holds the ids of attachments already stored with the record.
     */
    private List<String> attachmentPaths = new ArrayList<String>();
    private List<String> attachmentIds = new ArrayList<String>();

    @Override
    protected void initData() {
    }

    /**
     * Runs at the end of initContent: the form views exist only once the content layout is in.
     */
    private void fillForm() {
        // Add mode prefills only the reporter name and mobile phone saved in preferences, and the
        // rest of the form stays empty.
        if (addMode) {
            String partyName = PreferenceHelper.getString(context, "partyName");
            String mobilePhone = PreferenceHelper.getString(context, "mobilePhone");
            feedbackUserIdText.setValue(partyName);
            feedbackUserTelText.setValue(mobilePhone);
        } else {
            errId = this.getIntent().getStringExtra("errId");
            // The extras cast here are the Serializable lists that QuestionDetailActivity's edit
            // button puts, so their keys must match those names exactly.
            prefillList = (List<Map<String, String>>) getIntent().getExtras().get("list");
            this.attachmentPaths.addAll((List<String>) getIntent().getExtras().get("lists"));
            this.attachmentIds.addAll((List<String>) getIntent().getExtras().get("idLists"));
            // The detail screen always puts exactly one map, so index 0 holds the whole record,
            // with errType and priorityType already set back to their raw codes.
            Map<String, String> stringStringMap = prefillList.get(0);
            JSONObject json = new JSONObject(stringStringMap);
            //数据查询在 QuestionDetailActivity里面
            FormViewHelper.setValuesFromJson(formLayout, json);
            // The widget's add button is made visible so that existing attachments can be extended
            // during an edit.
            attachmentView.showImagePaths(this.attachmentPaths);
            attachmentView.setAddBtnVisibility(ExpandImageShow.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        initFooter();
        // QuestionListActivity's add button sets this extra, and only its presence is checked, not
        // its value.
        if (this.getIntent().hasExtra("add")) {
            addMode = true;
        }

        if (addMode) {
            this.titleBar.setTitletText("我的问题新增");
        } else {
            this.titleBar.setTitletText("我的问题修改");
        }

        this.titleBar.setRightButtonVisibility(ExpandImageShow.GONE);
    }

    protected void initFooter() {
        this.footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = FormViewHelper.collectValues(formLayout);
                //提交数据验证
                if ("".equals(map.get("title"))) {
                    TipsToast.showShortToast(context, "请填写标题!");
                    return;
                }
                if ("".equals(map.get("errType"))) {
                    TipsToast.showShortToast(context, "请选择类型!");
                    return;
                }
                if ("".equals(map.get("priorityType"))) {
                    TipsToast.showShortToast(context, "请选择优先级!");
                    return;
                }
                if ("".equals(map.get("feedbackUserId"))) {
                    TipsToast.showShortToast(context, "请填写反馈人姓名!");
                    return;
                }
                String telVal = map.get("feedbackUserTel");
                // The phone must be non-empty and also pass ValidateUtil.isMobilePhone, and a
                // wrongly formatted number gets the same message as a blank one.
                if ("".equals(telVal) || !ValidateUtil.isMobilePhone(telVal)) {
                    TipsToast.showShortToast(context, "请填写正确的手机号码!");
                    return;
                }
                if ("".equals(map.get("errDesc"))) {
                    TipsToast.showShortToast(context, "请填写内容描述!");
                    return;
                }
                // This button sends status "0", while the right button sends "1" with otherwise
                // identical handling.
                map.put("status", "0");
                if (!addMode) {
                    map.put("errId", errId);
                }
                // Existing and newly added attachment ids are gathered only after every check has
                // passed.
                List<String> submitIds = submitAttachmentIds();
                // The callback's finally block closes this dialog, whether the reply is a success,
                // a rejection or unparsable JSON.
                DialogHelper.showLoading(context);
                questionService.submitFeedbackWithAttachments(
                        map, new ResponseCallback(context) {
                            @Override
                            protected void onSuccess2(String result) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    JSONObject data = json.getJSONObject("data");
                                    // resultCode is read from under data, while desc is read from
                                    // the top level of the reply. A reply missing either throws
                                    // JSONException, which is only logged, and the screen stays
                                    // open.
                                    String resultCode = data.getString("resultCode");
                                    String desc = json.getString("desc");
                                    if ("0".equals(resultCode)) {
                                        TipsToast.showShortSuccess(context, desc);
                                        finish();
                                        // The flag is set on the shared DataMgr singleton after
                                        // finish() has been requested, where other screens can
                                        // read it.
                                        DataMgr.getInstance().setRefreshList(true);
                                    } else {
                                        TipsToast.showShortToast(context, desc);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    DialogHelper.dismissLoading(context);
                                }
                            }
                        }, submitIds
                );
            }
        });
        this.footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = FormViewHelper.collectValues(formLayout);
                // Unlike the left button, status, errId and attachment ids are set here before
                // validation. None of the checks read them, so a failed check still submits
                // nothing.
                map.put("status", "1");
                if (!addMode) {
                    map.put("errId", errId);
                }
                List<String> submitIds = submitAttachmentIds();

                //提交数据验证
                if ("".equals(map.get("title"))) {
                    TipsToast.showShortToast(context, "请填写标题!");
                    return;
                }
                if ("".equals(map.get("errType"))) {
                    TipsToast.showShortToast(context, "请选择类型!");
                    return;
                }
                if ("".equals(map.get("priorityType"))) {
                    TipsToast.showShortToast(context, "请选择优先级!");
                    return;
                }
                if ("".equals(map.get("feedbackUserId"))) {
                    TipsToast.showShortToast(context, "请填写反馈人姓名!");
                    return;
                }
                String telVal = map.get("feedbackUserTel");
                if ("".equals(telVal) || !ValidateUtil.isMobilePhone(telVal)) {
                    TipsToast.showShortToast(context, "请填写正确的手机号码!");
                    return;
                }
                if ("".equals(map.get("errDesc"))) {
                    TipsToast.showShortToast(context, "请填写内容描述!");
                    return;
                }

                DialogHelper.showLoading(context);
                // Reply handling matches the left button: resultCode "0" closes the screen and
                // sets the refresh flag, and any other code shows desc.
                questionService.submitFeedbackWithAttachments(map, new ResponseCallback(context) {
                            @Override
                            protected void onSuccess2(String result) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    JSONObject data = json.getJSONObject("data");
                                    String resultCode = data.getString("resultCode");
                                    String desc = json.getString("desc");
                                    if ("0".equals(resultCode)) {
                                        TipsToast.showShortSuccess(context, desc);
                                        finish();
                                        DataMgr.getInstance().setRefreshList(true);
                                    } else {
                                        TipsToast.showShortToast(context, desc);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    DialogHelper.dismissLoading(context);
                                }
                            }

                        }, submitIds
                );
            }
        });
    }

    // Ids from the attachment widget are appended to those loaded for editing, in a new list,
    // and the combined list is sent with the form. attachmentIds itself is left unchanged.
    private List<String> submitAttachmentIds() {
        // Because of the copy, repeated presses after a failed check or a rejected reply never
        // accumulate widget ids. For example, two ids loaded for editing plus one new upload send
        // three ids on every press.
        List<String> submitIds = new ArrayList<String>(attachmentIds);
        submitIds.addAll(attachmentView.getValue());
        return submitIds;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.question_add;
    }

    @Override
    protected void initContent() {
        // Created before fillForm runs. Both footer buttons use it, and onBackPressedAction uses
        // it to cancel a running request.
        this.questionService = new FeedbackBo(context);
        this.formLayout = (LinearLayout) this.findViewById(R.id.content_layout);
        this.errTypeSpinner = (ExpandSpinner) this.findViewById(R.id.errType);
        this.priorityTypeSpinner = (ExpandSpinner) this.findViewById(R.id.priorityType);
        this.feedbackUserIdText = (ExpandEditText) this.findViewById(R.id.feedbackUserId);
        this.feedbackUserTelText = (ExpandEditText) this.findViewById(R.id.feedbackUserTel);
        this.errDescText = (ExpandEditText) this.findViewById(R.id.errDesc);

        // The type and priority choices come from the DataManager lists that QuestionListActivity
        // stores from its query reply, so they depend on that reply having been loaded.
        errTypeSpinner.populate(DataManager.getInstance().getErrType(), true);
        priorityTypeSpinner.populate(DataManager.getInstance().getPriorityType(), true);
        //附件
        this.attachmentView = (ExpandImageShow) findViewById(R.id.attachmentId);
        this.attachmentView.setEventSeq("1");
        // attachmentPaths is still empty here; in edit mode fillForm fills it and shows it again.
        this.attachmentView.showImagePaths(this.attachmentPaths);
        fillForm();
    }

    @Override
    protected void onBackPressedAction() {
        // Cancels any running FeedbackBo request when the user goes back.
        this.questionService.cancelTask();
    }

}
