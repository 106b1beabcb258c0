/*
 * Shows the water-environment section read-only. It takes the same tagged rows A_001 to A_008 as
 * the editing screen, but every value row is a plain text view. The item values come from the
 * detailJson intent extra. The four yes/no rows turn their codes into labels, and the A_007 image
 * row is filled with paths built from the attrDetail attachments and the domain extra. Nothing
 * loads unless detailJson is present.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HbShuiDetailActivity extends BaseActivity {
    private BaseTitleView titleView;
    private LinearLayout baseLayout;
    /**
     * The field names match HbShuiAddActivity's, but each one here is a read-only ExpandText.
     */
    private ExpandText itemEditText;
    private ExpandText dialogSpinner5A002;
    private ExpandText dialogSpinner5A003;
    private ExpandText dialogSpinner5A004;
    private ExpandText dialogSpinner5A005;
    private ExpandText itemEditText6A006;
    private ExpandImageShow imageShow;
    private ExpandText itemEditText6A008;
    private String detailJson;
    private String attrDetail;
    private String domain;

    @Override
    protected void initComponents() {
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        titleView.setTitletText("水环境状况");
        titleView.setRightButtonVisibility(View.GONE);
        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        itemEditText = (ExpandText) baseLayout.findViewWithTag("A_001");

        dialogSpinner5A002 = (ExpandText) baseLayout.findViewWithTag("A_002");

        dialogSpinner5A003 = (ExpandText) baseLayout.findViewWithTag("A_003");

        dialogSpinner5A004 = (ExpandText) baseLayout.findViewWithTag("A_004");

        dialogSpinner5A005 = (ExpandText) baseLayout.findViewWithTag("A_005");

        itemEditText6A006 = (ExpandText) baseLayout.findViewWithTag("A_006");
        imageShow = (ExpandImageShow) baseLayout.findViewWithTag("A_007");
        // The image row only displays, so its add button is hidden.
        imageShow.setAddBtnVisibility(View.GONE);
        itemEditText6A008 = (ExpandText) baseLayout.findViewWithTag("A_008");

    }

    @Override
    protected void initData() {
        // With no detailJson neither values nor attachments are loaded.
        if (getIntent().getStringExtra("detailJson") != null)
        {
            detailJson = getIntent().getStringExtra("detailJson");

            // Each call parses detailJson again; A_007 is left out because its images come from
            // attrDetail.
            loadItemValue("A_001");
            loadItemValue("A_002");
            loadItemValue("A_003");
            loadItemValue("A_004");
            loadItemValue("A_005");
            loadItemValue("A_006");

            loadItemValue("A_008");

            // loadAttachments depends on both of these fields being set first.
            domain = getIntent().getStringExtra("domain");
            attrDetail = getIntent().getStringExtra("attrDetail");
            loadAttachments();
        }
    }


    /**
     * Load attachments
     */
    private void loadAttachments() {
        try {
            // A missing or malformed attrDetail throws and is caught below, so the image row stays
            // empty.
            JSONArray jsonArray = new JSONArray(attrDetail);
            if (jsonArray.length() > 0) {
                List<String> picUrl = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Only A_007 attachments with a non-empty path are shown; for example, attPath
                    // "x.jpg" with domain "D" becomes "D/x.jpg".
                    if ("A_007".equals(JsonUtil.getStringOrEmpty(object, "busCode")) &&
                        !"".equals(JsonUtil.getStringOrEmpty(object, "attPath"))) {
                            picUrl.add(domain + "/" + JsonUtil.getStringOrEmpty(object, "attPath"));
                    }
                }
                // showImagePaths is called only when at least one path matched.
                if(picUrl.size() > 0) {
                    imageShow.showImagePaths(picUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load item value
     */
    private void loadItemValue(String itemId) {
        try {
            JSONArray jsonArray = new JSONArray(detailJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // The first entry with the given itemId is used, and duplicates after it are
                // ignored.
                if (itemId.equals(JsonUtil.getStringOrEmpty(object, "itemId"))) {
                    setItemValue(itemId, JsonUtil.getStringOrEmpty(object, "itemValue"));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set item value
     */
    private void setItemValue(String itemId, String itemValue) {
        if ("A_001".equals(itemId)) {
            itemEditText.setValue(itemValue);
        } else if("A_002".equals(itemId)) {
            // Code "1" shows yes; "2", an empty value or any other code shows no.
            dialogSpinner5A002.setValue("1".equals(itemValue) ? "是" : "否");
        } else if("A_003".equals(itemId)) {
            dialogSpinner5A003.setValue("1".equals(itemValue) ? "是" : "否");
        } else if("A_004".equals(itemId)) {
            dialogSpinner5A004.setValue("1".equals(itemValue) ? "是" : "否");
        } else if("A_005".equals(itemId)) {
            dialogSpinner5A005.setValue("1".equals(itemValue) ? "是" : "否");
        } else if("A_006".equals(itemId)) {
            itemEditText6A006.setValue(itemValue);
        } else if("A_008".equals(itemId)) {
            itemEditText6A008.setValue(itemValue);
        }
    }


    @Override
    protected int getMainContentViewId() {
        // This layout must carry the A_001 to A_008 tags that initComponents looks up.
        return R.layout.activity_jj_hbcheck_shui_detail;
    }
}
