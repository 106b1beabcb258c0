/*
 * Read-only view of one day-care record. initData fetches it by the ciRsId extra and fills the
 * tagged fields from detail, the person fields from ciRsTop and the photo from domain plus
 * photoUrl. The title's edit button opens DayCareAddActivity with the same ciRsId and a
 * replacement title, which puts that form in edit mode.
 */
package cn.welravia.wisdom.lorritor.module.daycare.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import http2.ResponseCallback;

import relation.ci.CiRelationService;

import org.json.JSONObject;

/**
 * 日间照料详情
 *
 */
public class DayCareDetailActivity extends BaseActivity {

    private BaseTitleView titleView;

    private LinearLayout contentLayout;
    private ImageView picView;
    private TextView nameView;
    private TextView identityCardView;
    private TextView residenceAddrView;

    private CiRelationService presenter;
    private String ciRsId;
    private String name;
    private String identityCard;

    @Override
    protected void initView() {
        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setTitletText("日间照料详情");
        titleView.setRightButtonImage(R.drawable.head_edit_btn);
        // When the popu extra is present, whatever its value, the edit button is hidden.
        if(getIntent().hasExtra("popu")){
            titleView.setRightButtonVisibility(View.GONE);
        }
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DayCareAddActivity.class);
                // ciRsId is read when the button is clicked; it is set in initData and stays null
                // if the screen was opened without that extra.
                intent.putExtra("ciRsId", ciRsId);
                intent.putExtra("title", "日间照料修改");
                startActivity(intent);
            }
        });

        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        picView = (ImageView) contentLayout.findViewWithTag("picUrl");
        nameView = (TextView) contentLayout.findViewWithTag("name");
        identityCardView = (TextView) contentLayout.findViewWithTag("identityCard");
        residenceAddrView = (TextView) contentLayout.findViewWithTag("residenceAddr");

        presenter = new CiRelationService(activity);
    }

    @Override
    protected void initData() {
        // Without a ciRsId extra nothing is loaded and the layout keeps its initial contents.
        if (getIntent().getStringExtra("ciRsId")!=null) {
            ciRsId = getIntent().getStringExtra("ciRsId");
            name = getIntent().getStringExtra("name");
            identityCard = getIntent().getStringExtra("identityCard");
            DialogHelper.showLoading(activity);
            presenter.findByCiRsId(ciRsId, new ResponseCallback(activity) {
                @Override
                protected void onSuccess2(String result) {
                    DialogHelper.dismissLoading(DayCareDetailActivity.this.activity);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Here detail and ciRsTop are both required: if either is missing, the
                        // exception is caught and logged before any field is filled, because
                        // setValuesFromJson only runs after both lookups.
                        JSONObject detail = data.getJSONObject("detail");
                        JSONObject ciRsTop = data.getJSONObject("ciRsTop");
                        String domain = JsonUtil.getStringOrEmpty(data, "domain");
                        FormDataCollector.setValuesFromJson(contentLayout, detail);
                        nameView.setText(JsonUtil.getStringOrEmpty(ciRsTop, "name"));
                        identityCardView.setText(JsonUtil.getStringOrEmpty(ciRsTop, "identityCard"));
                        residenceAddrView.setText(JsonUtil.getStringOrEmpty(ciRsTop, "residenceAddr"));
                        // The photo address is the domain string joined to ciRsTop's photoUrl and
                        // then normalized; a domain "D/" and a photoUrl "x.jpg" give "D/x.jpg"
                        // before normalization, and missing values join as empty strings.
                        ImageHelper.displayImage3(FileUtils.normalizeUrl(domain+JsonUtil.getStringOrEmpty(ciRsTop,"photoUrl")),picView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.daycare_detail_activity;
    }
}
