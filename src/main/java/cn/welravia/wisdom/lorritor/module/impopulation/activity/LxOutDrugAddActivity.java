/*
 * Creates or edits a person record through a form. Edit mode is chosen when the intent carries a
 * non-empty odpId. In edit mode, initData loads the existing detail through
 * AttachmentBo.getOutDrugDetail and fills the form in baseLayout. On save, validateForm collects
 * the form into formData and checks the required fields, then submitForm sends formData through
 * saveOutDrug. On success the list is flagged for refresh and LxOutDrugListActivity is brought
 * back to the front.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.api2.AttachmentBo;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增/修改流出吸毒人员
 */
public class LxOutDrugAddActivity extends BaseActivity{

    private BaseTitleView titleView;
    private LinearLayout baseLayout;//表单容器
    private AttachmentBo dataRequest = null;
    private Button saveButton;
    private ExpandDialogSpinner haulRegionSpinner;
    /**
     * Filled by validateForm and sent as it is by submitForm. Because putAll merges, keys
     * collected on earlier save attempts stay in the map.
     */
    private Map<String,String> formData = new HashMap<String,String>();
    /**
     * Non-empty means edit mode. It sets the title, triggers the detail load and is added to the
     * submitted data.
     */
    private String odpId;
    
    @Override
    protected int getLayoutId() {
        return R.layout.lx_out_drug_add_activity;
    }

    @Override
    protected void initView() {
      odpId = getIntent().getStringExtra("odpId");

        //设置标题
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        if(!StringUtil.isEmpty(odpId)){
			titleView.setTitletText("修改流出吸毒人员");
		}else{
			titleView.setTitletText("新增流出吸毒人员");
		}
        
        titleView.setRightButtonVisibility(View.GONE);
        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);

        //保存
        saveButton = (Button) findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	// Nothing is sent unless every check passes.
            	if(validateForm()){//表单校验通过后保存
                    submitForm();
                }
            }
        });
        
        haulRegionSpinner = (ExpandDialogSpinner) findViewById(R.id.haulRegion);
        // The spinner choices come from the shared DataManager instance.
        haulRegionSpinner.setSpinnerItem(DataManager
                .getInstance().getHaulRegion());

    }

    @Override
    protected void initData() {
        
        // Created only here, yet submitForm also uses it, so initData must run before any save.
        if (dataRequest == null) {
            dataRequest = new AttachmentBo(this.context);
        }
        // Only edit mode loads existing values; in add mode the form starts empty.
        if(!StringUtil.isEmpty(odpId)){
	        Map<String,String> params = new HashMap<>();
	        params.put("odpId", odpId);
	        dataRequest.getOutDrugDetail(params, new ResponseCallback(this.context) {
	
	            @Override
	            protected void onSuccess2(String str) {
	            	DialogHelper.dismissLoading(context);
	                try {
	                    JSONObject result = new JSONObject(str);
	                    JSONObject jsonObject = result.getJSONObject("data");

	                    JSONObject detail = jsonObject.getJSONObject("detail");
	                    // Fills the form fields from the detail object. Any exception is printed
	                    // and leaves the form as it was.
	                    FormViewHelper.setValuesFromJson(baseLayout, detail);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        });
        }

    }
    
      /** 表单校验
     * 
     * @return 校验是否通过
     */
    private boolean validateForm(){
        
        // Checks run in order: name, idCard, ID format, haulYear, then haulRegion. The first
        // failing check shows its message and stops validation.
        formData.putAll(FormViewHelper.collectValues(baseLayout));
        
        if (StringUtil.isEmpty(formData.get("name"))) {
            DialogToastUtil.showToast(context, "姓名 不能为空");
            return false;
        }
        if(StringUtil.isEmpty(formData.get("idCard"))){
            DialogToastUtil.showToast(context, "身份证号 不能为空");
            return false;
        }
        // The ID number passes if it matches either the 18-character or the 15-character format.
        if(!ValidateUtil.isIdCard18(formData.get("idCard")) && !ValidateUtil.isIdCard15(formData.get("idCard"))){
            DialogHelper.showMessage(context, "身份证格式不正确");
            return false;
        }
        if(StringUtil.isEmpty(formData.get("haulYear"))){
            DialogToastUtil.showToast(context, "查获年份 不能为空");
            return false;
        }
      if(StringUtil.isEmpty(formData.get("haulRegion"))){
            DialogToastUtil.showToast(context, "查获地区 不能为空");
            return false;
         }

      return true;
    }

    /**
     * 在该方法中异步提交数据。
     */
    private void submitForm() {
	    // odpId is added only in edit mode; in add mode the key is absent from formData.
	    if(!StringUtil.isEmpty(odpId))
	    	formData.put("odpId", odpId);
        DialogHelper.showLoading(context,"数据提交中...");
        dataRequest.saveOutDrug(formData,new ResponseCallback(this.context) {

            @Override
            protected void onSuccess2(String str) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject result = new JSONObject(str);
                    JSONObject jsonObject = result.getJSONObject("data");
                    // desc comes from the top level and resultCode from inside data. If either is
                    // missing, the catch branch reports an unknown result.
                    String desc = result.getString("desc");
                    String resultCode = jsonObject.getString("resultCode");
                    // resultCode "0" is success. The list refresh flag is set, then CLEAR_TOP
                    // brings an existing list activity forward and closes the screens above it,
                    // and this screen finishes.
                    if ("0".equals(resultCode)){
                        TipsToast.showShortSuccess(context, desc);
                        DataMgr.getInstance().setRefreshList(true);
                        Intent intent = new Intent(context, LxOutDrugListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }else{
                        TipsToast.showShortError(context, desc);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The save may or may not have happened, so the user is asked to refresh the
                    // list and check.
                    TipsToast.showShortError(context, "提交结果未知，请刷新列表确认");
                }
            }
        });
    }



}
