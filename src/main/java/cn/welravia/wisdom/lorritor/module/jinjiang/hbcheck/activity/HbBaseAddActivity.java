/*
 * Collects a check's basic information (type, two dates, address with coordinates, recorder,
 * report flag, risk level and photos) and passes it on to HbCheckAddActivity. initView presets the
 * widgets with defaults. initData then either takes only the address from the incoming "value"
 * extra, for a first-shown rectification recheck, or refills the whole form and the photos from
 * the "value" and "lookValue" extras. Leaving the page goes through finish. It checks three
 * required fields, calls collectData to rebuild valueList and the picture lists from the form and
 * the attachment widget, and starts HbCheckAddActivity with them.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.config.ApiUrls;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandLocalTextDegree;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检查 - 基本情况录入页面
 */
public class HbBaseAddActivity extends BaseActivity {

    private BaseTitleView titleView;
    private LinearLayout baseLayout;
    private ExpandText checkType;
    private ExpandDatePicker checkDatePicker, recordDatePicker;
    private ExpandLocalTextDegree checkAddress;
    private ExpandEditText checkUserName;
    private ExpandDialogSpinner riskLevelSpinner, isReportSpinner;
    private ExpandImageShow attachmentView;

    private String type;
    private String todoType;
    private boolean isFirstShow;

