/*
 * Shows one sentiment log read-only and hands it to WlrsEditActivity for editing. loadData fetches
 * the record by the wlrsId extra and collects the visited persons into wlrsMap, from name to id.
 * It also builds attachment URLs from domain plus file path, replaces the type codes in detail
 * with display text, and then fills the layout from detail. The title's edit button does nothing
 * until detail has loaded. After that, it passes these fields to the edit screen and closes this
 * one.
 */
package cn.welravia.wisdom.lorritor.module.inspectionlog.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.dialog.DialogHelper;
import app.net.wlrs.WlrsBo;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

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
 * 
 */
public class WlrsDetailActivity extends BaseDetailActivity {

	private WlrsBo presenter;
	/**
	 * 内容布局
	 */
	private RelativeLayout contentLayout;
	
	/**
	 * 附件照片
	 */
	private ExpandImageShow photoView;
	
	/**
	 * 明细
	 */
	private JSONObject detail;
	
	/**
	 * 填报人
	 */
	private ExpandText userText;
	
	/**
	 * 日志Id
	 */
	private String wlrsId;
	
	/**
	 * 日志类型
	 */
	private String type;
	
	/**
	 * 附件路径
	 */
	private List<String> attachments = new ArrayList<String>();
	
	/**
	 * 被访人员
	 */
	private Map<String,String> wlrsMap=new HashMap<String, String>();
	
	@Override
	protected void initViews() {
		titleBar.setTitletText( "民情日志详情");
		titleBar.setRightButtonImage(R.drawable.head_edit_btn);
		titleBar.setRightButtonOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// detail is set only when a load succeeds, so a tap before that does nothing.
				if(detail==null){
					return;
				}
				// Lists and maps travel as Serializable extras and detail as a JSON string; type_
				// carries the raw code kept before detail's type_ was replaced with text.
				Intent intent =new Intent(context,WlrsEditActivity.class);
				intent.putExtra("wlrsMap",(Serializable)wlrsMap);
				intent.putExtra("wlrsData",(Serializable)attachments);
				intent.putExtra("detail",detail.toString());
				intent.putExtra("type_",type);
				intent.putExtra("wlrsId",wlrsId);
				startActivity(intent);
				finish();
			}});
	}

	@Override
	protected void initData() {
		// The footer is hidden because this screen only displays the log.
		footerBar.setVisibility(View.GONE);
		
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.wlrs_detail;
	}

	@Override
	protected void initContent() {
		presenter = new WlrsBo(context);
		contentLayout = (RelativeLayout) findViewById(R.id.content);
		
		photoView = (ExpandImageShow) findViewById(R.id.photo);
		// Hiding the add button makes the photo view display-only.
		photoView.setAddBtnVisibility(View.GONE);
		
		userText =(ExpandText) findViewById(R.id.user);
		userText.setValue(PreferenceHelper.getString(context,"partyName"));
	}

	@Override
	protected void loadData() {
		// The id from the launching intent is kept so it can be passed on to the edit screen.
		wlrsId = getIntent().getStringExtra("wlrsId");
		DialogHelper.showLoading(context);
		presenter.loadWlrsById(wlrsId, new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String content) {
				try {
					JSONObject object =new  JSONObject(content);
					JSONObject data = object.getJSONObject("data");
					detail =data.getJSONObject("detail");
					String domain =data.getString("domain");
					JSONArray wlrsvisit=data.getJSONArray("wlrsvisit");
					for(int i=0;i<wlrsvisit.length();i++){
						JSONObject json = (JSONObject) wlrsvisit.get(i);
						// The map is keyed by name, so two visited persons with the same name keep
						// only the later id.
						String rsId = StringUtil.nullToEmpty(json.getString("rsId"));
						String rsName =StringUtil.nullToEmpty(json.getString("rsName"));
						wlrsMap.put(rsName,rsId);
					}
					JSONArray residentMobile=data.getJSONArray("attList");
					for(int j=0;j<residentMobile.length();j++){
						JSONObject mobile = (JSONObject) residentMobile.get(j);
						// Each URL is domain followed by filePath; for example, domain "x/" and
						// path "a.jpg" give "x/a.jpg".
						attachments.add(domain+StringUtil.nullToEmpty(mobile.getString("filePath")));
					}
					/* 转型转换城对应中文显示 start */
					type=(String) detail.get("type_");
					// Codes are matched against the values in DataManager's type list. A comma
					// list such as "1,3" becomes each matched text followed by a space, such as "A
					// C ", in type-list order. If nothing matches and the list is non-empty, the
					// result is an empty string. A single code is replaced only if it matches,
					// otherwise it stays as is.
					List<SpinnerItem> typeList=DataManager.getInstance().getType_();
					String s="";
					for(int i=0;i<typeList.size();i++){
						if(type.contains(",")){
							String[] k=type.split(",");
							for(int j=0;j<k.length;j++){
								if((typeList.get(i).getValue()).equals(k[j])){
									s+=(typeList.get(i).getText())+" ";
								}
							}
							detail.put("type_", s);
						}else{
							if((typeList.get(i).getValue()).equals(type))
								detail.put("type_", typeList.get(i).getText());
						}
					}
					/* 转型转换城对应中文显示 end */
					photoView.showImagePaths(attachments);
					// Views are filled after the type substitution, so the form shows type text
					// rather than codes.
					FormViewHelper.setValuesFromJson(contentLayout,detail);
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing key or a non-object entry throws JSONException and shows a
					// load-failure toast; anything assigned before that point, such as detail,
					// stays set.
					Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
				}finally{
					DialogHelper.dismissLoading(context);
					
				}
			
			}});
	}

	@Override
	protected void onBackPressedAction() {
	}
}
