/*
 * Form for adding a department or editing or deleting an existing one, chosen by the isAdd intent
 * extra. initComponents binds the views and, per mode, shows either the parent spinner (add) or a
 * read-only parent text (edit) and relabels the buttons. initData needs those bound views: it
 * copies the intent extras into fields, fills the name and remark inputs and calls
 * loadParentOptions. That load fetches the same department list as the tree screen, drops the
 * department being edited and fills the spinner, preselecting the current parent. Confirm
 * validates and calls saveDepartment, the second button cancels in add mode or calls
 * deleteDepartment in edit mode, and each request finishes the screen on status 0.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import net.RequestError;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.RemoteDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpNewEditDepartmentDetailsActivity extends BaseActivity {

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_corpnew_edit_department_details;
    }

    BaseTitleView titleView;
    Button confirmButton;
    Button deleteButton;
    ExpandDialogSpinner parentSpinner;
    ExpandText parentText;
    ExpandEditText nameEdit;
    ExpandEditText remarkEdit;
    RemoteDataService departmentService;

    /**
     * These come from intent extras; the tree screen's add button puts only legalId and isAdd, so
     * in add mode they are null.
     */
    String corpDepartmentId;
    String corpDepartmentName;
    String pCorpDepartmentId;
    String pCorpDepartmentName;
    String remake;
    boolean isAdd = false;
    String legalId = "";
    /**
     * Candidate parents from the latest fetch, minus the department being edited; the spinner
     * items are built from it.
     */
    List<Map<String, String>> parentOptions = new ArrayList<>();

    @Override
    protected void initComponents() {

        departmentService = new RemoteDataService(context);
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        confirmButton = (Button) findViewById(R.id.btn_sure);
        nameEdit = (ExpandEditText) findViewById(R.id.activity_corpnew_edit_corpDepartmentName);
        parentSpinner = (ExpandDialogSpinner) findViewById(R.id.activity_corpnew_edit_pCorpDepartmentName);
        parentText = (ExpandText) findViewById(R.id.activity_corpnew_tv_pCorpDepartmentName);
        remarkEdit = (ExpandEditText) findViewById(R.id.activity_corpnew_edit_remark);

        // Read here because the title, button labels and which parent view is visible depend on
        // the mode.
        isAdd = getIntent().getBooleanExtra("isAdd", false);

        if (isAdd) {
            titleView.setTitletText("添加部门");
            // In add mode the second button becomes a cancel that just finishes; in edit mode it
            // keeps its layout label and deletes.
            deleteButton.setText("取消");
            parentText.setVisibility(View.GONE);
            parentSpinner.setVisibility(View.VISIBLE);
        } else {
            titleView.setTitletText("编辑部门");
            confirmButton.setText("保存");
            parentText.setVisibility(View.VISIBLE);
            parentSpinner.setVisibility(View.GONE);
        }

        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightButtonVisibility(View.GONE);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    saveDepartment();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdd) {
                    finish();
                } else {
                    deleteDepartment();
                }

            }
        });
    }
    /**
     * Only the name is required; remark and parent may be empty.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameEdit.getValue())) {
            TipsToast.showShortError(context, "部门名称不能为空!");
            return false;
        }
        return true;
    }
    /**
     * Shows a loading dialog and sends name, remark, parent id, legalId under the key cbiId and
     * corpDepartmentId (null when adding) through queryGridList. The dialog is dismissed in both
     * callbacks before anything else.
     */
    public void saveDepartment() {
        DialogHelper.showLoading(context);

        Map<String, String> reqParam = new HashMap<String, String>();

        reqParam.put("corpDepartmentName", nameEdit.getValue());
        reqParam.put("remake", remarkEdit.getValue());
        // In edit mode the spinner is hidden but still supplies the parent, preselected in
        // fillParentSpinner from pCorpDepartmentId. If the list did not load, pCorpDepartmentId
        // is sent directly.
        String parentId = parentSpinner.getSelectedItemValue();
        if (!isAdd && TextUtils.isEmpty(parentId)) {
            parentId = pCorpDepartmentId;
        }
        reqParam.put("pCorpDepartmentId", parentId);
        reqParam.put("cbiId", legalId);
        reqParam.put("corpDepartmentId", corpDepartmentId);

        departmentService.queryGridList(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper.dismissLoading(context);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Status 0 means success; any other value carries a message in desc that is
                    // shown as is.
                    if (jsonObject.getInt("status") == 0) {
                        if (isAdd) {
                            TipsToast.showShortSuccess(context, "添加成功");
                        } else {
                            TipsToast.showShortSuccess(context, "保存成功");
                        }
                        finish();
                    } else {
                        TipsToast.showShortError(context, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "数据出错");
                }
            }

            @Override
            public void onError(RequestError error) {
                // A request error only closes the dialog; no toast is shown and the form stays
                // open with its input.
                DialogHelper.dismissLoading(context);

            }
        }, reqParam);
    }

    /**
     * Sends only corpDepartmentId through loadByIdStr and treats the response like saveDepartment:
     * status 0 shows a toast and finishes, anything else shows desc.
     */
    public void deleteDepartment() {
        DialogHelper.showLoading(context);


        departmentService.loadByIdStr(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 0) {
                        TipsToast.showShortSuccess(context, "删除成功");
                        finish();
                    } else {
                        TipsToast.showShortError(context, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "数据出错");
                }
            }

            @Override
            public void onError(RequestError error) {
                DialogHelper.dismissLoading(context);
            }
        }, corpDepartmentId);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        corpDepartmentId = intent.getStringExtra("corpDepartmentId");
        corpDepartmentName = intent.getStringExtra("corpDepartmentName");
        pCorpDepartmentId = intent.getStringExtra("pCorpDepartmentId");
        pCorpDepartmentName = intent.getStringExtra("pCorpDepartmentName");
        legalId = intent.getStringExtra("legalId");
        remake = intent.getStringExtra("remake");

        nameEdit.setValue(corpDepartmentName);
        remarkEdit.setValue(remake);
        // Also runs in edit mode, where the hidden spinner still supplies the parent id when
        // saving.
        loadParentOptions();

    }

    /**
     * Uses the same request and response shape as the tree screen's loadDepartmentTree. A
     * JSONException is only printed; the dialog is already closed and the spinner stays empty, so
     * an edit save then falls back to pCorpDepartmentId.
     */
    public void loadParentOptions(){

        DialogHelper.showLoading(context);
        Map<String, String> reqParam = new HashMap<String, String>();
        reqParam.put("legalId", legalId);
        departmentService.saveInspection(reqParam, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("data");

                    JSONArray dataArray = jsonObject.getJSONArray("Depatree");

                    parentOptions = new Gson().fromJson(dataArray.toString(),
                            new TypeToken<List<Map<String, String>>>() {
                            }.getType());

                    // a department cannot be its own parent
                    for(int i=parentOptions.size()-1;i>=0;i--){
                        // Walking backwards lets remove(i) run without shifting rows not yet
                        // visited: for ids [1,2,3] while editing 2, i=2 keeps 3, i=1 removes 2,
                        // i=0 keeps 1, giving [1,3]. In add mode corpDepartmentId is empty and
                        // nothing is removed.
                        if(!TextUtils.isEmpty(corpDepartmentId) && corpDepartmentId.equals(parentOptions.get(i).get("corpDepartmentId"))){
                            parentOptions.remove(i);
                        }
                    }

                    fillParentSpinner();

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(RequestError error) {
                DialogHelper.dismissLoading(context);

            }
        });
    }

    /**
     * One SpinnerItem per remaining option, with the id as value and the name as text, so
     * getSelectedItemValue returns a corpDepartmentId.
     */
    private void fillParentSpinner() {
      List<SpinnerItem> values=new ArrayList<>();
        for(int i=0;i<parentOptions.size();i++){
            SpinnerItem spinnerItem=new SpinnerItem();
            Map<String, String> department =parentOptions.get(i);
            spinnerItem.setValue(department.get("corpDepartmentId"));
            spinnerItem.setText(department.get("corpDepartmentName"));
            values.add(spinnerItem);
        }
        parentSpinner.setSpinnerItem(values);
        // Root departments are opened without a pCorpDepartmentId extra, so for them nothing is
        // preselected and the parent text is not set.
        if(!TextUtils.isEmpty(pCorpDepartmentId)){
            parentSpinner.setSelectedByValue(pCorpDepartmentId);
            parentText.setValue(pCorpDepartmentName);
        }
    }

}
