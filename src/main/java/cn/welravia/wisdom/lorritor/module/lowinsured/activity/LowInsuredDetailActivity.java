/*
 * Shows one low-insured record identified by the "ciRsId" extra, across three tabs chosen by a
 * radio group: base information, members of the same low-insured household, and yearly fixed
 * subsidies. initComponents binds the views and listeners, and initData then loads all three tabs
 * through one CiRemoteBo. Base information lives in two containers, a read-only contentLayout and
 * an editable editLayout. The title's edit button switches to the form, and the footer's save
 * button validates it, asks for confirmation and posts it. A successful save copies the saved
 * values back into the read-only view. Both lists are cleared and refilled in place, and they are
 * reloaded whenever the activity restarts.
 */
package cn.welravia.wisdom.lorritor.module.lowinsured.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import app.ci.remote.CiRemoteBo;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.title.ListFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 低保详单
 */
public class LowInsuredDetailActivity extends BaseActivity {
    // 信息id
    private String ciRsId;
    // 姓名
    private String name;
    // 居住地址
    private String residenceAddr;
    // 身份证号
    private String identityCard;
    /**
     * Taken from the detail response only when its value is non-null. saveDetail sends it only
     * when it has been set, so a record without one is saved without this key.
     */
    private String ciPoorId;
    /**
     * Created in initComponents; every request in this screen (detail, both lists, save and
     * delete) goes through it.
     */
    private CiRemoteBo remoteBo;
    /**
     * Read-only view of the base information; the code hides it whenever editLayout is shown and
     * shows it again after a successful save.
     */
    private LinearLayout contentLayout;
    /**
     * Editable form whose field values FormViewHelper.collectValues gathers into saveMap. It is
     * shown at once when the intent asks for "isAdd", or when the edit button is tapped.
     */
    private LinearLayout editLayout;
    /**
     * Hidden until edit mode starts. Only its left button is used, and that button triggers
     * validation and the save.
     */
    private DetailFooterView footerView;
    // 是否添加或修改
    private boolean isAdd;
    /**
     * Its options come from DataManager's poor-type list; the detail response selects one through
     * FormViewHelper.
     */
    private ExpandDialogSpinner poorTypeSpinner;
    /**
     * Offers the entries of the yes/no array. fillField later shows "1" as 是 and any other value
     * as 否 in the read-only view.
     */
    private ExpandDialogSpinner isCancelSpinner;
    /**
     * Shows sameList. loadSameList clears and refills that same list object and then calls
     * notifyDataSetChanged, rather than assigning a new list.
     */
    private ListViewNoScroll sameListView;
    private MapListAdapter sameAdapter;
    /**
     * Shows helpList, which loadHelpList refills in place. Tapping a row opens it for editing, and
     * a long press deletes it, unless the intent carries "popu".
     */
    private ListView helpListView;
    private MapListAdapter helpAdapter;
    private ImageView photoImage;
    private ListFooterView helpFooter;
    private ImageView footerAddImage;
    /**
     * Its right button is the edit button. It is hidden when the intent carries "popu" and while
     * the second or third tab is selected.
     */
    private BaseTitleView titleView;
    // 基本信息
    private Map<String, String> detailMap = new HashMap<String, String>();
    // 同一低保
    private List<Map<String, Object>> sameList = new ArrayList<Map<String, Object>>();
    // 历年定补
    private List<Map<String, Object>> helpList = new ArrayList<Map<String, Object>>();
    // 保存用
    private Map<String, String> saveMap = new HashMap<String, String>();

