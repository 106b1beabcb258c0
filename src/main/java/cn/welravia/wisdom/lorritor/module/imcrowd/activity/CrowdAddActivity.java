/*
 * Turns a resident passed in the intent as "entity" into a key-crowd record. The screen shows the
 * resident's fixed details and lets the user pick a grid from a tree that loads on demand. Type
 * and kind come from dictionaries in DataMgr, and three text fields are typed in. A location
 * request starts at launch and writes coordinates into the resident. Saving runs validateInputs,
 * which checks the fields and copies them into the same resident, then submitUpdate sends it
 * through CrowdService. On success the screen sets DataMgr's refresh flag and finishes, so screens
 * that check that flag on resume, such as CrowdDetailActivity, reload.
 */
package cn.welravia.wisdom.lorritor.module.imcrowd.activity;

import android.text.TextUtils;
import android.view.View;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.NumberUtils;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.CommonResp;
import cn.welravia.wisdom.lorritor.po.CrowdResidentResp;
import cn.welravia.wisdom.lorritor.po.CrowdResp;
import cn.welravia.wisdom.lorritor.utils.LocationHelper;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import crowd2.CrowdService;

import http2.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增重点人群画面
 */
public class CrowdAddActivity extends BaseActivity implements View.OnClickListener {
    private BaseTitleView titleView;
    /**
     * One mutable object is shared by three steps: the location callback writes its coordinates,
     * validateInputs copies the form values into it, and submitUpdate sends it.
     */
    private CrowdResidentResp.Resident resident;
    private CrowdService crowdBo;
    private ExpendSelectTree orgTree;
    private ExpandText nameText, genderText, birthdayText, addressText,
            telText;
    private ExpandSpinner levelSpinner, kindSpinner;
    private ExpandEditText descriptionEdit, leaderNameEdit, departmentEdit;
    private DetailFooterView footerView;

    @Override
    protected int getLayoutId() {
        return R.layout.imcrowd_update_layout;
    }

    @Override
    protected void initViews() {
        // The intent must carry extras with a Serializable under "entity". Otherwise getExtras()
        // or the later use of resident in initData fails.
        resident = (CrowdResidentResp.Resident) getIntent().getExtras().getSerializable("entity");
        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setTitletText("新增重点人群");
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setLeftButtonVisibility(View.VISIBLE);

        orgTree = (ExpendSelectTree) findViewById(R.id.orgType);
        orgTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<JSONObject> objs = null;
                if (parent == null) {
                    objs = NetGridChooser.fetchGrids(0, null, context);
                } else {
                    String upGridId = parent.getValue().getFlag();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("gridId", upGridId);
                    } catch (JSONException e) {
                        // The exception is only logged, and the fetch still runs with whatever
                        // json holds.
                        e.printStackTrace();
                    }
                    objs = NetGridChooser.fetchGrids(1, json, context);
                }
                List<TreeMetadata> list = new ArrayList<TreeMetadata>();
                if (objs != null) {
                    for (JSONObject obj : objs) {
                        TreeMetadata metadata = new TreeMetadata();
                        // Each grid object maps gridId, isLeaf, gridName and gridCode onto flag,
                        // leaf, text and desc. If a key is missing, the exception is logged and
                        // the node is still added, keeping only the fields set before the failing
                        // key.
                        try {
                            metadata.setFlag(obj.getString("gridId"));
                            metadata.setLeaf(obj.getBoolean("isLeaf"));
                            metadata.setText(obj.getString("gridName"));
                            metadata.setDesc(obj.getString("gridCode"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        list.add(metadata);
                    }
                }
                // A null fetch result gives an empty list, so the tree shows no children rather
                // than failing.
                return list;
            }
        });

        nameText = (ExpandText) findViewById(R.id.name);
        genderText = (ExpandText) findViewById(R.id.gender);
        birthdayText = (ExpandText) findViewById(R.id.birthdayStr);
        addressText = (ExpandText) findViewById(R.id.address);
        telText = (ExpandText) findViewById(R.id.tel);
        levelSpinner = (ExpandSpinner) findViewById(R.id.crowdLevel);
        kindSpinner = (ExpandSpinner) findViewById(R.id.kind);
        descriptionEdit = (ExpandEditText) findViewById(R.id.desciption);
        leaderNameEdit = (ExpandEditText) findViewById(R.id.leaderName);
        departmentEdit = (ExpandEditText) findViewById(R.id.department);

