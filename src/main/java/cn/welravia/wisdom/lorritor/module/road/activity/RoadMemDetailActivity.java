/*
 * Shows one road protection member read-only. loadData reads memberId from the intent, requests
 * the detail through TeamBo, and fills baseLayout and personLayout from data.detail. The photo is
 * loaded from data.domain joined to detail.photoPath. The sex code is turned into text after
 * baseLayout is filled, so the translated value replaces what that fill wrote.
 */
package cn.welravia.wisdom.lorritor.module.road.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.DialogHelper;

import http2.ResponseCallback;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.team.bo.TeamBo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 护路护线成员明细
 */
public class RoadMemDetailActivity extends BaseActivity {

    // 标题栏
    private BaseTitleView titleBar;
    // 根布局
    private LinearLayout baseLayout,personLayout;
    /**
     * Created in initView and used for the single detail request.
     */
    private TeamBo memberApi;
    private String memberId;
    //相片路径
    private ImageView photoView;
    //性别
    private ExpandText sexText;
    // 请求参数
    private Map<String, String> requestParams = new HashMap<String, String>();
    
    @Override
    protected int getLayoutId() {
        return R.layout.road_mem_detail_activity;
    }

    @Override
    protected void initView() {
        titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
        titleBar.setTitletText("护路护线成员详情");
        titleBar.setRightButtonVisibility(View.GONE);

        baseLayout = (LinearLayout) this.findViewById(R.id.baseLayout);
        personLayout = (LinearLayout) this.findViewById(R.id.personLayout);
        // photoView and sexText are found by tag inside baseLayout, so they must sit in that
        // layout.
        photoView = (ImageView) baseLayout.findViewWithTag("photoPath");
        sexText = (ExpandText) baseLayout.findViewWithTag("sex");
        memberApi = new TeamBo(context);
    }

    @Override
    protected void loadData() {
        // With no memberId extra, no request is sent and both forms stay empty.
        if (getIntent().getStringExtra("memberId") != null) {
            memberId = getIntent().getStringExtra("memberId");
            requestParams.put("memberId", memberId);

            DialogHelper.showLoading(context);
            memberApi.getRoadMemDetail(requestParams, new ResponseCallback(context) {

                @Override
                protected void onSuccess2(String content) {
                    // Closed before parsing, so the dialog also goes away when parsing throws.
                    DialogHelper.dismissLoading(RoadMemDetailActivity.this.context);
                    try {

                        JSONObject json = new JSONObject(content)
                                .getJSONObject("data");// 总报文
                        JSONObject memberData = json.getJSONObject("detail");// 内容
                        
                        // domain is read from the data object, not from detail, and is put in
                        // front of the photo path.
                        String domain = JsonUtil.getStringOrEmpty(json, "domain");
                        FormViewHelper.setValuesFromJson(baseLayout, memberData);
                        // An empty photoPath skips the image. Otherwise, for example, domain D and
                        // path p.jpg give Dp.jpg, which goes through FileUtils.normalizeUrl before
                        // display.
                        if(!"".equals(JsonUtil.getStringOrEmpty(memberData,"photoPath"))) {
                            String partialUrl = FileUtils.normalizeUrl(domain + JsonUtil//拼接整个相片路径
                                    .getStringOrEmpty(memberData,"photoPath"));
                            ImageHelper.displayImage3(partialUrl, photoView);//得到图片
                        }
                        
                        //如果性别是女，则显示女；如果性别是男，则显示男
                        String sex = JsonUtil.getStringOrEmpty(memberData, "sex");
                        // The comparison ignores case, so f and F both give 女; any other code
                        // leaves the text that setValuesFromJson put there.
                        if("F".equalsIgnoreCase(sex)) {
                            sexText.setValue("女");
                        }else if("M".equalsIgnoreCase(sex)) {
                            sexText.setValue("男");
                        }
                        
                        // personLayout is filled last, from the same detail object.
                        FormViewHelper.setValuesFromJson(personLayout, memberData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(RoadMemDetailActivity.this, "成员详情加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

}
