/*
 * Shows one grid administrator's details. The id from the launching Intent is sent through a
 * GridAdminBo query on every resume, and the returned detail object fills the form views, the
 * photo and the two phone fields. initContent must run before onResume, because it creates the
 * task and finds the views that the callback writes to. Tapping either phone field asks for
 * confirmation and then places the call.
 */
package cn.welravia.wisdom.lorritor.module.gridadmin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import http2.ResponseCallback;

import org.peltevia.GridAdminBo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能：网格管理员详情
 */
public class UserAdminDetailActivity extends BaseDetailActivity {

    /**
     * Root of the form; FormViewHelper fills its child views from the detail JSON.
     */
    private LinearLayout contentLayout6;

    private ImageView photoView;

    /**
     * Tap targets for the two numbers. Their listeners read mobileTelephone and fixedTelephone at
     * click time, so they use whatever the latest response stored, or do nothing while those
     * fields are still null.
     */
    private ExpandText mobileText;
    private ExpandText fixedText;

    private String gridAdminId;

    /**
     * Set only by a successful response, and null until then.
     */
    private String mobileTelephone;
    private String fixedTelephone;
    private GridAdminBo detailTask;

    /**
     * Only opens the loading dialog here; the request starts in onResume, and its callback closes
     * the dialog in a finally block.
     */
    @Override
    protected void initData() {
        // 加载中
        DialogHelper.showLoading(context);
    }

    /**
     * Refetches the detail on every resume, for example after returning from a call; the loading
     * dialog is opened in initData, not here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 加载详情
        loadDetail();
    }

    /**
     * 加载详情
     */
    private void loadDetail() {
        // Read on each load rather than cached; a missing extra gives null, which is passed to the
        // query unchanged.
        gridAdminId = this.getIntent().getStringExtra("gridAdminId");
        // detailTask is created in initContent, so this call depends on initContent having run
        // first.
        detailTask.queryByGridAdmin(gridAdminId, new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String responseInfo) {
                try {
                    // Expects data holding a detail object and a domain string. getJSONObject and
                    // getString throw JSONException when a key is missing, which lands in the
                    // catch below and shows a toast.
                    JSONObject respon = new JSONObject(responseInfo)
                            .getJSONObject("data");
                    JSONObject detail = respon.getJSONObject("detail");

                    mobileTelephone = StringUtil.nullToEmpty(detail
                            .getString("mobileTelephone"));
                    fixedTelephone = StringUtil.nullToEmpty(detail
                            .getString("fixedTelephone"));

                    // The photo address is built by plain concatenation, e.g. domain "d/" and
                    // photo "p.jpg" give "d/p.jpg", so any separator must already be in one of the
                    // parts.
                    String domain = respon.getString("domain");
                    String showphoto = detail
                            .getString("photo");

                    // 显示图片控件
                    if (!"".equals(domain) && !"".equals(showphoto)) {
                        String photoUrl = domain + showphoto;
                        ImageHelper.displayImage(photoUrl, photoView);
                    }
                    // 填充页面
                    FormViewHelper.setValuesFromJson(contentLayout6,
                            detail);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs after success and after a parse failure alike, so the dialog never
                    // stays open once a response has arrived.
                    DialogHelper.dismissLoading(context);
                }
            }

        });

    }

    @Override
    protected void initViews() {
        initFooter();
        titleBar.setTitletText("网格管理员详情");
        titleBar.setRightButtonVisibility(View.GONE);
    }

    protected void initFooter() {
        // 隐藏底部按钮栏
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.useradmin_detail;
    }

    @Override
    protected void initContent() {
        // Created here, before onResume triggers loadDetail, which uses it.
        detailTask = new GridAdminBo(context);

        contentLayout6 = (LinearLayout) this.findViewById(R.id.content_layout);
        photoView = (ImageView) findViewById(R.id.photo);

        mobileText = (ExpandText) findViewById(R.id.mobileTelephone);
        fixedText = (ExpandText) findViewById(R.id.fixedTelephone);

        // 手机
        mobileText
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone(mobileTelephone);
                    }
                });
        // 固话
        fixedText
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone(fixedTelephone);
                    }
                });

    }

    /**
     * 拨打电话
     */
    private void callPhone(final String phone) {
        // Null or empty numbers are ignored, so a tap before data arrives or on a blank field
        // shows nothing.
        if (phone != null && !("").equals(phone)) {
            // 询问是否进行下一步操作
            DialogHelper.showConfirm(context, "提示", "是否要拨打"
                            + phone + "?",
                    "确认", "取消", new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // 拨打号码处理
                            Uri phoneUrl = Uri.parse("tel:" + phone);
                            // ACTION_CALL starts the call directly instead of opening the dialer
                            // with the number filled in.
                            Intent callIntent = new Intent(
                                    Intent.ACTION_CALL, phoneUrl);
                            startActivity(callIntent);
                        }

                    }, new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            DialogHelper.dismissLoading(context);
                        }
                    });
        }
    }

    /**
     * Back-key handler from the base class; it cancels the detail request through the same task
     * that loadDetail uses.
     */
    @Override
    protected void onBackPressedAction() {
        detailTask.cancelTask();
    }

}
