/*
 * Shows the check items of one inspection type so they can be filled in, and hands the answers on
 * when the screen closes. loadData fetches the item list from the server. With a checkId extra it
 * looks up that record; otherwise it sends no parameters. It keeps only items whose tagCode equals
 * the type extra, copies earlier answers from the intent into those JSON items, builds one child
 * view per item and then puts earlier pictures back. finish reads the same children by position,
 * so the order of checks and of container's children must match.
 */
package cn.welravia.wisdom.lorritor.module.norrira.activity;

import android.content.Intent;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.widget.MaxLengthInputFilter;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import norrira.net.NorriraSubmitBo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查子项填写界面
 */
public class NorriRaSubAddNewActivity extends BaseActivity {

    // 标题栏布局
    private BaseTitleView titleView;

    /**
     * Holds one child layout per entry of checks, in the same order; collectValues and
     * restorePictures find an item's views by that index.
     */
    private LinearLayout container;
    /**
     * Inflates the per-item layout in renderItems and the per-option rows in renderOptions.
     */
    private LayoutInflater inflater;
    /**
     * Sends both server requests in loadData, so initViews must have set it before loadData runs.
     */
    private NorriraSubmitBo dataRequester;
    /** 当前类型的检查项 **/
    private List<JSONObject> checks = new ArrayList<JSONObject>();

    /**
     * Raw JSON of the last successful fetch; renderItems parses it again to read domain and
     * attList.
     */
    private String responseJson;

    /**
     * Also serves as the tagCode filter and as the prefix of the checkItemId built in
     * collectValues; it stays null when the type extra is absent.
     */
    private String type; // 检查类型（对应tagCode）
    private String checkId; // 记录id
    private String domain; // 附件地址的域名
    private JSONArray attList; // 附件列表

    /**
     * Filled by collectValues: one map for each check item that has at least one answer, holding
     * checkItemValue1 to 3 plus checkItemId and tagCode.
     */
    private List<Map<String,String>> resultValues = new ArrayList<Map<String,String>>();
    private List<String> addPicIds = new ArrayList<String>(); // 新增图片的id
    private List<String> delPicIds = new ArrayList<String>(); // 删除图片的id
    /**
     * Each map holds tag (the child index as a string), picId, picName, picUrl and picDomain for
     * the first look picture of one item.
     */
    private List<Map<String,String>> lookPics = new ArrayList<Map<String,String>>(); // 查看附件图片信息
    private List<Map<String,String>> afterPics = new ArrayList<Map<String, String>>(); // 整改后图片信息

    /**
     * Sent as the parameters of the request made when there is no checkId; nothing in this class
     * ever puts an entry in it.
     */
    private Map<String, String> emptyParams = new HashMap<String, String>();
    /**
     * Carries only the checkId for the record lookup.
     */
    private Map<String,String> queryParams = new HashMap<String,String>();

    // 其他页面传过来的参数
    private List<Map<String,String>> valueList = new ArrayList<Map<String,String>>();
    /**
     * Same keys as lookPics; restorePictures uses each tag to pick the child whose picker gets the
     * picture back.
     */
    private List<Map<String,String>> lookValues = new ArrayList<Map<String,String>>();
    /**
     * Same keys as afterPics, restored into the after-rectification picker of the tagged child.
     */
    private List<Map<String,String>> afterValues = new ArrayList<Map<String,String>>();

    @Override
    protected int getLayoutResId() {
        // The layout must contain the titleView and content ids that initViews looks up.
        return R.layout.activity_norrira_sub_add;
    }

    @Override
    protected void initViews() {
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        titleView.setRightButtonVisibility(View.GONE);

        container = (LinearLayout) findViewById(R.id.content);
        // Built from the activity context; every item and option view is inflated through it
        // without a parent.
        inflater = LayoutInflater.from(context);

        dataRequester = new NorriraSubmitBo(context);
    }

