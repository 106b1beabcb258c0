/*
 * Shows the details of one message. initView binds the title bar and the field widgets. initData
 * then fills those fields from the launching Intent's string extras and, when a "msgId" extra is
 * present, sends three HomeBo requests keyed by that id. The deleteMessage callback rebuilds the
 * content text from the response's data.msgEntity and its nested otherInfos JSON. The readMessage
 * callback stores the attachment domain and shows either the image strip or the no-picture view.
 * The loading dialog opened before these requests is closed in the readMessage success callback.
 */
package cn.welravia.wisdom.lorritor.module.frame.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;

import http2.ResponseCallback;
import home.HomeBo;
import app.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity {
    /** 消息类型 */
    private ExpandText messageType;
    /** 发送人 */
    private ExpandText senderName;
    /** 发送时间 */
    private ExpandText sendTimeStr;
    /** 信息内容 */
    private ExpandText messageContent;
    /** 显示图片 */
    private ExpandImageShow imageShow;

    /** 头部 */
    private BaseTitleView titleView;
    /** 无照片 */
    private TextView noPhotoText;

    /**
     * Created in initView with the activity context; initData uses it for all three message
     * requests, so initView has to run first.
     */
    private HomeBo messageRequest;

    private ImageView noPicView;

    /**
     * Set from data.domain in the readMessage callback just before loadAttachments is called,
     * which prepends it to each attachment path.
     */
    private String domain;

    /**
     * Taken from the "msgId" extra; when that extra is absent it stays null and no request is sent
     * at all.
     */
    private String msgId;

    @Override
    protected void initView() {
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("消息详情");
        titleView.setRightButtonVisibility(View.GONE);

        // Must exist before initData, which calls it without a null check.
        messageRequest = new HomeBo(context);

        messageType = (ExpandText) findViewById(R.id.messageType);
        senderName = (ExpandText) findViewById(R.id.senderName);
        sendTimeStr = (ExpandText) findViewById(R.id.sendTimeStr);
        messageContent = (ExpandText) findViewById(R.id.messageContent);
        noPhotoText = (TextView) findViewById(R.id.noPhoto);
        noPicView = (ImageView) findViewById(R.id.no_pic);
        imageShow = (ExpandImageShow) findViewById(R.id.imageShow);
        // The image strip here only displays attachments, so its add button is hidden.
        imageShow.setAddBtnVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        // Each field is overwritten only when its extra exists, so a missing extra leaves the
        // widget as the layout defines it.
        if (this.getIntent().getStringExtra("messageType") != null) {
            messageType.setValue(this.getIntent().getStringExtra("messageType"));
        }

        if (this.getIntent().getStringExtra("senderName") != null) {
            senderName.setValue(this.getIntent().getStringExtra("senderName"));
        }

        if (this.getIntent().getStringExtra("sendTimeStr") != null) {
            sendTimeStr.setValue(this.getIntent().getStringExtra("sendTimeStr"));
        }
        if (this.getIntent().getStringExtra("messageContent") != null) {
            messageContent.setValue(this.getIntent().getStringExtra("messageContent"));
        }

        if (this.getIntent().getStringExtra("msgId") != null) {
            msgId = this.getIntent().getStringExtra("msgId");

            messageRequest.getMessageDetail(new ResponseCallback(context) {

                @Override
                protected void onSuccess2(String jsonStr) {

                }
            }, msgId);

            // The dialog is dismissed only inside the readMessage success callback below.
            DialogHelper.showLoading(context);
            messageRequest.deleteMessage(new ResponseCallback(context) {

                @Override
                protected void onSuccess2(String jsonStr) {
                    try {
                        // A missing data or msgEntity object throws JSONException, which skips the
                        // rest and keeps the content taken from the Intent extra.
                        JSONObject msgInfo = new JSONObject(jsonStr).getJSONObject("data").getJSONObject("msgEntity");
                        String otherInfos = msgInfo.optString("otherInfos");
                        // otherInfos holds JSON as a string, so it is parsed a second time; a
                        // missing key gives "" from optString, and new JSONObject("") throws,
                        // which also keeps the earlier content.
                        JSONObject other = new JSONObject(otherInfos);
                        StringBuffer sb = new StringBuffer();
                        // Example: eventTypeCN "X", urgencyDegreeCN "Y", and only sendTimeStr "T"
                        // non-empty yields " 所在网格发生X，事件紧急程度Y，报警时间：T".
                        sb.append(" 所在网格发生");
                        sb.append(JsonUtil.getStringOrEmpty(other, "eventTypeCN"));
                        sb.append("，事件紧急程度");
                        sb.append(JsonUtil.getStringOrEmpty(other, "urgencyDegreeCN"));

                        // The four optional parts are appended only when non-empty, each led by a
                        // full-width comma so the sentence stays well formed.
                        if (!TextUtils.isEmpty(JsonUtil.getStringOrEmpty(msgInfo, "sendTimeStr"))) {
                            sb.append("，报警时间：");
                            sb.append((JsonUtil.getStringOrEmpty(msgInfo, "sendTimeStr")));
                        }
                        if (!TextUtils.isEmpty(JsonUtil.getStringOrEmpty(msgInfo, "senderName"))) {
                            sb.append("，报警人 ：");
                            sb.append((JsonUtil.getStringOrEmpty(msgInfo, "senderName")));
                        }
                        if (!TextUtils.isEmpty(JsonUtil.getStringOrEmpty(other, "reporterPhone"))) {
                            sb.append("，报警电话：");
                            sb.append((JsonUtil.getStringOrEmpty(other, "reporterPhone")));
                        }
                        if (!TextUtils.isEmpty(JsonUtil.getStringOrEmpty(msgInfo, "bizId"))) {
                            sb.append("，视频ID：");
                            sb.append((JsonUtil.getStringOrEmpty(msgInfo, "bizId")));
                        }
                        messageContent.setValue(sb.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, msgId);

            messageRequest.readMessage(new ResponseCallback(context) {

                @Override
                protected void onSuccess2(String jsonStr) {
                    try {
                        // Dismissed before parsing, so the dialog closes even when the parsing
                        // below throws.
                        DialogHelper.dismissLoading(context);
                        JSONObject jsonObject = new JSONObject(jsonStr).getJSONObject("data");
                        domain = JsonUtil.getStringOrEmpty(jsonObject, "domain");
                        JSONArray attList = jsonObject.optJSONArray("attList");
                        // optJSONArray gives null when attList is missing; that case and an empty
                        // array both show the placeholder image instead of the strip.
                        if (attList != null && attList.length() > 0) {
                            imageShow.setVisibility(View.VISIBLE);
                            loadAttachments(attList, imageShow);
                        } else {
                            noPicView.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }, msgId);

        }
    }

    /**
     * Turns each attachment object into the string map that ExpandImageShow reads. Example: with
     * domain "D" and filePath "/a.jpg", fullPath is "D/a.jpg" and uploadedUrl is "/a.jpg".
     */
    private void loadAttachments(JSONArray attList, ExpandImageShow imageShow) {
        try {
            if (attList != null && attList.length() > 0) {
                List<Map<String, String>> attachmentsList = new ArrayList<Map<String, String>>();
                for (int i = 0; i < attList.length(); i++) {
                    Map<String, String> mapAtt = new HashMap<String, String>();
                    // An element that is not a JSONObject throws ClassCastException; the outer
                    // catch then drops the whole list, because setImagesFromMaps is never reached.
                    JSONObject att = (JSONObject) attList.get(i);
                    String path = domain + JsonUtil.getStringOrEmpty(att, "filePath");
                    String filePath = JsonUtil.getStringOrEmpty(att, "filePath");
                    mapAtt.put("fullPath", path);
                    mapAtt.put("fileName", JsonUtil.getStringOrEmpty(att, "fileName"));
                    mapAtt.put("uploadedUrl", filePath);
                    mapAtt.put("domain", domain);
                    mapAtt.put("id", JsonUtil.getStringOrEmpty(att, "attachmentId"));
                    // Every entry gets the same fileId, "1".
                    mapAtt.put("fileId", "1");
                    attachmentsList.add(mapAtt);
                }

                // Called once with the complete list, after all entries have been converted.
                imageShow.setImagesFromMaps(attachmentsList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_jx_notice_detail;
    }

}
