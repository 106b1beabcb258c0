/*
 * Shows one person involved in a homicide case in a read-only form, titled as a suspect or a
 * victim. initComponents finds the title bar, the menu bar and the tagged ExpandText rows inside
 * contentLayout, and hides rows according to the bizType extra. initData then fetches the record
 * for the ipId extra through WeldeLor.getInvolvedPeople. FormDataCollector fills contentLayout
 * from the returned JSON, so the views looked up in initComponents must exist before that callback
 * runs.
 */
package cn.welravia.wisdom.lorritor.module.homicidecase.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import weldelor.WeldeLor;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description 命案嫌疑人/受害人详情 （仅查看功能）
 */
public class HomicideCaseSuspectDetailActivity extends BaseActivity {
    /**
     * Request parameters for the detail query; only ipId is ever put in.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private WeldeLor detailLoader;

    private String ipId;

    private BaseTitleView titleBar; //标题栏
    private BaseMenuView menuView;// 菜单栏
    private LinearLayout contentLayout; //内容按布局
    private ExpandText managerTelView;  //负责人联系方式
    private ExpandText mentalDiseaseView; //是否重精神病
    private ExpandText minorsView;  //是否未成年人
    private ExpandText teenagerView;    //是否未成年学生

    @Override
    protected int getLayoutId() {
        return R.layout.homicidecase_suspect_detail_item;
    }

    @Override
    protected void initComponents() {
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        menuView = (BaseMenuView) findViewById(R.id.contentMenuView);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        // These rows are found by tag inside contentLayout, so the layout must give the four rows
        // matching tags; if a tag is missing, findViewWithTag returns null and the visibility
        // calls below throw.
        managerTelView = (ExpandText) contentLayout.findViewWithTag("managerTel");
        mentalDiseaseView = (ExpandText) contentLayout.findViewWithTag("mentalDisease");
        minorsView = (ExpandText) contentLayout.findViewWithTag("minors");
        teenagerView = (ExpandText) contentLayout.findViewWithTag("teenager");

        titleBar.setTitletText("嫌疑人/受害人详情");

        //根据bizType判断title
        if (getIntent().getStringExtra("bizType") != null) {
            if ("03".equals(getIntent().getStringExtra("bizType"))) {//03 嫌疑人
                titleBar.setTitletText("嫌疑人详情");
                menuView.setText("嫌疑人信息");
                managerTelView.setVisibility(View.GONE);
            } else {//受害人
                titleBar.setTitletText("受害人详情");
                menuView.setText("受害人信息");
                //是否重精神病  是否未成年人  是否未成年学生
                mentalDiseaseView.setVisibility(View.GONE);
                minorsView.setVisibility(View.GONE);
                teenagerView.setVisibility(View.GONE);
            }
        }
        titleBar.setRightButtonVisibility(View.GONE);

        detailLoader = new WeldeLor(context);
    }

    @Override
    protected void initData() {
        // Without an ipId no request is made and the form stays blank.
        if (getIntent().getStringExtra("ipId") != null) {
            ipId = getIntent().getStringExtra("ipId");
            params.put("ipId", ipId);
            DialogHelper.showLoading(context);
            detailLoader.getInvolvedPeople(params, new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String response) {
                    // The loading dialog is closed before parsing, so it also goes away when the
                    // response turns out to be malformed.
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject result = new JSONObject(response);
                        // Expects data.involvedPeople in the response; if either object is absent,
                        // getJSONObject throws and the toast below reports the failure.
                        JSONObject data = result.getJSONObject("data").getJSONObject("involvedPeople");
                        FormDataCollector.setValuesFromJson(contentLayout, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
