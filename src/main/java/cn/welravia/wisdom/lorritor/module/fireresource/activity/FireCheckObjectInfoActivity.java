/*
 * Shows the checked object behind a fire check. It loads the object by cbiId and fills an info
 * form, choosing which fields to show from the object's catalog label. It can sit under any of
 * three parent activity types, each of which exposes a params map holding cbiId. initData sends
 * the id through ReviewBo.submitResult with the callback made in initComponents, so the views,
 * service and callback must exist first. The callback sets field visibility, shows at most one
 * photo and then lets FormViewHelper fill the form from the detail object.
 */
package cn.welravia.wisdom.lorritor.module.fireresource.activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import check.ReviewBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FireCheckObjectInfoActivity extends BaseActivity {

    /**
     * These six fields are shown or hidden by the catalog label in the response.
     */
    private ExpandText buildingNameView; //大楼
    private ExpandText floorView; //楼层
    private ExpandText addressView; //地址
    private ExpandText fireTypeView; //消防栓类型
    private ExpandText pipeTypeView; //管道类型
    private ExpandText caliberView; //管道直径

    private ExpandImageShow imageView;

    private LinearLayout infoLayout;

    private ReviewBo service;

    private String cbiId;

    private Activity parentActivity;

    private ResultCallback callback = null;

    @Override
    protected int getMainContentViewId() {
        return R.layout.firecheck_object_info_detail_activity;
    }

    @Override
    protected void initData() {
        // getParent gives the hosting activity when this one is embedded in another, and null
        // otherwise.
        parentActivity = this.getParent();


        // Each instanceof test reads cbiId from that parent's params. If the parent is none of the
        // three types, cbiId stays null and the request is sent with a null id.
        if (parentActivity instanceof FireCheckDetailActivity) {
            cbiId = ((FireCheckDetailActivity) parentActivity).params.get("cbiId");
        }
        if (parentActivity instanceof FireCheckAddTabActivity) {
            cbiId = ((FireCheckAddTabActivity) parentActivity).params.get("cbiId");
        }
        if (parentActivity instanceof FireCheckEditTabActivity) {
            cbiId = ((FireCheckEditTabActivity) parentActivity).params.get("cbiId");
        }
        DialogHelper.showLoading(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", cbiId);
        service.submitResult(params, callback); //加载详情数据
    }

    @Override
    protected void initComponents() {
        infoLayout = (LinearLayout) this.findViewById(R.id.objinfo);
        imageView = (ExpandImageShow) this.findViewById(R.id.imgView);

        buildingNameView = (ExpandText) this.findViewById(R.id.buildingName);
        floorView = (ExpandText) this.findViewById(R.id.floor);
        addressView = (ExpandText) this.findViewById(R.id.address);
        fireTypeView = (ExpandText) this.findViewById(R.id.fireTypeLbl);
        pipeTypeView = (ExpandText) this.findViewById(R.id.pipeTypeLbl);
        caliberView = (ExpandText) this.findViewById(R.id.caliber);

        service = new ReviewBo(this.context);
        callback = new ResponseCallback(this
                .context) {
            @Override
            protected void onSuccess2(String data) {
                // The dialog is dismissed before parsing. Parse errors are only printed, so the
                // user sees a partly filled or empty form with no message.
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject result = new JSONObject(data).getJSONObject("data");
                    JSONObject detailObj = result.getJSONObject("detail");
                    String domain = result.getString("domain");

                    // catalogLbl is compared with two exact label strings. A missing label comes
                    // back as empty and falls into the last branch.
                    String catalogLabel = JsonUtil.getStringOrEmpty(detailObj, "catalogLbl");
                    //如果是[室内消防栓],大楼楼层都要显示,隐藏地址
                    if ("室内消防栓".equals(catalogLabel)) {
                        buildingNameView.setVisibility(View.VISIBLE);
                        floorView.setVisibility(View.VISIBLE);
                        addressView.setVisibility(View.GONE);
                        fireTypeView.setVisibility(View.VISIBLE);
                        pipeTypeView.setVisibility(View.VISIBLE);
                        caliberView.setVisibility(View.VISIBLE);

                        //如果是[室外消防栓],隐藏大楼楼层,显示地址
                    } else if ("室外消防栓".equals(catalogLabel)) {
                        buildingNameView.setVisibility(View.GONE);
                        addressView.setVisibility(View.VISIBLE);
                        fireTypeView.setVisibility(View.VISIBLE);
                        pipeTypeView.setVisibility(View.VISIBLE);
                        caliberView.setVisibility(View.VISIBLE);
                        floorView.setVisibility(View.GONE);
                        //其他消防栓都要隐藏
                    } else {
                        // Any other label shows only the address among these six fields.
                        buildingNameView.setVisibility(View.GONE);
                        addressView.setVisibility(View.VISIBLE);
                        fireTypeView.setVisibility(View.GONE);
                        pipeTypeView.setVisibility(View.GONE);
                        caliberView.setVisibility(View.GONE);
                        floorView.setVisibility(View.GONE);
                    }


                    // The photo is shown only when photoPath is non-empty. Its URL is domain
                    // joined to photoPath and then passed through FileUtils.normalizeUrl, and the
                    // list always holds that single entry.
                    if (!StringUtil.isEmpty(JsonUtil.getStringOrEmpty(detailObj,"photoPath"))) {
                        List<String> elemPhotos = new ArrayList<String>();
                        elemPhotos.add(FileUtils.normalizeUrl(domain + JsonUtil.getStringOrEmpty(detailObj, "photoPath")));
                        imageView.showImagePaths(elemPhotos);
                    }


                    //根据Json自动设置表单内容
                    FormViewHelper.setValuesFromJson(infoLayout, detailObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
