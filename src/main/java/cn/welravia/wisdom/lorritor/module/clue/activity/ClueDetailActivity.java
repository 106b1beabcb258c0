/*
 * Shows one clue's details, looked up by the eventVerifyId passed in the intent, and lets the user
 * accept it under a chosen event type or reject it. initData fetches the detail, fills the tagged
 * form views, caches the event type tree and shows the attachments or a no-photo note. submitAudit
 * sends either an accept request (id plus chosen type) or, after a confirm dialog, a reject
 * request (id only). A successful accept stores the response, runs parseEventData to fill the
 * event fields and attachment lists, then opens EventClueActivity with them. A successful reject
 * returns to ClueListActivity.
 */
package cn.welravia.wisdom.lorritor.module.clue.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.EventTypeCache;
import app.category.EventCategoryDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.model.eventtype.EventTypeHelper;
import http2.ResponseCallback;
import operation.request.OperationBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventClueActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.om.EventType;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 线索受理
 */

public class ClueDetailActivity extends BaseActivity {
    /**
     * Created in initViews and used for all three requests: the detail load, accept and reject.
     */
    private OperationBo clueService;
    private BaseTitleView titleView;
    private LinearLayout contentLayout;
    private Button checkButton, rejectButton;
    private ExpandSelectText eventTypeSelect;
    private ExpandImageShow imageShow;
    private TextView noPhotoView;
    public EventCategoryDialog eventTypeDialog;
    /**
     * eventVerifyId comes from the intent and is sent with every request; dataJson holds the
     * accept response's data object, which parseEventData parses again.
     */
    private String eventVerifyId,dataJson;
    /**
     * eventId and eventDomain are filled by parseEventData for the accept hand-off; domain comes
     * from the detail response and prefixes attachment paths.
     */
    private String eventId, eventDomain, domain;
    private JSONObject eventObject;
    /**
     * Rebuilt by parseEventData and passed on as JSON strings to EventClueActivity.
     */
    private JSONArray beforeList, afterList, middleList;
    /**
     * The action string decides which request submitAudit sends and how its shared callback reads
     * the response.
     */
    private static final String CHECK_ACTION = "check", REJECT_ACTION = "reject";


