/*
 * Screen for adding a key youth record. Tapping the name field opens ImPopSelectActivity, and the
 * chosen person fills the name, ID card, grid and ciRsId. The footer's right button runs a chain
 * of checks and copies every form value into the shared params map under the server's field names.
 * It then sends two requests in order: an existence check by ciRsId, and only when that reports no
 * match, addYouth. A successful add sets the DataMgr refresh flag and closes the screen. Form
 * views are found by tag, and the grid tree loads organisation nodes level by level through its
 * adapter.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import net.RequestError;

import callback2.ResultCallback;

import app.api2.RequestApi;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.OrgDoMainChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, attached only to the name field, so onClick here always means
 * "pick a person".
 */
public class YouthAddActivity extends BaseActivity implements View.OnClickListener {
    private ExpendSelectTree gridTree;
    private EditText nameEditText;
    private ExpandEditText guarNameEdit;
    private ExpandEditText guarContactEdit;
    private ExpandEditText guarRelaEdit;
    private ExpandEditText guarIdcardEdit;
    private ExpandEditText helpingContactEdit;
    private ExpandEditText helpingEdit;
    private ExpandEditText guarAddrEdit;
    private ExpandEditText helpingNameEdit;
    private LinearLayout rootLayout;
    private BaseMenuView guarFlowMenu;
    private BaseMenuView helpFlowMenu;
    private ExpandSpinner mitypeSpinner;
    private ExpandEditText visitCycleEdit;
    private ExpandDatePicker nextTimePicker;
    private ExpandSpinner wanderingSpinner;
    private ExpandEditText studyingEdit;
    private ExpandEditText markEdit;
    private EditText idCardEditText;
    /**
     * Created anew on every submit; both nested callbacks reach the same instance through this
     * field.
     */
    private RequestApi apiService;
    private String subdistrictId;
    private String districtName;
    /**
     * Set only in onActivityResult from CI_RS_ID, so it stays null until a person has been picked;
     * it is sent both to the existence check and as a form field.
     */
    private String ciRsId;
    /**
     * Reused across submits; each submit puts the same keys again, so a later submit overwrites
     * the earlier values. Dotted keys such as visitArrange.cycle are sent exactly as written.
     */
    private Map<String, String> params = new HashMap<String, String>();

