/*
 * Starts a fire-hazard event from a form. It loads dictionary and flow data, checks the input, and
 * sends the form with attached images either as a temporary save or as a submit to a next handler.
 * onViewsReady looks up the widgets and creates the uploader and both callbacks, which loadData
 * and the footer buttons then use. loadData passes formParams to uploader.process;
 * formDataCallback fills the spinners, stores flowInsId in workId and binds the workflow data.
 * Each footer button runs validateForm, then collectFormData into the shared formParams, and sets
 * commitType before calling submitWithImages. On resultCode "0", submitCallback flags the list for
 * refresh and closes the screen.
 */
package cn.welravia.wisdom.lorritor.module.fire.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.lansalin.FireEventBo;

import callback2.ErrorToaster;
import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseWorkActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandFile;
import cn.welravia.wisdom.lorritor.common.widget.ExpandLocalText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消防火灾事件发起
 *
 */
public class FireAddActivity extends BaseWorkActivity {

    /**
     * Hidden once form data loads, along with the other rectification fields.
     */
    private ExpandDatePicker checkTimeInput;
    private ExpandSpinner certTypeSpinner; // 证件类型
    private ExpandSpinner unitTypeSpinner; // 单位性质

    private ExpandSpinner isBlackSpinner; // 是否黑场所

    private ExpandEditText leaderInput; // 单位负责人
    private ExpandEditText leaderPhoneInput; // 负责人联系方式

    // 火灾安全隐患
    private ExpandEditText fireHazardInput;

    // 整改指令
    private ExpandEditText rectifyOrderInput;

    private ExpandLocalText addressInput; // 发生地址
    private ExpandEditText rectificationConditionInput; // 整改情况
    private ExpandEditText rectifyUserInput; // 整改人
    private ExpandEditText rummagerPhoneInput; // 电话
    /**
     * Keeps the last non-empty coordinates across submits; stays null until the address widget
     * gives both values.
     */
    private String longitude;
    private String latitude;
    private FireEventBo uploader;
    private ExpandFile attachments;
    private ExpendSelectTree orgTree;
    private ExpandEditText departmentNameInput; // 单位名称
    private ExpandEditText unitAddressInput; // 单位地址
    private ExpandEditText certNumberInput; // 证件编号

    /**
     * One map serves the initial load and every submit. Keys stay between clicks, except that a
     * save removes nextStaffId. Each submit overwrites commitType.
     */
    private Map<String, String> formParams = new HashMap<String, String>();
    /**
     * Replaced by the attachments widget's list on every collectFormData call.
     */
    private List<ImageFilePo> imageFiles = new ArrayList<ImageFilePo>();
    /**
     * Created in onViewsReady; null until then.
     */
    private ErrorToaster formDataCallback = null;
    /**
     * Also created in onViewsReady; the submit buttons pass it to the uploader.
     */
    private ResultCallback submitCallback = null;

