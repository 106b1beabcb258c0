/*
 * Builds and submits a form for registering a new drug-user record, with name and ID number picked
 * from a person dialog and a grid chosen from a lazily loaded tree. initView finds each input by
 * its view tag, fills the spinners and wires the footer save button and the grid tree loader. On
 * save, the inputs are checked in a fixed order. The values are then copied into the shared
 * formData map, which is sent first to checkPersonExists and, only if the person is not already
 * present, to saveDrugPerson. A successful save sets DataMgr's refresh flag and closes the screen.
 * The person dialog's onSelect writes the name, ID number, subdistrictId and ciRsId that the save
 * later reads.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.api2.RequestApi;

import person.dialog.PersonSelectDialog;

import net.RequestError;

import app.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding one record; it is its own click listener for the name and ID fields, which
 * both open the person picker.
 */
public class DrugAddActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout popuNameLayout;
    /**
     * Free-text inputs, each found in initView by a view tag equal to the form key its value is
     * sent under.
     */
    private ExpandEditText controlStatusEdit ,drugTypesEdit,treatmentNumEdit,recoveredTeamEdit,punishmentEdit
            ,remarksEdit,controllerNameEdit,
            controllerContactEdit,helperNameEdit,helperContactEdit,crimeDescEdit,helpDescEdit;
    private EditText idCardEdit,nameEdit;
    private ExpandSpinner convergenceSpinner, methadoneSpinner ,controlDescSpinner,crimeHistorySpinner;
    private ExpendSelectTree gridTree;
    private ExpandDatePicker firstDatePicker,tubeTimePicker,treatmentDatePicker;
    /**
     * subdistrictId and ciRsId are set only in the person dialog's onSelect, so they stay null
     * until a person is picked.
     */
    private String subdistrictId,ciRsId,spareValue;
    /**
     * Becomes true once the grid tree loader has parsed at least one node from the server; it
     * decides which grid id the save sends.
     */
    private boolean gridLoaded;
    /**
     * Created anew on each save click rather than once per screen.
     */
    private RequestApi drugService;
    /**
     * Shared map: the person dialog receives it, and each save overwrites its keys, so values from
     * an earlier attempt remain under any key not rewritten.
     */
    private Map<String,String> formData = new HashMap<>();


    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_drug_detail_edit;
    }

    @Override
    protected void initView() {
        BaseTitleView titleView = (BaseTitleView)
                findViewById(R.id.title);
        // Only the title text is shown; the right title button is hidden.
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("吸毒人员新增");

        DetailFooterView footerView = (DetailFooterView) findViewById(R.id.foot); //初始化底部编辑按钮
        // Only the footer's right button is used, as the save action.
        footerView.setLeftButtonVisibility(View.GONE);
        footerView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and stop at the first failure, showing one warning per
                // click; the name, grid and ID checks reject a null or zero-length value.
                if (nameEdit.getText() == null || nameEdit.getText().length() <= 0 || "" == nameEdit.getText().toString()) {
                    TipsToast.showShortWarning(mContext, "姓名不能为空");
                } else if (gridTree.getValue() == null || gridTree.getValue().length() <= 0 || "" == gridTree.getValue()) {
                    TipsToast.showShortWarning(mContext, "网格不能为空");
                } else if (idCardEdit.getText() == null || idCardEdit.getText().length() <= 0 || "" == idCardEdit.getText().toString()) {
                    TipsToast.showShortWarning(mContext, "公民身份号码不能为空");
                } else if ("".equals(convergenceSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(mContext, "请选择是否衔接");
                } else if ("".equals(methadoneSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(mContext, "请选择是否服用美沙酮解毒");
                } else if ("".equals(controlDescSpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(mContext, "请选择管控情况");
                } else if ("".equals(controllerNameEdit.getValue().trim())) {
                    TipsToast.showShortWarning(mContext, "管控人姓名不能为空");
                } else if ("".equals(controllerContactEdit.getValue().trim())) {
                    TipsToast.showShortWarning(mContext, "管控人联系方式不能为空");
                } else if ("".equals(helperNameEdit.getValue().trim())) {
                    TipsToast.showShortWarning(mContext, "帮扶人姓名不能为空");
                } else if ("".equals(helperContactEdit.getValue().trim())) {
                    TipsToast.showShortWarning(mContext, "帮扶人联系方式不能为空");
                } else if ("".equals(crimeHistorySpinner.getSelectedItemValue())) {
                    TipsToast.showShortWarning(mContext, "请选择有无犯罪史");
                } else {
                    String gridId = gridTree.getValue();
                    //网格树未加载过时使用所选人员的网格
                    if(gridLoaded) {
                        formData.put("gridId", gridId);
                    }else {
                        formData.put("gridId", subdistrictId);
                    }

                    formData.put("ciRsId", ciRsId);
                    // Appending an empty string turns the field's Editable text into a String.
                    formData.put("idcard",idCardEdit.getText()+"");
                    formData.put("gridName", gridTree.getText());

                    // Spinners submit the selected item's value rather than its shown text.
                    formData.put("isConvergence", convergenceSpinner.getSelectedItemValue());
                    formData.put("isTakingMethadone", methadoneSpinner.getSelectedItemValue());
                    formData.put("firstDateStr", firstDatePicker.getDate());
                    formData.put("controlStatus", controlStatusEdit.getValue());
                    formData.put("drugTypes", drugTypesEdit.getValue());
                    formData.put("tubeTimeStr", tubeTimePicker.getDate());
                    formData.put("controlDesc", controlDescSpinner.getSelectedItemValue());
                    formData.put("treatmentNum", treatmentNumEdit.getValue());
                    formData.put("recoveredTeam", recoveredTeamEdit.getValue());
                    formData.put("treatmentDateStr", treatmentDatePicker.getDate());
                    formData.put("punishment", punishmentEdit.getValue());
                    formData.put("remarks", remarksEdit.getValue());
                    formData.put("controllerName", controllerNameEdit.getValue());
                    formData.put("controllerContact", controllerContactEdit.getValue());
                    formData.put("helperName", helperNameEdit.getValue());
                    formData.put("helperContact", helperContactEdit.getValue());
                    formData.put("crimeDesc", crimeDescEdit.getValue());
                    formData.put("punishment", punishmentEdit.getValue());
                    formData.put("helpDesc", helpDescEdit.getValue());
                    formData.put("remarks", remarksEdit.getValue());
                    formData.put("isCrimeHistory", crimeHistorySpinner.getSelectedItemValue());

                    // The loading dialog opened here is dismissed in every success, error and
                    // parse-failure branch below.
                    drugService = new RequestApi(mContext);
                    DialogHelper.showLoading(mContext);
                    //先校验人员是否已存在，不存在时再保存
                    drugService.checkPersonExists(formData, new ResultCallback() {

                        @Override
                        public void onSuccess(String s) {
                            try {
                                // Expects a response shaped like {"data":{"isExists":true|false}};
                                // any other shape lands in the JSONException branch.
                                JSONObject b = new JSONObject(s);
                                JSONObject jo = b.getJSONObject("data");
                                boolean isExists = jo.getBoolean("isExists");
                                if (isExists) {
                                    DialogHelper.dismissLoading(mContext);
                                    TipsToast.showShortWarning(mContext, "人员已存在！");

                                } else {
                                    // Reached only when the server reports the person does not
                                    // exist; the same formData is sent again.
                                    drugService.saveDrugPerson(formData, new ResultCallback() {
                                        @Override
                                        public void onSuccess(String sx) {
                                            try {
                                                JSONObject bx = new JSONObject(sx);
                                                // A resultCode of "0" inside data means success; for
                                                // any other code, the top-level desc text is shown
                                                // as the error.
                                                String jos = bx.getJSONObject("data").getString("resultCode");
                                                String jom = bx.getString("desc");
                                                if ("0".equals(jos)) {
                                                    DialogHelper.dismissLoading(mContext);
                                                    TipsToast.showShortSuccess(mContext, "新增成功");
                                                    // Sets the shared refresh flag before finishing, so
                                                    // the screen that opened this one can reload its
                                                    // list.
                                                    DataMgr.getInstance().setRefreshList(true);
                                                    finish();
                                                } else {
                                                    DialogHelper.dismissLoading(mContext);
                                                    TipsToast.showShortError(mContext, jom);
                                                }
                                            } catch (JSONException e1) {
                                                // A save response that cannot be parsed shows the
                                                // generic save-error string.
                                                e1.printStackTrace();
                                                DialogHelper.dismissLoading(mContext);
                                                TipsToast.showShortError(mContext, getResources()
                                                        .getString(R.string.text_save_error_tip));
                                            }
                                        }

                                        @Override
                                        public void onError(RequestError error) {
                                            // Network or server failure shows the error's text and
                                            // ends the loading dialog.
                                            DialogHelper.dismissLoading(mContext);
                                            TipsToast.showShortError(mContext, error.toString());
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // An existence response that cannot be parsed is reported with the
                                // same generic save-error string.
                                TipsToast.showShortError(mContext, getResources()
                                        .getString(R.string.text_save_error_tip));
                                DialogHelper.dismissLoading(mContext);
                            }
                        }

                        @Override
                        public void onError(RequestError error) {
                            DialogHelper.dismissLoading(mContext);
                            TipsToast.showShortError(mContext, error.toString());
                        }
                    });
                }
            }
        });




        popuNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
        // The person-name row in the shared layout is shown on this screen.
        popuNameLayout.setVisibility(View.VISIBLE);

        // Each input is looked up by tag from the window's root view, so the tags in the layout
        // must match these strings or the field will be null.
        gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
        convergenceSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isConvergence");
        methadoneSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isTakingMethadone");
        controlDescSpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("controlDesc");
        crimeHistorySpinner = (ExpandSpinner) findViewById(android.R.id.content).getRootView().findViewWithTag("isCrimeHistory");
        controlStatusEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("controlStatus");
        drugTypesEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("drugTypes");
        treatmentNumEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("treatmentNum");
        recoveredTeamEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("recoveredTeam");
        punishmentEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("punishment");
        remarksEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("remarks");
        controllerNameEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("controllerName");
        controllerContactEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("controllerContact");
        helperNameEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("helperName");
        helperContactEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("helperContact");
        crimeDescEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("crimeDesc");
        helpDescEdit = (ExpandEditText) findViewById(android.R.id.content).getRootView().findViewWithTag("helpDesc");
        firstDatePicker = (ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("firstDateStr");
        tubeTimePicker =(ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("tubeTimeStr");
        treatmentDatePicker =(ExpandDatePicker) findViewById(android.R.id.content).getRootView().findViewWithTag("treatmentDateStr");

        // Must run after the spinners above are found, because it fills them.
        initSpinnerData();

        idCardEdit = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_IDENTITY_CARD");
        // Tapping the ID-number field opens the person picker rather than only typing.
        idCardEdit.setOnClickListener(this);
        nameEdit = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_NAME");
        nameEdit.setOnClickListener(this);


        // The tree asks this loader for children as nodes are opened; a null parent means the top
        // level.
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<JSONObject> jsonObjects=null;
                if (parent == null) {
                    // Top level uses mode 0 with no parameters; a child level uses mode 1 with the
                    // parent's flag sent as gridId.
                    jsonObjects = NetGridChooser.fetchGrids(0, null, context);
                } else {
                    String treeFlag = parent.getValue().getFlag();
                    JSONObject nodeData = new JSONObject();
                    try {
                        nodeData.put("gridId", treeFlag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonObjects = NetGridChooser.fetchGrids(1, nodeData, context);
                }
                // Each grid JSON becomes one TreeMetadata whose flag is the gridId, so expanding
                // that node later sends the same id back.
                List<TreeMetadata> tms=new ArrayList<>();
                if(jsonObjects!=null){
                    for(JSONObject jsonObject:jsonObjects){
                        TreeMetadata treeMetadata=new TreeMetadata();
                        // A missing key stops the remaining setters for that node, but the partly
                        // filled node is still added to the list.
                        try {
                            treeMetadata.setFlag(jsonObject.getString("gridId"));
                            treeMetadata.setLeaf(jsonObject.getBoolean("isLeaf"));
                            treeMetadata.setText(jsonObject.getString("gridName"));
                            treeMetadata.setDesc(jsonObject.getString("gridCode"));
                            treeMetadata.setInfoOrgId(jsonObject.getString("infoOrgId"));
                            treeMetadata.setInfoOrgCode(jsonObject.getString("infoOrgCode"));
                            // Set inside the loop, so an empty or null server reply leaves
                            // gridLoaded unchanged.
                            gridLoaded=true;
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                        tms.add(treeMetadata);
                    }
                }
                // Returns an empty list when fetchGrids gave null.
                return tms;
            }
        });



    }

    @Override
    protected void initData() {

    }

    /**
     * Fills the four spinners; each is populated with true as the second argument.
     */
    private void initSpinnerData() {
        List<SpinnerItem> spinnerItems  = new ArrayList<>();
        // Control-situation options come from the dictionary held by DataMgr: each entry's remark
        // is shown and its column value is submitted.
        List<IMPopuDetailResp.controlDescDC> controlDescList = DataMgr.getInstance()
                .getControlDescDC();
        for (IMPopuDetailResp.controlDescDC controlDesc:controlDescList) {
            SpinnerItem spinnerItem = new SpinnerItem();
            spinnerItem.setText(controlDesc.getCOLUMN_VALUE_REMARK());
            spinnerItem.setValue(controlDesc.getCOLUMN_VALUE());
            spinnerItems.add(spinnerItem);
        }
        controlDescSpinner.populate(spinnerItems,true);
        // The other three spinners use fixed string arrays, with the yes/no array loaded
        // separately for crime history and methadone.
        spinnerItems = DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no);
        crimeHistorySpinner.populate(spinnerItems, true);
        spinnerItems = DictListUtils.loadItemsFromArray(mContext, R.array.array_connect_and_disconnect);
        convergenceSpinner.populate(spinnerItems, true);
        spinnerItems = DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no);
        methadoneSpinner.populate(spinnerItems, true);
    }

    @Override
    public void onClick(View v) {
        PersonSelectDialog personSelectDialog = new PersonSelectDialog(mContext, formData, new PersonSelectDialog.OnPersonSelectListener() {
            @Override
            public void onSelect(Map<String, String> person) {
                // The picked person's map supplies the name and ID text, read by the key names
                // used in the layout tags.
                nameEdit.setText(person.get("I_NAME"));
                idCardEdit.setText(person.get("I_IDENTITY_CARD"));
                // Kept for the save step: subdistrictId stands in for the grid id when the tree
                // was never loaded, and ciRsId is sent as is.
                subdistrictId=person.get("SUBDISTRICTID");
                ciRsId=person.get("CI_RS_ID");
                // Only fills the grid text when the tree holds an empty, non-null value, so a grid
                // already chosen in the tree is not replaced by the person's subdistrict.
                if (gridTree.getValue() != null && gridTree.getValue().length() <= 0 && "".equals(gridTree.getValue())) {
                    // An empty subdistrict name leaves the placeholder prompt "please select" in
                    // the grid field.
                    if("".equals(person.get("SUBDISTRICTNAME"))){
                        gridTree.setText("请选择");
                    }else {
                        gridTree.setText(person.get("SUBDISTRICTNAME"));
                    }
                }

            }
        });
        personSelectDialog.show();
    }
}
