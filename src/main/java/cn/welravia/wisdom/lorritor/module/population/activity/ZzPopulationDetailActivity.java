/*
 * Shows one resident's detail record in four tabs and keeps a family-member list in sync with it.
 * initData reads the ids from the intent, and loadDetail then sends a detail request and, when
 * familyId is not empty, a family-list request. The loading dialog closes only after both the
 * basicLoaded and familyLoaded flags are true. The detail callback stores dictionary lists in
 * DataManager, clears the forms, fills views by their "object.field" tags through fillFields and
 * fillField, and then calls loadRelations, which decides whether relButton is shown. Tapping a
 * family member replaces ciRsId and runs the same loading path for that person.
 */
package cn.welravia.wisdom.lorritor.module.population.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import app.api.family.FamilyApi;
import net.RequestError;
import app.dispute.adapter.MapListAdapter;
import http2.ResponseCallback;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.apartment.activity.RentalPopRelationModifyActivity;
import cn.welravia.wisdom.lorritor.module.population.widget.CiRsRelPopupWindow;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All network callbacks here write to the fields below and to the views, so each reload overwrites
 * the state of the person shown before.
 */
public class ZzPopulationDetailActivity extends BaseActivity{

    // 家庭成员信息
    private ListView memberList;
    /**
     * Built only by showRelationDialog, which loadDetail calls when module is "承租人信息". The title
     * edit button uses it only in that same module, and a new popup replaces the old one on every
     * detail load.
     */
    private MenuPopup relationPopup;

    // 数据适配器
    private MapListAdapter memberAdapter;
    /**
     * Rows for memberAdapter. Each map holds name, holderRelation, ciRsId, residentMobile and an
     * optional birthday as strings. Its gender value is a drawable id, and its residentPolitics
     * and photoUrl values can be either a string or a drawable id.
     */
    private List<Map<String, Object>> familyMembers = new ArrayList<Map<String, Object>>();

    // 加载状态标记
    private boolean basicLoaded = false;
    /**
     * Each of the two requests sets its own flag, and whichever callback sees both flags true
     * closes the loading dialog.
     */
    private boolean familyLoaded = false;

    // 从Intent获取
    private String ciRsId;
    private String orgCode;
    private String familySn;
    /**
     * Only the empty string skips the family request in loadDetail; any other value, null
     * included, is sent to fetchFamilyByOrg.
     */
    private String familyId;

    // 视图组件
    private ImageView photoImage;
    private ImageView relButton;

    // 基础信息表单控件
    private ExpandText partyName;
    private ExpandText identityCard;
    private ExpandText relationship;
    private ExpandText height;
    private ExpandText residenceAddr;
    private ExpandText usedName;
    private ExpandText popStatus;
    private ExpandText maritalStatus;
    private ExpandText homePhone;
    private ExpandText mobilePhone;
    private ExpandText roomAddress;

    

    // 特殊字段
    private String jsonString; // 基础信息JSON
    /**
     * Room relation of the shown person, read by fillField to build the building-unit text for the
     * ciRsId field.
     */
    private Map ciRsRoom; // 人员房屋关系

    // 模块类型
    private String module;

    // 数据服务
    private FamilyApi familyApi;
    /**
     * Filled by loadRelations with relCode, ciRsId and relId per entry, then sent as the "btnList"
     * extra when relButton is tapped.
     */
    private List<Map<String, String>> relList = new ArrayList<Map<String, String>>();
    // 表单容器
    private LinearLayout tab1Form;
    /**
     * clearForm empties only the direct ExpandText children of these two containers.
     */
    private LinearLayout tab2Form;
    // 无数据提示
    private TextView noDataText;
    /**
     * loadRelations shows relButton if any returned relCode is in this list; only membership is
     * checked, so order has no effect.
     */
    private List<String> relCodes = new ArrayList<String>();

    @Override
    protected int getLayoutId() {
        // The package name picks the layout variant, and initView uses the same check to hide
        // fields for that variant.
        if (AppUtil.getAppPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")) {
            return R.layout.popu_detail_jj;
        }
        return R.layout.popu_detail;
    }

