/*
 * Shows one party member's record as a read-only panel and an edit panel, and saves changes.
 * initViews wires the widgets and initData reads the intent extras, then loadDetail fetches the
 * record through CiRsBo and fills both panels. The edit button and the footer's left button switch
 * between the panels: the first opens the editor, the second collects and submits the form. An
 * inner dialog lists party groups from a second CiRsBo call. Picking a row writes partyGroupId and
 * the group name field, which the next submit sends along with ciRsId and ciPartyId.
 */
package cn.welravia.wisdom.lorritor.module.party.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.TipsToast;
import app.dialog.DialogHelper;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.dangerthree.activity.PreViewActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cirs.CiRsBo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 党建管理详情Activity
*/
public class PartyDetailActivity extends BaseActivity {

    // 上方标题栏
    private BaseTitleView titleView;

    // 底部工具栏
    private DetailFooterView footerView;

    // 详情内容
    private LinearLayout detailContent;

    // 编辑详情
    private LinearLayout detailEdit;

    // 姓名控件
    private ExpandText nameText;

    // 身份证号
    private ExpandText identityCardText;

    // 现住地址
    private ExpandText residenceText;

    // 头像
    private ImageView photoView;

    // 党组织隶属关系
    private ExpandSpinner suborRelaSpinner;

    // 所属党组织
    private ExpandEditText partyGroupNameEdit;

    // 职务
    private ExpandSpinner partyPostSpinner;

    // 是否退休
    private ExpandSpinner isRetireSpinner;

    // 所在单位名称
    private ExpandEditText partyUnitEdit;

    // 年龄
    private ExpandEditText partyAgeEdit;

    // 所在小组
    private ExpandEditText partyTeamEdit;

    // 入党类型
    private ExpandSpinner partyTypeSpinner;

    // 所在单位类别
    private ExpandSpinner workUnitSpinner;

    // 是否注册志愿者
    private ExpandSpinner isVolunteerSpinner;

    // 是否流动人口
    private ExpandSpinner isFlowSpinner;

    // 是否低保贫困
    private ExpandSpinner isLivePoorSpinner;

    // 提供服务内容
    private ExpandEditText serverContentEdit;

    // 党员类型 列表框
    private ExpandSpinner partyMemberTypeSpinner;

    // 当前选中的党小组id
    private String partyGroupId;

    // 当前标题的类型,为true时,为新增
    private boolean isAdd;

    // 当前查询参数
    private Map<String,String> queryParams = new HashMap<String, String>();

    // 组件的所有值
    private Map<String, String> formData = new HashMap<String, String>();

    /**
     * 党员id
     */
    private String ciPartyId;

    /**
     * 人口地址id
     */
    private String ciRsId;

    /**
     * 详情数据
     */
    JSONObject detail;

    /**
     * 传入的jsonInfo
     */
    private String jsonInfo;

    /**
     * 头像地址
     */
    private String photoUrl;

    /**
     * 党员业务类
     */
    private CiRsBo partyService;

    /**
     * 加载框
     */
    private LinearLayout loadingLayout;

