/*
 * Shows a read-only building record reached through a building id and a room id. initView reads a
 * Map passed under the intent extra "data" and requests the building detail. The response fills
 * the form fields in contentView and four image widgets. Two widgets hold the single
 * floor-structure and exterior images, and two hold image lists built from floorStructureList and
 * buildingExteriorFigureList, each path prefixed with the response's domain. One list object is
 * cleared and refilled for each widget in turn.
 */
package cn.welravia.wisdom.lorritor.module.prbind.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.config.ApiUrls;
import app.dialog.DialogHelper;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import room.binding.RoomBindingBo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:建筑物详情
 */
public class PrbindBuildingDetail extends BaseActivity {

    private String buildingId;
    private String roomId;

    private RoomBindingBo service;

    private LinearLayout contentView;
    private ExpandImageShow floorStructureImage;   //楼层结构图
    private ExpandImageShow floorStructureListImage;
    private ExpandImageShow buildingExteriorImage;    //建筑外观
    private ExpandImageShow buildingExteriorListImage;

    @Override
    protected int getLayoutId() {
        return R.layout.prbind_building_detail;
    }

    @Override
    protected void initViews() {

        service = new RoomBindingBo(this);

        contentView = (LinearLayout) findViewById(R.id.content_view);
        floorStructureImage = (ExpandImageShow) findViewById(R.id.floorStructure);
        floorStructureListImage = (ExpandImageShow) findViewById(R.id.floorStructureList);
        buildingExteriorImage = (ExpandImageShow) findViewById(R.id.buildingExteriorFigure);
        buildingExteriorListImage = (ExpandImageShow) findViewById(R.id.buildingExteriorFigureList);

        setupImage(floorStructureImage, true);
        setupImage(buildingExteriorImage, true);
        setupImage(floorStructureListImage, false);
        setupImage(buildingExteriorListImage, false);

    }

    /**
     * When isImage is true the widget is limited to one image. Every widget gets its add button
     * hidden, the common module and the file upload URL.
     */
    private void setupImage(ExpandImageShow image, boolean isImage) {
        if (isImage) {
            image.setCount(1);
        }
        image.setModule("common");
        image.setAddBtnVisibility(View.GONE);
        image.setFileUploadUrl(ApiUrls.fileUploadUrl);
    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        // The caller must put a Map with buildingId and roomId under "data". A missing key passes
        // a null id on to the request.
        Map<String, String> params = (Map<String, String>) intent.getExtras().get("data");
        buildingId = params.get("buildingId");
        roomId = params.get("roomId");
        loadBuildingDetail(buildingId, roomId);
    }

    private <E> void loadBuildingDetail(String buildingId, String roomId) {
        DialogHelper.showLoading(activity);
        service.bindRoomByBuilding(buildingId, roomId, new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Expected response layout: data.building holds the form fields and the two
                    // single image paths, and data.domain is the prefix for every image path. data
                    // also holds the two attachment arrays, whose entries carry annexUrl.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONObject building = dataObject.getJSONObject("building");
                    String domain = dataObject.getString("domain");
                    // The form fields are filled before the images, so they still show if an image
                    // field below is missing.
                    FormViewHelper.setValuesFromJson(contentView, building);

                    List<String> list = new ArrayList<>();
                    //楼层结构图
                    list.clear();
                    // A missing floorStructure key throws JSONException, which skips every image
                    // step after it.
                    list.add(FileUtils.normalizeUrl(domain + building.getString("floorStructure")));
                    floorStructureImage.showImagePaths(list);

                    //建筑外观
                    list.clear();
                    list.add(FileUtils.normalizeUrl(domain+building.getString("buildingExteriorFigure")));
                    buildingExteriorImage.showImagePaths(list);

                    // Each attachment entry adds one path, so an empty array leaves the widget
                    // with an empty list.
                    list.clear();
                    JSONArray floorStructureList = dataObject.getJSONArray("floorStructureList");
                    for (int i = 0; i < floorStructureList.length(); i++) {
                        JSONObject object = (JSONObject) floorStructureList.get(i);
                        String annexUrl = object.getString("annexUrl");
                        list.add(FileUtils.normalizeUrl(domain+ annexUrl));
                    }
                    floorStructureListImage.showImagePaths(list);

                    list.clear();
                    JSONArray buildingExteriorFigureList = dataObject.getJSONArray("buildingExteriorFigureList");
                    for (int i = 0; i < buildingExteriorFigureList.length(); i++) {
                        JSONObject object = (JSONObject) buildingExteriorFigureList.get(i);
                        String annexUrl = object.getString("annexUrl");
                        list.add(FileUtils.normalizeUrl(domain+ annexUrl));
                    }
                    buildingExteriorListImage.showImagePaths(list);


                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the loading dialog whether or not parsing succeeded.
                    DialogHelper.dismissLoading(activity);
                }

            }
        });
    }
}
