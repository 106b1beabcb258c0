/*
 * Shows one building's details in the Jj variant, which adds a building status row and opens
 * BuildingAddJjActivity for editing. initContent looks up the views, hides the four image rows,
 * builds the popup menu and creates the BuildingBo request object that loadData needs. loadData
 * reads the "json" and "domain" extras, takes the id, name and org id from that JSON, and requests
 * the full record. The success callback fills the form, the use and status rows, and any images.
 * Unlike the other detail screen, nothing here is refreshed from the response, so the images and
 * the menu items use the intent's values.
 */
package cn.welravia.wisdom.lorritor.module.building.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import building.request.BuildingBo;

import http2.ResponseCallback;

import widget.MenuPopup;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 楼宇（小区）详情 界面
 */
public class BuildingDetailJjActivity extends BaseDetailActivity {

    // 父容器布局
    private LinearLayout parentLayout;
    // 传入的详情json数据
    private String jsonData;

    private ExpandTableText gridText;                 // 所属网格
    private ExpandTableText useNatureText;            // 房屋用途
    private ExpandTableText buildingStatusText;       // 楼宇（小区）状态

    /**
     * Created by initPopupMenu during initContent and opened from the title bar's right button.
     */
    private MenuPopup popupMenu;

    /**
     * Taken only from the intent JSON; there is no separate extra that can override it, and it is
     * the key sent to loadBuildingRooms.
     */
    private String buildingId;
    /**
     * Set from the intent JSON and never updated from the response, so the floor screen shows the
     * name this screen was opened with.
     */
    private String buildingName;
    private String orgId;
    /**
     * Only ever the "domain" extra; every image URL below is this value plus a relative path.
     */
    private String domain;

    /**
     * Created in initContent and used by loadData, so initContent has to run first.
     */
    private BuildingBo dataRequest;
    // 楼栋结构图
    private ExpandImageShow floorStructureImages;
    // 楼栋结构图（附件列表）
    private ExpandImageShow floorStructureUrlImages;
    // 楼栋外貌图
    private ExpandImageShow buildingExteriorImages;
    // 楼栋外貌图（附件列表）
    private ExpandImageShow buildingExteriorUrlImages;

    /**
     * Filled only by the load callback; the room list item passes null until a load succeeds.
     */
    private String buildingAddress;

