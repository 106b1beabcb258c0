/*
 * Shows one work log entry read-only and hands it to the editor. loadData reads wlrsId from the
 * intent and requests the record. The callback fills detailJson, rsMap and attachmentUrls, turns
 * the type_ codes into labels from DataManager's type list, then shows the photos and fills the
 * form from detailJson. The title bar's edit button passes those three values and the id to
 * WlrsEditActivity, and it acts only after the callback has set detailJson.
 */
package cn.welravia.wisdom.lorritor.module.wlrs.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.dialog.DialogHelper;

import app.net.wlrs.WlrsBo;

import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import http2.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 民情日志详情
 */
public class WlrsDetailActivity extends BaseDetailActivity {

    private RelativeLayout contentLayout;
    private WlrsBo detailService;
    private String wlrsId;
    private ExpandImageShow photoView;
    /**
     * The record's "detail" object; it stays null until the request succeeds, which keeps the edit
     * button inert.
     */
    private JSONObject detailJson;
    /**
     * Full photo URLs, each the response's domain followed by a file path; they are shown here and
     * passed to the editor as its starting photos.
     */
    private List<String> attachmentUrls = new ArrayList<>();
    private ExpandText userView;
    /**
     * Resident name to resident id, built from the response's wlrsvisit array; the editor turns
     * each pair into a choice for its person picker.
     */
    private Map<String,String> rsMap = new HashMap<>();
    private String unusedText;
    private String unusedValue;

    @Override
    protected void initViews() {
        // 设置标题
        titleBar.setTitletText("民情日志详情");
        // 右侧编辑按钮
        titleBar.setRightButtonImage(R.drawable.head_edit_btn);
        // Closes this screen after opening the editor, so backing out of the editor does not come
        // back to this screen. Does nothing until detailJson is set in the detail request's
        // callback.
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailJson == null) {
                    return;
                }
                Intent intent = new Intent(context, WlrsEditActivity.class);
                // HashMap and ArrayList are Serializable, so they can travel as extras; the editor
                // reads them back under the same keys.
                intent.putExtra("wlrsMap", (Serializable) rsMap);
                intent.putExtra("wlrsData", (Serializable) attachmentUrls);
                // The string carries type_ as display labels, because the request callback
                // replaced the codes before this button could act.
                intent.putExtra("detail", detailJson.toString());
                intent.putExtra("wlrsId", wlrsId);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // 设置表尾的可见性
        footerBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.wlrs_detail;
    }

    @Override
    protected void initContent() {
        detailService = new WlrsBo(context);
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        photoView = (ExpandImageShow) findViewById(R.id.photo);
        // Photos are only displayed on this screen, so the add button is hidden.
        photoView.setAddBtnVisibility(View.GONE);
        userView = (ExpandText) findViewById(R.id.user);
        // The recorder name comes from preferences under "partyName", not from the record.
        userView.setValue(PreferenceHelper.getString(context,"partyName"));

    }

    @Override
    protected void loadData() {
        // Set by WlrsListActivity from the tapped row.
        wlrsId = getIntent().getStringExtra("wlrsId");
        // 请求详情
        DialogHelper.showLoading(context);
        detailService.loadWlrsById(wlrsId, new ResponseCallback(context) {

                    @Override
                    protected void onSuccess2(String result) {
                        try {
                            // Any missing key or wrong type makes a getter throw JSONException,
                            // which ends parsing and shows the failure toast.
                            JSONObject data = new JSONObject(result).getJSONObject("data");
                            detailJson = data.getJSONObject("detail");
                            //设置照片预览
                            String domain = data.getString("domain");
                            JSONArray wlrsvisit = data.getJSONArray("wlrsvisit");
                            for (int i = 0; i < wlrsvisit.length(); i++) {
                                JSONObject wlrsviisitJsonObject = (JSONObject) wlrsvisit.get(i);
                                String rsId = StringUtil.nullToEmpty(wlrsviisitJsonObject.getString("rsId"));
                                String rsName = StringUtil.nullToEmpty(wlrsviisitJsonObject.getString("rsName"));
                                // Keyed by name, so two residents with the same name keep only the
                                // later id.
                                rsMap.put(rsName,rsId);
                            }
                            JSONArray attList = data.getJSONArray("attList");
                            for (int j = 0; j < attList.length(); j++) {
                                JSONObject jsonObject = (JSONObject) attList.get(j);
                                // For example, domain "d/" and filePath "x.jpg" give "d/x.jpg".
                                attachmentUrls.add(domain+ StringUtil.nullToEmpty(jsonObject.getString("filePath")));
                            }
                            //设置事项类型
                            String type = (String)detailJson.get("type_");
                            List<SpinnerItem> typeList =  DataManager.getInstance().getType_();
                            String textnull = "";
                            String text = "";
                            for(int i=0;i<typeList.size();i++){
                                // For a comma list, matched labels are appended in dictionary
                                // order, each followed by a space, and type_ is rewritten on every
                                // pass; codes "1,3" with labels A and C end as "A C ".
                                if(type.contains(",")){
                                    String[] typeStrs=type.split(",");
                                    for(int j=0;j<typeStrs.length;j++){
                                        if(typeList.get(i).getValue().equals(typeStrs[j])){
                                            textnull = text+typeList.get(i).getText();
                                            text = textnull + " ";
                                        }
                                    }
                                    detailJson.put("type_",text);
                                }else{
                                    // A single code is replaced only on an exact match; if nothing
                                    // matches, type_ keeps the raw code.
                                    if(typeList.get(i).getValue().equals(type)){
                                        detailJson.put("type_",typeList.get(i).getText());
                                    }
                                }
                            }
                            photoView.showImagePaths(attachmentUrls);
                            // Runs after the type rewrite, so the form shows labels instead of
                            // codes.
                            FormDataCollector.setValuesFromJson(contentLayout, detailJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
                        } finally {
                            // Closes the loading dialog after both success and a parse failure.
                            DialogHelper.dismissLoading(context);
                        }
                    }
                });
    }

    @Override
    protected void onBackPressedAction() {

    }
}