    @Override
    protected void initView() {
        BaseTitleView titleView = (BaseTitleView) this.findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("重点青少年新增");
        final DetailFooterView footerView = (DetailFooterView) this.findViewById(R.id.foot);
        footerView.setLeftButtonVisibility(View.GONE);
        footerView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order (name, grid, ID card, person type), and the first
                // failing one shows its warning and sends nothing.
                if (nameEditText.getText()==null||nameEditText.getText().length()<=0||""==nameEditText.getText().toString()) {
                    TipsToast.showShortWarning(context,"姓名不能为空");
                } else {
                    if(gridTree.getValue()==null||gridTree.getValue().length()<=0||""==gridTree.getValue()) {
                        TipsToast.showShortWarning(context,"网格不能为空");
                    } else {
                        if(idCardEditText.getText()==null||idCardEditText.getText().length()<=0||""==idCardEditText.getText().toString()) {
                            TipsToast.showShortWarning(context,"公民身份号码不能为空");
                        } else {
                            //人员类型
                            if("".equals(mitypeSpinner.getSelectedItemValue())) {
                                TipsToast.showShortWarning(context, "请选择人员类型");
                            } else {
                                //监护人联系方式验证
                                if(!"".equals(guarContactEdit.getValue())) {
                                    if (guarContactEdit.getValue().length()!=11&&guarContactEdit.getValue().length()!=12) {
                                        TipsToast.showShortWarning(context, "监护人联系方式输入错误");
                                        return;
                                    }
                                } else {
                                    //监护人员没填联系方式时要验证的
                                    if(!"".equals(helpingContactEdit.getValue())&&helpingContactEdit.getValue().length()!=11&&helpingContactEdit.getValue().length()!=12) {
                                        TipsToast.showShortWarning(context, "帮扶人员联系方式输入错误");
                                        return;
                                    }
                                }
                                // orgCode comes from the tree's desc, which holds either ORG_CODE
                                // from the picked person or orgCode from a loaded tree node, and
                                // gridId comes from the tree's value.
                                params.put("orgCode",gridTree.getDesc());
                                params.put("gridId",gridTree.getValue());
                                params.put("ciRsId",ciRsId);
                                params.put("idcard",idCardEditText.getText().toString());
                                params.put("gridName",gridTree.getText());
                                params.put("guarName",guarNameEdit.getValue());
                                params.put("guarContact",guarContactEdit.getValue());
                                params.put("guarRela",guarRelaEdit.getValue());
                                params.put("guarIdcard",guarIdcardEdit.getValue());
                                params.put("helpingUcontact",helpingContactEdit.getValue());
                                params.put("helping",helpingEdit.getValue());
                                params.put("guarAddr",guarAddrEdit.getValue());
                                params.put("helping",helpingEdit.getValue());
                                params.put("helpingUname",helpingNameEdit.getValue());
                                params.put("mitype",mitypeSpinner.getSelectedItemValue());
                                params.put("visitArrange.cycle",visitCycleEdit.getValue());
                                params.put("visitArrange.nextTimeStr",nextTimePicker.getValue());
                                params.put("wandering",wanderingSpinner.getSelectedItemValue());
                                params.put("studyingSituation",studyingEdit.getValue());
                                params.put("mark",markEdit.getValue());

                                // The loading dialog opens here, and every later outcome closes
                                // it: the exists branch, both add results, both parse failures and
                                // the check's onError.
                                apiService = new RequestApi(context);
                                DialogHelper.showLoading(context);
                                // The add request is sent only from inside this callback, after
                                // the response parses as {"data":{"isExists":false}}. A missing
                                // data or isExists key throws JSONException and ends the flow
                                // without adding.
                                apiService.requestByCiRsId(ciRsId, new ResultCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            JSONObject jsonObject1 = new JSONObject(result);
                                            JSONObject jsonObject = jsonObject1.getJSONObject("data");
                                            boolean isExists = jsonObject.getBoolean("isExists");
                                            if (isExists){
                                                DialogHelper.dismissLoading(context);
                                                TipsToast.showShortWarning(context,"人员已存在！");
                                            } else {
                                                // Sends the params map filled above; the nested
                                                // callback receives the add response separately from
                                                // the existence response.
                                                apiService.addYouth(params, new ResultCallback() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        try {
                                                            JSONObject jsonObject1 = new JSONObject(result);
                                                            JSONObject jsonObject = jsonObject1.getJSONObject("data");
                                                            // resultCode is read from the nested data object
                                                            // while desc is read from the top level, and desc is
                                                            // shown as a warning whatever the result code is.
                                                            String resultCode = jsonObject.getString("resultCode");
                                                            String desc = jsonObject1.getString("desc");
                                                            TipsToast.showShortWarning(context,desc);
                                                            // Only the string "0" counts as success; any other
                                                            // code just closes the dialog and leaves the form
                                                            // open for another try.
                                                            if("0".equals(resultCode)) {
                                                                DialogHelper.dismissLoading(context);
                                                                TipsToast.showShortSuccess(context,"新增成功");
                                                                // Sets the flag on the shared DataMgr singleton
                                                                // before finish(), so it is set by the time this
                                                                // screen closes.
                                                                DataMgr.getInstance().setRefreshList(true);
                                                                finish();
                                                            } else {
                                                                DialogHelper.dismissLoading(context);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            DialogHelper.dismissLoading(context);
                                                            // A response that does not parse shows the generic
                                                            // add error text from resources instead of the
                                                            // server's message.
                                                            TipsToast.showShortError(context,getResources().getString(R.string.text_add_error_tip));
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(RequestError error) {
                                                        // Network or request failure on the add step shows
                                                        // the same generic add error as a parse failure.
                                                        TipsToast.showShortError(context,getResources().getString(R.string.text_add_error_tip));
                                                        DialogHelper.dismissLoading(context);
                                                    }
                                                });
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            DialogHelper.dismissLoading(context);
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error) {
                                        DialogHelper.dismissLoading(context);
                                    }
                                });
                            }

                        }
                    }
                }
            }
        });
        // Views are looked up by tag from the window's root view. findViewWithTag returns null
        // when no view carries the tag, so each tag must exist in the layout for the later calls
        // to work.
        gridTree = (ExpendSelectTree) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("gridId");
        // The grid value is normally filled from the person picked in onActivityResult rather than
        // typed here.
        gridTree.setEnable(false);
        guarNameEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("guarName");
        guarContactEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("guarContact");
        guarRelaEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("guarRela");
        guarIdcardEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("guarIdcard");
        helpingContactEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("helpingUcontact");
        helpingEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("helping");
        guarAddrEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("guarAddr");
        helpingNameEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("helpingUname");
        wanderingSpinner = (ExpandSpinner) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("wandering");
        studyingEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("studyingSituation");
        markEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("mark");
        // The guardian and helper section headers have their expand icon hidden.
        guarFlowMenu = (BaseMenuView) findViewById(R.id.flow_guar);
        helpFlowMenu = (BaseMenuView) findViewById(R.id.flow_help);
        guarFlowMenu.setExpendImageVisibility(View.GONE);
        helpFlowMenu.setExpendImageVisibility(View.GONE);
        mitypeSpinner = (ExpandSpinner) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("mitype");
        // Must run after both mitypeSpinner and wanderingSpinner are assigned, since initSpinners
        // fills both.
        initSpinners();
        visitCycleEdit = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("cycle");
        nextTimePicker = (ExpandDatePicker) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("nextTimeStr");
        idCardEditText = (EditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("I_IDENTITY_CARD");
        nameEditText = (EditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("I_NAME");
        // Tapping the name opens the person picker instead of editing text directly.
        nameEditText.setOnClickListener(this);

        // The loader is called with a null parent for the root level, which fetches with mode 0
        // and no input. For a child level it sends the parent's flag as orgId with mode 1.
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<JSONObject> orgLis;
                if (parent == null) {
                    orgLis = OrgDoMainChooser
                            .fetchOrgs(0, null, context);
                } else {
                    String orgId = parent.getValue().getFlag();
                    JSONObject pIn = new JSONObject();
                    try {
                        // If building the request JSON fails, the fetch still runs with an empty
                        // object.
                        pIn.put("orgId", orgId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    orgLis = OrgDoMainChooser
                            .fetchOrgs(1, pIn, context);
                }
                List<TreeMetadata> result = new ArrayList<TreeMetadata>();
                // A null fetch result yields an empty node list rather than null.
                if (orgLis != null) {
                    TreeMetadata data;
                    for (JSONObject dit : orgLis) {
                        data = new TreeMetadata();
                        // Each JSON entry maps to a node with flag orgId, leaf, text orgName and
                        // desc orgCode; the desc is later sent as orgCode. If a key is missing,
                        // the node is still added with the fields set before the failure.
                        try {
                            data.setFlag(dit.getString("orgId"));
                            data.setLeaf(dit.getBoolean("leaf"));
                            data.setText(dit.getString("orgName"));
                            data.setDesc(dit.getString("orgCode"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        result.add(data);
                    }
                }

                return result;
            }
        });
    }

    /**
     * Nothing to load here; all setup happens in initView.
     */
    @Override
    protected void initData() {

    }

    /**
     * 初始化界面下拉列表
     * */
    private void initSpinners() {
        // 人员类别
        List<SpinnerItem> typeList = new ArrayList<SpinnerItem>();
        // Person types come from the dictionary cached in DataMgr: the remark is the label shown
        // and COLUMN_VALUE is the code sent as mitype. An empty cache leaves the spinner without
        // types, so the type check can never pass.
        for (IMPopuDetailResp.typeDC listTemp : DataMgr.getInstance().getTypeDC()) {
            SpinnerItem item = new SpinnerItem();
            item.setText(listTemp.getCOLUMN_VALUE_REMARK());
            item.setValue(listTemp.getCOLUMN_VALUE());
            typeList.add(item);
        }
        mitypeSpinner.populate(typeList, true);
        // The wandering spinner uses the shared yes/no array resource for its items.
        List<SpinnerItem> yesOrNoList = DictListUtils.loadItemsFromArray(context,
                R.array.array_yes_and_no);
        wanderingSpinner.setSpinnerItem(yesOrNoList);
    }

    @Override
    public void onClick(View v) {
        // Request code 1 must match the case handled in onActivityResult.
        Intent intent = new Intent(context, ImPopSelectActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_youth_detail_edit;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; any other result is passed to the superclass and
        // otherwise ignored.
        switch (requestCode) {
            case 1:
                // When no intent comes back, the form keeps its current values.
                if (data == null) {
                    return;
                }
                // The picker returns the person as a map under the extra "map"; the unchecked cast
                // relies on that map holding String values for the keys read below.
                if(data.getExtras().containsKey("map")){
                    Map<String, Object> item = (Map<String, Object>) data.getExtras().get("map");
                    nameEditText.setText((CharSequence) item.get("I_NAME"));
                    idCardEditText.setText((CharSequence) item.get("I_IDENTITY_CARD"));
                    // subdistrictId is stored here, while ciRsId is the value later used by the
                    // existence check and the params.
                    subdistrictId = (String) item.get("SUBDISTRICTID");
                    ciRsId = (String) item.get("CI_RS_ID");
                    //网格地址
                    if("".equals(StringUtil.nullToEmpty((String) item.get("GRID_NAME"))) ) {
                        gridTree.setText("请选择");
                        gridTree.setValue("");
                    } else {
                        gridTree.setText((String) item.get("GRID_NAME"));
                        // Null GRID_ID or ORG_CODE become empty strings through nullToEmpty, so
                        // the tree never holds null for these.
                        gridTree.setValue(StringUtil.nullToEmpty((String) item.get("GRID_ID")));
                        gridTree.setDesc(StringUtil.nullToEmpty((String) item.get("ORG_CODE")));
                    }
                }
                break;
        }
    }
}
