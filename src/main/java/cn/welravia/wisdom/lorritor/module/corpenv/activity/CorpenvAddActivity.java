/*
 * Builds the form for creating or editing an environmental-protection enterprise record and
 * submits it through ActionBo. initComponents binds the form widgets by tag and wires up the
 * address picker, the two person-search popups and the save button. initData switches to edit mode
 * when an "envId" extra is present and loads the category and EIA-type dictionaries. Only after
 * the dictionaries arrive does it load the existing record into the form. The picked person ids,
 * the address parameters and the ids from the loaded record are kept in fields until the save tap,
 * where validateInput gates buildSaveParams and the save request.
 */
package cn.welravia.wisdom.lorritor.module.corpenv.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.action.ActionBo;
import app.building.dialog.PersonSearchPopup;
import app.config.AppConstants;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.population.activity.RelExtrasHelper;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 环保企业新增页面
 *
 */
public class CorpenvAddActivity extends BaseActivity {

    /**
     * Request code for SelectAddressActivity; onActivityResult acts only on results that carry
     * this code.
     */
    private static final int REQUEST_CODE_ADDRESS = 2;

    private BaseTitleView titleBar;
    private DetailFooterView footerBar;
    private ActionBo envApi;

    private LinearLayout baseLayout;
    private ExpandGridSpinner gridSpinner;
    private ExpandDialogSpinner categorySpinner;
    private ExpandDialogSpinner eiaTypeSpinner;
    private ExpandEditText corNameInput;
    private ExpandSelectText corAddrSelect;
    private ExpandEditText eiaDepartmentInput;
    private ExpandEditText dischargePermitInput;
    private ExpandEditText creditCodeInput;
    private ExpandEditText obtainNoInput;
    private ExpandEditText sewageTreatInput;
    private ExpandEditText gasTreatInput;
    private ExpandEditText preventionInput;

    private ExpandDatePicker eiaTimePicker;
    private ExpandDatePicker finalTimePicker;
    private ExpandDatePicker obtainTimePicker;
    private ExpandDatePicker obtainValidTimePicker;
    private ExpandSelectText corRsNameText;
    private ExpandText corRsIdcardText;
    private ExpandText corRsPhoneText;
    private ExpandSelectText unitRsNameText;
    private ExpandText unitRsIdcardText;
    private ExpandText unitRsPhoneText;

    /**
     * envId comes from the launching intent and marks edit mode; corpId is filled only by
     * loadDetail, so both stay null when adding.
     */
    private String envId, corpId;
    /**
     * Ids of the two chosen persons; each is set by a popup pick or by loadDetail, reset to null
     * by the popup refresh, and sent only when non-null.
     */
    private String corRsId, unitRsId;

    /**
     * Address parameters passed to and returned from SelectAddressActivity; the whole map is
     * replaced on each result.
     */
    private Map<String, String> addressParams = new HashMap<>();
    /**
     * Never filled here, so the dictionary request is sent with an empty map.
     */
    private Map<String, String> listParams = new HashMap<>();
    /**
     * Holds only envId, the key for the detail request.
     */
    private Map<String, String> detailParams = new HashMap<>();
    /**
     * Rebuilt from scratch by buildSaveParams before every save request.
     */
    private Map<String, String> saveParams = new HashMap<>();

    /**
     * Each popup is created on the first tap of its name field and reused afterwards, so the
     * search text handed to its constructor is the name shown at that first tap.
     */
    private PersonSearchPopup corRsDialog;
    private PersonSearchPopup unitRsDialog;

    @Override
    protected int getMainContentViewId() {
        return R.layout.corpenv_add_activity;
    }

