/*
 * Shows the detail screen for one help record picked from a list passed in the launching Intent.
 * initView builds the title and its edit popup, three tabs switched by a RadioGroup, the
 * visit-record list and the response callbacks. loadData then reads the ids from the chosen
 * record, fills tagged views straight from it, and sends the detail and visit-list requests. The
 * detail response first stores three dictionary lists in DataManager and then binds nested
 * "outer.inner" fields to views by tag, using those dictionaries to turn coded values into text.
 * The visit-list response rebuilds visitRecords and refreshes the adapter.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import net.RequestError;

import app.api.family.FamilyApi;
import app.api2.RequestApi;
import app.dialog.DialogHelper;
import app.dispute.adapter.MapListAdapter;
import http2.ResponseCallback;
import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.ImageLoaderUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.UrlHelper;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpDetialActivity extends BaseActivity {

    private FamilyApi populationService;
    private RequestApi visitService;
    private ResponseCallback detailCallback;
    private ResponseCallback arrangeCallback;
    private ResponseCallback visitListCallback;
    private ListViewNoScroll visitListView;
    private MapListAdapter visitAdapter;
    /**
     * Backing list handed to visitAdapter; the shown code only clears and adds to it and never
     * reassigns it, so the adapter and visitListCallback keep working on the same list.
     */
    private List<Map<String, Object>> visitRecords = new ArrayList<>();
    private MenuPopup editMenu;
    private String ciRsId;
    private Intent editIntent;
    private Map<String, Object> currentRecord;
    private Intent addVisitIntent;
    private List<Map<String, Object>> recordList;
    /**
     * Shared request parameters (ciRsId and aidId), filled in loadData and sent with the
     * visit-list request.
     */
    private Map<String, String> params = new HashMap<>();
    private String aidId;
    private View contentView;
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.impopulation_detail_layout;
    }

    @Override
    protected void initView() {
        // The caller must supply "listData"; if it is missing, the cast yields null and the next
        // lines throw. "position" defaults to 0, so a missing index shows the first record, and an
        // index past the end throws.
        recordList = (List<Map<String, Object>>) getIntent().getSerializableExtra("listData");
        position = getIntent().getIntExtra("position", 0);
        // Every later step reads currentRecord: loadData takes the ids from it and the edit menu
        // passes it on, so it must be set here before loadData runs.
        currentRecord = recordList.get(position);

        BaseTitleView title = (BaseTitleView) findViewById(R.id.title);
        editIntent = new Intent();
        editIntent.setClass(activity, HelpEditActivity.class);

        addVisitIntent = new Intent();
        addVisitIntent.setClass(activity, AddHelpVisitRecordActivity.class);

        title.setTitletText("帮扶人员管理详情");

        contentView = LayoutInflater.from(activity).inflate(R.layout.impopulation_help_detail_content, null);
        ((LinearLayout) findViewById(R.id.content_layout)).addView(contentView, 0);

        populationService = new FamilyApi(activity);
        visitService = new RequestApi(activity);

        title.setRightButtonImage(R.drawable.head_edit_btn);
        title.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editMenu is built by initEditMenu a few lines below, and a click can only arrive
                // after initView has finished.
                editMenu.showAtCenter(activity.findViewById(R.id.contentView));
            }
        });
        //编辑菜单
        initEditMenu();

        visitListView = (ListViewNoScroll) findViewById(R.id.visit_listview);
        visitAdapter = new MapListAdapter(activity, visitRecords, R.layout.impopulation_helpvisitrecord_item);
        visitListView.setAdapter(visitAdapter);


        RadioButton basicBtn = (RadioButton) activity.findViewById(R.id.zzjsbryxx);
        basicBtn.setText("人员信息");
        basicBtn.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

        RadioButton simpleBtn = (RadioButton) findViewById(R.id.ryjcxx);
        simpleBtn.setText("基本信息");
        simpleBtn.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

        RadioButton detailBtn = (RadioButton) findViewById(R.id.zfjl);
        detailBtn.setText("走访记录");
        detailBtn.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));


        // setup() must run before addTab. The three tabs take indexes 0, 1 and 2 in the order they
        // are added, and the radio listener below relies on those indexes.
        final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab1));
        tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab2));
        tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab3));
        final RadioGroup tabHead = (RadioGroup) findViewById(R.id.tab_head);
        tabHead.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Maps each radio button id to the tab index of its content: person info 0, basic
                // info 1, visit records 2.
                if (checkedId == R.id.zzjsbryxx) {
                    switchTab(tabHost, 0);
                } else if (checkedId == R.id.ryjcxx) {
                    switchTab(tabHost, 1);
                } else if (checkedId == R.id.zfjl) {
                    switchTab(tabHost, 2);
                }
            }
        });

        detailCallback = new ResponseCallback(activity) {

            @Override
            protected void onSuccess2(String result) {
                // The search root is the whole tab content area, so tagged fields in all three
                // tabs are reached, not only the visible one.
                View content = findViewById(android.R.id.tabcontent);
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    //加载dc
                    JSONObject data = jsonObj
                            .getJSONObject("data");
                    // The dictionaries are stored before fillNestedFields runs because
                    // bindEntryValue reads them back from DataManager to translate coded values. A
                    // parse failure here is only printed, so binding still goes ahead with
                    // whatever the DataManager lists already hold.
                    List<SpinnerItem> ecItems = DictListUtils.parseItemsFromObject(data, "educationLevelDC");
                    DataManager.getInstance().setEducationLevelDC(ecItems);
                    List<SpinnerItem> msItems = DictListUtils.parseItemsFromObject(data, "maritalStatusDC");
                    DataManager.getInstance().setMaritalStatusDC(msItems);
                    List<SpinnerItem> jpItems = DictListUtils.parseItemsFromObject(data, "jtPoliticsDC");
                    DataManager.getInstance().setJtPoliticsDC(jpItems);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The same response is parsed again into plain maps for tag-based binding. Only an
                // object-valued "data" is bound; a list-valued one is ignored.
                Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.fromJsonAuto(result);
                Object data = resultMap.get("data");
                if (data instanceof Map) {
                    fillNestedFields((Map<String, Object>) data, content);
                } else if (data instanceof ArrayList) {

                }
            }

            @Override
            public void onError(RequestError er) {
                DialogHelper.dismissLoading(activity);
            }
        };

        arrangeCallback = new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    JSONObject data = jsonObj.getJSONObject("data");
                    if (!data.isNull("visitArrange")) {
                        data.getJSONObject("visitArrange");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                View content = findViewById(android.R.id.tabcontent);
                Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.fromJsonAuto(result);
                Object data = resultMap.get("data");
                if (data instanceof Map) {
                    fillNestedFields((Map<String, Object>) data, content);
                } else if (data instanceof List) {

                }
            }

            @Override
            public void onError(RequestError er) {
                DialogHelper.dismissLoading(activity);
            }

        };

        visitListCallback = new ResponseCallback(activity) {
            @Override
            protected void onSuccess2(String result) {
                // The list is cleared before parsing, so each response replaces the old records
                // rather than adding to them.
                DialogHelper.dismissLoading(activity);
                visitRecords.clear();
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    JSONObject data = jsonObj.getJSONObject("data");

                    JSONArray itemList = data.getJSONArray("itemList");
                    for (int i = 0; i < itemList.length(); i++) {
                        Map<String, Object> item = new HashMap<String, Object>();
                        JSONObject obj = (JSONObject) itemList.get(i);
                        // getString throws if a key is missing. The JSONException then stops the
                        // loop, but items already added stay, and the adapter below is still
                        // notified.
                        String vistorResult = obj.getString("vistorResult");
                        String vistName = obj.getString("vistorName");
                        String vistDate = obj.getString("vistorDateStr");
                        item.put("vistorResult", StringUtil.nullToEmpty(vistorResult));
                        item.put("vistorName", StringUtil.nullToEmpty(vistName));
                        item.put("vistorDateStr", StringUtil.nullToEmpty(vistDate));
                        visitRecords.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                visitAdapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    protected void loadData() {
        // Both ids must be Strings in the record or the cast throws. A missing key gives null,
        // which is still put into params.
        ciRsId = (String) currentRecord.get("ciRsId");
        aidId = (String) currentRecord.get("aidId");
        params.put("ciRsId", ciRsId);
        params.put("aidId", aidId);
        View content = findViewById(android.R.id.tabcontent);
        // Top-level String values from the intent record are shown at once, before any network
        // reply arrives.
        fillFields(currentRecord, content);
        // The loading dialog is dismissed by the visit-list success or by a detail error.
        DialogHelper.showLoading(activity);
        populationService.fetchAuditByCiRsId(ciRsId, detailCallback);
        visitService.getVisitRecordList(params, visitListCallback);
    }


    private void initEditMenu() {
        editMenu = new MenuPopup(activity);
        editMenu.addItem("修改", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the record map's runtime class to be Serializable, or it
                // throws on click.
                editIntent.putExtra("data", (Serializable) currentRecord);
                startActivity(editIntent);
                editMenu.dismiss();
            }
        });
        editMenu.addItem("新增走访记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-visit screen receives only aidId, which loadData has set from the
                // current record.
                addVisitIntent.putExtra("aidId", aidId);
                startActivity(addVisitIntent);
                editMenu.dismiss();
            }
        });
    }

    /**
     * Animates only when the index changes; selecting the current tab does nothing. The direction
     * flag is oldTabIndex > index. Going from 2 to 0 gives true, so the old view slides out to the
     * right and the new one comes in from the left; going from 0 to 2 reverses this.
     */
    private void switchTab(TabHost tabHost, int index) {
        int oldTabIndex = tabHost.getCurrentTab();
        if (oldTabIndex != index) {
            tabHost.getCurrentView().startAnimation(
                    AnimationUtils.makeOutAnimation(activity,
                            oldTabIndex > index));
            tabHost.setCurrentTab(index);
            tabHost.getCurrentView().startAnimation(
                    AnimationUtils.makeInAnimation(activity,
                            oldTabIndex > index));
        }
    }


    /**
     * Binds each top-level entry to the view whose tag equals its key. Non-String values become
     * null, which bindValue skips. A key with no matching view gives null, and no branch in
     * bindValue handles a null view.
     */
    private void fillFields(Map<String, Object> map, View parent) {
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            Object val = map.get(key);
            String value = val instanceof String ? (String) val : null;
            View target = parent.findViewWithTag(key);
            bindValue(target, value);
        }
    }

    /**
     * Only map-valued top-level entries are bound, each inner entry going to the view tagged
     * "outer.inner". For example, key "partyIndividual" holding {"picUrl": u} targets the tag
     * "partyIndividual.picUrl". Top-level scalars and lists are skipped.
     */
    private void fillNestedFields(Map<String, Object> map, View parent) {
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            Object val = map.get(key);
            if (val instanceof Map) {
                Set<Entry<String, Object>> set = ((Map<String, Object>) val).entrySet();
                Iterator<Entry<String, Object>> iterator = set.iterator();
                while (iterator.hasNext()) {
                    Entry<String, Object> entry = iterator.next();
                    View target = parent.findViewWithTag(key + "." + entry.getKey());
                    bindEntryValue(target, entry);
                }
            } else if (val instanceof List) {

            }
        }
    }

    /**
     * Null entries and null values are ignored. For ExpandText, the inner key chooses how the
     * value is translated, and keys are compared ignoring case.
     */
    private void bindEntryValue(View target, Entry<String, Object> entry) {
        if (entry != null) {
            String key = entry.getKey();
            Object val = entry.getValue();
            if (val != null) {
                if (target instanceof ExpandText) {
                    ExpandText text = (ExpandText) target;
                    if ("gender".equalsIgnoreCase(key)) {
                        // Only "M" (any case) shows 男. Any other non-null value, including an
                        // empty string, shows 女.
                        if ("M".equalsIgnoreCase(StringUtil.nullToEmpty(val.toString()))) {
                            text.setValue("男");
                        } else {
                            text.setValue("女");
                        }
                    } else if ("maritalStatus".equalsIgnoreCase(key)) {
                        // Looks up the display text for the stored code in the dictionary list
                        // saved by detailCallback. These lookups depend on the dictionaries having
                        // been stored first.
                        String result = DictListUtils.findTextByValue(DataManager.getInstance().getMaritalStatusDC(), val.toString());
                        text.setValue(result);
                    } else if ("educationLevel".equalsIgnoreCase(key)) {
                        String result = DictListUtils.findTextByValue(DataManager.getInstance().getEducationLevelDC(), val.toString());
                        text.setValue(result);
                    } else if ("jtPolitics".equalsIgnoreCase(key)) {
                        String result = DictListUtils.findTextByValue(DataManager.getInstance().getJtPoliticsDC(), val.toString());
                        text.setValue(result);
                    } else {
                        text.setValue(StringUtil.nullToEmpty(val.toString()));
                    }
                } else if (target instanceof ImageView) {
                    ImageView img = (ImageView) target;
                    String tag = (String) img.getTag();
                    // Of the images, only the one tagged "partyIndividual.picUrl" is loaded; other
                    // ImageViews are left as they are.
                    if ("partyIndividual.picUrl".equalsIgnoreCase(tag)) {
                        ImageHelper.displayImage(UrlHelper.normalizeUrl(val.toString()), img);
                    }
                }
            }
        }
    }

    /**
     * The parameter named key holds the field's value; the field name comes from the target view's
     * tag instead.
     */
    private void bindValue(View target, String key) {
        if (key != null) {
            Object val = key;
            if (val != null) {
                if (target instanceof ExpandText) {
                    ExpandText text = (ExpandText) target;
                    String fieldName = (String) text.getTag();
                    // These three yes/no flags and "isTroubleHistory" are turned into text through
                    // their string-array resources, each looked up by the raw value.
                    if ("isViolence".equalsIgnoreCase(fieldName) || "isTreat".equalsIgnoreCase(fieldName) || "isInLow".equalsIgnoreCase(fieldName)) {
                        text.setValue(DictListUtils.lookupTextFromArray(activity, R.array.array_yes_and_no, key));
                    } else if ("isTroubleHistory".equalsIgnoreCase(fieldName)) {
                        text.setValue(DictListUtils.lookupTextFromArray(activity, R.array.array_have_and_no, key));
                    } else {
                        text.setValue(StringUtil.nullToEmpty(key));
                    }
                } else if (target instanceof ImageView) {
                    ImageView img = (ImageView) target;
                    String tag = (String) img.getTag();
                    if ("visitPhotoUrl".equalsIgnoreCase(tag)) {
                        // The photo view is made visible only when a value exists for it.
                        img.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.getInstance().displayImage(activity, img, UrlHelper.normalizeUrl(key.toString()));
                    }
                }
            }
        }
    }
}
