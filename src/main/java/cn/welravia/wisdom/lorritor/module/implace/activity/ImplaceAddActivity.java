/*
 * Form for creating or editing a key place entry. When the starting intent carries extras,
 * initViews switches to edit mode: it keeps the received ZdcsResp.Black in zdcsResp, records its
 * id in blackId, populates the level, kind and event-type spinners from the dictionaries in
 * DataMgr and then fills the inputs. The footer's left button runs validateForm, which stops at
 * the first empty required field and otherwise copies every input into the held entity. saveBlack
 * then posts blackId and the entity. A reply with resultCode 0 flags DataMgr to refresh the list
 * and closes the form; any other code shows the server's description.
 */
package cn.welravia.wisdom.lorritor.module.implace.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import blacklist.service.BlackListService;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.CommonResp;
import cn.welravia.wisdom.lorritor.po.ZdcsResp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http2.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增/编辑重点场所
 */
public class ImplaceAddActivity extends BaseActivity implements View.OnClickListener {

    private BaseTitleView titleView;
    private DetailFooterView footerView;

    private ExpandEditText blackNameInput; // 名称
    private ExpandDatePicker deadlineDatePicker; // 整治期限
    private ExpandSpinner levelSpinner; // 级别
    private ExpandSpinner kindSpinner; // 类别

    private ExpandEditText departmentInput; // 责任单位
    private ExpandEditText firstLeaderNameInput; // 一级领导姓名
    private ExpandEditText firstLeaderDutyInput; // 一级领导单位职务
    private ExpandEditText secondLeaderNameInput; // 二级领导姓名
    private ExpandEditText secondLeaderDutyInput; // 二级领导单位职务
    private ExpandEditText teamLeaderInput; // 包点指导工作队队长
    private ExpandEditText teamLeaderDutyInput; // 单位职务
    private ExpandEditText mainProblemInput; // 主要问题
    private ExpandEditText situationInput; // 整治情况

    private ExpandSpinner eventTypeSpinner;

    private ExpendSelectTree orgTree; // 网格选择框

    /**
     * Empty for a new entry, otherwise the edited entry's id as text; it is sent with every save.
     */
    private String blackId = "";
    /**
     * Built in initViews; the null check in the submit handler recreates it only if it is missing.
     */
    private BlackListService implaceService;

    /**
     * Holds the entry that validateForm fills and saveBlack sends; in edit mode its black is the
     * object received from the intent.
     */
    private ZdcsResp zdcsResp = new ZdcsResp();

    @Override
    protected int getLayoutId() {
        return R.layout.implace_add_layout;
    }