    @Override
    protected void loadData() {
        // 设置标题
        if (getIntent().getStringExtra("title") != null) {
            String title = getIntent().getStringExtra("title");
            titleView.setTitletText(title);
        }
        // 设置检查类型
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        // 其他页面传过来的检查结果保存
        valueList.clear();
        // Cleared first so that a second call to loadData does not add the same entries twice.
        lookValues.clear();
        afterValues.clear();
        // All three list extras must be present, because getSerializableExtra returns null for a
        // missing extra and addAll(null) throws. Every map in the value list also needs a
        // checkItemId, which mergeSavedValues compares.
        valueList.addAll((List<Map<String,String>>)getIntent().getSerializableExtra("value")); // 已填写的检查结果
        lookValues.addAll((List<Map<String,String>>)getIntent().getSerializableExtra("lookValue")); // 查看附件图片
        afterValues.addAll((List<Map<String,String>>)getIntent().getSerializableExtra("afterValue")); // 整改后图片

        // 有记录id时按记录id获取数据
        if (getIntent().getStringExtra("checkId") != null) {
            checkId = getIntent().getStringExtra("checkId");

            queryParams.put("checkId", checkId);

            DialogHelper.showLoading(context, "数据获取中...");
            // Fetches the saved record; its data object must hold a checks array and may hold
            // domain and attList.
            dataRequester.submitStep4(queryParams, new ResponseCallback(context) {

                @Override
                protected void onSuccess2(String json) {
                    try {
                        responseJson = json;

                        // getJSONObject and getJSONArray throw when data or checks is missing; the
                        // catch below then shows a failure toast and no items are built.
                        JSONObject rootObj = new JSONObject(responseJson);
                        JSONObject dataObj = rootObj.getJSONObject("data");
                        JSONArray arr = dataObj.getJSONArray("checks");
                        // Replaces the field, so every later step sees only the items of this
                        // type.
                        checks = filterChecksByTagCode(arr, type);

                        // Must run before renderItems, which reads the checkItemValue fields that
                        // this step writes into the JSON items.
                        mergeSavedValues();

                        // 根据服务器返回的数据渲染界面
                        renderItems(responseJson);

                        // Runs last because it looks up the child views that renderItems has just
                        // added to container.
                        restorePictures();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    }
                    // Reached after both success and a parse failure, so the loading dialog is
                    // closed in either case.
                    DialogHelper.dismissLoading(context);
                }
            });
        } else {
            // 无记录id时获取检查项
            DialogHelper.showLoading(context, "数据获取中...");
            // Same handling as the record branch, but the item list is requested with no
            // parameters, so no record data comes back with it.
            dataRequester.submitStep8(emptyParams, new ResponseCallback(context) {

                @Override
                protected void onSuccess2(String json) {
                    try {
                        responseJson = json;

                        JSONObject rootObj = new JSONObject(responseJson);
                        JSONObject dataObj = rootObj.getJSONObject("data");
                        JSONArray arr = dataObj.getJSONArray("checks");
                        checks = filterChecksByTagCode(arr, type);

                        // Same order as the record branch: merge saved answers, render, then
                        // restore pictures into the rendered children.
                        mergeSavedValues();

                        // 根据服务器返回的数据渲染界面
                        renderItems(responseJson);

                        restorePictures();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    }
                    DialogHelper.dismissLoading(context);
                }
            });
        }

    }

