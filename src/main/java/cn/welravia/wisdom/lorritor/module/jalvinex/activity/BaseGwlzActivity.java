/*
 * Abstract base for a document-flow detail screen. It shows one item, lets the user post a reply,
 * and in some states lets them forward the item to chosen contacts or groups. initView builds the
 * header popup menu, binds the views, fills the two SMS spinners, wires the contact and group
 * pickers, and hides the forwarding controls. onInitData uses the presenter and views that
 * initView creates, so it must run after it. It loads the detail for insFlowId into detailResp,
 * reveals or hides controls by flow state, fills the attachment list, and finally calls the
 * abstract onDetailLoaded. The menu items, reply button and footer all read detailResp, so they
 * depend on that load having finished.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import presenter.ContactMultiPresenter;

import app.config.AppConstants;

import app.dialog.DialogHelper;
import app.dialog.MultiSelectDialog;
import app.dialog.TipsToast;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandAttachList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.jalvinex.dialog.DocumentFlowBo;
import cn.welravia.wisdom.lorritor.module.jalvinex.dialog.MultiContactSelectDialog;
import cn.welravia.wisdom.lorritor.po.AttachPo;
import cn.welravia.wisdom.lorritor.po.DocumentEntity;
import cn.welravia.wisdom.lorritor.po.GwlzNewDetailResp;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

import jalvinex.form.GwlzReplyBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must supply a layout that contains every view id looked up here. They implement
 * onDetailLoaded to fill their own fields once detailResp is set.
 */