    @Override
    protected void initViews() {
        Bundle extras = this.getIntent().getExtras();
        String titleText = "新增重点场所";

        // Reset so that a start in add mode sends an empty id.
        blackId = "";

        // Any extras at all switch to edit mode, and the "entity" extra is then expected to hold a
        // ZdcsResp.Black; ImplaceDetailActivity passes it under that key.
        if (extras != null) {
            ZdcsResp.Black entity = (ZdcsResp.Black) extras
                    .getSerializable("entity");

            // String concatenation turns the id into the text form in which blackId is sent.
            blackId = entity.getBlackId() + "";

            zdcsResp.setBlack(entity);

            titleText = "修改重点场所";
        }

        this.titleView = (BaseTitleView) this
                .findViewById(R.id.my_title_view);
        this.titleView.setTitletText(titleText);

        // INVISIBLE hides the right title button but keeps its space in the layout.
        this.titleView.setRightButtonVisibility(View.INVISIBLE);
        this.titleView.setLeftButtonVisibility(View.VISIBLE);

        this.blackNameInput = (ExpandEditText) this
                .findViewById(R.id.balckName);
        this.deadlineDatePicker = (ExpandDatePicker) this
                .findViewById(R.id.deadlineStr);
        this.levelSpinner = (ExpandSpinner) this
                .findViewById(R.id.blackLevelLabel);
        this.kindSpinner = (ExpandSpinner) this
                .findViewById(R.id.blackKindLabel);

        this.departmentInput = (ExpandEditText) this
                .findViewById(R.id.department);
        this.firstLeaderNameInput = (ExpandEditText) this
                .findViewById(R.id.first_leader_name);
        this.firstLeaderDutyInput = (ExpandEditText) this
                .findViewById(R.id.first_leader_duty);
        this.secondLeaderNameInput = (ExpandEditText) this
                .findViewById(R.id.second_leader_name);
        this.secondLeaderDutyInput = (ExpandEditText) this
                .findViewById(R.id.second_leader_duty);
        this.teamLeaderInput = (ExpandEditText) this
                .findViewById(R.id.job_header);
        this.teamLeaderDutyInput = (ExpandEditText) this
                .findViewById(R.id.job_header_duty);
        this.mainProblemInput = (ExpandEditText) this
                .findViewById(R.id.main_problem);
        this.situationInput = (ExpandEditText) this
                .findViewById(R.id.basicSituation);

        this.eventTypeSpinner = (ExpandSpinner) this
                .findViewById(R.id.eventType);

        this.orgTree = (ExpendSelectTree) findViewById(R.id.orgType);

        implaceService = new BlackListService(mContext);

        footerView = (DetailFooterView) this.findViewById(R.id.foot);
        // The footer shows only its left button, which acts as submit.
        this.footerView.setRightButtonVisibility(View.GONE);
        this.footerView.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is sent and no dialog appears unless every required field passes.
                // validateForm also writes the inputs into the entity as its last step, so the
                // entity sent below carries the current input values.
                if (validateForm()) {
                    DialogHelper.showLoading(mContext, "正在提交数据...");

                    if (implaceService == null) {
                        implaceService = new BlackListService(mContext);
                    }

                    // blackId travels alongside the entity; an empty id goes with a new entry.
                    implaceService.saveBlack(
                            blackId,
                            zdcsResp.getBlack(),
                            new ResponseCallback(mContext) {

                                @Override
                                protected void onSuccess2(String jsonStr) {
                                    Type type = new TypeToken<CommonResp>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    CommonResp resp = gson.fromJson(jsonStr,
                                            type);

                                    // resultCode 0 counts as success; the server's description
                                    // text is shown in either case.
                                    if (resp.getData().getResultCode() == 0) {
                                        // Marks in DataMgr, the holder shared with the list
                                        // screen, that the list needs refreshing.
                                        DataMgr.getInstance().setRefreshList(
                                                true);
                                        TipsToast.showShortSmile(ImplaceAddActivity.this.mContext,
                                                resp.getDesc());
                                        // finish runs before dismissLoading below, which still
                                        // uses this activity's context.
                                        ImplaceAddActivity.this.finish();
                                    } else {
                                        TipsToast.showShortError(ImplaceAddActivity.this.mContext,
                                                resp.getDesc());
                                    }

                                    DialogHelper.dismissLoading(ImplaceAddActivity.this.mContext);
                                }

                            });
                }

            }
        });

        // Spinners are populated before fillForm because fillForm selects entries by value, which
        // needs the items to be present.
        initSpinners();

        if (extras != null) {
            // fillForm reads the same entity that zdcsResp holds, so validated edits are written
            // back into that object.
            fillForm(zdcsResp.getBlack());
        }
    }

    /**
     * 填充编辑器的值
     */
    public void fillForm(ZdcsResp.Black entity) {
        // Copies each field of the entry into its input; level and kind are matched against
        // spinner values as text, while the event type is matched in the form in which it is
        // stored.
        this.blackNameInput.setValue(entity.getBlackName());
        deadlineDatePicker.setValue(entity.getDeadlineStr());

        this.departmentInput.setValue(entity.getDepartment());
        this.firstLeaderNameInput.setValue(entity.getLeaderName1());
        this.firstLeaderDutyInput.setValue(entity.getLeaderDuty1());
        this.secondLeaderNameInput.setValue(entity.getLeaderName2());
        this.secondLeaderDutyInput.setValue(entity.getLeaderDuty2());
        this.teamLeaderInput.setValue(entity.getCaptainName());
        this.teamLeaderDutyInput.setValue(entity.getCaptainDuty());
        this.mainProblemInput.setValue(entity.getProblem());
        this.situationInput.setValue(entity.getRemediationProgress());

        // Looks up the same view already held in orgTree; the tree shows the org name while its
        // value carries the id as text, which validateForm later parses back to an int.
        ExpendSelectTree orgTree = (ExpendSelectTree) findViewById(R.id.orgType);
        orgTree.setText(entity.getOrgName());
        orgTree.setValue(entity.getOrgId() + "");

        this.eventTypeSpinner.setSelectedByValue(entity.getEventType());

        this.levelSpinner.setSelectedByValue(entity.getBlackLevel() + "");
        this.kindSpinner.setSelectedByValue(entity.getBlackKind() + "");
    }

    /**
     * Builds the three spinners from the lists cached in DataMgr, which ImplaceListActivity stores
     * on each refreshed load; each dictionary entry becomes one SpinnerItem with its name as text
     * and its value as value, and every populate call passes true.
     */
    private void initSpinners() {
        // 级别
        ExpandSpinner spinner = (ExpandSpinner) this
                .findViewById(R.id.blackLevelLabel);
        List<SpinnerItem> list = new ArrayList<SpinnerItem>();
        List<ZdcsResp.BlackLevel> blackLevels = DataMgr.getInstance().getBlackLevels();
        for (ZdcsResp.BlackLevel l : blackLevels) {
            SpinnerItem item = new SpinnerItem();
            item.setText(l.getName());
            item.setValue(l.getValue());

            list.add(item);
        }
        spinner.populate(list, true);

        // 类别
        spinner = (ExpandSpinner) this.findViewById(R.id.blackKindLabel);
        list = new ArrayList<SpinnerItem>();
        List<ZdcsResp.BlackType> blackTypes = DataMgr.getInstance().getBlackTypes();
        for (ZdcsResp.BlackType l : blackTypes) {
            SpinnerItem item = new SpinnerItem();
            item.setText(l.getName());
            item.setValue(l.getValue());

            list.add(item);
        }
        spinner.populate(list, true);

        // 事件类别
        spinner = (ExpandSpinner) this.findViewById(R.id.eventType);
        list = new ArrayList<SpinnerItem>();
        List<ZdcsResp.EventType> eventTypes = DataMgr.getInstance().getEventTypes();
        for (ZdcsResp.EventType l : eventTypes) {
            SpinnerItem item = new SpinnerItem();
            item.setText(l.getName());
            item.setValue(l.getValue());

            list.add(item);
        }
        spinner.populate(list, true);
    }

    /**
     * Checks required fields in on-screen order and returns false after a toast at the first empty
     * one, so the user sees one message per attempt. Only when all checks pass does it copy the
     * inputs into zdcsResp's entry, so a failed check leaves the entry unchanged.
     */
    private boolean validateForm() {

        if (TextUtils.isEmpty(orgTree.getValue())) {
            TipsToast.showShortSmile(mContext, "所属社区不能为空");
            return false;
        }

        if (TextUtils.isEmpty(blackNameInput.getValue())) {
            TipsToast.showShortSmile(mContext, "黑点名称不能为空");
            return false;
        }

        if (TextUtils.isEmpty(deadlineDatePicker.getValue())) {
            TipsToast.showShortSmile(mContext, "整治期限不能为空");
            return false;
        }

        if (TextUtils.isEmpty(levelSpinner.getSelectedItemValue())) {
            TipsToast.showShortSmile(mContext, "级别不能为空");
            return false;
        }

        if (TextUtils.isEmpty(kindSpinner.getSelectedItemValue())) {
            TipsToast.showShortSmile(mContext, "类别不能为空");
            return false;
        }

        if (TextUtils.isEmpty(departmentInput.getValue())) {
            TipsToast.showShortSmile(mContext, "责任单位不能为空");
            return false;
        }

        if (TextUtils.isEmpty(eventTypeSpinner.getSelectedItemValue())) {
            TipsToast.showShortSmile(mContext, "事件类型不能为空");
            return false;
        }

        if (TextUtils.isEmpty(firstLeaderNameInput.getValue())) {
            TipsToast.showShortSmile(mContext, "第一责任领导不能为空");
            return false;
        }

        if (TextUtils.isEmpty(firstLeaderDutyInput.getValue())) {
            TipsToast.showShortSmile(mContext, "单位职务不能为空");
            return false;
        }

        if (TextUtils.isEmpty(secondLeaderNameInput.getValue())) {
            TipsToast.showShortSmile(mContext, "第二责任领导不能为空");
            return false;
        }

        if (TextUtils.isEmpty(secondLeaderDutyInput.getValue())) {
            TipsToast.showShortSmile(mContext, "单位职务不能为空");
            return false;
        }

        if (TextUtils.isEmpty(teamLeaderInput.getValue())) {
            TipsToast.showShortSmile(mContext, "工作队长不能为空");
            return false;
        }

        if (TextUtils.isEmpty(teamLeaderDutyInput.getValue())) {
            TipsToast.showShortSmile(mContext, "单位职务不能为空");
            return false;
        }

        if (TextUtils.isEmpty(mainProblemInput.getValue())) {
            TipsToast.showShortSmile(mContext, "主要问题不能为空");
            return false;
        }

        if (TextUtils.isEmpty(situationInput.getValue())) {
            TipsToast.showShortSmile(mContext, "整治情况不能为空");
            return false;
        }

        zdcsResp.getBlack().setBlackName(blackNameInput.getValue());
        zdcsResp.getBlack().setDeadlineStr(deadlineDatePicker.getValue());
        zdcsResp.getBlack().setDepartment(departmentInput.getValue());
        zdcsResp.getBlack().setLeaderName1(firstLeaderNameInput.getValue());
        zdcsResp.getBlack().setLeaderName2(secondLeaderNameInput.getValue());
        zdcsResp.getBlack().setLeaderDuty1(firstLeaderDutyInput.getValue());
        zdcsResp.getBlack().setLeaderDuty2(secondLeaderDutyInput.getValue());
        zdcsResp.getBlack().setCaptainName(teamLeaderInput.getValue());
        zdcsResp.getBlack().setCaptainDuty(teamLeaderDutyInput.getValue());
        zdcsResp.getBlack().setProblem(mainProblemInput.getValue());
        zdcsResp.getBlack().setRemediationProgress(situationInput.getValue());

        // The org value must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException for anything else.
        zdcsResp.getBlack().setOrgId(Integer.parseInt(orgTree.getValue()));

        // Level and kind are stored as ints, e.g. a selected value "2" becomes 2, while the event
        // type below stays a string.
        if (!TextUtils.isEmpty(levelSpinner.getSelectedItemValue())) {
            zdcsResp.getBlack().setBlackLevel(
                    Integer.parseInt(levelSpinner.getSelectedItemValue()));
        }

        if (!TextUtils.isEmpty(kindSpinner.getSelectedItemValue())) {
            zdcsResp.getBlack().setBlackKind(
                    Integer.parseInt(kindSpinner.getSelectedItemValue()));
        }

        if (!TextUtils.isEmpty(eventTypeSpinner.getSelectedItemValue())) {
            zdcsResp.getBlack().setEventType(
                    eventTypeSpinner.getSelectedItemValue());
        }

        return true;
    }

    /**
     * Nothing is loaded here: spinner data comes from DataMgr and edit data from the intent, both
     * handled in initViews.
     */
    @Override
    protected void initData() {
    }

    /**
     * Present only to satisfy View.OnClickListener; each button uses its own listener instead.
     */
    @Override
    public void onClick(View v) {
    }

}