    @Override
    protected void initComponents() {
        //页面标题
        titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
        titleBar.setTitletText("环保企业新增");

        //右上角按钮
        titleBar.setRightButtonVisibility(View.GONE);

        //底部操作按钮
        footerBar = (DetailFooterView) this.findViewById(R.id.footerbar);
        footerBar.setRightButtonVisibility(View.GONE);

        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is sent when validation fails; validateInput has already shown the
                // reason in a toast.
                if (validateInput()) {
                    DialogHelper.showLoading(mContext, "数据保存中...");
                    // The params are built after validation and before the request, so they
                    // reflect the form as it was validated.
                    buildSaveParams();
                    envApi.saveData(saveParams, new ResponseCallback(mContext) {
                        @Override
                        protected void onSuccess2(String data) {
                            DialogHelper.dismissLoading(mContext);
                            try {
                                JSONObject resultJSON = new JSONObject(data);
                                JSONObject pageJSON = resultJSON.getJSONObject("data");
                                // A save counts as successful only when data.resultCode is the
                                // string "0"; any other code shows the failure toast, and a
                                // response missing these keys goes to the catch without a toast.
                                String resultCode = pageJSON.getString("resultCode");
                                if ("0".equals(resultCode)) {
                                    TipsToast.showShortToast(mContext, "保存成功");
                                    // Sets the refresh flag on the DataMgr singleton before
                                    // opening CorpenvListActivity.
                                    DataMgr.getInstance().setRefreshList(true);
                                    Intent intent = new Intent(mContext, CorpenvListActivity.class);
                                    startActivity(intent);
                                } else {
                                    TipsToast.showShortToast(mContext, "保存失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        // 保存列表的容器View
        baseLayout = (LinearLayout) this.findViewById(R.id.baseLayout);

        // Widgets are looked up by view tag inside baseLayout; findViewWithTag returns null for a
        // tag the layout lacks, which fails with a NullPointerException at the first use.
        gridSpinner = (ExpandGridSpinner) baseLayout.findViewWithTag("gridId");
        categorySpinner = (ExpandDialogSpinner) baseLayout.findViewWithTag("category");
        corNameInput = (ExpandEditText) baseLayout.findViewWithTag("corName");
        corAddrSelect = (ExpandSelectText) baseLayout.findViewWithTag("corAddr");
        eiaTypeSpinner = (ExpandDialogSpinner) baseLayout.findViewWithTag("eiaType");
        eiaDepartmentInput = (ExpandEditText) baseLayout.findViewWithTag("eiaDepartment");
        dischargePermitInput = (ExpandEditText) baseLayout.findViewWithTag("dischargePermit");
        creditCodeInput = (ExpandEditText) baseLayout.findViewWithTag("creditCode");
        obtainNoInput = (ExpandEditText) baseLayout.findViewWithTag("obtainNo");
        sewageTreatInput = (ExpandEditText) baseLayout.findViewWithTag("sweageTreatFacilities");
        gasTreatInput = (ExpandEditText) baseLayout.findViewWithTag("gasTreatFacilities");
        preventionInput = (ExpandEditText) baseLayout.findViewWithTag("prevention");

        corAddrSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, SelectAddressActivity.class);
                it.putExtra("houseNum", true);
                // The current addressParams go along as extras; the chosen address comes back
                // through onActivityResult under REQUEST_CODE_ADDRESS.
                RelExtrasHelper.putRelExtras(it, addressParams);
                startActivityForResult(it, REQUEST_CODE_ADDRESS);
            }
        });

        eiaTimePicker = (ExpandDatePicker) baseLayout.findViewWithTag("eiaTime");
        finalTimePicker = (ExpandDatePicker) baseLayout.findViewWithTag("finalTime");
        obtainTimePicker = (ExpandDatePicker) baseLayout.findViewWithTag("obtainTime");
        obtainValidTimePicker = (ExpandDatePicker) baseLayout.findViewWithTag("obtainValidTime");

        corRsNameText = (ExpandSelectText) baseLayout.findViewWithTag("corRsName");
        corRsIdcardText = (ExpandText) baseLayout.findViewWithTag("corRsIdcard");
        corRsPhoneText = (ExpandText) baseLayout.findViewWithTag("corRsPhone");
        corRsNameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (corRsDialog == null) {
                    int personSearchType = 1;
                    if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                        // 晋江地区使用另一种人员搜索方式
                        personSearchType = 0;
                    }
                    // On a pick, the item's name, identityCard, residentMobile and ciRsId fill the
                    // three display fields and corRsId; each of the four keys must be present,
                    // since a missing one makes toString throw.
                    corRsDialog = new PersonSearchPopup(mContext, new CommonListDialog.ListDataCallback() {
                        @Override
                        public void onItemLoaded(Map<String, Object> item) {
                            corRsNameText.setSelectValue(item.get("name").toString());
                            corRsIdcardText.setValue(item.get("identityCard").toString());
                            corRsPhoneText.setValue(item.get("residentMobile").toString());
                            corRsId = item.get("ciRsId").toString();
                        }
                    }, corRsNameText.getTextValue(), new CommonListDialog.RefreshListener() {
                        @Override
                        public void onRefresh() {
                            // The refresh callback clears the three fields and resets corRsId to
                            // null, so buildSaveParams then leaves corRsId out.
                            corRsNameText.setSelectValue("");
                            corRsIdcardText.setValue("");
                            corRsPhoneText.setValue("");
                            corRsId = null;
                        }
                    }, true, personSearchType);
                }
                corRsDialog.show();
            }
        });