        footerView = (DetailFooterView) findViewById(R.id.foot);
        footerView.setRightButtonVisibility(View.GONE);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInputs both checks the form and fills resident. submitUpdate depends on
                // it having returned true, so the data it sends reflects the current form.
                if (validateInputs()) {
                    submitUpdate();
                }
            }
        });

        crowdBo = new CrowdService(this);
        // Asking for the location at startup gives the callback time to fill longitude and
        // latitude before the user saves. validateInputs asks again if it is still missing.
        locateUser();
    }

    @Override
    protected void initData() {
        nameText.setValue(resident.getI_NAME());
        // Only "M" and "F" are mapped to 男 and 女. Any other code leaves the gender field unset,
        // and validateInputs then leaves the resident's code unchanged.
        if ("M".equals(resident.getI_GENDER())) {
            genderText.setValue("男");
        } else if ("F".equals(resident.getI_GENDER())) {
            genderText.setValue("女");
        }
        birthdayText.setValue(resident.getBIRTHDAY_STR());
        addressText.setValue(resident.getI_FAMILY_ADDRESS());
        telText.setValue(resident.getOPHONE_NUM());
        List<SpinnerItem> kindDDs = new ArrayList<SpinnerItem>();
        // The kind and level dictionaries must already be loaded into DataMgr. This loop only
        // converts each name and value pair into a SpinnerItem.
        for (CrowdResp.CrowdKindDD kinkDD : DataMgr.getInstance().getCrowdKindDD()) {
            SpinnerItem temp = new SpinnerItem();
            temp.setText(kinkDD.getName());
            temp.setValue(kinkDD.getValue());
            kindDDs.add(temp);
        }
        kindSpinner.populate(kindDDs, true);
        List<SpinnerItem> levelDDs = new ArrayList<SpinnerItem>();
        for (CrowdResp.CrowdLevelDD levelDD : DataMgr.getInstance().getCrowdLevelDD()) {
            SpinnerItem temp = new SpinnerItem();
            temp.setText(levelDD.getName());
            temp.setValue(levelDD.getValue());
            levelDDs.add(temp);
        }
        levelSpinner.populate(levelDDs, true);
    }

    private void locateUser() {
        LocationHelper.requestLocation(context, new LocationHelper.BDLocationCallback() {
            @Override
            public void onLocation(BDLocation location) {
                // A null location is ignored, leaving the previous coordinates in place.
                // validateInputs then treats an empty or "0" longitude as not yet located.
                if (location != null) {
                    resident.setLongitude(NumberUtils.formatNumber(location.getLongitude()));
                    resident.setLatitude(NumberUtils.formatNumber(location.getLatitude()));
                }
            }
        });
    }

    private void submitUpdate() {
        DialogHelper.showLoading(context);
        crowdBo.saveResident(resident, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                try {
                    Type listType = new TypeToken<CommonResp>() {
                    }.getType();
                    Gson gson = new Gson();
                    // The response is parsed as CommonResp, and a resultCode of 0 counts as
                    // success. The server's desc is shown on both success and failure.
                    CommonResp baseFlowResp = gson.fromJson(response, listType);
                    if (baseFlowResp.getData().getResultCode() == 0) {
                        // 操作成功
                        TipsToast.showShortSmile(context, baseFlowResp.getDesc());
                        // The flag tells screens that check it on resume to reload their data. The
                        // screen then closes.
                        DataMgr.getInstance().setRefreshList(true);
                        finish();
                    } else {
                        // 操作失败
                        TipsToast.showShortSmile(context, baseFlowResp.getDesc());
                    }
                    // The loading dialog opened before the call is dismissed on both branches here
                    // and after a parse failure.
                    DialogHelper.dismissLoading(context);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    DialogHelper.dismissLoading(context);
                    TipsToast.showShortToast(context, "操作失败");
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing its toast and returning
     * false without touching resident. For example, a form with everything filled except 基本情况
     * shows "基本情况不能为空", and none of the values are copied.
     */
    private boolean validateInputs() {
        if (TextUtils.isEmpty(orgTree.getValue())) {
            TipsToast.showShortToast(context, "单位(镇/街道)不能为空");
            return false;
        }
        if (TextUtils.isEmpty(levelSpinner.getSelectedItemValue())) {
            TipsToast.showShortToast(context, "类型不能为空");
            return false;
        }
        if (TextUtils.isEmpty(kindSpinner.getSelectedItemValue())) {
            TipsToast.showShortToast(context, "类别不能为空");
            return false;
        }
        if (TextUtils.isEmpty(descriptionEdit.getValue())) {
            TipsToast.showShortToast(context, "基本情况不能为空");
            return false;
        }
        if (TextUtils.isEmpty(leaderNameEdit.getValue())) {
            TipsToast.showShortToast(context, "包案领导不能为空");
            return false;
        }
        if (TextUtils.isEmpty(departmentEdit.getValue())) {
            TipsToast.showShortToast(context, "责任单位不能为空");
            return false;
        }
        // A longitude that is empty or exactly "0" counts as missing. The check starts another
        // locateUser and rejects the save, so the user must tap save again once the location
        // arrives.
        if (TextUtils.isEmpty(resident.getLongitude()) || resident.getLongitude().equals("0")) {
            TipsToast.showShortToast(context, "当前经纬度为空,正在获取中...");
            locateUser();
            return false;
        }
        // The displayed 男 or 女 is turned back into the M or F code the resident carries.
        if ("男".equals(genderText.getValue())) {
            resident.setI_GENDER("M");
        } else if ("女".equals(genderText.getValue())) {
            resident.setI_GENDER("F");
        }
        // Copying happens only after every check has passed, so a rejected save leaves resident as
        // it was apart from its coordinates.
        resident.setOrgType(orgTree.getValue());
        resident.setDesciption(descriptionEdit.getValue());
        resident.setLeaderName(leaderNameEdit.getValue());
        resident.setDepartment(departmentEdit.getValue());
        resident.setCrowdkind(kindSpinner.getSelectedItemValue());
        resident.setCrowdLevel(levelSpinner.getSelectedItemValue());
        return true;
    }

    @Override
    public void onClick(View v) {
    }

}
