/*
 * Lets the user create a new safety-check record for a site or company, or edit an existing one.
 * initViews finds the form widgets inside baseLayout and fills in defaults: the checker name,
 * today's date, and both yes/no spinners set to "1". It also wires the spinners so that the
 * rectification text shows only when both answers are at position 1. initData reads an optional
 * safeCheckId; if one is given, the screen switches to edit mode and the record is fetched into
 * the form. The place button opens TabListActivity, and a chosen target arriving through
 * onNewIntent fills corpId, cbiId, siteType, gridId and the button text. Save validates the form,
 * merges the widget values with these fields into params, posts them, and on result code "0" flags
 * the list for refresh and opens the list screen.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import app.config.ApiUrls;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import app.firecheck.api.FireCheckRequests;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeCheckNKAddActivity extends BaseActivity {

    private BaseTitleView titleView;

    private LinearLayout baseLayout;

    private FireCheckRequests requestHelper;

    // 安全检查ID
    private String safeCheckId;

    private String extraText;

    /**
     * 网格列表
     */
    private ExpandGridSpinner gridSpinner;
    /**
     * The button text doubles as the selected place name: validateInput requires it to be
     * non-empty, and submitForm sends it as corPlaceName.
     */
    Button placeButton;
    private ExpandSpinner unusedSpinner;
    private ExpandText checkerText;

    private ExpandDatePicker checkDatePicker;

    private ExpandSpinner isSafeSpinner;

    private ExpandSpinner isCheckSpinner;

    private ExpandEditText checkConditionEdit;

    private ExpandEditText changeConditionEdit;

    /**
     * 附件图片
     */
    private ExpandImageShow attachmentImages;

    private Button saveButton;

    /**
     * The same map is reused across saves, because submitForm adds to it with putAll and put; keys
     * from an earlier attempt stay until they are overwritten.
     */
    private Map<String, String> params = new HashMap<>();

    // 企业ID
    String corpId;

    // 场所id
    String cbiId;

    /**
     * Stays -1 until a target is chosen or loaded. onNewIntent sets 1 or 2 and loadDetail copies
     * tagetType. submitForm sends it as a string, so with no target chosen it goes out as "-1".
     */
    private int siteType = -1;

    /**
     * The grid id that comes with the chosen target; submitForm uses it only when the form's own
     * gridId value is empty.
     */
    private String gridId;

    @Override
    protected void initViews() {
        titleView = (BaseTitleView) this.findViewById(R.id.titlebar);
        titleView.setTitletText("新增安全检查");
        titleView.setRightButtonVisibility(View.GONE);
        requestHelper = new FireCheckRequests(context);


        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);

        gridSpinner = (ExpandGridSpinner) baseLayout.findViewWithTag("gridId");
        checkerText = (ExpandText) baseLayout.findViewWithTag("checker");
        // The checker is filled from the stored partyName preference rather than typed in.
        checkerText.setValue(PreferenceHelper.getString5(context, "partyName"));

        checkDatePicker = (ExpandDatePicker) baseLayout.findViewWithTag("checkDateStr");
        checkDatePicker.setValue(DateUtils.getCurrentDate());

        placeButton = (Button) baseLayout.findViewById(R.id.corPlaceName);

        isSafeSpinner = (ExpandSpinner) baseLayout.findViewWithTag("isSafe");
        isCheckSpinner = (ExpandSpinner) baseLayout.findViewWithTag("isCheck");
        changeConditionEdit = (ExpandEditText) baseLayout.findViewWithTag("changeCondition");
        attachmentImages = (ExpandImageShow) baseLayout.findViewWithTag("attachmentId");
        // The listeners below compare list positions while these lines select by value. The item
        // whose value is "1" must therefore sit at position 1 for the defaults and the visibility
        // rules to agree.
        isSafeSpinner.populate(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no),false);
        isSafeSpinner.setSelectedByValue("1");
        isCheckSpinner.populate(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no),false);
        isCheckSpinner.setSelectedByValue("1");
        // Images are uploaded to FILE_UPLOAD_URL under module "common" and event sequence "0".
        attachmentImages.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
        attachmentImages.setModule("common");
        attachmentImages.setEventSeq("0");
        checkConditionEdit = (ExpandEditText) baseLayout.findViewWithTag("checkCondition");

        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in validateInput passes.
                if (validateInput()) {
                    submitForm();
                }
            }
        });

        // Position 1 shows isCheck, and shows the rectification field only if isCheck already
        // holds "1". Any other position hides both, resets isCheck to "0" and clears the text, so
        // a hidden field keeps no stale value.
        isSafeSpinner.setListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    isCheckSpinner.setVisibility(View.VISIBLE);
                    if (isCheckSpinner.getSelectedItemValue().equals("1")) {
                        changeConditionEdit.setVisibility(View.VISIBLE);
                    } else {
                        changeConditionEdit.setVisibility(View.GONE);
                        changeConditionEdit.setValue("");
                    }
                } else {
                    isCheckSpinner.setVisibility(View.GONE);
                    isCheckSpinner.setSelectedByValue("0");
                    changeConditionEdit.setVisibility(View.GONE);
                    changeConditionEdit.setValue("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The rectification field follows isCheck alone: position 1 shows it, and any other
        // position hides it and clears its text.
        isCheckSpinner.setListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    changeConditionEdit.setVisibility(View.VISIBLE);
                } else {
                    changeConditionEdit.setVisibility(View.GONE);
                    changeConditionEdit.setValue("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        placeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TabListActivity.class);
                // 如果是南康，传入区域和机构编码
                String isNk = PreferenceHelper.getString5(context, "userOrgCode");
                // Only when the stored org code starts with this prefix does the picker get the
                // area, the isNK flag and the org code; otherwise it opens with no extras.
                if(isNk.startsWith("360782")) {
                    intent.putExtra("area", "南康");
                    intent.putExtra("isNK", true);
                    intent.putExtra("infoOrgCode",PreferenceHelper.getString5(context, "userOrgCode"));
                }
                startActivity(intent);
            }
        });


    }

    @Override
    protected void initData() {
        // Without this extra, safeCheckId stays null, loadDetailIfNeeded loads nothing, and
        // submitForm sends no safeCheckId.
        if (getIntent().getStringExtra("safeCheckId") != null) {
            safeCheckId = getIntent().getStringExtra("safeCheckId");
            titleView.setTitletText("编辑安全检查");
        }
        loadDetailIfNeeded();
    }

    /**
     * Checks the place, the date, the check content, and then the byte length of both texts, in
     * that order. It stops at the first failure and shows a toast.
     */
    private boolean validateInput() {
        if (placeButton.getText() == null || TextUtils.isEmpty(placeButton.getText().toString())) {
            TipsToast.showShortToast(context, "请选择场所/企业");
            return false;
        }
        if ("".equals(checkDatePicker.getValue())) {
            TipsToast.showShortToast(context, "检查时间不能为空");
            return false;
        }

        if ("".equals(checkConditionEdit.getValue())) {
            TipsToast.showShortToast(context, "检查内容不能为空");
            return false;
        }

        try {
            // Length is counted in GBK bytes, not characters. For example, 100 Chinese characters
            // take 200 bytes and pass, 128 take 256 and fail, and 255 ASCII letters just pass. If
            // GBK is unavailable, the exception is only logged and this limit is skipped.
            if (checkConditionEdit.getValue().getBytes("GBK").length > 255) {
                TipsToast.showShortToast(context, "检查内容长度大于255个字符");
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        try {
            // The rectification text gets the same 255-byte limit whether or not the field is
            // visible.
            if (changeConditionEdit.getValue().getBytes("GBK").length > 255) {
                TipsToast.showShortToast(context, "检查内容长度大于255个字符");
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return true;
    }

    private void submitForm() {
        // Widget values go in first, so the explicit puts below replace any widget value that uses
        // the same key.
        params.putAll(FormViewHelper.collectValues(baseLayout));
        params.put("gridCode", gridSpinner.getGridCode());
        if (safeCheckId != null) {
            params.put("safeCheckId", safeCheckId);
        }
        params.put("corpId", corpId);
        params.put("cbiId", cbiId);
        params.put("siteType",siteType + "");
        params.put("corPlaceName",placeButton.getText().toString());
        params.put("delAttachmentId", attachmentImages.getDelImageIds());
        params.put("attachmentId", attachmentImages.getIdStr());
        // overFlag and checkType are fixed at "0" on every save.
        params.put("overFlag","0");
        params.put("checkType","0");
        // A gridId from the form takes priority; the id from the picked target fills in only when
        // the form left it empty.
        if (TextUtils.isEmpty(params.get("gridId"))) {
            params.put("gridId", gridId);
        }
        saveSafeCheck();
    }

    private void saveSafeCheck() {
        // Posts params through fetchPersonList. If data.resultCode is "0", it shows success, sets
        // the shared refresh flag and opens the list screen; any other code shows a failure toast.
        // A response with no data, or one that fails to parse, is only logged. This screen is not
        // finished in either case.
        requestHelper.fetchPersonList(new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String response) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject object = new JSONObject(response);
                    if (!object.isNull("data")) {
                        String resultCode = object.getJSONObject("data").getString("resultCode");
                        if ("0".equals(resultCode)) {
                            TipsToast.showShortToast(context, "保存成功");
                            // 通知列表刷新
                            DataMgr.getInstance().setRefreshList(true);
                            Intent intent = new Intent(context, SafeCheckNKListActivity.class);
                            startActivity(intent);
                        } else {
                            TipsToast.showShortToast(context, "保存失败");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },params);
    }

    private void loadDetailIfNeeded() {
        if (safeCheckId != null) {
            loadDetail();
        }
    }

    /**
     * Shows the loading dialog and fetches the record by id through fetchRiskList, then fills the
     * form, the target fields and the attachment images from the response.
     */
    private void loadDetail() {
        DialogHelper.showLoading(this.context);
        Map<String, String> params = new HashMap<String, String>();

        // loadDetailIfNeeded already excludes null, so this catches an empty id string and closes
        // the screen before any request is made.
        if (TextUtils.isEmpty(safeCheckId)) {
            TipsToast.showShortError(this.context, "错误的检查ID，请联系管理员");
            DialogHelper.dismissLoading(this.context);
            finish();
            return;
        }
        params.put("safeCheckId", safeCheckId);
        requestHelper.fetchRiskList(new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String response) {
                DialogHelper.dismissLoading(context);
                try {

                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    // A missing data or safeCheckInfo object stops quietly, leaving the form at
                    // its defaults.
                    if (data == null) {
                        return;
                    }
                    String domain = data.optString("domain");


                    JSONObject safeCheckInfo = data.optJSONObject("safeCheckInfo");
                    if (safeCheckInfo == null) {
                        return;
                    }

                    // 是否安全
                    if (safeCheckInfo.optString("isSafe").equals("1")) {
                        // isSafeStr and isCheckStr are added to the JSON before setValuesFromJson,
                        // so widgets bound to those keys show yes/no text. Visibility here is set
                        // straight from the stored codes.
                        safeCheckInfo.put("isSafeStr", "是");
                        isCheckSpinner.setVisibility(View.VISIBLE);
                    } else {
                        safeCheckInfo.put("isSafeStr", "否");
                        isCheckSpinner.setVisibility(View.GONE);
                    }
                    // 是否立即整改
                    if (safeCheckInfo.optString("isCheck").equals("1")) {
                        safeCheckInfo.put("isCheckStr", "是");
                        changeConditionEdit.setVisibility(View.VISIBLE);
                    } else {
                        safeCheckInfo.put("isCheckStr", "否");
                        changeConditionEdit.setVisibility(View.GONE);
                    }

                    // 设置显示数据
                    FormViewHelper.setValuesFromJson(baseLayout, safeCheckInfo);

                    // optInt gives 0 when tagetType is absent, and any value other than 1 sends
                    // the id into cbiId below.
                    siteType = safeCheckInfo.optInt("tagetType");
                    placeButton.setText(safeCheckInfo.optString("tagetName"));
                    // By this point the form and the place name have already been filled, and the
                    // screen still closes when tagetId is missing.
                    if(!safeCheckInfo.has("tagetId")) {
                        TipsToast.showShortError(context, "场所/企业数据错误!");
                        finish();
                        return;
                    }
                    // Type 1 keeps the id in corpId and any other type keeps it in cbiId, with the
                    // other field set to empty; this is the same pairing onNewIntent uses.
                    if(siteType == 1) {
                        corpId = safeCheckInfo.optString("tagetId");
                        cbiId = "";
                    } else {
                        cbiId = safeCheckInfo.optString("tagetId");
                        corpId = "";
                    }

                    // getJSONArray throws when attList is absent; the catch only logs it, so such
                    // a record shows no images.
                    JSONArray imageArray = data.getJSONArray("attList");

                    // 如果包含图片信息则显示
                    if (imageArray != null && imageArray.length() > 0) {
                        attachmentImages.setVisibility(View.VISIBLE);
                        List<String> imgList = new ArrayList<String>();
                        List<Map<String, String>> sImages = new ArrayList<Map<String, String>>();
                        for (int i = 0; i < imageArray.length(); i++) {
                            Map<String, String> sImage = new HashMap<String, String>();
                            JSONObject imageObject = (JSONObject) imageArray.get(i);
                            // For example, with domain "D" and attPath "p.jpg", fullPath becomes
                            // "Dp.jpg" while uploadedUrl stays "p.jpg". fileId is always "0", and
                            // id carries attId.
                            sImage.put("fullPath", domain + JsonUtil.getStringOrEmpty(imageObject, "attPath"));
                            sImage.put("fileName", JsonUtil.getStringOrEmpty(imageObject, "attName"));
                            sImage.put("uploadedUrl", JsonUtil.getStringOrEmpty(imageObject, "attPath"));
                            sImage.put("domain", domain);
                            sImage.put("id", JsonUtil.getStringOrEmpty(imageObject, "attId"));
                            sImage.put("fileId", "0");
                            sImages.add(sImage);
                        }
                        attachmentImages.setImagesFromMaps(sImages);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_nk_safe_check_add;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A cbiId extra is stored as corpId with siteType 1; otherwise a plaId extra is stored as
        // cbiId with siteType 2. If both are present, cbiId is used. gridId and checkPlace are
        // copied only when present, so earlier values survive an intent that lacks them.
        if (intent != null) {
            if (intent.hasExtra("cbiId")) {
                siteType = 1;
                corpId = intent.getStringExtra(
                        "cbiId");
                cbiId = "";
            } else if(intent.hasExtra("plaId")) {
                cbiId = intent.getStringExtra(
                        "plaId");
                corpId = "";
                siteType = 2;
            }
            if (intent.hasExtra(
                    "gridId")) {
                gridId = intent.getStringExtra(
                        "gridId");
            }
            if (intent.hasExtra(
                    "checkPlace")) {
                placeButton.setText(intent.getStringExtra(
                        "checkPlace"));
            }
        }
    }
}
