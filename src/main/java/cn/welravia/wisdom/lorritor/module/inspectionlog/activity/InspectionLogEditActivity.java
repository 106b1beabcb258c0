/*
 * Fills a log form from the JSON detail passed in the intent, lets the user pick related tasks in
 * a dialog, and on save sends everything through presenter.queryRecords. The params map is the
 * screen's shared state: initData puts wliId, the task dialog puts taskIds, and each save press
 * adds the form fields before sending. When the response's data.resultCode is "0", the screen
 * raises DataMgr's refresh flag and closes. The catalog choices come from DataManager, which the
 * list screens fill from their responses.
 */
package cn.welravia.wisdom.lorritor.module.inspectionlog.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import app.inspection.service.InspectionRequestService;
import app.inspection.ui.InspectionLogDialog;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectionLogEditActivity extends BaseActivity {
    private BaseTitleView titleBar;
    private LinearLayout contentLayout;
    private ExpandGridSpinner gridSpinner;
    private ExpandSpinner catalogSpinner;
    private ExpandDatePicker startDatePicker;
    private ExpandDatePicker endDatePicker;
    private EditText overviewEdit;
    private Button eventButton;
    private ImageButton saveButton;
    private InspectionLogDialog eventDialog;
    private InspectionRequestService presenter;
    private String wliId;
    /**
     * Kept for the screen's lifetime and never emptied, so values from an earlier save attempt or
     * task selection stay until they are overwritten.
     */
    private Map<String, String> params = new HashMap<>();

    @Override
    protected int getMainContentViewId() {
        return R.layout.inspectionlog_add;
    }

    @Override
    protected void initComponents() {
        presenter = new InspectionRequestService(mActivity);
        titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setTitletText("巡查日志编辑");

        gridSpinner = (ExpandGridSpinner) findViewById(R.id.grid);
        gridSpinner.setGridId(NetGridChooser.getRids());
        // post queues the grid name and code on the view's message queue, so they are applied
        // after initComponents returns rather than at once; a null grid name leaves the spinner
        // text unchanged, but the code is still set.
        gridSpinner.post(new Runnable() {
            @Override
            public void run() {
                String gridName = NetGridChooser.getGridName();
                if (gridName != null) {
                    gridSpinner.setText(gridName);
                }
                gridSpinner.setGridCode(NetGridChooser.getGridCode());
            }
        });

        contentLayout = (LinearLayout) findViewById(R.id.content_view);
        catalogSpinner = (ExpandSpinner) findViewById(R.id.catalogCode);
        catalogSpinner.setSpinnerItem(DataManager.getInstance().getCatalogCode());
        startDatePicker = (ExpandDatePicker) findViewById(R.id.startTime);
        endDatePicker = (ExpandDatePicker) findViewById(R.id.endTime);
        startDatePicker.clearDate();
        endDatePicker.clearDate();
        overviewEdit = (EditText) findViewById(R.id.overview);
        eventButton = (Button)findViewById(R.id.eventButton);
        eventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every click, so a later selection replaces the overview
                // text and taskIds from an earlier one.
                eventDialog = new InspectionLogDialog(mActivity, new InspectionLogDialog.SelectCallback() {
                    @Override
                    public void onSelected(Map<String, Map<String, Object>> selectedMap) {
                        StringBuffer content = new StringBuffer();
                        StringBuffer ids = new StringBuffer();
                        int num = 0;
                        // Joins contents with ";" and ids with "," in the map's key order; for
                        // example, ids a and b with contents X and Y give the overview "X;Y" and
                        // taskIds "a,b". An empty selection sets both to an empty string, and a
                        // null content is appended as the text "null".
                        for (String id : selectedMap.keySet()) {
                            Map<String, Object> itemMap = selectedMap.get(id);
                            if (num == 0) {
                                content.append(itemMap.get("content"));
                            } else {
                                content.append(";" + itemMap.get("content"));
                            }
                            if (num == 0) {
                                ids.append(id);
                            } else {
                                ids.append("," + id);
                            }
                            num++;
                        }
                        overviewEdit.setText(content.toString());
                        params.put("taskIds",ids.toString());
                    }
                });
                eventDialog.show();
            }
        });
        saveButton = (ImageButton) findViewById(R.id.footer_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Form values are merged first, so the three explicit puts below override any form
                // field that has the same key.
                params.putAll(FormDataCollector.collectValues(contentLayout));
                params.put("relEventDesc",overviewEdit.getText().toString());
                params.put("catalog",catalogSpinner.getSelectedItemText());
                params.put("gridCode", gridSpinner.getGridCode());
                // Only an exact empty string stops the save; a key absent from params gives null
                // and passes the check. The checks run in the order start date, end date, title,
                // and the first one that fails shows its toast and returns without sending a
                // request.
                if("".equals(params.get("startDate"))){
                    TipsToast.showShortToast(mActivity,"请选择巡查开始时间");
                    return;
                }
                if("".equals(params.get("endDate"))){
                    TipsToast.showShortToast(mActivity,"请选择巡查结束时间");
                    return;
                }
                if("".equals(params.get("title"))){
                    TipsToast.showShortToast(mActivity,"巡查标题不能为空");
                    return;
                }
                presenter.queryRecords(params, new ResponseCallback(mActivity) {
                    @Override
                    protected void onSuccess2(String result) {
                        try {
                            // A missing data object or resultCode throws JSONException and ends in
                            // the generic failure toast; desc uses optString, so a missing desc
                            // shows an empty message.
                            JSONObject json = new JSONObject(result);
                            JSONObject data = json.getJSONObject("data");
                            String desc = json.optString("desc");
                            if("0".equals(data.getString("resultCode"))){
                                TipsToast.showShortSuccess(InspectionLogEditActivity.this.mActivity,desc);
                                // MyLogActivity.refreshList is what clears this flag again.
                                DataMgr.getInstance().setRefreshList(true);
                                InspectionLogEditActivity.this.finish();
                            } else {
                                TipsToast.showShortError(InspectionLogEditActivity.this.mActivity,desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            TipsToast.showShortError(InspectionLogEditActivity.this.mActivity,"保存失败");
                        }

                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        // Uses contentLayout and catalogSpinner, so initComponents must have run first. wliId is
        // stored even when the extra is absent, in which case it is null. Any exception, such as a
        // missing detail extra or key, is only printed; because getString throws on a missing key,
        // a missing catalogCode also skips setting the overview.
        wliId = getIntent().getStringExtra("wliId");
        params.put("wliId", wliId);
        try {
            JSONObject detail = new JSONObject(getIntent().getStringExtra("detail"));
            FormDataCollector.setValuesFromJson(contentLayout,detail);
            catalogSpinner.setSelectedByText(detail.getString("catalogCode"));
            overviewEdit.setText(StringUtil.nullToEmpty(detail.getString("relEventDesc")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