    /**
     * Binds every view used later by initData and the callbacks, so the fields must be set here
     * before any data arrives.
     */
    @Override
    protected void initComponents() {
        remoteBo = new CiRemoteBo(context);
        photoImage = (ImageView) findViewById(R.id.photo_top);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        poorTypeSpinner = (ExpandDialogSpinner) findViewById(R.id.poorType_expet);
        poorTypeSpinner.setSpinnerItem(DataManager.getInstance().getPoorType());
        isCancelSpinner = (ExpandDialogSpinner) findViewById(R.id.isCancel_expet);
        isCancelSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(LowInsuredDetailActivity.this,
                R.array.array_yes_and_no));
        footerView = (DetailFooterView) findViewById(R.id.foot);
        // The footer's right button is hidden for good; only the left (save) button is wired.
        footerView.setVisibility(View.GONE);
        footerView.setRightButtonVisibility(View.GONE);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveMap is replaced with the form's current values on every tap, so values from
                // an earlier failed attempt do not carry over.
                saveMap = FormViewHelper.collectValues(editLayout);
                // The checks run in order and stop at the first failure with a warning. For
                // example, an empty poorCard shows the first message and returns before the income
                // checks run; a 21-character poorCard fails the second check.
                if ("".equals(saveMap.get("poorCard"))) {
                    TipsToast.showShortWarning(context, "低保证号不能为空！");
                    return;
                } else if (!ValidateUtil.isAlphanumericWithinLength(saveMap.get("poorCard"), 20)) {
                    TipsToast.showShortWarning(context, "低保证号请输入字符或数字，长度不能大于20个字符！");
                    return;
                } else if (!ValidateUtil.isDigitsWithinLength(saveMap.get("familyIncome"), 10)) {
                    TipsToast.showShortWarning(context, "家庭月收入请输入数字，长度不能大于10个字符！");
                    return;
                } else if (!ValidateUtil.isDigitsWithinLength(saveMap.get("perIncome"), 5)) {
                    TipsToast.showShortWarning(context, "人均月收入请输入数字，长度不能大于5个字符！");
                    return;
                } else if (!ValidateUtil.isDigitsWithinLength(saveMap.get("poorNum"), 2)) {
                    TipsToast.showShortWarning(context, "享受低保人数请输入数字，长度不能大于2个字符！");
                    return;
                }
                // saveDetail runs only after the user confirms; cancelling only closes the dialog.
                DialogHelper.showConfirm(context, "提示", "是否保存信息？", "确认", "取消",
                        new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveDetail();
                            }
                        },
                        new DialogHelper.DialogClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });

        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setTitletText("低保详情");
        // With "popu" the edit button starts hidden. The radio listener keeps it hidden on
        // returning to the first tab, and no row handlers are set on the help list, so the screen
        // stays read-only.
        if (getIntent().hasExtra("popu")) {
            titleView.setRightButtonVisibility(View.GONE);
        }
        titleView.setRightButtonImage(R.drawable.head_edit_btn);
        // Enters edit mode by hiding the read-only view and the edit button, and showing the form
        // and its save footer.
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                titleView.setRightButtonVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.VISIBLE);

            }

        });

        // The radio buttons act as the visible tab headers. The TabHost tabs below get empty
        // indicators, and switching happens only through the radio group.
        RadioButton update_AndCode_rButton1 = (RadioButton) context
                .findViewById(R.id.baseinfo);
        update_AndCode_rButton1.setText("基本信息");
        update_AndCode_rButton1
                .setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));
        RadioButton update_AndCode_rButton = (RadioButton) findViewById(R.id.sameinfo);
        update_AndCode_rButton.setText("同一低保");
        update_AndCode_rButton
                .setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));
        RadioButton update_AndCode_rButton2 = (RadioButton) findViewById(R.id.helpinfo);
        update_AndCode_rButton2.setText("历年定补");
        update_AndCode_rButton2
                .setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));
        // setup() must run before addTab, because the TabHost is found by id and not hosted by a
        // TabActivity. The tabs hold tab1, tab2 and tab3 at indices 0, 1 and 2, which match the
        // baseinfo, sameinfo and helpinfo buttons.
        final TabHost update_AndCode_tabhost = (TabHost) findViewById(android.R.id.tabhost);
        update_AndCode_tabhost.setup();
        update_AndCode_tabhost.addTab(update_AndCode_tabhost.newTabSpec("").setIndicator("")
                .setContent(R.id.tab1));
        update_AndCode_tabhost.addTab(update_AndCode_tabhost.newTabSpec("").setIndicator("")
                .setContent(R.id.tab2));
        update_AndCode_tabhost.addTab(update_AndCode_tabhost.newTabSpec("").setIndicator("")
                .setContent(R.id.tab3));

        RadioGroup update_AndCode_radioGroup = (RadioGroup) findViewById(R.id.tab_head);
        update_AndCode_radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.baseinfo) {
                            // 第一个tab被选中
                            switchTab(update_AndCode_tabhost, 0);
                            // The other two tabs hide the edit button, so returning to the base
                            // tab shows it again (unless opened with "popu") and re-binds the
                            // switch into edit mode.
                            titleView.setRightButtonVisibility(getIntent().hasExtra("popu")
                                    ? View.GONE : View.VISIBLE);
                            titleView.setRightButtonImage(R.drawable.head_edit_btn);
                            titleView.setRightButtonOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    titleView.setRightButtonVisibility(View.GONE);
                                    contentLayout.setVisibility(View.GONE);
                                    editLayout.setVisibility(View.VISIBLE);
                                    footerView.setVisibility(View.VISIBLE);
                                }
                            });
                        } else if (checkedId == R.id.sameinfo) {
                            // Editing applies only to base information, so the edit button is
                            // hidden on this tab and on the subsidies tab.
                            switchTab(update_AndCode_tabhost, 1);
                            titleView.setRightButtonVisibility(View.GONE);
                        } else if (checkedId == R.id.helpinfo) {
                            switchTab(update_AndCode_tabhost, 2);
                            titleView.setRightButtonVisibility(View.GONE);
                        }
                    }
                });
        // Bound to sameList through MapListAdapter, using the same-household row layout.
        sameListView = (ListViewNoScroll) findViewById(R.id.same_listview);
        sameAdapter = new MapListAdapter(context, sameList, R.layout.lowinsured_same_detail_item);
        sameListView.setAdapter(sameAdapter);

        // Bound to helpList using the subsidy row layout.
        helpListView = (ListView) findViewById(R.id.help_listview);
        helpAdapter = new MapListAdapter(context, helpList, R.layout.lowinsured_help_detail_item);
        helpListView.setAdapter(helpAdapter);

        //跳转到历年定补详情
        if (!getIntent().hasExtra("popu")) {
            // Opens LowInsuredHelpAddActivity with the tapped row's values as string extras. Every
            // key read here is set by loadHelpList for each row, so get(...) is not null for those
            // rows.
            helpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, LowInsuredHelpAddActivity.class);
                    intent.putExtra("ciRsId", ciRsId);
                    intent.putExtra("subsidyYear", helpList.get(position).get("subsidyYear").toString());
                    intent.putExtra("subsidyAmount", helpList.get(position).get("subsidyAmount").toString());
                    intent.putExtra("remark", helpList.get(position).get("remark").toString());
                    intent.putExtra("fixedSubsidyId", helpList.get(position).get("fixedSubsidyId")
                            .toString());
                    startActivity(intent);
                }
            });

            // 长摁删除历年定补
            helpListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                        final int position, long id) {
                    // On confirm, sends the row's fixedSubsidyId through remoteBo.fetchById and
                    // treats data.resultCode "0" in the response as a successful delete.
                    DialogHelper.showConfirm(context, "提示", "确认删除该数据吗？", "确认", "取消",
                            new DialogHelper.DialogClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    remoteBo.fetchById(helpList.get(position).get("fixedSubsidyId").toString(),
                                            new ResponseCallback(context) {
                                                @Override
                                                protected void onSuccess2(String result) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(
                                                                result).getJSONObject("data");
                                                        // 获取请求是否成功
                                                        String resultCode = jsonObject
                                                                .getString("resultCode");
                                                        // 判断是否删除成功
                                                        if ("0".equals(resultCode)) {
                                                            // Reloads from the server rather than removing the
                                                            // row locally, so the list matches what the server
                                                            // now holds.
                                                            loadHelpList();
                                                            TipsToast.showShortSmile(context,
                                                                    "删除成功！");
                                                        } else {
                                                            TipsToast.showShortError(context,
                                                                    "删除失败！");
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });

                                }
                            },
                            new DialogHelper.DialogClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The cancel button only dismisses the loading indicator; the
                                    // confirm dialog is left to DialogHelper.
                                    DialogHelper.dismissLoading(context);
                                }
                            });
                    // Returning true consumes the long press, so the item click listener does not
                    // also open the row.
                    return true;
                }
            });
        }

        // Its right button, like footerAdd below, opens LowInsuredHelpAddActivity with only
        // ciRsId. Row clicks also pass the row's existing values.
        helpFooter = (ListFooterView) findViewById(R.id.helpFooterbar);
        helpFooter.setLeftButtonVisibility(View.GONE);
        helpFooter.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LowInsuredHelpAddActivity.class);
                intent.putExtra("ciRsId", ciRsId);
                startActivity(intent);
            }
        });

        footerAddImage = (ImageView) findViewById(R.id.footerAdd);
        footerAddImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LowInsuredHelpAddActivity.class);
                intent.putExtra("ciRsId", ciRsId);
                startActivity(intent);
            }
        });

    }

    /**
     * 保存详情
     */
    private void saveDetail() {
        // The loading indicator shown here is dismissed on every path in the callback: after
        // success, after failure, and in the exception branch.
        DialogHelper.showLoading(context);
        // The form values do not include the record keys, so ciRsId, and ciPoorId when it is
        // known, are added before sending.
        saveMap.put("ciRsId", ciRsId);
        if (ciPoorId != null) {
            saveMap.put("ciPoorId", ciPoorId);
        }
        // Posts saveMap through remoteBo.searchList and reads data.resultCode from the response,
        // where "0" means saved. A missing data or resultCode throws and is reported as a failed
        // save.
        remoteBo.searchList(saveMap, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                    // 获取请求是否成功
                    String resultCode = jsonObject.getString("resultCode");
                    // 判断是否保存成功
                    if ("0".equals(resultCode)) {
                        // The form is left only on success, so after a failure the user keeps the
                        // edited values and can retry.
                        editLayout.setVisibility(View.GONE);
                        // Copies the saved values into the read-only view without fetching the
                        // detail again. Keys with no view tagged in contentLayout are skipped.
                        fillForm(saveMap, contentLayout);
                        contentLayout.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.GONE);
                        titleView.setRightButtonVisibility(View.VISIBLE);
                        TipsToast.showShortSuccess(context, "保存成功！");
                    } else {
                        TipsToast.showShortError(context, "保存失败！");
                    }
                    DialogHelper.dismissLoading(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.dismissLoading(context);
                    TipsToast.showShortError(context, "保存失败！");
                }
            }
        });
    }

    /**
     * 切换 tab
     */
    private void switchTab(TabHost host, int newTabIndex) {
        // Animates only a real change; re-selecting the current tab does nothing.
        final int oldTabIndex = host.getCurrentTab();
        if (oldTabIndex != newTabIndex) {
            // The direction comes from comparing indices. Going from 0 to 2 gives false, so the
            // old view slides out to the left and the new one slides in from the right; going from
            // 2 to 0 reverses both.
            host.getCurrentView().startAnimation(
                    AnimationUtils.makeOutAnimation(context, oldTabIndex > newTabIndex));
            host.setCurrentTab(newTabIndex);
            host.getCurrentView().startAnimation(
                    AnimationUtils.makeInAnimation(context, oldTabIndex > newTabIndex));
        }
    }

    @Override
    protected void initData() {
        // name, residenceAddr and identityCard come only from the intent and are never read from
        // the detail response.
        ciRsId = getIntent().getStringExtra("ciRsId");
        name = getIntent().getStringExtra("name");
        residenceAddr = getIntent().getStringExtra("residenceAddr");
        identityCard = getIntent().getStringExtra("identityCard");
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        // In add mode the form is shown at once. The detail request below still runs and fills
        // both containers.
        if (isAdd) {
            editLayout.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
        // 获取基本信息
        DialogHelper.showLoading(context);
        // Reads data.detail from the response. Each field is stored under its own key, and
        // FormViewHelper fills every view tagged with that key in both containers.
        remoteBo.fetchDetail(ciRsId, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                try {
                    // Dismissed before parsing, so a malformed response still clears the indicator
                    // even though its exception is only printed.
                    DialogHelper.dismissLoading(context);
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("data");
                    JSONObject jsonObject2 = jsonObject.getJSONObject("detail");
                    if (!jsonObject2.isNull("ciPoorId")) {
                        ciPoorId = jsonObject2.getString("ciPoorId");
                    }
                    // If familyIncome is absent or null the field is left empty. Otherwise its
                    // value is read as text.
                    detailMap.put("familyIncome", JsonUtil.getStringOrEmpty(jsonObject2, "familyIncome"));

                    detailMap.put("applyDate", JsonUtil.getStringOrEmpty(jsonObject2, "applyDate"));
                    detailMap.put("poorRelation", JsonUtil.getStringOrEmpty(jsonObject2, "poorRelation"));
                    detailMap.put("poorRemark", JsonUtil.getStringOrEmpty(jsonObject2, "poorRemark"));
                    detailMap.put("bankAccount", JsonUtil.getStringOrEmpty(jsonObject2, "bankAccount"));
                    detailMap.put("house", JsonUtil.getStringOrEmpty(jsonObject2, "house"));
                    detailMap.put("basicSituation",
                            JsonUtil.getStringOrEmpty(jsonObject2, "basicSituation"));
                    detailMap.put("cancelReason", JsonUtil.getStringOrEmpty(jsonObject2, "cancelReason"));
                    detailMap.put("perIncome", JsonUtil.getStringOrEmpty(jsonObject2, "perIncome"));
                    detailMap.put("isCancel", JsonUtil.getStringOrEmpty(jsonObject2, "isCancel"));
                    detailMap.put("poorNum", JsonUtil.getStringOrEmpty(jsonObject2, "poorNum"));
                    detailMap.put("peopleNum", JsonUtil.getStringOrEmpty(jsonObject2, "peopleNum"));
                    detailMap.put("poorCard", JsonUtil.getStringOrEmpty(jsonObject2, "poorCard"));
                    detailMap.put("poorType", JsonUtil.getStringOrEmpty(jsonObject2, "poorType"));
                    detailMap.put("name", name);
                    detailMap.put("residenceAddr", residenceAddr);
                    detailMap.put("identityCard", identityCard);
                    // The photo URL is the response's domain joined directly to its picUrl, with
                    // no separator added between them.
                    String picUrl = JsonUtil.getStringOrEmpty(jsonObject, "domain")
                            + JsonUtil.getStringOrEmpty(jsonObject, "picUrl");
                    detailMap.put("picUrl", picUrl);
                    ImageLoader.getInstance().displayImage(context, photoImage, picUrl);
                    // Both containers are filled, so entering edit mode starts from the loaded
                    // values.
                    FormViewHelper.setValuesFromMap(contentLayout, detailMap);
                    FormViewHelper.setValuesFromMap(editLayout, detailMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 获取同一低保
        loadSameList();
        // 获取历年定补
        loadHelpList();

    }

    /**
     * Reloads both lists when the user returns, for example after adding or editing a subsidy in
     * LowInsuredHelpAddActivity.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadHelpList();
        loadSameList();
    }

    /**
     * 加载同一低保
     */
    private void loadSameList() {
        // Sends a single-entry map holding ciRsId through remoteBo.searchCount and reads the
        // data.samePoor array from the response.
        remoteBo.searchCount(java.util.Collections.singletonMap("ciRsId", ciRsId), new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                // Cleared before parsing, so repeated loads from initData and onRestart do not add
                // duplicate rows.
                sameList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("data");
                    JSONArray array = jsonObject.getJSONArray("samePoor");
                    for (int i1 = 0; i1 < array.length(); i1++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject jsonObject1 = (JSONObject) array.get(i1);
                        // Each row keeps only these four upper-case keys, which are the names the
                        // row layout is bound with.
                        map.put("I_NAME", JsonUtil.getStringOrEmpty(jsonObject1, "I_NAME"));
                        map.put("POOR_RELATION",
                                JsonUtil.getStringOrEmpty(jsonObject1, "POOR_RELATION"));
                        map.put("CI_RS_ID", JsonUtil.getStringOrEmpty(jsonObject1, "CI_RS_ID"));
                        map.put("I_GENDER", JsonUtil.getStringOrEmpty(jsonObject1, "I_GENDER"));
                        sameList.add(map);
                    }
                    sameAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载历年定补
     */
    private void loadHelpList() {

        // Requests the subsidy history by ciRsId through remoteBo.fetchHistory and reads the
        // data.itemList array from the response.
        remoteBo.fetchHistory(ciRsId, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                // Cleared first for the same reason as sameList, so each load replaces the rows
                // instead of adding to them.
                helpList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("data");
                    JSONArray array = jsonObject.getJSONArray("itemList");
                    for (int i1 = 0; i1 < array.length(); i1++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject jsonObject1 = (JSONObject) array.get(i1);
                        // Every row gets the same fixed type label; it is not read from the
                        // response.
                        map.put("subsidyType", "低保");
                        map.put("subsidyYear",
                                JsonUtil.getStringOrEmpty(jsonObject1, "subsidyYear"));
                        map.put("subsidyAmount",
                                JsonUtil.getStringOrEmpty(jsonObject1, "subsidyAmount"));
                        map.put("remark", JsonUtil.getStringOrEmpty(jsonObject1, "remark"));
                        // The row's id, used by the click handler as an extra and by the
                        // long-press handler to delete the row.
                        map.put("fixedSubsidyId",
                                JsonUtil.getStringOrEmpty(jsonObject1, "fixedSubsidyId"));
                        map.put("ciRsId", JsonUtil.getStringOrEmpty(jsonObject1, "ciRsId"));
                        helpList.add(map);
                    }
                    helpAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 填充表单
     */
    private void fillForm(Map<String, String> valuesMap, View parentContainer) {
        // Finds each key's view by tag inside the container. findViewWithTag returns null when no
        // view has that tag, and fillField then matches no branch, so such keys are ignored.
        Iterator<String> keyIt = valuesMap.keySet().iterator();
        while (keyIt.hasNext()) {
            String key = keyIt.next();
            String value = valuesMap.get(key);
            // 找到tag为指定key的子容器中的View
            View valView = parentContainer.findViewWithTag(key);
            fillField(valView, value);
        }
    }

    /**
     * 填充字段
     */
    private void fillField(View valView, String value) {
        // A null value leaves whatever the view already shows.
        if (value == null) {
            return;
        }
        if (valView instanceof ExpandText) {
            ExpandText et = (ExpandText) valView;
            // Only the exact string "1" shows as 是. Any other value, such as "0" or an empty
            // string, shows as 否.
            if ("isCancel".equals(valView.getTag())) {
                if ("1".equals(value)) {
                    et.setValue("是");
                } else {
                    et.setValue("否");
                }
            } else
                et.setValue(StringUtil.nullToEmpty(value));
        } else if (valView instanceof ExpandEditText) {
            ((ExpandEditText) valView).setValue(StringUtil.nullToEmpty(value));
        } else if (valView instanceof ExpandDialogSpinner) {
            ((ExpandDialogSpinner) valView).setSelectedByValue(StringUtil.nullToEmpty(value));
        } else if (valView instanceof ExpandDatePicker) {
            ((ExpandDatePicker) valView).setValue(StringUtil.nullToEmpty(value));
        } else if (valView instanceof ImageView) {
            ImageView imageView = (ImageView) valView;
            ImageLoader.getInstance()
                    .displayImage(context, imageView, FileUtils.normalizeUrl(value.toString()));
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout that must contain every id looked up in initComponents, including
        // android.R.id.tabhost and the three tab contents.
        return R.layout.lowinsured_detail_layout;
    }
}
