/*
 * Runs a form screen for adding a petitioner record. The user picks a person on
 * ImPopSelectActivity, and the result fills the name, ID card and grid fields and stores two ids
 * for the request. The user also adds petition-history rows under a section header. On submit the
 * form is validated and its fields are copied into one shared parameter map. That map is posted
 * first as an existence check and then, only if the person is not found, as the add request. A
 * grid tree loads its nodes from the network, and whether any node has loaded decides which id is
 * sent as gridId.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.api2.RequestApi;
import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import net.RequestError;

import callback2.ResultCallback;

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
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener of the ID-card and name fields, so tapping either one opens the
 * person picker.
 */
public class PetitionAddActivity extends BaseActivity implements android.view.View.OnClickListener {

    private RequestApi petitionService;
    /**
     * One map lives as long as the activity; each submit overwrites the same keys, and both
     * requests send this same map, so the add request carries exactly what the existence check
     * saw.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();
    private LinearLayout popupNameLayout;

    private ExpendSelectTree gridTree;

    /**
     * Both ids are set only in onActivityResult and stay null until a person is picked;
     * subdistrictId is the gridId fallback when no grid node has loaded.
     */
    private String ciRsId;
    private String subdistrictId;

    private ExpandEditText visitCauseInput;
    private ExpandEditText visitNumInput;

    private BaseMenuView sfxxMenu;
    private LinearLayout sfxxListLayout;

    private ExpandEditText cycleInput;
    private ExpandDatePicker nextTimePicker;

    private EditText idCardInput;
    private EditText nameInput;

    private String tempText;

