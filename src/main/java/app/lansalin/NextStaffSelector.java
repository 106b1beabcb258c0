/*
 * Loads the candidates for the next handler of a flow step and wires a chooser onto the
 * nextStepStaffArray view of the hosting Activity. loadNextStaff resets both public fields, posts
 * flowInsId, nextNodeId and eventId with flag "1", and parses the response asynchronously. A list
 * that contains staffId -2 gets a multi-contact dialog; any other list gets a single-choice radio
 * dialog. Either way the chosen id ends up in selectedStaffId for the caller to read.
 */
package app.lansalin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.http.HttpRequest;

import app.dialog.ContactSelectDialog;
import app.dialog.DialogHelper;
import app.dialog.RadioListDialog;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.Logger;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.ApiUrls;
import callback2.UploadTask;
import http2.ResponseCallback;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

public class NextStaffSelector {
    /**
     * Must be an Activity, because loadNextStaff casts it to find the target view.
     */
    private Context context;

    public String specialStaffFlag = ""; //-2 表示下一办理人列表中存在 staffId 为 -2 的选项
    /**
     * Empty after each loadNextStaff call until the user picks someone. After a multi-contact pick
     * it holds the full comma-separated id string, not a single id.
     */
    public String selectedStaffId;

    public NextStaffSelector(Context context) {
        this.context = context;
    }


    public void loadNextStaff(final String nextNodeId, String flowInsId, String eventId) {
        DialogHelper.showLoading(context, "正在加载数据...");

        // Both fields are cleared before the request, so selections from an earlier load never
        // carry over.
        selectedStaffId = "";
        specialStaffFlag = "";

        final ExpandSelectText nextStaffView = (ExpandSelectText) ((Activity) context).findViewById(R.id.nextStepStaffArray);
        HttpRequest request = new HttpRequest(ApiUrls.nextStaffUrl, "post", "utf-8");
        request.setParam("flag", "1");
        request.setParam("flowInsId", flowInsId);
        request.setParam("nextNodeId", nextNodeId);
        request.setParam("eventId", eventId);

        // Common parameters are added after the step-specific ones, just before the task is built.
        RequestHelper.addCommonParams(request, context);

        UploadTask task = new UploadTask(request,
                new ResponseCallback(context) {
                    @Override
                    public void onSuccess2(String message) {
                        boolean existSpecialNextStaff = false; //是否存在 staffId 为 -2 的办理人选项
                        final ArrayList<SpinnerItem> list = new ArrayList<SpinnerItem>();
                        try {
                            JSONObject resultJson = new JSONObject(message);
                            // Any status other than "0" shows the server's desc text and leaves
                            // the list empty. The radio-dialog listener is still attached below,
                            // so a tap opens an empty chooser.
                            if ("0".equals(resultJson.getString("status"))) {
                                if (!resultJson.isNull("result")) {
                                    // The old selection is cleared only when a result array is
                                    // present.
                                    nextStaffView.clearSelection();
                                    JSONArray array = resultJson.getJSONArray("result");
                                    // 如果接口数据存在，展示下一办理人列表
                                    nextStaffView.setVisibility(View.VISIBLE);
                                    if (array.length() == 0) {
                                        // 如果接口数据不存在(即：不需要选择下一步办理人)，隐藏下一模块
                                        nextStaffView.setVisibility(View.GONE);
                                        // As a result, an empty array leaves the view hidden only
                                        // when nextNodeId is "-3"; for any other node it is shown
                                        // again.
                                        if (!"-3".equals(nextNodeId)) {
                                            Logger.debug("---------没有下一办理人--------");
                                            nextStaffView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Each entry needs staffName and staffId. A missing one
                                    // throws, skips the click-listener setup below, and leaves the
                                    // view with no click listener.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject staff = (JSONObject) array.get(i);
                                        SpinnerItem s = new SpinnerItem(staff.getString("staffName"),
                                                staff.getString("staffId"));
                                        list.add(s);
                                        if ("-2".equals(staff.getString("staffId"))) {
                                            specialStaffFlag = "-2";
                                            existSpecialNextStaff = true;
                                        }
                                    }
                                }
                            } else {
                                TipsToast.showShortError(context, resultJson.getString("desc"));
                            }
                            // The listener is replaced on every load, so the view's behavior
                            // matches the latest response.
                            if (existSpecialNextStaff) {
                                nextStaffView.setOnClickListener(new View.OnClickListener() {

                                    public void onClick(View v) {
                                        // 选择办事人弹出框
                                        ContactSelectDialog dialog = new ContactSelectDialog(context, new ContactSelectDialog.ContactSelectListener() {

                                            @Override
                                            public void onSelected(String name, String id) {
                                                // Names are split on ";" but ids on ",", and they
                                                // are paired by index: name "A;B" with id "1,2"
                                                // gives {1=A, 2=B}. ids must have at least as many
                                                // entries as names.
                                                String[] names = name.split(";");
                                                String[] ids = id.split(",");

                                                Map<String, String> select = new HashMap<String, String>();
                                                for (int i = 0; i < names.length; i++) {
                                                    select.put(ids[i], names[i]);
                                                }

                                                nextStaffView.setSelectValue(select);

                                                // Stores the unsplit id string as returned by the
                                                // dialog.
                                                selectedStaffId = id;
                                            }
                                        }, "");
                                        dialog.show();
                                    }
                                });
                            } else {
                                nextStaffView.setOnClickListener(new View.OnClickListener() {

                                    public void onClick(View v) {
                                        // 选择办事人弹出框
                                        RadioListDialog dialog = new RadioListDialog(
                                                context, list, new RadioListDialog.RadioSelectListener() {
                                            @Override
                                            public void onSelected(String id, String name) {
                                                Map<String, String> selected = new HashMap<String, String>();
                                                // A single choice replaces any earlier selection
                                                // rather than adding to it.
                                                nextStaffView.clearSelection();
                                                selected.put(id, name);
                                                nextStaffView.setSelectValue(selected);

                                                selectedStaffId = id;
                                            }
                                        });
                                        dialog.show();
                                    }
                                });
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a parse failure the view is left with no click listener, so it
                            // cannot open a chooser built from bad data.
                            nextStaffView.setOnClickListener(null);
                            TipsToast.showShortError(context, "下一办理人数据解析失败");
                        } finally {
                            // The loading dialog opened at the start of loadNextStaff is closed
                            // here on every path through onSuccess2.
                            DialogHelper.dismissLoading(context);
                        }
                    }

                });
        // The request runs asynchronously; loadNextStaff returns before any of the handling above
        // has run.
        task.start();
    }
}
