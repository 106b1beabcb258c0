/*
 * Shows one person's full record in five panels switched by tab buttons: basic, family,
 * employment, household registration and documents. All of the data comes from a single
 * loadPopuDetail request keyed by the "partyId" extra. initView wires each tab button to
 * switchTab, which hides every panel and then shows the chosen one; the basic panel is shown
 * first. initData's callback binds the "party" object, decides whether to mask values and whether
 * to show residence details, and builds each list section by inflating one row per array element.
 * The edit button opens PopuEditActivity for the same partyId and closes this screen.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.jjPopulation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.attachment.request.AttachmentRequestBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopuDetailActivity extends BaseActivity {

    private BaseTitleView titleView;
    private Button baseButton;// 基本信息按钮
    private Button jtButton;// 家庭成员按钮
    private Button cyButton;// 从业信息按钮
    private Button hjButton;// 户籍信息按钮
    private Button zjButton;// 证件信息按钮
    private ImageView picImage;// 个人图片
    private LinearLayout popuLayout;// 基本信息
    private LinearLayout jzLayout;// 居住地点
    /**
     * Shown only when "ciRsList" is present but empty. When the key is absent or null, the view
     * keeps its layout default.
     */
    private TextView jzNoDataText;
    /**
     * Overwritten with "否" after binding when the server sends isFocusCN as JSON null or as the
     * text "null".
     */
    private ExpandText isFocusCN;
    private ExpandText idcardText;//身份证号
    private ExpandText phoneText;//手机号码
    private LinearLayout jtLayout;// 家庭成员
    private LinearLayout jtRelaLayout;// 家庭成员
    private TextView jtNoDataText;
    private LinearLayout cyLayout;// 从业信息
    private LinearLayout cyRelaLayout;// 从业信息
    private TextView cyNoDataText;
    private LinearLayout hjLayout;// 户籍信息
    private ExpandText familySnText;
    private ExpandText householderRelationText;
    private ExpandText moveInDateText;
    private ExpandText householdCharacterText;
    private ExpandText committeeText;
    private LinearLayout zjLayout;// 证件信息
    private LinearLayout zjRelaLayout;// 证件
    private TextView zjNoDataText;
    /**
     * Built in initView and used by initData to issue the single detail request.
     */
    private AttachmentRequestBo requester;
    /**
     * Holds only "partyId", which is the whole payload of the detail request.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Set in initData from the intent. The edit button forwards it to PopuEditActivity.
     */
    private String partyId;// 人员id
    /**
     * 是否显示居住地点
     */
    private boolean showAddressType = false;

    @Override
    protected void initView() {
        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setTitletText("人员详情");
        titleView.setRightButtonImage(R.drawable.head_edit_btn);
        // Opens the editor for the same person and finishes this screen, so returning from the
        // editor does not come back to stale details.
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent jjPopuEditActivity = new Intent(context,
                        PopuEditActivity.class);
                jjPopuEditActivity.putExtra("partyId", partyId);
                startActivity(jjPopuEditActivity);
                finish();
            }
        });

        baseButton = (Button) findViewById(R.id.baseBtn);
        baseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchTab("baseBtn");
            }
        });
        jtButton = (Button) findViewById(R.id.jtBtn);
        jtButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchTab("jtBtn");
            }
        });
        cyButton = (Button) findViewById(R.id.cyBtn);
        cyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchTab("cyBtn");
            }
        });
        hjButton = (Button) findViewById(R.id.hjBtn);
        hjButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchTab("hjBtn");
            }
        });
        zjButton = (Button) findViewById(R.id.zjBtn);
        zjButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchTab("zjBtn");
            }
        });
        picImage = (ImageView) findViewById(R.id.pic);
        // 基本信息
        popuLayout = (LinearLayout) findViewById(R.id.jjPopuLayout);
        // Residence rows are appended into this container, which sits inside the basic panel; they
        // therefore show only on the basic tab.
        jzLayout = (LinearLayout) popuLayout
                .findViewById(R.id.jzLayout);
        jzNoDataText = (TextView) findViewById(R.id.jzNoData);
        isFocusCN = (ExpandText) findViewById(R.id.isFocusCN);
        idcardText = (ExpandText) findViewById(R.id.tvIdcard);
        phoneText = (ExpandText) findViewById(R.id.tvPhone);
        // 家庭成员
        jtLayout = (LinearLayout) findViewById(R.id.jjJtLayout);
        jtRelaLayout = (LinearLayout) jtLayout
                .findViewById(R.id.jtRelaLayout);
        jtNoDataText = (TextView) findViewById(R.id.jtNoData);
        cyLayout = (LinearLayout) findViewById(R.id.jjCyLayout);
        cyRelaLayout = (LinearLayout) cyLayout
                .findViewById(R.id.cyRelaLayout);
        cyNoDataText = (TextView) findViewById(R.id.cyNoData);
        // 户籍信息
        hjLayout = (LinearLayout) findViewById(R.id.jjHjLayout);
        // These household fields are found by tag rather than by id. Each tag matches the JSON key
        // later used to fill it.
        familySnText = (ExpandText) hjLayout.findViewWithTag("familySn");
        householderRelationText = (ExpandText) hjLayout.findViewWithTag("householderRelationCN");
        moveInDateText = (ExpandText) hjLayout.findViewWithTag("registryMoveInDate");
        householdCharacterText = (ExpandText) hjLayout.findViewWithTag("householdCharacterCN");
        committeeText = (ExpandText) hjLayout.findViewWithTag("committee");
        // 证件信息
        zjLayout = (LinearLayout) findViewById(R.id.jjZjLayout);
        zjRelaLayout = (LinearLayout) zjLayout
                .findViewById(R.id.zjRelaLayout);
        zjNoDataText = (TextView) findViewById(R.id.zjNoData);

        requester = new AttachmentRequestBo(context);

        // 基本信息页签
        switchTab("baseBtn");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jj_popu_detail;
    }

    @Override
    protected void initData() {
        // Without the extra, no request is made and every panel stays empty.
        if (getIntent().getStringExtra("partyId") != null) {
            partyId = getIntent().getStringExtra("partyId");

            params.put("partyId", partyId);

            DialogHelper.showLoading(context);
            // All sections are filled from this one response. Each section is skipped when its key
            // is absent or JSON null.
            requester.loadPopuDetail(params, new ResponseCallback(context) {

                @Override
                protected void onSuccess2(String response) {
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject dataObject = new JSONObject(response)
                                .getJSONObject("data");
                        // 基本信息
                        if (!dataObject.isNull("party")) {
                            JSONObject partyData = dataObject
                                    .getJSONObject("party");
                            // 绑定原数据到视图
                            FormViewHelper.setValuesFromJson(popuLayout,
                                    partyData);
                            // Masking reads values back from the views, so it must run after
                            // setValuesFromJson has filled them.
                            maskSensitiveInfo();
                            // The domain comes from the top-level data object and picUrl from the
                            // party object. They are joined and normalised into one image URL.
                            String domain = JsonUtil.getStringOrEmpty(
                                    dataObject, "domain");
                            String picUrl = JsonUtil.getStringOrEmpty(
                                    partyData, "picUrl");

                            String residenceNo = JsonUtil.getStringOrEmpty(
                                    partyData, "residenceNo");
                            // 是否显示“居住地点类型”
                            String packgeName = context.getPackageName();
                            // Hidden only when residenceNo starts with "350582" and the package is
                            // exactly "cn.welravia.wisdom.lorritor.jj"; an empty residenceNo shows it.
                            // This must be set before addResidenceItems below reads it. Without a
                            // "party" object it keeps its false default.
                            if (!StringUtil.isBlankOrNullString(residenceNo)
                                    && residenceNo.startsWith("350582") && "cn.welravia.wisdom.lorritor.jj".equals(packgeName)) {
                                showAddressType = false;
                            } else {
                                showAddressType = true;
                            }

                            // When picUrl is missing or empty, no image is loaded and picImage
                            // keeps whatever the layout gives it.
                            if (!"".equals(picUrl)) {
                                ImageHelper.displayImage(
                                        FileUtils.normalizeUrl(domain + picUrl),
                                        picImage);
                            }

                            // Only acts when the key exists and holds JSON null or the literal
                            // text "null". Any other value is left as the earlier binding set it.
                            if (partyData.has("isFocusCN")) {
                                if (partyData.isNull("isFocusCN")
                                        || JsonUtil
                                        .getStringOrEmpty(partyData,
                                                "isFocusCN")
                                        .equals("null")) {
                                    isFocusCN.setValue("否");
                                }
                            }
                        }

                        // 居住地点
                        if (!dataObject.isNull("ciRsList")) {
                            // Residence rows read showAddressType, so this section depends on the
                            // party block above having run. Without a party object the flag keeps
                            // its false default and the extra fields stay hidden.
                            JSONArray ciRsList = dataObject
                                    .getJSONArray("ciRsList");
                            if (ciRsList.length() > 0) {
                                addResidenceItems(ciRsList);
                            } else {
                                jzNoDataText.setVisibility(View.VISIBLE);
                            }
                        }

                        // 户籍基本信息
                        if (!dataObject.isNull("homeInfo")) {
                            // Fills three household fields from homeInfo. The other two, move-in
                            // date and relation to householder, come from "homemenber" further
                            // down.
                            JSONObject homeInfo = dataObject
                                    .getJSONObject("homeInfo");
                            familySnText.setValue(JsonUtil.getStringOrEmpty(
                                    homeInfo, "familySn"));
                            committeeText.setValue(JsonUtil.getStringOrEmpty(
                                    homeInfo, "committee"));
                            householdCharacterText.setValue(JsonUtil
                                    .getStringOrEmpty(homeInfo,
                                            "householdCharacterCN"));
                        }
                        // 家庭成员
                        if (!dataObject.isNull("homeRelationList")) {
                            // A non-empty list fills the family panel. An empty list shows its
                            // no-data text instead.
                            JSONArray jtRelationshipList = dataObject
                                    .getJSONArray("homeRelationList");
                            if (jtRelationshipList.length() > 0) {
                                addJtItems(jtRelationshipList);
                            } else {
                                jtNoDataText.setVisibility(View.VISIBLE);
                            }
                        }

                        // 从业信息
                        if (!dataObject.isNull("dutyListData")) {
                            // Employment rows are built by addCyItems, which also derives corpDesc
                            // and may override the career type text.
                            JSONArray dutyListData = dataObject
                                    .getJSONArray("dutyListData");
                            if (dutyListData.length() > 0) {
                                addCyItems(dutyListData);
                            } else {
                                cyNoDataText.setVisibility(View.VISIBLE);
                            }
                        }

                        // 户主和迁入信息
                        if (!dataObject.isNull("homemenber")) {
                            // Supplies the move-in date and the relation to the householder for
                            // the household panel.
                            JSONObject homemenber = dataObject
                                    .getJSONObject("homemenber");
                            moveInDateText.setValue(JsonUtil
                                    .getStringOrEmpty(homemenber,
                                            "registryMoveInDate"));
                            householderRelationText.setValue(JsonUtil.getStringOrEmpty(
                                    homemenber, "householderRelationCN"));
                        }

                        // 证件信息
                        if (!dataObject.isNull("clist")) {
                            // Each document row can be masked on its own inside addZjItems, using
                            // the same package check as maskSensitiveInfo.
                            JSONArray clistData = dataObject
                                    .getJSONArray("clist");
                            if (clistData.length() > 0) {
                                addZjItems(clistData);
                            } else {
                                zjNoDataText.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, such as a required key with the wrong type, stops every
                        // later section. Loading has already been dismissed, so the screen stays
                        // open with partial data.
                        e.printStackTrace();
                    }
                }
            });

        }

    }

    /**
     * 满足条件对字段进行脱敏处理
     */
    private void maskSensitiveInfo() {
        // Masking applies only when the package name is exactly "cn.welravia.wisdom.lorritor.jj.na".
        String packgeName = context.getPackageName();
        // For any other package name, values are shown unmasked.
        if (!"cn.welravia.wisdom.lorritor.jj.na".equals(packgeName)) {
            return;
        }

        String idcard = idcardText.getValue();
        // Keeps everything except the last six characters and replaces those with six asterisks.
        // For example, "ABCDEFGHIJ" becomes "ABCD******". Values of six characters or fewer are
        // left unchanged.
        if (!StringUtil.isBlankOrNullString(idcard) && idcard.length() > 6) {
            String newText = idcard.substring(0, idcard.length() - 6) + "******";
            idcardText.setValue(newText);
        }

        String phoneNum = phoneText.getValue();
        // Needs at least 11 characters. It keeps the first three characters and everything from
        // index 7, replacing indexes 3 to 6. For example, "12345678901" becomes "123****8901".
        if (!StringUtil.isBlankOrNullString(phoneNum) && phoneNum.length() >= 11) {
            String newText = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
            phoneText.setValue(newText);
        }
    }

    /**
     * 基本、家庭、从业、户籍、证件切换
     */
    private void switchTab(String action) {

        // Every panel is hidden and every button deselected first, so exactly one panel is visible
        // afterwards. An unrecognised action leaves all panels hidden.
        popuLayout.setVisibility(View.GONE);
        jtLayout.setVisibility(View.GONE);
        cyLayout.setVisibility(View.GONE);
        hjLayout.setVisibility(View.GONE);
        zjLayout.setVisibility(View.GONE);

        baseButton.setSelected(false);
        jtButton.setSelected(false);
        cyButton.setSelected(false);
        hjButton.setSelected(false);
        zjButton.setSelected(false);

        if ("baseBtn".equals(action)) {
            popuLayout.setVisibility(View.VISIBLE);
            baseButton.setSelected(true);
        } else if ("jtBtn".equals(action)) {
            jtLayout.setVisibility(View.VISIBLE);
            jtButton.setSelected(true);
        } else if ("cyBtn".equals(action)) {
            cyLayout.setVisibility(View.VISIBLE);
            cyButton.setSelected(true);
        } else if ("hjBtn".equals(action)) {
            hjLayout.setVisibility(View.VISIBLE);
            hjButton.setSelected(true);
        } else if ("zjBtn".equals(action)) {
            zjLayout.setVisibility(View.VISIBLE);
            zjButton.setSelected(true);
        }
    }

    /**
     * 渲染居住地点
     */
    private void addResidenceItems(JSONArray ciRsList) {

        try {
            for (int i = 0; i < ciRsList.length(); i++) {
                // One row is inflated for each residence entry and filled from that entry's JSON
                // object.
                LinearLayout linearLayout = (LinearLayout) LayoutInflater
                        .from(context).inflate(
                                R.layout.view_jj_popu_base_jz_item, null);

                // 分隔线
                View bLine = linearLayout.findViewById(R.id.bLine);

                ExpandText FlowReasonText = (ExpandText) linearLayout.findViewById(R.id.flowReasonCN);
                ExpandText residenceAddressTypeCN = (ExpandText) linearLayout.findViewById(R.id.residenceAddressTypeCN);


                // 绑定原数据到视图
                FormViewHelper.setValuesFromJson(linearLayout,
                        ciRsList.getJSONObject(i));

                // Only the last row hides its divider, so dividers appear only between rows.
                if (i == ciRsList.length() - 1) {
                    // 最后将分隔线隐藏
                    bLine.setVisibility(View.GONE);
                }

                // 是否显示“居住地点类型”和流动原因
                FlowReasonText.setVisibility(showAddressType ? View.VISIBLE : View.GONE);
                // The flow reason and the address type fields both follow showAddressType, which
                // was decided from residenceNo and the package name.
                residenceAddressTypeCN.setVisibility(showAddressType ? View.VISIBLE : View.GONE);

                // Rows are appended, so calling this twice would duplicate the entries.
                jzLayout.addView(linearLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 渲染家庭成员
     */
    private void addJtItems(JSONArray jtRelationshipList) {

        try {
            for (int i = 0; i < jtRelationshipList.length(); i++) {
                // Same row pattern as residences: inflate, bind from JSON, hide the divider on the
                // last row, append.
                LinearLayout linearLayout = (LinearLayout) LayoutInflater
                        .from(context).inflate(R.layout.view_jj_popu_jt_item,
                                null);

                // 分隔线
                View bLine = linearLayout.findViewById(R.id.bLine);

                // 绑定原数据到视图
                FormViewHelper.setValuesFromJson(linearLayout,
                        jtRelationshipList.getJSONObject(i));

                if (i == jtRelationshipList.length() - 1) {
                    // 最后将分隔线隐藏
                    bLine.setVisibility(View.GONE);
                }

                jtRelaLayout.addView(linearLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 渲染从业信息
     */
    private void addCyItems(JSONArray dutyListData) {

        try {
            for (int i = 0; i < dutyListData.length(); i++) {
                // Employment rows need two derived values, corpDesc and the career type override,
                // before or after binding.
                LinearLayout linearLayout = (LinearLayout) LayoutInflater
                        .from(context).inflate(R.layout.view_jj_popu_cy_item,
                                null);

                // 分隔线
                View bLine = linearLayout.findViewById(R.id.bLine);

                // 绑定原数据到视图
                JSONObject object = dutyListData.getJSONObject(i);
                // 从业信息json里面添加关联企业字段
                if (TextUtils.isEmpty(object.optString("corpId", "")) || "null".equals(object.optString("corpId", ""))) {
                    // corpDesc is added to the JSON object before binding, so a field bound to
                    // that key shows the derived text. An empty corpId or the text "null" gives
                    // "未关联企业"; any other value gives "已关联企业".
                    object.put("corpDesc", "未关联企业");
                } else {
                    object.put("corpDesc", "已关联企业");
                }
                FormViewHelper.setValuesFromJson(linearLayout,
                        object);

                if (i == dutyListData.length() - 1) {
                    // 最后将分隔线隐藏
                    bLine.setVisibility(View.GONE);
                }
                // Overrides the bound career text with "其他" when careerType is empty or matches
                // none of the values in DataManager's job type list. When it matches, the bound
                // text is kept.
                ExpandText careerTypeCN = (ExpandText) linearLayout.findViewById(R.id.careerTypeCN);
                String careerType = object.optString("careerType");
                if (TextUtils.isEmpty(careerType)) {
                    careerTypeCN.setValue("其他");
                } else {
                    boolean find = false;
                    // Every job type is compared by value and the search does not stop at the
                    // first match; find only records whether any entry matched.
                    for (int j = 0; j < DataManager.getInstance().getJobType().size(); j++) {
                        if (DataManager.getInstance().getJobType().get(j).getValue().equals(careerType)) {
                            find = true;
                        }
                    }
                    if (!find) {
                        careerTypeCN.setValue("其他");
                    }
                }


                cyRelaLayout.addView(linearLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 渲染证件信息
     */
    private void addZjItems(JSONArray clistData) {

        try {
            for (int i = 0; i < clistData.length(); i++) {
                // Document rows follow the same inflate, bind and divider steps as the other
                // lists.
                LinearLayout linearLayout = (LinearLayout) LayoutInflater
                        .from(context).inflate(R.layout.view_jj_popu_zj_item,
                                null);

                // 分隔线
                View bLine = linearLayout.findViewById(R.id.bLine);

                // 绑定原数据到视图
                FormViewHelper.setValuesFromJson(linearLayout,
                        clistData.getJSONObject(i));

                if (i == clistData.length() - 1) {
                    // 最后将分隔线隐藏
                    bLine.setVisibility(View.GONE);
                }

                // 满足条件对字段进行脱敏处理
                String packgeName = context.getPackageName();
                // Masks the ID field inside this row with the same rule as maskSensitiveInfo: keep
                // all but the last six characters. The rule applies only under the same package
                // name.
                if ("cn.welravia.wisdom.lorritor.jj.na".equals(packgeName)) {
                    ExpandText idcard = (ExpandText) linearLayout.findViewById(R.id.tvIdcard);
                    String idcardNum = idcard.getValue();
                    if (!StringUtil.isBlankOrNullString(idcardNum) && idcardNum.length() > 6) {
                        String newText = idcardNum.substring(0, idcardNum.length() - 6) + "******";
                        idcard.setValue(newText);
                    }
                }

                // The row is added after masking, so the unmasked number is never attached to the
                // screen.
                zjRelaLayout.addView(linearLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
