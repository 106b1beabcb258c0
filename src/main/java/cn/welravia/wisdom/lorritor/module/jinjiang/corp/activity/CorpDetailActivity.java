/*
 * Shows one enterprise's record, found by the cbiId Intent extra, as a read-only form with its
 * floor locations and images. initView binds the form widgets by tag inside each section layout
 * and creates the request object. loadData then reads the Intent extras, builds the popup menu
 * and, when a cbiId is present, fetches the detail through BuildingRequestBo. The response
 * callback fills the base section from the detail object and the four person sections from
 * optional objects, then adds one static floor section plus an inflated row per extra floor, and
 * finally the image strip. The popup menu opens related screens for the same cbiId.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.corp.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.corp.request.BuildingRequestBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业详情
 *
 * @ClassName: CorpDetailActivity
 */
public class CorpDetailActivity extends BaseActivity {

    /**
     * 标题
     */
    private BaseTitleView titleBar;

    /**
     * Assigned in loadData by initPopMenu; the title-bar button uses it, so loadData must have run
     * before that button is tapped.
     */
    private MenuPopup popMenu;

    private BuildingRequestBo corpTask;

    /**
     * Read from the Intent in loadData and passed to every screen the popup menu opens.
     */
    private String cbiId;

    /**
     * Set only when the Intent carries a from extra, and in that case the menu leaves out the edit
     * entry.
     */
    private String from;

    private LinearLayout baseLayout;
    private ExpandText corpRsCount;
    private ExpandImageShow floorImages;

    private LinearLayout corpLayout;
    private ExpandText corpName;
    private ExpandText corpCertType;
    private ExpandText corpIdentityCard;
    private ExpandText corpMobile;
    private ExpandText corpDuty;

    private LinearLayout unitLayout;
    private ExpandText unitName;
    private ExpandText unitCertType;
    private ExpandText unitIdentityCard;
    private ExpandText unitMobile;
    private ExpandText unitDuty;

    private LinearLayout guardLayout;
    private ExpandText guardName;
    private ExpandText guardCertType;
    private ExpandText guardIdentityCard;
    private ExpandText guardMobile;
    private ExpandText guardDuty;

    private LinearLayout sceneLayout;
    private ExpandText sceneName;
    private ExpandText sceneCertType;
    private ExpandText sceneIdentityCard;
    private ExpandText sceneMobile;
    private ExpandText sceneDuty;

    private LinearLayout placeLayout;
    private ExpandText placeGridName;
    private ExpandText placeBuildingName;
    private ExpandText placeFloorNum;
    private ExpandText placeRoomName;
    private ExpandText placeAddress;

    /**
     * Receives one inflated row for each floor after the first.
     */
    private LinearLayout addressLayout;

    /**
     * Request parameters for the detail call; only cbiId is put here.
     */
    private Map<String, String> params = new HashMap<String, String>();