    /**
     * Finds and wires every view, including the spinners through initSpinners. initData uses
     * nameText, detailContent and detailEdit, so it needs this method to have run first or those
     * fields are still null.
     */
    @Override
    protected void initViews() {

        // 标题栏点击事件
        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setTitletText("党建管理详情");

        // Only the presence of the "popu" extra matters, not its value. With it the edit button
        // stays hidden, so the screen is read-only unless isAdd already opened the editor.
        if (getIntent().hasExtra("popu")){
            titleView.setRightButtonVisibility(View.GONE);
        }

        titleView.setRightButtonImage(R.drawable.head_edit_btn);
        // Entering edit mode only swaps panel visibility and title. The editor already holds the
        // values loadDetail wrote into it, so nothing is reloaded here.
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setTitletText("党建管理编辑");
                titleView.setRightButtonVisibility(View.GONE);
                detailContent.setVisibility(View.GONE);
                detailEdit.setVisibility(View.VISIBLE);
            }
        });

        // 底部提交按钮点击事件
        footerView = (DetailFooterView) findViewById(R.id.foot);
        // The right footer button is hidden and the left one acts as submit.
        footerView.setRightButtonVisibility(View.GONE);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 收集表单的值
                formData = FormViewHelper.collectValues(detailEdit);
                // ciRsId is always sent. ciPartyId is added only after loadDetail found one, so a
                // record with no ciPartyId yet is submitted without that key.
                formData.put("ciRsId", ciRsId);
                if (!TextUtils.isEmpty(ciPartyId)){
                    formData.put("ciPartyId", ciPartyId);
                }
                // The group name and id come from PartyGroupDialog or from loadDetail. They are
                // not collected by FormViewHelper, and partyGroupId may be null if neither has set
                // it.
                formData.put("partyGroupName", partyGroupNameEdit.getValue());
                formData.put("partyGroupId", partyGroupId);

                // 党建类型不能为空
                if (TextUtils.isEmpty(formData.get("partyType"))){
                    // An empty partyType stops the submit before any request is sent or loading is
                    // shown.
                    TipsToast.showShortWarning(activity, "党建类型不能为空");
                    return;
                }

                // 提交到后台
                DialogHelper.showLoading(activity, "保存中...");
                // The response must hold a "data" object with "resultCode" and a top-level "desc".
                // A missing key throws JSONException, which is only printed, and the dialog is
                // still dismissed in finally.
                partyService.submitRecord(formData, new ResponseCallback(activity) {
                    @Override
                    protected void onSuccess2(String response) {
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            JSONObject data = responseObj.getJSONObject("data");
                            String desc = responseObj.getString("desc");

                            // 判断操作是否成功
                            if ("0".equals(data.getString("resultCode"))) {
                                // resultCode "0" counts as success. Any other code shows the
                                // server's desc text and leaves the editor open with its values.
                                TipsToast.showShortSuccess(activity, "保存成功!");
                                // loadDetail refreshes both panels from the server before the
                                // read-only panel is shown again. The edit button comes back only
                                // when the screen was not opened with "popu".
                                loadDetail();
                                detailContent.setVisibility(View.VISIBLE);
                                detailEdit.setVisibility(View.GONE);
                                titleView.setTitletText("党建管理详情");
                                if (!getIntent().hasExtra("popu")) {
                                    titleView.setRightButtonVisibility(View.VISIBLE);
                                }
                                // Flags DataMgr so a screen that reads this flag can reload its
                                // list after the save.
                                DataMgr.getInstance().setRefreshList(true);
                            } else {
                                TipsToast.showShortError(activity, desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on success, on failure and on a JSONException. The second
                            // loadDetail started above later dismisses loading again in its own
                            // finally.
                            DialogHelper.dismissLoading(activity);
                        }
                    }
                });
            }
        });

        detailContent = (LinearLayout) findViewById(R.id.detail_content);

        detailEdit = (LinearLayout) findViewById(R.id.detail_edit);

        nameText = (ExpandText) findViewById(R.id.name);
        identityCardText = (ExpandText) findViewById(R.id.identityCard);
        residenceText = (ExpandText) findViewById(R.id.residence);

        photoView = (ImageView) findViewById(R.id.photo_top);
        // photoUrl stays null until loadDetail has received a detail, so a tap before that passes
        // a null "url" extra to the preview.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到图片预览界面
                Intent intent = new Intent(activity, PreViewActivity.class);
                intent.putExtra("url", photoUrl);
                startActivity(intent);
            }
        });

        partyUnitEdit = (ExpandEditText) findViewById(R.id.partyUnit);
        partyAgeEdit = (ExpandEditText) findViewById(R.id.partyAge);
        partyTeamEdit = (ExpandEditText) findViewById(R.id.partyTeam);
        serverContentEdit = (ExpandEditText) findViewById(R.id.serverContent);
        // The four editable fields get limits of 25, 2, 25 and 99 through setEditableLength.
        partyUnitEdit.setEditableLength(25);
        partyAgeEdit.setEditableLength(2);
        partyTeamEdit.setEditableLength(25);
        serverContentEdit.setEditableLength(99);

        // 点击弹出选择党组织的弹窗
        partyGroupNameEdit = (ExpandEditText) findViewById(R.id.partyGroupName);
        // Typing is disabled, so the group can only be set by choosing a row in PartyGroupDialog.
        // That keeps the name and partyGroupId in step.
        partyGroupNameEdit.setEditFocusable(false);
        partyGroupNameEdit.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, so its search fields and searchParams start
                // empty every time.
                new PartyGroupDialog(activity).show();
            }
        });

        // Spinner options are filled here, before initData, so they exist when loadDetail later
        // writes values into the edit panel.
        initSpinners();
    }

    /**
     * Reads the intent extras, shows loading and starts the first detail load. The loading shown
     * here is dismissed by loadDetail's finally block.
     */
    @Override
    protected void initData() {
        ciRsId = getIntent().getStringExtra("ciRsId");
        // Any "isAdd" extra, whatever its value, opens the screen directly in edit mode.
        if (getIntent().hasExtra("isAdd")) {
            isAdd = true;
        }
        jsonInfo = getIntent().getStringExtra("jsonInfo");
        nameText.setValue(getIntent().getStringExtra("name"));
        identityCardText.setValue(getIntent().getStringExtra("identityCard"));
        residenceText.setValue(getIntent().getStringExtra("residenceAddr"));
        partyService = new CiRsBo(activity);
        // queryParams holds only ciRsId and is reused unchanged by every later loadDetail call.
        queryParams.put("ciRsId", ciRsId);

        // In add mode the editor is shown at once, but loadDetail still runs and fills it if the
        // server returns a detail.
        if (isAdd) {
            detailContent.setVisibility(View.GONE);
            detailEdit.setVisibility(View.VISIBLE);
        }

        DialogHelper.showLoading(activity);
        loadDetail();
    }

    /**
     * 调用接口获取该党员的详细信息
     */
    private void loadDetail() {
        // Sends queryParams through partyService and expects a "data" object in the response. If
        // "detail" is missing, getString throws and nothing is filled.
        partyService.deleteRecord(queryParams, new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String response) {

                try {
                    // 后台有返回值
                    JSONObject responseObj = new JSONObject(response);
                    JSONObject data = responseObj.getJSONObject("data");
                    // An empty detail string leaves both panels as they are, and ciPartyId,
                    // partyGroupId and photoUrl keep their earlier values.
                    if (!"".equals(StringUtil.nullToEmpty(data.getString("detail")))) {

                        // 有返回值
                        detail = data.getJSONObject("detail");
                        // The photo address is "domain" followed by "picUrl" and passed through
                        // FileUtils.normalizeUrl. For example, domain D and picUrl P give
                        // normalizeUrl(D + P). A missing key throws before any field is filled.
                        photoUrl = FileUtils.normalizeUrl(StringUtil.nullToEmpty(data.getString("domain"))
                                        + StringUtil.nullToEmpty(data.getString("picUrl"))
                        );
                        ImageLoader.getInstance().displayImage(activity, photoView, photoUrl);

                        // These ids are kept for the next submit. Without ciPartyId the submit
                        // omits that key, and partyGroupId is sent with the chosen group name.
                        if (detail.has("ciPartyId")) {
                           ciPartyId = StringUtil.nullToEmpty(detail.getString("ciPartyId"));
                        }

                        if (detail.has("partyGroupId")) {
                            partyGroupId = StringUtil.nullToEmpty(detail.getString("partyGroupId"));
                        }

                        // 用带CN后缀的中文值覆盖对应字段以便显示
                        if (detail.has("partyMemberTypeCN")){
                            // Each code field is overwritten in the JSON by its CN display text
                            // before filling. For example, {"isFlow":"1","isFlowCN":"yes"} makes
                            // isFlow "yes". Both the read-only and the edit panel then receive the
                            // CN value.
                            detail.put("partyMemberType", StringUtil.nullToEmpty(detail.getString("partyMemberTypeCN")));
                        }

                        if (detail.has("suborRelaCN")){
                            detail.put("suborRela", StringUtil.nullToEmpty(detail.getString("suborRelaCN")));
                        }

                        if (detail.has("partyPostCN")){
                            detail.put("partyPost", StringUtil.nullToEmpty(detail.getString("partyPostCN")));
                        }

                        if (detail.has("isRetireCN")){
                            detail.put("isRetire", StringUtil.nullToEmpty(detail.getString("isRetireCN")));
                        }

                        if (detail.has("partyTypeCN")){
                            detail.put("partyType", StringUtil.nullToEmpty(detail.getString("partyTypeCN")));
                        }

                        if (detail.has("workUnitCN")){
                            detail.put("workUnit", StringUtil.nullToEmpty(detail.getString("workUnitCN")));
                        }

                        if (detail.has("isVolunteerCN")){
                            detail.put("isVolunteer", StringUtil.nullToEmpty(detail.getString("isVolunteerCN")));
                        }

                        if (detail.has("isFlowCN")){
                            detail.put("isFlow", StringUtil.nullToEmpty(detail.getString("isFlowCN")));
                        }

                        if (detail.has("isLivePoorCN")){
                            detail.put("isLivePoor", StringUtil.nullToEmpty(detail.getString("isLivePoorCN")));
                        }

                        // 根据后台获取到的json填充字段
                        FormViewHelper.setValuesFromJson(detailContent, detail);
                        // The same modified detail object fills the editor, so the editor's inputs
                        // start from the server record.
                        FormViewHelper.setValuesFromJson(detailEdit, detail);
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed. Loading is still dismissed, so the screen
                    // shows whatever was filled before the exception.
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(activity);
                }
            }
        });
    }

    /**
     * Binds the nine spinners and fills their options. Three use the shared yes/no array resource
     * and six take lists held by the DataManager singleton.
     */
    private void initSpinners() {
        partyMemberTypeSpinner = (ExpandSpinner) findViewById(R.id.partyMemberType);
        suborRelaSpinner = (ExpandSpinner) findViewById(R.id.suborRela);
        partyPostSpinner = (ExpandSpinner) findViewById(R.id.partyPost);
        isRetireSpinner = (ExpandSpinner) findViewById(R.id.isRetire);
        partyTypeSpinner = (ExpandSpinner) findViewById(R.id.partyType);
        workUnitSpinner = (ExpandSpinner) findViewById(R.id.workUnit);
        isVolunteerSpinner = (ExpandSpinner) findViewById(R.id.isVolunteer);
        isFlowSpinner = (ExpandSpinner) findViewById(R.id.isFlow);
        isLivePoorSpinner = (ExpandSpinner) findViewById(R.id.isLivePoor);

        isVolunteerSpinner.populate(DictListUtils.loadItemsFromArray(activity, R.array.array_yes_and_no), true);
        isFlowSpinner.populate(DictListUtils.loadItemsFromArray(activity, R.array.array_yes_and_no), true);
        isLivePoorSpinner.populate(DictListUtils.loadItemsFromArray(activity, R.array.array_yes_and_no), true);

        // These lists come from DataManager as already held in memory. This method does not load
        // them, so a list that DataManager has not filled yet gives a spinner with no server
        // options.
        suborRelaSpinner.populate(DataManager.getInstance().getSuborRela(), true);
        partyMemberTypeSpinner.populate(DataManager.getInstance().getPartyMemberType(), true);
        partyPostSpinner.populate(DataManager.getInstance().getPartyPost(), true);
        isRetireSpinner.populate(DataManager.getInstance().getIsRetire(), true);
        partyTypeSpinner.populate(DataManager.getInstance().getPartyType(), true);
        workUnitSpinner.populate(DataManager.getInstance().getWorkUnit(), true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.party_detail;
    }

    /**
     *
     * 党小组列表弹窗
     *
     */
    class PartyGroupDialog extends Dialog {

        // 所有党小组
        List<Map<String, Object>> partyGroups = new ArrayList<Map<String, Object>>();

        // adapter
        MapListAdapter adapter;

        // 关闭按钮
        ImageButton closeButton;

        // 抬头
        TextView titleText;

        // 党小组列表控件
        ListView partyListView;

        // 附属关系
        ExpandSpinner attachRelationSpinner;

        // 党小组名称查询控件
        ExpandEditText groupNameEdit;

        // 组织书记查询控件
        ExpandEditText secretaryNameEdit;

        // 查询按钮
        Button searchButton;

        Map<String, String> searchParams = new HashMap<String, String>();

        /**
         * Builds the centered dialog, wires the list, close and search actions, and starts the
         * first load with empty searchParams, so the first result is the unfiltered list.
         */
        public PartyGroupDialog(Context context) {
            super(context, R.style.CustomDialogStyle);
            setContentView(R.layout.party_list);
            Window window = getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);

            closeButton = (ImageButton) findViewById(R.id.close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PartyGroupDialog.this.dismiss();
                }
            });

            titleText = (TextView) findViewById(R.id.dialog_title);
            titleText.setText("选择党组织");

            partyListView = (ListView) findViewById(R.id.party_list);
            // The adapter keeps the same partyGroups list object. loadPartyGroups changes that
            // list in place and then calls notifyDataSetChanged, so the ListView shows the new
            // rows.
            adapter = new MapListAdapter(activity, partyGroups, R.layout.party_list_item);
            partyListView.setAdapter(adapter);
            partyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Writes into the activity's fields, not the dialog's. The next submit
                    // therefore sends this name and id. The values are cast to String, which holds
                    // because loadPartyGroups stores strings under these keys.
                    partyGroupNameEdit.setValue((String) partyGroups.get(position).get("partyGroupName"));
                    partyGroupId =  (String) partyGroups.get(position).get("partyGroupId");
                    PartyGroupDialog.this.dismiss();
                }
            });

            // loadingLayout is a field of the activity, so each new dialog replaces it with its
            // own loading view, which loadPartyGroups hides when done.
            loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);
            loadingLayout.setVisibility(View.VISIBLE);

            attachRelationSpinner = (ExpandSpinner) findViewById(R.id.attachRelation);
            groupNameEdit = (ExpandEditText) findViewById(R.id.partyGroupName);
            secretaryNameEdit = (ExpandEditText) findViewById(R.id.secretaryName);
            searchButton = (Button) findViewById(R.id.search);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the soft keyboard before searching so the result list is not covered.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    // searchParams lives as long as the dialog, so each search replaces these
                    // three filters and the request carries only what the fields hold now.
                    searchParams.put("partyGroupName", groupNameEdit.getValue());
                    searchParams.put("secretaryName", secretaryNameEdit.getValue());
                    searchParams.put("attachRelation", attachRelationSpinner.getSelectedItemValue());
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadPartyGroups();
                }
            });
            // The constructor shows loading and loadPartyGroups shows it again before sending the
            // request.
            DialogHelper.showLoading(activity);
            loadPartyGroups();
        }

        // 加载党小组列表
        private void loadPartyGroups(){
            DialogHelper.showLoading(activity);
            // Sends the current searchParams through partyService. Only the success path is
            // handled here, and it hides loadingLayout in finally.
            partyService.updateRecord(searchParams, new ResponseCallback(activity) {
                @Override
                protected void onSuccess2(String response) {
                    // The shared loading dialog is dismissed before parsing, so a parse error
                    // leaves no loading dialog open.
                    DialogHelper.dismissLoading(activity);
                    // The list is cleared before parsing. On a JSONException it stays empty or
                    // partly filled, and the catch block notifies the adapter.
                    partyGroups.clear();
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        JSONObject data = responseObj.getJSONObject("data");
                        Type type = new TypeToken<IMPopuDetailResp>(){}.getType();
                        // The same response text is parsed a second time with Gson into
                        // IMPopuDetailResp, to read the attachRelation options as typed objects.
                        IMPopuDetailResp respjson = new Gson().fromJson(response,type);
                        // The parsed option list is stored in DataMgr and read back below to build
                        // the spinner items.
                        DataMgr.getInstance().setAttachRelation(respjson.getData().getAttachRelation());

                        // Each entry must have all five string keys. A missing key throws
                        // JSONException, which stops the loop, so only the rows added before it
                        // are shown.
                        JSONArray itemList = data.getJSONArray("itemList");
                        for (int i = 0; i < itemList.length(); i++) {
                            // 将列表中的每个数据封装到集合中
                            Map<String, Object> item = new HashMap<String, Object>();
                            JSONObject listItem = (JSONObject) itemList.get(i);
                            item.put("partyGroupName", StringUtil
                                    .nullToEmpty(listItem.getString("partyGroupName")));
                            item.put("partyGroupId", StringUtil
                                    .nullToEmpty(listItem.getString("partyGroupId")));
                            item.put("secretaryName", StringUtil
                                    .nullToEmpty(listItem.getString("secretaryName")));
                            item.put("groupType", StringUtil
                                    .nullToEmpty(listItem.getString("groupType")));
                            item.put("partyGroupId", StringUtil
                                    .nullToEmpty(listItem.getString("partyGroupId")));

                            List<SpinnerItem> listSpi = new ArrayList<SpinnerItem>();
                            // The spinner options are rebuilt from DataMgr for every row, and
                            // attachRelationSpinner is repopulated each time. The last pass sets
                            // its final items.
                            for (IMPopuDetailResp.attachRelation attachRelation:DataMgr.getInstance().getAttachRelation()) {
                                SpinnerItem spiItem = new SpinnerItem();
                                spiItem.setText(attachRelation.getName());
                                spiItem.setValue(attachRelation.getValue());
                                listSpi.add(spiItem);
                            }

                            attachRelationSpinner.populate(listSpi, true);
                            // The row's attachRelation code is replaced by the matching option's
                            // name. For example, code "2" with options {A,"1"} and {B,"2"} gives
                            // "B". With no match the row gets no attachRelation key.
                            String secretaryId = StringUtil.nullToEmpty(listItem.getString("attachRelation"));
                            List<IMPopuDetailResp.attachRelation> attachRelationList = respjson.getData().getAttachRelation();
                            for (int j = 0; j < attachRelationList.size(); j++) {
                                if(secretaryId.equals(attachRelationList.get(j).getValue())){
                                    item.put("attachRelation", attachRelationList.get(j).getName());
                                    break;
                                }
                            }
                            // partyGroups is filled in server order, so a clicked row's position
                            // picks the same entry in this list.
                            partyGroups.add(item);
                        }
                        // Refreshes the list once after all rows are added. The JSONException path
                        // below does the same, so partly parsed results still appear.
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        adapter.notifyDataSetChanged();
                        e.printStackTrace();
                    } finally {
                        // Hides the dialog's own loading view whatever the parse outcome.
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
