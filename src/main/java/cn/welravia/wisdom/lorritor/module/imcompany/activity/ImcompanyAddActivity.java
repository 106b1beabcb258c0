/*
 * Form screen that creates a unit record, or edits one when a serialized entity comes in the
 * intent extras under "entity". initComponents reads the extras and binds the widgets. initData
 * then fills the type spinner from the types cached in DataMgr and, when editing, copies the
 * entity into the fields. On the footer's left button, validateInput checks the required fields
 * and writes them into the enterprise held by zdqyResp, and saveEnterprise sends that enterprise
 * with importUnitId. A result code of 0 sets DataMgr's refresh-list flag, shows the server's
 * description and closes the screen.
 */
package cn.welravia.wisdom.lorritor.module.imcompany.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.EnterpriseBo;
import cn.welravia.wisdom.lorritor.po.CommonResp;
import cn.welravia.wisdom.lorritor.po.ZdqyResp;
import http2.ResponseCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ImcompanyAddActivity extends BaseActivity implements View.OnClickListener {

    private BaseTitleView titleView;

    private EnterpriseBo enterpriseBo;

    private ZdqyResp.Enterprise enterprise;

    private DetailFooterView footerView;

    private ExpendSelectTree orgTree;

    private ExpandSpinner typeSpinner;

    private ExpandEditText nameEdit;

    private ExpandEditText approvalEdit;

    private ExpandEditText safetyMeasureEdit;

    private ExpandEditText remarkEdit;

    private ExpandEditText addressEdit;

    private ExpandEditText mainProductEdit;

    /**
     * Starts empty for a new unit; when editing it holds the entity's import unit id as text, and
     * it is passed with every save.
     */
    private String importUnitId;

    private Bundle extras;

    /**
     * Carries the enterprise that validateInput fills and saveEnterprise sends; when editing it is
     * given the entity from the extras.
     */
    private ZdqyResp zdqyResp = new ZdqyResp();


    @Override
    protected int getLayoutId() {
        return R.layout.imcompany_add_layout;
    }

    @Override
    protected void initComponents() {
        extras = this.getIntent().getExtras();
        // These defaults stay unless an entity is passed in, so a plain launch gets an empty id
        // and the add title.
        importUnitId = "";
        String title = "新增重点单位";
        // An entity passed in the extras means an existing unit is being edited
        if (extras != null) {
            enterprise = (ZdqyResp.Enterprise) extras.getSerializable("entity");
            // Appending to an empty string turns the id into text for saveEnterprise.
            importUnitId = enterprise.getImportUnitId()+"";
            zdqyResp.setmEnterprise(enterprise);
            title = "修改重点单位";

        }
        titleView = (BaseTitleView) findViewById(R.id.my_title_view);
        titleView.setTitletText(title);
        titleView.setRightButtonVisibility(View.INVISIBLE);
        titleView.setLeftButtonVisibility(View.VISIBLE);
        orgTree = (ExpendSelectTree) findViewById(R.id.orgType);
        typeSpinner = (ExpandSpinner) findViewById(R.id.type);
        nameEdit = (ExpandEditText) findViewById(R.id.enterpriseName);
        addressEdit =  (ExpandEditText) findViewById(R.id.address);
        mainProductEdit =  (ExpandEditText) findViewById(R.id.mainProduct);
        approvalEdit =  (ExpandEditText) findViewById(R.id.approval);
        safetyMeasureEdit =  (ExpandEditText) findViewById(R.id.safetyMeasure);
        remarkEdit =  (ExpandEditText) findViewById(R.id.remark);
        enterpriseBo = new EnterpriseBo(mContext);
        footerView = (DetailFooterView) findViewById(R.id.foot);
        // 8 is the value of View.GONE, so only the left footer button stays visible, and it
        // submits the form.
        footerView.setRightButtonVisibility(8);

        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // validateInput also copies the field values into zdqyResp's enterprise, so the
                // save below only sends them after it returns true.
                boolean result = validateInput();
                if (result) {
                    DialogHelper.showLoading(mContext, "正在提交数据...");
                    // The business object is recreated if it is missing, so the save is never
                    // called on null.
                    if (enterpriseBo == null) {
                        enterpriseBo = new EnterpriseBo(mContext);
                    }
                    enterpriseBo.saveEnterprise(importUnitId, zdqyResp.getmEnterprise(), new ResponseCallback(mContext) {
                        @Override
                        public void onSuccess2(String json) {
                            // The reply is parsed as CommonResp. Only a result code of 0 sets the
                            // refresh flag, shows the description and closes the screen; any other
                            // code leaves the form open with its input.
                            Type type = new TypeToken<CommonResp>() {
                            }.getType();
                            CommonResp resp = new Gson().fromJson(json, type);
                            if (resp.getData().getResultCode()==0) {
                                DataMgr.getInstance().setRefreshList(true);
                                TipsToast.showShortSmile(mContext, resp.getDesc());
                                ImcompanyAddActivity.this.finish();
                            }
                            // The loading dialog is dismissed on both outcomes; on success this
                            // runs after finish() has been called.
                            DialogHelper.dismissLoading(mContext);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The spinner is populated first, and only then does fillForm select the entity's type by
        // value.
        loadUnitTypes();
        if (extras != null) {
            fillForm(enterprise);
        }
    }

    private void loadUnitTypes() {
        // Builds one spinner item per cached unit type, using its name as the text and its value
        // as the value. The types come from DataMgr, which the list screen fills on a refresh.
        List<SpinnerItem> mMainCategoryDC = new ArrayList<SpinnerItem>();
        for (ZdqyResp.UnitType item : DataMgr.getInstance().getUnitTypes()) {
            SpinnerItem spItem = new SpinnerItem();
            spItem.setText(item.getName());
            spItem.setValue(item.getValue());
            mMainCategoryDC.add(spItem);
        }
        typeSpinner.populate(mMainCategoryDC, true);
    }

    /**
     * Checks the fields in form order and stops at the first empty one with a toast, so only one
     * message shows at a time. Seven fields are required; the remark is optional.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(orgTree.getValue())) {
            TipsToast.showShortSmile(mContext, "单位(镇/街道)不能为空");
            return false;
        }

        if (TextUtils.isEmpty(typeSpinner.getSelectedItemValue())) {
            TipsToast.showShortSmile(mContext, "类型 不能为空");
            return false;
        }

        if (TextUtils.isEmpty(nameEdit.getValue())) {
            TipsToast.showShortSmile(mContext, "单位名称不能为空");
            return false;
        }

        if (TextUtils.isEmpty(addressEdit.getValue())) {
            TipsToast.showShortSmile(mContext, "单位所在地不能为空");
            return false;
        }

        if (TextUtils.isEmpty(mainProductEdit.getValue())) {
            TipsToast.showShortSmile(mContext, "主要产品不能为空");
            return false;
        }


        if (TextUtils.isEmpty(approvalEdit.getValue())) {
            TipsToast.showShortSmile(mContext, "审批单位不能为空");
            return false;
        }

        if (TextUtils.isEmpty(safetyMeasureEdit.getValue())) {
            TipsToast.showShortSmile(mContext, "安全防范措施不能为空");
            return false;
        }

        // This is reached only when every check passes, so a failed check leaves the enterprise
        // unchanged. The remark is copied even when it is empty, and the org tree value becomes
        // orgId.
        zdqyResp.getmEnterprise().setType(typeSpinner.getSelectedItemValue());
        zdqyResp.getmEnterprise().setEnterpriseName(nameEdit.getValue());
        zdqyResp.getmEnterprise().setAddress(addressEdit.getValue());
        zdqyResp.getmEnterprise().setMainProduct(mainProductEdit.getValue());
        zdqyResp.getmEnterprise().setApproval(approvalEdit.getValue());
        zdqyResp.getmEnterprise().setSafetyMeasure(safetyMeasureEdit.getValue());
        zdqyResp.getmEnterprise().setRemark(remarkEdit.getValue());
        zdqyResp.getmEnterprise().setOrgId(orgTree.getValue());

        return true;
    }

    /**
     * Shows the unit's org name in the tree but keeps its org id as the tree value, which
     * validateInput requires and later stores as orgId.
     */
    void fillForm(ZdqyResp.Enterprise data) {
        orgTree.setText(data.getOrgName());
        orgTree.setValue(data.getOrgId());
        typeSpinner.setSelectedByValue(data.getType());

        nameEdit.setValue(data.getEnterpriseName());
        addressEdit.setValue(data.getAddress());
        mainProductEdit.setValue(data.getMainProduct());
        approvalEdit.setValue(data.getApproval());
        safetyMeasureEdit.setValue(data.getSafetyMeasure());
        remarkEdit.setValue(data.getRemark());
        // orgId is also set here directly, so the enterprise has it before any validation runs.
        zdqyResp.getmEnterprise().setOrgId(data.getOrgId());
    }



    /**
     * The interface method has an empty body; the footer button uses its own anonymous listener
     * instead.
     */
    @Override
    public void onClick(View v) {
    }

}
