/*
 * Shows one disabled person's record in two tabs, basic information and yearly fixed subsidies,
 * and lets the user edit the record and add, edit or delete subsidies. initData reads the ids from
 * the intent, then starts loadDetail and loadSubsidies. loadDetail fills the read, base and edit
 * containers through fillViews, which matches map keys to view tags. loadSubsidies rebuilds
 * subsidyItems, the list the adapter shows. Saving the record goes from the footer button through
 * a confirm dialog to saveForm. Row clicks store fixedSubsidyId, subsidyType and subsidyYear in
 * fields that EditSubsidyDialog then reads, and initData needs the layouts found by
 * initComponents, so it must run after it.
 */
package cn.welravia.wisdom.lorritor.module.deformity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;
import adapter.RangeWheelAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.wheelview.WheelView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import http2.ResponseCallback;

import relation.group.GroupRelationService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 残疾人详情
 */
public class DeformityDetailActivity extends BaseActivity {

    // 补助信息列表
    private ListView subsidyListView;
    // 传入的残疾人JSON数据
    private String jsonData;

    // 补助列表
    private MapListAdapter subsidyAdapter;
    /**
     * Backing list shared with subsidyAdapter and changed in place; each map holds string values
     * under subsidyType (a Chinese label), subsidyYear, subsidyAmount, remark and fixedSubsidyId,
     * and the adapter only redraws after notifyDataSetChanged.
     */
    List<Map<String, Object>> subsidyItems = new ArrayList<Map<String, Object>>();

    /**
     * Written by a row click or a confirmed long press, and sent by the edit dialog as the id of
     * the record to update.
     */
    String fixedSubsidyId;// 存储点击当前（某一次）补助的唯一标志
    GroupRelationService deformityRequest;// 残疾人相关请求服务
    String ciRsId; // 存储当前残疾人Id，用于查找补助
    /**
     * Read by the edit dialog to place the year wheel at index subsidyYear - 1900, and later to
     * tell whether the user changed the year.
     */
    int subsidyYear;// 存储点击当前（某一次）补助的年份
    /**
     * Also preselects the spinner in both dialog constructors, so the add dialog gets whatever the
     * last row click left here.
     */
    private String subsidyType;// 存储点击当前（某一次）补助的类型
    private String name;// 残疾人姓名
    private String residenceAddr;
    private String identityCard;
    /**
     * Taken from the intent. When true, the edit layout opens first, no ciDeformityId is sent, and
     * a successful save closes the screen instead of reloading.
     */
    private boolean isAdd;

    private View contentLayout;
    private View editLayout;
    private View baseView;
    private ExpandSpinner hasDeformityCardSpinner;
    private ExpandSpinner beDeformityPoorSpinner;
    private ExpandSpinner idsDeformityTypeSpinner;
    private ExpandSpinner deformityClassSpinner;
    private ExpandSpinner idsDeformityReasonSpinner;
    private ExpandSpinner hasDeformityTrainingSpinner;
    private ExpandSpinner abilityLiveSpinner;
    private ExpandSpinner abilityWorkSpinner;
    private ExpandSpinner abilityActivitySpinner;
    private ExpandSpinner abilitySocialitySpinner;
    /**
     * Keys are view tags. fillViews looks each key up with findViewWithTag, so a key with no
     * matching tag is ignored.
     */
    private Map<String, String> detailValues = new HashMap<String, String>();
    /**
     * Replaced by a fresh collection from editLayout on every footer click, then completed with
     * ids in saveForm before the update request.
     */
    private Map<String, String> formValues = new HashMap<String, String>();
    /**
     * Read from the detail response and sent with updates only when the record already exists.
     */
    private String ciDeformityId;
    private ExpandSpinner deformityToolSpinner;


