/*
 * Shows one petition record, or a blank form for a new one, for the person named in the launching
 * intent. initContent builds the widgets, spinner lists and defaults, then reads the intent. With
 * an isAdd extra the screen opens straight into edit mode; otherwise the record is loaded by
 * recordId into the read-only info area. The title bar's edit button switches a loaded record into
 * that same edit mode. The footer's left button merges the edit form into formParams and sends
 * them; a resultCode of "0" raises DataMgr's refresh-list flag and closes the screen.
 */
package cn.welravia.wisdom.lorritor.module.petitioner.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.config.ApiUrls;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.api3.MemberApi;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上访记录详情
 */
public class PetitionerRecordDetailActivity extends BaseDetailActivity {

    private MemberApi dataTask;

    private ExpandText nameText;// 姓名
    private LinearLayout contentLayout10;
    private LinearLayout editLayout;// 编辑区域
    private LinearLayout infoLayout;// 详情区域
    private ExpandImageShow picShow;
    private ExpandSpinner resolveSpinner;
    private ExpandSpinner levelSpinner;
    private ExpandSpinner catalogSpinner;

    private String recordId;
    private String personName;
    private String ciRsId;
    private String regionCode;

    /**
     * Shared by every save attempt, and each attempt merges the form into it; in detail mode it is
     * seeded with recordId, which add mode never sets.
     */
    private Map<String, String> formParams = new HashMap<String, String>();
    /**
     * Image paths handed to picShow; cleared on each load so a reload does not show the picture
     * twice.
     */
    private List<String> fileUrls = new ArrayList<String>();

