/*
 * Shows one team member's profile: personal fields in baseLayout, post fields in memLayout, and a
 * photo. initData sends the memberId extra through saveKl. The response supplies the member record
 * under data.detail and the dictionaries that turn its edu, politicalLandscape and level_ codes
 * into display text. FormViewHelper fills each layout first and the tagged fields are set after
 * it, so the dictionary text and the sex label are what remain. The tagged ExpandText fields are
 * located once in initComponents and reused by the callback.
 */
package cn.welravia.wisdom.lorritor.module.zzteam.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.teamedit.TeamSaveBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.dialog.DialogHelper;

public class ZzTeamDetailActivity extends BaseActivity {
    private BaseTitleView titleBar; // 标题栏
    private LinearLayout baseLayout;
    private LinearLayout memLayout;
    private ImageView popImage;
    private TeamSaveBo teamService;
    /**
     * Holds only memberId, the sole parameter sent with saveKl.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private String memberId;
    private ExpandText sexText;
    private ExpandText eduText;
    private ExpandText politicalText;
    private ExpandText levelText;

    @Override
    protected void initComponents() {
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        titleBar.setTitletText("综治队伍详情");
        titleBar.setRightButtonVisibility(View.GONE);
        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        memLayout = (LinearLayout) findViewById(R.id.memLayout);
        popImage = (ImageView) findViewById(R.id.popImage);
        // Found by tag inside their layouts; level_ lives in memLayout, while the other three are
        // in baseLayout.
        sexText = (ExpandText) baseLayout.findViewWithTag("sex");
        eduText = (ExpandText) baseLayout.findViewWithTag("edu");
        politicalText = (ExpandText) baseLayout.findViewWithTag("politicalLandscape");
        levelText = (ExpandText) memLayout.findViewWithTag("level_");
        teamService = new TeamSaveBo(context);
    }

    @Override
    protected void initData() {
        // With no memberId extra no request is made, so the form stays empty.
        if (getIntent().getStringExtra("memberId") != null) {
            memberId = getIntent().getStringExtra("memberId");
            params.put("memberId", memberId);
            DialogHelper.showLoading(context);
            teamService.saveKl(params, new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String response) {
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        JSONObject dataObj = jsonObj.getJSONObject("data");
                        JSONObject detailObj = dataObj.getJSONObject("detail");
                        // Dictionaries are read from data, not from detail; each one maps stored
                        // codes to the text shown.
                        List<SpinnerItem> edus = DictListUtils.parseItemsFromObject(dataObj, "edu");
                        List<SpinnerItem> politicals = DictListUtils.parseItemsFromObject(dataObj, "politicalLandscape");
                        List<SpinnerItem> levels = DictListUtils.parseItemsFromObject(dataObj, "level_");
                        String domain = JsonUtil.getStringOrEmpty(dataObj, "domain");
                        String photoUrl = JsonUtil.getStringOrEmpty(detailObj, "photoPath");
                        // A blank photoPath leaves popImage as laid out; otherwise the path is
                        // appended directly to domain, so domain "A/" and path "b.jpg" give
                        // "A/b.jpg" before normalizeUrl.
                        if (!StringUtil.isBlankOrNullString(photoUrl)) {
                            String imgUrl = FileUtils.normalizeUrl(domain + photoUrl);
                            ImageHelper.displayImage3(imgUrl, popImage);
                        }
                        FormViewHelper.setValuesFromJson(baseLayout, detailObj);
                        // "M" in either case shows 男; a missing sex shows nothing, and anything
                        // else shows 女.
                        String sex = JsonUtil.getStringOrEmpty(detailObj, "sex");
                        if ("M".equalsIgnoreCase(sex)) {
                            sexText.setValue("男");
                        } else if (StringUtil.isBlankOrNullString(sex)) {
                            sexText.setValue("");
                        } else {
                            sexText.setValue("女");
                        }
                        // findTextByValue looks the raw edu code up in edus; these calls follow
                        // setValuesFromJson so they replace whatever it put in these fields.
                        eduText.setValue(DictListUtils.findTextByValue(edus, JsonUtil.getStringOrEmpty(detailObj, "edu")));
                        politicalText.setValue(DictListUtils.findTextByValue(politicals, JsonUtil.getStringOrEmpty(detailObj, "politicalLandscape")));

                        // memLayout is filled only after baseLayout, and levelText is set last for
                        // the same reason as the fields above.
                        FormViewHelper.setValuesFromJson(memLayout, detailObj);
                        levelText.setValue(DictListUtils.findTextByValue(levels, JsonUtil.getStringOrEmpty(detailObj, "level_")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.zzteam_detail_activity;
    }
}
