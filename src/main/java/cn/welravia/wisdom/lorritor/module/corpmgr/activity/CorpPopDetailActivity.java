/*
 * Shows and edits one organisation employee. initContent fills the form from the tapped row's
 * extras and builds the department choices from the searchData JSON. loadData sends corpCiRsId
 * through removeCorpRecord and keeps the orgCode, familySn and ciRsId from the reply. The name and
 * identity card fields both open ImPopSelectActivity under request code 1, and the picked person
 * overwrites the name, the card and ciRsId. Saving posts the whole form through submitApproval,
 * and on a "0" result code it raises DataMgr's refresh flag and finishes.
 */
package cn.welravia.wisdom.lorritor.module.corpmgr.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import widget.MenuPopup;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.ImPopSelectActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationDetailActivity;

import app.lorritor.remote.LorritorService;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构员工详情
 *
 */
public class CorpPopDetailActivity extends BaseDetailActivity implements
        android.view.View.OnClickListener {

    /**
     * Edits one employee record. Fields are prefilled from the list screen's extras, loadData
     * fetches the person ids, and the left footer button saves through this service.
     */
    private LorritorService corpPopService;

    // 基础信息主内容布局
    private LinearLayout contentLayout4;

    /**
     * Created in initContent. The title bar listener reads this field only when it is tapped, so
     * the popup has to exist before the first tap, not when the listener is set.
     */
    private MenuPopup actionPopup;

    private ExpandEditText dutyEdit;

    /**
     * Both selectors send their clicks to this activity's onClick. They hold text only, which
     * comes from the intent extras or from the picker result.
     */
    private ExpandSelectList nameList;

    private ExpandSelectList identityCardList;

    /**
     * Item values are corpDepartmentId strings, with "-1" for 暂无部门. The selected value is sent as
     * corpDepartmentId on save.
     */
    private ExpandSpinner departmentSpinner;

    /**
     * These stay null until the loadData response is parsed. The menu item and the save request
     * read them as they are at that moment.
     */
    private String familySn;
    private String ciRsId;
    private String orgCode;
    private String cbiId;

    /**
     * One map is reused for every save click. Each key is put again on each click, so the request
     * carries the form as it is at that moment.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Read from the intent in loadData. It is used both as the removeCorpRecord argument and as a
     * saved field, and it is null if the list sent no such extra.
     */
    private String corpCiRsId;

    @Override
    protected void initViews() {
        this.titleBar.setTitletText("员工详情");
        this.titleBar.setRightButtonImage(R.drawable.head_edit_btn);
        this.titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionPopup.toggle(v);
            }
        });
    }

    @Override
    protected void initData() {
        // Only the left footer button is used, as the save action. The right one is hidden.
        this.footerBar.setRightButtonVisibility(View.GONE);
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                params.put("cbiId", cbiId);

                params.put("identityCard", identityCardList.getText());

                params.put("curDuty", dutyEdit.getValue());

                params.put("name", nameList
                        .getText());

                // With 暂无部门 selected this sends "-1".
                params.put("corpDepartmentId", departmentSpinner.getSelectedItemValue());
                params.put("corpCiRsId", corpCiRsId);
                // This is whatever loadData's reply or the picker set last. It is still null if
                // neither has happened before the tap.
                params.put("ciRsId", ciRsId);
                // The reply is read as a top-level desc plus data.resultCode. "0" counts as
                // success, and any other code shows desc as an error and keeps the form open.
                corpPopService.submitApproval(params, new ResponseCallback(context) {
                    @Override
                    protected void onSuccess2(String response) {
                        try {
                            JSONObject data = new JSONObject(response);
                            String desc = data.getString("desc");
                            String code = StringUtil.nullToEmpty(data.getJSONObject("data").getString("resultCode"));
                            if ("0".equals(code)) {
                                TipsToast.showShortSuccess(CorpPopDetailActivity.this.context, desc);
                                // Raises the shared refresh flag before the screen closes.
                                DataMgr.getInstance().setRefreshList(true);
                                CorpPopDetailActivity.this.finish();
                            } else {
                                TipsToast.showShortError(CorpPopDetailActivity.this.context, desc);
                            }
                        } catch (JSONException e) {
                            // A malformed response is logged and an error toast is shown. The
                            // screen stays open.
                            e.printStackTrace();
                            TipsToast.showShortError(CorpPopDetailActivity.this.context, "保存失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.corppop_detail;
    }

    @Override
    protected void initContent() {
        contentLayout4 = (LinearLayout) findViewById(R.id.content_layout);

        // Created here, and loadData and the save listener both use this one instance.
        corpPopService = new LorritorService(context);
        // 更多操作菜单
        actionPopup = new MenuPopup(context);
        // The extras are read at tap time. Before loadData's reply they are null, and after a
        // picker result ciRsId is the picked person's.
        actionPopup.addItem("人员基本信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PopulationDetailActivity.class);
                intent.putExtra("ciRsId", ciRsId);
                intent.putExtra("orgCode", orgCode);
                intent.putExtra("familySn", familySn);
                context.startActivity(intent);
                actionPopup.dismiss();
            }
        });

        dutyEdit = (ExpandEditText) findViewById(R.id.curDuty);
        nameList = (ExpandSelectList) findViewById(R.id.name);
        identityCardList = (ExpandSelectList) findViewById(R.id.identityCard);
        nameList.setClickListener(this);
        identityCardList.setClickListener(this);
        departmentSpinner = (ExpandSpinner) findViewById(R.id.type);
        List<SpinnerItem> options;
        String searchData = this.getIntent().getStringExtra("searchData");
        options = new ArrayList<SpinnerItem>();
        // 暂无部门 with value "-1" is added first, so it leads the list even when itemList is empty.
        options.add(new SpinnerItem("暂无部门", "-1"));
        // searchData is the list screen's department reply, shaped as
        // {itemList:[{corpDepartmentName, corpDepartmentId}, ...]}. If parsing throws,
        // setSpinnerItem is skipped and the spinner is given no options at all, not even 暂无部门.
        try {
            JSONObject data = new JSONObject(searchData);
            JSONArray array = data.getJSONArray("itemList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject =
                        (JSONObject) array.get(i);
                String className = StringUtil.nullToEmpty(jsonObject.getString("corpDepartmentName"));
                String classNameValue = StringUtil.nullToEmpty(jsonObject.getString("corpDepartmentId"));
                options.add(new SpinnerItem(className, classNameValue));
            }
            departmentSpinner.setSpinnerItem(options);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These extras come from the tapped row. The department is chosen by its display name, not
        // by its id.
        cbiId = this.getIntent().getStringExtra("cbiId");
        nameList.setText(this.getIntent().getStringExtra("name"));
        identityCardList.setText(this.getIntent().getStringExtra("identityCard"));
        departmentSpinner.setSelectedByText(this.getIntent().getStringExtra("corpDepartmentName"));
        dutyEdit.setValue(this.getIntent().getStringExtra("curDuty"));
    }

    @Override
    protected void loadData() {
        // 加载基本信息
        corpCiRsId = this.getIntent().getStringExtra("corpCiRsId");
        // The reply is read as data.detail and data.ciRs: orgCode comes from ciRs, and familySn
        // and ciRsId from detail, in that order. A missing key stops the parse at that point. For
        // example, a detail without familySn sets orgCode but leaves familySn and ciRsId
        // unchanged.
        corpPopService.removeCorpRecord(corpCiRsId, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                try {
                    JSONObject data;
                    JSONObject detailJsonObject;
                    JSONObject ciRsJsonObject;
                    data = new JSONObject(response).getJSONObject("data");
                    detailJsonObject = data.getJSONObject("detail");
                    ciRsJsonObject = data.getJSONObject("ciRs");
                    orgCode = StringUtil.nullToEmpty(ciRsJsonObject.getString("orgCode"));
                    familySn = StringUtil.nullToEmpty(detailJsonObject.getString("familySn"));
                    ciRsId = StringUtil.nullToEmpty(detailJsonObject.getString("ciRsId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // 取消进度条
                    DialogHelper.dismissLoading(CorpPopDetailActivity.this.context);
                }
            }
        });
    }

    /**
     * Empty override, so this hook adds no action of its own on back.
     */
    @Override
    protected void onBackPressedAction() {

    }

    @Override
    public void onClick(View v) {
        // Both selectors share this handler and request code 1, so either one opens the same
        // picker and the result fills both fields.
        Intent intent = new Intent(context, ImPopSelectActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with a "map" extra is handled. A picker closed without returning an
        // Intent changes nothing.
        if (1 == requestCode && data != null
                && data.getExtras().containsKey("map")) {
            // The picker map holds String values under "I_NAME", "I_IDENTITY_CARD" and
            // "CI_RS_ID"; the picked person's ciRsId replaces the one loadData set.
            Map<String, Object> result = (Map<String, Object>) (data.getExtras().get("map"));
            nameList.setText((String) result.get("I_NAME"));
            identityCardList.setText((String) result.get("I_IDENTITY_CARD"));
            ciRsId = (String) result.get("CI_RS_ID");
        }
    }
}
