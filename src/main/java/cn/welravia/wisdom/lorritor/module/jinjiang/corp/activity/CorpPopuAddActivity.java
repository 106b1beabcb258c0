/*
 * Screen for adding an employee to a company, or for editing one when the intent carries a
 * corpCiRsId extra. The person can come from three sources: the search popup, a new person created
 * in JJPopuAddActivity, or, in edit mode, the record loaded in initData. Each source writes the
 * same identity fields (identityCardNo, personCiRsId, partyId), and collectParams later sends
 * them. The footer's left button saves at once when an edit keeps the loaded person. Otherwise it
 * validates, asks the server whether the partyId already exists under the company, and only then
 * calls saveCorp. Department options come from the list that CorpPopuListActivity caches in
 * DataManager.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.building.dialog.PersonSearchPopup;
import app.corp.request.BuildingRequestBo;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.jinjiang.population.activity.JJPopuAddActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：新增修改机构人口
 */
public class CorpPopuAddActivity extends BaseActivity {
    private BaseTitleView titleView; // 标题
    private DetailFooterView footerView;
    /**
     * Request code that onActivityResult matches to recognise the person returned by
     * JJPopuAddActivity.
     */
    private static final int REQUEST_ADD_PERSON = 5;
    private LinearLayout contentLayout;
    private Button addButton; // 新增人员按钮
    private List<SpinnerItem> departmentList = new ArrayList<SpinnerItem>(); // 部门下拉数据列表
    private ExpandDialogSpinner departmentSpinner; // 部门下拉框入口
    private ExpandSelectText nameSelectText; // 选择姓名
    private ExpandText identityCardText;    // 身份证号码
    private ExpandText mobileText;      // 手机号码
    private ExpandText certTypeText;    // 证件类型
    private TextView nameText;      // 姓名
    /**
     * Built on the first tap of either name view and reused after that. Its callback is the one
     * from whichever view was tapped first, so later picks write the name into that same view.
     */
    private PersonSearchPopup personSelectDialog; // 人员选择对话框

    private String placeholderText;

    private String corpId; // 企业Id
    /**
     * Set only in edit mode. When it is non-null, collectParams adds it to the save request.
     */
    private String corpCiRsId; // 员工记录Id
    /**
     * Person id of the record as loaded in edit mode. It stays null when adding.
     */
    private String originalCiRsId; // 原员工Id
    /**
     * personCiRsId and partyId identify the chosen person. Every selection path overwrites both,
     * and partyId is the value the duplicate check sends.
     */
    private String personCiRsId; // 员工Id
    private String partyId; // partyId
    /**
     * Held apart from the identityCard field so that collectParams can put the chosen number over
     * whatever the form collected under that key.
     */
    private String identityCardNo; // 身份证号码

    private BuildingRequestBo corpPopuService;  // 请求后台网络

    /**
     * A field reused across save attempts. collectParams only adds or overwrites keys, so entries
     * from an earlier attempt stay unless they are replaced.
     */
    private Map<String, String> saveParams = new HashMap<String, String>(); // 新增或者修改时的请求参数
    /**
     * Carries cbiId and partyId to checkCorpPopuExists.
     */
    private Map<String, String> checkParams = new HashMap<String, String>(); // 校验重复时的请求参数

    @Override
    protected int getLayoutId() {
        return R.layout.jj_corp_popu_add_activity;
    }

