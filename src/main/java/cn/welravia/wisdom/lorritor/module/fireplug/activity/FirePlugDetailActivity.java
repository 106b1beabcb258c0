/*
 * Shows one fire hydrant record read-only and lets the user open it for editing. loadData fetches
 * the record by the "id" extra. Its callback fills the photo, location and form views from the
 * response's "detail" object, and caches that object, the grid fields and the photo path for the
 * edit button. The callback uses detailTask and the views that initContent creates, so initContent
 * must already have run. The title bar's edit button passes the cached record to
 * FirePlugAddActivity and closes this screen.
 */
package cn.welravia.wisdom.lorritor.module.fireplug.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import submit.SubmitBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情
 */
public class FirePlugDetailActivity extends BaseDetailActivity {
    private SubmitBo detailTask;
    private LinearLayout contentView;
    private ExpandText locationView;
    private ExpandImageShow photoView;
    private JSONObject detail;
    private boolean hasPhoto = false;
    private String photoPath;
    private String photoUrl;
    private String gridId;
    private String gridName;
    private String infoOrgCode;

    private List<String> photoList = new ArrayList<String>();

    @Override
    protected void initViews() {
        initBottomBar();
        // Opening the editor hands over everything the editor needs, so it does nothing until the
        // fetch has filled detail and the grid fields.
        this.titleBar.setTitletText("消防栓信息");
        this.titleBar.setRightButtonImage(R.drawable.head_edit_btn);
        this.titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail == null) {
                    return;
                }
                Intent it = new Intent(context, FirePlugAddActivity.class);
                it.putExtra("detail", detail.toString());
                it.putExtra("edit", true);
                it.putExtra("id", FirePlugDetailActivity.this.getIntent().getStringExtra("id"));
                it.putExtra("gridId", gridId);
                it.putExtra("gridName", gridName);
                it.putExtra("infoOrgCode", infoOrgCode);
                if (hasPhoto) {
                    it.putExtra("url", photoUrl);
                    it.putExtra("photoPath", photoPath);
                }
                startActivity(it);
                // Finishing right after starting the editor takes this screen off the back stack,
                // so leaving the editor does not come back here.
                finish();
            }
        });
    }

    protected void initBottomBar() {
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fireplug_detail;
    }

    @Override
    protected void initContent() {
        detailTask = new SubmitBo(context);
        contentView = (LinearLayout) findViewById(R.id.content_view);
        locationView = (ExpandText) findViewById(R.id.location);
        photoView = (ExpandImageShow) findViewById(R.id.photo);
        // The photo widget is used for display only: it shows at most one image and its add button
        // is hidden.
        photoView.setModule("common");
        photoView.setCount(1);
        photoView.setAddBtnVisibility(View.GONE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
        // The callback dismisses the loading dialog in its finally block, so a JSON error still
        // closes it.
        DialogHelper.showLoading(context);
        String id = getIntent().getStringExtra("id");
        detailTask.fetchById(id, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String data2) {
                try {
                    JSONObject result = new JSONObject(data2);
                    JSONObject data = result.getJSONObject("data");
                    detail = data.getJSONObject("detail");
                    // gridId goes through String.valueOf, so a numeric value is accepted too.
                    // gridName and infoOrgCode are cast directly and must already be strings.
                    gridId = String.valueOf(detail.get("gridId"));
                    gridName = (String) detail.get("gridName");
                    infoOrgCode = (String) detail.get("infoOrgCode");
                    // hasPhoto is set here and never cleared. photoPath keeps the raw relative
                    // path, which the editor receives alongside the full URL.
                    if (!"".equals(StringUtil.nullToEmpty(detail.getString("photoPath")))) {
                        hasPhoto = true;
                        photoPath = StringUtil.nullToEmpty(detail.getString("photoPath"));
                    }
                    if (hasPhoto) {
                        // The full URL is the response's "domain" followed by the path: domain "D"
                        // and photoPath "p/1.jpg" give "Dp/1.jpg". photoList then holds that
                        // single entry, or stays empty when there is no photo.
                        photoUrl = data.getString("domain") + detail.getString("photoPath");
                        photoList.add(photoUrl);
                    }
                    photoView.showImagePaths(photoList);
                    // Catalog "1" shows the building name plus the floor: "B" with floor "3" gives
                    // "B-第3层", and an empty floor gives just "B". Catalog "2" shows the address.
                    // Any other catalog leaves the location field unset.
                    if ("1".equals(detail.getString("catalog"))) {
                        String floor = StringUtil.nullToEmpty(detail.getString("floor"));
                        if ("".equals(floor)) {
                            locationView.setValue(StringUtil.nullToEmpty(detail.getString("buildingName")));
                        } else {
                            locationView.setValue(StringUtil.nullToEmpty(detail.getString("buildingName")) + "-第" + floor + "层");
                        }
                    } else if ("2".equals(detail.getString("catalog"))) {
                        locationView.setValue(StringUtil.nullToEmpty(detail.getString("address")));
                    }

                    // The remaining form fields are filled last, after the photo and location
                    // handling above.
                    FormViewHelper.setValuesFromJson(contentView, detail);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(context);
                }
            }
        });
    }

    @Override
    protected void onBackPressedAction() {
        // Going back cancels any fetch still pending.
        detailTask.cancelTask();
    }

}
