/*
 * Screen that links the organization named by the "legalId" intent extra to a parent organization
 * chosen from a search dialog. initComponents reads the extras and closes the screen at once if
 * legalId is empty. Touching the name field opens CorpRelationSearchDialog, which stores the
 * picked id in legalPId and shows its name. The sure button validates locally, shows a loading
 * dialog and calls checkRelation. Only a status 0 response whose data.result is true chains into
 * addRelation, and addRelation's status 0 reply sets RESULT_OK and finishes.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import net.RequestError;

import callback2.ResultCallback;

import api.RemoteDataService;

import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;

import dialog2.CorpRelationSearchDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CorpNewAddRelationActivity extends BaseActivity {

    BaseTitleView titleView;
    RemoteDataService corpApi;
    ExpandEditText addRelationInput;
    ExpandEditText legalNameInput;
    Button cancelButton;
    Button sureButton;

    /**
     * Id of the chosen parent. It stays empty until the search dialog returns an item, and it is
     * compared with legalId before anything is sent.
     */
    String legalPId = "";

    /**
     * Id of the organization being given a parent. It is overwritten from the intent in
     * initComponents, and an empty value closes the screen.
     */
    String legalId = "";
    Map<String, String> params = new HashMap<>();

    @Override
    protected void initComponents() {
        corpApi = new RemoteDataService(context);
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        addRelationInput = (ExpandEditText) findViewById(R.id.add_relation);
        legalNameInput = (ExpandEditText) findViewById(R.id.legalName);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        sureButton = (Button) findViewById(R.id.btn_sure);


        legalId = getIntent().getStringExtra("legalId");

        isAdd = getIntent().getBooleanExtra("isAdd", false);

        // Without a legalId there is nothing to link, so an error toast is shown and the activity
        // finishes. The return skips wiring the listeners below.
        if (TextUtils.isEmpty(legalId)) {
            TipsToast.showShortError(context, "错误的数据");
            finish();
            return;
        }

        // The relation field is display-only and always reads "上级" (parent), so the user only
        // picks the organization.
        addRelationInput.setEnabled(false);
        addRelationInput.setEditable(false);


        titleView.setTitletText("添加单位组织");
        addRelationInput.setValue("上级");
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setRightButtonVisibility(View.GONE);

        // 选择上级组织
        legalNameInput.setInputOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN opens the dialog and returns true to consume it. Other events
                // return false, so one touch gesture opens one dialog rather than one per MOVE or
                // UP event.
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                new CorpRelationSearchDialog(context, new CommonListDialog.ListDataCallback() {
                    @Override
                    public void onItemLoaded(Map<String, Object> item) {
                        // The dialog item supplies the keys "legalId" and "legalName". The id goes
                        // into legalPId for the checks and the requests, and the name is only
                        // displayed.
                        legalPId = item.get("legalId").toString();
                        legalNameInput.setValue(item.get("legalName").toString());
                    }
                }).show();
                return true;
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order. An empty name gives a hint, and a parent equal to itself is
                // refused: with legalId "A" and a picked legalPId of "A", the self-parent error
                // shows and no request is made.
                if (TextUtils.isEmpty(legalNameInput.getValue())) {
                    TipsToast.showShortSmile(context, "请选择组织");
                } else if (legalId.equals(legalPId)) {
                    TipsToast.showShortError(context, "不能添加自身为上级!");
                } else {
                    // This loading dialog stays up across both requests. checkRelation leaves it
                    // open when it hands off to addRelation, and addRelation's callbacks close it.
                    DialogHelper.showLoading(context);
                    checkRelation();

                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    boolean isAdd = false;

    /**
     * Sends legalId and the chosen legalPId through corpApi.loadLegalByParent. On status 0 it
     * shows success, returns RESULT_OK to the caller and finishes; otherwise it shows the server's
     * "desc" text.
     */
    public void addRelation() {
        corpApi.loadLegalByParent(new ResultCallback() {
                                      @Override
                                      public void onSuccess(String result) {
                                          // The loading dialog is dismissed before the body is
                                          // parsed, so it closes on success, on a server error and
                                          // on unparseable JSON alike.
                                          DialogHelper.dismissLoading(context);
                                          try {
                                              JSONObject dataJson = new JSONObject(result);
                                              if (dataJson.getInt("status") == 0) {
                                                  TipsToast.showShortSuccess(context, "添加成功");
                                                  setResult(RESULT_OK);
                                                  finish();
                                              } else {
                                                  TipsToast.showShortError(context, dataJson.getString("desc"));
                                              }
                                          } catch (JSONException e) {
                                              e.printStackTrace();
                                              TipsToast.showShortError(context, "数据出错");
                                          }
                                      }

                                      @Override
                                      public void onError(RequestError error) {
                                          DialogHelper.dismissLoading(context);
                                          TipsToast.showShortError(context, "链接失败");
                                      }
                                  }
                , legalId,
                legalPId);
    }


    /**
     * Pre-check run before addRelation. A local map carrying legalId and legalPId goes through
     * corpApi.queryDeviceInfo, and the reply is read as status, then data.result.
     */
    public void checkRelation() {
        Map<String, String> params = new HashMap<>();
        params.put("legalId", legalId);
        params.put("legalPId", legalPId);
        corpApi.queryDeviceInfo(new ResultCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            JSONObject dataJson = new JSONObject(result);
                                            if (dataJson.getInt("status") == 0) {
                                                JSONObject data = dataJson.optJSONObject("data");
                                                // optBoolean yields false when "result" is absent,
                                                // so a missing flag is treated as "cannot submit".
                                                boolean isCansubmit = data.optBoolean("result");
                                                if (isCansubmit) {
                                                    // The loading dialog is deliberately left open here,
                                                    // since addRelation dismisses it when its own
                                                    // request ends.
                                                    addRelation();
                                                } else {
                                                    // A false result is shown as the error that a
                                                    // subordinate organization cannot be made the
                                                    // parent.
                                                    TipsToast.showShortError(context, "不能添加下级组织为上级!");
                                                    DialogHelper.dismissLoading(context);
                                                }
                                            } else {
                                                DialogHelper.dismissLoading(context);
                                                TipsToast.showShortError(context, dataJson.getString("desc"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            DialogHelper.dismissLoading(context);
                                            TipsToast.showShortError(context, "数据出错");
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error) {
                                        DialogHelper.dismissLoading(context);
                                        TipsToast.showShortError(context, "链接失败");
                                    }
                                }
                , params);
    }


    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_corpnew_add_relation;

    }

    /**
     * Left empty because all setup, including reading the intent, happens in initComponents.
     */
    @Override
    protected void initData() {

    }
}
