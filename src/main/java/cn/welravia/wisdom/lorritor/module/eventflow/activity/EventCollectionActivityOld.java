/*
 * Runs an Android form for recording an event and sending it to the server through TaskRemote.
 * initData shows a loading dialog and requests dictionaries with dictCallback. That callback fills
 * the option spinners, builds the two-level event-type list, then puts positionId into extraParams
 * and asks for grid info with gridInfoCallback, which presets the grid and closes the loading
 * dialog. Each of the four buttons validates the form, gathers submitParams and sends it with the
 * attachment paths; save and close share saveCallback, while shunt and report share shuntCallback.
 * The persons list is shared between the add-person dialog, the row delete handlers and the people
 * parameter builders.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.GridSelectDialog;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageStyleUpload;
import cn.welravia.wisdom.lorritor.common.widget.ExpandLocalTextDegree;
import cn.welravia.wisdom.lorritor.common.widget.ExpandMoreSelect;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.eventflow.om.EventType;
import cn.welravia.wisdom.lorritor.module.eventflow.om.EventTypeObject;
import cn.welravia.wisdom.lorritor.module.eventflow.om.Person;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.FireCheckPersonView;
import cn.welravia.wisdom.lorritor.po.GridEntityInfoResp;
import cn.welravia.wisdom.lorritor.po.GridInfoEntity;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.category.AddPersonDialog;

import app.api.TaskRemote;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventCollectionActivityOld extends BaseActivity implements View.OnClickListener {

    private BaseTitleView titleView;

    private Button saveButton;

    private Button closeButton;

    private Button shuntButton;

    private Button reportedButton;

    private GridSelectDialog gridTreeDialog;

    private ExpandSelectList gridSelect;

    private ExpandEditText eventNameEdit;

    private ExpandDateTimePicker happenTimePicker;

    private ExpandLocalTextDegree occurredDegree;

    private ExpandEditText contentEdit;

    private ExpandImageStyleUpload preUploadView;

    private ExpandImageStyleUpload uploadedView;

    private ExpandMoreSelect involvedPeopleSelect;

    private ExpandSpinner sourceSpinner;

    private ExpandSpinner urgencyDegreeSpinner;

    private ExpandSpinner influenceDegreeSpinner;

    private ExpandSpinner involvedNumSpinner;

    private ExpandSpinner typeSpinner;

    private ExpandSpinner smallTypeSpinner;

    private LinearLayout baseInfoLayout;

    private TaskRemote eventService;

    /**
     * Sent as the request body of the dictionary query in initData; nothing in this class puts
     * entries into it.
     */
    private Map<String, String> initParams = new HashMap<>();

    /**
     * Built by collectSubmitParams and sent by every button in onClick.
     */
    private Map<String, String> submitParams = new HashMap<>();

    /**
     * Persons added through AddPersonDialog, in the order they were added; both people strings are
     * built from this list.
     */
    private List<Person> persons = new ArrayList<>();

    /**
     * Holds positionId for the grid info query that dictCallback starts.
     */
    private Map<String, String> extraParams = new HashMap<>();

    private ResultCallback dictCallback;

    private ResultCallback saveCallback;

    private ResultCallback shuntCallback;

    /**
     * Groups built by buildEventTypeTree; index i is also item i of typeSpinner, and the selection
     * listener relies on that match.
     */
    List<EventTypeObject> eventTypeObjects = new ArrayList<>();

    /**
     * Read from preferences in initViews; the grid tree dialog and extraParams both use it.
     */
    private String positionId;

    /**
     * Parses the grid info reply and, when it holds at least one entity, presets the grid field
     * from the first one. A null data list makes getData() throw, and the catch turns that into a
     * log line.
     */
    ResponseCallback gridInfoCallback = new ResponseCallback(this) {
        @Override
        protected void onSuccess2(String result) {
            try {
                Type typeOfT = new TypeToken<GridEntityInfoResp>() {
                }.getType();
                GridEntityInfoResp resp = new Gson().fromJson(result, typeOfT);
                if (resp != null) {
                    // With empty data the grid stays unset, and checkRequiredFields rejects any
                    // button press until the user picks a grid.
                    if (resp.getData().size() > 0) {
                        GridInfoEntity entity = resp.getData().get(0);
                        gridSelect.setValue(entity.getGridId());
                        gridSelect.setText(entity.getGridName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The loading dialog shown in initData is dismissed here, or in dictCallback when
                // the dictionaries fail to parse.
                DialogHelper.dismissLoading(EventCollectionActivityOld.this);
            }
        }
    };

    /**
     * Finds the views and creates eventService and the callbacks. initData uses eventService and
     * dictCallback, so this method must have run before it.
     */
    @Override
    protected void initViews() {
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("事件采集");
        titleView.setRightButtonVisibility(View.GONE);
        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        closeButton = (Button) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        shuntButton = (Button) findViewById(R.id.shunt);
        shuntButton.setOnClickListener(this);
        reportedButton = (Button) findViewById(R.id.reported);
        reportedButton.setOnClickListener(this);

        positionId = PreferenceHelper.getString(this, "positionId");
        gridSelect = (ExpandSelectList) findViewById(R.id.gridId);
        gridSelect.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is created on the first tap and reused afterwards; the picked node's
                // flag becomes the grid value and its text is what the field shows.
                if (gridTreeDialog == null) {
                    gridTreeDialog = new GridSelectDialog(context, "", positionId,
                            new TreeNodeListener() {

                                @Override
                                public void listener(TreeMetadata cn) {
                                    gridSelect.setValue(cn.getFlag());
                                    gridSelect.setText(cn.getText());
                                }
                            });
                }
                gridTreeDialog.show();
            }

        });
        sourceSpinner = (ExpandSpinner) findViewById(R.id.source);
        urgencyDegreeSpinner = (ExpandSpinner) findViewById(R.id.urgencyDegree);
        involvedNumSpinner = (ExpandSpinner) findViewById(R.id.involvedNum);
        influenceDegreeSpinner = (ExpandSpinner) findViewById(R.id.influenceDegree);

        // Each dictionary key is optional: an absent or null key leaves that spinner unchanged.
        // The grid query only starts once the whole reply has parsed, so a parse failure dismisses
        // the loading dialog here, because gridInfoCallback will not run.
        dictCallback = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String jsonStr) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    JSONObject resultData = json.getJSONObject("data");
                    if (!resultData.isNull("sourceDD")) {
                        JSONArray sourceDDJsons = resultData.getJSONArray("sourceDD");
                        fillSpinner(sourceSpinner, sourceDDJsons);
                    }
                    if (!resultData.isNull("urgencyDegreeDD")) {
                        JSONArray jsonArray = resultData.getJSONArray("urgencyDegreeDD");
                        fillSpinner(urgencyDegreeSpinner, jsonArray);
                    }
                    if (!resultData.isNull("involvedNumDD")) {
                        JSONArray jsonArray = resultData.getJSONArray("involvedNumDD");
                        fillSpinner(involvedNumSpinner, jsonArray);
                    }
                    if (!resultData.isNull("influenceDegreeDD")) {
                        JSONArray jsonArray = resultData.getJSONArray("influenceDegreeDD");
                        fillSpinner(influenceDegreeSpinner, jsonArray);
                    }
                    // The event-type array is flat, with each item's pid linking it to a parent;
                    // the tree step groups it and the bind step puts the groups into typeSpinner.
                    if (!resultData.isNull("eventType")) {
                        JSONArray jsonArray = resultData.getJSONArray("eventType");
                        List<EventType> eventTypes = parseEventTypes(jsonArray);
                        buildEventTypeTree(eventTypes);
                        bindEventTypeSpinners();
                    }
                    fillPositionParams();
                    eventService.queryTaskExtras(gridInfoCallback, extraParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.dismissLoading(EventCollectionActivityOld.this);
                }

            }
        };

        eventService = new TaskRemote(context);

        typeSpinner = (ExpandSpinner) findViewById(R.id.type);
        smallTypeSpinner = (ExpandSpinner) findViewById(R.id.smallType);

        baseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo_layout);

        // Success means data.resultCode equals "0"; only then are the text inputs cleared. The
        // top-level desc is shown either way, and the loading dialog closes in finally even when
        // parsing throws.
        saveCallback = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String jsonStr) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    JSONObject resultData = json.getJSONObject("data");
                    if ("0".equals(resultData.getString("resultCode"))) {
                        // clear inputs
                        clearInputs();
                        DialogHelper.showMessage(EventCollectionActivityOld.this.context, json.getString("desc"));

                    } else {
                        DialogHelper.showMessage(EventCollectionActivityOld.this.context, json.getString("desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(EventCollectionActivityOld.this.context);
                }

            }
        };

        shuntCallback = new ResponseCallback(context) {

            @Override
            protected void onSuccess2(String jsonStr) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    if ("0".equals(String.valueOf(json.getInt("status")))) {
                        Intent intent = new Intent(EventCollectionActivityOld.this.context, TodoHandleActivity.class);
                        intent.putExtra("json", jsonStr);
                        EventCollectionActivityOld.this.context.startActivity(intent);
                    } else {
                        DialogHelper.showMessage(EventCollectionActivityOld.this.context, json.getString("desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(EventCollectionActivityOld.this.context);
                }

            }
        };

        // initial view values
        eventNameEdit = (ExpandEditText)findViewById(R.id.eventName);
        happenTimePicker = (ExpandDateTimePicker) findViewById(R.id.happenTimeStr);
        // The pattern is year to seconds; collectSubmitParams appends ":00" to whatever value the
        // picker holds when a button is pressed.
        happenTimePicker.setValue(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        occurredDegree = (ExpandLocalTextDegree) findViewById(R.id.occurred);
        contentEdit = (ExpandEditText) findViewById(R.id.content);
        preUploadView = (ExpandImageStyleUpload) findViewById(R.id.preUpload);
        uploadedView = (ExpandImageStyleUpload) findViewById(R.id.uploaded);
        involvedPeopleSelect = (ExpandMoreSelect) findViewById(R.id.eventInvolvedPeople);
        involvedPeopleSelect.setRightButtonVisibility(View.GONE);
        involvedPeopleSelect.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new dialog. Every added person is appended to persons and
                // shown as a row, followed by a full-width ImageView 10 pixels high that spaces
                // the rows apart.
                final AddPersonDialog addPersonDialog = new AddPersonDialog(EventCollectionActivityOld.this, new
                        AddPersonDialog.PersonAddListener() {
                            @Override
                            public void onPersonAdded(final Person person) {
                                persons.add(person);
                                final FireCheckPersonView personView = new FireCheckPersonView(context);
                                personView.setOnDeleteListener(new FireCheckPersonView.OnDeleteListener() {
                                    @Override
                                    public void onDelete() {
                                        // List.remove(Object) removes the first element equal to
                                        // this person, so the people strings no longer include it.
                                        persons.remove(person);
                                        involvedPeopleSelect.removeItem(personView);
                                    }
                                });
                                personView.setName(person.getName());
                                personView.setIdcard(person.getIdcard());
                                involvedPeopleSelect.addItem(personView);
                                ImageView img = new ImageView(getApplicationContext());
                                LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                        .MATCH_PARENT, 10);
                                img.setLayoutParams(para);
                                involvedPeopleSelect.addItem(img);
                            }
                        }, R.style.MyDialog);
                // 设置窗口外不可点击
                addPersonDialog.setCanceledOnTouchOutside(false);
                addPersonDialog.show();
            }
        });
    }

    /**
     * The loading dialog shown here stays up through both requests and closes in gridInfoCallback,
     * or in dictCallback if its reply fails to parse.
     */
    @Override
    protected void initData() {
        DialogHelper.showLoading(context, "数据初始化中...");
        eventService.submitTaskReply(dictCallback, initParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.event_collection_activity;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        clearInputs();
    }

    /**
     * Every branch validates first and does nothing if a required field is empty. Save calls
     * submitTaskWithAttachments and close calls submitApprovalWithAttachments, both with
     * saveCallback; shunt and report make the same saveDraftWithAttachments call with
     * shuntCallback.
     */
    @Override
    public void onClick(View v) {
        // 保存
        if (R.id.save == v.getId()) {
            if (checkRequiredFields()) {
                DialogHelper.showLoading(context, "事件保存中...");
                collectSubmitParams();
                eventService.submitTaskWithAttachments(saveCallback,
                        submitParams, getAttachmentPaths());
            }
        }
        // 结案
        else if (R.id.close == v.getId()) {
            if (checkRequiredFields()) {
                DialogHelper.showLoading(context, "事件结案中...");
                collectSubmitParams();
                eventService.submitApprovalWithAttachments(saveCallback,
                        submitParams, getAttachmentPaths());
            }
        }
        // 分拨
        else if (R.id.shunt == v.getId()) {
            if (checkRequiredFields()) {
                DialogHelper.showLoading(context, "正在获取办理环节...");
                collectSubmitParams();
                eventService.saveDraftWithAttachments(shuntCallback,
                        submitParams, getAttachmentPaths());
            }
        }
        // 上报
        else if (R.id.reported == v.getId()) {
            if (checkRequiredFields()) {
                DialogHelper.showLoading(context, "正在获取办理环节...");
                collectSubmitParams();
                eventService.saveDraftWithAttachments(shuntCallback,
                        submitParams, getAttachmentPaths());
            }
        }
    }

    /**
     * submitParams is reused across submissions. Keys other than the people keys are only
     * overwritten, never cleared, so such a key left out this time keeps its earlier value.
     */
    public void collectSubmitParams() {
        // Only the child type from smallTypeSpinner is sent under "type"; the parent type chosen
        // in typeSpinner is not sent under this key.
        submitParams.put("type", smallTypeSpinner.getSelectedItemValue());
        submitParams.put("gridId", gridSelect.getValue());
        submitParams.put("happenTimeStr", happenTimePicker.getValue()+":00");
        // Null means no persons. Then both people keys are removed this time.
        if (getInvolvedPeopleParam() != null) {
            submitParams.put("eventInvolvedPeople", getInvolvedPeopleParam());
            submitParams.put("involvedPersion", getInvolvedPeopleNames());
        } else {
            submitParams.remove("eventInvolvedPeople");
            submitParams.remove("involvedPersion");
        }
        // 收集动态表单的参数
        Map<String, String> params = FormDataCollector.collectValues(baseInfoLayout);
        submitParams.putAll(params);
    }

    /**
     * 为select填充内容
     */
    public void fillSpinner(View spinner, JSONArray jsonArray) {
        if (spinner instanceof ExpandSpinner) {
            ExpandSpinner spinnerView = (ExpandSpinner) spinner;
            List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = (JSONObject) jsonArray.get(i);
                    SpinnerItem spinnerItem = new SpinnerItem();
                    spinnerItem.setText(jsonItem.getString("name"));
                    spinnerItem.setValue(jsonItem.getString("value"));
                    spinnerItems.add(spinnerItem);
                }
                spinnerView.setSpinnerItem(spinnerItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each item needs name, value, id and pid. On the first bad item the loop stops, and the items
     * parsed so far are returned.
     */
    public List<EventType> parseEventTypes(JSONArray jsonArray) {
        List<EventType> eventTypes = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = (JSONObject) jsonArray.get(i);
                EventType item = new EventType();
                item.setName(jsonItem.getString("name"));
                item.setValue(jsonItem.getString("value"));
                item.setId(jsonItem.getString("id"));
                item.setPid(jsonItem.getString("pid"));
                eventTypes.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventTypes;
    }

    /**
     * Takes the first node as a parent and collects the later nodes whose pid equals its id. The
     * parent becomes a group only if it has children. It then removes the parent and its children
     * and recurses on the rest, which leaves the caller's list empty. Example: [A id1, B pid1, C
     * pid1, D id4, E pid9] gives one group A:[B,C]; D has no child after it and E has no matching
     * parent, so neither forms a group. A child that comes before its parent is not found, and
     * each call removes at least one node, so recursion depth can reach the list size.
     */
    public void buildEventTypeTree(List<EventType> eventTypes) {
        if (eventTypes.size() > 0) {
            List<EventType> childrenTypes = new ArrayList<>();
            EventTypeObject eventTypeObject = new EventTypeObject();
            // get top type
            EventType topType = eventTypes.get(0);
            // get parent id
            String pid = topType.getId();
            for (int i = 1; i < eventTypes.size(); i++) {
                EventType child = eventTypes.get(i);
                // find all children
                if (pid.equals(child.getPid())) {
                    childrenTypes.add(child);
                }
            }
            if (childrenTypes.size() > 0) {
                eventTypeObject.setParent(topType);
                eventTypeObject.setChild(childrenTypes);
                eventTypeObjects.add(eventTypeObject);
                // delete all children nodes.
                eventTypes.removeAll(childrenTypes);
            }
            // delete top node
            eventTypes.remove(topType);
            // deal with others
            buildEventTypeTree(eventTypes);
        }
    }

    /**
     * Fills typeSpinner with the group parents in eventTypeObjects order. smallTypeSpinner gets
     * its items only when a type is selected, through the listener below.
     */
    public void bindEventTypeSpinners() {
        List<SpinnerItem> spinnerItems = new ArrayList<>();
        for (int i = 0; i < eventTypeObjects.size(); i++) {
            EventTypeObject eventTypeObject = eventTypeObjects.get(i);
            SpinnerItem spinnerItem = new SpinnerItem();
            spinnerItem.setText(eventTypeObject.getParent().getName());
            spinnerItem.setValue(eventTypeObject.getParent().getValue());
            spinnerItems.add(spinnerItem);
        }
        typeSpinner.setSpinnerItem(spinnerItems);
        typeSpinner.setListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes eventTypeObjects directly, which works because the spinner
                // items were built from that same list in the same order.
                EventTypeObject eventTypeObject = eventTypeObjects.get(position);
                List<SpinnerItem> spinnerItems = toSpinnerItems(eventTypeObject.getChild());
                smallTypeSpinner.setSpinnerItem(spinnerItems);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Copies each type's name and value into a spinner item, keeping the list order.
     */
    public List<SpinnerItem> toSpinnerItems(List<EventType> eventTypes) {
        List<SpinnerItem> spinnerItems = new ArrayList<>();
        for (int i = 0; i < eventTypes.size(); i++) {
            EventType eventType = eventTypes.get(i);
            SpinnerItem spinnerItem = new SpinnerItem();
            spinnerItem.setText(eventType.getName());
            spinnerItem.setValue(eventType.getValue());
            spinnerItems.add(spinnerItem);
        }
        return spinnerItems;
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast. Only the grid is
     * also checked for null; the other fields are compared with "" only, so a null or all-space
     * value passes.
     */
    public boolean checkRequiredFields() {
        if (null == gridSelect.getValue() || "".equals(gridSelect.getValue())) {
            DialogToastUtil.showToast(context, "所属网格不能为空");
            return false;
        }
        if ("".equals(eventNameEdit.getValue())) {
            DialogToastUtil.showToast(context, "事件标题不能为空");
            return false;
        }

        if ("".equals(happenTimePicker.getValue())) {
            DialogToastUtil.showToast(context, "事发时间不能为空");
            return false;
        }

        if ("".equals(occurredDegree.getValue())) {
            DialogToastUtil.showToast(context, "事发地址不能为空");
            return false;
        }
        if ("".equals(contentEdit.getValue())) {
            DialogToastUtil.showToast(context, "事件描述不能为空");
            return false;
        }
        return true;
    }

    /**
     * Builds one "001,name,idcard" entry per person, ends each with ";" and drops the last ";".
     * For persons A with id 1 and B with id 2 this gives "001,A,1;001,B,2". Returns null when
     * there are no persons.
     */
    public String getInvolvedPeopleParam() {
        String result = null;
        if (persons != null && persons.size() > 0) {
            StringBuffer param = new StringBuffer();
            for (Person person : persons) {
                param.append("001").append(",").append(person.getName()).append(",").append(person.getIdcard()).append(";");
            }
            String str = param.toString();
            result = str.substring(0, str.length() - 1);
        }
        return result;
    }

    /**
     * Joins the names with commas and drops the final comma, so A and B give "A,B"; returns null
     * when there are no persons.
     */
    public String getInvolvedPeopleNames() {
        String result = null;
        if (persons != null && persons.size() > 0) {
            StringBuffer param = new StringBuffer();
            for (Person person : persons) {
                param.append(person.getName()).append(",");
            }
            String str = param.toString();
            result = str.substring(0, str.length() - 1);
        }
        return result;
    }

    /**
     * Paths from preUploadView come first, followed by those from uploadedView.
     */
    public List<String> getAttachmentPaths() {
        List<String> paths = new ArrayList<>();
        paths.addAll(preUploadView.getValue());
        paths.addAll(uploadedView.getValue());
        return paths;
    }

    /**
     * Must run before queryTaskExtras; dictCallback calls it just before that request.
     */
    public void fillPositionParams() {
        extraParams.put("positionId", positionId);
    }

    /**
     * Resets only the title, address and description fields, both after a successful save or close
     * and in onRestart.
     */
    public void clearInputs() {
        eventNameEdit.setValue("");
        occurredDegree.setValue("");
        contentEdit.setValue("");
    }
}
