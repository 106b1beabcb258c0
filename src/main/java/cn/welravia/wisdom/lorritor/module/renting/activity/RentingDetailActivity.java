/*
 * Shows one renting household. initData sends the "rentRoomId" extra through
 * RentRoomBo.cancelRentRoom. The callback fills the content layout from data.detail and loads the
 * photo from data.domain joined with data.photoUrl. The views are found in initViews, before
 * initData uses them.
 */
package cn.welravia.wisdom.lorritor.module.renting.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import rent.room.RentRoomBo;

import org.json.JSONException;
import org.json.JSONObject;

public class RentingDetailActivity extends BaseActivity {
    private BaseTitleView titleView;
    private LinearLayout contentLayout;
    private RentRoomBo request;
    private ImageView imageView;

    @Override
    protected int getLayoutId() {
        return R.layout.renting_detail;
    }

    @Override
    protected void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        imageView = (ImageView) findViewById(R.id.image_upload);
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("租赁户详情");
        titleView.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        request = new RentRoomBo(this.context);
        String id = getIntent().getStringExtra("rentRoomId");
        DialogHelper.showLoading(context);
        // A missing extra passes a null id straight through to the request.
        request.cancelRentRoom(id, new ResponseCallback(this.context) {
            @Override
            protected void onSuccess2(String response) {
                try {
                    // Only JSONException is caught; the dialog is closed first, so a parse failure
                    // still hides it.
                    DialogHelper.dismissLoading(RentingDetailActivity.this.context);
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.getJSONObject("data");
                    JSONObject person = data.getJSONObject("detail");
                    // The code "m" in any case becomes 男; every other value, including "f" or an
                    // empty string, becomes 女. A missing gender key throws before the form is
                    // filled.
                    if (person.getString("gender").equalsIgnoreCase("m")) {
                        person.put("gender", "男");
                    } else {
                        person.put("gender", "女");
                    }
                    FormViewHelper.setValuesFromJson(contentLayout, person);
                    // The URL is the domain string and the photo path concatenated, then passed
                    // through FileUtils.normalizeUrl before display.
                    ImageHelper.displayImage3(FileUtils.normalizeUrl(data.getString("domain") + data.getString("photoUrl")), imageView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
