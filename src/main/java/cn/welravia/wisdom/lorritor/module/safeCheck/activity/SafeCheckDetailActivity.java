/*
 * Read-only view of one safety check, opened with "safeCheckId" and "status" extras; nothing loads
 * if either is missing. Status "001" shows the title-bar menu with Edit and rectification-record
 * entries. Any other status builds a menu with only the rectification entry, in view mode. The
 * record is fetched by id, its fields are filled from data.sc, and project, isSafe and isCheck
 * codes are shown as their labels. The raw response is kept so Edit can pass it to the add/edit
 * form, which is parsed there the same way.
 */
package cn.welravia.wisdom.lorritor.module.safeCheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import safe.check.request.SafeCheckRequest;

import java.util.List;

import org.json.JSONObject;

public class SafeCheckDetailActivity extends BaseActivity {

    private BaseTitleView titleBar;
    private LinearLayout rootLayout;
    private ExpandText projectText;
    private ExpandText isSafeText;
    private ExpandText isCheckText;

    private SafeCheckRequest requestHelper;

    private String safeCheckId;
    private String status;
    private String responseJson;

    /**
     * Built by showEditMenu or showViewMenu in initData; the title button handler assumes one of
     * them has already run.
     */
    private MenuPopup moreMenu;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_safe_check_detail;
    }

    @Override
    protected void initComponents() {
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        titleBar.setTitletText("安全检查详情");
        titleBar.setRightButtonImage(R.drawable.hc_head_more);
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moreMenu.showAtCenter(rootLayout);
            }
        });
        rootLayout = (LinearLayout) findViewById(R.id.baseLayout);
        projectText = (ExpandText) rootLayout.findViewWithTag("project");
        isSafeText = (ExpandText) rootLayout.findViewWithTag("isSafe");
        isCheckText = (ExpandText) rootLayout.findViewWithTag("isCheck");
        requestHelper = new SafeCheckRequest(mContext);
    }

    @Override
    protected void initData() {
        if (getIntent().getStringExtra("safeCheckId") != null
                && getIntent().getStringExtra("status") != null) {
            safeCheckId = getIntent().getStringExtra("safeCheckId");
            status = getIntent().getStringExtra("status");
            // Only status "001" makes the title button visible here and offers Edit.
            if ("001".equals(status)) {
                titleBar.setRightButtonVisibility(View.VISIBLE);
                showEditMenu();
            } else {
                showViewMenu();
            }
            requestHelper.queryByCheckId(new ResponseCallback(mContext) {
                @Override
                protected void onSuccess2(String json) {
                    try {
                        // Kept before parsing so the Edit entry can forward the full response even
                        // if filling the form fails.
                        responseJson = json;
                        JSONObject jsonObject = new JSONObject(json);
                        if (!jsonObject.isNull("data")) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // The project dictionary comes with the same response, so stored
                            // project codes map to labels without a second request.
                            List<SpinnerItem> list1 = DictListUtils.parseItemsFromObject(dataObject, "LabDict");
                            JSONObject jsonObject1 = dataObject.getJSONObject("sc");
                            FormViewHelper.setValuesFromJson(rootLayout, jsonObject1);
                            // The generic fill would show raw codes for these three fields, so
                            // each is overwritten with the text of the matching dictionary item.
                            projectText.setValue(DictListUtils.findTextByValue(list1, JsonUtil.getStringOrEmpty(jsonObject1, "project")));
                            // isSafe and isCheck both use the local yes/no array, the same one the
                            // add/edit form uses for its spinners.
                            List<SpinnerItem> list2 = DictListUtils.loadItemsFromArray(mContext, R.array.array_yes_and_no);
                            isSafeText.setValue(DictListUtils.findTextByValue(list2, JsonUtil.getStringOrEmpty(jsonObject1, "isSafe")));
                            isCheckText.setValue(DictListUtils.findTextByValue(list2, JsonUtil.getStringOrEmpty(jsonObject1, "isCheck")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, safeCheckId);
        }
    }

    /**
     * 编辑菜单
     */
    private void showEditMenu() {
        moreMenu = new MenuPopup(mContext);
        moreMenu.addItem("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SafeCheckAddActivity.class);
                // If the query has not returned yet, responseJson is null, and the form opens in
                // add mode because it needs both extras.
                intent.putExtra("detailJson", responseJson);
                intent.putExtra("safeCheckId", safeCheckId);
                startActivity(intent);
                // Closes this screen so returning from the form does not show a stale copy of the
                // record.
                finish();
                moreMenu.dismiss();
            }
        });
        moreMenu.addItem("整改记录管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SafeCheckZgListActivity.class);
                intent.putExtra("safeCheckId", safeCheckId);
                startActivity(intent);
                moreMenu.dismiss();
            }
        });
    }

    /**
     * 查看菜单
     */
    private void showViewMenu() {
        moreMenu = new MenuPopup(mContext);
        moreMenu.addItem("整改记录管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SafeCheckZgListActivity.class);
                intent.putExtra("safeCheckId", safeCheckId);
                // The extra "type" = "detail" is sent only from the view-mode menu; the edit-mode
                // entry omits it.
                intent.putExtra("type", "detail");
                startActivity(intent);
                moreMenu.dismiss();
            }
        });
    }
}