    @Override
    protected void initCustomViews() {
        titleBar.setTitletText("新增消防火灾");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void initCustomData() {
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    // Clears any nextStaffId left by an earlier submit click, so a save never
                    // carries a handler.
                    formParams.remove("nextStaffId");
                    collectFormData();
                    // A temporary save ("1") sends no nextStaffId and skips the next-handler check.
                    formParams.put("commitType", "1"); // 暂存
                    DialogHelper.showLoading(context, "数据保存中...");
                    uploader.submitWithImages(submitCallback, formParams, imageFiles);
                }
            }
        });
        footerBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && binds tighter than ||, so this is (a value is chosen AND the select is
                // visible) OR the select is gone. A visible select with "" shows the toast, and an
                // INVISIBLE select always does.
                if (!"".equals(nextStepStaffSelect.getValue())
                        && nextStepStaffSelect.getVisibility() == View.VISIBLE
                        || nextStepStaffSelect.getVisibility() == View.GONE) {
                    if (validateForm()) {
                        collectFormData();
                        formParams.put("commitType", "2"); // 提交
                        // When the select is GONE this still sends whatever value it holds.
                        formParams.put("nextStaffId", nextStepStaffSelect.getValue()); // 下一步骤办理人
                        DialogHelper.showLoading(context, "数据提交中...");
                        uploader.submitWithImages(submitCallback, formParams, imageFiles);
                    }
                } else {
                    TipsToast.showShortError(context, "下一办理人不能为空");
                }
            }
        });

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fire_detail_activity;
    }

    @Override
    protected void onViewsReady() {
        uploader = new FireEventBo(context);
        attachments = (ExpandFile) findViewById(R.id.attachments);
        orgTree = (ExpendSelectTree) findViewById(R.id.orgType);
        departmentNameInput = (ExpandEditText) findViewById(R.id.departmentName);
        unitAddressInput = (ExpandEditText) findViewById(R.id.address);
        leaderInput = (ExpandEditText) findViewById(R.id.leader);
        certNumberInput = (ExpandEditText) findViewById(R.id.certNumber);
        leaderPhoneInput = (ExpandEditText) findViewById(R.id.leaderPhone);

        fireHazardInput = (ExpandEditText) findViewById(R.id.fireHazard);

        rectifyOrderInput = (ExpandEditText) findViewById(R.id.rectifyOrder);
        addressInput = (ExpandLocalText) findViewById(R.id.addressColumn);
        rectificationConditionInput = (ExpandEditText) findViewById(R.id.rectificationCondition);
        rectifyUserInput = (ExpandEditText) findViewById(R.id.rectifyUser);
        rummagerPhoneInput = (ExpandEditText) findViewById(R.id.rummagerPhone);
        certTypeSpinner = (ExpandSpinner) findViewById(R.id.certType);
        certTypeSpinner.setListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "未登记证件类型" item with value "" once data loads. Any real type
                // only marks the number label as required; validateForm enforces it separately by
                // value.
                if (position != 0) {
                    certNumberInput.setLabelRequired(true);
                } else {
                    certNumberInput.setLabelRequired(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        unitTypeSpinner = (ExpandSpinner) findViewById(R.id.unitType);
        isBlackSpinner = (ExpandSpinner) findViewById(R.id.isBlack);
        checkTimeInput = (ExpandDatePicker) findViewById(R.id.checkTimeStr);

        formDataCallback = new ErrorToaster(context) {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Made visible as soon as the response parses, so it stays shown even if a
                    // later step fails.
                    todoLayout.setVisibility(View.VISIBLE);
                    JSONObject data = json.getJSONObject("data");
                    List<SpinnerItem> items = new ArrayList<SpinnerItem>();

                    // Skipped when the key is absent or null. The placeholder goes first so that
                    // index 0 means no certificate type.
                    if (!data.isNull("certTypeDD")) {
                        items.add(new SpinnerItem("未登记证件类型", ""));
                        JSONArray certTypes = data.getJSONArray("certTypeDD");
                        for (int i = 0; i < certTypes.length(); i++) {
                            JSONObject certTypeObj = (JSONObject) certTypes.get(i);
                            SpinnerItem item = new SpinnerItem(
                                    certTypeObj.getString("name"),
                                    certTypeObj.getString("value"));
                            items.add(item);
                        }
                        certTypeSpinner.setSpinnerItem(items);
                    }

                    // Same pattern as above: a "单位性质" placeholder with value "" first, skipped
                    // when the key is absent or null.
                    if (!data.isNull("unitTypelDD")) {
                        JSONArray unitTypes = data.getJSONArray("unitTypelDD");
                        List<SpinnerItem> items2 = new ArrayList<SpinnerItem>();
                        items2.add(new SpinnerItem("单位性质", ""));
                        for (int j = 0; j < unitTypes.length(); j++) {
                            JSONObject pcategory = (JSONObject) unitTypes.get(j);
                            SpinnerItem item = new SpinnerItem(pcategory.getString("name"),
                                    pcategory.getString("value"));
                            items2.add(item);
                        }
                        unitTypeSpinner.setSpinnerItem(items2);
                    }

                    isBlackSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
                            R.array.array_fire_place_type));

                    // getJSONObject throws if flowInfo is missing. The catch then shows the toast,
                    // workId is left unchanged and bindWorkData is not called.
                    JSONObject flowInfo = data.getJSONObject("flowInfo");
                    workId = JsonUtil.getStringOrEmpty(flowInfo, "flowInsId");

                    rectificationConditionInput.setVisibility(View.GONE);
                    rectifyUserInput.setVisibility(View.GONE);
                    rummagerPhoneInput.setVisibility(View.GONE);
                    checkTimeInput.setVisibility(View.GONE);
                    // 绑定流程数据
                    bindWorkData(json);
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "数据加载失败");
                } finally {
                    // Runs whether or not parsing succeeded, so the loading dialog never stays up
                    // after a response.
                    DialogHelper.dismissLoading(context);
                }
            }

        };

        submitCallback = new ResponseCallback(context) {
            @Override
            public void onSuccess2(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.getJSONObject("data");
                    // Success is read from data.resultCode; the failure message comes from the
                    // top-level desc. A missing desc throws and shows "数据提交失败" instead.
                    String resultCode = data.getString("resultCode");
                    if("0".equals(resultCode)){
                        // Sets a flag on the shared DataMgr instance before the screen closes.
                        DataMgr.getInstance().setRefreshList(true);
                        context.finish();
                    }else{
                        DialogHelper.showMessage(context, json.getString("desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.showMessage(context, "数据提交失败");
                } finally {
                    DialogHelper.dismissLoading(context);
                }
            }
        };
    }

    @Override
    protected void loadData() {
        // 加载表单数据
        DialogHelper.showLoading(context, "数据加载中...");
        // Sends the same formParams map that the submits later fill and reuse.
        uploader.process(formDataCallback, formParams);
    }

    @Override
    protected void bindLegacyWorkData(JSONObject json) {
        // Only delegates to the base class.
        super.bindLegacyWorkData(json);
    }

    /**
     * 收集表单数据
     */
    public void collectFormData() {
        // putAll merges into the existing map, so keys from earlier collects that are no longer
        // produced are kept.
        formParams.putAll(FormViewHelper.collectValues((LinearLayout) findViewById(R.id.content_layout)));
        formParams.put("nextNodeId", nextStepSpinner.getSelectedItemValue());
        /* 收集图片信息 */
        imageFiles = attachments.getImageFilePath();

        // Both coordinates must be non-empty to update. For example, a latitude of "" keeps the
        // previous pair, or null on the first collect.
        if (!"".equals(addressInput.getLatitude()) && !"".equals(addressInput.getLongitude())) {
            longitude = addressInput.getLongitude();
            latitude = addressInput.getLatitude();
        }
        formParams.put("longitude", longitude);
        formParams.put("latitude", latitude);

        // workId is set from flowInfo during loading; if that failed, whatever workId already held
        // is sent.
        formParams.put("flowInsId", workId);
    }

    /**
     * 验证表单
     *
     * @return 验证通过返回true，否则false
     */
    public boolean validateForm() {
        // Checks run in order and stop at the first failure, so only one error toast is shown per
        // click.
        if (null == orgTree.getValue() || "".equals(orgTree.getValue())) {
            TipsToast.showShortError(context, "单位不能为空");
            return false;

        } else if ("".equals(departmentNameInput.getValue())) {
            TipsToast.showShortError(context, "受检单位不能为空");
            return false;

        } else if ("".equals(unitAddressInput.getValue())) {
            TipsToast.showShortError(context, "单位地址不能为空");
            return false;

        } else if ("".equals(leaderInput.getValue())) {
            TipsToast.showShortError(context, "单位负责人不能为空");
            return false;

        } else if ("".equals(leaderPhoneInput.getValue())) {
            TipsToast.showShortError(context, "负责人联系方式不能为空");
            return false;

        }
        // The number is required only when the chosen certificate type has a non-empty value; the
        // placeholder's "" skips this check.
        if (!"".equals(certTypeSpinner.getSelectedItemValue())
                && "".equals(certNumberInput.getValue())) {
            TipsToast.showShortError(context, "证件编号不能为空");
            return false;
        }
        else if ("".equals(fireHazardInput.getValue())) {
            TipsToast.showShortError(context, "存在火灾隐患不能为空");
            return false;

        } else if ("".equals(rectifyOrderInput.getValue())) {
            TipsToast.showShortError(context, "整改指令不能为空");
            return false;

        } else if ("".equals(addressInput.getValue())) {
            TipsToast.showShortError(context, "事件发生地点不能为空");
            return false;
        }

        // Every required field holds a non-empty value.
        return true;
    }

}
