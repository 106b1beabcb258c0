/*
 * Displays a stored fire-safety check record for one site. It gives the layout's ten yes/no
 * toggles and six condition dropdowns their options, then fetches the record from the server and
 * writes it into the form. The site id and site type come from intent extras. The type picks both
 * the request method and the parameter name that carries the id. The loading dialog opened in
 * loadData is closed either by the response callback or, when extras are missing or the type is
 * unknown, directly in loadData; the back-press handler cancels the request through the same
 * fireTask.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandToggleBtn;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.firecheck.api.FireCheckRequests;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Detail screen for one site's fire check; titleBar, footerBar and context come from
 * BaseDetailActivity.
 */
public class SubFireDetailActivity extends BaseDetailActivity {
    /**
     * Yes/no toggles bound to layout ids btn1 to btn10, in that order.
     */
    private ExpandToggleBtn toggleBtn1;
    private ExpandToggleBtn toggleBtn2;
    private ExpandToggleBtn toggleBtn3;
    private ExpandToggleBtn toggleBtn4;
    private ExpandToggleBtn toggleBtn5;
    private ExpandToggleBtn toggleBtn6;
    private ExpandToggleBtn toggleBtn7;
    private ExpandToggleBtn toggleBtn8;
    private ExpandToggleBtn toggleBtn9;
    private ExpandToggleBtn toggleBtn10;
    /**
     * Condition dropdowns; in every list the codes run from "0" upward in display order, and "0"
     * is the intact or unobstructed state.
     */
    private ExpandSpinner fireExtSpinner;
    private ExpandSpinner exitUnimpededSpinner;
    private ExpandSpinner unimpededIdSpinner;
    private ExpandSpinner fhSpinner;
    private ExpandSpinner emerLightSpinner;
    private ExpandSpinner fireDoorSpinner;

    /**
     * Root of the form fields that are filled from the response's safetyCheckFire object.
     */
    private LinearLayout fireLayout;
    private FireCheckRequests fireTask;

    /**
     * Site id from the intent; it is sent under cbiId, plaId or rentId depending on siteType.
     */
    private String cbiId;
    private String siteType;

    /**
     * Shared by all three requests that loadData can send, so every site type is parsed the same
     * way.
     */
    private ResultCallback detailCallback = null;