    /**
     * Used only by initData for the detail request.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();
    private List<EventType> eventTypes = new ArrayList<EventType>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clue_detail;
    }

    @Override
    protected void initViews() {
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("线索受理");
        titleView.setRightButtonVisibility(View.GONE);

        checkButton = (Button) findViewById(R.id.check);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAudit(CHECK_ACTION);
            }
        });

        rejectButton = (Button) findViewById(R.id.reject);
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejection waits for confirmation; only the listener given here calls
                // submitAudit, and null is passed for the second listener.
                DialogHelper.showConfirm(context, "提示", "确定驳回吗？", "确定", "取消", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick3(DialogInterface dialog, int which) {
                        submitAudit(REJECT_ACTION);
                    }
                }, null);
            }
        });

        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        // The type selector is looked up by its view tag inside contentLayout rather than by id.
        eventTypeSelect = (ExpandSelectText) contentLayout.findViewWithTag("eventType");

        eventTypeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused; each selection shows the "name" and stores
                // the "value" as the selector's id, which submitAudit requires and sends as
                // eventType.
                if (eventTypeDialog == null) {
                    eventTypeDialog = new EventCategoryDialog(context, new EventCategoryDialog.OnEventSelectedListener() {
                        @Override
                        public void onSelected(Map<String, String> item) {
                            eventTypeSelect.setSelectValue(item.get("name"));
                            eventTypeSelect.setBackGroudId(item.get("value"));
                        }
                    });
                }

                // The window width is changed after show(), which stretches the dialog to the full
                // display width.
                eventTypeDialog.show();
                Display display = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams dialogParams = eventTypeDialog.getWindow().getAttributes();
                dialogParams.width = display.getWidth();
                eventTypeDialog.getWindow().setAttributes(dialogParams);
            }
        });

        imageShow = (ExpandImageShow) findViewById(R.id.imageShow);
        imageShow.setAddBtnVisibility(View.GONE);

        noPhotoView = (TextView) findViewById(R.id.noPhoto);
        clueService = new OperationBo(context);
    }

    @Override
    protected void initData() {
        // Without this extra nothing is requested and eventVerifyId stays null.
        if (getIntent().getStringExtra("eventVerifyId") != null) {
            eventVerifyId = getIntent().getStringExtra("eventVerifyId");
            requestParams.put("eventVerifyId", eventVerifyId);
            DialogHelper.showLoading(context);
            clueService.requestOo(requestParams, new ResponseCallback(context) {
                @Override
                protected void onSuccess2(String content) {
                    // Dismissed before parsing, so the loading dialog closes even when parsing
                    // throws.
                    DialogHelper.dismissLoading(context);
                    try {
                        JSONObject response = new JSONObject(content);
                        // getJSONObject throws when "data" or "detail" is missing; the catch below
                        // then leaves the form empty.
                        JSONObject data = response.getJSONObject("data");

                        JSONObject detail = data.getJSONObject("detail");
                        // Only a present, non-null type list replaces eventTypes and the shared
                        // EventTypeCache; otherwise both keep their earlier contents.
                        if (!data.isNull("eventType")) {
                            JSONArray typeArray = data.getJSONArray("eventType");
                            eventTypes = EventTypeHelper.buildFullEventTree(typeArray);
                            EventTypeCache.getInstance().setEventTypes(eventTypes);
                        }

                        // Fills the views inside contentLayout from the detail object.
                        FormViewHelper.setValuesFromJson(contentLayout, detail);

                        // Must be set before loadAttachments, which prefixes every file path with
                        // it.
                        domain = JsonUtil.getStringOrEmpty(data, "domain");
                        // optJSONArray gives null when the key is missing or not an array; null
                        // and empty both show the no-photo text.
                        JSONArray array = data.optJSONArray("attList");
                        if (array != null && array.length() > 0) {
                            imageShow.setVisibility(View.VISIBLE);
                            loadAttachments(array, imageShow);
                        } else {
                            noPhotoView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Turns each attachment into a map for the image view. With domain "D" and filePath "p/1.jpg"
     * the map gets fullPath "Dp/1.jpg" and uploadedUrl "p/1.jpg". fileId is always "1". If any
     * item is not a JSON object the cast throws, and because setImagesFromMaps runs only after the
     * loop, no images are set.
     */
    private void loadAttachments(JSONArray attData, ExpandImageShow pictureShow) {
        try {
            if (attData != null && attData.length() > 0) {
                List<Map<String, String>> imgs = new ArrayList<Map<String, String>>();
                for (int i = 0; i < attData.length(); i++) {
                    Map<String, String> attPic = new HashMap<String, String>();
                    JSONObject attItem = (JSONObject) attData.get(i);
                    attPic.put("fullPath", domain + JsonUtil.getStringOrEmpty(attItem, "filePath"));
                    attPic.put("fileName", JsonUtil.getStringOrEmpty(attItem, "fileName"));
                    attPic.put("uploadedUrl", JsonUtil.getStringOrEmpty(attItem, "filePath"));
                    attPic.put("domain", domain);
                    attPic.put("id", JsonUtil.getStringOrEmpty(attItem, "attachmentId"));
                    attPic.put("fileId", "1");

                    imgs.add(attPic);
                }
                pictureShow.setImagesFromMaps(imgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback is built first but the request is sent only after the accept-type check below
     * passes; param is final so the callback can branch on it.
     */
    private void submitAudit(final String param) {
        ResponseCallback callBack = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String content) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject response = new JSONObject(content);
                    // A missing "data" object throws and is caught, so neither success nor failure
                    // feedback appears.
                    JSONObject data = response.getJSONObject("data");
                    response.getString("desc");
                    if (REJECT_ACTION.equals(param)) {
                        // Reject success is only the string "0" in resultCode; any other value
                        // shows the failure toast.
                        if ("0".equals(data.getString("resultCode"))) {
                            TipsToast.showShortSuccess(context, "驳回成功");
                            DataMgr.getInstance().setRefreshList(true);
                            // CLEAR_TOP returns to an existing list activity and removes the
                            // screens above it; the shared refresh flag is set just before.
                            Intent intent = new Intent(context, ClueListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            TipsToast.showShortError(context, "驳回失败");
                        }
                    } else if (CHECK_ACTION.equals(param)) {
                        // Accept success is judged by a non-null "event" in data, not by a result
                        // code.
                        if (!data.isNull("event")) {
                            TipsToast.showShortSuccess(context, "受理成功");
                            // Must be stored before parseEventData, which reads from dataJson.
                            dataJson = data.toString();
                            eventObject = data.getJSONObject("event");
                            Intent intent = new Intent(context, EventClueActivity.class);
                            if (dataJson!=null) {
                                // parseEventData fills eventId, eventDomain and the three lists
                                // used by the extras below, so it has to run first. If it stops
                                // early, a list may still be null, and its toString throws into
                                // the outer catch, so nothing is started.
                                parseEventData();
                                intent.putExtra("eventId", eventId);
                                intent.putExtra("eventDetail", eventObject.toString());
                                intent.putExtra("domain", eventDomain);
                                //之前附件
                                intent.putExtra("jsonBeofre",beforeList.toString());
                                //之后附件
                                intent.putExtra("jsonAfter", afterList.toString());
                                //中间附件
                                intent.putExtra("jsonMiddle", middleList.toString());
                                startActivity(intent);
                                finish();
                                // The refresh flag is set after finish() is called.
                                DataMgr.getInstance().setRefreshList(true);
                            }
                        }else{
                            TipsToast.showShortError(context, "受理失败");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Only accepting needs a chosen type, and the check runs before any loading dialog
        // appears.
        if (eventTypeSelect.getBackGroudId() == null && CHECK_ACTION.equals(param)) {
            TipsToast.showShortError(context, "请先选择线索类型，再提交受理");
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        // Accept sends the id and the chosen type through requestOp. Reject sends only the id
        // through requestOq.
        if (CHECK_ACTION.equals(param)) {
            map.put("eventVerifyId", eventVerifyId);
            map.put("eventType", eventTypeSelect.getBackGroudId());
            DialogHelper.showLoading(context, "线索受理中...");
            clueService.requestOp(map, callBack);
        } else {
            map.put("eventVerifyId", eventVerifyId);
            DialogHelper.showLoading(context, "线索驳回中...");
            clueService.requestOq(map, callBack);
        }
    }

    /**
     * Parses dataJson again to read the domain, the event object and its eventId. It copies the
     * beforeList, afterList and middleList arrays item by item, in order, into new arrays. The
     * arrays are built in that order, so a failure in one leaves the later ones unbuilt.
     */
    private void parseEventData() {
        try {
            JSONObject jsv = new JSONObject(dataJson);
            eventDomain = JsonUtil.getStringOrEmpty(jsv, "domain");
            if(!jsv.isNull("event")) {
                eventObject = jsv.getJSONObject("event");
                eventId = JsonUtil.getStringOrEmpty(eventObject, "eventId");
            }

            beforeList = new JSONArray();
            JSONArray before = jsv.optJSONArray("beforeList");
            // optJSONArray returns null for a missing list, so length() throws here and the catch
            // skips the remaining lists.
            for (int i = 0; i < before.length(); i++) {
                JSONObject attData = before.getJSONObject(i);
                JsonUtil.getStringOrEmpty(attData, "filePath");
                beforeList.put(attData);
            }
            afterList = new JSONArray();
            JSONArray after = jsv.optJSONArray("afterList");
            for (int i = 0; i < after.length(); i++) {
                JSONObject attData = after.getJSONObject(i);
                JsonUtil.getStringOrEmpty(attData, "filePath");
                afterList.put(attData);
            }
            middleList = new JSONArray();
            JSONArray middle = jsv.optJSONArray("middleList");
            for (int i = 0; i < middle.length(); i++) {
                JSONObject attData = middle.getJSONObject(i);
                JsonUtil.getStringOrEmpty(attData, "filePath");
                middleList.put(attData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
