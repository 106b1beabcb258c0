/*
 * Shows one building's details in two tabs (basic info and responsible persons) and offers a popup
 * menu that opens related screens for the same building. initView binds the views, selects the
 * basic tab and builds the menu. initData then requests the detail for the intent's buildingId. On
 * success, the callback fills baseLayout from JSON, appends units to the numeric fields, inflates
 * one charge item per manager entry and loads the image lists with domain-prefixed paths. The menu
 * reads buildingId and buildingName. Only the response callback sets buildingName, so menu use
 * before the response arrives sends a null name.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.building.api.BuildingApi;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuildingDetailActivity extends BaseActivity {

    /**
     * Holds the ExpandText views that initView looks up by tag, and is the view the popup menu is
     * shown over.
     */
    private LinearLayout baseLayout;
    /**
     * Container that receives one inflated item from addChargeItem for each manager entry.
     */
    private LinearLayout chargeLayout;

    /**
     * Created in initView and used by initData, so initData relies on initView having run first.
     */
    private BuildingApi detailRequest;

    // 基本信息项
    private ExpandText rooms; // 房间数量
    private ExpandText managerName; // 负责人姓名
    // 负责人信息项
    private ExpandText identityCard; // 身份证号码
    private ExpandText residentMobile; // 联系电话
    private ExpandText certTypeName; // 证件类型


    private ExpandText groundFloorNum; // 地上层数
    private ExpandText undergroundFloorNum; // 地下层数
    private ExpandText buildingYear;

    private LinearLayout chargeInfoLayout;
    private Button baseButton;
    private Button chargeButton;
    private BaseMenuView responsibleTitle;
     /**
      * Built by initMenu at the end of initView. The title bar's right button shows it centred
      * over baseLayout.
      */
     private MenuPopup popupMenu;

    /**
     * buildingId comes from the intent extra. buildingName is set only when the detail response is
     * parsed and stays null before that.
     */
    private String buildingId, buildingName;

    /**
     * Replaced, not appended to, when the response is parsed. Each map feeds one charge item, by
     * index.
     */
    List<Map<String, String>> managerInfoList = new ArrayList<>();
    /**
     * Collects the inner form of every inflated charge item, in the same order as managerInfoList.
     */
    List<LinearLayout> chargeItemViews = new ArrayList<>();

    /**
     * Request parameters for requestMf. Only buildingId is put into it.
     */
    private Map<String, String> requestParams = new HashMap<>();
    private ExpandImageShow buildingExteriorFigure;
    private ExpandImageShow floorStructure;

    private ExpandText buildingFloor,height,area,buildingArea;
    private ExpandText unitNumber,householdNumber,householdRsNumber,estateName;
    private BaseTitleView titleBar;

    @Override
    protected void initView() {
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        baseButton = (Button)findViewById(R.id.baseBtn);
        chargeButton = (Button)findViewById(R.id.chargeBtn);
        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        chargeInfoLayout = (LinearLayout)findViewById(R.id.linear_charge_info);
        chargeLayout = (LinearLayout) findViewById(R.id.linear_charge);
        responsibleTitle = (BaseMenuView)findViewById(R.id.fzrTitle);
        responsibleTitle.setExpendImageVisibility(View.GONE);
        titleBar.setTitletText("楼栋详情");
        titleBar.setRightButtonImage(R.drawable.hc_head_more);
        // popupMenu is assigned by initMenu at the end of this method. The listener reads it only
        // on a click, which comes after that.
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupMenu.showAtCenter(baseLayout);
            }
        });

        // These views are found by tag inside baseLayout, so the layout's tags must match these
        // strings exactly, including "hight" and "certTypeCN".
        rooms = (ExpandText) baseLayout.findViewWithTag("rooms");
        managerName = (ExpandText) baseLayout.findViewWithTag("managerName");
        identityCard = (ExpandText) baseLayout.findViewWithTag("identityCard");
        residentMobile = (ExpandText) baseLayout.findViewWithTag("residentMobile");
        certTypeName = (ExpandText) baseLayout.findViewWithTag("certTypeCN");
        buildingYear = (ExpandText) baseLayout.findViewWithTag("buildingYear");
        buildingFloor = (ExpandText) baseLayout.findViewWithTag("buildingFloor");
        groundFloorNum = (ExpandText) baseLayout.findViewWithTag("groundFloorNum");
        undergroundFloorNum = (ExpandText) baseLayout.findViewWithTag("undergroundFloorNum");
        height = (ExpandText) baseLayout.findViewWithTag("hight");
        area = (ExpandText) baseLayout.findViewWithTag("area");
        buildingArea = (ExpandText) baseLayout.findViewWithTag("buildingArea");
        unitNumber = (ExpandText) baseLayout.findViewWithTag("unitNumber");
        householdNumber = (ExpandText) baseLayout.findViewWithTag("householdNumber");
        householdRsNumber = (ExpandText) baseLayout.findViewWithTag("householdRsNumber");
        estateName = (ExpandText) baseLayout.findViewWithTag("estateName");

        buildingExteriorFigure = (ExpandImageShow) findViewById(R.id.buildingExteriorFigure);
        // Both image panels are display-only because their add button is hidden. floorStructure is
        // also set GONE, and nothing in this class makes it visible again.
        buildingExteriorFigure.setAddBtnVisibility(View.GONE);
        floorStructure = (ExpandImageShow) findViewById(R.id.floorStructure);
        floorStructure.setAddBtnVisibility(View.GONE);
        floorStructure.setVisibility(View.GONE);

        detailRequest = new BuildingApi(context);
        // 初始化选项卡
        switchTab(0);
        // 切换页签
        baseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(0);
            }
        });
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
            }
        });
        // Built last, after the title bar listener that depends on it is registered.
        initMenu();
    }

    @Override
    protected void initData() {
        // Without a buildingId extra no request is made, and every field keeps the layout's
        // default content.
        if (getIntent().getStringExtra("buildingId") != null) {
            buildingId = getIntent().getStringExtra("buildingId");

            requestParams.put("buildingId", buildingId);

            DialogHelper.showLoading(context);
            // 请求楼宇详情
            detailRequest.requestMf(requestParams, new ResponseCallback(context) {

                @Override
                protected void onSuccess2(String result) {
                    DialogHelper.dismissLoading(context);

                    try {
                        // data must contain both detail and manager objects. getJSONObject throws
                        // if either is missing, and the catch below then skips all filling.
                        JSONObject object = new JSONObject(result).getJSONObject("data");
                        JSONObject detailObject = object.getJSONObject("detail");
                        JSONObject managerObject = object.getJSONObject("manager");

                        // domain is prefixed to every attPath below, e.g. domain "D" and attPath
                        // "/a.jpg" give "D/a.jpg".
                        String domain = JsonUtil.getStringOrEmpty(object, "domain");
                        // rooms and estateName are read from data rather than from detail, and are
                        // set by hand further down.
                        String rooms = JsonUtil.getStringOrEmpty(object, "rooms");
                        String estateName = JsonUtil.getStringOrEmpty(object, "estateName");


                        // 负责人信息
                        JSONArray managerInfo = detailObject.optJSONArray("managerInfoList");
                        Gson gson = new Gson();
                        // A missing or non-array managerInfoList gives an empty list, so no charge
                        // items are added. Otherwise Gson turns each element into a
                        // string-to-string map.
                        managerInfoList = managerInfo == null ? new ArrayList<Map<String, String>>()
                                : gson.<List<Map<String, String>>>fromJson(managerInfo.toString(), new TypeToken<List<Map<String,String>>>(){}.getType());

                        // Bulk fill from detail's keys. The setValue calls below run afterwards,
                        // so for the views they touch, their values are the last ones written.
                        FormViewHelper.setValuesFromJson(baseLayout, detailObject);

                        // Each call appends to chargeLayout, and no earlier rows are removed here.
                        for (int i = 0; i < managerInfoList.size(); i++) {
                            addChargeItem(i);
                        }

                        // 手动赋值
                        buildingName = JsonUtil.getStringOrEmpty(detailObject, "buildingName");
                        // The local rooms shadows the field, which is why this access is
                        // qualified; estateName below is handled the same way.
                        BuildingDetailActivity.this.rooms.setValue(rooms);

                        // Responsible-person fields come from manager, with partyName shown as the
                        // name and mobilePhone as the phone.
                        BuildingDetailActivity.this.managerName.setValue(JsonUtil.getStringOrEmpty(managerObject, "partyName"));
                        BuildingDetailActivity.this.identityCard.setValue(JsonUtil.getStringOrEmpty(managerObject, "identityCard"));
                        BuildingDetailActivity.this.residentMobile.setValue(JsonUtil.getStringOrEmpty(managerObject, "mobilePhone"));
                        BuildingDetailActivity.this.certTypeName.setValue(JsonUtil.getStringOrEmpty(managerObject, "certTypeCN"));


                        // Each value gets its unit appended only when non-empty, e.g. buildingYear
                        // "1998" shows "1998年" while "" stays "" rather than a bare "年". Likewise
                        // "hight" "12" shows "12米".
                        buildingYear.setValue("".equals(JsonUtil.getStringOrEmpty(detailObject, "buildingYear"))?"":JsonUtil.getStringOrEmpty(detailObject, "buildingYear")+"年");
                        buildingFloor.setValue("".equals(JsonUtil.getStringOrEmpty(detailObject, "buildingFloor"))?"":JsonUtil.getStringOrEmpty(detailObject, "buildingFloor")+"层");
                        groundFloorNum.setValue("".equals(JsonUtil.getStringOrEmpty(detailObject, "groundFloorNum"))?"":JsonUtil.getStringOrEmpty(detailObject, "groundFloorNum")+"层");
                        undergroundFloorNum.setValue("".equals(JsonUtil.getStringOrEmpty(detailObject, "undergroundFloorNum"))?"":JsonUtil.getStringOrEmpty(detailObject, "undergroundFloorNum")+"层");
                        height.setValue("".equals(JsonUtil.getStringOrEmpty(detailObject, "hight"))?"":JsonUtil.getStringOrEmpty(detailObject, "hight")+"米");
                        area.setValue("".equals(JsonUtil.getStringOrEmpty(detailObject, "area"))?"":JsonUtil.getStringOrEmpty(detailObject, "area")+"平方米");
                        buildingArea.setValue("".equals(JsonUtil.getStringOrEmpty(detailObject, "buildingArea"))?"":JsonUtil.getStringOrEmpty(detailObject, "buildingArea")+"平方米");
                        unitNumber.setValue("".equals(JsonUtil.getStringOrEmpty(detailObject, "unitNumber"))?"":JsonUtil.getStringOrEmpty(detailObject, "unitNumber")+"个");
                        householdNumber.setValue("".equals(JsonUtil.getStringOrEmpty(detailObject, "householdNumber"))?"":JsonUtil.getStringOrEmpty(detailObject, "householdNumber")+"户");
                        householdRsNumber.setValue("".equals(JsonUtil.getStringOrEmpty(detailObject, "householdRsNumber"))?"":JsonUtil.getStringOrEmpty(detailObject, "householdRsNumber")+"人");
                        BuildingDetailActivity.this.estateName.setValue(estateName);


                        List<String> list = new ArrayList<>();
                        List<String> list1 = new ArrayList<>();
                        // getJSONArray throws if floorStructureList is absent, which jumps to the
                        // catch and also skips the exterior images below. An empty array just
                        // leaves the panel unchanged.
                        JSONArray floorStructureArray = object
                                .getJSONArray("floorStructureList");
                        if (floorStructureArray != null && floorStructureArray.length() > 0) {
                            for (int i = 0; i < floorStructureArray.length(); i++) {
                                JSONObject json = floorStructureArray.getJSONObject(i);
                                list.add(domain + JsonUtil.getStringOrEmpty(json,"attPath"));
                            }
                            floorStructure.showImagePaths(list);
                        }

                        // Same pattern as the floor structure: each attPath is prefixed with
                        // domain, and the list is shown only when non-empty.
                        JSONArray buildingExteriorArray = object
                                .getJSONArray("buildingExteriorFigureList");
                        if (buildingExteriorArray != null && buildingExteriorArray.length() > 0) {
                            for (int i = 0; i < buildingExteriorArray.length(); i++) {
                                JSONObject json = buildingExteriorArray.getJSONObject(i);
                                list1.add(domain+JsonUtil.getStringOrEmpty(json,"attPath"));
                            }
                            buildingExteriorFigure.showImagePaths(list1);
                        }

                    } catch (Exception e) {
                        // Any parse error stops filling at the failing step. Fields set before it
                        // keep their values, and the only trace is this stack print.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Adds six entries, each opening a screen for this building and then dismissing the popup. The
     * edit and room entries pass only buildingId; the other four also pass buildingName.
     */
    private void initMenu() {
        popupMenu = new MenuPopup(context);

        popupMenu.addItem("楼栋编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        BuildingAddActivity.class);
                intent.putExtra("buildingId", buildingId);
                startActivity(intent);
                popupMenu.dismiss();
            }
        });
        popupMenu.addItem("楼栋结构", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        JJBuildStructActivity.class);
                intent.putExtra("buildingId", buildingId);
                // buildingName is null here if the menu is used before the detail response has
                // been parsed.
                intent.putExtra("buildingName", buildingName);
                startActivity(intent);
                popupMenu.dismiss();
            }
        });
        popupMenu.addItem("场所信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        JJBuildPlaceInfoActivity.class);
                intent.putExtra("buildingId", buildingId);
                intent.putExtra("buildingName", buildingName);
                startActivity(intent);
                popupMenu.dismiss();
            }
        });

        popupMenu.addItem("单位组织信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        JJBuildCorpInfoActivity.class);
                intent.putExtra("buildingId", buildingId);
                intent.putExtra("buildingName", buildingName);
                startActivity(intent);
                popupMenu.dismiss();
            }
        });
        popupMenu.addItem("住户信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        JJBuildPopuInfoActivity.class);
                intent.putExtra("buildingId", buildingId);
                intent.putExtra("buildingName", buildingName);
                startActivity(intent);
                popupMenu.dismiss();
            }
        });
        popupMenu.addItem("房屋信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        RoomListActivity.class);
                intent.putExtra("buildingId", buildingId);
                startActivity(intent);
                popupMenu.dismiss();
            }
        });
    }

    /**
     * Inflates item_charge_detail without a parent, fills its linear_child form from
     * managerInfoList at index, records the form and appends the whole item to chargeLayout. index
     * must lie within managerInfoList.
     */
    private void addChargeItem(int index) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_charge_detail, null);

        LinearLayout form = (LinearLayout) view.findViewById(R.id.linear_child);
        FormViewHelper.setValuesFromMap(form, managerInfoList.get(index));
        chargeItemViews.add(form);

        chargeLayout.addView(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jj_building_detail_activity;
    }

    /**
     * 切换页签
     */
    public void switchTab(int index) {
        // Both tabs are reset first so that only the chosen one ends up selected and visible. An
        // index other than 0 or 1 leaves both hidden.
        baseButton.setSelected(false);
        chargeButton.setSelected(false);
        baseLayout.setVisibility(View.GONE);
        chargeInfoLayout.setVisibility(View.GONE);

        switch (index) {
            case 0:
                baseButton.setSelected(true);
                baseLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                chargeButton.setSelected(true);
                chargeInfoLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