    /**
     * After collectData this holds exactly one map of form values, and initData reads only its
     * element 0.
     */
    private List<Map<String, String>> valueList = new ArrayList<>();
    /**
     * Filled in collectData from the attachment widget's values and sent on as "addPicList".
     */
    private List<String> addPicList = new ArrayList<>();
    /**
     * Filled in collectData from the attachment widget's deleted entries and sent on as
     * "delPicList".
     */
    private List<String> delPicList = new ArrayList<>();
    /**
     * Picture records keyed picId, picName, picUrl and picDomain. They are read on entry from
     * "lookValue" and sent on as "lookPic".
     */
    private List<Map<String, String>> lookPicList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jj_hbcheck_base_add;
    }

    @Override
    protected void initView() {
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        titleView.setTitletText("基本情况");
        titleView.setRightButtonVisibility(View.GONE);

        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        checkType = (ExpandText) findViewById(R.id.checkType);
        // These widgets are found by tag inside baseLayout, the same container that FormViewHelper
        // fills and reads.
        checkDatePicker = (ExpandDatePicker) baseLayout.findViewWithTag("checkDate");
        checkAddress = (ExpandLocalTextDegree) baseLayout.findViewWithTag("checkAddress");
        recordDatePicker = (ExpandDatePicker) baseLayout.findViewWithTag("recordDate");
        checkUserName = (ExpandEditText) baseLayout.findViewWithTag("checkUserName");
        // The recorder is prefilled from the stored "partyName" preference.
        checkUserName.setValue(PreferenceHelper.getString(context, "partyName"));
        isReportSpinner = (ExpandDialogSpinner) baseLayout.findViewWithTag("isReport");
        riskLevelSpinner = (ExpandDialogSpinner) baseLayout.findViewWithTag("riskLevel");
        attachmentView = (ExpandImageShow) findViewById(R.id.attr);
        // The attachment widget is given bus code "CHECK_001", and the detail page shows only
        // attachments carrying that same bus code.
        attachmentView.setEventSeq("1");
        attachmentView.setBusCode("CHECK_001");
        attachmentView.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);

        checkType.setValue("一般检查");
        checkDatePicker.setValue(DateUtils.getCurrentDate());
        recordDatePicker.setValue(DateUtils.getCurrentDate());
        // The address from the intent is only an initial value; initData may overwrite it with the
        // address in the value map.
        if (getIntent().getStringExtra("checkAddress") != null) {
            checkAddress.setValue(getIntent().getStringExtra("checkAddress"));
        }

        // 默认否
        isReportSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no));
        isReportSpinner.setSelectedByValue("0");
        // 默认无隐患
        List<SpinnerItem> items = new ArrayList<>();
        // The risk level codes are 001, 002 and 004, and 001 is preselected below.
        items.add(new SpinnerItem("无隐患","001"));
        items.add(new SpinnerItem("一般隐患","002"));
        items.add(new SpinnerItem("重大隐患","004"));
        riskLevelSpinner.setSpinnerItem(items);
        riskLevelSpinner.setSelectedByValue("001");
    }

    @Override
    protected void initData() {
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        if (getIntent().getStringExtra("todoType") != null) {
            todoType = getIntent().getStringExtra("todoType");
            if ("check".equals(todoType)) {
                checkType.setValue("整改复查");
            }
        }

        // The flag defaults to true when the extra is absent, and finish always sends false to the
        // next page.
        isFirstShow = getIntent().getBooleanExtra("isFirstShow",true);
        // On a first-shown recheck only the address of the first value map is applied, so every
        // other field keeps its default from initView.
        if ("check".equals(todoType) && isFirstShow) {
            valueList.addAll((List<Map<String, String>>) getIntent().getSerializableExtra("value"));
            Map<String, String> item = valueList.get(0);
            if (item.containsKey("checkAddress")) {
                checkAddress.setValue(item.get("checkAddress"));
            }
        } else {
            // The lists are cleared before being refilled from the extras, so entries already in
            // them are replaced rather than duplicated.
            valueList.clear();
            lookPicList.clear();
            // 填充数据
            valueList.addAll((List<Map<String, String>>) getIntent().getSerializableExtra("value"));
            lookPicList.addAll((List<Map<String, String>>) getIntent().getSerializableExtra("lookValue"));
            // An empty first map leaves the defaults from initView in place.
            if (valueList.get(0).size() > 0) {
                Map<String, String> item = valueList.get(0);
                // FormViewHelper writes the map's entries into the matching widgets of baseLayout.
                // The address and its coordinates are then set explicitly, with x as longitude and
                // y as latitude.
                FormViewHelper.setValuesFromMap(baseLayout, item);
                if (item.containsKey("checkAddress")) {
                    checkAddress.setValue(item.get("checkAddress"));
                    checkAddress.setLongitude(item.get("x"));
                    checkAddress.setLatitude(item.get("y"));
                }
            }
            showLookPics();
        }
    }

    // 初始展示已有图片
    private void showLookPics() {
        // Each stored record is converted into the map shape that the attachment widget accepts.
        // An empty list leaves the widget untouched.
        if (lookPicList.size() > 0) {
            List<Map<String, String>> picList = new ArrayList<>();
            for (int i = 0; i < lookPicList.size(); i++) {
                Map<String,String> item = lookPicList.get(i);
                Map<String,String> listItem = new HashMap<>();
                // The full path joins domain and url with no separator. For example, domain "d/"
                // and url "a.jpg" give "d/a.jpg", unlike the detail page, which inserts "/".
                listItem.put("fullPath",item.get("picDomain") + item.get("picUrl"));
                listItem.put("fileName", item.get("picName"));
                listItem.put("uploadedUrl", item.get("picUrl"));
                listItem.put("domain",item.get("picDomain"));
                listItem.put("id",item.get("picId"));
                // fileId is fixed at "1" for every picture already on record.
                listItem.put("fileId","1");
                picList.add(listItem);
            }
            attachmentView.setImagesFromMaps(picList);
        }
    }

    // 采集页面数据
    private void collectData() {
        valueList.clear();
        Map<String, String> map = new HashMap<>();
        map.putAll(FormViewHelper.collectValues(baseLayout));
        // With an empty address, the address and coordinate keys are removed, so the map never
        // carries a blank address or coordinates.
        if (!"".equals(checkAddress.getValue())) {
            map.put("checkAddress", checkAddress.getValue());
            map.put("x", checkAddress.getLongitude());
            map.put("y", checkAddress.getLatitude());
        } else {
            map.remove("checkAddress");
            map.remove("x");
            map.remove("y");
        }

        // Only the value "1" adds reportDepartment, taken from the "orgName" preference. The
        // default "0" adds nothing.
        if ("1".equals(isReportSpinner.getSelectedItemValue())) {
            map.put("reportDepartment", PreferenceHelper.getString(context, "orgName"));
        }

        valueList.add(map);

        // Both picture lists are rebuilt only when the widget holds images or has deletions.
        // Otherwise lookPicList keeps what came in through "lookValue".
        if (attachmentView.getValue().size() > 0 || attachmentView.getDelValue().size() > 0) {
            addPicList.clear();
            lookPicList.clear();
            // The lookPicList records are rebuilt with the same keys that showLookPics reads, so
            // the next page can show the pictures again.
            addPicList.addAll(attachmentView.getValue());
            List<ImageFilePo> imageFilePathList = attachmentView.getImageFilePath();
            for (ImageFilePo fileItem : imageFilePathList) {
                Map<String, String> item = new HashMap<>();
                item.put("picId", fileItem.getId());
                item.put("picName", fileItem.getFileName());
                item.put("picUrl", fileItem.getFileUrl());
                item.put("picDomain", fileItem.getDomain());
                lookPicList.add(item);
            }
        }
        if (attachmentView.getDelValue().size() > 0) {
            // The widget's deleted entries are appended to delPicList.
            delPicList.addAll(attachmentView.getDelValue());
        }
    }

    @Override
    public void finish() {
        if ("".equals(checkDatePicker.getValue())) {
            TipsToast.showShortToast(context, "检查日期不能为空");
            return;
        }
        if ("".equals(checkUserName.getValue())) {
            TipsToast.showShortToast(context, "记录人不能为空");
            return;
        }
        if ("".equals(recordDatePicker.getValue())) {
            TipsToast.showShortToast(context, "记录时间不能为空");
            return;
        }
        // collectData runs only after validation passes, so the lists are rebuilt from the current
        // form just before they are attached to the intent.
        collectData();
        Intent intent = new Intent(context, HbCheckAddActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("value", (Serializable) valueList);
        intent.putExtra("addPicList", (Serializable) addPicList);
        intent.putExtra("delPicList", (Serializable) delPicList);
        intent.putExtra("lookPic", (Serializable) lookPicList);
        intent.putExtra("isFirstShow", false);
        startActivity(intent);
        // super.finish closes this page after HbCheckAddActivity has been started.
        super.finish();
    }
}
