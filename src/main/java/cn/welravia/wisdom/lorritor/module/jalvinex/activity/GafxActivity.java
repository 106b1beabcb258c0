/*
 * Builds the form for creating a new case-analysis document and sends it through GwlzFormBo. It
 * looks up the form widgets, fills the SMS options and sets the header. Both footer buttons
 * validate the input and then gather the same field map from the widgets. The left button submits
 * with action "1" and no recipient check. The right button submits with "2" and first requires at
 * least one selected user or group. Recipient ids come from inherited selectedUserIds and
 * selectedGroupIds. submitHelper is created after the listeners are attached, which is fine
 * because the listeners read it only when clicked.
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
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import jalvinex.form.GwlzFormBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GafxActivity extends BaseGwlzAddActivity {

    private ExpandEditText titleEdit;
    private ExpandEditText gdkEdit;
    private ExpandEditText subjectEdit;
    private ExpandEditText relativeEdit;
    private ExpandDatePicker anaTimePicker;
    private ExpandEditText curStateEdit;
    private ExpandEditText nextOpinionEdit;
    private ExpandSpinner docLevelSpinner;
    private ExpandSpinner smsSpinner;
    private BaseTitleView titleView;
    private GwlzFormBo submitHelper;
    private ExpandGridSpinner gridSpinner;
    private ExpandImageShow imageShow;

    @Override
    protected int getMainContentViewId() {
        // The update screen shares this layout, so view ids used here must also exist for that
        // screen.
        return R.layout.gafx;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        titleEdit = (ExpandEditText) findViewById(R.id.mqrz_title);
        gdkEdit = (ExpandEditText) findViewById(R.id.gdk);
        subjectEdit = (ExpandEditText) findViewById(R.id.subject);

        docLevelSpinner = (ExpandSpinner) findViewById(R.id.docLevel);
        relativeEdit = (ExpandEditText) findViewById(R.id.relative);
        curStateEdit = (ExpandEditText) findViewById(R.id.curState);
        nextOpinionEdit = (ExpandEditText) findViewById(R.id.nextDealOpinion);
        anaTimePicker = (ExpandDatePicker) findViewById(R.id.anaTimeStr);
        // These are inherited fields, pointed here at this layout's select widgets.
        userNamesText = (ExpandSelectText) findViewById(R.id.userNamesText);
        groupNamesText = (ExpandSelectText) findViewById(R.id.groupNamesText);
        smsSpinner = (ExpandSpinner) findViewById(R.id.smsRemind);
        // The options match the update screen: an empty value means no SMS and "1" means send one.
        List<SpinnerItem> sms = new ArrayList<SpinnerItem>();
        sms.add(new SpinnerItem("不发送", ""));
        sms.add(new SpinnerItem("发送", "1"));
        smsSpinner.setSpinnerItem(sms);

        gridSpinner = (ExpandGridSpinner) findViewById(R.id.grid_expet);
        titleView = (BaseTitleView) findViewById(R.id.header);
        titleView.setTitletText("个案分析");
        titleView.setRightButtonVisibility(View.GONE);
        DetailFooterView footer = (DetailFooterView) findViewById(R.id.foot);

        footer.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Widget values are mapped to request keys, for example gdkEdit to "appoint" and
                // subjectEdit to "matterReason"; the action code "1" goes with this button.
                if (validateInput()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("docLevel", docLevelSpinner.getSelectedItemValue());
                    map.put("gridName", gridSpinner.getGridName());
                    map.put("appoint", gdkEdit.getValue());
                    map.put("anaTimeStr", anaTimePicker.getDate());
                    map.put("relaPerson", relativeEdit.getValue());
                    map.put("title", titleEdit.getValue());
                    map.put("matterReason", subjectEdit.getValue());
                    map.put("curState", curStateEdit.getValue());
                    map.put("nextDealOpinion", nextOpinionEdit.getValue());
                    map.put("smsRemind", smsSpinner.getSelectedItemValue());
                    submitHelper.submitDocument("1", selectedUserIds,
                            selectedGroupIds, map);

                }
            }
        });

        // The map is built the same way as for the left button, but this path stops with a toast
        // if neither users nor groups are selected.
        footer.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("docLevel", docLevelSpinner.getSelectedItemValue());
                    map.put("gridName", gridSpinner.getGridName());
                    map.put("appoint", gdkEdit.getValue());
                    map.put("anaTimeStr", anaTimePicker.getDate());
                    map.put("relaPerson", relativeEdit.getValue());
                    map.put("title", titleEdit.getValue());
                    map.put("matterReason", subjectEdit.getValue());
                    map.put("curState", curStateEdit.getValue());
                    map.put("nextDealOpinion", nextOpinionEdit.getValue());
                    map.put("smsRemind", smsSpinner.getSelectedItemValue());
                    if (StringUtil.isEmpty(selectedUserIds)
                            && StringUtil.isEmpty(selectedGroupIds)) {
                        TipsToast.showShortSmile(GafxActivity.this, "请选择阅办人员或阅办群组");
                        // Any loading indicator is cleared before returning, the same way
                        // validateInput does on failure.
                        DialogHelper.dismissLoading(GafxActivity.this);
                        return;
                    }
                    submitHelper.submitDocument("2", selectedUserIds,
                            selectedGroupIds, map);
                }
            }
        });
        subjectEdit = (ExpandEditText) findViewById(R.id.subject);

        submitHelper = new GwlzFormBo(this);
        imageShow = (ExpandImageShow) findViewById(R.id.uploadImg);
        imageShow.setModule("common");
        imageShow.setFileUploadUrl(ApiUrls.UPLOAD_URL);

        // users of orgs whose code starts with 3506 may enter titles up to 100 characters
        String orgCode = PreferenceHelper.getString(activity, "userOrgCode");
        // The view id matches titleEdit, so the longer length applies to the same title field.
        if(orgCode.startsWith("3506")){
            ExpandEditText titleEditText = (ExpandEditText) findViewById(R.id.mqrz_title);
            titleEditText.setEditableLength(100);
        }
    }

    /**
     * All setup happens in initComponents, so there is nothing to load here.
     */
    @Override
    protected void initData() {
    }

    /**
     * Checks the title, then the subject, then the grid name, and stops at the first failure with
     * a toast and a cleared loading indicator. For example, an empty title with an empty subject
     * reports only the title.
     */
    private boolean validateInput() {
        if (titleEdit.getValue() == null || "".equals(titleEdit.getValue())) {
            TipsToast.showShortSmile(GafxActivity.this, "请填写标题");
            DialogHelper.dismissLoading(activity);
            return false;
        } else if (subjectEdit.getValue() == null
                || "".equals(subjectEdit.getValue())) {
            TipsToast.showShortSmile(GafxActivity.this, "请填写事由");
            DialogHelper.dismissLoading(activity);
            return false;
        }else if (StringUtil.isEmpty(gridSpinner.getGridName())) {
            TipsToast.showShortSmile(GafxActivity.this, "请选择所属网格");
            DialogHelper.dismissLoading(activity);
            return false;
        }
        return true;
    }

}
