package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import net.RequestError;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import app.api2.RequestApi;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刑释解教人员新增
 */
public class ReleaseGsAddActivity extends BaseActivity implements View.OnClickListener {

    private EditText b;
    private EditText c;
    // 原判刑期
    private ExpandEditText d;
    private ExpandEditText e;
    // 服刑场所
    private ExpandEditText f;
    // 未安置说明
    private ExpandEditText g;
    // 近期表现
    private ExpandEditText h;
    // 奖惩情况
    private ExpandEditText i;
    // 责任网格
    private ExpendSelectTree j;
    /**
     * Subdistrict id of the person chosen in the picker, sent as gridId when J is false.
     */
    private String k;
    /**
     * CI_RS_ID of the chosen person, sent as ciRsId.
     */
    private String l;
    // 是否累犯
    private ExpandSpinner m;
    private ExpandSpinner n;
    private ExpandSpinner o;
    private ExpandSpinner p;
    // 现职业
    private ExpandSpinner q;
    private ExpandSpinner r;
    private ExpandSpinner s;
    private ExpandSpinner t;
    private ExpandSpinner u;
    // 衔接情况
    private ExpandSpinner v;
    private ExpandSpinner w;
    // 原职业
    private ExpandSpinner x;
    // 帮教情况
    private ExpandSpinner y;
    // 衔接日期
    private ExpandDatePicker z;
    // 刑期日期
    private ExpandDatePicker A;
    // 出监日期
    private ExpandDatePicker B;
    // 帮教日期
    private ExpandDatePicker C;
    // 安置日期
    private ExpandDatePicker D;
    private ExpandEditText E;
    // 走访周期
    private ExpandEditText F;
    // 下次走访时间
    private ExpandDatePicker G;

    private RequestApi I;
    /**
     * True once the grid tree loader has filled at least one node; the submit step uses it to pick
     * where gridId comes from.
     */
    private boolean J;

    /**
     * Request parameters for both the existence check and the add. Keys match the view tags, and
     * every key is put again on each submit, so older values are overwritten.
     */
    private Map<String, String> H = new HashMap<String, String>();

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("刑释解教人员新增");
        DetailFooterView footerView = (DetailFooterView) findViewById(R.id.foot);
        footerView.setLeftButtonVisibility(View.GONE);
        footerView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Name, grid and ID number must be present before the other required fields are
                // checked, in the order shown on screen.
                if (b.getText() == null || b.getText().length() <= 0
                        || "" == b.getText().toString()) {
                    TipsToast.showShortWarning(context, "姓名不能为空");
                    return;
                }
                if (j.getValue() == null || j.getValue().length() <= 0
                        || "" == j.getValue()) {
                    TipsToast.showShortWarning(context, "网格不能为空");
                    return;
                }

                if (c.getText() == null || c.getText().length() <= 0
                        || "" == c.getText().toString()) {
                    TipsToast.showShortWarning(context, "公民身份号码不能为空");
                    return;
                }

                // Only an exact empty string is refused here and in the checks below; a value of
                // only spaces passes.
                if ("".equals(d.getValue())) {
                    TipsToast.showShortWarning(context, "原判刑期不能为空");
                    return;
                }

                if ("".equals(f.getValue())) {
                    TipsToast.showShortWarning(context, "服刑(劳教)场所不能为空");
                    return;
                }

                if ("".equals(B.getValue())) {
                    TipsToast.showShortWarning(context, "出监所时间不能为空");
                    return;
                }