        unitRsNameText = (ExpandSelectText) baseLayout.findViewWithTag("unitRsName");
        unitRsIdcardText = (ExpandText) baseLayout.findViewWithTag("unitRsIdcard");
        unitRsPhoneText = (ExpandText) baseLayout.findViewWithTag("unitRsPhone");
        unitRsNameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same lazily built popup as for the responsible person, but it writes the unit
                // person fields and unitRsId.
                if (unitRsDialog == null) {
                    int personSearchType = 1;
                    if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
                        // 晋江地区使用另一种人员搜索方式
                        personSearchType = 0;
                    }
                    unitRsDialog = new PersonSearchPopup(mContext, new CommonListDialog.ListDataCallback() {
                        @Override
                        public void onItemLoaded(Map<String, Object> item) {
                            unitRsNameText.setSelectValue(item.get("name").toString());
                            unitRsIdcardText.setValue(item.get("identityCard").toString());
                            unitRsPhoneText.setValue(item.get("residentMobile").toString());
                            unitRsId = item.get("ciRsId").toString();
                        }
                    }, unitRsNameText.getTextValue(), new CommonListDialog.RefreshListener() {
                        @Override
                        public void onRefresh() {
                            unitRsNameText.setSelectValue("");
                            unitRsIdcardText.setValue("");
                            unitRsPhoneText.setValue("");
                            unitRsId = null;
                        }
                    }, true, personSearchType);
                }
                unitRsDialog.show();
            }
        });

        // This one ActionBo instance serves the save, dictionary and detail requests.
        envApi = new ActionBo(mContext);
    }

    @Override
    protected void initData() {

        // An "envId" extra switches the page to edit mode: it keys the detail request and changes
        // the title. Without it the page stays in add mode and envId stays null.
        if (this.getIntent().getStringExtra("envId") != null) {
            envId = this.getIntent().getStringExtra("envId");
            detailParams.put("envId", envId);
            this.titleBar.setTitletText("环保企业编辑");
        }

        // 先查询字典项
        this.envApi.getDictData(listParams, new ResponseCallback(mContext) {
            @Override
            protected void onSuccess2(String data) {
                try {
                    JSONObject resultJSON = new JSONObject(data);
                    JSONObject pageJSON = resultJSON.getJSONObject("data");

                    // Both dialog spinners take their items from the same dictionary response,
                    // under the keys "category" and "eiaType".
                    categorySpinner.setSpinnerItem(DictListUtils
                            .parseItemsFromObject(pageJSON, "category"));
                    eiaTypeSpinner.setSpinnerItem(DictListUtils
                            .parseItemsFromObject(pageJSON, "eiaType"));

                    // The detail is loaded only after the dictionary items are set, so the
                    // spinners already hold their options when the record's values are written
                    // into the form; in add mode no detail is requested.
                    if (envId != null) {
                        loadDetail();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent leaves the previous address and its text unchanged.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_ADDRESS:
                    // Replaces addressParams with the returned extras and shows their joined texts
                    // in the address field, which validateInput later checks for emptiness and
                    // length.
                    addressParams = RelExtrasHelper.extractRelExtras(data);
                    corAddrSelect.setSelectValue(RelExtrasHelper.joinTexts(addressParams));

                    break;

                default:
                    break;
            }
        }
    }

    private void loadDetail() {
        DialogHelper.showLoading(mContext);

        this.envApi.getDetail(detailParams, new ResponseCallback(mContext) {
            @Override
            protected void onSuccess2(String data) {
                DialogHelper.dismissLoading(mContext);
                try {
                    JSONObject resultJSON = new JSONObject(data);
                    JSONObject dataInfo = resultJSON.getJSONObject("data");
                    JSONObject detail = dataInfo.getJSONObject("detail");

                    // The generic fill from detail runs first; the explicit calls below then set
                    // the dates, grid, address and persons, so their values take precedence.
                    FormViewHelper.setValuesFromJson(baseLayout, detail);

                    // Each date is read from detail as a timestamp string and formatted by
                    // DateUtils before it is shown.
                    eiaTimePicker.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(detail, "eiaTime")));
                    finalTimePicker.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(detail, "finalTime")));
                    obtainTimePicker.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(detail, "obtainTime")));
                    obtainValidTimePicker.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(detail, "obtainValidTime")));

                    // The grid spinner needs its display name, grid id and org code set
                    // separately; validateInput checks getGridId.
                    gridSpinner.setText(JsonUtil.getStringOrEmpty(detail, "gridName"));
                    gridSpinner.setGridId(JsonUtil.getStringOrEmpty(detail, "gridId"));
                    gridSpinner.setInfoOrgCode(JsonUtil.getStringOrEmpty(detail, "orgCode"));

                    corAddrSelect.setSelectValue(JsonUtil.getStringOrEmpty(detail, "corAddr"));

                    // corpId is kept only for buildSaveParams, which sends it together with envId
                    // when editing.
                    corpId = JsonUtil.getStringOrEmpty(detail, "corpId");

                    // The person objects sit beside detail in data, not inside it; an absent or
                    // JSON-null entry leaves that person's fields and id unset.
                    if (!dataInfo.isNull("corRs")) {
                        JSONObject corRs = dataInfo.getJSONObject("corRs");
                        corRsNameText.setSelectValue(JsonUtil.getStringOrEmpty(corRs, "name"));
                        corRsIdcardText.setValue(JsonUtil.getStringOrEmpty(corRs, "identityCard"));
                        corRsPhoneText.setValue(JsonUtil.getStringOrEmpty(corRs, "residentMobile"));

                        corRsId = JsonUtil.getStringOrEmpty(corRs, "ciRsId");
                    }

                    if (!dataInfo.isNull("unitRs")) {
                        JSONObject unitRs = dataInfo.getJSONObject("unitRs");
                        unitRsNameText.setSelectValue(JsonUtil.getStringOrEmpty(unitRs, "name"));
                        unitRsIdcardText.setValue(JsonUtil.getStringOrEmpty(unitRs, "identityCard"));
                        unitRsPhoneText.setValue(JsonUtil.getStringOrEmpty(unitRs, "residentMobile"));

                        unitRsId = JsonUtil.getStringOrEmpty(unitRs, "ciRsId");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 输入校验
     *
     * @return 校验是否通过
     */
    private boolean validateInput() {
        // Checks run in form order and stop at the first failure with a single toast. Only the
        // grid, name, address and EIA type are required; the other text fields are limited only in
        // length.
        if (null == gridSpinner.getGridId()) {
            TipsToast.showShortToast(mContext, "所属网格不能为空");
            return false;
        }
        if ("".equals(corNameInput.getValue())) {
            TipsToast.showShortToast(mContext, "企业名称不能为空");
            return false;
        } else {
            try {
                // Length is measured in GBK bytes, not characters: an ASCII character takes one
                // byte and a Chinese character two. So 60 Chinese characters give 120 bytes and
                // pass, while 61 give 122 and fail.
                int length = corNameInput.getValue().getBytes("GBK").length;
                if (length > 120) {
                    TipsToast.showShortToast(mContext, "企业名称字符大于120");
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if ("".equals(corAddrSelect.getTextValue())) {
            TipsToast.showShortToast(mContext, "企业地址不能为空");
            return false;
        } else {
            try {
                // The address limit is 200 GBK bytes, which is 100 Chinese characters or 200 ASCII
                // characters.
                int length = corAddrSelect.getTextValue().getBytes("GBK").length;
                if (length > 200) {
                    TipsToast.showShortToast(mContext, "企业地址字符大于200");
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The EIA type is required, so an empty selected value stops the save.
        if ("".equals(eiaTypeSpinner.getSelectedItemValue())) {
            TipsToast.showShortToast(mContext, "环评类型不能为空");
            return false;
        }
        // Optional fields are measured only when non-empty. The approval authority, discharge
        // permit, credit code and permit number allow 50 GBK bytes each; the three
        // treatment-facility texts below allow 2000.
        try {
            if (!"".equals(eiaDepartmentInput.getValue())) {
                int length = eiaDepartmentInput.getValue().getBytes("GBK").length;
                if (length > 50) {
                    TipsToast.showShortToast(mContext, "审批机关字符大于50");
                    return false;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (!"".equals(dischargePermitInput.getValue())) {
                int length = dischargePermitInput.getValue().getBytes("GBK").length;
                if (length > 50) {
                    TipsToast.showShortToast(mContext, "排污许可证字符大于50");
                    return false;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (!"".equals(creditCodeInput.getValue())) {
                int length = creditCodeInput.getValue().getBytes("GBK").length;
                if (length > 50) {
                    TipsToast.showShortToast(mContext, "统一社会信用代码字符大于50");
                    return false;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (!"".equals(obtainNoInput.getValue())) {
                int length = obtainNoInput.getValue().getBytes("GBK").length;
                if (length > 50) {
                    TipsToast.showShortToast(mContext, "许可证号字符大于50");
                    return false;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (!"".equals(sewageTreatInput.getValue())) {
                int length = sewageTreatInput.getValue().getBytes("GBK").length;
                if (length > 2000) {
                    TipsToast.showShortToast(mContext, "废水污染物防治设施字符大于2000");
                    return false;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (!"".equals(gasTreatInput.getValue())) {
                int length = gasTreatInput.getValue().getBytes("GBK").length;
                if (length > 2000) {
                    TipsToast.showShortToast(mContext, "废气污染物防治设施字符大于2000");
                    return false;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            if (!"".equals(preventionInput.getValue())) {
                int length = preventionInput.getValue().getBytes("GBK").length;
                if (length > 2000) {
                    TipsToast.showShortToast(mContext, "噪音污染物防治设施字符大于2000");
                    return false;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return true;
    }

    private void buildSaveParams() {
        // The map is reused across saves, so clearing it matters: after a person popup is
        // refreshed, the old corRsId or unitRsId would otherwise still be sent.
        saveParams.clear();
        // Form values go in first, so the ids added below overwrite any keys with the same name.
        saveParams.putAll(FormViewHelper.collectValues(baseLayout));

        if (null != corRsId) {
            saveParams.put("corRsId", corRsId);
        }
        if (null != unitRsId) {
            saveParams.put("unitRsId", unitRsId);
        }
        // corpId and envId are added only together, so an add request carries neither.
        if (null != corpId) {
            if (null != envId) {
                saveParams.put("corpId", corpId);
                saveParams.put("envId", envId);

            }
        }
    }


}