    @Override
    protected void initViews() {
        titleBar.setTitletText("楼宇详情");
        titleBar.setRightButtonImage(R.drawable.head_edit_btn);
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.showAtCenter(parentLayout);
            }
        });

    }

    @Override
    protected void initData() {
        // The shared footer bar is hidden because this screen has no footer actions.
        footerBar.setVisibility(View.GONE);

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.building_detail_jj_activity;
    }

    @Override
    protected void initContent() {
        // 显示内容
        parentLayout = (LinearLayout) this.findViewById(R.id.parentLayout);
        gridText = (ExpandTableText) this.findViewById(R.id.gridId);
        useNatureText = (ExpandTableText) this.findViewById(R.id.useNature);
        // Row specific to this variant; its value is mapped through array_building_status in the
        // load callback.
        buildingStatusText = (ExpandTableText) this.findViewById(R.id.buildingStatus);
        // 楼栋结构
        floorStructureImages = (ExpandImageShow) this.findViewById(R.id.floorStructure);
        // All image rows start hidden and appear only when the response has a picture or an
        // attachment for them.
        floorStructureImages.setVisibility(View.GONE);
        floorStructureUrlImages = (ExpandImageShow) this.findViewById(R.id.floorStructureUrls);
        floorStructureUrlImages.setVisibility(View.GONE);

        // 楼栋外貌
        buildingExteriorImages = (ExpandImageShow) this.findViewById(R.id.buildingExteriorFigure);
        buildingExteriorImages.setVisibility(View.GONE);
        buildingExteriorUrlImages = (ExpandImageShow) this.findViewById(R.id.buildingExteriorFigureUrls);
        buildingExteriorUrlImages.setVisibility(View.GONE);

        // The handlers read the id, name, address and domain when tapped, not now.
        initPopupMenu();

        dataRequest = new BuildingBo(context);

    }

    @Override
    protected void loadData() {

        // Without a "json" extra nothing is requested and the form stays empty.
        if (getIntent().getStringExtra("json") != null) {
            try {

                jsonData = getIntent().getStringExtra("json");
                domain = getIntent().getStringExtra("domain");

                // Invalid JSON throws here, the outer catch prints it, and no request or loading
                // dialog follows.
                JSONObject jsonObj = new JSONObject(jsonData);
                buildingId = JsonUtil
                        .getStringOrEmpty(jsonObj, "buildingId");
                buildingName = JsonUtil.getStringOrEmpty(jsonObj, "buildingName");
                orgId = JsonUtil.getStringOrEmpty(jsonObj, "orgId");

                DialogHelper.showLoading(context);

                dataRequest.loadBuildingRooms(new ResponseCallback(context) {
                    @Override
                    protected void onSuccess2(String json) {
                        // Dismissed before parsing, so a later parse error still removes the
                        // dialog.
                        DialogHelper.dismissLoading(context);
                        try {

                            JSONObject result = new JSONObject(json);
                            JSONObject data = result.getJSONObject("data");
                            // A missing data or detail object throws, and the catch leaves every
                            // row as the layout set it.
                            JSONObject detail = data.getJSONObject("detail");

                            // Generic fill from detail; the rows set explicitly below overwrite
                            // whatever it wrote into them.
                            FormViewHelper.setValuesFromJson(parentLayout, detail);

                            buildingAddress = JsonUtil.getStringOrEmpty(detail, "buildingAddress");
                            // 所属网格
                            gridText.setValue(JsonUtil.getStringOrEmpty(detail, "gridName"));

                            // 房屋用途
                            useNatureText.setValue(DictListUtils.lookupTextFromArray(context,
                                    R.array.array_building_use_type, JsonUtil.getStringOrEmpty(detail, "useNature")));

                            // 楼宇（小区）状态
                            buildingStatusText.setValue(DictListUtils.lookupTextFromArray(context,
                                    R.array.array_building_status, JsonUtil.getStringOrEmpty(detail, "buildingStatus")));

                            // 楼栋结构图
                            List<String> imagePaths = new ArrayList<String>();
                            // 楼栋外貌图
                            List<String> imagePaths2 = new ArrayList<String>();
                            // 楼栋结构图（附件列表）
                            List<String> floorStructureUrlImagePaths = new ArrayList<String>();
                            // 楼栋外貌图（附件列表）
                            List<String> floorExteriorUrlImagePaths = new ArrayList<String>();

                            // Shown only for a non-empty value; the URL is the intent domain plus
                            // the path, so domain "D/" and path "s.png" give "D/s.png".
                            if (!"".equals(JsonUtil.getStringOrEmpty(detail,
                                    "floorStructure"))) {
                                floorStructureImages.setVisibility(View.VISIBLE);
                                imagePaths.add(domain
                                        + JsonUtil.getStringOrEmpty(detail,
                                        "floorStructure"));
                                floorStructureImages.showImagePaths(imagePaths);
                            }
                            // Same rule for the single exterior picture.
                            if (!"".equals(JsonUtil.getStringOrEmpty(detail,
                                    "buildingExteriorFigure"))) {
                                buildingExteriorImages.setVisibility(View.VISIBLE);
                                imagePaths2.add(domain
                                        + JsonUtil.getStringOrEmpty(detail,
                                        "buildingExteriorFigure"));
                                buildingExteriorImages.showImagePaths(imagePaths2);
                            }

                            // 附件列表
                            JSONArray floorStructureList = data
                                    .getJSONArray("floorStructureList");
                            // getJSONArray throws when the key is absent, which ends the callback;
                            // an empty array keeps the row hidden.
                            if (floorStructureList != null
                                    && floorStructureList.length() > 0) {
                                floorStructureUrlImages.setVisibility(View.VISIBLE);

                                // Each entry adds domain + annexUrl, keeping the server's order.
                                for (int i = 0; i < floorStructureList.length(); i++) {
                                    JSONObject annexObj = floorStructureList
                                            .getJSONObject(i);
                                    String path = domain
                                            + JsonUtil.getStringOrEmpty(annexObj,
                                            "annexUrl");
                                    floorStructureUrlImagePaths.add(path);
                                }
                                floorStructureUrlImages.showImagePaths(floorStructureUrlImagePaths);
                            }

                            // A missing exterior attachment key throws here; the rows filled
                            // earlier stay visible.
                            JSONArray buildingExteriorFigureList = data
                                    .getJSONArray("buildingExteriorFigureList");
                            if (floorStructureList != null
                                    && buildingExteriorFigureList.length() > 0) {
                                buildingExteriorUrlImages.setVisibility(View.VISIBLE);
                                for (int i = 0; i < buildingExteriorFigureList.length(); i++) {
                                    JSONObject annexObj = buildingExteriorFigureList
                                            .getJSONObject(i);
                                    String path = domain
                                            + JsonUtil.getStringOrEmpty(annexObj,
                                            "annexUrl");
                                    floorExteriorUrlImagePaths.add(path);
                                }
                                buildingExteriorUrlImages.showImagePaths(floorExteriorUrlImagePaths);
                            }

                        } catch (Exception e) {
                            // Errors are only printed; changes made before the failure remain on
                            // screen.
                            e.printStackTrace();
                        }
                    }
                }, buildingId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onBackPressedAction() {

    }

    /**
     * Three items, each one starts a screen and then dismisses the popup.
     */
    private void initPopupMenu() {
        popupMenu = new MenuPopup(context);
        popupMenu.addItem("楼宇编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入楼宇编辑界面
                Intent intent = new Intent(context, BuildingAddJjActivity.class);
                intent.putExtra("domain", domain);
                // Hands over the JSON this screen was opened with, together with the intent
                // domain.
                intent.putExtra("json", jsonData.toString());
                context.startActivity(intent);
                // Closes the detail screen, so leaving the edit screen does not return here.
                context.finish();
                popupMenu.dismiss();
            }
        });
        popupMenu.addItem("楼栋房屋", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        BuildingFloorDetailActivity.class);
                // The id and name come from the intent JSON, since the response never replaces
                // them.
                intent.putExtra("buildingId", buildingId);
                intent.putExtra("buildingName", buildingName);
                context.startActivity(intent);
                popupMenu.dismiss();
            }
        });
        popupMenu.addItem("房屋列表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UnitListActivity.class);
                intent.putExtra("buildingId", buildingId);
                // Address is known only after a successful load, while the org id comes from the
                // intent JSON.
                intent.putExtra("buildingAddress", buildingAddress);
                intent.putExtra("orgId", orgId);
                context.startActivity(intent);
                popupMenu.dismiss();
            }
        });
    }

}