                if ("".equals(u.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择危险性评估");
                    return;
                }

                if ("".equals(D.getDate())) {
                    TipsToast.showShortWarning(context, "安置日期不能为空");
                    return;
                }

                if ("".equals(w.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择安置情况");
                    return;
                }

                if ("".equals(z.getDate())) {
                    TipsToast.showShortWarning(context, "衔接日期不能为空");
                    return;
                }


                if ("".equals(v.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择衔接情况");
                    return;
                }

                if ("".equals(y.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择帮教情况");
                    return;
                }

                if ("".equals(r.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "请选择人员类型");
                    return;
                }

                if ("".equals(p.getSelectedItemValue())) {
                    TipsToast.showShortWarning(context, "是否重新犯罪");
                    return;
                }

                // Visit cycle is optional and is only checked when non-blank after trim. "12"
                // gives 12 and passes, "1000" is refused, and "abc", "1.5" or "99999999999" make
                // valueOf throw and show the input error. A negative value such as "-5" passes.
                if (!"".equals(F.getValue().trim())) {
                    try {
                        int num = Integer.valueOf(F.getValue().trim());
                        if (num > 999) {
                            TipsToast.showShortWarning(context, "走访周期不能大于999");
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortWarning(context, "走访周期输入错误");
                        return;
                    }
                }

                String gridId = j.getValue();
                // J is only set once the grid tree has parsed a node, so the grid id comes from
                // the tree after it has loaded, and otherwise from the person's subdistrict id k.
                if (J) {
                    H.put("gridId", gridId);
                } else {
                    H.put("gridId", k);
                }
                H.put("ciRsId", l);
                H.put("idcard", c.getText().toString());
                H.put("gridName", j.getText());
                H.put("originSentenced", d.getValue());
                H.put("sentenceNo", e.getValue());
                H.put("detentionPlaces", f.getValue());
                H.put("admonishDesc", y.getSelectedItemValue());
                H.put("noPlacementReason", g.getValue());

                H.put("recentDescr", h.getValue());
                H.put("rewardPunishment", i.getValue());
                H.put("isRecidivism", m.getSelectedItemValue());
                H.put("economicStatus", n.getSelectedItemValue());
                H.put("teachType", o.getSelectedItemValue());
                H.put("curOccupatior", q.getSelectedItemValue());
                H.put("isRepeatedCrime", p.getSelectedItemValue());
                H.put("personnelType", r.getSelectedItemValue());
                H.put("isCriminal", s.getSelectedItemValue());
                H.put("criminalType", t.getSelectedItemValue());
                H.put("riskAssessment", u.getSelectedItemValue());
                H.put("joinType", v.getSelectedItemValue());
                H.put("placementType", w.getSelectedItemValue());
                H.put("originalOccupatior", x.getSelectedItemValue());

                H.put("joinDateStr", z.getDate());
                H.put("sentenceDateStr", A.getDate());
                H.put("outPrisonTimeStr", B.getDate());
                H.put("teachDateStr", C.getDate());
                H.put("placementDateStr", D.getDate());


                H.put("visitArrange.nextTimeStr", G.getDate());
                H.put("visitArrange.cycle", F.getValue());
                H.put("went", E.getValue());


                // The loading dialog stays up across both requests. It is dismissed on an existing
                // person, on either error, on a check response that fails to parse, and on any add
                // response.
                I = new RequestApi(context);
                DialogHelper.showLoading(context);
                // 先校验人员是否已存在，不存在再提交新增
                I.checkReleaseExists(H, new ResultCallback() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject objData = jsonObject
                                    .getJSONObject("data");
                            // The check response must hold data.isExists; if it is missing, the
                            // JSONException shows the add-failed tip.
                            boolean isExist = objData.getBoolean("isExists");
                            if (isExist) {
                                DialogHelper.dismissLoading(context);
                                TipsToast.showShortWarning(context, "人员已存在！");
                                return;
                            }

                            // The add runs only after the check reports the person does not exist,
                            // and it sends the same map H.
                            I.addRelease(H, new ResultCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(
                                                response);
                                        String returnCode = jsonObject
                                                .getJSONObject("data")
                                                .getString("resultCode");
                                        // Both data.resultCode and desc must be present; either
                                        // one missing throws and skips the success branch.
                                        jsonObject.getString("desc");
                                        // "0" means success. The refresh flag makes the list
                                        // reload, then this screen closes.
                                        if ("0".equals(returnCode)) {
                                            DialogHelper.dismissLoading(context);
                                            TipsToast.showShortSuccess(context, "新增成功");
                                            DataMgr.getInstance().setRefreshList(true);
                                            finish();
                                        } else {
                                            DialogHelper.dismissLoading(context);
                                            TipsToast.showShortError(context,
                                                    getResources().getString(R.string.text_add_error_tip));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        DialogHelper.dismissLoading(context);
                                        TipsToast.showShortError(context,
                                                getResources().getString(R.string.text_add_error_tip));
                                    }
                                }

                                @Override
                                public void onError(RequestError error) {
                                    DialogHelper.dismissLoading(context);
                                    TipsToast.showShortError(context, error.toString());
                                }
                            });
                        } catch (JSONException e) {
                            TipsToast.showShortError(context,
                                    getResources().getString(R.string.text_add_error_tip));
                            DialogHelper.dismissLoading(context);
                        }
                    }

                    @Override
                    public void onError(RequestError error) {
                        TipsToast.showShortError(context, getResources().getString(R.string.text_add_error_tip));
                        DialogHelper.dismissLoading(context);
                    }
                });
            }
        });

        // Views are found by tag on the root view, and each tag equals the parameter key the value
        // is sent under. The grid tree starts disabled.
        j = (ExpendSelectTree) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("gridId");
        j.setEnable(false);

        d = (ExpandEditText) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("originSentenced");

        f = (ExpandEditText) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("detentionPlaces");

        e = (ExpandEditText) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("sentenceNo");

        y = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("admonishDesc");

        g = (ExpandEditText) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("noPlacementReason");

        h = (ExpandEditText) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("recentDescr");

        i = (ExpandEditText) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("rewardPunishment");

        z = (ExpandDatePicker) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("joinDateStr");

        A = (ExpandDatePicker) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("sentenceDateStr");

        B = (ExpandDatePicker) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("outPrisonTimeStr");

        C = (ExpandDatePicker) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("teachDateStr");

        D = (ExpandDatePicker) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("placementDateStr");

        r = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("personnelType");

        s = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("isCriminal");

        t = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("criminalType");

        u = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("riskAssessment");
        // 衔接情况
        v = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("joinType");

        m = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("isRecidivism");

        n = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("economicStatus");

        w = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("placementType");

        x = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("originalOccupatior");

        q = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("curOccupatior");

        o = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("teachType");

        p = (ExpandSpinner) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("isRepeatedCrime");

        G = (ExpandDatePicker) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("visitArrange.nextTimeStr");

        F = (ExpandEditText) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("visitArrange.cycle");

        E = (ExpandEditText) this.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("went");

        // Must run after the spinners above are looked up, since it sets their items.
        loadSpinnerData();

        c = (EditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("I_IDENTITY_CARD");
        // Tapping the ID or name field opens the person picker instead of taking typed input; both
        // use this activity's onClick.
        c.setOnClickListener(this);
        b = (EditText) this.findViewById(android.R.id.content).getRootView()
                .findViewWithTag("I_NAME");
        b.setOnClickListener(this);
        j.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode parent) {

                List<JSONObject> list;
                int status;
                // A null parent loads the top-level grids with status 0. A child level uses status
                // 1 and passes the parent's flag as gridId.
                if (parent == null) {
                    status = 0;
                    list = NetGridChooser.fetchGrids(status, null, context);
                } else {
                    status = 1;
                    TreeMetadata metaData = parent.getValue();
                    String id = metaData.getFlag();
                    JSONObject params = new JSONObject();
                    try {
                        params.put("gridId", id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    list = NetGridChooser.fetchGrids(status, params, context);
                }
                List<TreeMetadata> data = new ArrayList<TreeMetadata>();
                if (list != null) {
                    for (JSONObject json : list) {
                        TreeMetadata meta = new TreeMetadata();
                        // A node with a missing field is still added below, holding whatever was
                        // set before the JSONException.
                        try {
                            meta.setFlag(json.getString("gridId"));
                            meta.setLeaf(json.getBoolean("isLeaf"));
                            meta.setText(json.getString("gridName"));
                            meta.setDesc(json.getString("gridCode"));
                            meta.setInfoOrgId(json.getString("infoOrgId"));
                            meta.setInfoOrgCode(json.getString("infoOrgCode"));
                            // J is set only when all six fields were read, so it turns true on the
                            // first fully parsed node and is never reset to false.
                            J = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        data.add(meta);
                    }
                }

                return data;
            }
        });
    }

    /**
     * Dictionary lists come from DataManager. The three yes/no spinners share one array resource.
     */
    private void loadSpinnerData() {
        n.setSpinnerItem(DataManager.getInstance().getEconomicStatus());

        r.setSpinnerItem(DataManager.getInstance().getPersonnelType());

        t.setSpinnerItem(DataManager.getInstance().getCriminalType());

        u.setSpinnerItem(DataManager.getInstance().getRiskAssessment());
        // 衔接情况
        v.setSpinnerItem(DataManager.getInstance().getJoinType());

        w.setSpinnerItem(DataManager.getInstance().getPlacementType());

        x.setSpinnerItem(DataManager.getInstance().getOriginalOccupatior());

        q.setSpinnerItem(DataManager.getInstance().getCurOccupatior());

        o.setSpinnerItem(DataManager.getInstance().getTeachType());
        m.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
                R.array.array_yes_and_no));
        p.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
                R.array.array_yes_and_no));
        s.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
                R.array.array_yes_and_no));

        //帮教情况
        List<SpinnerItem> items = new ArrayList<>();
        SpinnerItem item1 = new SpinnerItem("已帮教", "1");
        SpinnerItem item2 = new SpinnerItem("未帮教", "2");
        items.add(item1);
        items.add(item2);
        y.setSpinnerItem(items);

    }

    /**
     * Request code 1 must match the check in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, ImPopSelectActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 carrying a "map" extra is handled; the result code itself is not looked
        // at.
        if (1 == requestCode && data != null
                && data.getExtras().containsKey("map")) {
            Map<String, Object> map = (Map<String, Object>) data.getExtras().get("map");
            b.setText((CharSequence) map.get("I_NAME"));
            c.setText((CharSequence) map.get("I_IDENTITY_CARD"));

            k = (String) map.get("SUBDISTRICTID");
            l = (String) map.get("CI_RS_ID");

            // An empty or missing GRID_NAME resets the text to the placeholder and clears the
            // grid value.
            if ("".equals(StringUtil.nullToEmpty((String) map.get("GRID_NAME")))) {
                j.setText("请选择");
                j.setValue("");
            } else {
                j.setText((String) map.get("GRID_NAME"));
                j.setValue(StringUtil.nullToEmpty((String) map.get("GRID_ID")));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_release_gs_detail_edit;
    }
}