    /**
     * 各个控件初始化
     */
    @Override
    protected void initView() {
        titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
        titleBar.setTitletText("企业详情");
        titleBar.setRightButtonImage(R.drawable.hc_head_more);

        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popMenu.showAtCenter(baseLayout);
            }
        });

        baseLayout = (LinearLayout) this.findViewById(R.id.baseLayout);
        corpRsCount = (ExpandText) baseLayout.findViewWithTag("corpRsCount");
        floorImages = (ExpandImageShow) findViewById(R.id.floorStructure);
        // This screen only shows images, so the strip's add button is hidden.
        floorImages.setAddBtnVisibility(View.GONE);

        // Created here, so initView must run before loadData, which uses it.
        corpTask = new BuildingRequestBo(context);

        corpLayout = (LinearLayout) this.findViewById(R.id.corLayout);
        // The four person sections use the same tags (name, certTypeCN, identityCard,
        // residentMobile, duty); searching only inside each section's own layout keeps the lookups
        // apart.
        corpName = (ExpandText) corpLayout.findViewWithTag("name");
        corpCertType = (ExpandText) corpLayout.findViewWithTag("certTypeCN");
        corpIdentityCard = (ExpandText) corpLayout.findViewWithTag("identityCard");
        corpMobile = (ExpandText) corpLayout.findViewWithTag("residentMobile");
        corpDuty = (ExpandText) corpLayout.findViewWithTag("duty");

        guardLayout = (LinearLayout) this.findViewById(R.id.guardLayout);
        guardName = (ExpandText) guardLayout.findViewWithTag("name");
        guardCertType = (ExpandText) guardLayout.findViewWithTag("certTypeCN");
        guardIdentityCard = (ExpandText) guardLayout.findViewWithTag("identityCard");
        guardMobile = (ExpandText) guardLayout.findViewWithTag("residentMobile");
        guardDuty = (ExpandText) guardLayout.findViewWithTag("duty");

        unitLayout = (LinearLayout) this.findViewById(R.id.unitLayout);
        unitName = (ExpandText) unitLayout.findViewWithTag("name");
        unitCertType = (ExpandText) unitLayout.findViewWithTag("certTypeCN");
        unitIdentityCard = (ExpandText) unitLayout.findViewWithTag("identityCard");
        unitMobile = (ExpandText) unitLayout.findViewWithTag("residentMobile");
        unitDuty = (ExpandText) unitLayout.findViewWithTag("duty");

        sceneLayout = (LinearLayout) this.findViewById(R.id.sceneLayout);
        sceneName = (ExpandText) sceneLayout.findViewWithTag("name");
        sceneCertType = (ExpandText) sceneLayout.findViewWithTag("certTypeCN");
        sceneIdentityCard = (ExpandText) sceneLayout.findViewWithTag("identityCard");
        sceneMobile = (ExpandText) sceneLayout.findViewWithTag("residentMobile");
        sceneDuty = (ExpandText) sceneLayout.findViewWithTag("duty");

        placeLayout = (LinearLayout) this.findViewById(R.id.placeLayout);
        placeGridName = (ExpandText) placeLayout.findViewWithTag("gridName");
        placeBuildingName = (ExpandText) placeLayout.findViewWithTag("buildingName");
        placeFloorNum = (ExpandText) placeLayout.findViewWithTag("floorNum");
        placeRoomName = (ExpandText) placeLayout.findViewWithTag("roomName");
        placeAddress = (ExpandText) placeLayout.findViewWithTag("buildingAddress");

        addressLayout = (LinearLayout) this.findViewById(R.id.addressLayout);

    }

    @Override
    protected void loadData() {
        // from is read before initPopMenu because the menu's entries depend on it.
        if (getIntent().getStringExtra("from") != null) {
            from = getIntent().getStringExtra("from");
            System.out.println("from:"+from);
        }
        initPopMenu();
        // Without a cbiId extra, nothing is requested and the form is left as inflated.
        if (getIntent().getStringExtra("cbiId") != null) {
            cbiId = getIntent().getStringExtra("cbiId");
            params.put("cbiId", cbiId);

            DialogHelper.showLoading(context);
            corpTask.loadCorpDetail(params, new ResponseCallback(context) {

                @Override
                protected void onSuccess2(String result) {
                    // The loading dialog is closed first, so it also closes when the parsing below
                    // fails.
                    DialogHelper.dismissLoading(CorpDetailActivity.this.context);
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject corpObj = json.getJSONObject("data");
                        JSONObject cbiObj = corpObj.getJSONObject("detail");
                        // org.json's getJSONArray throws when placeFloorList is missing, which
                        // jumps to the catch before any section is filled.
                        JSONArray buildingFloorArray = corpObj
                                .getJSONArray("placeFloorList");

                        String domain = JsonUtil.getStringOrEmpty(corpObj, "domain");
                        String corpRsCount = JsonUtil.getStringOrEmpty(corpObj, "corpRsCount");

                        // Each person object stays null when its key is absent or JSON null, and
                        // that null is passed to setValuesFromJson as is.
                        JSONObject corObj = null;
                        JSONObject unitObj = null;
                        JSONObject guardObj = null;
                        JSONObject sceneObj = null;

                        if (!corpObj.isNull("cor")){
                            corObj = corpObj.getJSONObject("cor");
                        }
                        if (!corpObj.isNull("unit")){
                            unitObj = corpObj.getJSONObject("unit");
                        }
                        if (!corpObj.isNull("guard")){
                            guardObj = corpObj.getJSONObject("guard");
                        }
                        if (!corpObj.isNull("cirsTop")){
                            // The cirsTop object feeds the scene section.
                            sceneObj = corpObj.getJSONObject("cirsTop");
                        }

                        // 处理注册资金
                        String registeredCapital = JsonUtil.getStringOrEmpty(cbiObj, "registeredCapital");
                        String registeredCurrencyName = JsonUtil.getStringOrEmpty(cbiObj, "registeredCurrencyName");
                        // The amount is rewritten in cbiObj before the form fill so the field
                        // shows its unit and currency: 500 with 人民币 becomes "500万  人民币". An empty
                        // amount is left as it is, with no currency added.
                        if (!StringUtil.isEmpty(registeredCapital)) {
                            cbiObj.put("registeredCapital", registeredCapital  + "万" + "  " + registeredCurrencyName);
                        }
                        FormViewHelper.setValuesFromJson(baseLayout, cbiObj);
                        // The local corpRsCount shadows the field of the same name, hence the
                        // qualified reference; the count comes from data, not from detail.
                        CorpDetailActivity.this.corpRsCount.setValue(corpRsCount);

                        FormViewHelper.setValuesFromJson(corpLayout, corObj);
                        // Each duty comes from the detail object, not from the person object, and
                        // is set after the form fill, so this value is the one left in the duty
                        // field.
                        CorpDetailActivity.this.corpDuty.setValue(JsonUtil.getStringOrEmpty(cbiObj, "corDuty"));


                        FormViewHelper.setValuesFromJson(unitLayout, unitObj);
                        CorpDetailActivity.this.unitDuty.setValue(JsonUtil.getStringOrEmpty(cbiObj, "unitDuty"));
                        FormViewHelper.setValuesFromJson(guardLayout, guardObj);
                        CorpDetailActivity.this.guardDuty.setValue(JsonUtil.getStringOrEmpty(cbiObj, "guardDuty"));
                        FormViewHelper.setValuesFromJson(sceneLayout, sceneObj);
                        CorpDetailActivity.this.sceneDuty.setValue(JsonUtil.getStringOrEmpty(cbiObj, "sceneDuty"));



                        // An empty floor list leaves the place section unfilled and adds no extra
                        // rows.
                        if (buildingFloorArray != null && buildingFloorArray.length() > 0){
                            JSONObject firstFloor = buildingFloorArray.getJSONObject(0);
                            FormViewHelper.setValuesFromJson(placeLayout, firstFloor);
                            String floorNum = JsonUtil.getStringOrEmpty(firstFloor, "floorNum");
                            // floorNum is set again after the fill so that the codes 000 and 999
                            // show as words.
                            placeFloorNum.setValue(formatFloorNum(floorNum));
                            // 根据数组长度，动态加载layout
                            int size = buildingFloorArray.length();
                            if (size > 1){
                                // Floors from index 1 on each get a new row, inflated without a
                                // parent and appended to addressLayout; index 0 was already shown
                                // in placeLayout.
                                for (int i = 1; i < buildingFloorArray.length(); i++){
                                    LinearLayout floorLayout = (LinearLayout) LayoutInflater
                                            .from(CorpDetailActivity.this.context)
                                            .inflate(R.layout.jj_corp_address_detail_item,
                                                    null);
                                    JSONObject jsonObj = buildingFloorArray.getJSONObject(i);
                                    ExpandText expandText = (ExpandText) floorLayout.findViewWithTag("floorNum");
                                    String floorNumStr = JsonUtil.getStringOrEmpty(jsonObj, "floorNum");
                                    FormViewHelper.setValuesFromJson(floorLayout, jsonObj);
                                    expandText.setValue(formatFloorNum(floorNumStr));
                                    addressLayout.addView(floorLayout);
                                }
                            }
                        }

                        // 获取图片
                        List<String> list = new ArrayList<String>();
                        // This is read after every section is filled, so a missing attList throws
                        // here and only the images are skipped.
                        JSONArray imgArray = corpObj.getJSONArray("attList");
                        if (imgArray != null && imgArray.length() > 0){
                            for (int i = 0; i < imgArray.length(); i++){
                                JSONObject imgObj = imgArray.getJSONObject(i);
                                // Each path is joined to the domain by plain concatenation, so
                                // domain "X/" with attPath "a.jpg" gives "X/a.jpg".
                                list.add(domain + JsonUtil.getStringOrEmpty(imgObj, "attPath"));
                            }
                            floorImages.showImagePaths(list);

                        }

                    } catch (Exception e) {
                        // Failures are only logged, and whatever was filled before the failing
                        // step stays on screen.
                        e.printStackTrace();
                    }

                }

            });

        }
    }

    /**
     * "000" maps to " 未知" and "999" maps to "整座". Any other value, an ordinary floor or empty,
     * is shown as it is.
     */
    private String formatFloorNum(String floorNum) {
        return "000".equals(floorNum) ? " 未知" : "999".equals(floorNum) ? "整座"  : floorNum;
    }

    private void initPopMenu() {
        popMenu = new MenuPopup(context);
        // 页面编辑
        if (from == null) {
            popMenu.addItem("企业编辑", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each entry passes cbiId on and closes the popup after starting its screen.
                    Intent intent = new Intent(context, CorpAddActivity.class);
                    intent.putExtra("cbiId", cbiId);
                    startActivity(intent);
                    popMenu.dismiss();
                }
            });
        }
        popMenu.addItem("人员组织信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CorpOrgListActivity.class);

                intent.putExtra("cbiId", cbiId);
                startActivity(intent);
                popMenu.dismiss();
            }
        });
        popMenu.addItem("楼宇信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CorpBuildingListActivity.class);

                intent.putExtra("cbiId", cbiId);
                startActivity(intent);
                popMenu.dismiss();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.jj_corp_detail_activity;
    }

}
