/*
 * Shows a form for a new visit record about a person chosen from a list, then uploads the record
 * together with any attached images. initData reads the selected row and person type from the
 * launching intent. It then requests the population detail, stores its visit-form, visit-effect
 * and recent-status dictionaries in DataMgr, and fills the three spinners from them. On submit,
 * validateForm checks the required fields and copies person and form data into params.
 * submitRecord then sends params and the image file names to the image widget's upload URL, and
 * returns to the list screen that matches popType.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import app.api2.RequestApi;

import app.config.ApiUrls;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddVisitRecordActivity extends BaseActivity {
    private static final int MODE_SELECT = 0;
    private static final int MODE_EDIT = 1;
    private static final int MODE_VIEW = 2;
    //标题栏
    private BaseTitleView titleView;
    //底部按钮
    private DetailFooterView footerView;
    //走访人员
    private ExpandEditText visitorNameEditText;
    //走访日期
    private ExpandDateTimePicker visitTimePicker;
    //走访形式
    private ExpandSpinner visitFormSpinner;
    //走访效果
    private ExpandSpinner visitEffectSpinner;
    //近期动态
    private ExpandSpinner recentStateSpinner;
    //访谈情况
    private ExpandEditText talkContentEditText;
    //帮教工作备注
    private ExpandEditText remarksEditText;
    //犯罪事实
    private ExpandEditText criminalFactsEditText;
    //图片上传
    private ExpandImageShow imageShow;
    /**
     * Rebuilt from the image widget on each submit; it holds the file names of the attached
     * images.
     */
    private List<String> uploadPaths = new ArrayList<>();
    /**
     * Taken from the intent's "popType" extra; it selects which list screen to open after a
     * successful upload.
     */
    private String popType;
    private File tempFile;
    private String tempPath;

    private RequestApi visitService;
    private Map<String, String> params = new HashMap<>();
    /**
     * The row picked from the intent's "listData" list; it supplies the identity fields and
     * visitedType.
     */
    private Map<String, Object> personInfo;
    /**
     * Parameters for the detail request that loads the spinner dictionaries.
     */
    private Map<String, String> ciParams = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_addvisitrecord_layout;
    }

    @Override
    protected void initView() {
        titleView = (BaseTitleView) findViewById(R.id.my_title_view);
        titleView.setTitletText("新增走访记录");
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setLeftButtonVisibility(View.VISIBLE);
        titleView.setRightButtonImage(R.drawable.head_edit_btn);

        footerView = (DetailFooterView) findViewById(R.id.foot);
        footerView.setRightButtonVisibility(View.GONE);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateForm also fills params, so submitRecord must only run after it returns
                // true.
                if (validateForm()) {
                    submitRecord();
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (visitService == null) {
            visitService = new RequestApi(context);
        }
        // "position" defaults to 0, so a missing extra selects the first row; position 2 would
        // pick the third map in the list.
        List<Map<String, Object>> selectDate = (List<Map<String, Object>>) getIntent().getSerializableExtra("listData");
        int position = getIntent().getIntExtra("position", 0);
        popType = getIntent().getStringExtra("popType");
        personInfo = selectDate.get(position);


        // The form views are looked up here rather than in initView, before the request whose
        // callback fills the spinners.
        visitorNameEditText = (ExpandEditText) findViewById(R.id.vistorName);
        visitTimePicker = (ExpandDateTimePicker) findViewById(R.id.vistorTimeStr);
        visitFormSpinner = (ExpandSpinner) findViewById(R.id.visitForm);
        visitEffectSpinner = (ExpandSpinner) findViewById(R.id.visitEffect);
        recentStateSpinner = (ExpandSpinner) findViewById(R.id.recentState);
        criminalFactsEditText = (ExpandEditText) findViewById(R.id.criminalFacts);
        criminalFactsEditText.setVisibility(View.GONE);
        talkContentEditText = (ExpandEditText) findViewById(R.id.talkContent);
        remarksEditText = (ExpandEditText) findViewById(R.id.remarks);

        imageShow = (ExpandImageShow) findViewById(R.id.picShow);
        imageShow.setModule("common");
        // Configures the image widget with module "common", count 5 and the shared upload URL;
        // submitRecord later reads both its file list and its upload URL.
        imageShow.setCount(5);
        imageShow.setFileUploadUrl(ApiUrls.fileUploadUrl);

        String ciRsId = getIntent().getStringExtra("ciRsId");
        ciParams.put("ciRsId", ciRsId);
        ciParams.put("visitedType", (String) personInfo.get("visitedType"));

        // 加载走访形式、效果、近期动态的字典数据
        DialogHelper.showLoading(context);
        // The loading dialog shown above is dismissed inside this callback on both the
        // parse-success and parse-failure paths.
        visitService.getPopulationDetail(ciParams, new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String response) {
                try {
                    Type listType = new TypeToken<IMPopuDetailResp>() {
                    }.getType();
                    IMPopuDetailResp t = new Gson().fromJson(response, listType);
                    // The dictionaries go into the DataMgr singleton, and fillSpinners reads them
                    // back from there rather than from this response.
                    DataMgr.getInstance().setVisitEffectDC(t.getData().getVisitEffectDC());
                    DataMgr.getInstance().setVisitFormDC(t.getData().getVisitFormDC());
                    DataMgr.getInstance().setRecentStatusDC(t.getData().getRecentStatusDC());
                    fillSpinners();

                    DialogHelper.dismissLoading(AddVisitRecordActivity.this.context);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    DialogHelper.dismissLoading(AddVisitRecordActivity.this.context);
                    TipsToast.showShortSmile(AddVisitRecordActivity.this.context, "加载数据失败");
                }
            }
        });

    }

    /**
     * Converts each dictionary entry into a SpinnerItem whose shown text is COLUMN_VALUE_REMARK
     * and whose submitted value is COLUMN_VALUE; an entry with remark "Phone" and value "A"
     * displays "Phone" and sends "A".
     */
    private void fillSpinners() {
        List<SpinnerItem> visitformData = new ArrayList<>();
        for (IMPopuDetailResp.visitFormDC dc : DataMgr.getInstance().getVisitFormDC()) {
            SpinnerItem item = new SpinnerItem();
            item.setText(dc.getCOLUMN_VALUE_REMARK());
            item.setValue(dc.getCOLUMN_VALUE());
            visitformData.add(item);
        }
        visitFormSpinner.setSpinnerItem(visitformData);

        List<SpinnerItem> visitEffect = new ArrayList<>();
        for (IMPopuDetailResp.visitEffectDC dc : DataMgr.getInstance().getVisitEffectDC()) {
            SpinnerItem item = new SpinnerItem();
            item.setText(dc.getCOLUMN_VALUE_REMARK());
            item.setValue(dc.getCOLUMN_VALUE());
            visitEffect.add(item);
        }
        visitEffectSpinner.setSpinnerItem(visitEffect);


        List<SpinnerItem> recentStatus = new ArrayList<>();
        for (IMPopuDetailResp.recentStatusDC dc : DataMgr.getInstance().getRecentStatusDC()) {
            SpinnerItem item = new SpinnerItem();
            item.setText(dc.getCOLUMN_VALUE_REMARK());
            item.setValue(dc.getCOLUMN_VALUE());
            recentStatus.add(item);
        }
        recentStateSpinner.setSpinnerItem(recentStatus);

    }

    // 验证表单输入
    private boolean validateForm() {
        // The checks run in form order and stop at the first empty field, so only one toast
        // appears per press; talk content and remarks are not required.
        if (TextUtils.isEmpty(visitorNameEditText.getValue())) {
            TipsToast.showShortSmile(context, "走访人员不能为空");
            return false;
        }
        if (TextUtils.isEmpty(visitTimePicker.getValue())) {
            TipsToast.showShortSmile(context, "走访日期不能为空");
            return false;
        }
        if (TextUtils.isEmpty(visitFormSpinner.getSelectedItemValue())) {
            TipsToast.showShortSmile(context, "走访形式不能为空");
            return false;
        }

        if (TextUtils.isEmpty(visitEffectSpinner.getSelectedItemValue())) {
            TipsToast.showShortSmile(context, "走访效果不能为空");
            return false;
        }


        if (TextUtils.isEmpty(recentStateSpinner.getSelectedItemValue())) {
            TipsToast.showShortSmile(context, "近期动态不能为空");
            return false;
        }


        // params is only written after every check passes, so a failed validation leaves the map
        // as the last successful attempt left it.
        params.put("gridId", (String) personInfo.get("gridId"));
        params.put("gridName", (String) personInfo.get("gridName"));
        params.put("ciRsId", (String) personInfo.get("ciRsId"));
        params.put("name", (String) personInfo.get("name"));
        // Only the exact value "女" maps to "F"; any other value, including a missing gender, is
        // sent as "M".
        if ("女".equals((String) personInfo.get("gender"))) {
            params.put("gender", "F");
        } else params.put("gender", "M");
        params.put("identityCard", (String) personInfo.get("identityCard"));
        // The row's "birthday" value is sent under the key "birthdayStr".
        params.put("birthdayStr", (String) personInfo.get("birthday"));
        params.put("recentState", recentStateSpinner.getSelectedItemValue());
        // Appends a seconds field to the picker value: a value ending in 14:30 is sent ending in
        // 14:30:00.
        params.put("visitTimeStr", visitTimePicker.getValue() + ":00");
        params.put("visitForm", visitFormSpinner.getSelectedItemValue());
        params.put("visitEffect", visitEffectSpinner.getSelectedItemValue());
        params.put("talkContent", talkContentEditText.getValue());
        params.put("visitName", visitorNameEditText.getValue());
        params.put("remarks", remarksEditText.getValue());
        return true;
    }

    private void submitRecord() {
        DialogHelper.showLoading(context);

        List<ImageFilePo> filePaths = imageShow.getImageFilePath();
        // Clearing first keeps file names from an earlier submit from being sent twice.
        uploadPaths.clear();
        for (int i = 0; i < filePaths.size(); i++) {
            uploadPaths.add(filePaths.get(i).getFileName());
        }

        // Sends the form fields and the image file names in a single request to the widget's
        // upload URL.
        visitService.uploadAttachments(params, imageShow.getUploadUrl(), uploadPaths, new ResponseCallback(this) {

            Intent intent;

            @Override
            protected void onSuccess2(String response) {
                DialogHelper.dismissLoading(AddVisitRecordActivity.this.context);
                // 按人员类型返回对应的列表页
                if ("miId".equals(popType)) {
                    intent = new Intent(AddVisitRecordActivity.this.context, SmIllnessListActivity.class);
                } else if ("recordId".equals(popType)) {
                    intent = new Intent(AddVisitRecordActivity.this.context, DangerWorkerListActivity.class);
                } else if ("cultId".equals(popType)) {
                    intent = new Intent(AddVisitRecordActivity.this.context, CultListActivity.class);
                } else if ("releaseId".equals(popType)) {
                    intent = new Intent(AddVisitRecordActivity.this.context, ReleaseListActivity.class);
                } else if ("coId".equals(popType)) {
                    intent = new Intent(AddVisitRecordActivity.this.context, CorrectListActivity.class);
                } else if ("drId".equals(popType)) {
                    intent = new Intent(AddVisitRecordActivity.this.context, DrugListActivity.class);
                } else if ("prId".equals(popType)) {
                    intent = new Intent(AddVisitRecordActivity.this.context, PetitionListActivity.class);
                } else if ("aidsId".equals(popType)) {
                    intent = new Intent(AddVisitRecordActivity.this.context, AidsListActivity.class);
                } else if ("rsId".equals(popType)) {
                    intent = new Intent(AddVisitRecordActivity.this.context, OtherListActivity.class);
                } else if ("id".equals(popType)) {
                    intent = new Intent(AddVisitRecordActivity.this.context, YouthListActivity.class);
                }
                TipsToast.showShortSuccess(AddVisitRecordActivity.this.context, "新增成功");
                // Sets DataMgr's shared refresh flag before returning to the list screen.
                DataMgr.getInstance().setRefreshList(true);
                // CLEAR_TOP brings back an existing instance of the chosen list screen and removes
                // the screens stacked above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AddVisitRecordActivity.this.startActivity(intent);
                AddVisitRecordActivity.this.finish();
            }
        });
    }

}