    // 根据服务器返回的数据渲染界面
    private void renderItems(String json) {
        // Builds one child per entry in checks and numbers it from 1. The try covers the whole
        // loop, so a parse error in one item stops the rest and leaves only the children added so
        // far.
        try {
            JSONObject rootObj = new JSONObject(json);
            JSONObject dataObj = rootObj.getJSONObject("data");
            // Prefix that is joined to every attachment path to form its full address.
            domain = JsonUtil.getStringOrEmpty(dataObj, "domain");
            // attList keeps its earlier value, null at first, when the response has no list or a
            // null one; the pickers then match no stored images.
            if (!dataObj.isNull("attList")) {
                attList = dataObj.getJSONArray("attList");
            }

            for (int i = 0; i < checks.size(); i++) {
                final JSONObject item = checks.get(i);

                // 子项布局 包括序号，类型，标题+3个item
                final LinearLayout childLayout = (LinearLayout) inflater
                        .inflate(R.layout.activity_norrira_sub_add_item, null);

                // 序号，类型，标题
                final ExpandText xhText = (ExpandText) childLayout.findViewById(R.id.xhText);
                final ExpandText typeText = (ExpandText) childLayout.findViewById(R.id.type);
                final ExpandText titleText = (ExpandText) childLayout.findViewById(R.id.title);
                // 检查内容区域1
                final LinearLayout item1 = (LinearLayout) childLayout.findViewById(R.id.item1);
                // 查看附件区域
                final ExpandImageShow lookShow = (ExpandImageShow) childLayout.findViewById(R.id.lookShow);
                // 整改后附件区域
                final ExpandImageShow afterShow = (ExpandImageShow) childLayout.findViewById(R.id.afterShow);
                // 整改后文字区域
                final LinearLayout afterTextLayout = (LinearLayout) childLayout.findViewById(R.id.afterTextLayout);
                final EditText afterText = (EditText) childLayout.findViewById(R.id.afterText);
                // Passes 200 to MaxLengthInputFilter for the after-rectification text;
                // renderAfterArea later finds the same EditText again by id.
                afterText.setFilters(new InputFilter[]{new MaxLengthInputFilter(200)});
                // For example, the third item shows 3.
                xhText.setValue((i + 1) + ""); // 序号（从1开始）
                typeText.setValue(JsonUtil.getStringOrEmpty(item, "type")); // 类型
                titleText.setValue(JsonUtil.getStringOrEmpty(item, "title"));

                // 检查项类型（radio/checkbox/textarea）
                String itemType1 = JsonUtil.getStringOrEmpty(item, "itemType1");
                String itemType2 = JsonUtil.getStringOrEmpty(item, "itemType2");
                String itemType3 = JsonUtil.getStringOrEmpty(item, "itemType3");

                // Both groups are added to the same item1 layout, group 1 first and group 2 after
                // it. That is why collectValues offsets group 2 by the child count of group 1.
                // Only the group 1 call sets up the look picker.
                renderOptions(item, itemType1, "1", item1, lookShow); // 查看附件
                renderOptions(item, itemType2, "2", item1, null);
                // Group 3 only decides whether the after text box shows and what text it gets; it
                // adds no option rows.
                renderAfterArea(item, itemType3, afterShow, afterTextLayout); // 整改后附件/文字

                // 添加子项
                container.addView(childLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 渲染第seq组选项（seq为1或者2），lookShow不为空时设置查看附件
    private void renderOptions(final JSONObject item, String itemType, String seq, final LinearLayout itemLayout, final ExpandImageShow lookShow) {
        // Adds the views of one option group to itemLayout by itemType: one row per key for radio
        // or checkbox, one text box for textarea, and nothing for any other type. The look picker
        // is set up at the end only when one is passed.
        try {
            String itemId = JsonUtil.getStringOrEmpty(item, "checkItemId"); // 检查项目id（特殊项目需要在界面上做特殊处理）
            // Throws when the itemKeys array for this group is missing, even for textarea; the
            // catch then skips the whole group, including the look picker setup.
            final JSONArray itemKeys = item.getJSONArray("itemKeys" + seq); // 可选项
            // For checkboxes the saved value is a comma-joined list such as "1,3". An option is
            // marked selected when its value is one of that list's entries.
            String itemValue = JsonUtil.getStringOrEmpty(item, "checkItemValue" + seq); // 已选值

            // 单选框
            if ("radio".equals(itemType)) {
                // Holds only this group's icons, so a click in group 1 never clears a selection in
                // group 2.
                final List<ImageView> groupIcons = new ArrayList<ImageView>();
                for (int j = 0; j < itemKeys.length(); j++) {
                    // 单选框布局
                    final LinearLayout radioLayout = (LinearLayout) inflater
                            .inflate(R.layout.view_norrira_radio_item, null);

                    JSONObject key = itemKeys.getJSONObject(j);

                    // 单选框布局中值，值名称，是否勾选
                    TextView radioValue = (TextView) radioLayout.findViewById(R.id.radioValue);
                    TextView radioText = (TextView) radioLayout.findViewById(R.id.radioText);
                    final ImageView checkIcon = (ImageView) radioLayout.findViewById(R.id.checkIcon);
                    groupIcons.add(checkIcon);
                    radioValue.setText(JsonUtil.getStringOrEmpty(key, "value"));
                    radioText.setText(JsonUtil.getStringOrEmpty(key, "name"));
                    // Both sides are wrapped in commas so whole entries match. For example, saved
                    // "1,3" becomes ",1,3,"; value 3 finds ",3,", but value 13 does not, because
                    // ",13," is not in it.
                    if (("," + itemValue + ",").contains("," + JsonUtil.getStringOrEmpty(key, "value") + ",")) {
                        checkIcon.setSelected(true);
                    } else {
                        checkIcon.setSelected(false);
                    }
                    // Because rows start selected from saved data, several radio rows can begin
                    // selected until the first click clears the group.
                    radioLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the selected state of every option in this group, then selects
                            // the clicked option.
                            // 单选，点击其中一个为true，其他设为false
                            for (ImageView imageView : groupIcons) {
                                imageView.setSelected(false);
                            }
                            checkIcon.setSelected(true);
                        }
                    });

                    itemLayout.addView(radioLayout);
                }
            } else if ("checkbox".equals(itemType)) {
                // SPXZF001项增加提示文字
                if ("SPXZF001".equals(itemId)) {
                    // For SPXZF001 a hint TextView goes in before the checkbox rows, pushing them
                    // one child later; collectValues starts reading at index 1 for this item.
                    TextView textView = new TextView(context);
                    textView.setText(Html
                            .fromHtml("六种列入小作坊核准目录："
                                    + "<br/>"
                                    + "<font color='red'>*建议根据实际情况填写</font>"));
                    itemLayout.addView(textView);
                }
                // 多选框
                for (int j = 0; j < itemKeys.length(); j++) {
                    // 多选框布局
                    final LinearLayout checkBoxLayout = (LinearLayout) inflater
                            .inflate(R.layout.view_norrira_checkbox_item, null);

                    JSONObject key = itemKeys.getJSONObject(j);

                    // 多选框布局中值，值名称，是否勾选
                    TextView radioValue = (TextView) checkBoxLayout.findViewById(R.id.radioValue);
                    TextView radioText = (TextView) checkBoxLayout.findViewById(R.id.radioText);
                    final ImageView checkIcon = (ImageView) checkBoxLayout.findViewById(R.id.checkIcon);
                    radioValue.setText(JsonUtil.getStringOrEmpty(key, "value"));
                    radioText.setText(JsonUtil.getStringOrEmpty(key, "name"));
                    if (("," + itemValue + ",").contains("," + JsonUtil.getStringOrEmpty(key, "value") + ",")) {
                        checkIcon.setSelected(true);
                    } else {
                        checkIcon.setSelected(false);
                    }
                    // Each click flips only this row, so any number of rows can be selected.
                    checkBoxLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkIcon.isSelected()) {
                                checkIcon.setSelected(false);
                            } else {
                                checkIcon.setSelected(true);
                            }
                        }
                    });

                    itemLayout.addView(checkBoxLayout);
                }
            } else if ("textarea".equals(itemType)) {
                // SPXZF001项增加提示文字
                if ("SPXZF001".equals(itemId)) {
                    // For SPXZF001 a label goes in before the text box, so the text box sits one
                    // child later; collectValues allows for this in both groups.
                    TextView textView = new TextView(context);
                    textView.setText(Html
                            .fromHtml("<font color='red'>其他：</font>"));
                    itemLayout.addView(textView);
                }
                // 多行文本框布局
                final LinearLayout editTextLayout = (LinearLayout) inflater
                        .inflate(R.layout.view_norrira_edittext_item, null);

                EditText editText = (EditText) editTextLayout.findViewById(R.id.textValue);
                // Same 200 limit as the after text, through MaxLengthInputFilter.
                editText.setFilters(new InputFilter[]{new MaxLengthInputFilter(200)});
                // An empty saved value leaves the text box empty.
                if (!"".equals(itemValue)) {
                    editText.setText(itemValue); // 多行文本框的值
                }

                itemLayout.addView(editTextLayout);
            }

            // Only the group 1 call passes a picker, so this part runs once per item.
            if (lookShow != null) {
                String busCode = JsonUtil.getStringOrEmpty(item, "img1BusCode");
                lookShow.setEventSeq("1");
                lookShow.setBusCode(busCode);
                // A count of 1 fits collectValues and restorePictures, which each handle only the
                // first picture of a picker.
                lookShow.setCount(1);
                lookShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);

                // With an empty bus code no stored attachment is matched, and the picker gets no
                // images here.
                if (!"".equals(busCode)) {
                    if (attList != null && attList.length() > 0) {
                        for (int i = 0; i < attList.length(); i++) {
                            JSONObject imgJson = attList.getJSONObject(i);
                            // Takes the first attachment whose busCode matches. The break stops
                            // there even when its attPath is empty, and in that case an empty list
                            // is set.
                            if (busCode.equals(JsonUtil.getStringOrEmpty(imgJson, "busCode"))) {

                                List<Map<String, String>> lookShowImages = new ArrayList<Map<String, String>>();
                                if (!"".equals(JsonUtil.getStringOrEmpty(imgJson, "attPath"))) {
                                    Map<String, String> showImageMap = new HashMap<String, String>();
                                    // domain and attPath are joined with nothing between them, so
                                    // any separator must already be part of one of them.
                                    showImageMap.put("fullPath", domain + JsonUtil.getStringOrEmpty(imgJson, "attPath"));
                                    showImageMap.put("fileName", JsonUtil.getStringOrEmpty(imgJson, "attName"));
                                    showImageMap.put("uploadedUrl", JsonUtil.getStringOrEmpty(imgJson, "attPath"));
                                    showImageMap.put("domain", domain);
                                    showImageMap.put("id", JsonUtil.getStringOrEmpty(imgJson, "attId"));
                                    showImageMap.put("fileId", "1");

                                    lookShowImages.add(showImageMap);
                                }
                                lookShow.setImagesFromMaps(lookShowImages);
                                break;
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // JSON errors are only logged; any rows added before the error stay in place.
            e.printStackTrace();
        }
    }

    // 整改后附件
    private void renderAfterArea(JSONObject item, String itemType, final ExpandImageShow afterShow, LinearLayout afterTextLayout) {
        // Shows the after-rectification picker when img2 is true and the after text box when group
        // 3 is textarea, filling each from stored attachments or the saved checkItemValue3.
        try {
            // getBoolean throws when img2 is missing or cannot be read as a boolean; the catch
            // then skips everything below, so both areas keep the visibility the layout gives
            // them.
            boolean img2 = item.getBoolean("img2");
            String value3 = JsonUtil.getStringOrEmpty(item, "checkItemValue3");
            // 整改后文字区域
            final EditText afterText = (EditText) afterTextLayout.findViewById(R.id.afterText);
            // 有整改后附件
            if (img2) {
                afterShow.setVisibility(View.VISIBLE);
                String busCode = JsonUtil.getStringOrEmpty(item, "img2BusCode");
                afterShow.setEventSeq("1");
                afterShow.setBusCode(busCode);
                afterShow.setCount(1);
                afterShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
                
                // Same attachment lookup as the look picker, keyed by img2BusCode instead of
                // img1BusCode.
                if (!"".equals(busCode)) {
                    if (attList != null && attList.length() > 0) {
                        for (int i = 0; i < attList.length(); i++) {
                            JSONObject imgJson = attList.getJSONObject(i);
                            if (busCode.equals(JsonUtil.getStringOrEmpty(imgJson, "busCode"))) {

                                List<Map<String, String>> afterShowImages = new ArrayList<Map<String, String>>();
                                if (!"".equals(JsonUtil.getStringOrEmpty(imgJson, "attPath"))) {
                                    Map<String, String> showImageMap = new HashMap<String, String>();
                                    showImageMap.put("fullPath", domain + JsonUtil.getStringOrEmpty(imgJson, "attPath"));
                                    showImageMap.put("fileName", JsonUtil.getStringOrEmpty(imgJson, "attName"));
                                    showImageMap.put("uploadedUrl", JsonUtil.getStringOrEmpty(imgJson, "attPath"));
                                    showImageMap.put("domain", domain);
                                    showImageMap.put("id", JsonUtil.getStringOrEmpty(imgJson, "attId"));
                                    showImageMap.put("fileId", "1");

                                    afterShowImages.add(showImageMap);
                                }
                                afterShow.setImagesFromMaps(afterShowImages);
                                break;
                            }
                        }
                    }
                }
            } else {
                // The hidden picker is still read by collectValues, which does not check its
                // visibility.
                afterShow.setVisibility(View.GONE);
            }
            // 有整改后文字区域
            if ("textarea".equals(itemType)) {
                afterTextLayout.setVisibility(View.VISIBLE);
                if (!"".equals(value3)) {
                    afterText.setText(value3);
                }
            } else {
                // A hidden text box is skipped by collectValues, which checks this visibility
                // before reading it.
                afterTextLayout.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every child back into a value map in checks order, finding each option row by its
     * child index as renderOptions laid them out. The results are added to resultValues,
     * addPicIds, delPicIds, lookPics and afterPics; this method only appends to these lists and
     * never clears them.
     */
    private void collectValues() {
        for (int i = 0; i < checks.size(); i++) {
            // 第一组选项的数量，用于定位第二组选项
            int radioEnd = 0;

            // 子项布局
            LinearLayout childLayout = (LinearLayout)container.getChildAt(i);

            final JSONObject item = checks.get(i);
            String checkItemId = JsonUtil.getStringOrEmpty(item, "checkItemId"); // 检查项目id

            // Gets only the keys that have an answer; an item with none is dropped below.
            Map<String, String> value = new HashMap<String, String>();
            // 检查项类型
            String itemType1 = JsonUtil.getStringOrEmpty(item, "itemType1");
            String itemType2 = JsonUtil.getStringOrEmpty(item, "itemType2");

            // 单选/多选的上一级布局
            LinearLayout singleItem = (LinearLayout) childLayout.findViewById(R.id.item1);
            // 查看附件区域
            final ExpandImageShow lookShow = (ExpandImageShow) childLayout.findViewById(R.id.lookShow);
            // 整改后附件区域
            final ExpandImageShow afterShow = (ExpandImageShow) childLayout.findViewById(R.id.afterShow);
            // 整改后文字区域
            LinearLayout afterTextLayout = (LinearLayout) childLayout.findViewById(R.id.afterTextLayout);

            // 第一组（单选框）
            if ("radio".equals(itemType1)) {
                // 可供选择的key
                try {
                    JSONArray itemKeys1 = item.getJSONArray("itemKeys1");
                    // Group 1 radio rows start at child 0, so group 2 starts at this count.
                    radioEnd = itemKeys1.length();

                    for (int j = 0; j < itemKeys1.length(); j++) {
                        // 单选框布局
                        LinearLayout radioLayout = (LinearLayout) singleItem.getChildAt(j);

                        TextView itemValue = (TextView) radioLayout
                                .findViewById(R.id.radioValue);
                        ImageView checkIcon = (ImageView) radioLayout.findViewById(R.id.checkIcon);
                        // A click leaves one row selected, so normally one value is stored. If
                        // several rows came selected from saved data, the last selected row
                        // overwrites the earlier ones.
                        if (checkIcon.isSelected()) {
                            value.put("checkItemValue1", itemValue.getText().toString());
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 第一组（多选框）
            } else if ("checkbox".equals(itemType1)) {
                // 可供选择的key
                try {
                    JSONArray itemKeys1 = item.getJSONArray("itemKeys1");
                    int size = itemKeys1.length();
                    int k = 0;
                    // The SPXZF001 hint takes child 0, so rows are read from 1 up to the key
                    // count; for 4 keys that is children 1 to 4.
                    if ("SPXZF001".equals(checkItemId)) {
                        k = 1;
                        size = size + 1;
                    }
                    // radioEnd leaves out the hint child; the group 2 textarea lookup below adds 2
                    // to cover the hint and the label.
                    radioEnd = itemKeys1.length();

                    StringBuffer buffer = new StringBuffer();
                    for (; k < size; k++) {
                        // 多选框布局
                        LinearLayout checkboxLayout = (LinearLayout) singleItem.getChildAt(k);

                        TextView itemValue = (TextView) checkboxLayout
                                .findViewById(R.id.radioValue);
                        ImageView checkIcon = (ImageView) checkboxLayout
                                .findViewById(R.id.checkIcon);
                        if (checkIcon.isSelected()) {
                            // Selected values are joined with a comma after each. For example,
                            // rows with values 1 and 3 give "1,3,", and the trailing comma is cut
                            // below to give "1,3".
                            buffer.append(itemValue.getText().toString()).append(",");
                        }
                    }
                    // When nothing is selected, no checkItemValue1 is stored.
                    if (buffer.toString().length() > 0) {

                        String checkItemValue = buffer.toString();

                        value.put("checkItemValue1", checkItemValue.substring(0,
                                checkItemValue.length() - 1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("textarea".equals(itemType1)) {
                // Skips the SPXZF001 label at child 0 when it is present; radioEnd then points to
                // the child after the text box.
                int k = "SPXZF001".equals(checkItemId) ? 1 : 0;
                LinearLayout textareaLayout1 = (LinearLayout) singleItem.getChildAt(k);
                radioEnd = k + 1;
                EditText textValue1 = (EditText) textareaLayout1.findViewById(R.id.textValue);
                // Empty text stores nothing, so an item with only an empty text box is left out of
                // resultValues.
                if (!"".equals(textValue1.getText().toString())) {
                    value.put("checkItemValue1", textValue1.getText().toString());
                }
            }

            // 第二组
            if ("radio".equals(itemType2)) {
                // 可供选择的key
                try {
                    JSONArray itemKeys2 = item.getJSONArray("itemKeys2");

                    for (int j = 0; j < itemKeys2.length(); j++) {
                        // 单选框布局
                        LinearLayout itemLayout;
                        // When radioEnd is 0, radioEnd + j equals j, so both branches reach the
                        // same child.
                        if (radioEnd > 0) {

                            itemLayout = (LinearLayout) singleItem.getChildAt(radioEnd + j);
                        } else {

                            itemLayout = (LinearLayout) singleItem.getChildAt(j);
                        }

                        TextView itemValue = (TextView) itemLayout
                                .findViewById(R.id.radioValue);
                        ImageView checkIcon = (ImageView) itemLayout.findViewById(R.id.checkIcon);
                        if (checkIcon.isSelected()) {
                            // As in group 1, the last selected row wins if more than one is
                            // selected.
                            value.put("checkItemValue2", itemValue.getText().toString());
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("checkbox".equals(itemType2)) {
                // 可供选择的key
                try {
                    JSONArray itemKeys2 = item.getJSONArray("itemKeys2");

                    StringBuffer buffer = new StringBuffer();
                    for (int j = 0; j < itemKeys2.length(); j++) {

                        // 多选框布局
                        LinearLayout itemLayout;
                        if (radioEnd > 0) {

                            itemLayout = (LinearLayout) singleItem.getChildAt(radioEnd + j);
                        } else {

                            itemLayout = (LinearLayout) singleItem.getChildAt(j);
                        }

                        TextView itemValue = (TextView) itemLayout
                                .findViewById(R.id.radioValue);
                        ImageView checkIcon = (ImageView) itemLayout.findViewById(R.id.checkIcon);
                        if (checkIcon.isSelected()) {
                            buffer.append(itemValue.getText().toString()).append(",");
                        }
                    }

                    if (buffer.toString().length() > 0) {

                        String checkItemValue = buffer.toString();

                        // Same trimming of the trailing comma as in group 1.
                        value.put("checkItemValue2", checkItemValue.substring(0,
                                checkItemValue.length() - 1));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }  else if ("textarea".equals(itemType2)) {
                // 多行文本框布局
                LinearLayout textareaLayout;
                // Index of the group 2 text box: after the group 1 children, plus 2 for SPXZF001,
                // whose hint and label come before it. For SPXZF001 with 5 checkbox keys, the
                // children are the hint at 0, rows 1 to 5 and the label at 6, so the box is at 5 +
                // 2 = 7.
                if (radioEnd > 0) {
                    if ("SPXZF001".equals(checkItemId)) {
                        textareaLayout = (LinearLayout) singleItem.getChildAt(radioEnd + 2);
                    } else {
                        textareaLayout = (LinearLayout) singleItem.getChildAt(radioEnd);
                    }
                } else {
                    // With no group 1 children, the text box is the first child.
                    textareaLayout = (LinearLayout) singleItem.getChildAt(0);
                }

                EditText itemValue = (EditText) textareaLayout.findViewById(R.id.textValue);
                if (!"".equals(itemValue.getText().toString())) {
                    value.put("checkItemValue2", itemValue.getText().toString());
                }
            }

            // 整改后界面
            if (afterTextLayout.getVisibility() == View.VISIBLE) {
                // Read only when renderAfterArea made the box visible, so text left in a hidden
                // box is ignored.
                TextView afterText = (TextView) afterTextLayout.findViewById(R.id.afterText);
                if (!"".equals(afterText.getText().toString())) {
                    value.put("checkItemValue3", afterText.getText().toString());
                }
            }

            // 查看图片
            if (lookShow.getValue().size() > 0) {
                // Every new picture id goes into addPicIds, but lookPics records only the first id
                // with its file details. That entry is tagged with the item index so
                // restorePictures can put it back. getImageFilePath must hold at least one entry
                // whenever getValue is non-empty.
                addPicIds.addAll(lookShow.getValue()); // 添加图片
                List<ImageFilePo> filePaths = lookShow.getImageFilePath();
                Map<String, String> lookPicMap = new HashMap<String, String>();
                lookPicMap.put("tag", "" + i);
                lookPicMap.put("picId", lookShow.getValue().get(0));
                lookPicMap.put("picName", filePaths.get(0).getFileName());
                lookPicMap.put("picUrl", filePaths.get(0).getFileUrl());
                lookPicMap.put("picDomain", filePaths.get(0).getDomain());
                lookPics.add(lookPicMap);
            }
            if (lookShow.getDelValue().size() > 0) {
                delPicIds.addAll(lookShow.getDelValue()); // 删除图片
            }

            // 整改后图片
            if (afterShow.getValue().size() > 0) {
                // Same recording for the after-rectification picker, into afterPics.
                addPicIds.addAll(afterShow.getValue()); // 添加图片
                List<ImageFilePo> filePaths = afterShow.getImageFilePath();
                Map<String, String> afterPicMap = new HashMap<String, String>();
                afterPicMap.put("tag", "" + i);
                afterPicMap.put("picId", afterShow.getValue().get(0));
                afterPicMap.put("picName", filePaths.get(0).getFileName());
                afterPicMap.put("picUrl", filePaths.get(0).getFileUrl());
                afterPicMap.put("picDomain", filePaths.get(0).getDomain());
                afterPics.add(afterPicMap);
            }
            if (afterShow.getDelValue().size() > 0) {
                delPicIds.addAll(afterShow.getDelValue()); // 删除图片
            }

            // Items with no answer are left out entirely, so resultValues can be shorter than
            // checks.
            if (value.size() > 0) {
                // Builds the id from type and the 1-based position, padded to three digits for
                // positions 1 to 99. For example, with type A, i 0 gives A001, i 9 gives A010 and
                // i 98 gives A099.
                if (i < 9) {
                    value.put("checkItemId", type + "00" + (i + 1)); // 子项id
                } else {
                    value.put("checkItemId", type + "0" + (i + 1));
                }
                value.put("tagCode", type); // 类型
                resultValues.add(value);
            }
        }
    }

    // 合并传入的已填写结果
    private void mergeSavedValues() {
        // Copies saved answers from valueList into the JSON items of checks that have the same
        // checkItemId, so renderItems shows them as already filled. Only keys present in the saved
        // map are written, and the first matching map wins.
        for (int i = 0; i < checks.size(); i++) {
            JSONObject item = checks.get(i);
            String checkItemId = JsonUtil.getStringOrEmpty(item, "checkItemId"); // 检查项目id

            if (valueList.size() > 0) {
                for (int j = 0; j < this.valueList.size(); j++) {
                    Map<String, String> valueMap = this.valueList.get(j);

                    // 同一个检查项
                    if (valueMap.get("checkItemId").equals(checkItemId)) {
                        try {
                            if (valueMap.containsKey("checkItemValue1")) {
                                item.put("checkItemValue1", valueMap.get("checkItemValue1"));
                            }
                            if (valueMap.containsKey("checkItemValue2")) {
                                item.put("checkItemValue2", valueMap.get("checkItemValue2"));
                            }
                            if (valueMap.containsKey("checkItemValue3")) {
                                item.put("checkItemValue3", valueMap.get("checkItemValue3"));
                            }
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts earlier pictures back into the pickers. The tag of each lookValues or afterValues entry
     * gives the child index in container, and the entry's picture is set on that child's picker.
     * renderItems must have added the children first, and every tag must be a decimal string that
     * is a valid index.
     */
    private void restorePictures() {
        if (lookValues.size() > 0) {
            for(int i = 0; i < lookValues.size(); i++) {
                Map<String, String> lookObj = lookValues.get(i);
                String tag = lookObj.get("tag");

                // 子项布局
                LinearLayout childLayout = (LinearLayout)container.getChildAt(Integer.valueOf(tag));
                // 查看附件区域
                ExpandImageShow lookShow = (ExpandImageShow) childLayout.findViewById(R.id.lookShow);
                // Runs only when the picker already holds pictures, such as one matched from
                // attList, so the restored picture is not added next to it.
                if (lookShow.getImas().size() > 0) {
                    lookShow.getImas().remove(0);
                    lookShow.clearImages();
                }

                List<Map<String, String>> lookShowImages = new ArrayList<Map<String, String>>();
                Map<String, String> showImageMap = new HashMap<String, String>();
                // Rebuilds the same map keys that renderOptions uses, from the fields
                // collectValues stored; fullPath is picDomain followed directly by picUrl.
                showImageMap.put("fullPath", lookObj.get("picDomain") + lookObj.get("picUrl"));
                showImageMap.put("fileName", lookObj.get("picName"));
                showImageMap.put("uploadedUrl", lookObj.get("picUrl"));
                showImageMap.put("domain", lookObj.get("picDomain"));
                showImageMap.put("id", lookObj.get("picId"));
                showImageMap.put("fileId", "1");
                lookShowImages.add(showImageMap);

                lookShow.setImagesFromMaps(lookShowImages);
            }
        }
        if (afterValues.size() > 0) {
            for(int i = 0; i < afterValues.size(); i++) {
                Map<String, String> afterObj = afterValues.get(i);
                String tag = afterObj.get("tag");

                // 子项布局
                LinearLayout childLayout = (LinearLayout)container.getChildAt(Integer.valueOf(tag));
                // 整改后附件区域
                ExpandImageShow afterShow = (ExpandImageShow) childLayout.findViewById(R.id.afterShow);
                // Same replacement for the after-rectification picker of the tagged child.
                if (afterShow.getImas().size() > 0) {
                    afterShow.getImas().remove(0);
                    afterShow.clearImages();
                }

                List<Map<String, String>> afterShowImages = new ArrayList<Map<String, String>>();
                Map<String, String> showImageMap = new HashMap<String, String>();
                showImageMap.put("fullPath", afterObj.get("picDomain") + afterObj.get("picUrl"));
                showImageMap.put("fileName", afterObj.get("picName"));
                showImageMap.put("uploadedUrl", afterObj.get("picUrl"));
                showImageMap.put("domain", afterObj.get("picDomain"));
                showImageMap.put("id", afterObj.get("picId"));
                showImageMap.put("fileId", "1");
                afterShowImages.add(showImageMap);

                afterShow.setImagesFromMaps(afterShowImages);
            }
        }
    }

    /**
     * Every finish, including going back, collects the current values and opens NorriRaAddActivity
     * with them. collectValues must run before super.finish while the views still hold the user's
     * input.
     */
    @Override
    public void finish() {
        // 收集检查结果
        collectValues();

        // 带上结果打开SyDailyAddActivity
        Intent intent = new Intent(context, NorriRaAddActivity.class);
        intent.putExtra("type", type); // 检查类型
        // The lists are passed as Serializable objects, built from the fields collectValues filled
        // just before.
        intent.putExtra("value", (Serializable)resultValues); // 检查结果
        intent.putExtra("addPicList", (Serializable)addPicIds); // 添加的图片id
        intent.putExtra("delPicList", (Serializable)delPicIds); // 删除的图片id
        intent.putExtra("lookPic", (Serializable)lookPics); // 查看附件图片信息
        intent.putExtra("afterPic", (Serializable)afterPics); // 整改后图片信息
        // The next screen starts before this one finishes, after every extra has been set.
        startActivity(intent);

        super.finish();
    }

    /**
     * 按tagCode过滤checks列表
     */
    public List<JSONObject> filterChecksByTagCode(JSONArray checks, String tagCode) {
        // Returns the items whose tagCode equals tagCode exactly, in array order, and an empty
        // list for a null array. An element that is not a JSON object is logged and skipped.
        // tagCode must not be null, because equals is called on it.
        List<JSONObject> filtered = new ArrayList<JSONObject>();
        if (checks != null && !"".equals(checks)) {
            for (int i = 0; i < checks.length(); i++) {
                JSONObject obj = null;
                try {
                    obj = checks.getJSONObject(i);
                    String itemTagCode = JsonUtil.getStringOrEmpty(obj, "tagCode");
                    if (tagCode.equals(itemTagCode) ) {
                        filtered.add(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return filtered;
    }
}