    @Override
    protected void initViews() {
        titleBar.setTitletText("上访记录新增");
        titleBar.setRightButtonImage(R.drawable.head_edit_btn);
        // Switches to edit mode: shows the edit form and save footer, hides con_layout and enables
        // adding a picture.
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBar.setTitletText("上访记录编辑");
                editLayout.setVisibility(View.VISIBLE);
                contentLayout10.setVisibility(View.GONE);
                picShow.setAddBtnVisibility(View.VISIBLE);
                footerBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData() {
        footerBar.setVisibility(View.GONE);
        footerBar.setRightButtonVisibility(View.GONE);
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Form values replace same-named keys from earlier attempts; keys the form no
                // longer produces stay in the map.
                formParams.putAll(FormViewHelper.collectValues(editLayout));
                // Only the first uploaded address is sent, matching the one-picture limit set in
                // initPicShow.
                if (picShow.getUploadUrl().size() > 0) {
                    formParams.put("fileUrl", picShow.getUploadUrl().get(0));
                }
                // Only an empty string stops the save; if the petitionTime key is absent, the
                // check passes.
                if ("".equals(formParams.get("petitionTime"))) {
                    TipsToast.showShortToast(activity,"请选择上访时间");
                    return;
                }
                // The person id and region code come from the intent; the region code is sent
                // under the key gridCode.
                formParams.put("ciRsId",ciRsId);
                formParams.put("gridCode",regionCode);

                dataTask.submitDelete(formParams, new ResponseCallback(activity) {
                    @Override
                    protected void onSuccess2(String t) {
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            JSONObject data = jsonObject.getJSONObject("data");
                            String resultCode = data.getString("resultCode");
                            // On "0" the refresh flag is raised and the screen finishes. Any other
                            // code shows the response's desc text and keeps the form open.
                            if("0".equals(resultCode)) {
                                TipsToast.showShortSuccess(activity, "保存成功!");
                                DataMgr.getInstance().setRefreshList(true);
                                finish();
                            } else {

                                TipsToast.showShortToast(activity, JsonUtil.getStringOrEmpty(data,"desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.petitioner_record_detail;
    }

    @Override
    protected void initContent() {
        dataTask = new MemberApi(activity);
        contentLayout10 = (LinearLayout) findViewById(R.id.con_layout);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        infoLayout = (LinearLayout) findViewById(R.id.info_layout);

        nameText = (ExpandText) findViewById(R.id.name);
        initPicShow();
        resolveSpinner = (ExpandSpinner) findViewById(R.id.isResolve);
        levelSpinner = (ExpandSpinner) findViewById(R.id.petitionLevel);
        catalogSpinner = (ExpandSpinner) findViewById(R.id.petitionCatalog);

        // The yes/no options come from a resource array; the level and catalog lists come from
        // DataManager.
        resolveSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(activity, R.array.array_yes_and_no));
        levelSpinner.setSpinnerItem(DataManager.getInstance().getPetitionLevel());
        catalogSpinner.setSpinnerItem(DataManager.getInstance().getPetitionCatalog());

        // 设置默认值
        levelSpinner.setSelectedByText("其他访");
        catalogSpinner.setSelectedByText("其他矛盾纠纷");
        initData20();
    }

    private void initPicShow() {
        picShow = (ExpandImageShow) findViewById(R.id.picShow);

        // 设置上传的模块
        picShow.setModule("common");
        // 设置最多上传的图片数量
        picShow.setCount(1);
        // 图片上传接口
        picShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
        // 设置默认不显示添加按钮
        picShow.setAddBtnVisibility(View.GONE);
    }

    @Override
    protected void onBackPressedAction() {
        // 取消请求任务
        dataTask.cancelTask();
    }

    /**
     * 初始化数据
     */
    protected void initData20() {
        recordId = getIntent().getStringExtra("recordId");
        personName = getIntent().getStringExtra("name");
        ciRsId = getIntent().getStringExtra("ciRsId");
        regionCode = getIntent().getStringExtra("regionCode");
        nameText.setValue(personName);
        // 如果传入新增标记，表明为新增上访记录菜单，切换菜单样式和事件
        if (getIntent().hasExtra("isAdd")) {
            titleBar.setRightButtonVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            contentLayout10.setVisibility(View.GONE);
            picShow.setAddBtnVisibility(View.VISIBLE);
            footerBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setTitletText("上访记录详情");
            // With recordId in formParams, a later save from this screen carries the existing
            // record's id.
            formParams.put("recordId", recordId);
            loadDetail();
        }
    }

    private void loadDetail() {
        // 清空详情区域的内容
        FormViewHelper.clearValues(infoLayout);
        dataTask.fetchByRecordId(recordId, new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject detail = data.getJSONObject("detail");
                    // Converts the stored timestamp to display text and adds the intent's name, so
                    // the info area shows both.
                    detail.put("petitionTime", DateUtils.formatTimestamp(StringUtil.nullToEmpty(detail.getString("petitionTime"))));
                    detail.put("name",personName);
                    // isResolve shows yes only for the code "1"; any other value, including an
                    // empty one, shows no.
                    if("1".equals(detail.getString("isResolve"))) {
                        detail.put("isResolve","是");
                    } else {
                        detail.put("isResolve","否");
                    }
                    // The spinners are set from the raw codes before fillSpinnerValue overwrites
                    // those codes in detail with display text; in the reverse order they would
                    // receive text instead of codes.
                    levelSpinner.setSelectedByValue(detail.getString("petitionLevel"));
                    catalogSpinner.setSelectedByValue(detail.getString("petitionCatalog"));
                    fillSpinnerValue("petitionLevel",detail,DataManager.getInstance().getPetitionLevel());
                    fillSpinnerValue("petitionCatalog",detail,DataManager.getInstance().getPetitionCatalog());

                    //清空列表，避免重复添加
                    fileUrls.clear();
                    //清空已加载图片
                    picShow.clearImages();
                    //设置文件路径
                    String domain = StringUtil.nullToEmpty(data.getString("domain"));
                    String fileUrl = StringUtil.nullToEmpty(detail.getString("fileUrl"));
                    if(!"".equals(fileUrl)) {
                        fileUrls.add(FileUtils.normalizeUrl(domain+fileUrl));
                        picShow.showImagePaths(fileUrls);
                    }


                    // Fills the info area from detail, which by now holds display text rather than
                    // codes for time, isResolve, level and catalog.
                    FormViewHelper.setValuesFromJson(infoLayout, detail);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so the loading dialog is closed even when parsing fails.
                    DialogHelper.dismissLoading(activity);
                }
            }

        });
    }

    /**
     * Replaces the code under key with its display text from items; for example, a level code
     * becomes its level name. Nothing changes when json is null or items is empty. Any exception
     * is printed and the key keeps its code.
     */
    private void fillSpinnerValue(String key, JSONObject json, List<SpinnerItem> items) {
        if (json != null && items.size() > 0) {
            try {
                json.put(key, DictListUtils.findTextByValue(items, JsonUtil.getStringOrEmpty(json, key)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
