/*
 * Form for adding or editing one worker of the organization given by the "legalId" intent extra.
 * initComponents reads the certificate-type and career-type lists and the optional workerDetails
 * map from the intent, and in edit mode prefills the form. It then requests the organization's
 * departments through corpApi.saveInspection, and on success fillSpinners fills the three spinners
 * and selects the stored values. Entering a certificate number and type triggers lookupWorker,
 * which backfills name and phone. The sure button runs validateInput and then saveWorker, which
 * sends the collected form as a one-element JSON list and finishes with RESULT_OK on status 0.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.RequestError;

import callback2.ResultCallback;

import api.RemoteDataService;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpNewAddWorkerActivity extends BaseActivity {
    BaseTitleView titleView;
    RemoteDataService corpApi;
    ExpandDialogSpinner personnelTypeSpinner;
    ExpandDialogSpinner certTypeSpinner;
    ExpandDialogSpinner departmentSpinner;

    EditText numberInput;
    Button sureButton;
    Button cancelButton;
    LinearLayout childLayout;
    ExpandEditText nameInput;
    ExpandEditText phoneInput;
    ExpandDatePicker startDatePicker;
    ExpandDatePicker endDatePicker;

    /**
     * Chooses the title, the payload key (add_data or update_data) and the success toast. It is
     * read from the intent and defaults to true, i.e. adding.
     */
    boolean isAdd = true;

    /**
     * Replaced by the "workerDetails" intent extra. It supplies the prefill values and, when
     * editing, the ids that saveWorker copies into the payload. fillSpinners tolerates it being
     * null.
     */
    Map<String, Object> workerDetails = new HashMap<>();

    /**
     * Entries of certTypes and careerTypes use the keys "name" (shown text) and "value" (submitted
     * code). Both lists are replaced by intent extras in initComponents.
     */
    public List<Map<String, String>> certTypes = new ArrayList<>();
    public List<Map<String, String>> careerTypes = new ArrayList<>();
    /**
     * Filled from the "Depatree" array of the department response, with entries keyed
     * "corpDepartmentName" and "corpDepartmentId".
     */
    public List<Map<String, String>> departments = new ArrayList<>();
    String legalId = "";

    /**
     * From the "have_frdb" extra. When true, validateInput refuses personnel type value "015" with
     * the at-most-one-legal-representative message.
     */
    boolean haveFrdb = false;

    @Override
    protected void initComponents() {
        Intent intent = getIntent();

        // Unchecked casts: the extras are expected to be lists of string maps.
        certTypes = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra(
                "certTypeDC");
        careerTypes = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra(
                "careerTypeDC");
        haveFrdb = intent.getBooleanExtra("have_frdb", false);
        legalId = intent.getStringExtra("legalId");
        isAdd = intent.getBooleanExtra("isAdd", true);
        workerDetails = (HashMap<String, Object>) intent.getSerializableExtra("workerDetails");
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        childLayout =(LinearLayout) findViewById(R.id.view_child_linear);
        personnelTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.linear_add_personnel_type);
        certTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.linear_add_personnel_cert_type);
        departmentSpinner = (ExpandDialogSpinner) findViewById(R.id.linear_add_personnel_department);
        numberInput = (EditText) findViewById(R.id.linear_add_personnel_number);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        sureButton = (Button) findViewById(R.id.btn_sure);
        nameInput = (ExpandEditText) findViewById(R.id.linear_add_personnel_name);
        phoneInput = (ExpandEditText) findViewById(R.id.linear_add_personnel_phone);
        endDatePicker = (ExpandDatePicker) findViewById(R.id.endDate);
        startDatePicker = (ExpandDatePicker) findViewById(R.id.startDate);
        corpApi = new RemoteDataService(context);

        if (isAdd) {
            titleView.setTitletText("添加职工");
        } else {
            titleView.setTitletText("编辑职工");
        }
        // Leaving the number field starts a lookup once a certificate type is selected. Unlike the
        // spinner listener below, it does not require the number to be non-empty.
        numberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && certTypeSpinner.getSelectedItemValue() != null) {
                    lookupWorker(numberInput.getText().toString(), certTypeSpinner.getSelectedItemValue());
                }
            }
        });
        // After a certificate type is picked, a lookup runs only if a number is already typed.
        // Together with the focus listener this covers either order of entry.
        certTypeSpinner.setAfterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (certTypeSpinner.getSelectedItemValue() != null && !TextUtils.isEmpty(numberInput.getText().toString())) {
                    lookupWorker(numberInput.getText().toString(), certTypeSpinner.getSelectedItemValue());
                }
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    saveWorker();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Edit mode copies workerDetails into the child views now. Spinner selections are applied
        // later in fillSpinners, because the spinners have no items until the department list
        // arrives.
        if (!isAdd)
            FormViewHelper.setValuesFromObjectMap(childLayout,workerDetails);
        // Loading stays up until the department request returns. The department spinner, and the
        // other two spinners, are only populated in that success path.
        DialogHelper.showLoading(context);
        Map<String, String> params = new HashMap<>();
        params.put("legalId", legalId);
        corpApi.saveInspection(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject dataJson = new JSONObject(result);
                    if (dataJson.getInt("status") == 0) {
                        JSONObject data = dataJson.getJSONObject("data");
                        // "Depatree" is the key as the response spells it. A missing key throws
                        // JSONException and shows the data error toast.
                        JSONArray dep = data.getJSONArray("Depatree");
                        departments = new Gson().fromJson(dep.toString(),
                                new TypeToken<List<Map<String, String>>>() {
                                }.getType());
                        // Called only after departments is assigned, so buildDepartmentItems sees
                        // the fresh list.
                        fillSpinners();
                    } else {
                        TipsToast.showShortError(context, dataJson.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "数据出错");
                }
            }

            @Override
            public void onError(RequestError error) {
                DialogHelper.dismissLoading(context);
                TipsToast.showShortError(context, "链接失败");
            }
        });
        titleView.setRightButtonVisibility(View.GONE);
    }

    /**
     * Checks fields top to bottom and stops at the first failure, showing its message and
     * returning false. Only when every check passes does saveWorker run.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(personnelTypeSpinner.getSelectedItemValue())) {
            TipsToast.showShortError(context, "人员类型不能为空!");
            return false;
        }
        if (haveFrdb && "015".equals(personnelTypeSpinner.getSelectedItemValue())) {
            TipsToast.showShortError(context, "同个组织内最多只能有一个法定代表人!");
            return false;
        }
        if (TextUtils.isEmpty(nameInput.getValue())) {
            TipsToast.showShortError(context, "姓名不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(certTypeSpinner.getSelectedItemValue())) {
            TipsToast.showShortError(context, "证件类别不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(numberInput.getText().toString())) {
            TipsToast.showShortError(context, "证件号码不能为空!");
            return false;
        }

        // 如果证件类型为身份证，且身份证格式不正确，提示用户输入正确的格式
        if (certTypeSpinner.getText().equals("身份证")
                && !ValidateUtil.isValidIdCard(numberInput.getText().toString())
                && !ValidateUtil.isValidIdCardOtherFormat(numberInput.getText().toString())) {
            DialogHelper.showMessage(context, "身份证格式不正确");
            return false;
        }
        // 联系电话的可为空，不为空需要满足手机或座机和小灵通的格式要求
        if (!StringUtil.isEmpty(phoneInput.getValue())) {
            // Several numbers may be entered separated by commas, and each must match one of the
            // three phone formats. For example, "a,b" checks "a" and "b"; String.split drops a
            // trailing empty piece, so "a," checks only "a".
            String[] phones = phoneInput.getValue().split(",");
            for (String phone : phones) {
                if (!ValidateUtil.isMobilePhone(phone)
                        && !ValidateUtil.isLandline(phone)
                        && !ValidateUtil.isPhsPhone(phone)) {
                    DialogHelper.showMessage(context, "联系电话格式不正确");
                    return false;
                }
            }
        }
        // The range is checked only when both dates are filled in, and both are parsed as
        // yyyy-MM-dd.
        if (!"".equals(startDatePicker.getValue()) && !"".equals(endDatePicker.getValue())) {
            String startTime = startDatePicker.getValue();
            String endTime = endDatePicker.getValue();
            try {
                Date start = DateUtils.parseDate(
                        startTime, "yyyy-MM-dd");
                Date end = DateUtils.parseDate(endTime, "yyyy-MM-dd");
                if (DateUtils.isBefore(end, start)) {
                    DialogHelper.showMessage(context, "开始时间不能晚于结束时间");
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * The form values from childLayout become a single map inside a list. When adding, corpId is
     * set to legalId and the list is sent as JSON under "add_data". When editing, the stored
     * corpCiRsId, ciRsId and corpId are copied in when present and the list goes under
     * "update_data". Example: adding to legalId "X" sends add_data=[{...,"corpId":"X"}].
     */
    public void saveWorker() {
        DialogHelper.showLoading(context);
        Map<String, String> parms = new HashMap<>();
        List<Map<String, String>> params = new ArrayList<>();
        Map<String, String> urls = new HashMap<>();
        params.add(FormViewHelper.collectValues(childLayout));
        if (isAdd) {
            // Adding takes the organization id from this screen's legalId; editing takes corpId
            // from the stored worker record instead.
            params.get(0).put("corpId", legalId);
            parms.put("add_data", new Gson().toJson(params));
        } else {
            if (workerDetails.get("corpCiRsId") != null) {
                params.get(0).put("corpCiRsId", workerDetails.get("corpCiRsId").toString());
            }
            if (workerDetails.get("ciRsId") != null) {
                params.get(0).put("ciRsId", workerDetails.get("ciRsId").toString());
            }

            if (workerDetails.get("corpId") != null) {
                params.get(0).put("corpId", workerDetails.get("corpId").toString());
            }
            parms.put("update_data", new Gson().toJson(params));
        }

        // The request goes through corpApi.queryFloorList. Status 0 shows the add or edit success
        // toast, returns RESULT_OK and finishes; any other status shows "desc".
        corpApi.queryFloorList(new ResultCallback() {
                                   @Override
                                   public void onSuccess(String result) {
                                       DialogHelper.dismissLoading(context);
                                       try {
                                           JSONObject dataJson = new JSONObject(result);
                                           if (dataJson.getInt("status") == 0) {
                                               if (isAdd) {
                                                   TipsToast.showShortSuccess(context, "添加成功");
                                               } else {
                                                   TipsToast.showShortSuccess(context, "修改成功");
                                               }
                                               setResult(RESULT_OK);
                                               finish();
                                           } else {
                                               TipsToast.showShortError(context, dataJson.getString("desc"));
                                           }
                                       } catch (JSONException e) {
                                           e.printStackTrace();
                                           TipsToast.showShortError(context, "数据出错");
                                       }
                                   }

                                   @Override
                                   public void onError(RequestError error) {
                                       DialogHelper.dismissLoading(context);
                                       TipsToast.showShortError(context, "链接失败");
                                   }
                               }
                , parms);
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_corpnew_add_workers;
    }

    /**
     * 根据证件号码和证件类型查询人员信息，并回填姓名和联系电话
     *
     * @param credentialsValue 证件号码
     * @param credentialsType  证件类型
     */
    public void lookupWorker(String credentialsValue, String credentialsType) {
        // The loading dialog is dismissed in both callbacks. A failed lookup is otherwise silent
        // and the form keeps what the user typed.
        DialogHelper.showLoading(context, "正在查询");
        Map<String, String> params = new HashMap<>();
        params.put("number", credentialsValue);
        params.put("type", credentialsType);
        corpApi.queryPartyIndividual(new ResultCallback() {
                                         @Override
                                         public void onSuccess(String result) {
                                             DialogHelper.dismissLoading(context);
                                             try {
                                                 JSONObject dataJson = new JSONObject(result);
                                                 // "partyIndividual" holds a JSON object encoded as a
                                                 // string, so it is parsed a second time with Gson
                                                 // into a string map.
                                                 JSONObject data = dataJson.getJSONObject("data");
                                                 String partyIndividual = data.getString("partyIndividual");
                                                 Map<String, String> datas;
                                                 // An empty string means no match was found, and the
                                                 // name and phone fields are left as they are.
                                                 if (null != partyIndividual && partyIndividual.length() > 0) {
                                                     datas =
                                                             (new Gson().fromJson(partyIndividual.toString(),
                                                                     new TypeToken<Map<String, String>>() {
                                                                     }.getType()));
                                                     if (datas != null) {
                                                         // A found record overwrites the name and phone
                                                         // fields with "partyName" and "mobilePhone".
                                                         nameInput.setValue(datas.get("partyName"));
                                                         phoneInput.setValue(datas.get("mobilePhone"));
                                                     }
                                                 }

                                             } catch (JSONException e) {
                                                 e.printStackTrace();
                                             }
                                         }

                                         @Override
                                         public void onError(RequestError error) {
                                             DialogHelper.dismissLoading(context);
                                         }
                                     }
                , params);
    }

    /**
     * 填充人员类型、证件类型、部门下拉框，并按职工详情选中对应项
     */
    public void fillSpinners() {
        // Items must be set before setSelectedByValue so the stored codes can be matched. Each of
        // the three selections is applied only when its key exists in workerDetails.
        personnelTypeSpinner.setSpinnerItem(buildCareerTypeItems());
        certTypeSpinner.setSpinnerItem(buildCertTypeItems());
        departmentSpinner.setSpinnerItem(buildDepartmentItems());
        if (workerDetails != null) {
            if (workerDetails.get("corpDepartmentId") != null) {
                departmentSpinner.setSelectedByValue(workerDetails.get("corpDepartmentId").toString());
            }
            if (workerDetails.get("occupationType") != null) {
                personnelTypeSpinner.setSelectedByValue(workerDetails.get("occupationType").toString());
            }
            if (workerDetails.get("certType") != null) {
                certTypeSpinner.setSelectedByValue(workerDetails.get("certType").toString());
            }
        }

    }


    /**
     * Keeps the order of certTypes, mapping "name" to the shown text and "value" to the item
     * value. An empty list gives a spinner with no items.
     */
    public List<SpinnerItem> buildCertTypeItems() {
        List<SpinnerItem> items = new ArrayList<SpinnerItem>();
        SpinnerItem item;
        for (int i = 0; i < certTypes.size(); i++) {
            item = new SpinnerItem();
            item.setText(certTypes.get(i).get("name"));
            item.setValue(certTypes.get(i).get("value"));
            items.add(item);
        }
        return items;
    }

    /**
     * Built the same way from careerTypes. Its values are what validateInput compares against
     * "015".
     */
    public List<SpinnerItem> buildCareerTypeItems() {
        List<SpinnerItem> items = new ArrayList<SpinnerItem>();
        SpinnerItem item;
        for (int i = 0; i < careerTypes.size(); i++) {
            item = new SpinnerItem();
            item.setText(careerTypes.get(i).get("name"));
            item.setValue(careerTypes.get(i).get("value"));
            items.add(item);
        }
        return items;
    }

    /**
     * Uses the department keys rather than name/value. An empty Depatree array gives an empty
     * department spinner.
     */
    public List<SpinnerItem> buildDepartmentItems() {
        List<SpinnerItem> items = new ArrayList<>();
        SpinnerItem item;
        for (int i = 0; i < departments.size(); i++) {
            item = new SpinnerItem();
            item.setText(departments.get(i).get("corpDepartmentName"));
            item.setValue(departments.get(i).get("corpDepartmentId"));
            items.add(item);
        }
        return items;
    }

    /**
     * Left empty because all setup and the department request happen in initComponents.
     */
    @Override
    protected void initData() {

    }
}