    @Override
    protected void initView() {
        // 初始化关系代码列表
        relCodes.add("A");
        relCodes.add("I");
        relCodes.add("AI");
        relCodes.add("AJ");
        relCodes.add("B");
        relCodes.add("E");
        relCodes.add("F");
        relCodes.add("AK");
        relCodes.add("C");
        relCodes.add("AM");
        relCodes.add("P");
        relCodes.add("N");
        relCodes.add("O");
        relCodes.add("K");
        relCodes.add("L");
        relCodes.add("Q");
        relCodes.add("M");
        relCodes.add("AQ");
        relCodes.add("AR");
        relCodes.add("AT");
        relCodes.add("AS");
        relCodes.add("AN");
        relCodes.add("AO");
        relCodes.add("D");
        // 获取模块类型
        module = getIntent().getStringExtra("module") != null ? getIntent().getStringExtra("module") : "";
        // 初始化基础信息表单控件
        partyName = (ExpandText) findViewById(R.id.partyName);
        identityCard = (ExpandText) findViewById(R.id.identityCard);
        residenceAddr = (ExpandText) findViewById(R.id.residenceAddr);
        usedName = (ExpandText) findViewById(R.id.usedName);
        popStatus = (ExpandText) findViewById(R.id.popStatus);
        maritalStatus = (ExpandText) findViewById(R.id.maritalStatus);
        homePhone = (ExpandText) findViewById(R.id.homePhone);
        height = (ExpandText) findViewById(R.id.height);
        mobilePhone = (ExpandText) findViewById(R.id.mobilePhone);
        roomAddress=(ExpandText) findViewById(R.id.roomAddress);
        // The label of the mobile field changes through setText, while the fill code sets field
        // contents through setValue.
        if(AppUtil.getAppPackageName(this).equals("cn.welravia.wisdom.lorritor.jj")){

            maritalStatus.setVisibility(View.GONE);
            homePhone.setVisibility(View.GONE);
            mobilePhone.setText("联系电话");
            roomAddress.setVisibility(View.GONE);
        }
        // 初始化数据服务
        familyApi = new FamilyApi(this);
        // 设置标题栏
        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setRightButtonImage(R.drawable.head_edit_btn);
        // 带popu参数时隐藏编辑按钮
        if (getIntent().hasExtra("popu")) {
            titleView.setRightButtonVisibility(View.GONE);
        }
        // 编辑按钮点击事件
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if("承租人信息".equals(module)){
                    relationPopup.showAtCenter(getWindow().getDecorView().getRootView());
                }else{
                    Intent intent = new Intent(getApplicationContext(), ZzPopulationEditActivity.class);
                    intent.putExtras(getIntent());
                    intent.putExtra("jsonString", jsonString);
                    intent.putExtra("orgCode", orgCode);
                    startActivity(intent);
                    finish();
                }
            }
        });
        if ("承租人信息".equals(module)) {
            titleView.setTitletText("承租人信息");
        } else if ("幼儿管理".equals(module)) {
            titleView.setTitletText("幼儿管理");
        } else {
            titleView.setTitletText("人口管理");
        }
        // 选项卡按钮引用
        final RadioButton btn1 = (RadioButton) findViewById(R.id.jbxx);
        btn1.setText("基本信息");
        btn1.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

        final RadioButton btn2 = (RadioButton) findViewById(R.id.hjgl);
        btn2.setText("户籍/工作");
        btn2.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

        final RadioButton btn3 = (RadioButton) findViewById(R.id.jtgz);
        btn3.setText("家庭工作");
        btn3.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

        final RadioButton btn4 = (RadioButton) findViewById(R.id.jtcy);
        btn4.setText("家庭信息");
        btn4.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));


        // 初始化Tab
        final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();

        // Tab1 - 基本信息
        TabSpec tabSpec = tabHost.newTabSpec("");
        tabSpec.setIndicator("");
        tabSpec.setContent(R.id.tab1);
        tabHost.addTab(tabSpec);

        // Tab2 - 户籍/工作
        TabSpec tabSpec1 = tabHost.newTabSpec("");
        tabSpec1.setIndicator("");
        tabSpec1.setContent(R.id.tab2);
        tabHost.addTab(tabSpec1);

        // Tab3 - 家庭工作
        TabSpec tabSpec2 = tabHost.newTabSpec("");
        tabSpec2.setIndicator("");
        tabSpec2.setContent(R.id.tab3);
        tabHost.addTab(tabSpec2);

        // Tab4 - 家庭成员
        TabSpec tabSpec3 = tabHost.newTabSpec("");
        tabSpec3.setIndicator("");
        tabSpec3.setContent(R.id.tab4);
        tabHost.addTab(tabSpec3);

        // 选项卡切换事件
        RadioGroup tabHead = (RadioGroup) findViewById(R.id.tab_head);
        // Maps each radio button id to its tab index, e.g. jtcy goes to index 3, the family tab.
        tabHead.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.jbxx) {
                    switchTab(tabHost, 0);
                } else if (checkedId == R.id.hjgl) {
                    switchTab(tabHost, 1);
                } else if (checkedId == R.id.jtgz) {
                    switchTab(tabHost, 2);
                } else if (checkedId == R.id.jtcy) {
                    switchTab(tabHost, 3);
                }
            }
        });

        // 家庭成员列表初始化
        memberList = (ListView) findViewById(R.id.lv);
        // Updates never create a new adapter: the family callback changes familyMembers and then
        // calls notifyDataSetChanged.
        memberAdapter = new MapListAdapter(mThis, familyMembers, R.layout.family_member_item);
        memberList.setAdapter(memberAdapter);
        // Tapping a member returns to the basic tab. Checking btn1 fires the RadioGroup listener,
        // which calls switchTab(0) again, but switchTab does nothing when the tab is already
        // current, so the animation plays only once.
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switchTab(tabHost, 0);
                btn1.setChecked(true);

                // Null or empty ids show an error toast and leave the current person on screen.
                // Otherwise the field is replaced first and then loadDetail refetches the detail
                // and the family list for the same familyId.
                if (familyMembers.get(position).get("ciRsId") != null && !"".equals(familyMembers.get(position).get("ciRsId"))) {
                    ciRsId = familyMembers.get(position).get("ciRsId").toString();
                    loadDetail(familyMembers.get(position).get("ciRsId"), orgCode, familyId);
                    loadRelations(familyMembers.get(position).get("ciRsId").toString());
                } else {
                    TipsToast.showShortError(mThis, "数据异常，无法查看该家庭成员人口信息");
                }
            }
        });

        // 无数据提示
        noDataText = (TextView) findViewById(R.id.nodata);

        // 获取表单容器
        tab1Form = (LinearLayout) findViewById(R.id.tab1Form);
        tab2Form = (LinearLayout) findViewById(R.id.tab2Form);

        // 照片视图
        photoImage = (ImageView) findViewById(R.id.image_upload);

        // 关系按钮
        relButton = (ImageView) findViewById(R.id.btn_cz);
        // Hidden until loadRelations finds a relation code listed in relCodes.
        relButton.setVisibility(View.GONE);
        // Name, certificate and address are read back from the filled form fields, so they match
        // whoever was loaded last.
        relButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mThis, CiRsRelPopupWindow.class);
                intent.putExtra("ciRsId", ciRsId);
                intent.putExtra("name", partyName.getValue());
                intent.putExtra("identityCard", identityCard.getValue());
                intent.putExtra("residenceAddr", residenceAddr.getValue());
                intent.putExtra("btnList", (Serializable) relList);
                intent.putExtra("familySn", familySn);
                intent.putExtra("orgCode", orgCode);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // ciRsId must be present, because loadDetail calls toString on it.
        ciRsId = getIntent().getStringExtra("ciRsId");
        orgCode = getIntent().getStringExtra("orgCode");
        familySn = getIntent().getStringExtra("familySn");
        familyId = getIntent().getStringExtra("familyId");

        loadDetail(ciRsId, orgCode, familyId);
    }

    /**
     * 加载人员关系信息
     */
    private void loadRelations(String ciRsId) {
        // Empty or null ids send no request and leave relList and relButton as they were.
        if (ciRsId == null || "".equals(ciRsId)) {
            return;
        }
        familyApi.fetchByCiRsId(ciRsId, new ResponseCallback(mThis) {
            @Override
            protected void onSuccess2(String data) {
                // Clearing first makes the response replace the previous person's relations.
                // Example: rel entries with codes "B" and "X" both go into relList, and the button
                // becomes visible because "B" is in relCodes.
                relList.clear();
                try {
                    JSONObject jsonDataObj = new JSONObject(data);
                    JSONObject jsonObject = jsonDataObj.getJSONObject("data");
                    relButton.setVisibility(View.GONE);

                    JSONArray jsonDatas = jsonObject.getJSONArray("rel");
                    for (int i = 0; i < jsonDatas.length(); i++) {
                        JSONObject jsonObj = (JSONObject) jsonDatas.get(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("relCode", jsonObj.getString("relCode"));
                        map.put("ciRsId", jsonObj.getString("ciRsId"));
                        map.put("relId", jsonObj.getString("relId"));
                        relList.add(map);
                        if (relCodes.contains(jsonObj.getString("relCode"))) {
                            relButton.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载详细信息
     */
    private void loadDetail(Object ciRsId, String orgCode, final String familyId) {
        // Shown once per load; one of the two callbacks below dismisses it.
        DialogHelper.showLoading(mThis);
        familyApi.fetchAuditByCiRsId(ciRsId.toString(), new ResponseCallback(mThis) {
            // Set inside the try block and read after it; if parsing fails before it is assigned,
            // it stays null and the status shows "无效".
            private String status;

            @Override
            public void onSuccess2(String data) {
                // The flag is set before parsing, so a failing parse still lets the dialog close.
                basicLoaded = true;
                if (basicLoaded && familyLoaded) {
                    DialogHelper.dismissLoading(mThis);
                }
                try {
                    JSONObject jsonDataObj = new JSONObject(data);
                    JSONObject jsonObject = jsonDataObj.getJSONObject("data");

                    // 解析字典数据
                    DataManager.getInstance().setEducationLevelDC(DictListUtils.parseItemsFromObject(jsonObject, "educationLevelDC"));
                    DataManager.getInstance().setMaritalStatusDC(DictListUtils.parseItemsFromObject(jsonObject, "maritalStatusDC"));
                    DataManager.getInstance().setJtPoliticsDC(DictListUtils.parseItemsFromObject(jsonObject, "jtPoliticsDC"));
                    DataManager.getInstance().setHouseholderRelationDC(DictListUtils.parseItemsFromObject(jsonObject, "householderRelationDC"));
                    DataManager.getInstance().setTypeDC(DictListUtils.parseItemsFromObject(jsonObject, "typeDC"));
                    DataManager.getInstance().setGenderDC(DictListUtils.parseItemsFromObject(jsonObject, "genderDC"));
                    DataManager.getInstance().setReligionDC(DictListUtils.parseItemsFromObject(jsonObject, "religionDC"));
                    DataManager.getInstance().setHouseResideDC(DictListUtils.parseItemsFromObject(jsonObject, "houseResideDC"));
                    DataManager.getInstance().setRegistryNewPropertyDC(DictListUtils.parseItemsFromObject(jsonObject, "registryNewPropertyDC"));
                    DataManager.getInstance().setRegistryOldPropertyDC(DictListUtils.parseItemsFromObject(jsonObject, "registryOldPropertyDC"));
                    DataManager.getInstance().setHouseSourceDC(DictListUtils.parseItemsFromObject(jsonObject, "houseSourceDC"));

                    // 获取状态信息
                    Map<String, Object> cirsMap = JsonUtil.toLinkedHashMap(jsonObject.getJSONObject("cirs").toString());
                    status = (String) cirsMap.get("status");

                    // 处理证件类型显示
                    JSONObject partyObj = jsonObject.getJSONObject("partyIndividual");
                    String certTypeCN = partyObj.getString("certTypeCN");
                    if (!StringUtil.isBlankOrNullString(certTypeCN) && !"null".equals(certTypeCN)) {
                        identityCard.setText(certTypeCN);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 保存原始数据用于编辑
                jsonString = data;

                // 填充表单
                View mainView = findViewById(android.R.id.tabcontent);


                // The same response is parsed again as plain maps so values can be matched to
                // views by tag. Resetting first stops fields missing from this person's data from
                // keeping the previous person's values.
                Map<String, Object> root = (Map) JsonUtil.fromJsonAuto(data);

                // 重置所有表单
                resetDetail();

                // 填充数据
                Object dataObj = root.get("data");
                if (dataObj instanceof Map) {
                    fillFields((Map) dataObj, mainView);
                }

                // 设置状态显示
                if ("001".equals(status)) {
                    popStatus.setValue("有效");
                } else {
                    popStatus.setValue("无效");
                }

                // 加载关系数据
                loadRelations(ZzPopulationDetailActivity.this.ciRsId);
            }

            @Override
            public void onError(RequestError error) {
                // An error still counts as finished, so the loading dialog is not held open by a
                // failed detail request.
                basicLoaded = true;
                if (basicLoaded && familyLoaded) {
                    DialogHelper.dismissLoading(mThis);
                }
            }
        });

        // 承租人信息特殊处理
        if (module.equals("承租人信息")) {
            showRelationDialog();
        }

        // 加载家庭成员数据
        if (!"".equals(familyId)) {
            familyApi.fetchFamilyByOrg(new ResponseCallback(mThis) {
                @Override
                protected void onSuccess2(String data) {
                    familyLoaded = true;
                    if (basicLoaded && familyLoaded) {
                        DialogHelper.dismissLoading(mThis);
                    }

                    // The list is cleared before parsing so a reload replaces the members instead
                    // of appending to them. The empty case notifies the adapter and returns early.
                    familyMembers.clear();
                    try {
                        JSONObject jsonDataObj = new JSONObject(data);
                        JSONObject jsonObject = jsonDataObj.getJSONObject("data");
                        JSONArray jsonDatas = jsonObject.getJSONArray("itemList");

                        // With an empty list the adapter is still notified, so rows from a
                        // previous person disappear.
                        if (jsonDatas.length() == 0) {
                            noDataText.setVisibility(View.VISIBLE);
                            memberAdapter.notifyDataSetChanged();
                            return;
                        }

                        for (int i = 0; i < jsonDatas.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject jsonObj = (JSONObject) jsonDatas.get(i);

                            map.put("name", JsonUtil.getStringOrEmpty(jsonObj, "name"));
                            map.put("holderRelation", JsonUtil.getStringOrEmpty(jsonObj, "holderRelationCN"));
                            // Only "M" gives the male icon; any other value, empty included, gives
                            // the female icon.
                            map.put("gender", JsonUtil.getStringOrEmpty(jsonObj, "gender").equals("M") ? R.drawable.man_icon : R.drawable.woman_icon);

                            // Blank birthdays leave the key out of the map entirely.
                            if (!StringUtil.isBlankOrNullString(JsonUtil.getStringOrEmpty(jsonObj, "birthday"))) {
                                map.put("birthday", JsonUtil.getStringOrEmpty(jsonObj, "birthday"));
                            }

                            map.put("ciRsId", JsonUtil.getStringOrEmpty(jsonObj, "ciRsId"));
                            // A non-empty politics value becomes the party icon id, and an empty
                            // one becomes "".
                            map.put("residentPolitics", JsonUtil.getStringOrEmpty(jsonObj, "residentPolitics").equals("") ? "" : R.drawable.party_icon);
                            map.put("residentMobile", JsonUtil.getStringOrEmpty(jsonObj, "residentMobile"));
                            // An empty URL falls back to the default photo drawable id; otherwise
                            // the URL string is stored.
                            map.put("photoUrl", JsonUtil.getStringOrEmpty(jsonObj, "photoUrl").equals("") ? R.drawable.popu_photo : JsonUtil.getStringOrEmpty(jsonObj, "photoUrl"));

                            familyMembers.add(map);
                        }
                        memberAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, familyId, orgCode);
        } else {
            // Without a family id the flag is set at once, so only the detail callback is left to
            // close the dialog.
            familyLoaded = true;
            if (basicLoaded && familyLoaded) {
                DialogHelper.dismissLoading(mThis);
            }
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重置所有表单
     */
    private void resetDetail() {
        // The photo goes back to the default picture before fillField may load a new one.
        photoImage.setImageResource(R.drawable.popu_photo);
        clearForm(tab1Form);
        clearForm(tab2Form);
    }

    /**
     * 重置表单控件
     */
    private void clearForm(ViewGroup formGroup) {
        // A null container is skipped. Only direct children are checked, so ExpandText views
        // nested deeper are not cleared.
        if (formGroup == null) return;

        int childCount = formGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = formGroup.getChildAt(i);
            if (childView instanceof ExpandText) {
                ((ExpandText) childView).setValue("");
            }
        }
    }


    /**
     * 创建承租人操作菜单（承租人信息用）
     */
    private void showRelationDialog() {
        // The first item forwards jsonString and rsRoomId from the incoming intent, not the loaded
        // detail. The second item repeats the title edit action and also closes this screen.
        relationPopup = new MenuPopup(mThis);
        relationPopup.addItem("编辑承租关系", new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mThis, RentalPopRelationModifyActivity.class);
                intent.putExtra("jsonString", getIntent().getStringExtra("jsonString"));
                intent.putExtra("rsRoomId", getIntent().getStringExtra("rsRoomId"));
                mThis.startActivity(intent);
                relationPopup.dismiss();
            }
        });

        relationPopup.addItem("修改承租人信息", new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ZzPopulationEditActivity.class);
                intent.putExtras(getIntent());
                intent.putExtra("jsonString", jsonString);
                intent.putExtra("orgCode", orgCode);
                startActivity(intent);
                relationPopup.dismiss();
                finish();
            }
        });
    }

    // region 核心辅助方法

    /**
     * 切换Tab（带动画效果）
     */
    private void switchTab(TabHost tabHost, int index) {
        // Direction follows the index order. Example: going from tab 3 to tab 0 gives current >
        // index, so the old view slides out to the right and the new one slides in from the left.
        // The same index does nothing.
        int current = tabHost.getCurrentTab();
        if (current != index) {
            tabHost.getCurrentView().startAnimation(
                    AnimationUtils.makeOutAnimation(mThis, current > index)
            );
            tabHost.setCurrentTab(index);
            tabHost.getCurrentView().startAnimation(
                    AnimationUtils.makeInAnimation(mThis, current > index)
            );
        }
    }

    /**
     * 填充表单
     */
    private void fillFields(Map<String, Object> sourceData, View container) {
        // Assigning this before the loop lets a ciRsId entry read the room even if its key comes
        // before "ciRsRoom" in the map. Only map-valued top-level keys are walked, one level deep.
        // For example, {"partyIndividual":{"name":"X"}} fills the view tagged
        // "partyIndividual.name", while scalar top-level values are ignored.
        ciRsRoom = sourceData.get("ciRsRoom") instanceof Map ? (Map) sourceData.get("ciRsRoom") : null;
        for (String key : sourceData.keySet()) {
            // 处理房屋关系数据
            if ("ciRsRoom".equals(key)) {
                // The room text for the ciRsId field reads this field, so it must be assigned
                // before that entry is filled. It is reset at the start of every fill.
                ciRsRoom = (Map) sourceData.get(key);
            }

            // 处理嵌套对象
            if (sourceData.get(key) instanceof Map) {
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) sourceData.get(key)).entrySet()) {
                    fillField(container.findViewWithTag(key + "." + entry.getKey()), entry);
                }
            }
        }
    }

    /**
     * 填充单个字段（核心转换逻辑）
     */
    private void fillField(View view, Map.Entry<String, Object> property) {
        // A null entry or value, a missing view (findViewWithTag returned null) or an unhandled
        // view type all leave the view untouched. Only the inner key is matched,
        // case-insensitively, so "gender" under any parent object uses the gender dictionary.
        if (property == null) return;

        String key = property.getKey();
        Object value = property.getValue();

        if (value == null) return;

        // 处理ExpandText控件
        if (view instanceof ExpandText) {
            ExpandText expandText = (ExpandText) view;

            // 特殊字段处理（字典转换）
            if ("gender".equalsIgnoreCase(key)) {
                // The code is looked up in the dictionary list that loadDetail stored in
                // DataManager.
                expandText.setValue(DictListUtils.findTextByValue(DataManager.getInstance().getGenderDC(), value.toString()));
            } else if ("maritalStatus".equalsIgnoreCase(key)) {
                expandText.setValue(DictListUtils.findTextByValue(DataManager.getInstance().getMaritalStatusDC(), value.toString()));
            } else if ("educationLevel".equalsIgnoreCase(key)) {
                expandText.setValue(DictListUtils.findTextByValue(DataManager.getInstance().getEducationLevelDC(), value.toString()));
            } else if ("jtPolitics".equalsIgnoreCase(key)) {
                expandText.setValue(DictListUtils.findTextByValue(DataManager.getInstance().getJtPoliticsDC(), value.toString()));
            } else if ("isMaster".equalsIgnoreCase(key) || "isLeaveReside".equalsIgnoreCase(key) || "isAccess".equalsIgnoreCase(key)) {
                // These three flags are translated through the yes/no string array resource
                // instead of a server dictionary.
                expandText.setValue(DictListUtils.lookupTextFromArray(mThis, R.array.array_yes_and_no, value.toString()));
            } else if ("ciRsId".equalsIgnoreCase(key)) {
                // 房屋关系特殊处理
                if (ciRsRoom != null) {
                    StringBuilder roomText = new StringBuilder();
                    roomText.append(ciRsRoom.get("buildingName") != null ? ciRsRoom.get("buildingName").toString() : "");
                    roomText.append("-");
                    roomText.append(ciRsRoom.get("unitCode") != null ? ciRsRoom.get("unitCode").toString() : "");
                    expandText.setValue(roomText.toString());
                }
            } else if ("identityType".equalsIgnoreCase(key)) {
                // Only "1", "2" and "3" are mapped; any other value leaves the field blank.
                if (value.toString().equalsIgnoreCase("1")) {
                    expandText.setValue("城镇居民");
                } else if (value.toString().equalsIgnoreCase("2")) {
                    expandText.setValue("农村居民");
                } else if (value.toString().equalsIgnoreCase("3")) {
                    expandText.setValue("未成年人");
                }
            }else if ("type".equalsIgnoreCase(key)) {

                expandText.setValue(DictListUtils.findTextByValue(DataManager.getInstance().getTypeDC(), value.toString()));
            }

            //身高为0时不显示
            else if("height".equalsIgnoreCase(key)){
                // "0" is left blank, and any other text gets "cm" added, so 170 becomes "170cm".
                String num = value.toString();
                if(!num.equals("0")){
                    expandText.setValue(num + "cm");
                }

            }
            else {
                expandText.setValue(value.toString());
            }
        }
        // 处理ImageView控件
        else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // Only the view tagged "partyIndividual.picUrl" loads an image, and the URL is
            // normalized before it is displayed.
            if ("partyIndividual.picUrl".equalsIgnoreCase((String) imageView.getTag())) {
                ImageHelper.displayImage3(FileUtils.normalizeUrl(value.toString()), imageView);
            }
        }
    }



    // endregion

}