    @Override
    protected void initViews() {
        titleView = (BaseTitleView) this.findViewById(R.id.titlebar);
        // Starts with the add title and switches to the edit title when the intent has a
        // corpCiRsId, which is the edit-mode test used throughout this class.
        titleView.setTitletText("企业员工新增");

        if (getIntent().getStringExtra("corpCiRsId") != null) {
            titleView.setTitletText("企业员工修改");
        }
        // 不显示右边按钮
        titleView.setRightButtonVisibility(View.GONE);
        footerView = (DetailFooterView) this.findViewById(R.id.footerbar);
        footerView.setRightButtonVisibility(View.GONE);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 修改时未更换人员则直接保存
                if (getIntent().getStringExtra("corpCiRsId") != null && TextUtils.equals(originalCiRsId, personCiRsId)) {
                    saveCorp();
                } else if (validateInput()) {// 查询重复性，校验通过后保存
                    // The dialog stays open through the save request. It is closed on a duplicate,
                    // on a parse error here, or in saveCorp's callback.
                    DialogHelper.showLoading(context, "数据保存中...");
                    checkParams.put("cbiId", corpId);
                    checkParams.put("partyId", partyId);
                    corpPopuService.checkCorpPopuExists(checkParams, new ResponseCallback(context) {
                        @Override
                        protected void onSuccess2(String response) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                JSONObject obj = jsonObj.getJSONObject("data");

                                // data.result true means the server already has this partyId under
                                // this cbiId, so nothing is saved.
                                if (obj.getBoolean("result")) {
                                    DialogHelper.dismissLoading(context);
                                    TipsToast.showShortError(context, "该员工已经存在");
                                } else {
                                    saveCorp();
                                }
                            } catch (Exception e) {
                                // Any parse error, such as a missing data object, only logs and
                                // closes the dialog, and no save is sent.
                                e.printStackTrace();
                                DialogHelper.dismissLoading(context);
                            }
                        }
                    });
                }
            }
        });

        contentLayout = (LinearLayout) this.findViewById(R.id.contentLayout);
        // 选择部门
        departmentSpinner = (ExpandDialogSpinner) contentLayout.findViewWithTag("corpDepartmentId");
        // Copies the department list that CorpPopuListActivity stores after each of its loads.
        departmentList.addAll(DataManager.getInstance().getCorpDeptList());
        if (departmentList != null && departmentList.size() == 0) {
            // A placeholder item with value -1 keeps the spinner from being empty.
            departmentList.add(new SpinnerItem("暂无部门", "-1"));
        }
        departmentSpinner.setSpinnerItem(departmentList);

        // 姓名选择
        nameSelectText = (ExpandSelectText) contentLayout.findViewWithTag("name");
        nameSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personSelectDialog == null) {
                    personSelectDialog = new PersonSearchPopup(context, new CommonListDialog.ListDataCallback() {
                        @Override
                        public void onItemLoaded(Map<String, Object> item) {
                            // Values are read with toString, so each of these keys must be present
                            // and non-null in the popup's item, or this callback throws a
                            // NullPointerException.
                            nameSelectText.setSelectValue(item.get("name").toString());// 姓名
                            identityCardText.setValue(item.get("identityCard").toString()); // 身份证号
                            identityCardNo = item.get("identityCard").toString();
                            mobileText.setValue(item.get("residentMobile").toString()); // 手机号码
                            certTypeText.setValue(item.get("certTypeCN").toString()); // 证件类型
                            personCiRsId = item.get("ciRsId").toString();
                            partyId = item.get("partyId").toString();
                        }
                    }, false);
                }
                personSelectDialog.show();
            }
        });

        // This corSec TextView holds the name that validateInput checks and collectParams sends.
        nameText = (TextView) this.findViewById(R.id.corSec);
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personSelectDialog == null) {
                    personSelectDialog = new PersonSearchPopup(context, new CommonListDialog.ListDataCallback() {
                        @Override
                        public void onItemLoaded(Map<String, Object> item) {
                            // Unlike the callback above, this one writes the picked name into
                            // nameText.
                            nameText.setText(item.get("name").toString());
                            identityCardText.setValue(item.get("identityCard").toString()); // 身份证号
                            identityCardNo = item.get("identityCard").toString();
                            mobileText.setValue(item.get("residentMobile").toString()); // 手机号码
                            certTypeText.setValue(item.get("certTypeCN").toString()); // 证件类型
                            personCiRsId = item.get("ciRsId").toString();
                            partyId = item.get("partyId").toString();
                        }
                    }, false);
                }
                personSelectDialog.show();
            }
        });

        // 新增人员
        addButton = (Button) this.findViewById(R.id.corAdd);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JJPopuAddActivity.class);
                // The new person comes back through onActivityResult under REQUEST_ADD_PERSON.
                startActivityForResult(intent, REQUEST_ADD_PERSON);
            }
        });

        // These views are looked up after the listeners above are attached. No tap can fire before
        // initViews returns, so the callbacks find them set.
        certTypeText = (ExpandText) contentLayout.findViewWithTag("certTypeCN"); // 证件类型
        identityCardText = (ExpandText) contentLayout.findViewWithTag("identityCard"); // 身份证号
        mobileText = (ExpandText) contentLayout.findViewWithTag("residentMobile"); // 手机号码

        // initData uses this service to load the record in edit mode, so it relies on the service
        // being created here.
        corpPopuService = new BuildingRequestBo(context);
    }

    /**
     * 保存
     */
    private void saveCorp() {
        // saveParams is filled just before sending, so it holds the form as it is at the time of
        // the tap.
        collectParams();
        corpPopuService.saveCorpPopu(saveParams, new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String response) {
                // Closes the dialog that the duplicate-check path opened. The direct edit path
                // opened none.
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    JSONObject obj = jsonObj.getJSONObject("data");
                    // Only resultCode "0" counts as success. The refresh flag is set before
                    // starting the company's list screen so it reloads its data.
                    if ("0".equals(obj.getString("resultCode"))) {
                        TipsToast.showShortToast(context, "保存成功");
                        DataMgr.getInstance().setRefreshList(true);
                        Intent i = new Intent(context, CorpPopuListActivity.class);
                        i.putExtra("cbiId", corpId);
                        startActivity(i);
                    } else {
                        TipsToast.showShortToast(context, "保存失败");
                    }
                } catch (Exception e) {
                    // A malformed response only logs, and no toast is shown.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // cbiId is read first because the detail request below sends it.
        if (getIntent().getStringExtra("cbiId") != null) {
            corpId = getIntent().getStringExtra("cbiId");
        }
        if (getIntent().getStringExtra("corpCiRsId") != null) {
            // 获取修改的员工记录id
            corpCiRsId = getIntent().getStringExtra("corpCiRsId");
            // The dialog covers the detail request and is closed first thing in its callback,
            // before parsing.
            DialogHelper.showLoading(context);
            Map<String, String> params = new HashMap<String, String>();
            params.put("corpCiRsId", corpCiRsId);
            params.put("cbiId", corpId);
            corpPopuService.loadCorpPopuDetail(params, new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String response) {
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        JSONObject objRoot = responseObject.getJSONObject("data");

                        // Both pop and detail are required. getJSONObject throws when either is
                        // missing, and the catch then leaves the form unfilled.
                        JSONObject popObj = objRoot.getJSONObject("pop");
                        JSONObject detailObj = objRoot.getJSONObject("detail");

                        Map<String, String> addParams = new HashMap<String, String>();

                        // FormViewHelper matches these keys to the form's views. The detail screen
                        // uses the same mapping, so both screens show a record the same way.
                        addParams.put("partyName", JsonUtil.getStringOrEmpty(popObj, "partyName"));
                        addParams.put("certTypeCN", JsonUtil.getStringOrEmpty(popObj, "certTypeCN"));
                        addParams.put("identityCard", JsonUtil.getStringOrEmpty(popObj, "identityCard"));
                        addParams.put("corpDepartmentName", JsonUtil.getStringOrEmpty(detailObj, "corpDepartmentName"));
                        addParams.put("mobilePhone", JsonUtil.getStringOrEmpty(popObj, "mobilePhone"));
                        addParams.put("career", JsonUtil.getStringOrEmpty(detailObj, "career"));
                        addParams.put("careerType", JsonUtil.getStringOrEmpty(detailObj, "careerType"));
                        FormViewHelper.setValuesFromMap(contentLayout, addParams);

                        // 姓名
                        nameText.setText(JsonUtil.getStringOrEmpty(popObj, "partyName"));
                        // 身份证号
                        identityCardText.setValue(JsonUtil.getStringOrEmpty(popObj, "identityCard"));
                        identityCardNo = JsonUtil.getStringOrEmpty(popObj, "identityCard");
                        // 手机号码
                        mobileText.setValue(JsonUtil.getStringOrEmpty(popObj, "mobilePhone"));
                        certTypeText.setValue(JsonUtil.getStringOrEmpty(popObj, "certTypeCN"));

                        // Selects the option whose value equals corpDepartmentId, chosen from the
                        // cached list read in initViews.
                        departmentSpinner.setSelectedByValue(JsonUtil.getStringOrEmpty(detailObj, "corpDepartmentId"));

                        personCiRsId = JsonUtil.getStringOrEmpty(detailObj, "ciRsId");

                        // The direct-save shortcut in the footer listener compares this text with
                        // the person picked.
                        originalCiRsId = personCiRsId;

                        partyId = JsonUtil.getStringOrEmpty(detailObj, "partyId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 校验数据是否有效
     *
     * @return true - 有效
     */
    private boolean validateInput() {
        // 尚未选择人员时校验
        if ("".equals(nameText.getText().toString())) {
            // An empty name stops the flow before the duplicate check, and this toast is the only
            // feedback.
            TipsToast.showShortToast(context, "姓名不能为空");
            return false;
        }
        return true;
    }

    /**
     * 获取编辑框内的内容
     */
    private void collectParams() {
        // 其他属性
        saveParams.putAll(FormViewHelper.collectValues(contentLayout));

        // These puts come after putAll, so they override any form values under the same keys, such
        // as identityCard and name.
        saveParams.put("corpId", corpId); // 企业id
        saveParams.put("ciRsId", personCiRsId); // 综治人口id
        saveParams.put("partyId", partyId);
        // identityCardNo is set when a person is picked, and in edit mode from the loaded record,
        // so it matches the number the field shows.
        saveParams.put("identityCard", identityCardNo); // 身份证号
        saveParams.put("name", nameText.getText().toString()); // 姓名

        // 修改时带上员工记录id
        if (corpCiRsId != null) {
            // When adding, corpCiRsId is null and this key is never put.
            saveParams.put("corpCiRsId", corpCiRsId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code and a non-null data intent are checked, not resultCode. Any
        // returned intent fills the fields.
        if (data != null && requestCode == REQUEST_ADD_PERSON) {
            nameText.setText(data.getStringExtra("name"));
            identityCardText.setValue(data.getStringExtra("identityCard"));
            identityCardNo = data.getStringExtra("identityCard");
            mobileText.setValue(data.getStringExtra("residentMobile"));
            certTypeText.setValue(data.getStringExtra("certTypeCN"));
            // When this differs from originalCiRsId in edit mode, the next save goes through
            // validation and the duplicate check instead of saving at once.
            personCiRsId = data.getStringExtra("ciRsId");
            partyId = data.getStringExtra("partyId");
        }
    }

}