public abstract class BaseGwlzActivity extends BaseActivity implements View.OnClickListener,
        ContactMultiPresenter {

    protected BaseTitleView titleView;
    /**
     * Header menu opened from the title bar's right button. Each item dismisses the menu after it
     * acts.
     */
    private MenuPopup popupMenu;

    protected LinearLayout attachLayout;
    protected ExpandAttachList attachList;

    protected EditText replyEdit;
    protected ExpandText partyName;
    protected ExpandText docLevel;
    protected ExpandText docTypeName;
    protected ExpandText docTitle;
    protected ExpandText gridName;
    protected ExpandText appoint;
    protected ExpandText analysisTime;
    protected ExpandText relatedPerson;
    public ExpandText matterReason;
    protected ExpandText submitText;
    protected ExpandText currentState;
    protected ExpandText nextDealOpinion;
    protected ExpandText content;
    private LinearLayout replyLayout;

    private ExpandEditText replyContent;
    protected ExpandText remarkText;
    private ExpandSpinner smsRemindSpinner;
    private ExpandSpinner smsNoticeSenderSpinner;
    private ExpandSelectText userNamesText;
    private MultiSelectDialog groupDialog;
    private ExpandSelectText groupNamesText;
    private MultiContactSelectDialog userDialog;

    protected ExpandText sendStaffName;
    protected ExpandText doneStaffNames;
    protected ExpandText todoStaffNames;
    /**
     * Taken from the launching intent's "insFlowId" extra and passed to presenter.loadDetail.
     */
    protected String insFlowId;

    protected Button replyButton;

    protected DocumentEntity document;

    protected GwlzReplyBo presenter;
    /**
     * Null until the loadDetail callback runs. The menu items, the reply button and the footer
     * submit all dereference it.
     */
    protected GwlzNewDetailResp detailResp;
    protected DocumentEntity.UserInfo userInfo;
    private DetailFooterView footerView;

    /**
     * Cleared when the loaded state equals sentStatusCodes[2], which also hides replyLayout.
     */
    protected boolean replyAllowed = true;
    /**
     * Set only alongside replyAllowed = false for state sentStatusCodes[2]. It gates the modify
     * menu item.
     */
    private boolean editable = false;
    /**
     * Sends the forward request from the footer's right button.
     */
    private DocumentFlowBo submitter;

    /**
     * The id string exactly as the contact dialog delivers it, comma separated. Null until the
     * first confirm.
     */
    private String selectedUserIds;

    /**
     * Comma-joined group values. Null until the first non-empty save, and reset to null by a
     * later empty save.
     */
    private String selectedGroupIds;

    @Override
    public void initView() {
        // Any exception here, such as missing intent extras, is printed and the rest of the setup
        // is skipped. Later fields are then left null.
        try {
            popupMenu = new MenuPopup(context);
            // The first three items each open a list activity and pass detailResp under the
            // "entity" key.
            popupMenu.addItem("查看历史列表", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(BaseGwlzActivity.this, GwlzHistoryListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", detailResp);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    popupMenu.dismiss();
                }
            });
            popupMenu.addItem("查看阅办回复", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(BaseGwlzActivity.this, GwlzReplyListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", detailResp);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    popupMenu.dismiss();
                }
            });
            popupMenu.addItem("查看阅办情况", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(BaseGwlzActivity.this, GwlzOaDocTransLogListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", detailResp);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    popupMenu.dismiss();
                }
            });
            popupMenu.addItem("修改", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Non-editable items only get a toast and return; the menu stays open.
                    if (!editable) {
                        TipsToast.showShortToast(context, "只有草稿数据才能修改！");
                        return;
                    }

                    // The doc type name is checked against five infoTypeLabels entries, each tied
                    // to its own update activity. The checks are separate ifs. If no label
                    // matches, nothing starts, but the menu is still dismissed.
                    if (AppConstants.infoTypeLabels[1]
                            .equals(detailResp.getFlowIns().getDocType().getDocTypeName())) {
                        Intent intent = new Intent(BaseGwlzActivity.this, MqrzUpdateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("entity", detailResp);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    if (AppConstants.infoTypeLabels[3]
                            .equals(detailResp.getFlowIns().getDocType().getDocTypeName())) {
                        Intent intent = new Intent(BaseGwlzActivity.this, GafxUpdateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("entity", detailResp);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    if (AppConstants.infoTypeLabels[2]
                            .equals(detailResp.getFlowIns().getDocType().getDocTypeName())) {
                        Intent intent = new Intent(BaseGwlzActivity.this, LxbgUpdateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("entity", detailResp);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    if (AppConstants.infoTypeLabels[0]
                            .equals(detailResp.getFlowIns().getDocType().getDocTypeName())) {
                        Intent intent = new Intent(BaseGwlzActivity.this, XxfbUpdateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("entity", detailResp);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    if (AppConstants.infoTypeLabels[4]
                            .equals(detailResp.getFlowIns().getDocType().getDocTypeName())) {
                        Intent intent = new Intent(BaseGwlzActivity.this, JqrzUpdateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("entity", detailResp);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    popupMenu.dismiss();
                }
            });

            presenter = new GwlzReplyBo(this);
            // getExtras() is dereferenced directly, so a launch without extras lands in the catch
            // block.
            insFlowId = getIntent().getExtras().getString("insFlowId");

            titleView = (BaseTitleView) findViewById(R.id.header);
            titleView.setRightButtonImage(R.drawable.head_edit_btn);
            titleView.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupMenu.showAtCenter(getWindow().getDecorView().getRootView());
                }
            });

            replyEdit = (EditText) findViewById(R.id.replyEdit);
            replyEdit.setOnClickListener(this);

            replyButton = (Button) findViewById(R.id.replyBtn);
            replyButton.setOnClickListener(this);

            partyName = (ExpandText) findViewById(R.id.partyName);
            sendStaffName = (ExpandText) findViewById(R.id.sendStaffName);
            docLevel = (ExpandText) findViewById(R.id.docLevel);
            docTypeName = (ExpandText) findViewById(R.id.docTypeName);
            docTitle = (ExpandText) findViewById(R.id.doc_title);
            gridName = (ExpandText) findViewById(R.id.gridName);
            appoint = (ExpandText) findViewById(R.id.appoint);
            analysisTime = (ExpandText) findViewById(R.id.anaTimeStr);
            relatedPerson = (ExpandText) findViewById(R.id.relaPerson);
            matterReason = (ExpandText) findViewById(R.id.matterReason);
            submitText = (ExpandText) findViewById(R.id.submit);
            currentState = (ExpandText) findViewById(R.id.currentState);
            nextDealOpinion = (ExpandText) findViewById(R.id.nextDealOpinion);
            content = (ExpandText) findViewById(R.id.content);

            replyLayout = (LinearLayout) findViewById(R.id.replyLayout);
            replyContent = (ExpandEditText) findViewById(R.id.replayContent);
            // Pre-filled default reply text. It stays hidden until the loaded state reveals it,
            // and its value is sent as the forward's reply content.
            replyContent.setValue("已阅！");
            replyContent.setVisibility(View.GONE);

            doneStaffNames = (ExpandText) findViewById(R.id.doneStaffNameList);
            todoStaffNames = (ExpandText) findViewById(R.id.todoStaffNameList);

            submitter = new DocumentFlowBo(this);

            // 短信提醒
            smsRemindSpinner = (ExpandSpinner) findViewById(R.id.smsRemind);
            List<SpinnerItem> smsRemindItems = new ArrayList<SpinnerItem>();
            // "Not send" maps to "" here but to "0" in the notice-sender spinner. Each spinner's
            // selected value is passed straight to submitReply.
            smsRemindItems.add(new SpinnerItem("不发送", ""));
            smsRemindItems.add(new SpinnerItem("发送", "1"));
            smsRemindSpinner.setSpinnerItem(smsRemindItems);

            // 短信通知发送人
            smsNoticeSenderSpinner = (ExpandSpinner) findViewById(R.id.smsNoticeSender);
            List<SpinnerItem> smsNoticeSenderItems = new ArrayList<SpinnerItem>();
            smsNoticeSenderItems.add(new SpinnerItem("不发送", "0"));
            smsNoticeSenderItems.add(new SpinnerItem("发送", "1"));
            smsNoticeSenderSpinner.setSpinnerItem(smsNoticeSenderItems);

            // 选择联系人
            userNamesText = (ExpandSelectText) findViewById(R.id.userNamesText);
            userNamesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on the first click and reused for later clicks.
                    if (userDialog == null) {
                        userDialog = new MultiContactSelectDialog(BaseGwlzActivity.this,
                                new MultiContactSelectDialog.ContactConfirmListener() {
                                    @Override
                                    public void onConfirm(String username, String id, String value) {
                                        // Names are split on ";" and ids on ",". Only the dialog's
                                        // value string is shown, and selectedUserIds keeps the raw
                                        // id string, e.g. "3,7".
                                        String[] names = username.split(";");
                                        String[] ids = id.split(",");

                                        Map<String, String> map = new HashMap<String, String>();
                                        for (int i = 0; i < names.length; i++) {
                                            map.put(ids[i], names[i]);
                                        }

                                        userNamesText.setSelectValue(value);
                                        selectedUserIds = id;
                                    }
                                });
                    }

                    userDialog.show();

                }
            });
            // 选择群组
            groupNamesText = (ExpandSelectText) findViewById(R.id.groupNamesText);
            groupNamesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Built lazily on first click, like userDialog.
                    if (groupDialog == null) {
                        groupDialog = new MultiSelectDialog(context, new MultiSelectDialog.SaveCallback() {
                            @Override
                            public void onSave(Map map) {
                                // Values are joined with commas and the trailing one is dropped.
                                // For example, [11, 12] becomes "11,12". An empty selection resets
                                // selectedGroupIds to null.
                                groupNamesText.setSelectNValue(map);
                                List values = groupNamesText.getValueList();
                                StringBuilder sb = new StringBuilder();
                                for (Object selectedItem : values) {
                                    sb.append(selectedItem);
                                    sb.append(",");
                                }
                                selectedGroupIds = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : null;
                            }
                        });
                    }
                    groupDialog.show();
                }
            });

            // These forwarding controls stay hidden unless the loaded state is sentStatusCodes[1]
            // or [3].
            userNamesText.setVisibility(View.GONE);
            groupNamesText.setVisibility(View.GONE);
            smsRemindSpinner.setVisibility(View.GONE);
            smsNoticeSenderSpinner.setVisibility(View.GONE);
            footerView = (DetailFooterView) findViewById(R.id.foot);
            footerView.setVisibility(View.GONE);

            // Only the footer's right button is used, as the forward action.
            footerView.setLeftButtonVisibility(View.GONE);
            footerView.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no users and no groups chosen, the user must confirm before sending.
                    // Either way the same submitReply call runs. Its arguments are the detail, the
                    // doc type id, null, the group ids, the user ids, the reply text, the remind
                    // value and the notice-sender value.
                    if (TextUtils.isEmpty(selectedUserIds) && TextUtils.isEmpty(selectedGroupIds)) {
                        DialogHelper.showConfirm(context, "提示", "确定不选择人员或者群组转交公文吗？", "确定", "取消",
                                new DialogHelper.DialogClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        submitter.submitReply(detailResp,
                                                detailResp.getFlowIns().getDocType().getDocTypeId(),
                                                null, selectedGroupIds, selectedUserIds,
                                                replyContent.getValue(),
                                                smsRemindSpinner.getSelectedItemValue(),
                                                smsNoticeSenderSpinner.getSelectedItemValue());
                                    }

                                }, null);
                    } else {
                        submitter.submitReply(detailResp,
                                detailResp.getFlowIns().getDocType().getDocTypeId(), null,
                                selectedGroupIds, selectedUserIds, replyContent.getValue(),
                                smsRemindSpinner.getSelectedItemValue(),
                                smsNoticeSenderSpinner.getSelectedItemValue());
                    }
                }
            });
        } catch (Exception e) {
            // The exception is only printed; the activity continues with whatever was set up
            // before it.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // replyEdit is also registered with this listener, but only the reply button's id triggers
        // any action.
        if (v.getId() == R.id.replyBtn) {
            // Only an exactly empty string is rejected; text made only of spaces is submitted.
            if ("".equals(replyEdit.getText().toString())) {
                TipsToast.showShortSmile(this, "请输入回复内容");
            } else {
                // The flow id, input group id and parent key all come from detailResp, so this
                // needs a completed load.
                presenter.submitReply(replyEdit.getText().toString(), detailResp.getFlowIns()
                        .getInsFlowId(), detailResp.getFlowIns().getInputGroupId(), detailResp
                        .getFlowIns().getParentInsFlowKeyId());
            }
        }
    }

    @Override
    public void onInitData() {
        try {
            // The loading dialog is dismissed first thing in the success callback.
            DialogHelper.showLoading(context, "数据加载中....");
            // 加载公文详情
            presenter.loadDetail(insFlowId, new GwlzReplyBo.DetailCallback() {
                @Override
                public void onDetailLoaded(GwlzNewDetailResp result) {
                    DialogHelper.dismissLoading(context);
                    detailResp = result;

                    // Drafts in state sentStatusCodes[2] can be edited through the menu but cannot
                    // be replied to.
                    if (AppConstants.sentStatusCodes[2].equals(detailResp.getFlowIns().getState())) {
                        replyAllowed = false;
                        editable = true;

                        if (!replyAllowed) {
                            replyLayout.setVisibility(View.GONE);
                        }
                    }

                    // Either of these two states exposes the forward form and its footer.
                    if (AppConstants.sentStatusCodes[1].equals(detailResp.getFlowIns().getState())
                            || AppConstants.sentStatusCodes[3].equals(detailResp.getFlowIns()
                            .getState())) {
                        replyContent.setVisibility(View.VISIBLE);
                        userNamesText.setVisibility(View.VISIBLE);
                        groupNamesText.setVisibility(View.VISIBLE);
                        smsRemindSpinner.setVisibility(View.VISIBLE);
                        smsNoticeSenderSpinner.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.VISIBLE);
                    }

                    // These attachment views are looked up here rather than in initView.
                    attachLayout = (LinearLayout) findViewById(R.id.attach_layout);
                    attachList = (ExpandAttachList) findViewById(R.id.attach_list);

                    // 加载公文的附件列表
                    List<GwlzNewDetailResp.Attachment> atts = detailResp.getAttachmentList();

                    // A null or empty attachment list leaves attachLayout with its layout-defined
                    // visibility.
                    if (atts != null && atts.size() > 0) {
                        attachLayout.setVisibility(View.VISIBLE);

                        ArrayList<AttachPo> data = new ArrayList<AttachPo>();
                        for (int i = 0; i < atts.size(); i++) {
                            GwlzNewDetailResp.Attachment attachment = atts.get(i);

                            AttachPo po = new AttachPo();
                            po.setAttachName(attachment.getFileName());
                            po.setAttachUploadUser(attachment.getStaffName());
                            po.setAttachUploadDate(attachment.getCreateDateStr());

                            // 附件下载地址
                            po.setAttachDownUrl(FileUtils.normalizeUrl(detailResp.getDomain() + attachment.getFilePath()));
                            data.add(po);
                        }
                        attachList.setAttachData(data);
                    }

                    // Runs last, after detailResp, control visibility and attachments are all set,
                    // so subclasses can rely on them.
                    BaseGwlzActivity.this.onDetailLoaded();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载完公文详情后的初始化回调
     */
    public abstract void onDetailLoaded();

}