    @Override
    protected void initComponents() {

        // All requests go through this service with callbacks bound to mActivity, so it must exist
        // before initData starts loading.
        deformityRequest = new GroupRelationService(mActivity);

        contentLayout = findViewById(R.id.content_layout);
        editLayout = findViewById(R.id.edit_layout);
        baseView = findViewById(R.id.base_view);
        DetailFooterView foot = (DetailFooterView) findViewById(R.id.foot);
        // 提交按钮
        foot.setRightButtonVisibility(View.GONE);
        // The left footer button is the only submit action because the right one is hidden.
        foot.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are collected at click time so the latest edits are validated and kept in
                // the field that saveForm reads.
                formValues = FormViewHelper.collectValues((ViewGroup) editLayout);
                // An empty guardian phone is allowed. A non-empty one must pass isMobile, or the
                // save stops with a warning before any dialog appears.
                if (!ValidateUtil.isMobile(formValues.get("guardianPhone")) && !"".equals(formValues.get("guardianPhone"))) {
                    TipsToast.showShortWarning(mActivity, "监护人手机号格式不正确！");
                    return;
                }
                // The request is sent only after the user confirms. Cancel just closes the dialog.
                DialogHelper.showConfirm(mActivity, "提示", "是否保存信息？", "确认", "取消", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        saveForm();
                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });
            }
        });


        // 标题栏
        final BaseTitleView title = (BaseTitleView) findViewById(R.id.title);
        // The same edit icon and listener are set again by the tab listener when the basic tab is
        // checked.
        title.setTitletText("残疾人详情");
        title.setRightButtonImage(R.drawable.head_edit_btn);
        // 查询的不可编辑
        if (getIntent().hasExtra("popu"))
            title.setRightButtonVisibility(View.GONE);
        // Only hides the read view and shows the form. The switch back happens in saveForm's
        // success callback.
        title.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);

            }
        });


        // 补助信息列表
        subsidyListView = (ListView) findViewById(R.id.subsidy_listview);
        // The adapter keeps this exact list instance, so subsidyItems must be cleared and
        // refilled, never reassigned.
        subsidyAdapter = new MapListAdapter(mActivity, subsidyItems,
                R.layout.deformity_detail_subsidy_item);
        subsidyListView.setAdapter(subsidyAdapter);
        // 查询不可编辑
        if (!getIntent().hasExtra("popu")) {
            // Click and long-press handlers are attached only when the popu extra is absent, which
            // keeps that mode read-only.
            subsidyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // 接收被点击（某一次）补助的唯一标志
                    fixedSubsidyId = (String) subsidyItems.get(position).get("fixedSubsidyId");
                    // 接收被点击（某一次）补助的类型
                    subsidyType = (String) subsidyItems.get(position).get("subsidyType");
                    // 接收点击的此条的年份
                    String year = (String) subsidyItems.get(position).get("subsidyYear");
                    // All three fields must be set before the dialog is built, because its
                    // constructor reads subsidyYear and subsidyType to preset the wheel and
                    // spinner.
                    subsidyYear = Integer.parseInt(year);

                    // The four-argument constructor is the edit form. It gets the row map for
                    // prefilling and the row position for replacing it after approval.
                    new EditSubsidyDialog(mActivity, R.layout.deformity_detail_subsidy_edit_item,
                            subsidyItems.get(position), position).show();

                }
            });
            subsidyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                    DialogHelper.showConfirm(mActivity, "提示", "是否删除该条信息?！", "确认", "取消", new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            fixedSubsidyId = (String) subsidyItems.get(position).get(
                                    "fixedSubsidyId");
                            // The id is read again inside the confirm callback from the
                            // long-pressed position, so it does not depend on an earlier short
                            // click.
                            deformityRequest.deleteSubsidy(fixedSubsidyId, new ResponseCallback(mActivity) {

                                @Override
                                protected void onSuccess2(String response) {


                                    try {
                                        JSONObject json = new JSONObject(response);
                                        TipsToast.showShortSmile(mActivity, json.getString("desc"));
                                        // On success the row is removed locally by position,
                                        // without reloading from the server.
                                        subsidyItems.remove(position);
                                        subsidyAdapter.notifyDataSetChanged();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        }
                    }, new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancelling the delete only dismisses the loading indicator through
                            // DialogHelper.
                            DialogHelper.dismissLoading(mActivity);

                        }
                    });
                    // Returning true marks the long press as consumed, so the short-click handler
                    // is not also fired for the same touch.
                    return true;
                }
            });
        }

        // The two radio buttons serve as the visible tab header. The TabHost indicators are left
        // empty and never shown.
        RadioButton base = (RadioButton) mActivity.findViewById(R.id.baseinfo);
        base.setText("残障基本信息");
        base.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));// 设置字体颜色
        RadioButton sc = (RadioButton) (findViewById(R.id.family));
        sc.setText("历年定补");
        sc.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));
        final TabHost host = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before addTab when the TabHost is not hosted by a TabActivity.
        host.setup();
        // Tab index 0 is the basic info (tab1) and index 1 is the subsidy list (tab2). switchTab
        // relies on these indices.
        host.addTab(host.newTabSpec("").setIndicator("").setContent(R.id.tab1));
        host.addTab(host.newTabSpec("").setIndicator("").setContent(R.id.tab2));
        RadioGroup bottomTab = (RadioGroup) findViewById(R.id.tab_head);
        // Checking a radio button switches tabs and rewires the title button: edit form on the
        // basic tab, new-subsidy dialog on the subsidy tab.
        bottomTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.baseinfo) {
                    switchTab(host, 0);
                    title.setRightButtonImage(R.drawable.head_edit_btn);
                    title.setRightButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contentLayout.setVisibility(View.GONE);
                            editLayout.setVisibility(View.VISIBLE);

                        }
                    });

                } else if (checkedId == R.id.family) {
                    switchTab(host, 1);
                    title.setRightButtonImage(R.drawable.footer_list_add_btn);
                    title.setRightButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The two-argument constructor opens an empty dialog for adding a
                            // subsidy.
                            new EditSubsidyDialog(mActivity, R.layout.deformity_detail_subsidy_edit_item).show();
                        }
                    });

                }

            }
        });

        // Spinners are filled here before initData loads the detail, because fillView selects
        // spinner entries by their text and needs the items present.
        initSpinners();
    }

    /**
     * Completes formValues with the person id and, for an existing record, its detail id, then
     * posts the update. The loading dialog is closed in the callback's finally block.
     */
    private void saveForm() {
        DialogHelper.showLoading(mActivity);
        formValues.put("ciRsId", ciRsId);
        if (!isAdd) {
            formValues.put("ciDeformityId", ciDeformityId);
        }
        deformityRequest.update(formValues, new ResponseCallback(mActivity) {

            @Override
            protected void onSuccess2(String response) {
                editLayout.setVisibility(View.GONE);
                // The read view shows what was just entered only after the server accepts it.
                // It is redrawn only if loadDetail runs after a successful edit.
                contentLayout.setVisibility(View.VISIBLE);
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    JSONObject dataJson = json.getJSONObject("data");
                    // resultCode sits under data while desc is read from the top level. Only "0"
                    // counts as success.
                    String resultCode = dataJson.getString("resultCode");
                    String desc = json.getString("desc");
                    if ("0".equals(resultCode)) {
                        TipsToast.showShortSuccess(mActivity, "保存成功！");
                        // The entered values go straight into the read view, then an added record
                        // closes the screen while an edited one is fetched again.
                        fillViews(formValues, contentLayout);
                        if (isAdd) {
                            finish();
                        } else {
                            loadDetail();
                        }
                    } else {
                        TipsToast.showShortError(mActivity, desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(mActivity);
                }
            }
        });
        // The list-refresh flag is set as soon as the request is sent, so it does not depend on
        // the response.
        if (isAdd) {
            DataMgr.getInstance().setRefreshList(true);
        }
    }


    /**
     * Animates only when the target tab differs from the current one. Going from 1 to 0 gives
     * curIndex > targetIndex = true: the old view slides out to the right and the new one enters
     * from the left.
     */
    private void switchTab(TabHost host, int targetIndex) {
        int curIndex = host.getCurrentTab();

        if (curIndex != targetIndex) {
            // 设置渐退动画
            host.getCurrentView().startAnimation(
                    AnimationUtils.makeOutAnimation(mActivity, curIndex > targetIndex));

            // 切换到目标tab
            host.setCurrentTab(targetIndex);

            // 设置渐进动画
            host.getCurrentView().startAnimation(
                    AnimationUtils.makeInAnimation(mActivity, curIndex > targetIndex ? true : false));
        }
    }


    @Override
    protected void initData() {

        // ciRsId keys every request in this screen, both detail and subsidies.
        ciRsId = getIntent().getStringExtra("ciRsId");
        jsonData = getIntent().getStringExtra("json"); // 残疾人JsonObject
        name = getIntent().getStringExtra("name");
        identityCard = getIntent().getStringExtra("identityCard");
        residenceAddr = getIntent().getStringExtra("residenceAddr");
        // Defaults to false when the extra is missing, so the screen opens in read mode.
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        // 新增时直接显示编辑界面
        if (isAdd) {
            // Relies on editLayout and contentLayout already found in initComponents.
            editLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

        // Both loads start at once, and each shows and dismisses the loading dialog on its own.
        loadDetail();


        loadSubsidies();

    }

    /**
     * Builds detailValues from the response, adding name, identity card and address from the
     * intent. It then fills the same map into the read view, the base view and the edit form.
     */
    private void loadDetail() {
        DialogHelper.showLoading(mActivity);
        deformityRequest.findByCiRsId(ciRsId, new ResponseCallback(mActivity) {

            @Override
            protected void onSuccess2(String response) {
                JSONObject json;
                JSONObject dataJson = null;
                try {
                    json = new JSONObject(response);
                    dataJson = json.getJSONObject("data");
                    // The detail fields live under data.detail, while domain and picUrl are read
                    // from data itself.
                    JSONObject json2 = dataJson.getJSONObject("detail");
                    // These three values come from the intent extras, not from the response.
                    detailValues.put("name", name);
                    detailValues.put("identityCard", identityCard);
                    detailValues.put("residenceAddr", residenceAddr);
                    //图片
                    detailValues.put("picUrl", FileUtils.normalizeUrl(StringUtil.nullToEmpty(dataJson.getString("domain")) + StringUtil.nullToEmpty(dataJson.getString("picUrl"))));
                    // 残联组织
                    detailValues.put("cdpfOrgazition", StringUtil.nullToEmpty(json2.getString("cdpfOrgazition")));
                    // 残疾类别
                    detailValues.put("idsDeformityType", StringUtil.nullToEmpty(json2.getString("idsDeformityType")));
                    // 残疾等级
                    detailValues.put("deformityClass", StringUtil.nullToEmpty(json2.getString("deformityClass")));
                    // 残疾原因
                    detailValues.put("idsDeformityReason", StringUtil.nullToEmpty(json2.getString("idsDeformityReason")));
                    // 残疾时间
                    detailValues.put("deformityDate", StringUtil.nullToEmpty(json2.getString("deformityDate")));
                    // 残疾工具
                    detailValues.put("idsDeformityTool", StringUtil.nullToEmpty(json2.getString("idsDeformityTool")));
                    // 残疾证
                    detailValues.put("deformityCard", StringUtil.nullToEmpty(json2.getString("deformityCard")));
                    // 特殊教育
                    detailValues.put("specialEducation", StringUtil.nullToEmpty(json2.getString("specialEducation")));
                    // 需要学习
                    detailValues.put("requirementStudy", StringUtil.nullToEmpty(json2.getString("requirementStudy")));
                    // 监护人
                    detailValues.put("guardian", StringUtil.nullToEmpty(json2.getString("guardian")));
                    // 残疾人与监护人的关系
                    detailValues.put("relationship", StringUtil.nullToEmpty(json2.getString("relationship")));
                    // 是否贫困残疾人
                    detailValues.put("beDeformityPoor", StringUtil.nullToEmpty(json2.getString("beDeformityPoor")));
                    // 当前帮扶状态
                    detailValues.put("idsHelpState", StringUtil.nullToEmpty(json2.getString("idsHelpState")));
                    // 残疾生活能力
                    detailValues.put("abilityLive", StringUtil.nullToEmpty(json2.getString("abilityLive")));
                    // 残疾工作能力
                    detailValues.put("abilityWork", StringUtil.nullToEmpty(json2.getString("abilityWork")));
                    // 行动能力
                    detailValues.put("abilityActivity", StringUtil.nullToEmpty(json2.getString("abilityActivity")));
                    // 社交能力
                    detailValues.put("abilitySociality", StringUtil.nullToEmpty(json2.getString("abilitySociality")));
                    // 学习能力
                    detailValues.put("abilityStudy", StringUtil.nullToEmpty(json2.getString("abilityStudy")));
                    // 爱好
                    detailValues.put("idsHobby", StringUtil.nullToEmpty(json2.getString("idsHobby")));
                    // 康复需求
                    detailValues.put("idsRequirementRecovery", StringUtil.nullToEmpty(json2.getString("idsRequirementRecovery")));
                    // 其它需求
                    detailValues.put("requirementOther", StringUtil.nullToEmpty(json2.getString("requirementOther")));
                    // 监护人联系电话
                    detailValues.put("guardianPhone", StringUtil.nullToEmpty(json2.getString("guardianPhone")));
                    // 接受培训
                    detailValues.put("hasDeformityTraining", StringUtil.nullToEmpty(json2.getString("hasDeformityTraining")));

                    // Kept for saveForm, which sends it back only when editing an existing record.
                    ciDeformityId = StringUtil.nullToEmpty(json2.getString("ciDeformityId"));


                    // 有无残疾证
                    if ("0".equals(json2.getString("hasDeformityCard"))) {
                        detailValues.put("hasDeformityCard", "否");
                    } else if ("1".equals(json2.getString("hasDeformityCard"))) {
                        detailValues.put("hasDeformityCard", "是");
                    } else {
                        detailValues.put("hasDeformityCard", "");
                    }

                    // 是否贫困残疾人
                    if ("0".equals(json2.getString("beDeformityPoor"))) {
                        detailValues.put("beDeformityPoor", "否");
                    } else if ("1".equals(json2.get("beDeformityPoor"))) {
                        detailValues.put("beDeformityPoor", "是");
                    } else {
                        detailValues.put("hasDeformityCard", "");
                    }

                    //// 以下显示中文
                    // 残疾类别
                    detailValues.put("idsDeformityType", json2.getString("idsDeformityTypeCN"));
                    // 残疾原因

                    detailValues.put("idsDeformityReason", json2.getString("idsDeformityReasonCN"));
                    // 接受的技能培训
                    detailValues.put("hasDeformityTraining", json2.getString("hasDeformityTrainingCN"));
                    // 生活能力
                    detailValues.put("abilityLive", json2.getString("abilityLiveCN"));
                    // 工作能力
                    detailValues.put("abilityWork", json2.getString("abilityWorkCN"));
                    // 行动能力
                    detailValues.put("abilityActivity", json2.getString("abilityActivityCN"));
                    // 社交能力
                    detailValues.put("abilitySociality", json2.getString("abilitySocialityCN"));
                    // 残疾证

                    detailValues.put("hasDeformityCard", json2.getString("hasDeformityCardCN"));
                    detailValues.put("beDeformityPoor", json2.getString("beDeformityPoorCN"));
                    detailValues.put("deformityClass", json2.getString("deformityClassCN"));


                    // The same map is applied to each container separately, because
                    // findViewWithTag searches only inside the given parent.
                    fillViews(detailValues, contentLayout);
                    fillViews(detailValues, baseView);
                    fillViews(detailValues, editLayout);

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(mActivity);
                }

            }
        });

    }

    /**
     * 加载补助信息
     */
    final void loadSubsidies() {
        // Clears and rebuilds subsidyItems from the server list, then tells the adapter once after
        // the loop.
        DialogHelper.showLoading(mActivity);
        // 根据ciRsId查询残疾人下的补助
        deformityRequest.findSubsidiesByCiRsId(ciRsId, new ResponseCallback(mActivity) {
            @Override
            protected void onSuccess2(String response) {
                // Clearing inside the callback keeps the old rows visible until new data arrives
                // and avoids duplicates when reloads repeat.
                subsidyItems.clear();// 每次加载前清空之前的补助内容
                JSONObject json;
                JSONArray jsonArray;

                try {
                    json = new JSONObject(response);
                    jsonArray = json.getJSONObject("data").getJSONArray("itemList");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        // 判断补助类别显示中文
                        String subsidyTypeZHCH = StringUtil.nullToEmpty(jsonObject.getString("subsidyType"));
                        // Only codes 004, 005 and 006 get a label. Any other code leaves
                        // subsidyType out of the row map, so a click on that row reads null.
                        if ("004".equals(subsidyTypeZHCH)) {
                            map.put("subsidyType", "居家护理补助");
                        } else if ("005".equals(subsidyTypeZHCH)) {
                            map.put("subsidyType", "重残补助");
                        } else if ("006".equals(subsidyTypeZHCH)) {
                            map.put("subsidyType", "困难生活补助");
                        }
                        // Values are stored as strings, with null turned to empty. The row click
                        // later parses subsidyYear as an integer.
                        map.put("subsidyYear", StringUtil.nullToEmpty(jsonObject.getString("subsidyYear")));
                        map.put("subsidyAmount", StringUtil.nullToEmpty(jsonObject.getString("subsidyAmount")));
                        map.put("remark", StringUtil.nullToEmpty(jsonObject.getString("remark")));
                        map.put("fixedSubsidyId", StringUtil.nullToEmpty(jsonObject.getString("fixedSubsidyId")));
                        subsidyItems.add(map);// 将补助映射到列表上。
                    }
                    subsidyAdapter.notifyDataSetChanged();// 通知列表数据发生改变
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(mActivity);
                }

            }
        });

    }


    private void initSpinners() {
        // Spinner views are looked up by id, while fillView finds the same views by tag.
        hasDeformityCardSpinner = (ExpandSpinner) findViewById(R.id.hasDeformityCard);
        beDeformityPoorSpinner = (ExpandSpinner) findViewById(R.id.beDeformityPoor);
        idsDeformityTypeSpinner = (ExpandSpinner) findViewById(R.id.idsDeformityType);
        deformityClassSpinner = (ExpandSpinner) findViewById(R.id.deformityClass);
        idsDeformityReasonSpinner = (ExpandSpinner) findViewById(R.id.idsDeformityReason);
        hasDeformityTrainingSpinner = (ExpandSpinner) findViewById(R.id.hasDeformityTraining);
        abilityLiveSpinner = (ExpandSpinner) findViewById(R.id.abilityLive);
        abilityWorkSpinner = (ExpandSpinner) findViewById(R.id.abilityWork);
        abilityActivitySpinner = (ExpandSpinner) findViewById(R.id.abilityActivity);
        abilitySocialitySpinner = (ExpandSpinner) findViewById(R.id.abilitySociality);

        // Choice lists come from the DataManager singleton, so they must be loaded there before
        // this screen opens.
        idsDeformityTypeSpinner.populate(DataManager.getInstance().getIdsDeformityType(), true);
        deformityClassSpinner.populate(DataManager.getInstance().getDeformityClass(), true);
        idsDeformityReasonSpinner.populate(DataManager.getInstance().getIdsDeformityReason(), true);
        hasDeformityTrainingSpinner.populate(DataManager.getInstance().getHasDeformityTraining(), true);
        abilityLiveSpinner.populate(DataManager.getInstance().getAbilityLive(), true);
        abilityWorkSpinner.populate(DataManager.getInstance().getAbilityWork(), true);
        abilityActivitySpinner.populate(DataManager.getInstance().getAbilityActivity(), true);
        abilitySocialitySpinner.populate(DataManager.getInstance().getAbilitySociality(), true);
        // Both yes/no spinners share one string array, which is matched against the 是/否 text set
        // in loadDetail.
        hasDeformityCardSpinner.populate(
                DictListUtils.loadItemsFromArray(mActivity, R.array.array_yes_and_no), true);
        beDeformityPoorSpinner.populate(
                DictListUtils.loadItemsFromArray(mActivity, R.array.array_yes_and_no), true);
    }

    /**
     * Walks every key of the map. A key with no tagged view gives null, which fillView ignores
     * because no instanceof check matches null.
     */
    private void fillViews(Map<String, String> map, View parentView) {
        for (String key : map.keySet()) {
            String value = map.get(key);
            View view = parentView.findViewWithTag(key);
            fillView(view, value);
        }
    }

    /**
     * Null values are skipped. Each widget type gets its own setter, spinners select by text, and
     * an ImageView is loaded only when its tag equals picUrl, ignoring case.
     */
    private void fillView(View view, String value) {
        if (value != null) {
            if (view instanceof ExpandText) {
                ((ExpandText) view).setValue(StringUtil.nullToEmpty(value));
            } else if (view instanceof ExpandEditText) {
                ((ExpandEditText) view).setValue(StringUtil.nullToEmpty(value));
            } else if (view instanceof ExpandSpinner) {
                ((ExpandSpinner) view).setSelectedByText(StringUtil.nullToEmpty(value));
            } else if (view instanceof ExpandDatePicker) {
                ((ExpandDatePicker) view).setValue(StringUtil.nullToEmpty(value));
            } else if (view instanceof ImageView) {
                ImageView iv = (ImageView) view;
                if ("picUrl".equalsIgnoreCase((String) iv.getTag())) {
                    ImageLoader.getInstance().displayImage(mActivity, iv,
                            FileUtils.normalizeUrl(value.toString()));
                }

            }
        }
    }

    @Override
    protected int getMainContentViewId() {
        // Supplies the layout that BaseActivity inflates. Every findViewById in this class depends
        // on it.
        return R.layout.deformity_detail_layout;
    }


    /**
     * 弹出对话框，用于编辑或者添加补助内容。
     */
    public class EditSubsidyDialog extends Dialog {

        /**
         * The inner contentLayout hides the activity field of the same name, so inside the dialog
         * it means the dialog's form container.
         */
        Context context;
        LinearLayout contentLayout;
        Map<String, Object> subsidyItem;
        AlertDialog alertDialog;
        Button confirmButton;
        TextView titleView;
        ImageButton closeButton;
        /**
         * Wheel index of the year, counted from 1900.
         */
        int selectedYearIndex;
        int position;

        /**
         * 编辑已有补助的对话框
         *
         * @param context     外部传入上下文参数
         * @param viewId      对话框布局
         * @param subsidyItem 将要被编辑的补助信息
         * @param position    被编辑补助在列表中的位置
         */
        public EditSubsidyDialog(Context context, int viewId,
                                 Map<String, Object> subsidyItem, int position) {
            // 外部引用定义主题对话框
            super(context, R.style.CustomDialogStyle);
            // The layout must be set before any findViewById in this constructor, or the lookups
            // find nothing.
            setContentView(viewId);
            this.context = context;
            this.position = position;

            // 对话框居中显示
            Window window = getWindow();
            // The window attributes are changed and written back so the dialog shows centered.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);

            // 定义关闭键的编辑，并添加操作。
            closeButton = (ImageButton) findViewById(R.id.close);
            titleView = (TextView) findViewById(R.id.dialog_title);
            titleView.setText("编辑信息");
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // 年份选择，从1900年到今年，并定位到该条补助的年份
            final WheelView year = (WheelView) findViewById(R.id.year);
            // Despite its name this is the current year, the top of the wheel range. Index = year
            // - 1900, so a subsidy for 1950 starts at index 50.
            int numYears = Calendar.getInstance().get(Calendar.YEAR);
            year.setViewAdapter(new YearWheelAdapter(mActivity, 1900, numYears, subsidyYear - 1900));
            selectedYearIndex = (subsidyYear - 1900);
            year.setCurrentItem(selectedYearIndex);
            // 补助类别
            final ExpandSpinner spinner = (ExpandSpinner) findViewById(R.id.subsidyType);
            spinner.setSpinnerItem(DictListUtils.loadItemsFromArray(mActivity, R.array.array_subsidyType));
            spinner.setSelectedByText(subsidyType);
            // 保存按钮及操作
            confirmButton = (Button) findViewById(R.id.foot);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                String y;

                @Override
                public void onClick(View v) {
                    final Map<String, String> form = FormViewHelper.collectValues(contentLayout);
                    // Turns the wheel index back into a year, e.g. index 50 gives "1950".
                    y = String.valueOf(Math.abs(year.getCurrentItem() + 1900));
                    form.put("ciRsId", ciRsId);
                    // Including fixedSubsidyId makes the server update the clicked record rather
                    // than create a new one.
                    form.put("fixedSubsidyId", fixedSubsidyId);
                    form.put("subsidyYear", y);
                    form.put("subsidyType", spinner.getSelectedItemValue());
                    String subsidyAmountstr = form.get("subsidyAmount");
                    try {
                        // An empty amount passes. A value over 999999.99, such as 1000000, is
                        // rejected, and a non-numeric or missing amount throws and is reported as
                        // invalid input.
                        if (!"".equals(subsidyAmountstr) && Double.valueOf(subsidyAmountstr) > 999999.99) {
                            TipsToast.showShortError(mActivity, "补助金超过最大数值999999.99");
                            return;
                        }
                    } catch (Exception e) {
                        TipsToast.showShortError(mActivity, "补助金输入非法");
                        return;
                    }
                    // Saving takes two requests: submit returns a year check, and approve stores
                    // the data only after that check passes.
                    deformityRequest.submit(form, new ResponseCallback(mActivity) {
                        @Override
                        protected void onSuccess2(String response) {
                            JSONObject json;
                            try {
                                json = new JSONObject(response);
                                JSONObject optJSONObject = json.getJSONObject("data");
                                String result = optJSONObject.getString("result");

                                System.out.println("boolean:" + y.equals(String.valueOf(
                                        subsidyYear)) + "    y:" + y + "     sub:" + subsidyYear);
                                // 年份校验通过或年份未修改时才保存
                                if ("true".equals(result) == true || y.trim().equals(String.valueOf(subsidyYear)) ) {
                                    deformityRequest.approve(form,
                                            new ResponseCallback(mActivity) {
                                                @Override
                                                protected void onSuccess2(String response) {
                                                    JSONObject json;
                                                    try {
                                                        json = new JSONObject(response);
                                                        TipsToast.showShortSuccess(mActivity,
                                                                json.getString("desc"));
                                                        EditSubsidyDialog.this.dismiss();
                                                        // The row is removed locally, then loadSubsidies
                                                        // clears and refills the whole list from the server.
                                                        subsidyItems.remove(position);
                                                        subsidyAdapter.notifyDataSetChanged();
                                                        spinner.getSelectedItemValue();
                                                        loadSubsidies();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                } else {
                                    TipsToast.showShortError(mActivity, "年份验证不通过!"
                                    );
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                }
            });

            // Assigned after the click listener is built but before any click can happen, so the
            // listener reads the right container when it runs.
            contentLayout = (LinearLayout) findViewById(R.id.content);
            this.subsidyItem = subsidyItem;
            JSONObject json;

            try {
                // The row map is converted to JSON so FormViewHelper can fill fields whose names
                // match its keys.
                json = new JSONObject(subsidyItem);
                fillForm(json);


            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        /**
         * 新增补助的对话框
         */
        public EditSubsidyDialog(Context context, int viewId) {
            // Same layout as the edit form, but the wheel starts at the current year, no
            // fixedSubsidyId is sent, and only a true year check lets approve run.
            super(context, R.style.CustomDialogStyle);// 外部引用定义主题对话框
            setContentView(viewId);
            this.context = context;

            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            final WheelView year = (WheelView) findViewById(R.id.year);

            int numYears = Calendar.getInstance().get(Calendar.YEAR);
            // The current year is the last entry of the range, index numYears - 1900.
            year.setViewAdapter(new YearWheelAdapter(mActivity, 1900, numYears, numYears - 1900));
            selectedYearIndex = (numYears - 1900);
            year.setCurrentItem(selectedYearIndex);
            // 补助类别
            final ExpandSpinner spinner = (ExpandSpinner) findViewById(R.id.subsidyType);
            spinner.setSpinnerItem(DictListUtils.loadItemsFromArray(mActivity, R.array.array_subsidyType));
            // Preselects the type left by the last row click, or nothing if no row was clicked
            // yet.
            spinner.setSelectedByText(subsidyType);

            closeButton = (ImageButton) findViewById(R.id.close);
            titleView = (TextView) findViewById(R.id.dialog_title);
            titleView.setText("编辑信息");
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            confirmButton = (Button) findViewById(R.id.foot);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                String y;

                @Override
                public void onClick(View v) {
                    final Map<String, String> form = FormViewHelper.collectValues(contentLayout);
                    form.put("ciRsId", ciRsId);
                    y = String.valueOf(Math.abs(year.getCurrentItem() + 1900));
                    form.put("subsidyYear", y);
                    form.put("subsidyType", spinner.getSelectedItemValue());
                    String subsidyAmountstr = form.get("subsidyAmount");
                    try {
                        if (!"".equals(subsidyAmountstr) && Double.valueOf(subsidyAmountstr) > 999999.99) {
                            TipsToast.showShortError(mActivity, "补助金超过最大数值999999.99");
                            return;
                        }
                    } catch (Exception e) {
                        TipsToast.showShortError(mActivity, "补助金输入非法");
                        return;
                    }
                    deformityRequest.submit(form, new ResponseCallback(mActivity) {
                        @Override
                        protected void onSuccess2(String response) {
                            JSONObject json;
                            try {
                                json = new JSONObject(response);
                                JSONObject optJSONObject = json.getJSONObject("data");
                                String result = optJSONObject.getString("result");

                                // A new subsidy has no old year to fall back on, so only the
                                // server result decides.
                                if ("true".equals(result) == true) {
                                    deformityRequest.approve(form,
                                            new ResponseCallback(mActivity) {
                                                @Override
                                                protected void onSuccess2(String response) {
                                                    JSONObject json;
                                                    try {
                                                        json = new JSONObject(response);
                                                        TipsToast.showShortSuccess(mActivity,
                                                                json.getString("desc"));
                                                        EditSubsidyDialog.this.dismiss();
                                                        // The list is rebuilt from the server, so the new
                                                        // row shows with its server-assigned id.
                                                        loadSubsidies();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });

                                } else {
                                    TipsToast.showShortError(mActivity, "年份验证不通过!"
                                    );
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });

            contentLayout = (LinearLayout) findViewById(R.id.content);
            this.subsidyItem = subsidyItem;
            JSONObject json;

            try {
                json = new JSONObject(subsidyItem);
                fillForm(json);


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        /**
         * Copies JSON values into the dialog form. contentLayout must already be assigned when
         * this is called.
         */
        public void fillForm(JSONObject json) {
            FormViewHelper.setValuesFromJson(contentLayout, json);

        }
    }

    /**
     * 年份日历属性设置
     */
    private class YearWheelAdapter extends RangeWheelAdapter {

        /**
         * Wheel adapter for a year range that highlights one index. selectedIndex is fixed at
         * construction, and currentIndex tracks the item being built.
         */
        int selectedIndex;
        int currentIndex;

        /**
         * 年份构造函数
         */
        public YearWheelAdapter(Context context, int min, int max, int index) {
            super(context, min, max);
            this.selectedIndex = index;
            // Text size is set once for all year items.
            setTextSize(16);
        }

        @Override
        protected void styleTextView(TextView view) {
            super.styleTextView(view);
            // 当前绘制项与指定值相同时高亮显示
            if (currentIndex == selectedIndex) {
                // Opaque blue marks the preset year, and only when currentIndex equals
                // selectedIndex.
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            // Records the index before the base class builds the view, so styleTextView can
            // compare it if it runs during that call.
            currentIndex = index;
            return super.getItemView(index, cachedView, parent);
        }
    }

}
