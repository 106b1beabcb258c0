/*
 * Activity for entering a new hazard record: it fills a type spinner from an array resource, shows
 * the edit form and a photo picker, and when the footer's left button is tapped it collects the
 * form into a map and submits it through RelationService.update. An empty name or type stops the
 * submit with a toast. A reply whose data.resultCode is "0" sets the refresh flag on the DataMgr
 * singleton and closes the screen; any other code shows the server's desc.
 */
package cn.welravia.wisdom.lorritor.module.dangerthree.activity;

import android.view.View;
import android.widget.RelativeLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import relation.service.RelationService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增三防隐患信息
 */
public class DangerThreeAddActivity extends BaseActivity {
    /**
     * Reused across taps: putAll overwrites the keys collected each time, but a key missing from a
     * later collection keeps its earlier value.
     */
    private Map<String, String> formData = new HashMap<String, String>();
    private BaseTitleView titleView;
    private RelationService dataService;//关联接口
    private DetailFooterView footerView;
    private RelativeLayout editLayout;
    private ExpandSpinner typeSpinner;
    private ExpandImageUpload photoUpload;//照片

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.danger3_add_item;
    }

    @Override
    protected void initViews() {

        dataService = new RelationService(context);

        typeSpinner = (ExpandSpinner) findViewById(R.id.type);
        typeSpinner.populate(DictListUtils.loadItemsFromArray(context,R.array.array_danger3add_type), true);


        editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
        // FormViewHelper reads its field values from this layout when the form is submitted.
        editLayout.setVisibility(View.VISIBLE);
        photoUpload = (ExpandImageUpload) findViewById(R.id.picShow);
        photoUpload.setImageResource(R.drawable.expand_file);//默认显示照片
        titleView = (BaseTitleView) findViewById(R.id.title);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("新增三防隐患信息");
        footerView = (DetailFooterView) findViewById(R.id.foot);
        footerView.setRightButtonVisibility(View.GONE);
        footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formData.putAll(FormViewHelper.collectValues(editLayout));

                formData.put("photoUrl",photoUpload.getValue());

                // "".equals(null) is false, so only a present but empty value blocks here; a
                // missing key passes the check.
                if("".equals(formData.get("name"))) {
                    TipsToast.showShortToast(context,"请填写名称");
                    return;
                }

                if("".equals(formData.get("type"))) {
                    TipsToast.showShortToast(context,"请选择类型");
                    return;
                }

                // "全部" passes the empty check above and is then sent as an empty type. For
                // example, choosing it submits type="" instead of the label.
                if("全部".equals(formData.get("type")))
                {
                    formData.put("type", "");
                }

                // The loading dialog shown here is dismissed in the finally block of onSuccess2,
                // after either outcome of the parse.
                DialogHelper.showLoading(context);
                dataService.update(formData,new ResponseCallback(context) {
                    @Override
                    protected void onSuccess2(String response) {
                        try
                        {
                            JSONObject responseBody = new JSONObject(response);
                            JSONObject resBody = responseBody.getJSONObject("data");
                            String desc = responseBody.getString("desc");
                            // resultCode is read from the nested data object, while desc comes
                            // from the top level of the reply.
                            if ("0".equals(resBody.getString("resultCode"))) {
                                TipsToast.showShortSmile(context, desc);

                                // Sets the shared refresh flag before finish(), so the screen
                                // returned to can read it.
                                DataMgr.getInstance().setRefreshList(true);//刷新标识

                                finish();
                            }
                            else {
                                TipsToast.showShortError(context, desc);
                            }
                        }
                        catch (JSONException e)
                        {
                            // A parse failure is logged and reported with a toast, and the screen
                            // stays open.
                            e.printStackTrace();
                            TipsToast.showShortError(context, "保存失败，请重试");
                        }
                        finally
                        {
                            // Runs after a success, a non-zero code or a JSONException alike.
                            DialogHelper.dismissLoading(context);
                        }

                    }
                });
            }
        });


    }
}
