/*
 * Edits the water-environment section of a check. initComponents binds tagged rows, four yes/no
 * spinners and an uploading image row. initData may refill them from the value and lookValue
 * intent extras. finish() collects the rows into itemId/itemValue maps and collects the image
 * state into add, delete and display lists. It then starts HbCheckAddActivity with those lists
 * before the screen closes.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.hbcheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.config.ApiUrls;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HbShuiAddActivity extends BaseActivity {
    private BaseTitleView titleView;
    private LinearLayout baseLayout;
    private ExpandEditText itemEditText;
    private ExpandDialogSpinner dialogSpinner5A002;
    private ExpandDialogSpinner dialogSpinner5A003;
    private ExpandDialogSpinner dialogSpinner5A004;
    private ExpandDialogSpinner dialogSpinner5A005;
    private ExpandEditText itemEditText6A006;
    private ExpandImageShow imageShow;
    private ExpandEditText itemEditText6A008;
    private String type;
    /**
     * One map per non-empty row, with keys itemId, itemValue and type; it is rebuilt on each
     * collectFormData.
     */
    private List<Map<String, String>> valueList = new ArrayList<>();
    private List<String> addPicList = new ArrayList<>();
    /**
     * Only ever appended to, in collectFormData, from the image widget's deleted entries.
     */
    private List<String> delPicList = new ArrayList<>();
    /**
     * Maps with keys picId, picName, picUrl and picDomain that describe images to show again;
     * showLookPics reads these same keys.
     */
    private List<Map<String, String>> lookPicList = new ArrayList<>();
    private String todoType;
    private boolean isFirstShow;
    @Override
    protected void initComponents() {
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        titleView.setTitletText("水环境状况");
        titleView.setRightButtonVisibility(View.GONE);
        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        itemEditText = (ExpandEditText) baseLayout.findViewWithTag("A_001");
        dialogSpinner5A002 = (ExpandDialogSpinner) baseLayout.findViewWithTag("A_002");
        dialogSpinner5A003 = (ExpandDialogSpinner) baseLayout.findViewWithTag("A_003");
        dialogSpinner5A004 = (ExpandDialogSpinner) baseLayout.findViewWithTag("A_004");
        dialogSpinner5A005 = (ExpandDialogSpinner) baseLayout.findViewWithTag("A_005");
        itemEditText6A006 = (ExpandEditText) baseLayout.findViewWithTag("A_006");
        imageShow = (ExpandImageShow) baseLayout.findViewWithTag("A_007");
        // Uploads from this row carry busCode A_007, the code HbShuiDetailActivity filters
        // attachments on for this row.
        imageShow.setEventSeq("1");
        imageShow.setBusCode("A_007");
        imageShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);

        itemEditText6A008 = (ExpandEditText) baseLayout.findViewWithTag("A_008");

        // One list serves all four spinners, with code "1" for yes and "2" for no; the detail
        // screen shows yes only for "1".
        List<SpinnerItem> yesOrNo = new ArrayList<>();
        yesOrNo.add(new SpinnerItem("是","1"));
        yesOrNo.add(new SpinnerItem("否","2"));
        dialogSpinner5A002.setSpinnerItem(yesOrNo);
        dialogSpinner5A003.setSpinnerItem(yesOrNo);
        dialogSpinner5A004.setSpinnerItem(yesOrNo);
        dialogSpinner5A005.setSpinnerItem(yesOrNo);
    }

    @Override
    protected void initData() {
        // type stays null when the extra is absent and is passed back unchanged in finish.
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        if (getIntent().getStringExtra("todoType") != null) {
            todoType = getIntent().getStringExtra("todoType");
        }
        isFirstShow = getIntent().getBooleanExtra("isFirstShow", true);
        if((!"check".equals(todoType))||(!isFirstShow)) {
            valueList.clear();
            lookPicList.clear();
            // Clearing first makes the restored extras replace, not extend, any earlier contents;
            // both extras are cast to lists of string maps.
            valueList.addAll((List<Map<String, String>>)getIntent().getSerializableExtra("value"));
            lookPicList.addAll((List<Map<String, String>>) getIntent().getSerializableExtra("lookValue"));
            restoreFormData();
        }
    }

    /**
     * 回显
     */
    private void restoreFormData() {
        // Each saved entry is applied by its itemId, and ids that setFieldValue does not know are
        // ignored.
        if(valueList != null && valueList.size() > 0) {
            for (int i = 0; i < valueList.size(); i++) {
                Map<String, String> valueItem = valueList.get(i);
                String itemId = valueItem.get("itemId");
                String itemValue = valueItem.get("itemValue");
                setFieldValue(itemId, itemValue);
            }
        }
        if(lookPicList != null && lookPicList.size() > 0){
            showLookPics();
        }
    }

    /**
     * 回显附件
     */
    private void showLookPics(){
         if(lookPicList.size() > 0){
             List<Map<String,String>> imageList = new ArrayList<>();
             for(int i=0;i<lookPicList.size();i++){
                 Map<String,String> item = lookPicList.get(i);
                 Map<String,String> map = new HashMap<>();
                 // fullPath joins domain and url with no separator, so one of the stored parts
                 // must carry it: "D/" plus "a.jpg" gives "D/a.jpg".
                 map.put("fullPath",item.get("picDomain") + item.get("picUrl"));
                 map.put("fileName",item.get("picName"));
                 map.put("uploadedUrl",item.get("picUrl"));
                 map.put("domain",item.get("picDomain"));
                 map.put("id",item.get("picId"));
                 map.put("fileId","1");
                 imageList.add(map);
             }
             imageShow.setImagesFromMaps(imageList);
         }

    }
    /**
     * 收集表单数据
     */
    private void collectFormData() {
        // Empty rows get no entry at all, so clearing a field drops it from valueList instead of
        // sending an empty value.
        valueList.clear();
        if(!"".equals(itemEditText.getValue())){
            Map<String, String> valueMap = new HashMap<>();
            valueMap.put("itemId", "A_001");
            valueMap.put("itemValue", itemEditText.getValue());
            valueMap.put("type", "envJJ");
            valueList.add(valueMap);
        }
        if(!"".equals(dialogSpinner5A002.getValue())){
            Map<String, String> valueMap = new HashMap<>();
            valueMap.put("itemId", "A_002");
            // The displayed text is what decides whether the row counts, but the stored value is
            // the selected code, "1" or "2".
            valueMap.put("itemValue", dialogSpinner5A002.getSelectedItemValue());
            valueMap.put("type", "envJJ");
            valueList.add(valueMap);
        }
        if(!"".equals(dialogSpinner5A003.getValue())){
            Map<String, String> valueMap = new HashMap<>();
            valueMap.put("itemId", "A_003");
            valueMap.put("itemValue", dialogSpinner5A003.getSelectedItemValue());
            valueMap.put("type", "envJJ");
            valueList.add(valueMap);
        }
        if(!"".equals(dialogSpinner5A004.getValue())){
            Map<String, String> valueMap = new HashMap<>();
            valueMap.put("itemId", "A_004");
            valueMap.put("itemValue", dialogSpinner5A004.getSelectedItemValue());
            valueMap.put("type", "envJJ");
            valueList.add(valueMap);
        }
        if(!"".equals(dialogSpinner5A005.getValue())){
            Map<String, String> valueMap = new HashMap<>();
            valueMap.put("itemId", "A_005");
            valueMap.put("itemValue", dialogSpinner5A005.getSelectedItemValue());
            valueMap.put("type", "envJJ");
            valueList.add(valueMap);
        }
        if(!"".equals(itemEditText6A006.getValue())){
            Map<String, String> valueMap = new HashMap<>();
            valueMap.put("itemId", "A_006");
            valueMap.put("itemValue", itemEditText6A006.getValue());
            valueMap.put("type", "envJJ");
            valueList.add(valueMap);
        }
        /**照片*/
        if (imageShow.getValue().size() > 0 || imageShow.getDelValue().size() > 0) {
            addPicList.clear();
            lookPicList.clear();
            addPicList.addAll(imageShow.getValue());
            // lookPicList is rebuilt from every image the widget reports, using the keys
            // showLookPics reads back.
            List<ImageFilePo> imageFilePoList = imageShow.getImageFilePath();
            for(ImageFilePo po : imageFilePoList) {
                Map<String, String> valueMap = new HashMap<>();
                valueMap.put("picId", po.getId());
                valueMap.put("picName", po.getFileName());
                valueMap.put("picUrl", po.getFileUrl());
                valueMap.put("picDomain", po.getDomain());
                lookPicList.add(valueMap);
            }
        }
        if (imageShow.getDelValue().size() > 0) {
            delPicList.addAll(imageShow.getDelValue());
        }
        // A_008 is added last, so the entries follow the order A_001 to A_006 and then A_008;
        // A_007 is never a value entry.
        if(!"".equals(itemEditText6A008.getValue())){
            Map<String, String> valueMap = new HashMap<>();
            valueMap.put("itemId", "A_008");
            valueMap.put("itemValue", itemEditText6A008.getValue());
            valueMap.put("type", "envJJ");
            valueList.add(valueMap);
        }
    }

    @Override
    public void finish() {
        // Any call to finish first collects the form and launches HbCheckAddActivity, and only
        // then closes this screen; pictures go out as lookPic although initData reads lookValue.
        collectFormData();
        Intent intent = new Intent(context, HbCheckAddActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("value", (Serializable) valueList);
        intent.putExtra("addPicList", (Serializable) addPicList);
        intent.putExtra("delPicList", (Serializable) delPicList);
        intent.putExtra("lookPic", (Serializable) lookPicList);
        intent.putExtra("isFirstShow", false);

        startActivity(intent);
        super.finish();
    }

    /**
     * 根据行ID，设置行的值
     */
    private void setFieldValue(String itemId, String itemValue) {
        // Ids outside this list, A_007 included, leave the form unchanged.
        if("A_001".equals(itemId)) {
            itemEditText.setValue(itemValue);
        } else if("A_002".equals(itemId)) {
            dialogSpinner5A002.setSelectedByValue(itemValue);
        } else if("A_003".equals(itemId)) {
            dialogSpinner5A003.setSelectedByValue(itemValue);
        } else if("A_004".equals(itemId)) {
            dialogSpinner5A004.setSelectedByValue(itemValue);
        } else if("A_005".equals(itemId)) {
            dialogSpinner5A005.setSelectedByValue(itemValue);
        } else if("A_006".equals(itemId)) {
            itemEditText6A006.setValue(itemValue);
        } else if("A_008".equals(itemId)) {
            itemEditText6A008.setValue(itemValue);
        }
    }
    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_jj_hbcheck_shui_add;
    }
}