    /**
     * Request parameters filled with put, so a repeated call replaces an existing key but never
     * removes a key written for an earlier site type.
     */
    private Map<String, String> queryParams = new HashMap<String, String>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.fire_check_sub_fire;
    }

    @Override
    protected void initViews() {
        titleBar.setTitletText("消防安全");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected void initContent() {
        toggleBtn1 = (ExpandToggleBtn) findViewById(R.id.btn1);
        toggleBtn2 = (ExpandToggleBtn) findViewById(R.id.btn2);
        toggleBtn3 = (ExpandToggleBtn) findViewById(R.id.btn3);
        toggleBtn4 = (ExpandToggleBtn) findViewById(R.id.btn4);
        toggleBtn5 = (ExpandToggleBtn) findViewById(R.id.btn5);
        toggleBtn6 = (ExpandToggleBtn) findViewById(R.id.btn6);
        toggleBtn7 = (ExpandToggleBtn) findViewById(R.id.btn7);
        toggleBtn8 = (ExpandToggleBtn) findViewById(R.id.btn8);
        toggleBtn9 = (ExpandToggleBtn) findViewById(R.id.btn9);
        toggleBtn10 = (ExpandToggleBtn) findViewById(R.id.btn10);
        // One pair of options serves all ten toggles: 有 is stored as "1" and 无 as "0".
        SpinnerItem spinnerItem1 = new SpinnerItem();
        spinnerItem1.setText("有");
        spinnerItem1.setValue("1");
        SpinnerItem spinnerItem2 = new SpinnerItem();
        spinnerItem2.setText("无");
        spinnerItem2.setValue("0");
        toggleBtn1.setOptions(spinnerItem1, spinnerItem2);
        toggleBtn2.setOptions(spinnerItem1, spinnerItem2);
        toggleBtn3.setOptions(spinnerItem1, spinnerItem2);
        toggleBtn4.setOptions(spinnerItem1, spinnerItem2);
        toggleBtn5.setOptions(spinnerItem1, spinnerItem2);
        toggleBtn6.setOptions(spinnerItem1, spinnerItem2);
        toggleBtn7.setOptions(spinnerItem1, spinnerItem2);
        toggleBtn8.setOptions(spinnerItem1, spinnerItem2);
        toggleBtn9.setOptions(spinnerItem1, spinnerItem2);
        toggleBtn10.setOptions(spinnerItem1, spinnerItem2);
        fireExtSpinner = (ExpandSpinner)findViewById(R.id.fireExtCondition);
        exitUnimpededSpinner = (ExpandSpinner)findViewById(R.id.exitUnimpeded);
        unimpededIdSpinner = (ExpandSpinner)findViewById(R.id.unimpededIdCondition);
        fhSpinner = (ExpandSpinner)findViewById(R.id.fhCondition);
        emerLightSpinner = (ExpandSpinner)findViewById(R.id.emerLightCondition);
        fireDoorSpinner = (ExpandSpinner)findViewById(R.id.fireDoorCondition);
        // Codes are set item by item, so the same code reads differently per dropdown: "2" is 配置不足
        // in this extinguisher list but 部分堵塞 in the exit list below.
        List<SpinnerItem> items1 = new ArrayList<SpinnerItem>();
        SpinnerItem item1_1 = new SpinnerItem();
        item1_1.setText("完好有效 ");
        item1_1.setValue("0");
        items1.add(item1_1);
        SpinnerItem item1_2 = new SpinnerItem();
        item1_2.setText("全部失效");
        item1_2.setValue("1");
        items1.add(item1_2);
        SpinnerItem item1_3 = new SpinnerItem();
        item1_3.setText("配置不足");
        item1_3.setValue("2");
        items1.add(item1_3);
        SpinnerItem item1_4 = new SpinnerItem();
        item1_4.setText("部分失效");
        item1_4.setValue("3");
        items1.add(item1_4);
        fireExtSpinner.setSpinnerItem(items1);
        List<SpinnerItem> items2 = new ArrayList<SpinnerItem>();
        SpinnerItem item2_1 = new SpinnerItem();
        item2_1.setText("通畅");
        item2_1.setValue("0");
        items2.add(item2_1);
        SpinnerItem item2_2 = new SpinnerItem();
        item2_2.setText("全部堵塞");
        item2_2.setValue("1");
        items2.add(item2_2);
        SpinnerItem item2_3 = new SpinnerItem();
        item2_3.setText("部分堵塞");
        item2_3.setValue("2");
        items2.add(item2_3);
        SpinnerItem item2_4 = new SpinnerItem();
        item2_4.setText("部分锁闭");
        item2_4.setValue("3");
        items2.add(item2_4);
        SpinnerItem item2_5 = new SpinnerItem();
        item2_5.setText("全部锁闭 ");
        item2_5.setValue("4");
        items2.add(item2_5);
        exitUnimpededSpinner.setSpinnerItem(items2);
        List<SpinnerItem> items3 = new ArrayList<SpinnerItem>();
        SpinnerItem item3_1 = new SpinnerItem();
        item3_1.setText("完好有效 ");
        item3_1.setValue("0");
        items3.add(item3_1);
        SpinnerItem item3_2 = new SpinnerItem();
        item3_2.setText("全部失效");
        item3_2.setValue("1");
        items3.add(item3_2);
        SpinnerItem item3_3 = new SpinnerItem();
        item3_3.setText("部分损坏");
        item3_3.setValue("2");
        items3.add(item3_3);
        SpinnerItem item3_4 = new SpinnerItem();
        item3_4.setText("配置不足 ");
        item3_4.setValue("3");
        items3.add(item3_4);
        unimpededIdSpinner.setSpinnerItem(items3);
        // The hydrant list inserts 无水 as "3", which puts 配置不足 at "4". The same text is "2" in the
        // extinguisher list and "3" in the indicator and emergency-light lists.
        List<SpinnerItem> items4 = new ArrayList<SpinnerItem>();
        SpinnerItem item4_1 = new SpinnerItem();
        item4_1.setText("完好有效 ");
        item4_1.setValue("0");
        items4.add(item4_1);
        SpinnerItem item4_2 = new SpinnerItem();
        item4_2.setText("全部失效");
        item4_2.setValue("1");
        items4.add(item4_2);
        SpinnerItem item4_3 = new SpinnerItem();
        item4_3.setText("部分损坏");
        item4_3.setValue("2");
        items4.add(item4_3);
        SpinnerItem item4_4 = new SpinnerItem();
        item4_4.setText("无水 ");
        item4_4.setValue("3");
        items4.add(item4_4);
        SpinnerItem item4_5 = new SpinnerItem();
        item4_5.setText("配置不足 ");
        item4_5.setValue("4");
        items4.add(item4_5);
        fhSpinner.setSpinnerItem(items4);
        List<SpinnerItem> items5 = new ArrayList<SpinnerItem>();
        SpinnerItem item5_1 = new SpinnerItem();
        item5_1.setText("完好有效 ");
        item5_1.setValue("0");
        items5.add(item5_1);
        SpinnerItem item5_2 = new SpinnerItem();
        item5_2.setText("全部失效");
        item5_2.setValue("1");
        items5.add(item5_2);
        SpinnerItem item5_= new SpinnerItem();
        item5_.setText("部分损坏");
        item5_.setValue("2");
        items5.add(item5_);
        SpinnerItem item5_3 = new SpinnerItem();
        item5_3.setText("配置不足 ");
        item5_3.setValue("3");
        items5.add(item5_3);
        emerLightSpinner.setSpinnerItem(items5);
        // Fire-door list: code "3" is 未符合标准 rather than a shortage of equipment.
        List<SpinnerItem> items6 = new ArrayList<SpinnerItem>();
        SpinnerItem item6_1 = new SpinnerItem();
        item6_1.setText("完好有效 ");
        item6_1.setValue("0");
        items6.add(item6_1);
        SpinnerItem item6_2 = new SpinnerItem();
        item6_2.setText("全部失效");
        item6_2.setValue("1");
        items6.add(item6_2);
        SpinnerItem item6_3 = new SpinnerItem();
        item6_3.setText("部分损坏");
        item6_3.setValue("2");
        items6.add(item6_3);
        SpinnerItem item6_4 = new SpinnerItem();
        item6_4.setText("未符合标准  ");
        item6_4.setValue("3");
        items6.add(item6_4);
        fireDoorSpinner.setSpinnerItem(items6);
        // Looked up after the option lists are set, so values written into it can match the
        // options already present.
        fireLayout = (LinearLayout) findViewById(R.id.fireLayout);
        // Request helper and callback are created here, before loadData uses them.
        // onBackPressedAction also relies on fireTask being set.
        fireTask = new FireCheckRequests(this.context);
        // Only the success path is overridden here. It expects the body to hold
        // data.safetyCheckFire.
        detailCallback = new ResponseCallback(context){
            @Override
            protected void onSuccess2(String response) {
                try {
                    // The body, then data, then safetyCheckFire is parsed. A missing key throws
                    // before setValuesFromJson runs, so the form stays unfilled and the exception
                    // is only printed.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONObject fireObject = dataObject.getJSONObject("safetyCheckFire");
                    FormViewHelper.setValuesFromJson(SubFireDetailActivity.this.fireLayout, fireObject);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // finally closes the dialog opened in loadData, whether parsing succeeded or
                    // not.
                    DialogHelper.dismissLoading(SubFireDetailActivity.this.context);
                }
            }
        };
    }

    @Override
    protected void loadData() {
        // The dialog is shown before the checks, so every branch below either sends a request,
        // whose callback closes it, or closes it directly.
        DialogHelper.showLoading(context);
        // Both extras are required; if either is missing, nothing is requested.
        if (getIntent().getStringExtra("cbiId") != null && getIntent().getStringExtra("siteType")!=null){
            cbiId = getIntent().getStringExtra("cbiId");
            siteType = getIntent().getStringExtra("siteType");
            buildQueryParams();
            // siteType selects the endpoint: "1" uses submitFireSystem, "2" submitRisk and "3"
            // submitFireRecord. Any other value, such as "4", sends nothing. All three share
            // detailCallback and the parameters built just above.
            if ("1".equals(siteType)) {
                fireTask.submitFireSystem(detailCallback,queryParams);
            } else if ("2".equals(siteType)) {
                fireTask.submitRisk(detailCallback,queryParams);
            } else if ("3".equals(siteType)) {
                fireTask.submitFireRecord(detailCallback,queryParams);
            } else {
                DialogHelper.dismissLoading(context);
            }
        } else {
            DialogHelper.dismissLoading(context);
        }
    }

    /**
     * Maps siteType to the key that carries the id. With siteType "2" and cbiId "A7" the map
     * becomes {plaId=A7, siteType=2}; an unrecognised type puts only siteType. It must run after
     * cbiId and siteType are assigned.
     */
    public void buildQueryParams(){
        if ("1".equals(siteType)) {
            queryParams.put("cbiId", cbiId);
        } else if ("2".equals(siteType)) {
            queryParams.put("plaId", cbiId);
        } else if ("3".equals(siteType)) {
            queryParams.put("rentId", cbiId);
        }
        queryParams.put("siteType", siteType);
    }

    @Override
    protected void onBackPressedAction() {
        // Cancels the outstanding request through the same FireCheckRequests that sent it.
        fireTask.cancelTask();
    }
}
