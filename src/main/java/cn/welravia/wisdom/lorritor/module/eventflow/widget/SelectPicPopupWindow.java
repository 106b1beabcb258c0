/*
 * Shows a popup-style activity of action buttons for one task, and reveals only the buttons named
 * in the "button" list extra. Tapping most buttons opens the matching task screen with the taskId
 * extra. The first six actions also pass the optional type extra. Street case dispatch and receive
 * instead call TaskRemote directly, and open a list screen when the reply's resultCode is "0".
 * Touches that the button panel does not consume close the popup, and every click ends by applying
 * the transition animation.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.api.TaskRemote;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcEventBackBlActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcEventBackDeclareActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcEventBackPfActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcEventDeptUnionActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcEventFeedbackActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcEventSubmitActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcTaskListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcThreeEventEndActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcThreeEventReportActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcThreeEventToDoListActivity;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.HcThreeEventVoidActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.List;

import org.json.JSONObject;

public class SelectPicPopupWindow extends Activity implements OnClickListener {
    /**
     * Panels from submit_btn_dialog. onCreate only ever sets them to VISIBLE, so a button absent
     * from the button extra keeps whatever visibility the layout gives it.
     */
    private LinearLayout btnAccept, btnRejectLower,
            btnRejectUpper, btnDispatch,
            btnFeedback, popLayout, btnShenBao, btnStreetVoid, btnStreetCaseDispatch, btnStreetReport, btnStreetEndCase,
            btnReceive;
    /**
     * Read once in onCreate and passed unchanged to every target screen or remote call. type stays
     * null when the caller sent no type extra.
     */
    private String taskId;
    /**
     * Remote task service bound to this activity, used only by the street case dispatch and
     * receive branches.
     */
    private TaskRemote eventService;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_btn_dialog);
        // Created before any listener is wired, so onClick can always reach it.
        eventService = new TaskRemote(this);

        btnAccept = (LinearLayout) findViewById(R.id.btn_btnAccept);
        btnDispatch = (LinearLayout) findViewById(R.id.btn_btnDispatch);
        btnRejectLower = (LinearLayout) findViewById(R.id.btn_RejectLower);
        btnRejectUpper = (LinearLayout) findViewById(R.id.btn_btnRejectUpper);
        btnFeedback = (LinearLayout) findViewById(R.id.btn_btnFeedback);
        btnShenBao = (LinearLayout) findViewById(R.id.btn_btnShenBao);
        btnStreetVoid = (LinearLayout) findViewById(R.id.btn_btnStreetVoid);//街道网格作废
        btnStreetCaseDispatch = (LinearLayout) findViewById(R.id.btn_btnStreetCaseDispatch);
        btnStreetReport = (LinearLayout) findViewById(R.id.btn_btnStreetReport);
        btnStreetEndCase = (LinearLayout) findViewById(R.id.btn_btnStreetEndCase);
        btnReceive = (LinearLayout) findViewById(R.id.btn_btnReceive);//事件响应
        popLayout = (LinearLayout) findViewById(R.id.pop_layout);

        // A click listener makes the panel consume taps, so they never fall through to
        // onTouchEvent and close the popup; the toast tells the user to tap outside instead.
        popLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
                        Toast.LENGTH_SHORT).show();
            }
        });

        btnShenBao.setOnClickListener(this);
        btnRejectUpper.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnDispatch.setOnClickListener(this);
        btnRejectLower.setOnClickListener(this);
        btnFeedback.setOnClickListener(this);
        btnStreetVoid.setOnClickListener(this);
        btnStreetCaseDispatch.setOnClickListener(this);
        btnStreetReport.setOnClickListener(this);
        btnStreetEndCase.setOnClickListener(this);
        btnReceive.setOnClickListener(this);


        // The caller must supply a List<String> under "button". The unchecked cast relies on that,
        // and the loop needs the extra to be present.
        List<String> button = (List<String>) getIntent().getSerializableExtra("button");
        for (String btn : button) {
            // Only this test uses equals. The later ones check whether the fixed name ends with
            // the entry, and the first branch that fits wins. So "Dispatch" or an empty entry
            // shows btnDispatch, and "btnStreetVoid" matches "btn_btnStreetVoid" and shows
            // btnStreetVoid.
            if ("btnAccept".equals(btn)) {
                btnAccept.setVisibility(View.VISIBLE);
            } else if ("btnDispatch".endsWith(btn)) {
                btnDispatch.setVisibility(View.VISIBLE);
            } else if ("btnRejectLower".endsWith(btn)) {
                btnRejectLower.setVisibility(View.VISIBLE);
            } else if ("btnRejectUpper".endsWith(btn)) {
                btnRejectUpper.setVisibility(View.VISIBLE);
            } else if ("btnFeedback".endsWith(btn)) {
                btnFeedback.setVisibility(View.VISIBLE);
            } else if ("btnShenBao".endsWith(btn)) {
                btnShenBao.setVisibility(View.VISIBLE);
            } else if ("btn_btnStreetVoid".endsWith(btn)) {
                btnStreetVoid.setVisibility(View.VISIBLE);
            } else if ("btn_btnStreetCaseDispatch".endsWith(btn)) {
                btnStreetCaseDispatch.setVisibility(View.VISIBLE);
            } else if ("btn_btnStreetReport".endsWith(btn)) {
                btnStreetReport.setVisibility(View.VISIBLE);
            } else if ("btn_btnStreetEndCase".endsWith(btn)) {
                btnStreetEndCase.setVisibility(View.VISIBLE);
            } else if ("btnReceive".endsWith(btn)) {
                btnReceive.setVisibility(View.VISIBLE);
            }
        }

        taskId = getIntent().getStringExtra("taskId");
        // The field is assigned only when the extra exists; otherwise type stays null and is left
        // off the forwarded intents.
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each branch opens one screen or sends one request for the tapped id. None of them calls
        // finish, so the popup stays underneath whatever it starts.
        if (R.id.btn_btnAccept == v.getId()) {// 提交
            Intent intent = new Intent(this, HcEventSubmitActivity.class);
            intent.putExtra("taskId", taskId);
            // Forwarded only when onCreate found a type, so the target screen sees no extra at all
            // rather than an explicit value.
            if (type != null) {
                intent.putExtra("type", type);
            }
            startActivity(intent);
        } else if (R.id.btn_btnDispatch == v.getId()) {// 派遣
            Intent intent = new Intent(this, HcEventDeptUnionActivity.class);
            intent.putExtra("taskId", taskId);
            if (type != null) {
                intent.putExtra("type", type);
            }
            startActivity(intent);
        } else if (R.id.btn_RejectLower == v.getId()) {// 驳回
            Intent intent = new Intent(this, HcEventBackBlActivity.class);
            intent.putExtra("taskId", taskId);
            if (type != null) {
                intent.putExtra("type", type);
            }
            startActivity(intent);
        } else if (R.id.btn_btnRejectUpper == v.getId()) {// 驳回上级
            Intent intent = new Intent(this, HcEventBackPfActivity.class);
            intent.putExtra("taskId", taskId);
            if (type != null) {
                intent.putExtra("type", type);
            }
            startActivity(intent);
        } else if (R.id.btn_btnFeedback == v.getId()) {// 反馈
            Intent intent = new Intent(this, HcEventFeedbackActivity.class);
            intent.putExtra("taskId", taskId);
            if (type != null) {
                intent.putExtra("type", type);
            }
            startActivity(intent);
        } else if (R.id.btn_btnShenBao == v.getId()) {// 申报
            Intent intent = new Intent(this, HcEventBackDeclareActivity.class);
            intent.putExtra("taskId", taskId);
            if (type != null) {
                intent.putExtra("type", type);
            }
            startActivity(intent);
        } else if (R.id.btn_btnStreetVoid == v.getId()) {//网格 作废
            // The street branches pass only taskId and never forward type.
            Intent intent = new Intent(this, HcThreeEventVoidActivity.class);
            intent.putExtra("taskId", taskId);
            startActivity(intent);
        } else if (R.id.btn_btnStreetEndCase == v.getId()) {//网格 结案
            Intent intent = new Intent(this, HcThreeEventEndActivity.class);
            intent.putExtra("taskId", taskId);
            startActivity(intent);
        } else if (R.id.btn_btnStreetReport == v.getId()) {
            Intent intent = new Intent(this, HcThreeEventReportActivity.class);
            intent.putExtra("taskId", taskId);
            startActivity(intent);
        } else if (R.id.btn_btnStreetCaseDispatch == v.getId()) {//立案并派遣
            // The task is sent only after the user confirms. Yes shows a loading indicator and
            // calls queryTaskNotices with taskId. No only dismisses the loading indicator.
            DialogHelper.showConfirm(this, "提示", "是否立案并提交派遣？", "是", "否", new DialogHelper.DialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogHelper.showLoading(SelectPicPopupWindow.this, "数据提交中...");
                    eventService.queryTaskNotices(new ResponseCallback(SelectPicPopupWindow.this) {
                        @Override
                        protected void onSuccess2(String resp) {
                            // Dismissed first, so the indicator disappears whatever the reply
                            // contains.
                            DialogHelper.dismissLoading(SelectPicPopupWindow.this);
                            try {
                                JSONObject respJson = new JSONObject(resp)
                                        .getJSONObject("data");
                                // A missing or null resultCode, or any value other than "0", ends
                                // silently with no message. Only "0" shows success, raises the
                                // refresh flag on DataMgr and opens the to-do list.
                                if (!respJson.isNull("resultCode")) {
                                    String resultCode = respJson
                                            .getString("resultCode");
                                    if ("0".equals(resultCode)) {
                                        TipsToast.showShortSmile(SelectPicPopupWindow.this, "操作成功");
                                        Intent intent = new Intent(SelectPicPopupWindow.this, HcThreeEventToDoListActivity.class);
                                        DataMgr.getInstance().setRefreshList(true);
                                        SelectPicPopupWindow.this.startActivity(intent);
                                    }
                                }
                            } catch (Exception e) {
                                // Malformed JSON or a missing data object ends up here and is only
                                // logged; the user gets no message and the loading indicator is
                                // already gone.
                                e.printStackTrace();
                            }
                        }
                    }, taskId);
                }
            }, new DialogHelper.DialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogHelper.dismissLoading(SelectPicPopupWindow.this);
                }
            });
        } else if (R.id.btn_btnReceive == v.getId()) {//事件响应
            // No confirmation and no loading indicator here: the request goes out as soon as the
            // button is tapped.
            eventService.queryTaskResults(new ResponseCallback(this) {

                @Override
                protected void onSuccess2(String resp) {
                    try {
                        JSONObject respJson = new JSONObject(resp).getJSONObject("data");
                        // getString throws when resultCode is absent, and the catch below turns
                        // that into the same failure toast as a non-zero code.
                        String resultCode = respJson.getString("resultCode");
                        if ("0".equals(resultCode)) {
                            TipsToast.showShortSmile(SelectPicPopupWindow.this, "事件响应成功");
                            // On success this sets the same DataMgr refresh flag as the dispatch
                            // branch, but opens the task list instead of the to-do list.
                            Intent intent = new Intent(SelectPicPopupWindow.this, HcTaskListActivity.class);
                            DataMgr.getInstance().setRefreshList(true);
                            SelectPicPopupWindow.this.startActivity(intent);
                        } else {
                            TipsToast.showShortError(SelectPicPopupWindow.this, "事件响应失败");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortError(SelectPicPopupWindow.this, "事件响应失败");
                    }
                }
            }, taskId);

        }
        // Runs after every click, whichever branch ran, including the ones that only showed a
        // dialog or sent a request.
        applyOpenAnimation();
    }

    private void applyOpenAnimation() {
        // Build.VERSION.SDK is the API level as text. The grow animations are applied only when
        // that number is above 5, so a value of "5" skips them.
        if (Integer.valueOf(Build.VERSION.SDK) > 5) {
            overridePendingTransition(R.anim.grow_from_top,R.anim.grow_fading_out);
        }
    }
}
