/*
 * Edits the second interested party's details and mirrors the first-party screen, using the
 * stake2Tel key and the privy2 layout. The values in the intent's "map" extra are shown in the
 * form. On the footer's left button, the values typed into the form are merged back into that map.
 * A non-empty phone number must pass one of three ValidateUtil checks, and an empty one skips the
 * checks. The map is then saved through MemberApi.submitRecord. A reply whose data.resultCode ends
 * in "0" closes the screen and sets DataMgr's refresh flag; otherwise the reply's desc is shown.
 */
package cn.welravia.wisdom.lorritor.module.petitioner.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import app.api3.MemberApi;

import http2.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 利害关系人2信息
 */
public class PetitionerDetailPrivy2InfolActivity extends BaseDetailActivity{

	/**
	 * Built in initContent and cancelled from onBackPressedAction.
	 */
	private MemberApi requestTask;
	/**
	 * Assigned from the intent extra in loadFormData and mutated by every save attempt, including
	 * ones that fail validation.
	 */
	private Map<String,String> formData;
	private LinearLayout formLayout;
	
    @Override
    protected void initViews(){
    	titleBar.setRightButtonVisibility(View.GONE);
    	titleBar.setTitletText("利害关系人2");
    }
    
    @Override
    protected void initData(){
    	footerBar.setRightButtonVisibility(View.GONE);
    	footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Merging before validation means a rejected number is already written into the
            	// map.
            	formData.putAll(FormViewHelper.collectValues(formLayout));
            	
            	//判断利害关系人2联系电话是否为有效电话号码或手机号码
            	if(!"".equals(formData.get("stake2Tel")))
            	{
            		// The number is accepted if it is a mobile, telephone or phone number by any
            		// of the three checks.
            		if(ValidateUtil.isMobileNumber(formData.get("stake2Tel"))
            				||ValidateUtil.isTelNumber(formData.get("stake2Tel"))
            				||ValidateUtil.isPhoneNumber(formData.get("stake2Tel")))
            		{
            			DialogHelper.showLoading(context, "保存中...");
                		requestTask.submitRecord(formData, new ResponseCallback(context){
                			@Override
            				protected void onSuccess2(String resp) {
            					try {
            						JSONObject jsonObj = new JSONObject(resp);
            						JSONObject data = jsonObj.getJSONObject("data");
            						String resultCode = data.getString("resultCode");
            						String descInfo = jsonObj.getString("desc");
            						// A suffix test: any result code whose last character is "0"
            						// is treated as success.
            						if(resultCode.endsWith("0")){//成功
            							TipsToast.showShortSuccess(context, descInfo);
            							finish();
            							// Set after finish() because finish() only schedules
            							// closing and the rest of this block still runs.
            							DataMgr.getInstance().setRefreshList(true);
            						} else {
            							TipsToast.showShortToast(context, descInfo);
            						}
            					} catch (JSONException e) {
            						e.printStackTrace();
            					}finally{
            						// The finally block closes the loading dialog whatever the
            						// JSON parse outcome, provided this callback is invoked.
            						DialogHelper.dismissLoading(context);
            					}
            				}
                		});
            		}
            		else
            		{
            			// A validation failure shows a tip and returns without contacting the
            			// server.
            			TipsToast.showShortToast(context, "请输入有效电话号码或手机号码");
            		}
            	}
            	else
            	{
            		// With no number entered, the save goes straight to the server.
            		DialogHelper.showLoading(context, "保存中...");
            		requestTask.submitRecord(formData, new ResponseCallback(context){
            			@Override
        				protected void onSuccess2(String resp) {
        					try {
        						JSONObject jsonObj = new JSONObject(resp);
        						JSONObject data = jsonObj.getJSONObject("data");
        						String resultCode = data.getString("resultCode");
        						String descInfo = jsonObj.getString("desc");
        						if(resultCode.endsWith("0")){//成功
        							TipsToast.showShortSuccess(context, descInfo);
        							finish();
        							DataMgr.getInstance().setRefreshList(true);
        						} else {
        							TipsToast.showShortToast(context, descInfo);
        						}
        					} catch (JSONException e) {
        						e.printStackTrace();
        					}finally{
        						DialogHelper.dismissLoading(context);
        					}
        				}
            		});
            	}
            }
        });
    }
    
    @Override
    protected int getContentLayoutId() {
        return R.layout.petitioner_detail_privy2_info_edit;
    }

    @Override
    protected void initContent() {
    	requestTask = new MemberApi(context);
    	formLayout = (LinearLayout) findViewById(R.id.privy2_layout);
        loadFormData();
    }
    
    @Override
    protected void onBackPressedAction()
    {
    	// Back navigation aborts any submit still in flight.
    	this.requestTask.cancelTask();
    }
    
    protected void loadFormData() {
    	// The extras must contain a Map<String,String> under "map"; a missing bundle makes
    	// getExtras() null and this line throws.
    	Map<String,String> dataMap = (Map<String, String>) getIntent().getExtras().get("map");
    	formData = dataMap;
    	FormViewHelper.setValuesFromMap(formLayout, formData);
    }
}
