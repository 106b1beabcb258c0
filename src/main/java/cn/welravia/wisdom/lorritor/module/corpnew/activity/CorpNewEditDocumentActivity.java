/*
 * Edits the certificates of one organisation, identified by the legalId extra. initComponents
 * reads the certificate-type dictionary, the three-merge flag and the legal type from the intent,
 * and turns the dictionary into spinner options. initData fetches the organisation's existing
 * certificates and builds one form row for each record that has a certCode. Rows sit in
 * certContainer, while rowLayouts and certItems grow and shrink together as rows are added or
 * deleted. Confirming collects every row, validates it locally, asks the server whether any type
 * already exists, and saves only after that; cancel and the title back button just finish.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.RequestError;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import api.RemoteDataService;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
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

public class CorpNewEditDocumentActivity extends BaseActivity {
    LinearLayout certContainer;
    BaseTitleView titleView;
    ImageView addButton;
    RemoteDataService corpService;
    boolean threeMergeFlag;
    String legalType;
    Button confirmButton, cancelButton;
    /**
     * Certificate-type dictionary from the "zjcardDC" extra; each map supplies a "name" and a
     * "value" for one spinner option. initComponents replaces it, so the empty list here is only
     * the default.
     */
    List<Map<String, String>> certDataList = new ArrayList<Map<String, String>>();
    /**
     * Master list of type options, filled once by buildSpinnerItems. Each row gets a copy of it,
     * and checkDuplicateCert searches it to turn a returned type value back into its text.
     */
    List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
    /**
     * One map per form row, kept the same length as rowLayouts: loaded records on reload, and an
     * empty map for each row added by hand. Deleting a row removes the entry at that row's
     * rowLayouts position.
     */
    List<Map<String, String>> certItems = new ArrayList<Map<String, String>>();
    /**
     * The form layout of each row; submitCerts reads the values to validate and send from these.
     */
    List<LinearLayout> rowLayouts = new ArrayList<LinearLayout>();

    /**
     * Overwritten from the intent in initComponents; initData and submitCerts both send it to the
     * server.
     */
    String legalId = "";

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_edit_document;
    }

    @Override
    protected void initComponents() {
        //接收传过来的所有证件类型记录
        certDataList = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("zjcardDC");
        //是否为三证合一组织
        threeMergeFlag = getIntent().getBooleanExtra("isThreeMerge", false);
        //单位类型
        legalType = getIntent().getStringExtra("legalType");

        certContainer = (LinearLayout) findViewById(R.id.cert_linear);
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        titleView.setTitletText("编辑证件");

        addButton = (ImageView) findViewById(R.id.footerAdd);
        confirmButton = (Button) findViewById(R.id.btn_sure);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCerts();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the current certItems size gives the new row the next index, so its
                // separator is hidden only when the form is empty. Passing false makes addCertRow
                // append a blank map for the row.
                addCertRow(certItems.size(), false);
            }
        });

        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setRightButtonVisibility(View.GONE);

        //接收传过来的legalId
        legalId = getIntent().getStringExtra("legalId");

        // Every row built later copies the items this fills, so it runs once here, after
        // certDataList has been read.
        buildSpinnerItems();
    }

    @Override
    protected void initData() {
        //自动加载数据
        corpService = new RemoteDataService(mContext);
        // The success body is read as data.itemList, an array of certificate objects whose fields
        // end up as string values.
        corpService.removeByLegalId(new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonBase = new JSONObject(response);
                    JSONArray jsonData =
                            jsonBase.getJSONObject("data").getJSONArray("itemList");

                    Gson gson = new Gson();
                    // certItems is replaced wholesale by the server's records.
                    certItems = gson.fromJson(jsonData.toString(), new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                    // Normalises the date fields in place before any row is filled from them.
                    certItems = fillDateStrings(certItems);

                    //倒序添加有证件号码的记录，移除没有证件号码的记录
                    for (int i = certItems.size() - 1; i >= 0; i--) {
                        if (!TextUtils.isEmpty(certItems.get(i).get("certCode"))) {
                            addCertRow(i, true);
                        } else {
                            certItems.remove(i);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The JSON lookups that can throw here run before the loop, so a malformed
                    // body builds no rows.
                    TipsToast.showShortError(mContext, "数据出错");
                }
            }

            @Override
            public void onError(RequestError error) {
                DialogHelper.dismissLoading(mContext);
                TipsToast.showShortError(mContext, "链接失败");
            }
        }, legalId);
    }

    //填充时间控件的字符串
    public List<Map<String, String>> fillDateStrings(List<Map<String, String>> list) {
        // Three date fields are handled: effective start, effective end and issuing time. A
        // non-empty ...Str companion means only the raw field is reformatted with
        // DateUtils.formatTimestamp. Otherwise a non-empty raw field fills the ...Str companion
        // and is then reformatted itself. Fields absent or empty in both forms are left untouched,
        // and the list is changed in place as well as returned.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).containsKey("effectiveStartTimeStr") && !TextUtils.isEmpty(list.get(i).get("effectiveStartTimeStr"))) {
                list.get(i).put("effectiveStartTime", DateUtils.formatTimestamp(list.get(i).get("effectiveStartTime")));
            } else if (list.get(i).containsKey("effectiveStartTime") && !TextUtils.isEmpty(list.get(i).get("effectiveStartTime"))) {
                // Both puts format the original raw value, because this first one writes only the
                // Str key.
                list.get(i).put("effectiveStartTimeStr", DateUtils.formatTimestamp(list.get(i).get("effectiveStartTime")));
                list.get(i).put("effectiveStartTime", DateUtils.formatTimestamp(list.get(i).get("effectiveStartTime")));
            }
            if (list.get(i).containsKey("effectiveEndTimeStr") && !TextUtils.isEmpty(list.get(i).get("effectiveEndTimeStr"))) {
                list.get(i).put("effectiveEndTime", DateUtils.formatTimestamp(list.get(i).get("effectiveEndTime")));
            } else if (list.get(i).containsKey("effectiveEndTime") && !TextUtils.isEmpty(list.get(i).get("effectiveEndTime"))) {
                list.get(i).put("effectiveEndTimeStr", DateUtils.formatTimestamp(list.get(i).get("effectiveEndTime")));
                list.get(i).put("effectiveEndTime", DateUtils.formatTimestamp(list.get(i).get("effectiveEndTime")));
            }
            if (list.get(i).containsKey("issuingTimeStr") && !TextUtils.isEmpty(list.get(i).get("issuingTimeStr"))) {
                list.get(i).put("issuingTime", DateUtils.formatTimestamp(list.get(i).get("issuingTime")));
            } else if (list.get(i).containsKey("issuingTime") && !TextUtils.isEmpty(list.get(i).get("issuingTime"))) {
                list.get(i).put("issuingTimeStr", DateUtils.formatTimestamp(list.get(i).get("issuingTime")));
                list.get(i).put("issuingTime", DateUtils.formatTimestamp(list.get(i).get("issuingTime")));
            }
        }
        return list;
    }

    /**
     * Inflates one certificate row and appends it to certContainer. indexOfChild picks the
     * certItems record that fills the row when isReload is true, and also decides whether the
     * separator line is shown. When isReload is false, a blank map is appended to certItems
     * instead, so both lists grow by one.
     */
    public void addCertRow(int indexOfChild, boolean isReload) {
        final View rowLayout = LayoutInflater.from(mContext).inflate(R.layout.linear_add_document, null);
        final LinearLayout ll = (LinearLayout) rowLayout.findViewById(R.id.view_child_linear);
        //证件类型
        final ExpandDialogSpinner spinner =
                (ExpandDialogSpinner) rowLayout.findViewById(R.id.linear_add_cert_type);
        // Copies value, text and code into fresh SpinnerItem objects, so no two rows' spinners,
        // nor the shared spinnerItems list, hold the same instances.
        List<SpinnerItem> deepCopyList = new ArrayList<SpinnerItem>();
        for (SpinnerItem si : spinnerItems) {
            SpinnerItem sii = new SpinnerItem();
            sii.setValue(si.getValue());
            sii.setText(si.getText());
            sii.setCode(si.getCode());
            deepCopyList.add(sii);
        }
        spinner.setSpinnerItem(deepCopyList);
        if (isReload) {
            // FormViewHelper fills the row's fields from the record, then the spinner entry whose
            // value equals the record's certType is selected.
            FormViewHelper.setValuesFromMap(ll, certItems.get(indexOfChild));
            spinner.setSelectedByValue(certItems.get(indexOfChild).get("certType"));
        }
        // Every row except the one built for index 0 shows the separator line.
        if (indexOfChild != 0) {
            rowLayout.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        //删除按钮
        Button deleteButton = (Button) rowLayout.findViewById(R.id.add_personnel_delete);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position is looked up at click time rather than fixed when the row was
                // built, because earlier deletions shift the positions of later rows.
                int position = rowLayouts.indexOf(ll);
                certContainer.removeView(ll);
                // certItems is trimmed at the same position, so both lists keep equal length.
                rowLayouts.remove(position);
                certItems.remove(position);
            }
        });

        rowLayouts.add(ll);
        if (!isReload) {
            certItems.add(new HashMap<String, String>());
        }
        certContainer.addView(rowLayout);
    }

    //把传递过来的证件类型list转化为 SpinnerItem类型的spinnerItems
    public void buildSpinnerItems() {
        // Appends rather than replaces, so each call adds another full set of entries;
        // initComponents is where it is called.
        for (int i = 0; i < certDataList.size(); i++) {
            SpinnerItem item = new SpinnerItem(
                    certDataList.get(i).get("name"), certDataList.get(i).get("value"));
            spinnerItems.add(item);
        }
    }

    //检查证件是否为空，日期是否合法，同单位内是否有两个相同的证件类型，若有三证合一，是否有统一社会信用代码
    public boolean validateCerts(List<Map<String, String>> certs) {
        // Returns false at the first failed rule after showing that rule's message, and true only
        // when every rule passes. Each row is checked for a non-empty type and code, then for the
        // two date orderings; after the loop come the duplicate-type and unified-code rules.
        if (certs != null && certs.size() > 0) {
            for (int i = 0; i < certs.size(); i++) {
                if (TextUtils.isEmpty(certs.get(i).get("certType"))) {
                    TipsToast.showShortError(mContext, "证件类型不能为空!");
                    return false;
                }
                if (TextUtils.isEmpty(certs.get(i).get("certCode"))) {
                    TipsToast.showShortError(mContext, "证件号码不能为空!");
                    return false;
                }
                // Only an exactly empty string skips the comparison. Both dates are parsed as
                // yyyy-MM-dd, and any parse exception is reported as a bad date format. Example:
                // an end date one day before the start makes isBefore(end, start) true, and the
                // row is rejected.
                if (!"".equals(certs.get(i).get("effectiveStartTime")) && !"".equals(certs.get(i).get("effectiveEndTime"))) {
                    String startTime = certs.get(i).get("effectiveStartTime");
                    String endTime = certs.get(i).get("effectiveEndTime");
                    try {
                        Date start = DateUtils.parseDate(startTime, "yyyy-MM-dd");
                        Date end = DateUtils.parseDate(endTime, "yyyy-MM-dd");
                        if (DateUtils.isBefore(end, start)) {
                            DialogHelper.showMessage(mContext, "证件失效期要晚于证件生效期！");
                            return false;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        TipsToast.showShortError(mContext, "证件日期格式不正确!");
                        return false;
                    }
                }
                // Same pattern for issuing time against effective start: an issuing time later
                // than the start date is rejected.
                if (!"".equals(certs.get(i).get("effectiveStartTime")) && !"".equals(certs.get(i).get("issuingTime"))) {
                    String startTime = certs.get(i).get("effectiveStartTime");
                    String issuingTime = certs.get(i).get("issuingTime");
                    try {
                        Date start = DateUtils.parseDate(startTime, "yyyy-MM-dd");
                        Date issuing = DateUtils.parseDate(issuingTime, "yyyy-MM-dd");
                        if (DateUtils.isBefore(start, issuing)) {
                            DialogHelper.showMessage(mContext, "签发时间不能大于有效开始时间!");
                            return false;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        TipsToast.showShortError(mContext, "证件日期格式不正确!");
                        return false;
                    }
                }
            }

            boolean isUnifiedCode = false;

            // certType is known to be non-empty here, because the loop above already returned on
            // any empty type. Every pair of distinct maps is compared, so rows typed A, B, A fail
            // when the first A meets the third. Any row with certType "1" sets isUnifiedCode.
            for (Map<String, String> map1 : certs) {
                if (map1.get("certType").equals("1")) {
                    isUnifiedCode = true;
                }

                for (Map<String, String> map2 : certs) {
                    if (map1 != map2 && map1.get("certType").equals(map2.get("certType"))) {
                        TipsToast.showShortError(mContext, "不能有两个同样的证件!");
                        return false;
                    }
                }
            }

            // Applies only when the intent flagged a three-merge organisation and legalType is
            // neither of the two excluded codes. Because of short-circuiting, legalType is only
            // dereferenced after the flag and the missing code have both held.
            if (threeMergeFlag && !isUnifiedCode && !legalType.equals("L002006") && !legalType.equals("L002007")) {
                TipsToast.showShortError(mContext, "三证合一组织必须要有一个统一社会信用代码!");
                return false;
            }
        } else {
            TipsToast.showShortError(mContext, "至少要有一个证件!");
            return false;
        }

        return true;
    }

    //点击确定的响应事件，收集数据，校验，检查单位证件是否存在,保存数据
    public void submitCerts() {
        // The loading dialog shown here stays up through checkDuplicateCert and saveDocuments. The
        // failed validation below and every exit path of those callbacks dismiss it.
        DialogHelper.showLoading(mContext);
        List<Map<String, String>> certs = new ArrayList<Map<String, String>>();
        // Values come from the row layouts, so the user's edits are what get checked and sent.
        for (int i = 0; i < rowLayouts.size(); i++) {
            Map<String, String> tmp = new HashMap<String, String>();
            certs.add(FormViewHelper.collectValues(rowLayouts.get(i)));
        }
        Gson gson = new Gson();
        // Serialised before validation, but attached to params under the key legalDocmanageLists
        // only once validation passes.
        String data = gson.toJson(certs);

        Map<String, String> params = new HashMap<String, String>();
        params.put("legalId", legalId);
        if (!validateCerts(certs)) {
            DialogHelper.dismissLoading(mContext);
            return;
        }
        params.put("legalDocmanageLists", data);

        // Saving is started from checkDuplicateCert's callback, and only when the server reports
        // no existing type.
        checkDuplicateCert(params);
    }

    //保存证件
    public void saveDocuments(Map<String, String> params) {
        DialogHelper.showLoading(mContext);
        // Renames the payload key to legalDocmanageList in the caller's map itself.
        params.put("legalDocmanageList", params.get("legalDocmanageLists"));
        params.remove("legalDocmanageLists");
        // Sends legalId and the certificate JSON through corpService.queryBuildingList. Status 0
        // shows success, returns RESULT_OK to the caller and closes; any other status shows the
        // server's desc text.
        corpService.queryBuildingList(new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                DialogHelper.dismissLoading(mContext);
                try {
                    JSONObject json = new JSONObject(response);
                    int flag = json.getInt("status");
                    if (flag == 0) {
                        TipsToast.showShortSuccess(mContext, "修改成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        TipsToast.showShortError(mContext, json.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.showShortError(mContext, "数据出错");
                }
            }

            @Override
            public void onError(RequestError error) {
                DialogHelper.dismissLoading(mContext);
                TipsToast.showShortError(mContext, "链接失败");
            }
        }, params);
    }

    //检查该单位是否已经存在该类型的证件
    public void checkDuplicateCert(Map<String, String> params) {
        // Sends the same params through corpService.queryRoomList. With status 0, data.result true
        // means the server found a type the organisation already has, and the save is skipped;
        // false passes params on to saveDocuments. A non-zero status shows desc.
        corpService.queryRoomList(new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 0) {
                        if (jsonObject.optJSONObject("data").optBoolean("result")) {
                            //返回此单位内已存在的证件类型的value
                            String certType = jsonObject.optJSONObject("data").optString("certType");
                            if (TextUtils.isEmpty(certType)) {
                                DialogHelper.dismissLoading(mContext);
                                TipsToast.showShortError(mContext, "数据出错");
                                return;
                            }
                            //在证件类型里对照返回的value找出对应的名字
                            String certNames = "";
                            // Concatenates the text of each spinner entry whose value matches. If
                            // none matches, certNames stays empty and the message shows no name.
                            for (int i = 0; i < spinnerItems.size(); i++) {
                                if (certType.equals(spinnerItems.get(i).getValue())) {
                                    certNames += spinnerItems.get(i).getText();
                                }
                            }
                            DialogHelper.dismissLoading(mContext);
                            TipsToast.showShortError(mContext, certNames + "证件信息已存在!");
                        } else {
                            saveDocuments(params);
                        }
                    } else {
                        DialogHelper.dismissLoading(mContext);
                        TipsToast.showShortError(mContext, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.showShortError(mContext, "数据出错");
                    DialogHelper.dismissLoading(mContext);
                }
            }

            @Override
            public void onError(RequestError error) {
                DialogHelper.dismissLoading(mContext);
                TipsToast.showShortError(mContext, "链接失败");
            }
        }, params);
    }
}
