/*
 * Shows a read-only detail of the sound-environment section. It reads a JSON array of
 * itemId/itemValue entries from the launching intent's detailJson extra and writes the values into
 * the text rows found by tag in initComponents. It also reads a JSON array of attachments
 * (attrDetail) and builds full image paths from the domain extra for the image row. The views must
 * already be looked up before initData's loaders write to them, because every loader writes
 * straight into those fields.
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

public class HbShengDetailActivity extends BaseActivity {
    private BaseTitleView titleView;
    private LinearLayout baseLayout;
    private ExpandText riskTextView;
    private ExpandText industryTextView;
    private ExpandImageShow imageShow;
    private ExpandText remarkTextView;

    private String detailJson;
    private String attrDetail;
    private String domain;

    @Override
    protected void initComponents() {
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        titleView.setTitletText("声环境状况");
        titleView.setRightButtonVisibility(View.GONE);
        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        // Rows are found by tag inside baseLayout, so the layout's tags must match the item ids
        // that loadItemValue and setItemValue use.
        riskTextView = (ExpandText) baseLayout.findViewWithTag("C_001");
        industryTextView = (ExpandText) baseLayout.findViewWithTag("C_002");
        imageShow = (ExpandImageShow) baseLayout.findViewWithTag("C_003");
        // The image row is display-only here, so its add button is hidden.
        imageShow.setAddBtnVisibility(View.GONE);
        remarkTextView = (ExpandText) baseLayout.findViewWithTag("C_004");
    }

    @Override
    protected void initData() {
        // Without detailJson nothing is loaded, and that includes attachments, so the rows keep
        // whatever the layout gives them.
        if (getIntent().getStringExtra("detailJson") != null)
        {
            detailJson = getIntent().getStringExtra("detailJson");
            // C_003 is not loaded as a value because it is the image row, which loadAttachments
            // fills from attrDetail instead.
            loadItemValue("C_001");
            loadItemValue("C_002");
            loadItemValue("C_004");

            // domain and attrDetail are read only here, so loadAttachments has to come after these
            // two lines.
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
            // A missing or malformed attrDetail throws here and is caught below, which leaves the
            // image row empty.
            JSONArray jsonArray = new JSONArray(attrDetail);
            if (jsonArray.length() > 0) {
                List<String> picUrl = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Only attachments of the image row with a non-empty path are kept; for
                    // example, busCode C_003, attPath "a/b.jpg" and domain "D" give "D/a/b.jpg".
                    if ("C_003".equals(JsonUtil.getStringOrEmpty(object, "busCode")) &&
                        !"".equals(JsonUtil.getStringOrEmpty(object, "attPath"))) {
                            picUrl.add(domain + "/" + JsonUtil.getStringOrEmpty(object, "attPath"));
                    }
                }
                // showImagePaths is skipped when no attachment matched.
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
            // detailJson is parsed again on every call, once per item id.
            JSONArray jsonArray = new JSONArray(detailJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (itemId.equals(JsonUtil.getStringOrEmpty(object, "itemId"))) {
                    setItemValue(itemId, JsonUtil.getStringOrEmpty(object, "itemValue"));
                    // The first entry with a matching itemId wins, and later duplicates are
                    // ignored.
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
        if ("C_001".equals(itemId)) {
            // Only the value "1" shows the yes label; any other value, including an empty one,
            // shows no.
            riskTextView.setValue("1".equals(itemValue) ? "是" : "否");
        } else if("C_002".equals(itemId)) {
            industryTextView.setValue(getIndustryName(itemValue));
        } else if("C_004".equals(itemId)) {
            remarkTextView.setValue(itemValue);
        }
    }
    /**
     * 根据编码获取类型名称
     */
    private String getIndustryName(String code) {
        // Codes 1 to 5 map to fixed category labels, and any other code, or an empty one, shows an
        // empty string.
        String name = "";
        if ("1".equals(code)) {
            name = "工业企业";
        } else if ("2".equals(code)) {
            name = "餐饮娱乐";
        } else if ("3".equals(code)) {
            name = "建筑施工";
        } else if ("4".equals(code)) {
            name = "道路交通";
        } else if ("5".equals(code)) {
            name = "其他";
        }
        return name;
    }


    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_jj_hbcheck_sheng_detail;
    }
}