    /**
     * Set to true by the grid loader and never reset, so after any grid node parses, submissions
     * send the tree's value as gridId instead of subdistrictId.
     */
    private boolean gridLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_petition_detail_edit;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        BaseTitleView titleView = (BaseTitleView) this
                .findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);


        popupNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
        popupNameLayout.setVisibility(View.VISIBLE);

        if (AppConstants.regionJiangxi == AppConstants.Region.GANSU_GW) {
            titleView.setTitletText("上访人员新增");
        } else {
            titleView.setTitletText("信访人员新增");
        }


        // 添加网格，网格状态为非编辑状态，但需要传入其网格值
        gridTree = (ExpendSelectTree) findViewById(android.R.id.content).getRootView().findViewWithTag("gridId");
        // The tree is disabled for editing, but its value and text are still read on submit and
        // filled from the picker result.
        gridTree.setEnable(false);

        visitNumInput = (ExpandEditText) findViewById(android.R.id.content).getRootView()
                .findViewWithTag("visitNum");
        visitCauseInput = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("visitCause");

        cycleInput = (ExpandEditText) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("cycle");
        // The visit cycle starts at 1 so the arrangement field is never blank on a new record.
        cycleInput.setValue(1);
        nextTimePicker = (ExpandDatePicker) findViewById(android.R.id.content)
                .getRootView().findViewWithTag("nextTimeStr");

        sfxxMenu = (BaseMenuView) findViewById(R.id.sfxx);
        sfxxListLayout = (LinearLayout) findViewById(R.id.linear_list_zfxx);

        sfxxMenu.setExpendImageVisibility(View.VISIBLE);
        // The expand icon on the section header appends one empty petition-record row per tap.
        sfxxMenu.setExpendImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addSfxxItem();
            }
        });

        idCardInput = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_IDENTITY_CARD");
        idCardInput.setOnClickListener(this);

        nameInput = (EditText) findViewById(android.R.id.content).getRootView().findViewWithTag("I_NAME");
        nameInput.setOnClickListener(this);

        DetailFooterView footView = (DetailFooterView) this
                .findViewById(R.id.foot);
        footView.setLeftButtonVisibility(View.GONE);

        // 新增事件监听
        footView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order (name, grid, ID card, visit count), and the first empty
                // field shows its warning and aborts; for the visit count, only an exact empty
                // string is rejected.
                if (nameInput.getText() == null || nameInput.getText().length() <= 0 || "" == nameInput.getText().toString()) {
                    TipsToast.showShortWarning(context, "姓名不能为空");
                    return;
                }

                if (gridTree.getValue() == null || gridTree.getValue().length() <= 0 || "" == gridTree.getValue()) {
                    TipsToast.showShortWarning(context, "网格不能为空");
                    return;
                }

                if (idCardInput.getText() == null || idCardInput.getText().length() <= 0 || "" == idCardInput.getText().toString()) {
                    TipsToast.showShortWarning(context, "公民身份号码不能为空");
                    return;
                }

                if ("".equals(visitNumInput.getValue())) {
                    TipsToast.showShortWarning(context, "上访次数不能为空");
                    return;
                }

                String grid = gridTree.getValue();

                // Example: a person picked with SUBDISTRICTID "S1" while the tree never loaded
                // sends gridId "S1". Once any node has parsed, the tree value is sent even if it
                // was set from GRID_ID.
                if (gridLoaded) {
                    requestParams.put("gridId", grid);
                } else {
                    requestParams.put("gridId", subdistrictId);
                }
                requestParams.put("ciRsId", ciRsId);
                requestParams.put("idcard", idCardInput.getText().toString());
                requestParams.put("gridName", gridTree.getText());
                requestParams.put("visitNum", visitNumInput.getValue());
                requestParams.put("visitCause", visitCauseInput.getValue());
                // Rows are serialized as a JSON array of field maps in on-screen order; with no
                // rows Gson writes "[]".
                requestParams.put("petitionRecordHisLists", new Gson().toJson(collectSfxxRecords()));
                requestParams.put("visitArrange.cycle", cycleInput.getValue());
                requestParams.put("visitArrange.nextTimeStr", nextTimePicker.getValue());

                petitionService = new RequestApi(context);

                // The loading dialog opened here is dismissed on every success, error and
                // JSON-failure branch of both nested callbacks.
                DialogHelper.showLoading(context);
                // 检测人员是否存在
                petitionService.submitForm42(requestParams, new ResultCallback() {
                    @Override
                    public void onSuccess(String obj) {
                        try {
                            JSONObject jsonObject = new JSONObject(obj);
                            // The check expects {"data":{"isExists":boolean}}; a missing key
                            // throws JSONException, caught below, which only dismisses the loading
                            // dialog without any message.
                            jsonObject = jsonObject.getJSONObject("data");
                            boolean isExists = jsonObject.getBoolean("isExists");
                            if (isExists) {
                                DialogHelper.dismissLoading(context);
                                TipsToast.showShortWarning(context, "人员已存在！");
                            } else {
                                // 人员不存在,新增人员信息
                                petitionService.submitForm43(requestParams, new ResultCallback() {
                                    @Override
                                    public void onSuccess(String obj) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(obj);
                                            // The add response is read as data.resultCode, and a
                                            // parse failure is handled like a non-zero code.
                                            String rtnCode = jsonObject.getJSONObject("data").getString("resultCode");
                                            // Only result code "0" raises the list-refresh flag
                                            // and finishes the screen; any other code shows an
                                            // error.
                                            if ("0".equals(rtnCode)) {
                                                DialogHelper.dismissLoading(context);
                                                TipsToast.showShortSuccess(context, "新增成功");
                                                DataMgr.getInstance().setRefreshList(true);
                                                finish();
                                            } else {
                                                DialogHelper.dismissLoading(context);
                                                TipsToast.showShortError(context, getResources()
                                                        .getString(R.string.text_add_error_tip));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            DialogHelper.dismissLoading(context);
                                            TipsToast.showShortError(context, getResources()
                                                    .getString(R.string.text_add_error_tip));
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error) {
                                        DialogHelper.dismissLoading(context);
                                        TipsToast.showShortError(
                                                context, error.toString());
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

                        // A failed existence check shows the generic add-error text rather than
                        // the error detail, unlike the add request's error handler.
                        TipsToast.showShortError(context, getResources()
                                .getString(R.string.text_add_error_tip));
                        DialogHelper.dismissLoading(context);
                    }
                });
            }
        });

        // 设置网格组件
        gridTree.setAdapter(new TreeSelectDialog.DataLoader(PetitionAddActivity.this) {

            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {
                List<JSONObject> data = null;
                if (parent == null) {
                    data = NetGridChooser.fetchGrids(0, null, context); // 获取顶级网格
                } else {
                    String nodeText = parent.getValue().getFlag();

                    JSONObject requestParam = new JSONObject();
                    try {
                        requestParam.put("gridId", nodeText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    data = NetGridChooser.fetchGrids(1, requestParam, context);
                }

                List<TreeMetadata> treeMetadatas = new ArrayList<TreeMetadata>();
                // A null fetch result yields an empty list, so the tree shows no children rather
                // than failing.
                if (data != null) {
                    for (JSONObject object : data) {
                        TreeMetadata metadata = new TreeMetadata();
                        // Fields are set in order, so a missing key stops partway; that node is
                        // still added with only its earlier fields, and gridLoaded stays unchanged
                        // for it.
                        try {
                            metadata.setFlag(object.getString("gridId"));
                            metadata.setLeaf(object.getBoolean("isLeaf"));
                            metadata.setText(object.getString("gridName"));
                            metadata.setDesc(object.getString("gridCode"));

                            metadata.setInfoOrgId(object.getString("infoOrgId"));
                            metadata.setInfoOrgCode(object.getString("infoOrgCode"));

                            gridLoaded = true;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        treeMetadatas.add(metadata);
                    }
                }

                return treeMetadatas;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Request code 1 is the only code onActivityResult handles.
        startActivityForResult(new Intent(context, ImPopSelectActivity.class), 1);
    }

    /**
     * 添加信访记录项
     */
    private void addSfxxItem() {
        // The row is inflated without a parent and is attached to the list only by the addView
        // call at the end.
        final View itemSfxxView = LayoutInflater.from(this.context).inflate(
                R.layout.item_sfxx, null);

        Button deleteBtn = (Button) itemSfxxView
                .findViewById(R.id.btn_sfxx_delete);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sfxxListLayout.indexOfChild(itemSfxxView);
                sfxxListLayout.removeView(itemSfxxView);

                // 首项不显示分割线
                if (sfxxListLayout.getChildCount() > 0) {
                    sfxxListLayout.getChildAt(0).findViewById(R.id.line)
                            .setVisibility(View.GONE);
                }
            }
        });

        // Only a row added to an empty list hides its divider; later rows keep theirs.
        if (sfxxListLayout.getChildCount() == 0) {
            itemSfxxView.findViewById(R.id.line).setVisibility(View.GONE);
        }

        sfxxListLayout.addView(itemSfxxView);
    }

    /**
     * 收集信访记录
     */
    public List<Map<String, String>> collectSfxxRecords() {
        List<Map<String, String>> sfxxRecordList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < sfxxListLayout.getChildCount(); i++) {
            Map<String, String> sfxxRecore = new HashMap<String, String>();
            LinearLayout detailsLayout = (LinearLayout) sfxxListLayout
                    .getChildAt(i).findViewById(R.id.item_linear_sfxx);
            sfxxRecore = FormViewHelper.collectValues(detailsLayout);

            sfxxRecordList.add(sfxxRecore);
        }
        return sfxxRecordList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with extras containing "map" updates the form; a null Intent leaves
        // every field unchanged.
        if (1 == requestCode && data != null && data.getExtras().containsKey("map")) {
            Map map = (Map) data.getExtras().get("map");
            nameInput.setText((CharSequence) map.get("I_NAME"));
            idCardInput.setText((CharSequence) map.get("I_IDENTITY_CARD"));

            // Both ids are kept in fields for the next submit instead of being shown in the form.
            subdistrictId = (String) map.get("SUBDISTRICTID");
            ciRsId = (String) map.get("CI_RS_ID");

            // An empty or missing grid name shows the placeholder and clears the previous grid
            // value.
            if ("".equals(StringUtil.nullToEmpty((String) map.get("GRID_NAME")))) {
                gridTree.setText("请选择");
                gridTree.setValue("");
            } else {
                // Example: GRID_NAME "A" with GRID_ID missing shows "A" and sets the value to "",
                // which then fails the grid check on submit.
                gridTree.setText((String) map.get("GRID_NAME"));
                gridTree.setValue(StringUtil.nullToEmpty((String) map.get("GRID_ID")));
            }
        }
    }
}
