/*
 * Builds an editable list of personnel forms, one inflated row per person, backed by three lists
 * kept index-aligned: the row views, the per-row party lookup results and the caller's personnel
 * maps. At start, one row is created per existing map, or a single blank row if there are none.
 * The footer button appends rows, and each row's delete button removes the same index from all
 * three lists. Leaving the certificate number field, or picking a certificate type, queries the
 * activity's party lookup and fills in name and phone. validatePersonnel checks every row, and
 * collectPersonnel merges the form values back into the caller's maps and returns that same list.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.RequestError;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewAddActivity;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the ValidFragment lint check, which flags fragments whose only constructor takes
 * arguments, as here.
 */
@SuppressLint("ValidFragment")
public class AddPersonnelFragment extends BaseFragment {

    LinearLayout personnelContainer;
	CorpNewAddActivity activity;
    /**
     * Entry i describes the person in personnelRows entry i; rows added blank get a new empty map
     * appended here.
     */
    List<Map<String, String>> personnelList = new ArrayList<>();

    /**
     * Holds each row's inner view_child_linear, not the inflated root; delete and lookup callbacks
     * find a row's current index by searching this list.
     */
    List<LinearLayout> personnelRows = new ArrayList<>();

    /**
     * Records the index of the row whose lookup was last triggered.
     */
    int focusedRowIndex = -1;

    ImageView footerAddButton;

    /**
     * Keeps the caller's list itself, which is then appended to, removed from and merged into.
     */
    public AddPersonnelFragment(List<Map<String, String>> personnelList) {
        this.personnelList = personnelList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_corpnew_add_personnel;
    }

