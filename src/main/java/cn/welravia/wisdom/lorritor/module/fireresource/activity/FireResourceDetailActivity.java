/*
 * Read-only screen that shows one fire-resource record, taking the record id and catalog label
 * from the launching intent. initViews shows fields according to the catalog label and sets the
 * title's edit button to open FireResourceAddActivity with the same id. loadData fetches the
 * record through submitResult and fills baseLayout from data.detail, plus one photo built from
 * data.domain and photoPath.
 */
package cn.welravia.wisdom.lorritor.module.fireresource.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import check.ReviewBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消防资源-详情
 */
public class FireResourceDetailActivity extends BaseActivity {

    // 业务类
    private ReviewBo resourceService;// 业务接口

    // 公共组件
    private BaseTitleView titleBar;

    private LinearLayout baseLayout;

    private ExpandImageShow photoShow; // 现场图
    private ExpandText buildingNameText; // 楼栋
    private ExpandText floorText; // 楼层
    private ExpandText addressText; // 地址
    private ExpandText fireTypeText; // 用途类别
    private ExpandText pipeTypeText; // 管道类别
    private ExpandText caliberText; // 口径

    private ExpandText waterTypeText; // 水源类别

    /**
     * Assigned from the "id" extra in loadData. The edit button passes whatever value this field
     * holds when it is tapped.
     */
    private String resourceId;

    @Override
    protected void initViews() {
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        titleBar.setTitletText("消防资源信息");
        titleBar.setRightButtonImage(R.drawable.head_edit_btn);
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        FireResourceAddActivity.class);
                intent.putExtra("id", resourceId);
                context.startActivity(intent);
            }
        });

        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);

        photoShow = (ExpandImageShow) findViewById(R.id.imgView);
        // The add button is hidden because the image area only displays the stored photo here.
        photoShow.setAddBtnVisibility(View.GONE);

        buildingNameText = (ExpandText) findViewById(R.id.buildingName);
        floorText = (ExpandText) findViewById(R.id.floor);
        addressText = (ExpandText) findViewById(R.id.address);
        fireTypeText = (ExpandText) findViewById(R.id.fireTypeLbl);
        pipeTypeText = (ExpandText) findViewById(R.id.pipeTypeLbl);
        caliberText = (ExpandText) findViewById(R.id.caliber);

        waterTypeText = (ExpandText) findViewById(R.id.waterTypeLbl);

        // 根据选中类别，动态地显隐不相关的组件
        String catalog = getIntent().getStringExtra("catalogLbl");
        // Visibility is only ever set to VISIBLE here. Fields not named for a catalog keep
        // whatever visibility the layout gives them; for 室外消防栓, for example, the building, floor
        // and address fields are left untouched.
        if ("室内消防栓".equals(catalog)) {
            buildingNameText.setVisibility(View.VISIBLE); // 楼栋
            floorText.setVisibility(View.VISIBLE); // 楼层
            addressText.setVisibility(View.GONE); // 地址
            fireTypeText.setVisibility(View.VISIBLE); // 用途类别
            pipeTypeText.setVisibility(View.VISIBLE); // 管道类别
            caliberText.setVisibility(View.VISIBLE); // 口径

        } else if ("室外消防栓".equals(catalog)) {
            fireTypeText.setVisibility(View.VISIBLE); // 用途类别
            pipeTypeText.setVisibility(View.VISIBLE); // 管道类别
            caliberText.setVisibility(View.VISIBLE); // 口径
        } else if ("天然水源".equals(catalog)) {
            waterTypeText.setVisibility(View.VISIBLE); // 水源类别

        }


        // Created here; loadData sends its request through this instance.
        resourceService = new ReviewBo(context);
    }

    @Override
    protected void loadData() {

        Map<String, String> params = new HashMap<String, String>();
        resourceId = getIntent().getStringExtra("id");
        params.put("id", resourceId);

        DialogHelper.showLoading(context);
        resourceService.submitResult(params, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                // The dialog closes before parsing. A JSONException, for example from a missing
                // detail or domain key, then shows the "数据解析失败" toast.
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject jsonObject = (new JSONObject(response))
                            .getJSONObject("data");
                    JSONObject json = jsonObject.getJSONObject("detail");
                    String domain = jsonObject.getString("domain");
                    //现场图
                    if (!StringUtil.isEmpty(JsonUtil.getStringOrEmpty(json, "photoPath"))) {
                        // The stored photo path is prefixed with data.domain and normalized into a
                        // single display URL. An empty path shows no image.
                        List<String> list = new ArrayList<>();
                        list.add(FileUtils.normalizeUrl(domain + JsonUtil.getStringOrEmpty(json, "photoPath")));
                        photoShow.showImagePaths(list);
                    }
                    // --------------表单数据组装-----------------//
                    FormViewHelper.setValuesFromJson(baseLayout, json);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }
        });




    }

    @Override
    protected int getLayoutId() {
        return R.layout.fireresource_detail_activity;
    }

}