    @Override
    protected void initViews(View view) {
        // Returning true consumes every touch on the root, so touches are not passed on to views
        // beneath the fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Assumes the host is CorpNewAddActivity, which supplies the spinner items and the lookup
        // API.
        activity = (CorpNewAddActivity) getActivity();
        personnelContainer = view.findViewById(R.id.personnel_linear);

        footerAddButton = view.findViewById(R.id.footerAdd);

        // With two existing maps this adds rows 0 and 1, prefilled and without appending maps; a
        // null or empty list gives one blank row plus one new empty map.
        if(personnelList != null && personnelList.size() > 0) {
            for(int i = 0; i < personnelList.size(); i++)
                addPersonnelRow(i, true);
        } else {
            if (personnelList == null) {
                personnelList = new ArrayList<>();
            }
            addPersonnelRow(0,false);
        }

        footerAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new index is the current row count, so after every row has been deleted the
                // next row gets index 0 and no divider.
                int i = personnelRows.size();
                addPersonnelRow(i, false);
            }
        });
    }

    /**
     * Party lookup result for each row, index-aligned with personnelRows; ciRsId is copied from
     * partyId for collectPersonnel.
     */
    List<Map<String, String>> partyInfoList = new ArrayList<>();

    /**
     * When bool is true, j indexes the existing map to prefill from; j also decides whether the
     * divider shows. Each call grows personnelRows and partyInfoList by one, and grows
     * personnelList only when bool is false.
     */
    public void addPersonnelRow(int j, boolean bool) {
        final View linearLayout = LayoutInflater.from(context).inflate(R.layout.linear_add_personnel, null);
        final LinearLayout childLinear = linearLayout.findViewById(R.id.view_child_linear);
        if (bool) {
            // Spinner selections are restored separately below, after their items have been set.
            FormDataCollector.setValuesFromMap(childLinear, personnelList.get(j));
        }

        final ExpandDialogSpinner type = linearLayout.findViewById(R.id.linear_add_personnel_type);
        final ExpandDialogSpinner certType = linearLayout.findViewById(R.id.linear_add_personnel_cert_type);

        // Copies each item field by field, so each row's spinners get their own objects instead of
        // sharing the activity's.
        List<SpinnerItem> rsTypeItems = new ArrayList<>();
        for (SpinnerItem itm : activity.rsTypeItems) {
            SpinnerItem si = new SpinnerItem();
            si.setValue(itm.getValue());
            si.setText(itm.getText());
            si.setCode(itm.getCode());
            rsTypeItems.add(si);
        }

        List<SpinnerItem> certTypeItems = new ArrayList<>();
        for (SpinnerItem itm : activity.certTypeItems) {
            SpinnerItem si = new SpinnerItem();
            si.setValue(itm.getValue());
            si.setText(itm.getText());
            si.setCode(itm.getCode());
            certTypeItems.add(si);
        }

        type.setSpinnerItem(rsTypeItems);
        certType.setSpinnerItem(certTypeItems);

        if (bool) {
            // Selects by stored value only when the key is present; otherwise the spinner keeps
            // its default.
            if (this.personnelList.get(j).containsKey("careerType")) {
                type.setSelectedByValue(this.personnelList.get(j).get("careerType"));
            }
            if (this.personnelList.get(j).containsKey("certType")) {
                certType.setSelectedByValue(this.personnelList.get(j).get("certType"));
            }
        }

        // 查询人员
        final EditText numberEdit = linearLayout.findViewById(R.id.linear_add_personnel_number);

        Button deleteBtn = linearLayout.findViewById(R.id.add_personnel_delete);
        deleteBtn.setVisibility(View.VISIBLE);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time because earlier deletions shift positions; the same
                // index is then removed from all three lists to keep them aligned.
                int index = personnelRows.indexOf(childLinear);
                personnelContainer.removeView(linearLayout);
                personnelRows.remove(index);
                partyInfoList.remove(index);
                personnelList.remove(index);
            }
        });

        if(j != 0) {
            View lineView = linearLayout.findViewById(R.id.line);
            lineView.setVisibility(View.VISIBLE);
        }

        numberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only on losing focus and only once a certificate type is chosen; unlike the
                // type click below, it also queries with an empty number.
                if (!hasFocus) {
                    int index = personnelRows.indexOf(childLinear);
                    focusedRowIndex = index;
                    if (certType.getSelectedItemValue() != null) {
                        queryPartyInfo(numberEdit.getText().toString(), certType.getSelectedItemValue(), index);
                    }
                }
            }
        });

        certType.setAfterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = personnelRows.indexOf(childLinear);
                focusedRowIndex = index;
                // Requires a non-empty number, so choosing a type before typing one sends no
                // query.
                if (certType.getSelectedItemValue() != null && !TextUtils.isEmpty(numberEdit.getText().toString())) {
                    queryPartyInfo(numberEdit.getText().toString(), certType.getSelectedItemValue(), index);
                }
            }
        });

        personnelRows.add(childLinear);
        partyInfoList.add(new HashMap<String, String>());
        if (bool == false) {
            this.personnelList.add(new HashMap<String, String>());
        }

        personnelContainer.addView(linearLayout);
    }

    /**
     * The row view is captured rather than the index, because rows may be deleted while the
     * request is pending.
     */
    public void queryPartyInfo(String partyNum, String partyType, final int index) {
        if (this.activity.isFinishing()) {
            return;
        }

        final LinearLayout row = personnelRows.get(index);
        DialogHelper.showLoading(this.activity, "正在查询");

        Map<String, String> params = new HashMap<String, String>();
        params.put("number", partyNum);
        params.put("type", partyType);
        // Sends the number and certificate type value as "number" and "type".
        this.activity.legalApi.requestPartyInfo(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper.dismissLoading(activity);
                // -1 means the row was deleted meanwhile, so the result is dropped; otherwise its
                // current position is used.
                final int position = personnelRows.indexOf(row);
                if (position < 0) {
                    return;
                }
                try {
                    // Expects data.partyIndividual as a JSON string; a missing key throws
                    // JSONException, which is only printed, leaving the form unchanged.
                    JSONObject jsonData = new JSONObject(result);
                    JSONObject jsonObj = jsonData.getJSONObject("data");
                    String data = jsonObj.getString("partyIndividual");
                    if (data != null && data.length() > 0) {
                        Gson gson = new Gson();
                        Map<String, String> partyInfo = gson.fromJson(data.toString(), new TypeToken<Map<String, String>>() {}.getType());
                        if (partyInfo != null) {
                            // Merged into the row's lookup map, so keys from an earlier lookup
                            // that are absent now are kept.
                            partyInfoList.get(position).putAll(partyInfo);
                            partyInfoList.get(position).put("ciRsId", partyInfo.get("partyId"));

                            LinearLayout childLinear = personnelRows.get(position);
                            ExpandEditText nameEdit = childLinear.findViewById(R.id.linear_add_personnel_name);
                            ExpandEditText phoneEdit = childLinear.findViewById(R.id.linear_add_personnel_phone);

                            nameEdit.setValue(partyInfo.get("partyName"));
                            phoneEdit.setValue(partyInfo.get("mobilePhone"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestError error) {
                // Failures only dismiss the loading dialog; the user sees no message.
                DialogHelper.dismissLoading(activity);
            }
        }, params);
    }

    /**
     * 所有成员的格式校验
     */
    public boolean validatePersonnel() {
        // Checks stop at the first failing field of the first failing row, so only one error is
        // shown.
        if (this.personnelRows.size() <= 0) {
            TipsToast.showShortError(getActivity(), "至少要保存一个主要成员!");
            return false;
        }
        // Counts rows whose type value is "015"; more than one fails after the loop.
        int zfdbr = 0;
        for (int i = 0; i < this.personnelRows.size(); i++) {
            ExpandDialogSpinner type = this.personnelRows.get(i).findViewById(R.id.linear_add_personnel_type);
            ExpandEditText name = this.personnelRows.get(i).findViewById(R.id.linear_add_personnel_name);
            ExpandDialogSpinner certType = this.personnelRows.get(i).findViewById(R.id.linear_add_personnel_cert_type);
            EditText number = this.personnelRows.get(i).findViewById(R.id.linear_add_personnel_number);
            ExpandEditText phone = this.personnelRows.get(i).findViewById(R.id.linear_add_personnel_phone);

            if (TextUtils.isEmpty(type.getValue())) {
                TipsToast.showShortError(getActivity(), "人员类型不能为空!");
                return false;
            }
            if ("015".equals(type.getSelectedItemValue())) {
                zfdbr++;
            }
            if (TextUtils.isEmpty(name.getValue())) {
                TipsToast.showShortError(getActivity(), "姓名不能为空!");
                return false;
            }
            if (TextUtils.isEmpty(certType.getValue())) {
                TipsToast.showShortError(getActivity(), "证件类别不能为空!");
                return false;
            }
            if (TextUtils.isEmpty(number.getText().toString())) {
                TipsToast.showShortError(getActivity(), "证件号码不能为空!");
                return false;
            }
            // The ID check applies only when the shown type text equals that label, accepts either
            // the 18- or 15-character format, and reports through a dialog instead of a toast.
            if (certType.getText().equals("身份证")) {
                if (!ValidateUtil.isIdCard18(number.getText().toString()) && !ValidateUtil.isIdCard15(number.getText().toString())) {
                    DialogHelper.showMessage(context, "身份证格式不正确");
                    return false;
                }
            }
            if (!StringUtil.isEmpty(phone.getValue())) {
                // Several numbers may be entered, comma-separated; each must pass the mobile,
                // landline or service check. For example "a,b" is checked as "a" then "b".
                String[] phoneArray = phone.getValue().split(",");
                for (String s : phoneArray) {
                    if (!ValidateUtil.isMobilePhone(s) && !ValidateUtil.isLandlinePhone(s) && !ValidateUtil.isServicePhone(s)) {
                        TipsToast.showShortError(getActivity(), "联系电话格式不正确");
                        return false;
                    }
                }
            }

            // Measures bytes in the default charset, not characters; with UTF-8 a CJK character
            // takes 3 bytes, so 84 of them (252 bytes) already fail.
            if(name.getValue().getBytes().length > 250) {
                TipsToast.showShortError(getActivity(), "姓名不能超过250个字符!");
                return false;
            }
        }
        if (zfdbr > 1) {
            TipsToast.showShortError(getActivity(), "同个组织内最多只能有一个法定代表人!");
            return false;
        }
        return true;
    }

    /**
     * 收集所有成员的信息
     */
    public List<Map<String, String>> collectPersonnel() {
        // Relies on the three lists being index-aligned; row i updates personnelList entry i.
        for (int i = 0; i < this.personnelRows.size(); i++) {
            Map<String, String> person = new HashMap<String, String>();
            Map<String, String> values = FormDataCollector.collectValues(this.personnelRows.get(i));

            // careerType and certType are overwritten with whatever the form collected under
            // careerTypeCN and certTypeCN.
            values.put("careerType", values.get("careerTypeCN"));
            values.put("certType", values.get("certTypeCN"));
            // A ciRsId from a fresh lookup wins; otherwise a non-empty one already in the entry is
            // kept.
            if(partyInfoList.get(i).get("ciRsId") != null && partyInfoList.get(i).get("ciRsId").length() > 0) {
                values.put("ciRsId", partyInfoList.get(i).get("ciRsId"));
            } else if(personnelList.get(i).get("ciRsId") != null && personnelList.get(i).get("ciRsId").length() > 0) {
                values.put("ciRsId", personnelList.get(i).get("ciRsId"));
            }

            // Merging keeps keys the form does not show, and the returned list is the caller's own
            // list.
            personnelList.get(i).putAll(values);
        }


        return this.personnelList;
    }

}
